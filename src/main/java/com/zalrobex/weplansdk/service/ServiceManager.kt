/*
 * Contract for starting, stopping, binding, unbinding and querying a service of type SERVICE.
 */
package com.zalrobex.weplansdk.service

interface ServiceManager<SERVICE : Any> {
    fun isAvailable(): Boolean
    fun getService(): SERVICE?
    fun startService(clientId: String, clientSecret: String)
    fun stopService()
    fun bindService()
    fun unbindService()
}
