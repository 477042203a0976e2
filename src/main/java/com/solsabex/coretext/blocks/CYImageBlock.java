package com.solsabex.coretext.blocks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.utils.Const;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * An image, #{"type":"img","src":"...","width":w,"height":h}#. The width and height (in dp) are
 * optional; without them the block takes the picture's size once it has loaded. src is an http(s)
 * URL or a file path, loaded off the main thread; until then a grey box holds the place. An image
 * wider than the page is scaled down to it.
 */
public class CYImageBlock extends CYPlaceHolderBlock {
	private static final int PLACE_SIZE = 40;
	private final String mSrc;
	private final int mJsonWidth, mJsonHeight;
	private Bitmap mBitmap;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public CYImageBlock(TextEnv textEnv, String content) {
		super(textEnv, content);
		JSONObject json = CYEditBlock.parse(content);
		mSrc = json.optString("src");
		mJsonWidth = json.optInt("width") * Const.DP_1;
		mJsonHeight = json.optInt("height") * Const.DP_1;
		if (mSrc.length() > 0) {
			load();
		}
	}

	public String getSrc() {
		return mSrc;
	}

	private void load() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					if (mSrc.startsWith("http://") || mSrc.startsWith("https://")) {
						InputStream in = new URL(mSrc).openStream();
						try {
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
					} else {
						File file = new File(mSrc.startsWith("file://") ? mSrc.substring(7) : mSrc);
						if (file.isFile()) {
							bitmap = BitmapFactory.decodeFile(file.getPath());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap loaded = bitmap;
				if (loaded != null) {
					main.post(new Runnable() {
						@Override
						public void run() {
							mBitmap = loaded;
							mTextEnv.requestLayout();
						}
					});
				}
			}
		}, "CYImageBlock").start();
	}

	@Override
	public void measure() {
		int w = mJsonWidth, h = mJsonHeight;
		if (w <= 0 || h <= 0) {
			w = mBitmap != null ? mBitmap.getWidth() : PLACE_SIZE * Const.DP_1;
			h = mBitmap != null ? mBitmap.getHeight() : PLACE_SIZE * Const.DP_1;
		}
		int page = mTextEnv.getPageWidth();
		if (page > 0 && w > page) {
			h = h * page / w;
			w = page;
		}
		mWidth = w;
		mHeight = h;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect rect = getBlockRect();
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, null, rect, mPaint);
		} else {
			mPaint.setColor(Color.LTGRAY);
			canvas.drawRect(rect, mPaint);
		}
	}
}
