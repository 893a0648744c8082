package com.dalnetra.gooddoctorgooddrug.model;

import java.io.Serializable;

public final class GridItem implements Serializable {
	private int index;
	private int size;
	
	public GridItem(int index) {
		this.index = index;
		this.size = 4;
	}
	
	public final int getIndex() {
		return this.index;
	}
	
	public final int getSize() {
		return this.size;
	}
}
