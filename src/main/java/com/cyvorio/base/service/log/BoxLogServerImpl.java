package com.cyvorio.base.service.log;

import android.text.TextUtils;

import com.cyvorio.base.service.log.db.LogTable;
import com.solsabex.framework.database.DataBaseHelper;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Log events of the app, stamped with the user, product and source that the app supplies. Events
 * are written and sent one after another on a worker thread. An online event goes out together
 * with the events that wait in the LogTable, as {"logs": [...]} posted to logServerUrl(); when that fails, or
 * no address is set, the event waits in the table too.
 */
public abstract class BoxLogServerImpl implements BoxLogService {

    Executor executor = Executors.newSingleThreadExecutor();

    /**
     * The user's number, empty when nobody is logged in.
     */
    public abstract String currentUserNumber();

    /**
     * The product id.
     */
    public abstract String productId();

    /**
     * The app's source name.
     */
    public abstract String sourceName();

    /**
     * The log server's address; empty keeps every event in the table.
     */
    public abstract String logServerUrl();

    public String getUserNumber() {
        return currentUserNumber();
    }

    @Override
    public void logOnline(String eventId, String ext, String key, String value) {
        final LogTable.LogRecord record = buildRecord(eventId, ext, key, value);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LogTable table = getTable();
                List<LogTable.LogRecord> pending = table == null
                        ? new ArrayList<LogTable.LogRecord>() : table.queryByCase(null, null, "_id");
                JSONArray logs = new JSONArray();
                long lastId = -1;
                try {
                    for (LogTable.LogRecord item : pending) {
                        logs.put(new JSONObject(item.content));
                        lastId = item.id;
                    }
                    logs.put(new JSONObject(record.content));
                } catch (JSONException e) {
                    return;
                }
                if (send(logs)) {
                    if (table != null && lastId >= 0) {
                        table.delete("_id <= ?", new String[]{String.valueOf(lastId)});
                    }
                } else if (table != null) {
                    table.save(record);
                }
            }
        });
    }

    @Override
    public void logOffline(String eventId, String ext, String key, String value) {
        final LogTable.LogRecord record = buildRecord(eventId, ext, key, value);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LogTable table = getTable();
                if (table != null) {
                    table.save(record);
                }
            }
        });
    }

    @Override
    public void releaseAll() {
    }

    private boolean send(JSONArray logs) {
        String url = logServerUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("logs", logs);
        } catch (JSONException e) {
            return false;
        }
        BaseObject result = new DataAcquirer<BaseObject>().post(url, body.toString(), new BaseObject());
        return result != null && result.isAvailable();
    }

    /**
     * The event as stored and sent. ext that is not a JSON object is kept as text.
     */
    private LogTable.LogRecord buildRecord(String eventId, String ext, String key, String value) {
        LogTable.LogRecord record = new LogTable.LogRecord();
        record.time = System.currentTimeMillis();
        JSONObject event = new JSONObject();
        try {
            event.put("eventId", eventId);
            Object extValue = ext;
            if (!TextUtils.isEmpty(ext)) {
                try {
                    extValue = new JSONObject(ext);
                } catch (JSONException e) {
                    extValue = ext;
                }
            }
            event.put("ext", extValue);
            event.put("userNumber", currentUserNumber());
            event.put("productId", productId());
            event.put("source", sourceName());
            event.put("time", record.time);
            if (key != null) {
                event.put(key, value);
            }
        } catch (JSONException e) {
            // the keys are never null, so put does not throw here
        }
        record.content = event.toString();
        return record;
    }

    private LogTable getTable() {
        DataBaseHelper helper = DataBaseManager.getInstance().getHelper();
        return helper == null ? null : helper.getTable(LogTable.class);
    }
}
