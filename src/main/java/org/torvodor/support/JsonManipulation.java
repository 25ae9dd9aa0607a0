package org.torvodor.support;

/**
 * Fetches JSON text from the network.
 */
public class JsonManipulation {

    /** The body of a GET of url, or null on failure. */
    public String getJSONFromURL(String url, int timeout) {
        return new ServerRequests().getRequest(url, timeout);
    }
}
