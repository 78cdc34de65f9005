/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.fenrerix.ecompany;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.fenrerix.ecompany.permission.JPUSH_MESSAGE";
    }
}
