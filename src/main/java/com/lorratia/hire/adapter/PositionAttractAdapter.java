package com.lorratia.hire.adapter;

import android.content.Context;

import java.util.List;

/**
 * Grid of the attraction tags (福利) on the job details page: the same cells as a job row's.
 */
public class PositionAttractAdapter extends AttractAdapter {

	/**
	 * Uses the same cells and behaviour as AttractAdapter.
	 */
	public PositionAttractAdapter(Context context, List<String> words) {
		super(context, words);
	}
}
