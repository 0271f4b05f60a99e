/*
 * Looks up resource ids by name and type in this app's package; the platform returns 0 when
 * nothing matches.
 */
package app.util;

import android.content.Context;

public class ResourceUtil {
	public static int getAttrId(Context context, String name) {
		return getResourceId(context, name, "attr");
	}

	public static int getResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}
}
