/*
 * Moves a Parse user who is not anonymous-linked over to the app API's own credentials.
 * checkIfTransitionNecessary first requires a Wi-Fi, cellular or ethernet connection. It then
 * builds a JSON body holding the Parse email, device name, OS release and uuid, and posts it in
 * the background to API_URL plus "/login-parse-transition". A 200 reply whose body carries an
 * integer id and a string token stores those credentials and logs out of Parse. Every other
 * outcome goes through a retry counter kept in the "ParseTransition" SharedPreferences, and once
 * the counter passes 10 the next failure logs out instead.
 */
package org.torvodor.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.parse.ParseAnonymousUtils;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.speedspotapi.R;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.support.CrashlyticsHelper;
import org.torvodor.support.ServerRequests;
import org.torvodor.support.User;

public class ParseTransition {

    /**
     * Any exception thrown while checking or building the request is swallowed, so this call never
     * throws to its caller.
     */
    public void checkIfTransitionNecessary(Context context) {
        try {
            // Only a current user who is not linked to anonymous auth takes part in the
            // transition.
            if (!ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {

                CrashlyticsHelper.CrashlyticsLog("checkIfTransitionNecessary - init");

                NetworkInformation networkInformation = new NetworkInformation(context);

                // With no Wi-Fi, cellular or ethernet connection, nothing is sent and the retry
                // counter is left unchanged.
                if (networkInformation.connectionIsWiFi() || networkInformation.connectionIsCellular() || networkInformation.connectionIsEthernet()) {

                    String untrimmedEmail = ParseUser.getCurrentUser().getEmail();
                    JSONObject parseUser = new JSONObject();

                    // Each field is put inside its own try, so a failure on one field still lets
                    // the others go out in the body.
                    try {
                        parseUser.put("email", untrimmedEmail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        parseUser.put("device", Build.MANUFACTURER + " " + Build.MODEL);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        parseUser.put("os", Build.VERSION.RELEASE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        parseUser.put("uuid", User.getUuid(context));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String url = String.format(Locale.ENGLISH, "%s/login-parse-transition", context.getResources().getString(R.string.API_URL));

                    // The post runs off the main thread, and its result comes back in
                    // onPostExecute. The "" argument is not read by doInBackground.
                    new startServerRequest(context,parseUser,url).execute("");
                }

            }
        } catch (Exception e){}
    }

    /**
     * Returns the stored count, or 0 when the context is null or nothing has been stored yet.
     */
    private int tries(Context context){
        int tries = 0;
        if (context != null) {
            SharedPreferences persistentData = context.getSharedPreferences("ParseTransition", Context.MODE_PRIVATE);
            tries = persistentData.getInt("tries", 0);
        }
        return tries;
    }

    private void increaseTries(Context context){
        if (context != null) {
            int tries = tries(context);
            SharedPreferences persistentData = context.getSharedPreferences("ParseTransition", Context.MODE_PRIVATE);
            // apply() writes asynchronously. A tries() call made right after this one still reads
            // the same preferences object.
            persistentData.edit().putInt("tries", tries+1).apply();
        }
    }

    /**
     * Trace: the stored count rises 0→1→…→11 over the first eleven failures. On the twelfth
     * failure 11 > 10 holds, so the user is logged out and the count stays at 11.
     */
    private void stopTryingIfTooManyTries(Context context){
        if(tries(context) > 10){
            ParseUser.logOut();
        } else {
            increaseTries(context);
        }
    }

    private class startServerRequest extends AsyncTask<String, String, HashMap<String, Object>> {

        Context context;
        JSONObject user;
        String url;

        private startServerRequest(Context context, JSONObject user, String url){
            CrashlyticsHelper.CrashlyticsLog("checkIfTransitionNecessary - startServerRequest - init");
            this.context = context;
            this.user = user;
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HashMap<String, Object> doInBackground(String... arg0) {
            ServerRequests serverRequests = new ServerRequests();
            // The returned map is read in onPostExecute through its "ResponseCode" and "Response"
            // keys.
            return serverRequests.postJsonRequestWithResponseMap(url, 10000, user);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // A null map or a missing response code counts as one failed attempt.
            if (result != null && result.get("ResponseCode") != null) {
                int resultResponseCode = (int) result.get("ResponseCode");
                if (resultResponseCode == 200) {
                    try {
                        if (result.get("Response") != null) {
                            // The body must be JSON with an integer "id" and a string "token". If
                            // either is missing, a JSONException is thrown, caught below, and
                            // counted as a failure.
                            JSONObject jsonObject = new JSONObject((String) result.get("Response"));
                            int mUserId = jsonObject.getInt("id");
                            String mUserToken = jsonObject.getString("token");

                            User.setUserCredentials(context, mUserId, mUserToken);
                            // The Parse logout comes only after the new credentials have been
                            // stored.
                            ParseUser.logOut();
                        } else {
                            stopTryingIfTooManyTries(context);
                        }
                    } catch (JSONException e) {
                        stopTryingIfTooManyTries(context);
                    }
                } else {
                    stopTryingIfTooManyTries(context);
                }
            } else {
                stopTryingIfTooManyTries(context);
            }

            CrashlyticsHelper.CrashlyticsLog("checkIfTransitionNecessary - startServerRequest - done");
        }

    }

}
