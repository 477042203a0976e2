/*
 * Shows one row per entry of albumNames, which sets the row count and order; albumPhotos is looked
 * up by that name for the photo count and the cover. The cover is the last element of the album's
 * list, so it is the newest photo only if the caller's list is ordered that way. A tap on a row
 * hands the album's name, not its position, to the listener. The list and the map are the caller's
 * own objects, not copies, so after changing them the caller must notify the adapter.
 */
package cn.cyvorio.scanthing.newalbum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;
import cn.cyvorio.scanthing.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The album list: each album's newest photo, its name and how many photos it holds.
 */
public class AlbumMediaAdapter extends RecyclerView.Adapter<AlbumMediaAdapter.AlbumViewHolder> {

    private final Context context;
    private final ArrayList<String> albumNames;
    private final HashMap<String, ArrayList<PhotoInfos>> albumPhotos;
    private OnItemClickListener itemClickListener;

    /**
     * Keeps references to the caller's list and map; the adapter never changes either of them.
     */
    public AlbumMediaAdapter(Context context, ArrayList<String> albumNames,
                             HashMap<String, ArrayList<PhotoInfos>> albumPhotos) {
        this.context = context;
        this.albumNames = albumNames;
        this.albumPhotos = albumPhotos;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.album_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        final String name = albumNames.get(position);
        // A name with no entry in the map gives null here, which is treated as an empty album:
        // count 0 and the placeholder cover.
        ArrayList<PhotoInfos> photos = albumPhotos.get(name);
        int count = photos == null ? 0 : photos.size();
        holder.nameText.setText(name);
        holder.countText.setText(String.valueOf(count));
        if (count > 0) {
            // Takes the last photo of the list as the cover, e.g. with 5 photos the one at index
            // 4.
            ImageUtils.displayImage(photos.get(count - 1).path, holder.cover);
        } else {
            holder.cover.setImageResource(ImageUtils.placeholderResId);
        }
        // The listener is set again on every bind because rows are recycled, and the final name
        // captured here makes each click report the album the row shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so one registered after the rows were
                // bound still gets the clicks.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(name);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counted from the names, not the map, so a name without photos still gets a row.
        return albumNames.size();
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView nameText;
        final TextView countText;

        AlbumViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_album_cover);
            nameText = itemView.findViewById(R.id.tv_album_name);
            countText = itemView.findViewById(R.id.tv_album_count);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String albumName);
    }
}
