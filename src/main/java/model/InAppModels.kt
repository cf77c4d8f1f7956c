package model

import action.Action
import app.inapp.model.InAppPosition
import sdk.Size
import style.ViewStyle
import types.ItemType
import types.Orientation
import types.WidgetType

/**
 * The campaign's data handed to listeners and self-handled callers.
 */
data class CampaignData(val campaignId: String, val campaignName: String)

/**
 * An in-app campaign. templateType is POP_UP, FULL_SCREEN or NON_INTRUSIVE; a non-intrusive one
 * takes [position].
 */
class Campaign(
    val campaignId: String,
    val templateType: String,
    val primaryContainer: Container?,
    val details: CampaignData,
    val position: InAppPosition = InAppPosition.ANY,
)

class Container(
    val id: Int,
    @JvmField val style: ViewStyle,
    @JvmField val orientation: Orientation,
    @JvmField val items: List<ViewItem>,
)

/** A container's child: a [Widget] or a [Container], as [type] says. */
class ViewItem(val type: ItemType, val value: Any)

class Widget(
    val id: Int,
    val type: WidgetType,
    val content: WidgetContent,
    val actions: List<Action>? = null,
    /** Actions to run for a view event other than a click, by event name. */
    val events: Map<String, List<Action>>? = null,
) {
    override fun toString() = "Widget(id=$id, type=$type, value=${content.value})"
}

open class WidgetContent(@JvmField val value: String?, @JvmField val style: ViewStyle)

/** Sizes in dp. */
class Border(val color: String?, val radius: Double, val width: Double)

class Background(val color: String?, val imageUrl: String? = null)

/** Size in sp; family names a font resource of the app. */
class Font(val family: String, val size: Float, val color: String?)

class Shadow(val color: String?, val radius: Double)

/** Id of the animation resource to run when the in-app enters. */
class InAppAnimation(val id: Int)

class PrimaryInfo(val isPrimary: Boolean)

/** Percentages of the device width (left, right) and height (top, bottom). */
open class Spacing(
    @JvmField val left: Double,
    @JvmField val right: Double,
    @JvmField val top: Double,
    @JvmField val bottom: Double,
)

class Padding(left: Double, right: Double, top: Double, bottom: Double) : Spacing(left, right, top, bottom)

/** Pixels. */
data class Insets(@JvmField val left: Int, @JvmField val right: Int, @JvmField val top: Int, @JvmField val bottom: Int)

/** The screen the in-app is drawn for. */
class ViewConfig(val deviceDimen: Size, val statusBarHeight: Int)
