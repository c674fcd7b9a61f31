/*
 * A user-made stamp whose text is both its name and its content. It adds an int colour, which goes
 * into a parcel after the base fields.
 */
package app.saf;

import android.os.Parcel;

/** A stamp the user made: its text and colour. */
public final class CustomRubberStampItem extends RubberStampItem {
    public int color;

    public CustomRubberStampItem(String text, int color) {
        super(text, text);
        this.color = color;
    }

    /**
     * Reads the base fields first and then the colour, in the order writeToParcel writes them; if
     * either order changes, the round trip breaks.
     */
    private CustomRubberStampItem(Parcel in) {
        super(in);
        color = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(color);
    }

    public static final Creator<CustomRubberStampItem> CREATOR = new Creator<CustomRubberStampItem>() {
        @Override
        public CustomRubberStampItem createFromParcel(Parcel in) {
            return new CustomRubberStampItem(in);
        }

        @Override
        public CustomRubberStampItem[] newArray(int size) {
            return new CustomRubberStampItem[size];
        }
    };
}
