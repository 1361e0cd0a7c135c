/*
 * Runs one play session of a target-shooting game on a MIDP canvas. It builds the level order,
 * loads each level's HUD, crosshair and level object, and counts down the level clock. It turns
 * results into score, rank and lives, and hands progress to the parent Shaft for storage. A game
 * thread started by the constructor loops every REFRESH_TIME_MILLIS: it drains the key queue that
 * keyPressed fills on the UI thread, loads a level through initCoreScreen then loadLevel whenever
 * gameScreenState is START, ticks the clock, repaints, and tears the level down once its gameState
 * becomes EXIT_GAME. gameScreenState (loading/ready versus play) and currentGenLevel.gameState
 * (instructions, play, pause, results) together steer both paint and ServiceKeyPressed, while
 * levels with a free-moving crosshair get a second thread, CrossHairFlowEngine, that moves the
 * crosshair while a direction key is held.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends GameManager implements Runnable, ShaftConstants{

	//-----------------------------------------------------------------------------------------------------------------------------

	//game key fields; sequence processor
	public static final int KeyPressQueueCount = 4;
	/**
	 * FIFO of at most KeyPressQueueCount key codes, filled by keyPressed on the UI thread and
	 * emptied from index 0 by GetKeyPressed on the game thread; slot 0 is always the oldest
	 * waiting key.
	 */
	public int [] keyPressQueue = new int[KeyPressQueueCount];
	/**
	 * Count of valid entries at the front of keyPressQueue. Being static, it is shared by every
	 * GameScreen instance while the array belongs to one instance.
	 */
	public static int keysInQueue = 0;
	/**
	 * Sentinel returned by GetKeyPressed when nothing is queued and written into every slot by
	 * ClearKeyPressQueue, so the run loop can tell "no key" from a real key code.
	 */
	public static final int NoKeyCode = -8888;

	//game state identifiers
	public static final int START  = 0;
	public static final int EXIT 	= 1;
	public static final int MENU  = 2;
	public static final int SELECT = 3;
	public static final int NEXT = 4;
	public static final int READY = 5;
	public static final int LOADED = 6;
	public static final int FIRE = 7;

	//font array config
	public static final int FONT_INDEX = 0;
	/**
	 * FONT_INDEX and COLOR_INDEX are the two row numbers of every text style matrix, shaped
	 * [2][lineCount]: row FONT_INDEX holds an ALL_FONTS index for each line and row COLOR_INDEX
	 * holds its colour.
	 */
	public static final int COLOR_INDEX = 1;

	//timer flags and counters
	public static final long TIMER_DELAY = ONE_SECOND;
	/**
	 * Instant the countdown began. handleClock, showNotify and the pause handling push it forward
	 * by every paused interval, so now minus startTimeMillis counts only unpaused play.
	 */
	public long startTimeMillis;
	/**
	 * Zero means the start delay has not begun; otherwise it holds the instant the first GAME_ON
	 * tick was seen. loadLevel resets it to zero for each level.
	 */
	public long timerDelayCounter;
	/**
	 * Countdown length in milliseconds for the current level and rank, read from
	 * LEVEL_BASED_CONFIG_MATRIX; handleClock ends play once elapsed time reaches it.
	 */
	private long levelTime;
	/**
	 * Time of the last clock tick. The gap between it and now is the paused or hidden interval
	 * that gets added to startTimeMillis and to the level's own timestamps.
	 */
	private long lastRecordedTotalTime;
	/**
	 * Whole seconds left at the last unpaused tick. resolveLevelResults and the score screen turn
	 * it into the time bonus at 1000 points per second.
	 */
	private long lastRecordedTimeLeft;
	/**
	 * lastRecordedEffectFlash and effectFlashTime drive the blinking "1UP!" on the rank screen:
	 * paint flips paintEffectFlash each time more than effectFlashTime (550 ms once a life is won)
	 * has passed since the last flip.
	 */
	private long lastRecordedEffectFlash;
	private long effectFlashTime;

	//-----------------------------------------------------------------------------------------------------------------------------

	//external reference aquired during instantiation
	public Shaft parent;

	//thread reference
	protected Thread runner;

	//flag identifying if the game thread is active
	private boolean gameRunning;

	//identifies whether the game thread has exited already
	public boolean gameThreadExited;
	/**
	 * Loop condition of the CrossHairFlowEngine thread. The run loop clears it during level
	 * teardown, which lets that thread finish.
	 */
	public boolean crossHairThreadActive;

	//flags and identifiers for indicating flow of the game
	private int gameScreenState = START;
	/**
	 * Set when a life is lost or a shot ends the level. The next loadLevel then goes straight to
	 * GS_PLAYING instead of the ready screen, and the key-draining loop stops early while it is
	 * set.
	 */
	private boolean restartingLevel = false;
	/**
	 * When set during an EXIT_GAME teardown, the run loop saves the game and leaves its main loop
	 * instead of loading another level.
	 */
	private boolean exitingGame = false;
	/**
	 * Raised by resolveLevelResults when the score crosses the current rank threshold below HARD;
	 * the next NEXT press shows NEW_RANK_SCREEN once and clears it.
	 */
	private boolean newRank = false;
	private boolean levelScoreInserted = false;
	private boolean levelResultResolved = false;
	/**
	 * Result of the last resolveLevelResults. It decides whether the teardown advances
	 * currentLevel to nextLevel, which score lines are shown, and whether the results footer is
	 * green or red.
	 */
	private boolean levelPassed = false;
	/**
	 * Forces the results flow to finish on EXIT_GAME_SCREEN; it is set when lives run out, after
	 * the bonus stage, or when HARD is finished without bonus eligibility.
	 */
	private boolean showEndScreen = false;
	/**
	 * Set by paint the first time the score screen has a gameResult; from then on the "Bonus:"
	 * line shows the time bonus and the footer holds the level's gameResult.
	 */
	private boolean timeBonusAdded = false;
	/**
	 * Guard that lets saveGameSettings write only once per level; loadLevel clears it.
	 */
	private boolean gameSaved = false;
	/**
	 * True only when the level began with MAX_LIVES lives. Reaching the HARD threshold while it
	 * holds schedules the bonus stage instead of ending the game.
	 */
	private boolean eligibleForBonus = true;
	/**
	 * Tells saveGameSettings to record a finished game (high score, no continue) rather than store
	 * a resumable position.
	 */
	private boolean completedGame = false;
	/**
	 * One-shot request from resolveLevelResults: it replaces nextLevel with LEVEL_BONUS and is
	 * cleared straight away.
	 */
	private boolean fireBonusStage = false;
	/**
	 * While true, the ready, confirm and select keys are ignored; paintButton clears it every time
	 * a button is drawn.
	 */
	private boolean disableKeys = false;

	/**
	 * When true, hideNotify returns at once, so hiding the canvas neither stops sound nor pauses
	 * the level.
	 */
	public boolean gameRequestedDeath = false;

	//-----------------------------------------------------------------------------------------------------------------------------

	//level identifiers for control over gameplay
	private int nextLevel = 0;
	/**
	 * Bullets allowed for this level and rank, from LEVEL_BASED_CONFIG_MATRIX; it is also the
	 * number of bullet icons built in initCoreScreen.
	 */
	private int bulletsLimit;
	/**
	 * Bullets left. Each counted shot hides icon bulletsCount - 1, so icons disappear from the
	 * right.
	 */
	private int bulletsCount;
	/**
	 * Lives left. It drops in resolveLevelResults on a failed level and rises by one per rank
	 * passed, capped at MAX_LIVES.
	 */
	private int livesCount;
	private int levelCount = 0;
	/**
	 * Id of the level being played. It indexes every per-level config matrix and selects the level
	 * class, crosshair image and scoring rules.
	 */
	private int currentLevel = 0;
	/**
	 * Position of the current level in allGameLevels; it advances by one for each passed non-bonus
	 * level and is stored with the saved game.
	 */
	private int currentLevelIndex = 0;
	private int currentRankIndex;
	/**
	 * Difficulty rank from EASY up to HARD; it indexes the per-rank columns of the config matrices
	 * and RANK_THRESHOLDS.
	 */
	private int currentRank = 0;
	/**
	 * Highlighted pause-menu entry, either MENU_RESUME or MENU_QUIT; up and down set it directly
	 * rather than stepping through the list.
	 */
	private int currentGameMenuOption = 0;
	/**
	 * Name of the rank just reached, shown on the rank-completed screen.
	 */
	private String rankString;

	/**
	 * Running game total. previousGameScore keeps the total from before the last passed level for
	 * the initial "Total:" line.
	 */
	private int currentGameScore = 0;
	private int previousGameScore = 0;
	/**
	 * Points from the level just resolved, including the time bonus for non-bonus levels; for the
	 * bonus stage it is the doubling amount or the -50000 penalty.
	 */
	private int levelScore = 0;

	private final int FINAL_LEVEL = 7;
	private final int SCORE_SCREEN = 0;
	private final int NEW_RANK_SCREEN = 1;
	private final int EXIT_GAME_SCREEN = 2;
	private final int GAME_COMPLETED_SCREEN = 3;
	/**
	 * Which results sub-screen is shown while the level is in DISPLAY_SCORE: SCORE_SCREEN,
	 * NEW_RANK_SCREEN, GAME_COMPLETED_SCREEN or EXIT_GAME_SCREEN.
	 */
	private int displayScoreScreenState;

	/**
	 * Cleared when the countdown reaches levelTime or the last bullet is fired; the run loop then
	 * moves a GAME_ON level to GAME_OVER with timeOver set.
	 */
	private boolean timerRunning;

	//-----------------------------------------------------------------------------------------------------------------------------

	//sprites and their associated images
	public Sprite backgroundSprite;
	/**
	 * Crosshair shown during play. Its collision rectangle is what the level tests hits against,
	 * so it must be redefined after every move.
	 */
	protected Sprite crossHairSprite;

	/**
	 * Two HUD sprites showing the seconds left as tens and units; their image arrays are swapped
	 * for digitImages entries on each clock tick.
	 */
	protected Sprite timeLeftDigitSprite;
	protected Sprite timeRightDigitSprite;
	protected Sprite backBarSprite;

	/**
	 * One heart icon per life at load time. The array is sized to livesCount, so a life won
	 * mid-game gets an icon only when the next level is loaded.
	 */
	private Sprite[] livesSprites;
	private Sprite[] bulletsSprites;
	/**
	 * Set once bulletsCount reaches zero; further fire presses in a bullet-limited level are
	 * ignored.
	 */
	private boolean bulletsEmpty;
	/**
	 * Set when the last life is lost; it sends the results flow to the final screen.
	 */
	private boolean livesSpent;
	/**
	 * Set when a rank promotion adds a life; it makes the rank screen flash "1UP!" until NEXT is
	 * pressed.
	 */
	private boolean winALife;

	private Image bannerImage;

	/**
	 * Tiles cut from the numbers strip, indexed by digit value for the clock sprites.
	 */
	public Image [] digitImages;
	/**
	 * Image used to mark a hit, chosen per level in loadLevel.
	 */
	public Image[] bulletHitImage;

	//-----------------------------------------------------------------------------------------------------------------------------

	//condition flags
	private boolean crossHairFlow;

	//set up crosshair increment values
	private CrossHairFlowEngine crossHairFlowEngine;
	protected int crossHairMinX;
	protected int crossHairMaxX;
	protected int crossHairMinY;
	protected int crossHairMaxY;
	/**
	 * Pixels moved per step. On grid levels it is one grid step (the cell width on
	 * LEVEL_JUDGEMENT, TILE_INCREMENT elsewhere); on free-flow levels it is 7 pixels per engine
	 * tick.
	 */
	protected int crossHair_Increment;
	/**
	 * Grid position of the crosshair on step levels, kept within 0..maxCrossHairRow-1 and
	 * 0..maxCrossHairColumn-1 by ServiceKeyPressed and reset to 0 at teardown.
	 */
	protected int crossHairRow;
	protected int crossHairColumn;
	protected int maxCrossHairRow;
	protected int maxCrossHairColumn;

	//-----------------------------------------------------------------------------------------------------------------------------

	//timing processors
	public boolean timerStarted;
	/**
	 * While true, handleClock does not count down; each tick instead shifts the level's start and
	 * generation timestamps by the time just spent paused.
	 */
	public boolean timerPaused;
	/**
	 * Current phase of the "1UP!" blink, toggled by paint.
	 */
	public boolean paintEffectFlash;
	private boolean firing = false;

	//level currently being played
	protected GenericLevel currentGenLevel;

	//-----------------------------------------------------------------------------------------------------------------------------

	//layers to be removed
	protected TiledLayer instructionsLayer;

	/**
	 * Title and instruction lines for the current level, read from LEVEL_TITLES_MATRIX and
	 * LEVEL_INSTRUCTIONS_MATRIX in loadLevel.
	 */
	protected String levelTitle;
	protected String levelInstructions;
	protected String [] instructionsStringArray;
	protected String levelResultString = "";
	/**
	 * Dots shown after "Loading"; serviceLoadingString grows and resets it while resources are
	 * built.
	 */
	protected String loadingString = "";
	protected int loadingStringIncrement;

	//-----------------------------------------------------------------------------------------------------------------------------

	protected Runtime runtime = Runtime.getRuntime();
	/**
	 * Sound state captured in hideNotify so showNotify can turn sound back on after a pause.
	 */
	private boolean soundWasOn = false;

	//-----------------------------------------------------------------------------------------------------------------------------
	//defines the order of precedence of the levels
	private int [] fixedLevelArray;
	/**
	 * The seven randomly ordered levels, shuffled in generateRandomGameLevels.
	 */
	private int [] randomLevelArray;

	/**
	 * Full play order for the game, TOTAL_GAME_LEVELS ids; resolveLevelResults reads the next
	 * level from it.
	 */
	private int [] allGameLevels;
	/**
	 * Random level sequence for the whole game. It is stored in the parent so a continued game
	 * rebuilds the same order.
	 */
	private int [] randomGameLevels;

	/**
	 * Random levels taken per rank. generateAllGameLevels reads the random list three per rank, so
	 * these two values must agree.
	 */
	private int randomLevelsPerRank;
	private int totalRandomLevelsPerGame;
	//-----------------------------------------------------------------------------------------

	private int titleText_startx;
	/**
	 * Each text block (title, content, footer) has a start x (FORMAT_CENTERED centres every line),
	 * a start y and a line step. paint chains them, starting each block at the y returned for the
	 * block above plus that block's step.
	 */
	private int titleText_starty;
	private int titleText_yInc;

	private int contentText_startx;
	private int contentText_starty;
	private int contentText_yInc;

	private int footerText_startx;
	private int footerText_starty;
	private int footerText_yInc;

	/**
	 * y just below the footer of the instructions screen, as returned by the last
	 * paintGameInfoScreen call.
	 */
	private int end_y;

	private String [] titleText_stringArray;
	/**
	 * Lines of the middle and footer blocks. They are rebuilt by initialiseLevelIntroScreen and
	 * initialiseLevelResultsScreen, and paint rewrites some entries while the score screen is
	 * shown.
	 */
	private String [] contentText_stringArray;
	private String [] footerText_stringArray;

	private int [][] titleText_styleMatrix;
	/**
	 * Style matrices for the content and footer blocks, laid out as described for FONT_INDEX and
	 * COLOR_INDEX.
	 */
	private int [][] contentText_styleMatrix;
	private int [][] footerText_styleMatrix;

	//--------------------------------------------------------------------------------------------------
	
	public GameScreen (Shaft parent) throws Exception{

		this.parent = parent;

		// Resets GenericLevel's shared random seed before any level order or level content is
		// generated.
		GenericLevel.resetRandomSeed();

		randomLevelsPerRank = 3;
		// Total random slots in a game: with the three ranks that generateAllGameLevels lays out,
		// 3 * 3 = 9.
		totalRandomLevelsPerGame = TOTAL_GAME_RANKS * randomLevelsPerRank;

		// A continued game takes rank, level, position, score, lives and the stored random order
		// from the parent, so the rebuilt allGameLevels matches the one the save was made from.
		if (parent.continueGame){

			//set variables stored from last game session
			this.currentLevel = parent.currentLevel;
			this.currentLevelIndex = parent.currentLevelIndex;
			this.currentRank = parent.currentRank;

			generateAllGameLevels(parent.storedRandomGameLevels);
			this.randomGameLevels = parent.storedRandomGameLevels;

			// Set to the restored level index here and to zero for a new game.
			this.levelCount = currentLevelIndex;
			this.currentGameScore = parent.currentGameScore;
			// Lives come from the save; a new game starts at MAX_LIVES instead.
			this.livesCount = parent.currentGameLivesLeft;

		} else {

			//build up the random game levels
			generateRandomGameLevels();

			generateAllGameLevels(randomGameLevels);

			this.currentLevelIndex = 0;
			// A new game starts at index 0, which generateAllGameLevels fills with the first
			// random level of the first rank.
			this.currentLevel = allGameLevels[currentLevelIndex];

			//start up at the first rank
			currentRank = EASY;

			//start with full lives
			this.livesCount = MAX_LIVES;
		}

		// Per-game outcome flags start cleared; gameRunning keeps the run loop alive until a
		// teardown with exitingGame clears it.
		bulletsEmpty = livesSpent = winALife = false;
		gameRunning = true;
		loadingString = ".";
		loadingStringIncrement = 0;

		//instantiate thread
		runner = new Thread(this);
		// The game thread starts before the constructor has finished. The field initialiser has
		// already set gameScreenState to START, so the loop's first pass loads the first level.
		runner.start();
		// gameScreenState is GS_LOADING (START) while loading, GS_LOADED on the ready screen and
		// GS_PLAYING in the level, with currentGenLevel.gameState choosing the sub-screen.
		gameScreenState = START;
		lastRecordedTotalTime = 0;
		// Reassigns the runtime handle already set by the field initialiser.
		runtime = Runtime.getRuntime();
	}

	//--------------------------------------------------------------------------------------------------

	//recreate the same set of random game levels by using the GenericLevel class facility to generate random arrays
	private void generateRandomGameLevels(){

		// Resets the shared seed before shuffling, so generateRandomArray starts from the same
		// seed state on every call.
		GenericLevel.resetRandomSeed();

		// TOTAL_RANDOM_LEVELS slots; the seven assignments below fill indices 0 to 6.
		randomLevelArray = new int[TOTAL_RANDOM_LEVELS];

		//all levels that take part in the random order
		randomLevelArray[0] = LEVEL_MARKSMANSHIP;
		randomLevelArray[1] = LEVEL_MEMORY;
		randomLevelArray[2] = LEVEL_REFLEX;
		randomLevelArray[3] = LEVEL_DETECTION;
		randomLevelArray[4] = LEVEL_HOSTAGE;
		randomLevelArray[5] = LEVEL_LOGIC;
		randomLevelArray[6] = LEVEL_CIVIL_PROTECTION;

		// The returned values are used as indices into randomLevelArray, so each must lie below
		// TOTAL_RANDOM_LEVELS.
		int [] randomIndices = GenericLevel.generateRandomArray(TOTAL_RANDOM_LEVELS, TOTAL_RANDOM_LEVELS, false);
		int [] tempRandomLevelArray = new int[TOTAL_RANDOM_LEVELS];

		//now reassemble the array
		for (int i = 0; i < randomIndices.length; i++){tempRandomLevelArray[i] = randomLevelArray[randomIndices[i]];}

		randomLevelArray = tempRandomLevelArray;
		// The seven-entry shuffle is stretched to totalRandomLevelsPerGame entries by
		// GenericLevel.repeatwiseExtension to fill every rank.
		randomGameLevels = GenericLevel.repeatwiseExtension(randomLevelArray, totalRandomLevelsPerGame);
	}

	//generate the sequence order for the whole game: per rank the random levels followed by the fixed levels
	private void generateAllGameLevels(int [] randomLevels){

		// 18 entries: 3 ranks, each with 3 random levels followed by the 3 fixed levels. The random
		// levels are read 3 a rank, so randomLevelsPerRank must stay 3.
		allGameLevels = new int[TOTAL_GAME_LEVELS];

		// The fixed levels always end each rank, in this order: street patrol, judgement, snipe.
		fixedLevelArray = new int[TOTAL_FIXED_LEVELS_PER_RANK];
		fixedLevelArray[0] = LEVEL_STREET_PATROL;
		fixedLevelArray[1] = LEVEL_JUDGEMENT;
		fixedLevelArray[2] = LEVEL_SNIPE;

		// Fills rank i from index i*TOTAL_LEVELS_PER_RANK. With six levels per rank, rank 1 gets
		// randomLevels[3..5] at indices 6..8 and the three fixed levels at 9..11.
		for (int i = 0; i < TOTAL_GAME_RANKS; i++){
			for (int j = 0; j < randomLevelsPerRank; j++) {
				allGameLevels[i*TOTAL_LEVELS_PER_RANK + j] = randomLevels[i*3 + j];
			}
			for (int j = 0; j < TOTAL_FIXED_LEVELS_PER_RANK; j++) {
				allGameLevels[i*TOTAL_LEVELS_PER_RANK + randomLevelsPerRank + j] = fixedLevelArray[j];
			}
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------

	private void initCoreScreen() throws Exception{

		//create crosshair instance and adjust image
		crossHairSprite = createSprite(new Image[]{Image.createImage(currentLevel != LEVEL_JUDGEMENT && currentLevel != LEVEL_MEMORY && currentLevel != LEVEL_REFLEX
				&& currentLevel != LEVEL_LOGIC && currentLevel != LEVEL_DETECTION ? IMAGE_CROSS_HAIR : IMAGE_CROSS_HAIR_BRIGHT)});

		//adjust crosshair image sprite properties
		crossHairSprite.visible = false;
		// The crosshair stays hidden until loadLevel has positioned it and built the level.
		crossHairSprite.z = Z_ORDER_CROSS_HAIR;
		crossHairSprite.setPosition(X_CROSS_HAIR,Y_CROSS_HAIR);

		// Each call advances the loading dots, repaints and sleeps 100 ms, so every resource step
		// adds a visible tick to the loading screen.
		serviceLoadingString();

		//create the bullet sprites for the bulletsLimit for this level
		bulletsLimit = LEVEL_BASED_CONFIG_MATRIX[currentLevel][BULLETS_INDEX][currentRank];

		// One bullet image is shared by every bullet sprite.
		Image[] images = new Image[]{Image.createImage(IMAGE_BULLET)};

		// Sized from the current level's bullet limit; loadLevel discards the array again when the
		// level is not bullet-limited.
		bulletsSprites = new Sprite[bulletsLimit];

		//adjust a new instance of this sprite for each element in the bulletsSprite array successively
		int spritesLength = bulletsSprites.length;for (int i = 0; i < spritesLength; i++){

			bulletsSprites[i] = createSprite(images);
			bulletsSprites[i].visible = false;
			bulletsSprites[i].z = 42;
			// Right-aligns the row of icons with a 1-pixel gap. With image width 5 and
			// bulletsLimit 4, x runs SCREEN_WIDTH-24, -18, -12, -6, so the last icon ends one
			// pixel short of SCREEN_WIDTH.
			bulletsSprites[i].setPosition(SCREEN_WIDTH - ((images[0].getWidth() + 1) *bulletsLimit) + i * (images[0].getWidth() + 1) ,Y_BULLETS);
		}

		serviceLoadingString();

		images = new Image [] {Image.createImage(IMAGE_HEART)};

		// One heart per remaining life, laid out against MAX_LIVES slots, so with fewer lives the
		// hearts fill the left slots and the right ones stay empty.
		livesSprites = new Sprite[livesCount];

		//adjust a new instance of this sprite for each element in the livesSprites array successively
		int heartsLength = livesSprites.length;
		for (int i = 0; i < heartsLength; i++){

			livesSprites[i] = createSprite(images);
			livesSprites[i].visible = false;
			livesSprites[i].z = 42;
			// Same layout as the bullets, but the row width is fixed at MAX_LIVES.
			livesSprites[i].setPosition(SCREEN_WIDTH - ((images[0].getWidth() + 1) *MAX_LIVES) + i * (images[0].getWidth() + 1) ,Y_HEARTS);
		}

		serviceLoadingString();

		//real time level timer
		timeLeftDigitSprite =  createSprite(images);
		timeLeftDigitSprite.visible = false;
		timeLeftDigitSprite.z = 42;
		timeLeftDigitSprite.setPosition(X_CLOCK_LEFT_DIGIT,Y_CLOCK);

		timeRightDigitSprite =  createSprite(images);
		timeRightDigitSprite.visible = false;
		timeRightDigitSprite.z = 42;
		timeRightDigitSprite.setPosition(X_CLOCK_RIGHT_DIGIT,Y_CLOCK);

		// Cuts the numbers strip into tiles using the NUMBERS_COMPONENT_TILES row of
		// TILED_GAME_IMAGE_CONFIG_MATRIX for source, tile width and height.
		digitImages = tileImage(Image.createImage(TILED_IMAGE_SOURCES[TILED_GAME_IMAGE_CONFIG_MATRIX[NUMBERS_COMPONENT_TILES][TILED_CONFIG_IMAGE_SOURCE]]),TILED_GAME_IMAGE_CONFIG_MATRIX[NUMBERS_COMPONENT_TILES][TILED_CONFIG_TILE_WIDTH],TILED_GAME_IMAGE_CONFIG_MATRIX[NUMBERS_COMPONENT_TILES][TILED_CONFIG_TILE_HEIGHT]);

		serviceLoadingString();

		//background bar of the HUD
		backBarSprite =  createSprite(Image.createImage(IMAGE_HUD));
		backBarSprite.setPosition(0,169);
		// The HUD bar is the only sprite created visible here; the others appear during loadLevel
		// or when the clock starts.
		backBarSprite.z = Z_ORDER_SCOREBAR;
		backBarSprite.visible = true;

		// Clears the out-of-bullets state left by the previous level.
		bulletsEmpty = false;

		serviceLoadingString();

	}

	//-----------------------------------------------------------------------------------------------------------------------------

	public void loadLevel() throws Exception, OutOfMemoryError {

		// Reset again so the level object built below starts from a fresh seed.
		GenericLevel.resetRandomSeed();

		// Puts the crosshair back at its start position before the level centres it.
		crossHairSprite.setPosition(X_CROSS_HAIR,Y_CROSS_HAIR);

		serviceLoadingString();

		//load background music for screen
		parent.initLevelSound(currentLevel);

		serviceLoadingString();

		// Grid levels step the crosshair cell by cell through GenericStepLevel; the other levels
		// use GenericFlowLevel and a free-moving crosshair.
		switch (currentLevel){

			case LEVEL_JUDGEMENT:
			case LEVEL_MEMORY:
			case LEVEL_REFLEX:
			case LEVEL_DETECTION:
			case LEVEL_SELF_DEFENCE:
			case LEVEL_LOGIC:
				//grid based levels

				if (currentGenLevel != null){
					currentGenLevel = null;
				}
				// The new level object takes over; any previous one was released by the teardown.
				currentGenLevel = new GenericStepLevel(this, currentRank, currentLevel);
				currentGenLevel.centreCrossHairs(crossHairSprite);

				//dependant on level type that has been set
				crossHair_Increment = currentLevel == LEVEL_JUDGEMENT ? (currentGenLevel.tiledLayer).cellWidth : TILE_INCREMENT;

				// Grid movement is handled directly in ServiceKeyPressed, with no flow thread.
				crossHairFlow = false;

				// Grid bounds used by ServiceKeyPressed, from LEVEL_BASED_TILE_CONFIG_MATRIX for
				// this level.
				maxCrossHairRow = LEVEL_BASED_TILE_CONFIG_MATRIX[currentLevel][TILED_ROWS_INDEX];
				maxCrossHairColumn = LEVEL_BASED_TILE_CONFIG_MATRIX[currentLevel][TILED_COLUMNS_INDEX];

				serviceLoadingString();

				bulletHitImage = new Image[] {Image.createImage(IMAGE_BULLET_HIT_1)};

				break;

			case LEVEL_MARKSMANSHIP:
			case LEVEL_HOSTAGE:
			case LEVEL_SNIPE:
			case LEVEL_CIVIL_PROTECTION:
			case LEVEL_STREET_PATROL:
			case LEVEL_BONUS:
				//free moving crosshair levels

				if (currentGenLevel != null){
					currentGenLevel = null;
				}
				currentGenLevel = new GenericFlowLevel(this, currentRank, currentLevel);
				currentGenLevel.centreCrossHairs(crossHairSprite);
				// Pixels per CrossHairFlowEngine tick; combined with pace() this sets the
				// crosshair speed.
				crossHair_Increment = 7;

				crossHairFlow = true;

				serviceLoadingString();

				// Marksmanship marks hits with a different image from the other flow levels.
				bulletHitImage = new Image[] {Image.createImage(currentLevel == LEVEL_MARKSMANSHIP ? IMAGE_BULLET_HIT_2 : IMAGE_BULLET_HIT_1)};

				break;
		}

		//reset level info
		levelTitle = LEVEL_TITLES_MATRIX[currentLevel];
		instructionsStringArray = LEVEL_INSTRUCTIONS_MATRIX[currentLevel];

		//show the lives
		for (int i = livesSprites.length - 1; i >= 0; i--){
			// Shows every heart built for the current lives.
			livesSprites[i].visible = true;
		}

		serviceLoadingString();

		// Bullet-limited levels show a full row of bullets and reset the count; other levels drop
		// the sprites, and the fire path tests bulletLimited before touching them.
		if (currentGenLevel.bulletLimited){

			for (int i = 0; i < bulletsSprites.length; i++){

				bulletsSprites[i].visible = true;
			}
			bulletsCount = bulletsLimit;
		} else {
			bulletsSprites = null;
		}

		serviceLoadingString();

		//set the timer Left sprite images
		levelTime = LEVEL_BASED_CONFIG_MATRIX[currentLevel][TIMELIMIT_INDEX][currentRank];
		// Splits the limit into tens and units seconds; 45000 ms gives 45, so digits 4 and 5. The
		// tens digit must still be a valid digitImages index.
		Image[] images = new Image[] {digitImages[(int) (levelTime/1000)/10]};
		Image[] images1 = new Image[] {digitImages[(int) (levelTime/1000)%10]};

		timeLeftDigitSprite.images = images;
		timeRightDigitSprite.images = images1;

		serviceLoadingString();

		//show the crosshair
		crossHairSprite.visible = true;

		//initiate the flow if necessary
		if (crossHairFlow) {

			//allows flowRunner to run along side
			crossHairThreadActive = true;

			// The engine's constructor starts its own thread, which polls crossHairMoving while
			// crossHairThreadActive stays true.
			crossHairFlowEngine = new CrossHairFlowEngine (this);

		} else {

			// On grid levels the hit area is the whole sprite; ServiceKeyPressed redefines it
			// after every step.
			crossHairSprite.defineCollisionRect(crossHairSprite.x,crossHairSprite.y,crossHairSprite.width,crossHairSprite.height);
		}

		serviceLoadingString();

		// Per-level results and clock state is reset so nothing from the previous level leaks into
		// this one.
		gameSaved = false;
		timerStarted = false;
		levelScoreInserted = false;
		levelScore = 0;
		timerDelayCounter = 0;
		// Countdown armed; timerStarted stays false so the run loop first runs the TIMER_DELAY
		// wait.
		timerRunning = true;
		levelResultString = "";
		levelResultResolved = false;
		timeBonusAdded = false;
		// Only a level started with full lives keeps bonus-stage eligibility.
		eligibleForBonus = livesCount >= MAX_LIVES;

		// A restarted level may have had its background removed when leaving the previous results
		// screen, so one is rebuilt for the instructions screen.
		if (instructionsLayer == null && restartingLevel){

			initialiseUITiledBackground();
		}

		//set the instructions text
		initialiseLevelIntroScreen();

		//a restarted level skips the ready screen
		if (restartingLevel){

			// Restarts skip the READY screen and go straight to play.
			gameScreenState = GS_PLAYING;
			restartingLevel = false;
		} else {

			// Normal loads stop on the READY screen until the ready or select key is pressed.
			gameScreenState = GS_LOADED;
		}

		serviceLoadingString();

	}

	//-----------------------------------------------------------------------------------------------------------------------------

	public void loadSelectRank (){

	}

	//-----------------------------------------------------------------------------------------------------------------------------

	public synchronized void paint(Graphics g){

		// True while a level is being restarted or torn down; the loading screen then shows only
		// the "Loading" text, without the rank and score panel.
		boolean loadScreenState = restartingLevel || (currentGenLevel != null && currentGenLevel.gameState == EXIT_GAME);

		//must define this before attempting to paint sprites
		g.setColor(0);
		// Clears the full 176x220 canvas before anything else is drawn.
		g.fillRect(0,0,176,220);

		// The tiled background is drawn first so that text and buttons sit on top of it.
		if (instructionsLayer != null){
			paintUITiledLayer(g);
		}

		switch (gameScreenState){

			case GS_LOADING:
			case GS_LOADED:

				// Plain loading text is used while restarting or exiting; otherwise the rank,
				// promotion and score panel is drawn over the background.
				if (gameScreenState == GS_LOADING && (loadScreenState || exitingGame)){

					paintShadowString(g,ALL_FONTS[LOAD_CONTENT_FONT_INDEX], ("Loading" + loadingString),false,WHITE,LOAD_LOADING_X,LOAD_LOADING_Y,Graphics.TOP | Graphics.LEFT);
				} else {

					if (instructionsLayer != null){

						if (gameScreenState == GS_LOADING){

							paintShadowString(g,ALL_FONTS[LOAD_CONTENT_FONT_INDEX], ("Loading" + loadingString),false,WHITE,LOAD_LOADING_X,LOAD_LOADING_Y,Graphics.TOP | Graphics.LEFT);

						}

						if (currentLevel != LEVEL_BONUS){

							paintShadowString(g,ALL_FONTS[LOAD_HEADER_FONT_INDEX],("Current Rank:"),true,WHITE,-1,LOAD_RANK_TITLE_Y,Graphics.TOP | Graphics.LEFT);

							paintShadowString(g,ALL_FONTS[LOAD_CONTENT_FONT_INDEX],(RANK_STRING_MATRIX[currentRank]),true,GREEN,-1,LOAD_RANK_VALUE_Y,Graphics.TOP | Graphics.LEFT);

							paintShadowString(g,ALL_FONTS[LOAD_HEADER_FONT_INDEX],("Next Promotion:"),true,WHITE,-1,LOAD_NEXT_TITLE_Y,Graphics.TOP | Graphics.LEFT);

							// Shows the score needed for the next promotion,
							// RANK_THRESHOLDS[currentRank].
							paintShadowString(g,ALL_FONTS[LOAD_CONTENT_FONT_INDEX],(RANK_THRESHOLDS[currentRank] + ""),true,GREEN,-1,LOAD_NEXT_VALUE_Y,Graphics.TOP | Graphics.LEFT);

						} else if (currentLevel == LEVEL_BONUS){

							paintShadowString(g,ALL_FONTS[LOAD_CONTENT_FONT_INDEX],"BONUS STAGE!",true,GOLD,-1,Y_TITLE,Graphics.TOP | Graphics.LEFT);
						}


						paintShadowString(g,ALL_FONTS[LOAD_HEADER_FONT_INDEX],"Current Score:",true,WHITE,-1,LOAD_SCORE_TITLE_Y,Graphics.TOP | Graphics.LEFT);
						paintShadowString(g,ALL_FONTS[LOAD_CONTENT_FONT_INDEX],(currentGameScore + ""),true,GREEN,-1,LOAD_SCORE_VALUE_Y,Graphics.TOP | Graphics.LEFT);
					}
				}

				// The READY button appears only once loading has finished; pressing the ready or
				// select key then moves to GS_PLAYING.
				if (gameScreenState == GS_LOADED){

					paintButton(g,"READY",true);
				}

				break;
			case GS_PLAYING:

				if (currentGenLevel != null){

					switch (currentGenLevel.gameState){

						// Each block starts where the previous one ended. A one-line title at y 4
						// with step 14 returns 18, so the content starts at 18 plus the content
						// step.
						case INSTRUCTIONS:

							//level intro screen
							contentText_starty = contentText_yInc + paintGameInfoScreen(g,titleText_startx, titleText_starty, titleText_yInc, titleText_stringArray, titleText_styleMatrix);

							footerText_starty = footerText_yInc + paintGameInfoScreen(g,contentText_startx, contentText_starty, contentText_yInc, contentText_stringArray, contentText_styleMatrix);

							end_y = paintGameInfoScreen(g,footerText_startx, footerText_starty, footerText_yInc, footerText_stringArray, footerText_styleMatrix);

							paintButton(g,"START",true);

							paintButton(g,"EXIT",false);
							break;

						case INTRO_SETUP:
						case GAME_OVER:

							// Both the intro setup and the game-over frames are drawn by the layer
							// manager alone, with no HUD text added.
							super.paint(g);
							break;

						case GAME_ON:

							//level in progress
							super.paint(g);
							// On the detection level, the top row of the tile grid is labelled and
							// outlined twice, one cell high and as wide as all the columns.
							if (currentLevel == LEVEL_DETECTION){
								g.setColor(YELLOW);
								g.setFont(ALL_FONTS[DETECTION_FONT_INDEX]);
								g.drawString(" Shoot these >",currentGenLevel.tiledLayer.x,currentGenLevel.tiledLayer.y + (TILE_HEIGHT - g.getFont().getHeight())/2,Graphics.TOP | Graphics.LEFT);
								g.setColor(GREEN);
								g.drawRoundRect(currentGenLevel.tiledLayer.x,currentGenLevel.tiledLayer.y,currentGenLevel.tiledLayer.columns * currentGenLevel.tiledLayer.cellWidth,currentGenLevel.tiledLayer.cellHeight,4,4);
								g.drawRoundRect(currentGenLevel.tiledLayer.x + 1,currentGenLevel.tiledLayer.y + 1,currentGenLevel.tiledLayer.columns * currentGenLevel.tiledLayer.cellWidth - 2,currentGenLevel.tiledLayer.cellHeight - 2,5,5);
							}

							paintButton(g,"MENU",true);

							String score = "";
							g.setColor(WHITE);
							g.setFont(ALL_FONTS[GAME_SCORE_FONT_INDEX]);

							// On-screen score: marksmanship sums zone hits times their points,
							// civil protection shows hitCount*1000, and the others show hits over
							// quota/1000, so 5 hits of a 12000 quota reads " 5/12".
							if (currentLevel == LEVEL_MARKSMANSHIP){
								score = (" " + ((currentGenLevel.target_z1_hitCount * MARKS_Z1_HIT_POINTS) +
												(currentGenLevel.target_z2_hitCount * MARKS_Z2_HIT_POINTS) +
												(currentGenLevel.target_z3_hitCount * MARKS_Z3_HIT_POINTS) +
												(currentGenLevel.target_head_hitCount * MARKS_HEAD_HIT_POINTS)));

							} else if (currentLevel == LEVEL_CIVIL_PROTECTION){

								score = (" " + (currentGenLevel.hitCount * 1000));

							} else {

								score = (" " + currentGenLevel.hitCount) + "/" + (currentGenLevel.gameQuota/1000);
							}
							//paint the score on the bottom left hand of the screen
							g.drawString(score,X_SCORE_TEXT,Y_SCORE_TEXT,Graphics.TOP | Graphics.LEFT);
							score = null;

							break;

						case DISPLAY_SCORE:

							//level results screen
							g.setColor(0);
							g.fillRect(0,0,176,220);
							g.setColor(GREEN);
							if (instructionsLayer != null){paintUITiledLayer(g);}

							switch (displayScoreScreenState){

								case SCORE_SCREEN:

									// The NEXT button appears only once the level has set
									// gameResult, so results cannot be skipped before they are
									// ready.
									if (currentGenLevel.gameResult != null){

										// Runs once per results screen: it marks the time bonus as
										// shown and puts the level's gameResult into the footer.
										if (!timeBonusAdded){

											timeBonusAdded = true;

											footerText_stringArray[0] = currentGenLevel.gameResult;
										}

										paintButton(g,"NEXT",true);
									}

									//now insert the resultString tags dependent on the level played
									if (!currentGenLevel.innocentHit){

										String resultString = "";
										if (currentLevel == LEVEL_CIVIL_PROTECTION){

											resultString = ("Quota: " + ((currentGenLevel.gameScore/1000) + "/-"));
										} else if (currentLevel == LEVEL_MARKSMANSHIP){

											resultString = ("Quota: " + currentGenLevel.gameScore + "/" + currentGenLevel.gameQuota);
										} else {

											resultString = ("Quota: " + ((currentGenLevel.gameScore/1000)) + " / " + (currentGenLevel.gameQuota/1000));
										}
										contentText_stringArray[0] = resultString;

										// Centres this line by hand on x 88, half the 176 width,
										// instead of with FORMAT_CENTERED, so the other content
										// lines share this left edge.
										if (currentLevel != LEVEL_BONUS){contentText_startx = 88 - (ALL_FONTS[SCORE_CONTENT_FONT_INDEX].stringWidth(resultString))/2;}
									}

									// For a passed level these lines are refreshed every frame, so
									// the bonus line fills in once timeBonusAdded is set.
									if (levelPassed && currentLevel != LEVEL_BONUS){

										contentText_stringArray[1] = ("Score: " + currentGenLevel.gameScore);
										contentText_stringArray[2] = ("Bonus: " + (timeBonusAdded ? ("+"+(lastRecordedTimeLeft * 1000)) : ""));
										// Total is the level score plus the time bonus: 8000
										// points with 12 seconds left shows 20000.
										contentText_stringArray[3] = ("Total: " + ((currentGenLevel.gameScore + (timeBonusAdded ? (lastRecordedTimeLeft * 1000) : 0))));
									}
									break;

								case GAME_COMPLETED_SCREEN:
								case NEW_RANK_SCREEN:

									paintButton(g,"NEXT",true);

									// The extra-life notice blinks only while the score is below
									// the HARD threshold, using the second title line.
									if (winALife && currentGameScore < RANK_THRESHOLDS[HARD]){

										//flash the extra life notice
										titleText_stringArray[1] = "";
										// Flips the blink phase whenever more than effectFlashTime
										// ms have passed since the last flip.
										if (System.currentTimeMillis() - lastRecordedEffectFlash > effectFlashTime){

											paintEffectFlash = !paintEffectFlash;
											lastRecordedEffectFlash = System.currentTimeMillis();
										}

										if (paintEffectFlash){

											titleText_stringArray[1] = "  1UP!";
											// Draws a heart beside the text at y 25; x is 88 minus
											// the text length (6 for "  1UP!") minus 15, which
											// gives 67.
											g.drawImage(livesSprites[0].images[0],(88 - titleText_stringArray[1].length()) - 15,25,Graphics.TOP | Graphics.LEFT);
										} else if (!paintEffectFlash){

											titleText_stringArray[1] = " ";
										}
									}
									break;

								case EXIT_GAME_SCREEN:

									// The EXIT button sits at the right edge.
									paintButton(g,"EXIT",false);
									break;
							}

							contentText_starty = contentText_yInc + paintGameInfoScreen(g,titleText_startx, titleText_starty, titleText_yInc, titleText_stringArray, titleText_styleMatrix);

							// When the score already reached the HARD threshold below rank HARD,
							// the content block moves up one line.
							if (displayScoreScreenState == SCORE_SCREEN && currentRank != HARD && currentGameScore >= RANK_THRESHOLDS[HARD]){

								contentText_starty-= contentText_yInc;
							}

							// Content and footer are drawn 5 pixels above the chained y positions.
							footerText_starty = footerText_yInc + paintGameInfoScreen(g,contentText_startx, contentText_starty - 5, contentText_yInc, contentText_stringArray, contentText_styleMatrix);

							paintGameInfoScreen(g,footerText_startx, footerText_starty - 5, footerText_yInc, footerText_stringArray, footerText_styleMatrix);

							break;

						case EXIT_GAME:

							//switch on the loading String
							paintShadowString(g,ALL_FONTS[LOAD_CONTENT_FONT_INDEX], ("Loading" + loadingString),false,WHITE,LOAD_LOADING_X,LOAD_LOADING_Y,Graphics.TOP | Graphics.LEFT);

							break;

						case GAME_PAUSED:

							//pause menu
							g.setFont(ALL_FONTS[MENU_CONTENT_FONT_INDEX]);
							// Pause menu: a red header, then one line per MENU_OPTIONS entry with
							// the selected one in gold.
							paintShadowString(g,ALL_FONTS[MENU_HEADER_FONT_INDEX],"GAME PAUSED",true,RED,-1,TEXT_MENU_TITLE_BAR_HEIGHT,Graphics.TOP | Graphics.LEFT);

							for (int i = 0 ; i < (MENU_OPTIONS).length; i++){

								// Lines are spaced by the menu font height plus 3 pixels, starting
								// at Y_GAMEMENU + 3.
								paintShadowString(g,ALL_FONTS[MENU_CONTENT_FONT_INDEX],(MENU_OPTIONS[i]),true,currentGameMenuOption == i ? GOLD : WHITE,-1,Y_GAMEMENU + i * (g.getFont().getHeight() + 3) + 3,Graphics.TOP | Graphics.LEFT);
							}

							paintButton(g,"SELECT",true);

							break;
					}
				}
				break;
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------

	protected synchronized void keyPressed (int keyCode) {

		// Called on the UI thread. The run loop takes keys out with GetKeyPressed, so key handling
		// always runs on the game thread. Both hold this screen's lock while they change the queue.
		if (keysInQueue== 0)
		{
			// An empty queue takes the key at slot 0.
			keyPressQueue[0] = keyCode;
			keysInQueue = 1;
		}
		else
		{
			// When the queue is full the new key is dropped: with four keys waiting, a fifth press
			// is discarded and the count stays at KeyPressQueueCount.
			if (keysInQueue>= KeyPressQueueCount)
				keysInQueue = KeyPressQueueCount;
			else
			{
				keyPressQueue[keysInQueue] = keyCode;
				keysInQueue++;
			}
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------

	protected synchronized int GetKeyPressed()
	{
		// Takes the oldest key and shifts the rest down one slot; for queue {A,B,C}, A is returned
		// and the queue becomes {B,C}.
		if (keysInQueue> 0)
		{
			int keyToUse = keyPressQueue[0];

			for(int i=1;i<keysInQueue;i++)
			{
				keyPressQueue[i-1] = keyPressQueue[i];
			}

			keysInQueue--;

			return keyToUse;
		}
		else ClearKeyPressQueue();
		// An empty queue is also reset by ClearKeyPressQueue before NoKeyCode is returned.
		return NoKeyCode;
	}

	/**
	 * Empties the queue and fills every slot with NoKeyCode. It runs when the game thread starts,
	 * when GetKeyPressed finds nothing, and when a level change stops key draining.
	 */
	protected synchronized void ClearKeyPressQueue()
	{
		keysInQueue = 0;
		for(int i=0;i<KeyPressQueueCount;i++)
			keyPressQueue[i] = NoKeyCode;
	}

	//-----------------------------------------------------------------------------------------------------------------------------


	protected void ServiceKeyPressed (int keyCode){

		// handle keys, based on game screen state
		if (gameScreenState == GS_LOADED){

			// The ready screen accepts only the ready soft key or select, and only while keys are
			// enabled.
			if ((keyCode == LEFT_SOFT_KEY || keyCode == DEFAULT_SELECT_KEY) && !disableKeys){
				gameScreenState = GS_PLAYING;
			}

		} else if (gameScreenState == GS_PLAYING){

			switch (keyCode){

				// The right soft key acts only on the instructions screen or on the final results
				// screen; everywhere else it does nothing.
				case RIGHT_SOFT_KEY:

					//exit from the intro screen or the game over screen
					if (currentGenLevel.gameState != INSTRUCTIONS && (currentGenLevel.gameState != DISPLAY_SCORE || displayScoreScreenState != EXIT_GAME_SCREEN)){
						break;
					}
					// Leaving through EXIT_GAME with exitingGame set makes the run loop save and
					// stop the game instead of loading another level.
					currentGenLevel.gameState = EXIT_GAME;
					removeUITiledBackground();
					exitingGame = true;
					if (currentGenLevel.gameState == DISPLAY_SCORE && displayScoreScreenState == EXIT_GAME_SCREEN){
						completedGame = true;
					}
					// Quitting gives up any claim to the bonus stage.
					eligibleForBonus = false;
					break;

				case LEFT_SOFT_KEY:

					if (!disableKeys){

						switch (currentGenLevel.gameState){

							case INSTRUCTIONS:

								// Starting play removes the instructions background before the
								// level begins.
								if (instructionsLayer != null){
									removeUITiledBackground();
								}
								currentGenLevel.startGame();
								break;

							case GAME_ON:

								// Pausing stops the countdown; handleClock then carries the paused
								// time into the level's timestamps.
								timerPaused = true;

								//suspend the game
								currentGenLevel.gameState = GAME_PAUSED;

								currentGameMenuOption = MENU_RESUME;

								// Builds a background for the pause menu to be drawn on.
								initialiseUITiledBackground();
								break;

							case DISPLAY_SCORE:

								//debugging messages
								System.out.println("displayScoreScreenState:"+displayScoreScreenState);
								System.out.println("currentGenLevel.gameResult:"+currentGenLevel.gameResult);
								System.out.println("completedGame:"+completedGame);

								// Results flow: after the score screen comes the rank screen if
								// promoted; otherwise an unfinished game leaves to load nextLevel,
								// and a finished one goes to the completed or final screen.
								if (displayScoreScreenState == SCORE_SCREEN && currentGenLevel.gameResult != null){

									if (newRank){

										playGameSound(RANK_PASS,1,true);
										displayScoreScreenState = NEW_RANK_SCREEN;
										newRank = false;

									} else {

										if (!completedGame){

											if (restartingLevel){

												removeUITiledBackground();
											}

											// Leaving through EXIT_GAME makes the run loop tear
											// down and load the next level; the return skips
											// rebuilding the results text.
											currentGenLevel.gameState = EXIT_GAME;
											return;
										}

										// Read as (livesSpent && bonus level) || showEndScreen:
										// either case goes straight to the final screen.
										if (livesSpent && currentLevel == LEVEL_BONUS || showEndScreen){
											displayScoreScreenState = EXIT_GAME_SCREEN;
											System.out.println("x");
										} else {

											// Without bonus eligibility the completed screen is
											// followed by the final screen.
											if (!eligibleForBonus){

												showEndScreen = true;
											}
											playGameSound(RANK_PASS,1,true);
											displayScoreScreenState = GAME_COMPLETED_SCREEN;
											System.out.println("x2");
										}
									}

								} else {

									// Leaving the rank screen clears the 1UP notice and loads the
									// next level.
									if (displayScoreScreenState == NEW_RANK_SCREEN){

										winALife = false;
										currentGenLevel.gameState = EXIT_GAME;
										return;
									}

									if (displayScoreScreenState == GAME_COMPLETED_SCREEN){

										// When the bonus stage is next, the completed screen leads
										// into it instead of the final screen.
										if (nextLevel == LEVEL_BONUS){

											//loads the bonus stage
											currentGenLevel.gameState = EXIT_GAME;
											return;
										}
										displayScoreScreenState = EXIT_GAME_SCREEN;
									}
								}

								// Rebuilds the title, content and footer text for whichever
								// results sub-screen is now selected.
								initialiseLevelResultsScreen(displayScoreScreenState);
								break;

							case GAME_PAUSED:

								switch (currentGameMenuOption){

									case MENU_RESUME:

										//resume gameplay
										currentGenLevel.gameState = GAME_ON;

										// A memory level paused from its game-over phase resumes
										// into the results screen instead of play.
										if (currentLevel == LEVEL_MEMORY && currentGenLevel.prevGameState == GAME_OVER){

											currentGenLevel.prevGameState = GAME_PAUSED;
											currentGenLevel.gameState = DISPLAY_SCORE;
										}
										break;

									case MENU_QUIT:

										exitingGame = true;
										currentGenLevel.gameState = EXIT_GAME;

										// Quitting the bonus stage keeps bonus eligibility and
										// marks the game unfinished, so the save stores a
										// resumable position.
										if (currentLevel == LEVEL_BONUS){

											eligibleForBonus = true;
											completedGame = false;
										}
										break;
								}

								// On leaving the menu the background goes away; street patrol
								// stays paused while its screen is panning, every other level
								// resumes the clock.
								removeUITiledBackground();
								timerPaused = currentLevel == LEVEL_STREET_PATROL ? ((GenericFlowLevel)currentGenLevel).screen_Panning : false;
								break;
						}
					}
					break;

				case DEFAULT_SELECT_KEY:
				// KEY_NUM5 is caught here as a fire key, so it never reaches the movement cases
				// below.
				case KEY_NUM5:
				case SEVEN_KEY:
				case NINE_KEY:

					if (currentGenLevel.gameState == GAME_ON) {

						//don't fire if bullets are already used up
						if (bulletsEmpty && currentGenLevel.bulletLimited){
							break;
						}

						// endLevel starts as true, so an exception thrown by firePressed is
						// treated like a level-ending shot.
						boolean endLevel = true;
						try{endLevel = currentGenLevel.firePressed (crossHairSprite.x,crossHairSprite.y);} catch (Exception e){}

						// A level-ending shot outside the bonus stage ends play and marks the
						// level for restart; the bad-shot sound plays in every case.
						if (endLevel) {

							if (currentLevel != LEVEL_BONUS){
								currentGenLevel.doGameStateInitialisation(GAME_OVER);
								currentGenLevel.gameState = GAME_OVER;

								restartingLevel = true;
							}

							playGameSound(GUNSHOT_BAD,1,false);
						}

						// With no lives left the game-over music replaces the level sound and the
						// level is flagged livesOver.
						if (livesCount == 0){

							//put the game over sound on
							currentGenLevel.doGameStateInitialisation(GAME_OVER);
							parent.initLevelSound(LEVEL_SCORE);

							currentGenLevel.gameState = GAME_OVER;
							currentGenLevel.livesOver = true;
							livesSpent = true;
						}

						// Each counted shot hides the rightmost visible bullet icon; the last one
						// ends play unless the level is already over, and stops the countdown.
						if (currentGenLevel.bulletLimited){

							//remove one bullet sprite
							bulletsSprites[bulletsCount - 1].visible = false;
							bulletsCount --;

							if (bulletsCount == 0){

								bulletsEmpty = true;

								if (currentGenLevel.gameState != GAME_OVER){
									//stop the game if there are no more bullets
									currentGenLevel.doGameStateInitialisation(GAME_OVER);
									currentGenLevel.gameState = GAME_OVER;

									timerRunning = false;
								}
								currentGenLevel.bulletsOver = true;
							}
						}
						break;
					}

					// Select in the pause menu works like the left soft key there.
					if (currentGenLevel.gameState == GAME_PAUSED && keyCode == DEFAULT_SELECT_KEY){

						switch (currentGameMenuOption){

							case MENU_RESUME:

								//resume gameplay
								currentGenLevel.gameState = GAME_ON;

								if (currentLevel == LEVEL_MEMORY && currentGenLevel.prevGameState == GAME_OVER){

									currentGenLevel.prevGameState = GAME_PAUSED;
									currentGenLevel.gameState = DISPLAY_SCORE;
								}
								break;

							case MENU_QUIT:

								exitingGame = true;
								currentGenLevel.gameState = EXIT_GAME;

								if (currentLevel == LEVEL_BONUS){

									eligibleForBonus = true;
									completedGame = false;
								}
								break;
						}

						if (instructionsLayer != null){
							removeUITiledBackground();
						}
						timerPaused = currentLevel == LEVEL_STREET_PATROL ? ((GenericFlowLevel)currentGenLevel).screen_Panning : false;
						break;
					}

					// Select on the instructions screen starts play, like the left soft key.
					if (currentGenLevel.gameState == INSTRUCTIONS && keyCode == DEFAULT_SELECT_KEY){

						if (instructionsLayer != null){
							removeUITiledBackground();
						}
						currentGenLevel.startGame();
						break;
					}

					// Select walks the results screens like the left soft key, except that here an
					// unfinished game leaves only when nextLevel is not the bonus stage, and the
					// end choice depends on livesSpent and the bonus level.
					if (currentGenLevel.gameState == DISPLAY_SCORE && keyCode == DEFAULT_SELECT_KEY && !disableKeys && displayScoreScreenState != EXIT_GAME_SCREEN){

						if (displayScoreScreenState == SCORE_SCREEN && currentGenLevel.gameResult != null){

							if (newRank){

								playGameSound(RANK_PASS,1,true);
								displayScoreScreenState = NEW_RANK_SCREEN;
								newRank = false;

							} else {

								if (!completedGame && nextLevel != LEVEL_BONUS){

									if (restartingLevel){

										removeUITiledBackground();
									}

									currentGenLevel.gameState = EXIT_GAME;
									return;
								}

								// A normal level finished with lives left shows the completed
								// screen; a bonus stage or a spent game goes to the final screen.
								if (!livesSpent && currentLevel != LEVEL_BONUS){

									playGameSound(RANK_PASS,1,true);
									displayScoreScreenState = GAME_COMPLETED_SCREEN;
								} else {

									displayScoreScreenState = EXIT_GAME_SCREEN;
								}
							}

						} else {

							if (displayScoreScreenState == NEW_RANK_SCREEN){

								winALife = false;
								currentGenLevel.gameState = EXIT_GAME;
								return;
							}

							if (displayScoreScreenState == GAME_COMPLETED_SCREEN){

								if (nextLevel == LEVEL_BONUS){

									//loads the bonus stage
									currentGenLevel.gameState = EXIT_GAME;
									return;
								}
								displayScoreScreenState = EXIT_GAME_SCREEN;
							}
						}

						initialiseLevelResultsScreen(displayScoreScreenState);
						break;
					}

					// Select on the final screen ends the game: the teardown saves it as completed
					// and stops the loop.
					if (currentGenLevel.gameState == DISPLAY_SCORE && displayScoreScreenState == EXIT_GAME_SCREEN && keyCode == DEFAULT_SELECT_KEY){

						currentGenLevel.gameState = EXIT_GAME;
						removeUITiledBackground();
						completedGame = true;
						exitingGame = true;
						eligibleForBonus = false;
					}
					break;

				// Direction keys move the crosshair during play and change the pause-menu
				// selection while paused.
				case RIGHT_KEY:
				case LEFT_KEY:
				case DOWN_KEY:
				case UP_KEY:
				case KEY_NUM1:
				case KEY_NUM2:
				case KEY_NUM3:
				case KEY_NUM4:
				case KEY_NUM6:
				case KEY_NUM8:

					if (currentGenLevel.gameState == GAME_ON){

						// Free-flow levels only hand the key to CrossHairFlowEngine, which keeps
						// moving until keyReleased clears crossHairMoving.
						if (crossHairFlow) {

							//indicate the cross hair is moving in this special case
							crossHairFlowEngine.crossHairMoving = true;

							//pass on the key code to the crosshair flow thread
							crossHairFlowEngine.currentKey(keyCode);
							break;
						}

						switch (keyCode){

							case RIGHT_KEY:
							case KEY_NUM3:
							case KEY_NUM6:

								//right boundary detection
								if (crossHairColumn < maxCrossHairColumn - 1){

									crossHairSprite.setPosition(crossHairSprite.x + crossHair_Increment,crossHairSprite.y);
									crossHairColumn ++;
								}
								break;

							case LEFT_KEY:
							case KEY_NUM1:
							case KEY_NUM4:

								//left boundary detection
								if (crossHairColumn > 0){

									crossHairSprite.setPosition(crossHairSprite.x - crossHair_Increment,crossHairSprite.y);
									crossHairColumn --;
								}
								break;

							case DOWN_KEY:
							case KEY_NUM5:
							case KEY_NUM8:

								//bottom boundary detection
								if (crossHairRow < maxCrossHairRow - 1){

									crossHairSprite.setPosition(crossHairSprite.x,crossHairSprite.y + crossHair_Increment);
									crossHairRow ++;
								}
								break;

							case UP_KEY:
							case KEY_NUM2:

								//top boundary detection, level 4 keeps its first row out of reach
								if ((currentLevel != LEVEL_DETECTION && crossHairRow > 0) || (currentLevel == LEVEL_DETECTION && crossHairRow > 1)){

									crossHairSprite.setPosition(crossHairSprite.x,crossHairSprite.y - crossHair_Increment);
									crossHairRow --;
								}
								break;
						}

						// The hit area follows the crosshair after every grid step.
						crossHairSprite.defineCollisionRect(crossHairSprite.x,crossHairSprite.y,crossHairSprite.width,crossHairSprite.height);
						break;
					}

					// Down selects Quit and up selects Resume.
					if (currentGenLevel.gameState == GAME_PAUSED){

						//move through the pause menu
						switch (keyCode){

							case DOWN_KEY:
							case KEY_NUM8:
								currentGameMenuOption = MENU_QUIT;
								break;

							case UP_KEY:
							case KEY_NUM2:
								currentGameMenuOption = MENU_RESUME;
								break;
						}
					}
					break;
			}
		}

		// Every serviced key triggers a repaint so state changes show at once.
		repaint();
	}

	//-----------------------------------------------------------------------------------------------------------------------------

	protected void keyReleased (int keyCode){

		// On flow levels, releasing a direction key sets the engine's DEAD_KEY; releasing any key
		// clears crossHairMoving and stops movement.
		if (currentGenLevel != null){

			if (crossHairFlow) {switch (keyCode){
				case RIGHT_KEY:case LEFT_KEY:case DOWN_KEY:case UP_KEY:case KEY_NUM1:case KEY_NUM2:case KEY_NUM3:case KEY_NUM4:case KEY_NUM5:case KEY_NUM6:case KEY_NUM8:
					crossHairFlowEngine.currentKey(crossHairFlowEngine.DEAD_KEY);
					break;
			}
				crossHairFlowEngine.crossHairMoving = false;
			}
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------

	public void initLevelSound(int soundIndex){

		// Forwards to the parent, which owns sound.
		parent.initLevelSound(soundIndex);
	}

	//-----------------------------------------------------------------------------------------------------------------------------

	private void handleClock() throws Exception{

		// If the clock has not started yet, this call starts it, recording the start on the level
		// object as well.
		if (!timerStarted){

			timerStarted = true;
			startTimeMillis = System.currentTimeMillis();
			currentGenLevel.startTimeMillis = startTimeMillis;
			lastRecordedTotalTime = System.currentTimeMillis();
		}

		// Elapsed play time; pauses are excluded because startTimeMillis is pushed forward for
		// them.
		long currentTime = System.currentTimeMillis() - startTimeMillis;

		// Time is up only while not paused; the run loop then ends the level as timed out.
		if (currentTime >= levelTime && !timerPaused){

			timerRunning = false;
		} else {

			if (timerPaused){

				try {

					// Flow levels push every live sprite's creationTime (and every sprite's on
					// snipe) forward by the paused time, except sprites at z 50.
					if (crossHairFlow) {

						//shift the creation time of the sprites by the paused period
						Sprite sprite;
						Layer [] sprites = getLayersOfType(SPRITE);
						for (int i = 0; i < sprites.length; i++){
							sprite = (Sprite)sprites[i];
							if (sprite.lifeCount > 0 || currentLevel == LEVEL_SNIPE){

								if (sprite.z != 50){
									sprite.creationTime += System.currentTimeMillis() - lastRecordedTotalTime;
								}
							}
						}
						sprite = null;

					} else {

						//shift the generation timing by the paused period
						currentGenLevel.lastRecordedGenerationTime += System.currentTimeMillis() - lastRecordedTotalTime;
						if (currentLevel == LEVEL_REFLEX || currentLevel == LEVEL_JUDGEMENT) {
							int rows = currentGenLevel.tiledLayer_Rows;
							int columns = currentGenLevel.tiledLayer_Columns;
							for (int i = 0; i < rows; i++) {
								for (int j = 0; j < columns; j++) {
									((GenericStepLevel) currentGenLevel).timing_Matrix[i][j] += System.currentTimeMillis() - lastRecordedTotalTime;
								}
							}
						}
					}

				} catch (Exception e){}

				//previous recorded time needs to be updated aswell
				startTimeMillis += System.currentTimeMillis() - lastRecordedTotalTime;
				lastRecordedTotalTime = System.currentTimeMillis();

			} else {

				//work out the seconds left in the level being played
				long timeLeft = levelTime - currentTime;

				// Whole seconds left, rounded down: 12750 ms gives (12750 - 750) / 1000 = 12.
				long currentSecond = (timeLeft - (timeLeft%1000))/1000;

				//set the timer Left sprite images
				Image[] images = new Image[] {digitImages[(int) currentSecond/10]};
				// Tens and units digits for the clock; 12 shows 1 and 2.
				Image[] images1 = new Image[] {digitImages[(int) currentSecond%10]};

				timeLeftDigitSprite.images = images;
				timeRightDigitSprite.images = images1;

				lastRecordedTotalTime = System.currentTimeMillis();

				//sets the time left, used for the time bonus on the result screen
				lastRecordedTimeLeft= currentSecond;

			}
		}
	}

	//--------------------------------------------------------------------------------------------------

	public void run() {

		// Cleared here and set after the loop, so the parent can see whether the game thread has
		// finished.
		gameThreadExited = false;
		//knock out any keys that shouldn't be queued now
		ClearKeyPressQueue();

		try {

			//enter the main game loop while gameRunning is true
			while (gameRunning){

				// Services every queued key on this thread before the frame's state checks.
				while (keysInQueue > 0){

					//get the next available key press in the queue
					int keyPressed = GetKeyPressed();

					if (keyPressed != NoKeyCode){

						ServiceKeyPressed(keyPressed);

						//stop processing queued keys when the level is about to change
						if (restartingLevel || completedGame || exitingGame){
							ClearKeyPressQueue();
							break;
						}
					} else {

						break;
					}
				}

				// State START means a level must be built: the background, core HUD and then the
				// level; loadLevel moves the state on, so this runs once per level.
				if (gameScreenState == START){

					// Drops the parent's sGC and gcThread references before loading.
					parent.sGC = null;
					parent.gcThread = null;

					//set up the instructions layers, if not already in place
					if (!restartingLevel && instructionsLayer == null){

						// A restarted level or one that already has a background skips this.
						initialiseUITiledBackground();
					}
					// Each level load restarts the loading dots from empty.
					loadingString = "";
					loadingStringIncrement = 0;

					//initialise all resources for every level started
					initCoreScreen();

					loadLevel();
				}

				// Clock in three phases: the first GAME_ON tick records timerDelayCounter and
				// shows the digits, after TIMER_DELAY the countdown starts, and from then on
				// handleClock ticks it each frame.
				if (currentGenLevel != null && currentGenLevel.gameState == GAME_ON){

					if (timerStarted){

						handleClock();

					} else if (timerDelayCounter > 0){

						//start the timer once the delay has elapsed
						if (System.currentTimeMillis() - timerDelayCounter >= TIMER_DELAY){

							timerStarted = true;
							startTimeMillis = System.currentTimeMillis();
							currentGenLevel.startTimeMillis = startTimeMillis;
						}
					} else {

						//sets the reference point for the timerDelay
						timerDelayCounter = System.currentTimeMillis();

						timeLeftDigitSprite.visible = true;
						timeRightDigitSprite.visible = true;

					}
				}

				// Expired time or exhausted bullets end a running level here.
				if (currentGenLevel != null && currentGenLevel.gameState == GAME_ON && !timerRunning){

					currentGenLevel.doGameStateInitialisation(GAME_OVER);
					currentGenLevel.gameState = GAME_OVER;
					currentGenLevel.timeOver = true;
				}

				if (currentGenLevel != null){

					// While paused, the clock routine keeps shifting timestamps; otherwise the
					// level animates its background.
					if (currentGenLevel.gameState == GAME_PAUSED){

						handleClock();
					} else {

						currentGenLevel.animateBackgroundLayer();
					}

					repaint();
				}

				//tear the level down once it is set to loading
				if (currentGenLevel != null && currentGenLevel.gameState == EXIT_GAME){
					// Teardown: the state goes back to START so the next pass loads a level, and
					// the flow thread, level, sprites and layers are released.
					gameScreenState = START;
					repaint();
					crossHairThreadActive = false;
					crossHairFlow = false;
					if (crossHairFlowEngine != null){

						// The flow thread itself ends through crossHairThreadActive being cleared
						// above.
						crossHairFlowEngine.flowRunner = null;
					}
					crossHairFlowEngine = null;

					currentGenLevel.disposeMembers();
					currentGenLevel = null;
					livesSprites = null;
					bulletsSprites = null;
					// Clearing GameManager's layer list and counts means the next initCoreScreen
					// starts from an empty scene.
					allLayers = null;
					numberOfSprites = 0;
					numberOfTiledLayers = 0;
					crossHairRow = 0;
					crossHairColumn = 0;

					System.gc();

					// An exit saves and ends the loop. Otherwise a passed level advances to
					// nextLevel, while a failed one keeps currentLevel and is loaded again.
					if (exitingGame){

						saveGameSettings(currentLevel);

						gameRunning = false;

					} else if (levelPassed){

						currentLevel = nextLevel;

					}
				}

				// Fixed frame pacing for the loop.
				Thread.sleep(REFRESH_TIME_MILLIS);
			}

		} catch (Exception e) {

		} catch (OutOfMemoryError e){

		}

		// Reached when gameRunning is cleared, or when any Exception or OutOfMemoryError ends the
		// loop early.
		parent.startShaftGarbageCollector(false);

		//register thread death
		gameThreadExited = true;
	}

	//--------------------------------------------------------------------------------------------------

	class CrossHairFlowEngine implements Runnable {

		//variable flow control
		protected int currentKey;
		protected boolean active;
		/**
		 * Time the held key last changed; pace() measures hold time from it.
		 */
		private long startTime;
		private long holdTime;
		/**
		 * True while a direction key is held; the run loop moves the crosshair only then.
		 */
		protected boolean crossHairMoving;
		private GameScreen gamescreen;
		/**
		 * Key value that matches no movement case, so the loop moves nothing until a new direction
		 * arrives.
		 */
		public int DEAD_KEY = -1000;

		//collision rectangle
		protected int collision_X;
		/**
		 * Offset and size of the crosshair hit area relative to the sprite, taken from
		 * CROSS_HAIR_CONFIG_MATRIX.
		 */
		protected int collision_Y;
		protected int collision_W;
		protected int collision_H;

		private Thread flowRunner;

		/**
		 * The thread starts before the collision fields are set. crossHairMoving is false at
		 * first, so the early ticks only sleep.
		 */
		public CrossHairFlowEngine (GameScreen gamescreen){

			this.gamescreen = gamescreen;
			currentKey = DEAD_KEY;
			flowRunner = new Thread(this);
			flowRunner.start();

			// The row of CROSS_HAIR_CONFIG_MATRIX is chosen by level: row 0 for level 1, row 2 for
			// level 9 and row 1 for all others.
			int index = 0;
			if (currentLevel == LEVEL_MARKSMANSHIP) {
				index = SMALL_CROSS_HAIR;
			} else if (currentLevel == LEVEL_CIVIL_PROTECTION) {
				index = LARGE_CROSS_HAIR;
			} else {
				index = MED_CROSS_HAIR;
			}

			//make up cross hair preferred dimensions
			collision_X = CROSS_HAIR_CONFIG_MATRIX[index][CROSS_HAIR_COLLISION_X];
			collision_Y = CROSS_HAIR_CONFIG_MATRIX[index][CROSS_HAIR_COLLISION_Y];
			collision_W = CROSS_HAIR_CONFIG_MATRIX[index][CROSS_HAIR_COLLISION_W];
			collision_H = CROSS_HAIR_CONFIG_MATRIX[index][CROSS_HAIR_COLLISION_H];

			// The hit area sits at the sprite position plus the configured offset rather than
			// covering the whole sprite.
			crossHairSprite.defineCollisionRect(crossHairSprite.x + collision_X,crossHairSprite.y + collision_Y,collision_W,collision_H);
		}

		/**
		 * Synchronized because the game thread writes the key while this engine's thread reads it.
		 */
		public synchronized void currentKey(int keyCode){

			//only restart the hold timer when the key changes
			if (currentKey != keyCode){

				currentKey = keyCode;
				startTime = System.currentTimeMillis();
			}
		}

		/**
		 * Sleeps 40 ms for holds under 500 ms, 30 ms up to 800 ms, then 20 ms; at 7 pixels per
		 * tick that is 175, about 233, then 350 pixels per second.
		 */
		public void pace() throws Exception{

			holdTime = System.currentTimeMillis() - startTime;

			//the longer the key is held, the faster the crosshair moves
			if (holdTime < 500){

				flowRunner.sleep(40);

			} else if (holdTime >= 500 && holdTime < 800){

				flowRunner.sleep(30);

			} else {

				flowRunner.sleep(20);
			}
		}

		public void run(){

			try{
				// Runs until teardown clears crossHairThreadActive, moving one step per tick while
				// a key is held.
				while (crossHairThreadActive){

					if (crossHairMoving){

						switch (currentKey){

							//crosshair moving right
							case RIGHT_KEY:
							case KEY_NUM3:
							case KEY_NUM6:

								// Moves right only while the sprite's right edge stays below x
								// 182; the other directions use limits of x > -6, bottom edge <
								// 176 and y > -4.
								if ((crossHairSprite.x + crossHair_Increment + crossHairSprite.width) < 182){
									crossHairSprite.x += crossHair_Increment;
								}

								pace();break;

							//crosshair moving left
							case LEFT_KEY:
							case KEY_NUM1:
							case KEY_NUM4:

								if ((crossHairSprite.x - crossHair_Increment) > -6 ){

									crossHairSprite.x -= crossHair_Increment;
								}

								pace();break;

							//crosshair moving down
							case DOWN_KEY:
							case KEY_NUM5:
							case KEY_NUM8:

								if ((crossHairSprite.y + crossHair_Increment + crossHairSprite.height) < 176){

									crossHairSprite.y += crossHair_Increment;
								}
								pace();break;

							//crosshair moving up
							case UP_KEY:
							case KEY_NUM2:

								if ((crossHairSprite.y - crossHair_Increment) > -4){

									crossHairSprite.y -= crossHair_Increment;
								}

								pace();break;
						}

						// After every tick the hit area is redefined at the new position.
						if (crossHairSprite != null){
							crossHairSprite.defineCollisionRect(crossHairSprite.x + collision_X,crossHairSprite.y + collision_Y,collision_W,collision_H);
						}

					} else {

						try {

							// Idle polling every 20 ms while no key is held.
							Thread.sleep(20);
						} catch (InterruptedException e) {}
					}
				}

			} catch  (Exception e){

			}
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------

	private void serviceLoadingString (){

		//adjust the loading string
		if (loadingStringIncrement > 2){

			// After the first pass the dots cycle 1 to 4: from "" they go ".", "..", "...", then
			// ".", "..", "...", "....", and back to ".".
			loadingString = ".";
			loadingStringIncrement = 0;

		} else {

			loadingString += ".";
			loadingStringIncrement ++;
		}

		//and paint on to the screen
		repaint();

		try {

			// The 100 ms pause gives the screen time to show each loading step.
			Thread.sleep(100);

		} catch(Exception e){}
	}

	//-----------------------------------------------------------------------------------------------------------------------------

	protected void playGameSound(int sound, int soundCode, boolean loadSound){

		System.out.println("parent.isSoundOn() == "+parent.isSoundOn());
		// Sound plays only while the parent reports sound on.
		if (parent.isSoundOn()){
			parent.playSound(sound, soundCode, loadSound);}
	}

	//-----------------------------------------------------------------------------------------------------------------------------

	//paint menu buttons
	private void paintButton(Graphics g, String title, boolean left){

		//turns the keys back on again
		disableKeys = false;

		g.setFont(ALL_FONTS[BUTTON_FONT_INDEX]);

		// Left buttons sit at X_MENU_SOFT_BUTTON; right buttons end 4 pixels from the screen's
		// right edge.
		int textX  = !left ? (SCREEN_WIDTH - (g.getFont().stringWidth(title) + 4)) : X_MENU_SOFT_BUTTON;

		g.setColor(DARK_GREY);

		// Dark panel behind the label, starting 3 pixels left of the text and 5 pixels wider than
		// it.
		g.fillRect(textX - 3, 206, g.getFont().stringWidth(title) + 5, H_MENU_SOFT_BUTTON);

		paintShadowString(g,(ALL_FONTS[BUTTON_FONT_INDEX]),title,false,WHITE,textX,Y_MENU_SOFT_BUTTON,Graphics.TOP | Graphics.LEFT);
	}

	//-----------------------------------------------------------------------------------------------------------------------------

	protected void initialiseUITiledBackground(){

		//create a new background tile holder
		try {

			// Takes tile 10 of the shared tile sheet as the only background tile.
			Image [] imageTiles = tileImage(Image.createImage("/tiles_all.png"),BG_TILE_WIDTH,BG_TILE_HEIGHT);

			Image [] images = new Image[] {
				imageTiles[10]
			};

			// Any failure here is swallowed and instructionsLayer stays null; every painter checks
			// it for null.
			instructionsLayer = createTiledLayer(TILED_BACKGROUND_COLUMNS, TILED_BACKGROUND_LONG_ROWS, images);
			instructionsLayer.setPosition(0, 0);
			instructionsLayer.visible = true;
			// Fills every cell with tile value 1.
			for (int rows = 0; rows < instructionsLayer.rows; rows++){for (int columns = 0; columns < instructionsLayer.columns; columns++){

				instructionsLayer.cellMatrix[rows][columns] = 1;
			}}

			images = null;
			imageTiles = null;
			System.gc();

		} catch (Exception e){}
	}
	
	//-----------------------------------------------------------------------------------------------------------------------------
	
	private void removeUITiledBackground(){

		try {
			// Detaches the background from the scene and forgets it, so paint stops drawing it.
			if (instructionsLayer != null){removeLayer(instructionsLayer);instructionsLayer = null;}
		} catch (Exception e){}
	}

	//-----------------------------------------------------------------------------------------------------------------------------
	
	private void paintUITiledLayer(Graphics g){

		if (instructionsLayer != null){instructionsLayer.paint(g);}
	}

	//-----------------------------------------------------------------------------------------------------------------------------
	
	protected void showNotify(){

		// Acts only when hideNotify paused the game: it restores sound if it was on and shifts the
		// clock by the hidden time.
		if (parent.gamePaused){

			//restore sound if it was on before
			if (soundWasOn){

				parent.setSound(true,"");
			}

			parent.gamePaused = false;
			repaint();
			startTimeMillis += System.currentTimeMillis() - lastRecordedTotalTime;
			lastRecordedTotalTime = System.currentTimeMillis();
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------
	
	protected void hideNotify(){

		// Sound state is saved before it is stopped below.
		soundWasOn = parent.isSoundOn();

		//the game itself requested to be hidden
		if (gameRequestedDeath){

			return;
		}

		// Hiding always stops sound, unless the game asked to be hidden.
		parent.stopSound(true);

		//pause the game if it was in progress
		if (currentGenLevel != null && currentGenLevel.gameState == GAME_ON){

			// A game in progress is paused like the pause key does, with the menu on Resume and a
			// background built.
			timerPaused = true;

			if (currentLevel == LEVEL_MEMORY && currentGenLevel.gameState == INTRO_SETUP){
				((GenericStepLevel)currentGenLevel).hideAllMemoryLevelTiles();
			}

			// The state before pausing is remembered in prevGameState.
			currentGenLevel.prevGameState = currentGenLevel.gameState;
			parent.gamePaused = true;
			currentGenLevel.gameState = GAME_PAUSED;

			initialiseUITiledBackground();
			currentGameMenuOption = 0;
		}

		System.gc();
	}

	//-----------------------------------------------------------------------------------------------------------------------------

	protected void resolveLevelResults(){

		// Starts from a clean slate each time; the score screen is always the first results
		// screen.
		levelScore = 0;
		levelPassed = false;
		long extraBonusPoints = 0;
		newRank = false;
		displayScoreScreenState = SCORE_SCREEN;

		//bonus stage
		if (currentLevel == LEVEL_BONUS){

			// Bonus stage: an innocent hit costs 50000; any target hit doubles the score; no hits
			// fails with no change. The game always ends after it.
			if (currentGenLevel.innocentHit){

				levelScore = -50000;
				levelPassed = false;
			} else if (currentGenLevel.hitCount > 0){

				//doubles the current game score
				levelScore = currentGameScore;
				levelPassed = true;
			}
			showEndScreen = true;
			completedGame = true;
		} else {

			if (currentLevel == LEVEL_MARKSMANSHIP){

				// Marksmanship passes when the weighted zone points reach the quota.
				levelScore = (MARKS_Z1_HIT_POINTS*currentGenLevel.target_z1_hitCount) + (MARKS_Z2_HIT_POINTS*currentGenLevel.target_z2_hitCount) + (MARKS_Z3_HIT_POINTS*currentGenLevel.target_z3_hitCount) + (MARKS_HEAD_HIT_POINTS*currentGenLevel.target_head_hitCount);
				if (levelScore >= currentGenLevel.gameQuota){

					levelPassed = true;
				}
			} else {

				// Other levels score 1000 per hit and pass on reaching the quota with no innocent
				// hit; 9 hits against a 10000 quota fails.
				levelScore = 1000*currentGenLevel.hitCount;
				if (levelScore >= currentGenLevel.gameQuota && !currentGenLevel.innocentHit){

					levelPassed = true;
				}
			}

			//add the time bonus to the levelScore
			long bonusScore = (lastRecordedTimeLeft * 1000);
			levelScore = (int)(levelScore + bonusScore);
		}

		// On a fail only the bonus penalty touches the score; a failed normal level adds nothing.
		if (!levelPassed){

			//the bonus stage penalty still counts
			if (currentLevel == LEVEL_BONUS){
				currentGameScore += levelScore;}

			// Losing a life hides the last heart, ends bonus eligibility and queues a restart of
			// the same level.
			if (livesCount > 0){
				livesSprites[livesCount - 1].visible = false;
				livesCount --;
				eligibleForBonus = false;
				restartingLevel = true;

				parent.currentGameLivesLeft = livesCount;
			}

			// The last life ends the game and routes the results to the final screen.
			if (livesCount == 0){

				livesSpent = true;
				currentGenLevel.livesOver = true;
				exitingGame = true;
				completedGame = true;
				showEndScreen = true;
			}

			//repeat the same level
			nextLevel = currentLevel;

		} else {

			// previousGameScore holds the total before this level, for the initial "Total:" line.
			previousGameScore = currentGameScore;
			currentGameScore += levelScore;

			if (currentLevel == LEVEL_BONUS){

				newRank = false;
				completedGame = true;
			} else {

				//increase the currentRank
				if (currentGameScore >= RANK_THRESHOLDS[currentRank]){

					// At HARD, reaching the threshold ends the game, or, with bonus eligibility,
					// schedules the bonus stage once.
					if (currentRank == HARD){

						if (!eligibleForBonus){

							completedGame = true;
							showEndScreen = true;

						} else {

							fireBonusStage = true;
							eligibleForBonus = false;
						}
					} else {

						//increment the rank
						newRank = true;
						// Promotion moves up one rank, capped at HARD, and grants a life if below
						// MAX_LIVES.
						currentRank ++;

						if (currentRank > HARD){currentRank = HARD;}
						rankString = RANK_STRING_MATRIX[currentRank];

						//one extra life every time a rank is passed
						if (livesCount < MAX_LIVES){

							livesCount ++;
							winALife = true;
							lastRecordedEffectFlash = System.currentTimeMillis();
							// The 1UP notice blinks every 550 ms.
							effectFlashTime = 550;
						}
					}
				}

				currentLevelIndex ++;

				// The modulo wraps the order, so index TOTAL_GAME_LEVELS reads entry 0 again.
				nextLevel = allGameLevels[currentLevelIndex % TOTAL_GAME_LEVELS];

				if (fireBonusStage){

					nextLevel = LEVEL_BONUS;
					fireBonusStage = false;
				}
			}
		}

		// A pending bonus stage is not saved; otherwise the level to resume at is stored now.
		if (nextLevel != LEVEL_BONUS) {saveGameSettings(nextLevel);}

		levelResultResolved = true;

		// Prepares the score screen text for the next paints.
		initialiseLevelResultsScreen(displayScoreScreenState);

	}

	//-----------------------------------------------------------------------------------------------------------------------------

	//paints the lines of text and returns the y position below the last non empty line
	private int paintGameInfoScreen (Graphics g, int x, int y, int yInc, String [] lines,int [][] styleMatrix){

		// textX of -1 with centre set means paintShadowString centres each line.
		int textX = 0, linefeed = 0, nextY = 0;
		boolean centre = false;

		if (x == FORMAT_CENTERED){	//x == FORMAT_CENTERED means centred

			centre = true;
			textX = -1;
		} else {

			textX = x;
		}

		int length = lines.length;for (int i = 0; i < length; i++){

			String str = lines[i];

			//font and color from the style matrix
			Font font = ALL_FONTS[styleMatrix[FONT_INDEX][i]];
			int color = styleMatrix[COLOR_INDEX][i];

			// Line i is drawn at y + i*yInc.
			linefeed = y + (i * yInc);

			paintShadowString(g,font,str,centre,color,textX,linefeed,Graphics.TOP | Graphics.LEFT);
		}

		//skip trailing empty lines
		for (int i = length - 1; i >= 0; i--){

			// Walks back over trailing empty lines. For {"a","b",""} at y 10 with step 12, the
			// last y of 34 drops to 22, so 34 is returned, just below "b"; if every line is empty,
			// y itself is returned.
			if (lines[i].length() == 0){

				linefeed -= yInc;

			} else {

				break;
			}
		}

		nextY = (linefeed + yInc);

		return nextY;
	}

	//-----------------------------------------------------------------------------------------------------------------------------

	private void initialiseLevelIntroScreen(){

		//create a string array
		titleText_stringArray = new String[1];
		// The intro title is the level name in gold, centred at y 4.
		titleText_stringArray[0] = levelTitle;

		//intialise array with corresponding fonts and colours
		titleText_styleMatrix = new int[2][1];

		titleText_styleMatrix[FONT_INDEX][0] = INFO_HEADER_FONT_INDEX;
		titleText_styleMatrix[COLOR_INDEX][0] = GOLD;

		titleText_startx = FORMAT_CENTERED;
		titleText_starty = 4;
		titleText_yInc = ALL_FONTS[INFO_HEADER_FONT_INDEX].getHeight() + 2;

		//get the instruction strings and style matrix
		contentText_stringArray = LEVEL_INSTRUCTIONS_MATRIX[currentLevel];
		// The instruction lines are used as they are in LEVEL_INSTRUCTIONS_MATRIX, each in white.
		int length = contentText_stringArray.length;

		contentText_styleMatrix = new int[2][length];

		for (int i = 0; i < length; i++){

			contentText_styleMatrix[FONT_INDEX][i] = INFO_CONTENT_FONT_INDEX;
			contentText_styleMatrix[COLOR_INDEX][i] = WHITE;
		}

		contentText_startx = FORMAT_CENTERED;
		contentText_yInc = ALL_FONTS[INFO_CONTENT_FONT_INDEX].getHeight() + 2;

		//create a string array
		footerText_stringArray = new String[1];
		footerText_styleMatrix = new int[2][1];

		//the level goal
		String footerString = "Hit " + (currentGenLevel.gameQuota/1000) + " Targets";
		if (currentLevel == LEVEL_LOGIC) {footerString = "Hit ALL targets";}
		else if (currentLevel == LEVEL_SELF_DEFENCE || currentLevel == LEVEL_CIVIL_PROTECTION){footerString = "Play for " + ((LEVEL_BASED_CONFIG_MATRIX[currentLevel][TIMELIMIT_INDEX][currentRank]/ONE_SECOND)) + " seconds";}
		else if (currentLevel == LEVEL_MARKSMANSHIP) {footerString = "Score " + LEVEL_BASED_CONFIG_MATRIX[currentLevel][POINTS_INDEX][currentRank] + " Points";}
		else if (currentLevel == LEVEL_BONUS) {footerString = "Hit " + (currentGenLevel.gameQuota/1000) + " Target";}

		// At HARD, the listed levels add a second footer line warning about ammo.
		if (currentRank >= HARD && (currentLevel == LEVEL_REFLEX || currentLevel == LEVEL_SNIPE || currentLevel == LEVEL_JUDGEMENT || currentLevel == LEVEL_DETECTION || currentLevel == LEVEL_HOSTAGE || currentLevel == LEVEL_BONUS)){

			footerText_stringArray = new String[2];
			footerText_styleMatrix = new int[2][2];

			footerText_stringArray[1] = ("Watch your ammo!");
			footerText_styleMatrix[FONT_INDEX][1] = INFO_FOOTER_FONT_INDEX;
			footerText_styleMatrix[COLOR_INDEX][1] = GREEN;
		}

		footerText_stringArray[0] = footerString;
		footerText_styleMatrix[FONT_INDEX][0] = INFO_FOOTER_FONT_INDEX;
		footerText_styleMatrix[COLOR_INDEX][0] = GREEN;

		footerText_startx = FORMAT_CENTERED;
		// The footer step has no extra gap, unlike the title and content steps.
		footerText_yInc = ALL_FONTS[INFO_FOOTER_FONT_INDEX].getHeight();
	}

	//-----------------------------------------------------------------------------------------------------------------------------

	private void initialiseLevelResultsScreen(int scoreScreenState){

		// Each results sub-screen fills the title, four content lines and a footer heading with a
		// second footer line.
		String footerTitle = "";

		titleText_startx = FORMAT_CENTERED;
		titleText_starty = 4;
		titleText_yInc = ALL_FONTS[SCORE_HEADER_FONT_INDEX].getHeight() + 2;

		//create a string array
		titleText_stringArray = new String[1];

		//intialise array with corresponding fonts and colours
		titleText_styleMatrix = new int[2][1];

		contentText_startx = FORMAT_CENTERED;
		contentText_yInc = ALL_FONTS[SCORE_CONTENT_FONT_INDEX].getHeight() + 2;

		// Four content lines, green by default; sub-screens may restyle single lines.
		contentText_stringArray = new String[4];

		//intialise the matrix
		contentText_styleMatrix = new int[2][contentText_stringArray.length];

		int length = contentText_stringArray.length;

		for (int i = 0; i < length; i++){

			contentText_styleMatrix[FONT_INDEX][i] = SCORE_CONTENT_FONT_INDEX;
			contentText_styleMatrix[COLOR_INDEX][i] = GREEN;
		}

		footerText_startx = FORMAT_CENTERED;
		footerText_yInc = ALL_FONTS[4].getHeight() + 4;

		footerText_stringArray = new String[2];
		footerText_styleMatrix = new int[2][2];

		// The second footer line starts empty; the completed screen puts the final rank there.
		footerText_stringArray[1] = "";
		footerText_styleMatrix[FONT_INDEX][1] = 2;
		footerText_styleMatrix[COLOR_INDEX][1] = GOLD;

		String titleString;
		if (scoreScreenState == GAME_COMPLETED_SCREEN) {

			titleString = "GAME COMPLETED";
			contentText_stringArray[0] = "Right on brother!";
			contentText_stringArray[1] = "You have completed";
			contentText_stringArray[2] = "your training.";
			contentText_stringArray[3] = "";
			footerTitle = "Final Rank:";
			footerText_stringArray[1] = "DETECTIVE";

		} else if (scoreScreenState == NEW_RANK_SCREEN) {

			titleString = "RANK COMPLETED";

			//second title line used for the extra life notice
			titleText_stringArray = new String[2];
			titleText_styleMatrix = new int[2][2];
			titleText_stringArray[1] = "";
			titleText_styleMatrix[FONT_INDEX][1] = 4;
			titleText_styleMatrix[COLOR_INDEX][1] = GREEN;

			contentText_stringArray[0] = "You have been";
			contentText_stringArray[1] = "promoted!";
			contentText_stringArray[2] = "New Rank:";
			contentText_stringArray[3] = rankString;
			// The new rank name is drawn in gold with its own font.
			contentText_styleMatrix[FONT_INDEX][3] = 8;
			contentText_styleMatrix[COLOR_INDEX][3] = GOLD;

			footerTitle = ("Total Score: " + currentGameScore);

		} else if (scoreScreenState == EXIT_GAME_SCREEN) {

			titleString = "GAME OVER";
			// The recorded message shows when the score reaches the parent's lowest stored high
			// score.
			if (currentGameScore >= parent.highScores[Shaft.LOW_SCORE_INDEX]){

				contentText_stringArray[0] = "Your score has been";
				contentText_stringArray[1] = "recorded in the";
				contentText_stringArray[2] = "high score table";
				contentText_stringArray[3] = "";
			}else {

				contentText_stringArray[0] = "";
				contentText_stringArray[1] = "";
				contentText_stringArray[2] = "";
				contentText_stringArray[3] = "";
			}

			footerTitle = ("Final Score: " + currentGameScore);

		} else {
			//SCORE_SCREEN

			titleText_stringArray = new String[2];
			// The score screen title is the level name with a "Game Results" subtitle.
			titleText_styleMatrix = new int[2][2];

			titleString = levelTitle;
			titleText_stringArray[1] = "Game Results";
			titleText_styleMatrix[FONT_INDEX][1] = SCORE_SUBHEADER_FONT_INDEX;
			titleText_styleMatrix[COLOR_INDEX][1] = WHITE;

			String resultString = "";

			// The first content line is the hostage warning or the quota heading, which paint
			// completes.
			if (currentGenLevel.innocentHit){resultString = "Hostage Hit!";} else {resultString = "Quota: ";}

			if (levelPassed){

				if (currentLevel == LEVEL_BONUS) {

					contentText_stringArray[0] = resultString;
					contentText_stringArray[1] = "Your current high";
					contentText_stringArray[2] = "score has been";
					contentText_stringArray[3] = "doubled!";
				}else {

					contentText_stringArray[0] = resultString;
					contentText_stringArray[1] = ("Score: " + currentGenLevel.gameScore);
					contentText_stringArray[2] = ("Bonus: " + (timeBonusAdded ? ("+"+(lastRecordedTimeLeft * 1000)) : ""));
					contentText_stringArray[3] = ("Total: " + previousGameScore);
				}

			} else {

				if (currentLevel == LEVEL_BONUS) {

					if (currentGenLevel.innocentHit){

						contentText_stringArray[0] = resultString;
						contentText_stringArray[1] = "";
						contentText_stringArray[2] = "You lose 50,000";
						contentText_stringArray[3] = "Points!";
					} else {

						contentText_stringArray[0] = resultString;
						contentText_stringArray[1] = "No Bonus Points";
						contentText_stringArray[2] = "have been awarded.";
						contentText_stringArray[3] = "";
					}

				} else {

					contentText_stringArray[0] = resultString;
					contentText_stringArray[1] = "";
					contentText_stringArray[2] = "Score: ----- ";
					contentText_stringArray[3] = "";
				}
			}
		}

		titleText_stringArray[0] = titleString;
		titleText_styleMatrix[FONT_INDEX][0] = SCORE_HEADER_FONT_INDEX;
		titleText_styleMatrix[COLOR_INDEX][0] = GOLD;

		footerText_stringArray[0] = footerTitle;
		footerText_styleMatrix[FONT_INDEX][0] = SCORE_FOOTER_FONT_INDEX;
		// The footer heading is green after a pass and red after a fail.
		footerText_styleMatrix[COLOR_INDEX][0] = levelPassed ? GREEN : RED;
	}

	//-----------------------------------------------------------------------------------------------------------------------------

	public void paintShadowString(Graphics g,Font font,String str,boolean centre, int color, int x, int y, int textAlignment) {

		g.setFont(font);
		int textX = x;

		//centre the text
		if (centre){textX = (176 - font.stringWidth(str))/2;}

		// Draws the text in black 1 pixel left and 1 pixel down as a shadow, then in colour on
		// top; when centring, x is ignored and the text is centred on the 176-pixel width.
		g.setColor(0);
		g.drawString(str,textX-1,y+1,textAlignment);
		g.setColor(color);
		g.drawString(str,textX,y,textAlignment);
	}

	//-----------------------------------------------------------------------------------------------------------------------------

	//saves the current state of the game, or the final score if the game is completed
	private void saveGameSettings(int nextLevel){

		//only register and update settings if not called before
		if (!gameSaved){

			// A finished game clears the continue flag and submits the score to the high score
			// table; otherwise the position to resume from is stored.
			if (completedGame){

				parent.continueGame = false;

				parent.insertHighScore(currentGameScore);

				//reset the stored score so a future game starts from zero
				parent.currentGameScore = 0;

			} else {

				//still building up the game
				parent.continueGame = true;
				parent.currentRank = currentRank;
				// Stores the level passed in, which the callers give as nextLevel or currentLevel.
				parent.currentLevel = nextLevel;
				parent.currentLevelIndex = currentLevelIndex;
				parent.currentGameScore = currentGameScore;
				parent.currentGameLivesLeft = livesCount;
			}

			// The random order is stored in both cases, then the parent persists everything.
			parent.storedRandomGameLevels = randomGameLevels;
			parent.storeGameSettings();

			// Later calls in the same level do nothing until loadLevel clears the flag.
			gameSaved = true;
		}
	}

	//---------------------------------------------------------------------------------------------------------------------------------------------------------

}
