/*
 * Declares one no-argument callback, setAppConfig, with no return value.
 */
package com.callatro;

public interface IAppConfig {
    public void setAppConfig();
}
