/*
 * Plays the levels where the crosshair moves freely, through Emulator. Each test resumes a stored
 * game at one level and waits for a target sprite on the screen. It then centres the crosshair's
 * collision box on that target, fires, and checks the level's hit counts, score, state and result.
 * waitForSprite finds the target: it scans the game's type-0 layers from the last one down, and
 * uses covered to skip a sprite that a later layer overlaps. staying and shows narrow the choice
 * by the time a sprite has left and by the image it shows, and present tells whether a shot sprite
 * is still listed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Jobs 11, 15, 16, 18, 19 and 20: the free-moving levels, played by aiming the crosshair.
 */
public class FreeLevelsTest
{
	/**
	 * A test for whether a found sprite is the one wanted.
	 */
	public interface Kind
	{
		/**
		 * An exception here ends that round of the scan as false, because Emulator.waitFor counts
		 * a throwing condition as not yet met.
		 */
		boolean is(Sprite sprite) throws Exception;
	}

	/**
	 * Waits for a shootable sprite of the kind whose box centre lies on the screen above the HUD,
	 * with no sprite drawn over it there.
	 */
	private static Sprite waitForSprite(Emulator emulator, String what, Kind kind, long millis) throws Exception
	{
		// A one-element array, so that the lambda can hand the found sprite back. If waitFor times
		// out it throws, so a null is never returned.
		Sprite[] found = new Sprite[1];
		emulator.waitFor(what, () -> {
			Layer[] sprites = emulator.game().getLayersOfType(0);
			// The scan runs from the last layer down, so the topmost match is taken first and
			// covered only needs to look at the layers after it.
			for (int i = sprites.length - 1; i >= 0; i--)
			{
				Sprite sprite = (Sprite) sprites[i];
				// The centre of the collision box is used, not the sprite's position, because aim
				// centres the crosshair's box on a point. For example, a box at (40, 60) that is
				// 20 by 30 gives (50, 75).
				int x = sprite.collisionRectX + sprite.collisionWidth / 2, y = sprite.collisionRectY + sprite.collisionHeight / 2;
				// A sprite counts only if it is visible and its z is from 11 to 40. Its box centre
				// must also lie within x 5..171 and y 5..164, so a target half off an edge, or in
				// the bottom strip, is passed over.
				if (sprite.visible && sprite.z >= 11 && sprite.z < 41 && x > 4 && x < 172 && y > 4 && y < 165 && !covered(sprites, i, x, y))
				{
					// The kind is checked only after the cheaper visibility and position tests
					// have passed.
					if (kind.is(sprite))
					{
						found[0] = sprite;
						return true;
					}
				}
			}
			return false;
		}, millis);
		return found[0];
	}

	private static boolean covered(Layer[] sprites, int index, int x, int y)
	{
		// Only the layers after index are drawn later, and so only they can lie over the sprite.
		for (int i = index + 1; i < sprites.length; i++)
		{
			Sprite sprite = (Sprite) sprites[i];
			// Near enough the centre for the crosshair's box to reach it as the sprites move.
			if (sprite.visible && sprite.z < 41 && sprite.collisionRectX < x + 6 && x - 6 < sprite.collisionRectX + sprite.collisionWidth && sprite.collisionRectY < y + 6 && y - 6 < sprite.collisionRectY + sprite.collisionHeight)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * A target with time left before it is aged out, for the shot to reach it.
	 */
	private static boolean staying(Sprite sprite)
	{
		// A lifeCount of 0 or less never counts. Otherwise the sprite must be younger than its
		// life less 600 ms. For example, with lifeCount 3000, a sprite made 2500 ms ago fails,
		// since 2500 is not below 2400.
		return sprite.lifeCount > 0 && System.currentTimeMillis() - sprite.creationTime < sprite.lifeCount - 600;
	}

	private static boolean shows(Sprite sprite, Image image)
	{
		// Compares by identity: this is true only when the frame on show is the same Image object
		// as the one passed in.
		return sprite.images[sprite.currentFrameIndex] == image;
	}

	private static boolean present(Emulator emulator, Sprite sprite) throws Exception
	{
		// Searches by reference through the current type-0 layers, so a sprite the level has
		// dropped after a hit is no longer found.
		Layer[] sprites = emulator.game().getLayersOfType(0);
		for (int i = 0; i < sprites.length; i++)
		{
			if (sprites[i] == sprite)
			{
				return true;
			}
		}
		return false;
	}

	@Test
	public void accuracyScoresEachZoneAndTheHeadAgainstThePointsGoal() throws Exception
	{
		// Accuracy level 1 at rank 0, with no score and four lives.
		Emulator emulator = Emulator.play(1, 0, 0, 4);
		GenericLevel level = emulator.level();
		Sprite[] targets = Emulator.get(level, "targetSprites");
		Thread.sleep(300);

		// The four shots should each land once, in zones 1, 2 and 3 and on the head, as the counts
		// below check. The fixed offsets pick points inside the second and third targets' boxes.
		emulator.aim(targets[0]);
		emulator.fire();
		emulator.aim(targets[1].collisionRectX + 9, targets[1].collisionRectY + 23);
		emulator.fire();
		emulator.aim(targets[2].collisionRectX + 15, targets[2].collisionRectY + 38);
		emulator.fire();
		emulator.aim(targets[3]);
		emulator.fire();
		assertEquals(1, level.target_z1_hitCount);
		assertEquals(1, level.target_z2_hitCount);
		assertEquals(1, level.target_z3_hitCount);
		assertEquals(1, level.target_head_hitCount);
		// After four shots the bullet count is 8, and play goes on (state 2) because the points
		// goal is not yet met.
		assertEquals(8, Emulator.number(emulator.game(), "bulletsCount"));
		assertEquals(2, level.gameState);

		// Three more head shots reach the goal, and the level leaves play at once with state 3.
		for (int i = 0; i < 3; i++)
		{
			emulator.aim(targets[3]);
			emulator.fire();
		}
		assertEquals(3, level.gameState);
		assertEquals("PASS", emulator.result());
		// Traced: three zone hits worth 2000, 1500 and 1000, plus four head hits of 3000 each,
		// make 16500.
		assertEquals(2000 + 1500 + 1000 + 4 * 3000, level.gameScore);
	}

	@Test
	public void hostageRescueScoresAGunmanOnceAndAHostageHitCostsTheLevel() throws Exception
	{
		// Hostage rescue level 5 at rank 0, with four lives.
		Emulator emulator = Emulator.play(5, 0, 0, 4);
		GameScreen game = emulator.game();
		GenericLevel level = emulator.level();
		Image[] images = Emulator.get(level, "targetImages");
		// In this test the third target image marks a hostage, so any other staying target is
		// taken as a gunman.
		Sprite gunman = waitForSprite(emulator, "a gunman", sprite -> staying(sprite) && !shows(sprite, images[2]), 15000);
		emulator.aim(gunman);
		emulator.fire();
		assertEquals(1, level.hitCount);
		assertFalse("the gunman leaves the screen", present(emulator, gunman));
		// A second shot at the same spot adds nothing, because the gunman has already left the
		// layers.
		emulator.fire();
		assertEquals(1, level.hitCount);

		Sprite hostage = waitForSprite(emulator, "a hostage", sprite -> staying(sprite) && shows(sprite, images[2]), 30000);
		emulator.aim(hostage);
		emulator.fire();
		assertTrue(level.innocentHit);
		assertEquals("FAIL", emulator.result());
		// The failed level costs one of the four lives, yet the game screen stays current and its
		// thread keeps running.
		assertEquals(3, Emulator.number(game, "livesCount"));
		assertSame(game, emulator.current());
		assertTrue("the game goes on", Emulator.<Thread> get(game, "runner").isAlive());
	}

	@Test
	public void sharpShooterScrollsAndCountsGunmenInOpenWindowsNotCivilians() throws Exception
	{
		// Sharp shooter level 7.
		Emulator emulator = Emulator.play(7, 0, 0, 4);
		GenericLevel level = emulator.level();
		int y = level.bgTiledLayer.y;
		Sprite[] windows = Emulator.get(level, "targetSprites");
		// Once windows[0] has come round below y 7, no two windows in one column may sit less than
		// 35 pixels apart.
		emulator.waitFor("the top row to come round", () -> windows[0].y > 7, 5000);
		for (int i = 0; i < windows.length; i++)
		{
			for (int j = i + 1; j < windows.length; j++)
			{
				assertFalse("windows " + i + " and " + j + " overlap", windows[i].x == windows[j].x && Math.abs(windows[i].y - windows[j].y) < 35);
			}
		}
		// This test takes frames 1 to 3 as a gunman at a window and frames 5 and up as a civilian.
		// Frame 0 is the closed window that is checked after the hit.
		Sprite gunman = waitForSprite(emulator, "a gunman at a window", sprite -> sprite.currentFrameIndex >= 1 && sprite.currentFrameIndex <= 3, 15000);
		assertTrue("the building scrolls", level.bgTiledLayer.y != y);
		emulator.aim(gunman);
		emulator.fire();
		assertEquals(1, level.hitCount);
		assertEquals("the window closes", 0, gunman.currentFrameIndex);

		Sprite civilian = waitForSprite(emulator, "a civilian at a window", sprite -> sprite.currentFrameIndex >= 5, 15000);
		emulator.aim(civilian);
		emulator.fire();
		assertTrue(level.innocentHit);
		assertEquals("FAIL", emulator.result());
	}

	@Test
	public void civilProtectionKeepsTheWomanAliveWhileTheKnivesAreShot() throws Exception
	{
		// Civil protection level 9. targetSprites[0] is taken as the woman, and she is never aimed
		// at.
		Emulator emulator = Emulator.play(9, 0, 0, 4);
		GenericLevel level = emulator.level();
		Sprite woman = ((Sprite[]) Emulator.get(level, "targetSprites"))[0];
		// Each round shoots the first other sprite that has a life set, z below 41, y under 172
		// and is visible. Rounds go on until play ends or 40 s pass.
		long end = System.currentTimeMillis() + 40000;
		while (level.gameState == 2 && System.currentTimeMillis() < end)
		{
			Layer[] sprites = emulator.game().getLayersOfType(0);
			for (int i = 0; i < sprites.length; i++)
			{
				Sprite knife = (Sprite) sprites[i];
				if (knife != woman && knife.lifeCount > 0 && knife.z < 41 && knife.y < 172 && knife.visible)
				{
					emulator.aim(knife);
					emulator.fire();
					break;
				}
			}
			Thread.sleep(10);
		}
		// Play must end because time ran out, with the woman never hit and at least one knife
		// shot.
		assertTrue(level.timeOver);
		assertFalse(level.innocentHit);
		assertTrue(level.hitCount > 0);
		assertEquals("PASS", emulator.result());
	}

	@Test
	public void streetPatrolCountsAGunmanAndPansTheViewAfterTheSitting() throws Exception
	{
		// Street patrol level 10 at rank 1, with a score of 150000.
		Emulator emulator = Emulator.play(10, 1, 150000, 4);
		GameScreen game = emulator.game();
		GenericFlowLevel level = (GenericFlowLevel) emulator.level();
		Sprite car = ((Sprite[]) Emulator.get(level, "targetSprites"))[0];
		// The car's x before the pan. After the pan it should have moved one screen width, 176
		// pixels, to the left.
		int carX = car.x;
		// Sprites with z 23 and up are the ones in front of the cover.
		Sprite gunman = waitForSprite(emulator, "a gunman in front of the cover", sprite -> staying(sprite) && sprite.z >= 23, 25000);
		emulator.aim(gunman);
		emulator.fire();
		assertEquals(1, level.hitCount);

		// During the pan the game timer is paused. When the second sitting starts, the recorded
		// time left is unchanged and the timer runs again.
		emulator.waitFor("the pan", () -> level.screen_Panning, 35000);
		assertTrue(game.timerPaused);
		int left = Emulator.number(game, "lastRecordedTimeLeft");
		emulator.waitFor("the next sitting", () -> Emulator.number(level, "current_Sitting") == 1, 8000);
		assertEquals(left, Emulator.number(game, "lastRecordedTimeLeft"));
		assertEquals(carX - 176, car.x);
		assertFalse(game.timerPaused);
		assertEquals(2, level.gameState);
	}

	@Test
	public void bonusStageHitOnTheGunmanDoublesTheScore() throws Exception
	{
		// Bonus level 11 at rank 2, with 300000 points. The game is fetched on the ready screen,
		// before startLevel.
		Emulator emulator = Emulator.resume(11, 2, 300000, 4);
		GameScreen game = emulator.game();
		emulator.startLevel();
		GenericLevel level = emulator.level();
		assertTrue(level.bulletLimited);
		Sprite gunman = ((Sprite[]) Emulator.get(level, "targetSprites"))[1];
		// Aims at a point 16 across and 8 down inside the gunman's box, not at its centre.
		emulator.aim(gunman.collisionRectX + 16, gunman.collisionRectY + 8);
		emulator.fire();
		assertEquals(1, level.hitCount);
		emulator.result();
		// The single hit doubles the stored 300000 to 600000.
		assertEquals(600000, Emulator.number(game, "currentGameScore"));

		// The two soft keys lead from the tally to the main menu, where the doubled score heads
		// the high score table.
		emulator.press(Emulator.LEFT_SOFT);
		emulator.press(Emulator.RIGHT_SOFT);
		emulator.waitFor("the main menu", () -> emulator.current() instanceof FormScreen && emulator.menuState() == 3, 5000);
		assertEquals(600000, emulator.midlet.highScores[0]);
	}
}
