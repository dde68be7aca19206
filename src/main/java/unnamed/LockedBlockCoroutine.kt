/*
 * Runs a block while holding an ExclusiveRunner's mutex, after recording the caller as the
 * runner's owner. At label 0 it builds an OwnerEntry from owner and the scope's Job, installs it
 * on the runner and waits for runner.mutex. Once the lock is held, directly or on resume at label
 * 1, it calls block with tryLock; label 2 receives the block's result. In every case it then
 * clears runner.current only if it still holds this entry and releases the mutex. Last, it
 * rethrows a failure from the block or returns the block's result.
 */
@file:Suppress("ABSTRACT_CLASS_MEMBER_NOT_IMPLEMENTED", "ACCIDENTAL_OVERRIDE", "CONFLICTING_INHERITED_JVM_DECLARATIONS")
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class LockedBlockCoroutine(
    val owner: LockOwner,
    val holder: ExclusiveRunner,
    val block: LockedBlock,
    val tryLock: LockRequest,
    completion: Continuation<Any?>,
) : SuspendLambdaBase(2, completion), kotlin.Function2<Any?, Any?, Any?> {
    /**
     * These fields carry values across suspensions. mutex and savedState, the OwnerEntry after
     * label 0, stay set for the whole run; savedObject holds the block until it starts and the
     * runner after that.
     */
    lateinit var mutex: SimpleMutex
    var savedObject: Any? = null
    var savedArgument: LockRequest? = null
    var savedHolder: ExclusiveRunner? = null
    var label: Byte = 0
    var savedState: Any? = null

    override fun invoke(value: Any?, continuation: Any?): Any? {
        return (create(continuation as Continuation<Any?>, value) as LockedBlockCoroutine).invokeSuspend(Unit)
    }

    /**
     * Each invocation runs on a fresh copy; the invoke value is kept in savedState and read back
     * as a CoroutineScope at label 0.
     */
    override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> {
        val copy = LockedBlockCoroutine(owner, holder, block, tryLock, completion)
        copy.savedState = value
        return copy
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        val runner: ExclusiveRunner
        val lockMutex: SimpleMutex
        val entry: OwnerEntry
        var outcome: Any? = result
        var failure: Throwable? = null
        if (label.toInt() == 2) {
            // Resumed with the block's result.
            runner = savedObject as ExclusiveRunner
            lockMutex = mutex
            entry = savedState as OwnerEntry
            try {
                Suspends.throwOnFailure(result)
            } catch (e: Throwable) {
                failure = e
            }
        } else {
            val action: kotlin.Function2<Any?, Any?, Any?>
            val argument: LockRequest?
            when (label.toInt()) {
                0 -> {
                    Suspends.throwOnFailure(result)
                    // The invoke value must be a CoroutineScope whose context has a Job; otherwise
                    // this cast throws before anything is installed.
                    val job = (savedState as CoroutineScope).coroutineContext[Job] as Job
                    entry = OwnerEntry(owner, job)
                    runner = holder
                    // install runs before lock() is called, so it happens even while another
                    // holder still keeps the mutex.
                    runner.install(entry)
                    lockMutex = runner.mutex
                    savedState = entry
                    mutex = lockMutex
                    action = block
                    savedObject = action
                    argument = tryLock
                    savedArgument = argument
                    savedHolder = runner
                    label = 1
                    if (lockMutex.lock(this) === suspended) {
                        return suspended
                    }
                }
                1 -> {
                    runner = savedHolder as ExclusiveRunner
                    argument = savedArgument
                    action = savedObject as kotlin.Function2<Any?, Any?, Any?>
                    lockMutex = mutex
                    entry = savedState as OwnerEntry
                    Suspends.throwOnFailure(result)
                }
                else -> {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            try {
                savedState = entry
                mutex = lockMutex
                savedObject = runner
                savedArgument = null
                savedHolder = null
                // Label 2 and the saved runner, entry and mutex are set before the block runs, so
                // a block that suspends resumes straight into the cleanup path. The argument and
                // holder slots are cleared because nothing reads them again.
                label = 2
                val value = action.invoke(argument, this)
                if (value === suspended) {
                    return suspended
                }
                outcome = value
            } catch (e: Throwable) {
                // A block failure is held, not thrown, so the entry cleanup and the unlock below
                // still run.
                failure = e
            }
        }
        // Clear this entry unless another one has replaced it, then release the lock.
        try {
            val current = runner.current
            // The loop ends when the swap succeeds or current holds something else. For example,
            // if a later caller has installed its own entry, compareAndSet fails, get() no longer
            // equals entry, and that newer entry is left in place.
            while (!current.compareAndSet(entry, null) && current.get() === entry) {
            }
        } finally {
            lockMutex.unlock(null)
        }
        if (failure != null) {
            throw failure
        }
        return outcome
    }
}
