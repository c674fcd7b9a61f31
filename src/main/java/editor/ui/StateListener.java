/*
 * Declares no methods; SaveResultListener implements it and adds only a field.
 */
package editor.ui;

public interface StateListener {
}
