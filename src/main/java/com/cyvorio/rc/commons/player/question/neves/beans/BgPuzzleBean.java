package com.cyvorio.rc.commons.player.question.neves.beans;

public class BgPuzzleBean extends BasePuzzleBean {
}
