/*
 * Converts rows of the tables in schema to entities and back, and passes each value column through
 * encode or decode. The key holder is fixed at construction from the instance's settings, so one
 * mapper reads and writes in a single mode; rows written in the other mode fail to decode. Reads
 * take cursor columns by position, writes never put _id, and the encoded text carries its own IV.
 */
package storage

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.moengage.core.exceptions.InvalidEncryptionKeyException
import encryption.EncryptionKeyHolder
import entity.AttributeCacheEntity
import entity.BatchDataEntity
import entity.DataPointEntity
import entity.KeyValueEntity
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import model.SdkInstance
import model.UserAttribute

/**
 * Maps table rows to entities and back, following its instance's settings: with storage
 * encryption on, each row's value column is stored AES-GCM encrypted (random IV ahead of the
 * cipher text, Base64 text) under the instance's key; with it off, values are stored as they are.
 * Cursors must come from queries with the table's columns(), in that order. The row id is never
 * written, so the database gives each inserted row its own.
 */
internal class DataMapper(context: Context, sdkInstance: SdkInstance) {
    /**
     * Construction throws InvalidEncryptionKeyException when encryption is on without a key, so no
     * mapper ever exists with encryption on and no key.
     */
    private val keyHolder = if (sdkInstance.isStorageEncryptionEnabled) {
        val key = sdkInstance.encryptionKey
        if (key.isNullOrEmpty()) {
            throw InvalidEncryptionKeyException("${sdkInstance.appId}: encryption on, no key")
        }
        EncryptionKeyHolder(key)
    } else null

    private fun encode(text: String): String {
        // With encryption off, the text is stored unchanged.
        val key = keyHolder?.key ?: return text
        // A fresh random 12-byte IV on each call makes the same value encrypt differently each
        // time, so encrypted columns can't be matched by value in a where clause.
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_BITS, iv))
        // The stored text is the IV, then the cipher text with its 16-byte tag, all in Base64: a
        // 5-byte value becomes 12 + 5 + 16 = 33 bytes, or 44 characters.
        return Base64.getEncoder().encodeToString(iv + cipher.doFinal(text.toByteArray()))
    }

    private fun decode(text: String): String {
        val key = keyHolder?.key ?: return text
        // Text that is not valid Base64 throws IllegalArgumentException, and that exception goes
        // to the caller.
        val bytes = Base64.getDecoder().decode(text)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The IV is taken from the first 12 bytes, matching the layout encode writes.
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, bytes, 0, IV_SIZE))
        // The tag is checked here, and altered or foreign text throws AEADBadTagException.
        return String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE))
    }

    /**
     * Columns 0 to 3 follow KeyValueStoreTable.columns(): id, key, value, timestamp.
     */
    fun cursorToKeyValue(cursor: Cursor) = KeyValueEntity(
        cursor.getLong(0), cursor.getString(1), decode(cursor.getString(2)), cursor.getLong(3)
    )

    /**
     * No _id is put, so each insert gets a new row id.
     */
    fun keyValueToContentValues(entity: KeyValueEntity) = ContentValues().apply {
        put("key", entity.key)
        put("value", encode(entity.value))
        put("timestamp", entity.timestamp)
    }

    fun cursorToAttributeCache(cursor: Cursor) = AttributeCacheEntity(
        cursor.getLong(0), cursor.getString(1), decode(cursor.getString(2)), cursor.getLong(3)
    )

    fun attributeCacheToContentValues(entity: AttributeCacheEntity) = ContentValues().apply {
        put("name", entity.name)
        put("value", encode(entity.value))
        put("last_tracked_time", entity.lastTrackedTime)
    }

    fun cursorToDataPoint(cursor: Cursor) =
        DataPointEntity(cursor.getLong(0), cursor.getLong(1), decode(cursor.getString(2)))

    fun dataPointToContentValues(entity: DataPointEntity) = ContentValues().apply {
        put("gtime", entity.time)
        put("details", encode(entity.details))
    }

    fun cursorToBatchData(cursor: Cursor) =
        BatchDataEntity(cursor.getLong(0), decode(cursor.getString(1)))

    fun batchDataToContentValues(entity: BatchDataEntity) = ContentValues().apply {
        put("batch_data", encode(entity.payload))
    }

    /**
     * Column 0, the row id, is not read; the attribute keeps only its name and value.
     */
    fun cursorToUserAttribute(cursor: Cursor) =
        UserAttribute(cursor.getString(1), decode(cursor.getString(2)))

    fun userAttributeToContentValues(attribute: UserAttribute) = ContentValues().apply {
        put("attribute_name", attribute.name)
        put("attribute_value", encode(attribute.value))
    }

    private companion object {
        /**
         * GCM needs no padding; the 12-byte IV and 128-bit tag match the layout used by encode and
         * decode.
         */
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV_SIZE = 12
        const val TAG_BITS = 128
    }
}
