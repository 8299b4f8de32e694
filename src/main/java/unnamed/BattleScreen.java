/*
 * Runs a multi-part boss as a state machine driven by onUpdate. The constructor builds two child
 * groups, the five hittable parts at index 0 and three attack areas at index 1, and keeps direct
 * references to the parts; copy() looks those references up again by name. Each update in state 1
 * checks the clear condition, re-picks the pattern when stepIndex is 0, then runs one step of that
 * pattern until its last step resets stepIndex. draw reads the parts' health and frameMotion,
 * which onUpdate refreshes on every call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Boss built from a main unit and four sub-units. Each step of its attack
 * pattern is picked from the main unit's remaining health and from which
 * parts have already been destroyed.
 */
final class BattleScreen extends Actor implements Updatable {

    // ─── Fields ──────────────────────────────────────────────────────────────

    private byte attackPhase;   // which attack pattern is queued
    /**
     * A value of 0 means the next state-1 update chooses attackPhase again before running step 0;
     * each final step of a pattern sets it back to 0.
     */
    private byte stepIndex;     // step within the current pattern

    /**
     * Direct references to the five parts inside the hit group; copy() points them at the copy's
     * own parts, so code that reads them works on the right instance.
     */
    private Actor upperSub;
    private Actor lowerSub;
    private Actor upperFarSub;
    private Actor lowerFarSub;
    private Actor mainUnit;

    /**
     * Also the base for the health percentage that chooses attackPhase 0 to 3.
     */
    private int mainMaxHp = 8000;
    /**
     * Shared by all four sub-units; getMaxHealth counts it twice, for the two front sub-units
     * only.
     */
    private int subMaxHp  = 3000;

    /**
     * Latch that lets the sub-defeat pattern (phase 4) be chosen at most once per instance.
     */
    private boolean subDefeated;
    /**
     * Latch that lets the main-defeat pattern (phase 5) be chosen at most once per instance.
     */
    private boolean mainDefeated;

    /**
     * Filled by motionInto on every update; draw tests only its y component.
     */
    private Pose frameMotion = new Pose();

    /**
     * First argument of setMove for strikes, 120 converted with FixedMath.toFixed; RETREAT_OFFSET
     * below uses 60.
     */
    private static final int STRIKE_OFFSET = FixedMath.toFixed(120);
    private static final int RETREAT_OFFSET = FixedMath.toFixed(60);

    // ─── Construction ────────────────────────────────────────────────────────

    BattleScreen(){
        super(null, 24);
        // Outer box of the whole boss; it stays disabled because hasBounds is cleared at the end
        // of the constructor and again on every state-1 update.
        Group.setBounds(this, -54, -54, 0, 108, 108, 120);

        // The main unit sits at the group origin, and its name "main" is the key copy() uses to
        // find it again.
        mainUnit = new Actor(null);
        Group.setBounds(mainUnit, -30, -30, 0, 60, 60, 120);
        mainUnit.health=mainMaxHp;
        mainUnit.name="main";

        // The front subs sit 60 units above and below the main unit in fixed-point y, with the
        // same 36-size box.
        upperSub = new Actor(null);
        Group.setBounds(upperSub, -18, -18, 0, 36, 36, 120);
        upperSub.position.position.y = -FixedMath.toFixed(60);
        upperSub.health = subMaxHp;
        upperSub.name="subA";

        lowerSub = new Actor(null);
        Group.setBounds(lowerSub, -18, -18, 0, 36, 36, 120);
        lowerSub.position.position.y = FixedMath.toFixed(60);
        lowerSub.health = subMaxHp;
        lowerSub.name="subB";

        // The far subs reuse the front subs' y offsets, shifted 102 units along x.
        upperFarSub = new Actor(null);
        Group.setBounds(upperFarSub, -18, -18, 0, 36, 36, 120);
        upperFarSub.position.position.x = FixedMath.toFixed(102);
        upperFarSub.position.position.y = -FixedMath.toFixed(60);
        upperFarSub.health = subMaxHp;
        upperFarSub.name="subC";

        lowerFarSub = new Actor(null);
        Group.setBounds(lowerFarSub, -18, -18, 0, 36, 36, 120);
        lowerFarSub.position.position.x = FixedMath.toFixed(102);
        lowerFarSub.position.position.y = FixedMath.toFixed(60);
        lowerFarSub.health = subMaxHp;
        lowerFarSub.name = "subD";

        // Order is fixed: the hit group must be child 0 and the attack group child 1, since
        // getHitGroup, getAttackGroup and copy() read those indexes.
        Group hittedGroup = Group.create("hittedGroup", 5);

        // Names must stay unique inside this group, since copy() takes the first match of each
        // name.
        hittedGroup.children.add(mainUnit);
        hittedGroup.children.add(upperSub);
        hittedGroup.children.add(lowerSub);
        hittedGroup.children.add(upperFarSub);
        hittedGroup.children.add(lowerFarSub);

        // Only items 1 and 2 of this group have their bounds toggled by onUpdate; item 0 is left
        // as built.
        Group attackGroup = Group.create("attackGroup", 3);

        // Same box as the outer boss, shifted 42 units along x.
        Group centerHit = new Group();
        centerHit.position.position.x = FixedMath.toFixed(42);
        Group.setBounds(centerHit, -54, -54, 0, 108, 108, 120);

        attackGroup.children.add(centerHit);

        // Narrow tall strip at the upper sub's y of -60; its hasBounds follows upperFarSub's
        // health in onUpdate.
        Group leftStrike = new Group();
        Group.setBounds(leftStrike, -12, -54, 0, 24, 150, 120);
        leftStrike.position.position.x = FixedMath.toFixed(42);
        leftStrike.position.position.y = -FixedMath.toFixed(60);
        attackGroup.children.add(leftStrike);

        // Mirror of leftStrike at y +60; its hasBounds follows lowerFarSub's health.
        Group rightStrike = new Group();
        Group.setBounds(rightStrike, -12, -54, 0, 24, 150, 120);
        rightStrike.position.position.x = FixedMath.toFixed(42);
        rightStrike.position.position.y = FixedMath.toFixed(60);
        attackGroup.children.add(rightStrike);

        super.allocateChildren(2);
        children.add(hittedGroup);
        children.add(attackGroup);

        // Clears both flags on the outer node; hitting and drawing go through the child groups and
        // draw().
        hasBounds = visible = false;
    }

    /**
     * copyFrom is inherited, so it cannot set this class's private fields; a copy starts with
     * attackPhase, stepIndex and both latches at their defaults and a new frameMotion, and copy()
     * fills the part fields.
     */
    private BattleScreen(BattleScreen other){
        copyFrom(other);
    }

    /**
     * Copies this screen and looks its parts up again by name in the copy.
     * @return Cloned BattleScreen object
     */
    public final Group copy(){
        BattleScreen result = new BattleScreen(this);
        // Looks in child 0, the hit group, whose copied children carry the same names as the
        // originals.
        result.mainUnit = (Actor)(result.children.items[0].children.findByName("main"));
        result.upperSub = (Actor)(result.children.items[0].children.findByName("subA"));
        result.lowerSub = (Actor)(result.children.items[0].children.findByName("subB"));
        result.upperFarSub = (Actor)(result.children.items[0].children.findByName("subC"));
        result.lowerFarSub = (Actor)(result.children.items[0].children.findByName("subD"));
        return result;
    }

    // ─── Queries ─────────────────────────────────────────────────────────────

    /** Combined HP of the main unit and the two front sub-units. */
    public final int getHealth(){
        // Leaves out both far subs, so it matches getMaxHealth: at full health 8000 + 3000 + 3000
        // = 14000 for both.
        return mainUnit.health + upperSub.health + lowerSub.health;
    }

    /** Combined max HP of the main unit and the two front sub-units. */
    public final int getMaxHealth(){
        return mainMaxHp + subMaxHp + subMaxHp;
    }

    /** Group holding the five hittable parts. */
    public final Group getHitGroup(){
        // Index 0 holds the hit group because the constructor adds it first.
        return children.items[0];
    }

    /** Group holding the three attack areas. */
    public final Group getAttackGroup(){
        // Index 1 holds the attack group because the constructor adds it second.
        return children.items[1];
    }

    // ─── Rendering ───────────────────────────────────────────────────────────

    public final void draw(Graphics g, Pose pose, Context ctx) {
        // The live flags are passed in the order lower, upper, main, lower-far, upper-far; the
        // last flag is true while frameMotion, the movement since the last frame, has a nonzero y.
        BattleManager.renderer.drawBoss1(g,
                lowerSub.health > 0,
                upperSub.health > 0,
                mainUnit.health > 0,
                lowerFarSub.health > 0,
                upperFarSub.health > 0,
                pose.position.x, pose.position.y,
                frame, (frameMotion.position.y != 0));
    }

    // ─── FSM ─────────────────────────────────────────────────────────────────

    public final void onUpdate() {
        // In state 1000 the inherited update is skipped, but the bounds and motion refresh below
        // still run.
        switch (getState()) {
            case 1000:  // all parts destroyed
                break;
            default:
                super.onUpdate();
                break;
        }

        // Attack area 2 (y +60) and area 1 (y -60) stay active only while the far sub on the same
        // side has health above 0.
        getAttackGroup().children.items[2].hasBounds = lowerFarSub.health > 0;
        getAttackGroup().children.items[1].hasBounds = upperFarSub.health > 0;

        // Runs before the state switch, so draw sees this update's motion even on the early return
        // below.
        motionInto(frameMotion);

        switch (getState()) {
            case 1: // ongoing
                // Reasserted each update, so any change to the outer box lasts at most until the
                // next update.
                hasBounds = false;
                // The far subs are not part of the clear condition; the return skips the pattern
                // step for this update.
                if(mainUnit.health <=0 && upperSub.health <=0
                        && lowerSub.health <=0){
                    BattleManager.levelCleared = true;
                    setState(1000, false);
                    return;
                }

                if(stepIndex == 0){
                    // Thresholds are tested from the lowest up, so the first one the percentage
                    // falls below picks the phase: under 30 gives 3, under 60 gives 2, under 80
                    // gives 1, under 100 gives 0. If none matches, attackPhase keeps its last
                    // value, which is 0 on a fresh instance.
                    if(Item.percent(mainUnit.health, mainMaxHp) < 30)
                        attackPhase = 3;
                    else if(Item.percent(mainUnit.health, mainMaxHp) < 60)
                        attackPhase = 2;
                    else if(Item.percent(mainUnit.health, mainMaxHp) < 80)
                        attackPhase = 1;
                    else if(Item.percent(mainUnit.health, mainMaxHp) < 100)
                        attackPhase = 0;

                    // Checked after the health phases so it overrides them; it tests for exactly 0
                    // on either front sub.
                    if(!subDefeated && (upperSub.health  == 0
                            || lowerSub.health == 0)){
                        attackPhase = 4;
                        subDefeated = true;
                    }

                    // Checked last, so if both latches trip on the same update, phase 5 wins and
                    // phase 4 is never chosen, because its latch is already set.
                    if(!mainDefeated && (mainUnit.health == 0)){
                        attackPhase = 5;
                        mainDefeated = true;
                    }
                }

                // The case value is read before stepIndex increments, so each update runs one
                // step. For example, stepIndex 7 in phase 0 runs case 7, the field becomes 8, and
                // case 7 then sets it to 0.
                switch(attackPhase){
                    // Phase 0 fires a line from each front sub, half a second then one second
                    // apart, then a cross from the main unit, then two strike moves.
                    case 0:
                        switch(stepIndex++){
                            case 0:
                                Actor.queueLine(upperSub, 0, 0, BattleManager.laneStep, 1);
                                break;
                            case 1:
                                setTimer(BattleManager.halfSecond);
                                break;
                            case 2:
                                Actor.queueLine(lowerSub, 0, 0, BattleManager.laneStep, 1);
                                break;
                            case 3:
                                setTimer(BattleManager.oneSecond);
                                break;
                            case 4:
                                Actor.queueCross(mainUnit,
                                        BattleManager.quadUnit,
                                        BattleManager.unitSize,
                                        BattleManager.laneStep,
                                        BattleManager.fifthSecond, 0, BattleManager.fifthSecond << 2);
                                break;
                            case 5:
                                setTimer(BattleManager.twoSeconds);
                                break;
                            case 6:
                                // Moves out to laneMid and, in the next step, back to -laneStep.
                                setMove(STRIKE_OFFSET, BattleManager.laneMid);
                                break;
                            case 7:
                                setMove(STRIKE_OFFSET, -BattleManager.laneStep);
                                stepIndex = 0;
                                break;
                        }
                        break;
                    // Phase 1 starts with a move, then fires both front subs in the same step with
                    // doubleUnit and a last argument of 2.
                    case 1:
                        switch(stepIndex++){
                            case 0:
                                setMove(STRIKE_OFFSET, BattleManager.laneMid);
                                break;
                            case 1:
                                Actor.queueLine(upperSub,
                                        BattleManager.doubleUnit,
                                        BattleManager.unitSize,
                                        BattleManager.laneStep, 2);
                                Actor.queueLine(lowerSub,
                                        BattleManager.doubleUnit,
                                        BattleManager.unitSize,
                                        BattleManager.laneStep, 2);
                                break;
                            case 2:
                                setTimer(BattleManager.oneSecond);
                                break;
                            case 3:
                                Actor.queueCross(mainUnit,
                                        BattleManager.quadUnit,
                                        BattleManager.unitSize,
                                        BattleManager.laneStep,
                                        BattleManager.fifthSecond, 0, BattleManager.fifthSecond << 2);
                                break;
                            case 4:
                                setTimer(BattleManager.twoSeconds);
                                break;
                            case 5:
                                setMove(STRIKE_OFFSET, -BattleManager.laneStep);
                                stepIndex = 0;
                                break;
                        }
                        break;
                    // Phase 2 fires a cross from each front sub with 11 as the sixth argument, two
                    // seconds apart, before the main unit's cross.
                    case 2:
                        switch(stepIndex++){
                            case 0:
                                Actor.queueCross(upperSub,
                                        BattleManager.quadUnit,
                                        BattleManager.unitSize,
                                        BattleManager.laneStep, BattleManager.fifthSecond,
                                        11, BattleManager.fifthSecond << 2);
                                break;
                            case 1:
                                setTimer(BattleManager.twoSeconds);
                                break;
                            case 2:
                                Actor.queueCross(lowerSub,
                                        BattleManager.quadUnit,
                                        BattleManager.unitSize,
                                        BattleManager.laneStep,
                                        BattleManager.fifthSecond, 11, BattleManager.fifthSecond << 2);
                                break;
                            case 3:
                                setTimer(BattleManager.twoSeconds);
                                break;
                            case 4:
                                // The 2400 end value and the 3400 wait below are longer than the
                                // fifthSecond << 2 used by phases 0 and 1.
                                Actor.queueCross(mainUnit,
                                        25736,
                                        BattleManager.unitSize,
                                        BattleManager.laneStep,
                                        BattleManager.fifthSecond, 0, BattleManager.msToTicks(2400));
                                break;
                            case 5:
                                setTimer(BattleManager.msToTicks(3400));
                                break;
                            case 6:
                                setMove(STRIKE_OFFSET, BattleManager.laneMid);
                                break;
                            case 7:
                                setMove(STRIKE_OFFSET, -BattleManager.laneMid);
                                stepIndex = 0;
                                break;
                        }
                        break;
                    // Phase 3 is the longest health pattern at 12 steps: two crosses from the
                    // upper sub, two from the lower sub, then the main unit's cross with a 4800
                    // end value and a 5800 wait.
                    case 3:
                        switch(stepIndex++){
                            case 0:
                                setMove(STRIKE_OFFSET, BattleManager.laneMid);
                                break;
                            case 1:
                                Actor.queueCross(upperSub,
                                        BattleManager.quadUnit,
                                        BattleManager.unitSize,
                                        BattleManager.laneStep,
                                        BattleManager.fifthSecond, 11, BattleManager.fifthSecond << 2);
                                break;
                            case 2:
                                setTimer(BattleManager.oneSecond);
                                break;
                            case 3:
                                Actor.queueCross(upperSub,
                                        BattleManager.quadUnit,
                                        BattleManager.unitSize,
                                        BattleManager.laneStep,
                                        BattleManager.fifthSecond, 11, BattleManager.fifthSecond << 2);
                                break;
                            case 4:
                                setTimer(BattleManager.msToTicks(1800));
                                break;
                            case 5:
                                Actor.queueCross(lowerSub,
                                        BattleManager.quadUnit,
                                        BattleManager.unitSize,
                                        BattleManager.laneStep,
                                        BattleManager.fifthSecond, 0, BattleManager.fifthSecond << 2);
                                break;
                            case 6:
                                setTimer(BattleManager.oneSecond);
                                break;
                            case 7:
                                Actor.queueCross(lowerSub,
                                        BattleManager.quadUnit,
                                        BattleManager.unitSize,
                                        BattleManager.laneStep,
                                        BattleManager.fifthSecond, 0, BattleManager.fifthSecond << 2);
                                break;
                            case 8:
                                setTimer(BattleManager.msToTicks(1800));
                                break;
                            // The sixth argument is 11 here, while the lower sub's crosses in this
                            // phase use 0.
                            case 9:
                                Actor.queueCross(mainUnit,
                                        25736,
                                        BattleManager.unitSize,
                                        BattleManager.laneStep,
                                        BattleManager.fifthSecond, 11,
                                        BattleManager.msToTicks(4800));
                                break;
                            case 10:
                                setTimer(BattleManager.msToTicks(5800));
                                break;
                            case 11:
                                setMove(STRIKE_OFFSET, -BattleManager.laneStep);
                                stepIndex = 0;
                                break;
                        }
                        break;
                    // Phase 4, chosen once after a front sub reaches 0, opens with RETREAT_OFFSET
                    // instead of STRIKE_OFFSET and runs 14 steps, the most of any phase.
                    case 4:
                        switch(stepIndex++){
                            case 0:
                                setMove(RETREAT_OFFSET, BattleManager.laneMid);
                                break;
                            case 1:
                                Actor.queueCross(upperSub,
                                        BattleManager.quadUnit,
                                        BattleManager.unitSize,
                                        BattleManager.laneStep, BattleManager.fifthSecond,
                                        0, BattleManager.fifthSecond << 2);
                                break;
                            case 2:
                                setTimer(BattleManager.oneSecond);
                                break;
                            case 3:
                                Actor.queueCross(upperSub,
                                        BattleManager.quadUnit,
                                        BattleManager.unitSize,
                                        BattleManager.laneStep,
                                        BattleManager.fifthSecond, 0, BattleManager.fifthSecond << 2);
                                break;
                            case 4:
                                setTimer(BattleManager.msToTicks(1800));
                                break;
                            case 5:
                                Actor.queueCross(lowerSub,
                                        BattleManager.quadUnit,
                                        BattleManager.unitSize,
                                        BattleManager.laneStep,
                                        BattleManager.fifthSecond, 0, BattleManager.fifthSecond << 2);
                                break;
                            case 6:
                                setTimer(BattleManager.oneSecond);
                                break;
                            case 7:
                                Actor.queueCross(lowerSub,
                                        BattleManager.quadUnit,
                                        BattleManager.unitSize,
                                        BattleManager.laneStep,
                                        BattleManager.fifthSecond, 0, BattleManager.fifthSecond << 2);
                                break;
                            case 8:
                                setTimer(BattleManager.msToTicks(1800));
                                break;
                            case 9:
                                Actor.queueCross(mainUnit,
                                        25736,
                                        BattleManager.unitSize,
                                        BattleManager.laneStep,
                                        BattleManager.fifthSecond, 11,
                                        BattleManager.msToTicks(5200));
                                break;
                            case 10:
                                setTimer(BattleManager.msToTicks(3400));
                                break;
                            // Three moves end the pattern: a short one to -laneMid, then a strike
                            // to laneMid and back.
                            case 11:
                                setMove(RETREAT_OFFSET, -BattleManager.laneMid);
                                break;
                            case 12:
                                setMove(STRIKE_OFFSET, BattleManager.laneMid);
                                break;
                            case 13:
                                setMove(STRIKE_OFFSET, -BattleManager.laneMid);
                                stepIndex = 0;
                                break;
                        }
                        break;
                    // Phase 5, chosen once after the main unit reaches 0, makes three moves and
                    // then queues both front subs and the main unit in one step.
                    case 5:
                        switch(stepIndex++ ){
                            case 0:
                                setMove(STRIKE_OFFSET, BattleManager.laneMid);
                                break;
                            case 1:
                                setMove(RETREAT_OFFSET, -BattleManager.laneStep);
                                break;
                            case 2:
                                setMove(RETREAT_OFFSET, BattleManager.laneMid);
                                break;
                            case 3:
                                // Unlike the other patterns, all three attacks start in the same
                                // update, with one 3400 wait after them.
                                Actor.queueLine(upperSub,
                                        BattleManager.doubleUnit,
                                        BattleManager.unitSize,
                                        BattleManager.laneStep, 0);
                                Actor.queueLine(lowerSub,
                                        BattleManager.doubleUnit,
                                        BattleManager.unitSize,
                                        BattleManager.laneStep, 0);
                                Actor.queueCross(mainUnit,
                                        25736,
                                        BattleManager.unitSize,
                                        BattleManager.laneStep,
                                        BattleManager.fifthSecond, 0, BattleManager.msToTicks(5200));
                                break;
                            case 4:
                                setTimer(BattleManager.msToTicks(3400));
                                break;
                            case 5:
                                setMove(STRIKE_OFFSET, -BattleManager.laneStep);
                                stepIndex = 0;
                                break;
                        }
                        break;
                }
        }    
    }
}
