package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Main level battle scene.
 * Manages gameplay phases: intro, spawn, fight, death, victory, defeat.
 * Coordinates player control, boss events, and particle effects.
 */
public final class LevelScene extends GameEngine {

    /**
     * Index 0 must hold the camera context, because paint() reads views[0] to scroll the
     * background.
     */
    private StandardView layers = new StandardView();  // Render layers
    private PlayerActor player;             // Player sprite instance
    private final int level;                // Current level
    private int phase;                      // Battle phase identifier
    private int phaseTimer;                 // Phase duration counter
    byte result;                            // 0=win, 1=loss, 2=quit from menu
    int kills;                              // Enemy kill count (set at exit)
    final int eventCount;                   // Set at start
    int smallBonusCount, mediumBonusCount, largeBonusCount;   // Item collection counts
    int countdown;                          // Countdown display timer
    private String[] options = {"replay", "back"};
    private boolean pauseMenuPending;       // Opens the pause menu on the next tick
    private final boolean noContinue;       // Skips the continue prompt
    private MidiPlayer winMusic;
    private MidiPlayer loseMusic;
    private MidiPlayer bossMusic;           // Boss battle music
    private boolean bossStarted;            // Boss music started

    private static Group swapTemp;    // Temp for depth sorting

    /** Normal battle constructor */
    LevelScene(Context2 loadingScreen, int level) {
        this(loadingScreen, level, false);
    }

    /** Full constructor with replay mode flag */
    private LevelScene(Context2 loadingScreen, int level, boolean replay) {
        // The Pose built here is not kept; it is created before any other setup in this scene.
        new Pose();
        this.level = level;
        this.noContinue = false;

        BattleManager.worldLayer.behavior = new Score();
        // The add order sets the order in which worldLayer visits its layers. nextScreen() clears these
        // children on exit, so each new scene adds them again.
        BattleManager.worldLayer.children.add(BattleManager.obstacleLayer);
        BattleManager.worldLayer.children.add(BattleManager.enemyLayer);
        BattleManager.worldLayer.children.add(BattleManager.bossLayer);
        BattleManager.worldLayer.children.add(BattleManager.gameObjectLayer);
        BattleManager.worldLayer.children.add(BattleManager.frameLayer);
        BattleManager.worldLayer.children.add(BattleManager.playerBulletLayer);
        BattleManager.worldLayer.children.add(BattleManager.enemyBulletLayer);
        BattleManager.worldLayer.children.add(BattleManager.playerLayer);
        BattleManager.worldLayer.children.add(BattleManager.playerBombLayer);
        BattleManager.worldLayer.children.add(BattleManager.enemyBombLayer);
        BattleManager.worldLayer.children.add(BattleManager.effectLayer);

        // Add the camera view to the render layers
        layers.views[layers.count] = BattleManager.camera;
        layers.visible[layers.count] = true;
        layers.count++;

        // Layers are loaded before the level and its script, which read them.
        BattleManager.loadLayers(loadingScreen);
        BattleManager.showLayer(level, loadingScreen);
        BattleManager.startEffects(loadingScreen);
        BattleManager.startPlayerEffects(loadingScreen);
        BattleManager.loadLevel(loadingScreen, level);
        BattleManager.loadLevelScript(level);

        winMusic = MidiPlayer.create("win.mid");
        loseMusic = MidiPlayer.create("lose.mid");
        bossMusic = MidiPlayer.create("boss.mid");
        HudScreen.resetImageCache();

        // Create player actor
        player = (PlayerActor) BattleManager.playerPrototype.copy();
        player.position.primary.setAngle(-6444);
        BattleManager.playerLayer.children.add(player);
        // The table is cleared first so that it holds only this scene's player under "player".
        BattleManager.layerTable.clear();
        BattleManager.layerTable.put("player", player);

        BattleManager.camera.getAnchor().position.setXY(0, 0, 0);  // Reset anchor
        // Coins are fixed here, when the scene is built, and never change afterwards.
        this.eventCount = BattleManager.getEventCount();
    }

    /** Forward key press to the input manager */
    public final void setInput(int keyCode, int gameAction) {
        super.setInput(keyCode, gameAction);
        BattleManager.keyState.press(keyCode, gameAction);
    }

    /** Forward key release to the input manager */
    public final void handleInput(int keyCode, int gameAction) {
        BattleManager.keyState.release(keyCode, gameAction);
    }

    /** Request the pause menu when the engine state is 2 */
    protected final void onActivate() {
        // The menu does not open here. nextScreen() sees the flag on its next pass and opens the menu
        // from the game loop.
        if (state == 2) {
            pauseMenuPending = true;
        }
    }

    /** Paint all battle elements */
    protected final void paint(Graphics g) {
        try {
            g.translate(MenuRenderer.offsetX, MenuRenderer.offsetY);  // Menu offset
            // Subtraction binds tighter than the shift, so this is half the width beyond 240. For
            // example, panelWidth 320 gives (320 - 240) >> 1 = 40.
            int centerOffset = MenuRenderer.panelWidth - 240 >> 1;  // Horizontal center
            g.translate(centerOffset, 0);

            HudScreen hudScreen = BattleManager.renderer;

            // Scrolling background based on camera position
            hudScreen.drawScrollingBackground(g,
                this.layers.views[0].getAnchor().position.getIntX(),
                this.layers.views[0].getAnchor().position.getIntY());

            // Draw all layers
            this.layers.drawAll(g);

            setColor(g, 0);

            // Draw phase-specific overlays
            switch (phase) {
                case 4:  // Win phase
                    // 120 is the middle of the 240-wide play area after the centering translate.
                    hudScreen.drawWinBanner(g, 120, MenuRenderer.panelHeight >> 1);
                    // Explosions are spawned from paint(), so they appear once per drawn frame
                    // while the win phase lasts.
                    if (BattleManager.bossLayer.children.count > 0) {  // Has active boss
                        // Random explosions around the boss
                        int bx = BattleManager.bossLayer.children.items[0].offset.position.x
                                + FixedMath.toFixed(randomRange(0, 108) - 54);
                        int by = BattleManager.bossLayer.children.items[0].offset.position.y
                                + FixedMath.toFixed(randomRange(0, 108));
                        // On levels 1 and 2 the explosion area is raised by 66 units.
                        if (level == 1 || level == 2) {
                            by -= FixedMath.toFixed(66);
                        }
                        Group spin = BattleManager.spinnerLayer.copy();
                        spin.position.position.setXY(bx, by, 0);
                        BattleManager.effectLayer.children.add(spin);
                        bx += FixedMath.toFixed(randomRange(0, 36) - 18);
                        by += FixedMath.toFixed(randomRange(0, 36) - 18);
                        Group shoot = BattleManager.cannonLayer.copy();
                        shoot.position.position.setXY(bx, by, 0);
                        BattleManager.effectLayer.children.add(shoot);
                    }
                    break;
                case 5:  // Lose phase
                    hudScreen.drawLoseBanner(g, 120, MenuRenderer.panelHeight >> 1);
                    break;
            }
            // Shake the HUD while hudShakeTicks runs
            if (BattleManager.hudShakeTicks > 0) {
                // On each tick hudShakeTicks drops by one, and the x offset alternates between 8
                // and 4. This shakes the HUD for as many ticks as the count started at.
                hudScreen.drawTopHud(g, BattleManager.bossLayer.children.count > 0, GameState.getScore(),
                        6 + (BattleManager.hudShakeTicks % 2 == 0 ? 2 : -2), 0);
                hudScreen.drawBottomHud(g, GameState.getLives(), GameState.getFlashTimer(), GameState.getEnergy(),
                        GameState.getPower(), 6 + (BattleManager.hudShakeTicks % 2 == 0 ? 2 : -2), MenuRenderer.panelHeight - 36);
            } else {
                hudScreen.drawTopHud(g, BattleManager.bossLayer.children.count > 0, GameState.getScore(), 6, 0);
                hudScreen.drawBottomHud(g, GameState.getLives(), GameState.getFlashTimer(), GameState.getEnergy(),
                        GameState.getPower(), 6, MenuRenderer.panelHeight - 36);
            }

            if (this.countdown > 0) {  // Countdown display
                hudScreen.drawWarningBanner(g, 120, MenuRenderer.panelHeight >> 1);
            }

            // The centering shift is undone here so the title below is centered on the full panel
            // width.
            g.translate(-centerOffset, 0);

            // Level start title (center of screen)
            if (this.phase == 0) {
                // This blinks the title: it is shown for 3 ticks and hidden for 3 (phaseTimer 0-2
                // shown, 3-5 hidden).
                if (this.phaseTimer / 3 % 2 == 0) {  // Blinking effect
                    hudScreen.drawBattleTitle(g, this.level, MenuRenderer.panelWidth >> 1, (MenuRenderer.panelHeight >> 1) - 60);
                }
            }

            // Restore menu translation for borders
            g.translate(-MenuRenderer.offsetX, -MenuRenderer.offsetY);

            // Border bars
            setColor(g, 0);
            MenuRenderer.drawBars(g);

            // Menu key icon overlay
            hudScreen.drawMenuKey(g, MenuRenderer.offsetX, MenuRenderer.offsetY, MenuRenderer.panelWidth, MenuRenderer.panelHeight);
        } catch (Exception error) {
            // Errors are only logged, so one failed frame does not stop later paints.
            error.printStackTrace();
        }
    }

    /** Main game loop - runs until the level ends */
    protected final GameEngine nextScreen() {
        setClearColor(0xFFFFFF);  // White clear
        setLabels(MenuRenderer.strings[12], "");
        BattleManager.keyState.clear();

        // Show the current power amount
        BattleManager.hudStyleB.setValue(GameState.getPower());

        mainLoop:
        while (GameEngine.state != 0) {
            // Open the pause menu when requested
            if (pauseMenuPending) {
                MenuScreen menu;
                // The selected action is read right after navigateTo returns, so the menu must have
                // its choice by then.
                GameEngine.navigateTo(menu = new MenuScreen(2));
                pauseMenuPending = false;
                BattleManager.keyState.clear();
                // Only action 13 leaves the level. Any other choice resumes play.
                if (menu.getSelectedAction() == 13) {  // Quit selected
                    this.result = 2;  // Quit flag
                    break;
                }
            }

            if (GameEngine.keyCode == -6) {  // Soft key pressed
                GameEngine.clearInput();
                pauseMenuPending = true;
            }

            // hudShakeTicks counts down while positive, becomes -1 once it reaches 0, and stays
            // untouched while negative.
            if (BattleManager.hudShakeTicks > 0) {
                BattleManager.hudShakeTicks--;
            } else if (BattleManager.hudShakeTicks == 0) {
                BattleManager.hudShakeTicks = -1;  // Reset to idle state
            }

            // Soft key held - open the pause menu
            if (BattleManager.keyState.isHeld(-6)) {
                this.pauseMenuPending = true;
            }

            // Level cleared
            if (BattleManager.levelCleared) {
                // The flag is cleared so the move to phase 4 happens only once per clear.
                BattleManager.levelCleared = false;
                this.phase = 4;  // Win phase
            }

            if (countdown > 0) {
                countdown--;  // Decrement display counter
            }

            // Advance visual effect timers
            BattleManager.hudStyleB.animate();
            BattleManager.hudStyleA.animate();

            BattleManager.worldLayer.update();

            // Boss takes priority in the combat HUD while present
            Updatable lead = BattleManager.bossLayer.children.count > 0
                    ? (Updatable) BattleManager.bossLayer.children.items[0] : null;

            // Boss music is started only once per scene, on the first tick a boss exists.
            if (lead != null) {
                if (!bossStarted) {
                    bossStarted = true;
                    bossMusic.play(0);
                }
                BattleManager.hudStyleA.setTotal(lead.getMaxHealth());
                BattleManager.hudStyleA.setValue(lead.getHealth());

                // Bombs vs boss parts
                Group boss = lead.getHitGroup();
                // collidesWithAny leaves the colliding pair in Group.hitNode and Group.hitBy. Every
                // check below reads them right after the call.
                for (int i = 0; i < boss.children.count; i++) {
                    if (BattleManager.playerBombLayer.collidesWithAny(boss.children.items[i])) {
                        int bombDamage;
                        if (!(Group.hitBy instanceof Runner)) {
                            // Bomb damage is 50, or 400 when the bomb part is a Runner.
                            bombDamage = 50;
                        } else {
                            bombDamage = 400;
                        }
                        Group.hitNode.data[0] = bombDamage;
                        Group.hitNode.handleEvent(0, null, null);
                    }
                }

                // Player shots vs boss parts
                for (int i = 0; i < BattleManager.playerBulletLayer.children.count; i++) {
                    // Each hit adds 5 power and applies the bullet's values[2] as damage.
                    if (boss.collidesWith(BattleManager.playerBulletLayer.children.items[i])) {
                        GameState.addPower(5, false);
                        Group.hitBy.dead = true;  // Remove bullet
                        Group.hitNode.data[0] = Group.hitBy.data[2];  // Bullet damage
                        Group.hitNode.handleEvent(0, null, null);
                        Group explode = BattleManager.boxLayer.copy();  // Hit effect
                        explode.position.copyFrom(Group.hitBy.offset);
                        BattleManager.effectLayer.children.add(explode);
                    }
                }
            }

            // Enemy bullets destroyed by bombs
            for (int i = 0; i < BattleManager.enemyBulletLayer.children.count; i++) {
                if (BattleManager.playerBombLayer.collidesWithAny(BattleManager.enemyBulletLayer.children.items[i])) {
                    // Enemy bullets are removed only by bombs that are Runners.
                    if (Group.hitBy instanceof Runner) {
                        Group.hitNode.dead = true;
                    }
                }
            }

            // Bombs vs enemies
            for (int i = 0; i < BattleManager.enemyLayer.children.count; i++) {
                if (BattleManager.playerBombLayer.collidesWithAny(BattleManager.enemyLayer.children.items[i])) {
                    int bombDamage;
                    if (!(Group.hitBy instanceof Runner)) {
                        bombDamage = 50;
                    } else {
                        bombDamage = 400;
                    }
                    Group.hitNode.data[0] = bombDamage;
                    Group.hitNode.handleEvent(0, null, null);
                }
            }

            // Bombs vs game objects
            for (int i = 0; i < BattleManager.frameLayer.children.count; i++) {
                if (BattleManager.playerBombLayer.collidesWithAny(BattleManager.frameLayer.children.items[i])) {
                    Group.hitNode.dead = true;  // Object destroyed
                }
            }

            // Player bullets hit enemies
            if (BattleManager.playerBulletLayer.collidesWithAny(BattleManager.enemyLayer)) {
                GameState.addPower(5, false);
                Group.hitBy.dead = true;  // Remove bullet
                Group.hitNode.data[0] = Group.hitBy.data[2];  // Bullet damage
                Group.hitNode.handleEvent(0, null, null);
                Group explode = BattleManager.boxLayer.copy();  // Hit effect
                explode.position.copyFrom(Group.hitBy.offset);
                BattleManager.effectLayer.children.add(explode);
            }

            // Player bullets stop at terrain
            for (int i = 0; i < BattleManager.playerBulletLayer.children.count; i++) {
                if (BattleManager.obstacleLayer.collidesWith(BattleManager.playerBulletLayer.children.items[i])) {
                    Group.hitBy.dead = true;  // Remove bullet at wall
                }
            }

            // Enemy bullets stop at terrain
            if (BattleManager.enemyBulletLayer.collidesWithAny(BattleManager.obstacleLayer)) {
                Group.hitBy.dead = true;  // Remove bullet at wall
            }

            switch (this.phase) {
                case 2:  // Battle phase - combat collisions
                    // Player vs boss core
                    if (BattleManager.bossLayer.children.count > 0) {
                        Updatable bossUnit = (Updatable) BattleManager.bossLayer.children.items[0];
                        // The core counts only while the boss has health above 0. 999 damage
                        // is well beyond the player's starting 100 health.
                        if (bossUnit.getHealth() > 0 && BattleManager.playerLayer.collidesWithAny(bossUnit.getAttackGroup())) {
                            Group.hitBy.data[0] = 999;
                            Group.hitBy.handleEvent(0, null, null);
                        }
                    }

                    // Player vs game objects
                    if (BattleManager.frameLayer.collidesWithAny(BattleManager.playerLayer)) {
                        Group.hitBy.dead = true;  // Remove object
                        Group.hitNode.data[0] = 100;  // Player damage
                        Group.hitNode.handleEvent(0, null, null);
                    }

                    // Enemy bombs vs player - damage if not flashing
                    if (BattleManager.playerLayer.collidesWithAny(BattleManager.enemyBombLayer)) {
                        if (!GameState.isFlashing()) {  // Not invincible
                            Group.hitBy.data[0] = 50;  // Bomb damage
                            Group.hitBy.handleEvent(0, null, null);
                        }
                    }

                    // Terrain vs player - push back while flashing, otherwise lethal
                    if (BattleManager.playerLayer.collidesWithAny(BattleManager.obstacleLayer)) {
                        // While the player flashes, terrain pushes the player away from the
                        // obstacle's center instead of killing.
                        if (GameState.isFlashing()) {  // Invincible, push player back
                            Vec3 push = new Vec3();
                            push.copyFrom(this.player.offset.position);
                            push.subtract(Group.hitNode.offset.position);
                            // z is zeroed so the push stays in the ground plane.
                            push.z = 0;
                            // Velocity is reset before the push, so the push replaces the player's
                            // current motion rather than adding to it.
                            this.player.velocity.copyFrom(Pose.ZERO);  // Reset velocity
                            if (push != null) {  // Apply push force
                                // A larger mass gives a weaker push, because each axis is divided
                                // by it.
                                this.player.velocity.position.x += FixedMath.divide(push.x, this.player.mass);
                                this.player.velocity.position.y += FixedMath.divide(push.y, this.player.mass);
                                this.player.velocity.position.z += FixedMath.divide(push.z, this.player.mass);
                            }
                        } else {  // Not invincible, terrain kills player
                            // 9999 ends the player whatever health remains.
                            Group.hitBy.data[0] = 9999;  // Lethal damage
                            Group.hitBy.handleEvent(0, null, null);
                        }
                    }

                    // Enemy bullets vs player
                    if (BattleManager.playerLayer.collidesWithAny(BattleManager.enemyBulletLayer)) {
                        Group.hitNode.dead = true;
                        Group.hitBy.data[0] = 100;
                        Group.hitBy.handleEvent(0, null, null);
                    }
                    break;
            }

            this.layers.setSprites(BattleManager.worldLayer);

            // Depth sort: lower y + z * 8 is drawn first
            Group[] drawables = this.layers.sprites.items;
            int drawCount = this.layers.sprites.count;

            if (drawables != null) {
                for (int i = 0; i < drawCount - 1; i++) {
                    int nearest = i;
                    int nearestDepth = drawables[nearest].offset.position.y +
                            (drawables[nearest].offset.position.z << 3);
                    for (int j = i + 1; j < drawCount; j++) {
                        int depth;
                        if ((depth = drawables[j].offset.position.y +
                                (drawables[j].offset.position.z << 3)) < nearestDepth) {
                            nearest = j;
                            nearestDepth = depth;
                        }
                    }
                    swapTemp = drawables[i];
                    drawables[i] = drawables[nearest];
                    drawables[nearest] = swapTemp;
                }
            }

            // 41 ms per tick is about 24 ticks per second; tick repaints and waits out a pause.
            GameEngine.tick(41L);  // 41 ms per frame

            // Dispatch timed script events
            BattleManager.dispatchDueEvents();

            // Follow terrain scroll - camera moves forward
            BattleManager.runScriptStep(BattleManager.camera.getAnchor().position.y, this);
            // The camera moves up by scrollSpeed. The player and player bullets move by the
            // same amount so they hold their place on screen.
            BattleManager.camera.getAnchor().position.y -= BattleManager.scrollSpeed;  // Scroll camera
            moveAll(BattleManager.playerLayer, - BattleManager.scrollSpeed);       // Move up
            moveAll(BattleManager.playerBulletLayer, - BattleManager.scrollSpeed); // Move up

            BattleManager.worldLayer.syncChildPositions();

            // Clamp player position to camera edges with 10px margin
            PlayerActor p = this.player;
            Context camera = BattleManager.camera;
            // The player is kept inside the camera rectangle, inset by 10 units. For example, with
            // width 240 and camera x 0, x is clamped to between -110 and +110 in fixed units.
            int margin = FixedMath.toFixed(10);

            if (p.position.position.x < camera.getAnchor().position.x
                    - FixedMath.toFixed(camera.getWidth() >> 1) + margin) {
                p.position.position.x = camera.getAnchor().position.x
                        - FixedMath.toFixed(camera.getWidth() >> 1) + margin;
            }

            if (p.position.position.x > camera.getAnchor().position.x
                    + FixedMath.toFixed(camera.getWidth() >> 1) - margin) {
                p.position.position.x = camera.getAnchor().position.x
                        + FixedMath.toFixed(camera.getWidth() >> 1) - margin;
            }

            if (p.position.position.y < camera.getAnchor().position.y
                    - FixedMath.toFixed(camera.getHeight() >> 1) + margin) {
                p.position.position.y = camera.getAnchor().position.y
                        - FixedMath.toFixed(camera.getHeight() >> 1) + margin;
            }

            if (p.position.position.y > camera.getAnchor().position.y
                    + FixedMath.toFixed(camera.getHeight() >> 1) - margin) {
                p.position.position.y = camera.getAnchor().position.y
                        + FixedMath.toFixed(camera.getHeight() >> 1) - margin;
            }

            switch (this.phase) {
                case 1:  // Enable player control in spawn phase
                    // In phase 1 control is enabled on every tick, even while the player blinks.
                    this.player.hasBounds = true;
                    break;
            }

            // Collect items (6, 7 and 8 are counted)
            if (BattleManager.playerLayer.collidesWithAny(BattleManager.gameObjectLayer)) {
                Group.hitNode.hasBounds = false;
                Group.hitNode.setState(1, false);
                // Items 6, 7 and 8 are only counted. Any other item passes its values[0] and
                // values[1] to the player as event 1.
                switch (Group.hitNode.data[0]) {
                    case 6: this.smallBonusCount++; break;
                    case 7: this.mediumBonusCount++; break;
                    case 8: this.largeBonusCount++; break;
                    default:
                        Group.hitBy.data[0] = Group.hitNode.data[0];  // Pass item type
                        Group.hitBy.data[1] = Group.hitNode.data[1];
                        Group.hitBy.handleEvent(1, null, null);  // Apply item effect
                        break;
                }
            }

            // Phases 0 and 1 break out to the respawn code below. Phases 2 to 5 continue and skip
            // it.
            switch (this.phase) {
                case 0:  // Level start - position player
                    if (this.phaseTimer == 0) {
                        // Only on the first tick: the player starts 120 units ahead of the camera,
                        // raised 12 in z.
                        this.player.position.position.y = BattleManager.camera.getAnchor().position.y + FixedMath.toFixed(120);  // Start ahead
                        this.player.position.position.z = FixedMath.toFixed(12);  // Height offset
                    }
                    break;
                case 1:  // Spawn phase
                    break;
                case 2:  // Battle phase - monitor player health
                    if (this.player.health <= 0) {
                        this.phase = 3;  // Death phase
                        for (int i = 0; i < 3; i++) {
                            Group expl = BattleManager.spinnerLayer.copy();  // Explosion effect
                            expl.position.copyFrom(this.player.offset);
                            expl.position.position.x += FixedMath.toFixed(randomRange(0, 60) - 30);
                            expl.position.position.y += FixedMath.toFixed(randomRange(0, 60) - 30);
                            BattleManager.effectLayer.children.add(expl);
                        }
                        // This shakes the HUD for 16 ticks after the player dies.
                        BattleManager.hudShakeTicks = 16;
                        this.player.visible = false;  // Hide player
                        this.player.hasBounds = false;   // Disable control
                    }
                    continue;
                case 3:  // Death phase - continue or lose
                    // Only when loseLife returns true is the continue prompt or the lose screen
                    // considered. Otherwise the player respawns at once.
                    if (GameState.loseLife()) {
                        if (this.noContinue || !GameState.hasContinues()) {  // No continues left
                            this.phase = 5;  // Lose screen
                        } else {
                            Dialog dialog;
                            GameEngine.navigateTo(dialog = new Dialog(
                                    "\u63a5\u95dc\u6b21\u6578\u5269\u4e0b" + GameState.getContinues() + "\u6b21.\u662f\u5426\u63a5\u95dc",
                                    new String[] {"\u662f", "\u5426"}  // Continue? Yes/No
                            ));
                            switch (dialog.selectedIndex) {
                                case 0:  // Yes - continue
                                    GameState.useContinue();
                                    this.phase = 1;  // Respawn
                                    break;
                                case 1:  // No - lose
                                    this.phase = 5;
                                    break;
                            }
                        }
                        // Input is cleared so that keys from the dialog do not reach gameplay.
                        BattleManager.keyState.clear();  // Clear dialog input
                    } else {
                        this.phase = 1;  // Respawn
                    }
                    continue;
                case 4:  // Win phase - wait, then exit
                    if (this.phaseTimer == 0) {
                        this.winMusic.play(0);
                    }
                    // The win screen waits msToTicks(3000) ticks before ending the loop with
                    // result 0.
                    if (this.phaseTimer > BattleManager.msToTicks(3000)) {
                        this.phaseTimer = 0;
                        this.result = 0;  // Win flag
                        break mainLoop;
                    }
                    this.phaseTimer++;
                    continue;
                case 5:  // Lose phase - wait, then exit
                    if (this.phaseTimer == 0) {
                        this.loseMusic.play(1);
                    }
                    // The lose screen waits longer, msToTicks(7000) ticks, before ending with
                    // result 1.
                    if (this.phaseTimer > BattleManager.msToTicks(7000)) {
                        this.phaseTimer = 0;
                        this.result = 1;  // Lose flag
                        break mainLoop;
                    }
                    this.phaseTimer++;
                    continue;
                default:
                    continue;
            }

            // This runs on the first respawn tick of phase 0 or phase 1. It resets health to 100
            // and places the player 120 units ahead of the camera.
            if (this.phaseTimer == 0) {  // First tick of phase - restore player
                this.player.health = 100;  // Full health
                this.player.position.position.x = 0;
                this.player.position.position.y = BattleManager.camera.getAnchor().position.y + FixedMath.toFixed(120);  // Ahead of camera
                this.player.setState(0, false);  // Reset animation
            }

            // After the wait, the player becomes visible and controllable, and the battle resumes
            // with the timer at 0.
            if (this.phaseTimer > BattleManager.msToTicks(3000)) {
                this.player.visible = true;
                this.player.hasBounds = true;
                this.phase = 2;  // Resume battle
                phaseTimer = 0;
                continue;
            }

            // Blink effect during respawn (every 5 frames)
            if (this.phaseTimer % 5 == 0) {
                this.player.visible = !this.player.visible;
            }

            this.phaseTimer++;  // Increment timer
        }

        // killCount is increased by Monster each time one dies, so it is read here as kills.
        this.kills = BattleManager.killCount;  // Store final kill count

        // Clear all layers
        BattleManager.worldLayer.children.clear();
        BattleManager.playerBulletLayer.children.clear();
        BattleManager.enemyLayer.children.clear();
        BattleManager.obstacleLayer.children.clear();
        BattleManager.enemyBulletLayer.children.clear();
        BattleManager.playerLayer.children.clear();
        BattleManager.gameObjectLayer.children.clear();
        BattleManager.playerBombLayer.children.clear();
        BattleManager.enemyBombLayer.children.clear();
        BattleManager.effectLayer.children.clear();
        BattleManager.frameLayer.children.clear();
        BattleManager.bossLayer.children.clear();

        // The static collision pair and the sort temp are cleared so they stop referring to this
        // scene's objects.
        Group.hitBy = null;
        Group.hitNode = null;
        swapTemp = null;
        BattleManager.releaseLayers();

        BattleManager.pauseRenderer();
        BattleManager.stopEffects();
        BattleManager.stopPlayerEffects();
        BattleManager.unloadLevel();
        BattleManager.keyState.clear();

        this.bossMusic = null;  // Release music players
        this.loseMusic = null;
        this.winMusic = null;

        // Returning null means no next screen follows from this scene.
        return null;  // No next screen
    }

    /** Move all children's Y position */
    private static void moveAll(Group group, int deltaY) {
        // Only direct children are shifted. Their own children follow through their parent's pose.
        for (int i = 0; i < group.children.count; i++) {
            group.children.items[i].position.position.y += deltaY;
        }
    }
}
