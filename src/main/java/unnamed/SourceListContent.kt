/*
 * Builds the main list's rows when it is invoked with a LazyScope, always adding the header first
 * and then, in a fixed order, the rows whose flags or lists call for them. All rows after the
 * header go through row(), so each is keyed by its string and wrapped in a focus target taken from
 * scope.state for that key. A FocusCallback that carries onRun and the key is attached as well.
 * The class only reads the values given to its constructor, and each press is handed to one of the
 * callbacks passed in.
 */
@file:Suppress("UNUSED_PARAMETER")

package unnamed

/**
 * The rows of the main list (LazyColumn content): the header buttons, the account row, the
 * self-update and update-all rows, the line of downloads, the groups of programs and the empty
 * state. Each row has its anchor key; a row that gains focus makes its key the anchor.
 */
class SourceListContent(
    @JvmField val showEmpty: Boolean, @JvmField val showSelfUpdate: Boolean, @JvmField val installedApp: AppEntry?,
    @JvmField val showUpdateAll: Boolean, @JvmField val lineApps: List<*>, @JvmField val groups: List<*>, @JvmField val isEmpty: Boolean,
    @JvmField val compact: Boolean, @JvmField val onRemoveFromHistory: Action0, @JvmField val requestLoading: Boolean,
    @JvmField val onUpdateSource: Action0, @JvmField val catalogBusy: Boolean, @JvmField val onSelfUpdate: Action0,
    @JvmField val onUpdateAll: Action0, @JvmField val keyboardMode: Boolean, @JvmField val selected: String,
    @JvmField val keys: ActionButtonSet, @JvmField val onRun: Action1, @JvmField val onLocalInstall: Action0,
    @JvmField val onAddSource: Action1, @JvmField val iconCache: IconCache, @JvmField val extras: Map<*, *>,
    @JvmField val onUpdateApp: Action0, @JvmField val updatable: List<*>, @JvmField val showLineHead: Boolean,
    @JvmField val onOpenApp: Action0, @JvmField val activeJob: DownloadState?, @JvmField val onCheckAvailableUpdates: Action1,
    @JvmField val onPrimaryAction: Action1, @JvmField val canSelfUpdate: Boolean,
) : Action1 {
    /**
     * The receiver must be a LazyScope, or the cast throws. Rows are added in the order of the
     * code below.
     */
    override fun invoke(receiver: Any?): Any? {
        val scope = receiver as LazyScope
        // The composable group key is key.hashCode() and the focus requester comes from
        // scope.state for the same key, so each row key should be unique within the list. The body
        // gets the focus modifier and only takes focus if it applies it.
        fun row(key: String, body: (Composer, Modifier) -> Unit) = scope.item(key, ComposeContent(key.hashCode(), true, object : BiCallback {
            override fun invoke(composer: Any?, changed: Any?): Any? {
                val modifier = FocusModifiers.onFocusChanged(
                    CommonModifiers.focusTarget(Modifier.EMPTY, scope.state.requesterFor(key)), FocusCallback(onRun, key, 16),
                )
                body(composer as Composer, modifier)
                return Unit
            }
        }))
        // Wraps a lambda as an Action0 so that each row's handler captures its own app or request.
        fun action(block: () -> Unit) = object : Action0 {
            override fun invoke(): Any? = block()
        }
        // Every card row shares the neutral colour, 10f padding and ActionButtonContent with the
        // compact flag.
        fun card(composer: Composer, modifier: Modifier, onClick: Action0, text: String) = Widgets.card(
            onClick, modifier, Palette.neutral, 10f, ComposeContent(0, false, ActionButtonContent(text, compact, 0)), composer, 0, 0,
        )

        scope.item("header", ComposeContent(0, true, object : BiCallback {
            override fun invoke(composer: Any?, changed: Any?): Any? {
                // The header is added directly rather than through row(), so it has no focus
                // target or FocusCallback from this class. The update-source button is given
                // !catalogBusy next to onUpdateSource.
                SourcesScreenKt.ActionButtons(isEmpty, onUpdateApp, !catalogBusy, onUpdateSource, onOpenApp, compact, keyboardMode, selected, keys, onRun, composer as Composer)
                // The info line gets its login text only while requestLoading is true, and null
                // otherwise.
                SourcesScreenKt.InfoText(if (requestLoading) "Вход в аккаунт…" else null, true, compact, composer, 0)
                return Unit
            }
        }))
        // The code-login card uses the key "catalog". Section rows are prefixed "section:", so the
        // group with id "catalog" does not collide with it.
        if (showEmpty) row("catalog") { c, m -> card(c, m, onLocalInstall, "Войти в аккаунт по коду") }
        // Both the flag and a non-null installedApp are needed, since the card text reads
        // installedApp.versionName.
        if (showSelfUpdate && installedApp != null) {
            row("self-update") { c, m ->
                card(c, m, onSelfUpdate, "Обновить AlsaNex до версии " + installedApp.versionName)
                if (!canSelfUpdate) SourcesScreenKt.InfoText("Разрешите AlsaNex устанавливать программы.", false, compact, c, 0)
            }
        }
        // The count comes from updatable, so with three updatable ids the card reads "(3)".
        if (showUpdateAll) row("update-all") { c, m -> card(c, m, onUpdateAll, "Обновить все (" + updatable.size + ")") }
        if (lineApps.isNotEmpty()) {
            // The title ignores the modifier, so this row gets no focus target or focus callback.
            row("line-head") { c, _ -> SourcesScreenKt.title("Загрузки · " + lineApps.size, true, false, compact, false, c, 0, 16) }
        }
        // Line rows are prefixed "line:", while group program rows use the bare id at the row
        // below, so the same program can appear in both places without sharing a key.
        for (app in lineApps.map { it as AppEntry }) {
            row("line:" + app.id()) { c, m ->
                SourcesScreenKt.DownloadStatus(app, activeJob, iconCache, compact, m, action { onAddSource.invoke(app) }, c, 0)
            }
        }
        for (group in groups.map { it as SourceGroup }) {
            // The section title is told whether this group is the account catalog (id "catalog")
            // and whether it has no items. Like the line head, it drops the focus modifier.
            row("section:" + group.id) { c, _ -> SourcesScreenKt.SectionTitle(group, group.id == "catalog", group.items.isEmpty(), compact, c, 0) }
            for (request in group.items) {
                // Each program row passes the active job's app id, or null when activeJob is null,
                // so SourceItem can compare it with its own.
                row(request.app.id()) { c, m ->
                    SourcesScreenKt.SourceItem(request, activeJob?.app?.id(), iconCache, compact, m, action { onPrimaryAction.invoke(request) }, c, 0)
                }
            }
        }
        if (isEmpty) {
            // Only the card receives the focus modifier, and the text above it does not.
            row("add-first") { c, m ->
                Widgets.text("Здесь появятся программы из ваших ссылок.", Typography.ofSize(16), ColorScheme.secondaryText, null, null, c, 0, 0)
                card(c, m, onUpdateApp, "Добавить первую ссылку")
            }
        }
        return Unit
    }
}
