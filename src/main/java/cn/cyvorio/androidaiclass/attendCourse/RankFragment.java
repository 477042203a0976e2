/*
 * Shows a class's division leaderboard: a list of ranked users plus a header row for the current
 * user's own rank. openRankFragment stores the class id in the arguments, and onViewCreatedImpl
 * reads it, binds the views and starts a load. onProcess fetches a RankInfo from the rank-list URL
 * for that id, and onGet either shows the empty state or fills both the list adapter and the
 * header. The header (bindUserRank) and each list row (ClassDetailAdapter.getView) share
 * setDivisionImage and the same avatar loading, so both map division codes to images the same way.
 * A raw failure result of "905" in onFail switches to a login prompt.
 */
package cn.cyvorio.androidaiclass.attendCourse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.bean.RankInfo;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.live.base.AIClassOnlineServices;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends UIFragment {
    private ListView rankListView;
    /**
     * Created once and handed to the adapter in onViewCreatedImpl. After the first successful load
     * this field points to the response's list, while the adapter keeps working on this original
     * instance, whose contents replaceItems overwrites.
     */
    private List<RankInfo.RankItem> rankItems = new ArrayList<>();
    private ClassDetailAdapter classDetailAdapter;
    private String classId;
    private RankInfo rankInfo;
    public ImageView avatarImage,divisionImage;
    public TextView userNameText, bananaCountText, rankIndexText,divisionNameText;
    /**
     * Builds a RankFragment with classId stored under the "classId" argument key, which
     * onViewCreatedImpl reads back, and shows it from the given fragment. Does nothing when the
     * caller or its context is null.
     */
    public static void openRankFragment(BaseUIFragment fragment,String classId) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        RankFragment courseAppointFragment = BaseUIFragment.newFragment(fragment.getContext(), RankFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("classId",classId);
        courseAppointFragment.setArguments(bundle);
        fragment.showFragment(courseAppointFragment);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        this.setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_rank, null);
    }

    @Override
    public BaseObject onProcess(int type, int action, Object... objects) {
        // classId must already be set by onViewCreatedImpl, since it is read here to build the
        // URL. The fetch uses a fresh RankInfo as the parse target and returns whatever
        // DataAcquirer produces.
        String url = AIClassOnlineServices.getRankListUrl(classId);
        return new DataAcquirer<RankInfo>().get(url, new RankInfo());
    }


    @Override
    public void onGet(int type, int action, BaseObject baseObject, Object... objects) {
        super.onGet(type, action, baseObject, objects);
        rankInfo = (RankInfo) baseObject;
        // Any of three missing pieces (no response, an empty list, no current-user entry) shows
        // the empty state and leaves the list and header unbound, because bindUserRank
        // dereferences userRank unconditionally.
        if (rankInfo == null || rankInfo.rankList.isEmpty() || rankInfo.userRank == null) {
            this.getUIFragmentHelper().getEmptyView().showEmpty(R.mipmap.icon_course_not_add, "", "暂无排行榜", "",null);
            return;
        }
        showContent();
        rankItems = rankInfo.rankList;
        // replaceItems copies the response rows into the adapter's own list, so the adapter never
        // holds the response list object itself.
        classDetailAdapter.replaceItems(rankItems);
        bindUserRank(rankInfo);
    }

    /**
     * Fills the header row from userRank with the same field-to-view mapping that getView uses for
     * list rows.
     */
    private void bindUserRank(RankInfo rankInfo) {
        userNameText.setText(rankInfo.userRank.userName);
        rankIndexText.setText(rankInfo.userRank.rank);
        bananaCountText.setText(rankInfo.userRank.banana);
        setDivisionImage(rankInfo.userRank.division,divisionImage);
        // Loads the avatar URL through a RoundDisplayer with a transparent colour, giving
        // R.mipmap.defalt_header as the fallback resource id.
        ImageFetcher.getInstance().displayWithDisplayer(rankInfo.userRank.userAvatar, new RoundDisplayer(avatarImage, getResources().getColor(R.color.transparent)), R.mipmap.defalt_header);
        divisionNameText.setText(rankInfo.userRank.divisionName);
    }
    @Override
    public void onFail(int type, int action, BaseObject baseObject, Object... objects) {
        super.onFail(type, action, baseObject, objects);
        // Only a raw result equal to "905" is handled here: the empty view gets a button
        // background and a login button whose click opens the quick-login flow. Other failures are
        // left to the superclass.
        if(TextUtils.equals(baseObject.getRawResult(),"905")){
            this.getUIFragmentHelper().getEmptyView().setEmptyBtnResource(R.drawable.bg_3aaeff_corner_20);
            this.getUIFragmentHelper().getEmptyView().showEmpty(0,"未登录","","去登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUIFragmentHelper().openFastLogin();
                }
            });
        }
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        getUIFragmentHelper().getTitleBar().setTitle("段位排行榜");
        getUIFragmentHelper().getTitleBar().getTitleText().setTextColor(getResources().getColor(R.color.color_282828));
        getUIFragmentHelper().getTitleBar().setTitleBgColor(getResources().getColor(R.color.white));
        getUIFragmentHelper().getTitleBar().setBackBtn(R.mipmap.back_black_icon, 16, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read before loadDefaultData below, because onProcess builds its URL from classId.
        classId = getArguments().getString("classId");
        rankListView = view.findViewById(R.id.rank_list);
        userNameText = view.findViewById(R.id.name);
        rankIndexText = view.findViewById(R.id.rank_index);
        divisionImage = view.findViewById(R.id.rank_img);
        bananaCountText = view.findViewById(R.id.banner_number);
        avatarImage = view.findViewById(R.id.header);
        divisionNameText = view.findViewById(R.id.rank_name);
        // The adapter wraps the rankItems field list, which stays empty until onGet fills it.
        classDetailAdapter = new ClassDetailAdapter(rankItems);
        rankListView.setAdapter(classDetailAdapter);
        loadDefaultData(2);
    }
    /**
     * Maps a division code string to its image for codes 40 through 100 in steps of ten; for
     * example, "70" selects division_70. Null, empty or any other code returns without touching
     * the ImageView, so it keeps whatever image it already had.
     */
    private void setDivisionImage(String division,ImageView divisionImage){
        if(TextUtils.isEmpty(division)){
            return;
        }
        switch (division){
            case "40":
                divisionImage.setImageResource(R.mipmap.division_40);
                break;
            case "50":
                divisionImage.setImageResource(R.mipmap.division_50);
                break;
            case "60":
                divisionImage.setImageResource(R.mipmap.division_60);
                break;
            case "70":
                divisionImage.setImageResource(R.mipmap.division_70);
                break;
            case "80":
                divisionImage.setImageResource(R.mipmap.division_80);
                break;
            case "90":
                divisionImage.setImageResource(R.mipmap.division_90);
                break;
            case "100":
                divisionImage.setImageResource(R.mipmap.division_100);
                break;
        }
    }
    /**
     * ListView adapter over a list it mutates in place; rows reuse their views through the
     * ViewHolder stored as each view's tag.
     */
    private class ClassDetailAdapter extends BaseAdapter {

        private List<RankInfo.RankItem> items;

        public ClassDetailAdapter(List<RankInfo.RankItem> items) {
            this.items = items;
        }
        public void replaceItems(List<RankInfo.RankItem> items){
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change meaning whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row view is inflated and its child views are looked up once; recycled views
            // reuse the holder from their tag and skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.rank_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.userNameText = convertView.findViewById(R.id.name);
                viewHolder.rankIndexText = convertView.findViewById(R.id.rank_index);
                viewHolder.divisionImage = convertView.findViewById(R.id.rank_img);
                viewHolder.bananaCountText = convertView.findViewById(R.id.banner_number);
                viewHolder.avatarImage = convertView.findViewById(R.id.header);
                viewHolder.divisionNameText = convertView.findViewById(R.id.rank_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            RankInfo.RankItem item = items.get(position);
            // A null entry returns the view as it is, without rebinding any of its fields.
            if(item != null){
                // the top three ranks show a medal icon instead of the number
                switch (item.rank){
                    case "1":
                        viewHolder.rankIndexText.setText("");
                        viewHolder.rankIndexText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.icon_gold,0);
                        break;
                    case "2":
                        viewHolder.rankIndexText.setText("");
                        viewHolder.rankIndexText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.icon_ag,0);
                        break;
                    case "3":
                        viewHolder.rankIndexText.setText("");
                        viewHolder.rankIndexText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.icon_cu,0);
                        break;
                    default:
                        viewHolder.rankIndexText.setText(item.rank);
                        // Clears any medal drawable left from a recycled row that last showed rank
                        // 1, 2 or 3, so that for example rank "4" shows only its number.
                        viewHolder.rankIndexText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        break;

                }
                viewHolder.userNameText.setText(item.userName);
                viewHolder.bananaCountText.setText(item.banana);
                setDivisionImage(item.division,viewHolder.divisionImage);
                ImageFetcher.getInstance().displayWithDisplayer(item.userAvatar, new RoundDisplayer(viewHolder.avatarImage, getResources().getColor(R.color.transparent)), R.mipmap.defalt_header);
                viewHolder.divisionNameText.setText(item.divisionName);
            }
            return convertView;
        }

        /**
         * Holds the six child views of one row so getView can rebind them without looking them up
         * again.
         */
        class ViewHolder {
            public TextView userNameText, bananaCountText, rankIndexText,divisionNameText;
            public ImageView avatarImage,divisionImage;
        }
    }
}
