/*
 * Supplies a file provider string through getFileProviderString to whoever holds the listener.
 */
package com.callatro.news;

public interface FileProviderListener {
    String getFileProviderString();
}
