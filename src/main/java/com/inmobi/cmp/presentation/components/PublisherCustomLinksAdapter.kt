/*
 * Lists publisher custom links in a RecyclerView, one list_publisher_link row per item showing the
 * item's label. An optional text color and font are applied to each row when given, and a row
 * whose link is non-empty opens it with an ACTION_VIEW intent started from the context passed to
 * the adapter.
 */
package com.inmobi.cmp.presentation.components

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.cmp.R
import com.inmobi.cmp.data.model.PublisherCustomLink

internal class PublisherCustomLinksAdapter(
    private val items: List<PublisherCustomLink>,
    private val context: Context,
    private val textColor: Int?,
    private val regularFont: Typeface?
) : RecyclerView.Adapter<PublisherCustomLinksAdapter.PublisherCustomLinkViewHolder>() {

    internal class PublisherCustomLinkViewHolder(
        rootView: View,
        private val regularFont: Typeface?
    ) : RecyclerView.ViewHolder(rootView) {
        private val tvPublisherLinkName: TextView = rootView.findViewById(R.id.tv_publisher_link_name)

        /**
         * Because holders are recycled, the click listener is reset on every bind: a row with an
         * empty link gets a null listener, so it cannot keep a listener left over from an earlier
         * item. Color and font are set only when non-null, so a null leaves the view's current
         * value in place.
         */
        fun bind(context: Context, item: PublisherCustomLink, textColor: Int?) {
            val linkName = tvPublisherLinkName
            linkName.text = item.label
            textColor?.let { color ->
                linkName.setTextColor(color)
            }

            regularFont?.let { font ->
                linkName.typeface = font
            }

            if (item.link.isNotEmpty()) {
                itemView.setOnClickListener {
                    val linkIntent = Intent(Intent.ACTION_VIEW)
                    linkIntent.data = Uri.parse(item.link)
                    context.startActivity(linkIntent)
                }
            } else {
                itemView.setOnClickListener(null)
            }
        }
    }

    override fun onBindViewHolder(
        holder: PublisherCustomLinkViewHolder,
        position: Int
    ) {
        holder.bind(context, items[position], textColor)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PublisherCustomLinkViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.list_publisher_link,
            parent,
            false
        )
        return PublisherCustomLinkViewHolder(view, regularFont)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
