/*
 * Shows a disclosure's name and, below it, its other fields one per line.
 */
package com.inmobi.cmp.presentation.components

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.cmp.R

/** A row of a vendor's device storage disclosures. */
internal class DisclosureViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val name: TextView = view.findViewById(R.id.tv_disclosure_name)
    private val details: TextView = view.findViewById(R.id.tv_disclosure_details)

    fun bind(disclosure: DisclosureInfo) {
        name.text = disclosure.name
        // Empty fields are filtered out before joining, so no blank lines appear between the rest.
        details.text = listOf(disclosure.type, disclosure.maxAge, disclosure.domain, disclosure.purposes)
            .filter { it.isNotEmpty() }.joinToString("\n")
    }
}
