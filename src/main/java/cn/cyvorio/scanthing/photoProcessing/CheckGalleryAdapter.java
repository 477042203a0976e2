/*
 * Fills a RecyclerView with one thumbnail per CheckItem, drawing each row's count-down number, its
 * selected look and a status overlay taken from the item's task detail. onCreateViewHolder
 * inflates check_gallery_item and caches its five child views in a ViewHolder. onBindViewHolder
 * then loads the image from the item's path, styles the row by comparing selectedPosition with the
 * holder's adapter position, and finally lets the task status override text, icon and shadow. A
 * click listener registered before binding is attached to the whole row and receives the bound
 * position.
 */
package cn.cyvorio.scanthing.photoProcessing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.newalbum.beans.CheckItem;
import cn.cyvorio.scanthing.newalbum.beans.CheckResult;
import cn.cyvorio.scanthing.utils.ImageUtils;

import java.util.List;

public class CheckGalleryAdapter extends RecyclerView.Adapter<CheckGalleryAdapter.ViewHolder> {
    private Context context;
    /**
     * Holds the Java default 0 unless changed; bindHolder draws the row whose adapter position
     * equals it as selected.
     */
    private int selectedPosition;
    /**
     * Stored without copying, and getItemCount and binding read it directly, so edits to the
     * caller's list are drawn only after a matching notify call.
     */
    private List<CheckItem> items;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    public CheckGalleryAdapter(Context context, List<CheckItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Affects only rows bound after this call, because bindHolder attaches the click handler at
     * bind time and skips it while the listener is null.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inflates with attachToRoot false so RecyclerView can add the view itself, and looks up the
     * child views once here so binding does no findViewById work.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        View itemView = inflater.inflate(R.layout.check_gallery_item, parent, false);
        holder = new ViewHolder(itemView);
        holder.selectedIndicator = (ImageView) itemView.findViewById(R.id.check_gallery_item_image_seleted);
        holder.image = (ImageView) itemView.findViewById(R.id.check_gallery_item_image);
        holder.indexText = (TextView) itemView.findViewById(R.id.check_gallery_item_index_text);
        holder.stateText = (TextView) itemView.findViewById(R.id.check_gallery_item_state_text);
        holder.shadow = (ImageView) itemView.findViewById(R.id.check_gallery_item_image_shadow);
        return holder;
    }

    public void bindHolder(ViewHolder holder, final int position) {
        ImageUtils.displayImage(items.get(position).imagePath, holder.image);
        // Numbers count down from the list size: with 5 items, position 0 shows "5" and position 4
        // shows "1".
        holder.indexText.setText((items.size() - position)+"");
        // Selection styling runs before the status switch, so the switch can override the text
        // colour; failed and pending rows end up white even when selected. The shadow's background
        // colour comes from this branch (color_black_70 or color_black_60), while its visibility
        // comes from the status.
        if (selectedPosition == holder.getAdapterPosition()) {
            holder.indexText.setTextColor(context.getResources().getColor(R.color.color_blue));
            holder.stateText.setTextColor(context.getResources().getColor(R.color.color_blue));
            holder.selectedIndicator.setVisibility(View.VISIBLE);
            holder.shadow.setBackgroundColor(context.getResources().getColor(R.color.color_black_70));
        } else {
            holder.indexText.setTextColor(context.getResources().getColor(R.color.color_white));
            holder.stateText.setTextColor(context.getResources().getColor(R.color.color_white));
            holder.selectedIndicator.setVisibility(View.INVISIBLE);
            holder.shadow.setBackgroundColor(context.getResources().getColor(R.color.color_black_60));
        }

        // A missing task detail is drawn like status 4: pending text, no icon, white text and a
        // visible shadow. A status outside 0 to 4 matches no case and keeps whatever text, icon
        // and shadow an earlier bind left on this recycled holder.
        CheckResult.TaskDetail taskDetail = items.get(position).taskDetail;
        if (taskDetail != null) {
            switch (taskDetail.status) {
                case 0: //检查中
                    holder.stateText.setText("检查中");
                    holder.shadow.setVisibility(View.VISIBLE);
                    holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case 1://检查成功
                    // A finished check clears the label and hides the shadow, so the thumbnail
                    // shows without overlay.
                    holder.stateText.setText("");
                    holder.shadow.setVisibility(View.INVISIBLE);
                    holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case 2: //检查失败
                    holder.stateText.setText("请重试");
                    // A failed check shows the retry drawable above the label and forces white
                    // text.
                    holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.scanching_retry, 0, 0);
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.color_white));
                    holder.shadow.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // Status 3 keeps the shadow visible but shows neither label nor icon.
                    holder.stateText.setText("");
                    holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.shadow.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.stateText.setText("待检查");
                    holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0,0 , 0, 0);
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.color_white));
                    holder.shadow.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            holder.stateText.setText("待检查");
            holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0,0 , 0, 0);
            holder.stateText.setTextColor(context.getResources().getColor(R.color.color_white));
            holder.shadow.setVisibility(View.VISIBLE);
        }

        if (itemClickListener != null) {
            // The anonymous listener captures the position passed in at bind time, not the
            // holder's current adapter position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    /**
     * Plain holder whose view fields are filled by createHolder right after construction and stay
     * null until then.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView selectedIndicator;

        TextView indexText;

        TextView stateText;

        ImageView shadow;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
