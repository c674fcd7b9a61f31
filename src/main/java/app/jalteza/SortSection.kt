/*
 * Section wrapper that adds one SortItem, passing the context and listener on unchanged.
 */
package app.jalteza

import android.content.Context
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

class SortSection(
    private val context: Context,
    private val listener: (Int) -> Unit
) : (MaterialPopupMenuBuilder.SectionHolder) -> Unit {

    override fun invoke(section: MaterialPopupMenuBuilder.SectionHolder) {
        section.item(SortItem(context, listener))
    }
}
