/*
 * Text view that takes its line height from its text appearance, unless the theme turns off
 * textAppearanceLineHeightEnabled. At construction the appearance's line height is applied only
 * when the view's own attributes and default style set none, and setTextAppearance applies it on
 * every later change. applyLineHeightStyle does the lookup for both paths.
 */
package app.text;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import com.soldebex.pdf.tools.R;

public final class LineHeightTextView extends AppCompatTextView {

  public LineHeightTextView(Context context, AttributeSet attrs)
  {
    super(MaterialThemeOverlay.wrap(context, attrs, android.R.attr.textViewStyle, 0), attrs, android.R.attr.textViewStyle);
    // From here on the overlay-wrapped context is used, so the lookups below see the themes the
    // overlay applied.
    context = getContext();

    boolean enabled = MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true);
    if(!enabled)
    {
      return;
    }

    Resources.Theme theme = context.getTheme();

    TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.MaterialTextView, android.R.attr.textViewStyle, 0);
    int lineHeightAttr = -1;
    // styleable indices of the line height attributes
    int[] lineHeightAttrs = new int[] { R.styleable.MaterialTextView_android_lineHeight, R.styleable.MaterialTextView_lineHeight };
    // android:lineHeight is tried first. The app lineHeight is read only if that lookup returns
    // -1, which means unset.
    for (int i = 0, len = lineHeightAttrs.length; i < len && lineHeightAttr < 0; i++)
    {
      lineHeightAttr = MaterialResources.getDimensionPixelSize(context, a, lineHeightAttrs[i], -1);
    }
    a.recycle();
    // An explicit line height on the view wins, so the text appearance is not consulted.
    if (lineHeightAttr != -1) {
      return;
    }

    a = theme.obtainStyledAttributes(attrs, R.styleable.MaterialTextView, android.R.attr.textViewStyle, 0);
    int lineHeightTextAppearance = a.getResourceId(R.styleable.MaterialTextView_android_textAppearance, -1);
    a.recycle();
    if (lineHeightTextAppearance != -1) {
      applyLineHeightStyle(lineHeightTextAppearance, theme);
    }
  }

  public final void applyLineHeightStyle(int id, Resources.Theme theme)
  {
    TypedArray a = theme.obtainStyledAttributes(id, R.styleable.MaterialTextView);
    int lineHeight = -1;
    Context context = getContext();
    // styleable indices of the line height attributes
    int[] attrs = new int[] { R.styleable.MaterialTextView_android_lineHeight, R.styleable.MaterialTextView_lineHeight };
    for (int i = 0, len = attrs.length; i < len && lineHeight < 0; i++) {
      lineHeight = MaterialResources.getDimensionPixelSize(context, a, attrs[i], -1);
    }

    a.recycle();

    // -1 means neither attribute was found, and the current line height is left unchanged.
    if (lineHeight >= 0) {
      setLineHeight(lineHeight);
    }
  }

  @Override
  public final void setTextAppearance(Context context, int resid)
  {
    // The super call runs first, and the line height lookup then applies the appearance's line
    // height on top of it.
    super.setTextAppearance(context, resid);

    boolean enabled = MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true);
    if(!enabled)
    {
      return;
    }
    applyLineHeightStyle(resid, context.getTheme());
  }

}
