/*
 * A parcelable pair of a button type and a preset name. The type is written as its ordinal and
 * rebuilt by indexing ToolbarButtonType.values().
 */
package app.toolbaritem;

import android.os.Parcel;
import android.os.Parcelable;

import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

/** The toolbar button a tool was started from, handed on in the tool's bundle under "toolbarItem". */
public final class ToolbarItemInfo implements Parcelable {
    public final ToolbarButtonType buttonType;
    public final String presetName;

    public ToolbarItemInfo(ToolbarButtonType buttonType, String presetName) {
        this.buttonType = buttonType;
        this.presetName = presetName;
    }

    /**
     * Read by PresetGroup.getPresetName. A null name survives the parcel, because writeString and
     * readString carry null through.
     */
    public String getPresetName() {
        return presetName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(buttonType.ordinal());
        dest.writeString(presetName);
    }

    public static final Creator<ToolbarItemInfo> CREATOR = new Creator<ToolbarItemInfo>() {
        @Override
        public ToolbarItemInfo createFromParcel(Parcel in) {
            // Reads the type before the name, the order they were written in. An ordinal out of
            // range for the current enum throws ArrayIndexOutOfBoundsException.
            return new ToolbarItemInfo(ToolbarButtonType.values()[in.readInt()], in.readString());
        }

        @Override
        public ToolbarItemInfo[] newArray(int size) {
            return new ToolbarItemInfo[size];
        }
    };
}
