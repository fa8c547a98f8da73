/*
 * Holds one compile-time DEBUG flag, set to false.
 */
package com.callatro.image;

public interface Config {
    final boolean DEBUG = false;
}
