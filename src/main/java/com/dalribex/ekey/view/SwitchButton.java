/*
 * A Switch with only the two-argument constructor, the one layout inflation uses; it adds no
 * behavior of its own.
 */
package com.dalribex.ekey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮：点击切换，选中状态可见
 */
public class SwitchButton extends Switch {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
