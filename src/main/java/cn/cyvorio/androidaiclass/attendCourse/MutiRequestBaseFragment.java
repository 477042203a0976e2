/*
 * Runs this fragment's requests one after another: loadData wraps each request in a task and adds
 * it to a MyTaskQueue, whose start listener hands the task to runTask, which calls the parent's
 * loadData. onGet and onFail each call finishCurrentTask after the parent handles the result, so
 * the queue can move on.
 */
package cn.cyvorio.androidaiclass.attendCourse;

import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.utils.request.MyReqeuestTaskBean;
import cn.cyvorio.androidaiclass.utils.request.MyTaskQueue;

import com.solsabex.framework.datacache.BaseObject;

/**
 * 支持一个接口多次请求，并且依次执行，只有当前接口请求完，才执行下一个接口请求，适用于接口请求有
 * 依赖关系的情况
 */
public class MutiRequestBaseFragment extends UIFragment {

    private MyTaskQueue taskQueue = new MyTaskQueue();
    private MyTaskQueue.OnTaskStartListener taskStartListener = new MyTaskQueue.OnTaskStartListener() {
        @Override
        public void onTaskStart(MyReqeuestTaskBean todo) {
            runTask(todo);
        }
    };

    @Override
    public void loadData(int action, int type, Object... rsvs) {
        MyReqeuestTaskBean task = new MyReqeuestTaskBean(action, type, rsvs);
        // The same listener is set again on every call, so it is in place before the first task is
        // added.
        taskQueue.setOnTaskStartListener(taskStartListener);
        taskQueue.addTask(task);
    }

    @Override
    public void onGet(int action, int type, BaseObject ret, Object... rsvs) {
        super.onGet(action, type, ret, rsvs);
        taskQueue.finishCurrentTask();
    }

    @Override
    public void onFail(int action, int type, BaseObject result, Object... rsvs) {
        super.onFail(action, type, result, rsvs);
        taskQueue.finishCurrentTask();
    }

    protected void runTask(MyReqeuestTaskBean todo) {
        super.loadData(todo.action, todo.pageNo, todo.params);
    }
}
