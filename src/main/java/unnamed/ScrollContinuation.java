package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ScrollContinuation extends ContinuationImpl {
   public MutatePriority priority;
   public SuspendLambdaBase state;
   public Object result;
   public int label;
   public final ScrollableState owner;

   public ScrollContinuation(ScrollableState owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the sign bit of label, then re-enters owner.scroll with this object instead of fresh
      // arguments.
      this.label |= Integer.MIN_VALUE;
      return this.owner.scroll((MutatePriority)null, (SuspendLambdaBase)null, this);
   }
}
