package app.jalteza

import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

class DetailsSection(
    private val listener: (Int) -> Unit
) : (MaterialPopupMenuBuilder.SectionHolder) -> Unit {

    /**
     * DetailsItem sets labelRes to R.string.details and icon to icon_details.
     */
    override fun invoke(section: MaterialPopupMenuBuilder.SectionHolder) {
        section.item(DetailsItem(listener))
    }
}
