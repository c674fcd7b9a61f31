package app.html;

import java.util.Stack;

import app.markup.HtmlParser;

public final class HtmlListTagHandler implements HtmlParser.TagHandler {
    static {
        new Stack<>();
    }

    /**
     * Throws NullPointerException for a null tag. For any other tag it returns without changing
     * state.
     */
    public final void handleListTag(boolean opening, String tag) {
        if (opening) {
            if (!tag.equalsIgnoreCase("ol") && !tag.equalsIgnoreCase("li")) {
                tag.equalsIgnoreCase("ul");
            }
        } else if (!tag.equalsIgnoreCase("ol") && !tag.equalsIgnoreCase("li")) {
            tag.equalsIgnoreCase("ul");
        }
    }
}
