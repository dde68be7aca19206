// Stand-in name: kotlin.io's ExposingBufferByteArrayOutputStream (internal): a byte stream whose
// buffer can be read without a copy.
package unnamed;

import java.io.ByteArrayOutputStream;

public final class BufferOutputStream extends ByteArrayOutputStream {
    public BufferOutputStream(int size) {
        super(size);
    }

    public byte[] buffer() {
        return buf;
    }
}
