package com.cyvorio.library.camera;

/**
 * Guide lines drawn over the preview: none, or a grid splitting it into thirds.
 */
public enum Grid {
    OFF(0),
    DRAW_3X3(3);

    final int cells;

    Grid(int cells) {
        this.cells = cells;
    }
}
