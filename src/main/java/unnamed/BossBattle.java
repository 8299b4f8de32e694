/*
 * Runs a multi-part boss fight with one main part and four side parts, each with its own health.
 * The constructor puts the five parts in a hit group (child slot 0) and a single bounds node in an
 * attack group (slot 1). On each update the base Actor update runs unless the state is 1000. In
 * state 1 the code checks whether the boss is defeated. Otherwise it picks an attack pattern
 * whenever patternStep is 0 and then performs one step of that pattern: a move, a timer, or one or
 * more queued shots. The part fields are shared by update, draw, health and copy, and copy
 * re-links them to the clone's own parts.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class BossBattle extends Actor implements Updatable
{
    /**
     * Selected attack pattern, 0 to 4. It is assigned only inside the patternStep == 0 block, and
     * patternStep returns to 0 only on a pattern's last step, so a pattern always runs to its end
     * before another is picked.
     */
    private byte attackPhase;
    // Current step inside the active attack pattern; 0 means a new pattern may be chosen
    private byte patternStep;
    /**
     * Side parts: A and B sit at x -54, C and D at x +54. A and C are at y 42, B and D at y -36,
     * all converted with FixedMath.toFixed.
     */
    private Actor subPartA;
    private Actor subPartB;
    private Actor subPartC;
    private Actor subPartD;
    /**
     * Central part; its health alone decides which of phases 2 to 4 is picked.
     */
    private Actor mainPart;

    BossBattle()
    {
        super(null, 26);
        mainPart = new Actor(null);
        Group.setBounds(mainPart, -30, -30, 0, 60, 60, 120);
        // 15000 for this part plus 7500 for each of the four side parts gives the 45000 that
        // getMaxHealth returns, so change both together.
        mainPart.health = 15000;
        mainPart.name = "main";
        mainPart.visible = true;
        mainPart.position.position.y = -FixedMath.toFixed(12);
        // All five parts get this same angle value.
        mainPart.position.primary.setAngle(0xffffe6d4);
        subPartA = new Actor(null);
        Group.setBounds(subPartA, -18, -24, 0, 36, 48, 120);
        subPartA.health = 7500;
        subPartA.position.position.x = -FixedMath.toFixed(54);
        subPartA.position.position.y = FixedMath.toFixed(42);
        subPartA.position.primary.setAngle(0xffffe6d4);
        subPartA.name = "subA";
        subPartA.visible = true;
        subPartB = new Actor(null);
        Group.setBounds(subPartB, -18, -24, 0, 36, 48, 120);
        subPartB.health = 7500;
        subPartB.position.position.x = -FixedMath.toFixed(54);
        subPartB.position.position.y = -FixedMath.toFixed(36);
        subPartB.position.primary.setAngle(0xffffe6d4);
        subPartB.name = "subB";
        subPartB.visible = true;
        subPartC = new Actor(null);
        Group.setBounds(subPartC, -18, -24, 0, 36, 48, 120);
        subPartC.health = 7500;
        subPartC.position.position.x = FixedMath.toFixed(54);
        subPartC.position.position.y = FixedMath.toFixed(42);
        subPartC.position.primary.setAngle(0xffffe6d4);
        subPartC.name = "subC";
        subPartC.visible = true;
        subPartD = new Actor(null);
        Group.setBounds(subPartD, -18, -24, 0, 36, 48, 120);
        subPartD.health = 7500;
        subPartD.position.position.x = FixedMath.toFixed(54);
        subPartD.position.position.y = -FixedMath.toFixed(36);
        subPartD.position.primary.setAngle(0xffffe6d4);
        subPartD.name = "subD";
        subPartD.visible = true;
        // Holds exactly the five damageable parts, matching the 5 passed here; copy looks inside
        // this group for the parts by name.
        Group hittedGroup = Group.create("hittedGroup", 5);
        hittedGroup.children.add(mainPart);
        hittedGroup.children.add(subPartA);
        hittedGroup.children.add(subPartB);
        hittedGroup.children.add(subPartC);
        hittedGroup.children.add(subPartD);
        Group attackGroup = Group.create("attackGroup", 3);
        Group attackNode;
        // The attack group's only child is this bounds node; it has no health and is not one of
        // the part fields.
        Group.setBounds(attackNode = new Group(), -66, -60, 0, 132, 102, 120);
        attackGroup.children.add(attackNode);
        // Child order matters: getHitGroup returns slot 0 and getAttackGroup returns slot 1.
        super.allocateChildren(2);
        children.add(hittedGroup);
        children.add(attackGroup);
        // The root gets no bounds of its own and starts hidden; onUpdate clears hasBounds again
        // after every base update.
        hasBounds = false;
        visible = false;
    }

    /**
     * Only copyFrom runs here, so the five part fields of the new object stay null until copy
     * fills them in.
     */
    private BossBattle(BossBattle boss)
    {
        copyFrom(boss);
    }

    public final Group copy()
    {
        BossBattle boss = new BossBattle(this);
        // The clone's fields must point at the clone's own parts, not the originals, so they are
        // looked up by the names set in the constructor; renaming a part there means changing
        // these lookups too.
        boss.mainPart = (Actor)boss.children.items[0].children.findByName("main");
        boss.subPartA = (Actor)boss.children.items[0].children.findByName("subA");
        boss.subPartB = (Actor)boss.children.items[0].children.findByName("subB");
        boss.subPartC = (Actor)boss.children.items[0].children.findByName("subC");
        boss.subPartD = (Actor)boss.children.items[0].children.findByName("subD");
        return boss;
    }

    public final int getHealth()
    {
        // Sums all five parts. For example, with the main part at 0 and every side part still at
        // 7500 the result is 30000 of the 45000 maximum.
        return mainPart.health + subPartA.health + subPartB.health + subPartC.health + subPartD.health;
    }

    public final int getMaxHealth()
    {
        // Equal to the starting total of all part health, 15000 + 4 × 7500.
        return 45000;
    }

    public final Group getHitGroup()
    {
        return children.items[0];
    }

    public final Group getAttackGroup()
    {
        return children.items[1];
    }

    public final void draw(Graphics g, Pose pose, Context ctx)
    {
        // The alive flags are passed in the order main, C, A, D, B; a part counts as alive while
        // its health is above 0.
        BattleManager.renderer.drawBoss3(g, mainPart.health > 0, subPartC.health > 0, subPartA.health > 0, subPartD.health > 0, subPartB.health > 0, pose.position.x, pose.position.y, frame);
    }

    public final void onUpdate()
    {
        // The base update runs for every state except 1000, the state set on defeat, so a defeated
        // boss stops its base behaviour.
        switch (getState())
        {
            case 1:
            default:
            {
                super.onUpdate();
                break;
            }
            case 1000:
            {
                break;
            }
        }
        // Cleared after the base update in case that update set it, which keeps the root without
        // bounds.
        hasBounds = false;
        // Only state 1 runs the fight logic; all other states return here.
        switch (getState())
        {
            default:
                return;

            case 1:
                // The level is cleared only when every part is at 0 or below; state 1000 then
                // skips both the base update and this block on later calls.
                if (mainPart.health <= 0 && subPartA.health <= 0 && subPartB.health <= 0 && subPartC.health <= 0 && subPartD.health <= 0)
                {
                    BattleManager.levelCleared = true;
                    setState(1000, false);
                    return;
                }
                // A new pattern is picked only between patterns, never partway through one.
                if (patternStep == 0)
                {
                    // These thresholds apply to the value Item.percent returns for main health
                    // against 15000. If that value is 60, it is not under 30 but is under 70, so
                    // phase 3 is picked. At 100 or above none of these branches assign, and the
                    // previous phase stays; on a new boss that is 0.
                    if (Item.percent(mainPart.health, 15000) < 30)
                        attackPhase = 4;
                    else
                    if (Item.percent(mainPart.health, 15000) < 70)
                        attackPhase = 3;
                    else
                    if (Item.percent(mainPart.health, 15000) < 100)
                        attackPhase = 2;
                    // These rolls can override the health-based choice, but only while the named
                    // part is alive. The B check runs second, so if both rolls succeed, phase 1
                    // wins.
                    if (subPartA.health > 0 && Item.chance(20))
                        attackPhase = 0;
                    if (subPartB.health > 0 && Item.chance(20))
                        attackPhase = 1;
                }
                // Each case performs exactly one step per call and then advances patternStep, so a
                // pattern takes one call in state 1 per step.
                switch (attackPhase)
                {
                default:
                    break;

                // Thirteen steps: four rounds of move, fire from C and B, then a halfSecond timer.
                // The first two moves use laneStep and the next two use -laneSpan. A final move of
                // 96 with laneStep ends the pattern.
                case 0:
                    switch (patternStep)
                    {
                    default:
                        break;

                    case 0:
                        setMove(FixedMath.toFixed(48), BattleManager.laneStep);
                        patternStep++;
                        break;

                    case 1:
                        Actor.queueLine(subPartC, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneTriple, 1);
                        Actor.queueLine(subPartB, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneTriple, 1);
                        patternStep++;
                        break;

                    case 2:
                        setTimer(BattleManager.halfSecond);
                        patternStep++;
                        break;

                    case 3:
                        setMove(FixedMath.toFixed(48), BattleManager.laneStep);
                        patternStep++;
                        break;

                    case 4:
                        Actor.queueLine(subPartC, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneTriple, 1);
                        Actor.queueLine(subPartB, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneTriple, 1);
                        patternStep++;
                        break;

                    case 5:
                        setTimer(BattleManager.halfSecond);
                        patternStep++;
                        break;

                    case 6:
                        // This move and the one at step 9 take the negative laneSpan, while steps
                        // 0 and 3 take laneStep.
                        setMove(FixedMath.toFixed(144), -BattleManager.laneSpan);
                        patternStep++;
                        break;

                    case 7:
                        Actor.queueLine(subPartC, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneTriple, 1);
                        Actor.queueLine(subPartB, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneTriple, 1);
                        patternStep++;
                        break;

                    case 8:
                        setTimer(BattleManager.halfSecond);
                        patternStep++;
                        break;

                    case 9:
                        setMove(FixedMath.toFixed(48), -BattleManager.laneSpan);
                        patternStep++;
                        break;

                    case 10:
                        Actor.queueLine(subPartC, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneTriple, 1);
                        Actor.queueLine(subPartB, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneTriple, 1);
                        patternStep++;
                        break;

                    case 11:
                        setTimer(BattleManager.halfSecond);
                        patternStep++;
                        break;

                    case 12:
                        setMove(FixedMath.toFixed(96), BattleManager.laneStep);
                        // The pattern ends on a move, and resetting to 0 lets the next call pick a
                        // new pattern.
                        patternStep = 0;
                        break;
                    }
                    break;

                // Thirteen steps that mix line shots from D and A, and later from C and D, with
                // cross shots from A and C. Its timers are longer than in phase 0: oneSecond after
                // step 4 and twoSeconds after step 10.
                case 1:
                    switch (patternStep)
                    {
                    default:
                        break;

                    case 0:
                        setMove(FixedMath.toFixed(48), BattleManager.laneStep);
                        patternStep++;
                        break;

                    case 1:
                        Actor.queueLine(subPartD, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneTriple, 1);
                        Actor.queueLine(subPartA, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneTriple, 1);
                        patternStep++;
                        break;

                    case 2:
                        setTimer(BattleManager.halfSecond);
                        patternStep++;
                        break;

                    case 3:
                        setMove(FixedMath.toFixed(48), BattleManager.laneStep);
                        patternStep++;
                        break;

                    case 4:
                        // A and C get doubleUnit with opposite signs but otherwise the same
                        // arguments.
                        Actor.queueCross(subPartA, BattleManager.doubleUnit, BattleManager.cellSizeLarge, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.halfSecond << 1);
                        Actor.queueCross(subPartC, -BattleManager.doubleUnit, BattleManager.cellSizeLarge, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.halfSecond << 1);
                        patternStep++;
                        break;

                    case 5:
                        setTimer(BattleManager.oneSecond);
                        patternStep++;
                        break;

                    case 6:
                        setMove(FixedMath.toFixed(144), -BattleManager.laneStep);
                        patternStep++;
                        break;

                    case 7:
                        Actor.queueLine(subPartC, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneMid, 1);
                        Actor.queueLine(subPartD, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneMid, 1);
                        patternStep++;
                        break;

                    case 8:
                        setTimer(BattleManager.halfSecond);
                        patternStep++;
                        break;

                    case 9:
                        setMove(FixedMath.toFixed(48), -BattleManager.laneStep);
                        patternStep++;
                        break;

                    case 10:
                        // Same as step 4 except that the second argument grows by cellSize.
                        Actor.queueCross(subPartA, BattleManager.doubleUnit, BattleManager.cellSizeLarge + BattleManager.cellSize, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.halfSecond << 1);
                        Actor.queueCross(subPartC, -BattleManager.doubleUnit, BattleManager.cellSizeLarge + BattleManager.cellSize, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.halfSecond << 1);
                        patternStep++;
                        break;

                    case 11:
                        setTimer(BattleManager.twoSeconds);
                        patternStep++;
                        break;

                    case 12:
                        setMove(FixedMath.toFixed(96), BattleManager.laneStep);
                        patternStep = 0;
                        break;
                    }
                    break;

                // Eleven steps; this phase is picked when the main part is at or above 70 but
                // below 100, unless a side-part roll overrides it.
                case 2:
                    switch (patternStep)
                    {
                    default:
                        break;

                    case 0:
                        Actor.queueLine(subPartA, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneTriple, 1);
                        Actor.queueLine(subPartB, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneTriple, 1);
                        patternStep++;
                        break;

                    case 1:
                        setTimer(BattleManager.halfSecond);
                        patternStep++;
                        break;

                    case 2:
                        // This one step combines a move with three shots, from A, the main part
                        // and C; the two crosses take unitSize with opposite signs.
                        setMove(FixedMath.toFixed(48), BattleManager.laneStep);
                        Actor.queueCross(subPartA, -BattleManager.unitSize, BattleManager.cellSizeLarge, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.halfSecond);
                        Actor.queueLine(mainPart, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneTriple, 1);
                        Actor.queueCross(subPartC, BattleManager.unitSize, BattleManager.cellSizeLarge, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.halfSecond);
                        patternStep++;
                        break;

                    case 3:
                        setTimer(BattleManager.halfSecond);
                        patternStep++;
                        break;

                    case 4:
                        // Only this call passes 11 as the last argument; every other queueLine
                        // here passes 1 or 0.
                        Actor.queueLine(subPartC, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneTriple, 11);
                        patternStep++;
                        break;

                    case 5:
                        setTimer(BattleManager.halfSecond);
                        patternStep++;
                        break;

                    case 6:
                        setMove(FixedMath.toFixed(96), -BattleManager.laneStep);
                        patternStep++;
                        break;

                    case 7:
                        setTimer(BattleManager.halfSecond);
                        patternStep++;
                        break;

                    case 8:
                        Actor.queueLine(subPartD, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneTriple, 1);
                        patternStep++;
                        break;

                    case 9:
                        setTimer(BattleManager.halfSecond);
                        patternStep++;
                        break;

                    case 10:
                        setMove(FixedMath.toFixed(48), BattleManager.laneStep);
                        patternStep = 0;
                        break;
                    }
                    break;

                // Eleven steps; each pair of long crosses is followed by a twoSeconds timer before
                // the boss moves.
                case 3:
                    switch (patternStep)
                    {
                    default:
                        break;

                    case 0:
                        // The last argument is halfSecond shifted by 2, four times the value used
                        // in the shorter patterns.
                        Actor.queueCross(subPartA, -BattleManager.doubleUnit, BattleManager.cellSizeLarge, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.halfSecond << 2);
                        Actor.queueCross(mainPart, BattleManager.doubleUnit, BattleManager.cellSizeLarge, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.halfSecond << 2);
                        patternStep++;
                        break;

                    case 1:
                        setTimer(BattleManager.twoSeconds);
                        patternStep++;
                        break;

                    case 2:
                        setMove(FixedMath.toFixed(48), BattleManager.laneStep);
                        patternStep++;
                        break;

                    case 3:
                        setTimer(BattleManager.halfSecond);
                        patternStep++;
                        break;

                    case 4:
                        // cellSizeLarge is used for both the first and second arguments here,
                        // negated for C and positive for the main part.
                        Actor.queueCross(subPartC, -BattleManager.cellSizeLarge, BattleManager.cellSizeLarge, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.halfSecond << 2);
                        Actor.queueCross(mainPart, BattleManager.cellSizeLarge, BattleManager.cellSizeLarge, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.halfSecond << 2);
                        patternStep++;
                        break;

                    case 5:
                        setTimer(BattleManager.twoSeconds);
                        patternStep++;
                        break;

                    case 6:
                        setMove(FixedMath.toFixed(96), -BattleManager.laneStep);
                        patternStep++;
                        break;

                    case 7:
                        setTimer(BattleManager.halfSecond);
                        patternStep++;
                        break;

                    case 8:
                        // The main part's line shots in phases 3 and 4 pass 0 as the last
                        // argument, while the side-part shots pass 1.
                        Actor.queueLine(mainPart, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneTriple, 0);
                        patternStep++;
                        break;

                    case 9:
                        setTimer(BattleManager.halfSecond);
                        patternStep++;
                        break;

                    case 10:
                        setMove(FixedMath.toFixed(48), BattleManager.laneStep);
                        patternStep = 0;
                        break;
                    }
                    break;

                // Picked when the main part is below 30. These steps return instead of breaking,
                // which has the same effect because nothing follows this switch in onUpdate.
                case 4:
                    switch (patternStep)
                    {
                    default:
                        break;

                    case 0:
                        setMove(FixedMath.toFixed(48), BattleManager.laneStep);
                        patternStep++;
                        return;

                    case 1:
                        setTimer(BattleManager.halfSecond);
                        patternStep++;
                        return;

                    case 2:
                        Actor.queueLine(subPartA, BattleManager.cellSizeLarge, BattleManager.unitSize, BattleManager.laneTriple, 1);
                        Actor.queueLine(subPartB, BattleManager.cellSizeLarge, BattleManager.unitSize, BattleManager.laneTriple, 1);
                        patternStep++;
                        return;

                    case 3:
                        Actor.queueLine(mainPart, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneTriple, 0);
                        patternStep++;
                        return;

                    case 4:
                        setTimer(BattleManager.oneSecond);
                        patternStep++;
                        return;

                    case 5:
                        setMove(FixedMath.toFixed(96), -BattleManager.laneStep);
                        patternStep++;
                        return;

                    case 6:
                        setTimer(BattleManager.halfSecond);
                        patternStep++;
                        return;

                    case 7:
                        // The one step that fires from all five parts at once, with crosses from A
                        // and C on the outside and lines from the main part, B and D.
                        Actor.queueCross(subPartA, BattleManager.unitSize, BattleManager.cellSizeLarge, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.twoSeconds);
                        Actor.queueLine(mainPart, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneTriple, 1);
                        Actor.queueLine(subPartB, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneTriple, 1);
                        Actor.queueLine(subPartD, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneTriple, 1);
                        Actor.queueCross(subPartC, -BattleManager.unitSize, BattleManager.cellSizeLarge, BattleManager.laneMid, BattleManager.tenthSecond, 1, BattleManager.twoSeconds);
                        patternStep++;
                        return;

                    case 8:
                        setTimer(BattleManager.oneSecond);
                        patternStep++;
                        return;

                    case 9:
                        Actor.queueLine(mainPart, BattleManager.doubleUnit, BattleManager.unitSize, BattleManager.laneTriple, 0);
                        patternStep++;
                        return;

                    case 10:
                        setTimer(BattleManager.oneSecond);
                        patternStep++;
                        return;

                    case 11:
                        setMove(FixedMath.toFixed(48), BattleManager.laneStep);
                        patternStep++;
                        return;

                    case 12:
                        setTimer(BattleManager.halfSecond);
                        // Unlike the other patterns, this one ends on a halfSecond timer rather
                        // than a move, and patternStep resets on the same step.
                        patternStep = 0;
                        break;
                    }
                    break;
                }
                break;
        }
    }
}
