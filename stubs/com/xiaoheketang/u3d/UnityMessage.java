// Stand-in for the message of the game-engine bridge (the package that ships with the Unity
// export, not to be had here): what the app hands UnityPlayerActivity in its "data" extra.
package com.xiaoheketang.u3d;

import java.io.Serializable;

public class UnityMessage implements Serializable {
    public int mMsgType;
    public String params;
    public String mLoginInfo;
    public String mParenControlInfo;
    public String mProtectEyeInfo;
}
