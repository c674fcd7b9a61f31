/*
 * Shows WebView find-in-page progress in two labels: a localised matches caption followed by the
 * total count, and the current position as a fraction such as 3/12. The WebView may call
 * onFindResultReceived several times during one search as counting advances, and each call
 * rewrites both labels.
 */
package editor.ui;

import android.content.Context;
import android.content.res.Resources;
import android.webkit.WebView;
import android.widget.TextView;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

    public final class FindResultListener implements WebView.FindListener {
  public final TextView matchesLabel;
  public final Context  context;
  public final TextView positionLabel;

  public FindResultListener(
         TextView matchesLabel,
         Context  context,
         TextView positionLabel) {
    this.matchesLabel=matchesLabel;
    this.context=context;
    this.positionLabel=positionLabel;
  }

  public final void onFindResultReceived(int activeMatchOrdinal,
                                         int numberOfMatches,
                                         boolean isDoneCounting)
  {
    TextView    matchesView      =matchesLabel;
    Resources   resources=context
            .getResources();
    int         matchesResId  =R
            .string
            .matches;
    String      matchesText=resources
            .
            getString(matchesResId);
    StringBuilder sb=new StringBuilder();

    sb.append(matchesText);
    sb.append(" ");
    sb.append(numberOfMatches);

    matchesView.setText(sb
            .toString());

    TextView   positionView    =positionLabel;
    StringBuilder  positionBuilder=new
            StringBuilder();

    // activeMatchOrdinal is zero-based, so ordinal 2 of 12 matches is shown as 3/12.
    positionBuilder.append(activeMatchOrdinal
                   +1);
    positionBuilder.append("/");
    positionBuilder.append(numberOfMatches);

    String positionText=positionBuilder.toString();

    positionView.setText(positionText);

    // With no matches the position label is blanked, while the count label still reads 0.
    if (numberOfMatches==0) {
      positionLabel.setText("");
    }
  }
}
