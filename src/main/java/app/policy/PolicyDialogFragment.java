/*
 * Dialog fragment that builds a plain alert with the policy title, the policy text and a single OK
 * button.
 */
package app.policy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

/**
 * Shows the privacy policy.
 */
public class PolicyDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has no listener; AlertDialog still dismisses the dialog when it is tapped.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.policy)
                .setMessage(R.string.policy_text)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
