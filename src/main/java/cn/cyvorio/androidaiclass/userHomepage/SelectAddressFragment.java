/*
 * Lets the user drill down from province to city to district to school in one list, with four tabs
 * above it showing the pick made at each level. Each load goes through loadData: fetchAddressInfo
 * fetches one level, then onGet copies the result into addressList, the same list object the
 * adapter was given, and sets currentLevel to the level just loaded. An item click stores the pick
 * in selectedAddresses under currentLevel and loads the level below it, while a tab click reloads
 * that level from the pick one level up. Picking an item whose cityLevel is -1 ends the flow: the
 * school and the names above it go back through ActionUtils and the page closes.
 */
package cn.cyvorio.androidaiclass.userHomepage;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.userHomepage.adapter.AddressAdapter;
import cn.cyvorio.androidaiclass.userHomepage.bean.NewAddressBean;
import cn.cyvorio.androidaiclass.userHomepage.bean.OnlineSelectAddressInfo;
import cn.cyvorio.androidaiclass.utils.ActionUtils;
import cn.cyvorio.androidaiclass.utils.address.AddressCache;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.live.bean.AIBaseObject;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressFragment extends UIFragment implements View.OnClickListener{

    private AddressAdapter addressAdapter;
    // 存储当前层级状态
    private int currentLevel = 0;

    // 顶部tab栏控件
    private AppCompatTextView provinceText,cityText,areaText,schoolText;

     // 顶部标签数组
    private AppCompatTextView[] tabViews = new AppCompatTextView[4];

    /**
     * Lets the province tab show provinces again from memory without a new request; it is set only
     * when a type-1 response for level 0 arrives, and it stays null until then.
     */
    private List<NewAddressBean> rootList;// 顶级省份列表
    /**
     * The adapter holds this same instance, so it is only cleared and refilled in place, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<NewAddressBean> addressList = new ArrayList<>(); // 当前显示的列表

    // 跟踪每个层级的选中项
    private SparseArray<NewAddressBean> selectedAddresses = new SparseArray<>();
    private ListView listView;

    // tab栏--点击监听器
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tabs are matched by identity against the fields set in onViewCreatedImpl. A tab
            // click only reloads that level; deeper picks stay stored until a new item is clicked.
            if (v == provinceText){
                // 切换到省份层级
                selectTab(0);
            }else if (v == cityText){
                selectTab(1);
            }else if (v == areaText){
                // 切换到区县层级
                selectTab(2);
            }else if (v == schoolText){
                // 切换到学校层级
                selectTab(3);
            }
        }
    };

    // 列表项--点击监听器
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        /**
         * @param parent 点击处的 ListView
         * @param view 被点击的 View
         * @param position 被点击的位置
         * @param id  该项 id
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 1. 处理点击事件
            NewAddressBean selectedItem = addressList.get(position);

            // A cityLevel of -1 marks a school, the last step; any other value is a region whose
            // children are loaded next.
            if (selectedItem.cityLevel == -1) {
                // 终点：学校列表
                selectedAddresses.put(currentLevel, selectedItem);

                // 组装完整地址
                StringBuffer fullAddress = new StringBuffer();
                // Joins the names stored for levels 0 to currentLevel-1 with no separator, leaving
                // out the school itself. With province P, city C and district D, a school picked
                // at level 3 gives "PCD". When the school list followed the city directly (see
                // selectTab), the result is only "PC".
                for (int i = 0; i < currentLevel; i++) {
                    NewAddressBean address = selectedAddresses.get(i);
                    fullAddress.append(address.name);
                }

                // 返回数据给上一个fragment
                ActionUtils.notifySchoolSelected(
                        SelectAddressFragment.this,
                        selectedItem.cityId,
                        selectedItem.name,
                        fullAddress.toString()
                );

                // 关闭当前页面
                finish();
            }else {
                // 普通区域（1-3级）
                selectedAddresses.put(currentLevel, selectedItem);
                // The level is advanced before clearing, so clearSelectionsFromLevel keeps the
                // item just stored and drops only the deeper picks left from an earlier branch.
                currentLevel++;

                // 清除当前层级之后的所有选择
                clearSelectionsFromLevel();

                // 更新tab栏
                updateTabs();

                // The old level's items must not be picked while the next level is loading.
                addressList.clear();
                addressAdapter.notifyDataSetChanged();

                // 触发下一级加载
                selectTab(currentLevel);
            }
        }
    };

    @Override
    public BaseObject onProcess(int requestType, int completeState, Object... args) {
        // Hands each request to fetchAddressInfo, passing the extra arguments through unchanged.
        return fetchAddressInfo(requestType,completeState,args);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.dialog_select_address,null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // 修改Toolbar区域（标题+关闭按钮）
        view.findViewById(R.id.main_toolbar).setVisibility(View.VISIBLE);
        View close = view.findViewById(R.id.back);
        close.setOnClickListener(this);
        TextView titleText = view.findViewById(R.id.tv_title);
        titleText.setText("选择学校");

        listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener(itemClickListener);

        // 修改tab栏为4个层级
        provinceText = view.findViewById(R.id.text_province); // 省
        cityText = view.findViewById(R.id.text_city); // 市
        areaText = view.findViewById(R.id.text_area); // 区/县
        schoolText = view.findViewById(R.id.text_school); // 学校（最后一级）

        // 保存到数组便于管理
        tabViews[0] = provinceText;
        tabViews[1] = cityText;
        tabViews[2] = areaText;
        tabViews[3] = schoolText;

        // 初始化adapter
        addressAdapter = new AddressAdapter(getContext(), addressList);
        listView.setAdapter(addressAdapter);

        // 设置tab切换监听
        for (AppCompatTextView tabView : tabViews){
            tabView.setOnClickListener(tabClickListener);
        }

        // 初始化顶部tab栏
        updateTabs();

        // 启动加载省份列表
        loadData(1,2,0,0);
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle arguments) {
        return new Class[]{ChangeUserInfoFragment.class};
    }


    /**
     * Fetches one level synchronously with DataAcquirer.get and returns the parsed response. Type
     * 1 asks for the child regions of parentId (the first load passes 0 for the provinces), and
     * type 2 asks for the schools under parentId; any other type returns null. args[0] is the
     * level and args[1] the parent cityId, both boxed ints, so other argument types fail at the
     * casts.
     */
    public AIBaseObject fetchAddressInfo(int requestType, int queryCondition, Object... args) {
        if (requestType == 1){
            int requestCode = (int) args[0];
            int parentId = (int) args[1];

            String url = OnlineServices.getCityListUrl(parentId);

            DataAcquirer<OnlineSelectAddressInfo> dataAcquirer = new DataAcquirer<OnlineSelectAddressInfo>();
            OnlineSelectAddressInfo onlineSelectAddressInfo = new OnlineSelectAddressInfo();
            OnlineSelectAddressInfo result = dataAcquirer.get(url, onlineSelectAddressInfo);

            return result;
        }else if (requestType == 2){
            int requestCode = (int) args[0];
            int parentId = (int) args[1];

            String url = OnlineServices.getSchoolListUrl(parentId);

            DataAcquirer<OnlineSelectAddressInfo> dataAcquirer = new DataAcquirer<OnlineSelectAddressInfo>();
            OnlineSelectAddressInfo onlineSelectAddressInfo = new OnlineSelectAddressInfo();
            OnlineSelectAddressInfo result = dataAcquirer.get(url, onlineSelectAddressInfo);

            return result;
        }
        return null;
    }


    /**
     * Both request types mark the item that matches this level's earlier pick, set currentLevel to
     * the loaded level and refill addressList. Type 1 at level 0 also caches the provinces in
     * rootList.
     */
    @Override
    public void onGet(int requestType, int requestCode, BaseObject responseObj, Object... args) {
        super.onGet(requestType, requestCode, responseObj, args);


        if (requestType == 1){
             int level = (int) args[0];


             int parentId = (int) args[1];

             OnlineSelectAddressInfo onlineSelectAddressInfo =  (OnlineSelectAddressInfo) responseObj;

             // 如果是省份层级（requestCode=0），设置rootList
             if (level == 0){
                 // Lets selectTab(0) show the provinces again without a request.
                 rootList = onlineSelectAddressInfo.descList;
             }

             // 检查是否已经选择过该层级
             NewAddressBean selectedAddress = selectedAddresses.get(level);

             // 如果该层级已经有选择的项，设置选中状态
             if (selectedAddress != null){
                 // Restores the highlight when a tab revisits a level that already has a pick.
                 // Matching is by cityId, not by object identity. With no pick at this level, the
                 // flags stay as the response set them.
                 for (NewAddressBean bean : onlineSelectAddressInfo.descList){
                     if (bean.cityId == selectedAddress.cityId){
                         bean.isSelected = true;
                     }else {
                         bean.isSelected = false;
                     }
                 }
             }

             // Taken from the response rather than from the click, so after a tab jump the next
             // item click is stored under the level actually on screen.
             currentLevel = level;
             // 更新UI
             addressList.clear();
             addressList.addAll(onlineSelectAddressInfo.descList);

             addressAdapter.notifyDataSetChanged();

         }else if (requestType == 2){
             // 加载区县或学校列表
             int level = (int) args[0];
             int parentId = (int) args[1];

             // Handled like type 1, except that rootList is left alone, since selectTab requests
             // type 2 only for levels 2 and 3.
             OnlineSelectAddressInfo onlineSelectAddressInfo = (OnlineSelectAddressInfo) responseObj;

             // 检查是否已经选择过该层级
             NewAddressBean selectedAddress = selectedAddresses.get(level);

             // 如果该层级已经有选择的项，设置选中状态
             if (selectedAddress != null){
                 for (NewAddressBean bean : onlineSelectAddressInfo.descList) {
                     if (bean.cityId == selectedAddress.cityId){
                         bean.isSelected = true;
                     }else {
                         bean.isSelected = false;
                     }
                 }
             }

             currentLevel = level;
             // 更新UI
             addressList.clear();
             addressList.addAll(onlineSelectAddressInfo.descList);

             addressAdapter.notifyDataSetChanged();
         }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back){
            finish();
        }
    }



    /**
     * 更新顶部tab栏
     */
    private void updateTabs(){
        // Shows one tab per stored level plus one for the next pick, capped at the four tabs. One
        // pick gives two tabs, the second reading "未选择". SparseArray.put(i, null) in
        // clearSelectionsFromLevel keeps key i, so size() still counts cleared levels; after picks
        // P and C and then a new province P2, the map is {0:P2, 1:null} and displayLevel is 3.
        int displayLevel = selectedAddresses.size() + 1;

        // 限制最大显示层级
        if (displayLevel > 4){
            displayLevel = 4;
        }

        // 更新tab显示和状态
        if (displayLevel > 0) {
            NewAddressBean preSelectedBean = null; // 跟踪上一个已显示并设置文字的选中项
            for (int i = 0; i < displayLevel; i++) {
                NewAddressBean selectedBean = selectedAddresses.get(i);
                // Each tab after tab 0 is shown only when the tab before it holds a pick. In the
                // P2 example, tab 1 reads "未选择" and tab 2 is hidden.
                if (i != 0 && preSelectedBean == null) {
                    tabViews[i].setVisibility(View.INVISIBLE);
                    continue;
                }
                tabViews[i].setVisibility(View.VISIBLE);
                if (selectedBean != null) {
                    tabViews[i].setText(selectedBean.name);
                    tabViews[i].setSelected(true);
                } else {
                    tabViews[i].setText("未选择");
                    tabViews[i].setSelected(false);
                }
                preSelectedBean = selectedBean;
            }
        }
    }

    /**
     * 选择tab，加载对应的地址列表
     * @param position 层级
     */
    private void selectTab(int position){
        // 根据层级加载不同的数据
        if (position == 0){
            // 省份层级
            currentLevel = 0;
            // 检查是否已经选择过省份
            NewAddressBean selectedProvince = selectedAddresses.get(0);
            // Level 0 is served from rootList with no request, after the stored province is marked
            // again.
            if (selectedProvince != null) {
                // 设置省份列表中的选中项
                for (NewAddressBean bean : rootList) {
                    if (bean.cityId == selectedProvince.cityId) {
                        bean.isSelected = true;
                    } else {
                        bean.isSelected = false;
                    }
                }
            }

            // Before the first province response arrives, rootList is null and the list is left as
            // it is.
            if (rootList != null) {
                addressList.clear();
                addressList.addAll(rootList);
            }

            addressAdapter.notifyDataSetChanged();
        }else if (position == 1){
            // 市级层级
            NewAddressBean selectedProvince = selectedAddresses.get(position - 1);
            // Cities are requested as type 1 under the chosen province's cityId and arrive in
            // onGet at level 1.
            loadData(1,2,position,selectedProvince.cityId);
        }else if (position == 2){
            // 区/县层级的数据
            NewAddressBean selectedParent = selectedAddresses.get(position - 1);
            // A parent with cityLevel 1 is loaded as type 1 to get its districts. Any other parent
            // is loaded as type 2, so that branch reaches the schools at level 2.
            if (selectedParent.cityLevel == 1) {
                loadData(1,2,position,selectedAddresses.get(position - 1).cityId);
            }else {
                loadData(2,2,position,selectedAddresses.get(position - 1).cityId);
            }
        }else if (position == 3){
            // 学校层级的数据
            NewAddressBean selectedArea = selectedAddresses.get(position - 1);
            // Schools under the chosen district, shown at level 3.
            loadData(2,2,position,selectedArea.cityId);
        }
    }

    /**
     * 清除当前层级之后的所有选择
     */
    private void clearSelectionsFromLevel() {
        // Sets each stored level from currentLevel up to size()-1 to null instead of removing it.
        // The keys remain and size() never shrinks, and get() returns null for them, which is what
        // updateTabs and onGet test for.
        int maxLevel = selectedAddresses.size();
        for (int i = currentLevel; i < maxLevel; i++) {
            selectedAddresses.put(i, null);
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        AddressCache.getInstance().setListener(null);
    }
}
