/*
 * Derives a context that reads resources in a chosen language by copying the current
 * configuration, setting the locale on the copy and creating a new context from it.
 */
package com.albenia.locationappmap;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {

    /**
     * @return a context whose resources are those of the given language
     */
    public static Context setLocale(Context context, String language) {
        // The copy leaves the caller's configuration unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}
