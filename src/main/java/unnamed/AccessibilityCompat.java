/*
 * Static pass-through helpers over newer platform accessibility and text-layout calls: the
 * data-sensitivity flags on nodes and events, window bounds, container titles, and the
 * accessibility-tool request check. getRangeForRect additionally chooses how text is split into
 * segments before asking the layout for the character range inside an area.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.GraphemeClusterSegmentFinder;
import android.text.SegmentFinder;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

public abstract class AccessibilityCompat {
    public static AccessibilityNodeInfo.AccessibilityAction getScrollInDirectionAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION;
    }

    public static void setNodeDataSensitive(
            AccessibilityNodeInfo node,
            boolean dataIsSensitive
    ) {
        node.setAccessibilityDataSensitive(dataIsSensitive);
    }

    public static boolean isNodeDataSensitive(AccessibilityNodeInfo node) {
        return node.isAccessibilityDataSensitive();
    }

    public static void setEventDataSensitive(
            AccessibilityEvent accessibilityEvent,
            boolean dataIsSensitive
    ) {
        accessibilityEvent.setAccessibilityDataSensitive(dataIsSensitive);
    }
    /**
     * The bounds are written into outBounds rather than returned.
     */
    public static void getBoundsInWindow(
            AccessibilityNodeInfo nodeInfo,
            Rect outBounds
    ) {
        nodeInfo.getBoundsInWindow(outBounds);
    }

    public static CharSequence getContainerTitle(AccessibilityNodeInfo nodeInfo) {
        return nodeInfo.getContainerTitle();
    }

    public static boolean isRequestFromAccessibilityTool(AccessibilityManager accessibilityManager) {
        return accessibilityManager.isRequestFromAccessibilityTool();
    }

    /**
     * A granularity of 1 splits by word, using the layout's word boundaries wrapped as a
     * SegmentFinder; any other value splits by grapheme cluster using the layout's paint.
     */
    public static int[] getRangeForRect(LayoutHolder layout, RectF area, int granularity, ContentLambda consumer) {
        SegmentFinder finder;

        if (granularity == 1) {
            CharSequence text = layout.layout.getText();

            WordBoundaries boundaries = layout.wordBoundaries();
            TextSegments proxy = new TextSegments(text, boundaries, (byte) 0);
            finder = new SegmentFinderAdapter(proxy);
        } else {
            finder = new GraphemeClusterSegmentFinder(layout.layout.getText(), layout.paint);
        }

        // Each segment check forwards both of its arguments to consumer.test. The result is the
        // platform's range array.
        return layout.layout.getRangeForRect(area, finder, (startInclusive, endExclusive) -> consumer.test(startInclusive, endExclusive));

    }
}
