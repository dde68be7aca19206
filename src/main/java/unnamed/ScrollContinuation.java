package unnamed;

public final class ScrollContinuation extends Continuation2 {
   public MutatePriority job;
   public SuspendLambdaBase state;
   public Object result;
   public int label;
   public final ScrollableState owner;

   public ScrollContinuation(ScrollableState owner, Continuation2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object q(Object result) {
      this.result = result;
      // Sets the sign bit of label, then re-enters owner.scroll with this object instead of fresh
      // arguments.
      this.label |= Integer.MIN_VALUE;
      return this.owner.scroll((MutatePriority)null, (SuspendLambdaBase)null, this);
   }
}
