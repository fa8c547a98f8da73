// Stand-in for mime4j's ByteArrayBuffer (not served by any registry here): a byte array that grows as bytes are appended.
package org.apache.james.mime4j_.util;

public class ByteArrayBuffer {
    private byte[] buffer;
    private int length;

    public ByteArrayBuffer(int capacity) {
        buffer = new byte[Math.max(capacity, 1)];
    }

    public void append(int b) {
        if (length == buffer.length) {
            byte[] bigger = new byte[buffer.length * 2];
            System.arraycopy(buffer, 0, bigger, 0, length);
            buffer = bigger;
        }
        buffer[length++] = (byte) b;
    }

    /** A copy of the bytes appended. */
    public byte[] toByteArray() {
        byte[] bytes = new byte[length];
        System.arraycopy(buffer, 0, bytes, 0, length);
        return bytes;
    }
}
