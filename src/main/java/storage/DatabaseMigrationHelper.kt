/*
 * Copies the contents of five tables from an unencrypted database into an encrypted one. migrate()
 * runs one routine per table in a fixed order. Each routine reads every row of its source table
 * through unencryptedDbAdapter and turns the row into an entity with the mapper built on the
 * unencrypted instance. It then converts the entity back to ContentValues with the mapper built on
 * the encrypted instance and inserts it through encryptedDbAdapter. Progress and errors are logged
 * through the encrypted instance's logger, and the source tables are only read, never changed.
 */
package storage

import android.content.Context
import android.database.Cursor
import database.DbAdapter
import model.SdkInstance
import query.QueryParams
import schema.AttributeCacheTable
import schema.BatchDataTable
import schema.DataPointsTable
import schema.KeyValueStoreTable
import schema.UserAttributesTable

/**
 * Helper class for migrating data from unencrypted to encrypted database.
 */
class DatabaseMigrationHelper(
    context: Context,
    unencryptedSdkInstance: SdkInstance,
    private val encryptedSdkInstance: SdkInstance,
    private val unencryptedDbAdapter: DbAdapter,
    private val encryptedDbAdapter: DbAdapter,
) {
    /**
     * Prefixed to every log message this class writes.
     */
    private val tag = "Core_DatabaseMigrationHelper"

    /**
     * Built on the unencrypted instance and used only to turn source cursor rows into entities.
     */
    private val unencryptedDataMapper = DataMapper(context, unencryptedSdkInstance)
    /**
     * Built on the encrypted instance and used only to turn entities into ContentValues for the
     * target, so reading and writing each follow their own instance's settings.
     */
    private val encryptedDataMapper = DataMapper(context, encryptedSdkInstance)

    /**
     * Copies every ATTRIBUTE_CACHE row; the other four routines follow the same steps: query all
     * columns with no where clause, walk the cursor, then map and insert one row at a time.
     */
    private fun migrateAttributeCacheTable() {
        var cursor: Cursor? = null
        try {
            encryptedSdkInstance.logger.log { "$tag migrateAttributeCacheTable() : will migrate data" }
            cursor = unencryptedDbAdapter.query(
                "ATTRIBUTE_CACHE",
                QueryParams(columns = AttributeCacheTable.columns(), whereClause = null)
            )

            // A null cursor skips the loop, and so does an empty table, since moveToFirst returns
            // false; either way nothing is inserted and the completed message is still logged.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val attributeCacheEntity = unencryptedDataMapper.cursorToAttributeCache(cursor)
                    encryptedDbAdapter.insert(
                        "ATTRIBUTE_CACHE", encryptedDataMapper.attributeCacheToContentValues(
                            attributeCacheEntity
                        )
                    )
                } while (cursor.moveToNext())
            }
            encryptedSdkInstance.logger.log { "$tag migrateAttributeCacheTable() : migration completed" }
        } catch (e: Throwable) {
            // Any Throwable from the query, the mapping or an insert stops this table at that row.
            // Rows already inserted stay in the target, and the error is logged rather than
            // thrown, so migrate() still goes on to the remaining tables.
            encryptedSdkInstance.logger.log(1, e) { "$tag migrateAttributeCacheTable() : " }
        } finally {
            encryptedSdkInstance.logger.log { "$tag migrateAttributeCacheTable() : Closing cursor" }
            // Runs on both success and failure, so the source cursor is released even when an
            // insert throws.
            cursor?.close()
        }
    }

    private fun migrateKeyStoreTable() {
        var cursor: Cursor? = null
        try {
            encryptedSdkInstance.logger.log { "$tag migrateKeyStoreTable() : will migrate data" }
            cursor = unencryptedDbAdapter.query(
                "KEY_VALUE_STORE",
                QueryParams(columns = KeyValueStoreTable.columns(), whereClause = null)
            )

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val keyValueEntity = unencryptedDataMapper.cursorToKeyValue(cursor)
                    encryptedDbAdapter.insert(
                        "KEY_VALUE_STORE", encryptedDataMapper.keyValueToContentValues(
                            keyValueEntity
                        )
                    )
                } while (cursor.moveToNext())
            }
            encryptedSdkInstance.logger.log { "$tag migrateKeyStoreTable() : migration completed" }
        } catch (e: Throwable) {
            encryptedSdkInstance.logger.log(1, e) { "$tag migrateKeyStoreTable() : " }
        } finally {
            cursor?.close()
        }
    }


    private fun migrateDataPointsTable() {
        var cursor: Cursor? = null
        try {
            encryptedSdkInstance.logger.log { "$tag migrateDataPointsTable() : will migrate data" }
            cursor = unencryptedDbAdapter.query(
                "DATAPOINTS",
                QueryParams(columns = DataPointsTable.columns(), whereClause = null)
            )

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val dataPoint = unencryptedDataMapper.cursorToDataPoint(cursor)
                    encryptedDbAdapter.insert(
                        "DATAPOINTS",
                        encryptedDataMapper.dataPointToContentValues(dataPoint)
                    )
                } while (cursor.moveToNext())
            }
            encryptedSdkInstance.logger.log { "$tag migrateDataPointsTable() : migration completed" }
        } catch (e: Throwable) {
            encryptedSdkInstance.logger.log(1, e) { "$tag migrateDataPointsTable() : " }
        } finally {
            cursor?.close()
        }
    }

    private fun migrateBatchDataTable() {
        var cursor: Cursor? = null
        try {
            encryptedSdkInstance.logger.log { "$tag migrateBatchDataTable() : will migrate data" }
            cursor = unencryptedDbAdapter.query(
                "BATCH_DATA", QueryParams(columns = BatchDataTable.columns(), whereClause = null)
            )

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val batchData = unencryptedDataMapper.cursorToBatchData(cursor)
                    encryptedDbAdapter.insert(
                        "BATCH_DATA", encryptedDataMapper.batchDataToContentValues(batchData)
                    )
                } while (cursor.moveToNext())
            }
            encryptedSdkInstance.logger.log { "$tag migrateBatchDataTable() : migration completed" }
        } catch (e: Throwable) {
            encryptedSdkInstance.logger.log(1, e) { "$tag migrateBatchDataTable() : " }
        } finally {
            cursor?.close()
        }
    }

    /**
     * Copies the USERATTRIBUTES table, mapping each row with cursorToUserAttribute and
     * userAttributeToContentValues.
     */
    private fun migrateDeviceAttributesTable() {
        var cursor: Cursor? = null
        try {
            encryptedSdkInstance.logger.log { "$tag migrateDeviceAttributesTable() : will migrate data" }
            cursor = unencryptedDbAdapter.query(
                "USERATTRIBUTES",
                QueryParams(columns = UserAttributesTable.columns(), whereClause = null)
            )

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val deviceAttribute = unencryptedDataMapper.cursorToUserAttribute(cursor)

                    encryptedDbAdapter.insert(
                        "USERATTRIBUTES", encryptedDataMapper.userAttributeToContentValues(
                            deviceAttribute
                        )
                    )
                } while (cursor.moveToNext())
            }
            encryptedSdkInstance.logger.log { "$tag migrateDeviceAttributesTable() : migration completed" }
        } catch (e: Throwable) {
            encryptedSdkInstance.logger.log(1, e) { "$tag migrateDeviceAttributesTable() : " }
        } finally {
            cursor?.close()
        }
    }

    /**
     * Runs the five copies in sequence: attribute cache, key-value store, data points, batch data,
     * then user attributes. It returns normally even if a copy failed, because each routine logs
     * and swallows its own errors, so a failed table shows up only in the log.
     */
    fun migrate() {
        migrateAttributeCacheTable()
        migrateKeyStoreTable()
        migrateDataPointsTable()
        migrateBatchDataTable()
        migrateDeviceAttributesTable()
    }

}
