package app.jalteza

import android.content.Context
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

class SaveSection(
    private val context: Context,
    private val listener: (Int) -> Unit
) : (MaterialPopupMenuBuilder.SectionHolder) -> Unit {

    override fun invoke(section: MaterialPopupMenuBuilder.SectionHolder) {
        // The context is passed on only to resolve background_private for iconColor.
        section.item(SaveItem(context, listener))
    }
}
