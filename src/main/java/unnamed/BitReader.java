/*
 * Reads values from a byte stream bit by bit, lowest bit of each byte first. bitPos and
 * currentByte carry over between calls, so a value can start mid-byte. Every typed read goes
 * through readBits, while readBlock drops any partly used byte and reads whole bytes after a
 * marker.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Binary reader.
 */
public final class BitReader { // 替代 DataInputStream

	/** 原始資料讀取資料流 */
	private InputStream stream;

	/** 逐位元讀取，將目前資料流內的內容轉換為資料值 */
	private int bitPos;
	private int currentByte;

	/** String encoding type 'utf-8'. */
	private static String UTF8 = "UTF-8";

	public BitReader(InputStream newStream) {
		stream = newStream;
		bitPos = 0;
		currentByte = 0;
	}

	/** 關閉資料流 */
	public final void close() throws IOException {
		stream.close();
	}

	/** 讀取 n 位元數值 */
	private int readBits(int n) throws IOException {
		
		int recoveredValue = 0;
		// Bit i of the result is bit (8 - bitPos) of the current byte. For example, byte 0x05 read
		// with readBits(3) gives 5.
		for (int i = 0; i < n; i++) {
			if (bitPos == 0) {
				currentByte = stream.read();
				bitPos = 8;
			}
			recoveredValue |= ((currentByte >>> (8 - bitPos)) & 1) << i;
			bitPos--;
		}
		return recoveredValue;
	}

	/** 讀取位元組 */
	public final byte readByte() throws IOException {
		return (byte) readBits(8);
	}

	/** 讀取 1 位元之布林訊號 */
	public final boolean readBoolean() throws IOException {
		if(readBits(1) == 1){
			return true;
		}
		return false;
	}

	/** 讀取 12 位元之有號數值 */
	public final short readSigned12() throws IOException {
		
		int num = readBits(12);
		int negBit;	
		// Sign-magnitude: bit 11 marks a negative value and the low 11 bits are its size, so 0x805
		// becomes -5.
		if((negBit = num & 0b100000000000) != 0){
			num  = -(num ^ negBit);			
		}
		return (short)num;
	}

	/** 讀取 16 位元之短整數 */
	public final short readShort() throws IOException {
		return (short) readBits(16);
	}

	/** 讀取 32 位元之整數 */
	public final int readInt() throws IOException {
		return readBits(32);
	}

	/** 讀取以 32 位元長度開頭之字串 */
	public final String readString() throws IOException {
		
		int recoveredValue;
		byte bytes[] = new byte[recoveredValue = readBits(32)];

		for (int i = 0; i < recoveredValue; i++) {
			bytes[i] = (byte) readBits(8);
		}

		return new String(bytes, 0, recoveredValue, UTF8);
	}

	/** 讀取以 'a' 起始符號開頭的位元組區塊 */
	public final int readBlock(byte[] data) throws IOException {
		// Drops the rest of any partly read byte, so the next bit read fetches a fresh byte.
		bitPos = 0;
		
		if(stream.read() != 0x61){ // 'a'
			System.out.println("---------------------DataInputStream.read(byte[] data) ERROR!!----------------------");
		}
        return stream.read(data);
	}
}
