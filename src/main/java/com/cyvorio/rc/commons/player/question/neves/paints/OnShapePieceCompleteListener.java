package com.cyvorio.rc.commons.player.question.neves.paints;

public interface OnShapePieceCompleteListener  {
}
