package cn.cyvorio.androidaiclass.attendCourse.bean;

import java.util.List;

/**
 * 完成奖励信息
 *
 */
public class CompletionAward {
	//0:待领取，1：领取第一个，3，领取完成3个宝箱。
	public int acceptedAwardIndex;
	//0:宝箱闭合，1：宝箱开放
	public List<AwardInfo> awardList;
}
