/*
 * Holds a reference to the BaseUIFragment passed to its constructor and keeps no other state.
 */
package cn.cyvorio.androidaiclass.expand.arena.payment;

import com.solsabex.framework.app.fragment.BaseUIFragment;

public class PaymentByVipHelper {
    private BaseUIFragment fragment;

    public PaymentByVipHelper(BaseUIFragment fragment) {
        this.fragment = fragment;
    }
}
