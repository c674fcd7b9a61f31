/*
 * Holds one annotation type's style and turns its five core values (type, stroke colour, fill
 * colour, opacity, thickness) into JSON text and back. The opacity and stroke colour setters also
 * tell an attached listener; plain field writes tell no one. Equality and hashing both go through
 * the JSON text, so visible, subItems and listener play no part in them.
 */
package app.saf;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Style of one annotation type: colour, opacity, thickness, and sub-styles of a composite tool. */
public final class AnnotStyle {
    public int annotType;
    public int strokeColor;
    public int fillColor;
    public float opacity = 1.0f;
    public float thickness = 1.0f;
    public boolean visible = true;
    /**
     * Starts empty, so a new style is not composite until sub-styles are added.
     */
    public ArrayList<AnnotStyle> subItems = new ArrayList<>();
    public AnnotStyleListener listener;

    public AnnotStyle() {
    }

    public AnnotStyle(int annotType, int strokeColor, float opacity, float thickness) {
        this.annotType = annotType;
        this.strokeColor = strokeColor;
        this.opacity = opacity;
        this.thickness = thickness;
    }

    /**
     * The field is set before the listener runs, so a listener that reads this style sees the new
     * opacity.
     */
    public void setOpacity(float opacity, boolean done) {
        this.opacity = opacity;
        if (listener != null) {
            listener.onChangeAnnotOpacity(opacity, done);
        }
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        if (listener != null) {
            listener.onChangeAnnotStrokeColor(color);
        }
    }

    /** A style made of sub-styles, such as the count measurement tool. */
    public boolean isComposite() {
        // A null list counts as not composite, the same as an empty one.
        return subItems != null && !subItems.isEmpty();
    }

    public String toStyleString() {
        try {
            JSONObject json = new JSONObject();
            json.put("annotType", annotType);
            json.put("strokeColor", strokeColor);
            json.put("fillColor", fillColor);
            json.put("opacity", opacity);
            json.put("thickness", thickness);
            return json.toString();
        } catch (JSONException e) {
            // On a JSON failure the text is empty, which fromStyleString turns into null.
            return "";
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AnnotStyle && toStyleString().equals(((AnnotStyle) o).toStyleString());
    }

    @Override
    public int hashCode() {
        // Matches equals because both use the same text.
        return toStyleString().hashCode();
    }

    /** The style written by toStyleString, or null when the text holds none. */
    public static AnnotStyle fromStyleString(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            // annotType, strokeColor, opacity and thickness are required; if any is missing, a
            // JSONException is thrown and null is returned. Doubles are narrowed back to float.
            AnnotStyle style = new AnnotStyle(json.getInt("annotType"), json.getInt("strokeColor"),
                    (float) json.getDouble("opacity"), (float) json.getDouble("thickness"));
            // fillColor is optional: optInt gives 0 when it is absent.
            style.fillColor = json.optInt("fillColor");
            return style;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Only onChangeAnnotOpacity and onChangeAnnotStrokeColor are called from this class.
     */
    public interface AnnotStyleListener {
        void onChangeAnnotBorderStyle(BorderStyle borderStyle);
        void onChangeAnnotFillColor(int color);
        void onChangeAnnotFont(FontStyle font);
        void onChangeAnnotIcon(String icon);
        void onChangeAnnotLineEndStyle(LineEndStyle lineEndStyle);
        void onChangeAnnotLineStartStyle(LineEndStyle lineStartStyle);
        void onChangeAnnotLineStyle(LineStyle lineStyle);
        void onChangeAnnotOpacity(float opacity, boolean done);
        void onChangeAnnotStrokeColor(int color);
        void onChangeAnnotTextColor(int textColor);
        void onChangeAnnotTextSize(float textSize, boolean done);
        void onChangeAnnotThickness(float thickness, boolean done);
        void onChangeDateFormat(String dateFormat);
        void onChangeOverlayText(String overlayText);
        void onChangeRichContentEnabled(boolean enabled);
        void onChangeRulerProperty(RulerProperty rulerProperty);
        void onChangeSnapping(boolean snapping);
        void onChangeTextAlignment(int horizontalAlignment, int verticalAlignment);
    }
}
