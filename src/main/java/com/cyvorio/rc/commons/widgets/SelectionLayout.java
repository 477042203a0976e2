/*
 * Shows an optional rich-text title above a three-column grid of answer cells built from
 * AnswerInfo entries, and routes cell taps to the caller's callbacks. QuestionAdapter keeps the
 * caller's full answer list plus a second list holding only entries whose selected flag is false,
 * and every change ends in refreshVisible, which rebuilds that list and redraws. QuestionHolder
 * styles each cell by its type code and sets its height. getItemSpan widens a cell over up to
 * three columns when its text is wider than one column. Taps go from the holder through the
 * private itemClickListener, which edits the list and then notifies the OnKeyboardChange,
 * OnKeySelected or section listener.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.question.BoxEditParagraphBlock;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.widgets.arrange.ArrangeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectionLayout extends LinearLayout {
    private Context context;
    private boolean readOnly;
    private ArrangeLayout.OnSectionSelect sectionSelectListener;//点击占位项的回调
    /**
     * Receives the text of a tapped type 5 cell; while it is null those taps are ignored.
     */
    private OnKeySelected keySelectedListener;
    private List<OnKeyboardChange> keyboardChangeListeners = new ArrayList<>();//键盘状态改变的回调
    private RecyclerView recyclerView;
    private QuestionAdapter adapter;
    private GridLayoutManager gridLayoutManager;

    /**
     * roundToRows is stored both as readOnly and in the adapter, where it pads the grid to whole
     * rows. questions is kept by reference, so later hides and removals change the caller's list.
     */
    public SelectionLayout(Context context, String questionTitle, int observeHeight, List<AnswerInfo> questions, boolean roundToRows) {
        super(context);
        this.context = context;
        readOnly = roundToRows;
        setOrientation(LinearLayout.VERTICAL);
        if(!TextUtils.isEmpty(questionTitle)) {
            QuestionTextView questionTitleTv = new QuestionTextView(context);
            CYSinglePageView.Builder builder = questionTitleTv.getBuilder(questionTitle);
            builder.setFontSize(17 * Const.DP_1).setTextColor(0xFF343234);
            builder.build();
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
            titleParams.topMargin = 20 * Const.DP_1;
            titleParams.rightMargin = 15 * Const.DP_1;
            addView(questionTitleTv, titleParams);
        }

        recyclerView = new RecyclerView(getContext());
        recyclerView.setNestedScrollingEnabled(false);
        // The grid manager is created in a posted runnable, after the current message finishes, so
        // getItemSpan can read a measured RecyclerView width. Until it runs, the RecyclerView has
        // no layout manager and lays out no cells.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                gridLayoutManager = new GridLayoutManager(SelectionLayout.this.context,3);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return getItemSpan(position);
                    }
                });
                recyclerView.setLayoutManager(gridLayoutManager);
            }
        });
        // itemClickListener is a field initializer, so it is already set when the constructor body
        // runs.
        adapter = new QuestionAdapter(questions, observeHeight, roundToRows, itemClickListener);
        recyclerView.setAdapter(adapter);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = UIUtils.dip2px(5.0F);
        addView(recyclerView, layoutParams);
    }

    public void setSectionSelect(ArrangeLayout.OnSectionSelect selectListener){
        sectionSelectListener = selectListener;
    }

    public void setOnkeyboardselect(OnKeySelected select) {
        keySelectedListener = select;
    }

    /**
     * Listeners are only appended. Adding the same one twice makes it fire twice per removal.
     */
    public void setOnKeyboardChange(OnKeyboardChange keyboardChange) {
        this.keyboardChangeListeners.add(keyboardChange);
    }

    /**
     * Only type 5 entries with equal text are shown again. answer must not be null, because equals
     * is called on it.
     */
    public void deselectKeyboardAnswer(String answer) {
        List<AnswerInfo> answerInfos = adapter.getAllAnswers();
        if(answerInfos == null) {
            return;
        }
        for(AnswerInfo info : answerInfos) {
            if(answer.equals(info.text) && info.type == 5) {
                info.selected = false;
            }
        }
        adapter.refreshVisible();
    }

    /**
     * New answers are plain type 0 cells, appended to the full list and shown at the end of the
     * visible ones.
     */
    public void addAnswer(String answer) {
        AnswerInfo info = new AnswerInfo();
        info.type = 0;
        info.text = answer;
        adapter.addAnswer(info);
    }

    /**
     * Hides every entry of any type whose text equals answer, by marking it selected.
     */
    public void hideAnswer(String answer) {
        adapter.hideAnswer(answer);
    }

    /**
     * Matters only for a padded grid, where the type 3 add cell fills the first spare slot after
     * the visible answers.
     */
    public void disableAnswers() {
        adapter.setShowAddItem(false);
    }

    public void enableAnswers() {
        adapter.setShowAddItem(true);
    }

    /**
     * Texts come from the full list, so hidden entries are included and removed type 0 entries are
     * not.
     */
    public List<String> getAnswer() {
        return adapter.getAnswerTexts();
    }

    /**
     * Positions past the visible answers, which are add and filler cells, always span one column.
     */
    public int getItemSpan(int position) {
        if(adapter.realAnswers == null || position >= adapter.realAnswers.size()) {
            return 1;
        }
        String answer = adapter.realAnswers.get(position).text;
        // The text is laid out off-screen only to measure its width, and this is repeated on every
        // span lookup.
        QuestionTextView textView = new QuestionTextView(BaseApp.getAppContext());
        CYSinglePageView.Builder builder = textView.getBuilder(answer);
        builder.build();
        int itemWidth = recyclerView.getWidth() / 3;
        int spanWidth = 1;
        if(builder.getPageBlock() == null) {
            return spanWidth;
        }
        int textWidth = builder.getPageBlock().getBlockRect().width();
        // Ceiling division capped at three. With a 900 px grid each column is 300 px, so 650 px of
        // text gives 2 remainder 50 and a span of 3, while 600 px gives exactly 2. A zero width
        // before layout keeps the span at 1 and avoids dividing by zero.
        if(itemWidth < textWidth && itemWidth != 0) {
            spanWidth = textWidth % itemWidth > 0 ? textWidth / itemWidth + 1 : textWidth / itemWidth;
            if(spanWidth > 3) {
                spanWidth = 3;
            }
        }
        return spanWidth;
    }

    public static class QuestionAdapter extends RecyclerView.Adapter {
        private List<AnswerInfo> answers;
        private int baseHeight;
        private boolean roundToRows;
        private OnItemClick clickListener;
        /**
         * The entries of answers whose selected flag is false, in the same order; filled only by
         * filterVisible.
         */
        private List<AnswerInfo> realAnswers;
        /**
         * Starts false, so no add cell appears until enableAnswers is called.
         */
        private boolean showAddItem;

        public QuestionAdapter(List<AnswerInfo> questions, int baseHeight, boolean roundToRows, OnItemClick listener) {
            super();
            this.answers = questions;
            this.baseHeight = baseHeight;
            this.roundToRows = roundToRows;
            this.clickListener = listener;
            this.realAnswers = new ArrayList<>();
            filterVisible();
        }

        public QuestionHolder createHolder(ViewGroup parent, int viewType) {
            return new QuestionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_selection_result_item, parent, false));
        }

        public void bindHolder(QuestionHolder holder, int position) {
            if(!roundToRows) {
                holder.bindItem(this.realAnswers.get(position), this.baseHeight, clickListener);
            }
            // Positions at or past count are padding. The first one becomes the add cell when it
            // is enabled, and all the others are empty filler cells, built fresh on each bind.
            int count = 0;
            if(realAnswers != null) {
                count = realAnswers.size();
            }
            if (position < count) {
                holder.bindItem(this.realAnswers.get(position), this.baseHeight, clickListener);
            } else if (position == count && showAddItem) {
                AnswerInfo addInfo = new AnswerInfo();
                addInfo.type = 3;
                holder.bindItem(addInfo, this.baseHeight, clickListener);
            } else {
                AnswerInfo emptyInfo = new AnswerInfo();
                emptyInfo.type = 4;
                holder.bindItem(emptyInfo, this.baseHeight, clickListener);
            }
        }

        @Override
        public int getItemCount() {
            // Without padding the grid holds exactly the visible answers.
            if(!roundToRows) {
                if(realAnswers == null) {
                    return 0;
                }
                return realAnswers.size();
            }
            if(realAnswers == null) {
                return 3;
            }
            // Rounds up to whole rows of three and always leaves at least one spare slot. 4
            // answers give (4/3+1)*3 = 6 cells, 3 answers also give 6 with a full spare row, and 0
            // answers give 3.
            return (realAnswers.size() / 3 + 1) * 3;
        }

        /**
         * The list must be cleared first, because filterVisible only appends.
         */
        public void refreshVisible() {
            realAnswers.clear();
            filterVisible();
            notifyDataSetChanged();
        }

        private void filterVisible() {
            if(answers == null) { return; }
            for(AnswerInfo info : answers) {
                if(!info.selected) {
                    realAnswers.add(info);
                }
            }
        }

        /**
         * A null list is replaced with a new one, so adding works even when the layout was built
         * without answers.
         */
        public void addAnswer(AnswerInfo info) {
            if(answers == null) {
                answers = new ArrayList<>();
            }
            answers.add(info);
            refreshVisible();
        }

        public void setShowAddItem(boolean showAddItem) {
            this.showAddItem = showAddItem;
            refreshVisible();
        }

        public List<String> getAnswerTexts() {
            List<String> answerList = new ArrayList<>();
            if(answers != null) {
                for (AnswerInfo info : answers) {
                    answerList.add(info.text);
                }
            }
            return answerList;
        }

        /**
         * Matches are marked rather than removed, so getAnswerTexts still returns them and
         * deselectKeyboardAnswer can show type 5 ones again.
         */
        public void hideAnswer(String answer) {
            if(answers != null) {
                for (AnswerInfo info : answers) {
                    if (answer.equals(info.text)) {
                        info.selected = true;
                    }
                }
            }
            refreshVisible();
        }

        /**
         * Returns the live list; the outer click handler removes entries from it directly.
         */
        public List<AnswerInfo> getAllAnswers() {
            return answers;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((QuestionHolder) holder, position);
        }
    }

    public static class QuestionHolder extends RecyclerView.ViewHolder {
        private ViewGroup rootView;
        private QuestionTextView questionText;
        private View indexView;
        private View lineView;
        private View containerView;
        private OnItemClick itemClickListener;
        private AnswerInfo answerInfo;

        public QuestionHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.ll_root);
            questionText = itemView.findViewById(R.id.q_tv);
            indexView = itemView.findViewById(R.id.fv_index);
            lineView = itemView.findViewById(R.id.v_line);
            containerView = itemView.findViewById(R.id.fl_container);
        }

        /**
         * Installs a block builder for this bind. Blank placeholders become BlankBlocks with their
         * own horizontal placement, para_begin becomes a BoxEditParagraphBlock, and every other
         * style uses the default builder.
         */
        private void bindQuestionText(QuestionTextView textView, String questionText) {
            textView.setVisibility(VISIBLE);
            CYSinglePageView.Builder builder = textView.getBuilder(questionText);
            builder.setBlockBuilder(new CoreTextBlockBuilder(){
                @Override
                protected <T extends CYBlock> T buildBlock(TextEnv textEnv, String style, String content) {
                    if("blank".equals(style)) {
                        BlankBlock blankBlock = new BlankBlock(textEnv, content){
                            @Override
                            public void setX(int x) {
                                // 独占一行且位于行首时水平居中
                                if(getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0){
                                    // Example: a page width of 300 and a block width of 100 place
                                    // the block at x = 100.
                                    super.setX((getTextEnv().getPageWidth() - getWidth()) / 2);
                                } else {
                                    super.setX(x);
                                }
                            }
                        };
                        return (T) blankBlock;
                    } else if("para_begin".equals(style)) {
                        return (T) new BoxEditParagraphBlock(textEnv, content);
                    } else {
                        return super.buildBlock(textEnv, style, content);
                    }
                }
            }).build();
        }

        /**
         * Types 0, 3, 4 and 5 are tappable. Every other type has its listener cleared, so a
         * recycled view does not keep the handler of its previous cell.
         */
        public void bindItem(AnswerInfo info, int baseHeight, OnItemClick listener) {
            this.itemClickListener = listener;
            answerInfo = info;
            int dp = 0;
            if(info.type == 0 || info.type == 5 || info.type == 3 || info.type == 4) {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(itemClickListener != null) {
                            // A type 5 cell reports only its first tap. It marks its entry
                            // selected, and the outer handler's refresh then filters that entry
                            // out of the grid.
                            if(info.type == 5 && !containerView.isSelected()) {
                                containerView.setSelected(true);
                                info.selected = true;
                                itemClickListener.onItemClick(answerInfo);
                            } else if(info.type == 0 || info.type == 3 || info.type == 4) {
                                itemClickListener.onItemClick(answerInfo);
                            }
                        }
                    }
                });
            } else {
                rootView.setOnClickListener(null);
            }
            // Each case sets which overlay views show, the background and the extra height in dp;
            // unknown types get only the 20 dp height.
            switch(info.type) {
                case 0:
                    bindQuestionText(questionText, info.text);
                    lineView.setVisibility(VISIBLE);
                    indexView.setVisibility(INVISIBLE);
                    containerView.setBackgroundResource(R.drawable.on_arrange_question_normal);
                    // Only this case sets the container margins. The other cases leave whatever
                    // margins a recycled view already has.
                    FrameLayout.LayoutParams normalParams = (FrameLayout.LayoutParams) containerView.getLayoutParams();
                    normalParams.topMargin = UIUtils.dip2px(5.0F);
                    normalParams.bottomMargin = UIUtils.dip2px(8.0F);
                    containerView.setLayoutParams(normalParams);
                    dp = 30;
                    break;
                case 2:
                    bindQuestionText(questionText, info.text);
                    indexView.setVisibility(INVISIBLE);
                    lineView.setVisibility(INVISIBLE);
                    containerView.setBackgroundResource(R.drawable.on_arrange_question_error);
                    dp = 20;
                    break;
                case 1:
                    bindQuestionText(questionText, info.text);
                    indexView.setVisibility(INVISIBLE);
                    lineView.setVisibility(INVISIBLE);
                    containerView.setBackgroundResource(R.drawable.on_arrange_question_right);
                    dp = 20;
                    break;
                case 5:
                    bindQuestionText(questionText, info.text);
                    indexView.setVisibility(INVISIBLE);
                    lineView.setVisibility(INVISIBLE);
                    containerView.setBackgroundResource(R.drawable.on_keyboard_selected);
                    // Makes the container's selected look follow AnswerInfo.selected, including on
                    // recycled views.
                    containerView.setSelected(answerInfo.selected);
                    dp = 30;
                    break;
                case 3:
                    indexView.setVisibility(VISIBLE);
                    questionText.setVisibility(INVISIBLE);
                    containerView.setBackgroundResource(R.color.transparent);
                    dp = 30;
                    break;
                case 4:
                    indexView.setVisibility(INVISIBLE);
                    questionText.setVisibility(INVISIBLE);
                    containerView.setBackgroundResource(R.color.transparent);
                    dp = 30;
                    break;
                case 6:
                    bindQuestionText(questionText, info.text);
                    indexView.setVisibility(INVISIBLE);
                    containerView.setBackgroundResource(R.drawable.on_arrange_question_normal);
                    lineView.setVisibility(INVISIBLE);
                    dp = 20;
                    break;
                default:
                    dp = 20;
                    break;
            }

            // Cell height is the shared base height plus the extra for the type. For example, a
            // 100 px base plus dip2px(30) of 60 px gives 160 px.
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            params.height = baseHeight + UIUtils.dip2px(dp);
            rootView.setLayoutParams(params);
        }
    }

    /**
     * The one tap handler, shared by all holders through the adapter.
     */
    private OnItemClick itemClickListener = new OnItemClick() {
        @Override
        public void onItemClick(AnswerInfo info) {
            // A type 0 tap deletes every entry with equal text, not just the tapped one. The
            // iterator is used so the list can shrink during the loop, and the keyboard-change
            // listeners then receive the removed text.
            if(info.type == 0) {
                List<AnswerInfo> allAnswers = adapter.getAllAnswers();
                Iterator<AnswerInfo> infoIterator = allAnswers.iterator();
                while(infoIterator.hasNext()) {
                    AnswerInfo checkInfo = infoIterator.next();
                    if(info.text.equals(checkInfo.text)) {
                        infoIterator.remove();
                    }
                }
                adapter.refreshVisible();
                for(OnKeyboardChange keyboardChange : keyboardChangeListeners) {
                    keyboardChange.onKeyboardChange(info.text);
                }
            } else if(info.type == 5) {
                if(keySelectedListener != null) {
                    keySelectedListener.onKeySelected(info.text);
                }
            } else {
                if(sectionSelectListener != null){
                    sectionSelectListener.onSectionSelect(SelectionLayout.this);
                }
            }
            // Runs on every path, so a type 5 entry just marked selected drops out of the grid.
            // For type 0 it repeats the refresh above.
            adapter.refreshVisible();
        }
    };

    public interface OnKeySelected{
        void onKeySelected(String answer);
    }

    public interface OnKeyboardChange {
        void onKeyboardChange(String answer);
    }
    public interface OnItemClick {
        void onItemClick(AnswerInfo info);
    }

    /**
     * type picks the cell style and tap behaviour in bindItem. selected set to true hides the
     * entry from the grid while it stays in the full list.
     */
    public static class AnswerInfo {
        public int type = 0;
        public String text;
        public boolean selected;
    }
}
