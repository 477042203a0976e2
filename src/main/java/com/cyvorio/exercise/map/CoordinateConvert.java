package com.cyvorio.exercise.map;

/**
 * 坐标转换
 *
 */

public class CoordinateConvert {

}
