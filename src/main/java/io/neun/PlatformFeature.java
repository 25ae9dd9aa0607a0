/*
 * Describes named platform features whose support depends on the device API level or on a
 * permission name. Every constructor call adds the new object to a static registry that getAll
 * exposes. isSupported first asks the subclass's isApiLevelMet. Only when that returns false does
 * it check the permission against the names reported by FeatureRegistry.
 */
package io.neun;

import android.os.Build;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class PlatformFeature implements FeatureSupport {

    /**
     * PlatformFeature does not override equals or hashCode, so the set compares by identity, and
     * two features with the same name are both kept.
     */
    public static final Set<PlatformFeature> instances = new HashSet<PlatformFeature>();

    public final String name;
    public final String permission;

    @NonNull
    public static Set<PlatformFeature> getAll() {
        // The returned set is a read-only view backed by instances, so features built later still
        // appear in it, while add or remove through it throws UnsupportedOperationException.
        return Collections.unmodifiableSet(instances);
    }

    public PlatformFeature(@NonNull String name, @NonNull String permission) {
        this.name = name;
        this.permission = permission;
        instances.add(this);
    }

    @NonNull
    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isSupported() {
        // This short-circuits: when the API level is met the permission is never checked, so this
        // call does not touch SupportedFeatureNames.
        return isApiLevelMet() || isPermissionGranted();
    }

    public abstract boolean isApiLevelMet();

    public boolean isPermissionGranted() {
        return PermissionChecker.check(SupportedFeatureNames.supportedNames, permission);
    }

    /**
     * isApiLevelMet is always true, so isSupported returns true without any permission check.
     */
    public static class AlwaysSupportedFeature extends PlatformFeature {
        public AlwaysSupportedFeature(@NonNull String name, @NonNull String permission) {
            super(name, permission);
        }

        @Override
        public final boolean isApiLevelMet() {
            return true;
        }
    }

    /**
     * The API-level check is always false, so support rests entirely on isPermissionGranted.
     */
    public static class NeverSupportedFeature extends PlatformFeature {
        public NeverSupportedFeature(@NonNull String name, @NonNull String permission) {
            super(name, permission);
        }

        @Override
        public final boolean isApiLevelMet() {
            return false;
        }
    }

    /**
     * Each SdkNN subclass compares SDK_INT with one release constant. On an API 27 device, Sdk24,
     * Sdk26 and Sdk27 features pass, while Sdk28, Sdk29 and Sdk33 fall back to the permission
     * check.
     */
    public static class Sdk24Feature extends PlatformFeature {
        public Sdk24Feature(@NonNull String name, @NonNull String permission) {
            super(name, permission);
        }

        @Override
        public final boolean isApiLevelMet() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        }
    }

    public static class Sdk26Feature extends PlatformFeature {
        public Sdk26Feature(@NonNull String name, @NonNull String permission) {
            super(name, permission);
        }

        @Override
        public final boolean isApiLevelMet() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        }
    }

    public static class Sdk27Feature extends PlatformFeature {
        public Sdk27Feature(@NonNull String name, @NonNull String permission) {
            super(name, permission);
        }

        @Override
        public final boolean isApiLevelMet() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
        }
    }

    public static class Sdk28Feature extends PlatformFeature {
        public Sdk28Feature(@NonNull String name, @NonNull String permission) {
            super(name, permission);
        }

        @Override
        public final boolean isApiLevelMet() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        }
    }

    public static class Sdk29Feature extends PlatformFeature {
        public Sdk29Feature(@NonNull String name, @NonNull String permission) {
            super(name, permission);
        }

        @Override
        public final boolean isApiLevelMet() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        }
    }

    public static class Sdk33Feature extends PlatformFeature {
        public Sdk33Feature(@NonNull String name, @NonNull String permission) {
            super(name, permission);
        }

        @Override
        public final boolean isApiLevelMet() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        }
    }

    /*
     * Holds the feature names reported by FeatureRegistry; loaded on first use.
     */
    public static class SupportedFeatureNames {
        /**
         * Wrapping the array from getNames() in a HashSet gives constant-time lookups, and
         * duplicate names collapse to one entry.
         */
        public static final Set<String> supportedNames = new HashSet<String>(Arrays.asList(FeatureRegistry
                .getAll().getNames()));
    }
}
