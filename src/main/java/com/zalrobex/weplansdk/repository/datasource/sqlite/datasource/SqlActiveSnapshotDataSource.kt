package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ActiveSnapshotEntity

/**
 * The active snapshots in weplan_sdk.db, each stored under the account's current line plan.
 */
class SqlActiveSnapshotDataSource(context: Context, getExtraData: () -> AccountExtraDataReadable) :
    SqlIndoorTableDataSource<ActiveSnapshotEntity>(context, getExtraData, ActiveSnapshotEntity::class.java, ::ActiveSnapshotEntity)
