package cn.cyvorio.androidaiclass.expand.homeworkCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.StartApp;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.bean.BaseItemInfo;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.bean.LoadMoreItemInfo;
import cn.cyvorio.scanthing.newalbum.AlbumFragment;
import cn.cyvorio.scanthing.newalbum.AlbumPreviewFragment;
import cn.cyvorio.scanthing.newalbum.beans.PhotoCheckResult;
import cn.cyvorio.scanthing.widget.photoView.NewCheckView;

import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.solsabex.framework.app.activity.NavigateActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The photo check as the app runs it: signed in, the expand tab's entry opens the camera page,
 * a photo of the phone's album is picked, put in the photo store (the backend stand-in, through the
 * app's upload service and the OSS SDK), registered, and the backend's verdicts show over it, one
 * mark per question.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoCheckTest {

    private final StartApp app = new StartApp();

    @After
    public void close() {
        app.close();
        System.clearProperty("photos");
    }

    @Test
    public void aPickedPhotoIsSentAndItsQuestionsShownChecked() throws Exception {
        NavigateActivity main = sendPhoto();

        // Sent and checked: over the photo, a mark per question of the backend's check, in its
        // order: "3+4=7" right, "8-5=2" wrong (the one mark that opens its question), "6+2=8" right.
        assertEquals(HomeworkSingleCheckResultFragment.class, main.getTopFragment().getClass());
        ViewGroup result = (ViewGroup) app.waitFor("id_result_pic", 20000);
        assertNotNull(result);
        List<NewCheckView> marks = new ArrayList<>();
        for (int i = 0; i < 5 && marks.size() < 3; i++) {
            app.settle();
            marks.clear();
            for (int j = 0; j < result.getChildCount(); j++) {
                if (result.getChildAt(j) instanceof NewCheckView) {
                    marks.add((NewCheckView) result.getChildAt(j));
                }
            }
        }
        assertEquals(3, marks.size());
        assertFalse(marks.get(0).hasOnClickListeners());
        assertTrue(marks.get(1).hasOnClickListeners());
        assertFalse(marks.get(2).hasOnClickListeners());
        // The report's head, at the bottom under the photo.
        assertEquals("本次正确率:67%", ((TextView) app.findView("tv_this_time_right")).getText().toString());
        // A finger on the wrong one's mark, where the screen shows it: the first tap takes the
        // first use's guide over it away, the second opens the question.
        app.tap("@445,270");
        app.tap("@445,270");
        assertEquals("1/1", ((TextView) app.findView("tv_ocr_result_position")).getText().toString());
        assertEquals("[20以内的减法]", ((TextView) app.findView("tv_error_name")).getText().toString());
    }

    @Test
    public void aCheckResultWithoutItsReportStillShowsTheCheckedPhoto() throws Exception {
        NavigateActivity main = sendPhoto();
        assertNotNull(app.waitFor("id_result_pic", 20000));
        app.settle();
        // A poll's answer of a checked photo that carries no report under it.
        ((HomeworkSingleCheckResultFragment) main.getTopFragment()).onGet(1, 2, new PhotoCheckResult(
                new JSONObject("{\"taskId\":3,\"taskDetail\":[{\"imgId\":7,\"status\":1,\"result\":[{\"pos\":[0.1,0.2,0.5,0.1],\"answer\":1,\"content\":{\"data\":\"3+4=7\"}}]}]}")), new Object[0]);
        app.settle();
        assertEquals(HomeworkSingleCheckResultFragment.class, main.getTopFragment().getClass());
    }

    @Test
    public void aDiagnosisRankTextEndingWithItsPercentageIsShown() throws Exception {
        NavigateActivity main = sendPhoto();
        assertNotNull(app.waitFor("id_result_pic", 20000));
        app.settle();
        ((HomeworkSingleCheckResultFragment) main.getTopFragment()).onGet(1, 2, new PhotoCheckResult(new JSONObject(
                "{\"taskId\":3,\"report\":{\"diagnoseResult\":{\"level\":2,\"score\":80,\"rank\":\"85\",\"rankStr\":\"超过85%\"}},"
                        + "\"taskDetail\":[{\"imgId\":7,\"status\":1,\"result\":[{\"pos\":[0.1,0.2,0.5,0.1],\"answer\":1,\"content\":{\"data\":\"3+4=7\"}}]}]}")), new Object[0]);
        app.settle();
        assertEquals("超过85%", ((TextView) app.findView("tv_offer_result")).getText().toString());
    }

    @Test
    public void feedbackWithoutAPictureConfigLeavesThePageOpen() throws Exception {
        NavigateActivity main = sendPhoto();
        assertNotNull(app.waitFor("id_result_pic", 20000));
        HomeworkSingleCheckResultFragment page = (HomeworkSingleCheckResultFragment) main.getTopFragment();
        ((OnlineConfigService) page.getSystemService("service_config")).getConfigInfo().ocrPicConfig = null;
        app.tap("ocr_result_single_bottom_feedback");
        assertEquals(page, main.getTopFragment());
    }

    @Test
    public void aPageOfRecordsAddedToTheListIsReportedAsInserted() {
        CorrectRecordAdapter adapter = new CorrectRecordAdapter();
        adapter.setItems(new ArrayList<BaseItemInfo>(Arrays.asList(new LoadMoreItemInfo(), new LoadMoreItemInfo())));
        final List<Integer> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.addAll(Arrays.asList(positionStart, itemCount));
            }
        });
        adapter.addItems(Arrays.<BaseItemInfo>asList(new LoadMoreItemInfo(), new LoadMoreItemInfo(), new LoadMoreItemInfo()));
        assertEquals(Arrays.asList(2, 3), inserted);
    }

    @Test
    public void aStoreSettingsReplyTheAppCantDecryptShowsItsUploadError() throws Exception {
        // A backend with another key pair can't read the app's AES key, so its reply carries no
        // settings that the app can decrypt.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        File otherKey = File.createTempFile("other", ".key");
        Files.write(otherKey.toPath(), Base64.getMimeEncoder().encode(generator.generateKeyPair().getPrivate().getEncoded()));
        System.setProperty("backend.key", otherKey.getPath());
        try {
            sendPhoto();
            assertNotNull(app.waitFor("作业上传失败，请重新上传吧", 20000));
        } finally {
            System.clearProperty("backend.key");
        }
    }

    @Test
    public void severalPhotosPickedInTheAlbumShowOnTheCameraPageWithTheirCount() throws Exception {
        NavigateActivity main = openCamera(homework() + "," + new File("src/main/res/drawable/default_student.png").getPath());
        // 检查多张 on the mode picker, then two photos of the album, numbered in the album's title mode.
        app.tap("@600,845");
        app.tap("tv_album");
        assertEquals("检查多张", ((TextView) app.findView("tv_title")).getText().toString());
        app.tap("check_view[1]");
        app.tap("check_view[2]");
        app.tap("button_apply");
        assertEquals(ShootFragment.class, main.getTopFragment().getClass());
        assertEquals("2", ((TextView) app.findView("tv_selected_num")).getText().toString());
        assertNotNull(((ImageView) app.findView("iv_preview")).getDrawable());
        // The picks stay for the page: the album opened again holds them.
        app.tap("tv_album");
        assertTrue(app.findView("button_apply").isEnabled());
    }

    @Test
    public void thePreviewShowsThePickAndItsChoiceReturnsToTheAlbumOrChecksThePhoto() throws Exception {
        NavigateActivity main = openCamera(homework());
        app.tap("tv_album");
        app.tap("check_view");
        app.tap("button_preview");
        assertEquals(AlbumPreviewFragment.class, main.getTopFragment().getClass());
        // Unpicked in the preview: back in the album nothing is picked and 确定 is disabled.
        app.tap("check_view");
        app.tap("back");
        assertEquals(AlbumFragment.class, main.getTopFragment().getClass());
        assertFalse(app.findView("button_apply").isEnabled());
        // Picked again and 确定 in the preview: the photo is checked.
        app.tap("check_view");
        app.tap("button_preview");
        app.tap("button_apply");
        assertEquals(HomeworkSingleCheckResultFragment.class, main.getTopFragment().getClass());
    }

    private String homework() throws Exception {
        return new File(getClass().getResource("/scan/homework.png").toURI()).getPath();
    }

    /** Signs in and opens the camera page of the photo check from the expand tab, the photos in the album; the main activity. */
    private NavigateActivity openCamera(String photos) throws Exception {
        System.setProperty("photos", photos);
        app.launch();
        app.signIn();
        NavigateActivity main = (NavigateActivity) app.getActivity();
        app.tap("main_tab_four");
        app.tap("tv_ocr");
        assertEquals(ShootAndCorrectFragment.class, main.getTopFragment().getClass());
        app.tap("shoot_img");
        assertEquals(ShootFragment.class, main.getTopFragment().getClass());
        app.tap("去授权");
        return main;
    }

    /** Signs in, opens the photo check from the expand tab and sends the album's photo; the main activity. */
    private NavigateActivity sendPhoto() throws Exception {
        // The phone's album holds the homework photo given to the start.
        NavigateActivity main = openCamera(homework());
        app.tap("tv_album");
        app.tap("check_view");
        app.tap("button_apply");
        return main;
    }
}
