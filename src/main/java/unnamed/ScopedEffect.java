/*
 * Holds the arguments of an ItemRow call and replays them with whatever composer invoke receives.
 * It returns Unit after ItemRow finishes.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScopedEffect implements Function2 {
   public final String label;
   public final Function0 action;
   public final boolean checked;
   public final boolean enabled;
   public final EffectListener listener;
   public final boolean highlighted;
   public final short changedFlags;
   public final byte defaultFlags;

   public ScopedEffect(
      String label, Function0 action, boolean checked, boolean enabled, EffectListener listener, boolean highlighted, int changedFlags, int defaultFlags
   ) {
      this.label = label;
      this.action = action;
      this.checked = checked;
      this.enabled = enabled;
      this.listener = listener;
      this.highlighted = highlighted;
      // Narrowing keeps only the low 16 bits; 0x10001 is stored as 1. A value with bit 15 set,
      // such as 0x8000, widens back to -32768 when it is read.
      this.changedFlags = (short) changedFlags;
      // Only the low 8 bits of defaultFlags are kept.
      this.defaultFlags = (byte) defaultFlags;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      ComposerImpl currentComposer = (ComposerImpl) composer;
      ((Integer) changed).intValue();
      // The stored flags get their lowest bit set and pass through updateChangedFlags before
      // ItemRow receives them.
      int flags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
      ItemRows.ItemRow(label, action, checked, enabled, listener, highlighted, currentComposer, flags, defaultFlags);
      return Unit.INSTANCE;
   }
}
