/*
 * Holds the storage for cached colour state lists: a weak map from a resources-and-theme key to a
 * sparse array of entries keyed by resource id. Each entry keeps the list together with the
 * configuration and theme hash it was made under. The file also has a per-thread TypedValue and a
 * helper that skips the cache and asks the framework directly.
 */
package res;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/**
 * Colour state lists inflated by ContextCompat, per resources and theme, then per resource id.
 */
public final class ColorStateListCache {
    public static final Object cacheLock = new Object();
    /**
     * Weak keys let a key's whole per-id array be dropped once nothing else references that key.
     * The initial capacity of 0 defers table allocation until the first put.
     */
    public static final WeakHashMap<CacheKey, SparseArray<CacheEntry>> cache = new WeakHashMap<>(0);
    /**
     * Each thread gets its own TypedValue, so lookups on different threads never share one; get()
     * returns null on a thread until that thread sets a value.
     */
    public static final ThreadLocal<TypedValue> typedValue = new ThreadLocal<>();

    public static final class CacheKey {
        public final Resources resources;
        public final Resources.Theme theme;

        public CacheKey(Resources resources, Resources.Theme theme) {
            this.resources = resources;
            this.theme = theme;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof CacheKey)) {
                return false;
            }
            CacheKey other = (CacheKey) o;
            // The resources must be non-null or this throws. A null theme equals only another null
            // theme.
            return resources.equals(other.resources) && (theme == null ? other.theme == null : theme.equals(other.theme));
        }

        @Override
        public int hashCode() {
            // This agrees with equals, and a null theme adds 0; for example, two keys with equal
            // resources and null themes both hash to 31 × the resources' hash.
            return 31 * resources.hashCode() + (theme == null ? 0 : theme.hashCode());
        }
    }

    public static final class CacheEntry {
        public final ColorStateList value;
        public final Configuration configuration;
        public final int themeHash;

        public CacheEntry(ColorStateList value, Configuration configuration, Resources.Theme theme) {
            this.value = value;
            this.configuration = configuration;
            // Only the theme's hash is kept, not the theme itself; a null theme is stored as 0.
            this.themeHash = theme == null ? 0 : theme.hashCode();
        }
    }

    /**
     * The framework's own lookup with the theme (API 23 and up); nothing is cached here.
     */
    public static final class Api23Helper {
        public static ColorStateList getColorStateList(Resources resources, int id, Resources.Theme theme) {
            return resources.getColorStateList(id, theme);
        }
    }
}
