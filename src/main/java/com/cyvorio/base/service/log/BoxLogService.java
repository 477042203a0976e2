package com.cyvorio.base.service.log;

import com.solsabex.framework.service.BaseService;

public interface BoxLogService extends BaseService {

    /**
     * Sends the event now, with any that wait in the log table. ext is the event's JSON text; key
     * and value, when given, are added to the event as one more field.
     */
    void logOnline(String eventId, String ext, String key, String value);

    /**
     * Keeps the event in the log table; it goes out with the next online event.
     */
    void logOffline(String eventId, String ext, String key, String value);
}
