/*
 * Declares delete, insert, update and query operations on named tables with SQL-style where
 * clauses and argument arrays; query passes its result to a callback instead of returning it.
 */
package app.database

import android.content.ContentValues

/**
 * Table operations on a database.
 */
interface Database {

    fun delete(table: String, whereClause: String?, whereArgs: Array<String>?)

    fun insert(table: String, nullColumnHack: String?, values: ContentValues)

    fun insertOrThrow(table: String, nullColumnHack: String?, values: ContentValues)

    fun update(
        table: String, values: ContentValues, whereClause: String?,
        whereArgs: Array<String>?
    ): Int

    fun query(
        table: String, columns: Array<String>? = null, selection: String? = null,
        selectionArgs: Array<String>? = null, groupBy: String? = null, having: String? = null,
        orderBy: String? = null, limit: String? = null, callback: (Any) -> Unit
    )
}
