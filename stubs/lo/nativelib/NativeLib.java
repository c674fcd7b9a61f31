// Stand-in for the app's native library (a device binary, not to be had here): its start-up call does nothing.
package lo.nativelib;

import android.content.Context;

public class NativeLib {
    public static void ok(Context context) {
    }
}
