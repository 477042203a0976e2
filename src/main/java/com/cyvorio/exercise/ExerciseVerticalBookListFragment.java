/*
 * Shows a list of textbooks and lets the user switch to another one. When the view is created, the
 * fragment starts the screen's audio under its class-name key. It fills the title from the
 * arguments, attaches a RecyclerView adapter, and requests the list with query type 1. Requests go
 * through loadData, then onProcess, then onGet. A list result feeds the adapter. A tap on a book
 * sends query type 2 with its textbookId; once that returns, the fragment notifies the friend home
 * fragment and finishes. onDestroyImpl passes the same class-name key back to AudioPlayHelper.
 */
package com.cyvorio.exercise;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.exercise.bean.ExerciseVerticalBookListInfo;
import com.cyvorio.exercise.math.vertical.ExerciseVerticalHomeFragment;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;

import java.util.List;

/**
 * 书籍列表页
 */

public class ExerciseVerticalBookListFragment extends AttachViewHelperFragment {

    /**
     * Each annotation names the layout id string that the view field is tied to; the fields are
     * read from onViewCreatedImpl onward.
     */
    @AttachViewStrId("iv_exercise_book_back")
    public View backButton;
    @AttachViewStrId("tv_exercise_book_name")
    public TextView bookNameView;
    @AttachViewStrId("rlv_exercise_book_list")
    public RecyclerView bookListView;
    @AttachViewStrId("empty_view")
    public View emptyView;

    /**
     * Starts from the "params_exercise_current_book" argument and is replaced by the tapped book's
     * name as soon as a row is tapped, before the selection request has returned.
     */
    protected String currentBookName;
    /**
     * Holds an empty instance until a list result arrives; showBookList then replaces it with the
     * result object.
     */
    protected ExerciseVerticalBookListInfo bookListInfo;
    protected BookAdapter bookAdapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(),R.layout.exercise_vertical_booklist_layout,null);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The class name is the key here and again in onDestroyImpl, so both calls refer to the
        // same track.
        AudioPlayHelper.playFile(ExerciseVerticalBookListFragment.class.getName(),"music/exercise/exercise_music_jiemian.mp3",true);
        // getArguments() must be non-null here; if the key is absent, the title text is set to
        // null.
        currentBookName = getArguments().getString("params_exercise_current_book");
        bookNameView.setText(currentBookName);

        bookListInfo = new ExerciseVerticalBookListInfo();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        bookListView.setLayoutManager(layoutManager);
        bookAdapter = new BookAdapter();
        bookListView.setAdapter(bookAdapter);

        // Must come after bookAdapter is created, because initListeners registers the selection
        // listener on the adapter.
        initListeners();

        // Query type 1 is routed through onProcess and then onGet, which ends in showBookList.
        loadData(QUERY_TYPE_BOOK_LIST,1);
    }


    public void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bookAdapter.setOnBookSelectedListener(new OnBookSelectedListener() {
            @Override
            public void onBookSelected(ExerciseVerticalBookListInfo.VerticalBookInfo bookInfo) {
                // The title changes right away; the textbookId travels as params[0], which
                // onProcess casts back to Integer.
                currentBookName = bookInfo.textbookName;
                bookNameView.setText(currentBookName);
                loadData(QUERY_TYPE_SELECT_CHOOSE_BOOK,2,bookInfo.textbookId);
            }
        });
    }

    /**
     * Both onProcess and onGet branch on these values to tell the list request apart from the
     * selection request.
     */
    private final static int QUERY_TYPE_BOOK_LIST = 1;
    private final static int QUERY_TYPE_SELECT_CHOOSE_BOOK = 2;

    @Override
    public BaseObject onProcess(int type, int sourceId, Object... params) {

        if (type == QUERY_TYPE_BOOK_LIST) {
            String url = getBookListUrl();
            DataAcquirer<ExerciseVerticalBookListInfo> myAcquirer = new DataAcquirer<ExerciseVerticalBookListInfo>();
            // This local variable shadows the field, so the field stays unchanged until
            // showBookList runs.
            ExerciseVerticalBookListInfo bookListInfo = new ExerciseVerticalBookListInfo();
            return myAcquirer.acquire(url,bookListInfo,-1L);
        }else if (type == QUERY_TYPE_SELECT_CHOOSE_BOOK) {
            // params[0] must be an Integer (the textbookId passed from onBookSelected), otherwise
            // the cast fails.
            String url = getBookUnitsUrl((Integer) params[0]);
            DataAcquirer<BaseObject> myAcquirer = new DataAcquirer<BaseObject>();
            // onGet does not inspect this result for the selection type; any returned object leads
            // to the notify-and-finish path.
            return myAcquirer.get(url, new BaseObject());
        }

        // Any query type other than 1 or 2 yields a null result.
        return null;
    }

    /**
     * Protected, so a subclass can point the list and selection requests at other endpoints while
     * reusing this flow.
     */
    protected String getBookListUrl() {
        return OnlineServices.getVerticalTextbookListUrl();
    }

    protected String getBookUnitsUrl(int id) {
        return OnlineServices.getVerticalChooseTextbookUrl(id);
    }

    @Override
    public void onGet(int type, int operationId, BaseObject result, Object... params) {
        super.onGet(type, operationId, result, params);

        if (type == QUERY_TYPE_BOOK_LIST) {
            showBookList(result);
        } else if (type == QUERY_TYPE_SELECT_CHOOSE_BOOK) {
            // The bundle carries the change action plus the caller's pageChannelId, which
            // notifyFriendsDataChange delivers to the friends named by getFriendsTags and
            // getFriendIds; finish() follows, so the page closes after notifying.
            Bundle bundle = new Bundle();
            bundle.putString(ActionUtils.friendAction,ActionUtils.exerciseVerticalBookSelectChangeAction);
            bundle.putString("pageChannelId",getArguments().getString("pageChannelId"));
            notifyFriendsDataChange(bundle);
            finish();
        }

    }

    protected void showBookList(BaseObject result) {
        // A null or differently typed result returns early, leaving the current list and
        // empty-view state as they were.
        if (!(result instanceof ExerciseVerticalBookListInfo)) {
            return;
        }

        bookListInfo = (ExerciseVerticalBookListInfo) result;
        bookAdapter.setBookList(bookListInfo.bookList);
    }


    protected class BookAdapter extends RecyclerView.Adapter {

        private OnBookSelectedListener selectedListener;
        private List<ExerciseVerticalBookListInfo.VerticalBookInfo> bookList;

        /**
         * The empty view is driven from here: a null list or a list of size 0 shows it, and any
         * other list hides it.
         */
        public void setBookList(List<ExerciseVerticalBookListInfo.VerticalBookInfo> bookList) {
            this.bookList = bookList;
            notifyDataSetChanged();

            if (bookList == null || bookList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

        }



        public void setOnBookSelectedListener(OnBookSelectedListener listener) {
            selectedListener = listener;
        }

        @Override
        public int getItemCount() {
            if (bookList != null) {
                return bookList.size();
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated with no parent, so layout_ attributes on the item XML root are
            // not applied.
            View itemView = View.inflate(parent.getContext(), R.layout.layout_exercise_book_list_item, null);
            return new BookHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // instanceof already rejects null; only BookHolder rows are bound.
            if (viewHolder == null || !(viewHolder instanceof BookHolder)) {
                return;
            }

            // bookList is non-null here, because binding only happens for positions below
            // getItemCount(), which is 0 for a null list.
            final ExerciseVerticalBookListInfo.VerticalBookInfo bookInfo = bookList.get(i);

            BookHolder holder = (BookHolder) viewHolder;
            holder.bookNameView.setText(bookInfo.textbookName);
            // Icons alternate by position: for example, rows 0 and 2 get the blue icon and rows 1
            // and 3 the orange one.
            if (i%2 == 0) {
                holder.bookIconView.setImageResource(R.drawable.icon_exercise_book_blue);
            } else {
                holder.bookIconView.setImageResource(R.drawable.icon_exercise_book_orange);
            }

            // Only the last row hides its separator; with 3 books, that is position 2.
            if (i == getItemCount() - 1) {
                holder.separatorView.setVisibility(View.GONE);
            } else {
                holder.separatorView.setVisibility(View.VISIBLE);
            }

            // The listener captures this row's bookInfo; selectedListener is set in initListeners
            // before the first list result can arrive.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedListener.onBookSelected(bookInfo);
                }
            });

        }

        class BookHolder extends RecyclerView.ViewHolder {

            public TextView bookNameView;
            public ImageView bookIconView;
            public ImageView separatorView;

            public BookHolder(View itemView) {
                super(itemView);
                bookNameView = (TextView) itemView.findViewById(R.id.book_name);
                bookIconView = (ImageView) itemView.findViewById(R.id.book_icon);
                // The separator image is looked up under the id "icon".
                separatorView = (ImageView) itemView.findViewById(R.id.icon);
            }
        }
    }

    /**
     * Implemented in initListeners to update the title and send the selection request.
     */
    public interface OnBookSelectedListener {
        void onBookSelected(ExerciseVerticalBookListInfo.VerticalBookInfo bookInfo);
    }

    /**
     * Names the home fragment as the receiver of notifyFriendsDataChange in onGet; getFriendIds
     * pairs it with the id "exerciseVerticalHome".
     */
    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle data) {
        return new Class[]{ExerciseVerticalHomeFragment.class};
    }

    @Override
    public String[] getFriendIds(Bundle data) {
        return new String[]{"exerciseVerticalHome"};
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Uses the same class-name key that playFile received in onViewCreatedImpl.
        AudioPlayHelper.play(ExerciseVerticalBookListFragment.class.getName());
    }
}
