/*
 * Draws a full-screen panel: a filled background, an icon centered at the top, a column of wrapped
 * text under it as wide as that icon, and two icons pinned to the bottom corners. The constructor
 * fixes size, font, colors and spacing. Each draw call wraps the text again and works out how many
 * lines fit, instead of caching either. Every position is computed from the panel's offset inside
 * the screen, so the layout stays centered if the panel size differs from the screen.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MessagePanel {
    public MessagePanel(Sprite leftIcon, Sprite bottomLeftIcon, Sprite bottomRightIcon) {
        // The panel matches screenWidth by screenHeight, so the centering offsets below are 0 unless
        // those counters change after construction.
        this.panelWidth = TaskThread.screenWidth;
        this.panelHeight = TaskThread.screenHeight;
        this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.text = "\u77ff\u5de5\u6e38\u620f\u7684\u521b\u610f\u4e4b\u4f5c\uff0c\u5168\u65b0\u7684\u5173\u5361\uff0c\u523a\u6fc0\u7684\u73a9\u6cd5\uff0c\u4e30\u5bcc\u5230\u6781\u70b9\u7684\u539f\u521b\u8981\u7d20\uff0c\u66f4YY\u6076\u641e\u7684\u5267\u60c5\uff0c\u5c0f\u7231\u6fc0\u6d3b\uff0c\u66f4\u591a\u6e38\u620f\u624b\u673a\u767b\u9646mobile-games.example!";
        this.panelColor = 7829642;
        this.textColor = 0xffffff;
        // topPadding is the space above the top icon; gap is the space between that icon and the
        // first text line.
        this.topPadding = 5;
        this.gap = 3;
        this.dismissed = false;
        this.scrollOffset = 0;
        this.visibleHeight = 0;

        this.leftIcon = leftIcon;
        this.bottomLeftIcon = bottomLeftIcon;
        this.bottomRightIcon = bottomRightIcon;
    }

    public final void draw(Graphics g) {
        // The wrap width is the top icon's width, so the text column lines up exactly under that
        // icon.
        lines = TextWrapper.wrap(text, leftIcon.getWidth(), font);
        // Example: panelHeight 320, screenHeight 320, icon heights 40 and 20, gap 3 and padding 5 give
        // 252 pixels, which is 21 lines of a 12-pixel font.
        visibleHeight = panelHeight + (TaskThread.screenHeight - panelHeight) / 2 - leftIcon.getHeight() - bottomLeftIcon.getHeight() - gap - topPadding;
        // The first clip limits the background fill and the top icon to the panel rectangle.
        g.setClip((TaskThread.screenWidth - panelWidth) / 2, (TaskThread.screenHeight - panelHeight) / 2, panelWidth, panelHeight);
        g.setColor(panelColor);
        g.fillRect((TaskThread.screenWidth - panelWidth) / 2, (TaskThread.screenHeight - panelHeight) / 2, panelWidth, panelHeight);
        leftIcon.draw(g, (TaskThread.screenWidth - panelWidth) / 2 + (panelWidth - leftIcon.getWidth()) / 2, (TaskThread.screenHeight - panelHeight) / 2 + topPadding, 0);
        // The second clip narrows drawing to the text column: it starts just below the icon and
        // gap, and its height covers every wrapped line even if fewer are drawn.
        g.setClip((TaskThread.screenWidth - panelWidth) / 2 + (panelWidth - leftIcon.getWidth()) / 2, (TaskThread.screenHeight - panelHeight) / 2 + topPadding + leftIcon.getHeight() + gap, leftIcon.getWidth(), lines.length * font.getHeight());
        g.setColor(textColor);
        g.setFont(font);
        int i = 0;
        int j = 0;
        // The bound is the smaller of the lines that fit and the lines that exist. For example,
        // with 21 lines fitting, 8 wrapped lines draws 8, while 30 wrapped lines draws only the
        // first 21.
        while(i < (0 + visibleHeight / font.getHeight() > lines.length ? lines.length : 0 + visibleHeight / font.getHeight())) {
            // i and j advance together, and each line sits one font height below the previous one.
            g.drawString(lines[i], (TaskThread.screenWidth - panelWidth) / 2 + (panelWidth - leftIcon.getWidth()) / 2, (TaskThread.screenHeight - panelHeight) / 2 + topPadding + leftIcon.getHeight() + gap + j * font.getHeight(), Graphics.TOP | Graphics.LEFT);
            i++;
            j++;
        }
        // Both bottom icons are anchored so their lower edge meets the panel's bottom edge, one at
        // the left side and one at the right.
        bottomLeftIcon.draw(g, (TaskThread.screenWidth - panelWidth) / 2, (TaskThread.screenHeight - panelHeight) / 2 + panelHeight - bottomLeftIcon.getHeight(), 0);
        bottomRightIcon.draw(g, (TaskThread.screenWidth - panelWidth) / 2 + panelWidth - bottomRightIcon.getWidth(), (TaskThread.screenHeight - panelHeight) / 2 + panelHeight - bottomRightIcon.getHeight(), 0);
    } 
    
    private Sprite leftIcon;
    private Sprite bottomLeftIcon;
    private Sprite bottomRightIcon;
    private Font font;
    private String text;
    private int panelColor;
    private int textColor;
    private int panelWidth;
    private int panelHeight;
    private int topPadding;
    private int gap;
    /**
     * Holds the result of the most recent wrap; it is null until the first draw.
     */
    private String lines[];
    private int scrollOffset;
    /**
     * Pixels left for text after the top icon, bottom-left icon, gap and padding, recomputed on
     * every draw.
     */
    private int visibleHeight;
    private boolean dismissed;
}
