/*
 * Declares no methods; it only serves as a type name.
 */
package editor.ui;

public interface JumpTarget {
}
