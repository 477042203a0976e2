/*
 * Builds the app's service registry: the constructor first runs the base initServices, then
 * registers each service under a string key that other code passes to getSystemService. Most
 * services are plain instances, while several are anonymous subclasses that plug in this app's
 * URLs, dialogs, UI helper and request bodies. The upload services rebuild encrypted or signed
 * request bodies on each call through OnlineServices and parse the replies with DataAcquirer. The
 * key "com.cyvorio.wb_update" is registered twice.
 */
package cn.cyvorio.androidaiclass.base;

import android.app.Activity;

import cn.cyvorio.androidaiclass.App;
import cn.cyvorio.androidaiclass.base.dialog.ParentPermissionDialog;
import cn.cyvorio.androidaiclass.base.dialog.ParentPermissionSettingDialog;
import cn.cyvorio.androidaiclass.base.services.ParentControlServiceImpl;
import cn.cyvorio.androidaiclass.base.services.QuestionRestoreServiceImpl;
import cn.cyvorio.androidaiclass.base.services.QuestionServiceImpl;
import cn.cyvorio.androidaiclass.base.services.lanvatia.LanvatiaEvalServiceImpl;
import cn.cyvorio.androidaiclass.base.services.lanvatia.OralEvalServiceImpl;
import cn.cyvorio.androidaiclass.base.services.lanvatia.SingCloundServiceImp;
import cn.cyvorio.androidaiclass.base.services.umeng.UmengServiceImpl;
import cn.cyvorio.androidaiclass.bean.OnlineUploadQiniuInfo;
import cn.cyvorio.androidaiclass.expand.arena.IntegralServiceImpl;
import cn.cyvorio.androidaiclass.login.service.LoginServiceImpl;
import cn.cyvorio.androidaiclass.utils.Utils;

import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.security.Base64;
import com.solsabex.framework.service.BaseServiceManager;
import com.solsabex.framework.service.navigate.UIHelperService;
import com.cyvorio.base.online.OnlineUploadInfo;
import com.cyvorio.base.service.log.BoxLogServerImpl;
import com.cyvorio.base.service.push.PushServiceImpl;
import com.cyvorio.base.service.share.ShareSDKService;
import com.cyvorio.base.service.upload.AliUploadServiceImpl;
import com.cyvorio.base.service.upload.AliyunConfig;
import com.cyvorio.base.service.upload.QNUploadServiceImpl;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.rc.commons.dialog.PermissionDialog;
import com.cyvorio.rc.commons.services.FloatingPlayerServiceImpl;
import com.cyvorio.rc.commons.services.Manual.ManualServiceImpl;
import com.cyvorio.rc.commons.services.SecurityServiceImpl;
import com.cyvorio.rc.commons.services.audio.AudioServiceGradedImpl;
import com.cyvorio.rc.commons.services.card.CardServiceImpl;
import com.cyvorio.rc.commons.services.module.ModuleManagerImpl;
import com.cyvorio.rc.commons.services.permission.PermissionServiceImpl;
import com.cyvorio.rc.commons.services.update.UpdateServiceImpl;
import com.cyvorio.rc.commons.xutils.AESUtils;

import org.json.JSONObject;

public class ServiceManager extends BaseServiceManager {

    public ServiceManager() {
        // Base initialisation runs before this class adds its own services.
        initServices();
        registerServices();
    }

    private void registerServices() {
        registerService("service_umeng", new UmengServiceImpl());
        // The override returns false for every path, whatever isSoundOn reports.
        registerService("srv_bg_audio_graded", new AudioServiceGradedImpl() {
            @Override
            public boolean isBlocked(String path) {
                if (!isSoundOn()) {
                }
                return false;
            }
        });
        registerService("com.knownbox.parent_floating_player_service",new FloatingPlayerServiceImpl());
        registerService("com.cyvorio.questionType",new QuestionServiceImpl());
        registerService("com.knownbox.wb.teacher_login_service", new LoginServiceImpl());
        registerService("service_config",new ConfigServiceImpl());
        registerService("parent_control_config_service",new ParentControlConfigServiceImpl());
        registerService("com.cyvorio.security",new SecurityServiceImpl());
        registerService("com.cyvorio.wb_update",new UpdateServiceImpl());
        registerService("com.cyvorio.rc.service_questionRestore",new QuestionRestoreServiceImpl());
        registerService("cn.cyvorio.parent.control", new ParentControlServiceImpl());
        registerService("service_share", new ShareSDKService());
        registerService("com.cyvorio.module_manager", new ModuleManagerImpl());
        registerService("vox_eval_srv", new LanvatiaEvalServiceImpl());
        registerService("sing_eval_srv", new SingCloundServiceImp());
        registerService("vox_eval_extend_srv", new OralEvalServiceImpl());
        // Gives each fragment a new UIFragmentHelper; the fragment must be a BaseUIFragment, and
        // the result is cast to whatever helper type the caller asks for.
        registerService("ui_helper_svs", new UIHelperService() {
            @Override
            public <T extends BaseUIFragmentHelper> T getUIFragmentHelper(BaseFragment baseFragment) {
                return (T) new UIFragmentHelper((BaseUIFragment) baseFragment);
            }
        });
        // Uses the same permission service logic but swaps in this app's own rationale and
        // settings dialogs.
        registerService("service_permission", new PermissionServiceImpl() {

            @Override
            public PermissionDialog createRationaleDialog(Activity activity) {
                return new ParentPermissionDialog(activity);
            }

            @Override
            public PermissionDialog createSettingDialog(Activity activity) {
                return new ParentPermissionSettingDialog(activity);
            }
        });
        registerService("com.cyvorio.service.upload_aliyun", new AliUploadServiceImpl() {
            /**
             * 获取配置的URL
             */
            public String getSettingUrl() {
                return OnlineServices.getAliossSettingUrl();
            }

            /**
             * 获取配置
             */
            @Override
            public AliyunConfig loadConfig() {
                // Each call makes a new key and iv; the same pair builds the request body and
                // later decrypts the "resp" field of the reply, so both stay local to this one
                // call.
                try {
                    String url = getSettingUrl();
                    byte[] key = AESUtils.generateRandomString(32);
                    byte[] iv = AESUtils.generateRandomString(16);
                    String body = OnlineServices.buildEncryptedLoginBody(key, iv);
                    return new DataAcquirer<AliyunConfig>().post(url, body, new AliyunConfig() {
                        @Override
                        public void parse(JSONObject jsonObject) {
                            // The base parse runs first, and the three fields below then overwrite
                            // whatever it set; if decryption or JSON parsing fails, the exception
                            // is printed and the values from the base parse remain.
                            super.parse(jsonObject);

                            try {
                                String results = AESUtils.decrypt(key, iv, Base64.decode(jsonObject.optString("resp")));
                                JSONObject object = new JSONObject(results);
                                LogUtil.debug("JB", object.toString());
                                stsServer = object.optString("stsServer");
                                bucket = object.optString("bucketName");
                                endpoint = "http://" + object.optString("endpointUrl");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Reached only when building the body or the post throws.
                return null;
            }
        });
        registerService("com.cyvorio.service.upload_qiniu", new QNUploadServiceImpl() {


            /**
             * 获取用来上传文件是需要的token的url
             */
            @Override
            public String getTokenUrl() {
                // The main and backup token URLs resolve to the same address.
                return OnlineServices.getQiniuAccessTokenUrl();
            }

            @Override
            public String getBackupTokenUrl() {
                return OnlineServices.getQiniuAccessTokenUrl();
            }

            @Override
            public OnlineUploadInfo fetchToken(UploadTask task) {
                // The same item both feeds the request body and receives the parsed reply, which
                // is returned as the upload info.
                OnlineUploadQiniuInfo item = new OnlineUploadQiniuInfo();
                String body = OnlineServices.buildQiniuUploadBody(item);
                String newStrUrl = OnlineServices.getQiniuAccessTokenUrl();
                return new DataAcquirer<OnlineUploadQiniuInfo>().post(newStrUrl, body, item);
            }

        });
        registerService("com.cyvorio.wb_update", new UpdateServiceImpl());
        registerService("srv_log", new BoxLogServerImpl() {
            @Override
            public String currentUserNumber() {
                // With no current user the log user number is an empty string instead of null.
                return Utils.getCurrentUser() == null ? "" : Utils.getCurrentUser().userId;
            }

            @Override
            public String sourceName() {
                return App.SOURCE;
            }

            @Override
            public String productId() {
                return "8";
            }

            @Override
            public String logServerUrl() {
                return "";
            }
        });
        registerService("com.jens.base.push", new PushServiceImpl() {
            @Override
            public String getFullUrl(String relativePath) {
                // The path is sent as the channel of the push channel update URL.
                return OnlineServices.getUpdatePushChannelUrl(relativePath);
            }

            @Override
            public String getBaseUrl(String relativePath) {
                // Ignores relativePath and always builds the URL with an empty channel.
                return OnlineServices.getUpdatePushChannelUrl("");
            }
        });
        registerService("com.cyvorio.wb_manual", new ManualServiceImpl());
        registerService("com.cyvorio.wb_integral",new IntegralServiceImpl());
        registerService("com.cyvorio.card",new CardServiceImpl());
    }
}
