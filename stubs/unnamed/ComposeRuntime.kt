// Stand-in for Jetpack Compose runtime (not served): the pieces around the Composer — restart
// scopes, the empty slot, remember observers, composition locals, state cells whose writes
// schedule a recomposition on the main Looper, and the composition that runs content and keeps
// the emitted node tree.
@file:Suppress("ClassName")

package unnamed

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** A group's restart lambda; with whole recompositions it is kept but not needed. */
class RecomposeScope {
    @JvmField var updateScope: Any? = null
}

/** The Composer under its other name; the composition makes these. */
class ComposerImpl(scope: CoroutineScope, locals: LocalMap) : Composer(scope, locals)

/** The value of a remember slot that holds nothing yet. */
open class EmptyValue
class EmptySlot : EmptyValue()

object Slots {
    @JvmField val EMPTY = EmptySlot()
}
object ComposerValues {
    @JvmField val empty: EmptySlot = Slots.EMPTY
}
object Empty {
    @JvmField val EMPTY: EmptySlot = Slots.EMPTY
}

/** Told when a remembered value enters and leaves the composition. */
interface RememberObserver {
    fun onRemembered()
    fun onForgotten()
}

/** A composition local: a value found by key, with a default. */
class CompositionLocal(@JvmField val defaultValue: Any?)

/** The locals a composition provides. */
class LocalMap(private val values: Map<CompositionLocal, Any?>) {
    fun get(local: CompositionLocal): Any? = if (values.containsKey(local)) values[local] else local.defaultValue

    fun plus(local: CompositionLocal, value: Any?) = LocalMap(values + (local to value))
}

/** How the user acts on the screen: 1 touch, 2 keys (the remote). */
open class ModeHolder(private val mode: Int) {
    fun mode(): Int = mode
}
class InputModeHolder(mode: Int) : ModeHolder(mode)

object Locals {
    @JvmField val inputMode = CompositionLocal(InputModeHolder(2))
    /** Screen width in dp; below 600 the layouts are compact. */
    @JvmField val widthDp = CompositionLocal(960)
    /** Back handlers, the latest enabled first. */
    @JvmField val backHandlers = CompositionLocal(null)
}
object CompositionLocals {
    @JvmField val inputMode: CompositionLocal = Locals.inputMode
}

/** The live compositions; a state write schedules one recomposition of each on the main Looper. */
object Recomposer {
    private val live = LinkedHashSet<Composition>()
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private var scheduled = false

    fun add(composition: Composition) = live.add(composition)

    fun remove(composition: Composition) = live.remove(composition)

    @JvmStatic
    fun invalidate() {
        if (scheduled) return
        scheduled = true
        handler.post {
            scheduled = false
            live.toList().forEach { it.recompose() }
        }
    }
}

/** Runs content with a Composer and keeps the last node tree; onChanged hears of each new tree. */
class Composition(private val locals: LocalMap, private val onChanged: (Node) -> Unit) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val composer = ComposerImpl(scope, locals)
    private var content: kotlin.Function2<Any?, Any?, Any?>? = null
    @JvmField var tree: Node = Node(null, 0L)

    fun setContent(content: kotlin.Function2<Any?, Any?, Any?>) {
        this.content = content
        Recomposer.add(this)
        recompose()
    }

    fun recompose() {
        val body = content ?: return
        @Suppress("UNCHECKED_CAST")
        tree = composer.compose(body as kotlin.Function2<Any, Any, Any>)
        onChanged(tree)
    }

    fun dispose() {
        Recomposer.remove(this)
        composer.dispose()
        scope.cancel()
    }
}

/** LaunchedEffect: runs block in the composition's scope while it is remembered. */
class LaunchedEffectImpl(private val scope: CoroutineScope, private val block: kotlin.Function2<*, *, *>) : RememberObserver {
    private var job: Job? = null

    override fun onRemembered() {
        @Suppress("UNCHECKED_CAST")
        job = scope.launch(block = block as suspend CoroutineScope.() -> Unit)
    }

    override fun onForgotten() {
        job?.cancel()
    }
}

/** DisposableEffect: effect runs when remembered; the callback it returns runs when forgotten. */
class DisposableEffectImpl(private val effect: Callback) : RememberObserver {
    private var onDispose: Any? = null

    override fun onRemembered() {
        onDispose = effect.invoke(this)
    }

    override fun onForgotten() {
        (onDispose as? Function0<*>)?.invoke()
    }
}
