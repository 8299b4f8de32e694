/*
 * A node in a tree of game objects. Each node can hold children, an optional Drawable behavior, a
 * box in fixed-point units and a state with entry hooks. update walks the tree, ageing frames and
 * pruning dead children. syncChildPositions derives each child's offset pose from its parent's,
 * and collision tests use those offset poses. The static hitBy and hitNode fields are shared by
 * all nodes and report the pair from the most recent collision test.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Group {
   public Pose position = new Pose();
   public Pose offset = new Pose();
   /**
    * Holds the position from before the last syncChildPositions, so motionInto can report movement
    * since then.
    */
   private Pose lastPosition = new Pose();
   public String name = "";
   public Group parent;
   public ChildList children;
   private boolean active = true;
   public boolean dead;
   public boolean visible = true;
   public boolean hasBounds;
   public int frame;
   /**
    * update marks the node dead when frame equals this. With -1, a frame count that starts at 0
    * and only increases does not match.
    */
   public int endFrame = -1;
   public int displayFrame;
   protected int updateCount;
   private AppUtil pivot;
   /**
    * Box edges in fixed-point units, written only by setBounds. They are offsets that collision
    * tests add to offset.position.
    */
   private int left;
   private int right;
   private int top;
   private int bottom;
   private int front;
   private int back;
   private int state;
   /**
    * Reset to 0 by every state change, so it counts updates spent in the current state.
    */
   public int ticks;
   public int[] data;
   public Drawable behavior;
   private boolean debug = false;
   public static Group hitBy;
   public static Group hitNode;
   private static boolean ready = false;

   static {
      new Pose();
      new Group();
      new Group();
   }

   private Group(Group source) {
      this.copyFrom(source);
   }

   /**
    * Deep copy: children are copied one by one and re-parented here, data is duplicated and
    * behavior copied. pivot stays shared, and lastPosition, frame, state, ticks, displayFrame and
    * updateCount are not copied.
    */
   public final void copyFrom(Group source) {
      if (source.children != null) {
         // The new list gets the same capacity as the source's array. count is set only after
         // every slot is filled.
         this.children = new ChildList(this, source.children.items.length);

         for(int i = 0; i < source.children.count; ++i) {
            // Each child is copied through its own copy(), so subclasses that override copy keep
            // their type in the copied tree.
            this.children.items[i] = source.children.items[i].copy();
            this.children.items[i].parent = this;
         }

         this.children.count = source.children.count;
      }

      this.name = source.name;
      this.position.copyFrom(source.position);
      this.offset.copyFrom(source.offset);
      this.active = source.active;
      this.dead = source.dead;
      this.visible = source.visible;
      this.hasBounds = source.hasBounds;
      this.pivot = source.pivot;
      this.left = source.left;
      this.right = source.right;
      this.top = source.top;
      this.bottom = source.bottom;
      this.front = source.front;
      this.back = source.back;
      if (source.data != null) {
         this.data = new int[source.data.length];

         for(int i = 0; i < this.data.length; ++i) {
            this.data[i] = source.data[i];
         }
      }

      this.endFrame = source.endFrame;
      if (source.behavior != null) {
         // The behavior is duplicated through toObject and cast back to Drawable.
         this.behavior = (Drawable) source.behavior.toObject();
      }

      this.debug = source.debug;
   }

   /**
    * Subclasses can override this, and copyFrom relies on it for every child.
    */
   public Group copy() {
      return new Group(this);
   }
   public Group(){
   }
   /**
    * Does nothing if a child list already exists, so the first capacity stays.
    */
   public final void allocateChildren(int capacity) {
      if (this.children == null) {
         this.children = new ChildList(this, capacity);
      }
   }

   /**
    * Writes the difference between position and lastPosition into delta, which is the movement
    * since the last sync.
    */
   public final void motionInto(Pose delta) {
      this.position.differenceInto(this.lastPosition, delta);
   }

   private int width() {
      return this.right - this.left;
   }

   private int height() {
      return this.bottom - this.top;
   }

   private int depth() {
      return this.back - this.front;
   }

   /**
    * The child's old position is kept in lastPosition before it is recomputed. Recursion follows, so
    * each level is refreshed before its descendants.
    */
   public final void syncChildPositions() {
      if (this.children != null) {
         for(int i = 0; i < this.children.count; ++i) {
            this.children.items[i].lastPosition.copyFrom(this.children.items[i].position);
            // The parent's offset is combined with the child's position to produce the child's
            // offset.
            this.offset.blendInto(this.children.items[i].position, this.children.items[i].offset);
            this.children.items[i].syncChildPositions();
         }
      }

   }

   /**
    * The order matters: onUpdate runs first, then the endFrame check on the not yet incremented
    * frame, then the behavior, then the children. With endFrame 3, the fourth update (frame 3)
    * marks the node dead, and its parent removes it on the parent's next update.
    */
   public final void update() {
      this.onUpdate();
      if (this.frame == this.endFrame) {
         this.dead = true;
      }

      if (this.behavior != null) {
         ++this.updateCount;
         this.behavior.animate(this);
      }

      if (this.children != null) {
         // Walking backwards lets removeAt(i) drop a child without skipping any child not yet
         // visited. Inactive children stay in the list but are not updated.
         for(int i = this.children.count - 1; i >= 0; --i) {
            if (this.children.items[i].dead) {
               this.children.removeAt(i);
            } else if (this.children.items[i].active) {
               this.children.items[i].update();
            }
         }
      }

      ++this.frame;
      ++this.ticks;
   }

   public final void handleEvent(int type, Object arg1, Object arg2) {
      // The node handles the event before its children, in order down the tree.
      this.onEvent(type, arg1, arg2);
      if (this.children != null) {
         for(int i = 0; i < this.children.count; ++i) {
            this.children.items[i].handleEvent(type, arg1, arg2);
         }
      }

   }

   public final void accept(SpriteList list) {
      // Each node is added to the list before its descendants.
      list.add(this);
      if (this.children != null) {
         for(int i = 0; i < this.children.count; ++i) {
            this.children.items[i].accept(list);
         }
      }

   }

   public final int getState() {
      return this.state;
   }

   /**
    * Passing force reruns both hooks and resets ticks even when the state is unchanged.
    */
   public final void setState(int newState, boolean force) {
      if (this.state != newState || force) {
         this.onBeforeStateChange();
         this.state = newState;
         this.ticks = 0;
         this.onStateChanged();
      }

   }

   public static Group create(String name, int capacity) {
      Group group = new Group();
      group.name = name;
      // A capacity of 0 or less leaves children null.
      if (capacity > 0) {
         group.allocateChildren(capacity);
      }

      return group;
   }

   /**
    * Each input is converted to fixed point. For example, x=2 and width=3 give left = toFixed(2)
    * and right = toFixed(2)+toFixed(3).
    */
   public static void setBounds(Group target, int x, int y, int z, int width, int height, int depth) {
      int fixedX = FixedMath.toFixed(x);
      int fixedY = FixedMath.toFixed(y);
      int fixedZ = FixedMath.toFixed(z);
      int fixedWidth = FixedMath.toFixed(width);
      int fixedHeight = FixedMath.toFixed(height);
      int fixedDepth = FixedMath.toFixed(depth);
      target.left = fixedX;
      target.right = fixedX + fixedWidth;
      target.top = fixedY;
      target.bottom = fixedY + fixedHeight;
      target.front = fixedZ;
      target.back = fixedZ + fixedDepth;
      target.hasBounds = true;
   }

   /**
    * The bounds are inclusive, so boxes that only touch at an edge count as overlapping.
    */
   private static boolean overlaps(int min1, int max1, int min2, int max2) {
      return min1 <= max2 && max1 >= min2;
   }

   /**
    * Every call, including the recursive ones, clears hitNode and hitBy. After a hit they hold
    * the last matching pair, and after a full miss both are null.
    */
   public final boolean collidesWith(Group other) {
      hitNode = null;
      hitBy = null;
      // Only this side's subtree is searched, and other's children are never tried.
      if (!other.hasBounds) {
         return false;
      } else if (!this.hasBounds) {
         if (this.children != null) {
            for(int i = 0; i < this.children.count; ++i) {
               if (this.children.items[i].collidesWith(other)) {
                  return true;
               }
            }
         }

         return false;
      } else {
         // boxes collide only if their offset-adjusted ranges overlap on every axis
         boolean overlapX = (this.width() | other.width()) > 0
               && overlaps(
                  this.left + this.offset.position.x, this.right + this.offset.position.x, other.left + other.offset.position.x, other.right + other.offset.position.x
               );
         boolean overlapXY = overlapX & ((this.height() | other.height()) > 0
               && overlaps(
                  this.top + this.offset.position.y, this.bottom + this.offset.position.y, other.top + other.offset.position.y, other.bottom + other.offset.position.y
               ));
         if (overlapXY & ((this.depth() | other.depth()) > 0
            && overlaps(
               this.front + this.offset.position.z, this.back + this.offset.position.z, other.front + other.offset.position.z, other.back + other.offset.position.z
            ))) {
            hitBy = other;
            hitNode = this;
            return true;
         } else {
            // On a miss each child is tried in turn. Every recursive call clears hitNode and hitBy
            // again.
            if (this.children != null) {
               for(int i = 0; i < this.children.count; ++i) {
                  if (this.children.items[i].collidesWith(other)) {
                     return true;
                  }
               }
            }

            return false;
         }
      }
   }

   public final boolean collidesWithAny(Group other) {
      // The roles are reversed, so other's subtree is searched against this node, and then each
      // child of this is tried. After a hit, hitNode lies in other's tree and hitBy is the node
      // from this tree.
      if (!other.collidesWith(this)) {
         if (this.children != null) {
            for(int i = 0; i < this.children.count; ++i) {
               if (this.children.items[i].collidesWithAny(other)) {
                  return true;
               }
            }
         }

         return false;
      } else {
         return true;
      }
   }

   protected void onStateChanged() {
   }

   protected void onBeforeStateChange() {
   }

   public void draw(Graphics graphics, Pose pose, Context context) {
      if (this.behavior != null) {
         // The behavior draws at the pose's integer position, not at the node's own position.
         this.behavior.draw(graphics, pose.position.x, pose.position.y, this);
      }

      // The debug overlay draws a cross at the pose and the box rounded from fixed point. The box
      // color differs between nodes with and without bounds.
      if (this.debug) {
         GameEngine.setColor(graphics, 0);
         graphics.drawLine(pose.position.x - 5, pose.position.y - 5, pose.position.x + 5, pose.position.y + 5);
         graphics.drawLine(pose.position.x - 5, pose.position.y + 5, pose.position.x + 5, pose.position.y - 5);
         if (this.hasBounds) {
            GameEngine.setColor(graphics, 65280);
         } else {
            GameEngine.setColor(graphics, 16711680);
         }

         graphics.drawRect(pose.position.x + FixedMath.roundFixed(this.left), pose.position.y + FixedMath.roundFixed(this.top), FixedMath.roundFixed(this.width()), FixedMath.roundFixed(this.height()));
      }

   }

   public void onUpdate() {
   }

   protected void onAdd() {
   }

   protected void onRemove() {
   }

   protected void onEvent(int type, Object arg1, Object arg2) {
   }
}
