package io.neun;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * App-op checks with separate paths for API 29 and above and for older releases.
 */
public final class AppOpsCompat {

    /**
     * Checks whether the given caller is allowed to perform the given op
     * in the AppOpsManager.
     *
     * @param context     context for app
     * @param uid         Uid of the caller
     * @param op          op to check
     * @param packageName package name to check
     * @return the mode reported by {@link AppOpsManager}
     */
    public static int checkOpPermission(@NonNull Context context, int uid,
                                        @NonNull String op, @NonNull String packageName) {
        // On Q and above, both the binder caller and uid must be allowed. Below Q, only
        // packageName is noted as a proxy op and uid is unused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AppOpsManager appOpsManager = Api29Impl.getAppOpsManager(context);

            // check the calling uid first
            int allowAppAccess = Api29Impl.checkOpNoThrow(appOpsManager, op, Binder.getCallingUid(),
                    packageName);

            // if it is not allowed, return that
            if (allowAppAccess != AppOpsManager.MODE_ALLOWED) {
                return allowAppAccess;
            }

            // otherwise, check the given uid with this context's op package name
            return Api29Impl.checkOpNoThrow(appOpsManager, op, uid,
                    Api29Impl.getOpPackageName(context));
        } else {
            return checkOpLegacy(context, op, packageName);
        }
    }

    public static int checkOpLegacy(@NonNull Context context, @NonNull String op,
                                    @NonNull String packageName) {
        // Unlike the Q+ path, this notes the op rather than only querying it.
        return Api23Impl.noteProxyOpNoThrow(Api23Impl.getSystemService(context, AppOpsManager.class), op,
                packageName);
    }

    @Nullable
    public static String permissionToOp(@NonNull String permissionName) {
        return Api23Impl.permissionToOpName(permissionName);
    }

    @RequiresApi(23)
    public static class Api23Impl {
        /**
         * Unlike the NoThrow variant, a denied op throws SecurityException instead of returning a
         * mode.
         */
        public static int noteProxyOp(AppOpsManager appOpsManager, String s, String opPackageName) {
            return appOpsManager.noteProxyOp(s, opPackageName);
        }

        public static int noteProxyOpNoThrow(AppOpsManager appOpsManager, String s,
                                      String opPackageName) {
            return appOpsManager.noteProxyOpNoThrow(s, opPackageName);
        }

        public static <T> T getSystemService(Context context, Class<T> serviceClass) {
            return context.getSystemService(serviceClass);
        }

        public static String permissionToOpName(String permissionName) {
            return AppOpsManager.permissionToOp(permissionName);
        }
    }

    @RequiresApi(29)
    public static class Api29Impl {
        public static int checkOpNoThrow(@Nullable AppOpsManager appOpsManager, @NonNull String op,
                                  int uid, @NonNull String packageName) {
            // A missing service reads as MODE_IGNORED, never as allowed.
            if (appOpsManager == null) { // escape early
                return AppOpsManager.MODE_IGNORED;
            }
            return appOpsManager.checkOpNoThrow(op, uid, packageName);
        }

        @Nullable
        public static AppOpsManager getAppOpsManager(@NonNull Context context) {
            return context.getSystemService(AppOpsManager.class);
        }

        @NonNull
        public static String getOpPackageName(@NonNull Context context) {
            return context.getOpPackageName();
        }
    }
}
