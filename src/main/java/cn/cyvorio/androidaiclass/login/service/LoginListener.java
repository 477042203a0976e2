/*
 * Declares no methods, so any class can implement it without adding code.
 */
package cn.cyvorio.androidaiclass.login.service;

public interface LoginListener {
}
