/*
 * Drives the Game Options menu through the emulator, with one test per entry plus Exit. Each test
 * starts from a fresh MIDlet and walks the menus by choosing labels or pressing keys. It then
 * checks the menu state number and the labels shown, and for How To Play it also samples screen
 * pixels where the scroll arrows are drawn. The Exit test launches a second MIDlet to check what
 * the first one stored.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.microemu.MIDletBridge;
import org.junit.Test;

/**
 * Jobs 3 to 7: Game Options and its screens, and Exit.
 */
public class OptionsTest
{
	/**
	 * Colours read back at the arrow positions; the tests only compare them for equality with a
	 * sampled pixel.
	 */
	private static final int UP_ARROW = 0xB4B4B4, DOWN_ARROW = 0x969696;

	/**
	 * Shared start for the option tests: it leaves the emulator on the Game Options menu and fails
	 * at once if the labels differ from the second entry of MENU_LABELS.
	 */
	private static Emulator options() throws Exception
	{
		Emulator emulator = Emulator.fresh();
		emulator.toMainMenu();
		emulator.choose("Game Options");
		assertArrayEquals(ShaftConstants.MENU_LABELS[1], emulator.menuLabels());
		return emulator;
	}

	@Test
	public void howToPlayScrollsLineByLineWithArrowsWhileLinesAreHidden() throws Exception
	{
		Emulator emulator = options();
		emulator.choose("How To Play");
		assertEquals(7, emulator.menuState());
		assertArrayEquals(ShaftConstants.HOW_TO_PLAY_INSTRUCTIONS, emulator.menuLabels());
		assertTrue(emulator.pixel(153, 99) != UP_ARROW);
		assertEquals(DOWN_ARROW, emulator.pixel(153, 182));

		// A single press already shows the up arrow, so the arrow appears as soon as the offset
		// leaves zero.
		emulator.press(Emulator.DOWN);
		assertEquals(1, Emulator.number(emulator.current(), "lineOffset"));
		assertEquals(UP_ARROW, emulator.pixel(153, 99));

		// A call hides the form and it comes back on the same screen.
		Displayable form = emulator.current();
		Display display = Display.getDisplay(emulator.midlet);
		display.setCurrent(new Form("Incoming call"));
		emulator.waitFor("the call", () -> emulator.current() != form, 2000);
		display.setCurrent(form);
		emulator.waitFor("the form", () -> emulator.current() == form, 2000);
		// A short pause after the form is current again, before its labels and offset are read
		// back.
		Thread.sleep(300);
		assertArrayEquals(ShaftConstants.HOW_TO_PLAY_INSTRUCTIONS, emulator.menuLabels());
		assertEquals(1, Emulator.number(form, "lineOffset"));

		// Counting the press above, the loop makes last + 1 presses in all, one more than the
		// offset can move. The assertion below therefore also checks that scrolling stops at last,
		// five lines before the end.
		int last = ShaftConstants.HOW_TO_PLAY_INSTRUCTIONS.length - 5;
		for (int i = 1; i <= last; i++)
		{
			emulator.press(Emulator.DOWN);
		}
		assertEquals(last, Emulator.number(emulator.current(), "lineOffset"));
		assertTrue(emulator.pixel(153, 182) != DOWN_ARROW);

		emulator.press(Emulator.RIGHT_SOFT);
		assertEquals(4, emulator.menuState());
	}

	@Test
	public void soundOptionsMarkTheActiveChoiceAndSwitchAtOnce() throws Exception
	{
		Emulator emulator = options();
		emulator.choose("Sound Options");
		// The active choice carries a star and the other is padded with spaces instead, and the
		// highlight starts on the active one.
		assertArrayEquals(new String[] {"On *", "Off  "}, emulator.menuLabels());
		assertEquals(0, emulator.menuIndex());

		emulator.choose("Off");
		assertFalse(emulator.midlet.isSoundOn());
		assertArrayEquals(new String[] {"On  ", "Off *"}, emulator.menuLabels());
		assertEquals(1, emulator.menuIndex());

		emulator.choose("On");
		assertTrue(emulator.midlet.isSoundOn());
		assertArrayEquals(new String[] {"On *", "Off  "}, emulator.menuLabels());
	}

	@Test
	public void highScoresShowTheFourDefaults() throws Exception
	{
		Emulator emulator = options();
		emulator.choose("High Scores");
		assertEquals(5, emulator.menuState());
		assertArrayEquals(new String[] {" 1. 52000", " 2. 45000", " 3. 32000", " 4. 28000"}, emulator.menuLabels());
	}

	@Test
	public void supportShowsTheSupportText() throws Exception
	{
		Emulator emulator = options();
		emulator.choose("Support");
		assertEquals(6, emulator.menuState());
		assertArrayEquals(ShaftConstants.SUPPORT_TEXT_ARRAY, emulator.menuLabels());
		emulator.press(Emulator.RIGHT_SOFT);
		assertEquals(4, emulator.menuState());
	}

	@Test
	public void exitStoresTheSettingsAndEndsTheMIDlet() throws Exception
	{
		Emulator emulator = Emulator.storedGame(8, 1, 170000, 3);
		emulator.choose("Game Options");
		emulator.choose("Sound Options");
		emulator.choose("Off");
		// Two backs: from Sound Options to Game Options, then to the main menu where Exit is
		// listed.
		emulator.press(Emulator.RIGHT_SOFT);
		emulator.press(Emulator.RIGHT_SOFT);
		emulator.choose("Exit");
		emulator.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != emulator.midlet, 3000);

		// A new launch reads what the first MIDlet stored on exit, so sound off and the saved
		// level and score come back.
		Emulator again = Emulator.launch();
		assertNotSame(emulator.midlet, again.midlet);
		assertFalse(again.midlet.isSoundOn());
		assertTrue(again.midlet.continueGame);
		assertEquals(8, again.midlet.currentLevel);
		assertEquals(170000, again.midlet.currentGameScore);
	}
}
