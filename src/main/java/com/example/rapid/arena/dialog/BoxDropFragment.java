/*
 * Shows a box-drop reward screen: a box falls into view, plays a squeeze animation, waits for a
 * tap, asks the server to open or give up the box, then reveals the prize. A message handler
 * chains the intro as message 2, then 3, then 1; each step schedules the next and builds the views
 * that step needs. A tap on the box or the cancel text calls loadData with action 1 or -1;
 * onProcess turns that action into a request, and onGet or onFail handles the result. showTreasure
 * then runs nested animator callbacks that end in looping star animations and close handlers.
 * finish posts to the UI thread and passes any level-upgrade data to the registered listener.
 */
package com.example.rapid.arena.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.rapid.arena.R;
import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.OnlineTreasureInfo;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.bean.BoxInfo;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.integral.IntegralService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

/**
 * Fragment whose UI state moves forward through handler messages and animator end callbacks rather
 * than through direct calls, so each view is touched only after the step that prepares it has run.
 */
public class BoxDropFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    private RelativeLayout panelLayout;
    private ImageView boxImage, arrowImage, star1Image, star2Image;
    private TextView goText, titleText;
    private View closeView, rootView;

    /**
     * Drives the intro sequence. onViewCreatedImpl posts what=2; step 2 posts 3 after 200 ms; step
     * 3 posts 1 once the frame animation's total length has passed. onDestroyViewImpl clears every
     * pending message.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            int what = msg.what;
            // Last step: show the type-specific title, start the pointing arrow, and only now make
            // the box tappable, so it cannot be opened mid-animation.
            if (what == 1) {
                titleText.setVisibility(View.VISIBLE);
                // Box type 1 gets a white title and type 2 a gold one (254, 205, 0); any other
                // type hides the title entirely.
                if (boxInfo.boxType == 1) {
                    titleText.setText("获得免费宝箱");
                    titleText.setTextColor(Color.rgb(255, 255, 255));
                } else if (boxInfo.boxType == 2) {
                    titleText.setText("获得黄金宝箱");
                    titleText.setTextColor(Color.rgb(254, 205, 0));
                } else {
                    titleText.setVisibility(View.GONE);
                }
                arrowImage.setVisibility(View.VISIBLE);
                // The arrow moves from its resting position to (-20, +20) px in 300 ms and
                // restarts, an endless diagonal nudge toward the box. The animator is kept in a
                // field so the pause, resume and destroy callbacks can control it.
                PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("translationX", -20F);
                PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("translationY", 20F);
                arrowAnimator = ObjectAnimator.ofPropertyValuesHolder(arrowImage, holder1, holder2);
                arrowAnimator.setDuration(300);
                arrowAnimator.setRepeatMode(ObjectAnimator.RESTART);
                arrowAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                arrowAnimator.start();
                boxImage.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UMengUtils.trackEvent("b_vip_treasure_open");
                        // The log key depends on fromType: 1 gives one event name and any other
                        // value gives the alternate one.
                        BoxLogUtils.logEvent(fromType == 1 ? "ssbx03" : "ssbx01");
                        openBox();
                    }
                });

            } else if (what == 2) {
                // First step: show the closed-box image for the type, with unknown types falling
                // back to the common box, then slide the panel down.
                if (boxInfo.boxType == 1)
                    boxImage.setImageResource(R.drawable.common_box_1);
                else if (boxInfo.boxType == 2)
                    boxImage.setImageResource(R.drawable.vip_box_1);
                else
                    boxImage.setImageResource(R.drawable.common_box_1);

                boxImage.setVisibility(View.VISIBLE);
                // The drop distance is a third of the screen width plus 20 dp. For example, a
                // width of 1080 px with dip2px(20) returning 60 gives 360 + 60 = 420 px, covered
                // in 250 ms.
                ObjectAnimator animatorDrop = ObjectAnimator.ofFloat(panelLayout, "translationY", 0f, screenWidth * 1f / 3 + UIUtils.dip2px(20));
                animatorDrop.setDuration(250);
                animatorDrop.start();
                // The 200 ms delay fires before the 250 ms drop ends, so the squeeze animation
                // starts while the box is still landing.
                handler.sendEmptyMessageDelayed(3, 200);
            } else if (what == 3) {

                // Second step: swap in the squeeze frame animation for the box type. The cast
                // below needs this resource to be an AnimationDrawable.
                if (boxInfo.boxType == 1) {
                    boxImage.setImageResource(R.drawable.box_common_compress_animation);
                } else if (boxInfo.boxType == 2) {
                    boxImage.setImageResource(R.drawable.box_vip_compress_animation);
                } else {
                    boxImage.setImageResource(R.drawable.box_common_compress_animation);
                }

                AnimationDrawable animationDrawable = (AnimationDrawable) boxImage.getDrawable();
                animationDrawable.start();

                // Sums every frame's duration so message 1 fires when the one-shot animation ends.
                // For example, four frames of 100 ms each give a 400 ms delay.
                int duration = 0;
                for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                    duration += animationDrawable.getDuration(i);
                }
                handler.sendEmptyMessageDelayed(1, duration);
            }
        }
    };

    private SecretTreasureDialog treasureDialog = null;

    /**
     * Prize box from the "prize_key" argument. It is set only when the arguments hold that key,
     * yet the handler reads boxType and onProcess reads boxId without a null check.
     */
    protected BoxInfo boxInfo;

    protected IntegralService integralService;

    protected CardService cardService;

    protected ManualService manualService;

    protected TextView cancelView;

    protected View tipsView;

    /**
     * Kept so onFriendsDataChange can dismiss the limit dialog when the close-count-limit
     * broadcast arrives.
     */
    private SecretTreasureDialogCountLimit countLimitDialog;

    /**
     * Filled by showTreasure from the server response and handed to the finish listener; it stays
     * null if the box was never opened.
     */
    private LevelUpgradeInfo levelUpgradeInfo;

    /**
     * Infinite animators held in fields so lifecycle callbacks can cancel or restart them. Each is
     * null until its view's animation is first created.
     */
    private ObjectAnimator star1Animator, star2Animator, arrowAnimator;

    /**
     * Read in onViewCreatedImpl before message 2 is posted, so it is ready when the drop distance
     * is computed.
     */
    private int screenWidth;

    private OnFinishListener finishListener;

    /**
     * Shared by the root view and the close text once the prize is shown. The post defers the
     * finish to the UI thread queue.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UiThreadHandler.post(() -> closeFragment());
        }

        private void closeFragment() {
            finish();
        }
    };

    /**
     * Selects which analytics key names to log: 1 uses the first set and any other value the
     * second. It defaults to 1 and is overwritten from "from_type" only together with boxInfo.
     */
    private int fromType = 1;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);

        // Looks up the three app services by string name through the activity; showTreasure and
        // onGet call into them when a prize arrives.
        integralService = (IntegralService) getActivity().getSystemService("com.cyvorio.wb_integral");
        cardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        manualService = (ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");
        Bundle bundle = getArguments();
        // from_type is read only inside this check, so without "prize_key" fromType keeps its
        // default of 1.
        if (bundle != null && bundle.containsKey("prize_key")) {
            boxInfo = (BoxInfo) bundle.getSerializable("prize_key");
            fromType = getArguments().getInt("from_type");
        }
    }

    /**
     * Inflates the layout and hides every animated element. The handler steps reveal them later,
     * so the first frame shows only the empty panel.
     */
    @Override
    public View onCreateViewImpl(Bundle bundle) {
        rootView = View.inflate(getActivity(), R.layout.arena_layout_box_drop, null);
        boxImage = (ImageView) rootView.findViewById(R.id.iv_box);
        arrowImage = (ImageView) rootView.findViewById(R.id.iv_arrow);
        star1Image = (ImageView) rootView.findViewById(R.id.iv_star1);
        star2Image = (ImageView) rootView.findViewById(R.id.iv_star2);
        goText = (TextView) rootView.findViewById(R.id.tv_box_go);
        closeView = (View) rootView.findViewById(R.id.tv_box_close);
        titleText = (TextView) rootView.findViewById(R.id.tv_box_title);
        panelLayout = (RelativeLayout) rootView.findViewById(R.id.rl_box_panel);
        cancelView = (TextView) rootView.findViewById(R.id.tv_box_cancel);
        cancelView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMengUtils.trackEvent("b_vip_treasure_abandon");
                BoxLogUtils.logEvent(fromType == 1 ? "ssbx04" : "ssbx02");
                // Giving up sends action -1 through the same request path as opening. onGet and
                // onFail both finish the fragment for -1, so the screen closes whatever the server
                // answers.
                loadData(-1, 2);
            }
        });
        tipsView = rootView.findViewById(R.id.box_tips_text);
        boxImage.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        star1Image.setVisibility(View.GONE);
        star2Image.setVisibility(View.GONE);
        goText.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * The 300 ms delay before message 2 lets the layout settle before the panel starts moving.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        screenWidth = UIUtils.getScreenWidth(getActivity());
        handler.sendEmptyMessageDelayed(2, 300);
    }

    /**
     * Stops the looping animators while the fragment is hidden; onResumeImpl starts them again
     * from the beginning.
     */
    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        if (arrowAnimator != null) {
            arrowAnimator.cancel();
        }
        if (star1Animator != null) {
            star1Animator.cancel();
        }
        if (star2Animator != null) {
            star2Animator.cancel();
        }
    }

    /**
     * Each restart also checks isInited(), and only animators that have been created are started,
     * so the stars stay off until the prize reveal has built them.
     */
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        if (isInited() && arrowAnimator != null) {
            arrowAnimator.start();
        }
        if (isInited() && star1Animator != null) {
            star1Animator.start();
        }
        if (isInited() && star2Animator != null) {
            star2Animator.start();
        }
    }

    /**
     * Opens only when a box was supplied. Action 1 marks an open request in onProcess, onGet and
     * onFail.
     */
    private void openBox() {
        if (boxInfo != null)
            loadData(1, 2);
    }

    /**
     * Runs the request for either action: the URL is built from the box id and the action (1
     * opens, -1 gives up), and the response is parsed into an OnlineTreasureInfo.
     */
    @Override
    public BaseObject onProcess(int action, int flag, Object... objects) {
        String urlServer = OnlineServices.getOpenBoxUrl(boxInfo.boxId, action);
        DataAcquirer<OnlineTreasureInfo> dataAcquirer = new DataAcquirer<>();
        OnlineTreasureInfo onlineTreasureInfo = dataAcquirer.get(urlServer, new OnlineTreasureInfo());
        return onlineTreasureInfo;
    }

    /**
     * For action 1, hides the cancel option, starts the prize reveal and asks the manual service
     * to sync. For action -1, only closes.
     */
    @Override
    public void onGet(int action, int flag, BaseObject entity, Object... objects) {
        super.onGet(action, flag, entity, objects);
        if (action == 1) {
            cancelView.setVisibility(View.GONE);
            OnlineTreasureInfo onlineTreasureInfo = (OnlineTreasureInfo) entity;
            showTreasure(onlineTreasureInfo);
            manualService.syncNow();
        }
        if (action == -1) {
            finish();
        }
    }

    /**
     * Action 1 failing with raw result "20102" shows the count-limit dialog instead of the default
     * failure handling. Choosing to give up in that dialog finishes the fragment.
     */
    @Override
    public void onFail(int action, int flag, BaseObject entity, Object... objects) {
        // Other action-1 failures go to the base handler, while a failed give-up (-1) still closes
        // the screen.
        if (action == 1 && TextUtils.equals("20102", entity.getRawResult())) {
            countLimitDialog = FrameDialog.createCenterDialog(getActivity(), SecretTreasureDialogCountLimit.class,
                    30);
            countLimitDialog.setGiveUpListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            countLimitDialog.setDialogType(fromType);
            countLimitDialog.show(this);
            BoxLogUtils.logEvent(fromType == 1 ? "sshy04" : "sshy01");
            // Called after the dialog is shown so the fragment keeps its content visible behind
            // the dialog.
            showContent();
        } else if (action == -1) {
            finish();
        } else {
            super.onFail(action, flag, entity, objects);
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionUtils.KEY_ACTION);
        // Responds only to the close-count-limit action; a dialog that was never created is
        // skipped.
        if (TextUtils.equals(ActionUtils.ACTION_CLOSE_COUNT_LIMIT, action)) {
            if (countLimitDialog != null)
                countLimitDialog.dismiss();
        }
    }

    /**
     * Prize reveal chain: a 50 ms flash, then a 100 ms shrink to 0.7, then a 400 ms grow of the
     * panel from 0.5 to 1 while it moves to 45 dp, then the stars and close controls. Each stage
     * starts in the previous animator's onAnimationEnd.
     */
    protected void showTreasure(final OnlineTreasureInfo info) {

        levelUpgradeInfo = info.integralLevel;

        cancelView.setVisibility(View.GONE);
        // Removes the open handler and the arrow so a second tap cannot send another open request
        // during the reveal.
        boxImage.setOnClickListener(null);
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.GONE);

        boxImage.setImageResource(R.drawable.box_shine);
        ObjectAnimator animatorShine = ObjectAnimator.ofFloat(boxImage, "alpha", 0.5F, 1F);
        animatorShine.setDuration(50);
        animatorShine.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                boxImage.setImageResource(R.drawable.box_circle);
                PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.7f);
                PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.7f);
                ObjectAnimator animatorBox = ObjectAnimator.ofPropertyValuesHolder(boxImage, holderY, holderX);
                animatorBox.setDuration(100);
                animatorBox.setInterpolator(new LinearInterpolator());
                animatorBox.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(info.prizeName);
                        // A count is appended only when it is positive. For example, name "Coins"
                        // with count 5 reads "Coins +5", and with count 0 it reads "Coins".
                        if (info.prizeCount > 0)
                            titleText.append(" +" + info.prizeCount);
                        // The translationY holder has no start value, so the panel animates from
                        // its current offset (the earlier drop) to 45 dp.
                        PropertyValuesHolder holderY1 = PropertyValuesHolder.ofFloat("translationY", UIUtils.dip2px(45));
                        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f);
                        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f);

                        // Picks the prize image by prizeType. Types 1, 2, 6 and 7 also push the
                        // new amount into the matching service; other types only change the image,
                        // and an unlisted type keeps the ring image.
                        switch (info.prizeType) {
                            case 1:
                                boxImage.setImageResource(R.drawable.treasure_type_power_card);
                                cardService.setPowerCardCount(info.powerCount);
                                break;
                            case 2:
                                boxImage.setImageResource(R.drawable.treasure_type_coins);
                                cardService.setCoinCount(info.coin);
                                break;
                            case 3:
                                boxImage.setImageResource(R.drawable.treasure_type_map_keys);
                                break;
                            case 4:
                                boxImage.setImageResource(R.drawable.treasure_type_tips_card);
                                break;
                            case 5:
                                boxImage.setImageResource(R.drawable.treasure_type_vip_express);
                                break;
                            case 6:
                                boxImage.setImageResource(R.drawable.treasure_type_power);
                                manualService.setCount(info.manualValue);
                                break;
                            case 7:
                                boxImage.setImageResource(R.drawable.treasure_type_integral);
                                integralService.getObserver().notifyIntegralChanged(info.integral, 0, info.level, info.levelName, null);
                                break;
                            case 8:
                                boxImage.setImageResource(R.drawable.treasure_type_answer_card);
                                break;
                            case 9:
                                boxImage.setImageResource(R.drawable.treasure_type_vip_express);
                                break;
                            case 10:
                                boxImage.setImageResource(R.drawable.treasure_type_vip_discount_7);
                                break;
                            case 11:
                                // The ad image loads into the box view with the bundled image as a
                                // placeholder, and a non-null ad title replaces the prize name set
                                // above.
                                OnlineTreasureInfo.VipKidInfo ad = info.ad;
                                if (ad != null) {
                                    ImageFetcher.getInstance().display(ad.image, boxImage, R.drawable.treasure_type_vip_kid);
                                    if (ad.title != null) {
                                        titleText.setText(ad.title);
                                    }
                                } else {
                                    boxImage.setImageResource(R.drawable.treasure_type_vip_kid);
                                }
                                // INVISIBLE rather than GONE keeps the tips view's space, so the
                                // layout does not shift for this prize type.
                                tipsView.setVisibility(View.INVISIBLE);
                                break;
                            case 12:
                                boxImage.setImageResource(R.drawable.treasure_type_star_notebook);
                                break;
                        }
                        ObjectAnimator animatorTitle = ObjectAnimator.ofPropertyValuesHolder(panelLayout, holderX, holderY, holderY1);
                        animatorTitle.setDuration(400);
                        animatorTitle.addListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                star1Image.setVisibility(View.VISIBLE);
                                star2Image.setVisibility(View.VISIBLE);

                                // Each star turns 360 degrees while shrinking to zero and growing
                                // back, every 1000 ms. Both stars share these holders.
                                PropertyValuesHolder starHolder1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f, 1f);
                                PropertyValuesHolder starHolder2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f, 1f);
                                PropertyValuesHolder starHolder3 = PropertyValuesHolder.ofFloat("rotation", 0F, 360F);

                                // Cancels any earlier star animator before replacing it, so the
                                // field only ever points at a running one that onPauseImpl can
                                // stop.
                                if (star1Animator != null) {
                                    star1Animator.cancel();
                                    star1Animator = null;
                                }
                                star1Animator = ObjectAnimator.ofPropertyValuesHolder(star1Image, starHolder3, starHolder2, starHolder1);
                                star1Animator.setRepeatCount(ObjectAnimator.INFINITE);
                                star1Animator.setRepeatMode(ObjectAnimator.RESTART);
                                star1Animator.setDuration(1000);
                                star1Animator.setInterpolator(new LinearInterpolator());
                                star1Animator.start();

                                if (star2Animator != null) {
                                    star2Animator.cancel();
                                    star2Animator = null;
                                }
                                star2Animator = ObjectAnimator.ofPropertyValuesHolder(star2Image, starHolder3, starHolder2, starHolder1);
                                star2Animator.setRepeatCount(ObjectAnimator.INFINITE);
                                star2Animator.setRepeatMode(ObjectAnimator.RESTART);
                                star2Animator.setDuration(1000);
                                // The 500 ms start delay offsets the second star by half a cycle,
                                // so the two twinkle out of step.
                                star2Animator.setStartDelay(500);
                                star2Animator.setInterpolator(new LinearInterpolator());
                                star2Animator.start();

                                // From here, a tap on the background or on the close text finishes
                                // the fragment.
                                rootView.setOnClickListener(closeClickListener);
                                closeView.setOnClickListener(closeClickListener);

                                // Types 3, 10 and 11 add a "go" button that opens another screen,
                                // and they make the root unclickable so only the explicit close
                                // text dismisses the reward. The default case keeps background
                                // tap-to-close.
                                switch (info.prizeType) {
                                    case 3:
                                        goText.setVisibility(View.VISIBLE);
                                        goText.setText("进入学霸计划 去看看");
                                        goText.setOnClickListener(new android.view.View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    getUIFragmentHelper().openScene("tSelectMapFragment", null);
                                                } catch (SceneNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                                finish();
                                            }
                                        });
                                        closeView.setVisibility(View.VISIBLE);
                                        // setOnClickListener above made the root clickable; this
                                        // call turns that off again for this prize type.
                                        rootView.setClickable(false);
                                        break;
                                    case 10:
                                        goText.setVisibility(View.VISIBLE);
                                        goText.setText("优惠购买地图 去看看");
                                        goText.setOnClickListener(new android.view.View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    getUIFragmentHelper().openScene("paymentMultMapFragment", null);
                                                } catch (SceneNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                                finish();
                                            }
                                        });
                                        closeView.setVisibility(View.VISIBLE);
                                        rootView.setClickable(false);
                                        break;
                                    case 11:
                                        goText.setVisibility(View.VISIBLE);
                                        goText.setText("查看详情");
                                        goText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Without an ad URL the button only shows a toast
                                                // and leaves the screen open; with one it opens the
                                                // web page and closes.
                                                if (info.ad != null && info.ad.url != null) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("title", "VipKids课程");
                                                    bundle.putString("weburl", info.ad.url);
                                                    getUIFragmentHelper().showWebFragment(bundle);
                                                    finish();
                                                } else {
                                                    ToastUtils.showShortToast(getActivity(), "URL未找到");
                                                }
                                            }
                                        });
                                        closeView.setVisibility(View.VISIBLE);
                                        rootView.setClickable(false);
                                        break;
                                    default:
                                        closeView.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }

                        });
                        animatorTitle.start();
                    }
                });
                animatorBox.start();
            }
        });
        animatorShine.start();
    }

    /**
     * Removes pending intro messages so a delayed step cannot touch views after they are
     * destroyed, then stops all animators.
     */
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        handler.removeCallbacksAndMessages(null);

        if (arrowAnimator != null) {
            arrowAnimator.cancel();
        }
        if (star1Animator != null) {
            star1Animator.cancel();
        }
        if (star2Animator != null) {
            star2Animator.cancel();
        }
        arrowImage.clearAnimation();
        star2Image.clearAnimation();
        star1Image.clearAnimation();
        boxImage.clearAnimation();
    }

    /**
     * Posting the base finish and the listener call keeps them off the current call stack, even
     * when finish is invoked from a click or a request callback. The listener runs right after the
     * base finish and receives levelUpgradeInfo, which may be null.
     */
    @Override
    public void finish() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                BoxDropFragment.super.finish();
                if (finishListener != null) {
                    finishListener.onFinish(levelUpgradeInfo);
                }
            }
        });
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    /**
     * Called once per finish with the level-upgrade data from the opened box, or null if no prize
     * was received.
     */
    public interface OnFinishListener {
        void onFinish(LevelUpgradeInfo levelUpgradeInfo);
    }
}
