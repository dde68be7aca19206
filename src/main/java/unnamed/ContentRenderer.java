/*
 * Captures every argument SourcesScreenKt.SourceList needs and replays them into that call
 * whenever it is invoked as a two-argument lambda with a composer. The constructor only stores
 * values, so each invocation passes the same references. invoke casts the first argument to
 * ComposerImpl, only null-checks the second, computes the flags itself and returns Unit.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ContentRenderer implements Function2 {
   public final List items;
   public final AppEntry app;
   public final DownloadState scope;
   public final List children;
   public final Map extras;
   /**
    * flagJ through flagM go to SourceList's four boolean slots in exactly this order.
    */
   public final boolean flagJ;
   public final boolean flagK;
   public final boolean flagL;
   public final boolean flagM;
   public final IconCache settings;
   /**
    * The Action1 and Action0 fields interleave, with iconC between styleA and styleB. They are
    * passed to SourceList in this declaration order, so the field list, the constructor and the
    * call must stay aligned.
    */
   public final Action1 iconA;
   public final Action1 iconB;
   public final Action0 styleA;
   public final Action1 iconC;
   public final Action0 styleB;
   public final Action0 styleC;
   public final Action0 styleD;
   public final Action0 styleE;
    public final Action0 styleF;
    public final Action0 styleG;
    public final Action0 styleH;
   public final SourceListState host;
   public final String title;
   public final Action1 footer;

   /**
    * Each argument is stored unchanged in the field of the same name.
    */
   public ContentRenderer(List items, AppEntry app, DownloadState scope, List children, Map extras, boolean flagJ, boolean flagK, boolean flagL, boolean flagM, IconCache settings, Action1 iconA, Action1 iconB, Action0 styleA, Action1 iconC, Action0 styleB, Action0 styleC, Action0 styleD, Action0 styleE, Action0 styleF, Action0 styleG, Action0 styleH, SourceListState host, String title, Action1 footer, int flags) {
      this.items = items;
      this.app = app;
      this.scope = scope;
      this.children = children;
      this.extras = extras;
      this.flagJ = flagJ;
      this.flagK = flagK;
      this.flagL = flagL;
      this.flagM = flagM;
      this.settings = settings;
      this.iconA = iconA;
      this.iconB = iconB;
      this.styleA = styleA;
      this.iconC = iconC;
      this.styleB = styleB;
      this.styleC = styleC;
      this.styleD = styleD;
      this.styleE = styleE;
      this.styleF = styleF;
      this.styleG = styleG;
      this.styleH = styleH;
      this.host = host;
      this.title = title;
      this.footer = footer;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      // Throws ClassCastException if the caller passes anything other than a ComposerImpl.
      ComposerImpl composer = (ComposerImpl)composerArg;
      ((Integer)changedArg).getClass();
      // The flags passed on come from RecomposeScopeImplKt.A applied to a fixed constant, never from changedArg.
      int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(1073742401);
      // Argument order must match SourceList exactly: eight Action0, four Action1 and four
      // boolean parameters share types, so a swap still compiles.
      SourcesScreenKt.SourceList(
              items,
              app,
              scope,
              children,
              extras,
              flagJ,
              flagK,
              flagL,
              flagM,
              settings,
              iconA,
              iconB,
              styleA,
              iconC,
              styleB,
              styleC,
              styleD,
              styleE,
              styleF,
              styleG,
              styleH,
              host,
              title,
              footer,
              composer,
              updatedFlags
      );
      // Function2 must return an Object, so Unit is returned and the call's work happens only
      // through SourceList.
      return Unit.INSTANCE;
   }
}
