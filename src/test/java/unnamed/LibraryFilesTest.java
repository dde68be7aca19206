package unnamed;

import static org.junit.Assert.*;

import java.util.AbstractMap;
import java.util.NoSuchElementException;

import org.junit.Test;

/** The first commit's library collections and histories, through their own rules. */
public class LibraryFilesTest {

    @Test
    public void longSparseArrayKeepsKeysSortedAndReusesDeletedSlots() throws Exception {
        LongSparseArray array = new LongSparseArray(2);
        for (long key : new long[]{30, 10, 20, 50, 40}) {
            array.put(key, "v" + key);
        }
        assertEquals("{10=v10, 20=v20, 30=v30, 40=v40, 50=v50}", array.toString());
        array.delete(20);
        array.delete(20);
        array.put(20, "again");
        assertEquals(5, array.size2());
        array.delete(40);
        assertEquals(4, array.size2());
        assertEquals(50L, array.keyAt(3));
        LongSparseArray copy = (LongSparseArray) array.clone();
        copy.put(5, "five");
        assertEquals(4, array.size2());
        assertEquals("five", copy.valueAt(0));
        assertThrows(IndexOutOfBoundsException.class, () -> array.keyAt(4));
    }

    @Test
    public void sparseValuesSearchAndInsert() {
        SparseValues values = new SparseValues(3, new long[]{10, 20, 30}, new Object[]{"a", null, "c"});
        assertEquals(1, values.indexOfKey(20));
        assertEquals(-3, values.indexOfKey(25));
        assertEquals(-1, new SparseValues(0, new long[0], new Object[0]).indexOfKey(5));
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
        assertFalse(queue.addTask(() -> { }));
        int left = 0;
        while (queue.poll() != null) {
            left++;
        }
        assertEquals(19, left);
    }

    @Test
    public void mapViewsActOnTheirMap() {
        fg0 map = new fg0();
        map.put("a", 1);
        map.put("b", 2);
        assertTrue(map.entrySet().contains(new AbstractMap.SimpleEntry<>("a", 1)));
        assertFalse(map.entrySet().remove(new AbstractMap.SimpleEntry<>("a", 9)));
        assertTrue(map.entrySet().remove(new AbstractMap.SimpleEntry<>("a", 1)));
        assertTrue(map.keySet().remove("b"));
        assertTrue(map.isEmpty());
        assertThrows(UnsupportedOperationException.class, () -> map.keySet().add("c"));
    }

    @Test
    public void historyReplacesSameTextAndDropsTheOldestPastTheCap() {
        HistoryTracker history = new HistoryTracker();
        ua1 first = new ua1(new o9("a"));
        history.record(first);
        history.record(first);
        ua1 edited = new ua1(new o9("a"));
        history.record(edited);
        assertSame(edited, history.head.g);
        assertNull(history.head.f);
        history.record(new ua1(new o9("x".repeat(60000))));
        history.record(new ua1(new o9("y".repeat(60000))));
        assertEquals(2, depth(history.head));
    }

    private static int depth(r30 node) {
        return node == null ? 0 : 1 + depth(node.f);
    }

    @Test
    public void readOnlyIteratorsStayPastTheEnd() {
        ReadOnlyIterator iterator = new ReadOnlyIterator(new Object[]{"only"});
        assertEquals("only", iterator.next());
        assertThrows(NoSuchElementException.class, iterator::next);
        assertThrows(NoSuchElementException.class, iterator::next);
        assertFalse(iterator.hasNext());
        assertThrows(UnsupportedOperationException.class, iterator::remove);
    }

    @Test
    public void selectionCopyKeepsMaskedAnchors() {
        Selection selection = new Selection(SelectionAnchor.SelectionStart, SelectionAnchor.SelectionEnd, false);
        Selection copy = Selection.copy$default(selection, null, SelectionAnchor.SelectionStart, true, 1);
        assertEquals(new Selection(SelectionAnchor.SelectionStart, SelectionAnchor.SelectionStart, true), copy);
        assertNotEquals(selection.hashCode(), copy.hashCode());
    }
}
