/*
 * Builds the tutorial's ViewPager pages from two parallel string arrays. titles sets the page
 * count and texts is read at the same index, so texts needs at least as many entries as titles.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.PagerAdapter
import com.soltelio.dospinos.R

/**
 * The tutorial pages: one page per entry of the how_it_works_titles/texts arrays (six; the click
 * listener treats page 5 as the last).
 */
class HowItWorksPagerAdapter(private val context: Context) : PagerAdapter() {

    private val titles = context.resources.getStringArray(R.array.how_it_works_titles)
    private val texts = context.resources.getStringArray(R.array.how_it_works_texts)

    override fun getCount(): Int = titles.size

    /**
     * instantiateItem returns the page view itself as the key object, so an identity check matches
     * page and key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LayoutInflater.from(context).inflate(R.layout.page_how_it_works, container, false)
        page.findViewById<AppCompatTextView>(R.id.page_how_it_works_txt_title).text = titles[position]
        page.findViewById<AppCompatTextView>(R.id.page_how_it_works_txt_text).text = texts[position]
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The key is the view added in instantiateItem, so the cast holds.
        container.removeView(obj as View)
    }
}
