package org.torvodor.firebaseanalytics;

/** Names of the analytics user properties; each name is the property name that is sent. */
public class UserPropertyNames {
    public static final String advertisement = "advertisement";
    public static final String first_version = "first_version";
    public static final String gdpr = "gdpr";
    public static final String locationPermissions = "locationPermissions";
    public static final String phone_permissions = "phone_permissions";
    public static final String rated = "rated";
    public static final String ratedStars = "ratedStars";
    public static final String testsCanceled = "testsCanceled";
    public static final String testsFailed = "testsFailed";
    public static final String theme = "theme";
    public static final String tests = "tests";
}
