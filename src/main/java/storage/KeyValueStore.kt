/*
 * Keeps string values under string keys in the KEY_VALUE_STORE table, stamping each row with the
 * time it was last written. put() looks the key up with get(), then either updates the existing
 * row or inserts a new one. All reads and writes go through the given DbAdapter and a DataMapper
 * built on the same SdkInstance.
 */
package storage

import android.content.Context
import android.database.Cursor
import database.DbAdapter
import entity.KeyValueEntity
import model.SdkInstance
import query.QueryParams
import query.WhereClause
import schema.KeyValueStoreTable
import utils.DateTimeUtils

internal class KeyValueStore(
    private val context: Context,
    private val dbAdapter: DbAdapter,
    private val sdkInstance: SdkInstance
) {
    private val tag = "Core_KeyValueStore"
    private val dataMapper = DataMapper(context, sdkInstance)

    /**
     * Any value is stored as its toString(). If get() fails it returns null, so put falls back to
     * inserting.
     */
    fun put(key: String, value: Any) {
        try {
            val entity = get(key)
            if (entity != null) {
                update(
                    KeyValueEntity(
                        entity.id, key, value.toString(), DateTimeUtils.currentTimeMillis()
                    )
                )
            } else {
                insert(key, value)
            }
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag put() : " }
        }
    }

    /**
     * Returns only the first row matching the key, or null when no row matches or the query
     * throws.
     */
    fun get(key: String): KeyValueEntity? {
        var cursor: Cursor? = null
        try {
            cursor = dbAdapter.query(
                "KEY_VALUE_STORE",
                QueryParams(
                    columns = KeyValueStoreTable.columns(),
                    whereClause = WhereClause(whereClause = "key = ? ", whereArgs = arrayOf(key)),
                )
            )
            if (cursor != null && cursor.moveToFirst()) {
                return dataMapper.cursorToKeyValue(cursor)
            }
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag get() : " }
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * Not wrapped in try, so errors from delete reach the caller, unlike put and get.
     */
    fun remove(key: String) {
        dbAdapter.delete(
            "KEY_VALUE_STORE", WhereClause(
                whereClause = "key = ?", whereArgs = arrayOf(key)
            )
        )
    }

    private fun insert(key: String, value: Any) {
        try {
            val keyValueEntity =
                KeyValueEntity(-1, key, value.toString(), DateTimeUtils.currentTimeMillis())
            val contentValues = dataMapper.keyValueToContentValues(keyValueEntity)
            dbAdapter.insert("KEY_VALUE_STORE", contentValues)
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag insert() : " }
        }
    }

    /**
     * Matches by key rather than id, so every row holding this key receives the new value and
     * timestamp.
     */
    private fun update(entity: KeyValueEntity) {
        try {
            val contentValues = dataMapper.keyValueToContentValues(entity)
            val whereClause = WhereClause(
                whereClause = "key = ? ", whereArgs = arrayOf(entity.key)
            )
            dbAdapter.update("KEY_VALUE_STORE", contentValues, whereClause)
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag update() : " }
        }
    }
}
