/*
 * Runs one of three suspendable bodies as a hand-built state machine, chosen by stateIndex. invoke
 * has create copy the constructor arguments into a fresh instance, with the scope placed in a
 * slot, and then starts invokeSuspend with Unit. Before each suspension point, the body saves the
 * locals it needs into the shared fields and sets state, so the next invokeSuspend call can
 * restore them and carry on with the awaited result. Body 0 downloads an entry, parses the file,
 * opens a package installer session, writes the file into it and records failures in the manager's
 * error map. Bodies 1 and 2 lock a mutex, register a mutator, run a block and then release both.
 */
@file:Suppress("ABSTRACT_CLASS_MEMBER_NOT_IMPLEMENTED", "ACCIDENTAL_OVERRIDE", "CONFLICTING_INHERITED_JVM_DECLARATIONS", "VIRTUAL_MEMBER_HIDDEN")
package unnamed

import android.app.Application
import android.content.pm.PackageInstaller
import android.os.Build

import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive

/**
 * Three bodies selected by stateIndex: 0 downloads, parses and writes an APK install session, and
 * 1 and 2 run a block while holding a MutatorMutex or JobMutatorMutex mutex. scope, apkFile, application and installer
 * double as slots that carry locals across suspensions, and their meaning depends on stateIndex
 * and state.
 */
class PackageInstallCoroutine : SuspendLambdaBase, kotlin.Function2<Any?, Any?, Any?> {
    @JvmField
    var scope: Any? = null
    @JvmField
    var state: Byte = 0
    @JvmField
    var apkFile: Any? = null
    @JvmField
    var application: Any? = null
    @JvmField
    val stateIndex: Byte
    /**
     * Holds the AppEntry for body 0, or the mutex passed as the first argument for bodies 1 and 2.
     * create casts it back to the type that body expects.
     */
    @JvmField
    val payload: Any?
    @JvmField
    val context: Any?
    @JvmField
    var installer: Any? = null

    /**
     * Builds a body-0 instance. The manager goes into installer, where create reads it back, and
     * the StepCheck goes into context for the download call.
     */
    constructor(
        installerManager: AppSourceManager,
        entry: AppEntry,
        step: StepCheck,
        continuation: Continuation<Any?>?
    ) : super(2, continuation) {
        stateIndex = 0
        installer = installerManager
        payload = entry
        context = step
    }

    /**
     * Builds a mutex body. create passes 1 or 2 as stateIndex, and payload2 is the block that is
     * invoked once the lock is held.
     */
    constructor(
        payload1: Any?,
        payload2: Function1<Any?, Any?>?,
        continuation: Continuation<Any?>?,
        stateIndex: Byte
    ) : super(2, continuation) {
        this.stateIndex = stateIndex
        payload = payload1
        context = payload2
    }

    /**
     * create builds a fresh instance, so this instance's fields are not touched by the run. That
     * instance is stepped once with Unit, and the return value is either the body's value or
     * COROUTINE_SUSPENDED.
     */
    override fun invoke(value: Any?, completion: Any?): Any? {
        val coroutineScope = value as CoroutineScope?
        return (create(completion as Continuation<Any?>?, coroutineScope) as PackageInstallCoroutine).invokeSuspend(Unit)
    }

    /**
     * Copies the constructor arguments into a new instance tied to completion. value, the scope
     * given to invoke, goes into scope for body 0 but into installer for bodies 1 and 2, where
     * state 0 reads it to find the Job.
     */
    override fun create(completion: Continuation<Any?>?, value: Any?): Continuation<Any?> {
        when (stateIndex.toInt()) {
            0 -> {
                val coroutine = PackageInstallCoroutine(
                    installer as AppSourceManager,
                    payload as AppEntry,
                    context as StepCheck,
                    completion
                )
                coroutine.scope = value
                return coroutine
            }

            1 -> {
                val coroutine = PackageInstallCoroutine(
                    payload as MutatorMutex,
                    context as Function1<Any?, Any?>?,
                    completion,
                    1
                )
                coroutine.installer = value
                return coroutine
            }

            else -> {
                val coroutine = PackageInstallCoroutine(
                    payload as JobMutatorMutex,
                    context as Function1<Any?, Any?>?,
                    completion,
                    2
                )
                coroutine.installer = value
                return coroutine
            }
        }
    }

    /**
     * Each call either starts at state 0 or resumes with the awaited result. A failed result is
     * rethrown through throwOnFailure at the resume point before any other work is done.
     */
    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (stateIndex.toInt()) {
            0 -> {
                val entry = payload as AppEntry
                val installerManager = installer as AppSourceManager
                // Read once here because every error handler below writes into it.
                val errorsFlow = installerManager.errorsFlow
                val coroutineScope = scope as CoroutineScope?
                val step = state.toInt()
                val done = Unit
                // step 0 downloads; 1 resumes after the download, 2 after parsing, 3 after discarding, 4 after writing the session
                if (step == 0) {
                    // A fresh start may already carry a failure, which is rethrown before the
                    // download begins.
                    Suspends.throwOnFailure(result)
                } else if (step !in 1..4) {
                    // A state outside 0 to 4 is treated as a resume without a start and returns
                    // null.
                    Diagnostics.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                // apk and app are assigned on every path that reads them. Step 2 restores them
                // from the slots, steps 0 and 1 assign them after the download, and steps 3 and 4
                // never read them.
                lateinit var apk: File
                lateinit var app: Application
                if (step == 2) {
                    app = application as Application
                    apk = apkFile as File
                }
                try {
                    // Steps 0, 1 and 2 share the path that ends either in discarding the file or
                    // in writing the session. Steps 3 and 4 only finish up.
                    if (step <= 2) {
                        val parsed: Any?
                        if (step == 2) {
                            // Step 2 resumes with the parse result, which may be null.
                            Suspends.throwOnFailure(result)
                            parsed = result
                        } else {
                            val downloadCoroutine: Any?
                            if (step == 0) {
                                val downloadDir = installerManager.downloadDirs
                                val stepCheck = context as StepCheck
                                // These three callbacks are built from the manager and the entry
                                // with different codes, and they go to the download along with the
                                // step check.
                                val callback = ProgressCallback(installerManager, entry, 1)
                                val visibleStateCallback1 = ValueCallback(installerManager, entry, 1)
                                val operation1 = ValueCallback(installerManager, entry, 12)
                                // scope and state are stored before the call. If the download
                                // suspends, the next invokeSuspend then enters step 1 with the
                                // downloaded File as its result.
                                this.scope = coroutineScope
                                this.state = 1
                                downloadCoroutine = downloadDir.downloadAsync(
                                    entry,
                                    stepCheck,
                                    callback,
                                    visibleStateCallback1,
                                    operation1,
                                    this
                                )
                                if (downloadCoroutine === suspended) return suspended
                            } else {
                                // Step 1: the download finished after suspending, and result is
                                // its File.
                                Suspends.throwOnFailure(result)
                                downloadCoroutine = result
                            }
                            apk = downloadCoroutine as File
                            // Progress moves to the preparing state once the file has been
                            // downloaded, before parsing starts.
                            installerManager.updateProgress(entry, ProgressPreparing.INSTANCE)
                            app = installerManager.application
                            // apk and app are saved here so step 2 can rebuild them when the parse
                            // resumes.
                            this.scope = coroutineScope
                            apkFile = apk
                            application = app
                            state = 2
                            // Parsing runs on Dispatchers.IO through withContext. A null result means the file is
                            // not a usable APK.
                            parsed = Suspends.withContext(Dispatchers.IO, ParseApkStep(app, apk, null, 4), this)
                            if (parsed === suspended) return suspended
                        }
                        // A null ApkInfo sends the file to be discarded and ends in
                        // InvalidApkException. A non-null one leads on to the install session.
                        val apkInfo = parsed as ApkInfo?
                        if (apkInfo == null) {
                            // The file and application slots are cleared because step 3 only
                            // checks the result and then throws.
                            this.scope = coroutineScope
                            apkFile = null
                            application = null
                            state = 3
                            // If discarding finishes without suspending, control falls through to
                            // the throw below, just as a resume in step 3 does.
                            if (Suspends.withContext(Dispatchers.IO, DiscardFileTask(apk, null, 1), this) === suspended) {
                                return suspended
                            }
                        } else {
                            // For a direct entry, the manager's record is updated from the parsed
                            // info before the session opens.
                            if (entry.isDirect()) {
                                installerManager.updateEntry(entry, apkInfo)
                            }
                            val packageName = apkInfo.packageName
                            val length = apk.length()
                            // Mode 1 is PackageInstaller.SessionParams.MODE_FULL_INSTALL. The
                            // package name and the file's length in bytes are set on the params.
                            val params = PackageInstaller.SessionParams(1)
                            params.setAppPackageName(packageName)
                            params.setSize(length)
                            // Extra session settings are applied only on API level 31 and later.
                            if (Build.VERSION.SDK_INT >= 31) {
                                Api31Impl.applySessionParams(params)
                            }
                            // The session id is stored on the manager before writing starts, so it
                            // is set even if the write then suspends or fails.
                            val sessionId = app.packageManager.packageInstaller.createSession(params)
                            installerManager.sessionId = sessionId
                            // The slots are cleared before writing because step 4 needs only the
                            // entry and the manager, which come from the fixed fields.
                            this.scope = coroutineScope
                            apkFile = null
                            application = null
                            state = 4
                            // WriteSessionTask runs on Dispatchers.IO with the application, the
                            // file and the new session id.
                            val written = Suspends.withContext(Dispatchers.IO, WriteSessionTask(app, apk, sessionId, null), this)
                            if (written === suspended) return suspended
                            // ProgressInstalling is reported on both paths: when the write
                            // finishes without suspending, and on resume in state 4.
                            installerManager.updateProgress(entry, ProgressInstalling.INSTANCE)
                            return done
                        }
                    } else if (step == 4) {
                        // Step 4: the write completed after suspending. A failure from it is
                        // rethrown here, inside the try, so the handlers below see it.
                        Suspends.throwOnFailure(result)
                        installerManager.updateProgress(entry, ProgressInstalling.INSTANCE)
                        return done
                    } else {
                        // Step 3: the discard has finished. Its failure, if any, is rethrown;
                        // otherwise control reaches the throw for an unparsable file.
                        Suspends.throwOnFailure(result)
                    }
                    // The downloaded file could not be parsed as an APK
                    throw if (entry.isDirect())
                        // Direct entries get the constructor that takes a message; other entries
                        // get the one that takes a byte.
                        InvalidApkException("\u041f\u043e \u0441\u0441\u044b\u043b\u043a\u0435 \u043d\u0435 \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0430 Android: \u0444\u0430\u0439\u043b \u043d\u0435 \u043e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u0442\u0441\u044f \u043a\u0430\u043a APK.")
                    else
                        InvalidApkException(0.toByte())
                } catch (ex: CancellationException) {
                    // Cancellation is rethrown as is, so the coroutine stops instead of the error
                    // being recorded.
                    throw ex
                } catch (ex: UnauthorizedException) {
                    // The manager handles this case, and the run then ends normally with Unit.
                    installerManager.handleUnauthorized()
                    return done
                } catch (ex: SourceUnavailableException) {
                    // The source is marked UNAVAILABLE whether or not the scope is still active.
                    installerManager.setStatus(SourceStatus.UNAVAILABLE)
                    // An error is recorded only while the scope is active.
                    if (coroutineScope?.isActive != false) {
                        // The map in errorsFlow is replaced, not changed in place. An empty map
                        // becomes a one-entry singleton; otherwise a LinkedHashMap copy keeps the
                        // earlier keys in order, and put overwrites any older message for the same
                        // key. For example, from {a=x}, key b gives {a=x, b=message}, while key a
                        // gives {a=message}.
                        val value = errorsFlow.value as Map<String?, String?>
                        val key = entry.key()
                        val message = ex.userMessage
                        val map: Map<String?, String?>
                        if (value.isEmpty()) {
                            map = Collections.singletonMap(key, message)
                        } else {
                            val copy = LinkedHashMap<String?, String?>(value)
                            copy.put(key, message)
                            map = copy
                        }
                        errorsFlow.value = map
                        // refreshErrors runs only after the new map is in place.
                        installerManager.refreshErrors()
                    }
                    return done
                } catch (ex: InstallException) {
                    // A null scope counts as active, because null != false is true; only a scope
                    // whose isActive is false skips recording. The map update matches the one
                    // above, with the exception's userMessage as the text.
                    if (coroutineScope?.isActive != false) {
                        val value = errorsFlow.value as Map<String?, String?>
                        val key = entry.key()
                        val message = ex.userMessage
                        val map: Map<String?, String?>
                        if (value.isEmpty()) {
                            map = Collections.singletonMap(key, message)
                        } else {
                            val copy = LinkedHashMap<String?, String?>(value)
                            copy.put(key, message)
                            map = copy
                        }
                        errorsFlow.value = map
                        installerManager.refreshErrors()
                    }
                    return done
                } catch (ex: IOException) {
                    // An IOException thrown anywhere in the try is recorded under the entry's key
                    // with one fixed message instead of the exception's own text.
                    if (coroutineScope?.isActive != false) {
                        val value = errorsFlow.value as Map<String?, String?>
                        val key = entry.key()
                        val map: Map<String?, String?>
                        if (value.isEmpty()) {
                            map = Collections.singletonMap(
                                key,
                                "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043f\u043e\u0434\u0433\u043e\u0442\u043e\u0432\u0438\u0442\u044c \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043a\u0443. \u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 \u0441\u0432\u043e\u0431\u043e\u0434\u043d\u043e\u0435 \u043c\u0435\u0441\u0442\u043e."
                            )
                        } else {
                            val copy = LinkedHashMap<String?, String?>(value)
                            copy.put(
                                key,
                                "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043f\u043e\u0434\u0433\u043e\u0442\u043e\u0432\u0438\u0442\u044c \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043a\u0443. \u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 \u0441\u0432\u043e\u0431\u043e\u0434\u043d\u043e\u0435 \u043c\u0435\u0441\u0442\u043e."
                            )
                            map = copy
                        }
                        errorsFlow.value = map
                        installerManager.refreshErrors()
                    }
                    // Every handled error ends the run with Unit, so the caller sees completion
                    // rather than failure.
                    return done
                }
            }

            1 -> {
                // Declared var because a resume replaces it with the copy saved in a slot.
                var mutatorMutex = payload as MutatorMutex
                lateinit var lock: SimpleMutex
                lateinit var mutator: Mutator
                lateinit var block: Function1<Any?, Any?>
                // outcome and failure carry the block's result to the release code. resumed marks
                // a resume in state 2, where the block must not be invoked again.
                var outcome: Any? = null
                var failure: Throwable? = null
                var resumed = false
                when (state.toInt()) {
                    0 -> {
                        Suspends.throwOnFailure(result)
                        // The scope's context must contain a Job element; the !! fails otherwise.
                        val job = (installer as CoroutineScope).coroutineContext[Job]!! as Job
                        // The new Mutator carries Default priority and the scope's Job, and it is
                        // passed to mutatorMutex.a before locking.
                        mutator = Mutator(MutatePriority.Default, job)
                        mutatorMutex.a(mutator)
                        lock = mutatorMutex.b
                        block = context as Function1<Any?, Any?>
                        // Mutator, lock, block and mutex are saved in the slots before lock is
                        // called, so state 1 can restore them if lock suspends.
                        installer = mutator
                        apkFile = lock
                        scope = block
                        application = mutatorMutex
                        state = 1
                        // If lock does not suspend, execution falls through with the lock held and
                        // goes straight to running the block.
                        if (lock.lock(this) === suspended) return suspended
                    }

                    1 -> {
                        // State 1: the lock was acquired after suspending, and the locals come
                        // back from the slots.
                        mutatorMutex = application as MutatorMutex
                        block = scope as Function1<Any?, Any?>
                        lock = apkFile as SimpleMutex
                        mutator = installer as Mutator
                        Suspends.throwOnFailure(result)
                    }

                    2 -> {
                        // State 2: the block finished after suspending. The mutex was saved in
                        // scope, not application, when the block was started.
                        mutatorMutex = scope as MutatorMutex
                        lock = apkFile as SimpleMutex
                        mutator = installer as Mutator
                        // A failed result is captured rather than thrown, so the release code
                        // below still runs.
                        try {
                            Suspends.throwOnFailure(result)
                            outcome = result
                        } catch (e: Throwable) {
                            failure = e
                        }
                        resumed = true
                    }

                    else -> {
                        Diagnostics.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                if (!resumed) {
                    try {
                        // The slots are rewritten for state 2 before the block runs; block is not
                        // saved because it is never needed after it has been invoked.
                        installer = mutator
                        apkFile = lock
                        scope = mutatorMutex
                        application = null
                        state = 2
                        // The block gets this instance as its continuation, and anything it throws
                        // is captured in failure.
                        outcome = block.invoke(this)
                        if (outcome === suspended) return suspended
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                val pending = failure
                // On failure, the mutator is removed and the failure is rethrown. The catch then
                // unlocks and rethrows, so the lock is released before the exception leaves.
                if (pending != null) {
                    try {
                        val current = mutatorMutex.a
                        // The compare-and-set is retried only while the slot still holds this
                        // mutator. If another mutator has taken the slot, it is left in place.
                        while (!current.compareAndSet(mutator, null) && current.get() === mutator) {
                        }
                        throw pending
                    } catch (e: Throwable) {
                        lock.unlock(null)
                        throw e
                    }
                }
                try {
                    // Success path: this mutator is removed the same way as above, and the lock is
                    // released even if removal throws.
                    val current = mutatorMutex.a
                    do {
                        if (current.compareAndSet(mutator, null)) {
                            break
                        }
                    } while (current.get() === mutator)
                } catch (e: Throwable) {
                    lock.unlock(null)
                    throw e
                }
                // The block's value is returned only after the lock has been released.
                lock.unlock(null)
                return outcome
            }

            else -> {
                // Same shape as body 1, except that state 0 installs the mutator itself with
                // compare-and-set and cancels any mutator it replaces.
                var mutatorMutex = payload as JobMutatorMutex
                lateinit var lock: SimpleMutex
                lateinit var mutator: JobMutator
                lateinit var block: Function1<Any?, Any?>
                var outcome: Any? = null
                var failure: Throwable? = null
                var resumed = false
                when (state.toInt()) {
                    0 -> {
                        Suspends.throwOnFailure(result)
                        val job = (installer as CoroutineScope).coroutineContext[Job]!! as Job
                        // The JobMutator is built from the scope's Job, which must be present for
                        // the !! to pass.
                        mutator = JobMutator(job)
                        val current = mutatorMutex.a
                        // The outer loop rereads the current mutator whenever the inner
                        // compare-and-set loop sees the slot change.
                        acquire@ while (true) {
                            val previous = current.get() as JobMutator?
                            if (previous != null) {
                                val priority = MutatePriority.Default
                                if (priority.compareTo(priority) < 0) {
                                    throw CancellationException("Current mutation had a higher priority")
                                }
                            }
                            do {
                                // Installing succeeds only if the slot still holds previous. The
                                // inner loop retries while that holds and leaves to reread the
                                // slot once it does not.
                                if (current.compareAndSet(previous, mutator)) {
                                    if (previous != null) {
                                        // Any replaced mutator has cancel called on its a before
                                        // this body takes the lock.
                                        previous.a.cancel(CancellationException("Mutation interrupted"))
                                    }
                                    // The slots are filled the same way as in body 1 before lock
                                    // is called.
                                    lock = mutatorMutex.b
                                    block = context as Function1<Any?, Any?>
                                    installer = mutator
                                    apkFile = lock
                                    scope = block
                                    application = mutatorMutex
                                    state = 1
                                    // If lock returns without suspending, the labelled break
                                    // leaves both loops and the block runs below.
                                    if (lock.lock(this) !== suspended) {
                                        break@acquire
                                    }
                                    return suspended
                                }
                            } while (current.get() === previous)
                        }
                    }

                    1 -> {
                        // State 1: resumed after lock suspended, with the locals restored from the
                        // slots.
                        mutatorMutex = application as JobMutatorMutex
                        block = scope as Function1<Any?, Any?>
                        lock = apkFile as SimpleMutex
                        mutator = installer as JobMutator
                        Suspends.throwOnFailure(result)
                    }

                    2 -> {
                        // State 2: the block finished after suspending, and its result or failure
                        // is captured for the release code.
                        mutatorMutex = scope as JobMutatorMutex
                        lock = apkFile as SimpleMutex
                        mutator = installer as JobMutator
                        try {
                            Suspends.throwOnFailure(result)
                            outcome = result
                        } catch (e: Throwable) {
                            failure = e
                        }
                        resumed = true
                    }

                    else -> {
                        Diagnostics.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // From here on the code matches body 1. The block runs unless this is a state-2
                // resume, and then the mutator is removed and the lock is released on both the
                // success and failure paths.
                if (!resumed) {
                    try {
                        installer = mutator
                        apkFile = lock
                        scope = mutatorMutex
                        application = null
                        state = 2
                        outcome = block.invoke(this)
                        if (outcome === suspended) return suspended
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                val pending = failure
                if (pending != null) {
                    try {
                        val current = mutatorMutex.a
                        // Stops once this mutator has been cleared, or once a newer mutator has
                        // replaced it.
                        while (!current.compareAndSet(mutator, null) && current.get() === mutator) {
                        }
                        throw pending
                    } catch (e: Throwable) {
                        lock.unlock(null)
                        throw e
                    }
                }
                try {
                    val current = mutatorMutex.a
                    do {
                        if (current.compareAndSet(mutator, null)) {
                            break
                        }
                    } while (current.get() === mutator)
                } catch (e: Throwable) {
                    lock.unlock(null)
                    throw e
                }
                lock.unlock(null)
                return outcome
            }
        }
    }
}
