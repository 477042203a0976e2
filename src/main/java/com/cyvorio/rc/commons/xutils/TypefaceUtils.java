/*
 * Lazily loads one custom font from the app's assets into a static field and hands it out.
 * loadTypeface must run first, otherwise getTypeface returns null.
 */
package com.cyvorio.rc.commons.xutils;

import android.graphics.Typeface;

import com.solsabex.framework.utils.BaseApp;

/**
 * 字体管理
 */
public class TypefaceUtils {

    public static Typeface typeface;

    /**
     * 加载字体至内存，需要先加载
     */
    public static void loadTypeface() {
        try {
            // Loads only while the field is null. A failed load leaves it null, so a later call
            // tries again.
            if(typeface == null){
                typeface = Typeface.createFromAsset(BaseApp.getAppContext().getAssets(), "font/FZKTJW.TTF");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取自定义字体
     * @return
     */
    public static Typeface getTypeface(){
        return typeface;
    }

    /**
     * 获取默认粗体
     * @return
     */
    public static Typeface getDefaultBoldTypeface(){
        return Typeface.DEFAULT_BOLD;
    }
}
