/*
 * Holds a ViewerFragment as an OptionsListener and declares no methods of its own.
 */
package app.listeners;

import com.soldebex.pdf.controls.ViewerFragment;

import app.audio.OptionsDialog.OptionsListener;

public final class ControllerListener implements OptionsListener {
    public final ViewerFragment owner;

    public ControllerListener(ViewerFragment owner) {
        this.owner = owner;
    }

}
