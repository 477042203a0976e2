/*
 * Makes a Bitmap serializable by writing it as PNG bytes and decoding those bytes back on
 * deserialization. The two hooks must stay symmetric, because the reader consumes every byte the
 * writer emitted.
 */
package com.cyvorio.library.scanthing.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializableBitmap implements Serializable {
    private static final long serialVersionUID = -5228835919664263905L;

    private Bitmap bitmap = null;

    private void writeObject(ObjectOutputStream out) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the compressor ignores the quality argument of 0.
        boolean compressSuc = bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
        byte[] buffer = baos.toByteArray();
        if (compressSuc) {
            out.write(buffer, 0, buffer.length);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // No length prefix is written, so bytes are collected until read returns -1. If
        // compression failed, the array is empty and decoding yields null.
        int b = in.read();
        while (b != -1) {
            baos.write(b);
            b = in.read();
        }
        byte[] bytes = baos.toByteArray();
        this.bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
