// Stand-in for Jetpack Compose runtime's Composer (not served). It runs composables for real: a
// tree of keyed groups keeps each group's remembered values across recompositions, remembered
// RememberObservers (effects) are told when they enter and leave the composition, and emitted
// nodes form a tree of Node. Every recomposition runs the whole content again (nothing is
// skipped), so restart scopes are kept but never needed. The method names of the first commit's
// other files (W, N, Q, r, K, f0, ...) are the same methods.
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlinx.coroutines.CoroutineScope;

public class Composer {
    /** The value of a slot that holds nothing yet. */
    public static final EmptySlot EMPTY = Slots.EMPTY;

    static final int NODE_KEY = 125;

    /** One group of the composition: its key, its slots and its child groups. */
    static final class Group {
        final int key;
        final ArrayList<Object> slots = new ArrayList<>();
        ArrayList<Group> children = new ArrayList<>();
        RecomposeScope scope;

        Group(int key) {
            this.key = key;
        }
    }

    private static final class Frame {
        final Group group;
        final boolean inserting;
        final long hash;
        int slot;
        int cursor;
        boolean skip;
        final ArrayList<Group> newChildren = new ArrayList<>();

        Frame(Group group, boolean inserting, long hash) {
            this.group = group;
            this.inserting = inserting;
            this.hash = hash;
        }
    }

    final Group root = new Group(0);
    private final ArrayDeque<Frame> frames = new ArrayDeque<>();
    private final ArrayDeque<Node> nodes = new ArrayDeque<>();
    private final List<Object> remembered = new ArrayList<>();
    private final List<Object> forgotten = new ArrayList<>();
    final List<Runnable> sideEffects = new ArrayList<>();
    final CoroutineScope scope;
    LocalMap locals;

    /** Whether the current group is new in this composition. */
    public boolean inserting;
    /** A hash of the keys from the root down to the current group. */
    public long compoundKeyHash;

    public Composer(CoroutineScope scope, LocalMap locals) {
        this.scope = scope;
        this.locals = locals;
    }

    /** Runs content into a new node tree; remembered and forgotten observers are told afterwards. */
    final Node compose(kotlin.jvm.functions.Function2<Object, Object, Object> content) {
        Node top = new Node(null, 0L);
        nodes.clear();
        nodes.push(top);
        frames.clear();
        frames.push(new Frame(root, false, 0L));
        content.invoke(this, 1);
        Frame frame = frames.pop();
        finish(frame);
        for (Object gone : forgotten) {
            ((RememberObserver) gone).onForgotten();
        }
        forgotten.clear();
        for (Object added : new ArrayList<>(remembered)) {
            ((RememberObserver) added).onRemembered();
        }
        remembered.clear();
        for (Runnable effect : new ArrayList<>(sideEffects)) {
            effect.run();
        }
        sideEffects.clear();
        return top;
    }

    /** Forgets everything: the composition is gone. */
    final void dispose() {
        forget(root);
        root.children.clear();
        root.slots.clear();
        for (Object gone : forgotten) {
            ((RememberObserver) gone).onForgotten();
        }
        forgotten.clear();
    }

    private void startGroup(int key) {
        Frame parent = frames.peek();
        Group found = null;
        if (!parent.skip) {
            ArrayList<Group> old = parent.group.children;
            for (int i = parent.cursor; i < old.size(); i++) {
                if (old.get(i).key == key) {
                    found = old.get(i);
                    parent.cursor = i + 1;
                    break;
                }
            }
        }
        boolean created = found == null;
        Group group = created ? new Group(key) : found;
        parent.newChildren.add(group);
        long hash = parent.hash * 31 + key * 17L + parent.newChildren.size();
        frames.push(new Frame(group, parent.inserting || created, hash));
        inserting = parent.inserting || created;
        compoundKeyHash = hash;
    }

    private void endGroup() {
        finish(frames.pop());
        Frame parent = frames.peek();
        inserting = parent.inserting;
        compoundKeyHash = parent.hash;
    }

    private void finish(Frame frame) {
        Group group = frame.group;
        if (frame.skip) {
            return;
        }
        for (Group old : group.children) {
            if (!frame.newChildren.contains(old)) {
                forget(old);
            }
        }
        group.children = frame.newChildren;
        while (group.slots.size() > frame.slot) {
            Object gone = group.slots.remove(group.slots.size() - 1);
            if (gone instanceof RememberObserver) {
                forgotten.add(gone);
            }
        }
    }

    private void forget(Group group) {
        for (Object value : group.slots) {
            if (value instanceof RememberObserver) {
                forgotten.add(value);
            }
        }
        for (Group child : group.children) {
            forget(child);
        }
    }

    public final void startRestartGroup(int key) {
        startGroup(key);
        Group group = frames.peek().group;
        if (group.scope == null) {
            group.scope = new RecomposeScope();
        }
    }

    public final RecomposeScope endRestartGroup() {
        RecomposeScope scope = frames.peek().group.scope;
        endGroup();
        return scope;
    }

    public final void startReplaceGroup(int key) {
        startGroup(key);
    }

    public final void startMovableGroup(int key, Object dataKey) {
        startGroup(Objects.hash(key, dataKey));
    }

    /** Ends a group; isNode also closes the node the group emitted. */
    public final void end(boolean isNode) {
        if (isNode) {
            nodes.pop();
        }
        endGroup();
    }

    /** Nothing is skipped: every group runs again. */
    public final boolean shouldExecute(int parametersChanged, boolean flags) {
        return true;
    }

    /** Keeps the current group's children and slots as they were. */
    public final void skipToGroupEnd() {
        Frame frame = frames.peek();
        frame.skip = true;
    }

    public final Object rememberedValue() {
        Frame frame = frames.peek();
        ArrayList<Object> slots = frame.group.slots;
        int index = frame.slot++;
        if (index < slots.size()) {
            return slots.get(index);
        }
        slots.add(EMPTY);
        return EMPTY;
    }

    public final void updateRememberedValue(Object value) {
        Frame frame = frames.peek();
        Object old = frame.group.slots.set(frame.slot - 1, value);
        if (old != value) {
            if (old instanceof RememberObserver) {
                forgotten.add(old);
            }
            if (value instanceof RememberObserver) {
                remembered.add(value);
            }
        }
    }

    private boolean changedValue(Object value, boolean identity) {
        Frame frame = frames.peek();
        ArrayList<Object> slots = frame.group.slots;
        int index = frame.slot++;
        if (index >= slots.size()) {
            slots.add(value);
            return true;
        }
        Object old = slots.get(index);
        boolean changed = identity ? old != value : !Objects.equals(old, value);
        if (changed) {
            slots.set(index, value);
        }
        return changed;
    }

    public final boolean changed(Object value) {
        return changedValue(value, false);
    }

    public final boolean changed(boolean value) {
        return changedValue(value, false);
    }

    public final boolean changed(int value) {
        return changedValue(value, false);
    }

    public final boolean changed(long value) {
        return changedValue(value, false);
    }

    public final boolean changed(float value) {
        return changedValue(value, false);
    }

    public final boolean changedBoolean(boolean value) {
        return changedValue(value, false);
    }

    public final boolean changedInstance(Object value) {
        return changedValue(value, true);
    }

    public final void startReusableNode() {
        startGroup(NODE_KEY);
    }

    /** Emits a node under the current one; it collects the children emitted until end(true). */
    public final void createNode() {
        Node node = new Node(nodes.peek(), compoundKeyHash);
        nodes.peek().children.add(node);
        nodes.push(node);
    }

    public final void useNode() {
        createNode();
    }

    /** The node being emitted now. */
    public final Node currentNode() {
        return nodes.peek();
    }

    public final LocalMap currentLocalMap() {
        return locals;
    }

    public final Object consume(CompositionLocal local) {
        return locals.get(local);
    }

    /** The scope effects run in: the composition's, on the main thread. */
    public final CoroutineScope effectScope() {
        return scope;
    }

    // The same methods under the short names of the first commit's other files.

    public final void W(int key) {
        startRestartGroup(key);
    }

    public final boolean N(int parametersChanged, boolean flags) {
        return shouldExecute(parametersChanged, flags);
    }

    public final void Q() {
        skipToGroupEnd();
    }

    public final RecomposeScope r() {
        return endRestartGroup();
    }

    public final Object K() {
        return rememberedValue();
    }

    public final void f0(Object value) {
        updateRememberedValue(value);
    }

    public final boolean f(Object value) {
        return changed(value);
    }

    public final boolean h(Object value) {
        return changedInstance(value);
    }

    public final boolean d(int value) {
        return changed(value);
    }

    public final boolean e(long value) {
        return changed(value);
    }

    public final boolean g(boolean value) {
        return changed(value);
    }

    public final void V(int key) {
        startReplaceGroup(key);
    }

    public final void p(boolean isNode) {
        end(isNode);
    }

    public final void R(int key, int objectKey, Object dataKey, Object unused) {
        startMovableGroup(key, dataKey);
    }

    public final Object j(CompositionLocal local) {
        return consume(local);
    }
}
