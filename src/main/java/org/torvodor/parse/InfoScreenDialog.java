/*
 * A full-screen dialog shows one bitmap, a Done button and an optional link button. The
 * constructor only stores the values it is given. onCreate builds the views from them, and onClick
 * sends each tap by view id. Tapping the image or the link opens infoScreenOutURL in an external
 * viewer when that URL is non-empty. Every tap path dismisses the dialog. Each logged analytics
 * event picks its category from the interstitial flag, and its label is a prefix (Image-, Text-,
 * Button- or Anywhere-) followed by parseId.
 */
package org.torvodor.parse;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import org.torvodor.notifications.CreateAnalyticsEvent;
import org.torvodor.speedspotlibrary.R;

public class InfoScreenDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * The host activity starts the link intent and serves as the context for analytics events.
     */
    public Activity c;
    public Dialog d;
    private Button done;
    private ImageView imageView;
    Bitmap image;
    String infoScreenOutURL;
    private Button linkOut;
    String linkOutText;
    /**
     * This flag picks the analytics category: ParseInterstitials when true, InfoScreen when false.
     */
    private boolean interstital = false;
    /**
     * This value is appended to every analytics label, so the events can be matched to their
     * source record.
     */
    String parseId;
    final CreateAnalyticsEvent createAnalyticsEvent = CreateAnalyticsEvent.INSTANCE;

    public InfoScreenDialog(Activity activity, Bitmap image, String infoScreenOutURL, String linkOutText, boolean interstital, String parseId) {
        super(activity);
        this.c = activity;
        this.image = image;
        this.infoScreenOutURL = infoScreenOutURL;
        this.linkOutText = linkOutText;
        this.interstital = interstital;
        this.parseId = parseId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.info_screen);

        // setLayout runs after setContentView, so the window fills the whole screen in both
        // directions.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        done = findViewById(R.id.info_screen_done);
        done.setOnClickListener(this);

        imageView = findViewById(R.id.info_screen_image);
        // The image is clickable too and opens the same URL as the link button. Only its analytics
        // label differs.
        imageView.setOnClickListener(this);
        imageView.setImageBitmap(image);

        linkOut = findViewById(R.id.info_screen_linkOut);
        linkOut.setOnClickListener(this);
        // A null text hides the link button. A non-null but empty text still shows the button,
        // with no label.
        if (this.linkOutText != null) {
            linkOut.setVisibility(View.VISIBLE);
            linkOut.setText(linkOutText);
        } else {
            linkOut.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();

        if(id == R.id.info_screen_image){

            // A null or empty URL skips both the intent and the event, and the dialog is simply
            // dismissed.
            if(this.infoScreenOutURL != null && !this.infoScreenOutURL.equalsIgnoreCase("")){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.infoScreenOutURL));
                try {
                    // If no app can handle the URL, the exception is caught, and the LinkOut event
                    // below is still logged.
                    c.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app can open this URL; the dialog still dismisses below.
                }

                if(interstital){
                    // Example: with parseId "abc" and interstital true, the event is "LinkOut"
                    // with label "Image-abc" under the interstitials category.
                    createAnalyticsEvent.createEvent(c, R.string.AnalyticsCategoryParseInterstitials, "LinkOut", "Image-" + parseId);
                } else {
                    createAnalyticsEvent.createEvent(c, R.string.AnalyticsCategoryInfoScreen, "LinkOut", "Image-" + parseId);
                }

            }
            dismiss();

        }else if(id == R.id.info_screen_linkOut){
            if(this.infoScreenOutURL != null && !this.infoScreenOutURL.equalsIgnoreCase("")){

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.infoScreenOutURL));
                try {
                    c.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app can open this URL; the dialog still dismisses below.
                }

                if(interstital){
                    createAnalyticsEvent.createEvent(c, R.string.AnalyticsCategoryParseInterstitials, "LinkOut", "Text-" + parseId);
                } else {
                    createAnalyticsEvent.createEvent(c, R.string.AnalyticsCategoryInfoScreen, "LinkOut", "Text-" + parseId);
                }

            }
            dismiss();

        }else if(id == R.id.info_screen_done){
            // Done is logged without any URL check, so every press produces an event.
            if(interstital){
                createAnalyticsEvent.createEvent(c, R.string.AnalyticsCategoryParseInterstitials, "Done", "Button-" + parseId);
            } else {
                createAnalyticsEvent.createEvent(c, R.string.AnalyticsCategoryInfoScreen, "Done", "Button-" + parseId);
            }
            dismiss();

        }else{

            // Any other view id that reaches this listener is logged as "Anywhere-" plus parseId
            // before dismissing.
            if(interstital){
                createAnalyticsEvent.createEvent(c, R.string.AnalyticsCategoryParseInterstitials, "Done", "Anywhere-" + parseId);
            } else {
                createAnalyticsEvent.createEvent(c, R.string.AnalyticsCategoryInfoScreen, "Done", "Anywhere-" + parseId);
            }
            dismiss();

        }
    }
}
