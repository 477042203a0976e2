package cn.cyvorio.scanthing.newalbum;

import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;

import java.util.ArrayList;

/**
 * The photos chosen for checking, in the order they were chosen, shared by the shooting page and
 * the album pages. Also keeps the files the album made when it converted photos it can't show.
 */
public class SelectedItemCollection {

    /** One photo at a time. */
    public static final int COLLECTION_SINGLE = 1;
    /** Several photos, up to SelectionSpec's maxSelectable. */
    public static final int COLLECTION_MULTI = 2;

    private static final SelectedItemCollection INSTANCE = new SelectedItemCollection();

    private final ArrayList<PhotoInfos> items = new ArrayList<>();
    private final ArrayList<String> convertedPaths = new ArrayList<>();
    private int collectionType = COLLECTION_SINGLE;

    public static SelectedItemCollection getInstance() {
        return INSTANCE;
    }

    public void setCollectionType(int collectionType) {
        this.collectionType = collectionType;
    }

    public boolean add(PhotoInfos item) {
        if (items.contains(item)) {
            return false;
        }
        return items.add(item);
    }

    public boolean remove(PhotoInfos item) {
        return items.remove(item);
    }

    public boolean isSelected(PhotoInfos item) {
        return items.contains(item);
    }

    /**
     * @return the item's number in the selection, counted from 1, or Integer.MIN_VALUE when it is
     * not selected
     */
    public int checkedNumOf(PhotoInfos item) {
        int index = items.indexOf(item);
        return index < 0 ? Integer.MIN_VALUE : index + 1;
    }

    public boolean maxSelectableReached() {
        int max = collectionType == COLLECTION_SINGLE ? 1 : SelectionSpec.getInstance().maxSelectable;
        return items.size() >= max;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int count() {
        return items.size();
    }

    public PhotoInfos getLast() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    public ArrayList<PhotoInfos> getSelectedItems() {
        return new ArrayList<>(items);
    }

    public ArrayList<String> getPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (PhotoInfos item : items) {
            paths.add(item.path);
        }
        return paths;
    }

    public void clear() {
        items.clear();
    }

    public void addConvertedPath(String path) {
        convertedPaths.add(path);
    }

    public void clearConvertedPaths() {
        convertedPaths.clear();
    }

    /**
     * Forgets the converted files and empties a single pick, which its page has taken when the
     * album completes; several picks stay for the shooting page, which shows them and clears them.
     */
    public void reset() {
        if (collectionType == COLLECTION_SINGLE) {
            items.clear();
        }
        convertedPaths.clear();
    }
}
