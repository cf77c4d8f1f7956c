/*
 * Plain constants naming three kinds of in-app message, with no fields.
 */
package app.inapp.model

enum class InAppType {
    SCREEN,
    DEEP_LINKING,
    RICH_LANDING,
}
