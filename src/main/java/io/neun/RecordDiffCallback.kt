package io.neun

import androidx.recyclerview.widget.DiffUtil

/**
 * Rows are the same test when their ids match, and unchanged when the records are equal.
 */
class RecordDiffCallback : DiffUtil.ItemCallback<LocationRecord?>() {
    override fun areItemsTheSame(oldItem: LocationRecord, newItem: LocationRecord) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: LocationRecord, newItem: LocationRecord) = oldItem == newItem
}
