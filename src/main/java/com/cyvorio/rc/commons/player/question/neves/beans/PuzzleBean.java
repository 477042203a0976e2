package com.cyvorio.rc.commons.player.question.neves.beans;

public class PuzzleBean extends BasePuzzleBean {
}
