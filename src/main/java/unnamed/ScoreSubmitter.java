/*
 * Sends a score through Submitter, encoding the level as two digits and scaling the total by ten,
 * and can ask the device to open a web address.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

public final class ScoreSubmitter
{
	private String nickname;
	private String userId;
	private Canvas canvas;
	private MIDlet midlet;
	private String platformCode= "01";
	
	public ScoreSubmitter(MIDlet midlet, Canvas canvas, String nickname, String userId)
	{
		this.midlet		=midlet;
		this.canvas		=canvas;
		this.nickname	=nickname;
		this.userId		=userId;
	}
	
	public final void openWebsite()
	{
		// Any failure of the request is swallowed.
		try{
			midlet.platformRequest("g.uc.cn");
		}catch(Exception e){
		
		}
	}
	
	// the level is sent as two digits, the total is multiplied by 10
	public final boolean submit(String url, int level, int total)
	{
		// Level 7 with total 45 is sent as 07 and 450; level 12 stays 12.
		total*=10;
		String levelCode;
		if(level>9)
			levelCode=level+"";
		else
			levelCode="0"+level;
			
		Submitter.prepare(levelCode, 0);
		
		System.out.println(
			userId+","+
			nickname+","+
			levelCode+","+
			platformCode+","+
			total);
			
		return Submitter.send(
			midlet,
			canvas,
			url,
			userId,
			nickname,
			levelCode,
			platformCode,
			total
		);
	}
}
