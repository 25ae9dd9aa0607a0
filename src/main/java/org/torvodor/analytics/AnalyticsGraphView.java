/*
 * Builds the Android analytics cards. Each card shows a day histogram, a speed histogram, a line
 * graph over time or over test count, or a statistics panel with quality icons. typeSpecificData
 * queries Analytics for one graph type, network and period, and packs the results into a
 * string-keyed map. graphView reads that map back and fills a freshly inflated layout. The map
 * keys are the only contract between the two, so both must use the same key names. The statistics
 * card also stores its five quality icons in fields so that a tap on one can open an explanatory
 * dialog.
 */
package org.torvodor.analytics;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.torvodor.drawing.DrawHistogram;
import org.torvodor.drawing.DrawLineGraph;
import org.torvodor.general.GetAttributes;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.SpeedColors;

/**
 * An instance keeps the quality icons of the statistics card it built most recently. The icon
 * fields therefore always refer to whichever statistics view graphView last produced.
 */
public class AnalyticsGraphView
{
    /**
     * Maps ping, download and upload values to text colours; the Color entries typeSpecificData
     * stores come from here.
     */
    SpeedColors speedColors = new SpeedColors();
    GetAttributes getAttributes = new GetAttributes();

    /**
     * Used to inflate layouts, read string resources and build dialogs.
     */
    Context context;
    /**
     * Data source queried by typeSpecificData for averages, histograms, line-graph points and test
     * counts.
     */
    Analytics analytics;


    // *********************************************************************************************
    public AnalyticsGraphView(Context context)
    {
        this.context = context;
        // Each instance gets its own Analytics, built from the same context.
        analytics = new Analytics(context);
    }

    // *********************************************************************************************
    public View graphView (HashMap <String, Object> gVData, View oldView)
    {
        // Inflates a new card on every call and fills it from gVData, mostly from the map
        // typeSpecificData returns. The "GraphType" value, compared ignoring case, picks one
        // branch; an unknown type leaves only the data-type title set. Numeric entries are read
        // through Number, so Float, Double, Integer or Long values all work. A "...Old" entry with
        // no current entry draws the old data and shows the update spinner.
        String period = null;

        // No parent is given, so the caller must attach the returned view itself.
        View graphView = LayoutInflater.from(context).inflate(R.layout.analytics_graph, null);

        TextView networkTitle = graphView.findViewById(R.id.analytics_graph_title_network);
        ImageView titleSymbol = graphView.findViewById(R.id.analytics_graph_title_symbol);
        // This view never re-shows the network title or its symbol.
        networkTitle.setVisibility(View.GONE);
        titleSymbol.setVisibility(View.GONE);

        TextView titleElement = graphView.findViewById(R.id.analytics_graph_title_datatype);
        // A missing "DataType" hides the title text instead of showing an empty label.
        if (gVData.get("DataType") == null)
        {
            titleElement.setVisibility(View.GONE);
        }
        else
        {
            titleElement.setVisibility(View.VISIBLE);
            titleElement.setText((String)gVData.get("DataType"));
        }

        // The period is only read later, by the ProgressGraphTime branch, to label the time axis.
        if (gVData.get("Period") != null)
        {
            period = (String)gVData.get("Period");
        }


        TextView graphTypeLabel = graphView.findViewById(R.id.analytics_graph_title_type);
        TextView value = graphView.findViewById(R.id.analytics_graph_title_value);
        LinearLayout gLayout = graphView.findViewById(R.id.alalytics_GraphLayout);


        // With no graph type, only the type label is hidden; no graph branch runs.
        if (gVData.get("GraphType") == null)
        {
            graphTypeLabel.setVisibility(View.GONE);
        }

        // DAYGRAPH+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        else if (((String)gVData.get("GraphType")).equalsIgnoreCase("DayGraph"))
        {
            //-----------------------------------------------------------------
            graphTypeLabel.setVisibility(View.VISIBLE);
            graphTypeLabel.setText (context.getResources().getString(R.string.AcrossTheDay));

            // Only the day graph turns this label on; the Statistics branch turns it off
            // explicitly.
            graphView.findViewById(R.id.analytics_graph_24hlabel).setVisibility(View.VISIBLE);

            // Stays null when absent and is passed as-is to DrawHistogram, the same as the colour
            // below.
            Double valNumber = null;
            if (gVData.get("ValueNumber") != null)
            {
                valNumber = ((Number)gVData.get("ValueNumber")).doubleValue();
            }

            Integer color = null;
            if (gVData.get("Color") != null)
            {
                color = ((Number)gVData.get("Color")).intValue();
            }

            if (gVData.get("Value") == null)
            {
                value.setVisibility(View.GONE);
            }
            else
            {
                value.setVisibility(View.VISIBLE);
                value.setText((String) gVData.get("Value"));
                if (color != null)
                {
                    value.setTextColor(color);
                }
            }

            // Three cases follow: no current and no old data hides the graph area; old data only
            // draws the old data with the spinner; current data draws at once without a spinner.
            if (gVData.get("DayGraphData") == null)
            {
                if (gVData.get("DayGraphDataOld") == null)
                {
                    gLayout.setVisibility(View.GONE);
                }
                else
                {
                    gLayout.setVisibility(View.VISIBLE);
                    gLayout.removeAllViews();
                    // With only old data, a zero list of equal length goes in as the second
                    // series. For example, 24 old values are paired with 24 zeros.
                    View dh = new DrawHistogram (context, (ArrayList<Double>) gVData.get("DayGraphDataOld"), zeroHistogramValues(((ArrayList<Double>) gVData.get("DayGraphDataOld")).size()), valNumber, color, true, null, 70);
                    gLayout.addView(dh);

                    graphView.findViewById(R.id.alalytics_graph_update_spinner).setVisibility(View.VISIBLE);
                }
            }
            else
            {
                gLayout.setVisibility(View.VISIBLE);
                gLayout.removeAllViews();
                // Checking the size lets a new series of a different length be drawn against zeros
                // instead of an old list that does not line up.
                if (gVData.get("DayGraphDataOld") == null || ((ArrayList<Double>)gVData.get("DayGraphData")).size() != ((ArrayList<Double>)gVData.get("DayGraphDataOld")).size())
                {
                    View dh = new DrawHistogram (context, (ArrayList<Double>) gVData.get("DayGraphData"), zeroHistogramValues(((ArrayList<Double>) gVData.get("DayGraphData")).size()), valNumber, color, true, null, 70);
                    gLayout.addView(dh);
                }
                else
                {
                    // typeSpecificData stores one list under both keys, so on that path the same
                    // values arrive here twice.
                    View dh = new DrawHistogram (context, (ArrayList<Double>) gVData.get("DayGraphData"), (ArrayList<Double>) gVData.get("DayGraphDataOld"), valNumber, color, true, null, 70);
                    gLayout.addView(dh);
                }
            }
        }

        // SPEEDHISTOGRAM+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        else if (((String)gVData.get("GraphType")).equalsIgnoreCase("SpeedHistogram"))
        {
            //-----------------------------------------------------------------

            graphTypeLabel.setVisibility(View.VISIBLE);
            graphTypeLabel.setText (context.getResources().getString(R.string.SpeedHistogram));

            // The start, middle and end axis labels come from the bucket boundaries that
            // typeSpecificData copied over.
            graphView.findViewById(R.id.analytics_graph_speed_label).setVisibility(View.VISIBLE);

            if (gVData.get("ValueStart") != null)
            {
                TextView valueStr = graphView.findViewById(R.id.analytics_graph_speed_label_start);
                // "%.1f" needs a Float or Double in the map; for example 12.345 shows as "12.3". A
                // missing key leaves the layout's own text.
                valueStr.setText(String.format("%.1f", gVData.get("ValueStart")));
            }
            if (gVData.get("ValueMid") != null)
            {
                TextView valueStr = graphView.findViewById(R.id.analytics_graph_speed_label_middle);
                valueStr.setText(String.format("%.1f", gVData.get("ValueMid")));
            }
            if (gVData.get("ValueEnd") != null)
            {
                TextView valueStr = graphView.findViewById(R.id.analytics_graph_speed_label_end);
                valueStr.setText(String.format ("%.1f", gVData.get("ValueEnd")));
            }

            Double valNumber = null;
            if (gVData.get("ValueNumber") != null)
            {
                valNumber = ((Number)gVData.get("ValueNumber")).doubleValue();
            }

            Integer color = null;
            if (gVData.get("Color") != null)
            {
                color = ((Number)gVData.get("Color")).intValue();
            }

            if (gVData.get("Value") == null)
            {
                value.setVisibility(View.GONE);
            }
            else
            {
                value.setVisibility(View.VISIBLE);
                value.setText((String)gVData.get("Value"));
                if (color != null)
                {
                    value.setTextColor(color);
                }
            }

            // This branch follows the same three cases as the day graph. Unlike the day graph, no
            // value or colour is passed to DrawHistogram and the last argument is 0.
            if (gVData.get("SpeedHistogramData") == null)
            {
                if (gVData.get("SpeedHistogramDataOld") == null)
                {
                    gLayout.setVisibility(View.GONE);
                }
                else
                {
                    gLayout.setVisibility(View.VISIBLE);
                    gLayout.removeAllViews();
                    View dh = new DrawHistogram (context, (ArrayList<Double>)gVData.get("SpeedHistogramDataOld"), zeroHistogramValues(((ArrayList<Double>)gVData.get("SpeedHistogramDataOld")).size()), null, null, true, null, 0);
                    gLayout.addView(dh);

                    graphView.findViewById(R.id.alalytics_graph_update_spinner).setVisibility(View.VISIBLE);
                }
            }
            else
            {
                gLayout.setVisibility(View.VISIBLE);
                gLayout.removeAllViews();
                if (gVData.get("SpeedHistogramDataOld") == null || ((ArrayList<Double>)gVData.get("SpeedHistogramData")).size() != ((ArrayList<Double>) gVData.get("SpeedHistogramDataOld")).size())
                {
                    View dh = new DrawHistogram (context, (ArrayList<Double>) gVData.get("SpeedHistogramData"), zeroHistogramValues(((ArrayList<Double>) gVData.get("SpeedHistogramData")).size()), null, null, true, null,   0);
                    gLayout.addView(dh);
                }
                else
                {
                    View dh = new DrawHistogram (context, (ArrayList<Double>) gVData.get("SpeedHistogramData"), (ArrayList<Double>) gVData.get("SpeedHistogramDataOld"), null, null, true, null, 0);
                    gLayout.addView(dh);
                }
            }
        }

        // PROGRESS_TIME+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        else if (((String)gVData.get("GraphType")).equalsIgnoreCase("ProgressGraphTime"))
        {
            //-----------------------------------------------------------------

            graphTypeLabel.setVisibility(View.VISIBLE);
            graphTypeLabel.setText (context.getResources().getString(R.string.Time));

            // Period names are compared ignoring case. Each period writes four axis labels,
            // current, nineth, fourth and first, by stepping a Calendar backwards from the current
            // time.
            if (period != null)
            {
                if (period.equalsIgnoreCase("Year"))
                {
                    // Month offsets add up to 0, −3, −8 and −11. In June with an English locale
                    // the labels read Jun, Mar, Oct, Jul. Calendar.add rolls back into the
                    // previous year where needed.
                    graphView.findViewById(R.id.analytics_graph_progress_label_year).setVisibility(View.VISIBLE);

                    Locale locale = Locale.getDefault();
                    Calendar calendar = Calendar.getInstance();

                    TextView valueStr = graphView.findViewById(R.id.analytics_graph_progress_label_current);
                    valueStr.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale));
                    calendar.add(Calendar.MONTH, -3);
                    valueStr = graphView.findViewById(R.id.analytics_graph_progress_label_nineth);
                    valueStr.setText (calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale));
                    calendar.add(Calendar.MONTH, -5);
                    valueStr = graphView.findViewById(R.id.analytics_graph_progress_label_fourth);
                    valueStr.setText (calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale));
                    calendar.add(Calendar.MONTH, -3);
                    valueStr = graphView.findViewById(R.id.analytics_graph_progress_label_first);
                    valueStr.setText (calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale));
                }
                else if (period.equalsIgnoreCase("Month"))
                {
                    // Day offsets add up to 0, −8, −21 and −29. On the 30th this gives 30, 22, 9
                    // and "1" followed by the month name; add() crosses month boundaries.
                    graphView.findViewById(R.id.analytics_graph_progress_label_year).setVisibility(View.VISIBLE);

                    Locale locale = Locale.getDefault();
                    Calendar calendar = Calendar.getInstance();

                    TextView valueStr = graphView.findViewById(R.id.analytics_graph_progress_label_current);
                    valueStr.setText ("" + calendar.get(Calendar.DAY_OF_MONTH));
                    calendar.add(Calendar.DAY_OF_MONTH, -8);
                    valueStr = graphView.findViewById(R.id.analytics_graph_progress_label_nineth);
                    valueStr.setText (""+calendar.get(Calendar.DAY_OF_MONTH));
                    calendar.add(Calendar.DAY_OF_MONTH, -13);
                    valueStr = graphView.findViewById(R.id.analytics_graph_progress_label_fourth);
                    valueStr.setText (""+calendar.get(Calendar.DAY_OF_MONTH));
                    calendar.add(Calendar.DAY_OF_MONTH, -8);
                    valueStr = graphView.findViewById(R.id.analytics_graph_progress_label_first);
                    valueStr.setText (""+calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale));
                }
                else if (period.equalsIgnoreCase("Week"))
                {
                    // The nineth label is hidden, and the others step back 0, −3 and −6 days. On
                    // the 10th this gives 10, 7 and "4" followed by the month name.
                    graphView.findViewById(R.id.analytics_graph_progress_label_year).setVisibility(View.VISIBLE);

                    Locale locale = Locale.getDefault();
                    Calendar calendar = Calendar.getInstance();

                    TextView valueStr = graphView.findViewById(R.id.analytics_graph_progress_label_current);
                    valueStr.setText ("" + (calendar.get(Calendar.DAY_OF_MONTH)));
                    valueStr = graphView.findViewById(R.id.analytics_graph_progress_label_nineth);
                    valueStr.setVisibility(View.GONE);
                    calendar.add(Calendar.DAY_OF_MONTH, -3);
                    valueStr = graphView.findViewById(R.id.analytics_graph_progress_label_fourth);
                    valueStr.setText (""+calendar.get(Calendar.DAY_OF_MONTH));
                    calendar.add(Calendar.DAY_OF_MONTH, -3);
                    valueStr = graphView.findViewById(R.id.analytics_graph_progress_label_first);
                    valueStr.setText (""+calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale));
                }
                else if (period.equalsIgnoreCase("Day"))
                {
                    // Hour offsets add up to 0, −6, −16 and −23 on the 24-hour clock. At 14h this
                    // gives 14h, 8h, 22h (previous day) and 15h.
                    graphView.findViewById(R.id.analytics_graph_progress_label_year).setVisibility(View.VISIBLE);

                    Locale.getDefault();
                    Calendar calendar = Calendar.getInstance();

                    TextView valueStr = graphView.findViewById(R.id.analytics_graph_progress_label_current);
                    valueStr.setText (""+calendar.get(Calendar.HOUR_OF_DAY)+"h");
                    calendar.add(Calendar.HOUR_OF_DAY, -6);
                    valueStr = graphView.findViewById(R.id.analytics_graph_progress_label_nineth);
                    valueStr.setText (""+calendar.get(Calendar.HOUR_OF_DAY)+"h");
                    calendar.add(Calendar.HOUR_OF_DAY, -10);
                    valueStr = graphView.findViewById(R.id.analytics_graph_progress_label_fourth);
                    valueStr.setText (""+calendar.get(Calendar.HOUR_OF_DAY)+"h");
                    calendar.add(Calendar.HOUR_OF_DAY, -7);
                    valueStr = graphView.findViewById(R.id.analytics_graph_progress_label_first);
                    valueStr.setText (""+calendar.get(Calendar.HOUR_OF_DAY)+"h");
                }
            }

            // Read the same way as in the histogram branches; here it is not passed to any drawing
            // call.
            Double number = null;
            if (gVData.get("ValueNumber") != null)
            {
                number = ((Number)gVData.get("ValueNumber")).doubleValue();
            }

            Integer color = null;
            if (gVData.get("Color") != null)
            {
                color = ((Number)gVData.get("Color")).intValue();
            }

            if (gVData.get("Value") == null)
            {
                value.setVisibility(View.GONE);
            }
            else
            {
                value.setVisibility(View.VISIBLE);
                value.setText((String)gVData.get("Value"));
                if (color != null)
                {
                    value.setTextColor(color);
                }
            }


            // Same old/new handling as the histograms, with one difference. When both lists are
            // missing, the spinner is shown even though the graph area is hidden.
            if (gVData.get("ProgressGraphData") == null)
            {
                if (gVData.get("ProgressGraphDataOld") == null)
                {
                    gLayout.setVisibility(View.GONE);

                    graphView.findViewById(R.id.alalytics_graph_update_spinner).setVisibility(View.VISIBLE);
                }
                else
                {
                    gLayout.setVisibility(View.VISIBLE);
                    gLayout.removeAllViews();
                    // The colour may be null here; DrawLineGraph receives it unchanged.
                    View dh = new DrawLineGraph(context, (ArrayList<HashMap<String, Object>>)gVData.get("ProgressGraphDataOld"), color);
                    gLayout.addView(dh);

                    graphView.findViewById(R.id.alalytics_graph_update_spinner).setVisibility(View.VISIBLE);
                }
            }
            else
            {
                gLayout.setVisibility(View.VISIBLE);
                gLayout.removeAllViews();
                View dh = new DrawLineGraph(context, (ArrayList<HashMap<String, Object>>)gVData.get("ProgressGraphData"), color);
                gLayout.addView(dh);
            }
        }

        // PROGRESS_TESTS+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        else if (((String)gVData.get("GraphType")).equalsIgnoreCase("ProgressGraphTests"))
        {
            //-----------------------------------------------------------------

            graphTypeLabel.setVisibility(View.VISIBLE);
            graphTypeLabel.setText(context.getResources().getString(R.string.Tests));

            // This branch reads no "ValueNumber" and no period; the x axis is labelled by test
            // count instead.
            Integer color = null;
            if (gVData.get("Color") != null)
            {
                color = ((Number) gVData.get("Color")).intValue();
            }

            if (gVData.get("Value") == null)
            {
                value.setVisibility(View.GONE);
            }
            else
            {
                value.setVisibility(View.VISIBLE);
                value.setText((String) gVData.get("Value"));
                if (color != null)
                {
                    value.setTextColor(color);
                }
            }

            // Reuses the speed-histogram label row as a test-number axis; "1" is the default start
            // label.
            graphView.findViewById(R.id.analytics_graph_speed_label).setVisibility(View.VISIBLE);
            TextView valueStrStart = graphView.findViewById(R.id.analytics_graph_speed_label_start);
            valueStrStart.setText("1");
            TextView valueStrMiddle = graphView.findViewById(R.id.analytics_graph_speed_label_middle);
            TextView valueStrEnd = graphView.findViewById(R.id.analytics_graph_speed_label_end);

            // The drawing and labelling below run on old data when no current data exists, and on
            // current data otherwise.
            if (gVData.get("ProgressGraphData") == null)
            {
                if (gVData.get("ProgressGraphDataOld") == null)
                {
                    gLayout.setVisibility(View.GONE);

                    graphView.findViewById(R.id.alalytics_graph_update_spinner).setVisibility(View.VISIBLE);
                }
                else
                {
                    gLayout.setVisibility(View.VISIBLE);
                    gLayout.removeAllViews();
                    ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) gVData.get("ProgressGraphDataOld");
                    // Without a colour no line is drawn, but the axis labels below are still set.
                    if(color != null)
                    {
                        View dh = new DrawLineGraph(context, data, color);
                        gLayout.addView(dh);
                    }

                    graphView.findViewById(R.id.alalytics_graph_update_spinner).setVisibility(View.VISIBLE);

                    // The middle label is the rounded-up half of the point count and the end label
                    // is the count. For 7 points this gives 1, 4 and 7; for 6 points it gives 1, 3
                    // and 6.
                    valueStrMiddle.setText(String.format("%d", (data.size()+1)/2));
                    valueStrEnd.setText(String.format("%d", data.size()));

                    // An empty list blanks all three labels so that no "1 0 0" axis appears.
                    if (data.size() == 0)
                    {
                        valueStrStart.setText("");
                        valueStrMiddle.setText("");
                        valueStrEnd.setText("");
                    }
                    else if (data.size() ==3 && data.get(0).get("yValue")==null )
                    {
                        // This case applies to three entries when the first has no yValue: only a
                        // centred "1" remains.
                        valueStrStart.setText("");
                        valueStrMiddle.setText("1");
                        valueStrEnd.setText("");
                    }
                    else if (data.size() ==4 && data.get(0).get("yValue")==null )
                    {
                        // Same condition with four entries: the middle label spreads "1" and "2"
                        // apart with spaces and the ends are blanked.
                        valueStrStart.setText("");
                        valueStrMiddle.setText("1                              2");
                        valueStrEnd.setText("");
                    }
                }
            }
            else
            {
                gLayout.setVisibility(View.VISIBLE);
                gLayout.removeAllViews();
                // Same drawing rule and axis labels as the old-data path above, using the current
                // list.
                ArrayList<HashMap<String, Object>> data= (ArrayList<HashMap<String, Object>>) gVData.get("ProgressGraphData");
                if(color != null)
                {
                    View dh = new DrawLineGraph(context, (ArrayList<HashMap<String, Object>>) gVData.get("ProgressGraphData"), color);
                    gLayout.addView(dh);
                }

                valueStrMiddle.setText(String.format("%d", (data.size()+1)/2));
                valueStrEnd.setText(String.format("%d", data.size()));

                if (data.size() == 0)
                {
                    valueStrStart.setText("");
                    valueStrMiddle.setText("");
                    valueStrEnd.setText("");
                }
                else if (data.size() ==3 && data.get(0).get("yValue")==null )
                {
                    valueStrStart.setText("");
                    valueStrMiddle.setText("1");
                    valueStrEnd.setText("");
                }
                else if (data.size() ==4 && data.get(0).get("yValue")==null )
                {
                    valueStrStart.setText("");
                    valueStrMiddle.setText("1                              2");
                    valueStrEnd.setText("");
                }
            }
        }

        // STATISTICS++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        else if (((String)gVData.get("GraphType")).equalsIgnoreCase("Statistics"))
        {
            //-----------------------------------------------------------------

            graphTypeLabel.setVisibility(View.VISIBLE);
            // The statistics card replaces the graph with a panel of averages, so the graph
            // container, separator and 24-hour label are hidden.
            graphTypeLabel.setText(context.getResources().getString(R.string.AverageValues));

            graphView.findViewById(R.id.alalytics_GraphLayoutMaster).setVisibility(View.GONE);
            graphView.findViewById(R.id.alalytics_GraphLayoutSeparator).setVisibility(View.GONE);
            graphView.findViewById(R.id.analytics_graph_statistics).setVisibility(View.VISIBLE);
            graphView.findViewById(R.id.analytics_graph_24hlabel).setVisibility(View.GONE);

            if (gVData.get("Value") == null)
            {
                value.setVisibility(View.GONE);
            }
            else
            {
                value.setVisibility(View.VISIBLE);
                // The value holds the test count; for example "42" shows as "#42".
                value.setText("#" + (String) gVData.get("Value"));
            }

            TextView avPingSpeed = graphView.findViewById(R.id.analytics_graph_TextViewPingSpeed);
            if(gVData.get("Ping") != null)
            {
                // The ping average and its spread are rounded to whole numbers; 23.6 and 4.2 show
                // as "24 ± 4". The text colour follows the average.
                avPingSpeed.setText(String.format("%.0f \u00B1 %.0f", gVData.get("Ping"), gVData.get("PingError")));
                avPingSpeed.setTextColor(speedColors.pingColor(((Number) gVData.get("Ping")).doubleValue()));
                avPingSpeed.setVisibility(View.VISIBLE);
            }

            TextView avDownSpeed = graphView.findViewById(R.id.analytics_graph_TextViewDSpeed);
            if(gVData.get("Download") != null)
            {
                // Two decimals for download; 48.137 and 3.5 show as "48.14 ± 3.50". Upload below
                // uses the same format.
                avDownSpeed.setText(String.format("%.2f \u00B1 %.2f", gVData.get("Download"), gVData.get("DownloadError")));
                avDownSpeed.setTextColor(speedColors.downloadSpeedColor(((Number) gVData.get("Download")).doubleValue()));
                avDownSpeed.setVisibility(View.VISIBLE);
            }

            TextView avUpSpeed = graphView.findViewById(R.id.analytics_graph_TextViewUSpeed);
            if(gVData.get("Upload") != null)
            {
                avUpSpeed.setText(String.format("%.2f \u00B1 %.2f", gVData.get("Upload"), gVData.get("UploadError")));
                avUpSpeed.setTextColor(speedColors.uploadSpeedColor(((Number) gVData.get("Upload")).doubleValue()));
                avUpSpeed.setVisibility(View.VISIBLE);
            }

            // The quality icons need all three averages. Initialisation has to come first, because
            // it assigns the fields that the colouring step reads.
            if(gVData.get("Ping") != null && gVData.get("Download") != null && gVData.get("Upload") != null)
            {
                initializeInternetQualityImages(graphView);
                setInternetQualityImageColor(((Number) gVData.get("Ping")).doubleValue(), ((Number) gVData.get("Download")).doubleValue(), ((Number) gVData.get("Upload")).doubleValue());
            }

            // Maps from typeSpecificData always carry "Updated", so this spinner appears only for
            // maps built elsewhere without that key.
            if(gVData.get("Updated") == null)
            {
                graphView.findViewById(R.id.alalytics_graph_update_spinner_statistics).setVisibility(View.VISIBLE);
            }
        }

        // The returned view is newly inflated; no earlier view is changed.
        return graphView;
    }



    // *********************************************************************************************
    private ArrayList<Double> zeroHistogramValues(int size)
    {
        // Builds the zero series paired with old histogram data. A size of 0 gives an empty list,
        // and 24 gives 24 entries of 0.0.
        ArrayList<Double> values = new ArrayList<>();

        for(int i=0; i<size; i++)
        {
            values.add(0.0);
        }

        return values;
    }


    // *********************************************************************************************
    public HashMap <String, Object> typeSpecificData(String dataGraphType, String dataType, String ssid, String networkType, String period)
    {
        // Gathers the data for one graph type into the map graphView reads. If the type is null or
        // unknown, if ssid and networkType are both null, or if a required argument is missing,
        // the map holds only "Updated".
        HashMap<String, Object> gVData = new HashMap<>();

        boolean network = true;
        // The network filter counts as given when at least one of ssid or networkType is present.
        if(ssid == null && networkType == null)
        {
            network = false;
        }

        // Graph types are matched ignoring case, the same way graphView matches them.
        if(dataGraphType != null && dataGraphType.equalsIgnoreCase("DayGraph"))
        {
            //-----------------------------------------------------------------
            if (network && dataType != null && period != null)
            {
                // The window runs from a fixed length before now with no upper bound, as the two
                // helpers below define.
                long startTime = startTimeFromPeriod(period);
                long endTime = endTimeFromPeriod(period);

                // The averages map holds "Av_" and "SD_" keys per measurement; the Statistics
                // branch reads both kinds.
                HashMap<String, Float> averages = analytics.averageHistoricalSpeed(ssid, networkType, startTime, endTime);

                String valString;
                // The key is built from dataType as passed; "Download" reads "Av_Download".
                Float valNumber = averages.get("Av_"+dataType);

                // Ping is shown in whole milliseconds and the others with two decimals; 23.6
                // becomes "24 ms" and 48.137 becomes "48.14 Mbps". Any type other than Ping or
                // Download takes the upload colour.
                if (dataType.equalsIgnoreCase("Ping"))
                {
                    valString = String.format("%.0f ms", valNumber);
                    gVData.put("Color", speedColors.pingColor(valNumber));
                }
                else
                {
                    valString = String.format("%.2f Mbps", valNumber);
                    if(dataType.equalsIgnoreCase("Download"))
                    {
                        gVData.put("Color", speedColors.downloadSpeedColor(valNumber));
                    }
                    else
                    {
                        gVData.put("Color", speedColors.uploadSpeedColor(valNumber));
                    }
                }
                // Stored as a Float; graphView reads it back through Number.
                gVData.put("ValueNumber", valNumber);
                gVData.put("Value", valString);

                // Float values are widened to Double because graphView casts the histogram lists
                // to ArrayList<Double>.
                ArrayList<Float> speedFloats = analytics.getDayDistributionHistogramForSSIDAndType(ssid, networkType, dataType, startTime, endTime);
                ArrayList<Double> speedValues = new ArrayList<>();
                for (Float f : speedFloats)
                {
                    speedValues.add(f.doubleValue());
                }

                // The same list goes under both the new and the old key. graphView then finds
                // equal sizes and draws the data without a spinner.
                gVData.put("DayGraphData", speedValues);
                gVData.put("DayGraphDataOld", speedValues);
            }
        }

        else if(dataGraphType != null && dataGraphType.equalsIgnoreCase("SpeedHistogram"))
        {
            //-----------------------------------------------------------------
            if (network && dataType != null && period != null)
            {
                long startTime = startTimeFromPeriod(period);
                long endTime = endTimeFromPeriod(period);

                HashMap<String, Float> averages = analytics.averageHistoricalSpeed(ssid, networkType, startTime, endTime);

                String valString;
                Float valNumber = averages.get("Av_"+dataType);
                if (dataType.equalsIgnoreCase("Ping"))
                {
                    valString = String.format("%.0f ms", valNumber);
                    gVData.put("Color", speedColors.pingColor(valNumber));
                }
                else
                {
                    valString = String.format("%.2f Mbps", valNumber);
                    if(dataType.equalsIgnoreCase("Download"))
                    {
                        gVData.put("Color", speedColors.downloadSpeedColor(valNumber));
                    }
                    else
                    {
                        gVData.put("Color", speedColors.uploadSpeedColor(valNumber));
                    }
                }
                gVData.put("ValueNumber", valNumber);
                gVData.put("Value", valString);

                // The response supplies the three axis boundaries and the "Histogram" bucket list,
                // which are copied into the keys graphView reads.
                HashMap <String, Object> responseData = analytics.getSpeedHistogramForSSIDAndType(ssid, networkType, dataType, startTime, endTime);

                gVData.put("ValueStart", responseData.get("ValueStart"));
                gVData.put("ValueMid", responseData.get("ValueMid"));
                gVData.put("ValueEnd", responseData.get("ValueEnd"));

                ArrayList<Double> values = new ArrayList<>();
                // The bucket list is cast to ArrayList<Float> and widened to Double for
                // DrawHistogram.
                for (Float f : (ArrayList<Float>) responseData.get("Histogram"))
                {
                    values.add(f.doubleValue());
                }

                gVData.put("SpeedHistogramData", values);
                gVData.put("SpeedHistogramDataOld", values);
            }
        }

        else if(dataGraphType != null && dataGraphType.equalsIgnoreCase("ProgressGraphTime"))
        {
            //-----------------------------------------------------------------
            if (network && dataType != null && period != null)
            {
                long startTime = startTimeFromPeriod(period);
                long endTime = endTimeFromPeriod(period);

                // Points are averaged according to the period. Each point is a map with "xValue"
                // and "yValue" entries.
                ArrayList<HashMap<String, Object>> averagedData = analytics.getAveragedProgressLineGraphValuesForSSIDAndType(ssid, networkType, dataType, startTime, endTime, period);
                // At least three points are needed, or no value or graph data is stored.
                if(averagedData != null && averagedData.size()>2)
                {
                    // Finds the point with the largest xValue and takes its yValue. Points missing
                    // either value, and xValues of 0 or less, are skipped; on equal xValues the
                    // first one wins. For xValues 5, 9 and 7 with yValues 10, 20 and 30 the result
                    // is 20.
                    Long xVal = 0L;
                    double yVal = 0.0;
                    for (HashMap<String, Object> data : averagedData)
                    {
                        if (data.get("yValue") != null && data.get("xValue") != null)
                        {
                            long xVal2 = ((Number) data.get("xValue")).longValue();
                            if (xVal2 > xVal)
                            {
                                yVal = ((Number) data.get("yValue")).doubleValue();
                                xVal = xVal2;
                            }
                        }
                    }

                    String valString;
                    // Stored as a Double; formatting and colour follow the same rules as the day
                    // graph.
                    Double valNumber = yVal;
                    if (dataType.equalsIgnoreCase("Ping"))
                    {
                        valString = String.format("%.0f ms", valNumber);
                        gVData.put("Color", speedColors.pingColor(valNumber));
                    }
                    else
                    {
                        valString = String.format("%.2f Mbps", valNumber);
                        if (dataType.equalsIgnoreCase("Download"))
                        {
                            gVData.put("Color", speedColors.downloadSpeedColor(valNumber));
                        }
                        else
                        {
                            gVData.put("Color", speedColors.uploadSpeedColor(valNumber));
                        }
                    }
                    gVData.put("ValueNumber", valNumber);
                    gVData.put("Value", valString);

                    gVData.put("ProgressGraphData", averagedData);
                    gVData.put("ProgressGraphDataOld", averagedData);
                }
            }
        }

        else if(dataGraphType != null && dataGraphType.equalsIgnoreCase("ProgressGraphTests"))
        {
            if (network && dataType != null && period != null)
            {
                long startTime = startTimeFromPeriod(period);
                long endTime = endTimeFromPeriod(period);

                // A null period argument is passed here, while the time window still comes from
                // the period.
                ArrayList<HashMap<String, Object>> averagedData = analytics.getAveragedProgressLineGraphValuesForSSIDAndType(ssid, networkType, dataType, startTime, endTime, null);
                // A single point is enough here, unlike the time graph, which needs more than two.
                if(averagedData != null && averagedData.size()>0)
                {
                    Long xVal = 0L;
                    double yVal = 0.0;
                    for (HashMap<String, Object> data : averagedData)
                    {
                        if (data.get("yValue") != null && data.get("xValue") != null)
                        {
                            long xVal2 = ((Number) data.get("xValue")).longValue();
                            if (xVal2 > xVal)
                            {
                                yVal = ((Number) data.get("yValue")).doubleValue();
                                xVal = xVal2;
                            }
                        }
                    }

                    String valString;
                    Double valNumber = yVal;
                    if (dataType.equalsIgnoreCase("Ping"))
                    {
                        valString = String.format("%.0f ms", valNumber);
                        gVData.put("Color", speedColors.pingColor(valNumber));
                    }
                    else
                    {
                        valString = String.format("%.2f Mbps", valNumber);
                        if (dataType.equalsIgnoreCase("Download"))
                        {
                            gVData.put("Color", speedColors.downloadSpeedColor(valNumber));
                        }
                        else
                        {
                            gVData.put("Color", speedColors.uploadSpeedColor(valNumber));
                        }
                    }
                    gVData.put("ValueNumber", valNumber);
                    gVData.put("Value", valString);

                    gVData.put("ProgressGraphData", averagedData);
                    gVData.put("ProgressGraphDataOld", averagedData);
                }
                else if(averagedData != null)
                {
                    gVData.put("Color", speedColors.uploadSpeedColor(0.0));
                    gVData.put("ValueNumber", 0);
                    gVData.put("Value", ""+0);

                    gVData.put("ProgressGraphData", averagedData);
                    gVData.put("ProgressGraphDataOld", averagedData);
                }
            }
        }

        else if(dataGraphType != null && dataGraphType.equalsIgnoreCase("Statistics"))
        {
            // Statistics needs no dataType because ping, download and upload are all read
            // together.
            if (network && period != null)
            {
                long startTime = startTimeFromPeriod(period);
                long endTime = endTimeFromPeriod(period);

                HashMap<String, Float> averages = analytics.averageHistoricalSpeed(ssid, networkType, startTime, endTime);

                // The averages and the "SD_" entries feed the "±" figures in graphView.
                Float pingNumber = averages.get("Av_Ping");

                Float downNumber = averages.get("Av_Download");

                Float upNumber = averages.get("Av_Upload");

                Float pingError = averages.get("SD_Ping");

                Float downError = averages.get("SD_Download");

                Float upError = averages.get("SD_Upload");

                // The number of tests in the window becomes the card value, shown with a "#"
                // prefix.
                long tests = analytics.numberOfSpeedTestsInPeriod(ssid, networkType, startTime, endTime);

                // Stored as a Long; graphView reads "Value" but not this number for statistics.
                gVData.put("ValueNumber", tests);
                gVData.put("Value", ""+tests);

                gVData.put("Ping", pingNumber);
                gVData.put("Download", downNumber);
                gVData.put("Upload", upNumber);

                gVData.put("PingError", pingError);
                gVData.put("DownloadError", downError);
                gVData.put("UploadError", upError);
            }
        }

        // Set on every return, including empty ones, so graphView's statistics spinner does not
        // show for these maps.
        gVData.put("Updated", true);

        return gVData;
    }


    /**
     * Returns the window start as epoch milliseconds, counted back from now. Day goes back
     * 86,400,000 ms, Week 604,800,000, Month 30 days or 2,592,000,000, and Year 365 days or
     * 31,536,000,000.
     */
    private long startTimeFromPeriod(String period)
    {
        if(period == null)
        {
            // A start of 0 means no lower bound, counting from the epoch.
            return 0;
        }
        else if(period.equalsIgnoreCase("Day"))
        {
            return System.currentTimeMillis() - 24L * 60 * 60 * 1000;
        }
        else if(period.equalsIgnoreCase("Week"))
        {
            return System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000;
        }
        else if(period.equalsIgnoreCase("Month"))
        {
            // The long literal keeps the product in long arithmetic. The value 2,592,000,000
            // exceeds the int maximum of 2,147,483,647.
            return System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000;
        }
        else if(period.equalsIgnoreCase("Year"))
        {
            return System.currentTimeMillis() - 365L * 24 * 60 * 60 * 1000;
        }
        else
        {
            // An unknown period name also falls back to the whole history.
            return 0;
        }
    }

    /**
     * Every period uses the same open end, so the argument is not read.
     */
    private long endTimeFromPeriod(String period)
    {
        return Long.MAX_VALUE;
    }

    /**
     * Set by initializeInternetQualityImages and read by setInternetQualityImageColor; they stay
     * null until a statistics card with all three averages is built.
     */
    ImageView iqEmail;
    ImageView iqBrowser;
    ImageView iqGame;
    ImageView iqStream;
    ImageView iqVideochat;

    /**
     * Shows the five icons in the given view and stores them in the fields. Each tap opens the
     * dialog that matches its keyword.
     */
    private void initializeInternetQualityImages(View view)
    {
        iqEmail = view.findViewById(R.id.internet_quality_email);
        iqEmail.setVisibility(View.VISIBLE);
        // The keyword passed here must match one of the strings internetQualityDialog compares
        // against.
        iqEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                internetQualityDialog("email");
            }
        });

        iqBrowser = view.findViewById(R.id.internet_quality_browser);
        iqBrowser.setVisibility(View.VISIBLE);
        iqBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                internetQualityDialog("browser");
            }
        });

        iqGame = view.findViewById(R.id.internet_quality_game);
        iqGame.setVisibility(View.VISIBLE);
        iqGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                internetQualityDialog("game");
            }
        });

        iqStream = view.findViewById(R.id.internet_quality_stream);
        iqStream.setVisibility(View.VISIBLE);
        iqStream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                internetQualityDialog("stream");
            }
        });

        iqVideochat = view.findViewById(R.id.internet_quality_videochat);
        iqVideochat.setVisibility(View.VISIBLE);
        iqVideochat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                internetQualityDialog("videochat");
            }
        });
    }

    /**
     * Picks a green, orange or red drawable for each activity. Each activity is tested first
     * against its green thresholds, then its orange ones, with red otherwise. Ping is compared in
     * the ms unit and speeds in the Mbps unit that typeSpecificData labels them with. Icons whose
     * field is null are skipped.
     */
    private void setInternetQualityImageColor(double ping, double down, double up)
    {
        if(iqEmail != null)
        {
            // Email depends on speed only. For example, 4 down and 2 up fails green (4 < 5) and
            // passes orange, so the icon is orange.
            if(down >= 5 && up >= 1)
            {
                iqEmail.setImageResource(R.drawable.internet_quality_email_green);
            }
            else if(down >= 0.5 && up >= 0.1)
            {
                iqEmail.setImageResource(R.drawable.internet_quality_email_orange);
            }
            else
            {
                iqEmail.setImageResource(R.drawable.internet_quality_email_red);
            }
        }

        if(iqBrowser != null)
        {
            // Browsing ignores upload. A ping of 250 with 30 down misses green (250 > 200) and
            // passes orange (250 ≤ 998).
            if(ping <= 200 && down >= 5)
            {
                iqBrowser.setImageResource(R.drawable.internet_quality_browser_green);
            }
            else if(ping <= 998 && down >= 0.5)
            {
                iqBrowser.setImageResource(R.drawable.internet_quality_browser_orange);
            }
            else
            {
                iqBrowser.setImageResource(R.drawable.internet_quality_browser_red);
            }
        }


        if(iqGame != null)
        {
            // Both orange and green need at least 0.5 down and up, so low speed gives red whatever
            // the ping. A ping of 150 with 2 down and 2 up is orange.
            if(ping <= 100 && down >= 0.5 && up >= 0.5)
            {
                iqGame.setImageResource(R.drawable.internet_quality_game_green);
            }
            else if(ping <= 300 && down >= 0.5 && up >= 0.5)
            {
                iqGame.setImageResource(R.drawable.internet_quality_game_orange);
            }
            else
            {
                iqGame.setImageResource(R.drawable.internet_quality_game_red);
            }
        }

        if(iqStream != null)
        {
            // Streaming depends on download alone: 25 or more is green, 3 to 25 is orange, below 3
            // is red.
            if(down >= 25)
            {
                iqStream.setImageResource(R.drawable.internet_quality_stream_green);
            }
            else if(down >= 3)
            {
                iqStream.setImageResource(R.drawable.internet_quality_stream_orange);
            }
            else
            {
                iqStream.setImageResource(R.drawable.internet_quality_stream_red);
            }
        }

        if(iqVideochat != null)
        {
            // Ping 50 with 10 down and 10 up is green. Ping 150 with 4 down and 2 up is orange,
            // since green needs ping ≤ 100. Any speed below 1 is red.
            if(ping <= 100 && down >= 4 && up >= 4)
            {
                iqVideochat.setImageResource(R.drawable.internet_quality_videochat_green);
            }
            else if(ping <= 400 && down >= 1 && up >= 1)
            {
                iqVideochat.setImageResource(R.drawable.internet_quality_videochat_orange);
            }
            else
            {
                iqVideochat.setImageResource(R.drawable.internet_quality_videochat_red);
            }
        }
    }

    /**
     * Builds and shows a modal dialog explaining one quality icon: its blue title image, a
     * description and the meaning of green, orange and red. An unknown type shows the layout's
     * defaults.
     */
    private void internetQualityDialog(String type)
    {
        final Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, or Android rejects the
        // request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_quality_dialog);
        // A transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView titleImage = dialog.findViewById(R.id.iqd_TitleImage);
        TextView titleText = dialog.findViewById(R.id.iqd_TitleText);
        TextView discription = dialog.findViewById(R.id.iqd_Discription);
        ImageView greenImage = dialog.findViewById(R.id.iqd_GreenImage);
        TextView greenText = dialog.findViewById(R.id.iqd_GreenText);
        ImageView orangeImage = dialog.findViewById(R.id.iqd_OrangeImage);
        TextView orangeText = dialog.findViewById(R.id.iqd_OrangeText);
        ImageView redImage = dialog.findViewById(R.id.iqd_RedImage);
        TextView redText = dialog.findViewById(R.id.iqd_RedText);

        // Types are matched ignoring case; each branch sets the four images and five texts for one
        // activity.
        if(type.equalsIgnoreCase("email"))
        {
            titleImage.setImageResource(R.drawable.internet_quality_email_blue);
            greenImage.setImageResource(R.drawable.internet_quality_email_green);
            orangeImage.setImageResource(R.drawable.internet_quality_email_orange);
            redImage.setImageResource(R.drawable.internet_quality_email_red);

            titleText.setText(R.string.InternetQualityEmail);
            discription.setText(R.string.InternetQualityEmailDiscription);
            greenText.setText(R.string.InternetQualityEmailGreen);
            orangeText.setText(R.string.InternetQualityEmailOrange);
            redText.setText(R.string.InternetQualityEmailRed);
        }
        else if(type.equalsIgnoreCase("browser"))
        {
            titleImage.setImageResource(R.drawable.internet_quality_browser_blue);
            greenImage.setImageResource(R.drawable.internet_quality_browser_green);
            orangeImage.setImageResource(R.drawable.internet_quality_browser_orange);
            redImage.setImageResource(R.drawable.internet_quality_browser_red);

            titleText.setText(R.string.InternetQualityBrowsing);
            discription.setText(R.string.InternetQualityBrowsingDiscription);
            greenText.setText(R.string.InternetQualityBrowsingGreen);
            orangeText.setText(R.string.InternetQualityBrowsingOrange);
            redText.setText(R.string.InternetQualityBrowsingRed);
        }
        else if(type.equalsIgnoreCase("game"))
        {
            titleImage.setImageResource(R.drawable.internet_quality_game_blue);
            greenImage.setImageResource(R.drawable.internet_quality_game_green);
            orangeImage.setImageResource(R.drawable.internet_quality_game_orange);
            redImage.setImageResource(R.drawable.internet_quality_game_red);

            titleText.setText(R.string.InternetQualityGaming);
            discription.setText(R.string.InternetQualityGamingDiscription);
            greenText.setText(R.string.InternetQualityGamingGreen);
            orangeText.setText(R.string.InternetQualityGamingOrange);
            redText.setText(R.string.InternetQualityGamingRed);
        }
        else if(type.equalsIgnoreCase("stream"))
        {
            titleImage.setImageResource(R.drawable.internet_quality_stream_blue);
            greenImage.setImageResource(R.drawable.internet_quality_stream_green);
            orangeImage.setImageResource(R.drawable.internet_quality_stream_orange);
            redImage.setImageResource(R.drawable.internet_quality_stream_red);

            titleText.setText(R.string.InternetQualityStreaming);
            discription.setText(R.string.InternetQualityStreamingDiscription);
            greenText.setText(R.string.InternetQualityStreamingGreen);
            orangeText.setText(R.string.InternetQualityStreamingOrange);
            redText.setText(R.string.InternetQualityStreamingRed);
        }
        else if(type.equalsIgnoreCase("videochat"))
        {
            titleImage.setImageResource(R.drawable.internet_quality_videochat_blue);
            greenImage.setImageResource(R.drawable.internet_quality_videochat_green);
            orangeImage.setImageResource(R.drawable.internet_quality_videochat_orange);
            redImage.setImageResource(R.drawable.internet_quality_videochat_red);

            titleText.setText(R.string.InternetQualityVideochat);
            discription.setText(R.string.InternetQualityVideochatDiscription);
            greenText.setText(R.string.InternetQualityVideochatGreen);
            orangeText.setText(R.string.InternetQualityVideochatOrange);
            redText.setText(R.string.InternetQualityVideochatRed);
        }

        // The OK button only dismisses the dialog; no result is reported back.
        Button dialogButton = dialog.findViewById(R.id.iqd_OK_button);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if(context != null)
        {
            try
            {
                // The current window attributes are copied first so that only the width changes.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(dialog.getWindow().getAttributes());
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The full-width attributes are applied after show(), on the displayed window. Any
                // exception while showing is swallowed, so the dialog just does not appear.
                dialog.show();
                dialog.getWindow().setAttributes(params);
            }
            catch (Exception e){}
        }
    }
}
