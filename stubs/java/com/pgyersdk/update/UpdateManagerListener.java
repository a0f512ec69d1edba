/*
 * Stand-in for the Pgyer update SDK (com.pgyersdk.update.UpdateManagerListener), written for this
 * project: the answer to PgyUpdateManager.register.
 */
package com.pgyersdk.update;

public abstract class UpdateManagerListener {
    public abstract void onNoUpdateAvailable();

    /** result: the new version's description (JSON). */
    public abstract void onUpdateAvailable(String result);
}
