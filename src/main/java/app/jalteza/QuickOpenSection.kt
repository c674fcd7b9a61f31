package app.jalteza

import j2.b_2

// As a section it adds the quick-open item; as that item's callback it reports R.string.quick_open.
class QuickOpenSection(
    private val listener: (Int) -> Unit
) : (b_2.c_2) -> Unit, () -> Unit {

    override fun invoke(section: b_2.c_2) {
        // Each ShareItem gets this same listener, so every nested level reports to one receiver.
        section.a(ShareItem(listener))
    }

    override fun invoke() {
        val str = libreoffice.reader.odt.document.reader.odt.file.reader.R.string.quick_open
        listener(str)
    }
}
