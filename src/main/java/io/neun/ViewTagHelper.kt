/*
 * Stores a ViewModelStoreHolder on a View under ViewModelKeys.viewModelTag.
 */
package io.neun

import android.view.View

object ViewTagHelper {
    @JvmStatic
    fun setViewModelTag(view: View, viewModelStoreHolder: ViewModelStoreHolder) {
        view.setTag(ViewModelKeys.viewModelTag, viewModelStoreHolder)
    }
}
