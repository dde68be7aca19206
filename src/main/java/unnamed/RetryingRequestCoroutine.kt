/*
 * Three suspend lambdas share this class; the constructor chooses one through variant. Variant 0
 * drives pairing for a PairingController: it fetches a session on Dispatchers.IO, stores it in the
 * controller's state and polls it every 3 seconds. It fetches again after a code, an expiry or a
 * changed state, until the scope is inactive or the state is null; a failed fetch writes an error
 * into the state. Variant 1 joins a Job, then runs a block with the scope. Variant 2 runs a
 * TaskAction between a TaskContext's optional onStart and onFinish hooks.
 */
@file:Suppress("ABSTRACT_CLASS_MEMBER_NOT_IMPLEMENTED", "ACCIDENTAL_OVERRIDE", "CONFLICTING_INHERITED_JVM_DECLARATIONS")
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import org.json.JSONException

class RetryingRequestCoroutine : SuspendLambdaBase, kotlin.Function2<Any?, Any?, Any?> {
    /**
     * Resume point inside invokeSuspend; each variant reads it with its own numbering, and 0
     * always means first entry.
     */
    var label: Byte = 0
    val variant: Byte
    /**
     * Value kept across a suspension: the Job in variant 1, the current PairingSession in variant
     * 0, the pending failure in variant 2. receiver holds the CoroutineScope in variants 0 and 1
     * and the TaskContext in variant 2.
     */
    var spilled: Any? = null
    /**
     * Fixed per frame and passed on by create: the PairingController, the block, or the
     * TaskAction.
     */
    val subject: Any?
    var receiver: Any? = null

    constructor(job: Job, block: kotlin.Function2<Any?, Any?, Any?>, completion: Continuation<Any?>) : super(2, completion) {
        variant = 1
        spilled = job
        subject = block
    }

    constructor(controller: PairingController, completion: Continuation<Any?>) : super(2, completion) {
        variant = 0
        subject = controller
    }

    constructor(context: TaskContext, action: TaskAction, completion: Continuation<Any?>) : super(2, completion) {
        variant = 2
        receiver = context
        subject = action
    }

    override fun invoke(value: Any?, continuation: Any?): Any? {
        val unit = Unit
        val completion = continuation as Continuation<Any?>
        when (variant.toInt()) {
            0 -> return (create(completion, value) as RetryingRequestCoroutine).invokeSuspend(unit)
            1 -> return (create(completion, value) as RetryingRequestCoroutine).invokeSuspend(unit)
            else -> return (create(completion, value) as RetryingRequestCoroutine).invokeSuspend(unit)
        }
    }

    /**
     * In variants 0 and 1 the lambda's value, used later as the CoroutineScope, is stored in
     * receiver. Variant 2 keeps its TaskContext there and ignores value.
     */
    override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> {
        val subject = this.subject
        when (variant.toInt()) {
            0 -> {
                val copy = RetryingRequestCoroutine(subject as PairingController, completion)
                copy.receiver = value
                return copy
            }
            1 -> {
                val copy = RetryingRequestCoroutine(spilled as Job, subject as kotlin.Function2<Any?, Any?, Any?>, completion)
                copy.receiver = value
                return copy
            }
            else -> return RetryingRequestCoroutine(receiver as TaskContext, subject as TaskAction, completion)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val subject = this.subject
        val suspended: Any = COROUTINE_SUSPENDED
        val unit = Unit
        when (variant.toInt()) {
            0 -> {
                val controller = subject as PairingController
                val scope = receiver as CoroutineScope
                var polled: Any? = null
                var session: PairingSession? = null
                var fetched: Any? = null
                var requestError: RequestException? = null
                var failed = false
                var step = 0
                // On resume, label 1 ends a fetch, 2 ends the 3-second delay, 3 ends a poll and 4
                // ends onCode. A fetch that failed with RequestException or JSONException skips
                // the loop and goes to the error handling below; any other exception is thrown
                // out.
                when (label.toInt()) {
                    0 -> {
                        Suspends.throwOnFailure(result)
                        step = 0
                    }
                    1 -> try {
                        Suspends.throwOnFailure(result)
                        fetched = result
                        step = 1
                    } catch (e: RequestException) {
                        requestError = e
                        failed = true
                    } catch (e: JSONException) {
                        failed = true
                    }
                    2 -> {
                        session = spilled as PairingSession?
                        Suspends.throwOnFailure(result)
                        step = 2
                    }
                    3 -> {
                        session = spilled as PairingSession?
                        try {
                            Suspends.throwOnFailure(result)
                            polled = result
                            step = 3
                        } catch (e: RequestException) {
                            // Poll failures are not fatal: step 4 leads to another poll after the
                            // pause if the session is still current.
                            step = 4
                        } catch (e: JSONException) {
                            step = 4
                        }
                    }
                    4 -> {
                        Suspends.throwOnFailure(result)
                        // No branch matches step 5, so after onCode the loop falls through to step
                        // 0 and fetches a new session.
                        step = 5
                    }
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Step 0 fetches a session, 2 polls it, 3 handles the poll result;
                // 1, 4 and a pending poll decide whether to poll again after a pause.
                if (!failed) {
                    loop@ while (true) {
                        var recheck = false
                        when (step) {
                            0 -> {
                                // This is the only normal way out of the loop: it ends with Unit
                                // once the scope is cancelled or the controller has no state.
                                if (scope.isActive && controller.currentState() != null) {
                                    try {
                                        val task = PairingTask(controller, null, 3)
                                        receiver = scope
                                        spilled = null
                                        label = 1
                                        fetched = Suspends.withContext(Dispatchers.IO, task, this)
                                    } catch (e: RequestException) {
                                        // A failed fetch leaves the loop with the exception kept,
                                        // so the state is updated below; a JSONException leaves
                                        // requestError null.
                                        requestError = e
                                        break@loop
                                    } catch (e: JSONException) {
                                        break@loop
                                    }
                                    if (fetched === suspended) {
                                        return suspended
                                    }
                                    step = 1
                                    continue@loop
                                }
                                return unit
                            }
                            1 -> {
                                session = fetched as PairingSession?
                                val state = controller.currentState()
                                if (state != null) {
                                    // The fetched session goes into the state, and the third
                                    // argument, which the failure path fills with error text, is
                                    // set to null.
                                    controller.updateState(PairingState.copyOf(state, session, null, null, null, 12))
                                }
                                // The recheck uses the session just stored; if it is still live,
                                // the loop waits 3 seconds and then polls it.
                                recheck = true
                            }
                            2 -> {
                                try {
                                    val task = SessionTask(controller, session, null, 5)
                                    receiver = scope
                                    // The session is saved in spilled so that a resume at label 3
                                    // can restore it for the next recheck.
                                    spilled = session
                                    label = 3
                                    polled = Suspends.withContext(Dispatchers.IO, task, this)
                                } catch (e: RequestException) {
                                    step = 4
                                    continue@loop
                                } catch (e: JSONException) {
                                    step = 4
                                    continue@loop
                                }
                                if (polled === suspended) {
                                    return suspended
                                }
                                step = 3
                                continue@loop
                            }
                            3 -> {
                                val outcome = polled as PollResult?
                                if (outcome !is PollPending) {
                                    if (outcome !is PollCode) {
                                        step = 4
                                        continue@loop
                                    }
                                    val code = outcome.code
                                    receiver = scope
                                    spilled = null
                                    label = 4
                                    if (controller.onCode(code, this) === suspended) {
                                        return suspended
                                    }
                                } else {
                                    recheck = true
                                }
                            }
                            4 -> recheck = true
                            else -> {}
                        }
                        if (recheck) {
                            if (!scope.isActive) {
                                step = 5
                                continue@loop
                            }
                            val state = controller.currentState()
                            // If the state now holds a different session or none, this one is
                            // dropped and the loop goes back to step 0.
                            if (state?.session != session) {
                                step = 5
                                continue@loop
                            }
                            // Example: a session that expires 10 s from now is polled about every
                            // 3 s, each pause followed by one poll. Once the clock passes
                            // expiresAt, or if the session is null, the loop falls to step 0 and
                            // fetches a new session.
                            if (session != null && System.currentTimeMillis() < session.expiresAt) {
                                receiver = scope
                                spilled = session
                                label = 2
                                if (Suspends.delay(3000L, this) === suspended) {
                                    return suspended
                                }
                                step = 2
                                continue@loop
                            }
                        }
                        // Reached after onCode or when the session can no longer be polled; step 0
                        // then fetches again only if the scope is active and a state exists.
                        step = 0
                    }
                }
                // Reached only when a fetch failed: the state's session is cleared and error text
                // set. No-connection and server-unreachable errors get a fixed message, other
                // request errors their displayText, and JSON errors StatusError(200, 3).displayText.
                val state = controller.currentState()
                val error = requestError
                if (error != null) {
                    if (state != null) {
                        controller.updateState(
                            PairingState.copyOf(
                                state,
                                null,
                                if (error !is NoConnectionException && error !is ServerUnreachableException) error.displayText
                                else "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043f\u043e\u043b\u0443\u0447\u0438\u0442\u044c \u043a\u043e\u0434 \u0434\u043b\u044f \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0430: \u043d\u0435\u0442 \u0441\u0432\u044f\u0437\u0438 \u0441 \u0441\u0435\u0440\u0432\u0435\u0440\u043e\u043c Telebox. \u0421\u0441\u044b\u043b\u043a\u0443 \u043c\u043e\u0436\u043d\u043e \u0432\u0432\u0435\u0441\u0442\u0438 \u0441 \u043f\u0443\u043b\u044c\u0442\u0430.",
                                null,
                                null,
                                12,
                            )
                        )
                    }
                } else {
                    if (state != null) {
                        controller.updateState(PairingState.copyOf(state, null, StatusError(200, 3).displayText, null, null, 12))
                    }
                }
                return unit
            }
            1 -> {
                val scope: CoroutineScope
                // The Job is joined first, so the block starts only after that job completes.
                // Label 2 means the block itself suspended; its result is only checked for
                // failure, and Unit is returned.
                when (label.toInt()) {
                    0 -> {
                        Suspends.throwOnFailure(result)
                        scope = receiver as CoroutineScope
                        val job = spilled as Job
                        receiver = scope
                        label = 1
                        if (job.join(this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        scope = receiver as CoroutineScope
                        Suspends.throwOnFailure(result)
                    }
                    2 -> {
                        Suspends.throwOnFailure(result)
                        return unit
                    }
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                val block = subject as kotlin.Function2<Any?, Any?, Any?>
                // receiver is cleared before the block runs because this frame reads the scope no
                // more.
                receiver = null
                label = 2
                if (block.invoke(scope, this) === suspended) {
                    return suspended
                }
                return unit
            }
            else -> {
                val context = receiver as TaskContext
                var failure: Throwable? = null
                var completed = false
                // Labels on resume: 1 after onStart, 2 after the action, 3 after onFinish on
                // success, 4 after onFinish on failure. A failure in onStart skips the action but
                // still reaches onFinish and is then rethrown.
                when (label.toInt()) {
                    0 -> {
                        Suspends.throwOnFailure(result)
                        try {
                            val onStart = context.onStart
                            if (onStart != null) {
                                label = 1
                                if (onStart.run(this) === suspended) {
                                    return suspended
                                }
                            }
                        } catch (e: Throwable) {
                            failure = e
                        }
                    }
                    1 -> try {
                        Suspends.throwOnFailure(result)
                    } catch (e: Throwable) {
                        failure = e
                    }
                    2 -> try {
                        Suspends.throwOnFailure(result)
                        completed = true
                    } catch (e: Throwable) {
                        failure = e
                    }
                    3 -> {
                        Suspends.throwOnFailure(result)
                        return unit
                    }
                    4 -> {
                        val pending = spilled as Throwable
                        Suspends.throwOnFailure(result)
                        // throwOnFailure runs first, so an error thrown by onFinish itself
                        // replaces the pending failure.
                        throw pending
                    }
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // The action runs only when onStart did not fail and the action has not finished
                // yet. For example, a resume at label 2 sets completed, so the action is not run
                // twice.
                if (failure == null && !completed) {
                    try {
                        val action = subject as TaskAction
                        label = 2
                        if (action.perform(context, this) === suspended) {
                            return suspended
                        }
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                if (failure != null) {
                    val onFinish = context.onFinish
                    if (onFinish != null) {
                        // The failure is kept in spilled so that, if onFinish suspends, the resume
                        // at label 4 can still throw it.
                        spilled = failure
                        label = 4
                        if (onFinish.run(this) === suspended) {
                            return suspended
                        }
                    }
                    // With no onFinish hook, or one that returns without suspending, the original
                    // failure is thrown here.
                    throw failure
                }
                val onFinish = context.onFinish
                if (onFinish != null) {
                    label = 3
                    // On success onFinish runs after the action; if it suspends, the resume at
                    // label 3 only checks its result.
                    if (onFinish.run(this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
        }
    }
}
