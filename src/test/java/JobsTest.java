/*
 * Drives the running game through key presses and soft-key commands, then checks its fields after
 * each step. The tests follow the game from the splash screen through play, pause, game over, name
 * saving and submission, the score pages and exit. Each test starts where the one before left the
 * game, so the name-ordered run is required and no test can be run alone. The helpers press a key
 * through Phone and then poll game fields until the game has reacted, rather than sleeping a fixed
 * time.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

/** The game's jobs, played through the MIDlet that the emulator runs, in the order a player meets them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
    /**
     * The soft keys use negative codes and the rest are number keys. SEND is the 1 key, whose
     * empty entry in KEYS keeps type from ever pressing it, and DELETE is the star key.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8, SELECT = Canvas.KEY_NUM5, SEND = Canvas.KEY_NUM1,
            DELETE = Canvas.KEY_STAR;
    /** The letters of each key, 0 to 9, in multi-tap order. */
    static final String[] KEYS = {" ", "", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    /**
     * The same instance that Phone.start hands every test class, so each test sees what the tests
     * before it left behind.
     */
    static HandyRider_S2 game;

    @BeforeClass
    public static void startPhone() throws Exception {
        game = Phone.start();
    }

    /** Types each letter by multi-tap and waits until the game has taken it. */
    static void type(String message) throws Exception {
        // Letters are lower-cased because KEYS holds only small letters. Each letter's key is
        // pressed once more than the letter's index in that key's string: 'c' is at index 2 in
        // "abc2", so 2 is pressed three times. Keys without the letter give -1 and get no press,
        // so a character found on no key is never typed and the wait below times out.
        for (char letter : message.toLowerCase().toCharArray()) {
            int typed = game.typedLength;
            for (int key = 0; key < KEYS.length; key++) {
                for (int i = 0; i <= KEYS[key].indexOf(letter); i++) {
                    Phone.press(Canvas.KEY_NUM0 + key);
                }
            }
            // Waiting for the typed length to grow before the next letter keeps two letters on one
            // key, as in "ab", from being taken as one longer cycle.
            Phone.waitFor("'" + letter + "' to be typed", () -> game.typedLength == typed + 1);
        }
    }

    static String message() throws Exception {
        // The message is read only once no answer is being judged, no jump plays, and neither the
        // rules page nor the commentator is shown.
        Phone.waitFor("a message to type", () -> game.answerState == 0 && game.jumpPhase == 0 && !game.showingIntro && !game.showComment);
        return game.questionBank[game.level][game.currentQuestion];
    }

    static String typed() {
        // Only the first typedLength chars are the typed text; the array can hold more.
        return new String(game.typedChars, 0, game.typedLength);
    }

    /** Moves the menu to an entry, 1 to 7, and chooses it. */
    static void choose(int entry) throws Exception {
        // The menu is only moved down, relying on the wrap from 7 to 1 that s02 checks. Each step
        // waits for the selection to change so that no press is lost, so entry must be 1 to 7.
        while (game.menuSelection != entry) {
            int from = game.menuSelection;
            Phone.press(DOWN);
            Phone.waitFor("the menu to move", () -> game.menuSelection != from);
        }
        Phone.press(SELECT);
    }

    /** Waits until the game's timer has moved the screen on by some frames. */
    static void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Each wait ends when frameTick changes, so count frames pass at the least.
            int tick = game.frameTick;
            Phone.waitFor("a frame", () -> game.frameTick != tick);
        }
    }

    static void waitForNextMessage(int question) throws Exception {
        // The commentator must appear first; then the question count must have moved one past
        // question, with no answer pending.
        Phone.waitFor("the commentator", () -> game.showComment);
        Phone.waitFor("the next message", () -> game.questionCount == question + 1 && game.answerState == 0);
    }

    /**
     * Every item is cast to StringItem, so a form holding any other item throws ClassCastException
     * here.
     */
    static String formText(Form form) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            text.append(((StringItem) form.get(i)).getText());
        }
        return text.toString();
    }

    @Test
    public void s01_startShowsSplashThenIntroThenMenu() throws Exception {
        // State 0 with a running introTick is the splash, 1 with introState 5 the finished intro,
        // and 2 the main menu.
        Phone.waitFor("the splash", () -> game.gameState == 0 && game.introTick > 0 && Phone.current() == game.mainCanvas);
        Phone.waitFor("the intro", () -> game.gameState == 1 && game.introState == 5);
        Phone.press(SELECT);
        Phone.waitFor("the main menu", () -> game.gameState == 2);
        assertEquals("Start2play", game.menuItems[0]);
    }

    @Test
    public void s02_menuWrapsAroundBothWays() throws Exception {
        assertEquals(7, game.menuItems.length);
        assertEquals(1, game.menuSelection);
        Phone.press(UP);
        // UP from the first entry wraps to the last, and DOWN from the last wraps back to the
        // first.
        Phone.waitFor("the last entry", () -> game.menuSelection == 7);
        Phone.press(DOWN);
        Phone.waitFor("the first entry", () -> game.menuSelection == 1);
        // Entry 4 opens state 5, Top Score, and SELECT leaves it again.
        choose(4);
        Phone.waitFor("Top Score", () -> game.gameState == 5);
        Phone.press(SELECT);
        Phone.waitFor("the menu", () -> game.gameState == 2);
    }

    @Test
    public void s03_textPagesScrollAndGoBack() throws Exception {
        int[] entries = {2, 3, 5, 6};
        for (int entry : entries) {
            choose(entry);
            // Each text entry opens state entry + 1 and starts with listResult 2, the first page.
            // listResult 8 marks the last page and ends the loop, while the 20-page cap stops a
            // page that never reaches its end.
            Phone.waitFor("page " + entry + " at its start", () -> game.gameState == entry + 1 && game.listResult == 2);
            for (int page = 0; game.listResult != 8; page++) {
                assertTrue("page " + entry + " never ends", page < 20);
                int scroll = game.listScroll;
                Phone.press(DOWN);
                // DOWN scrolls five lines. The three frames let the page be drawn again, so
                // listResult is up to date before the loop tests it.
                Phone.waitFor("the page to scroll down", () -> game.listScroll == scroll + 5);
                frames(3);
            }
            int end = game.listScroll;
            Phone.press(DOWN);
            frames(3);
            // On the last page DOWN must leave the scroll where it is, while UP goes back five
            // lines.
            assertEquals("no scrolling past the end", end, game.listScroll);
            Phone.press(UP);
            Phone.waitFor("the page to scroll up", () -> game.listScroll == end - 5);
            Phone.press(SELECT);
            Phone.waitFor("the menu", () -> game.gameState == 2);
        }
    }

    @Test
    public void s04_rightMessageIsSentAndTheRiderJumps() throws Exception {
        choose(1);
        Phone.waitFor("the game", () -> Phone.current() == game.gameView);
        // Play opens on the rules page (showingIntro); message() holds off typing until that page
        // is gone.
        Phone.waitFor("the rules page", () -> game.showingIntro && game.animCounter > 0);
        int question = game.questionCount;
        // Sending exactly the asked message must count as right: one hit, a jump and a cleared
        // text.
        type(message());
        Phone.press(SEND);
        Phone.waitFor("the jump", () -> game.jumpPhase == 1);
        assertTrue(game.messageCorrect);
        assertEquals(1, game.hitCount);
        assertEquals("the typed message is cleared", 0, game.typedLength);
        waitForNextMessage(question);
    }

    @Test
    public void s05_wrongMessageCrashesWithACommentatorLine() throws Exception {
        int question = game.questionCount;
        // The word sent is always wrong: "Kitty" if the message is "Sexy", and "Sexy" otherwise. A
        // wrong message plays crash stage lastOutcome + 4, one of 4 to 6, and adds no hit.
        type(message().equals("Sexy") ? "Kitty" : "Sexy");
        Phone.press(SEND);
        Phone.waitFor("the crash", () -> game.stage >= 4 && game.stage <= 6);
        assertFalse(game.messageCorrect);
        assertEquals(game.lastOutcome + 4, game.stage);
        assertEquals(1, game.hitCount);
        waitForNextMessage(question);
    }

    @Test
    public void s06_multiTapCyclesLettersAndStarDeletes() throws Exception {
        message();
        // Keys for "abc27 z": key 2 is pressed 1, 2, 3 and 4 times for a, b, c and 2; key 7 five
        // times; key 0 once for the space; and key 9 four times for z.
        type("abc27 z");
        assertEquals("abc27 z", typed());
        // Star removes the last letter, taking the length from 7 to 6, and y is typed in its
        // place.
        Phone.press(DELETE);
        Phone.waitFor("the last letter to be deleted", () -> game.typedLength == 6);
        type("y");
        assertEquals("abc27 y", typed());
        // There is no wait between 2 and 3: the change of key takes 'a' at once and starts 'd', so
        // both letters count, 9 in all.
        Phone.press(Canvas.KEY_NUM2);
        Phone.press(Canvas.KEY_NUM3);
        Phone.waitFor("a key pressed before the last one's letter is taken to leave both letters", () -> game.typedLength == 9);
        assertEquals("abc27 yad", typed());
        int question = game.questionCount;
        // The leftover text is sent only to move on to the next message.
        Phone.press(SEND);
        waitForNextMessage(question);
    }

    @Test
    public void s07_pauseToggleAndPauseMenu() throws Exception {
        // The right soft key toggles pause. The left one opens the pause menu, state 9 on the main
        // canvas, whose entry 1 returns to the game in state 10.
        Phone.press(RIGHT_SOFT);
        Phone.waitFor("PAUSED", () -> game.paused);
        Phone.press(RIGHT_SOFT);
        Phone.waitFor("the game to go on", () -> !game.paused);
        Phone.press(LEFT_SOFT);
        Phone.waitFor("the pause menu", () -> game.gameState == 9 && Phone.current() == game.mainCanvas);
        assertEquals(1, game.menuSelection);
        Phone.press(SELECT);
        Phone.waitFor("the game again", () -> game.gameState == 10 && Phone.current() == game.gameView);
        Phone.press(LEFT_SOFT);
        Phone.waitFor("the pause menu", () -> game.gameState == 9);
        // UP from entry 1 wraps to the pause menu's last entry, 3, which leads to the main menu.
        // There the first entry reads Continue2play and resumes the game.
        Phone.press(UP);
        Phone.waitFor("Main Menu", () -> game.menuSelection == 3);
        Phone.press(SELECT);
        Phone.waitFor("the main menu", () -> game.gameState == 2 && "Continue2play".equals(game.menuItems[0]));
        choose(1);
        Phone.waitFor("the game again", () -> Phone.current() == game.gameView);
    }

    @Test
    public void s08_enoughHitsClearTheLevelAndScore() throws Exception {
        // s04 left one hit, so right messages are sent until there are three. After the third, the
        // level ends instead of the commentator appearing, so no wait is made for it.
        while (game.hitCount < 3) {
            int question = game.questionCount, hits = game.hitCount;
            type(message());
            Phone.press(SEND);
            Phone.waitFor("a hit", () -> game.hitCount == hits + 1);
            if (game.hitCount < 3) {
                waitForNextMessage(question);
            }
        }
        Phone.waitFor("the level to be cleared", () -> game.levelComplete);
        // The level ends at three hits with 3 × 200 points, so the wrong sends made before took
        // nothing away.
        assertEquals(3 * 200, game.currentScore);
        // SEND starts level 1 with its hits reset, and its messages come from questionBank[1].
        Phone.press(SEND);
        Phone.waitFor("the next level", () -> game.level == 1 && !game.levelComplete && game.hitCount == 0);
        String message = message();
        assertTrue(message + " is one of the phrases", Arrays.asList(game.questionBank[1]).contains(message));
    }

    @Test
    public void s09_tooFewHitsEndTheGame() throws Exception {
        message();
        // A send at this point, with no hits on this level, ends the game instead of moving on.
        game.questionCount = 9; // the level's last message
        Phone.press(SEND);
        Phone.waitFor("GAME OVER", () -> game.gameOverState == 2);
        // SELECT leaves GAME OVER for state 14, whose first menu entry becomes Play again.
        Phone.press(SELECT);
        Phone.waitFor("the score question", () -> game.gameState == 14 && Phone.current() == game.mainCanvas);
        Phone.waitFor("the first entry to read Play again", () -> "Play again".equals(game.menuItems[0]));
    }

    @Test
    public void s10_afterGameNameIsSavedThenSubmittedAfterAFailure() throws Exception {
        // The server is stopped first so that the submission below fails.
        Phone.server.http.stop(0);
        Phone.press(LEFT_SOFT);
        Phone.waitFor("the name form", () -> Phone.current() == game.nameForm);
        Phone.choose("OK");
        // An empty name brings no screen change to wait for, so a short sleep comes before
        // checking that the form is still shown.
        Thread.sleep(200);
        assertSame("an empty name is refused", game.nameForm, Phone.current());
        game.nameField.setString("Max");
        Phone.choose("OK");
        Phone.waitFor("Submit Points", () -> Phone.current() == game.submitForm);
        // The saved string pairs each of the six table names with its score, Max with 600 first,
        // joined by the separator characters the game writes.
        assertEquals("Max@600/Blaze*0~Comet^0(Dash)0!Rocket #0%Turbo&0", SettingsStore.load());
        assertEquals("Name Max\nScore 600\n", formText(game.submitForm));
        Phone.choose("OK");
        Phone.waitFor("Connection Failed", () -> formText(game.submitForm).equals("Connection Failed\n"));
        // The new server binds the same port because the game's Score-Server property names that
        // port. Try Again then reaches it, and the score is stored.
        Phone.server = new ScoreServer(Phone.port);
        Phone.choose("Try Again");
        Phone.waitFor("the menu", () -> game.gameState == 2 && Phone.current() == game.mainCanvas);
        assertArrayEquals(new String[] {"Max", "600"}, Phone.server.scores.get(0));
    }

    @Test
    public void s11_topScoreShowsTheSavedTable() throws Exception {
        // The table is emptied and read back from the saved string, so Top Score shows only what
        // was stored. Rocket keeps the trailing space of its default name.
        game.playerNames = new String[] {"", "", "", "", "", ""};
        game.playerScores = new int[6];
        game.loadScores(SettingsStore.load());
        choose(4);
        Phone.waitFor("Top Score", () -> game.gameState == 5);
        assertArrayEquals(new String[] {"Max", "Blaze", "Comet", "Dash", "Rocket ", "Turbo"}, game.playerNames);
        assertArrayEquals(new int[] {600, 0, 0, 0, 0, 0}, game.playerScores);
        Phone.press(SELECT);
        Phone.waitFor("the menu", () -> game.gameState == 2);
    }

    @Test
    public void s12_hallOfFameListsTheServersTopScores() throws Exception {
        choose(5);
        Phone.waitFor("the Hall of Fame page", () -> game.gameState == 6);
        Phone.press(LEFT_SOFT);
        // The left soft key fetches the top scores into hallForm, and loadState 0 marks the fetch
        // as done.
        Phone.waitFor("the online scores", () -> Phone.current() == game.hallForm && game.hallForm.loadState == 0);
        assertEquals("Top 10 scores\n1. Max - 600\n", formText(game.hallForm));
        Phone.choose("Back");
        Phone.waitFor("the menu", () -> game.gameState == 2 && Phone.current() == game.mainCanvas);
    }

    @Test
    public void s13_hallOfFameWithNoServerShowsConnectionError() throws Exception {
        // With the server stopped, SEND on the Hall of Fame page ends in a Connection Error alert
        // with the game already back in state 2. The alert then gives way to the main canvas.
        Phone.server.http.stop(0);
        choose(5);
        Phone.waitFor("the Hall of Fame page", () -> game.gameState == 6);
        Phone.press(SEND);
        Phone.waitFor("the error", () -> Phone.current() instanceof Alert);
        assertEquals("Connection Error", Phone.current().getTitle());
        assertEquals(2, game.gameState);
        Phone.waitFor("the menu", () -> Phone.current() == game.mainCanvas);
    }

    @Test
    public void s14_exitEndsTheMidlet() throws Exception {
        choose(7);
        // Exit leaves the MIDlet no longer current and gameState at 8.
        Phone.waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof HandyRider_S2));
        assertEquals(8, game.gameState);
    }
}
