/*
 * Shows the document save error toast on the stored activity for any value it receives. The value
 * itself is never read, so it works as a consumer of any type.
 */
package app.listeners;

import io.reactivex.rxjava3.functions.Consumer;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.soldebex.pdf.tools.R;

import app.annotation.ToastHelper;

public final class SaveErrorToaster implements Consumer<Object> {

    private final Activity activity;

    public SaveErrorToaster(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object o) throws Exception {
        ToastHelper.showToast(R.string.document_save_error_toast_message, this.activity);
    }


}
