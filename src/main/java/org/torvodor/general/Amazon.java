package org.torvodor.general;

/**
 * Whether this build is the one for the Amazon app store, which rates through Amazon's store page.
 */
public class Amazon {

    /** This build is for Google Play. */
    public boolean amazonActive() {
        return false;
    }
}
