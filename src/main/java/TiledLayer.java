import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A grid of cells, each drawn with one of the layer's images. A cell value of 0 is empty, and a
 * value n draws images[n - 1]. Every cell is the size of images[0].
 */
public class TiledLayer extends Layer
{
	public int columns, rows;
	public Image[] images;
	public int cellWidth, cellHeight;

	/**
	 * Indexed as cellMatrix[row][column]; every cell starts empty.
	 */
	public int[][] cellMatrix;

	public TiledLayer(int columns, int rows, Image[] images)
	{
		super(columns * images[0].getWidth(), rows * images[0].getHeight());

		this.columns = columns;
		this.rows = rows;
		this.images = images;
		cellWidth = images[0].getWidth();
		cellHeight = images[0].getHeight();
		cellMatrix = new int[rows][columns];
	}

	/**
	 * Paints the cells row by row from (x, y), cellWidth by cellHeight apart.
	 * @param g the Graphics object to be used for rendering the layer
	 */
	public void paint(Graphics g)
	{
		if (visible)
		{
			for (int row = 0; row < rows; row++)
			{
				for (int column = 0; column < columns; column++)
				{
					if (cellMatrix[row][column] > 0)
					{
						g.drawImage(images[cellMatrix[row][column] - 1], x + column * cellWidth, y + row * cellHeight, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}
	}
}
