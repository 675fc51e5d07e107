/*
 * Shows a login prompt over the given activity. The confirm button dismisses it and starts
 * LoginActivity, the cancel button only dismisses it, and the centre button does nothing.
 */
package com.example.zxwfz.ui.untils;

import android.app.Activity;
import android.content.Intent;

import com.example.zxwfz.other.LoginActivity;
import com.tellalin.toolkit.view.GeneralDialog;

public class ExitDialog {

    public static void exitDialog(final Activity mContext) {
        final GeneralDialog dialog = new GeneralDialog(mContext, android.R.style.Theme_InputMethod);
        dialog.setContentTxt("您还没有登录，是否立即登录?");
        dialog.setNo("取消");
        dialog.setYes("登录");
        dialog.setOnButtnClickListener(new GeneralDialog.OnButtnClickListener() {

            @Override
            public void onYesFontButtoClick(GeneralDialog generalDialog) {
                generalDialog.dismiss();
                // The dialog is dismissed before the login screen starts, so it is gone when the
                // user comes back to this activity.
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }

            @Override
            public void onNoFontButtoClick(GeneralDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCenterFontButtoClick(GeneralDialog dialog) {

            }
        });
        dialog.show();
    }
}
