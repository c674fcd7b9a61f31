/*
 * Holds the eleven colors used to paint the annotation toolbar and builds them from the current
 * theme. fromContext reads each color from the AnnotationToolbarTheme styleable. With no
 * AttributeSet, Android takes values from the style named by the pt_annotation_toolbar_style theme
 * attribute, or from PTAnnotationToolbarTheme when that attribute is unset. A color resource is
 * the fallback when neither supplies a value. Most fields are final; dividerColor and
 * backgroundColorCompact can still be reassigned after construction.
 */
package annotation.toolbar;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.soldebex.pdf.tools.R;

public final class AnnotationToolbarTheme {

    @ColorInt
    public final int backgroundColor;
    @ColorInt
    public final int backgroundColorSecondary;
    @ColorInt
    public final int iconColor;
    @ColorInt
    public final int selectedBackgroundColor;
    @ColorInt
    public final int disabledIconColor;
    @ColorInt
    public final int selectedIconColor;
    @ColorInt
    public final int highlightedIconColor;
    @ColorInt
    public final int presetTextColor;

    @ColorInt
    public final int textColor;

    /**
     * Unlike the colors above, this field and backgroundColorCompact are not final, so they can be
     * changed on an existing theme object.
     */
    @ColorInt
    public int dividerColor;
    @ColorInt
    public int backgroundColorCompact;

    /**
     * Stores each packed ARGB int exactly as given, with no checks, in the same order as the field
     * declarations.
     */
    public AnnotationToolbarTheme(
            @ColorInt int backgroundColor,
            @ColorInt int backgroundColorSecondary,
            @ColorInt int iconColor,
            @ColorInt int selectedBackgroundColor,
            @ColorInt int disabledIconColor,
            @ColorInt int selectedIconColor,
            @ColorInt int highlightedIconColor,
            @ColorInt int presetTextColor,
            @ColorInt int textColor,
            @ColorInt int dividerColor,
            @ColorInt int backgroundColorCompact
    ) {
        this.backgroundColor = backgroundColor;
        this.backgroundColorSecondary = backgroundColorSecondary;
        this.iconColor = iconColor;
        this.selectedBackgroundColor = selectedBackgroundColor;
        this.disabledIconColor = disabledIconColor;
        this.selectedIconColor = selectedIconColor;
        this.highlightedIconColor = highlightedIconColor;
        this.presetTextColor = presetTextColor;
        this.textColor = textColor;
        this.dividerColor = dividerColor;
        this.backgroundColorCompact = backgroundColorCompact;
    }

    @NonNull
    public static AnnotationToolbarTheme fromContext(Context context) {
        // Passing null as the AttributeSet means only the theme attribute and the default style
        // feed the TypedArray; no XML view attributes take part.
        TypedArray ta = context.obtainStyledAttributes(null,
                R.styleable.AnnotationToolbarTheme,
                R.attr.pt_annotation_toolbar_style,
                R.style.PTAnnotationToolbarTheme);
        // Each read supplies a resource color as its default, so every field ends up with a value
        // even if the theme defines none of these attributes.
        @ColorInt int backgroundColor = ta.getColor(R.styleable.AnnotationToolbarTheme_colorBackground,
                context.getResources().getColor(R.color.annot_toolbar_background_primary));
        @ColorInt int backgroundColorSecondary = ta.getColor(R.styleable.AnnotationToolbarTheme_colorBackgroundSecondary,
                context.getResources().getColor(R.color.annot_toolbar_background_secondary));
        @ColorInt int iconColor = ta.getColor(R.styleable.AnnotationToolbarTheme_iconColor,
                context.getResources().getColor(R.color.annot_toolbar_icon));
        @ColorInt int selectedBackgroundColor = ta.getColor(R.styleable.AnnotationToolbarTheme_selectedBackgroundColor,
                context.getResources().getColor(R.color.annot_toolbar_selected_background));
        @ColorInt int disabledIconColor = ta.getColor(R.styleable.AnnotationToolbarTheme_disabledIconColor,
                context.getResources().getColor(R.color.annot_toolbar_disabled_icon));
        @ColorInt int selectedIconColor = ta.getColor(R.styleable.AnnotationToolbarTheme_selectedIconColor,
                context.getResources().getColor(R.color.annot_toolbar_selected_icon));
        @ColorInt int highlightedIconColor = ta.getColor(R.styleable.AnnotationToolbarTheme_highlightedIconColor,
                context.getResources().getColor(R.color.annot_toolbar_accent_icon));
        @ColorInt int presetTextColor = ta.getColor(R.styleable.AnnotationToolbarTheme_presetTextColor,
                context.getResources().getColor(R.color.annot_toolbar_preset_text));
        @ColorInt int textColor = ta.getColor(R.styleable.AnnotationToolbarTheme_textColor,
                context.getResources().getColor(R.color.annot_toolbar_text));
        @ColorInt int dividerColor = ta.getColor(R.styleable.AnnotationToolbarTheme_dividerColor,
                context.getResources().getColor(R.color.annot_toolbar_divider));
        @ColorInt int backgroundColorCompact = ta.getColor(R.styleable.AnnotationToolbarTheme_backgroundColorCompact,
                context.getResources().getColor(R.color.annot_toolbar_background_compact));
        // Recycling happens only after all eleven reads, because a recycled TypedArray must not be
        // read again.
        ta.recycle();

        return new AnnotationToolbarTheme(backgroundColor, backgroundColorSecondary, iconColor, selectedBackgroundColor,
                disabledIconColor, selectedIconColor, highlightedIconColor, presetTextColor, textColor, dividerColor, backgroundColorCompact);
    }
}
