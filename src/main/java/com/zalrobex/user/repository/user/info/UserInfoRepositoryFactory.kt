/*
 * Builds a UserInfoRepository that keeps user info in a SQLite-backed data source through
 * DefaultUserInfoRepository; each create call makes new instances.
 */
package com.zalrobex.user.repository.user.info

import android.content.Context

import com.zalrobex.user.domain.user.info.UserInfoRepository
import com.zalrobex.user.repository.datasource.sqlite.datasource.SqlUserInfoDataSource

class UserInfoRepositoryFactory {
    companion object {
        fun create(context: Context): UserInfoRepository =
            DefaultUserInfoRepository(
                datasource = SqlUserInfoDataSource(context)
            )
    }
}
