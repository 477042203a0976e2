/*
 * Plain holder for a questionnaire's status and URL, with no parsing logic.
 */
package cn.cyvorio.androidaiclass.bean;

public class Questionnaire {

    public int status;

    public String url;
}
