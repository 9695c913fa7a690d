/*
 * Trigger item of kind 1, 2 or 3. onFinish loads the animation for its kind, and handleEvent
 * applies the effect through the GameScreen by calling setVisible(true). Kind 1 acts only on the
 * held item. Kinds 2 and 3 also scan the level's foreground for objects inside a 60 or 90 pixel
 * box centred on the animation. render draws the loaded animation while active, and dispose
 * advances it and clears active once it finishes. For kinds 2 and 3, onFinish must run before
 * handleEvent, because the range test reads the sprite size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 觸發時對範圍內物品產生效果的物品
 */
public final class TriggerItem extends Entity {

	/** 類型 1 的動畫 */
	private SpriteAnimation sprite1 = null;

	/** 類型 2 的動畫 */
	private SpriteAnimation sprite2 = null;

	/** 類型 3 的動畫 */
	private SpriteAnimation sprite3 = null;	
	
	/** 類型 2 的效果範圍寬度 */
	private int width2;

	/** 類型 2 的效果範圍高度 */
	private int height;
	
	/** 類型 3 的效果範圍寬度 */
	private int widthLarge;

	/** 類型 3 的效果範圍高度 */
	private int heightLarge;	

	public TriggerItem(int kind) {
		super(kind);

		// Starts inactive, so render and dispose do nothing until setActive(true) is called.
		active = false;
		width2 = 60;
		height = 60;
		widthLarge = 90;
		heightLarge = 90;
	}

	@Override
	public void update() {}

	@Override
	public void onHit() {}

	/** 初始化動畫素材 */
	public final void onFinish() {

		// 設定各種索引值對應圖片素材
		if (kind == 1) {
			sprite1 = new SpriteAnimation(54);
			sprite1.request();
		}else if (kind == 2) {
			sprite2 = new SpriteAnimation(16);
			sprite2.request();
		}else if (kind == 3) {
			sprite3 = new SpriteAnimation(41);
			sprite3.request();
		}	
	}
	
	/** Apply the effect to the held item and, for kinds 2 and 3, to items within range. */
	public final void handleEvent(GameScreen screen) {
		
		if(kind == 1){
			
			// A held item of kind 37 is left untouched; any other is made visible and the main
			// panel's sub-state is set to 2.
			if((screen.getHeldItem()!=null) && (screen.getHeldItem().getKind()!=37)){
				screen.getHeldItem().setVisible(true);
				screen.getMainPanel().setSubState(2);
			}
		}else if(kind == 2){
			
			if((screen.getHeldItem()!=null) && ((screen.getHeldItem().getKind()!=37))){
				screen.getHeldItem().setVisible(true);
				screen.getMainPanel().setSubState(2);
			}
			
			// 範圍內的物品
			if(screen.getLevel()!=null){
				GameObject[] items = screen.getLevel().getForeground();
				for(int j=0;j<items.length;j++){
					// Objects of kind 37 or 22 are excluded from the range effect.
					if((items[j].getKind()!=37) && ((items[j].getKind()!=22))){
				        // The box extends (width2 - spriteWidth) / 2 beyond the sprite on each
				        // side. For example, a 40-pixel-wide sprite at posX 100 accepts x from 90
				        // to 150, and the same rule applies vertically.
				        if((items[j].getX() >= posX - (width2-sprite2.getWidth((byte)0)) / 2) && (items[j].getX() <= posX + sprite2.getWidth((byte)0) + (width2-sprite2.getWidth((byte)0)) / 2) && (items[j].getY() >= posY - (height-sprite2.getHeight((byte)0)) / 2) && (items[j].getY() <= posY + sprite2.getHeight((byte)0) + (height-sprite2.getHeight((byte)0)) / 2)){
				        	items[j].setVisible(true);
						}	
					}	
				}
			}	
		}else if(kind == 3){
											
			// Kind 3 excludes whatever SpriteUtil.isProtected reports instead of testing for kind
			// 37.
			if((screen.getHeldItem()!=null) && !(SpriteUtil.isProtected(screen.getHeldItem()))){
				screen.getHeldItem().setVisible(true);
				screen.getMainPanel().setSubState(2);
			} 
			
			// 範圍內的物品
			if(screen.getLevel()!=null){
				GameObject[] items = screen.getLevel().getForeground();
				for(int j=0;j<items.length;j++){
					if((!SpriteUtil.isProtected(items[j])) && ((items[j].getKind()!=22))){
				        // Same test with the 90-pixel box. For example, a 30-pixel-high sprite at
				        // posY 200 accepts y from 170 to 260.
				        if((items[j].getX() >= posX - (widthLarge-sprite3.getWidth((byte)0)) / 2) && (items[j].getX() <= posX + sprite3.getWidth((byte)0) + (widthLarge-sprite3.getWidth((byte)0)) / 2) && (items[j].getY() >= posY - (heightLarge-sprite3.getHeight((byte)0)) / 2) && (items[j].getY() <= posY + sprite3.getHeight((byte)0) + (heightLarge-sprite3.getHeight((byte)0)) / 2)){
				        	items[j].setVisible(true);
						}	
					}	
				}
			}			
		}
	}

	public final void render(Graphics g) {

		// onFinish loads at most one of the three sprites, so at most one branch draws.
		if ((sprite1 != null) && (isActive())) {		
				sprite1.draw(g, posX, posY, (byte)0);	
				
		} else if ((sprite2 != null) && (isActive())) {
			sprite2.draw(g, posX, posY, (byte)0);
			
		} else if ((sprite3 != null) && (isActive())) {
			sprite3.draw(g, posX, posY, (byte)0);
		}
	}

	public final void dispose() {
		// Each call advances one frame. When the animation ends it is restarted and the item
		// deactivated, so the next activation plays from the first frame.
		if((isActive())){
			// 是否已經播放完整動畫
			if(sprite1!=null){
				if (sprite1.advanceFrame() == true) {
					// 動畫結束
					sprite1.restart(); // 重播動畫
					setActive(false);
				}				
			} else if(sprite2!=null){
				if (sprite2.advanceFrame() == true) {
					// 動畫結束
					sprite2.restart(); // 重播動畫
					setActive(false);
				}				
			} else if(sprite3!=null){
				if (sprite3.advanceFrame() == true) {
					// 動畫結束
					sprite3.restart(); // 重播動畫
					setActive(false);
				}
			}	
		}
	}
}
