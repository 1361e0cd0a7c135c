import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet in MicroEmulator headless, as the host does, with the game's own
 * classes and resources, and presses the handset keys the game reads.
 */
public class Emulator
{
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	private static final File HOME = new File(System.getProperty("user.home"), ".microemulator");

	public Shaft midlet;

	private static Emulator last;

	/**
	 * Starts the MIDlet over an empty record store.
	 */
	public static Emulator fresh() throws Exception
	{
		delete(HOME);
		return launch();
	}

	/**
	 * Starts the MIDlet again, over the record store as the last run left it.
	 */
	public static Emulator launch() throws Exception
	{
		if (last != null)
		{
			last.stopGameThread();
		}
		final Object before = MIDletBridge.getCurrentMIDlet();
		Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "Shaft"});
		Emulator emulator = new Emulator();
		emulator.waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof Shaft && MIDletBridge.getCurrentMIDlet() != before, 10000);
		emulator.midlet = (Shaft) MIDletBridge.getCurrentMIDlet();
		last = emulator;
		return emulator;
	}

	/**
	 * A phone ends a closed MIDlet's threads with its process; here the next MIDlet runs in the
	 * same JVM, so the last one's game thread, which reads the shared key queue, is ended first.
	 */
	private void stopGameThread() throws Exception
	{
		GameScreen game = get(midlet, "game");
		if (game != null)
		{
			set(game, "gameRunning", Boolean.FALSE);
			game.crossHairThreadActive = false;
			waitFor("the last game thread to end", () -> game.gameThreadExited, 3000);
		}
	}

	private static void delete(File file)
	{
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
		{
			delete(children[i]);
		}
		file.delete();
	}

	public Displayable current()
	{
		return display().getCurrent();
	}

	private DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/**
	 * Presses and releases a key, as a player does.
	 */
	public void press(int key) throws Exception
	{
		hold(key, 80);
	}

	public void keyDown(int key)
	{
		display().keyPressed(key);
	}

	public void keyUp(int key)
	{
		display().keyReleased(key);
	}

	public void hold(int key, long millis) throws Exception
	{
		DisplayAccess display = display();
		display.keyPressed(key);
		Thread.sleep(millis);
		display.keyReleased(key);
		Thread.sleep(80);
	}

	public interface Condition
	{
		boolean holds() throws Exception;
	}

	/**
	 * Waits until the condition holds; one that throws, for a screen not yet there, does not.
	 */
	public void waitFor(String what, Condition condition, long millis) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		while (!holds(condition))
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(10);
		}
	}

	private static boolean holds(Condition condition)
	{
		try
		{
			return condition.holds();
		} catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Reads a field, private ones included, from the object's class or a superclass.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object object, String name) throws Exception
	{
		return (T) field(object, name).get(object);
	}

	public static void set(Object object, String name, Object value) throws Exception
	{
		field(object, name).set(object, value);
	}

	public static int number(Object object, String name) throws Exception
	{
		return ((Number) get(object, name)).intValue();
	}

	private static Field field(Object object, String name) throws Exception
	{
		for (Class<?> type = object.getClass(); ; type = type.getSuperclass())
		{
			try
			{
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e)
			{
				if (type.getSuperclass() == null)
				{
					throw e;
				}
			}
		}
	}

	/**
	 * The colour at (x, y) of the current screen as it paints now.
	 */
	public int pixel(int x, int y)
	{
		Image screen = Image.createImage(176, 220);
		Displayable screenShown = current();
		if (screenShown instanceof FormScreen)
		{
			((FormScreen) screenShown).paint(screen.getGraphics());
		} else
		{
			((GameManager) screenShown).paint(screen.getGraphics());
		}
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	// ------------------------------------------------------------------ menus

	public int menuState() throws Exception
	{
		return number(current(), "menuState");
	}

	public String[] menuLabels() throws Exception
	{
		return get(current(), "presentationTextArray");
	}

	public int menuIndex() throws Exception
	{
		return number(current(), "menuIndex");
	}

	/**
	 * Waits for the game splash and skips it with a key.
	 */
	public void toMainMenu() throws Exception
	{
		waitFor("the game splash", () -> menuState() == 2, 12000);
		press(FIRE);
		waitFor("the main menu", () -> menuState() == 3, 3000);
	}

	/**
	 * Moves the highlight down to the label that starts with the given text and selects it.
	 */
	public void choose(String label) throws Exception
	{
		for (int i = 0; i < 6 && !menuLabels()[menuIndex()].startsWith(label); i++)
		{
			press(DOWN);
		}
		press(FIRE);
	}

	// ------------------------------------------------------------------ the game

	public GameScreen game()
	{
		return (GameScreen) current();
	}

	public GenericLevel level()
	{
		return game().currentGenLevel;
	}

	public int screenState() throws Exception
	{
		return number(game(), "gameScreenState");
	}

	/**
	 * Starts the MIDlet over an empty record store and, while the splash runs, gives it the
	 * progress of a stored game at the level and rank, the fields it reads from its record store
	 * at start. The stored order puts a random level first in the rank's three.
	 */
	public static Emulator storedGame(int level, int rank, int score, int lives) throws Exception
	{
		Emulator emulator = fresh();
		emulator.waitFor("the game splash", () -> emulator.menuState() == 2, 12000);
		int[] random = {1, 2, 3, 4, 5, 8, 9};
		int shift = 0;
		while (random[(shift + rank * 3) % 7] != level && shift < 7)
		{
			shift++;
		}
		int[] stored = new int[9];
		for (int i = 0; i < 9; i++)
		{
			stored[i] = random[(shift + i) % 7];
		}
		int place = level == 10 ? 3 : level == 0 ? 4 : level == 7 || level == 11 ? 5 : 0;
		Shaft midlet = emulator.midlet;
		midlet.currentLevel = level;
		midlet.currentRank = rank;
		midlet.currentLevelIndex = rank * 6 + place;
		midlet.storedRandomGameLevels = stored;
		midlet.currentGameScore = score;
		midlet.currentGameLivesLeft = lives;
		midlet.continueGame = true;
		emulator.press(FIRE);
		emulator.waitFor("the main menu", () -> emulator.menuState() == 3, 3000);
		return emulator;
	}

	/**
	 * Resumes a stored game from the main menu, up to its ready screen.
	 */
	public static Emulator resume(int level, int rank, int score, int lives) throws Exception
	{
		Emulator emulator = storedGame(level, rank, score, lives);
		emulator.choose("Resume Game");
		emulator.waitForReadyScreen();
		return emulator;
	}

	/**
	 * Ends the MIDlet as the host does when the player closes it.
	 */
	public void close() throws Exception
	{
		try
		{
			MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
		} catch (Exception e)
		{
			// The host logs what the closed MIDlet throws and goes on.
		}
	}

	public void waitForReadyScreen() throws Exception
	{
		waitFor("the ready screen", () -> current() instanceof GameScreen && screenState() == 1, 15000);
	}

	/**
	 * From the ready screen, through the level intro, into play.
	 */
	public void startLevel() throws Exception
	{
		press(LEFT_SOFT);
		waitFor("the level intro", () -> screenState() == 2 && level().gameState == 0, 3000);
		press(LEFT_SOFT);
		waitFor("play", () -> level().gameState == 2 || level().gameState == 1, 3000);
	}

	/**
	 * Resumes a stored game at the level and plays on into it.
	 */
	public static Emulator play(int level, int rank, int score, int lives) throws Exception
	{
		Emulator emulator = resume(level, rank, score, lives);
		emulator.startLevel();
		return emulator;
	}

	/**
	 * Waits for the level's tally to end in PASS or FAIL.
	 */
	public String result() throws Exception
	{
		GenericLevel level = level();
		waitFor("the result", () -> level.gameResult != null, 15000);
		return level.gameResult;
	}

	public void waitForState(int gameState, long millis) throws Exception
	{
		waitFor("level state " + gameState, () -> level() != null && level().gameState == gameState, millis);
	}

	/**
	 * Moves the crosshair of a grid level cell by cell with the arrow keys.
	 */
	public void moveTo(int row, int column) throws Exception
	{
		GameScreen game = game();
		while (game.crossHairRow != row || game.crossHairColumn != column)
		{
			int key = game.crossHairRow < row ? DOWN : game.crossHairRow > row ? UP : game.crossHairColumn < column ? RIGHT : LEFT;
			int before = game.crossHairRow * 100 + game.crossHairColumn;
			press(key);
			waitFor("the crosshair to move", () -> game.crossHairRow * 100 + game.crossHairColumn != before, 1000);
		}
	}

	/**
	 * Places the free-moving crosshair so that its collision box is centred on (x, y), as the
	 * flow engine places it: the box keeps its offset from the sprite.
	 */
	public void aim(int x, int y)
	{
		Sprite cross = game().crossHairSprite;
		int offsetX = cross.collisionRectX - cross.x;
		int offsetY = cross.collisionRectY - cross.y;
		cross.x = x - offsetX - cross.collisionWidth / 2;
		cross.y = y - offsetY - cross.collisionHeight / 2;
		cross.defineCollisionRect(cross.x + offsetX, cross.y + offsetY, cross.collisionWidth, cross.collisionHeight);
	}

	public void aim(Sprite target)
	{
		aim(target.collisionRectX + target.collisionWidth / 2, target.collisionRectY + target.collisionHeight / 2);
	}

	/**
	 * Fires, holding the key long enough for the game thread to take it.
	 */
	public void fire() throws Exception
	{
		hold(FIRE, 100);
	}
}
