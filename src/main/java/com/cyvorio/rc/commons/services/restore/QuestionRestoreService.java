package com.cyvorio.rc.commons.services.restore;

import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.RestoreHomeworkInfo;
import com.solsabex.framework.service.BaseService;

/**
 * Keeps the answers of a homework in progress, so that it resumes where the pupil left it
 * (service "com.cyvorio.rc.service_questionRestore").
 */
public interface QuestionRestoreService extends BaseService {

    RestoreHomeworkInfo createRestoreInfo(String className, OnlineQuestionInfo questionInfo, boolean isRecord);

    /**
     * @return the saved answers of the homework, or null
     */
    RestoreHomeworkInfo getRestoreInfo(String className, String homeworkId);

    void removeRestoreInfo(String className, String homeworkId);
}
