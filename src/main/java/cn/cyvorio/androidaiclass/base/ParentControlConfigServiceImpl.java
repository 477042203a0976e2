/*
 * Fetches the remote config on the network IO handler thread, then posts the result to the UI
 * thread, where two display flags are written to app preferences; releaseAll holds nothing to
 * free.
 */
package cn.cyvorio.androidaiclass.base;

import cn.cyvorio.androidaiclass.App;

import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.UiThreadHandler;

public class ParentControlConfigServiceImpl implements ParentControlConfigService{

    @Override
    public synchronized void loadConfig() {
        ((IOHandlerService)App.getAppContext().getSystemService("srv_io_handler_network")).execute(new Runnable() {
            @Override
            public void run() {
                // The fetch returns its result directly, which is why it runs on the IO handler
                // thread and not on the caller's.
                OnlineRemoteConfigInfo remoteConfigInfo = new DataAcquirer<OnlineRemoteConfigInfo>().get(
                        OnlineServices.getRemoteConfigUrl(), new OnlineRemoteConfigInfo());
                final OnlineRemoteConfigInfo finalRemoteConfigInfo = remoteConfigInfo;
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A flag is stored as true only when its field equals exactly 1; 0, 2 or
                        // any other value stores false.
                        AppPreferences.putBoolean("key_showCourseCenter",finalRemoteConfigInfo.showCourseCenter == 1);
                        AppPreferences.putBoolean("key_showExpand",
finalRemoteConfigInfo.showExpand == 1);
                    }
                });
            }
        });

    }

    @Override
    public void releaseAll() {

    }


}
