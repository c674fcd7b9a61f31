package app.jalteza

import android.content.Context
import j2.b_2

class SortItem(
    private val context: Context,
    private val listener: (Int) -> Unit
) : (b_2.b_3) -> Unit {

    override fun invoke(item: b_2.b_3) {
        item.d = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.sort
        item.e = libreoffice.reader.odt.document.reader.odt.file.reader.R.drawable.ic_sort_by
        item.f = context.resources.getColor(libreoffice.reader.odt.document.reader.odt.file.reader.R.color.background_private)
        item.g = true
        // Stored SortSection reports R.string.sort when invoked without an argument, the same
        // string assigned to d.
        item.a_5 = SortSection(listener)
    }
}
