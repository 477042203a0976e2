package cn.cyvorio.androidaiclass.login.service;

public interface ParentRegisterListener {
}
