/*
 * Dialog button listener that only dismisses the dialog, whichever button was pressed.
 */
package app.annotation;

import android.content.DialogInterface;

public final class CancelRedactionListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
