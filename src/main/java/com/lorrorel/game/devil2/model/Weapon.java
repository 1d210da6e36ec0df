/*
 * Tracks the player's energy, kept between 0 and 999 by charge and addPoint, together with a list
 * of shot points, a list of Walker blades and a timed swipe area. addPoint spends one energy per
 * point unless the point is free, updateShots moves every point 7 right, and updateBlades moves
 * and animates the blades. activate starts a 60x60 swipe at a point, and updateSwipe raises its
 * height to 110 and then ends it. getPoints and getBlades return the live lists themselves.
 */
package com.lorrorel.game.devil2.model;

import android.graphics.Point;

import java.util.LinkedList;

public final class Weapon {
	private int state;
	private int mode;
	public int energy;
	private int phase;
	private int timer;
	private int x;
	private int y;
	private int width;
	private int height;
	private LinkedList points;
	private LinkedList blades;

	public Weapon() {
		state = 0;
		mode = 0;
		phase = 0;
		timer = 0;
		x = 0;
		y = 0;
		width = 0;
		height = 0;
		points = new LinkedList();
		blades = new LinkedList();
	}

	/**
	 * Example: energy 990 and need 10 give 1000 > 999, which is true.
	 */
	public final boolean isNearFull(int iNeedEnergy) {
		return (energy + iNeedEnergy) > 999;
	}

	/**
	 * Any mode other than 0 adds iAsk, capped at 999: 995 + 10 gives 999. Mode 0 also resets the
	 * swipe phase.
	 */
	public final void charge(int mode, int iAsk) {
		this.mode = mode;
		// 消除内力
		if (mode == 0) {
			phase = 0;
			energy = 0;
		} else {
			energy += iAsk;
			if (energy > 999)
				energy = 999;
		}
	}

	public final LinkedList getBlades() {
		return blades;
	}

	/**
	 * The decrement happens before the check. From 1, energy goes to 0 and the point is added.
	 * From 0, it goes to -1, fails, and is restored to 0.
	 */
	public final boolean addPoint(int px, int py, boolean noCostEnergy) {
		if (noCostEnergy || (--energy >= 0)) {
			points.add(new Point(px, py));
			return true;
		}
		energy = 0;
		return false;
	}

	public final LinkedList getPoints() {
		return points;
	}

	/**
	 * The step sits in the loop header, so each point's x grows by 7 per call.
	 */
	public final void updateShots() {
		for (java.util.Iterator iterator = points.iterator(); iterator
				.hasNext(); ((Point) iterator.next()).x += 7)
			;
	}

	public final int getState() {
		return state;
	}

	public final int getPhase() {
		return phase;
	}

	/**
	 * activate sets phase 1. Two calls later the height becomes 110 in phase 2, and two more calls
	 * end the swipe with state 0. The width stays 60.
	 */
	public final void updateSwipe() {
		if (state == 0)
			return;
		timer++;
		if (timer >= 2) {
			timer = 0;
			if (phase == 1) {
				phase = 2;
				height = 110;
			} else if (phase == 2) {
				phase = 0;
				state = 0;
			}
		}
	}

	public final int getSwipeRight() {
		return x + width;
	}

	public final int getSwipeBottom() {
		return y + height;
	}

	/**
	 * Refuses only while a swipe is running, in state 1.
	 */
	public final boolean activate(int cx, int py) {
		if (state != 1) {
			state = 1;
			phase = 1;
			timer = 0;
			x = cx;
			y = py;
			width = 60;
			height = 60;
			return true;
		}
		return false;
	}

	/**
	 * Type 1 gets 50x50 and any other type 169x75. The call always returns true.
	 */
	public final boolean addBlade(int iWeaponType, int iFixX, int iFixY) {
		int iheight;
		int iWidth;
		if (iWeaponType == 1) {
			iheight = 50;
			iWidth = 50;
		} else {
			iheight = 75;
			iWidth = 169;
		}
		blades.add(new Walker(iWeaponType, iFixX, iFixY, iWidth, iheight));
		return true;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	/**
	 * The loop stops at the first walker whose state is 0, so walkers after it neither move nor
	 * animate on this tick. Type 2 moves 9 px and any other type moves 7 px.
	 */
	public final void updateBlades() {
		for (java.util.Iterator iterator = blades.iterator(); iterator
				.hasNext();) {
			Walker walker = (Walker) iterator.next();
			if (walker.getState() == 0)
				break;
			int pace = 7;
			if (walker.getType() == 2)
				pace = 9;
			walker.moveX(pace);
			walker.updateFrame();
		}
	}
}
