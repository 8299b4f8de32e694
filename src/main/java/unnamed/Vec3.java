/*
 * Holds a mutable three-component vector of fixed-point values. The arithmetic methods change this
 * object in place, while the integer getters and toString round through FixedMath.roundFixed.
 */
package unnamed;

public final class Vec3 {
	public int z;
	public int y;
	public int x;

	static {
		new Vec3();
	}

	public final void copyFrom(Vec3 v) {
		this.x = v.x;
		this.y = v.y;
		this.z = v.z;
	}

	public final void setXY(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = 0;
	}

	public final void setAll(int v) {
		this.x = v;
		this.y = v;
		this.z = v;
	}

	public final int getIntX() {
		return FixedMath.roundFixed(this.x);
	}

	public final int getIntY() {
		return FixedMath.roundFixed(this.y);
	}

	public final void add(Vec3 v) {
		this.x += v.x;
		this.y += v.y;
		this.z += v.z;
	}

	public final void subtract(Vec3 v) {
		this.x -= v.x;
		this.y -= v.y;
		this.z -= v.z;
	}

	public final void translate(int x, int y, int z) {
		this.x += x;
		this.y += y;
		this.z = this.z;
	}

	/**
	 * Multiplies each component by the same scalar through FixedMath.multiply.
	 */
	public final void scale(int scalar) {
		this.x = FixedMath.multiply(this.x, scalar);
		this.y = FixedMath.multiply(this.y, scalar);
		this.z = FixedMath.multiply(this.z, scalar);
	}

	/**
	 * Prints the rounded components first, then the raw fixed-point values in brackets, in x, y, z
	 * order.
	 */
	public final String toString() {
		return "(" + FixedMath.roundFixed(this.x) + "," + FixedMath.roundFixed(this.y) + "," + FixedMath.roundFixed(this.z) + ")[" + this.x + ","
				+ this.y + "," + this.z + "]";
	}
}
