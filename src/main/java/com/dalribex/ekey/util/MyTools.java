/*
 * Builds Android dialogs from layout resources or caller-supplied views, and checks whether this
 * app's package owns the top activity of the most recent task. The sizing helpers treat width and
 * height as fractions of the default display's pixel size. The alert builders inflate a fixed
 * layout, strip spaces and newlines from the message, and choose centered or left alignment by the
 * remaining length. Their buttons fall back to a plain dismiss when no listener is given. Some
 * builders call show() themselves; others return the dialog unshown, or show it only when
 * isRunningForeground reports true.
 */
package com.dalribex.ekey.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.dalribex.ekey.R;
import com.dalribex.ekey.view.ActivityDialog;

import java.util.List;

/**
 * Holds only static methods and no fields, so every call builds a new, independent Dialog.
 */
public class MyTools {

	/**
	 * Returns the dialog unshown, so the caller must call show(). Width is forced to the full
	 * display width, while height keeps whatever the dialog style supplies.
	 */
	public static Dialog showDialog(final Activity context, View view, int gravity) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		Window window = dialog.getWindow();
		window.setGravity(gravity);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Full display width in pixels, e.g. 1080 on a 1080-pixel-wide screen, regardless of the
		// content view's own width.
		p.width = d.getWidth();
		dialogWindow.setAttributes(p);
		// Only BOTTOM gets the slide animation; any other gravity uses the style's default window
		// animation.
		if (gravity == Gravity.BOTTOM) {
			window.setWindowAnimations(R.style.c_anim_move_bt); // 添加动画
		}
		return dialog;
	}

	/**
	 * width and height are fractions of the display, and 0 leaves that dimension at the style's
	 * value. For example, width 0.8 on a 1080-pixel display gives (int) 864.0 = 864. The dialog is
	 * returned unshown.
	 */
	public static Dialog showDialog(final Activity context, View view, int gravity, double width, double height) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		Window window = dialog.getWindow();
		window.setGravity(gravity);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

		if (width != 0) {
			// The cast truncates rather than rounds, e.g. 0.75 × 1079 = 809.25 becomes 809.
			p.width = (int) (d.getWidth() * width);
		}
		if (height != 0) {
			p.height = (int) (d.getHeight() * height);
		}
		dialogWindow.setAttributes(p);
		if (gravity == Gravity.BOTTOM) {
			window.setWindowAnimations(R.style.c_anim_move_bt); // 添加动画
		}
		return dialog;
	}

	/**
	 * Returns the loading dialog unshown. The message line is hidden entirely when
	 * AbStrUtil.isEmpty reports the content empty, so the spinner area stands alone.
	 */
	public static ActivityDialog showLoadDialog(Context context, String content) {
		ActivityDialog myDialog = new ActivityDialog(context, R.style.dialog_noframe);
		LayoutInflater factory = LayoutInflater.from(context);
		View view = factory.inflate(R.layout.c_dialog_load, null);
		// Alpha 200 out of 255 leaves the panel background partly see-through.
		view.findViewById(R.id.dialog_layout).getBackground().setAlpha(200);
		TextView text = (TextView) view.findViewById(R.id.dialog_text);
		myDialog.setContentView(view);
		if(AbStrUtil.isEmpty(content))
		{
			text.setVisibility(View.GONE);
		}else {
			text.setText(content);
		}
		// The back key can cancel the loader, but a tap outside it cannot.
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(false);
		return myDialog;
	}

	/**
	 * The dialog is shown before it returns and cannot be cancelled with back. The left button
	 * only dismisses. The confirm button runs clickListener alone, so that listener must dismiss
	 * the returned dialog itself if it should close.
	 */
	public static Dialog showRemindDialog(final Activity context, String content, boolean showLeftBt, View.OnClickListener clickListener) {
		final Dialog dialog = new Dialog(context, R.style.dialog_alert);// 创建Dialog并设置样式主题
		dialog.setContentView(R.layout.c_dialog_remind);
		dialog.setCancelable(false);
		dialog.show();
		Button btn_cancel = (Button) dialog.findViewById(R.id.c_dialog_remind_cancel);
		Button btn_confirm = (Button) dialog.findViewById(R.id.c_dialog_remind_confirm);
		TextView tv_title = (TextView) dialog.findViewById(R.id.c_dialog_remind_title);

		// A null content keeps whatever title text the layout already holds.
		if (tv_title != null && content != null) {
			tv_title.setText(content);
		}
		if (showLeftBt) {
			btn_cancel.setVisibility(View.VISIBLE);
		} else {
			btn_cancel.setVisibility(View.GONE);
		}
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		// There is no dismiss fallback here, unlike the cancel button.
		btn_confirm.setOnClickListener(clickListener);
		return dialog;
	}

	/*
	 * 判断程序是否在前台运行
	 */
	@SuppressWarnings("deprecation")
	public static boolean isRunningForeground(Context context) {
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, the most recent; an empty list falls through to false.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			// 应用程序位于堆栈的顶层
			if (packageName.equals(tasksInfo.get(0).topActivity.getPackageName())) { return true; }
		}
		return false;
	}

	/** 显示指定内容的对话框,点击内容关闭 */
	public static Dialog showDialogueBack(final Activity context, String content) {
		// Returned unshown. It can be closed by back, because it is cancelable, or by a tap on its
		// content.
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View view = View.inflate(context, R.layout.alertdialog_back, null);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		TextView titleView = (TextView) dialog.findViewById(R.id.message);
		titleView.setText(content);

		// The listener sits on the inflated root view, so a tap anywhere on the content, the
		// message included, dismisses it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/** 显示指定内容的Toast提示,不会消失 */
	public static Dialog showDialogueBackToast(final Activity context, String content) {
		// Not cancelable and has no click handler, so the user cannot close it; the caller must
		// keep the returned dialog and dismiss it.
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.alertdialog_back_toast);
		dialog.setCancelable(false);
		TextView titleView = (TextView) dialog.findViewById(R.id.message);
		titleView.setText(content);
		return dialog;
	}

	/** 显示指定内容的对话框 */
	public static Dialog showDialogue(final Context context, String content, String surestr, String cancelstr, View.OnClickListener sureclick, View.OnClickListener cancelclick,
			View.OnClickListener closeclick, int gv, boolean enable_right, boolean enable_left, boolean enable_close) {
		// The dialog is shown immediately and is not cancelable. enable_left and enable_right
		// decide whether each side button is clickable and blue or disabled and grey. enable_close
		// adds a third close button. gv is passed straight to setVisibility, so it must be
		// View.VISIBLE, INVISIBLE or GONE.
		final Dialog dialog = new Dialog(context, R.style.dialog_alert);// 创建Dialog并设置样式主题
		dialog.setContentView(R.layout.alertdialog);
		dialog.setCancelable(false);
		dialog.show();

		TextView titleView = (TextView) dialog.findViewById(R.id.alert_content);
		TextView cancle_alert_text = (TextView) dialog.findViewById(R.id.cancle_alert_text);
		TextView sure_alert_text = (TextView) dialog.findViewById(R.id.sure_alert_text);
		TextView closeView = (TextView) dialog.findViewById(R.id.im_close);
		View view_close = dialog.findViewById(R.id.view_close);

		// When the close button is shown, the side buttons take the flat c_selector_lay_white
		// background. Without it, they take the left and right corner selectors. A disabled button
		// keeps the layout's own background and only turns grey.
		if (enable_close) {// 显示第三个按钮
			view_close.setVisibility(View.VISIBLE);
			closeView.setVisibility(View.VISIBLE);
			closeView.setTextColor(context.getResources().getColor(R.color.c_blue));
			closeView.setBackgroundResource(R.drawable.c_selector_btn_white_title);
			if (enable_left) {
				cancle_alert_text.setTextColor(context.getResources().getColor(R.color.c_blue));
				cancle_alert_text.setBackgroundResource(R.drawable.c_selector_lay_white);
				cancle_alert_text.setEnabled(true);
			} else {
				cancle_alert_text.setTextColor(context.getResources().getColor(R.color.c_999));
				cancle_alert_text.setEnabled(false);
			}
			if (enable_right) {
				sure_alert_text.setTextColor(context.getResources().getColor(R.color.c_blue));
				sure_alert_text.setBackgroundResource(R.drawable.c_selector_lay_white);
				sure_alert_text.setEnabled(true);
			} else {
				sure_alert_text.setTextColor(context.getResources().getColor(R.color.c_999));
				sure_alert_text.setEnabled(false);
			}
		} else {
			if (enable_left) {
				cancle_alert_text.setTextColor(context.getResources().getColor(R.color.c_blue));
				cancle_alert_text.setBackgroundResource(R.drawable.c_selector_btn_white_left);
				cancle_alert_text.setEnabled(true);
			} else {
				cancle_alert_text.setTextColor(context.getResources().getColor(R.color.c_999));
				cancle_alert_text.setEnabled(false);
			}
			if (enable_right) {
				sure_alert_text.setTextColor(context.getResources().getColor(R.color.c_blue));
				sure_alert_text.setBackgroundResource(R.drawable.c_selector_btn_white_right);
				sure_alert_text.setEnabled(true);
			} else {
				sure_alert_text.setTextColor(context.getResources().getColor(R.color.c_999));
				sure_alert_text.setEnabled(false);
			}
			// The close button and its separator are hidden together, so the two side buttons form
			// the bottom edge.
			view_close.setVisibility(View.GONE);
			closeView.setVisibility(View.GONE);
		}
		LinearLayout cancle_alert_relatelay = (LinearLayout) dialog.findViewById(R.id.action_alert_relatelay);
		LinearLayout linelay = (LinearLayout) dialog.findViewById(R.id.c_divider_lay);
		// gv controls both the button row and its divider, so GONE hides both; the close button is
		// governed only by enable_close.
		cancle_alert_relatelay.setVisibility(gv);
		linelay.setVisibility(gv);
		// Both replaceAll calls remove every newline and every ASCII space, including those
		// between words, before measuring. For example, "Delete this key?" (16 chars) becomes
		// "Deletethiskey?" (14) and is centered. content must be non-null.
		String strText = content.replaceAll("\n", "");
		strText = strText.replaceAll(" ", "");
		// Lengths 0 to 14 are centered; 15 or more are left aligned.
		if (strText.length() < 15) {
			titleView.setGravity(Gravity.CENTER);
		} else {
			titleView.setGravity(Gravity.LEFT);
		}
		titleView.setText(strText);

		cancle_alert_text.setText(cancelstr);
		sure_alert_text.setText(surestr);
		// A null cancel listener falls back to a plain dismiss. A supplied one replaces it
		// entirely, so it must dismiss the dialog itself if needed.
		if (cancelclick == null) {
			cancle_alert_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
		} else {
			cancle_alert_text.setOnClickListener(cancelclick);
		}

		// The close button gets the same null-means-dismiss fallback, even when it is hidden.
		if (closeclick == null) {
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
		} else {
			closeView.setOnClickListener(closeclick);
		}

		// The sure button has no fallback; a null listener leaves it without a dismiss action.
		sure_alert_text.setOnClickListener(sureclick);
		return dialog;
	}

	/** 显示指定内容的对话框 */
	public static Dialog showDialogue(final Context context, String content, String surestr, String cancelstr, View.OnClickListener sureclick, Object rigthtTag,
			View.OnClickListener cancelclick, View.OnClickListener closeclick, int gv, boolean enable_right, boolean enable_left, boolean enable_close) {
		// Works like the overload above, but rigthtTag is attached to both side buttons. A single
		// listener can then read the same object with getTag() from whichever button was clicked.
		final Dialog dialog = new Dialog(context, R.style.dialog_alert);// 创建Dialog并设置样式主题
		dialog.setContentView(R.layout.alertdialog);
		dialog.setCancelable(false);
		dialog.show();

		TextView titleView = (TextView) dialog.findViewById(R.id.alert_content);
		TextView cancle_alert_text = (TextView) dialog.findViewById(R.id.cancle_alert_text);
		TextView sure_alert_text = (TextView) dialog.findViewById(R.id.sure_alert_text);
		TextView closeView = (TextView) dialog.findViewById(R.id.im_close);
		View view_close = dialog.findViewById(R.id.view_close);

		if (enable_close) {// 显示第三个按钮
			view_close.setVisibility(View.VISIBLE);
			closeView.setVisibility(View.VISIBLE);
			closeView.setTextColor(context.getResources().getColor(R.color.c_blue));
			closeView.setBackgroundResource(R.drawable.c_selector_btn_white_title);
			if (enable_left) {
				cancle_alert_text.setTextColor(context.getResources().getColor(R.color.c_blue));
				cancle_alert_text.setBackgroundResource(R.drawable.c_selector_lay_white);
				cancle_alert_text.setEnabled(true);
			} else {
				cancle_alert_text.setTextColor(context.getResources().getColor(R.color.c_999));
				cancle_alert_text.setEnabled(false);
			}
			if (enable_right) {
				sure_alert_text.setTextColor(context.getResources().getColor(R.color.c_blue));
				sure_alert_text.setBackgroundResource(R.drawable.c_selector_lay_white);
				sure_alert_text.setEnabled(true);
			} else {
				sure_alert_text.setTextColor(context.getResources().getColor(R.color.c_999));
				sure_alert_text.setEnabled(false);
			}
		} else {
			if (enable_left) {
				cancle_alert_text.setTextColor(context.getResources().getColor(R.color.c_blue));
				cancle_alert_text.setBackgroundResource(R.drawable.c_selector_btn_white_left);
				cancle_alert_text.setEnabled(true);
			} else {
				cancle_alert_text.setTextColor(context.getResources().getColor(R.color.c_999));
				cancle_alert_text.setEnabled(false);
			}
			if (enable_right) {
				sure_alert_text.setTextColor(context.getResources().getColor(R.color.c_blue));
				sure_alert_text.setBackgroundResource(R.drawable.c_selector_btn_white_right);
				sure_alert_text.setEnabled(true);
			} else {
				sure_alert_text.setTextColor(context.getResources().getColor(R.color.c_999));
				sure_alert_text.setEnabled(false);
			}
			view_close.setVisibility(View.GONE);
			closeView.setVisibility(View.GONE);
		}
		LinearLayout cancle_alert_relatelay = (LinearLayout) dialog.findViewById(R.id.action_alert_relatelay);
		LinearLayout linelay = (LinearLayout) dialog.findViewById(R.id.c_divider_lay);
		cancle_alert_relatelay.setVisibility(gv);
		linelay.setVisibility(gv);
		String strText = content.replaceAll("\n", "");
		strText = strText.replaceAll(" ", "");
		if (strText.length() < 15) {
			titleView.setGravity(Gravity.CENTER);
		} else {
			titleView.setGravity(Gravity.LEFT);
		}
		titleView.setText(strText);

		cancle_alert_text.setText(cancelstr);
		sure_alert_text.setText(surestr);
		if (cancelclick == null) {
			cancle_alert_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
		} else {
			cancle_alert_text.setOnClickListener(cancelclick);
		}
		// The tag is set on the cancel button as well, not only the right one, so cancelclick also
		// sees it.
		cancle_alert_text.setTag(rigthtTag);

		if (closeclick == null) {
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
		} else {
			closeView.setOnClickListener(closeclick);
		}

		sure_alert_text.setTag(rigthtTag);
		sure_alert_text.setOnClickListener(sureclick);
		return dialog;
	}

	/**
	 * Shown immediately and not cancelable. A null sureclick makes the single button just dismiss;
	 * a given listener replaces that and must dismiss itself.
	 */
	public static Dialog showOneButtonDialogue(final Context context, String content, String surestr, View.OnClickListener sureclick) {
		final Dialog dialog = new Dialog(context, R.style.dialog_alert);// 创建Dialog并设置样式主题
		dialog.setContentView(R.layout.havebox_dialog_view);
		dialog.setCancelable(false);
		dialog.show();
		TextView promptContent = (TextView) dialog.findViewById(R.id.promptContent);
		TextView promptBtn = (TextView) dialog.findViewById(R.id.promptBtn);
		String strText = content.replaceAll("\n", "");
		strText = strText.replaceAll(" ", "");
		// Uses the same 15-character rule after stripping, e.g. "OK" is centered and a
		// 20-character message is left aligned.
		if (strText.length() < 15) {
			promptContent.setGravity(Gravity.CENTER);
		} else {
			promptContent.setGravity(Gravity.LEFT);
		}
		promptContent.setText(strText);
		promptBtn.setText(surestr);
		promptBtn.setTextColor(context.getResources().getColor(R.color.c_blue));
		promptBtn.setBackgroundResource(R.drawable.c_selector_btn_white_title);
		if (sureclick == null) {
			promptBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
		} else {
			promptBtn.setOnClickListener(sureclick);
		}
		return dialog;
	}

	/** 显示指定内容的对话框 */
	public static Dialog showDanji_dialogue(final Activity context, String content, View.OnClickListener closeclick, String closeButton) {
		// Shown immediately and not cancelable, with one close button labelled by closeButton. The
		// message is stripped of spaces and newlines, but its alignment is left to the layout,
		// with no length check.
		final Dialog dialog = new Dialog(context, R.style.dialog_alert);// 创建Dialog并设置样式主题
		dialog.setContentView(R.layout.danji_alertdialong);
		dialog.setCancelable(false);
		dialog.show();
		TextView titleView = (TextView) dialog.findViewById(R.id.alert_content);
		TextView closeView = (TextView) dialog.findViewById(R.id.im_close);
		closeView.setVisibility(View.VISIBLE);
		closeView.setTextColor(context.getResources().getColor(R.color.c_blue));
		closeView.setBackgroundResource(R.drawable.c_selector_btn_white_title);
		closeView.setText(closeButton);
		String strText = content.replaceAll("\n", "");
		strText = strText.replaceAll(" ", "");
		titleView.setText(strText);
		// A null closeclick means the button just dismisses; otherwise the caller's listener must
		// close the dialog.
		if (closeclick == null) {
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
		} else {
			closeView.setOnClickListener(closeclick);
		}
		return dialog;
	}

	public static Dialog showAutoDialog(final Activity context, View view, int gravity, double width, double height) {
		// Built with the default AlertDialog theme from the Activity, not one of the custom styles
		// used elsewhere.
		Dialog dialog = new AlertDialog.Builder(context).create();
		// If the app is not in the foreground, the dialog is returned unshown and the caller must
		// show it. Content and window attributes are set after create(), because an AlertDialog
		// builds its own content when it is created, which show() would otherwise do first.
		dialog.create();
		if (isRunningForeground(context)) {
			dialog.show();
		}
		Window window = dialog.getWindow();
		window.setContentView(view);
		window.setGravity(gravity);
		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

		android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// A width of 0 means full display width here, unlike the second showDialog, where 0 keeps
		// the style's width. For example, 0.9 on a 720-pixel display gives 648.
		if (width != 0) {
			p.width = (int) (d.getWidth() * width);
		} else {
			p.width = d.getWidth();// 宽度设置为屏幕
		}

		// A height of 0 keeps the window's existing height.
		if (height != 0) {
			p.height = (int) (d.getHeight() * height);
		}

		window.setAttributes(p); // 设置生效
		if (gravity == Gravity.BOTTOM) {
			window.setWindowAnimations(R.style.c_anim_move_bt); // 添加动画
		}
		return dialog;
	}

	/** 提示 */
	public static Dialog showTipDialog(final Activity context, View view, int gravity, double width, double height) {
		// Uses the same show-if-foreground and sizing rules as showAutoDialog, but on a frameless
		// plain Dialog. gravity is used only to pick the slide animation; the window's gravity
		// stays as the style sets it.
		Dialog dialog = new Dialog(context, R.style.dialog_noframe); // 创建Dialog并设置样式主题
		if (isRunningForeground(context)) {
			dialog.show();
		}
		Window window = dialog.getWindow();
		// The content view is attached after the optional show(). When the app is in the
		// background, the caller's later show() displays the already configured window.
		window.setContentView(view);
		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		if (width != 0) {
			p.width = (int) (d.getWidth() * width);
		} else {
			p.width = d.getWidth();// 宽度设置为屏幕
		}
		if (height != 0) {
			p.height = (int) (d.getHeight() * height);
		}
		window.setAttributes(p); // 设置生效
		if (gravity == Gravity.BOTTOM) {
			window.setWindowAnimations(R.style.c_anim_move_bt); // 添加动画
		}
		return dialog;
	}

	/**
	 * Shows the dialog at once and returns nothing, so the only way to close it is promptBtn,
	 * which dismisses it. Back cannot, because it is not cancelable.
	 */
	public static void showDialogDescripe(Context context, String title, String content) {

		final Dialog dialog = new Dialog(context, R.style.dialog_alert);// 创建Dialog并设置样式主题
		dialog.setContentView(R.layout.order_prompt);
		dialog.setCancelable(false);
		dialog.show();
		TextView tipTitle = (TextView) dialog.findViewById(R.id.promptTitle);
		// An empty title removes the title line entirely rather than leaving a blank gap.
		if (AbStrUtil.isEmpty(title)) {
			tipTitle.setVisibility(View.GONE);
		} else {
			tipTitle.setVisibility(View.VISIBLE);
			tipTitle.setText(title);
		}
		TextView tipTextView = (TextView) dialog.findViewById(R.id.promptContent);
		// The content is stripped of spaces and newlines like the other builders, but with no
		// alignment choice; content must be non-null.
		String strText = content.replaceAll("\n", "");
		strText = strText.replaceAll(" ", "");
		tipTextView.setText(strText);
		Button btn_update = (Button) dialog.findViewById(R.id.promptBtn);
		btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

}
