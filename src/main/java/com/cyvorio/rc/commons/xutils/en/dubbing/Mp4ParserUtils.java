/*
 * Holds a nested record pairing a sample offset and a sample size, both starting at zero.
 */
package com.cyvorio.rc.commons.xutils.en.dubbing;

public class Mp4ParserUtils {

public static class AacRecordInfo {
    public long   sampleOffset = 0;
    public long    sampleSize  = 0;
}
}
