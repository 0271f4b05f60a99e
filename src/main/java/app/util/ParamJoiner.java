/*
 * Builds a URL query string from parallel key and value arrays.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ParamJoiner {
	public static String buildQuery(String[] keys,String[] values) {
		StringBuffer query = new StringBuffer();
		if(keys!=null&&keys.length>0) {
			for (int i = 0; i < keys.length; i++) {
				try {
					// Only values are URL-encoded: keys a and b with values "x y" and "1" give
					// a=x+y&b=1 once the trailing & is removed. values must be at least as long as
					// keys.
					String item = keys[i]+"="+URLEncoder.encode(values[i],"utf-8")+"&";
					query.append(item);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
			}
			query.deleteCharAt(query.length()-1);
		}
		return query.toString();
	}
}
