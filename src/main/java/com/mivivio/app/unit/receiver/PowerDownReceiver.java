/*
 * When the broadcast arrives, the user is logged out and the app restarts at the logged-out
 * BootPageActivity.
 */
package com.mivivio.app.unit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivivio.app.unit.activity.BootPageActivity;
import com.mivivio.mark.model.manager.UserManager;

public class PowerDownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //退出登录
        UserManager.getInstance().logout();
        //跳转到未登录的引导业页
        Intent i = new Intent(context,BootPageActivity.class);
        i.setPackage(context.getPackageName());
        // A receiver's context is not an Activity, so NEW_TASK is required; CLEAR_TASK drops the
        // screens already in the task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }
}
