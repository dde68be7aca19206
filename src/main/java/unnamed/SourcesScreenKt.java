/*
 * Composable pieces for a screen listing app sources. SourceList merges the active download and
 * the queued apps into a "line", removes those apps from their source groups, and maps a requested
 * anchor onto a key that still exists. The selected key then drives an anchor-sync effect and a
 * scroll effect. It is also passed, with the built key list, to SourceListContent, which fills the
 * lazy column. The smaller composables fold per-parameter change flags into a dirty mask, skip
 * their body when nothing changed, and register a restart lambda; statusText and toFraction turn
 * progress into a status line and a fraction.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Static holder for the screen's composables; apart from the reserved header keys it keeps no
 * state of its own.
 */
public abstract class SourcesScreenKt {

    // Anchors that belong to the fixed header buttons rather than to list rows.
    public static final Set reservedKeys = StateFlowFactory.setOf(new String[]{"check", "add", "sources"});

    /**
     * Draws a rounded chip holding one line of text. wrap fills it with accent, or with warning
     * when compact is also set. compact alone tints the border and text with warning, and touch
     * makes the border neutral. error shrinks the padding from 14x6 to 10x5 and the font from 16
     * to 13.
     */
    public static final void title(String title, boolean wrap, boolean compact, boolean error, boolean touch, Composer $composer, int $changed, int $default) {
        $composer.startRestartGroup(-1604179625);
        int dirty;
        // Each parameter owns a three-bit slot in $changed. When a slot is empty the composer is
        // asked, and 4 (changed) or 2 (same) is stored, shifted into that slot; for example, wrap
        // uses 32 or 16.
        if (($changed & 6) == 0) {
            dirty = ($composer.changed(title) ? 4 : 2) | $changed;
        } else {
            dirty = $changed;
        }
        if (($changed & 0x30) == 0) {
            dirty |= $composer.changed(wrap) ? 32 : 16;
        }
        if (($changed & 0x180) == 0) {
            dirty |= $composer.changed(compact) ? 256 : 128;
        }
        if (($changed & 0xc00) == 0) {
            dirty |= $composer.changed(error) ? 2048 : 1024;
        }
        // When bit 0x10 of $default is set, touch falls back to false, and its slot is filled with
        // 0x6000 so it never counts as changed.
        int touchDefault = $default & 0x10;
        if (touchDefault != 0) {
            dirty |= 0x6000;
        } else if (($changed & 0x6000) == 0) {
            dirty |= $composer.changed(touch) ? 16384 : 8192;
        }
        // 0x2493 keeps bit 0 plus the low bit of each of the five slots; the body is skipped only
        // when every slot reads exactly "same" (9362) and the first argument does not force a run.
        if ($composer.shouldExecute(dirty & 1, (dirty & 0x2493) != 9362)) {
            if (touchDefault != 0) {
                touch = false;
            }
            CornerShape shape = Shapes.roundedCorners(6.0f);
            // Colour priority example: wrap=true, compact=true, touch=false gives a warning
            // background, a warning border and onAccent text; all flags false give a neutral
            // background, chipBorder and chipText.
            long backgroundColor = wrap ? compact ? ColorScheme.warning : ColorScheme.accent : Palette.neutral;
            long borderColor = touch ? Palette.neutral : compact ? ColorScheme.warning : wrap ? ColorScheme.accent : ColorScheme.chipBorder;
            long textColor = wrap ? ColorScheme.onAccent : compact ? ColorScheme.warning : touch ? ColorScheme.primaryText : ColorScheme.chipText;
            // Clipping comes first, so the background and the 1-unit border both follow the same
            // 6-unit rounded shape.
            Modifier modifier = UiHelpers.border(UiHelpers.background(backgroundColor, Registry.clip(ModifierBase.base, shape)), 1.0f, borderColor, shape);
            float horizontalPadding;
            float verticalPadding;
            if (error) {
                horizontalPadding = 10.0f;
                verticalPadding = 5.0f;
            } else {
                horizontalPadding = 14.0f;
                verticalPadding = 6.0f;
            }
            Modifier topModifier = LayoutEffects.paddingSymmetric(modifier, horizontalPadding, verticalPadding);
            BoxPolicy measurePolicy = Boxes.measurePolicy(LayoutKeys.topStart, false);
            int hashCode = Long.hashCode($composer.compoundKeyHash);
            LocalMap localMap = $composer.currentLocalMap();
            Modifier materialized = ModifierMaterializer.materialize($composer, topModifier);
            // A reusable layout node is created on first insertion and reused afterwards; the
            // setters below then push the measure policy, locals, key hash and modifier onto it.
            $composer.startReusableNode();
            if ($composer.inserting) {
                $composer.createNode();
            } else {
                $composer.useNode();
            }
            Updater.set(LayoutKeys.setMeasurePolicy, $composer, measurePolicy);
            Updater.set(LayoutKeys.setLocals, $composer, localMap);
            Integer integer = hashCode;
            Updater.set(LayoutKeys.setCompositeKeyHash, $composer, integer);
            Updater.reconcile($composer);
            Updater.set(LayoutKeys.setModifier, $composer, materialized);
            // dirty & 0xe forwards only the change bits of title to the text call.
            Widgets.text(title, error ? Typography.ofSize(13) : Typography.ofSize(16), textColor, null, null, $composer, dirty & 0xe, 24);
            $composer.end(true);
        } else {
            $composer.skipToGroupEnd();
        }
        // When a restart scope exists, it gets a lambda holding the same arguments, so this chip
        // can be composed again on its own.
        RecomposeScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope = new TitleRestartLambda(title, wrap, compact, error, touch, $changed, $default);
        }
    }

    /**
     * Card for one app in the line. Progress is used only when activeJob belongs to this same app
     * id; any other app in the line has no progress and shows the queued text.
     */
    public static final void DownloadStatus(AppEntry item, DownloadState activeJob, IconCache iconCache, boolean compact, Modifier modifier, Action0 actionContent, Composer $composer, int $changed) {
        $composer.startRestartGroup(-62010320);
        int dirty = $changed | ($composer.changedInstance(item) ? 4 : 2) | ($composer.changedInstance(activeJob) ? 32 : 16)
                | ($composer.changed(iconCache) ? 256 : 128) | ($composer.changed(compact) ? 2048 : 1024)
                | ($composer.changed(modifier) ? 16384 : 8192) | ($composer.changedInstance(actionContent) ? 131072 : 65536);
        // 0x12493 covers bit 0 and the low bits of six slots; 74898 is the value when every slot
        // reports "same".
        if ($composer.shouldExecute(dirty & 1, (0x12493 & dirty) != 74898)) {
            ProgressInfo latest = null;
            if (activeJob != null) {
                DownloadState matchingJob;
                if (Intrinsics.areEqual(activeJob.app.id(), item.id())) {
                    matchingJob = activeJob;
                } else {
                    matchingJob = null;
                }
                if (matchingJob != null) {
                    latest = matchingJob.progress;
                }
            }
            // Without matching progress the text is the fixed queued label, and the content lambda
            // receives null for latest.
            String text = latest != null ? statusText(latest) : "В очереди";
            float titleSize;
            if (compact) {
                titleSize = 12.0f;
            } else {
                titleSize = 14.0f;
            }
            // dirty >> 15 & 0xe moves the slot of actionContent into the first slot, and dirty >>
            // 9 & 0x70 moves the slot of modifier into the second, matching the card's onClick and
            // modifier order.
            Widgets.card(actionContent, modifier, ColorScheme.statusCard, titleSize,
                    UiHelpers.composableLambda(-662952462, new DownloadStatusContent(latest, titleSize, item, compact, iconCache, text), $composer),
                    $composer, dirty >> 15 & 0xe | 0x6000 | dirty >> 9 & 0x70, 0);
        } else {
            $composer.skipToGroupEnd();
        }
        RecomposeScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope = new CardRestartLambda(item, activeJob, iconCache, compact, modifier, actionContent, $changed, (byte) 1);
        }
    }

    /**
     * Main list. On each run it rebuilds derived lists from the inputs, resolves the anchor, keeps
     * two effects in step and feeds a remembered content lambda to the lazy column. launchableIds
     * holds AppEntry objects, which are read below as the queued apps.
     */
    public static final void SourceList(List sections, AppEntry installedApp, DownloadState activeJob, List launchableIds, Map availableUpdateLines,
            boolean requestLoading, boolean showEmpty, boolean catalogBusy, boolean canSelfUpdate, IconCache iconCache,
            Action1 onPrimaryAction, Action1 onAddSource, Action0 onUpdateApp, Action1 onCheckAvailableUpdates, Action0 onOpenApp,
            Action0 onUpdateAll, Action0 onUpdateSource, Action0 onSelfUpdate, Action0 onLocalInstall, Action0 onInstallGroup,
            Action0 onRemoveFromHistory, SourceListState onCatalog, String initialAnchor, Action1 onRun, Composer $composer, int $changed) {
        // getClass throws NullPointerException on null, so each of these non-null parameters fails
        // fast before any composition work starts.
        sections.getClass();
        launchableIds.getClass();
        availableUpdateLines.getClass();
        iconCache.getClass();
        onPrimaryAction.getClass();
        onAddSource.getClass();
        onUpdateApp.getClass();
        onCheckAvailableUpdates.getClass();
        onOpenApp.getClass();
        onUpdateAll.getClass();
        onUpdateSource.getClass();
        onSelfUpdate.getClass();
        onLocalInstall.getClass();
        onInstallGroup.getClass();
        onRemoveFromHistory.getClass();
        onCatalog.getClass();
        onRun.getClass();
        $composer.startRestartGroup(-261495264);
        // The twenty-four parameters need three masks: dirty covers the first ten, dirty1 the next
        // ten callbacks, and dirty2 the last four.
        int dirty = $changed | ($composer.changed(sections) ? 4 : 2) | ($composer.changedInstance(installedApp) ? 32 : 16)
                | ($composer.changedInstance(activeJob) ? 256 : 128) | ($composer.changed(launchableIds) ? 2048 : 1024)
                | ($composer.changed(availableUpdateLines) ? 16384 : 8192) | ($composer.changed(requestLoading) ? 131072 : 65536)
                | ($composer.changed(showEmpty) ? 1048576 : 524288) | ($composer.changed(catalogBusy) ? 8388608 : 4194304)
                | ($composer.changed(canSelfUpdate) ? 67108864 : 33554432) | ($composer.changedInstance(iconCache) ? 536870912 : 268435456);
        int dirty1 = ($composer.changedInstance(onPrimaryAction) ? 4 : 2) | ($composer.changedInstance(onAddSource) ? 32 : 16)
                | ($composer.changedInstance(onUpdateApp) ? 256 : 128) | ($composer.changedInstance(onCheckAvailableUpdates) ? 2048 : 1024)
                | ($composer.changedInstance(onOpenApp) ? 16384 : 8192) | ($composer.changedInstance(onUpdateAll) ? 131072 : 65536)
                | ($composer.changedInstance(onUpdateSource) ? 1048576 : 524288) | ($composer.changedInstance(onSelfUpdate) ? 8388608 : 4194304)
                | ($composer.changedInstance(onLocalInstall) ? 67108864 : 33554432)
                | ($composer.changedInstance(onInstallGroup) ? 536870912 : 268435456);
        int dirty2 = ($composer.changedInstance(onRemoveFromHistory) ? 4 : 2) | ($composer.changed(onCatalog) ? 32 : 16)
                | ($composer.changed(initialAnchor) ? 256 : 128) | ($composer.changedInstance(onRun) ? 2048 : 1024);
        // The body is skipped only when all three masks show every slot unchanged.
        if ($composer.shouldExecute(dirty & 1, (dirty & 0x12492493) != 306783378 || (dirty1 & 0x12492493) != 306783378 || (dirty2 & 0x493) != 1170)) {
            boolean compactLayout = Widgets.isCompactWidth($composer);
            boolean keyboardMode;
            // Input mode 2 turns on keyboardMode; when it flips, the scroll effect and the content
            // are rebuilt.
            if (((InputModeHolder) $composer.consume(Locals.inputMode)).mode() == 2) {
                keyboardMode = true;
            } else {
                keyboardMode = false;
            }
            // allItems keeps every request, including those later hidden because they are in the
            // line; updatableIds works on this full list.
            ArrayList allItems = new ArrayList<>();
            Iterator iterator = sections.iterator();
            while (iterator.hasNext()) {
                // Items are appended in section order.
                CollectionsExt.addAll(((SourceGroup) iterator.next()).items, allItems);
            }
            AppEntry activeApp;
            if (activeJob != null) {
                activeApp = activeJob.app;
            } else {
                activeApp = null;
            }
            // The active download followed by the queued apps.
            ArrayList lineApps = ListOps.plus(activeApp != null ? CollectionsKt.listOf(activeApp) : EmptyListHolder.EMPTY, launchableIds);
            // Example: active app A with queued B and C gives lineIds [A, B, C] and lineKeys
            // [line:A, line:B, line:C]; with no active job the line holds only the queued apps.
            ArrayList lineIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(lineApps, 10));
            int size = lineApps.size();
            int i = 0;
            while (i < size) {
                Object o = lineApps.get(i);
                i++;
                lineIds.add(((AppEntry) o).id());
            }
            ArrayList lineKeys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(lineIds, 10));
            int size1 = lineIds.size();
            int i1 = 0;
            while (i1 < size1) {
                Object o = lineIds.get(i1);
                i1++;
                lineKeys.add("line:" + (String) o);
            }
            // Groups without the items that are already in the line.
            ArrayList visibleGroups = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sections, 10));
            for (SourceGroup group : (List<SourceGroup>) sections) {
                Iterable items = group.items;
                ArrayList kept = new ArrayList<>();
                for (Object o : items) {
                    if (!lineIds.contains(((InstallRequest) o).app.id())) {
                        kept.add(o);
                    }
                }
                // copy swaps in the kept items. A group whose items all moved to the line stays as
                // an empty group and still gets a section key below.
                visibleGroups.add(SourceGroup.copy(group, kept, 23));
            }
            // itemIds is the flat, in-order list of visible item ids. It is the first fallback
            // target and the set that item anchors are checked against.
            ArrayList itemIds = new ArrayList<>();
            int size2 = visibleGroups.size();
            int i2 = 0;
            while (i2 < size2) {
                Object o = visibleGroups.get(i2);
                i2++;
                Iterable items = ((SourceGroup) o).items;
                ArrayList ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
                for (InstallRequest request : (Iterable<InstallRequest>) items) {
                    ids.add(request.app.id());
                }
                CollectionsExt.addAll(ids, itemIds);
            }
            // The self-update entry is hidden while the installed app itself is in the line.
            boolean showSelfUpdate = installedApp != null && !lineIds.contains(installedApp.id());
            ArrayList updatable = Widgets.updatableIds(activeJob != null ? activeJob.app.id() : null, allItems, launchableIds);
            // Update-all appears only with at least two updatable ids, and the line head only with
            // at least two line apps.
            boolean showUpdateAll = updatable.size() >= 2;
            boolean showLineHead = lineApps.size() >= 2;
            boolean isEmpty;
            // isEmpty needs both no sections and no line; sections whose groups have no items
            // still count as content.
            if (sections.isEmpty() && lineApps.isEmpty()) {
                isEmpty = true;
            } else {
                isEmpty = false;
            }
            // Back handling is enabled only while the line is non-empty, and then it calls
            // onInstallGroup.
            UiHelpers.backHandler(!lineApps.isEmpty(), onInstallGroup, $composer, dirty1 >> 24 & 0x70, 0);
            // The id lists from the first composition seed the remembered states. Their values are
            // read here, before the sync effect below is registered, so nearestRemaining can
            // compare the previous order with the new one.
            Object remembered = $composer.rememberedValue();
            EmptySlot empty = Slots.EMPTY;
            if (remembered == empty) {
                remembered = StateFlowFactory.mutableStateOf(itemIds);
                $composer.updateRememberedValue(remembered);
            }
            MutableValue previousItemIds = (MutableValue) remembered;
            Object remembered1 = $composer.rememberedValue();
            if (remembered1 == empty) {
                remembered1 = StateFlowFactory.mutableStateOf(lineIds);
                $composer.updateRememberedValue(remembered1);
            }
            MutableValue previousLineIds = (MutableValue) remembered1;
            List oldItemIds = (List) previousItemIds.getValue();
            List oldLineIds = (List) previousLineIds.getValue();
            // Maps the requested anchor onto an item that still exists.
            String resolved;
            // A line anchor whose app left the line moves to the nearest remaining line app.
            // Failing that, one hard-coded id maps to self-update; otherwise the bare id is kept
            // if the app is now a list item, and the anchor is dropped if not.
            if (initialAnchor != null) {
                if (StringChecks.startsWith(initialAnchor, "line:", false)) {
                    resolved = StringOps.removePrefix(initialAnchor, "line:");
                    if (!lineIds.contains(resolved)) {
                        String neighbor = Widgets.nearestRemaining(resolved, lineIds, oldLineIds);
                        if (neighbor != null) {
                            resolved = "line:".concat(neighbor);
                        } else if (resolved.equals("ru.alsanex.app")) {
                            resolved = "self-update";
                        } else if (!itemIds.contains(resolved)) {
                            resolved = null;
                        }
                    } else {
                        resolved = initialAnchor;
                    }
                } else if (initialAnchor.equals("self-update") && lineIds.contains("ru.alsanex.app")) {
                    resolved = "line:ru.alsanex.app";
                } else if (!itemIds.contains(initialAnchor)) {
                    resolved = Widgets.nearestRemaining(initialAnchor, itemIds, oldItemIds);
                    if (resolved == null) {
                        if (oldItemIds.contains(initialAnchor)) {
                            String firstLineId = (String) ListOps.firstOrNull(lineIds);
                            if (firstLineId != null) {
                                resolved = "line:".concat(firstLineId);
                            } else {
                                resolved = null;
                            }
                        } else {
                            resolved = initialAnchor;
                        }
                    }
                } else {
                    resolved = initialAnchor;
                }
            } else {
                resolved = null;
            }
            // selected defaults to add, the header button, and is replaced inside the labelled
            // block.
            String selected = "add";
            resolve: {
                if (resolved != null) {
                    // A resolved key survives only if it names something shown now. check always
                    // survives; add survives when the list is not empty, and sources when
                    // catalogBusy is false. add-first survives when the list is empty, and
                    // catalog, self-update, update-all and line-head when their flags are set. Any
                    // line key or item id also survives.
                    if (!resolved.equals("check") && (!resolved.equals("add") || isEmpty) && (!resolved.equals("sources") || catalogBusy)
                            && (!resolved.equals("add-first") || !isEmpty) && (!resolved.equals("catalog") || !showEmpty)
                            && (!resolved.equals("self-update") || !showSelfUpdate) && (!resolved.equals("update-all") || !showUpdateAll)
                            && (!resolved.equals("line-head") || !showLineHead) && !lineKeys.contains(resolved) && !itemIds.contains(resolved)) {
                        resolved = null;
                    }
                    if (resolved != null) {
                        selected = resolved;
                        break resolve;
                    }
                }
                // Fallback order: the first visible item, then the first line key, then add-first
                // when nothing exists at all. Otherwise add stays; for example, sections holding
                // only empty groups and no line leave add.
                resolved = (String) ListOps.firstOrNull(itemIds);
                if (resolved == null && (resolved = (String) ListOps.firstOrNull(lineKeys)) == null) {
                    if (isEmpty) {
                        selected = "add-first";
                    }
                } else {
                    selected = resolved;
                }
            }
            // The sync effect is rebuilt when selected, initialAnchor, onRun or either id list
            // changes. (dirty2 & 0x380) == 256 is the "changed" pattern for initialAnchor, and
            // runBits == 2048 is the one for onRun.
            boolean selectedChanged = $composer.changed(selected);
            int runBits = dirty2 & 0x1c00;
            boolean syncInvalid = selectedChanged | (dirty2 & 0x380) == 256 | runBits == 2048 | $composer.changedInstance(itemIds) | $composer.changedInstance(lineIds);
            Object syncEffect = $composer.rememberedValue();
            if (syncInvalid || syncEffect == empty) {
                // AnchorSyncEffect receives the selection, the requested anchor, onRun, the new id
                // lists and both remembered states.
                syncEffect = new AnchorSyncEffect(selected, initialAnchor, onRun, itemIds, lineIds, previousItemIds, previousLineIds);
                $composer.updateRememberedValue(syncEffect);
            }
            LayoutEffects.sideEffect((Action0) syncEffect, $composer);
            // Keys are added in row order: header, then the optional catalog, self-update and
            // update-all keys. line-head follows whenever the line is non-empty, then the line
            // keys, then a section key plus its item ids for each group, and add-first last.
            ActionButtonSet keys = new ActionButtonSet(10);
            String focusKey = "header";
            keys.add("header");
            if (showEmpty) {
                keys.add("catalog");
            }
            if (showSelfUpdate) {
                keys.add("self-update");
            }
            if (showUpdateAll) {
                keys.add("update-all");
            }
            if (!lineApps.isEmpty()) {
                keys.add("line-head");
            }
            keys.addAll(lineKeys);
            int size3 = visibleGroups.size();
            int i3 = 0;
            while (i3 < size3) {
                Object o = visibleGroups.get(i3);
                i3++;
                SourceGroup group = (SourceGroup) o;
                keys.add("section:".concat(group.id));
                Iterable items = group.items;
                ArrayList ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
                for (InstallRequest request : (Iterable<InstallRequest>) items) {
                    ids.add(request.app.id());
                }
                keys.addAll(ids);
            }
            if (isEmpty) {
                keys.add("add-first");
            }
            ActionButtonSet builtKeys = Tasks.build(keys);
            // The header button keys are never added to the key list, so a selection on one of
            // them makes the scroll target the header row.
            if (!SourcesScreenKt.reservedKeys.contains(selected)) {
                focusKey = selected;
            }
            // The effect is keyed on selected and the key count, so it relaunches when the
            // selection moves or rows are added or removed. It is rebuilt when onCatalog changes
            // (stateBits == 32) or when keyboardMode flips.
            Integer keyCount = builtKeys.count();
            boolean scrollChanged = $composer.changedInstance(builtKeys) | $composer.changed(focusKey);
            int stateBits = dirty2 & 0x70;
            boolean scrollInvalid = scrollChanged | stateBits == 32 | $composer.changed(keyboardMode);
            Object scrollEffect = $composer.rememberedValue();
            if (scrollInvalid || scrollEffect == empty) {
                scrollEffect = new ScrollToAnchorEffect(builtKeys, focusKey, onCatalog, keyboardMode, null);
                $composer.updateRememberedValue(scrollEffect);
            }
            LayoutEffects.launchedEffect(selected, keyCount, (SuspendAction) scrollEffect, $composer);
            float verticalPadding;
            float horizontalPadding;
            // Compact width uses 16 on every side; the wide layout uses 48 horizontally and 27
            // vertically.
            if (compactLayout) {
                verticalPadding = 16.0f;
                horizontalPadding = 16.0f;
            } else {
                horizontalPadding = 48.0f;
                verticalPadding = 27.0f;
            }
            SizeElement fillMaxSize = Tasks.fillMaxSize;
            int historyBits = dirty2 & 0xe;
            // The key handler is rebuilt only when the slot of onRemoveFromHistory reads 4,
            // meaning changed.
            int keyHandlerInvalid = historyBits == 4 ? 1 : 0;
            Object keyHandler = $composer.rememberedValue();
            if (keyHandlerInvalid != 0 || keyHandler == empty) {
                keyHandler = new KeyHandlerLambda(onRemoveFromHistory, (byte) 2);
                $composer.updateRememberedValue(keyHandler);
            }
            Modifier rootModifier = Tasks.onKeyEvent(fillMaxSize, (Action1) keyHandler);
            ContentPadding contentPadding = new ContentPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            float spacing = compactLayout ? 6.0f : 8.0f;
            SpacedArrangement arrangement = new SpacedArrangement(spacing, true, new Diagnostics((byte) 2));
            // Each term is either a direct composer check on a derived value or a slot test
            // meaning that a parameter changed; for example, (dirty1 & 0x380000) == 1048576 is
            // onUpdateSource. installedApp, iconCache and activeJob also fall back to an instance
            // check.
            boolean contentInvalid = $composer.changed(keyboardMode) | $composer.changed(selected) | $composer.changedInstance(builtKeys) | runBits == 2048
                    | $composer.changed(compactLayout) | $composer.changed(isEmpty)
                    | (dirty1 & 0x380000) == 1048576 | (dirty & 0x1c00000) == 8388608 | (dirty1 & 0x1c00000) == 8388608
                    | (dirty1 & 0x70000) == 131072 | historyBits == 4 | (dirty & 0x70000) == 131072 | (dirty & 0x380000) == 1048576
                    | (dirty1 & 0xe000000) == 67108864 | $composer.changed(showSelfUpdate)
                    | ((dirty & 0x70) == 32 || $composer.changedInstance(installedApp)) | (dirty1 & 0x70) == 32
                    | ((dirty & 0x70000000) == 536870912 || $composer.changedInstance(iconCache)) | (dirty & 0xe000) == 16384
                    | $composer.changed(showUpdateAll) | (dirty1 & 0x380) == 256 | $composer.changedInstance(updatable)
                    | $composer.changedInstance(lineApps) | $composer.changed(showLineHead) | (dirty1 & 0xe000) == 16384
                    | ((dirty & 0x380) == 256 || $composer.changedInstance(activeJob)) | (dirty1 & 0x1c00) == 2048
                    | $composer.changedInstance(visibleGroups) | (dirty1 & 0xe) == 4 | (dirty & 0xe000000) == 67108864;
            Object content = $composer.rememberedValue();
            if (contentInvalid || content == empty) {
                content = new SourceListContent(showEmpty, showSelfUpdate, installedApp, showUpdateAll, lineApps, visibleGroups, isEmpty,
                        compactLayout, onRemoveFromHistory, requestLoading, onUpdateSource, catalogBusy, onSelfUpdate, onUpdateAll,
                        keyboardMode, selected, builtKeys, onRun, onLocalInstall, onAddSource, iconCache, availableUpdateLines, onUpdateApp,
                        updatable, showLineHead, onOpenApp, activeJob, onCheckAvailableUpdates, onPrimaryAction, canSelfUpdate);
                $composer.updateRememberedValue(content);
            }
            // onCatalog goes both to the scroll effect and to the lazy column, so both work on the
            // same list state; stateBits forwards its change bits.
            ContentRenderer2.lazyColumn(stateBits, 488, null, arrangement, null, null, (Action1) content, $composer, onCatalog, rootModifier, contentPadding, false);
        } else {
            $composer.skipToGroupEnd();
        }
        RecomposeScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            // The restart lambda captures every argument, so the whole list can be composed again
            // with the same inputs.
            endRestartGroup.updateScope = new ContentRenderer(sections, installedApp, activeJob, launchableIds, availableUpdateLines,
                    requestLoading, showEmpty, catalogBusy, canSelfUpdate, iconCache, onPrimaryAction, onAddSource, onUpdateApp,
                    onCheckAvailableUpdates, onOpenApp, onUpdateAll, onUpdateSource, onSelfUpdate, onLocalInstall, onInstallGroup,
                    onRemoveFromHistory, onCatalog, initialAnchor, onRun, $changed);
        }
    }

    /**
     * Header buttons: add is emitted only when accent is false, sources only when action is true,
     * and check always. Each optional button sits in a replace group that has one key for the
     * shown case and another for the hidden case, which keeps the group structure fixed either
     * way.
     */
    public static final void ActionButtons(boolean accent, Action0 onPrimaryAction, boolean action, Action0 onUpdateSource, Action0 onOpenApp,
            boolean busy, boolean busy2, String focusedKey, ActionButtonSet release, Action1 playStatus, Composer $composer) {
        if (!accent) {
            $composer.startReplaceGroup(-305309423);
            ActionButton(busy, busy2, focusedKey, release, playStatus, "add", "Добавить ссылку", onPrimaryAction, $composer);
        } else {
            $composer.startReplaceGroup(-874608508);
        }
        $composer.end(false);
        if (action) {
            $composer.startReplaceGroup(-305306736);
            ActionButton(busy, busy2, focusedKey, release, playStatus, "sources", "Мои ссылки", onUpdateSource, $composer);
        } else {
            $composer.startReplaceGroup(-874526172);
        }
        $composer.end(false);
        ActionButton(busy, busy2, focusedKey, release, playStatus, "check", "О программе", onOpenApp, $composer);
    }

    /**
     * The first flag picks 8 or 10 as the card's size argument. busy, focusedKey, release and
     * playStatus go to withCount, which uses playServices as this button's key; deliveryAndPickup
     * is the label.
     */
    public static final void ActionButton(boolean compact, boolean busy, String focusedKey, ActionButtonSet release, Action1 playStatus,
            String playServices, String deliveryAndPickup, Action0 onSelect2, Composer $composer) {
        Widgets.card(onSelect2, withCount(ModifierBase.base, busy, focusedKey, release, playStatus, playServices, $composer, 54),
                Palette.neutral, compact ? 8.0f : 10.0f,
                UiHelpers.composableLambda(-1318834412, new ActionButtonContent(deliveryAndPickup, compact, (byte) 1), $composer),
                $composer, 24960, 0);
    }

    /**
     * Adds a bring-into-view requester and a focus callback to the base modifier; the requester is
     * remembered once for each call site.
     */
    public static final Modifier withCount(Modifier base, boolean busy, String focusedKey, List release, Action1 playStatus, String playServices,
            Composer $composer, int $changed) {
        Object remembered = $composer.rememberedValue();
        EmptySlot empty = Slots.EMPTY;
        if (remembered == empty) {
            remembered = new ViewRequester();
            $composer.updateRememberedValue(remembered);
        }
        ViewRequester requester = (ViewRequester) remembered;
        // Brings the focused button into view whenever the key list changes.
        if (busy && Intrinsics.areEqual(playServices, focusedKey)) {
            $composer.startReplaceGroup(1772815698);
            // release.size() is an effect key alongside focusedKey, so the effect restarts when
            // the key list grows or shrinks; the effect object itself is created only once.
            Integer count = release.size();
            Object effect = $composer.rememberedValue();
            if (effect == empty) {
                effect = new BringIntoViewEffect(requester, null, (byte) 0);
                $composer.updateRememberedValue(effect);
            }
            LayoutEffects.launchedEffect(focusedKey, count, (SuspendAction) effect, $composer);
            $composer.end(false);
        } else {
            $composer.startReplaceGroup(1772899305);
            $composer.end(false);
        }
        Modifier requesterModifier = Tasks.bringIntoViewRequester(base, requester);
        // The callback is rebuilt when playStatus changes or when the slot of playServices says
        // changed. ActionButton passes 54, whose 0x30 bits are both set, so neither playServices
        // test fires there.
        boolean invalid = $composer.changed(playStatus)
                | (($changed & 0x70 ^ 0x30) > 32 && $composer.changed(playServices) || ($changed & 0x30) == 32);
        Object focusHandler = $composer.rememberedValue();
        if (invalid || focusHandler == empty) {
            focusHandler = new FocusCallback(playStatus, playServices, (byte) 16);
            $composer.updateRememberedValue(focusHandler);
        }
        return FocusModifiers.onFocusChanged(requesterModifier, (Action1) focusHandler);
    }

    /**
     * Card for one install request. The text beside the app is built from its version or URL, and
     * the action label comes from the request status.
     */
    public static final void SourceItem(InstallRequest item, String activeAppId, IconCache iconCache, boolean compact, Modifier modifier, Action0 onClick,
            Composer $composer, int $changed) {
        $composer.startRestartGroup(-890689005);
        int dirty = $changed | ($composer.changed(item) ? 4 : 2) | ($composer.changed(activeAppId) ? 32 : 16) | ($composer.changed(iconCache) ? 256 : 128)
                | ($composer.changed(compact) ? 2048 : 1024) | ($composer.changed(modifier) ? 16384 : 8192)
                | ($composer.changedInstance(onClick) ? 131072 : 65536);
        if ($composer.shouldExecute(dirty & 1, (0x12493 & dirty) != 74898)) {
            AppEntry app = item.app;
            String label = app.versionName;
            InstallStatus status = item.status;
            boolean isUpdate = status instanceof UpdateStatus;
            // For an update the label reads installed → new; for example, 1.2 and 1.3 give 1.2 →
            // 1.3, and новая is used when the new version is empty.
            if (isUpdate) {
                String installedVersion = ((UpdateStatus) status).installedVersion;
                if (label.length() == 0) {
                    label = "новая";
                }
                label = new StringBuilder(installedVersion).append(" → ").append((Object) label).toString();
            } else if (label.length() == 0) {
                if (app.hasUrl()) {
                    label = StringOps.substringAfterLast(UrlUtils.decode(app.url), '/');
                } else {
                    label = "";
                }
            }
            String actionLabel;
            // The status picks the action label: install, update, open, the error's own message,
            // or a different-signature notice. Any other status goes to Diagnostics.noWhenBranch,
            // and the method returns.
            if (status.equals(Unset.INSTANCE)) {
                actionLabel = "Установить";
            } else if (isUpdate) {
                actionLabel = "Обновить";
            } else if (status.equals(Launchable.INSTANCE)) {
                actionLabel = "Открыть";
            } else if (status instanceof ErrorStatus) {
                actionLabel = ((ErrorStatus) status).message;
            } else {
                if (!(status instanceof VersionConflict)) {
                    Diagnostics.noWhenBranch();
                    return;
                }
                actionLabel = "Другая подпись";
            }
            // canOpen2 marks the two failure statuses, errors and version conflicts, for the
            // content lambda.
            boolean canOpen2 = status instanceof ErrorStatus || status instanceof VersionConflict;
            float titleSize = compact ? 12.0f : 14.0f;
            Widgets.card(onClick, modifier, ColorScheme.itemCard, titleSize,
                    UiHelpers.composableLambda(-1834588715, new SourceItemContent(app, compact, iconCache, label, actionLabel, isUpdate, canOpen2, activeAppId), $composer),
                    $composer, dirty >> 15 & 0xe | 0x6000 | dirty >> 9 & 0x70, 0);
        } else {
            $composer.skipToGroupEnd();
        }
        RecomposeScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope = new CardRestartLambda(item, activeAppId, iconCache, compact, modifier, onClick, $changed, (byte) 0);
        }
    }

    /**
     * Draws a progress track only when fraction is non-null. A null fraction ends the restart
     * group at once with its own restart lambda and emits nothing.
     */
    public static final void ProgressBar(BoxArea boxScope, Float fraction, float topPadding, Composer $composer, int $changed) {
        $composer.startRestartGroup(-376458684);
        int dirty;
        if (($changed & 6) == 0) {
            dirty = ($composer.changed(boxScope) ? 4 : 2) | $changed;
        } else {
            dirty = $changed;
        }
        if (($changed & 0x30) == 0) {
            dirty |= $composer.changed(fraction) ? 32 : 16;
        }
        if (($changed & 0x180) == 0) {
            dirty |= $composer.changed(topPadding) ? 256 : 128;
        }
        if ($composer.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
            if (fraction == null) {
                RecomposeScope endRestartGroup = $composer.endRestartGroup();
                if (endRestartGroup != null) {
                    endRestartGroup.updateScope = new ParamLambda(boxScope, fraction, topPadding, $changed, (byte) 0);
                    return;
                }
                return;
            }
            TrackElement track = new TrackElement(true);
            // The width lambda is rebuilt when topPadding (slot value 256) or fraction (slot value
            // 32) reports changed.
            int invalid = ((dirty & 0x380) == 256 ? 1 : 0) | ((dirty & 0x70) == 32 ? 1 : 0);
            Object progressWidthModifier = $composer.rememberedValue();
            if (invalid != 0 || progressWidthModifier == Slots.EMPTY) {
                progressWidthModifier = new ProgressWidthLambda(topPadding, fraction, (byte) 1);
                $composer.updateRememberedValue(progressWidthModifier);
            }
            Boxes.box(LayoutModifiers.layout(track, (Action1) progressWidthModifier), $composer, 0);
        } else {
            $composer.skipToGroupEnd();
        }
        RecomposeScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope = new ParamLambda(boxScope, fraction, topPadding, $changed, (byte) 1);
        }
    }

    /**
     * Header row of one source group: an optional title with detail, plus an optional error or
     * empty-list message.
     */
    public static final void SectionTitle(SourceGroup group, boolean catalog, boolean offline, boolean compact, Composer $composer, int $changed) {
        $composer.startRestartGroup(1003261396);
        int dirty = $changed | ($composer.changedInstance(group) ? 4 : 2) | ($composer.changed(catalog) ? 32 : 16)
                | ($composer.changed(offline) ? 256 : 128) | ($composer.changed(compact) ? 2048 : 1024);
        RecomposeScope endRestartGroup;
        SectionTitleRestartLambda restart;
        if ($composer.shouldExecute(dirty & 1, (dirty & 0x493) != 1170)) {
            String title = group.title;
            String error = group.error;
            String detail = null;
            String message;
            // message is the group error when present, otherwise an empty-list note when offline,
            // otherwise null.
            if (error == null) {
                if (offline) {
                    message = "В списке пока нет программ.";
                } else {
                    message = null;
                }
            } else {
                message = error;
            }
            // With neither a title nor a message, the section emits no column at all.
            if (title == null && message == null) {
                endRestartGroup = $composer.endRestartGroup();
                if (endRestartGroup != null) {
                    restart = new SectionTitleRestartLambda(group, catalog, offline, compact, $changed, (byte) 0);
                    endRestartGroup.updateScope = restart;
                    return;
                }
                return;
            }
            // Catalog sections sit closer to the row above, with 2 on top instead of 14; the start
            // padding is 4 when compact or 6 otherwise, and the bottom is 2.
            float topPadding = catalog ? 2.0f : 14.0f;
            float startPadding = compact ? 4.0f : 6.0f;
            Modifier modifier = LayoutEffects.paddingDefault(ModifierBase.base, startPadding, topPadding, 0.0f, 2.0f, 4);
            ColumnPolicy columnPolicy = Columns.columnMeasurePolicy(Arrangements.top, LayoutKeys.start, $composer, 0);
            int hashCode = Long.hashCode($composer.compoundKeyHash);
            LocalMap localMap = $composer.currentLocalMap();
            Modifier materialized = ModifierMaterializer.materialize($composer, modifier);
            $composer.startReusableNode();
            if ($composer.inserting) {
                $composer.createNode();
            } else {
                $composer.useNode();
            }
            Updater.set(LayoutKeys.setMeasurePolicy, $composer, columnPolicy);
            Updater.set(LayoutKeys.setLocals, $composer, localMap);
            Integer integer = hashCode;
            Updater.set(LayoutKeys.setCompositeKeyHash, $composer, integer);
            Updater.reconcile($composer);
            Updater.set(LayoutKeys.setModifier, $composer, materialized);
            if (title != null) {
                $composer.startReplaceGroup(-62656173);
                String groupDetail = group.detail;
                if (groupDetail != null) {
                    // Example: title Games with detail 12 becomes Games · 12.
                    detail = " · ".concat(groupDetail);
                }
                Widgets.text(title.concat(detail == null ? "" : detail), compact ? Typography.ofSize(13) : Typography.ofSize(16),
                        ColorScheme.primaryText, null, null, $composer, 0, 24);
                $composer.end(false);
            } else {
                $composer.startReplaceGroup(-62497608);
                $composer.end(false);
            }
            if (message != null) {
                $composer.startReplaceGroup(-62462826);
                // When not offline, an error gets a note appended saying that the last loaded list
                // is shown; offline keeps the plain message. Errors use errorText and the
                // empty-list note uses secondaryText.
                Widgets.text(error != null && !offline
                        ? error.concat(" Показан последний загруженный список.")
                        : message, compact ? Typography.ofSize(13) : Typography.ofSize(15),
                        error != null ? ColorScheme.errorText : ColorScheme.secondaryText, null, null, $composer, 0, 24);
                $composer.end(false);
            } else {
                $composer.startReplaceGroup(-62214888);
                $composer.end(false);
            }
            $composer.end(true);
        } else {
            $composer.skipToGroupEnd();
        }
        endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup == null) {
            return;
        }
        restart = new SectionTitleRestartLambda(group, catalog, offline, compact, $changed, (byte) 1);
        endRestartGroup.updateScope = restart;
    }

    /**
     * Shows nothing for null text; accent picks highlightText instead of errorText.
     */
    public static final void InfoText(String text, boolean accent, boolean compact, Composer $composer, int $changed) {
        $composer.startRestartGroup(1045451102);
        int dirty;
        if (($changed & 6) == 0) {
            dirty = ($composer.changed(text) ? 4 : 2) | $changed;
        } else {
            dirty = $changed;
        }
        if (($changed & 0x30) == 0) {
            dirty |= $composer.changed(accent) ? 32 : 16;
        }
        if (($changed & 0x180) == 0) {
            dirty |= $composer.changed(compact) ? 256 : 128;
        }
        if ($composer.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
            if (text != null) {
                $composer.startReplaceGroup(-2068954064);
                Widgets.text(text, compact ? Typography.ofSize(13) : Typography.ofSize(16), accent ? ColorScheme.highlightText : ColorScheme.errorText,
                        null, null, $composer, dirty & 0xe, 24);
                $composer.end(false);
            } else {
                $composer.startReplaceGroup(-2068842588);
                $composer.end(false);
            }
        } else {
            $composer.skipToGroupEnd();
        }
        RecomposeScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope = new InfoTextRestartLambda(text, accent, compact, $changed, (byte) 0);
        }
    }

    /**
     * Only download progress with a positive total gives a fraction; for example, 512 of 2048
     * bytes gives 0.25. Other progress kinds, and totals of zero or below, give null.
     */
    public static final Float toFraction(ProgressInfo progress) {
        DownloadProgress download;
        if (progress instanceof DownloadProgress) {
            download = (DownloadProgress) progress;
        } else {
            download = null;
        }
        if (download != null) {
            if (download.total <= 0L) {
                download = null;
            }
            if (download != null) {
                return (float) download.downloaded / download.total;
            }
        }
        return null;
    }

    /**
     * The server-busy and retry notices take priority over the percentage. Example: 5,000,000 of
     * 10,485,760 bytes gives Скачивание 47% · 5 из 10 МБ; with no positive total only the
     * downloaded megabytes are shown.
     */
    public static final String statusText(ProgressInfo progress) {
        if (progress instanceof DownloadProgress) {
            DownloadProgress download = (DownloadProgress) progress;
            long total = download.total;
            if (download.serverBusy) {
                return "Сервер занят, скачивание продолжится само";
            }
            if (download.retrying) {
                return "Нет связи, повторная попытка";
            }
            long downloaded = download.downloaded;
            // Sizes are rounded up to whole megabytes.
            if (total > 0L) {
                // The percent uses integer division and so truncates, while the megabyte figures
                // add 1048575 before dividing and so round up; 1 byte shows as 1 МБ, and 0 bytes
                // as 0.
                return "Скачивание " + 100L * downloaded / total + "% · "
                        + (downloaded + 1048575L) / 1048576L + " из " + (total + 1048575L) / 1048576L + " МБ";
            }
            return "Скачивание · " + (downloaded + 1048575L) / 1048576L + " МБ";
        }
        // The remaining progress states map to fixed phase texts: checking the file, preparing,
        // installing, and confirming in the Android dialog. Anything else goes to
        // Diagnostics.noWhenBranch.
        if (progress.equals(ProgressChecking.INSTANCE)) {
            return "Проверка файла";
        }
        if (progress.equals(ProgressPreparing.INSTANCE)) {
            return "Подготовка установки";
        }
        if (progress.equals(ProgressInstalling.INSTANCE)) {
            return "Установка";
        }
        if (progress.equals(ProgressConfirm.INSTANCE)) {
            return "Подтвердите в окне Android";
        }
        Diagnostics.noWhenBranch();
        return null;
    }
}
