/*
 * Exposes the SupportSQLiteOpenHelper held by the implementing type.
 */
package io.neun

import androidx.sqlite.db.SupportSQLiteOpenHelper

interface OpenHelperHolder {

    val delegate: SupportSQLiteOpenHelper
}
