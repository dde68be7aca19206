@file:Suppress("ABSTRACT_CLASS_MEMBER_NOT_IMPLEMENTED", "ACCIDENTAL_OVERRIDE", "CONFLICTING_INHERITED_JVM_DECLARATIONS")
package unnamed

/**
 * Registers an OwnerEntry for the calling job with holder, takes holder's mutex, runs block with
 * tryLock, then clears the entry and unlocks whether block returned, threw or resumed after
 * suspending.
 */
class LockedBlockCoroutine(
    val owner: LockOwner,
    val holder: ExclusiveRunner,
    val block: LockedBlock,
    val tryLock: LockRequest,
    completion: ContinuationBase,
) : SuspendLambdaBase(2, completion), TwoArgFunction {
    lateinit var mutex: SimpleMutex
    var savedObject: Any? = null
    var savedArgument: LockRequest? = null
    var savedHolder: ExclusiveRunner? = null
    var label: Byte = 0
    var savedState: Any? = null

    override fun invoke(value: Any?, continuation: Any?): Any? {
        return (create(continuation as ContinuationBase, value) as LockedBlockCoroutine).invokeSuspend(UnitValue.INSTANCE)
    }

    /**
     * Each invocation runs on a fresh copy; the invoke value is kept in savedState and read back
     * as a Scope at label 0.
     */
    override fun create(completion: ContinuationBase, value: Any?): ContinuationBase {
        val copy = LockedBlockCoroutine(owner, holder, block, tryLock, completion)
        copy.savedState = value
        return copy
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = SuspendState.COROUTINE_SUSPENDED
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
                ResultChecks.throwOnFailure(result)
            } catch (e: Throwable) {
                failure = e
            }
        } else {
            val action: TwoArgFunction
            val argument: LockRequest?
            when (label.toInt()) {
                0 -> {
                    ResultChecks.throwOnFailure(result)
                    val job = (savedState as Scope).context().get(ContextKeys.JOB) as JobHandle
                    entry = OwnerEntry(owner, job)
                    runner = holder
                    // The entry is installed before lock() is requested, so the cleanup at the end
                    // always has an entry to compare against.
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
                    action = savedObject as TwoArgFunction
                    lockMutex = mutex
                    entry = savedState as OwnerEntry
                    ResultChecks.throwOnFailure(result)
                }
                else -> {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            try {
                // Everything the cleanup needs is saved before block runs, because a resume at
                // label 2 has no locals; the argument and holder slots are cleared since label 2
                // never reads them.
                savedState = entry
                mutex = lockMutex
                savedObject = runner
                savedArgument = null
                savedHolder = null
                label = 2
                val value = action.invoke(argument, this)
                if (value === suspended) {
                    return suspended
                }
                outcome = value
            } catch (e: Throwable) {
                failure = e
            }
        }
        // Clear this entry unless another one has replaced it, then release the lock.
        try {
            val current = runner.current
            // A failed compareAndSet is retried only while the reference still holds this entry.
            while (!current.compareAndSet(entry, null) && current.get() === entry) {
            }
        } finally {
            // In finally so the mutex is released even if clearing the entry throws.
            lockMutex.unlock(null)
        }
        // A failure from block is rethrown only after the entry is cleared and the lock released.
        if (failure != null) {
            throw failure
        }
        return outcome
    }
}
