package app.toolbar.ui;

/** Keeps which toolbar menu item is selected; -1 for none. */
public final class MenuController {
    public int selectedId = -1;

    public void select(int id) {
        selectedId = id;
    }

    public void deselect() {
        selectedId = -1;
    }
}
