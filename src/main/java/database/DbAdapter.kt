package database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import query.QueryParams
import query.WhereClause
import schema.AttributeCacheTable
import schema.BatchDataTable
import schema.DataPointsTable
import schema.KeyValueStoreTable
import schema.UserAttributesTable

/**
 * One SQLite database, [databaseName], holding the SDK's tables; they are created when it is first
 * opened. Values reach SQL as whereArgs, never inside the statement text. Failures throw.
 */
class DbAdapter(context: Context, databaseName: String) {
    private val helper = object : SQLiteOpenHelper(context, databaseName, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(AttributeCacheTable.QUERY_CREATE_TABLE)
            db.execSQL(KeyValueStoreTable.QUERY_CREATE_TABLE)
            db.execSQL(DataPointsTable.QUERY_CREATE_TABLE)
            db.execSQL(BatchDataTable.QUERY_CREATE_TABLE)
            db.execSQL(UserAttributesTable.QUERY_CREATE_TABLE)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }

    fun query(tableName: String, queryParams: QueryParams): Cursor? {
        val where = queryParams.whereClause
        return helper.readableDatabase.query(
            tableName, queryParams.columns, where?.whereClause, where?.whereArgs, null, null, null
        )
    }

    fun insert(tableName: String, contentValues: ContentValues): Long =
        helper.writableDatabase.insertOrThrow(tableName, null, contentValues)

    fun update(tableName: String, contentValues: ContentValues, whereClause: WhereClause): Int =
        helper.writableDatabase.update(
            tableName, contentValues, whereClause.whereClause, whereClause.whereArgs
        )

    fun delete(tableName: String, whereClause: WhereClause): Int =
        helper.writableDatabase.delete(tableName, whereClause.whereClause, whereClause.whereArgs)
}
