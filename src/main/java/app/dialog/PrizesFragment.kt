/*
 * Shows a fixed list of prizes handed in through fragment arguments, with no download and no
 * pull-to-refresh. newInstance packs the won flag and the list into a Bundle, and onCreate unpacks
 * them into fields. onViewCreated builds the recycler view with Item_Prizes_Adapter from both
 * values. prizes is lateinit and only assigned from the arguments, so the fragment needs to be
 * created through newInstance.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.Item_Prizes_Adapter
import app.data.Article
import app.util.isTablet
import com.soltelio.dospinos.R
import kotlinx.android.synthetic.main.frag_list.*
import java.util.ArrayList

class PrizesFragment : Fragment() {

    /**
     * Stays false when there are no arguments; it is passed unchanged to the adapter to decide how
     * each prize is shown.
     */
    var won: Boolean = false
    lateinit var prizes: ArrayList<Article>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            won = it.getBoolean("won")
            // The cast is unchecked, so the Bundle entry must hold an ArrayList of Article, as
            // newInstance puts it.
            prizes = it.getSerializable("prizes") as ArrayList<Article>
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.frag_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        /* Setup the recycler view */
        with(view) {
            list_rview.setHasFixedSize(true)

            /* Set the layout manager */
            activity!!.let {
                if(isTablet(it)) {
                    // Tablets get a three-column grid; other devices get a single vertical list.
                    list_rview.layoutManager = GridLayoutManager(it, 3)
                } else {
                    list_rview.layoutManager = LinearLayoutManager(it)
                }

                /* Load the animation */
                list_rview.layoutAnimation = AnimationUtils.loadLayoutAnimation(it, R.anim.layout_animation_fall_down)

                /* There's no need to refresh */
                list_srl.isEnabled = false

                /* Set the adapter */
                prizes.let {prizes ->
                    list_rview.adapter = Item_Prizes_Adapter(it, prizes, won)
                    // In the adapter line above, `it` is still the activity from the outer let,
                    // because the inner lambda names its own parameter prizes.
                    list_rview.scheduleLayoutAnimation()
                }
            }

            list_pbar.stopSpinning()
            // Nothing is loaded, so the spinner is stopped and taken out of the layout with GONE
            // rather than just hidden.
            list_pbar.visibility = View.GONE

            /* Show the no items view when there are no prizes */
            if (prizes.isEmpty()) {
                // The no-elements view is only ever made visible here; with prizes it keeps the
                // layout's own visibility.
                list_no_elements.visibility = View.VISIBLE
            }

        }

    }

    companion object {
        /**
         * The Bundle keys "won" and "prizes" must match the ones read in onCreate.
         */
        @JvmStatic
        fun newInstance(won: Boolean, prizes: ArrayList<Article>) =
                PrizesFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("won", won)
                        putSerializable("prizes", prizes)
                    }
                }
    }
}
