package common;

/**
 * App-wide state: a rescan requested while the list was in the background.
 */
public final class AppState {
    public static boolean needsRescan;
}
