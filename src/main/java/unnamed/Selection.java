/*
 * An immutable selection made of a start anchor, an end anchor and a handles-crossed flag. equals
 * and hashCode compare all three fields.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class Selection {
    public final SelectionAnchor start;
    public final SelectionAnchor end;
    public final boolean handlesCrossed;
    public Selection(SelectionAnchor start, SelectionAnchor end, boolean handlesCrossed) {
        this.start = start;
        this.end = end;
        this.handlesCrossed = handlesCrossed;
    }

    /**
     * Bit 1 of mask keeps the existing start and bit 2 keeps the existing end; handlesCrossed
     * always comes from the argument. For example, mask 3 copies both anchors and takes only the
     * new flag.
     */
    public static Selection copy$default(Selection selection, SelectionAnchor start, SelectionAnchor end, boolean handlesCrossed, int mask) {
        if ((mask & 1) != 0) {
            start = selection.start;
        }

        if ((mask & 2) != 0) {
            end = selection.end;
        }

        return new Selection(start, end, handlesCrossed);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Selection)) {
            return false;
        } else {
            Selection that = (Selection)other;
            // Intrinsics.areEqual handles null on either side.
            if (!Intrinsics.areEqual(this.start, that.start)) {
                return false;
            } else if (!Intrinsics.areEqual(this.end, that.end)) {
                return false;
            } else {
                return this.handlesCrossed == that.handlesCrossed;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Computes (start·31 + end)·31 + the flag's hash over the same fields that equals
        // compares, so equal selections hash alike.
        int result = start.hashCode() * 31;
        result = (end.hashCode() + result) * 31;
        return Boolean.hashCode(handlesCrossed) + result;
    }

    @Override
    public final String toString() {
        return "Selection(start=" + start + ", end=" + end + ", handlesCrossed=" + handlesCrossed + ")";
    }
}
