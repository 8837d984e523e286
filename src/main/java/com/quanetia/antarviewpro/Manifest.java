/*
 * Holds the app's custom permission names as string constants, grouped in a nested permission
 * class for push messaging and push provider access.
 */
package com.quanetia.antarviewpro;

public final class Manifest {
    /**
     * The lowercase nested class lets code reference these as Manifest.permission.NAME, like the
     * platform's own class.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.quanetia.antarviewpro.permission.JPUSH_MESSAGE";
        public static final String MESSAGE="com.quanetia.antarviewpro.push.permission.MESSAGE";
        public static final String C2D_MESSAGE = "com.quanetia.antarviewpro.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE="com.quanetia.antarviewpro.permission.MIPUSH_RECEIVE";
        public static final String PUSH_PROVIDER="com.quanetia.antarviewpro.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER="com.quanetia.antarviewpro.permission.PUSH_WRITE_PROVIDER";
        public static final String PROCESS_PUSH_MSG="com.quanetia.antarviewpro.permission.PROCESS_PUSH_MSG";
    }

}
