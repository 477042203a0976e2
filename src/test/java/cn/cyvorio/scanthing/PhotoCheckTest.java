package cn.cyvorio.scanthing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static cn.cyvorio.scanthing.ScanTestHost.idle;
import static cn.cyvorio.scanthing.ScanTestHost.waitFor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.scanthing.commonFragment.OcrCheckResultDialogFragment;
import cn.cyvorio.scanthing.net.OcrOnlineServices;
import cn.cyvorio.scanthing.newalbum.AlbumFragment;
import cn.cyvorio.scanthing.newalbum.SelectedItemCollection;
import cn.cyvorio.scanthing.newalbum.SelectionSpec;
import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;
import cn.cyvorio.scanthing.newalbum.beans.PhotoCheckResult;
import cn.cyvorio.scanthing.newalbum.beans.UploadImageUrlResultInfo;
import cn.cyvorio.scanthing.widget.ScanCheckView;
import cn.cyvorio.scanthing.widget.photoView.NewCheckView;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.BaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo check as its screens join it: a photo picked in the album is sent to be checked, and
 * the backend's verdicts are laid over it, one mark per question; a wrong one opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class PhotoCheckTest {

    /** The phone's photos: one, the homework photo given as input. */
    public static class Photos extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path, 1700000000L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ScanTestHost host;

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void aPickedPhotoIsCheckedAndShownQuestionByQuestion() throws Exception {
        host = new ScanTestHost();
        final NavigateActivity activity = host.activity;
        final BaseUIFragment<?> screen = host.screen;
        File photo = new File(activity.getFilesDir(), "DCIM/homework.png");
        photo.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/scan/homework.png")) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Photos.path = photo.getPath();
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(Photos.class).create(media);

        // Picked: the album lists the photo; it is ticked and taken.
        SelectionSpec.getInstance().maxSelectable = 1;
        SelectionSpec.getInstance().comeFrom = 1;
        AlbumFragment album = BaseUIFragment.newFragment(activity, AlbumFragment.class);
        final List<String> picked = new ArrayList<>();
        album.setOnCompleteListener(new AlbumFragment.OnCompleteListener() {
            @Override
            public void onComplete() {
                picked.addAll(SelectedItemCollection.getInstance().getPaths());
            }

            @Override
            public void onPreviewApply() {
            }

            @Override
            public void onPreviewCancel() {
            }

            @Override
            public void onApply() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onPreview() {
            }
        });
        screen.showFragment(album);
        idle();
        final RecyclerView grid = album.getView().findViewById(R.id.recyclerview);
        waitFor(new ScanTestHost.Condition() {
            public boolean holds() {
                return grid.getVisibility() == View.VISIBLE && grid.getAdapter().getItemCount() == 1;
            }
        });
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).findViewById(R.id.check_view).performClick();
        album.getView().findViewById(R.id.button_apply).performClick();
        idle();
        assertEquals(photo.getPath(), picked.get(0));

        // Sent: the photo is registered for checking and its check is asked for.
        UploadImageUrlResultInfo ids = new DataAcquirer<UploadImageUrlResultInfo>().get(
                OcrOnlineServices.getUploadQuestionPicUrl(picked.get(0), "12", 0), new UploadImageUrlResultInfo());
        PhotoCheckResult check = new DataAcquirer<PhotoCheckResult>().get(
                OcrOnlineServices.getHomeworkResultUrl("12", ids.imgId), new PhotoCheckResult());
        assertEquals(3, check.points.size());

        // Shown: one mark per question over the photo; the wrong one opens its page.
        final ScanCheckView result = new ScanCheckView(activity, null);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(result, new FrameLayout.LayoutParams(400, 300));
        activity.addContentView(frame, new FrameLayout.LayoutParams(400, 300));
        frame.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 400, 300);
        final List<OcrCheckResultPointInfo> opened = new ArrayList<>();
        result.setOnPointClipListener(new ScanCheckView.OnPointClipListener() {
            @Override
            public void onPointClip(ArrayList<OcrCheckResultPointInfo> points, int currentIndex) {
                opened.addAll(points);
                Bundle bundle = new Bundle();
                bundle.putSerializable("OCR_QUESTION_POINT_LIST", points);
                bundle.putInt("OCR_QUESTION_POINT_LIST_POSITION", currentIndex);
                OcrCheckResultDialogFragment sheet = OcrCheckResultDialogFragment.newInstance(activity);
                sheet.setArguments(bundle);
                sheet.show(screen);
            }
        });
        result.loadLocalFile(picked.get(0), check.points, "");
        final List<NewCheckView> marks = new ArrayList<>();
        waitFor(new ScanTestHost.Condition() {
            public boolean holds() {
                marks.clear();
                for (int i = 0; i < result.getChildCount(); i++) {
                    if (result.getChildAt(i) instanceof NewCheckView) {
                        marks.add((NewCheckView) result.getChildAt(i));
                    }
                }
                return marks.size() == 3;
            }
        });
        NewCheckView wrongMark = null;
        for (NewCheckView mark : marks) {
            if (mark.hasOnClickListeners()) {
                assertEquals(null, wrongMark);
                wrongMark = mark;
            }
        }
        assertNotNull(wrongMark);
        wrongMark.performClick();
        idle();

        assertEquals(1, opened.size());
        assertEquals("8-5=2", opened.get(0).point.content);
        final View sheet = activity.getTopFragment().getView();
        assertEquals("1/1", ((TextView) sheet.findViewById(R.id.tv_ocr_result_position)).getText().toString());
        waitFor(new ScanTestHost.Condition() {
            public boolean holds() {
                return sheet.findViewById(R.id.tv_error_name) != null
                        && ((ImageView) sheet.findViewById(R.id.iv_recognized_pic)).getDrawable() != null;
            }
        });
        assertEquals("[20以内的减法]", ((TextView) sheet.findViewById(R.id.tv_error_name)).getText().toString());
        assertTrue(new File(opened.get(0).point.imagePath).isFile());
    }
}
