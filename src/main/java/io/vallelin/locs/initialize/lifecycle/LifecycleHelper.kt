/*
 * Registers itself with the process lifecycle on first access and turns ON_CREATE, ON_START and
 * ON_STOP into queued jobs. Each job updates inForeground where relevant, inserts a named
 * EventEntity, then calls the matching method on every registered listener. All jobs run on one
 * background thread, so the events are recorded and delivered in the order the lifecycle raised
 * them. The listener map is guarded by this object's monitor, and each notification iterates over
 * a copy taken under that lock.
 */
package io.vallelin.locs.initialize.lifecycle

import android.content.ContentProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.persistence.db.entity.EventEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking

/**
 * Object used for
 *
 * 1. Keeping track of entered_memory / entered_foreground / entered_background events.
 * 2. Keeping track of registered [LifecycleListener]s
 */
object LifecycleHelper : LifecycleObserver {

    /**
     * Keyed by the listener itself, so adding an equal listener twice keeps a single entry;
     * HashMap is not thread-safe, hence every access holds the LifecycleHelper lock.
     */
    val map: MutableMap<LifecycleListener, LifecycleListener> by lazy { HashMap<LifecycleListener, LifecycleListener>() }

    /**
     * Written only by the queued jobs, so right after ON_START returns it may still read false
     * until the job runs.
     */
    @Volatile var inForeground: Boolean = false

    private val ioScope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())

    /**
     * A newly added observer is brought up to the current lifecycle state, so ON_CREATE, and
     * ON_START if already visible, arrive right after this registration.
     */
    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Touching any member of the object runs the init block above, which is what registers the
     * observer.
     */
    fun init() {
    }

    fun init(contentProvider: ContentProvider) {
    }

    @Synchronized
    fun inForeground() = inForeground

    @Synchronized
    @Throws(InterruptedException::class)
    fun addListener(listener: LifecycleListener) = runBlocking {
        map[listener] = listener
    }

    @Synchronized
    @Throws(InterruptedException::class)
    fun removeListener(listener: LifecycleListener) {
        runBlocking {
            map.remove(listener)
        }
    }

    /**
     * [LifecycleObserver] specific methods.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() = setInForeground()

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() = setInBackground()

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreated() = enteredMemory()


    @Synchronized
    private fun enteredMemory() {
        ioScope.launch {
            EntityFinder.getAppDatabase().eventDao().insert(EventEntity(name = "entered_memory"))
            // Listeners are called outside the lock, so one may add or remove listeners without
            // blocking or disturbing this loop.
            synchronized(LifecycleHelper) { map.values.toList() }.forEach { it.onCreated() }
        }
    }

    @Synchronized
    private fun setInForeground() {
        // Listeners run on a single background thread, not the main thread.
        ioScope.launch {
            inForeground = true
            EntityFinder.getAppDatabase().eventDao().insert(EventEntity(name = "entered_foreground"))
            synchronized(LifecycleHelper) { map.values.toList() }.forEach { it.onEnteredForeground() }
        }
    }

    @Synchronized
    private fun setInBackground() {
        ioScope.launch {
            inForeground = false
            EntityFinder.getAppDatabase().eventDao().insert(EventEntity(name = "entered_background"))
            synchronized(LifecycleHelper) { map.values.toList() }.forEach { it.onEnteredBackground() }
        }
    }

}
