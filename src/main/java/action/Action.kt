package action

import app.inapp.model.InAppActionType

/**
 * What a click runs. The payload holds the values its type needs; [actions] are the nested ones
 * of a condition, rating-change or user-input action.
 */
open class Action(
    val actionType: InAppActionType,
    val payload: Map<String, Any?> = emptyMap(),
    val actions: List<Action> = emptyList(),
) {
    override fun toString() = "Action($actionType, $payload)"
}
