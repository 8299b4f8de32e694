/*
 * Runs level 1 from New Game to its win, then checks the result tally, the saved progress and the
 * next stage after a reload. The methods share one MIDlet and one LevelScene in a static field.
 * NAME_ASCENDING fixes their order, and each one relies on the screen the one before it left
 * behind. The level is won with CampaignHost.fightToWin, which keeps the player in power mode. The
 * save is checked by clearing SaveData through reflection and reading the settings record back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Host.field;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1, 2, 5, 6 and 8 of the campaign, in order on one MIDlet: level 1 from New Game to its win, results, saved progress. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CampaignPlayTest {
    /**
     * Set by a_ and used by every later method; running any method alone leaves it null.
     */
    static LevelScene scene;

    @Test
    public void a_levelSelectShowsUnlockedStagesAndBacksOut() throws Exception {
        CampaignHost.toMainMenu();
        Host.press(Host.FIRE);
        assertTrue(Host.waitScreen(LevelSelectScreen.class, 15000));
        LevelSelectScreen select = (LevelSelectScreen) Host.screen();
        // A new store unlocks nothing, so Up cannot move the selection past entry 0.
        assertEquals(0, ((Byte) field(select, "unlockedCount")).intValue());
        Host.press(Host.UP);
        assertEquals(0, ((Byte) field(select, "selected")).intValue());
        Host.press(Host.SOFT_RIGHT);
        assertTrue(CampaignHost.waitMenu(1));
        // Backing out with the right soft key leaves result -1 and returns to menu state 1.
        assertEquals(-1, select.result);
        scene = CampaignHost.newGame(0);
        assertEquals(0, ((Integer) field(scene, "level")).intValue());
        assertTrue(CampaignHost.waitMusic("stage_01.mid"));
    }

    @Test
    public void b_levelPlaysUpToItsBoss() throws Exception {
        assertTrue(CampaignHost.waitPhase(scene, 2, 10000));
        PlayerActor player = CampaignHost.player();
        // The player's pixel position is read before each key so that a relative change shows the
        // key took effect.
        int x = player.position.position.x;
        Host.press(Host.RIGHT);
        assertTrue(player.position.position.x > x);
        x = player.position.position.x;
        int ahead = player.position.position.y - BattleManager.camera.getAnchor().position.y;
        // 49 is the MIDP code for the 1 key; it must move the player left and closer to the
        // camera's top, and fire player bullets.
        Host.press(49);
        assertTrue(player.position.position.x < x);
        assertTrue(player.position.position.y - BattleManager.camera.getAnchor().position.y < ahead);
        assertTrue(BattleManager.playerBulletLayer.children.count > 0);
        int energy = GameState.getEnergy();
        Host.press(Host.FIRE);
        // FIRE spends exactly one energy and puts a Runner first in the bomb layer.
        assertEquals(energy - 1, GameState.getEnergy());
        assertTrue(BattleManager.playerBombLayer.children.items[0] instanceof Runner);
        // an item of kind 5 (power +200) dropped where the player is, as a dying unit drops it
        int power = GameState.getPower();
        // Copies the pickup prototype and runs updateUnitState after setting its kind, placing it
        // on the player's offset so it is collected within 300 ms.
        MovingSprite item = (MovingSprite) BattleManager.pickupPrototype.copy();
        item.data[0] = 5;
        BattleManager.updateUnitState(item);
        item.position.copyFrom(player.offset);
        BattleManager.gameObjectLayer.children.add(item);
        GameEngine.sleep(300);
        // Uses >= because power may also rise from other sources during the wait.
        assertTrue(GameState.getPower() >= power + 200);
        // 48 is the MIDP code for the 0 key and switches power mode on; the HUD percent is power /
        // 10 within 1, for example 740 power showing 74.
        Host.press(48);
        assertTrue(GameState.isPowerMode());
        assertEquals(GameState.getPower() / 10, BattleManager.hudStyleB.percent, 1);
        int camera = BattleManager.camera.getAnchor().position.y;
        boolean enemies = false, shots = false, warning = false;
        // Runs until a boss node exists, recording whether enemies, enemy shots and the warning
        // countdown were ever seen; power below 300 is topped up so power mode keeps the player
        // alive.
        while (BattleManager.bossLayer.children.count == 0) {
            enemies |= BattleManager.enemyLayer.children.count > 0;
            shots |= BattleManager.enemyBulletLayer.children.count > 0;
            warning |= scene.countdown > 0;
            if (GameState.getPower() < 300) {
                GameState.addPower(1000, true);
            }
            GameEngine.sleep(40);
        }
        assertTrue(BattleManager.camera.getAnchor().position.y < camera);
        assertTrue(enemies && shots && warning);
        assertTrue(BattleManager.killCount > 0 && GameState.getScore() > 0);
        Updatable boss = (Updatable) BattleManager.bossLayer.children.items[0];
        assertTrue(boss instanceof BattleScreen);
        assertTrue(CampaignHost.waitMusic("boss.mid"));
        // The first HUD's total must equal the boss's maximum health.
        assertEquals(boss.getMaxHealth(), BattleManager.hudStyleA.total);
    }

    @Test
    public void c_bossDiesAndWinsTheLevel() throws Exception {
        assertTrue(CampaignHost.fightToWin(scene));
        // State 1000 is the state a killed unit reaches, as the rules test shows for a Monster.
        assertTrue(BattleManager.bossLayer.children.items[0].getState() == 1000);
        assertTrue(CampaignHost.waitMusic("win.mid"));
        assertTrue(Host.waitScreen(ResultScreen.class, 15000));
        assertEquals(0, scene.result);
    }

    @Test
    public void d_resultsCountUpThenSaveAndLoadTheNextLevel() throws Exception {
        ResultScreen result = (ResultScreen) Host.screen();
        // The score counts up from the base score: it must first rise above base, stay below
        // finalScore for a while, then reach finalScore exactly.
        int base = ((Integer) field(result, "baseScore")).intValue();
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return GameState.getScore() > base;
            }
        }, 5000));
        assertTrue(GameState.getScore() < result.finalScore);
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return GameState.getScore() == result.finalScore;
            }
        }, 5000));
        Host.press(Host.FIRE);
        assertTrue(Host.waitScreen(LevelSelectScreen.class, 15000));
        // Winning level 0 sets the current level and the stored stage to 1, stores bonusTotal as
        // the level record and clearPercent as the level score.
        assertEquals(1, GameState.getLevel());
        assertEquals(1, SaveData.getStage());
        assertEquals(result.bonusTotal, SaveData.getLevelRecord(0));
        assertEquals(((Integer) field(result, "clearPercent")).intValue(), SaveData.getLevelScore(0));
    }

    @Test
    public void e_savedProgressOffersTheNextStageAfterARestart() throws Exception {
        int record = SaveData.getLevelRecord(0);
        Host.press(Host.SOFT_RIGHT);
        assertTrue(CampaignHost.waitMenu(1));
        // Clears the stored stage and records by reflection, so the values asserted after
        // persistSettings(false) can only come from reading the settings record.
        CampaignHost.setStatic(SaveData.class, "stage", Byte.valueOf((byte) 0));
        CampaignHost.setStatic(SaveData.class, "levelRecords", new int[4]);
        MenuRenderer.persistSettings(false);
        assertEquals(1, SaveData.getStage());
        assertEquals(record, SaveData.getLevelRecord(0));
        Host.press(Host.FIRE);
        assertTrue(Host.waitScreen(LevelSelectScreen.class, 15000));
        LevelSelectScreen select = (LevelSelectScreen) Host.screen();
        // Stage 1 now unlocks one entry, so Up reaches index 1 and FIRE starts the second level
        // with its own tune.
        assertEquals(1, ((Byte) field(select, "unlockedCount")).intValue());
        Host.press(Host.UP);
        assertEquals(1, ((Byte) field(select, "selected")).intValue());
        Host.press(Host.FIRE);
        assertTrue(Host.waitScreen(LevelScene.class, 15000));
        assertEquals(1, ((Integer) field(Host.screen(), "level")).intValue());
        assertTrue(CampaignHost.waitMusic("stage_02.mid"));
    }
}
