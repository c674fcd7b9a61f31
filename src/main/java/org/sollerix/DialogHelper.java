/*
 * Builds and immediately shows two-button alert dialogs whose buttons report back through a
 * SaveDecisionListener. The positive button wraps the listener in a confirm handler that calls
 * onSave, and the negative button wraps it in a cancel handler that calls onCancel. The simple
 * variant takes its labels from the app's OK and cancel strings, while the save variant lets the
 * caller supply both labels.
 */
package org.sollerix;

import android.app.AlertDialog.Builder;

import base.BaseActivity;
import libreoffice.reader.odt.document.reader.odt.file.reader.R;

public final class DialogHelper
{
    public static  void showSimpleDialog(final BaseActivity activity, final String title, final String message, final DialogHelper.SaveDecisionListener saveDecisionListener) {
        (new Builder(activity)).setTitle(title).setMessage(message).setPositiveButton(activity.getResources().getString(R.string.OK), new ConfirmClickListener(saveDecisionListener)).setNegativeButton(activity.getResources().getString(R.string.cancel), new CancelClickListener(saveDecisionListener)).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    public static void showSaveDialog(final EditODTDocumentActivity editODTDocumentActivity, final String title, final String message, final String positive, final String negative, final DialogHelper.SaveDecisionListener saveDecisionListener) {
        (new Builder(editODTDocumentActivity)).setTitle(title).setMessage(message).setPositiveButton(positive, new ConfirmDialogClickListener(saveDecisionListener)).setNegativeButton(negative, new CancelDialogClickListener(saveDecisionListener)).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * One method runs per button press; no cancel listener is set on either dialog, so dismissing
     * a dialog without pressing a button calls neither method.
     */
    public interface SaveDecisionListener {
        void onSave();

        void onCancel();
    }
}
