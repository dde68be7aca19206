// Stand-in names: kotlin-stdlib's and kotlinx.coroutines' types, values and functions under the
// short or invented names the first commit uses. Each is the real type (a typealias) or hands on
// to the real function; nothing here has logic of its own beyond the hand-over.
@file:Suppress("ClassName", "FunctionName")

package unnamed

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive

typealias xl = Continuation<Any?>
typealias ContinuationBase = Continuation<Any?>
typealias MethodContinuation = Continuation<Any?>
typealias dn = CoroutineScope
typealias Scope = CoroutineScope
typealias e60 = Job
typealias JobHandle = Job
typealias TwoArgFunction = kotlin.Function2<Any?, Any?, Any?>
typealias bk0 = SimpleMutex

/** coroutineContext */
fun CoroutineScope.f(): CoroutineContext = coroutineContext
fun CoroutineScope.context(): CoroutineContext = coroutineContext

/** get */
fun CoroutineContext.k(key: CoroutineContext.Key<*>): CoroutineContext.Element? = get(key)

/** Mutex.lock and unlock */
fun SimpleMutex.d(continuation: Continuation<Any?>): Any? = lock(continuation)
fun SimpleMutex.f(owner: Any?) = unlock(owner)

/** Job.join with an explicit continuation */
fun Job.join(continuation: Continuation<Any?>): Any? = Suspends.join(this, continuation)

/** Job.cancel */
fun Job.a(cause: CancellationException?) = cancel(cause)

/** CancellationException(message), the default-mask form */
fun hg(message: String, @Suppress("UNUSED_PARAMETER") mask: Int) = CancellationException(message)

object ie1 {
    @JvmField val a: Unit = Unit
}

object UnitValue {
    @JvmField val INSTANCE: Unit = Unit
}

object en {
    @JvmField val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}

object SuspendState {
    @JvmField val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}

object w30 {
    @JvmStatic fun v(result: Any?) = Suspends.throwOnFailure(result)
}

object ResultChecks {
    @JvmStatic fun throwOnFailure(result: Any?) = Suspends.throwOnFailure(result)
}

object ResultUtils {
    @JvmStatic fun checkResult(result: Any?) = Suspends.throwOnFailure(result)
    @JvmStatic fun throwOnFailure(result: Any?) = Suspends.throwOnFailure(result)
}

object Extensions {
    @JvmStatic fun throwOnFailure(result: Any?) = Suspends.throwOnFailure(result)

    /** Modifier.pointerHoverIcon */
    @JvmStatic fun pointerHoverIcon(chain: ModifierChain, icon: Any?) = ModifierChain(chain.with(Modifier.of("hoverIcon", icon)).elements())
}

object Errors {
    @JvmStatic fun illegalState(message: String): Nothing = throw IllegalStateException(message)
}

object io {
    @JvmField val g: CoroutineDispatcher = Dispatchers.IO
}

object IoDispatcher {
    @JvmField val INSTANCE: CoroutineDispatcher = Dispatchers.IO
}

object qd1 {
    /** isActive */
    @JvmStatic fun M(scope: CoroutineScope?): Boolean = scope?.isActive ?: true

    /** Modifier.padding(horizontal, vertical) with Kotlin's default mask. */
    @JvmStatic fun T(modifier: Modifier, horizontal: Float, vertical: Float, mask: Int): Modifier =
        modifier.then(Modifier.of("padding", horizontal, vertical))
}

object ScopeChecks {
    @JvmStatic fun isActive(scope: CoroutineScope): Boolean = scope.isActive
}

object b3 {
    @JvmField val T: CoroutineContext.Key<Job> = Job
}

object ContextKeys {
    @JvmField val JOB: CoroutineContext.Key<Job> = Job
    @JvmField val SCALED_STYLE = ContextKey("ScaledStyle")
}

object r50 {
    /** withContext */
    @JvmStatic fun W(context: CoroutineContext, block: Any, continuation: Continuation<*>): Any? =
        Suspends.withContext(context, block as kotlin.Function2<*, *, *>, continuation)

    /** Intrinsics.areEqual */
    @JvmStatic fun d(first: Any?, second: Any?): Boolean = first == second

    /** A default policy with Kotlin's default mask. */
    @JvmStatic fun N(flags: Int, value: Any?) = DefaultPolicy(flags, value)
}

object Delays {
    @JvmStatic fun delay(millis: Long, continuation: Continuation<*>): Any? = Suspends.delay(millis, continuation)
}

open class CoroutineUtils {
    companion object {
        @JvmStatic fun withContext(context: CoroutineContext, block: Any, continuation: Continuation<*>): Any? =
            Suspends.withContext(context, block as kotlin.Function2<*, *, *>, continuation)

        @JvmStatic fun areEqual(first: Any?, second: Any?): Boolean = first == second

        @JvmStatic fun <T> singletonList(element: T): List<T> = listOf(element)

        @JvmStatic fun <T> listOf(elements: Array<T>): List<T> = elements.toList()

        /** fillMaxWidth */
        @JvmField val fillModifier: Modifier = SizeElement(1f)

        /** widthIn(max) */
        @JvmStatic fun maxWidth(width: Float): Modifier = Modifier.of("maxWidth", width)

        /** Modifier.focusRequester */
        @JvmStatic fun focusTarget(modifier: Modifier, target: FocusTarget): Modifier = modifier.then(FocusRequesterElement(target))
    }
}

/** Compose's MutatePriority, under both of its short names. */
enum class tj0 { Default, UserInput, PreventUserInput }
typealias uj0 = tj0

/** Compose's Mutator: a priority and the job that runs it. */
class vj0(@JvmField val priority: tj0, @JvmField val a: Job)

/** A mutator that only has its job. */
class wj0(@JvmField val a: Job)

/** Compose's MutatorMutex: the current mutator (a) and the lock its block runs under (b). */
class yj0 {
    @JvmField val a = AtomicReference<vj0?>(null)
    @JvmField val b = SimpleMutex()

    /** Installs mutator, cancelling the current one unless that one has a higher priority. */
    fun a(mutator: vj0) {
        while (true) {
            val previous = a.get()
            if (previous != null && mutator.priority < previous.priority) {
                throw CancellationException("Current mutation had a higher priority")
            }
            if (a.compareAndSet(previous, mutator)) {
                previous?.a?.cancel(hg("Mutation interrupted", 2))
                return
            }
        }
    }
}

/** The mutex of mutators that only have a job. */
class zj0 {
    @JvmField val a = AtomicReference<wj0?>(null)
    @JvmField val b = SimpleMutex()
}
