/*
 * On click, opens a modal dialog asking for a page number. Its OK and Cancel buttons are wired to
 * JumpConfirmListener and JumpCancelListener, and both listeners share one JumpPageCallback for
 * the activity. The keyboard is raised for the number field shortly after the dialog appears.
 */
package editor.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import org.sollerix.EditODTDocumentActivity;

public final class JumpToPageClickListener implements View.OnClickListener {

    public final EditODTDocumentActivity activity;

    @Override
    public final void onClick(View v) {
        String title = activity.getString(R.string.action_jump_to_page);

        // One target instance is shared by both buttons.
        JumpPageCallback jumpTarget = new JumpPageCallback(activity);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(title);
        final View view = activity.getLayoutInflater().inflate(R.layout.ask_input_number, null);
        dialogBuilder.setView(view);
        // Back presses and outside touches do not close the dialog, so it ends only through OK or
        // Cancel. Both of those hide the keyboard.
        dialogBuilder.setCancelable(false);

        // The number field comes from the inflated ask_input_number layout. Both listeners receive
        // this same field so they can read its text and window token.
        final EditText pageInput = (EditText)view.findViewById(R.id.input_number);
        pageInput.setHint(activity.getResources().getString(R.string.app_toolsbar_hyperlink));
        dialogBuilder.setPositiveButton(activity.getResources().getString(R.string.OK), new JumpConfirmListener(activity, pageInput, jumpTarget));
        dialogBuilder.setNegativeButton(activity.getResources().getString(R.string.cancel), new JumpCancelListener(activity, pageInput, jumpTarget));
        AlertDialog dialog = dialogBuilder.show();
        // The Handler is bound to the current thread's looper, which here is the one running
        // onClick.
        Handler handler = new Handler();
        // Runs the focus and keyboard request 200 ms after show() has returned, when the dialog's
        // window has been created.
        handler.postDelayed(new ShowKeyboardRunnable(pageInput, activity), 200);
    }

    public JumpToPageClickListener(EditODTDocumentActivity activity) {
        this.activity = activity;
    }
}
