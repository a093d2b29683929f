/*
 * Shows prize articles as cards with a title, an image and an availability label, using a profile
 * layout. Card and image sizes come from the screen height rather than its width. Every row has
 * one view type, and the holder fixes those sizes once when it is created. Binding fills in the
 * title, starts a Glide load that requests a thumbnail, and styles the row from the won flag,
 * which applies to the whole list.
 */
package app.adapters

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.util.getScreenHeight
import app.data.Article
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.soltelio.dospinos.R

class Item_Prizes_Tablet_Profile_Adapter(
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
            val build: RequestBuilder<Drawable> =
                Glide.with(act).load(prize.url)
            // Asks for a thumbnail at 0.7 of the full size on the same builder, before into starts
            // the load.
            build.thumbnail(0.7f)
            build.into(holder.image)
            // Won prizes get a raised card and no label, while other prizes show the label.
            // Visibility is set on both paths because holders are reused for other positions.
            if (won) {
                holder.cardView.cardElevation = 2f
                holder.availableText.visibility = View.GONE
            } else {
                holder.availableText.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(act)
            .inflate(R.layout.item_prize_profile, parent, false)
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
            // Card and image are sized relative to the screen
            val width = getScreenHeight(act) / 1.5
            cardView.layoutParams.width = width.toInt()
            val w = getScreenHeight(act) / 4
            image.layoutParams.width = w
            image.layoutParams.height = w
        }
    }

}
