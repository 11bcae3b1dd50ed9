package com.co.talrilia.library.android.xcamerawap.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.co.talrilia.library.android.xcamerawap.classes.XUri;

/**
 * List of the captured files. The row layout's root must be a TextView: it shows the capture date,
 * with a thumbnail of the image on its left.
 */
public class ImagesAdapter extends ArrayAdapter<XUri> {
	private final int layoutRes;

	public ImagesAdapter(Context context, int layoutRes) {
		super(context, layoutRes);
		this.layoutRes = layoutRes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
		}
		XUri item = getItem(position);
		row.setText(item.getDate());
		// A file that cannot be decoded (missing, or a video) gets no thumbnail.
		Bitmap thumbnail = decodeThumbnail(item.getUri().getPath());
		BitmapDrawable icon = (thumbnail != null) ? new BitmapDrawable(getContext().getResources(), thumbnail) : null;
		row.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		return row;
	}

	/**
	 * Decodes the image scaled down by a power of two to about 64dp on its longer side, so a full
	 * camera picture is never loaded.
	 */
	private Bitmap decodeThumbnail(String path) {
		int size = (int) (64 * getContext().getResources().getDisplayMetrics().density);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
