/*
 * Holds the name string of this app's custom UA_DATA permission.
 */
package com.Valrenor.itworks;

public final class Manifest {
    public static final class permission {
        public static final String UA_DATA="com.Valrenor.itworks.permission.UA_DATA";
    }
}
