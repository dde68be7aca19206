/*
 * Drives a SelectionState from one selection handle, the start handle when isStart is true and the
 * end handle otherwise. onStart and onPress clear the handle and position and set visibility to
 * true. onHandleDown records the handle and its anchor position from the text layout. onDrag then
 * adds each drag delta to the accumulated offset and recomputes the selection. onDragStart and
 * onCancel do nothing.
 */
package unnamed;

public final class SelectionDragHandler implements SelectionListener {
    public final SelectionState state;
    public final boolean isStart;

    public SelectionDragHandler(SelectionState state, boolean isStart) {
        this.state = state;
        this.isStart = isStart;
    }

    @Override // unnamed.SelectionListener
    public final void onStart() {
        SelectionState s = state;
        s.setHandle(null);
        s.setPosition(null);
        s.setVisible(true);
    }

    @Override // unnamed.SelectionListener
    public final void onPress() {
        SelectionState s = state;
        s.setHandle(null);
        s.setPosition(null);
        s.setVisible(true);
    }

    @Override // unnamed.SelectionListener
    public final void onHandleDown() {
        boolean isStart = this.isStart;
        SelectionAnchor handle = isStart ? SelectionAnchor.SelectionStart : SelectionAnchor.SelectionEnd;
        SelectionState s = state;
        s.setHandle(handle);
        // This handle's offset in the text, turned into an offset value and then mapped through
        // the layout; if textState or its layout is null, only the handle is set and nothing else
        // is reset.
        long anchor = OffsetUtils.toOffset(s.getOffset(isStart));
        TextState ts = s.textState;
        if (ts != null) {
            Store pt = ts.getLayout();
            if (pt != null) {
                // anchorOffset is the base for later drags; position and index are reset so onDrag
                // starts from zero.
                long posRaw = s.anchorOffset = pt.offsetOf(anchor);
                s.setPosition(new Offset(posRaw));
                s.position = 0L;
                s.index = -1;
                TextState current = s.textState;
                if (current != null) {
                    current.visibleFlag.setValue(Boolean.TRUE);
                }
                s.setVisible(false);
            }
        }
    }

    @Override // unnamed.SelectionListener
    public final void onDragStart(long pos, Diagnostics d) {
    }

    @Override // unnamed.SelectionListener
    public final void onDrag(long drag) {
        SelectionState s = state;
        // position accumulates deltas, e.g. two drags of (3, 0) give (6, 0), which are then added
        // to anchorOffset to get the displayed position.
        s.position = Offset.addOffsets(s.position, drag);
        long finalOffset = Offset.addOffsets(s.anchorOffset, s.position);
        s.setPosition(new Offset(finalOffset));
        KeyState bounds = s.getBounds();
        Offset cursor = s.getCursor();
        long selection = cursor.value;
        Diagnostics adjustment = Cursors.DEFAULT;
        Transform transform = new Transform(9);
        // The selection is recomputed from getCursor rather than from finalOffset, with the handle
        // side taken from isStart.
        s.updateSelection(bounds, selection, false, isStart, adjustment, true, transform);
        s.setVisible(false);
    }

    @Override // unnamed.SelectionListener
    public final void onCancel() {
    }
}
