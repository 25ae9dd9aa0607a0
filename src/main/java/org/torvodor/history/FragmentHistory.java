/*
 * Builds the screen that lists past speed tests as a sortable table. onCreateView inflates the
 * layout, wires the column headers, toggle, account button and empty-state view, then loads the
 * history into a list that the adapter displays. The same list object stays in use for the
 * fragment's whole life: header clicks re-sort it, and refreshTableWithCurrentSettings clears and
 * refills it before telling the adapter to redraw. Other code can ask for a reload by sending a
 * local "HistoryUpdate" broadcast, which is throttled, and the receiver is registered in
 * onCreateView and removed in onDestroyView. In screenshot mode the list is filled with generated
 * sample tests instead of stored ones.
 */
package org.torvodor.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;
import org.honorato.multistatetogglebutton.ToggleButton;
import org.torvodor.database.SpeedTest;
import org.torvodor.general.GetAttributes;
import org.torvodor.helpandtips.HelpDialogs;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.speedtest.SpeedTestHistory;
import org.torvodor.support.SpeedConversion;
import org.torvodor.support.User;
import org.torvodor.user.UserAccount;

/**
 * Fragment that owns the history table view, its sort state and the receiver that reloads it.
 */
public class FragmentHistory extends Fragment {

    /**
     * Static, so it is shared by every instance; when true, the list is generated by
     * screenshotHistory and incoming "HistoryUpdate" broadcasts are ignored.
     */
    public static boolean screenshots;
    View rootView;
    ListView listview;

    MultiStateToggleButton multistateButtonTestsAllSpots;

    private View userAccountButtonLayout = null;
    private View selectionButtonsLayout = null;
    /**
     * Index into the three toggle labels added in onCreateView (Tests, All, Spots), so 1 selects
     * the middle "All" label at start-up.
     */
    private int historyLogedInButtonSettings = 1; //0 = Tests, 1 = All, 2 = Spots. 1 (All) is default

    View updateSpinner;
    View noTestsView;

    /**
     * Helpers created once per fragment; speedTestHistoryMethod both loads and sorts the history
     * list.
     */
    GetAttributes getAttributes = new GetAttributes();
    final SpeedTestHistory speedTestHistoryMethod = new SpeedTestHistory();
    /**
     * The list shown by the adapter. Once onCreateView has run it is never null, and it is always
     * changed in place rather than replaced.
     */
    List<SpeedTest> speedTestHistory;

    /**
     * One flag per column, kept separately, so each column remembers its own direction when
     * another column is chosen in between. Each flag picks which of that column's two header lines
     * is colored: true colors the top line, false the bottom one.
     */
    Boolean sortOrderNetworkType = true;
    Boolean sortOrderDateTime = true;
    Boolean sortOrderPing = true;
    Boolean sortOrderDownload = true;
    Boolean sortOrderUpload = true;

    Boolean parseRunning = false;

    /**
     * Time in milliseconds of the last broadcast that was acted on; it starts at 0, so the first
     * broadcast always passes the 500 ms check.
     */
    long lastUpdate = 0;
    /**
     * Index of the column the table is sorted by; it starts at 1, so the default sort is by date.
     */
    int sortItem = 1; //0=NetworkType, 1= Date, 2=Ping, 3=Download, 4 = Upload

    /**
     * The order of steps matters: rootView must be inflated before enableSorting looks up the
     * headers, and listview is only assigned further down. Header clicks and the toggle listener
     * therefore must not fire before this method returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_history, container, false);

        // Both speed columns get the same unit label, taken from SpeedConversion for the current
        // activity.
        SpeedConversion speedConversion = new SpeedConversion();
        ((TextView) rootView.findViewById(R.id.history_title_DownloadUnit)).setText(speedConversion.getSpeedUnit(getActivity()));
        ((TextView) rootView.findViewById(R.id.history_title_UploadUnit)).setText(speedConversion.getSpeedUnit(getActivity()));

        updateSpinner = rootView.findViewById(R.id.history_parse_update_spinner);

        userAccountButtonLayout = rootView.findViewById(R.id.history_account_button_layout);
        selectionButtonsLayout = rootView.findViewById(R.id.history_selectionButtons_layout);

        multistateButtonTestsAllSpots = (MultiStateToggleButton) rootView.findViewById(R.id.history_multistate_button_tests_all_spots);

        // The labels are added in the same order as the indices 0, 1 and 2 noted on
        // historyLogedInButtonSettings.
        List<String> elements = new ArrayList<>();
        elements.add(getActivity().getResources().getString(R.string.Tests));
        elements.add(getActivity().getResources().getString(R.string.All));
        elements.add(getActivity().getResources().getString(R.string.Spots));
        multistateButtonTestsAllSpots.setElements(elements);
        multistateButtonTestsAllSpots.setValue(historyLogedInButtonSettings);
        // Any change of the toggle reloads the table with the current column and direction, and
        // passes false so no full update is requested.
        multistateButtonTestsAllSpots.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int position) {
                refreshTableWithCurrentSettings(false);
            }
        });

        final Button buttonAccount = (Button) rootView.findViewById(R.id.history_button_account);


        // Opens the account dialog; the layout holding this button is only shown while no user is
        // signed in (see checkUserAndChangeHistoryLayout).
        buttonAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserAccount().userAccountDialog(getActivity());
            }
        });

        // Show no tests information
        noTestsView = rootView.findViewById(R.id.history_noTests);
        String noTests = getActivity().getResources().getString(R.string.HistoryClickToStartTest);
        TextView historyNoTestsClick = noTestsView.findViewById(R.id.history_noTests_click);
        // The whole prompt text is underlined, from index 0 to its length, so it reads as a link.
        SpannableString spanString = new SpannableString(noTests);
        spanString.setSpan(new UnderlineSpan(), 0, noTests.length(), 0);
        historyNoTestsClick.setText(spanString);
        // Tapping the empty-state view sends two local broadcasts in a row: one asks for a test to
        // start, and one with tab 0 asks the host to switch tabs. Receivers elsewhere handle both.
        // The getActivity check skips this if the fragment has been detached.
        noTestsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    // Start speed test
                    Intent intent = new Intent("StartSpeedTest");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    // And show Speed test fragment
                    intent = new Intent("ChangeTab");
                    intent.putExtra("tab", 0);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            }
        });

        // Add sorting functionality
        enableSorting();

        // Get the Speed Test History
        if(screenshots) {
                // Generated sample data replaces stored history when the static screenshots flag
                // is set.
                speedTestHistory = screenshotHistory();
        } else {
                speedTestHistory = speedTestHistoryMethod.getSpeedTestHistory(getActivity(), null, null, null, null, null, null);
        }

        // The empty-state view is shown only when the loaded list has no entries;
        // refreshTableWithCurrentSettings repeats the same check after every reload.
        if (speedTestHistory.size() > 0 && noTestsView != null) {
            noTestsView.setVisibility(View.GONE);
        } else if (noTestsView != null) {
            noTestsView.setVisibility(View.VISIBLE);
        }

        // Lookup the swipe container view
        final SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // A pull-down gesture asks for a full reload; the spinner is hidden right after,
            // because the reload returns its list directly rather than through a callback.
            @Override
            public void onRefresh() {
                updateHistoryTable(true);
                swipeContainer.setRefreshing(false);
            }
        });

        // Guarantees a non-null list before the adapter is built, so the sort handlers and refresh
        // code can use speedTestHistory without checking it again.
        if(speedTestHistory==null){
            speedTestHistory = new ArrayList<>();
        }

        if (speedTestHistory != null) {
            HistoryListAdapter adapter = new HistoryListAdapter(getActivity(), speedTestHistory);
            listview = rootView.findViewById(R.id.history_list_view);
            listview.setAdapter(adapter);

            // Enable clicks on items
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // position indexes speedTestHistory directly, so this works only while the adapter
                // shows that list in the same order.
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    // ListView Clicked item index
                    int itemPosition = position;
                    // Show options dialog
                    HistoryListOptionsDialog historyListOptionsDialog = new HistoryListOptionsDialog(getActivity(), speedTestHistory.get(itemPosition));
                    // Set transparent background
                    historyListOptionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    // And show dialog
                    historyListOptionsDialog.show();
                }
            });
        }

        // Update screen
        checkUserAndChangeHistoryLayout();


        // Add filter to allow receiver to get "update history"
        IntentFilter webintentFilter = new IntentFilter("HistoryUpdate");
        // Registers for "HistoryUpdate" broadcasts; onDestroyView removes this same receiver, so
        // registration follows the lifetime of the view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(historyReceiver, webintentFilter);

        // Show history help if history exists
        if (speedTestHistory != null && speedTestHistory.size() > 0) {
            // The help is offered only when at least one test is listed.
            HelpDialogs helpDialogs = new HelpDialogs();
            helpDialogs.showHistoryOptionsHelp(getActivity());
        }

        return rootView;
    }

    /**
     * Enable sorting of history
     */
    private void enableSorting() {
        // Add sorting capability
        rootView.findViewById(R.id.history_titleLayout_NetworkType).setOnClickListener(new View.OnClickListener() {
            // All five header handlers follow the same pattern: clear every header's highlight,
            // highlight this column, flip its direction only if it was already the sort column,
            // color the top or bottom line to show the direction, then re-sort the shared list and
            // redraw.
            @Override
            public void onClick(View v) {
                resetTitleAppearance(); // Resets all colors
                // Connection Selected
                ((TextView) rootView.findViewById(R.id.history_title_NetworkType)).setTextColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));

                // A repeated click on the current column reverses it. Example: sorted by date,
                // clicking Connection keeps sortOrderNetworkType as it was, and clicking
                // Connection again flips it.
                if (sortItem == 0) {
                    sortOrderNetworkType = !sortOrderNetworkType;
                }
                if (sortOrderNetworkType) {
                    rootView.findViewById(R.id.history_titleLine_NetworkType_top).setBackgroundColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                } else {
                    rootView.findViewById(R.id.history_titleLine_NetworkType_bottomn).setBackgroundColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                }

                // sortItem is updated only after the comparison above, because that comparison
                // needs the previous column.
                sortItem = 0;
                speedTestHistoryMethod.sortHistoryList(speedTestHistory, sortOrderNetworkType, "Connection");
                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();

            }
        });
        rootView.findViewById(R.id.history_titleLayout_DateTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTitleAppearance(); // Resets all colors
                // DateTime Selected
                ((TextView) rootView.findViewById(R.id.history_title_DateTime)).setTextColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));

                // Same toggle rule as the Connection header, applied to the date column (index 1).
                if (sortItem == 1) {
                    sortOrderDateTime = !sortOrderDateTime;
                }
                if (sortOrderDateTime) {
                    rootView.findViewById(R.id.history_titleLine_DateTime_top).setBackgroundColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                } else {
                    rootView.findViewById(R.id.history_titleLine_DateTime_bottomn).setBackgroundColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                }

                sortItem = 1;
                speedTestHistoryMethod.sortHistoryList(speedTestHistory, sortOrderDateTime, "Date");
                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();

            }
        });
        rootView.findViewById(R.id.history_titleLayout_Ping).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTitleAppearance(); // Resets all colors
                // Ping Selected
                ((TextView) rootView.findViewById(R.id.history_title_Ping)).setTextColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                ((TextView) rootView.findViewById(R.id.history_title_PingUnit)).setTextColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));

                // Ping, Download and Upload also color their unit label, because those headers
                // show the value and its unit.
                if (sortItem == 2) {
                    sortOrderPing = !sortOrderPing;
                }
                if (sortOrderPing) {
                    rootView.findViewById(R.id.history_titleLine_Ping_top).setBackgroundColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                } else {
                    rootView.findViewById(R.id.history_titleLine_Ping_bottomn).setBackgroundColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                }

                sortItem = 2;
                speedTestHistoryMethod.sortHistoryList(speedTestHistory, sortOrderPing, "Ping");
                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();

            }
        });
        rootView.findViewById(R.id.history_titleLayout_Download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTitleAppearance(); // Resets all colors
                // Download Selected
                ((TextView) rootView.findViewById(R.id.history_title_Download)).setTextColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                ((TextView) rootView.findViewById(R.id.history_title_DownloadUnit)).setTextColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));

                if (sortItem == 3) {
                    sortOrderDownload = !sortOrderDownload;
                }
                if (sortOrderDownload) {
                    rootView.findViewById(R.id.history_titleLine_Download_top).setBackgroundColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                } else {
                    rootView.findViewById(R.id.history_titleLine_Download_bottomn).setBackgroundColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                }

                sortItem = 3;
                speedTestHistoryMethod.sortHistoryList(speedTestHistory, sortOrderDownload, "Download");
                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();

            }
        });
        rootView.findViewById(R.id.history_titleLayout_Upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTitleAppearance(); // Resets all colors
                // Upload Selected
                ((TextView) rootView.findViewById(R.id.history_title_Upload)).setTextColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                ((TextView) rootView.findViewById(R.id.history_title_UploadUnit)).setTextColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));

                if (sortItem == 4) {
                    sortOrderUpload = !sortOrderUpload;
                }
                if (sortOrderUpload) {
                    rootView.findViewById(R.id.history_titleLine_Upload_top).setBackgroundColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                } else {
                    rootView.findViewById(R.id.history_titleLine_Upload_bottomn).setBackgroundColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorMain));
                }

                sortItem = 4;
                speedTestHistoryMethod.sortHistoryList(speedTestHistory, sortOrderUpload, "Upload");
                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();

            }
        });
    }

    /**
     * Reset History title colors, etc
     */
    private void resetTitleAppearance() {
        // Connection Title (Not selected)
        ((TextView) rootView.findViewById(R.id.history_title_NetworkType)).setTextColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorText));
        // Date Title (Not selected)
        ((TextView) rootView.findViewById(R.id.history_title_DateTime)).setTextColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorText));
        // Ping Title (Not selected)
        ((TextView) rootView.findViewById(R.id.history_title_Ping)).setTextColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorText));
        ((TextView) rootView.findViewById(R.id.history_title_PingUnit)).setTextColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorText));
        // Download Title (Not selected)
        ((TextView) rootView.findViewById(R.id.history_title_Download)).setTextColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorText));
        ((TextView) rootView.findViewById(R.id.history_title_DownloadUnit)).setTextColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorText));
        // Upload Title (Not selected)
        ((TextView) rootView.findViewById(R.id.history_title_Upload)).setTextColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorText));
        ((TextView) rootView.findViewById(R.id.history_title_UploadUnit)).setTextColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorText));
        // Reset underline
        rootView.findViewById(R.id.history_titleLine_NetworkType_top).setBackgroundColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorFullyTransparent));
        // Both lines of every column are cleared, because either one may be colored, depending on
        // the last direction used for that column.
        rootView.findViewById(R.id.history_titleLine_NetworkType_bottomn).setBackgroundColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorFullyTransparent));
        rootView.findViewById(R.id.history_titleLine_DateTime_top).setBackgroundColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorFullyTransparent));
        rootView.findViewById(R.id.history_titleLine_DateTime_bottomn).setBackgroundColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorFullyTransparent));
        rootView.findViewById(R.id.history_titleLine_Ping_top).setBackgroundColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorFullyTransparent));
        rootView.findViewById(R.id.history_titleLine_Ping_bottomn).setBackgroundColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorFullyTransparent));
        rootView.findViewById(R.id.history_titleLine_Download_top).setBackgroundColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorFullyTransparent));
        rootView.findViewById(R.id.history_titleLine_Download_bottomn).setBackgroundColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorFullyTransparent));
        rootView.findViewById(R.id.history_titleLine_Upload_top).setBackgroundColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorFullyTransparent));
        rootView.findViewById(R.id.history_titleLine_Upload_bottomn).setBackgroundColor(getAttributes.getColorByAttributeId(getActivity(), R.attr.torvoDorFullyTransparent));
    }

    /**
     * Refresh (get) history table with current sort settings
     * @param fullUpdate True for a full update of the history
     */
    public void refreshTableWithCurrentSettings(Boolean fullUpdate) {

        // Get sorting settings
        Boolean sortOrder = true;
        // Defaults to sorting by "Connection" with flag true. These defaults also apply to a
        // sortItem of 0, whose branch copies only the direction flag, and to any value outside 0
        // to 4.
        String sortWhat = "Connection";
        // Maps the column index to the key and direction flag used by the header handlers, so a
        // reload keeps the order the user last chose.
        if (sortItem == 0) {
            sortOrder = sortOrderNetworkType;
        } else if (sortItem == 1) {
            sortOrder = sortOrderDateTime;
            sortWhat = "Date";
        } else if (sortItem == 2) {
            sortOrder = sortOrderPing;
            sortWhat = "Ping";
        } else if (sortItem == 3) {
            sortOrder = sortOrderDownload;
            sortWhat = "Download";
        } else if (sortItem == 4) {
            sortOrder = sortOrderUpload;
            sortWhat = "Upload";
        }

        // If speed test history isn't available yet, just ignore update
        if (speedTestHistory != null) {
            // Reload and sort the speed test history
            speedTestHistory.removeAll(speedTestHistory);
            // Loads a fresh list, sorts it, and copies its contents into the existing list after
            // removing all of its old entries. The field therefore keeps pointing at the object
            // that was passed to the adapter, and notifyDataSetChanged below is enough to redraw.
            speedTestHistory.addAll(speedTestHistoryMethod.sortHistoryList(speedTestHistoryMethod.getSpeedTestHistory(getActivity(), null, null, null, null, null, fullUpdate), sortOrder, sortWhat));

            // Update display
            if (speedTestHistory.size() > 0 && noTestsView != null) {
                noTestsView.setVisibility(View.GONE);
            } else if (noTestsView != null) {
                noTestsView.setVisibility(View.VISIBLE);
            }

            // Update display
            ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
        }
    }




    /**
     * Filters history entries by their "Type" value. When both flags are true it returns the input
     * list itself, not a copy. When only speedTests is true it keeps entries whose Type is
     * "SpeedTest", and when only speedSpots is true it keeps entries whose Type is "TorvoDor";
     * both comparisons ignore case.
     */
    private ArrayList<HashMap<String, Object>> cleanHistoryDependingOnChoice(ArrayList<HashMap<String, Object>> firebaseResultArray, Boolean speedTests, Boolean speedSpots) {

        ArrayList<HashMap<String, Object>> firebaseResultArrayCleaned = new ArrayList<>();

        // A null input gives a new empty list.
        if (firebaseResultArray != null) {
            if (speedTests && speedSpots) {
                // No cleaning necessary
                firebaseResultArrayCleaned = firebaseResultArray;
            } else {
                // Clean array
                for (HashMap<String, Object> firebaseResult : firebaseResultArray) {

                    String speedTestOrSpotToBeAdded = "";

                    if (speedTests && !speedSpots) {
                        speedTestOrSpotToBeAdded = "SpeedTest";
                    } else if (!speedTests && speedSpots) {
                        speedTestOrSpotToBeAdded = "TorvoDor";
                    }

                    // Entries with no "Type" value are dropped. Example: with speedTests true and
                    // speedSpots false, an entry with Type "speedtest" is kept and one with Type
                    // "TorvoDor" is not.
                    if (firebaseResult.get("Type") != null && ((String) firebaseResult.get("Type")).equalsIgnoreCase(speedTestOrSpotToBeAdded)) {
                        firebaseResultArrayCleaned.add(firebaseResult);
                    }
                }
            }
        }
        return firebaseResultArrayCleaned;
    }

    /**
     * Keeps only entries whose "UserName" equals userName, ignoring case. Entries with no user
     * name are dropped, and a null input gives a new empty list.
     */
    private ArrayList<HashMap<String, Object>> cleanHistoryDependingOnUserName(ArrayList<HashMap<String, Object>> firebaseResultArray, String userName) {

        ArrayList<HashMap<String, Object>> firebaseResultArrayCleaned = new ArrayList<>();

        if (firebaseResultArray != null) {
            for (HashMap<String, Object> firebaseResult : firebaseResultArray) {
                if (firebaseResult.get("UserName") != null && ((String) firebaseResult.get("UserName")).equalsIgnoreCase(userName)) {
                    firebaseResultArrayCleaned.add(firebaseResult);

                }
            }
        }
        return firebaseResultArrayCleaned;
    }



    private BroadcastReceiver historyReceiver = new BroadcastReceiver() {
        // Acts on a broadcast only if more than 500 ms have passed since the last one it acted on,
        // and never in screenshot mode. Example: broadcasts at 1000 ms and 1300 ms give a gap of
        // 300, so the second is ignored; a third at 1600 ms is 600 after the first and is acted
        // on.
        @Override
        public void onReceive(Context context, Intent intent) {
            //Check if allowed to update
            if (System.currentTimeMillis() - lastUpdate > 500 && !screenshots) {
               lastUpdate = System.currentTimeMillis();

                // If full update, check history login and update screen
                if (intent.getExtras() != null && intent.getExtras().get("FullUpdate") != null && (Boolean) intent.getExtras().get("FullUpdate")) {
                    // Only a broadcast whose "FullUpdate" extra is true re-checks the sign-in
                    // state before a full reload; every other broadcast does a plain reload.
                    checkUserAndChangeHistoryLayout();
                    updateHistoryTable(true);
                } else {
                    updateHistoryTable(false);
                }
            }
        }
    };


    /**
     * Thin wrapper used by the receiver and the swipe listener; it forwards the flag unchanged.
     */
    private void updateHistoryTable(Boolean fullUpdate) {

        refreshTableWithCurrentSettings(fullUpdate);
    }

    /**
     * Switches between the sign-in prompt and the selection toggle based on whether a user is
     * signed in. The null check makes calls that come before onCreateView has found both layouts
     * do nothing.
     */
    public void checkUserAndChangeHistoryLayout() {
          if (userAccountButtonLayout != null && selectionButtonsLayout != null) {
            if (!User.loggedIn(getActivity())) {
                // Not signed in - show login or register View
                userAccountButtonLayout.setVisibility(View.VISIBLE);
                selectionButtonsLayout.setVisibility(View.GONE);
            } else {
                // Signed in
                userAccountButtonLayout.setVisibility(View.GONE);
                // While signed in, both layouts are set to GONE.
                selectionButtonsLayout.setVisibility(View.GONE);
            }
          }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved
    }

    /**
     * Undoes the registration made in onCreateView; the getActivity check avoids a call when the
     * fragment is no longer attached.
     */
    @Override
    public void onDestroyView() {
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(historyReceiver);
        }
        super.onDestroyView();
    }

    /**
     * Builds 58 sample tests: 57 random ones plus one fixed entry. They are returned newest first,
     * so the table looks filled without any stored data.
     */
    private List<SpeedTest> screenshotHistory() {
        List<SpeedTest> list = new ArrayList<>();
        // Each loop run draws one random value that chooses the connection kind: below 0.30 gives
        // cell (about 30%), 0.30 up to 0.91 gives wifi (about 61%), and the rest gives ethernet
        // (about 9%).
        for (int i = 0; i < 57 ; i++) {
                SpeedTest speedTest = new SpeedTest();

                // Build random test data
                double randomRate1 = Math.random();
                double ping;
                double download;
                double upload;
                // Each kind gets its own value ranges. Cell: ping 50 to 200, download 1 to 30,
                // upload 0.5 to 10. Wifi: ping 10 to 100, download 300 to 500, upload 45 to 55.
                // Ethernet: ping 10 to 30, download 450 to 500, upload 50 to 55.
                if(randomRate1 < 0.30) {
                    //LTE/mobil
                    speedTest.setConnectionType("cell");
                    speedTest.setConnectionSub("LTE");
                    ping = 50 + 150 * Math.random();
                    download = 1 + 29 * Math.random();
                    upload = 0.5 + 9.5 * Math.random();
                } else if(randomRate1 < 0.91) {
                    //WiFi
                    speedTest.setConnectionType("wifi");
                    // The signal value is derived from the same draw that chose wifi, so it falls
                    // between -35 and -65. Example: a draw of 0.5 gives -20 + (int)(-25.0) = -45.
                    speedTest.setSignalStrength(-20 + (int)(-50.0 * randomRate1));
                    ping = 10 + 90 * Math.random();
                    download = 300 + 200 * Math.random();
                    upload = 45 + 10 * Math.random();
                } else {
                    //Ethernet
                    speedTest.setConnectionType("ethernet");
                    ping = 10 + 20 * Math.random();
                    download = 450 + 50 * Math.random();
                    upload = 50 + 5 * Math.random();
                }

                speedTest.setPing(ping);
                speedTest.setDownload(download);
                speedTest.setUpload(upload);
                // Random test date within 7 days back from 1537616100
                speedTest.setTestDateInMillis((1537616100 - (long)(Math.random() *60*60*24*7))*1000);

                // The date above subtracts up to 604800 seconds (60*60*24*7) from the base, in
                // seconds, then multiplies by 1000 to get milliseconds. So every random test falls
                // within the week before the base.
                list.add(speedTest);
        }

        // The fixed entry's time is 3600 seconds after the base used above, so it is later than
        // every random test and ends up at the top of the list once the list is sorted newest
        // first.
        SpeedTest speedTest = new SpeedTest();
        speedTest.setTestDateInMillis(1537619700000L);
        speedTest.setPing(16);
        speedTest.setDownload(267.37);
        speedTest.setUpload(67.29);
        speedTest.setConnectionType("WiFi");
        speedTest.setSignalStrength(-35);

        list.add(speedTest);

        // Sort screenshot history and return
        return sortScreenshotHistoryList(list);
    }

    /**
     * Sort screenshot array by test date (from last to first)
     * @param speedTestHistoryList List of tests
     * @return Screenshot tests
     */
    public List<SpeedTest> sortScreenshotHistoryList (List<SpeedTest> speedTestHistoryList) {
        // Sorts the given list in place and returns that same list object. The comparator orders
        // by test time from oldest to newest and treats a missing time as 0.
        Collections.sort(speedTestHistoryList, new Comparator<SpeedTest>() {
            @Override
            public int compare(SpeedTest o1, SpeedTest o2) {

                long timeDate1;
                long timeDate2;

                // Null dates are mapped to 0, so the comparator works on plain longs; after the
                // reverse below, entries without a date end up at the bottom.
                if (o1.getTestDateInMillis() != null) {
                    timeDate1 = o1.getTestDateInMillis();
                } else {
                    timeDate1 = 0;
                }

                if (o2.getTestDateInMillis() != null) {
                    timeDate2 = o2.getTestDateInMillis();
                } else {
                    timeDate2 = 0;
                }

                // The result is derived with explicit comparisons rather than subtracting the two
                // times, so the difference between them never has to fit in an int.
                int s;
                if (timeDate1 > timeDate2) {
                    s = 1;
                } else if (timeDate1 < timeDate2) {
                    s = -1;
                } else {
                    s = 0;
                }

                return s;
            }
        });
        // And change order
        Collections.reverse(speedTestHistoryList);
        // Reversing the oldest-first order gives newest first. Example: times 10, 30, 20 are
        // sorted to 10, 20, 30 and then returned as 30, 20, 10.
        return speedTestHistoryList;
    }


}
