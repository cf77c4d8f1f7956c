/*
 * Holds the create statements and column lists for the SDK's tables. IF NOT EXISTS makes each
 * create safe to run on every open. Each table has an AUTOINCREMENT _id as column 0, and
 * DataMapper reads a cursor by position, so a column added or reordered here has to be matched in
 * its reads.
 */
package schema

// The SDK's tables. columns() is the order in which DataMapper reads a row from a cursor.

object KeyValueStoreTable {
    /**
     * DataMapper encrypts the value column when storage encryption is on; index 2 in columns().
     */
    const val QUERY_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS KEY_VALUE_STORE " +
        "(_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, value TEXT, timestamp INTEGER)"

    fun columns() = arrayOf("_id", "key", "value", "timestamp")
}

/**
 * DataMapper encrypts the value column here too, at index 2.
 */
object AttributeCacheTable {
    const val QUERY_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ATTRIBUTE_CACHE " +
        "(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT, last_tracked_time INTEGER)"

    fun columns() = arrayOf("_id", "name", "value", "last_tracked_time")
}

/**
 * DataMapper encrypts details, at index 2; gtime is read as a long.
 */
object DataPointsTable {
    const val QUERY_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS DATAPOINTS " +
        "(_id INTEGER PRIMARY KEY AUTOINCREMENT, gtime INTEGER, details TEXT)"

    fun columns() = arrayOf("_id", "gtime", "details")
}

/**
 * The whole batch_data text, at index 1, is encrypted when storage encryption is on.
 */
object BatchDataTable {
    const val QUERY_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS BATCH_DATA " +
        "(_id INTEGER PRIMARY KEY AUTOINCREMENT, batch_data TEXT)"

    fun columns() = arrayOf("_id", "batch_data")
}

/**
 * Only attribute_value is encrypted; reads skip the _id at index 0.
 */
object UserAttributesTable {
    const val QUERY_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS USERATTRIBUTES " +
        "(_id INTEGER PRIMARY KEY AUTOINCREMENT, attribute_name TEXT, attribute_value TEXT)"

    fun columns() = arrayOf("_id", "attribute_name", "attribute_value")
}
