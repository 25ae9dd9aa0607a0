/*
 * Theme and language helpers for activities. Theme attributes are resolved to colour values or
 * resource ids, and the chosen theme and locale are stored in the "Theme" and "Locale" preference
 * files. changeTheme and changeLocale write the choice and recreate the activity, so that setTheme
 * and setBaseContextLocale apply it on the next creation. setTheme has to run before the activity
 * inflates its views.
 */
package org.torvodor.general;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;

import java.util.Locale;

import org.torvodor.speedspotlibrary.R;

public class GetAttributes {

    public int getColorByAttributeId(Context c, int colorAttrId)
    {
        TypedValue typedvalueattr = new TypedValue();
        c.getTheme().resolveAttribute(colorAttrId, typedvalueattr, true);
        // resolveAttribute follows references (third argument true), so data holds the final
        // colour value rather than a reference to it.
        return typedvalueattr.data;
    }

    public int getDrawableByAttributeId(Context c, int drawableAttrId)
    {
        TypedValue typedvalueattr = new TypedValue();
        c.getTheme().resolveAttribute(drawableAttrId, typedvalueattr, true);
        // Returns the resource id the attribute points to, for passing to setImageResource or
        // similar.
        return typedvalueattr.resourceId;
    }

    //method to set the appropriate theme at the beginning of our activity
    public void setTheme(Activity act, String defaultSetting){
        // The comparison ignores case. Any value other than Light, Dark or Black leaves the
        // activity's manifest theme in place.
        if(act.getSharedPreferences("Theme", act.MODE_PRIVATE).getString("Theme", defaultSetting).equalsIgnoreCase("Light"))
            act.setTheme(R.style.AppThemeLight);
        else if(act.getSharedPreferences("Theme", act.MODE_PRIVATE).getString("Theme", defaultSetting).equalsIgnoreCase("Dark"))
            act.setTheme(R.style.AppThemeDark);
        else if(act.getSharedPreferences("Theme", act.MODE_PRIVATE).getString("Theme", defaultSetting).equalsIgnoreCase("Black"))
            act.setTheme(R.style.AppThemeBlack);
    }

    //set the theme to light, dark, default...
    public void changeTheme(Activity act, String theme){

        if(act != null){
            //write the selected theme
            act.getSharedPreferences("Theme", act.MODE_PRIVATE).edit().putString("Theme", theme).apply();

            //recreate the act to apply the theme
            act.recreate();
        }
    }

    //change the locale manually
    public void changeLocale(Activity act, String lang){
        if (act != null){
            act.getSharedPreferences("Locale", act.MODE_PRIVATE).edit().putString("Locale", lang).apply();
            act.recreate();
        }
    }

    //set base context locale for languages
    public Context setBaseContextLocale(Context context){
        // When no language is stored, the context is returned unchanged and keeps the system
        // locale.
        String lang = context.getSharedPreferences("Locale", context.MODE_PRIVATE).getString("Locale",null);
        if(lang != null){
            Locale locale = new Locale(lang);
            // Also sets the process default Locale, which affects any formatting that uses
            // Locale.getDefault().
            Locale.setDefault(locale);
            // From API 24 a new configuration context carries the locale; older versions update
            // the existing resources in place and return the same context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context = updateResourcesLocale(context, locale);
            }else {
                context = updateResourcesLocaleLegacy(context, locale);
            }
        }
        return context;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale)
    {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale)
    {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }



}
