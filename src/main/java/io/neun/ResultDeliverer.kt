/*
 * Callback contract that hands an async result to a delivery request, which may be null.
 */
package io.neun

interface ResultDeliverer {
    fun deliver(request: DeliveryRequest?, asyncResult: AsyncResult)
}
