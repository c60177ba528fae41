/*
 * Lazily creates one shared instance with double-checked locking; onChanged only posts the
 * loginSuccess notification and keeps no login state of its own.
 */
package com.welritor.rhealth.library.core;

/**
 * 登录状态变化后调用onChanged,通知观察者登录成功
 */
public class UserSession {

    private static volatile UserSession Instance = null;

    public static UserSession getInstance() {
        // Reading the volatile field once into a local saves a second volatile read on the common
        // path.
        UserSession localInstance = Instance;
        if (localInstance == null) {
            synchronized (UserSession.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new UserSession();
                }
            }
        }
        return localInstance;
    }

    public void onChanged() {
        LibNotification.getInstance().postNotificationName(LibNotification.loginSuccess);
    }
}
