/*
 * Grid adapter for photo thumbnails, each with a checkbox. checkNewImages fills it by scanning
 * MyUtils.RUTA_FOTOS for gif, png and bmp files, decoding each to a small bitmap and reporting the
 * outcome to the handler. addItems, deleteItem and clearFotos change it afterward. The checkbox
 * listener keeps selection in step in three places: the item's own flag, the per-position selected
 * list, and fotosSelected, the paths of checked photos. Tapping a thumbnail opens its file in an
 * image viewer.
 */
package com.talrilia.android.xcontrol.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.co.talrilia.library.android.xcoreandroid.gallery.ViewHolder;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.util.ImageItem;
import com.talrilia.android.xcontrol.util.MyUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * El adaptador que sirve las imagenes a la aplicacion.
 */
public class ImageAdapter extends BaseAdapter {

	private final ArrayList<ImageItem> fotos;

	private final LayoutInflater inflater;

	/**
	 * One flag per position in fotos; getView indexes it by position, so it must be at least as
	 * long as fotos.
	 */
	private ArrayList<Boolean> selected;

	/**
	 * Paths of checked photos, each held once; getFotosSelected hands back this same list.
	 */
	private final ArrayList<String> fotosSelected;

	/**
	 * Receives status messages from checkNewImages; stays null when the one-argument constructor
	 * is used.
	 */
	private Handler handler;

	private long lastId;

	private final Context context;

	/**
	 * Agrega una lista de fotos al adaptador y reinicia la lista de imagenes
	 * seleccionadas
	 */
	public void addItems(ArrayList<ImageItem> fts) {
		// New photos are appended to the current ones, and the flags are rebuilt as all false for
		// the new total count.
		fotos.addAll(fts);

		selected = new ArrayList<Boolean>();

		fillSelectedArray();

		notifyDataSetChanged();
	}

	private void fillSelectedArray() {
		// Appends one false per current item, so it assumes selected starts empty.
		for (int i = 0; i < getCount(); i++) {
			selected.add(false);
		}
	}

	/**
	 * Limpia la colleccion de fotos.
	 */
	public void clearFotos() {
		// Clears all three lists without calling notifyDataSetChanged.
		fotos.clear();
		fotosSelected.clear();
		selected.clear();
	}

	public ImageAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fotos = new ArrayList<ImageItem>();
		selected = new ArrayList<Boolean>();
		fotosSelected = new ArrayList<String>();
	}

	public ImageAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fotos = new ArrayList<ImageItem>();
		selected = new ArrayList<Boolean>();
		fotosSelected = new ArrayList<String>();
	}

	public int getCount() {
		return fotos.size();
	}

	public Object getItem(int position) {
		return fotos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public ArrayList<String> getFotosSelected() {
		return fotosSelected;
	}

	/**
	 * Crea la vista para el itemImagen.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;

		if (view == null) {
			holder = new ViewHolder();
			view = new View(context);

			view = inflater.inflate(R.layout.image_item, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.thumbImage);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(8, 8, 8, 8);
			holder.setImageView(imageView);

			holder.setCheckBox((CheckBox) view.findViewById(R.id.itemCheckBox));
			holder.getCheckBox().setChecked(selected.get(position));

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final ImageItem foto = (ImageItem) getItem(position);

		// The checkbox and image view carry the position as their view id; the click listener
		// reads it back to find the item.
		holder.getCheckBox().setId(position);
		// The listener is replaced before setChecked below, so a recycled checkbox stops reporting
		// to the item it showed before. If that setChecked changes the box, the item's own state
		// is copied into selected and fotosSelected.
		holder.getCheckBox().setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						foto.setSelection(isChecked);

						if (isChecked) {
							selected.set(position, true);

							// A path is added only once, so checking the same photo again still
							// leaves a single entry.
							if (!fotosSelected.contains(foto.getRuta()))
								fotosSelected.add(foto.getRuta());
						} else {
							selected.set(position, false);
							fotosSelected.remove(foto.getRuta());
						}
					}
				});
		holder.getCheckBox().setChecked(foto.isSelection());

		holder.getImageView().setId(position);
		holder.getImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				ImageItem item = fotos.get(id);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				String[] columns = { MediaStore.MediaColumns.DATA };
				// Looks up the file path of the MediaStore row whose DATA equals the item path.
				// Nothing opens when the cursor is null or has no rows.
				Cursor imagecursor = context
						.getContentResolver()
						.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								columns, MediaStore.MediaColumns.DATA + " = ?",
								new String[] { item.getRuta() }, MediaStore.Images.Media._ID);

				if ((imagecursor != null) && (imagecursor.getCount() > 0)) {
					imagecursor.moveToPosition(0);
					int fileColumn = imagecursor
							.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
					String imageFilePath = imagecursor.getString(fileColumn);
					File file = new File(imageFilePath);
					imagecursor.close();
					intent.setDataAndType(Uri.fromFile(file), "image/*");
					context.startActivity(intent);
				} else if (imagecursor != null) {
					imagecursor.close();
				}
			}
		});

		holder.getImageView().setImageBitmap(fotos.get(position).getImg());

		holder.setId(position);

		view.setTag(holder);

		return view;
	}

	/**
	 * Rebuilds fotos from disk. It does not call notifyDataSetChanged, and it appends to selected
	 * without clearing it.
	 */
	public void checkNewImages() {
		fotos.clear();

		ArrayList<String> fotosEnPendientes = null;

		List<File> images = null;

		File file = new File(MyUtils.RUTA_FOTOS);
		File[] files = file.listFiles(IMAGE_FILTER);

		if (files != null && files.length > 0) {
			int r = 0;
			int itemId = 0;
			images = Arrays.asList(files);
			// Reverses the order that listFiles returned before the thumbnails are built.
			Collections.reverse(images);
			try {
				for (File image : images) {
					if ((r != 0) && fotosEnPendientes.contains(image.getPath()))
						continue;

					ImageItem imageItem = new ImageItem();

					imageItem.setRuta(image.getPath());

					if (!fotos.contains(imageItem)) {
						// Each thumbnail is decoded at reduced size for a 200 by 200 target, not
						// at full resolution.
						Bitmap temp = ImageAdapter
								.decodeSampledBitmapFromResource(
										image.getPath(),
										200,
										200);

						imageItem.setId(itemId);
						imageItem.setImg(temp);

						fotos.add(imageItem);

						selected.add(false);

						System.gc();
					}
				}
			} catch (Exception ex) {
				// An exception stops the loop. Photos added so far stay, an error message goes to
				// the handler, and the found message below is still sent afterwards.
				ex.printStackTrace();
				MyUtils.enviarMsjHandler(handler,
						200,
						10, "Error cargando fotos");
			}
			MyUtils.enviarMsjHandler(handler, 200,
					10, "Fotos encontradas");
		} else {
			MyUtils.enviarMsjHandler(handler, 200,
					10, "No se encontraron fotos");
		}
	}

	/**
	 * Removes the item equal to a new ImageItem for this path, then drops one flag. The flag goes
	 * at index fotos.size() - 1 after the removal, or at index 0 when that index is out of range,
	 * such as -1 once fotos is empty.
	 */
	public void deleteItem(String image) {
		fotos.remove(new ImageItem(image));
		try {
			selected.remove(fotos.size() - 1);
		} catch (IndexOutOfBoundsException e) {
			selected.remove(0);
		}

		notifyDataSetChanged();
	}

	static final String[] EXTENSIONS = new String[] { "gif", "png", "bmp" };

	/**
	 * Case-sensitive suffix match: a.png is accepted, but a.PNG and a.jpg are not.
	 */
	static final FilenameFilter IMAGE_FILTER = new FilenameFilter() {

		public boolean accept(final File dir, final String name) {
			for (final String ext : EXTENSIONS) {
				if (name.endsWith("." + ext)) {
					return (true);
				}
			}
			return (false);
		}
	};

	/**
	 * Returns 1 when the image fits within the request; otherwise it returns the smaller of the
	 * rounded height and width ratios. For a 1600 by 1200 image with 200 by 200 requested:
	 * heightRatio is round(6.0) = 6 and widthRatio is round(8.0) = 8, so the result is 6.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math
					.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * Two passes: the first, with inJustDecodeBounds, only fills outWidth and outHeight and
	 * returns no pixels; the second decodes using the computed inSampleSize.
	 */
	public static Bitmap decodeSampledBitmapFromResource(String filePath,
			int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
