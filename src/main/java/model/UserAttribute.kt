/*
 * A user attribute's name and string value, mapped to and from the USERATTRIBUTES table by
 * DataMapper.
 */
package model

data class UserAttribute(val name: String, val value: String)
