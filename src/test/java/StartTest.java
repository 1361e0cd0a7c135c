/*
 * Checks the start sequence and the main menu by polling the emulator's menu state. The three
 * splash states come in turn, and the game splash's prompt flashes under its timer until a key
 * opens the main menu. The main menu's entries depend on whether a saved game exists.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Jobs 1 and 2: the splash screens and the main menu.
 */
public class StartTest
{
	@Test
	public void splashScreensRunInTurnAndAKeySkipsTheGameSplash() throws Exception
	{
		Emulator emulator = Emulator.fresh();
		emulator.waitFor("the logo splash", () -> emulator.menuState() == 0, 2000);
		emulator.waitFor("the second splash", () -> emulator.menuState() == 1, 5000);
		emulator.waitFor("the game splash", () -> emulator.menuState() == 2, 5000);
		assertEquals("the splash music plays", 1, emulator.midlet.soundMgr.lastPlayer);

		Object timer = Emulator.get(emulator.current(), "splashTimer");
		emulator.waitFor("the prompt to show", () -> Emulator.get(timer, "imageOn").equals(Boolean.TRUE), 2000);
		emulator.waitFor("the prompt to flash off", () -> Emulator.get(timer, "imageOn").equals(Boolean.FALSE), 2000);

		emulator.press(Emulator.DOWN);
		emulator.waitFor("the main menu", () -> emulator.menuState() == 3, 2000);
	}

	@Test
	public void mainMenuHighlightWrapsAndResumeIsListedOnlyForASavedGame() throws Exception
	{
		Emulator emulator = Emulator.fresh();
		emulator.toMainMenu();
		assertArrayEquals(new String[] {"New Game", "Game Options", "Exit"}, emulator.menuLabels());
		assertEquals(0, emulator.menuIndex());
		// UP from the first entry wraps to the last, and DOWN from the last wraps back to the
		// first.
		emulator.press(Emulator.UP);
		assertEquals(2, emulator.menuIndex());
		emulator.press(Emulator.DOWN);
		assertEquals(0, emulator.menuIndex());
		emulator.press(Emulator.DOWN);
		assertEquals(1, emulator.menuIndex());

		emulator.press(Emulator.FIRE);
		assertEquals(4, emulator.menuState());
		// A game saved by an earlier level: the menu built next lists Resume Game.
		emulator.midlet.continueGame = true;
		// Backing out rebuilds the main menu, which now reads the changed continueGame.
		emulator.press(Emulator.RIGHT_SOFT);
		assertArrayEquals(new String[] {"New Game", "Resume Game", "Game Options", "Exit"}, emulator.menuLabels());
		assertEquals(3, emulator.menuState());
	}
}
