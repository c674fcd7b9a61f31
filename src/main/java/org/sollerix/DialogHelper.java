package org.sollerix;

import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;

import base.BaseActivity;
import libreoffice.reader.odt.document.reader.odt.file.reader.R;

public final class DialogHelper
{
    public static  void showSimpleDialog(final BaseActivity activity, final String title, final String message, final DialogHelper.SaveDecisionListener saveDecisionListener) {
        (new Builder((Context)activity)).setTitle((CharSequence)title).setMessage((CharSequence)message).setPositiveButton(activity.getResources().getString(R.string.OK), (OnClickListener)new ConfirmClickListener(saveDecisionListener)).setNegativeButton(activity.getResources().getString(R.string.cancel), (OnClickListener)new CancelClickListener(saveDecisionListener)).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    public static void showSaveDialog(final EditODTDocumentActivity editODTDocumentActivity, final String s, final String message, final String s2, final String s3, final DialogHelper.SaveDecisionListener saveDecisionListener) {
        (new Builder((Context)editODTDocumentActivity)).setTitle((CharSequence)s).setMessage((CharSequence)message).setPositiveButton((CharSequence)s2, (OnClickListener)new ConfirmDialogClickListener(saveDecisionListener)).setNegativeButton((CharSequence)s3, (OnClickListener)new CancelDialogClickListener(saveDecisionListener)).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    public interface SaveDecisionListener {
        void onSave();

        void onCancel();
    }
}
