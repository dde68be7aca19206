/*
 * Renders a terms-of-use screen with a heading, an intro line plus one bulleted line per
 * DISCLAIMER_POINTS entry, an acceptance checkbox, a Continue and Exit row, and a hint line.
 * DisclaimerContent keeps a saveable accepted flag and a remembered exitState flag and hands both
 * to the checkbox and Continue actions. Two focus targets go to launched effects along with the
 * input mode. Each text line goes through DisclaimerItem, and both functions register restart
 * callbacks so the composer can rerun them with their original arguments.
 */
package unnamed;

import kotlin.Unit;

import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;

public abstract class DisclaimerScreen {

    /**
     * Shown in list order after the fixed intro item, each with a bullet prefix, so the order here
     * is the on-screen order.
     */
    public static final List DISCLAIMER_POINTS = CollectionsKt.listOf(new String[]{"AlsaNex не предоставляет программы и не проверяет, что находится по ссылкам.",
                                                                    "Добавляйте только ссылки на программы, которые вы вправе скачивать и устанавливать. За добавленные ссылки и установленные программы отвечаете вы.",
                                                                    "Устанавливайте программы только из источников, которым доверяете: программа получает доступ к устройству.",
                                                                    "Ссылку с телефона AlsaNex передаёт через свой сервер. Сервер не открывает и не хранит то, что находится по ссылке."});

    public static final void DisclaimerContent(ContentLambda2 onAccept, ContentLambda2 onExit, Composer composer, int changed) {
        NodeSetter setModifier = LayoutNodes.setModifier;
        NodeSetter setKeyHash = LayoutNodes.setKeyHash;
        NodeSetter setLocalMap = LayoutNodes.setLocalMap;
        NodeSetter setMeasurePolicy = LayoutNodes.setMeasurePolicy;
        // Every rememberedValue read below depends on call order, because slots come back in the
        // sequence they were stored; adding or moving one shifts all later slots.
        composer.startRestartGroup(-114792414);
        // Bits 4 or 2 mark onAccept as changed or unchanged, and 32 or 16 do the same for onExit;
        // with changed 0 and only onAccept new, dirty is 4|16 = 20.
        int dirty = changed | (composer.changedInstance(onAccept) ? 4 : 2) | (composer.changedInstance(onExit) ? 32 : 16);
        // (dirty & 19) != 18 is false only when both parameters read as unchanged (2|16) and bit 0
        // is clear, so 20 & 19 = 16 runs the body while 18 allows a skip.
        if (composer.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            // dirty & 112 forwards onExit's change bits, so the back handler uses the same exit
            // callback as the Exit button.
            PackageUtils.backHandler(false, onExit, composer, dirty & 112, 1);
            boolean compact = UiComponents.isCompact(composer);
            Object acceptedFactory = composer.rememberedValue();
            if (acceptedFactory == ComposerValues.empty) {
                acceptedFactory = new StateFactory((byte) 2);
                composer.updateRememberedValue(acceptedFactory);
            }
            // accepted goes through rememberSaveable with no keys, so it can be restored when the
            // screen is recreated, while exitState below is only remembered and starts as false.
            ValueState accepted = (MutableValueState) MathUtils.rememberSaveable(new Object[0], (ContentLambda2) acceptedFactory, composer);
            Object exitValue = composer.rememberedValue();
            if (exitValue == ComposerValues.empty) {
                exitValue = MathUtils.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(exitValue);
            }
            ValueState exitState = (MutableValueState) exitValue;
            boolean vertical = ((ModeHolder) composer.consume(CompositionLocals.inputMode)).mode() == 2;
            Object outlineValue = composer.rememberedValue();
            if (outlineValue == ComposerValues.empty) {
                outlineValue = new FocusTarget();
                composer.updateRememberedValue(outlineValue);
            }
            FocusTarget outline = (FocusTarget) outlineValue;
            Object scrollValue = composer.rememberedValue();
            if (scrollValue == ComposerValues.empty) {
                scrollValue = new FocusTarget();
                composer.updateRememberedValue(scrollValue);
            }
            FocusTarget scroll = (FocusTarget) scrollValue;
            boolean atEnd = composer.changedBoolean(vertical);
            Object value = composer.rememberedValue();
            if (atEnd || value == ComposerValues.empty) {
                value = new FocusEffectBlock(vertical, outline, null, (byte) 2);

                composer.updateRememberedValue(value);
            }
            Modifier2.launchedEffect((BiCallback) value, composer, Unit.INSTANCE);
            Boolean isAccept = (Boolean) accepted.getValue();
            // The second block is rebuilt when the accepted state object or vertical changes, and
            // its effect is keyed on the accepted value read just above.
            boolean isExit = composer.changed(accepted) | composer.changedBoolean(vertical);
            Object value2 = composer.rememberedValue();
            if (isExit || value2 == ComposerValues.empty) {
                value2 = new AcceptEffectBlock(vertical, scroll, accepted, null, (byte) 19);

                composer.updateRememberedValue(value2);
            }
            Modifier2.launchedEffect((BiCallback) value2, composer, isAccept);
            Modifier modifier = ContentRenderer2.verticalScroll(CommonModifiers.fillModifier, ContentRenderer2.rememberScroll(composer));
            Modifier padding = Modifier2.padding(modifier, compact ? 24.0f : 96.0f, compact ? 24.0f : 32.0f);
            ColumnPolicy surfaceSelector = ColumnPolicies.create(new Spacing(10.0f, false, new StringLiteralExpr((byte) 1)), LayoutNodes.columnAlignment, composer, 6);
            // Each layout node follows one sequence: read the compound key hash, local map and
            // materialized modifier, start the node, then write measure policy, local map, key
            // hash and modifier in that order.
            int divisorLow = Long.hashCode(composer.compoundKeyHash);
            LocalMap width = composer.currentLocalMap();
            Modifier total = ModifierMaterializer.materialize(composer, padding);
            NodeFactory.instance.getClass();
            composer.startReusableNode();
            // While inserting, a new node is created; on recomposition the existing node at this
            // position is reused.
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            Dp.set(setMeasurePolicy, composer, surfaceSelector);
            Dp.set(setLocalMap, composer, width);
            Text.setKeyHash(divisorLow, composer, setKeyHash, composer);
            Dp.set(setModifier, composer, total);
            UiComponents.StyledText("Условия использования AlsaNex",
                  TextSizes.sp(compact ? 22 : 30),
                  0L,
                  FontWeights.heading,
                  null,
                  composer,
                  3078,
                  20);
            Modifier modifier2 = CommonModifiers.maxWidth(860.0f);
            ColumnPolicy surfaceSelector2 = ColumnPolicies.create(new Spacing(8.0f, true, new StringLiteralExpr((byte) 2)), LayoutNodes.columnAlignment, composer, 6);
            int divisorLow2 = Long.hashCode(composer.compoundKeyHash);
            LocalMap width2 = composer.currentLocalMap();
            Modifier total2 = ModifierMaterializer.materialize(composer, modifier2);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            Dp.set(setMeasurePolicy, composer, surfaceSelector2);
            Dp.set(setLocalMap, composer, width2);
            Text.setKeyHash(divisorLow2, composer, setKeyHash, composer);
            Dp.set(setModifier, composer, total2);
            DisclaimerItem("AlsaNex скачивает и устанавливает программы по ссылкам, которые вы добавляете сами.",
                           compact,
                           composer,
                           6);
            // The bullet loop sits in its own replace group, closed by end(false), so a change in
            // the number of points stays inside that group.
            composer.startReplaceGroup(1241103665);
            Iterator iterator = DISCLAIMER_POINTS.iterator();
            while (iterator.hasNext()) {
                DisclaimerItem("•  " + (String) iterator.next(), compact, composer, 0);
            }
            composer.end(false);
            // Closes the inner column of intro and bullets; the outer column stays open for the
            // checkbox, buttons and hint.
            composer.end(true);
            boolean checked = ((Boolean)accepted.getValue()).booleanValue();
            boolean sync = composer.changed(accepted);
            Object value3 = composer.rememberedValue();
            // Rebuilt when the accepted state object changes, so the checkbox action holds the
            // current accepted and exitState objects.
            if (sync || value3 == ComposerValues.empty) {
                value3 = new ToggleAction(accepted, exitState, (byte) 21);

                composer.updateRememberedValue(value3);
            }
            UiComponents.CheckboxRow(checked,
                  (ContentLambda2) value3,
                  "Я прочитал(а) условия и принимаю их",
                  null,
                  CommonModifiers.focusTarget(Modifier2.paddingEdges(Color.base, 0.0f, 6.0f, 0.0f, 0.0f, 13), outline),
                  composer,
                  384,
                  8);
            RowPolicy flowRowMeasureStrategy = RowPolicies.create(new Spacing(12.0f, true, new StringLiteralExpr((byte) 2)), LayoutNodes.rowAlignment, composer, 6);
            int divisorLow3 = Long.hashCode(composer.compoundKeyHash);
            LocalMap width3 = composer.currentLocalMap();
            Modifier visitor = ModifierMaterializer.materialize(composer, Color.base);
            NodeFactory.instance.getClass();
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            Dp.set(setMeasurePolicy, composer, flowRowMeasureStrategy);
            Dp.set(setLocalMap, composer, width3);
            Text.setKeyHash(divisorLow3, composer, setKeyHash, composer);
            Dp.set(setModifier, composer, visitor);
            // (dirty & 14) == 4 is true when onAccept was reported as changed, so the Continue
            // action is rebuilt around the new callback.
            boolean sync2 = composer.changed(accepted) | (dirty & 14) == 4;
            Object value4 = composer.rememberedValue();
            if (sync2 || value4 == ComposerValues.empty) {
                value4 = new ContinueAction(onAccept, accepted, exitState, (byte) 9);

                composer.updateRememberedValue(value4);
            }
            // Continue receives the scroll focus target, which the second effect block also holds,
            // and the current accepted value.
            UiComponents.ActionButton("Продолжить", (ContentLambda2) value4, false, true, scroll, (Boolean)accepted.getValue(), composer, 27654, 4);
            UiComponents.ActionButton("Выйти", onExit, false, false, null, false, composer, dirty & 112 | 6, 60);
            composer.end(true);
            // The hint text appears only while exitState is true; otherwise a single space is
            // passed, so the line is still laid out.
            UiComponents.StyledText(((Boolean) exitState.getValue()).booleanValue()
                        ? "Чтобы продолжить, поставьте галочку."
                        : " ",
                  compact ? TextSizes.sp(14) : TextSizes.sp(16),
                  TextColors.error,
                  null,
                  null,
                  composer,
                  0,
                  24);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // The restarter stores the caller's original changed value, not dirty, so a rerun
            // recomputes the change bits.
            endRestartGroup.updateScope = new GroupRestarter((byte) 14, changed, onAccept, onExit);
        }
    }

    /**
     * Renders one body-text line at 15 or 18 sp depending on compact, with the same skip and
     * restart scheme as DisclaimerContent.
     */
    public static final void DisclaimerItem(String text, boolean compact, Composer composer, int changed) {
        int dirty;
        composer.startRestartGroup(-765576101);
        // Bits already supplied for text (changed & 6 nonzero, as with the 6 passed for the intro
        // item) are trusted; otherwise the composer is asked whether text changed.
        if ((changed & 6) == 0) {
            dirty = (composer.changed(text) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        dirty |= composer.changedBoolean(compact) ? 32 : 16;
        if (composer.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            UiComponents.StyledText(text,
                  compact ? TextSizes.sp(15) : TextSizes.sp(18),
                  TextColors.body,
                  null,
                  null,
                  composer,
                  dirty & 14,
                  24);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope = new DisclaimerItemRestarter(changed, text, compact);
        }
    }

}
