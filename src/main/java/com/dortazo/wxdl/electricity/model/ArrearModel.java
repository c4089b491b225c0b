package com.dortazo.wxdl.electricity.model;

import java.io.Serializable;

/** One arrear of the bound account, as GetElectricityArrears lists it. */
public class ArrearModel implements Serializable {
	private String fee_need;// 应收电费
	private String fee_indeed;// 实收电费
	private String owe_electricity;// 欠电费
	private String owe_damage;// 违约金
	private String owe_sum;// 欠费合计

	public String getFee_need() {
		return fee_need;
	}

	public String getFee_indeed() {
		return fee_indeed;
	}

	public String getOwe_electricity() {
		return owe_electricity;
	}

	public String getOwe_damage() {
		return owe_damage;
	}

	public String getOwe_sum() {
		return owe_sum;
	}
}
