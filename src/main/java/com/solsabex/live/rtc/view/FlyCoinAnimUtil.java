/*
 * Flies a coin view along a curve from one view's screen position to another's, on the activity's
 * decor view. fly reads both screen locations through posted runnables and zips them into a start
 * and end pair. startFlyAnimation then adds the coin to the parent, moves it along a quadratic
 * Bezier path and removes it on the last frame.
 */
package com.solsabex.live.rtc.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class FlyCoinAnimUtil {

    public static void fly(Activity activity, View startView, View endView, View coinView, Animator.AnimatorListener listener){
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // zip waits until both locations have been emitted, then emits one list with the start
        // point at index 0 and the end point at index 1.
        Observable.zip(observeScreenLocation(startView),
                observeScreenLocation(endView), new BiFunction<Point, Point, List<Point>>() {

                    @Override
                    public List<Point> apply(Point startpos, Point endPos) throws Exception {
                        List<Point> resultList = new ArrayList<>();
                        resultList.add(startpos);
                        resultList.add(endPos);
                        return resultList;
                    }
                })
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<List<Point>>() {

            @Override
            public void accept(List<Point> points) throws Exception {
                startFlyAnimation(points.get(0), points.get(1), coinView, decorView, listener);
            }
        });
    }

    public static void startFlyAnimation(Point startPoint, Point endPoint, View coinView, ViewGroup parent, Animator.AnimatorListener listener){
        // coinView must not already have a parent, since addView throws IllegalStateException for
        // a child that has one.
        parent.addView(coinView);
        coinView.setX(startPoint.x);
        // The coin sits at the start point during the 400 ms start delay before it moves.
        coinView.setY(startPoint.y);

        // A control point at the end's x and the start's y makes the path leave the start heading
        // horizontally and reach the end heading vertically.
        Point controlPoint = new Point(endPoint.x, startPoint.y);
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(controlPoint), startPoint, endPoint);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(500);
        animator.setStartDelay(400);
        // The caller's listener gets the animator's usual callbacks. The coin itself is removed by
        // the update listener below, not by this listener.
        animator.addListener(listener);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();

                coinView.setX(point.x);
                coinView.setY(point.y);

                // The fraction reaches 1 only on the last frame, so this fires when the coin arrives.
                if(animation.getAnimatedFraction() >= 1f){
                    parent.removeView(coinView);
                }
            }
        });
        animator.start();
    }

    private static Observable<Point> observeScreenLocation(View view){
        return Observable.create(new ObservableOnSubscribe<Point>() {
            @Override
            public void subscribe(final ObservableEmitter<Point> emitter) throws Exception {
                // post runs the read later on the view's message queue rather than during
                // subscribe. It emits one point and then completes.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        emitter.onNext(new Point(location[0], location[1]));
                        emitter.onComplete();
                    }
                });
            }
        });
    }
}
