package com.cyvorio.rc.commons.player.question.neves.paints;

public class ShapePathPaint extends BasePathPaint {
}
