package com.cyvorio.rc.commons.services;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;

/***
 * 会员支付完成结果接口
 */
public interface MemberPaymentResultService {

	/***
	 * 支付完成结果回调
	 * @param fragment 支付fragment
	 * @param result 支付结果
	 * @param data 支付信息
	 */
	public abstract void onPaymentResult(BaseUIFragment fragment, boolean result, Bundle data);

}
