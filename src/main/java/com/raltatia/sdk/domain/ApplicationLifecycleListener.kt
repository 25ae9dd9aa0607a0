package com.raltatia.sdk.domain

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.raltatia.sdk.data.task.TaskServiceInternal

/** Tells the SDK process when the app comes to the foreground and leaves it. */
class ApplicationLifecycleListener(private val context: Context) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) = TaskServiceInternal.setApplicationVisible(context, true)

    override fun onStop(owner: LifecycleOwner) = TaskServiceInternal.setApplicationVisible(context, false)
}
