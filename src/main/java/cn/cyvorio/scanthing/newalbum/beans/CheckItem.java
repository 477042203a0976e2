package cn.cyvorio.scanthing.newalbum.beans;

/**
 * A photo of the check gallery and the check of it.
 */
public class CheckItem {
    public String imagePath;
    public CheckResult.TaskDetail taskDetail;
}
