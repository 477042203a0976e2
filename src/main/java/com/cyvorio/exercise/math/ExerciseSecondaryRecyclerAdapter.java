/*
 * RecyclerView adapter that shows module cards, each an animation view with a subtitle, and
 * reports taps on the animation view to a ClickItemListener. Each framework callback delegates to
 * a public helper: creation inflates the item layout and keeps the parent's context, binding hands
 * the module and position to the holder, and attach or detach plays or cancels the animation at
 * position 0 according to playAnimation. Modules with index 1, 3 or -1 show fixed drawables, and
 * any other index loads a Lottie composition from assets, but only while playAnimation is set.
 */
package com.cyvorio.exercise.math;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.ExerciseSecondaryHomePageInfo;

import java.util.ArrayList;

public class ExerciseSecondaryRecyclerAdapter extends RecyclerView.Adapter {
    private ArrayList<ExerciseSecondaryHomePageInfo.Module> modules = new ArrayList<>();
    /**
     * Taken from the parent each time a holder is created; bindItem needs it to load the asset,
     * and it is always set before any bind runs.
     */
    private Context context;
    /**
     * Read during bind, attach and detach, so changing it affects a card only when that card is
     * next bound, attached or detached.
     */
    private boolean playAnimation;
    private ClickItemListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because every holder comes from createExerciseViewHolder.
        bindViewHolder(((ExerciseViewHolder) viewHolder), i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createExerciseViewHolder(viewGroup, i);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachAnimation((ExerciseViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachAnimation((ExerciseViewHolder) holder);
    }

    public ExerciseViewHolder createExerciseViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        // With a null parent, the layout_ attributes on the item's root are not applied.
        return new ExerciseViewHolder(LayoutInflater.from(context).inflate(R.layout.exercise_secondary_module_item, null));
    }

    public void bindViewHolder(final ExerciseViewHolder viewHolder, int i) {
        viewHolder.bindItem(modules.get(i), i);
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    public void attachAnimation(ExerciseViewHolder holder) {
        // The base call goes straight to RecyclerView.Adapter, because this class's override
        // routes back here. Only the card bound at position 0 plays on attach, and only while
        // playAnimation is true.
        super.onViewAttachedToWindow(holder);
        if (holder.getBoundPosition() == 0) {
            if (playAnimation) {
                holder.animView.playAnimation();
            }
        }
    }

    public void detachAnimation(ExerciseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // At position 0, detach cancels the animation only while playAnimation is false; while it
        // is true, the animation keeps running.
        if (holder.getBoundPosition() == 0) {
            if (!playAnimation) {
                if (holder.animView.isAnimating()) {
                    holder.animView.cancelAnimation();
                }
            }
        }
    }



    public void setPlayAnimation(boolean playAnimation) {
        this.playAnimation = playAnimation;
    }

    public class ExerciseViewHolder extends RecyclerView.ViewHolder {
        private LottieAnimationView animView;
        private TextView subTitle;
        private View rootView;
        /**
         * Stays -1 until bindItem runs, so an unbound holder never counts as position 0.
         */
        private int position = -1;
        /**
         * The module last bound here; the load callback compares it by identity to drop results
         * meant for an earlier bind.
         */
        private ExerciseSecondaryHomePageInfo.Module boundModule;

        public ExerciseViewHolder(View view) {
            super(view);
            rootView = view;
            initViews();
        }

        public void setBoundPosition(int position) {
            this.position = position;
        }

        public int getBoundPosition() {
            return position;
        }

        private void initViews() {
            animView = rootView.findViewById(R.id.img_item);
            subTitle = rootView.findViewById(R.id.sub_title);
        }

        private void bindItem(final ExerciseSecondaryHomePageInfo.Module module,int i) {
            setBoundPosition(i);
            boundModule = module;
            // Index 1, 3 and -1 get fixed drawables; any other value, such as 2, takes the
            // animated branch.
            if (module.index == 1) {
                animView.setImageResource(R.drawable.math_basic);
            } else if (module.index == 3) {
                animView.setImageResource(R.drawable.math_video_explain);
            } else if(module.index == -1){
                animView.setImageResource(R.drawable.math_comingsoon);
            }else {
                if (playAnimation) {
                    // The composition loads asynchronously. The callback applies it only if this
                    // holder still shows the same module when loading finishes, and then sets a
                    // fixed 335 by 178 size.
                    LottieComposition.Factory.fromAssetFileName(context, "exercise/quweishipin/quweishipin.json", new OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(LottieComposition composition) {
                            if (boundModule != module) {
                                return;
                            }
                            animView.setImageAssetsFolder("exercise/quweishipin/images");
                            animView.setComposition(composition);
                            animView.loop(true);
                            animView.playAnimation();
                            animView.setLayoutParams(new FrameLayout.LayoutParams(UIUtils.dip2px(335.0F), UIUtils.dip2px(178.0F)));
                        }
                    });
                } else {
                    // With animation off, this branch only stops a running animation and sets no
                    // image.
                    animView.cancelAnimation();
                }
            }
            subTitle.setText(module.subtitle);
            // A new listener replaces the old one on each bind, holding the current module;
            // clickListener is read at tap time, and a tap does nothing while it is null.
            animView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.clickItem(module);
                    }
                }
            });
        }
    }

    /**
     * Receives the module of a tapped card; LottieModuleView uses the same callback type.
     */
    public interface ClickItemListener {
        void clickItem(ExerciseSecondaryHomePageInfo.Module module);
    }
}
