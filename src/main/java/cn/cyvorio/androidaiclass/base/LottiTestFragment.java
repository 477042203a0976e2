/*
 * Fragment that shows one Lottie animation from the lottie/prize assets, opening without a
 * transition. After the view is inflated, the composition is loaded asynchronously. When it is
 * ready, the image folder is set before the composition, so image layers can find their files, and
 * playback then starts.
 */
package cn.cyvorio.androidaiclass.base;

import android.os.Bundle;
import android.view.View;

import cn.cyvorio.androidaiclass.R;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.solsabex.framework.app.fragment.AnimType;

public class LottiTestFragment extends UIFragment{
    private LottieAnimationView lottie_status;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setAnimationType(AnimType.ANIM_NONE);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_lotti_test, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        lottie_status = view.findViewById(R.id.lottie_status);
        // This method only starts the load; the callback applies the composition and starts the
        // animation whenever loading completes.
        LottieComposition.Factory.fromAssetFileName(lottie_status.getContext(), "lottie/prize/data.json",

                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        lottie_status.setImageAssetsFolder("lottie/prize/images");
                        lottie_status.setComposition(composition);
                        lottie_status.playAnimation();
                    }
                });
    }


}
