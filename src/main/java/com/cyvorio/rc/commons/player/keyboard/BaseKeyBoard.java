/*
 * Base class for grid keyboards. The constructor stores the spacing and sizing inputs, sets the
 * grid dimensions and padding, and then calls buildKeys, which subclasses override to place keys
 * with addKey or addKeyWithSpan. Each key is an image wrapped in a RelativeLayout, and its clicks
 * go through dispatchKey, which plays a click sound and forwards the key string to the
 * KeyDownListener. Key sizes come from getRowWidth and getRowHeight, which use either a fixed
 * width with an aspect ratio or the screen metrics.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.gridlayout.widget.GridLayout;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

public class BaseKeyBoard extends GridLayout implements IKeyBoardView {
    private KeyDownListener keyDownListener;
    /**
     * Looked up once per instance from the application context by service name; dispatchKey plays
     * the click sound through it on every press.
     */
    private AudioServiceGraded audioService= (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");

    private int columnSpacing;
    private int rowSpacing;

    /**
     * When true, a click on a createKeyView key leaves only that key's wrapper selected among all
     * grid children.
     */
    private boolean saveChecked;
    /**
     * fixedWidth and aspectRatio take effect only when both are positive; otherwise the key sizes
     * come from the screen metrics.
     */
    private int fixedWidth;
    private float aspectRatio;

    protected BaseKeyBoard(Context context, int rowCount, int columnCount, int columnSpacing, int rowSpacing, int padding,
                           int fixedWidth, float aspectRatio) {
        super(context);
        this.columnSpacing = columnSpacing;
        this.rowSpacing = rowSpacing;
        this.fixedWidth = fixedWidth;
        this.aspectRatio = aspectRatio;
        setRowCount(rowCount);
        setColumnCount(columnCount);
        // The grid's horizontal padding is reduced by half a column spacing because each key adds
        // half a spacing on both sides in addKeyWithSpan, so the outer key edges sit exactly
        // padding from the grid edge.
        setPadding(padding - this.columnSpacing / 2, 0, padding - this.columnSpacing / 2, 0);
        // Called last, so that the row count, column count and spacing that the key sizes depend
        // on are already set.
        buildKeys();
    }

    public void addKeyWithSpan(View view, int row, int column, int rowSpan, int columnSpan) {
        GridLayout.Spec rowSpec = GridLayout.spec(row, rowSpan);
        GridLayout.Spec columnSpec = GridLayout.spec(column, columnSpan);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
        // Keys in the top and bottom rows get no outer vertical padding, so only the gaps between
        // rows receive half a rowSpacing from each neighbour; a one-row grid takes the row == 0
        // branch.
        if(row == 0) {
            view.setPadding(columnSpacing / 2, 0, columnSpacing / 2, rowSpacing / 2);
        } else if(row == this.getRowCount() - 1) {
            view.setPadding(columnSpacing / 2, rowSpacing / 2, columnSpacing / 2, 0);
        } else {
            view.setPadding(columnSpacing / 2, rowSpacing / 2, columnSpacing / 2, rowSpacing / 2);
        }
        params.height = getRowHeight();
        // A spanning key is columnSpan base widths wide, and the column gaps it covers are not
        // added back.
        params.width = getRowWidth() * columnSpan;
        addView(view, params);
    }

    public void addKey(View view, int row, int column) {
        addKeyWithSpan(view, row, column, 1, 1);
    }

    public void setSaveCheckedStatus(boolean save) {
        this.saveChecked = save;
    }

    /**
     * The key string serves both as the image's tag and as the value dispatched on click; the
     * click is handled on the wrapping layout, which is the view that gets added to the grid.
     */
    protected View createKeyView(final String key, int imageId, int bgId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(imageId);
        imageView.setBackgroundResource(bgId);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setTag(key);
        final RelativeLayout layout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(-1,-1);
        layout.addView(imageView,ivParams);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is updated on every direct child of the grid, so the special keys,
                // which never select themselves, are cleared here as well.
                if (saveChecked) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        view.setSelected(view == layout);
                    }
                }
                dispatchKey(key);
            }
        });
        return layout;
    }

    /**
     * Dispatches "delete". Listeners are set on both the image and its wrapper, and because the
     * clickable image fills the wrapper, taps normally reach the image's listener.
     */
    protected View createDeleteKey() {
        final ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(R.drawable.keyboard_delete_selector);
        imageView.setImageResource(R.drawable.keyboard_del_selector);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        final RelativeLayout layout = new RelativeLayout(getContext());
        imageView.setTag("delete");
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchKey("delete");
            }
        });
        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(-1,-1);
        layout.addView(imageView,ivParams);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchKey("delete");
            }
        });
        return layout;
    }

    /**
     * Built like the delete key, with the delete-style background, and dispatches "x".
     */
    protected View createXKey() {
        final ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(R.drawable.keyboard_delete_selector);
        imageView.setImageResource(R.drawable.keyboard_ic_x);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        final RelativeLayout layout = new RelativeLayout(getContext());
        imageView.setTag("x");
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchKey("x");
            }
        });
        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(-1,-1);
        layout.addView(imageView,ivParams);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchKey("x");
            }
        });
        return layout;
    }

    /**
     * Built like the delete key, with the delete-style background, and dispatches "y".
     */
    protected View createYKey() {
        final ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(R.drawable.keyboard_delete_selector);
        imageView.setImageResource(R.drawable.keyboard_ic_y);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        final RelativeLayout layout = new RelativeLayout(getContext());
        imageView.setTag("y");
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchKey("y");
            }
        });
        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(-1,-1);
        layout.addView(imageView,ivParams);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchKey("y");
            }
        });
        return layout;
    }

    /**
     * Built like the delete key, with the delete-style background, and dispatches "z".
     */
    protected View createZKey() {
        final ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(R.drawable.keyboard_delete_selector);
        imageView.setImageResource(R.drawable.keyboard_ic_z);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        final RelativeLayout layout = new RelativeLayout(getContext());
        imageView.setTag("z");
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchKey("z");
            }
        });

        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(-1,-1);
        layout.addView(imageView,ivParams);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchKey("z");
            }
        });
        return layout;
    }

    /**
     * Dispatches the superscript-two character and, unlike the other special keys, uses the
     * regular key background.
     */
    protected View createSquareKey() {
        final ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(R.drawable.keyboard_selector);
        imageView.setImageResource(R.drawable.keyboard_ic_square);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        final RelativeLayout layout = new RelativeLayout(getContext());
        imageView.setTag("\u00b2");
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchKey("\u00b2");
            }
        });

        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(-1,-1);
        layout.addView(imageView,ivParams);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchKey("\u00b2");
            }
        });
        return layout;
    }

    /**
     * With a positive fixedWidth and aspectRatio, the height is the key width times the ratio
     * (width 300 and ratio 0.8 give 240px). Otherwise the screen height is scaled by 335/1333 and
     * divided among the rows (1333px over 4 rows gives 335 / 4 = 83px).
     */
    public int getRowHeight() {
        if(aspectRatio > 0 && fixedWidth > 0) {
            return (int) (getRowWidth() * aspectRatio);
        }

        return (int)(getResources().getDisplayMetrics().heightPixels * 335 / 1333.0f / getRowCount());
    }

    public int getRowWidth() {
        int screenWidth;
        if(aspectRatio > 0 && fixedWidth > 0) {
            screenWidth = fixedWidth;
        } else {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
        }
        // Total width less the gaps between columns, divided by the column count: 1080px over 3
        // columns gives 360px with spacing 0, or (1080 - 60) / 3 = 340px with spacing 30.
        int width = (int)((screenWidth * 1.0f - (getColumnCount() - 1) * columnSpacing) / getColumnCount());
        return width;
    }

    /**
     * Every key press, special keys included, passes through here, and the click sound plays even
     * when no listener is set.
     */
    public void dispatchKey(String key) {
        audioService.playAudio("","music/button_click.mp3",false);
        if (keyDownListener != null) {
            keyDownListener.onKeyDown(key);
        }
    }

    @Override
    public void setKeyDownListener(KeyDownListener listener) {
        this.keyDownListener = listener;
    }

    /**
     * Runs from this class's constructor, so overrides must not rely on their own instance fields,
     * which are not yet initialised at that point.
     */
    protected void buildKeys() {
    }

    /**
     * The grid itself is the view handed to callers.
     */
    @Override
    public View getView() {
        return this;
    }
}
