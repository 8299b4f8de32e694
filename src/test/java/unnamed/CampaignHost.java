package unnamed;

import java.lang.reflect.Field;

/** The player's moves through the campaign, and looks into the program's state, for the Campaign tests. */
final class CampaignHost {
    /**
     * Writes a private static field, here to wipe in-memory save data so that a reload has to
     * restore it.
     */
    static void setStatic(Class type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static boolean waitMenu(final int state) {
        return Host.waitFor(new Host.Condition() {
            public boolean holds() {
                try {
                    // The menu counts as reached only once it has stopped animating. A missing
                    // field or a failed cast while screens change means "not yet", not a failure.
                    return Host.screen() instanceof MenuScreen && ((Integer) Host.field(Host.screen(), "state")).intValue() == state
                            && !((Boolean) Host.field(MenuScreen.class, "animating")).booleanValue();
                } catch (Exception e) {
                    return false;
                }
            }
        }, 15000);
    }

    static int phase(LevelScene scene) throws Exception {
        return ((Integer) Host.field(scene, "phase")).intValue();
    }

    static boolean waitPhase(final LevelScene scene, final int phase, long millis) {
        return Host.waitFor(new Host.Condition() {
            public boolean holds() {
                try {
                    return phase(scene) == phase;
                } catch (Exception e) {
                    return false;
                }
            }
        }, millis);
    }

    /** The tune last started through MidiPlayer, if a player was made for it. */
    static String music() throws Exception {
        MidiPlayer midi = MidiPlayer.current;
        // Null when nothing has played or no player exists, for example while music is suspended.
        return midi == null || Host.field(midi, "player") == null ? null : (String) Host.field(midi, "resourcePath");
    }

    static boolean waitMusic(final String tune) {
        return Host.waitFor(new Host.Condition() {
            public boolean holds() {
                try {
                    return tune.equals(music());
                } catch (Exception e) {
                    return false;
                }
            }
        }, 10000);
    }

    static PlayerActor player() {
        return (PlayerActor) BattleManager.layerTable.get("player");
    }

    /** Boots to the main menu as a player does: volume on, PUSH ENTER. */
    static void toMainMenu() throws Exception {
        Host.start();
        // Goes through states 3, 0 and 1: the boot panel, the title and the main menu. RIGHT
        // before FIRE chooses volume on; FIRE alone mutes, as MenuExitTest shows. The return
        // values are ignored, so a stall here shows up in the test's own checks.
        waitMenu(3);
        Host.press(Host.RIGHT);
        Host.press(Host.FIRE);
        waitMenu(0);
        Host.press(Host.FIRE);
        waitMenu(1);
    }

    /** New Game, then confirm the level chosen after the given number of Up presses. */
    static LevelScene newGame(int ups) {
        Host.press(Host.FIRE);
        Host.waitScreen(LevelSelectScreen.class, 15000);
        for (int i = 0; i < ups; i++) {
            Host.press(Host.UP);
        }
        Host.press(Host.FIRE);
        Host.waitScreen(LevelScene.class, 15000);
        return (LevelScene) Host.screen();
    }

    /** Keeps the player in power mode (immune) with energy for bombs, and drops bombs, until the level is won. */
    static boolean fightToWin(LevelScene scene) throws Exception {
        long end = System.currentTimeMillis() + 90000;
        // Gives up after 90 seconds. Phase 4 is the state the Campaign tests treat as a won level.
        while (phase(scene) != 4 && System.currentTimeMillis() < end) {
            if (GameState.getPower() < 500) {
                // Power is topped up below 500 so power mode, which keeps the player immune, does
                // not run out.
                GameState.addPower(1000, true);
            }
            if (!GameState.isPowerMode()) {
                // Key code 48 is the MIDP '0' key. It turns power mode on.
                Host.press(48);
            }
            // Drops one bomb at a time, only while a boss is present. Energy is added first so the
            // bomb is never refused; energy is capped at 5.
            if (BattleManager.bossLayer.children.count > 0 && BattleManager.playerBombLayer.children.count == 0) {
                GameState.addEnergy(5);
                Host.press(Host.FIRE);
            }
            GameEngine.sleep(100);
        }
        return phase(scene) == 4;
    }
}
