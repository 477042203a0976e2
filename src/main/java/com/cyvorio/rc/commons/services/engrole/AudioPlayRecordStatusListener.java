/*
 * Receives each change of a play or record status as an integer code.
 */
package com.cyvorio.rc.commons.services.engrole;

public interface AudioPlayRecordStatusListener {

    void onStatusChanged(int status);
}
