/*
 * ByteCodec whose transform, with the mode set to 1 by the constructor, passes data and key to
 * PaletteSwapper.replaceChunkData.
 */
package unnamed;

public final class CryptoFilter extends ByteCodec
{
	private int mode;
	private byte[] key;

	public CryptoFilter(byte[] key)
	{
		this.key = key;
		mode = 1;
	}

	public final byte[] transform(byte[] data)
	{
		if (mode == 0) {
			return PaletteSwapper.swapColors(data, null, null);
		}
		if (mode == 1) {
			return PaletteSwapper.replaceChunkData(data, key);
		}
		return null;
	}
};
