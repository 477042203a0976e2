/*
 * Declares a listener interface with no methods of its own.
 */
package com.cyvorio.rc.commons.services.card;

public interface PiecesInfoUpdateListener {
}
