/*
 * Keeps the user info in the user_info table. get returns the first row that queryForAll gives, or
 * null when the table is empty. create inserts a new row on each call without removing the others,
 * and update writes an entity back by its id.
 */
package com.zalrobex.user.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.user.info.UserInfo
import com.zalrobex.user.repository.datasource.sqlite.UserDatabaseHelper
import com.zalrobex.user.repository.datasource.sqlite.model.UserInfoEntity
import com.zalrobex.user.repository.user.info.model.UserInfoDataSource

class SqlUserInfoDataSource(context: Context) : UserInfoDataSource<UserInfoEntity> {

    private val dao: Dao<UserInfoEntity, Int> by lazy {
        UserDatabaseHelper.getInstance(context).getDao<Dao<UserInfoEntity, Int>, UserInfoEntity>(UserInfoEntity::class.java)
    }

    override fun get(): UserInfoEntity? = dao.queryForAll().firstOrNull()

    override fun create(userInfo: UserInfo) {
        dao.create(UserInfoEntity().invoke(userInfo))
    }

    override fun update(userInfo: UserInfoEntity) {
        dao.update(userInfo)
    }
}
