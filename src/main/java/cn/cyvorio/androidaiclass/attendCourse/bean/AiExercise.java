/*
 * Holds one AI exercise's progress, filled by fastjson in lessons and field by field by
 * CourseNodeBean.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

public class AiExercise  {

	/**

	 0:待开始；
	 1: 进行中;
	 2: 已完成
	 */
	public int status;
	public long aiExerciseId;
	public int cup;

	public int inProgress;
	public String currentNodeName;
	public long lastProgressTime;


	public int nodeCount;

	public int currentNodeIndex;
	
	public String name;
}
