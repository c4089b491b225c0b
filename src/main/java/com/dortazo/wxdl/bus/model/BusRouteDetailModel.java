/*
 * Holds one transfer plan as plain fields with getters and setters. It is Serializable so it can
 * be passed along whole, and BusDataBase also stores it as Gson JSON.
 */
package com.dortazo.wxdl.bus.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One transfer plan: its end points ("lon,lat"), distance, lines ("A -> B"), minutes, step texts
 * and summary; start and target names are stamped on it when it is kept as a favourite.
 */
public class BusRouteDetailModel implements Serializable {
	/**
	 * Fixed, so serialized copies stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String startPoint;
	private String targetPoint;
	private int distance;
	private String routeContent;
	private String time;
	private ArrayList<String> steps;
	private String detail;
	private String start;
	private String target;

	public String getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}

	public String getTargetPoint() {
		return targetPoint;
	}

	public void setTargetPoint(String targetPoint) {
		this.targetPoint = targetPoint;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getRouteContent() {
		return routeContent;
	}

	public void setRouteContent(String routeContent) {
		this.routeContent = routeContent;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Returns the stored list itself, not a copy, so callers can change the plan's steps through
	 * it.
	 */
	public List<String> getSteps() {
		return steps;
	}

	public void setSteps(List<String> steps) {
		// Copies the caller's list, so later changes to that list do not reach the plan; a null
		// argument throws NullPointerException.
		this.steps = new ArrayList<String>(steps);
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
