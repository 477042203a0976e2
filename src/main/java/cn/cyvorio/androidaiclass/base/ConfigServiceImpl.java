/*
 * Refreshes the online config in the background and then sets up the manual service from it.
 * loadOnlineConfig posts a fetch to the network IO handler service. When the fetched data is
 * available, the config is applied first. Only after that are the base and offset values read
 * through getConfigInfo and passed to the manual service before an immediate sync.
 */
package cn.cyvorio.androidaiclass.base;

import cn.cyvorio.androidaiclass.App;
import cn.cyvorio.androidaiclass.bean.OnlineParentConfigInfo;

import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.action.IOHandlerService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.config.OnlineConfigServiceImpl;

public class ConfigServiceImpl extends OnlineConfigServiceImpl {
    /**
     * The lock covers this method body, not the posted runnable's run method.
     */
    @Override
    public synchronized void loadOnlineConfig() {
        IOHandlerService handlerService = (IOHandlerService) App.getAppContext().getSystemService("srv_io_handler_network");
        handlerService.post(new Runnable() {
            @Override
            public void run() {
                DataAcquirer<OnlineParentConfigInfo> acquirer = new DataAcquirer<OnlineParentConfigInfo>();
                OnlineParentConfigInfo dataInfo = acquirer.get(OnlineServices.getNoticeListUrl(), new OnlineParentConfigInfo());
                // When the result is not available, neither the config nor the manual service is
                // touched.
                if (dataInfo.isAvailable()) {
                    applyConfig(dataInfo);
                    // These reads come after applyConfig, so the sync gets the config read after
                    // applying this fetch.
                    ManualService mService = (ManualService) App
                            .getAppContext()
                            .getSystemService("com.cyvorio.wb_manual");
                    mService.startSync(5, 1, getConfigInfo().baseManualValue,
                            getConfigInfo().baseManualValue);
                    mService.setOffset(getConfigInfo().diffManualValue);
                    mService.syncNow();
                }
            }
        });
    }
}
