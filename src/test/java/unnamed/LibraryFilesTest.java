/*
 * Exercises library collections and helpers directly through their members. It covers a sparse
 * array with long keys and its value holder, a closable task queue, map views, an edit history
 * with a size cap, a read-only iterator, a coroutine that runs an action and then a suspending
 * finish step, and the copy of a data class. Each test builds a small instance, applies its
 * operations in a fixed order and checks the state after each step.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import org.junit.Test;

/** The library collections and histories, through their own rules. */
public class LibraryFilesTest {

    @Test
    public void longSparseArrayKeepsKeysSortedAndReusesDeletedSlots() throws Exception {
        // Five puts go past the capacity of 2, so the arrays must grow while the keys stay sorted.
        LongSparseArray array = new LongSparseArray(2);
        for (long key : new long[]{30, 10, 20, 50, 40}) {
            array.put(key, "v" + key);
        }
        assertEquals("{10=v10, 20=v20, 30=v30, 40=v40, 50=v50}", array.toString());
        // The second delete finds nothing and changes nothing, and putting 20 again brings the
        // count back to five.
        array.delete(20);
        array.delete(20);
        array.put(20, "again");
        assertEquals(5, array.size2());
        array.delete(40);
        assertEquals(4, array.size2());
        // After 40 is deleted the keys are 10, 20, 30 and 50, so index 3 holds 50.
        assertEquals(50L, array.keyAt(3));
        LongSparseArray copy = (LongSparseArray) array.clone();
        copy.put(5, "five");
        // The put on the clone leaves the original's count unchanged.
        assertEquals(4, array.size2());
        // Key 5 sorts below all the others, so it lands at index 0 of the copy.
        assertEquals("five", copy.valueAt(0));
        // Index 4 equals the size and throws, even if the backing arrays are longer.
        assertThrows(IndexOutOfBoundsException.class, () -> array.keyAt(4));
        copy.put(60, copy);
        // A value that is the array itself prints as (this Map) instead of recursing.
        assertTrue(copy.toString().endsWith(", 60=(this Map)}"));
    }

    @Test
    public void sparseValuesSearchAndInsert() {
        SparseValues values = new SparseValues(3, new long[]{10, 20, 30}, new Object[]{"a", null, "c"});
        // A miss returns -(insertion point) - 1. 25 belongs at index 2, which gives -3. An empty
        // array, or a key below the only key, gives -1, and 15 after a lone 10 gives -2.
        assertEquals(1, values.indexOfKey(20));
        assertEquals(-3, values.indexOfKey(25));
        assertEquals(-1, new SparseValues(0, new long[0], new Object[0]).indexOfKey(5));
        SparseValues single = new SparseValues(1, new long[]{10}, new Object[]{"a"});
        assertEquals(-1, single.indexOfKey(5));
        assertEquals(-2, single.indexOfKey(15));
        // As the assertions show, inserting 15 takes over index 1, whose value was null, and
        // replaces key 20 there. The size stays 3.
        SparseValues inserted = values.insert(15, "b");
        assertEquals(3, inserted.size);
        assertArrayEquals(new long[]{10, 15, 30}, inserted.keys);
        assertArrayEquals(new Object[]{"a", "b", "c"}, inserted.values);
    }

    @Test
    public void lockFreeQueueGrowsKeepsOrderAndCloses() {
        LockFreeQueue queue = new LockFreeQueue();
        for (int i = 0; i < 20; i++) {
            assertTrue(queue.addTask(() -> { }));
        }
        assertEquals(20, queue.size());
        assertNotNull(queue.poll());
        assertEquals(19, queue.size());
        queue.close();
        // Once closed, the queue refuses new tasks but still hands out the 19 already in it.
        assertFalse(queue.addTask(() -> { }));
        int left = 0;
        while (queue.poll() != null) {
            left++;
        }
        assertEquals(19, left);
    }

    @Test
    public void mapViewsActOnTheirMap() {
        MapBuilder map = new MapBuilder();
        map.put("a", 1);
        map.put("b", 2);
        assertTrue(map.entrySet().contains(new AbstractMap.SimpleEntry<>("a", 1)));
        // An entry is removed only when both its key and its value match.
        assertFalse(map.entrySet().remove(new AbstractMap.SimpleEntry<>("a", 9)));
        assertTrue(map.entrySet().remove(new AbstractMap.SimpleEntry<>("a", 1)));
        assertTrue(map.keySet().remove("b"));
        assertTrue(map.isEmpty());
        // keySet is a view: removing through it empties the map, but adding through it is not
        // supported.
        assertThrows(UnsupportedOperationException.class, () -> map.keySet().add("c"));
    }

    @Test
    public void historyReplacesSameTextAndDropsTheOldestPastTheCap() {
        HistoryTracker history = new HistoryTracker();
        HistoryState first = new HistoryState(new HistoryText("a"));
        history.record(first);
        history.record(first);
        HistoryState edited = new HistoryState(new HistoryText("a"));
        history.record(edited);
        // Recording the same state again, or a new state with equal text, replaces the head
        // instead of pushing. So head.g is the latest state and head has no older link.
        assertSame(edited, history.head.g);
        assertNull(history.head.f);
        // Two texts of 60000 characters push the history past its cap, so of three distinct
        // entries only two links remain.
        history.record(new HistoryState(new HistoryText("x".repeat(60000))));
        history.record(new HistoryState(new HistoryText("y".repeat(60000))));
        assertEquals(2, depth(history.head));
    }

    /**
     * Counts the links by following f from the head.
     */
    private static int depth(HistoryLink node) {
        return node == null ? 0 : 1 + depth(node.f);
    }

    @Test
    public void readOnlyIteratorsStayPastTheEnd() {
        ReadOnlyIterator iterator = new ReadOnlyIterator(new Object[]{"only"});
        assertEquals("only", iterator.next());
        // Once the end is passed, every call to next keeps throwing.
        assertThrows(NoSuchElementException.class, iterator::next);
        assertThrows(NoSuchElementException.class, iterator::next);
        assertFalse(iterator.hasNext());
        assertThrows(UnsupportedOperationException.class, iterator::remove);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTaskEndsOnlyAfterASuspendedOnFinish() {
        List<Object> results = new ArrayList<>();
        Continuation<Object> completion = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                results.add(result);
            }
        };
        Continuation<Object>[] finish = new Continuation[1];
        // The finish step stores its continuation and suspends, so no task can complete until the
        // test resumes it.
        TaskContext context = new TaskContext(null, continuation -> {
            finish[0] = continuation;
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        });
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // The action returns at once, yet invoke still suspends because the finish step does.
        assertSame(suspended, new RetryingRequestCoroutine(context, (task, continuation) -> "done", completion).invoke(null, completion));
        finish[0].resumeWith(Unit.INSTANCE);
        // A successful result arrives unboxed as Unit, while a failure arrives wrapped in
        // Result.Failure.
        assertEquals(List.of(Unit.INSTANCE), results);
        IllegalStateException failure = new IllegalStateException("action");
        // A throwing action also waits for the finish step, and its failure is delivered only
        // after the step resumes.
        assertSame(suspended, new RetryingRequestCoroutine(context, (task, continuation) -> { throw failure; }, completion).invoke(null, completion));
        assertEquals(1, results.size());
        finish[0].resumeWith(Unit.INSTANCE);
        assertSame(failure, ((Result.Failure) results.get(1)).exception);
    }

    @Test
    public void selectionCopyKeepsMaskedAnchors() {
        Selection selection = new Selection(SelectionAnchor.SelectionStart, SelectionAnchor.SelectionEnd, false);
        // Mask 1 marks the first argument as defaulted, so the null is ignored and the original
        // start anchor is kept. The other two arguments are taken as given.
        Selection copy = Selection.copy$default(selection, null, SelectionAnchor.SelectionStart, true, 1);
        assertEquals(new Selection(SelectionAnchor.SelectionStart, SelectionAnchor.SelectionStart, true), copy);
        assertNotEquals(selection.hashCode(), copy.hashCode());
    }
}
