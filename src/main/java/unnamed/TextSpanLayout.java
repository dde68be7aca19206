/*
 * Builds an annotated text from keyA, rewriting each span through a TextLambda, and renders one
 * interactive box per non-empty span range. Each box gets link, hover, hand-pointer and click
 * modifiers. When the span's provider supplies any style, bit flags read from a ChannelLambda's
 * interaction state are handed to RenderWithArgs together with the four styles. RenderWithArgs
 * puts the callback in front of those values and passes them with a LinkLambda to
 * Modifier2.disposableEffect. The lambdas built here receive this instance and the current span.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TextSpanLayout {
    /**
     * Starts as null.
     */
    public final SnapshotState mutableState = StateFlowFactory.createState(null);
    /**
     * Set once in the constructor from the builder and read by RenderSpans.
     */
    public Key textLayout;
    public final AnchorMap anchorMap;

    public TextSpanLayout(Key keyA) {
        // Transform spans
        TextLambda lambda0 = new TextLambda((byte) 1);
        SpanBuilder spanBuilder = new SpanBuilder(keyA);
        ArrayList sourceList = spanBuilder.spans;
        ArrayList transformedList = new ArrayList<>(sourceList.size());
        int size = sourceList.size();
        for (int i = 0; i < size; i++) {
            SpanEntry entry = (SpanEntry) sourceList.get(i);
            // Each span becomes a range built with Integer.MIN_VALUE and goes through lambda0,
            // which may return several ranges; each range becomes a new SpanEntry.
            List mark = (List) lambda0.apply(entry.toRange(Integer.MIN_VALUE));
            ArrayList markList = new ArrayList<>(mark.size());
            int markSize = mark.size();
            for (int j = 0; j < markSize; j++) {
                SpanRange range = (SpanRange) mark.get(j);
                markList.add(new SpanEntry(range.item, range.start, range.end, range.tag));
            }
            Lists.appendTo(markList, transformedList);
        }

        // The builder's own list is refilled in place so build sees the rewritten spans instead of
        // the originals.
        sourceList.clear();
        sourceList.addAll(transformedList);

        this.textLayout = spanBuilder.build();
        this.anchorMap = new AnchorMap();
    }

    /**
     * Clips a range to the end of the last laid-out line, e.g. range 5..40 with the last line
     * ending at 30 becomes 5..30, while a range starting at 30 or later gives null.
     */
    public static SpanRange truncateSpan(SpanRange range, TextLayoutInfo fb) {
        LayoutInfo layout = fb.layout;
        int lineEnd = layout.lineEnd(layout.lineCount - 1, false);
        if (range.start < lineEnd) {
            return SpanRange.copy(range, null, Math.min(range.end, lineEnd), 11);
        }
        return null;
    }

    public final void RenderSpans(Composer composer, int i) {
        composer.W(1154651354);
        int composerVal = (composer.h(this) ? 4 : 2) | i;
        if (composer.N(composerVal & 1, (composerVal & 3) != 2)) {
            UriOpener uriOpener = (UriOpener) composer.j(LocalValues.URI_OPENER);
            Key text = this.textLayout;
            // Every span up to the text length is visited in order.
            List spans = text.spansUntil(text.text.length());
            int spanCount = spans.size();
            for (int i1 = 0; i1 < spanCount; i1++) {
                SpanRange srEntry = (SpanRange) spans.get(i1);
                int start = srEntry.start;
                Object item = srEntry.item;
                // Empty ranges draw nothing; they only call composer.V with their own key and then
                // composer.p.
                if (start != srEntry.end) {
                    composer.V(725478935);
                    Object cs7 = composer.K();
                    EmptyValue empty = Empty.EMPTY;
                    // The VersionHolder is created only when composer.K yields Empty.EMPTY and is
                    // then shared by the hover, click and ChannelLambda pieces below.
                    if (cs7 == empty) {
                        cs7 = new VersionHolder();
                        composer.f0(cs7);
                    }
                    VersionHolder versionHolder = (VersionHolder) cs7;
                    ModifierChain rangeModifier = RangeModifiers.create(new LinkLambda(this, srEntry, (byte) 24));
                    Object cs12 = composer.K();
                    if (cs12 == empty) {
                        cs12 = new TextLambda((byte) 2);
                        composer.f0(cs12);
                    }
                    ModifierChain hoverModifier = HoverModifiers.hoverable(
                            ModifierOps.withCallback(rangeModifier, (Callback) cs12).then(new PathClip(new StepCheck(this, srEntry))),
                            versionHolder);
                    ModifierChain iconModifier = Extensions.pointerHoverIcon(hoverModifier, Tasks.handIcon);
                    // SpanRenderLambda is rebuilt when any composer check on this, the span or the
                    // UriOpener is true; otherwise the stored one is reused.
                    boolean cs17c = composer.h(this) | composer.f(srEntry) | composer.h(uriOpener);
                    Object cs17 = composer.K();
                    if (cs17c || cs17 == empty) {
                        cs17 = new SpanRenderLambda(this, srEntry, uriOpener);
                        composer.f0(cs17);
                    }
                    ContentLambda2 provide = (ContentLambda2) cs17;
                    // The click modifier is built on the same VersionHolder that was passed to
                    // hoverable.
                    EmptyBox.render(iconModifier.then(new ClickModifier(provide, versionHolder)), composer, 0);
                    BaseModifierProvider modProvider = (BaseModifierProvider) item;
                    ModifierInfo ec1Info = modProvider.provide();
                    // The style branch runs only when the provider returns info with at least one
                    // of its four styles set.
                    if (ec1Info != null && (ec1Info.normalStyle != null || ec1Info.focusedStyle != null
                            || ec1Info.hoveredStyle != null || ec1Info.pressedStyle != null)) {
                        composer.V(726303039);
                        Object cs42 = composer.K();
                        if (cs42 == empty) {
                            cs42 = new ChannelLambda(versionHolder);
                            composer.f0(cs42);
                        }
                        ChannelLambda chl = (ChannelLambda) cs42;
                        Object cs46 = composer.K();
                        TextStyleSpec style4 = null;
                        if (cs46 == empty) {
                            cs46 = new ContentLambdaArgs(chl, null, (byte) 10);
                            composer.f0(cs46);
                        }
                        Modifier2.launchedEffect((Function2) cs46, composer, Unit.INSTANCE);

                        IntState protocol = chl.interactionState;
                        IntState protocol2 = chl.interactionState;
                        // Three bits of interactionState become Booleans, with values 2, 1 and 4
                        // in that order; e.g. a state of 6 gives true, false, true.
                        Boolean mToggleStart = (protocol.intValue() & 2) != 0;
                        Boolean mToggleEnd = (protocol2.intValue() & 1) != 0;
                        Boolean onLongPress = (protocol2.intValue() & 4) != 0;

                        ModifierInfo info1 = modProvider.provide();
                        TextStyleSpec style1 = info1 != null ? info1.normalStyle : null;
                        ModifierInfo info2 = modProvider.provide();
                        TextStyleSpec style2 = info2 != null ? info2.focusedStyle : null;
                        ModifierInfo info3 = modProvider.provide();
                        TextStyleSpec style3 = info3 != null ? info3.hoveredStyle : null;
                        ModifierInfo info4 = modProvider.provide();
                        if (info4 != null) {
                            style4 = info4.pressedStyle;
                        }

                        // RenderWithArgs receives these seven values in this order, and puts the
                        // callback in front of them.
                        Object[] args = {
                                mToggleStart,
                                mToggleEnd,
                                onLongPress,
                                style1,
                                style2,
                                style3,
                                style4
                        };

                        boolean cs59c = composer.h(this) | composer.f(srEntry);
                        Object cs59 = composer.K();
                        // The LinkLambda holding the ChannelLambda is rebuilt when this or the
                        // span changes, otherwise it is reused.
                        if (cs59c || cs59 == empty) {
                            cs59 = new LinkLambda(this, srEntry, chl);
                            composer.f0(cs59);
                        }
                        this.RenderWithArgs(args, (Callback) cs59, composer, composerVal << 6 & 0x380);
                        composer.p(false);
                    } else {
                        composer.V(728331710);
                        composer.p(false);
                    }
                    composer.p(false);
                } else {
                    composer.V(728345598);
                    composer.p(false);
                }
            }
        } else {
            composer.Q();
        }
        RecomposeScope gv = composer.r();
        if (gv != null) {
            // updateScope is set to a Unit2 holding this and i, after either branch.
            gv.updateScope = new Unit2(this, i, (byte) 22);
        }
    }

    public final void RenderWithArgs(Object[] args, Callback callback, Composer composer, int i) {
        composer.W(-2083052099);
        int cs25 = (composer.h(callback) ? 32 : 16) | i | (composer.h(this) ? 256 : 128);
        Integer argCount = args.length;
        composer.R(-358306546, 0, argCount, null);
        // Each argument can only add the value 4 to the flag word, and the 2 below is set only
        // when the 0xe bits are still zero.
        int cs31 = cs25 | (composer.d(args.length) ? 4 : 0);
        for (Object argsLocal : args) {
            cs31 |= composer.h(argsLocal) ? 4 : 0;
        }
        composer.p(false);
        if ((cs31 & 0xe) == 0) {
            cs31 |= 2;
        }

        if (composer.N(cs31 & 1, (cs31 & 0x93) != 146)) {
            // The callback comes first and every argument follows, so seven arguments give an
            // array of eight.
            ArrayList<Object> list = new ArrayList<>(2);
            list.add(callback);
            if (args.length > 0) {
                list.ensureCapacity(list.size() + args.length);
                Collections.addAll(list, args);
            }
            Object[] arr = list.toArray(new Object[list.size()]);
            boolean cs42 = composer.h(this) | ((cs31 & 0x70) == 32);
            Object cs46 = composer.K();
            // The LinkLambda holding the callback is rebuilt when composer.h(this) is true or the
            // flag word's 0x70 bits equal 32; otherwise the stored one is reused.
            if (cs42 || cs46 == Empty.EMPTY) {
                cs46 = new LinkLambda(this, callback, (byte) 26);
                composer.f0(cs46);
            }
            Modifier2.disposableEffect(arr, (Callback) cs46, composer);
        } else {
            composer.Q();
        }

        RecomposeScope gv = composer.r();
        if (gv != null) {
            // RenderTwo captures args, callback and the original i rather than the widened flag
            // word.
            gv.updateScope = new RenderTwo(this, args, callback, i);
        }
    }
}
