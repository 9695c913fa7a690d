/*
 * Abstract contract for turning one byte array into another.
 */
package unnamed;

public abstract class ByteCodec
{
    public abstract byte[] transform(final byte[] data);
}
