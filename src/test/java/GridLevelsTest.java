/*
 * Plays the grid levels, where the tests read the board straight from the cell values of a
 * GenericStepLevel's TiledLayer. The crosshair moves cell by cell with Emulator.moveTo.
 * waitForCell polls the board for a value, optionally only in cells that timing_Matrix marks as
 * recent. shoot moves to a cell and fires, and shootBlocksInOrder plays the speed logic level
 * through in its stored order. After the shots, each test checks hit counts, cell values and the
 * level's state or result.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Jobs 10, 12, 13, 14 and 17: the grid levels, played cell by cell.
 */
public class GridLevelsTest
{
	/**
	 * Waits for a cell of the level's grid that holds the value, made no longer ago than the
	 * given time where the level times its cells; returns {row, column}.
	 */
	private static int[] waitForCell(Emulator emulator, int value, long youngerThan) throws Exception
	{
		// Only a step level has the timing_Matrix read below.
		GenericStepLevel level = (GenericStepLevel) emulator.level();
		int[] cell = new int[2];
		emulator.waitFor("a cell showing " + value, () -> {
			for (int row = 0; row < level.tiledLayer.rows; row++)
			{
				for (int column = 0; column < level.tiledLayer.columns; column++)
				{
					// A youngerThan of 0 drops the age check. With 600, only cells set within the
					// last 600 ms are taken, leaving time to move there and fire.
					if (level.tiledLayer.cellMatrix[row][column] == value && (youngerThan == 0 || System.currentTimeMillis() - level.timing_Matrix[row][column] < youngerThan))
					{
						cell[0] = row;
						cell[1] = column;
						return true;
					}
				}
			}
			return false;
		}, 10000);
		return cell;
	}

	private static void shoot(Emulator emulator, int row, int column) throws Exception
	{
		emulator.moveTo(row, column);
		emulator.fire();
	}

	/**
	 * Plays the speed logic level through: its sixteen blocks in order.
	 */
	static void shootBlocksInOrder(Emulator emulator) throws Exception
	{
		GenericLevel level = emulator.level();
		int[] order = Emulator.get(level, "tiledLayerRandomArray1");
		for (int n = 0; n < 16; n++)
		{
			// order holds cell numbers on a grid four wide. For example, 9 is row 2, column 1.
			shoot(emulator, order[n] / 4, order[n] % 4);
			assertEquals(n + 1, level.hitCount);
			// A shot block's cell is emptied to 0.
			assertEquals(0, level.tiledLayer.cellMatrix[order[n] / 4][order[n] % 4]);
		}
	}

	@Test
	public void speedJudgementCountsAttackingTilesAndEndsOnAPassiveOne() throws Exception
	{
		// Speed judgement level 0 at rank 0.
		Emulator emulator = Emulator.play(0, 0, 0, 4);
		GenericLevel level = emulator.level();
		int[] attacking = waitForCell(emulator, 4, 600);
		shoot(emulator, attacking[0], attacking[1]);
		assertEquals(1, level.hitCount);
		// The column's top cell is now below 3, so it holds neither the value 3 nor the value 4.
		assertTrue(level.tiledLayer.cellMatrix[0][attacking[1]] < 3);
		assertEquals(2, level.gameState);

		GameFlowTest.shootPassiveTile(emulator);
		assertTrue(level.innocentHit);
	}

	@Test
	public void memoryShowsTheTilesHidesThemAndTheFiveBadGuysPassTheLevel() throws Exception
	{
		// Memory level 2 starts in state 1, showing its tiles. Once it reaches state 2, every cell
		// reads 1, so the tiles are hidden.
		Emulator emulator = Emulator.play(2, 0, 0, 4);
		GenericLevel level = emulator.level();
		assertEquals(1, level.gameState);
		waitForCell(emulator, 4, 0);
		emulator.waitForState(2, 16000);
		for (int row = 0; row < 4; row++)
		{
			assertArrayEquals(new int[] {1, 1, 1, 1, 1}, level.tiledLayer.cellMatrix[row]);
		}

		// targetArray holds cell numbers on a grid five wide, so 12 is row 2, column 2. The clone
		// keeps the sort below off the level's own array.
		int[] badGuys = ((int[]) Emulator.get(level, "targetArray")).clone();
		// Row by row, so that the five shots fit in the level's ten seconds.
		Arrays.sort(badGuys);
		for (int i = 0; i < badGuys.length; i++)
		{
			shoot(emulator, badGuys[i] / 5, badGuys[i] % 5);
			assertEquals(i + 1, level.hitCount);
		}
		assertEquals("PASS", emulator.result());
	}

	@Test
	public void reflexCountsARaisedTileAndNotAnEmptyOne() throws Exception
	{
		Emulator emulator = Emulator.play(3, 0, 0, 4);
		GenericLevel level = emulator.level();
		// Reflex level 3. A cell showing 3, under 1.5 s old, drops to 1 when hit, and shooting a
		// cell that shows 1 adds no hit.
		int[] raised = waitForCell(emulator, 3, 1500);
		shoot(emulator, raised[0], raised[1]);
		assertEquals(1, level.hitCount);
		assertEquals(1, level.tiledLayer.cellMatrix[raised[0]][raised[1]]);

		int[] empty = waitForCell(emulator, 1, 0);
		shoot(emulator, empty[0], empty[1]);
		assertEquals(1, level.hitCount);
	}

	@Test
	public void patternMatchCountsTheShownColourAndDealsANewBoardAfterFour() throws Exception
	{
		Emulator emulator = Emulator.play(4, 0, 0, 4);
		GenericLevel level = emulator.level();
		// The board is ready once targetTileCount is 4. Rows are copied from hit_Matrix before any
		// shot, so the loops work from the board as it was dealt.
		emulator.waitFor("the board", () -> Emulator.number(level, "targetTileCount") == 4, 3000);
		int[][] kinds = Emulator.get(level, "hit_Matrix");
		int colour = level.tiledLayer.cellMatrix[0][3];
		int[][] board = new int[4][];
		for (int row = 0; row < 4; row++)
		{
			board[row] = (int[]) kinds[row].clone();
		}

		// In the copy, 1 marks a cell of the colour in cell (0, 3) and 2 marks another colour.
		// Only the first cell marked 2 is shot; it scores nothing and stays on the board.
		for (int row = 1, shot = 0; row < 4; row++)
		{
			for (int column = 0; column < 4; column++)
			{
				if (board[row][column] == 2 && shot == 0)
				{
					shoot(emulator, row, column);
					shot++;
					assertEquals(0, level.hitCount);
					assertTrue(level.tiledLayer.cellMatrix[row][column] != 0);
				}
			}
		}
		int hits = 0;
		for (int row = 1; row < 4; row++)
		{
			for (int column = 0; column < 4; column++)
			{
				if (board[row][column] == 1)
				{
					assertEquals(colour, level.tiledLayer.cellMatrix[row][column]);
					shoot(emulator, row, column);
					assertEquals(++hits, level.hitCount);
				}
			}
		}
		// Four matches clear the board, and a new one is dealt while play goes on.
		assertEquals(4, hits);
		emulator.waitFor("a new board", () -> Emulator.number(level, "targetTileCount") == 4, 3000);
		assertEquals(2, level.gameState);
	}

	@Test
	public void speedLogicTakesTheBlocksInOrderAndEndsAtOnceWithTheTally() throws Exception
	{
		// Speed logic level 8 with 10000 points.
		Emulator emulator = Emulator.play(8, 0, 10000, 4);
		GameScreen game = emulator.game();
		GenericLevel level = emulator.level();
		int[] order = Emulator.get(level, "tiledLayerRandomArray1");
		// Shooting order[1] before order[0] scores nothing.
		shoot(emulator, order[1] / 4, order[1] % 4);
		assertEquals("the second block before the first", 0, level.hitCount);

		// The layer list is taken before the run; the z-11 sprites are the block numbers checked
		// below.
		Layer[] sprites = game.getLayersOfType(0);
		shootBlocksInOrder(emulator);
		for (int i = 0; i < sprites.length; i++)
		{
			assertFalse("every number is hidden once shot", sprites[i].z == 11 && sprites[i].visible);
		}
		// State 3 or more, reached as soon as the sixteenth block falls.
		assertTrue("the level ends at once", level.gameState >= 3);
		assertTrue(level.targetsOver);
		assertFalse(level.timeOver);

		assertEquals("PASS", emulator.result());
		// The bonus is 1000 for each second left. For example, 7 s gives 7000, a tally total of
		// 23000, and a game score of 10000 + 16000 + 7000 = 33000.
		int bonus = Emulator.number(game, "lastRecordedTimeLeft") * 1000;
		assertTrue(bonus > 0);
		Thread.sleep(200);
		String[] tally = Emulator.get(game, "contentText_stringArray");
		assertArrayEquals(new String[] {"Quota: 16 / 16", "Score: 16000", "Bonus: +" + bonus, "Total: " + (16000 + bonus)}, tally);
		assertEquals(10000 + 16000 + bonus, Emulator.number(game, "currentGameScore"));

		emulator.press(Emulator.LEFT_SOFT);
		emulator.waitForReadyScreen();
		// The ready screen now holds level 9, the one after level 8.
		assertEquals(9, Emulator.number(game, "currentLevel"));
	}
}
