/*
 * Keeps a static stack of open activities so any code can finish one, all of one class, or all of
 * them. push adds an activity, and finishByActivity, called from onDestroy, drops it. The
 * finishing methods remove an activity before calling finish, so the later removal from onDestroy
 * finds nothing to remove.
 */
package com.dalribex.ekey.global;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 已打开Activity的堆栈
 */
public class ActivityManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();

	public static void push(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束栈顶的Activity */
	public static void finishCurrent() {
		if (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}

	/** 移出堆栈，由onDestroy调用 */
	public static void finishByActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 结束同类的其他Activity */
	public static void finishByActivityName(Activity activity) {
		// Iterates over a copy because removing from activityStack while iterating over it would
		// throw ConcurrentModificationException.
		for (Activity item : new ArrayList<Activity>(activityStack)) {
			if (item != activity && item.getClass() == activity.getClass()) {
				activityStack.remove(item);
				item.finish();
			}
		}
	}

	/** 结束该类名的所有Activity */
	public static void finishByActivityName(String className) {
		for (Activity item : new ArrayList<Activity>(activityStack)) {
			if (item.getClass().getName().equals(className)) {
				activityStack.remove(item);
				item.finish();
			}
		}
	}

	public static boolean containByActivityName(Activity activity) {
		for (Activity item : activityStack) {
			if (item.getClass() == activity.getClass()) {
				return true;
			}
		}
		return false;
	}

	/** 退出应用 */
	public static void AppExit(Context context) {
		// Pops each activity before finishing it, so it leaves the stack even if its onDestroy
		// runs later; only once the stack is empty is the process killed.
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
