package com.solsabex.framework.service.navigate;

import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;

/**
 * Makes the helper that a fragment's getUIFragmentHelper returns; the app registers it under
 * "ui_helper_svs".
 */
public interface UIHelperService {

    <T extends BaseUIFragmentHelper> T getUIFragmentHelper(BaseFragment fragment);
}
