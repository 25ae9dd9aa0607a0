package io.neun;

import android.view.View;

/**
 * A click listener generated for a layout's click expression: it hands the click to the binding
 * together with the id of the expression.
 */
public final class ClickHandler implements View.OnClickListener {
    public final Listener mListener;
    public final int mSourceId;

    public ClickHandler(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnclick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnclick(int sourceId, View callbackArg_0);
    }
}
