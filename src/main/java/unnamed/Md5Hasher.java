/*
 * Computes the MD5 digest of a string's bytes and returns it as 32 lowercase hex characters. hash
 * calls reset, then passes the bytes to update. update fills a 64-byte buffer and calls transform
 * for each complete block. hash then appends padding and the 8-byte bit length, and encodes the
 * four chaining words little-endian. The state, count, buffer and digest fields are shared by
 * every call on one instance, so each hash call starts by resetting state and count. hashString
 * creates a new instance for each call.
 */
package unnamed;

/**
 * MD5 message digest that returns the hash as a lowercase hex string.
 */
public final class Md5Hasher {

    /**
     * Index is a 4-bit nibble value from 0 to 15, giving lowercase output.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * 64 bytes set in the static block: a first byte with only its top bit set, then zeros. hash
     * passes between 1 and 64 of them to update.
     */
    private static byte[] paddingBytes;

    /**
     * Four chaining words. reset seeds them, and transform adds into them after each 64-byte
     * block. Only their low 32 bits reach the output.
     */
    private long[] state;
    /**
     * Message length in bits so far. [0] holds the running count, and [1] receives carries and the
     * high bits of each update's length.
     */
    private long[] count;
    /**
     * Holds the bytes of the current incomplete 64-byte block between update calls. The fill level
     * is (count[0] / 8) mod 64.
     */
    private byte[] buffer;
    private byte[] digest;

    private String digestHex;

    public final String hash(String s) {
        reset();
        // String.getBytes() uses the platform default charset, so text outside ASCII can produce
        // different bytes, and a different hash, on different platforms.
        byte[] bytes = s.getBytes();
        update(bytes, bytes.length);
        byte[] lengthBytes = new byte[8];
        // Captures the bit length before padding, because the padding's own update calls also
        // increase count.
        encodeWords(lengthBytes, count, 8);
        int index = (int) (count[0] >>> 3) & 0x3f;
        // Pads so that buffered bytes reach 56 mod 64, which leaves room for the 8 length bytes. A
        // 3-byte message has index 3 and pads 53, for a total of 64 bytes. Index 60 pads 60 to
        // reach 120, then the length brings it to 128. Index 56 pads a full 64.
        int padLength = index < 56 ? 56 - index : 120 - index;
        update(paddingBytes, padLength);
        update(lengthBytes, 8);
        // After the length block, the buffer is empty, so state holds the final digest, written as
        // 16 bytes with the low byte of each word first.
        encodeWords(digest, state, 16);
        digestHex = "";
        for (int n = 0; n < 16; n++) {
            String str = digestHex;
            StringBuffer sb = new StringBuffer().append(str);
            byte b = digest[n];
            char[] pair = new char[2];
            // b is sign-extended to int before the >>> shift, and the & 0xf keeps only the high
            // nibble. A byte of 60 gives nibbles 3 and 12, which becomes "3c".
            pair[0] = HEX_DIGITS[b >>> 4 & 0xf];
            pair[1] = HEX_DIGITS[b & 0xf];
            digestHex = sb.append(new String(pair)).toString();
        }
        return digestHex;
    }

    public Md5Hasher() {
        state = new long[4];
        count = new long[2];
        buffer = new byte[64];
        digest = new byte[16];
        reset();
    }

    /**
     * Clears the bit count and loads the fixed starting values of the four chaining words. The
     * buffer is not cleared, because index 0 means its old contents are overwritten before use.
     */
    private void reset() {
        this.count[0] = 0;
        this.count[1] = 0;
        this.state[0] = 1732584193;
        this.state[1] = 4023233417L;
        this.state[2] = 2562383102L;
        this.state[3] = 271733878;
    }

    // Round steps: the rotation works on the low 32 bits of the sum.
    private static long roundF(long a, long b, long c, long d, long word, long shift, long constant) {
        // For each bit, picks c where b is 1 and d where b is 0. b ^ (-1) is the bitwise NOT.
        long sum = a + ((b & c) | ((b ^ (-1)) & d)) + word + constant;
        // Shifting the int left by shift and unsigned-right by 32 - shift, then OR-ing the two,
        // rotates it left by shift. b is added after the rotation.
        return (((int) sum << ((int) shift)) | ((int) sum >>> ((int) (32 - shift)))) + b;
    }

    private static long roundG(long a, long b, long c, long d, long word, long shift, long constant) {
        // For each bit, picks b where d is 1 and c where d is 0.
        long sum = a + ((b & d) | (c & (d ^ (-1)))) + word + constant;
        return (((int) sum << ((int) shift)) | ((int) sum >>> ((int) (32 - shift)))) + b;
    }

    private static long roundH(long a, long b, long c, long d, long word, long shift, long constant) {
        // Bitwise parity of b, c and d.
        long sum = a + ((b ^ c) ^ d) + word + constant;
        return (((int) sum << ((int) shift)) | ((int) sum >>> ((int) (32 - shift)))) + b;
    }

    private static long roundI(long a, long b, long c, long d, long word, long shift, long constant) {
        // XORs c with (b OR NOT d).
        long sum = a + (c ^ (b | (d ^ (-1)))) + word + constant;
        return (((int) sum << ((int) shift)) | ((int) sum >>> ((int) (32 - shift)))) + b;
    }

    /**
     * Appends length bytes of input to the running message. It calls transform once for each
     * 64-byte block that this completes, and keeps any remainder in buffer for the next call.
     */
    private void update(byte[] input, int length) {
        byte[] block = new byte[64];
        int index = (int) (this.count[0] >>> 3) & 0x3f;
        // Adds the new bit count to the low count. If the sum comes out smaller than what was
        // added, it wrapped, so 1 carries into count[1].
        if ((this.count[0] += (length << 3)) < (length << 3)) {
            long[] counts = this.count;
            counts[1] = counts[1] + 1;
        }
        // length >>> 29 is the part of length * 8 above bit 31, which the int shift on the earlier
        // line drops.
        this.count[1] = this.count[1] + (length >>> 29);
        // Room left in the partly filled buffer.
        int offset = 64 - index;
        int start = 0;
        // When the input can fill the buffer, it is completed and transformed, then whole blocks
        // are transformed straight from input. With 10 bytes buffered and length 130: offset is
        // 54, and the loop runs once, on input bytes 54 to 117, since 117 < 130. It then stops at
        // 181, so the last 12 bytes are buffered from position 0.
        if (length >= offset) {
            copyBytes(this.buffer, input, index, 0, offset);
            transform(this.buffer);
            while (offset + 63 < length) {
                copyBytes(block, input, 0, offset, 64);
                transform(block);
                offset += 64;
            }
            index = 0;
            start = offset;
        }
        // Buffers whatever is left. That is the whole input when it did not fill the buffer.
        copyBytes(this.buffer, input, index, start, length - start);
    }

    /**
     * Copies len bytes in forward order. The arrays must be long enough, or Java throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void copyBytes(byte[] dest, byte[] src, int destPos, int srcPos, int len) {
        for (int n = 0; n < len; n++) {
            dest[destPos + n] = src[srcPos + n];
        }
    }

    /**
     * Mixes one 64-byte block into state. It runs 64 steps in four rounds of 16, using roundF,
     * roundG, roundH and roundI in turn. Each step's result becomes the next step's b, while a, c
     * and d shift one place along, and the shifts and word order vary by round.
     */
    private void transform(byte[] block) {
        long stateA = this.state[0];
        long stateB = this.state[1];
        long stateC = this.state[2];
        long stateD = this.state[3];
        long[] words = new long[16];
        int pos = 0;
        int word = 0;
        while (pos < 64) {
            // Builds each 32-bit word with the first byte lowest, so bytes 0 to 3 form words[0].
            words[word] = unsignedByte(block[pos]) | (unsignedByte(block[pos + 1]) << 8) | (unsignedByte(block[pos + 2]) << 16) | (unsignedByte(block[pos + 3]) << 24);
            pos += 4;
            word++;
        }
        long f0 = roundF(stateA, stateB, stateC, stateD, words[0], 7, 3614090360L);
        long f1 = roundF(stateD, f0, stateB, stateC, words[1], 12, 3905402710L);
        long f2 = roundF(stateC, f1, f0, stateB, words[2], 17, 606105819);
        long f3 = roundF(stateB, f2, f1, f0, words[3], 22, 3250441966L);
        long f4 = roundF(f0, f3, f2, f1, words[4], 7, 4118548399L);
        long f5 = roundF(f1, f4, f3, f2, words[5], 12, 1200080426);
        long f6 = roundF(f2, f5, f4, f3, words[6], 17, 2821735955L);
        long f7 = roundF(f3, f6, f5, f4, words[7], 22, 4249261313L);
        long f8 = roundF(f4, f7, f6, f5, words[8], 7, 1770035416);
        long f9 = roundF(f5, f8, f7, f6, words[9], 12, 2336552879L);
        long f10 = roundF(f6, f9, f8, f7, words[10], 17, 4294925233L);
        long f11 = roundF(f7, f10, f9, f8, words[11], 22, 2304563134L);
        long f12 = roundF(f8, f11, f10, f9, words[12], 7, 1804603682);
        long f13 = roundF(f9, f12, f11, f10, words[13], 12, 4254626195L);
        long f14 = roundF(f10, f13, f12, f11, words[14], 17, 2792965006L);
        long f15 = roundF(f11, f14, f13, f12, words[15], 22, 1236535329);
        long g0 = roundG(f12, f15, f14, f13, words[1], 5, 4129170786L);
        long g1 = roundG(f13, g0, f15, f14, words[6], 9, 3225465664L);
        long g2 = roundG(f14, g1, g0, f15, words[11], 14, 643717713);
        long g3 = roundG(f15, g2, g1, g0, words[0], 20, 3921069994L);
        long g4 = roundG(g0, g3, g2, g1, words[5], 5, 3593408605L);
        long g5 = roundG(g1, g4, g3, g2, words[10], 9, 38016083);
        long g6 = roundG(g2, g5, g4, g3, words[15], 14, 3634488961L);
        long g7 = roundG(g3, g6, g5, g4, words[4], 20, 3889429448L);
        long g8 = roundG(g4, g7, g6, g5, words[9], 5, 568446438);
        long g9 = roundG(g5, g8, g7, g6, words[14], 9, 3275163606L);
        long g10 = roundG(g6, g9, g8, g7, words[3], 14, 4107603335L);
        long g11 = roundG(g7, g10, g9, g8, words[8], 20, 1163531501);
        long g12 = roundG(g8, g11, g10, g9, words[13], 5, 2850285829L);
        long g13 = roundG(g9, g12, g11, g10, words[2], 9, 4243563512L);
        long g14 = roundG(g10, g13, g12, g11, words[7], 14, 1735328473);
        long g15 = roundG(g11, g14, g13, g12, words[12], 20, 2368359562L);
        long h0 = roundH(g12, g15, g14, g13, words[5], 4, 4294588738L);
        long h1 = roundH(g13, h0, g15, g14, words[8], 11, 2272392833L);
        long h2 = roundH(g14, h1, h0, g15, words[11], 16, 1839030562);
        long h3 = roundH(g15, h2, h1, h0, words[14], 23, 4259657740L);
        long h4 = roundH(h0, h3, h2, h1, words[1], 4, 2763975236L);
        long h5 = roundH(h1, h4, h3, h2, words[4], 11, 1272893353);
        long h6 = roundH(h2, h5, h4, h3, words[7], 16, 4139469664L);
        long h7 = roundH(h3, h6, h5, h4, words[10], 23, 3200236656L);
        long h8 = roundH(h4, h7, h6, h5, words[13], 4, 681279174);
        long h9 = roundH(h5, h8, h7, h6, words[0], 11, 3936430074L);
        long h10 = roundH(h6, h9, h8, h7, words[3], 16, 3572445317L);
        long h11 = roundH(h7, h10, h9, h8, words[6], 23, 76029189);
        long h12 = roundH(h8, h11, h10, h9, words[9], 4, 3654602809L);
        long h13 = roundH(h9, h12, h11, h10, words[12], 11, 3873151461L);
        long h14 = roundH(h10, h13, h12, h11, words[15], 16, 530742520);
        long h15 = roundH(h11, h14, h13, h12, words[2], 23, 3299628645L);
        long i0 = roundI(h12, h15, h14, h13, words[0], 6, 4096336452L);
        long i1 = roundI(h13, i0, h15, h14, words[7], 10, 1126891415);
        long i2 = roundI(h14, i1, i0, h15, words[14], 15, 2878612391L);
        long i3 = roundI(h15, i2, i1, i0, words[5], 21, 4237533241L);
        long i4 = roundI(i0, i3, i2, i1, words[12], 6, 1700485571);
        long i5 = roundI(i1, i4, i3, i2, words[3], 10, 2399980690L);
        long i6 = roundI(i2, i5, i4, i3, words[10], 15, 4293915773L);
        long i7 = roundI(i3, i6, i5, i4, words[1], 21, 2240044497L);
        long i8 = roundI(i4, i7, i6, i5, words[8], 6, 1873313359);
        long i9 = roundI(i5, i8, i7, i6, words[15], 10, 4264355552L);
        long i10 = roundI(i6, i9, i8, i7, words[6], 15, 2734768916L);
        long i11 = roundI(i7, i10, i9, i8, words[13], 21, 1309151649);
        long i12 = roundI(i8, i11, i10, i9, words[4], 6, 4149444226L);
        long i13 = roundI(i9, i12, i11, i10, words[11], 10, 3174756917L);
        long i14 = roundI(i10, i13, i12, i11, words[2], 15, 718787259);
        long i15 = roundI(i11, i14, i13, i12, words[9], 21, 3951481745L);
        // The last four step results map back to the chaining words. i12 is the final a, i15 is b,
        // i14 is c and i13 is d, and each is added into its state slot.
        long[] acc0 = this.state;
        acc0[0] = acc0[0] + i12;
        long[] acc1 = this.state;
        acc1[1] = acc1[1] + i15;
        long[] acc2 = this.state;
        acc2[2] = acc2[2] + i14;
        long[] acc3 = this.state;
        acc3[3] = acc3[3] + i13;
    }

    /**
     * Writes len / 4 words as len bytes, low byte first, using only each word's low 32 bits. hash
     * calls it with 8 for the two count words and 16 for the four state words.
     */
    private static void encodeWords(byte[] output, long[] input, int len) {
        int pos = 0;
        int word = 0;
        while (pos < len) {
            output[pos] = (byte) (input[word] & 255);
            output[pos + 1] = (byte) ((input[word] >>> 8) & 255);
            output[pos + 2] = (byte) ((input[word] >>> 16) & 255);
            output[pos + 3] = (byte) ((input[word] >>> 24) & 255);
            pos += 4;
            word++;
        }
    }

    private static long unsignedByte(byte b) {
        // Maps a signed byte to 0 to 255, so -1 becomes 255.
        return b >= 0 ? b : 256 + b;
    }

    static {
        byte[] padding = new byte[64];
        padding[0] = -128;
        paddingBytes = padding;
    }

    public static String hashString(String str) {
        // A fresh instance per call, so callers share no buffer or state.
        return new Md5Hasher().hash(str);
    }
}
