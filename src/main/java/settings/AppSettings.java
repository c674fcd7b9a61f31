package settings;

import android.content.Context;

import java.util.HashMap;

/**
 * The list settings, stored as JSON under APP_SETTING_KEY: sort code (a), reverse flag (b), the
 * default of each document type (c ODT, d ODS, e ODP, f PDF, g DOC, h XLS, i PPT, j TXT, k EPUB,
 * l MOBI, m RTF, n CSV), the colour (o) and the per-type map (p).
 */
public final class AppSettings {
    public static AppSettings instance = new AppSettings();
    public static Context context;

    public int a = 1;
    public boolean b;
    public boolean c = true;
    public boolean d = true;
    public boolean e = true;
    public boolean f = true;
    public boolean g = true;
    public boolean h = true;
    public boolean i = true;
    public boolean j = true;
    public boolean k;
    public boolean l;
    public boolean m = true;
    public boolean n = true;
    public String o = "#1565C0";
    public HashMap<String, Boolean> p = new HashMap<>();
}
