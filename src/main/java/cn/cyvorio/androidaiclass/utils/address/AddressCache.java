package cn.cyvorio.androidaiclass.utils.address;

import cn.cyvorio.androidaiclass.userHomepage.bean.CityModel;

import java.util.List;

/**
 * The app's one store of the address tree; a page that shows addresses sets itself as the listener
 * for the tree and clears it when it goes.
 */
public class AddressCache {

    public interface OnAddressLoadedListener {
        void onAddressLoaded(List<CityModel> provinces);
    }

    private static final AddressCache INSTANCE = new AddressCache();

    private OnAddressLoadedListener listener;

    public static AddressCache getInstance() {
        return INSTANCE;
    }

    public void setListener(OnAddressLoadedListener listener) {
        this.listener = listener;
    }
}
