/*
 * A Snapshot that owns no id set of its own and forwards most queries and operations to an
 * optional delegate, using SnapshotKt.j when the delegate is null. It keeps its own intent
 * callback, built once at construction and handed out by e(). u() layers a further intent over
 * that one before asking the delegate for a child. c() marks this object as disposed and disposes
 * the delegate too only when disposeDelegate is set.
 */
package unnamed;

public final class DelegatingSubcomposition extends Snapshot {
   public final Snapshot delegate;
   public final boolean isRoot;
   public final boolean disposeDelegate;
   public Callback intent;
   public final long createdAt;

   public DelegatingSubcomposition(Snapshot delegate, Callback sequence, boolean isRoot, boolean disposeDelegate) {
      // The base receives id 0 and SnapshotIdSet.i, but d(), f() and g() answer from
      // currentDelegate() instead.
      super(0L, SnapshotIdSet.i);
      this.delegate = delegate;
      this.isRoot = isRoot;
      this.disposeDelegate = disposeDelegate;
      // The intent combines sequence with the delegate's intent, or with SnapshotKt.j.e when there is no
      // delegate or it returns null.
      Callback delegateIntent = delegate != null ? delegate.e() : null;
      Callback prevSequence = delegateIntent;
      if (delegateIntent == null) {
         prevSequence = SnapshotKt.j.e;
      }

      this.intent = SnapshotKt.i(sequence, prevSequence, isRoot);
      this.createdAt = z20.m();
   }

   @Override
   public final void c() {
      // The flag is set before any forwarding, so this wrapper counts as disposed even when the
      // delegate is left alive.
      c = true;
       if (!disposeDelegate) return;
       Snapshot delegate = this.delegate;
       if (delegate == null) return;
       delegate.c();
   }

   @Override
   public final SnapshotIdSet d() {
      return currentDelegate().d();
   }

   @Override
   public final Callback e() {
      return intent;
   }

   @Override
   public final boolean f() {
      return currentDelegate().f();
   }

   @Override
   public final long g() {
      return currentDelegate().g();
   }

   @Override
   public final Callback i() {
      return null;
   }

   @Override
   public final void k() {
      ResultUnwrapper.y();
      throw null;
   }

   @Override
   public final void l() {
      ResultUnwrapper.y();
      throw null;
   }

   @Override
   public final void m() {
      currentDelegate().m();
   }

   @Override
   public final void n(u51 composable) {
      currentDelegate().n(composable);
   }

   @Override
   public final Snapshot u(Callback intent) {
      Callback newIntent = SnapshotKt.i(intent, this.intent, true);
      // A non-root wrapper asks the delegate for a child with a null intent and wraps the result
      // through SnapshotKt.e with the combined intent. A root wrapper hands the combined intent
      // straight to the delegate.
      if(!isRoot){
         return SnapshotKt.e(currentDelegate().u(null), newIntent, true);
      }
      return currentDelegate().u(newIntent);
   }

   public final Snapshot currentDelegate() {
      Snapshot current = delegate;
      if (current == null) {
         // Without a delegate, every forwarded call goes to SnapshotKt.j.
         current = SnapshotKt.j;
      }
      return current;
   }
}
