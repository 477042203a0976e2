package com.cyvorio.rc.commons.player.question.neves.paints;

public class BasePathPaint  {
}
