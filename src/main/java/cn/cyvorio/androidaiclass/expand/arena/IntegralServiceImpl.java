/*
 * Supplies an IntegralService whose getObserver returns the one IntegralObserver created with the
 * instance, so every caller of that instance shares the same observer.
 */
package cn.cyvorio.androidaiclass.expand.arena;

import com.cyvorio.rc.commons.services.integral.IntegralObserver;
import com.cyvorio.rc.commons.services.integral.IntegralService;

public class IntegralServiceImpl implements IntegralService {

    private IntegralObserver mIntegralObserver = new IntegralObserver();

    @Override
    public void releaseAll() {

    }


    @Override
    public IntegralObserver getObserver() {
        return mIntegralObserver;
    }
}
