@file:Suppress("UNUSED_PARAMETER")

package unnamed

/** The app's small composables: texts, cards, check boxes, buttons, fields and the lazy column. */
object Widgets {
    /** One line of text. */
    @JvmStatic
    fun text(text: String, style: Any?, color: Long, modifier: Modifier?, maxLines: Any?, composer: Composer, changed: Int, default: Int) {
        composer.startReusableNode()
        composer.createNode()
        Updater.set(LayoutKeys.setModifier, composer, (modifier ?: Modifier.EMPTY).then(Modifier.of("text", style, color)))
        composer.currentNode().text = text
        composer.end(true)
    }

    /** A card that can be focused and pressed; content is what it shows. */
    @JvmStatic
    fun card(onClick: Action0, modifier: Modifier, color: Long, padding: Float, content: ComposeContent, composer: Composer, changed: Int, default: Int) {
        composer.startReusableNode()
        composer.createNode()
        Updater.set(LayoutKeys.setModifier, composer, modifier.then(Modifier.of("card", color, padding)).then(Clickable(onClick)))
        content.invoke(composer, 0)
        composer.end(true)
    }

    /** A field of text; typing gives its new value to onValueChange. */
    @JvmStatic
    fun textField(value: String, onValueChange: Action1, label: String, modifier: Modifier, composer: Composer) {
        text(label, Typography.ofSize(15), ColorScheme.secondaryText, null, null, composer, 0, 0)
        composer.startReusableNode()
        composer.createNode()
        Updater.set(LayoutKeys.setModifier, composer, modifier.then(TextInput(value, onValueChange)))
        composer.end(true)
    }

    /** A column of children. */
    @JvmStatic
    fun column(modifier: Modifier, composer: Composer, content: (Composer) -> Unit) {
        composer.startReusableNode()
        composer.createNode()
        Updater.set(LayoutKeys.setModifier, composer, modifier)
        content(composer)
        composer.end(true)
    }

    /** Screens narrower than 600 dp get the compact layout. */
    @JvmStatic
    fun isCompactWidth(composer: Composer): Boolean = (composer.consume(Locals.widthDp) as Int) < 600

    /** The ids of the shown programs that have an update, less the active download and the line. */
    @JvmStatic
    fun updatableIds(activeId: String?, items: List<*>, line: List<*>): ArrayList<String> {
        val inLine = line.map { (it as AppEntry).id() }.toSet() + listOfNotNull(activeId)
        return items.map { it as InstallRequest }
            .filter { it.status is UpdateStatus && it.app.id() !in inLine }
            .mapTo(ArrayList()) { it.app.id() }
    }

    /** The entry after id in the old order that is still shown, else the one before it; null if none. */
    @JvmStatic
    fun nearestRemaining(id: String, current: List<*>, old: List<*>): String? {
        val at = old.indexOf(id)
        if (at < 0) return null
        return (old.drop(at + 1) + old.take(at).reversed()).firstOrNull { it in current } as String?
    }
}

/** The terms screen's composables. */
object UiComponents {
    @JvmStatic
    fun isCompact(composer: Composer): Boolean = Widgets.isCompactWidth(composer)

    @JvmStatic
    fun StyledText(text: String, size: Long, color: Long, weight: Any?, modifier: Modifier?, composer: Composer, changed: Int, default: Int) =
        Widgets.text(text, TextStyle(size.toInt(), weight as? Int ?: 400), if (color == 0L) TextColors.body else color, modifier, null, composer, changed, default)

    /** A check box with its label; pressing it runs onToggle. */
    @JvmStatic
    fun CheckboxRow(checked: Boolean, onToggle: ContentLambda2, label: String, description: Any?, modifier: Modifier, composer: Composer, changed: Int, default: Int) {
        composer.startReusableNode()
        composer.createNode()
        Updater.set(LayoutKeys.setModifier, composer, modifier.then(Toggleable(checked, onToggle)))
        Widgets.text(label, Typography.ofSize(16), TextColors.body, null, null, composer, 0, 0)
        composer.end(true)
    }

    /** A button with a word; primary ones are filled, and focus can be asked for through focus. */
    @JvmStatic
    fun ActionButton(text: String, onClick: ContentLambda2, compact: Boolean, primary: Boolean, focus: FocusTarget?, enabled: Boolean, composer: Composer, changed: Int, default: Int) {
        var modifier = Modifier.of("button", primary, enabled)
        if (focus != null) modifier = CommonModifiers.focusTarget(modifier, focus)
        composer.startReplaceGroup(text.hashCode())
        Widgets.card(onClick, modifier, if (primary && enabled) ColorScheme.accent else Palette.neutral, 12f,
            ComposeContent(0, false, ActionButtonContent(text, compact, 0)), composer, 0, 0)
        composer.end(false)
    }

    /** A surface for content. */
    @JvmStatic
    fun CardSurface(content: ContentLambda2, modifier: Modifier, color: Long, elevation: Float, colors: ComposeContent?, composer: Composer, changed: Int, type: Int) {
        composer.startRestartGroup(-1)
        Widgets.column(modifier.then(Modifier.of("surface", color)), composer) { colors?.invoke(it, 0) }
        composer.endRestartGroup()?.updateScope = CardSurfaceRestarter(content, modifier, color, elevation, colors, changed, type)
    }
}

/** Compose foundation under the app's name for it: scrolling and the lazy column. */
object ContentRenderer2 {
    /** A removed LongSparseArray entry. */
    @JvmField val deleted = Any()

    @JvmStatic fun rememberScroll(composer: Composer): ScrollPosition {
        val remembered = composer.rememberedValue()
        return remembered as? ScrollPosition ?: ScrollPosition(StateCell(0), StateCell(0)).also { composer.updateRememberedValue(it) }
    }

    @JvmStatic fun defaultLayout() = LayoutSpec()

    /** A text with links: its spans rendered through TextSpanLayout. */
    @JvmStatic
    fun render(scope: nh0, text: Key, enabled: Boolean, params: Map<*, *>, theme: Theme, callbacks: Callbacks, host: Callback,
               composer: Composer, changed: Int, mask: Int) {
        Widgets.text(text.text, Typography.ofSize(16), TextColors.body, null, null, composer, 0, 0)
        TextSpanLayout(text).RenderSpans(composer, 0)
    }

    @JvmStatic fun verticalScroll(modifier: Modifier, state: Any): Modifier = modifier.then(Modifier.of("verticalScroll", state))

    /** LazyColumn: content adds the items, each composed in a group of its key. */
    @JvmStatic
    fun lazyColumn(stateBits: Int, flags: Int, a: Any?, arrangement: Any?, b: Any?, c: Any?, content: Action1, composer: Composer,
                   state: SourceListState, modifier: Modifier, padding: ContentPadding, reverse: Boolean) {
        Widgets.column(modifier.then(Modifier.of("lazyColumn", arrangement, padding)), composer) {
            content.invoke(LazyScope(it, state))
        }
    }
}
