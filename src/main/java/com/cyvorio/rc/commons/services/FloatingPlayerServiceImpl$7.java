package com.cyvorio.rc.commons.services;

import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.commons.bean.OnlineFloatingPlayerCourseInfo;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

/**
 * Fetches the course for service.courseId. When it has sections, they are handed to the player and
 * the first one becomes current.
 */
class FloatingPlayerServiceImpl$7 implements Runnable {
    FloatingPlayerServiceImpl service;

    @Override
    public void run() {
        String url = CommonOnlineServices.getCourseDetailUrl(this.service.courseId);
        DataAcquirer<OnlineFloatingPlayerCourseInfo> dataAcquirer =
                new DataAcquirer<OnlineFloatingPlayerCourseInfo>();
        OnlineFloatingPlayerCourseInfo info = dataAcquirer.acquire(url,
                new OnlineFloatingPlayerCourseInfo(), 0);
        // Nothing changes when the result is unavailable or has no sections. updateCurrentSection
        // still runs when playManager is null.
        if (info.isAvailable() && info.course.sections.size() > 0) {
            if (this.service.playManager != null) {
                this.service.playManager.setSectionList(info.course.sections);
                this.service.currentSection = info.course.sections.get(0);
                this.service.playManager.setCurrentSection(this.service.currentSection);
            }
            this.service.updateCurrentSection();
        }
    }
}
