/*
 * Shows one checked point: a crop of the shared cached image, its recognised text and, when
 * present, the error name and reason. onCreateImpl reads the point from the arguments set by the
 * pager adapter and computes maxContentHeight. onViewCreatedImpl binds the views, starts the
 * background crop and registers a one-shot layout listener that reports back through the pager
 * listener once the content has a height. setPagerInfo and setClickIconListener must be called
 * before the view is created, because the layout listener and the top icon use their values.
 * onPageChanged and onRefresh only switch the top icon between its down and up images.
 */
package cn.cyvorio.scanthing.commonFragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.bean.Point;
import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;
import cn.cyvorio.scanthing.utils.BitmapCacheUtils;
import cn.cyvorio.scanthing.utils.ViewUtil;

import com.solsabex.coretext.TextEnv;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.base.coretext.QuestionTextView;

public class OcrQuestionSingleResultFragment extends
        BaseUIFragment<BaseUIFragmentHelper> implements IOcrCheckViewPagerListener {

    /**
     * Declares no methods.
     */
    public interface OnKeyClickListener {

    }

    private IOcrCheckViewPagerListener pagerListener;
    private OcrCheckResultPointInfo pointInfo;
    /**
     * Read from the "source" argument, which is 0 when absent.
     */
    private int source;
    private int contentHeight = 0;
    private TextView errorReasonTitle;
    private QuestionTextView errorReason;
    private QuestionTextView resultText;
    private ScrollView scrollView;
    private TextView errorName;
    private LinearLayout contentLayout;
    private ViewTreeObserver.OnGlobalLayoutListener contentLayoutListener;
    private ViewTreeObserver.OnGlobalLayoutListener picLayoutListener;
    /**
     * Holds the latest crop; each new crop recycles the previous one first.
     */
    private Bitmap cachedBitmap;
    /**
     * Pixel height available for content: 380 dp minus the title height and two index heights. At
     * density 2, with a 100 px title and a 40 px index, that is 760 − 100 − 80 = 580.
     */
    private int maxContentHeight = 0;
    private int pagerPosition;
    private ImageView recognizedPic;
    private LinearLayout errorLayout;
    /**
     * Called when the top icon is tapped; if it is null, taps do nothing.
     */
    public OCRClickIconListener clickIconListener;
    private ImageView topIcon;

    public void setClickIconListener(OCRClickIconListener clickIconListener) {
        this.clickIconListener = clickIconListener;
    }

    public interface OCRClickIconListener {
        public void onIconClick();
    }

    public void setPagerInfo(int pagerPosition, IOcrCheckViewPagerListener pagerListener) {
        this.pagerListener = pagerListener;
        this.pagerPosition = pagerPosition;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        if (getArguments() != null) {
            source = getArguments().getInt("source");
            pointInfo = (OcrCheckResultPointInfo) getArguments().getSerializable("OCR_QUESTION_POINT_BEAN");
        }
        if (getActivity() != null) {
            // Skipped when no activity is attached yet; onViewCreatedImpl computes it again while
            // the value is still 0.
            maxContentHeight = UIUtils.dip2px(getActivity(), 380f)
                    - getResources().getDimensionPixelSize(R.dimen.ocr_checkout_result_title_height)
                    - 2 * getResources().getDimensionPixelSize(R.dimen.ocr_checkout_result_index_height);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_ocr_question_single_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (maxContentHeight == 0 && getActivity() != null) {
            maxContentHeight = UIUtils.dip2px(getActivity(), 380f)
                    - getResources().getDimensionPixelSize(R.dimen.ocr_checkout_result_title_height)
                    - 2 * getResources().getDimensionPixelSize(R.dimen.ocr_checkout_result_index_height);
        }
        scrollView = (ScrollView) view.findViewById(R.id.sv_ocr_root);
        recognizedPic = (ImageView) view.findViewById(R.id.iv_recognized_pic);
        resultText = (QuestionTextView) view.findViewById(R.id.qtv_result);
        errorReasonTitle = (TextView) view.findViewById(R.id.tv_error_reason_title);
        errorReason = (QuestionTextView) view.findViewById(R.id.tv_error_reason);
        errorName = (TextView) view.findViewById(R.id.tv_error_name);
        contentLayout = (LinearLayout) view.findViewById(R.id.id_content);
        errorLayout = (LinearLayout) view.findViewById(R.id.ll_error_layout);
        topIcon = (ImageView) view.findViewById(R.id.iv_top_icon);
        topIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickIconListener != null) {
                    clickIconListener.onIconClick();
                }
            }
        });
        // Runs asynchronously, so the picture (or a toast) appears after the rest of the view is
        // bound.
        cropBitmap(pointInfo.point);
        if (pointInfo.point != null && pointInfo.point.content != null) {
            TextEnv env = resultText.getBuilder(pointInfo.point.content)
                    .setFontSize(UIUtils.dip2px(17))
                    .setTextColor(Color.parseColor("#ff333333"));
            env.setEditableValue(400, "0.64f");
            env.build();
        }
        // A named knowledge point takes priority. Status 2 with an extended reason is shown
        // without a name, and any other point hides the error block.
        if (!TextUtils.isEmpty(pointInfo.point.knowName)) {
            errorLayout.setVisibility(View.VISIBLE);
            errorName.setText("[" + pointInfo.point.knowName + "]");
            if (!TextUtils.isEmpty(pointInfo.point.reason)) {
                errorReason.getBuilder(pointInfo.point.reason)
                        .setFontSize(UIUtils.dip2px(17))
                        .setTextColor(Color.parseColor("#ff333333"))
                        .build();
            }
        } else if (pointInfo.point.status == 2 && !TextUtils.isEmpty(pointInfo.point.reasonEx)) {
            errorLayout.setVisibility(View.VISIBLE);
            errorName.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(pointInfo.point.reasonEx)) {
                errorReason.getBuilder(pointInfo.point.reasonEx)
                        .setFontSize(UIUtils.dip2px(17))
                        .setTextColor(Color.parseColor("#ff333333"))
                        .build();
            }
        } else {
            errorLayout.setVisibility(View.GONE);
        }
        // Consumes every touch that reaches the scroll view itself, so its own finger scrolling
        // never runs.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Runs on each layout until the content has a nonzero height, then reports this page with
        // isBottom true and removes itself so the report is sent only once.
        contentLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentHeight = contentLayout.getHeight();
                if (contentHeight > 0) {
                    // pagerListener is the listener passed to setPagerInfo and must be set by this
                    // point.
                    pagerListener.onPageSelected(pagerPosition, true);
                    contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(contentLayoutListener);
                }
            }
        };
        picLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (recognizedPic.getHeight() > 0) {
                    recognizedPic.getViewTreeObserver().removeGlobalOnLayoutListener(picLayoutListener);
                }
            }
        };
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(contentLayoutListener);
    }

    /**
     * Crops on a background thread and applies the result on the main thread.
     */
    private void cropBitmap(final Point point) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                try {
                    // Recycles the previous crop before making a new one, so only one crop is
                    // kept.
                    if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                        cachedBitmap.recycle();
                    }
                    cachedBitmap = null;
                    // Uses an identity scale (1×1), so the crop keeps the source's pixel size.
                    Matrix m = new Matrix();
                    float scaleX = 1F;
                    float scaleY = 1F;
                    m.postScale(scaleX, scaleY);
                    Bitmap bitmap = BitmapCacheUtils.getInstance().getBitmap();
                    if (bitmap != null) {
                        // The point derives the crop rectangle from the source's width and height.
                        // Any failure, such as an out-of-range rectangle, is caught and leaves
                        // cachedBitmap null.
                        cachedBitmap = Bitmap.createBitmap(bitmap, point.getCropX(bitmap.getWidth()), point.getCropY(bitmap.getHeight()),
                                point.getCropWidth(bitmap.getWidth()), point.getCropHeight(bitmap.getHeight()), m, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null here means there was no source image or the crop failed.
                return cachedBitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (bitmap != null) {
                    // Saves the crop in "wrongCache" under a timestamp name and records the
                    // returned path on the point before displaying it.
                    pointInfo.point.imagePath = ViewUtil.saveBitmap(bitmap, System.currentTimeMillis() + "", "wrongCache");
                    recognizedPic.setImageBitmap(bitmap);
                } else if (getActivity() != null) {
                    // Shows a short failure toast, but only while attached to an activity.
                    ToastUtils.showShortToast(getActivity(), "截取屏幕失败");
                }

            }
        }.execute();
    }


    @Override
    public void onPageChanged() {
        // The isAdded check keeps a page that is no longer attached to its activity from updating
        // its icon.
        if (isAdded()) {
            topIcon.setImageResource(R.drawable.ocr_wrong_down_icon);
        }
    }

    @Override
    public void onRefresh() {
        if (isAdded()) {
            topIcon.setImageResource(R.drawable.ocr_wrong_up_icon);
        }
    }

    @Override
    public Statue getStatue() {
        return null;
    }

    @Override
    public void onPageSelected(int atPager, boolean isBottom) {

    }

    /**
     * Consumes every key press by returning true for all keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

}
