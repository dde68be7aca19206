/*
 * A four-argument composable lambda that renders the captured text as a label through q20.b. It
 * sizes the text by screen width and colours it from the checked argument and the captured
 * selected and highlighted flags.
 */
package unnamed;

import kotlin.jvm.functions.Function4;
import kotlin.Unit;

public final class TextLabelContent implements Function4 {
   public final String text;
   public final boolean selected;
   public final boolean highlighted;

   public TextLabelContent(String text, boolean selected, boolean highlighted) {
      this.text = text;
      this.selected = selected;
      this.highlighted = highlighted;
   }

   @Override
   public final Object invoke(Object scopeArg, Object checkedArg, Object composerArg, Object changedArg) {
      vd groupScope = (vd)scopeArg;
      boolean it = (Boolean)checkedArg;
      ComposerImpl composer = (ComposerImpl)composerArg;
      int changed = ((Number)changedArg).intValue();
      groupScope.getClass();
      // composer.g is consulted only when bits 4 and 5 are clear, adding 32 if it returns true and
      // 16 otherwise.
      if ((changed & 48) == 0) {
         changed |= composer.g(it) ? 32 : 16;
      }
      // (changed & 145) != 144 is false only when bits 4 and 7 are set and bit 0 is clear, e.g.
      // 144; in that case no text is drawn and Q() runs instead.
      if (composer.N(changed & 1, (changed & 145) != 144)) {
         // Uses 15 on a compact width, 18 otherwise.
         long fontSize = b20.p(Widgets.isCompactWidth(composer) ? 15 : 18);
         // Checked wins; otherwise unselected uses the secondary text colour, selected and
         // highlighted the highlight colour, and selected alone the primary text colour.
         long color = it ? ColorScheme.accent : (!selected ? ColorScheme.secondaryText : (highlighted ? ColorScheme.highlightText : ColorScheme.primaryText));
         q20.b(text, fontSize, color, ox.h, Modifier2.padding(Modifier.EMPTY, 6.0F, 0.0F), composer, 27648, 0);
      } else {
         composer.Q();
      }
      return Unit.INSTANCE;
   }
}
