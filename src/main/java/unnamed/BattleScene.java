/*
 * Runs a multi-part boss: a main body and four sub-parts, each with its own health, sit in a hit
 * group (child 0) beside an attack group (child 1). onUpdate advances a state machine that queues
 * line or spread attacks from those parts. In state 1, phase -1 picks an attack pattern from how
 * many parts are still alive, and subStep walks that pattern one action per call before returning
 * to -1. Hits on parts during the larger patterns switch to short counterattack phases. Once every
 * part is down, the level is flagged cleared and the scene moves to state 1000.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class BattleScene extends Actor implements Updatable {
    /** 当前攻击模式，-1 表示按存活部位数重新选择 */
    private byte phase = -1;
    /**
     * Position within the current phase's sequence. Each state-1 update performs the action for
     * this step and usually advances it by one; it is reset to 0 when a phase ends or a hit
     * reaction starts.
     */
    private byte subStep;
    /**
     * The constructor creates the four sub-parts and the main body, and copy looks them up again
     * by name in the copy's hit group.
     */
    private Actor partA;
    private Actor partB;
    private Actor partC;
    private Actor partD;
    private Actor mainPart;
    /**
     * Hit reactions taken for parts A/B, C/D and the main part. Each stops counting at 20; after
     * that, hits on those parts no longer interrupt a pattern and their wasHit flags are left as
     * they are.
     */
    private int partsABReactions;
    private int partsCDReactions;
    private int mainPartReactions;

    BattleScene() {
        super(null, 25);
        // Offsets of minus half the size (-24 with size 48) centre the box on the scene's
        // position; each part below uses -18 and 36 the same way.
        setBounds(this, -48 / 2, -48 / 2, 0, 48, 48, 10 * 12);
        
        mainPart = new Actor(null);
        setBounds(mainPart, -18 * 2 / 2, -18 * 2 / 2, 0, 18 * 2, 18 * 2, 10 * 12);
        // Main health 10000 plus 5000 for each of the four sub-parts gives the 30000 that
        // getMaxHealth reports.
        mainPart.health = 10000;
        mainPart.name = "main";
        mainPart.visible = true;
        
        partA = new Actor(null);
        setBounds(partA, -18 * 2 / 2, -18 * 2 / 2, 0, 18 * 2, 18 * 2, 10 * 12);
        partA.health = 5000;
        // Sub-parts sit in pairs mirrored across the x axis: A at (18, 18) and B at (18, -18) near
        // the body, and C at (36, 54) and D at (36, -54) further out, all converted to fixed
        // point.
        partA.position.position.x = FixedMath.toFixed(18);
        partA.position.position.y = FixedMath.toFixed(18);
        partA.name = "subA";
        partA.visible = true;
        
        partB = new Actor(null);
        setBounds(partB, -18 * 2 / 2, -18 * 2 / 2, 0, 18 * 2, 18 * 2, 10 * 12);
        partB.health = 5000;
        partB.position.position.x = FixedMath.toFixed(18);
        partB.position.position.y = -FixedMath.toFixed(18);
        partB.name = "subB";
        partB.visible = true;
        
        partC = new Actor(null);
        setBounds(partC, -18 * 2 / 2, -18 * 2 / 2, 0, 18 * 2, 18 * 2, 10 * 12);
        partC.health = 5000;
        partC.position.position.x = FixedMath.toFixed(18 * (1 + 1));
        partC.position.position.y = FixedMath.toFixed(18 * (1 + 1 + 1));
        partC.name = "subC";
        partC.visible = true;
        
        partD = new Actor(null);
        setBounds(partD, -18 * 2 / 2, -18 * 2 / 2, 0, 18 * 2, 18 * 2, 10 * 12);
        partD.health = 5000;
        partD.position.position.x = FixedMath.toFixed(18 * (1 + 1));
        partD.position.position.y = -FixedMath.toFixed(18 * (1 + 1 + 1));
        partD.name = "subD";
        partD.visible = true;
        
        // The group is created with room for the five parts added next; these are the actors that
        // can be hit.
        Group hittedGroup = create("hittedGroup", 5);
        hittedGroup.children.add(this.mainPart);
        hittedGroup.children.add(this.partA);
        hittedGroup.children.add(this.partB);
        hittedGroup.children.add(this.partC);
        hittedGroup.children.add(this.partD);
        Group attackGroup = create("attackGroup", 3);
        Group attackBody = new Group();
        // The single attack body sits 42 units along x, with a 108 by 108 box offset by (-54,
        // -108).
        attackBody.position.position.x = FixedMath.toFixed(42);
        setBounds(attackBody, -54, -108, 0, 108, 108, 10 * 12);
        attackGroup.children.add(attackBody);
        // Two child slots: the hit group goes in as index 0 and the attack group as index 1, the
        // positions that getHitGroup, getAttackGroup and copy read back.
        super.allocateChildren(2);
        this.children.add(hittedGroup);
        this.children.add(attackGroup);
        // The container itself is marked hidden and without bounds; onUpdate clears hasBounds
        // again on every call.
        hasBounds = false;
        visible = false;
    }

    private BattleScene(BattleScene source) {
        // Takes the source's state through copyFrom; copy fills in the part fields afterwards.
        copyFrom(source);
    }

    public final Group copy() {
        BattleScene result = new BattleScene(this);
        // Parts are found by the names set in the constructor, inside the copy's hit group (child
        // 0), so those five names must stay unique there.
        result.mainPart = (Actor) result.children.items[0].children.findByName("main");
        result.partA = (Actor) result.children.items[0].children.findByName("subA");
        result.partB = (Actor) result.children.items[0].children.findByName("subB");
        result.partC = (Actor) result.children.items[0].children.findByName("subC");
        result.partD = (Actor) result.children.items[0].children.findByName("subD");
        return result;
    }

    public final int getHealth() {
        // Sums all five parts' health with no clamping, so a part driven below zero lowers the
        // total.
        return this.mainPart.health + this.partA.health
                + this.partB.health + this.partC.health
                + this.partD.health;
    }

    public final int getMaxHealth() {
        return 30000;
    }

    public final Group getHitGroup() {
        return this.children.items[0];
    }

    public final Group getAttackGroup() {
        return this.children.items[1];
    }

    /**
     * Counts parts with health above zero, giving 0 to 5; phase -1 uses the count to choose a
     * pattern.
     */
    private int countAliveParts() {
        int aliveCount = 0;
        if (this.mainPart.health > 0) {
            aliveCount++;
        }
        if (this.partA.health > 0) {
            aliveCount++;
        }
        if (this.partB.health > 0) {
            aliveCount++;
        }
        if (this.partC.health > 0) {
            aliveCount++;
        }
        if (this.partD.health > 0) {
            aliveCount++;
        }
        return aliveCount;
    }

    public final void draw(Graphics g, Pose pose, Context ctx) {
        // Passes one alive flag per part in the order drawBoss2 takes them (main, C, A, B, D, not
        // field order), plus the pose position and this actor's frame.
        BattleManager.renderer
                .drawBoss2(g, mainPart.health > 0,
                        partC.health > 0,
                        partA.health > 0,
                        partB.health > 0,
                        partD.health > 0, pose.position.x,
                        pose.position.y, frame);
    }

    public final void onUpdate() {
        // State 1000 is the cleared state; the base update is skipped there, so a defeated boss no
        // longer runs super.onUpdate.
        switch (this.getState()) {
        case 1000:
            break;
        default:
            super.onUpdate();
        }

        // Cleared again after the base update on every call, matching the constructor.
        hasBounds = false;
        // Reactions apply only while pattern 3, 4 or 5 runs, never during phase -1 or the reaction
        // phases 0 to 2, so one reaction cannot interrupt another. A flag set earlier stays set
        // and is consumed on the first update of the next pattern.
        if (phase > 2 && phase <= 5) {
            // The three checks run in the order A/B, C/D, main, and each overwrites phase. If
            // several match on one update, the main part's reaction (phase 2) wins, while every
            // matched counter still increases. The non-short-circuit | reads both flags.
            if (partsABReactions < 20 && (partA.wasHit | partB.wasHit)) {
                partsABReactions++;
                partA.wasHit = false;
                partB.wasHit = false;
                phase = 0;
                subStep = 0;
            }

            if (partsCDReactions < 20 && (partC.wasHit | partD.wasHit)) {
                partsCDReactions++;
                partC.wasHit = false;
                partD.wasHit = false;
                phase = 1;
                subStep = 0;
            }

            if (mainPartReactions < 20 && mainPart.wasHit) {
                mainPartReactions++;
                mainPart.wasHit = false;
                phase = 2;
                subStep = 0;
            }
        }

        // Only state 1 runs attacks; states 0, 2, 1000 and any other state return here after the
        // reaction bookkeeping above.
        switch (this.getState()) {
        case 0:
        case 2:
        default:
            return;
        case 1:
            // This check comes before any attack step, so the clear is raised on the first state-1
            // update in which every part is at zero health or below.
            if (this.mainPart.health <= 0
                    && this.partA.health <= 0
                    && this.partB.health <= 0
                    && this.partC.health <= 0
                    && this.partD.health <= 0) {
                BattleManager.levelCleared = true;
                // In state 1000, the first switch skips the base update and the default case here
                // returns, so later calls do nothing more.
                this.setState(1000, false);
                return;
            }
            switch (this.phase) {
            case -1:
                // Pattern choice by alive count: 1 alive gives phase 5, 2 or 3 give phase 4, and 4
                // or 5 give phase 3. For example, once two sub-parts die, three remain and phase 4
                // runs. A count of 0 cannot reach here, because the clear check above returns
                // first.
                if (this.countAliveParts() <= 1) {
                    this.phase = 5;
                    return;
                }

                if (this.countAliveParts() <= 3) {
                    this.phase = 4;
                    return;
                }

                if (this.countAliveParts() <= 5) {
                    this.phase = 3;
                    return;
                }
                break;
            // Reaction to hits on A or B: each of the two fires one line on consecutive updates,
            // then a one-second timer is set and control goes back to selection.
            case 0:
                switch (this.subStep) {
                case 0:
                    Actor.queueLine(
                            this.partA,
                            BattleManager.quadUnit,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            0);
                    ++this.subStep;
                    return;
                case 1:
                    Actor.queueLine(
                            this.partB,
                            BattleManager.quadUnit,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            0);
                    ++this.subStep;
                    return;
                case 2:
                    // After the timer is set, control falls through to default and returns; phase
                    // -1 makes the next state-1 update choose a pattern again.
                    this.setTimer(BattleManager.oneSecond);
                    this.phase = -1;
                    this.subStep = 0;
                default:
                    return;
                }
            // Reaction to hits on C or D: the same shape as phase 0, but with doubleUnit and a
            // last argument of 1.
            case 1:
                switch (this.subStep) {
                case 0:
                    Actor.queueLine(
                            this.partC,
                            BattleManager.doubleUnit,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            1);
                    ++this.subStep;
                    return;
                case 1:
                    Actor.queueLine(
                            this.partD,
                            BattleManager.doubleUnit,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            1);
                    ++this.subStep;
                    return;
                case 2:
                    this.setTimer(BattleManager.oneSecond);
                    this.phase = -1;
                    this.subStep = 0;
                default:
                    return;
                }
            // Reaction to a hit on the main part: a single line, then straight back to selection
            // with no timer.
            case 2:
                switch (this.subStep) {
                case 0:
                    Actor.queueLine(
                            this.mainPart,
                            BattleManager.quadUnit,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            6);
                    this.phase = -1;
                    this.subStep = 0;
                default:
                    return;
                }
            // Pattern for four or five alive parts: A, B, C, D and main each fire once on
            // successive updates (steps 0 to 4), then step 5 sets a two-second timer and returns
            // to selection, six updates in all.
            case 3:
                switch (this.subStep) {
                case 0:
                    Actor.queueLine(
                            this.partA,
                            BattleManager.quadUnit,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            0);
                    ++this.subStep;
                    return;
                case 1:
                    Actor.queueLine(
                            this.partB,
                            BattleManager.quadUnit,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            0);
                    ++this.subStep;
                    return;
                case 2:
                    Actor.queueLine(
                            this.partC,
                            BattleManager.doubleUnit,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            1);
                    ++this.subStep;
                    return;
                case 3:
                    Actor.queueLine(
                            this.partD,
                            BattleManager.doubleUnit,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            1);
                    ++this.subStep;
                    return;
                case 4:
                    Actor.queueLine(
                            this.mainPart,
                            BattleManager.quadUnit,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            6);
                    ++this.subStep;
                    return;
                case 5:
                    this.setTimer(BattleManager.twoSeconds);
                    this.subStep = 0;
                    this.phase = -1;
                default:
                    return;
                }
            // Pattern for two or three alive parts: A and B fire with twelveUnits, and step 2
            // queues C together with a main line using laneSpan. D fires next, then main fires
            // with twelveUnits, and a two-second timer follows.
            case 4:
                switch (this.subStep) {
                case 0:
                    Actor.queueLine(
                            this.partA,
                            BattleManager.twelveUnits,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            0);
                    ++this.subStep;
                    return;
                case 1:
                    Actor.queueLine(
                            this.partB,
                            BattleManager.twelveUnits,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            0);
                    ++this.subStep;
                    return;
                case 2:
                    Actor.queueLine(
                            this.partC,
                            BattleManager.quadUnit,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            1);
                    Actor.queueLine(
                            this.mainPart,
                            BattleManager.quadUnit,
                            BattleManager.laneSpan,
                            BattleManager.laneMid,
                            6);
                    ++this.subStep;
                    return;
                case 3:
                    Actor.queueLine(
                            this.partD,
                            BattleManager.quadUnit,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            1);
                    ++this.subStep;
                    return;
                case 4:
                    Actor.queueLine(
                            this.mainPart,
                            BattleManager.twelveUnits,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            6);
                    ++this.subStep;
                    return;
                case 5:
                    this.setTimer(BattleManager.twoSeconds);
                    this.subStep = 0;
                    this.phase = -1;
                default:
                    return;
                }
            // Pattern for one surviving part. Steps 0 to 23 give A, B, C and D three shots each,
            // and each shot is followed by a half-second timer on the next odd step. Steps 24 to
            // 29 fire three spreads from the main part with 10, 20 and 30 as the fifth argument,
            // again separated by timers. Step 30 sets a two-second timer, making 31 updates per
            // cycle.
            case 5:
                switch (this.subStep) {
                case 0:
                case 2:
                case 4:
                    Actor.queueLine(
                            this.partA,
                            BattleManager.twelveUnits,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            0);
                    ++this.subStep;
                    return;
                case 1:
                case 3:
                case 5:
                    this.setTimer(BattleManager.halfSecond);
                    ++this.subStep;
                    return;
                case 6:
                    Actor.queueLine(
                            this.partB,
                            BattleManager.twelveUnits,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            0);
                    ++this.subStep;
                    return;
                case 7:
                case 9:
                case 11:
                    this.setTimer(BattleManager.halfSecond);
                    ++this.subStep;
                    return;
                case 8:
                    Actor.queueLine(
                            this.partB,
                            BattleManager.twelveUnits,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            0);
                    ++this.subStep;
                    return;
                case 10:
                    Actor.queueLine(
                            this.partB,
                            BattleManager.twelveUnits,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            0);
                    ++this.subStep;
                    return;
                case 12:
                    Actor.queueLine(
                            this.partC,
                            BattleManager.quadUnit,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            1);
                    ++this.subStep;
                    return;
                case 13:
                case 15:
                case 17:
                    this.setTimer(BattleManager.halfSecond);
                    ++this.subStep;
                    return;
                case 14:
                    Actor.queueLine(
                            this.partC,
                            BattleManager.quadUnit,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            1);
                    ++this.subStep;
                    return;
                case 16:
                    Actor.queueLine(
                            this.partC,
                            BattleManager.quadUnit,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            1);
                    ++this.subStep;
                    return;
                case 18:
                    Actor.queueLine(
                            this.partD,
                            BattleManager.quadUnit,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            1);
                    ++this.subStep;
                    return;
                case 19:
                case 21:
                case 23:
                    this.setTimer(BattleManager.halfSecond);
                    ++this.subStep;
                    return;
                case 20:
                    Actor.queueLine(
                            this.partD,
                            BattleManager.quadUnit,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            1);
                    ++this.subStep;
                    return;
                case 22:
                    Actor.queueLine(
                            this.partD,
                            BattleManager.quadUnit,
                            BattleManager.unitSize,
                            BattleManager.laneMid,
                            1);
                    ++this.subStep;
                    return;
                case 24:
                    Actor.queueSpread(
                            this.mainPart,
                            BattleManager.twelveUnits,
                            BattleManager.unitSize,
                            BattleManager.laneOctet,
                            10,
                            6);
                    ++this.subStep;
                    return;
                case 25:
                case 27:
                case 29:
                    this.setTimer(BattleManager.halfSecond);
                    ++this.subStep;
                    return;
                case 26:
                    Actor.queueSpread(
                            this.mainPart,
                            BattleManager.twelveUnits,
                            BattleManager.unitSize,
                            BattleManager.laneOctet,
                            20,
                            6);
                    ++this.subStep;
                    return;
                case 28:
                    Actor.queueSpread(
                            this.mainPart,
                            BattleManager.twelveUnits,
                            BattleManager.unitSize,
                            BattleManager.laneOctet,
                            30,
                            6);
                    ++this.subStep;
                    return;
                // Resetting both values makes the next state-1 update re-evaluate the alive count.
                case 30:
                    this.setTimer(BattleManager.twoSeconds);
                    this.phase = -1;
                    this.subStep = 0;
                    return;
                default:
                    return;
                }
            }
        }

    }
}
