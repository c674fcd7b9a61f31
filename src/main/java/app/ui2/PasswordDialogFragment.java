/*
 * Modal password prompt for the document activity. OK stores the typed text in the activity's
 * password field and Cancel stores null, and either one then wakes every thread waiting on
 * passwordRequest.monitor. The activity field must be set before a button is clicked. show also
 * schedules delayed focus on the password box.
 */
package app.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import org.caldavan.LibreOfficeMainActivity;

public class PasswordDialogFragment extends androidx.fragment.app.DialogFragment {
    public LibreOfficeMainActivity activity;
    public View dialogView;

    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(this.dialogView = requireActivity().getLayoutInflater().inflate(R.layout.password_dialog, null))
                .setPositiveButton(R.string.action_pwd_dialog_OK, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialogInterface, int which) {
                String password = ((EditText) PasswordDialogFragment.this.dialogView.findViewById(R.id.password)).getText().toString();
                LibreOfficeMainActivity libreOfficeMainActivity = PasswordDialogFragment.this.activity;
                // The password is assigned before notifyAll, so a woken waiter reads the new
                // value, and notifyAll must hold the monitor or it throws
                // IllegalMonitorStateException.
                libreOfficeMainActivity.password = password;
                synchronized (libreOfficeMainActivity.passwordRequest.monitor) {
                    libreOfficeMainActivity.passwordRequest.monitor.notifyAll();
                }
            }
        }).setNegativeButton(R.string.action_pwd_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialogInterface, int which) {
                LibreOfficeMainActivity libreOfficeMainActivity = PasswordDialogFragment.this.activity;
                // Null marks a cancel, which differs from an empty string typed and confirmed with
                // OK.
                libreOfficeMainActivity.password = null;
                synchronized (libreOfficeMainActivity.passwordRequest.monitor) {
                    libreOfficeMainActivity.passwordRequest.monitor.notifyAll();
                }
            }
        }).setTitle(R.string.action_pwd_dialog_title);
        return builder.create();
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void show(androidx.fragment.app.FragmentManager fragmentManager, String tag) {
        // The caller's tag is ignored and a fixed tag is always used.
        super.show(fragmentManager, "PasswordDialogFragment");
        try {
            View view = this.dialogView;
            // dialogView is set only by onCreateDialog, which show does not run synchronously, so
            // on a first show this may still be null and then no focus is scheduled.
            if (view != null) {
                // new Handler() binds to the calling thread's looper, and the one-second delay
                // gives the dialog time to appear before focus is requested.
                new Handler().postDelayed(new FocusEditTextRunnable(view.findViewById(R.id.password)), 1000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // getDialog is non-null here because onCreateDialog runs before onCreateView, and turning
        // off back and outside-touch cancel leaves the buttons as the user's way to close it.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);
        return null;
    }
}
