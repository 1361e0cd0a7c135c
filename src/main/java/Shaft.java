/*
 * Runs the game's MIDlet. It builds the sound manager, loads saved progress, high scores, the
 * sound option and the continue state from a record store, and then shows the menu form. Switching
 * between the form and the game screen happens on a separate thread through the inner runnable,
 * which builds and shows the new screen before it releases the old one. All sound requests share
 * one timestamp, so device sound calls are spaced at least soundDelay apart. On destruction the
 * settings are written back as nine records, each tagged with its own index.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class Shaft extends MIDlet implements ShaftConstants
{
	private Display display;

	protected RecordStore shaftDB;
	/**
	 * storedRandomGameLevels holds the nine values that follow rank, level and level index in the
	 * progress record, and it must be set before settings can be stored.
	 */
	protected int currentRank, currentLevel, currentLevelIndex, storedRandomGameLevels[], highScores[], currentGameScore, currentGameLivesLeft;
	public static final int LOW_SCORE_INDEX = 3; //Index of the lowest stored high-score

	//These should be kept in order for direct referencing....
	public static final int GAME_PROGRESS_RECORD_ID = 0, HIGH_SCORE_1_RECORD_ID = 1, HIGH_SCORE_2_RECORD_ID = 2, HIGH_SCORE_3_RECORD_ID = 3, HIGH_SCORE_4_RECORD_ID = 4, SOUND_OPTION_RECORD_ID = 5,
	GAME_COMPLETED_RECORD_ID = 6, GAME_SCORE_RECORD_ID = 7, GAME_LIVES_LEFT_RECORD_ID = 8, TOTAL_SAVED_RECORDS = 9;
	protected int totalLevels, totalHighScores = 0;
	protected String highScoreLevels[];
	protected int difficulty, livesLeft, score;
	/**
	 * RMSScoreExists becomes true once any high-score record has been read.
	 */
	protected boolean continueGame = false, RMSScoreExists = false, highScoreInserted = false;
	private FormScreen jForm = null;
	private GameScreen game = null;
	protected Thread gcThread = null;
	protected ShaftGarbageCollector sGC = null;
	/**
	 * lastSoundCall is the time of the last accepted sound request, and soundDelay is the minimum
	 * gap kept between requests; both are static and shared by every sound call.
	 */
	private static long soundDelay = PLAYER_DELAY, lastSoundCall;
	protected SoundManager soundMgr = null;
	protected boolean SGCExecuting = false, formPaused = false, gamePaused = false;

	protected Runtime runtime = Runtime.getRuntime();

	protected void initSound()
	{
		// Zero here means the first sound request is never delayed.
		lastSoundCall = 0;
	}

	protected void initLevelSound(int level)
	{
		long currentTime = System.currentTimeMillis();

		// If the last call was less than soundDelay ago, this sleeps for the rest of the gap; for
		// example, a call made 50 ms after the last one sleeps soundDelay minus 50 ms.
		if (currentTime < (lastSoundCall + soundDelay))
		{
			try
			{
				Thread.sleep(soundDelay - (currentTime - lastSoundCall));
			} catch (Exception e)
			{
			}
		}

		soundMgr.initLevelSound(level);
		// The timestamp is taken after loading, so the next gap is measured from the end of the
		// load.
		lastSoundCall = System.currentTimeMillis();
	}

	protected boolean isSoundOn()
	{
		return (soundMgr.isSoundOn());
	}

	protected void setSound(boolean newVal, String ID)
	{
		soundMgr.setSound(newVal, ID);
	}

	protected void setSound(int newVal)
	{
		soundMgr.setSound(newVal);
	}


/*------------------------Device Sound Calls--------------------*/

	public void playSound(int soundToPlay, int loopCount, boolean important)
	{
		// Requests that arrive inside the delay window are dropped, not queued.
		if (System.currentTimeMillis() < (lastSoundCall + soundDelay))
		{
			if (important == false)
				return;
			return;
		}

		soundMgr.playSound(soundToPlay, loopCount);

		lastSoundCall = System.currentTimeMillis();
	}

	public void stopSound(boolean important)
	{
		if (System.currentTimeMillis() < (lastSoundCall + soundDelay))
		{
			return;
		}

		// -1 matches no player slot, so every loaded player is stopped and deallocated.
		soundMgr.stopAllSoundsBut(-1);
		lastSoundCall = System.currentTimeMillis();
	}

/*--------------------------------------------------------------*/

	public Shaft() throws Exception
	{
		display = Display.getDisplay(this);
		// The sound manager must exist before the settings load, because the stored sound option
		// is applied to it through setSound.
		soundMgr = new SoundManager(this);

		initSound();
		initialiseGameSettings();

		jForm = new FormScreen(this, true);
		display.setCurrent(jForm);
	}

	public void startShaftGarbageCollector(boolean newGame)
	{
		// The screen switch runs on its own thread, which replaces the game or form field.
		sGC = new ShaftGarbageCollector(this, newGame);
		gcThread = new Thread(sGC);
		gcThread.start();
	}

	public void startApp()
	{
	}

	public void pauseApp()
	{
		// Only the form is repainted on pause, and only when no game screen exists.
		if (game == null && jForm != null)
			jForm.repaint();
	}

	public void destroyApp(boolean unconditional)
	{
		//Store game data
		storeGameSettings();

		// The settings are written first, and then the display is cleared and every player closed
		// before notifyDestroyed.
		display.setCurrent(null);
		//Deallocate players/release handles
		soundMgr.shutDownAllPlayers();
		soundMgr = null;

		notifyDestroyed();

	}

	public void start() throws Exception
	{
	}

	/**
	 * Builds a new descending table: entries greater than newScore are copied across until
	 * newScore fits, and then the rest are shifted down one place, dropping the last. For example,
	 * {50,40,30,20} with 35 copies 50 and 40, puts 35 at slot 2, then copies 30 into slot 3,
	 * giving {50,40,35,30}.
	 */
	public void insertHighScore(int newScore)
	{
		int newIndex = 0, totalObjects = highScores.length;
		int tempScores[] = new int[highScores.length];
		// A score below the lowest entry is ignored, and a score equal to any entry returns
		// without changing the table.
		if (newScore < highScores[tempScores.length - 1])
			return;

		for (int i = 0; i < tempScores.length; i++)
		{
			if (newScore > highScores[i])
			{
				tempScores[i] = newScore;
				newIndex++;
				totalObjects--;

				if (newIndex < tempScores.length)
				{
					// Copies totalObjects entries, starting at the displaced one, into the slots
					// after the new score.
					System.arraycopy(highScores, i, tempScores, newIndex, totalObjects);
				}
				break;
			} else if (newScore < highScores[i])
			{
				tempScores[i] = highScores[i];
				newIndex++;
				totalObjects--;
			} else if (newScore == highScores[i])
			{
				return;
			}
		}

		highScores = tempScores;
	}

	private void initialiseGameSettings()
	{
		try
		{
			// The length equals the fourth high-score id, which gives four slots; recID - 1 maps
			// ids 1 to 4 onto slots 0 to 3.
			highScores = new int[HIGH_SCORE_4_RECORD_ID];
			//Create SDB
			shaftDB = RecordStore.openRecordStore("shaftStore", true);
			RecordEnumeration recordEnum = shaftDB.enumerateRecords(null, null, false);

			//Get strings from RMS
			String tmp = "";

			// Records are read only when the store holds exactly nine, so a partial or empty store
			// leaves every field at its default. Each record starts with its own id, so the
			// enumeration order does not matter.
			while (shaftDB.getNumRecords() == TOTAL_SAVED_RECORDS && recordEnum.hasNextElement())
			{
				ByteArrayInputStream byteInStream = new ByteArrayInputStream(recordEnum.nextRecord());
				DataInputStream dataInStream = new DataInputStream(byteInStream);

				int recID = dataInStream.readInt();
				switch (recID)
				{
					case GAME_PROGRESS_RECORD_ID:
						tmp = dataInStream.readUTF();
						int[] progressValues = new int[12];
						int fieldWidth = 3;
						//each stored value takes two digits followed by a ':' separator
						for (int i = 0; i < progressValues.length; i++)
						{
							// Value i is read from characters i*3 to i*3+2; for example, i = 1
							// reads positions 3 and 4, which is "12" in "07:12:...".
							progressValues[i] = Integer.valueOf(tmp.substring(i * fieldWidth, fieldWidth + (i * fieldWidth) - 1)).intValue();
						}
						currentRank = progressValues[0];
						currentLevel = progressValues[1];
						currentLevelIndex = progressValues[2];
						storedRandomGameLevels = new int[9];
						// Values 3 to 11 become the nine stored random levels.
						System.arraycopy(progressValues, 3, storedRandomGameLevels, 0, storedRandomGameLevels.length);
						break;

					case HIGH_SCORE_1_RECORD_ID:
					case HIGH_SCORE_2_RECORD_ID:
					case HIGH_SCORE_3_RECORD_ID:
					case HIGH_SCORE_4_RECORD_ID:
						RMSScoreExists = true;
						highScores[recID - 1] = dataInStream.readInt();
						break;

					case SOUND_OPTION_RECORD_ID:
						// 0 turns sound on, and any other value turns it off.
						setSound(dataInStream.readInt());
						break;

					case GAME_COMPLETED_RECORD_ID:
						continueGame = (dataInStream.readInt() == 1) ? true : false;
						break;

					case GAME_SCORE_RECORD_ID:
						currentGameScore = dataInStream.readInt();
						break;

					case GAME_LIVES_LEFT_RECORD_ID:
						currentGameLivesLeft = dataInStream.readInt();
						break;
				}

				byteInStream = null;
				dataInStream = null;
			}

			recordEnum = null;

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			// A record that fails to read ends the reading, but the store is still closed and the
			// rest of the setup still done.
			closeStore();

			totalLevels = 11;

			// A zero top score means no scores were read, so the array is replaced with the
			// defaults rather than filled.
			if (highScores[0] == 0) //no HS have been stored, set to defaults
				highScores = DEFAULT_HIGHSCORES;
		}
	}

	protected boolean storeGameSettings()
	{

		boolean successfullyAdded = false;

		try
		{
			String progString = "";
			int progressValues[] = new int[12];
			int arrLength = progressValues.length;
			progressValues[0] = currentRank;
			progressValues[1] = currentLevel;
			progressValues[2] = currentLevelIndex;

			// Without the random levels nothing is written and false is returned, though the
			// finally block still runs.
			if (storedRandomGameLevels == null)
				return false;

			System.arraycopy(storedRandomGameLevels, 0, progressValues, 3, storedRandomGameLevels.length);

			String tmp = "";
			// Each value is zero-padded to two digits and followed by ':'; for example, {7, 12,
			// ...} gives "07:12:...".
			for (int i = 0; i < arrLength; i++)
			{

				tmp = "" + progressValues[i];
				if (tmp.length() < 2)
					tmp = "0" + tmp;

				progString = progString + tmp + ":";
			}

			//Create/open SDB
			shaftDB = RecordStore.openRecordStore("shaftStore", true);

			// Records are overwritten only when all nine are present; otherwise the nine are added
			// as new records.
			boolean recordsExist = (shaftDB.getNumRecords() == TOTAL_SAVED_RECORDS) ? true : false;

			for (int i = 0; i < TOTAL_SAVED_RECORDS; i++)
			{
				ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
				DataOutputStream dataOutStream = new DataOutputStream(byteOutStream);

				// Each record starts with its index, which the loader reads back to choose the
				// field.
				dataOutStream.writeInt(i);

				switch (i)
				{
					case GAME_PROGRESS_RECORD_ID:
						dataOutStream.writeUTF(progString);
						break;

					case HIGH_SCORE_1_RECORD_ID:
					case HIGH_SCORE_2_RECORD_ID:
					case HIGH_SCORE_3_RECORD_ID:
					case HIGH_SCORE_4_RECORD_ID:
						dataOutStream.writeInt(highScores[i - 1]);
						break;

					case SOUND_OPTION_RECORD_ID:
						// Stored as 0 for on and 1 for off, the encoding that setSound(int)
						// expects when loading.
						dataOutStream.writeInt((isSoundOn()) ? 0 : 1);
						break;

					case GAME_COMPLETED_RECORD_ID:
						dataOutStream.writeInt(continueGame ? 1 : 0);
						break;

					case GAME_SCORE_RECORD_ID:
						dataOutStream.writeInt(currentGameScore);
						break;

					case GAME_LIVES_LEFT_RECORD_ID:
						dataOutStream.writeInt(currentGameLivesLeft);
						break;
				}

				byte[] b = byteOutStream.toByteArray();

				//Add record else overWrite
				if (recordsExist)
				{
					// setRecord(i + 1) relies on record ids 1 to 9 having been given out in the
					// order the records were first added, matching index i.
					shaftDB.setRecord(i + 1, b, 0, b.length);
				} else
				{
					shaftDB.addRecord(b, 0, b.length);
				}
				dataOutStream.flush();
			}

			// Reached only when all nine writes succeed; any exception leaves the result false.
			successfullyAdded = true;

		} catch (Exception e)
		{
		} finally
		{
			//a failed write still closes the store
			closeStore();
		}

		return (successfullyAdded);
	}

	private void closeStore()
	{
		try
		{
			shaftDB.closeRecordStore();
		} catch (Exception e)
		{
		}
		// Cleared so that every load or store opens the store again.
		shaftDB = null;
	}

	/**
	 * Swaps between the form and the game screen; the new screen is created and made current
	 * before the old one is released.
	 */
	public class ShaftGarbageCollector implements Runnable
	{
		Shaft shaftMIDlet = null;
		boolean gameStarting = false;

		public ShaftGarbageCollector(Shaft mainMIDlet, boolean gameStarting)
		{
			shaftMIDlet = mainMIDlet;
			this.gameStarting = gameStarting;
		}

		public void run()
		{
			try
			{
				//Must set game to current items before disposing..
				if (gameStarting) //start game from jForm
				{
					game = new GameScreen(shaftMIDlet);
					game.repaint();
					display.setCurrent(game);

					// Disposes the form once, then leaves the loop.
					while (true)
					{
						if (jForm != null)
						{
							jForm.disposeFormMembers();
							jForm = null;
							continue;
						}
						break;
					}

				} else //return to jForm from game
				{
					jForm = new FormScreen(shaftMIDlet, false); //don't start the constructor volley!!
					jForm.repaint();
					display.setCurrent(jForm);
					// Asks the game thread to end and polls every 50 ms until it reports that it
					// has exited, so the game fields are dropped only after the thread stops.
					game.gameRequestedDeath = true;
					while (!game.gameThreadExited)
					{
						Thread.sleep(50); //wait for game vars to reset and death to actualise!!
					}
					game.runner = null;
					game = null;

				}

				// Cleared only when the swap completes, because an exception skips this line.
				SGCExecuting = false;
			} catch (Exception e)
			{
			}
		}
	}

}
