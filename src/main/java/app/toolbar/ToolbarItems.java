package app.toolbar;

public final class ToolbarItems {
    /** A toolbar item as an action event carries it: its id and whether it is checkable. */
    public static final class Item {
        public final int id;
        public final boolean checkable;

        public Item(int id, boolean checkable) {
            this.id = id;
            this.checkable = checkable;
        }
    }
}
