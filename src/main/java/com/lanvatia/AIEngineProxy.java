package com.lanvatia;

import com.lanvatia.core.CoreService;
import com.lanvatia.core.Engine;

import java.nio.charset.Charset;

/**
 * Options read from a created engine.
 */
public class AIEngineProxy {

    /** Writes the engine's module information into the buffer. */
    public static final int AIENGINE_OPT_GET_MODULES = 2;

    /**
     * @return the number of bytes written into the buffer, or -1 for an invalid engine or an
     * unknown option
     */
    public static int aiengineOpt(Engine engine, int opt, byte[] buffer, int size) {
        if (engine == null || !engine.isValid() || opt != AIENGINE_OPT_GET_MODULES) {
            return -1;
        }
        byte[] info = String.valueOf(CoreService.getInstance().getSdkVersion()).getBytes(Charset.forName("UTF-8"));
        int length = Math.min(info.length, Math.min(size, buffer.length));
        System.arraycopy(info, 0, buffer, 0, length);
        return length;
    }
}
