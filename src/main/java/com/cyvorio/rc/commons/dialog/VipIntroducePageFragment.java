package com.cyvorio.rc.commons.dialog;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.payment.log.MemberLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * Introduces the membership before a product is bought: the member button leads to the
 * membership, the pay button to buying the product alone. Both go to the listener, which closes
 * the page when it moves on; the close button closes it.
 */
public class VipIntroducePageFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    private String pageChannelId;
    private VipIntroducePageDialogBtnListener btnListener;

    public interface VipIntroducePageDialogBtnListener {
        // Listeners name the two buttons in three ways; the page tells the first, which hands on.
        default void onMemberBtnClick() {
            onDetailClick();
        }

        default void onDetailClick() {
            onLearnMoreClick();
        }

        default void onLearnMoreClick() {
        }

        default void onPayBtnClick() {
            onPayClick();
        }

        default void onPayClick() {
            onBuyClick();
        }

        default void onBuyClick() {
        }
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_vip_introduce_page, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        view.findViewById(R.id.tv_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnListener != null) {
                    btnListener.onMemberBtnClick();
                }
            }
        });
        view.findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnListener != null) {
                    btnListener.onPayBtnClick();
                }
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MemberLogUtils.logShow(pageChannelId);
    }

    /**
     * The channel that the page's showing is logged with.
     */
    public void setPageChannelId(String pageChannelId) {
        this.pageChannelId = pageChannelId;
    }

    public void setVipIntroducePageDialogBtnListener(VipIntroducePageDialogBtnListener listener) {
        this.btnListener = listener;
    }
}
