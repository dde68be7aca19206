// Stand-in names: Job.join with an explicit continuation, and Compose helpers (modifiers,
// MutatePriority and the mutator mutexes) under the short or invented names the first
// commit uses; nothing here has logic of its own beyond the hand-over, save the mutex's install.
@file:Suppress("ClassName", "FunctionName")

package unnamed

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job

/** Job.join with an explicit continuation */
fun Job.join(continuation: Continuation<Any?>): Any? = Suspends.join(this, continuation)

object Extensions {
    /** Modifier.pointerHoverIcon */
    @JvmStatic fun pointerHoverIcon(chain: ModifierChain, icon: Any?) = ModifierChain(chain.with(Modifier.of("hoverIcon", icon)).elements())
}

object ContextKeys {
    @JvmField val SCALED_STYLE = ContextKey("ScaledStyle")
}

open class CommonModifiers {
    companion object {
        /** fillMaxWidth */
        @JvmField val fillModifier: Modifier = SizeElement(1f)

        /** widthIn(max) */
        @JvmStatic fun maxWidth(width: Float): Modifier = Modifier.of("maxWidth", width)

        /** Modifier.focusRequester */
        @JvmStatic fun focusTarget(modifier: Modifier, target: FocusTarget): Modifier = modifier.then(FocusRequesterElement(target))
    }
}

/** Compose's MutatePriority. */
enum class MutatePriority { Default, UserInput, PreventUserInput }

/** Compose's Mutator: a priority and the job that runs it. */
class Mutator(@JvmField val priority: MutatePriority, @JvmField val a: Job)

/** A mutator that only has its job. */
class JobMutator(@JvmField val a: Job)

/** Compose's MutatorMutex: the current mutator (a) and the lock its block runs under (b). */
class MutatorMutex {
    @JvmField val a = AtomicReference<Mutator?>(null)
    @JvmField val b = SimpleMutex()

    /** Installs mutator, cancelling the current one unless that one has a higher priority. */
    fun a(mutator: Mutator) {
        while (true) {
            val previous = a.get()
            if (previous != null && mutator.priority < previous.priority) {
                throw CancellationException("Current mutation had a higher priority")
            }
            if (a.compareAndSet(previous, mutator)) {
                previous?.a?.cancel(CancellationException("Mutation interrupted"))
                return
            }
        }
    }
}

/** The mutex of mutators that only have a job. */
class JobMutatorMutex {
    @JvmField val a = AtomicReference<JobMutator?>(null)
    @JvmField val b = SimpleMutex()
}
