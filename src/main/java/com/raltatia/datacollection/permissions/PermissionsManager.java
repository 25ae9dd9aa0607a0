/*
 * Checks whether the application held by the SDK's service locator has been granted
 * READ_PHONE_STATE. All callers share one instance, created when the class loads.
 */
package com.raltatia.datacollection.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.raltatia.SdkComponents;

/** Tells whether the app holds the permissions the SDK's monitors need (phone state). */
public class PermissionsManager {

    private static final PermissionsManager instance = new PermissionsManager();

    public static PermissionsManager getInstance() {
        return instance;
    }

    public boolean hasRequiredPermissions() {
        // Needs setApplication to have run on the locator, since application() reads its
        // components.
        Context context = SdkComponents.INSTANCE.getServiceLocator().application();
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
