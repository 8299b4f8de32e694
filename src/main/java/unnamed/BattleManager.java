/*
 * Runs a battle stage's spawning and shooting through shared static state: layer groups, actor and
 * bullet prototypes, a scripted camera timeline and a queue of placed events. A stage is built by
 * loadLayers, showLayer, startPlayerEffects, startEffects, loadLevel and loadLevelScript, which
 * fill the renderer's sprite sets and the prototype tables, and shutdownLevel releases them again.
 * Callers pass the camera's y to runScriptStep, which changes scrollSpeed, waits or sets a
 * countdown. dispatchDueEvents copies prototypes for queued events the camera has reached and adds
 * them to layers. Bullets are copies of one prototype, fired singly, in even fans or at random
 * angles, and parseScript turns a text command file into int rows.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

//-----------------BattleManager-----------------//
public final class BattleManager
{
	/**
	 * Fixed-point distances built through FixedMath.toFixed; the stage bounds set how far ahead of
	 * or behind the camera an event spawns in dispatchDueEvents.
	 */
	static final int stageWidth=FixedMath.toFixed(270);
	static final int stageHeight=FixedMath.toFixed(270);
	/**
	 * Angle sizes in FixedMath's radian fixed-point form; spawnByType multiplies these to get fan
	 * widths.
	 */
	static final int cellSize=FixedMath.toRadians(FixedMath.toFixed(6));
	static final int cellSizeLarge=FixedMath.toRadians(FixedMath.toFixed(12));
	static final int cellSizeXL=FixedMath.toRadians(FixedMath.toFixed(18));
	static final int unitSize=FixedMath.toRadians(FixedMath.toFixed(30));
	/**
	 * Multiples of unitSize by shift or product: doubleUnit is 2, quadUnit 4, sixUnits 6 and
	 * twelveUnits 12 times unitSize.
	 */
	static final int doubleUnit=unitSize<<1;
	static final int quadUnit=unitSize<<2;
	static final int sixUnits=unitSize*6;
	static final int twelveUnits=unitSize*12;
	/**
	 * laneSpan is toTicks of 30; laneStep is 2, laneMid 4, laneTriple 6 and laneOctet 8 times
	 * laneSpan, built by shifting and multiplying the step before.
	 */
	static final int laneSpan=BattleManager.toTicks(FixedMath.toFixed(30));
	static final int laneStep=laneSpan<<1;
	static final int laneMid=laneStep<<1;
	static final int laneTriple=laneStep*3;
	static final int laneOctet=laneMid<<1;
	/**
	 * Not final; spawnByType passes it as the speed of every player shot it fires.
	 */
	private static int bulletSpeed=BattleManager.toTicks(FixedMath.toFixed(372));
	/**
	 * Integer division truncates: 100/41 is 2, 200/41 is 4, 500/41 is 12, 1000/41 is 24, 2000/41
	 * is 48 and 3000/41 is 73. These values are reused as lifetimes (endFrame) and countdown lengths.
	 */
	static final int tenthSecond=100/41;
	static final int fifthSecond=200/41;
	static final int halfSecond=500/41;
	static final int oneSecond=1000/41;
	static final int twoSeconds=2000/41;
	static final int threeSeconds=3000/41;
	static{String[] titles={"衝擊!虎牢初試","急速! 峽谷生存戰","奇襲! 千鈞一髮","董卓殊死戰"};}
	/**
	 * Single renderer holding every sprite set; the load and release pairs below all go through
	 * it.
	 */
	static HudScreen renderer=new HudScreen();
	static int hudShakeTicks;
	/**
	 * Set by script command type 0 and forced to 0 by type 1 in runScriptStep.
	 */
	static int scrollSpeed;
	/**
	 * Timeline from loadLevelScript; scriptIndex is the current command and scriptDelay the ticks
	 * left in a wait.
	 */
	private static CombatStats[] scriptCommands;
	private static int scriptIndex;
	private static int scriptDelay;
	/**
	 * One row per unit type 0 to 17, in the same order as unitScriptNames and actorPrototypes. Rows 15
	 * to 17 carry 0 in the second column.
	 */
	static final int[][] unitStats={{50,laneStep},{60,laneStep},{70,laneStep},{60,laneMid},{70,laneMid},{80,laneMid},{100,laneSpan},{100,laneSpan},{100,laneSpan},{150,laneSpan},{150,laneSpan},{150,laneSpan},{200,laneSpan},{200,laneSpan},{200,laneSpan},{250,0},{250,0},{250,0}};
	/**
	 * 28 names, one for each actorPrototypes slot: 18 unit types, then five obstacles, a box and
	 * four bosses.
	 */
	static final String[] unitScriptNames={"solider","surpriseAttacker","frameSolider","cavalryman","traceCavalryMan","frameCavalryMan","cannon","hugeCannon","enforceCannon","crossbowVehicle","enforceCrossbowVehicle","frameCrossbowVehicle","catapult","enforceCatapult","frameCatapult","crossbowTower","randomCrossbowTower","frameCrossbowTower","stonePillar","stonePillar2","stonePillar3","stoneMove","stoneMove2","box","boss1","boss2","boss3","boss4"};
	static KeyState keyState=new KeyState();
	/**
	 * dispatchDueEvents reads camera.pose.position.y to decide which queued events are due.
	 */
	static RotatingBox camera=new RotatingBox(0,0,240,MenuRenderer.panelHeight);
	/**
	 * Named groups whose children lists receive spawned objects; dispatchDueEvents routes actors
	 * to obstacleLayer, bossLayer or enemyLayer, and bullets go to whatever group the caller
	 * passes in.
	 */
	static Group worldLayer=Group.create("world",99);
	static Group enemyLayer=Group.create("enemyLayer",200);
	static Group enemyBulletLayer=Group.create("enemyBultLayer",200);
	static Group bossLayer=Group.create("bossLayer",1);
	static Group playerLayer=Group.create("playerLayer",1);
	static Group playerBulletLayer=Group.create("playerBultLayer",100);
	static Group obstacleLayer=Group.create("obstacleLayer",99);
	static Group gameObjectLayer=Group.create("GameObject",99);
	static Group playerBombLayer=Group.create("playerBombLayer",99);
	static Group enemyBombLayer=Group.create("enemyBombLayer",99);
	static Group effectLayer=Group.create("effectLayer",99);
	static Group frameLayer=Group.create("frameLayer",99);
	static Hashtable layerTable=new Hashtable(10);
	/**
	 * Templates built by loadLayers only while null and set back to null by releaseLayers, so a
	 * second loadLayers without a release reuses the existing objects.
	 */
	static Group bombPrototype;
	static Group crosshairLayer;
	static Group spinnerLayer;
	static Group soldierLayer;
	static Group cannonLayer;
	static Group catapultLayer;
	static Group boxLayer;
	static Group aboxLayer;
	static Group coinLayer;
	/**
	 * Created by startPlayerEffects and cleared by stopPlayerEffects.
	 */
	static PlayerActor playerPrototype;
	/**
	 * Prototype actors indexed by FrameData2.kind. They are filled by loadLevel and cleared by
	 * unloadLevel, and dispatchDueEvents copies them.
	 */
	private static Actor[] actorPrototypes=new Actor[28];
	static{new Group();}
	private static MovingSprite bulletPrototype;
	/**
	 * Scratch reference to the bullet spawnBullet is filling; it is overwritten by every spawn.
	 */
	private static MovingSprite currentBullet;
	static MovingSprite pickupPrototype;
	/**
	 * Two bars with the same styling but a different second argument; loadLayers resets hudStyleB
	 * to total 1000 and value 0.
	 */
	static ProgressBar hudStyleA=new ProgressBar(100,108,5,16709224,-1,16711680,0,false);
	static ProgressBar hudStyleB=new ProgressBar(100,42,5,16709224,-1,16711680,0,false);
	static boolean levelCleared;
	/**
	 * Kept sorted by descending y by enqueueEvent; dispatched entries stay in the vector, and
	 * queueCursor marks the first one not yet spawned.
	 */
	private static Vector eventQueue=new Vector();
	static int killCount;
	/**
	 * Reset to 0 only by loadLevel, so dispatchDueEvents resumes where it stopped on each call.
	 */
	private static int queueCursor=0;
	static final int patrolSpeed=BattleManager.toTicks(FixedMath.toFixed(60));
	/**
	 * Holds the player from the last playMusic so restartMusic can replay it.
	 */
	private static MidiPlayer musicPlayer;
	
	/**
	 * Scales a fixed-point value by 41/1000 using FixedMath's multiply and divide.
	 */
	static int toTicks(int delayMs){return FixedMath.divide(FixedMath.multiply(delayMs,41),1000);}
	
	/**
	 * Plain integer division with truncation, for example 1000 gives 24 and 40 gives 0.
	 */
	static int msToTicks(int units){return units/41;}
	
	/**
	 * Returns its first argument and ignores the second.
	 */
	static int keepFirst(int first,int second){return first;}
	
	/**
	 * Must run before runScriptStep, which reads scriptCommands without a null check. Level index
	 * 0 loads script/level1.ls.
	 */
	static void loadLevelScript(int levelIndex)
	{
		BattleManager.scriptDelay=0;
		BattleManager.scriptIndex=0;
		EventScript script=new EventScript();
		script.loadLines("script/level"+(levelIndex+1)+".ls");
		scriptCommands=script.events;
	}
	
	static void runScriptStep(int cameraY,LevelScene battle)
	{
		// While a wait runs, a call only counts scriptDelay down; the call that reaches 0 advances
		// scriptIndex and still returns. With value 3, three calls take it 3, 2, 1 to 0 and the
		// third moves on.
		if(scriptDelay>0){--scriptDelay;if(scriptDelay==0)scriptIndex++;return;}
		// Past the last command the timeline does nothing.
		if(scriptIndex>=scriptCommands.length)return;
		// A command only runs once the camera's y has reached its triggerY.
		if(cameraY>scriptCommands[scriptIndex].triggerY)return;
		// The wait command stays current until its delay ends, so this flag stops it from being
		// run again and restarting the wait.
		if(scriptCommands[scriptIndex].fired)return;
		scriptCommands[scriptIndex].fired=true;
		switch(scriptCommands[scriptIndex].type)
		{
			// Sets a new scroll speed and moves to the next command at once.
			case 0:BattleManager.scrollSpeed=scriptCommands[scriptIndex].value;BattleManager.scriptIndex++;break;
			// Stops the scroll before the wait starts.
			case 1:BattleManager.scrollSpeed=0;BattleManager.scriptDelay=scriptCommands[scriptIndex].value;break;
			case 2:BattleManager.scriptIndex++;break;
			// Sets the scene's countdown to twoSeconds, which is 48, then moves on.
			case 3:battle.countdown=twoSeconds;BattleManager.scriptIndex++;break;
		}
	}
	
	/**
	 * Counts every queued event, including those already dispatched, since dispatch does not
	 * remove them.
	 */
	static int getEventCount(){return eventQueue.size();}
	
	/**
	 * Inserts before the first entry with a smaller y, keeping the queue in descending y. With y
	 * values 500 and 300 queued, 400 goes between them.
	 */
	static void enqueueEvent(FrameData2 event)
	{
		if(eventQueue.size()==0){eventQueue.addElement(event);return;}
		for(int i=0;i<eventQueue.size();i++)
		{
			FrameData2 other=(FrameData2)eventQueue.elementAt(i);
			// The strict comparison places an event after existing ones with equal y, so equal
			// entries keep their arrival order.
			if(event.y>other.y){eventQueue.insertElementAt(event,i);return;}
		}
		eventQueue.addElement(event);
	}
	
	/**
	 * Walks the queue from queueCursor and returns how many actors it spawned. A not-yet-due event
	 * of either direction ends the pass and leaves the cursor on it, so later entries wait even if
	 * they would be due.
	 */
	static int dispatchDueEvents()
	{
		int spawned=0;
		while(queueCursor<eventQueue.size())
		{
			FrameData2 event=(FrameData2)eventQueue.elementAt(queueCursor);
			switch(event.direction)
			{
				case 0:
					// Direction 0 spawns once the event's y is above the camera's y minus
					// stageWidth.
					if(camera.pose.position.y-stageWidth<event.y){
						// Copies the prototype for event.kind, so loadLevel must have filled
						// actorPrototypes and kind must be 0 to 27.
						Actor actor=(Actor)BattleManager.actorPrototypes[event.kind].copy();
						actor.position.position.setXY(event.x,event.y,0);
						actor.position.primary.setAngle(event.angle);
						actor.startDelay=event.startDelay;
						actor.baseSpeed=event.speed;
						actor.direction=event.direction;
						actor.dropType=event.dropType;
						// The only difference from the direction 1 branch besides the due test is
						// the second argument to setState.
						actor.setState(-1,true);
						// Kinds 18 to 22 go to obstacles and 24 to 27 to bosses; every other kind,
						// 23 included, goes to enemyLayer.
						if(event.kind>=18&&event.kind<=22)obstacleLayer.children.add(actor);
						else if(event.kind>=24&&event.kind<=27)bossLayer.children.add(actor);
						else enemyLayer.children.add(actor);
						spawned++;
					}
					else return spawned;
					break;
				case 1:
					// Direction 1 uses the opposite bound: the camera's y plus stageHeight.
					if(camera.pose.position.y+stageHeight<event.y){
						Actor actor=(Actor)BattleManager.actorPrototypes[event.kind].copy();
						actor.position.position.setXY(event.x,event.y,0);
						actor.position.primary.setAngle(event.angle);
						actor.startDelay=event.startDelay;
						actor.baseSpeed=event.speed;
						actor.direction=event.direction;
						actor.dropType=event.dropType;
						actor.setState(-1,false);
						if(event.kind>=18&&event.kind<=22)obstacleLayer.children.add(actor);
						else if(event.kind>=24&&event.kind<=27)bossLayer.children.add(actor);
						else enemyLayer.children.add(actor);
						spawned++;
					}
					else return spawned;
					break;
				// Events with any other direction are skipped: the cursor moves past them without
				// spawning.
				default:break;
			}
			// Advances only after an event is handled, so a later call resumes at the first
			// unhandled one.
			queueCursor++;
		}
		return spawned;
	}
	
	/**
	 * Undoes loadLayers, showLayer, startPlayerEffects, startEffects and loadLevel, and releases
	 * everything else in the renderer last.
	 */
	static void shutdownLevel()
	{
		releaseLayers();
		renderer.releaseBackground();
		stopPlayerEffects();
		stopEffects();
		unloadLevel();
		renderer.releaseAll();
	}
	
	/**
	 * Loads the ifx01 and i_006 sheets once per call and shares each among several templates. A
	 * template is built only while its field is null; the renderer's bullet and battle sprites and
	 * the hudStyleB reset run on every call.
	 */
	static void loadLayers(Context2 context)
	{
		FrameData ifx01=HudScreen.loadSprite("ifx01",context);
		if(bombPrototype==null)BattleManager.bombPrototype=new Runner();
		if(crosshairLayer==null){BattleManager.crosshairLayer=new Group();Group.setBounds(BattleManager.crosshairLayer,-9,-9,0,18,18,120);BattleManager.crosshairLayer.behavior=new AnimationFrames(ifx01,3,3);BattleManager.crosshairLayer.endFrame=5;}
		if(spinnerLayer==null){BattleManager.spinnerLayer=new Group();BattleManager.spinnerLayer.behavior=new WaveEffect(new AnimationFrames(ifx01,0,4,false,false,3,1),3);BattleManager.spinnerLayer.endFrame=halfSecond;}
		FrameData i_006=HudScreen.loadSprite("i_006",context);
		if(soldierLayer==null){BattleManager.soldierLayer=new Group();Group.setBounds(BattleManager.soldierLayer,-18,-18,0,36,36,120);BattleManager.soldierLayer.behavior=new AnimationFrames(i_006,0,3,false,true,2,1);BattleManager.soldierLayer.endFrame=6;}
		if(cannonLayer==null){BattleManager.cannonLayer=new Group();Group.setBounds(BattleManager.cannonLayer,-24,-24,0,48,48,120);BattleManager.cannonLayer.behavior=new AnimationFrames(i_006,new int[]{0,1,2,4,5,7},false,false,1,1);BattleManager.cannonLayer.endFrame=6;}
		if(catapultLayer==null){BattleManager.catapultLayer=new Group();Group.setBounds(BattleManager.catapultLayer,-30,-30,0,60,60,120);BattleManager.catapultLayer.behavior=new AnimationFrames(i_006,new int[]{0,1,2,4,6,8,9,10,7,5,3},false,false,1,1);BattleManager.catapultLayer.endFrame=11;}
		if(boxLayer==null){BattleManager.boxLayer=new Group();BattleManager.boxLayer.behavior=new AnimationFrames(ifx01,6,6,false,false,1,1);BattleManager.boxLayer.endFrame=fifthSecond;}
		if(BattleManager.bulletPrototype==null)BattleManager.bulletPrototype=new Bullet();
		if(aboxLayer==null){BattleManager.aboxLayer=new Group();BattleManager.aboxLayer.behavior=new AnimationFrames(HudScreen.loadSpriteLayout("abox",context),0,9,false,false,1,1);BattleManager.aboxLayer.endFrame=147;}
		// The coin frame list has 20 entries, mostly alternating frames 1 and 2, and ends on
		// frames 5, 3 and 4.
		if(coinLayer==null){BattleManager.coinLayer=new Group();Group.setBounds(BattleManager.coinLayer,-6,-12,0,12,12,120);BattleManager.coinLayer.behavior=new AnimationFrames(HudScreen.loadSprite("i_007",context),new int[]{0,1,2,1,2,1,2,1,2,1,2,1,2,1,2,1,2,5,3,4},false,false,3,1);BattleManager.coinLayer.endFrame=60;}
		renderer.loadBulletSprites(context);
		renderer.loadBattleSprites(context);
		hudStyleB.setTotal(1000);
		hudStyleB.setValue(0);
	}
	
	/**
	 * Clears each template loadLayers builds so the next loadLayers rebuilds them; playerPrototype
	 * and pickupPrototype are left to stopPlayerEffects and stopEffects.
	 */
	static void releaseLayers()
	{
		crosshairLayer=null;
		bombPrototype=null;
		BattleManager.catapultLayer=null;
		BattleManager.cannonLayer=null;
		BattleManager.soldierLayer=null;
		BattleManager.spinnerLayer=null;
		BattleManager.boxLayer=null;
		BattleManager.bulletPrototype=null;
		BattleManager.aboxLayer=null;
		BattleManager.coinLayer=null;
		renderer.releaseBulletSprites();
		renderer.releaseBattleSprites();
	}
	
	/**
	 * Loads one background into the renderer; pauseRenderer and shutdownLevel release it.
	 */
	static void showLayer(int layerIndex,Context2 context){renderer.loadBackground(layerIndex,context);}
	
	static void pauseRenderer(){renderer.releaseBackground();}
	
	/**
	 * The prototype is created once and kept, while the player sprites are loaded again on every
	 * call.
	 */
	static void startPlayerEffects(Context2 context)
	{
		if(playerPrototype==null)playerPrototype=new PlayerActor();
		renderer.loadPlayerSprites(context);
	}
	
	static void stopPlayerEffects()
	{
		playerPrototype=null;
		renderer.releasePlayerSprites();
	}
	
	/**
	 * Sprites load first, then the prototypes. The queue is cleared before the .le file is parsed,
	 * because that parse fills the queue. The event file name uses GameState.getLevel() plus 1,
	 * not levelIndex.
	 */
	static void loadLevel(Context2 context,int levelIndex)
	{
		renderer.loadEnemySprites(levelIndex,context);
		renderer.loadStageSprites(levelIndex,context);
		// Slot index equals the second constructor argument and FrameData2.kind. Slots 18 to 20
		// and 23 get no script file, 21 and 22 are PatrolActor, and 24 to 27 are the boss classes
		// that dispatchDueEvents routes to bossLayer.
		actorPrototypes[0]=new Actor("script/solider.scpt",0);
		actorPrototypes[1]=new Actor("script/surpriseAttacker.scpt",1);
		actorPrototypes[2]=new Actor("script/frameSolider.scpt",2);
		actorPrototypes[3]=new Actor("script/cavalryman.scpt",3);
		actorPrototypes[4]=new Actor("script/traceCavalryman.scpt",4);
		actorPrototypes[5]=new Actor("script/frameCavalryman.scpt",5);
		actorPrototypes[6]=new Actor("script/cannon.scpt",6);
		actorPrototypes[7]=new Actor("script/hugeCannon.scpt",7);
		actorPrototypes[8]=new Actor("script/enforceCannon.scpt",8);
		actorPrototypes[9]=new Actor("script/crossbowVehicle.scpt",9);
		actorPrototypes[10]=new Actor("script/enforceCrossbowVehicle.scpt",10);
		actorPrototypes[11]=new Actor("script/frameCrossbowVehicle.scpt",11);
		actorPrototypes[12]=new Actor("script/catapult.scpt",12);
		actorPrototypes[13]=new Actor("script/enforceCatapult.scpt",13);
		actorPrototypes[14]=new Actor("script/frameCatapult.scpt",14);
		actorPrototypes[15]=new Actor("script/crossbowTower.scpt",15);
		actorPrototypes[16]=new Actor("script/randomCrossbowTower.scpt",16);
		actorPrototypes[17]=new Actor("script/frameCrossbowTower.scpt",17);
		actorPrototypes[18]=new Actor(null,18);
		actorPrototypes[19]=new Actor(null,19);
		actorPrototypes[20]=new Actor(null,20);
		actorPrototypes[21]=new PatrolActor(21);
		actorPrototypes[22]=new PatrolActor(22);
		actorPrototypes[23]=new Actor(null,23);
		actorPrototypes[24]=new BattleScreen();
		actorPrototypes[25]=new BattleScene();
		actorPrototypes[26]=new BossBattle();
		actorPrototypes[27]=new BossScene();
		// Resetting queueCursor with the queue makes dispatch start from the first event of the
		// new level.
		killCount=0;
		queueCursor=0;
		eventQueue.removeAllElements();
		(new ObjectLineParser()).loadLines("script/level"+(GameState.getLevel()+1)+"-1.le");
	}
	
	/**
	 * Releases stage sprite sets 0 to 3 whatever level was loaded, and nulls all 28 prototypes, so
	 * dispatchDueEvents must not run again until loadLevel refills them.
	 */
	static void unloadLevel()
	{
		renderer.releaseEnemySprites();
		renderer.releaseStageSprites(0);
		renderer.releaseStageSprites(1);
		renderer.releaseStageSprites(2);
		renderer.releaseStageSprites(3);
		for(int i=0;i<actorPrototypes.length;i++)actorPrototypes[i]=null;
	}
	
	/**
	 * Item sprites load on every call; the projectile template is created only while
	 * pickupPrototype is null.
	 */
	static void startEffects(Context2 context)
	{
		renderer.loadItemSprite(context);
		if(pickupPrototype==null)pickupPrototype=new Projectile();
	}
	
	static void stopEffects()
	{
		pickupPrototype=null;
		renderer.releaseItemSprite();
	}
	
	/**
	 * shotType 0 and 1 pick different bullet types and fan sizes. Unknown shotType or shotLevel
	 * values spawn nothing.
	 */
	static void spawnByType(Group layer,Pose source,int shotLevel,int shotType)
	{
		switch(shotType)
		{
			case 0:
				switch(shotLevel)
				{
					// Level 0 fires one type 0 bullet straight along the source's angle.
					case 0:spawnBullet(layer,source.position.x,source.position.y,source.primary.angle,bulletSpeed,0,0);return;
					// The fan width grows with shotLevel, for example unitSize*2 for level 2, with
					// one bullet every unitSize.
					case 1:case 2:spawnLine(layer,source,unitSize*shotLevel,unitSize,bulletSpeed,1,0);return;
					// Levels 3 to 5 use bullet type 2. With spread 3*unitSize, spawnLine fires at
					// about -1.5, -0.5 and +0.5 units in the loop, then at +1.5: four bullets.
					// Level 1 gives two and level 2 three.
					case 3:case 4:case 5:spawnLine(layer,source,unitSize*shotLevel,unitSize,bulletSpeed,2,0);break;
					default:break;
				}
				return;
			case 1:
				switch(shotLevel)
				{
					case 0:spawnBullet(layer,source.position.x,source.position.y,source.primary.angle,bulletSpeed,3,0);return;
					case 1:spawnBullet(layer,source.position.x,source.position.y,source.primary.angle,bulletSpeed,4,0);return;
					// Fan of cellSize*2 with cellSize spacing gives three bullets; cellSize*3 at
					// level 4 gives four and cellSize*4 at level 5 gives five.
					case 2:spawnLine(layer,source,cellSize<<1,cellSize,bulletSpeed,4,0);return;
					case 3:spawnLine(layer,source,cellSize<<1,cellSize,bulletSpeed,5,0);return;
					case 4:spawnLine(layer,source,cellSize*3,cellSize,bulletSpeed,5,0);return;
					case 5:spawnLine(layer,source,cellSize<<2,cellSize,bulletSpeed,5,0);return;
					default:return;
				}
			default:break;
		}
	}
	
	/**
	 * All bullets are copies of bulletPrototype, so loadLayers must run first. data[2] defaults to 30
	 * and is overridden below for some types.
	 */
	private static void spawnBullet(final Group layer,int sx,int sy,int angle,int speed,int type,int shooter)
	{
		// Each bullet is a copy of bulletPrototype. data[0] holds the type, data[1] the shooter
		// and data[2] a per-type value: 50 for types 0 to 2, 10 for 3 to 5, 100 for 11 and 30
		// otherwise.
		currentBullet=(MovingSprite)BattleManager.bulletPrototype.copy();
		BattleManager.currentBullet.data[0]=type;
		currentBullet.data[1]=shooter;
		currentBullet.data[2]=30;
		// Default lifetime is twoSeconds<<2, which is 192; types 3, 4, 5 and 11 cut it to
		// oneSecond, 24.
		currentBullet.endFrame=twoSeconds<<2;
		Group.setBounds(BattleManager.currentBullet,-3,-3,0,6,6,120);
		switch(type)
		{
			case 0:case 1:case 2:BattleManager.currentBullet.data[2]=50;break;
			case 5:BattleManager.currentBullet.data[2]=10;BattleManager.currentBullet.endFrame=oneSecond;Group.setBounds(BattleManager.currentBullet,-6,-12,0,12,24,120);break;
			case 4:BattleManager.currentBullet.data[2]=10;BattleManager.currentBullet.endFrame=oneSecond;Group.setBounds(BattleManager.currentBullet,-6,0,0,12,12,120);break;
			case 3:BattleManager.currentBullet.data[2]=10;BattleManager.currentBullet.endFrame=oneSecond;break;
			case 11:BattleManager.currentBullet.data[2]=100;BattleManager.currentBullet.endFrame=oneSecond;break;
			// Types 7 and 12 get a random depth between halfSecond and twoSeconds.
			case 12:case 7:BattleManager.currentBullet.endFrame=GameEngine.randomRange(halfSecond,twoSeconds);break;
			default:;
		}
		currentBullet.position.position.x=sx;
		BattleManager.currentBullet.position.position.y=sy;
		// Every bullet starts at height toFixed(30) whatever the source's z.
		BattleManager.currentBullet.position.position.z=FixedMath.toFixed(30);
		BattleManager.currentBullet.position.primary.setAngle(angle);
		// The velocity is the angle's cosine and sine scaled by speed, so the speed is the same in
		// every direction.
		BattleManager.currentBullet.nudge(FixedMath.multiply(currentBullet.position.primary.cos,speed),FixedMath.multiply(currentBullet.position.primary.sin,speed),0,false);
		layer.children.add(BattleManager.currentBullet);
	}
	
	/**
	 * A spacing of 0 fires one bullet, since the loop would never advance. Otherwise it fires from
	 * angle minus half the spread in spacing steps while below the end, then once at the end, so
	 * both edges are hit even when the spread is not a multiple of spacing. A negative spread
	 * skips the loop and fires only at the end; spacing must be positive for the loop to end.
	 */
	static void spawnLine(Group layer,Pose source,int spread,int spacing,int speed,int bulletType,int shooter){if(spacing==0){spawnBullet(layer,source.position.x,source.position.y,source.primary.angle,speed,bulletType,shooter);return;}int aimStart=source.primary.angle-spread/2;int aimEnd=source.primary.angle+spread/2;while(aimStart<aimEnd){spawnBullet(layer,source.position.x,source.position.y,aimStart,speed,bulletType,shooter);aimStart+=spacing;}spawnBullet(layer,source.position.x,source.position.y,aimEnd,speed,bulletType,shooter);}
	
	/**
	 * For each of bulletCount bullets, picks a random slot from 0 to steps and adds a random
	 * offset under one step. Example: spread 60 and step 20 give steps 3. stepAngle must be
	 * nonzero, since it divides; a count of 0 fires nothing.
	 */
	static void spawnSpread(Group layer,Pose source,int spreadAngle,int stepAngle,int speed,int bulletCount,int bulletType,int shooter){int startAngle=source.primary.angle-spreadAngle/2;int steps=Math.abs(spreadAngle)/Math.abs(stepAngle);for(int i=0;i<bulletCount;i++){spawnBullet(layer,source.position.x,source.position.y,startAngle+GameEngine.randomRange(0,steps+1)*stepAngle+GameEngine.randomRange(0,stepAngle),speed,bulletType,1);}}
	
	// fires one bullet every interval ticks, sweeping back and forth across the spread
	static void spawnCross(Group layer,Pose source,int spread,int step,int speed,int tick,int interval,int bulletType,int shooter){if(tick%interval!=0)return;int steps=Math.abs(spread/step);int offset=Math.abs((tick/interval)%(steps<<1)-steps);int startAngle=source.primary.angle-spread/2;spawnBullet(layer,source.position.x,source.position.y,startAngle+offset*step*(spread>=0?1:-1),speed,bulletType,1);}
	
	/**
	 * Sets data[1] from the type in data[0]: types 0 to 3 give 1, type 4 gives 3, and type 5
	 * gives 200. Other types are left unchanged.
	 */
	static void updateUnitState(Group item){switch(item.data[0]){case 0:item.data[1]=1;break;case 1:item.data[1]=1;break;case 2:item.data[1]=1;break;case 3:item.data[1]=1;break;case 4:item.data[1]=3;break;case 5:item.data[1]=200;break;default:;}}
	
	public static void playMusic(String musicPath) { playMusic(musicPath, 0); }
	
	/**
	 * Each call creates a new player and replaces musicPlayer, with loopCount passed to play.
	 */
	public static void playMusic(String musicPath, int loopCount) { musicPlayer = MidiPlayer.create(musicPath); musicPlayer.play(loopCount); }
	
	/**
	 * Does nothing before any playMusic or after stopMusic, since both leave musicPlayer null.
	 */
	public static void restartMusic() { if(musicPlayer != null) musicPlayer.play(0); }
	
	/**
	 * Stops playback through the static MidiPlayer.stop, then drops the reference so restartMusic
	 * does nothing.
	 */
	public static void stopMusic() { MidiPlayer.stop(); musicPlayer = null; }
	
	/**
	 * Returns one int row per command. Row[0] is 0 for setstate, 1 for continue and 2 for break;
	 * setstate rows carry a negative code in row[1], -2 forward, -3 sleep, -4 shoot, -6 rotate, -7
	 * traceplayer, -8 shootsec and -9 shootran, then the converted arguments.
	 */
	final static int[][] parseScript(String path)
	{
		try{
			InputStream stream=ResourceLoader.openResource(path);
			byte[] bytes=new byte[stream.available()];
			stream.read(bytes);
			stream.close();
			String text = new String(bytes);
			String[] lines=GameEngine.split(text,'\n');
			// The first line gives the row count, so it must be at least the number of command
			// lines that follow.
			int count=Integer.parseInt(lines[0].trim());
			int[][] commands=new int[count][];
			int index=0;
			for(int line=1;line<lines.length;line++){
				// Lines starting with a semicolon are skipped as comments.
				if(!(lines[line]).startsWith(";")){
					String[] tokens=GameEngine.split(lines[line],' ');
					if(GameUtil.equalsIgnoreCase(tokens[0],"setstate")){
						if(GameUtil.equalsIgnoreCase(tokens[1],"forward")){
							commands[index]=new int[4];
							(commands[index])[0]=0;
							(commands[index])[1]=-2;
							(commands[index])[2]=FixedMath.toFixed(Integer.parseInt(tokens[2].trim()));
							(commands[index])[3]=BattleManager.toTicks(FixedMath.toFixed(Integer.parseInt(tokens[3].trim())));
							index++;
						}
						else if(GameUtil.equalsIgnoreCase(tokens[1],"sleep")){
							commands[index]=new int[3];
							(commands[index])[0]=0;
							(commands[index])[1]=-3;
							(commands[index])[2]=Integer.parseInt(tokens[2].trim())/41;
							index++;
						}
						else if(GameUtil.equalsIgnoreCase(tokens[1],"traceplayer")){
							commands[index]=new int[4];
							(commands[index])[0]=0;
							(commands[index])[1]=-7;
							(commands[index])[2]=FixedMath.toFixed(Integer.parseInt(tokens[2].trim()));
							(commands[index])[3]=BattleManager.toTicks(FixedMath.toFixed(Integer.parseInt(tokens[3].trim())));
							index++;
						}
						else if(GameUtil.equalsIgnoreCase(tokens[1],"shoot")){
							commands[index]=new int[6];
							(commands[index])[0]=0;
							(commands[index])[1]=-4;
							(commands[index])[2]=FixedMath.toRadians(FixedMath.toFixed(Integer.parseInt(tokens[2].trim())));
							(commands[index])[3]=FixedMath.toRadians(FixedMath.toFixed(Integer.parseInt(tokens[3].trim())));
							(commands[index])[4]=BattleManager.toTicks(FixedMath.toFixed(Integer.parseInt(tokens[4].trim())));
							(commands[index])[5]=Integer.parseInt(tokens[5].trim());
							index++;
						}
						else if(GameUtil.equalsIgnoreCase(tokens[1],"shootsec")){
							commands[index]=new int[8];
							(commands[index])[0]=0;
							(commands[index])[1]=-8;
							(commands[index])[2]=FixedMath.toRadians(FixedMath.toFixed(Integer.parseInt(tokens[2].trim())));
							(commands[index])[3]=FixedMath.toRadians(FixedMath.toFixed(Integer.parseInt(tokens[3].trim())));
							(commands[index])[4]=BattleManager.toTicks(FixedMath.toFixed(Integer.parseInt(tokens[4].trim())));
							(commands[index])[5]=Integer.parseInt(tokens[5].trim())/41;
							(commands[index])[6]=Integer.parseInt(tokens[6].trim());
							(commands[index])[7]=Integer.parseInt(tokens[7].trim())/41;
							index++;
						}
						else if(GameUtil.equalsIgnoreCase(tokens[1],"shootran")){
							commands[index]=new int[7];
							(commands[index])[0]=0;
							(commands[index])[1]=-9;
							(commands[index])[2]=FixedMath.toRadians(FixedMath.toFixed(Integer.parseInt(tokens[2].trim())));
							(commands[index])[3]=FixedMath.toRadians(FixedMath.toFixed(Integer.parseInt(tokens[3].trim())));
							(commands[index])[4]=BattleManager.toTicks(FixedMath.toFixed(Integer.parseInt(tokens[4].trim())));
							(commands[index])[5]=Integer.parseInt(tokens[5].trim());
							(commands[index])[6]=Integer.parseInt(tokens[6].trim());
							index++;
						}
						else if(GameUtil.equalsIgnoreCase(tokens[1],"rotate")){
							commands[index]=new int[8];
							(commands[index])[0]=0;
							(commands[index])[1]=-6;
							(commands[index])[2]=FixedMath.toRadians(FixedMath.toFixed(Integer.parseInt(tokens[2].trim())));
							(commands[index])[3]=FixedMath.toRadians(FixedMath.toFixed(Integer.parseInt(tokens[3].trim())));
							index++;
						}
						else if(GameUtil.equalsIgnoreCase(tokens[1],"escape")){
						}
					}
					else if(GameUtil.equalsIgnoreCase(tokens[0],"continue")){
						commands[index]=new int[1];
						(commands[index])[0]=1;
						index++;
					}
					else if(GameUtil.equalsIgnoreCase(tokens[0],"break")){
						commands[index]=new int[1];
						(commands[index])[0]=2;
						index++;
					}
					else{
						// An unknown first token prints a message with that token and adds no row.
						System.out.println("沒有這個指令"+tokens[0]);
					}
				}
			}
			return commands;
		}
		catch (Throwable throwable) {
			// Rethrows whatever failed, an I/O error or a NumberFormatException from a bad number,
			// unchanged and unwrapped, though the method declares no checked exceptions.
			throw rethrowUnchecked(throwable);
		}
	}
	
	// rethrows the original exception without wrapping or declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T { throw (T) thrown; }
}
