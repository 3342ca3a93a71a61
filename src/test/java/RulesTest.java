/*
 * Calls single game routines directly on the running MIDlet: text wrapping, the page code from
 * drawPagedText, the answer check, and score loading and sorting. It shares the emulator with
 * JobsTest through Phone.start. It also writes game fields such as level, typedChars and the score
 * table directly, so later tests in the same JVM can see these changes.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The rules that the jobs rest on: text wrapping and paging, the answer check and the score table. */
public class RulesTest {
    static HandyRider_S2 game;

    @BeforeClass
    public static void startPhone() throws Exception {
        game = Phone.start();
    }

    /**
     * wrapText fills the vector with the end offset of each line.
     */
    static Vector wrap(String text, int charLimit) {
        Vector lineEnds = new Vector();
        game.wrapText(text, lineEnds, charLimit);
        return lineEnds;
    }

    @Test
    public void wrapTextBreaksAtSpacesAndPrefersTheMarker() {
        // With a limit of 10, "aaaa bbbb cccc dddd" breaks after "aaaa bbbb " at 10 and ends at
        // 19, the text's length. A '#' breaks the line right after it, at 5, where a plain 'x' in
        // the same place gives 9.
        assertEquals(Arrays.asList(10, 19), wrap("aaaa bbbb cccc dddd", 10));
        assertEquals(Arrays.asList(9, 18), wrap("aa x bbb cccc dddd", 10));
        assertEquals(Arrays.asList(5, 14, 18), wrap("aa # bbb cccc dddd", 10));
    }

    static List<String> lines(Vector lineEnds, String text) {
        List<String> lines = new ArrayList<String>();
        // Each line runs from the previous end offset, 0 for the first line, to its own end,
        // trimmed of spaces.
        for (int line = 0, start = 0; line < lineEnds.size(); start = (Integer) lineEnds.elementAt(line++)) {
            lines.add(text.substring(start, (Integer) lineEnds.elementAt(line)).trim());
        }
        return lines;
    }

    @Test
    public void aboutPageBreaksAtItsMarkers() throws Exception {
        Phone.waitFor("the pages to be laid out", () -> game.aboutMessages.size() > 0);
        // Words longer than the limit are cut mid-word, as the last lines show.
        assertEquals(Arrays.asList("Copyright \u00a9", "Pocketplay   Ltd.", "For any", "enquiries,send", "an email to", "games@pocketplay.exa", "mple Visit us at",
                "www.pocketplay.examp", "le"), lines(game.aboutMessages, game.helpTexts[5]));
    }

    static byte page(Vector lineEnds, int firstLine, int visibleLines) {
        // Drawing goes onto a 176 × 128 offscreen image; only the returned code is checked.
        Graphics graphics = Image.createImage(176, 128).getGraphics();
        return TextPainter.drawPagedText(graphics, lineEnds, game.helpTexts[1], 176, 128, 20, 50, (byte) 10, 3, 42, firstLine, visibleLines);
    }

    @Test
    public void drawPagedTextTellsWhereThePageIs() {
        Vector lineEnds = wrap(game.helpTexts[1], 19);
        int lines = lineEnds.size();
        assertTrue(lines > 10);
        // The codes are 2 on the first page, even for a negative first line; 0 in the middle; 8 on
        // the last page; and 1 when every line fits. The last case counts the Vector's three
        // elements, not its room for ten.
        assertEquals(2, page(lineEnds, 0, 5));
        assertEquals("a negative start is the start", 2, page(lineEnds, -5, 5));
        assertEquals(0, page(lineEnds, 5, 5));
        assertEquals(8, page(lineEnds, lines - 5, 5));
        assertEquals("all lines fit", 1, page(lineEnds, 0, lines));
        Vector threeLines = new Vector();
        threeLines.addAll(Arrays.asList(10, 20, 30));
        assertEquals("three lines in a Vector with room for ten", 1, page(threeLines, 0, 5));
    }

    static boolean check(String typed, String[][] bank, int question) {
        // Spaces are filled in first so that letters left from an earlier call don't lengthen the
        // answer.
        Arrays.fill(game.typedChars, ' ');
        typed.getChars(0, typed.length(), game.typedChars, 0);
        return game.gameView.checkAnswer(bank, question);
    }

    @Test
    public void checkAnswerTakesLowerCaseForCapitalsButNotTheOtherWay() {
        game.level = 0;
        assertEquals("Kitty", game.questionBank[0][5]);
        // A lower-case letter is taken for a capital, but a capital is not taken for a lower-case
        // letter, and a missing letter fails.
        assertTrue(check("Kitty", game.questionBank, 5));
        assertTrue(check("kitty", game.questionBank, 5));
        assertFalse(check("KITTY", game.questionBank, 5));
        assertFalse(check("kity", game.questionBank, 5));
        game.level = 3;
        // On level 3 the answer is checked against answerBank instead of the message itself.
        assertTrue("level 3 takes the quiz answer", check("sun", game.answerBank, 3));
        assertFalse(check("moon", game.answerBank, 3));
    }

    @Test
    public void scoreStringIsReadAndTheTableSortedBestFirst() {
        String[] names = {"Blaze", "Comet", "Dash", "Rocket ", "Turbo", "Zoom"};
        game.playerNames = names.clone();
        game.playerScores = new int[6];
        // A null string leaves the table as it was.
        game.loadScores(null);
        assertArrayEquals("nothing saved: the defaults stand", names, game.playerNames);
        // The string pairs six names with scores, joined by separator characters.
        game.loadScores("Ann@5/Bob*40~Cy^3(Di)40!Ed#1%Fay&700");
        assertArrayEquals(new String[] {"Ann", "Bob", "Cy", "Di", "Ed", "Fay"}, game.playerNames);
        // Sorting puts the highest score first, and the two 40s keep their order, Bob ahead of Di.
        game.sortScores();
        assertArrayEquals(new int[] {700, 40, 40, 5, 3, 1}, game.playerScores);
        assertArrayEquals(new String[] {"Fay", "Bob", "Di", "Ann", "Cy", "Ed"}, game.playerNames);
    }
}
