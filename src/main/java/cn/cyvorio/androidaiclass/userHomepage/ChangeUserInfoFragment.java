/*
 * Shows the signed-in user's head photo, name, sex and school, and lets the user change them
 * through the base class's loadData, onProcess and onGet cycle. A head photo change runs as a
 * chain. The face dialog picks camera or gallery, permissions are checked or requested, and
 * pendingAction lets the listener resume after a grant. The image is then cropped into
 * cropImageFile and uploaded, the returned url is posted as headPhoto, and the head status request
 * reads it back. Each handled reply in onGet updates the shared userItem, saves it in the login
 * service, redraws the rows and notifies friend fragments.
 */
package cn.cyvorio.androidaiclass.userHomepage;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.aliyun.bean.OnlineAliyunOss;
import cn.cyvorio.androidaiclass.attendCourse.MutiRequestBaseFragment;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.login.bean.OnlineLoginInfo;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.userHomepage.bean.HeadPhotoInfo;
import cn.cyvorio.androidaiclass.userHomepage.bean.OnlineHeadImageInfo;
import cn.cyvorio.androidaiclass.userHomepage.dialog.ChangeFaceDialog;
import cn.cyvorio.androidaiclass.userHomepage.dialog.ChangeSexDialog;
import cn.cyvorio.androidaiclass.utils.ActionUtils;
import cn.cyvorio.androidaiclass.utils.CharacterTransformUtil;
import cn.cyvorio.androidaiclass.utils.Utils;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.xutils.DirContext;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChangeUserInfoFragment extends MutiRequestBaseFragment implements View.OnClickListener {
    public static final String TAG = ChangeUserInfoFragment.class.getSimpleName();

    /**
     * Action codes passed to loadData and switched on in onProcess and onGet, so they must stay
     * distinct. The activity request codes 160, 161, 162 and 170 below are a separate set, read
     * only in onActivityResult.
     */
    private static final int REQUEST_CHANGE_FACE = 1;
    private static final int REQUEST_CHANGE_SEX = 4;
    private static final int REQUEST_CHANGE_SCHOOL = 5;
    private static final int REQUEST_HEAD_STATUS = 6;
    private static final int REQUEST_OSS_TOKEN = 1101;

    @AttachViewId(R.id.rl_face_layout)
    private View faceLayout;

    @AttachViewId(R.id.iv_user_face)
    private ImageView userFaceImage;

    @AttachViewId(R.id.rl_name_layout)
    private View nameLayout;

    @AttachViewId(R.id.tv_name)
    private TextView nameText;

    @AttachViewId(R.id.rl_sex_layout)
    private View sexLayout;

    @AttachViewId(R.id.tv_sex)
    private TextView sexText;

    @AttachViewId(R.id.rl_school_layout)
    private View schoolLayout;

    @AttachViewId(R.id.tv_school)
    private TextView schoolText;

    @AttachViewId(R.id.examineHead)
    private TextView examineHeadText;

    private PermissionService permissionService;

    /**
     * Injected by service name through the annotation. The cropped head photo file is handed to it
     * together with uploadListener.
     */
    @SystemService("com.cyvorio.service.upload_qiniu")
    private UploadService uploadService;

    /**
     * Working copy of the current user. It is set in onViewCreatedImpl, replaced by friend data,
     * changed in onGet, and read by refreshUserInfo and showSexDialog.
     */
    private UserItem userItem;

    /**
     * Kept so openCamera and openGallery can dismiss the dialog once they take over.
     */
    private ChangeFaceDialog faceDialog;

    /**
     * cameraImageFile is the path the camera app writes to through EXTRA_OUTPUT, read back on
     * result 160. cropImageFile is the crop output uploaded on result 162, and it is null if there
     * was no current user when it was created.
     */
    private File cameraImageFile;
    private File cropImageFile;
    //1 相机，2相册
    private int pendingAction;


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        // Both paths are named up front so the camera and crop intents always have a target. Each
        // gets a fresh name only when a file already exists at the old one.
        cropImageFile = createCropFile();
        cameraImageFile = createCameraFile();
        permissionService = (PermissionService) getSystemService("service_permission");
        // Permission results reach this fragment only through this listener. It is removed again
        // in onDestroyImpl.
        permissionService.getObserver().addListener(permissionListener);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if(permissionService != null) {
            permissionService.getObserver().removeListener(permissionListener);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_compile_user_info, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // userItem must be loaded before refreshUserInfo. The head status request then fetches the
        // review state and the current head photo from the server.
        userItem = Utils.getCurrentUser();
        initViews(view);
        refreshUserInfo();
        loadData(REQUEST_HEAD_STATUS, 2);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
        return new Class[]{UserHomePageFragment.class};
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        // A full user change replaces the local copy and redraws it. A school pick forwards its id
        // and name as params[0] and params[1] of REQUEST_CHANGE_SCHOOL, and only params[0] is sent
        // by onProcess.
        String action = intent.getStringExtra("friend_action");
        if ("friend_params_userinfo_change".equals(action)) {
            UserItem tempItem = (UserItem) intent.getSerializableExtra("user");
            if (tempItem != null) {
                userItem = tempItem;
                refreshUserInfo();
                ToastUtils.showShortToast(getActivity(), "修改成功");
            }
        } else if ("friend_params_select_school".equals(action)) {
            loadData(REQUEST_CHANGE_SCHOOL, 2, intent.getStringExtra("schoolId"), intent.getStringExtra("shcoolName"));
        }
    }

    @Override
    public void onClick(View v) {
        // Name and school edits open other screens whose results come back through
        // onFriendsDataChange. Sex and face edits use bottom dialogs in this fragment.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_face_layout:
                showFaceDialog();
                break;
            case R.id.rl_name_layout:
                getUIFragmentHelper().openChangeUserName();
                break;
            case R.id.rl_sex_layout:
                showSexDialog();
                break;
            case R.id.rl_school_layout:
                showFragment(BaseUIFragment.newFragment(getContext(), SelectAddressFragment.class));
                break;
        }
    }

    @Override
    public void onPreAction(int action, int pageType) {
        super.onPreAction(action, pageType);
    }

    @Override
    public BaseObject onProcess(int action, int pageType, Object... params) {
        if(action == REQUEST_OSS_TOKEN) {
            // The three numbers are passed as they stand to build the pre-upload url.
            String url = OnlineServices.getOssPreUploadUrl(2, 3, 1);
            return new DataAcquirer<OnlineAliyunOss>().get(url, new OnlineAliyunOss());
        }

        if(action == REQUEST_HEAD_STATUS) {
            return new DataAcquirer<HeadPhotoInfo>().get(OnlineServices.getHeadPhotoInfoUrl(), new HeadPhotoInfo());
        }

        String url = OnlineServices.getProfileModifyUrl();
        List<KeyValuePair> keyValuePairs = new ArrayList<>();
        switch (action) {
            case REQUEST_CHANGE_FACE: {
                keyValuePairs.add(new KeyValuePair("data", OnlineServices.buildModifyInfoJson("headPhoto", (String)params[0])));
                return new DataAcquirer<OnlineHeadImageInfo>().post(url, null, keyValuePairs, new OnlineHeadImageInfo());
            }
            case REQUEST_CHANGE_SEX: {
                keyValuePairs.add(new KeyValuePair("data", OnlineServices.buildModifyInfoJson("sex", (String)params[0])));
                return new DataAcquirer<OnlineLoginInfo>().post(url, null, keyValuePairs, new OnlineLoginInfo());
            }
            case REQUEST_CHANGE_SCHOOL: {
                keyValuePairs.add(new KeyValuePair("data", OnlineServices.buildModifyInfoJson("schoolID", (String)params[0])));
                return new DataAcquirer<OnlineLoginInfo>().post(url, null, keyValuePairs, new OnlineLoginInfo());
            }
        }
        return null;
    }

    @Override
    public void onGet(int action, int pageType, BaseObject baseObject, Object... headers) {
        super.onGet(action, pageType, baseObject, headers);
        LoginService loginService = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");
        OnlineLoginInfo loginInfo = new OnlineLoginInfo();
        loginInfo.userItem = loginService.getLoginUser();
        switch (action) {
            case REQUEST_CHANGE_FACE: {
                // the new head photo is read back through the head status request
                loadData(REQUEST_HEAD_STATUS, 2);
                return;
            }
            case REQUEST_CHANGE_SEX: {
                if (headers != null) {
                    userItem.sex = (String) headers[0];
                }
                break;
            }
            case REQUEST_CHANGE_SCHOOL: {
                if (headers != null) {
                    userItem.school = (String) headers[0];
                    userItem.school = (String) headers[1];
                }
                break;
            }
            case REQUEST_HEAD_STATUS:
                HeadPhotoInfo headPhotoInfo = (HeadPhotoInfo) baseObject;
                // Status 0 shows the review label. Any other value hides it but keeps its space in
                // the layout, since it is set to INVISIBLE rather than GONE.
                if(headPhotoInfo.status == 0) {
                    examineHeadText.setVisibility(View.VISIBLE);
                } else {
                    examineHeadText.setVisibility(View.INVISIBLE);
                }
                // The photo url comes from the server here, so the uploaded photo only appears
                // after this reply.
                userItem.headPhoto = headPhotoInfo.headPhoto;
                break;
        }
        // Runs for every action except a face change, so every other reply ends with the user
        // stored, redrawn and broadcast.
        loginInfo.userItem = userItem;
        loginService.setLoginUser(userItem);
        refreshUserInfo();
        ActionUtils.notifyUserInfoChanged(this, userItem);
    }

    @Override
    public void onFail(int action, int pageType, BaseObject baseObject, Object... headers) {
        super.onFail(action, pageType, baseObject, headers);
    }

    private void initViews(View view) {
        View mTitleView = view.findViewById(R.id.main_toolbar);
        mTitleView.setVisibility(View.VISIBLE);
        view.findViewById(R.id.back).setOnClickListener(this);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setText("个人资料");
        faceLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
    }

    /**
     * Does nothing if there is no user. An empty head photo leaves the current image in place.
     * Each empty text field shows the prompt and sets its view to selected, so the layout can
     * style unset rows. Sex is stored as a numeric string, so a non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    private void refreshUserInfo() {
        if (userItem == null) {
            return;
        }

        if (!TextUtils.isEmpty(userItem.headPhoto)) {
            ImageFetcher.getInstance().displayWithDisplayer(userItem.headPhoto,
                    new RoundDisplayer(userFaceImage), R.mipmap.user_default_student_icon);
        }

        if (TextUtils.isEmpty(userItem.userName)) {
            nameText.setSelected(true);
            nameText.setText("点击设置");
        } else {
            nameText.setSelected(false);
            nameText.setText(userItem.userName);
        }

        if (TextUtils.isEmpty(userItem.sex)) {
            sexText.setSelected(true);
            sexText.setText("点击设置");
        } else {
            sexText.setSelected(false);
            sexText.setText(CharacterTransformUtil.getSexName(Integer.parseInt(userItem.sex)));
        }

        if (TextUtils.isEmpty(userItem.school)) {
            schoolText.setSelected(true);
            schoolText.setText("点击设置");
        } else {
            schoolText.setSelected(false);
            schoolText.setText(userItem.school);
        }
    }

    /**
     * The dialog starts on the value getSexValue derives from the stored sex. A pick sends the
     * chosen int as a string to REQUEST_CHANGE_SEX.
     */
    private void showSexDialog() {
        ChangeSexDialog sexDialog = (ChangeSexDialog) FrameDialog.createBottomDialog(
                getActivity(),
                ChangeSexDialog.class,
                0);
        sexDialog.setSex(CharacterTransformUtil.getSexValue(userItem.sex), new ChangeSexDialog.OnFinishListener() {
            @Override
            public void onSexSelected(int sex) {
                loadData(REQUEST_CHANGE_SEX, 2, String.valueOf(sex));
            }
        });
        sexDialog.show(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 170 && resultCode == Activity.RESULT_OK) {
            requestCameraPermission();
        } else if (requestCode == 160 && resultCode == Activity.RESULT_OK) {
            cropImage(toUri(cameraImageFile));
        } else if (requestCode == 161 && resultCode == Activity.RESULT_OK) {
            cropImage(data.getData());
        } else if (requestCode == 162 && resultCode == Activity.RESULT_OK) {
            if (cropImageFile.exists()) {
                uploadService.addTask(new UploadTask(1, cropImageFile.getAbsolutePath()), uploadListener);
            }
        }
    }

    /**
     * pendingAction records the choice (1 camera, 2 gallery) so that permissionListener knows
     * which one to open after a grant.
     */
    private void showFaceDialog() {
        faceDialog = (ChangeFaceDialog) FrameDialog.createBottomDialog(
                getActivity(),
                ChangeFaceDialog.class,
                0);

        faceDialog.setFinishListener(new ChangeFaceDialog.OnFinishListener() {
            @Override
            public void onCameraClick() {
                pendingAction = 1;  //开启相机
                requestCameraPermission();
            }

            @Override
            public void onPhotoClick() {
                pendingAction = 2; //开启相册
                requestStoragePermission();
            }
        });
        faceDialog.show(this);
    }

    /**
     * 请求访问存储权限
     */
    private void requestStoragePermission() {
        // Before Android M, permissions are granted at install, so the gallery opens at once. From
        // M on, both storage permissions must be held. Otherwise both are requested and the
        // outcome arrives through permissionListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean storageGranted = permissionService.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            boolean writeStorageGranted = permissionService.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(storageGranted && writeStorageGranted) {
                openGallery();
            } else {
                permissionService.requestPermissions(this, "上传头像需要相机、存储权限", true,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        } else {
            openGallery();
        }
    }

    /**
     * 请求访问相机权限
     */
    private void requestCameraPermission() {
        // The camera path needs the camera permission plus both storage permissions. Any missing
        // ones are requested together in one call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean cameraGranted = permissionService.hasPermission(this, Manifest.permission.CAMERA);
            boolean storageGranted = permissionService.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            boolean writeStorageGranted = permissionService.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (cameraGranted && storageGranted && writeStorageGranted) {
                openCamera();
            } else {
                permissionService.requestPermissions(this, "上传头像需要相机、存储权限", true,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        } else {
            openCamera();
        }
    }

    /**
     * 权限申请结果监听
     */
    private PermissionRequestListener permissionListener = new PermissionRequestListener() {
        @Override
        public void onPermissionDenied(String permission) {
            LogUtil.debug(TAG, " 权限拒绝 " + permission);
        }

        @Override
        public void onPermissionGranted(String permission) {
            LogUtil.debug(TAG, " 权限允许 " + permission);
            boolean cameraGranted = permissionService.hasPermission(ChangeUserInfoFragment.this, Manifest.permission.CAMERA);
            boolean storageGranted = permissionService.hasPermission(ChangeUserInfoFragment.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            boolean writeStorageGranted = permissionService.hasPermission(ChangeUserInfoFragment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (pendingAction == 1 && cameraGranted && storageGranted && writeStorageGranted) {
                openCamera();
            } else if (pendingAction == 2 && storageGranted && writeStorageGranted) {
                openGallery();
            }
        }

        @Override
        public void onPermissionIgnored(String permission) {

        }
    };

    /**
     * 打开相机
     */
    private void openCamera(){
        // The dialog may be null if openCamera is reached without the face dialog ever being
        // shown.
        if(faceDialog != null) {
            faceDialog.dismiss();
        }
        // An old capture is deleted and a new name chosen, so a stale image can't be cropped if
        // the camera writes nothing.
        if(cameraImageFile.exists()) {
            cameraImageFile.delete();
            cameraImageFile = createCameraFile();
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Uri.fromFile赋值方式可能造成FileUriExposedException异常
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, toUri(cameraImageFile));
        // If no app can handle the capture intent, nothing is started and there is no result.
        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(cameraIntent, 160);
        }
    }

    /**
     * 打开相册
     */
    private void openGallery() {
        // Any Throwable from starting the picker is swallowed, so with no gallery app the tap does
        // nothing.
        faceDialog.dismiss();
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(pickIntent, 161);
        } catch (Throwable e) {

        }
    }

    /**
     * From Android N on, a content uri is built from the FileProvider authority package name plus
     * ".fileprovider". A provider with that authority must cover the image directory. A null file
     * throws right away instead of failing later inside an intent.
     */
    private Uri toUri(File file) {
        if (file == null) {
            throw new NullPointerException();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(getActivity(), BaseApp.getAppContext().getPackageName() + ".fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }


    /**
     * Callbacks from uploadService for the head photo task. Start shows a loading view, success
     * posts the url, and error restores the content and shows a toast.
     */
    private UploadListener uploadListener = new UploadListener() {

        @Override
        public void onUploadStarted(UploadTask uploadTask) {
            getLoadingView().showLoading("头像上传中...");
        }

        @Override
        public void onUploadProgress(UploadTask uploadTask, double progress) {

        }

        @Override
        public void onUploadSuccess(UploadTask uploadTask, String url) {
            // The result is dropped if the fragment is no longer set up, so loadData is never
            // called on a dead view.
            if(!isInited()) {
                return;
            }
            LogUtil.debug(TAG, "url = " + url);
            // The uploaded url becomes params[0] of REQUEST_CHANGE_FACE and is sent as headPhoto.
            loadData(REQUEST_CHANGE_FACE, 2, url);
        }

        @Override
        public void onUploadError(UploadTask uploadTask, int code, String message, String detail) {
            // Posts the UI work through UiThreadHandler so showContent and the toast run on the
            // main thread.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showContent();
                    ToastUtils.showShortToast(BaseApp.getAppContext(), "上传失败，请稍候重试");
                }
            });
        }

        @Override
        public void onUploadCanceled(UploadTask uploadTask, int code, String message, String detail) {

        }
    };


    /**
     * 裁剪图片
     * @param uri
     */
    private void cropImage(Uri uri) {
        // A new name is picked when an old crop exists, so the result check in onActivityResult
        // only sees a file if this crop wrote one.
        if (cropImageFile != null && cropImageFile.exists()) {
            cropImageFile.delete();
            cropImageFile = createCropFile();
        }
        Uri outUri = toUri(cropImageFile);
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // From N on, the crop app writes to a content uri. The read and write flags are added and
        // the output uri is put in ClipData, because such flags apply to uris held in the intent's
        // ClipData.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 授予Uri读写权限
            cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.setClipData(ClipData.newRawUri("output", outUri));
            // 授予输出Uri的写权限
            getActivity().grantUriPermission(getActivity().getPackageName(), outUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", true);
        // Asks for a square 150×150 JPEG. With return-data false, the image goes to the
        // EXTRA_OUTPUT file and not into the result intent.
        cropIntent.putExtra("outputX", 150);
        cropIntent.putExtra("outputY", 150);
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(cropIntent, 162);
    }

    /**
     * Builds userName_time_random.jpg in the image directory, with random from 0 to 9999. For
     * example, userName x, time 123 and random 42 give x_123_42.jpg. Returns null with no current
     * user, and toUri then throws if a crop is started.
     */
    private File createCropFile() {
        UserItem userItem = Utils.getCurrentUser();
        if (userItem == null) {
            return null;
        }
        String userName = Utils.getCurrentUser().userName;
        long time = System.currentTimeMillis();
        int random = (int) (Math.random() * 10000);
        File file = new File(DirContext.getImageDir(), userName + "_" + time + "_" + random + ".jpg");
        return file;
    }

    /**
     * Adds the userId_ prefix only when there is a user with a non-empty id. Otherwise the name is
     * just time_random.jpg, so unlike the crop file this one is never null.
     */
    private File createCameraFile() {
        StringBuilder name = new StringBuilder();
        UserItem userItem = Utils.getCurrentUser();
        if (Utils.getCurrentUser() != null && !TextUtils.isEmpty(userItem.userId)) {
            name.append(Utils.getCurrentUser().userId).append("_");
        }
        name.append(System.currentTimeMillis()).append("_").append((int) (Math.random() * 10000)).append(".jpg");
        File file = new File(DirContext.getImageDir(), name.toString());
        return file;
    }
}
