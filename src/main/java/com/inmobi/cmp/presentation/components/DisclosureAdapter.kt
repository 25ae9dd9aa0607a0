/*
 * Shows a fixed list of DisclosureInfo entries in a RecyclerView, inflating one
 * list_item_disclosure row per entry and handing each entry to its holder's bind by position.
 */
package com.inmobi.cmp.presentation.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.cmp.R

/**
 * The list is set once at construction; with the default empty list the adapter shows no rows.
 */
internal class DisclosureAdapter(
    private val disclosures: List<DisclosureInfo> = emptyList()
) : RecyclerView.Adapter<DisclosureViewHolder>() {

    override fun onBindViewHolder(holder: DisclosureViewHolder, position: Int) {
        holder.bind(disclosures[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DisclosureViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.list_item_disclosure,
            parent,
            false
        )
        return DisclosureViewHolder(view)
    }

    override fun getItemCount(): Int {
        return disclosures.size
    }
}
