/*
 * Builds and drives the objects for the level number held in the shared MapData. Levels 1-4 get a
 * row of cells and levels 9-12 get one Mover of kind 39. Levels 5-8 get two Movers of kind 40 plus
 * three looping animations. init must run before paint and update, which null-check each group and
 * so touch only the groups this level created. Any other level number leaves every group null, and
 * both then do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 物塊(Cell)，轉場動畫，轉場簾幕(Pillar)
 */
public final class ObjectLayer {
	
	/** 地圖資料儲存庫 */
	private MapData state;	
	
	/** 方塊 */
	private Cell[] cells;
	
	/** 單一 Pillar */
	private Mover pillar;
	
	/** 兩個 Pillar */
	private Mover[] pillars;
	
	/** 動畫圖示 */
	private SpriteAnimation[] icons;
	
	/** 方塊數量 */
	private int cellCount;
	
	/** 類型 38 的方塊達到此數量後，只再產生另外兩種類型 */
	private int matchIndex;
	
	/** 動畫圖示位置 */
	private int[][] iconPositions;
	
	/**
	 * Icon rows are derived from TaskThread.screenHeight when the layer is built, so screenHeight must
	 * already be set.
	 */
	public ObjectLayer(MapData stateRef){
		
		state = stateRef;	
		cells = null;
		
		// The x values are fixed and each y sits a few pixels above the bottom edge, so a
		// 320-pixel-high screen gives rows 315, 313 and 310.
		iconPositions = new int[][] { 
				{28, TaskThread.screenHeight-5},
				{105, TaskThread.screenHeight-7},
				{194, TaskThread.screenHeight-10},
				};
	}
	
	/**
	 * 初始化方塊
	 */
	public final void init() {	
			
		if(state.getLevelNumber()==1 || state.getLevelNumber()==2 || state.getLevelNumber()==3 || state.getLevelNumber()==4){
			
			if(state.getLevelNumber()==1){
				cellCount = 6;
				matchIndex = 3;
			} else if(state.getLevelNumber()==2){
				cellCount = 7;
				matchIndex = 4;			
			} else if(state.getLevelNumber()==3 || state.getLevelNumber()==4){
				cellCount = 8;
				matchIndex = 5;
			}
			
			// 初始化設定
			cells = new Cell[cellCount];
			
			int[] types = new int[cellCount];
			int counter = 0;
			int index = 0;
			int block;
			
			// 設定物塊類型
			for(int i=0; i<types.length; i++){
				
				// Once counter equals matchIndex the bound drops from 3 to 2, which the field note
				// says leaves only types 33 and 35. For level 1 that caps type 38 at three of six
				// cells.
				block = (counter==matchIndex) ? RandomUtil.nextInt(2, true) : RandomUtil.nextInt(3, true);	
				
				switch(block){
					case 0: types[i] = 33; break;
					case 1: types[i] = 35; break;
					case 2: 
						types[i] = 38; 
						counter++;
						break;	
				}
			}
			
			// 新增物塊
			for(int i=0; i<cells.length; i++){
				// Each cell gets its array index as its second argument.
				cells[i] = new Cell(types[i], i);
				cells[i].createSprites();
			}
			
		} else if(state.getLevelNumber()==9 || state.getLevelNumber()==10 || state.getLevelNumber()==11 || state.getLevelNumber()==12){
			
			pillar = new Mover(39,0);
			pillar.load();
			
		} else if(state.getLevelNumber()==5 || state.getLevelNumber()==6 || state.getLevelNumber()==7 || state.getLevelNumber()==8){
			
			pillars = new Mover[2];
			
			for(int i=0;i<pillars.length;i++){
				pillars[i] = new Mover(40,i);
				pillars[i].load();
			}	
			
			icons = new SpriteAnimation[3];
			for(int j=0;j<icons.length;j++){
				icons[j] = new SpriteAnimation(45);
				icons[j].request();
			}
		}
	}
	
	public final void paint(Graphics g) {
		
		if(cells!=null){
			for(int i=0; i<cells.length; i++){cells[i].paint(g);}
		}
		
		if(pillar!=null){pillar.draw(g);}
		
		if(pillars!=null){
			for(int i=0; i<pillars.length; i++){pillars[i].draw(g);}
		}	
		
		if(icons!=null){
			for(int i=0; i<icons.length; i++){
				if(i==1){
					// The middle icon is drawn with flag 4 and the other two with 0, the same
					// values ToolItem passes for mirrored and plain drawing.
					icons[i].draw(g, iconPositions[i][0], iconPositions[i][1],(byte)4);	
				}else{
					icons[i].draw(g, iconPositions[i][0], iconPositions[i][1],(byte)0);	
				}
			}
		}
	}
	
	public final void update() {
		
		if(cells!=null){
			for(int i=0; i<cells.length; i++){cells[i].update();}
		}
		
		if(pillar!=null){pillar.update();}
		
		if(pillars!=null){
			for(int i=0; i<pillars.length; i++){pillars[i].update();}
		}
		
		if(icons!=null){
			for(int i=0; i<icons.length; i++){
				// Restarting when advanceFrame reports the end makes each icon loop for as long as
				// update is called.
				if(icons[i].advanceFrame()){
					// 動畫結束
					icons[i].restart(); // 重播動畫
				}
			}
		}
	}
}
