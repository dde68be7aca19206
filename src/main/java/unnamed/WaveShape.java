/*
 * A two-value enum: Lsq2 has ordinal 0 and Impulse ordinal 1, following declaration order.
 */
package unnamed;

public enum WaveShape {
   Lsq2,
   Impulse;

   WaveShape() {}
}
