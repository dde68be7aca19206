// Stand-in name: kotlin's ArraysKt.copyInto for long and object arrays.
package unnamed;

public final class ArrayUtils {
    private ArrayUtils() {}

    /** copyInto(destination, destinationOffset, startIndex, endIndex) */
    public static long[] copyLongsInto(long[] source, long[] destination, int destinationOffset, int start, int end) {
        System.arraycopy(source, start, destination, destinationOffset, end - start);
        return destination;
    }

    public static Object[] copyObjectsInto(Object[] source, Object[] destination, int destinationOffset, int start, int end) {
        System.arraycopy(source, start, destination, destinationOffset, end - start);
        return destination;
    }
}
