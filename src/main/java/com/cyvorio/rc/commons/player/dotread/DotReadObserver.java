/*
 * Keeps the DotReadListener list and passes each finished slice to every listener in list order.
 * The field starts null, and both methods do nothing while it is null.
 */
package com.cyvorio.rc.commons.player.dotread;

import java.util.List;

public class DotReadObserver {

    private List<DotReadManager.DotReadListener> listeners;

    public void removeListener(DotReadManager.DotReadListener listener){
        if(listeners != null){
            listeners.remove(listener);
        }
    }

    public void dispatchDotRead(DotReadManager.IndexInfo info) {
        if (listeners != null) {
            for (DotReadManager.DotReadListener listener : listeners)
                listener.onDotRead(info);
        }
    }
}
