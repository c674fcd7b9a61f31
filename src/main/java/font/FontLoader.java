package font;

import app.saf.FontStyle;

import java.util.ArrayList;

public final class FontLoader {
    /** Receives the fonts once loaded. */
    public interface Callback {
        void onFontsLoaded(ArrayList<FontStyle> fonts);
    }
}
