/*
 * Shows a list of items of any type as item_content cards in a RecyclerView. Each subclass
 * supplies an item's title, image URL, optional subtitle and click listener, and onBindViewHolder
 * reads them again for each row it binds. The ViewHolder finds the three views once per inflated
 * card, so binding only sets text, visibility, the Glide load and the listener. A null items list
 * shows as an empty list.
 */
package app.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.soltelio.dospinos.R

/**
 * Shared list of the content tabs (recipes, tips, ingredients, workouts): one item_content card
 * per item, whose click opens the item's detail screen.
 */
abstract class ContentAdapter<T>(val activity: Activity, val items: ArrayList<T>?) :
    RecyclerView.Adapter<ContentAdapter<T>.ViewHolder>() {

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_content, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // items is non-null here because a null list makes getItemCount report zero rows, so no
        // row is ever bound.
        val item = items!![position]
        holder.titleText.text = titleOf(item)
        val subtitle = subtitleOf(item)
        holder.subtitleText.text = subtitle
        // Cards are recycled, so visibility is set on every bind. A null subtitle, which is the
        // default, hides the line that an earlier item may have shown.
        holder.subtitleText.visibility = if (subtitle == null) View.GONE else View.VISIBLE
        Glide.with(activity).load(imageOf(item)).into(holder.image)
        holder.itemView.setOnClickListener(clickListener(item))
    }

    abstract fun titleOf(item: T): String?
    abstract fun imageOf(item: T): String?
    open fun subtitleOf(item: T): String? = null
    abstract fun clickListener(item: T): View.OnClickListener

    /**
     * Inner class, so its type is tied to this adapter's own ContentAdapter<T>.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: AppCompatTextView = view.findViewById(R.id.item_content_txt_title)
        val subtitleText: AppCompatTextView = view.findViewById(R.id.item_content_txt_subtitle)
        val image: ImageView = view.findViewById(R.id.item_content_img)
    }
}
