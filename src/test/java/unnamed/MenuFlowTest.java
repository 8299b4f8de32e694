/*
 * Walks the start screen, title and main menu in name order on one MIDlet, each method continuing
 * from the menu state the previous one left. The helpers poll the selected menu action, answer the
 * program's message forms through their first command, and count loading-bar pixels in an
 * offscreen paint. The methods cover the volume panel, the recoloured title, menu wraparound,
 * settings, help and about pages, and the external download link, including a host that refuses
 * it. a9 ends by writing and reading back the settings record. hostMessages gathers the host's own
 * messages for a7.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Jobs 1-7 of the start, title and main menu, run in order on one MIDlet, and the rules they rest on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuFlowTest {
    static final StringBuffer hostMessages = new StringBuffer();

    /**
     * Polls for up to 8 s until a MenuScreen is current and its selected action equals the given
     * value.
     */
    static boolean waitAction(final int action) {
        return Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return Host.screen() instanceof MenuScreen && ((MenuScreen) Host.screen()).getSelectedAction() == action;
            }
        }, 8000);
    }

    /** Waits for the program's message form, returns its text and presses its command as soon as it shows, as a quick soft key does. */
    static String answerMessage() throws Exception {
        // Polls every millisecond, failing after 8000 tries, so the form is answered as soon as it
        // becomes current.
        DisplayAccess display = MIDletBridge.getMIDletAccess(Host.start()).getDisplayAccess();
        for (int i = 0; !(display.getCurrent() instanceof Form); i++) {
            assertTrue(i < 8000);
            Thread.sleep(1);
        }
        Form form = (Form) display.getCurrent();
        // getCommands is not public on Displayable, so it is read by reflection; the first command
        // is fired as if the user chose it.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        display.commandAction((Command) ((Vector) commands.invoke(form)).elementAt(0), form);
        return ((StringItem) form.get(0)).getText();
    }

    /**
     * Paints the current screen into a 240 by 320 image and counts pixels whose RGB, with alpha
     * masked off, equals 0x6C000A; a paint that throws before the bar image loads counts as 0.
     */
    static int barPixels() {
        Image image = Image.createImage(240, 320);
        try {
            Host.screen().paint(image.getGraphics());
        } catch (RuntimeException beforeTheBarImageIsLoaded) {
            return 0;
        }
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        int count = 0;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == 0x6C000A) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void a1_startShowsLoadingBarThenVolumePanelAndCreatesSettingsRecord() throws Exception {
        Host.start();
        assertTrue("boot loading bar", Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return Host.screen() instanceof MenuRenderer && barPixels() > 0;
            }
        }, 15000));
        assertTrue(waitAction(-1));
        assertNotNull(MenuRenderer.strings);
        assertNotNull(MenuRenderer.chineseStrings);
        for (int i = 0; i < MenuRenderer.spriteSets.length; i++) {
            assertNotNull("sprite set " + i, MenuRenderer.spriteSets[i]);
        }
        // The first start must leave two records in store jms; record 2 is the settings record,
        // with 1 in both of its first two bytes.
        RecordStore store = RecordStore.openRecordStore("jms", false);
        byte[] settings = store.getRecord(2);
        assertEquals(2, store.getNumRecords());
        store.closeRecordStore();
        assertEquals("music flag written on first start", 1, settings[0]);
        assertEquals(1, settings[1]);
    }

    @Test
    public void a2_titlePushEnterRecoloursAndOpensMainMenuWithMusic() throws Exception {
        // Right raises the boot volume and FIRE confirms, reaching the title at action 8 with
        // music playing and loopCount 0.
        Host.press(Host.RIGHT);
        Host.press(Host.FIRE);
        assertTrue(waitAction(8));
        assertTrue("title music", Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return MidiPlayer.current != null;
            }
        }, 3000));
        assertFalse(MidiPlayer.isMuted());
        assertEquals(0, MidiPlayer.current.loopCount);
        Image title = MenuRenderer.backgroundImage;
        // PUSH ENTER swaps the background; comparing only the top-left pixel shows it was
        // recoloured and not just replaced by the same image.
        Host.press(Host.FIRE);
        assertTrue(waitAction(0));
        assertNotEquals(title, MenuRenderer.backgroundImage);
        int[] before = new int[1];
        int[] after = new int[1];
        title.getRGB(before, 0, 1, 0, 0, 1, 1);
        MenuRenderer.backgroundImage.getRGB(after, 0, 1, 0, 0, 1, 1);
        assertNotEquals("bg recoloured from bg_r's palette", before[0], after[0]);
    }

    @Test
    public void a3_upAndDownMoveTheSelectionWithWraparound() {
        // The menu takes keys only after the 2.5 s wait. The order around entry 0 is 5 above it
        // and 9 below it.
        GameEngine.sleep(2500);
        Host.press(Host.UP);
        assertTrue("up from the first item wraps to exit", waitAction(5));
        Host.press(Host.DOWN);
        assertTrue("down from the last item wraps to the first", waitAction(0));
        Host.press(Host.DOWN);
        assertTrue(waitAction(9));
        Host.press(Host.UP);
        assertTrue(waitAction(0));
    }

    @Test
    public void a4_settingsVolumeMutesAndUnmutesThenBack() {
        // Two Down presses from 0 select the settings entry, which the left soft key opens at
        // action 11. Left mutes at level 0, Right restores level 5, and the right soft key returns
        // at action 3.
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        Host.press(Host.SOFT_LEFT);
        assertTrue("settings opened by the confirm soft key", waitAction(11));
        Host.press(Host.LEFT);
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return MidiPlayer.isMuted() && MenuRenderer.volumeLevel == 0;
            }
        }, 3000));
        Host.press(Host.RIGHT);
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return !MidiPlayer.isMuted() && MenuRenderer.volumeLevel == 5;
            }
        }, 3000));
        assertEquals("unmuting restarts the looping music", 0, MidiPlayer.current.loopCount);
        Host.press(Host.SOFT_RIGHT);
        assertTrue("back to the main menu", waitAction(3));
    }

    @Test
    public void a5_helpTurnsPagesWithClampsAndFireCloses() throws Exception {
        // Down from 3 reaches help. The page count is lines rounded up, for example 23 lines at 10
        // per page gives (23 + 9) / 10 = 3.
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        assertTrue(Host.waitScreen(ScrollScreen.class, 8000));
        GameEngine help = Host.screen();
        String[] lines = (String[]) Host.field(help, "lines");
        int visible = ((Integer) Host.field(help, "visibleLines")).intValue();
        int pages = ((Integer) Host.field(help, "pageCount")).intValue();
        assertEquals("pages round up", (lines.length + visible - 1) / visible, pages);
        assertTrue("the help text needs a scroll bar", pages > 1);
        assertNotNull(Host.field(help, "scrollBar"));
        String goal = MenuRenderer.chineseStrings[0];
        assertEquals("'*' starts a new line", goal.substring(0, goal.indexOf('*')), lines[0]);
        // Pressing Down as many times as there are pages overshoots by one, proving the clamp at
        // pages - 1; scrollPos is page * visibleLines.
        for (int i = 0; i < pages; i++) {
            Host.press(Host.DOWN);
        }
        GameEngine.sleep(300);
        assertEquals("down stops on the last page", pages - 1, ((Integer) Host.field(help, "selected")).intValue());
        assertEquals((pages - 1) * visible, ((Integer) Host.field(help, "scrollPos")).intValue());
        for (int i = 0; i < pages; i++) {
            Host.press(Host.UP);
        }
        GameEngine.sleep(300);
        assertEquals("up stops on the first page", 0, ((Integer) Host.field(help, "selected")).intValue());
        assertEquals(0, ((Integer) Host.field(help, "scrollPos")).intValue());
        Host.press(Host.FIRE);
        assertTrue("FIRE closes help", waitAction(4));
    }

    @Test
    public void a6_aboutShowsDescriptorBetweenStrPieces() throws Exception {
        // The about text joins the five str pieces with vendor, name and version values; '*' and
        // spaces are removed because the screen splits lines at '*' and spacing may differ.
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        assertTrue(Host.waitScreen(ScrollScreen.class, 8000));
        String[] lines = (String[]) Host.field(Host.screen(), "lines");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            text.append(lines[i]);
        }
        String[] str = MenuRenderer.strings;
        String expected = str[0] + str[1] + "Unnamed Vendor" + str[2] + "Unnamed Game" + str[3] + "1.0.0" + str[4];
        assertEquals(expected.replace("*", "").replace(" ", ""), text.toString().replace(" ", ""));
        Host.press(Host.SOFT_RIGHT);
        assertTrue("a soft key closes it", waitAction(14));
    }

    @Test
    public void a7_downloadMoreHandsAddressToHostThenResumesMusicOnKey() throws Exception {
        // The listener records every host message, so the test can see the address passed to the
        // host.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable thrown) {
                hostMessages.append(text);
            }
        });
        System.setProperty("au.Authorize.4", "http://127.0.0.1:8080/more");
        // Three Down presses from 4 select action 9. The address comes from the system property
        // set above.
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        assertTrue(waitAction(9));
        Host.press(Host.FIRE);
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return hostMessages.toString().indexOf("http://127.0.0.1:8080/more") >= 0;
            }
        }, 8000));
        // The music player is released while the host handles the address, and created again after
        // the next key.
        assertNull("music suspended while the host handles the address", Host.field(MidiPlayer.current, "player"));
        Host.press(Host.RIGHT);
        GameEngine.sleep(500);
        assertNotNull("music resumed after a key", Host.field(MidiPlayer.current, "player"));
        Host.press(Host.UP);
        assertTrue("menu takes keys again", waitAction(0));
    }

    @Test
    public void a8_downloadMoreShowsOwnMessageWhenHostCannotOpen() throws Exception {
        final MicroEmulator host = MIDletBridge.getMicroEmulator();
        // The proxy throws from platformRequest and forwards all other calls to the real host;
        // finally restores the host so later tests use it.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("platformRequest")) {
                            throw new IllegalStateException("no browser");
                        }
                        return method.invoke(host, args);
                    }
                }));
        try {
            Host.press(Host.DOWN);
            Host.press(Host.FIRE);
            // The program shows its own message instead of failing; after the form is answered the
            // menu must take FIRE and Up again.
            assertTrue(answerMessage().startsWith("\u7121\u6cd5\u958b\u555f\u700f\u89bd\u5668"));
        } finally {
            MIDletBridge.setMicroEmulator(host);
        }
        assertTrue(Host.waitScreen(MenuScreen.class, 8000));
        GameEngine.sleep(500);
        Host.press(Host.FIRE);
        Host.press(Host.UP);
        assertTrue("back in the menu after a key", waitAction(0));
    }

    @Test
    public void a9_settingsRecordIsWrittenAndReadBack() throws Exception {
        // persistSettings(true) writes record 2 as a boolean, two bytes this test skips, then the
        // stage byte.
        SaveData.setStage(3);
        SaveData.updateLevelScore(2, 4321);
        MenuRenderer.persistSettings(true);
        RecordStore store = RecordStore.openRecordStore("jms", false);
        DataInputStream record = new DataInputStream(new ByteArrayInputStream(store.getRecord(2)));
        store.closeRecordStore();
        assertTrue(record.readBoolean());
        record.skipBytes(2);
        assertEquals(3, record.readByte());
        // SaveData is overwritten from a blank 40-byte buffer, so the stage and score asserted
        // next can only come from persistSettings(false) reading the record back.
        SaveData.load(new DataInputStream(new ByteArrayInputStream(new byte[40])));
        MenuRenderer.persistSettings(false);
        assertEquals(3, SaveData.getStage());
        assertEquals(4321, SaveData.getLevelScore(2));
    }
}
