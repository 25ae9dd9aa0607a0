package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.j256.ormlite.table.DatabaseTable

/**
 * One active snapshot of weplan_sdk.db: an indoor snapshot taken on request, in its own table.
 */
@DatabaseTable(tableName = "active_snapshot")
class ActiveSnapshotEntity : IndoorEntity()
