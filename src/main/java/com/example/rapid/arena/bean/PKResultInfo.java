/*
 * Parses a head-to-head match result from a flat JSON object, with no wrapper. It reads the
 * player's own stats, the opponent's pk-prefixed stats, coin and integral rewards, and optional
 * box and level objects. Fields are read only when the inherited isAvailable() is true after
 * super.parse; otherwise every field keeps its previous value, which is the default on a new
 * instance.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.BoxInfo;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class PKResultInfo extends BaseObject implements Serializable {

	private static final long serialVersionUID = 456807520885916591L;

	public int rightCnt; // 答对题目数
	public int totalCnt; // 作答题目总数
	public String headPhoto; // 头像
	public String upperLimit;
	public String userName; // 昵称
	public String school; // 学校
	public int rank; // 排名
	public int gradeID; // 年级ID
	public int spendTime; // 花费时间 单位为秒
	public int rightRate; // 正确率 直接展示就行

	public String pkHeadPhoto;
	public String pkUserName;
	public String pkSchool;
	public int pkGradeID;
	public int pkSpendTime; // 单位为秒
	public int pkRank;
	public int pkRightRate; // 正确率 直接展示就行

	public String gradeName; // 年级

	public int addCoins; // 增豆
	public int addIntegral; // 增积
	public int bonusIntegral; // 额外奖励的积分
	public int userIntegral; // 总积分
	public String winResult; // 输赢标志 1是赢 0是输
	public LevelUpgradeInfo integralLevel; // 用户级别
	public boolean showGraded; // 是否显示定级
	public BoxInfo box; // 宝箱

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		// The gate runs after super.parse, so availability is decided by the base class from this
		// same JSON.
		if (isAvailable()) {
			// Kept as the raw string, so a missing "isWin" key gives "" rather than either flag
			// value; compare with equals, e.g. "1".equals(winResult).
			winResult = json.optString("isWin");
			addCoins = json.optInt("addCoins");
			addIntegral = json.optInt("addIntegral");
			bonusIntegral = json.optInt("bonusIntegral");
			userIntegral = json.optInt("userIntegral");
			upperLimit = json.optString("upperLimit");

			userName = json.optString("userName");
			headPhoto = json.optString("headPhoto");
			gradeID = json.optInt("gradeID");
			gradeName = json.optString("gradeName");
			school = json.optString("school");
			rightRate = json.optInt("rightRate");
			spendTime = json.optInt("spendTime");
			rank = json.optInt("rank");

			pkUserName = json.optString("pkUserName");
			pkHeadPhoto = json.optString("pkHeadPhoto");
			pkGradeID = json.optInt("pkGradeID");
			pkSchool = json.optString("pkSchool");
			pkRightRate = json.optInt("pkRightRate");
			pkSpendTime = json.optInt("pkSpendTime");
			pkRank = json.optInt("pkRank");

			rightCnt = json.optInt("rightCnt");
			totalCnt = json.optInt("totalCnt");
			// box is only built when the key exists, and a non-object value passes null to the
			// BoxInfo constructor; without the key, box stays null.
			if (json.has("box")) {
				box = new BoxInfo(json.optJSONObject("box"));
			}
			if (json.has("integralLevel")) {
				integralLevel = new LevelUpgradeInfo(json.optJSONObject("integralLevel"));
			}
			// Only an exact 1 maps to true; 0, 2 or a missing key all give false.
			showGraded = json.optInt("showGraded") == 1;
		}
	}
}
