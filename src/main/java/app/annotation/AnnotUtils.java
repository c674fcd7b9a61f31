package app.annotation;

import com.soldebex.pdf.Annot;

public final class AnnotUtils {
    /** Links, widgets and popups (types 1, 19, 16) get no indicator of their own. */
    public static boolean isExcluded(Annot annot) {
        try {
            int type = annot.getType();
            return type == 1 || type == 16 || type == 19;
        } catch (Exception e) {
            return true;
        }
    }
}
