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

    public static void showSaveDialog(final EditODTDocumentActivity editODTDocumentActivity, final String title, final String message, final String positive, final String negative, final DialogHelper.SaveDecisionListener saveDecisionListener) {
        (new Builder((Context)editODTDocumentActivity)).setTitle((CharSequence)title).setMessage((CharSequence)message).setPositiveButton((CharSequence)positive, (OnClickListener)new ConfirmDialogClickListener(saveDecisionListener)).setNegativeButton((CharSequence)negative, (OnClickListener)new CancelDialogClickListener(saveDecisionListener)).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    public interface SaveDecisionListener {
        void onSave();

        void onCancel();
    }
}
