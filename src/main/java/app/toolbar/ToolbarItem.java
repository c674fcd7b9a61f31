package app.toolbar;

/** An entry of a toolbar: a button or a preset. */
public interface ToolbarItem {
    boolean isPreset();
}
