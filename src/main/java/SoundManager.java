/*
 * Manages one audio player per slot for the current level. The players are built from the level's
 * row of sound tables, and each file index chooses the music or effect settings for content type,
 * volume, prefetch, timing and threading. Starting a sound stops every other player, so only one
 * sound plays at a time. A negative loop count is remembered, and an end-of-media event then
 * starts the last sound again.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SoundManager implements PlayerListener, ShaftConstants
{
	private Shaft parent;
	private boolean soundOn = true;
	/**
	 * pFileIndex holds each slot's file index from the level table, or -1 for an empty slot.
	 */
	protected Player playerList[];
	/**
	 * lastPlayer and lastLoop remember the last started sound, so that playerUpdate can replay it.
	 */
	protected int pFileIndex[], currentLevel, lastPlayer, lastLoop;
	protected PlayThread playThread;

	SoundManager(Shaft p)
	{
		parent = p;
		playerList = new Player[NUM_PLAYERS];
		pFileIndex = new int[NUM_PLAYERS];

		for (int i = 0; i < NUM_PLAYERS; i++)
		{
			playerList[i] = null;
			pFileIndex[i] = -1;
		}

		currentLevel = NONE;
		lastPlayer = -1;
		lastLoop = 0;
		playThread = null;
	}

	public void setSound(boolean val, String ID)
	{
		System.out.println("sound change request recieved bool == " + val);
		System.out.println("ID: " + ID);
		soundOn = val;
		if (!soundOn)
		{
			stopAllSoundsBut(-1);
		}
	}

	/**
	 * 0 means on and any other value means off; turning sound off stops and releases every player.
	 */
	public void setSound(int val)
	{
		if (val == 0)
		{
			soundOn = true;
		} else
		{
			soundOn = false;
			stopAllSoundsBut(-1);
		}
	}

	public void soundToggle()
	{
		soundOn = !soundOn;
		if (!soundOn)
		{
			stopAllSoundsBut(-1);
		}
	}

	public boolean isSoundOn()
	{
		return (soundOn);
	}


/*------------------------Device Sound Calls--------------------*/

	public void stopAllSoundsBut(int exception)
	{
		// Stops every loaded player and deallocates all but the given slot, so passing -1
		// deallocates them all. An exception from one player ends the loop for the rest.
		try
		{
			for (int i = 0; i < NUM_PLAYERS; i++)
			{
				if (pFileIndex[i] >= 0)
				{
					if (playerList[i] != null)
					{
						playerList[i].stop();
						if (i != exception)
						playerList[i].deallocate();
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void initLevelSound(int level)
	{
		// NONE stops everything without closing the players or changing currentLevel.
		if (level == NONE)
		{
			stopAllSoundsBut(-1);
			return;
		}

		if (level < 0 || level > LEVEL_SCORE)
			return;

		// Loading is skipped for the current level; otherwise every old player is closed and each
		// slot is rebuilt from row level of LVL_SND_MATRIX.
		if (level == currentLevel)
			return; //sounds already loaded

		shutDownAllPlayers();
		currentLevel = level;

		for (int i = 0; i < NUM_PLAYERS; i++)
		{
			pFileIndex[i] = LVL_SND_MATRIX[level][i];

			if (pFileIndex[i] < 0) // == -1
			{
				playerList[i] = null;
				continue;
			}

			initSound(i, level);
		}
	}

	private void initSound(int sound, int level)
	{
		int index = 0;

		// File indexes below SND_TYPE_MATRIX[NUM][MFX] use column MFX of the type and config tables, and
		// the rest use column SFX.
		if (pFileIndex[sound] < SND_TYPE_MATRIX[NUM][MFX])
		{
			index = MFX;
		} else
		{
			index = SFX;
		}

		try
		{
			// The player is created from the packaged resource with its category's content type,
			// then realized so that controls such as volume can be obtained.
			playerList[sound] = Manager.createPlayer(getClass().getResourceAsStream(SND_FILES[pFileIndex[sound]]),
					SND_TYPES[SND_TYPE_MATRIX[TYPE][index]]);
			playerList[sound].realize();

			// Volume is set only when the table gives a non-negative level.
			if (SND_TYPE_MATRIX[VOLUME][index] >= 0)
			{
				((VolumeControl) (playerList[sound].getControl("javax.microedition.media.control.VolumeControl"))).setLevel(SND_TYPE_MATRIX[VOLUME][index]);
			}

			if (SND_CONFIG[PREFETCH][index] == true)
			{
			}

			// Registering the listener lets playerUpdate receive end-of-media events.
			playerList[sound].addPlayerListener(this);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public synchronized void playSound(int sound, int loop)
	{
		// A sound that is already playing is not restarted.
		if (playerList[sound] != null && playerList[sound].getState() == Player.STARTED)
			return;

		if (pFileIndex[sound] == -1)
			return;

		int index = 0;

		if (pFileIndex[sound] < SND_TYPE_MATRIX[NUM][MFX])
		{
			index = MFX;
		} else
		{
			index = SFX;
		}

		if (SND_CONFIG[THREADED][index])
		{
			playThread = new PlayThread(this, this, sound, loop, false);
			// run() is called directly, so invokePlayer runs on the calling thread before
			// playSound returns.
			playThread.run();

		} else
		{
			invokePlayer(sound, loop);
		}
	}

	protected void invokePlayer(int sound, int loop)
	{
		// Other players are stopped and released, while this one is only stopped. A slot with a
		// file but no player is built again before use.
		stopAllSoundsBut(sound);
		if (playerList[sound] == null && pFileIndex[sound] != -1)
			initSound(sound, currentLevel);

		int index = 0;

		try
		{
			if (pFileIndex[sound] < SND_TYPE_MATRIX[NUM][MFX])
			{
				index = MFX;
			} else
			{
				index = SFX;
			}

			if (!SND_CONFIG[PREFETCH][index])
			{
				playerList[sound].prefetch();
			}

			if (SND_CONFIG[TIMABLE][index])
			{
				playerList[sound].setMediaTime(0);
			}

			// A negative loop uses its magnitude, so -3 plays three times; lastLoop keeps the
			// sign, so playerUpdate starts the sound again after each end.
			playerList[sound].setLoopCount((loop < 0) ? -loop : loop);
			playerList[sound].start();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		lastPlayer = sound;
		lastLoop = loop;
	}

	public void playerUpdate(Player player, String event, Object data)
	{
		if (event == PlayerListener.END_OF_MEDIA)
		{
			// Replays lastPlayer, which may differ from the player that sent the event.
			if (lastLoop < 0)
			{
				playThread = new PlayThread(this, this, lastPlayer, lastLoop, false);
				playThread.run();
			}
		}

	}

	/**
	 * Closes the players but leaves their slots set until initLevelSound fills them again.
	 */
	public void shutDownAllPlayers()
	{
		try
		{
			for (int i = 0; i < NUM_PLAYERS; i++)
			{
				if (playerList[i] != null)
				{
					playerList[i].close();
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Calls invokePlayer for its sound, after a two-second pause when replay is set.
	 */
	protected static class PlayThread extends Thread
	{
		SoundManager parent;
		int player;
		int loop;
		boolean replay;

		PlayThread(SoundManager ref, SoundManager p, int sound, int l, boolean repl)
		{
			this.parent = p;
			this.player = sound;
			this.loop = l;
			this.replay = repl;
		}

		public void run()
		{
			if (replay)
			{
				try
				{
					Thread.sleep(2000);
				} catch (Exception e)
				{
				}
			}
			parent.invokePlayer(player, loop);
		}
	}


}
