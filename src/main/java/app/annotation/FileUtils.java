/*
 * Static helpers used across the viewer: string and colour conversion, screen size and orientation
 * checks, quiet closing and unlocking, content-uri queries and handing files to other apps. Many
 * of the helpers catch failures and return a default (null, false, black or an empty string)
 * instead of throwing, so callers check the result rather than catching.
 */
package app.annotation;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.soldebex.pdf.ColorPt;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.annots.Markup;

import java.io.Closeable;
import java.io.File;
import java.util.Locale;

/** File, colour and screen helpers shared by the viewer parts. */
public final class FileUtils {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** "#RRGGBB" of the colour; alpha is dropped. */
    public static String colorToHex(int color) {
        // Masking keeps the low 24 bits, so 0x80FF0000 gives "#FF0000", and %06X pads small
        // values, so 0x0000FF gives "#0000FF".
        return String.format("#%06X", color & 0xFFFFFF);
    }

    /** Opaque ARGB colour of an RGB colour point (components 0..1). */
    public static int toColor(ColorPt colorPt) {
        try {
            // Each component is scaled to 0..255 and rounded, so 0.5 gives 128. Any failure
            // reading the point returns black.
            return Color.rgb((int) Math.round(colorPt.get(0) * 255), (int) Math.round(colorPt.get(1) * 255),
                    (int) Math.round(colorPt.get(2) * 255));
        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isTablet(Context context) {
        // A null context gives false, as in isLandscape.
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Close failures are swallowed, which suits finally blocks where a thrown
                // exception would hide the first one.
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void closeDescriptor(ParcelFileDescriptor pfd) {
        closeQuietly(pfd);
    }

    /** Releases the write lock taken with PDFDoc.lock. */
    public static void unlockQuietly(PDFDoc doc) {
        if (doc != null) {
            try {
                // Errors from unlock are ignored, so calling this on a failure path never throws.
                doc.unlock();
            } catch (Exception ignored) {
            }
        }
    }

    public static ContentResolver getContentResolver(Context context) {
        return context == null ? null : context.getContentResolver();
    }

    /** The provider's row for the uri, or null when it can't be queried. */
    public static Cursor queryUri(ContentResolver resolver, Uri uri) {
        try {
            Cursor cursor = resolver.query(uri, null, null, null, null);
            // An empty result is treated like a failed query and gives null.
            if (cursor != null && cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            if (cursor != null) {
                cursor.close();
            }
            return cursor;
        } catch (Exception e) {
            return null;
        }
    }

    /** True when the uri can be opened in the given mode. */
    public static boolean canRead(Context context, Uri uri, String mode) {
        ContentResolver resolver = getContentResolver(context);
        if (resolver == null) {
            return false;
        }
        ParcelFileDescriptor pfd = null;
        try {
            // Opening a descriptor is the test itself. The finally block closes it on every path,
            // and closeDescriptor accepts the null left by a failed open.
            pfd = resolver.openFileDescriptor(uri, mode);
            return pfd != null;
        } catch (Exception e) {
            return false;
        } finally {
            closeDescriptor(pfd);
        }
    }

    /** Frees what the viewer can give back after an OutOfMemoryError. */
    public static void handleOutOfMemory(Context context, PDFViewCtrl pdfViewCtrl) {
        if (pdfViewCtrl != null) {
            pdfViewCtrl.purgeMemory();
        }
        Analytics.logException(new Exception("out of memory"));
    }

    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        // Returns the text after the last dot: "a.tar.gz" gives "gz", and a name without a dot or
        // ending in a dot gives "".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static boolean isPdfExtension(String extension) {
        // The comparison ignores case, so "PDF" matches, and a null extension gives false.
        return "pdf".equalsIgnoreCase(extension);
    }

    public static Uri getUriForFile(Context context, File file) {
        try {
            // The authority is the package name plus ".provider", so the call needs a FileProvider
            // declared under that name. Any failure, such as a file outside its configured paths,
            // returns null.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } catch (Exception e) {
            return null;
        }
    }

    /** Hands the uri to another app that can show it. */
    public static void viewFile(Activity activity, Uri uri) {
        // The MIME type comes from the extension of the uri's last path segment. A missing or
        // unknown extension gives a null type.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                getExtension(uri.getLastPathSegment()).toLowerCase(Locale.ROOT));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // When no app handles the intent, ActivityNotFoundException is logged instead of
            // crashing the activity.
            activity.startActivity(intent);
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /** Markup flagged read-only (annotation flag 6) can't be changed. */
    public static boolean isReadOnly(Markup markup) {
        try {
            // Any failure reading the flag counts as not read-only.
            return markup.getFlag(6);
        } catch (Exception e) {
            return false;
        }
    }
}
