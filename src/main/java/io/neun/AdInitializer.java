/*
 * Suspend-style contract: initialize takes a context and a string and delivers, through the
 * continuation, an InitResult carrying a list of ad initialization errors.
 */
package io.neun;

import android.content.Context;

import com.appodeal.ads.initializing.ApdInitializationError;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface AdInitializer {
    Object initialize(Context context, String str, Continuation<? super InitResult<? extends List<? extends ApdInitializationError>>> continuation);
}
