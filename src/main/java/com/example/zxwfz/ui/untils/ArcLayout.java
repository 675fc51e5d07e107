/*
 * Places its children as menu buttons on a half circle above the centre, or stacks them all at the
 * centre when collapsed. switchState flips the state and asks for a new layout; onLayout then
 * positions every child and, when asked, animates each from its old spot to its new one once. The
 * measured size is fixed by radius and child size and ignores the parent's specs.
 */
package com.example.zxwfz.ui.untils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

/**
 * 子菜单按半圆排列在中心按钮上方；收起时全部叠在中心
 */
public class ArcLayout extends ViewGroup {
	private static final float FROM_DEGREES = 180f;//左
	private static final float TO_DEGREES = 360f;//右
	private int childSize;
	private int radius;
	private boolean expanded = false;
	private boolean animate = false;

	public ArcLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		childSize = (int) (60 * density);
		radius = (int) (110 * density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With density 2, childSize is 120 and radius 220, so the view is 560 px square, just
		// enough for a child at either end of the arc.
		int size = 2 * radius + childSize;
		setMeasuredDimension(size, size);
		int childSpec = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childSpec, childSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		int count = getChildCount();
		// With 3 children the step is 90 degrees, giving 180 (left), 270 (top) and 360 (right);
		// one child gets step 0 and sits at 180. Screen y grows downward, so sin 270 = -1 puts the
		// middle child above the centre.
		float step = count > 1 ? (TO_DEGREES - FROM_DEGREES) / (count - 1) : 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			double degrees = Math.toRadians(FROM_DEGREES + step * i);
			int distance = expanded ? radius : 0;
			int left = centerX + (int) (distance * Math.cos(degrees)) - childSize / 2;
			int top = centerY + (int) (distance * Math.sin(degrees)) - childSize / 2;
			if (animate) {
				// Starts offset by old minus new position and moves to zero, so the child appears
				// to slide from where it was to where it now sits.
				TranslateAnimation animation = new TranslateAnimation(child.getLeft() - left, 0, child.getTop() - top, 0);
				animation.setDuration(300);
				child.startAnimation(animation);
			}
			child.layout(left, top, left + childSize, top + childSize);
		}
		// Cleared so that layouts triggered by anything else than switchState move the children
		// without animating.
		animate = false;
	}

	/**
	 * 展开/收起
	 */
	public void switchState(boolean showAnimation) {
		expanded = !expanded;
		animate = showAnimation;
		requestLayout();
	}
}
