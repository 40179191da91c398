/*
 * Exposes a non-null byte array by index through ByteSource; the constructor rejects null with
 * IllegalArgumentException.
 */
package app.protocol;

public class ByteArrayWrapper implements ByteSource {

    private byte[] bytes;


    public ByteArrayWrapper(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException();
        }
        this.bytes = bytes;
    }


    @Override
    public byte getByte(int index) {
        return bytes[index];
    }
}
