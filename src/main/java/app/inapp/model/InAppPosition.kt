/*
 * Screen placements a nudge can be requested at, passed to showNudge2.
 */
package app.inapp.model

enum class InAppPosition {
    ANY,
    TOP,
    BOTTOM,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
}
