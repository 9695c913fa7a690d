package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * STAND-IN for the platform's billing service, which is outside code and not part of this game.
 * It only logs what it is asked and always answers unpaid, so the activation flag is never set
 * through it.
 */
public final class Submitter
{
	private static String levelCode;

	public static void prepare(String code, int mode)
	{
		levelCode = code;
	}

	public static boolean send(MIDlet midlet, Canvas canvas, String url, String userId, String nickname, String level, String platform, int total)
	{
		System.out.println("billing stand-in: " + url + " " + userId + "," + nickname + "," + level + "," + platform + "," + total + " (prepared " + levelCode + "): unpaid");
		return false;
	}
}
