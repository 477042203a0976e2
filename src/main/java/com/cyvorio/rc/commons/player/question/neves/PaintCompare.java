package com.cyvorio.rc.commons.player.question.neves;

public class PaintCompare  {
}
