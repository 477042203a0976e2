/*
 * Empty-state view built on BaseEmptyView, constructed by passing null to the superclass.
 */
package cn.cyvorio.androidaiclass.widgets;

import com.cyvorio.rc.commons.widgets.BaseEmptyView;

public class ParentBoxEmptyView extends BaseEmptyView {

    protected ParentBoxEmptyView() {
        super(null);
    }
}
