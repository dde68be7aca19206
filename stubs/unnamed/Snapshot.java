// Stand-in for Compose runtime's Snapshot (not served): an id, its invalid set, whether it was
// disposed (c), and the members DelegatingSubcomposition overrides. A plain read-only snapshot.
package unnamed;

public class Snapshot {
    public final long id;
    public final SnapshotIdSet invalid;
    public boolean c;
    /** The snapshot's read observer. */
    public Callback e;

    public Snapshot(long id, SnapshotIdSet invalid) {
        this.id = id;
        this.invalid = invalid;
    }

    /** dispose */
    public void c() {
        c = true;
    }

    /** the invalid set */
    public SnapshotIdSet d() {
        return invalid;
    }

    /** the read observer */
    public Callback e() {
        return e;
    }

    /** whether it is read-only */
    public boolean f() {
        return true;
    }

    /** the id */
    public long g() {
        return id;
    }

    /** the write observer */
    public Callback i() {
        return null;
    }

    /** nested activated */
    public void k() {
    }

    /** nested deactivated */
    public void l() {
    }

    /** notify objects initialized */
    public void m() {
    }

    /** record a modified state object */
    public void n(u51 state) {
    }

    /** a nested read-only snapshot observing with observer */
    public Snapshot u(Callback observer) {
        Snapshot nested = new Snapshot(id, invalid);
        nested.e = observer;
        return nested;
    }
}
