/*
 * Shows a list of image paths, each with a count-down number and a selection marker. createHolder
 * inflates edit_gallery_item and caches its three views in a ViewHolder. bindHolder loads the
 * image from the path, numbers the row as list size minus position, and colours it blue with a
 * visible marker when its adapter position equals selectedPosition. Unselected rows use white or
 * black text depending on useBlackText, and a listener registered before binding receives the
 * bound position on click.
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
import cn.cyvorio.scanthing.utils.ImageUtils;

import com.solsabex.framework.clientlog.LogUtil;

import java.util.List;

public class EditGalleryAdapter extends RecyclerView.Adapter<EditGalleryAdapter.ViewHolder> {
    private Context context;
    /**
     * Holds the Java default 0 unless changed, so by default the first row is drawn as selected.
     */
    private int selectedPosition;
    private List<String> items;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    /**
     * When false, its default, unselected numbers are white; when true they are black. Selected
     * rows are blue either way.
     */
    private boolean useBlackText;

    public EditGalleryAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Child views are looked up once here and kept on the holder, so bindHolder only sets content.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        View itemView = inflater.inflate(R.layout.edit_gallery_item, parent, false);
        holder = new ViewHolder(itemView);
        holder.selectedIndicator = (ImageView) itemView.findViewById(R.id.horizontal_gallery_item_image_seleted);
        holder.image = (ImageView) itemView.findViewById(R.id.horizontal_gallery_item_image);
        holder.text = (TextView) itemView.findViewById(R.id.horizontal_gallery_item_text);
        return holder;
    }

    public void bindHolder(ViewHolder holder, final int position) {
        ImageUtils.displayImage(items.get(position), holder.image);
        // With 3 paths, positions 0, 1 and 2 display "3", "2" and "1".
        holder.text.setText((items.size() - position)+"");
        LogUtil.debug("scandev", "mSelectedPos: "+selectedPosition+",viewHolder.getAdapterPosition(): "+holder.getAdapterPosition());
        if (selectedPosition == holder.getAdapterPosition()) {
            holder.text.setTextColor(context.getResources().getColor(R.color.color_blue));
            holder.selectedIndicator.setVisibility(View.VISIBLE);
        } else {
            int color = useBlackText ? R.color.black : R.color.color_white;
            holder.text.setTextColor(context.getResources().getColor(color));
            holder.selectedIndicator.setVisibility(View.INVISIBLE);
        }

        // Attached only when a listener was set before this bind; the handler reports the position
        // captured here, even if the row has since moved.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView selectedIndicator;

        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
