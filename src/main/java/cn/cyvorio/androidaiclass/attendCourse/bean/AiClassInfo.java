package cn.cyvorio.androidaiclass.attendCourse.bean;

/**
 * Holds the AI class state; completeness is read only when status is 1 or 2.
 */
public class AiClassInfo {

	// 	ai 课堂状态
	//0:待开始； 1: 进行中; 2: 已完成
	public int status;

//	若 status =1 /2
//	展示完成度和数字，同时按进度条展示占比；
//	若 status =0，则不展示完成度
	public int completeness;

	public String name;

}
