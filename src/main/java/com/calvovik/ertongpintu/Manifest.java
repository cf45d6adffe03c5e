/*
 * Declares a nested permission class holding one permission-name string constant.
 */
package com.calvovik.ertongpintu;

public final class Manifest {
    public static final class permission {
        public static final String TT_PANGOLIN="com.calvovik.ertongpintu.openadsdk.permission.TT_PANGOLIN";
    }
}
