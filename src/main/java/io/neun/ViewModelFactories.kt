package io.neun

import androidx.lifecycle.z

// Creating a model without extras is not supported by this factory
fun <T : ManagedViewModel> defaultCreate(factory: z.b, modelClass: Class<T>): ManagedViewModel {
    // Always throws, so a model is created only through the overload that receives CreationExtras.
    throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.")
}

// The extras are ignored and creation is delegated to the factory
fun <T : ManagedViewModel> defaultCreateWithExtras(
    factory: z.b,
    modelClass: Class<T>,
    extras: ViewModelExtras
): ManagedViewModel = factory.create(modelClass)
