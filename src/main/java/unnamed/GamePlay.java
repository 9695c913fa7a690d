package unnamed;

import dalratia.DalraTia;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Gameplay screen for one level. It reads the level number and the carried gold value from one of
 * two stores, chosen by mode. When the level ends it saves progress, plays a banner, and then
 * moves to a result screen or a new GamePlay.
 */
public final class GamePlay extends TaskThread {
	private SpriteAnimation hudPanel;

	private SpriteAnimation tutorialLayer;

	private SpriteAnimation menuLayer;

	private Sprite leftPanel;

	private Sprite rightPanel;

	private Sprite bonusPanel;

	private MapData levelState;

	private LevelManager player;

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

	private int finalLevel;

	private int timeLeft;

	private int goalCount;

	private boolean recordMode;

	private boolean advancedMode;

	private SaveStore2 advancedSave;

	private RecordData basicSave;

	private SaveStore soundSystem;

	private SceneSetup statistics;

	private boolean waitingStart;

	private boolean flagAlt;

	private MessagePanel dialog;

	private boolean paused;

	private boolean hasSaveFile;

	private boolean musicOn;

	private GameLoop loop;

	private MainMenuScreen menuScreen;

	private GameScreen2 resultScreen;

	private GamePlay subGame;

	private int shakeOffset;

	private boolean shaking;

	private int shakeDuration;

	private int shakeFrames;

	private int shakeStep;

	/**
	 * Starts in waitingStart. The banner moves 3 px per frame, then holds for 60 frames. Level 20
	 * is the last level that saves carried gold.
	 */
	public GamePlay(GameLoop game, boolean isAdvanced)
	{
		super(game);
		loop = game;
		advancedMode = isAdvanced;
		finalLevel = 20;
		waitingStart = true;
		flagAlt = false;
		paused = false;
		shaking = false;
		shakeOffset = 0;
		shakeDuration = 60;
		shakeFrames = 0;
		shakeStep = 3;
	}

	public final void setMusicEnabled(boolean enabled) {
		musicOn = enabled;
		if (musicOn)
			MidiPlayer.playMidi(0, "/sound/Gaming.mid");
	}

	/**
	 * Music only turns off when MidiPlayer reports it enabled. Otherwise musicOn stays true.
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
	public final boolean isAdvancedMode() {
		return advancedMode;
	}
	public final void setTimeLeft(int time) {
		timeLeft = time;
	}
	public final void setGoalCount(int count) {
		goalCount = count;
	}

	public final void setRecordMode(boolean on) { recordMode = on; }
	public final boolean isRecordMode() { return recordMode; }

	public final void initBonusItems(int activate2, int activate3)
	{
		if (activate2 != 0) shield = new PowerUp(15);
		if (activate3 != 0) bonusItem = new BoostSkill(17);
	}

	/**
	 * A nonzero argument creates the item and also becomes its health.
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
		// The fourth argument only switches the item on. Its value is not stored as health.
		if (fourth != 0) itemExtra = new TimerItem(9);
	}

	/**
	 * At most one power-up is created. The first nonzero argument wins, checked in the order
	 * heavy, vertical, rotator, armor, bounce rather than argument order. For example, armor=1 and
	 * rotator=1 gives kind 12.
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
	 * Created once and reused. The music flag is copied on every switch.
	 */
	public final void showMenu()
	{
		if (menuScreen == null) menuScreen = new MainMenuScreen(loop);
		menuScreen.setMusic(musicOn);
		loop.changeScreen(menuScreen);
	}
	private void showResult()
	{
		if (resultScreen == null) resultScreen = new GameScreen2(loop, advancedMode);
		resultScreen.setSoundEnabled(musicOn);
		loop.changeScreen(resultScreen);
	}

	/**
	 * Call the init methods first, since this reads their fields. Slot 0 must be read before
	 * MapData, which takes the level number. setState reports loading progress in steps of 20.
	 */
	public final void execute()
	{
		if (advancedMode)
		{
			advancedSave = new SaveStore2();
			advancedSave.open();
			currentLevel = advancedSave.getValue(0);
			timeLeft = advancedSave.getValue(1);
		}
		else
		{
			basicSave = new RecordData();
			basicSave.load();
			currentLevel = basicSave.getValue(0);
			timeLeft = basicSave.getValue(1);
		}

		levelState = new MapData(currentLevel);
		levelState.load();

		soundSystem = new SaveStore();
		soundSystem.open();
		hasSaveFile = soundSystem.isFlagSet();
		// The store stays open when the flag is unset, because keyPressed() later writes it through
		// save(true).
		if (hasSaveFile) soundSystem.close();
		tutorialLayer = new SpriteAnimation(31);
		tutorialLayer.request();
		menuLayer = new SpriteAnimation(53);
		menuLayer.request();
		hudPanel = new SpriteAnimation(15);
		hudPanel.request();

		background = new BackgroundRenderer(levelState);
		background.loadSprites();

		player = new LevelManager(levelState);
		player.build();

		effects = new ObjectLayer(levelState);
		effects.init();
		setState(20);

		leftPanel = new Sprite(122);
		leftPanel.request();
		rightPanel = new Sprite(69);
		rightPanel.request();

		// The dialog exists only when no save flag was found.
		if (!hasSaveFile)
		{
			bonusPanel = new Sprite(160);
			bonusPanel.request();
			dialog = new MessagePanel(bonusPanel, leftPanel, rightPanel);
		}
		setState(40);

		world = new GameScreen(this, player);
		world.initLevel();
		setState(60);

		if (itemLeft != null) itemLeft.onFinish();
		if (itemMiddle != null) itemMiddle.onFinish();
		if (itemRight != null) itemRight.onFinish();
		if (powerUp != null) powerUp.activate();

		world.setTools(itemLeft, itemMiddle, itemRight, itemSecond, itemThird);
		world.attachTools(itemTop, itemBottom, itemCenter, itemExtra, bonusItem);
		world.setGold(timeLeft);
		world.addObject(powerUp);

		if (shield != null)
			shield.applyDouble(world.getMainPanel().getMenu());
		setState(80);

		// An IOException is only printed, and loading still completes.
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

	/**
	 * While paused, only fire/select or menu is handled and other keys are swallowed. paused
	 * clears whether or not submit succeeds.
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
					world.getMainPanel().getMenu().enableTrigger(true);
					if (!advancedMode) world.getSubPanel().getMenu().enableTrigger(true);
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

		// Keys reach the world only until the end of the level has been handled.
		if (waitingStart)
		{
			world.handleKeyPress(keyMask);
		}
	}

	/**
	 * For map widths 1 to 4, effects draw above the player and scene, and below them otherwise. A
	 * paused world draws its scene after the HUD so it sits on top.
	 */
	public final void draw(Graphics g)
	{
		background.paint(g);
		if (levelState.getWidth() != 1 &&
			levelState.getWidth() != 2 &&
			levelState.getWidth() != 3 &&
			levelState.getWidth() != 4)
			effects.paint(g);
		player.paint(g);
		if (!world.isPaused()) world.drawScene(g);

		if (levelState.getWidth() == 1 ||
			levelState.getWidth() == 2 ||
			levelState.getWidth() == 3 ||
			levelState.getWidth() == 4)
			effects.paint(g);

		world.drawHud(g);
		if (world.isPaused()) world.drawScene(g);

		if (!waitingStart)
		{
			if (shaking)
			{
				if (flagAlt)
				{
					// The banner is centred horizontally and slides down by shakeOffset.
					menuLayer.draw(g, screenWidth / 2, shakeOffset, (byte)0);
				}
				else
				{
					tutorialLayer.draw(g, screenWidth / 2, shakeOffset, (byte)0);
				}
			}
		}

		if (paused) dialog.draw(g);
	}

	/**
	 * Per-frame update called by GameLoop. Player and effects pause while the world is paused or
	 * showing its title.
	 */
	public final void update()
	{
		if (!world.isLevelDone())
		{
			if (!paused)
			{
				if (!world.isPaused() && !world.isTitleShowing()) player.update();
				world.update();
				if (!world.isPaused() && !world.isTitleShowing()) effects.update();
			}
		}
		else
		{
			if (!paused && !waitingStart)
			{
				// The offset grows by 3 until it reaches half the screen height, then holds for
				// shakeDuration frames. With screenHeight 320, it takes 54 frames to reach 162, then
				// 60 frames more.
				if (shaking) {
					if (flagAlt) {
						if (menuLayer.advanceFrame())
							menuLayer.restart();
					} else {
						if (tutorialLayer.advanceFrame())
							tutorialLayer.restart();
					}
					if (shakeOffset < screenHeight / 2)
						shakeOffset += shakeStep;
					else {
						shakeFrames++;
						if (shakeFrames >= shakeDuration)
							shaking = false;
					}
				}
				else if(advancedMode){
					resultScreen = new GameScreen2(loop,advancedMode);
					if(flagAlt){
						resultScreen.setState2(0x01);
						resultScreen.clearPending(false);
					}
					showResult();
				}
				else if (flagAlt) {
					// After a missed target in basic mode, a new GamePlay is shown, created once
					// and reused.
					if (subGame == null) subGame = new GamePlay(loop,advancedMode);
					subGame.setMusicEnabled(musicOn);
					loop.changeScreen(subGame);
				}
				else{
					showResult();
				}
			}
			// Runs once, on the first frame after the level ends. On the final level only slot 0
			// is saved, for example 21 when finalLevel is 20.
			if (waitingStart){
				waitingStart = false;
				if (world.hasReachedTarget())
				{
					shaking = true;
					if (currentLevel == finalLevel){
						if(advancedMode){
							advancedSave.setValue(0, currentLevel + 1);
						}else{
							basicSave.setValue(0, currentLevel + 1);
						}
						return;
					}

					shaking = true;
					if(advancedMode){
						statistics = new SceneSetup();
						statistics.setupScene(levelState.getWidth());
					}

					// Gold carries over into the next level.
					timeLeft = world.getGold();
					currentLevel++;
					if(!advancedMode){
						basicSave.setValue(0, currentLevel);
						basicSave.setValue(1, timeLeft);
						return;
					}
					advancedSave.setValue(0, currentLevel);
					advancedSave.setValue(1, timeLeft);
					advancedSave.setValue(2, goalCount);
					if (recordMode) {
						advancedSave.setValue(8, 1);
						SaveData2 levelData = new SaveData2();
						levelData.open();
						levelData.setFlag(14, false);
						levelData.close();
					}
					// Slots 3 to 7 are written only for items that exist. Otherwise earlier values
					// stay.
					if (itemSecond != null) advancedSave.setValue(3, itemSecond.getHealth());
					if (itemThird  != null) advancedSave.setValue(4, itemThird.getHealth());
					if (itemLeft   != null) advancedSave.setValue(5, itemLeft.getHealth());
					if (itemMiddle != null) advancedSave.setValue(6, itemMiddle.getHealth());
					if (itemRight  != null) advancedSave.setValue(7, itemRight.getHealth());
					return;
				}
				// Target missed: the flagAlt banner plays before moving on.
				shaking = true;
				flagAlt = true;
			}

		}
	}
}
