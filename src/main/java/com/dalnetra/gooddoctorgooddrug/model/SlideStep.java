/*
 * Holds a direction the caller gives, unchecked, and a distance the constructor always sets to 4;
 * no method changes either after construction.
 */
package com.dalnetra.gooddoctorgooddrug.model;

import java.io.Serializable;

public final class SlideStep implements Serializable {
	private int direction;
	private int distance;
	
	public SlideStep(int direction) {
		this.direction = direction;
		this.distance = 4;
	}
	
	public final int getDirection() {
		return this.direction;
	}
	
	public final int getDistance() {
		return this.distance;
	}
}
