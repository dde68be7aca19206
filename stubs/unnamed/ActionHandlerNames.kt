// Stand-in names: Compose and androidx internals that ActionHandler's library kinds (0, 9, 13, 14
// and the key handler) name, with the members those lines call and plain working bodies.
package unnamed

import android.view.KeyEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlin.coroutines.Continuation

/** A pausable runner of tasks (kind 0): tasks stored while paused are started on resume. */
class HashStorage {
    @JvmField var elements: Array<Any?> = arrayOfNulls(8)
    @JvmField var metadata: LongArray = LongArray(2) { -9187201950435737472L }

    fun clear() {
        elements.fill(null)
        metadata.fill(-9187201950435737472L)
    }
}
fun interface Task {
    fun run()
}
open class Session(private val scope: CoroutineScope) : BaseController() {
    @JvmField val storage = HashStorage()
    @JvmField var jobs: Any? = null
    @JvmField var current: Task? = null
    @JvmField var paused = false

    fun getScope(): CoroutineScope = scope

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    open fun update(context: Any?, compact: Boolean, dense: Boolean, name: String?, mode: ContentLambda2) {}
}
class TaskJob(
    @JvmField val session: Session,
    @JvmField val task: Task,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @JvmField val kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = task.run()
}

/** Kind 9: where an error is reported. */
fun interface ErrorSink {
    fun report(error: Throwable)
}

/** Kind 13: a service syncs an id through its connection. */
class Id(@JvmField val value: Long)
open class Service(@JvmField val values: MutableMap<Any, Any> = HashMap()) {
    fun getScope(): CoroutineScope = GlobalScope
}
object ConnectionKey
fun interface Connection {
    fun sync(value: Long, listener: ProgressListener)
}
class ProgressListener(@JvmField val service: Service, @JvmField val value: Long)
class SyncJob(
    @JvmField val service: Service,
    @JvmField val value: Long,
    @JvmField val connection: Connection,
    @JvmField val listener: ProgressListener,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = connection.sync(value, listener)
}

/** Kind 14: the callbacks a dispatcher holds. */
class Dispatcher {
    @JvmField val variables: MutableList<Any?> = ArrayList()

    companion object {
        @JvmField val DEFAULT = Dispatcher()
    }
}

/** The key handler of a text field (the default kind). */
class KeyWrapper(@JvmField val event: KeyEvent)
class ModifierState(@JvmField var value: Any?)
class DeadKeyState(@JvmField var pending: Int?)
class CharInput(@JvmField val text: String, @JvmField val cursor: Int)
class TextContent(@JvmField val text: String)
class KeyState(@JvmField val key: TextContent?, @JvmField val modifiers: Any?) {
    companion object {
        /** copy with Kotlin's default-argument mask. */
        @JvmStatic
        fun copy(state: KeyState, key: TextContent?, modifiers: Any?, mask: Int) =
            KeyState(if (mask and 1 != 0) state.key else key, if (mask and 2 != 0) state.modifiers else modifiers)
    }
}
class Clock
class Store {
    /** The laid-out position of a text offset. */
    fun offsetOf(offset: Long): Long = offset
}
fun interface StoreOwner {
    fun store(): Store
}
class KeyFlags(@JvmField var handled: Boolean)
class KeyResult {
    @JvmField var handled = false
}
class KeyCommand(@JvmField val enabled: Boolean, @JvmField val action: (KeyContext) -> Unit)
class KeyBindings(private val commands: Map<Int, KeyCommand>) {
    fun lookup(event: KeyEvent): KeyCommand? = commands[event.keyCode]
}
class KeyContext(@JvmField val state: KeyState, @JvmField val clock: Clock, @JvmField val store: Store, @JvmField var modifiers: Any?) {
    @JvmField var key: TextContent? = state.key
}
class KeyJob(@JvmField val command: KeyCommand, @JvmField val handler: KeyHandler, @JvmField val result: KeyResult, @JvmField val kind: Byte) {
    fun run(context: KeyContext) = command.action(context)
}
class KeyHandler(
    @JvmField val owner: StoreOwner,
    @JvmField var state: KeyState,
    @JvmField val output: Callback,
) {
    @JvmField val modifiers = ModifierState(null)
    @JvmField var repeat = true
    @JvmField val deadKeys = DeadKeyState(null)
    @JvmField val clock = Clock()
    @JvmField val flags = KeyFlags(false)
    @JvmField val typed = ArrayList<CharInput>()

    fun emit(inputs: List<CharInput>) {
        typed.addAll(inputs)
    }
}
object KeyEvents {
    /** 2 for a key press, 1 for a release, 0 otherwise. */
    @JvmStatic
    fun classify(event: KeyEvent): Int = when (event.action) {
        KeyEvent.ACTION_DOWN -> 2
        KeyEvent.ACTION_UP -> 1
        else -> 0
    }
}
object Selections {
    @JvmStatic fun equal(first: Any?, second: Any?): Boolean = first == second
}
