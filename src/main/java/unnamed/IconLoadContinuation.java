/*
 * Resumes IconCache.load after a suspension. It keeps the cache, the last result, the step label
 * and the saved source, key and lock in fields between suspensions, and hands this same frame back
 * to load.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** The frame of IconCache.load: what it keeps across its two suspensions. */
public final class IconLoadContinuation extends ContinuationImpl {
    public final IconCache cache;
    public Object result;
    public int label;
    public String source;
    public String key;
    public SimpleMutex lock;

    public IconLoadContinuation(IconCache cache, Continuation<Object> completion) {
        super(completion);
        this.cache = cache;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label and leaves its lower bits, the step reached, unchanged.
        this.label |= Integer.MIN_VALUE;
        return cache.load("", this);
    }
}
