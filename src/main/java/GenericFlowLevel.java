/*
 * Runs the shooting levels on a MIDP canvas; the constructor reads per-level settings from
 * ShaftConstants and then calls initialiseSprites, which builds the background, the fixed sprites
 * and, where targets appear at random, a sorted timing array and a casting matrix.
 * animateBackgroundLayer is called every frame: it moves the game from GAME_OVER to DISPLAY_SCORE,
 * pans or moves sprites for the current level, and spawns gunmen once the elapsed second reaches
 * the next timing entry. firePressed tests the crosshair against gameScreen's layer list from the
 * front back and updates hitCount, innocentHit and gameState. Together the three share
 * sittingIndex, the timing and casting arrays, and the layer list.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One level object per level run; the switch on currentLevel in the constructor,
 * initialiseSprites, animateBackgroundLayer and firePressed picks the behaviour, so adding a level
 * means adding a case to each.
 */
public class GenericFlowLevel extends GenericLevel{


	//Level specific variables begin
	private Sprite[] targetSprites;
	/**
	 * Image pool for spawned gunmen and snipe frames; spawning reads it by column, gunman type and
	 * frame, and firePressed compares frames against fixed entries to spot innocents.
	 */
	private Image[] targetImages;
	/**
	 * Spawn seconds sorted ascending and read at sittingIndex on random-timing levels; on
	 * marksmanship it holds one hit-frame counter per ring instead.
	 */
	private int [] timing_Array;
	/**
	 * Flat source that is copied into casting_Matrix.
	 */
	private int [] casting_Array; 
	private int [] targeting_Array;
	/**
	 * Position, life, z, facing and velocity tables are parallel rows, all read at index column *
	 * positionsPerZone + range when a gunman is spawned.
	 */
	private int [] target_Positions_X; 
	private int [] target_Positions_Y; 
	private int [] target_LifeCounts; 
	private int [] target_Zs; 
	private int [] target_Facings;
	private int [] target_Velocities;
	/**
	 * One row per spawn event; each entry is a cast value that spawning decodes into a zone, a
	 * column and a gunman type.
	 */
	private int [][] casting_Matrix;
	/**
	 * Ten rows of window states for the snipe level, copied one at a time into casting_Matrix[0]
	 * as the scrolling wraps.
	 */
	private int [][] snipeCastingMatrix;
	/**
	 * Next snipeCastingMatrix row to install; wraps from 9 back to 0.
	 */
	private int snipeCastingIndex = 0;
	private int current_Sitting;
	/**
	 * Next row of timing_Array and casting_Matrix; reset to 0 when a new patrol sitting starts.
	 */
	private int sittingIndex;
	/**
	 * Pixels panned so far; patrol moves it toward a pan limit, snipe counts it down from 0 to -40
	 * and wraps.
	 */
	private int panning_Modifier_X;
	private int panning_Modifier_Y;
	/**
	 * Time kept free at the end of the level so the last gunman has time to act, used when sizing
	 * the timing array.
	 */
	private int gunmanDurationMillis;
	/**
	 * Pixels moved since the last direction change of the moving targets.
	 */
	private int targetMoveCount;

	//Level specific variables end
	//Appropriate timing/random number generation control variables begin;
	private int target2MoveCount;
	/**
	 * Last elapsed second seen; starting at -1 lets second 0 pass the strict greater-than test.
	 */
	private long previousTime;
	/**
	 * Time of the last pan step, also used as the frame-advance clock on the civil protection
	 * level.
	 */
	private long lastRecordedPanningTime;
	/**
	 * Time of the last target movement step; each level moves at most once per 40 to 100 ms from
	 * it.
	 */
	private long lastRecordedMovementTime;
	/**
	 * True while the patrol screen scrolls between sittings; it also blocks a second pan from
	 * starting.
	 */
	protected boolean screen_Panning = false;
	private boolean panning_Right = true; //Checking panning direction- panning Left = false.
	private boolean final_Pan = false; //Second check necessary for final pan after both sittings.

	//Boolean indicators for random number generation and the like.
	private boolean generateRandomTargets;
	/**
	 * When set, spawns wait for the seconds in timing_Array and sittingIndex advances after each
	 * one.
	 */
	private boolean random_Timing;
	/**
	 * When set, each spawned sprite gets a different z so gunmen created together do not share a
	 * depth.
	 */
	private boolean multipleTargetsPerGeneration;
	/**
	 * Only the marksmanship level sets this, turning on the shared left-right motion of its rings.
	 */
	private boolean targetSpriteMoving;
	/**
	 * Current direction of the marksmanship targets: true moves them left.
	 */
	private boolean toggleMovement;
	//Appropriate timing/random control variables end.
	
	//Level specific variables begin
	int numberOfZones;
	int numberOfGunmenTypes;
	int positionsPerZone;
	int totalTargetPositions;
	/**
	 * Frames per gunman; also the stride between gunman types in targetImages.
	 */
	int targetAnimationLength;
	/**
	 * Marksmanship board body and bar, created beside the rings.
	 */
	Sprite targetBodySprite;
	Sprite targetBarSprite;
	//Level specific variables end
	
	public GenericFlowLevel(GameScreen parent, int rank, int currentLevel){
		super(parent);
		/*Level creation, initialisation tasks*/
		this.rank = rank;
		this.currentLevel = currentLevel;
		this.rankLevel = currentLevel;
		sittingIndex = 0;
		//Construct the background tiled layer.
		bgTiledLayer_Rows = 8;
		bgTiledLayer_Columns = 10;

		// Both values come from the same config row, chosen by level, then kind of value, then
		// rank.
		gameQuota = ShaftConstants.LEVEL_BASED_CONFIG_MATRIX[currentLevel][POINTS_INDEX][rank];
		levelTime = ShaftConstants.LEVEL_BASED_CONFIG_MATRIX[currentLevel][TIMELIMIT_INDEX][rank];
		switch (this.currentLevel) {
		case LEVEL_MARKSMANSHIP:
			bulletLimited = true;
			generateRandomTargets = false;
			targetSpriteMoving = true;
			target_z1_hitCount = 0; target_z2_hitCount = 0;
			target_z3_hitCount = 0; target_head_hitCount = 0;
			toggleMovement = false;
			break;
		case LEVEL_HOSTAGE:
			// Only HARD limits bullets here; hostage spawns exactly one gunman per event because
			// max and min are both 1.
			bulletLimited = (rank == HARD);
			generateRandomTargets = true;
			random_Timing = true;
			multipleTargetsPerGeneration = true;
			numberOfZones = HOSTAGE_TOTAL_ZONES;
			numberOfGunmenTypes = HOSTAGE_TYPES_OF_GUNMEN;
			positionsPerZone = HOSTAGE_POSITIONS_PER_ZONE;
			totalTargetPositions = numberOfZones * numberOfGunmenTypes * positionsPerZone;
			gunmanDurationMillis = GUNMAN_DURATION_MS;
			// One spawn slot per whole second of play, minus one second and one gunman duration;
			// for example levelTime 60000 and a duration of 3000 give (60000 - 1000 - 3000) / 1000
			// = 56 slots.
			timing_Array = new int[(levelTime - 1000 - (1 * gunmanDurationMillis))/1000];
			// Each row holds every position so a spawn can read as many entries as it needs.
			casting_Matrix = new int[timing_Array.length][totalTargetPositions];
			target_Positions_X = ShaftConstants.HOSTAGE_GUNMEN_CONFIG_MATRIX[GUNMEN_X_POSITIONS];
			target_Positions_Y = ShaftConstants.HOSTAGE_GUNMEN_CONFIG_MATRIX[GUNMEN_Y_POSITIONS];
			target_LifeCounts = ShaftConstants.HOSTAGE_GUNMEN_CONFIG_MATRIX[GUNMEN_LIFE_COUNTS];
			target_Zs = ShaftConstants.HOSTAGE_GUNMEN_CONFIG_MATRIX[GUNMEN_ZS];
			target_Facings = ShaftConstants.HOSTAGE_GUNMEN_CONFIG_MATRIX[GUNMEN_FACINGS];
			target_Velocities = ShaftConstants.HOSTAGE_GUNMEN_CONFIG_MATRIX[GUNMEN_VELOCITIES];
			targetAnimationLength = HOSTAGE_GUNMEN_ANIMATION_LENGTH;
			maxTargetGeneration = 1;
			minTargetGeneration = 1;
			break;
		case LEVEL_SNIPE:
			bulletLimited = (rank == HARD);
			// The taller background gives the snipe level room to scroll vertically.
			bgTiledLayer_Rows = 12;
			gunmanDurationMillis = GUNMAN_DURATION_MS;
			generateRandomTargets = false;
			random_Timing = false;
			multipleTargetsPerGeneration = true;
			numberOfZones = SNIPE_TOTAL_ZONES;
			numberOfGunmenTypes = SNIPE_TYPES_OF_GUNMEN;
			positionsPerZone = SNIPE_POSITIONS_PER_ZONE;
			totalTargetPositions = numberOfZones * numberOfGunmenTypes * positionsPerZone;
			// A single casting row; animateBackgroundLayer swaps it for a snipeCastingMatrix row
			// on each scroll wrap.
			casting_Matrix = new int[1][totalTargetPositions];
			timing_Array = new int[casting_Matrix.length];
			timing_Array[0] = 4;
			targetAnimationLength = SNIPE_GUNMEN_ANIMATION_LENGTH;
			maxTargetGeneration = 4;
			// Up to four windows per row, and at least two above EASY or three on EASY.
			minTargetGeneration = rank > EASY ? 2 : 3;
			break;
		case LEVEL_CIVIL_PROTECTION:
			generateRandomTargets = true;
			random_Timing = true;
			multipleTargetsPerGeneration = false;
			numberOfZones = CIVIL_TOTAL_ZONES;
			numberOfGunmenTypes = CIVIL_TYPES_OF_GUNMEN;
			positionsPerZone = CIVIL_POSITIONS_PER_ZONE;
			totalTargetPositions = numberOfZones * numberOfGunmenTypes * positionsPerZone;
			gunmanDurationMillis = GUNMAN_DURATION_MS;
			timing_Array = new int[(levelTime - 1000 - (1 * gunmanDurationMillis))/1000];
			// Civil protection casts one position per event, so each row has one column.
			casting_Matrix = new int[timing_Array.length][1];
			target_Positions_X = ShaftConstants.CIVIL_PROTECTION_CONFIG_MATRIX[CIVIL_TARGET_XPOS];
			target_Positions_Y = ShaftConstants.CIVIL_PROTECTION_CONFIG_MATRIX[CIVIL_TARGET_YPOS];
			target_LifeCounts = ShaftConstants.CIVIL_PROTECTION_CONFIG_MATRIX[CIVIL_TARGET_LIFE];
			target_Zs = ShaftConstants.CIVIL_PROTECTION_CONFIG_MATRIX[CIVIL_TARGET_ZPOS];
			target_Facings = ShaftConstants.CIVIL_PROTECTION_CONFIG_MATRIX[CIVIL_TARGET_FACING];
			target_Velocities = ShaftConstants.CIVIL_PROTECTION_CONFIG_MATRIX[CIVIL_TARGET_VELOCITY];
			targetAnimationLength = CIVIL_GUNMEN_ANIMATION_LENGTH;
			maxTargetGeneration = 1;
			minTargetGeneration = 0;
			break;
		case LEVEL_STREET_PATROL:
			generateRandomTargets = true;
			random_Timing = true;
			multipleTargetsPerGeneration = false;
			current_Sitting = PATROL_SITTING_1;
			numberOfZones = PATROL_TOTAL_ZONES;
			numberOfGunmenTypes = PATROL_TYPES_OF_GUNMEN;
			positionsPerZone = PATROL_POSITIONS_PER_ZONE;
			totalTargetPositions = numberOfZones * numberOfGunmenTypes * positionsPerZone;
			gunmanDurationMillis = GUNMAN_DURATION_MS;
			// Patrol keeps a fixed number of spawns per sitting; initialiseRandomArrays fills it
			// again for each sitting.
			casting_Matrix = new int[PATROL_TARGET_GENERATIONS_PER_SIT][1];
			target_Positions_X = ShaftConstants.PATROL_GUNMEN_CONFIG_MATRIX[GUNMEN_X_POSITIONS];
			target_Positions_Y = ShaftConstants.PATROL_GUNMEN_CONFIG_MATRIX[GUNMEN_Y_POSITIONS];
			target_LifeCounts = ShaftConstants.PATROL_GUNMEN_CONFIG_MATRIX[GUNMEN_LIFE_COUNTS];
			target_Zs = ShaftConstants.PATROL_GUNMEN_CONFIG_MATRIX[GUNMEN_ZS];
			target_Facings = ShaftConstants.PATROL_GUNMEN_CONFIG_MATRIX[GUNMEN_FACINGS];
			target_Velocities = ShaftConstants.PATROL_GUNMEN_CONFIG_MATRIX[GUNMEN_VELOCITIES];
			targetAnimationLength = PATROL_GUNMEN_ANIMATION_LENGTH;
			maxTargetGeneration = 1;
			minTargetGeneration = 0;
			break;
		case LEVEL_BONUS:
			generateRandomTargets = false;
			toggleMovement = false;
			break;
		default:
			break;
		}

		// Needs the sizes, flags and config tables set above.
		initialiseSprites();
		//Level initialised, set gameState accordingly.

		gameState = INSTRUCTIONS;
		prevGameState = gameState;
		stateCounter = 0;
		previousTime = -1;

	}

	@Override
	public void initialiseTiledLayer() {
		//Overriding method.
	}
	
	/**
	 * Loads images and creates the fixed sprites of the current level, then fills the random
	 * timing and casting arrays; any exception while loading is caught and ends setup at that
	 * point.
	 */
	public void initialiseSprites()
	{		
		try{
			// Every level uses a tiled background built from its tile config row.
			bgTiledLayer = generateBackgroundTiledLayer(ShaftConstants.LEVEL_TILE_CONFIG_MATRIX[currentLevel][LEVEL_BACKGROUND_TILES]);
			Image[] animationImages = null;	
			switch (currentLevel) {			
			case LEVEL_MARKSMANSHIP:
				// Each ring gets a normal image and a hit image; firePressed moves a ring to its
				// hit frame when shot, and animateBackgroundLayer moves it on.
				Image[][] appearAndVanish = new Image[MARKS_TOTAL_TARGET_LAYERS][MARKS_TARGET_SPRITE_IMAGES];
				targetSprites = new Sprite[MARKS_TOTAL_TARGET_LAYERS];
				timing_Array = new int[MARKS_TOTAL_TARGET_LAYERS];
				for (int i = 0; i < MARKS_TOTAL_TARGET_LAYERS; i++) {
					appearAndVanish[i][MARKS_TARGET_SPRITE_IMAGE_INDEX] = Image.createImage(ShaftConstants.LEVEL_IMAGES[currentLevel][i + MARKS_TARGET_IMAGE_REF]);
					// The hit image sits a fixed offset after the normal image in the level's
					// image list.
					appearAndVanish[i][MARKS_TARGET_SPRITE_HIT_IMAGE_INDEX] = Image.createImage(ShaftConstants.LEVEL_IMAGES[currentLevel][(i + MARKS_TARGET_IMAGE_REF)+ MARKS_TARGET_HIT_IMAGE_OFFSET]);
					targetSprites[i] = gameScreen.createSprite(appearAndVanish[i]);
					targetSprites[i].setPosition(MARKS_TARGET_X_REF_PIXEL + ShaftConstants.MARKS_TARGET_SPRITE_CONFIG_MATRIX[MARKS_CONFIG_X_OFFSETS][i], MARKS_TARGET_Y_REF_PIXEL + ShaftConstants.MARKS_TARGET_SPRITE_CONFIG_MATRIX[MARKS_CONFIG_Y_OFFSETS][i]);
					// The collision rect starts at the sprite's current position, so setPosition
					// must come first.
					targetSprites[i].defineCollisionRect(targetSprites[i].x, targetSprites[i].y, ShaftConstants.MARKS_TARGET_SPRITE_CONFIG_MATRIX[MARKS_CONFIG_COLLISION_WS][i], ShaftConstants.MARKS_TARGET_SPRITE_CONFIG_MATRIX[MARKS_CONFIG_COLLISION_HS][i]);
					targetSprites[i].visible = true;
					targetSprites[i].velocity = 1;
					targetSprites[i].z = ShaftConstants.MARKS_TARGET_SPRITE_CONFIG_MATRIX[MARKS_CONFIG_Z_VALUES][i];
					if(targetSpriteMoving)
						targetSprites[i].facing = Sprite.RIGHT;
					// Clears the ring's hit-frame counter.
					timing_Array[i] = 0;
				}
				// Body and bar are single-image sprites that move with the rings, because the move
				// loop picks sprites by z and height, not by array.
				animationImages = new Image[1];
				animationImages[0] = Image.createImage(ShaftConstants.LEVEL_IMAGES[currentLevel][MARKS_TARGET_BODY_REF]);
				targetBodySprite = gameScreen.createSprite(animationImages);
				targetBodySprite.setPosition(MARKS_TARGET_X_REF_PIXEL, MARKS_TARGET_Y_REF_PIXEL);
				targetBodySprite.z = 12;
				targetBodySprite.velocity = 1;
				targetBodySprite.facing = Sprite.RIGHT;
				targetBodySprite.visible = true;
				
				animationImages = new Image[1];
				animationImages[0] = Image.createImage(ShaftConstants.LEVEL_IMAGES[currentLevel][MARKS_TARGET_BAR_REF]);
				targetBarSprite = gameScreen.createSprite(animationImages);
				targetBarSprite.setPosition(MARKS_TARGET_X_REF_PIXEL + MARKS_TARGET_BAR_X_OFFSET, MARKS_TARGET_Y_REF_PIXEL + MARKS_TARGET_BAR_Y_OFFSET);
				targetBarSprite.z = 12;
				targetBarSprite.velocity = 1;
				targetBarSprite.facing = Sprite.RIGHT;
				targetBarSprite.visible = true;
				
				if(targetSpriteMoving){
					targetBodySprite.facing = Sprite.RIGHT;
					targetBarSprite.facing = Sprite.RIGHT;
				}
				
				break;
				
			case LEVEL_HOSTAGE:
				// One image per zone and position; spawning indexes it by column and type.
				targetImages = new Image[numberOfZones * positionsPerZone];
				for (int i = 0; i < targetImages.length; i++)
						targetImages[i] = Image.createImage(ShaftConstants.LEVEL_IMAGES[currentLevel][i]);
				// Random spawn seconds within the playable span, sorted so sittingIndex walks
				// forward in time.
				timing_Array = generateRandomArray(timing_Array.length, (levelTime - 1000 - (gunmanDurationMillis))/1000, false);
				timing_Array = GameManager.sortArray(timing_Array, true);
				// Draws a value for every slot of every row, then copies each row's slice and
				// reduces it modulo totalTargetPositions so each entry is a valid position; with
				// 12 positions a drawn 29 becomes 5.
				casting_Array = generateRandomArray(totalTargetPositions * timing_Array.length,
						totalTargetPositions * timing_Array.length, false);
				for(int i=0; i<timing_Array.length; i++){
			         System.arraycopy(casting_Array, (i*totalTargetPositions), casting_Matrix[i], 0, totalTargetPositions);
			         for (int j = 0; j < totalTargetPositions; j++) 
			        	 casting_Matrix[i][j] = casting_Matrix[i][j] % totalTargetPositions;
				}

				try {
					Image[] hostageDoorsImages = new Image[ShaftConstants.HOSTAGE_DOORWAY_IMAGES.length];
					for (int i = 0; i < hostageDoorsImages.length; i++)
						hostageDoorsImages[i] = Image.createImage(ShaftConstants.HOSTAGE_DOORWAY_IMAGES[i]);
					// Doorway sprites have velocity 0, which keeps them out of the hostage mover,
					// and lifeCount -1, which makes firePressed treat them as cover that stops the
					// shot.
					targetSprites = new Sprite[hostageDoorsImages.length];
					for (int i = 0; i < hostageDoorsImages.length; i++) {
						Image[] doorImages = new Image[]{hostageDoorsImages[i]};
						targetSprites[i] = gameScreen.createSprite(doorImages);
						targetSprites[i].visible = true;
						targetSprites[i].z = 2;
						targetSprites[i].lifeCount = -1;
						targetSprites[i].velocity = 0;
						targetSprites[i].setPosition(ShaftConstants.ALLEY_DOOR_MATRIX[i][ALLEY_DOOR_XPOS],
										ShaftConstants.ALLEY_DOOR_MATRIX[i][ALLEY_DOOR_YPOS]);
					}
				} catch(Exception e) {}
				break;
				
			case LEVEL_SNIPE:
				// z -1 draws the building behind the window sprites.
				bgTiledLayer.z = -1;
				panning_Modifier_Y = 0;
				// Frame 0 is a plain black 35×35 square, a closed window; frames 1 to 4 are the
				// same square with a level image drawn on top.
				Image[] snipeAnimation = new Image[8];
				targetImages = new Image[5];
				for (int i = 0, length2 = targetImages.length; i < length2; i++) {
					targetImages[i] = Image.createImage(35, 35);
					Graphics tempImageGraphics = targetImages[i].getGraphics();
					tempImageGraphics.setColor(0);
					tempImageGraphics.fillRect(0, 0, 35, 35);
					if (i > 0)
						tempImageGraphics.drawImage(Image
								.createImage(ShaftConstants.LEVEL_IMAGES[currentLevel][i - 1]), 0, 0, Graphics.TOP
								| Graphics.LEFT);
				}
				// The eight animation frames repeat those five images in the order given by
				// SNIPE_SPRITE_ANIMATION_SEQ, so frames 1 and 5 start two opening sequences.
				for (int i = 0, len = snipeAnimation.length; i < len; i++) 
					snipeAnimation[i] = targetImages[ShaftConstants.SNIPE_SPRITE_ANIMATION_SEQ[i]];
				targetSprites = new Sprite[SNIPE_WINDOW_ROWS * SNIPE_WINDOWS_PER_ROW];
				for (int i = 0; i < SNIPE_WINDOW_ROWS; i++){ 
					for(int l=0; l<SNIPE_WINDOWS_PER_ROW; l++){
						targetSprites[i * SNIPE_WINDOWS_PER_ROW + l] = gameScreen.createSprite(snipeAnimation);
						// Window l in a row sits at x = (l + 1)(width + gap) - width, so column 0
						// starts one gap in and each next one is width + gap further; y follows
						// the same rule by row.
						targetSprites[(i * SNIPE_WINDOWS_PER_ROW) + l].setPosition((l + 1) * (SNIPE_IMAGE_WIDTH + SNIPE_WINDOW_GAP_WIDTH) - SNIPE_IMAGE_WIDTH, (i + 1) * (SNIPE_IMAGE_HEIGHT + SNIPE_WINDOW_GAP_HEIGHT) - SNIPE_IMAGE_HEIGHT);
						targetSprites[(i * SNIPE_WINDOWS_PER_ROW) + l].visible = true;
						// lifeCount -1 keeps windows on screen; shooting only resets their frame.
						targetSprites[(i * SNIPE_WINDOWS_PER_ROW) + l].lifeCount = -1;
						targetSprites[(i * SNIPE_WINDOWS_PER_ROW) + l].velocity = 1;
						targetSprites[(i * SNIPE_WINDOWS_PER_ROW) + l].z = Z_ORDER_GAME_COMPONENT;
					}
				}
				// Fills snipeCastingMatrix before the first scroll wrap reads it.
				initialiseRandomArrays();
				break;

			case LEVEL_CIVIL_PROTECTION:
				bulletLimited = false;
				targetImages = new Image[CIVIL_TOTAL_TARGET_IMAGES];
				// The knife images come first in the list; the hostage image has its own index.
				for(int i=0; i< CIVIL_TOTAL_KNIFE_IMAGES; i++)
					targetImages[i] = Image.createImage(ShaftConstants.LEVEL_IMAGES[currentLevel][i]);
				targetImages[CIVIL_HOSTAGE_IMAGE_REF] = Image.createImage(ShaftConstants.LEVEL_IMAGES[currentLevel][CIVIL_HOSTAGE_IMAGE_REF]);
				targetSprites = new Sprite[1];
				targetSprites[0] = gameScreen.createSprite(targetImages[CIVIL_HOSTAGE_IMAGE_REF]);
				targetSprites[0].setPosition(CIVIL_HOSTAGE_X, CIVIL_HOSTAGE_Y);
				targetSprites[0].z = CIVIL_HOSTAGE_Z;
				targetSprites[0].visible = true;
				targetSprites[0].lifeCount = -1;
				targetSprites[0].velocity = 1;
				targetSprites[0].facing = Sprite.UP;
				// Collision covers the whole hostage image; the civil mover ends the game if any
				// moving sprite touches it.
				targetSprites[0].defineCollisionRect(targetSprites[0].x, targetSprites[0].y, targetSprites[0].width, targetSprites[0].height);
				// Same sorted random timing as hostage, but only one drawn position per spawn.
				timing_Array = generateRandomArray(timing_Array.length, (levelTime - 1000 - (gunmanDurationMillis))/1000, false);
				timing_Array = GameManager.sortArray(timing_Array, true);
				casting_Array = generateRandomArray(timing_Array.length,
						totalTargetPositions, true);
				for(int i=0; i<casting_Array.length; i++){
			         casting_Matrix[i][0] = casting_Array[i];
				}
				break;
			case LEVEL_STREET_PATROL:
				targetImages = new Image[PATROL_TOTAL_GUNMEN_IMAGES];
				for(int i=0; i< targetImages.length; i++)
					targetImages[i] = Image.createImage(ShaftConstants.LEVEL_IMAGES[currentLevel][i]);
				targetSprites = new Sprite[PATROL_TOTAL_PROPS];
				for(int i=0; i< targetSprites.length; i++) {
					// From PATROL_COVER_PROP_1 on, the props are blank mutable images of
					// configured size, placed only for their collision rects; earlier props use
					// level images.
					if(i >= PATROL_COVER_PROP_1)
						targetSprites[i] = gameScreen.createSprite(Image.createImage(ShaftConstants.PATROL_PROP_SIZES[i][PATROL_PROP_WS],
								ShaftConstants.PATROL_PROP_SIZES[i][PATROL_PROP_HS]));
					else
						targetSprites[i] = gameScreen.createSprite(Image.createImage(ShaftConstants.LEVEL_IMAGES[currentLevel][i+PATROL_PROP_OFFSET]));

					targetSprites[i].setPosition(ShaftConstants.PATROL_PROP_CONFIG_MATRIX[i][PATROL_PROP_XS],
							ShaftConstants.PATROL_PROP_CONFIG_MATRIX[i][PATROL_PROP_YS]);
					targetSprites[i].lifeCount = -1;
					targetSprites[i].z = ShaftConstants.PATROL_PROP_CONFIG_MATRIX[i][PATROL_PROP_ZS];
					targetSprites[i].visible = true;
					// Collision rects come from the config, not from the sprite position; panning
					// keeps y, width and height from the config and moves only x.
					targetSprites[i].defineCollisionRect(ShaftConstants.PATROL_PROP_CONFIG_MATRIX[i][PATROL_PROP_COLLISION_XS],
							ShaftConstants.PATROL_PROP_CONFIG_MATRIX[i][PATROL_PROP_COLLISION_YS],
							ShaftConstants.PATROL_PROP_CONFIG_MATRIX[i][PATROL_PROP_COLLISION_WS],
							ShaftConstants.PATROL_PROP_CONFIG_MATRIX[i][PATROL_PROP_COLLISION_HS]);
				}
				bulletLimited = false;
				sittingIndex = 0;
				panning_Modifier_X = 0;
				// Uses the sitting set in the constructor to offset the spawn times.
				initialiseRandomArrays();
				animationImages = null;
				break;
				
			case LEVEL_BONUS:
				bulletLimited = true;
				targetSprites = new Sprite[BONUS_TOTAL_IMAGES];
				for(int i=0; i<BONUS_TOTAL_IMAGES; i++){
					targetSprites[i] = gameScreen.createSprite(Image.createImage(
							ShaftConstants.LEVEL_IMAGES[currentLevel][i]));
					targetSprites[i].visible = true;
					// Hostage and target get their own z values and speeds; the target moves twice
					// as fast.
					targetSprites[i].z = i==BONUS_HOSTAGE_SPRITE_IMAGE_REF ? BONUS_HOSTAGE_SPRITE_Z : BONUS_TARGET_SPRITE_Z;
					// Centres the image on the reference x using an even width, so a 31 px image
					// gets x = ref - 15, and rests its bottom edge on the reference y.
					targetSprites[i].setPosition(BONUS_HOSTAGE_SPRITE_X_REF -
							(targetSprites[i].images[0].getWidth() - 
									(targetSprites[i].images[0].getWidth() % 2)) / 2,
									BONUS_HOSTAGE_SPRITE_Y_REF - targetSprites[i].images[0].getHeight());
					targetSprites[i].velocity = i==BONUS_HOSTAGE_SPRITE_IMAGE_REF ? 1 : 2;
					targetSprites[i].facing = Sprite.RIGHT;
				}
				target2MoveCount = 0;
				break;
			default:
				break;
			}
			
		} catch(Exception e) {
			
		}
	}
	
	protected void doGameStateInitialisation(int newState) {
		// Method to override.
	}

	/**
	 * Refills the random tables: patrol gets a new sitting's times and positions, snipe gets ten
	 * rows of window states; called at setup and after each patrol pan.
	 */
	private void initialiseRandomArrays() throws Exception {
		if (currentLevel == LEVEL_STREET_PATROL) {
			// Random seconds sorted ascending, offset further down by the sitting.
			timing_Array = generateRandomArray(PATROL_TARGET_GENERATIONS_PER_SIT, 25, false);
			timing_Array = GameManager.sortArray(timing_Array, true);
			int[] small_Array = generateRandomArray(totalTargetPositions,
					totalTargetPositions, false);
			// Generate casting matrix
			casting_Array = new int[casting_Matrix.length];
			// Repeats small_Array until casting_Array is full; with 10 slots and 4 positions the
			// copies are 4, 4 and the last 2.
			for (int i = 0, length = 0; i < casting_Array.length;) {
				length = totalTargetPositions > (casting_Array.length - i) ? (casting_Array.length - i)
						: totalTargetPositions;
						//Array.copy from small array to casting array.
				System.arraycopy(small_Array, 0, casting_Array, i, length);
				i += length;
			}
			for (int i = 0; i < casting_Array.length; i++)
				casting_Matrix[i][0] = casting_Array[i];
			// Add sitting index.
			for (int i = 0; i < timing_Array.length; i++)
				timing_Array[i] = timing_Array[i] + (current_Sitting * 30);
		} else if (currentLevel == LEVEL_SNIPE) {
			//Need to prevent opening pairs of doors.
			snipeCastingMatrix = new int[10][SNIPE_WINDOWS_PER_ROW];
			// Each row is redrawn until no two entries differ by exactly maxTargetGeneration,
			// since the step below adds that amount to one entry.
			for(int i=0; i<10; i++){
				boolean acceptable = false;
				while (!acceptable) {
					snipeCastingMatrix[i] = generateRandomArray(maxTargetGeneration, 
							totalTargetPositions/numberOfGunmenTypes, false);
					acceptable = true;
					for (int j = 0; j < maxTargetGeneration && acceptable; j++) {
						for (int k = 0; k < j + 1; k++) {
							if (j != k && ((snipeCastingMatrix[i][j] > maxTargetGeneration - 1
									&& snipeCastingMatrix[i][j] - snipeCastingMatrix[i][k] == maxTargetGeneration) 
									|| snipeCastingMatrix[i][k] - snipeCastingMatrix[i][j] == maxTargetGeneration)) {
								acceptable = false;
								break;
							}
						}
					}
				}
				//Offset one of the randomly generated door entries by maxTargetGeneration.
				int resolvedIndex = generateRandomArray(1, 50, false)[0] % SNIPE_WINDOWS_PER_ROW;
				snipeCastingMatrix[i][resolvedIndex] = snipeCastingMatrix[i][resolvedIndex] + 
						maxTargetGeneration; //Convert e.g. 2 to 6.
			}	
		}
		
	}

	/**
	 * Called after the instructions to begin play.
	 */
	public void startGame() {
		gameState = GAME_ON;
	}


	/**
	 * Per-frame driver: in GAME_OVER it waits half a second then shows scores; in GAME_ON it moves
	 * and animates sprites for the current level and spawns targets on schedule; sprite ageing
	 * runs on every call.
	 */
	public synchronized void animateBackgroundLayer() throws Exception {
		long currentTime = System.currentTimeMillis();
		/*Consider updating in order of frequency, so higher frequency placed in earlier 
		 *iterations of loop. */
		if (gameState != INTRO_SETUP) {
			if (gameState == GAME_OVER) {
				// lastRecorded_GAME_ON_Time stops updating once play ends, so the score screen
				// appears 500 ms after the last playing frame.
				if ((currentTime - lastRecorded_GAME_ON_Time) > 500) {
					if(gameScreen.instructionsLayer == null)
					gameScreen.initialiseUITiledBackground();
					gameScreen.resolveLevelResults();
					gameState = DISPLAY_SCORE;
					gameScreen.parent.initLevelSound(LEVEL_SCORE);
				}
				lastRecorded_GAME_OVER_Time = currentTime;
			} else if (gameState == DISPLAY_SCORE) {
				paintScore(currentTime);
				if (gameResult != null && (currentTime - timeOfGameResultDisplay) > 2500) {
					
				}
				lastRecorded_DISPLAY_SCORE_Time = currentTime;

			} else if (gameState == GAME_ON) {
				long elapsedTarget_Movement_Time = currentTime - lastRecordedMovementTime;
				long elapsedPanningTime = currentTime - lastRecordedPanningTime;
				long elapsedTime = currentTime - gameScreen.startTimeMillis;
				// Whole seconds only, so 12345 ms gives 12.
				long elapsedSeconds = (elapsedTime - (elapsedTime % 1000)) / 1000;
				if (currentLevel == LEVEL_STREET_PATROL) {
					if (!final_Pan) {
						// The pan starts once the running timer passes the end time of the current
						// sitting; the timer is paused while the screen moves.
						if (gameScreen.timerStarted && !screen_Panning && 
								((elapsedTime >= SIT1_TIMEOVER_MS && current_Sitting == PATROL_SITTING_1)
										|| (elapsedTime >= SIT2_TIMEOVER_MS && current_Sitting == PATROL_SITTING_2))) {
							screen_Panning = true; // Trigger panning.
							gameScreen.timerPaused = true; //Pause the timer.
							// Time still before SIT2_TIMEOVER_MS means the first sitting just
							// ended, so the screen pans right; after the second it pans left.
							panning_Right = elapsedTime < SIT2_TIMEOVER_MS;
							/*If on first/second sitting, pans right after the first sitting, left
							 * after the second sitting.
							 * */
						}
					}
					// A pan step runs every 40 ms or later.
					if ((screen_Panning) && (elapsedPanningTime >= 20 * 2)) {
						// Reaching either pan limit ends the pan: the next sitting starts with
						// fresh arrays, and a left pan sets final_Pan so no further pan starts.
						if(!(panning_Modifier_X < PATROL_RIGHT_PAN_LIMIT && panning_Modifier_X > PATROL_LEFT_PAN_LIMIT)){
							screen_Panning = false;
							panning_Modifier_X = 0;
							current_Sitting ++;
							sittingIndex = 0;
							initialiseRandomArrays();
							final_Pan = panning_Right ? false : true;
							gameScreen.timerPaused = false;
							
						} else {
							int panDelta = elapsedPanningTime > 100 ? 2 : 2;
							// Scenery moves against the pan direction; panning right shifts props
							// and background 2 px left per step.
							panning_Modifier_X += panning_Right ? -panDelta : panDelta;
							for (int i = 0, length = targetSprites.length; i < length; i++) {
								targetSprites[i].x += panning_Right ? -panDelta : panDelta;
								targetSprites[i].defineCollisionRect(targetSprites[i].x,
																	ShaftConstants.PATROL_PROP_CONFIG_MATRIX[i][PATROL_PROP_COLLISION_YS],
																	ShaftConstants.PATROL_PROP_CONFIG_MATRIX[i][PATROL_PROP_COLLISION_WS],
																	ShaftConstants.PATROL_PROP_CONFIG_MATRIX[i][PATROL_PROP_COLLISION_HS]);
							}
							bgTiledLayer.x += panning_Right ? -panDelta : panDelta;
						}
						lastRecordedPanningTime = currentTime;
					}

				} else if (currentLevel == LEVEL_SNIPE) {
					// Scrolls the window column up 2 px every 40 ms or later; 40 px at 2 px per
					// step is 20 steps.
					if(elapsedPanningTime >= 20 * 2){
						int panDelta = elapsedPanningTime > 100 ? 2 : 2;
						panning_Modifier_Y -= panDelta;
						// Each 40 px wrap installs the next of the ten window-state rows, cycling
						// 0 to 9.
						if(panning_Modifier_Y <= -40){
							panning_Modifier_Y = 0;
							//Use different matrix arrays
							casting_Matrix[0] = snipeCastingMatrix[snipeCastingIndex];
							snipeCastingIndex ++;
							if(snipeCastingIndex > 9)
								snipeCastingIndex = 0;
						}
						for (int i = 0, length = targetSprites.length; i < length; i++) {
							Sprite targetSprite = targetSprites[i];
							targetSprite.y -= panDelta;
							targetSprite.defineCollisionRect(targetSprite.x, targetSprite.y, 
									targetSprite.collisionWidth, targetSprite.collisionHeight);
							// Sprites leaving the top at -35 reappear at 217, one 42 px row below
							// the lowest of the six, so the same 24 sprites form an endless column.
							if(targetSprite.y <= -35){
								//reset position sprite, at casting point determine whether open or close.
								targetSprite.y = 217;
							}
							/*Trigger opening of door here if casting condition met.*/
							//Change frame here.
							if((targetSprite.y - 1 <= 168) && ((targetSprite.y + 1) >= 168)){
								int castingValue = casting_Matrix[0][i%4]; 
								if(castingValue > 0){
									//Means open and will trigger opening.
									targetSprite.currentFrameIndex = castingValue > (maxTargetGeneration - 1) ? 
											5 : 1;
									targetSprite.creationTime = System.currentTimeMillis();
								} else {
									targetSprite.currentFrameIndex = 0;
								}	
							}
							// Open windows advance once after SNIPE_ANIMATION_COUNT_1 from frame 1
							// or 5, again after COUNT_2 from frame 2 or 6, and close to frame 0
							// after COUNT_3.
							if(targetSprite.currentFrameIndex > 0) {
								if((currentTime - targetSprite.creationTime >= SNIPE_ANIMATION_COUNT_1 && 
										currentTime - targetSprite.creationTime< SNIPE_ANIMATION_COUNT_2) && 
										(targetSprite.currentFrameIndex == 1 || 
										targetSprite.currentFrameIndex == 5) ||
										(currentTime - targetSprite.creationTime >= SNIPE_ANIMATION_COUNT_2 && (targetSprite.currentFrameIndex == 2 ||
										targetSprite.currentFrameIndex == 6)) ||
										(currentTime - targetSprite.creationTime >= SNIPE_ANIMATION_COUNT_3)) {
									if (currentTime - targetSprite.creationTime >= SNIPE_ANIMATION_COUNT_3) {
										targetSprite.currentFrameIndex = 0;
									} else {
										targetSprite.nextFrame();
									}
								}
							}
						}
						// The background follows the same offset so it scrolls with the windows.
						bgTiledLayer.y = panning_Modifier_Y;
						lastRecordedPanningTime = currentTime;
					}
					
				} else if (currentLevel == LEVEL_HOSTAGE) {
					// Moves gunmen at most every 100 ms; doorways, the crosshair, the background
					// and HUD sprites below HEIGHT_BACKGROUND are skipped.
					if (elapsedTarget_Movement_Time > 100) {
						
						for (int i = 0; i < gameScreen.numberOfLayers; i++) {
							if (gameScreen.allLayers[i].getClass().isAssignableFrom(
									Class.forName("Sprite"))) {
								Sprite layerSprite = (Sprite) gameScreen.allLayers[i];
								
								if (layerSprite.y < HEIGHT_BACKGROUND
									                                      && layerSprite != gameScreen.crossHairSprite
									                                      && layerSprite != gameScreen.backgroundSprite
									                                      && layerSprite.velocity > 0) {
									// Front sprites with z over 7 move faster: for example at odd
									// i after a 160 ms gap the bonus is 1 + 2, a 4 px shift, while
									// rear sprites move 1 px.
									int velocityModifier = (layerSprite.z > 7 ? (i % 2)
											+ (elapsedTarget_Movement_Time > 150 ? 2 : 1) : 0);
									int shiftAmount = (1 + velocityModifier);
									if(layerSprite.facing == Sprite.RIGHT)
										layerSprite.x += shiftAmount;
									else
										layerSprite.x -= shiftAmount;
									layerSprite.defineCollisionRect(layerSprite.x, layerSprite.y, layerSprite.collisionWidth,
											layerSprite.collisionHeight);
									// Sprites at the third configured depth get their hit area
									// moved 4 px right.
									if(layerSprite.z == target_Zs[2])
										layerSprite.collisionRectX = layerSprite.collisionRectX + 4;
								}
							}
						}
						lastRecordedMovementTime = currentTime;
					}
				} else if (currentLevel == LEVEL_MARKSMANSHIP) {
					// A ring on its hit frame gains 25 per call and moves on once past 40, so the
					// third call after a hit advances it (0, 25, 50).
					for (int i = 0; i < timing_Array.length; i++) {
						if (targetSprites[i].currentFrameIndex == 1) {
							if (timing_Array[i] > 40) {
								timing_Array[i] = 0;
								targetSprites[i].nextFrame();
							} else 
								timing_Array[i] += 25;
						} 
					}
			
					// Sprites move every 40 ms or later; a gap over 100 ms doubles the step to
					// catch up.
					if (targetSpriteMoving && (elapsedTarget_Movement_Time > 20 * 2)) {
						int velocity = elapsedTarget_Movement_Time > 100 ? 4 : 2;
						targetMoveCount += velocity;
						
						// After MARKS_TARGET_MOVE_MAX pixels every moving board sprite turns round
						// at once.
						if (targetMoveCount > MARKS_TARGET_MOVE_MAX) {
							targetMoveCount = 0;
							toggleMovement = !toggleMovement;
						}
						Layer[] spriteLayersArray = gameScreen.getLayersOfType(GameManager.SPRITE);
						if (gameScreen.allLayers != null && gameScreen.numberOfSprites > 0) {
							// Board parts are chosen by z at or above the game component level and
							// y above 169, so the body, bar and rings move as one.
							for (int j = gameScreen.numberOfSprites - 1; j >= 0; j--) {
								if(spriteLayersArray[j].z >= Z_ORDER_GAME_COMPONENT && 
										spriteLayersArray[j].y < 169 && 
										spriteLayersArray[j] != gameScreen.crossHairSprite) {
									((Sprite) spriteLayersArray[j]).velocity = velocity;
									((Sprite) spriteLayersArray[j]).facing = toggleMovement ? Sprite.LEFT : Sprite.RIGHT;
									((Sprite) spriteLayersArray[j]).move(gameScreen.width, gameScreen.height);
									((Sprite) spriteLayersArray[j]).defineCollisionRect(spriteLayersArray[j].x,
											spriteLayersArray[j].y, ((Sprite) spriteLayersArray[j]).collisionWidth,
											((Sprite) spriteLayersArray[j]).collisionHeight);
								}
							}
						}
						lastRecordedMovementTime = currentTime;
						spriteLayersArray = null;
					}
				} else if (currentLevel == LEVEL_BONUS) {
					// The step grows with the gap since the last move: 1 px, 2 above 100 ms, 3
					// above 150 ms.
					if(!(elapsedTarget_Movement_Time < 20 * 2)) {
						//Handling target movement here.
						int velocity = elapsedTarget_Movement_Time > 150 ? 3 :
							elapsedTarget_Movement_Time > 100 ? 2 : 1;
						targetMoveCount += velocity;
						
						// The hostage swings back and forth over BONUS_HOSTAGE_MOVEMENT_X_LIMIT
						// pixels.
						if (targetMoveCount > BONUS_HOSTAGE_MOVEMENT_X_LIMIT) {
							targetMoveCount = 0;
							targetSprites[0].facing = targetSprites[0].facing == Sprite.LEFT ?
									Sprite.RIGHT : Sprite.LEFT;
						}
						targetSprites[0].velocity = velocity; targetSprites[1].velocity = 2 * velocity;
						targetSprites[0].move(gameScreen.width, gameScreen.height);
						// The target stays within BONUS_TARGET_MOVEMENT_X_LIMIT of the hostage:
						// left of that range it turns right, right of it it turns left.
						if(targetSprites[1].x > targetSprites[0].x + BONUS_TARGET_MOVEMENT_X_LIMIT || targetSprites[1].x < targetSprites[0].x - BONUS_TARGET_MOVEMENT_X_LIMIT)
						targetSprites[1].facing = targetSprites[1].x < targetSprites[0].x - BONUS_TARGET_MOVEMENT_X_LIMIT ? 
									Sprite.RIGHT : Sprite.LEFT;
						targetSprites[1].move(gameScreen.width, gameScreen.height);
						
						for(int i=0; i<targetSprites.length; i++)
							targetSprites[i].defineCollisionRect(targetSprites[i].x, targetSprites[i].y,
									targetSprites[i].collisionWidth, targetSprites[i].collisionHeight);
						lastRecordedMovementTime = currentTime;
					}
					
				} else if (currentLevel == LEVEL_CIVIL_PROTECTION) {
					// Moves at most every 40 ms, by 3 px after a gap over 100 ms and 1 px
					// otherwise.
					if(!(elapsedTarget_Movement_Time < 20 * 2)) {
						//Handling target movement here.
						int velocity = elapsedTarget_Movement_Time > 150 ? 3 :
							elapsedTarget_Movement_Time > 100 ? 3 : 1;
						targetMoveCount += velocity;
						// Every CIVIL_HOSTAGE_MOVEMENT pixels the hostage picks up or down at
						// random; at the bottom of the screen it is sent up.
						if(targetMoveCount >= CIVIL_HOSTAGE_MOVEMENT){
							targetMoveCount = 0;
							targetSprites[0].facing =  generateRandomArray(1, 50, false)[0] % 2 == 0 
									? Sprite.UP : Sprite.DOWN;
						} else if(targetSprites[0].y + targetSprites[0].height >= SCREEN_HEIGHT)
							targetSprites[0].facing = Sprite.UP;
						if (gameScreen.allLayers != null && gameScreen.numberOfSprites > 0) {
						 					
							for (int i = gameScreen.numberOfLayers - 1; i >= 0; i--) {
								if (gameScreen.allLayers[i].getClass().isAssignableFrom(
										Class.forName("Sprite"))) {
									Sprite spriteLayers = (Sprite) gameScreen.allLayers[i];
									if(spriteLayers.y >= HEIGHT_BACKGROUND)
											continue;
									if(spriteLayers != gameScreen.crossHairSprite && spriteLayers.velocity > 0){
										// Each moving sprite's own speed is multiplied by the
										// frame step for this move only and restored after; the
										// hostage uses the frame step alone.
										int vel = spriteLayers.velocity;
										spriteLayers.velocity = spriteLayers == targetSprites[0] ? velocity 
																: spriteLayers.velocity * velocity;
										spriteLayers.move(gameScreen.width, gameScreen.height);
										spriteLayers.defineCollisionRect(spriteLayers.x, spriteLayers.y,
												spriteLayers.collisionWidth, spriteLayers.collisionHeight);
										// Any other moving sprite touching the hostage ends the
										// level as an innocent hit.
										if (spriteLayers != targetSprites[0] && spriteLayers.collidesWith(targetSprites[0])){
											//Civilian- Game Over.
											gameState = GAME_OVER;
											innocentHit = true;
											gameScreen.playGameSound(GUNSHOT_BAD, 1, false);
											break;
										}
										// elapsedPanningTime is read once per frame, so all
										// sprites moved in that frame advance their animation
										// together every 150 ms.
										if(elapsedPanningTime >= 150) {
											spriteLayers.nextFrame();
											lastRecordedPanningTime = currentTime;
										}
										spriteLayers.velocity = vel;
									}
								}
							}
							// Keeps the hostage between y 20 and 60 by turning it at either end.
							if(targetSprites[0].facing == Sprite.UP && 
									targetSprites[0].y <= 20){
								//Hit ceiling, now turn in other direction.
								targetSprites[0].facing = Sprite.DOWN;
							}
							else if(targetSprites[0].facing == Sprite.DOWN &&
									targetSprites[0].y >= 60){
								//Reached lower bound, turn back up.
								targetSprites[0].facing = Sprite.UP;
							}
						}
						lastRecordedMovementTime = currentTime;
					}
				}
				//Time dependent/time sensitive codes, delay it here. ALL Times in seconds.
				if (random_Timing && gameScreen.timerStarted
						&& (elapsedSeconds > previousTime) && sittingIndex < timing_Array.length) {
					// Checked once per new second; with times [3, 7] and sittingIndex 0 the spawn
					// fires at second 3, and sittingIndex must stay below the array length.
					triggerTargetGeneration = elapsedSeconds >= timing_Array[sittingIndex];
				}
				
				previousTime = elapsedSeconds;
				lastRecorded_GAME_ON_Time = currentTime;
				
				if (generateRandomTargets) {
					if (triggerTargetGeneration) {
						
						int multipleGenerationFactor = 1;
						// More than one target is drawn only when maxTargetGeneration exceeds 1;
						// min then raises the count.
						int targetsToGenerate = maxTargetGeneration > 1 ? generateRandomArray(1, maxTargetGeneration + 1, 
								false)[0] :  multipleGenerationFactor;
						if(minTargetGeneration > 0 && targetsToGenerate < minTargetGeneration)
							targetsToGenerate = minTargetGeneration;
						for (int i = 0; i < targetsToGenerate; i++) {
							
							int castValue = casting_Matrix[sittingIndex][i];
							// With 3 zones, 2 types and 2 positions per zone (12 positions, 4 per
							// column), cast 7 gives zone 3, column 1, range 1 and type 1.
							int zone = (castValue % (totalTargetPositions/numberOfZones));
							int columnNumber = (castValue - zone)
									/ (totalTargetPositions / numberOfZones);
							int gunmenRangeNumber = (zone % positionsPerZone);
							int gunmenType = (zone - gunmenRangeNumber)
									/ positionsPerZone; 

							Image[] targetAnimation = new Image[targetAnimationLength];
							for(int j=0; j < targetAnimation.length; j++){
								// Frames are taken in a row from the column and type offsets,
								// targetAnimationLength at a time.
								targetAnimation[j] = targetImages[(columnNumber * numberOfGunmenTypes) + 
								                           (gunmenType * targetAnimationLength) + j];
							}
							int typeFactor = 0;
							// Patrol stores positions per type, so its x and y index moves by a
							// whole block per type.
							if(currentLevel == LEVEL_STREET_PATROL)
								typeFactor = (gunmenType * positionsPerZone * numberOfZones);
							
							Sprite newSprite = gameScreen.createSprite(targetAnimation);
							newSprite.x = target_Positions_X[(columnNumber * positionsPerZone)
							                                 + gunmenRangeNumber + typeFactor];
							// Table y is the gunman's foot line; subtracting the image height
							// places the sprite on it.
							newSprite.y = target_Positions_Y[(columnNumber * positionsPerZone) 
							                                 + gunmenRangeNumber + typeFactor] -
								targetAnimation[0].getHeight();
							newSprite.lifeCount = (target_LifeCounts[(columnNumber
									* positionsPerZone) + gunmenRangeNumber]);
							newSprite.z = (target_Zs[(columnNumber * positionsPerZone)
							                         + gunmenRangeNumber]);
							if (target_Velocities[(columnNumber * positionsPerZone) 
							                      + gunmenRangeNumber] > 0){
								newSprite.velocity = (target_Velocities[(columnNumber * positionsPerZone)
								                                        + gunmenRangeNumber]); 
								if(currentLevel == LEVEL_HOSTAGE){
									// Hostage gunmen walk right for even cast values and left for
									// odd ones.
									newSprite.facing = (castValue % 2 == 0 ? Sprite.RIGHT : Sprite.LEFT);
								} else
									newSprite.facing = Sprite.RIGHT;
							}
							newSprite.visible = true;
							newSprite.defineCollisionRect(newSprite.x, newSprite.y, newSprite.width, newSprite.height);
							if (multipleTargetsPerGeneration){
								// Same-depth hostage gunmen are nudged one z up or down, while the
								// innocent image instead gets an 8 px narrower hit area.
								if(currentLevel == LEVEL_HOSTAGE && (newSprite.z == target_Zs[2])){
									if(newSprite.images[0] != targetImages[2]){
										newSprite.z += (multipleGenerationFactor % 2 == 0 ? 1 : -1);
									} else {
										newSprite.collisionWidth -= 8;
									}
										
								} else
									newSprite.z += multipleGenerationFactor;
								multipleGenerationFactor ++;
							}
										

						}
						// Advancing only on timed levels keeps the spawn times and casting rows in
						// step.
						if(random_Timing)
							sittingIndex ++; //Move on to next sitting if timing specific.
						triggerTargetGeneration = false;
					}
				}
			}
			
		}
		// Runs in every state, including INTRO_SETUP, so sprites with a lifetime expire even out
		// of play.
		gameScreen.ageAllSprites(System.currentTimeMillis());

	}
	
	
	
	public void checkCollisions() {
		// Overridden method.
	}

	/**
	 * Moves the crosshair to 0,0 first so centreSprite places it from a known origin, then
	 * refreshes its hit area to the new spot.
	 */
	public void centreCrossHairs(Sprite crossHairs) {
		
		crossHairs.setPosition(0, 0);
		gameScreen.centreSprite(crossHairs, gameScreen.width, gameScreen.height);
		crossHairs.defineCollisionRect(crossHairs.x, crossHairs.y, crossHairs.collisionWidth, crossHairs.collisionHeight);
	
	}

	/**
	 * Handles one shot: adds a bullet mark, finds the frontmost sprite under the crosshair and
	 * scores it; returns true only if an innocent was hit, and leaves innocentHit, hitCount and
	 * gameState updated for the game loop.
	 */
	public synchronized boolean firePressed(int crossHairsX, int crossHairsY) throws Exception {
		
		boolean hitInnocent = false;
		boolean scoredAPoint = false;
		try {
			Sprite bulletHit = gameScreen.createSprite(gameScreen.bulletHitImage);
			bulletHit.setPosition(crossHairsX
					+ ((gameScreen.crossHairSprite.width - bulletHit.width) / 2), crossHairsY
					+ ((gameScreen.crossHairSprite.height - bulletHit.height) / 2));
			bulletHit.z = 50;
			bulletHit.lifeCount = BULLET_SPRITE_DURATION_MS;
			bulletHit.visible = true;
			// An empty hit area keeps the bullet mark from being hit by later shots.
			bulletHit.defineCollisionRect(0, 0, 0, 0);
			if (gameScreen.allLayers != null && gameScreen.numberOfSprites > 0) {
				// Walks the layers from last to first, so the frontmost sprite takes the shot and
				// the loop stops there.
				for (int i = gameScreen.numberOfLayers - 1; i >= 0; i--) {
					if (gameScreen.allLayers[i].getClass().isAssignableFrom(
							Class.forName("Sprite"))) {
						Sprite spriteLayers = (Sprite) gameScreen.allLayers[i];
						if(currentLevel == LEVEL_STREET_PATROL || currentLevel == LEVEL_SNIPE || 
								currentLevel == LEVEL_HOSTAGE || currentLevel == LEVEL_BONUS ||
								currentLevel == LEVEL_CIVIL_PROTECTION) {
							if (gameScreen.crossHairSprite.collidesWith(spriteLayers)) {
								if((spriteLayers.z >= Z_ORDER_GAME_COMPONENT && spriteLayers.z < Z_ORDER_SCOREBAR)){
									// On hostage and patrol, sprites with lifeCount -1 are doors
									// and props: they absorb the shot and nothing behind them is
									// hit.
									if((spriteLayers.lifeCount == -1 && currentLevel != LEVEL_BONUS 
											&& currentLevel != LEVEL_CIVIL_PROTECTION && currentLevel != LEVEL_SNIPE))
										break;
									// Snipe windows showing the images at index 3 or 4 count as
									// innocents.
									if(currentLevel == LEVEL_SNIPE) {
										if(spriteLayers.images[spriteLayers.currentFrameIndex] == targetImages[3] ||
												spriteLayers.images[spriteLayers.currentFrameIndex] == targetImages[4]) {
											innocentHit = true; //Informs gameengine that innocent was hit.
											hitInnocent = true;
										}
									} else if(currentLevel == LEVEL_CIVIL_PROTECTION) {
										if(spriteLayers == targetSprites[0]){
											gameState = GAME_OVER; innocentHit = true;
										}
									} else if(currentLevel == LEVEL_HOSTAGE) {
										if(spriteLayers.images[spriteLayers.currentFrameIndex] == targetImages[2]){
											innocentHit = true;
											hitInnocent = true;
										}
									} else if(currentLevel == LEVEL_STREET_PATROL) {
										if(spriteLayers.images[spriteLayers.currentFrameIndex] == targetImages[2]){
											innocentHit = true;
											hitInnocent = true;
										}
									} else if(currentLevel == LEVEL_BONUS) {
										// In the bonus level any sprite showing the hostage's
										// current frame is the innocent.
										if(spriteLayers.images[spriteLayers.currentFrameIndex] == targetSprites[0].images[targetSprites[0].currentFrameIndex]){
											innocentHit = true;
											hitInnocent = true;
										}
									}
									
									if (!hitInnocent) {
										// Civil protection's hostage never scores, and a snipe
										// window scores only while open (frame not 0).
										if((currentLevel != LEVEL_CIVIL_PROTECTION) ||
												(currentLevel == LEVEL_CIVIL_PROTECTION && spriteLayers != targetSprites[0]))
										if((currentLevel != LEVEL_SNIPE) || (currentLevel == LEVEL_SNIPE 
												&& spriteLayers.currentFrameIndex != 0)) {
												hitCount++;
												gameScreen.playGameSound(GUNSHOT_HIT, 1, false);
												scoredAPoint = true;
										}
									} else if(hitCount > 0){
										hitCount--;	//A hostage was hit, resulting in -1 point.
									}
									if((currentLevel != LEVEL_CIVIL_PROTECTION
											&& currentLevel != LEVEL_BONUS) && hitCount * 1000 >= gameQuota){
										gameState = GAME_OVER;
									}
											
									// A scored snipe window is closed rather than removed, since
									// windows are reused; an innocent hit leaves the target in
									// place.
									if (!innocentHit) {
										if(currentLevel == LEVEL_SNIPE){
											spriteLayers.currentFrameIndex = 0; 
										} else 
											gameScreen.removeLayer(spriteLayers);
									} else {
										//Means a life is reduced.
										bulletHit.lifeCount = -1;
									}
									break;
								}
							}
						} else if(currentLevel == LEVEL_MARKSMANSHIP){
							// As on the other levels, only sprites below z 41 are shot at, so the
							// crosshair, the shot marks and the HUD never take the shot.
							if (spriteLayers.z < Z_ORDER_SCOREBAR && gameScreen.crossHairSprite.collidesWith(spriteLayers)) {
								// A ring shot while on its normal frame switches to its hit frame;
								// the animation loop moves it on later.
								if(spriteLayers.currentFrameIndex == 0)
									spriteLayers.nextFrame();
								// Successful hit, increase hitcounts.
								if (spriteLayers.z == ShaftConstants.MARKS_TARGET_SPRITE_CONFIG_MATRIX[MARKS_CONFIG_Z_VALUES][MARKS_Z1_TARGET_SPRITE]) {
									target_z1_hitCount++;
									gameScreen.playGameSound(GUNSHOT_HIT, 1, false);
									scoredAPoint = true;
								}
								else if (spriteLayers.z == ShaftConstants.MARKS_TARGET_SPRITE_CONFIG_MATRIX[MARKS_CONFIG_Z_VALUES][MARKS_Z2_TARGET_SPRITE]) {
									target_z2_hitCount++;
									gameScreen.playGameSound(GUNSHOT_HIT, 1, false);
									scoredAPoint = true;
								}
								else if (spriteLayers.z == ShaftConstants.MARKS_TARGET_SPRITE_CONFIG_MATRIX[MARKS_CONFIG_Z_VALUES][MARKS_Z3_TARGET_SPRITE]) {
									target_z3_hitCount++;
									gameScreen.playGameSound(GUNSHOT_HIT, 1, false);
									scoredAPoint = true;
								}
								else if (spriteLayers.z == ShaftConstants.MARKS_TARGET_SPRITE_CONFIG_MATRIX[MARKS_CONFIG_Z_VALUES][MARKS_HEAD_TARGET_SPRITE]) {
									target_head_hitCount++;
									gameScreen.playGameSound(GUNSHOT_HIT, 1, false);
									scoredAPoint = true;
								}
								// The weighted sum of all zone hits is checked against the quota
								// after every hit.
								if (target_z1_hitCount
										* MARKS_Z1_HIT_POINTS
										+ target_z2_hitCount
										* MARKS_Z2_HIT_POINTS
										+ target_z3_hitCount
										* MARKS_Z3_HIT_POINTS
										+ target_head_hitCount
										* MARKS_HEAD_HIT_POINTS >= gameQuota) {
									gameState = GAME_OVER;
								}
								break;
							}
						}
					}
				}
				//Play the miss sound when nothing was hit.
				if(!scoredAPoint)
					gameScreen.playGameSound(GUNSHOT_MISS, 1, false);
			}	
		} catch (Exception exc) {
			
		}
		// Stays false for misses and for shots absorbed by cover.
		return hitInnocent;
	}

	/**
	 * Drops the level's arrays and sprites so they can be collected, then asks for a collection.
	 */
	@Override
	protected void disposeMembers() {
		targetSprites = null;
		targetImages = null;
		timing_Array = null;
		casting_Array = null;
		targeting_Array = null;
		target_Positions_X = null;
		target_Positions_Y = null;
		target_LifeCounts = null;
		target_Zs = null;
		target_Facings = null;
		target_Velocities = null;
		casting_Matrix = null;
		System.gc();
		
	}

	
}
