/*
 * Describes one module of a lesson with its finish flag and node names.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

import java.util.List;

public class LightCourseModule {
	//模块id
	public int moduleId;
	//0.未完成，1完成
	public int isFinish;
	//模块名称
	public String moduleName;

	public List<String> nodeList;
}
