package unnamed;

public final class Pose
{
	public static final Pose	ZERO	= new Pose();
	public Vec3					position;
	public Rotation				primary;
	public Rotation				secondary;
	public Rotation				tertiary;

	public Pose()
	{
		this.position = new Vec3();
		this.primary = new Rotation();
		this.secondary = new Rotation();
		this.tertiary = new Rotation();
	}

	public final void copyFrom(Pose other)
	{
		this.position.copyFrom(other.position);
		this.primary.set(other.primary);
		this.secondary.set(other.secondary);
		this.tertiary.set(other.tertiary);
	}


	/**
	 * Writes source plus this pose's offset into out; out may not alias this, since this pose is
	 * overwritten by copyFrom. The angles add up, so a child keeps its own heading.
	 */
	public final void blendInto(Pose source, Pose out)
	{
		out.copyFrom(source);

		Vec3 v = out.position;
		v.copyFrom(out.position);
		// Rotations are applied in tertiary, secondary, primary order, each taking an axis index.
		this.tertiary.rotate(v, 0);
		this.secondary.rotate(v, 1);
		this.primary.rotate(v, 2);
		v.add(this.position);
		out.tertiary.add(this.tertiary);
		out.secondary.add(this.secondary);
		out.primary.add(this.primary);
	}

	/**
	 * Writes this minus source, component by component, into out.
	 */
	public final void differenceInto(Pose source, Pose out)
	{
		out.position.x = this.position.x - source.position.x;
		out.position.y = this.position.y - source.position.y;
		out.position.z = this.position.z - source.position.z;

		out.tertiary.setAngle(this.tertiary.angle - source.tertiary.angle);
		out.secondary.setAngle(this.secondary.angle - source.secondary.angle);
		out.primary.setAngle(this.primary.angle - source.primary.angle);
	}

	/**
	 * Only x and y change; axis is not used.
	 */
	public final void addScaledOffset(Rotation rot, int axis, int scale)
	{
		this.position.x += FixedMath.multiply(rot.cos, scale);
		this.position.y += FixedMath.multiply(rot.sin, scale);
	}
}
