package com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.entity;

/**
 * An item of a {@code BaseMultiItemQuickAdapter}: its type picks the layout it is shown with.
 */
public interface MultiItemEntity {

    int getItemType();
}
