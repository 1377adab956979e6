/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper (the engine is not part of this project).
 * The engine queues the runnable on its GL thread; there is no GL thread here, so it runs at once.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
