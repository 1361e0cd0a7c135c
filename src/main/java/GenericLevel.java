import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;

public abstract class GenericLevel implements ShaftConstants {

	/* The GameScreen on which the level's Sprite and TiledLayer objects are managed */
	GameScreen gameScreen;

	/* The difficulty level of the Game (int) */
	protected int difficulty;

	/* The current rank of the user (int) */
	protected int rank;

	/* The 'level' within the current rank */
	protected int rankLevel;

	// General Game Variables

	/* Indicates the current gameState a game needs to go through to arrive at the ending status of
	 * the game */
	protected int gameState;

	/* Indicates the state the game had just been in before coming to the 'current' gamestate */
	protected int prevGameState;

	/* The score the level requires to be passed */
	protected int gameQuota;

	/* The game score */
	protected int gameScore;

	/* The result of the game (null or game end results like "PASS" / "FAIL")
	 *(String) */
	protected String gameResult;

	protected int refreshRateCounter;

	protected int hitCount;

	protected int stateCounter;

	protected long startTimeMillis;/* game started at this time */
	protected long paintScoreStartTime;
	protected long lastRecordedGenerationTime; /* A variable recording the time(in millisecond)
	count when an object was last generated. */

	// The game times at which different possible game states in a cycle is activated (set) (long)
	protected long lastRecorded_INTRO_SETUP_Time;
	protected long lastRecorded_GAME_ON_Time;
	protected long lastRecorded_GAME_OVER_Time;
	protected long lastRecorded_DISPLAY_SCORE_Time;
	/* The time of the Game at which the result of the game is displayed (i.e. after
	all scores are tallied) */
	protected long timeOfGameResultDisplay;
	/* The time of the game at which the scores shown during the end of a level
	have been tallied. */
	protected long timeOfScoresTallied;

	// General Level Variables

	/* The game time allotted to a level (int) */
	protected int levelTime;

	/* Indicates that the number of bullets available is limited and needs to be
	managed by the user. */
	protected boolean bulletLimited;

	/* Indicates that the life of the user / quota is limited. */
	protected boolean lifeLimited;

	/* When a new target needs to be generated, set to 'true' in any of the levels that contain them. */
	protected boolean triggerTargetGeneration;

	/* Flagged 'true' if an innocent target is hit; decides the result of level 9 */
	protected boolean innocentHit;


	/* Set once all the hit counts have been added to the game score at the end
	 * of the game. */
	protected boolean scoresTallied;

	// Tiled Layer variables	
	/* Number of columns & rows in the 'current' tiledlayer (int) */
	protected int tiledLayer_Columns,tiledLayer_Rows;

	/* The column rows of the background Tiled Layer (int) */
	protected int bgTiledLayer_Rows,bgTiledLayer_Columns;

	/* The TiledLayer objects used for the background */
	protected TiledLayer bgTiledLayer,bgTiledLayer2,tiledLayer;

	/* The maximum number of targets that can be generated during the
	 * course of the game (int) */
	protected int maxTargetGeneration;

	/* The number of targets that must atleast be generated during the
	 * course of the game (int) */
	protected int minTargetGeneration;

	/* Target hit count variables (int) */
	protected int target_z1_hitCount;
	protected int target_z2_hitCount;
	protected int target_z3_hitCount;
	protected int target_head_hitCount;

	/* The 'current' level or stage i.e. LEVEL1, LEVEL2, ... (int) */
	protected int currentLevel;

	/* The 'current' rank of the player (int) */
	protected int currentRank;

	/* The time limit allotted within a level */
	protected int levelTimeLimit;

	/* The player runs out of bullets at some point in the game and cannot 'reload' */
	protected boolean bulletsOver;
	/* The time threshold of the game is reached */
	protected boolean timeOver;
	// All the innocent targets are hit at some point during the game
	protected boolean targetsOver;
	/* The number of innocent targets hit exceeds the maximum possible by some amount/at
	 * some point in the game */
	protected boolean livesOver;

	//Game Sounds & Effects & Settings

	/* A flag that indicates whether the PASS / FAIL result tone has been played or not */
	protected boolean resultTonePlayed=false;
	
	/**
	 * This seed is static, so all levels share it. Each generateRandomArray call steps it, and it
	 * wraps past 100.
	 */
	private static int RANDOM_SEED=0;
	
	
//------------------------------------------------------------------------		
	/*
	 * Method(s)
	 */
	/**
	 * The <code>GenericLevel</code> class defines common behaviors for all the Game Levels
	 * in JollyShaft.
	 * @param gameScreen
	 * 	A reference to the active <code>GameScreen</code> object
	 */
	public GenericLevel(GameScreen gameScreen)
	{
		this.gameScreen=gameScreen;

		//all the variables need not be initialised as they will already be initialised
		//to their default values and re-initialising them doesn't hurt

		innocentHit=false;		

		bulletsOver=false;
		timeOver=false;
		targetsOver=false;
		livesOver=false;
		resultTonePlayed=false;		
		scoresTallied=false;		

		return;
	}//end method
	
//------------------------------------------------------------------------
	/**
	 * Empty method.
	 */
	public void initialiseTiledLayer()
	{        
		return;
	}//end method
	
	
//------------------------------------------------------------------------

	public abstract void animateBackgroundLayer() throws Exception;
	
	
	/**
	 * Method to check if the fire button had been pressed during the game ( i.e. gameState GAME_ON )
	 * and then manage any subsequent firing at both innocents and targets.
	 * @return <code>true</code> if a shot was fired otherwise <code>false</code>
	 * @throws Exception
	 */
	public abstract boolean firePressed(int keyCode,int gameTurn) throws Exception;
	
//------------------------------------------------------------------------
	
	/**
	 * Starts the level.
	 */
	public abstract void startGame();
	
	
	/**
	 * When the game is re-started after Game Over, release the old player sprite, bullets
	 * and targets so that they don't interfere with the fresh resources created.
	 */ 	
	protected abstract void disposeMembers();

	/**
	 * Performs the initialisation needed when the game moves on from the game state
	 * <code>prevGameState</code>.
	 */ 
	protected abstract void doGameStateInitialisation(int prevGameState);


//-----------------------------------------------------------------------
	/** Re-seeds RANDOM_SEED with a random value so that subsequent random arrays differ */
	public static void resetRandomSeed()
	{
		// Java's % keeps the sign, so the new seed lies between -99 and 99. generateRandomArray
		// then counts it upward and wraps it to 0 only after it passes 100.
		RANDOM_SEED=new Random().nextInt()%100;
		return;
	}//end method
		
//-----------------------------------------------------------------------
	/**  A helper method that randomly generates elements from the interval <code>[0, maximumRandomValue)</code>
	 * (i.e. inclusive of 0 and exclusive of the upper limit 'maximumRandomValue', meaning the max
	 * possible number generated is 'maximumRandomValue-1') and fills an array of size <code>arraySize</code>
	 * with them. For doing so the class uses <code>java.util.Random</code> seeded with <code>RANDOM_SEED</code>,
	 * which is then stepped up.<p>
	 * @param arraySize The size of the array to be returned
	 * @param maximumRandomValue The exclusive upper limit of the generated values
	 * @param repetitionsAllowed Flagged false if the values in the returned array must be unique
	 * @return An array of size <code>arraySize</code> containing the randomly generated values.
	 */
	 public static int[] generateRandomArray(int arraySize,int maximumRandomValue,boolean repetitionsAllowed) {
		
		int[] outputArray;
		// Unique values need at least as many candidates as slots; without this check the redraw
		// loop below could never finish. A maximumRandomValue of 0 makes the modulo throw
		// ArithmeticException.
		if(!repetitionsAllowed&&arraySize>maximumRandomValue) {
			throw new IllegalArgumentException("Array size cannot be greater than maximum random");
		}
		else {	
			Random rand;
			outputArray = new int[arraySize];	
			// A fixed seed gives a fixed sequence. Consecutive calls differ only because the seed
			// is stepped after each use.
			rand= new Random(RANDOM_SEED);
						
			RANDOM_SEED++;
			if(RANDOM_SEED>100) {
			
				RANDOM_SEED=0;
			}
			int indexOfArray;
			
			//set the array to -1 (i.e. no value specified
			indexOfArray=outputArray.length;
			for(int i=0;i<indexOfArray;i++) {
				
				outputArray[i]=-1;
			}//end for
			
			//generate random numbers and update the array
			
			indexOfArray=outputArray.length;
			int i=0;
			while(i<indexOfArray) {
				
				int randomInt = rand.nextInt();
				
				//make sure that the number generated is a positive one
				outputArray[i]=((randomInt>0)?randomInt:(-randomInt))%maximumRandomValue;	
				
				boolean elementAccepted=true;
	
				//if the user wants ALL elements to be unique but one is already present
				//then generate the element again
				if(!repetitionsAllowed) {
					
					for(int z=0;z<i;z++) {	
										
						if(outputArray[z]==outputArray[i]) {
							
							elementAccepted=false;
						}//end if
					}//end for
				}//end if
				
				// A rejected duplicate leaves i unchanged, so the same slot is redrawn. Example:
				// size 5 with maximum 5 yields a permutation of 0..4, and the last slot is redrawn
				// until the one remaining value appears.
				if(elementAccepted) {
					
					i++;
				}//end if
				
			}//end while
			
			rand=null;
			
		}//end else
		

		return outputArray;
		
	}//end method
	
//------------------------------------------------------------------------
	/**
	 * Given an integer array of elements, this method will return true only if it contains adjacent 
	 * elements whose difference is == <code>difference</code>. 
	 * @param arrayToBeExamined
	 * @param difference
	 * @return 
	 * 		<code>true</code> if there exists adjacent elements whose difference is == <code>difference</code>
	 * 		<code>false</code> otherwise.
	 */
	 public static boolean hasAdjacentElementsWithDifferenceOf(int[] arrayToBeExamined,int difference) {

		
		int arrayIndex=0;
		int length=arrayToBeExamined.length;
		boolean hasAdjacentElementsWithDifferenceX=false;
		
		// Arrays shorter than two elements give false. The absolute difference is used, so {1,4,2}
		// with difference 3 gives true from the pair 1 and 4.
		while(length>1&&!hasAdjacentElementsWithDifferenceX&&arrayIndex<(length-1)) {
			
			if(Math.abs(arrayToBeExamined[arrayIndex]-arrayToBeExamined[arrayIndex+1])==difference) {
				
				hasAdjacentElementsWithDifferenceX=true;
				break;
			}//end if
			arrayIndex++;
		}//end while
			
		return hasAdjacentElementsWithDifferenceX;
		
	}//end method
	
	

	/**
	 * Returns an array of length <code>desiredLength</code> filled with the elements of
	 * <code>arrayToBeExtended</code>, repeating them from the start as often as needed, or
	 * dropping the trailing ones if the desired length is shorter.<br>
	 * <h3>Sample input and returned values</h3>
	 * <code>repeatwiseExtension({1,2,3,4},3)</code> will return the set 
	 * <code>{1,2,3}</code> and <code>repeatwiseExtension({1,2,3,4},8)</code> will return
	 * <code>{1,2,3,4,1,2,3,4}</code><p>
	 *
	 * @param arrayToBeExtended
	 * An existing populated array from which the elements are to be copied and extended
	 * @param desiredLength
	 * The length of the returned array
	 * @return
	 * A new array <code>outputArray[]</code> of length <code>desiredLength</code>
	 */
	public static int[] repeatwiseExtension(int[] arrayToBeExtended,int desiredLength) {

		int[] outputArray = new int[desiredLength];
		int arrayStartIndex=0;
		int tArrayLength=arrayToBeExtended.length;
		
		for(int i=0;i<desiredLength;i++) {
			
			// An empty source with a positive desiredLength reads index 0 and throws
			// ArrayIndexOutOfBoundsException. A desiredLength of 0 returns an empty array.
			if(arrayStartIndex>=tArrayLength) {
				
				arrayStartIndex=0;
			}
			
			outputArray[i]=arrayToBeExtended[arrayStartIndex];
			arrayStartIndex++;
		}//end for
		
		return outputArray;
		
	}//end method
	
//-----------------------------------------------------------------------			

	protected TiledLayer generateBackgroundTiledLayer(int tiledLayerSequenceIndex) throws Exception {
		
		//instantiate a temporary TiledLayer object
		
		int tiledLayerColumns = (tiledLayerSequenceIndex == TILED_BACKGROUND_FULLSTREET) ? TILED_BACKGROUND_FS_COLUMNS : TILED_BACKGROUND_COLUMNS;
		int tiledLayerRows = TILED_BACKGROUND_ROWS;
		
		Image[] tiledLayerCellImages = new Image[TOTAL_BACKGROUND_TILES];
		TiledLayer tempTiledLayer;
		Image grassTile = Image.createImage(TILED_IMAGE_SOURCES[ALL_BACKGROUND_TILES]);

		// The grass image is cut into 20x20 cells. Its sides must be multiples of 20, or tileImage
		// throws IllegalArgumentException to the caller.
		tiledLayerCellImages = GameManager.tileImage(grassTile, BG_TILE_WIDTH, BG_TILE_HEIGHT);
		tempTiledLayer = gameScreen.createTiledLayer(tiledLayerColumns, tiledLayerRows, tiledLayerCellImages);

		//initialise the entire tiled layer to cell-filler use only
		for (int row = 0; row < tiledLayerRows; row++) {

			for (int column = 0; column < tiledLayerColumns; column++) {

				tempTiledLayer.cellMatrix[row][column] = 0;
			} /* end for */
		} /* end for */

		// A failure anywhere in this block returns the layer as built so far, possibly without its
		// position, visibility or z set.
		try {

			//create the new TiledLayer for the background
			if (tiledLayerSequenceIndex != TILED_BACKGROUND_BLANK) {

				String tiledLayerDataSource=TILED_BACKGROUND_DATA_SOURCES[tiledLayerSequenceIndex];
				InputStream tiledLayerDataStream= getClass().getResourceAsStream(tiledLayerDataSource);
				DataInputStream dataStream = new DataInputStream(tiledLayerDataStream);

				// The stream holds a column byte and a row byte, then rows times columns cell
				// bytes in row-major order. Example: a header of 10 and 8 is followed by 80 cell
				// bytes.
				byte columns = dataStream.readByte();
				byte rows = dataStream.readByte();

				//creating a new TiledLayer from the Tiled data source. The images array is always the same
				tempTiledLayer = gameScreen.createTiledLayer(columns, rows, tiledLayerCellImages);

				byte cellValue;

				for (int row=0;row<rows;row++) {

					for (int column=0;column<columns;column++) {
						
						cellValue=dataStream.readByte();
						tempTiledLayer.cellMatrix[row][column]=cellValue;
					} // end for
				} // end for

				dataStream.close();

			} // end if

			if (tiledLayerSequenceIndex == TILED_BACKGROUND_STREET) {

				// This right-aligns the layer to a 176-pixel width. With 18 columns of 20-pixel
				// cells, the layer spans 360 pixels and x becomes -184.
				tempTiledLayer.setPosition(0 - (((tempTiledLayer.columns * tempTiledLayer.cellWidth) - 176)), 0);
			} /* end if */

			else if ((tiledLayerSequenceIndex == TILED_BACKGROUND_STREET_2) || tiledLayerSequenceIndex == TILED_BACKGROUND_FULLSTREET) {

				tempTiledLayer.setPosition(0, 0);

			} else {

				// centreTiledLayer adds its offset to the current position, so the layer is first
				// placed at the origin of the 176x172 area.
				tempTiledLayer.setPosition(0, 0);
				gameScreen.centreTiledLayer(tempTiledLayer, 176, 172);
			} // end if-else

			tempTiledLayer.visible = true;
			// the background is drawn at z-order 1
			tempTiledLayer.z = Z_ORDER_BACKGROUND;
		}
		//end try
		catch (Exception e) {
			//do nothing
		} /* end catch */

		return tempTiledLayer;
	}

//------------------------------------------------------------------------
	/**
	 * Returns the index of the first element of <code>ints</code> equal to <code>s</code>,
	 * or 0 if there is none.
	 * @param s
	 * @param ints
	 * @return
	 */
	public int indexOf(int s,int[] ints) {
		
		int location=0;
		int elementsToProcess=ints.length;
		for (int i=0;i<elementsToProcess;i++)
			if (ints[i]==s) {
				location=i;
				break;
			}//end if
		return location;
	} //end method
	
//------------------------------------------------------------------------	
	/**
	 * Helper method that initialises an array of Image objects that represent
	 * the animation sequence of the layout objects.
	 * @param images
	 * 			Targets which will be initialised based on the contents of 
	 * 			a row of the <code>TILED_GAME_IMAGE_CONFIG_MATRIX</code> matrix
	 * @param index
	 * 			The column of the <code>LEVEL_TILE_CONFIG_MATRIX</code> row for the current level
	 * 			that selects the row of <code>TILED_GAME_IMAGE_CONFIG_MATRIX</code> to use
	 */

	public void initialiseImageArray(Image[] images, int index) {
		
		try {						
			Image[] tiledImages =
				GameManager.tileImage(
					Image.createImage(
						TILED_IMAGE_SOURCES[TILED_GAME_IMAGE_CONFIG_MATRIX
							[LEVEL_TILE_CONFIG_MATRIX[currentLevel][index]][TILED_CONFIG_IMAGE_SOURCE]]),
					TILED_GAME_IMAGE_CONFIG_MATRIX
						[LEVEL_TILE_CONFIG_MATRIX[currentLevel][index]][TILED_CONFIG_TILE_WIDTH],
					TILED_GAME_IMAGE_CONFIG_MATRIX
						[LEVEL_TILE_CONFIG_MATRIX[currentLevel][index]][TILED_CONFIG_TILE_HEIGHT]);

			// In each config row, column 5 picks the image source and columns 3 and 4 give the
			// tile width and height. Column 1 is the first tile copied and column 0 is how many,
			// so images must hold at least that many. Any failure leaves images unchanged or only
			// partly filled.
			System.arraycopy( tiledImages,TILED_GAME_IMAGE_CONFIG_MATRIX[LEVEL_TILE_CONFIG_MATRIX[currentLevel][index]][TILED_CONFIG_START_TILE],images,0,TILED_GAME_IMAGE_CONFIG_MATRIX[LEVEL_TILE_CONFIG_MATRIX[currentLevel][index]][TILED_CONFIG_TOTAL_TILES]);
			tiledImages			= null;
		} catch (Exception e) {		
		} //end try-catch		
	} //end method
	
//------------------------------------------------------------------------
	/**
	 * Positions the cross hairs Sprite.
	 */
	public abstract void centreCrossHairs(Sprite applicableSprite);

//------------------------------------------------------------------------------	
	/**
	 *  Update the player score at the end of the game. More than 500ms after the game
	 *  is over, each call adds one step to the score: first 1000 points per hit until
	 *  the hit count is reached, then the bonus for each z1, z2, z3 and head hit.
	 *  Once everything is tallied and a further second has passed, the game result
	 *  ("PASS" / "FAIL") is decided and the matching tone is played.
	 * @param gameTime - The current game time
	 */
	protected void paintScore(long gameTime) {
									
		// Each call adds a single step, so the tally grows over successive frames. Example:
		// hitCount 3 with one z1 hit and one head hit adds 1000, 1000, 1000, 2000 and 3000 over
		// five calls, 8000 in all.
		if((gameTime-lastRecorded_GAME_OVER_Time)>500&&!scoresTallied) {
			
			//first add all the user-hit count score to the game score
			if((gameScore/1000)<hitCount) {
				
				gameScore+=1000;
			}//end if
			//first the points for Z-1, then z-2 and z-3 and lastly Head
			else if(target_z1_hitCount>0) {
				
				gameScore+=MARKS_Z1_HIT_POINTS;
				target_z1_hitCount--;
			}//end if
			else if(target_z2_hitCount>0) {
				
				gameScore+=MARKS_Z2_HIT_POINTS;
				target_z2_hitCount--;
			}//end if
			else if(target_z3_hitCount>0) {
				
				gameScore+=MARKS_Z3_HIT_POINTS;
				target_z3_hitCount--;
			}//end if
			else if(target_head_hitCount>0) {
				
				gameScore+=MARKS_HEAD_HIT_POINTS;
				target_head_hitCount--;
			}//end if
			
			if((gameScore/1000)>=hitCount&&target_z1_hitCount<=0&&target_z2_hitCount<=0&&target_z3_hitCount<=0&&target_head_hitCount<=0) {
				
				scoresTallied=true;
				// This time is compared with gameTime below, so gameTime must come from the same
				// clock as System.currentTimeMillis for the one-second pause to hold.
				timeOfScoresTallied=System.currentTimeMillis();
			}
			else 
				scoresTallied=false;
		}//end if
		
		//pause for a second and then switch the game result display to either PASS/FAIL
		if(scoresTallied&&(gameTime-timeOfScoresTallied)>1000&&gameResult==null) {
			
			// The null check above means the result is decided only once. On level 9 it depends
			// only on whether an innocent was hit, not on the score.
			if(currentLevel==LEVEL_CIVIL_PROTECTION) {
				
				gameResult=(innocentHit)?"FAIL":"PASS";
			}
			else {
						
				if(gameScore>=gameQuota&&!livesOver)
					gameResult="PASS";
				
				else gameResult="FAIL";
			}
			
			//generate the tone for pass or fail
			if(!resultTonePlayed) {
				
				// The reference comparison matches only while gameResult is set from these same
				// string literals, which share one interned instance.
				if(gameResult=="PASS")
					gameScreen.playGameSound(LEVEL_PASS,1,true);
				
				else
					gameScreen.playGameSound(LEVEL_FAIL,1,true);
	
				resultTonePlayed=true;		
			}//end if
			
			timeOfGameResultDisplay=System.currentTimeMillis();
		}//end if
		
		return;
		
	}//end method

//------------------------------------------------------------------------
	
}
