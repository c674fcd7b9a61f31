/*
 * Turns taps on the reflow view's text-markup menu items into a JavaScript request that adds an
 * annotation. A tap is handled only when the item passes PreviewWebView.isAnnotMenuItem,
 * ClickGuard is not blocking and the web view has a reflow callback. The item id is mapped to an
 * annotation type. The tool preferences then supply that type's colour and opacity, which go to
 * evaluateJavascript as JSON before the tap is tracked.
 */
package app.annotation;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;

import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.tools.Tool;
import com.soldebex.pdf.tools.ToolManager;

import org.json.JSONObject;

import app.listeners.ReflowAnnotTarget;
import app.toolprefs.ToolPreferences;
import app.log.SpecialEffectsUtils;

public final class ReflowMenuListener implements MenuItem.OnMenuItemClickListener {
    public final PreviewWebView webView;

    public ReflowMenuListener(PreviewWebView webView) {
        this.webView = webView;
    }

    /**
     * Returns true only when an annotation request was sent. Any other item, or a tap while
     * blocked or without a callback, is reported as not handled.
     */
    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem item) {
        if (PreviewWebView.isAnnotMenuItem(item)) {
            if (!ClickGuard.isBlocked()) {
                PreviewWebView.ReflowCallback reflowCallback = webView.reflowCallback;
                if (reflowCallback != null) {
                    // The callback must be a ReflowAnnotTarget; any other implementation makes
                    // this cast throw ClassCastException.
                    ReflowAnnotTarget target = (ReflowAnnotTarget) reflowCallback;
                    // annotation type of the chosen text markup item, 28 for any other item
                    int annotType;
                    if (item.getItemId() == R.id.qm_highlight) {
                        annotType = 8;
                    } else if (item.getItemId() == R.id.qm_underline) {
                        annotType = 9;
                    } else if (item.getItemId() == R.id.qm_strikeout) {
                        annotType = 11;
                    } else if (item.getItemId() == R.id.qm_squiggly) {
                        annotType = 10;
                    } else {
                        annotType = 28;
                    }
                    if (annotType != 28) {
                        com.soldebex.pdf.controls.ReflowControl fragment = target.fragment;
                        Context context = fragment.context;
                        String annotStyle;
                        if (context != null) {
                            try {
                                SharedPreferences toolPreferences = Tool.getToolPreferences(context);
                                // Colour and opacity are read with keys built from annotType and
                                // an empty suffix, and fall back to the type's defaults when
                                // unset.
                                int color = toolPreferences.getInt(ToolPreferences.getInstance().colorKey(annotType, ""), ToolPreferences.getInstance().defaultColor(annotType, fragment.context));
                                float opacity = toolPreferences.getFloat(ToolPreferences.getInstance().opacityKey(annotType, ""), ToolPreferences.getInstance().defaultOpacity(annotType, fragment.context));
                                JSONObject json = new JSONObject();
                                json.put("color", FileUtils.colorToHex(color));
                                json.put("opacity", opacity);
                                ToolManager toolManager = fragment.toolManager;
                                if (toolManager != null) {
                                    // Without a ToolManager, the style JSON has no uniqueID field.
                                    json.put("uniqueID", toolManager.generateKey());
                                }
                                annotStyle = json.toString();
                            } catch (Exception e) {
                                annotStyle = null;
                            }
                        } else {
                            annotStyle = null;
                        }
                        // The script passes the type, target.annotId and the style to
                        // ReflowJS.addAnnot; a null style is appended as the text null.
                        webView.evaluateJavascript(SpecialEffectsUtils.buildWithInt("javascript:ReflowJS.addAnnot(", annotType, ", ").append(target.annotId)
                                .append(", ").append(annotStyle).append(");").toString(), null);
                        EventTracker.track(2, Analytics.getInstance().getEventName(item.getItemId(), null), null);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
