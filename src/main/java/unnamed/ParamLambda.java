/*
 * Each invoke replays ProgressBar with the stored target, value and fallback and the composer
 * supplied by the caller.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Holds the arguments of a ProgressBar call for running it again.
 */
public final class ParamLambda implements Function2 {
   /**
    * Both values of mode lead to the same ProgressBar call.
    */
   public final byte mode;
   public final BoxArea target;
   public final Float value;
   public final float fallback;
   public final int changedFlags;

   public ParamLambda(BoxArea target, Float value, float fallback, int changedFlags, byte mode) {
      this.mode = mode;
      this.target = target;
      this.value = value;
      this.fallback = fallback;
      this.changedFlags = changedFlags;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      ComposerImpl currentComposer = (ComposerImpl) composer;
      ((Integer) changed).intValue();
      // The lowest bit is set on the stored flags, and the result is passed through
      // updateChangedFlags. The changed argument passed to invoke is not used for this.
      int flags = changedFlags | 1;
      switch (mode) {
         case 0:
            SourcesScreenKt.ProgressBar(target, value, fallback, currentComposer, RecomposeScopeImplKt.updateChangedFlags(flags));
            return Unit.INSTANCE;
         default:
            SourcesScreenKt.ProgressBar(target, value, fallback, currentComposer, RecomposeScopeImplKt.updateChangedFlags(flags));
            return Unit.INSTANCE;
      }
   }
}
