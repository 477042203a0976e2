package com.example.rapid.arena.guide;

import com.example.rapid.arena.R;

/**
 * Second tip of the PK guide, under the level: a tap shows the levels and what they need.
 */
public class ArenaPkGuide2 extends ArenaPkGuide1 {

    @Override
    protected int getText() {
        return R.string.arena_pk_guide_2;
    }
}
