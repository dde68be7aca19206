// Stand-in for Jetpack Compose UI's ComposeView (not served): holds the composition of its content
// and the node tree it emitted. Nothing is drawn; the tree can be read (texts, screen) and acted
// on as a person would: click a text, type into the focused field, press a key.
package unnamed

import android.content.Context
import android.view.KeyEvent
import android.widget.FrameLayout

/** A composable lambda: content(composer, changed). */
class ComposeContent(@JvmField val key: Int, @JvmField val tracked: Boolean, @JvmField val lambda: Any) :
    kotlin.Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        return (lambda as kotlin.Function2<Any?, Any?, Any?>).invoke(composer, changed)
    }
}

class ComposeHostView(context: Context) : FrameLayout(context) {
    private var composition: Composition? = null
    @JvmField var tree: Node = Node(null, 0L)
    private var focusedKey: Long? = null

    /**
     * This stub has an empty body and ignores the parent it is given, whereas a real ComposeView
     * composes its content under the parent composition context set here.
     */
    fun setParentCompositionContext(@Suppress("UNUSED_PARAMETER") parent: Any?) {}

    fun setContent(content: ComposeContent) {
        composition?.dispose()
        val width = (resources.configuration.screenWidthDp.takeIf { it > 0 } ?: 960)
        var locals = LocalMap(emptyMap()).plus(Locals.widthDp, width)
        (context as? UnitComponent)?.let { locals = locals.plus(Locals.backHandlers, it.backCallbacks) }
        composition = Composition(locals) { onTree(it) }.also { it.setContent(content) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        composition?.dispose()
        composition = null
    }

    private fun onTree(node: Node) {
        tree = node
        val nodes = node.all()
        nodes.firstOrNull { n -> n.modifier.find(FocusRequesterElement::class.java)?.requester?.requested == true }?.let {
            it.modifier.find(FocusRequesterElement::class.java)!!.requester.requested = false
            focus(it)
            return
        }
        if (nodes.none { it.key == focusedKey && it.focusable }) nodes.firstOrNull { it.focusable }?.let { focus(it) }
    }

    /** The focused node. */
    fun focused(): Node? = tree.all().firstOrNull { it.key == focusedKey && it.focusable }

    private fun focus(node: Node) {
        val old = focused()
        if (old === node) return
        focusedKey = node.key
        old?.let { handlers(it).forEach { h -> h.onChange.invoke(FocusState(false)) } }
        handlers(node).forEach { it.onChange.invoke(FocusState(true)) }
    }

    private fun handlers(node: Node): List<FocusChangedElement> {
        val found = ArrayList<FocusChangedElement>()
        var current: Node? = node
        while (current != null) {
            current.modifier.elements().filterIsInstance<FocusChangedElement>().forEach { found += it }
            if (current !== node && current.focusable) break
            current = current.parent
        }
        return found
    }

    /** The screen as text: one line a text, the focused control marked with "> ". */
    fun screen(): String {
        val focused = focused()
        val lines = ArrayList<String>()
        fun walk(node: Node, mark: Boolean) {
            val here = mark || node === focused
            node.text?.takeIf { it.isNotBlank() }?.let { lines += (if (here) "> " else "  ") + it }
            node.input?.let { lines += (if (here) "> " else "  ") + "[" + it.value + "]" }
            node.toggle?.let { lines += (if (here) "> " else "  ") + (if (it.checked) "[x]" else "[ ]") }
            node.children.forEach { walk(it, here) }
        }
        walk(tree, false)
        return lines.joinToString("\n")
    }

    fun texts(): List<String> = tree.texts()

    /** Clicks the control that shows text (the first, or the one exactly equal). */
    fun click(text: String): Boolean {
        val nodes = tree.all()
        val node = nodes.firstOrNull { it.text == text } ?: nodes.firstOrNull { it.text?.contains(text) == true } ?: return false
        var target: Node? = node
        while (target != null && !target.focusable) target = target.parent
        target ?: return false
        focus(target)
        return activate(target)
    }

    private fun activate(node: Node): Boolean {
        node.toggle?.let { it.onToggle.invoke(); return true }
        node.click?.let { it.invoke(); return true }
        return false
    }

    /** Types text into the focused field. */
    fun type(text: String): Boolean {
        val input = focused()?.input ?: tree.all().firstNotNullOfOrNull { it.input } ?: return false
        input.onValueChange.invoke(input.value + text)
        return true
    }

    /** Presses a key: the focused node's key handlers first, then focus moves, Enter and Back. */
    fun key(keyCode: Int): Boolean {
        val event = KeyEvent(KeyEvent.ACTION_DOWN, keyCode)
        if ((focused() ?: tree).handleKey(event)) return true
        val focusable = tree.all().filter { it.focusable }
        val index = focusable.indexOf(focused())
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_TAB ->
                focusable.getOrNull(index + 1)?.let { focus(it); return true }
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT ->
                focusable.getOrNull(index - 1)?.let { focus(it); return true }
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> return focused()?.let { activate(it) } ?: false
            KeyEvent.KEYCODE_DEL -> focused()?.input?.let { it.onValueChange.invoke(it.value.dropLast(1)); return true }
            KeyEvent.KEYCODE_BACK -> {
                @Suppress("DEPRECATION")
                (context as? android.app.Activity)?.onBackPressed()
                return true
            }
        }
        val char = event.unicodeChar
        if (char != 0) return type(char.toChar().toString())
        return false
    }

    /**
     * A FrameLayout's inherited dispatch passes a key event to the focused child view and returns
     * false when nothing handles it. Here every non-down event is reported as handled, and a down
     * event goes straight to key().
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        if (event.action == KeyEvent.ACTION_DOWN) key(event.keyCode) else true
}
