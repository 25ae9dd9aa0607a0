/*
 * Shows and hides one fragment as action-bar tabs are selected and unselected, and restyles the
 * tab's custom view. On extra-large screens, position 0 also adds a history fragment into a second
 * container and toggles that container's visibility. On other screens the loadedTab flags and
 * isAdded decide between adding the fragment and showing it again. The selected position is stored
 * in the shared HistorySingleton.
 */
package org.torvodor.general;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.torvodor.history.FragmentHistory;
import org.torvodor.history.HistorySingleton;
import org.torvodor.speedspotlibrary.R;

public class TabListener implements ActionBar.TabListener {

    /**
     * Per-listener flags recording which positions have added the fragment. The add check also
     * consults isAdded, so a fragment that is already attached is only shown.
     */
    boolean loadedTab1 = false;
    boolean loadedTab2 = false;
    boolean loadedTab3 = false;
    boolean loadedTab4 = false;
    boolean loadedTab5 = false;

    final HistorySingleton historySingleton = HistorySingleton.INSTANCE;

    Fragment fragment;
    /**
     * Created with every listener but only added in the extra-large, position 0 case.
     */
    Fragment fragmentHistory  = new FragmentHistory();
    Activity activity;
    GetAttributes getAttributes = new GetAttributes();


    public TabListener(Fragment fragment, Activity act)
    {
        this.fragment = fragment;
        this.activity = act;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
    {
        try {
            // Any exception while storing the position is printed and selection continues.
            historySingleton.lastSelectedTab = tab.getPosition();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Masking screenLayout isolates the size class; only XLARGE takes the two-pane branch.
        if ((activity.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE){
            if (tab.getPosition() == 0) {
                if (!this.fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab1 = true;
                    // Added together with the main fragment, and only on that first add. Later
                    // selections just make the second container visible again.
                    ft.add(R.id.fragment_container2, fragmentHistory);
                }
                else
                    ft.show(fragment);
                // Runs on every selection of position 0 to undo the GONE set in onTabUnselected.
                activity.findViewById(R.id.fragment_container2).setVisibility(View.VISIBLE);

            }else if (tab.getPosition() == 1) {
                if (!this.fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);

                    loadedTab2 = true;
                }
                else
                    ft.show(fragment);
            }else if (tab.getPosition() == 2) {
                if (!this.fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab4 = false;
                }
                else
                    ft.show(fragment);
            }else if (tab.getPosition() == 3) {
                if (!this.fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab5 = false;
                }
                else
                    ft.show(fragment);
            }
        }else {
            if (tab.getPosition() == 0) {
                // The fragment is added at most once per position for this listener. Every later
                // selection uses show, which matches the hide in onTabUnselected.
                if (!this.loadedTab1 && !this.fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab1 = true;
                }
                else
                    ft.show(fragment);
            }else if (tab.getPosition() == 1) {
                if (!this.loadedTab2 && !this.fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab2 = true;
                }
                else
                    ft.show(fragment);
            }else if (tab.getPosition() == 2) {
                if (!this.loadedTab3 && !this.fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab3 = true;
                }
                else
                    ft.show(fragment);
            }else if (tab.getPosition() == 3) {
                if (!this.loadedTab4 && !this.fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab4 = true;
                }
                else
                    ft.show(fragment);
            }else if (tab.getPosition() == 4) {
                if (!this.loadedTab5 && !this.fragment.isAdded()) {
                    ft.add(R.id.fragment_container, fragment);
                    loadedTab5 = true;
                }
                else
                    ft.show(fragment);
            }
        }

        //icons
        ImageView iconSelected = (ImageView) tab.getCustomView().findViewById(R.id.tabbar_icon_selected);
        // Requires a custom view containing tabbar_icon_selected, tabbar_icon_unselected and
        // tabbar_name. Selection shows the selected icon and gives the name full opacity in the
        // theme's torvoDorMain colour.
        ImageView iconUnselected = (ImageView) tab.getCustomView().findViewById(R.id.tabbar_icon_unselected);
        TextView tabName = (TextView)tab.getCustomView().findViewById(R.id.tabbar_name);
        tabName.setTextColor(getAttributes.getColorByAttributeId(activity, R.attr.torvoDorMain));
        tabName.setAlpha(1);
        iconSelected.setVisibility(View.VISIBLE);
        iconUnselected.setVisibility(View.GONE);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
    {
        if ((activity.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE){
            if (tab.getPosition() == 0) {
                // The history container sits outside the fragment, so it has to be hidden
                // separately for position 0.
                activity.findViewById(R.id.fragment_container2).setVisibility(View.GONE);
            }
            // The fragment is hidden, not removed, so it keeps its state for the next selection's
            // show.
            ft.hide(fragment);
        }else {
            ft.hide(fragment);
        }

        //icons
        ImageView iconSelected = (ImageView) tab.getCustomView().findViewById(R.id.tabbar_icon_selected);
        ImageView iconUnselected = (ImageView) tab.getCustomView().findViewById(R.id.tabbar_icon_unselected);
        TextView tabName = (TextView)tab.getCustomView().findViewById(R.id.tabbar_name);
        // Unselected tabs use the text colour at half opacity and show the unselected icon.
        tabName.setTextColor(getAttributes.getColorByAttributeId(activity, R.attr.torvoDorText));
        tabName.setAlpha(0.5f);
        iconSelected.setVisibility(View.GONE);
        iconUnselected.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
    {

    }
}
