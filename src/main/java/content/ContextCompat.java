/*
 * Static helpers over Context. getColor and getColorStateList choose an API-level path.
 * checkSelfPermission checks a permission for the calling process. getColorStateList keeps
 * inflated lists in a shared cache keyed by resources and theme, and drops an entry when
 * configuration or theme no longer match. The nested classes only forward to Context methods added
 * at the API level in their names.
 */
package content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.core.content.res.ColorStateListInflaterCompat;

import res.ColorStateListCache;

import java.io.File;
import java.util.WeakHashMap;

@SuppressLint("PrivateConstructorForUtilityClass")
public class ContextCompat {

    /**
     * From API 23, Context.getColor resolves the color against the context's theme. Older releases
     * fall back to Resources.getColor, which takes no theme.
     */
    public static int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.Api23Impl.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    public static final Object sLock = new Object();

    /**
     * A null permission throws. Otherwise the check uses this process's pid and uid, and the
     * result is PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        } else {
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        }
    }

    public static ColorStateList getColorStateList(int id, Context context) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        // Entries are grouped per resources and theme pair, then per resource id.
        ColorStateListCache.CacheKey key = new ColorStateListCache.CacheKey(resources, theme);

        // Look for a cached list that still matches the configuration and theme.
        ColorStateList csl = null;
        synchronized (ColorStateListCache.cacheLock) {
            SparseArray<ColorStateListCache.CacheEntry> entries = ColorStateListCache.cache.get(key);
            if (entries != null && entries.size() > 0) {
                ColorStateListCache.CacheEntry entry = entries.get(id);
                if (entry != null) {
                    // A cached list counts only if the configuration is equal and the theme hash
                    // matches, where a null theme matches hash 0. A stale entry is removed so a
                    // fresh inflation can replace it.
                    if (entry.configuration.equals(resources.getConfiguration())
                            && (theme == null && entry.themeHash == 0
                            || theme != null && entry.themeHash == theme.hashCode())) {
                        csl = entry.value;
                    } else {
                        entries.remove(id);
                    }
                }
            }
        }
        if (csl != null) {
            return csl;
        }

        // Each thread reuses one TypedValue, and getValue with true follows resource references to
        // the final value.
        ThreadLocal<TypedValue> typedValueHolder = ColorStateListCache.typedValue;
        TypedValue value = typedValueHolder.get();
        if (value == null) {
            value = new TypedValue();
            typedValueHolder.set(value);
        }
        resources.getValue(id, value, true);
        // A plain color value is not an XML selector. It skips inflation and is left to the
        // framework call at the end.
        boolean isColorInt = value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT;

        ColorStateList inflated = null;
        if (!isColorInt) {
            XmlResourceParser parser = resources.getXml(id);
            try {
                inflated = ColorStateListInflaterCompat.createFromXml(resources, parser, theme);
            } catch (Exception e) {
                // Any inflation error is logged and leaves inflated null, which sends the lookup
                // to the framework path.
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
            }
        }

        if (inflated != null) {
            synchronized (ColorStateListCache.cacheLock) {
                WeakHashMap<ColorStateListCache.CacheKey, SparseArray<ColorStateListCache.CacheEntry>> cache =
                        ColorStateListCache.cache;
                SparseArray<ColorStateListCache.CacheEntry> entries = cache.get(key);
                if (entries == null) {
                    entries = new SparseArray<>();
                    cache.put(key, entries);
                }
                // Only lists inflated here are cached. They are stored with the configuration in
                // force now and the theme's hash, which the lookup above compares.
                entries.append(id, new ColorStateListCache.CacheEntry(inflated, key.resources.getConfiguration(), theme));
            }
            return inflated;
        }

        // Framework results are returned without caching; from API 23 the theme is passed along,
        // before that it is ignored.
        return Build.VERSION.SDK_INT >= 23
                ? ColorStateListCache.Api23Helper.getColorStateList(resources, id, theme)
                : resources.getColorStateList(id);
    }

    /**
     * These wrappers call methods added in API 23, so callers must check Build.VERSION.SDK_INT
     * first.
     */
    public static final class Api23Impl {
        public static int getColor(Context context, int id) {
            return context.getColor(id);
        }

        public static String getSystemServiceName(Context context, Class<?> serviceClass) {
            return context.getSystemServiceName(serviceClass);
        }

        public static <T> T getSystemService(Context context, Class<T> serviceClass) {
            return context.getSystemService(serviceClass);
        }
    }

    /**
     * These wrappers call methods added in API 21, so they need that level or newer.
     */
    public static final class Api21Impl {
        public static File getCodeCacheDir(Context context) {
            return context.getCodeCacheDir();
        }

        public static Drawable getDrawable(Context context, int id) {
            return context.getDrawable(id);
        }

        public static File getNoBackupFilesDir(Context context) {
            return context.getNoBackupFilesDir();
        }
    }

    /**
     * These return one directory per storage volume and need API 19.
     */
    public static final class Api19Impl {
        public static File[] getExternalFilesDirs(Context context, String type) {
            return context.getExternalFilesDirs(type);
        }

        public static File[] getExternalCacheDirs(Context context) {
            return context.getExternalCacheDirs();
        }

        public static File[] getObbDirs(Context context) {
            return context.getObbDirs();
        }
    }

    /**
     * These pass launch options in a Bundle, which needs API 16.
     */
    public static final class Api16Impl {
        public static void startActivity(Context context, Intent intent, Bundle options) {
            context.startActivity(intent, options);
        }

        public static void startActivities(Context context, Intent[] intents, Bundle options) {
            context.startActivities(intents, options);
        }
    }
}
