/*
 * Shows one wrong-result entry: a crop of the shared source bitmap around the entry's wrongPoint
 * box, the recognized text with the flagged part in red, and a suggestion text with the correction
 * spliced in and shown in green. After the first layout with a real height it tells the pager
 * listener whether its content is taller than the space left in the 380 dp panel. Its top icon
 * forwards taps to the click listener, and the adapter calls onPageChanged or onRefresh to swap
 * that icon. The adapter has to call bindPager and setClickIconListener before the view is
 * created, since the layout callback and the icon tap use what they set.
 */
package cn.cyvorio.scanthing.commonFragment.chinese;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import cn.cyvorio.scanthing.commonFragment.IOcrCheckViewPagerListener;
import cn.cyvorio.scanthing.utils.BitmapCacheUtils;
import cn.cyvorio.scanthing.widget.CnScanCheckView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;

public class CnOcrQuestionSingleResultFragment extends BaseUIFragment<BaseUIFragmentHelper> implements IOcrCheckViewPagerListener {

    private ImageView topIcon;
    private TextView resultText;
    private TextView suggestionText;
    private ImageView picView;
    private CnScanCheckView.WrongResult wrongResult;
    private int position;
    private IOcrCheckViewPagerListener pagerListener;
    public OCRClickIconListener clickIconListener;
    /**
     * Last cropped bitmap; it is recycled before a new crop is made.
     */
    private Bitmap screenshot;
    private ScrollView scrollView;
    private LinearLayout contentLayout, errorLayout;
    private int contentHeight = 0;
    /**
     * Pixel height the content may use: 380 dp minus the title height and two index heights; e.g.
     * 1140 px at density 3, minus a 150 px title and 2 × 90 px, leaves 810 px.
     */
    private int availableHeight = 0;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public void setClickIconListener(OCRClickIconListener clickIconListener) {
        this.clickIconListener = clickIconListener;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        // The adapter puts the entry under this key in getItem.
        wrongResult = (CnScanCheckView.WrongResult) getArguments().getSerializable("OCR_QUESTION_POINT_BEAN");
        if (getActivity() != null) {
            availableHeight = UIUtils.dip2px(getActivity(), 380) - getResources().getDimensionPixelSize(R.dimen.ocr_checkout_result_title_height) - 2 * getResources().getDimensionPixelSize(R.dimen.ocr_checkout_result_index_height);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_cn_ocr_question_single_result, null);
    }

    public void bindPager(int position, IOcrCheckViewPagerListener pagerListener) {
        this.pagerListener = pagerListener;
        this.position = position;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Computed again when onCreateImpl ran without an activity, so the overflow check below
        // does not compare against 0.
        if (availableHeight == 0 && getActivity() != null) {
            availableHeight = UIUtils.dip2px(getActivity(), 380) - getResources().getDimensionPixelSize(R.dimen.ocr_checkout_result_title_height) - 2 * getResources().getDimensionPixelSize(R.dimen.ocr_checkout_result_index_height);
        }
        scrollView = view.findViewById(R.id.sv_ocr_root);
        picView = view.findViewById(R.id.iv_recognized_pic);
        resultText = view.findViewById(R.id.qtv_result);
        suggestionText = view.findViewById(R.id.id_modify_suggestion);
        contentLayout = view.findViewById(R.id.id_content);
        errorLayout = view.findViewById(R.id.ll_error_layout);
        topIcon = view.findViewById(R.id.iv_top_icon);

        topIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickIconListener != null) {
                    clickIconListener.onIconClick();
                }
            }
        });
        loadScreenshot(wrongResult.wrongPoint);
        if (wrongResult != null && wrongResult.wrongContent != null) {
            String mWrongText = wrongResult.wrongContent;
            SpannableString wrongTextSpan = new SpannableString(mWrongText);
            // The correction is applied only with a correctPoint and a non-empty correctContent;
            // otherwise the suggestion shows the recognized text unchanged and the result text
            // gets no color.
            if (wrongResult.correctPoint != null && !TextUtils.isEmpty(wrongResult.correctContent)) {
                int insertTextLen = wrongResult.correctContent.length();
                // The span starts at wrongIndex and covers as many characters as correctText has,
                // so its end is kept within wrongText.
                wrongTextSpan.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_ff5c5c)), wrongResult.correctIndex, Math.min(wrongResult.correctIndex + insertTextLen, mWrongText.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The suggestion replaces as many characters as correctContent has, starting at
                // correctIndex. Example: wrongContent "abcdef", correctIndex 2 and correctContent
                // "XY" give before "ab", after "ef" and suggestion "abXYef", with "cd" red in the
                // result and "XY" green in the suggestion.
                String beforeText = wrongResult.correctIndex > 0 ? mWrongText.substring(0, wrongResult.correctIndex) : "";
                String afterText = wrongResult.correctIndex + insertTextLen < wrongResult.wrongContent.length() ?
                        mWrongText.substring(wrongResult.correctIndex + insertTextLen) : "";
                String modifySuggestion = beforeText + wrongResult.correctContent + afterText;
                SpannableString suggestionTextSpan = new SpannableString(modifySuggestion);
                suggestionTextSpan.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_8cd442)), wrongResult.correctIndex, wrongResult.correctIndex + insertTextLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                suggestionText.setText(suggestionTextSpan);
            } else {
                suggestionText.setText(mWrongText);
            }
            resultText.setText(wrongTextSpan);
        }

        // Consumes every touch, so the user cannot scroll the scroll view.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                contentHeight = contentLayout.getHeight();
                // Waits for the first layout with a non-zero height, reports whether the content
                // exceeds the available height once, then unregisters itself.
                if (contentHeight > 0) {
                    // True means overflow, e.g. 900 px of content against 810 px available.
                    pagerListener.onPageSelected(position, contentHeight > availableHeight);
                    contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                }
            }
        };
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }


    private void loadScreenshot(final Point box) {
        // Makes the crop on a worker thread, then on the main thread shows it or a short toast.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return decodeScreenshot(voids);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                showScreenshot(bitmap);
            }

            protected Bitmap decodeScreenshot(Void... voids) {
                try {
                    // Frees the earlier crop before a new one is made.
                    if (screenshot != null && !screenshot.isRecycled()) {
                        screenshot.recycle();
                    }
                    Matrix matrix = new Matrix();
                    // A unit scale, so the crop keeps the pixel size of the source region.
                    matrix.postScale(1, 1);
                    Bitmap srcScreenshot = BitmapCacheUtils.getInstance().getBitmap();
                    // Nothing is cropped when the cache holds no source bitmap.
                    if (srcScreenshot != null) {
                        //根据图片尺寸比例计算出矫正坐标
                        screenshot = Bitmap.createBitmap(srcScreenshot, box.getCropX(srcScreenshot.getWidth()), box.getCropY(srcScreenshot.getHeight()), box.getCropWidth(srcScreenshot.getWidth()), box.getCropHeight(srcScreenshot.getHeight()), matrix, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return screenshot;
            }

            protected void showScreenshot(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (bitmap != null) {
                    picView.setImageBitmap(bitmap);
                } else {
                    // The toast needs an activity, so a page that is already detached shows
                    // nothing.
                    if (getActivity() != null) {
                        ToastUtils.showShortToast(getActivity(), "截取屏幕失败");
                    }
                }
            }
        }.execute();
    }


    @Override
    public void onPageChanged() {
        // At the upper position the icon shows the down image; pages not added to an activity are
        // skipped.
        if (isAdded()) {
            topIcon.setImageResource(R.drawable.ocr_wrong_down_icon);
        }
    }

    @Override
    public void onRefresh() {
        // At the lower position the icon goes back to the up image.
        if (isAdded()) {
            topIcon.setImageResource(R.drawable.ocr_wrong_up_icon);
        }
    }

    @Override
    public void onPageSelected(int position, boolean canScroll) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key, back included, at page level.
        return true;
    }

    public interface OCRClickIconListener {
        void onIconClick();
    }

    @Override
    public Statue getStatue() {
        return null;
    }
}
