/*
 * Copies the standard stamp appearances out of the fragment arguments into items when the fragment
 * is created.
 */
package app.audio;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.rubberstamp.RubberStampListener;
import app.saf.RubberStampItem;

/** The standard stamps page of the stamp dialog. */
public class StampPanel extends Fragment {
    public RubberStampListener stampListener;
    public RubberStampItem[] items;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if no arguments bundle was set; a missing key leaves items null.
        Parcelable[] stamps = requireArguments().getParcelableArray("standard_stamp_appearances");
        if (stamps != null) {
            items = new RubberStampItem[stamps.length];
            // arraycopy throws ArrayStoreException if any element is not a RubberStampItem.
            System.arraycopy(stamps, 0, items, 0, stamps.length);
        }
    }
}
