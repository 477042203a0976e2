/*
 * Plain holder for a preview's status, URL and name, with no parsing of its own.
 */
package cn.cyvorio.androidaiclass.bean;

public class PreviewInfo {

    public int status;
    public String url;
    public String name;
}
