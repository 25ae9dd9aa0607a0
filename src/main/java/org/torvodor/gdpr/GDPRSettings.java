/*
 * Keeps the consent state in the "GDPR" shared preferences and starts everything that depends on
 * it. askForGDPR either auto-accepts in the countries listed by GeneralSettings.noGDPRCountries,
 * shows GDPRDialog, or resends an earlier decision whose upload did not succeed.
 * setGDPRConsentStatus stores or removes the decision, sets a user property and sends a local
 * "GDPRUpdate" broadcast. Storing also starts gdprConsentServerRequest, passes the decision on to
 * ad and external SDK code, clears the reconsent flag and records the version. The upload sets
 * "ConsentSend" to false when it is created and to true only on a 201 reply, and askForGDPR checks
 * that key on later calls.
 */
package org.torvodor.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.firebaseanalytics.UserProperty;
import org.torvodor.firebaseanalytics.UserPropertyNames;
import org.torvodor.settings.GeneralSettings;
import org.torvodor.speedspotapi.R;
import org.torvodor.speedtest.Identifier;
import org.torvodor.support.CrashlyticsHelper;
import org.torvodor.support.InitializeExternalSDKs;
import org.torvodor.support.ServerRequests;
import org.torvodor.support.Survey;
import org.torvodor.support.User;
import org.torvodor.support.UserCountry;

/**
 * GDPR class in order to check for the GDPR consent
 * if no consent was set the function askForGDPR is responible to show the user the GDPR dialog
 */
public class GDPRSettings {

    /**
     * consent version which is saved once the user has decided
     */
    private static int GDPR_VERSION = 1;

    /**
     * method which is responsible that the user will see the GDPR dialog if no consent had been set,
     * auto-accepts in countries without GDPR, or resends a decision that was not transmitted to the server yet
     */
    public void askForGDPR(final Activity activity, GDPRDialog.OnGDPRDialogDoneListener listener) {
        // A null activity still calls the listener, so the caller's flow continues without any
        // consent handling.
        if (activity != null) {
            if (!isConsentSet(activity)) {
                // Auto-accept stores consent and calls the listener at once, with no dialog.
                if (GeneralSettings.noGDPRCountries(activity).contains(UserCountry.getCountryCode(activity))) {
                    AnalyticsEvent.log(activity, AnalyticsEventNames.gdprAutoAccept, null);
                    setGDPRConsentStatus(activity, Boolean.TRUE, true);
                    if (listener != null) {
                        listener.onDone();
                    }
                } else {
                    // The dialog calls the listener only after a decision; if it is not shown, the
                    // listener is not called here.
                    GDPRDialog gdprDialog = new GDPRDialog();
                    gdprDialog.showGDPRDialog(activity, listener);
                }
                // Runs in both the auto-accept and the dialog branch, and only when no decision
                // was stored yet.
                Survey.setCountry(activity);
            } else {
                // The key defaults to true, so a decision counts as pending only after an upload
                // was started and did not return 201.
                if (!isDecisionTransmittedSuccessfully(activity)) {
                    // Resends the effective state, which also counts the isLUAccept key as
                    // consent.
                    boolean consent = hasGDPRConsent(activity);
                    gdprConsentServerRequest consentTransmission = new gdprConsentServerRequest(
                            activity,
                            consent
                    );
                    // The argument is ignored by doInBackground.
                    consentTransmission.execute("");
                }
                // The listener does not wait for the resend to finish.
                if (listener != null) {
                    listener.onDone();
                }
            }
        } else {
            if (listener != null) {
                listener.onDone();
            }
        }
    }

    /**
     * saves theconsent version the user had accepted
     */
    private void setGDPRVersion(Context context) {
        if (context != null) {
            context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().putInt("GDPRVersion", GDPR_VERSION).apply();
        }
    }

    /**
     * sets, updates or removes the consent, sets the firebase user property and sends out an update broadcast
     *
     * @param newConsentStatus new consent state, null removes the stored consent
     * @param buildAdService   forwarded to the external SDK initialization
     */
    public void setGDPRConsentStatus(Activity activity, Boolean newConsentStatus, boolean buildAdService) {
        if (activity != null) {
            if (newConsentStatus == null) {
                // Removes only hasConsent and starts no upload; if isLUAccept exists, isConsentSet
                // still reports a decision.
                activity.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().remove("hasConsent").apply();
            } else {
                setConsent(activity, newConsentStatus, buildAdService);
                if (newConsentStatus) {
                    UserProperty.set(activity, UserPropertyNames.gdpr, "consented");
                } else {
                    UserProperty.set(activity, UserPropertyNames.gdpr, "declined");
                }
            }
            // Sent for both storing and removing, so receivers re-read the state in either case.
            gdprUpdateBroadcast(activity);
        }
    }

    /**
     * stores the consent locally and sends it to the server
     * it also starts updates to all sdks about the new state and saves the consent version
     */
    private void setConsent(Activity activity, boolean consent, boolean buildAdService) {
        if (activity != null) {
            activity.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().putBoolean("hasConsent", consent).apply();

            // Removing isLUAccept makes the explicit choice decide hasGDPRConsent and
            // isConsentSet.
            activity.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().remove("isLUAccept").apply();
            // The constructor already marks the decision as not sent, so if the process ends
            // before the reply, askForGDPR resends it later.
            gdprConsentServerRequest consentServerRequest = new gdprConsentServerRequest(activity, consent);
            consentServerRequest.execute("");

            new GeneralAdvertisementInfos().forwardGDPRDecision(activity, consent);
            new InitializeExternalSDKs().setGDPRConsent(activity, consent, true, buildAdService);
            // A fresh decision satisfies any pending reconsent request.
            setNeedsReconsent(activity, false);
            setGDPRVersion(activity);
        }
    }

    /**
     * returns the stored consent state
     */
    public static boolean hasGDPRConsent(Context context) {
        if (context != null) {
            // True when either key holds true; both default to false.
            return (
                    context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getBoolean("hasConsent", false) ||
                            context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getBoolean("isLUAccept", false)
            );
        }
        return false;
    }

    /**
     * returns if a consent state was stored
     */
    public static boolean isConsentSet(Context context) {
        // A null context counts as set, so callers skip the dialog instead of failing.
        return (
                context == null || context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).contains("hasConsent") ||
                        context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).contains("isLUAccept")
        );
    }

    /**
     * sets if a reconsent is needed
     */
    public static void setNeedsReconsent(Context context, boolean needsReconsent) {
        // Cleared to false by setConsent each time a decision is stored.
        context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().putBoolean("needsReconsent", needsReconsent).apply();
    }

    /**
     * returns if a reconsent is needed
     */
    public static boolean needsReconsent(Context context) {
        if (context != null) {
            return context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getBoolean("needsReconsent", false);
        }
        return false;
    }

    /**
     * sets if the consent was sent to our servers correctly
     */
    private static void setServerTransmissionSuccessful(Context context, boolean transmissionStatus) {
        if (context != null) {
            context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().putBoolean("ConsentSend", transmissionStatus).apply();
        }
    }

    /**
     * returns if the consent was sent to our servers correctly
     */
    private boolean isDecisionTransmittedSuccessfully(Context context) {
        if (context != null) {
            // A missing key means no upload was ever started, which counts as nothing to resend.
            return context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getBoolean("ConsentSend", true);
        }
        return true;
    }

    /**
     * sends out a broadcast if the consent state had been updated
     */
    private static void gdprUpdateBroadcast(Context context) {
        if (context != null) {
            // Delivered only to receivers in this app that are registered through
            // LocalBroadcastManager for this action.
            Intent broadcastIntent = new Intent("GDPRUpdate");
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        }
    }

    /**
     * asynchron background thread to call the consent to our servers
     */
    private static class gdprConsentServerRequest extends AsyncTask<String, String, HashMap<String, Object>> {

        /**
         * Captured at construction, so later changes to the stored consent do not change this
         * upload.
         */
        boolean consent;
        /**
         * Held weakly so that the task does not keep the activity alive while the request runs.
         */
        private WeakReference<Context> contextReference;

        private gdprConsentServerRequest(Context context, boolean consent) {
            CrashlyticsHelper.CrashlyticsLog("gdprConsentServerRequest - init");
            contextReference = new WeakReference<>(context);
            this.consent = consent;
            // Marked false before the request starts; only a 201 reply in onPostExecute sets it to
            // true.
            setServerTransmissionSuccessful(context, false);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HashMap<String, Object> doInBackground(String... args) {
            // If the activity has been collected, nothing is sent and onPostExecute leaves the
            // failure mark in place.
            Context context = contextReference.get();
            if (context != null) {
                // request attributes
                JSONObject postInfos = new JSONObject();

                // Each field is added in its own try, so a failure on one still lets the others go
                // out.
                try {
                    postInfos.put("consent", consent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A cached id from the "Infos" preferences avoids the Play services lookup, which
                // blocks and so belongs on this background thread.
                String adId = context.getSharedPreferences("Infos", Context.MODE_PRIVATE).getString("AdvertisingID", null);
                if (adId == null) {
                    AdvertisingIdClient.Info adInfo = null;
                    try {
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Any failure above leaves adId null, and putting null leaves the key out of
                    // the body.
                    if (adInfo != null) {
                        try {
                            adId = adInfo.getId();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    postInfos.put("adId", adId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String provider = new Identifier().appIdentifier(context);
                try {
                    postInfos.put("provider", provider);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String uuid = User.getUuid(context);
                try {
                    postInfos.put("deviceId", uuid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // request
                String url = String.format(
                        Locale.ENGLISH,
                        "%s/consent",
                        io.neun.ApiBase.url(context, context.getResources().getString(R.string.API_URL))
                );
                ServerRequests serverRequests = new ServerRequests();
                // The returned map reaches onPostExecute, which reads its "ResponseCode" entry.
                return serverRequests.postJsonRequestWithResponseMap(url, 10000, postInfos);
            }
            return null;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // Cleared on every outcome, which lets a later dialog start again.
            GDPRDialog.dialogStarted = false;
            Context context = contextReference.get();
            if (context != null) {
                // Only a 201 code counts as success; a null map, a missing code or any other code
                // keeps the decision marked for resending.
                if (
                        result != null &&
                                result.get("ResponseCode") != null &&
                                (int) result.get("ResponseCode") == 201
                ) {
                    // transmission was successful
                    setServerTransmissionSuccessful(context, true);
                } else {
                    setServerTransmissionSuccessful(context, false);
                }
            } else {
                // With a null context the call does nothing because of its null check, so the
                // false mark from the constructor stays.
                setServerTransmissionSuccessful(context, false);
            }
            CrashlyticsHelper.CrashlyticsLog("gdprConsentServerRequest - done");
        }
    }

}
