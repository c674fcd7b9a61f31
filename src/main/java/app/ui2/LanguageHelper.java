package app.ui2;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public final class LanguageHelper {

    /**
     * Makes the language the default locale and the locale of the context's configuration.
     */
    public static void applyLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }
}
