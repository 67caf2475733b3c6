/*
 * Declares video queries; ShowAdHelper calls checkVideoLoaded and isVideoFinish on a stored
 * instance.
 */
package org.cocos2dx.lua;

public interface IQueryVideo {
    public void videoOp(int optCode, int bagId);
    public boolean isVideoFinish(int statType);
    public boolean checkVideoLoaded();
}
