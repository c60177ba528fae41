/*
 * Process-wide holder for an auth token produced by UserConfig.createToken, created with
 * double-checked locking on the class. expired clears the token and drops the instance, so the
 * next getInstance builds a new holder with a fresh token, while references kept from before
 * return null. Reads and writes of the token lock a separate sync object.
 */
package com.welritor.rhealth.library.config;

public class FacadeToken {

    private static volatile FacadeToken Instance = null;
    private String authToken;
    private static final Object sync = new Object();

    public static FacadeToken getInstance() {
        FacadeToken instance = Instance;
        if (instance == null) {
            synchronized (FacadeToken.class) {
                instance = Instance;
                if (instance == null) {
                    instance = new FacadeToken();
                    Instance = instance;
                    instance.init();
                }
            }
        }
        return instance;
    }

    FacadeToken() {
        init();
    }

    public void init() {
        synchronized (sync) {
            authToken = UserConfig.getInstance().createToken();
        }
    }

    public void expired() {
        synchronized (sync) {
            authToken = null;
            Instance = null;
        }
    }

    public String getAuthToken() {
        synchronized (sync) {
            return authToken;
        }
    }
}
