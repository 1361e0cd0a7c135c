import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that runs the splash sequence and the menus. States 0 to 2 are splashes and 3
 * to 9 are menu screens. All drawing assumes a 176 x 220 area with its centre x at 88.
 */
public class FormScreen extends Canvas implements ShaftConstants { 
	private Shaft parent;

	//used to make sure paint is not being called when keyPressed is called
	public boolean inPaintFunction = false;

	//indexes to be used for setting number of lines
	private static final int MEDIUM_LINES = 4;
	private static final int LONG_LINES = 5;

	//menu state for splash screen
	private static final int LOGO_SPLASH = 0;
	private static final int PARAMOUNT_SPLASH = 1;
	private static final int GAME_SPLASH = 2;

	//menu states
	private static final int MAIN_MENU = 3;
	private static final int OPTIONS_MENU = 4;
	private static final int HIGHSCORE_SCR = 5;
	private static final int SUPPORT_SCR = 6;
	private static final int HTP_SCR = 7;
	private static final int SOUND_MENU = 8;
	private static final int MENU_EXIT = 9;

	//key constants to pass to menustatechange
	public static final int BACK = 0;
	public static final int SELECT = 1;

	//indices for the menu
	private int maxScreenIndex = 0;

	//current menu
	private int menuState;

	//current menu index within the current state
	private int menuIndex;

	//for form
	private String promptString = "";
	private String titleString = "";
	private int titleStringX = 0;
	private int promptStringX = 0;

	//flag for splash
	private boolean exitSplash = false;

	private boolean scrollable = false;
	private String presentationTextArray[];
	private String []staticScoreLabels;
	private int presentationX = 0;
	private int lineOffset = 0;
	private int linesPerScreen = 0;
	private int menuLabelXPositions[];
	private int staticLabelArrayLength;
	private int currentPresentationIndex;

	//keep track of previously selected indexes for certain sub menus 
	private int lastSelectedMainMenuIndex = 0;
	private int lastSelectedGameOptionMenuIndex = 0;
	private int lastSelectedSoundMenuIndex = 0;

	//kept track of so that pos of menu can remain the same
	private int lastSelectedIndex = 0;

	//NEED TO DISABLE ALL KEYS WHEN TIMER IS FINISHED TO BE EXECUTING
	private boolean disableKeys = false;

	//boolean that notifies whether sound is on and also checked at start of menu game to see if sound needs to be re switched on
	private boolean soundSwitch = true;

	private boolean browsingScores = false;


	//the splash timertask object that will handle flashing text
	private SplashTimer splashTimer;

	//images
	private Image splashImage;
	private Image jumbuckImage;
	private Image paramountImage;
	private Image shaftTitle;
	private Image shaftImage;
	private Image press1, press2;	
	private Image upArrow, downArrow;



	//constructor
	public FormScreen(Shaft parent, boolean showSplash)
	{
		// Keys stay blocked while images load, so a press cannot act on a half-built form.
		disableKeys = true;
		this.parent = parent;
		setFullScreenMode(true);

		parent.initLevelSound(LEVEL_MENU);

		//initialise form members
		initialiseForm();
		disableKeys = false;

		//by default the menu state is the MAIN_MENU for if no splash is wished to be shown
		if (showSplash) {
			menuState = LOGO_SPLASH;
			splashTimer = new SplashTimer();
			new Thread(splashTimer).start();
		} else {
			// setMenu only starts the menu music when disableKeys is false, so it plays nothing on
			// this path.
			disableKeys = true;
			menuState = MAIN_MENU;
			//short pause before the menu is built
			try {
				Thread.sleep(30);
			}
			catch(Exception ex){}
			setMenu();
			disableKeys = false;
		}


	}

	protected void showNotify()
	{
		// The menu is rebuilt only after a hideNotify has set formPaused.
		if (parent.formPaused == true)
		{
			if (wasSoundOn == true)
			{
				parent.setSound(true,"formScrn: showNotify");
			}

			setMenu();
			repaint();
		}
	}

	private boolean wasSoundOn = false;
	/**
	 * Saves the sound state before muting so that showNotify can turn sound back on only if it was
	 * on. Sound is left alone in MENU_EXIT so the switch to the game is not muted.
	 */
	protected void hideNotify()
	{
		wasSoundOn = parent.isSoundOn();
		parent.formPaused = true;
		//only switch the sound off if not about to exit
		if (menuState != MENU_EXIT)
		{
			parent.setSound(false, "formScrn: hideNotify");
		}
	}

	//function to initialise certain members of the form
	public void initialiseForm()
	{
		//set menuindex to 0
		menuIndex = 0;

		/* EACH SPLASH SCREEN IS DRAWN ONTO ITS OWN FULL SCREEN IMAGE */

		//JUMBUCK SPLASH IMAGE
		Image jumbuckSplashImage = null;
		Image paramountSplashImage = null;
		Image copyrightImage = null;
		try
		{
			//CREATE A SOLID RED IMAGE TO COVER THE ENTIRE JUMBO SCREEN
			//EACH SPLASH SCREEN IMAGE IS LAYERED UPON THESE TO ACHIEVE A FULL SCREEN BACKGROUND
			jumbuckImage = Image.createImage(176,220);
			jumbuckSplashImage = Image.createImage("/jumbuckSplash.png");

		}
		catch(Exception ex)
		{}

		//DRAW THE RED BACKGROUND SCREEN AND THE CORRESPONDING SPLASH SCREEN
		Graphics g = jumbuckImage.getGraphics();
		g.setColor(204,0,0);
		g.fillRect(0,0,176,220);
		g.drawImage(jumbuckSplashImage,
				(176 - jumbuckSplashImage.getWidth()) / 2,
				(220 - jumbuckSplashImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

		//PARAMOUNT SPLASH SCREEN
		try
		{
			//CREATE A SOLID WHITE IMAGE TO COVER THE ENTIRE JUMBO SCREEN
			//EACH SPLASH SCREEN IMAGE IS LAYERED UPON THESE TO ACHIEVE A FULL SCREEN BACKGROUND
			paramountImage = Image.createImage(176,220);
			paramountSplashImage = Image.createImage("/paramnt_128x96.png");
		}
		catch(Exception ex)
		{}

		//DRAW THE WHITE BACKGROUND SCREEN AND THE CORRESPONDING SPLASH SCREEN
		Graphics pg = paramountImage.getGraphics();
		pg.setColor(255,255,255);
		pg.fillRect(0,0,176,220);
		pg.drawImage(paramountSplashImage,
				(176 - paramountSplashImage.getWidth()) / 2,
				(220 - paramountSplashImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

		//GAME SPLASH IMAGE
		try
		{
			//CREATE A SOLID BLACK IMAGE TO COVER THE ENTIRE JUMBO SCREEN
			//EACH SPLASH SCREEN IMAGE IS LAYERED UPON THESE TO ACHIEVE A FULL SCREEN BACKGROUND
			splashImage = Image.createImage(176,220);
			shaftTitle = Image.createImage("/shaftTitle.png");
			copyrightImage = Image.createImage("/copyright.png");
		}
		catch(Exception ex) {}

		//DRAW THE BLACK BACKGROUND SCREEN AND THE CORRESPONDING SPLASH SCREEN
		Graphics sg = splashImage.getGraphics();
		sg.setColor(0,0,0);
		sg.fillRect(0,0,176,220);
		// The +1 rounds an odd leftover width up. Example: a 101-pixel image gives (176 - 101 + 1)
		// / 2 = 38.
		int titleX = (176 - shaftTitle.getWidth() + 1) / 2;
		sg.drawImage(shaftTitle,titleX,0,Graphics.TOP | Graphics.LEFT);
		sg.drawImage(copyrightImage,(176 - copyrightImage.getWidth() + 1) / 2, 220, Graphics.BOTTOM | Graphics.LEFT);

		try
		{
			shaftImage = Image.createImage("/Splash.png");
			int splashX = (176 - shaftImage.getWidth() + 1) / 2;
			// Places the splash art one pixel below the title. It must be drawn while shaftTitle
			// is still loaded, because shaftTitle is cleared just after.
			int splashY = shaftTitle.getHeight() + 1;
			sg.drawImage(shaftImage,splashX,splashY, Graphics.TOP | Graphics.LEFT);
		}
		catch(Exception ex) {}

		//DESTROY THOSE UNNECESSARY OBJECTS
		shaftImage = null;
		// Clearing the title is allowed because paint reloads it through insertFormHeader when it
		// is null.
		shaftTitle = null;
		jumbuckSplashImage = null;
		paramountSplashImage = null;

		//LOAD UP THE FLASHING "PRESS 1" IMAGES
		//LOZENGE IMAGE TO BE FLASHED IN AND OUT TO ENTICE THE PLAYER TO 'PRESS START'
		press1 = null;
		press2 = null;
		try
		{
			press1 = Image.createImage("/l_press.png");
			press2 = Image.createImage("/l_press2.png");
		}
		catch(Exception ex)
		{}

		//ARROWS TO BE USED LATER FOR INSTRUCTIONS SCREEN
		try
		{
			upArrow = Image.createImage("/arrow_up.png");
			downArrow = Image.createImage("/arrow_down.png");
		}
		catch(Exception ex)
		{}

		//DISCONTINUE GARBAGE COLLECTOR 
		if (parent.gcThread != null)
		{
			parent.gcThread = null;
			parent.sGC = null;
		}
	}


	/***************************************************************************
	/ GAME CYCLE METHODS TO GETHER PLAYER INPUT
	***************************************************************************/
	//special key pressed
	public synchronized void keyPressed(int keyCode)
	{
		// Key handling, paint and setMenu hold the form's lock, so state never changes halfway
		// through a frame or a menu build; a press seen while inPaintFunction is set is dropped.
		if (inPaintFunction)
		{
			return;
		}

		//if Game Splash screen then exit splash screen
		if (menuState == GAME_SPLASH)
		{
			exitSplash = true;
			return;
		}

		//disabled for controls to prevent same key being pressed on screen change
		if (disableKeys)
		{ return; }

		try
		{
			switch (keyCode)
			{
				//up key
			case UP_KEY:
			case KEY_NUM2:
				//if the menu is vertically scrolling (e.g. high scores, help, support, game instructions screen)
				//check to see if it can be scrolled further otherwise leave it
				if (scrollable)
				{
					lineOffset --;
					if (lineOffset < 0)
						lineOffset = 0;
				}
				else
				{
					menuIndex --;
					//wrap around to the last menu item
					if (menuIndex < 0)
					{ menuIndex = maxScreenIndex; }
				}
				break;

				//down key
			case DOWN_KEY:
			case KEY_NUM8:
				//if the menu is vertically scrolling (e.g. high scores, help, support, game instructions screen)
				//check to see if it can be scrolled further otherwise leave it
				if (scrollable)
				{
					lineOffset ++;
					// Caps the offset so the last page is still full. Example: 10 lines at 5 per
					// screen allow offsets 0 to 5.
					if (lineOffset > presentationTextArray.length - linesPerScreen)
						lineOffset = presentationTextArray.length - linesPerScreen;
				}
				else
				{
					menuIndex ++;
					//wrap around to the first menu item
					if (menuIndex > maxScreenIndex)
					{ menuIndex = 0; }
				}
				break;

				//soft key (back)
			case RIGHT_SOFT_KEY:
				//switch statement to move backwards back to the previous menu state
				switch (menuState)
				{
				//change game options menu to main menu
				case OPTIONS_MENU:
					menuState = MAIN_MENU;
					setMenu();
					break;
					//change other menu screens to game options menu
				case HIGHSCORE_SCR:
				case SUPPORT_SCR:
				case HTP_SCR:
				case SOUND_MENU:
					menuState = OPTIONS_MENU;
					setMenu();
					break;
				} //end of switch key state
				break;
				//select keys
			case DEFAULT_SELECT_KEY:
			case LEFT_SOFT_KEY:
			case KEY_NUM5:
				//switch for which menu we are at (so that keys can be reused) and also what menu index inside that menu
				//so that selected option can be determined
				switch (menuState)
				{
				case MAIN_MENU:

					//check if there is an active current map, if not then accommodate this by incrementing the index after the first so the game exit option can be executed
					int crnt_menuIndex = menuIndex;
					if (!parent.continueGame)
					{
						if (crnt_menuIndex >= 1) crnt_menuIndex ++;
					}

					//see which menu index is being referred to
					switch (crnt_menuIndex)
					{
					case NEW_GAME: //SELECT PRESSED - EXCECUTE EXIT

						menuState = MENU_EXIT;
						parent.startShaftGarbageCollector(true);
						//set continue game to false so that a new map can be loaded
						parent.continueGame = false;
						parent.stopSound(true);
						disableKeys = true;
						break;

					case RESUME_GAME: //SELECT PRESSED - EXCECUTE
						System.out.println("1");
						menuState = MENU_EXIT;
						System.out.println("2");
						parent.startShaftGarbageCollector(true);
						System.out.println("3");
						parent.stopSound(true);
						System.out.println("4");
						disableKeys = true;
						System.out.println("5");
						break;
					case GAME_OPTIONS: //SELECT PRESSED - NEW MENU
						//change menustate to options menu

						menuState = OPTIONS_MENU;
						//record index of selected main menu menu so that it can be remembered upon selection of options menu
						lastSelectedMainMenuIndex = menuIndex;

						//reset index for options menu as at first index
						lastSelectedGameOptionMenuIndex = 0;
						break;

					case EXIT: //SELECT PRESSED - EXCECUTE EXIT
						//exit game here
						parent.destroyApp(true);
						disableKeys = true;
						break;
					}//end of switch on main menus menu index
					//set the parents menu state
					setMenu();
					break;

				case OPTIONS_MENU:
					//record for most recently selected index so that it can be remembered on exit
					lastSelectedGameOptionMenuIndex = menuIndex;

					//see which menu index is being referred to (options)
					switch (menuIndex)
					{
					case HOW_TO_PLAY: //SELECT PRESSED - NEW MENU
						//change menustate to how to play screen
						menuState = HTP_SCR;
						setHowToPlayScreen();
						break;

					case SOUND_OPT: //SELECT PRESSED - NEW MENU
						//change menustate to sound menu
						menuState = SOUND_MENU;
						setMenu();
						break;

					case HIGH_SCORE: //SELECT PRESSED - NEW MENU
						//change menustate to high score screen
						menuState = HIGHSCORE_SCR;
						setHighScoreScreen();
						break;

					case SUPPORT: //SELECT PRESSED - NEW MENU
						//change menustate to support screen
						menuState = SUPPORT_SCR;
						setSupportScreen();
						break;
					}//end of options selected index menu state change
					break;

				case SOUND_MENU:
					if (menuIndex == SOUND_ON)
					{
						//start method to switch the sound on
						parent.setSound(true,"7");
					}
					else
					{
						//start method to switch the sound off
						parent.setSound(false,"6");
					}

					//repaint new menu
					setMenu();
					break;
				} //end of switch key state
				break;
			}//end of switch on the keyCode
		}//end of try
		catch(Exception ex)
		{}
		repaint();
	}



	/***************************************************************************
	/ METHODS TO SET .EACH MENU
	***************************************************************************/
	//set main menu
	protected synchronized void setMenu()
	{
		int shiftAcrossPos = 0;
		//get the current menu states array to use for presentation
		String[] substateLabels = null;
		String[] filteredLabels = null;
		boolean changeViewComps = false;
		//if this is called from menu exit
		boolean isMainMenu = false;


		boolean crntMapExists = parent.continueGame;

		//play the lovely menu music
		if (!disableKeys && parent.isSoundOn())
		{ parent.playSound(MENU_LOOP, -1,true); }

		// Only the main, options and sound menus have labels here; a splash, a text screen or the
		// exit keeps what it shows.
		if (menuState != MAIN_MENU && menuState != OPTIONS_MENU && menuState != SOUND_MENU)
		{ return; }


		//clear the current labels
		presentationTextArray = null;
		//set the text labels for the current menu
		if (menuState == MAIN_MENU)
		{
			substateLabels = MENU_LABELS[MENU_START]; // all the main menu labels
			//set title string
			titleString = "MAIN MENU";
			isMainMenu = true;
			int labelsLength = substateLabels.length;
			staticLabelArrayLength = substateLabels.length;
			//if there is currently no level in progress then do not add to the array the resume game string
			filteredLabels = new String[crntMapExists ? staticLabelArrayLength : staticLabelArrayLength - 1];
			for (int x=0;x<labelsLength;x++)
			{
				// Keeps every label except index 1, which is kept only when a game can be resumed;
				// the array size above is one smaller in that case, so both must use the same
				// condition.
				if (x != RESUME_GAME || (x == RESUME_GAME && crntMapExists))
				{
					filteredLabels[shiftAcrossPos] = substateLabels[x];
					shiftAcrossPos++;
				}
			}
			substateLabels = filteredLabels;
			//for exit key state
			changeViewComps = true;
			lastSelectedIndex = lastSelectedMainMenuIndex;
		}
		else if (menuState == OPTIONS_MENU)
		{
			substateLabels = MENU_LABELS[MENU_GAME_OPTIONS];
			titleString = "GAME OPTIONS";
			changeViewComps = true;
			lastSelectedIndex = lastSelectedGameOptionMenuIndex;
		}
		else if (menuState == SOUND_MENU)
		{
			substateLabels = MENU_LABELS[MENU_SOUND_OPTIONS];
			// MENU_LABELS[3] is the shared constant array and is overwritten below, so both
			// entries are first reset to their plain text; otherwise the marker would be appended
			// again to last time's marked label on every call.
			substateLabels[SOUND_ON] = ON;
			substateLabels[SOUND_OFF] = OFF;
			titleString = "SOUND OPTIONS";
			if (parent.isSoundOn())
			{
				// The active setting gets " *" and the other gets two spaces, so both labels keep
				// a similar width and stay close to centred. Starting the highlight on the active
				// option makes SELECT with no movement keep the current setting.
				substateLabels[SOUND_ON] = MENU_LABELS[MENU_SOUND_OPTIONS][SOUND_ON] + " " + "*";
				substateLabels[SOUND_OFF] = MENU_LABELS[MENU_SOUND_OPTIONS][SOUND_OFF] + "  ";
				lastSelectedSoundMenuIndex = SOUND_ON;
			}
			else
			{
				substateLabels[SOUND_ON] = MENU_LABELS[MENU_SOUND_OPTIONS][SOUND_ON] + "  ";
				substateLabels[SOUND_OFF] = MENU_LABELS[MENU_SOUND_OPTIONS][SOUND_OFF] + " *";
				lastSelectedSoundMenuIndex = SOUND_OFF;
			}
			changeViewComps = false;
			lastSelectedIndex = lastSelectedSoundMenuIndex;
		}

		//use the current menu labels for presentation
		presentationTextArray = substateLabels;

		//set the menu label on screen X positions
		menuLabelXPositions = new int[presentationTextArray.length];
		int mlLen = menuLabelXPositions.length;
		for (int x=0; x<mlLen; x++)
		{
			//the 88 is to get the center x of the screen 
			menuLabelXPositions[x] = 88 - (ALL_FONTS[MENU_CONTENT_FONT_INDEX].stringWidth(presentationTextArray[x]) / 2);
		}

		//now that the menu has been set that the current menu index can be reset and shouldn't be used if the current menu has changed
		menuIndex = lastSelectedIndex;

		//make sure we are not scrolling
		scrollable = false;

		//set the highindex
		maxScreenIndex = presentationTextArray.length-1;
	}

	//method to set splash screen
	protected void setSplash()
	{
		try
		{
			//play the lovely shaft splash screen music
			if (parent.isSoundOn())
			{ parent.playSound(SPLASH_SND, 1,true); }

			menuState = GAME_SPLASH;
		} catch(Exception e) {}
	}

	//method to set highscores screen
	protected void setHighScoreScreen()
	{
		//set the shaft image for former rendering
		insertFormHeader();

		//set the current list of menu labels
		titleString = "HIGH SCORES";

		//number of high score lines
		int highScoreCount = ShaftConstants.DEFAULT_HIGHSCORES.length;

		//set up text array
		presentationTextArray = new String[highScoreCount];

		//get the leader board labels into presentationTextArray for use presentation
		for (int x=0; x< highScoreCount; x++)
		{
			//concantated string
			presentationTextArray[x] = " " + (x+1) + ". " + parent.highScores[x];
		}

		//set the menu label on screen X positions
		menuLabelXPositions = new int[highScoreCount];
		for (int x=0; x<highScoreCount; x++)
		{ menuLabelXPositions[x] = 88 - (ALL_FONTS[MENU_CONTENT_FONT_INDEX].stringWidth(presentationTextArray[x]) / 2); }

		//set the lineoffset to 0
		lineOffset = 0;

		//set the number of lines per screen for text spacing purposes
		linesPerScreen=MEDIUM_LINES;

		//make the menu scrollable
		scrollable = true;
	}

	//method to set support screen
	protected void setSupportScreen()
	{
		//set the image for former rendering
		insertFormHeader();

		//set the current list of menu labels
		titleString = "JUMBUCK SUPPORT";

		//get the help labels
		presentationTextArray = SUPPORT_TEXT_ARRAY;

		//number of support lines
		int supportArrayLength = presentationTextArray.length;

		//set the menu label on screen X positions
		menuLabelXPositions = new int[supportArrayLength];
		for (int x=0; x<supportArrayLength; x++)
		{ menuLabelXPositions[x] = 88 - (ALL_FONTS[MENU_CONTENT_FONT_INDEX].stringWidth(presentationTextArray[x]) / 2); }

		//set the lineoffset to 0
		lineOffset = 0;

		//set the number of lines per screen for text spacing purposes
		linesPerScreen=LONG_LINES;

		scrollable = true;
	}

	//method to set how to play screen
	protected void setHowToPlayScreen()
	{
		//set the image for former rendering
		insertFormHeader();

		//set the current list of menu labels
		titleString = "HOW TO PLAY";

		//get the help labels
		presentationTextArray = HOW_TO_PLAY_INSTRUCTIONS;

		//number of instruction lines
		int instructionsArrayLength = presentationTextArray.length;

		//set the menu label on screen X positions
		menuLabelXPositions = new int[instructionsArrayLength];
		for (int x=0; x<instructionsArrayLength; x++)
		{ menuLabelXPositions[x] = 88 - (ALL_FONTS[MENU_CONTENT_FONT_INDEX].stringWidth(presentationTextArray[x]) / 2); }	

		//set the lineoffset to 0
		lineOffset = 0;

		//set the number of lines per screen for text spacing purposes
		linesPerScreen=LONG_LINES;

		scrollable = true;
	}

	//private function to get the image
	private void insertFormHeader()
	{
		try
		{
			//LOAD THE TITLE IMAGE
			shaftTitle = Image.createImage("/shaftTitle.png");
		}
		catch(Exception ex)
		{}
	}


	//dispose of the menu members
	protected void disposeFormMembers()
	{
		//set to null
		presentationTextArray = null;
		staticScoreLabels = null;
	}

	/***************************************************************************
	/ METHODS TO RENDER ALL THE IMAGES ONTO THE JUMBO CANVAS
	***************************************************************************/
	//paint method
	public synchronized void paint(Graphics h) {
		inPaintFunction = true;

		//paint background colour (black)
		h.setColor(0,0,0);
		h.fillRect(0,0,176,220);


		//if the menu state is at the splash screen
		//menu_substate_screen is used as a flag here to say which splash screen the system is currently at
		if (menuState == LOGO_SPLASH)
		{
			//first splash drawn (Jumbuck)
			if (jumbuckImage != null)
			{
				h.drawImage(jumbuckImage,
						0,
						0,
						Graphics.TOP | Graphics.LEFT);
			}
		}
		else if (menuState == PARAMOUNT_SPLASH)
		{   	 //menu_substate_screen is used as a flag here to say which splash screen the system is currently at
			//second splash drawn (Paramount)
			if (paramountImage != null)
			{
				h.drawImage(paramountImage,
						0,
						0,
						Graphics.TOP | Graphics.LEFT);
			}
		}
		else if (menuState == GAME_SPLASH)
		{    //menu_substate_screen is used as a flag here to say which splash screen the system is currently at
			//main game splash screen (Shaft!)
			if (splashImage != null)
			{
				h.drawImage(splashImage,
						0,
						0,
						Graphics.TOP | Graphics.LEFT);
			}
		}		
		else if (menuState != MENU_EXIT)
		{	    	
			h.setFont(ALL_FONTS[MENU_HEADER_FONT_INDEX]);
			h.setColor(0xFFFFFF);
			h.drawString(titleString, 88 - (h.getFont().stringWidth(titleString) / 2), TEXT_MENU_TITLE_BAR_HEIGHT, Graphics.TOP | Graphics.LEFT);
			if (shaftTitle == null)
			{
				insertFormHeader();
			}
			// shaftTitle may have been cleared after the splash art was built, so the null check
			// above reloads it before its width is used.
			int titleX = (176 - shaftTitle.getWidth()) / 2;
			h.drawImage(shaftTitle,titleX,0,Graphics.TOP | Graphics.LEFT);
			h.setFont(ALL_FONTS[MENU_CONTENT_FONT_INDEX]);
			int fontHeight;

			//paint the menu text if it exists
			if (presentationTextArray != null)
			{
				fontHeight = ALL_FONTS[MENU_CONTENT_FONT_INDEX].getHeight();
				int mlLen = presentationTextArray.length;
				//if the current menu scrollable then scroll through the lines and display each line and menu label positon at position
				//of menu Y coord, where the linesPerScreen is the number of lines to scroll through and the lineOffset is the current
				//index within the loop
				if (scrollable)
				{
					// Reads entries lineOffset to lineOffset + linesPerScreen - 1, so the array
					// must hold at least linesPerScreen lines. Rows are fontHeight + 4 apart from
					// y 99; with a 12-pixel font they fall at 99, 115, 131 and so on.
					for (int fI=0; fI<linesPerScreen; fI++)
					{
						h.drawString(presentationTextArray[fI+lineOffset],
								menuLabelXPositions[fI+lineOffset],
								TEXT_MENU_PRESENTATION_BAR_HEIGHT + (fI * (fontHeight + 4)),
								Graphics.TOP | Graphics.LEFT);
					}

					//paint the little scroll arrows if applicable
					h.setColor(0x464646);
					// The up arrow shows only when lines are hidden above, and the down arrow only
					// when lines remain below.
					if (lineOffset != 0 && upArrow != null)
					{
						h.drawImage(upArrow, ARROW_X, ARROW_Y, 0);
					}
					if ((lineOffset + linesPerScreen) < mlLen && downArrow != null)
					{
						h.drawImage(downArrow, ARROW_X, ARROW_YD, 0);
					}
					h.setColor(0xFFFFFF);
				}
				else //otherwise if this is not scrollable then put up all the menu options
				{
					//attach each menu item on the list and refresh the menu item selected for that menu state
					for (int i = 0; i < mlLen; i++) {
						if (i != menuIndex)
						{
							h.setColor(0xFFFFFF);
						}
						else
						{    //current menuIndex highlighted
							h.setColor(0xFFD700);
						}
						//now draw the parent string, centred
						h.drawString(presentationTextArray[i], menuLabelXPositions[i],
								TEXT_MENU_PRESENTATION_BAR_HEIGHT + (i * (fontHeight + 2)),
								Graphics.TOP | Graphics.LEFT);
					} //end of while state
				}
			}//end of if menu text null

			//paint the keys hint
			if (menuState == MAIN_MENU)
			{
				paintButton(h, "SELECT", true);
			}
			else if (menuState == OPTIONS_MENU || menuState == SOUND_MENU)
			{
				paintButton(h, "SELECT", true);
				paintButton(h, "BACK", false);
			}
			else if (menuState == HIGHSCORE_SCR || menuState == SUPPORT_SCR || menuState == HTP_SCR)
			{
				paintButton(h, "BACK", false);
			}
		} //end of if not in exit mode
		inPaintFunction = false;
	}//end of paint method

	private void paintButton(Graphics h, String text, boolean left)
	{
		h.setFont(ALL_FONTS[BUTTON_FONT_INDEX]);

		// Left buttons start at x 6. Right buttons end 4 pixels short of the edge. Example:
		// 30-pixel text gives x 142 and a box from 139 to 173.
		int buttonStartX = left ? 6 : 176 - (h.getFont().stringWidth(text) + 4);

		h.setColor(0x464646);
		// The box is 14 pixels tall from y 204, so it ends at 218, inside the 220-pixel screen.
		h.fillRect(buttonStartX - 3, 204, h.getFont().stringWidth(text) + 4, H_MENU_SOFT_BUTTON);

		h.setColor(0x000000);
		// A black copy one pixel left and down is drawn first, giving the white text above it a
		// shadow.
		h.drawString(text, buttonStartX - 1, 206, Graphics.TOP | Graphics.LEFT);

		h.setColor(0xFFFFFF);
		h.drawString(text, buttonStartX, Y_MENU_SOFT_BUTTON, Graphics.TOP | Graphics.LEFT);

	}



	//public function to change the current menu index
	public void menuStateChange(int keyPressed)
	{
		switch (keyPressed)
		{
		//process the keypress
		case BACK:
			//switch statement to move backwards back to the previous menu state
			switch (menuState)
			{
			//change game options menu to main menu
			case OPTIONS_MENU:
				menuState = MAIN_MENU;
				setMenu();
				break;
				//change other menu screens to game options menu
			case HIGHSCORE_SCR:
			case SUPPORT_SCR:
			case HTP_SCR:
			case SOUND_MENU:
				menuState = OPTIONS_MENU;
				setMenu();
				break;
			}
			break;
			//select
		case SELECT:
			//switch for which menu we are at (so that keys can be reused) and also what menu index inside that menu
			//so that selected option can be determined
			switch (menuState)
			{
			case MAIN_MENU:

				//check if there is an active current map, if not then accommodate this by incrementing the index after the first so the game exit option can be executed
				int crnt_menuIndex = menuIndex;
				if (!parent.continueGame)
				{
					if (crnt_menuIndex >= 1) crnt_menuIndex ++;
				}

				//see which menu index is being referred to
				switch (crnt_menuIndex)
				{
				case NEW_GAME: //SELECT PRESSED - EXCECUTE EXIT

					menuState = MENU_EXIT;
					parent.startShaftGarbageCollector(true);
					//set continue game to false so that a new map can be loaded
					parent.continueGame = false;
					parent.stopSound(true);
					disableKeys = true;
					break;

				case RESUME_GAME: //SELECT PRESSED - EXCECUTE
					menuState = MENU_EXIT;
					System.out.println("1b");
					parent.startShaftGarbageCollector(true);
					System.out.println("1b");
					parent.stopSound(true);
					System.out.println("1b");
					disableKeys = true;
					System.out.println("1b");
					break;
				case GAME_OPTIONS: //SELECT PRESSED - NEW MENU
					//change menustate to options menu

					menuState = OPTIONS_MENU;
					//record index of selected main menu menu so that it can be remembered upon selection of options menu
					lastSelectedMainMenuIndex = menuIndex;

					//reset index for options menu as at first index
					lastSelectedGameOptionMenuIndex = 0;

					setMenu();
					break;

				case EXIT: //SELECT PRESSED - EXCECUTE EXIT
					//exit game here
					parent.destroyApp(true);
					disableKeys = true;
					setMenu();
					break;
				}//end of switch on main menus menu index
				break;

			case OPTIONS_MENU:
				//record for most recently selected index so that it can be remembered on exit
				lastSelectedGameOptionMenuIndex = menuIndex;

				//see which menu index is being referred to (options)
				switch (menuIndex)
				{
				case HOW_TO_PLAY: //SELECT PRESSED - NEW MENU
					//change menustate to how to play screen
					menuState = HTP_SCR;
					setHowToPlayScreen();
					break;

				case SOUND_OPT: //SELECT PRESSED - NEW MENU
					//change menustate to sound menu
					menuState = SOUND_MENU;
					setMenu();
					break;

				case HIGH_SCORE: //SELECT PRESSED - NEW MENU
					//change menustate to high score screen
					menuState = HIGHSCORE_SCR;
					setHighScoreScreen();
					break;

				case SUPPORT: //SELECT PRESSED - NEW MENU
					//change menustate to support screen
					menuState = SUPPORT_SCR;
					setSupportScreen();
					break;
				}//end of options selected index menu state change
				break;

			case SOUND_MENU:
				if (menuIndex == SOUND_ON)
				{
					//start method to switch the sound on
					parent.setSound(true,"5");
				}
				else
				{
					//start method to switch the sound off
					parent.setSound(false,"4");
				}

				//repaint new menu
				setMenu();
				break;
			} //end of switch key state
			break;
		}
		repaint();
	}


	/**************
	 * TIMER CONTROLLED CLASSES
	 ***********************/
	class SplashTimer implements Runnable
	{
		//how long the game splash is shown in millis
		long timeToFade = 12000;
		//used for when the timer was started
		long startTimeMillis;
		//used to remember when the image was "blipped" "blopped"
		long lastFlashTime = 0,
		//used to get the blip "blop" rate
		flashTime = 750;
		//flag to know if the image is currently visible on the Canvas
		boolean imageOn = false;
		//this is a the location of a png image of a "press 5" key to let the user know how to exit the spash screen
		Image pressStartImage;

		//public constructor
		public SplashTimer() {}

		//the public run overiding function
		public void run() 
		{
			try
			{
				//set splashscreen 1 jumbuck
				Thread.sleep(3500);

				//set splashscreen 2 Paramount
				menuState = PARAMOUNT_SPLASH;
				repaint();
				Thread.sleep(3500);

				//set the splashscreen + load the splash screen sound music
				setSplash();

				repaint();

				//get the time started
				startTimeMillis = System.currentTimeMillis();

				//image point X and Y to aid with center allignment
				int imgX = (176 - press1.getWidth()) / 2;
				int imgY = (220 - press1.getHeight()) / 2;

				//now repeat while the time is less than the point to fade the splash screen 
				//or if the key has been pressed to exit the splash screen
				while (System.currentTimeMillis() - startTimeMillis < timeToFade && !exitSplash)
				{
					//if the timerFlash has expired then remake the count and do the blip blop
					if (System.currentTimeMillis() - lastFlashTime >=  flashTime)
					{
						// The prompt is drawn into splashImage itself, so paint only has to copy
						// one image. The "off" phase draws press2 over it, or blacks out press1's
						// area when press2 did not load.
						Graphics sg = splashImage.getGraphics();
						if (imageOn)
						{
							//switch the image on if it is off otherwise switch it off
							if(press2 != null)
							{
								sg.drawImage(press2,
										imgX,
										imgY,
										Graphics.TOP | Graphics.LEFT);
							}
							else
							{
								sg.setColor(0,0,0);
								sg.fillRect(imgX,
										imgY,
										press1.getWidth(),
										press1.getHeight());
							}
							imageOn = false;
						}
						else
						{
							sg.drawImage(press1,
									imgX,
									imgY,
									Graphics.TOP | Graphics.LEFT);
							imageOn = true;
						}

						//repaint to make the switch happen
						repaint();

						//set the next flash time counter
						lastFlashTime = System.currentTimeMillis();
					}

					//sleep a little before re-evaluating the time
					Thread.sleep(20);
				}

				// Under the form's lock, so that no key or paint sees the main menu before it is
				// adorned.
				synchronized (FormScreen.this)
				{
					//leave the splash screens for the main menu
					menuState = MAIN_MENU;

					//adorn the menu
					setMenu();
				}

				//repaint to make the switch happen
				repaint();

				//set images to null
				jumbuckImage = null;
				paramountImage = null;
				splashImage = null;
				press1 = null;
				press2 = null;
			}
			catch(Exception e){}
		}//end of run
	}//end of SplashTimer class

}//end of Formscreen Canvas object
