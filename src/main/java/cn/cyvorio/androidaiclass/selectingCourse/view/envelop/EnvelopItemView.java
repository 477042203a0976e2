/*
 * Renders one red-envelope card from an inflated layout: setEnvelop fills the price and
 * description texts, and setStatus swaps the top and bottom background drawables between the
 * available and unavailable art. The two calls are independent of each other, so content and
 * status must each be set.
 */
package cn.cyvorio.androidaiclass.selectingCourse.view.envelop;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.envelops.EnvelopInfo;

import com.solsabex.framework.utils.UIUtils;

public class EnvelopItemView extends RelativeLayout {
	private TextView priceView;
	private TextView desView;
	private RelativeLayout topLayout;
	public EnvelopItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public EnvelopItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.envelop_item_view, this, true);
		// Each card gets a fixed width of 103dp and a wrapping height, whatever the inflated
		// layout declares.
		setLayoutParams(new LayoutParams(UIUtils.dipToPx(103.0F), LayoutParams.WRAP_CONTENT));
		priceView = findViewById(R.id.tv_price);
		desView = findViewById(R.id.tv_des);
		topLayout = findViewById(R.id.line1);
	}

	public void setEnvelop(EnvelopInfo info) {
		// A null info leaves whatever text the card already showed.
		if (info == null) {
			return;
		}
		priceView.setText(info.getMoneyText());
		if (!TextUtils.isEmpty(info.type)) {
			desView.setText(info.type);
		} else {
			// Clearing to an empty string keeps a reused card from still showing the previous
			// envelope's type.
			desView.setText("");
		}
	}

	// 1：不可用，其他：可用
	public void setStatus(int status) {
		// The top and bottom drawables are always switched as a pair, so both halves of the card
		// match.
		if (status == 1) {
			topLayout.setBackgroundResource(R.drawable.img_red_envelopes_inavailable_top);
			desView.setBackgroundResource(R.drawable.img_red_envelopes_inavailable_bottom);
		} else {
			topLayout.setBackgroundResource(R.drawable.img_red_envelopes_available_top);
			desView.setBackgroundResource(R.drawable.img_red_envelopes_available_bottom);
		}
	}
}
