/*
 * Process-wide holder for the current DataBaseHelper, created on the first getInstance call;
 * getTable and clearTables delegate to that helper.
 */
package com.solsabex.framework.database;

public class DataBaseManager {

    private DataBaseHelper helper;

    public static DataBaseManager instance;

    private DataBaseManager() {
    }

    public static DataBaseManager getInstance() {
        if (instance == null) {
            instance = new DataBaseManager();
        }
        return instance;
    }

    public <T extends BaseTable<?>> T getTable(Class<T> type) {
        return helper.getTable(type);
    }

    /**
     * The previous helper is closed before it is replaced; getTable needs a helper to be set
     * first.
     */
    public void setHelper(DataBaseHelper helper) {
        if(this.helper != null){
            this.helper.close();
        }
        this.helper = helper;
    }

    public DataBaseHelper getHelper() {
        return helper;
    }

    public void clearTables() {
        if (null != helper) {
            helper.clearTables();
        }
    }
}
