/*
 * Keeps a small save area in the record store named jms and reads game resources from the MIDlet's
 * JAR. On first run init creates a 22-byte header record and a 500-byte data record; otherwise it
 * loads both into memory. Either way it closes the store afterwards. Callers then read the data
 * from the in-memory copy through openReadStream and write it through openWriteStream. The
 * resource readers resolve names from the JAR root, and loadImage rebuilds a full PNG around
 * stored chunk data before decoding it. Checked failures are rethrown unchecked through
 * sneakyThrow.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ResourceLoader {
    /**
     * 22 bytes: an int (4), two longs (8 each), a boolean (1) and a byte (1).
     */
    private static byte[] headerBuffer;
    /**
     * Bytes of record 2, the save data.
     */
    private static byte[] dataBuffer;
    private static RecordStore recordStore;
    /**
     * Number of dataBuffer bytes that openReadStream exposes, set to 500 in both branches of init.
     */
    private static int dataSize;
    /**
     * Times in milliseconds kept in the header; on first run both are set to the current time.
     */
    private static long startTime;
    private static long lastTime;
    private static boolean savedFlag;
    /**
     * Read back with readUnsignedByte, so it holds 0 to 255.
     */
    private static int savedByte;

    static {
        new Hashtable();
        recordStore = null;
    }

    /**
     * The field order here must match the reads in init; the leading int is written as 0 and
     * skipped when read.
     */
    private static void writeHeader() throws IOException {
        DataOutputStream dataOutputStream = RecordStreams.open(1, headerBuffer, 0, "jms");
        try {
            dataOutputStream.writeInt(0);
            dataOutputStream.writeLong(startTime);
            dataOutputStream.writeLong(lastTime);
            dataOutputStream.writeBoolean(savedFlag);
            dataOutputStream.writeByte(savedByte);
            dataOutputStream.flush();
        }
        finally {
            dataOutputStream.close();
        }
    }

    /**
     * A store with fewer than 2 records counts as fresh. In a new store the header and then the
     * data record are added in that order, so they receive record ids 1 and 2, which the rest of
     * the class relies on.
     */
    public static void init(int index) {
        try {
            new Hashtable();
            try {
                ResourceLoader.openStore(true);
                if (recordStore.getNumRecords() < 2) {
                    headerBuffer = new byte[22];
                    recordStore.addRecord(headerBuffer, 0, 22);
                    startTime = lastTime = System.currentTimeMillis();
                    ResourceLoader.writeHeader();
                    dataSize = 500;
                    dataBuffer = new byte[500];
                    recordStore.addRecord(dataBuffer, 0, 500);
                } else {
                    headerBuffer = recordStore.getRecord(1);
                    dataBuffer = recordStore.getRecord(2);
                    // dataSize stays 500 even when record 2 is read back, so the stored record
                    // must hold at least 500 bytes for openReadStream.
                    dataSize = 500;
                    DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(headerBuffer, 0, 22));
                    try {
                        dataInputStream.readInt();
                        startTime = dataInputStream.readLong();
                        lastTime = dataInputStream.readLong();
                        savedFlag = dataInputStream.readBoolean();
                        savedByte = dataInputStream.readUnsignedByte();
                    }
                    finally {
                        dataInputStream.close();
                    }
                }
            }
            catch (RecordStoreException recordStoreException) {
                // RecordStoreException is wrapped so that a single catch rethrows every failure
                // unchecked.
                throw new IOException(recordStoreException.getMessage());
            }
            finally {
                // Runs even when opening or reading fails, so the store is never left open by
                // init.
                ResourceLoader.closeStore(false);
            }
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static DataOutputStream openWriteStream(int index) {
        // Passes RecordStreams the same record id 2 and dataBuffer that init loaded.
        return RecordStreams.open(2, dataBuffer, 0, "jms");
    }

    public static DataInputStream openReadStream(int index) {
        // Reads from the in-memory dataBuffer rather than the store, so it sees the buffer's
        // current contents.
        return new DataInputStream(new ByteArrayInputStream(dataBuffer, 0, dataSize));
    }

    public static DataInputStream openResource(String name) {
        // The leading slash makes the name an absolute path from the JAR root, resolved through
        // the MIDlet's class.
        return new DataInputStream(GameEngine.midlet.getClass().getResourceAsStream(new StringBuffer().append("/").append(name).toString()));
    }

    /**
     * Copies the resource into memory one byte at a time and returns a stream over the copy. Both
     * streams are closed even on error, and IOException propagates as declared.
     */
    public static ByteArrayInputStream readResourceStream(String name) throws IOException {
        InputStream inputStream = ResourceLoader.openResource(name);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            int value;
            while ((value = inputStream.read()) != -1) {
                byteArrayOutputStream.write(value);
            }
            byteArrayOutputStream.flush();
            return new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        }
        finally {
            inputStream.close();
            byteArrayOutputStream.close();
        }
    }

    /**
     * Same copy as readResourceStream, returned as a byte array, with failures rethrown unchecked.
     */
    private static byte[] readResource(String name) {
        try {
            InputStream inputStream = ResourceLoader.openResource(name);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                int value;
                while ((value = inputStream.read()) != -1) {
                    byteArrayOutputStream.write(value);
                }
                byteArrayOutputStream.flush();
                return byteArrayOutputStream.toByteArray();
            }
            finally {
                inputStream.close();
                byteArrayOutputStream.close();
            }
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The resource holds an unsigned short count followed by that many modified-UTF strings.
     */
    public static String[] readStringArray(String name, Context2 listener) {
        try {
            String[] strings;
            DataInputStream dataInputStream = ResourceLoader.openResource(name);
            try {
                int count = dataInputStream.readUnsignedShort();
                strings = new String[count];
                for (int i = 0; i < count; ++i) {
                    strings[i] = dataInputStream.readUTF();
                    if (listener != null) {
                        // Called once per string read, and only when a listener was given.
                        listener.advance();
                    }
                }
            }
            finally {
                dataInputStream.close();
            }
            return strings;
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static Image loadImage(String name) {
        // A name without a dot gets .png appended: "a" becomes "a.png", while "a.bin" is left as
        // it is.
        if (name.indexOf(".") == -1) {
            name = new StringBuffer().append(name).append(".png").toString();
        }
        byte[] data = ResourceLoader.loadPngBytes(name);
        return Image.createImage(data, 0, data.length);
    }

    public static byte[] loadPngBytes(String name) {
        byte[] body = ResourceLoader.readResource(name);
        // PNG signature and IEND chunk wrapped around the stored chunk data
        byte[] header = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10};
        byte[] trailer = new byte[]{0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
        // The result is 8 + body + 12 bytes long; a 100-byte body gives 120.
        byte[] result = new byte[header.length + body.length + trailer.length];
        for (int i = 0; i < header.length; ++i) {
            result[i] = header[i];
        }
        for (int i = 0; i < body.length; ++i) {
            result[header.length + i] = body[i];
        }
        for (int i = 0; i < trailer.length; ++i) {
            result[header.length + body.length + i] = trailer[i];
        }
        return result;
    }

    /**
     * A record store stays open until closeRecordStore has been called once for each open. This
     * method closes repeatedly until the store throws, then drops the handle. openStore(false)
     * reuses the held handle or opens an existing store, and any failure there is ignored.
     */
    private static void closeStore(boolean flag) {
        try {
            ResourceLoader.openStore(false);
            try {
                do {
                    recordStore.closeRecordStore();
                } while (true);
            }
            catch (RecordStoreException recordStoreException) {
            }
        }
        catch (RecordStoreException recordStoreException) {
        }
        recordStore = null;
    }

    /**
     * Reuses the held handle, so nested opens within init share one RecordStore.
     */
    private static void openStore(boolean createIfMissing) throws RecordStoreException {
        if (recordStore == null) {
            recordStore = RecordStore.openRecordStore("jms", createIfMissing);
        }
    }

    /**
     * The unchecked cast to T lets a checked exception escape without a throws clause, and the
     * RuntimeException return type lets callers write throw sneakyThrow(t) to satisfy the
     * compiler. It never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
