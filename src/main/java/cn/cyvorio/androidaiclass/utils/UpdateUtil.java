/*
 * Downloads an APK on a background thread and hands it to the system installer. This happens only
 * if the APK has this app's package name and exactly the same signing certificates as the
 * installed app. The file is saved under the external storage root plus the URL path. installApk
 * picks a file URI or a FileProvider URI depending on the Android version.
 */
package cn.cyvorio.androidaiclass.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import androidx.core.content.FileProvider;

import cn.cyvorio.androidaiclass.App;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateUtil {
	/**
	 * synchronized only guards starting the thread, so calls made in a row can still run
	 * overlapping downloads.
	 */
	public static synchronized void downloadAndInstall(final String url) {
		new Thread(){
			@Override
			public void run() {
				final File file = DownloadUtil.downloadFile(url, Environment.getExternalStorageDirectory().getPath(), false);
				installApk(file);
			}
		}.start();

	}


	public static void installApk(File file){
		if(file == null || !isSignedLikeThisApp(file)) {
            return;
        }
		//调用系统安装器，安装APP
		Intent mIntent = new Intent(Intent.ACTION_VIEW);
		Uri photoURI = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) { //判断Android版本是否低于7.0
			photoURI = Uri.fromFile(file);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //增加读权限
			String packageName = App.getAppContext().getPackageName();
			packageName = packageName + ".fileprovider";
			// The authority is the package name plus ".fileprovider". It must match a FileProvider
			// declared with that authority, or getUriForFile throws.
			photoURI = FileProvider.getUriForFile(App.getAppContext(), packageName, file);
			// NEW_TASK is needed because startActivity is called on the application context, not
			// on an Activity.
			mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mIntent.setDataAndType(photoURI, "application/vnd.android.package-archive");

		App.getAppContext().startActivity(mIntent);

	}

	private static boolean isSignedLikeThisApp(File file) {
		try {
			Context context = App.getAppContext();
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// The signatures are compared as sets, so order does not matter, but any extra or
			// missing certificate fails the check.
			return installed.signatures != null
					&& new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
