/*
 * Turns each stored speed test into one row of the history list. getView inflates a new row on
 * every call and fills in the comment, connection icon, date and time, ping, download and upload,
 * skipping the optional fields that are null. speedTestOptions picks the icon, using dBmInPercent
 * for Wi-Fi bars and letting later symbol lookups replace earlier icons. Ping and speed values get
 * a text color from the piecewise ramps in pingColor and speedColor, packed into an opaque ARGB
 * int by getIntFromColor.
 */
package org.torvodor.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import org.torvodor.database.SpeedTest;
import org.torvodor.general.GetAttributes;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.SpeedConversion;

public class HistoryListAdapter extends ArrayAdapter<SpeedTest> {

    GetAttributes getAttributes = new GetAttributes();
    SpeedConversion speedConversion = new SpeedConversion();
    Context context;

    public HistoryListAdapter(Context context, List<SpeedTest> users) {
        super(context, R.layout.history_list_item, users);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        SpeedTest speedTest = getItem(position);

        // Set history list
        @SuppressLint("InflateParams") View listElement = LayoutInflater.from(getContext()).inflate(R.layout.history_list_item, null);

        // Comment
        if(speedTest.getComment() != null) {
            String comment = speedTest.getComment();
            // The comment view is made visible only for a non-empty comment other than the literal
            // Empty Password, compared without regard to case.
            if (!comment.equalsIgnoreCase("Empty Password") && !comment.equalsIgnoreCase("")) {
                TextView commentTextView = listElement.findViewById(R.id.history_list_item_comment);
                commentTextView.setVisibility(View.VISIBLE);
                commentTextView.setText(comment);
            }
        }

        // Speedtest options
        speedTestOptions(listElement, speedTest);

        // Date
        if(speedTest.getTestDate() != null) {
            // Day-month-year goes into the date field and 24-hour hours and minutes into the time
            // field, both in the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            TextView dateTextView = listElement.findViewById(R.id.history_list_item_date);
            dateTextView.setText(sdf.format(speedTest.getTestDate()));
            sdf = new SimpleDateFormat("HH:mm");
            TextView timeTextView = listElement.findViewById(R.id.history_list_item_time);
            timeTextView.setText(sdf.format(speedTest.getTestDate()));
        }

        // Ping
        Float ping = speedTest.getPing();
        if (ping != null) {
            // Rounded to a whole number using the default locale; the color is computed from the
            // unrounded value.
            String pingString = String.format("%.0f", ping);
            TextView pingTextView = listElement.findViewById(R.id.history_list_item_ping);
            pingTextView.setText(pingString);
            pingTextView.setTextColor(pingColor(ping));
        }

        // Download
        Float download = speedTest.getDownload();
        if (download != null) {
            // The text shows the converted value, but the color uses the raw stored value halved,
            // so a download of 12 gets the same color as an upload of 6.
            String downloadString = String.format("%.2f", speedConversion.convertSpeed(context, download, "Mbps"));
            TextView downloadTextView = listElement.findViewById(R.id.history_list_item_download);
            downloadTextView.setText(downloadString);
            downloadTextView.setTextColor(speedColor(download/2));
        }

        // Upload
        Float upload = speedTest.getUpload();
        if (upload != null) {
            String uploadString = String.format("%.2f", speedConversion.convertSpeed(context, upload, "Mbps"));
            TextView uploadTextView = listElement.findViewById(R.id.history_list_item_upload);
            uploadTextView.setText(uploadString);
            uploadTextView.setTextColor(speedColor(upload));
        }

        return listElement;
    }

    /**
     * A speed of 1 or less gives (190, 46, 41) and 6 or more gives (121, 190, 41), with two linear
     * pieces between them; e.g. x = 2 gives r = 221, g = 96.5, packed as 0xFFDD6029.
     */
    private int speedColor(float x) {
        float r;
        float g;
        float b;

        if (x >= 6) {
            r = 121;
            g = 190;
            b = 41;
        } else if (x > 3) {
            r = -43*x + 383;
            g = 13*x + 108;
            b = 41;
        } else if (x > 1) {
            r = 31*x + 159;
            g = (float) (51*x - 5.5);
            b = 41;
        } else {
            r = 190;
            g = 46;
            b = 41;
        }
        return getIntFromColor(r,g,b);
    }

    /**
     * Below 50 gives (121, 190, 41); from 50 up to 150, red is x + 55.5 and green is 210.5, so 100
     * gives (155, 210, 41); from 150 up to 300 both are capped at 255; 300 or more gives (190, 46,
     * 41).
     */
    private int pingColor(float x) {
        float r;
        float g;
        float b;

        if (x < 50) {
            r = 121;
            g = 190;
            b = 41;
        } else if (x < 150) {
            r = (float) (1*x+55.5);
            g = (float) (0*x+210.5);
            b = 41;
        } else if (x < 300) {
            r = Math.min(0*x+314, 255);
            g = Math.min(0*x+334, 255);
            b = 41;
        } else {
            r = 190;
            g = 46;
            b = 41;
        }
        return getIntFromColor(r,g,b);
    }

    /**
     * Sets the icon in stages, and each later stage can replace the earlier one: first a default
     * icon for the connection type, then a symbol keyed by SSID, carrier or Ethernet, then the
     * symbol stored on the test itself.
     */
    private void speedTestOptions(View listElement, SpeedTest speedTest) {

        SymbolsForHistory symbolsForHistory = new SymbolsForHistory();

        // History list element options
        String connectionType = speedTest.connectionType;
        ImageView logo = listElement.findViewById(R.id.history_list_item_icon);

        // A missing type hides the icon but keeps its space (INVISIBLE), while an unrecognized
        // type removes it from the layout (GONE).
        if (connectionType == null) {
            logo.setVisibility(View.INVISIBLE);
        } else if(connectionType.equalsIgnoreCase("Wifi")) {
            Integer signal = speedTest.getSignalStrength();
            if (signal != null) {
                // For example, −65 dBm gives 50 percent, which is not above 50, so the two-bar
                // icon is shown.
                int signalPercentage = dBmInPercent(signal);
                if (signalPercentage > 75) {
                    logo.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi4Bars));
                } else if (signalPercentage > 50) {
                    logo.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi3Bars));
                } else if (signalPercentage > 25) {
                    logo.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi2Bars));
                } else if (signalPercentage > 0) {
                    logo.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi1Bars));
                } else {
                    logo.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi0Bars));
                }
            } else {
                logo.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionWiFi));
            }
            Drawable symbol = symbolsForHistory.drawableForIdentifier(getContext(), speedTest.getSSID(), false);
            if (symbol != null) {
                logo.setImageDrawable(symbol);
                logo.setColorFilter(symbolsForHistory.colorForKey(symbolsForHistory.getSymbolColorKeyForIdentifier(getContext(), speedTest.getSSID())));
            }

        } else if(connectionType.equalsIgnoreCase("Cellular") || connectionType.equalsIgnoreCase("cell")) {
            logo.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionCellular));
            // The identifier joins the sub-type and the carrier with no separator, or uses
            // whichever one is present; the + "" turns it into a String.
            String connectionName = null;
            if (speedTest.getConnectionSub() != null && speedTest.getCarrier() != null) {
                connectionName = speedTest.getConnectionSub() + speedTest.getCarrier();
            } else if (speedTest.getConnectionSub() != null) {
                connectionName = speedTest.getConnectionSub()+ "";
            } else if (speedTest.getCarrier() != null) {
                connectionName = speedTest.getCarrier()+ "";
            }
            if (connectionName != null) {
                Drawable symbol = symbolsForHistory.drawableForIdentifier(getContext(), connectionName, false);
                if (symbol != null) {
                    logo.setImageDrawable(symbol);
                    logo.setColorFilter(symbolsForHistory.colorForKey(symbolsForHistory.getSymbolColorKeyForIdentifier(getContext(), connectionName)));
                }
            }
        } else if(connectionType.equalsIgnoreCase("Ethernet")) {
            logo.setImageResource(getAttributes.getDrawableByAttributeId(getContext(), R.attr.connectionEthernet));
            Drawable symbol = symbolsForHistory.drawableForIdentifier(getContext(), "Ethernet", false);
            if (symbol != null) {
                logo.setImageDrawable(symbol);
                logo.setColorFilter(symbolsForHistory.colorForKey(symbolsForHistory.getSymbolColorKeyForIdentifier(getContext(), "Ethernet")));
            }
        } else {
            logo.setVisibility(View.GONE);
        }

        // This last override changes only the image and tint, not visibility, so an icon hidden
        // above stays hidden.
        Drawable symbol = symbolsForHistory.drawableForSymbolsColorKey(getContext(), speedTest.getSymbol(), false);
        if (symbol != null) {
            logo.setImageDrawable(symbol);
            logo.setColorFilter(symbolsForHistory.colorForKey(speedTest.getSymbol()));
        }
    }

    // Network signal
    private int dBmInPercent(double dBm) {
        // Maps −95 dBm to 0 and −35 dBm to 100 linearly and clamps outside that range, truncating
        // the result; e.g. −80 dBm gives 100 × (60 − 45) / 60 = 25.
        int maxdBm = -35;
        int mindBm = -95;
        int signalInPercent;
        if (dBm >= maxdBm) {
            return 100;
        } else if (dBm >= mindBm) {
            signalInPercent = (int) ((100.0 * (60.0 - ((-dBm) - 35.0)) / 60.0));
            return signalInPercent;
        } else {
            return 0;
        }
    }

    /**
     * Each float is truncated and then masked to its low 8 bits, so a channel value of 256 would
     * wrap to 0; e.g. (121, 190, 41) gives 0xFF79BE29.
     */
    private int getIntFromColor(float r, float g, float b) {
	    int rint = (int) r;
	    int gint = (int) g;
	    int bint = (int) b;

	    // Shifting 0xFF into the top byte makes every returned color fully opaque.
	    int Alpha = 0xFF;
	    Alpha = Alpha << 24;
	    int rtn = Alpha;

	    rint = (rint << 16) & 0x00FF0000;
	    rtn = rtn | rint;

	    gint = (gint << 8) & 0x0000FF00;
	    rtn = rtn | gint;

	    rtn = rtn | (bint & 0x000000FF);

	    return rtn;
	}
}
