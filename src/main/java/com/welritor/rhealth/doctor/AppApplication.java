/*
 * super.onCreate runs first, so the base class start-up has finished before activity tracking is
 * registered and the login check reads UserConfig. With no logged-in user, no database is opened
 * here.
 */
package com.welritor.rhealth.doctor;

import com.welritor.rhealth.doctor.common.ActivityController;
import com.welritor.rhealth.doctor.db.DBInterface;
import com.welritor.rhealth.library.config.UserConfig;

/**
 * The doctor app's Application: after the library's start it tracks the open activities and opens
 * the database of a user who is still logged in.
 */
public class AppApplication extends ApplicationLike {
    // 腾讯IM账号信息，登录时写入
    public static String txIMUserId;
    /**
     * Static fields that stay null until assigned; nothing in this class resets them.
     */
    public static String txtIMUserToken;
    public static String txtIMUserName;
    public static String txtIMUserAvatar;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(ActivityController.getInstance());
        if (UserConfig.isClientLogined()) {
            DBInterface.instance().initDBHelpForUser(this, UserConfig.getInstance().getClientUserId());
        }
    }
}
