/*
 * Holds a team's money position: current money, money tied up in bids, salary money, and whether
 * salaries apply along with their last date. It overrides nothing from BaseObject, so its table
 * name stays the empty default.
 */
package com.ml.mlmobile.sdk.model.deporte;

import com.ml.mlmobile.sdk.model.BaseObject;

import java.util.Date;

public class EconomiaEstadoBean extends BaseObject {
	
	/**
	 * These primitive ids and amounts read 0, and the flag reads false, when not set; they are
	 * never null.
	 */
	private long teamId;
	private String teamName;
	private long actualMoney;
	private boolean withSalaries;
	private Date lastDaySalaries;
	
	/**
	 * Each amount is stored as given, and no field here is computed from the others.
	 */
	private long bidsMoney;
	private long salariesMoney;

	public long getTeamId() {
		return teamId;
	}
	public void setTeamId(long teamId) {
		this.teamId = teamId;
	}
	public String getTeamName() {
		return teamName;
	}
	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
	public long getActualMoney() {
		return actualMoney;
	}
	public void setActualMoney(long actualMoney) {
		this.actualMoney = actualMoney;
	}
	public boolean isWithSalaries() {
		return withSalaries;
	}
	public void setWithSalaries(boolean withSalaries) {
		this.withSalaries = withSalaries;
	}
	public Date getLastDaySalaries() {
		return lastDaySalaries;
	}
	public void setLastDaySalaries(Date lastDaySalaries) {
		this.lastDaySalaries = lastDaySalaries;
	}
	public long getBidsMoney() {
		return bidsMoney;
	}
	public void setBidsMoney(long bidsMoney) {
		this.bidsMoney = bidsMoney;
	}
	public long getSalariesMoney() {
		return salariesMoney;
	}
	public void setSalariesMoney(long salariesMoney) {
		this.salariesMoney = salariesMoney;
	}
	

}
