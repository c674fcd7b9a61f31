/*
 * Builds and shows a dialog whose OK button calls the given Callable and whose Cancel button only
 * dismisses it.
 */
package app.jalteza;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.concurrent.Callable;

/**
 * A titled message with OK and Cancel; OK runs the action.
 */
public final class ConfirmDialog {

    public static void show(Activity activity, String title, String message, Callable<?> onOk) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The Callable's result is ignored. Any exception it throws is printed and
                    // swallowed, so the dialog still closes and the caller never sees the failure.
                    try {
                        onOk.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
