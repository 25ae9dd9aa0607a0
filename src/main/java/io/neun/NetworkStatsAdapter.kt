/*
 * Shows LocationRecord rows in a RecyclerView, reading them straight from a LiveData list set
 * through setItems rather than from the ListAdapter's submitted list. One flag picks the layout
 * for every row. The summary holder shows the network, date and speeds, and the detail holder adds
 * ping, stability percentages and two line charts. Selection state comes from a SelectionTracker
 * keyed by record id, and a click passes the bound record to onItemClick. setItems and
 * setSelectionTracker must both be called before rows are shown, because holders are filled only
 * while a tracker is set.
 */
package io.neun

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormat
import java.util.Locale

class NetworkStatsAdapter(
    private val context: Context?,
    private val onItemClick: (LocationRecord?) -> Unit
) : androidx.recyclerview.widget.ListAdapter<LocationRecord?, RecyclerView.ViewHolder>(RecordDiffCallback()) {

    /**
     * Only a reference is held; each call reads the current value, so rows reflect whatever the
     * LiveData carries at that moment.
     */
    private var items: androidx.lifecycle.LiveData<List<LocationRecord>>? = null
    private var selectionTracker: SelectionTracker<Long>? = null
    private var detailed: Boolean = true

    init {
        // Stable ids let RecyclerView and the selection tracker keep a selection tied to a record
        // id across rebinds.
        setHasStableIds(true)
    }

    /**
     * Shared predicate that lets any row be selected, with several selected at once.
     */
    val selectionPredicate: SelectionTracker.SelectionPredicate<Long> = AlwaysSelectableObserver()

    /**
     * The Long matches the SelectionTracker's key type, so isSelected in onBindViewHolder looks up
     * the same value.
     */
    override fun getItemId(position: Int): Long {
        // The stable id is the record's id. A missing list or a null record gives -1.
        return items?.value?.get(position)?.id?.toLong() ?: -1L
    }

    fun setDetailed(detailed: Boolean) {
        this.detailed = detailed
        // Every row's view type flips at once, so the whole list is rebound and holders of the
        // other kind are created.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val record = getItem(position)
        val viewType = holder.itemViewType

        if (viewType == 0) {
            val summaryHolder = holder as SummaryViewHolder
            // With no tracker set, bind is skipped and a recycled holder keeps the previous row's
            // content; the click listener is still replaced.
            selectionTracker?.let { tracker ->
                summaryHolder.bind(record, tracker.isSelected(record?.id?.toLong()))
            }
            // The listener captures the record bound here, so a click reports this row's record
            // until the holder is bound again.
            holder.itemView.setOnClickListener {
                onItemClick(record)
            }
        } else {
            val detailHolder = holder as DetailViewHolder
            selectionTracker?.let { tracker ->
                detailHolder.bind(record, tracker.isSelected(record?.id?.toLong()))
            }
            holder.itemView.setOnClickListener {
                onItemClick(record)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == 0) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // passed so the layout params are resolved against it.
            val view = LayoutInflater
                .from(parent.context)
                .inflate(LayoutIds.summaryItem, parent, false)
            // The holder gets the adapter's context, which may be null, and not parent.context. A
            // null context skips the colors and, in the detail holder, the charts.
            return SummaryViewHolder(view, context)
        } else {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(LayoutIds.detailItem, parent, false)
            return DetailViewHolder(view, context)
        }
    }

    public override fun getItem(position: Int): LocationRecord? {
        // This overrides ListAdapter's lookup, so rows come from the LiveData value and content
        // given to submitList is not used here.
        return items?.value?.get(position)
    }

    override fun getItemCount(): Int {
        // The count is zero while no LiveData is set or while it has no value yet.
        return items?.value?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // The same type is returned for every position: 1 selects the detail layout and 0 the
        // summary layout, matching the checks in onCreateViewHolder and onBindViewHolder.
        return if (detailed) 1 else 0
    }

    fun setItems(items: androidx.lifecycle.LiveData<List<LocationRecord>>?) {
        // This does not notify, so the rows on screen change only after a later notify call.
        this.items = items
    }

    fun setSelectionTracker(selectionTracker: SelectionTracker<Long>) {
        this.selectionTracker = selectionTracker
    }

    /**
     * Allows any row, any key and both states, with multi-select on.
     */
    class AlwaysSelectableObserver : SelectionTracker.SelectionPredicate<Long>() {
        override fun canSelectMultiple(): Boolean {
            return true
        }

        override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
            return true
        }

        override fun canSetStateForKey(key: Long, nextState: Boolean): Boolean {
            return true
        }
    }

    class SummaryViewHolder(
        view: View,
        private val context: Context?
    ) : RecyclerView.ViewHolder(view) {

        /**
         * Views are looked up once per holder and reused for every record it binds.
         */
        private val background: View = view.findViewById(ViewIds.itemBackground)
        private val iconView: ImageView = view.findViewById(ViewIds.networkIcon)
        private val primaryText: TextView = view.findViewById(ViewIds.networkName)
        private val dateText: TextView = view.findViewById(ViewIds.recordDate)
        private val downloadText: TextView = view.findViewById(ViewIds.downloadSpeed)
        private val uploadText: TextView = view.findViewById(ViewIds.uploadSpeed)

        fun bind(record: LocationRecord?, isActivated: Boolean) {

            // Two decimals in the default locale, e.g. 12.345 shows as 12.35; a null record prints
            // null.
            downloadText.text = String.format("%.2f", record?.download)
            uploadText.text = String.format("%.2f", record?.upload)

            // Only wifi and cell show a name, the SSID or the carrier. Ethernet and any other
            // type, including a null record, hide the name and change only the icon.
            when {
                record?.connectionType == "wifi" -> {
                    primaryText.visibility = View.VISIBLE
                    primaryText.text = record?.ssid
                    iconView.setImageResource(DrawableIds.wifiIcon)
                }

                record?.connectionType == "cell" -> {
                    primaryText.visibility = View.VISIBLE
                    primaryText.text = record?.carrier
                    iconView.setImageResource(DrawableIds.cellIcon)
                }

                record?.connectionType == "ethernet" -> {
                    primaryText.visibility = View.GONE
                    iconView.setImageResource(DrawableIds.ethernetIcon)
                }

                else -> {
                    primaryText.visibility = View.GONE
                    iconView.setImageResource(DrawableIds.defaultNetworkIcon)
                }
            }

            // Short date and short time in the device locale; a new formatter is built on every
            // bind.
            val shortDateFormat = DateFormat.getDateTimeInstance(
                DateFormat.SHORT,
                DateFormat.SHORT,
                Locale.getDefault()
            )
            // A null date or record clears the text.
            dateText.text = record?.date?.let { shortDateFormat.format(it) }

            // Without a context, the background stays as an earlier bind left it.
            context?.let {
                // The selected color is drawn at half opacity. Alpha is reset to 1 on the other
                // branch because holders are recycled.
                if (isActivated) {
                    background.setBackgroundColor(ContextCompat.getColor(it, ColorIds.selectedItemBackground))
                    background.alpha = 0.5f
                } else {
                    background.setBackgroundColor(ContextCompat.getColor(it, ColorIds.itemBackground))
                    background.alpha = 1f
                }
            }
        }
    }

    /**
     * Adds ping, stability and chart views to the summary fields; the charts exist only when a
     * context was given.
     */
    class DetailViewHolder(
        view: View,
        private val context: Context?
    ) : RecyclerView.ViewHolder(view) {

        private val background: View = view.findViewById(ViewIds.itemBackground)
        private val iconView: ImageView = view.findViewById(ViewIds.networkIcon)
        private val primaryText: TextView = view.findViewById(ViewIds.networkName)
        private val dateText: TextView = view.findViewById(ViewIds.recordDate)
        /**
         * In this layout, pingText shows the ping in the view with the id bearing.
         */
        private val pingText: TextView = view.findViewById(ViewIds.bearing)
        private val downloadText: TextView = view.findViewById(ViewIds.downloadSpeed)
        private val uploadText: TextView = view.findViewById(ViewIds.uploadSpeed)
        private val downPercentText: TextView = view.findViewById(ViewIds.downPercent)
        private val upPercentText: TextView = view.findViewById(ViewIds.upPercent)

        private val downChartContainer: RelativeLayout = view.findViewById(ViewIds.downChart)
        private val upChartContainer: RelativeLayout = view.findViewById(ViewIds.upChart)

        private var downChart: GraphView? = null
        private var upChart: GraphView? = null

        init {
            // The charts are built once per holder and reused for each record it binds.
            context?.let {
                // 创建并添加下载图表
                downChart = GraphView(it).apply {
                    configurePaints()

                    // 设置具体属性
                    lineColor = ContextCompat.getColor(it, ColorIds.downloadLine)
                    lineWidth = 3f

                    // 添加到容器
                    downChartContainer.addView(this)

                    // 添加布局监听器
                    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        // This runs after the first layout, when the chart has a size to draw at,
                        // and then removes itself so later layouts do not redraw.
                        override fun onGlobalLayout() {
                            downChart?.redraw()
                            // viewTreeObserver here is the chart's own observer, from apply, which
                            // is the one the listener was added to.
                            viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        }
                    })
                }

                // 创建并添加上传图表
                upChart = GraphView(it).apply {
                    configurePaints()

                    lineColor = ContextCompat.getColor(it, ColorIds.uploadLine)
                    lineWidth = 3f

                    upChartContainer.addView(this)

                    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // This is the same one-shot redraw as the download chart's.
                            upChart?.redraw()
                            viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        }
                    })
                }
            }
        }

        fun bind(record: LocationRecord?, isActivated: Boolean) {


            // The ping is rounded to a whole number, e.g. 271.6 shows as "272".
            pingText.text = String.format("%.0f", record?.ping)
            downloadText.text = String.format("%.2f", record?.download)
            uploadText.text = String.format("%.2f", record?.upload)

            when {
                record?.connectionType == "wifi" -> {
                    primaryText.visibility = View.VISIBLE
                    primaryText.text = record?.ssid
                    iconView.setImageResource(DrawableIds.wifiIcon)
                }

                record?.connectionType == "cell" -> {
                    primaryText.visibility = View.VISIBLE
                    primaryText.text = record?.carrier
                    iconView.setImageResource(DrawableIds.cellIcon)
                }

                record?.connectionType == "ethernet" -> {
                    primaryText.visibility = View.GONE
                    iconView.setImageResource(DrawableIds.ethernetIcon)
                }

                else -> {
                    primaryText.visibility = View.GONE
                    iconView.setImageResource(DrawableIds.defaultNetworkIcon)
                }
            }

            // Unlike the summary row, the time uses the MEDIUM style, a longer form than SHORT.
            val shortDateFormat = DateFormat.getDateTimeInstance(
                DateFormat.SHORT,
                DateFormat.MEDIUM,
                Locale.getDefault()
            )
            dateText.text = record?.date?.let { shortDateFormat.format(it) }

            val dFraction = record?.downloadStability
            val uFraction = record?.uploadStability
            // Both fractions are needed, e.g. 0.9734 shows as 97.3%. If either is null, the
            // percent texts keep what a previous bind set.
            if (dFraction != null && uFraction != null) {
                downPercentText.text = String.format("%.1f%%", dFraction * 100)
                upPercentText.text = String.format("%.1f%%", uFraction * 100)
            }

            // 更新图表数据
            val down = record?.downloadHistogram
            val up = record?.uploadHistogram
            // The charts are updated only when both histograms exist; otherwise they keep the
            // previous record's values.
            if (context != null && down != null && up != null) {
                downChart?.apply {
                    updateValues(down)
                }

                upChart?.apply {
                    updateValues(up)
                }
            }


            // Uses the same selection coloring as the summary row.
            context?.let {
                if (isActivated) {
                    background.setBackgroundColor(ContextCompat.getColor(it, ColorIds.selectedItemBackground))
                    background.alpha = 0.5f
                } else {
                    background.setBackgroundColor(ContextCompat.getColor(it, ColorIds.itemBackground))
                    background.alpha = 1f
                }
            }
        }
    }
}
