package unnamed;

/**
 * Tools for replacing the data of the PLTE chunk of PNG data and for swapping
 * single palette colors. The CRC of the chunk is rewritten afterwards.
 */
public final class PaletteSwapper
{
    /**
     * Length of the PLTE chunk data
     */
    private static int plteLength;
    /**
     * this offset always points to the first data byte in the plteChunk
     */
    private static int plteOffset;

    /**
     * Classic and simplest way of getting CRC.
     */
    private static int[] crcTable = new int[256];

    /**
     * Standard CRC-32 lookup table with the reflected polynomial 0xedb88320, the CRC that PNG
     * chunks carry.
     */
    static
    {
        for (int n = 0; n < 256; n++)
        {
            int c = n;
            for (int k = 8; --k >= 0;)
            {
                if ((c & 1) != 0)
                {
                    c = 0xedb88320 ^ (c >>> 1);
                }
                else
                {
                    c = c >>> 1;
                }
            }
            crcTable[n] = c;
        }
    }

    /**
     * The int result is sign-extended into the long, so the high bits may be set; writeCrc keeps
     * only the low four bytes.
     */
    private static long crc32(byte[] buf, int off, int len)
    {
        int c = 0xffffffff;

        while (--len >= 0)
        {
            c = crcTable[(c ^ buf[off++]) & 0xff] ^ (c >>> 8);
        }
        return ~c;
    }

    /**
     * Overwrites the PLTE data in place with the first plteLength bytes of plteChunk. The length
     * field is not changed, so the new data must have the same length. Data without a PLTE chunk
     * is returned unchanged.
     */
    public static byte[] replaceChunkData(byte[] chunks, byte[] plteChunk)
    {
        if (findPalette(chunks) < 0)
        {
            return chunks;
        }
        for (int i = plteOffset; i < plteOffset + plteLength; i++)
        {
            chunks[i] = plteChunk[i - plteOffset];
        }
        // The CRC covers the 4-byte chunk type plus the data but not the length field, so it
        // starts 4 bytes before plteOffset.
        long crc = crc32(chunks, plteOffset - 4, plteLength + 4);
        
        writeCrc(chunks, crc, plteOffset + plteLength);
        return chunks;
    }
    
    /**
     * Colors are 0xRRGGBB ints paired by index. Returns null if the lists are empty or differ in
     * length; otherwise it edits chunks in place and returns it. Each palette entry takes only the
     * first matching pair. Data without a PLTE chunk is returned unchanged.
     */
    public static byte[] swapColors(byte[] chunks, int[] colorsBegin, int[] colorsEnd)
    {
        if (colorsBegin.length < 1)
        {
            System.out.println("no color to change!");
            return null;
        }

        if (colorsBegin.length != colorsEnd.length)
        {
            System.out.println("the color`s number is not match!");
            return null;
        }
        
        for (int i = 0; i < colorsBegin.length; i++)
        {
            System.out.println("find " + Integer.toHexString(colorsBegin[i]) + " change to " + Integer.toHexString(colorsEnd[i]));
        }
        if (findPalette(chunks) < 0)
        {
            return chunks;
        }
        int color = 0;
        boolean loop = true;
        System.out.println("start to change!");
        for (int i = plteOffset; i < plteOffset + plteLength; i = i + 3)
        {
            // Example: bytes ff 80 00 give 0xff8000.
            color = ((chunks[i] & 0xff) << 16) | (chunks[i + 1] & 0xff) << 8 | (chunks[i + 2] & 0xff);
            loop = true;
            i: for (int c = 0; c < colorsBegin.length; c++)
            {
                if (loop == false)
                {
                    break i;
                }
                if (color == colorsBegin[c])
                {
                    System.out.println("No." + c + " color changed");
                    loop = false;
                    chunks[i] = (byte) (colorsEnd[c] >> 16);
                    chunks[i + 1] = (byte) (colorsEnd[c] >> 8);
                    chunks[i + 2] = (byte) (colorsEnd[c]);
                }
            }

        }
        long crc = crc32(chunks, plteOffset - 4, plteLength + 4);
        writeCrc(chunks, crc, plteOffset + plteLength);
        return chunks;
    }
    
    private static int findPalette(byte[] chunks)
    {
        // Starts at 8 to skip the PNG signature and returns the first "PLTE" byte match, or -1.
        // plteLength and plteOffset are shared static fields set here.
        for (int i = 8; i < chunks.length - 4; i++)
        {
            if (chunks[i] == (byte)0x50 && chunks[i + 1] == (byte)0x4c && chunks[i + 2] == (byte)0x54 && chunks[i + 3] == (byte)0x45)
            {
                plteLength = 0;
                plteLength = plteLength | ((chunks[i - 4] & 0xff) << 24);
                plteLength = plteLength | ((chunks[i - 3] & 0xff) << 16);
                plteLength = plteLength | ((chunks[i - 2] & 0xff) << 8);
                plteLength = plteLength | (chunks[i - 1] & 0xff);
                System.out.println("find PLTE ! Length is "+plteLength);
                plteOffset = i + 4;
                return i;
            }
        }
        return -1;
    }

    private static void writeCrc(byte[] chunks, long crc, int offset)
    {
        chunks[offset++] = (byte) (crc >>> 24 & 0xff);
        chunks[offset++] = (byte) (crc >>> 16 & 0xff);
        chunks[offset++] = (byte) (crc >>> 8 & 0xff);
        chunks[offset] = (byte) (crc & 0xff);
    }

}
