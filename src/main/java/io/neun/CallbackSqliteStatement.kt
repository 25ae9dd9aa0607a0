/*
 * Wraps a SupportSQLiteStatement and passes every bind and execute call through to it. Alongside,
 * it keeps its own copy of the bound values. Each execute variant first hands the SQL and those
 * recorded values to the query callback on queryExecutor, then runs the delegate and returns its
 * result.
 */
package io.neun

import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Executor

internal class CallbackSqliteStatement(
    private val delegate: SupportSQLiteStatement,
    private val sql: String,
    private val queryExecutor: Executor,
    private val callback: Database.QueryCallback
) :
    SupportSQLiteStatement {
    /**
     * Bound values by zero-based slot: bind index 1 is slot 0, and unbound gaps stay null.
     */
    private val bindArgs: MutableList<Any?> = ArrayList()

    override fun bindBlob(index: Int, value: ByteArray) {
        setBindArgument(index, value)
        delegate.bindBlob(index, value)
    }

    override fun bindDouble(index: Int, value: Double) {
        setBindArgument(index, value)
        delegate.bindDouble(index, value)
    }

    override fun bindLong(index: Int, value: Long) {
        setBindArgument(index, value)
        delegate.bindLong(index, value)
    }

    override fun bindNull(index: Int) {
        setBindArgument(index, null)
        delegate.bindNull(index)
    }

    override fun bindString(index: Int, value: String) {
        setBindArgument(index, value)
        delegate.bindString(index, value)
    }

    override fun executeInsert(): Long {
        // The callback goes to queryExecutor rather than being called inline; the delegate still
        // runs on the calling thread and its result is returned unchanged.
        queryExecutor.execute {
            callback.onQuery(sql, bindArgs)
        }
        return delegate.executeInsert()
    }

    override fun executeUpdateDelete(): Int {
        queryExecutor.execute {
            callback.onQuery(sql, bindArgs)
        }
        return delegate.executeUpdateDelete()
    }

    override fun execute() {
        queryExecutor.execute {
            callback.onQuery(sql, bindArgs)
        }
        delegate.execute()
    }

    override fun simpleQueryForLong(): Long {
        queryExecutor.execute {
            callback.onQuery(sql, bindArgs)
        }
        return delegate.simpleQueryForLong()
    }

    override fun simpleQueryForString(): String? {
        queryExecutor.execute {
            callback.onQuery(sql, bindArgs)
        }
        return delegate.simpleQueryForString()
    }

    override fun clearBindings() {
        // Cleared together with the delegate, so the values reported to the callback match what is
        // actually bound.
        bindArgs.clear()
        delegate.clearBindings()
    }

    override fun close() = delegate.close()

    /**
     * Grows the list with nulls up to the slot, then sets it. Example: with an empty list, index 3
     * gives position 2, adds 3 nulls, then fills slot 2. Indices start at 1.
     */
    private fun setBindArgument(index: Int, value: Any?) {
        val position = index - 1
        if (position >= bindArgs.size) {
            val size = position - bindArgs.size + 1
            for (i in 0 until size) {
                bindArgs.add(null)
            }
        }
        bindArgs[position] = value
    }
}
