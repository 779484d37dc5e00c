/*
 * Shows and dismisses progress dialogs, catching and logging any exception, so a dialog that
 * cannot be shown yields null instead of a crash. showAsync ties a dialog to an AsyncTask:
 * cancelling the dialog cancels the task, and the task cancels the dialog once its runnable
 * finishes.
 */
package com.misarel.gsp.android.bridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.misarel.gsp.android.utils.ContextUtils;
import com.misarel.gsp.android.utils.HeLog;

public class ProgressUtil {
  private static final String TAG = "ProgressUtil";

  public static void dismiss(final ProgressDialog pd) {
    if (pd == null) {
      return;
    }
    // A dialog that is not showing or has no window is left alone, and a dismiss that throws is
    // only logged.
    if (pd.isShowing() && pd.getWindow() != null) {
      try {
        pd.dismiss();
      } catch (final Exception e) {
        HeLog.e(TAG, "Unable to dismiss process dialog", e);
      }
    }
  }

  /**
   * title and msg are resource ids; the dialog can be cancelled with the back key, which then
   * calls onCancelListener.
   */
  public static ProgressDialog show(final Context context, final int title, final int msg,
      final DialogInterface.OnCancelListener onCancelListener) {
    try {
      final ProgressDialog pd = new ProgressDialog(context);
      pd.setTitle(title);
      pd.setMessage(context.getText(msg));
      pd.setCancelable(true);
      pd.setOnCancelListener(onCancelListener);
      pd.show();
      return pd;
    } catch (Exception e) {
      HeLog.e(TAG, "Unable to show process dialog", e);
    }
    return null;
  }

  public static ProgressDialog show(final Context context, final String title, final String msg) {
    try {
      final ProgressDialog pd = new ProgressDialog(context);
      pd.setTitle(title);
      pd.setMessage(msg);
      pd.setCancelable(true);
      pd.show();
      return pd;
    } catch (final Exception e) {
      HeLog.e(TAG, "Unable to show process dialog", e);
    }

    return null;
  }

  /**
   * 在后台线程中执行任务時，显示提示
   * 
   * @param context
   * @param title
   * @param msg
   * @param runnable
   */
  public static void showAsync(final Activity context, final int title, final int msg,
      final Runnable runnable) {

    // The runnable runs on a background thread, and the dialog arrives as the task's single
    // parameter so it can be cancelled when the work ends.
    final AsyncTask<ProgressDialog, Void, Void> task = new AsyncTask<ProgressDialog, Void, Void>() {
      @Override
      protected Void doInBackground(final ProgressDialog... params) {
        runnable.run();
        params[0].cancel();
        return null;
      }
    };
    ProgressDialog progressDialog =
        ProgressUtil.show(context, title, msg, new DialogInterface.OnCancelListener() {
          public void onCancel(final DialogInterface dialog) {
            // cancel(true) may interrupt the background thread, which the running runnable can
            // observe.
            task.cancel(true);
          }
        });

    ContextUtils.executeTask(task, new ProgressDialog[] {progressDialog});
  }
}
