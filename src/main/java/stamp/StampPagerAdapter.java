/*
 * Backs a two-page pager of rubber stamps: page 0 shows the standard appearances in a StampPanel
 * and page 1 the custom appearances in a CustomStampPanel. The adapter registers itself as the
 * listener of both panels, so every selection passes through it. Each selection goes to
 * rubberStampListener when one is set and is then handed to logStampSelection. The adapter also
 * holds both toolbars: panel creation and each change of primary page wire them into the custom
 * panel, then show the main toolbar and hide the secondary one.
 */
package stamp;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.annotation.Analytics;
import app.annotation.FileUtils;
import app.audio.CustomStampPanel;
import app.audio.IntegerMapper;
import app.log.SpecialEffectsUtils;
import app.audio.StampPanel;
import app.rubberstamp.RubberStampCallback;
import app.rubberstamp.RubberStampListener;
import app.saf.CustomRubberStampItem;
import app.saf.RubberStampItem;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.tools.R;
import com.soldebex.sdf.Obj;

import java.util.HashMap;

public final class StampPagerAdapter extends FragmentPagerAdapter implements RubberStampListener, RubberStampCallback {

    public final String standardTitle;
    public final String customTitle;
    /**
     * Last fragment seen by setPrimaryItem, so the listener and toolbar setup runs once per page
     * change rather than on every call.
     */
    public Fragment primaryFragment;

    public Toolbar secondaryToolbar;
    public Toolbar mainToolbar;

    /**
     * Copied into a custom panel only when getItem creates it; changing it later does not reach a
     * panel that already exists.
     */
    public int pageIndex;

    public CustomRubberStampItem[] customAppearances;
    public RubberStampItem[] standardAppearances;

    /**
     * Optional outside listener; both selection callbacks check it for null before forwarding.
     */
    public RubberStampListener rubberStampListener;

    public StampPagerAdapter(
        @NonNull FragmentManager manager,
        @NonNull String standardTitle,
        @NonNull String customTitle,
        @NonNull RubberStampItem[] standardAppearances,
        @NonNull CustomRubberStampItem[] customAppearances,
        Toolbar mainToolbar,
        Toolbar secondaryToolbar)
    {
        super(manager);
        this.standardTitle = standardTitle;
        this.customTitle = customTitle;
        this.customAppearances = customAppearances;
        this.standardAppearances = standardAppearances;
        this.mainToolbar = mainToolbar;
        this.secondaryToolbar = secondaryToolbar;
    }

    @Override
    public void onRubberStampSelected(String annotationAppearance) {
        if (rubberStampListener != null) {
            rubberStampListener.onRubberStampSelected(annotationAppearance);
        }
        logStampSelection(annotationAppearance);
    }

    @Override
    public void onRubberStampSelected(@Nullable String annotationAppearance, @Nullable Obj stamp) {
        if (rubberStampListener != null) {
            rubberStampListener.onRubberStampSelected(annotationAppearance, stamp);
        }
        // details stays null, so nothing is logged, when there is no stamp, when TEXT is missing
        // or not a string, or when the lookup throws.
        String details = null;
        if (stamp != null) {
            try {
                Obj textObj = stamp.findObj("TEXT");
                if (textObj != null && textObj.isString()) {
                    details = textObj.getAsPDFText();
                }
            } catch (PDFNetException e) {
                SpecialEffectsUtils.reportException(e);
            }
        }
        logStampSelection(details);
    }

    public static void logStampSelection(String details) {
        // Returns early on null or empty details.
        if (FileUtils.isNullOrEmpty(details)) {
            return;
        }

        final Analytics analytics = Analytics.getInstance();
        final HashMap<String, Object> data = new HashMap<>();
        data.put("type", "standard");
        data.put("details", details);
        analytics.getClass();
    }

    @Override
    public int getCount() {
        // Fixed at two pages, matching the two cases in getPageTitle and getItem.
        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return standardTitle;
            case 1:
                return customTitle;
        }
        // Any position other than 0 or 1 gets no title.
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                StampPanel stampPanel = new StampPanel();
                Bundle standardArgs = new Bundle();
                // The appearance array travels in the arguments bundle under
                // standard_stamp_appearances, while the listener is set directly on the field.
                standardArgs.putParcelableArray("standard_stamp_appearances", standardAppearances);
                stampPanel.setArguments(standardArgs);
                stampPanel.stampListener = this;
                return stampPanel;
            case 1:
                CustomStampPanel customStampPanel = new CustomStampPanel();
                Bundle customArgs = new Bundle();
                customArgs.putParcelableArray("custom_stamp_appearances", customAppearances);
                customStampPanel.setArguments(customArgs);
                customStampPanel.rubberStampListener = this;
                customStampPanel.mainToolbar = mainToolbar;
                customStampPanel.secondaryToolbar = secondaryToolbar;
                // setupToolbars is called only after both toolbar fields have been assigned.
                customStampPanel.setupToolbars();
                customStampPanel.pageIndex = pageIndex;
                return customStampPanel;
        }
        // Positions outside 0 and 1 produce no fragment.
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The base class runs first so it can update the old and new fragments' menu visibility
        // before the setup below.
        super.setPrimaryItem(container, position, object);
        Fragment fragment = (Fragment) object;
        // Comparing by reference skips repeated calls for the same page, so the toolbars are reset
        // only when the primary fragment actually changes.
        if (primaryFragment != fragment) {
            primaryFragment = fragment;

            if (primaryFragment instanceof StampPanel) {
                ((StampPanel) primaryFragment).stampListener = this;
                // The main toolbar's edit action is hidden while the standard page is primary.
                mainToolbar.getMenu().findItem(R.id.controls_action_edit).setVisible(false);
            }

            // A restored custom panel lacks the fields set in getItem, so the listener and
            // toolbars are assigned again here before setupToolbars.
            if (primaryFragment instanceof CustomStampPanel) {
                CustomStampPanel customStampPanel = (CustomStampPanel) primaryFragment;
                customStampPanel.rubberStampListener = this;
                customStampPanel.mainToolbar = mainToolbar;
                customStampPanel.secondaryToolbar = secondaryToolbar;
                customStampPanel.setupToolbars();
            }

            // Every page change ends with the main toolbar shown and the secondary one gone,
            // whatever setupToolbars did just before.
            mainToolbar.setVisibility(View.VISIBLE);
            secondaryToolbar.setVisibility(View.GONE);
        }
    }
}
