/*
 * Holds a static DisplayBounds singleton handed out by getInstance; loading the class parses the
 * SDK version string, ignoring malformed values.
 */
package app.qrcode.device;

import android.graphics.Rect;
import android.os.Build;

public final class DisplayBounds
{
	public static DisplayBounds instance;
	
	static
	{
		try{
			Integer.parseInt(Build.VERSION.SDK);
		}
		catch (NumberFormatException ignored)
		{
		}
	}
	
	public static DisplayBounds getInstance()
	{
		return instance;
	}
	
	public Rect getBounds()
	{
		throw null;
	}
}
