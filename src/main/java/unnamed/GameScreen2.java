/*
 * Runs a story screen as a loading task and then an input-driven view. execute reads the saved
 * level, loads the level dialog (or the final dialog once every level is done) and, in story mode,
 * a second tool dialog and a help dialog. draw lays the screen out on its first call and then
 * paints the header, the section marker and the current page. keyPressed pages through the text
 * and decides what follows the last page. Three fields carry the state that draw, update and
 * keyPressed share: mode, hasToolDialog and pageIndex.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Story screen shown before a level: a header picture with a marker for the current
 * section, a speaker name box and a box with the paged dialog text. In full mode a
 * second dialog and a help dialog follow.
 */
public final class GameScreen2 extends TaskThread {
    // ---- layout --------------------------------------------------------
    private int headerX, headerY;        // top-left of the header picture
    private int headerTop;               // gap above the header frame
    private int[][] markerPositions;     // marker anchor inside the header, per section
    private int nameBoxX, nameBoxY;      // speaker name box top-left
    private int textBoxRight, textBoxBottom; // anchor of the portrait (bottom-right)
    private int textBoxX, textBoxY;      // text box top-left
    private int textBoxWidth, textBoxHeight;
    private int nameBoxGap;              // gap between name box and text box
    private int textX, textY;            // text box inner text top-left
    private int padding;                 // text padding inside the boxes
    private int bottomMargin;            // gap between the text box and the screen bottom
    /**
     * Header picture; draw needs its width and height for the first layout pass, so it must be
     * loaded by execute before the first draw.
     */
    private Sprite header;
    private SpriteAnimation[] portraits, altPortraits; // speaker portraits per page
    private SpriteAnimation[] markers;            // section markers drawn on the header
    private Sprite cursorSprite, okIcon, backIcon; // loaded, not drawn
    private GameLoop gameLoop;
    /**
     * Help dialog, created only in story mode; once the tool dialog is over, update, draw and key
     * input in mode 1 are passed to it.
     */
    private HelpDialog shop;

    // ---- dialog text ---------------------------------------------------
    private String[] pages, pagesB;      // level dialog / tool dialog pages
    private int[] speakerIds;
    /**
     * Reused: execute replaces it with a fresh loader for the tool dialog after the level dialog's
     * pages and speakers have been read.
     */
    private DialogLoader pageBuilder;
    // ---- rendering state -----------------------------------------------
    private Font font;
    private short[] markerIds;           // sprite ids of the section markers
    private int frameW;                  // border width of the name and text boxes
    private int headerFrame;             // border width around the header
    private int mode;                    // 0 = level dialog, 1 = tool dialog / help dialog
    private int currentScene;           // section of the current level
    private int pageIndex;               // which dialog page is shown
    /**
     * Set by the first draw so the layout is worked out only once, after the header has been
     * loaded.
     */
    private boolean layoutDone;
    private String[] pageStrings;        // wrapped lines of the current page
    private int pageLineOffset;          // first visible line of the current page
    private int pageLines;               // visible lines per page
    private String[] speakerNames, altSpeakerNames;
    /**
     * True when the stored level index was above 20; it selects the final dialog, hides the
     * section marker and sends the last page to the main menu.
     */
    private boolean allLevelsDone;
    private MainMenuScreen mainMenu;
    private GamePlay gamePlay;
    private SaveStore2 saveStore;
    private RecordData recordData;
    private MapData mapData;
    // ---- level flow ----------------------------------------------------
    private int currentLevel;
    /**
     * Stored level index, clamped to at most 20; it picks the map, the level dialog and the tool
     * dialog.
     */
    private int savedLevel;
    /**
     * Chooses the save source (SaveStore2 when true, RecordData when false) and whether a tool
     * dialog and help dialog follow the level dialog.
     */
    private boolean storyMode;
    private boolean sound;
    private boolean hasToolDialog;
    /**
     * One ARGB pixel per screen pixel; drawn with alpha processing over the help dialog while the
     * tool dialog is open.
     */
    private int[] backgroundPixels;
    private int finalDialogLevel;        // dialog shown once all levels are done

    public GameScreen2(GameLoop gameLoop, boolean storyMode) {
        super(gameLoop);
        this.gameLoop = gameLoop;
        this.storyMode = storyMode;
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        layoutDone = false;
        hasToolDialog = false;
        pageIndex = 0;
        pageLineOffset = 0;
        frameW = 1;
        headerFrame = 2;
        // 21 is one past the clamp limit of 20, so the final dialog never coincides with a regular
        // level's dialog.
        finalDialogLevel = 21;
        mode = 0;
        backgroundPixels = new int[screenWidth * screenHeight];
        for (int i = 0; i < screenWidth * screenHeight; i++) {
            backgroundPixels[i] = 0x7d000000;
        }
        headerTop = 12;
        textBoxWidth = 234;
        textBoxHeight = 79;
        markerPositions = new int[][]{{71, 26}, {19, 89}, {126, 53}, {79, 97}, {158, 100}};
        bottomMargin = 3;
        nameBoxGap = 3;
        padding = 4;
        // Lines that fit inside the padded text box; for a font 13 pixels high, (79 - 8) / 13
        // gives 5 lines.
        pageLines = (textBoxHeight - (padding << 1)) / font.getHeight();
    }

    public final void setMode(int s) {
        mode = 1;
    }

    public final int getCurrentLevel() {
        return currentLevel;
    }

    /**
     * Wraps the text of the current page to the width of the text box.
     */
    private void loadCurrentPage() {
        // The wrap width is the box width minus padding on both sides, 234 - 8 = 226 pixels, and
        // paging in keyPressed counts the lines produced here.
        pageStrings = TextWrapper.wrap(pages[pageIndex], textBoxWidth - (padding << 1), font);
    }

    /** Portrait sprite id for a speaker id, or -1 if unknown. */
    private static short iconIdFor(int speaker) {
        // Each of the ids 1 to 25 maps to a different sprite; execute calls this only for nonzero
        // speaker ids.
        switch (speaker) {
            case 1:
                return 28;
            case 2:
                return 37;
            case 3:
                return 26;
            case 4:
                return 55;
            case 5:
                return 13;
            case 6:
                return 18;
            case 7:
                return 46;
            case 8:
                return 38;
            case 9:
                return 44;
            case 10:
                return 34;
            case 11:
                return 2;
            case 12:
                return 22;
            case 13:
                return 25;
            case 14:
                return 29;
            case 15:
                return 47;
            case 16:
                return 32;
            case 17:
                return 27;
            case 18:
                return 10;
            case 19:
                return 42;
            case 20:
                return 5;
            case 21:
                return 33;
            case 22:
                return 19;
            case 23:
                return 9;
            case 24:
                return 35;
            case 25:
                return 40;
            default:
                return -1;
        }
    }

    /** Display name for a speaker id. */
    private static String titleFor(int speaker) {
        // Several ids share one display name but map to different portraits in iconIdFor; for
        // example, ids 1 to 6 all give the same name.
        switch (speaker) {
            default:
                return "";
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return "\u94f6\u5251\u54e5"; // 银剑哥
            case 7:
                return "\u94c1\u6876\u7537"; // 铁桶男
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                return "\u841d\u8389"; // 萝莉
            case 13:
            case 14:
            case 15:
                return "\u6027\u611f\u5973\u90ce"; // 性感女郎
            case 16:
            case 17:
            case 18:
            case 19:
                return "\u5c0f\u571f\u8457"; // 小土著
            case 20:
            case 21:
            case 22:
            case 23:
                return "\u57ce\u7ba1"; // 城管
            case 24:
                return "\u8349\u6ce5\u9a6c"; // 草泥马
            case 25:
                return "\u9b3c"; // 鬼
        }
    }

    public final void setSoundEnabled(boolean sound) {
        this.sound = sound;
    }

    public final void openGamePlay() {
        // GamePlay is created on first use and reused afterwards; getGamePlay shares the same
        // instance.
        if (gamePlay == null) {
            gamePlay = new GamePlay(gameLoop, storyMode);
        }
        // The sound flag is passed on before the screen switch so the new screen starts with the
        // current setting.
        gamePlay.setMusicEnabled(sound);
        gameLoop.changeScreen(gamePlay);
    }

    public final GamePlay getGamePlay() {
        if (gamePlay == null) {
            gamePlay = new GamePlay(gameLoop, storyMode);
        }
        return gamePlay;
    }

    public final void clearToolDialog(boolean b) {
        hasToolDialog = false;
    }

    public final void execute() {
        // Fetch saved level index.
        if (storyMode) {
            saveStore = new SaveStore2();
            saveStore.open();
            savedLevel = saveStore.getValue(0);
            // The stored value is clamped to 20; for example, a stored 21 becomes 20 with
            // allLevelsDone set, and the final dialog is loaded instead of level 20's.
            if (savedLevel > 20) {
                savedLevel = 20;
                allLevelsDone = true;
            } else {
                allLevelsDone = false;
            }
            saveStore.close();
        } else {
            recordData = new RecordData();
            recordData.load();
            savedLevel = recordData.getValue(0);
            if (savedLevel > 20) {
                savedLevel = 20;
                allLevelsDone = true;
            } else {
                allLevelsDone = false;
            }
            recordData.close();
        }

        mapData = new MapData(savedLevel);
        mapData.load();
        // currentLevel selects the section marker in draw.
        currentLevel = mapData.getLevelNumber();

        header = new Sprite(41);
        header.request();

        // Section markers.
        markerIds = new short[]{50, 52, 24, 43, 21};
        markers = new SpriteAnimation[markerIds.length];
        for (int i = 0; i < markers.length; i++) {
            markers[i] = new SpriteAnimation(markerIds[i]);
            markers[i].request();
        }

        setState(20);

        // Level dialog; after the last level the final dialog is shown.
        pageBuilder = new DialogLoader();
        if (allLevelsDone) {
            pageBuilder.selectLevelDialog(finalDialogLevel);
        } else {
            pageBuilder.selectLevelDialog(savedLevel);
        }
        pageBuilder.loadDialog();
        // speakerIds and pages are read from one loader and used in parallel: page i is spoken by
        // speakerIds[i], and keyPressed treats portraits.length as the page count.
        speakerIds = pageBuilder.getInts();
        pages = pageBuilder.getStrings();
        loadCurrentPage();

        portraits = new SpriteAnimation[speakerIds.length];
        speakerNames = new String[speakerIds.length];
        for (int j = 0; j < portraits.length; j++) {
            // Speaker id 0 leaves a null portrait and name, and draw then skips the name box and
            // the portrait for that page.
            if (speakerIds[j] == 0) {
                portraits[j] = null;
                speakerNames[j] = null;
            } else {
                portraits[j] = new SpriteAnimation(iconIdFor(speakerIds[j]));
                portraits[j].request();
                speakerNames[j] = titleFor(speakerIds[j]);
            }
        }

        // The tool dialog is loaded only in story mode and only before mode has been switched to
        // 1; speakerIds is overwritten here, but the level dialog's portraits and names have
        // already been built from it.
        if (storyMode && this.mode == 0) {
            pageBuilder = new DialogLoader();
            pageBuilder.selectToolDialog(savedLevel);
            pageBuilder.loadDialog();
            speakerIds = pageBuilder.getInts();
            pagesB = pageBuilder.getStrings();
            // hasToolDialog becomes true only when both arrays came back non-null, so a level
            // without a tool dialog leads straight to the help dialog.
            if (speakerIds != null && pagesB != null) {
                hasToolDialog = true;
                altPortraits = new SpriteAnimation[speakerIds.length];
                altSpeakerNames = new String[speakerIds.length];
                for (int l = 0; l < altPortraits.length; l++) {
                    if (speakerIds[l] == 0) {
                        altPortraits[l] = null;
                        altSpeakerNames[l] = null;
                    } else {
                        altPortraits[l] = new SpriteAnimation(iconIdFor(speakerIds[l]));
                        altPortraits[l].request();
                        altSpeakerNames[l] = titleFor(speakerIds[l]);
                    }
                }
            }
        }

        setState(40);
        cursorSprite = new Sprite(123);
        okIcon = new Sprite(122);
        backIcon = new Sprite(69);
        cursorSprite.request();
        okIcon.request();
        backIcon.request();

        setState(60);
        // A failure while building or loading the help dialog is printed and loading continues.
        try {
            if (storyMode) {
                shop = new HelpDialog(this);
                shop.load();
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        this.setState(80);

        try {
            // Runs last, after every request() call above.
            ResourceManager.getInstance().flushPending(ResourcePaths.basePath + "/resources" + "/");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    public final void unload() {
        ResourceManager.getInstance().unloadAll();
    }

    public final void draw(final Graphics graphics) {
        if (!layoutDone) {
            // Example: on a 240-pixel-wide screen with a 200-pixel-wide header, headerX = (240 -
            // 200 - 4) / 2 = 18.
            headerX = (screenWidth - this.header.getWidth() - (headerFrame << 1)) / 2;
            headerY = headerTop + headerFrame;
            textBoxX = (screenWidth - textBoxWidth) / 2;
            // The text box is anchored to the screen bottom; on a 320-pixel-high screen its top is
            // 320 - 3 - 79 = 238.
            textBoxY = screenHeight - bottomMargin - textBoxHeight;
            textBoxRight = textBoxX + textBoxWidth;
            textBoxBottom = textBoxY;
            nameBoxX = textBoxX;
            // The name box sits above the text box, separated by the gap: one padded line of text
            // is font height plus 8 pixels.
            nameBoxY = textBoxY - nameBoxGap - font.getHeight() - (padding << 1);
            textX = textBoxX + padding;
            textY = textBoxY + padding;
            // Each section covers four levels, so for example level 10 gives section 2 and its
            // marker anchor (126, 53); a level outside 1 to 20 leaves currentScene at its default
            // of 0.
            if (currentLevel == 1 || currentLevel == 2 || currentLevel == 3 || currentLevel == 4) {
                currentScene = 0;
            } else if (currentLevel == 5 || currentLevel == 6 || currentLevel == 7 || currentLevel == 8) {
                currentScene = 1;
            } else if (currentLevel == 9 || currentLevel == 10 || currentLevel == 11 || currentLevel == 12) {
                currentScene = 2;
            } else if (currentLevel == 13 || currentLevel == 14 || currentLevel == 15 || currentLevel == 16) {
                currentScene = 3;
            } else if (currentLevel == 17 || currentLevel == 18 || currentLevel == 19 || currentLevel == 20) {
                currentScene = 4;
            }
            layoutDone = true;
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0x77788a);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(0x212236);
        graphics.fillRect(headerX - headerFrame, headerY - headerFrame, this.header.getWidth() + (headerFrame << 1), this.header.getHeight() + (headerFrame << 1));
        this.header.draw(graphics, headerX, headerY, 0);
        if (!allLevelsDone) {
            // The marker is centred horizontally on its anchor and its bottom edge rests on it.
            markers[currentScene].draw(graphics, headerX + markerPositions[currentScene][0] - markers[currentScene].getWidth((byte) 0) / 2, headerY + markerPositions[currentScene][1] - markers[currentScene].getHeight((byte) 0), (byte) 0);
        }
        // The help dialog is painted before the dialog boxes, so while a tool dialog is pending it
        // appears under the translucent overlay.
        if (this.mode == 1 && storyMode) {
            shop.draw(graphics);
        }

        if (this.mode == 0 || (this.mode == 1 && hasToolDialog)) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            if (this.mode == 1 && hasToolDialog) {
                graphics.drawRGB(backgroundPixels, 0, screenWidth, 0, 0, screenWidth, screenHeight, true);
            }
            if (speakerNames[pageIndex] != null) {
                FrameDrawer.drawFrame(graphics, nameBoxX, nameBoxY, font.stringWidth(speakerNames[pageIndex]) + (padding << 1), font.getHeight() + (padding << 1), frameW, 0x212236, 0x212236);
                graphics.setFont(font);
                graphics.drawString(speakerNames[pageIndex], nameBoxX + padding, nameBoxY + padding, Graphics.TOP | Graphics.LEFT);
                OutlinedText.draw(graphics, speakerNames[pageIndex], nameBoxX + padding, nameBoxY + padding, Graphics.TOP | Graphics.LEFT, 0x77788a, 0);
            }

            // Text box with the visible lines of the current page.
            FrameDrawer.drawFrame(graphics, textBoxX, textBoxY, textBoxWidth, textBoxHeight, frameW, 0x212236, 0x212236);
            graphics.setFont(font);
            graphics.setColor(0xe7f7f6);
            // Draws at most pageLines lines starting at pageLineOffset and stops early at the end
            // of the wrapped page.
            for (int l = 0, idx = pageLineOffset; l < pageLines && idx <= pageStrings.length - 1; l++, idx++) {
                graphics.drawString(pageStrings[idx], textX, textY + font.getHeight() * l, Graphics.TOP | Graphics.LEFT);
            }

            // Speaker portrait at the top-right corner of the text box.
            if (portraits[pageIndex] != null) {
                // textBoxBottom equals the text box top, so the portrait's bottom edge rests on
                // the top of the box and its right edge is aligned with the box's right edge.
                portraits[pageIndex].draw(graphics, textBoxRight - portraits[pageIndex].getWidth((byte) 0), textBoxBottom - portraits[pageIndex].getHeight((byte) 0), (byte) 0);
            }
        }
    }

    public final void keyPressed(final int keyMask) {
        if (this.mode == 0) {
            if ((keyMask & KeyCodes.CONFIRM) != 0 || (keyMask & KeyCodes.FIRE) != 0) {
                // Scrolls within the page first; with 12 wrapped lines and 5 per view, the offsets
                // are 0, 5 and 10, and only the next press moves to the next page.
                if (pageLineOffset + pageLines < pageStrings.length) {
                    pageLineOffset += pageLines;
                } else if (pageIndex < portraits.length - 1) {
                    pageLineOffset = 0;
                    pageIndex++;
                    loadCurrentPage();
                } else {
                    // Last page of the level dialog.
                    if (allLevelsDone) {
                        if (mainMenu == null) {
                            mainMenu = new MainMenuScreen(gameLoop);
                        }
                        mainMenu.setMusic(sound);
                        gameLoop.changeScreen(mainMenu);
                    } else if (!storyMode) {
                        openGamePlay();
                    } else {
                        this.mode = 1;
                        // Swapping in the tool dialog's arrays lets draw and the mode 1 paging
                        // below reuse the same fields and page logic.
                        if (hasToolDialog) {
                            pageIndex = 0;
                            pageLineOffset = 0;
                            pages = pagesB;
                            portraits = altPortraits;
                            speakerNames = altSpeakerNames;
                            loadCurrentPage();
                        }
                    }
                }
            }
        }
        else if (this.mode == 1) {
            if (hasToolDialog) {
                if ((keyMask & KeyCodes.CONFIRM) != 0 || (keyMask & KeyCodes.FIRE) != 0) {
                    if (pageLineOffset + pageLines < pageStrings.length) {
                        pageLineOffset += pageLines;
                    } else if (pageIndex < portraits.length - 1) {
                        pageLineOffset = 0;
                        pageIndex++;
                        loadCurrentPage();
                    } else {
                        // When the tool dialog ends, later keys, updates and drawing go to the
                        // help dialog alone.
                        hasToolDialog = false;
                    }
                }
            } else {
                shop.keyPressed(keyMask);
            }
        }
    }

    public final void update() {
        if (this.mode == 1) {
            if (!hasToolDialog) {
                shop.update();
            }
        } else if (this.mode == 0) {
            // The section marker's animation loops: when advanceFrame returns true it is restarted
            // from its first frame.
            if (markers[currentScene].advanceFrame()) {
                markers[currentScene].restart();
            }
        }
    }


}
