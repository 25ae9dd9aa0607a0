/*
 * Refreshes every saved dashboard graph off the main thread and reports each stage by local
 * broadcast. doInBackground reads the graph list stored as JSON in SharedPreferences and applies
 * the requested network or symbol. It moves the last run's chart data into *Old keys and publishes
 * that list at once, then recomputes type-specific data per graph for the requested or stored
 * period and publishes again. onPostExecute broadcasts the final list too; onCancelled sends
 * nothing.
 */
package org.torvodor.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.torvodor.speedtest.SpeedColors;

/**
 * The parameter is a map with optional Period, Network and Symbol entries; progress and result are
 * both the graph list.
 */
public class AnalyticsDashboardUpdateTask extends AsyncTask<HashMap<String, String>, ArrayList<HashMap<String, Object>>, ArrayList<HashMap<String, Object>>> {
    Context context;
    Analytics analytics;
    AnalyticsGraphView analyticsGraphView;
    Gson gson = new Gson();
    SpeedColors speedColors = new SpeedColors();

    public AnalyticsDashboardUpdateTask(Context context){
        this.context = context;
        analytics = new Analytics(context);
        analyticsGraphView = new AnalyticsGraphView(context);
    }

    @Override
    protected ArrayList<HashMap<String, Object>> doInBackground(HashMap<String, String>... period) {
        HashMap<String, String> parameters = period[0];
        String periodSelected = parameters.get("Period");
        String network = parameters.get("Network");
        String symbol = parameters.get("Symbol");

        boolean hasNetwork = false;
        // hasNetwork gates all recomputation: with neither a network nor a symbol, graphs keep
        // only their stored and Old data.
        if (network != null || symbol != null) {
            hasNetwork = true;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("AnalyticsDashboard", Context.MODE_PRIVATE);
        // With no stored JSON the list stays empty, nothing is published, and onPostExecute
        // broadcasts that empty list.
        String storedJson = sharedPreferences.getString("AnalyticsDashboard", null);
        ArrayList<HashMap<String, Object>> analyticsGraphList = new ArrayList<>();
        if (storedJson != null) {
            Type type = new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType();
            // Gson builds the outer list and maps from the TypeToken, but nested maps held as
            // Object can come back as LinkedTreeMap, hence the conversions below.
            analyticsGraphList = gson.fromJson(storedJson, type);

            for (HashMap<String, Object> graph : analyticsGraphList) {
                // A requested network wins over a requested symbol, and the other stored key is
                // left as it was.
                if (network != null) {
                    graph.put("Network", network);
                } else if (symbol != null) {
                    graph.put("Symbol", symbol);
                }
                if (graph.get("DayGraphData") != null) {
                    // Previous day data moves to DayGraphDataOld as doubles, e.g. stored [12,
                    // 15.5] becomes [12.0, 15.5], and DayGraphData is removed so the fresh run can
                    // supply it.
                    ArrayList<Double> oldData = new ArrayList<>();
                    for (Number number : (ArrayList<Number>)graph.get("DayGraphData")) {
                        oldData.add(number.doubleValue());
                    }
                    graph.remove("Updated");
                    graph.remove("DayGraphData");
                    graph.put("DayGraphDataOld", oldData);
                }
                if (graph.get("ProgressGraphData") != null) {
                    ArrayList<HashMap<String, Object>> transformedList = new ArrayList<>();
                    // Entries of class HashMap are kept, a LinkedTreeMap is copied into a new
                    // HashMap, and an entry of any other class is left out.
                    for (Object object : (ArrayList<Object>)graph.get("ProgressGraphData")) {
                        if (object.getClass() == HashMap.class) {
                            HashMap<String, Object> transformedEntry = (HashMap<String, Object>)object;
                            transformedList.add(transformedEntry);
                        } else if (object.getClass() == LinkedTreeMap.class) {
                            LinkedTreeMap<String, Object> linkedTreeMap = (LinkedTreeMap<String, Object>) object;
                            HashMap<String, Object> transformedEntry = new HashMap<>();
                            transformedEntry.putAll(linkedTreeMap);
                            transformedList.add(transformedEntry);
                        }
                    }
                    graph.remove("ProgressGraphData");
                    graph.put("ProgressGraphDataOld", transformedList);
                } else if (graph.get("ProgressGraphDataOld") != null) {
                    ArrayList<HashMap<String, Object>> transformedList = new ArrayList<>();
                    for (Object object : (ArrayList<Object>) graph.get("ProgressGraphDataOld")) {
                        if (object.getClass() == HashMap.class) {
                            HashMap<String, Object> transformedEntry = (HashMap<String, Object>)object;
                            transformedList.add(transformedEntry);
                        } else if (object.getClass() == LinkedTreeMap.class) {
                            LinkedTreeMap<String, Object> linkedTreeMap = (LinkedTreeMap<String, Object>) object;
                            HashMap<String, Object> transformedEntry = new HashMap<>();
                            transformedEntry.putAll(linkedTreeMap);
                            transformedList.add(transformedEntry);
                        }
                    }
                    graph.put("ProgressGraphDataOld", transformedList);
                }
                graph.remove("Updated");
            }

            //show what we got from shared preferences right away
            publishProgress(analyticsGraphList);

            for (HashMap<String, Object> graphMap : analyticsGraphList) {
                // Cancellation is checked before each graph; on cancel the partly updated list is
                // returned, and AsyncTask then calls the empty onCancelled instead of
                // onPostExecute, so the recomputed graphs are not broadcast.
                if (!isCancelled()) {
                    // A selected period is used for every graph and written back as its Period;
                    // otherwise each graph's own stored Period is used.
                    if (periodSelected != null) {
                        if (graphMap.get("GraphType") != null && graphMap.get("DataType") != null && hasNetwork) {
                            graphMap.putAll(analyticsGraphView.typeSpecificData(
                                    (String) graphMap.get("GraphType"), (String) graphMap.get("DataType"),
                                    network, symbol, periodSelected));
                        } else if (graphMap.get("GraphType") != null && hasNetwork) {
                            // Statistics without a data type is computed with a null data type;
                            // other graphs missing a data type keep their stored data.
                            if (((String) graphMap.get("GraphType")).equalsIgnoreCase("Statistics")) {
                                graphMap.putAll(analyticsGraphView.typeSpecificData((String) graphMap.get("GraphType"), null,
                                        network, symbol, periodSelected));
                            }
                        }
                        graphMap.put("Period", periodSelected);
                    } else {
                        // Without a selected period, the full branch also needs the graph's stored
                        // Period, but the Statistics branch runs even when that Period is null and
                        // passes it on.
                        if (graphMap.get("GraphType") != null && graphMap.get("DataType") != null && hasNetwork &&
                                graphMap.get("Period") != null) {
                            graphMap.putAll(analyticsGraphView.typeSpecificData(
                                    (String) graphMap.get("GraphType"), (String) graphMap.get("DataType"),
                                    network, symbol, (String) graphMap.get("Period")));
                        } else if (graphMap.get("GraphType") != null && hasNetwork) {
                            if (((String) graphMap.get("GraphType")).equalsIgnoreCase("Statistics")) {
                                graphMap.putAll(analyticsGraphView.typeSpecificData((String) graphMap.get("GraphType"), null,
                                        network, symbol, (String) graphMap.get("Period")));
                            }
                        }
                    }
                } else {
                    return analyticsGraphList;
                }

            }
            //show updated results once ready
            publishProgress(analyticsGraphList);
        }
        return analyticsGraphList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(ArrayList<HashMap<String, Object>>... values) {
        super.onProgressUpdate(values);
        sendBroadcastWithUpdates(values[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<HashMap<String, Object>> analyticsGraphList) {
        // The final list goes out here as well as through the last publishProgress, so on a normal
        // run receivers get it twice.
        sendBroadcastWithUpdates(analyticsGraphList);
    }

    @Override
    protected void onCancelled(ArrayList<HashMap<String, Object>> analyticsGraphList) {

    }

    /**
     * There is no StartUpdate extra here, unlike the add dialog's broadcast of the same action.
     */
    private void sendBroadcastWithUpdates(ArrayList<HashMap<String, Object>> analyticsGraphList) {
        Intent intent = new Intent("AnalyticsDashboardUpdate");
        intent.putExtra("AnalyticsDashboardList", analyticsGraphList);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
