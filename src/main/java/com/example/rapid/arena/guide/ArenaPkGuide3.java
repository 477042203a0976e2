package com.example.rapid.arena.guide;

import com.example.rapid.arena.R;

/**
 * Last tip of the PK guide, over the start button: a PK starts there.
 */
public class ArenaPkGuide3 extends ArenaPkGuide1 {

    @Override
    protected int getText() {
        return R.string.arena_pk_guide_3;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_TOP;
    }
}
