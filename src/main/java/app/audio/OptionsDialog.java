package app.audio;

/** The viewer's options dialog, as its listener sees it. */
public final class OptionsDialog {
    /** Told about option changes; every change has a default that does nothing. */
    public interface OptionsListener {
    }
}
