/*
 * Binds each photo of a caller-owned list to a MediaGrid cell and keeps its check box in step with
 * the SelectedItemCollection it was given. On bind, the cell shows a tick or a number depending on
 * SelectionSpec.countable, and its box is enabled only while the photo can still be toggled. Check
 * taps change the selection here, redraw the whole grid and then call the CheckStateListener.
 * Thumbnail taps only pass the photo and its current position on to the OnMediaClickListener. Both
 * listeners are optional and are read at tap time.
 */
package cn.cyvorio.scanthing.newalbum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.newalbum.SelectedItemCollection;
import cn.cyvorio.scanthing.newalbum.SelectionSpec;
import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;
import cn.cyvorio.scanthing.widget.MediaGrid;

import com.solsabex.framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo grid of the album: a tap on a photo previews it, a tap on its check box selects or
 * deselects it in the shared selection, within SelectionSpec's maxSelectable.
 */
public class PhotoMediaAdapter extends RecyclerView.Adapter<PhotoMediaAdapter.MediaViewHolder>
        implements MediaGrid.OnMediaGridClickListener {

    private final Context context;
    private final ArrayList<PhotoInfos> photos;
    private final SelectedItemCollection selectedItems;
    private CheckStateListener checkStateListener;
    private OnMediaClickListener mediaClickListener;

    /**
     * @param photos the list the grid shows; setData fills this same list
     */
    public PhotoMediaAdapter(Context context, ArrayList<PhotoInfos> photos, SelectedItemCollection selectedItems,
                             RecyclerView recyclerView) {
        // The photo list is kept by reference, so setData refills the caller's list rather than
        // replacing it.
        this.context = context;
        this.photos = photos;
        this.selectedItems = selectedItems;
    }

    public void registerCheckStateListener(CheckStateListener listener) {
        checkStateListener = listener;
    }

    public void registerOnMediaClickListener(OnMediaClickListener listener) {
        mediaClickListener = listener;
    }

    /**
     * When the caller passes back the grid's own list, it is not cleared, because clearing it
     * would also empty the source before addAll copies from it; a null list leaves the grid empty.
     */
    public void setData(List<PhotoInfos> list) {
        if (list != photos) {
            photos.clear();
            if (list != null) {
                photos.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaViewHolder((MediaGrid) LayoutInflater.from(context)
                .inflate(R.layout.media_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        PhotoInfos photo = photos.get(position);
        // Read on every bind, so a change to SelectionSpec shows only after the grid is next
        // refreshed.
        boolean countable = SelectionSpec.getInstance().countable;
        holder.grid.setPreBindInfo(new MediaGrid.PreBindInfo(position, countable, holder));
        holder.grid.bindMedia(photo);
        // This adapter receives the cell's taps and forwards them through onThumbnailClick and
        // onCheckClick.
        holder.grid.setOnMediaGridClickListener(this);
        boolean selected = selectedItems.isSelected(photo);
        if (countable) {
            // checkedNumOf counts from 1 and returns Integer.MIN_VALUE for a photo that is not
            // selected, the same value as CheckView.UNCHECKED.
            holder.grid.setCheckedNum(selectedItems.checkedNumOf(photo));
        } else {
            holder.grid.setChecked(selected);
        }
        // A selected photo keeps its box enabled so that it can be deselected; for example, with 3
        // allowed and 3 chosen, only those 3 boxes stay enabled.
        holder.grid.setCheckEnabled(selected || !selectedItems.maxSelectableReached());
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onThumbnailClick(ImageView thumbnail, PhotoInfos photoInfos, RecyclerView.ViewHolder holder) {
        if (mediaClickListener != null) {
            // The position is taken when the tap happens, not when the cell was bound;
            // RecyclerView gives NO_POSITION (-1) while the adapter has changes not yet laid out.
            mediaClickListener.onMediaClick(photoInfos, holder.getAdapterPosition());
        }
    }

    @Override
    public void onCheckClick(MediaGrid checkView, PhotoInfos photoInfos, RecyclerView.ViewHolder holder) {
        // Deselection is checked first, so the selection can still shrink once it is full.
        if (selectedItems.isSelected(photoInfos)) {
            selectedItems.remove(photoInfos);
        } else if (selectedItems.maxSelectableReached()) {
            int max = SelectionSpec.getInstance().maxSelectable;
            // With more than one photo allowed, the message names the limit; otherwise it says
            // that only one photo can be uploaded.
            ToastUtils.showShortToast(context, max > 1 ? "多张模式最多选择" + max + "张" : "当前仅支持上传一张图片");
            // A refused pick changes nothing, so neither the grid nor the listener is told.
            return;
        } else {
            selectedItems.add(photoInfos);
        }
        // The whole grid is redrawn because one change can alter other cells: in countable mode,
        // removing photo number 1 makes number 2 become 1, and reaching the limit disables every
        // unselected box.
        notifyDataSetChanged();
        if (checkStateListener != null) {
            checkStateListener.onUpdate();
        }
    }

    static class MediaViewHolder extends RecyclerView.ViewHolder {
        final MediaGrid grid;

        MediaViewHolder(MediaGrid grid) {
            super(grid);
            this.grid = grid;
        }
    }

    /** The selection changed. */
    public interface CheckStateListener {
        /**
         * Called after each accepted pick or removal, once the grid has been redrawn.
         */
        void onUpdate();
    }

    public interface OnMediaClickListener {
        /**
         * position is the adapter position at the time of the tap.
         */
        void onMediaClick(PhotoInfos photo, int position);
    }
}
