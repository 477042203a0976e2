/*
 * Lets the user pick a textbook for a grade and records that choice online. Once the base class
 * has injected the annotated views, the grade index is taken from the arguments and page 1 loads
 * the book lists, kept in bookListInfo; changing grade in the dialog only re-slices that cached
 * data. Tapping a book starts page 2, which posts the chosen assist id. Its success notifies both
 * optional listeners and the friend page, then closes the fragment. Subclasses can swap the URLs,
 * background and tracking through the protected hooks.
 */
package com.cyvorio.exercise;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.exercise.bean.OnlineExerciseBookListInfo;
import com.cyvorio.exercise.dialog.ExerciseGradeListDialog;
import com.cyvorio.exercise.pk.ExercisePkHomeFragment;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.utils.Utils;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.Map;

/**
 * 选择版本
 */
public class ExerciseBookListFragment extends AttachViewHelperFragment {
    @AttachViewStrId("iv_exercise_book_back")
    public View backButton;

    @AttachViewStrId("rl_exercise_select_grade")
    public View gradeSelectView;

    @AttachViewStrId("tv_exercise_select_grade")
    public TextView gradeText;

    @AttachViewStrId("lv_exercise_book_list")
    public ListView bookListView;

    @AttachViewStrId("empty_view")
    public View emptyView;

    @AttachViewStrId("exercise_bg_view")
    public View bgView;

    protected BookListAdapter adapter;
    // 当前选择的年级索引
    protected int gradeIndex = 0;

    /**
     * Whole page 1 response; null until it loads, a case refreshBookList absorbs by catching.
     */
    protected OnlineExerciseBookListInfo bookListInfo;
    protected ExerciseUnitListFragment.OnBookSelectListener bookSelectListener;
    protected ExercisePkHomeFragment.OnBookSelectedListener bookSelectedListener;
    /**
     * Set on item click and handed to bookSelectedListener once the page 2 request succeeds.
     */
    protected String selectedBookName;

    protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            OnlineExerciseBookListInfo.BookInfo bookInfo = adapter.getItem(position);
            selectedBookName = bookInfo.textbookName;
            // onProcess casts objects[0] to Integer for page 2, so teachingAssistId must box to an
            // Integer.
            loadData(2, 2, bookInfo.teachingAssistId);
        }
    };

    protected UmengService umengService;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        setStatusTintBarEnable(false);
        // Used later by refreshBookList for error reports and by trackEvent for click events.
        umengService = (UmengService) getSystemService("service_umeng");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.layout_exercise_book_select, null);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // super must run first: it injects the annotated view fields used below.
        super.onViewCreatedImpl(view, savedInstanceState);
        // Sets gradeIndex before the grade label and the list read it.
        readArgumentGrade();

        applyBackground();

        backButton.setOnClickListener(clickListener);
        gradeSelectView.setOnClickListener(clickListener);

        gradeText.setText(getGradeName(gradeIndex));


        adapter = new BookListAdapter(getActivity());
        bookListView.setAdapter(adapter);
        bookListView.setOnItemClickListener(itemClickListener);
        // The empty view shows while the adapter has no items, including before page 1 returns.
        bookListView.setEmptyView(emptyView);

        loadData(1, 1);
    }

    public void applyBackground() {
        bgView.setBackgroundResource(R.drawable.exercise_normal_bg_math);
    }

    @Override
    public BaseObject onProcess(int pageIndex, int actionType, Object... objects) {
        String url = null;
        // Page 1 uses acquire with -1L, page 2 a plain get; any other page yields null.
        if (pageIndex == 1) {
            url = getBookListUrl();
            return new DataAcquirer<OnlineExerciseBookListInfo>().acquire(url, new OnlineExerciseBookListInfo(), -1L);
        } else if (pageIndex == 2) {
            url = getBookUrl((Integer) objects[0]);
            return new DataAcquirer<BaseObject>().get(url, new BaseObject());
        }
        return null;
    }

    protected String getBookListUrl() {
        return OnlineServices.getExerciseTextbookListUrl();
    }

    protected String getBookUrl(int assitId) {
        return OnlineServices.getExerciseChooseTextbookUrl(assitId);
    }

    @Override
    public void onGet(int pageIndex, int actionType, BaseObject result, Object... objects) {
        super.onGet(pageIndex, actionType, result, objects);
        if (pageIndex == 1) {
            onBookListLoaded(result);
        } else if (pageIndex == 2) {
            // 选择完毕
            if (bookSelectListener != null) {
                // The first listener gets null; only the second receives the book name.
                bookSelectListener.onBookSelect(null);
            }
            if (bookSelectedListener != null) {
                bookSelectedListener.onBookSelected(selectedBookName);
            }

            Bundle bundle = new Bundle();
            bundle.putString(ActionUtils.friendAction, ActionUtils.exerciseBookSelectChangeAction);
            notifyFriendsDataChange(bundle);

            // Listeners and friends are notified before the fragment finishes.
            finish();
        }
    }

    @Override
    public void onFail(int pageIndex, int actionType, BaseObject result, Object... objects) {
        super.onFail(pageIndex, actionType, result, objects);
    }

    protected void onBookListLoaded(BaseObject baseObject) {
        // A result of another type, including null, is ignored and the list stays as it was.
        if (!(baseObject instanceof OnlineExerciseBookListInfo)) {
            return;
        }
        bookListInfo = (OnlineExerciseBookListInfo) baseObject;
        refreshBookList();
    }

    /**
     * 刷新列表
     */
    protected void refreshBookList() {
        try {
            // Shows only the current grade's books; for example, gradeIndex 2 lists
            // bookLists.get(2).
            adapter.setItems(bookListInfo.bookLists.get(gradeIndex));
        } catch (Exception e) {
            // 该年级没有教材信息时上报
            if (bookListInfo == null || TextUtils.isEmpty(bookListInfo.textbook)) {
                return;
            }
            // Nothing is reported when the list has not loaded or has no textbook name; otherwise
            // the report names the textbook whose grade data failed.
            String error = "请观测同步练" + " ExerciseBookListFragment页的" + bookListInfo.textbook +
                    "可能缺少某个年级信息！";
            umengService.reportError(error);
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        // Names ExerciseSecondaryHomePageFragment as the only friend class, matching the single id
        // in getFriendIds; the bundle is not read.
        Class allowTags[] = new Class[1];
        allowTags[0] = ExerciseSecondaryHomePageFragment.class;
        return allowTags;
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        String allowIds[] = new String[1];
        allowIds[0] = "exerciseSecondaryHomePage";
        return allowIds;
    }

    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 点击音效
            AudioPlayHelper.playFile("", "music/exercise/exercise_sfx_click.mp3", false);
            // The click sound plays for every click, including ones that match neither id.
            int id = v.getId();
            if (id == R.id.iv_exercise_book_back) {
                finish();
            } else if (id == R.id.rl_exercise_select_grade) {
                trackEvent(TRACK_ACTION_CLICK_CHANGE_GRADE);
                showGradeDialog();
            }
        }
    };

    protected void showGradeDialog() {
        ExerciseGradeListDialog dialog = FrameDialog.create(getActivity(),
                ExerciseGradeListDialog.class, 0, 0, null);
        // When create gives null, nothing is shown.
        if (dialog != null) {
            dialog.setAnimStyle(null);
            dialog.selectedIndex = gradeIndex;
            int[] rect = new int[2];
            gradeSelectView.getLocationInWindow(rect);
            // Places the dialog's arrow below the grade row: window y minus the status bar height
            // plus 35dp. Example: y 300px, a 60px status bar and 35dp as 105px at density 3 give
            // 345.
            dialog.arrowTopMargin = rect[1] - Utils.getStatusBarHeight() + UIUtils.dip2px(35);
            dialog.setOnItemClickListener(new ExerciseGradeListDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int selectedIndex) {
                    // The new grade re-slices the cached bookListInfo; no request is made.
                    gradeIndex = selectedIndex;
                    gradeText.setText(getGradeName(gradeIndex));
                    refreshBookList();
                }
            });
            dialog.show(this);
        }
    }

    protected void readArgumentGrade() {
        // Requires arguments to be set, since getArguments() is dereferenced directly.
        String currentBook = getArguments().getString("params_exercise_current_book");
        if (!TextUtils.isEmpty(currentBook)) {
            // The first grade name found inside the book string wins, in the map's iteration
            // order. Example: a string containing the name stored under key 3 sets gradeIndex to
            // 3. With no match, gradeIndex keeps its current value.
            for (Map.Entry<Integer, String> entry : ExerciseGradeListDialog.gradeNames.entrySet()) {
                if (currentBook.contains(entry.getValue())) {
                    gradeIndex = entry.getKey();
                    return;
                }
            }
        } else {
            gradeIndex = 0;
        }
    }

    public void setOnBookSelectListener(ExerciseUnitListFragment.OnBookSelectListener listener) {
        bookSelectListener = listener;
    }

    public void setOnBookSelectedListener(ExercisePkHomeFragment.OnBookSelectedListener listener) {
        bookSelectedListener = listener;
    }

    protected static class BookListAdapter extends SingleTypeAdapter<OnlineExerciseBookListInfo.BookInfo> {
        protected LayoutInflater inflater;

        public BookListAdapter(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates only when no recycled row is given and keeps the found views in the tag, so
            // later binds skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_exercise_book_list_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            OnlineExerciseBookListInfo.BookInfo bookInfo = getItem(position);
            viewHolder.nameView.setText(bookInfo.textbookName);
            // Icons alternate by row: even positions get blue and odd ones orange, so row 0 is
            // blue and row 1 is orange.
            if (position % 2 == 0) {
                viewHolder.iconView.setImageResource(R.drawable.icon_exercise_book_blue);
            } else {
                viewHolder.iconView.setImageResource(R.drawable.icon_exercise_book_orange);
            }

            // Hides the divider under the last row only; rebinding a recycled view shows it again
            // for other rows.
            if (position == getCount() - 1) {
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        protected static class ViewHolder {
            public TextView nameView;
            public ImageView iconView;
            public ImageView dividerView;

            public ViewHolder(View convertView) {
                nameView = (TextView) convertView.findViewById(R.id.book_name);
                iconView = (ImageView) convertView.findViewById(R.id.book_icon);
                dividerView = (ImageView) convertView.findViewById(R.id.icon);
            }
        }
    }

    protected String getGradeName(int index) {
        // Falls back to the name under key 0 when the index has no entry or an empty one; for
        // example, an index absent from gradeNames shows grade 0's name.
        return TextUtils.isEmpty(ExerciseGradeListDialog.gradeNames.get(index))
                ? ExerciseGradeListDialog.gradeNames.get(0) : ExerciseGradeListDialog.gradeNames.get(index);
    }

    private static final int TRACK_ACTION_CLICK_CHANGE_GRADE = 0x1;

    /**
     * Only the change-grade action sends an event; other actions and the extra objects are
     * ignored.
     */
    protected void trackEvent(int action, Object... objects) {
        if (action == TRACK_ACTION_CLICK_CHANGE_GRADE) {
            umengService.onEvent("b_sync_math_basic_change_grade_click");
        }
    }
}
