/*
 * Shows a modal progress dialog with a title, a message line, a progress bar and a cancel button.
 * The action bar takes the shared default color. The view references are only found in onCreate,
 * which runs when the dialog is first shown. Because the dialog is not cancelable, only the
 * caller's cancel listener decides what the cancel button does.
 */
package com.sec.print.plugin.tumblr.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.print.plugin.tumblr.R;
import com.sec.print.plugin.tumblr.utils.Constants;

public class CustomDialog extends Dialog {
    private TextView mTitleView;
    private String mTitle;
    private ProgressBar progressBar;
    private TextView mMessageView;
    private Button mCancelButton;
    private View.OnClickListener onClickListener;

    public CustomDialog(Context context, String title, View.OnClickListener cancelListener) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        mTitle = title;
        onClickListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window gets fresh layout params that only set a dim behind the dialog at 0.8
        // strength.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        // The layout must be inflated before setLayout, because findViewById returns nothing until
        // then.
        setContentView(R.layout.custom_dialog);
        setLayout();
        setTitle(mTitle);
        setCancelable(false);
    }

    /**
     * A String argument makes setTitle(mTitle) in onCreate resolve to this overload, which writes
     * into the layout's own title view.
     */
    private void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * The view fields are null until onCreate has run, so setMessage and setProgress must only be
     * called after the dialog is shown.
     */
    public void setMessage(String message) {
        mMessageView.setText(message);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    private void setLayout() {
        mTitleView = (TextView) findViewById(R.id.title);
        mMessageView = (TextView) findViewById(R.id.message);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mCancelButton = (Button) findViewById(R.id.cancel);
        mCancelButton.setOnClickListener(onClickListener);
        LinearLayout layoutActionBar = (LinearLayout) findViewById(R.id.layout_actionbar);
        layoutActionBar.setBackgroundColor(Constants.DEFAULT_ACTION_BAR_COLOR);
    }


}
