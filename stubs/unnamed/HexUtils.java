// Stand-in name: kotlin-stdlib's ByteArray.toHexString (lower case), under the name the first
// commit uses.
package unnamed;

import kotlin.text.HexExtensionsKt;
import kotlin.text.HexFormat;

public final class HexUtils {
    private HexUtils() {}

    public static String toHex(byte[] bytes) {
        return HexExtensionsKt.toHexString(bytes, HexFormat.Companion.getDefault());
    }
}
