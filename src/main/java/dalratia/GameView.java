/*
 * Full-screen canvas that loads the resource table, builds the game loop from the screen size, and
 * forwards paint, key, pointer and visibility events to that loop. The constructor's order
 * matters: the table header loads before any scene exists, and the intro scene is set before the
 * loop starts and then switches to the splash screen.
 */
package dalratia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

import unnamed.IntroScene;
import unnamed.SplashScreen;
import unnamed.GameLoop;
import unnamed.ResourcePaths;
import unnamed.ResourceManager;

/**
 * 游戏的界面，处理各项显示事件
 */
public final class GameView extends GameCanvas {
	private GameLoop engine;

	public GameView(MIDlet parent) {
		super(false);

		ResourceManager.getInstance().loadHeader(ResourcePaths.basePath + "/resources/table.bin"); 

		this.setFullScreenMode(true);
		
		// Heights under 200 are raised to 208, so a short screen gets the same layout height; for
		// example 180 becomes 208.
		int h = getHeight();
		if(h < 200)
			h = 208;
		
		engine = new GameLoop(parent, this, getGraphics(), 40, getWidth(), h); 

		engine.setScene(new IntroScene(engine));
		
		engine.start();
		
		engine.changeScreen(new SplashScreen(engine));
	}

	public final void hideNotify() {
		engine.pause();
	}

	public final void showNotify() {
		engine.resume();
	}

	public final void paint(Graphics g) {
		engine.draw(g);
	}

	protected final void keyPressed(int key) {
		engine.pressKey(key);
	}

	protected final void keyReleased(int key) {
		engine.releaseKey(key);
	}

	protected final void keyRepeated(int key) {
	}

	protected final void pointerDragged(int x, int y) {
		engine.pointerDragged(x, y);
	}

	protected final void pointerPressed(int x, int y) {
		engine.pointerPressed(x, y);
	}

	protected final void pointerReleased(int x, int y) {
		engine.pointerReleased(x, y);
	}
}
