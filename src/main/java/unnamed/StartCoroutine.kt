/*
 * Starts one of the two components a LifecycleHost holds, as a suspend lambda: variant 0 uses
 * host.components.first and variant 1 host.components.second. invoke builds a fresh frame through
 * create with the same host and variant, then runs it with Unit. On first entry, started is set
 * and start is called with the frame as continuation. COROUTINE_SUSPENDED from start is passed up,
 * and any other value becomes Unit. A later resume only checks the result for failure and returns
 * Unit.
 */
@file:Suppress("ABSTRACT_CLASS_MEMBER_NOT_IMPLEMENTED", "ACCIDENTAL_OVERRIDE", "CONFLICTING_INHERITED_JVM_DECLARATIONS")
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class AppLifecycleObserver(
    val host: LifecycleHost,
    completion: Continuation<Any?>,
    val variant: Byte,
) : SuspendLambdaBase(2, completion), kotlin.Function2<Any?, Any?, Any?> {
    /**
     * Set before start is called, so a resume after suspension only checks the result and never
     * calls start again.
     */
    var started = false

    override fun invoke(value: Any?, continuation: Any?): Any? {
        val unit = Unit
        val completion = continuation as Continuation<Any?>
        when (variant.toInt()) {
            0 -> return (create(completion, value) as AppLifecycleObserver).invokeSuspend(unit)
            else -> return (create(completion, value) as AppLifecycleObserver).invokeSuspend(unit)
        }
    }

    /**
     * create ignores value; the new frame shares only host and variant with this one.
     */
    override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> {
        val host = this.host
        when (variant.toInt()) {
            0 -> return AppLifecycleObserver(host, completion, 0)
            else -> return AppLifecycleObserver(host, completion, 1)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val host = this.host
        var outcome: Any? = null
        val suspended = COROUTINE_SUSPENDED
        val unit = Unit
        when (variant.toInt()) {
            0 -> {
                val resumed = started
                if (resumed) {
                    if (!resumed) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return outcome
                    }
                    Suspends.throwOnFailure(result)
                } else {
                    Suspends.throwOnFailure(result)
                    val components = host.components
                    started = true
                    val value = components.first.start(this)
                    // Whatever start returns, the lambda's own result is Unit unless start
                    // suspended.
                    if ((if (value !== suspended) unit else value) === suspended) {
                        return suspended
                    }
                }
                outcome = unit
                return outcome
            }
            else -> {
                val resumed = started
                if (resumed) {
                    if (!resumed) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return outcome
                    }
                    Suspends.throwOnFailure(result)
                } else {
                    Suspends.throwOnFailure(result)
                    val components = host.components
                    started = true
                    val value = components.second.start(this)
                    if ((if (value !== suspended) unit else value) === suspended) {
                        return suspended
                    }
                }
                outcome = unit
                return outcome
            }
        }
    }
}
