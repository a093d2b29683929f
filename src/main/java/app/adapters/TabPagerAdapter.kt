/*
 * Supplies a pager with exactly two pages, each a prizes fragment built when requested from one of
 * the two item lists set on the adapter.
 */
package app.adapters

import app.data.Article
import app.dialog.PrizesFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TabPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager) {
    override fun getCount(): Int {
        return 2
    }

    // Page 0 is the "won" tab, page 1 the catalogue.
    override fun getItem(position: Int): Fragment =
        PrizesFragment.newInstance(position == 0, (if (position == 0) firstPageItems else secondPageItems) ?: ArrayList())

    /**
     * These lists stay null until assigned, and a page built while its list is null gets an empty
     * list instead.
     */
    var firstPageItems: ArrayList<Article>? = null
    var secondPageItems: ArrayList<Article>? = null
}
