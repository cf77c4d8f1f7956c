package actionmodel

import action.Action
import app.inapp.model.InAppActionType

/**
 * Runs its nested actions with [value], which the chosen rating's entry fills in.
 */
class RatingChangeAction(
    actions: List<Action>,
    val value: MutableMap<String, Any?> = mutableMapOf(),
) : Action(InAppActionType.RATING_CHANGE, actions = actions)
