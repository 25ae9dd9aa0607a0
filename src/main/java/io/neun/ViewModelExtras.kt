package io.neun

/**
 * Returns the owner's default creation extras, or empty extras when the owner doesn't provide any.
 */
fun defaultCreationExtras(owner: ViewModelStoreOwner): CreationExtras =
    if (owner is androidx.lifecycle.f) owner.defaultViewModelCreationExtras else CreationExtras.Empty
