// Stand-in name: kotlinx.coroutines' LockFreeTaskQueueCore (internal), the segment LockFreeQueue
// chains: a bounded ring of tasks. Its state word packs the head index (bits 0-29), the tail index
// (bits 30-59), frozen (bit 60) and closed (bit 61); addLast(task) gives 0 added, 1 frozen (use the next
// segment) or 2 closed. Plain and locked rather than lock-free.
package unnamed;

public final class LockFreeTaskQueueCore {
    /** What removeFirstOrNull() gives when this segment has nothing more: go on to the next one. */
    public static final Object REMOVE_FROZEN = new Object();
    /** The offset of the state word, for LockFreeQueue.size(). */
    public static final long STATE_OFFSET;

    private static final long MASK = 1073741823L;
    private static final long FROZEN = 1L << 60;
    private static final long CLOSED = 1L << 61;

    private final int capacity;
    private final boolean singleConsumer;
    private final Object[] tasks;
    private volatile long _state;
    private LockFreeTaskQueueCore next;

    static {
        try {
            STATE_OFFSET = Unsafe2.UNSAFE.objectFieldOffset(LockFreeTaskQueueCore.class.getDeclaredField("_state"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public LockFreeTaskQueueCore(int capacity, boolean singleConsumer) {
        this.capacity = capacity;
        this.singleConsumer = singleConsumer;
        this.tasks = new Object[capacity];
    }

    private long head() {
        return _state & MASK;
    }

    private long tail() {
        return (_state >> 30) & MASK;
    }

    private void setIndices(long head, long tail) {
        _state = (_state & (FROZEN | CLOSED)) | (head & MASK) | ((tail & MASK) << 30);
    }

    /** Adds a task: 0 added, 1 frozen, 2 closed. */
    public synchronized int addLast(Object task) {
        if ((_state & CLOSED) != 0) {
            return 2;
        }
        if ((_state & FROZEN) != 0) {
            return 1;
        }
        long head = head();
        long tail = tail();
        if (((tail - head) & MASK) >= capacity - 1) {
            _state |= FROZEN;
            return 1;
        }
        tasks[(int) (tail % capacity)] = task;
        setIndices(head, tail + 1);
        return 0;
    }

    /** Closes the segment; true once it is closed, false when it was frozen (go on to the next). */
    public synchronized boolean close() {
        if ((_state & FROZEN) != 0) {
            return false;
        }
        _state |= CLOSED;
        return true;
    }

    /** The next segment, with the tasks this one still holds; this one is frozen. */
    public synchronized LockFreeTaskQueueCore next() {
        _state |= FROZEN;
        if (next == null) {
            next = new LockFreeTaskQueueCore(capacity * 2, singleConsumer);
            for (long i = head(); i != tail(); i = (i + 1) & MASK) {
                next.addLast(tasks[(int) (i % capacity)]);
            }
            if ((_state & CLOSED) != 0) {
                next.close();
            }
        }
        return next;
    }

    /** Takes the first task: null when there is none, REMOVE_FROZEN when the segment was frozen. */
    public synchronized Object removeFirstOrNull() {
        long head = head();
        if (head == tail()) {
            return (_state & FROZEN) != 0 ? REMOVE_FROZEN : null;
        }
        if ((_state & FROZEN) != 0) {
            return REMOVE_FROZEN;
        }
        int index = (int) (head % capacity);
        Object task = tasks[index];
        tasks[index] = null;
        setIndices(head + 1, tail());
        return task;
    }
}
