@file:Suppress("UNUSED_PARAMETER")

package unnamed

import android.view.KeyEvent
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// The lambdas the screens build: restart lambdas that run a composable again with
// the arguments it had, composable contents, callbacks and effect blocks. Classes that callers
// build with a kind byte keep it; each has the one body its callers use.

class TitleRestartLambda(
    @JvmField val title: String, @JvmField val wrap: Boolean, @JvmField val compact: Boolean, @JvmField val error: Boolean,
    @JvmField val touch: Boolean, @JvmField val changed: Int, @JvmField val default: Int,
) : BiCallback {
    override fun invoke(composer: Any?, flags: Any?): Any? {
        SourcesScreenKt.title(title, wrap, compact, error, touch, composer as Composer, changed or 1, default)
        return Unit
    }
}

/** Kind 1 runs DownloadStatus again, kind 0 SourceItem. */
class CardRestartLambda(
    @JvmField val item: Any?, @JvmField val active: Any?, @JvmField val iconCache: IconCache, @JvmField val compact: Boolean,
    @JvmField val modifier: Modifier, @JvmField val onClick: Action0, @JvmField val changed: Int, @JvmField val kind: Byte,
) : BiCallback {
    override fun invoke(composer: Any?, flags: Any?): Any? {
        if (kind.toInt() == 1) {
            SourcesScreenKt.DownloadStatus(item as AppEntry, active as DownloadState?, iconCache, compact, modifier, onClick, composer as Composer, changed or 1)
        } else {
            SourcesScreenKt.SourceItem(item as InstallRequest, active as String?, iconCache, compact, modifier, onClick, composer as Composer, changed or 1)
        }
        return Unit
    }
}

class InfoTextRestartLambda(
    @JvmField val text: String?, @JvmField val accent: Boolean, @JvmField val compact: Boolean, @JvmField val changed: Int, @JvmField val kind: Byte,
) : BiCallback {
    override fun invoke(composer: Any?, flags: Any?): Any? {
        SourcesScreenKt.InfoText(text, accent, compact, composer as Composer, changed or 1)
        return Unit
    }
}

class SectionTitleRestartLambda(
    @JvmField val group: SourceGroup, @JvmField val catalog: Boolean, @JvmField val offline: Boolean, @JvmField val compact: Boolean,
    @JvmField val changed: Int, @JvmField val kind: Byte,
) : BiCallback {
    override fun invoke(composer: Any?, flags: Any?): Any? {
        SourcesScreenKt.SectionTitle(group, catalog, offline, compact, composer as Composer, changed or 1)
        return Unit
    }
}

/** DisclaimerContent again (kind 14). */
class GroupRestarter(@JvmField val kind: Byte, @JvmField val changed: Int, @JvmField val onAccept: ContentLambda2, @JvmField val onExit: ContentLambda2) :
    BiCallback {
    override fun invoke(composer: Any?, flags: Any?): Any? {
        DisclaimerScreen.DisclaimerContent(onAccept, onExit, composer as Composer, changed or 1)
        return Unit
    }
}

class DisclaimerItemRestarter(@JvmField val changed: Int, @JvmField val text: String, @JvmField val compact: Boolean) : BiCallback {
    override fun invoke(composer: Any?, flags: Any?): Any? {
        DisclaimerScreen.DisclaimerItem(text, compact, composer as Composer, changed or 1)
        return Unit
    }
}

/** A button's word. */
class ActionButtonContent(@JvmField val label: String, @JvmField val compact: Boolean, @JvmField val kind: Byte) : BiCallback {
    override fun invoke(composer: Any?, flags: Any?): Any? {
        Widgets.text(label, Typography.ofSize(if (compact) 14 else 16), ColorScheme.primaryText, null, null, composer as Composer, 0, 0)
        return Unit
    }
}

/** A program's icon, loaded through the icon cache while it is shown. */
object IconView {
    @JvmStatic
    fun show(source: String?, iconCache: IconCache, composer: Composer) {
        val remembered = composer.rememberedValue()
        val icon = if (remembered is StateCell) remembered else StateCell(null).also { composer.updateRememberedValue(it) }
        if (source != null) {
            LayoutEffects.launchedEffect(source, null, object : SuspendBlock() {
                override suspend fun run(scope: CoroutineScope) {
                    icon.value = suspendCoroutineUninterceptedOrReturn<Any?> { iconCache.load(source, it) }
                }
            }, composer)
        }
        Boxes.box(Modifier.of("icon", icon.value), composer, 0)
    }
}

/** The content of a line entry's card: icon, name, what is happening and the progress bar. */
class DownloadStatusContent(
    @JvmField val progress: ProgressInfo?, @JvmField val titleSize: Float, @JvmField val item: AppEntry, @JvmField val compact: Boolean,
    @JvmField val iconCache: IconCache, @JvmField val text: String,
) : BiCallback {
    override fun invoke(composer: Any?, flags: Any?): Any? {
        val c = composer as Composer
        IconView.show(item.iconUrl ?: item.packageName.takeIf { it.isNotEmpty() }?.let { "package:$it" }, iconCache, c)
        Widgets.text(item.label, Typography.ofSize(titleSize.toInt() + 2), ColorScheme.primaryText, null, null, c, 0, 0)
        Widgets.text(text, Typography.ofSize(titleSize.toInt()), ColorScheme.secondaryText, null, null, c, 0, 0)
        SourcesScreenKt.ProgressBar(BoxArea(), SourcesScreenKt.toFraction(progress), 4f, c, 0)
        return Unit
    }
}

/** The content of a program's card: icon, name, version and what pressing does. */
class SourceItemContent(
    @JvmField val app: AppEntry, @JvmField val compact: Boolean, @JvmField val iconCache: IconCache, @JvmField val label: String,
    @JvmField val actionLabel: String, @JvmField val isUpdate: Boolean, @JvmField val isProblem: Boolean, @JvmField val activeAppId: String?,
) : BiCallback {
    override fun invoke(composer: Any?, flags: Any?): Any? {
        val c = composer as Composer
        val size = if (compact) 13 else 15
        IconView.show(app.iconUrl ?: app.packageName.takeIf { it.isNotEmpty() }?.let { "package:$it" }, iconCache, c)
        Widgets.text(app.label, Typography.ofSize(size + 2), ColorScheme.primaryText, null, null, c, 0, 0)
        if (label.isNotEmpty()) Widgets.text(label, Typography.ofSize(size), ColorScheme.secondaryText, null, null, c, 0, 0)
        val color = if (isProblem) ColorScheme.errorText else if (isUpdate) ColorScheme.highlightText else ColorScheme.chipText
        Widgets.text(actionLabel, Typography.ofSize(size), color, null, null, c, 0, 0)
        return Unit
    }
}

/** The box a progress bar is laid out in. */
class BoxArea

/** The progress bar's layout: its width follows fraction (data only here). */
class ProgressWidthLambda(@JvmField val topPadding: Float, @JvmField val fraction: Float?, @JvmField val kind: Byte) : Action1 {
    override fun invoke(scope: Any?): Any? = fraction
}

/** After each composition: the ids are remembered, and a resolved anchor that moved is reported. */
class AnchorSyncEffect(
    @JvmField val selected: String, @JvmField val initialAnchor: String?, @JvmField val onRun: Action1, @JvmField val itemIds: List<*>,
    @JvmField val lineIds: List<*>, @JvmField val previousItemIds: MutableValue, @JvmField val previousLineIds: MutableValue,
) : Action0 {
    override fun invoke(): Any? {
        previousItemIds.setValue(itemIds)
        previousLineIds.setValue(lineIds)
        if (selected != initialAnchor) onRun.invoke(selected)
        return Unit
    }
}

/** Moves the focus to the row of focusKey when the keys or the selection change (keys mode). */
class ScrollToAnchorEffect(
    @JvmField val keys: List<*>, @JvmField val focusKey: String, @JvmField val state: SourceListState, @JvmField val keyboardMode: Boolean,
    completion: Continuation<*>?,
) : SuspendBlock() {
    override suspend fun run(scope: CoroutineScope) {
        if (keyboardMode && focusKey != "header" && focusKey in keys) state.requesterFor(focusKey).requestFocus()
    }
}

/** Brings a focused header button into view (kind 0). */
class BringIntoViewEffect(@JvmField val requester: ViewRequester, completion: Continuation<*>?, @JvmField val kind: Byte) : SuspendBlock() {
    override suspend fun run(scope: CoroutineScope) = requester.requestFocus()
}

/** A header button's focus: when it gains focus its key becomes the anchor (kind 16). */
class FocusCallback(@JvmField val onFocus: Action1, @JvmField val key: String, @JvmField val kind: Byte) : Action1 {
    override fun invoke(state: Any?): Any? {
        if ((state as FocusState).isFocused) onFocus.invoke(key)
        return Unit
    }
}

/** The list's key handler (kind 2): Menu runs action. */
class KeyHandlerLambda(@JvmField val action: Action0, @JvmField val kind: Byte) : Action1 {
    override fun invoke(event: Any?): Any? {
        if ((event as KeyEvent).keyCode != KeyEvent.KEYCODE_MENU) return false
        action.invoke()
        return true
    }
}

/** The main list's state: a focus requester for each row key. */
class SourceListState : ScrollableState {
    private val requesters = HashMap<String, FocusTarget>()

    /** scroll: nothing is laid out, so a scroll has nothing to move. */
    override suspend fun scroll(priority: MutatePriority?, block: SuspendLambdaBase?): Any? = Unit

    fun requesterFor(key: String): FocusTarget = requesters.getOrPut(key) { FocusTarget() }
}

/** The terms check box's state, made once (kind 2). */
class StateFactory(@JvmField val kind: Byte) : ContentLambda2 {
    override fun invoke(): Any? = StateCell(false)
}

/** In keys mode the check box gets the focus first (kind 2). */
class FocusEffectBlock(@JvmField val vertical: Boolean, @JvmField val target: FocusTarget, completion: Continuation<*>?, @JvmField val kind: Byte) :
    SuspendBlock() {
    override suspend fun run(scope: CoroutineScope) {
        if (vertical) target.requestFocus()
    }
}

/** Once the box is ticked, in keys mode Continue gets the focus (kind 19). */
class AcceptEffectBlock(
    @JvmField val vertical: Boolean, @JvmField val target: FocusTarget, @JvmField val accepted: ValueState, completion: Continuation<*>?,
    @JvmField val kind: Byte,
) : SuspendBlock() {
    override suspend fun run(scope: CoroutineScope) {
        if (vertical && accepted.getValue() == true) target.requestFocus()
    }
}

/** Ticks or clears the box; a ticked box hides the hint (kind 21). */
class ToggleAction(@JvmField val accepted: ValueState, @JvmField val hint: ValueState, @JvmField val kind: Byte) : ContentLambda2 {
    override fun invoke(): Any? {
        val now = accepted.getValue() != true
        (accepted as MutableValueState).setValue(now)
        if (now) (hint as MutableValueState).setValue(false)
        return Unit
    }
}

/** Continue: with the box ticked the terms are accepted, otherwise the hint shows (kind 9). */
class ContinueAction(
    @JvmField val onAccept: ContentLambda2, @JvmField val accepted: ValueState, @JvmField val hint: ValueState, @JvmField val kind: Byte,
) : ContentLambda2 {
    override fun invoke(): Any? {
        if (accepted.getValue() == true) onAccept.invoke() else (hint as MutableValueState).setValue(true)
        return Unit
    }
}
