/*
 * Contract for supplying an androidx ViewModelStore on request.
 */
package io.neun

import androidx.lifecycle.ViewModelStore

interface ViewModelStoreHolder {
    fun getViewModelStore(): ViewModelStore
}
