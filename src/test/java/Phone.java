/*
 * Starts MicroEmulator headless with the MIDlet once per JVM, after starting a ScoreServer on a
 * free loopback port and passing its address in as a JAD property. Every test class therefore
 * shares one running game. The helpers feed key events and soft-key commands into whatever screen
 * is shown, and poll for their effects.
 */
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** Runs the MIDlet once per test JVM in MicroEmulator, as a phone does, with the score server's stand-in beside it. */
final class Phone {
    static HandyRider_S2 game;
    static ScoreServer server;
    static int port;

    /**
     * Being synchronized, together with the null check, keeps a second test class from starting
     * another emulator. Port 0 lets the system choose a free port, and the real port is kept so
     * that a later server can bind the same one.
     */
    static synchronized HandyRider_S2 start() throws Exception {
        if (game == null) {
            server = new ScoreServer(0);
            port = server.http.getAddress().getPort();
            File jad = File.createTempFile("rider", ".jad");
            jad.deleteOnExit();
            FileWriter writer = new FileWriter(jad);
            writer.write("Score-Server: http://127.0.0.1:" + port + "\n");
            writer.close();
            // Record stores are kept in memory, so saved settings last only for this JVM. The JAD
            // supplies the Score-Server property, and the system class loader lets the tests cast
            // to HandyRider_S2 and read its fields.
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "HandyRider_S2", "--propertiesjad", jad.getPath()});
            waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof HandyRider_S2);
            game = (HandyRider_S2) MIDletBridge.getCurrentMIDlet();
        }
        return game;
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for at most 20 s; on time-out the assertion fails the test, naming
        // what was awaited.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Presses and releases a phone key on the screen that is shown. */
    static void press(int keyCode) throws InterruptedException {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        // The short pause gives the game time to handle one key before the next arrives.
        Thread.sleep(30);
    }

    /** Chooses the command with this label on the screen that is shown, as its soft key does. */
    static void choose(String label) throws Exception {
        Displayable screen = current();
        // getCommands is not public, so it is reached by reflection. A label found on no command
        // fails with the screen's title.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector) commands.invoke(screen)) {
            if (((Command) command).getLabel().equals(label)) {
                display().commandAction((Command) command, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen.getTitle());
    }
}
