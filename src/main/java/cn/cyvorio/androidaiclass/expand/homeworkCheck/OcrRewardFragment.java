/*
 * Shows a reward card after a checked assignment: a text built from the question count in the
 * arguments, today's date and the current user's name, over a falling-pieces animation, fading and
 * scaling in over two seconds. The close button calls finish(), which queues the OnFinishListener
 * callback with the shown name, count, date and source before the fragment itself finishes.
 * Tearing down the view stops the animation, and destroying the fragment cancels loadTask if it is
 * still live.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.widgets.SnowFall;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.Utils;

public class OcrRewardFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {

    private String source = "1"; // 弹窗来源, 关闭时回传给监听器

    private ShareService shareService;

    private View rootView;
    private View saveContent;
    private SnowFall snowFall;
    private View closeBtn;
    private TextView userNameTv;
    private TextView contentTv;
    private TextView dateTv;

    private View saveBtn;
    private View shareBtn;

    private AsyncTask<Void, Void, String> loadTask;
    private volatile boolean saved = false;
    private UserItem userItem = null;
    private int questionCount = 0;
    private String dateText;
    private OnFinishListener finishListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        if(getArguments() != null) {
            // getInt returns 0 for an absent key, so the count stays 0 whether the arguments are
            // missing or only lack question_count.
            questionCount = getArguments().getInt("question_count");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View view = View.inflate(getContext(), R.layout.fragment_homework_all_right_reward, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        shareService = (ShareService) getActivity().getSystemService("service_share");
        rootView = view.findViewById(R.id.id_root_view);
        snowFall = (SnowFall) view.findViewById(R.id.id_snowfall);
        saveContent = view.findViewById(R.id.id_save_content);
        contentTv = (TextView) view.findViewById(R.id.id_content_tv);
        dateTv = (TextView) view.findViewById(R.id.id_date_tv);
        closeBtn = view.findViewById(R.id.id_close_btn);
        userNameTv = (TextView) view.findViewById(R.id.id_user_name);
        saveBtn = view.findViewById(R.id.id_save_btn);
        shareBtn = view.findViewById(R.id.id_share_btn);

        // The piece drawables are handed to SnowFall before its animation is started.
        int[] ids = new int[]{R.drawable.piece_1, R.drawable.piece_2, R.drawable.piece_3, R.drawable.piece_4, R.drawable.piece_5, R.drawable.piece_6, R.drawable.piece_7, R.drawable.piece_8};
        snowFall.setSnowRes(ids);
        snowFall.startSnow(8);

        // The resource string needs an integer placeholder followed by a string placeholder, in
        // that order; with questionCount 20 the first is filled with 20 and the second with the
        // fixed title.
        String content = String.format(getContext().getString(R.string.ocr_share_reward_content), questionCount, "口算小达人");
        // The &nbsp entities give the paragraph a first-line indent, since plain leading spaces
        // would be collapsed when the text is parsed as HTML.
        contentTv.setText(Html.fromHtml(" &nbsp &nbsp &nbsp &nbsp " + content));
        // Dividing by 1000 gives DateUtil epoch seconds; the text is kept in dateText so finish()
        // reports exactly the date that was displayed.
        dateText = DateUtil.formatDate(System.currentTimeMillis() / 1000);
        dateTv.setText(dateText);
        userItem = Utils.findCurrentUserItem();
        // With no current user, the name view keeps its layout text and finish() reports a null
        // name.
        if(userItem != null) {
            userNameTv.setText(userItem.userName);
        }

        saveBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        // Starts transparent at 80% size and animates to opaque full size over 2000 ms;
        // setListener(null) clears any listener left on the view's reused animator.
        rootView.setAlpha(0);
        rootView.setScaleX(0.8f);
        rootView.setScaleY(0.8f);
        rootView.animate().alpha(1).scaleX(1).scaleY(1).setDuration(2000).setListener(null);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.id_save_btn) {
            if(!saved) {

            }
        } else if(v.getId() == R.id.id_close_btn) {
            finish();
        }
    }

    @Override
    public void finish() {
        // The callback is posted, so a finish() triggered by a click runs it on the UI thread
        // after super.finish() has returned; questionCount becomes a string by concatenation, e.g.
        // 12 becomes "12".
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if(finishListener != null) {
                    finishListener.onFinish(userItem != null ? userItem.userName : null, questionCount + "", dateText, source);
                }
            }
        });
        super.finish();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // snowFall is only assigned in onViewCreatedImpl, so it can still be null here.
        if(snowFall != null) {
            snowFall.stopSnow();
        }
    }

    @Override
    public void onDestroyImpl() {
        // cancel(true) also interrupts the task's thread if it is running.
        if(loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        super.onDestroyImpl();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    public interface OnFinishListener {
        void onFinish(String userName, String questionCount, String date, String source);
    }
}
