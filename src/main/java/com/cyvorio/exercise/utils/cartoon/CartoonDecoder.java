/*
 * Holds segment counters that start at 1 and a temp file named cartoon.tmp in the tmp dir, which
 * the constructor deletes if it already exists.
 */
package com.cyvorio.exercise.utils.cartoon;

import com.cyvorio.exercise.utils.DirContext;

import java.io.File;

/**
 * 解码器
 */

public class CartoonDecoder {
    private int segmentIndex = 1;
    private int segmentCount = 1;
    private File tempFile = new File(DirContext.getTmpDir(), "cartoon.tmp");

    public CartoonDecoder() {
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }
}
