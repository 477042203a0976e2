package com.solsabex.framework.network.executor;

/**
 * A file sent as one part of a multipart POST.
 */
public class ByteFile {

    public String fileName;
    public String mimeType;
    public byte[] data;
}
