/*
 * Holds only the listener interface for confirming an input dialog.
 */
package dialogs;

public final class InputDialog {
    public interface OnConfirmListener {
        void onConfirm();
    }
}
