/*
 * Turns a JavaScript result string into a Boolean for another callback. The raw value is logged
 * first, then parsed and passed on only when a callback was given.
 */
package editor.ui;

import android.util.Log;
import android.webkit.ValueCallback;

public final class DocumentModifiedCallback implements ValueCallback {

    public final ValueCallback callback;

    @Override
    public final void onReceiveValue(Object value) {
        String json = (String)value;
        String TAG = "isDocumentModified";
        Log.d(TAG, TAG + ": " + json);

        ValueCallback callBack = callback;
        if (callBack != null) {
            try {
                // Boolean.valueOf yields true only for "true" in any letter case; any other text,
                // including null, yields false and does not throw.
                Boolean result = Boolean.valueOf(json);
                callBack.onReceiveValue(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public DocumentModifiedCallback(ValueCallback callback) {
        this.callback = callback;
    }
}
