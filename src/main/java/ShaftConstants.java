/*
 * Holds the shared constants of a MIDP shooting-gallery game. It covers screen and HUD geometry,
 * key codes, a font table, menu and level text, per-level scoring, tile, image and sound tables,
 * and layout values for each mini-game. Most groups are small integers chained with "+ 1", and
 * they serve as row or column positions in the parallel arrays declared further down. The
 * per-level tables keep their rows in the same order as the LEVEL_* ids, so reordering or
 * inserting an id shifts every table it indexes. A few values call font metrics, so they are fixed
 * only when the interface is initialized and can differ between handsets.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Interface fields are implicitly public, static and final, so the explicit modifiers change
 * nothing. A class that implements this interface can use every name here unqualified.
 */
public interface ShaftConstants {
	
	/**
	 * Pixel size of the target screen. CANVAS_WIDTH and CANVAS_HEIGHT copy these values, and the
	 * street-patrol pan limits are derived from CANVAS_WIDTH.
	 */
	public static final int SCREEN_WIDTH = 176;
    public static final int SCREEN_HEIGHT = 220;
	
    public static final int spriteSizeFactor = 140;
    public static final int tileSizeFactor = 125;
    
    public static final boolean largeMaps=true;
    public static final boolean largeFonts=true;
    
    public static final int CANVAS_WIDTH = SCREEN_WIDTH;
    public static final int CANVAS_HEIGHT = SCREEN_HEIGHT;
    
    /**
     * The play area and the bar below it split the screen height: HEIGHT_BACKGROUND 172 plus
     * HEIGHT_BACKBAR 48 gives SCREEN_HEIGHT 220. The HUD y values further down (173 to 205) all
     * fall inside that lower band.
     */
    public static final int X_BACKGROUND = 0;
	public static final int Y_BACKGROUND = 0;
	public static final int WIDTH_BACKGROUND = 176;
	public static final int HEIGHT_BACKBAR = 48;
	public static final int HEIGHT_BACKGROUND = 172;
	
	/**
	 * Severity levels are ordered from 0 to 4. CLEAN_UP_SEVERITY takes the value of SEVERITY_LOW,
	 * which is 1.
	 */
	public static final int SEVERITY_NEGLIGIBLE = 0;
	public static final int SEVERITY_LOW = 1;
	public static final int SEVERITY_MEDIUM = 2;
	public static final int SEVERITY_HIGH = 3;
	public static final int SEVERITY_CRITICAL = 4;
	
	public static final int CLEAN_UP_SEVERITY = SEVERITY_LOW;
	
	/**
	 * The negative values are handset-specific key codes as the Canvas key callbacks report them.
	 * NINE_KEY and SEVEN_KEY are 57 and 55, the character codes of '9' and '7', which match MIDP's
	 * Canvas.KEY_NUM9 and KEY_NUM7.
	 */
	public static final int UP_KEY = -1;
	public static final int DOWN_KEY = -2;
	public static final int LEFT_KEY = -3;
	public static final int RIGHT_KEY = -4;
	public static final int LEFT_SOFT_KEY = -6;
	public static final int RIGHT_SOFT_KEY = -7;
	public static final int NINE_KEY=57;
	public static final int SEVEN_KEY=55;
	public static final int DEFAULT_SELECT_KEY=-5;
	
	public static final boolean DISABLE_SOUND = false;
	public static final int PLAYER_DELAY = 250;
	
	//rows NUM, TYPE (an index into SND_TYPES) and VOLUME; columns MFX and SFX
	public static final int[][] SND_TYPE_MATRIX = {{5,4},{0,2},{25,50}};
	/**
	 * Rows are PREFETCH, TIMABLE and THREADED; columns MFX and SFX.
	 */
	public static final boolean[][] SND_CONFIG = {{true,true},{false,false},{false,false}};
	
	//play only 1 type of sound at the same time:
	public static final boolean SOLO_SND = true;
	
	// Colour Constants
	
	public static final int WHITE = 0xffffff;
	/**
	 * Colours are packed as 0xRRGGBB, the form Graphics.setColor(int) accepts. For example, GOLD
	 * 0xffd700 is red 255, green 215 and blue 0.
	 */
	public static final int BLACK = 0x000000;
	public static final int BLUE = 0x0000ff;
	public static final int GREEN = 0x00ff00;
	public static final int RED = 0xff0000;
	public static final int GOLD = 0xffd700;
	public static final int YELLOW = 0xffff00;
	public static final int DARK_GREY = 0x464646;

	// Font Size Constants
	
	public static final int DEFAULT_FONT_INDEX = 0;
	
	/**
	 * Each *_INDEX value is a position in ALL_FONTS, so these numbers must follow the order of
	 * that array. The system-face entries are not in size order: index 1 is large and index 2 is
	 * medium.
	 */
	public static final int LARGE_FONT_INDEX = 1;
	public static final int MEDIUM_FONT_INDEX = 2;
	public static final int MEDIUM_BOLD_FONT_INDEX = 3;
	
	public static final int NEAT_FONT_INDEX = 4;
	public static final int NEAT_FONT_MED_INDEX = 5;
	public static final int NEAT_FONT_MED_B_INDEX = 6;
	public static final int NEAT_FONT_LGE_INDEX = 7;
	public static final int NEAT_FONT_LGE_B_INDEX = 8;
	
	/**
	 * Font.getFont returns whichever device font best matches each face, style and size. Pixel
	 * heights therefore vary between handsets, which is why the load-screen and life-up positions
	 * below are computed from getHeight() and stringWidth().
	 */
	public static final Font ALL_FONTS[] = { 
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE),
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE)
	};
	
	
	/**
	 * Each anchor pairs one horizontal with one vertical Graphics flag, as drawString and
	 * drawImage expect.
	 */
	public static final int LEFT_ALIGN = Graphics.LEFT | Graphics.TOP;
	public static final int CENTRE_ALIGN = Graphics.TOP | Graphics.HCENTER;
	public static final int CENTRE_ALIGN_BOTTOM = Graphics.BOTTOM | Graphics.HCENTER;
	public static final int LEFT_ALIGN_BOTTOM = Graphics.BOTTOM | Graphics.LEFT;
	
	public static final int FORMAT_CENTERED = -10;
	
	
	/**
	 * Role-based font choices are only aliases of the NEAT_* positions. Changing one of those
	 * positions re-fonts every role that points at it; for example, LOAD_CONTENT_FONT_INDEX
	 * resolves to 8, the bold large proportional font that LOAD_LOADING_X measures.
	 */
	public static final int BUTTON_FONT_INDEX = NEAT_FONT_INDEX;
    public static final int MENU_HEADER_FONT_INDEX=NEAT_FONT_MED_B_INDEX;
	public static final int MENU_CONTENT_FONT_INDEX=NEAT_FONT_MED_INDEX;
	
    public static final int LOAD_HEADER_FONT_INDEX = NEAT_FONT_INDEX;
	public static final int LOAD_CONTENT_FONT_INDEX = NEAT_FONT_LGE_B_INDEX;
	
	public static final int INFO_HEADER_FONT_INDEX=NEAT_FONT_LGE_B_INDEX;
	public static final int INFO_CONTENT_FONT_INDEX =NEAT_FONT_MED_B_INDEX;
	public static final int INFO_FOOTER_FONT_INDEX= NEAT_FONT_LGE_B_INDEX;

	public static final int SCORE_HEADER_FONT_INDEX = NEAT_FONT_LGE_B_INDEX;
	public static final int SCORE_SUBHEADER_FONT_INDEX = NEAT_FONT_MED_B_INDEX;
	public static final int SCORE_CONTENT_FONT_INDEX = NEAT_FONT_MED_B_INDEX;
	public static final int SCORE_FOOTER_FONT_INDEX = NEAT_FONT_LGE_B_INDEX;
	
	
	public static final int GAME_SCORE_FONT_INDEX = NEAT_FONT_INDEX;

	public static final int DETECTION_FONT_INDEX = NEAT_FONT_MED_B_INDEX;
	//	 Game state constants

    public static final int SCREEN_MENU = 0;
	/**
	 * Top-level screen ids run from 0 to 6 with no duplicates.
	 */
	public static final int SCREEN_GAME = 1;
    public static final int SCREEN_HTP = 2;
    public static final int SCREEN_SOUND = 3;
    public static final int SCREEN_HIGHSCORE = 4;
	public static final int SCREEN_SUPPORT = 5;
	public static final int SCREEN_SPLASH = 6;
	

	/**
	 * These ids line up with the rows of MENU_LABELS: 0 is the main menu, 1 is game options, 2 is
	 * the empty row and 3 is the sound row.
	 */
	public static final int MENU_START = 0;
    public static final int MENU_GAME_OPTIONS = 1;
	public static final int MENU_BLANK = 2;
	
	public static final int MENU_SOUND_OPTIONS = 3;
	
    public static final int MENU_ITEM = 0;
    public static final int LABEL_LIST = 1;
	
	// Menu elements

    public static final int NEW_GAME = 0;
    /**
     * NEW_GAME to EXIT are positions 0 to 3 in MENU_LABELS[0], and HOW_TO_PLAY to SUPPORT are
     * positions 0 to 3 in MENU_LABELS[1]. MAIN is 4, past the four labels of that row, so it never
     * selects a label string.
     */
    public static final int RESUME_GAME = 1;
    public static final int GAME_OPTIONS = 2;
    public static final int EXIT = 3;
	
    public static final int HOW_TO_PLAY = 0;
	public static final int SOUND_OPT = 1;
	public static final int HIGH_SCORE = 2;
	public static final int SUPPORT = 3;
	public static final int MAIN = 4;

	/**
	 * SOUND_ON and SOUND_OFF are positions 0 and 1 in MENU_LABELS[3], whose text is the same as ON
	 * and OFF.
	 */
	public static final int SOUND_ON = 0;
	public static final int SOUND_OFF = 1;

    // Strings for menu labels

	public static final String SINGLE_SPACE = " ";
    
	public static final String PASS = "PASS";
    public static final String FAIL = "FAIL";
	public static final String ON = "On";
	public static final String OFF = "Off";
    /**
     * The empty third row keeps MENU_SOUND_OPTIONS (3) pointing at the On/Off pair. Removing it
     * would shift the sound row to index 2.
     */
    public static final String[][] MENU_LABELS = {
		{"New Game","Resume Game","Game Options","Exit"},
		{"How To Play","Sound Options","High Scores","Support"},
		{},
		{"On","Off"}
	};
	
    /**
     * Each string is one display line, already broken to fit the narrow screen, so words can be
     * split across entries ("direct-", "ional"). Empty strings give blank lines. The point values
     * in the text repeat RANK_THRESHOLDS, and "four hearts" repeats MAX_LIVES, so a change to
     * either must also be made here.
     */
    public static final String[] HOW_TO_PLAY_INSTRUCTIONS = {
		"Use the direct-","ional pad or key","pad to move","the crosshair","around the screen.",
		" 1,4 = Left"," 3,6 = Right"," 2 = Up"," 8 = Down", " 5,7,9 = Fire","",
		"As your score","increases, you'll", "be awarded higher", "ranks:","","STREET SMART:",
		" 150,000 pts", "","BAD ASS P.I.:", " 300,000 pts","","DETECTIVE:",
    		" 450,000 pts", "", "A new game will", "begin with four","hearts.","If you fail a",
    		"level you will", "lose a heart.", "You can win", "back hearts by ", "being promoted to",
    		"a higher rank."
    };
    /**
     * Short lines for the support screen, broken the same way as the how-to-play text.
     */
    public static final String[] SUPPORT_TEXT_ARRAY= {
		"Game version 3.4.4", "For support contact", "support@games.example", "or our website at", "www.games.example"
	};

	// Game detective ranks

	public static final int EASY = 0;
	/**
	 * EASY, MEDIUM and HARD are 0, 1 and 2. They select an entry of RANK_STRING_MATRIX and one of
	 * the three columns inside each LEVEL_BASED_CONFIG_MATRIX group.
	 */
	public static final int MEDIUM = EASY + 1;
	public static final int HARD = MEDIUM + 1;
	
	public static final String[] RANK_STRING_MATRIX = {"WISE GUY","STREET SMART","BAD ASS P.I."};

	// Game levels

	public static final int NONE = -1;
    /**
     * Level ids run from 0 (LEVEL_JUDGEMENT) to 13 (LEVEL_SCORE). The twelve rows of
     * LEVEL_TITLES_MATRIX, LEVEL_INSTRUCTIONS_MATRIX, LEVEL_BASED_CONFIG_MATRIX,
     * LEVEL_TILE_CONFIG_MATRIX, LEVEL_BASED_TILE_CONFIG_MATRIX and LEVEL_IMAGES cover ids 0 to 11.
     * Only LVL_SND_MATRIX has the extra rows 12 and 13 for LEVEL_MENU and LEVEL_SCORE.
     */
    public static final int LEVEL_JUDGEMENT = 0;
    public static final int LEVEL_MARKSMANSHIP = LEVEL_JUDGEMENT + 1;
	public static final int LEVEL_MEMORY = LEVEL_MARKSMANSHIP + 1;
	public static final int LEVEL_REFLEX = LEVEL_MEMORY + 1;
    public static final int LEVEL_DETECTION = LEVEL_REFLEX + 1;
	public static final int LEVEL_HOSTAGE = LEVEL_DETECTION + 1;
	public static final int LEVEL_SELF_DEFENCE = LEVEL_HOSTAGE + 1;
	public static final int LEVEL_SNIPE = LEVEL_SELF_DEFENCE + 1;
	public static final int LEVEL_LOGIC = LEVEL_SNIPE + 1;
    public static final int LEVEL_CIVIL_PROTECTION = LEVEL_LOGIC + 1;
    public static final int LEVEL_STREET_PATROL = LEVEL_CIVIL_PROTECTION + 1;
	public static final int LEVEL_BONUS = LEVEL_STREET_PATROL + 1;
	public static final int LEVEL_MENU = LEVEL_BONUS + 1;
	public static final int LEVEL_SCORE = LEVEL_MENU + 1;
	
    /**
     * Entry 6, for LEVEL_SELF_DEFENCE, is an empty title. Its rows in LEVEL_BASED_CONFIG_MATRIX
     * and LEVEL_IMAGES are empty arrays, so reading any column there throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] LEVEL_TITLES_MATRIX = {"SPEED JUDGEMENT", "ACCURACY", "MEMORY TEST", "REFLEX TEST",
    	"PATTERN MATCH", "HOSTAGE RESCUE","","SHARP SHOOTER", "SPEED LOGIC","CIVIL PROTECTION", "STREET PATROL", "HOSTAGE RESCUE 2" };

    /**
     * There is one row per level id from 0 to 11, each with two to four short display lines.
     */
    public static final String[][] LEVEL_INSTRUCTIONS_MATRIX = {
    	    	{"Think fast brother",  "but don't shoot the", "chicks, hit the bad", "guys only."},
    	    	{"How keen are your","eyes?  Center body", "and head hits","count for more."},
    	    	{"Was he a good guy","or a bad guy?","Remember your","enemies."},
    	    	{"Think fast and move", "faster. Your reflex", "action has gotta be", "dead-hot!" },
    	    	{"Can you pick the","good from the bad?","Match your targets."},
    	    	{"So you're a sharp", "shooter huh? Check", "your fire. There", "are hostages in there!"},
    	    	{"Hold your ground","and keep them back!","Don't let them get","too close."},
    	    	{"This is a fast", "moving hostage", "situation. Watch out", "for the civilians!"},
    	    	{"As easy as 1-2-3!","Take out the blocks","in numeric order."},
    	    	{"Keep her alive and", "deflect the knives."},
    	    	{"Welcome to the jungle.","Can you handle the","heat on the street?","Watch out for civilians!"},
    	    	{"This guy's got a","hostage, you've got","one bullet, what","you gonna do?"}
    	    };
    /**
     * MENU_RESUME and MENU_QUIT are positions 0 and 1 in MENU_OPTIONS.
     */
    public static final int MENU_RESUME = 0;
    public static final int MENU_QUIT = MENU_RESUME + 1;
    
    public static final String[] MENU_OPTIONS = {"Resume Game" , "Main Menu"};
    
    /**
     * The thresholds are ascending, one per promotion. A score of 320000 reaches the first two
     * (150000 and 300000) but not 450000.
     */
    public static final int RANK_THRESHOLDS[] = {150000,300000,450000};
    
    public static final int LEVEL_TITLE_INDEX = 0;
    public static final int LEVEL_SCORE_INDEX = 1;
    /**
     * A high-score entry is a pair of slots, with the title at 0 and the score at 1.
     */
    public static final int HIGHSCORE_SUBARRAY_ELEMENTS = 2;
    
    /**
     * The four default scores are stored in descending order.
     */
    public static final int DEFAULT_HIGHSCORES[] = {52000, 45000, 32000, 28000};
    
	public static final int TOTAL_FIXED_LEVELS_PER_RANK = 3;
	public static final int TOTAL_FIXED_LEVELS = TOTAL_FIXED_LEVELS_PER_RANK;
	public static final int TOTAL_RANDOM_LEVELS = 7;
    public static final int TOTAL_GAME_RANKS = 3;
    public static final int TOTAL_GAME_LEVELS = 18;
    /**
     * Six levels per rank (3 × 2) across TOTAL_GAME_RANKS 3 gives TOTAL_GAME_LEVELS 18.
     */
    public static final int TOTAL_LEVELS_PER_RANK = TOTAL_FIXED_LEVELS_PER_RANK * 2;//6
	
	public static final int UNLIMITED = 10000;
	
	public static final int MAX_DISPLAY_BULLETS= 12;
	
	/**
	 * Matches the four hearts described in HOW_TO_PLAY_INSTRUCTIONS.
	 */
	public static final int MAX_LIVES = 4;
	
	/**
	 * The refresh periods are ordered MIN 40 ≤ STD 100 ≤ MAX 150 ms. REFRESH_TIME_MILLIS (25)
	 * feeds SNIPE_ANIMATION_COUNT_1.
	 */
	public static final long MAX_REFRESH_RATE_MILLIS = 150L;
    public static final long STD_REFRESH_RATE_MILLIS = 100L;
    public static final long MIN_REFRESH_RATE_MILLIS = 40L;
    public static final int REFRESH_TIME_MILLIS = 25;
	
	public static final int ONE_SECOND = 1000;
	/**
	 * GUNMAN_DURATION_MS is 4 × 1000 = 4000 ms, the end point of the snipe animation counts.
	 */
	public static final int GUNMAN_DURATION_MS = ONE_SECOND * 4;
	public static final int GUNMAN_DURATION_S = 160;

	public static final int BULLET_SPRITE_DURATION_MS = 180;
	
	// Game level config data
    public static final int POINTS_INDEX = 0;
	/**
	 * These are the middle index of LEVEL_BASED_CONFIG_MATRIX, which is shaped
	 * [level][POINTS/BULLETS/TIMELIMIT][rank].
	 */
	public static final int BULLETS_INDEX = 1;
    public static final int TIMELIMIT_INDEX = 2;
	
	/**
	 * The three inner columns follow EASY, MEDIUM and HARD. For example, Memory on HARD gives 5000
	 * points, 5 bullets and a time limit of 8000, and Reflex on HARD gives 12000, 12 and 18000.
	 * The Defense row is empty, so any index into it throws.
	 */
	public static final int[][][] LEVEL_BASED_CONFIG_MATRIX = {			
			{{12000, 16000, 12000},{0,0,12},{20000,25000,18000}},/*Judgement*/
			{{16000, 20000, 24000},{12,12,12},{15000,15000,16000}},/*Marks*/
			{{5000, 5000, 5000},{5,5,5},{10000,10000,8000}},/*Memory*/
			{{20000, 26000, 12000},{0,0,12},{33000,40000,18000}},/*Reflex*/
			{{28000, 20000, 12000},{0,0,12},{35000,23000,14000}},/*Detection*/
			{{20000, 25000, 12000},{0,0,12},{40000,40000,20000}},/*Hostage*/			
			{},/*Defense*/
			{{17000, 23000, 12000},{0,0,12},{23000,30000,18000}},/*Snipe*/
			{{16000, 16000, 16000},{0,0,0},{24000,21000,17000}},/*Logic*/			
			{{0,0,0},{0,0,0},{30000,30000,45000}},/*CivilProtection*/
			{{10000,18000,32000},{0,0,0},{24000,42000,70000}},/*StreetPatrol*/
			{{1000,1000,1000},{1,1,1},{10000,10000,10000}} /*Bonus*/			
		};	
	
	
	// Game levels state
	public static final int INSTRUCTIONS = 0;
	/**
	 * These per-level state ids (0 to 7) are distinct. Their numeric order does not force the
	 * order in which states occur.
	 */
	public static final int INTRO_SETUP = INSTRUCTIONS + 1;
	public static final int GAME_ON = INTRO_SETUP + 1;
	public static final int GAME_OVER = GAME_ON + 1;
	public static final int DISPLAY_SCORE = GAME_OVER + 1;
	public static final int EXIT_GAME = DISPLAY_SCORE + 1;
    public static final int GAME_PAUSED = EXIT_GAME + 1;
    public static final int NEW_RANK = GAME_PAUSED + 1;
	
	// Shaft version of game state
	public static final int GS_LOADING = 0;
	public static final int GS_LOADED = GS_LOADING + 1;
	public static final int GS_PLAYING = GS_LOADED + 1;

	/** index for the tiled image array */
	public static final int ALL_BACKGROUND_TILES = 0;
	/**
	 * These ids are positions in TILED_IMAGE_SOURCES (five entries). The TILED_CONFIG_IMAGE_SOURCE
	 * column of TILED_GAME_IMAGE_CONFIG_MATRIX uses the same numbering: 3 for jud_all.png, 1 for
	 * the number strip, 4 for shaftFont.png and 2 for the combined level sheet.
	 */
	public static final int ALL_NUMBER_TILES = ALL_BACKGROUND_TILES + 1;
	public static final int COMBINED_LEVEL_TILES = ALL_NUMBER_TILES + 1;
	public static final int ALL_JUDGEMENT_TILES = COMBINED_LEVEL_TILES + 1;
	public static final int ALL_SHAFT_FONT_TILES = ALL_JUDGEMENT_TILES + 1;
	
	
	/** Background tiled id's */
	public static final int TILED_BACKGROUND_STREET = 7;
	/**
	 * The background ids run from 7 to 14. Ids 7 to 13 land on the seven *_lg.dat names in
	 * TILED_BACKGROUND_DATA_SOURCES (7 is street_lg.dat, 13 is fullstreet_lg.dat), and subtracting
	 * 7 lands on the matching short names. TILED_BACKGROUND_BLANK (14) has no entry in that list.
	 */
	public static final int TILED_BACKGROUND_STREET_2 = TILED_BACKGROUND_STREET + 1;
	public static final int TILED_BACKGROUND_BRICK_WALL = TILED_BACKGROUND_STREET_2 + 1;
	public static final int TILED_BACKGROUND_BUILDING_FACE = TILED_BACKGROUND_BRICK_WALL + 1;
	public static final int TILED_BACKGROUND_ALLEY = TILED_BACKGROUND_BUILDING_FACE + 1;
	public static final int TILED_BACKGROUND_PLAIN_BRICK = TILED_BACKGROUND_ALLEY + 1;
	public static final int TILED_BACKGROUND_FULLSTREET = TILED_BACKGROUND_PLAIN_BRICK + 1;
	public static final int TILED_BACKGROUND_BLANK = TILED_BACKGROUND_FULLSTREET + 1;
	
	
	/**
	 * At BG_TILE_WIDTH and BG_TILE_HEIGHT of 20 px, 8 rows cover 160 px and 12 rows cover 240 px.
	 * Likewise 10 columns cover 200 px and 18 columns cover 360 px, both wider than the 176 px
	 * screen.
	 */
	public static final int TILED_BACKGROUND_ROWS = 8;
	public static final int TILED_BACKGROUND_LONG_ROWS = 12;
	public static final int TILED_BACKGROUND_COLUMNS = 10;
	public static final int TILED_BACKGROUND_FS_COLUMNS = 18;
	
	public static final int TOTAL_BACKGROUND_TILES = 16;
	public static final int STREET_BACKGROUND_TOTAL_TILES = 6;
	public static final int BRICK_WALL_BACKGROUND_TOTAL_TILES = 3;
	public static final int BUILDING_FACE_BACKGROUND_TOTAL_TILES = 3;
	public static final int ROOM_BACKGROUND_TOTAL_TILES = 8;
	public static final int BLANK_BACKGROUND_TOTAL_TILES = 1;
	
	//Config for game tiles
	public static final int JUDGEMENT_GAME_TILES = 0;
	/**
	 * Game tile ids 0 to 9 are the rows of TILED_GAME_IMAGE_CONFIG_MATRIX, in the order listed in
	 * that table's row comments.
	 */
	public static final int MEMORY_GAME_TILES = JUDGEMENT_GAME_TILES + 1;
	public static final int REFLEX_GAME_TILES = MEMORY_GAME_TILES + 1;
	public static final int LOGIC_GAME_TILES = REFLEX_GAME_TILES + 1;
	public static final int SNIPE_GAME_TILES = LOGIC_GAME_TILES + 1;
	public static final int CIVIL_PROTECTION_GAME_TILES = SNIPE_GAME_TILES + 1;
	public static final int DETECTION_GAME_TILES = CIVIL_PROTECTION_GAME_TILES + 1;	
	public static final int NUMBERS_COMPONENT_TILES = DETECTION_GAME_TILES + 1;
	public static final int DEFENSE_GAME_TILES = NUMBERS_COMPONENT_TILES + 1;
	public static final int SHAFT_FONT_COMPONENT_TILES = DEFENSE_GAME_TILES + 1;
	
	/**
	 * GAME_NOT_TILED is 15, past the ten rows of TILED_GAME_IMAGE_CONFIG_MATRIX, so it never
	 * selects a tile config.
	 */
	public static final int GAME_NOT_TILED = 15;
	//Config index for tiled images
	public static final int LEVEL_GAME_TILES = 0;
	/**
	 * These are the two columns of LEVEL_TILE_CONFIG_MATRIX: a game tile id and a
	 * TILED_BACKGROUND_* id.
	 */
	public static final int LEVEL_BACKGROUND_TILES = 1;
	
	/**
	 * The rows follow the level ids from 0 to 11. For example, Memory (row 2) pairs
	 * MEMORY_GAME_TILES (1) with TILED_BACKGROUND_PLAIN_BRICK (12).
	 */
	public static final int[][] LEVEL_TILE_CONFIG_MATRIX = {
		{JUDGEMENT_GAME_TILES,TILED_BACKGROUND_BRICK_WALL},/*Judgement*/
		{GAME_NOT_TILED,TILED_BACKGROUND_BRICK_WALL},/*MARKS*/		
		{MEMORY_GAME_TILES,TILED_BACKGROUND_PLAIN_BRICK},/*Memory*/
		{REFLEX_GAME_TILES,TILED_BACKGROUND_PLAIN_BRICK},/*Reflex*/
		{DETECTION_GAME_TILES,TILED_BACKGROUND_BLANK},/*Detection*/		
		{GAME_NOT_TILED,TILED_BACKGROUND_ALLEY},/*HOSTAGE*/	
				
		{DEFENSE_GAME_TILES,TILED_BACKGROUND_BRICK_WALL},/*Defense*/
		{SNIPE_GAME_TILES,TILED_BACKGROUND_BUILDING_FACE},/*Snipe*/
		{LOGIC_GAME_TILES,TILED_BACKGROUND_BLANK},/*Logic*/		
		{CIVIL_PROTECTION_GAME_TILES,TILED_BACKGROUND_STREET},/*CivilProtection*/
		{GAME_NOT_TILED,TILED_BACKGROUND_FULLSTREET},/*StreetPatrol*/
		{GAME_NOT_TILED,TILED_BACKGROUND_ALLEY},/*Bonus*/
	};
	
	/**
	 * These are the column positions of TILED_GAME_IMAGE_CONFIG_MATRIX.
	 */
	public static final int TILED_CONFIG_TOTAL_TILES = 0;
	public static final int TILED_CONFIG_START_TILE = 1;
	public static final int TILED_CONFIG_END_TILE = 2;
	public static final int TILED_CONFIG_TILE_WIDTH = 3;
	public static final int TILED_CONFIG_TILE_HEIGHT = 4;
	public static final int TILED_CONFIG_IMAGE_SOURCE = 5;
	 
	/**
	 * Wherever START and END are set, TOTAL equals END − START + 1. For example, Reflex is 14 − 12
	 * + 1 = 3 and the number strip is 9 − 0 + 1 = 10. Only the Defense row uses -1 for the start,
	 * end and sizes. The 35 × 35 tiles match TILE_WIDTH and TILE_HEIGHT, and the 11 × 14 number
	 * tiles match W_CLOCK_DIGIT and H_CLOCK_DIGIT.
	 */
	public static final int[][] TILED_GAME_IMAGE_CONFIG_MATRIX = {
		{4,0,3,39,78,3},//JUDGEMENT_GAME_TILES = 0
		{4,0,3,35,35,2},//MEMORY_GAME_TILES = 1		
		{3,12,14,35,35,2},//REFLEX_GAME_TILES = 2
		{1,7,7,35,35,2},//LOGIC_GAME_TILES = 3
		{4,3,6,35,35,2},//SNIPE_GAME_TILES = 4
		{1,15,15,35,35,2},//CIVIL_PROTECTION_GAME_TILES = 5
		{4,8,11,35,35,2},//DETECTION_GAME_TILES = 6	
		{10,0,9,11,14,1},//NUMBERS_COMPONENT_TILES = 7
		{13,-1,-1,-1,-1,2},//DEFENSE_GAME_TILES = 8
		{35,0,34,6,8,4}//SHAFT_FONT_COMPONENT_TILES = 9		
		};	
	
	public static final int TILED_ROWS_INDEX = 0;
	/**
	 * TILED_ROWS_INDEX and TILED_COLUMNS_INDEX are the two columns of
	 * LEVEL_BASED_TILE_CONFIG_MATRIX.
	 */
	public static final int TILED_COLUMNS_INDEX = 1;
	
	/**
	 * Each row gives a per-level grid size, and {0,0} gives an empty grid. Memory's 4 rows by 5
	 * columns of 35 px tiles take 140 by 175 px, which just fits the 176 px width.
	 */
	public static final int[][] LEVEL_BASED_TILE_CONFIG_MATRIX = {		
		{1,4},/*Judgement*/
		{0,0},/*Marksmanship*/
		{4,5},/*Memory*/
		{3,3},/*Reflex*/
		{4,4},/*Detection*/
		{0,0},/*Hostage*/		
		{1,4},/*Defense*/
		{0,0},/*Snipe*/
		{4,4},/*Logic*/
		{0,0},/*CivilProtection*/
		{0,0},/*StreetPatrol*/
		{0,0}/*Bonus*/
	};
	
	//Hostage Gunman image sizes
	public static final int LARGE_GUNMAN_WIDTH = 47;
	/**
	 * The medium and small widths are subtracted in HOSTAGE_GUNMEN_CONFIG_MATRIX to place gunmen
	 * at the right-hand doors.
	 */
	public static final int LARGE_GUNMAN_HEIGHT = 98;
	
	public static final int MEDIUM_GUNMAN_WIDTH = 33;
	public static final int MEDIUM_GUNMAN_HEIGHT = 67;
	
	public static final int SMALL_GUNMAN_WIDTH =22;
	public static final int SMALL_GUNMAN_HEIGHT = 47;
	
	//Doors for hostage rescue level
	// Doors opening details
	
	public static final int ALLEY_DOOR_XPOS = 0;
	/**
	 * These are the column positions in each ALLEY_DOOR_MATRIX row.
	 */
	public static final int ALLEY_DOOR_YPOS = 1;
	public static final int ALLEY_DOOR_WIDTH = 2;
	public static final int ALLEY_DOOR_HEIGHT = 3;
	
	/**
	 * The outer doors 0 and 3 are 23 × 95 and the inner doors 1 and 2 are 17 × 56. This is the
	 * same left-to-right, front/back order as HOSTAGE_DOORWAY_IMAGES.
	 */
	public static final int[][] ALLEY_DOOR_MATRIX = {		
		{20,37,23,95},
		{48,47,17,56},
		{110,46,17,56},
		{136,38,23,95}		
	};	
	
	
	// Generic image constants
	
	public static final int STEP_LEVEL_DISPLAY_LAYER_Z = 5;
	
	/**
	 * The leading slash makes each path an absolute resource name from the root of the application
	 * jar, the form that Image.createImage(String) accepts.
	 */
	public static final String IMAGE_HEART = "/heart.png";
	public static final String IMAGE_HUD = "/hud.png";
	public static final String IMAGE_BULLET = "/bullet.png";	
	
	public static final String IMAGE_BULLET_HIT_1 = "/fire.png";	
	public static final String IMAGE_BULLET_HIT_2 = "/firebig2.png";
	
    /**
     * Rows follow the level ids, and positions within a row match the *_REF constants. In the
     * Marks row, three empty strings pad out to MARKS_TARGET_IMAGE_REF 3 (inner.png), and adding
     * MARKS_TARGET_HIT_IMAGE_OFFSET 4 gives 7 (inner_hit.png), 8 and 9. MARKS_TARGET_BODY_REF 11
     * is body.png and MARKS_TARGET_BAR_REF 12 is marks_12.png. In the other rows, position 2
     * (bonus_00.png) is the hostage for Hostage and Street Patrol, and the Civil hostage sits at
     * 4.
     */
    public static final String[][] LEVEL_IMAGES = {		
    		{"/jud_00.png","/jud_01.png","/jud_02.png","/jud_03.png"},
    		{"","","","/inner.png","/mid.png","/outer.png","/inner.png","/inner_hit.png","/mid_hit.png", "/outer_hit.png","/inner_hit.png","/body.png","/marks_12.png" },
    		{"/memory_00.png","/memory_01.png","/memory_02.png","/memory_03.png","/memory_04.png","/memory_05.png"},
    		{"/reflex_00.png","/reflex_01.png","/reflex_02.png"},
    		{"/dt_00.png","/dt_01.png","/dt_02.png","/dt_03.png"},
    		{"/h_02_big.png","/h_03_big.png","/bonus_00.png","/h_01.png","/h_04.png","/h_05.png"},
    		{},
    		{"/headcrim1.png","/memory_03.png","/headwoman.png","/upwoman.png"},
    		{"/logictile.png"},
    		{"/knife_00.png","/knife_01.png","/knife_02.png", "/knife_03.png","/bonus_00.png"},
    		{"/h_02_big.png","/h_03_big.png","/bonus_00.png","/h_01.png","/h_04.png","/h_05.png","/carbig.png", "/carsmall.png", "/objectbig1.png","/objectbig1.png" },		
    		{"/bonus_00.png","/h_01.png"}
    	};
    
	/**
	 * Data files for tiled backgrounds. The first seven are short names and the last seven are
	 * their *_lg versions in the same order.
	 */
	public static final String[] TILED_BACKGROUND_DATA_SOURCES = {
		"street.dat",
		"street2.dat",
		"brickwall.dat",
		"building.dat",
		"alley.dat",
		"plain.dat",
		"fullstreet.dat",
		"street_lg.dat",
		"street2_lg.dat",
		"brickwall_lg.dat",
		"building_lg.dat",
		"alley_lg.dat", 
		"plain_lg.dat",
		"fullstreet_lg.dat",
	};
	
	/**
	 * Indexed by ALL_BACKGROUND_TILES to ALL_SHAFT_FONT_TILES (0 to 4).
	 */
	public static final String[] TILED_IMAGE_SOURCES = {"/tiles_all.png", "/numbers_all1.png", "/mm_lg_sn_dt_rf_cp_trans.png","/jud_all.png","/shaftFont.png" };
	
    /**
     * The order (front left, back left, back right, front right) matches doors 0 to 3 of
     * ALLEY_DOOR_MATRIX.
     */
    public static final String[] HOSTAGE_DOORWAY_IMAGES = {"/frontDoor_Left.png", "/backDoor_Left.png",  "/backDoor_Right.png", "/frontDoor_Right.png"};
	
	public static final String IMAGE_CROSS_HAIR = "/cross.png";
	public static final String IMAGE_CROSS_HAIR_BRIGHT = "/crossBright.png";
	
	// Generic z indices constants
	public static final int Z_ORDER_BACKGROUND = 1;
    /**
     * The per-level z values further down (13 to 25) lie between Z_ORDER_GAME_COMPONENT 11 and
     * Z_ORDER_SCOREBAR 41. STEP_LEVEL_DISPLAY_LAYER_Z 5 lies between the background and the
     * components.
     */
    public static final int Z_ORDER_GAME_COMPONENT = 11;
	public static final int Z_ORDER_SCOREBAR = 41;
	public static final int Z_ORDER_CROSS_HAIR = 51;
	
	// Screen constants
	public static final int W_BULLETS = 4;
	/**
	 * Bullet icon size and position. The y of 174 is inside the bar band that starts at 172.
	 */
	public static final int H_BULLETS = 14;
	public static final int X_BULLETS = 116;
	public static final int Y_BULLETS = 174;
	
	public static final int W_HEARTS = 9;
	/**
	 * Placed edge to edge, MAX_LIVES 4 hearts of 9 px starting at x 136 would end at 172, inside
	 * the 176 px width.
	 */
	public static final int H_HEARTS = 11;
	public static final int X_HEARTS = 136;
	public static final int Y_HEARTS = 190;
	
	public static final int W_CLOCK_DIGIT = 11;
	public static final int H_CLOCK_DIGIT = 14;
	
	public static final int X_CLOCK_LEFT_DIGIT = 76;
	/**
	 * The two clock digits are 11 px wide, and the right one starts at 76 + 11 + 2 = 89, leaving a
	 * 2 px gap.
	 */
	public static final int X_CLOCK_RIGHT_DIGIT = 89;
	public static final int Y_CLOCK = 178;
	
	public static final int X_SCORE_TEXT = 4;
	public static final int Y_SCORE_TEXT = 173;
	
	public static final int W_MENU_SOFT_BUTTON = 32;
    /**
     * The soft button spans y 205 to 218 (205 + 14 − 1), the last rows above the 220 px screen
     * edge.
     */
    public static final int H_MENU_SOFT_BUTTON = 14;
	public static final int X_MENU_SOFT_BUTTON = 6;
    public static final int Y_MENU_SOFT_BUTTON = 205;
	
	public static final int ARROW_W = 9;
	public static final int ARROW_H = 5;
	
	public static final int ARROW_X = 149;
	public static final int ARROW_Y = 97;
	public static final int ARROW_YD = 180;
	
	public static final int Y_GAMEMENU = 83;
	public static final int Y_TITLE = 5;

// 	Detail only constants	
	
	public static final int TEXT_MENU_TITLE_BAR_HEIGHT = 70;
	public static final int TEXT_MENU_PRESENTATION_BAR_HEIGHT = 99;
	
	public static final int HIGH_SCORE_TEXT_X = 50;
	public static final int MENU_TEXT_X = 46;
	public static final int LIFE_UP_X = 72;
	/**
	 * This is not a compile-time constant, because it calls getHeight() when the interface is
	 * initialized. With an 18 px bold large font it becomes 5 + 19 = 24.
	 */
	public static final int LIFE_UP_Y = 5 + (ALL_FONTS[NEAT_FONT_LGE_B_INDEX].getHeight() + 1);
	
	public static final int LOAD_RANK_TITLE_Y = 17;
	/**
	 * Each value line sits below its title by the header font height plus 3, and the titles step
	 * down by 54 (17, 71, 125). With a 12 px font, LOAD_RANK_VALUE_Y is 17 + 12 + 3 = 32.
	 */
	public static final int LOAD_RANK_VALUE_Y = 17 + ALL_FONTS[LOAD_HEADER_FONT_INDEX].getHeight() + 3;
	public static final int LOAD_SCORE_TITLE_Y = 71;
	public static final int LOAD_SCORE_VALUE_Y = 71 + ALL_FONTS[LOAD_HEADER_FONT_INDEX].getHeight() + 3;
	public static final int LOAD_NEXT_TITLE_Y = 125;
	public static final int LOAD_NEXT_VALUE_Y = 125 + ALL_FONTS[LOAD_HEADER_FONT_INDEX].getHeight() + 3;
	
	
    /**
     * This centres the measured width of "Loading " (including the trailing space) on the screen,
     * using integer division. A 60 px width gives (176 − 60) / 2 = 58.
     */
    public static final int LOAD_LOADING_X = (SCREEN_WIDTH - ALL_FONTS[LOAD_CONTENT_FONT_INDEX].stringWidth("Loading ")) / 2;
	public static final int LOAD_LOADING_Y = 185;
	
	/**
	 * Game tile size, the same 35 px used for every 35 × 35 row of TILED_GAME_IMAGE_CONFIG_MATRIX
	 * and for the snipe images.
	 */
	public static final int TILE_WIDTH = 35;
	public static final int TILE_HEIGHT = 35;
	
	public static final int TILE_INCREMENT = TILE_WIDTH;
	
	public static final int BG_TILE_WIDTH = 20;
	public static final int BG_TILE_HEIGHT = 20;
	
	public static final int BG_TILE_INCREMENT = BG_TILE_WIDTH;
	
	// Judgement level constants
	public static final int JUDGEMENT_EMPTY_TILE = 1;
	/**
	 * The Judgement tile ids count up from 1, and JUDGEMENT_ATTACK_TILE_1 is 4.
	 */
	public static final int JUDGEMENT_TURNING_TILE = JUDGEMENT_EMPTY_TILE + 1;
	public static final int JUDGEMENT_PASSIVE_TILE = JUDGEMENT_TURNING_TILE + 1;
	public static final int JUDGEMENT_ATTACK_TILE_1 = JUDGEMENT_PASSIVE_TILE + 1;

	public static final int JUDGEMENT_TURNING_ATTACK = 1;
	public static final int JUDGEMENT_TURNING_PASSIVE = 2;
	public static final int JUDGEMENT_MAX_TARGET_GENERATION = 3;
	public static final int JUDGEMENT_MIN_TARGET_GENERATION = 1;
	
	/**
	 * The three animation marks (75, 1900, 2000) are ascending and all below the 2500 generation
	 * period.
	 */
	public static final int JUDGEMENT_GENERATION_TIME = 2500;
	public static final int JUDGEMENT_ANIM_FLAG_1 = 75;
	public static final int JUDGEMENT_ANIM_FLAG_2 = 1900;
	public static final int JUDGEMENT_ANIM_FLAG_3 = 2000;
	
	// Marksmanship level constants
	
	public static final int MARKS_TOTAL_TILES = 3;
	public static final int MARKS_TILE_REF = 0;

	public static final int MARKS_TOTAL_TARGET_IMAGES = 10;
	public static final int MARKS_TOTAL_TARGET_LAYERS = 4;
	public static final int MARKS_TARGET_SPRITE_IMAGES = 2;
	public static final int MARKS_TOTAL_TARGET_SPRITES = MARKS_TOTAL_TARGET_LAYERS + MARKS_TARGET_SPRITE_IMAGES;
	public static final int MARKS_TARGET_IMAGE_REF = MARKS_TOTAL_TARGET_LAYERS - 1;
	public static final int MARKS_TARGET_HIT_IMAGE_OFFSET = MARKS_TARGET_IMAGE_REF + 1;
	public static final int MARKS_TARGET_BODY_REF = 11;
	public static final int MARKS_TARGET_BAR_REF = MARKS_TARGET_BODY_REF + 1;
	public static final int MARKS_TARGET_SPRITE_IMAGE_INDEX = 0;
	public static final int MARKS_TARGET_SPRITE_HIT_IMAGE_INDEX = 1;
	
	public static final int MARKS_TARGET_BOARD_WIDTH = 42;
	/**
	 * The 42 px board width is the base for centring the row-0 offsets in
	 * MARKS_TARGET_SPRITE_CONFIG_MATRIX.
	 */
	public static final int MARKS_TARGET_BOARD_HEIGHT = 81;
	public static final int MARKS_TARGET_BAR_WIDTH = 5;
	public static final int MARKS_TARGET_BAR_HEIGHT = 16;
	public static final int MARKS_TARGET_X_REF_PIXEL = 30;
	public static final int MARKS_TARGET_Y_REF_PIXEL = 36;
		
	public static final int MARKS_TARGET_BAR_X_OFFSET = 18;
	public static final int MARKS_TARGET_BAR_Y_OFFSET = -16;
	
	public static final int MARKS_TARGET_MOVE_MAX = 78;
	
	public static final int MARKS_Z1_TARGET_SPRITE = 0;
	/**
	 * These are the columns of MARKS_TARGET_SPRITE_SIZES and MARKS_TARGET_SPRITE_CONFIG_MATRIX.
	 */
	public static final int MARKS_Z2_TARGET_SPRITE = 1;
	public static final int MARKS_Z3_TARGET_SPRITE = 2;
	public static final int MARKS_HEAD_TARGET_SPRITE = 3;
		
	public static final int MARKS_CONFIG_WIDTH = 0;
	public static final int MARKS_TARGET_HEIGHT = 1;
	/**
	 * These are row positions in MARKS_TARGET_SPRITE_CONFIG_MATRIX. The collision width row copies
	 * row 0 of MARKS_TARGET_SPRITE_SIZES and the collision height row copies row 1.
	 */
	public static final int MARKS_CONFIG_X_OFFSETS = 0;
	public static final int MARKS_CONFIG_Y_OFFSETS = 1;
	public static final int MARKS_CONFIG_COLLISION_WS = 2;
	public static final int MARKS_CONFIG_COLLISION_HS = 3;
	public static final int MARKS_CONFIG_Z_VALUES = 4;
	
	public static final int[][] MARKS_TARGET_SPRITE_SIZES = {
		{8,19,30,8},
		{14,28,44,14}
	};
	
	/**
	 * Rows follow MARKS_CONFIG_X_OFFSETS..MARKS_CONFIG_Z_VALUES, and columns follow
	 * MARKS_Z1..MARKS_HEAD_TARGET_SPRITE. Row 0 centres each normal sprite on the 42-pixel board:
	 * (42 - 8) / 2 = 17, then 11, 6 and 17. Row 1 is 32 + 44 / 4 = 43, 32 + 44 / 8 = 37, then 32
	 * and 10, which centres the inner and middle zones on the outer one.
	 */
	public static final int[][] MARKS_TARGET_SPRITE_CONFIG_MATRIX = {
		{
			(MARKS_TARGET_BOARD_WIDTH - MARKS_TARGET_SPRITE_SIZES[MARKS_TARGET_SPRITE_IMAGE_INDEX][MARKS_Z1_TARGET_SPRITE]) / 2,
			(MARKS_TARGET_BOARD_WIDTH - MARKS_TARGET_SPRITE_SIZES[MARKS_TARGET_SPRITE_IMAGE_INDEX][MARKS_Z2_TARGET_SPRITE]) / 2,
			(MARKS_TARGET_BOARD_WIDTH - MARKS_TARGET_SPRITE_SIZES[MARKS_TARGET_SPRITE_IMAGE_INDEX][MARKS_Z3_TARGET_SPRITE]) / 2,
			(MARKS_TARGET_BOARD_WIDTH - MARKS_TARGET_SPRITE_SIZES[MARKS_TARGET_SPRITE_IMAGE_INDEX][MARKS_HEAD_TARGET_SPRITE]) / 2
		},
		{
			(32 + MARKS_TARGET_SPRITE_SIZES[MARKS_TARGET_SPRITE_HIT_IMAGE_INDEX][MARKS_Z3_TARGET_SPRITE] / 4),
			(32 + MARKS_TARGET_SPRITE_SIZES[MARKS_TARGET_SPRITE_HIT_IMAGE_INDEX][MARKS_Z3_TARGET_SPRITE] / 8),
			32,
			10
		},
		{
			MARKS_TARGET_SPRITE_SIZES[MARKS_TARGET_SPRITE_IMAGE_INDEX][MARKS_Z1_TARGET_SPRITE],
			MARKS_TARGET_SPRITE_SIZES[MARKS_TARGET_SPRITE_IMAGE_INDEX][MARKS_Z2_TARGET_SPRITE],
			MARKS_TARGET_SPRITE_SIZES[MARKS_TARGET_SPRITE_IMAGE_INDEX][MARKS_Z3_TARGET_SPRITE],
			MARKS_TARGET_SPRITE_SIZES[MARKS_TARGET_SPRITE_IMAGE_INDEX][MARKS_HEAD_TARGET_SPRITE]			 
		},
		{
			MARKS_TARGET_SPRITE_SIZES[MARKS_TARGET_SPRITE_HIT_IMAGE_INDEX][MARKS_Z1_TARGET_SPRITE],
			MARKS_TARGET_SPRITE_SIZES[MARKS_TARGET_SPRITE_HIT_IMAGE_INDEX][MARKS_Z2_TARGET_SPRITE],
			MARKS_TARGET_SPRITE_SIZES[MARKS_TARGET_SPRITE_HIT_IMAGE_INDEX][MARKS_Z3_TARGET_SPRITE],
			MARKS_TARGET_SPRITE_SIZES[MARKS_TARGET_SPRITE_HIT_IMAGE_INDEX][MARKS_HEAD_TARGET_SPRITE]			 
		},
		{16,15,14,13} //Z positions of the sprites
		
	};
	
	/**
	 * The smaller zone scores more: Z1 is 8 px wide and worth 2000, Z2 is 19 px and worth 1500,
	 * and Z3 is 30 px and worth 1000. The head is worth 3000.
	 */
	public static final int MARKS_Z1_HIT_POINTS = 2000;
	public static final int MARKS_Z2_HIT_POINTS = 1500;
	public static final int MARKS_Z3_HIT_POINTS = 1000;
	public static final int MARKS_HEAD_HIT_POINTS = 3000;
	
	// Memory level constants
	public static final int MEMORY_CARD_TILE = 1;
	/**
	 * Memory tile ids count up from 1, and MEMORY_EXPLOSION_1 is 5.
	 */
	public static final int MEMORY_CARD_TURNING_TILE = MEMORY_CARD_TILE + 1;
	public static final int MEMORY_FRIENDLY_TILE = MEMORY_CARD_TURNING_TILE + 1;
	public static final int MEMORY_HOSTILE_TILE = MEMORY_FRIENDLY_TILE + 1;
	public static final int MEMORY_EXPLOSION_1 = MEMORY_HOSTILE_TILE + 1;
	
	public static final int MEMORY_ANIMATION_HIDING = 1;
	public static final int MEMORY_ANIMATION_REVEALING = 0;
	/**
	 * REVEALING is 0, HIDING is 1 and DISAPPEARING is 2.
	 */
	public static final int MEMORY_ANIMATION_DISAPPEARING = MEMORY_ANIMATION_HIDING + 1;
	public static final int MEMORY_ANIMATION_RATE_MS = 250;
		
	public static final int MEMORY_MIN_STATE_TIME = 6000;
	/**
	 * A minimum state time of 6000, with two intro states and one exit state.
	 */
	public static final int MEMORY_TOTAL_INTRO_STATES = 2;
	public static final int MEMORY_TOTAL_EXIT_STATES = 1;
	
	/**
	 * The good and bad card kinds reuse the face tile ids 3 and 4, so a card's kind is also its
	 * tile id.
	 */
	public static final int MEMORY_GOOD_GUY = MEMORY_FRIENDLY_TILE;
	public static final int MEMORY_BAD_GUY = MEMORY_HOSTILE_TILE;
		
	// Reflex level constants
	public static final int REFLEX_EMPTY_TILE = 1;
	public static final int REFLEX_RISING_TILE_1 = REFLEX_EMPTY_TILE + 1;
	public static final int REFLEX_FULLY_RAISED_TILE = REFLEX_RISING_TILE_1 + 1;

	public static final int REFLEX_NON_HITTABLE = 0;
	public static final int REFLEX_MAX_TARGET_GENERATION = 3;
	
	public static final int REFLEX_GENERATION_TIME = 3500;
	/**
	 * The Reflex marks (150, 2750, 2900) are ascending and all below the 3500 generation period.
	 */
	public static final int REFLEX_ANIM_FLAG_1 = 150;
	public static final int REFLEX_ANIM_FLAG_2 = 2750;
	public static final int REFLEX_ANIM_FLAG_3 = 2900;
		
	// Pattern match level constants

    public static final int DETECTION_TOTAL_TARGET_TILES = 4;
    /**
     * In the 4 × 4 Detection grid of LEVEL_BASED_TILE_CONFIG_MATRIX, row 0 and column 3 are the
     * top-right cell.
     */
    public static final int DETECTION_DISPLAY_CELL_ROW = 0;
    public static final int DETECTION_DISPLAY_CELL_COLUMN = 3;
	
    public static final int DETECTION_MAX_TARGET_GENERATION = DETECTION_TOTAL_TARGET_TILES;
	
    public static final int DETECTION_EMPTY_TILE = 0;
	/**
	 * The Detection cell states are 0 for empty, 1 for target and 2 for dummy.
	 */
	public static final int DETECTION_TARGET_TILE = DETECTION_EMPTY_TILE + 1;
	public static final int DETECTION_DUMMY_TILE = DETECTION_TARGET_TILE + 1;
	
	// Hostage rescue level constants
	public static final int HOSTAGE_TOTAL_ZONES = 3;
	public static final int HOSTAGE_POSITIONS_PER_ZONE = 2;
	public static final int HOSTAGE_TYPES_OF_GUNMEN = 2;
	/**
	 * Two gunman types across three zones give 6 gunman images. The hostage image then starts at
	 * position 2, which is bonus_00.png in the Hostage row of LEVEL_IMAGES.
	 */
	public static final int HOSTAGE_TOTAL_GUNMEN_IMAGES = HOSTAGE_TYPES_OF_GUNMEN * HOSTAGE_TOTAL_ZONES;
	public static final int HOSTAGE_GUNMEN_ANIMATION_LENGTH = 1;
	public static final int HOSTAGE_HOSTAGE_IMAGE_INDEX_1 = HOSTAGE_TYPES_OF_GUNMEN;
	public static final int HOSTAGE_GUNMEN_MOVE_DIRECTIONS = 2;
	/**
	 * Rows follow GUNMEN_X_POSITIONS..GUNMEN_VELOCITIES, with no image-ref row. There are six
	 * columns, HOSTAGE_TOTAL_ZONES × HOSTAGE_POSITIONS_PER_ZONE. Door columns take the door's
	 * centre x, and the right-hand doors move left by MEDIUM_GUNMAN_WIDTH (33) or
	 * SMALL_GUNMAN_WIDTH (22). Door 0 gives x = 23/2 + 20 = 31 and y = 95 + 37 - 7 = 125; door 3
	 * gives x = 11 + 136 - 33 = 114.
	 */
	public static final int[][] HOSTAGE_GUNMEN_CONFIG_MATRIX = {
		{
			0,
			129,
			(ALLEY_DOOR_MATRIX[0][ALLEY_DOOR_WIDTH] / 2) + ALLEY_DOOR_MATRIX[0][ALLEY_DOOR_XPOS],
			(ALLEY_DOOR_MATRIX[3][ALLEY_DOOR_WIDTH] / 2) + ALLEY_DOOR_MATRIX[3][ALLEY_DOOR_XPOS] - MEDIUM_GUNMAN_WIDTH,
			(ALLEY_DOOR_MATRIX[1][ALLEY_DOOR_WIDTH] / 2) + ALLEY_DOOR_MATRIX[1][ALLEY_DOOR_XPOS],
			(ALLEY_DOOR_MATRIX[2][ALLEY_DOOR_WIDTH] / 2) + ALLEY_DOOR_MATRIX[2][ALLEY_DOOR_XPOS] - SMALL_GUNMAN_WIDTH
		},
		{
			171,
			171, 
			(ALLEY_DOOR_MATRIX[0][ALLEY_DOOR_HEIGHT]) + ALLEY_DOOR_MATRIX[0][ALLEY_DOOR_YPOS] - 7,
			(ALLEY_DOOR_MATRIX[3][ALLEY_DOOR_HEIGHT]) + ALLEY_DOOR_MATRIX[3][ALLEY_DOOR_YPOS] - 7,
			(ALLEY_DOOR_MATRIX[1][ALLEY_DOOR_HEIGHT]) + ALLEY_DOOR_MATRIX[1][ALLEY_DOOR_YPOS] - 4,
			(ALLEY_DOOR_MATRIX[2][ALLEY_DOOR_HEIGHT]) + ALLEY_DOOR_MATRIX[2][ALLEY_DOOR_YPOS] - 4
		},
		{5500, 5500,4000,4000,1750,1750},
		{25,25,18,18,12,12},
		{1,3,1,3,1,3},
		{1,1,1,1,1,1}
	};
	
	//Snipe level constants
	public static final int SNIPE_TOTAL_ZONES = 1;
	public static final int SNIPE_POSITIONS_PER_ZONE = 4;
	public static final int SNIPE_TYPES_OF_GUNMEN = 2;
	public static final int SNIPE_GUNMEN_ANIMATION_LENGTH = 2;	
	public static final int SNIPE_ANIMATION_SPRITE_LOOP = 4;
	public static final int SNIPE_EMPTY_IMAGE_INDEX = 0;
	public static final int SNIPE_GUNMAN_IMAGE_INDEX_1 = SNIPE_EMPTY_IMAGE_INDEX + 1;
	public static final int SNIPE_GUNMAN_IMAGE_INDEX_2 = SNIPE_GUNMAN_IMAGE_INDEX_1 + 1;
	public static final int SNIPE_HOSTAGE_IMAGE_INDEX_1 = SNIPE_GUNMAN_IMAGE_INDEX_2 + 1;
	public static final int SNIPE_HOSTAGE_IMAGE_INDEX_2 = SNIPE_HOSTAGE_IMAGE_INDEX_1 + 1;
	
	public static final int SNIPE_IMAGE_WIDTH = 35;
	public static final int SNIPE_IMAGE_HEIGHT = 35;
	public static final int SNIPE_ROW_HEIGHT = SNIPE_IMAGE_HEIGHT + 7;
	public static final int SNIPE_ANIMATION_COUNT_1 = SNIPE_ANIMATION_SPRITE_LOOP * REFRESH_TIME_MILLIS;
	/**
	 * With four frames of 25 ms, COUNT_1 is 100. COUNT_2 is 4000 − 100 = 3900, and COUNT_3 is the
	 * full 4000.
	 */
	public static final int SNIPE_ANIMATION_COUNT_2 = (GUNMAN_DURATION_MS - (SNIPE_ANIMATION_COUNT_1));
	public static final int SNIPE_ANIMATION_COUNT_3 = GUNMAN_DURATION_MS;
	
	public static final int SNIPE_WINDOW_ROWS = 6;
	/**
	 * With SNIPE_FIRST_ROW_WINDOW_OFFSET 7, four 35 px windows and three 7 px gaps reach 7 + 140 +
	 * 21 = 168 px. Rows step by SNIPE_ROW_HEIGHT 42.
	 */
	public static final int SNIPE_WINDOWS_PER_ROW = 4;
	
	public static final int SNIPE_FIRST_ROW_WINDOW_OFFSET = 7;
	public static final int SNIPE_WINDOW_GAP_WIDTH = 7;
	public static final int SNIPE_WINDOW_GAP_HEIGHT = 7;

	/**
	 * The eight frames form two halves of SNIPE_ANIMATION_SPRITE_LOOP (4) each. The gunman half is
	 * empty, 1, 2, 1 and the hostage half is empty, 3, 4, 3.
	 */
	public static final int[] SNIPE_SPRITE_ANIMATION_SEQ = {
    		SNIPE_EMPTY_IMAGE_INDEX, SNIPE_GUNMAN_IMAGE_INDEX_1, SNIPE_GUNMAN_IMAGE_INDEX_2,
    		SNIPE_GUNMAN_IMAGE_INDEX_1, SNIPE_EMPTY_IMAGE_INDEX, SNIPE_HOSTAGE_IMAGE_INDEX_1,
    		SNIPE_HOSTAGE_IMAGE_INDEX_2, SNIPE_HOSTAGE_IMAGE_INDEX_1 };
	
	
	// Logic level constants
	public static final int LOGIC_YELLOW_TILE = 17;
	/**
	 * LOGIC_RED_TILE is 17 + 1 = 18, the same as TOTAL_LOGIC_TILES.
	 */
	public static final int LOGIC_RED_TILE = LOGIC_YELLOW_TILE + 1;
	public static final int TOTAL_LOGIC_TILES = 18;
	public static final int LOGIC_ANIMATION_RATE = 200;
	
	// Civil protection level constants
	public static final int CIVIL_TOTAL_ZONES = 1;
	public static final int CIVIL_TYPES_OF_GUNMEN = 1;
	public static final int CIVIL_POSITIONS_PER_ZONE = 7;
	public static final int CIVIL_TOTAL_TARGET_IMAGES = 5;
	public static final int CIVIL_TOTAL_KNIFE_IMAGES = 4;
	/**
	 * With one gunman type, the animation length is 4 / 1 = 4 knife frames. The hostage image is 5
	 * − 1 = 4, bonus_00.png in the Civil row of LEVEL_IMAGES.
	 */
	public static final int CIVIL_GUNMEN_ANIMATION_LENGTH = CIVIL_TOTAL_KNIFE_IMAGES / CIVIL_TYPES_OF_GUNMEN;
	public static final int CIVIL_HOSTAGE_IMAGE_REF = CIVIL_TOTAL_TARGET_IMAGES - 1;
	
	public static final int CIVIL_HOSTAGE_X = 156;
	public static final int CIVIL_HOSTAGE_Y = 28;
	public static final int CIVIL_HOSTAGE_Z = 13;
	public static final int CIVIL_HOSTAGE_MOVEMENT = 12;
	
	public static final int CIVIL_TARGET_XPOS = 0;
	/**
	 * These are row positions of CIVIL_PROTECTION_CONFIG_MATRIX.
	 */
	public static final int CIVIL_TARGET_YPOS = 1;
	public static final int CIVIL_TARGET_LIFE = 2;
	public static final int CIVIL_TARGET_ZPOS = 3;
	public static final int CIVIL_TARGET_FACING = 4;
	public static final int CIVIL_TARGET_VELOCITY = 5;
	
	/**
	 * There are seven columns, one per CIVIL_POSITIONS_PER_ZONE. The y values step by 17 or 18
	 * from 34 to 137, and z rises from 15 to 21 as y increases.
	 */
	public static final int[][] CIVIL_PROTECTION_CONFIG_MATRIX = {
		{0,0,0,0,0,0,0},
		{34,51,68,86,103,120,137},
		{8000,8000,8000,8000,8000,8000,8000},
		{15,16,17,18,19,20,21},
		{1,1,1,1,1,1,1},
		{2,2,2,2,2,2,2}		
	};
	
	// Street patrol level constants
	
	public static final int PATROL_SITTING_1 = 0;
	/**
	 * The street-patrol situation ids are 0, 1 and 2.
	 */
	public static final int PATROL_SITTING_2 = PATROL_SITTING_1 + 1;
	public static final int PATROL_SITTING_3 = PATROL_SITTING_2 + 1;
	
	public static final int PATROL_TOTAL_GUNMEN_IMAGES = 6;
	public static final int PATROL_GUNMEN_ANIMATION_LENGTH = 1;
	
	public static final int PATROL_TOTAL_ZONES = 3;
	public static final int PATROL_POSITIONS_PER_ZONE = 2;	
	
	public static final int PATROL_TYPES_OF_GUNMEN = 2;
	
	public static final int PATROL_TARGET_GENERATIONS_PER_SIT = 18;
	
	/**
	 * PATROL_PROP_OFFSET 6 is the LEVEL_IMAGES position of carbig.png in the Street Patrol row,
	 * the first prop image.
	 */
	public static final int PATROL_PROP_OFFSET = 6;
	public static final int PATROL_TOTAL_PROPS = 6;
	public static final int PATROL_CAR_BIG_PROP = 0;
	public static final int PATROL_CAR_SMALL_PROP = PATROL_CAR_BIG_PROP + 1;
	public static final int PATROL_BARREL_PROP_1 = PATROL_CAR_SMALL_PROP + 1;
	public static final int PATROL_BARREL_PROP_2 = PATROL_BARREL_PROP_1 + 1;	
	public static final int PATROL_COVER_PROP_1 = PATROL_BARREL_PROP_2 + 1;
	public static final int PATROL_COVER_PROP_2 = PATROL_COVER_PROP_1 + 1;
	public static final int PATROL_COVER_PROP_3 = PATROL_COVER_PROP_2 + 1;
	
	public static final int PATROL_PROP_WS = 0;
	/**
	 * PATROL_PROP_WS and PATROL_PROP_HS are the columns of PATROL_PROP_SIZES. PATROL_PROP_XS to
	 * PATROL_PROP_COLLISION_HS are the seven columns of PATROL_PROP_CONFIG_MATRIX.
	 */
	public static final int PATROL_PROP_HS = 1;
	public static final int PATROL_PROP_XS = 0;
	public static final int PATROL_PROP_YS = 1;
	public static final int PATROL_PROP_ZS = 2;
	public static final int PATROL_PROP_COLLISION_XS = 3;
	public static final int PATROL_PROP_COLLISION_YS = 4;
	public static final int PATROL_PROP_COLLISION_WS = 5;
	public static final int PATROL_PROP_COLLISION_HS = 6;
	
	public static final int PATROL_HOSTAGE_IMAGE_INDEX_1 = PATROL_TYPES_OF_GUNMEN;	
	
	/**
	 * The rows follow the prop ids from 0 to 6, in width, height order.
	 */
	public static final int[][] PATROL_PROP_SIZES = {
		{175,19},//car_big
		{120,42},//car_small
		{28,43},// barrel_big
		{28,43},// barrel_small
		{46,21},// cover_big
		{9,21},// cover_medium
		{37,14}// cover_small
	};
	
	/**
	 * For barrels and covers, the collision box equals the drawn position and full size. The big
	 * car is drawn at x -29 but collides at x 0, y 91 over 144 × 35. The small car collides 12 px
	 * below its draw y.
	 */
	public static final int[][] PATROL_PROP_CONFIG_MATRIX = {
		//CAR_BIG_PROP
		{
			-29,
			70,
			22,
			0,
			91,
			144,
			35
		},
		//CAR_SMALL_PROP
		{
			130,
			37,
			16,
			130,
			49,
			120,
			30
		},
		//BARREL_BIG_PROP
		{
			130,
			77,
			22,
			130,
			77,
			PATROL_PROP_SIZES[PATROL_BARREL_PROP_1][PATROL_PROP_WS],
			PATROL_PROP_SIZES[PATROL_BARREL_PROP_1][PATROL_PROP_HS]			
		},
		//BARREL_SMALL_PROP
		{
			221,
			74,
			22,
			221,
			74,
			PATROL_PROP_SIZES[PATROL_BARREL_PROP_2][PATROL_PROP_WS],
			PATROL_PROP_SIZES[PATROL_BARREL_PROP_2][PATROL_PROP_HS]						
		},
		//COVER_BIG_PROP
		{
			19,
			70,
			21,
			19,
			70,
			PATROL_PROP_SIZES[PATROL_COVER_PROP_1][PATROL_PROP_WS],
			PATROL_PROP_SIZES[PATROL_COVER_PROP_1][PATROL_PROP_HS]
		},
		//COVER_MEDIUM_PROP
		{
			65,
			72,
			21,
			65,
			72,
			PATROL_PROP_SIZES[PATROL_COVER_PROP_2][PATROL_PROP_WS],
			PATROL_PROP_SIZES[PATROL_COVER_PROP_2][PATROL_PROP_HS]
		},
		//COVER_SMALL_PROP
		{
			182,
			29,
			21,
			182,
			29,
			PATROL_PROP_SIZES[PATROL_COVER_PROP_3][PATROL_PROP_WS],
			PATROL_PROP_SIZES[PATROL_COVER_PROP_3][PATROL_PROP_HS]
		}
		
	};
	
	/**
	 * The situation end times are ascending: 30000, 60000 and 99000.
	 */
	public static final int SIT_DURATION_MS = 30000;
	public static final int SIT1_TIMEOVER_MS = SIT_DURATION_MS;		
	public static final int SIT2_TIMEOVER_MS = 60000;
	public static final int SIT3_TIMEOVER_MS = 99000;	
	public static final int PANNING_DURATION_MS = 0;
	
	/**
	 * Panning is bounded one canvas width each way, ±176 px.
	 */
	public static final int PATROL_RIGHT_PAN_LIMIT = CANVAS_WIDTH;
	public static final int PATROL_LEFT_PAN_LIMIT = -CANVAS_WIDTH;

	public static final int GUNMEN_X_POSITIONS = 0;
	/**
	 * These are row positions shared by HOSTAGE_GUNMEN_CONFIG_MATRIX and
	 * PATROL_GUNMEN_CONFIG_MATRIX. GUNMEN_IMAGE_REFS is 6, past the six rows of both tables.
	 */
	public static final int GUNMEN_Y_POSITIONS = 1;
	public static final int GUNMEN_LIFE_COUNTS = 2;
	public static final int GUNMEN_ZS = 3;
	public static final int GUNMEN_FACINGS = 4;
	public static final int GUNMEN_VELOCITIES = 5;
	public static final int GUNMEN_IMAGE_REFS = 6;
	
	public static final int PATROL_TOTAL_TILES = 5;
	public static final int PATROL_TILE_REF = 6;
	
    /**
     * The x and y rows hold twelve entries, two sets of six with the y pattern 171, 171, 111, 111,
     * 64, 64. The remaining rows hold six, which is PATROL_TOTAL_ZONES ×
     * PATROL_POSITIONS_PER_ZONE.
     */
    public static final int[][] PATROL_GUNMEN_CONFIG_MATRIX = {
	{
		8,
		121,
		17,
		88,
		2,
		88,
		14,
		58,
		29,
		146,
		17,
		117
	},
	{
		171,
		171,
		111,
		111,
		64,
		64,
		171,
		171,
		111,
		111,
		64,
		64},
	{5500,5500,5500,5500, 5500,5500}, 
	{23,23,17,17,14,14},
	{1,3,1,3,1,3},
	{0,0,0,0,0,0}	
	};
	
	
	
	// Bonus screen constants
	
	public static final int BONUS_TOTAL_IMAGES = 2;
	/**
	 * The bonus image refs match the Bonus row of LEVEL_IMAGES. The target's x limit is 58 − 45 =
	 * 13, and its z of 18 is one below the hostage's 19.
	 */
	public static final int BONUS_HOSTAGE_SPRITE_IMAGE_REF = 0;
	public static final int BONUS_TARGET_SPRITE_IMAGE_REF = BONUS_HOSTAGE_SPRITE_IMAGE_REF + 1;
	public static final int BONUS_HOSTAGE_SPRITE_X_REF = 58;
	public static final int BONUS_HOSTAGE_SPRITE_Y_REF = 115;
	public static final int BONUS_HOSTAGE_SPRITE_Z = 19;
	public static final int BONUS_HOSTAGE_MOVEMENT_X_LIMIT = BONUS_HOSTAGE_SPRITE_X_REF;
	public static final int BONUS_TARGET_MOVEMENT_X_LIMIT = BONUS_HOSTAGE_SPRITE_X_REF - 45;
	public static final int BONUS_TARGET_SPRITE_Z = BONUS_HOSTAGE_SPRITE_Z - 1;
	
	// Menu cross-hair constants	
	public static final int X_CROSS_HAIR = 70;
	/**
	 * The crosshair starts at x 70, y 70.
	 */
	public static final int Y_CROSS_HAIR = 70;
	
	public static final int SPEED_CROSS_HAIR = 4;
	/**
	 * The speeds are 4 at normal, 4 + 3 = 7 when fast and 4 − 3 = 1 when slow.
	 */
	public static final int SPEED_CROSS_HAIR_FAST = SPEED_CROSS_HAIR + 3;
	public static final int SPEED_CROSS_HAIR_SLOW = SPEED_CROSS_HAIR - 3;
	
	public static final int SMALL_CROSS_HAIR = 0;
	/**
	 * The crosshair sizes are rows 0 to 2 of CROSS_HAIR_CONFIG_MATRIX.
	 */
	public static final int MED_CROSS_HAIR = SMALL_CROSS_HAIR + 1;
	public static final int LARGE_CROSS_HAIR = MED_CROSS_HAIR + 1;
	
	public static final int CROSS_HAIR_COLLISION_X = 0;
	/**
	 * These are the columns of each CROSS_HAIR_CONFIG_MATRIX row: x, y, width and height.
	 */
	public static final int CROSS_HAIR_COLLISION_Y = 1;
	public static final int CROSS_HAIR_COLLISION_W = 2;
	public static final int CROSS_HAIR_COLLISION_H = 3;	
	
	/**
	 * Each row is a hit box inside the crosshair image. Small covers pixels 9 and 10, medium
	 * covers 8 to 14, and large covers 4 to 17 on both axes.
	 */
	public static final int[][] CROSS_HAIR_CONFIG_MATRIX = {
		{9,9,2,2},//small cross
		{8,8,7,7},//med cross
		{4,4,14,14},//large cross
		
		
	};
	
    public static final boolean PRELOAD_SOUNDS = true;

    public static final int NUM_PLAYERS = 4;

    public static final int MFX = 0;
    /**
     * MFX and SFX are the columns of SND_TYPE_MATRIX and SND_CONFIG. For example,
     * SND_TYPE_MATRIX[TYPE][SFX] is 2, which picks "audio/amr" from SND_TYPES.
     */
    public static final int SFX = MFX+1;
    
    public static final int NUM = 0;
    public static final int TYPE = NUM+1;
    /**
     * These are the rows of SND_TYPE_MATRIX. Its MFX column gives 5 files of SND_TYPES[0] at
     * volume 25, and its SFX column gives 4 files of SND_TYPES[2] at volume 50.
     */
    public static final int VOLUME = TYPE+1;
    
    public static final int PREFETCH = 0;
    public static final int TIMABLE = PREFETCH+1;
    /**
     * These are the rows of SND_CONFIG.
     */
    public static final int THREADED = TIMABLE+1;

    /**
     * Indexed by the TYPE row of SND_TYPE_MATRIX.
     */
    public static final String[] SND_TYPES = {"audio/midi", "audio/x-wav", "audio/amr"};

    public static final int MENU_LOOP = 0;
    /**
     * These values line up with the four columns of each LVL_SND_MATRIX row, and names that share
     * a value share a column. Column 0 is MENU_LOOP/GAME_COMP, 1 is
     * SPLASH_SND/GUNSHOT_MISS/LEVEL_PASS, 2 is GUNSHOT_HIT/LEVEL_FAIL and 3 is
     * GUNSHOT_BAD/RANK_PASS.
     */
    public static final int GAME_COMP = MENU_LOOP;
    public static final int SPLASH_SND = GAME_COMP + 1;
    
    public static final int GUNSHOT_MISS = 1;
    public static final int LEVEL_PASS = GUNSHOT_MISS;
    public static final int GUNSHOT_HIT = GUNSHOT_MISS + 1;
    public static final int LEVEL_FAIL = GUNSHOT_HIT;
    public static final int GUNSHOT_BAD = GUNSHOT_HIT + 1;
    public static final int RANK_PASS = GUNSHOT_BAD;
    /**
     * The five MIDI files come first and the four AMR files last, matching the NUM counts 5 and 4
     * in SND_TYPE_MATRIX. The effect files therefore occupy positions 5 to 8.
     */
    public static final String[] SND_FILES = {
    	"/MIDI/Splash Screen_0.mid",
    	"/MIDI/Music Loop_Fades_begin_end.mid",
        "/MIDI/levelPass_0.mid",
        "/MIDI/LevelFailed2_0.mid", 
        "/MIDI/Game Completed_0.mid",
        "/AMR/13.Ricochet 1.amr",
		"/AMR/01.Gun int1.amr",
		"/AMR/09.Correct Hit b.amr",
		"/AMR/10.Incorrect Hit a.amr"
	};

    /**
     * The rows follow the level ids, plus LEVEL_MENU (12) and LEVEL_SCORE (13). Values are
     * positions in SND_FILES, and -1 names no file. In the Menu row, column 0 gives file 1 (the
     * music loop) and column 1 gives file 0 (the splash tune). In Judgement, a miss plays 5, a hit
     * 7 and a bad hit 8.
     */
    public static final int[][] LVL_SND_MATRIX = {
        {-1,5,7,8},//Judgement_
        {-1,5,6,-1},//Marks_
        {-1,5,6,6},//Memory_
        {-1,5,6,6},//Reflex_
        {-1,5,7,8},//Detection_
        {-1,5,6,6},//Hostage_
        {-1,-1,-1,-1},//Defence(no music)
        {-1,5,6,6},//Snipe_
        {-1,5,7,8},//SpeedLogic_
        {-1,5,7,6},//CivilProtection
        {-1,5,6,6},//StreetPatrol
        {-1,5,6,6},//Bonus_        
        {1,0,-1,-1},//Menu_
        {4,2,3,2} //Score_
    };


}
