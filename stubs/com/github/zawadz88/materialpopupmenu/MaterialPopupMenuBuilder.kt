// Stand-in for the Kotlin popup-menu builder library (not served here): builds sections of items and shows them in a platform PopupMenu.
package com.github.zawadz88.materialpopupmenu

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.PopupMenu

fun popupMenu(init: MaterialPopupMenuBuilder.() -> Unit): MaterialPopupMenu {
    val builder = MaterialPopupMenuBuilder()
    builder.init()
    return builder.build()
}

class MaterialPopupMenuBuilder {
    var dropdownGravity: Int = 0
    private val sections = ArrayList<SectionHolder>()

    fun section(init: SectionHolder.() -> Unit) {
        val section = SectionHolder()
        section.init()
        sections.add(section)
    }

    fun build(): MaterialPopupMenu = MaterialPopupMenu(dropdownGravity, sections.map { it.items })

    class SectionHolder {
        internal val items = ArrayList<ItemHolder>()

        fun item(init: ItemHolder.() -> Unit) {
            val item = ItemHolder()
            item.init()
            items.add(item)
        }
    }

    class ItemHolder {
        var labelRes: Int = 0
        var icon: Int = 0
        var iconColor: Int = 0
        var hasNestedItems: Boolean = false
        var callback: () -> Unit = {}
    }
}

class MaterialPopupMenu(private val dropdownGravity: Int, private val sections: List<List<MaterialPopupMenuBuilder.ItemHolder>>) {

    /**
     * Uses a platform PopupMenu instead of the library's own styled popup and ignores iconColor
     * and hasNestedItems. Item ids are running indexes, which the click listener uses to pick the
     * callback.
     */
    fun show(context: Context, anchor: View) {
        val popup = PopupMenu(context, anchor, dropdownGravity)
        if (Build.VERSION.SDK_INT >= 28) popup.menu.setGroupDividerEnabled(true)
        val callbacks = ArrayList<() -> Unit>()
        sections.forEachIndexed { group, items ->
            for (item in items) {
                val menuItem = popup.menu.add(group, callbacks.size, callbacks.size, item.labelRes)
                if (item.icon != 0) menuItem.setIcon(item.icon)
                callbacks.add(item.callback)
            }
        }
        popup.setOnMenuItemClickListener { menuItem ->
            callbacks[menuItem.itemId]()
            true
        }
        popup.show()
    }
}
