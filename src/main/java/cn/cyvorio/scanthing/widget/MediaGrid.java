/*
 * A square grid cell that shows one PhotoInfos thumbnail with a selection check box and forwards
 * taps to an OnMediaGridClickListener together with the item and its view holder. setPreBindInfo
 * must come before bindMedia and any tap, since both read its countable flag and view holder.
 * bindMedia then stores the item, sets the check box counting mode and loads the image. Selection
 * state lives outside this view: the owner pushes it in through setChecked, setCheckedNum and
 * setCheckEnabled.
 */
package cn.cyvorio.scanthing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;
import cn.cyvorio.scanthing.utils.ImageUtils;

/**
 * {@link RecyclerView} item which represents a media content.
 */
public class MediaGrid extends SquareFrameLayout implements View.OnClickListener {

    /**
     * Holds the per-bind countable flag and view holder that the clicks and updateCheckCountable
     * read.
     */
    private PreBindInfo preBindInfo;
    private PhotoInfos media;
    private ImageView thumbnail;
    private CheckView checkView; // select checkbox
    private View shadowView; // shadow of checkbox

    private OnMediaGridClickListener clickListener;

    public MediaGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.media_grid_content_new, this, true);
        thumbnail = (ImageView) findViewById(R.id.media_thumbnail);
        checkView = (CheckView) findViewById(R.id.check_view);
        shadowView = findViewById(R.id.shadow);

        // Only the thumbnail and the check box react to taps, and the shadow gets no listener.
        thumbnail.setOnClickListener(this);
        checkView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored.
        if (clickListener != null) {
            if (v == thumbnail) {
                clickListener.onThumbnailClick(thumbnail, media, preBindInfo.viewHolder);
            } else if (v == checkView) {
                // Passes the whole grid as the first argument so the receiver can reach both the
                // check box state and getMedia().
                clickListener.onCheckClick(this, media, preBindInfo.viewHolder);
            }
        }
    }

    public void setPreBindInfo(PreBindInfo preBindInfo) {
        this.preBindInfo = preBindInfo;
    }


    public void bindMedia(PhotoInfos media) {
        this.media = media;
        updateCheckCountable();
        loadThumbnail();
    }

    public PhotoInfos getMedia() {
        return media;
    }

    /**
     * Update checkable status.
     */
    private void updateCheckCountable() {
        checkView.setCountable(preBindInfo.countable);
    }

    public void setCheckEnabled(boolean enabled) {
        // The shadow covers a disabled check box. INVISIBLE keeps its layout space when enabled.
        shadowView.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
        checkView.setEnabled(enabled);
    }

    public void setCheckedNum(int checkedNum) {
        checkView.setCheckedNum(checkedNum);
    }

    public void setChecked(boolean checked) {
        checkView.setChecked(checked);
    }

    private void loadThumbnail() {
         // The placeholder is set first, so a reused cell shows it rather than the previous item's
         // image until displayImage replaces it.
         thumbnail.setImageResource(R.drawable.photo_no);

        ImageUtils.displayImage(media.path, thumbnail);

    }

    public void setOnMediaGridClickListener(OnMediaGridClickListener listener) {
        clickListener = listener;
    }

    /**
     * Built by the adapter for each bind and handed over through setPreBindInfo.
     */
    public static class PreBindInfo {
        int position;
        boolean countable;
        RecyclerView.ViewHolder viewHolder;

        public PreBindInfo(int position, boolean countable, RecyclerView.ViewHolder viewHolder) {
            this.position = position;
            this.countable = countable;
            this.viewHolder = viewHolder;
        }
    }

    public interface OnMediaGridClickListener {

        void onThumbnailClick(ImageView thumbnail, PhotoInfos photoInfos, RecyclerView.ViewHolder holder);

        void onCheckClick(MediaGrid checkView, PhotoInfos photoInfos, RecyclerView.ViewHolder holder);
    }

}
