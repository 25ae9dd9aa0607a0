/*
 * Switches the visible fragment when an ActionBar tab changes. Each listener holds one fragment,
 * adds it to the container on first selection and afterwards only shows or hides it, so the
 * fragment keeps its state between tab switches. Each selection stores the tab position in
 * HistorySingleton and logs an analytics event named after the tab. Extra-large screens handle
 * positions 0 to 3, and there the speed test tab also puts a history fragment in a second
 * container. Other screens handle positions 0 to 4, with history as its own tab at position 2.
 * Both callbacks then restyle the tab's custom view for its new state.
 */
package org.torvodor.speedanalytics;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.general.GetAttributes;
import org.torvodor.history.FragmentHistory;
import org.torvodor.history.HistorySingleton;

public class TabListener implements ActionBar.TabListener {
    Fragment fragment;
    /**
     * Flags indexed by tab position; the small-screen branch reads and sets the one for the
     * selected position, together with isAdded, to choose between add and show.
     */
    boolean loadedTab1 = false,loadedTab2 = false,loadedTab3 = false,loadedTab4 = false,loadedTab5 = false;
    Activity activity;
    /**
     * Shared singleton whose lastSelectedTab is overwritten on every selection.
     */
    final HistorySingleton historySingleton = HistorySingleton.INSTANCE;

    //Fragments for tablet
    Fragment fragmentHistory = new FragmentHistory();

    /**
     * Resolves theme color attributes into the colors used for tab labels.
     */
    GetAttributes getAttributes = new GetAttributes();

    public TabListener(Fragment fragment,Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // A failure reading the position is only printed, and the selection still goes on to the
        // branches below.
        try{
            historySingleton.lastSelectedTab = tab.getPosition();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Masking screenLayout with SCREENLAYOUT_SIZE_MASK leaves just the size class, so this is
        // true only for extra-large screens, which use the two-container layout; position 4
        // matches no branch there, so only the styling runs.
        if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE)
        {
            if (tab.getPosition() == 0) {
                // On the first selection the fragment is not yet added, so it goes into the
                // transaction; later selections take the show path, because onTabUnselected only
                // hides it.
                if(!fragment.isAdded()){
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab1 = true;
                    // The history panel is added only here, into the second container, in the same
                    // transaction as the position-0 fragment.
                    ft.add(R.id.fragment_container2, fragmentHistory);
                }else{
                    ft.show(fragment);
                }
                AnalyticsEvent.log(activity,AnalyticsEventNames.tabSpeedTest,null);

                // Tab 0 makes the second container visible on every selection, because
                // onTabUnselected sets it to GONE.
                activity.findViewById(R.id.fragment_container2).setVisibility(View.VISIBLE);
            } else if (tab.getPosition() == 1) {
                if(!fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab2 = true;
                }else{
                    ft.show(fragment);
                }
                AnalyticsEvent.log(activity,AnalyticsEventNames.tabMonitor,null);

            } else if (tab.getPosition() == 2) {
                if(!fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab4 = false;
                }else{
                    ft.show(fragment);
                }
                AnalyticsEvent.log(activity,AnalyticsEventNames.tabAnalytics,null);

            } else if (tab.getPosition() == 3) {
                if(!fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab5 = false;
                }else{
                    ft.show(fragment);
                }
                AnalyticsEvent.log(activity,AnalyticsEventNames.tabSettings,null);

            }
        } else {
            // Small screens: five positions, with history as a tab of its own at position 2
            // instead of a side panel.
            if (tab.getPosition() == 0) {
                if(!loadedTab1 && !fragment.isAdded()){
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab1 = true;
                }else{
                    ft.show(fragment);
                }
                AnalyticsEvent.log(activity,AnalyticsEventNames.tabSpeedTest,null);

            } else if (tab.getPosition() == 1) {
                if(!loadedTab2 && !fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab2 = true;
                }else{
                    ft.show(fragment);
                }
                AnalyticsEvent.log(activity,AnalyticsEventNames.tabMonitor,null);

            } else if (tab.getPosition() == 2) {
                if(!loadedTab3 && !fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab3 = true;
                }else{
                    ft.show(fragment);
                }
                AnalyticsEvent.log(activity,AnalyticsEventNames.tabHistory,null);

            } else if (tab.getPosition() == 3) {
                if(!loadedTab4 && !fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab4 = true;
                }else{
                    ft.show(fragment);
                }
                AnalyticsEvent.log(activity,AnalyticsEventNames.tabAnalytics,null);

            } else if (tab.getPosition() == 4) {
                if(!loadedTab5 &&!fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab5 = true;
                }else{
                    ft.show(fragment);
                }
                AnalyticsEvent.log(activity,AnalyticsEventNames.tabSettings,null);
            }
        }

        // The tab must carry a custom view that holds these three ids. The selected look uses the
        // torvoDorMain color at full opacity and the selected icon.
        ImageView iconSelected = tab.getCustomView().findViewById(R.id.tabbar_icon_selected);
        ImageView iconUnselected = tab.getCustomView().findViewById(R.id.tabbar_icon_unselected);
        TextView name = tab.getCustomView().findViewById(R.id.tabbar_name);
        name.setTextColor(getAttributes.getColorByAttributeId(activity,R.attr.torvoDorMain));
        name.setAlpha(1f);

        iconSelected.setVisibility(View.VISIBLE);
        iconUnselected.setVisibility(View.GONE);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Fragments are hidden rather than removed, so isAdded stays true and the next selection
        // shows them again.
        if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE)
        {
            // Only tab 0 has the history panel, so leaving that tab hides the second container as
            // well.
            if (tab.getPosition() == 0) {
                activity.findViewById(R.id.fragment_container2).setVisibility(View.GONE);
            }
            ft.hide(fragment);
        } else {
            ft.hide(fragment);
        }

        ImageView iconSelected = tab.getCustomView().findViewById(R.id.tabbar_icon_selected);
        ImageView iconUnselected = tab.getCustomView().findViewById(R.id.tabbar_icon_unselected);
        TextView name = tab.getCustomView().findViewById(R.id.tabbar_name);
        // Unselected labels use the torvoDorText color at half opacity.
        name.setTextColor(getAttributes.getColorByAttributeId(activity,R.attr.torvoDorText));
        name.setAlpha(0.5f);

        iconSelected.setVisibility(View.GONE);
        iconUnselected.setVisibility(View.VISIBLE);
    }

    /**
     * Reselecting the current tab does nothing: no transaction and no analytics event.
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
