/*
 * Multi-type RecyclerView adapter for a course-switching list that mixes group entries (type 1,
 * StanderedClassRegionItem) with single course entries (type 2, SwitchCourseListItem). Both types
 * are bound through SwitchCourseListHolder. convert branches on the holder's view type, casts the
 * item to the matching bean, then fills in texts, price and child views built at runtime for
 * stars, tags and avatars. Each child container is cleared before it is refilled, because holders
 * are recycled. Prices are divided by 100 before display.
 */
package cn.cyvorio.androidaiclass.selectingCourse.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.App;
import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.selectingCourse.bean.BaseSwitchCourseBean;
import cn.cyvorio.androidaiclass.selectingCourse.bean.StanderedClassRegionItem;
import cn.cyvorio.androidaiclass.selectingCourse.bean.SwitchCourseListItem;
import cn.cyvorio.androidaiclass.utils.Utils;

import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseMultiItemQuickAdapter;

import java.util.List;

public class SwitchCourseListAdapter extends BaseMultiItemQuickAdapter<BaseSwitchCourseBean, SwitchCourseListHolder> {

    private static final String TAG = SwitchCourseListAdapter.class.getName();

    public SwitchCourseListAdapter(List<BaseSwitchCourseBean> data) {
        super(data);
        // 1: group item, 2: course item
        addItemType(1, R.layout.item_switch_course_group_view);
        addItemType(2, R.layout.item_switch_course_view);
    }

    @Override
    protected void convert(SwitchCourseListHolder helper, BaseSwitchCourseBean item) {
        // A null holder or item skips binding entirely, and view types other than 1 and 2 match no
        // case.
        if (helper != null && item != null) {
            switch (helper.getItemViewType()) {
                case 2:
                    // The cast holds only if every bean reporting type 2 is a
                    // SwitchCourseListItem; any other bean throws ClassCastException.
                    SwitchCourseListItem course = (SwitchCourseListItem) item;
                    // TextUtils.isEmpty treats null and "" alike, so either hides the label.
                    if (!TextUtils.isEmpty(course.regionLabel)) {
                        helper.mItemGroupType.setVisibility(View.VISIBLE);
                        helper.mItemGroupType.setText(course.regionLabel);
                    } else {
                        helper.mItemGroupType.setVisibility(View.GONE);
                    }
                    // Both branches set the selected state, so a recycled row never keeps the
                    // other branch's state.
                    if (course.recommended) {
                        helper.mItemSubject.setSelected(true);
                        helper.mItemSubject.setText("推荐");
                    } else {
                        helper.mItemSubject.setSelected(false);
                        helper.mItemSubject.setText(course.subjectName());
                    }

                    // 标题
                    helper.mItemTitle.setText(course.title);

                    // 售价
                    helper.mItemPrice.setText(Utils.trimTrailingZeros((course.price / 100f) + ""));

                    // Only courses with multiple grades show the grade line; otherwise the whole
                    // parent is hidden.
                    if (course.hasMultiGrades) {
                        helper.mItemFitNameParent.setVisibility(View.VISIBLE);
                        helper.mItemFitName.setText("适合" + course.grade + "年级");
                    } else {
                        helper.mItemFitNameParent.setVisibility(View.GONE);
                    }
                    helper.mItemCourseCount.setText("共" + course.lessonCount + "讲");

                    // 难度
                    helper.mItemDifficultyGroup.removeAllViews();
                    // One params object with 2dp margins on each side is passed for every star in
                    // the loop.
                    LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lps.leftMargin = UIUtils.dip2px(2f);
                    lps.rightMargin = lps.leftMargin;
                    // For example, difficultStar 3 adds three star images, while 0 or a negative
                    // value adds none.
                    for (int index = 0; index < course.difficultStar; ++index) {
                        // Views are built with the application context from App rather than the
                        // row's own context.
                        ImageView ivStar = new ImageView(App.getAppContext());
                        ivStar.setImageResource(R.mipmap.yellow_star_icon);
                        helper.mItemDifficultyGroup.addView(ivStar, lps);
                    }

                    // 头像
                    helper.mItemHeadImageList.removeAllViews();
                    // Adds one inflated round icon per avatar URL, with ic_launcher as the
                    // placeholder. avatarUrls must be non-null, and an empty list leaves the row
                    // without avatars.
                    for (int i = 0; i < course.avatarUrls.size(); i++) {
                        View view = View.inflate(App.getAppContext(), R.layout.view_switch_course_head_icon, null);
                        ImageView imageView = view.findViewById(R.id.iv_item_image);
                        ImageFetcher.getInstance().displayWithDisplayer(course.avatarUrls.get(i), new RoundDisplayer(imageView), R.mipmap.ic_launcher);
                        helper.mItemHeadImageList.addView(view);
                    }

                    break;

                case 1:
                    // RecyclerView reuses holders only within one view type, so this branch need
                    // not reset fields that only the type-2 branch sets, such as the selected
                    // state.
                    StanderedClassRegionItem group = (StanderedClassRegionItem) item;
                    if (!TextUtils.isEmpty(group.groupName)) {
                        helper.mItemGroupType.setVisibility(View.VISIBLE);
                        helper.mItemGroupType.setText(group.groupName);
                    } else {
                        helper.mItemGroupType.setVisibility(View.GONE);
                    }
                    helper.mItemSubject.setText(group.subjectName());
                    helper.mItemType.setText(group.seasonName());

                    // 标题
                    helper.mItemTitle.setText(group.title);

                    // 售价
                    String price = Utils.trimTrailingZeros((group.price / 100f) + "");
                    helper.mItemPrice.setText(Utils.trimTrailingZeros(price));

                    // 标签
                    helper.mItemLabelList.removeAllViews();
                    // Adds one inflated label per tag. Concatenating with "" turns each tag into a
                    // string whatever its type. tags must be non-null.
                    for (int i = 0; i < group.tags.size(); i++) {
                        View view = View.inflate(App.getAppContext(), R.layout.view_switch_course_label, null);
                        TextView textView = view.findViewById(R.id.tv_item_label);
                        textView.setText("" + group.tags.get(i));
                        helper.mItemLabelList.addView(view);
                    }

                    // 头像
                    helper.mItemHeadImageList.removeAllViews();
                    // Same avatar loop as the course branch but with defalt_header as the
                    // placeholder, and avatarUrls must again be non-null.
                    for (int i = 0; i < group.avatarUrls.size(); i++) {
                        View view = View.inflate(App.getAppContext(), R.layout.view_switch_course_head_icon, null);
                        ImageView imageView = view.findViewById(R.id.iv_item_image);
                        ImageFetcher.getInstance().displayWithDisplayer(group.avatarUrls.get(i), new RoundDisplayer(imageView), R.mipmap.defalt_header);
                        helper.mItemHeadImageList.addView(view);
                    }

                    break;
            }
        }
    }
}
