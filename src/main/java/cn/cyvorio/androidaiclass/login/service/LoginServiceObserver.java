/*
 * Keeps the list of user state listeners and sends login and logout notices to them. A listener
 * already in the list is not added again. Each notice loops over a copy of the list, so a listener
 * can add or remove listeners during its callback without a concurrent-modification error.
 */
package cn.cyvorio.androidaiclass.login.service;

import com.cyvorio.rc.commons.database.bean.UserItem;

import java.util.ArrayList;
import java.util.List;

public class LoginServiceObserver {
    private List<UserStateChangeListener> listeners;
    public LoginServiceObserver(){
        listeners = new ArrayList<>();
    }
    public void addListener(UserStateChangeListener listener){
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public void removeListener(UserStateChangeListener listener){
        listeners.remove(listener);
    }

    public void notifyLogin(UserItem userItem){
        for (UserStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onUserLogin(userItem);
        }
    }

    public void notifyLogout(UserItem userItem){
        for(UserStateChangeListener listener : new ArrayList<>(listeners)){
            if(listener != null){
                listener.onUserLogout(userItem);
            }
        }
    }
}
