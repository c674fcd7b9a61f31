/*
 * Reports whether something is visible and shows it on request.
 */
package base;

public interface MenuVisibilityNotifier {
    boolean isVisible();

    void show();
}
