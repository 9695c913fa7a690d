package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 取得後給予點數的物品
 */
public final class ToolItem extends GameObject {
	
	/** 物品素材 */
	private Sprite sprite;	
	
	/** 圖片索引值 */
	private short kind2;	
	
	/** 初始設定 */
	private boolean initialized = false;
	
	/** 是否鏡像翻轉 */
	private boolean mirrored;
	

	public ToolItem(int kind, int x, int y) {
		// The x and y arguments are not used; the superclass always receives -1, -1.
		super(kind, -1, -1);
		
		if (RandomUtil.nextInt(2, true) == 0) {
			mirrored = false;
		} else {
			mirrored = true;
		}
		
		// speed is also the gold awarded in handleEvent: 5 for kinds 18 and 20, 10 for kinds 19
		// and 21. Other kinds leave speed and frame unchanged.
		switch (kind) {
		
			case 18: 	
				speed = 5;
				frame = 10;
				break;	
			case 19: 	
				speed = 10;
				frame = 10;
				break;
			case 20: 
				speed = 5;
				frame = 10;					
				break;
			case 21: 	
				speed = 10;
				frame = 10;
				break;
		}		
	}

	/** Initialize and reference the associated PNG of the object. */
	public final void init() {
		
		// 設定各種索引值對應圖片
		switch (kind) {
		// A kind not listed leaves kind2 at 0.
		case 18:
			kind2 = 3;
			break;
		case 19:
			kind2 = 19;
			break;
		case 20:
			kind2 = 1;
			break;
		case 21:
			kind2 = 121;
			break;
		}
		
		sprite = new Sprite(kind2);
		sprite.request();
	}

	public final void update() {}

	/** Award points after obtaining. */
	public final void handleEvent(GameScreen screen) {
		
		if((screen!=null)){screen.addGold(speed);}
	}
	
	/** Draw the object; size is taken from the sprite on the first call. */
	public final void render(Graphics g) {
		
		// Size is read only once. If the sprite is null on the first render, width and height are
		// never taken from it.
		if (!initialized) {
			if (sprite != null) { // 圖片存在
				width = sprite.getWidth(); // 取得圖片寬度
				height = sprite.getHeight(); // 取得圖片高度
			}
			initialized = true; // 尺寸設置完成
		}
		
		// The item is drawn only while visible is false.
		if (!visible && sprite != null) {
			// 依是否鏡像翻轉繪製圖片
			if(mirrored){
				sprite.draw(g, x, y, 4);
			}else{
				sprite.draw(g, x, y, 0);
			}
		}
	}

	/** Not implemented. */
	public final void tick() {}
}
