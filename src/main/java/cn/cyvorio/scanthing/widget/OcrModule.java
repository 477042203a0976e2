/*
 * Resolves a service name to a class name through the ScanSceneIds scene map, returning an empty
 * string for a null or empty name.
 */
package cn.cyvorio.scanthing.widget;

import android.text.TextUtils;

import com.cyvorio.rc.commons.services.module.Module;

import cn.cyvorio.scanthing.utils.ScanSceneIds;

public class OcrModule extends Module {
    @Override
    protected String findClassName(String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            return "";
        }
        // A name missing from the map yields null from Map.get.
        return ScanSceneIds.getSceneClassMap().get(serviceName);
    }
}
