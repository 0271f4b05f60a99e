/*
 * Builds the notification shown while the app runs in the background, creating its notification
 * channel first on Android O and later. The channel id is the package name, and it is created only
 * while the static channelCreated flag is false, with the NotificationManager cached in a static
 * field on first use. The title comes from getAppLabel. Any exception is printed and yields null,
 * so callers must handle a null notification.
 */
package app.heatmap.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.yumimobi.heatfootball.hw.R;

/**
 * 后台运行通知的工具类
 */
public class ForegroundNotification {

	/**
	 * 创建后台运行的通知，Android O及以上先创建通知渠道
	 */
	public static Notification buildNotification(Context context) {

		try {
			// All later calls use the application context rather than the one passed in.
			Context ctx = context.getApplicationContext();
			NotificationChannel notificationChannel = null;
			Notification.Builder builderForeground = null;
			Notification notificationForeground = null;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (notificationManager == null) {
					notificationManager = (NotificationManager) ctx
							.getSystemService(Context.NOTIFICATION_SERVICE);
				}
				String CHANNEL_ONE_ID = ctx.getPackageName();
				String CHANNEL_ONE_NAME = "AMapBackgroundLocation";

				// The flag is set only after createNotificationChannel returns, so if that call
				// throws, the flag stays false and the next call tries again.
				if (!channelCreated) {
					notificationChannel = new NotificationChannel(
							CHANNEL_ONE_ID, CHANNEL_ONE_NAME,
							NotificationManager.IMPORTANCE_DEFAULT);
					// 开启通知指示灯
					notificationChannel.enableLights(true);
					// 指示灯颜色
					notificationChannel.setLightColor(Color.BLUE);
					// 是否在久按桌面图标时显示此渠道的通知
					notificationChannel.setShowBadge(true);
					notificationManager
							.createNotificationChannel(notificationChannel);
					channelCreated = true;
				}

				// On O and later the builder must be bound to the channel id created above.
				builderForeground = new Notification.Builder(ctx, CHANNEL_ONE_ID);

			} else {
					builderForeground = new Notification.Builder(ctx);
			}

			builderForeground.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getAppLabel(ctx))
					.setContentText("正在后台运行")
					.setWhen(System.currentTimeMillis());

			notificationForeground = builderForeground.build();

			return notificationForeground;

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only when an exception was caught above.
		return null;
	}

	public static boolean channelCreated = false;
	public static NotificationManager notificationManager;

	public static String getAppLabel(Context ctx) {
		
		// Stays empty when the lookup below fails, so the title is blank rather than the call
		// throwing.
		String name = "";
		try {
			// labelRes is the resource id of the application label; a failure to find the package
			// is absorbed by the catch.
			int labelRes = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).applicationInfo.labelRes;
			name = ctx.getResources().getString(labelRes);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return name;

	}
}
