package app.heatmap.core;

import android.content.Context;

import com.yumimobi.heatfootball.hw.R;

/**
 * Distribution settings of the build, read from res/values/channel.xml.
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        return context.getString(R.string.channel_name);
    }

    public static String getGameId(Context context) {
        return context.getString(R.string.channel_game_id);
    }

    public static String getWechatAppId(Context context) {
        return context.getString(R.string.channel_wechat_app_id);
    }

    public static String getWechatSecret(Context context) {
        return context.getString(R.string.channel_wechat_secret);
    }
}
