/*
 * A boolean condition on a ScrollPosition: kind 0 holds while value is below maxValue, and any
 * other kind holds while value is above 0. For example, with value 0 and maxValue 100, kind 0
 * gives true and kind 1 gives false.
 */
package unnamed;

public final class SizeCondition implements ContentLambda2 {
    public final byte kind;
    public final ScrollPosition owner;
    public SizeCondition(ScrollPosition owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Boolean invoke() {
        switch (this.kind) {
            case 0: {
                ScrollPosition position = owner;
                return position.value.getIntValue() < position.maxValue.getIntValue();
            }
            default: {
                ScrollPosition position = owner;
                return position.value.getIntValue() > 0;
            }
        }
    }

}
