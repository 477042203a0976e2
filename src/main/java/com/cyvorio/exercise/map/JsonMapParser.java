/*
 * Declares turning a map JSON string, with subject and map ids, into a JsonMap.
 */
package com.cyvorio.exercise.map;

/**
 * json地图解析
 *
 */

public interface JsonMapParser {
    JsonMap parse(String mapBoxJson, int subjectId, int mapId);
}
