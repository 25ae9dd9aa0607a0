package io.neun

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Whether the history list is in edit mode (detailed rows); the choice is kept in the "History"
 * preferences.
 */
class HistoryViewModel : ViewModel() {
    private val mutableEditMode = MutableLiveData<Boolean>()
    val editMode: LiveData<Boolean> = mutableEditMode

    fun load(context: Context?) {
        context ?: return
        mutableEditMode.value = context.getSharedPreferences("History", Context.MODE_PRIVATE).getBoolean("editMode", false)
    }

    fun setEditing(context: Context?, value: Boolean) {
        context?.getSharedPreferences("History", Context.MODE_PRIVATE)?.edit()?.putBoolean("editMode", value)?.apply()
        mutableEditMode.value = value
    }
}
