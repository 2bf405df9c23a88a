// Small replacement for the AndBase library (com.ab.*): loads an image from a URL into an
// ImageView through Volley's ImageRequest.
package com.ab.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ab.network.toolbox.RequestQueue;
import com.ab.network.toolbox.Volley;
import com.ab.util.AbStrUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

public class AbImageDownloader {
	private static RequestQueue queue;
	private int width;
	private int height;
	private int loadingImage;
	private int errorImage;
	private int noImage;

	public AbImageDownloader(Context context) {
		synchronized (AbImageDownloader.class) {
			if (queue == null) {
				queue = Volley.newRequestQueue(context.getApplicationContext());
			}
		}
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setLoadingImage(int loadingImage) {
		this.loadingImage = loadingImage;
	}

	public void setErrorImage(int errorImage) {
		this.errorImage = errorImage;
	}

	public void setNoImage(int noImage) {
		this.noImage = noImage;
	}

	/** Shows the image at url, at most width x height; the error image when it cannot be loaded. */
	public void display(final ImageView view, String url) {
		if (AbStrUtil.isEmpty(url)) {
			setImage(view, noImage);
			return;
		}
		setImage(view, loadingImage);
		queue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				view.setImageBitmap(bitmap);
			}
		}, width, height, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				setImage(view, errorImage);
			}
		}));
	}

	private static void setImage(ImageView view, int resId) {
		if (resId != 0) {
			view.setImageResource(resId);
		}
	}
}
