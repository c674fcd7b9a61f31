/*
 * A TagHandler whose handleTag only compares the tag name with ol, li and ul and discards the
 * results, leaving the Editable output unchanged for every tag.
 */
package app.html;

import android.text.Editable;
import android.text.Html;

import java.util.Stack;

import org.xml.sax.XMLReader;

public final class HtmlListTagHandler implements Html.TagHandler {
    static {
        new Stack<>();
    }

    public final void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening) {
            if (!tag.equalsIgnoreCase("ol") && !tag.equalsIgnoreCase("li")) {
                tag.equalsIgnoreCase("ul");
            }
        } else if (!tag.equalsIgnoreCase("ol") && !tag.equalsIgnoreCase("li")) {
            tag.equalsIgnoreCase("ul");
        }
    }
}
