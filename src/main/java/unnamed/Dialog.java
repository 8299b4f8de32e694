package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Modal menu with at most three selectable text items, driven by its own key-polling loop in
 * nextScreen().
 */
public final class Dialog extends GameEngine
{
	int selectedIndex;
	private  MarqueeItem[] items;
	private final String[] texts;
	private final int itemCount;
	private final String title;
	
	Dialog( String title, String[] texts ) 
	{
		this.title = title;
		// Only the first three texts get an item; any further texts are never shown or selectable.
		items = new MarqueeItem[ ( texts.length > 3 ) ? 3 : texts.length ];
		itemCount = items.length;
		this.texts = texts;
	}
					
	protected final void paint( Graphics g )
	{
		g.translate( MenuRenderer.offsetX, MenuRenderer.offsetY );
		g.drawImage( MenuRenderer.backgroundImage, 0, 0, 0 );

		// draw the dialog
		setColor( g, 0xFFFFFF );
		MenuRenderer.drawDialog( g, title, 120, 96, 168, 72, 2 );
		
		// Centers a 240-wide item area in the panel, e.g. panelWidth 320 gives (320 - 240) >> 1 =
		// 40.
		int itemOffsetX = MenuRenderer.panelWidth - 240 >> 1;
		g.translate( itemOffsetX, 0 );

		// paint all items, one below the other
		for ( int i = 0; i < items.length; ++i )
			items[ i ].paint
				( g, 
				  120 - ( items[0].selectedImage.getWidth() >> 1 ), 
				  204 - ( items[0].selectedImage.getHeight() >> 1 ) + ( 6 * 5 ) * i 
				);

		g.translate( -itemOffsetX, 0 );

		g.translate( -MenuRenderer.offsetX, -MenuRenderer.offsetY );
		setColor( g, 0x000000 );

		MenuRenderer.drawBars( g );
		MenuRenderer.drawFrame( g, MenuRenderer.offsetX, MenuRenderer.offsetY );

		BattleManager.renderer.drawOkKey( g, MenuRenderer.offsetX, MenuRenderer.offsetY, MenuRenderer.panelWidth, MenuRenderer.panelHeight );
	}
	
	private  void updateSelection()
	{
		for ( int i = 0; i < items.length; ++i )
			items[ i ].setSelected( i == selectedIndex );
	}
	
	protected final GameEngine nextScreen()
	{
		setClearColor( 0 );

		setLabels( MenuRenderer.strings[ 14 ], "" );
	
		for ( int i = 0; i < items.length; ++i )
		{
			// Items are created here rather than in the constructor, so paint must not run before
			// nextScreen() starts.
			items[ i ] = new MarqueeItem( 0, true, texts[ i ], 90, getFontMetric( false ) + 6, 0 );
		}

		updateSelection();

		// Polls every 50 ms; UP/LEFT move up, RIGHT/DOWN move down, both wrapping, and FIRE or
		// soft key -6 closes the dialog.
		while ( state != 0 )
		{
			sleep( 50L );

			switch ( gameAction )
			{

				// previous item, wrapping around
				case Canvas.UP:
				case Canvas.LEFT:
				{
					--selectedIndex;
					if ( selectedIndex < 0 )
						selectedIndex = itemCount - 1;
					
					updateSelection();
				}
				break;
				
				// next item, wrapping around
				case Canvas.RIGHT:
				case Canvas.DOWN:
				{
					++selectedIndex;
					// With three items, index 2 steps to 0 and index 0 steps back to 2.
					if ( selectedIndex >= itemCount )
						selectedIndex = 0;
					
					updateSelection();
				}
				break;
				
				case Canvas.FIRE:
					return null;
				
				// do nothing
				default:
				{
				
				} break;
			}
			
			if ( keyCode == -6 )
				break;

			refresh();
		}
		
		return null;
	}
}
