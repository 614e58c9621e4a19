/*
 * Static helpers that query the system connectivity service and turn the language flags in
 * MySharedPreferences into a language code. setupLanguage only reads the flags and can return an
 * empty code. setLanguage falls back to the device locale, narrows the result to English or
 * Bulgarian, and writes the chosen flag back.
 */
package com.albenia.locationappmap;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

public class Common {

    /**
     * @param context activity context
     * @return true if connected to Internet or false if not connected
     */
    public static boolean isConnectedToInternet(Context context) {

        boolean internetStatus = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {

            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null) {
                // Returns true as soon as any network reports CONNECTED; this checks the reported
                // state, not whether the Internet can actually be reached.
                for (NetworkInfo ni : networkInfo) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED) {
                        internetStatus = true;
                        break;
                    }
                }
            }
        }
        return internetStatus;
    }

    public static String setupLanguage(Context context) {
        // set preferred language
        String lang = "";
        // The Bulgarian check runs second, so it wins when both flags are set; with neither flag
        // set the result is "".
        if (MySharedPreferences.getEnglishLanguage(context)) {
            lang = "en";
        }
        if (MySharedPreferences.getBulgarianLanguage(context)) {
            lang = "bg";
        }
        return lang;
    }

    public static String setLanguage(Context context) {

        String lang = "";

        if (!MySharedPreferences.getBulgarianLanguage(context) && !MySharedPreferences.getEnglishLanguage(context)) {
            // get default language from the device
            LocaleListCompat localeList = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
            // The device locale is used only when neither flag has been saved; the first entry is
            // the user's top preference.
            lang = localeList.get(0).getLanguage();
        }

        if (MySharedPreferences.getEnglishLanguage(context)) {
            lang = "en";
        }

        if (MySharedPreferences.getBulgarianLanguage(context)) {
            lang = "bg";
        }

        if (lang.equals("en")) {
            MySharedPreferences.setEnglishLanguage(context, true);
        }

        // Any code other than "bg" ends up as English, so for example a device language of "de"
        // returns "en" and sets the English flag.
        if (lang.equals("bg")) {
            MySharedPreferences.setBulgarianLanguage(context, true);
        }
        else {
            lang = "en";
            MySharedPreferences.setEnglishLanguage(context, true);
        }
        return lang;
    }
}
