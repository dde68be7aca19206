// Stand-ins for Compose (runtime, foundation, text, graphics), androidx core and kotlin internals
// that the first commit's library files name (text links and selection, snapshots, insets,
// drawing, collections, flows). Each has the members those files call, with plain working bodies;
// nothing is drawn.
@file:Suppress("UNUSED_PARAMETER", "ClassName", "FunctionName")

package unnamed

import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.SegmentFinder
import android.text.TextPaint
import android.view.View
import android.view.WindowInsets
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

// --- small holders and markers ---

interface k9
interface BaseCallback
class EventSource
class EventData
class ConfigValue
open class SubscriptionBase
interface Subscribable
fun interface SubscriptionHandler {
    fun handle(value: Any?)
}
open class Effect
class ResolveRequest(@JvmField val key: Any?)
class TagSource
class DefaultPolicy(@JvmField val flags: Int, @JvmField val value: Any?)
class SharedHandler
open class FilterBase(@JvmField val name: String?, @JvmField val kind: Byte)
class CollectorOwner
class Event(@JvmField val name: String)

/** Observers an owner holds; detach takes one out. */
open class Owner {
    @JvmField val observers = ArrayList<Any?>()

    fun remove(observer: Any?) {
        observers.remove(observer)
    }
}

/** A view that renders into four targets through its delegate. */
class RenderCanvas
class RenderScreen
class RenderDisplay
class RenderSurface
class RenderDelegate {
    @JvmField var rendered = 0

    fun render(canvas: RenderCanvas, screen: RenderScreen, display: RenderDisplay, surface: RenderSurface) {
        rendered++
    }
}

/** Coroutine context elements by key. */
class ContextKey(@JvmField val name: String)
interface ContextElement {
    fun getKey(): ContextKey
}

enum class StateKind { Idle, Running, Finished }

class SpecFactory(@JvmField val kind: Byte)
class SpecHolder(@JvmField val spec: Any?, @JvmField val kind: Byte)
object DefaultSpecs {
    @JvmField val DEFAULT = SpecFactory(0)
}

/** The scroll state of a scrolling column: its position and the most it can scroll. */
class ScrollPosition(@JvmField val value: StateCell, @JvmField val maxValue: StateCell)

class EmptyArrays private constructor() {
    @JvmField val values = arrayOfNulls<Any>(0)

    companion object {
        @JvmField val EMPTY = EmptyArrays()
    }
}

/** kotlin's Lambda base of a lambda class. */
open class LambdaBase


// --- drawing ---

class DrawStyle
class DrawScope2
object rd {
    /** An empty spacer with modifier. */
    @JvmStatic fun a(modifier: Modifier, composer: Composer, changed: Int) = Boxes.box(modifier, composer, changed)
}
class PaintScope {
    companion object {
        @JvmStatic fun drawRectWithDefaults(scope: PaintScope, color: Long, topLeft: Long, size: Long, mask: Int) {}
    }
}
object ColorValues {
    @JvmField val defaultColor = 0xFF000000L
}
class Brush
class Shape
/** A canvas that can be clipped. */
class ClipCanvas {
    @JvmField var saves = 0

    fun save() {
        saves++
    }

    fun clipRect(left: Float, top: Float, right: Float, bottom: Float, op: Int) {}

    fun restore() {
        saves--
    }
}
class DrawHost {
    @JvmField var holder: Any? = null
    private var size = 0L
    private val canvas = ClipCanvas()

    fun getSize(): Long = size

    fun setSize(value: Long) {
        size = value
    }

    fun getCanvas(): ClipCanvas = canvas
}
class DrawArea(@JvmField val host: DrawHost) {
    fun getSize(): Long = host.getSize()
}
class DrawScope(@JvmField val drawArea: DrawArea) {
    fun drawContent() {}
}
object DrawUtils {
    /** drawRect(brush, topLeft, size, alpha, style) with Kotlin's default mask. */
    @JvmStatic fun drawRect(scope: DrawScope, brush: Brush, topLeft: Long, size: Long, alpha: Float, style: DrawStyle, mask: Int) {}

    @JvmStatic fun drawRoundRect(scope: DrawScope, brush: Brush, topLeft: Long, size: Long, color: Long, shape: Shape?, mask: Int) {}
}
/** A paint holder: its value (a shader) and the host it draws on. */
class PaintHolder(@JvmField val kind: Byte, @JvmField val flag: Boolean) {
    @JvmField var value: Any? = null
    @JvmField var host: Any? = null
}
/** A paint: the Android paint (a), its shader (c) and blend mode. */
class AndroidPaint(@JvmField val a: Paint) {
    @JvmField var c: Shader? = null
    private var blend = 3

    fun a(): Int = blend

    fun f(mode: Int) {
        blend = mode
    }

    fun d(alpha: Float) {
        a.alpha = (alpha * 255).toInt()
    }
}
abstract class ShaderBrush {
    abstract fun a(alpha: Float, size: Long, paint: AndroidPaint)
}
/** A packed size and the blend mode SrcOver (b). */
class mh(@JvmField val a: Long) {
    companion object {
        @JvmField val b = 3
    }
}
object m31 {
    /** equals */
    @JvmStatic fun a(first: Long, second: Long) = first == second

    /** the unspecified size */
    @JvmStatic fun c(size: Long) = size == 9205357640488583168L
}
object ce1 {
    @JvmStatic fun a(first: Int, second: Int) = first == second
}
class ImageBitmap
class Canvas
class CanvasDrawScope
class Path
class Painter
interface ForegroundStyle {
    fun getAlpha(): Float
    fun getColor(): Long
    fun getShader(): Painter?
}
object ColorOps {
    @JvmField val stability = 0

    @JvmStatic fun alpha(color: Long): Float = ((color shr 24) and 0xFF).toFloat() / 255f

    @JvmStatic fun describe(color: Long): String = "Color(0x" + java.lang.Long.toHexString(color) + ")"
}
object LongValues {
    @JvmStatic fun areEqual(first: Long, second: Long) = first == second
}
object Checks {
    @JvmStatic fun areEqual(first: Any?, second: Any?) = first == second

    @JvmStatic fun fail(message: String): Nothing = throw IllegalArgumentException(message)
}
class TaggedSpec private constructor() {
    companion object {
        @JvmField val TAG_ONE_POLICY = TaggedSpec()
    }

    /** An icon node. */
    fun drawIcon(drawable: Drawable, composer: Composer, changed: Int) = Boxes.box(Modifier.of("icon", drawable), composer, changed)
}
class g91(@JvmField val c: Any?)
object vo {
    @JvmStatic fun b(content: Any?, size: Long, composer: Composer, changed: Int) = Boxes.box(Modifier.of("image", content, size), composer, changed)
}

// --- insets and accessibility ---

class CompatInsets(@JvmField val insets: WindowInsets?, @JvmField val view: View?) {
    companion object {
        @JvmStatic fun wrap(insets: WindowInsets?, view: View?) = CompatInsets(insets, view)
    }
}
class InsetValues(@JvmField val left: Int, @JvmField val top: Int, @JvmField val right: Int, @JvmField val bottom: Int) {
    companion object {
        @JvmField val NONE = InsetValues(0, 0, 0, 0)

        @JvmStatic fun from(insets: android.graphics.Insets) = InsetValues(insets.left, insets.top, insets.right, insets.bottom)
    }
}
object InsetTypes {
    /** The compat type mask is the platform's. */
    @JvmStatic fun toPlatformMask(mask: Int): Int = mask
}
fun interface InsetsListener {
    fun onApplyWindowInsets(view: View, insets: CompatInsets): CompatInsets
}
class InsetsListenerAdapter(@JvmField val view: View, @JvmField val callback: InsetsListener) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets =
        callback.onApplyWindowInsets(view, CompatInsets.wrap(insets, view)).insets ?: insets
}
/** Word boundaries of a text (break iterator positions). */
class WordBoundaries(@JvmField val text: CharSequence) {
    private val iterator = java.text.BreakIterator.getWordInstance().also { it.setText(text.toString()) }

    fun following(offset: Int): Int = iterator.following(offset.coerceIn(0, text.length))

    fun preceding(offset: Int): Int = iterator.preceding(offset.coerceIn(0, text.length))
}
class LayoutHolder(@JvmField val layout: Layout, @JvmField val paint: TextPaint) {
    fun wordBoundaries() = WordBoundaries(layout.text)
}
/** Word segments of a text. */
class TextSegments(@JvmField val text: CharSequence, @JvmField val boundaries: WordBoundaries, @JvmField val kind: Byte)
class SegmentFinderAdapter(private val segments: TextSegments) : SegmentFinder() {
    private fun done(value: Int) = if (value == java.text.BreakIterator.DONE) DONE else value

    override fun previousStartBoundary(offset: Int) = done(segments.boundaries.preceding(offset))
    override fun previousEndBoundary(offset: Int) = done(segments.boundaries.preceding(offset))
    override fun nextStartBoundary(offset: Int) = done(segments.boundaries.following(offset))
    override fun nextEndBoundary(offset: Int) = done(segments.boundaries.following(offset))
}

// --- state, lazy, fonts, selection ---

class FontResolvingNode {
    @JvmField var fontResolutionState: Any? = null
}
interface p80 {
    fun getValue(): Any?
}
fun interface EffectListener {
    fun onEffect(checked: Boolean)
}
object ItemRows {
    /** A row of a menu: its label, checked state and what pressing does. */
    @JvmStatic
    fun ItemRow(label: String, action: Function0<Any?>, checked: Boolean, enabled: Boolean, listener: EffectListener?, highlighted: Boolean,
                composer: Composer, changed: Int, default: Int) {
        Widgets.card(object : Action0 {
            override fun invoke(): Any? = action.invoke()
        }, Modifier.of("itemRow", checked, enabled, highlighted), Palette.neutral, 8f,
            ComposeContent(0, false, ActionButtonContent(label, false, 0)), composer, 0, 0)
    }
}
class vd
object b20 {
    /** sp */
    @JvmStatic fun p(size: Int): Long = size.toLong()
}
object q20 {
    @JvmStatic fun z(composer: Composer): Boolean = Widgets.isCompactWidth(composer)

    @JvmStatic fun b(text: String, size: Long, color: Long, weight: Any?, modifier: Modifier, composer: Composer, changed: Int, default: Int) =
        Widgets.text(text, TextStyle(size.toInt()), color, modifier, null, composer, changed, default)
}
object ox {
    @JvmField val h = 500
}
class if0 {
    @JvmField var G = 0L
    @JvmField val E = StateCell(null)
    @JvmField var detached = false

    fun D0() {
        detached = true
    }
}
class LayoutCoordinates(private val origin: Long) {
    fun L(offset: Long): Long = origin + offset
}
class StateKey
interface ScaleProvider {
    fun getScale(): Float
    fun getOffset(): Float
}
class FloatValueStore {
    @JvmField var keys = arrayOfNulls<StateKey>(4)
    @JvmField var values = FloatArray(4)
    @JvmField var flags = ByteArray(4)
    @JvmField var size = 0
}
open class StateHost(private val scale: Float, private val offset: Float) {
    @JvmField var floatStore: FloatValueStore? = null

    fun getScale() = scale

    fun getOffset() = offset
}
object ArraySearch {
    @JvmStatic fun indexOf(array: Array<*>, value: Any?): Int = array.indexOf(value)
}
class LazyLayoutPinnedItemList {
    @JvmField val e = LinkedHashSet<Any?>()
}
object Preconditions {
    @JvmStatic fun throwIllegalStateException(message: String): Nothing = throw IllegalStateException(message)
}
/** A selection handle: which end of the selection it is. */
enum class SelectionAnchor { SelectionStart, SelectionEnd }
/** A packed position. */
class Offset(@JvmField val value: Long) {
    companion object {
        @JvmStatic fun addOffsets(first: Long, second: Long) = first + second
    }
}
object OffsetUtils {
    @JvmStatic fun toOffset(value: Long) = value
}
object Cursors {
    @JvmField val DEFAULT = Diagnostics(0)
}
class Transform(@JvmField val flags: Int)
/** The text a selection is in: its layout and whether its handles show. */
class TextState(@JvmField val layout: Store?) {
    @JvmField val visibleFlag = StateCell(false)

    fun getLayout(): Store? = layout
}
/** The selection of a text: the dragged handle, its position and the selected range. */
class SelectionState(@JvmField val textState: TextState?) {
    @JvmField var anchorOffset = 0L
    @JvmField var position = 0L
    @JvmField var index = -1
    @JvmField var handle: SelectionAnchor? = null
    @JvmField var shown: Offset? = null
    @JvmField var visible = false
    @JvmField var start = 0L
    @JvmField var end = 0L

    fun setHandle(value: SelectionAnchor?) {
        handle = value
    }

    fun setPosition(value: Offset?) {
        shown = value
    }

    fun setVisible(value: Boolean) {
        visible = value
    }

    fun getOffset(isStart: Boolean): Long = if (isStart) start else end

    fun getBounds() = KeyState(null, null)

    fun getCursor() = Offset(anchorOffset + position)

    fun updateSelection(bounds: KeyState, position: Long, isStartHandle: Boolean, moveStart: Boolean, adjustment: Diagnostics,
                        dragging: Boolean, transform: Transform) {
        if (moveStart) start = position else end = position
    }
}
/** The undo history's entries: HistoryText a text, HistoryState a state, HistoryLink a link of the stack. */
class HistoryText(@JvmField val f: String)
class HistoryState(@JvmField val a: HistoryText)
class HistoryLink(@JvmField var f: HistoryLink?, @JvmField var g: HistoryState?, @JvmField val kind: Byte)

// --- snapshots ---

class SnapshotIdSet {
    companion object {
        @JvmField val i = SnapshotIdSet()
    }
}
class u51
object SnapshotKt {
    /** The global snapshot. */
    @JvmField val j = Snapshot(0L, SnapshotIdSet.i)

    /** The observer that runs both. */
    @JvmStatic fun i(first: Callback?, second: Callback?, merge: Boolean): Callback? {
        if (first == null || second == null || first === second) return first ?: second
        return object : Callback {
            override fun invoke(value: Any?): Any? {
                first.invoke(value)
                return second.invoke(value)
            }
        }
    }

    /** A read-only snapshot of parent observing with observer. */
    @JvmStatic fun e(parent: Snapshot, observer: Callback?, merge: Boolean): Snapshot = parent.u(observer)
}
object z20 {
    @JvmStatic fun m(): Long = Thread.currentThread().id
}
object ResultUnwrapper {
    @JvmStatic fun y(): Nothing = throw IllegalStateException("Cannot apply a read-only snapshot")
}

// --- flows ---

class FlowSource(@JvmField val value: Any?)
class ChannelValue(@JvmField val flow: FlowSource)
interface Flow2 {
    fun collect(flow: FlowSource, continuation: SuspendLambda): Any?
}
fun interface Host {
    fun render(value: ChannelValue, flow: FlowSource, content: ContentLambda2, composer: Composer, changed: Int)
}
/** ChannelCollector's collection (kind 1): the value becomes its state. */
class CollectLambda(@JvmField val collector: ChannelCollector, @JvmField val value: ChannelValue, completion: Continuation<*>?,
                    @JvmField val kind: Byte) : SuspendBlock() {
    override suspend fun run(scope: CoroutineScope) = collector.valueState.setValue(value)
}
/** Runs block while holding mutex (kind 1). */
class MutexLambda(@JvmField val mutex: SimpleMutex, @JvmField val block: SuspendBlock, completion: Continuation<*>?,
                  @JvmField val kind: Byte) : SuspendBlock() {
    override suspend fun run(scope: CoroutineScope) {
        mutex.mutex.lock(null)
        try {
            block.run(scope)
        } finally {
            mutex.unlock(null)
        }
    }
}
/** ChannelCollector.RenderContent again. */
class ContentInvoker(@JvmField val collector: ChannelCollector, @JvmField val content: ContentLambda2, @JvmField val changed: Int,
                     @JvmField val kind: Byte) : BiCallback {
    override fun invoke(composer: Any?, flags: Any?): Any? {
        collector.RenderContent(content, composer as Composer, changed or 1)
        return Unit
    }
}

// --- layout defaults ---

class DefaultInsets
class LayoutSpec
enum class Orientation { Vertical, Horizontal }
object Constraints {
    /** Packed constraints with Kotlin's default mask. */
    @JvmStatic fun constrain(minWidth: Int, maxWidth: Int, minHeight: Int, maxHeight: Int, mask: Int): Long =
        (minWidth.toLong() shl 48) or (maxWidth.toLong() shl 32) or (minHeight.toLong() shl 16) or maxHeight.toLong()
}
class LayoutParams(
    @JvmField val a: Any?, @JvmField val b: Int, @JvmField val c: Boolean, @JvmField val d: Float, @JvmField val insets: DefaultInsets,
    @JvmField val f: Float, @JvmField val g: Boolean, @JvmField val scope: CoroutineScope, @JvmField val spec: LayoutSpec,
    @JvmField val constraints: Long, @JvmField val k: Int, @JvmField val items: List<*>, @JvmField val m: Int, @JvmField val n: Int,
    @JvmField val o: Int, @JvmField val orientation: Orientation, @JvmField val q: Int, @JvmField val r: Int,
)
class StateSaver
class LayoutState {
    companion object {
        @JvmField val SAVER = StateSaver()
    }
}
/** The factory of a remembered LayoutState (kind 16). */
class Factory(@JvmField val kind: Byte) : ContentLambda2 {
    override fun invoke(): Any? = LayoutState()
}

// --- text layout with links ---

class AnchorMap
class TextStyleSpec
/** A link's styles by interaction state. */
open class ModifierInfo(
    @JvmField val normalStyle: TextStyleSpec?, @JvmField val focusedStyle: TextStyleSpec?,
    @JvmField val hoveredStyle: TextStyleSpec?, @JvmField val pressedStyle: TextStyleSpec?,
)
class kb1(normal: TextStyleSpec?, focused: TextStyleSpec?, hovered: TextStyleSpec?, pressed: TextStyleSpec?) :
    ModifierInfo(normal, focused, hovered, pressed)
/** A span of a text: its item (a link) and its range. */
class SpanRange(@JvmField val item: Any?, @JvmField val start: Int, @JvmField val end: Int, @JvmField val tag: String) {
    companion object {
        /** copy with Kotlin's default-argument mask (a set bit keeps that field). */
        @JvmStatic fun copy(range: SpanRange, item: Any?, end: Int, mask: Int) =
            SpanRange(if (mask and 1 != 0) range.item else item, range.start, if (mask and 4 != 0) range.end else end, range.tag)
    }
}
class SpanEntry(@JvmField val item: Any?, @JvmField val start: Int, @JvmField val end: Int, @JvmField val tag: String) {
    fun toRange(defaultEnd: Int) = SpanRange(item, start, if (end == Int.MIN_VALUE) defaultEnd else end, tag)
}
/** A text with its spans. */
class Key(@JvmField val text: String, @JvmField val spans: List<SpanRange>) {
    fun spansUntil(end: Int): List<SpanRange> = spans.filter { it.start < end }
}
class SpanBuilder(key: Key) {
    private val text = key.text
    @JvmField val spans = ArrayList<Any?>(key.spans.map { SpanEntry(it.item, it.start, it.end, it.tag) })

    fun build() = Key(text, spans.map { (it as SpanEntry).toRange(text.length) })
}
object Lists {
    @JvmStatic fun appendTo(items: List<*>, target: MutableList<Any?>) {
        target.addAll(items)
    }
}
class LayoutInfo(@JvmField val lineCount: Int, private val lineEnds: IntArray) {
    fun lineEnd(line: Int, visibleEnd: Boolean): Int = lineEnds[line]
}
class TextLayoutInfo(@JvmField val layout: LayoutInfo)
fun interface UriOpener {
    fun openUri(uri: String)
}
object LocalValues {
    @JvmField val URI_OPENER = CompositionLocal(UriOpener { })
}
/** An interaction source. */
class VersionHolder
class IntState(private var value: Int) {
    fun intValue() = value
}
/** The interactions of a link: bit 1 focused, 2 hovered, 4 pressed. */
class ChannelLambda(@JvmField val source: VersionHolder) {
    @JvmField val interactionState = IntState(0)
}
/** Collects a link's interactions (kind 10). */
class ContentLambdaArgs(@JvmField val channel: ChannelLambda, completion: Continuation<*>?, @JvmField val kind: Byte) : SuspendBlock() {
    override suspend fun run(scope: CoroutineScope) {}
}
/** Modifiers of the text-link box. */
open class ModifierChain(elements: List<Any>) : Modifier(elements)
class PathClip(@JvmField val check: StepCheck) : Modifier()
class ClickModifier(onClick: ContentLambda2, @JvmField val source: VersionHolder) : Clickable(onClick)
object RangeModifiers {
    @JvmStatic fun create(layout: Callback) = ModifierChain(listOf(Modifier.of("textRange", layout)))
}
object ModifierOps {
    @JvmStatic fun withCallback(chain: ModifierChain, callback: Callback) = ModifierChain(chain.with(Modifier.of("semantics", callback)).elements())
}
object HoverModifiers {
    @JvmStatic fun hoverable(modifier: Modifier, source: VersionHolder) = ModifierChain(modifier.with(Modifier.of("hoverable", source)).elements())
}
object EmptyBox {
    @JvmStatic fun render(modifier: Modifier, composer: Composer, changed: Int) = Boxes.box(modifier, composer, changed)
}
/** A link's lambdas: kind 24 lays out its range, kind 26 its effect; the third form styles it. */
class LinkLambda(@JvmField val layout: TextSpanLayout, @JvmField val subject: Any?, @JvmField val kind: Byte) : Callback {
    @JvmField var channel: ChannelLambda? = null

    constructor(layout: TextSpanLayout, subject: Any?, channel: ChannelLambda) : this(layout, subject, 0.toByte()) {
        this.channel = channel
    }

    override fun invoke(value: Any?): Any? = Unit
}
/** Opens a link's address. */
class SpanRenderLambda(@JvmField val layout: TextSpanLayout, @JvmField val range: SpanRange, @JvmField val opener: UriOpener) : ContentLambda2 {
    override fun invoke(): Any? = opener.openUri(range.item.toString())
}
/** TextSpanLayout's span transform (kind 1: a span stays as it is) and semantics (kind 2). */
class TextLambda(@JvmField val kind: Byte) : Callback {
    fun apply(range: Any?): List<Any?> = listOf(range)

    override fun invoke(value: Any?): Any? = Unit
}
/** TextSpanLayout.RenderWithArgs and RenderSpans again. */
class RenderTwo(@JvmField val layout: TextSpanLayout, @JvmField val args: Array<Any?>, @JvmField val callback: Callback,
                @JvmField val changed: Int) : BiCallback {
    override fun invoke(composer: Any?, flags: Any?): Any? {
        layout.RenderWithArgs(args, callback, composer as Composer, changed or 1)
        return Unit
    }
}
class Unit2(@JvmField val layout: TextSpanLayout, @JvmField val changed: Int, @JvmField val kind: Byte) : BiCallback {
    override fun invoke(composer: Any?, flags: Any?): Any? {
        layout.RenderSpans(composer as Composer, changed or 1)
        return Unit
    }
}

// --- ContentBinder ---

class nh0
class Theme
class Callbacks

// --- SpecKey ---

class SuspendInvoker
/** A controller node made from a SpecKey. */
class SpecNode(context: SuspendInvoker?, compact: Boolean, dense: Boolean, name: String?, mode: ContentLambda2) :
    Session(kotlinx.coroutines.GlobalScope) {
    @JvmField var values = listOf<Any?>(context, compact, dense, name, mode)

    override fun update(context: Any?, compact: Boolean, dense: Boolean, name: String?, mode: ContentLambda2) {
        values = listOf(context, compact, dense, name, mode)
    }
}

// --- DisposeAction ---

fun interface Runnable2 {
    fun run()
}
fun interface Cancellable {
    fun cancel()
}
class Listener
fun interface ListenerOwner {
    fun listeners(): MutableCollection<Listener>
}
/** Work that a listener still has pending. */
class Pattern2 {
    @JvmField var pending: Cancellable? = null
}
/** The handlers registered by key, and the values they saved. */
class TargetRegistry {
    @JvmField val current = HashMap<Any?, Any?>()
    @JvmField val values = HashMap<Any?, Any?>()
}
fun interface TargetHandler {
    fun snapshot(): Map<Any?, Any?>
}
