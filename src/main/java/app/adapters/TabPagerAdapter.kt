package app.adapters

import app.data.Prize
import b.l.a.E
import b.l.a.w

class TabPagerAdapter(fragmentManager: w) :
    E(fragmentManager) {
    /**
     * The page count is fixed at two, matching the two prize lists.
     */
    override fun a(): Int {
        return 2
    }

    var firstPageItems: ArrayList<Prize>? = null
    var secondPageItems: ArrayList<Prize>? = null
}
