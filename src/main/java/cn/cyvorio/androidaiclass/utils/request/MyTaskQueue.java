package cn.cyvorio.androidaiclass.utils.request;

import java.util.LinkedList;

/**
 * Requests one after another: a task added while another runs waits until that one is finished,
 * then the listener is told to start it. A task equal to one already waiting is not added again.
 */
public class MyTaskQueue {

    public interface OnTaskStartListener {
        void onTaskStart(MyReqeuestTaskBean task);
    }

    private final LinkedList<MyReqeuestTaskBean> waiting = new LinkedList<>();
    private MyReqeuestTaskBean current;
    private OnTaskStartListener onTaskStartListener;

    public void setOnTaskStartListener(OnTaskStartListener listener) {
        onTaskStartListener = listener;
    }

    public void addTask(MyReqeuestTaskBean task) {
        if (!waiting.contains(task)) {
            waiting.add(task);
        }
        startNext();
    }

    /**
     * Ends the running task and starts the next one waiting, if any.
     */
    public void finishCurrentTask() {
        current = null;
        startNext();
    }

    private void startNext() {
        if (current != null || waiting.isEmpty()) {
            return;
        }
        current = waiting.poll();
        if (onTaskStartListener != null) {
            onTaskStartListener.onTaskStart(current);
        }
    }
}
