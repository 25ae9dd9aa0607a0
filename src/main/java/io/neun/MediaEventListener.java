/*
 * A BaseEventListener subtype that declares no members of its own.
 */
package io.neun;

public interface MediaEventListener extends BaseEventListener {
}
