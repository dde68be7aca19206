/*
 * Carries five settings for a SpecNode, creating a new node from them in createNode and pushing
 * them into an existing node in configure. equals needs the exact class and compares context and
 * name by value, the two flags directly, and mode by identity. hashCode covers the same five
 * fields; mode must be non-null or hashCode throws.
 */
package unnamed;

final class SpecKey extends NodeFactory {
    public final boolean compact;
    public final boolean dense;
    public final SuspendInvoker context;
    public final String name;
    public final ContentLambda2 mode;

    public SpecKey(SuspendInvoker context, boolean compact, boolean dense, String name, ContentLambda2 mode) {
        this.context = context;
        this.compact = compact;
        this.dense = dense;
        this.name = name;
        this.mode = mode;
    }

    @Override
    public final BaseController createNode() {
        return new SpecNode(context, compact, dense, name, mode);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj != null && SpecKey.class == obj.getClass()) {
                SpecKey overscrollSpec = (SpecKey) obj;
                if (Checks.areEqual(this.context, overscrollSpec.context) && this.compact == overscrollSpec.compact && this.dense == overscrollSpec.dense && Checks.areEqual(this.name, overscrollSpec.name) && this.mode == overscrollSpec.mode) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final void configure(BaseController controller) {
        // The controller must be a SpecNode; any other type fails this cast.
        Session r1 = (SpecNode) controller;
        String name = this.name;
        ContentLambda2 mode = this.mode;
        r1.update(this.context, this.compact, this.dense, name, mode);
    }

    @Override
    public final int hashCode() {
        // context and name count as 0 when null; both flags are mixed into the hash with
        // multiplier 31, and the name hash is added before the final multiply by 961.
        SuspendInvoker context = this.context;
        int i = 0;
        if (context != null) {
            i = context.hashCode();
        }
        int combined = Text.mixBooleanHash(Text.mixBooleanHash(i * 961, 31, this.compact), 31, this.dense);
        String name = this.name;
        i = name != null ? name.hashCode() : 0;
        return (combined + i) * 961 + this.mode.hashCode();
    }
}
