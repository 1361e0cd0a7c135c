import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 ********************************************************************************************************************************************************************
 * @see GenericStepLevel extends GenericLevel to provide the logic handling of the step-based game levels. Certain methods of GenericLevel are overridden to tailor them for usage with the relevant level.
 ********************************************************************************************************************************************************************
 */
public class GenericStepLevel extends GenericLevel {
	/**
	 ************************************************************************************************************************************************************************
	 * @see Private members concerning the tiledLayer.
	 ************************************************************************************************************************************************************************
	 */
	private int targetTileCount;
	private int servicedTileCount;
    private int tiledLayerRandomIndex;
    private int[] tiledLayerRandomArray1;
    private int[] tiledLayerRandomArray2;
	private int[] targetArray;
	private boolean thugHit;
	private int currentTileToHit;

	/**
	 ************************************************************************************************************************************************************************
	 * @see Per-tile timing, animation state and hit matrices, together with the timing values used by the animation logic.
	 ************************************************************************************************************************************************************************
	 */
	private int[][] animationState_Matrix;
	private int[][] hit_Matrix;
	protected long timing_Matrix[][];
	private long lastRecordedStateChangeTime;
	private long generationTimeElapsed;
	private long currentTime;

	/**
	 ************************************************************************************************************************************************************************
	 * @see Variables storing the state of the memory level animation sequence.
	 ************************************************************************************************************************************************************************
	 */
	private int memoryAnimationState;
	private int memoryTotalAnimStates;
	private int memoryFollowOnState;
	private int memory_hitCount;
	
	/**
	 ********************************************************************************************************************************************************************
	 * 
	 * @param gameScreen The game screen hosting this level.
	 * @param _rank The current rank of the user.
	 * @param _currentLevel This parameter indicates the current level index.
	 * 
	 ********************************************************************************************************************************************************************
	 */
	public GenericStepLevel(GameScreen gameScreen, int _rank, int _currentLevel) {
		super(gameScreen);
		
		//Set variables by passing in as constructor arguments.
		currentLevel = _currentLevel;
		rank = _rank;
		// These must be set before initialiseTiledLayer, which reads rankLevel for the grid size
		// and currentLevel for the images.
		rankLevel = _currentLevel;

		//Initialise tiledLayer.
		initialiseTiledLayer();

		//Set game state configuration variables.
		gameState = INSTRUCTIONS;
		prevGameState = INSTRUCTIONS;
		stateCounter = 0;
		// The quota is compared against hitCount*1000 in firePressed.
		gameQuota = ShaftConstants.LEVEL_BASED_CONFIG_MATRIX[currentLevel][POINTS_INDEX][rank];
		lastRecordedGenerationTime = 0L;
	}
	
	/**
	 ********************************************************************************************************************************************************************
	 * This method initialises the tiledLayer.
	 ********************************************************************************************************************************************************************
	 */
	public void initialiseTiledLayer() throws OutOfMemoryError {
		//Create temporary image objects and array to hold loaded images.
		Image createdImages[] = null;
		
		try {
			//Initialise the TILED_LAYER dimensions for the current level and intialise the timing, animation and hit matrices.
			tiledLayer_Rows = ShaftConstants.LEVEL_BASED_TILE_CONFIG_MATRIX[rankLevel][TILED_ROWS_INDEX];
			tiledLayer_Columns = ShaftConstants.LEVEL_BASED_TILE_CONFIG_MATRIX[rankLevel][TILED_COLUMNS_INDEX];
			timing_Matrix = new long[tiledLayer_Rows][tiledLayer_Columns];
			animationState_Matrix = new int[tiledLayer_Rows][tiledLayer_Columns];
			hit_Matrix = new int[tiledLayer_Rows][tiledLayer_Columns];

			//Load the tiledLayer images.
			createdImages = new Image[ShaftConstants.TILED_GAME_IMAGE_CONFIG_MATRIX[ShaftConstants.LEVEL_TILE_CONFIG_MATRIX[currentLevel][LEVEL_GAME_TILES]][TILED_CONFIG_TOTAL_TILES]];
			for(int i = 0; i < createdImages.length; i++) {
				createdImages[i] = Image.createImage(ShaftConstants.LEVEL_IMAGES[currentLevel][i]);
			}

			//Create the TILED_LAYER object.
			tiledLayer = gameScreen.createTiledLayer(tiledLayer_Columns, tiledLayer_Rows, createdImages);

			//Set all TILED_LAYER cells to equal 1 and timers to 0, then position the TILED_LAYER and set visibility.
			for(int row=0; row < tiledLayer_Rows; row++) {
				for(int column=0; column < tiledLayer_Columns; column++) {
					tiledLayer.cellMatrix[row][column] = 1;
					timing_Matrix[row][column] = 0L;
					animationState_Matrix[row][column] = 0;
					hit_Matrix[row][column] = 0;
				}
			}
			tiledLayer.setPosition(0, 0);
			gameScreen.centreTiledLayer(tiledLayer, 176, 172);
			tiledLayer.visible = false;
			
			//Set z so that only the crosshairs show on top of tiledLayers.
			tiledLayer.z = STEP_LEVEL_DISPLAY_LAYER_Z;

			//Call generateBackgroundTiledLayer method to generate the level tiledLayer.
			bgTiledLayer = generateBackgroundTiledLayer(ShaftConstants.LEVEL_TILE_CONFIG_MATRIX[currentLevel][LEVEL_BACKGROUND_TILES]);
			
			//Execute specific level initialisation tasks.
			switch(currentLevel) {
				case LEVEL_REFLEX: {
					// Only rank 2 limits bullets on this level.
					bulletLimited = (rank == HARD);
					break;
				}
				
				case LEVEL_JUDGEMENT: {
					bulletLimited = false;
					maxTargetGeneration = JUDGEMENT_MAX_TARGET_GENERATION;
					minTargetGeneration = JUDGEMENT_MIN_TARGET_GENERATION;
					bulletLimited = (rank == HARD);
					break;
				}
				
				case LEVEL_DETECTION: {
					for(int row=0; row < tiledLayer_Rows; row++) {
						for(int column=0; column < tiledLayer_Columns; column++) {
							// Level 4 starts blank. Since targetTileCount starts at 0, the first
							// play frame builds the board.
							tiledLayer.cellMatrix[row][column] = 0;
							hit_Matrix[row][column] = DETECTION_EMPTY_TILE;
						}
					}
					bulletLimited = (rank == HARD);
					break;
				}
				
				/**
				 ******************************************************************************************************************************************************
				 * Initialisation for the memory level (level 2).
				 ******************************************************************************************************************************************************
				 */
				case LEVEL_MEMORY: {
					// The intro reads one entry per tile, so the array needs columns*rows entries.
					tiledLayerRandomArray1 = generateRandomArray((tiledLayer_Columns * tiledLayer_Rows), (tiledLayer_Columns * tiledLayer_Rows), false);
					servicedTileCount = 0;
					//Set the targetArray value, which contains tile ids to be set as targets.
					targetArray = generateRandomArray(tiledLayer_Columns, (tiledLayer_Columns * tiledLayer_Rows), false);

					bulletLimited = true;
					memory_hitCount = 0;
					break;
				}

				/**
				 ******************************************************************************************************************************************************
				 * Initialisation for level 8.
				 ******************************************************************************************************************************************************
				 */
				case LEVEL_LOGIC: {
				    //Initialise the current tile to hit.
                    currentTileToHit = 1;

					// Sprite a is placed on tile tiledLayerRandomArray1[a], so this array needs at
					// least 16 entries and the grid at least 16 tiles.
					tiledLayerRandomArray1 = generateRandomArray((tiledLayer_Rows * tiledLayer_Columns), (tiledLayer_Rows * tiledLayer_Columns), false);
						
					//Create sprites to display the order in which the tiles are to be hit.
					Sprite arrSprite[] = new Sprite[16];
					int len=arrSprite.length;
					int digIndex = 0;
					for(int a=0; a < len; a++) {
						// Sprites 0 to 8 show the single digits 1 to 9. From a = 9 on, a "1" is
						// drawn at x 0 and digitImages[digIndex] at x 11, starting from index 0,
						// so sprites 9 to 15 read 10 to 15. Each sprite's number is its index plus
						// one.
						if(a > 8) {
							//Create combined multidigit Image in the case of this being a double digit.
                            Image doubleDigitImage = Image.createImage(22, 14);
                            Graphics doubleDigitImageGraphics = doubleDigitImage.getGraphics();

                            doubleDigitImageGraphics.drawImage(gameScreen.digitImages[1], 0, 0, (Graphics.LEFT | Graphics.TOP));
                            doubleDigitImageGraphics.drawImage(gameScreen.digitImages[digIndex], 11, 0, (Graphics.LEFT | Graphics.TOP));
                            arrSprite[a] = gameScreen.createSprite(doubleDigitImage);
                            ++digIndex;
						} else {
							arrSprite[a] = gameScreen.createSprite(gameScreen.digitImages[a+1]);
						}
                        arrSprite[a].z = Z_ORDER_GAME_COMPONENT;
                        arrSprite[a].lifeCount = -1;
                        arrSprite[a].visible = true;

                        //Get row and column indices using computed tile id.
                        int columnIndex = (tiledLayerRandomArray1[a] % tiledLayer.columns);
                        int rowIndex = ((tiledLayerRandomArray1[a] - columnIndex)/tiledLayer.columns);

                        //Set the sprite on the relevant tile and centre it.
						arrSprite[a].setPosition((tiledLayer.x + (columnIndex * tiledLayer.cellWidth)), (tiledLayer.y + (rowIndex * tiledLayer.cellHeight)));
						gameScreen.centreSprite(arrSprite[a], tiledLayer.cellWidth, tiledLayer.cellHeight);
					}

                    //Nullify animationMatrix.
                    animationState_Matrix = null;

					bulletLimited = false;
					break;
				}
			}
			
			//Nullify references to release memory.
			createdImages = null;
		} catch (Exception e) {
		} catch (OutOfMemoryError err) {
		}
	}

	/**
	 ************************************************************************************************************************************************************************
	 * Initialisation method for commencing some level.
	 ************************************************************************************************************************************************************************
	 */
	public void startGame() {
		//Show the tiledLayer to the user.
	    tiledLayer.visible = true;

	    //Handle level-specific initialisation.
		switch(currentLevel) {
			case LEVEL_MEMORY: {
				gameState = INTRO_SETUP;
				// This must be recorded before doGameStateInitialisation(1), which copies it.
				lastRecorded_INTRO_SETUP_Time = System.currentTimeMillis();
				doGameStateInitialisation(INTRO_SETUP);
				break;
			}
			
			//The bulk of regular level initialisation is handled here.
			default: {
				gameState = GAME_ON;
				stateCounter = 0;
				break;
			}
		}
	}
	
	/**
	 ************************************************************************************************************************************************************************
	 * State-driven initialisation task handling. Methods are handled in this manner in order to allow abstraction of the general level logic from the increments of that
	 * logic for the inheriting levels.
	 ************************************************************************************************************************************************************************
	 */
	protected void doGameStateInitialisation(int newState) {
		switch(currentLevel) {
			/**
			 ************************************************************************************************************************************************************************
			 * Specific game state initialisation handling for the memory level (level 2).
			 ************************************************************************************************************************************************************************
			 */
			case LEVEL_MEMORY: {
				switch(newState) {
					//Game over state.
					case GAME_OVER: {
						//Clear all tiles of the tiledLayer which are not set to 1.
						for(int row=0; row < tiledLayer_Rows; row++) {
							for(int column=0; column < tiledLayer_Columns; column++) {
								// Hidden tiles keep the value 1 so the closing sequence can reveal
								// them. Every other tile is cleared to 0, and
								// paintMemoryAnimationSequence skips zeroed tiles.
								if(tiledLayer.cellMatrix[row][column] != MEMORY_CARD_TILE) {
									tiledLayer.cellMatrix[row][column] = 0;
								}
							}
						}
						
						//Initialise variables.
						lastRecordedStateChangeTime = System.currentTimeMillis();
						stateCounter = 0;
						servicedTileCount = 0;
						memoryAnimationState = MEMORY_ANIMATION_REVEALING;
						// The game over sequence makes one revealing pass and then moves to state
						// 4.
						memoryTotalAnimStates = MEMORY_TOTAL_EXIT_STATES;
						lastRecorded_GAME_OVER_Time = currentTime;
						memoryFollowOnState = DISPLAY_SCORE;
						
						//Resolve level results and play win level sound.
						gameScreen.resolveLevelResults();
						gameScreen.parent.initLevelSound(LEVEL_SCORE);
						break;
					}
					
					//Intro setup state.
					case INTRO_SETUP: {
						// The intro's 6000 ms windows count from the time recorded in startGame.
						lastRecordedStateChangeTime = lastRecorded_INTRO_SETUP_Time;
						stateCounter = 0;
						servicedTileCount = 0;
						memoryAnimationState = MEMORY_ANIMATION_REVEALING;
						// The intro makes two passes, the first revealing and the second hiding,
						// and then moves to play (state 2).
						memoryTotalAnimStates = MEMORY_TOTAL_INTRO_STATES;
						memoryFollowOnState = GAME_ON;
						break;
					}
				}
				break;
			}
		}
	}
	
	/**
	 ************************************************************************************************************************************************************************
	 * @see This method is used to animate the tiles which are displayed to the player.
	 ************************************************************************************************************************************************************************
	 */
	public synchronized void animateBackgroundLayer() throws Exception,OutOfMemoryError {
		//Set current system time.
		currentTime = System.currentTimeMillis();

		// gameState values used here: 1 is the memory intro, 2 is play, 3 is game over and 4 is
		// the score display.
		if(gameState == INTRO_SETUP) {
			switch(currentLevel) {
				case LEVEL_MEMORY: {
					paintMemoryAnimationSequence();
					break;
				}
			}
		} else if(gameState == GAME_OVER) {
			switch(currentLevel) {
				case LEVEL_MEMORY: {
					paintMemoryAnimationSequence();
					break;
				}
			
				default: {
					// Non-memory levels wait until more than 2000 ms have passed since
					// lastRecordedStateChangeTime before showing results.
					if((currentTime - lastRecordedStateChangeTime) > 2000L) {
						//If the instructions layer is null, then the UI background won't be visible, therefore initialise it.
						if(gameScreen.instructionsLayer == null) {
							gameScreen.initialiseUITiledBackground();
						}
						
						//Resolve level results and play win level sound.
						gameScreen.resolveLevelResults();
						gameState = DISPLAY_SCORE;
						gameScreen.parent.initLevelSound(LEVEL_SCORE);
					}
					break;
				}
			}
			lastRecorded_GAME_OVER_Time = currentTime;
		} else if(gameState == DISPLAY_SCORE) {
			//Paint the score information to the game screen.
			paintScore(currentTime);
			
			if((gameResult != null) && ((currentTime - timeOfGameResultDisplay) > 2500L)) {
			}
			lastRecorded_DISPLAY_SCORE_Time = currentTime;
		} else if(gameState == GAME_ON) {
			// The last play frame's time is when the level left play, from which the game over
			// state counts its 2000 ms.
			lastRecordedStateChangeTime = currentTime;
			//Set the time elapsed since the last generation of a group of hurdles.
			generationTimeElapsed = currentTime - lastRecordedGenerationTime;
			//Animate tiledLayer for the current level.
			switch(currentLevel) {
				/**
				 ********************************************************************************************************************************************************************
				 * Animation logic for level 3.
				 ********************************************************************************************************************************************************************
				 */
				case LEVEL_REFLEX: {
					// A new group appears only 3500 ms after the previous one and more than 1000
					// ms after startTimeMillis.
					if(generationTimeElapsed > REFLEX_GENERATION_TIME && (currentTime - startTimeMillis > ONE_SECOND)) {
						int generatedGroupSize;
						int[] tempArr;
						
						//Set generated group size in particular range.
						generatedGroupSize = generateRandomArray(1, 4, false)[0];
						// A group size below 2 is raised to 3.
						generatedGroupSize = (generatedGroupSize < 2) ? 3 : generatedGroupSize;
						
						//Generate an array to use to locate tile indices to set.
						tempArr = generateRandomArray(generatedGroupSize, (tiledLayer_Columns * tiledLayer_Rows), false);
						
						//Set relevant indices using the id-originating randomised array.
						for(int a=0; a < generatedGroupSize; a++) {
							int columnIndex = (tempArr[a] % tiledLayer_Columns);
							int rowIndex = ((tempArr[a] - columnIndex)/tiledLayer_Columns);
							
							tiledLayer.cellMatrix[rowIndex][columnIndex] = REFLEX_RISING_TILE_1;
							timing_Matrix[rowIndex][columnIndex] = currentTime;
						}
						
						//Set the last recorded generation time variable.
						lastRecordedGenerationTime = currentTime;
					}
					break;
				}
				
				case LEVEL_JUDGEMENT: {
					if(generationTimeElapsed > JUDGEMENT_GENERATION_TIME) {
						int generatedGroupSize;
						int[] tempArr, randomHurdleXCoords;
						int hurdleCount = 0;
						
						// This is a placeholder for when the group size is 0. It is never read in
						// that case, because of the guard below.
						randomHurdleXCoords = new int[1];
						
						//Set generated group size in particular range.
						generatedGroupSize = generateRandomArray(1, (maxTargetGeneration + 1), false)[0];
						// The group size is raised to at least minTargetGeneration.
						generatedGroupSize = (generatedGroupSize < minTargetGeneration) ? minTargetGeneration : generatedGroupSize;
						
						if(generatedGroupSize > 0) {
							randomHurdleXCoords = new int[generatedGroupSize];
							
							//Generate an array to use to locate tile indices to set.
							tempArr = generateRandomArray(generatedGroupSize, (tiledLayer_Columns * tiledLayer_Rows), false);
							
							//Sort the random array.
							tempArr = GameManager.sortArray(tempArr, true);
							
							//Set the target (X-coordinates) nodes in the tiledLayer.
							randomHurdleXCoords = tempArr;
						}
						
						//Set the last recorded generation time variable.
						lastRecordedGenerationTime = currentTime;
						
						//Set the tiles of the top row, marking those at the chosen x coords as hurdles.
						for(int a=0; a < tiledLayer_Columns; a++) {
							tiledLayer.cellMatrix[0][a] = JUDGEMENT_TURNING_TILE;
							timing_Matrix[0][a] = currentTime;
							// hit_Matrix 1 marks an ordinary tile and 2 a hurdle. The whole top
							// row is relit every 2500 ms.
							hit_Matrix[0][a] = JUDGEMENT_TURNING_ATTACK;
							
							if(generatedGroupSize > 0) {
								// Hurdle columns are consumed in increasing column order, one per
								// match, so they must be ascending to all be marked.
								if((hurdleCount < generatedGroupSize) && a == randomHurdleXCoords[hurdleCount]) {
									hit_Matrix[0][a] = JUDGEMENT_TURNING_PASSIVE;
									++hurdleCount;
								}
							}
						}
					}
					break;
				}
				
				/**
				 ********************************************************************************************************************************************************************
				 * Animation logic for level 4.
				 ********************************************************************************************************************************************************************
				 */
				case LEVEL_DETECTION: {
					if(gameState == GAME_ON) {
						if(targetTileCount <= 0) {
							//Generate the multiple coloured tiles for the level.
							int arr[];
                            int digit, randArr[];

                            //Clear the tiledLayer of all tiles.
                            for(int row=0; row < tiledLayer_Rows; row++) {
                                for(int column=0; column < tiledLayer_Columns; column++) {
                                    tiledLayer.cellMatrix[row][column] = 0;
                                    hit_Matrix[row][column] = DETECTION_EMPTY_TILE;
                                }
                            }

                            //Generate the target tile.
                            digit = generateRandomArray(1, 4, false)[0];
                            
                            //Switch colour of target tile to adhere to correct colour id.
							digit += 1;
							// The target colour is always shown at row 0, column 3, so this level
							// needs at least 4 columns.
							tiledLayer.cellMatrix[DETECTION_DISPLAY_CELL_ROW][DETECTION_DISPLAY_CELL_COLUMN] = digit;
							
							//Generate the indices of the tiles matching the target colour.
							randArr = generateRandomArray(DETECTION_TOTAL_TARGET_TILES, (tiledLayer_Columns * (tiledLayer_Rows - 1)), false);
							
							//Generate the tiles matching the target colour.
							for(int z=0; z < randArr.length; z++) {
								//Generate the column id and row id for some matching tile index.
								int columnIndex = (randArr[z]%tiledLayer_Columns);
								// The top row holds only the target colour tile, so ids from 0 to
								// columns*(rows-1)-1 are shifted down one row. With 4 columns and
								// 5 rows, ids 0 to 15 land in rows 1 to 4, and id 6 becomes row 2,
								// column 2.
								int rowIndex = (((randArr[z] - columnIndex)/tiledLayer_Columns) + 1);
								
								tiledLayer.cellMatrix[rowIndex][columnIndex] = digit;
								hit_Matrix[rowIndex][columnIndex] = DETECTION_TARGET_TILE;
							}

							// The loop runs from startIndex to endIndex, which is columns+4 passes
							// and so columns+4 differently coloured tiles. With 4 columns and 5
							// rows, startIndex is 12 and endIndex is 20, giving 8 tiles.
							int startIndex = (tiledLayer_Columns * (tiledLayer_Rows - 1)) - 4;
							int endIndex = (tiledLayer_Columns * tiledLayer_Rows);
							int recentDigit;

							//Pick a starting colour for the tiles which differ from the target.
							recentDigit = generateRandomArray(1, 4, false)[0];
							
							//Generate the tiles of other colours.
							for(int z=startIndex; z < endIndex; ++z) {
								//Select new digit for different colour.
								++recentDigit;
								// Once the colour reaches 4 it wraps back to 1, so from the first
								// wrap onward the other tiles cycle through colours 1, 2 and 3.
								recentDigit = (recentDigit >= 4) ? 1 : recentDigit;

								// When the cycled colour equals the target colour, the else branch
								// steps z back so the same slot is filled with the next colour. No
								// non-target tile ever shares the target colour.
								if(recentDigit != digit) {
									//Generate the column id and row id for some free tile index.
									int columnIndex, rowIndex;

									// This retries until it lands on a cell whose hit_Matrix entry
									// is still 0. The rows below the top must therefore hold more
									// cells than the 4 matching tiles plus the columns+4 other
									// tiles, or the loop never ends.
									do {
										arr = generateRandomArray(1, (tiledLayer_Columns * (tiledLayer_Rows - 1)), false);
										columnIndex = (arr[0]%tiledLayer_Columns);
										rowIndex = (((arr[0] - columnIndex)/tiledLayer_Columns) + 1);
									} while(hit_Matrix[rowIndex][columnIndex] != DETECTION_EMPTY_TILE);

									tiledLayer.cellMatrix[rowIndex][columnIndex] = (recentDigit);
									hit_Matrix[rowIndex][columnIndex] = DETECTION_DUMMY_TILE;
								} else {
									//Repeat this tile with the next colour.
									--z;
								}
							}

							//Set group-size-specific variables.
							lastRecordedGenerationTime = currentTime;
                            // This must match the four matching tiles placed above. firePressed
                            // decrements the count on each matching hit, and at 0 the next frame
                            // builds a new board.
                            targetTileCount = DETECTION_TOTAL_TARGET_TILES;
						}
					}
					break;
				}
			}

			// Sprites only age during play, apart from the memory sequence, which ages them
			// itself.
			gameScreen.ageAllSprites(System.currentTimeMillis());
		}

		//Update the array of tiles.
		for(int c=0; c < tiledLayer_Rows; c++) {
			for(int d=0; d < tiledLayer_Columns; d++) {
				/**
				 ****************************************************************************************************************************************************************
				 * Memory animation logic.
				 ****************************************************************************************************************************************************************
				 */
				if(currentLevel == LEVEL_MEMORY) {
					//This code executes independently of the game state, and relies on the animation state variable.
					if(tiledLayer.cellMatrix[c][d] == MEMORY_CARD_TURNING_TILE) {
						if((currentTime - timing_Matrix[c][d]) > MEMORY_ANIMATION_RATE_MS) {
							// During play, and on the first intro pass (animation state 0), a tile
							// showing 2 turns into its revealed colour: 4 for a target, 3
							// otherwise.
							if(gameState == GAME_ON || (animationState_Matrix[c][d] == MEMORY_ANIMATION_REVEALING)) {
								int a;
								int digit = MEMORY_GOOD_GUY;
								
								//Set the tile colour.
								for(a=0; a < targetArray.length; a++) {
									//Get the tile id associated with the target.
									int randArrColIndex = targetArray[a]%tiledLayer_Columns;
									int randArrRowIndex = ((targetArray[a] - randArrColIndex)/tiledLayer_Columns);
									
									if(randArrColIndex == d && randArrRowIndex == c) {
										digit = MEMORY_BAD_GUY;
										
										//Set the timing matrix value to 0, maintain the tile at digit 4.
										timing_Matrix[c][d] = 0L;

										break;
									}
								}
								tiledLayer.cellMatrix[c][d] = digit;
								
								//Change animation sequence and increment animationState.
								if(gameState == GAME_ON) {
									//Set the current time.
									timing_Matrix[c][d] = System.currentTimeMillis();
									animationState_Matrix[c][d] = MEMORY_ANIMATION_DISAPPEARING;

									//End the game once the target quota has been hit.
									if(memory_hitCount == 5) {
										// The state change must follow
										// doGameStateInitialisation(3), which sets the game over
										// sequence values that paintMemoryAnimationSequence reads.
										doGameStateInitialisation(GAME_OVER);
										gameState = GAME_OVER;
									}
								} else {
									//Reset the timing matrix value.
									timing_Matrix[c][d] = 0L;
								}
							} else if((gameState == INTRO_SETUP) || (animationState_Matrix[c][d] == MEMORY_ANIMATION_HIDING)) {
								// On later intro passes the animation state is 1, so the tile goes
								// back to the hidden image 1.
								tiledLayer.cellMatrix[c][d] = MEMORY_CARD_TILE;

								timing_Matrix[c][d] = 0L;
							}
						}
					} else {
						if(tiledLayer.cellMatrix[c][d] != 0) {
							if(animationState_Matrix[c][d] == MEMORY_ANIMATION_DISAPPEARING) {
								// After a play reveal, the shown colour stays 250 ms and the tile
								// is then cleared to 0, so it can no longer be shot.
								if((currentTime - timing_Matrix[c][d]) > MEMORY_ANIMATION_RATE_MS) {
									tiledLayer.cellMatrix[c][d] = 0;
								}
							}
						}
					}
				} else if(currentLevel == LEVEL_REFLEX) {
					/**
					 ****************************************************************************************************************************************************************
					 * Level 3 animation logic.
					 ****************************************************************************************************************************************************************
					 */
					if(((currentTime - timing_Matrix[c][d]) >= REFLEX_ANIM_FLAG_1) && (tiledLayer.cellMatrix[c][d] == REFLEX_RISING_TILE_1) && ((currentTime - timing_Matrix[c][d]) < REFLEX_ANIM_FLAG_2)) {
						// Level 3 tiles show 3 from 150 ms to 2750 ms after being lit, then 2, and
						// then 1 from 2900 ms.
						tiledLayer.cellMatrix[c][d] = REFLEX_FULLY_RAISED_TILE;
					} else if(((currentTime - timing_Matrix[c][d]) >= REFLEX_ANIM_FLAG_2 && (tiledLayer.cellMatrix[c][d] == REFLEX_FULLY_RAISED_TILE))) {
						tiledLayer.cellMatrix[c][d] = REFLEX_RISING_TILE_1;
					} else if(((currentTime - timing_Matrix[c][d]) >= REFLEX_ANIM_FLAG_3) && (tiledLayer.cellMatrix[c][d] == REFLEX_RISING_TILE_1)) {
						tiledLayer.cellMatrix[c][d] = REFLEX_EMPTY_TILE;
						
						//Reset the timing matrix.
						timing_Matrix[c][d] = 0L;
					}
				} else if(currentLevel == LEVEL_JUDGEMENT) {
					//Level 0 animation logic.
					if(gameState == GAME_ON) {
						if(((currentTime - timing_Matrix[c][d]) >= JUDGEMENT_ANIM_FLAG_1) && (tiledLayer.cellMatrix[c][d] == JUDGEMENT_TURNING_TILE) && ((currentTime - timing_Matrix[c][d]) < JUDGEMENT_ANIM_FLAG_2)) {
							// On level 0, ordinary tiles (hit_Matrix 1) show 4 and hurdle tiles
							// (hit_Matrix 2) show 3, from 75 ms to 1900 ms after being lit. The
							// tile drops back to 2 at 1900 ms and to 1 at 2000 ms.
							tiledLayer.cellMatrix[c][d] = (hit_Matrix[c][d] == JUDGEMENT_TURNING_ATTACK) ? JUDGEMENT_ATTACK_TILE_1 : JUDGEMENT_PASSIVE_TILE;
						} else if(((currentTime - timing_Matrix[c][d]) >= JUDGEMENT_ANIM_FLAG_2) && (tiledLayer.cellMatrix[c][d] == JUDGEMENT_ATTACK_TILE_1 || tiledLayer.cellMatrix[c][d] == JUDGEMENT_PASSIVE_TILE)) {
							tiledLayer.cellMatrix[c][d] = JUDGEMENT_TURNING_TILE;
						} else if(((currentTime - timing_Matrix[c][d]) >= JUDGEMENT_ANIM_FLAG_3) && (tiledLayer.cellMatrix[c][d] == JUDGEMENT_TURNING_TILE)) {
							tiledLayer.cellMatrix[c][d] = JUDGEMENT_EMPTY_TILE;
							
							//Reset the timing matrix.
							timing_Matrix[c][d] = 0L;
						}
					}
				} else if(currentLevel == LEVEL_LOGIC) {
					//Level 8 animation logic.
					if(tiledLayer.cellMatrix[c][d] >= LOGIC_YELLOW_TILE) {
						// Level 8 cells at 17 or above advance their timer 25 per frame, so they
						// wait 8 frames. A cell at 17 then clears to 0, and any other value is
						// replaced by the value stored in hit_Matrix.
						if(timing_Matrix[c][d] < LOGIC_ANIMATION_RATE) {
							timing_Matrix[c][d] += REFRESH_TIME_MILLIS;
						} else {
							if(tiledLayer.cellMatrix[c][d] == LOGIC_YELLOW_TILE) {
								tiledLayer.cellMatrix[c][d] = 0;
							} else {
								tiledLayer.cellMatrix[c][d] = hit_Matrix[c][d];
								hit_Matrix[c][d] = 0;
								timing_Matrix[c][d] = 0L;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 ********************************************************************************************************************************************************************
	 * @see This method positions the crosshair sprite on the starting tile for the current level and sets the crosshair row and column.
	 ********************************************************************************************************************************************************************
	 */
	public void centreCrossHairs(Sprite crossHairs) {
		// Level 4 starts at the bottom right and level 3 at cell (1,1). Every other level starts
		// at the top left.
		if(currentLevel == LEVEL_DETECTION) {
			//Position at bottom right.
			crossHairs.setPosition(tiledLayer.x + ((tiledLayer_Columns - 1) * tiledLayer.cellWidth), tiledLayer.y + ((tiledLayer_Rows - 1) * tiledLayer.cellHeight));
			gameScreen.centreSprite(crossHairs, tiledLayer.cellWidth, tiledLayer.cellHeight);
			
			//Set global row and column variables.
			gameScreen.crossHairRow = (tiledLayer_Rows - 1);
			gameScreen.crossHairColumn = (tiledLayer_Columns - 1);
		} else if(currentLevel == LEVEL_REFLEX) {
			//Centre on the next tile.
			crossHairs.setPosition(tiledLayer.x + (tiledLayer.cellWidth), tiledLayer.y + (tiledLayer.cellHeight));
			gameScreen.centreSprite(crossHairs, tiledLayer.cellWidth, tiledLayer.cellHeight);
			
			//Set global row and column variables.
			gameScreen.crossHairRow = (1);
			gameScreen.crossHairColumn = (1);
		} else {
			//Position in top left corner...
			gameScreen.crossHairRow = 0;
			gameScreen.crossHairColumn = 0;
			crossHairs.setPosition(tiledLayer.x, tiledLayer.y);
			gameScreen.centreSprite(crossHairs, tiledLayer.cellWidth, tiledLayer.cellHeight);
		}
	}
	
	/**
	 ********************************************************************************************************************************************************************
	 * This method handles a shot's registration.
	 * @throws Exception the most basic exception is handled.
	 ********************************************************************************************************************************************************************
	 */
	public synchronized boolean firePressed(int startX, int startY) throws Exception {
		boolean failedHit = false;
		boolean contactRegistered = false;
		
		try {
			// One cell is added before dividing and taken away after, which rounds down, so a shot
			// left of or above the grid gives a negative index.
			int cellHitRowIndex = ((startY - tiledLayer.y + tiledLayer.cellHeight) / tiledLayer.cellHeight) - 1;
			int cellHitColumnIndex = ((startX - tiledLayer.x + tiledLayer.cellWidth) / tiledLayer.cellWidth) - 1;
			
			thugHit = false;
			Sprite bulletHitSprite = null;
			
			//Detect for hit.
			for(int a=0; a < tiledLayer.columns; a++) {
				for(int b=0; b < tiledLayer.rows; b++) {
					// A shot outside the grid matches no cell, so no hit sprite is made and the
					// miss sound plays.
					if((cellHitColumnIndex == a && cellHitRowIndex == b)) {
						//Add a bullet hit image to the bulletHitSprite sprite and move it to the screen at the required coordinates.
						bulletHitSprite = gameScreen.createSprite(gameScreen.bulletHitImage);
						bulletHitSprite.setPosition(startX - 2, startY);
						bulletHitSprite.z = 10;
						bulletHitSprite.lifeCount = BULLET_SPRITE_DURATION_MS;
						bulletHitSprite.visible = true;
						
						if(currentLevel == LEVEL_MEMORY) {
							// Only hidden tiles (value 1) react. Setting 2 with a timestamp starts
							// the 250 ms reveal in animateBackgroundLayer.
							if(tiledLayer.cellMatrix[b][a] == MEMORY_CARD_TILE) {
								//Test for a thug hit.
								for(int c = 0; c < targetArray.length; c++) {
									//Get the tile id associated with the target.
									int randArrColIndex = targetArray[c] % tiledLayer_Columns;
									int randArrRowIndex = ((targetArray[c] - randArrColIndex) / tiledLayer_Columns);
									
									if(randArrColIndex == a && randArrRowIndex == b) {
										thugHit = true;
										break;
									}
								}
								if(thugHit) {
									++hitCount;
									++memory_hitCount;
									// Setting targetsOver on the fifth memory hit keeps the quota
									// check below from jumping straight to state 3. The switch is
									// left to animateBackgroundLayer, after the tile's 250 ms
									// reveal.
									if(memory_hitCount == 5) {
										targetsOver = true;
									}
									gameScreen.playGameSound(GUNSHOT_HIT, 1, false);
									contactRegistered = true;
								}
								// Every hidden tile shot is revealed, whether or not it is a
								// target.
								tiledLayer.cellMatrix[b][a] = MEMORY_CARD_TURNING_TILE;
								timing_Matrix[b][a] = System.currentTimeMillis();
							}
						} else if((tiledLayer.cellMatrix[b][a] != REFLEX_EMPTY_TILE  && currentLevel == LEVEL_REFLEX) 
								|| (tiledLayer.cellMatrix[b][a] != JUDGEMENT_EMPTY_TILE && tiledLayer.cellMatrix[b][a] != JUDGEMENT_TURNING_TILE && currentLevel == LEVEL_JUDGEMENT)) {
							// Only tiles showing 3 or 4 can be shot on level 0. Hitting a hurdle
							// (3) takes a point off, so hitCount can go below zero.
							if(currentLevel == LEVEL_JUDGEMENT && tiledLayer.cellMatrix[b][a] == JUDGEMENT_PASSIVE_TILE) {
								--hitCount;
								failedHit = true;
								innocentHit = true;
							} else {
								++hitCount;
								contactRegistered = true;
								gameScreen.playGameSound(GUNSHOT_HIT, 1, false);
							}
							
							//Set the tileLayer cell matrix and the timing matrix.
							tiledLayer.cellMatrix[b][a] = (currentLevel == LEVEL_REFLEX) ? REFLEX_EMPTY_TILE : JUDGEMENT_TURNING_TILE;
							// With the timer at 0 the elapsed time is huge, so on level 0 the tile
							// set to 2 falls to 1 on the next frame.
							timing_Matrix[b][a] = 0L;
						} else if(currentLevel == LEVEL_LOGIC) {
                            //Get the position of the item in the randomised array.
                            int index = indexOf(((b * tiledLayer.columns) + a), tiledLayerRandomArray1);

                            // The tile at position index in the random array carries the number
                            // index+1. A hit counts only when that number is the next one due, so
                            // the tiles must be shot in numeric order.
                            if((index+1) == currentTileToHit) {
                                tiledLayer.cellMatrix[b][a] = 0;

                                //Find the current sprite in order to hide it.
                                Layer layers[] = gameScreen.getLayersOfType(GameManager.SPRITE);
                                for(int c=0, l=layers.length; c < l; c++) {
                                    Sprite sprite = (Sprite)layers[c];

                                    // The sprite to hide is found as the z 11 sprite under the
                                    // crosshair. z 11 is used here only by the order numbers, and
                                    // the crosshair is over the tile just hit.
                                    if(sprite.z == Z_ORDER_GAME_COMPONENT && gameScreen.crossHairSprite.collidesWith(sprite)) {
                                        sprite.visible = false;
                                        break;
                                    }
                                }

                                //Increment currentTileToHit and increment hitCount.
                                ++currentTileToHit;
                                ++hitCount;
                                contactRegistered = true;
                                gameScreen.playGameSound(GUNSHOT_HIT, 1, false);

                                //End level.
                                if(currentTileToHit > 16) {
                                    // All 16 numbers have been hit.
                                    gameState = GAME_OVER;
									targetsOver = true;
                                }
                            }
                        } else if((currentLevel == LEVEL_DETECTION) && (hit_Matrix[b][a] == DETECTION_TARGET_TILE) && (tiledLayer.cellMatrix[b][a] != 0)) {
							tiledLayer.cellMatrix[b][a] = 0;
							++hitCount;
                            // When this reaches 0, animateBackgroundLayer builds a new board.
                            --targetTileCount;
							contactRegistered = true;
							gameScreen.playGameSound(GUNSHOT_HIT, 1, false);
						}
					}
				}
			}
			if(!contactRegistered) {
				gameScreen.playGameSound(GUNSHOT_MISS, 1, false);
			}
			//Check for the end of the level.
			if(((hitCount * 1000) >= gameQuota) && !targetsOver) {
				// The level ends once hitCount*1000 reaches gameQuota, so a quota of 5000 needs 5
				// hits. The targetsOver test stops this from firing twice.
				targetsOver = true;
				gameState = GAME_OVER;
			}
		} catch (Exception e) {
		}
		return failedHit;
	}
	
	/**
	 ********************************************************************************************************************************************************************
	 * This method consists of code for paint memory sequence animations.
	 ********************************************************************************************************************************************************************
	 */
	private void paintMemoryAnimationSequence() {
		/**
		 ************************************************************************************************************************************************************************************
		 * Animation sequence for the memory level. The tiles are set one at a time in random order, and the animationState_Matrix records the state of each tile.
		 ************************************************************************************************************************************************************************************
		 */
		if(stateCounter < memoryTotalAnimStates) {
			//Set each cell in the tileLayer at random to different images
			if((servicedTileCount < (tiledLayer_Columns * tiledLayer_Rows)) && ((currentTime - lastRecordedGenerationTime) > 40L)) {
				//Age all sprites.
				try {
					gameScreen.ageAllSprites(System.currentTimeMillis());
				} catch(Exception e) {
				}
				
				//Get row and column id for current cell.
				int columnIndex = tiledLayerRandomArray1[servicedTileCount] % tiledLayer_Columns;
				// Tiles are serviced one per call at least 40 ms apart, in the order of
				// tiledLayerRandomArray1. A 4 by 4 grid takes about 640 ms per pass.
				int rowIndex = ((tiledLayerRandomArray1[servicedTileCount] - columnIndex) / tiledLayer_Columns);

				//Only set a tile if it has not been zeroed.
				if(tiledLayer.cellMatrix[rowIndex][columnIndex] != 0) {
					//Spare doublesets of tiles.
					if(animationState_Matrix[rowIndex][columnIndex] != MEMORY_ANIMATION_DISAPPEARING) {
						// Animation state 0 on the first pass reveals the tile and 1 on later
						// passes hides it again. Tiles already marked 2 are skipped.
						tiledLayer.cellMatrix[rowIndex][columnIndex] = MEMORY_CARD_TURNING_TILE;
						animationState_Matrix[rowIndex][columnIndex] = (stateCounter == 0) ? memoryAnimationState : MEMORY_ANIMATION_HIDING;
						timing_Matrix[rowIndex][columnIndex] = System.currentTimeMillis();
					}
 				}
				servicedTileCount++;
				lastRecordedGenerationTime = currentTime;
			}
			
			//Check to see if there were some additional animation sequences, and set the new time.
			if((currentTime - lastRecordedStateChangeTime) > MEMORY_MIN_STATE_TIME) {
				//Increment the system state counter, reset the serviced count and reset the animation state machine.
				++stateCounter;
				// Each pass lasts 6000 ms from the last state change, whether or not every tile
				// was reached. Each pass also gets a fresh random order.
				servicedTileCount = 0;

				tiledLayerRandomArray1 = null;
				
				//Set the next animation sequence for the random array and the next time.
				tiledLayerRandomArray1 = generateRandomArray((tiledLayer_Columns * tiledLayer_Rows), (tiledLayer_Columns * tiledLayer_Rows), false);
				lastRecordedStateChangeTime = currentTime;
			}
		} else {
			//If the instructions layer is null, then the UI background won't be visible, therefore initialise it.
			if(gameScreen.instructionsLayer == null) {
				gameScreen.initialiseUITiledBackground();
			}
			
			//Move on to the follow-on state.
			gameState = memoryFollowOnState;
		}
	}
	
	/**
	 ********************************************************************************************************************************************************************
	 * This method handles hiding of all memory level tiles in order to mask them from the user.
	 ********************************************************************************************************************************************************************
	 */
	protected void hideAllMemoryLevelTiles() {
		//Only the memory level hides its tiles.
	    if(currentLevel == LEVEL_MEMORY) {
			// The value 1 is the hidden tile image on the memory level.
			for(int a=0; a < tiledLayer_Rows; a++) {
				for(int b=0; b < tiledLayer_Columns; b++) {
					tiledLayer.cellMatrix[a][b] = MEMORY_CARD_TILE;
				}
			}
		}
	}

	/**
	 ********************************************************************************************************************************************************************
	 * This method releases the level members at the moment of level destruction.
	 ********************************************************************************************************************************************************************
	 */
	protected void disposeMembers() {
		//Dispose of levels images and stored data.
		bgTiledLayer = null;
		bgTiledLayer2 = null;
		tiledLayer = null;
		animationState_Matrix = null;
		hit_Matrix = null;
		timing_Matrix = null;
		tiledLayerRandomArray1 = null;
		tiledLayerRandomArray2 = null;
		targetArray = null;

		//System.gc for some extra collection.
		System.gc();
	}
}
