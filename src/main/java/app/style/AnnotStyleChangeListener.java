/*
 * Listener attached to an annotation style dialog for one list position of the presenter's binder.
 * Each handled callback ignores the value it is given, reads the dialog's whole edited style
 * instead and rebinds it through presenter.binder.
 */
package app.style;

import app.saf.AnnotStyle;
import app.saf.BorderStyle;
import app.saf.FontStyle;
import app.saf.LineEndStyle;
import app.saf.LineStyle;
import app.saf.RulerProperty;

import com.soldebex.pdf.controls.AnnotStyleDialogFragment;

/**
 * Rebinds the item at itemIndex to the value from styleDialog.getEditedStyle() only when fill, stroke or text
 * colour, or thickness change; every other style change is ignored here.
 */
public final class AnnotStyleChangeListener implements AnnotStyle.AnnotStyleListener {

  /**
   * Only its binder is used, to push the edited style.
   */
  public final StylePresenter presenter;

  public final AnnotStyleDialogFragment styleDialog;

  /**
   * Position in the binder that every rebind targets; it stays fixed for the life of this
   * listener.
   */
  public final int itemIndex;

  public AnnotStyleChangeListener(StylePresenter presenter, AnnotStyleDialogFragment styleDialog, int itemIndex)
  {
    this.presenter = presenter;
    this.styleDialog = styleDialog;
    this.itemIndex = itemIndex;
  }

  @Override
  public final void onChangeAnnotBorderStyle(BorderStyle border) {}

  @Override
  public final void onChangeAnnotFillColor(int color) {
    // The color argument is not used; what gets bound is whatever getEditedStyle returns at this
    // moment.
    presenter.binder.bind(itemIndex, styleDialog.getEditedStyle());
  }

  @Override
  public final void onChangeAnnotFont(FontStyle font) {}

  @Override
  public final void onChangeAnnotIcon(String icon) {}

  @Override
  public final void onChangeAnnotLineEndStyle(LineEndStyle lineEnd) {}

  @Override
  public final void onChangeAnnotLineStartStyle(LineEndStyle lineStart) {}

  @Override
  public final void onChangeAnnotLineStyle(LineStyle line) {}

  /**
   * Opacity changes trigger no rebind, including the final one where finish is true.
   */
  @Override
  public final void onChangeAnnotOpacity(float opacity, boolean finish) {}

  @Override
  public final void onChangeAnnotStrokeColor(int color) {
    presenter.binder.bind(itemIndex, styleDialog.getEditedStyle());
  }

  @Override
  public final void onChangeAnnotTextColor(int color) {
    presenter.binder.bind(itemIndex, styleDialog.getEditedStyle());
  }

  @Override
  public final void onChangeAnnotTextSize(float textSize, boolean finish) {}

  @Override
  public final void onChangeAnnotThickness(float thickness, boolean finish) {
    // Rebinds on every call, whether finish is true or false, so each intermediate thickness value
    // is bound.
    presenter.binder.bind(itemIndex, styleDialog.getEditedStyle());
  }

  @Override
  public final void onChangeTextAlignment(int alignment, int finish) {}

  @Override
  public final void onChangeDateFormat(String format) {}

  @Override
  public final void onChangeOverlayText(String text) {}

  @Override
  public final void onChangeRichContentEnabled(boolean enable) {}

  @Override
  public final void onChangeRulerProperty(RulerProperty rulerProp) {}

  @Override
  public final void onChangeSnapping(boolean change) {}

}
