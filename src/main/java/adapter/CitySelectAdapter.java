/*
 * Lists city names and narrows them as the user types. postItems is the list that getCount,
 * getItem and getView read, while postItemsFilter keeps the list passed to the constructor. The
 * filter builds a new list of matching maps from postItemsFilter, and publishResults swaps it into
 * postItems before redrawing. An empty or null query puts the full list back, so a position passed
 * to getItem always refers to the subset currently shown.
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
import android.widget.Filter;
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
import java.util.regex.Pattern;

import util.ConstValue;

public class CitySelectAdapter extends BaseAdapter implements Html.ImageGetter {
	ArrayList<HashMap<String, String>> postItemsFilter;

	private ArrayList<HashMap<String, String>> postItems;
	private Context context;
	public SharedPreferences settings;
	int count = 0;

	DisplayImageOptions options;
	ImageLoaderConfiguration imgconfig;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	Double cLat, cLog;

	public CitySelectAdapter(Context ctx, ArrayList<HashMap<String, String>> items) {
		context = ctx;
		StorageUtils.getCacheDirectory(context);

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer())
				.imageScaleType(ImageScaleType.EXACTLY).build();

		imgconfig = new ImageLoaderConfiguration.Builder(context)
				.build();

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(imgconfig);

		postItems = items;
		// Both fields start as the same list, but filtering replaces only postItems. Every query
		// therefore starts from the full list rather than narrowing the previous result.
		postItemsFilter = items;

		settings = context.getSharedPreferences(ConstValue.MAIN_PREF, Context.MODE_PRIVATE);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; only its title text is overwritten.
		View vi = convertView;
		if (convertView == null) {

			LayoutInflater vi1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = vi1.inflate(R.layout.row_selectcity, null);
		}

		HashMap<String, String> p = getItem(position);

		TextView texttitle = (TextView) vi.findViewById(R.id.texttitle);
		texttitle.setText(p.get("name"));
		return vi;
	}

	@Override
	public Drawable getDrawable(String source) {
		return null;
	}

	// ----------------------Filter
	private ValueFilter valueFilter;

	public Filter getFilter() {
		// The filter is created on first request and then reused, so every caller gets the same
		// instance.
		if (valueFilter == null) {

			valueFilter = new ValueFilter();
		}

		return valueFilter;
	}

	private class ValueFilter extends Filter {

		// keeps the cities whose name starts with the typed text, ignoring case
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			// Pattern.quote makes the typed text literal, so characters such as "." or "(" are not
			// read as regex syntax. (?i) ignores case, and the trailing ".*" lets the rest of the
			// name follow because matches must cover the whole string. For example, "ber" matches
			// "Berlin" but not "Uberaba".
			if (constraint != null && constraint.length() > 0) {
				ArrayList<HashMap<String, String>> filterList = new ArrayList<HashMap<String, String>>();

				for (int i = 0; i < postItemsFilter.size(); i++) {
					if ((postItemsFilter.get(i).get("name"))
							.matches("(?i)(" + Pattern.quote(constraint.toString()) + ").*")) {

						filterList.add(postItemsFilter.get(i));
						

					}

				}
				results.count = filterList.size();
				results.values = filterList;
			} else {
				// With no query, the full list is returned unchanged.
				results.count = postItemsFilter.size();
				results.values = postItemsFilter;
			}
			return results;

		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Filter runs performFiltering on a worker thread and publishResults on the UI thread.
			// The visible list is swapped and redrawn here, on the thread the list view reads
			// from.
			postItems = (ArrayList<HashMap<String, String>>) results.values;

			notifyDataSetChanged();
		}

	}

}
