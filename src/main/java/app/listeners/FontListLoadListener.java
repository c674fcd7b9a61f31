package app.listeners;

import app.annotation.FontAdapter;
import app.saf.FontStyle;

import com.soldebex.pdf.controls.AnnotStyleView;
import com.soldebex.pdf.tools.R;

import font.FontLoader;

import java.util.ArrayList;

public final class FontListLoadListener implements FontLoader.Callback {
    public final AnnotStyleView styleView;

    public FontListLoadListener(AnnotStyleView view) {
        styleView = view;
    }

    @Override
    public final void onFontsLoaded(ArrayList<FontStyle> fontList) {
        // The prompt goes in at index 0, so it is the first item. The caller's list is changed,
        // and setFonts receives it with the prompt.
        fontList.add(0, new FontStyle(styleView.getContext().getString(R.string.free_text_fonts_prompt), "", "", ""));

        FontAdapter adapter = styleView.fontAdapter;
        if (adapter.fonts == null) {
            adapter.fonts = new ArrayList<>();
        }
        // The existing list is refilled rather than replaced.
        adapter.fonts.clear();
        adapter.fonts.addAll(fontList);
        adapter.notifyDataSetChanged();

        if (AnnotStyleView.getStyleHolder(styleView) != null && AnnotStyleView.getStyleHolder(styleView).style != null) {
            styleView.showFont();
        }

        AnnotStyleView.setFonts(styleView, fontList);
    }
}
