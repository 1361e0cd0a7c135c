import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The <code>GameManager</code> class implements the game manager which defines the LCDUI <code>Canvas</code> screen where
 * all the <code>Layer</code> objects (Sprites/TiledLayers) are drawn and their positions adjusted. This class also provides
 * utility methods that simplify the creation and importing process of <code>Sprite</code>, <code>TiledLayer</code>,
 * <code>Image</code> objects and correctly sorting them prior to rendering.
 */
public class GameManager extends Canvas implements ShaftConstants {

	/** All Layer objects used in the Game including Sprite & TiledLayer objects.They are sorted by 
	 * Z-Order and rendered in a loop during the paint() method. */
	public Layer[] allLayers;	
	
	
	/** The total number of layers (Sprites and TiledLayers). Automatically incremented
	 * by 1 every time a Layer object is added to the <code>allLayers</code> array. */
	public int numberOfLayers;	
	
	
	/** The width of the canvas. */ 
	public int width;	
	
	
	/** The height of the canvas. */
	public int height;	
	
	
	public int refreshRate;	
	
	
	private boolean serviceUtilitySprites=false;
	
	
	/** The index of the current Sprite object located in <code>allLayers</code>. Used during the <code>removeLayer()</code>
	 * operation, where it is decremented by one when a Sprite object ahead of it is removed. */
	public int currentSpriteIndex;
	
	
	/** The index of the current TiledLayer object located in <code>allLayers</code>. Used during the <code>removeLayer()</code>
	 * operation, where it is decremented by one when a TiledLayer object ahead of it is removed. */
	public int currentTiledLayerIndex;
	
	
	/** The total number of Sprite objects in <code>allLayers</code>. */
	public int numberOfSprites;
	
	
	/** The total number of TiledLayer objects in <code>allLayers</code>. */
	public int numberOfTiledLayers;
	
	
	/**
	 * getLayersOfType compares against the literals 0 and 1, so these constants must keep those
	 * values.
	 */
	public static final int SPRITE=0;
	public static final int TILEDLAYER=1;
	
	
	public GameManager() {
		
		// Full-screen mode is switched on first so that width and height are read for the
		// full-screen area.
		setFullScreenMode(true);
		width = getWidth();
		height = getHeight();
		numberOfSprites=0;
		numberOfTiledLayers=0;
		
	} //end method
	
	
	/**
	 * Sorts the Layer objects located in <code>allLayers</code> by z-order and then
	 * calls the <code>paint</code> method of each object in turn, by passing to it the <code>Graphics</code> object
	 * parameter <code>g</code>. Each layer object will implement the <code>paint(Graphics g)</code> functionality differently
	 * depending on whether it is a <code>Sprite</code> or <code>TiledLayer</code> object.
	 * @param g The <code>Graphics</code> object that will be used to render all the Layer objects in
	 * <code>allLayers</code>.
	 */
	public synchronized void paint(Graphics g) {
		
		// Any exception ends painting for this frame, and layers later in the order are not drawn.
		try {

			if(numberOfLayers>0) {
				
				// Sorting runs on every paint, and the result replaces allLayers. At equal z,
				// later-added layers draw over earlier ones.
				allLayers=sortLayersByZOrder(allLayers);
			}
			
			for (int i = 0; i < numberOfLayers; i++) {
			
				allLayers[i].paint(g);
			}
		} catch (Exception e) {
		
		}
	}//end method

	
	/**
	 * An interface that allows for a Sprite object to be created with an array of images containing the animation frames.
	 * The new Sprite object will also be added to the <code>allLayers[]</code> array.
	 * @param animationFrames An array containing the Image objects that represent the animated frames of the Sprite
	 * @return The newly created Sprite object.
	 * @throws Exception
	 */
	public synchronized Sprite createSprite(Image[] animationFrames) throws Exception {
		
		Sprite sprite= new Sprite(animationFrames);		
		addLayer(sprite);
		numberOfSprites++;
		return sprite;	
	}//end method

	
	/**
	 * Creates a Sprite consisting of only one frame.
	 * @param staticImage
	 * @return The newly created Sprite object.
	 * @throws Exception
	 */
	public synchronized Sprite createSprite(Image staticImage) throws Exception {
		
		Sprite sprite= new Sprite(staticImage);
		addLayer(sprite);
		numberOfSprites++;
		return sprite;	
	}//end method

	
	/**
	 * Instantiate a TiledLayer object and add it to the <code>allLayers[]</code> array.
	 * @param columns
	 * @param rows
	 * @param images
	 * @return The newly created TiledLayer object.
	 * @throws Exception
	 */
	public synchronized TiledLayer createTiledLayer(int columns, int rows, Image[] images) throws Exception {
	
		TiledLayer tiledLayer= new TiledLayer(columns, rows, images);		
		addLayer(tiledLayer);
		numberOfTiledLayers++;
		return tiledLayer;
	}//end method
	
	
	public void centreTiledLayer(TiledLayer tiledLayer, int rectWidth, int rectHeight) {
		
		int numberOfColumns=tiledLayer.columns;
		int numberOfRows=tiledLayer.rows;
		
		// Every tile is taken to be the size of images[0], so the images array must not be empty.
		// The offset is added to the current position, so the layer must first sit at the
		// rectangle's origin.
		int extraWidthOfTiledLayer = rectWidth - (numberOfColumns * tiledLayer.images[0].getWidth());		
		int extraHeightOfTiledLayer = rectHeight - (numberOfRows * tiledLayer.images[0].getHeight());
		
		
		// Odd remainders use (extra - 1) / 2, which rounds down for both signs. An extra of 7
		// gives 3, and an extra of -7 gives -4 where plain division would give -3. Example: a
		// 176-wide area and 8 columns of 20-pixel tiles leave 16, so the layer shifts right by 8.
		int extraXOffsetToTiledLayerPosition=(extraWidthOfTiledLayer%2==0)?(extraWidthOfTiledLayer/2):((extraWidthOfTiledLayer - 1)/2);
		
		int extraYOffsetToTiledLayerPosition=(extraHeightOfTiledLayer%2==0)?(extraHeightOfTiledLayer/2):((extraHeightOfTiledLayer - 1)/2);
				
		tiledLayer.setPosition(tiledLayer.x + extraXOffsetToTiledLayerPosition, tiledLayer.y + extraYOffsetToTiledLayerPosition);
		
		return;
	}//end method

	
	/**
	 * 
	 * @param sprite - The Sprite object considered for centering
	 * @param rectWidth - The width of the rectangle the sprite is centred in
	 * @param rectHeight	- The height of the rectangle the sprite is centred in
	 */
	public void centreSprite(Sprite sprite, int rectWidth, int rectHeight) {
		
		// The size comes from the frame currently shown, so the result depends on which frame is
		// active.
		int spriteWidth = sprite.images[sprite.frameSequence[sprite.currentFrameIndex]].getWidth();
		int spriteHeight = sprite.images[sprite.frameSequence[sprite.currentFrameIndex]].getHeight();
		
		int extraWidthOfSprite = rectWidth - spriteWidth;
		int extraHeightOfSprite = rectHeight - spriteHeight;
		
		
		int extraXOffsetToSpritePosition=(extraWidthOfSprite%2==0)?(extraWidthOfSprite/2):((extraWidthOfSprite - 1)/2);
		
		int extraYOffsetToSpritePosition=(extraHeightOfSprite%2==0)?(extraHeightOfSprite/2):((extraHeightOfSprite - 1)/2);
		
		sprite.setPosition(sprite.x + extraXOffsetToSpritePosition, sprite.y + extraYOffsetToSpritePosition);
				
		// The collision rectangle is redefined after the move so it follows the new position.
		sprite.defineCollisionRect(sprite.x, sprite.y, sprite.width, sprite.height);
				
		return;
	}//end method

	
	/**
	 * Adds a Layer object to the game. The added Layer can be a Sprite/TiledLayer object.
	 * @param layer The Layer object to be added.
	 * @throws Exception
	 */
	private void addLayer(Layer layer) throws Exception {
		
		if (allLayers == null) {
			
			allLayers = new Layer[1];
			numberOfLayers = 0;

		} else if(numberOfLayers == allLayers.length)
	    {    		
			// The array grows by exactly one slot, so every add that finds it full copies all
			// existing layers.
			Layer[] tempLayerArray = new Layer[allLayers.length+1];

			System.arraycopy(allLayers,0,tempLayerArray,0,allLayers.length);

			allLayers = tempLayerArray;
        } 

		// Slots past numberOfLayers are free, so after a removal the next add reuses the last slot
		// without growing.
		allLayers[numberOfLayers] = layer;
		numberOfLayers++;

		return; 
	}//end method

	
	/**
	 * 
	 * @param layer The layer (Sprite / TiledLayer object) to be destroyed / removed
	 */
	public synchronized void removeLayer(Layer layer) throws Exception  {
	
		// A null layer or an empty list raises NullPointerException. A layer that is not in the
		// list is left alone, and the call returns quietly.
		if(layer==null||numberOfLayers<1) throw new NullPointerException();
		
		//start searching from the end of the array	
		int index=numberOfLayers;
		
		int numberOfSpritesExamined=0;
		
		int  numberOfTiledLayersExamined=0;
		
		int spriteLimit=0;
		
		int tiledLayerLimit=0;
		
		boolean layerIsSprite=false;
		/*
		 * loop through the allLayers array till you find the layer and then shift 
		 * the layers after it by '1' position to the left. */
		while(--index>=0) {
			
			try{
				/*determine whether the layer at location 'index' is a Sprite or a TiledLayer */
				
				if(allLayers[index].getClass().isAssignableFrom(Class.forName("Sprite"))) {
				
					numberOfSpritesExamined++;
					// Counting from the end, spriteLimit becomes the number of sprites standing
					// before this position, which is the removed sprite's rank among sprites.
					// Example: with 5 sprites, removing the last one gives a rank of 4.
					spriteLimit=numberOfSprites-numberOfSpritesExamined;
					layerIsSprite=true;	
				
				}/*end if */
				
				else if(allLayers[index].getClass().isAssignableFrom(Class.forName("TiledLayer"))) {
					
					numberOfTiledLayersExamined++;
					tiledLayerLimit=numberOfTiledLayers-numberOfTiledLayersExamined;
					layerIsSprite=false;
				}
			
				if(allLayers[index]==layer) {	
				
					removeAt(index);
					
					if(layerIsSprite) {
						
						// currentSpriteIndex steps back by one only when the removed sprite ranks
						// below it, so it keeps pointing at the same sprite.
						currentSpriteIndex=(spriteLimit<currentSpriteIndex)?(--currentSpriteIndex):currentSpriteIndex;
						numberOfSprites--;
					}
					
					else {
						
						currentTiledLayerIndex=(tiledLayerLimit<currentTiledLayerIndex)?(--currentTiledLayerIndex):currentTiledLayerIndex;
						
						numberOfTiledLayers--;
					}				
					break;
				}/*end if */
			}//end try
			
			/* exception caught if the Sprite / TiledLayer class cannot be found */
			catch (ClassNotFoundException e) {
				
				continue;
			}
			
			//the exception is caught if the layer at location 'index' is null
			catch (NullPointerException e) {}
				
			catch (Exception ex){}
		}/*end while */
		
		return;
	}//end method

	
	/**
	 * Removes the object located in the <code>allLayers array</code> at the given position (<code>index</code>).
	 * The resulting 'gap' in the array (of top-most position 'index') is filled using the <code>System.arraycopy()</code>
	 * method by overwriting the array elements ahead of it.
	 * @param layerIndex Position (index) of the Layer object in <code>allLayers</code> array that is to be removed.
	 * @throws Exception
	 */
	private void removeAt(int layerIndex) throws Exception {
				
		// shift elements
		int numberOfMovedLayers = numberOfLayers - layerIndex - 1;
		
		// Example: with 5 layers and index 1 removed, the 3 layers at 2..4 move down to 1..3.
		System.arraycopy(allLayers, layerIndex + 1, allLayers, layerIndex, numberOfMovedLayers);

		
		// Clearing the vacated last slot stops the array from keeping the removed layer reachable.
		allLayers[--numberOfLayers] = null;  // Prevent memory leaks.
	  
		return;
	}//end method

	
	/**
	 * Called when the canvas is shown. Empty method
	 */
	protected void showNotify() {
		
	} //end method

	
	/**
	 * Called when the canvas is hidden. Empty method
	 */
	protected void hideNotify() {
		
	} //end method

	
	/**
	 * Extracts from the <code>allLayers</code> array only those objects whose class is 
	 * assignable from <code>Sprite</code> or <code>TiledLayer</code>
	 * @param objectTypeIdentifier Integer that identifies which type of layer instances
	 * need to be returned. '0'=> Sprite, '1'=>TiledLayer.
	 * @return The subset of Layers in the <code>allLayers array </code> of the requested
	 * type, or <code>null</code> if there are none.
	 * @throws Exception
	 */
	public synchronized Layer[] getLayersOfType(int objectTypeIdentifier) throws Exception {
		
		//the number of layer objects in the array of matching objects (matchingLayers)
		int arrayCapacity=0;
		
		Layer[] matchingLayers;
		
		// The first pass only counts matches, so the result can be allocated at its exact size. No
		// matches yields null rather than an empty array.
		for (int index = 0; index < numberOfLayers; index++) {
			
			try {
				
					if((allLayers[index].getClass().isAssignableFrom(Class.forName("Sprite")))&&objectTypeIdentifier==0)
							
						arrayCapacity++;
					
					else if((allLayers[index].getClass().isAssignableFrom(Class.forName("TiledLayer")))&&objectTypeIdentifier==1)
						
						arrayCapacity++;
					
			}//end try
			catch(ClassNotFoundException cE) {
				
			}
			catch(NullPointerException nE) {}
			
			catch(Exception e) {}
			
		}/*end for */
		
		matchingLayers=null;
		
		int arrayIndex=0;
				
		/*If there are matched layers then pre-create the array for them. */
		if(arrayCapacity>0){
				
			matchingLayers = new Layer[arrayCapacity];
			
				for (int index = 0; index < numberOfLayers; index++) {
					
					try {
						
							if((allLayers[index].getClass().isAssignableFrom(Class.forName("Sprite")))&&objectTypeIdentifier==0) {
									
								matchingLayers[arrayIndex]=allLayers[index];
								arrayIndex++;
							} //end if
							
							else if((allLayers[index].getClass().isAssignableFrom(Class.forName("TiledLayer")))&&objectTypeIdentifier==1){
								
								matchingLayers[arrayIndex]=allLayers[index];
								arrayIndex++;
							} //end if
						
					
					}//end try
					
					catch(ClassNotFoundException cE) {
						
					}
					catch(NullPointerException nE) {
						
					}
					
					catch(Exception e) {
					}
					
				}/*end for */
		} /*end if */
		
		return matchingLayers;
		
	}//end method

	
//------------------------------------------------------------------------
	
	/**
	 * Removes every Sprite whose life count has elapsed since its creation time.
	 * @param gameTime The current game time
	 * @throws Exception
	 */
	public synchronized void ageAllSprites(long gameTime) throws Exception {
		
		try {
		
		// getLayersOfType returns null when there are no sprites. The exception that follows is
		// absorbed by the catch, so the call ends without effect.
		Layer[] spritesOfType=getLayersOfType(SPRITE);
		Sprite sprite;
		
		// The loop walks a snapshot, so removeLayer shifting allLayers does not disturb it. A
		// sprite with a negative lifeCount is never aged out here.
		for(int index=0;index<spritesOfType.length;index++) {
			
			sprite=(Sprite)spritesOfType[index];
			if(sprite.lifeCount>=0) {					
				if((gameTime-sprite.creationTime)>=sprite.lifeCount) {
					
					removeLayer(sprite);
				}/*end if */
			}/*end if */
		}/*end for */
		
		sprite=null;
		spritesOfType=null;
		
		return;

		}//end try
		catch(Exception e) {
		}
		
	}//end method

	
	/**
	 * Sorts the given set of integers in ascending order if the <code>sortAscendingly</code>
	 * flag is <code>true</code> and in descending order if it is set to
	 * <code>false</code>, by repeatedly selecting the least (or greatest)
	 * element not yet used.
	 * 
	 * @param arrayToBeSorted
	 *            The array of integer values to be sorted.
	 * @param sortAscendingly
	 *            A flag that if flagged <code>true</code>, will ensure that the
	 *            returned array of numbers are sorted in ascending order and
	 *            if otherwise, then it will be sorted in descending order.
	 * @return A new sorted array. The array passed in as the first argument
	 *         (<code>arrayToBeSorted</code>) is left unchanged.
	 */
	public static int[] sortArray(int[] arrayToBeSorted, boolean sortAscendingly) throws Exception
	{
			
		int[] localArray=new int[arrayToBeSorted.length];
		int[] indexUsed=new int[arrayToBeSorted.length];
		int topMostLeastElementValue,topMostLeastElementIndex;	
		
		//initialise the array which contains information about which indexes have been used
		for(int index=0;index<indexUsed.length;index++) {
			
			indexUsed[index]=0;
		}//end for
		//at the end, all elements of the array are set to 1
		
		for(int index=0;index<localArray.length;index++) {			

			topMostLeastElementIndex=0;
			topMostLeastElementValue=0;
			
			//find the first unused element
			for(int i=0;i<arrayToBeSorted.length;i++) {
				
				if(indexUsed[i]==0) {
					
					topMostLeastElementValue=arrayToBeSorted[i];
					topMostLeastElementIndex=i;
					break;
				}
			}//end for
			
			
			//loop through array to be sorted and find the least (or greatest) unused element
			for(int i=0;i<arrayToBeSorted.length;i++) {	
				
				// Ties never replace the current pick, so the first unused occurrence wins, at
				// O(n^2) comparisons overall. Example: {3,1,2} gives {1,2,3} ascending and {3,2,1}
				// descending. An empty input gives an empty array.
				if(indexUsed[i]==0&&(((sortAscendingly)?(arrayToBeSorted[i]<topMostLeastElementValue):(arrayToBeSorted[i]>topMostLeastElementValue)))) {
					
					topMostLeastElementValue=arrayToBeSorted[i];
					topMostLeastElementIndex=i;
				}//end if
			}//end if
			
			//mark the chosen index as used
			indexUsed[topMostLeastElementIndex]=1;				
			localArray[index]=topMostLeastElementValue;
		}//end for
	
		topMostLeastElementIndex=0;
		indexUsed=null;
		arrayToBeSorted=null;	
					
		return localArray;
		
	} //end method
	
//------------------------------------------------------------------------
	
	/**
	 * This method sorts the Layers in the allLayers array in ascending order and returns 
	 * a new Layer array sorted in z-value order.
	 * @param unSortedLayers The layers that need to be considered for z-order sorting
	 * @return The layers sorted by ascending z value
	 * @throws Exception
	 */
	public synchronized Layer[] sortLayersByZOrder(Layer[] unSortedLayers) throws Exception {
		
		/*This takes the z-positions of the layers in the allLayers array and sorts them, assigning a new array index for
		 * each array element which happens to be the adjacent layer with the same  z-position*/
			
		int[] layerZPositions= new int[numberOfLayers];
				
		int[] layerIndexArrayUsed= new int[numberOfLayers];		
		// The result keeps the incoming length, but only the first numberOfLayers slots are
		// filled. Slots freed by removeAt stay null at the end.
		Layer[] sortedLayers=new Layer[unSortedLayers.length];
		
		//initialise all to '0' values
		for(int index=0;index<layerIndexArrayUsed.length;index++) {
			
			layerIndexArrayUsed[index]=0;
		}//end for
		
		
		//initialise array to layers z values
		for(int index=0;index<layerZPositions.length;index++) {
		
			layerZPositions[index]=unSortedLayers[index].z;				
		}//end for
		
		int[] sortedLayerZOrderPositions=sortArray(layerZPositions, true);
			
		
		for(int index=0;index<numberOfLayers;index++) {
			
			int layerIndex=0;
			
			//the incoming layer array has to be matched up to the sorted z positions
			
			for(int i=0;i<numberOfLayers;i++) {
				
				// Each sorted z value is matched to the first unused layer that holds it, so
				// equal-z layers keep their relative order. Example: layers A(z=1), B(z=0), C(z=1)
				// come out as B, A, C.
				if(layerIndexArrayUsed[i]==0&&(unSortedLayers[i].z==sortedLayerZOrderPositions[index])) {
					
					layerIndex=i;
					layerIndexArrayUsed[i]=1;
					break;
				}/* end if */				
			}/* end for */
			
			sortedLayers[index]=unSortedLayers[layerIndex];
			
		}/* end for */	
		layerZPositions=null;layerIndexArrayUsed=null;
		
		return sortedLayers;			
		
	}//end method
	
//------------------------------------------------------------------------	
	/**
	 * Takes an image and tiles it vertically or horizontally or both. The number of
	 * tiles to slice the image into is based on the size of the original image and
	 * the size specified for each tile as input.
	 * 
	 * @param imageToTile
	 *            The image that will be tiled
	 * @param tileWidth
	 *            The width of each image tile
	 * @param tileHeight
	 *            The height of each tile
	 * @return An array of images of <code>tileWidth*tileHeight</code> dimensions,
	 *         ordered row by row
	 */
	public static Image[] tileImage(Image imageToTile, int tileWidth, int tileHeight) {
		
		
		// Zero sizes are rejected before the modulo below, which would otherwise throw
		// ArithmeticException.
		if (tileWidth == 0 || tileHeight == 0) {

			throw new IllegalArgumentException();
 		} /*end if */
		
		Image[] imageSet = null;

		//check if the image is perfectly sliceable given the dimensions of the slices
		if ((imageToTile.getWidth()%tileWidth == 0)&&(imageToTile.getHeight()%tileHeight == 0)) {
		
			
			// Example: a 60x40 image with 20x20 tiles gives 2 rows and 3 columns, 6 tiles in
			// row-major order.
			int numberOfImageRows = imageToTile.getHeight() / tileHeight;
			int numberOfImageColumns=imageToTile.getWidth()/tileWidth;

			imageSet = new Image[numberOfImageRows * numberOfImageColumns];
			Image currentTile;

			int imageIndex=0;
			
			// If any tile fails, slicing stops and the remaining entries stay null.
			try { 	
				// process its rows and columns
				for (int row = 0; row < numberOfImageRows; row++) {

							for (int col = 0; col < numberOfImageColumns; col++) {

									currentTile = Image.createImage(tileWidth, tileHeight);
									// Drawing the source at a negative offset onto a tile-sized
									// mutable image keeps only the wanted region, since the rest
									// is clipped. The copy below turns it into an immutable image.
									currentTile.getGraphics().drawImage(imageToTile,0 - tileWidth * col, 0 - tileHeight * row,Graphics.TOP | Graphics.LEFT);
									imageSet[imageIndex]
									=Image.createImage(currentTile);		
									imageIndex++;
							
									currentTile=null;
							}/* end for */
								
				}/* end for */

			} catch (Exception e) { }
			
		} else { // imageToTile is not perfectly sliceable

			throw new IllegalArgumentException();
		}
		return imageSet;
	
	} // end method

	
//-----------------------------------------------------------------------

	public static Image[] generateImageArray(String[] imageSources) {
		
		int imageCount=imageSources.length;
		Image[] images=new Image[imageCount];
		// A source that fails to load is reported and its entry stays null; the others still load.
		for(int i=0;i<imageCount;i++) {
			try{
				images[i]=Image.createImage(imageSources[i]);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return images;
	} // end method
	
//-----------------------------------------------------------------------	
	
}// end class
