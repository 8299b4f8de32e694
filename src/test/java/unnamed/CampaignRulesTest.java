/*
 * Checks the game rules directly, without playing a level: collision and damage, homing, item
 * kinds, energy, lives and continues, save data and the result tally. Before each test the MIDlet
 * is started or reused and GameState is reset at the menu. Every test then calls the program's
 * methods and reads the state they change.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;

/** The rules the campaign rests on: collision and damage, item pick-up, energy, lives and continues, saved records, the result tally. */
public class CampaignRulesTest {
    /**
     * Host.start starts the MIDlet only once per JVM; resetting GameState gives each test the same
     * starting energy, lives and continues.
     */
    @Before
    public void atTheMenu() throws Exception {
        Host.start();
        assertTrue(Host.waitScreen(MenuScreen.class, 15000));
        GameState.reset();
    }

    @Test
    public void shotsHitBoxedUnitsWhoseDamageKillsOnce() {
        // A 12 by 12 enemy box and a 6 by 6 shot box at the same origin overlap; collidesWith
        // records the hit pair in hitNode and hitBy.
        Group layer = Group.create("enemyLayer", 1);
        Monster enemy = new Monster();
        Group.setBounds(enemy, -6, -6, 0, 12, 12, 120);
        layer.children.add(enemy);
        Group shot = new Group();
        Group.setBounds(shot, -3, -3, 0, 6, 6, 120);
        assertTrue(layer.collidesWith(shot));
        assertSame(enemy, Group.hitNode);
        assertSame(shot, Group.hitBy);
        // Moving the shot 12 pixels to the right in fixed point takes it out of the enemy's box,
        // so no hit.
        shot.offset.position.x = FixedMath.toFixed(12);
        assertFalse(layer.collidesWith(shot));
        int kills = BattleManager.killCount;
        // Damage 60 per event takes health 100 to 40, then -20 on the third hit; health is not
        // clamped at zero and the kill count rises by exactly one.
        enemy.data[0] = 60;
        enemy.handleEvent(0, null, null);
        assertEquals(40, enemy.health);
        enemy.handleEvent(0, null, null);
        enemy.handleEvent(0, null, null);
        assertEquals(1000, enemy.getState());
        assertEquals(-20, enemy.health);
        assertEquals(kills + 1, BattleManager.killCount);
        PlayerActor player = new PlayerActor();
        player.data[0] = 100;
        // Neither the flash nor power mode lets damage 100 through; the flash timer still reads 2,
        // and two ticks end it, after which the next hit takes health to 0.
        GameState.startFlash();
        player.handleEvent(0, null, null);
        GameState.setPowerMode(true);
        player.handleEvent(0, null, null);
        assertEquals(100, player.health);
        assertEquals(2, GameState.getFlashTimer());
        GameState.setPowerMode(false);
        GameState.tickFlash();
        GameState.tickFlash();
        player.handleEvent(0, null, null);
        assertEquals(0, player.health);
    }

    @Test
    public void homingUnitsTurnTheShortWayToThePlayer() throws Exception {
        // The player sits 40 pixels left of the origin and 40 pixels down; the unit starts with
        // the same heading in both poses and a speed of 100 in fixed point.
        Group player = new Group();
        player.offset.position.setXY(-FixedMath.toFixed(40), FixedMath.toFixed(40), 0);
        BattleManager.layerTable.put("player", player);
        Actor unit = new Actor(null, 4);
        unit.offset.primary.setAngle(-9651);
        unit.position.primary.setAngle(-9651);
        ((int[]) Host.field(unit, "params"))[0] = FixedMath.toFixed(100);
        // State -7 makes the unit steer; one update must move it left and down, towards the
        // player.
        unit.setState(-7, false);
        unit.onUpdate();
        assertTrue("heads down and left, towards the player", unit.position.position.x < 0 && unit.position.position.y > 0);
    }

    @Test
    public void pickedUpItemsApplyTheirKind() {
        PlayerActor player = new PlayerActor();
        // Pairs of {kind, amount} sent through event 1. Together they raise rage, phase and bonus
        // count to 1, energy from its reset value of 3 to 4, and start the flash; kind 5 gives the
        // 200 power.
        int[][] items = {{0, 1}, {2, 1}, {3, 1}, {4, 0}, {5, 200}};
        for (int i = 0; i < items.length; i++) {
            player.data[0] = items[i][0];
            player.data[1] = items[i][1];
            player.handleEvent(1, null, null);
        }
        assertEquals(1, GameState.getRage());
        assertEquals(1, GameState.getPhase());
        assertEquals(1, GameState.getBonusCount());
        assertEquals(4, GameState.getEnergy());
        assertTrue(GameState.isFlashing());
        assertEquals(200, GameState.getPower());
    }

    @Test
    public void bombsCostEnergyKeptWithinZeroToFive() {
        // After reset three bombs can be used and the fourth fails at 0; adding 9 energy is
        // clamped to 5.
        assertTrue(GameState.tryUseEnergy() && GameState.tryUseEnergy() && GameState.tryUseEnergy());
        assertFalse(GameState.tryUseEnergy());
        assertEquals(0, GameState.getEnergy());
        GameState.addEnergy(9);
        assertEquals(5, GameState.getEnergy());
    }

    @Test
    public void livesRunOutThenContinuesRefillThemUntilNoneAreLeft() {
        // The first three losses return false and the fourth returns true, leaving 0 lives.
        assertFalse(GameState.loseLife() || GameState.loseLife() || GameState.loseLife());
        assertTrue(GameState.loseLife());
        assertEquals(0, GameState.getLives());
        // There are three continues, and any of them restores 3 lives; after the third,
        // hasContinues and useContinue both fail.
        assertTrue(GameState.useContinue() && GameState.useContinue());
        assertEquals(3, GameState.getLives());
        assertTrue(GameState.useContinue());
        assertFalse(GameState.hasContinues() || GameState.useContinue());
        // Reaching 100000 points grants an extra life, 3 to 4.
        GameState.addScore(100000);
        assertEquals(4, GameState.getLives());
    }

    @Test
    public void savedStageOnlyRisesAndRecordsKeepTheBest() throws Exception {
        // setStage ignores a lower stage and clamps 9 to 4; the record keeps 500 over 300.
        SaveData.setStage(2);
        SaveData.setStage(1);
        assertEquals(2, SaveData.getStage());
        SaveData.setStage(9);
        assertEquals(4, SaveData.getStage());
        SaveData.updateLevelRecord(3, 500);
        SaveData.updateLevelRecord(3, 300);
        SaveData.updateLevelScore(3, 80);
        // The save is written to memory, then every field is cleared by reflection, so the values
        // after load must come from the stream.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        SaveData.save(new DataOutputStream(bytes));
        CampaignHost.setStatic(SaveData.class, "stage", Byte.valueOf((byte) 0));
        CampaignHost.setStatic(SaveData.class, "levelRecords", new int[4]);
        CampaignHost.setStatic(SaveData.class, "levelScores", new int[4]);
        SaveData.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(4, SaveData.getStage());
        assertEquals(500, SaveData.getLevelRecord(3));
        assertEquals(80, SaveData.getLevelScore(3));
    }

    @Test
    public void resultTallyAddsMedalBonusesAndTheClearShare() {
        // The bonus total is 2 * 1000 + 5000 + 10000 + 35000 = 52000, and the final score adds the
        // base 1000, giving 53000.
        ResultScreen result = new ResultScreen(1000, 2, 1, 1, 50, new ProgressScreen(new GameEngine(), 3, ""));
        assertEquals(2 * 1000 + 5000 + 10000 + 35000, result.bonusTotal);
        assertEquals(1000 + result.bonusTotal, result.finalScore);
    }
}
