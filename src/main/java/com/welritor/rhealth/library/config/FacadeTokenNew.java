/*
 * Process-wide holder for the token from UserConfig.createTokenNew. getInstance creates it once
 * under the class lock, and init runs from both the constructor and getInstance. expired nulls the
 * token and the instance, so the next getInstance call makes a new holder, and references kept
 * from before return null from getAuthToken.
 */
package com.welritor.rhealth.library.config;

public class FacadeTokenNew {

    private static volatile FacadeTokenNew Instance = null;
    private String authToken;
    private static final Object sync = new Object();

    public static FacadeTokenNew getInstance() {
        FacadeTokenNew instance = Instance;
        if (instance == null) {
            synchronized (FacadeTokenNew.class) {
                instance = Instance;
                if (instance == null) {
                    instance = new FacadeTokenNew();
                    Instance = instance;
                    instance.init();
                }
            }
        }
        return instance;
    }

    FacadeTokenNew() {
        init();
    }

    public void init() {
        synchronized (sync) {
            authToken = UserConfig.getInstance().createTokenNew();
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
