/*
 * Breaks a string into display lines for a given font and pixel width. Each '$' forces a break,
 * and so does any character that would push the current line past maxWidth. Breaks fall between
 * characters, not at word boundaries, and the lines come back in order as an array.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextWrapper {
    // Splits text at '$' markers and wherever a line would exceed maxWidth
    public static String[] wrap(String text, int maxWidth, Font font) {
        StringBuffer buffer = new StringBuffer();
        Vector lines = new Vector(10, 10);
        int length = text.length();
        for(int i = 0; i < length; i++)
            if(text.charAt(i) == '$')
            {
                // Because toString is never null, every '$' emits a line; two '$' in a row produce
                // an empty line.
                if(buffer.toString() != null)
                    lines.addElement(buffer.toString());
                buffer.delete(0, buffer.length());
            }
            else
            {
                buffer.append(text.charAt(i));
                // The whole buffer is measured after each character, so the break happens at the
                // first character that overflows.
                if(font.stringWidth(buffer.toString()) > maxWidth)
                {
                    // The overflowing character is removed and, through i--, processed again as
                    // the first character of the next line.
                    buffer.deleteCharAt(buffer.length() - 1);
                    if(buffer.toString() != null)
                        lines.addElement(buffer.toString());
                    buffer.delete(0, buffer.length());
                    i--;
                }
            }
        // Any text after the last break becomes the final line; an empty input gives an empty
        // array.
        if(buffer.length() > 0)
            lines.addElement(buffer.toString());
        String result[] = new String[lines.size()];
        for(int l = 0; l < lines.size(); l++)
            result[l] = (String)lines.elementAt(l);
        return result;
    }
}
