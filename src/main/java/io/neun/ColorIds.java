/*
 * Gives colour resource ids constant names that code can use outside the R class. The values are
 * ids, not colours, and need resolving through a Context.
 */
package io.neun;

/**
 * Colour resources of the gauge, graphs and lists.
 */
public final class ColorIds {
    /**
     * Resolve at runtime, e.g. with ContextCompat.getColor, as AttrColorResolver does for
     * resource-backed theme attributes.
     */
    public static final int COLOR_ACCENT = R.color.color_accent;
    /**
     * Download and upload each have a base, a graph and a line colour id; ping and router speed
     * have one each.
     */
    public static final int download = R.color.download;
    public static final int downloadGraphColor = R.color.download_graph_color;
    public static final int downloadLine = R.color.download_line;
    public static final int firstMeasurementColor = R.color.first_measurement_color;
    public static final int itemBackground = R.color.item_background;
    public static final int ping = R.color.ping;
    public static final int routerSpeed = R.color.router_speed;
    public static final int secondMeasurementColor = R.color.second_measurement_color;
    public static final int selectedItemBackground = R.color.selected_item_background;
    public static final int thirdMeasurementColor = R.color.third_measurement_color;
    public static final int upload = R.color.upload;
    public static final int uploadGraphColor = R.color.upload_graph_color;
    public static final int uploadLine = R.color.upload_line;
}
