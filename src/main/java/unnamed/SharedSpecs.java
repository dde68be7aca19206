package unnamed;

/**
 * Two spec holders created once when the class loads.
 */
public abstract class SharedSpecs {
    public static final SpecHolder firstSpec;
    public static final SpecHolder secondSpec;

    static {
        SpecFactory first = new SpecFactory((byte) 12);
        firstSpec = new SpecHolder(first, (byte) 0);
        secondSpec = new SpecHolder(DefaultSpecs.DEFAULT, (byte) 0);
    }
}
