/*
 * Script-driven enemy unit that runs a per-tick state machine in onUpdate. Construction parses the
 * script into entries and, for kinds 0 to 17, takes health and baseSpeed from
 * BattleManager.unitStats. State 0 waits for the camera to come near, state -1 waits out
 * startDelay and then shows the actor, and state 1 reads the next script entry, copies its
 * arguments into params and switches to the state that entry names. Each negative action state
 * (move, wait, fire pattern, dive, turn, home on the player) returns to state 1 when done. State
 * 1000 spawns destruction effects and an optional drop, adds power and score, and marks the actor
 * dead.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

class Actor extends Monster {
    /**
     * Delay before activation, converted with BattleManager.msToTicks and compared against ticks
     * in state -1.
     */
    int startDelay;
    private int animFrame;

    /**
     * Type of pickup dropped on destruction; -1 means no drop.
     */
    byte dropType = -1;
    /**
     * Selects the wake-up rule in state 0: 0 wakes above the camera, 1 wakes below it.
     */
    byte direction;

    /**
     * Distance (or angle, in state -6) accumulated by the current move; it is reset to 0 whenever
     * a move completes, so the next move starts from zero.
     */
    private int moved;
    /**
     * Index of the script entry that state 1 reads next; it is clamped to the last entry and is
     * not copied by copyFrom.
     */
    private int entryIndex;
    /**
     * Each entry is an opcode, then a target state, then arguments; opcode 0 runs the state with
     * those arguments and opcode 1 rewinds to entry 0.
     */
    private int[][] scriptEntries;

    /**
     * Argument slots shared by all action states; with 10 slots a script entry can carry at most
     * 10 values after its opcode and state.
     */
    private int[] params = new int[10];
    private int kind;

    private Actor(byte unused) {
    }

    Actor(String script) {
        this(script, -1);
    }

    Actor(String script, int kind) {
        if (script != null) {
            // With a null script, scriptEntries stays null and state 1 never advances, so the
            // actor only acts through the queue and set methods.
            this.scriptEntries = BattleManager.parseScript(script);
        }

        this.kind = kind;
        // Only kinds 0..17 have a row in unitStats; other kinds keep the inherited health and
        // baseSpeed.
        if (kind >= 0 && kind < 18) {
            this.health = BattleManager.unitStats[kind][0];
            this.baseSpeed = BattleManager.unitStats[kind][1];
        }

        // Kinds 18 to 20 get wide boxes centred on x and extending 60 up from the origin, e.g.
        // kind 19 spans x -78 to 78; every other kind gets an 18 by 18 box centred on the origin.
        switch (kind) {
            case 0:
            case 1:
            case 2:
                setBounds(this, -9, -9, 0, 18, 18, 120);
                break;
            case 18:
                setBounds(this, -48, -60, 0, 96, 60, 120);
                break;
            case 19:
                setBounds(this, -78, -60, 0, 156, 60, 120);
                break;
            case 20:
                setBounds(this, -60, -60, 0, 120, 60, 120);
                break;
            default:
                setBounds(this, -9, -9, 0, 18, 18, 120);
        }

    }

    /**
     * Used only by copy, so a copy keeps kind and script but restarts with fresh params.
     */
    private Actor(Actor other) {
        this.copyFrom(other);
    }

    public Group copy() {
        return new Actor(this);
    }

    /**
     * Script entries are shared, not copied, and params, moved and entryIndex are not carried
     * over, so a copy restarts its script at entry 0.
     */
    public final void copyFrom(Actor other) {
        super.copyFrom(other);
        this.kind = other.kind;
        this.startDelay = other.startDelay;
        this.dropType = other.dropType;
        this.scriptEntries = other.scriptEntries;
        this.direction = other.direction;
    }

    /**
     * State -3 ends on the first tick where ticks exceeds duration.
     */
    protected final void setTimer(int duration) {
        this.params[0] = duration;
        this.setState(-3, false);
    }

    /**
     * The move ends once the summed absolute per-tick step (baseSpeed plus speed) reaches
     * distance.
     */
    protected final void setMove(int distance, int speed) {
        this.params[0] = distance;
        this.params[1] = speed;
        this.setState(-2, false);
    }

    /**
     * Each queue call only takes effect while the actor is in state 1, between script steps;
     * otherwise the call is ignored.
     */
    protected static void queueLine(Actor actor, int param0, int param1, int param2, int param3) {
        if (actor.getState() == 1) {
            actor.params[0] = param0;
            actor.params[1] = param1;
            actor.params[2] = param2;
            actor.params[3] = param3;
            actor.setState(-4, false);
        }

    }

    /**
     * params[5] is the tick count at which the repeated cross firing in state -8 stops.
     */
    protected static void queueCross(Actor actor, int param0, int param1, int param2, int param3, int param4, int param5) {
        if (actor.getState() == 1) {
            actor.params[0] = param0;
            actor.params[1] = param1;
            actor.params[2] = param2;
            actor.params[3] = param3;
            actor.params[4] = param4;
            actor.params[5] = param5;
            actor.setState(-8, false);
        }

    }

    /**
     * Fires one spread on the next update, then returns to state 1.
     */
    protected static void queueSpread(Actor actor, int param0, int param1, int param2, int param3, int param4) {
        if (actor.getState() == 1) {
            actor.params[0] = param0;
            actor.params[1] = param1;
            actor.params[2] = param2;
            actor.params[3] = param3;
            actor.params[4] = param4;
            actor.setState(-9, false);
        }

    }

    /**
     * Hides the actor, removes its collision bounds and drops its children; the state and ticks
     * are left unchanged.
     */
    public final void reset() {
        this.visible = false;
        this.hasBounds = false;
        this.children.clear();
    }

    public void draw(Graphics graphics, Pose screenPose, Context context) {
        // The facing frame from onUpdate picks the sprite direction and frame drives the
        // animation.
        BattleManager.renderer.drawEnemyByType(graphics, this.kind, screenPose.position.x, screenPose.position.y, this.animFrame, this.frame);
    }

    public void onUpdate() {
        // pick one of 8 facing frames from the heading angle
        this.animFrame = (this.offset.primary.angle + 1608) / 3217;
        this.animFrame %= 8;
        // Java's remainder keeps the sign, so negative angles give -7..-1 and are shifted into
        // 0..7.
        if (this.animFrame < 0) {
            this.animFrame += 8;
        }

        // The actor is finished once it falls a stage height below the camera.
        if (BattleManager.camera.pose.position.y + BattleManager.stageHeight < this.offset.position.y) {
            this.dead = true;
        } else {
            switch (this.getState()) {
                case -9:
                    // A spread is a one-shot action: it fires once and hands control straight back
                    // to the script.
                    BattleManager.spawnSpread(BattleManager.enemyBulletLayer, this.offset, this.params[0], this.params[1], this.params[2], this.params[3], this.params[4], 1);
                    this.setState(1, false);
                    break;
                case -8:
                    // Fires every tick until ticks passes params[5], with ticks passed in so
                    // the pattern can change over time.
                    BattleManager.spawnCross(BattleManager.enemyBulletLayer, this.offset, this.params[0], this.params[1], this.params[2], this.ticks, this.params[3], this.params[4], 1);
                    if (this.ticks > this.params[5]) {
                        this.setState(1, false);
                    }
                    break;
                case -7: {
                    // Assumes a "player" entry exists in layerTable; the cast and field access
                    // fail otherwise.
                    Group player = (Group) BattleManager.layerTable.get("player");
                    int dx = player.offset.position.x - this.offset.position.x;
                    int dy = player.offset.position.y - this.offset.position.y;
                    int turn;

                    // wrap the turn towards the player into range
                    for (turn = FixedMath.atan2(dy, dx) - this.offset.primary.angle; turn > 12868; turn -= 25736) {
                    }

                    // Together with the loop above this keeps turn within -12868..12868, half of
                    // the 25736 full turn, so the actor turns the short way; e.g. 20000 becomes
                    // -5736.
                    while (turn < -12868) {
                        turn += 25736;
                    }

                    // The whole remaining turn is applied in one tick, so the actor faces the
                    // player at once and then moves along that heading.
                    this.position.primary.add(turn);
                    // Speed is the unit's baseSpeed plus the scripted extra, and distance is
                    // counted as an absolute value so negative speeds also finish.
                    int step = this.baseSpeed + this.params[1];
                    this.position.addScaledOffset(this.position.primary, 2, step);
                    this.moved += Math.abs(step);
                    if (this.moved >= this.params[0]) {
                        this.moved = 0;
                        this.setState(1, false);
                    }
                    break;
                }
                case -6:
                    // State -6 only rotates in place, turning params[1] per tick until params[0]
                    // of total turn is reached.
                    this.position.primary.add(this.params[1]);
                    // Here params[1] is both the angle step and the amount added to moved, so a
                    // zero value never ends this state.
                    this.moved += Math.abs(this.params[1]);
                    if (this.moved >= this.params[0]) {
                        this.moved = 0;
                        this.setState(1, false);
                    }
                    break;
                case -5:
                    // State -5 ignores params and sets a fixed heading each tick before moving.
                    this.position.primary.setAngle(6444);
                    this.position.addScaledOffset(this.position.primary, 2, BattleManager.toTicks(FixedMath.toFixed(100)));
                    // Dives until it reaches the camera's bottom edge.
                    if (this.position.position.y >= BattleManager.camera.getPose().position.y + FixedMath.toFixed(BattleManager.camera.getHeight() >> 1)) {
                        this.setState(1, false);
                    }
                    break;
                case -4:
                    // Fires one line pattern, then returns to the script in the same tick.
                    BattleManager.spawnLine(BattleManager.enemyBulletLayer, this.offset, this.params[0], this.params[1], this.params[2], this.params[3], 1);
                    this.setState(1, false);
                    break;
                case -3:
                    if (this.ticks > this.params[0]) {
                        this.setState(1, false);
                    }
                    break;
                case -2: {
                    // Example: baseSpeed 2, params[1] 3 and params[0] 50 give a step of 5, so the
                    // move ends after 10 ticks.
                    int step = this.baseSpeed + this.params[1];
                    this.position.addScaledOffset(this.position.primary, 2, step);
                    this.moved += Math.abs(step);
                    if (this.moved >= this.params[0]) {
                        this.moved = 0;
                        this.setState(1, false);
                    }
                    break;
                }
                case -1:
                    // Waits the converted startDelay before the actor becomes active and starts
                    // its script.
                    if (this.ticks > BattleManager.msToTicks(this.startDelay)) {
                        this.visible = true;
                        this.hasBounds = true;
                        this.setState(1, false);
                    }
                    break;
                case 0:
                    switch (this.direction) {
                        case 0:
                            // Direction 0 wakes the actor when it comes within a stage width above
                            // the camera; direction 1 waits until it is a stage height below.
                            if (BattleManager.camera.pose.position.y - BattleManager.stageWidth < this.offset.position.y) {
                                // Resetting ticks makes the startDelay check in state -1 count
                                // from the moment of waking.
                                this.ticks = 0;
                                this.setState(-1, true);
                            }
                            break;
                        case 1:
                            if (BattleManager.camera.pose.position.y + BattleManager.stageHeight < this.offset.position.y) {
                                this.ticks = 0;
                                this.setState(-1, false);
                            }
                    }
                    break;
                case 1:
                    if (this.scriptEntries == null) {
                        break;
                    }

                    // entryIndex is always a valid index once the script is non-null, because it
                    // is clamped after each advance and rewound by opcode 1.
                    int[] entry = this.scriptEntries[this.entryIndex];
                    switch (entry[0]) {
                        case 0:
                            // Arguments start at entry[2], so entry [0, -2, 50, 3] sets params[0]
                            // = 50 and params[1] = 3 before entering state -2.
                            if (entry.length > 2) {
                                for (int i = 2; i < entry.length; i++) {
                                    this.params[i - 2] = entry[i];
                                }
                            }

                            this.setState(entry[1], false);
                            // Clamping makes the last entry repeat each time state 1 is reached;
                            // e.g. with 3 entries the index stays at 2.
                            ++this.entryIndex;
                            if (this.entryIndex >= this.scriptEntries.length) {
                                this.entryIndex = this.scriptEntries.length - 1;
                            }
                            break;
                        case 1:
                            // The state stays 1, so entry 0 is read on the next tick; any other
                            // opcode does nothing and the actor stays on that entry.
                            this.entryIndex = 0;
                    }
                    break;
                case 1000:
                    // The effects spawn only on the first tick of state 1000; the actor is marked
                    // dead in that same update.
                    if (this.ticks == 0) {
                        BattleManager.hudShakeTicks = 5;

                        // Three rounds each add a jittered crosshair effect plus either an
                        // unjittered box (kind 23) or a jittered spinner.
                        for (int i = 0; i < 3; ++i) {
                            Group effect = BattleManager.crosshairLayer.copy();
                            effect.position.copyFrom(this.offset);
                            // Each axis is shifted by randomRange(0, 30) - 15 whole units,
                            // converted to fixed point.
                            effect.position.position.x += FixedMath.toFixed(GameEngine.randomRange(0, 30) - 15);
                            effect.position.position.y += FixedMath.toFixed(GameEngine.randomRange(0, 30) - 15);
                            BattleManager.effectLayer.children.add(effect);
                            Group extra;
                            if (this.kind == 23) {
                                extra = BattleManager.aboxLayer.copy();
                                extra.position.copyFrom(this.offset);
                                BattleManager.effectLayer.children.add(extra);
                            } else {
                                extra = BattleManager.spinnerLayer.copy();
                                extra.position.copyFrom(this.offset);
                                extra.position.position.x += FixedMath.toFixed(GameEngine.randomRange(0, 30) - 15);
                                extra.position.position.y += FixedMath.toFixed(GameEngine.randomRange(0, 30) - 15);
                                BattleManager.effectLayer.children.add(extra);
                            }
                        }
                    }

                    // A non-negative dropType selects a drop: 60% of the time that type,
                    // otherwise a random one from 0..9.
                    if (this.dropType > -1) {
                        MovingSprite drop = (MovingSprite) BattleManager.pickupPrototype.copy();
                        drop.followY = true;
                        drop.followX = true;
                        drop.position.copyFrom(this.offset);
                        drop.data[0] = GameEngine.randomRange(0, 100) < 60 ? this.dropType : GameEngine.randomRange(0, 9);
                        BattleManager.updateUnitState(drop);
                        BattleManager.gameObjectLayer.children.add(drop);
                    }

                    GameState.addPower(10, false);
                    // Score equals the unit's health entry in unitStats (the same column used for
                    // health at construction); kinds without a row score 10.
                    if (this.kind >= 0 && this.kind < 18) {
                        GameState.addScore(BattleManager.unitStats[this.kind][0]);
                    } else {
                        GameState.addScore(10);
                    }

                    this.dead = true;
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Builds an actor with no script and no bounds; kind stays 0, and health and baseSpeed are not
     * looked up.
     */
    Actor() {
        this((byte) 0);
    }
}
