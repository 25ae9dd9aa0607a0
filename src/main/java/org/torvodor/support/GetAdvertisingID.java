/*
 * Refreshes the stored advertising id only when none is stored or the last successful lookup is
 * over 24 hours old. doInBackground makes that decision and the blocking Play services call, and
 * its return value reaches onPostExecute on the main thread, which writes the id and its timestamp
 * and notifies ExternalSDKs. The context field is the only state the two steps share.
 */
package org.torvodor.support;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import org.torvodor.sdks.ExternalSDKs;

import java.io.IOException;

/**
 * Fetches the advertising id off the main thread and, on success, stores it in "Infos" and passes
 * it to the embedded SDKs.
 */
public class GetAdvertisingID extends AsyncTask<Context, String, String>
{
    /**
     * Assigned only when a lookup is due; if it stays null, onPostExecute stores nothing.
     */
    Context context;

    // Refresh the stored advertising id at most once a day
    private boolean checkAdId(Context context)
    {
        if(!hasAdId(context))
            return true;
        // With a stored id but no timestamp, the default 0 keeps the sum far in the past, so a
        // lookup is due; with a stored timestamp T, a lookup becomes due once now exceeds T +
        // 86,400,000 ms.
        if(context != null
        && context.getSharedPreferences("Infos", Context.MODE_PRIVATE).getLong("AdvertisingIDCheck", 0) + 1000 * 60 * 60 * 24 < System.currentTimeMillis())
            return true;
        return false;
    }

    private boolean hasAdId(Context context)
    {
        if(context != null)
            return context.getSharedPreferences("Infos", Context.MODE_PRIVATE).contains("AdvertisingID");
        return false;
    }

    @Override
    protected String doInBackground(Context... params)
    {
        String adId = null;
        // The check uses the passed context, since the field is still null here on the first run.
        if(checkAdId(params[0]))
        {
            context = params[0];
            final AdvertisingIdClient.Info idInfo;
            try
            {
                // This is a blocking call that has to run off the main thread; on any failure null
                // is returned and the timestamp is left unchanged, so the next execution tries
                // again.
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            }
            catch (GooglePlayServicesNotAvailableException e)
            {
                e.printStackTrace();
                return null;
            }
            catch (GooglePlayServicesRepairableException e)
            {
                e.printStackTrace();
                return null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
            if(idInfo != null)
            {
                try
                {
                    // If getId fails, adId stays null and onPostExecute treats the run like a
                    // failed lookup.
                    adId = idInfo.getId();
                }
                catch(java.lang.NullPointerException e)
                {
                    e.printStackTrace();
                }
                catch(java.lang.Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return adId;
    }

    @Override
    protected void onPostExecute(String adId)
    {
        if(context != null && adId != null)
        {
            context.getSharedPreferences("Infos", Context.MODE_PRIVATE).edit().putString("AdvertisingID", adId).apply();
            context.getSharedPreferences("Infos", Context.MODE_PRIVATE).edit().putLong("AdvertisingIDCheck", System.currentTimeMillis()).apply();
            ExternalSDKs.setAdvertisingID(context.getApplicationContext(), adId);
        }
    }
}
