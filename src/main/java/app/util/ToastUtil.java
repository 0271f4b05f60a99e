/*
 * Shows a short centered toast from any thread and cancels it after one second through a shared
 * main-thread handler.
 */
package app.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ToastUtil {
	public static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static Handler getMainHandler(){
		return mainHandler;
	}

	public static void showToast(final Activity activity, final String message) {
		try {
			// runOnUiThread moves the toast work onto the UI thread, which Toast needs when the
			// caller is on a background thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0); //居中显示
					View toastView = toast.getView();
					// Text toasts of apps targeting Android 11 or later have no view.
					if (toastView != null) {
						// Alpha 180 out of 255 makes the background about 70 percent opaque.
						toastView.getBackground().setAlpha(180);
						toast.setView(toastView);
					}
					toast.setText(message);
					toast.show();
					// Cancelling after 1000 ms hides the toast before LENGTH_SHORT would end it.
					getMainHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							toast.cancel();
						}
					}, 1000);
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
