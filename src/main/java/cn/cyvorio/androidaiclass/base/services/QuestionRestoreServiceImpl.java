/*
 * Tracks homework restore records in memory and clears their saved state. createRestoreInfo can
 * register a record in restoreList, and getRestoreInfo finds it by class name and homework id.
 * removeRestoreInfo drops the record, deletes its restore file and clears the saved cost for that
 * homework.
 */
package cn.cyvorio.androidaiclass.base.services;

import android.content.SharedPreferences;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.RestoreHomeworkInfo;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.xutils.DirContext;

import java.io.File;
import java.util.Vector;

public class QuestionRestoreServiceImpl implements QuestionRestoreService {

    /**
     * A Vector, so each single add, get and remove call is synchronized.
     */
    private Vector<RestoreHomeworkInfo> restoreList = new Vector<>();

    @Override
    public void releaseAll() {

    }

    @Override
    public RestoreHomeworkInfo createRestoreInfo(String className, OnlineQuestionInfo questionInfo, boolean isRecord) {
        RestoreHomeworkInfo restoreInfo = new RestoreHomeworkInfo(className, questionInfo);
        // Records are added without a duplicate check; lookups return the first match, and removal
        // drops only that one.
        if (isRecord) {
            restoreList.add(restoreInfo);
        }
        return restoreInfo;
    }

    @Override
    public RestoreHomeworkInfo getRestoreInfo(String className, String homeworkId) {
        if (restoreList != null) {
            for (int i = 0; i < restoreList.size(); i++) {
                RestoreHomeworkInfo restoreInfo = restoreList.get(i);
                // Both arguments must be non-null, since equals is called on them; homeworkId is
                // compared with homeworkIdWithToken and className with transaction.
                if (homeworkId.equals(restoreInfo.homeworkIdWithToken) && className.equals(restoreInfo.transaction)) {
                    return restoreInfo;
                }
            }
        }
        return null;
    }

    @Override
    public void removeRestoreInfo(String className, String homeworkId) {
        RestoreHomeworkInfo restoreInfo = getRestoreInfo(className, homeworkId);
        if (restoreInfo != null) {
            restoreList.remove(restoreInfo);
        }

        File rootDir = DirContext.getRestoreDir();
        // The file name is the MD5 of className followed by homeworkId, plus ".restore", so the
        // file is found even when no in-memory record exists.
        String restoreFileName = MD5Util.getMD5(className + homeworkId) + ".restore";
        File dst = new File(rootDir, restoreFileName);
        if (dst.exists()) {
            dst.delete();
        }
        // A cost of 0 takes the removal branch in saveLastQuestionCost.
        saveLastQuestionCost(homeworkId, 0);
    }

    public void saveLastQuestionCost(String id, long cost) {
        LogUtil.error("QuestionRestoreService", "saveLastQuestionCost, homeworkId: " + id + ", cost: " + cost);
        // A zero or negative cost removes the key, which is the raw homework id, instead of
        // storing a value.
        if (cost <= 0) {
            SharedPreferences preferences = AppPreferences.getInstance().getPreferences();
            preferences.edit().remove(id).apply();
        } else {
            AppPreferences.setLongValue(id, cost);
        }
    }
}
