/*
 * Asks whether to enable music. The question is wrapped to the screen width, execute requests the
 * two sprites, and draw shows the centred text with the sprites in the bottom corners. On CONFIRM
 * or CANCEL the answer goes to a prepared MainMenuScreen, which then becomes the current screen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MusicPromptScreen extends TaskThread {
	private Font infoFont;
	private String[] text;
	private int textColor;
	private int outlineColor;
	private Sprite okSprite;
	private Sprite backSprite;
	private GameLoop game;
	private MainMenuScreen menu;
	private int marginX;
	private int marginY;

	public MusicPromptScreen(GameLoop engine) 
	{
		super(engine);
		
		this.textColor = 0xffffff;
		this.outlineColor = 15;
		this.game = engine;

		// The same small monospace font wraps and draws the text, so the widths measured when
		// wrapping match what draw uses.
		infoFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		marginX = 2;
		marginY = 2;
		text = TextWrapper.wrap("是否开启音乐？", TaskThread.screenWidth, infoFont);

		// The menu is built in advance, so keyPressed only has to set music and switch screens.
		menu = new MainMenuScreen(engine);
	}

	public final void execute() 
	{
		okSprite = new Sprite(122);
		backSprite = new Sprite(69);
		okSprite.request();
		backSprite.request();

		try {
			ResourceManager.getInstance().flushPending(ResourcePaths.basePath + "/resources/");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void unload() 
	{
		ResourceManager.getInstance().unloadAll();
	}

	public final void keyPressed(int keyMask) 
	{
		// Other keys are ignored, so the prompt stays until CONFIRM or CANCEL arrives.
		if ((keyMask & KeyCodes.CONFIRM) != 0) {
			menu.setMusic(true);
			game.changeScreen(menu);
		} else if ((keyMask & KeyCodes.CANCEL) != 0) {
			menu.setMusic(false);
			game.changeScreen(menu);
		}
	}

	public final void draw(Graphics g) 
	{
		g.setClip(0, 0, TaskThread.screenWidth, TaskThread.screenHeight);
		g.setColor(0x000000);
		g.fillRect(0, 0, TaskThread.screenWidth, TaskThread.screenHeight);
		g.setFont(infoFont);
		for (int i = 0; i < text.length; ++i) {
			// The text block and the sprite height are centred together; for example, height 208,
			// three 12-pixel lines and a 20-pixel sprite put the first line at (208-36-20)/2 = 76.
			OutlinedText.draw(g, text[i], (TaskThread.screenWidth - infoFont.stringWidth(text[i])) / 2, (TaskThread.screenHeight - infoFont.getHeight() * text.length - okSprite.getHeight()) / 2 + infoFont.getHeight() * i, Graphics.TOP | Graphics.LEFT, textColor, outlineColor);
		}
		okSprite.draw(g, marginX, TaskThread.screenHeight - marginY - okSprite.getHeight(), 0);
		backSprite.draw(g, TaskThread.screenWidth - marginX - backSprite.getWidth(), TaskThread.screenHeight - marginY - backSprite.getHeight(), 0);
	}

	public final void update() 
	{
		
	}
}
