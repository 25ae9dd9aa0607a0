package io.neun

/**
 * When the last login happened and how long its answer stays valid.
 */
interface LoginDao {
    var loginDataExpirationSeconds: Long
    var lastLoginTime: Long
}
