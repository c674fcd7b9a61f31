package app.jalteza

import j2.b_2

class DetailsSection(
    private val listener: (Int) -> Unit
) : (b_2.c_2) -> Unit {

    /**
     * DetailsItem sets d to R.string.details and e to icon_details.
     */
    override fun invoke(section: b_2.c_2) {
        section.a(DetailsItem(listener))
    }
}
