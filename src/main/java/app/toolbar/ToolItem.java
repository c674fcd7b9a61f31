/*
 * A toolbar tool button, made of an id and a button type, that can be put in a parcel; the button
 * type travels as its enum ordinal. A shared pan item with id -1 stands for the default tool.
 */
package app.toolbar;

import android.os.Parcel;
import android.os.Parcelable;

import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

/** A tool button of the annotation toolbar: its id and button type. */
public final class ToolItem implements Parcelable {
    /** The pan tool that a finished tool returns to. */
    public static final ToolItem defaultItem = new ToolItem(-1, ToolbarButtonType.PAN);

    public final int id;
    public final ToolbarButtonType buttonType;

    public ToolItem(int id, ToolbarButtonType buttonType) {
        this.id = id;
        this.buttonType = buttonType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // Stored as an ordinal, so reading it back relies on ToolbarButtonType keeping the same
        // order of constants.
        dest.writeInt(buttonType.ordinal());
    }

    public static final Creator<ToolItem> CREATOR = new Creator<ToolItem>() {
        @Override
        public ToolItem createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the id is read before the ordinal,
            // matching the write order.
            return new ToolItem(in.readInt(), ToolbarButtonType.values()[in.readInt()]);
        }

        @Override
        public ToolItem[] newArray(int size) {
            return new ToolItem[size];
        }
    };
}
