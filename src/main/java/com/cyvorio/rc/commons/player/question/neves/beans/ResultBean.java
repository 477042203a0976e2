package com.cyvorio.rc.commons.player.question.neves.beans;

public class ResultBean  {
}
