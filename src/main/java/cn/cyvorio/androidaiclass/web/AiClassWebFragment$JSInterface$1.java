package cn.cyvorio.androidaiclass.web;

import android.view.View;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;

class AiClassWebFragment$JSInterface$1 implements HSlidingPaneLayout.PanelSlideListener {
    BaseUIFragment targetFragment;

    AiClassWebFragment$JSInterface$1() {
    }

    @Override
    public void onPanelClosed(View panel) {
        if (targetFragment != null) {
            ((AiClassWebFragment) targetFragment).reload();
        }
    }

    @Override
    public void onPanelOpened(View panel) {
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }
}
