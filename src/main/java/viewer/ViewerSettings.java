/*
 * Carries the viewer's switches, title, hidden tool ids and view modes across a Parcel.
 * writeToParcel writes the 22 flags as one boolean array, then the title, then the two int arrays.
 * The Parcel constructor reads them back in that same order through CREATOR.
 */
package viewer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the PDF viewer host shows and allows. Every feature starts switched on; the caller turns
 * off what it does not want. Passed to the viewer as the "extra_config" intent extra.
 */
public class ViewerSettings implements Parcelable {
    public boolean multiTabEnabled = true;
    public boolean fullscreenEnabled = true;
    public boolean annotationToolbarShown = true;
    public boolean editingEnabled = true;
    public boolean quickMenuEnabled = true;
    public boolean searchShown = true;
    public boolean shareShown = true;
    public boolean thumbnailsShown = true;
    public boolean bookmarksShown = true;
    public boolean printShown = true;
    public boolean pageIndicatorShown = true;
    public boolean openFileShown = true;
    public boolean settingsShown = true;
    /**
     * This is the only flag that starts false.
     */
    public boolean readOnly = false;
    public boolean saveShown = true;
    public boolean undoShown = true;
    public boolean editPagesShown = true;
    public boolean cropShown = true;
    public boolean formsShown = true;
    public boolean stampsShown = true;
    public boolean signaturesShown = true;
    public boolean textEditShown = true;
    public String title;
    /**
     * Both arrays default to empty rather than null. An array a caller sets to null is still
     * written and comes back as null from createIntArray.
     */
    public int[] hiddenTools = new int[0];
    public int[] viewModes = new int[0];

    public ViewerSettings() {
    }

    protected ViewerSettings(Parcel in) {
        // Each index must match the flag's position in writeToParcel. A flag added in the middle
        // of one list but not the other shifts every later value, for example turning readOnly
        // (index 13) into saveShown.
        boolean[] flags = in.createBooleanArray();
        multiTabEnabled = flags[0];
        fullscreenEnabled = flags[1];
        annotationToolbarShown = flags[2];
        editingEnabled = flags[3];
        quickMenuEnabled = flags[4];
        searchShown = flags[5];
        shareShown = flags[6];
        thumbnailsShown = flags[7];
        bookmarksShown = flags[8];
        printShown = flags[9];
        pageIndicatorShown = flags[10];
        openFileShown = flags[11];
        settingsShown = flags[12];
        readOnly = flags[13];
        saveShown = flags[14];
        undoShown = flags[15];
        editPagesShown = flags[16];
        cropShown = flags[17];
        formsShown = flags[18];
        stampsShown = flags[19];
        signaturesShown = flags[20];
        textEditShown = flags[21];
        // The title may be null; writeString and readString carry null through unchanged.
        title = in.readString();
        hiddenTools = in.createIntArray();
        viewModes = in.createIntArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags go into one array in a fixed order: multiTabEnabled is at 0 and textEditShown
        // is at 21.
        dest.writeBooleanArray(new boolean[] { multiTabEnabled, fullscreenEnabled, annotationToolbarShown,
                editingEnabled, quickMenuEnabled, searchShown, shareShown, thumbnailsShown, bookmarksShown,
                printShown, pageIndicatorShown, openFileShown, settingsShown, readOnly, saveShown, undoShown,
                editPagesShown, cropShown, formsShown, stampsShown, signaturesShown, textEditShown });
        dest.writeString(title);
        dest.writeIntArray(hiddenTools);
        dest.writeIntArray(viewModes);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild the object from an intent extra; newArray
     * serves typed array creation.
     */
    public static final Creator<ViewerSettings> CREATOR = new Creator<ViewerSettings>() {
        @Override
        public ViewerSettings createFromParcel(Parcel in) {
            return new ViewerSettings(in);
        }

        @Override
        public ViewerSettings[] newArray(int size) {
            return new ViewerSettings[size];
        }
    };
}
