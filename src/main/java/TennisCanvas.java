/*
 * Runs a ball-matching puzzle game on a full-screen canvas, with a background thread that ticks at
 * most once per 50 ms. Each tick reads the key latched by the event handlers, advances animations
 * and game rules, and repaints. Each level is a grid of Button objects in tiles, with a parallel
 * tileState array of ball, empty and wall marks and tileX/tileY pixel origins; loadLevel must size
 * those arrays before buildLevel fills them. A drag slides one ball a cell sideways into an empty
 * cell, after which every frame lets balls drop into empty cells below and removes resting
 * same-colour neighbours for 10 points each. screenState picks the menu (delegated to MenuScreen),
 * play or result handling in run, paint and the input methods, and sound and vibration settings
 * persist in a record store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Implements Runnable so that the same object is the body of gameThread. paint, setState,
 * pointerPressed and pointerReleased are synchronized on this instance, as is the play-state
 * update block in run, so the grid is never rearranged while one of them is using it.
 */
public final class TennisCanvas extends Canvas implements Runnable {

    /**
     * Used only for the display that playSound vibrates.
     */
    MidletClass midlet;
    /**
     * Draws the level and score digits; the same instance is handed to MenuScreen in the
     * constructor, so both share one font.
     */
    private DigitFont digitFont;
    MenuScreen menu;
    /**
     * run keeps looping only while the thread executing it is the one stored here, so replacing or
     * nulling this field ends the loop after the current pass.
     */
    private Thread gameThread;
    /**
     * Holds the frame's start time during a pass of run and is then overwritten with the elapsed
     * milliseconds for the sleep calculation.
     */
    private long frameStartTime;
    /**
     * Chooses what run, paint and the input handlers do: 0 hands everything to the menu, 1 is
     * active play and 3 is the result screen. setState(5) reloads a level and stores 1, and paint
     * draws the board for 1, 4 and 5.
     */
    int screenState;
    /**
     * Every switch on this value handles only 7; resetLevel and setState(5) put it back to 7, and
     * nothing in this class sets another value.
     */
    int moveState = 7;
    /**
     * Fixed 400 by 240 layout size, used for the result-screen button column, overlay centring and
     * the HUD clip, independent of the real screen size.
     */
    private int designWidth;
    int designHeight;
    /**
     * Latest key, written by the key and pointer handlers and consumed once per frame by
     * handleKey, which resets it to 0.
     */
    int pendingKey = 0;
    /**
     * Frames since the last reset; it drives the splash timing, the TimerThread start every 500
     * frames, blast animation pacing and the pause before the result screen.
     */
    int frameCounter;
    /**
     * Set by the end-of-level check in run; setState(3) advances the level only when it is true,
     * and paint and pointerReleased use it to choose the result layout and actions.
     */
    private boolean levelWon = false;
    /**
     * Set when a player action completes (a release on the board, a finished sideways slide, a
     * reload). While it is true, run applies gravity and matching every frame; pointerPressed
     * clears it only when no slide or drop is under way.
     */
    private boolean moved = false;
    /**
     * True once the level has been won or lost. It freezes the play update, drags, the home button
     * and the reset button until run moves to the result screen, whose frame clears it.
     */
    private boolean busy = false;
    /**
     * Set by pointerDragged to start a one-cell slide of the selected ball; run clears it when the
     * ball reaches the neighbouring cell.
     */
    private boolean movingRight = false;
    private boolean movingLeft = false;
    /**
     * After the first frame in which moved is set, every frame runs the gravity step and then the
     * matching pass: the gravity step clears this flag and the matching pass sets it again, so
     * both run once per frame.
     */
    private boolean fallPending = false;
    int screenWidth;
    int screenHeight;
    /**
     * savedScore is copied from score at construction, so it starts at 0. It is the score a reset,
     * skip or replay returns to, and it is raised only when a level is won.
     */
    int score = 0;
    int savedScore = score;
    /**
     * Current level, 1 to 10; buildLevel and loadLevel have layouts only for these values, and
     * setState(3) and the corner skip both wrap 10 back to 1.
     */
    int level = 1;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    private Image background;
    private Image levelBar;
    /**
     * One image per colour id 0 to 8. A ball's colorId is also the index of its image, and id 8 is
     * left out of both matching and the remaining-ball count.
     */
    private Image[] ballImages = new Image[9];
    private Image levelBg;
    private Image scoreBox;
    private Image scoreText;
    private Button menuButton;
    private Button playAgainButton;
    private Button nextButton;
    private Button resetButton;
    private Image congImage;
    /**
     * Blast animation images, indexed by a blast Button's frame.
     */
    private Image[] blastImages = new Image[4];
    /**
     * Rebuilt for each level by buildLevel with the same row and column counts as tileX, tileY and
     * tileState; tiles holds balls, empty cells and walls, and blasts holds one animation slot per
     * cell.
     */
    private Button[][] tiles = new Button[5][7];
    private Button[][] blasts = new Button[5][7];
    /**
     * Scratch reference that holds the moving ball while two grid entries are swapped.
     */
    private Button selected;
    /**
     * Pixel origin of each cell, 38 pixels apart starting from boardX and boardY; a ball counts as
     * settled only when its x and y equal these.
     */
    private int[][] tileX = new int[5][7];
    private int[][] tileY = new int[5][7];
    // 1 = cell holds a ball, 2 = empty cell a ball can move into, 0 = wall
    private int[][] tileState = new int[5][7];
    /**
     * Number of entries recorded in the current matching pass.
     */
    private int blastCount = 0;
    /**
     * Balls left that can still score, recounted every play frame; colours 8 and -1 are not
     * counted.
     */
    private int ballCount = 0;
    /**
     * Ordered pairs of remaining balls with equal colour; zero while balls remain ends the level
     * as lost.
     */
    private int pairCount = 0;
    /**
     * Vertical HUD offset, moving between -20 (hidden above the screen) and 25. paint draws at y 0
     * for any positive value, so the upper part of the range acts as a hold time.
     */
    private int hudOffset = 0;
    /**
     * Scratch list of the remaining balls' colours, -1 in unused slots, rebuilt every play frame
     * for the pair count; 60 slots cover the largest grid, 6 by 10.
     */
    private int[] ballColors = new int[60];
    /**
     * Whether the HUD is drawn; a blast turns it on, and the slide in run turns it off once the
     * HUD is back at -20.
     */
    private boolean showHud = true;
    /**
     * Direction of the HUD slide: true moves it down into view, false moves it back up.
     */
    private boolean hudSlideDown = false;
    /**
     * True while a ball is partway through a drop; pointerPressed refuses new selections while it
     * is set.
     */
    private boolean pendingSlide = false;
    /**
     * Top-left cell origin: the level background centred on the screen, plus 5 pixels.
     */
    private int boardX;
    private int boardY;
    /**
     * Where the pressed ball sat, used to put a ball back if a release leaves it outside the
     * board.
     */
    private int origTileX;
    private int origTileY;
    /**
     * Grid cell of the last pressed settled ball; -1 until one is pressed.
     */
    private int selRow = -1;
    private int selCol = -1;
    /**
     * x of the press that selected a ball; pointerDragged sets it to -1 once a slide starts, so
     * one gesture moves a ball at most one cell.
     */
    private int pressX;
    private Image pointerImage;
    private Player wrongPlayer;
    private Player bgmPlayer;
    private int idleTicks = 0;
    /**
     * openStoreUrl reads the string at index 1.
     */
    Vector messages;
    /**
     * Optional button drawn over menu and result screens; releasing on it opens the URL taken from
     * messages.
     */
    Button overlay;
    private String[] storeUrls = {"http://store.ovi.mobi/content/250717", "http://store.ovi.mobi/content/260452", "http://store.ovi.mobi/content/252616"};

    /**
     * Reads getWidth and getHeight only after switching to full-screen mode, then builds the menu,
     * loads its images and starts the game thread, which begins ticking before the constructor
     * returns.
     */
    public TennisCanvas(MidletClass midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
        screenWidth = getWidth();
        screenHeight = getHeight();
        designWidth = 400;
        designHeight = 240;
        // menu is still null here because fields start null, so this block always runs during
        // construction.
        if (menu == null) {
            if (digitFont == null) {
                digitFont = new DigitFont();
            }
            menu = new MenuScreen(this, digitFont);
        }
        // Menu images are loaded before the thread starts because the thread begins on screenState
        // 0, where paint draws menu screens.
        menu.loadImages();
        // From here on run can execute at any time, so every field it reads must already be set.
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    /**
     * Starts a new TimerThread on each call, passing this canvas to it; run calls this on leaving
     * the splash and on every 500th frame.
     */
    public final void startLoading() {
        new TimerThread(this).start();
    }

    /**
     * Centres the overlay horizontally on the 400-pixel design width at y 1, but only while the
     * menu's screen is 1 to 4 or screenState is 3; otherwise the overlay keeps its position.
     * Example: an overlay 120 pixels wide goes to x (400 - 120) >> 1 = 140.
     */
    public final void showOverlay() {
        if (this.overlay != null && (this.menu.screen == 1 || this.screenState == 3 || this.menu.screen == 2 || this.menu.screen == 3 || this.menu.screen == 4)) {
            this.overlay.setPosition((designWidth - this.overlay.width) >> 1, 1);
        }
    }

    /**
     * Passes a release to the overlay; a true result from its released call opens the URL and is
     * returned, and with no overlay the result is false.
     */
    private boolean handleTap(int x, int y) {
        if (this.overlay != null) {
            boolean result = this.overlay.released(x, y);
            if (result == true) {
                this.openStoreUrl();
            }
            return result;
        }
        return false;
    }

    /**
     * Looks up element 1 of messages; a null vector or one with fewer than two elements throws
     * inside the inner try, leaving url null so nothing is requested. A non-empty string is passed
     * to platformRequest, whose boolean result is only printed, and any other exception is
     * swallowed.
     */
    public final void openStoreUrl() {
        try {
            String url = null;
            try {
                url = (String) messages.elementAt(1);
            } catch (Exception e) {
                //no url defined
            }
            if (url != null && !url.equals("")) {
                boolean r = MidletClass.instance.platformRequest(url);
                System.out.println("platformRequest - the midlet should be close? " + r);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears the finished-level lock and rewinds score to savedScore, dropping points from the
     * abandoned attempt; it does not rebuild the board, which setState(5) does afterwards in the
     * play-again path.
     */
    public final void resetLevel() {
        busy = false;
        moveState = 7;
        frameCounter = 0;
        score = savedScore;
    }

    /**
     * Fills tiles, blasts and tileState for the current level. It expects loadLevel to have just
     * reallocated tileX, tileY and tileState at this level's size: the cleanup loops turn every
     * cell not marked 1 or 2 into a wall, which requires tileState to hold no marks from an
     * earlier level, and they index tiles by tileState's dimensions. A level outside 1 to 10
     * matches no case and leaves the previous grids in place.
     */
    private void buildLevel() {
        // selected starts as a placeholder with colour -1, so it is never null before the first
        // swap.
        selected = new Button(tileX[0][0], tileY[0][0], ballImages[0], ballImages[0], -1, true, false);
        switch (level) {
            case 1:
                // Level 1: a 5 by 7 grid with nine balls and twelve empty cells, leaving fourteen
                // walls. Each ball button gets the same image for both states and a colour id
                // equal to that image's index, so colour and picture always agree; the 1 marks
                // below must name the same cells, because matching reads colours from tiles and
                // resting status from tileState.
                tiles = new Button[5][7];
                blasts = new Button[5][7];
                tiles[0][0] = new Button(tileX[0][0], tileY[0][0], ballImages[0], ballImages[0], 0, true, false);
                tiles[0][1] = new Button(tileX[0][1], tileY[0][1], ballImages[3], ballImages[3], 3, true, false);
                tiles[0][2] = new Button(tileX[0][2], tileY[0][2], ballImages[4], ballImages[4], 4, true, false);
                tiles[0][6] = new Button(tileX[0][6], tileY[0][6], ballImages[3], ballImages[3], 3, true, false);
                tiles[3][5] = new Button(tileX[3][5], tileY[3][5], ballImages[2], ballImages[2], 2, true, false);
                tiles[4][1] = new Button(tileX[4][1], tileY[4][1], ballImages[0], ballImages[0], 0, true, false);
                tiles[4][2] = new Button(tileX[4][2], tileY[4][2], ballImages[4], ballImages[4], 4, true, false);
                tiles[4][3] = new Button(tileX[4][3], tileY[4][3], ballImages[2], ballImages[2], 2, true, false);
                tiles[4][5] = new Button(tileX[4][5], tileY[4][5], ballImages[0], ballImages[0], 0, true, false);
                tileState[0][0] = 1;
                tileState[0][1] = 1;
                tileState[0][2] = 1;
                tileState[0][6] = 1;
                tileState[3][5] = 1;
                tileState[4][1] = 1;
                tileState[4][2] = 1;
                tileState[4][3] = 1;
                tileState[4][5] = 1;
                tileState[0][3] = 2;
                tileState[0][4] = 2;
                tileState[0][5] = 2;
                tileState[1][3] = 2;
                tileState[1][4] = 2;
                tileState[1][5] = 2;
                tileState[2][3] = 2;
                tileState[2][4] = 2;
                tileState[2][5] = 2;
                tileState[3][3] = 2;
                tileState[3][4] = 2;
                tileState[4][4] = 2;
                // Cells marked neither 1 nor 2 become walls: a button with no images, colour -1
                // and the enabled flag false. Empty cells without a button get an image-less
                // enabled button with colour -1, so walls and empty cells both hold buttons that
                // the matching and counting passes skip.
                for (int i = 0; i < tileState.length; ++i) {
                    for (int j = 0; j < tileState[0].length; ++j) {
                        if (tileState[i][j] != 1 && tileState[i][j] != 2) {
                            tileState[i][j] = 0;
                            tiles[i][j] = new Button(tileX[i][j], tileY[i][j], null, null, -1, false, false);
                        }
                        if (tiles[i][j] == null && tileState[i][j] == 2) {
                            tiles[i][j] = new Button(tileX[i][j], tileY[i][j], null, null, -1, true, false);
                        }
                    }
                }
                // One blast slot per cell, built at the cell's origin; paint draws one only after
                // the matching pass enables it.
                for (int k = 0; k < blasts.length; ++k) {
                    for (int l = 0; l < blasts[0].length; ++l) {
                        blasts[k][l] = new Button(tileX[k][l], tileY[k][l], 0, false);
                    }
                }
                break;
            case 2:
                // Level 2: 6 by 6 with eight balls and twelve empty cells; the cleanup and blast
                // loops below repeat level 1's for this size.
                tiles = new Button[6][6];
                blasts = new Button[6][6];
                tiles[0][5] = new Button(tileX[0][5], tileY[0][5], ballImages[0], ballImages[0], 0, true, false);
                tiles[1][0] = new Button(tileX[1][0], tileY[1][0], ballImages[0], ballImages[0], 0, true, false);
                tiles[2][0] = new Button(tileX[2][0], tileY[2][0], ballImages[4], ballImages[4], 4, true, false);
                tiles[2][1] = new Button(tileX[2][1], tileY[2][1], ballImages[0], ballImages[0], 0, true, false);
                tiles[3][0] = new Button(tileX[3][0], tileY[3][0], ballImages[3], ballImages[3], 3, true, false);
                tiles[3][1] = new Button(tileX[3][1], tileY[3][1], ballImages[4], ballImages[4], 4, true, false);
                tiles[3][5] = new Button(tileX[3][5], tileY[3][5], ballImages[3], ballImages[3], 3, true, false);
                tiles[5][5] = new Button(tileX[5][5], tileY[5][5], ballImages[4], ballImages[4], 4, true, false);
                tileState[0][5] = 1;
                tileState[1][0] = 1;
                tileState[2][0] = 1;
                tileState[2][1] = 1;
                tileState[3][0] = 1;
                tileState[3][1] = 1;
                tileState[3][5] = 1;
                tileState[5][5] = 1;
                tileState[0][4] = 2;
                tileState[1][4] = 2;
                tileState[2][2] = 2;
                tileState[2][3] = 2;
                tileState[2][4] = 2;
                tileState[3][2] = 2;
                tileState[3][3] = 2;
                tileState[3][4] = 2;
                tileState[4][3] = 2;
                tileState[4][4] = 2;
                tileState[5][3] = 2;
                tileState[5][4] = 2;
                for (int i = 0; i < tileState.length; ++i) {
                    for (int j = 0; j < tileState[0].length; ++j) {
                        if (tileState[i][j] != 1 && tileState[i][j] != 2) {
                            tileState[i][j] = 0;
                            tiles[i][j] = new Button(tileX[i][j], tileY[i][j], null, null, -1, false, false);
                        }
                        if (tiles[i][j] == null && tileState[i][j] == 2) {
                            tiles[i][j] = new Button(tileX[i][j], tileY[i][j], null, null, -1, true, false);
                        }
                    }
                }
                for (int k = 0; k < blasts.length; ++k) {
                    for (int l = 0; l < blasts[0].length; ++l) {
                        blasts[k][l] = new Button(tileX[k][l], tileY[k][l], 0, false);
                    }
                }
                break;
            case 3:
                // Level 3: 6 by 8 with nineteen balls and eight empty cells. The colour 8 ball at
                // row 3, column 6 does not have to be cleared, because ballCount skips colour 8.
                tiles = new Button[6][8];
                blasts = new Button[6][8];
                tiles[0][5] = new Button(tileX[0][5], tileY[0][5], ballImages[2], ballImages[2], 2, true, false);
                tiles[0][6] = new Button(tileX[0][6], tileY[0][6], ballImages[3], ballImages[3], 3, true, false);
                tiles[0][7] = new Button(tileX[0][7], tileY[0][7], ballImages[0], ballImages[0], 0, true, false);
                tiles[1][0] = new Button(tileX[1][0], tileY[1][0], ballImages[5], ballImages[5], 5, true, false);
                tiles[1][3] = new Button(tileX[1][3], tileY[1][3], ballImages[6], ballImages[6], 6, true, false);
                tiles[1][4] = new Button(tileX[1][4], tileY[1][4], ballImages[4], ballImages[4], 4, true, false);
                tiles[1][5] = new Button(tileX[1][5], tileY[1][5], ballImages[6], ballImages[6], 6, true, false);
                tiles[1][6] = new Button(tileX[1][6], tileY[1][6], ballImages[2], ballImages[2], 2, true, false);
                tiles[2][0] = new Button(tileX[2][0], tileY[2][0], ballImages[4], ballImages[4], 4, true, false);
                tiles[2][3] = new Button(tileX[2][3], tileY[2][3], ballImages[5], ballImages[5], 5, true, false);
                tiles[2][4] = new Button(tileX[2][4], tileY[2][4], ballImages[1], ballImages[1], 1, true, false);
                tiles[2][5] = new Button(tileX[2][5], tileY[2][5], ballImages[2], ballImages[2], 2, true, false);
                tiles[2][6] = new Button(tileX[2][6], tileY[2][6], ballImages[1], ballImages[1], 1, true, false);
                tiles[2][7] = new Button(tileX[2][7], tileY[2][7], ballImages[3], ballImages[3], 3, true, false);
                tiles[3][6] = new Button(tileX[3][6], tileY[3][6], ballImages[8], ballImages[8], 8, true, false);
                tiles[3][7] = new Button(tileX[3][7], tileY[3][7], ballImages[0], ballImages[0], 0, true, false);
                tiles[4][2] = new Button(tileX[4][2], tileY[4][2], ballImages[4], ballImages[4], 4, true, false);
                tiles[5][0] = new Button(tileX[5][0], tileY[5][0], ballImages[6], ballImages[6], 6, true, false);
                tiles[5][2] = new Button(tileX[5][2], tileY[5][2], ballImages[5], ballImages[5], 5, true, false);
                tileState[0][5] = 1;
                tileState[0][6] = 1;
                tileState[0][7] = 1;
                tileState[1][0] = 1;
                tileState[1][3] = 1;
                tileState[1][4] = 1;
                tileState[1][5] = 1;
                tileState[1][6] = 1;
                tileState[2][0] = 1;
                tileState[2][3] = 1;
                tileState[2][4] = 1;
                tileState[2][5] = 1;
                tileState[2][6] = 1;
                tileState[2][7] = 1;
                tileState[3][6] = 1;
                tileState[3][7] = 1;
                tileState[4][2] = 1;
                tileState[5][0] = 1;
                tileState[5][2] = 1;
                tileState[1][1] = 2;
                tileState[1][2] = 2;
                tileState[2][1] = 2;
                tileState[2][2] = 2;
                tileState[3][1] = 2;
                tileState[3][2] = 2;
                tileState[4][1] = 2;
                tileState[5][1] = 2;
                for (int i = 0; i < tileState.length; ++i) {
                    for (int j = 0; j < tileState[0].length; ++j) {
                        if (tileState[i][j] != 1 && tileState[i][j] != 2) {
                            tileState[i][j] = 0;
                            tiles[i][j] = new Button(tileX[i][j], tileY[i][j], null, null, -1, false, false);
                        }
                        if (tiles[i][j] == null && tileState[i][j] == 2) {
                            tiles[i][j] = new Button(tileX[i][j], tileY[i][j], null, null, -1, true, false);
                        }
                    }
                }
                for (int k = 0; k < blasts.length; ++k) {
                    for (int l = 0; l < blasts[0].length; ++l) {
                        blasts[k][l] = new Button(tileX[k][l], tileY[k][l], 0, false);
                    }
                }
                break;
            case 4:
                // Level 4: 6 by 10 with nineteen balls and seventeen empty cells, including a
                // colour 8 ball at row 4, column 2.
                tiles = new Button[6][10];
                blasts = new Button[6][10];
                tiles[0][3] = new Button(tileX[0][3], tileY[0][3], ballImages[1], ballImages[1], 1, true, false);
                tiles[0][4] = new Button(tileX[0][4], tileY[0][4], ballImages[6], ballImages[6], 6, true, false);
                tiles[0][5] = new Button(tileX[0][5], tileY[0][5], ballImages[2], ballImages[2], 2, true, false);
                tiles[0][7] = new Button(tileX[0][7], tileY[0][7], ballImages[0], ballImages[0], 0, true, false);
                tiles[0][9] = new Button(tileX[0][9], tileY[0][9], ballImages[4], ballImages[4], 4, true, false);
                tiles[1][3] = new Button(tileX[1][3], tileY[1][3], ballImages[6], ballImages[6], 6, true, false);
                tiles[1][4] = new Button(tileX[1][4], tileY[1][4], ballImages[7], ballImages[7], 7, true, false);
                tiles[1][5] = new Button(tileX[1][5], tileY[1][5], ballImages[0], ballImages[0], 0, true, false);
                tiles[4][0] = new Button(tileX[4][0], tileY[4][0], ballImages[1], ballImages[1], 1, true, false);
                tiles[4][2] = new Button(tileX[4][2], tileY[4][2], ballImages[8], ballImages[8], 8, true, false);
                tiles[4][3] = new Button(tileX[4][3], tileY[4][3], ballImages[5], ballImages[5], 5, true, false);
                tiles[4][5] = new Button(tileX[4][5], tileY[4][5], ballImages[0], ballImages[0], 0, true, false);
                tiles[4][7] = new Button(tileX[4][7], tileY[4][7], ballImages[5], ballImages[5], 5, true, false);
                tiles[4][9] = new Button(tileX[4][9], tileY[4][9], ballImages[2], ballImages[2], 2, true, false);
                tiles[5][1] = new Button(tileX[5][1], tileY[5][1], ballImages[1], ballImages[1], 1, true, false);
                tiles[5][3] = new Button(tileX[5][3], tileY[5][3], ballImages[7], ballImages[7], 7, true, false);
                tiles[5][5] = new Button(tileX[5][5], tileY[5][5], ballImages[5], ballImages[5], 5, true, false);
                tiles[5][7] = new Button(tileX[5][7], tileY[5][7], ballImages[2], ballImages[2], 2, true, false);
                tiles[5][9] = new Button(tileX[5][9], tileY[5][9], ballImages[4], ballImages[4], 4, true, false);
                tileState[0][3] = 1;
                tileState[0][4] = 1;
                tileState[0][5] = 1;
                tileState[0][7] = 1;
                tileState[0][9] = 1;
                tileState[1][3] = 1;
                tileState[1][4] = 1;
                tileState[1][5] = 1;
                tileState[4][0] = 1;
                tileState[4][2] = 1;
                tileState[4][3] = 1;
                tileState[4][5] = 1;
                tileState[4][7] = 1;
                tileState[4][9] = 1;
                tileState[5][1] = 1;
                tileState[5][3] = 1;
                tileState[5][5] = 1;
                tileState[5][7] = 1;
                tileState[5][9] = 1;
                tileState[0][1] = 2;
                tileState[0][2] = 2;
                tileState[0][6] = 2;
                tileState[0][8] = 2;
                tileState[1][1] = 2;
                tileState[1][6] = 2;
                tileState[1][8] = 2;
                tileState[2][1] = 2;
                tileState[2][6] = 2;
                tileState[2][8] = 2;
                tileState[3][1] = 2;
                tileState[3][6] = 2;
                tileState[3][8] = 2;
                tileState[4][1] = 2;
                tileState[4][4] = 2;
                tileState[4][6] = 2;
                tileState[4][8] = 2;
                for (int i = 0; i < tileState.length; ++i) {
                    for (int j = 0; j < tileState[0].length; ++j) {
                        if (tileState[i][j] != 1 && tileState[i][j] != 2) {
                            tileState[i][j] = 0;
                            tiles[i][j] = new Button(tileX[i][j], tileY[i][j], null, null, -1, false, false);
                        }
                        if (tiles[i][j] == null && tileState[i][j] == 2) {
                            tiles[i][j] = new Button(tileX[i][j], tileY[i][j], null, null, -1, true, false);
                        }
                    }
                }
                for (int k = 0; k < blasts.length; ++k) {
                    for (int l = 0; l < blasts[0].length; ++l) {
                        blasts[k][l] = new Button(tileX[k][l], tileY[k][l], 0, false);
                    }
                }
                break;
            case 5:
                // Level 5: the same 6 by 10 size as level 4, with twenty balls and sixteen empty
                // cells, including a colour 8 ball at row 5, column 5.
                tiles = new Button[6][10];
                blasts = new Button[6][10];
                tiles[0][0] = new Button(tileX[0][0], tileY[0][0], ballImages[6], ballImages[6], 6, true, false);
                tiles[0][1] = new Button(tileX[0][1], tileY[0][1], ballImages[5], ballImages[5], 5, true, false);
                tiles[0][2] = new Button(tileX[0][2], tileY[0][2], ballImages[7], ballImages[7], 7, true, false);
                tiles[0][8] = new Button(tileX[0][8], tileY[0][8], ballImages[2], ballImages[2], 2, true, false);
                tiles[0][9] = new Button(tileX[0][9], tileY[0][9], ballImages[3], ballImages[3], 3, true, false);
                tiles[1][0] = new Button(tileX[1][0], tileY[1][0], ballImages[4], ballImages[4], 4, true, false);
                tiles[1][1] = new Button(tileX[1][1], tileY[1][1], ballImages[3], ballImages[3], 3, true, false);
                tiles[1][2] = new Button(tileX[1][2], tileY[1][2], ballImages[0], ballImages[0], 0, true, false);
                tiles[1][5] = new Button(tileX[1][5], tileY[1][5], ballImages[1], ballImages[1], 1, true, false);
                tiles[1][8] = new Button(tileX[1][8], tileY[1][8], ballImages[6], ballImages[6], 6, true, false);
                tiles[1][9] = new Button(tileX[1][9], tileY[1][9], ballImages[0], ballImages[0], 0, true, false);
                tiles[2][3] = new Button(tileX[2][3], tileY[2][3], ballImages[2], ballImages[2], 2, true, false);
                tiles[2][5] = new Button(tileX[2][5], tileY[2][5], ballImages[7], ballImages[7], 7, true, false);
                tiles[2][7] = new Button(tileX[2][7], tileY[2][7], ballImages[4], ballImages[4], 4, true, false);
                tiles[3][3] = new Button(tileX[3][3], tileY[3][3], ballImages[0], ballImages[0], 0, true, false);
                tiles[3][5] = new Button(tileX[3][5], tileY[3][5], ballImages[1], ballImages[1], 1, true, false);
                tiles[4][5] = new Button(tileX[4][5], tileY[4][5], ballImages[4], ballImages[4], 4, true, false);
                tiles[5][4] = new Button(tileX[5][4], tileY[5][4], ballImages[5], ballImages[5], 5, true, false);
                tiles[5][5] = new Button(tileX[5][5], tileY[5][5], ballImages[8], ballImages[8], 8, true, false);
                tiles[5][6] = new Button(tileX[5][6], tileY[5][6], ballImages[2], ballImages[2], 2, true, false);
                tileState[0][0] = 1;
                tileState[0][1] = 1;
                tileState[0][2] = 1;
                tileState[0][8] = 1;
                tileState[0][9] = 1;
                tileState[1][0] = 1;
                tileState[1][1] = 1;
                tileState[1][2] = 1;
                tileState[1][5] = 1;
                tileState[1][8] = 1;
                tileState[1][9] = 1;
                tileState[2][3] = 1;
                tileState[2][5] = 1;
                tileState[2][7] = 1;
                tileState[3][3] = 1;
                tileState[3][5] = 1;
                tileState[4][5] = 1;
                tileState[5][4] = 1;
                tileState[5][5] = 1;
                tileState[5][6] = 1;
                tileState[0][3] = 2;
                tileState[0][7] = 2;
                tileState[1][3] = 2;
                tileState[1][4] = 2;
                tileState[1][6] = 2;
                tileState[1][7] = 2;
                tileState[2][4] = 2;
                tileState[2][6] = 2;
                tileState[3][4] = 2;
                tileState[3][6] = 2;
                tileState[4][4] = 2;
                tileState[4][6] = 2;
                tileState[4][7] = 2;
                tileState[5][7] = 2;
                tileState[5][8] = 2;
                tileState[5][9] = 2;
                for (int i = 0; i < tileState.length; ++i) {
                    for (int j = 0; j < tileState[0].length; ++j) {
                        if (tileState[i][j] != 1 && tileState[i][j] != 2) {
                            tileState[i][j] = 0;
                            tiles[i][j] = new Button(tileX[i][j], tileY[i][j], null, null, -1, false, false);
                        }
                        if (tiles[i][j] == null && tileState[i][j] == 2) {
                            tiles[i][j] = new Button(tileX[i][j], tileY[i][j], null, null, -1, true, false);
                        }
                    }
                }
                for (int k = 0; k < blasts.length; ++k) {
                    for (int l = 0; l < blasts[0].length; ++l) {
                        blasts[k][l] = new Button(tileX[k][l], tileY[k][l], 0, false);
                    }
                }
                break;
            case 6:
                // Level 6: 6 by 7 with fourteen balls and eleven empty cells.
                tiles = new Button[6][7];
                blasts = new Button[6][7];
                tiles[0][4] = new Button(tileX[0][4], tileY[0][4], ballImages[3], ballImages[3], 3, true, false);
                tiles[0][5] = new Button(tileX[0][5], tileY[0][5], ballImages[0], ballImages[0], 0, true, false);
                tiles[0][6] = new Button(tileX[0][6], tileY[0][6], ballImages[5], ballImages[5], 5, true, false);
                tiles[1][0] = new Button(tileX[1][0], tileY[1][0], ballImages[6], ballImages[6], 6, true, false);
                tiles[1][4] = new Button(tileX[1][4], tileY[1][4], ballImages[2], ballImages[2], 2, true, false);
                tiles[1][5] = new Button(tileX[1][5], tileY[1][5], ballImages[5], ballImages[5], 5, true, false);
                tiles[1][6] = new Button(tileX[1][6], tileY[1][6], ballImages[2], ballImages[2], 2, true, false);
                tiles[2][0] = new Button(tileX[2][0], tileY[2][0], ballImages[1], ballImages[1], 1, true, false);
                tiles[3][0] = new Button(tileX[3][0], tileY[3][0], ballImages[6], ballImages[6], 6, true, false);
                tiles[3][6] = new Button(tileX[3][6], tileY[3][6], ballImages[3], ballImages[3], 3, true, false);
                tiles[4][0] = new Button(tileX[4][0], tileY[4][0], ballImages[5], ballImages[5], 5, true, false);
                tiles[4][2] = new Button(tileX[4][2], tileY[4][2], ballImages[1], ballImages[1], 1, true, false);
                tiles[4][6] = new Button(tileX[4][6], tileY[4][6], ballImages[0], ballImages[0], 0, true, false);
                tiles[5][1] = new Button(tileX[5][1], tileY[5][1], ballImages[3], ballImages[3], 3, true, false);
                tileState[0][4] = 1;
                tileState[0][5] = 1;
                tileState[0][6] = 1;
                tileState[1][0] = 1;
                tileState[1][4] = 1;
                tileState[1][5] = 1;
                tileState[1][6] = 1;
                tileState[2][0] = 1;
                tileState[3][0] = 1;
                tileState[3][6] = 1;
                tileState[4][0] = 1;
                tileState[4][2] = 1;
                tileState[4][6] = 1;
                tileState[5][1] = 1;
                tileState[0][3] = 2;
                tileState[1][1] = 2;
                tileState[1][2] = 2;
                tileState[1][3] = 2;
                tileState[2][1] = 2;
                tileState[3][1] = 2;
                tileState[3][2] = 2;
                tileState[3][3] = 2;
                tileState[3][4] = 2;
                tileState[3][5] = 2;
                tileState[4][1] = 2;
                for (int i = 0; i < tileState.length; ++i) {
                    for (int j = 0; j < tileState[0].length; ++j) {
                        if (tileState[i][j] != 1 && tileState[i][j] != 2) {
                            tileState[i][j] = 0;
                            tiles[i][j] = new Button(tileX[i][j], tileY[i][j], null, null, -1, false, false);
                        }
                        if (tiles[i][j] == null && tileState[i][j] == 2) {
                            tiles[i][j] = new Button(tileX[i][j], tileY[i][j], null, null, -1, true, false);
                        }
                    }
                }
                for (int k = 0; k < blasts.length; ++k) {
                    for (int l = 0; l < blasts[0].length; ++l) {
                        blasts[k][l] = new Button(tileX[k][l], tileY[k][l], 0, false);
                    }
                }
                break;
            case 7:
                // Level 7: 6 by 8 with nineteen balls and nineteen empty cells.
                tiles = new Button[6][8];
                blasts = new Button[6][8];
                tiles[0][0] = new Button(tileX[0][0], tileY[0][0], ballImages[0], ballImages[0], 0, true, false);
                tiles[0][6] = new Button(tileX[0][6], tileY[0][6], ballImages[5], ballImages[5], 5, true, false);
                tiles[0][7] = new Button(tileX[0][7], tileY[0][7], ballImages[6], ballImages[6], 6, true, false);
                tiles[1][0] = new Button(tileX[1][0], tileY[1][0], ballImages[3], ballImages[3], 3, true, false);
                tiles[1][6] = new Button(tileX[1][6], tileY[1][6], ballImages[7], ballImages[7], 7, true, false);
                tiles[2][0] = new Button(tileX[2][0], tileY[2][0], ballImages[4], ballImages[4], 4, true, false);
                tiles[2][1] = new Button(tileX[2][1], tileY[2][1], ballImages[0], ballImages[0], 0, true, false);
                tiles[2][6] = new Button(tileX[2][6], tileY[2][6], ballImages[5], ballImages[5], 5, true, false);
                tiles[3][1] = new Button(tileX[3][1], tileY[3][1], ballImages[2], ballImages[2], 2, true, false);
                tiles[3][2] = new Button(tileX[3][2], tileY[3][2], ballImages[1], ballImages[1], 1, true, false);
                tiles[4][1] = new Button(tileX[4][1], tileY[4][1], ballImages[6], ballImages[6], 6, true, false);
                tiles[4][2] = new Button(tileX[4][2], tileY[4][2], ballImages[5], ballImages[5], 5, true, false);
                tiles[4][5] = new Button(tileX[4][5], tileY[4][5], ballImages[7], ballImages[7], 7, true, false);
                tiles[4][6] = new Button(tileX[4][6], tileY[4][6], ballImages[0], ballImages[0], 0, true, false);
                tiles[5][2] = new Button(tileX[5][2], tileY[5][2], ballImages[2], ballImages[2], 2, true, false);
                tiles[5][3] = new Button(tileX[5][3], tileY[5][3], ballImages[3], ballImages[3], 3, true, false);
                tiles[5][4] = new Button(tileX[5][4], tileY[5][4], ballImages[6], ballImages[6], 6, true, false);
                tiles[5][5] = new Button(tileX[5][5], tileY[5][5], ballImages[4], ballImages[4], 4, true, false);
                tiles[5][6] = new Button(tileX[5][6], tileY[5][6], ballImages[1], ballImages[1], 1, true, false);
                tileState[0][0] = 1;
                tileState[0][6] = 1;
                tileState[0][7] = 1;
                tileState[1][0] = 1;
                tileState[1][6] = 1;
                tileState[2][0] = 1;
                tileState[2][1] = 1;
                tileState[2][6] = 1;
                tileState[3][1] = 1;
                tileState[3][2] = 1;
                tileState[4][1] = 1;
                tileState[4][2] = 1;
                tileState[4][5] = 1;
                tileState[4][6] = 1;
                tileState[5][2] = 1;
                tileState[5][3] = 1;
                tileState[5][4] = 1;
                tileState[5][5] = 1;
                tileState[5][6] = 1;
                tileState[0][1] = 2;
                tileState[0][2] = 2;
                tileState[0][3] = 2;
                tileState[0][4] = 2;
                tileState[0][5] = 2;
                tileState[1][1] = 2;
                tileState[1][2] = 2;
                tileState[1][3] = 2;
                tileState[1][4] = 2;
                tileState[1][5] = 2;
                tileState[2][2] = 2;
                tileState[2][3] = 2;
                tileState[2][4] = 2;
                tileState[2][5] = 2;
                tileState[3][3] = 2;
                tileState[3][4] = 2;
                tileState[3][5] = 2;
                tileState[4][3] = 2;
                tileState[4][4] = 2;
                for (int i = 0; i < tileState.length; ++i) {
                    for (int j = 0; j < tileState[0].length; ++j) {
                        if (tileState[i][j] != 1 && tileState[i][j] != 2) {
                            tileState[i][j] = 0;
                            tiles[i][j] = new Button(tileX[i][j], tileY[i][j], null, null, -1, false, false);
                        }
                        if (tiles[i][j] == null && tileState[i][j] == 2) {
                            tiles[i][j] = new Button(tileX[i][j], tileY[i][j], null, null, -1, true, false);
                        }
                    }
                }
                for (int k = 0; k < blasts.length; ++k) {
                    for (int l = 0; l < blasts[0].length; ++l) {
                        blasts[k][l] = new Button(tileX[k][l], tileY[k][l], 0, false);
                    }
                }
                break;
            case 8:
                // Level 8: 6 by 8 with twenty balls and sixteen empty cells.
                tiles = new Button[6][8];
                blasts = new Button[6][8];
                tiles[0][0] = new Button(tileX[0][0], tileY[0][0], ballImages[7], ballImages[7], 7, true, false);
                tiles[0][7] = new Button(tileX[0][7], tileY[0][7], ballImages[0], ballImages[0], 0, true, false);
                tiles[1][0] = new Button(tileX[1][0], tileY[1][0], ballImages[1], ballImages[1], 1, true, false);
                tiles[1][1] = new Button(tileX[1][1], tileY[1][1], ballImages[7], ballImages[7], 7, true, false);
                tiles[1][7] = new Button(tileX[1][7], tileY[1][7], ballImages[3], ballImages[3], 3, true, false);
                tiles[2][0] = new Button(tileX[2][0], tileY[2][0], ballImages[2], ballImages[2], 2, true, false);
                tiles[2][1] = new Button(tileX[2][1], tileY[2][1], ballImages[5], ballImages[5], 5, true, false);
                tiles[2][7] = new Button(tileX[2][7], tileY[2][7], ballImages[6], ballImages[6], 6, true, false);
                tiles[3][0] = new Button(tileX[3][0], tileY[3][0], ballImages[4], ballImages[4], 4, true, false);
                tiles[3][1] = new Button(tileX[3][1], tileY[3][1], ballImages[6], ballImages[6], 6, true, false);
                tiles[4][0] = new Button(tileX[4][0], tileY[4][0], ballImages[2], ballImages[2], 2, true, false);
                tiles[4][1] = new Button(tileX[4][1], tileY[4][1], ballImages[3], ballImages[3], 3, true, false);
                tiles[4][3] = new Button(tileX[4][3], tileY[4][3], ballImages[7], ballImages[7], 7, true, false);
                tiles[4][6] = new Button(tileX[4][6], tileY[4][6], ballImages[1], ballImages[1], 1, true, false);
                tiles[5][1] = new Button(tileX[5][1], tileY[5][1], ballImages[2], ballImages[2], 2, true, false);
                tiles[5][2] = new Button(tileX[5][2], tileY[5][2], ballImages[5], ballImages[5], 5, true, false);
                tiles[5][3] = new Button(tileX[5][3], tileY[5][3], ballImages[1], ballImages[1], 1, true, false);
                tiles[5][4] = new Button(tileX[5][4], tileY[5][4], ballImages[0], ballImages[0], 0, true, false);
                tiles[5][5] = new Button(tileX[5][5], tileY[5][5], ballImages[3], ballImages[3], 3, true, false);
                tiles[5][6] = new Button(tileX[5][6], tileY[5][6], ballImages[4], ballImages[4], 4, true, false);
                tileState[0][0] = 1;
                tileState[0][7] = 1;
                tileState[1][0] = 1;
                tileState[1][1] = 1;
                tileState[1][7] = 1;
                tileState[2][0] = 1;
                tileState[2][1] = 1;
                tileState[2][7] = 1;
                tileState[3][0] = 1;
                tileState[3][1] = 1;
                tileState[4][0] = 1;
                tileState[4][1] = 1;
                tileState[4][3] = 1;
                tileState[4][6] = 1;
                tileState[5][1] = 1;
                tileState[5][2] = 1;
                tileState[5][3] = 1;
                tileState[5][4] = 1;
                tileState[5][5] = 1;
                tileState[5][6] = 1;
                tileState[0][1] = 2;
                tileState[1][2] = 2;
                tileState[1][3] = 2;
                tileState[2][2] = 2;
                tileState[2][3] = 2;
                tileState[2][4] = 2;
                tileState[2][5] = 2;
                tileState[2][6] = 2;
                tileState[3][2] = 2;
                tileState[3][3] = 2;
                tileState[3][4] = 2;
                tileState[3][5] = 2;
                tileState[3][6] = 2;
                tileState[4][2] = 2;
                tileState[4][4] = 2;
                tileState[4][5] = 2;
                for (int i = 0; i < tileState.length; ++i) {
                    for (int j = 0; j < tileState[0].length; ++j) {
                        if (tileState[i][j] != 1 && tileState[i][j] != 2) {
                            tileState[i][j] = 0;
                            tiles[i][j] = new Button(tileX[i][j], tileY[i][j], null, null, -1, false, false);
                        }
                        if (tiles[i][j] == null && tileState[i][j] == 2) {
                            tiles[i][j] = new Button(tileX[i][j], tileY[i][j], null, null, -1, true, false);
                        }
                    }
                }
                for (int k = 0; k < blasts.length; ++k) {
                    for (int l = 0; l < blasts[0].length; ++l) {
                        blasts[k][l] = new Button(tileX[k][l], tileY[k][l], 0, false);
                    }
                }
                break;
            case 9:
                // Level 9: 6 by 8 with twenty-three balls and thirteen empty cells; the colour 8
                // balls at row 5, columns 2 and 6, stay on the board.
                tiles = new Button[6][8];
                blasts = new Button[6][8];
                tiles[0][0] = new Button(tileX[0][0], tileY[0][0], ballImages[1], ballImages[1], 1, true, false);
                tiles[0][4] = new Button(tileX[0][4], tileY[0][4], ballImages[5], ballImages[5], 5, true, false);
                tiles[0][5] = new Button(tileX[0][5], tileY[0][5], ballImages[4], ballImages[4], 4, true, false);
                tiles[0][6] = new Button(tileX[0][6], tileY[0][6], ballImages[3], ballImages[3], 3, true, false);
                tiles[1][0] = new Button(tileX[1][0], tileY[1][0], ballImages[0], ballImages[0], 0, true, false);
                tiles[1][1] = new Button(tileX[1][1], tileY[1][1], ballImages[2], ballImages[2], 2, true, false);
                tiles[2][0] = new Button(tileX[2][0], tileY[2][0], ballImages[2], ballImages[2], 2, true, false);
                tiles[2][1] = new Button(tileX[2][1], tileY[2][1], ballImages[5], ballImages[5], 5, true, false);
                tiles[2][6] = new Button(tileX[2][6], tileY[2][6], ballImages[3], ballImages[3], 3, true, false);
                tiles[3][2] = new Button(tileX[3][2], tileY[3][2], ballImages[6], ballImages[6], 6, true, false);
                tiles[3][5] = new Button(tileX[3][5], tileY[3][5], ballImages[1], ballImages[1], 1, true, false);
                tiles[4][1] = new Button(tileX[4][1], tileY[4][1], ballImages[3], ballImages[3], 3, true, false);
                tiles[4][2] = new Button(tileX[4][2], tileY[4][2], ballImages[7], ballImages[7], 7, true, false);
                tiles[4][5] = new Button(tileX[4][5], tileY[4][5], ballImages[7], ballImages[7], 7, true, false);
                tiles[4][6] = new Button(tileX[4][6], tileY[4][6], ballImages[6], ballImages[6], 6, true, false);
                tiles[4][7] = new Button(tileX[4][7], tileY[4][7], ballImages[7], ballImages[7], 7, true, false);
                tiles[5][1] = new Button(tileX[5][1], tileY[5][1], ballImages[0], ballImages[0], 0, true, false);
                tiles[5][2] = new Button(tileX[5][2], tileY[5][2], ballImages[8], ballImages[8], 8, true, false);
                tiles[5][3] = new Button(tileX[5][3], tileY[5][3], ballImages[6], ballImages[6], 6, true, false);
                tiles[5][4] = new Button(tileX[5][4], tileY[5][4], ballImages[1], ballImages[1], 1, true, false);
                tiles[5][5] = new Button(tileX[5][5], tileY[5][5], ballImages[2], ballImages[2], 2, true, false);
                tiles[5][6] = new Button(tileX[5][6], tileY[5][6], ballImages[8], ballImages[8], 8, true, false);
                tiles[5][7] = new Button(tileX[5][7], tileY[5][7], ballImages[4], ballImages[4], 4, true, false);
                tileState[0][0] = 1;
                tileState[0][4] = 1;
                tileState[0][5] = 1;
                tileState[0][6] = 1;
                tileState[1][0] = 1;
                tileState[1][1] = 1;
                tileState[2][0] = 1;
                tileState[2][1] = 1;
                tileState[2][6] = 1;
                tileState[3][2] = 1;
                tileState[3][5] = 1;
                tileState[4][1] = 1;
                tileState[4][2] = 1;
                tileState[4][5] = 1;
                tileState[4][6] = 1;
                tileState[4][7] = 1;
                tileState[5][1] = 1;
                tileState[5][2] = 1;
                tileState[5][3] = 1;
                tileState[5][4] = 1;
                tileState[5][5] = 1;
                tileState[5][6] = 1;
                tileState[5][7] = 1;
                tileState[0][1] = 2;
                tileState[0][2] = 2;
                tileState[0][3] = 2;
                tileState[1][2] = 2;
                tileState[1][3] = 2;
                tileState[2][2] = 2;
                tileState[2][3] = 2;
                tileState[2][4] = 2;
                tileState[2][5] = 2;
                tileState[3][3] = 2;
                tileState[3][4] = 2;
                tileState[4][3] = 2;
                tileState[4][4] = 2;
                for (int i = 0; i < tileState.length; ++i) {
                    for (int j = 0; j < tileState[0].length; ++j) {
                        if (tileState[i][j] != 1 && tileState[i][j] != 2) {
                            tileState[i][j] = 0;
                            tiles[i][j] = new Button(tileX[i][j], tileY[i][j], null, null, -1, false, false);
                        }
                        if (tiles[i][j] == null && tileState[i][j] == 2) {
                            tiles[i][j] = new Button(tileX[i][j], tileY[i][j], null, null, -1, true, false);
                        }
                    }
                }
                for (int k = 0; k < blasts.length; ++k) {
                    for (int l = 0; l < blasts[0].length; ++l) {
                        blasts[k][l] = new Button(tileX[k][l], tileY[k][l], 0, false);
                    }
                }
                break;
            case 10:
                // Level 10: 6 by 9 with twenty-four balls and seventeen empty cells; the three
                // colour 8 balls on the bottom row, at columns 3, 5 and 7, stay on the board.
                tiles = new Button[6][9];
                blasts = new Button[6][9];
                tiles[0][0] = new Button(tileX[0][0], tileY[0][0], ballImages[2], ballImages[2], 2, true, false);
                tiles[0][7] = new Button(tileX[0][7], tileY[0][7], ballImages[1], ballImages[1], 1, true, false);
                tiles[0][8] = new Button(tileX[0][8], tileY[0][8], ballImages[5], ballImages[5], 5, true, false);
                tiles[1][0] = new Button(tileX[1][0], tileY[1][0], ballImages[3], ballImages[3], 3, true, false);
                tiles[1][2] = new Button(tileX[1][2], tileY[1][2], ballImages[1], ballImages[1], 1, true, false);
                tiles[1][6] = new Button(tileX[1][6], tileY[1][6], ballImages[4], ballImages[4], 4, true, false);
                tiles[1][7] = new Button(tileX[1][7], tileY[1][7], ballImages[2], ballImages[2], 2, true, false);
                tiles[1][8] = new Button(tileX[1][8], tileY[1][8], ballImages[6], ballImages[6], 6, true, false);
                tiles[2][0] = new Button(tileX[2][0], tileY[2][0], ballImages[6], ballImages[6], 6, true, false);
                tiles[2][2] = new Button(tileX[2][2], tileY[2][2], ballImages[4], ballImages[4], 4, true, false);
                tiles[3][0] = new Button(tileX[3][0], tileY[3][0], ballImages[0], ballImages[0], 0, true, false);
                tiles[3][1] = new Button(tileX[3][1], tileY[3][1], ballImages[5], ballImages[5], 5, true, false);
                tiles[3][2] = new Button(tileX[3][2], tileY[3][2], ballImages[7], ballImages[7], 7, true, false);
                tiles[4][2] = new Button(tileX[4][2], tileY[4][2], ballImages[5], ballImages[5], 5, true, false);
                tiles[4][3] = new Button(tileX[4][3], tileY[4][3], ballImages[4], ballImages[4], 4, true, false);
                tiles[4][7] = new Button(tileX[4][7], tileY[4][7], ballImages[7], ballImages[7], 7, true, false);
                tiles[4][8] = new Button(tileX[4][8], tileY[4][8], ballImages[1], ballImages[1], 1, true, false);
                tiles[5][2] = new Button(tileX[5][2], tileY[5][2], ballImages[2], ballImages[2], 2, true, false);
                tiles[5][3] = new Button(tileX[5][3], tileY[5][3], ballImages[8], ballImages[8], 8, true, false);
                tiles[5][4] = new Button(tileX[5][4], tileY[5][4], ballImages[7], ballImages[7], 7, true, false);
                tiles[5][5] = new Button(tileX[5][5], tileY[5][5], ballImages[8], ballImages[8], 8, true, false);
                tiles[5][6] = new Button(tileX[5][6], tileY[5][6], ballImages[3], ballImages[3], 3, true, false);
                tiles[5][7] = new Button(tileX[5][7], tileY[5][7], ballImages[8], ballImages[8], 8, true, false);
                tiles[5][8] = new Button(tileX[5][8], tileY[5][8], ballImages[0], ballImages[0], 0, true, false);
                tileState[0][0] = 1;
                tileState[0][7] = 1;
                tileState[0][8] = 1;
                tileState[1][0] = 1;
                tileState[1][2] = 1;
                tileState[1][6] = 1;
                tileState[1][7] = 1;
                tileState[1][8] = 1;
                tileState[2][0] = 1;
                tileState[2][2] = 1;
                tileState[3][0] = 1;
                tileState[3][1] = 1;
                tileState[3][2] = 1;
                tileState[4][2] = 1;
                tileState[4][3] = 1;
                tileState[4][7] = 1;
                tileState[4][8] = 1;
                tileState[5][2] = 1;
                tileState[5][3] = 1;
                tileState[5][4] = 1;
                tileState[5][5] = 1;
                tileState[5][6] = 1;
                tileState[5][7] = 1;
                tileState[5][8] = 1;
                tileState[0][2] = 2;
                tileState[0][3] = 2;
                tileState[0][4] = 2;
                tileState[0][5] = 2;
                tileState[0][6] = 2;
                tileState[1][3] = 2;
                tileState[1][4] = 2;
                tileState[1][5] = 2;
                tileState[2][3] = 2;
                tileState[2][4] = 2;
                tileState[2][5] = 2;
                tileState[3][3] = 2;
                tileState[3][4] = 2;
                tileState[3][5] = 2;
                tileState[4][4] = 2;
                tileState[4][5] = 2;
                tileState[4][6] = 2;
                for (int i = 0; i < tileState.length; ++i) {
                    for (int j = 0; j < tileState[0].length; ++j) {
                        if (tileState[i][j] != 1 && tileState[i][j] != 2) {
                            tileState[i][j] = 0;
                            tiles[i][j] = new Button(tileX[i][j], tileY[i][j], null, null, -1, false, false);
                        }
                        if (tiles[i][j] == null && tileState[i][j] == 2) {
                            tiles[i][j] = new Button(tileX[i][j], tileY[i][j], null, null, -1, true, false);
                        }
                    }
                }
                for (int k = 0; k < blasts.length; ++k) {
                    for (int l = 0; l < blasts[0].length; ++l) {
                        blasts[k][l] = new Button(tileX[k][l], tileY[k][l], 0, false);
                    }
                }
                break;
        }
    }

    /**
     * For 3, the level advances only on a win, wrapping 10 to 1, and the board for the resulting
     * level is loaded while the result screen shows. For 5, the current level is reloaded, the win
     * flag cleared and screenState set to 1. Example: winning level 10 sets level to 1 and loads
     * level 1 behind the result screen.
     */
    public final synchronized void setState(int state) {
        switch (state) {
            case 3:
                System.out.println("level:" + level);
                System.out.println("isLevelwin:" + levelWon);
                if (level < 10 && levelWon == true) {
                    ++level;
                } else if (level >= 10 && levelWon == true) {
                    level = 1;
                }
                this.loadLevel();
                break;
            case 5:
                this.loadLevel();
                levelWon = false;
                moveState = 7;
                break;
        }
        if (state == 5) {
            screenState = 1;
            return;
        }
        screenState = state;
    }

    /**
     * Prepares the current level: resets frameCounter and pendingKey, loads that level's
     * background, centres the board, sizes the coordinate and state arrays, computes cell pixels,
     * loads images not yet loaded and calls buildLevel. An IOException from any image ends the
     * method early, leaving whatever had already been replaced.
     */
    private void loadLevel() {
        try {
            this.frameCounter = 0;
            pendingKey = 0;
            levelBg = Image.createImage("/res/LevelBg/" + level + ".png");
            // Centres the level background and puts the first cell 5 pixels inside it; a 400-wide
            // screen and a 300-wide background give ((400 - 300) >> 1) + 5 = 55.
            boardX = ((screenWidth - levelBg.getWidth()) >> 1) + 5;
            boardY = ((screenHeight - levelBg.getHeight()) >> 1) + 5;
            // These sizes must equal the grid sizes chosen in buildLevel for the same level, since
            // its loops index tiles by tileState's dimensions and take cell positions from tileX
            // and tileY.
            switch (level) {
                case 1:
                    tileX = new int[5][7];
                    tileY = new int[5][7];
                    tileState = new int[5][7];
                    break;
                case 2:
                    tileX = new int[6][6];
                    tileY = new int[6][6];
                    tileState = new int[6][6];
                    break;
                case 3:
                    tileX = new int[6][8];
                    tileY = new int[6][8];
                    tileState = new int[6][8];
                    break;
                case 4:
                    tileX = new int[6][10];
                    tileY = new int[6][10];
                    tileState = new int[6][10];
                    break;
                case 5:
                    tileX = new int[6][10];
                    tileY = new int[6][10];
                    tileState = new int[6][10];
                    break;
                case 6:
                    tileX = new int[6][7];
                    tileY = new int[6][7];
                    tileState = new int[6][7];
                    break;
                case 7:
                    tileX = new int[6][8];
                    tileY = new int[6][8];
                    tileState = new int[6][8];
                    break;
                case 8:
                    tileX = new int[6][8];
                    tileY = new int[6][8];
                    tileState = new int[6][8];
                    break;
                case 9:
                    tileX = new int[6][8];
                    tileY = new int[6][8];
                    tileState = new int[6][8];
                    break;
                case 10:
                    tileX = new int[6][9];
                    tileY = new int[6][9];
                    tileState = new int[6][9];
                    break;
            }
            // Columns are 38 pixels apart: with boardX 55, column 3 starts at 55 + 3 * 38 = 169.
            // Rows use the same spacing from boardY below.
            for (int k = 0; k < tileX.length; ++k) {
                for (int x = 0; x < tileX[0].length; ++x) {
                    tileX[k][x] = boardX + x * 38;
                }
            }
            for (int k = 0; k < tileY.length; ++k) {
                // All rows have the same length, so row 1's length serves for every row; each
                // level has at least five rows.
                for (int x = 0; x < tileY[1].length; ++x) {
                    tileY[k][x] = boardY + k * 38;
                }
            }
            // The pointer and ball images are loaded once and kept across levels; ballImages[0]
            // being set stands for the whole set.
            if (pointerImage == null) {
                pointerImage = Image.createImage("/res/Pointer.png");
            }
            if (ballImages[0] == null) {
                for (int i = 0; i < ballImages.length; ++i) {
                    ballImages[i] = Image.createImage("/res/" + i + ".png");
                }
            }
            // Blast images are loaded again on every call.
            for (int j = 0; j < blastImages.length; ++j) {
                blastImages[j] = Image.createImage("/res/Blast/" + j + ".png");
            }
            // buildLevel runs only now, because it creates buttons from the sized coordinate
            // arrays and the loaded ball images.
            this.buildLevel();
            System.out.println("welcome level:" + level);
            // Shared screen images and result buttons are created on the first load only;
            // background doubles as the marker.
            if (this.background == null) {
                this.background = Image.createImage("/res/gameBg.jpg");
                this.levelBar = Image.createImage("/res/level.png");
                this.scoreBox = Image.createImage("/res/scorebox.png");
                this.scoreText = Image.createImage("/res/Scoretext.png");
                // The reset button sits at the left edge, vertically centred: >> binds looser than
                // -, so its y is (screenHeight - 31) >> 1, for example 104 on a 240-pixel screen.
                this.resetButton = new Button(0, screenHeight - 31 >> 1, "/res/Reset0.png", "/res/Reset1.png");
                // Result buttons share a 230-pixel column at the right of the 400-wide design:
                // menu at x 235, play again at 182 and next at 177.
                this.menuButton = new Button(designWidth - 230 + 65, 172, "/res/menu0.png", "/res/menu1.png");
                this.playAgainButton = new Button(designWidth - 230 + 12, 147, "/res/playagain0.png", "/res/playagain1.png");
                this.nextButton = new Button(designWidth - 230 + 7, 147, "/res/nexttarget0.png", "/res/nexttarget1.png");
                this.congImage = Image.createImage("/res/cong.png");
            }
        } catch (IOException ex) {
            return;
        }
    }

    /**
     * Each time the canvas is shown, the sound and vibration flags are read from record 1 of the
     * TennisSettings store, which openRecordStore creates if absent. An empty store gets both
     * flags set to true, written as a two-boolean record that becomes record 1, since record ids
     * in a new store start at 1. The store is closed afterwards; exceptions are printed and not
     * rethrown.
     */
    public final void showNotify() {
        MenuScreen menuScreen = this.menu;
        try {
            menuScreen.recordStore = RecordStore.openRecordStore("TennisSettings", true);
            if (menuScreen.recordStore.getNumRecords() > 0) {
                byte[] settingsData = menuScreen.recordStore.getRecord(1);
                DataInputStream settingsStream = new DataInputStream(new ByteArrayInputStream(settingsData));
                menuScreen.soundOn = settingsStream.readBoolean();
                menuScreen.vibrateOn = settingsStream.readBoolean();
                settingsStream.close();
            } else {
                // The record is two booleans from writeBoolean, one byte each, so 60 is only the
                // buffer's initial capacity.
                ByteArrayOutputStream out = new ByteArrayOutputStream(60);
                DataOutputStream settingsStream = new DataOutputStream(out);
                menuScreen.soundOn = true;
                menuScreen.vibrateOn = true;
                settingsStream.writeBoolean(menuScreen.soundOn);
                settingsStream.writeBoolean(menuScreen.vibrateOn);
                settingsStream.flush();
                settingsStream.close();
                byte[] settingsData = out.toByteArray();
                settingsStream.close();
                menuScreen.recordStore.addRecord(settingsData, 0, settingsData.length);
            }
            menuScreen.recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.menu.soundOn && this.menu.screen == 0) {
        }
    }

    /**
     * When the canvas is hidden, both players are stopped and settings saved. During play it also
     * switches the menu to the compact layout and sets screenState to 0, so the game returns on
     * the menu rather than mid-level. stopSound swallows exceptions, so this has no effect on
     * players not yet created.
     */
    public final void hideNotify() {
        if (this.screenState == 1) {
            this.stopSound(0);
            this.stopSound(1);
            this.menu.compact = true;
            this.menu.saveSettings();
            this.menu.layoutMenu();
            this.screenState = 0;
            return;
        }
        this.stopSound(0);
        this.stopSound(1);
        this.menu.saveSettings();
    }

    /**
     * Game loop: each pass runs one frame while the canvas is shown and only sleeps while it is
     * not. A frame runs the HUD slide, counts the frame, handles the latched key, advances the
     * current screen state, requests a repaint and sleeps out the rest of 50 ms. An exception
     * inside a pass is printed and the loop goes on with the next pass.
     */
    public final void run() {
        Thread thisThread = Thread.currentThread();
        // The loop ends once gameThread no longer refers to the thread running it.
        while (thisThread == this.gameThread) {
            frameStartTime = System.currentTimeMillis();
            try {
                if (this.isShown()) {
                    if (screenState == 1) {
                        // A blast sets showHud and hudSlideDown, so the offset climbs from -20 to
                        // 25 and then falls back to -20, where the HUD is hidden again. paint pins
                        // the HUD at y 0 while the offset is positive, so it slides in over 20
                        // frames, holds for about 50 and slides out over 20, roughly 4.5 s at 50
                        // ms a frame. When play first begins the offset is 0, so the HUD only
                        // slides up and out.
                        if (showHud == true && hudOffset < 25 && hudSlideDown == true) {
                            ++hudOffset;
                            if (hudOffset >= 25) {
                                hudSlideDown = false;
                            }
                        } else if (showHud == true && hudOffset > -20 && hudSlideDown == false) {
                            --hudOffset;
                            if (hudOffset == -20) {
                                hudOffset = -20;
                                hudSlideDown = true;
                                showHud = false;
                            }
                        }
                    }
                    ++frameCounter;
                    // Every 500th frame, about 25 s at the 50 ms pace, another TimerThread is
                    // started.
                    if (frameCounter % 500 == 0) {
                        this.startLoading();
                    }
                    if (this.menu.soundOn && this.menu.screen == 0 && this.frameCounter > 59) {
                        System.out.println("here");
                    } else if (!this.menu.soundOn) {
                        this.stopSound(1);
                    }
                    // The latched key is handled before the state update, so a key can change
                    // screenState within the same frame.
                    this.handleKey();
                    switch (screenState) {
                        case 0:
                            switch (this.menu.screen) {
                                case 0:
                                    // paint shows the logo for about the first 40 frames and the
                                    // splash image after that; once the count passes 60, about 3
                                    // s, the menu moves to screen 1 and TimerThread is started.
                                    if (this.frameCounter > 60) {
                                        this.menu.splash = null;
                                        this.menu.setScreen(1);
                                        this.startLoading();
                                    }
                                    break;
                            }
                            break;
                        case 1:
                            // The play update runs only while the level is unfinished and holds
                            // the canvas lock, so paint and the synchronized pointer handlers
                            // never see a half-finished swap.
                            if (!busy) synchronized (this) {
                                switch (moveState) {
                                    case 7:
                                        // The selected ball moves 8 pixels per frame toward the
                                        // left cell and is clamped onto it; a 38-pixel step leaves
                                        // 30, 22, 14 and 6 pixels and then clamps, so it takes
                                        // five frames. Only on arrival are the two grid entries
                                        // swapped and their marks flipped, so tileState still
                                        // describes the old cells during the slide.
                                        if (movingLeft) {
                                            System.out.println("moveLeft");
                                            this.selected = this.tiles[selRow][selCol];
                                            if (this.tiles[selRow][selCol].x > this.tileX[selRow][selCol - 1]) {
                                                System.out.println("whil emove11111");
                                                this.tiles[selRow][selCol].x -= 8;
                                                if (this.tileX[selRow][selCol - 1] >= this.tiles[selRow][selCol].x) {
                                                    this.tiles[selRow][selCol].x = this.tileX[selRow][selCol - 1];
                                                }
                                                this.tiles[selRow][selCol].setPosition(this.tiles[selRow][selCol].x, this.tiles[selRow][selCol].y);
                                                this.tiles[selRow][selCol - 1].setPosition(this.tiles[selRow][selCol - 1].x, this.tiles[selRow][selCol - 1].y);
                                                if (this.tiles[selRow][selCol].x == this.tileX[selRow][selCol - 1]) {
                                                    // The empty button from the target cell takes the
                                                    // source slot and the ball takes the target slot;
                                                    // moved then starts the gravity and matching cycle.
                                                    this.tiles[selRow][selCol] = this.tiles[selRow][selCol - 1];
                                                    this.tiles[selRow][selCol - 1] = this.selected;
                                                    this.tileState[selRow][selCol] = 2;
                                                    this.tileState[selRow][selCol - 1] = 1;
                                                    this.tiles[selRow][selCol].setPosition(this.tiles[selRow][selCol].x, this.tiles[selRow][selCol].y);
                                                    this.tiles[selRow][selCol - 1].setPosition(this.tiles[selRow][selCol - 1].x, this.tiles[selRow][selCol - 1].y);
                                                    moved = true;
                                                    movingLeft = false;
                                                }
                                            }
                                        }
                                        // Mirror of the left slide; the added column test keeps
                                        // selCol + 1 inside the grid.
                                        if (movingRight) {
                                            System.out.println("moveRight");
                                            this.selected = this.tiles[selRow][selCol];
                                            if (selCol < this.tiles[0].length - 1 && this.tiles[selRow][selCol].x < this.tileX[selRow][selCol + 1]) {
                                                System.out.println("whil emove11111");
                                                this.tiles[selRow][selCol].x += 8;
                                                if (this.tileX[selRow][selCol + 1] <= this.tiles[selRow][selCol].x) {
                                                    this.tiles[selRow][selCol].x = this.tileX[selRow][selCol + 1];
                                                }
                                                this.tiles[selRow][selCol].setPosition(this.tiles[selRow][selCol].x, this.tiles[selRow][selCol].y);
                                                this.tiles[selRow][selCol + 1].setPosition(this.tiles[selRow][selCol + 1].x, this.tiles[selRow][selCol + 1].y);
                                                if (this.tiles[selRow][selCol].x == this.tileX[selRow][selCol + 1]) {
                                                    this.tiles[selRow][selCol] = this.tiles[selRow][selCol + 1];
                                                    this.tiles[selRow][selCol + 1] = this.selected;
                                                    this.tileState[selRow][selCol] = 2;
                                                    this.tileState[selRow][selCol + 1] = 1;
                                                    this.tiles[selRow][selCol].setPosition(this.tiles[selRow][selCol].x, this.tiles[selRow][selCol].y);
                                                    this.tiles[selRow][selCol + 1].setPosition(this.tiles[selRow][selCol + 1].x, this.tiles[selRow][selCol + 1].y);
                                                    moved = true;
                                                    movingRight = false;
                                                }
                                            }
                                        }
                                        // let balls drop into empty cells below them
                                        if (moved && fallPending && !movingLeft && !movingRight) {
                                            // Scanning top to bottom, every ball above an empty
                                            // cell moves 10 pixels down and is clamped onto the
                                            // cell below, so a 38-pixel drop takes four frames
                                            // (10, 20, 30, then 40 clamped to 38). On arrival the
                                            // entries and marks are swapped, and the ball keeps
                                            // dropping on later frames while the cell beneath it
                                            // is empty. The last row is not scanned because no
                                            // cell lies below it.
                                            for (int j = 0; j < this.tileState.length - 1; ++j) {
                                                for (int i = 0; i < this.tileState[0].length; ++i) {
                                                    if (this.tileState[j][i] == 1 && this.tileState[j + 1][i] == 2) {
                                                        pendingSlide = true;
                                                        this.selected = this.tiles[j][i];
                                                        if (this.tiles[j][i].y < this.tileY[j + 1][i]) {
                                                            System.out.println("whilellll");
                                                            this.tiles[j][i].y += 10;
                                                            if (this.tileY[j + 1][i] <= this.tiles[j][i].y) {
                                                                this.tiles[j][i].y = this.tileY[j + 1][i];
                                                                pendingSlide = false;
                                                            }
                                                            this.tiles[j][i].setPosition(this.tiles[j][i].x, this.tiles[j][i].y);
                                                            this.tiles[j + 1][i].setPosition(this.tiles[j + 1][i].x, this.tiles[j + 1][i].y);
                                                            if (this.tiles[j][i].y == this.tileY[j + 1][i]) {
                                                                this.tiles[j][i] = this.tiles[j + 1][i];
                                                                this.tiles[j + 1][i] = this.selected;
                                                                this.tileState[j][i] = 2;
                                                                this.tileState[j + 1][i] = 1;
                                                                this.tiles[j][i].setPosition(this.tiles[j][i].x, this.tiles[j][i].y);
                                                                this.tiles[j + 1][i].setPosition(this.tiles[j + 1][i].x, this.tiles[j + 1][i].y);
                                                                pendingSlide = false;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // Cleared here and set again by the matching pass
                                            // below within the same frame, so while moved stays
                                            // true both passes run once per frame.
                                            fallPending = false;
                                        }
                                        // collect resting neighbours of the same colour and blast them
                                        if (moved && !fallPending && !movingLeft && !movingRight) {
                                            // Records pairs of vertically or horizontally adjacent
                                            // balls of one colour whose cells both rest on a
                                            // non-empty cell or on the bottom row; a ball above an
                                            // empty cell is not paired, so nothing is removed in
                                            // mid-fall. The record arrays hold rows times columns
                                            // entries, all -1 at the start.
                                            int[] blastRows = new int[this.tiles.length * this.tiles[0].length];
                                            int[] blastCols = new int[this.tiles.length * this.tiles[0].length];
                                            for (int i = 0; i < blastRows.length; ++i) {
                                                blastRows[i] = -1;
                                                blastCols[i] = -1;
                                            }
                                            this.blastCount = 0;
                                            for (int i = 0; i < this.tiles.length; ++i) {
                                                for (int l = 0; l < this.tiles[0].length; ++l) {
                                                    // Colours 8 and -1 never start a match, so colour 8
                                                    // balls, walls and empty cells stay in place.
                                                    if (this.tiles[i][l].colorId != 8 && this.tiles[i][l] != null && this.tiles[i][l].colorId != -1) {
                                                        // Below neighbour: the lower ball must not be on the
                                                        // last row (i + 1 < rows - 1) and must have a
                                                        // non-empty cell under it. Pairs that reach the
                                                        // bottom row are found instead by the
                                                        // above-neighbour test from the bottom ball.
                                                        if (i + 1 < this.tiles.length - 1 && this.tiles[i + 1][l] != null && this.tiles[i][l] != null && this.tiles[i + 1][l].colorId == this.tiles[i][l].colorId && i + 2 < this.tileState.length && this.tileState[i + 2][l] != 2) {
                                                            System.out.println("0k:" + i);
                                                            System.out.println("0j:" + l + "\n");
                                                            if ((i + 1 != this.tileState.length - 1 || this.tileState[i + 1][l] == 2) && this.tileState[i + 2][l] == 2 || (i != this.tileState.length - 1 || this.tileState[i][l] == 2) && this.tileState[i + 1][l] == 2) {
                                                                // do nothing
                                                            } else {
                                                                blastRows[blastCount] = i + 1;
                                                                blastCols[blastCount] = l;
                                                                ++blastCount;
                                                                blastRows[blastCount] = i;
                                                                blastCols[blastCount] = l;
                                                                ++blastCount;
                                                            }
                                                            System.out.println("Blast1111");
                                                        }
                                                        // Above neighbour: on the bottom row the first
                                                        // operand of the last clause is already true, since
                                                        // this cell was just checked not to be empty, so
                                                        // tileState[i + 1] is never read past the grid.
                                                        if (i > 0 && this.tiles[i - 1][l] != null && this.tiles[i][l] != null && this.tiles[i - 1][l].colorId == this.tiles[i][l].colorId && this.tileState[i - 1][l] != 2 && this.tileState[i][l] != 2 && (i == this.tileState.length - 1 && this.tileState[i][l] != 2 || this.tileState[i + 1][l] != 2)) {
                                                            System.out.println("1k:" + i);
                                                            System.out.println("1j:" + l + "\n");
                                                            if (this.tileState[i][l] != 2) {
                                                                blastRows[blastCount] = i - 1;
                                                                blastCols[blastCount] = l;
                                                                ++blastCount;
                                                                blastRows[blastCount] = i;
                                                                blastCols[blastCount] = l;
                                                                ++blastCount;
                                                            }
                                                            System.out.println("Blast222222");
                                                        }
                                                        // Right neighbour: the clause (i + 1 < rows || i + 1
                                                        // == rows - 1) is false on the bottom row, so this
                                                        // test never fires there, and l + 1 < columns - 1
                                                        // keeps the neighbour off the last column. Those
                                                        // pairs are found by the left-neighbour test of the
                                                        // right-hand ball.
                                                        if (l + 1 < this.tiles[0].length - 1 && this.tiles[i][l + 1] != null && this.tiles[i][l] != null && this.tiles[i][l + 1].colorId == this.tiles[i][l].colorId && (i + 1 < this.tileState.length || i + 1 == this.tileState.length - 1) && l + 1 < this.tileState[0].length && this.tileState[i][l] != 2 && this.tileState[i + 1][l + 1] != 2 && this.tileState[i][l + 1] != 2) {
                                                            System.out.println("2k:" + i);
                                                            System.out.println("2j:" + l + "\n");
                                                            if ((i == this.tileState.length - 1 && this.tileState[i][l + 1] != 2 || this.tileState[i + 1][l + 1] != 2) && (i == this.tileState.length - 1 && this.tileState[i][l] != 2 || this.tileState[i + 1][l] != 2)) {
                                                                blastRows[blastCount] = i;
                                                                blastCols[blastCount] = l + 1;
                                                                ++blastCount;
                                                                blastRows[blastCount] = i;
                                                                blastCols[blastCount] = l;
                                                                ++blastCount;
                                                            }
                                                            System.out.println("Blast33333");
                                                        }
                                                        // Left neighbour: it runs on every row including the
                                                        // bottom one, where resting is automatic; above the
                                                        // bottom row both balls must sit on non-empty cells.
                                                        if (l > 0 && this.tiles[i][l - 1] != null && this.tiles[i][l] != null && this.tiles[i][l - 1].colorId == this.tiles[i][l].colorId && (i + 1 <= this.tileState.length - 1 && this.tileState[i + 1][l - 1] != 2 || i == this.tileState.length - 1) && this.tileState[i][l - 1] != 2 && this.tileState[i][l] != 2) {
                                                            System.out.println("3k:" + i);
                                                            System.out.println("3j:" + l + "\n");
                                                            if ((i == this.tileState.length - 1 && this.tileState[i][l - 1] != 2 || this.tileState[i + 1][l - 1] != 2) && (i == this.tileState.length - 1 && this.tileState[i][l] != 2 || this.tileState[i + 1][l] != 2)) {
                                                                blastRows[blastCount] = i;
                                                                blastCols[blastCount] = l - 1;
                                                                ++blastCount;
                                                                blastRows[blastCount] = i;
                                                                blastCols[blastCount] = l;
                                                                ++blastCount;
                                                            }
                                                            System.out.println("Blast444444");
                                                        }
                                                    }
                                                }
                                            }
                                            // Applies the recorded cells. A pair found from both
                                            // sides is recorded twice, but only the first visit
                                            // scores, because it already replaced the ball with an
                                            // empty button of colour -1. Each removed ball adds 10
                                            // points, enables its blast, restarts the HUD slide
                                            // and calls playSound(0): a resting pair off the
                                            // bottom row yields four entries for two cells and
                                            // still gives 20 points.
                                            for (int i = 0; i <= blastCount - 1; ++i) {
                                                if (blastRows[i] != -1 && blastCols[i] != -1) {
                                                    if (this.tiles[blastRows[i]][blastCols[i]] != null) {
                                                        if (this.tiles[blastRows[i]][blastCols[i]].colorId != -1) {
                                                            score += 10;
                                                            this.blasts[blastRows[i]][blastCols[i]].enabled = true;
                                                            showHud = true;
                                                            hudSlideDown = true;
                                                            this.playSound(0);
                                                        }
                                                        this.tileState[blastRows[i]][blastCols[i]] = 2;
                                                        // The ball button is discarded and the cell becomes
                                                        // an image-less empty cell marked 2, so balls above
                                                        // it fall on the next frame.
                                                        this.tiles[blastRows[i]][blastCols[i]] = new Button(tileX[blastRows[i]][blastCols[i]], tileY[blastRows[i]][blastCols[i]], null, null, -1, true, false);
                                                    }
                                                }
                                            }
                                            for (int i = 0; i < blastRows.length; ++i) {
                                                blastRows[i] = -1;
                                                blastCols[i] = -1;
                                            }
                                            // Setting fallPending makes the next frame apply
                                            // gravity before matching again.
                                            fallPending = true;
                                        }
                                        // Each enabled blast advances one image every third frame
                                        // and is switched off when it reaches 3, so images 0 to 2
                                        // show for seven to nine frames in all.
                                        for (int i = 0; i < this.blasts.length; ++i) {
                                            for (int l = 0; l < this.blasts[0].length; ++l) {
                                                if (this.blasts[i][l] != null && this.blasts[i][l].enabled == true && this.frameCounter % 3 == 0) {
                                                    this.blasts[i][l].frame += 1;
                                                    if (this.blasts[i][l].frame == 3) {
                                                        this.blasts[i][l].enabled = false;
                                                        this.blasts[i][l].frame = 0;
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                }
                                // End-of-level check on every play frame: gathers the colours of
                                // all balls except colour 8 into ballColors and counts them.
                                this.ballCount = 0;
                                for (int i = 0; i < this.ballColors.length; ++i) {
                                    this.ballColors[i] = -1;
                                }
                                for (int i = 0; i < this.tiles.length; ++i) {
                                    for (int l = 0; l < this.tiles[0].length; ++l) {
                                        if (this.tiles[i][l] != null && this.tiles[i][l].colorId != -1 && this.tiles[i][l].colorId != 8) {
                                            this.ballColors[this.ballCount] = this.tiles[i][l].colorId;
                                            ++this.ballCount;
                                        }
                                    }
                                }
                                this.pairCount = 0;
                                // Counts ordered pairs of equal colours, so colours {3, 3, 5} give
                                // 2 and {3, 5} give 0.
                                for (int i = 0; i <= this.ballCount; ++i) {
                                    for (int l = 0; l < this.ballColors.length; ++l) {
                                        if (l != i && this.ballColors[i] != -1 && this.ballColors[l] != -1 && this.ballColors[i] == this.ballColors[l]) {
                                            ++this.pairCount;
                                        }
                                    }
                                }
                                // No scorable balls left is a win and fixes the current score as
                                // savedScore. Balls left with no equal partner can never be
                                // removed, so that is a loss. Either way busy stops further play
                                // updates.
                                if (this.ballCount == 0) {
                                    levelWon = true;
                                    busy = true;
                                    this.savedScore = this.score;
                                } else if (this.pairCount == 0 && this.ballCount != 0) {
                                    levelWon = false;
                                    busy = true;
                                } else if (this.ballCount >= 2 && this.pairCount != 0) {
                                    // do nothing
                                } else {
                                    levelWon = false;
                                    busy = true;
                                }
                                break;
                            }
                            if (busy) {
                                // Pause before the result screen: a count above 50 restarts from
                                // 0, so setState(3) follows 31 frames later, about 1.5 s, while a
                                // count of 31 to 50 moves on at once. Example: finishing at frame
                                // 120 resets to 0 and switches at 31; finishing at 40 switches
                                // immediately.
                                if (busy && this.frameCounter > 50) {
                                    this.frameCounter = 0;
                                }
                                if (busy && this.frameCounter > 30) {
                                    this.setState(3);
                                }
                            } else {
                                busy = false;
                            }
                            break;
                        case 3:
                            // While the result screen is up, each frame releases busy and clears
                            // moved.
                            busy = false;
                            moved = false;
                    }
                    this.repaint();
                    // frameStartTime now holds how long this frame took; the sleep tops the frame
                    // up to 50 ms, so 12 ms of work is followed by 38 ms of sleep, and a frame
                    // over 50 ms gets no sleep.
                    frameStartTime = System.currentTimeMillis() - frameStartTime;
                    if (frameStartTime < 50L) {
                        Thread.sleep(50L - frameStartTime);
                    }
                } else {
                    // While the canvas is hidden the loop only sleeps, so the frame count,
                    // animations and game rules pause.
                    Thread.sleep(50L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts on the key latched in pendingKey according to screenState and then clears it, so each
     * latched key is handled once; keyRepeated also calls this directly between frames. In the
     * menu the key goes to MenuScreen.handleKey. During play, a key whose absolute value is 7
     * returns to the compact menu unless the level has ended, and KEY_NUM5 clears levelWon. In
     * state 5, KEY_NUM5 resumes play from frame 0.
     */
    private void handleKey() {
        switch (screenState) {
            case 0:
                this.menu.handleKey(pendingKey);
                break;
            case 1:
                switch (Math.abs(pendingKey)) {
                    case 7:
                        if (busy) {
                        } else {
                            this.stopSound(1);
                            this.stopSound(2);
                            this.menu.compact = true;
                            this.menu.layoutMenu();
                            this.screenState = 0;
                        }
                        break;
                    case KEY_NUM4:
                        break;
                    case KEY_NUM5:
                        levelWon = false;
                        break;
                    case KEY_NUM6:
                        break;
                }
                break;
            case 5:
                if (pendingKey == KEY_NUM5) {
                    screenState = 1;
                    this.frameCounter = 0;
                    pendingKey = 0;
                }
        }
        pendingKey = 0;
    }

    /**
     * Draws by screenState: menu screens from MenuScreen's images and buttons, the board and HUD
     * for 1, 4 and 5, and the result screen for 3. Highlighted buttons are drawn by setting state
     * to 1, painting and restoring 0, so the stored button state is left unchanged.
     */
    public final synchronized void paint(Graphics g) {
        // Every paint starts with a full-screen clip and a black fill, so each state draws on a
        // clean frame.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        switch (screenState) {
            case 0:
                MenuScreen menuScreen = this.menu;
                g.setFont(menuScreen.font);
                switch (menuScreen.screen) {
                    case 0:
                        // The logo, centred on a filled background, shows for the first 40 frames;
                        // after that the splash image shows until run switches screens.
                        if (this.frameCounter < 40) {
                            g.setColor(16777215);
                            g.fillRect(0, 0, menuScreen.screenWidth, menuScreen.screenHeight);
                            g.drawImage(menuScreen.logo, menuScreen.screenWidth >> 1, menuScreen.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                            break;
                        }
                        g.drawImage(menuScreen.splash, 0, 0, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1:
                        g.drawImage(menuScreen.splash, 0, 0, Graphics.TOP | Graphics.LEFT);
                        // >> binds looser than -, so the logo's y is (screenHeight - logoHeight)
                        // >> 1, centring it vertically.
                        g.drawImage(menuScreen.gameLogo, 15, menuScreen.screenHeight - menuScreen.gameLogo.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
                        // The continue button is drawn only in the compact layout, which is set
                        // when the player leaves a level for the menu.
                        if (menuScreen.compact) {
                            menuScreen.continueButton.paint(g);
                        }
                        menuScreen.playButton.paint(g);
                        menuScreen.optionButton.paint(g);
                        menuScreen.helpButton.paint(g);
                        menuScreen.aboutButton.paint(g);
                        menuScreen.exitButton.paint(g);
                        // draw the selected entry again in its highlighted state
                        switch (menuScreen.selected) {
                            case 0:
                                if (menuScreen.compact && menuScreen.continueButton.state == 0) {
                                    menuScreen.continueButton.state = 1;
                                    menuScreen.continueButton.paint(g);
                                    menuScreen.continueButton.state = 0;
                                }
                                break;
                            case 1:
                                if (menuScreen.playButton.state == 0) {
                                    menuScreen.playButton.state = 1;
                                    menuScreen.playButton.paint(g);
                                    menuScreen.playButton.state = 0;
                                }
                                break;
                            case 2:
                                if (menuScreen.optionButton.state == 0) {
                                    menuScreen.optionButton.state = 1;
                                    menuScreen.optionButton.paint(g);
                                    menuScreen.optionButton.state = 0;
                                }
                                break;
                            case 3:
                                if (menuScreen.helpButton.state == 0) {
                                    menuScreen.helpButton.state = 1;
                                    menuScreen.helpButton.paint(g);
                                    menuScreen.helpButton.state = 0;
                                }
                                break;
                            case 4:
                                if (menuScreen.aboutButton.state == 0) {
                                    menuScreen.aboutButton.state = 1;
                                    menuScreen.aboutButton.paint(g);
                                    menuScreen.aboutButton.state = 0;
                                }
                                break;
                            case 5:
                                if (menuScreen.exitButton.state == 0) {
                                    menuScreen.exitButton.state = 1;
                                    menuScreen.exitButton.paint(g);
                                    menuScreen.exitButton.state = 0;
                                }
                                break;
                        }
                        break;
                    case 2:
                        g.drawImage(menuScreen.splash, 0, 0, Graphics.TOP | Graphics.LEFT);
                        // The options title is centred horizontally at y 55, with each toggle
                        // drawn in its current on or off variant.
                        g.drawImage(menuScreen.optionsTop, menuScreen.screenWidth - menuScreen.optionsTop.getWidth() >> 1, 55, Graphics.TOP | Graphics.LEFT);
                        if (menuScreen.soundOn) {
                            menuScreen.soundOnButton.paint(g);
                        } else {
                            menuScreen.soundOffButton.paint(g);
                        }
                        if (menuScreen.vibrateOn) {
                            menuScreen.vibrateOnButton.paint(g);
                        } else {
                            menuScreen.vibrateOffButton.paint(g);
                        }
                        // subIndex marks the option touched by pointerPressed; it is highlighted
                        // here and then reset to -1, so the highlight lasts one paint.
                        if (menuScreen.subIndex == 0) {
                            if (menuScreen.soundOn) {
                                if (menuScreen.soundOnButton.state == 0) {
                                    menuScreen.soundOnButton.state = 1;
                                    menuScreen.soundOnButton.paint(g);
                                    menuScreen.soundOnButton.state = 0;
                                }
                            } else if (menuScreen.soundOffButton.state == 0) {
                                menuScreen.soundOffButton.state = 1;
                                menuScreen.soundOffButton.paint(g);
                                menuScreen.soundOffButton.state = 0;
                            }
                        } else if (menuScreen.subIndex == 1) {
                            if (menuScreen.vibrateOn) {
                                if (menuScreen.vibrateOnButton.state == 0) {
                                    menuScreen.vibrateOnButton.state = 1;
                                    menuScreen.vibrateOnButton.paint(g);
                                    menuScreen.vibrateOnButton.state = 0;
                                }
                            } else if (menuScreen.vibrateOffButton.state == 0) {
                                menuScreen.vibrateOffButton.state = 1;
                                menuScreen.vibrateOffButton.paint(g);
                                menuScreen.vibrateOffButton.state = 0;
                            }
                        }
                        menuScreen.subIndex = -1;
                        menuScreen.homeButton.paint(g);
                        break;
                    case 3:
                        g.drawImage(menuScreen.splash, 0, 0, Graphics.TOP | Graphics.LEFT);
                        // the help title is drawn highlighted at the top of the screen
                        menuScreen.helpButton.state = 1;
                        // The help title is drawn by hand, centred at y 30, rather than through
                        // the button's paint, so the button's stored position is not changed;
                        // without images it falls back to the button's colour fill and label.
                        Button title = menuScreen.helpButton;
                        int titleX = menuScreen.screenWidth - menuScreen.helpButton.width >> 1;
                        if (title.images != null) {
                            if (title.images[title.state] != null) {
                                g.drawImage(title.images[title.state], titleX, 30, Graphics.TOP | Graphics.LEFT);
                            }
                        } else {
                            if (title.colors[title.state] != -1) {
                                g.setColor(title.colors[title.state]);
                                g.fillRect(titleX, 30, title.width, title.height);
                            }
                            g.setColor(0);
                            g.drawString(title.label, title.labelX, title.labelY, Graphics.TOP | Graphics.LEFT);
                        }
                        menuScreen.helpButton.state = 0;
                        g.setClip(0, 0, menuScreen.screenWidth, menuScreen.screenHeight);
                        // The help text is clipped to the panel rectangle and drawn at labelY,
                        // which pointerDragged keeps between panel.y - 30 and panel.y; the clip is
                        // widened again for the arrows.
                        g.setClip(menuScreen.helpPanel.x, menuScreen.helpPanel.y, menuScreen.helpPanel.width, menuScreen.helpPanel.height);
                        g.drawImage(menuScreen.helpText, menuScreen.helpPanel.labelX, menuScreen.helpPanel.labelY, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0, 0, menuScreen.screenWidth, menuScreen.screenHeight);
                        // Up arrow while the text is scrolled up, down arrow while more text lies
                        // below the panel. Example: panel y 60, height 100 and text 130 high show
                        // the down arrow while labelY + 30 > 60, that is while labelY is above 30.
                        if (menuScreen.helpPanel.labelY < menuScreen.helpPanel.y) {
                            g.drawImage(menuScreen.upArrow, menuScreen.screenWidth - menuScreen.upArrow.getWidth() >> 1, menuScreen.screenHeight - 35, Graphics.TOP | Graphics.LEFT);
                        }
                        if (menuScreen.helpPanel.labelY + (menuScreen.helpText.getHeight() - menuScreen.helpPanel.height) > menuScreen.helpPanel.y) {
                            g.drawImage(menuScreen.downArrow, menuScreen.screenWidth - menuScreen.downArrow.getWidth() >> 1, menuScreen.screenHeight - 16, Graphics.TOP | Graphics.LEFT);
                        }
                        g.setClip(0, 0, menuScreen.screenWidth, menuScreen.screenHeight);
                        menuScreen.homeButton.paint(g);
                        break;
                    case 4:
                        g.drawImage(menuScreen.splash, 0, 0, Graphics.TOP | Graphics.LEFT);
                        if (menuScreen.aboutLogo != null) {
                            g.drawImage(menuScreen.aboutLogo, menuScreen.screenWidth - menuScreen.aboutLogo.getWidth() >> 1, (menuScreen.screenHeight - menuScreen.aboutLogo.getHeight() >> 1) + 15, Graphics.TOP | Graphics.LEFT);
                        }
                        menuScreen.homeButton.paint(g);
                        break;
                }
                // The overlay is drawn on every menu screen but 0 and 3, highlighted when menu
                // entry 6 is selected or options entry 2 was touched.
                if (this.overlay != null && (menuScreen.screen != 0 && menuScreen.screen != 3)) {
                    this.overlay.paint(g);
                    if (menuScreen.selected == 6 || menuScreen.subIndex == 2 && menuScreen.screen == 2) {
                        if (this.overlay.state == 0) {
                            this.overlay.state = 1;
                            this.overlay.paint(g);
                            this.overlay.state = 0;
                        }
                    }
                }
                break;
            case 1:
            case 4:
            case 5:
                g.setFont(this.font);
                // The level background is centred exactly as loadLevel centred it when computing
                // boardX and boardY, so the cells line up with it.
                g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(this.levelBg, screenWidth - this.levelBg.getWidth() >> 1, screenHeight - this.levelBg.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
                // A pressed ball, with Button state 1, gets the pointer image centred behind it:
                // the offset is half the size difference, so a 50-pixel pointer over a 36-pixel
                // ball starts 7 pixels up and to the left.
                for (int i = 0; i < this.tiles.length; ++i) {
                    for (int l = 0; l < this.tiles[0].length; ++l) {
                        if (this.tiles[i][l] != null) {
                            if (this.tiles[i][l].state == 1) {
                                g.drawImage(this.pointerImage, this.tiles[i][l].x - (this.pointerImage.getWidth() - this.tiles[i][l].width >> 1), this.tiles[i][l].y - (this.pointerImage.getHeight() - this.tiles[i][l].height >> 1), Graphics.TOP | Graphics.LEFT);
                            }
                            // Every non-null grid entry is painted, not only balls.
                            this.tiles[i][l].paint(g);
                        }
                        if (this.blasts[i][l] != null && this.blasts[i][l].enabled == true) {
                            // Blast images are drawn 25 pixels up and to the left of the slot's
                            // grid position.
                            g.drawImage(this.blastImages[this.blasts[i][l].frame], this.blasts[i][l].gridX - 25, this.blasts[i][l].gridY - 25, Graphics.TOP | Graphics.LEFT);
                        }
                        // While busy, run no longer advances blasts, so any blast still enabled is
                        // parked on image 3.
                        if (this.busy == true) {
                            this.blasts[i][l].frame = 3;
                        }
                    }
                }
                this.resetButton.paint(g);
                switch (moveState) {
                    case 7:
                        g.setClip(0, 0, screenWidth, screenHeight);
                        break;
                }
                // The HUD is clipped to the 400 by 240 design area.
                g.setClip(0, 0, designWidth, designHeight);
                // While the offset is positive the level and score boxes are pinned at y 0; at
                // zero or below they move with the offset, up to 20 pixels off the top.
                if (showHud == true) {
                    if (hudOffset > 0) {
                        g.drawImage(this.levelBar, screenWidth - this.levelBar.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
                        this.digitFont.drawSmallNumber("" + this.level, g, screenWidth - 44, 5, 1);
                        g.drawImage(this.scoreBox, 0, 0, Graphics.TOP | Graphics.LEFT);
                        this.digitFont.drawSmallNumber("" + this.score, g, 95, 6, 1);
                    } else {
                        g.drawImage(this.levelBar, screenWidth - this.levelBar.getWidth(), this.hudOffset, Graphics.TOP | Graphics.LEFT);
                        this.digitFont.drawSmallNumber("" + this.level, g, screenWidth - 44, this.hudOffset + 5, 1);
                        g.drawImage(this.scoreBox, 0, this.hudOffset, Graphics.TOP | Graphics.LEFT);
                        this.digitFont.drawSmallNumber("" + this.score, g, 95, this.hudOffset + 6, 1);
                    }
                }
                // The home button is drawn only during active play.
                if (screenState == 1) {
                    this.menu.homeButton.paint(g);
                }
                break;
            case 3:
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(this.menu.splash, 0, 0, Graphics.TOP | Graphics.LEFT);
                // setState(3) has already advanced the level, so level 1 with a win means level 10
                // was just won and the counter wrapped. That case shows the final screen, with the
                // score centred at 26 pixels per digit and only a menu button: 120 on a 400-wide
                // screen starts at (400 - 78) >> 1 = 161.
                if (level == 1 && levelWon == true) {
                    g.drawImage(this.congImage, screenWidth - this.congImage.getWidth() >> 1, 115, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(this.scoreText, screenWidth - this.scoreText.getWidth() >> 1, 45, Graphics.TOP | Graphics.LEFT);
                    this.digitFont.drawLargeNumber("" + this.score, g, screenWidth - Integer.toString(this.score).length() * 26 >> 1, 85, 0);
                    g.setClip(0, 0, designWidth, designHeight);
                    // One menu button serves both layouts, so it is re-centred here and moved back
                    // into the right column in the other layout.
                    this.menuButton.setPosition(screenWidth - this.menuButton.width >> 1, 187);
                    this.menuButton.paint(g);
                } else {
                    // Otherwise the logo sits at the left and the score and buttons in a 230-pixel
                    // column at the right: a score of 40 on a 400-wide screen starts at 170 +
                    // ((230 - 52) >> 1) = 259.
                    g.drawImage(this.menu.gameLogo, 15, (screenHeight - this.menu.gameLogo.getHeight() >> 1) + 15, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(this.scoreText, screenWidth - 230 + (230 - this.scoreText.getWidth() >> 1), 51, Graphics.TOP | Graphics.LEFT);
                    this.digitFont.drawLargeNumber("" + this.score, g, screenWidth - 230 + (230 - Integer.toString(this.score).length() * 26 >> 1), 93, 0);
                    g.setClip(0, 0, designWidth, designHeight);
                    // Play again is offered after a loss and after the wrapped win; next is
                    // offered after any other win.
                    if (level == 1 && levelWon == true || levelWon == false || level > 10) {
                        this.playAgainButton.paint(g);
                    } else {
                        this.nextButton.paint(g);
                    }
                    this.menuButton.setPosition(designWidth - 230 + 65, 187);
                    this.menuButton.paint(g);
                }
        }
        // On the result screen the overlay is always drawn in its highlighted state.
        if (this.overlay != null && screenState == 3) {
            this.overlay.paint(g);
            if (this.overlay.state == 0) {
                this.overlay.state = 1;
                this.overlay.paint(g);
                this.overlay.state = 0;
            }
        }
    }

    /**
     * Latches the pressed key into pendingKey for the next frame. Key codes whose absolute value
     * is 6 or 21 are stored as 6, and 7 or 22 as 7; the listed number keys, star and pound are
     * stored unchanged. Any other key is translated through its game action into a number key by
     * calling this method again, which then matches one of the earlier branches; keys with neither
     * leave pendingKey untouched.
     */
    protected final void keyPressed(int keyCode) {
        if (Math.abs(keyCode) == 6 || Math.abs(keyCode) == 21) {
            pendingKey = 6;
        } else if (Math.abs(keyCode) == 7 || Math.abs(keyCode) == 22) {
            pendingKey = 7;
        } else if (keyCode == KEY_NUM2) {
            pendingKey = KEY_NUM2;
        } else if (keyCode == KEY_NUM4) {
            pendingKey = KEY_NUM4;
        } else if (keyCode == KEY_NUM5) {
            pendingKey = KEY_NUM5;
        } else if (keyCode == KEY_NUM6) {
            pendingKey = KEY_NUM6;
        } else if (keyCode == KEY_NUM8) {
            pendingKey = KEY_NUM8;
        } else if (keyCode == KEY_STAR) {
            pendingKey = KEY_STAR;
        } else if (keyCode == KEY_POUND) {
            pendingKey = KEY_POUND;
        } else {
            switch (this.getGameAction(keyCode)) {
                case UP:
                    this.keyPressed(KEY_NUM2);
                    break;
                case LEFT:
                    this.keyPressed(KEY_NUM4);
                    break;
                case RIGHT:
                    this.keyPressed(KEY_NUM6);
                    break;
                case DOWN:
                    this.keyPressed(KEY_NUM8);
                    break;
                case FIRE:
                    this.keyPressed(KEY_NUM5);
            }
        }
    }

    /**
     * Releasing any key clears the latch, whether or not a frame has handled it yet.
     */
    protected final void keyReleased(int keyCode) {
        pendingKey = 0;
    }

    /**
     * Held left and right keys are latched as KEY_NUM4 or KEY_NUM6 and handled at once, outside
     * the frame loop.
     */
    protected final void keyRepeated(int keyCode) {
        if (this.getGameAction(keyCode) == LEFT || keyCode == KEY_NUM4) {
            pendingKey = KEY_NUM4;
        } else if (this.getGameAction(keyCode) == RIGHT || keyCode == KEY_NUM6) {
            pendingKey = KEY_NUM6;
        }
        this.handleKey();
    }

    /**
     * Index 0 vibrates for 200 ms when vibration is on, independent of the sound setting, and then
     * plays the one-shot effect; index 1 plays the background track with a loop count of -1, which
     * repeats it without end. Each player is created on first use from a resource stream, and a
     * newly created player is never STARTED, so it is always realized, prefetched and started. A
     * later call on a player that has stopped deallocates and re-prefetches it before starting; a
     * call while it plays does nothing. Failures are ignored.
     */
    public final void playSound(int index) {
        if (index == 0) {
            if (this.menu.vibrateOn) {
                try {
                    this.midlet.display.vibrate(200);
                } catch (Exception e) {
                }
            }
        }
        if (this.menu.soundOn) {
            try {
                switch (index) {
                    case 0:
                        if (this.wrongPlayer == null) {
                            this.wrongPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/res/sounds/Wrong-09.wav"), "audio/x-wav");
                            if (this.wrongPlayer.getState() != Player.STARTED) {
                                this.wrongPlayer.realize();
                                this.wrongPlayer.prefetch();
                                this.wrongPlayer.start();
                            }
                        } else if (this.wrongPlayer.getState() != Player.STARTED) {
                            this.wrongPlayer.stop();
                            this.wrongPlayer.deallocate();
                            this.wrongPlayer.realize();
                            this.wrongPlayer.prefetch();
                            this.wrongPlayer.start();
                        }
                        break;
                    case 1:
                        if (this.bgmPlayer == null) {
                            this.bgmPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/res/sounds/BGM-26.wav"), "audio/x-wav");
                            if (this.bgmPlayer.getState() != Player.STARTED) {
                                this.bgmPlayer.realize();
                                this.bgmPlayer.prefetch();
                                this.bgmPlayer.setLoopCount(-1);
                                this.bgmPlayer.start();
                            }
                        } else if (this.bgmPlayer.getState() != Player.STARTED) {
                            this.bgmPlayer.stop();
                            this.bgmPlayer.deallocate();
                            this.bgmPlayer.realize();
                            this.bgmPlayer.prefetch();
                            this.bgmPlayer.setLoopCount(-1);
                            this.bgmPlayer.start();
                        }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stops the effect player (0) or the background player (1) only while it is playing; a player
     * not yet created throws inside the try and is ignored, and any other index does nothing.
     */
    private void stopSound(int index) {
        try {
            switch (index) {
                case 0:
                    if (this.wrongPlayer.getState() == Player.STARTED) {
                        this.wrongPlayer.stop();
                    }
                    break;
                case 1:
                    if (this.bgmPlayer.getState() == Player.STARTED) {
                        this.bgmPlayer.stop();
                    }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Routes a touch-down by screen state: menu buttons get pressed calls, play selects a ball or
     * presses reset, the result screen presses its three buttons, and state 5 simulates KEY_NUM5.
     * The overlay also gets the press unless the reset button during play or the next button on
     * the result screen reports it.
     */
    protected final synchronized void pointerPressed(int x, int y) {
        boolean handled = false;
        switch (screenState) {
            case 0:
                MenuScreen menuScreen = this.menu;
                boolean hit = false;
                switch (menuScreen.screen) {
                    case 1:
                        // In the compact layout the continue button is tested first, and when it
                        // is hit the other buttons are skipped.
                        if (menuScreen.compact && (hit = menuScreen.continueButton.pressed(x, y))) {
                            menuScreen.selected = 0;
                        }
                        if (!hit) {
                            if (menuScreen.playButton.pressed(x, y)) {
                                menuScreen.selected = 1;
                            } else if (menuScreen.optionButton.pressed(x, y)) {
                                menuScreen.selected = 2;
                            } else if (menuScreen.helpButton.pressed(x, y)) {
                                menuScreen.selected = 3;
                            } else if (menuScreen.aboutButton.pressed(x, y)) {
                                menuScreen.selected = 4;
                            } else if (menuScreen.exitButton.pressed(x, y)) {
                                menuScreen.selected = 5;
                            }
                        }
                        menuScreen.selected = -1;
                        break;
                    case 2:
                        // Only the visible variant of each toggle is tested; a vibrate hit also
                        // keeps the home button from being pressed.
                        if (menuScreen.soundOn) {
                            if (menuScreen.soundOnButton.pressed(x, y)) {
                                menuScreen.subIndex = 0;
                            }
                        } else if (menuScreen.soundOffButton.pressed(x, y)) {
                            menuScreen.subIndex = 0;
                        }
                        if (menuScreen.vibrateOn) {
                            if (hit = menuScreen.vibrateOnButton.pressed(x, y)) {
                                menuScreen.subIndex = 1;
                            }
                        } else if (hit = menuScreen.vibrateOffButton.pressed(x, y)) {
                            menuScreen.subIndex = 1;
                        }
                        if (!hit && menuScreen.homeButton != null) {
                            menuScreen.homeButton.pressed(x, y);
                        }
                        break;
                    case 3:
                        // A touch that misses the help panel but lands in the 30-pixel strip at
                        // the right edge, level with the panel, records pressY so pointerDragged
                        // can scroll from that strip.
                        if (!(hit = menuScreen.helpPanel.pressed(x, y)) && x > menuScreen.screenWidth - 30 && y > menuScreen.helpPanel.y && y < menuScreen.helpPanel.y + menuScreen.helpPanel.height) {
                            menuScreen.helpPanel.pressY = y;
                        }
                        if (!hit && menuScreen.homeButton != null) {
                            menuScreen.homeButton.pressed(x, y);
                        }
                        break;
                    case 4:
                        if (menuScreen.homeButton != null) {
                            menuScreen.homeButton.pressed(x, y);
                        }
                        break;
                }
                break;
            case 1:
                // a tap in the top right corner skips to the next level
                if (screenWidth - 20 < x && 20 > y) {
                    if (level < 10) {
                        ++level;
                    } else if (level >= 10) {
                        level = 1;
                    }
                    score = savedScore;
                    pendingSlide = false;
                    movingLeft = false;
                    movingRight = false;
                    moved = true;
                    fallPending = false;
                    this.frameCounter = 0;
                    this.loadLevel();
                }
                // A press on the home button skips ball selection; pointerReleased decides whether
                // to leave.
                if (this.menu.homeButton.pressed(x, y)) {
                } else if (moveState == 7) {
                    // The empty-statement branch keeps moved while a drop or slide is running;
                    // otherwise moved is cleared, which lets the selection below proceed and halts
                    // the per-frame gravity and matching cycle until the release sets it again.
                    if (pendingSlide || !moved || movingLeft || movingRight) ;
                    else {
                        moved = false;
                    }
                    for (int i = 0; i < this.tiles.length; ++i) {
                        for (int l = 0; l < this.tiles[0].length; ++l) {
                            // Only a button resting exactly on its own cell can be picked, so a
                            // ball in motion is never selected. A pick records the cell, its start
                            // position and the press x for pointerDragged and pointerReleased.
                            if (this.tiles[i][l] != null && this.tiles[i][l].x == this.tileX[i][l] && this.tiles[i][l].y == this.tileY[i][l]) {
                                if (this.tiles[i][l].pressed(x, y)) {
                                    if (pendingSlide || moved) ;
                                    else {
                                        selRow = i;
                                        selCol = l;
                                        this.origTileX = this.tiles[i][l].x;
                                        this.origTileY = this.tiles[i][l].y;
                                        this.pressX = x;
                                    }
                                }
                            }
                        }
                    }
                }
                // handled from the reset button keeps the overlay from also receiving this press.
                handled = this.resetButton.pressed(x, y);
                break;
            case 3:
                // All three result buttons receive the press; only the next button's result
                // decides whether the overlay is skipped.
                this.menuButton.pressed(x, y);
                this.playAgainButton.pressed(x, y);
                handled = this.nextButton.pressed(x, y);
                break;
            case 5:
                // In state 5 a touch acts like KEY_NUM5, which handleKey turns into resuming play.
                pendingKey = KEY_NUM5;
                this.frameCounter = 0;
                if (moveState == 7) {
                }
                break;
        }
        if (!handled) {
            if (this.overlay != null) {
                this.overlay.pressed(x, y);
            }
        }
    }

    /**
     * Completes touches: menu releases go to MenuScreen; play handles the home button, ball
     * releases and reset; the result screen handles menu, play again and next. If neither the
     * reset button nor the next button reports the release, it is passed to handleTap for the
     * overlay.
     */
    protected final synchronized void pointerReleased(int x, int y) {
        boolean handled = false;
        switch (screenState) {
            case 0:
                this.menu.onPointerReleased(x, y);
                break;
            case 1:
                // Leaving for the menu is refused while busy, so the home button cannot cut short
                // a finished level; for the menu, the home button moves to the top-right corner.
                if (this.menu.homeButton.released(x, y) && !busy) {
                    this.stopSound(1);
                    this.stopSound(2);
                    this.menu.compact = true;
                    this.menu.homeButton.setPosition(screenWidth - 35, 5);
                    this.menu.layoutMenu();
                    this.screenState = 0;
                } else {
                    switch (moveState) {
                        case 7:
                            // Every grid button gets the release, not only the selected one, and
                            // each is then checked against the board bounds.
                            for (int i = 0; i < this.tiles.length; ++i) {
                                for (int l = 0; l < this.tiles[0].length; ++l) {
                                    if (this.tiles[i][l] != null) {
                                        this.tiles[i][l].released(x, y);
                                        // Any button left outside the board rectangle is put back
                                        // at origTileX and origTileY. The rectangle spans the
                                        // first to the last cell origin, such as boardX to boardX
                                        // + 6 * 38 = boardX + 228 for level 1's seven columns, and
                                        // boardY to boardY + 152 for its five rows.
                                        if (this.tiles[i][l].x < this.boardX || this.tiles[i][l].x > this.boardX + (this.tileX[0].length - 1) * 38) {
                                            this.tiles[i][l].x = this.origTileX;
                                            this.tiles[i][l].y = this.origTileY;
                                        }
                                        if (this.tiles[i][l].y < this.boardY || this.tiles[i][l].y > this.boardY + (this.tileY.length - 1) * 38) {
                                            this.tiles[i][l].x = this.origTileX;
                                            this.tiles[i][l].y = this.origTileY;
                                        }
                                    }
                                }
                            }
                    }
                    // Every release that is not a home action sets moved, which starts the
                    // per-frame gravity and matching cycle in run.
                    moved = true;
                }
                handled = this.resetButton.released(x, y);
                // Reset is ignored while busy; otherwise the level reloads with score rewound to
                // savedScore and the motion flags cleared.
                if (handled && !busy) {
                    score = savedScore;
                    pendingSlide = false;
                    movingLeft = false;
                    movingRight = false;
                    moved = true;
                    fallPending = false;
                    this.frameCounter = 0;
                    this.loadLevel();
                }
                break;
            case 3:
                // Motion flags are cleared on any release here, and moved is set so the cycle
                // resumes on whichever board is shown next.
                pendingSlide = false;
                movingLeft = false;
                movingRight = false;
                moved = true;
                fallPending = false;
                handled = this.menuButton.released(x, y);
                if (handled) {
                    // Going to the menu drops points not yet saved. After the wrapped win, score
                    // and savedScore start over at 0 and the menu is laid out with compact false,
                    // so the continue button is neither drawn nor tested; otherwise continue is
                    // offered.
                    score = savedScore;
                    this.stopSound(1);
                    this.stopSound(2);
                    if (level == 1 && levelWon == true) {
                        score = 0;
                        savedScore = 0;
                        this.menu.compact = false;
                    } else {
                        this.menu.compact = true;
                    }
                    this.menu.homeButton.setPosition(screenWidth - 35, 5);
                    this.menu.layoutMenu();
                    this.screenState = 0;
                }
                // Play again rebuilds the level now in level: after a loss below level 10 that is
                // the same level, and from level 10 or after the wrapped win it is level 1.
                // resetLevel rewinds the score and setState(5) rebuilds the board.
                handled = this.playAgainButton.released(x, y);
                if (handled) {
                    if (level >= 10) {
                        level = 1;
                    }
                    if (level == 1 && levelWon == true) {
                        level = 1;
                    }
                    this.resetLevel();
                    this.menu.compact = true;
                    moved = true;
                    this.setState(5);
                }
                // setState(3) has already advanced the level after a win, so reloading through
                // setState(5) starts the next level.
                if (handled = this.nextButton.released(x, y)) {
                    if (levelWon == true) {
                        this.menu.compact = true;
                    }
                    this.setState(5);
                }
                break;
            case 5:
                // As on press, a release in state 5 acts like KEY_NUM5 and restarts the frame
                // count.
                pendingKey = KEY_NUM5;
                this.frameCounter = 0;
                break;
        }
        if (!handled) {
            this.handleTap(x, y);
        }
    }

    /**
     * On the help screen a drag scrolls the text; during play a horizontal drag turns into a
     * one-cell slide of the selected ball.
     */
    protected final void pointerDragged(int x, int y) {
        switch (screenState) {
            case 0:
                MenuScreen menuScreen = this.menu;
                switch (menuScreen.screen) {
                    case 3:
                        // Dragging the panel itself scrolls one to one, while dragging in the
                        // right-edge strip scrolls ten times as far in the opposite direction.
                        // Both clamp labelY between panel.y - 30 and panel.y, so a 3-pixel drag
                        // down in the strip subtracts 30 and usually hits the lower limit.
                        if (menuScreen.helpPanel.state == 1) {
                            menuScreen.helpPanel.labelY += y - menuScreen.helpPanel.pressY;
                            menuScreen.helpPanel.pressY = y;
                            if (menuScreen.helpPanel.labelY > menuScreen.helpPanel.y) {
                                menuScreen.helpPanel.labelY = menuScreen.helpPanel.y;
                            } else if (menuScreen.helpPanel.labelY < menuScreen.helpPanel.y - 30) {
                                menuScreen.helpPanel.labelY = menuScreen.helpPanel.y - 30;
                            }
                        } else if (x > menuScreen.screenWidth - 30 && y > menuScreen.helpPanel.y && y < menuScreen.helpPanel.y + menuScreen.helpPanel.height) {
                            menuScreen.helpPanel.labelY -= (y - menuScreen.helpPanel.pressY) * 10;
                            menuScreen.helpPanel.pressY = y;
                            if (menuScreen.helpPanel.labelY > menuScreen.helpPanel.y) {
                                menuScreen.helpPanel.labelY = menuScreen.helpPanel.y;
                            } else if (menuScreen.helpPanel.labelY < menuScreen.helpPanel.y - 30) {
                                menuScreen.helpPanel.labelY = menuScreen.helpPanel.y - 30;
                            }
                        }
                }
                break;
            case 1:
                if (busy) {
                } else {
                    switch (moveState) {
                        case 7:
                            // pressX is -1 once a drag has started a slide, so one gesture moves a
                            // ball at most one cell; drags are also ignored while a previous
                            // action's cycle or slide is active.
                            if (pressX == -1 || moved || movingLeft || movingRight) {
                                break;
                            }
                            // A drag more than 5 pixels to the right starts a right slide when the
                            // cell to the right is empty: a press at x 100 dragged to 107 moves 7
                            // pixels and qualifies, while 104 does not. A wall or another ball in
                            // that cell stops the slide.
                            if (selRow >= 0 && selRow <= this.tileState.length - 1 && selCol >= 0 && selCol + 1 <= this.tileState[0].length - 1 && pressX < x && Math.abs(pressX - x) > 5) {
                                if (!(selCol < this.tileState[0].length - 1) || this.tileState[selRow][selCol + 1] != 2) {
                                    break;
                                }
                                movingRight = true;
                                pressX = -1;
                                break;
                            }
                            // The same rule to the left: selCol must be above 0, the drag must
                            // exceed 5 pixels leftward and the left cell must be empty.
                            if (selRow < 0 || selRow > this.tileState.length - 1 || selCol <= 0 || selCol - 1 < 0 || pressX <= x || Math.abs(pressX - x) <= 5) {
                                break;
                            }
                            if (!(selCol > 0) || this.tileState[selRow][selCol - 1] != 2) {
                                break;
                            }
                            movingLeft = true;
                            pressX = -1;
                            break;
                    }
                }
                break;
        }
    }
}
