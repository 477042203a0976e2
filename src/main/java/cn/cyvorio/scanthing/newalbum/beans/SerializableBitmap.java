/*
 * Wraps a Bitmap so it can go through Java serialization. writeObject compresses the bitmap to PNG
 * and writes the raw bytes with no length prefix. readObject reads bytes until read returns -1 and
 * decodes them back into a Bitmap. No default field serialization is called, so the PNG bytes are
 * the whole serialized form.
 */
package cn.cyvorio.scanthing.newalbum.beans;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializableBitmap implements Serializable {
    private static final long serialVersionUID = -5228835919664263905L;
    private Bitmap bitmap;

    public SerializableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 0.
        boolean state = bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
        byte[] buf = outputStream.toByteArray();
        // If compression fails nothing is written; reading then finds no bytes, decodeByteArray
        // returns null, and getBitmap returns null.
        if (state) out.write(buf, 0, buf.length);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int next;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Bytes are read one at a time until read reports the end of the available data; there is
        // no stored length to stop at.
        while ((next = in.read()) != -1) {
            outputStream.write(next);
        }
        byte[] buf = outputStream.toByteArray();
        bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
