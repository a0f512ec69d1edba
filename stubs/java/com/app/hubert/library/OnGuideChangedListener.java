// Stand-in for NewbieGuide (com.app.hubert.library), written for this project.
package com.app.hubert.library;

public interface OnGuideChangedListener {
    /** The overlay was added. */
    void onShowed(Controller controller);

    /** The overlay was taken away. */
    void onRemoved(Controller controller);
}
