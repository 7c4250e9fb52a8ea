package com.soltador.android.fiveinone.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.android.fiveinone.Constants;
import com.soltador.android.fiveinone.R;
import com.soltador.android.fiveinone.db.BearingTypeBitmapDataSource;
import com.soltador.android.fiveinone.model.BearingType;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Spinner adapter over the bearing types. The icons (the types' icon urls) and the picture of the
 * chosen type (the server's Image call) are fetched off the main thread and kept in the Bitmap
 * table. Showing a type as the chosen one stores its id under KEY_BEARING_TYPE and puts its
 * picture in the image view given.
 */
public class BearingTypeAdapter extends BaseAdapter {

	private final Bitmap mDefaultIcon;
	private final List<BearingType> mBearingTypes;
	private final LayoutInflater mInflater;
	private final SharedPreferences mInputPreference;
	private final String mServer;
	private final ImageView mBearingImage;
	private final BearingTypeBitmapDataSource mBitmapSource;
	private final Map<String, Bitmap> mIcons = new HashMap<String, Bitmap>();
	/**
	 * Id of the type whose picture was last asked for; written in getView and read in ImageTask's
	 * onPostExecute, both on the main thread.
	 */
	private String mShownTypeId;

	/**
	 * defaultIcon stands in for an icon until it has arrived; null leaves the place empty.
	 */
	public BearingTypeAdapter(Bitmap defaultIcon, List<BearingType> bearingTypes, LayoutInflater inflater,
			SharedPreferences inputPreference, String server, Activity activity, ImageView bearingImage) {
		mDefaultIcon = defaultIcon;
		mBearingTypes = bearingTypes;
		mInflater = inflater;
		mInputPreference = inputPreference;
		mServer = server;
		mBearingImage = bearingImage;
		mBitmapSource = new BearingTypeBitmapDataSource(activity);
		// Icons are fetched once, for the list given here; until they arrive the drop-down shows
		// the default icon.
		new IconTask().execute();
	}

	@Override
	public int getCount() {
		return mBearingTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return mBearingTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// The view the spinner shows for its chosen type; the spinner also asks for other positions
	// while measuring, so only its selected position counts as chosen
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.selected_item_bearingtype, parent, false);
		}
		BearingType type = mBearingTypes.get(position);
		((TextView) convertView.findViewById(R.id.bta_view_text)).setText(type.getPresentation());

		// mShownTypeId keeps later redraws of the same choice from storing and fetching again.
		if (position == ((AdapterView<?>) parent).getSelectedItemPosition() && !type.getId().equals(mShownTypeId)) {
			mShownTypeId = type.getId();
			// commit writes the preference at once, before the picture is fetched.
			mInputPreference.edit().putString(Constants.InputPreference.KEY_BEARING_TYPE, type.getId()).commit();
			new ImageTask().execute(type);
		}
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_bearingtype, parent, false);
		}
		BearingType type = mBearingTypes.get(position);
		((TextView) convertView.findViewById(R.id.bearingTypeItemText)).setText(type.getPresentation());
		// A type whose icon failed to load keeps the default icon.
		Bitmap icon = mIcons.get(type.getId());
		((ImageView) convertView.findViewById(R.id.bearingTypeIcon)).setImageBitmap(icon != null ? icon : mDefaultIcon);
		return convertView;
	}

	// Reads a bitmap from the Bitmap table, or else from the url and stores it there
	private Bitmap loadBitmap(String typeId, int size, String url) {
		mBitmapSource.open();
		// The finally closes the table on every path, including a failed download.
		try {
			Bitmap bitmap = mBitmapSource.select(typeId, size);
			// Only a missing bitmap goes to the network; a stored one is never refreshed here.
			if (bitmap == null) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				InputStream in = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
				// decodeStream gives null for data that is not an image; nothing is stored then,
				// so the next call tries the url again.
				if (bitmap != null)
					mBitmapSource.insert(typeId, bitmap, size);
			}
			return bitmap;
		} catch (Exception e) {
			// Any failure, network or table, gives null; ImageTask then clears the picture and
			// IconTask leaves the default icon.
			Log.d("BearingTypeAdapter", "" + e);
			return null;
		} finally {
			mBitmapSource.close();
		}
	}

	private class IconTask extends AsyncTask<Void, Void, Map<String, Bitmap>> {
		@Override
		protected Map<String, Bitmap> doInBackground(Void... params) {
			Map<String, Bitmap> icons = new HashMap<String, Bitmap>();
			for (BearingType type : mBearingTypes) {
				Bitmap icon = loadBitmap(type.getId(), BearingTypeBitmapDataSource.SMALL, type.getIconUrl());
				if (icon != null)
					icons.put(type.getId(), icon);
			}
			return icons;
		}

		@Override
		protected void onPostExecute(Map<String, Bitmap> icons) {
			// Merged on the main thread, then the drop-down redraws with the new icons.
			mIcons.putAll(icons);
			notifyDataSetChanged();
		}
	}

	private class ImageTask extends AsyncTask<BearingType, Void, Bitmap> {
		private String mTypeId;

		@Override
		protected Bitmap doInBackground(BearingType... types) {
			// Kept for onPostExecute, which compares it with the type chosen by then.
			mTypeId = types[0].getId();
			// The name, not the presentation, goes into the url, encoded as a query value.
			String url = mServer + "/Image?bearingType=" + Uri.encode(types[0].getName())
					+ "&width=" + Constants.BearingTypeImageSize.WIDTH + "&height=" + Constants.BearingTypeImageSize.HEIGHT;
			// LARGE keeps this picture apart from the SMALL icon of the same type in the table.
			return loadBitmap(mTypeId, BearingTypeBitmapDataSource.LARGE, url);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A picture arriving after another type was chosen is dropped
			if (mTypeId.equals(mShownTypeId))
				mBearingImage.setImageBitmap(bitmap);
		}
	}
}
