/*
 * Shows the about screen: it inflates its layout, loads resources in the language saved in
 * preferences, fills the version view with a fixed label, and sets up an action bar whose up arrow
 * closes the screen.
 */
package com.albenia.locationappmap;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {

    Resources resources;
    TextView version;
    private String lang = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // resources for the language chosen in the preferences
        resources = LocaleHelper.setLocale(AboutActivity.this, Common.setupLanguage(AboutActivity.this)).getResources();

        version = findViewById(R.id.version);
        version.setText("3.11");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The app name comes from the activity's own resources; only the part after the slash
            // uses the chosen language.
            actionBar.setTitle(this.getString(R.string.app_name) + "/" + resources.getString(R.string.title_about));
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up navigation as handled, so nothing else runs after finishing.
        finish();
        return true;
    }
}
