/*
 * Shows the help screen: it inflates its layout, loads resources in the language saved in
 * preferences, fills both help views and the action bar title from them, and closes when the up
 * arrow is pressed.
 */
package com.albenia.locationappmap;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class HelpActivity extends AppCompatActivity {

    TextView helpText1;
    TextView helpText2;
    Resources resources;
    private String lang = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // resources for the language chosen in the preferences
        resources = LocaleHelper.setLocale(HelpActivity.this, Common.setupLanguage(HelpActivity.this)).getResources();

        helpText1 = findViewById(R.id.help1);
        helpText2 = findViewById(R.id.help2);
        // Both texts come from the localized resources rather than the layout, so they follow the
        // saved language.
        helpText1.setText(resources.getString(R.string.help1));
        helpText2.setText(resources.getString(R.string.help2));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The app name uses the activity's own resources; only the screen title part is
            // localized.
            actionBar.setTitle(this.getString(R.string.app_name) + "/" + resources.getString(R.string.title_help));
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
