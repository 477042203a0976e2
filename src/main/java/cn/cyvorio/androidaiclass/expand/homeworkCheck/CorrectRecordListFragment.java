/*
 * Shows the homework-check history as a three-column grid of records grouped under date headers,
 * with a sticky date bar at the top, paged loading, and deletion of selected records or of all
 * records. Requests start with loadData(action, cacheType), and onPreAction, onProcess, onGet and
 * onFail all branch on those same two values: cache type 1 is a full reload from page 1, and 2 is
 * a paged fetch or a delete. The fragment keeps three lists in step: datas holds the display items
 * in order, mDetailInfos holds every loaded record's details flattened for the detail screen, and
 * mDeleteList holds the items selected in delete mode. Each load, delete and reload updates all
 * three together.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;
import cn.cyvorio.androidaiclass.base.dialog.NewCommonDialog;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.bean.BaseItemInfo;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.bean.CorrectRecordItemInfo;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.bean.CorrectRecordTimeItemInfo;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.bean.LoadMoreItemInfo;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.bean.OnlineCorrectRecordInfo;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.bean.OnlineOcrCorrectRecordInfo;
import cn.cyvorio.androidaiclass.utils.DialogUtils;
import cn.cyvorio.androidaiclass.widgets.EndlessRecyleView;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Scene("CorrectRecordListFragment")
public class CorrectRecordListFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Action codes passed to loadData and switched on in onPreAction, onProcess and onGet: fetch a
     * history page, delete the selected records, and delete all records.
     */
    private static final int ACTION_GET_PAGE = 0x001;
    private static final int ACTION_POST_DELETE = 0x002;
    private static final int ACTION_POST_DELETE_ALL = 0x003;

    private TextView rightBtnTv;
    private TextView stickyBarTv;
    private TextView totalPgTv;
    private FrameLayout contentLayout;
    private EndlessRecyleView recyleView;
    private RelativeLayout deleteLayout;
    private TextView deleteBtn;
    private TextView deleteAllBtn;
    private TextView tryTV;
    private LinearLayout emptyView;
    private LinearLayout errorView;
    private TextView errorTryTv;

    private GridLayoutManager gridLayoutManager;

    private CorrectRecordAdapter adapter;

    /**
     * Server-reported page count. It is set on full loads and shown in the count text and the
     * delete-all dialog. After a selective delete it is reduced locally by the number of items
     * removed.
     */
    private int totalPages;

    /**
     * Called by the list when scrolling reaches the end. Cache type 2 makes onProcess request
     * pageNum instead of page 1, and makes onGet append items rather than replace them.
     */
    EndlessRecyleView.OnLoadMoreListener onLoadMoreListener = new EndlessRecyleView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadData(ACTION_GET_PAGE, 2);
        }
    };

    /**
     * datas holds display items in order: a type-1001 date header before each run of records
     * sharing a date, type-1002 record items, and one trailing type-1000 load-more item.
     * mDeleteList holds the record items currently selected in delete mode.
     */
    private List<BaseItemInfo> datas = new ArrayList<>();
    private List<BaseItemInfo> mDeleteList = new ArrayList<>();
    /**
     * Adapter position of the first visible item as of the last sticky-bar update; when it
     * changes, the bar's text is refreshed.
     */
    private int mCurrentPosition = 0;
    private boolean isDeleteStatus = false;

    private int firstVisiblePostion;
    private int lastVisiblePosionn;

    /**
     * Position of the nearest date header below the first visible item. It keeps its previous
     * value when no header is in view.
     */
    private int titlePosition = 0;
    /**
     * Server has-more flag from the last page, where 1 means more pages exist. It drives the
     * load-more footer and is passed on to the detail screen.
     */
    private int mHasMore;

    /**
     * Next page to request for paged loads. It is taken from the server's nextPageNo and reset to
     * 1 before the reloads that follow deletes.
     */
    private int pageNum = 1;

    /**
     * Sticky bar height, read only when the scroll state changes. It stays 0 until the first
     * scroll gesture begins.
     */
    private int mSuspensionHeight;

    /**
     * Details of every loaded record, flattened in record order across pages. The detail screen
     * receives this whole list plus an index into it.
     */
    private ArrayList<OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo> mDetailInfos = new ArrayList<>();

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_correct_record_list_frgament, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        getUIFragmentHelper().getTitleBar().setBackBtnResource(R.drawable.icon_default_back);
        getUIFragmentHelper().getTitleBar().setTitleBgColor(getContext().getResources().getColor(R.color.white));
        getUIFragmentHelper().getTitleBar().setTitle("检查记录");
        getUIFragmentHelper().getTitleBar().getTitleText().setTextSize(18);
        getUIFragmentHelper().getTitleBar().setTitleColor(getContext().getResources().getColor(R.color.color_424243));
        // The title bar's menu text view is reused as the toggle that enters and leaves delete
        // mode.
        rightBtnTv = getUIFragmentHelper().getTitleBar().getFatherMenuTextView();
        rightBtnTv.setVisibility(View.VISIBLE);
        rightBtnTv.setText("删除");
        rightBtnTv.setTextSize(15);
        rightBtnTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_9796a4));
        rightBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle does nothing while the adapter has no items, so delete mode cannot be
                // entered on an empty list.
                if (adapter == null || adapter.getItems() == null || adapter.getItems().size() <= 0)
                    return;

                // Leaving delete mode hides the delete bar and clears every selection flag and
                // mDeleteList. Entering it shows the bar with the delete button disabled until
                // something is selected.
                if (isDeleteStatus) {
                    BoxLogUtils.logEvent("600241", null, false);
                    isDeleteStatus = false;
                    adapter.setEditable(isDeleteStatus);
                    adapter.refreshAll();
                    deleteLayout.setVisibility(View.GONE);
                    rightBtnTv.setText("删除");

                    reSetSelected();
                } else {
                    BoxLogUtils.logEvent("600240", null, false);
                    isDeleteStatus = true;
                    adapter.setEditable(isDeleteStatus);
                    adapter.refreshAll();
                    rightBtnTv.setText("取消");
                    deleteLayout.setVisibility(View.VISIBLE);
                    deleteBtn.setEnabled(false);
                    deleteBtn.setBackgroundResource(R.drawable.ocr_btn_gray_bg);
                }
            }
        });

        stickyBarTv = (TextView) view.findViewById(R.id.sticky_bar);
        totalPgTv = (TextView) view.findViewById(R.id.correct_page_count);
        contentLayout = (FrameLayout) view.findViewById(R.id.correct_record_content_layout);
        recyleView = (EndlessRecyleView) view.findViewById(R.id.correct_recycler_view);
        // Three-column vertical grid; the item decoration below computes columns with the same
        // count of 3.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);

        deleteLayout = (RelativeLayout) view.findViewById(R.id.correct_record_delete_layout);
        deleteBtn = (TextView) view.findViewById(R.id.correct_record_delete);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxLogUtils.logEvent("600245", null, false);
                showDeleteDialog();
            }
        });

        deleteAllBtn = (TextView) view.findViewById(R.id.correct_record_delete_all);
        deleteAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxLogUtils.logEvent("600242", null, false);
                showDeleteAllDialog();
            }
        });

        tryTV = (TextView) view.findViewById(R.id.correct_record_try);
        tryTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOcrHomework();
            }
        });

        emptyView = (LinearLayout) view.findViewById(R.id.correct_record_empty_view);

        errorView = (LinearLayout) view.findViewById(R.id.correct_record_error_view);
        errorTryTv = (TextView) view.findViewById(R.id.correct_record_error_retry);
        errorTryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after a failed full load hides the error view and starts another full load
                // from page 1.
                errorView.setVisibility(View.GONE);
                loadData(ACTION_GET_PAGE, 1);
            }
        });

        recyleView.setLayoutManager(gridLayoutManager);
        recyleView.setOnLoadMoreListener(onLoadMoreListener);
        recyleView.setHasFixedSize(true);
        // Each cell's size limit is a third of the screen width left after 60dp of margins. For
        // example, a 1080px screen where 60dp is 180px gives (1080 - 180) / 3 = 300.
        int countLimit = (getActivity().getWindowManager().getDefaultDisplay().getWidth() - UIUtils.dip2px(60)) / 3;
        adapter = new CorrectRecordAdapter();
        adapter.setCountLimit(countLimit);
        adapter.setEditable(isDeleteStatus);
        recyleView.setAdapter(adapter);
        recyleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mSuspensionHeight = stickyBarTv.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisiblePostion = gridLayoutManager.findFirstVisibleItemPosition();
                lastVisiblePosionn = gridLayoutManager.findLastVisibleItemPosition();
                // find the next date title below the first visible item
                for (int i = firstVisiblePostion + 1; i <= lastVisiblePosionn; ++i) {
                    if (adapter.getItemViewType(i) == 1001) {
                        titlePosition = i;
                        break;
                    }
                }

                // The header's view exists only while it is laid out, so the bar is moved only
                // when that header is on screen.
                View titleView = gridLayoutManager.findViewByPosition(titlePosition);
                if (titleView != null) {
                    // When the next header's top comes within the bar's height, the bar is moved
                    // up by the overlap so the incoming header appears to push it out. With a 40px
                    // bar and a header top at 25px, the bar sits at y = -15.
                    if (titleView.getTop() <= mSuspensionHeight) {
                        stickyBarTv.setY(-(mSuspensionHeight - titleView.getTop()));
                    } else {
                        stickyBarTv.setY(0);
                    }
                }

                // Once the first visible item changes, the bar is put back at y = 0 and its text
                // is taken from the new first item. The pushed-out state therefore lasts only
                // until the header reaches the top.
                if (mCurrentPosition != gridLayoutManager.findFirstVisibleItemPosition()) {
                    mCurrentPosition = gridLayoutManager.findFirstVisibleItemPosition();
                    stickyBarTv.setY(0);
                    updateStickyBarTv();
                }
            }
        });

        recyleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only record items (type 1002) get a left inset; headers and the load-more item
                // keep the default.
                final int itemPosition = parent.getChildAdapterPosition(view);
                if (adapter == null || adapter.getItemViewType(itemPosition) != 1002) {
                    return;
                }

                // The column is counted from the nearest header above. With a header at 4, records
                // 5, 6 and 7 give offsets 1, 2 and 0, so left insets of 15dp, 10dp and 5dp. If no
                // header is found above, counting starts from position 0.
                int timeTitlePosition = 0;
                for (int i = itemPosition - 1; i >= 0; --i) {
                    if (adapter.getItemViewType(i) == 1001) {
                        timeTitlePosition = i;
                        break;
                    }
                }
                final int offset = (itemPosition - timeTitlePosition) % 3;
                if (offset == 1) {
                    outRect.left = UIUtils.dip2px(15);
                } else if (offset == 0) {
                    outRect.left = UIUtils.dip2px(5);
                } else if (offset == 2) {
                    outRect.left = UIUtils.dip2px(10);
                }
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked item's value is cast straight to a record, so this listener expects
                // clicks only on record items.
                OnlineOcrCorrectRecordInfo.CorrectRecordInfo correctRecordInfo = (OnlineOcrCorrectRecordInfo.CorrectRecordInfo) adapter.getItem(position).getValue();
                if (!isDeleteStatus) {
                    BoxLogUtils.logEvent("600239", null, false);
                    // Outside delete mode, the click opens the detail screen with the full
                    // flattened detail list, this record's index in it, and the paging state, so
                    // that screen can carry on from where this list stopped.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("OCR_CHECK_RESULT_DETAIL_LIST", mDetailInfos);
                    bundle.putInt("OCR_CHECK_RESULT_DETAIL_POSITION", getInfoPosition(correctRecordInfo));
                    bundle.putInt("OCR_CHECK_RESULT_DETAIL_PAGE", pageNum);
                    bundle.putInt("OCR_CHECK_RESULT_DETAIL_HAS_MORE", mHasMore);
                    OcrCheckRecordDetailFragment fragment = (OcrCheckRecordDetailFragment) Fragment.instantiate(getActivity(), OcrCheckRecordDetailFragment.class.getName(), bundle);
                    showFragment(fragment);
                } else {
                    // In delete mode, a click flips the record's selection flag and adds the item
                    // to mDeleteList or removes it. The delete button is enabled exactly when that
                    // list is non-empty.
                    correctRecordInfo.selected = !correctRecordInfo.selected;
                    adapter.refreshItem(position);
                    if (correctRecordInfo.selected) {
                        mDeleteList.add(adapter.getItem(position));
                    } else {
                        mDeleteList.remove(adapter.getItem(position));
                    }
                    if (mDeleteList.size() == 0) {
                        deleteBtn.setEnabled(false);
                        deleteBtn.setBackgroundResource(R.drawable.ocr_btn_gray_bg);
                    } else {
                        deleteBtn.setEnabled(true);
                        deleteBtn.setBackgroundResource(R.drawable.ocr_btn_blue_selector);
                    }
                }
            }
        });

        // The first load is a full reload (cache type 1), which replaces datas and starts at page
        // 1.
        loadData(ACTION_GET_PAGE, 1);
    }

    /**
     * 获取当前检查记录在总列表中的位置
     */
    private int getInfoPosition(OnlineOcrCorrectRecordInfo.CorrectRecordInfo correctRecordInfo) {
        // The record's first detail task id is looked up, ignoring case, in the flattened list.
        // Records A with two details and B with one flatten to [A1, A2, B1], so B maps to 2. When
        // no match exists, the method returns 0.
        OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo correctRecordDetailInfo = correctRecordInfo.details.get(0);
        if (mDetailInfos != null && mDetailInfos.size() > 0) {
            int size = mDetailInfos.size();
            for (int index = 0; index < size; ++index) {
                if (mDetailInfos.get(index).taskId.equalsIgnoreCase(correctRecordDetailInfo.taskId)) {
                    return index;
                }
            }
        }
        return 0;
    }

    /**
     * Opens the shooting screen with fragment_come_from set to 0.
     */
    private void playOcrHomework() {
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_come_from", 0);
        showFragment(ShootFragment.class, bundle);
        BoxLogUtils.logEvent("600248", null, false);
    }

    @Override
    public void onPreAction(int action, int showCacheType) {
        // For page fetches with cache type 2, the base class's pre-action step is skipped. Every
        // other combination still runs it, including the deletes, which also use type 2.
        if (showCacheType == 2) {
            if (action != ACTION_GET_PAGE) {
                super.onPreAction(action, showCacheType);
            }
        } else {
            super.onPreAction(action, showCacheType);
        }
    }

    @Override
    public BaseObject onProcess(int action, int showCacheType, Object... objects) {
        if (action == ACTION_GET_PAGE) {
            // A full load (cache type 1) requests page 1; a paged load requests the stored next
            // page.
            String url = OnlineServices.getOcrHistoryUrl(showCacheType == 1 ? 1 : pageNum);
            // The page response is parsed into a fresh OnlineCorrectRecordInfo, which onGet reads
            // for totalPages, records, hasMore and nextPageNo.
            DataAcquirer<OnlineCorrectRecordInfo> dataAcquirer = new DataAcquirer<OnlineCorrectRecordInfo>();
            OnlineCorrectRecordInfo onlineCorrectRecordInfo = dataAcquirer.get(url, new OnlineCorrectRecordInfo());
            return onlineCorrectRecordInfo;
        } else if (action == ACTION_POST_DELETE) {
            String url = OnlineServices.getDelOcrHistoryUrl();
            DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<BaseObject>();
            // The selected records' task ids go out as the JSON array string built by getTaskIds.
            // mDeleteList must therefore stay unchanged until onGet handles the result, since
            // onGet uses it again.
            BaseObject baseObject = dataAcquirer.post(url, OnlineServices.buildTaskIdPairs(getTaskIds()), new BaseObject());
            return baseObject;
        } else if (action == ACTION_POST_DELETE_ALL) {
            String url = OnlineServices.getDelAllOcrHistoryUrl();
            DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<BaseObject>();
            try {
                // Delete-all posts only the common JSON parameters. If building them throws
                // JSONException, the method falls through and returns null, as it does for any
                // other action.
                JSONObject postData = OnlineServices.getCommonJsonParams();
                BaseObject baseObject = dataAcquirer.post(url, postData.toString(), new BaseObject());
                return baseObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onGet(int action, int showCacheType, BaseObject baseObject, Object... objects) {
        super.onGet(action, showCacheType, baseObject, objects);
        if (action == ACTION_GET_PAGE) {
            OnlineCorrectRecordInfo onlineCorrectRecordInfo = (OnlineCorrectRecordInfo) baseObject;
            // A full load resets the page count text, datas and mDetailInfos. If the page has no
            // records, it shows the empty view and returns before the paging state, the adapter or
            // the sticky bar is touched.
            if (showCacheType == 1) {
                totalPages = onlineCorrectRecordInfo.totalPages;
                totalPgTv.setText("已批改" + totalPages + "页题");
                datas.clear();
                mDetailInfos.clear();
                if (onlineCorrectRecordInfo.records == null || onlineCorrectRecordInfo.records.size() == 0) {
                    totalPgTv.setVisibility(View.GONE);
                    recyleView.setVisibility(View.GONE);
                    stickyBarTv.setVisibility(View.GONE);
                    rightBtnTv.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                totalPgTv.setVisibility(View.VISIBLE);
                recyleView.setVisibility(View.VISIBLE);
                stickyBarTv.setVisibility(View.VISIBLE);
                rightBtnTv.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            // Paging state is updated for both full and paged loads. pageNum becomes the server's
            // next page number, which the next onLoadMore then requests.
            mHasMore = onlineCorrectRecordInfo.hasMore;
            recyleView.setLoadMoreEnable(onlineCorrectRecordInfo.hasMore);
            pageNum = onlineCorrectRecordInfo.nextPageNo;

            // drop the trailing load-more item before appending the new page
            if (datas.size() > 0) {
                if (datas.get(datas.size() - 1).getItemType() == 1000) {
                    datas.remove(datas.size() - 1);
                    adapter.notifyItemRemoved(datas.size());
                }
            }
            // The old load-more item has already been removed above, so parseAndBuildData sees a
            // record at the tail of datas and can tell whether the new page continues the last
            // date. A fresh load-more item is then appended after the new items.
            List<BaseItemInfo> baseItemInfos = parseAndBuildData(onlineCorrectRecordInfo);
            baseItemInfos.add(new LoadMoreItemInfo());
            adapter.setLoadingMore(mHasMore == 1 ? true : false);

            // A full load hands datas itself to the adapter; a paged load passes only the new
            // items to addItems.
            if (showCacheType == 1) {
                datas.addAll(baseItemInfos);
                adapter.setItems(datas);
                adapter.notifyDataSetChanged();
            } else {
                adapter.addItems(baseItemInfos);
            }
            updateStickyBarTv();
        } else if (action == ACTION_POST_DELETE) {
            // After a selective delete, if the number of deleted items differs from totalPages,
            // the items are removed locally and delete mode stays on. Otherwise the whole screen
            // is reset the same way as after delete-all and reloaded from page 1.
            if (mDeleteList.size() != totalPages) {
                totalPages = totalPages - mDeleteList.size();
                totalPgTv.setText("已批改" + totalPages + "页题");
                datas.removeAll(mDeleteList);

                // Header cleanup runs after the records are removed. Detail cleanup must run
                // before mDeleteList.clear() because it matches task ids against mDeleteList.
                clearUnusedTimeItemInfo();
                clearUnusedDetailtemInfo();
                mDeleteList.clear();
                deleteBtn.setEnabled(false);
                deleteBtn.setBackgroundResource(R.drawable.ocr_btn_gray_bg);
                adapter.notifyDataSetChanged();
            } else {
                // Load-more is turned off, pageNum is set back to 1 and every list is emptied
                // before the reload, so stale items cannot mix with the fresh first page.
                recyleView.setLoadMoreEnable(0);
                pageNum = 1;
                mDeleteList.clear();
                datas.clear();
                mDetailInfos.clear();
                isDeleteStatus = false;
                adapter.setEditable(isDeleteStatus);
                deleteLayout.setVisibility(View.GONE);
                rightBtnTv.setText("删除");
                deleteBtn.setBackgroundResource(R.drawable.ocr_btn_gray_bg);
                loadData(ACTION_GET_PAGE, 1);
            }
        } else if (action == ACTION_POST_DELETE_ALL) {
            // Same reset as when a selective delete removes everything: delete mode ends and page
            // 1 is requested again as a full load.
            recyleView.setLoadMoreEnable(0);
            pageNum = 1;
            mDeleteList.clear();
            datas.clear();
            mDetailInfos.clear();
            isDeleteStatus = false;
            adapter.setEditable(isDeleteStatus);
            deleteLayout.setVisibility(View.GONE);
            rightBtnTv.setText("删除");
            deleteBtn.setBackgroundResource(R.drawable.ocr_btn_gray_bg);
            loadData(ACTION_GET_PAGE, 1);
        }
    }

    @Override
    public void onFail(int action, int showCacheType, BaseObject baseObject, Object... objects) {
        super.onFail(action, showCacheType, baseObject, objects);
        // Only a failed full load swaps the list for the error view. A failed paged load or delete
        // leaves the current list on screen.
        showContent();
        if (showCacheType == 1) {
            rightBtnTv.setVisibility(View.GONE);
            totalPgTv.setVisibility(View.GONE);
            recyleView.setVisibility(View.GONE);
            stickyBarTv.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            BoxLogUtils.logEvent("600249", null, false);
        }
    }

    /**
     * Flattens the details of every record on a page into one list in record order, skipping
     * records whose details are null or empty. A page without records gives an empty list.
     */
    private ArrayList<OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo> getDetailList(OnlineCorrectRecordInfo onlineCorrectRecordInfo) {
        ArrayList<OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo> detailList = new ArrayList<>();
        ArrayList<OnlineOcrCorrectRecordInfo.CorrectRecordInfo> records = onlineCorrectRecordInfo.records;
        if (records != null && records.size() > 0) {
            int size = records.size();
            for (int index = 0; index < size; ++index) {
                OnlineOcrCorrectRecordInfo.CorrectRecordInfo correctRecordInfo = records.get(index);
                ArrayList<OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo> details = correctRecordInfo.details;
                if (details != null && details.size() > 0) {
                    int detailCount = details.size();
                    for (int detailIndex = 0; detailIndex < detailCount; ++detailIndex) {
                        detailList.add(details.get(detailIndex));
                    }
                }
            }
        }
        return detailList;
    }

    /**
     * Sets the bar text from the item at mCurrentPosition: a header's own value, or for a record
     * its date and week joined by two spaces, which is the format headers use. Any other item type
     * leaves the text unchanged.
     */
    private void updateStickyBarTv() {
        if (adapter.getItemViewType(mCurrentPosition) == 1001) {
            CorrectRecordTimeItemInfo timeItemInfo = (CorrectRecordTimeItemInfo) adapter.getItem(mCurrentPosition);
            stickyBarTv.setText(timeItemInfo.getValue());
        } else if (adapter.getItemViewType(mCurrentPosition) == 1002) {
            OnlineOcrCorrectRecordInfo.CorrectRecordInfo correctRecordInfo = (OnlineOcrCorrectRecordInfo.CorrectRecordInfo) adapter.getItem(mCurrentPosition).getValue();
            stickyBarTv.setText(correctRecordInfo.date + "  " + correctRecordInfo.week);
        }
    }

    /**
     * Builds display items for one page. A header is inserted before a record whenever its date
     * differs from the previous record's, and each record becomes one type-1002 item. The page's
     * details are appended to mDetailInfos here too, so the two lists grow together.
     */
    private List<BaseItemInfo> parseAndBuildData(OnlineCorrectRecordInfo onlineCorrectRecordInfo) {
        List<BaseItemInfo> baseItemInfos = new ArrayList<>();
        if (onlineCorrectRecordInfo.records == null || onlineCorrectRecordInfo.records.size() <= 0) {
            return baseItemInfos;
        }

        for (int index = 0; index < onlineCorrectRecordInfo.records.size(); ++index) {
            OnlineOcrCorrectRecordInfo.CorrectRecordInfo correctRecordInfo = onlineCorrectRecordInfo.records.get(index);
            // For the first record, the previous record is the last item of datas from earlier
            // pages. If the last page ended on date A and this page begins with date A, no header
            // is added. If datas is empty or does not end in a record, a header is always added.
            if (index == 0) {
                if (datas.size() > 0 && datas.get(datas.size() - 1).getItemType() == 1002) {
                    if (!TextUtils.equals(((OnlineOcrCorrectRecordInfo.CorrectRecordInfo) datas.get(datas.size() - 1).getValue()).date, onlineCorrectRecordInfo.records.get(0).date)) {
                        CorrectRecordTimeItemInfo correctRecordTimeItemInfo = new CorrectRecordTimeItemInfo();
                        correctRecordTimeItemInfo.timeText = correctRecordInfo.date;
                        correctRecordTimeItemInfo.setValue(correctRecordInfo.date + "  " + correctRecordInfo.week);
                        baseItemInfos.add(correctRecordTimeItemInfo);
                    }
                } else {
                    CorrectRecordTimeItemInfo correctRecordTimeItemInfo = new CorrectRecordTimeItemInfo();
                    correctRecordTimeItemInfo.timeText = correctRecordInfo.date;
                    correctRecordTimeItemInfo.setValue(correctRecordInfo.date + "  " + correctRecordInfo.week);
                    baseItemInfos.add(correctRecordTimeItemInfo);
                }
            } else {
                // Dates are compared as strings, so two records share a header only when their
                // date text is identical.
                if (!TextUtils.equals(correctRecordInfo.date, onlineCorrectRecordInfo.records.get(index - 1).date)) {
                    CorrectRecordTimeItemInfo correctRecordTimeItemInfo = new CorrectRecordTimeItemInfo();
                    correctRecordTimeItemInfo.timeText = correctRecordInfo.date;
                    correctRecordTimeItemInfo.setValue(correctRecordInfo.date + "  " + correctRecordInfo.week);
                    baseItemInfos.add(correctRecordTimeItemInfo);
                }
            }

            CorrectRecordItemInfo correctRecordItemInfo = new CorrectRecordItemInfo();
            correctRecordItemInfo.setValue(correctRecordInfo);
            baseItemInfos.add(correctRecordItemInfo);
        }
        mDetailInfos.addAll(getDetailList(onlineCorrectRecordInfo));

        return baseItemInfos;
    }

    /**
     * 按钮切换重置checkbox状态
     */
    private void reSetSelected() {
        // Clears mDeleteList and the selected flag of every record item the adapter holds. It does
        // not redraw the list itself.
        mDeleteList.clear();
        List<BaseItemInfo> baseItemInfos = adapter.getItems();
        for (BaseItemInfo baseItemInfo : baseItemInfos) {
            if (baseItemInfo.getItemType() == 1002) {
                ((OnlineOcrCorrectRecordInfo.CorrectRecordInfo) baseItemInfo.getValue()).selected = false;
            }
        }
    }

    private void showDeleteDialog() {
        // The title counts the selected items. Confirming (which == 0) logs that count and starts
        // the delete with cache type 2, while cancelling only logs. Either way the dialog is
        // dismissed, and it is shown only when not already showing.
        String title = "删除" + mDeleteList.size() + "张批改记录";
        NewCommonDialog dialog = DialogUtils.showNewCommonDialog(getActivity(), title, "删除后不可恢复", "确定", "取消", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int which) {
                if (which == 0) {
                    HashMap<String, String> statMap = new HashMap<>();
                    statMap.put("quantity", mDeleteList.size() + "");
                    BoxLogUtils.logEvent("600246", statMap, false);
                    loadData(ACTION_POST_DELETE, 2);
                } else {
                    BoxLogUtils.logEvent("600247", null, false);
                }
                dialog.dismiss();
            }
        });
        if (dialog != null && !dialog.isShown()) {
            dialog.show(this);
        }
    }

    private void showDeleteAllDialog() {
        // The count shown is totalPages. Confirming starts ACTION_POST_DELETE_ALL, after which
        // onGet resets the screen and reloads.
        String title = "删除所有" + totalPages + "张记录吗？";
        NewCommonDialog dialog = DialogUtils.showNewCommonDialog(getActivity(), title, "删除后不可恢复", "确定", "取消", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int which) {
                if (which == 0) {
                    HashMap<String, String> statMap = new HashMap<>();
                    statMap.put("quantity", totalPages + "");
                    BoxLogUtils.logEvent("600243", statMap, false);
                    loadData(ACTION_POST_DELETE_ALL, 2);
                } else {
                    BoxLogUtils.logEvent("600244", null, false);
                }
                dialog.dismiss();
            }
        });
        if (dialog != null && !dialog.isShown()) {
            dialog.show(this);
        }
    }

    private String getTaskIds() {
        // Produces a JSON array string of the selected records' task ids, such as ["a","b"], in
        // selection order. Every entry of mDeleteList is cast to a record item, which holds
        // because only clicks on records add to it.
        JSONArray jsonArray = new JSONArray();
        for (int index = 0; index < mDeleteList.size(); ++index) {
            CorrectRecordItemInfo correctRecordItemInfo = (CorrectRecordItemInfo) mDeleteList.get(index);
            OnlineOcrCorrectRecordInfo.CorrectRecordInfo correctRecordInfo = (OnlineOcrCorrectRecordInfo.CorrectRecordInfo) correctRecordItemInfo.getValue();
            jsonArray.put(correctRecordInfo.taskId);
        }
        return jsonArray.toString();
    }

    @Override
    public void onFriendsDataChange(Intent receiveIntent) {
        super.onFriendsDataChange(receiveIntent);
        // Reloads from page 1 when the ocr_shoot_record_refresh extra carries either of the two
        // record-refresh tags; other intents are ignored.
        if (receiveIntent != null) {
            String refreshTag = receiveIntent.getStringExtra("ocr_shoot_record_refresh");
            if ("action_ocr_correct_record".equals(refreshTag) || "action_ocr_shoot_record".equals(refreshTag)) {
                loadData(ACTION_GET_PAGE, 1);
            }
        }
    }

    /**
     * Removes date headers left without records after a delete. A header is dropped when it is
     * followed by another header, by a record of a different date, or by the load-more item, or
     * when it is the last item. For example, [H A, R A, H B, R B, L] with the B record deleted
     * becomes [H A, R A, H B, L], and H B is then dropped because L follows it.
     */
    private void clearUnusedTimeItemInfo() {
        List<BaseItemInfo> unuseTimeList = new ArrayList<>();
        for (int index = 0; index < datas.size() - 1; ++index) {
            if (datas.get(index).getItemType() == 1001) {
                if (datas.get(index + 1).getItemType() == 1001) {
                    unuseTimeList.add(datas.get(index));
                } else if (datas.get(index + 1).getItemType() == 1002) {
                    CorrectRecordTimeItemInfo timeTitleInfo = (CorrectRecordTimeItemInfo) datas.get(index);
                    CorrectRecordItemInfo correctRecordItemInfo = (CorrectRecordItemInfo) datas.get(index + 1);
                    if (!TextUtils.equals(timeTitleInfo.timeText, ((OnlineOcrCorrectRecordInfo.CorrectRecordInfo) (correctRecordItemInfo.getValue())).date)) {
                        unuseTimeList.add(datas.get(index));
                    }
                } else if (datas.get(index + 1).getItemType() == 1000) {
                    unuseTimeList.add(datas.get(index));
                }
            }
        }

        // The loop stops one short of the end so that index + 1 stays valid, so the final item is
        // checked separately here.
        if (datas.get(datas.size() - 1).getItemType() == 1001) {
            unuseTimeList.add(datas.get(datas.size() - 1));
        }

        if (unuseTimeList.size() > 0) {
            // Headers are collected first and removed after the scan, so indexes do not shift
            // while the loop reads neighbours.
            datas.removeAll(unuseTimeList);
        }
    }

    /**
     * Removes from mDetailInfos every detail whose task id matches a record in mDeleteList, so the
     * detail screen's list and indexes match what remains on screen. Matches are collected first
     * and removed after the scan.
     */
    private void clearUnusedDetailtemInfo() {
        List<OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo> unusedDetailList = new ArrayList<>();
        for (int index = 0; index < mDetailInfos.size(); ++index) {
            for (int recodIndex = 0; recodIndex < mDeleteList.size(); ++recodIndex) {
                if (mDeleteList.get(recodIndex).getItemType() == 1002) {
                    CorrectRecordItemInfo correctRecordItemInfo = (CorrectRecordItemInfo) mDeleteList.get(recodIndex);
                    if (TextUtils.equals(mDetailInfos.get(index).taskId, ((OnlineOcrCorrectRecordInfo.CorrectRecordInfo) correctRecordItemInfo.getValue()).taskId)) {
                        unusedDetailList.add(mDetailInfos.get(index));
                    }
                }
            }
        }
        if (unusedDetailList.size() > 0) {
            mDetailInfos.removeAll(unusedDetailList);
        }
    }

    /**
     * Formats a millisecond timestamp as yyyy-MM-dd and drops the year when it matches the current
     * year, returning only MM-dd. The year is taken as the first four characters of each formatted
     * string, and substring(5) skips the year and its dash.
     */
    private String getPlayDataTime(long createTime) {
        long currentTime = System.currentTimeMillis();
        final String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        String curYear = simpleDateFormat.format(new Date(currentTime));
        String createYear = simpleDateFormat.format(new Date(createTime));
        if (TextUtils.equals(curYear.substring(0, 4), createYear.substring(0, 4))) {
            return createYear.substring(5);
        } else {
            return createYear;
        }
    }
}
