import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer implements ShaftConstants
{
	public Image[] images;
	public int numberOfFrames;
	public int[] frameSequence;
	public int currentFrameIndex, facing, velocity;
	public int lifeCount;

	/**
	 * The collision rectangle is kept apart from x and y. setPosition and move do not update it,
	 * so callers must redefine it after moving the sprite.
	 */
	public int collisionRectX,
			collisionRectY,
			collisionWidth,
			collisionHeight;

	private boolean customSequenceDefined;
	public int mapPositionX, mapPositionY;
	public final static int UP = 0,
			RIGHT = 1,
			DOWN = 2,
			LEFT = 3;

	public final static int DEFAULT_WIDTH = 5,
			DEFAULT_HEIGHT = 5;

	public int colorRed=0, colorGreen=0, colorBlue=0;

	public Sprite(Image image) throws Exception
	{
		super(image.getWidth(), image.getHeight());

		images = new Image[1];
		images[0] = image;

		initialiseSprite();
	}

	/**
	 * Creates a new instance of Sprite with the given image array,
	 * sized to the first image.
	 */
	public Sprite(Image[] image) throws Exception
	{
		// The array must not be empty, and the layer takes the size of the first image.
		super(image[0].getWidth(), image[0].getHeight());

		this.images = image;

		initialiseSprite();
	}

	/**
	 * Creates a new instance of Sprite with a default image and size
	 */
	public Sprite()
	{
		// create a sprite with a blank image
		super(DEFAULT_WIDTH, DEFAULT_HEIGHT);

		images = new Image[1];
		// The default sprite is a blank 5x5 mutable image.
		images[0] = Image.createImage(DEFAULT_WIDTH, DEFAULT_HEIGHT);

		initialiseSprite();
	}

	public void initialiseSprite()
	{
		// numberOfFrames counts images, not sequence entries, and a custom sequence may be longer
		// or shorter than it.
		numberOfFrames = images.length;
		currentFrameIndex = 0;
		customSequenceDefined = false;

		lifeCount = -1;
		//initialise animation sequence array
		frameSequence = new int[images.length];
		for (int i = 0; i < images.length; i++)
		{
			frameSequence[i] = i;
		}

		//call define collision rectangle, with x,y,width,height equal to that of the Sprite
		defineCollisionRect(x, y, width, height);
	}

	/**
	 * Paints the Sprite at its (x, y) position.
	 * @param g the Graphics object to be used for rendering the Sprite
	 * @see Layer#paint
	 */
	public void paint(Graphics g)
	{
		if (visible)
		{
			// Every frameSequence entry must be a valid index into images.
			g.drawImage(images[frameSequence[currentFrameIndex]], x, y, g.TOP | g.LEFT);
		}
	}

	/**
	 * Sets the Sprite's animation sequence.
	 * The input array length must be greater than 0, otherwise an
	 * IllegalArgumentException is thrown. The elements are not checked
	 * against the number of frames in the Sprite.
	 * @param sequence the animation sequence
	 */
	public void setFrameSequence(int[] sequence) throws Exception
	{
		// check if there are any elements in the sequence
		if (sequence.length > 0)
		{
			customSequenceDefined = true;
			frameSequence = new int[sequence.length];
			// The sequence is copied, so later changes to the caller's array do not alter it.
			System.arraycopy(sequence, 0, frameSequence, 0, sequence.length);
			currentFrameIndex = 0;
		} else
		{
			throw new IllegalArgumentException("Input array length must be greater than 0");
		}
	}

	public void nextFrame()
	{
		// The index wraps to the start; with four entries, index 3 goes to 0.
		currentFrameIndex = (currentFrameIndex + 1) % frameSequence.length;
	}

	public void prevFrame()
	{
		// The index wraps backwards, so index 0 goes to the last entry.
		if (currentFrameIndex == 0)
		{
			currentFrameIndex = frameSequence.length - 1;
		} else
		{
			currentFrameIndex--;
		}
	}

	public void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	/*
	 * Define a collision rectangle with the given position and dimensions.
	 * Width and height must not be negative, or an
	 * IllegalArgumentException is thrown.
	 */
	public void defineCollisionRect(int cX, int cY, int cWidth, int cHeight) throws IllegalArgumentException
	{
		//check if rectangle dimensions are positive
		if ((cWidth >= 0) && (cHeight >= 0))
		{
			// Zero width or height is accepted; only negative values throw.
			collisionRectX = cX;
			collisionRectY = cY;
			collisionWidth = cWidth;
			collisionHeight = cHeight;
		} else
		{
			throw new IllegalArgumentException("Collision box dimensions must be greater than 0");
		}
	}

	/**
	 * Checks if this Sprite's collision rectangle collides with the other
	 * Sprite's collision rectangle.
	 * @return true if the Sprites collide, false if either of the Sprites
	 *         is not visible or the two Sprites do not intersect
	 * @throws NullPointerException if the other Sprite is null
	 * @see Layer#visible
	 */
	public boolean collidesWith(Sprite s) throws NullPointerException
	{
		//check that the other Sprite isn't null
		if (s == null)
		{
			throw new NullPointerException("Target Sprite must be non-null");
		}
		//check that both Sprites are active
		if (s.visible && this.visible)
		{
			// The boxes overlap when each starts before the other ends on both axes. The
			// comparisons are strict, so boxes that only touch along an edge do not collide.
			boolean collides = (this.collisionRectX < s.collisionRectX + s.collisionWidth) && (s.collisionRectX < this.collisionRectX + this.collisionWidth)
					&& (this.collisionRectY < s.collisionRectY + s.collisionHeight) && (s.collisionRectY < this.collisionRectY + this.collisionHeight);
			return collides;
		} else
		{
			return false;
		}
	}

	/*
	 * Moves the Sprite by its set velocity in the direction it is facing.
	 * The area must have positive width and height, or an
	 * IllegalArgumentException is thrown.
	 */
	public void move(int w, int h) throws IllegalArgumentException
	{
		//check for negative ranges
		if ((w > 0) && (h > 0))
		{
			// w and h are only checked to be positive, and the new position is not clamped to
			// them. A facing other than UP, RIGHT, DOWN or LEFT leaves the position unchanged.
			switch (facing)
			{
				case UP:
					setPosition(x, (y - velocity));
					break;
				case RIGHT:
					setPosition((x + velocity), y);
					break;
				case DOWN:
					setPosition(x, (y + velocity));
					break;
				case LEFT:
					setPosition((x - velocity), y);
					break;
			}
		} else
		{
			throw new IllegalArgumentException("Area dimensions must be greater than 0");
		}
	}
}
