/*
 * Loads device images through a CursorLoader on MediaStore and, depending on mode, videos through
 * a direct query, then groups them into folder sets. loadImages stores the listener and starts the
 * loader, which needs a FragmentActivity context. onLoadFinished then rebuilds the shared
 * imageSets list and puts an all-items set in front. It hands that same list to the listener and
 * to the FSImagePicker singleton. queryVideos runs synchronously on whatever thread calls it.
 */
package cn.cyvorio.androidaiclass.utils.ImagePicker.data.impl;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import cn.cyvorio.androidaiclass.utils.ImagePicker.FSImagePicker;
import cn.cyvorio.androidaiclass.utils.ImagePicker.bean.FSImageItem;
import cn.cyvorio.androidaiclass.utils.ImagePicker.bean.FSImageSet;
import cn.cyvorio.androidaiclass.utils.ImagePicker.data.FSDataSource;
import cn.cyvorio.androidaiclass.utils.ImagePicker.data.FSOnImagesLoadedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FSLocalDataSource implements LoaderManager.LoaderCallbacks<Cursor>, FSDataSource {

    /**
     * Columns are read by position: 0 path, 1 display name, 2 date added (the sort key), 4 width,
     * 5 height. Reordering this array changes which column each index reads.
     */
    private final String[] IMAGE_PROJECTION = {
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT};

    FSOnImagesLoadedListener listener;
    /**
     * Reused across loads and cleared at the start of each onLoadFinished; the very same list
     * object is given to the listener and to FSImagePicker.
     */
    private ArrayList<FSImageSet> imageSets = new ArrayList<>();
    /**
     * Selects the switch branch in onLoadFinished: 0 images and videos, 1 images only, 2 videos
     * only. Any other value leaves only the all-items set, with an empty name and no items.
     */
    private int mode = 0;


    Context context;


    public FSLocalDataSource(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void loadImages(int requestCode, FSOnImagesLoadedListener listener) {
        this.listener = listener;
        // The requestCode becomes the loader id; if a loader with that id already exists,
        // LoaderManager reuses it instead of creating a new query.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getSupportLoaderManager().initLoader(requestCode, null, this);
        } else {
            throw new RuntimeException("your activity must be instance of FragmentActivity");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Sorting by date added, newest first, makes the first row seen for each folder its newest
        // image, and that image becomes the folder's cover.
        CursorLoader cursorLoader = new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null, IMAGE_PROJECTION[2] + " DESC");
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The list is cleared first so a reload does not append to old sets. A null cursor, or an
        // empty one outside video-only mode, returns without calling the listener.
        imageSets.clear();
        if (null == data) {
            return;
        }

        List<FSImageItem> arrayList = new ArrayList<FSImageItem>();
        // Mode 2 ignores the image cursor, so an empty cursor must not stop it. In the other modes
        // this check also makes sure the do-while below starts on a valid row.
        if (data.getCount() <= 0 && mode != 2) return;
        String name = "";
        switch (mode) {
            // images only
            case 1:
                data.moveToFirst();
                do {
                    String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                    String displayName = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                    int width = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[4]));
                    int height = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[5]));
                    FSImageItem imageItem = new FSImageItem(path, displayName);
                    imageItem.width = width;
                    imageItem.height = height;
                    arrayList.add(imageItem);

                    File imageFile = new File(path);
                    File imageParentFile = imageFile.getParentFile();

                    // A fresh set is built for each row and matched by FSImageSet.equals on
                    // dirPath and name, so later rows of the same folder join the first set and
                    // keep its cover. Example: rows /a/2.jpg then /a/1.jpg give one set "a"
                    // holding both, with 2.jpg as cover.
                    FSImageSet imageSet = new FSImageSet();
                    // A path with no parent leaves name and dirPath null.
                    if (imageParentFile != null) {
                        imageSet.name = imageParentFile.getName();
                        imageSet.dirPath = imageParentFile.getAbsolutePath();
                    }
                    imageSet.cover = imageItem;
                    if (!imageSets.contains(imageSet)) {
                        List<FSImageItem> images = new ArrayList<>();
                        images.add(imageItem);
                        imageSet.images = images;
                        imageSets.add(imageSet);
                    } else {
                        imageSets.get(imageSets.indexOf(imageSet)).images.add(imageItem);
                    }
                } while (data.moveToNext());
                name = "全部图片";

                break;
            // videos only
            case 2:
                FSImageSet videoAllSet = new FSImageSet();
                // Runs a second, synchronous query on the thread delivering onLoadFinished.
                List<FSImageItem> videos = queryVideos();
                arrayList.addAll(videos);
                videoAllSet.name = "视频";
                // The cover is the newest video, or stays null when no video passed the duration
                // filter.
                if (arrayList.size() > 0) {
                    videoAllSet.cover = arrayList.get(0);
                }
                videoAllSet.images = videos;
                videoAllSet.dirPath = "/";
                videoAllSet.images = videos;
                imageSets.add(videoAllSet);
                name = "全部视频";
                break;

            // images and videos
            case 0:
                data.moveToFirst();
                do {
                    String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                    String displayName = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                    long dateTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                    int width = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[4]));
                    int height = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[5]));
                    FSImageItem imageItem = new FSImageItem(path, displayName);
                    imageItem.width = width;
                    imageItem.height = height;
                    arrayList.add(imageItem);

                    File imageFile = new File(path);
                    File imageParentFile = imageFile.getParentFile();

                    // Same folder grouping as the images-only branch.
                    FSImageSet imageSet = new FSImageSet();
                    imageSet.name = imageParentFile.getName();
                    imageSet.dirPath = imageParentFile.getAbsolutePath();
                    imageSet.cover = imageItem;
                    if (!imageSets.contains(imageSet)) {
                        List<FSImageItem> images = new ArrayList<>();
                        images.add(imageItem);
                        imageSet.images = images;
                        imageSets.add(imageSet);
                    } else {
                        imageSets.get(imageSets.indexOf(imageSet)).images.add(imageItem);
                    }
                } while (data.moveToNext());

                FSImageSet videoAllSetv2 = new FSImageSet();
                List<FSImageItem> videosV2 = queryVideos();
                arrayList.addAll(videosV2);
                videoAllSetv2.name = "视频";
                if (arrayList.size() > 0) {
                    videoAllSetv2.cover = arrayList.get(0);
                }
                videoAllSetv2.images = videosV2;
                videoAllSetv2.dirPath = "/";
                videoAllSetv2.images = videosV2;
                // Inserted at index 1, after the first folder; the all-items set later goes to
                // index 0. Folders [A, B] end as [all, A, videos, B]. Index 1 is valid because the
                // non-empty cursor created at least one folder set.
                imageSets.add(1, videoAllSetv2);
                name = "图片和视频";
                break;
        }


        FSImageSet allImagesSet = new FSImageSet();
        allImagesSet.name = name;
        if (arrayList.size() > 0) {
            allImagesSet.cover = arrayList.get(0);
        }
        allImagesSet.images = arrayList;
        allImagesSet.dirPath = "/";
        // Drops any existing set equal to the all-items set, meaning one with dirPath "/" and the
        // same name. The video set also uses "/" but its name differs, so it stays.
        imageSets.remove(allImagesSet);
        imageSets.add(0, allImagesSet);
        // The listener runs before FSImagePicker receives the list.
        listener.onImagesLoaded(imageSets);
        FSImagePicker.getInstance().setImageSets(imageSets);
    }

    /**
     * Does nothing, so imageSets keeps the last delivered sets.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Queries MediaStore videos of nine MIME types, newest first, and returns them as items with
     * mediaType 1. A null cursor gives an empty list. An exception mid-scan is printed and the
     * items read so far are returned. The cursor is closed either way.
     */
    public List<FSImageItem> queryVideos() {
        final String[] VIDEO_PROJECTION = {MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE};

        final String[] VIDEO_TYPE_PROJECTION = {
                "video/mp4",
                "video/3gpp",
                "video/avi",
                "video/rmvb",
                "video/vob",
                "video/x-flv",
                "video/x-matroska",
                "video/quicktime",
                "video/mpg"};

        // One "=?" per entry in VIDEO_TYPE_PROJECTION; the placeholder count must match the nine
        // selection arguments.
        String selectionStatement = MediaStore.Video.Media.MIME_TYPE + "=? or "
                + MediaStore.Video.Media.MIME_TYPE + "=? or "
                + MediaStore.Video.Media.MIME_TYPE + "=? or "
                + MediaStore.Video.Media.MIME_TYPE + "=? or "
                + MediaStore.Video.Media.MIME_TYPE + "=? or "
                + MediaStore.Video.Media.MIME_TYPE + "=? or "
                + MediaStore.Video.Media.MIME_TYPE + "=? or "
                + MediaStore.Video.Media.MIME_TYPE + "=? or "
                + MediaStore.Video.Media.MIME_TYPE + "=?";

        String[] selectionArgs = VIDEO_TYPE_PROJECTION;

        List<FSImageItem> videos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                VIDEO_PROJECTION,
                selectionStatement,
                selectionArgs,
                MediaStore.Video.Media.DATE_ADDED + " DESC ");
        if (cursor == null) {
            return videos;
        }
        try {
            while (cursor.moveToNext()) {
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // Read as an int and widened to long.
                long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                FSImageItem video = new FSImageItem();
                video.displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                // setPath sets remote for "http" paths but keeps backslashes, unlike the
                // constructor used for images.
                video.setPath(filePath);
                // Marks the item as a video; images built in onLoadFinished keep mediaType 0.
                video.mediaType = 1;
                video.duration = duration;
                video.size = size;
                // Entries with zero or negative duration are skipped.
                if (duration > 0) {
                    videos.add(video);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return videos;
    }
}
