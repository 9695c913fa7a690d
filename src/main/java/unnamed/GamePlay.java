/*
 * Plays one level, in story mode or in the other mode, and saves progress when the level ends. The
 * init methods must run before execute(), which reads their item fields and hands the items to the
 * world. execute() loads the level and gold from the mode's save store and builds the map,
 * background, level, effects and world. update() advances play until the world reports the level
 * done; the first done frame records the outcome, and later frames slide a success or missed
 * banner down and then switch to a result screen or a replay GamePlay. While paused, keys go to
 * the message dialog instead of the world.
 */
package unnamed;

import dalratia.DalraTia;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class GamePlay extends TaskThread {
	private SpriteAnimation arrowAnimation;

	private SpriteAnimation successBanner;

	private SpriteAnimation missedBanner;

	private Sprite leftPanel;

	private Sprite rightPanel;

	private Sprite bonusPanel;

	private MapData mapData;

	private LevelManager level;

	private BackgroundRenderer background;

	private GameScreen world;

	private ObjectLayer effects;

	private int currentLevel;

	private Entity itemLeft;

	private Entity itemMiddle;

	private Entity itemRight;

	private Entity itemTop;

	private Entity itemBottom;

	private Entity itemCenter;

	private Entity itemSecond;

	private Entity itemThird;

	private Entity itemExtra;

	private PowerUp powerUp;

	private PowerUp shield;

	private Entity bonusItem;

	/**
	 * When a target is reached on this level, only the next level number is saved, not gold or
	 * item state.
	 */
	private int finalLevel;

	private int gold;

	private int goalCount;

	private boolean recordMode;

	private boolean storyMode;

	private SaveStore2 storySave;

	private RecordData doubleSave;

	private SaveStore soundSystem;

	private SceneSetup sceneSetup;

	/**
	 * True until the first frame after the world reports the level done; keys reach the world only
	 * while it is set, and banners draw only after it clears.
	 */
	private boolean waitingStart;

	/**
	 * Set when the level ends without reaching the target; it picks the missed banner and later
	 * the result mode or the replay.
	 */
	private boolean levelMissed;

	private MessagePanel dialog;

	/**
	 * Set by pauseGame(); it stops update() and routes keys to the dialog, which draw() shows on
	 * top.
	 */
	private boolean paused;

	/**
	 * Flag read from SaveStore in execute(); when it is unset, the dialog and its bonus panel are
	 * built.
	 */
	private boolean hasSaveFile;

	private boolean musicOn;

	private GameLoop loop;

	private MainMenuScreen menuScreen;

	private GameScreen2 resultScreen;

	private GamePlay replay;

	/**
	 * Vertical offset of the banner, grown by bannerStep each frame up to half the screen height.
	 */
	private int bannerY;

	private boolean showingBanner;

	private int bannerHold;

	private int bannerFrames;

	private int bannerStep;

	public GamePlay(GameLoop game, boolean isStory)
	{
		super(game);
		loop = game;
		storyMode = isStory;
		finalLevel = 20;
		waitingStart = true;
		levelMissed = false;
		paused = false;
		showingBanner = false;
		bannerY = 0;
		bannerHold = 60;
		bannerFrames = 0;
		bannerStep = 3;
	}

	/**
	 * Disabling only clears the flag; a track that is already playing is not stopped here.
	 */
	public final void setMusicEnabled(boolean enabled) {
		musicOn = enabled;
		if (musicOn)
			MidiPlayer.playMidi(0, "/sound/Gaming.mid");
	}

	/**
	 * When music is on, it is stopped and the flag cleared only if MidiPlayer.isEnabled() reports
	 * true; otherwise the call changes nothing.
	 */
	public final void toggleMusic() {
		if (!musicOn) {
			MidiPlayer.playMidi(0, "/sound/Gaming.mid");
			musicOn = true;
		} else if (MidiPlayer.isEnabled()) {
			musicOn = false;
			MidiPlayer.stopMidi();
		}
	}
	public final boolean isMusicEnabled() { return musicOn; }

	public final void pauseGame(boolean playSound)
	{
		paused = true;
	}
	public final boolean hasSaveData() {
		return hasSaveFile;
	}
	public final boolean isStoryMode() {
		return storyMode;
	}
	public final void setGold(int amount) {
		gold = amount;
	}
	public final void setGoalCount(int count) {
		goalCount = count;
	}

	public final void setRecordMode(boolean on) { recordMode = on; }
	public final boolean isRecordMode() { return recordMode; }

	/**
	 * Each nonzero flag creates its item; a zero leaves the field unset, so execute() passes null
	 * for it.
	 */
	public final void initBonusItems(int activate2, int activate3)
	{
		if (activate2 != 0) shield = new PowerUp(15);
		if (activate3 != 0) bonusItem = new BoostSkill(17);
	}

	/**
	 * A nonzero argument both creates the item and becomes its health, so an argument of 3 gives
	 * an item with health 3.
	 */
	public final void initItems(int timerType, int triggerType, int effectType)
	{
		if (timerType != 0)
		{
			itemLeft = new TriggerItem(1);
			itemLeft.setHealth(timerType);
		}
		if (triggerType != 0)
		{
			itemMiddle = new TriggerItem(2);
			itemMiddle.setHealth(triggerType);
		}
		if (effectType != 0)
		{
			itemRight = new TriggerItem(3);
			itemRight.setHealth(effectType);
		}
	}

	/**
	 * The second and third counts become health as in initItems; the fourth only decides whether
	 * the item exists.
	 */
	public final void initPickups(int second, int third, int fourth)
	{
		if (second != 0)
		{
			itemSecond = new TimerItem(7);
			itemSecond.setHealth(second);
		}
		if (third != 0)
		{
			itemThird = new TimerItem(8);
			itemThird.setHealth(third);
		}
		if (fourth != 0) itemExtra = new TimerItem(9);
	}

	/**
	 * At most one power-up is made, checked in the order heavy, vertical, rotator, armor, bounce
	 * rather than in parameter order, so armor and vertical both set gives kind 11.
	 */
	public final void initPowerUp(int heavy, int armor, int bounce, int vertical, int rotator)
	{
		if (heavy != 0)
		{
			powerUp = new PowerUp(10);
		}
		else if (vertical != 0)
		{
			powerUp = new PowerUp(11);
		}
		else if (rotator != 0)
		{
			powerUp = new PowerUp(12);
		}
		else if (armor != 0)
		{
			powerUp = new PowerUp(13);
		}
		else if (bounce != 0)
		{
			powerUp = new PowerUp(14);
		}
	}

	public final void initSlots(int top, int bottom, int center)
	{
		if (top != 0) itemTop = new ScoreBonus(4);
		if (bottom != 0) itemBottom = new ScoreBonus(5);
		if (center != 0) itemCenter = new ScoreBonus(6);
	}

	/**
	 * The menu is created once and reused, and it receives the current music flag on each call.
	 */
	public final void showMenu()
	{
		if (menuScreen == null) menuScreen = new MainMenuScreen(loop);
		menuScreen.setMusic(musicOn);
		loop.changeScreen(menuScreen);
	}
	/**
	 * An existing resultScreen is reused, so a screen made in update() keeps the mode set there.
	 */
	private void showResult()
	{
		if (resultScreen == null) resultScreen = new GameScreen2(loop, storyMode);
		resultScreen.setSoundEnabled(musicOn);
		loop.changeScreen(resultScreen);
	}

	/**
	 * Story mode reads level and gold from slots 0 and 1 of SaveStore2, and the other mode reads
	 * them from RecordData, which on a fresh store yields level 1 and gold 0.
	 */
	public final void execute()
	{
		if (storyMode)
		{
			storySave = new SaveStore2();
			storySave.open();
			currentLevel = storySave.getValue(0);
			gold = storySave.getValue(1);
		}
		else
		{
			doubleSave = new RecordData();
			doubleSave.load();
			currentLevel = doubleSave.getValue(0);
			gold = doubleSave.getValue(1);
		}

		mapData = new MapData(currentLevel);
		mapData.load();

		soundSystem = new SaveStore();
		soundSystem.open();
		hasSaveFile = soundSystem.isFlagSet();
		// The store stays open when the flag is unset, because keyPressed() later writes it through
		// save(true).
		if (hasSaveFile) soundSystem.close();
		successBanner = new SpriteAnimation(31);
		successBanner.request();
		missedBanner = new SpriteAnimation(53);
		missedBanner.request();
		arrowAnimation = new SpriteAnimation(15);
		arrowAnimation.request();

		background = new BackgroundRenderer(mapData);
		background.loadSprites();

		level = new LevelManager(mapData);
		level.build();

		effects = new ObjectLayer(mapData);
		effects.init();
		setState(20);

		leftPanel = new Sprite(122);
		leftPanel.request();
		rightPanel = new Sprite(69);
		rightPanel.request();

		if (!hasSaveFile)
		{
			bonusPanel = new Sprite(160);
			bonusPanel.request();
			dialog = new MessagePanel(bonusPanel, leftPanel, rightPanel);
		}
		setState(40);

		world = new GameScreen(this, level);
		world.initLevel();
		setState(60);

		// Items get onFinish() and the power-up gets activate() only after the world exists; all
		// are then handed to it, while the shield acts on the main panel's arm.
		if (itemLeft != null) itemLeft.onFinish();
		if (itemMiddle != null) itemMiddle.onFinish();
		if (itemRight != null) itemRight.onFinish();
		if (powerUp != null) powerUp.activate();

		world.setTools(itemLeft, itemMiddle, itemRight, itemSecond, itemThird);
		world.attachTools(itemTop, itemBottom, itemCenter, itemExtra, bonusItem);
		world.setGold(gold);
		world.addObject(powerUp);

		if (shield != null)
			shield.applyDouble(world.getMainPanel().getArm());
		setState(80);

		// The pending resources are flushed from basePath plus "/resources/", which with the
		// default basePath is "/big/resources/".
		try {
			ResourceManager.getInstance().flushPending(ResourcePaths.basePath + "/resources/");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases what the ResourceManager instance holds; GameLoop calls this before the next screen
	 * starts.
	 */
	public final void unload()
	{
		ResourceManager.getInstance().unloadAll();
	}

	/**
	 * While paused, CONFIRM or SELECT runs the submit call and, only if it returns true, saves the
	 * flag and enables the trigger on the main arm and, outside story mode, on the sub arm; the
	 * game resumes either way. CANCEL resumes and opens the menu, and other keys are ignored.
	 * Unpaused keys reach the world only before the level ends.
	 */
	public final void keyPressed(int keyMask)
	{
		if (paused)
		{
			if ((keyMask & KeyCodes.CONFIRM) != 0 || (keyMask & KeyCodes.SELECT) != 0)
			{
				// activation request for the remaining levels
				if (DalraTia.scoreSubmitter.submit("\u6fc0\u6d3b\u6e38\u620f\u5173\u5361", 1, 4)) {
					soundSystem.save(true);
					world.getMainPanel().getArm().enableTrigger(true);
					if (!storyMode) world.getSubPanel().getArm().enableTrigger(true);
				}
				paused = false;
			}
			else if ((keyMask & KeyCodes.CANCEL) != 0)
			{
				paused = false;
				showMenu();
			}
			return;
		}

		if (waitingStart)
		{
			world.handleKeyPress(keyMask);
		}
	}

	/**
	 * For levels 1 to 4, effects draw above the level's objects and the scene, and below them
	 * otherwise. A paused world draws its scene after the HUD so it sits on top.
	 */
	public final void draw(Graphics g)
	{
		background.paint(g);
		if (mapData.getLevelNumber() != 1 &&
			mapData.getLevelNumber() != 2 &&
			mapData.getLevelNumber() != 3 &&
			mapData.getLevelNumber() != 4)
			effects.paint(g);
		level.paint(g);
		if (!world.isPaused()) world.drawScene(g);

		if (mapData.getLevelNumber() == 1 ||
			mapData.getLevelNumber() == 2 ||
			mapData.getLevelNumber() == 3 ||
			mapData.getLevelNumber() == 4)
			effects.paint(g);

		world.drawHud(g);
		if (world.isPaused()) world.drawScene(g);

		// Banners appear only after update() has handled the first done frame and cleared
		// waitingStart.
		if (!waitingStart)
		{
			if (showingBanner)
			{
				if (levelMissed)
				{
					// The banner is centred horizontally and slides down by bannerY.
					missedBanner.draw(g, screenWidth / 2, bannerY, (byte)0);
				}
				else
				{
					successBanner.draw(g, screenWidth / 2, bannerY, (byte)0);
				}
			}
		}

		if (paused) dialog.draw(g);
	}

	/**
	 * Per-frame update called by GameLoop. The level and effects pause while the world is paused or
	 * showing its title.
	 */
	public final void update()
	{
		// While play goes on, the level updates before the world and the effects after it.
		if (!world.isLevelDone())
		{
			if (!paused)
			{
				if (!world.isPaused() && !world.isTitleShowing()) level.update();
				world.update();
				if (!world.isPaused() && !world.isTitleShowing()) effects.update();
			}
		}
		else
		{
			// Skipped on the first done frame because waitingStart is still true; that frame runs
			// the block below instead, and the banner starts on the next frame.
			if (!paused && !waitingStart)
			{
				// The offset grows by 3 until it reaches half the screen height, then holds for
				// bannerHold frames. With screenHeight 320, it takes 54 frames to reach 162, then
				// 60 frames more.
				if (showingBanner) {
					if (levelMissed) {
						if (missedBanner.advanceFrame())
							missedBanner.restart();
					} else {
						if (successBanner.advanceFrame())
							successBanner.restart();
					}
					if (bannerY < screenHeight / 2)
						bannerY += bannerStep;
					else {
						bannerFrames++;
						if (bannerFrames >= bannerHold)
							showingBanner = false;
					}
				}
				else if(storyMode){
					// In story mode a new result screen is made once the banner ends, and a missed
					// level also sets mode 1 on it before the switch.
					resultScreen = new GameScreen2(loop,storyMode);
					if(levelMissed){
						resultScreen.setMode(0x01);
						resultScreen.clearToolDialog(false);
					}
					showResult();
				}
				else if (levelMissed) {
					// After a missed target in two-hook mode, a new GamePlay is shown, created once
					// and reused.
					if (replay == null) replay = new GamePlay(loop,storyMode);
					replay.setMusicEnabled(musicOn);
					loop.changeScreen(replay);
				}
				else{
					// A reached target outside story mode goes to the shared result screen.
					showResult();
				}
			}
			// Runs once, on the first done frame: a reached target turns on the success banner and
			// saves progress, while a miss only turns on the missed banner.
			if (waitingStart){
				waitingStart = false;
				if (world.hasReachedTarget())
				{
					showingBanner = true;
					// On the final level the next level number is saved, but the field itself,
					// gold and item health are left as they are.
					if (currentLevel == finalLevel){
						if(storyMode){
							storySave.setValue(0, currentLevel + 1);
						}else{
							doubleSave.setValue(0, currentLevel + 1);
						}
						return;
					}

					showingBanner = true;
					if(storyMode){
						sceneSetup = new SceneSetup();
						sceneSetup.setupScene(mapData.getLevelNumber());
					}

					gold = world.getGold();
					currentLevel++;
					// Outside story mode only level and gold are saved: finishing level 3 with 250
					// gold writes 4 to slot 0 and 250 to slot 1.
					if(!storyMode){
						doubleSave.setValue(0, currentLevel);
						doubleSave.setValue(1, gold);
						return;
					}
					// Story slots are 0 for level, 1 for gold, 2 for goal count and 3 to 7 for
					// item health; slots of items that do not exist keep their old values.
					storySave.setValue(0, currentLevel);
					storySave.setValue(1, gold);
					storySave.setValue(2, goalCount);
					// Record mode also sets slot 8 to 1 and clears flag 14 in SaveData2.
					if (recordMode) {
						storySave.setValue(8, 1);
						SaveData2 levelData = new SaveData2();
						levelData.open();
						levelData.setFlag(14, false);
						levelData.close();
					}
					if (itemSecond != null) storySave.setValue(3, itemSecond.getHealth());
					if (itemThird  != null) storySave.setValue(4, itemThird.getHealth());
					if (itemLeft   != null) storySave.setValue(5, itemLeft.getHealth());
					if (itemMiddle != null) storySave.setValue(6, itemMiddle.getHealth());
					if (itemRight  != null) storySave.setValue(7, itemRight.getHealth());
					return;
				}
				// Target missed: the missed banner plays before moving on.
				showingBanner = true;
				levelMissed = true;
			}

		}
	}
}
