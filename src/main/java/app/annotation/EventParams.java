/*
 * Builds the string map for a dialog-shown event's parameters.
 */
package app.annotation;

import java.util.HashMap;
import java.util.Map;

public final class EventParams {
    private EventParams() {
    }

    /** The parameters of a dialog-shown event. */
    public static Map<String, String> showParams(int fieldAnchor, String flavor) {
        Map<String, String> params = new HashMap<>();
        params.put("anchor", String.valueOf(fieldAnchor));
        // String.valueOf turns a null flavor into the text "null" rather than a null value.
        params.put("flavor", String.valueOf(flavor));
        return params;
    }
}
