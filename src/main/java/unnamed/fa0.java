package unnamed;

public final class fa0 extends Continuation2 {
   public tj0 job;
   public SuspendLambdaBase state;
   public Object result;
   public int label;
   public final ha0 owner;

   public fa0(ha0 owner, Continuation2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object q(Object result) {
      this.result = result;
      // Sets the sign bit of label, then re-enters owner.d with this object instead of fresh
      // arguments.
      this.label |= Integer.MIN_VALUE;
      return this.owner.d((tj0)null, (SuspendLambdaBase)null, this);
   }
}
