/*
 * Stores a value and a total and recomputes percent as value*100/total on each setter call. For
 * example, 3 of 4 gives 75.
 */
package unnamed;

abstract class Widget {
   private int value;
   protected int percent;
   protected int total;

   public final void setValue(int value) {
      this.value = value;
      this.recalculate();
   }

   public final void setTotal(int total) {
      this.total = total;
      this.recalculate();
   }

   private void recalculate() {
      this.percent = this.value * 100 / this.total;
   }
}
