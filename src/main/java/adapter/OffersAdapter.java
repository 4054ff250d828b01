/*
 * Supplies offer rows to a list view as a BaseAdapter over maps of strings, reusing recycled row
 * views. Each row shows the description rendered as HTML and date_time as given. It also shows a
 * banner loaded from the bannerpath URL through the ImageLoader singleton that the constructor
 * initializes, with the launcher icon as placeholder.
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

public class OffersAdapter extends BaseAdapter implements Html.ImageGetter {

    private Context context;
    private ArrayList<HashMap<String, String>> postItems;
    DisplayImageOptions options;
    ImageLoaderConfiguration imgconfig;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Name of the private preferences file opened in the constructor.
     */
    public final String PREFS_NAME = "Magazine";
    public SharedPreferences settings;
    int count = 0;
    Double cLat, cLog;

    public OffersAdapter(Context context,
                         ArrayList<HashMap<String, String>> postItems) {

        this.context = context;

        StorageUtils.getCacheDirectory(context);

        // The launcher icon is shown while loading, for an empty URI and on failure; images are
        // cached in memory and on disk and scaled exactly to the view.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        this.imgconfig = new ImageLoaderConfiguration.Builder(context)
                .build();
        // Initializes the process-wide ImageLoader that getView uses for banners.
        ImageLoader.getInstance().init(imgconfig);

        this.postItems = postItems;
        settings = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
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
        // The id is just the position, so it changes whenever rows shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View Layout = convertView;

        // A new row is inflated only when no recycled view is offered; otherwise the old view is
        // refilled with this position's data.
        if (null == Layout) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent the root's layout parameters from the XML are not applied.
            Layout = inflater.inflate(R.layout.row_offers, null);
        }

        HashMap<String, String> param = getItem(position);

        TextView tv_title = (TextView) Layout.findViewById(R.id.texttitle);
        tv_title.setText(Html.fromHtml(param.get("description")));

        TextView tv_date = (TextView) Layout.findViewById(R.id.textdate);
        tv_date.setText(param.get("date_time"));

        ImageView imageview = (ImageView) Layout.findViewById(R.id.imageView1);
        // bannerpath is used as the complete image URL, with nothing prefixed.
        ImageLoader.getInstance().displayImage(param.get("bannerpath"), imageview, options, animateFirstListener);

        return Layout;
    }

    @Override
    public Drawable getDrawable(String source) {

        return null;
    }
}
