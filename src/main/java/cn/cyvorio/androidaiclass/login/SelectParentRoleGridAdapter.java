/*
 * Renders the seven fixed parent-role tiles for SelectParentRoleFragment and tracks which one is
 * highlighted. Each bind picks a tile's icon, label and text colour from its position and whether
 * that position equals selectedPosition. Clicks on the tile's root layout go to the single
 * OnItemClickListener. The fragment decides the selection and pushes it back through
 * setSelectedPosition, which rebinds every tile.
 */
package cn.cyvorio.androidaiclass.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;

public class SelectParentRoleGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * -1 highlights no tile. Only setSelectedPosition changes it.
     */
    private int selectedPosition = -1;
    private Context context;
    private OnItemClickListener itemClickListener;

    public SelectParentRoleGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Caches the four views each bind updates. rootLayout is the click target.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rootLayout;
        public ImageView iconView;
        public ImageView selectedIcon;
        public TextView roleNameText;

        public ViewHolder(View itemView) {
            super(itemView);

            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
            roleNameText = (TextView) itemView.findViewById(R.id.tv_role_name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_select_parent_role_grid, null);
        ViewHolder mHolder = new ViewHolder(inflate);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindRoleItem(viewHolder, position);
    }

    /**
     * Position-to-role table: 0 father, 1 mother, 2 paternal grandfather, 3 paternal grandmother,
     * 4 maternal grandfather, 5 maternal grandmother, 6 other guardian. Each has a selected and an
     * unselected icon. The order must match the fragment's role codes (position plus one, with 6
     * sent as 20).
     */
    private void bindRoleItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        if (position == 0) {
            if (selectedPosition == position) {
                mHolder.iconView.setImageResource(R.drawable.parent_father_select);
            } else {
                mHolder.iconView.setImageResource(R.drawable.parent_father_unselect);
            }
            mHolder.roleNameText.setText("爸爸");
        } else if (position == 1) {
            if (selectedPosition == position) {
                mHolder.iconView.setImageResource(R.drawable.parent_mother_select);
            } else {
                mHolder.iconView.setImageResource(R.drawable.parent_mother_unselect);
            }
            mHolder.roleNameText.setText("妈妈");
        } else if (position == 2) {
            if (selectedPosition == position) {
                mHolder.iconView.setImageResource(R.drawable.parent_grandpa_select);
            } else {
                mHolder.iconView.setImageResource(R.drawable.parent_grandpa_unselect);
            }
            mHolder.roleNameText.setText("爷爷");
        } else if (position == 3) {
            if (selectedPosition == position) {
                mHolder.iconView.setImageResource(R.drawable.parent_grandma_select);
            } else {
                mHolder.iconView.setImageResource(R.drawable.parent_grandma_unselect);
            }
            mHolder.roleNameText.setText("奶奶");
        } else if (position == 4) {
            if (selectedPosition == position) {
                mHolder.iconView.setImageResource(R.drawable.parent_grandpa_in_law_select);
            } else {
                mHolder.iconView.setImageResource(R.drawable.parent_grandpa_in_law_unselect);
            }
            mHolder.roleNameText.setText("姥爷");
        } else if (position == 5) {
            if (selectedPosition == position) {
                mHolder.iconView.setImageResource(R.drawable.parent_grandma_in_law_select);
            } else {
                mHolder.iconView.setImageResource(R.drawable.parent_grandma_in_law_unselect);
            }
            mHolder.roleNameText.setText("姥姥");
        } else if (position == 6) {
            if (selectedPosition == position) {
                mHolder.iconView.setImageResource(R.drawable.parent_other_guardian_select);
            } else {
                mHolder.iconView.setImageResource(R.drawable.parent_other_guardian_unselect);
            }
            mHolder.roleNameText.setText("其他监护人");
        }

        // The selected tile gets color_56546c text and a visible check icon. Others get
        // color_b6b6c1 and an INVISIBLE icon, which keeps every tile the same size.
        if (position == selectedPosition) {
            mHolder.roleNameText.setTextColor(context.getResources().getColor(R.color.color_56546c));
            mHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            mHolder.roleNameText.setTextColor(context.getResources().getColor(R.color.color_b6b6c1));
            mHolder.selectedIcon.setVisibility(View.INVISIBLE);
        }

        // A listener is set on every bind because recycled holders move between positions. It
        // passes the clicked view, not the position, and setOnItemClickListener must be called
        // before any tile is clicked.
        mHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * notifyDataSetChanged rebinds all seven tiles, so the previously selected tile also loses its
     * highlight.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return 7;
    }

    public interface OnItemClickListener{
        void onItemClick(View view);
    }
}
