/*
 * Namespace for SelectionListener, a marker interface with no methods.
 */
package app.selection;

public final class Selector {
    public interface SelectionListener {
    }
}
