package query

/**
 * The columns to read, and which rows: a null [whereClause] reads every row.
 */
class QueryParams(val columns: Array<String>, val whereClause: WhereClause?)

/**
 * A selection with `?` placeholders and the values that fill them, in order.
 */
class WhereClause(val whereClause: String, val whereArgs: Array<String>)
