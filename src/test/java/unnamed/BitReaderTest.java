/*
 * Checks BitReader against bytes held in memory. Fields are read low bit first across byte
 * boundaries. Twelve-bit values hold a sign bit above an eleven-bit magnitude. A block begins on
 * the byte after its marker byte, and a string is a four-byte length followed by its bytes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class BitReaderTest {

	/**
	 * Each int is narrowed to a byte, so values above 127 such as 0xC0 can be written as they are.
	 */
	static BitReader reader(int... bytes) {
		byte[] data = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) data[i] = (byte) bytes[i];
		return new BitReader(new ByteArrayInputStream(data));
	}

	@Test
	public void valuesAreTakenLowBitFirstAcrossBytes() throws Exception {
		// The first twelve bits are 0x01 plus the low nibble 0 of 0xC0, giving 1. The next twelve
		// are the high nibble 0xC plus 0x0D shifted up by four: 12 + 208 = 220. The sign bit is
		// clear both times.
		BitReader r = reader(0x01, 0xC0, 0x0D);
		assertEquals(1, r.readSigned12());
		assertEquals(220, r.readSigned12());
		// Bit 0 of 0x05 is the boolean. Bits 1 to 7 give the byte 0b10 = 2. The 0x01 in the third
		// byte sits seven bits into the short, giving 0x80.
		r = reader(0x05, 0x00, 0x01, 0x00);
		assertEquals(true, r.readBoolean());
		assertEquals(0x02, r.readByte());
		assertEquals((short) 0x0080, r.readShort());
	}

	@Test
	public void twelveBitValuesAreSignAndMagnitude() throws Exception {
		// 0x805 has its sign bit set over 5, so it reads as -5. 0x800 is the sign bit alone, which
		// reads as 0. 0x7FF is 2047 and 0xFFF is -2047.
		BitReader r = reader(0x05, 0x08, 0x80, 0xFF, 0xF7, 0xFF);
		assertEquals(-5, r.readSigned12());
		assertEquals("sign bit alone is zero", 0, r.readSigned12());
		assertEquals(2047, r.readSigned12());
		assertEquals(-2047, r.readSigned12());
	}

	@Test
	public void blockStartsOnTheNextByteAfterItsMarker() throws Exception {
		BitReader r = reader(0xFF, 0x61, 7, 8, 9);
		// The boolean uses one bit of 0xFF; the block skips the rest of that byte, then takes 0x61
		// as its marker.
		r.readBoolean();
		byte[] data = new byte[3];
		assertEquals(3, r.readBlock(data));
		assertArrayEquals(new byte[] { 7, 8, 9 }, data);
		r = reader(0x62, 7);
		data = new byte[1];
		r.readBlock(data);
		assertArrayEquals("a wrong marker is still consumed", new byte[] { 7 }, data);
	}

	@Test
	public void stringIsLengthThenUtf8Bytes() throws Exception {
		assertEquals("ab", reader(2, 0, 0, 0, 'a', 'b').readString());
	}
}
