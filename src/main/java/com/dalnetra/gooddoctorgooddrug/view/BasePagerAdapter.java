/*
 * Page source for VerticalViewPager: subclasses give the page count, create and destroy the object
 * for a position, and match child views to those objects. Observers are kept in a
 * DataSetObservable that only code in the same package can register with.
 */
package com.dalnetra.gooddoctorgooddrug.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasePagerAdapter {

	private DataSetObservable dataSetObservable = new DataSetObservable();

	/**
	 * 页面总数
	 */
	public abstract int getCount();

	/**
	 * VerticalViewPager asks this of each kept object to find a child's page position; a child
	 * that matches none is laid out as position -1.
	 */
	public abstract boolean isViewFromObject(View view, Object object);

	/**
	 * Subclasses must override this and destroyItem, since both defaults throw.
	 */
	public Object instantiateItem(ViewGroup container, int position) {
		throw new UnsupportedOperationException(
				"Required method instantiateItem was not overridden");
	}

	public void destroyItem(ViewGroup container, Object object) {

		throw new UnsupportedOperationException(
				"Required method destroyItem was not overridden");
	}
	
	/**
	 * Null throws IllegalArgumentException; registering twice, or unregistering an observer never
	 * added, throws IllegalStateException.
	 */
	final void registerDataSetObserver(DataSetObserver observer) {
		this.dataSetObservable.registerObserver(observer);
	}
	
	final void unregisterDataSetObserver(DataSetObserver observer){
		this.dataSetObservable.unregisterObserver(observer);
	}

}
