/*
 * Border options passed to AnnotStyleListener.onChangeAnnotBorderStyle: default or cloudy.
 */
package app.saf;

public enum BorderStyle {
    DEFAULT, CLOUDY
}
