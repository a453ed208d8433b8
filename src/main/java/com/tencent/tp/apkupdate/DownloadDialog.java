/*
 * Builds and owns one progress dialog for a download. show creates all the views, so it must run
 * first and on the main thread; the setters and dismiss then update those views. Progress runs on
 * a 0 to 100 scale. The single cancel button calls the given listener's onSuccess, which
 * Downloader uses to cancel.
 */
package com.tencent.tp.apkupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog with a progress bar, the current and total sizes, and one button.
 */
public class DownloadDialog {
    private final Context context;
    private AlertDialog dialog;
    private ProgressBar progressBar;
    private TextView currentSize;
    private TextView totalSize;

    public DownloadDialog(Context context) {
        this.context = context;
    }

    public void show(Drawable icon, String title, String message, Downloader.DownloadListener listener) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        currentSize = new TextView(context);
        totalSize = new TextView(context);
        LinearLayout layout = new LinearLayout(context);
        // Zero width with weight 1 lets the bar take the width that the two size labels leave.
        layout.addView(progressBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(currentSize);
        layout.addView(totalSize);
        dialog = new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message).setView(layout)
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onSuccess())
                .show();
    }

    public boolean isShowing() {
        // Calling this before show fails, because dialog is still null.
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setCurrentSize(String size) {
        currentSize.setText(size);
    }

    public void setTotalSize(String size) {
        totalSize.setText(size);
    }
}
