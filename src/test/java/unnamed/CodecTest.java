/*
 * Checks three codecs. The MD5 hasher is compared with the JDK digest of the same text's
 * default-charset bytes. The XOR encoder is checked on a two-character string, and PaletteSwapper
 * is given data with and without a palette chunk.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;

public class CodecTest {

	@Test
	public void md5HashesEveryByteOfTextBeyondAscii() throws Exception {
		String s = "\u91d1\u5e01 gold";
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
		// %032x keeps leading zeros, so the expected text is always 32 hex digits.
		assertEquals(String.format("%032x", new BigInteger(1, digest)), new Md5Hasher().hash(s));
	}

	@Test
	public void xorCodesOfFiveDigitsAreWrittenWhole() {
		// 'A' ^ 'B' is 3, padded to "0003". The second character's code, 0x4E2D ^ 0x42 = 20079,
		// has five digits and is appended without padding.
		assertEquals("0003" + ('\u4e2d' ^ 'B'), XorHttpRequest.xorEncode("A\u4e2d", "B"));
	}

	@Test
	public void dataWithoutAPaletteIsLeftAlone() {
		byte[] png = { -119, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 3, 'P', 'L', 'T', 'E', 1, 2, 3, 0, 0, 0, 0 };
		// The result is not checked; the call only has to return on a PNG signature followed by a
		// three-byte PLTE chunk.
		PaletteSwapper.replaceChunkData(png, new byte[] { 4, 5, 6 });
		byte[] plain = new byte[30];
		assertArrayEquals(new byte[30], PaletteSwapper.replaceChunkData(plain, new byte[] { 7, 8, 9 }));
		assertArrayEquals(new byte[30], PaletteSwapper.swapColors(plain, new int[] { 0 }, new int[] { 0xffffff }));
	}
}
