/*
 * Keeps per-user A/B group state and the user info for trial offers. The group number is stored in
 * app preferences under a key built from the current user id. Fetched OnlineExeciseUserInfo
 * objects are cached in memory under a key (1–5) derived from a type and group index. loadUserInfo
 * fetches info on the network IO service and applies it on the UI thread. showTryDialog reads the
 * stored group to word a trial offer and, on confirm, sendTrialRequest calls the draw-down URL and
 * notifies a listener. The ByType variants first turn a group number 1–5 into a type and index
 * pair.
 */
package com.cyvorio.exercise.utils.abtest;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.exercise.bean.OnlineExeciseUserInfo;
import com.cyvorio.exercise.dialog.ExerciseTryDialog;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.Hashtable;

public class ABGroupManager {
    /**
     * volatile lets the double-checked getInstance publish a fully constructed instance to other
     * threads.
     */
    private volatile static ABGroupManager instance;
    /**
     * Keyed by getGroupKey results; Hashtable methods are synchronized, and entries are written on
     * the UI thread in loadUserInfo.
     */
    private Hashtable<Integer, OnlineExeciseUserInfo> userInfoMap;

    private ABGroupManager() {
        userInfoMap = new Hashtable<>();
    }

    public static ABGroupManager getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (instance == null) {
            synchronized (ABGroupManager.class) {
                if (instance == null) {
                    instance = new ABGroupManager();
                }
            }
        }
        return instance;
    }

    /**
     * 0-表示没有用AB分组的；1-试做3天组；2-上午做1关组；3-AI老师下午4-6点组
     * 4-AI闲暇取关 5-AI挑战取关
     */
    public int getGroup() {
        // The user id in the key gives each user on the device a separate group; a group that was
        // never stored reads as 0.
        String key = "exercise_ab_group" + Utils.getCurrentUserId();
        return AppPreferences.getIntValue(key, 0);
    }

    /**
     * 0-表示没有用AB分组的；1-试做3天组；2-上午做1关组；3-AI老师下午4-6点组
     * 4-AI闲暇取关 5-AI挑战取关
     */
    public void setGroup(int group) {
        String key = "exercise_ab_group" + Utils.getCurrentUserId();
        AppPreferences.setIntValue(key, group);
    }

    public OnlineExeciseUserInfo getUserInfoForKey(int group) {
        // Returns null when nothing has been loaded for that key.
        return userInfoMap.get(group);
    }

    public OnlineExeciseUserInfo getUserInfo(int type, int groupIndex) {
        int group = getGroupKey(type, groupIndex);
        // Null until loadUserInfo has cached info for this type and index.
        OnlineExeciseUserInfo info = userInfoMap.get(group);
        return info;
    }

    /**
     * 在userInfoMap加载分组信息
     *
     * @param listener      加载成功后的后续操作
     */
    public synchronized void loadUserInfo(
            final BaseUIFragment fragment, final int type, final int groupIndex, final IActionExecListener listener) {
        // synchronized covers only scheduling this work; the fetch and the map update run later on
        // other threads.
        IOHandlerService ios = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
        // showContent in the UI callback ends this loading state whether or not the result is
        // available.
        fragment.getLoadingView().showLoading();
        ios.execute(new Runnable() {
            @Override
            public void run() {
                // Blocking fetch, run on the IO service thread and not on the UI thread.
                final OnlineExeciseUserInfo info = new DataAcquirer<OnlineExeciseUserInfo>().get(OnlineServices.getExerciseUserInfoUrl(type, groupIndex),
                        new OnlineExeciseUserInfo());
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When unavailable, nothing is cached, the stored group stays as it was,
                        // and the listener is not called.
                        if (info.isAvailable()) {
                            int userType = info.userType;
                            // The server's userType becomes the stored group that showTryDialog
                            // reads.
                            setGroup(userType);
                            int group = getGroupKey(type, groupIndex);
                            if (userInfoMap.containsKey(group)) {
                                userInfoMap.remove(group);
                            }
                            userInfoMap.put(group, info);
                            listener.onActionExec();
                        }
                        fragment.showContent();
                    }
                });
            }
        });
    }

    /**
     * 在userInfoMap加载分组信息
     *
     * @param listener execute 后续操作
     */
    public void loadUserInfoByType(BaseUIFragment fragment, int type, IActionExecListener listener) {
        // Example: type 2 gives toGroupIndex 0, passed as type, and toTryType 7, passed as
        // groupIndex; getGroupKey(0, 7) returns 2, so the info is cached under key 2.
        loadUserInfo(fragment, toGroupIndex(type), toTryType(type), listener);
    }

    /**
     * 显示试用提示弹窗
     */
    public void showTryDialog(BaseUIFragment fragment, int type, int groupIndex, OnlineExeciseUserInfo info, IClickListener clickListener, IActionExecListener execListener) {
        if (fragment == null) {
            return;
        }
        // Wording follows the stored group, not the type argument: groups 1 and 3 offer days,
        // group 2 offers stages, and any other group leaves message and keyText empty.
        int group = getInstance().getGroup();
        String message = "", keyText = "";
        if (group == 1 || group == 3) {
            message = "免费试用" + info.getCnt + "天";
            keyText = info.getCnt + "";
        } else if (group == 2) {
            message = "今日免费闯" + info.getCnt + "关";
            keyText = info.getCnt + "";
        }
        ExerciseTryDialog.createTryDialog(fragment.getActivity(), keyText, message, new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onItemClick(FrameDialog frameDialog, int i) {
                // Button 0 confirms: the trial request is sent and onConfirm runs without waiting
                // for its result; any other index counts as cancel, and the dialog is dismissed
                // either way.
                if (i == 0) {
                    sendTrialRequest(type, groupIndex, execListener);
                    if (clickListener != null) {
                        clickListener.onConfirm();
                    }
                } else {
                    if (clickListener != null) {
                        clickListener.onCancel();
                    }
                }
                frameDialog.dismiss();
            }
        }).show(fragment);
    }

    public void showTryDialogByType(BaseUIFragment fragment, int type, OnlineExeciseUserInfo userInfo, IClickListener clickListener, IActionExecListener listener) {
        showTryDialog(fragment, toGroupIndex(type), toTryType(type), userInfo, clickListener, listener);
    }

    /**
     * 免费试用化(修改试用状态)
     */
    private synchronized void sendTrialRequest(int type, int groupIndex, IActionExecListener listener) {
        IOHandlerService ios = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
        ios.execute(new Runnable() {
            @Override
            public void run() {
                final BaseObject info = new DataAcquirer<BaseObject>().get(OnlineServices.getExerciseDrawDownUrl(type, groupIndex),
                        new BaseObject());
                // The listener runs on the UI thread only for an available response; otherwise
                // nothing is reported.
                if (info.isAvailable()) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onActionExec();
                            }
                        }
                    });
                }
            }
        });
    }

    public interface IClickListener {
        void onConfirm();

        void onCancel();
    }


    /**
     * 根据type  groupIndex 返回分组方案的 group
     */
    private int getGroupKey(int type, int groupIndex) {
        // The default 1 covers type 0 with any index other than 7 or 8, and any type outside 0–2.
        int group = 1;
        if (type == 0) {
            if (groupIndex == 7) {
                group = 2;
            } else if (groupIndex == 8) {
                group = 3;
            }
        } else if (type == 1) {
            group = 4;
        } else if (type == 2) {
            group = 5;
        }
        return group;
    }

    /**
     * 请求解锁功能接口
     */
    private int toTryType(int group) {
        // Group 2 maps to 7, group 3 to 8, and all other values, including 1, 4 and 5, to 1.
        int type = 1;
        if (group == 1 || group == 4 || group == 5) {
            type = 1;
        } else if (group == 2) {
            type = 7;
        } else if (group == 3) {
            type = 8;
        }
        return type;
    }

    /**
     * 获取分组下标
     */
    private int toGroupIndex(int group) {
        // Group 4 maps to 1, group 5 to 2, and all other values to 0; with toTryType this inverts
        // getGroupKey for groups 1–5.
        int groupIndex = 0;
        if (group == 1 || group == 2 || group == 3) {
            groupIndex = 0;
        } else if (group == 4) {
            groupIndex = 1;
        } else if (group == 5) {
            groupIndex = 2;
        }
        return groupIndex;
    }

    public interface IActionExecListener {
        public void onActionExec();
    }
}
