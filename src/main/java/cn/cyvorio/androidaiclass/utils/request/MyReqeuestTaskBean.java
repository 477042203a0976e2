/*
 * Holds one request task: an action code, a page number, its argument array and the time it was
 * built, with value equality and a readable string form.
 */
package cn.cyvorio.androidaiclass.utils.request;

import java.util.Arrays;

public class MyReqeuestTaskBean {
    public int action;
    public int pageNo;
    public Object[] params;
    public long createTaskTime;

    public MyReqeuestTaskBean(int action, int pageNo, Object[] params) {
        this.action = action;
        this.pageNo = pageNo;
        this.params = params;
        // Milliseconds since the epoch, set once here; since equals compares it, two tasks with
        // the same action, page and params built in different milliseconds are not equal.
        this.createTaskTime = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MyReqeuestTaskBean that = (MyReqeuestTaskBean) o;
        return action == that.action &&
                pageNo == that.pageNo &&
                createTaskTime == that.createTaskTime &&
                Arrays.equals(params, that.params);
    }

    @Override
    public String toString() {
        return "MyReqeuestTaskBean{" +
                "action=" + action +
                ", pageNo=" + pageNo +
                ", params=" + Arrays.toString(params) +
                ", createTaskTime=" + createTaskTime +
                '}';
    }

}
