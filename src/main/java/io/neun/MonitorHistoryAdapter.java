/*
 * Renders one list row per HistorySample on a monitor's history screen, checking each sample
 * against the monitor's expected SSID and connection type. Ping samples show a connection icon,
 * SSID, date, ping and an error line, and any mismatch is drawn in colorRed. Geofence enter and
 * exit samples show an icon and a message instead. getView picks the branch by sample type and
 * calls monitorEntryOptions for the icon, which uses dBmInPercent to choose the Wi-Fi bar count.
 */
package io.neun;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.List;

import org.torvodor.general.GetAttributes;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.SpeedConversion;

public class MonitorHistoryAdapter extends ArrayAdapter<HistorySample> {

    Context context;
    GetAttributes getAttributes = new GetAttributes();
    SpeedConversion speedConversion = new SpeedConversion();
    MonitorConfig monitor;

    /**
     * Opaque red (190, 46, 41), used for every mismatch highlight in the rows.
     */
    int colorRed;

    public MonitorHistoryAdapter(Context context, List<HistorySample> values, MonitorConfig monitor) {
        super(context, R.layout.monitor_history_list_item, values);
        this.context = context;
        this.monitor = monitor;
        colorRed = Color.argb(255, 190, 46, 41);
        context.getResources().getColor(R.color.torvoDorRed);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View rowView;

        final HistorySample monitorEntry = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Each call inflates a fresh row and ignores convertView, so no text, tint or visibility
        // carries over from an earlier row.
        rowView = inflater.inflate(R.layout.monitor_history_list_item, null);

        // A null type counts as a ping sample. A type other than Ping, EnterGeofence or
        // ExitGeofence gets nothing filled in by this method.
        if (monitorEntry.getMonitorType() == null || monitorEntry.getMonitorType().equalsIgnoreCase("Ping")) {
            //Ping monitor
            monitorEntryOptions(rowView, monitorEntry);

            if (monitorEntry.getSSID() != null) {
                String ssid = monitorEntry.getSSID();
                // An empty SSID is handled like a missing one and stays hidden.
                if (!ssid.equalsIgnoreCase("")) {
                    TextView tv_ssid = rowView.findViewById(R.id.monitor_history_list_item_ssid);
                    tv_ssid.setVisibility(View.VISIBLE);
                    tv_ssid.setText(ssid);

                    // The comparison ignores case, and when the monitor has no SSID any SSID
                    // passes.
                    if (monitor.ssid != null && !monitorEntry.getSSID().equalsIgnoreCase(monitor.ssid)) {
                        tv_ssid.setTextColor(colorRed);
                    }
                }
            }

            if (monitorEntry.getTestDate() != null) {
                // Day first, 24-hour clock, no seconds.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                TextView tv_date = rowView.findViewById(R.id.monitor_history_list_item_date);
                tv_date.setText(sdf.format(monitorEntry.getTestDate()));
                tv_date.setVisibility(View.VISIBLE);
            }

            Float ping = monitorEntry.getPing();
            if (ping != null) {
                // Pings above 999 are capped so the row shows at most three digits. A value equal
                // to 999 after capping, whether measured or capped, is shown in red.
                if (ping > 999) {
                    ping = 999f;
                }
                // %.0f rounds to a whole number, so 12.6 shows as 13.
                String formattedPing = String.format("%.0f", ping);
                TextView tv_ping = rowView.findViewById(R.id.monitor_history_list_item_ping_value);
                tv_ping.setText(formattedPing);
                tv_ping.setVisibility(View.VISIBLE);

                if(ping == 999) {
                    tv_ping.setTextColor(colorRed);
                }
            }

            // At most one error line appears, checked in this order: SSID mismatch, then
            // connection type mismatch, then no connection type at all. A failed sample that
            // matches none of these shows no error text.
            if (!monitorEntry.successful) {
                TextView tv_error = rowView.findViewById(R.id.monitor_history_list_item_error);
                if (monitorEntry.getSSID() != null && monitor.ssid != null && !monitorEntry.getSSID().equalsIgnoreCase(monitor.ssid)) {
                    tv_error.setText(context.getResources().getString(R.string.WrongSSID));
                    tv_error.setVisibility(View.VISIBLE);
                }
                else if (monitor != null && monitor.connectionType != null && monitorEntry.connectionType != null && !monitor.connectionType.equalsIgnoreCase(monitorEntry.connectionType)) {
                    tv_error.setText(context.getResources().getString(R.string.WrongConnection));
                    tv_error.setVisibility(View.VISIBLE);
                }
                else if (monitorEntry.connectionType == null) {
                    tv_error.setText(context.getResources().getString(R.string.NoInternet));
                    tv_error.setVisibility(View.VISIBLE);
                }
            }
        }

        else if (monitorEntry.getMonitorType().equalsIgnoreCase("EnterGeofence")) {
            ImageView imageView = rowView.findViewById(R.id.monitor_history_list_item_geofence_icon);
            imageView.setVisibility(View.VISIBLE);
            // The enter and exit branches differ only in their drawable and message.
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.geofence_enter));

            TextView textView = rowView.findViewById(R.id.monitor_history_list_item_geofence_text);
            textView.setVisibility(View.VISIBLE);
            textView.setText(context.getResources().getString(R.string.EnteredTestingLocation));
        }

        else if (monitorEntry.getMonitorType().equalsIgnoreCase("ExitGeofence")) {
            ImageView imageView = rowView.findViewById(R.id.monitor_history_list_item_geofence_icon);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.geofence_leave));

            TextView textView = rowView.findViewById(R.id.monitor_history_list_item_geofence_text);
            textView.setVisibility(View.VISIBLE);
            textView.setText(context.getResources().getString(R.string.LeftTestingLocation));
        }

        return rowView;
    }

    /**
     * Chooses the connection icon and its red tint. A null connection type hides the icon but
     * keeps its space (INVISIBLE), while an unrecognised type removes it from the layout (GONE).
     */
    private void monitorEntryOptions(View rowView, HistorySample monitorEntry) {


        String connectionType = monitorEntry.connectionType;
        ImageView imageView = rowView.findViewById(R.id.monitor_history_list_item_icon);
        imageView.setVisibility(View.VISIBLE);

        if (connectionType == null) {
            imageView.setVisibility(View.INVISIBLE);
        }
        else if (connectionType.equalsIgnoreCase("wifi")) {
            Integer rssi = monitorEntry.getSignalStrength();
            if (rssi != null) {
                // Bars are chosen by percentage: above 75 gives four, above 50 three, above 25
                // two, above 0 one, otherwise none. For example, -50 dBm gives exactly 75 and so
                // three bars.
                int percentage = dBmInPercent(rssi);
                if (percentage > 75) {
                    imageView.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi4Bars));
                } else if (percentage > 50) {
                    imageView.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi3Bars));
                } else if (percentage > 25) {
                    imageView.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi2Bars));
                } else if (percentage > 0) {
                    imageView.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi1Bars));
                } else {
                    imageView.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi0Bars));
                }
            }
            else {
                // Without a signal reading, the plain Wi-Fi icon is used.
                imageView.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi));
            }

            // Tinted red when the monitor expects a different connection type or the sample has no
            // SSID. Otherwise it is tinted red when the sample's SSID differs from the monitor's,
            // ignoring case.
            if ((monitor != null && monitor.connectionType != null && !monitor.connectionType.equalsIgnoreCase("wifi")) || monitorEntry.getSSID() == null) {
                imageView.setColorFilter(colorRed);
            }
            else if (monitor != null && monitor.ssid != null && !monitorEntry.getSSID().equalsIgnoreCase(monitor.ssid)) {
                imageView.setColorFilter(colorRed);
            }
        }
        else if (connectionType.equalsIgnoreCase("cellular") || connectionType.equalsIgnoreCase("cell")) {
            // Both "cellular" and "cell" select this icon, but the monitor's type is compared only
            // with "cell".
            imageView.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionCellular));
            if (monitor != null && monitor.connectionType != null && !monitor.connectionType.equalsIgnoreCase("cell")) {
                imageView.setColorFilter(colorRed);
            }
        }
        else if (connectionType.equalsIgnoreCase("ethernet")) {
            imageView.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionEthernet));
            if (monitor != null && monitor.connectionType != null && !monitor.connectionType.equalsIgnoreCase("ethernet")) {
                imageView.setColorFilter(colorRed);
            }
        }
        else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps RSSI linearly from -95 dBm (0%) to -35 dBm (100%) and clamps outside that range. For
     * example, -65 gives 100 * (60 - 30) / 60 = 50. The cast drops any fraction, so -40 gives 91.
     */
    private int dBmInPercent(double dBm){
        if(dBm >= -35){
            return 100;
        }else if(dBm >= -95){
            return (int) (100 * (60 - (-dBm - 35)) / 60);
        }

        return 0;
    }
}
