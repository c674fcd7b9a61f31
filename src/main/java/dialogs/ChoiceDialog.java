package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A single-choice list dialog: the chosen item goes to the callback when the positive button is
 * pressed.
 */
public final class ChoiceDialog {
    public final Builder builder;

    public ChoiceDialog(Builder builder) {
        this.builder = builder;
    }

    public final void show() {
        final CharSequence[] items = builder.items.toArray(new CharSequence[0]);
        new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setSingleChoiceItems(items, builder.selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.selectedIndex = which;
                    }
                })
                .setPositiveButton(builder.positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (builder.selectedIndex >= 0 && builder.choiceCallback != null) {
                            builder.choiceCallback.onSelection(ChoiceDialog.this, builder.selectedIndex, items[builder.selectedIndex]);
                        }
                    }
                })
                .show();
    }

    public interface SingleChoiceCallback {
        boolean onSelection(ChoiceDialog dialog, int which, CharSequence text);
    }

    public static final class Builder {
        public final Context context;
        public final List<CharSequence> items = new ArrayList<>();
        public CharSequence title;
        public CharSequence positiveText;
        public int selectedIndex = -1;
        public SingleChoiceCallback choiceCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder items(Collection<? extends CharSequence> list) {
            items.addAll(list);
            return this;
        }
    }
}
