/*
 * Asks the user to confirm logout using two buttons in the dialog_logout layout, with the shared
 * default action-bar color. OK calls the supplied LogoutInterface. Cancel dismisses the dialog.
 * The dialog does not close itself after confirming, so closing it is left to onConfirmLogout.
 */
package com.sec.print.plugin.tumblr.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sec.print.plugin.tumblr.R;
import com.sec.print.plugin.tumblr.TumblrMainActivity;
import com.sec.print.plugin.tumblr.utils.Constants;

public class LogoutDialog extends Dialog implements View.OnClickListener {

    Context mContext;
    Button okButton;
    Button cancelButton;
    TumblrMainActivity.LogoutInterface mLogoutInterface;
    AddContactInterface contactInterface;

    public LogoutDialog(Context context, TumblrMainActivity.LogoutInterface logoutInterface) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        mContext = context;
        mLogoutInterface = logoutInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_logout);
        initContentView();
    }

    public void initContentView() {

        // The logout buttons use the add_contact view IDs from the layout: add_contact_add is OK
        // and add_contact_cancel is Cancel.
        okButton = (Button) findViewById(R.id.add_contact_add);
        cancelButton = (Button) findViewById(R.id.add_contact_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        LinearLayout layoutActionBar = (LinearLayout) findViewById(R.id.layout_actionbar);
        layoutActionBar.setBackgroundColor(Constants.DEFAULT_ACTION_BAR_COLOR);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_contact_add:
                // The dialog stays open here, and whatever onConfirmLogout does decides what
                // happens next.
                mLogoutInterface.onConfirmLogout();
                break;

            case R.id.add_contact_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface AddContactInterface {
        void addContact(String name, String number);

        void editContact(String number);
    }
}
