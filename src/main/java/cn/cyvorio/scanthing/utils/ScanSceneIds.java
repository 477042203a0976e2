package cn.cyvorio.scanthing.utils;

import java.util.HashMap;

/**
 * The scenes of the photo-check module: scene id to the class name of its fragment.
 */
public class ScanSceneIds {

    public static HashMap<String, String> getSceneClassMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("albumFragment", "cn.cyvorio.scanthing.newalbum.AlbumFragment");
        map.put("albumPreviewFragment", "cn.cyvorio.scanthing.newalbum.AlbumPreviewFragment");
        map.put("enOcrFeedbackFragment", "cn.cyvorio.scanthing.commonFragment.EnOcrFeedbackFragment");
        map.put("cnOcrRecognizedContentFragment", "cn.cyvorio.scanthing.commonFragment.chinese.CnOcrRecognizedContentFragment");
        return map;
    }
}
