// Stand-in names: Compose and androidx internals that the first commit's library state machines
// (DelayedRunCoroutine, StartCoroutine, LockedBlockCoroutine, ProcessCoroutine) and IconLoadLambda
// name, with the members those files call and plain working bodies.
package unnamed

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** viewModelScope's scope: cancelled when the view model is cleared. */
class CloseableScope(override val coroutineContext: CoroutineContext) : CoroutineScope, AutoCloseable {
    override fun close() {
        coroutineContext[Job]?.cancel()
    }
}

/** A suspending step with an explicit continuation. */
fun interface SuspendStep {
    fun start(continuation: Continuation<Any?>): Any?
}

/** Two steps that AppLifecycleObserver starts, first (variant 0) or second (variant 1). */
class LifecycleHost(@JvmField val components: Pair<SuspendStep, SuspendStep>)

/** Runs target for a duration. */
fun interface DelayedAction {
    fun run(target: RunTarget, duration: DurationValue, continuation: Continuation<Any?>): Any?
}
typealias RunTarget = Any
class DelaySettings(@JvmField val duration: Long)
class DurationValue(@JvmField val value: Long)

/** An exclusive runner: the current owner entry and the mutex its block runs under. */
typealias LockOwner = Any
typealias LockRequest = Any
typealias LockedBlock = kotlin.Function2<Any?, Any?, Any?>
class OwnerEntry(@JvmField val owner: LockOwner, @JvmField val job: Job)
class ExclusiveRunner {
    @JvmField val current = AtomicReference<OwnerEntry?>(null)
    @JvmField val mutex = SimpleMutex()

    /** Makes entry the current owner and cancels the one it replaces. */
    fun install(entry: OwnerEntry) {
        current.getAndSet(entry)?.job?.cancel(CancellationException("Mutation interrupted"))
    }
}

/** A step with an explicit continuation, run before (onStart) and after (onFinish) a TaskAction. */
fun interface TaskStep {
    fun run(continuation: Continuation<Any?>): Any?
}
class TaskContext(@JvmField val onStart: TaskStep?, @JvmField val onFinish: TaskStep?)
fun interface TaskAction {
    fun perform(context: TaskContext, continuation: Continuation<Any?>): Any?
}

/** A flow step: the handler that takes a value, and the runner that runs a collector. */
fun interface FlowHandler {
    fun process(target: FlowTarget, value: Any?, continuation: Continuation<Any?>): Any?
}
fun interface FlowRunner {
    fun execute(collector: ScopedCollector, continuation: Continuation<Any?>): Any?
}
class FlowHolder(@JvmField val handler: FlowHandler, @JvmField val runner: FlowRunner)
typealias FlowTarget = Any
class ScopedCollector(
    @JvmField val reference: Ref.ObjectRef<Any?>,
    @JvmField val scope: CoroutineScope?,
    @JvmField val holder: FlowHolder,
    @JvmField val target: FlowTarget,
    @JvmField val kind: Byte,
)

/** Compose's text-selection gestures, started by IconLoadLambda's default kind. */
interface SelectionListener {
    fun onStart()
    fun onPress()
    fun onHandleDown()
    fun onDragStart(pos: Long, d: Diagnostics)
    fun onDrag(drag: Long)
    fun onCancel()
}
fun interface SelectionTask {
    fun run(listener: SelectionListener, kind: Byte, continuation: Continuation<Any?>): Any?
}
class SelectionGestureLambda(
    @JvmField val task: SelectionTask,
    @JvmField val listener: SelectionListener,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @JvmField val kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn<Any?> { task.run(listener, kind, it) }
    }
}
