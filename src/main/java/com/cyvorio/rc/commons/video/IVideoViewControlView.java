/*
 * Groups the show, hide, toggle, back and zoom callbacks a video control view provides, with an
 * IN/OUT status.
 */
package com.cyvorio.rc.commons.video;

public interface IVideoViewControlView {

    /**
     * 控制显示或隐藏的方法类
     */
    interface IVideoViewControlAction {
        void show();

        void hide();

        void toggle();

        void onBack();

        void zoomIn();

        void zoomOut();

        enum Status {
            IN,
            OUT,
        }
    }

}
