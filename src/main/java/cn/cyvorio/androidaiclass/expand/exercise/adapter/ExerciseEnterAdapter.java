/*
 * Binds each exercise entry to a row holding one image, choosing a bundled subject image from the
 * entry's index. It uses the view-holder pattern. A new row inflates the item layout and stores
 * its ImageView in a holder set as the row's tag. A recycled row reads that holder back, so
 * findViewById runs once per inflated row rather than once per bind.
 */
package cn.cyvorio.androidaiclass.expand.exercise.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.expand.exercise.bean.ExerciseEnterInfo;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.utils.ImageFetcher;

public class ExerciseEnterAdapter extends SingleTypeAdapter<ExerciseEnterInfo.OnlineExerciseEnterInfo> {

    public ExerciseEnterAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        cn.cyvorio.androidaiclass.expand.exercise.adapter.ExerciseEnterAdapter.ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the list attaches it. The row keeps this holder for
            // every later reuse.
            convertView = View.inflate(context, R.layout.layout_exercise_enter_item, null);
            holder = new cn.cyvorio.androidaiclass.expand.exercise.adapter.ExerciseEnterAdapter.ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_item);
            convertView.setTag(holder);
        } else {
            holder = (cn.cyvorio.androidaiclass.expand.exercise.adapter.ExerciseEnterAdapter.ViewHolder) convertView.getTag();
        }
        // Relies on the base adapter holding the entries supplied through the fragment's
        // convertToList.
        ExerciseEnterInfo.OnlineExerciseEnterInfo info = (ExerciseEnterInfo.OnlineExerciseEnterInfo) getItem(position);
        // Only indices 7, 8 and 9 set an image. Any other index clears the icon of the reused view.
        switch (info.index) {
            case 7:
                // Indices 7, 8 and 9 each pass their own bundled image (math, Chinese, English).
                // The fragment uses the same three indices to open the matching subject's page.
                ImageFetcher.getInstance().display("", holder.icon, R.mipmap.exercise_math);
                break;
            case 8:
                ImageFetcher.getInstance().display("", holder.icon, R.mipmap.exercise_chinese);
                break;
            case 9:
                ImageFetcher.getInstance().display("", holder.icon, R.mipmap.exercise_english);
                break;
            default:
                holder.icon.setImageDrawable(null);
                break;
        }
        return convertView;
    }

    /**
     * Caches the row's image view. There is exactly one holder per inflated row, stored in that
     * row's tag.
     */
    private class ViewHolder {
        public ImageView icon;
    }
}
