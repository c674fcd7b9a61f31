package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runtime permissions, the foreground activity, copying a content Uri to a file and hiding the
 * keyboard.
 */
public final class PermissionHelper {
    public static final int REQUEST_CODE = 4711;
    public static Activity currentActivity;
    private static PermissionCallback pendingCallback;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Reports at once when the permission is held; otherwise asks for it, and the answer reaches
     * the callback through onRequestPermissionsResult.
     */
    public static void requestPermission(Activity activity, PermissionCallback callback, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onAccepted();
            return;
        }
        pendingCallback = callback;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        PermissionCallback callback = pendingCallback;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        pendingCallback = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onAccepted();
        } else {
            callback.onRejected();
        }
    }

    /**
     * A failed copy leaves no file behind, so the caller sees the document as missing.
     */
    public static void copyToFile(Context context, Uri uri, String destination) {
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(destination).delete();
        }
    }

    public static void hideKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }
}
