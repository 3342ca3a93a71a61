/*
 * Runs a MIDP stunt-bike game in which the player types a shown text message with multi-tap keys
 * before the bike reaches the ramp, along with its splash, menus, help pages, local top-score
 * table and online score screens. One Timer task fires every 60 ms. By gameState it ticks
 * PlayCanvas, SubmitScoreForm or HallOfFameForm, and otherwise calls MainCanvas.update, which
 * applies the pending key action and repaints. All canvases and forms are inner classes that share
 * the MIDlet's fields directly. VSERV_BCI_orgApp_Start_001 uses arrays and canvases that
 * VSERV_BCI_orgApp_Start_000 creates, so 000 has to run first.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class HandyRider_S2 extends MIDlet {

    /**
     * Assigned in VSERV_BCI_orgApp_Start_000. Every screen change in both canvases and all three
     * forms goes through it.
     */
    Display display;
    MainCanvas mainCanvas;
    PlayCanvas gameView;
    SubmitScoreForm submitForm;
    HallOfFameForm hallForm;
    /**
     * Count of painted play frames, clamped to 2 in PlayCanvas.paint. tick reads the value 2 as
     * "play has been shown", and the run loop moves the map marker only while it is above 0.
     * Leaving the play view sets it back to 0. It is volatile because the run thread, the timer
     * thread and the key callbacks all touch it.
     */
    public volatile int playFrames;
    /**
     * Set by key -7 in the play view, or by tick when the play view is no longer on screen. While
     * it is true the run loop exits and paint draws only the PAUSED banner, so resuming has to
     * start a new run thread.
     */
    public volatile boolean paused;
    /**
     * True when the name form was opened from the submit prompt with key -6 or 1, so that its OK
     * goes on to SubmitScoreForm. The -7 or 3 path clears it, and OK then only saves the local
     * table.
     */
    public volatile boolean enteringName;
    /**
     * The local score table as one string, written by NameEntryForm in the layout
     * name@score/name*score~name^score(name)score!name#score%name&score and split again by
     * loadScores.
     */
    String settingsString;
    String swapString;
    String playerName;
    /**
     * Six names kept in step with playerScores by index. The Top Score page shows only entries 0
     * to 4. Entry 5 is the slot where a finished game's score is put before sortScores ranks it,
     * and after sorting it holds the lowest entry.
     */
    String[] playerNames;
    int[] playerScores;

    /**
     * Scratch values for sortScores. swapCount counts the swaps in one pass so the sort can stop
     * as soon as a pass changes nothing.
     */
    public int swapInt;
    public int swapCount;
    public NameEntryForm nameForm;
    public TextField nameField;

    Image[] riderImages90;
    Image[] riderImages270;
    Image[] riderHandImages90;
    Image[] bikeImages90;
    Image[] bikeImages180;
    Image[] buildingFrontImages;
    Image platform1FrontImage;
    Image platform2FrontImage;
    Image frontBusFrontImage;

    /**
     * Set to 1 by FIRE, 5, 1 or -6 on the main canvas and consumed by update on the next timer
     * tick. update and the screen changes reset it to 0, so one press causes at most one menu
     * action.
     */
    int keyAction;
    int screenWidth;
    int screenHeight;
    /**
     * Page layout values, all set in initLayout: the header line, the height of a scroll window,
     * rows shown, the y of the text, the characters per wrapped line and the pixels moved by one
     * scroll step.
     */
    int headerY;
    int listHeight;
    int listVisibleRows;
    int textY;
    int lineCharLimit;
    int listStep;
    int textStartY;
    /**
     * Scroll offset passed to TextPainter.drawPagedText. adjustScroll changes it in steps of
     * listStep, and choosing a menu entry resets it to 0.
     */
    int listScroll;
    /**
     * Counts timer ticks and wraps to 0 after 1000. Blinking text, arrows and the map marker test
     * its remainder by 3 or 4.
     */
    int frameTick;
    /**
     * Screen selector shared by the timer task, paint and update. The values are: 0 loading
     * splash, 1 intro image, 2 main menu, 3 to 7 the menu's text and score pages, 8 the Exit
     * entry, 9 pause menu, 10 play, 11 a "PRESS JOYSTICK" screen, 14 the score-submit prompt, 15
     * SubmitScoreForm and 16 HallOfFameForm.
     */
    byte gameState;
    /**
     * Splash frame counter. The loading bar is introTick*5 px wide, and after frame 20 the splash
     * moves on to state 1.
     */
    byte introTick;
    /**
     * Becomes 5 once the intro image has been painted. update ignores key actions until then.
     */
    byte introState;
    /**
     * Set to 1 once the play view has painted. With replayFlag not 1, this makes the first menu
     * entry resume the current game.
     */
    byte continueFlag;
    /**
     * 1-based selection: 1 to 7 on the main menu and 1 to 3 on the pause menu. The key handlers
     * wrap it at both ends.
     */
    byte menuSelection;
    /**
     * Set to 1 when a game ends or a score is saved. The first menu entry then reads "Play again"
     * and starts afresh instead of resuming.
     */
    byte replayFlag;
    byte rowHeight;
    /**
     * Code returned by TextPainter.drawPagedText on the last paint. Value 1 hides both scroll
     * arrows and blocks scrolling, 2 hides the up arrow and blocks upward scrolling, and 8 does
     * the same downward.
     */
    byte listResult;
    /**
     * Toggled by key 0 on the main canvas. While it is true, adjustScroll ignores target 1.
     */
    boolean scrollLocked;
    /**
     * Per-page lengths read by adjustScroll for target 1. Every entry is 1.
     */
    int[] pageTextLengths;
    /**
     * Page texts. wrapText uses '#' in them as preferred line breaks, and initLayout then replaces
     * each '#' with a space for display.
     */
    public String[] helpTexts;
    public String[] menuItems;
    public String[] pauseMenuItems;
    public Vector storyMessages;
    public Vector howToPlayMessages;
    public Vector aboutMessages;
    public Vector hallMessages;
    public Vector rulesMessages;
    public boolean scoreReset;
    public int currentScore;
    Image skyImage;
    Image treeTopImage;
    Image treeImage;
    Image treeRootImage;
    Image lampImage;
    Image barricadeImage;
    Image crowdImage;
    Image fenceImage;
    Image footpathImage;
    Image roadImage;
    Image platform1Image;
    Image platform2Image;
    Image frontBusImage;
    Image tyreImage1;
    Image tyreImage2;
    Image carImage;
    Image blueBusImage;
    Image commentatorImage;
    Image[] buildingImages;
    Image[] houseImages;
    Image[] houseFrontImages;
    Image[] bikeImages;
    Image[] riderImages;
    Image[] riderHandImages;
    Image upArrowImage;
    Image leftArrowImage;
    Image rightArrowImage;
    Image downArrowImage;
    /**
     * The message being typed: 50 slots, with a space meaning empty. checkAnswer compares it from
     * index 0 against the expected text.
     */
    char[] typedChars;
    /**
     * One row per level 0 to 3. Rows 0 to 2 are messages to copy. Row 3 holds quiz questions whose
     * expected replies sit in answerBank[0] at the same index.
     */
    public String[][] questionBank;
    public String[][] answerBank;
    /**
     * 0 means no panel, 1 the winning panel and 2 the losing panel. paint shows a panel for about
     * 100 frames and then returns to the menu.
     */
    int gameOverState;
    /**
     * randomGen picks the next question index. randomOutcome picks which crash animation follows a
     * wrong or unsent message.
     */
    Random randomGen;
    Random randomOutcome;
    /**
     * X positions of scenery sprites. paint moves them right every riding frame and wraps them
     * from 330 back to -80.
     */
    int[] houseX;
    int[] treeX;
    int[] treeTopX;
    int[] busX;
    int[] blueBusX;
    int[] buildingX;
    int[] lampX;
    int[] crowdX;
    int[] fenceX;
    int[] carX;
    /**
     * Baselines of the back scenery row and of the road. resetGame and the PlayCanvas constructor
     * both set them to 78.
     */
    int backRowY;
    int roadY;
    /**
     * Tyre animation counter that chooses between tyreImage1 and tyreImage2.
     */
    int wheelFrame;
    /**
     * Step of the jump animation: 1 riding onto the ramp, 2 climbing, 3 at the top where the
     * outcome is decided, 7 landed. Stages 4, 5 and 6 are the three crash animations chosen
     * through lastOutcome.
     */
    int stage;
    int animCounter;
    /**
     * 0 while riding and typing, 1 once the jump has started, 3 when scenery and ramp stop moving
     * for a landing or a crash.
     */
    int jumpPhase;
    /**
     * Correct messages sent in the current level. resetLevel clears it and resetGame does not, so
     * hits build up across the level's questions.
     */
    int hitCount;
    /**
     * Frames the level-3 instruction box has been shown. It is parked at 81 after frame 50, so the
     * box does not return.
     */
    int questionTick;
    /**
     * A value of 1 asks the next play paint to clear the input area and redraw the typed row.
     */
    int needsRedraw;
    /**
     * Presses of each letter key since its last letter was committed. The count picks the letter:
     * three presses of key 4 commit 'i'.
     */
    int keyPress2Count;
    int keyPress3Count;
    int keyPress4Count;
    int keyPress5Count;
    int keyPress6Count;
    int keyPress7Count;
    int keyPress8Count;
    int keyPress9Count;
    public Image introImage;
    public Image mapImage;
    /**
     * Screen positions of the two tyres, the bike and the rider. The jump stages move them, and
     * resetGame restores the riding pose.
     */
    int wheelX;
    int wheelX2;
    int wheelY;
    int wheelY2;
    int bikeX;
    int bikeY;
    int riderX;
    int riderY;
    /**
     * Left x of the scrolling message on levels 2 and 3. It moves 5 px left per frame.
     */
    int messageX;
    /**
     * Left origin of the typed row, which moves left once the row grows wider than the screen.
     * inputStartX keeps the origin before the latest shift, and inputX is the drawing x used while
     * redrawing after a delete.
     */
    int inputLeftX;
    int mapMarkerX;
    int inputStartX;
    /**
     * Where the next typed character is drawn. cursorY 113 is the input row at the bottom.
     */
    int cursorX;
    int cursorY;
    int inputX;
    /**
     * keyHoldTicks counts frames since a letter key was released. keyHoldState holds that key's
     * digit, or 0 when no letter is pending. Together they time the multi-tap commit in paint.
     */
    int keyHoldTicks;
    int keyHoldState;
    /**
     * 1 after the cursor moves forward, 2 after a delete, 0 right after a letter is committed.
     * Modes 1 and 2 draw the underline cursor.
     */
    int cursorMode;
    /**
     * cursorIndex is the slot where the next letter goes, typedLength the number of slots in use,
     * and prevCursorIndex the slot before the last cursor move.
     */
    int cursorIndex;
    int typedLength;
    int prevCursorIndex;
    int lineNumber;
    /**
     * Set to 1 after the row origin has moved left, so that the next paint redraws the whole row
     * from inputLeftX.
     */
    int drawPending;
    /**
     * Ranges from 0 to 3. It chooses the question row, the vehicles, the marker speed and the
     * number of hits needed.
     */
    int level;
    int currentQuestion;
    /**
     * 0, 1 or 2, drawn from randomOutcome after a wrong send. Stage 3 maps it to crash stage 4, 5
     * or 6, and the commentator text follows it.
     */
    int lastOutcome;
    /**
     * 1 means a new question must be picked, 0 means a question is active, and 2 means the send
     * result must be shown once.
     */
    int answerState;
    /**
     * Questions started in the current level. resetGame adds one per new question, and the landing
     * and crash checks end the game at 9 when there are too few hits.
     */
    int questionCount;
    /**
     * inputX as it was before a delete, restored once the row has been redrawn.
     */
    int savedInputX;
    /**
     * X of the take-off ramp, its second piece and the landing ramp. All start left of the screen.
     */
    int[] rampX;
    /**
     * Makes the landing-ramp skip in stage 3 happen only once per jump.
     */
    boolean hitRecorded;
    boolean deleting;
    boolean inserting;
    /**
     * Result of the last checkAnswer. resetGame clears it, so a jump forced by time running out
     * counts as a failure.
     */
    boolean messageCorrect;
    /**
     * Set when the hits needed for the level are reached. It stops the scrolling and shows the
     * level summary until key 1.
     */
    boolean levelComplete;
    /**
     * True while the level-3 instruction box is up. Typing, sending and the map marker wait
     * meanwhile.
     */
    boolean questionShowing;
    /**
     * True while the commentator line is shown after a jump. Key 5 or frame 61 of the end sequence
     * clears it and starts the next question through resetGame.
     */
    boolean showComment;
    /**
     * Rules page shown before play. It ends after 100 frames or on key 5.
     */
    boolean showingIntro;
    /**
     * Question indices already asked in this level, with -1 marking a free slot.
     */
    int[] usedQuestions;
    /**
     * Gives the character widths that move the cursor and the row origin after each letter.
     */
    Font defaultFont;

    /**
     * Prepares the next question within a level: clears the typed text, puts bike, rider, ramps
     * and vehicles back at their starting positions and counts one more question. It keeps
     * hitCount and usedQuestions, unlike resetLevel, so progress within the level carries over.
     */
    public final void resetGame() {
        screenHeight = screenWidth = 128;
        backRowY = 78;
        roadY = 78;
        needsRedraw = 1;
        cursorX = 2;
        cursorY = 113;
        // Spaces mark free slots. checkAnswer's trim and the multi-tap commit both depend on empty
        // slots holding ' '.
        for (int i = 0; i < typedChars.length; i++) {
            typedChars[i] = ' ';
        }
        // On levels 2 and 3 the message starts just past the right edge and scrolls in from there.
        messageX = screenWidth;
        lineNumber = 1;
        inputLeftX = 2;
        inputX = 2;
        inputStartX = 2;
        wheelX2 = 48;
        wheelX = 69;
        wheelY2 = 87;
        wheelY = 87;
        bikeX = 49;
        bikeY = 78;
        riderX = 59;
        riderY = 70;
        stage = 1;
        jumpPhase = 0;
        // Ramp pieces and vehicles start left of the screen. During a jump they move 10 px right
        // per frame until they have passed under the bike.
        rampX[0] = -61;
        rampX[1] = -144;
        rampX[2] = -194;
        animCounter = 0;
        hitRecorded = false;
        deleting = false;
        inserting = false;
        messageCorrect = false;
        answerState = 1;
        wheelFrame = 1;
        busX[0] = -226;
        busX[1] = -278;
        busX[2] = -327;
        busX[3] = -375;
        busX[4] = -424;
        busX[5] = -472;
        carX[0] = -231;
        carX[1] = -336;
        carX[2] = -455;
        blueBusX[0] = -325;
        blueBusX[1] = -458;
        levelComplete = false;
        typedLength = 0;
        cursorIndex = 0;
        mapMarkerX = 120;
        // The count is raised here, not in resetLevel, so a level's first question is number 0 and
        // its tenth has questionCount 9, the value the end-of-level checks look for.
        questionCount++;
        showComment = false;
    }

    /**
     * The same reset as resetGame, for the start of a level. It also clears hitCount and
     * usedQuestions and leaves questionCount unchanged, which callers set to 0 themselves.
     */
    public final void resetLevel() {
        screenHeight = screenWidth = 128;
        backRowY = 78;
        roadY = 78;
        needsRedraw = 1;
        cursorX = 2;
        cursorY = 113;
        for (int i = 0; i < typedChars.length; i++) {
            typedChars[i] = ' ';
        }
        messageX = screenWidth;
        lineNumber = 1;
        inputLeftX = 2;
        inputX = 2;
        inputStartX = 2;
        wheelX2 = 48;
        wheelX = 69;
        wheelY2 = 87;
        wheelY = 87;
        bikeX = 49;
        bikeY = 78;
        riderX = 59;
        riderY = 70;
        stage = 1;
        jumpPhase = 0;
        rampX[0] = -61;
        rampX[1] = -144;
        rampX[2] = -194;
        animCounter = 0;
        hitRecorded = false;
        deleting = false;
        inserting = false;
        messageCorrect = false;
        answerState = 1;
        busX[0] = -226;
        busX[1] = -278;
        busX[2] = -327;
        busX[3] = -375;
        busX[4] = -424;
        busX[5] = -472;
        carX[0] = -231;
        carX[1] = -336;
        carX[2] = -455;
        blueBusX[0] = -325;
        blueBusX[1] = -458;
        wheelFrame = 1;
        levelComplete = false;
        showComment = false;
        hitCount = 0;
        typedLength = 0;
        cursorIndex = 0;
        mapMarkerX = 120;
        // -1 marks each slot as free for the question picker in PlayCanvas.paint.
        for (int i = 0; i < usedQuestions.length; i++) {
            usedQuestions[i] = -1;
        }
    }

    /**
     * Ends a game. State 14 shows the offer to submit the score, and replayFlag 1 makes the menu's
     * first entry a fresh start labelled "Play again".
     */
    public final void returnToMenu() {
        replayFlag = 1;
        continueFlag = 0;
        gameState = 14;
        display.setCurrent(mainCanvas);
    }

    /**
     * Loads the scenery images, restores the saved score table and starts the 60 ms timer that
     * drives every screen. An image that fails to load stops the rest of the try block, leaving
     * later image fields null, and start-up carries on regardless.
     */
    public final void VSERV_BCI_orgApp_Start_001() {
        try {
            treeTopImage = Image.createImage("/tree1.png");
            treeImage = Image.createImage("/tree2.png");
            treeRootImage = Image.createImage("/treeroot.png");
            for (int i = 0; i < buildingImages.length; i++) {
                buildingImages[i] = Image.createImage("/bldg" + (i + 1) + ".png");
            }
            // buildingFrontImages has the same length, 3, as buildingImages, so that bound covers
            // it as well.
            for (int i = 0; i < buildingImages.length; i++) {
                buildingFrontImages[i] = Image.createImage("/bldg_f" + (i + 1) + ".png");
            }
            for (int i = 0; i < houseImages.length; i++) {
                // House files are numbered from 2, so houseImages[0] comes from house2.png and
                // houseImages[2] from house4.png.
                houseImages[i] = Image.createImage("/house" + (i + 2) + ".png");
            }
            // Only entry 1 is loaded, and both the menu and the play view draw only
            // houseFrontImages[1].
            houseFrontImages[1] = Image.createImage("/house_f3.png");
            lampImage = Image.createImage("/lamp.png");
            footpathImage = Image.createImage("/footpath.png");
            fenceImage = Image.createImage("/fence.png");
            crowdImage = Image.createImage("/crowd.png");
            roadImage = Image.createImage("/road.png");
            barricadeImage = Image.createImage("/barric.png");
            platform1Image = Image.createImage("/platform1.png");
            platform2Image = Image.createImage("/platform2.png");
            platform1FrontImage = Image.createImage("/platform1_f.png");
            platform2FrontImage = Image.createImage("/platform2_f.png");
            upArrowImage = Image.createImage("/up.png");
            downArrowImage = Image.createImage("/dn.png");
            leftArrowImage = Image.createImage("/left.png");
            rightArrowImage = Image.createImage("/rt.png");
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Unable to create loading");
        }
        // Start on the loading splash with the first menu entry selected and no key action
        // pending.
        gameState = 0;
        introTick = 0;
        keyAction = 0;
        menuSelection = 1;
        // loadScores splits the stored string into playerNames and playerScores. If the string is
        // missing or damaged, the entries not yet parsed keep their default names and zero scores.
        settingsString = SettingsStore.load();
        loadScores(settingsString);
        // Runs on the timer thread. States 10, 15 and 16 hand the tick to the play view or to a
        // form, and every other state goes to MainCanvas.update, so exactly one screen advances
        // per tick.
        TimerTask task = new TimerTask() {

            private final HandyRider_S2 game = HandyRider_S2.this;

            public final void run() {
                if (game.gameState == 10) {
                    game.gameView.tick();
                    return;
                } else if (game.gameState == 15) {
                    game.submitForm.tick();
                    return;
                } else if (game.gameState == 16) {
                    game.hallForm.tick();
                    return;
                }
                game.mainCanvas.update();
            }
        };
        Timer timer = new Timer();
        // The first run is immediate and each later run follows 60 ms after the previous one, so a
        // slow tick, such as a network call inside a form's tick, delays all later ticks.
        timer.schedule(task, 0L, 60L);
        display.setCurrent(mainCanvas);
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }

    /**
     * Splits text into lines of at most charLimit characters, preferring '#' markers and then
     * spaces as break points, and stores the end index of each line in lineEnds.
     */
    public final void wrapText(String text, Vector lineEnds, int charLimit) {
        int lineCount = 0;
        boolean markerBreak = true;
        boolean finished = false;
        int lastIndex = 0;
        // Each pass cuts one line from the front of text and appends its end offset, counted from
        // the start of the whole text. The leftover is trimmed and gets one trailing space.
        // Example with charLimit 19 and "aaaa bbbb cccc dddd eeee": no '#' is found, the space at
        // index 19 is used and 20 is stored; then "eeee " fits and 20 + 5 - 1 = 24 is stored,
        // giving [20, 24].
        while (!finished) {
            if (text.length() > charLimit) {
                int breakAt = charLimit;
                if (lineCount != 0) {
                    lastIndex = ((Integer) lineEnds.elementAt(lineCount - 1)).intValue();
                }
                // Searches back from charLimit for a '#'. If it reaches index 0 without finding
                // one, it restores charLimit and switches to breaking at a space.
                while (text.charAt(breakAt) != '#' && markerBreak) {
                    if (--breakAt <= 0) {
                        breakAt = charLimit;
                        markerBreak = false;
                    }
                }
                // Space search. If there is no space either, the line is cut hard at charLimit.
                while (text.charAt(breakAt) != ' ' && !markerBreak) {
                    if (--breakAt <= 0) {
                        breakAt = charLimit;
                        break;
                    }
                }
                text = text.substring(breakAt + 1, text.length());
                if (lineCount == 0) {
                    if (markerBreak) {
                        // A break at '#' is recorded one position further than a break at a space.
                        lineEnds.addElement(new Integer(breakAt + 2));
                    } else {
                        lineEnds.addElement(new Integer(breakAt + 1));
                    }
                } else if (markerBreak) {
                    lineEnds.addElement(new Integer(lastIndex + breakAt + 2));
                } else {
                    lineEnds.addElement(new Integer(lastIndex + breakAt + 1));
                }
            } else {
                // The last piece's end is added to the previous line's end, so this path reads the
                // entry stored by an earlier pass.
                lastIndex = ((Integer) lineEnds.elementAt(lineCount - 1)).intValue();
                lineEnds.addElement(new Integer(lastIndex + text.length() - 1));
                finished = true;
                // Drops the Vector's spare capacity now that no more lines will be added.
                lineEnds.trimToSize();
            }
            text = text.trim();
            text = text.concat(" ");
            lineCount++;
            // The '#' search is tried again for every line, even after a line had to fall back to
            // a space.
            markerBreak = true;
        }
    }

    final void loadScores(String settings) {
        // Each name runs up to the next separator and each score up to the separator after it; for
        // example "Ann@500/..." gives playerNames[0] "Ann" and playerScores[0] 500. A missing
        // separator, a non-numeric score or a null string throws. Parsing then stops, keeping the
        // entries already read and the defaults for the rest.
        try {
            playerNames[0] = settings.substring(0, settings.indexOf('@'));
            playerScores[0] = Integer.parseInt(settings.substring(settings.indexOf('@') + 1, settings.indexOf('/')));
            playerNames[1] = settings.substring(settings.indexOf('/') + 1, settings.indexOf('*'));
            playerScores[1] = Integer.parseInt(settings.substring(settings.indexOf('*') + 1, settings.indexOf('~')));
            playerNames[2] = settings.substring(settings.indexOf('~') + 1, settings.indexOf('^'));
            playerScores[2] = Integer.parseInt(settings.substring(settings.indexOf('^') + 1, settings.indexOf('(')));
            playerNames[3] = settings.substring(settings.indexOf('(') + 1, settings.indexOf(')'));
            playerScores[3] = Integer.parseInt(settings.substring(settings.indexOf(')') + 1, settings.indexOf('!')));
            playerNames[4] = settings.substring(settings.indexOf('!') + 1, settings.indexOf('#'));
            playerScores[4] = Integer.parseInt(settings.substring(settings.indexOf('#') + 1, settings.indexOf('%')));
            playerNames[5] = settings.substring(settings.indexOf('%') + 1, settings.indexOf('&'));
            // The last score runs to the end of the string rather than to a separator.
            playerScores[5] = Integer.parseInt(settings.substring(settings.indexOf('&') + 1, settings.length()));
            return;
        } catch (Exception e) {
            System.out.println("Here is an exception in reading Game settings" + e);
            return;
        }

    }

    public final void sortScores() {
        // Bubble sort into descending order that moves each name with its score. The strict <
        // keeps tied entries in their current order, and a pass without swaps ends the sort early.
        // Example: scores 0,0,0,0,0,300 take five passes, because 300 climbs one place per pass;
        // the sixth pass compares nothing and returns.
        for (int i = 0; i < playerScores.length; i++) {
            swapCount = 0;
            for (int j = 0; j < playerScores.length - i - 1; j++) {
                if (playerScores[j] < playerScores[j + 1]) {
                    swapInt = playerScores[j];
                    swapString = playerNames[j];
                    playerScores[j] = playerScores[j + 1];
                    playerNames[j] = playerNames[j + 1];
                    playerScores[j + 1] = swapInt;
                    playerNames[j + 1] = swapString;
                    swapCount++;
                }
            }
            if (swapCount == 0) {
                return;
            }
        }

    }

    /**
     * Zeroes the game score, playFrames and introTick. scoreReset is set here and cleared again on
     * the state-11 screen.
     */
    public final void resetScore() {
        scoreReset = true;
        playFrames = 0;
        introTick = 0;
        currentScore = 0;
    }

    /**
     * Sets the text-page geometry and wraps the page texts into their line vectors. It runs once,
     * when the splash ends.
     */
    public final void initLayout() {
        headerY = 20;
        rowHeight = 10;
        // The first text line sits 22 px under the header: 20 + 22 = 42. listHeight works out as
        // 10 * 5 = 50.
        textStartY = headerY + 22;
        listScroll = 0;
        listResult = 0;
        listVisibleRows = 12;
        textY = textStartY;
        lineCharLimit = 19;
        listStep = 5;
        listHeight = rowHeight * listStep;
        currentScore = 0;
        // Wrapping has to come before the loop below, because wrapText looks for the '#' markers
        // that the loop removes.
        wrapText(helpTexts[0], storyMessages, lineCharLimit);
        wrapText(helpTexts[1], howToPlayMessages, lineCharLimit);
        wrapText(helpTexts[4], hallMessages, lineCharLimit);
        wrapText(helpTexts[5], aboutMessages, lineCharLimit);
        wrapText(helpTexts[6], rulesMessages, lineCharLimit);
        // From here on the texts are drawn with each '#' shown as a space. The line vectors keep
        // the break offsets found above.
        for (int i = 0; i < helpTexts.length; i++) {
            helpTexts[i] = helpTexts[i].replace('#', ' ');
        }
    }

    /**
     * Target 1 moves the full-text offset textY and target 2 moves the list scroll. Any other
     * target does nothing.
     */
    public final void adjustScroll(int target, int value) {
        switch (target) {
            case 1: {
                if (scrollLocked) {
                    return;
                }
                textY += value;
                if (gameState == 6) {
                    // With every pageTextLengths entry at 1, 1 / 19 is 0, so the test reduces to
                    // textY + 10 == 35, that is textY == 25, which wraps textY to 128 - 30 = 98.
                    // State 6 reads entry 2, and the other pages read entry gameState - 3.
                    if ((textY + pageTextLengths[2] / lineCharLimit * rowHeight + 10) == (headerY + rowHeight + 5)) {
                        textY = screenHeight - 30;
                    }
                    return;
                }
                if ((textY + pageTextLengths[gameState - 3] / lineCharLimit * rowHeight + 10) == (headerY + rowHeight + 5)) {
                    textY = screenHeight - 30;
                }
                return;
            }
            case 2: {
                listScroll += value;
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * Draws one arrow image by direction in degrees: 0 right, 90 down, 180 left, 270 up. Anchor 20
     * is TOP|LEFT, and the image's top sits 5 px above the middle of the given height. Any other
     * direction draws nothing.
     */
    public final void drawArrow(Graphics graphics, int x, int y, int height, int direction) {
        switch (direction) {
            case 0: {
                graphics.drawImage(rightArrowImage, x, y + height / 2 - 5, 20);
                return;
            }
            case 90: {
                graphics.drawImage(downArrowImage, x, y + height / 2 - 5, 20);
                return;
            }
            case 180: {
                graphics.drawImage(leftArrowImage, x, y + height / 2 - 5, 20);
                return;
            }
            case 270: {
                graphics.drawImage(upArrowImage, x, y + height / 2 - 5, 20);
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * Builds the data the rest of the MIDlet assumes exists: the default score table, the image
     * arrays, page texts, question banks, scenery start positions and both canvases.
     */
    public void VSERV_BCI_orgApp_Start_000() {
        playerNames = new String[]{"Blaze", "Comet", "Dash", "Rocket ", "Turbo", "Zoom"};
        playerScores = new int[]{0, 0, 0, 0, 0, 0};
        nameForm = new NameEntryForm();
        riderImages90 = new Image[4];
        riderImages270 = new Image[4];
        riderHandImages90 = new Image[5];
        bikeImages90 = new Image[5];
        bikeImages180 = new Image[5];
        buildingFrontImages = new Image[3];
        // Every entry is 1; adjustScroll divides these by lineCharLimit.
        pageTextLengths = new int[]{1, 1, 1, 1, 1, 1};
        // Each '#' marks a preferred line break for wrapText and is shown as a space once
        // initLayout has run.
        helpTexts = new String[]{"Handy Rider is like any other stuntman you've seen in the # business.He gets on his bike, hits the ramp and jumps over obstacles. So whats new? Apart from living on the edge # he's got another # very nagging habit, messaging his girlfriend, while # he's on the job! So before making each jump he pulls out his phone and sends her an SMS! Will # it ever spell Disaster? Find out...in # Handy Rider.", "Help Handy Rider type the message appearing in the text box before hitting the ramp.Type exactly how you would type an SMS (text message) and if the message is complete Handy Rider makes the jump! Complete the minimum points required to clear each level. Press 0 for space.# Press * key to delete a typed letter. Press 1 to send the msg. Message with appropriate spacing and correct spellings for a perfect jump.", "", "", "List of top 10 players and their score. Downloading data may take some time. This functionality is available only with compatible handsets & operator networks.", "Copyright \u00a9 Pocketplay # Ltd. # For any enquiries,send # an email to games@pocketplay.example Visit us at # www.pocketplay.example  ", "Type exactly how you would type an SMS. Press 0 for space. Press * key to delete a typed letter. Press 1 to send the  message. Message with proper spacing and correct spellings."};
        menuItems = new String[]{"Start2play", "Game2play", "How2play", "Top Score", "Hall of Fame", "About", "Exit"};
        pauseMenuItems = new String[]{"Continue2play", "New Game", "Main Menu"};
        storyMessages = new Vector();
        howToPlayMessages = new Vector();
        aboutMessages = new Vector();
        hallMessages = new Vector();
        rulesMessages = new Vector();
        scoreReset = true;
        buildingImages = new Image[3];
        houseImages = new Image[3];
        houseFrontImages = new Image[3];
        bikeImages = new Image[5];
        riderImages = new Image[4];
        riderHandImages = new Image[5];
        typedChars = new char[50];
        // The question picker draws an index from 0 to 9 in the row for the current level. Level 3
        // checks replies against answerBank[0] at the same index.
        questionBank = new String[][]{{"Hi baby", "Hey darl", "Hi love", "Sweets", "Sexy", "Kitty", "Angel", "Lovebun", "Mrs handy", "Hotcup", "Lovebun", "Delicious"}, {"See u 2nite", "Lets do dinner", "Meet at moes", "Comin home", "Missing u", "Still at work", "Good crowd 2nite", "Need a drink", "Ur super hot", "Wat u wearin"}, {"Dinner at harrys club", "Meet me by 8", "U n me will grab a drink 2nite", "Let there just b 2 of us 2nite", "I wish u were here", "Wondering about r date 2nite", "The crowd is cheering my name", "Feel like having 2 stiff shots", "Waiting to be with u 2nite", "I hope u have my fav dress on"}, {"Honey,was wondering where are the shock absorbers placed on the bike? A)Next to the wheels. B) Behind the wheels. C) In front of the wheels.", "Sweetie,knock knock A) When there B) Who's there C) Why he's there.", "Honey,how many seven wonders are there in the world? A)Five B) Seven C)Eight", "Cutie,which is the nearest star? A)Sun B)Moon C) Hollywood", "Hubby,which sport is played at the wimbledon A)Tennis B)Babes hockey C)Cricket,", "Honey,in which country will the 2008 olympic games be held? A)China B)Germany C)India", "Mr handy which instrument is often used in jazz music? A)Saxophone B)Tuba C)Guitar", "Baby,in the medical journal they asking which chemical element is represented by the symbol N? A)Neon B)Nitrogen C)Nike", "Sweetster,what country does the football player romario come from? A)Brazil B)India C)Manchester", "Honey,which famous golf players mother comes from thailand? A)Tigerwoods B)Greg norman C)Vijay singh"}};
        answerBank = new String[][]{{"Next to the wheels", "Whos there", "Seven", "Sun", "Tennis", "China", "Saxophone", "Nitrogen", "Brazil", "Tigerwoods"}};
        gameOverState = 0;
        randomGen = new Random();
        randomOutcome = new Random();
        // Scenery start positions. Negative values lie off the left edge and scroll into view as
        // the bike rides.
        houseX = new int[]{56, -215, -54, -175, -124};
        treeX = new int[]{35, -92, 75, 18, -202, -205, 35, -55, -155};
        treeTopX = new int[]{80, -6, -78, -208, 124, -167};
        busX = new int[]{-226, -278, -327, -375, -424, -472};
        blueBusX = new int[]{-325, -458};
        buildingX = new int[]{90, 110, -112, -84, -18, -5, -244, -213};
        lampX = new int[]{158, 68, -42};
        crowdX = new int[]{105, -52, -116, -216};
        fenceX = new int[]{-147, -166, 126, -15, -95};
        carX = new int[]{-231, -336, -455};
        // The PlayCanvas constructor a few lines below overwrites this with 78, and so does
        // resetGame.
        roadY = 137;
        jumpPhase = 0;
        cursorMode = 1;
        cursorIndex = 0;
        rampX = new int[]{-61, -144, -194};
        hitRecorded = false;
        deleting = false;
        messageCorrect = false;
        questionShowing = false;
        showComment = false;
        showingIntro = true;
        // The PlayCanvas constructor fills these slots with -1.
        usedQuestions = new int[10];
        // PlayCanvas's constructor writes into typedChars and usedQuestions and starts its run
        // thread, so those arrays must exist before it is built.
        mainCanvas = new MainCanvas();
        gameView = new PlayCanvas();
        display = Display.getDisplay(this);
    }

    protected void startApp() {
        new VSERV_BCI_CLASS_000(this).showAtStart();
    }

    /**
     * Draws and drives every non-play screen: splash, intro, main and pause menus, the text pages
     * and the submit prompt. update runs on the timer and keyPressed runs on key events; they
     * communicate through keyAction and menuSelection.
     */
    final class MainCanvas extends Canvas {

        private final HandyRider_S2 game;

        MainCanvas() {
            game = HandyRider_S2.this;
            // Width comes from the device, while height is fixed at 128 because paint clips to a
            // 128 by 128 area.
            screenWidth = getWidth();
            screenHeight = 128;
            continueFlag = 0;
        }

        public final void paint(Graphics g) {
            // Blacks out the 33 px band under the 128 px square and clips drawing to that square,
            // so every screen works in 128 by 128 whatever the device size.
            g.setColor(0, 0, 0);
            g.fillRect(0, 128, 128, 33);
            g.setClip(0, 0, 128, 128);
            switch (gameState) {
                case 0: {
                    g.setColor(255, 0, 0);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    introTick++;
                    keyAction = 0;
                    g.setColor(16777215);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    g.drawString("Brought to you by", 15, 30, 20);
                    g.drawString("Pocketplay", screenWidth / 2, 45, 17);
                    g.setColor(0);
                    // The bar grows 5 px per frame. At frame 21 it is 105 px, which fits inside
                    // the 106 px frame drawn next.
                    g.fillRect(12, 118, introTick * 5, 6);
                    g.setColor(255, 255, 0);
                    g.drawRect(11, 117, 106, 7);
                    // After 21 frames the layout is built, the page texts are wrapped and the play
                    // sprites are loaded. The loads happen only while introImage is still null.
                    if (introTick > 20) {
                        resetScore();
                        initLayout();
                        gameState = 1;
                        introTick = 0;
                        introState = 0;
                        if (introImage != null) {
                            break;
                        }
                        // A failed load ends the block and leaves the later sprites null.
                        try {
                            introImage = Image.createImage("/intro.png");
                            bikeImages[0] = Image.createImage("/bike1.png");
                            bikeImages[1] = Image.createImage("/bike2.png");
                            bikeImages[2] = Image.createImage("/bike3.png");
                            bikeImages[3] = Image.createImage("/bike4.png");
                            bikeImages[4] = Image.createImage("/bikleft.png");
                            System.out.println("at 272");
                            bikeImages90[3] = Image.createImage("/bike4_90.png");
                            bikeImages180[3] = Image.createImage("/bike4_180.png");
                            bikeImages180[4] = Image.createImage("/bikleft_180.png");
                            riderImages[0] = Image.createImage("/rider1.png");
                            riderImages[1] = Image.createImage("/rider2.png");
                            riderImages[2] = Image.createImage("/rider3.png");
                            riderImages[3] = Image.createImage("/rider4.png");
                            riderImages270[2] = Image.createImage("/rider3_270.png");
                            riderImages90[2] = Image.createImage("/rider3_90.png");
                            riderImages270[3] = Image.createImage("/rider4_270.png");
                            System.out.println("Exception at 287");
                            riderHandImages[0] = Image.createImage("/riderhand1.png");
                            riderHandImages[1] = Image.createImage("/riderhand2.png");
                            riderHandImages[2] = Image.createImage("/riderhand3.png");
                            riderHandImages[3] = Image.createImage("/riderhand4.png");
                            riderHandImages[4] = Image.createImage("/riderhand5.png");
                            riderHandImages90[1] = Image.createImage("/riderhand2_90.png");
                            System.out.println("Exception at 297");
                            tyreImage1 = Image.createImage("/tyre1.png");
                            tyreImage2 = Image.createImage("/tyre2.png");
                            return;
                        } catch (Exception ex) {
                            System.out.println("Exception at 302");
                            return;
                        }

                    }
                    break;

                }
                case 1: {
                    g.drawImage(introImage, 0, 0, 20);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                    g.setColor(0, 0, 0);
                    // Blinks: the prompt is hidden on every third tick.
                    if (frameTick % 3 != 0) {
                        g.drawString("Press 5", 3, screenHeight - 2, 36);
                    }
                    // From now on update reacts to key actions.
                    introState = 5;
                    return;

                }
                case 2: {
                    // Drops the intro image once the menu is shown, since nothing draws it again.
                    if (introImage != null) {
                        introImage = null;
                    }
                    g.setColor(255, 126, 0);
                    g.fillRect(0, 0, screenWidth, 26);
                    g.setColor(255, 221, 63);
                    g.fillRect(0, 85, screenWidth, screenHeight);
                    g.drawImage(skyImage, 0, 25, 20);
                    g.drawImage(skyImage, 22, 25, 20);
                    g.drawImage(skyImage, 44, 25, 20);
                    g.drawImage(skyImage, 66, 25, 20);
                    g.drawImage(skyImage, 88, 25, 20);
                    g.drawImage(skyImage, 110, 25, 20);
                    g.drawImage(treeImage, -25, 69, 20);
                    g.drawImage(treeImage, 90, 110, 20);
                    g.drawImage(houseImages[1], -30, 83, 20);
                    g.drawImage(houseFrontImages[1], 18, 83, 20);
                    g.drawImage(buildingImages[0], 40, 52, 20);
                    g.drawImage(buildingFrontImages[0], 69, 52, 20);
                    g.drawImage(treeImage, -29, 104, 20);
                    g.drawImage(lampImage, 20, 115, 20);
                    g.drawImage(treeRootImage, 45, 100, 20);
                    g.drawImage(treeTopImage, 30, 100, 36);
                    g.drawImage(houseImages[1], 115, 83, 20);
                    g.drawImage(treeRootImage, 105, 100, 20);
                    g.drawImage(treeTopImage, 90, 100, 36);
                    g.drawImage(lampImage, 100, 109, 20);
                    // TextPainter draws the selected entry. The left and right arrows blink on two
                    // ticks in three.
                    TextPainter.drawTitleOrItem(g, menuItems, screenWidth / 2, 16, menuSelection);
                    if (frameTick % 3 != 0) {
                        drawArrow(g, screenWidth / 4 - 15, 18, 6, 180);
                        drawArrow(g, screenWidth - 25, 18, 6, 0);
                        return;
                    }
                    break;

                }
                case 3: {
                    g.setColor(224, 90, 9);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.setColor(255, 255, 255);
                    g.drawLine(0, headerY, screenWidth, headerY);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                    // Page title: menuItems[gameState - 2] gives "Game2play" for state 3 through
                    // "About" for state 7.
                    g.drawString(menuItems[gameState - 2], screenWidth / 2, headerY, 33);
                    // listVisibleRows - 9 passes 3. The code returned decides which scroll arrows
                    // appear and whether keyPressed allows scrolling.
                    listResult = TextPainter.drawPagedText(g, storyMessages, helpTexts[0], screenWidth, screenHeight, headerY, listHeight, rowHeight, listVisibleRows - 9, textY, listScroll, listStep);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    g.drawString("\u00a9Pocketplay", screenWidth / 2, screenHeight - 12, 17);
                    if (listResult != 1) {
                        if (listResult != 2) {
                            drawArrow(g, screenWidth / 2, headerY + 5, 6, 270);
                        }
                        if (listResult != 8) {
                            drawArrow(g, screenWidth / 2, screenHeight - 20, 6, 90);
                        }
                    }
                    g.setClip(0, 0, screenWidth, screenHeight);
                    return;

                }
                case 4: {
                    g.setColor(224, 90, 9);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.setColor(255, 255, 255);
                    g.drawLine(0, headerY, screenWidth, headerY);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                    g.drawString(menuItems[gameState - 2], screenWidth / 2, headerY, 33);
                    listResult = TextPainter.drawPagedText(g, howToPlayMessages, helpTexts[1], screenWidth, screenHeight, headerY, listHeight, rowHeight, listVisibleRows - 9, textY, listScroll, listStep);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    g.drawString("\u00a9Pocketplay", screenWidth / 2, screenHeight - 12, 17);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    if (listResult != 1) {
                        if (listResult != 2) {
                            drawArrow(g, screenWidth / 2, headerY + 5, 6, 270);
                        }
                        if (listResult != 8) {
                            drawArrow(g, screenWidth / 2, screenHeight - 25, 6, 90);
                            return;
                        }
                    }
                    break;

                }
                case 5: {
                    g.setColor(224, 90, 9);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.setColor(255, 255, 255);
                    g.drawLine(0, headerY, screenWidth, headerY);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                    g.drawString(menuItems[gameState - 2], screenWidth / 2, headerY, 33);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    g.drawString("Name", 30, 38, 20);
                    g.drawString("Score", 115, 38, 24);
                    // Lists entries 0 to 4 only. Entry 5 is the slot for the latest score and,
                    // after sorting, holds the lowest.
                    for (int i = 0; i < playerScores.length - 1; i++) {
                        g.drawString("" + (i + 1) + ".", 1, i * 12 + 50, 20);
                        g.drawString("" + playerNames[i], 30, i * 12 + 50, 20);
                        g.drawString("" + playerScores[i], 115, i * 12 + 50, 24);
                    }
                    g.drawString("\u00a9Pocketplay", screenWidth / 2, screenHeight - 12, 17);
                    return;

                }
                case 6: {
                    g.setColor(224, 90, 9);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.setColor(255, 255, 255);
                    g.drawLine(0, headerY, screenWidth, headerY);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                    g.drawString(menuItems[gameState - 2], screenWidth / 2, headerY, 33);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    listResult = TextPainter.drawPagedText(g, hallMessages, helpTexts[4], screenWidth, screenHeight, headerY, listHeight, rowHeight, listVisibleRows - 9, textY, listScroll, listStep);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    if (listResult != 1) {
                        if (listResult != 2) {
                            drawArrow(g, screenWidth / 2, headerY + 5, 6, 270);
                        }
                        if (listResult != 8) {
                            drawArrow(g, screenWidth / 2, screenHeight - 25, 6, 90);
                        }
                    }
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    // keyPressed handles state 6 this way: key -6 or 1 opens the online list, and
                    // key -7 or 3 returns to the menu.
                    g.drawString("Back", getWidth() - 2, 116, 24);
                    g.drawString("Continue", 2, 116, 20);
                    return;

                }
                case 7: {
                    g.setColor(224, 90, 9);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.setColor(255, 255, 255);
                    g.drawLine(0, headerY, screenWidth, headerY);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                    g.drawString(menuItems[gameState - 2], screenWidth / 2, headerY, 33);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    g.drawString("\u00a9Pocketplay", screenWidth / 2, screenHeight - 12, 17);
                    listResult = TextPainter.drawPagedText(g, aboutMessages, helpTexts[5], screenWidth, screenHeight, headerY, listHeight, rowHeight, listVisibleRows - 9, textY, listScroll, listStep);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    if (listResult != 1) {
                        if (listResult != 2) {
                            drawArrow(g, screenWidth / 2, headerY + 5, 6, 270);
                        }
                        if (listResult != 8) {
                            drawArrow(g, screenWidth / 2, screenHeight - 25, 6, 90);
                            return;
                        }
                    }
                    break;

                }
                case 8: {
                    // Calls showAtEnd on every paint while in this state.
                    new VSERV_BCI_CLASS_000(game).showAtEnd();
                    return;

                }
                case 9: {
                    g.setColor(224, 90, 9);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.setColor(255, 255, 255);
                    g.drawLine(0, 28, screenWidth, 28);
                    g.drawLine(0, 100, screenWidth, 100);
                    // Pause menu: three entries drawn between two horizontal rules.
                    TextPainter.drawMenu(g, pauseMenuItems, screenWidth / 2, screenHeight / 3, menuSelection);
                    return;

                }
                case 10: {
                    // Resets the frame count so that PlayCanvas.tick does not treat the view as
                    // hidden before it has painted.
                    playFrames = 0;
                    if (replayFlag == 1) {
                        replayFlag = 0;
                    }
                    // From here the timer ticks the play view instead of this canvas.
                    display.setCurrent(gameView);
                    return;

                }
                case 11: {
                    if (bikeImages[0] != null) {
                        // Drops the references to the play sprites and vehicle images while this
                        // screen is shown.
                        bikeImages[0] = bikeImages[1] = bikeImages[2] = bikeImages[3] = bikeImages[4] = null;
                        riderImages[0] = riderImages[1] = riderImages[2] = riderImages[3] = null;
                        riderHandImages[0] = riderHandImages[1] = riderHandImages[2] = riderHandImages[3] = riderHandImages[4] = null;
                        tyreImage1 = tyreImage2 = null;
                        carImage = blueBusImage = null;
                    }
                    if (scoreReset) {
                        scoreReset = false;
                    }
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    if (frameTick % 4 != 0) {
                        g.setColor(255, 0, 0);
                        g.drawString("PRESS JOYSTICK", screenWidth / 2 + 3, screenHeight - 15, 17);
                        return;
                    }
                    break;

                }
                case 14: {
                    g.setColor(224, 90, 9);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.setColor(255, 255, 255);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    g.drawString("Wanna compete with ", screenWidth / 2, 15, 17);
                    g.drawString("other gamers? Submit ", screenWidth / 2, 27, 17);
                    g.drawString("your score now...", screenWidth / 2, 39, 17);
                    g.drawString("(Note: This functionality is", screenWidth / 2, 51, 17);
                    g.drawString("available  only with", screenWidth / 2, 63, 17);
                    g.drawString("compatible handsets &", screenWidth / 2, 75, 17);
                    g.drawString("operator networks.)", screenWidth / 2, 87, 17);
                    // Anchors 36 and 40 are BOTTOM|LEFT and BOTTOM|RIGHT, which puts the two
                    // answers in the bottom corners.
                    g.drawString("Yes", 1, screenHeight, 36);
                    g.drawString("No", screenWidth - 1, screenHeight, 40);
                    break;

                }
                default: {
                    break;
                }
            }

        }

        public final void update() {
            // Counts ticks for the blinking, wrapping at 1000.
            frameTick++;
            if (frameTick > 1000) {
                frameTick = 0;
            }
            // Applies at most one recorded key action per tick, and only after the intro image has
            // appeared.
            if (keyAction == 1 && introState == 5) {
                switch (gameState) {
                    case 1: {
                        gameState = 2;
                        keyAction = 0;
                        break;
                    }
                    case 2: {
                        scrollLocked = false;
                        listScroll = 0;
                        listResult = 0;
                        // Main menu: entry 1 plays, entries 2 to 6 open states 3 to 7 with the
                        // text back at its top, and entry 7 goes to state 8.
                        switch (menuSelection) {
                            case 1: {
                                // Resumes when a game has been played and not ended (continueFlag
                                // 1 and replayFlag not 1). Otherwise a new game starts at level 0
                                // with cleared hits, used questions and score.
                                if (replayFlag != 1 && continueFlag == 1) {
                                    gameState = 10;
                                    keyAction = 0;
                                    menuSelection = 1;
                                } else {
                                    resetLevel();
                                    level = 0;
                                    questionCount = 0;
                                    gameState = 10;
                                    keyAction = 0;
                                    menuSelection = 1;
                                    resetScore();
                                }
                                textY = textStartY;
                                break;
                            }
                            case 2: {
                                gameState = 3;
                                keyAction = 0;
                                textY = textStartY;
                                break;
                            }
                            case 3: {
                                gameState = 4;
                                keyAction = 0;
                                textY = textStartY;
                                break;
                            }
                            case 4: {
                                gameState = 5;
                                keyAction = 0;
                                textY = textStartY;
                                break;
                            }
                            case 5: {
                                gameState = 6;
                                keyAction = 0;
                                textY = textStartY;
                                break;
                            }
                            case 6: {
                                gameState = 7;
                                keyAction = 0;
                                textY = textStartY;
                                break;
                            }
                            case 7: {
                                gameState = 8;
                                // Returns without relabelling the first entry or repainting.
                                new VSERV_BCI_CLASS_000(game).showAtEnd();
                                return;
                            }
                            default: {
                                break;
                            }
                        }
                        break;
                    }
                    case 9: {
                        // Pause menu: 1 resumes, 2 restarts from level 0 with the score cleared,
                        // and 3 goes to the main menu with continueFlag set so the game can be
                        // resumed.
                        switch (menuSelection) {
                            case 1: {
                                gameState = 10;
                                keyAction = 0;
                                menuSelection = 1;
                                continueFlag = 1;
                                replayFlag = 0;
                                needsRedraw = 1;
                                break;
                            }
                            case 2: {
                                gameState = 10;
                                keyAction = 0;
                                menuSelection = 1;
                                continueFlag = 0;
                                replayFlag = 1;
                                resetScore();
                                level = 0;
                                questionCount = 0;
                                needsRedraw = 1;
                                resetGame();
                                break;
                            }
                            case 3: {
                                gameState = 2;
                                keyAction = 0;
                                continueFlag = 1;
                                menuSelection = 1;
                                replayFlag = 0;
                                needsRedraw = 1;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        break;
                    }
                    case 11: {
                        gameState = 14;
                        keyAction = 0;
                        textY = textStartY;
                        break;
                    }
                    // Any other screen, including the text pages and the submit prompt, goes back
                    // to the main menu on a key action.
                    default: {
                        gameState = 2;
                        keyAction = 0;
                        textY = textStartY;
                        break;
                    }
                }
            }
            // The first menu entry's label is recomputed every tick from the two flags.
            if (replayFlag == 1) {
                menuItems[0] = "Play again";
            } else if (continueFlag == 1) {
                menuItems[0] = "Continue2play";
            } else {
                menuItems[0] = "Start2play";
            }
            repaint(0, 0, screenWidth, screenHeight);
        }

        public final void keyPressed(int keyCode) {
            switch (getGameAction(keyCode)) {
                // Up, left, 2 and 4 step the selection back, wrapping to 7 on the main menu or 3
                // on the pause menu. On text pages they scroll up by listStep unless listResult is
                // 1 or 2.
                case UP: {
                    // headerDrawCount is zeroed whenever the selection may change.
                    TextPainter.headerDrawCount = 0;
                    if (gameState == 2) {
                        menuSelection--;
                        if (menuSelection <= 0) {
                            menuSelection = 7;
                        }
                    } else if (gameState == 9) {
                        menuSelection--;
                        if (menuSelection < 1) {
                            menuSelection = 3;
                        }
                    }
                    if (gameState > 2 && gameState < 8 && listResult != 1 && listResult != 2) {
                        adjustScroll(2, -listStep);
                        return;
                    }
                    break;
                }
                case LEFT: {
                    TextPainter.headerDrawCount = 0;
                    if (gameState == 2) {
                        menuSelection--;
                        if (menuSelection <= 0) {
                            menuSelection = 7;
                        }
                    } else if (gameState == 9) {
                        menuSelection--;
                        if (menuSelection < 1) {
                            menuSelection = 3;
                        }
                    }
                    if (gameState > 2 && gameState < 8 && listResult != 1 && listResult != 2) {
                        adjustScroll(2, -listStep);
                        return;
                    }
                    break;
                }
                case RIGHT: {
                    // Right, down, 6 and 8 scroll down on text pages unless listResult is 1 or 8,
                    // then step the selection forward, wrapping back to 1.
                    if (gameState > 2 && gameState < 8 && listResult != 1 && listResult != 8) {
                        adjustScroll(2, listStep);
                    }
                    TextPainter.headerDrawCount = 0;
                    if (gameState == 2) {
                        menuSelection++;
                        if (menuSelection > 7) {
                            menuSelection = 1;
                            return;
                        }
                        break;
                    }
                    if (gameState == 9) {
                        menuSelection++;
                        if (menuSelection > 3) {
                            menuSelection = 1;
                            return;
                        }
                    }
                    break;
                }
                case DOWN: {
                    if (gameState > 2 && gameState < 8 && listResult != 1 && listResult != 8) {
                        adjustScroll(2, listStep);
                    }
                    TextPainter.headerDrawCount = 0;
                    if (gameState == 2) {
                        menuSelection++;
                        if (menuSelection > 7) {
                            menuSelection = 1;
                            return;
                        }
                        break;
                    }
                    if (gameState == 9) {
                        menuSelection++;
                        if (menuSelection > 3) {
                            menuSelection = 1;
                            return;
                        }
                    }
                    break;
                }
                case FIRE: {
                    // Only records the action; update applies it on the next tick.
                    if (keyAction == 0) {
                        keyAction = 1;
                    }
                    gameOverState = 0;
                    return;
                }
                default: {
                    if (keyCode == KEY_NUM2) {
                        TextPainter.headerDrawCount = 0;
                        if (gameState == 2) {
                            menuSelection--;
                            if (menuSelection <= 0) {
                                menuSelection = 7;
                            }
                        } else if (gameState == 9) {
                            menuSelection--;
                            if (menuSelection < 1) {
                                menuSelection = 3;
                            }
                        }
                        if (gameState > 2 && gameState < 8 && listResult != 1 && listResult != 2) {
                            adjustScroll(2, -listStep);
                            return;
                        }
                        break;
                    }
                    if (keyCode == KEY_NUM8) {
                        if (gameState > 2 && gameState < 8 && listResult != 1 && listResult != 8) {
                            adjustScroll(2, listStep);
                        }
                        TextPainter.headerDrawCount = 0;
                        if (gameState == 2) {
                            menuSelection++;
                            if (menuSelection > 7) {
                                menuSelection = 1;
                                return;
                            }
                            break;
                        }
                        if (gameState == 9) {
                            menuSelection++;
                            if (menuSelection > 3) {
                                menuSelection = 1;
                                return;
                            }
                        }
                        break;
                    }
                    if (keyCode == KEY_NUM4) {
                        TextPainter.headerDrawCount = 0;
                        if (gameState == 2) {
                            menuSelection--;
                            if (menuSelection <= 0) {
                                menuSelection = 7;
                            }
                        } else if (gameState == 9) {
                            menuSelection--;
                            if (menuSelection < 1) {
                                menuSelection = 3;
                            }
                        }
                        if (gameState > 2 && gameState < 8 && listResult != 1 && listResult != 2) {
                            adjustScroll(2, -listStep);
                            return;
                        }
                        break;
                    }
                    if (keyCode == KEY_NUM6) {
                        if (gameState > 2 && gameState < 8 && listResult != 1 && listResult != 8) {
                            adjustScroll(2, listStep);
                        }
                        TextPainter.headerDrawCount = 0;
                        if (gameState == 2) {
                            menuSelection++;
                            if (menuSelection > 7) {
                                menuSelection = 1;
                                return;
                            }
                            break;
                        }
                        if (gameState == 9) {
                            menuSelection++;
                            if (menuSelection > 3) {
                                menuSelection = 1;
                                return;
                            }
                        }
                        break;
                    }
                    if (keyCode == KEY_NUM5) {
                        if (keyAction == 0) {
                            keyAction = 1;
                        }
                        gameOverState = 0;
                        return;
                    }
                    // Key -6 on state 6 opens the online list, where loadState 1 starts its
                    // countdown and state 16 hands the timer to that form. On state 14 it opens
                    // name entry for an online submit. In any other state it records a key action.
                    if (keyCode == -6) {
                        if (gameState == 6) {
                            hallForm = new HallOfFameForm();
                            hallForm.loadState = 1;
                            display.setCurrent(hallForm);
                            gameState = 16;
                        }
                        if (gameState == 14) {
                            nameForm = new NameEntryForm();
                            display.setCurrent(nameForm);
                            enteringName = true;
                            return;
                        }
                        if (keyAction == 0) {
                            keyAction = 1;
                            return;
                        }
                        break;
                    }
                    if (keyCode == -7) {
                        if (gameState == 6) {
                            gameState = 2;
                            keyAction = 0;
                            return;
                        }
                        // Declining the submit: the score goes into slot 5, and name entry opens
                        // only if it beats at least one of the five shown. With 500, 400, 300,
                        // 200, 100, a score of 150 asks for a name and a score of 100 goes
                        // straight to the menu.
                        if (gameState == 14) {
                            enteringName = false;
                            playerScores[5] = currentScore;
                            if (currentScore <= playerScores[0] && currentScore <= playerScores[1] && currentScore <= playerScores[2] && currentScore <= playerScores[3] && currentScore <= playerScores[4]) {
                                gameState = 2;
                                keyAction = 0;
                                display.setCurrent(mainCanvas);
                                return;
                            }
                            nameForm = new NameEntryForm();
                            display.setCurrent(nameForm);
                            return;
                        }
                        break;
                    }
                    // Key 0 toggles scrollLocked.
                    if (keyCode == KEY_NUM0) {
                        if (scrollLocked) {
                            scrollLocked = false;
                            return;
                        }
                        scrollLocked = true;
                        return;
                    }
                    // Key 1 acts like key -6, and key 3 below acts like key -7.
                    if (keyCode == KEY_NUM1) {
                        if (gameState == 6) {
                            hallForm = new HallOfFameForm();
                            hallForm.loadState = 1;
                            display.setCurrent(hallForm);
                            gameState = 16;
                        }
                        if (gameState == 14) {
                            nameForm = new NameEntryForm();
                            display.setCurrent(nameForm);
                            enteringName = true;
                            return;
                        }
                        if (keyAction == 0) {
                            keyAction = 1;
                            return;
                        }
                        break;
                    }
                    if (keyCode == KEY_NUM3) {
                        if (gameState == 6) {
                            gameState = 2;
                            keyAction = 0;
                            return;
                        }
                        if (gameState == 14) {
                            enteringName = false;
                            playerScores[5] = currentScore;
                            if (currentScore <= playerScores[0] && currentScore <= playerScores[1] && currentScore <= playerScores[2] && currentScore <= playerScores[3] && currentScore <= playerScores[4]) {
                                gameState = 2;
                                keyAction = 0;
                                display.setCurrent(mainCanvas);
                                break;
                            }
                            nameForm = new NameEntryForm();
                            display.setCurrent(nameForm);
                            return;
                        }
                    }
                    break;
                }
            }
        }

        public final void keyReleased(int keyCode) {
            getGameAction(keyCode);
        }
    }

    /**
     * Plays a round. The run thread moves the map marker, which sets the time left to type. paint,
     * driven by tick every timer tick, advances the jump animation, scrolls scenery, picks
     * questions and commits multi-tap letters. keyPressed and keyReleased only record counts and
     * flags, which the next paint acts on.
     */
    public final class PlayCanvas extends Canvas implements Runnable {

        Thread thread;
        private final HandyRider_S2 game;

        /**
         * Compares the typed slots with the expected text, reading row level of bank on levels 0
         * to 2 and row 0 on level 3. A typed character also matches when it is 32 above the
         * expected one, so lowercase multi-tap letters match capitals: "hi baby" matches "Hi baby"
         * because 'h' - 32 is 'H'.
         */
        final boolean checkAnswer(String[][] bank, int question) {
            if (level < 3) {
                // Only the expected length is compared here; extra typed letters are caught by the
                // return below.
                for (int i = 0; i < bank[level][question].length(); ++i) {
                    if (typedChars[i] != bank[level][question].charAt(i) && typedChars[i] - 32 != bank[level][question].charAt(i)) {
                        return false;
                    }
                }
            } else {
                for (int i = 0; i < bank[0][question].length(); ++i) {
                    if (typedChars[i] != bank[0][question].charAt(i) && typedChars[i] - 32 != bank[0][question].charAt(i)) {
                        return false;
                    }
                }
            }
            // letters typed past the message's end make it wrong
            return new String(typedChars).trim().length() <= bank[level < 3 ? level : 0][question].length();
        }

        public PlayCanvas() {
            game = HandyRider_S2.this;
            scoreReset = true;
            screenHeight = 128;
            screenWidth = getWidth();
            backRowY = 78;
            roadY = 78;
            cursorX = 2;
            cursorY = 113;
            // Clears the typed message and frees every used-question slot before the first round.
            for (int i = 0; i < typedChars.length; i++) {
                typedChars[i] = ' ';
            }
            for (int i = 0; i < usedQuestions.length; i++) {
                usedQuestions[i] = -1;
            }
            messageX = screenWidth;
            lineNumber = 1;
            inputLeftX = 2;
            inputStartX = 2;
            // Starts at 1 here. Starting a game from either menu sets level 0.
            level = 1;
            wheelX2 = 48;
            wheelX = 69;
            wheelY2 = 87;
            wheelY = 87;
            bikeX = 49;
            bikeY = 78;
            riderX = 59;
            riderY = 70;
            stage = 1;
            answerState = 1;
            hitCount = 0;
            needsRedraw = 1;
            levelComplete = false;
            mapMarkerX = 120;
            // The run thread starts with the canvas, before it is shown, and moves the marker only
            // once playFrames is above 0.
            thread = new Thread(this);
            thread.start();
            defaultFont = Font.getDefaultFont();
            // Sky and map images are loaded only while skyImage is still null.
            if (skyImage == null) {
                try {
                    skyImage = Image.createImage("/sky.png");
                    mapImage = Image.createImage("/map.png");
                    return;
                } catch (Exception ex) {
                    return;
                }
            }
        }

        public final void run() {
            // a worker started before the last pause stops once a new one has taken its place
            while (!paused && thread == Thread.currentThread()) {
                // Moves the marker from 120 toward 35, where paint forces the jump. On levels 0
                // and 1 it moves 1 px per 300 ms (85 steps, about 25 s); on level 2, 1 px per 500
                // ms (about 42 s); on level 3, 2 px per 500 ms (43 steps, about 21 s). It waits
                // while the rules page or level-3 box is up, or after leaving play.
                if (mapMarkerX > 35 && playFrames > 0 && !questionShowing && !showingIntro) {
                    if (level <= 2) {
                        mapMarkerX--;
                    } else if (level == 3) {
                        mapMarkerX -= 2;
                    }
                }
                try {
                    if (level <= 1) {
                        Thread.sleep(300L);
                        // Levels 0 and 1 sleep 300 ms and skip the slower sleep below.
                        continue;
                    }
                    if (level >= 2) {
                        Thread.sleep(500L);
                    }
                } catch (Exception ignore) {
                }
            }
        }

        public final void paint(Graphics g) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 128, 128, 33);
            g.setClip(0, 0, 128, 128);
            if (!paused) {
                // Once the play view has painted, the menu offers to continue this game.
                continueFlag = 1;
                ++playFrames;
                // Clamped at 2, the value tick compares against.
                if (playFrames >= 2) {
                    playFrames = 2;
                }
                if (showingIntro) {
                    ++animCounter;
                    g.setColor(224, 90, 9);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.setColor(255, 255, 255);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    // Rules page before play, drawn with the list settings; listVisibleRows - 5
                    // passes 7 rows.
                    listResult = TextPainter.drawPagedText(g, rulesMessages, helpTexts[6], screenWidth, screenHeight, headerY, listHeight, rowHeight, listVisibleRows - 5, 6, listScroll, 10);
                    // After 100 frames, about 6 s at the 60 ms timer, play begins.
                    if (animCounter >= 100) {
                        animCounter = 0;
                        showingIntro = false;
                        return;
                    }
                } else {
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    // Clears the input area after a reset and redraws the typed characters from
                    // cursorX. 'm' and 'w' advance 2 px less than their font width.
                    if (needsRedraw == 1) {
                        needsRedraw = 0;
                        g.setColor(0, 0, 0);
                        g.fillRect(0, 90, screenWidth, screenHeight);
                        g.setColor(255, 255, 255);
                        for (int i = 0; i < typedLength; i++) {
                            g.drawString("" + typedChars[i], cursorX, cursorY, 20);
                            if (typedChars[i] != 'm' && typedChars[i] != 'w') {
                                cursorX += defaultFont.charWidth(typedChars[i]);
                            } else {
                                cursorX += defaultFont.charWidth(typedChars[i]) - 2;
                            }
                        }
                    }
                    g.setColor(255, 126, 0);
                    g.fillRect(0, 0, screenWidth, 26);
                    g.setColor(255, 221, 63);
                    g.fillRect(0, 85, screenWidth, 25);
                    g.drawImage(skyImage, 0, 25, 20);
                    g.drawImage(skyImage, 22, 25, 20);
                    g.drawImage(skyImage, 44, 25, 20);
                    g.drawImage(skyImage, 66, 25, 20);
                    g.drawImage(skyImage, 88, 25, 20);
                    g.drawImage(skyImage, 110, 25, 20);
                    g.setColor(253, 253, 112);
                    g.fillArc(43, 27, 39, 39, 0, 360);
                    g.drawImage(treeTopImage, treeTopX[0], 44, 36);
                    g.drawImage(treeRootImage, treeTopX[0] + 15, 44, 20);
                    g.drawImage(treeImage, treeX[0], backRowY, 36);
                    g.drawImage(treeTopImage, treeTopX[1], 44, 36);
                    g.drawImage(treeRootImage, treeTopX[1] + 15, 44, 20);
                    g.drawImage(treeTopImage, treeTopX[2], 44, 36);
                    g.drawImage(treeRootImage, treeTopX[2] + 15, 44, 20);
                    g.drawImage(treeTopImage, treeTopX[3], 44, 36);
                    g.drawImage(treeRootImage, treeTopX[3] + 15, 44, 20);
                    g.drawImage(houseImages[2], houseX[0], backRowY, 36);
                    g.drawImage(houseImages[0], houseX[2], backRowY, 36);
                    g.drawImage(treeImage, treeX[1], backRowY, 36);
                    g.drawImage(houseImages[1], houseX[3], backRowY, 36);
                    g.drawImage(houseFrontImages[1], houseX[4], backRowY, 36);
                    g.drawImage(houseImages[2], houseX[1], backRowY, 36);
                    g.drawImage(treeImage, treeX[2], backRowY, 36);
                    g.drawImage(treeImage, treeX[3], backRowY, 36);
                    g.drawImage(treeImage, treeX[4], backRowY, 36);
                    // Lays 20 road tiles 17 px apart, from x 128 down to -195.
                    for (int i = 128; i > -207; i -= 17) {
                        g.drawImage(footpathImage, i, roadY + 5, 20);
                        g.drawImage(footpathImage, i, roadY, 20);
                        g.drawImage(roadImage, i, roadY + 5, 20);
                    }
                    try {
                        g.drawImage(buildingImages[1], buildingX[0], roadY, 36);
                        g.drawImage(buildingFrontImages[1], buildingX[0] + 24, roadY, 36);
                        g.drawImage(buildingImages[0], buildingX[4], roadY, 36);
                        g.drawImage(buildingFrontImages[0], buildingX[4] + 29, roadY, 36);
                        g.drawImage(buildingImages[1], buildingX[2], roadY, 36);
                        g.drawImage(buildingFrontImages[1], buildingX[2] + 24, roadY, 36);
                        g.drawImage(treeImage, treeX[5], roadY, 36);
                        g.drawImage(buildingImages[2], buildingX[6], roadY, 36);
                        g.drawImage(buildingFrontImages[2], buildingX[6] + 24, roadY, 36);
                        g.drawImage(treeTopImage, treeTopX[4], 44, 36);
                        g.drawImage(treeRootImage, treeTopX[4] + 15, 44, 20);
                        g.drawImage(treeImage, treeX[6], roadY, 36);
                        g.drawImage(treeImage, treeX[7], roadY, 36);
                        g.drawImage(treeImage, treeX[8], roadY, 36);
                        g.drawImage(lampImage, lampX[0], roadY, 36);
                        g.drawImage(crowdImage, crowdX[0], roadY + 4, 36);
                        g.drawImage(lampImage, lampX[1], roadY, 36);
                        g.drawImage(lampImage, lampX[2], roadY, 36);
                        g.drawImage(crowdImage, crowdX[1], roadY + 4, 36);
                        g.drawImage(crowdImage, crowdX[2], roadY + 4, 36);
                        g.drawImage(treeTopImage, treeTopX[5], 44, 36);
                        g.drawImage(treeRootImage, treeTopX[5] + 15, 44, 20);
                        g.drawImage(fenceImage, fenceX[0], roadY + 4, 36);
                        g.drawImage(fenceImage, fenceX[1], roadY + 4, 36);
                        g.drawImage(crowdImage, crowdX[3], roadY + 4, 36);
                        g.drawImage(barricadeImage, fenceX[2], roadY + 7, 36);
                        g.drawImage(barricadeImage, fenceX[3], roadY + 7, 36);
                        g.drawImage(barricadeImage, fenceX[4], roadY + 7, 36);
                    } catch (Exception ex) {
                        System.out.println("Error at 1428");
                    }
                    try {
                        // The take-off ramp fronts appear once the jump starts or the time is up.
                        if (jumpPhase == 1 || mapMarkerX <= 35) {
                            g.drawImage(platform2FrontImage, rampX[1], 105, 36);
                            g.drawImage(platform1FrontImage, rampX[0], 105, 36);
                        }
                        // The landing ramp appears from stage 3 on and slides 10 px right per
                        // frame. In stage 4 it stops once at -59 or beyond, and the scene then
                        // freezes.
                        if (stage >= 3) {
                            g.drawImage(platform1Image, rampX[2], 105, 40);
                            g.drawImage(platform2Image, rampX[2], 105, 36);
                            if (jumpPhase == 1 && (stage <= 3 || stage == 7)) {
                                rampX[2] += 10;
                            } else if (stage == 4) {
                                if (rampX[2] >= -59) {
                                    jumpPhase = 3;
                                } else {
                                    rampX[2] += 10;
                                }
                            } else if (stage == 5 && rampX[2] >= 110) {
                                jumpPhase = 3;
                            }
                        }
                        // Each level has its own vehicles under the jump, loaded on first use. The
                        // previous level's vehicle image is dropped.
                        if (level == 3) {
                            carImage = null;
                            if (frontBusImage == null) {
                                try {
                                    frontBusImage = Image.createImage("/frontbus.png");
                                } catch (Exception ignore) {
                                }
                            }
                            if (frontBusFrontImage == null) {
                                try {
                                    frontBusFrontImage = Image.createImage("/frontbus_f.png");
                                } catch (Exception ignore) {
                                }
                            }
                            for (int i = 0; i < busX.length; i++) {
                                g.drawImage(frontBusImage, busX[i], 105, 36);
                                g.drawImage(frontBusFrontImage, busX[i] + 17, 105, 36);
                            }
                        } else if (level == 0 || level == 1) {
                            if (blueBusImage == null) {
                                try {
                                    blueBusImage = Image.createImage("/bluebus.png");
                                } catch (Exception ignore) {
                                }
                            }
                            for (int i = 0; i < blueBusX.length; i++) {
                                g.drawImage(blueBusImage, blueBusX[i], 105, 36);
                            }
                        } else if (level == 2) {
                            blueBusImage = null;
                            if (carImage == null) {
                                try {
                                    carImage = Image.createImage("/car.png");
                                } catch (Exception ignore) {
                                }
                            }
                            for (int i = 0; i < carX.length; i++) {
                                g.drawImage(carImage, carX[i], 105, 36);
                            }
                        }
                        // Time is up: the jump starts and the result is shown whether or not a
                        // message was sent.
                        if (mapMarkerX <= 35) {
                            jumpPhase = 1;
                            answerState = 2;
                        }
                    } catch (Exception ex) {
                        System.out.println("Error at 1512");
                    }
                    // Summary panel after the level's target is reached. Its text depends on the
                    // level just finished.
                    if (levelComplete) {
                        answerState = 2;
                        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        g.setColor(255, 237, 89);
                        g.fillRoundRect(3, 19, 122, 90, 10, 10);
                        g.setColor(255, 255, 255);
                        g.drawRoundRect(3, 19, 122, 90, 10, 10);
                        g.setColor(0, 0, 0);
                        if (level == 0) {
                            g.drawString("Nothing daring in ", 65, 30, 17);
                            g.drawString("messaging only 1 ", 65, 40, 17);
                            g.drawString("word. Attempt to ", 65, 50, 17);
                            g.drawString("message atleast 2 ", 65, 60, 17);
                            g.drawString("words prior to ", 65, 70, 17);
                            g.drawString("the Jump.", 65, 80, 17);
                        } else if (level == 1) {
                            g.drawString("The 2 word challenge", 65, 30, 17);
                            g.drawString("didn't unnerve u at ", 65, 40, 17);
                            g.drawString("all. The bar has ", 65, 50, 17);
                            g.drawString("been raised. Attempt", 65, 60, 17);
                            g.drawString("to message not just ", 65, 70, 17);
                            g.drawString("words but entire .", 65, 80, 17);
                            g.drawString("sentences.", 65, 88, 17);
                        } else if (level == 2) {
                            g.drawString("Words or ", 65, 20, 17);
                            g.drawString("sentences.... both ", 65, 30, 17);
                            g.drawString("no challenge for", 65, 40, 17);
                            g.drawString("your messaging ", 65, 50, 17);
                            g.drawString("skills. Time to test ", 65, 60, 17);
                            g.drawString("your knowledge and ", 65, 70, 17);
                            g.drawString("how quickly you ", 65, 80, 17);
                            g.drawString("reply! ", 65, 90, 17);
                        }
                    } else if (jumpPhase == 0) {
                        if (!questionShowing && !showingIntro) {
                            ++wheelFrame;
                            if (wheelFrame >= 1 && wheelFrame < 2) {
                                g.drawImage(tyreImage1, wheelX, wheelY, 20);
                                g.drawImage(tyreImage1, wheelX2, wheelY2, 20);
                            } else if (wheelFrame >= 2 && wheelFrame < 3) {
                                g.drawImage(tyreImage2, wheelX, wheelY, 20);
                                g.drawImage(tyreImage2, wheelX2, wheelY2, 20);
                            } else if (wheelFrame >= 3 && wheelFrame < 4) {
                                wheelFrame = 1;
                                g.drawImage(tyreImage1, wheelX, wheelY, 20);
                                g.drawImage(tyreImage1, wheelX2, wheelY2, 20);
                            }
                        } else {
                            g.drawImage(tyreImage1, wheelX, wheelY, 20);
                            g.drawImage(tyreImage1, wheelX2, wheelY2, 20);
                        }
                        g.drawImage(bikeImages[0], bikeX, bikeY, 20);
                        g.drawImage(riderImages[0], riderX, riderY, 20);
                        g.setColor(139, 80, 38);
                        g.fillRect(0, 10, 127, 18);
                        g.setColor(254, 203, 41);
                        g.drawRect(0, 10, 127, 18);
                        g.drawImage(mapImage, 0, 106, 20);
                        g.drawLine(11, 0, 11, 10);
                        g.drawLine(14, 0, 14, 10);
                        g.drawLine(108, 0, 108, 10);
                        g.drawLine(111, 0, 111, 10);
                        g.setColor(255, 255, 255);
                        if (mapMarkerX <= 50) {
                            if (frameTick % 3 == 0) {
                                g.fillArc(mapMarkerX, 107, 3, 3, 0, 360);
                            }
                        } else {
                            g.fillArc(mapMarkerX, 107, 3, 3, 0, 360);
                        }
                    } else if (jumpPhase == 1 || jumpPhase == 3) {
                        if (stage != 5 && stage != 6) {
                            ++wheelFrame;
                            if (wheelFrame <= 3) {
                                g.drawImage(tyreImage1, wheelX, wheelY, 20);
                                g.drawImage(tyreImage1, wheelX2, wheelY2, 20);
                            } else if (wheelFrame <= 6) {
                                g.drawImage(tyreImage2, wheelX, wheelY, 20);
                                g.drawImage(tyreImage2, wheelX2, wheelY2, 20);
                            } else if (wheelFrame > 6) {
                                wheelFrame = 1;
                                g.drawImage(tyreImage1, wheelX, wheelY, 20);
                                g.drawImage(tyreImage1, wheelX2, wheelY2, 20);
                            }
                        }
                        if (stage == 1) {
                            ++animCounter;
                            g.drawImage(bikeImages[0], bikeX, bikeY, 20);
                            g.drawImage(riderImages[0], riderX, riderY, 20);
                            // wheelX starts at 69, so the bike lifts 1 px when rampX[0] is -21,
                            // four frames after -61.
                            if (wheelX == rampX[0] + 90) {
                                --wheelY2;
                                --wheelY;
                                --bikeY;
                                --riderY;
                            }
                            // rampX[0] gains 10 px per frame from -61 and reaches 49, past
                            // wheelX2's 48, after 11 frames. The bike then takes the climbing
                            // pose.
                            if (wheelX2 <= rampX[0]) {
                                wheelX2 = 34;
                                wheelY2 = 78;
                                wheelX = 55;
                                wheelY = 85;
                                riderX = 52;
                                riderY = 65;
                                bikeX = 37;
                                bikeY = 71;
                                stage = 2;
                            }
                        } else if (stage == 2) {
                            ++animCounter;
                            // Climbs 4 px per frame until animCounter, which carries on from stage
                            // 1, reaches 25, then 3 px per frame while riderY is 25 or more.
                            if (animCounter <= 25) {
                                g.drawImage(bikeImages[2], bikeX, bikeY, 20);
                                g.drawImage(riderImages[1], riderX, riderY, 20);
                                g.drawImage(riderHandImages[2], riderX - 3, riderY + 9, 20);
                                wheelY -= 4;
                                bikeY -= 4;
                                riderY -= 4;
                                wheelY2 -= 4;
                                if (animCounter == 25) {
                                    wheelY2 -= 4;
                                    wheelX -= 5;
                                }
                            } else if (animCounter > 25) {
                                g.drawImage(bikeImages[3], bikeX, bikeY, 20);
                                g.drawImage(riderImages[3], bikeX + 15, bikeY - 5, 20);
                                g.drawImage(riderHandImages[0], riderX - 3, riderY + 9, 20);
                                if (riderY >= 25) {
                                    wheelY -= 3;
                                    bikeY -= 3;
                                    riderY -= 3;
                                    wheelY2 -= 3;
                                }
                            }
                            // Top of the climb: stage 3 decides between landing and crashing.
                            if (riderY < 20 && animCounter > 40) {
                                keyAction = 0;
                                animCounter = 0;
                                stage = 3;
                            }
                        } else if (stage == 3) {
                            ++animCounter;
                            if (animCounter <= 40) {
                                g.drawImage(bikeImages[3], bikeX, bikeY, 20);
                                g.drawImage(riderImages[3], riderX, riderY, 20);
                                g.drawImage(riderHandImages[0], riderX - 3, riderY + 9, 20);
                                // A correct message glides down 2 px per frame. Reaching the
                                // landing ramp (wheelX at rampX[2] + 83 or less) skips ahead to
                                // frame 36 once.
                                if (messageCorrect) {
                                    if (animCounter < 36) {
                                        wheelX -= 2;
                                        wheelX2 -= 2;
                                        riderX -= 2;
                                        bikeX -= 2;
                                        wheelY += 2;
                                        wheelY2 += 2;
                                        riderY += 2;
                                        bikeY += 2;
                                    }
                                    if (wheelX <= rampX[2] + 83 && !hitRecorded) {
                                        animCounter = 36;
                                        hitRecorded = true;
                                    }
                                }
                                // Frame 39 snaps to the landing pose and moves straight to 40.
                                if (animCounter == 39 && messageCorrect) {
                                    wheelX2 = 12;
                                    wheelY2 = 69;
                                    wheelX = 33;
                                    wheelY = 65;
                                    bikeX = 11;
                                    bikeY = 59;
                                    riderX = 19;
                                    riderY = 49;
                                    animCounter = 40;
                                }
                                // Wrong or unsent message: lastOutcome 0 crashes at once in stage
                                // 4, while 1 and 2 wait until the level's last vehicle has passed
                                // x 60 and then play stage 5 or 6.
                                if (!messageCorrect) {
                                    if (lastOutcome == 1) {
                                        if (blueBusX[1] > 60 || busX[5] > 60 || carX[2] > 60) {
                                            stage = 5;
                                        }
                                    } else if (lastOutcome == 2) {
                                        if (blueBusX[1] > 60 || busX[5] > 60 || carX[2] > 60) {
                                            stage = 6;
                                        }
                                    } else if (lastOutcome == 0) {
                                        stage = 4;
                                    }
                                    animCounter = 0;
                                }
                            } else if (animCounter > 40 && messageCorrect) {
                                g.drawImage(bikeImages[1], bikeX, bikeY, 20);
                                g.drawImage(riderImages[0], riderX, riderY, 20);
                                // Drops 3 px per frame until wheelY reaches 85, then sets the
                                // riding pose and stage 7.
                                if (animCounter <= 70) {
                                    wheelY += 3;
                                    wheelY2 += 3;
                                    bikeY += 3;
                                    riderY += 3;
                                    if (wheelY >= 85) {
                                        wheelX2 = 15;
                                        wheelX = 36;
                                        bikeX = 16;
                                        riderX = 23;
                                        wheelY2 = 87;
                                        wheelY = 87;
                                        bikeY = 78;
                                        riderY = 72;
                                        stage = 7;
                                        animCounter = 0;
                                    }
                                }
                            }
                        } else if (stage == 7) {
                            ++animCounter;
                            g.drawImage(bikeImages[0], bikeX, bikeY, 20);
                            g.drawImage(riderImages[0], riderX, riderY, 20);
                            // Landed: after 20 frames the scene stops. Each level needs a number
                            // of hits: 3 on level 0, 4 on levels 1 and 2, and 5 on level 3. Hits
                            // score 200, 300 or 400 each.
                            if (animCounter > 20) {
                                jumpPhase = 3;
                                if (level == 0) {
                                    // Reaching the target completes the level at frame 21, before
                                    // the comment branch opens at 41; 3 hits on level 0 add 600.
                                    // From then on levelComplete keeps paint out of this block, so
                                    // the score is added once. Otherwise frames 41 to 60 show the
                                    // commentator and frame 61 starts the next question. With too
                                    // few hits from questionCount 9, the game returns to the menu.
                                    if (animCounter > 40 && hitCount < 3 && questionCount < 10) {
                                        if (animCounter <= 60) {
                                            showComment = true;
                                        } else {
                                            showComment = false;
                                            resetGame();
                                        }
                                    } else if (hitCount < 3 && questionCount >= 9) {
                                        returnToMenu();
                                    } else if (hitCount >= 3) {
                                        levelComplete = true;
                                        currentScore += hitCount * 200;
                                    }
                                }
                                if (level == 1 || level == 2) {
                                    if (animCounter > 40 && hitCount <= 4 && questionCount < 10) {
                                        if (animCounter <= 60) {
                                            showComment = true;
                                        } else {
                                            showComment = false;
                                            resetGame();
                                        }
                                    } else if (hitCount < 4 && questionCount >= 9) {
                                        returnToMenu();
                                    } else if (hitCount >= 4) {
                                        levelComplete = true;
                                        currentScore += hitCount * 300;
                                    }
                                }
                                if (level == 3) {
                                    if (animCounter > 40 && hitCount <= 5 && questionCount < 10) {
                                        if (animCounter <= 60) {
                                            showComment = true;
                                        } else {
                                            showComment = false;
                                            resetGame();
                                        }
                                    } else if (hitCount < 5 && questionCount >= 9) {
                                        returnToMenu();
                                    } else if (hitCount >= 5) {
                                        levelComplete = true;
                                        currentScore += hitCount * 400;
                                        if (hitCount == 5) {
                                            gameOverState = 1;
                                        }
                                    }
                                }
                            }
                        } else if (stage == 4) {
                            // Crash stage 4: the bike falls 2 px left and 3 px down per frame
                            // until bikeY passes 56, then fixed rider poses play.
                            if (bikeY <= 56) {
                                g.drawImage(bikeImages[3], bikeX -= 2, bikeY, 20);
                                g.drawImage(riderImages[3], riderX -= 2, riderY, 20);
                                g.drawImage(riderHandImages[0], riderX - 3, riderY + 9, 20);
                                wheelX -= 2;
                                wheelX2 -= 2;
                                wheelY += 3;
                                wheelY2 += 3;
                                riderY += 3;
                                bikeY += 3;
                            } else if (bikeY > 56) {
                                // animCounter advances by 2 per frame in this part.
                                animCounter += 2;
                                g.drawImage(bikeImages[3], bikeX, bikeY, 20);
                                if (animCounter >= 1 && animCounter < 2) {
                                    g.drawImage(riderImages[3], riderX, riderY, 20);
                                    g.drawImage(riderHandImages[0], riderX - 3, riderY + 9, 20);
                                } else if (animCounter >= 2 && animCounter < 3) {
                                    jumpPhase = 3;
                                    g.drawImage(riderImages[3], 54, 36, 20);
                                    g.drawImage(riderHandImages[0], 51, 45, 20);
                                } else if (animCounter >= 3 && animCounter < 4) {
                                    jumpPhase = 3;
                                    g.drawImage(riderImages[2], 73, 23, 20);
                                    g.drawImage(riderHandImages[0], 77, 31, 20);
                                } else if (animCounter >= 4 && animCounter < 5) {
                                    jumpPhase = 3;
                                    g.drawImage(riderImages270[2], 81, 40, 20);
                                    g.drawImage(riderHandImages[3], 90, 46, 20);
                                } else if (animCounter >= 5 && animCounter < 6) {
                                    jumpPhase = 3;
                                    g.drawImage(riderImages270[2], 99, 71, 20);
                                    g.drawImage(riderHandImages[3], 110, 71, 20);
                                } else if (animCounter >= 6 && animCounter < 7) {
                                    jumpPhase = 3;
                                    g.drawImage(riderImages270[2], 102, 81, 20);
                                    g.drawImage(riderHandImages[3], 113, 82, 20);
                                } else if (animCounter >= 7 && animCounter < 8) {
                                    jumpPhase = 3;
                                    g.drawImage(riderImages270[2], 102, 91, 20);
                                    g.drawImage(riderHandImages[3], 113, 91, 20);
                                } else if (animCounter >= 8) {
                                    jumpPhase = 3;
                                    g.drawImage(riderImages270[3], 101, 101, 20);
                                    g.drawImage(riderHandImages[1], 107, 104, 20);
                                    // From frame 30: with questionCount 9 or more and too few hits
                                    // for the level, the losing panel appears. Otherwise the
                                    // commentator shows until frame 60 and frame 61 starts the
                                    // next question.
                                    if (animCounter >= 30) {
                                        if (level == 0 && hitCount < 3 && questionCount >= 9) {
                                            gameOverState = 2;
                                        } else if (level != 1 && level != 2 || hitCount >= 4 || questionCount < 9) {
                                            if (level == 3 && hitCount < 5 && questionCount >= 9) {
                                                gameOverState = 2;
                                            } else if (animCounter <= 60) {
                                                showComment = true;
                                            } else {
                                                showComment = false;
                                                resetGame();
                                            }
                                        } else {
                                            gameOverState = 2;
                                        }
                                    }
                                }
                            }
                        } else if (stage == 5) {
                            // Crash stage 5 plays one fixed pose per frame while moving the
                            // landing ramp along with the bike.
                            ++animCounter;
                            if (animCounter >= 1 && animCounter < 2) {
                                g.drawImage(tyreImage1, 33, 33, 20);
                                g.drawImage(tyreImage1, 56, 40, 20);
                                g.drawImage(bikeImages[3], 37, 26, 20);
                                g.drawImage(riderImages[3], 54, 16, 20);
                                g.drawImage(riderHandImages[0], 48, 24, 20);
                                rampX[2] = -46;
                            } else if (animCounter >= 2 && animCounter < 3) {
                                g.drawImage(tyreImage1, 21, 55, 20);
                                g.drawImage(tyreImage1, 36, 67, 20);
                                g.drawImage(bikeImages[3], 24, 51, 20);
                                g.drawImage(riderImages[3], 46, 29, 20);
                                g.drawImage(riderHandImages[0], 44, 35, 20);
                                rampX[2] = -26;
                            } else if (animCounter >= 3 && animCounter < 4) {
                                g.drawImage(tyreImage1, 21, 51, 20);
                                g.drawImage(tyreImage1, 40, 68, 20);
                                g.drawImage(bikeImages[3], 19, 56, 20);
                                g.drawImage(riderImages90[2], 41, 33, 20);
                                g.drawImage(riderHandImages90[1], 47, 36, 20);
                                rampX[2] = -16;
                            } else if (animCounter >= 4 && animCounter < 5) {
                                g.drawImage(tyreImage1, 23, 55, 20);
                                g.drawImage(tyreImage1, 34, 40, 20);
                                g.drawImage(bikeImages90[3], 20, 34, 20);
                                g.drawImage(riderImages90[2], 50, 29, 20);
                                g.drawImage(riderHandImages90[1], 56, 33, 20);
                                rampX[2] = -6;
                            } else if (animCounter >= 5 && animCounter < 6) {
                                g.drawImage(tyreImage1, 39, 61, 20);
                                g.drawImage(tyreImage1, 22, 49, 20);
                                g.drawImage(bikeImages[3], 27, 45, 20);
                                g.drawImage(riderImages90[2], 50, 39, 20);
                                g.drawImage(riderHandImages90[1], 56, 43, 20);
                                rampX[2] = 28;
                            } else if (animCounter >= 6 && animCounter < 7) {
                                g.drawImage(tyreImage1, 24, 89, 20);
                                g.drawImage(tyreImage1, 5, 76, 20);
                                g.drawImage(bikeImages180[3], 2, 82, 20);
                                g.drawImage(riderImages90[2], 50, 67, 20);
                                g.drawImage(riderHandImages90[1], 58, 69, 20);
                                rampX[2] = 33;
                            } else if (animCounter >= 7 && animCounter < 8) {
                                g.drawImage(tyreImage1, 33, 87, 20);
                                g.drawImage(tyreImage1, 14, 77, 20);
                                g.drawImage(bikeImages180[3], 11, 82, 20);
                                g.drawImage(riderImages270[2], 46, 81, 20);
                                g.drawImage(riderHandImages[3], 55, 86, 20);
                                rampX[2] = 70;
                            } else if (animCounter >= 8) {
                                jumpPhase = 3;
                                g.drawImage(bikeImages180[4], -14, 88, 20);
                                g.drawImage(riderImages270[3], 40, 92, 20);
                                g.drawImage(riderHandImages[1], 49, 94, 20);
                                rampX[2] = 95;
                                // The same end-of-crash decision as stage 4, taken from frame 31.
                                if (animCounter > 30) {
                                    if (level == 0 && hitCount < 3 && questionCount >= 9) {
                                        gameOverState = 2;
                                    } else if (level != 1 && level != 2 || hitCount >= 4 || questionCount < 9) {
                                        if (level == 3 && hitCount < 5 && questionCount >= 9) {
                                            gameOverState = 2;
                                        } else if (animCounter <= 60) {
                                            showComment = true;
                                        } else {
                                            showComment = false;
                                            resetGame();
                                        }
                                    } else {
                                        gameOverState = 2;
                                    }
                                }
                            }
                        } else if (stage == 6) {
                            // Crash stage 6 holds the landing ramp at -46 and advances 2 frames
                            // per paint.
                            rampX[2] = -46;
                            animCounter += 2;
                            jumpPhase = 3;
                            if (animCounter >= 1 && animCounter < 2) {
                                g.drawImage(tyreImage1, 33, 29, 20);
                                g.drawImage(tyreImage1, 50, 40, 20);
                                g.drawImage(bikeImages[3], 37, 26, 20);
                                g.drawImage(riderImages[3], 54, 16, 20);
                                g.drawImage(riderHandImages[0], 48, 24, 20);
                            } else if (animCounter >= 2 && animCounter < 3) {
                                g.drawImage(tyreImage1, 21, 55, 20);
                                g.drawImage(tyreImage1, 36, 67, 20);
                                g.drawImage(bikeImages[3], 24, 51, 20);
                                g.drawImage(riderImages[3], 46, 29, 20);
                                g.drawImage(riderHandImages[0], 44, 35, 20);
                            } else if (animCounter >= 3 && animCounter < 4) {
                                g.drawImage(tyreImage1, 19, 54, 20);
                                g.drawImage(tyreImage1, 38, 65, 20);
                                g.drawImage(bikeImages[3], 25, 49, 20);
                                g.drawImage(riderImages[3], 72, 31, 20);
                                g.drawImage(riderHandImages[0], 68, 38, 20);
                            } else if (animCounter >= 4 && animCounter < 5) {
                                g.drawImage(tyreImage1, 26, 57, 20);
                                g.drawImage(tyreImage1, 39, 39, 20);
                                g.drawImage(bikeImages90[3], 22, 36, 20);
                                g.drawImage(riderImages270[2], 81, 45, 20);
                            } else if (animCounter >= 5 && animCounter < 6) {
                                g.drawImage(tyreImage1, 37, 59, 20);
                                g.drawImage(tyreImage1, 21, 48, 20);
                                g.drawImage(bikeImages180[3], 17, 52, 20);
                                g.drawImage(riderImages270[2], 89, 72, 20);
                                g.drawImage(riderHandImages[3], 100, 72, 20);
                            } else if (animCounter >= 6 && animCounter < 7) {
                                g.drawImage(tyreImage1, 24, 69, 20);
                                g.drawImage(tyreImage1, 5, 56, 20);
                                g.drawImage(bikeImages180[3], 2, 62, 20);
                                g.drawImage(riderImages270[2], 99, 85, 20);
                                g.drawImage(riderHandImages[3], 110, 85, 20);
                            } else if (animCounter >= 7) {
                                g.drawImage(riderImages270[3], 99, 100, 20);
                                g.drawImage(riderHandImages[1], 108, 104, 20);
                                if (animCounter > 30) {
                                    if (level == 0 && hitCount < 3 && questionCount >= 9) {
                                        gameOverState = 2;
                                    } else if (level != 1 && level != 2 || hitCount >= 4 || questionCount < 9) {
                                        if (level == 3 && hitCount < 5 && questionCount >= 9) {
                                            gameOverState = 2;
                                        } else if (animCounter <= 60) {
                                            showComment = true;
                                        } else {
                                            showComment = false;
                                            resetGame();
                                        }
                                    } else {
                                        gameOverState = 2;
                                    }
                                }
                            }
                        }
                    }
                    // Commentator line after a jump. A failure's text follows lastOutcome. A
                    // success's text follows the question index band: 0 to 2, 3 to 5, or 6 and
                    // above.
                    if (showComment) {
                        g.setColor(0, 0, 0);
                        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        // Loaded on first use and then kept.
                        if (commentatorImage == null) {
                            try {
                                commentatorImage = Image.createImage("/commentator.png");
                            } catch (Exception ignore) {
                            }
                        }
                        g.drawImage(commentatorImage, 0, 0, 20);
                        if (!messageCorrect) {
                            if (lastOutcome == 0) {
                                g.drawString("Oohh! That would ", 64, 15, 17);
                                g.drawString("have hurt.", 64, 25, 17);
                            } else if (lastOutcome == 1) {
                                g.drawString("The crowd stares ", 66, 9, 17);
                                g.drawString("in shock..but he ", 66, 19, 17);
                                g.drawString("appears to be ", 64, 29, 17);
                                g.drawString("all right.", 64, 39, 17);
                            } else if (lastOutcome == 2) {
                                g.drawString("Damn! He failed to", 64, 9, 17);
                                g.drawString("make a secure", 64, 19, 17);
                                g.drawString(" landing..crashed ", 64, 29, 17);
                                g.drawString("into the ramp ", 64, 39, 17);
                            }
                        } else if (messageCorrect) {
                            if (currentQuestion >= 0 && currentQuestion <= 2) {
                                g.drawString("WOW! An astonishing ", 65, 9, 17);
                                g.drawString("leap over the ", 65, 19, 17);
                                g.drawString("vehicles below.", 65, 29, 17);
                            } else if (currentQuestion >= 3 && currentQuestion <= 5) {
                                g.drawString("Kava-Bunga! He ", 65, 2, 17);
                                g.drawString("smoothly glided ", 65, 10, 17);
                                g.drawString("across.Fans ", 65, 18, 17);
                                g.drawString("breathed a sigh ", 65, 26, 17);
                                g.drawString("of relief...", 65, 34, 17);
                            } else if (currentQuestion >= 6) {
                                g.drawString("The jump stunned", 64, 15, 17);
                                g.drawString("the gathered crowd.", 64, 25, 17);
                            }
                        }
                    }
                    // Winning panel. After 100 frames, or on key 5, the game returns to the menu.
                    if (gameOverState == 1) {
                        ++animCounter;
                        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        g.setColor(255, 237, 89);
                        g.fillRoundRect(3, 5, 120, 100, 10, 10);
                        g.setColor(255, 255, 255);
                        g.drawRoundRect(3, 5, 120, 100, 10, 10);
                        g.setColor(0, 0, 0);
                        g.drawString("GAME OVER", 65, 15, 17);
                        g.drawLine(3, 25, 123, 25);
                        g.drawString("Good Job!!!", 65, 30, 17);
                        g.drawString("Exceptional jumps", 65, 40, 17);
                        g.drawString("and accurate ", 65, 50, 17);
                        g.drawString("messaging.Both, your", 65, 60, 17);
                        g.drawString("fans and your wife ", 65, 70, 17);
                        g.drawString("are in High spirits.", 65, 80, 17);
                        if (animCounter > 100) {
                            animCounter = 0;
                            gameOverState = 0;
                            returnToMenu();
                        }
                    } else if (gameOverState == 2) {
                        ++animCounter;
                        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        g.setColor(255, 237, 89);
                        g.fillRoundRect(3, 5, 120, 100, 10, 10);
                        g.setColor(255, 255, 255);
                        g.drawRoundRect(3, 5, 120, 100, 10, 10);
                        g.setColor(0, 0, 0);
                        g.drawString("GAME OVER", 65, 15, 17);
                        g.drawLine(10, 25, 117, 25);
                        g.drawString("Is messaging so", 65, 30, 17);
                        g.drawString("time consuming?", 65, 40, 17);
                        g.drawString("Need you to get  ", 65, 50, 17);
                        g.drawString("faster on those", 65, 60, 17);
                        g.drawString("fingers!", 65, 70, 17);
                        if (animCounter > 100) {
                            animCounter = 0;
                            gameOverState = 0;
                            returnToMenu();
                        }
                    }
                    // scroll the scenery while the bike is riding towards the ramp
                    if (stage != 6 && jumpPhase != 3 && !questionShowing && !levelComplete && !showingIntro) {
                        // Near layers move 10 px per frame and far layers (treeTopX 0 to 3, treeX
                        // 0 to 4 and the houses) 5 px, which gives depth. Anything reaching 330
                        // restarts at -80, so a building at 325 moves to 335 and is reset to -80.
                        for (int i = 0; i < buildingX.length; i++) {
                            buildingX[i] += 10;
                            if (buildingX[i] >= 330) {
                                buildingX[i] = -80;
                            }
                        }
                        for (int i = 0; i < treeTopX.length; i++) {
                            if (i <= 3) {
                                treeTopX[i] += 5;
                            } else {
                                treeTopX[i] += 10;
                            }
                            if (treeTopX[i] >= 330) {
                                treeTopX[i] = -80;
                            }
                        }
                        for (int i = 0; i < treeX.length; i++) {
                            if (i <= 4) {
                                treeX[i] += 5;
                            } else {
                                treeX[i] += 10;
                            }
                            if (treeX[i] >= 330) {
                                treeX[i] = -80;
                            }
                        }
                        for (int i = 0; i < lampX.length; i++) {
                            lampX[i] += 10;
                            if (lampX[i] >= 330) {
                                lampX[i] = -80;
                            }
                        }
                        for (int i = 0; i < crowdX.length; i++) {
                            crowdX[i] += 10;
                            if (crowdX[i] >= 330) {
                                crowdX[i] = -80;
                            }
                        }
                        for (int i = 0; i < fenceX.length; i++) {
                            fenceX[i] += 10;
                            if (fenceX[i] >= 330) {
                                fenceX[i] = -80;
                            }
                        }
                        for (int i = 0; i < houseX.length; i++) {
                            houseX[i] += 5;
                            if (houseX[i] >= 330) {
                                houseX[i] = -80;
                            }
                        }
                    }
                    // && binds before ||, so the ramp and vehicles move during an unfinished jump
                    // outside a completed level, and also whenever the marker is at 20 or less.
                    if (jumpPhase == 1 && jumpPhase != 3 && !levelComplete || mapMarkerX <= 20) {
                        rampX[0] += 10;
                        rampX[1] += 10;
                        if (level == 3) {
                            for (int i = 0; i < busX.length; i++) {
                                busX[i] += 10;
                            }
                        }
                        if (level == 0 || level == 1) {
                            for (int i = 0; i < blueBusX.length; i++) {
                                if (stage == 6 && blueBusX[1] <= 40) {
                                    blueBusX[i] += 10;
                                } else {
                                    blueBusX[i] += 10;
                                }
                            }
                        }
                        if (level == 2) {
                            for (int i = 0; i < carX.length; i++) {
                                carX[i] += 10;
                            }
                        }
                    }
                    if (answerState == 1 && questionCount <= 9) {
                        // pick a question that has not been used in this level yet
                        currentQuestion = Math.abs(randomGen.nextInt() % 10);
                        // The scan stops at the first free slot, claiming it, or at a slot already
                        // holding the pick, which leaves answerState 1 so another index is drawn
                        // next frame. With usedQuestions [3, 7, -1, ...], a 7 is retried and a 5
                        // lands in slot 2.
                        for (int i = 0; i < usedQuestions.length && usedQuestions[i] != currentQuestion; i++) {
                            if (usedQuestions[i] == -1) {
                                usedQuestions[i] = currentQuestion;
                                answerState = 0;
                                break;
                            }
                        }
                    } else if (answerState == 2) {
                        answerState = 0;
                        if (!showComment) {
                            g.setColor(0, 0, 0);
                            g.fillRect(0, cursorY, screenWidth, screenHeight);
                            g.setColor(255, 255, 255);
                            // Result text at the bottom: sent, invalid, or, after a completed
                            // level, the score with a prompt for key 1.
                            if (messageCorrect && !levelComplete) {
                                g.drawString("MESSAGE SENT", screenWidth / 2, screenHeight - 6, 33);
                            } else if (!messageCorrect && !levelComplete) {
                                g.drawString("INVALID MESSAGE", screenWidth / 2, screenHeight - 6, 33);
                            } else if (levelComplete) {
                                g.setColor(0, 0, 0);
                                g.drawString("Score: " + currentScore, screenWidth / 2, screenHeight - 20, 33);
                                g.setColor(255, 255, 255);
                                g.drawString("Press 1", screenWidth / 2, screenHeight - 3, 33);
                            }
                            // Typing restarts at the left edge.
                            cursorX = 0;
                            inputX = 0;
                        }
                    }
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    // Levels 2 and 3 scroll the message 5 px per frame from the right. Level 2
                    // restarts it once it is past -175, and level 3, whose quiz text is longer,
                    // once it is past -800.
                    if (level >= 2) {
                        g.setColor(255, 255, 255);
                        if (jumpPhase == 0) {
                            // Level 3 first shows an instruction box for 50 frames.
                            // questionShowing holds input and the marker while it is up.
                            if (level == 3) {
                                ++questionTick;
                                if (questionTick <= 50) {
                                    questionShowing = true;
                                    g.setColor(254, 203, 41);
                                    g.fillRect(10, 30, 108, 65);
                                    g.setColor(0, 0, 0);
                                    g.drawString("Time to reply to", 65, 35, 17);
                                    g.drawString("messages.", 65, 45, 17);
                                    g.drawString("Message only the ", 65, 55, 17);
                                    g.drawString("correct answer and ", 65, 65, 17);
                                    g.drawString("make an ideal Jump.", 65, 75, 17);
                                } else if (questionTick > 50) {
                                    questionTick = 81;
                                    questionShowing = false;
                                    if (answerState == 0 && !levelComplete) {
                                        g.drawString("" + questionBank[level][currentQuestion], messageX -= 5, 13, 20);
                                    }
                                }
                            } else if (answerState == 0 && !levelComplete) {
                                g.drawString("" + questionBank[level][currentQuestion], messageX -= 5, 13, 20);
                            }
                        }
                        if (level == 2 && messageX < -175) {
                            messageX = screenWidth + 10;
                        } else if (level == 3 && messageX < -800) {
                            messageX = screenWidth + 20;
                        }
                    } else {
                        // Levels 0 and 1 show the message centred and still.
                        g.setColor(255, 255, 255);
                        if (jumpPhase == 0 && answerState == 0 && !levelComplete) {
                            g.drawString("" + questionBank[level][currentQuestion], screenWidth / 2, 13, 17);
                        }
                    }
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    // multi-tap input: commit the pending letter once the key has been released long enough
                    if (keyHoldState == 2) {
                        // keyHoldTicks counts from the first release of the key, since later
                        // releases of the same key leave it alone. After 8 frames, about half a
                        // second, the press count picks a, b, c or '2'.
                        ++keyHoldTicks;
                        if (keyHoldTicks >= 8) {
                            keyHoldState = 0;
                            keyHoldTicks = 0;
                            // A letter is written only into an empty slot, after which the count
                            // resets and advanceCursor moves on. If the slot already holds a
                            // character, nothing is written and the count is kept for the next
                            // press.
                            if (keyPress2Count == 1 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'a';
                                g.drawString("a", cursorX, cursorY, 20);
                                keyPress2Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress2Count == 2 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'b';
                                g.drawString("b", cursorX, cursorY, 20);
                                keyPress2Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress2Count == 3 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'c';
                                g.drawString("c", cursorX, cursorY, 20);
                                keyPress2Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress2Count == 4 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = '2';
                                g.drawString("2", cursorX, cursorY, 20);
                                keyPress2Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            }
                        }
                    }
                    // Key 3 maps 1 to 4 presses to d, e, f and '3'.
                    if (keyHoldState == 3) {
                        ++keyHoldTicks;
                        if (keyHoldTicks >= 8) {
                            keyHoldState = 0;
                            keyHoldTicks = 0;
                            if (keyPress3Count == 1 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'd';
                                g.drawString("d", cursorX, cursorY, 20);
                                keyPress3Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress3Count == 2 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'e';
                                g.drawString("e", cursorX, cursorY, 20);
                                keyPress3Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress3Count == 3 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'f';
                                g.drawString("f", cursorX, cursorY, 20);
                                keyPress3Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress3Count == 4 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = '3';
                                g.drawString("3", cursorX, cursorY, 20);
                                keyPress3Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            }
                        }
                    }
                    // Key 4 maps 1 to 4 presses to g, h, i and '4'.
                    if (keyHoldState == 4) {
                        ++keyHoldTicks;
                        if (keyHoldTicks >= 8) {
                            keyHoldState = 0;
                            keyHoldTicks = 0;
                            if (keyPress4Count == 1 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'g';
                                g.drawString("g", cursorX, cursorY, 20);
                                keyPress4Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress4Count == 2 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'h';
                                g.drawString("h", cursorX, cursorY, 20);
                                keyPress4Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress4Count == 3 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'i';
                                g.drawString("i", cursorX, cursorY, 20);
                                keyPress4Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress4Count == 4 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = '4';
                                g.drawString("4", cursorX, cursorY, 20);
                                keyPress4Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            }
                        }
                    }
                    // Key 5 maps 1 to 4 presses to j, k, l and '5'.
                    if (keyHoldState == 5) {
                        ++keyHoldTicks;
                        if (keyHoldTicks >= 8) {
                            keyHoldState = 0;
                            keyHoldTicks = 0;
                            if (keyPress5Count == 1 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'j';
                                g.drawString("j", cursorX, cursorY, 20);
                                keyPress5Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress5Count == 2 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'k';
                                g.drawString("k", cursorX, cursorY, 20);
                                keyPress5Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress5Count == 3 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'l';
                                g.drawString("l", cursorX, cursorY, 20);
                                keyPress5Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress5Count == 4 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = '5';
                                g.drawString("5", cursorX, cursorY, 20);
                                keyPress5Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            }
                        }
                    }
                    // Key 6 maps 1 to 4 presses to m, n, o and '6'.
                    if (keyHoldState == 6) {
                        ++keyHoldTicks;
                        if (keyHoldTicks >= 8) {
                            keyHoldState = 0;
                            keyHoldTicks = 0;
                            if (keyPress6Count == 1 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'm';
                                g.drawString("m", cursorX, cursorY, 20);
                                keyPress6Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress6Count == 2 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'n';
                                g.drawString("n", cursorX, cursorY, 20);
                                keyPress6Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress6Count == 3 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'o';
                                g.drawString("o", cursorX, cursorY, 20);
                                keyPress6Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress6Count == 4 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = '6';
                                g.drawString("6", cursorX, cursorY, 20);
                                keyPress6Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            }
                        }
                    }
                    // Key 7 has five choices, p, q, r, s and '7', and waits 9 frames instead of 8.
                    if (keyHoldState == 7) {
                        ++keyHoldTicks;
                        if (keyHoldTicks >= 9) {
                            keyHoldState = 0;
                            keyHoldTicks = 0;
                            if (keyPress7Count == 1 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'p';
                                g.drawString("p", cursorX, cursorY, 20);
                                keyPress7Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress7Count == 2 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'q';
                                g.drawString("q", cursorX, cursorY, 20);
                                keyPress7Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress7Count == 3 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'r';
                                g.drawString("r", cursorX, cursorY, 20);
                                keyPress7Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress7Count == 4 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 's';
                                g.drawString("s", cursorX, cursorY, 20);
                                keyPress7Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress7Count == 5 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = '7';
                                g.drawString("7", cursorX, cursorY, 20);
                                keyPress7Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            }
                        }
                    }
                    // Key 8 maps 1 to 4 presses to t, u, v and '8'.
                    if (keyHoldState == 8) {
                        ++keyHoldTicks;
                        if (keyHoldTicks >= 8) {
                            keyHoldState = 0;
                            keyHoldTicks = 0;
                            if (keyPress8Count == 1 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 't';
                                g.drawString("t", cursorX, cursorY, 20);
                                keyPress8Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress8Count == 2 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'u';
                                g.drawString("u", cursorX, cursorY, 20);
                                keyPress8Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress8Count == 3 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'v';
                                g.drawString("v", cursorX, cursorY, 20);
                                keyPress8Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress8Count == 4 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = '8';
                                g.drawString("8", cursorX, cursorY, 20);
                                keyPress8Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            }
                        }
                    }
                    // Key 9 also has five choices, w, x, y, z and '9', and waits 9 frames.
                    if (keyHoldState == 9) {
                        ++keyHoldTicks;
                        if (keyHoldTicks >= 9) {
                            keyHoldState = 0;
                            keyHoldTicks = 0;
                            if (keyPress9Count == 1 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'w';
                                g.drawString("w", cursorX, cursorY, 20);
                                keyPress9Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress9Count == 2 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'x';
                                g.drawString("x", cursorX, cursorY, 20);
                                keyPress9Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress9Count == 3 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'y';
                                g.drawString("y", cursorX, cursorY, 20);
                                keyPress9Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress9Count == 4 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = 'z';
                                g.drawString("z", cursorX, cursorY, 20);
                                keyPress9Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            } else if (keyPress9Count == 5 && typedChars[cursorIndex] == ' ') {
                                typedChars[cursorIndex] = '9';
                                g.drawString("9", cursorX, cursorY, 20);
                                keyPress9Count = 0;
                                cursorMode = 0;
                                keyHoldState = 0;
                                ++typedLength;
                                advanceCursor();
                            }
                        }
                    }
                    // Underline cursor, 6 px wide and 10 px below the text top, drawn after a move
                    // or a delete while typing is shown.
                    if (cursorMode == 1 && !levelComplete && !showComment) {
                        g.setColor(0, 0, 0);
                        g.fillRect(0, screenHeight - 6, screenWidth, screenHeight);
                        g.setColor(255, 255, 255);
                        g.drawLine(cursorX, cursorY + 10, cursorX + 6, cursorY + 10);
                    }
                    if (cursorMode == 2 && !levelComplete && !showComment) {
                        g.setColor(0, 0, 0);
                        g.fillRect(0, screenHeight - 6, screenWidth, screenHeight);
                        g.setColor(255, 255, 255);
                        g.drawLine(cursorX, cursorY + 10, cursorX + 6, cursorY + 10);
                    }
                    prevCursorIndex = cursorIndex;
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    // Delete requested by deleteChar: later slots shift one left over the slot at
                    // the cursor, and typedLength drops only if that slot held a character.
                    if (deleting) {
                        if (typedChars[prevCursorIndex] != ' ') {
                            --typedLength;
                        }
                        g.setColor(0, 0, 0);
                        g.fillRect(0, cursorY, screenWidth, 20);
                        g.setColor(255, 255, 255);
                        for (int i = prevCursorIndex; i <= typedLength; i++) {
                            if (i != typedLength) {
                                typedChars[i] = typedChars[i + 1];
                            } else if (i == typedLength) {
                                typedChars[i] = ' ';
                            }
                        }
                        // Redraws the row from inputX, then restores inputX and returns the cursor
                        // to mode 1.
                        for (int i = 0; i <= typedLength; i++) {
                            g.drawString("" + typedChars[i], inputX, cursorY, 20);
                            inputX += defaultFont.charWidth(typedChars[i]);
                            if (i == typedLength) {
                                deleting = false;
                                cursorMode = 1;
                                typedChars[typedLength + 1] = ' ';
                                inputX = savedInputX;
                            }
                        }
                    }
                    // Opens a blank slot at the cursor by shifting later slots one right, then
                    // redraws the row.
                    if (inserting) {
                        ++typedLength;
                        for (int i = typedLength; i >= prevCursorIndex; i--) {
                            typedChars[i + 1] = typedChars[i];
                            g.setColor(0, 0, 0);
                            g.fillRect(0, cursorY, screenWidth, 20);
                            g.setColor(255, 255, 255);
                        }
                        typedChars[prevCursorIndex] = ' ';
                        for (int i = 0; i <= typedLength + 1; i++) {
                            g.drawString("" + typedChars[i], inputX, cursorY, 20);
                            inputX += defaultFont.charWidth(typedChars[i]);
                            if (i == typedLength + 1) {
                                inserting = false;
                                inputX = savedInputX;
                            }
                        }
                    }
                    // The row origin has moved left: the whole row is redrawn from the new
                    // inputLeftX and one more line is counted.
                    if (drawPending == 1) {
                        g.setColor(0, 0, 0);
                        g.fillRect(0, cursorY, screenWidth, 20);
                        g.setColor(255, 255, 255);
                        for (int i = 0; i <= typedLength; i++) {
                            g.drawString("" + typedChars[i], inputLeftX, cursorY, 20);
                            inputLeftX += defaultFont.charWidth(typedChars[i]);
                        }
                        drawPending = 0;
                        ++lineNumber;
                        return;
                    }
                }
            } else if (paused) {
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.setColor(255, 255, 255);
                g.fillRect(0, screenHeight / 2 - 10, screenWidth, 20);
                g.setColor(0, 0, 0);
                g.drawString("PAUSED", screenWidth / 2, screenHeight / 2 - 8, 17);
            }
        }

        /**
         * Steps the cursor back over the previous character and asks the next paint to remove the
         * slot. It is ignored while paused or once the jump has started.
         */
        public final void deleteChar() {
            if (!paused) {
                if (cursorX > 0 && jumpPhase == 0) {
                    if (cursorIndex != 0) {
                        // Moves back by the width of the character being passed.
                        cursorX -= defaultFont.charWidth(typedChars[cursorIndex - 1]);
                    }
                    cursorMode = 2;
                    prevCursorIndex = cursorIndex;
                    --cursorIndex;
                }
                if ((typedLength >= cursorIndex || typedLength == 0) && jumpPhase == 0) {
                    // Keeps inputX so that the redraw in paint can restore it.
                    savedInputX = inputX;
                    if (cursorIndex != 0) {
                        inputLeftX -= defaultFont.charWidth(typedChars[cursorIndex - 1]);
                    }
                    deleting = true;
                }
                prevCursorIndex = cursorIndex;
            }
        }

        /**
         * Moves the cursor past the character just committed. Beyond cursorX 104 the cursor stays
         * at 110 instead, and the row origin moves left by that character's width, with
         * drawPending asking for a full redraw. The commit code clears keyHoldState first, so the
         * move happens.
         */
        public final void advanceCursor() {
            if (jumpPhase == 0) {
                cursorMode = 1;
                if (keyHoldState == 0) {
                    if (cursorX <= 104) {
                        cursorX += defaultFont.charWidth(typedChars[cursorIndex]);
                    } else {
                        inputLeftX = inputStartX - defaultFont.charWidth(typedChars[cursorIndex]);
                        cursorX = 110;
                        inputStartX = inputLeftX;
                        drawPending = 1;
                        inputX = inputLeftX;
                    }
                    prevCursorIndex = cursorIndex;
                    ++cursorIndex;
                    // typedLength grows with the cursor, so here it never ends below cursorIndex.
                    if (typedLength <= cursorIndex) {
                        typedLength = cursorIndex;
                    }
                }
            }
        }

        public final void keyPressed(int keyCode) {
            // another letter key's letter still pending: let a frame commit it before this key counts
            if (keyCode >= KEY_NUM2 && keyCode <= KEY_NUM9 && keyHoldState != 0 && keyHoldState != keyCode - KEY_NUM0) {
                keyHoldTicks = 8;
                repaint();
                serviceRepaints();
            }
            switch (keyCode) {
                // Key -7 toggles pause. Resuming starts a new run thread, because the old one
                // leaves its loop while paused.
                case -7: {
                    paused = !paused;
                    if (!paused) {
                        thread = new Thread(this);
                        thread.start();
                    }
                    repaint();
                    break;
                }
                // Key -6 leaves to the pause menu once play has begun, otherwise to the main menu.
                // It sets cursorX to inputStartX, or to 0 once the row origin is no longer
                // positive.
                case -6: {
                    playFrames = 0;
                    if (continueFlag == 1) {
                        gameState = 9;
                    } else {
                        gameState = 2;
                    }
                    menuSelection = 1;
                    if (inputLeftX > 0) {
                        cursorX = inputStartX;
                    } else {
                        cursorX = 0;
                    }
                    display.setCurrent(mainCanvas);
                    return;
                }
                case -4: {
                    if (!paused) {
                        return;
                    }
                    break;
                }
                case -3: {
                    if (!paused) {
                        return;
                    }
                    break;
                }
                // '*' deletes only while typing is open and the cursor is past the start of the
                // row.
                case KEY_STAR: {
                    if (!paused && !questionShowing && !showingIntro && cursorX > 2) {
                        deleteChar();
                        return;
                    }
                    break;
                }
                // Key 0 types a space by moving the cursor over the empty slot, the same move
                // advanceCursor makes.
                case KEY_NUM0: {
                    if (!paused && jumpPhase == 0) {
                        cursorMode = 1;
                        if (keyHoldState == 0) {
                            if (cursorX <= 104) {
                                cursorX += defaultFont.charWidth(typedChars[cursorIndex]);
                            } else {
                                inputLeftX = inputStartX - defaultFont.charWidth(typedChars[cursorIndex]);
                                cursorX = 110;
                                inputStartX = inputLeftX;
                                drawPending = 1;
                                inputX = inputLeftX;
                            }
                            prevCursorIndex = cursorIndex;
                            ++cursorIndex;
                            if (typedLength <= cursorIndex) {
                                typedLength = cursorIndex;
                                return;
                            }
                        }
                    }
                    break;
                }
                // Key 1 sends. With a question active and the bike riding, it checks the reply
                // (against answerBank on level 3). A correct reply counts a hit and clears the
                // row; a wrong one draws a crash outcome 0 to 2. It then asks for the result text
                // and starts the jump.
                case KEY_NUM1: {
                    if (!paused && gameOverState == 0) {
                        if (answerState == 0 && jumpPhase == 0) {
                            if (level <= 2) {
                                messageCorrect = checkAnswer(questionBank, currentQuestion);
                            } else {
                                messageCorrect = checkAnswer(answerBank, currentQuestion);
                            }
                            if (messageCorrect) {
                                ++hitCount;
                                for (int i = 0; i < typedChars.length; i++) {
                                    typedChars[i] = ' ';
                                }
                                typedLength = 0;
                                prevCursorIndex = 0;
                                cursorIndex = 0;
                            } else if (!messageCorrect) {
                                lastOutcome = Math.abs(randomOutcome.nextInt() % 3);
                            }
                        }
                        if (!showingIntro) {
                            answerState = 2;
                        }
                        if (!questionShowing && !showingIntro) {
                            jumpPhase = 1;
                        }
                        // Key 1 on the level summary: levels 0 to 2 move to the next level with a
                        // fresh reset, and level 3 brings up the winning panel.
                        if (levelComplete) {
                            levelComplete = false;
                            if (level <= 2) {
                                ++level;
                                resetLevel();
                            } else {
                                gameOverState = 1;
                            }
                            questionCount = 0;
                            currentQuestion = 0;
                            return;
                        }
                    }
                    break;
                }
                // Letter keys only count presses here, up to 4 (5 for keys 7 and 9). paint commits
                // the letter after the key is released.
                case KEY_NUM2: {
                    if (!paused && keyPress2Count <= 3 && jumpPhase == 0 && !questionShowing && !showingIntro && !showComment) {
                        ++keyPress2Count;
                        return;
                    }
                    break;
                }
                case KEY_NUM3: {
                    if (!paused && keyPress3Count <= 3 && jumpPhase == 0 && !questionShowing && !showingIntro && !showComment) {
                        ++keyPress3Count;
                        return;
                    }
                    break;
                }
                case KEY_NUM4: {
                    if (!paused && keyPress4Count <= 3 && jumpPhase == 0 && !questionShowing && !showingIntro && !showComment) {
                        ++keyPress4Count;
                        return;
                    }
                    break;
                }
                // Key 5 also skips the rules page, closes a game-over panel and cuts the
                // commentator line short to start the next question.
                case KEY_NUM5: {
                    if (!paused) {
                        if (keyPress5Count <= 3 && jumpPhase == 0 && !questionShowing && !showingIntro && !showComment) {
                            ++keyPress5Count;
                        }
                        if (showingIntro) {
                            showingIntro = false;
                            animCounter = 0;
                        }
                        if (gameOverState > 0) {
                            animCounter = 0;
                            gameOverState = 0;
                            returnToMenu();
                        }
                        if (showComment) {
                            showComment = false;
                            resetGame();
                            return;
                        }
                    }
                    break;
                }
                case KEY_NUM6: {
                    if (!paused && keyPress6Count <= 3 && jumpPhase == 0 && !questionShowing && !showingIntro && !showComment) {
                        ++keyPress6Count;
                        return;
                    }
                    break;
                }
                case KEY_NUM7: {
                    if (!paused && keyPress7Count <= 4 && jumpPhase == 0 && !questionShowing && !showingIntro && !showComment) {
                        ++keyPress7Count;
                        return;
                    }
                    break;
                }
                case KEY_NUM8: {
                    if (!paused && keyPress8Count <= 3 && jumpPhase == 0 && !questionShowing && !showingIntro && !showComment) {
                        ++keyPress8Count;
                        return;
                    }
                    break;
                }
                case KEY_NUM9: {
                    if (!paused && keyPress9Count <= 4 && jumpPhase == 0 && !questionShowing && !showingIntro && !showComment) {
                        ++keyPress9Count;
                        return;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        /**
         * Marks the released letter key as pending so that paint starts timing its commit. Every
         * count the press side allows passes these limits.
         */
        public final void keyReleased(int keyCode) {
            switch (keyCode) {
                case -4: {
                    if (!paused) {
                        return;
                    }
                    break;
                }
                case KEY_NUM2: {
                    if (!paused && keyPress2Count <= 4) {
                        keyHoldState = 2;
                        return;
                    }
                    break;
                }
                case KEY_NUM3: {
                    if (!paused && keyPress3Count <= 4) {
                        keyHoldState = 3;
                        return;
                    }
                    break;
                }
                case KEY_NUM4: {
                    if (!paused && keyPress4Count <= 4) {
                        keyHoldState = 4;
                        return;
                    }
                    break;
                }
                case KEY_NUM5: {
                    if (!paused && keyPress5Count <= 4) {
                        keyHoldState = 5;
                        return;
                    }
                    break;
                }
                case KEY_NUM6: {
                    if (!paused && keyPress6Count <= 4) {
                        keyHoldState = 6;
                        return;
                    }
                    break;
                }
                case KEY_NUM7: {
                    if (!paused && keyPress7Count <= 5) {
                        keyHoldState = 7;
                        return;
                    }
                    break;
                }
                case KEY_NUM8: {
                    if (!paused && keyPress8Count <= 4) {
                        keyHoldState = 8;
                        return;
                    }
                    break;
                }
                case KEY_NUM9: {
                    if (!paused && keyPress9Count <= 5) {
                        keyHoldState = 9;
                    }
                    break;
                }
                default: {
                    break;
                }
            }

        }

        /**
         * Pauses the game when something else has taken the screen after play began, so it comes
         * back showing PAUSED. Otherwise it advances frameTick and repaints.
         */
        public final void tick() {
            if (!gameView.isShown() && playFrames == 2) {
                paused = true;
                return;
            }
            ++frameTick;
            if (frameTick > 1000) {
                frameTick = 0;
            }
            repaint(0, 0, screenWidth, screenHeight);
        }
    }

    /**
     * Shows the online top ten. The timer ticks it while gameState is 16. loadState counts ticks
     * from 1, so the wait text appears before the blocking fetch at tick 10, and parseScores sets
     * it to 0 to stop.
     */
    final class HallOfFameForm extends Form implements CommandListener {

        private String[][] rows;
        private String responseText;
        private Command backCommand;
        private Alert errorAlert;
        int loadState;
        private final HandyRider_S2 game;

        HallOfFameForm() {
            super("Hall of fame");
            game = HandyRider_S2.this;
            backCommand = new Command("Back", Command.BACK, 1);
            errorAlert = new Alert("Connection Error");
            errorAlert.setString("Couldn't retrieve data from the server.");
            errorAlert.setType(AlertType.ERROR);
            errorAlert.setTimeout(3000);
            setCommandListener(this);
        }

        public final void tick() {
            // The fetch runs on the timer thread, so no other tick runs until it returns.
            if (loadState == 10) {
                fetchScores();
            }
            if (loadState == 1) {
                append("Please wait while retrieving online scores...");
            }
            if (loadState > 0) {
                ++loadState;
            }
        }

        public final void fetchScores() {
            HttpConnection httpConnection = null;
            InputStream inputStream = null;
            try {
                rows = new String[11][2];
                responseText = "";
                // The server base comes from the Score-Server application property.
                String url = game.getAppProperty("Score-Server") + "/wapsite/ShowScore.asp?game=handyrider&series=40&top=10";
                httpConnection = (HttpConnection) Connector.open(url);
                inputStream = httpConnection.openInputStream();
                httpConnection.getType();
                int length = (int) httpConnection.getLength();
                httpConnection.getResponseCode();
                // With a known length the body is read in one go; otherwise it is read byte by
                // byte to the end of the stream. Each byte becomes one char as it stands.
                if (length > 0) {
                    byte[] bytes = new byte[length];
                    new DataInputStream(inputStream).readFully(bytes);
                    for (int i = 0; i < bytes.length; i++) {
                        responseText += (char) bytes[i];
                    }
                } else {
                    int ch;
                    while ((ch = inputStream.read()) != -1) {
                        responseText += (char) ch;
                    }
                }
                parseScores();
                return;
            } catch (Exception exception) {
                game.gameState = 2;
                game.keyAction = 0;
                game.display.setCurrent(errorAlert, game.mainCanvas);
                while (size() > 0) {
                    delete(size() - 1);
                }
                exception.printStackTrace();
                return;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (httpConnection != null) {
                        httpConnection.close();
                    }
                } catch (IOException ignore) {
                }
            }

        }

        /** Splits the "~~"-separated name/score response into rows and lists the top ten. */
        private final void parseScores() {
            try {
                // Removes the wait text appended at loadState 1.
                delete(0);
                int row = 0;
                int column = 0;
                rows[0][0] = "";
                // Each "~~" moves to the next column, or to the next row after the score column.
                // For example, "Ann~~900~~Bob~~850" gives rows[0] = {"Ann", "900"} and rows[1] =
                // {"Bob", "850"}.
                for (int i = 0; i < responseText.length(); i++) {
                    if (responseText.charAt(i) == '~' && responseText.charAt(i + 1) == '~') {
                        if (column == 1) {
                            ++row;
                            column = 0;
                        } else {
                            ++column;
                        }
                        rows[row][column] = "";
                        i++;
                    } else {
                        rows[row][column] = rows[row][column] + responseText.charAt(i);
                    }
                }
                try {
                    while (size() > 0) {
                        delete(size() - 1);
                    }
                    append("Top 10 scores\n");
                    for (int entry = 0; entry < 10; ++entry) {
                        // Lists at most ten rows, skipping rows never reached and empty rows whose
                        // score reads "null".
                        if (rows[entry][0] != null && (rows[entry][0].length() != 0 || !"null".equals(rows[entry][1]))) {
                            append("" + (entry + 1) + ". " + rows[entry][0] + " - " + rows[entry][1] + "\n");
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Back is added only once the list is shown. loadState 0 stops the counter in
                // tick.
                addCommand(backCommand);
                loadState = 0;
                return;
            } catch (Exception exception) {
                return;
            }
        }

        /**
         * Back returns to the main menu and empties the form for its next use.
         */
        public final void commandAction(Command command, Displayable displayable) {
            if (command == backCommand) {
                game.gameState = 2;
                game.keyAction = 0;
                game.display.setCurrent(game.mainCanvas);
                while (size() > 0) {
                    delete(size() - 1);
                }
                removeCommand(backCommand);
            }
        }
    }

    /**
     * Asks for the player's name, puts it with the score into the local table and saves the table.
     * When opened through the online choice on the submit prompt, it then goes on to
     * SubmitScoreForm.
     */
    final class NameEntryForm extends Form implements CommandListener {

        private Command cancelCommand;
        private Command okCommand;
        private final HandyRider_S2 game;

        NameEntryForm() {
            super("Enter Your Name");
            game = HandyRider_S2.this;
            okCommand = new Command("OK", Command.SCREEN, 1);
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);
            // Names are capped at 7 characters.
            nameField = new TextField("Your name:", "", 7, TextField.ANY);
            addCommand(okCommand);
            addCommand(cancelCommand);
            append(nameField);
            setCommandListener(this);
        }

        public final void commandAction(Command command, Displayable displayable) {
            if (command == okCommand) {
                // OK with an empty name does nothing, and the form stays on screen.
                if (nameField.getString().length() != 0) {
                    playerName = nameField.getString();
                    // the saved record separates its fields with these characters, so a name may not hold them
                    String separators = "@/*~^()!#%&";
                    for (int i = 0; i < separators.length(); i++) {
                        playerName = playerName.replace(separators.charAt(i), '_');
                    }
                    // The new score takes slot 5, and sortScores moves it into place.
                    playerScores[5] = currentScore;
                    playerNames[5] = playerName;
                    sortScores();
                    // After sorting, a score of 900 for "Ann" over the defaults gives
                    // "Ann@900/Blaze*0~Comet^0(Dash)0!Rocket #0%Turbo&0". loadScores splits on the
                    // same characters.
                    settingsString = playerNames[0] + '@' + playerScores[0] + '/' + playerNames[1] + '*' + playerScores[1] + '~' + playerNames[2] + '^' + playerScores[2] + '(' + playerNames[3] + ')' + playerScores[3] + '!' + playerNames[4] + '#' + playerScores[4] + '%' + playerNames[5] + '&' + playerScores[5];
                    SettingsStore.save(settingsString);
                    playFrames = 0;
                    keyAction = 0;
                    // Marks the game as ended, so the menu offers "Play again".
                    replayFlag = 1;
                    if (enteringName) {
                        gameState = 15;
                        submitForm = new SubmitScoreForm();
                        submitForm.setScore(currentScore, playerName);
                        display.setCurrent(submitForm);
                        return;
                    }
                    gameState = 2;
                    keyAction = 0;
                    display.setCurrent(mainCanvas);
                    return;
                }

            } else if (command == cancelCommand) {
                gameState = 2;
                keyAction = 0;
                display.setCurrent(mainCanvas);
            }
        }
    }

    /**
     * Sends one score to the server. setScore fills the form; OK or Try Again sets state 1; timer
     * ticks raise it, and at 10 submitScore makes the request. Success returns to the menu, and
     * failure offers Try Again.
     */
    final class SubmitScoreForm extends Form implements CommandListener {

        private Command cancelCommand;
        private Command okCommand;
        private Command retryCommand;
        private String playerName;
        private int score;
        /**
         * Presses since the last failure or cancel. Only the first starts a submit, so repeated
         * presses do not queue requests.
         */
        private int attempts;
        public int state;
        private final HandyRider_S2 game;

        SubmitScoreForm() {
            super("Submit Points");
            game = HandyRider_S2.this;
            okCommand = new Command("OK", Command.SCREEN, 1);
            retryCommand = new Command("Try Again", Command.SCREEN, 1);
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);
            addCommand(cancelCommand);
            setCommandListener(this);
        }

        public final void tick() {
            // state counts up from 1, and the request fires only at exactly 10, about half a
            // second after the press. Later ticks pass it by.
            if (state > 0) {
                ++state;
            }
            if (state == 10) {
                submitScore();
            }
        }

        public final void submitScore() {
            HttpConnection httpConnection = null;
            try {
                // Spaces become '_' before encoding, so "Max Power" is sent as Max_Power. Only the
                // response code is requested and the body is not read.
                String url = game.getAppProperty("Score-Server") + "/wapsite/SubmitScore.asp?game=handyrider&name=" + encodeQueryValue(playerName.replace(' ', '_')) + "&score=" + score + "&series=40";
                httpConnection = (HttpConnection) Connector.open(url);
                httpConnection.getResponseCode();
                while (size() > 0) {
                    delete(size() - 1);
                }
                removeCommand(okCommand);
                removeCommand(retryCommand);
                game.gameState = 2;
                game.keyAction = 0;
                game.display.setCurrent(game.mainCanvas);
                return;
            } catch (Exception exception) {
                exception.printStackTrace();
                removeCommand(okCommand);
                addCommand(retryCommand);
                while (size() >= 1) {
                    delete(size() - 1);
                }
                attempts = 0;
                append("Connection Failed\n");
                return;
            } finally {
                try {
                    if (httpConnection != null) {
                        httpConnection.close();
                    }
                } catch (IOException ignore) {
                }
            }

        }

        /** Percent-encodes everything except letters, digits, '_', '.' and '-' so the name cannot alter the query. */
        private String encodeQueryValue(String value) throws UnsupportedEncodingException {
            String hex = "0123456789ABCDEF";
            byte[] bytes = value.getBytes("UTF-8");
            StringBuffer out = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Each UTF-8 byte other than a letter, digit, '_', '.' or '-' becomes '%' followed
                // by hex digits for its high and low four bits. '&' is 0x26, so "A&B" is sent as
                // "A%26B".
                int ch = bytes[i] & 0xFF;
                if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '_' || ch == '.' || ch == '-') {
                    out.append((char) ch);
                } else {
                    out.append('%').append(hex.charAt(ch >> 4)).append(hex.charAt(ch & 15));
                }
            }
            return out.toString();
        }

        public final void commandAction(Command command, Displayable displayable) {
            if (command == cancelCommand) {
                // Cancel clears the form and both commands and returns to the menu.
                while (size() > 0) {
                    delete(size() - 1);
                }
                removeCommand(okCommand);
                removeCommand(retryCommand);
                game.gameState = 2;
                game.keyAction = 0;
                game.display.setCurrent(game.mainCanvas);
                attempts = 0;
                return;
            }
            if (command == okCommand) {
                ++attempts;
                if (attempts == 1) {
                    state = 1;
                    append("Submiting your score please wait...");
                    return;
                }
            } else if (command == retryCommand) {
                ++attempts;
                if (attempts == 1) {
                    state = 1;
                    // After a failure the form holds only the failure note. It is kept, and the
                    // wait text is added below it.
                    while (size() > 1) {
                        delete(size() - 1);
                    }
                    append("Submiting your score please wait...");
                }
            }
        }

        /**
         * Has to be called before the form is shown. It stores the score and a copy of the name,
         * resets attempts and state, shows both values and adds OK.
         */
        public final void setScore(int points, String name) {
            score = points;
            attempts = state = 0;
            playerName = new String(name);
            append("Name " + name + "\n" + "Score " + points + "\n");
            addCommand(okCommand);
        }
    }

}
