/*
 * Shows the tools screen, whose two entries each open an activity: one for scheduling background
 * speed tests and one for analytics. Clicks are ignored when the fragment has no host activity or
 * the activity is finishing.
 */
package org.torvodor.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.torvodor.analytics.ActivityAnalytics;
import org.torvodor.backgroundSpeedTest.ActivityBackgroundSpeedTest;
import org.torvodor.speedspotlibrary.R;

public class ToolsFragment extends Fragment {

    View rootView;
    public ToolsFragment() {
    }

    /**
     * Writes nothing into outState, so the fragment restores no saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to container.
        rootView = inflater.inflate(R.layout.fragment_tools, container, false);

        View startBackgroundSpeedTest = rootView.findViewById(R.id.tools_schedule);
        startBackgroundSpeedTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity returns null once the fragment is detached, so the check avoids
                // starting an activity without a live host.
                if(getActivity()!=null && !getActivity().isFinishing()) {
                    Intent intent = new Intent(getActivity(), ActivityBackgroundSpeedTest.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        View analytics = rootView.findViewById(R.id.tools_analytics);
        analytics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity()!=null && !getActivity().isFinishing()) {
                    Intent intent = new Intent(getActivity(), ActivityAnalytics.class);
                    getActivity().startActivity(intent);

                }
            }
        });
        return rootView;
    }
}
