/*
 * Draws the app's whole interface through a composer passed in by hand. ContentLambda gives the
 * activity and composer to AppScreens.root, which shows the terms until they are accepted and then
 * draws one screen chosen by a remembered name. Each screen reads the view model's state flows
 * through state and turns presses into view-model calls, either directly or through numbered
 * ActionHandlers. Every screen change is a write to the one shared screen cell, and the view
 * model's events and pairing state decide when the add screen closes itself.
 */
@file:Suppress("UNUSED_PARAMETER")

package unnamed

import android.view.KeyEvent
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ru.alsanex.app.MainActivity

/** Composable lambdas merged under a kind byte; kind 14 is the app's content in MainActivity. */
class ContentLambda(@JvmField val owner: Any?, @JvmField val kind: Byte) : kotlin.Function2<Any?, Any?, Any?> {
    /**
     * Both kind and changed are ignored: whatever kind was given, owner is cast to MainActivity
     * and composer to Composer, so any other owner type fails with a ClassCastException.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        AppScreens.root(owner as MainActivity, composer as Composer)
        return Unit
    }

    /** The segment test of a text range search: a segment counts when it meets the area. */
    fun test(segment: android.graphics.RectF, area: android.graphics.RectF): Boolean = android.graphics.RectF.intersects(segment, area)
}

/**
 * The app's screens: the terms until they are accepted (for this start of the app), then the
 * main list and the screens its buttons open: adding a link (typed, or sent from a phone), the
 * account code, my links and about.
 */
object AppScreens {
    /**
     * Wraps a Kotlin lambda as the no-argument ContentLambda2 the widgets take; invoke returns
     * what block returns, here always Unit.
     */
    private fun action(block: () -> Unit) = object : ContentLambda2 {
        override fun invoke(): Any? = block()
    }

    /**
     * The one-argument counterpart: the widget's value reaches block unchanged.
     */
    private fun callback(block: (Any?) -> Unit) = object : Callback {
        override fun invoke(value: Any?): Any? = block(value)
    }

    /**
     * Reuses the composer's remembered value only when it already is a StateCell; anything else is
     * replaced by a new cell holding initial, which is stored back for later passes.
     */
    private fun remember(composer: Composer, initial: Any?): StateCell {
        val remembered = composer.rememberedValue()
        return remembered as? StateCell ?: StateCell(initial).also { composer.updateRememberedValue(it) }
    }

    /**
     * The cast to T is unchecked, so a flow of the wrong type fails only where the value is used.
     */
    private fun <T> state(flow: StateFlow<T>, composer: Composer): T {
        @Suppress("UNCHECKED_CAST")
        return Flows.collectAsState(flow, composer) as T
    }

    /**
     * The handler names the view-model method "action" plus kind, so kind 4 gives "action4";
     * screens invoke it with their action's argument.
     */
    private fun handler(vm: AppSourceManager, kind: Int) = ActionHandler(1, vm, AppSourceManager::class.java, "action$kind", "", 0, kind.toByte())

    private fun text(value: String, size: Int, color: Long, composer: Composer) =
        Widgets.text(value, Typography.ofSize(size), color, null, null, composer, 0, 0)

    private fun button(label: String, composer: Composer, onClick: () -> Unit) =
        UiComponents.ActionButton(label, action(onClick), false, false, null, true, composer, 0, 0)

    @JvmStatic
    fun root(activity: MainActivity, composer: Composer) {
        composer.startReplaceGroup(1)
        // A new cell starts false, so the terms show again for each new remembered cell; accepting
        // sets it true and declining finishes the activity.
        val accepted = remember(composer, false)
        if (accepted.value != true) {
            DisclaimerScreen.DisclaimerContent(action { accepted.value = true }, action { activity.finish() }, composer, 0)
            // The group is ended on both paths so every startReplaceGroup has its end.
            composer.end(false)
            return
        }
        composer.end(false)
        val vm = activity.getViewModel()
        val screen = remember(composer, "main")
        // Leaving the add screen also stops pairing, so its polling job is cancelled rather than
        // left running behind the main screen.
        val back = action { if (screen.value == "add") vm.stopPairing(); screen.value = "main" }
        // Back is handled here only off the main screen; on main it is left to the system.
        UiHelpers.backHandler(screen.value != "main", back, composer, 0, 0)
        // On the code screen the remote's digit keys type the code.
        val keys = Tasks.onKeyEvent(Modifier.EMPTY, object : Action1 {
            override fun invoke(event: Any?): Any? {
                val key = (event as KeyEvent).keyCode
                // Returning false lets other keys, and digits on other screens, pass on. Key codes
                // 0 to 9 are consecutive, so KEYCODE_7 minus KEYCODE_0 gives the digit 7.
                if (screen.value != "login" || key !in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) return false
                handler(vm, 4).invoke(key - KeyEvent.KEYCODE_0)
                return true
            }
        })
        // The inner group is keyed by the hash of the screen name, so switching screens starts a
        // different group.
        Widgets.column(keys, composer) { c ->
            c.startReplaceGroup(screen.value.hashCode())
            when (screen.value) {
                "add" -> addLink(vm, screen, c)
                "login" -> login(vm, screen, c)
                "links" -> links(vm, c)
                "about" -> about(vm, screen, c)
                else -> main(vm, screen, c)
            }
            c.end(false)
        }
    }

    private fun main(vm: AppSourceManager, screen: StateCell, composer: Composer) {
        val rows = state(vm.rowsFlow, composer)
        val own = state(vm.selfUpdateFlow, composer)
        val active = state(vm.activeDownload, composer)
        val queue = state(vm.queueFlow, composer)
        val errors = state(vm.errorsFlow, composer)
        val loading = state(vm.loadingFlow, composer)
        // Logged out is a null token; it is passed to the renderer as token == null.
        val token = state(vm.tokenFlow, composer)
        val busy = state(vm.busyFlow, composer)
        val event = state(vm.eventFlow, composer)
        state(vm.catalogFlow, composer)
        val anchor = remember(composer, null)
        val listState = composer.rememberedValue().let {
            it as? SourceListState ?: SourceListState().also { made -> composer.updateRememberedValue(made) }
        }
        if (event is Message) SourcesScreenKt.InfoText(event.text, false, Widgets.isCompactWidth(composer), composer, 0)
        // The clear-line action dismits each waiting entry; queueFlow holds only entries after the
        // active one, so the active download keeps going.
        ContentRenderer(
            rows, own, active, queue, errors, loading, token == null, busy, vm.isReady(), vm.iconCache,
            callback { handler(vm, 5).invoke(it) },
            callback { handler(vm, 6).invoke(it) },
            action { screen.value = "add" },
            callback { screen.value = it as String },
            action { screen.value = "about" },
            action { vm.updateAll() },
            action { screen.value = "links" },
            action { own?.let { vm.addApps(listOf(it)) } },
            action { screen.value = "login" },
            action { vm.queueFlow.value.forEach { vm.dismissApp(it) } },
            action { screen.value = "links" },
            listState, anchor.value as String?, callback { anchor.value = it }, 0,
        ).invoke(composer, 0)
    }

    private fun addLink(vm: AppSourceManager, screen: StateCell, composer: Composer) {
        val link = remember(composer, "")
        val pending = state(vm.pendingFlow, composer)
        val pairing = state(vm.pairingFlow, composer)
        val status = state(vm.statusFlow, composer)
        val event = state(vm.eventFlow, composer)
        // The effect is keyed on pending, so it runs again each time the phone sends a new link.
        LayoutEffects.launchedEffect(pending, null, IconLoadLambda(pending, vm, link, null, 0), composer)
        // composer.changed lets one SelectAction close the screen only once; the source check
        // makes both a newly added link and an already known one return to main.
        if (event is SelectAction && vm.getSources().contains(event.entry) && composer.changed(event)) {
            vm.setEvent(null)
            vm.stopPairing()
            screen.value = "main"
        }
        text("Добавить ссылку", 26, ColorScheme.primaryText, composer)
        text("Ссылка на APK или на список программ", 15, ColorScheme.secondaryText, composer)
        // Editing the link clears the status, so an old error disappears as soon as the user
        // types.
        Widgets.textField(link.value as String, callback { link.value = it; vm.clearStatus() }, "Ссылка", Modifier.EMPTY, composer)
        button("Добавить", composer) { handler(vm, 1).invoke(link.value as String) }
        status?.error?.let { text(it, 15, ColorScheme.errorText, composer) }
        // The panel has four states: closed shows the send button, a session shows its page
        // address and code, an error shows the error, and anything else means the code is still
        // being fetched.
        if (pairing == null) {
            button("Отправить с телефона", composer) { vm.startPairing() }
        } else {
            val session = pairing.session
            when {
                session != null -> {
                    text("Откройте на телефоне: " + session.pageUrl, 16, ColorScheme.primaryText, composer)
                    text("Код: " + session.code, 22, ColorScheme.highlightText, composer)
                }
                pairing.error != null -> text(pairing.error, 15, ColorScheme.errorText, composer)
                else -> text("Получаем код для телефона…", 15, ColorScheme.secondaryText, composer)
            }
        }
        button("Назад", composer) { vm.stopPairing(); screen.value = "main" }
    }

    private fun login(vm: AppSourceManager, screen: StateCell, composer: Composer) {
        val code = state(vm.messageFlow, composer)
        val error = state(vm.sessionFlow, composer)
        val token = state(vm.tokenFlow, composer)
        val loading = state(vm.loadingFlow, composer)
        // The changed check means a token that appears while this screen is open sends the user
        // back to main once.
        if (token != null && composer.changed(token)) screen.value = "main"
        text("Вход в аккаунт", 26, ColorScheme.primaryText, composer)
        text("Введите шестизначный код с пульта", 15, ColorScheme.secondaryText, composer)
        // Unfilled places show as dots: "12" is drawn as "12····".
        text("Код: " + code.padEnd(6, '·'), 22, ColorScheme.primaryText, composer)
        if (loading) text("Проверяем код…", 15, ColorScheme.secondaryText, composer)
        error?.let { text(it, 15, ColorScheme.errorText, composer) }
        // Each button passes its digit through the same handler as the remote's number keys, with
        // 0 placed last.
        for (digit in listOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 0)) button(digit.toString(), composer) { handler(vm, 4).invoke(digit) }
        // dropLast on an empty code leaves it empty.
        button("Стереть", composer) { vm.setMessage(vm.getMessage().dropLast(1)) }
    }

    private fun links(vm: AppSourceManager, composer: Composer) {
        val sources = state(vm.sourcesFlow, composer)
        val event = state(vm.eventFlow, composer)
        state(vm.rowsFlow, composer)
        text("Мои ссылки", 26, ColorScheme.primaryText, composer)
        if (sources.isEmpty()) text("Ссылок пока нет.", 16, ColorScheme.secondaryText, composer)
        for (source in sources) {
            // A movable group keyed by source id keeps each source's remembered state with it when
            // the list changes order.
            composer.startMovableGroup(2, source.id)
            val label = handler(vm, 2).invoke(source) as String
            button(label, composer) { handler(vm, 3).invoke(source) }
            // The delete button shows only under the source named by the latest SelectAction.
            if (event is SelectAction && event.entry == source) button("Удалить ссылку", composer) { handler(vm, 8).invoke(source) }
            composer.end(false)
        }
    }

    private fun about(vm: AppSourceManager, screen: StateCell, composer: Composer) {
        val token = state(vm.tokenFlow, composer)
        text("О программе", 26, ColorScheme.primaryText, composer)
        text("AlsaNex 1.2.4", 18, ColorScheme.primaryText, composer)
        text("Устанавливает программы по ссылкам и из аккаунта.", 15, ColorScheme.secondaryText, composer)
        if (token != null) {
            text("Вход в аккаунт выполнен.", 15, ColorScheme.secondaryText, composer)
            // Logout runs in the view model's scope rather than the composition, so leaving this
            // screen does not cancel it.
            button("Выйти из аккаунта", composer) { vm.scope.launch { vm.logout() } }
        } else {
            button("Войти в аккаунт", composer) { screen.value = "login" }
        }
    }
}
