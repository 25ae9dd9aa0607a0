package io.neun

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

class ContextListenerHolder {
    private val listeners = CopyOnWriteArraySet<SdkInitializer>()

    @Volatile
    private var context: Context? = null

    /**
     * A listener added after setContext is initialized at once; one added earlier is initialized
     * by setContext.
     */
    fun addListener(listener: SdkInitializer) {
        context?.let {
            listener.initialize(it)
        }
        listeners.add(listener)
    }

    fun setContext(context: Context) {
        this.context = context
        // Setting the context again initializes every registered listener again.
        listeners.forEach { it.initialize(context) }
    }

    fun clearContext() {
        context = null
    }

    fun getContext(): Context? = context

    fun removeListener(listener: SdkInitializer) {
        listeners.remove(listener)
    }
}
