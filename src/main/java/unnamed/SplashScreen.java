package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Implements Prologue, rendered as splash screen.
 */
public final class SplashScreen extends TaskThread {
	
	/** Prologue resource */
	private SpriteAnimation splash;
	
	/** Game reference */
	private GameLoop game;

	public SplashScreen(GameLoop maingame) {
		super(maingame);
		game = maingame;
	}

	@Override
	public final void execute() {
		
    	// 讀取對象資源資訊
		splash = new SpriteAnimation(0);
		// splash must exist before draw and update run, since both use it without a null check.
		splash.request();
		
		// 資源讀取
		try {
			ResourceManager.getInstance().flushPending(ResourcePaths.basePath + "/resources/");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void unload() {
		// Releases everything held by the resource manager once loading is over.
		ResourceManager.getInstance().unloadAll(); // 關閉資源管理
	}

	public final void keyPressed(int keyMask) {}

	public final void draw(Graphics g) {
		
		// Clears the whole screen to black, then draws the prologue at the screen centre.
		g.setClip(0, 0, TaskThread.screenWidth, TaskThread.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, TaskThread.screenWidth, TaskThread.screenHeight);
		splash.draw(g, TaskThread.screenWidth/2, TaskThread.screenHeight/2, (byte)0);
	}

	/**
	 * Switches to the next screen once the prologue animation has finished.
	 */
	public final void update() {

		// 檢查是否已經播放完整動畫
		if (splash.advanceFrame()) {
			// Each update call advances one frame. The screen changes only after the final
			// frame.
			game.changeScreen(new MusicPromptScreen(game));
		}
	}
}
