/*
 * Shows a list of businesses, each given as a map of string fields, one inflated row per map. The
 * constructor builds one set of image display options and sets up the app-wide image loader.
 * getView then fills a row from the map at its position. It hides the address, phone and email
 * sections when that field is absent or empty, shows a badge for special values "1" and "2", and
 * starts loading the logo in the background.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import util.ConstValue;

public class BusinessListAdapter extends BaseAdapter implements Html.ImageGetter {
	private ArrayList<HashMap<String, String>> postItems;
	private Context context;

	public final String PREFS_NAME = "Magazine";
	public SharedPreferences settings;
	int count = 0;

	DisplayImageOptions options;
	ImageLoaderConfiguration imgconfig;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	Double cLat, cLog;

	public BusinessListAdapter(Context ctx, ArrayList<HashMap<String, String>> items) {
		context = ctx;
		StorageUtils.getCacheDirectory(context);

		// Loading, empty-URI and failed images all fall back to the launcher icon, and bitmaps are
		// cached in memory and on disk, so scrolling back to a row does not fetch its logo again.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer())
				.imageScaleType(ImageScaleType.EXACTLY).build();

		imgconfig = new ImageLoaderConfiguration.Builder(context)
				.build();

		// ImageLoader is a singleton, so this configuration applies to the whole app, not just
		// this adapter.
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
		// The id is the row index, so an id follows a position in the list, not a particular
		// business.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A new row is inflated only when the list offers no recycled one. A recycled row still
		// carries the text and visibility left by its previous business, which is why each
		// optional section below is set in both branches.
		if (convertView == null) {

			LayoutInflater vi1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = vi1.inflate(R.layout.row_business_list, null);
		}

		HashMap<String, String> p = getItem(position);

		TextView texttitle = (TextView) vi.findViewById(R.id.textView1);
		texttitle.setText(p.get("company"));

		TextView textCity = (TextView) vi.findViewById(R.id.textCity);
		textCity.setText(p.get("city"));

		LinearLayout ll_business_location = (LinearLayout) vi.findViewById(R.id.ll_business_location);
		TextView textAddress = (TextView) vi.findViewById(R.id.textAddress);
		// A null or "" address hides the whole location layout; any other value shows it with the
		// text. For example, address "" gives GONE and address "Main St" gives VISIBLE.
		if (p.get("address") != null && p.get("address").isEmpty() == false) {
			ll_business_location.setVisibility(View.VISIBLE);
			textAddress.setText(p.get("address"));
		} else
			ll_business_location.setVisibility(View.GONE);

		LinearLayout ll_business_phone = (LinearLayout) vi.findViewById(R.id.ll_business_phone);
		TextView textphone = (TextView) vi.findViewById(R.id.textPhone);
		if (p.get("mobile") != null && p.get("mobile").isEmpty() == false) {
			ll_business_phone.setVisibility(View.VISIBLE);
			textphone.setText(p.get("mobile"));
		} else
			ll_business_phone.setVisibility(View.GONE);

		LinearLayout ll_business_email = (LinearLayout) vi.findViewById(R.id.ll_business_email);
		TextView textEmail = (TextView) vi.findViewById(R.id.textemail);
		if (p.get("email") != null && p.get("email").isEmpty() == false) {
			ll_business_email.setVisibility(View.VISIBLE);
			textEmail.setText(p.get("email"));
		} else
			ll_business_email.setVisibility(View.GONE);

		ImageView textAdd = (ImageView) vi.findViewById(R.id.textAdd);
		// The badge is hidden first so that a recycled row from a gold business loses its icon.
		// "1" then picks the gold icon, "2" picks the premium icon, and any other value leaves the
		// badge hidden.
		textAdd.setVisibility(View.GONE);
		if (p.get("special").equalsIgnoreCase("1")) {
			textAdd.setVisibility(View.VISIBLE);
			textAdd.setImageResource(R.drawable.ic_gold);
		}
		if (p.get("special").equalsIgnoreCase("2")) {
			textAdd.setVisibility(View.VISIBLE);
			textAdd.setImageResource(R.drawable.ic_premium);
		}

		final ImageView textImg = (ImageView) vi.findViewById(R.id.imageView1);
		// The URL is the base path followed by the logo file name. The call returns at once and
		// the image is set when it is ready, with the listener handling its first display.
		ImageLoader.getInstance()
				.displayImage(ConstValue.PRO_IMAGE_ORIGIONAL_PATH + p.get("logo"), textImg, options, animateFirstListener);

		return vi;
	}

	@Override
	public Drawable getDrawable(String source) {
		// No inline image is supplied for any HTML source.
		return null;
	}

}
