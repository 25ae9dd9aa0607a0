/*
 * Supplies the three pages of the add-WiFi flow to a pager, by position 0 to 2: venue, name and
 * final. getItem creates a new page, and instantiateItem records whichever instance the
 * FragmentManager actually returns. The public fields therefore point at the live pages other code
 * reaches through the adapter.
 */
package org.torvodor.speedtestfragment;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class AddWiFiCustomPagerAdapter extends FragmentPagerAdapter {

    protected Context mContext;
    public AddWiFiSelectVenue addWiFiSelectVenue;
    public AddWiFiSelectName addWiFiSelectName;
    public AddWiFiFinal addWiFiFinal;

    public AddWiFiCustomPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext=context;
    }

    @Override
    public Fragment getItem(int position) {
        if(position==0){
            addWiFiSelectVenue = new AddWiFiSelectVenue();
            return addWiFiSelectVenue;
        }
        if(position==1){
            addWiFiSelectName = new AddWiFiSelectName();
            return addWiFiSelectName;
        }
        if(position==2){
            addWiFiFinal = new AddWiFiFinal();
            return addWiFiFinal;
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The fragment manager may return an existing or restored page instead of calling getItem,
        // so the fields are refreshed here, not only on creation.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if(position==0){
            addWiFiSelectVenue = (AddWiFiSelectVenue) fragment;
        }
        if(position==1){
            addWiFiSelectName = (AddWiFiSelectName) fragment;
        }
        if(position==2){
            addWiFiFinal = (AddWiFiFinal) fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
