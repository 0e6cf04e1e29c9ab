/*
 * Hooks called before and after drawing a fold, given the canvas, fold rect, shadingCorver amount
 * and drawing face.
 */
package com.lorratia.hire.business.view;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface FoldShading {
	public void onPreDraw(Canvas canvas, Rect foldRect, float shadingCorver, int drawingFace);
	public void onPostDraw(Canvas canvas, Rect foldRect, float shadingCorver, int drawingFace);

}
