package entity

// Rows of the SDK's tables. An id of -1 means the row is not stored yet.

data class KeyValueEntity(val id: Long, val key: String, val value: String, val timestamp: Long)

data class AttributeCacheEntity(
    val id: Long,
    val name: String,
    val value: String,
    val lastTrackedTime: Long,
)

/** One tracked data point: its time and its details as JSON text. */
data class DataPointEntity(val id: Long, val time: Long, val details: String)

/** One batch of data points waiting to be sent, as JSON text. */
data class BatchDataEntity(val id: Long, val payload: String)

class EventEntity
