/*
 * Loading screen: execute requests two progress-bar sprites and flushes pending resources. draw
 * then clears the screen to black each frame and draws a bar that grows with the parent's state.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class IntroScene extends Scene {

	private int spacing, margin;
	private Sprite leftSprite, rightSprite;
	
	public IntroScene(GameLoop parent) {
		super(parent);
		this.spacing = 5;
		this.margin = 5;
	}

	@Override
	public final void execute() {
		// sprites used for the progress bar
		this.leftSprite = new Sprite(51);
		this.rightSprite = new Sprite(29);
		
		this.leftSprite.request();
		this.rightSprite.request();
		
		try {
			// Pending requests are flushed against the resources folder; an IOException is only
			// printed.
			ResourceManager.getInstance().flushPending(ResourcePaths.basePath+"/resources/");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
	}

	@Override
	public final void update() {
		
	}

	@Override
	public final void unload() {
		
	}

	@Override
	public final void keyPressed(int keyMask) {
		
	}

	@Override
	public final void draw(Graphics g) {
		// clear the screen
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		
		
		// draw progressbar.
		if(this.getParent() != null) {
			// There is one segment per 20 of the parent's state, alternating the left and right
			// sprites. Each pair advances by both widths plus two spacings, and the bar starts two
			// pairs' width plus three spacings from the right edge.
			for(int i = 0; i < (this.getParent().getState()/20); i++) {
				if(i % 2 == 0) {
					this.leftSprite.draw(g, (screenWidth-(this.leftSprite.getWidth()<<1)-(this.rightSprite.getWidth()<<1)-(this.spacing*3))+(this.leftSprite.getWidth()+this.rightSprite.getWidth()+(this.spacing<<1))*(i/2), screenHeight-this.leftSprite.getHeight()-this.margin, 0);
				}
				else {
					this.rightSprite.draw(g, (screenWidth-(this.leftSprite.getWidth()<<1)-(this.rightSprite.getWidth()<<1)-(this.spacing*3))+(this.leftSprite.getWidth()+this.spacing)+(this.leftSprite.getWidth()+this.rightSprite.getWidth()+(this.spacing<<1))*(i/2), screenHeight-this.rightSprite.getHeight()-this.margin, 0);
				}
			}
		}
		
	}



}
