package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ItemStateListener;

/**
 * Miscellaneous utilities for dialogs, flow control, text layout,
 * font/string metrics and keyed resource loading.
 */
public class AppUtil {

    public static int dataLength;
    public static int[] gameItemRates;
    public static ChoiceGroup choiceGroup;	// 選択インジケータ

    private static Display display;

    /**
     * Must be set to true from another thread, such as the command listener; otherwise the
     * blocking dialog loops never return.
     */
    public static volatile boolean dialogDismissed; // cleared when a dialog opens; the dialog waits until it is set

    public static int choiceIndex;

    // ─── Dialogs ─────────────────────────────────────────────────────────────

    /**
     * Shows a message form with one command and blocks until the dialog is
     * dismissed, then restores the previous screen.
     * @param title form title
     * @param message text shown in the form
     * @param dismissLabel OK label
     * @param callback   (unused)
     * @param display display to switch
     * @param listener   holder
     */
    public static void showAlert(String title, String message,
                                 String dismissLabel, Runnable callback,
                                 Display display, CommandListener listener) {
        // Stored for switchAndWait, which uses the static display field and not a parameter.
        AppUtil.display = display;
        Displayable saved = display.getCurrent();
        // Blocks the calling thread, so this must not run on the UI event thread, or the command
        // that sets dialogDismissed never gets delivered.
        sleep(200L);

        Form dialog = new Form(title);
        dialog.append(message);
        dialog.addCommand(new Command(dismissLabel, Command.OK, 1));
        dialog.setCommandListener(listener);
        dialogDismissed = false;
        switchAndWait(dialog);

        while (!dialogDismissed) {
            sleep(200L);
        }
        switchAndWait(saved);
    }

    /**
     * Shows a form with an exclusive ChoiceGroup of two options and blocks
     * until the dialog is dismissed, then restores the previous screen.
     * @param title form title
     * @param prompt choice group label
     * @param optionB second option
     * @param optionA first option
     * @param callback   (unused)
     * @param display display to switch
     * @param listener   holder
     */
    public static void showChoice(String title, String prompt, String optionB,
                                  String optionA, Runnable callback,
                                  Display display, CommandListener listener) {
        AppUtil.display = display;
        Displayable saved = display.getCurrent();
        sleep(200L);

        Form dialog = new Form(title);
        choiceGroup = new ChoiceGroup(prompt, Choice.EXCLUSIVE);
        // optionA is appended first, so it is index 0, even though optionB comes first in the
        // parameters.
        choiceGroup.append(optionA, null);
        choiceGroup.append(optionB, null);
        dialog.append(choiceGroup);
        dialog.addCommand(new Command("\u78ba\u8a8d", Command.OK, 1)); // 確認
        dialog.setCommandListener(listener);
        // The listener must also implement ItemStateListener, or this cast throws
        // ClassCastException.
        dialog.setItemStateListener((ItemStateListener) listener);
        dialogDismissed = false;
        switchAndWait(dialog);

        // Read before waiting, so the value does not depend on what the user picks.
        choiceIndex = Flags.getValue();
        while (!dialogDismissed) {
            sleep(200L);
        }
        switchAndWait(saved);
    }

    // ─── Dialog Helpers ──────────────────────────────────────────────────────

    /**
     * Swaps the active screen and blocks until it's live.
     */
    private static void switchAndWait(Displayable screen) {
        display.setCurrent(screen);
        // setCurrent may take effect later, so this polls until the new screen is actually the
        // current one.
        while (display.getCurrent() != screen) {
            sleep(100L);
        }
    }

    /**
     * Suspends the current thread for the given duration.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Splits text at every separator character.
     * @param text text to split
     * @param separator separator character
     * @return the parts, or null for null or empty text
     */
    public final static String[] split(String text, char separator) {
        String[] result = null;

        // Empty text gives null, not an array holding one empty string.
        if (text == null || text.length() == 0) {
            result = null;
        } else {
            Vector tokens = new Vector();
            int startIndex = 0;

            // Empty pieces are kept. For example, "a,,b" splits into "a", "", "b", and a trailing
            // separator adds a final "".
            while (startIndex != -1) {
                int separatorIndex = text.indexOf(separator, startIndex);

                if (separatorIndex == -1) {
                    tokens.addElement(text.substring(startIndex));
                    startIndex = -1;
                } else {
                    tokens.addElement(text.substring(startIndex, separatorIndex));
                    startIndex = separatorIndex + 1;
                }
            }

            result = new String[tokens.size()];

            for (int i = 0; i < tokens.size(); i++) {
                result[i] = (String) tokens.elementAt(i);
            }
        }

        return result;
    }

    /**
     * Breaks text into lines no wider than maxWidth; a '*' not preceded by
     * '/' forces a line break.
     * @param content text to wrap
     * @param maxWidth maximum line width in pixels
     * @param font font used for measuring
     * @return the lines, or null for null text
     */
    public static String[] wrapText(String content, int maxWidth, Font font) {
        String[] wrappedResult = null;

        if (content != null) {
            StringBuffer lineBuilder = new StringBuffer();
            Vector wrappedLines = new Vector();
            int contentLength = content.length();
            int lineStart = 0;
            int currentWidth = 0;

            // A segment ends at a break character, the last character, or any character at 256 or
            // above, so CJK text can break between any two characters.
            for (int i = 0; i <= contentLength - 1; i++) {
                char ch = content.charAt(i);
                int shouldWrap = 1;

                if (ch == 42) {
                    if (i - 1 >= 0) {
                        char prevChar = content.charAt(i - 1);

                        if (prevChar == 47) {
                            shouldWrap = 0;
                        }
                    }
                } else if (ch == 47 && i + 1 <= contentLength - 1) {
                    char nextChar = content.charAt(i + 1);

                    if (nextChar == 42) {
                        shouldWrap = 0;
                    }
                }

                if (i == contentLength - 1
                        || ch >= 256
                        || (shouldWrap != 0 ? ch == 42 : ch == 47)
                        || ch == 62 || ch == 60 || ch == 32 || ch == 45
                        || ch == 44 || ch == 46 || ch == 64 || ch == 63
                        || ch == 33 || ch == 58 || ch == 59) {

                    // '*', the '/' before '*', and space are left out of the segment; other break
                    // characters stay on the end of their segment.
                    int segmentEnd = i + ((shouldWrap != 0 ? ch == 42 : ch == 47)
                            || ch == 32 ? 0 : 1);
                    String segment = content.substring(lineStart, segmentEnd);
                    int segmentWidth = AppUtil.measureWidth(font, segment);
                    currentWidth += segmentWidth;

                    // Only whole segments are moved to the next line. A segment wider than
                    // maxWidth still gets a line of its own, so lines can exceed maxWidth.
                    if (currentWidth > maxWidth) {
                        currentWidth = segmentWidth;
                        wrappedLines.addElement(lineBuilder.toString());
                        lineBuilder.setLength(0);
                    }

                    lineBuilder.append(segment);

                    if (ch == 32) {
                        // A space adds its width to the line but is not part of the measured
                        // segment.
                        currentWidth += font.charWidth(' ');
                        lineBuilder.append(' ');
                    }

                    if (ch == 42 && shouldWrap != 0) {
                        currentWidth = 0;
                        wrappedLines.addElement(lineBuilder.toString());
                        lineBuilder.setLength(0);
                    }

                    lineStart = i + 1;
                }
            }

            // The last line is always added, so text that ends in a break gives a final empty
            // line.
            wrappedLines.addElement(lineBuilder.toString());
            lineBuilder.setLength(0);
            wrappedResult = new String[wrappedLines.size()];

            for (int idx = 0; idx < wrappedResult.length; idx++) {
                wrappedResult[idx] = (String) wrappedLines.elementAt(idx);
            }
        }

        return wrappedResult;
    }

    /**
     * @param isTaller ignored
     * @param font font to query
     * @return the font's line height
     */
    public static int getFontHeight(boolean isTaller, Font font) {
        return font.getHeight();
    }

    /**
     * @param font font used for measuring
     * @param text text to measure
     * @return the width in pixels, 0 for a null font or null/empty text
     */
    public static int measureWidth(Font font, String text) {
        return font == null ? 0 : (text == null || text.length() == 0 ? 0
                : font.stringWidth(text));
    }

    // ─── Encrypted Resource Loading ──────────────────────────────────────────

    /**
     * Reads a resource and subtracts the bytes of a key resource from it.
     * Sets dataLength to the number of bytes read.
     * @param resourceName resource holding the encoded data
     * @param keyResourceName resource holding the key
     * @return the decoded bytes, or the raw bytes if the key could not be applied
     */
    public static byte[] loadKeyedBytes(String resourceName,
                                        String keyResourceName) {
        DataInputStream result = null;
        DataInputStream pub = null;
        byte[] out = null;
        byte[] ciphertext = null;
        boolean decrypted = true;

        try {
            pub = ResourceLoader.openResource(resourceName);
            // available() is taken as the full resource length; dataLength records what read()
            // actually returned.
            ciphertext = new byte[pub.available()];
            int nBytesRead = pub.read(ciphertext);
            out = new byte[nBytesRead];

            try {
                result = ResourceLoader.openResource(keyResourceName);
                byte[] key = new byte[result.available()];
                result.read(key);

                if (key == null || ciphertext == null) {
                    throw new IllegalArgumentException();
                }

                out = new byte[ciphertext.length];
                System.arraycopy(ciphertext, 0, out, 0, ciphertext.length);

                // subtract the key bytes, repeating the key over the data
                int off = 0;

                // Key bytes repeat over the data. For example, 10 data bytes with a 4-byte key
                // make 2 full passes and then 2 more bytes; byte subtraction wraps modulo 256.
                for (int i = 0; i < ciphertext.length / key.length; i++) {
                    for (int k = 0; k < key.length; k++) {
                        out[off++] -= key[k];
                    }
                }

                // A zero-length key causes division by zero in the line above, which is caught
                // below and returns the raw bytes.
                for (int j = 0; j < ciphertext.length % key.length; j++) {
                    out[off++] -= key[j];
                }
            } catch (Exception err) {
                decrypted = false;
                System.out.println("Get key error: keyname=" + keyResourceName + "Exception=" + err.toString());
            }
            dataLength = nBytesRead;
        }

        catch (Exception e) {
        } finally {
            if (pub != null) {
                try {
                    pub.close();

                    if (result != null)
                        result.close();
                } catch (Exception ignore) {
                }
            }

            // A return inside finally throws away any exception from the outer try; if the first
            // open failed, this returns null.
            if (decrypted) {
                return out;
            } else {
                return ciphertext;
            }
        }
    }


    /**
     * Loads the value after '=' from each of the first lines of a keyed resource,
     * dropping the last character of each line.
     * @param resourceName resource to read
     * @param lineCount number of lines to read
     * @return the values
     */
    public static String[] loadParams(String resourceName, int lineCount) {
        String[] result = new String[lineCount];
        byte[] data = loadKeyedBytes(resourceName, "key");


        // Callers must use dataLength and not data.length. A missing resource gives null data and
        // throws a NullPointerException here.
        String[] lines = split(new String(data, 0, dataLength), (char) 10);

        try {
            for (int i = 0; i < lineCount; i++) {
                // The last character of each line is cut off, which matches CRLF line endings
                // where a '\r' is left after splitting on '\n'.
                result[i] = lines[i].substring(lines[i].indexOf("=") + 1,
                        lines[i].length() - 1);
            }
        } catch (Exception err) {
            // Lines that are missing or too short leave the rest of the slots null; nothing is
            // thrown.
            System.out.println("parameters " + resourceName + " Error Exception="
                    + err.toString());
        }

        return result;
    }

    // ─── Rate Configuration Loading ──────────────────────────────────────────

    /**
     * Fills the rate table from the "sns" resource.
     * @param unused ignored
     */
    public static void loadRateTable(int unused) {
        RateConfig.rateTable = new Hashtable();

        try {
            byte[] content = loadKeyedBytes("sns", "key");
            String[] rateItems = split(new String(content, 0, dataLength), (char) 10);

            // If no line contains "gitem", this stays 0: no rate entries are stored, and every
            // line is parsed as a game item.
            int gitemIndex = 0;

            // the first "gitem" line separates rates from game items
            for (int k = 0; k < rateItems.length; k++) {
                int itemIdx = rateItems[k].indexOf("gitem");

                if (itemIdx != -1) {
                    gitemIndex = k;
                    break;
                }
            }


            gameItemRates = new int[gitemIndex];

            for (int j = 0; j < gitemIndex; j++) {
                // Drops the first character of the key name before '=', then stores the rest under
                // "rate-".
                RateConfig.rateTable.put("rate-" + rateItems[j].substring(1, rateItems[j].indexOf("=")),
                        new String(rateItems[j].substring(rateItems[j].indexOf("=") + 1, rateItems[j].length()).trim()));
            }

            for (int j = gitemIndex; j < rateItems.length; j++) {
                // Drops the first five characters, the length of "gitem", so "gitem3=..." is
                // stored as "gameitem3".
                RateConfig.rateTable.put("gameitem" + rateItems[j].substring(5, rateItems[j].indexOf("=")),
                        new String(rateItems[j].substring(rateItems[j].indexOf("=") + 1, rateItems[j].length()).trim()));
            }
        } catch (Exception ignored) {
        }

        System.out.println("SMSAutoSender.rateTable=" + RateConfig.rateTable.toString());
    }
}
