// Stand-in for Jetpack Compose UI's layout nodes (not served): what a composition emitted, with
// its text and the handlers of its modifier. Nothing is measured or drawn.
package unnamed

import android.view.KeyEvent

class Node(@JvmField val parent: Node?, @JvmField val key: Long) {
    @JvmField val children = ArrayList<Node>()
    @JvmField var modifier: Modifier = Modifier.EMPTY
    @JvmField var text: String? = null

    val click: Action0? get() = modifier.find(Clickable::class.java)?.onClick
    val toggle: Toggleable? get() = modifier.find(Toggleable::class.java)
    val input: TextInput? get() = modifier.find(TextInput::class.java)
    val focusable: Boolean get() = click != null || toggle != null || input != null

    /** Every node from this one down, in order. */
    fun all(): List<Node> = listOf(this) + children.flatMap { it.all() }

    /** The texts from this node down, in order. */
    fun texts(): List<String> = all().mapNotNull { it.text }.filter { it.isNotBlank() }

    /** Key handlers of this node and its parents: whether one took the event. */
    fun handleKey(event: KeyEvent): Boolean {
        var node: Node? = this
        while (node != null) {
            for (element in node.modifier.elements()) {
                if (element is KeyHandlerElement && element.onKey.invoke(event) == true) return true
            }
            node = node.parent
        }
        return false
    }
}

/** The element of a clickable node. */
open class Clickable(@JvmField val onClick: Action0) : Modifier()

/** A check box: its state and what toggling does. */
class Toggleable(@JvmField val checked: Boolean, @JvmField val onToggle: Action0) : Modifier()

/** A text field: its text and what typing does. */
class TextInput(@JvmField val value: String, @JvmField val onValueChange: Action1) : Modifier()

/** onKeyEvent: the handler gets the KeyEvent and answers true when it used it. */
class KeyHandlerElement(@JvmField val onKey: Action1) : Modifier()

/** onFocusChanged: the handler gets a FocusState when the node gains or loses focus. */
class FocusChangedElement(@JvmField val onChange: Action1) : Modifier()

/** A focus requester on a node. */
class FocusRequesterElement(@JvmField val requester: FocusTarget) : Modifier()

/** What onFocusChanged hears. */
class FocusState(@JvmField val isFocused: Boolean) {
    fun isFocused(): Boolean = isFocused
}

/** FocusRequester: requestFocus() asks the host to focus the node it is on. */
open class FocusTarget {
    @JvmField var requested = false

    fun requestFocus() {
        requested = true
        Recomposer.invalidate()
    }
}
