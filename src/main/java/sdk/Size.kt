package sdk

/**
 * A width and height in pixels. Callers adjust the fields in place.
 */
data class Size(@JvmField var width: Int, @JvmField var height: Int)
