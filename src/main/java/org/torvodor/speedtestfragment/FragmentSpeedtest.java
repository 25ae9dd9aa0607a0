/*
 * Runs an Android network speed test screen inside a fragment. A tap on the start button, or a
 * local "StartSpeedTest" broadcast, passes through GDPR consent, a one-time cellular data limit
 * dialog and a permission check before SpeedTestAPI.startSpeedTest is called. The API then calls
 * back into speedTestListener as ping, download and upload values arrive, and again when the test
 * is done and saved; each callback updates the live value, the progress bar, the histograms and
 * the final result list. Results are also written into hashMapSavedInstanceState, which
 * onSaveInstanceState stores and onCreateView reads back to redraw a finished test. A connectivity
 * receiver, active between onResume and onPause, refreshes the connection icon and the scrolling
 * info panel.
 */
package org.torvodor.speedtestfragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.MapView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.drawing.DrawLineHistogram;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.firebaseanalytics.UserProperty;
import org.torvodor.firebaseanalytics.UserPropertyNames;
import org.torvodor.funnel.FunnelAsync;
import org.torvodor.gdpr.GDPRDialog;
import org.torvodor.gdpr.GDPRSettings;
import org.torvodor.general.PopupAndAdManagementAfterTest;
import org.torvodor.locationservices.AskForPermissions;
import org.torvodor.locationservices.LocationPermissions;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotapi.SpeedTestAPI;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.GeneralSpeedTestInformation;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.speedtest.SCNetworkStats;
import org.torvodor.speedtest.SpeedTestCalculations;
import org.torvodor.support.ServerRequests;
import org.torvodor.support.SpeedConversion;
import org.torvodor.support.Survey;

/**
 * Most view fields are looked up in onCreateView and checked for null before each use, so
 * callbacks and timers that run while a view is missing skip that view instead of failing.
 */
public class FragmentSpeedtest extends Fragment {

    //Advertisement:
    GeneralAdvertisementInfos generalAdvertisementInfos = new GeneralAdvertisementInfos();
    /**
     * Set by showResults from the connection details view. The lifecycle methods below forward to
     * it only when it is non-null, so no map calls happen before the first result has been shown.
     */
    MapView resultMapview;

    /**
     * Fills the scrolling info panel with external and internal IP, provider, SSID and connection,
     * and starts or stops its scrolling. onResume and each test start begin scrolling; onPause and
     * every test end stop it.
     */
    SpeedtestInfoViews speedtestInfoViews = new SpeedtestInfoViews();

    /**
     * Passed unchanged as the orientation argument to each speedtestInfoViews call in this class.
     */
    boolean infoVertical = true;

    //Permissions
    LocationPermissions locationPermissions = new LocationPermissions();

    View speedcheckBanner;
    Button buttonTest;
    ScrollView layoutTestResultScrollview;     //View to hold all results
    LinearLayout layoutTestResult;
    /**
     * Holds the live title, value and unit shown during a test. When the cancel button setting is
     * on, a tap on it shows the start or cancel button for two seconds.
     */
    View currentValueLayout;

    ImageView ivConnectionType;

    ProgressBar progressTest;

    TextView tvPingLabel;
    TextView tvDownloadLabel;
    TextView tvUploadLabel;
    TextView tvPingValue;
    TextView tvDownloadValue;
    TextView tvUploadValue;
    TextView tvPingUnit;
    TextView tvDownloadUnit;
    TextView tvUploadUnit;

    LinearLayout downloadHistogramLayout;
    /**
     * Shared by the download and upload histograms, so each comparison in updateHistogram is made
     * against whichever list was passed last, whatever layout it was drawn in.
     */
    ArrayList<Float> lastHistogramValues;
    LinearLayout uploadHistogramLayout;
    TextView tvCurrentTitle;
    TextView tvCurrent;
    TextView tvCurrentLabel;

    ScrollView infoScrollView;
    LinearLayout infoLayout;

    View layoutTest;
    View rootView;

    /**
     * Separate label over the start button. It is hidden while a test runs and shown again by
     * resetStartButton.
     */
    View text_button_test;

    //onStart:
    @Override
    public void onStart() {
        super.onStart();
        // resultMapview exists only after showResults has built a result, so this lifecycle
        // forward and the ones below check it for null first.
        if(resultMapview!=null){
            resultMapview.onStart();
        }
    }

    /**
     * Filled while a test runs and saved under "SpeedTestValues", its location under
     * "SpeedTestLocation". restViews replaces it with an empty map.
     */
    HashMap<String, Object> hashMapSavedInstanceState = new HashMap<>();

    //onResume:
    @Override
    public void onResume() {
        super.onResume();
        // The event name is the resume_ prefix followed by the current phase, for example the
        // prefix plus download_running when the user comes back in the middle of a download.
        AnalyticsEvent.log(getActivity(), String.format("%s%s", AnalyticsEventNames.resume_,currentTestSection),null, true, true);
        if(getContext()!=null){
            // Registered here and unregistered in onPause under the same null check. Connection
            // changes are therefore handled only while the fragment is resumed.
            registerConnectionChangeReceiver(getContext());
        }
        // Restarts the info panel's scrolling, which onPause stopped.
        speedtestInfoViews.startScrolling(infoScrollView);
        if(resultMapview!=null){
            resultMapview.onResume();
        }
    }

    //onPause:
    @Override
    public void onPause() {
        AnalyticsEvent.log(getActivity(), String.format("%s%s", AnalyticsEventNames.pause_,currentTestSection),null, true, true);

        if(getContext()!=null){
            // Must mirror the registration made in onResume. Context.unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered.
            getContext().unregisterReceiver(connectionChangeReceiver);
        }
        speedtestInfoViews.stopScrolling();
        if(resultMapview!=null){
            resultMapview.onPause();
        }
        super.onPause();

    }

    //onStop:
    @Override
    public void onStop() {
        super.onStop();
        if(resultMapview!=null){
            resultMapview.onStop();
        }
    }

    //onDestroy:
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(resultMapview!=null){
            resultMapview.onDestroy();
        }
        //Stop test
        if(speedTestAPI!=null && speedTestAPI.isSpeedTestRunning()){
            // Reached only when a test is still running as the fragment is destroyed. The stop is
            // logged under its own event name, then the test is stopped so it does not outlive the
            // fragment.
            AnalyticsEvent.log(getActivity(), AnalyticsEventNames.speedTestStoppedOnDestroy,null, false, true);
            speedTestAPI.stopSpeedTest();
        }
    }

    //onDestroyView:
    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, which registers again for the next view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(startSpeedTestReceiver);
        super.onDestroyView();
    }

    //onLowMemory:
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(resultMapview!=null){
            resultMapview.onLowMemory();
        }
    }

    //onSaveInstanceState
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys must match the ones read back in onCreateView. Location is Parcelable, not
        // Serializable, so it is saved beside the map and put back into it on restore.
        HashMap<String, Object> savedValues = new HashMap<>(hashMapSavedInstanceState);
        // Removing the location from the copy keeps "location" in the live map, so a later save
        // still finds it. remove returns null before any test has reached done, and a null
        // Parcelable is stored as it is.
        outState.putParcelable("SpeedTestLocation", (Location) savedValues.remove("location"));
        // onCreateView reads this key back and checks it for null and for a SpeedTestDone entry
        // before it restores anything.
        outState.putSerializable("SpeedTestValues", savedValues);
        super.onSaveInstanceState(outState);
    }

    /**
     * Created again in every onCreateView with speedTestListener as its callback, and published
     * through SpeedTestAPISingleton.
     */
    SpeedTestAPI speedTestAPI;

    //onCreateView:
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A new API object is made for each new view, so its callbacks always reach this
        // fragment's current speedTestListener.
        speedTestAPI = new SpeedTestAPI(getContext(), speedTestListener);
        SpeedTestAPISingleton.getInstance();
        // Replaces the object the singleton's static field held before with this fragment's API.
        SpeedTestAPISingleton.speedTestAPI = speedTestAPI;

        rootView = inflater.inflate(R.layout.fragment_speedtest, container, false);

        layoutTest = rootView.findViewById(R.id.fragment_speedtest_running_layout);
        layoutTestResultScrollview =  (ScrollView)rootView.findViewById(R.id.fragment_speedtest_final_scrollview);
        layoutTestResult = (LinearLayout) rootView.findViewById(R.id.fragment_speedtest_final_layout);
        infoLayout = (LinearLayout)rootView.findViewById(R.id.fragment_speedtest_info_layout);
        infoScrollView = (ScrollView)rootView.findViewById(R.id.fragment_speedtest_info_scrollview);
        speedcheckBanner = rootView.findViewById(R.id.speedtest_banner);
        text_button_test = rootView.findViewById(R.id.button_test_text);
        buttonTest = (Button) rootView.findViewById(R.id.button_test);
        buttonTest.setOnClickListener(buttonTestListener);
        ivConnectionType = (ImageView) rootView.findViewById(R.id.connection_type);
        progressTest = (ProgressBar) rootView.findViewById(R.id.progress_test);
        // A maximum of 10000 puts the bar on a scale of hundredths of a percent. Ping updates set
        // 100 (1 %), stability updates multiply by 100, and each done handler sets 10000, the full
        // bar.
        progressTest.setMax(10000);
        progressTest.setVisibility(View.GONE);

        //TextViews: Name
        tvPingLabel = (TextView) rootView.findViewById(R.id.speedtest_ping_label);
        tvDownloadLabel = (TextView) rootView.findViewById(R.id.speedtest_download_label);
        tvUploadLabel = (TextView) rootView.findViewById(R.id.speedtest_upload_label);

        //Values: Number
        tvPingValue = (TextView) rootView.findViewById(R.id.speedtest_ping_value);
        tvDownloadValue = (TextView) rootView.findViewById(R.id.speedtest_download_value);
        tvUploadValue = (TextView) rootView.findViewById(R.id.speedtest_upload_value);

        //Value: Unit
        tvPingUnit = (TextView) rootView.findViewById(R.id.speedtest_ping_unit);
        tvDownloadUnit = (TextView) rootView.findViewById(R.id.speedtest_download_unit);
        tvUploadUnit = (TextView) rootView.findViewById(R.id.speedtest_upload_unit);

        downloadHistogramLayout = (LinearLayout) rootView.findViewById(R.id.speedtest_download_histogram);    //A place to put the Histogramview inside
        uploadHistogramLayout = (LinearLayout) rootView.findViewById(R.id.speedtest_upload_histogram);    //A place to put the Histogramview inside

        currentValueLayout =  rootView.findViewById(R.id.current_value_layout);
        // Only with the cancel button setting does the live value area react to taps. Without it,
        // startTestStart hides the button for the whole test, so the test cannot be cancelled from
        // this screen.
        if(GeneralSettings.cancelButton(getActivity())){
            currentValueLayout.setOnClickListener(new View.OnClickListener() { //Make current section showing the speed clickable, to show the cancel button for a moment
                @Override
                public void onClick(View v) {
                    // A tap swaps the live value for the button. After 2000 ms the single onFinish
                    // shows the value again and hides the button again if the test is still
                    // running.
                    currentValueLayout.setVisibility(View.GONE);
                    if(buttonTest!=null){
                        buttonTest.setVisibility(View.VISIBLE);
                    }
                    new CountDownTimer(2000, 2000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }
                        @Override
                        public void onFinish() {
                            currentValueLayout.setVisibility(View.VISIBLE);
                            if(buttonTest!=null && speedTestAPI!=null){
                                if(speedTestAPI!=null && speedTestAPI.isSpeedTestRunning()){
                                    buttonTest.setVisibility(View.INVISIBLE);
                                }
                            }
                            // Runs 100 ms after the first timer. If the test has ended by then and
                            // the activity is still alive, the start button is reset to its idle
                            // look.
                            new CountDownTimer(100, 100) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }
                                @Override
                                public void onFinish() {
                                    currentValueLayout.setVisibility(View.VISIBLE);
                                    if(getActivity()!=null && !getActivity().isFinishing() && buttonTest!=null && speedTestAPI!=null){
                                        if(speedTestAPI!=null && !speedTestAPI.isSpeedTestRunning()){
                                            resetStartButton();
                                        }
                                    }
                                }
                            }.start();
                        }
                    }.start();
                }
            });
        }


        tvCurrentTitle = (TextView) rootView.findViewById(R.id.current_value_title_tv);
        tvCurrent = (TextView) rootView.findViewById(R.id.current_value_tv);
        tvCurrentLabel = (TextView) rootView.findViewById(R.id.current_value_unit_tv);

        // Puts every result view into its idle state before any saved state is applied. restViews
        // also replaces hashMapSavedInstanceState with an empty map, so the restore code below
        // installs its own map.
        restViews();
        resetStartButton();

        //SpeedTest
        if(savedInstanceState!=null && (savedInstanceState.getSerializable("SpeedTestValues")!=null) && speedTestAPI.isSpeedTestRunning()){
            // First restore case: a saved Bundle exists and the API reports a running test.
            // listenIn is called on the API, and the button is switched to its running look.
            if(speedTestAPI.isSpeedTestRunning()){
                speedTestAPI.listenIn();
                if(buttonTest!=null){
                    // Setting this flag makes the next updateCurrent call hide the button, the
                    // icon and the button label, as after a fresh start.
                    speedTestStartJustClicked=true;
                    if(GeneralSettings.cancelButton(getActivity())){
                        // Only with the cancel setting does the button stay and show the running
                        // text; otherwise updateCurrent will hide it.
                        buttonTest.setText(getString(R.string.SpeedTestStartButtonRunning));
                    }
                    progressTest.setVisibility(View.VISIBLE);
                }
            }
        }else if(savedInstanceState!=null && (savedInstanceState.getSerializable("SpeedTestValues")!=null) && ((HashMap<?,?>)savedInstanceState.getSerializable("SpeedTestValues")).get("SpeedTestDone")!=null ){
            // Second restore case: a finished test. onSpeedTestDone puts SpeedTestDone after all
            // the other result keys, so the casts in addValuesFromSavedInstanceState find their
            // values. The location stored beside the map goes back under the key
            // onSaveInstanceState removed it from.
            HashMap<String, Object> savedValues = (HashMap<String, Object>)savedInstanceState.getSerializable("SpeedTestValues");
            savedValues.put("location", savedInstanceState.getParcelable("SpeedTestLocation"));
            addValuesFromSavedInstanceState(savedValues);
        }

        // Registered for each new view and removed in onDestroyView. A StartSpeedTest broadcast
        // starts a test like the button does, but it never cancels one.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(startSpeedTestReceiver, new IntentFilter("StartSpeedTest"));

        Survey.enterScreenSpeedTestFragment();

        return rootView;
    }

    /**
     * Also handed to the result view in showResults, so the button on the result screen goes
     * through the same start or cancel path.
     */
    View.OnClickListener buttonTestListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            speedTestButtonClick(true);
        }
    };

    /**
     * cancel decides what a call does during a running test. The button passes true and stops the
     * test; the StartSpeedTest broadcast passes false, so a broadcast that arrives while a test is
     * running does nothing.
     */
    private void speedTestButtonClick(boolean cancel){
        // A local copy, so the null check and the calls below all use one object even if the field
        // is reassigned meanwhile.
        SpeedTestAPI speedTestAPI = this.speedTestAPI;
        if(speedTestAPI!=null){
            //Logging
            NetworkInformation networkInformation = new NetworkInformation(getActivity());
            Bundle bundle = new Bundle();
            // Builds the connection label for the analytics bundle. The checks run in this order,
            // so a device that reports both Wi-Fi and cellular is labelled wifi.
            if(networkInformation.connectionIsWiFi()){
                bundle.putString("connection", "wifi");
            }else if(networkInformation.connectionIsCellular()){
                bundle.putString("connection", "cell");
            }else if(networkInformation.connectionIsEthernet()){
                bundle.putString("connection", "ethernet");
            }else{
                bundle.putString("connection", "no_connection");
            }
            //Start or cancel?
            if(!speedTestAPI.isSpeedTestRunning()){
                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.speedTestButtonTest,bundle, false, true);
                generalAdvertisementInfos.speedTestStarted();

                // The first start on cellular goes through cellularDataLimitDialog, which sets the
                // AskedForCellularLimit flag and starts the test from its buttons; later cellular
                // starts skip it. With a null activity the dialog is skipped and the connection
                // check below decides.
                if(networkInformation.connectionIsCellular() && getActivity()!=null && !getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("AskedForCellularLimit", false)){  //Ask for limits the first time Cellular Data is used
                    cellularDataLimitDialog();
                } else {
                    // With no Wi-Fi, cellular or Ethernet connection, a no-internet dialog appears
                    // instead of a test. For the Failed_NoInternet code, showErrorMessage replaces
                    // the text, so the second argument never appears.
                    if(networkInformation.connectionIsWiFi() || networkInformation.connectionIsCellular() || networkInformation.connectionIsEthernet()){   //WiFi, Cellular or Ethernet available?
                        startTest();
                    }else{
                        showErrorMessage("Failed_NoInternet", "Turn on internet");
                    }
                }
            }else if(cancel==true){
                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.speedTestButtonCancel,bundle, false, true);
                speedTestAPI.stopSpeedTest();
            }
        }
    }

    /**
     * A test starts only after GDPR consent. When consent is already set it goes straight on;
     * otherwise startTestStart runs from the consent dialog's onDone callback.
     */
    private void startTest(){
        //GDPR
        if(GDPRSettings.isConsentSet(getActivity())) {
            startTestStart();
        }else{
            new GDPRSettings().askForGDPR(getActivity(), new GDPRDialog.OnGDPRDialogDoneListener() {
                @Override
                public void onDone() {
                    startTestStart();
                }
            });
        }
    }

    private void startTestStart(){
        // Results of a previous test are cleared first, before permissions are checked.
        restViews();
        if(AskForPermissions.permissionsGranted(getActivity())){
            // Click time in nanoseconds. onSpeedTestStarted subtracts it to log the delay until
            // the API reports the start.
            speedTestNanosButtonClick = System.nanoTime();
            speedTestAPI.startSpeedTest();
        }else{
            // Without the permissions no test is started here; askForPermissions is called
            // instead.
            new AskForPermissions().askForPermissions(getActivity());
        }
        //Start Test - animations etc...
        if(buttonTest!=null){
            // The flag lets the first updateCurrent callback finish the switch to the running
            // layout.
            speedTestStartJustClicked = true;
            if(GeneralSettings.cancelButton(getActivity())){    //Set the button accordingly
                buttonTest.setText(getString(R.string.SpeedTestStartButtonRunning));
            }else{
                buttonTest.setVisibility(View.INVISIBLE);
                if(text_button_test!=null){
                    text_button_test.setVisibility(View.GONE);
                }
            }
            if(ivConnectionType!=null){
                ivConnectionType.setVisibility(View.GONE);
            }if(progressTest!=null){
                progressTest.setVisibility(View.GONE);
            }if(text_button_test!=null){
                text_button_test.setVisibility(View.GONE);
            }

            // false starts the animated "Connecting to server" text. The first ping update calls
            // this with true to stop it.
            updateGetServer(false); //Update "Connecting to server..."

        }

    }

    /**
     * Listens for the platform's connectivity change action, named here by its literal string.
     */
    private void registerConnectionChangeReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(connectionChangeReceiver, filter);
    }

    //Connection Change going on in the background
    String connectionTypeLast = null;
    /**
     * connectionTypeLast holds the last Connection string handled. newConnection is called only
     * when the new string differs from it, ignoring case: WiFi followed by wifi does nothing,
     * while WiFi followed by Cellular calls newConnection.
     */
    private final BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                HashMap<String, Object> hashMap = new NetworkInformation(context).getConnectionType();
                if (hashMap != null) {
                    if (hashMap.get("Connection") == null) { //On ConnectionChange: Only act if the connection string changes, no act in case of connection type change (UMTS<->LTE etc)
                        // No connection: external IP and provider are cleared and the icon is
                        // hidden. connectionTypeLast keeps its old value, so reconnecting with the
                        // same type as before does not reach newConnection.
                        speedtestInfoViews.setExternalIp(getActivity(), infoLayout, infoVertical, null, infoScrollView);
                        speedtestInfoViews.setProvider(getActivity(), infoLayout, infoVertical, null, infoScrollView);
                        if (ivConnectionType != null) {
                            ivConnectionType.setVisibility(View.GONE);
                        }
                    } else {
                        if (connectionTypeLast == null) {
                            newConnection(hashMap);
                        } else if (hashMap.get("Connection") != null && !connectionTypeLast.equalsIgnoreCase((String) hashMap.get("Connection"))) {
                            newConnection(hashMap);
                        }
                    }
                }
            } catch (NullPointerException e) {
                // A NullPointerException while the connection is read leaves the panel with its
                // external IP and provider cleared, as with no connection.
                speedtestInfoViews.setExternalIp(getActivity(), infoLayout, infoVertical, null, infoScrollView);
                speedtestInfoViews.setProvider(getActivity(), infoLayout, infoVertical, null, infoScrollView);
            }
        }
    };

    /**
     * Starts a test through the same path as the button, passing false so that it can never cancel
     * a running test.
     */
    private BroadcastReceiver startSpeedTestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            speedTestButtonClick(false);
        }
    };

    //With each connection change:
    private void newConnection(HashMap<String, Object> hashMap) {
        // With screenshots set, fixed values are shown and connectionTypeLast is not updated. It
        // then stays null, so every later change that has a Connection value runs this method
        // again.
        if(screenshots){
            speedtestInfoViews.setExternalIp(getActivity(), infoLayout, infoVertical, "203.0.113.143", infoScrollView);
            speedtestInfoViews.setProvider(getActivity(), infoLayout, infoVertical, "Verizon", infoScrollView);
            speedtestInfoViews.setSSID(getActivity(), infoLayout, infoVertical, "myWiFi", infoScrollView);
            speedtestInfoViews.setInternalIp(getActivity(), infoLayout, infoVertical, "192.168.0.2", infoScrollView);
            speedtestInfoViews.setConnection(getActivity(), infoLayout, infoVertical, "WiFi", null, -35, infoScrollView);
        }else{
            // Stored before the icon is chosen below, because the choice reads it.
            connectionTypeLast = (String) hashMap.get("Connection");

            // External IP and provider are cleared first and filled in again when
            // ipProviderRequest parses its response. A request that returns nothing leaves them
            // cleared.
            speedtestInfoViews.setExternalIp(getActivity(), infoLayout, infoVertical, null, infoScrollView);
            speedtestInfoViews.setProvider(getActivity(), infoLayout, infoVertical, null, infoScrollView);
            new ipProviderRequest(getActivity()).execute("");
            if(ivConnectionType!=null){
                // The icon is chosen by name, ignoring case: WiFi, Cellular or cell, and Ethernet
                // each have an image, and any other name hides the icon.
                if (connectionTypeLast.equalsIgnoreCase("WiFi")) {
                    ivConnectionType.setImageDrawable(getResources().getDrawable(R.drawable.connection_wifi_blue));
                    ivConnectionType.setVisibility(View.VISIBLE);
                } else if (connectionTypeLast.equalsIgnoreCase("Cellular") || connectionTypeLast.equalsIgnoreCase("cell")) {
                    ivConnectionType.setImageDrawable(getResources().getDrawable(R.drawable.connection_cellular_blue));
                    ivConnectionType.setVisibility(View.VISIBLE);
                } else if (connectionTypeLast.equalsIgnoreCase("Ethernet")) {
                    ivConnectionType.setImageDrawable(getResources().getDrawable(R.drawable.connection_ethernet_blue));
                    ivConnectionType.setVisibility(View.VISIBLE);
                } else {
                    ivConnectionType.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns the screen to its idle state. It starts a new saved-state map, shows the banner and
     * the running layout, hides the progress bar at its full value, hides and empties the result
     * list, and blanks the live value. It also hides every ping, download and upload field and
     * empties both histograms.
     */
    private void restViews() {
        hashMapSavedInstanceState = new HashMap<>();

        if(speedcheckBanner!=null){
            speedcheckBanner.setVisibility(View.VISIBLE);
        }if(progressTest!=null){
            progressTest.setProgress(10000);
            progressTest.setVisibility(View.GONE);
        }if(layoutTest!=null){
            layoutTest.setVisibility(View.VISIBLE);
        }
        if(layoutTestResultScrollview!=null){
            layoutTestResultScrollview.setVisibility(View.GONE);
        } if(layoutTestResult!=null){
            layoutTestResult.setVisibility(View.VISIBLE);
            // Old result views are dropped here so that a new result, or an error, never shows
            // under a previous one.
            layoutTestResult.removeAllViews();
        }
        hideCurrent();

        if(tvPingLabel !=null){
            tvPingLabel.setVisibility(View.INVISIBLE);
        }
        if(tvPingValue!=null){
            tvPingValue.setVisibility(View.INVISIBLE);
        }
        if(tvPingUnit !=null){
            tvPingUnit.setVisibility(View.INVISIBLE);
        }
        if(tvDownloadLabel !=null){
            tvDownloadLabel.setVisibility(View.INVISIBLE);
        }
        if(tvDownloadValue!=null){
            tvDownloadValue.setVisibility(View.INVISIBLE);
        }
        if(tvDownloadUnit !=null){
            tvDownloadUnit.setVisibility(View.INVISIBLE);
        }
        if(downloadHistogramLayout !=null){
            downloadHistogramLayout.removeAllViews();
        }
        if(tvUploadLabel !=null){
            tvUploadLabel.setVisibility(View.INVISIBLE);
        }
        if(tvUploadValue!=null){
            tvUploadValue.setVisibility(View.INVISIBLE);
        }
        if(tvUploadUnit !=null){
            tvUploadUnit.setVisibility(View.INVISIBLE);
        }
        if(uploadHistogramLayout !=null){
            uploadHistogramLayout.removeAllViews();
        }

        // Both static ID listeners are dropped, so onTestSaved notifies no one until a new result
        // view sets them again.
        connectionSpecificIDListener = null;
        shareViewIDListener = null;
    }

    /**
     * Restores the idle start button: visible, with the start text, the progress bar hidden, the
     * button label shown, and the connection icon shown only once a connection has been seen.
     * Nothing is changed when buttonTest is null.
     */
    private void resetStartButton(){
        if(buttonTest!=null){
            buttonTest.setVisibility(View.VISIBLE);
            buttonTest.setText(getString(R.string.SpeedTestStartButton));
            if(progressTest!=null){
                progressTest.setProgress(10000);
                progressTest.setVisibility(View.GONE);
            } if(ivConnectionType!=null && connectionTypeLast!=null){
                ivConnectionType.setVisibility(View.VISIBLE);
            }if(text_button_test!=null){
                text_button_test.setVisibility(View.VISIBLE);
            }
        }

    }

    //SpeedTest Listener
    boolean speedTestStartJustClicked = false;
    /**
     * Nanosecond stamps for the click, the API start, the done callback and the save. Each phase
     * logs the whole seconds since the stamp before it, and onTestSaved clears all four. A stamp
     * still null makes the next phase leave out its time_in_s entry.
     */
    Long speedTestNanosButtonClick;
    Long speedTestNanosStart;
    Long speedTestNanosDone;
    Long speedTestNanosSaved;
    /**
     * Converts each speed from the unit the API reports into the display unit whose label
     * getSpeedUnit returns.
     */
    SpeedConversion speedConversion = new SpeedConversion();
    /**
     * Name of the last phase reached, starting at activity_created and set by each listener
     * callback. It is appended to the pause and resume event names.
     */
    String currentTestSection = "activity_created";

    /**
     * Callbacks from SpeedTestAPI. Each one records its phase in currentTestSection first, and the
     * result callbacks write into hashMapSavedInstanceState so a rebuilt view can show the
     * finished test.
     */
    SpeedTestAPI.SpeedTestListener speedTestListener = new SpeedTestAPI.SpeedTestListener() {
        // Server lookup callbacks change nothing here; the "Connecting to server" text is driven
        // by updateGetServer.
        @Override
        public void onGetServerStart() {

        }

        @Override
        public void onGetServerDone() {

        }

        @Override
        public void onSpeedTestStarted(String connectionType, String ssid, String internalIp, Integer signalStrength, String server) {
            currentTestSection = "test_started";

            Bundle bundle = new Bundle();
            bundle.putString("connection", connectionType);
            speedTestNanosStart = System.nanoTime();
            if(speedTestNanosButtonClick!=null){
                // Long division truncates: a gap of 2,700,000,000 ns logs 2 seconds.
                long timer = (long)((speedTestNanosStart - speedTestNanosButtonClick)/1000000000);
                bundle.putInt("time_in_s", (int)timer);
            }
            AnalyticsEvent.log(getActivity(), AnalyticsEventNames.speedTestStarted,bundle, false, true);

            String connectionType1 = connectionType;
            String ssid1 = ssid;
            String internalIp1 = internalIp;
            // With screenshots set, fixed values replace the connection type, SSID and internal IP
            // before they reach the info panel and the survey.
            if(screenshots){
                connectionType1 = "WiFi";
                ssid1 = "myWiFi";
                internalIp1 = "192.168.0.2";
            }

            hashMapSavedInstanceState.put("started", true);    //To Resume after orientation change

            if(currentValueLayout!=null){
                currentValueLayout.setVisibility(View.VISIBLE);
            }

            speedtestInfoViews.setInternalIp(getActivity(), infoLayout, infoVertical, internalIp1, infoScrollView);
            speedtestInfoViews.setSSID(getActivity(), infoLayout, infoVertical, ssid1, infoScrollView);
            // Scrolling starts again here because each test end stops it.
            speedtestInfoViews.startScrolling(infoScrollView);

            //Survey
            Survey.enterScreenSpeedTestRunning();
            Survey.eventSpeedTestStarted();
            Survey.setConnection(connectionType1);
            Survey.removeTestId();
        }

        @Override
        public void onExternalIP(String ip) {
            if(screenshots){
                ip = "203.0.113.143";
            }
            speedtestInfoViews.setExternalIp(getActivity(), infoLayout, infoVertical, ip, infoScrollView);
        }

        @Override
        public void onNetworkStats(SCNetworkStats scNetworkStats) {
            // Kept in the saved map, so both onSpeedTestDone and a later restore can pass these
            // stats to the connection details view.
            hashMapSavedInstanceState.put("scNetworkStats", scNetworkStats);
        }

        @Override
        public void onPingUpdate(int ping, int pingColor, String pingUnit) {
            currentTestSection = "ping_running";
            //Update "Ping..."
            updateGetServer(true);
            //Current Values
            updateCurrent("Ping", ping, pingUnit);  //Update currently measured ping speed
            // Any ping update also makes the bar visible and sets it to 100 of 10000, that is 1 %.
            if(progressTest!=null){
                progressTest.setVisibility(View.VISIBLE);
                progressTest.setProgress(100);
            }
        }

        @Override
        public void onPingResult(int ping, int pingColor, String pingUnit) { //Show Ping in final results
            currentTestSection = "ping_done";
            
            if(screenshots){
                ping = 16;
            }
            // Besides the ping value, updatePing makes all three labels visible, so they appear
            // together with the first result.
            updatePing(ping, pingColor, pingUnit);
            Survey.eventSpeedTestPingDone();
        }

        @Override
        public void onDownloadUpdate(float downloadMbps, int downloadColor, String downloadUnit, float downloadStabilityProgress, ArrayList<Float> intermediateDownloadSpeeds) {
            currentTestSection = "download_running";
            
            // An exact zero is replaced, with probability 0.25, by a value below 0.05 taken from a
            // second random draw: draws of 0.9 and then 0.6 give 0.03. The zero check runs before
            // the screenshots override.
            if(downloadMbps==0 && Math.random()>0.75){
                //Sometimes show a small random value instead of zero
                downloadMbps = (float) Math.random()/20;
            }

            //Screenshot
            if(screenshots){
                downloadMbps = 267.39f;
            }

            if(progressTest!=null){
                progressTest.setVisibility(View.VISIBLE);
                // Stability progress times 100 fits the 10000 scale: 37.5 becomes 3750. The int
                // cast truncates any fraction.
                progressTest.setProgress((int) (downloadStabilityProgress * 100));
            }
            //Current Values
            updateCurrent("Download", speedConversion.convertSpeed(getActivity(), downloadMbps, downloadUnit), speedConversion.getSpeedUnit(getActivity()));  //Update currently measured download speed
            //Histogram
            if(downloadHistogramLayout !=null && intermediateDownloadSpeeds !=null){
                // Redraws only when checkIfArrayChanged sees a difference from the list passed
                // last, which may be the upload list.
                updateHistogram(downloadHistogramLayout, intermediateDownloadSpeeds, "Download");
            }
        }

        @Override
        public void onDownloadResult(float downloadMbps, int downloadColor, String downloadUnit, ArrayList<Float> completeDownloadSpeedsArray) { //Show download in final results
            currentTestSection = "download_done";
            
            if(progressTest!=null){
                progressTest.setVisibility(View.VISIBLE);
                // The download result fills the bar; later upload updates set it back from their
                // own stability progress.
                progressTest.setProgress(10000);
            }
            if(downloadHistogramLayout !=null && completeDownloadSpeedsArray !=null){
                updateHistogram(downloadHistogramLayout, completeDownloadSpeedsArray, "Download");
            }
            // The final value is converted to the display unit the same way as the live updates.
            updateDownload(speedConversion.convertSpeed(getActivity(), downloadMbps, downloadUnit), downloadColor, speedConversion.getSpeedUnit(getActivity()));
            Survey.eventSpeedTestDownloadDone();
        }

        @Override
        public void onUploadUpdate(float uploadMbps, int uploadColor, String uploadUnit, float uploadStabilityProgress, ArrayList<Float> intermediateUploadSpeeds) {
            currentTestSection = "upload_running";
            
            // Same near-zero replacement as for download. Upload live values get no screenshots
            // override.
            if(uploadMbps==0 && Math.random()>0.75){
                //Sometimes show a small random value instead of zero
                uploadMbps = (float) Math.random()/20;
            }

            if(progressTest!=null){
                progressTest.setVisibility(View.VISIBLE);
                progressTest.setProgress((int) (uploadStabilityProgress * 100));
            }
            //Current Values
            updateCurrent("Upload", speedConversion.convertSpeed(getActivity(), uploadMbps, uploadUnit), speedConversion.getSpeedUnit(getActivity()));   //Update currently measured upload speed
            //Histogram
            if(uploadHistogramLayout!=null && intermediateUploadSpeeds !=null){
                updateHistogram(uploadHistogramLayout, intermediateUploadSpeeds, "Upload");
            }
        }

        @Override
        public void onUploadResult(float uploadMbps, int uploadColor, String uploadUnit, ArrayList<Float> completeUploadSpeedsArray) { //Show upload in final results
            currentTestSection = "upload_done";
            
            if(progressTest!=null){
                progressTest.setVisibility(View.VISIBLE);
                progressTest.setProgress(10000);
            }
            if(uploadHistogramLayout!=null && completeUploadSpeedsArray !=null){
                updateHistogram(uploadHistogramLayout, completeUploadSpeedsArray, "Upload");
            }
            updateUpload(speedConversion.convertSpeed(getActivity(), uploadMbps, uploadUnit), uploadColor, speedConversion.getSpeedUnit(getActivity()));
            Survey.eventSpeedTestUploadDone();
        }

        @Override
        public void onIntermediateResults(String connectionType, String connectionSpecificInfo, String internalIp, String externalIp, String cellularProvider, String ssid, String bssid, String encryptionType, Integer signalStrength, float speedMbps, Location location) {
            // Each intermediate result starts its own FunnelAsync task with the current connection
            // details, speed and location.
            new FunnelAsync(getActivity(), null, false, connectionType, connectionSpecificInfo, internalIp, externalIp, cellularProvider, ssid, bssid, encryptionType, signalStrength, speedMbps, null, location).execute();
        }

        @Override
        public void onSpeedTestDone(boolean successful, String model, Date testLocalTime, String connectionNameMain, String connectionSpecificInfo, String cellularProviderMain, String ssid, String bssid, String encryptionType, String externalIp, JSONObject ispSalesInfo, String ip, String cellularProviderIpInfo, Integer signalStrength, int ping, int pingColor, String pingUnit, float downloadSpeedMbps, int downloadColor, String downloadUnit, ArrayList<Float> downloadSpeeds, float downloadPercentstableSpeed, long downloadBytes, float uploadSpeedMbps, int uploadColor, String uploadUnit, ArrayList<Float> uploadSpeeds, float uploadPercentstableSpeed, long uploadBytes, int qualityEmail, int qualityBrowser, int qualityGames, int qualityStreaming, int qualityOnlineChatting, Location location, Integer speedTestID) {
            // Final callback. It logs timing and milestone events, saves every result under a
            // fixed key, redraws the histograms, then swaps the running layout for the result list
            // and stops the info panel's scrolling.
            currentTestSection = "test_done";

            //Logging
            Bundle bundle = new Bundle();
            bundle.putString("connection", connectionNameMain);
            speedTestNanosDone = System.nanoTime();
            if(speedTestNanosStart!=null){
                // Seconds from the API start to done, truncated; a gap of 95,400,000,000 ns logs
                // 95.
                long timer = (long)((speedTestNanosDone - speedTestNanosStart)/1000000000);
                bundle.putInt("time_in_s", (int)timer);
            }
            AnalyticsEvent.log(getActivity(), AnalyticsEventNames.speedTestFinished, bundle, false,true);
            // Counts successful tests through AnalyticsEvent. Milestone events are logged for
            // counts 1, 2 and 3 only; any higher count logs none.
            int successfulTests = AnalyticsEvent.numberOfSuccessfulTests(getActivity());
            if(successfulTests == 1){
                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.speedTest1Finished, null, false,false);
            }else if(successfulTests == 2){
                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.speedTest2Finished, null, false,false);
            }else if(successfulTests == 3){
                AnalyticsEvent.log(getActivity(), AnalyticsEventNames.speedTest3Finished, null, false,false);
            }

            //TestData
            boolean successful1 = successful;
            // Every argument is copied to a local, so the screenshots block can change the copies
            // while the parameters stay as they are. Only these copies are saved and shown.
            // Colors, units and ispSalesInfo are used straight from the arguments.
            String model1 = model;
            Date testLocalTime1 = testLocalTime;
            String connectionNameMain1 = connectionNameMain;
            String connectionSpecificInfo1 = connectionSpecificInfo;
            String cellularProviderMain1 = cellularProviderMain;
            String ssid1 = ssid;
            String bssid1 = bssid;
            String encryptionType1 = encryptionType;
            String externalIp1 = externalIp;
            String ip1 = ip;
            String cellularProviderIpInfo1 = cellularProviderIpInfo;
            Integer signalStrength1 = signalStrength;
            int ping1 = ping;
            float downloadSpeedMbps1 = downloadSpeedMbps;
            ArrayList<Float> downloadSpeeds1 = downloadSpeeds;
            float downloadPercentstableSpeed1 = downloadPercentstableSpeed;
            long downloadBytes1 = downloadBytes;
            float uploadSpeedMbps1 = uploadSpeedMbps;
            ArrayList<Float> uploadSpeeds1 = uploadSpeeds;
            float uploadPercentstableSpeed1 = uploadPercentstableSpeed;
            long uploadBytes1 = uploadBytes;
            int qualityEmail1 = qualityEmail;
            int qualityBrowser1 = qualityBrowser;
            int qualityGames1 = qualityGames;
            int qualityStreaming1 = qualityStreaming;
            int qualityOnlineChatting1 = qualityOnlineChatting;
            Location location1 = location;
            Integer speedTestID1 = speedTestID;

            //Screenshots
            if(screenshots){
                // With screenshots set, fixed location, ID and measurement values replace the
                // reported ones. The colors and units from the API stay as reported.
                location1 = new Location("screenshot");
                location1.setLatitude(40.730610);
                location1.setLongitude(-73.935242);

                speedTestID1 = 1;

               successful1 = true;
               model1 = "Pixel2";
                connectionNameMain1 = "WiFi";
               connectionSpecificInfo1 = null;
               cellularProviderMain1 = "T-Mobile";
               ssid1 = "myWiFi";
               bssid1 = "24:a4:3c:ae:df:83";
               encryptionType1 = "WPA2";
               externalIp1 = "203.0.113.143";
               ip1 = "192.168.0.2";
               cellularProviderIpInfo1 = "Verizon";
               signalStrength1 = -35;
               ping1 =16;
               downloadSpeedMbps1 = 267.39f;
               downloadBytes1 = 333750000;
               uploadSpeedMbps1 = 67.23f;
               uploadBytes1 = 83750000;
               qualityEmail1 = 5;
               qualityBrowser1 = 4;
               qualityStreaming1 = 3;
               qualityGames1 = 1;
               qualityOnlineChatting1 = 2;
            }

            //Save instance state for current = results
            hashMapSavedInstanceState.put("successful", successful1);    //To Resume after orientation change
            // These key names must match the reads in addValuesFromSavedInstanceState. Several
            // differ from the variable names: device, carrier, qualityGame, qualityStream and
            // qualityVideoChat.
            hashMapSavedInstanceState.put("device", model1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("testDate", testLocalTime1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("connectionType", connectionNameMain1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("connectionSub", connectionSpecificInfo1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("carrier", cellularProviderMain1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("ssid", ssid1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("bssid", bssid1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("encryption", encryptionType1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("externalIp", externalIp1);    //To Resume after orientation change
            // ipData holds ispSalesInfo as JSON text and is left out when ispSalesInfo is null.
            // The restore code treats a missing ipData as no info.
            if(ispSalesInfo!=null) {
                hashMapSavedInstanceState.put("ipData", ispSalesInfo.toString());   //To Resume after orientation change
            }
            hashMapSavedInstanceState.put("internalIp", ip1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("provider", cellularProviderIpInfo1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("signalStrength", signalStrength1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("ping", ping1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("pingColor", pingColor);    //To Resume after orientation change
            hashMapSavedInstanceState.put("pingUnit", pingUnit);    //To Resume after orientation change

            // Speeds are saved in the API's unit together with their unit strings, and conversion
            // to the display unit is done again on restore.
            hashMapSavedInstanceState.put("download", downloadSpeedMbps1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("downloadColor", downloadColor);    //To Resume after orientation change
            hashMapSavedInstanceState.put("downloadUnit", downloadUnit);    //To Resume after orientation change
            hashMapSavedInstanceState.put("downloadHistogram", downloadSpeeds1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("downloadStability", downloadPercentstableSpeed1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("downloadedBytes", downloadBytes1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("upload", uploadSpeedMbps1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("uploadColor", uploadColor);    //To Resume after orientation change
            hashMapSavedInstanceState.put("uploadUnit", uploadUnit);    //To Resume after orientation change
            hashMapSavedInstanceState.put("uploadHistogram", uploadSpeeds1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("uploadStability", uploadPercentstableSpeed1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("uploadedBytes", uploadBytes1);    //To Resume after orientation change

            hashMapSavedInstanceState.put("qualityEmail", qualityEmail1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("qualityBrowser", qualityBrowser1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("qualityGame", qualityGames1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("qualityStream", qualityStreaming1);    //To Resume after orientation change
            hashMapSavedInstanceState.put("qualityVideoChat", qualityOnlineChatting1);    //To Resume after orientation change

            hashMapSavedInstanceState.put("location", location1);    //To Resume after orientation change

            hashMapSavedInstanceState.put("speedTestID", speedTestID1);    //To Resume after orientation change

            // Written last; onCreateView treats its presence as the sign that every result key
            // above exists.
            hashMapSavedInstanceState.put("SpeedTestDone", true);    //To Resume after orientation change

            // Null when onNetworkStats was not called since restViews started this map; it is
            // passed on as null then.
            SCNetworkStats scNetworkStats = (SCNetworkStats) hashMapSavedInstanceState.get("scNetworkStats");

            //Current Values
            if(progressTest!=null){
                progressTest.setVisibility(View.VISIBLE);
                progressTest.setProgress(10000);
            }
            // Histograms are redrawn from the complete speed lists of both phases.
            if(downloadHistogramLayout!=null && downloadSpeeds1 !=null){  //Download completed values
                updateHistogram(downloadHistogramLayout,downloadSpeeds1, "Download");
            }
            if(uploadHistogramLayout!=null && uploadSpeeds1 !=null){    //Upload completed values
                updateHistogram(uploadHistogramLayout,uploadSpeeds1, "Upload");
            }
            // The button is reset and the live value hidden before showResults hides the running
            // layout and shows the result list.
            resetStartButton();
            hideCurrent();
            //Results
            showResults(model1, testLocalTime1, connectionNameMain1, connectionSpecificInfo1, cellularProviderMain1, signalStrength1, ssid1, bssid1, encryptionType1, ip1, externalIp1, ispSalesInfo, cellularProviderIpInfo1, ping1, pingUnit, pingColor,
                    speedConversion.convertSpeed(getActivity(), downloadSpeedMbps1, downloadUnit), speedConversion.getSpeedUnit(getActivity()), downloadColor, downloadSpeeds1, downloadPercentstableSpeed1, downloadBytes1,
                    speedConversion.convertSpeed(getActivity(), uploadSpeedMbps1, uploadUnit), speedConversion.getSpeedUnit(getActivity()), uploadColor, uploadSpeeds1, uploadPercentstableSpeed1, uploadBytes1,
                    location1, qualityEmail1, qualityBrowser1, qualityGames1, qualityStreaming1, qualityOnlineChatting1,
                    speedTestID1, downloadSpeedMbps1, uploadSpeedMbps1, scNetworkStats);

            // The info panel stops scrolling once results are on screen; a new test start restarts
            // it.
            speedtestInfoViews.stopScrolling();
            //Popups
            if(!screenshots){
                // The post-test popup is skipped when screenshots is set.
                new PopupAndAdManagementAfterTest().showPopup(getActivity());
            }

            // Records the unconverted download speed for the user properties.
            UserProperty.setTests(getActivity(), downloadSpeedMbps1);
            //Survey
            Survey.enterScreenSpeedTestResults();
            Survey.eventSpeedTestDone();
        }

        @Override
        public void onTestSaved(Integer newSpeedTestID) {
            // The API reports the ID under which the test was saved. That ID replaces the saved
            // one, reaches any listening result views and is handed to the survey.
            currentTestSection="test_saved";

            Bundle bundle = new Bundle();
            speedTestNanosSaved = System.nanoTime();
            if(speedTestNanosDone!=null){
                // Seconds from done to saved, truncated like the other phases.
                long timer = (long)((speedTestNanosSaved - speedTestNanosDone)/1000000000);
                bundle.putInt("time_in_s", (int)timer);
            }
            // All four stamps are cleared so the next test cannot subtract times left over from
            // this one.
            speedTestNanosButtonClick = null;
            speedTestNanosStart = null;
            speedTestNanosDone = null;
            speedTestNanosSaved = null;

            AnalyticsEvent.log(getActivity(), AnalyticsEventNames.speedTestSaved,bundle, false, true);

            // Replaces the ID saved at done, so a later restore shows the ID returned by the save.
            hashMapSavedInstanceState.put("speedTestID", newSpeedTestID);    //To Resume after orientation change
            // Notifies only listeners set since the last restViews, which clears both.
            if(connectionSpecificIDListener!=null){
                connectionSpecificIDListener.onTestIDChanged(newSpeedTestID);
            }if(shareViewIDListener!=null){
                shareViewIDListener.onTestIDChanged(newSpeedTestID);
            }
            //Survey
            Survey.setTestId(newSpeedTestID.toString());
            Survey.eventSpeedTestSaved();
        }

        @Override
        public void onError(String error, String errorMessage) {
            // restViews hides partial results and starts an empty saved map, so after an error a
            // rebuilt view finds no SpeedTestDone key and restores nothing.
            currentTestSection = "test_error";

            Bundle bundle = new Bundle();
            bundle.putString("error", error);
            AnalyticsEvent.log(getActivity(), AnalyticsEventNames.speedTestError,bundle, false, true);

            restViews();
            resetStartButton();
            speedtestInfoViews.stopScrolling();
            showErrorMessage(error, errorMessage);
            // Stores the failure time, in epoch milliseconds, as a string user property.
            UserProperty.set(getActivity(), UserPropertyNames.testsFailed, String.valueOf(System.currentTimeMillis()));
        }

        @Override
        public void onCancel(Long testTime, String testState) {
            currentTestSection = "test_cancelled";

            Bundle bundle = new Bundle();
            if(testTime != null){
                // The value is divided by 1000 with truncation: 12500 becomes 12.
                bundle.putInt("test_time_s", testTime.intValue() / 1000);
            }
            bundle.putString("test_state", testState);

            AnalyticsEvent.log(getActivity(), AnalyticsEventNames.speedTestCancelled,bundle, false, true);
            restViews();
            resetStartButton();
            speedtestInfoViews.stopScrolling();
            UserProperty.set(getActivity(), UserPropertyNames.testsCanceled, String.valueOf(System.currentTimeMillis()));
            //Popups
            if(GeneralSettings.adsOnCancel(getActivity())){
                new PopupAndAdManagementAfterTest().showPopup(getActivity());
            }
        }
    };

    /**
     * The running "Connecting to server" animation, kept so it can be cancelled before a new one
     * starts or when ping begins.
     */
    CountDownTimer getServerCt = null;
    /**
     * true stops the animation and hides the title; false shows the title and runs a 5000 ms timer
     * that redraws it every 200 ms. Both paths cancel any earlier timer first, so two animations
     * never write to the title at once.
     */
    private void updateGetServer(boolean fetchingServer) {
        if(fetchingServer){
            if(getServerCt!=null){
                getServerCt.cancel();
            }
            if(tvCurrentTitle !=null){
                tvCurrentTitle.setVisibility(View.INVISIBLE);
            }
        }else if(tvCurrentTitle !=null){
            tvCurrentTitle.setVisibility(View.VISIBLE);
            if(getServerCt!=null){
                getServerCt.cancel();
            }
            getServerCt=new CountDownTimer(5000, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Fragment.getResources throws once the fragment is detached. The empty catch
                    // lets a tick after detaching pass without effect.
                    try{
                        // Elapsed time divided by 200 gives the tick index, and that index modulo
                        // 4 gives the number of dots: 4400 ms left means 600 ms elapsed, index 3,
                        // three dots; 4200 ms left gives index 4 and no dots.
                        long millis = (5000 - millisUntilFinished)/200;
                        long seconds = millis%4;
                        String connectingToServer = getResources().getString(R.string.ConnectingToServer);
                        if(seconds==0){
                            tvCurrentTitle.setText(connectingToServer);
                        }else if(seconds==1){
                            tvCurrentTitle.setText(connectingToServer+".");
                        }else if(seconds==2){
                            tvCurrentTitle.setText(connectingToServer+"..");
                        }else if(seconds==3){
                            tvCurrentTitle.setText(connectingToServer+"...");
                        }
                    }catch(Exception e){
                    }
                }
                @Override
                public void onFinish() {
                }
            }.start();
        }
    }

    /**
     * Shows the live value of the current phase. Ping is shown without decimals and the speeds
     * with two, using Locale.ENGLISH so the decimal separator is always a dot: 267.386 becomes
     * 267.39. A setting other than the three names keeps the previous title and is formatted like
     * a speed.
     */
    private void updateCurrent(String setting, float value, String unit) {
        if(speedTestStartJustClicked){
            speedTestStartJustClicked = false; //Because the test is not canceled, it is just starting
            //Changing Buttons etc...
            if(buttonTest!=null){
                buttonTest.setVisibility(View.INVISIBLE);
            }if(ivConnectionType!=null){
                ivConnectionType.setVisibility(View.GONE);
            }if(text_button_test!=null){
                text_button_test.setVisibility(View.GONE);
            }
        }

        if(tvCurrentTitle!=null){
            if(setting!=null && setting.equalsIgnoreCase("Ping")){
                tvCurrentTitle.setText(getResources().getString(R.string.Ping));
            }else if(setting!=null && setting.equalsIgnoreCase("Download")){
                tvCurrentTitle.setText(getResources().getString(R.string.Download));
            }else if(setting!=null && setting.equalsIgnoreCase("Upload")){
                tvCurrentTitle.setText(getResources().getString(R.string.Upload));
            }
            tvCurrentTitle.setVisibility(View.VISIBLE);
        }

        if(setting!=null && setting.equalsIgnoreCase("Ping")){

            if(tvCurrent !=null){
                String valueFormatted = String.format(Locale.ENGLISH,"%.0f",value);
                tvCurrent.setText(valueFormatted);
                tvCurrent.setVisibility(View.VISIBLE);
            }if(tvCurrentLabel !=null){
                tvCurrentLabel.setText(unit);
                tvCurrentLabel.setVisibility(View.VISIBLE);
            }
        }else{

            if(tvCurrent !=null){
                String valueFormatted = String.format(Locale.ENGLISH,"%.2f",value);
                tvCurrent.setText(valueFormatted);
                tvCurrent.setVisibility(View.VISIBLE);
            }if(tvCurrentLabel !=null){
                tvCurrentLabel.setText(unit);
                tvCurrentLabel.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Blanks and hides the live value. The texts are cleared as well, so no old value flashes when
     * the area is shown again.
     */
    private void hideCurrent() {
        if(currentValueLayout!=null){
            currentValueLayout.setVisibility(View.GONE);
        }if(tvCurrentTitle!=null){
            tvCurrentTitle.setText("");
            tvCurrentTitle.setVisibility(View.INVISIBLE);
        }if(tvCurrent !=null){
            tvCurrent.setText("");
            tvCurrent.setVisibility(View.INVISIBLE);
        }if(tvCurrentLabel !=null){
            tvCurrentLabel.setText("");
            tvCurrentLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each of the ping, download and upload results hides the banner; ping also reveals all three
     * labels.
     */
    private void updatePing(int ping, int pingColor, String pingUnit) {
        if(speedcheckBanner!=null){
            speedcheckBanner.setVisibility(View.GONE);
        }
        if(tvPingLabel !=null){
            tvPingLabel.setVisibility(View.VISIBLE);
        }if(tvDownloadLabel !=null){
            tvDownloadLabel.setVisibility(View.VISIBLE);
        }if(tvUploadLabel !=null){
            tvUploadLabel.setVisibility(View.VISIBLE);
        }
        if(tvPingValue !=null){
            // Locale.ENGLISH keeps the digits Western Arabic whatever the device's language.
            tvPingValue.setText(String.format(Locale.ENGLISH,"%d", ping));
            tvPingValue.setTextColor(pingColor);
            tvPingValue.setVisibility(View.VISIBLE);
        }if(tvPingUnit!=null){
            tvPingUnit.setText(pingUnit);
            tvPingUnit.setVisibility(View.VISIBLE);
        }
    }

    private void updateDownload(float mbps, int color, String unit) {
        if(speedcheckBanner!=null){
            speedcheckBanner.setVisibility(View.GONE);
        }
        if(tvDownloadLabel !=null){
            tvDownloadLabel.setVisibility(View.VISIBLE);
        }if(tvDownloadValue !=null){
            // Two decimals, dot separated: 58.5 becomes 58.50.
            String valueFormatted = String.format(Locale.ENGLISH,"%.2f", mbps);
            tvDownloadValue.setText(valueFormatted);
            tvDownloadValue.setTextColor(color);
            tvDownloadValue.setVisibility(View.VISIBLE);
        }if(tvDownloadUnit!=null){
            tvDownloadUnit.setText(unit);
            tvDownloadUnit.setVisibility(View.VISIBLE);
        }
    }

    private void updateUpload(float mbps, int color, String unit) {
        if(speedcheckBanner!=null){
            speedcheckBanner.setVisibility(View.GONE);
        }
        if(tvUploadLabel !=null){
            tvUploadLabel.setVisibility(View.VISIBLE);
        }if(tvUploadValue !=null){
            String valueFormatted = String.format(Locale.ENGLISH,"%.2f", mbps);
            tvUploadValue.setText(valueFormatted);
            tvUploadValue.setTextColor(color);
            tvUploadValue.setVisibility(View.VISIBLE);
        } if(tvUploadUnit!=null){
            tvUploadUnit.setText(unit);
            tvUploadUnit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the layout's content with a new DrawLineHistogram of the given speeds when
     * checkIfArrayChanged reports a change. The list is stored as lastHistogramValues even when
     * nothing was drawn, so the next call compares against it.
     */
    public void updateHistogram(LinearLayout histogramLayout, ArrayList<Float> downloadSpeeds, String label){
        if(histogramLayout!=null && checkIfArrayChanged(downloadSpeeds,lastHistogramValues)){
            histogramLayout.removeAllViews();
            DrawLineHistogram lineHistogramView = new DrawLineHistogram (getContext(), downloadSpeeds, null, null, 100);
            histogramLayout.addView(lineHistogramView);
        }
        lastHistogramValues = downloadSpeeds;
    }

    /**
     * Returns false whenever either list is null, so a histogram is drawn only once a previous
     * list is on record. Otherwise lists of different sizes count as changed; lists of the same
     * size are compared element by element, stopping at the first difference.
     */
    private Boolean checkIfArrayChanged(ArrayList<Float> downloadSpeeds, ArrayList<Float> lastHistogramValues) {
        Boolean changed = false;
        if(downloadSpeeds!=null && lastHistogramValues!=null){
            if(downloadSpeeds.size()!=lastHistogramValues.size()){
                changed=true;
            }else {
                for(int i = 0; i<downloadSpeeds.size();i++){
                    if(downloadSpeeds.get(i) != lastHistogramValues.get(i)){
                        changed = true;
                        break;
                    }
                }
            }

        }
        return changed;
    }

    //Get results and show in final results Screen
    private void showResults(String model, Date testLocalTime, String connectionNameMain, String connectionNameSub, String cellularProviderMain, Integer signalStrength, String ssid, String bssid, String encryptionType, String ip, String externalIP, JSONObject ispSalesInfo,
                             String cellularProviderIpInfo, int ping, String pingUnit, int pingColor, float downloadSpeedMbps, String downloadSpeedUnit, int downloadSpeedColor, ArrayList<Float> downloadSpeeds,
                             float percentsDownloadStable, long downloadBytes, float uploadSpeedMbps, String uploadSpeedUnit, int uploadSpeedColor, ArrayList<Float> uploadSpeeds, float percentsUploadStable, long uploadBytes,
                             Location location, int qualityEmail, int qualityBrowser, int qualityGames, int qualityStreaming, int qualityOnlineChatting,
                             Integer speedTestID, float downloadSpeedMbpsAverage, float uploadSpeedMbpsAverage,  SCNetworkStats scNetworkStats) {
        // Hides the running layout and builds the result list in a fixed order: banner space,
        // detailed values with the start button, native ads, ISP info, quality ratings, connection
        // details with the map, permission note, share view and end space.
        if(layoutTest !=null){  //Hide running test
            layoutTest.setVisibility(View.GONE);
        }
        if(layoutTestResultScrollview!=null){   //Show result layout
            layoutTestResultScrollview.setVisibility(View.VISIBLE);
        }
        if(layoutTestResult !=null){
            layoutTestResult.setVisibility(View.VISIBLE);
            layoutTestResult.removeAllViews();  //in case that there is still a last result or previous result
        }else{
            // Without a result layout nothing is built, even though the scroll view was made
            // visible just above.
            return;
        }

        SpeedtestResultViews speedtestResultViews = new SpeedtestResultViews();
        speedtestResultViews.addStartBannerSpace(getActivity(), layoutTestResult);

        speedtestResultViews.addDetailedValuesResultView(getActivity(), layoutTestResult, buttonTestListener,
                ping, pingUnit, pingColor,
                downloadSpeedMbps, downloadSpeedUnit, downloadSpeedColor, downloadSpeeds, percentsDownloadStable, downloadBytes,
                uploadSpeedMbps, uploadSpeedUnit, uploadSpeedColor, uploadSpeeds, percentsUploadStable, uploadBytes, externalIP, cellularProviderIpInfo);

        generalAdvertisementInfos.addNativeAdsToView(getActivity(), layoutTestResult);
        speedtestResultViews.addISPSalesView(getActivity(), layoutTestResult, ping, downloadSpeedMbps, uploadSpeedMbps, externalIP, ispSalesInfo, cellularProviderIpInfo, location);
        speedtestResultViews.addInternetQuality(getActivity(), layoutTestResult,qualityEmail, qualityBrowser, qualityGames, qualityStreaming, qualityOnlineChatting, true);
        // The map returned here becomes the one the fragment's lifecycle methods forward to.
        resultMapview = speedtestResultViews.addConnectionSpecificInfos(getActivity(), layoutTestResult, false, connectionNameMain, connectionNameSub, externalIP, cellularProviderIpInfo, signalStrength, ssid, bssid, ip, cellularProviderMain, encryptionType, location, speedTestID, scNetworkStats);
        speedtestResultViews.addNoLocationPermissionsView(getActivity(), layoutTestResult);
        speedtestResultViews.addShareView(getActivity(), layoutTestResult, speedTestID, connectionNameMain, model, testLocalTime, ping, downloadSpeedMbpsAverage, uploadSpeedMbpsAverage);
        speedtestResultViews.addEndSpace(getActivity(), layoutTestResult);

        // Scrolls back to the top, because the same scroll view may still be scrolled down from an
        // earlier result.
        layoutTestResultScrollview.fullScroll(ScrollView.FOCUS_UP);

        //Screenshots
        if(screenshots && screenshotsExtras){
            // Only when both screenshot flags are set: after 1000 ms the list is rebuilt with just
            // the quality, connection, permission, share and end views, and 2000 ms later the
            // screen returns to idle.
            Location finalLocation = location;
            Integer finalSpeedTestID = speedTestID;
            String finalConnectionNameMain = connectionNameMain;
            String finalConnectionNameSub = connectionNameSub;
            String finalExternalIP = externalIP;
            String finalCellularProviderIpInfo = cellularProviderIpInfo;
            Integer finalSignalStrength = signalStrength;
            String finalSsid = ssid;
            String finalBssid = bssid;
            String finalIp = ip;
            String finalCellularProviderMain = cellularProviderMain;
            String finalEncryptionType = encryptionType;
            SCNetworkStats scNetworkStatsScreenshot = scNetworkStats;

            new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        if(layoutTestResult !=null){
                            layoutTestResult.setVisibility(View.VISIBLE);
                            layoutTestResult.removeAllViews();  //in case that there is still a last result or previous result

                            SpeedtestResultViews ssSpeedtestResultViews = new SpeedtestResultViews();
                            ssSpeedtestResultViews.addInternetQuality(getActivity(), layoutTestResult,qualityEmail, qualityBrowser, qualityGames, qualityStreaming, qualityOnlineChatting, false);
                            resultMapview = ssSpeedtestResultViews.addConnectionSpecificInfos(getActivity(), layoutTestResult, false, finalConnectionNameMain, finalConnectionNameSub, finalExternalIP, finalCellularProviderIpInfo, finalSignalStrength, finalSsid, finalBssid, finalIp, finalCellularProviderMain, finalEncryptionType, finalLocation, finalSpeedTestID, scNetworkStatsScreenshot);
                            ssSpeedtestResultViews.addNoLocationPermissionsView(getActivity(), layoutTestResult);
                            ssSpeedtestResultViews.addShareView(getActivity(), layoutTestResult, speedTestID, connectionNameMain, model, testLocalTime, ping, downloadSpeedMbpsAverage, uploadSpeedMbpsAverage);
                            ssSpeedtestResultViews.addEndSpace(getActivity(), layoutTestResult);
                            layoutTestResultScrollview.fullScroll(ScrollView.FOCUS_UP);
                        }

                        new CountDownTimer(2000, 2000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }
                            @Override
                            public void onFinish() {
                                restViews();
                                resetStartButton();
                            }
                        }.start();
                    }
                }.start();
            }
    }

    /**
     * Returns 60 fixed speeds: a ramp from 20.21 up to 99.37, then values between 99.03 and
     * 116.23, with one marked outlier of 150.11.
     */
    private ArrayList<Float> histogram1(){
        ArrayList<Float> histogramArray = new ArrayList<>();
        histogramArray.add(20.21f);
        histogramArray.add(80.12f);
        histogramArray.add(99.37f);

        histogramArray.add(111.23f);
        histogramArray.add(110.23f);
        histogramArray.add(116.23f);
        histogramArray.add(107.23f);
        histogramArray.add(102.23f);
        histogramArray.add(105.23f);
        histogramArray.add(111.23f);
        histogramArray.add(112.23f);
        histogramArray.add(113.23f);
        histogramArray.add(111.23f);
        histogramArray.add(108.23f);
        histogramArray.add(108.22f);
        histogramArray.add(102.23f);
        histogramArray.add(103.01f);

        histogramArray.add(112.23f);
        histogramArray.add(111.23f);
        histogramArray.add(110.23f);
        histogramArray.add(116.23f);
        histogramArray.add(107.23f);
        histogramArray.add(102.23f);
        histogramArray.add(105.23f);
        histogramArray.add(111.23f);
        histogramArray.add(112.23f);
        histogramArray.add(113.23f);
        histogramArray.add(111.23f);
        histogramArray.add(108.23f);
        histogramArray.add(111.23f);
        histogramArray.add(102.23f);
        histogramArray.add(99.23f);

        histogramArray.add(112.23f);
        histogramArray.add(111.23f);
        histogramArray.add(110.23f);
        histogramArray.add(116.23f);
        histogramArray.add(107.23f);
        histogramArray.add(102.23f);
        histogramArray.add(105.23f);
        histogramArray.add(111.23f);
        histogramArray.add(112.23f);
        histogramArray.add(113.23f);
        histogramArray.add(111.23f);
        histogramArray.add(108.23f);

        histogramArray.add(150.11f);  //Outlier

        histogramArray.add(102.23f);
        histogramArray.add(99.03f);

        histogramArray.add(112.23f);
        histogramArray.add(111.23f);
        histogramArray.add(110.23f);
        histogramArray.add(116.23f);
        histogramArray.add(107.23f);
        histogramArray.add(102.23f);
        histogramArray.add(105.23f);
        histogramArray.add(111.23f);
        histogramArray.add(112.23f);
        histogramArray.add(113.23f);
        histogramArray.add(111.23f);
        histogramArray.add(108.23f);
        histogramArray.add(111.23f);

        return histogramArray;
    }

    /**
     * Returns 60 random speeds spread evenly within avgMbps plus or minus stdMbps. With avg 100,
     * std 10 and a draw of 0.25, 2 × (0.25 − 0.5) = −0.5 gives 95.
     */
    private ArrayList<Float> histogram2(float avgMbps, float stdMbps){
        ArrayList<Float> histogramArray = new ArrayList<>();
        int i = 0;
        while(i<60){
            float currentSpeed = (float) (avgMbps + (2*(Math.random()-0.5)) *stdMbps);
            histogramArray.add(currentSpeed);
            i++;
        }
        return histogramArray;
    }

    //Stability
    private double stability(ArrayList<Float> arrayFloat) {
        // Widens the speeds to Double with arrayFloatToDouble and lets SpeedTestCalculations
        // compute the stability value.
        SpeedTestCalculations speedTestCalculations = new SpeedTestCalculations();
        return speedTestCalculations.calculateStabilityFromSpeedArray(arrayFloatToDouble(arrayFloat));
    }

    /**
     * Each element is unboxed, so a null list or a null entry throws NullPointerException.
     */
    private ArrayList<Double> arrayFloatToDouble(ArrayList<Float> arrayFloat) {
        ArrayList<Double> arrayDouble = new ArrayList<>();
        for(float i : arrayFloat){
            arrayDouble.add((double) i);
        }
        return arrayDouble;
    }

    //Saved instance state: Add saved values to fragment (either on destory/recreate of layout (Rotation)
    private void addValuesFromSavedInstanceState(HashMap<String, Object> hashMap) {
        // The restored map becomes the live one, so another rotation saves the same values again,
        // including the location onCreateView put back.
        hashMapSavedInstanceState = hashMap;
        // Casts to primitives unbox, so a missing key throws NullPointerException. onSpeedTestDone
        // writes all of these keys in one go before SpeedTestDone; only ipData and scNetworkStats
        // may be absent, and both are read as objects.
        boolean successful = (boolean) hashMap.get("successful");
        String model = (String) hashMap.get("device");
        Date testLocalTime = (Date) hashMap.get("testDate");
        String connectionNameMain = (String) hashMap.get("connectionType");
        String connectionNameSub = (String) hashMap.get("connectionSub");
        String cellularProviderMain =(String) hashMap.get("carrier");
        String ssid = (String) hashMap.get("ssid");
        String bssid = (String) hashMap.get("bssid");
        String encryptionType = (String) hashMap.get("encryption");
        // ip holds the external address and ip2 the internal one. They are passed as ip2, ip to
        // match the (ip, externalIP) order of showResults' parameters.
        String ip = (String) hashMap.get("externalIp");
        String ispSalesInfoString = (String) hashMap.get("ipData");
        JSONObject ispSalesInfo = null;
        // Text that no longer parses leaves ispSalesInfo null, and the ISP view is then built
        // without it.
        if(ispSalesInfoString!=null){
            try {
                ispSalesInfo = new JSONObject(ispSalesInfoString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String ip2 = (String) hashMap.get("internalIp");
        String cellularProviderIpInfo = (String) hashMap.get("provider");
        Integer signalStrength = (Integer) hashMap.get("signalStrength");

        int ping = (int) hashMap.get("ping");
        int pingColor = (int) hashMap.get("pingColor");
        String pingUnit = (String) hashMap.get("pingUnit");

        float downloadSpeedMbps = (float) hashMap.get("download");
        int downloadSpeedColor = (int) hashMap.get("downloadColor");
        String downloadSpeedUnit = (String) hashMap.get("downloadUnit");

        ArrayList<Float> downloadSpeeds = (ArrayList<Float>) hashMap.get("downloadHistogram");
        float percentsDownloadStable = (float) hashMap.get("downloadStability");
        long downloadBytes = (long) hashMap.get("downloadedBytes");

        float uploadSpeedMbps = (float) hashMap.get("upload");
        int uploadSpeedColor = (int) hashMap.get("uploadColor");
        String uploadSpeedUnit = (String) hashMap.get("uploadUnit");

        ArrayList<Float> uploadSpeeds = (ArrayList<Float>) hashMap.get("uploadHistogram");
        float percentsUploadStable = (float) hashMap.get("uploadStability");
        long uploadBytes = (long) hashMap.get("uploadedBytes");

        int qualityEmail = (int) hashMap.get("qualityEmail");
        int qualityBrowser = (int) hashMap.get("qualityBrowser");
        int qualityGames = (int) hashMap.get("qualityGame");
        int qualityStreaming = (int) hashMap.get("qualityStream");
        int qualityOnlineChatting = (int) hashMap.get("qualityVideoChat");

        Location location = (Location) hashMap.get("location");
        Integer speedTestID = (Integer) hashMap.get("speedTestID");
        // Read from the same map just installed, and null when no stats were saved.
        SCNetworkStats scNetworkStats = (SCNetworkStats) hashMapSavedInstanceState.get("scNetworkStats");

        //Current Values
        if(progressTest!=null){
            progressTest.setVisibility(View.VISIBLE);
            progressTest.setProgress(10000);
        }
        if(downloadHistogramLayout!=null && downloadSpeeds!=null){  //Download completed values
            updateHistogram(downloadHistogramLayout,downloadSpeeds, "Download");
        }
        if(uploadHistogramLayout!=null && uploadSpeeds!=null){    //Upload completed values
            updateHistogram(uploadHistogramLayout,uploadSpeeds, "Upload");
        }
        resetStartButton();
        hideCurrent();
        //Results
        showResults(model, testLocalTime, connectionNameMain, connectionNameSub, cellularProviderMain, signalStrength, ssid, bssid, encryptionType, ip2, ip, ispSalesInfo, cellularProviderIpInfo, ping, pingUnit, pingColor,
                speedConversion.convertSpeed(getActivity(), downloadSpeedMbps, downloadSpeedUnit), speedConversion.getSpeedUnit(getActivity()), downloadSpeedColor, downloadSpeeds, percentsDownloadStable, downloadBytes,
                speedConversion.convertSpeed(getActivity(), uploadSpeedMbps, uploadSpeedUnit), speedConversion.getSpeedUnit(getActivity()), uploadSpeedColor, uploadSpeeds, percentsUploadStable, uploadBytes, location,
                qualityEmail, qualityBrowser, qualityGames, qualityStreaming, qualityOnlineChatting,
                speedTestID, downloadSpeedMbps, uploadSpeedMbps, scNetworkStats);

        speedtestInfoViews.stopScrolling();
        //Popups
        //Not showing on resume
    }


    /**
     * Shows no dialog for a null code or when the activity is gone or finishing. The body is the
     * code and the message on two lines, for example E1 above timeout; a Failed_NoInternet code,
     * compared ignoring case, shows a localized text instead.
     */
    private void showErrorMessage(String errorCode, String errorMessage){
        if(errorCode!=null && getActivity()!=null && !getActivity().isFinishing()){
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.warning_dialog);
            // Color 0 is fully transparent, so only the layout's own background shows around the
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            //Title
            TextView tVTitle = (TextView) dialog.findViewById(R.id.warning_dialog_title);
            tVTitle.setText(getActivity().getResources().getString(R.string.TestFailed));
            //Text
            TextView tVText = (TextView) dialog.findViewById(R.id.warning_dialog_text);
            String message = errorCode + "\n" + errorMessage;
            tVText.setText(message);
            if(errorCode.equalsIgnoreCase("Failed_NoInternet")){
                tVText.setText(getResources().getString(R.string.SpeedTestNoDataConnection));
            }
            //Button
            Button buttonOK = (Button) dialog.findViewById(R.id.warning_dialog_button_ok);
            buttonOK.setText(R.string.OK);
            buttonOK.setVisibility(View.VISIBLE);
            buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            //Show dialog
            dialog.show();
        }
    }

    /**
     * The flag is stored before the dialog appears, so it is offered only once. A dialog closed
     * with Back, which a Dialog allows by default, starts no test, and the next tap goes straight
     * to startTest.
     */
    private void cellularDataLimitDialog() {
        if(getActivity()!=null && !getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("AskedForCellularLimit", false)){
            getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("AskedForCellularLimit", true).apply();

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.cellular_data_limit_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            final NetworkInformation networkInformation = new NetworkInformation(getActivity());

            //SeekBar Download:
            SeekBar seekBarCellularDownloadLimit = (SeekBar) dialog.findViewById(R.id.settings_cellularDownloadLimitSlider);
            // The slider shows the saved limit: 100 or more as ∞, below that as N MB, so 25 gives
            // 25 MB. Without a saved value the slider and text stay as laid out.
            Integer cellularDataLimitDownload = networkInformation.getCellularDataLimitDownload(getActivity());
            if(cellularDataLimitDownload!=null){
                TextView limit = (TextView) dialog.findViewById(R.id.settings_cellularDownloadLimitText);
                if(cellularDataLimitDownload>=100){
                    limit.setText(String.format("∞"));
                }else{
                    String s= String.format("%d MB", cellularDataLimitDownload);
                    limit.setText(s);
                }
                seekBarCellularDownloadLimit.setProgress(cellularDataLimitDownload);
            }
            //Listener seekBar: Download
            seekBarCellularDownloadLimit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress 0 is neither shown nor saved. Every change from 1 upward is saved
                    // at once, so moving the slider keeps the limit even without OK.
                    if(progress>=1){
                        TextView limit = (TextView) dialog.findViewById(R.id.settings_cellularDownloadLimitText);
                        if(progress>=100){
                            limit.setText(String.format("∞", progress));
                        }else{
                            String s= String.format("%d MB", progress);
                            limit.setText(s);
                        }
                        //Save settings
                        new NetworkInformation(getActivity()).setCellularDataLimitDownloadMB(getActivity(), progress);
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            //SeekBar Upload:
            SeekBar seekBarCellularUploadLimit = (SeekBar) dialog.findViewById(R.id.settings_cellularUploadLimitSlider);
            Integer cellularDataLimitUpload = networkInformation.getCellularDataLimitUpload(getActivity());
            if(cellularDataLimitUpload!=null){
                TextView limit = (TextView) dialog.findViewById(R.id.settings_cellularUploadLimitText);
                if(cellularDataLimitUpload>=100){
                    limit.setText(String.format("∞"));
                }else{
                    String s= String.format("%d MB", cellularDataLimitUpload);
                    limit.setText(s);
                }
                seekBarCellularUploadLimit.setProgress(cellularDataLimitUpload);
            }
            //Listener seekBar: Upload
            seekBarCellularUploadLimit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if(progress>=1){
                        // Same display and save rules as the download slider, for the upload
                        // limit.
                        TextView limit = (TextView) dialog.findViewById(R.id.settings_cellularUploadLimitText);
                        if(progress>=100){
                            limit.setText(String.format("∞", progress));
                        }else{
                            String s= String.format("%d MB", progress);
                            limit.setText(s);
                        }
                        //Save settings
                        new NetworkInformation(getActivity()).setCellularDataLimitUploadMB(getActivity(), progress);
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            //Button OK
            Button buttonOK = (Button) dialog.findViewById(R.id.cellular_data_limit_dialog_button_ok);
            buttonOK.setVisibility(View.VISIBLE);
            buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK keeps whatever the sliders saved and starts the test, which still passes
                    // through GDPR consent.
                    startTest();
                    dialog.dismiss();
                }
            });

            //TextView NO
            Button textView = (Button) dialog.findViewById(R.id.cellular_data_limit_dialog_button_no);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No stores 100 for both limits, the value the sliders show as ∞, and then
                    // starts the test.
                    networkInformation.setCellularDataLimitDownloadMB(getActivity(), 100);
                    networkInformation.setCellularDataLimitUploadMB(getActivity(), 100);
                    startTest();
                    dialog.dismiss();
                }
            });

            //Show dialog
            dialog.show();
        }
    }

    //Screenshots:
    public static boolean screenshots = false;
    /**
     * Static switches. screenshots replaces reported values with fixed ones in the listener and
     * info panel and skips the post-test popup; screenshotsExtras adds the timed rebuild in
     * showResults and acts only together with screenshots.
     */
    public static boolean screenshotsExtras = false;

    //SpeedTestListener:
    static SpeedTestIDListener connectionSpecificIDListener;
    /**
     * Static, so shared by every instance of this fragment. restViews clears both, and onTestSaved
     * passes the new test ID to whichever is set.
     */
    static SpeedTestIDListener shareViewIDListener;
    /**
     * Receives the ID that onTestSaved reports for the saved test.
     */
    interface SpeedTestIDListener {
        void onTestIDChanged(Integer speedTestID);
    }

    //AsyncTask:
    private class ipProviderRequest extends AsyncTask<String, String, String> {
        /**
         * Holds the activity through a WeakReference so the task does not keep it alive.
         * onPostExecute returns before the general information step when the activity has been
         * collected or is finishing.
         */
        private WeakReference<Activity> activityWeakReference;
        private ipProviderRequest(Activity activity) {
            activityWeakReference = new WeakReference<Activity>(activity);
        }

        @Override
        protected void onPreExecute() {
        }
        /**
         * Makes the request once, passing 10000 to getRequest. When the server can't be reached it
         * returns null, which onPostExecute skips, so the task never holds the shared serial
         * executor; a later connection change asks again.
         */
        @Override
        protected String doInBackground(String... strings) {
            ServerRequests serverRequests = new ServerRequests();
            String url = "https://net.provider-info.example/isp";
            String result = null;
            while(result==null){
                result = serverRequests.getRequest(url, 10000);
                if(result==null){
                    break;
                }
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result){
            // Expects a JSON object: query fills the external IP and isp the provider, and a
            // missing or null field clears its entry. Unparsable text is only logged and leaves
            // both as newConnection cleared them.
            if(result!=null){
                JSONObject jsonData = null;
                try {
                    jsonData	= new JSONObject(result);
                    if(!jsonData.isNull("query")){
                        speedtestInfoViews.setExternalIp(getActivity(), infoLayout, infoVertical, jsonData.getString("query"), infoScrollView);
                    }else{
                        speedtestInfoViews.setExternalIp(getActivity(), infoLayout, infoVertical, null, infoScrollView);
                    }
                    if(!jsonData.isNull("isp")){
                        speedtestInfoViews.setProvider(getActivity(), infoLayout, infoVertical, jsonData.getString("isp"), infoScrollView);
                    }else{
                        speedtestInfoViews.setProvider(getActivity(), infoLayout, infoVertical, null, infoScrollView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //Once available
                if (activityWeakReference.get() == null || activityWeakReference.get().isFinishing()) {
                    return;
                }
                GeneralSpeedTestInformation generalSpeedTestInformation = new GeneralSpeedTestInformation(activityWeakReference.get());
                // SSID, internal IP and connection come from a fresh general-information map. Each
                // is set only when present, so a missing value keeps what the panel already shows.
                HashMap<String, Object> hashMap = generalSpeedTestInformation.getGeneralInformation(new HashMap<String, Object>());
                if(hashMap!=null){
                    if(hashMap.get("SSID")!=null){
                        speedtestInfoViews.setSSID(getActivity(), infoLayout, infoVertical, (String) hashMap.get("SSID"), infoScrollView);
                    }if(hashMap.get("InternalIP")!=null){
                        speedtestInfoViews.setInternalIp(getActivity(), infoLayout, infoVertical, (String) hashMap.get("InternalIP"), infoScrollView);
                    }if(hashMap.get("Connection")!=null){
                        String connectionName = (String) hashMap.get("Connection");
                        String connectionSub = hashMap.get("ConnectionSub") != null ? (String) hashMap.get("ConnectionSub") : null;
                        Integer signalStrength = hashMap.get("SignalStrength") != null ? (Integer) hashMap.get("SignalStrength") : null;
                        speedtestInfoViews.setConnection(getActivity(), infoLayout, infoVertical, connectionName, connectionSub, signalStrength, infoScrollView);
                    }
                    // Scrolling restarts after the panel has been refilled.
                    speedtestInfoViews.startScrolling(infoScrollView);
                }

            }
        }
    }
}
