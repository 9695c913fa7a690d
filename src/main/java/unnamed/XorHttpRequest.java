package unnamed;

import java.util.Hashtable;

public final class XorHttpRequest {

    private String url;
    private String method;
    private Hashtable headers;
    private byte[] body;

    public XorHttpRequest() {
    }

    /**
     * Simple XOR encryption on the given string. Returns a string of the XOR-ed
     * character values, each zero-padded to four digits.
     *
     * @param source The source string to be encrypted
     * @param key    The encryption key, repeated over the source
     * @return the zero-padded decimal values of the encoded characters
     */
    public static String xorEncode(String source, String key) {
        int[] encodedChars = new int[source.length()];
        String encoded = "";
        String digits = "";
        int i = 0;
        int k = 0;
        // The key repeats over the source. With an empty key, charAt throws once the source is
        // non-empty; an empty source returns "".
        while (i < source.length()) {
            if (k == key.length()) {
                k = 0;
            }
            encodedChars[i] = source.charAt(i) ^ key.charAt(k);
            i++;
            k++;
        }

        // Each code is padded to four digits: 'A' (65) XOR 'B' (66) is 3, written "0003".
        for (int j = 0; j < source.length(); j++) {
            //prefix zeroes
            if (encodedChars[j] < 10) {
                digits = "000" + encodedChars[j];
            } else if (encodedChars[j] < 100) {
                digits = "00" + encodedChars[j];
            } else if (encodedChars[j] < 1000) {
                digits = "0" + encodedChars[j];
            } else {
                digits = "" + encodedChars[j];
            }
            encoded += digits;
        }
        return encoded;
    }

    /**
     * Simple constructor without data.
     *
     * @param url
     * @param method
     * @param headers
     */
    private XorHttpRequest(String url, String method, Hashtable headers) {
        this.url = url;
        this.method = method.toUpperCase();
        this.body = null;
        this.headers = headers;
    }

    /**
     * Simple constructor for String form of data. For GET the data is appended to the
     * url as query, otherwise it is converted to a UTF-8 byte array.
     *
     * @param url
     * @param method
     * @param data
     * @param headers
     */
    public XorHttpRequest(String url, String method, String data, Hashtable headers) {
        this.url = url;
        // method must be non-null. It is uppercased so the GET test below matches any case.
        this.method = method.toUpperCase();
        // Null or empty data leaves the url unchanged and body null.
        if (data != null && !data.equals("")) {
            if (("GET").equals(this.method)) {
                // Adds to an existing query with '&', otherwise starts one with '?'.
                if (url.indexOf("?") >= 0) {
                    this.url = this.url + '&' + data;
                } else {
                    this.url = this.url + '?' + data;
                }
            } else {
                // If UTF-8 is unsupported, the platform default encoding is used instead.
                try {
                    this.body = data.getBytes("UTF-8");
                } catch (Exception e) {
                    this.body = data.getBytes();
                }
            }
        }
        this.headers = headers;
    }


    public static Hashtable connect(XorHttpRequest xhR, boolean useStringData, String simplePacketSeparator) {
        Hashtable response = null;
        return response;
    }

}
