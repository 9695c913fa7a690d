/*
 * Builds the game canvas and the score submitter on the first startApp and makes the canvas
 * current; later startApp and pauseApp calls resume or pause that canvas.
 */
package dalratia;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.ScoreSubmitter;

public class DalraTia extends MIDlet 
{
	private GameView gameView;
	
	private boolean started = false;
	
	public static ScoreSubmitter scoreSubmitter;

	public void startApp() 
	{
		// A startApp after pauseApp takes the else branch, so the view and submitter are not
		// rebuilt.
		if (!started) 
		{
			gameView = new GameView(this);

			scoreSubmitter = new ScoreSubmitter(this, gameView, "143", "03");
			
			Display.getDisplay(this).setCurrent(gameView);

			started = true;
		} 
		else 
		{
			gameView.showNotify();
		}
	}

	public void pauseApp() 
	{
		if (started) 
			gameView.hideNotify();
	}

	public void destroyApp(boolean unconditional) 
	{
		gameView = null;
	}
}
