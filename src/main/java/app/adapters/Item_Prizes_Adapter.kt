/*
 * Shows prize articles in a RecyclerView as cards, each with a title, an image loaded by Glide and
 * an availability label. Every row uses one view type and one layout. The holder sizes the image
 * from the screen width once, when it is created. Binding then fills in the text and image and
 * applies the won or available styling. The won flag is set for the whole adapter, so every row
 * gets the same styling.
 */
package app.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.util.getScreenWidth
import app.util.isTablet
import app.data.Article
import com.bumptech.glide.Glide
import com.soltelio.dospinos.R

class Item_Prizes_Adapter(
    val act: Activity,
    val items: ArrayList<Article>?,
    val won: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val TYPE_ITEM = 1

    override fun getItemCount(): Int {
        return items!!.size
    }

    override fun getItemViewType(position: Int): Int {
        return TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val prize = items!![position]
        if (holder is ViewHolder) {
            holder.nameText.text = prize.title
            Glide.with(act).load(prize.url).into(holder.image)
            // The label's visibility is set in both branches because a recycled holder keeps
            // whatever state the row it last showed left behind.
            if (won) {
                holder.cardView.cardElevation = 2f
                holder.availableText.visibility = View.GONE
            } else {
                holder.availableText.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(act).inflate(R.layout.item_prize, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var cardView: CardView
        var nameText: AppCompatTextView
        var availableText: AppCompatTextView
        var image: ImageView

        init {
            cardView = itemView.findViewById(R.id.item_prize_card)
            val layout = itemView.findViewById<LinearLayout>(R.id.item_prize_layout)
            nameText = itemView.findViewById(R.id.item_prize_txt_name)
            availableText = itemView.findViewById(R.id.item_prize_txt_available)
            image = itemView.findViewById(R.id.item_prize_img)
            val width = getScreenWidth(act) / 4
            // For example, a phone screen 1080 pixels wide gives a 270 by 270 image. On a tablet,
            // a width of 1200 gives a height of 200 and a width of 133, since 200 / 1.5 is cut
            // down to a whole number.
            if (isTablet(act)) {
                // On tablets the image is smaller and narrower than it is tall
                val height = getScreenWidth(act) / 6
                image.layoutParams.width = (height / 1.5).toInt()
                image.layoutParams.height = height
            } else {
                image.layoutParams.width = width
                image.layoutParams.height = width
            }
        }
    }

}
