package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Output streams over an in-memory record buffer. The bytes go into the buffer, so the in-memory
 * copy stays current for later reads, and flush or close writes the whole buffer back as the
 * record in the record store.
 */
final class RecordStreams extends OutputStream {
    private final int recordId;
    private final byte[] buffer;
    private int position;
    private final String storeName;
    private boolean dirty;

    private RecordStreams(int recordId, byte[] buffer, int offset, String storeName) {
        this.recordId = recordId;
        this.buffer = buffer;
        this.position = offset;
        this.storeName = storeName;
    }

    /**
     * Writing starts at offset. A write past the end of the buffer throws IOException.
     */
    static DataOutputStream open(int recordId, byte[] buffer, int offset, String storeName) {
        return new DataOutputStream(new RecordStreams(recordId, buffer, offset, storeName));
    }

    public void write(int value) throws IOException {
        // The position never passes the buffer's end. Once the buffer is full, every later write
        // throws and the bytes already written stay as they are.
        if (this.position >= this.buffer.length) {
            throw new IOException("record " + this.recordId + " full");
        }
        // Keeps the low 8 bits of value, as OutputStream.write(int) requires.
        this.buffer[this.position++] = (byte) value;
        this.dirty = true;
    }

    /**
     * Writes the buffer to the record only when something was written since the last flush. The
     * store is left open: a device may hand out one shared store object, which ResourceLoader
     * still uses while it writes the header, and ResourceLoader.closeStore closes every open of it.
     */
    public void flush() throws IOException {
        if (!this.dirty) {
            return;
        }
        try {
            RecordStore.openRecordStore(this.storeName, true).setRecord(this.recordId, this.buffer, 0, this.buffer.length);
            // The flag is cleared only after setRecord succeeds, so after a failed store write the
            // next flush or close tries again.
            this.dirty = false;
        }
        catch (RecordStoreException recordStoreException) {
            // OutputStream.flush may throw only IOException. The message is kept but the original
            // exception is not attached.
            throw new IOException(recordStoreException.getMessage());
        }
    }

    public void close() throws IOException {
        // Close only flushes. It sets no closed state, so later writes still go into the buffer.
        this.flush();
    }
}
