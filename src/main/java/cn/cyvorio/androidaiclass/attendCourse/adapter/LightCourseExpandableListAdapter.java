/*
 * Feeds an ExpandableListView from LightCourseModule groups, whose children are the strings in
 * each group's nodeList. A group row shows a done or undone icon, the module name, an arrow that
 * flips with expansion, and a divider. A child row shows the node text and a divider. The last
 * group's divider is transparent, and so are the dividers of all its children.
 */
package cn.cyvorio.androidaiclass.attendCourse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.bean.LightCourseModule;

import java.util.List;

public class LightCourseExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * The list is held by reference, not copied. updateModules clears and refills this same list,
     * so the caller's list changes too.
     */
    private List<LightCourseModule> modules;
    private final LayoutInflater inflater;

    public LightCourseExpandableListAdapter(Context context, List<LightCourseModule> list) {
        modules = list;
        inflater = LayoutInflater.from(context);
    }

    public void updateModules(List<LightCourseModule> list) {
        // Null or empty input is ignored and the old modules stay on screen, so this method can
        // never empty the list.
        if (list == null || list.isEmpty()) {
            return;
        }
        this.modules.clear();
        this.modules.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return modules.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every module must have a non-null nodeList. A module with an empty nodeList expands to
        // nothing.
        return modules.get(groupPosition).nodeList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return modules.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return modules.get(groupPosition).nodeList.get(childPosition);
    }

    /**
     * Ids are only positions and hasStableIds is false, so the list does not track rows across
     * data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.light_course_group_view, parent, false);
        }
        LightCourseModule controller = this.modules.get(groupPosition);
        ImageView statu_img = convertView.findViewById(R.id.course_status_img);
        // Only isFinish == 1 counts as finished. A value of 0, or any other value, shows the
        // undone icon.
        if (controller.isFinish == 1) {
            statu_img.setImageResource(R.mipmap.icon_done);
        } else {
            statu_img.setImageResource(R.mipmap.icon_undone);
        }
        ImageView line = convertView.findViewById(R.id.line);
        TextView text = convertView.findViewById(R.id.group_title);
        text.setText(controller.moduleName);
        ImageView arrow_img = convertView.findViewById(R.id.group_arrow);
        if (isExpanded) {
            arrow_img.setImageResource(R.mipmap.arrow_up);
        } else {
            arrow_img.setImageResource(R.mipmap.arrow_expand);
        }
        // With 3 modules, group 2 has no visible divider while groups 0 and 1 get the grey line.
        if (groupPosition == this.modules.size() - 1) {
            line.setBackgroundColor(Color.TRANSPARENT);
        } else {
            line.setBackgroundColor(Color.parseColor("#ebebeb"));
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String childData = modules.get(groupPosition).nodeList.get(childPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.light_course_child_view, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.title);
        textView.setText(childData);

        ImageView line = convertView.findViewById(R.id.line);
        // The divider is decided by the group, not by isLastChild, so every child under the last
        // group also loses its divider.
        if (groupPosition == this.modules.size() - 1) {
            line.setBackgroundColor(Color.TRANSPARENT);
        } else {
            line.setBackgroundColor(Color.parseColor("#ebebeb"));
        }

        return convertView;
    }

    /**
     * Children are for display only; the list does not treat them as selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
