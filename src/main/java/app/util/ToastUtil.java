package app.util;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ToastUtil {
	/**
	 * A Handler built without a Looper binds to the thread that loads this class, so that thread
	 * needs a Looper.
	 */
	public static Handler mainHandler = new Handler();

	public static Handler getMainHandler(){
		return mainHandler;
	}

	public static void showToast(final Activity s, final String message) {
		try {
			// Posted to the UI thread so this can be called from any thread.
			s.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final Toast toast = Toast.makeText(s, message, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0); //居中显示
					View toastView = toast.getView();
					toastView.getBackground().setAlpha(180);
					toast.setView(toastView);
					toast.setText(message);
					toast.show();
					// Cancels the toast after 1000 ms, before LENGTH_SHORT would end it.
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
