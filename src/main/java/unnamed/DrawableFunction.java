/*
 * A three-argument composable lambda whose branch is chosen by the type byte fixed at
 * construction, with target cast differently per branch. Types 0 and 1 draw target as a Drawable
 * through TaggedSpec.TAG_ONE_POLICY.drawIcon. Any other type casts target to g91 and passes its c
 * field with the scope's a value to vo.b.
 */
package unnamed;

import kotlin.jvm.functions.Function3;
import android.graphics.drawable.Drawable;
import kotlin.Unit;

public final class DrawableFunction implements Function3 {
   public final byte type;
   public final Object target;

   public DrawableFunction(Object target, byte type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
      ComposerImpl composer;
      int changed;
      mh it;
      switch (type) {
         case 0:
            it = (mh)scopeArg;
            composer = (ComposerImpl)composerArg;
            changed = ((Number)changedArg).intValue();
            // (changed & 17) != 16 is false only when bit 4 is set and bit 0 is clear, e.g.
            // changed 16. With changed & 1, this lets composer.N choose between drawing and
            // skipping via Q().
            if (composer.N(changed & 1, (changed & 17) != 16)) {
               long packedValue = it.a;
               TaggedSpec.TAG_ONE_POLICY.drawIcon((Drawable) this.target, composer, 48);
            } else {
               composer.Q();
            }
            return Unit.INSTANCE;
         case 1:
            it = (mh)scopeArg;
            composer = (ComposerImpl)composerArg;
            changed = ((Number)changedArg).intValue();
            if (composer.N(changed & 1, (changed & 17) != 16)) {
               long packedValue = it.a;
               TaggedSpec.TAG_ONE_POLICY.drawIcon((Drawable) this.target, composer, 48);
            } else {
               composer.Q();
            }
            return Unit.INSTANCE;
         default:
            it = (mh)scopeArg;
            composer = (ComposerImpl)composerArg;
            changed = ((Number)changedArg).intValue();
            // composer.e(it.a) is consulted only when bits 1 and 2 are both clear, adding 4 if it
            // returns true and 2 otherwise; e.g. changed 1 becomes 5 or 3.
            if ((changed & 6) == 0) {
               changed |= composer.e(it.a) ? 4 : 2;
            }

            int dirty = changed;
            // The mask widens to 19 and the skip pattern to 18 so that the bit set above is
            // included.
            if (composer.N(dirty & 1, ((dirty & 19) != 18) ? true : false)) {
               // Shifting left by 3 and masking with 112 moves bits 1 to 3 into bits 4 to 6; e.g.
               // dirty 5 gives 40 & 112 = 32.
               vo.b(((g91) this.target).c, it.a, composer, (dirty << 3) & 112);
            } else {
               composer.Q();
            }
            return Unit.INSTANCE;
      }
   }
}
