/*
 * Two callbacks, one to show a title and one to hide it.
 */
package com.cyvorio.rc.commons.services.selectedreading;

public interface ITitleVisibleListener {

    void showTitle();

    void hideTitle();
}
