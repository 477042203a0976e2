/*
 * Declares no methods; a bare interface type in this package.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck;

public interface IOCRHomeworkPushListener {

}
