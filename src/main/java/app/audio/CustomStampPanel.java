package app.audio;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.rubberstamp.RubberStampListener;

import com.soldebex.pdf.tools.R;

/** The custom stamps page of the stamp dialog; its edit action sits on the main toolbar. */
public class CustomStampPanel extends Fragment {
    public RubberStampListener rubberStampListener;
    public Toolbar mainToolbar;
    public Toolbar secondaryToolbar;
    public int pageIndex;

    /** Shows the edit action, which only custom stamps have. */
    public void setupToolbars() {
        if (mainToolbar != null && mainToolbar.getMenu().findItem(R.id.controls_action_edit) != null) {
            mainToolbar.getMenu().findItem(R.id.controls_action_edit).setVisible(true);
        }
    }
}
