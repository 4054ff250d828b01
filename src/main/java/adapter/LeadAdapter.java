/*
 * Shows leads as rows built from maps of string fields, with each row's type, a shortened content
 * text and its date. The constructor also prepares image options, the app-wide image loader and
 * preferences, but getView reads only these three text fields. Rows are reused when the list
 * recycles them.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dallatra.R;

import imgLoader.AnimateFirstDisplayListener;

import java.util.ArrayList;
import java.util.HashMap;

public class LeadAdapter extends BaseAdapter implements Html.ImageGetter {
	private ArrayList<HashMap<String, String>> postItems;
	private Context context;

	public final String PREFS_NAME = "Magazine";
	public SharedPreferences settings;
	int count = 0;

	DisplayImageOptions options;
	ImageLoaderConfiguration imgconfig;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	Double cLat, cLog;

	public LeadAdapter(Context ctx, ArrayList<HashMap<String, String>> items) {
		context = ctx;
		StorageUtils.getCacheDirectory(context);

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer())
				.imageScaleType(ImageScaleType.EXACTLY).build();

		imgconfig = new ImageLoaderConfiguration.Builder(context)
				.build();

		// ImageLoader is a singleton, so this configuration is shared across the app.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(imgconfig);

		postItems = items;

		settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return postItems.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return postItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, not a value from the lead.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Only when no recycled row is offered is a new one inflated; all three text fields are
		// rewritten below, so no earlier lead's text remains.
		if (convertView == null) {

			LayoutInflater vi1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = vi1.inflate(R.layout.row_leads, null);
		}

		HashMap<String, String> p = getItem(position);

		TextView textUser = (TextView) vi.findViewById(R.id.textView1);
		textUser.setText(p.get("type"));

		TextView texttitle = (TextView) vi.findViewById(R.id.texttitle);
		// Content longer than 100 characters is cut to its first 100 plus "...". A 150-character
		// text shows as 103 characters, while one of exactly 100 is shown whole.
		if (p.get("content").length() > 100)
			texttitle.setText(p.get("content").substring(0, 100) + "...");
		else
			texttitle.setText(p.get("content"));

		TextView textdate = (TextView) vi.findViewById(R.id.textdate);
		// The date is shown exactly as the string in the map, with no parsing or formatting.
		textdate.setText(p.get("on_date"));

		return vi;
	}

	@Override
	public Drawable getDrawable(String source) {
		return null;
	}

}
