package app.jalteza

import j2.b_2

class DetailsItem(
    private val listener: (Int) -> Unit
) : (b_2.b_3) -> Unit {

    override fun invoke(item: b_2.b_3) {
        item.d = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.details
        item.e = libreoffice.reader.odt.document.reader.odt.file.reader.R.drawable.icon_details
        // Stored ShortcutItem reports R.string.details when invoked bare, matching d above.
        item.a_5 = ShortcutItem(listener)
    }
}
