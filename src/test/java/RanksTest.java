/*
 * Checks how a finished level changes rank, hearts, score and the next level. One test plays whole
 * levels through the emulator and reads the score screen. The other two call resolveLevelResults
 * directly through the resolve helper, which writes the game's fields with Emulator.set before
 * each call. That lets one emulator be reused for a run of cases in sequence.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 23, ranks, and the rules of GameScreen.resolveLevelResults that the jobs rest on.
 */
public class RanksTest
{
	@Test
	public void passingTheThresholdPromotesWithAFlashingHeartAndTheTopRankLeadsToTheBonusStage() throws Exception
	{
		Emulator emulator = Emulator.play(8, 0, 140000, 3);
		GameScreen game = emulator.game();
		GridLevelsTest.shootBlocksInOrder(emulator);
		emulator.result();
		emulator.press(Emulator.LEFT_SOFT);
		assertEquals(1, Emulator.number(game, "displayScoreScreenState"));
		String[] title = Emulator.get(game, "titleText_stringArray");
		assertEquals("RANK COMPLETED", title[0]);
		assertEquals("STREET SMART", ((String[]) Emulator.get(game, "contentText_stringArray"))[3]);
		assertEquals(4, Emulator.number(game, "livesCount"));
		// title holds the game's own array, so these waits see its second line change in place as
		// the 1UP flashes on and off.
		emulator.waitFor("the 1UP", () -> "  1UP!".equals(title[1]), 2000);
		emulator.waitFor("the 1UP to flash off", () -> " ".equals(title[1]), 2000);

		emulator.press(Emulator.LEFT_SOFT);
		emulator.waitForReadyScreen();
		assertEquals(1, Emulator.number(game, "currentRank"));
		assertEquals(4, ((Sprite[]) Emulator.get(game, "livesSprites")).length);

		// Rank 2 from 440000 is the top case: passing it leads to level 11 rather than the next
		// level of the order.
		Emulator top = Emulator.play(8, 2, 440000, 4);
		GameScreen topGame = top.game();
		GridLevelsTest.shootBlocksInOrder(top);
		top.result();
		top.press(Emulator.LEFT_SOFT);
		top.waitForReadyScreen();
		assertEquals(11, Emulator.number(topGame, "currentLevel"));
	}

	/**
	 * Resolves the results of the level on the ready screen as if it had been played with these
	 * hits, from this score, rank and hearts.
	 */
	private static GameScreen resolve(Emulator emulator, int level, int rank, int score, int lives, int hits, boolean innocentHit, boolean eligibleForBonus) throws Exception
	{
		GameScreen game = emulator.game();
		// Each flag is cleared first, so nothing set by an earlier resolve call carries into the
		// next one.
		String[] flags = {"completedGame", "showEndScreen", "exitingGame", "livesSpent", "winALife", "restartingLevel", "gameSaved"};
		for (int i = 0; i < flags.length; i++)
		{
			Emulator.set(game, flags[i], Boolean.FALSE);
		}
		Emulator.set(game, "eligibleForBonus", Boolean.valueOf(eligibleForBonus));
		Emulator.set(game, "currentLevel", Integer.valueOf(level));
		Emulator.set(game, "currentRank", Integer.valueOf(rank));
		Emulator.set(game, "currentGameScore", Integer.valueOf(score));
		Emulator.set(game, "livesCount", Integer.valueOf(lives));
		// A fixed time left, so every case resolves from the same timer reading.
		Emulator.set(game, "lastRecordedTimeLeft", Long.valueOf(10));
		emulator.level().hitCount = hits;
		emulator.level().innocentHit = innocentHit;
		game.resolveLevelResults();
		return game;
	}

	@Test
	public void passesPromoteAtTheThresholdsAndTheTopRankEndsInTheBonusStageOrCompletion() throws Exception
	{
		Emulator emulator = Emulator.resume(8, 0, 0, 4);
		int[] order = Emulator.get(emulator.game(), "allGameLevels");

		// From 100000 with 16 hits the score rises to 126000, still short of promotion. The rank
		// stays 0 and the next level is the second of the order.
		GameScreen game = resolve(emulator, 8, 0, 100000, 3, 16, false, false);
		assertEquals(100000 + 16000 + 10000, Emulator.number(game, "currentGameScore"));
		assertEquals(0, Emulator.number(game, "currentRank"));
		assertFalse(Emulator.<Boolean> get(game, "newRank").booleanValue());
		assertEquals(order[1], Emulator.number(game, "nextLevel"));

		// Starting from 140000 instead, the same pass crosses the threshold and brings rank 1, a
		// new rank and a fourth heart.
		resolve(emulator, 8, 0, 140000, 3, 16, false, false);
		assertEquals(1, Emulator.number(game, "currentRank"));
		assertTrue(Emulator.<Boolean> get(game, "newRank").booleanValue());
		assertEquals(4, Emulator.number(game, "livesCount"));
		assertTrue(Emulator.<Boolean> get(game, "winALife").booleanValue());

		resolve(emulator, 8, 1, 290000, 4, 16, false, false);
		assertEquals(2, Emulator.number(game, "currentRank"));
		assertEquals("no heart past four", 4, Emulator.number(game, "livesCount"));
		assertFalse(Emulator.<Boolean> get(game, "winALife").booleanValue());

		// At the top rank, bonus eligibility picks level 11; without it, the next call completes
		// the game and shows the end screen.
		resolve(emulator, 8, 2, 440000, 4, 16, false, true);
		assertEquals(11, Emulator.number(game, "nextLevel"));
		assertFalse(Emulator.<Boolean> get(game, "completedGame").booleanValue());

		resolve(emulator, 8, 2, 440000, 3, 16, false, false);
		assertTrue(Emulator.<Boolean> get(game, "completedGame").booleanValue());
		assertTrue(Emulator.<Boolean> get(game, "showEndScreen").booleanValue());
	}

	@Test
	public void failuresCostAHeartTheLastEndsTheGameAndTheBonusStageDoublesOrCosts50000() throws Exception
	{
		Emulator emulator = Emulator.resume(8, 0, 0, 4);

		// Three hits fail the level: one heart goes, the same level 8 is replayed and bonus
		// eligibility is cleared.
		GameScreen game = resolve(emulator, 8, 0, 100000, 4, 3, false, true);
		assertEquals(3, Emulator.number(game, "livesCount"));
		assertEquals("a failure keeps the score", 100000, Emulator.number(game, "currentGameScore"));
		assertEquals(8, Emulator.number(game, "nextLevel"));
		assertFalse(Emulator.<Boolean> get(game, "eligibleForBonus").booleanValue());
		assertFalse(Emulator.<Boolean> get(game, "exitingGame").booleanValue());

		// Failing with one heart left drops to zero, ends and completes the game and clears the
		// saved game. It also puts 70000 at the top of the table, pushing the old scores down one
		// place.
		resolve(emulator, 8, 0, 70000, 1, 3, false, false);
		assertEquals(0, Emulator.number(game, "livesCount"));
		assertTrue(Emulator.<Boolean> get(game, "exitingGame").booleanValue());
		assertTrue(Emulator.<Boolean> get(game, "completedGame").booleanValue());
		assertFalse(emulator.midlet.continueGame);
		assertArrayEquals(new int[] {70000, 52000, 45000, 32000}, emulator.midlet.highScores);

		// On level 11 one hit doubles 460000 to 920000 and completes the game, while an innocent
		// hit costs 50000 and a heart.
		resolve(emulator, 11, 2, 460000, 4, 1, false, false);
		assertEquals(920000, Emulator.number(game, "currentGameScore"));
		assertTrue(Emulator.<Boolean> get(game, "completedGame").booleanValue());

		resolve(emulator, 11, 2, 460000, 4, 0, true, false);
		assertEquals(410000, Emulator.number(game, "currentGameScore"));
		assertEquals(3, Emulator.number(game, "livesCount"));
	}
}
