/*
 * Lets the drawer adapter ask the hosting activity which environment is targeted.
 */
package com.callatro.navdrawer;

public interface OnNavigationDrawerAdapterInteraction {
    public boolean isProd();

    public boolean isStage();

    public boolean isDev();

    public boolean isQA();
}
