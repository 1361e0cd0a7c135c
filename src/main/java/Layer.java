import javax.microedition.lcdui.Graphics;

/**
 * The base of every object drawn by the GameManager: a Sprite or a TiledLayer. It keeps the
 * position, size, draw order (z) and visibility that the game reads and writes directly, and the
 * time the layer was made, from which a sprite's lifeCount is measured.
 */
public abstract class Layer
{
	public int x, y, width, height, z;
	public boolean visible;
	public long creationTime;

	public Layer(int width, int height)
	{
		this.width = width;
		this.height = height;
		// A new layer is shown; callers hide the ones they only show later.
		visible = true;
		creationTime = System.currentTimeMillis();
	}

	public void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * Draws the layer at its (x, y) position, if it is visible.
	 * @param g the Graphics object to be used for rendering the layer
	 */
	public abstract void paint(Graphics g);
}
