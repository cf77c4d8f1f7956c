/*
 * Tests KeyValueStore's round trip and DatabaseMigrationHelper's copy of every table from a plain
 * database into an encrypted one. The two registry instances differ only in storage encryption,
 * and each has its own DataMapper. Rows go into the source through the plain mapper and must read
 * back equal from the target through the secure one. Row ties a table to a sample entity, its
 * encode and decode functions, and a secret that no stored column may show once encrypted.
 */
package storage

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import database.DbAdapter
import entity.AttributeCacheEntity
import entity.BatchDataEntity
import entity.DataPointEntity
import entity.KeyValueEntity
import model.UserAttribute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import p9.SdkRegistry
import query.QueryParams

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val context = RuntimeEnvironment.getApplication()
    private val plain = SdkRegistry.initialise(context, "plain-app")
    private val secure = SdkRegistry.initialise(
        context, "secure-app", isStorageEncryptionEnabled = true, encryptionKey = "a secret"
    )
    private val plainMapper = DataMapper(context, plain)
    private val secureMapper = DataMapper(context, secure)

    /** One row of one table, holding [secret] in its value column. */
    private class Row<T>(
        val table: String, val secret: String, val entity: T,
        val write: DataMapper.(T) -> ContentValues, val read: DataMapper.(Cursor) -> T,
    ) {
        // Queries all columns with no selection and hands the cursor, moved to its first row, to
        // use. The cursor is closed when use returns, so use must not keep it.
        fun <R> first(db: DbAdapter, use: (Cursor) -> R) =
            db.query(table, QueryParams(arrayOf("*"), null))!!.use { it.moveToFirst(); use(it) }

        // The mapper decides the encoding, so the same entity goes in plain or encrypted.
        fun insert(db: DbAdapter, mapper: DataMapper) = db.insert(table, mapper.write(entity))
        fun assertRead(db: DbAdapter, mapper: DataMapper) =
            assertEquals(entity, first(db) { mapper.read(it) })
    }

    private val rows = listOf(
        Row("ATTRIBUTE_CACHE", "Pune", AttributeCacheEntity(1, "city", "Pune", 5),
            DataMapper::attributeCacheToContentValues, DataMapper::cursorToAttributeCache),
        Row("KEY_VALUE_STORE", "v-1", KeyValueEntity(1, "k", "v-1", 6),
            DataMapper::keyValueToContentValues, DataMapper::cursorToKeyValue),
        Row("DATAPOINTS", "{\"e\":1}", DataPointEntity(1, 7, "{\"e\":1}"),
            DataMapper::dataPointToContentValues, DataMapper::cursorToDataPoint),
        Row("BATCH_DATA", "[batch]", BatchDataEntity(1, "[batch]"),
            DataMapper::batchDataToContentValues, DataMapper::cursorToBatchData),
        Row("USERATTRIBUTES", "a@b.c", UserAttribute("email", "a@b.c"),
            DataMapper::userAttributeToContentValues, DataMapper::cursorToUserAttribute),
    )

    @Test
    fun putGetUpdateRemove() {
        val store = KeyValueStore(context, DbAdapter(context, "store.db"), secure)
        store.put("token", 42)
        val first = store.get("token")!!
        assertEquals("42", first.value)
        store.put("token", true)
        val updated = store.get("token")!!
        // A second put on the same key updates the row: the id stays and only the value changes.
        // Values read back as text, so 42 becomes "42" and true becomes "true".
        assertEquals(first.id to "true", updated.id to updated.value)
        assertNull(store.get("missing"))
        store.remove("token")
        assertNull(store.get("token"))
    }

    @Test
    fun migrateEncryptsEveryTableAndLeavesTheSource() {
        val source = DbAdapter(context, "plain.db")
        val target = DbAdapter(context, "secure.db")
        rows.forEach { it.insert(source, plainMapper) }
        DatabaseMigrationHelper(context, plain, secure, source, target).migrate()
        rows.forEach { row ->
            row.first(target) { c ->
                (0 until c.columnCount).forEach { assertFalse(row.secret in "${c.getString(it)}") }
            }
            row.assertRead(target, secureMapper)
            // The source must still decode through the plain mapper, so the migration copies rows
            // and leaves them where they were.
            row.assertRead(source, plainMapper)
        }
    }

    @Test
    fun aFailingTableDoesNotStopTheLaterOnes() {
        val source = DbAdapter(context, "broken.db")
        val target = DbAdapter(context, "secure.db")
        rows.forEach { it.insert(source, plainMapper) }
        // Dropping the first table directly in SQLite makes its migration fail.
        SQLiteDatabase.openDatabase(context.getDatabasePath("broken.db").path, null, 0)
            .use { it.execSQL("DROP TABLE ATTRIBUTE_CACHE") }
        DatabaseMigrationHelper(context, plain, secure, source, target).migrate()
        // Only that table is lost; the other four must still arrive and decode.
        rows.drop(1).forEach { it.assertRead(target, secureMapper) }
    }
}
