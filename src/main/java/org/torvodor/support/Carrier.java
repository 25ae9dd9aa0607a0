/*
 * Callback interface that receives a Collision through retries.
 */
package org.torvodor.support;

public interface Carrier {
    void retries(Collision collision);
}
