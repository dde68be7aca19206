/*
 * Wraps a packed long color as a ForegroundStyle that has no shader. The alpha is read back out of
 * that long by ColorOps, and equality, hashing and the printed form all depend on the value alone.
 */
package unnamed;

public final class ColorStyle implements ForegroundStyle {
    public final long value;

    public ColorStyle(long value) {
        this.value = value;
        // A value of 16 is refused through Checks.fail, whose message points callers to
        // TextForegroundStyle.Unspecified. The field is already assigned when this check runs.
        if (!(value != 16)) {
            Checks.fail("ColorStyle value must be specified, use TextForegroundStyle.Unspecified instead.");
        }
    }

    @Override
    public final float getAlpha() {
        return ColorOps.alpha(getColor());
    }

    @Override
    public final long getColor() {
        return this.value;
    }

    @Override
    public final Painter getShader() {
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ColorStyle)) {
            return false;
        }
        ColorStyle colorStyle = (ColorStyle) obj;
        int stability = ColorOps.stability;
        if (!LongValues.areEqual(this.value, colorStyle.value)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long color = this.value;
        int stability = ColorOps.stability;
        return Long.hashCode(color);
    }

    @Override
    public final String toString() {
        return Text.concat("ColorStyle(value=", ColorOps.describe(this.value), ")");
    }
}
