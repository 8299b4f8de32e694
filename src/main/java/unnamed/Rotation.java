/*
 * Keeps an angle together with its fixed-point cosine and sine, which are recomputed only when
 * setAngle sees a changed value. rotate applies them in place to one plane of a vector. A new
 * instance has angle 0, cos 1 and sin 0.
 */
package unnamed;

public final
class Rotation
{
	public	int	cos, sin, angle;
	
	public	Rotation()
	{
		cos = FixedMath.toFixed( 1 );
	}
	
	public	final void rotate( Vec3 vec, int axis )
	{
		switch ( axis )
		{
			// rotation in the x/z plane
			case 0:
			{
				// The old values are held first because the second formula still needs the x from
				// before it was overwritten.
				final int	x = vec.x;
				final int	z = vec.z;
				vec.x = FixedMath.multiply( cos, x ) - FixedMath.multiply( sin, z );
				vec.z = FixedMath.multiply( sin, x ) + FixedMath.multiply( cos, z );
			}
			break;
			
			// rotation in the y/z plane
			case 1:
			{
				final int	y = vec.y;
				final int	z = vec.z;
				vec.y = FixedMath.multiply( cos, y ) - FixedMath.multiply( sin, z );
				vec.z = FixedMath.multiply( sin, y ) + FixedMath.multiply( cos, z );
			}
			break;
			
			// rotation in the x/y plane
			case 2:
			{
				final int	x = vec.x;
				final int	y = vec.y;
				vec.x = FixedMath.multiply( cos, x ) - FixedMath.multiply( sin, y );
				vec.y = FixedMath.multiply( sin, x ) + FixedMath.multiply( cos, y );
			}
			break;
		}
	}
	
	public	final void add( Rotation rot ) { add( rot.angle ); }
	public	final void add( int angle ) { setAngle( Rotation.this.angle + angle ); }
	
	public	final void set( Rotation rot ) { setAngle( rot.angle ); }
	
	public	final void setAngle( int angle )
	{
		// Only angles beyond ±25736 are wrapped: 30000 becomes 4264, and -30000 becomes -4264 and
		// then 21472.
		if ( angle > 25736 || angle < -25736 )
		{
			angle %= 25736;
			if ( angle < 0 )
				angle += 25736;
		}
		
		if ( Rotation.this.angle != angle )
		{
			cos = FixedMath.cos( angle );
			sin = FixedMath.sin( angle );
			Rotation.this.angle = angle;
		}
	}
}
