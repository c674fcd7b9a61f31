package app.toolbaritem;

public final class ToolbarConstants {
    /** Presets each toolbar button offers. */
    public static final int PRESET_COUNT = 4;
}
