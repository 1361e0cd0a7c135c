/*
 * Drives whole games through Emulator, from a fresh start or from a stored game. The tests cover
 * the New Game path through loading, the ready screen, the intro and the HUD. They also cover the
 * crosshair's grid steps and free movement, pausing by the menu or by another screen, and lives
 * lost to failed levels. The last two check the progress kept when the MIDlet is closed or left
 * for the main menu. Private fields are read by reflection, and every change on the game thread is
 * awaited with waitFor. shootPassiveTile is also used by GridLevelsTest as the quick way to fail a
 * level.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/**
 * Jobs 8, 9, 21, 22, 24 and 25: a game from its start, the crosshair, pause, lives, resume and
 * leaving a level.
 */
public class GameFlowTest
{
	@Test
	public void newGameLoadsTheReadyScreenTheIntroAndPlayWithTheHud() throws Exception
	{
		// An empty record store, so the game starts at rank 0 with no score.
		Emulator emulator = Emulator.fresh();
		emulator.toMainMenu();
		emulator.choose("New Game");
		emulator.waitFor("loading", () -> emulator.screenState() == 0, 3000);
		emulator.waitForReadyScreen();
		GameScreen game = emulator.game();
		assertEquals(0, Emulator.number(game, "currentRank"));
		assertEquals(0, Emulator.number(game, "currentGameScore"));
		int level = Emulator.number(game, "currentLevel");
		// The first level played is the first entry of allGameLevels.
		assertEquals(((int[]) Emulator.get(game, "allGameLevels"))[0], level);

		emulator.press(Emulator.LEFT_SOFT);
		emulator.waitForState(0, 3000);
		// The intro text comes from ShaftConstants, indexed by the level number.
		assertEquals(ShaftConstants.LEVEL_TITLES_MATRIX[level], ((String[]) Emulator.get(game, "titleText_stringArray"))[0]);
		assertArrayEquals(ShaftConstants.LEVEL_INSTRUCTIONS_MATRIX[level], (String[]) Emulator.get(game, "contentText_stringArray"));

		emulator.press(Emulator.LEFT_SOFT);
		emulator.waitFor("the timer digits", () -> game.timeLeftDigitSprite.visible && game.timeRightDigitSprite.visible, 3000);
		Sprite[] hearts = Emulator.get(game, "livesSprites");
		assertEquals(4, hearts.length);
		for (int i = 0; i < hearts.length; i++)
		{
			assertTrue(hearts[i].visible);
		}
		Sprite[] bullets = Emulator.get(game, "bulletsSprites");
		// Bullet sprites are shown only on a level whose clip is limited.
		assertEquals(emulator.level().bulletLimited, bullets != null && bullets[0].visible);
		assertEquals(0, emulator.level().hitCount);
	}

	@Test
	public void crosshairStepsACellOnGridLevelsAndSpeedsUpWhenHeldOnOthers() throws Exception
	{
		// Grid level 8, where one step right moves the crosshair 35 pixels.
		Emulator emulator = Emulator.play(8, 0, 0, 4);
		Sprite cross = emulator.game().crossHairSprite;
		int x = cross.x;
		emulator.press(Emulator.RIGHT);
		assertEquals(x + 35, cross.x);
		assertEquals(1, emulator.game().crossHairColumn);
		// Two presses within one game tick both count.
		GameScreen grid = emulator.game();
		emulator.keyDown(Emulator.RIGHT);
		emulator.keyDown(Emulator.RIGHT);
		emulator.keyUp(Emulator.RIGHT);
		// Starting from column 1, two presses reach column 3. A further press leaves it at column
		// 3, at x + 105, so the crosshair stops there.
		emulator.waitFor("both presses", () -> grid.crossHairColumn == 3, 1000);
		emulator.press(Emulator.RIGHT);
		assertEquals(x + 3 * 35, cross.x);
		assertEquals(3, emulator.game().crossHairColumn);

		// Free-moving level 5.
		emulator = Emulator.play(5, 0, 0, 4);
		Sprite free = emulator.game().crossHairSprite;
		// Holding left for 1.5 s drives the crosshair to x 0, where it stops, so the run to the
		// right starts from a known place.
		emulator.hold(Emulator.LEFT, 1500);
		assertEquals(0, free.x);
		List<Long> steps = new ArrayList<Long>();
		int last = free.x;
		// Records the time of each change of x while right is held for 1.2 s.
		emulator.keyDown(Emulator.RIGHT);
		long end = System.currentTimeMillis() + 1200;
		while (System.currentTimeMillis() < end)
		{
			Thread.sleep(1);
			if (free.x != last)
			{
				steps.add(Long.valueOf(System.nanoTime()));
				last = free.x;
			}
		}
		emulator.keyUp(Emulator.RIGHT);
		assertTrue(steps.size() > 16);
		// Compares the mean gap over the first five steps with the mean over the last five. For
		// example, 50 ms at first and 40 ms later passes, since 40 is below 45.
		long first = (steps.get(5).longValue() - steps.get(0).longValue()) / 5;
		long later = (steps.get(steps.size() - 1).longValue() - steps.get(steps.size() - 6).longValue()) / 5;
		assertTrue("steps speed up: " + first + " then " + later, later < first * 9 / 10);
	}

	@Test
	public void pauseMenuAndAHiddenScreenStopTheTimer() throws Exception
	{
		Emulator emulator = Emulator.play(8, 0, 0, 4);
		GameScreen game = emulator.game();
		emulator.waitFor("the timer", () -> game.timerStarted, 3000);
		// Lets the timer count for 1.2 s before the pause.
		Thread.sleep(1200);
		emulator.press(Emulator.LEFT_SOFT);
		// Left soft in play opens the pause menu, which is state 6.
		assertEquals(6, emulator.level().gameState);
		int left = Emulator.number(game, "lastRecordedTimeLeft");
		emulator.press(Emulator.DOWN);
		assertEquals(1, Emulator.number(game, "currentGameMenuOption"));
		emulator.press(Emulator.UP);
		assertEquals(0, Emulator.number(game, "currentGameMenuOption"));
		Thread.sleep(2500);
		emulator.press(Emulator.FIRE);
		assertEquals(2, emulator.level().gameState);
		Thread.sleep(300);
		// After 2.5 s of pause, the time left may have dropped by at most one second, so the
		// paused time did not count.
		assertTrue(Emulator.number(game, "lastRecordedTimeLeft") >= left - 1);

		// Making a Form current, like an incoming call, hides the game screen. The level then
		// pauses by itself, and once the game is shown again, left soft resumes it.
		Display display = Display.getDisplay(emulator.midlet);
		display.setCurrent(new Form("Incoming call"));
		emulator.waitFor("the pause", () -> game.currentGenLevel.gameState == 6, 2000);
		left = Emulator.number(game, "lastRecordedTimeLeft");
		Thread.sleep(2500);
		display.setCurrent(game);
		emulator.waitFor("the game screen", () -> emulator.current() == game, 2000);
		emulator.press(Emulator.LEFT_SOFT);
		assertEquals(2, emulator.level().gameState);
		Thread.sleep(300);
		assertTrue(Emulator.number(game, "lastRecordedTimeLeft") >= left - 1);
	}

	/**
	 * Shoots a passive tile of the speed judgement level, which ends it failed.
	 */
	static void shootPassiveTile(Emulator emulator) throws Exception
	{
		// Watches the four cells of row 0. A value of 3 made less than 600 ms ago is taken, so the
		// tile is still there when the crosshair reaches it.
		GenericStepLevel level = (GenericStepLevel) emulator.level();
		int[] column = new int[1];
		emulator.waitFor("a passive tile", () -> {
			for (int c = 0; c < 4; c++)
			{
				if (level.tiledLayer.cellMatrix[0][c] == 3 && System.currentTimeMillis() - level.timing_Matrix[0][c] < 600)
				{
					column[0] = c;
					return true;
				}
			}
			return false;
		}, 8000);
		emulator.moveTo(0, column[0]);
		emulator.fire();
		assertEquals("FAIL", emulator.result());
	}

	@Test
	public void aFailedLevelCostsAHeartAndTheLastHeartEndsTheGame() throws Exception
	{
		// Level 0 with a score of 60000 and two lives.
		Emulator emulator = Emulator.play(0, 0, 60000, 2);
		shootPassiveTile(emulator);
		GameScreen game = emulator.game();
		assertEquals(1, Emulator.number(game, "livesCount"));
		// With one life left, the second heart is hidden.
		assertFalse(((Sprite[]) Emulator.get(game, "livesSprites"))[1].visible);

		emulator.press(Emulator.LEFT_SOFT);
		// With a life left, left soft replays level 0 from its intro.
		emulator.waitFor("the same level again", () -> emulator.screenState() == 2 && emulator.level().gameState == 0, 8000);
		assertEquals(0, Emulator.number(game, "currentLevel"));
		emulator.press(Emulator.LEFT_SOFT);
		emulator.waitForState(2, 3000);
		shootPassiveTile(emulator);
		assertEquals(0, Emulator.number(game, "livesCount"));

		// With no lives left, left soft leads to game over, and right soft goes to a main menu
		// without Resume Game.
		emulator.press(Emulator.LEFT_SOFT);
		emulator.waitFor("game over", () -> Emulator.number(game, "displayScoreScreenState") == 2, 3000);
		assertEquals("GAME OVER", ((String[]) Emulator.get(game, "titleText_stringArray"))[0]);
		emulator.press(Emulator.RIGHT_SOFT);
		emulator.waitFor("the main menu", () -> emulator.current() instanceof FormScreen && emulator.menuState() == 3, 5000);
		assertArrayEquals(new String[] {"New Game", "Game Options", "Exit"}, emulator.menuLabels());
		// The 60000 score heads the table; the other three are the values the table holds over a
		// fresh record store.
		assertArrayEquals(new int[] {60000, 52000, 45000, 32000}, emulator.midlet.highScores);
	}

	@Test
	public void progressStoredAfterALevelIsResumedAfterARestart() throws Exception
	{
		// Level 0 at rank 1 with 200000 points and three lives. Failing it costs a life, and close
		// ends the MIDlet with its progress stored.
		Emulator emulator = Emulator.play(0, 1, 200000, 3);
		shootPassiveTile(emulator);
		emulator.close();

		// launch keeps the record store that the closed MIDlet left.
		Emulator again = Emulator.launch();
		assertEquals(0, again.midlet.currentLevel);
		assertEquals(1, again.midlet.currentRank);
		// 10 is rank 1 times 6, plus 4, the place that storedGame gives level 0.
		assertEquals(10, again.midlet.currentLevelIndex);
		assertEquals(200000, again.midlet.currentGameScore);
		assertEquals(2, again.midlet.currentGameLivesLeft);
		// Level 0 is not among the random levels, so storedGame's search turns shift a full 7. The
		// stored order is then the plain list, wrapped round to nine entries.
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 8, 9, 1, 2}, again.midlet.storedRandomGameLevels);
		again.toMainMenu();
		again.choose("Resume Game");
		again.waitForReadyScreen();
		GameScreen game = again.game();
		assertEquals(0, Emulator.number(game, "currentLevel"));
		assertEquals(1, Emulator.number(game, "currentRank"));
		assertEquals(200000, Emulator.number(game, "currentGameScore"));
		assertEquals(2, Emulator.number(game, "livesCount"));
	}

	@Test
	public void exitOnTheIntroAndMainMenuFromPauseStoreTheProgress() throws Exception
	{
		// Level 8 at rank 2 with 330000 points and three lives.
		Emulator emulator = Emulator.resume(8, 2, 330000, 3);
		emulator.press(Emulator.LEFT_SOFT);
		emulator.waitForState(0, 3000);
		// Right soft on the intro leaves for the main menu, which then offers Resume Game in
		// second place.
		emulator.press(Emulator.RIGHT_SOFT);
		emulator.waitFor("the main menu", () -> emulator.current() instanceof FormScreen && emulator.menuState() == 3, 5000);
		assertEquals("Resume Game", emulator.menuLabels()[1]);
		assertEquals(8, emulator.midlet.currentLevel);
		// 12 is rank 2 times 6, plus place 0 for level 8.
		assertEquals(12, emulator.midlet.currentLevelIndex);

		emulator.choose("Resume Game");
		emulator.waitForReadyScreen();
		emulator.startLevel();
		// Left soft pauses, down selects the second pause option, and fire takes it to the main
		// menu.
		emulator.press(Emulator.LEFT_SOFT);
		emulator.press(Emulator.DOWN);
		emulator.press(Emulator.FIRE);
		emulator.waitFor("the main menu", () -> emulator.current() instanceof FormScreen && emulator.menuState() == 3, 5000);
		assertEquals("Resume Game", emulator.menuLabels()[1]);
		assertEquals(8, emulator.midlet.currentLevel);
		assertEquals(2, emulator.midlet.currentRank);
		assertEquals(330000, emulator.midlet.currentGameScore);
		assertEquals(3, emulator.midlet.currentGameLivesLeft);

		// The form's own select call resumes as the key does, with the sound left on.
		emulator.press(Emulator.DOWN);
		((FormScreen) emulator.current()).menuStateChange(FormScreen.SELECT);
		emulator.waitForReadyScreen();
		assertTrue(emulator.midlet.isSoundOn());
	}
}
