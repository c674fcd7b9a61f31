// Stand-in for the PDF SDK's saved-signature model (outside SDK UI library): the list of signature files.
package com.soldebex.pdf.widget.preset.signature;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SignatureViewModel {
    public final MutableLiveData<List<String>> signatures = new MutableLiveData<>();

    /** Loads the signatures and hands the list to the consumer. */
    public void loadSignatures(List<String> signatures, Consumer<List<String>> consumer) {
        List<String> list = signatures == null ? new ArrayList<>() : new ArrayList<>(signatures);
        this.signatures.setValue(list);
        try {
            consumer.accept(list);
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
