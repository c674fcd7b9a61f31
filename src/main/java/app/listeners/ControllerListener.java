package app.listeners;

import com.soldebex.pdf.controls.h1_2;

import app.audio.OptionsDialog.OptionsListener;

/**
 * Holds the owner and overrides no OptionsListener method.
 */
public final class ControllerListener implements OptionsListener {
    public final h1_2 owner;

    public ControllerListener(h1_2 owner) {
        this.owner = owner;
    }

}
