/*
 * Line options passed to AnnotStyleListener.onChangeAnnotLineStyle: default or dashed.
 */
package app.saf;

public enum LineStyle {
    DEFAULT, DASHED
}
