// Stand-in for the game-engine bridge's activity (it hosts the Unity player, a whole engine that is
// not rebuilt here). It shows a plain screen saying that the course scene is not available, with
// the message type it was started with; Back closes it.
package com.xiaoheketang.u3d;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityMessage message = (UnityMessage) getIntent().getSerializableExtra("data");
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Course scene not available (game engine missing)"
                + (message != null ? ", message type " + message.mMsgType : ""));
        setContentView(text);
    }
}
