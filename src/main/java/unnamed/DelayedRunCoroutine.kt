/*
 * Wraps a call to DelayedAction.run as a two-argument suspend lambda. invoke builds a fresh frame
 * through create and starts it with Unit. invokeSuspend then runs the action once, with a
 * DurationValue built from settings.duration and the frame itself as the continuation. The started
 * flag separates first entry from resume: on first entry the action is called and
 * COROUTINE_SUSPENDED is passed up if it suspends; on resume the result is only checked for
 * failure and Unit is returned. Each new frame copies the variant byte, and both of its branches
 * take the same steps.
 */
@file:Suppress("ABSTRACT_CLASS_MEMBER_NOT_IMPLEMENTED", "ACCIDENTAL_OVERRIDE", "CONFLICTING_INHERITED_JVM_DECLARATIONS")
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class ViewHolder(
    val action: DelayedAction,
    val target: RunTarget,
    val settings: DelaySettings,
    completion: Continuation<Any?>,
    val variant: Byte,
) : SuspendLambdaBase(2, completion), kotlin.Function2<Any?, Any?, Any?> {
    /**
     * Set just before action.run is called, so a resume after suspension skips the call instead of
     * running the action a second time.
     */
    var started = false

    /**
     * The lambda's value argument goes to create, which ignores it; only the captured action,
     * target and settings reach the new frame.
     */
    override fun invoke(value: Any?, continuation: Any?): Any? {
        val unit = Unit
        val completion = continuation as Continuation<Any?>
        when (variant.toInt()) {
            0 -> return (create(completion, value) as ViewHolder).invokeSuspend(unit)
            else -> return (create(completion, value) as ViewHolder).invokeSuspend(unit)
        }
    }

    override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> {
        when (variant.toInt()) {
            0 -> return ViewHolder(action, target, settings, completion, 0)
            else -> return ViewHolder(action, target, settings, completion, 1)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        var outcome: Any? = Unit
        val suspended = COROUTINE_SUSPENDED
        when (variant.toInt()) {
            0 -> {
                val resumed = started
                if (resumed) {
                    if (resumed) {
                        Suspends.throwOnFailure(result)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    Suspends.throwOnFailure(result)
                    // A new DurationValue is built on each first entry, so every run reads
                    // settings.duration as it is at that moment.
                    val duration = DurationValue(settings.duration)
                    started = true
                    if (action.run(target, duration, this) === suspended) {
                        outcome = suspended
                    }
                }
                return outcome
            }
            else -> {
                val resumed = started
                if (resumed) {
                    if (resumed) {
                        Suspends.throwOnFailure(result)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    Suspends.throwOnFailure(result)
                    val duration = DurationValue(settings.duration)
                    started = true
                    if (action.run(target, duration, this) === suspended) {
                        outcome = suspended
                    }
                }
                return outcome
            }
        }
    }
}
