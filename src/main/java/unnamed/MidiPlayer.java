package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Only one player plays at a time; starting one stops the player of the previous current object
 * and closes it if it differs.
 */
public final class MidiPlayer implements PlayerListener {

    // --- Background music playback via J2ME Mobile Media API ---
    private String mimeType;
    private volatile Player player;
    private String resourcePath;
    private ByteArrayInputStream dataStream;

    /**
     * The music object last started.
     */
    public static MidiPlayer current;

    /**
     * Global mute flag; when true, all playback is suppressed.
     */
    private static boolean muted;

    /**
     * Pause counter.
     */
    private static int holdCount;

    private MidiPlayer() {
    }

    /**
     * Creates a MIDI music object from a resource path.
     *
     * @param path Resource path of the MIDI file
     */
    public static MidiPlayer create(String path) {
        return open(path, null);
    }

    /**
     * Opens the resource data; the MIME type is always "audio/midi".
     *
     * @param path     Resource path of the audio file
     * @param mimeType Unused
     */
    private static MidiPlayer open(String path, String mimeType) {
        MidiPlayer midiPlayer = new MidiPlayer();
        midiPlayer.mimeType = "audio/midi";
        try {
            midiPlayer.resourcePath = path;
            // Load failures are swallowed, leaving dataStream null; play() then fails inside its
            // own catch and plays nothing.
            midiPlayer.dataStream = ResourceLoader.readResourceStream(path);
        } catch (Throwable th) {
        }
        return midiPlayer;
    }

    /**
     * Starts playback on this MidiPlayer.
     *
     * @param loop 0 to loop endlessly, otherwise the number of plays.
     */
    public final void play(int loop) {
        try {
            if (!MidiPlayer.muted) {
                if (MidiPlayer.current != null && MidiPlayer.current.player != null) {
                    // A running player must be stopped before it is closed or restarted.
                    if (MidiPlayer.current.player.getState() == Player.STARTED) {
                        MidiPlayer.current.player.stop();
                    }
                    if (MidiPlayer.current != this) {
                        MidiPlayer.current.player.close();
                        MidiPlayer.current.player = null;
                    }
                }
                if (this.player == null) {
                    if (this.mimeType.equals("video/3gpp") || this.mimeType.equals("audio/3gpp")) {
                        // Rewinding the shared byte stream lets a closed player be rebuilt from
                        // the same data on a later play().
                        this.dataStream.reset();
                        try {
                            this.player = Manager.createPlayer(this.dataStream, this.mimeType);
                        } catch (MediaException e) {
                            // When one 3GPP type is rejected, the other is tried once; a second
                            // failure leaves player null and is swallowed.
                            if (this.mimeType.equals("video/3gpp")) {
                                this.mimeType = "audio/3gpp";
                            } else {
                                this.mimeType = "video/3gpp";
                            }
                            this.player = Manager.createPlayer(this.dataStream, this.mimeType);
                        }
                        this.player.realize();
                        this.player.addPlayerListener(this);
                    } else {
                        this.dataStream.reset();
                        this.player = Manager.createPlayer(this.dataStream, this.mimeType);
                        this.player.addPlayerListener(this);
                    }
                }
                if (this.player != null) {
                    // States below PREFETCHED still need prefetching before playback can start.
                    if (this.player.getState() < Player.PREFETCHED) {
                        this.player.prefetch();
                    }
                    this.player.setMediaTime(0L);
                    // The media API takes -1 for endless looping, so 0 from callers is translated
                    // here.
                    this.player.setLoopCount(loop == 0 ? -1 : loop);
                    this.player.start();
                }
            }
        } catch (Throwable th2) {
        }
        // Set even when muted or when playback failed, so resume() can later restart this object.
        MidiPlayer.current = this;
        this.loopCount = loop;
    }

    /**
     * Stops all sound playback and releases the underlying Player.
     */
    public static void stop() {
        if (MidiPlayer.current != null) {
            try {
                if (MidiPlayer.current.player != null) {
                    if (MidiPlayer.current.player.getState() == Player.STARTED) {
                        MidiPlayer.current.player.stop();
                        // While suspended, the media time is kept at the stop point rather than
                        // rewound.
                        if (holdCount == 0) {
                            MidiPlayer.current.player.setMediaTime(0L);
                        }
                    }
                    MidiPlayer.current.player.close();
                    MidiPlayer.current.player = null;
                }
            } catch (Throwable th) {
                MidiPlayer.current.player = null;
            }
            MidiPlayer.current = null;
        }
    }

    /**
     * Loop argument of the last play() call; 0 means endless.
     */
    public int loopCount;

    /**
     * Whether background music is muted.
     */
    public static boolean isMuted() {
        return muted;
    }

    /**
     * Sets the mute state. When muted and not paused, the current player is
     * closed and released.
     */
    public static void setMuted(boolean mute) {
        if (muted != mute) {
            muted = mute;
            // A held player was already closed by suspend(), so nothing is released here while
            // paused.
            if (holdCount == 0 && current != null && mute) {
                try {
                    if (current.player != null) {
                        // The state value is unused; only close() and the release below matter.
                        current.player.getState();
                        current.player.close();
                        current.player = null;
                    }
                } catch (Throwable th) {
                }
            }
        }
    }

    private static boolean suspended = false;
    /**
     * Pauses background music playback. Calls nest; each needs a matching resume().
     */
    public static void suspend() {
        holdCount++;
        if (MidiPlayer.current != null) {
            MidiPlayer midi = MidiPlayer.current;
            // stop() clears current; restoring it lets resume() restart the same music.
            MidiPlayer.stop();
            MidiPlayer.current = midi;
        }
    }

    /**
     * Resumes background music playback once the last suspend() is undone.
     */
    public static void resume() {
        // Only the outermost resume() restarts, and only for endlessly looping music; finite plays
        // stay stopped.
        if (--holdCount == 0) {
            if (!MidiPlayer.muted) {
                if (MidiPlayer.current != null) {
                    if (MidiPlayer.current.loopCount == 0) {
                        MidiPlayer.current.play(0);
                    }
                }
            }
        }
    }

    @Override
    public final void playerUpdate(Player player, String event, Object eventData) {
    }
}
