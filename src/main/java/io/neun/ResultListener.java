/*
 * Callbacks through which a review flow reports success, error and completion.
 */
package io.neun;

public interface ResultListener {
    void onSuccess(final ReviewResult reviewResult);

    void onError(final ReviewResult reviewResult);

    void onFinished();
}
