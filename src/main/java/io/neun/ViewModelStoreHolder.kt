package io.neun

/**
 * Lets callers reach a ViewModelStore without knowing the implementing type.
 */
interface ViewModelStoreHolder {
    fun getViewModelStore(): ViewModelStore
}
