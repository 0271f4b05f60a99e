/*
 * Shows at most one update prompt at a time, guarded by the static showing flag, and starts a
 * download of the new build when the user accepts. The flag is cleared by either button and by the
 * catch when building fails. A force value of 1 hides the cancel button. The dialog cannot be
 * cancelled and ok does not dismiss it, so in that case the prompt stays up.
 */
package app.ui.dialog;

import app.util.ToastUtil;
import app.update.download.DownloadConfig;
import app.update.download.UpdateManager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yumimobi.heatfootball.hw.R;

/**
 * 软件更新弹窗
 */
public class UpdateDialog{
    public static boolean showing;

    /**
     * Returns the value it was given so it can be used inline.
     */
    public static boolean setShowing(boolean showing) {
        UpdateDialog.showing = showing;
        return showing;
    }

    public static void showUpdateDialog(final Activity activity, Typeface typeface, int force, String message, final String downloadUrl) {
        try{
            if (showing) {
                return;
            }
            // Set before the dialog is built; the catch clears it if building or showing throws.
            showing = true;
            final Dialog dialog = new Dialog(activity, R.style.fullscreenWindowAnim);
            dialog.setCancelable(false);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.heat_football_check_update_dialog, null);

            TextView title = view.findViewById(R.id.heat_football_prompt_title);
            TextView note = view.findViewById(R.id.heat_football_prompt_note);
            TextView ok = view.findViewById(R.id.heat_football_prompt_ok);
            TextView cancel = view.findViewById(R.id.heat_football_prompt_cancel);

            title.setTypeface(typeface);
            ok.setTypeface(typeface);
            cancel.setTypeface(typeface);
            note.setTypeface(typeface);

            // Turns each two-character backslash-n sequence into a real line break, so text like
            // a, backslash, n, b shows as two lines; a null message throws here and lands in the
            // catch.
            note.setText(message.replace("\\n", "\n"));

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the flag before starting the download, so a later call can show a new
                    // dialog even though this one is not dismissed here.
                    setShowing(false);
                    DownloadConfig.Builder builder = new DownloadConfig.Builder(activity);
                    builder.setTitle(activity.getResources().getString(R.string.app_name));
                    builder.setDescription("版本更新");
                    builder.setUrl(downloadUrl);
                    builder.setScanningAllowed(true);
                    builder.setAllowedNetworkTypes(3);
                    DownloadConfig config = builder.build();
                    UpdateManager manager = UpdateManager.getInstance();
                    // 不显示下载进度弹窗
                    manager.setNotify(false);
                    manager.start(config);
                    ToastUtil.showToast(activity, "开始下载新版本");
                }
            });

            // With force 1 only the ok button remains, so nothing in this dialog closes the
            // prompt.
            if(force == 1){
                cancel.setVisibility(View.GONE);
            }

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setShowing(false);
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
            // Resets the guard so a failed attempt does not block every later call.
            setShowing(false);
        }

    }

}
