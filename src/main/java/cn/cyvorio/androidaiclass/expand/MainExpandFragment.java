/*
 * Shows a non-slideable page from layout_main_expand with three entries, each opening another
 * fragment through showFragment when tapped: the shoot-and-correct page, the arena page and the
 * exercise entry page. The first two log an event before opening; the third does not.
 */
package cn.cyvorio.androidaiclass.expand;

import android.os.Bundle;
import android.view.View;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.expand.exercise.ExerciseEnterFragment;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.ShootAndCorrectFragment;

import com.example.rapid.arena.MainArenaFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

public class MainExpandFragment extends UIFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sliding is turned off, title style 1 is set and the tinted status bar is disabled before
        // any view is made.
        setSlideable(false);
        setTitleStyle(1);
        setStatusTintBarEnable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Inflated with a null root, so no parent layout params are applied to it.
        return View.inflate(getActivity(), R.layout.layout_main_expand,null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Each handler creates a new fragment on every tap rather than reusing one.
        view.findViewById(R.id.tv_ocr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxLogUtils.logEvent("hzxx3156");
                showFragment(BaseUIFragment.newFragment(getActivity(), ShootAndCorrectFragment.class));
            }
        });

        view.findViewById(R.id.rl_susuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxLogUtils.logEvent("hzxx3224");
                showFragment(MainArenaFragment.newFragment(getActivity(), MainArenaFragment.class));
            }
        });

        view.findViewById(R.id.tv_exercise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            showFragment(ExerciseEnterFragment.newFragment(getActivity(), ExerciseEnterFragment.class));
            }
        });
    }
}
