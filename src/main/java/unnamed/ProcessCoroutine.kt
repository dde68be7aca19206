/*
 * Runs one of two small suspendable bodies, chosen by stateIndex; each makes one call through the
 * FlowHolder and then finishes. invoke has create build a fresh instance with the given scope and
 * then starts it with Unit. Variant 0 passes target and the stored argument to
 * holder.handler.process. Variant 1 wraps the reference, scope, holder and target in a
 * ScopedCollector and hands it to holder.runner.execute. Once started is set, invokeSuspend only
 * rethrows a failed result and returns Unit.
 */
@file:Suppress("ABSTRACT_CLASS_MEMBER_NOT_IMPLEMENTED", "ACCIDENTAL_OVERRIDE", "CONFLICTING_INHERITED_JVM_DECLARATIONS")
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope

class ProcessCoroutine : SuspendLambdaBase, kotlin.Function2<Any?, Any?, Any?> {
    /**
     * Stays false until the body has made its one call; create always builds instances with it
     * false.
     */
    @JvmField
    var started: Boolean = false
    @JvmField
    val stateIndex: Byte
    @JvmField
    val holder: FlowHolder
    @JvmField
    val target: FlowTarget
    /**
     * Holds the value for handler.process in variant 0, or the scope from invoke in variant 1,
     * where it is cleared before execute.
     */
    @JvmField
    var argument: Any? = null

    // Variant 1: runs a ScopedCollector bound to the given scope through the holder's runner
    constructor(holder: FlowHolder, target: FlowTarget, continuation: Continuation<Any?>?) : super(2, continuation) {
        stateIndex = 1
        this.holder = holder
        this.target = target
    }

    // Variant 0: hands the stored argument straight to the holder's handler
    constructor(holder: FlowHolder, target: FlowTarget, argument: Any?, continuation: Continuation<Any?>?) : super(2, continuation) {
        stateIndex = 0
        this.holder = holder
        this.target = target
        this.argument = argument
    }

    /**
     * Variant 0 keeps the argument from construction and ignores value. Variant 1 takes value, the
     * scope, as its argument.
     */
    override fun create(completion: Continuation<Any?>?, value: Any?): Continuation<Any?> {
        return if (stateIndex.toInt() == 0) {
            ProcessCoroutine(holder, target, argument, completion)
        } else {
            val newCoroutine = ProcessCoroutine(holder, target, completion)
            newCoroutine.argument = value
            newCoroutine
        }
    }

    /**
     * Each run works on a fresh instance from create, which is stepped once with Unit.
     */
    override fun invoke(value: Any?, completion: Any?): Any? {
        val coroutineScope = value as CoroutineScope?
        return (create(completion as Continuation<Any?>?, coroutineScope) as ProcessCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        var outcome: Any? = Unit
        val suspended = COROUTINE_SUSPENDED
        if (stateIndex.toInt() == 0) {
            if (started) {
                if (started) {
                    // On a resume, a failed result is rethrown; otherwise outcome stays Unit and
                    // is returned.
                    Suspends.throwOnFailure(result)
                } else {
                    Diagnostics.illegalState("call to 'resume' before 'invoke' with coroutine")
                    outcome = null
                }
            } else {
                Suspends.throwOnFailure(result)
                val handler = holder.handler
                val value = argument
                // started is set before the call, so a resumption takes the other branch and
                // returns Unit instead of calling the handler again.
                started = true
                if (handler.process(target, value, this) === suspended) {
                    outcome = suspended
                }
            }
            return outcome
        } else {
            val coroutineScope = argument as CoroutineScope?
            if (started) {
                if (started) {
                    Suspends.throwOnFailure(result)
                } else {
                    Diagnostics.illegalState("call to 'resume' before 'invoke' with coroutine")
                    outcome = null
                }
            } else {
                Suspends.throwOnFailure(result)
                // The ObjectRef starts out holding null and is shared with the collector.
                val reference = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
                val runner = holder.runner
                val collector = ScopedCollector(reference, coroutineScope, holder, target, 0.toByte())
                // argument is cleared before the call, so this instance no longer refers to the
                // scope while it is suspended.
                argument = null
                started = true
                if (runner.execute(collector, this) === suspended) {
                    outcome = suspended
                }
            }
            return outcome
        }
    }
}
