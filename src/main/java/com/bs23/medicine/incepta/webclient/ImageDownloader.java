/*
 * Shows product images in ImageViews, keeping copies as files under the app's cache directory.
 * setImage decodes the cached file when present; otherwise, if the network is up, it starts a
 * DownloadTask that fetches IMAGE_URL plus the name off the main thread, sets the bitmap on the
 * view and writes it back through saveImage under the same name. Setting reLoad forces one extra
 * download on the next setImage call and is then cleared.
 */
package com.bs23.medicine.incepta.webclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.bs23.medicine.incepta.R;
import com.bs23.medicine.incepta.lib.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ImageDownloader
	{

	private Context context;
	String imageName;
	public static String IMAGE_URL="http://www.catalog-host.example/medicine/products/";

	ImageView bmImage;
	private String imageCashPath;
	public boolean reLoad = false;

	public ImageDownloader(Context context) {
		this.context = context;
		imageCashPath = context.getCacheDir().toString()+ "/medicinecatalog";
	}

	public void setImage(ImageView img, String url) {
		
		this.bmImage = img;
		// The url argument is a name relative to both the cache folder and IMAGE_URL, e.g. "a.jpg"
		// maps to cache/medicinecatalog/a.jpg and to IMAGE_URL + "a.jpg".
		File checkFile = new File(imageCashPath + File.separator + url);

		// use the cached copy if present, otherwise download it
		if (checkFile.exists()) {
			Bitmap mIcon = BitmapFactory.decodeFile(imageCashPath+ File.separator + url);
			img.setImageBitmap(mIcon);
		} else {
			if (Global.isNetworkAvailable(context))
			{
				DownloadTask dt = new DownloadTask();
				dt.execute(url);
			}
			else
				img.setImageResource(R.drawable.load);
		}

		// Checked after the branch above, so with reLoad set a cached image is shown first and
		// then replaced when the fresh download finishes.
		if (reLoad && Global.isNetworkAvailable(context)) {

			DownloadTask dt = new DownloadTask();
			dt.execute(url);

			reLoad = false;
		}



	}

	public Bitmap getImage(String url) {

		url = IMAGE_URL + url;
		Log.d("image url", url);
		Bitmap mIcon = null;
		try {
			InputStream in = new URL(url).openStream();

			mIcon = BitmapFactory.decodeStream(in);
			in.close();

		} catch (Exception e) {
			Log.e("Error", e.getMessage());
		}

		return mIcon;
	}

	class DownloadTask extends AsyncTask<String, Void, Bitmap> {

		// Each task keeps the view and name it was started for, so that several downloads in
		// flight do not overwrite each other's.
		ImageView bmImage = ImageDownloader.this.bmImage;
		String imageName;

		@Override
		protected Bitmap doInBackground(String... urls) {

			Bitmap image = getImage(urls[0]);
			imageName = urls[0];

			return image;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
			// A failed download is not cached, so that the next call tries again.
			if (result != null)
				saveImage(imageName, result);

		}

	}

	protected void saveImage(String picName, Bitmap bmImage) {
	
		try {
			File imageFile = new File(imageCashPath);
			imageFile.mkdirs();
			File filename = new File(imageCashPath + File.separator + picName);

			try (FileOutputStream out = new FileOutputStream(filename)) {
				// Stored as JPEG at quality 100 whatever the name's extension; setImage only
				// checks that a file with that name exists.
				bmImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
