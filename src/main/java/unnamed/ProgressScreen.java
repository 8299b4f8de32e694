/*
 * Counts loading work and draws its progress. Each advance() adds one unit out of the total and
 * repaints only when the whole percentage reaches the next threshold, so repaints happen at most
 * 101 times. paint clears the screen, centres the label and percentage, and draws the logo, a red
 * border and a yellow bar sized by done/total.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen that displays a logo, a percentage label and a loading bar.
 */
public final class ProgressScreen extends Context2
{
	private int total;
	
	private int done;
	private int nextPercent;
	
	private int highlightColor;
	private int borderColor ;
	private int textColor;
	
	private int padding;
	
	private String label;

	private Image logo;

	/**
	 * Creates a new load screen.
	 *
	 * @param engine Engine passed on to the parent.
	 * @param total Total amount to load.
	 * @param label Load screen label.
	 */
	public ProgressScreen( GameEngine engine, int total, String label )
	{
		super( engine, total );

		highlightColor = 0xFFFF00;
		borderColor = 0xFF0000;
		textColor = 0xFFFFFF;
		padding = 0;
		
		this.label = label;
		this.total = total;
		
		nextPercent = done = 0;
		
		GameEngine.getStringWidth( GameEngine.getSmallFont(), new StringBuffer().append( this.label ).append( "100%" ).toString() );

		logo = ResourceLoader.loadImage( "gtlg2" );
	}
	
	public final void paint( Graphics g )
	{
		// clear the screen
		GameEngine.setColor( g, 0 );
		g.fillRect( 0, 0, GameEngine.getScreenWidth(), GameEngine.getScreenHeight() );
		
		GameEngine.setColor( g, textColor );

		// total must be above zero, since both paint and advance divide by it.
		final String loadString = new StringBuffer().append( label ).append( ( done * 100 ) / total ).append( "%" ).toString();
		final int textHeight = GameEngine.getFontMetric( true );
		GameEngine.drawString( g, loadString, ( GameEngine.getScreenWidth() - GameEngine.getStringWidth( GameEngine.getSmallFont(), loadString ) ) / 2, MenuRenderer.originY + 246 - textHeight );
	
		GameEngine.drawImage( g, logo, MenuRenderer.originX + 96, MenuRenderer.originY + 192 - textHeight );
		
		GameEngine.setColor( g, borderColor );

		g.drawRect
		(
			MenuRenderer.originX + 90 - 1,
			MenuRenderer.originY + 234 - 1 - textHeight,
			85,
			7
		);
		
		GameEngine.setColor( g, highlightColor );
		
		// The fill is done*84/total pixels wide, so 5 of 10 done gives 42. At 84 it ends just
		// inside the 85-wide border drawn one pixel further out.
		g.fillRect
		(
			MenuRenderer.originX + 90,
			MenuRenderer.originY + 234 - textHeight,
			( done * 6 * 14 ) / total,
			6
		);
	}

	public final void advance()
	{
		// Clamping keeps extra calls from pushing the display past 100%.
		if ( ++done > total )
			done = total;
		
		// With a total of 200, the percentage rises every second call, and a repaint happens on
		// each such rise.
		if ( ( ( done * 100 ) / total ) >= nextPercent )
		{
			++nextPercent;
			GameEngine.repaint();
		}
	}
}
