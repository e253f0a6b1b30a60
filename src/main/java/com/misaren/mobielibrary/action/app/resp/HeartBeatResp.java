/*
 * Heartbeat reply carrying the server's current time and a set of status values alongside the base
 * response fields.
 */
package com.misaren.mobielibrary.action.app.resp;

import com.misaren.mobielibrary.action.BaseResp;

public class HeartBeatResp extends BaseResp {
	private String currentTime;

	/**
	 * Each status starts at 0, so a field that is never assigned reads as 0 rather than null; a
	 * setter can still store null, which would fail when unboxed.
	 */
	private Integer recommendStat = 0;
	private Integer informationStat = 0;
	private Integer resourceStat = 0;
	private Integer activityStat = 0;
	private Integer dataStata=0;
	private Integer remind=0;
	
	
	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}
	public Integer getRecommendStat() {
		return recommendStat;
	}

	public void setRecommendStat(Integer recommendStat) {
		this.recommendStat = recommendStat;
	}

	public Integer getInformationStat() {
		return informationStat;
	}

	public void setInformationStat(Integer informationStat) {
		this.informationStat = informationStat;
	}

	public Integer getResourceStat() {
		return resourceStat;
	}

	public void setResourceStat(Integer resourceStat) {
		this.resourceStat = resourceStat;
	}

	public Integer getActivityStat() {
		return activityStat;
	}

	public void setActivityStat(Integer activityStat) {
		this.activityStat = activityStat;
	}

	public Integer getDataStata() {
		return dataStata;
	}

	public void setDataStata(Integer dataStata) {
		this.dataStata = dataStata;
	}

	public Integer getRemind() {
		return remind;
	}

	public void setRemind(Integer remind) {
		this.remind = remind;
	}

	
}
