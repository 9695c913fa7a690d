/*
 * Draws a full-screen framed message box: the text is word-wrapped once, on the first paint, to
 * fit inside the border and padding, and each paint shows one page of those lines. scrollDown and
 * scrollUp move firstLine by a whole page, and paint then draws that page, the optional corner
 * button and an up or down arrow when more text lies above or below. Scrolling does nothing until
 * paint has run once, because lines stays null until then.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A message window
 */
public final class MessageBox
{
	/**
	 * The constructor never assigns this, so it stays null and paint sizes the text area from
	 * rightButton.
	 */
	private Sprite leftButton=null;
	private Sprite rightButton;
	private SpriteAnimation scrollArrow;
	private int scrollPosition;
	private int selectedIndex;
	private int width;
	private int height;
	private String[] lines;
	private String text;
	private int backgroundColor;
	private int textColor;
	private int borderColor;
	private Font font;
	/**
	 * Index in lines of the top visible row; it starts at zero and only moves by whole pages.
	 */
	private int firstLine;
	private int marginX;
	private int marginY;
	private int bottomGap;
	private int innerWidth;
	private int innerHeight;
	private int padding;
	private int textX;
	private int textY;
	/**
	 * Divided by the font height this gives the page size in lines, e.g. 52 / 10 = 5.
	 */
	private int textAreaHeight;
	private int gap;
	private int borderWidth;
	/**
	 * Only the first paint sets this and nothing here clears it, so later setWidth, setHeight or
	 * setText calls don't rewrap the text or change the inner size.
	 */
	private boolean laidOut;
	private boolean centerText;
	
	/**
	 * Constructor.
	 * @param leftButton not used; the left button is never set
	 * @param rightButton the button to be used at the right side
	 */
	public MessageBox(Sprite leftButton, Sprite rightButton, SpriteAnimation scrollArrow)
	{
		this.rightButton		=rightButton;
		
		this.scrollArrow		=scrollArrow;
		
		// default color scheme
		this.backgroundColor	= 0x77788A;
		this.textColor			= 0xffffff;
		this.borderColor		= 0x212236;
		
		// default font
		this.font=Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		// default margins
		this.marginX			=3;
		this.marginY			=3;
		
		// default gap between buttons and text
		this.bottomGap			=3;
		
		// default padding
		this.padding			=5;
		
		// default gap
		this.gap				=0;
		
		// default border width
		this.borderWidth		=1;
		
		// layout is computed on the first paint
		this.laidOut			=false;
		
		// default center text option
		this.centerText			=false;
		
		// default scroll position
		scrollPosition			=0;
		
		// default selection
		selectedIndex			=0;
		
		// default size
		width					=TaskThread.screenWidth;
		height					=TaskThread.screenHeight;
		
		// default text position-related
		firstLine				=0;
		
		// text is wrapped on the first paint
		lines					=null;
		
		text					="";
	}
	
	public final void	setWidth	(int newWidth){width =newWidth;}
	public final void	setHeight	(int newHeight){height=newHeight;}
	public final void	setText		(String newText){text=newText;}
	public final void	setCenterText(boolean center){centerText=center;}
	
	public final void scrollDown()
	{
		if(lines==null)
			return;
		
		// Advances a page only if the next page starts inside lines: with 5 rows a page and 12
		// lines, firstLine goes 0, 5, 10 and then stays, since 15 < 12 fails.
		if((firstLine+textAreaHeight/font.getHeight())<lines.length)
			firstLine+=textAreaHeight/font.getHeight();
	}
	
	public final void scrollUp()
	{
		if(lines==null)
			return;
		
		// Goes back a page unless that would pass zero, so from 10 it goes 5, then 0.
		if(firstLine-(textAreaHeight/font.getHeight())>=0)
			firstLine-=textAreaHeight/font.getHeight();
	}
	
	public final void paint(Graphics g)
	{
		int dx=0;
		int dy=0;
		
		// first time we paint?
		if(!laidOut)
		{
			laidOut=true;
			
			// calculate inner width/height (without margins)
			innerWidth=width-(marginX<<1);
			if(leftButton!=null)
				innerHeight=height-leftButton.getHeight()-bottomGap;
			else if(rightButton!=null)
				innerHeight=height-rightButton.getHeight()-bottomGap;
			else
				innerHeight=height-bottomGap;
			
			// word wrap our text
			lines=TextWrapper.wrap(
				text,
				innerWidth-(borderWidth<<1)-(padding<<1),
				font
			);
			
			// calculate text position
			textX			=dx+marginX+borderWidth+padding;
			textY			=dy+marginY+borderWidth+padding;
			textAreaHeight	=innerHeight-
							(borderWidth<<1)-(padding<<1);
				
			// reset scroll position
			firstLine=0;
		}
		
		// let's paint
		g.setColor(backgroundColor);
		// The border is a filled rectangle overlaid by a smaller background rectangle, leaving a
		// frame borderWidth pixels wide.
		g.setClip(0,0,width,height);
		g.fillRect(0,0,width,height);
		g.setColor(borderColor);
		g.fillRect(
			dx+marginX,
			dy+marginY,
			innerWidth,
			innerHeight
		);
		g.setColor(backgroundColor);
		g.fillRect(
			dx+marginX+borderWidth,
			dy+marginY+borderWidth,
			innerWidth-(borderWidth<<1),
			innerHeight-(borderWidth<<1)
		);
		
		// text properties
		g.setFont(font);
		g.setColor(textColor);
		
		// no text to draw?
		if(lines==null)
		{
			// do nothing
		}
		else
		{
			if(centerText)
			{
				// A single line is centred across the full width and vertically inside the border.
				if(lines.length==1)
					g.drawString(
						lines[0],
						dx+(width-
						font.stringWidth(lines[0]))/2,
							
						dy+marginY+borderWidth+
						(innerHeight-(borderWidth<<1)-font.getHeight())/2,
						
						Graphics.LEFT|Graphics.TOP
					);
				else
				{
					int line,row;
						
					// Stops at the smaller of firstLine plus the page size and lines.length, so a
					// short last page ends at the final line.
					for(
						line=firstLine,
						row=0;
						line<(
							(firstLine+
							textAreaHeight/font.getHeight())>lines.length?
							lines.length:
							(firstLine+
							textAreaHeight/font.getHeight())
						);
						line++,row++
					)
					{
						// Text shorter than a page is pushed down by half the unused rows: 3 lines
						// on a 5-row page move down (2 * fontHeight) / 2, one line height.
						g.drawString(
							lines[line],
							
							textX,
							
							textY+(font.getHeight()*row)+
							(font.getHeight()*
							(((textAreaHeight/font.getHeight())-lines.length)>0?
							((textAreaHeight/font.getHeight())-lines.length):
							0))/2,
							
							Graphics.LEFT|Graphics.TOP
						);
					}
				}
			}
			else
			{
				if(lines.length==1)
					g.drawString(
						lines[0],
						dx+(width-
						font.stringWidth(lines[0]))/2,
							
						dy+marginY+borderWidth+
						(innerHeight-(borderWidth<<1)-font.getHeight())/2,
						
						Graphics.LEFT|Graphics.TOP
					);
				else
				{
					int line,row;
						
					for(
						line=firstLine,
						row=0;
						line<(
							(firstLine+
							textAreaHeight/font.getHeight())>lines.length?
							lines.length:
							(firstLine+
							textAreaHeight/font.getHeight())
						);
						line++,row++
					)
					{
						g.drawString(
							lines[line],
							textX,
							textY+(font.getHeight()*row),
							Graphics.LEFT|Graphics.TOP
						);
					}
				}
			}

		}
		
		// option: eliminate this button
		if(leftButton!=null)
			leftButton.draw(
				g,
				dx,
				dy+height-
				leftButton.getHeight(),
				
				0
			);

		// option: eliminate this button
		if(rightButton!=null)
			rightButton.draw(
				g,
				dx+width-
				rightButton.getWidth(),
				
				dy+height-
				rightButton.getHeight(),
				
				0
			);
		
		// render scroll indicators
		if(firstLine!=0 && scrollArrow!=null)
			scrollArrow.draw(
				g,
				dx+
				(width-scrollArrow.getWidth((byte) 0))/2-
				scrollArrow.getMinX((byte) 2),
				
				dy+marginY-
				scrollArrow.getMinY((byte) 2),
				
				(byte) 2
			);
		// Uses the same test as scrollDown, so the down arrow shows only while another page
		// follows.
		if(scrollArrow!=null && firstLine+
			textAreaHeight/font.getHeight()<lines.length)
			scrollArrow.draw(
				g,
				dx+
				(width-scrollArrow.getWidth((byte) 0))/2,
				
				dy+innerHeight-marginY-
				scrollArrow.getMinY((byte) 0),
				
				(byte) 0
			);
	}
	
	public final void updateScrollBar()
	{
		if(scrollArrow==null)
			return;
		
		// Restarting whenever advanceFrame returns true keeps the arrow animation repeating.
		if(scrollArrow.advanceFrame())scrollArrow.restart();
	}
}
