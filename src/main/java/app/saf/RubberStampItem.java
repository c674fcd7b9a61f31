/*
 * Represents a stamp as a name and content pair. It can be sent through a Parcel, and it can be
 * turned into a JSON appearance that holds its content under TEXT. Subclasses extend the parcel by
 * calling the protected constructor and super.writeToParcel before handling their own fields.
 */
package app.saf;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** A stamp: a standard one by name, or a custom one whose content is its text. */
public class RubberStampItem implements Parcelable {
    public String name;
    public String content;

    public RubberStampItem(String name, String content) {
        this.name = name;
        this.content = content;
    }

    /**
     * Reads name and then content, the same order writeToParcel uses.
     */
    protected RubberStampItem(Parcel in) {
        name = in.readString();
        content = in.readString();
    }

    /** The stamp's appearance as JSON: its text. */
    public JSONObject createObject(Context context) {
        JSONObject json = new JSONObject();
        try {
            // The key is a fixed non-null string, so this does not throw for a string value. A
            // null content removes TEXT instead, which leaves an empty object.
            json.put("TEXT", content);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(content);
    }

    public static final Creator<RubberStampItem> CREATOR = new Creator<RubberStampItem>() {
        @Override
        public RubberStampItem createFromParcel(Parcel in) {
            return new RubberStampItem(in);
        }

        @Override
        public RubberStampItem[] newArray(int size) {
            return new RubberStampItem[size];
        }
    };
}
