/*
 * Shows a list of exercise entry tiles, each holding a single icon. getView inflates a row only
 * when no recycled view is offered, and caches the icon lookup in a ViewHolder stored as the
 * view's tag. It then chooses a drawable from the item's index field (9, 8 or 7) and passes it to
 * ImageFetcher for display.
 */
package cn.cyvorio.androidaiclass.selectingCourse.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.bean.ExerciseEnterInfo;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.utils.ImageFetcher;

public class ExerciseEnterAdapter extends SingleTypeAdapter<ExerciseEnterInfo.OnlineExerciseEnterInfo> {

    public ExerciseEnterAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row can be reused. Inflating and caching the holder only
        // here lets later calls skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_exercise_enter_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ExerciseEnterInfo.OnlineExerciseEnterInfo exerciseEnterInfo = (ExerciseEnterInfo.OnlineExerciseEnterInfo) getItem(position);
        // An index outside 9, 8 and 7 matches no case. The icon then keeps what a recycled row
        // last showed, or the layout's default on a fresh row.
        switch (exerciseEnterInfo.index) {
            case 9:
                ImageFetcher.getInstance().display("", holder.icon, R.drawable.exercise_english);
                break;
            case 8:
                ImageFetcher.getInstance().display("", holder.icon, R.drawable.exercise_chinese);
                break;
            case 7:
                ImageFetcher.getInstance().display("", holder.icon, R.drawable.exercise_math);
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView icon;
    }
}
