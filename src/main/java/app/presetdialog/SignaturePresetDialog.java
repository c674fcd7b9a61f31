package app.presetdialog;

/** The preset dialog of the signature button. */
public final class SignaturePresetDialog extends PresetDialog {
}
