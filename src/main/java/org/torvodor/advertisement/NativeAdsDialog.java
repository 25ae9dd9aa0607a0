/*
 * Builds and shows a dialog that presents one AdinCube native ad. The dialog is filled with the
 * ad's icon, title, description, optional cover image and call-to-action text, and then the whole
 * layout is passed to AdinCube.Native.link. Both buttons dismiss the dialog, but only the close
 * button also destroys the ad. The caller gets the dialog back, or null when the activity is null
 * or finishing.
 */
package org.torvodor.advertisement;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.adincube.sdk.AdinCube;
import com.adincube.sdk.NativeAd;

import org.torvodor.speedspotlibrary.R;

public class NativeAdsDialog {

    /**
     * Nothing is built or shown when the activity is null or already finishing. In that case the
     * method returns null, so callers must check the result.
     */
    public Dialog displayNativeAdAdinCube(final Activity activity, final NativeAd nativeAd) {

        if (activity != null && !activity.isFinishing()) {

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.native_ads_view);
            // The window background is transparent, so only the layout's own background is visible
            // around the ad content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Fill the icon ImageView :
            ImageView iconImageView = (ImageView) dialog.findViewById(R.id.nativeAd_icon);
            AdinCube.Native.setImageBitmap(iconImageView, nativeAd.getIcon());

            // Fill the title TextView :
            TextView title = (TextView) dialog.findViewById(R.id.nativeAd_title);
            title.setText(nativeAd.getTitle());

            // Fill the description TextView :
            TextView description = (TextView) dialog.findViewById(R.id.nativeAd_description);
            description.setText(nativeAd.getDescription());

            // Fill the image ImageView :
            ImageView coverImageView = (ImageView) dialog.findViewById(R.id.nativeAd_image);

            // Some ads carry no cover image. Then the view is set to GONE, so it takes no space
            // and the text and button move up.
            if (nativeAd.getCover() != null) {
                AdinCube.Native.setImageBitmap(coverImageView, nativeAd.getCover());
            } else {
                coverImageView.setVisibility(View.GONE);
            }

            // Fill the callToAction Button :
            Button callToAction = (Button) dialog.findViewById(R.id.nativeAd_action);
            callToAction.setText(nativeAd.getCallToAction());

            // The call-to-action only dismisses the dialog. Unlike the close button, it leaves the
            // ad object alive.
            callToAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            ViewGroup nativeAdLayout = (ViewGroup) dialog.findViewById(R.id.nativeAd_layout);
            // Linking happens after every child view has been filled, so the SDK receives the
            // complete layout together with the ad.
            AdinCube.Native.link(nativeAdLayout, nativeAd);

            Button close = (Button) dialog.findViewById(R.id.nativeAd_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ad is destroyed through the SDK before the dialog goes away, and only on
                    // this path.
                    AdinCube.Native.destroy(nativeAd);
                    dialog.dismiss();
                }
            });


            // The current window attributes are copied and the width is widened to MATCH_PARENT.
            // They are applied only after show(). Any exception from showing is swallowed, and the
            // dialog is still returned.
            if (activity != null && !activity.isFinishing()) try {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            } catch (Exception e) {
            }

            return dialog;

        }

        return null;

    }
}
