/*
 * Main menu screen that requests its sprites in execute, moves the logo and dialogs in update,
 * draws in draw and acts on keys in keyPressed. Choosing a play entry opens a save store, then
 * either enters a GameScreen2 at once or asks through a DialogBox whether to load. A second dialog
 * confirms a restart that rewrites the saved data. The sound entry swaps the sprite in slot 3 and
 * toggles MIDI playback.
 */
package unnamed;

import dalratia.DalraTia;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Shows one menu item at a time between two button sprites. menuState is 0 for the menu, 2 for the
 * help text and 3 for the credits. Both text states scroll with LEFT and RIGHT and return on
 * CANCEL.
 */
public final class MainMenuScreen extends TaskThread {
	private Sprite logo;
	private Sprite titleSprite;
	private SpriteAnimation arrowAnimation;
	private Sprite buttonSprite;
	private Sprite soundOnSprite;
	private Sprite soundOffSprite;
	private Sprite[] menuItems;
	private Sprite leftIcon;
	private Sprite rightIcon;
	private int titleX;
	private int titleY;
	private int menuX;
	private int menuY;
	private int rightX;
	private int rightY;
	/**
	 * menuLeft, rightMargin and bottomMargin are pixel offsets that draw uses once to place the
	 * two button sprites.
	 */
	private int menuLeft = 77;
	private int rightMargin = 64;
	private int bottomMargin = 9;
	private int selectorX;
	private int selectorY;
	private int selectorWidth;
	private int selectorHeight;
	/**
	 * x of the logo, advanced by update and wrapped to minus half the logo width once it passes
	 * the screen width.
	 */
	private int scrollX;
	private int logoY;
	private int scrollStep;
	private DialogBox dialog;
	private MessageBox infoScreen;
	private GameScreen2 gameScreen;
	private RecordData classicStore;
	private SaveStore2 storyStore;
	private boolean layoutDone;
	/**
	 * While true, keys and update go to the dialog instead of the menu.
	 */
	private boolean dialogOpen;
	private boolean musicOn;
	/**
	 * Selects which store and restart path the dialog branches use: SaveStore2 for the entry with
	 * id 47, RecordData for id 109.
	 */
	private boolean storyMode;
	/**
	 * Set when the load dialog is cancelled; marks that the restart warning is, or is about to be,
	 * the open dialog.
	 */
	private boolean confirmRestart;
	private int selectedIndex;
	private GameLoop game;
	private GamePlay background;
	private int menuState;
	
	// Asset ids of the menu entries; index 3 is the sound toggle.
	private short[] menuIds=new short[]{
			47,
			109,
			129,
			144,
			44,
			124,
			100,
			};

	/**
	 * Does nothing while no GameScreen2 has been built; passes the menu's music flag before
	 * switching so the game gets the same choice.
	 */
	private void enterGame()
	{
		if(gameScreen!=null)
		{
			gameScreen.setSoundEnabled(musicOn);
			game.changeScreen(gameScreen);
		}
	}

	// ** Constructor
	public MainMenuScreen(GameLoop engine) {
		super(engine);
		this.game = engine;
		background = null;
		gameScreen = null;
		selectedIndex = 0;
		layoutDone = false;
		menuState = 0;
		scrollStep = 8;
		scrollX = 0;
		// The logo is drawn at half the screen height; update moves it right by scrollStep
		// pixels per call.
		logoY = TaskThread.screenHeight / 2;
		dialogOpen = false;
		musicOn = false;
		storyMode = true;
		confirmRestart = false;
	}

	/**
	 * Called by the music prompt before the menu is shown; execute reads musicOn when it fills
	 * slot 3 with the matching sound sprite.
	 */
	public final void setMusic(boolean music) {
		musicOn = music;
		if (musicOn) {
			MidiPlayer.playMidi(0, "/sound/Story.mid");
		}
	}

	/**
	 * Turning music off only happens when MidiPlayer reports it is enabled; otherwise musicOn
	 * stays true.
	 */
	private void toggleMusic() 
	{
		if (!musicOn) 
		{ 
			MidiPlayer.playMidi(0, "/sound/Story.mid");
			musicOn = true; 
		}
		else if (MidiPlayer.isEnabled()) 
		{
			musicOn = false;
			MidiPlayer.stopMidi();
		}
	}

	/**
	 * Sprites are only requested here, and flushPending loads the queued requests from the
	 * resources folder in one pass; the setState values rise from 20 to 80 as groups are
	 * requested.
	 */
	public final void execute() {
		titleSprite = new Sprite(66);
		buttonSprite = new Sprite(123);
		soundOnSprite = new Sprite(134);
		soundOffSprite = new Sprite(144);
		arrowAnimation = new SpriteAnimation(15);
		logo = new Sprite(98);
		logo.request();
		this.setState(20);
		titleSprite.request();
		buttonSprite.request();
		this.setState(40);
		soundOnSprite.request();
		soundOffSprite.request();
		arrowAnimation.request();
		this.setState(60);
		menuItems = new Sprite[menuIds.length];
		for(int i=0;i<menuItems.length;i++)
		{
			menuItems[i]=new Sprite(menuIds[i]);
			menuItems[i].request();
		}
		// Slot 3 shows soundOnSprite or soundOffSprite according to musicOn, overwriting the
		// sprite the loop made for that slot.
		if (musicOn) {
			menuItems[3] = soundOnSprite;
		} else {
			menuItems[3] = soundOffSprite;
		}
		this.setState(80);
		
		leftIcon = new Sprite(122);
		rightIcon = new Sprite(69);
		leftIcon.request();
		rightIcon.request();
		
		try {
			ResourceManager.getInstance().flushPending(ResourcePaths.basePath + "/resources/");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void unload() {
		ResourceManager.getInstance().unloadAll();
	}

	/**
	 * Key handling depends on menuState and, in the menu, on whether a dialog is open and which
	 * dialog it is.
	 */
	public final void keyPressed(int keyMask) {
		if (menuState == 0) {
			if (dialogOpen) {
				if (confirmRestart) {
					// Accepting the restart rewrites the saved data before building the game:
					// story mode writes SaveData2 defaults, loads and saves SaveData, then resets
					// storyStore; the other mode resets RecordData.
					if ((keyMask & KeyCodes.CONFIRM) != 0 || (keyMask & KeyCodes.SELECT) != 0) {
							dialog.close();
							dialogOpen = false;
							confirmRestart = false;
							//reset core records.
							if(storyMode)
							{
								SaveData2 pdata2=new SaveData2();
								pdata2.open();
								pdata2.writeDefaults();
								pdata2.close();
								
								SaveData pdata=new SaveData();
								pdata.load();
								pdata.saveAll();
								pdata.close();
								
								storyStore.resetDefaults();
								storyStore.close();
								gameScreen=new GameScreen2(game,storyMode);
							}
							else
							{
								classicStore.reset();
								classicStore.close();
								gameScreen=new GameScreen2(game,storyMode);
							}
							
							enterGame();	
					} else if ((keyMask & KeyCodes.CANCEL) != 0) {
						dialogOpen = false;
						confirmRestart = false;
						dialog.close();
						if(storyMode) storyStore.close();
					} else if ((keyMask & KeyCodes.LEFT) != 0) {
						dialog.scrollUp();
					} else if ((keyMask & KeyCodes.RIGHT) != 0) {
						dialog.scrollDown();
					}
				} else {
					// In the first dialog, CANCEL does not leave. It closes the dialog and sets
					// confirmRestart, and update opens the restart warning once the close
					// finishes.
					if ((keyMask & KeyCodes.CANCEL) != 0) {
						dialog.close();
						confirmRestart = true;
					} else if ((keyMask & KeyCodes.CONFIRM) != 0 || (keyMask & KeyCodes.SELECT) != 0) {
							dialog.close();
							if(storyMode) storyStore.close();
							selectedIndex=0;
							gameScreen=new GameScreen2(game,storyMode);
							enterGame();
					} else if ((keyMask & KeyCodes.RIGHT) != 0) {
						dialog.scrollDown();
					} else if ((keyMask & KeyCodes.LEFT) != 0) {
						dialog.scrollUp();
					}
				}
			} else {
				// UP or number key 4 moves up and DOWN or 6 moves down; both wrap, for example UP
				// at index 0 goes to 6.
				if ((keyMask & KeyCodes.UP) != 0 || (keyMask & KeyCodes.ALT_UP) != 0) {
					if (selectedIndex != 0) {
						--selectedIndex;
					} else {
						selectedIndex = menuItems.length - 1;
					}
				} else if ((keyMask & KeyCodes.DOWN) != 0 || (keyMask & KeyCodes.ALT_DOWN) != 0) {
					if (selectedIndex != menuItems.length - 1) {
						++selectedIndex;
					} else {
						selectedIndex = 0;
					}
				} else if ((keyMask & KeyCodes.FIRE) != 0 || (keyMask & KeyCodes.SELECT) != 0) {
					// Entries are matched by asset id, not by index, so reordering menuIds keeps
					// each action with its entry.
					if (menuIds[selectedIndex]==47) 
					{
						storyMode=true;
						storyStore=new SaveStore2();
						// storyStore is kept open until the load question is answered, because the
						// restart path calls resetDefaults on it.
						storyStore.open();
						// A store that is not valid leads to the load dialog; a valid one enters
						// the game at once.
						if(!storyStore.isValid())
						{
							dialogOpen = true;
							dialog=new DialogBox(leftIcon,rightIcon,arrowAnimation);
							dialog.setText("需要读取游戏进度吗?");
							dialog.open();
						}
						else
						{
							storyStore.close();
							gameScreen=new GameScreen2(game,storyMode);
							enterGame();
						}
					} 
					else if (menuIds[selectedIndex]==109) 
					{
						storyMode=false;
						classicStore=new RecordData();
						classicStore.load();
						if(!classicStore.isFirstSlotSet())
						{
							dialogOpen = true;
							dialog=new DialogBox(leftIcon,rightIcon,arrowAnimation);
							dialog.setText("需要读取游戏进度吗?");
							dialog.open();
						}
						else
						{
							gameScreen=new GameScreen2(game,storyMode);
							enterGame();
						}
					} 
					else if (menuIds[selectedIndex]==144) 
					{
						if (musicOn) {
							menuItems[3] = soundOffSprite;
							toggleMusic();
						} else {
							menuItems[3] = soundOnSprite;
							toggleMusic();
						}
					} 
					else if (menuIds[selectedIndex]==44) 
					{
						infoScreen=new MessageBox(null,rightIcon,arrowAnimation);
						infoScreen.setText("    游戏的玩法很简单.当机械臂摆到需要的位置,按5键放下,自动伸长取得金钱或其他物品.满足关卡目标的金钱数即可过关.过关后可够买各种,使游戏获得更多乐趣.过关失败的话,则将返还已购买道具的金钱,但不包括已使用的可乐币.游戏过关后自动保存.在主菜单选择\"继续游戏\"则回到上一次游戏的自动存档.双打模式中4键是放下左边的钩子,6键是放下右边的钩子.");
						infoScreen.setWidth(screenWidth);
						infoScreen.setHeight(screenHeight);
						menuState = 2;
					} 
					else if (menuIds[selectedIndex]==124) 
					{
						infoScreen=new MessageBox(null,rightIcon,arrowAnimation);
						infoScreen.setText("制作：$示例工作室");
						infoScreen.setWidth(screenWidth);
						infoScreen.setHeight(screenHeight);
						infoScreen.setCenterText(true);
						menuState = 3;
					}
					else if (menuIds[selectedIndex]==129) 
					{
						DalraTia.scoreSubmitter.openWebsite();
					}
					else if (menuIds[selectedIndex]==100) 
					{
						game.stop();
					}
				}
			}
		} else if (menuState == 3) {
			if ((keyMask & KeyCodes.CANCEL) != 0) {
				menuState = 0;
			} else if ((keyMask & KeyCodes.LEFT) != 0) {
				infoScreen.scrollUp();
			} else if ((keyMask & KeyCodes.RIGHT) != 0 || (keyMask & KeyCodes.FIRE) != 0) {
				infoScreen.scrollDown();
			}
		} else if (menuState == 2) {
			if ((keyMask & KeyCodes.CANCEL) != 0) {
				menuState = 0;
			} else if ((keyMask & KeyCodes.LEFT) != 0) {
				infoScreen.scrollUp();
			} else if ((keyMask & KeyCodes.RIGHT) != 0 || (keyMask & KeyCodes.FIRE) != 0) {
				infoScreen.scrollDown();
			}
		}
	}

	public final void draw(Graphics g) {
		if (!layoutDone) {
			layoutDone = true;
			// The title is centred. The button sprites sit bottomMargin pixels above the bottom
			// edge, the left at menuLeft and the right rightMargin pixels from the right edge, and
			// the selected item is centred in the gap between them. For example, width 240 and
			// buttons 30 wide give a gap from 107 to 146, 39 wide.
			titleX = (TaskThread.screenWidth - titleSprite.getWidth()) / 2;
			titleY = (TaskThread.screenHeight - titleSprite.getHeight()) / 2;
			menuX = menuLeft;
			menuY = TaskThread.screenHeight - bottomMargin - buttonSprite.getHeight();
			rightX = TaskThread.screenWidth - rightMargin - buttonSprite.getWidth();
			rightY = menuY;
			selectorX = menuX + buttonSprite.getWidth();
			selectorY = menuY;
			selectorWidth = rightX - (menuX + buttonSprite.getWidth());
			selectorHeight = buttonSprite.getHeight();
		}
		if (menuState == 0) {
			g.setClip(0, 0, TaskThread.screenWidth, TaskThread.screenHeight);
			g.setColor(0xffcc00);
			g.fillRect(0, 0, TaskThread.screenWidth, TaskThread.screenHeight);
			logo.draw(g, scrollX, logoY, 0);
			titleSprite.draw(g, titleX, titleY, 0);
			buttonSprite.draw(g, menuX, menuY, 4);
			menuItems[selectedIndex].draw(g, selectorX + (selectorWidth - menuItems[selectedIndex].getWidth()) / 2, selectorY + (selectorHeight - menuItems[selectedIndex].getHeight()) / 2, 0);
			buttonSprite.draw(g, rightX, rightY, 0);
			if (dialogOpen) {
				dialog.paint(g);
			}
		} else if (menuState == 3) {
			infoScreen.paint(g);
		} else if (menuState == 2) {
			infoScreen.paint(g);
		}
	}

	public final void update() {
		if (menuState == 0) {
			if (!dialogOpen) {
				// The logo scrolls only while no dialog is open; for example, at width 240 with a
				// 100-pixel logo it moves 8 pixels a call and restarts at -50 after passing 240.
				scrollX += scrollStep;
				if (scrollX > TaskThread.screenWidth) {
					scrollX = -logo.getWidth() / 2;
				}
			} else if (dialog != null) {
				dialog.update();
				// A closed dialog is replaced by the restart warning only when confirmRestart is
				// set; otherwise it is left in place.
				if (dialog.isClosed()) {
					if (confirmRestart) {
						// dialogOpen stays true, so the next keys go to the confirmRestart branch
						// of keyPressed.
						dialog = new DialogBox(leftIcon, rightIcon, arrowAnimation);
						dialog.setText("需要重新开始游戏吗?重新开始游戏会覆盖原来的存档!");
						dialog.open();
					}
				}
			}
		} else if (menuState == 3) {
			infoScreen.updateScrollBar();
		} else if (menuState == 2) {
			infoScreen.updateScrollBar();
		}
	}
}
