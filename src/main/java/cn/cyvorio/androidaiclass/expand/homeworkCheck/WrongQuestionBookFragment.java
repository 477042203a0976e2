/*
 * Shows a paged list of wrong questions from an online service and lets the user remove them,
 * either by selecting individual items or whole date groups in an organize mode, or all at once.
 * Every request goes through the base fragment's loadData: onPreAction prepares the UI, onProcess
 * builds and sends the request, and onGet or onFail handle the result. Action 1001 loads the list
 * (mode 1 for the first page or a refresh, mode 2 to append the next page from the
 * lastWrongQuestionId cursor), 1002 removes the selected items and 1003 removes everything. The
 * adapter rows' selected and timeSelected flags carry the selection, and the fields below carry
 * counts, paging and mode state between callbacks.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.adapter.WrongQuestionBookAdapter;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.bean.OnlineWrongQuestionListInfo;
import cn.cyvorio.androidaiclass.utils.DateUtils;
import cn.cyvorio.scanthing.dialog.OcrNewCommonDialog;
import cn.cyvorio.scanthing.net.OcrOnlineServices;
import cn.cyvorio.scanthing.utils.OcrDialogUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.FixLinearLayoutManager;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错题本
 */
public class WrongQuestionBookFragment extends BaseUIFragment<BaseUIFragmentHelper> implements View.OnClickListener {
    public static final String TAG = WrongQuestionBookFragment.class.getSimpleName();
    private View emptyView;//错题本空视图
    private TextView rightText;
    private TextView questionNumberView;//共n道复习
    private View delLayout;
    private TextView delAllView;//全部移出
    private TextView delView;//已选择几题移出
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;//列表
    private WrongQuestionBookAdapter adapter;
    private int totalCount = 0;//错题总数
    /**
     * Recounted only when the remove button is pressed, then reused for the confirm text and the
     * success toast of action 1002.
     */
    private int selectedCount = 0;//已选择几道错题
    /**
     * Paging cursor sent to the list URL: onProcess sets it to 0 for a refresh, and the load-more
     * listener sets it to the id of the last loaded row.
     */
    private int lastWrongQuestionId;//最后一道错题的数据库id
    /**
     * Updated after each list page; the load-more listener requests another page only while it is
     * true.
     */
    private boolean hasMore = false;//是否有更多错题
    /**
     * Toggled by the right-hand text and forced back to false after removing all; setCompileMode
     * applies it to the views and the adapter.
     */
    private boolean compileMode = false;//是否是整理模式，默认非整理

    /**
     * fragment 创建时,初始化配置信息
     *
     * @param bundle
     */
    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        //fragment左滑可出现fragment，右滑出现原始页面
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        // Inflated without a parent, so the base fragment decides how the root view is attached.
        return View.inflate(getContext(), R.layout.fragment_question_error_book, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        initViews(view);
        // Must follow initViews, because onPreAction and onGet for action 1001 use refreshLayout,
        // the adapter and the header views.
        loadFirstPage();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (R.id.tv_right == v.getId()) {
            // The assignment inside the call flips the field first, so the stored mode and the
            // displayed mode stay the same.
            setCompileMode(compileMode = !compileMode);
        } else if (R.id.tv_del_all == v.getId()) {//全部移出
            showDeleteAllDialog();
        } else if (R.id.tv_del == v.getId()) {//已选择几道
            // Rebuilds the selection from the adapter rows into two parallel arrays. Each point is
            // serialized as a string "[x,y,width,height]", so points becomes an array of strings.
            // For example, two selected rows give two ids and two point strings in the same order.
            selectedCount = 0;
            JSONArray imgIds = new JSONArray();
            JSONArray points = new JSONArray();
            for (int i = 0; i < adapter.getData().size(); i++) {
                OnlineWrongQuestionListInfo.QuestionItem questionItem = adapter.getData().get(i);
                if (questionItem.selected) {
                    selectedCount++;
                    imgIds.put(questionItem.imageId);
                    JSONArray pointItem = new JSONArray();
                    // If a put fails, the partly filled point array is still added, which keeps
                    // the two arrays the same length.
                    try {
                        pointItem.put(questionItem.point.x);
                        pointItem.put(questionItem.point.y);
                        pointItem.put(questionItem.point.width);
                        pointItem.put(questionItem.point.height);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    points.put(pointItem.toString());
                }
            }
            showDeleteDialog(imgIds.toString(), points.toString());
        }
    }

    /**
     * 单个和批量移除错题库弹框
     */
    private void showDeleteDialog(final String finalImgIds, final String finalPoints) {
        // Button index 0 is the confirm button. It sends action 1002 in mode 2 with the id and
        // point strings and isAll 0. The dialog is shown only if it was created and is not already
        // showing.
        OcrNewCommonDialog mMarketSelectDialog = OcrDialogUtils.createNewCommonDialog(getActivity(), "确定移出" + selectedCount + "道错题?", "",
                "确定", "取消", new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onItemClick(FrameDialog frameDialog, int i) {
                        if (i == 0) {
                            loadData(1002,2, finalImgIds, finalPoints, 0);
                        }
                        frameDialog.dismiss();
                    }
                });
        if (mMarketSelectDialog != null && !mMarketSelectDialog.isShown()) {
            mMarketSelectDialog.show(this);
        }
    }

    /**
     * 全部移出弹框
     */
    private void showDeleteAllDialog() {
        OcrNewCommonDialog mMarketSelectDialog = OcrDialogUtils.createNewCommonDialog(getActivity(), "确定移出所有" + totalCount + "道错题吗?", "",
                "全部移出", "取消", new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onItemClick(FrameDialog frameDialog, int i) {
                        if (i == 0) {
                            // Removing everything sends empty id and point strings with isAll 1,
                            // so the request relies on the flag alone.
                            loadData(1003, 2, "", "", 1);
                        }
                        frameDialog.dismiss();
                    }
                });
        if (mMarketSelectDialog != null && !mMarketSelectDialog.isShown()) {
            mMarketSelectDialog.show(this);
        }
    }

    /**
     * 获取网络数据之前，在主线程执行一些操作，相当于onPreExecute()
     *
     * @param actionId
     * @param taskMode
     */
    @Override
    public void onPreAction(int actionId, int taskMode) {
        // Only a refresh-mode list load shows the spinner. Load-more requests show nothing here,
        // and other actions use the parent's handling.
        if (actionId == 1001) {
            //首次加载错题库、刷新错题库
            if (taskMode == 1) {
                refreshLayout.setRefreshing(true);
            }
        } else {
            super.onPreAction(actionId, taskMode);
        }
    }

    /**
     * 真正获取数据的方法
     *
     * @param action   动作请求码
     * @param taskMode 关于数据是否分页的模式
     * @param params   用于子类传递和当前页面相关的参数，如id等
     * @return 返回公共请求数据
     */
    @Override
    public BaseObject onProcess(int action, int taskMode, Object... params) {
        // params must arrive in the order ids, points, isAll, which matches the loadData calls in
        // the two dialogs.
        if (action == 1001) {
            if (taskMode == 1) {
                lastWrongQuestionId = 0;
            }
            // A cursor of 0 requests the first page. Any other value continues after that wrong
            // question id.
            String url = OcrOnlineServices.getWrongQuestionListUrl(lastWrongQuestionId);
            return new DataAcquirer<OnlineWrongQuestionListInfo>().get(url, new OnlineWrongQuestionListInfo());
        } else if (action == 1002 || action == 1003) {
            String imgIds = (String) params[0];
            String points = (String) params[1];
            int isAll = (Integer) params[2];
            String delUrl = OcrOnlineServices.getDelWrongQuestionUrl();
            // If building the JSON body fails, the request is still posted, with an empty body.
            try {
                JSONObject jsonObject = OcrOnlineServices.getDeviceInfoJson();
                jsonObject.put("imgIds", imgIds);
                jsonObject.put("points", points);
                jsonObject.put("isAll", isAll + "");
                return new DataAcquirer<BaseObject>().post(delUrl, jsonObject.toString(), new BaseObject());
            } catch (Exception e) {
                return new DataAcquirer<BaseObject>().post(delUrl, "", new BaseObject());
            }
        }
        // Any other action id produces no request result.
        return null;
    }

    /**
     * 通过BaseObject获取网络请求后的请求结果
     *
     * @param actionId 动作请求码
     * @param mode     关于数据是否分页的模式
     * @param result   {@link BaseObject} 子类
     * @param obj      传递的参数
     */
    @Override
    public void onGet(int actionId, int mode, BaseObject result, Object... obj) {
        super.onGet(actionId, mode, result, obj);
        if (actionId == 1001) {
            OnlineWrongQuestionListInfo info = (OnlineWrongQuestionListInfo) result;
            if (info == null) return;
            // Mode 1 replaces the list and sets the header total. Mode 2 appends rows and
            // reapplies the adapter's organize flag so the new rows draw the same way.
            if (mode == 1) {
                totalCount = info.totalCount;
                refreshLayout.setRefreshing(false);
                // An empty first page clears the list and hides the total, the organize toggle and
                // the remove bar, leaving only the empty view.
                if (info.questions != null && info.questions.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    questionNumberView.setVisibility(View.VISIBLE);
                    questionNumberView.setText("共" + totalCount + "道错题待复习");
                    adapter.replaceData(info.questions);
                    rightText.setVisibility(View.VISIBLE);
                } else {
                    adapter.replaceData(new ArrayList<OnlineWrongQuestionListInfo.QuestionItem>());
                    emptyView.setVisibility(View.VISIBLE);
                    delLayout.setVisibility(View.GONE);
                    questionNumberView.setVisibility(View.GONE);
                    rightText.setVisibility(View.GONE);
                }
            } else {
                adapter.addData(info.questions);
                setCompileMode(adapter.getCompile());
                adapter.notifyDataSetChanged();
            }

            // loadMoreEnd stops further paging. Otherwise the footer is reset and load-more stays
            // enabled for the next scroll.
            hasMore = info.hasMore;
            if (!hasMore) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
                adapter.setEnableLoadMore(true);
            }
        } else if (actionId == 1002) {
            ToastUtils.showShortToast(getContext(), "已从错题本移出" + selectedCount + "道题");
            // Removes the selected rows locally instead of reloading. The i-- reexamines the index
            // the next row shifted into. For rows [A selected, B selected, C]: removing A at 0
            // leaves [B, C], B is checked at 0 again and removed, and C remains. totalCount drops
            // by 2.
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).selected == true) {
                    adapter.getData().remove(i);
                    i--;
                    totalCount--;
                    questionNumberView.setText("共" + totalCount + "道错题待复习");
                }
            }
            // If every loaded row was removed, a refresh fetches what remains or shows the empty
            // view.
            if (adapter.getData().size() == 0) {
                loadData(1001, 1);
            } else {
                setCompileMode(adapter.getCompile());
                adapter.notifyDataSetChanged();
            }
            updateDeleteButton(0);
            // Tells related fragments that shooting records changed so they can refresh their own
            // data.
            Bundle bundle = new Bundle();
            bundle.putString("ocr_shoot_record_refresh", "action_ocr_shoot_record");
            notifyFriendsDataChange(bundle);
        } else if (actionId == 1003) {
            ToastUtils.showShortToast(getContext(), "已移出全部的错题");
            // After removing everything, organize mode is left before the list reloads.
            setCompileMode(compileMode = false);
            loadData(1001, 1);
            updateDeleteButton(0);
            Bundle bundle = new Bundle();
            bundle.putString("ocr_shoot_record_refresh", "action_ocr_shoot_record");
            notifyFriendsDataChange(bundle);
        }
    }

    /**
     * 当网络请求出现错误时，在主线程的回调；仅在刷新和加载更多时交给父类处理
     *
     * @param actionId 动作请求码
     * @param mode     关于数据是否分页的模式
     * @param error    {@link BaseObject} 子类,网络的错误请求结果
     * @param obj      传递的参数
     */
    @Override
    public void onFail(int actionId, int mode, BaseObject error, Object... obj) {
        // Returns before touching any view if the hosting activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        // Failures in mode 0 return here without a toast. Refresh failures (mode 1) stop the
        // spinner, and they and load-more failures (mode 2) reach the parent's handling.
        if (mode == 1) refreshLayout.setRefreshing(false);
        if (mode < 1) return;
        super.onFail(actionId, mode, error, obj);
    }

    private void initViews(View rootView) {
        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        emptyView = rootView.findViewById(R.id.view_enpty);
        rightText = (TextView) rootView.findViewById(R.id.tv_right);
        questionNumberView = (TextView) rootView.findViewById(R.id.tv_question_number);
        delLayout = rootView.findViewById(R.id.rl_del_view);
        delAllView = (TextView) rootView.findViewById(R.id.tv_del_all);
        delView = (TextView) rootView.findViewById(R.id.tv_del);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // Pulling down reloads from the first page in mode 1.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(1001, 1);
            }
        });
        recyclerView.setLayoutManager(new FixLinearLayoutManager(getActivity()));
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//解决局部刷新闪烁
        adapter = new WrongQuestionBookAdapter(new ArrayList<OnlineWrongQuestionListInfo.QuestionItem>());
        adapter.setHasStableIds(true);//如果数据源中的 item 没有变化的话，不要让它刷新
        adapter.setOnItemClickQuestionListener(new WrongQuestionBookAdapter.OnItemClickQuestionListener() {
            @Override
            public void onQuestionSelected(String date, int wrongQuestionId, int questionPosition) {
                List<OnlineWrongQuestionListInfo.QuestionItem> timeQuestions = new ArrayList<>();
                int count = 0;
                for (int i = 0; i < adapter.getData().size(); i++) {
                    OnlineWrongQuestionListInfo.QuestionItem questionItem = adapter.getData().get(i);
                    if (wrongQuestionId == questionItem.wrongQuestionId) {
                        questionItem.selected = !questionItem.selected;
                    }

                    if (questionItem.selected) {
                        count++;
                    }
                    if (date.equals(DateUtils.formatFullDate(questionItem.addTime))) {
                        timeQuestions.add(questionItem);
                    }
                }

                int timeCount = 0;
                for (int i = 0; i < timeQuestions.size(); i++) {
                    if (timeQuestions.get(i).selected) {
                        timeCount++;
                    }
                }
                if (timeQuestions.size() == timeCount) {
                    for (int i = 0; i < timeQuestions.size(); i++) {
                        timeQuestions.get(i).timeSelected = true;
                        timeQuestions.get(i).selected = true;
                    }
                    adapter.notifyItemRangeChanged(0, adapter.getData().size());
                } else {
                    for (int i = 0; i < timeQuestions.size(); i++) {
                        timeQuestions.get(i).timeSelected = false;
                    }
                    adapter.notifyItemRangeChanged(0, adapter.getData().size());
                }

                updateDeleteButton(count);
            }

            @Override
            public void onTimeSelected(String date, boolean selected) {
                int count = 0;
                for (int i = 0; i < adapter.getData().size(); i++) {
                    OnlineWrongQuestionListInfo.QuestionItem questionItem = adapter.getData().get(i);
                    if (date.equals(DateUtils.formatFullDate(questionItem.addTime))) {
                        if (selected) {
                            questionItem.timeSelected = false;
                            questionItem.selected = false;
                        } else {
                            questionItem.timeSelected = true;
                            questionItem.selected = true;
                        }
                    }

                    if (questionItem.selected) {
                        count++;
                    }
                }
                // Redraws every row. Stable ids and disabled change animations keep this from
                // flickering.
                adapter.notifyItemRangeChanged(0, adapter.getData().size());
                updateDeleteButton(count);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Takes the cursor from the last loaded row and requests the next page in mode 2,
                // which onGet appends.
                if (hasMore) {
                    adapter.setEnableLoadMore(true);
                    adapter.openLoadAnimation();
                    lastWrongQuestionId = adapter.getData().get(adapter.getData().size() - 1).wrongQuestionId;
                    loadData(1001, 2);
                }
            }
        }, recyclerView);
        rightText.setOnClickListener(this);
        delAllView.setOnClickListener(this);
        delView.setOnClickListener(this);
        // Stays disabled until a selection callback reports at least one selected row.
        delView.setEnabled(false);
    }

    private void loadFirstPage() {
        loadData(1001, 1);
    }

    /**
     * The parameter hides the field, so this only enables or disables the button and never changes
     * the stored selectedCount.
     */
    private void updateDeleteButton(int selectedCount) {
        if (selectedCount > 0) {
            delView.setEnabled(true);
        } else {
            delView.setEnabled(false);
        }
    }

    /**
     * Does not write compileMode, so callers either assign it themselves or pass the adapter's own
     * flag. Organize mode disables pull-to-refresh, so a refresh cannot replace the list while
     * items are being selected.
     */
    public void setCompileMode(boolean isCompile) {
        if (isCompile) {
            rightText.setText("取消");
            refreshLayout.setEnabled(false);
            rightText.setTextColor(0xFF7A8299);
            delLayout.setVisibility(View.VISIBLE);
        } else {
            rightText.setText("整理");
            refreshLayout.setEnabled(true);
            rightText.setTextColor(0xFF7A8299);
            delLayout.setVisibility(View.GONE);
        }

        // The null check covers calls made before initViews has created the adapter. The whole
        // range is redrawn so every row updates its selection controls.
        if (adapter != null) {
            adapter.setCompile(isCompile);
            adapter.notifyItemRangeChanged(0, adapter.getData().size());
        }
    }
}
