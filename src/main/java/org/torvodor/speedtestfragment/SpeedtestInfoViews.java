package org.torvodor.speedtestfragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.torvodor.general.GetAttributes;
import org.torvodor.speedspotlibrary.R;

/**
 * Keeps one info row per value (IPs, provider, SSID, BSSID, connection) in a caller's layout. It
 * also scrolls the enclosing ScrollView down and up so rows out of view get shown.
 */
public class SpeedtestInfoViews {
	
	// Scrolling
	CountDownTimer timerScroll;
	/**
	 * Starts true, so the first startScrolling call scrolls down.
	 */
	boolean currentScrollingDown = true;
	/**
	 * Both times are in milliseconds. Each animation takes scrolltime, and its timer fires
	 * waitTime later: 5000 + 1000 = 6000.
	 */
	long scrolltime = 5000;
	long waitTime = 1000;
	
	// External IP
	String externalIp;
	/**
	 * The row currently in the layout for this value, kept so that it can be removed before a
	 * replacement is added.
	 */
	View externalIpView;
	
	// Internal IP
	String internalIp;
	View internalIpView;
	
	// Provider
	String provider;
	View providerView;
	
	// SSID
	String ssid;
	View ssidView;
	
	// BSSID
	String bssid;
	View bssidView;
	
	// Connection
	String connection;
	View connectionView;
	
	/**
	 * The row is rebuilt when the new value is null, the old one is null, or they differ ignoring
	 * case. Equal values leave the layout untouched. A null value only removes the row. A rebuilt
	 * row is appended at the end of the layout, so updated rows move to the bottom.
	 */
	public void setExternalIp(Activity activity, LinearLayout linearLayout, boolean twoColumns, String currentExternalIp, ScrollView scrollView){
		// If the linear layout is available
		if(linearLayout != null && activity != null && !activity.isFinishing()){
			// See if it has changed
			if(currentExternalIp == null || this.externalIp == null || !this.externalIp.equalsIgnoreCase(currentExternalIp)){
				// set the current external IP
				this.externalIp = currentExternalIp;
				// Remove the existing view
				linearLayout.removeView(this.externalIpView);
				// Create the new ExternalIp view (and store it)
				if(currentExternalIp != null){
					this.externalIpView = externalIp(activity, twoColumns, currentExternalIp);
					// Add it to the linear layout
					linearLayout.addView(this.externalIpView);
					// Scroll the view
					startScrolling(scrollView);
				}
			}
		}
	}
	
	/**
	 * twoColumns selects the vertical layout, otherwise the horizontal one.
	 */
	public View externalIp(Activity activity, boolean twoColumns, String ip){
		View retval;
		if(twoColumns){
			// Inflate the info view
			retval = activity.getLayoutInflater().inflate(R.layout.speedtest_info_text_vertical, null);
		}else{
			// Inflate the info view
			retval = activity.getLayoutInflater().inflate(R.layout.speedtest_info_text_horizontal, null);
		}
		// Set the title
		((TextView)retval.findViewById(R.id.info_title)).setText(activity.getString(R.string.ExternalIP));
		// Set the value
		((TextView)retval.findViewById(R.id.info_text)).setText(ip);
		
		return retval;
	}

	/**
	 * Same change rules as setExternalIp.
	 */
	public void setInternalIp(Activity activity, LinearLayout linearLayout, boolean twoColumns, String currentInternalIp, ScrollView scrollView){
		// If the linear layout is available
		if(linearLayout != null && activity != null && !activity.isFinishing()){
			// See if it has changed
			if(currentInternalIp == null || this.internalIp == null || !this.internalIp.equalsIgnoreCase(currentInternalIp)){
				// set the current internal IP
				this.internalIp = currentInternalIp;
				// Remove the existing view
				linearLayout.removeView(this.internalIpView);
				// Create the new InternalIp view (and store it)
				if(currentInternalIp != null) {
					this.internalIpView = internalIp(activity, twoColumns, currentInternalIp);
					// Add it to the linear layout
					linearLayout.addView(this.internalIpView);
					// Scroll the view
					startScrolling(scrollView);
				}
			}
		}
	}

	public View internalIp(Activity activity, boolean twoColumns, String ip){
		View retval = null;
		if(twoColumns){
			// Inflate the info view
			retval = activity.getLayoutInflater().inflate(R.layout.speedtest_info_text_vertical, null);
		}else{
			// Inflate the info view
			retval = activity.getLayoutInflater().inflate(R.layout.speedtest_info_text_horizontal, null);
		}
		// Set the title
		((TextView)retval.findViewById(R.id.info_title)).setText(activity.getString(R.string.InternalIP));
		// Set the value
		((TextView)retval.findViewById(R.id.info_text)).setText(ip);
		
		return retval;
	}
	
	/**
	 * Same change rules as setExternalIp.
	 */
	public void setProvider(Activity activity, LinearLayout linearLayout, boolean twoColumns, String currentProvider, ScrollView scrollView){
		// If the linear layout is available
		if(linearLayout != null && activity != null && !activity.isFinishing()){
			// See if it has changed
			if(currentProvider == null || this.provider == null || !this.provider.equalsIgnoreCase(currentProvider)){
				// set the current provider
				this.provider = currentProvider;
				// Remove the existing view
				linearLayout.removeView(this.providerView);
				// Create the new Provider view (and store it)
				if(currentProvider != null){
					this.providerView = provider(activity, twoColumns, currentProvider);
					// Add it to the linear layout
					linearLayout.addView(this.providerView);
					// Scroll the view
					startScrolling(scrollView);
				}
			}
		}
	}
	
	public View provider(Activity activity, boolean twoColumns, String provider){
		View retval = null;
		if(twoColumns){
			// Inflate the info view
			retval = activity.getLayoutInflater().inflate(R.layout.speedtest_info_text_vertical, null);
		}else{
			// Inflate the info view
			retval = activity.getLayoutInflater().inflate(R.layout.speedtest_info_text_horizontal, null);
		}
		// Set the title
		((TextView)retval.findViewById(R.id.info_title)).setText(activity.getString(R.string.Provider));
		// Set the value
		((TextView)retval.findViewById(R.id.info_text)).setText(provider);
		
		return retval;
	}
	
	/**
	 * Same change rules as setExternalIp.
	 */
	public void setSSID(Activity activity, LinearLayout linearLayout, boolean twoColumns, String currentSsid, ScrollView scrollView){
		// If the linear layout is available
		if(linearLayout != null && activity != null && !activity.isFinishing()){
			// See if it has changed
			if(currentSsid == null || this.ssid == null || !this.ssid.equalsIgnoreCase(currentSsid)){
				// set the current SSID
				this.ssid = currentSsid;
				// Remove the existing view
				linearLayout.removeView(this.ssidView);
				// Create the new SSID view (and store it)
				if(currentSsid != null){
					this.ssidView = ssid(activity, twoColumns, currentSsid);
					// Add it to the linear layout
					linearLayout.addView(this.ssidView);
					// Scroll the view
					startScrolling(scrollView);
				}
			}
		}
	}
	
	public View ssid(Activity activity, boolean twoColumns, String ssid){
		View retval = null;
		if(twoColumns){
			// Inflate the info view
			retval = activity.getLayoutInflater().inflate(R.layout.speedtest_info_text_vertical, null);
		}else{
			// Inflate the info view
			retval = activity.getLayoutInflater().inflate(R.layout.speedtest_info_text_horizontal, null);
		}
		// Set the title
		((TextView)retval.findViewById(R.id.info_title)).setText(activity.getString(R.string.SSID));
		// Set the value
		((TextView)retval.findViewById(R.id.info_text)).setText(ssid);
		
		return retval;
	}
	
	/**
	 * Same change rules as setExternalIp.
	 */
	public void setBSSID(Activity activity, LinearLayout linearLayout, boolean twoColumns, String currentBssid, ScrollView scrollView){
		// If the linear layout is available
		if(linearLayout != null && activity != null && !activity.isFinishing()){
			// See if it has changed
			if(currentBssid == null || this.bssid == null || !this.bssid.equalsIgnoreCase(currentBssid)){
				// set the current BSSID
				this.bssid = currentBssid;
				// Remove the existing view
				linearLayout.removeView(this.bssidView);
				// Create the new BSSID view (and store it)
				if(currentBssid != null){
					this.bssidView = bssid(activity, twoColumns, currentBssid);
					// Add it to the linear layout
					linearLayout.addView(this.bssidView);
					// Scroll the view
					startScrolling(scrollView);
				}
			}
		}
	}
	
	public View bssid(Activity activity, boolean twoColumns, String bssid){
		View retval = null;
		if(twoColumns){
			// Inflate the info view
			retval = activity.getLayoutInflater().inflate(R.layout.speedtest_info_text_vertical, null);
		}else{
			// Inflate the info view
			retval = activity.getLayoutInflater().inflate(R.layout.speedtest_info_text_horizontal, null);
		}
		// Set the title
		((TextView)retval.findViewById(R.id.info_title)).setText(activity.getString(R.string.BSSID));
		// Set the value
		((TextView)retval.findViewById(R.id.info_text)).setText(bssid);
		
		return retval;
	}
	
	/**
	 * Only a change of connection type rebuilds the row. A new subType or signalStrength with the
	 * same type keeps the old row.
	 */
	public void setConnection(Activity activity, LinearLayout linearLayout, boolean twoColumns, String currentConnection, String subType, Integer signalStrength, ScrollView scrollView){
		// If the linear layout is available
		if(linearLayout != null && activity != null && !activity.isFinishing()){
			// See if it has changed
			if(currentConnection == null || this.connection == null || !this.connection.equalsIgnoreCase(currentConnection)){
				// set the current connection
				this.connection = currentConnection;
				// Remove the existing view
				linearLayout.removeView(this.connectionView);
				// Create the new Connection view (and store it)
				if(currentConnection != null){
					this.connectionView = connection(activity, twoColumns, currentConnection, subType, signalStrength);
					// Add it to the linear layout
					linearLayout.addView(this.connectionView);
					// Scroll the view
					startScrolling(scrollView);
				}
			}
		}
	}
	
	public View connection(Activity activity, boolean twoColumns, String connection, String subType, Integer signalStrength){
		View retval = null;
		if(twoColumns){
			// Inflate the info view
			retval = activity.getLayoutInflater().inflate(R.layout.speedtest_info_connection_vertical, null);
		}else{
			// Inflate the info view
			retval = activity.getLayoutInflater().inflate(R.layout.speedtest_info_connection_horizontal, null);
		}
		
		// Set the title
		((TextView)retval.findViewById(R.id.info_connection_title)).setText(activity.getString(R.string.Connection));
		
		// Get the value field
		ImageView connectionTypeValue = (ImageView)retval.findViewById(R.id.info_connection_value);
		// The subtype is set for Wifi and cellular only. Ethernet and unmatched types keep the
		// layout's text.
		TextView connectionTypeSubType = (TextView)retval.findViewById(R.id.info_connection_value_subtype);
		
		// Create a attributes object
		GetAttributes getAttributes = new GetAttributes();
		
		// See if it is a wifi connection
		if(connection != null && connection.equalsIgnoreCase("Wifi")){
			// Bars by percent: above 75 gives 4, above 50 gives 3, above 25 gives 2, above 0 gives
			// 1, else 0. For example, -65dBm gives exactly 50%, so 2 bars.
			if(signalStrength != null){
				
				// Get the value in %
				int percent = dBmInPercent(signalStrength);
				
				// See what strong it is
				if(percent > 75){
					// Use the attribute drawable
					connectionTypeValue.setImageResource(getAttributes.getDrawableByAttributeId(activity, R.attr.connectionWiFi4Bars));
				}else if(percent > 50){
					// Use the attribute drawable
					connectionTypeValue.setImageResource(getAttributes.getDrawableByAttributeId(activity, R.attr.connectionWiFi3Bars));
				}else if(percent > 25){
					// Use the attribute drawable
					connectionTypeValue.setImageResource(getAttributes.getDrawableByAttributeId(activity, R.attr.connectionWiFi2Bars));
				}else if(percent > 0){
					// Use the attribute drawable
					connectionTypeValue.setImageResource(getAttributes.getDrawableByAttributeId(activity, R.attr.connectionWiFi1Bars));
				}else{
					// Use the attribute drawable
					connectionTypeValue.setImageResource(getAttributes.getDrawableByAttributeId(activity, R.attr.connectionWiFi0Bars));
				}
				
				// Se the sub type
				connectionTypeSubType.setText(activity.getResources().getString(R.string.WiFi));
				
				// Fill in and show the signal strength title and text
				TextView signalstrengthTitle = (TextView)retval.findViewById(R.id.info_signalStrength_title);
				signalstrengthTitle.setText(activity.getResources().getString(R.string.SignalStrength));
				signalstrengthTitle.setVisibility(View.VISIBLE);
				TextView signalstrengthText = (TextView)retval.findViewById(R.id.info_signalStrength_text);
				// For example, -82 shows "-82dBm", the sign, then "21%".
				signalstrengthText.setText(String.format("%ddBm \u2259 %d%%", signalStrength, percent));
				signalstrengthText.setVisibility(View.VISIBLE);
			}else{
				// Use the attribute drawable
				connectionTypeValue.setImageResource(getAttributes.getDrawableByAttributeId(activity, R.attr.connectionWiFi));

				// Set the sub type
				connectionTypeSubType.setText(activity.getResources().getString(R.string.WiFi));
			}
		}else if(connection != null && (connection.equalsIgnoreCase("Cellular") || connection.equalsIgnoreCase("cell"))){

			// Set the connection type
			connectionTypeValue.setImageResource(getAttributes.getDrawableByAttributeId(activity, R.attr.connectionCellular));
			
			// See if we have the subtype
			if(subType != null){
				// Set the subtype
				connectionTypeSubType.setText(subType);
			}else{
				// Set the sub title
				connectionTypeSubType.setText(activity.getResources().getString(R.string.Cellular));
			}
		}else if(connection != null && connection.equalsIgnoreCase("Ethernet")){
			
			// Set the connection type
			connectionTypeValue.setImageResource(getAttributes.getDrawableByAttributeId(activity, R.attr.connectionEthernet));
							
		}
		
		return retval;
	}
	
	/**
	 * Maps -95..-35 dBm linearly onto 0..100 using integer division. For example, -82 gives
	 * 100*(60-47)/60 = 21, and -95 gives 0. Values at or above -35 give 100. The caller must pass
	 * a non-null value because it is unboxed.
	 */
	private int dBmInPercent(Integer dBm){
		// See if the signal strength is feasible
		if(dBm >= -35){
			// Show full power (4 of 4 bars)
			return 100;
		}else if(dBm >= -95){
			// Calculate the current number in a range of 60 (Ex. -82 = -(-82)-35 = 47)
			return 100 * (60 - (-dBm - 35)) / 60;
		}else{
			// Show empty power (0 of 4 bars)
			return 0;
		}
	}
	
	/**
	 * Does nothing for a null view or below API 16. The direction comes from currentScrollingDown.
	 */
	public void startScrolling(ScrollView infoScrollView){
		// See if we are to scroll
		if(infoScrollView != null && Build.VERSION.SDK_INT >= 16){
			// Scroll down
			if(currentScrollingDown){
				scrollDown(infoScrollView);
			}else{
				// Scroll up
				scrollUp(infoScrollView);
			}
		}
	}
	
	/**
	 * Only the timer is cancelled. An animation already running continues.
	 */
	public void stopScrolling(){
		// Validate timer
		if(timerScroll != null){
			// Stop the timer
			timerScroll.cancel();
			// Remove it
			timerScroll = null;
		}
	}
	
	private void scrollDown(final ScrollView infoScrollView){
		currentScrollingDown = true;
		// Create a countdown timer to scroll back up in x second
		if(timerScroll != null){
			// Cancelling the previous timer keeps a single pending direction change.
			timerScroll.cancel();
		}
		// Countdown interval equals total time, so onTick does nothing and onFinish fires once
		// after 6000 ms.
		timerScroll = new CountDownTimer(scrolltime + waitTime, scrolltime + waitTime) {

			public void onTick(long millisUntilFinished) {}

			public void onFinish() {
				if(infoScrollView != null){
					// Indicate that we are not scrolling down any more
					currentScrollingDown = false;
					
					// After scrolling down, the view scrolls back up.
					scrollUp(infoScrollView);
				}
			}
		}.start();
		// Scroll down the info scroll view in y seconds
		ViewTreeObserver vto = infoScrollView.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		    public void onGlobalLayout() { 
		        if (Build.VERSION.SDK_INT >= 16){
		        	// Removing itself makes the animation start once, on the next layout pass.
		        	// removeOnGlobalLayoutListener needs API 16.
		        	infoScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		        	
		        	// Target is the content height minus the visible height. For example, 900 -
		        	// 600 = 300 px.
		        	ObjectAnimator anim = ObjectAnimator.ofInt(infoScrollView, "scrollY", infoScrollView.getChildAt(0).getHeight() - infoScrollView.getHeight());
		        	anim.setDuration(scrolltime);
		        	anim.setInterpolator(new LinearInterpolator());
		        	anim.start();
		        }
		    } 
		});
	}
	
	private void scrollUp(final ScrollView infoScrollView){
		currentScrollingDown = false;
		// Create a countdown timer to scroll down in x seconds
		if(timerScroll != null){
			timerScroll.cancel();
		}
		timerScroll = new CountDownTimer(scrolltime + waitTime, scrolltime + waitTime) {

			public void onTick(long millisUntilFinished) {}

			public void onFinish() {
				// Only flips the flag. The next startScrolling call then scrolls down again.
				if(infoScrollView != null){
					// Indicate that we are to scroll down
					currentScrollingDown = true;
				}
			}
		}.start();
		// Scroll up the info scroll view in y seconds
		ViewTreeObserver vto = infoScrollView.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){ 
		    public void onGlobalLayout() { 
		        if (Build.VERSION.SDK_INT >= 16){
		        	infoScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		        	
		        	ObjectAnimator anim = ObjectAnimator.ofInt(infoScrollView, "scrollY", 0);
		        	anim.setDuration(scrolltime);
		        	anim.setInterpolator(new LinearInterpolator());
		        	anim.start();
		        }
		    } 
		});
		// Request a layout pass so the listener runs even when no row changes
		infoScrollView.requestLayout();
	}
}
