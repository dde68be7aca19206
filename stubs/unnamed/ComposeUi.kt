// Stand-ins for Jetpack Compose foundation and UI (not served), under the names the first commit
// uses: layout policies, node setters, modifiers (kept as data except clicks, keys and focus),
// effects, remember helpers, back handlers and the lazy column. Nothing is measured or drawn.
@file:Suppress("UNUSED_PARAMETER", "ClassName")

package unnamed

import android.view.KeyEvent
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** A node property the layout sets; setModifier is the one the stand-in keeps. */
class NodeSetter(@JvmField val name: String)

object LayoutKeys {
    @JvmField val setMeasurePolicy = NodeSetter("measurePolicy")
    @JvmField val setLocals = NodeSetter("locals")
    @JvmField val setCompositeKeyHash = NodeSetter("compositeKeyHash")
    @JvmField val setModifier = NodeSetter("modifier")
    @JvmField val topStart: Any = "topStart"
    @JvmField val start: Any = "start"
}

object LayoutNodes {
    @JvmField val setModifier = LayoutKeys.setModifier
    @JvmField val setKeyHash = LayoutKeys.setCompositeKeyHash
    @JvmField val setLocalMap = LayoutKeys.setLocals
    @JvmField val setMeasurePolicy = LayoutKeys.setMeasurePolicy
    @JvmField val columnAlignment: Any = "centerHorizontally"
    @JvmField val rowAlignment: Any = "top"
}

object Updater {
    @JvmStatic fun set(setter: NodeSetter, composer: Composer, value: Any?) {
        if (setter === LayoutKeys.setModifier) composer.currentNode().modifier = value as Modifier
    }

    @JvmStatic fun reconcile(composer: Composer) {}
}

/** The layout node factory; SpecKey's factory of controller nodes extends it. */
abstract class NodeFactory {
    abstract fun createNode(): BaseController
    abstract fun configure(node: BaseController)

    companion object {
        @JvmField val instance: Any = "LayoutNode"
    }
}
open class BaseController

object Dp {
    @JvmStatic fun set(setter: NodeSetter, composer: Composer, value: Any?) = Updater.set(setter, composer, value)

    /** updateChangedFlags */
    @JvmStatic fun updateChangedFlags(flags: Int): Int = flags
}

object RecomposeScopeImplKt {
    @JvmStatic fun updateChangedFlags(flags: Int): Int = flags
}

object ModifierMaterializer {
    @JvmStatic fun materialize(composer: Composer, modifier: Modifier): Modifier = modifier
}

object ModifierBase {
    @JvmField val base: Modifier = Modifier.EMPTY
}

object Color {
    @JvmField val base: Modifier = Modifier.EMPTY
}

/** Layout policies and arrangements: data only. */
class BoxPolicy(@JvmField val alignment: Any?)
class ColumnPolicy(@JvmField val arrangement: Any?, @JvmField val alignment: Any?)
class RowPolicy(@JvmField val arrangement: Any?, @JvmField val alignment: Any?)
open class Spacing(@JvmField val space: Float, @JvmField val relative: Boolean, @JvmField val alignment: Any?)
class SpacedArrangement(space: Float, relative: Boolean, alignment: Any?) : Spacing(space, relative, alignment)
class StringLiteralExpr(@JvmField val kind: Byte)
class CornerShape(@JvmField val radius: Float)
class ContentPadding(@JvmField val start: Float, @JvmField val top: Float, @JvmField val end: Float, @JvmField val bottom: Float)

object Arrangements {
    @JvmField val top: Any = "top"
}

object Boxes {
    @JvmStatic fun measurePolicy(alignment: Any?, propagate: Boolean) = BoxPolicy(alignment)

    /** An empty box. */
    @JvmStatic fun box(modifier: Modifier, composer: Composer, changed: Int) {
        composer.startReusableNode()
        composer.createNode()
        Updater.set(LayoutKeys.setModifier, composer, modifier)
        composer.end(true)
    }
}

object Columns {
    @JvmStatic fun columnMeasurePolicy(arrangement: Any?, alignment: Any?, composer: Composer, changed: Int) = ColumnPolicy(arrangement, alignment)
}

object ColumnPolicies {
    @JvmStatic fun create(arrangement: Any?, alignment: Any?, composer: Composer, changed: Int) = ColumnPolicy(arrangement, alignment)
}

object RowPolicies {
    @JvmStatic fun create(arrangement: Any?, alignment: Any?, composer: Composer, changed: Int) = RowPolicy(arrangement, alignment)
}

object Shapes {
    @JvmStatic fun roundedCorners(radius: Float) = CornerShape(radius)
}

/** fillMaxSize and the other size modifiers. */
class SizeElement(@JvmField val fraction: Float) : Modifier()

/** A modifier node that lays out its content itself (data only). */
class TrackElement(@JvmField val fill: Boolean) : Modifier()

/** BringIntoViewRequester. */
class ViewRequester : FocusTarget()

object UiHelpers {
    @JvmStatic fun background(color: Long, modifier: Modifier): Modifier = modifier.then(Modifier.of("background", color))

    @JvmStatic fun border(modifier: Modifier, width: Float, color: Long, shape: CornerShape): Modifier =
        modifier.then(Modifier.of("border", width, color, shape))

    /** A composable lambda, remembered so its identity stays across recompositions. */
    @JvmStatic fun composableLambda(key: Int, lambda: Any, composer: Composer): ComposeContent {
        val remembered = composer.rememberedValue()
        if (remembered is ComposeContent && remembered.lambda == lambda) return remembered
        return ComposeContent(key, true, lambda).also { composer.updateRememberedValue(it) }
    }

    /** BackHandler: while enabled, Back runs onBack instead of leaving. */
    @JvmStatic fun backHandler(enabled: Boolean, onBack: Action0, composer: Composer, changed: Int, default: Int) {
        @Suppress("UNCHECKED_CAST")
        val handlers = composer.consume(Locals.backHandlers) as MutableList<BackCallback>? ?: return
        val remembered = composer.rememberedValue()
        val observer = if (remembered is BackObserver) remembered else BackObserver(handlers).also { composer.updateRememberedValue(it) }
        observer.callback.enabled = enabled
        observer.callback.onBack = onBack
    }
}

/** Registers a back callback while it is in the composition. */
class BackObserver(private val handlers: MutableList<BackCallback>) : RememberObserver {
    @JvmField val callback = BackCallback(false, Action0 { })

    override fun onRemembered() {
        handlers += callback
    }

    override fun onForgotten() {
        handlers -= callback
    }
}

object PackageUtils {
    /** A colour with its alpha scaled by factor. */
    @JvmStatic fun shrink(color: Long, factor: Float): Long {
        val alpha = (((color shr 24) and 0xFF) * factor).toLong().coerceIn(0, 255)
        return (color and 0x00FFFFFFL) or (alpha shl 24)
    }

    @JvmStatic fun backHandler(enabled: Boolean, onBack: Action0, composer: Composer, changed: Int, default: Int) =
        UiHelpers.backHandler(enabled, onBack, composer, changed, default)
}

object LayoutEffects {
    @JvmStatic fun paddingSymmetric(modifier: Modifier, horizontal: Float, vertical: Float): Modifier =
        modifier.then(Modifier.of("padding", horizontal, vertical))

    @JvmStatic fun paddingDefault(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, mask: Int): Modifier =
        modifier.then(Modifier.of("padding", start, top, end, bottom))

    /** SideEffect: runs after the composition. */
    @JvmStatic fun sideEffect(effect: Action0, composer: Composer) {
        composer.sideEffects.add(Runnable { effect.invoke() })
    }

    /** LaunchedEffect(key1, key2): block runs in the composition's scope, again when a key changes. */
    @JvmStatic fun launchedEffect(key1: Any?, key2: Any?, block: Any, composer: Composer) {
        val invalid = composer.changed(key1) or composer.changed(key2)
        val remembered = composer.rememberedValue()
        if (invalid || remembered === Slots.EMPTY) {
            composer.updateRememberedValue(LaunchedEffectImpl(composer.effectScope(), block as kotlin.Function2<*, *, *>))
        }
    }
}

object LayoutModifiers {
    @JvmStatic fun layout(modifier: Modifier, measure: Action1): Modifier = modifier.then(Modifier.of("layout", measure))
}

object FocusModifiers {
    @JvmStatic fun onFocusChanged(modifier: Modifier, onChange: Action1): Modifier = modifier.then(FocusChangedElement(onChange))
}

/** A suspending block for an effect: a Function2(scope, continuation) that runs run(scope). */
abstract class SuspendBlock : BiCallback, SuspendAction, kotlin.Function2<Any?, Any?, Any?> {
    abstract suspend fun run(scope: CoroutineScope)

    override fun invoke(scope: Any?, continuation: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        return (suspend { run(scope as CoroutineScope) }).startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)
    }
}

/** A state kept across recompositions, like rememberSaveable without the saving. */
object MathUtils {
    /** mutableStateOf */
    @JvmStatic fun C(value: Any?) = StateCell(value)

    @JvmStatic fun rememberSaveable(keys: Array<Any?>, factory: ContentLambda2, composer: Composer): Any? {
        val remembered = composer.rememberedValue()
        if (remembered !== Slots.EMPTY) return remembered
        return factory.invoke().also { composer.updateRememberedValue(it) }
    }

    @JvmStatic fun mutableStateOf(value: Any?) = StateCell(value)
}

object StateFlowFactory {
    @JvmStatic fun mutableStateOf(value: Any?) = StateCell(value)

    @JvmStatic fun createState(value: Any?) = StateCell(value)

    /** rememberSaveable(keys, saver, init): the value made once and kept (nothing is saved). */
    @JvmStatic fun remember(keys: Array<Any?>, saver: StateSaver, init: ContentLambda2, composer: Composer, changed: Int): Any? =
        MathUtils.rememberSaveable(keys, init, composer)

    @JvmStatic fun setOf(values: Array<String>): Set<String> = values.toSet()
}

/** The lazy column's item scope: the items it composes, each in a group of its key. */
class LazyScope(private val composer: Composer, @JvmField val state: SourceListState) {
    fun item(key: String, content: ComposeContent) {
        composer.startMovableGroup(-1, key)
        composer.startReusableNode()
        composer.createNode()
        Updater.set(LayoutKeys.setModifier, composer, Modifier.of("item", key))
        content.invoke(composer, 0)
        composer.end(true)
        composer.end(false)
    }
}

object ListOps {
    @JvmStatic fun plus(first: List<*>, second: List<*>): ArrayList<Any?> = ArrayList<Any?>(first).apply { addAll(second) }

    @JvmStatic fun firstOrNull(list: List<*>): Any? = list.firstOrNull()
}

object CollectionsExt {
    @JvmStatic fun addAll(items: Iterable<*>, target: MutableCollection<Any?>) {
        target.addAll(items)
    }
}

object EmptyListHolder {
    @JvmField val EMPTY: List<Any?> = emptyList()
}

object StringChecks {
    @JvmStatic fun startsWith(text: String, prefix: String, ignoreCase: Boolean) = text.startsWith(prefix, ignoreCase)
}

object StringOps {
    @JvmStatic fun removePrefix(text: String, prefix: String) = text.removePrefix(prefix)

    @JvmStatic fun substringAfterLast(text: String, delimiter: Char) = text.substringAfterLast(delimiter)
}

object UrlUtils {
    @JvmStatic fun decode(url: String): String = android.net.Uri.decode(url)
}

/** buildList's builder of the keys a list may scroll to. */
class ActionButtonSet(capacity: Int) : ArrayList<String>(capacity) {
    fun count(): Int = size
}

/** collectAsState: the flow's latest value as state of the composition. */
object Flows {
    @JvmStatic fun collectAsState(flow: kotlinx.coroutines.flow.StateFlow<*>, composer: Composer): Any? {
        val remembered = composer.rememberedValue()
        val cell = if (remembered is StateCell) remembered else StateCell(flow.value).also { composer.updateRememberedValue(it) }
        LayoutEffects.launchedEffect(flow, null, object : SuspendBlock() {
            override suspend fun run(scope: CoroutineScope) = flow.collect { cell.value = it }
        }, composer)
        return cell.value
    }
}
