/*
 * Holds an immutable width:height ratio in lowest terms and shares it through a cache, so of()
 * returns the same instance for equal reduced ratios; for example, 1920x1080 and 16x9 both give
 * the 16:9 object. Instances order by their numeric ratio. They travel through a Parcel as two
 * ints and are rebuilt via of(), so unparcelled ratios are cached instances too.
 */
package com.cyvorio.library.camera;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class AspectRatio implements Parcelable, Comparable {

    /**
     * Casts without checking, so comparing with any other type throws ClassCastException.
     */
    public int compareTo(Object other) {
        return compareRatio((AspectRatio) other);
    }

    private final int width;
    private final int height;

    private AspectRatio(final int x, final int y) {
        width = x;
        height = y;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (this == that) {
            return true;
        }
        if (that instanceof AspectRatio) {
            final AspectRatio ratio = (AspectRatio) that;
            return this.width == ratio.width && this.height == ratio.height;
        }
        return false;
    }

    @Override
    public String toString() {
        return width + ":" + height;
    }


    public float getRatio() {
        return (float)width/(float)height;
    }

    @Override
    public int hashCode() {
        // Swaps the two 16-bit halves of width and XORs in height, so equal width and height
        // always give equal hashes, as equals requires.
        return ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)))
                ^ height;
    }

    /**
     * Returns 0 for equal ratios and otherwise 1 or -1 from the float values: 16:9 against 4:3
     * gives 1.778 - 1.333 > 0, so the result is 1.
     */
    public int compareRatio(AspectRatio b) {
        if (this.equals(b)) {
            return 0;
        }

        if (getRatio() - b.getRatio() > 0) {

            return 1;
        }
        return -1;

    }



    /**
     * Keyed first by reduced width and then by reduced height; of() fills it lazily.
     */
    static final SparseArray<SparseArray<AspectRatio>> cache =
            new SparseArray<>(16);

    /**
     * Reduces by the gcd first: of(1920, 1080) divides both by 120 to get 16:9, then returns the
     * cached 16:9 or creates and stores it.
     */
    public static AspectRatio of(int x, int y) {
        final int gcd = gcd(x, y);
        x /= gcd;
        y /= gcd;
        SparseArray<AspectRatio> arrayX = cache.get(x);
        if (arrayX == null) {
            final AspectRatio ratio = new AspectRatio(x, y);
            arrayX = new SparseArray<>();
            arrayX.put(y, ratio);
            cache.put(x, arrayX);
            return ratio;
        }
        AspectRatio ratio = arrayX.get(y);
        if (ratio == null) {
            ratio = new AspectRatio(x, y);
            arrayX.put(y, ratio);
        }
        return ratio;
    }

    /**
     * Euclid's algorithm: gcd(1920, 1080) steps through the remainders 840, 240, 120 and 0, then
     * returns 120.
     */
    private static int gcd(final int a, final int b) {
        int ta = a;
        int tb = b;
        while (tb != 0) {
            final int c = ta;
            ta = tb;
            tb = c % tb;
        }
        return ta;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(width);
        out.writeInt(height);
    }

    public static final Creator<AspectRatio> CREATOR
            = new Creator<AspectRatio>() {
        @Override
        public AspectRatio createFromParcel(Parcel in) {
            return readRatio(in);
        }

        @Override
        public AspectRatio[] newArray(int size) {
            return newRatioArray(size);
        }

        public AspectRatio readRatio(Parcel in) {
            // Java evaluates arguments left to right, so width is read before height, matching the
            // order in writeToParcel.
            return AspectRatio.of(in.readInt(), in.readInt());
        }

        public AspectRatio[] newRatioArray(int size) {
            return new AspectRatio[size];
        }
    };
}
