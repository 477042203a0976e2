/*
 * Describes one reward box with its status, type and diamond, banana and cup amounts.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

/**
 * 奖励信息
 *
 */
public class AwardInfo {
	//0:宝箱闭合，1：宝箱开放
	public int status;
	//奖励id
	public int awardId;
	//0啥也没有，1宝石，2，香蕉，3杯子
	public int awardType;
	public int diamond;
	public int banana;
	public int cup;
}
