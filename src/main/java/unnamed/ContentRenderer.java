package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Holds every argument for SourcesScreenKt.SourceList so it can be invoked later through h.
 */
public final class ContentRenderer implements my {
   public final List items;
   public final AppEntry app;
   public final DownloadState scope;
   public final List children;
   public final Map extras;
   public final boolean flagJ;
   public final boolean flagK;
   public final boolean flagL;
   public final boolean flagM;
   public final BitmapCache settings;
   public final Callback iconA;
   public final Callback iconB;
   public final ContentLambda2 styleA;
   public final Callback iconC;
   public final ContentLambda2 styleB;
   public final ContentLambda2 styleC;
   public final ContentLambda2 styleD;
   public final ContentLambda2 styleE;
    public final ContentLambda2 styleF;
    public final ContentLambda2 styleG;
    public final ContentLambda2 styleH;
   public final ha0 host;
   public final String title;
   public final Callback footer;

   public ContentRenderer(List items, AppEntry app, DownloadState scope, List children, Map extras, boolean flagJ, boolean flagK, boolean flagL, boolean flagM, BitmapCache settings, Callback iconA, Callback iconB, ContentLambda2 styleA, Callback iconC, ContentLambda2 styleB, ContentLambda2 styleC, ContentLambda2 styleD, ContentLambda2 styleE, ContentLambda2 styleF, ContentLambda2 styleG, ContentLambda2 styleH, ha0 host, String title, Callback footer, int flags) {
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
   public final Object h(Object composerArg, Object changedArg) {
      // changedArg is only checked to be a non-null Integer: null throws NullPointerException, and
      // any other type throws ClassCastException.
      ez composer = (ez)composerArg;
      ((Integer)changedArg).getClass();
      // The flags passed on come from z40.A applied to a fixed constant, never from changedArg.
      int updatedFlags = z40.A(1073742401);
      // Argument order must match SourceList exactly: eight ContentLambda2, four Callback and four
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
      return ie1.a;
   }
}
