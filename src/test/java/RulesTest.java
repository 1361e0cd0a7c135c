/*
 * Checks the game's building blocks, each test starting from a fresh emulator so the platform
 * classes are live. Small helpers paint solid-colour images and read one pixel back, so layer,
 * tile and collision behaviour can be checked by colour. Two tests go through launches. The level
 * order is stored on leaving a game and read back on the next start, and hand-built record stores
 * show what happens when the store holds other than nine records.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The rules the jobs rest on: high scores, the stored progress, the level order, the layer list,
 * tiles, collisions and the life of a sprite.
 */
public class RulesTest
{
	/**
	 * Paints a solid block on a mutable image and returns an immutable copy of it.
	 */
	private static Image block(int width, int height, int colour)
	{
		Image image = Image.createImage(width, height);
		Graphics g = image.getGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, width, height);
		return Image.createImage(image);
	}

	/**
	 * Reads one pixel and drops the alpha byte, so the result compares with plain RGB constants.
	 */
	private static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	public void aHighScoreGoesInOrderAndEqualOrLowerScoresLeaveTheTable() throws Exception
	{
		Shaft midlet = Emulator.fresh().midlet;
		// Each insertion keeps the table in descending order and drops its last entry; here 40000
		// lands third and 28000 falls off.
		midlet.insertHighScore(40000);
		assertArrayEquals(new int[] {52000, 45000, 40000, 32000}, midlet.highScores);
		midlet.insertHighScore(35000);
		assertArrayEquals(new int[] {52000, 45000, 40000, 35000}, midlet.highScores);
		midlet.insertHighScore(45000);
		assertArrayEquals(new int[] {52000, 45000, 40000, 35000}, midlet.highScores);
		midlet.insertHighScore(1000);
		assertArrayEquals(new int[] {52000, 45000, 40000, 35000}, midlet.highScores);
		// The defaults are unchanged after the inserts, so the midlet's table here is a separate
		// array from DEFAULT_HIGHSCORES.
		assertArrayEquals(new int[] {52000, 45000, 32000, 28000}, ShaftConstants.DEFAULT_HIGHSCORES);
	}

	@Test
	public void theLevelOrderIsStoredAndReadBackUnlessTheStoreHoldsOtherThanNineRecords() throws Exception
	{
		Emulator emulator = Emulator.fresh();
		emulator.toMainMenu();
		emulator.choose("New Game");
		emulator.waitForReadyScreen();
		int[] random = Emulator.get(emulator.game(), "randomGameLevels");
		int[] order = Emulator.get(emulator.game(), "allGameLevels");
		// The first seven entries are seven distinct levels in some order; entries 7 and 8 repeat
		// entries 0 and 1.
		int[] sorted = Arrays.copyOf(random, 7);
		Arrays.sort(sorted);
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 8, 9}, sorted);
		assertEquals(random[0], random[7]);
		assertEquals(random[1], random[8]);
		// Each rank takes a block of six: three of the random levels, then 10, 0 and 7. Rank 1,
		// for example, copies random[3..5] into order[6..11].
		for (int rank = 0; rank < 3; rank++)
		{
			assertArrayEquals(new int[] {random[rank * 3], random[rank * 3 + 1], random[rank * 3 + 2], 10, 0, 7}, Arrays.copyOfRange(order, rank * 6, rank * 6 + 6));
		}

		emulator.press(Emulator.LEFT_SOFT);
		emulator.waitForState(0, 3000);
		emulator.press(Emulator.RIGHT_SOFT);
		emulator.waitFor("the main menu", () -> emulator.current() instanceof FormScreen && emulator.menuState() == 3, 5000);
		emulator.close();

		Emulator again = Emulator.launch();
		assertTrue(again.midlet.continueGame);
		assertEquals(order[0], again.midlet.currentLevel);
		assertEquals(0, again.midlet.currentLevelIndex);
		assertEquals(0, again.midlet.currentRank);
		assertEquals(4, again.midlet.currentGameLivesLeft);
		assertArrayEquals(random, again.midlet.storedRandomGameLevels);
		again.toMainMenu();
		again.choose("Resume Game");
		again.waitForReadyScreen();
		assertArrayEquals(order, (int[]) Emulator.get(again.game(), "allGameLevels"));

		// A tenth record makes the count differ from nine, so the next launch has no saved game
		// and uses the default high score array itself.
		RecordStore store = RecordStore.openRecordStore("shaftStore", false);
		store.addRecord(new byte[] {0, 0, 0, 1, 0, 0, 0, 9}, 0, 8);
		store.closeRecordStore();
		again.close();
		Emulator third = Emulator.launch();
		assertFalse(third.midlet.continueGame);
		assertEquals(null, third.midlet.storedRandomGameLevels);
		assertSame(ShaftConstants.DEFAULT_HIGHSCORES, third.midlet.highScores);

		// Nine records with zero scores, the progress record too short to read: the rest of the
		// start still runs.
		RecordStore.deleteRecordStore("shaftStore");
		store = RecordStore.openRecordStore("shaftStore", true);
		store.addRecord(new byte[] {0, 0, 0, 0, 0, 2, '0', '1'}, 0, 8);
		for (int slot = 1; slot < 9; slot++)
		{
			store.addRecord(new byte[] {0, 0, 0, (byte) slot, 0, 0, 0, 0}, 0, 8);
		}
		store.closeRecordStore();
		third.close();
		Emulator fourth = Emulator.launch();
		assertArrayEquals(ShaftConstants.DEFAULT_HIGHSCORES, fourth.midlet.highScores);
		assertEquals(11, fourth.midlet.totalLevels);
	}

	@Test
	public void layersKeepTheirOrderWhenOneIsRemovedAndPaintByZWithTiesInTheOrderAdded() throws Exception
	{
		Emulator.fresh();
		GameManager manager = new GameManager();
		Sprite[] sprites = new Sprite[5];
		for (int i = 0; i < 5; i++)
		{
			sprites[i] = manager.createSprite(block(10, 10, 0x100000 * (i + 1)));
		}
		manager.removeLayer(sprites[2]);
		assertEquals(4, manager.numberOfLayers);
		assertEquals(4, manager.numberOfSprites);
		// Removing the third sprite shifts the later layers down one slot and keeps their order.
		assertArrayEquals(new Layer[] {sprites[0], sprites[1], sprites[3], sprites[4]}, Arrays.copyOf(manager.allLayers, 4));

		sprites[0].z = 2;
		sprites[1].z = 1;
		sprites[3].z = 2;
		sprites[4].z = 3;
		sprites[4].setPosition(20, 0);
		Image screen = Image.createImage(40, 20);
		manager.paint(screen.getGraphics());
		// Painting sorts by z with ties kept in insertion order: z 1 first, then sprites 0 and 3
		// at z 2 in the order added, then z 3.
		assertArrayEquals(new Layer[] {sprites[1], sprites[0], sprites[3], sprites[4]}, Arrays.copyOf(manager.allLayers, 4));
		// At (5,5) sprites 0, 1 and 3 overlap; 0x400000 is the colour of sprite 3, filled with i
		// equal to 3.
		assertEquals("the later of two at the same z is on top", 0x400000, pixel(screen, 5, 5));
		assertEquals(0x500000, pixel(screen, 25, 5));
	}

	@Test
	public void tileImageCutsRowByRowAndRefusesSizesThatDoNotDivide() throws Exception
	{
		Emulator.fresh();
		Image sheet = Image.createImage(40, 40);
		Graphics g = sheet.getGraphics();
		int[] colours = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00};
		for (int i = 0; i < 4; i++)
		{
			g.setColor(colours[i]);
			// Quadrant i sits at column i % 2 and row i / 2, so tiles cut row by row come back in
			// the order of colours.
			g.fillRect((i % 2) * 20, (i / 2) * 20, 20, 20);
		}
		Image[] loaded = GameManager.generateImageArray(new String[] {"/missing.png", "/heart.png"});
		assertTrue("a missing image leaves the next to load", loaded[0] == null && loaded[1] != null);

		Image[] tiles = GameManager.tileImage(Image.createImage(sheet), 20, 20);
		assertEquals(4, tiles.length);
		for (int i = 0; i < 4; i++)
		{
			assertEquals(colours[i], pixel(tiles[i], 10, 10));
		}
		try
		{
			GameManager.tileImage(sheet, 15, 20);
			fail("15 does not divide 40");
		} catch (IllegalArgumentException expected)
		{
		}

		// Cell values pick tile images counting from 1, and the third cell is left unset. At x 5
		// the three cells span 5 to 14, 15 to 24 and 25 to 34.
		TiledLayer layer = new TiledLayer(3, 1, new Image[] {block(10, 10, 0xFF0000), block(10, 10, 0x0000FF)});
		layer.cellMatrix[0][0] = 2;
		layer.cellMatrix[0][1] = 1;
		layer.setPosition(5, 0);
		Image screen = Image.createImage(40, 10);
		layer.paint(screen.getGraphics());
		assertEquals(0x0000FF, pixel(screen, 6, 5));
		assertEquals(0xFF0000, pixel(screen, 16, 5));
		// A new mutable image starts white, and the unset cell leaves that pixel as it was.
		assertEquals("an empty cell draws nothing", 0xFFFFFF, pixel(screen, 26, 5));
	}

	/**
	 * A bare sprite with only its collision box set, so collidesWith is checked on the boxes
	 * alone.
	 */
	private static Sprite box(int x, int y, int width, int height)
	{
		Sprite sprite = new Sprite();
		sprite.defineCollisionRect(x, y, width, height);
		return sprite;
	}

	@Test
	public void spritesCollideExactlyWhenTheirVisibleBoxesOverlap() throws Exception
	{
		Emulator.fresh();
		Sprite cross = box(50, 50, 14, 14);
		// The first box covers 50 to 63 both ways; this one spans 49 to 64 across and 53 to 60
		// down, so neither holds a corner of the other.
		assertTrue("a cross-shaped overlap", cross.collidesWith(box(49, 53, 16, 8)));
		assertTrue("the same left edge and width", cross.collidesWith(box(50, 54, 14, 8)));
		assertTrue("identical boxes", cross.collidesWith(box(50, 50, 14, 14)));
		assertTrue("a box inside", cross.collidesWith(box(55, 55, 2, 2)));
		assertTrue("inside the other way", box(55, 55, 2, 2).collidesWith(cross));
		// A box starting at 64 only touches, since the first box's last column and row are 63.
		assertFalse("touching on the right", cross.collidesWith(box(64, 50, 14, 14)));
		assertFalse("touching below", cross.collidesWith(box(50, 64, 14, 14)));
		Sprite hidden = box(50, 50, 14, 14);
		hidden.visible = false;
		assertFalse("an invisible sprite", cross.collidesWith(hidden));
	}

	@Test
	public void aLevelsPlayersStayLoadedUntilAnotherLevelsAreLoaded() throws Exception
	{
		Shaft midlet = Emulator.fresh().midlet;
		Object menuMusic = midlet.soundMgr.playerList[0];
		assertTrue(menuMusic != null);
		// Slot 0 is compared by reference: loading for level 12 keeps the menu player, and loading
		// for 13 replaces it.
		midlet.initLevelSound(12);
		assertSame(menuMusic, midlet.soundMgr.playerList[0]);
		midlet.initLevelSound(13);
		assertTrue(menuMusic != midlet.soundMgr.playerList[0]);
	}

	@Test
	public void aSpriteIsRemovedOnceItsLifeCountHasRunFromItsCreation() throws Exception
	{
		Emulator.fresh();
		GameManager manager = new GameManager();
		Sprite mark = manager.createSprite(block(4, 4, 0xFF0000));
		Sprite door = manager.createSprite(block(4, 4, 0x00FF00));
		mark.lifeCount = 180;
		door.lifeCount = -1;
		// A life count of 180 keeps the sprite at an age of 179 and removes it at exactly 180. A
		// count of -1 never expires, even 100000 past creation.
		manager.ageAllSprites(mark.creationTime + 179);
		assertEquals(2, manager.numberOfSprites);
		manager.ageAllSprites(mark.creationTime + 180);
		assertEquals(1, manager.numberOfSprites);
		// The door moves down into the removed sprite's slot.
		assertSame(door, manager.allLayers[0]);
		manager.ageAllSprites(door.creationTime + 100000);
		assertEquals(1, manager.numberOfSprites);
	}
}
