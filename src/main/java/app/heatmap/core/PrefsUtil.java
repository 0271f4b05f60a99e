/*
 * Static helpers that read int and float values, and String values, from a named private
 * SharedPreferences file, each given the context, the file name and the key. Each call fetches the
 * file again and reads one value; nothing is written here.
 */
package app.heatmap.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 程序参数存取工具类
 */
public class PrefsUtil {
    /**
     * 取得整型值
     *
     * @param context
     * @param name
     * @param key
     */
    public static final int getIntPref(Context context, String name, String key, int defaultvalue) {
        SharedPreferences pref = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return pref.getInt(key, defaultvalue);
    }


    /**
     * 取得字符型值，没有时返回"null"
     */
    public static final String getStringPref(Context context, String name, String key) {

        SharedPreferences pref = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        // A missing key yields the four-letter text "null", so callers compare against that string
        // rather than a null reference.
        return pref.getString(key, "null");
    }
	/**
	 * 取字符串值，如果没有的话，则返回默认值
	 * @param context 上下文
	 * @param name 名称
	 * @param key 属性名
	 * @param defaultvalue 默认的属性值
	 */
	public static final String getStringPrefWithDefault(Context context,String name,String key,String defaultvalue) {

		SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return pref.getString(key, defaultvalue);
	}

    /**
     * 取得浮点值
     */
    public static final float getFloatPref(Context context, String name, String key, float defaultvalue) {
        SharedPreferences pref = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return pref.getFloat(key, defaultvalue);
    }

}
