/*
 * Builds a two-part boss actor and runs its attacks as a step machine, one step per update. The
 * constructor assembles the child tree: a hit group holding the main and sub parts, an attack
 * group with one wide area, and two named bars. copy clones the tree and looks the part references
 * up again by name. While the state is 1, onUpdate picks an attack phase from the sub part's
 * health whenever step is 0. It then runs one step of that phase per call, mixing queued attacks
 * with setTimer waits, until the phase resets step to 0. When both parts reach zero health the
 * level is flagged cleared and the state moves to 1000.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Boss health is held by the two parts rather than by this node, and the pattern script only reads
 * it; the clear check needs both parts at or below 0.
 */
final class BossScene extends Actor implements Updatable {
    /**
     * Part named "main" inside the hit group; its health counts toward getHealth and the clear
     * check, and it is passed to many of the queue calls.
     */
    private Actor mainPart;
    /**
     * Part named "subA"; its health alone chooses the attack phase, and draw tells drawBoss4
     * whether it is still above 0.
     */
    private Actor subPart;
    /**
     * Attack pattern, 0 to 3, rolled only while step is 0, so a running pattern is never swapped
     * mid-way.
     */
    private byte phase;
    /**
     * Index of the next step inside the current phase; the last step of each phase sets it back to
     * 0. A byte is enough, since the highest step is phase 3's 66.
     */
    private byte step;

    /**
     * The private constructor only runs copyFrom, which cannot set this class's private fields, so
     * the clone's mainPart and subPart would stay null; they are found by name in the clone's
     * child 0, the hit group. phase and step are not copied and start at 0.
     */
    public final Group copy() {
        BossScene boss = new BossScene(this);
        // children.items[0] is the hit group added first in the constructor, and findByName
        // searches that group's children, where both parts were added.
        boss.mainPart = (Actor)boss.children.items[0].children.findByName("main");
        boss.subPart = (Actor)boss.children.items[0].children.findByName("subA");
        return boss;
    }

    BossScene() {
        super(null, 27);
        // The offsets -54,-54 with sizes 108,108 centre the boss box on its origin, the same
        // layout the parts use with -18 and 36.
        Group.setBounds(this, -54, -54, 0, 108, 108, 120);

        Group part;
        Group hitGroup;
        Group attackGroup;
        {
            part = new Actor(null);
            this.mainPart = (Actor)part;
            Group.setBounds(part, -18, -18, 0, 36, 36, 120);
            // The main part sits at x 18 and the sub part at x 72, both at y minus 3, all
            // converted with FixedMath.toFixed. Each part starts at 30000 health, the figure that
            // phase selection divides by.
            part.position.position.x = FixedMath.toFixed(18);
            part.position.position.y = -FixedMath.toFixed(3);
            ((Monster)part).health = 30000;
            // copy finds the parts by these exact strings, so renaming "main" or "subA" here
            // breaks copy.
            part.name = "main";
            part.visible = true;

            part = new Actor(null);
            this.subPart = (Actor)part;
            // Same bounds as the main part except the fifth value, 24 instead of 36.
            Group.setBounds(part, -18, -18, 0, 36, 24, 120);
            ((Monster)part).health = 30000;
            part.position.position.x = FixedMath.toFixed(72);
            part.position.position.y = -FixedMath.toFixed(3);
            part.name = "subA";
            part.visible = true;

            // Both parts go into this one group, so whatever receives getHitGroup sees the main
            // and sub parts together.
            hitGroup = Group.create("hittedGroup", 3);
            hitGroup.children.add(this.mainPart);
            hitGroup.children.add(this.subPart);

            attackGroup = Group.create("attackGroup", 3);
            // The attack area is a plain Group at x 42, between the parts at 18 and 72, with
            // offset -120 and size 240, spanning well past both parts.
            Group area = new Group();
            area.position.position.x = FixedMath.toFixed(42);
            Group.setBounds(area, -120, -54, 0, 240, 132, 120);
            attackGroup.children.add(area);
            // Reserves four child slots, one for each add below: hit group, attack group, bar1 and
            // bar2.
            super.allocateChildren(4);
        }

        // Order matters: getHitGroup returns index 0, which is the hit group, and
        // getAttackGroup returns index 1, the attack group. These are groups, not the part fields.
        this.children.add(hitGroup);
        this.children.add(attackGroup);

        Group bar1;
        {
            // bar1 and bar2 both sit at x 30, one at y 30 and one at y -36. They get no bounds and
            // the pattern script reaches them only through findByName.
            bar1 = new Actor(null);
            bar1.position.position.x = FixedMath.toFixed(30);
            bar1.position.position.y = FixedMath.toFixed(30);
            bar1.name = "bar1";
            // part is reused here for bar2 after its earlier use for the sub part.
            part = new Actor(null);
            part.position.position.x = FixedMath.toFixed(30);
            part.position.position.y = -FixedMath.toFixed(36);
            part.name = "bar2";
        }
        this.children.add(bar1);
        this.children.add(part);
        // The boss node itself is invisible and has no bounds; onUpdate sets hasBounds false again
        // on every call.
        this.hasBounds = false;
        this.visible = false;
    }

    /**
     * Sums the parts, so with the main part at 12000 and the sub part at 0 it reports 12000; a
     * part below 0 lowers the sum.
     */
    public final int getHealth() {
        return this.mainPart.health + this.subPart.health;
    }

    /**
     * Fixed at 60000, the sum of the two 30000 starting values set in the constructor, so changing
     * either one needs this changed too.
     */
    public final int getMaxHealth() {
        return 60000;
    }

    public final Group getHitGroup() {
        return this.children.items[0];
    }

    public final Group getAttackGroup() {
        return this.children.items[1];
    }

    /**
     * Draws the whole boss with one renderer call at the pose position and the current frame;
     * context is not used.
     */
    public final void draw(Graphics g, Pose p, Context context) {
        BattleManager.renderer.drawBoss4(g, this.subPart.health > 0, p.position.x, p.position.y, super.frame);
    }

    /**
     * On each call, every state except 1000 first gets the inherited update. After that, only
     * state 1 advances the attack script, by exactly one step.
     */
    public final void onUpdate() {
        switch(this.getState()) {
            // Once the boss is in state 1000, the inherited update no longer runs.
            case 1000:
                break;
            default:
                super.onUpdate();
        }

        // Cleared on every call whatever the state, so any value set by the inherited update is
        // overwritten each time.
        this.hasBounds = false;
        switch(this.getState()) {
            case 1:
            	  // The fight ends only when both parts are at or below 0. With main at 0 and sub
            	  // at 5000 the patterns keep running and a phase is still rolled.
            	  if (this.mainPart.health <= 0 && this.subPart.health <= 0) {
            		  BattleManager.levelCleared = true;
                    // After the move to 1000, the pattern script no longer runs, because only
                    // state 1 reaches it.
                    this.setState(1000,false);
                    return;
            	  } else { 
            		  // at the start of a cycle, pick the attack pattern from the sub part's remaining health
            		  if (this.step == 0) {
            			  // Item.percent is called with 30000, the sub part's starting health. The
            			  // bands are tested from lowest to highest: for a result of 50, the <= 0
            			  // and < 40 tests fail and < 60 picks randomRange(1, 4). A result above
            			  // 100 matches no branch, and phase keeps its previous value.
            			  if (Item.percent(this.subPart.health, 30000) <= 0) {
            				  // At or below 0 the widest range is used; from 80 to 100 only
            				  // randomRange(0, 2) applies.
            				  this.phase = (byte)GameEngine.randomRange(0, 4);
            			  } else if (Item.percent(this.subPart.health, 30000) < 40) {
            				  this.phase = (byte)GameEngine.randomRange(2, 4);
            			  } else if (Item.percent(this.subPart.health, 30000) < 60) {
            				  this.phase = (byte)GameEngine.randomRange(1, 4);
            			  } else if (Item.percent(this.subPart.health, 30000) < 80) {
            				  this.phase = (byte)GameEngine.randomRange(1, 3);
            			  } else if (Item.percent(this.subPart.health, 30000) <= 100) {
            				  this.phase = (byte)GameEngine.randomRange(0, 2);
            			  }
            		  }

            		  // A phase outside 0 to 3 matches no case, so step stays 0 and the next call
            		  // in state 1 rolls again.
            		  switch(this.phase) {
            		  case 0:
            			  // Phase 0 runs steps 0 to 12, mostly an attack step followed by a
            			  // setTimer step. Steps 8 and 9 queue attacks back to back, and step 12
            			  // waits halfSecond * 10 and resets.
            			  switch(this.step) {
            			  case 0:
            				  // Every main-part queueLine call in phases 0 to 2 passes 1 as its
            				  // last argument.
            				  Actor.queueLine(this.mainPart, BattleManager.sixUnits, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 1:
            				  // Wait steps only set the timer and advance; no attack is queued on
            				  // those calls.
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 2:
            				  // The sub part's last argument alternates: 6 here, 7 at step 4, 6 at
            				  // step 6 and 7 at step 8.
            				  Actor.queueLine(this.subPart, BattleManager.unitSize * 5, BattleManager.unitSize, BattleManager.laneMid, 6);
            				  Actor.queueLine(this.mainPart, BattleManager.sixUnits, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 3:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 4:
            				  Actor.queueLine(this.mainPart, BattleManager.sixUnits, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  Actor.queueLine(this.subPart, BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, 7);
            				  ++this.step;
            				  break;
            			  case 5:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 6:
            				  Actor.queueLine(this.subPart, BattleManager.unitSize * 5, BattleManager.unitSize, BattleManager.laneMid, 6);
            				  ++this.step;
            				  break;
            			  case 7:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 8:
            				  Actor.queueLine(this.subPart, BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, 7);
            				  ++this.step;
            				  break;
            			  case 9:
            				  // Both bars get the same arguments in each call; step 11 repeats
            				  // this with cellSizeLarge + cellSize as the third argument.
            				  Actor.queueLine((Actor)this.children.findByName("bar1"), BattleManager.unitSize * 3, BattleManager.cellSizeLarge, BattleManager.laneMid, 1);
            				  Actor.queueLine((Actor)this.children.findByName("bar2"), BattleManager.unitSize * 3, BattleManager.cellSizeLarge, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 10:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 11:
            				  Actor.queueLine((Actor)this.children.findByName("bar1"), BattleManager.unitSize * 3, BattleManager.cellSizeLarge + BattleManager.cellSize, BattleManager.laneMid, 1);
            				  Actor.queueLine((Actor)this.children.findByName("bar2"), BattleManager.unitSize * 3, BattleManager.cellSizeLarge + BattleManager.cellSize, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 12:
            				  this.setTimer(BattleManager.halfSecond * 10);
            				  // Resetting to 0 makes the next call roll a new phase before it runs
            				  // that phase's step 0.
            				  this.step = 0;
            			  }

            			  // Returning after one step keeps each call to a single step of the
            			  // script.
            			  return;
            		  case 1:
            			  // Phase 1 runs steps 0 to 29. Steps 0 to 5 queue three main-part lines
            			  // with oneSecond waits, steps 6 to 13 four sub-part lines with
            			  // halfSecond waits, and steps 24 to 28 three sub-part spreads.
            			  switch(this.step) {
            			  case 0:
            				  Actor.queueLine(this.mainPart, BattleManager.sixUnits, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 1:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 2:
            				  Actor.queueLine(this.mainPart, BattleManager.sixUnits, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 3:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 4:
            				  Actor.queueLine(this.mainPart, BattleManager.sixUnits, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 5:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 6:
            				  // Unlike in phase 0, every sub-part line here passes 7 as its last
            				  // argument, with the first argument switching between unitSize * 5
            				  // and quadUnit.
            				  Actor.queueLine(this.subPart, BattleManager.unitSize * 5, BattleManager.unitSize, BattleManager.laneMid, 7);
            				  ++this.step;
            				  break;
            			  case 7:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 8:
            				  Actor.queueLine(this.subPart, BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, 7);
            				  ++this.step;
            				  break;
            			  case 9:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 10:
            				  Actor.queueLine(this.subPart, BattleManager.unitSize * 5, BattleManager.unitSize, BattleManager.laneMid, 7);
            				  ++this.step;
            				  break;
            			  case 11:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 12:
            				  Actor.queueLine(this.subPart, BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, 7);
            				  ++this.step;
            				  break;
            			  case 13:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 14:
            				  Actor.queueLine(this.mainPart, BattleManager.sixUnits, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  Actor.queueCross((Actor)this.children.findByName("bar1"), BattleManager.unitSize << 1, BattleManager.cellSizeLarge + BattleManager.cellSize, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.oneSecond * 3);
            				  // Java parses -BattleManager.unitSize << 1 as (-unitSize) << 1. With
            				  // a unitSize of 10, bar1 gets 20 and bar2 gets -20, so the two bars
            				  // mirror each other.
            				  Actor.queueCross((Actor)this.children.findByName("bar2"), -BattleManager.unitSize << 1, BattleManager.cellSizeLarge + BattleManager.cellSize, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.oneSecond * 3);
            				  ++this.step;
            				  break;
            			  case 15:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 16:
            				  Actor.queueLine(this.mainPart, BattleManager.unitSize * 5, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 17:
            				  this.setTimer(BattleManager.twoSeconds);
            				  ++this.step;
            				  break;
            			  case 18:
            				  // Steps 18 to 23 fire three identical doubleUnit main lines, each
            				  // followed by a halfSecond wait.
            				  Actor.queueLine(this.mainPart, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 19:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 20:
            				  Actor.queueLine(this.mainPart, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 21:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 22:
            				  Actor.queueLine(this.mainPart, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 23:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 24:
            				  // queueSpread differs here only in its last argument, 1 then 0 then
            				  // 1, so the sub part alternates between two variants.
            				  Actor.queueSpread(this.subPart, BattleManager.sixUnits, BattleManager.unitSize, BattleManager.laneMid, 10, 1);
            				  ++this.step;
            				  break;
            			  case 25:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 26:
            				  Actor.queueSpread(this.subPart, BattleManager.sixUnits, BattleManager.unitSize, BattleManager.laneMid, 10, 0);
            				  ++this.step;
            				  break;
            			  case 27:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 28:
            				  Actor.queueSpread(this.subPart, BattleManager.sixUnits, BattleManager.unitSize, BattleManager.laneMid, 10, 1);
            				  ++this.step;
            				  break;
            			  case 29:
            				  this.setTimer(BattleManager.oneSecond * 3);
            				  this.step = 0;
            			  }

            			  return;
            		  case 2:
            			  // Phase 2 runs steps 0 to 29. In steps 0 to 5, each main-part cross is
            			  // followed by a wait equal to that cross's last argument: oneSecond,
            			  // then oneSecond << 1, then oneSecond * 3.
            			  switch(this.step) {
            			  case 0:
            				  // The main part's crosses use laneTriple, while the bars and the sub
            				  // part stay on laneMid throughout this phase.
            				  Actor.queueCross(this.mainPart, BattleManager.doubleUnit, BattleManager.cellSizeLarge, BattleManager.laneTriple, BattleManager.tenthSecond, 1, BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 1:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 2:
            				  // Across the three crosses the second argument changes from
            				  // doubleUnit to doubleUnit + cellSizeLarge, and then to doubleUnit +
            				  // cellSizeXL at step 4.
            				  Actor.queueCross(this.mainPart, BattleManager.doubleUnit + BattleManager.cellSizeLarge, BattleManager.cellSizeLarge + BattleManager.cellSize, BattleManager.laneTriple, BattleManager.tenthSecond, 1, BattleManager.oneSecond << 1);
            				  Actor.queueLine(this.subPart, BattleManager.unitSize * 5, BattleManager.unitSize, BattleManager.laneMid, 6);
            				  ++this.step;
            				  break;
            			  case 3:
            				  this.setTimer(BattleManager.oneSecond << 1);
            				  ++this.step;
            				  break;
            			  case 4:
            				  Actor.queueCross(this.mainPart, BattleManager.doubleUnit + BattleManager.cellSizeXL, BattleManager.cellSizeLarge + BattleManager.cellSize, BattleManager.laneTriple, BattleManager.tenthSecond, 1, BattleManager.oneSecond * 3);
            				  Actor.queueLine(this.subPart, BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, 7);
            				  ++this.step;
            				  break;
            			  case 5:
            				  this.setTimer(BattleManager.oneSecond * 3);
            				  ++this.step;
            				  break;
            			  case 6:
            				  Actor.queueLine(this.mainPart, BattleManager.sixUnits, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  // These bar crosses pass cellSizeLarge alone and oneSecond << 1.
            				  // Phase 1 step 14 passes cellSizeLarge + cellSize and oneSecond * 3.
            				  Actor.queueCross((Actor)this.children.findByName("bar1"), BattleManager.unitSize << 1, BattleManager.cellSizeLarge, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.oneSecond << 1);
            				  Actor.queueCross((Actor)this.children.findByName("bar2"), -BattleManager.unitSize << 1, BattleManager.cellSizeLarge, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.oneSecond << 1);
            				  ++this.step;
            				  break;
            			  case 7:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 8:
            				  Actor.queueLine(this.mainPart, BattleManager.unitSize * 5, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 9:
            				  this.setTimer(BattleManager.twoSeconds);
            				  ++this.step;
            				  break;
            			  case 10:
            				  // Steps 10, 12 and 14 each draw a fresh randomRange(6, 11) value, so
            				  // the three sub-part spreads can differ.
            				  Actor.queueSpread(this.subPart, BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, 10, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 11:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 12:
            				  Actor.queueSpread(this.subPart, BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, 10, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 13:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 14:
            				  Actor.queueSpread(this.subPart, BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, 10, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 15:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 16:
            				  // Steps 16 to 23 fire four doubleUnit main lines with halfSecond
            				  // waits; steps 24 to 28 then queue three matching bar pairs.
            				  Actor.queueLine(this.mainPart, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 17:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 18:
            				  Actor.queueLine(this.mainPart, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 19:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 20:
            				  Actor.queueLine(this.mainPart, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 21:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 22:
            				  Actor.queueLine(this.mainPart, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 23:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 24:
            				  Actor.queueLine((Actor)this.children.findByName("bar1"), BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  Actor.queueLine((Actor)this.children.findByName("bar2"), BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 25:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 26:
            				  Actor.queueLine((Actor)this.children.findByName("bar1"), BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  Actor.queueLine((Actor)this.children.findByName("bar2"), BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 27:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 28:
            				  Actor.queueLine((Actor)this.children.findByName("bar1"), BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  Actor.queueLine((Actor)this.children.findByName("bar2"), BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 29:
            				  // Phase 2 is the only phase whose cycle ends with the threeSeconds wait.
            				  this.setTimer(BattleManager.threeSeconds);
            				  this.step = 0;
            			  }

            			  return;
            		  case 3:
            			  // Phase 3 spans steps 0 to 66, the most of the four. Each bar call makes
            			  // its own randomRange(6, 11) call, so bar1 and bar2 can get different
            			  // values in the same step.
            			  switch(this.step) {
            			  case 0:
            				  Actor.queueSpread((Actor)this.children.findByName("bar1"), BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, 10, GameEngine.randomRange(6, 11));
            				  Actor.queueSpread((Actor)this.children.findByName("bar2"), BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, 10, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 1:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 2:
            				  Actor.queueSpread((Actor)this.children.findByName("bar1"), BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, 10, GameEngine.randomRange(6, 11));
            				  Actor.queueSpread((Actor)this.children.findByName("bar2"), BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, 10, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 3:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 4:
            				  // Steps 4 to 15 repeat one round three times: bar crosses, a
            				  // oneSecond wait, a sixUnits main line and a twoSeconds wait.
            				  Actor.queueCross((Actor)this.children.findByName("bar1"), BattleManager.unitSize << 1, BattleManager.cellSizeLarge + BattleManager.cellSize, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.oneSecond * 3);
            				  Actor.queueCross((Actor)this.children.findByName("bar2"), -BattleManager.unitSize << 1, BattleManager.cellSizeLarge + BattleManager.cellSize, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.oneSecond * 3);
            				  ++this.step;
            				  break;
            			  case 5:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 6:
            				  Actor.queueLine(this.mainPart, BattleManager.sixUnits, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 7:
            				  this.setTimer(BattleManager.twoSeconds);
            				  ++this.step;
            				  break;
            			  case 8:
            				  Actor.queueCross((Actor)this.children.findByName("bar1"), BattleManager.unitSize << 1, BattleManager.cellSizeLarge + BattleManager.cellSize, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.oneSecond * 3);
            				  Actor.queueCross((Actor)this.children.findByName("bar2"), -BattleManager.unitSize << 1, BattleManager.cellSizeLarge + BattleManager.cellSize, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.oneSecond * 3);
            				  ++this.step;
            				  break;
            			  case 9:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 10:
            				  Actor.queueLine(this.mainPart, BattleManager.sixUnits, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 11:
            				  this.setTimer(BattleManager.twoSeconds);
            				  ++this.step;
            				  break;
            			  case 12:
            				  Actor.queueCross((Actor)this.children.findByName("bar1"), BattleManager.unitSize << 1, BattleManager.cellSizeLarge + BattleManager.cellSize, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.oneSecond * 3);
            				  Actor.queueCross((Actor)this.children.findByName("bar2"), -BattleManager.unitSize << 1, BattleManager.cellSizeLarge + BattleManager.cellSize, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.oneSecond * 3);
            				  ++this.step;
            				  break;
            			  case 13:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 14:
            				  Actor.queueLine(this.mainPart, BattleManager.sixUnits, BattleManager.unitSize, BattleManager.laneMid, 1);
            				  ++this.step;
            				  break;
            			  case 15:
            				  this.setTimer(BattleManager.twoSeconds);
            				  ++this.step;
            				  break;
            			  case 16:
            				  // Steps 16 to 21 are three main-part spreads, each with its own
            				  // random last argument and a halfSecond wait.
            				  Actor.queueSpread(this.mainPart, BattleManager.sixUnits, BattleManager.unitSize, BattleManager.laneMid, 10, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 17:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 18:
            				  Actor.queueSpread(this.mainPart, BattleManager.sixUnits, BattleManager.unitSize, BattleManager.laneMid, 10, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 19:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 20:
            				  Actor.queueSpread(this.mainPart, BattleManager.sixUnits, BattleManager.unitSize, BattleManager.laneMid, 10, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 21:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 22:
            				  // Steps 22 to 27 use laneTriple. Steps 23 and 24 both call setTimer,
            				  // so no attack is queued between step 22 and step 25.
            				  Actor.queueLine(this.mainPart, BattleManager.unitSize * 5, BattleManager.unitSize, BattleManager.laneTriple, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 23:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 24:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 25:
            				  Actor.queueLine(this.mainPart, BattleManager.unitSize * 5, BattleManager.unitSize, BattleManager.laneTriple, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 26:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 27:
            				  Actor.queueLine(this.mainPart, BattleManager.sixUnits, BattleManager.unitSize, BattleManager.laneTriple, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 28:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 29:
            				  // Steps 29 to 34 are three bar pairs with oneSecond waits, with
            				  // first argument quadUnit, then unitSize * 3, then quadUnit.
            				  Actor.queueLine((Actor)this.children.findByName("bar1"), BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  Actor.queueLine((Actor)this.children.findByName("bar2"), BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 30:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 31:
            				  Actor.queueLine((Actor)this.children.findByName("bar1"), BattleManager.unitSize * 3, BattleManager.unitSize, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  Actor.queueLine((Actor)this.children.findByName("bar2"), BattleManager.unitSize * 3, BattleManager.unitSize, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 32:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 33:
            				  Actor.queueLine((Actor)this.children.findByName("bar1"), BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  Actor.queueLine((Actor)this.children.findByName("bar2"), BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 34:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 35:
            				  // Steps 35 to 58 are twelve main-part lines, each followed by a
            				  // halfSecond wait. Their first argument runs unitSize * 5, quadUnit,
            				  // unitSize * 3, unitSize << 1, unitSize and unitSize >> 1, two calls
            				  // each.
            				  Actor.queueLine(this.mainPart, BattleManager.unitSize * 5, BattleManager.cellSizeLarge, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 36:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 37:
            				  Actor.queueLine(this.mainPart, BattleManager.unitSize * 5, BattleManager.cellSizeLarge, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 38:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 39:
            				  Actor.queueLine(this.mainPart, BattleManager.quadUnit, BattleManager.cellSizeLarge, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 40:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 41:
            				  Actor.queueLine(this.mainPart, BattleManager.quadUnit, BattleManager.cellSizeLarge, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 42:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 43:
            				  Actor.queueLine(this.mainPart, BattleManager.unitSize * 3, BattleManager.cellSizeLarge, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 44:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 45:
            				  Actor.queueLine(this.mainPart, BattleManager.unitSize * 3, BattleManager.cellSizeLarge, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 46:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 47:
            				  Actor.queueLine(this.mainPart, BattleManager.unitSize << 1, BattleManager.cellSizeLarge, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 48:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 49:
            				  Actor.queueLine(this.mainPart, BattleManager.unitSize << 1, BattleManager.cellSizeLarge, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 50:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 51:
            				  Actor.queueLine(this.mainPart, BattleManager.unitSize, BattleManager.cellSizeLarge, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 52:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 53:
            				  Actor.queueLine(this.mainPart, BattleManager.unitSize, BattleManager.cellSizeLarge, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 54:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 55:
            				  // The right shift halves and rounds down: a unitSize of 10 gives 5
            				  // and 7 gives 3, and cellSizeLarge is halved the same way.
            				  Actor.queueLine(this.mainPart, BattleManager.unitSize >> 1, BattleManager.cellSizeLarge >> 1, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 56:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 57:
            				  Actor.queueLine(this.mainPart, BattleManager.unitSize >> 1, BattleManager.cellSizeLarge >> 1, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 58:
            				  this.setTimer(BattleManager.halfSecond);
            				  ++this.step;
            				  break;
            			  case 59:
            				  // Steps 59 to 62 queue two more bar pairs with oneSecond waits
            				  // before the combined step 63.
            				  Actor.queueLine((Actor)this.children.findByName("bar1"), BattleManager.unitSize * 3, BattleManager.unitSize, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  Actor.queueLine((Actor)this.children.findByName("bar2"), BattleManager.unitSize * 3, BattleManager.unitSize, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 60:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 61:
            				  Actor.queueLine((Actor)this.children.findByName("bar1"), BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  Actor.queueLine((Actor)this.children.findByName("bar2"), BattleManager.quadUnit, BattleManager.unitSize, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  ++this.step;
            				  break;
            			  case 62:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 63:
            				  // Step 63 is the only step in phase 3 that queues on the main part
            				  // and both bars in the same call.
            				  Actor.queueLine(this.mainPart, BattleManager.unitSize >> 1, BattleManager.cellSizeLarge >> 1, BattleManager.laneMid, GameEngine.randomRange(6, 11));
            				  Actor.queueCross((Actor)this.children.findByName("bar1"), BattleManager.unitSize << 1, BattleManager.cellSizeLarge, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.oneSecond);
            				  Actor.queueCross((Actor)this.children.findByName("bar2"), -BattleManager.unitSize << 1, BattleManager.cellSizeLarge, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 64:
            				  this.setTimer(BattleManager.oneSecond);
            				  ++this.step;
            				  break;
            			  case 65:
            				  // This is the only call in the pattern that passes 0 as the last
            				  // argument. It is followed by the twoSeconds wait and a reset to step 0.
            				  Actor.queueLine(this.mainPart, BattleManager.unitSize * 5, BattleManager.unitSize, BattleManager.laneTriple, 0);
            				  ++this.step;
            				  break;
            			  case 66:
            				  this.setTimer(BattleManager.twoSeconds);
            				  // Resets like the other phases, so a new phase is rolled on the next
            				  // call.
            				  this.step = 0;
            			  }
            		  }
            	  }
            }
    }

    /**
     * Called only from copy. It leaves mainPart, subPart, phase and step at their defaults, and
     * copy then fills in the two part fields.
     */
    private BossScene(BossScene boss) {
        this.copyFrom(boss);
    }
}
