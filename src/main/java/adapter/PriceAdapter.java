/*
 * Supplies price rows to a list view as a BaseAdapter over maps of strings, reusing recycled row
 * views. getView shows the base price and tax, a selling price with tax added and rounded up, and
 * the date formatted by CommonUtilities.convertDate. It also shows a growth figure with an up or
 * down arrow chosen by the up_down sign.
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

import util.CommonUtilities;

public class PriceAdapter extends BaseAdapter implements Html.ImageGetter {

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

    public PriceAdapter(Context context,
                        ArrayList<HashMap<String, String>> postItems) {

        this.context = context;

        StorageUtils.getCacheDirectory(context);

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

        if (null == Layout) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent the root's layout parameters from the XML are not applied.
            Layout = inflater.inflate(R.layout.row_price, null);
        }

        HashMap<String, String> param = getItem(position);

        TextView tv_grade = (TextView) Layout.findViewById(R.id.textGrade);
        tv_grade.setText(param.get("price"));

        TextView tv_duty = (TextView) Layout.findViewById(R.id.textDuty);
        tv_duty.setText(param.get("tax"));

        // price and tax must be numeric strings; a non-numeric value throws NumberFormatException
        // here.
        double price = Double.parseDouble(param.get("price"));
        float tax = Float.parseFloat(param.get("tax"));

        // Tax is a percentage added to the price, then rounded up: price 100 and tax 18 give 118,
        // and price 99.5 and tax 5 give 104.475, shown as 105.
        double selling_price = Math.ceil(price + (price * tax / 100));

        TextView tv_price = (TextView) Layout.findViewById(R.id.textPrice);
        // The cast drops the ".0" of the already whole value, so "105" is shown instead of
        // "105.0".
        tv_price.setText("" + (int) selling_price);

        TextView tv_date = (TextView) Layout.findViewById(R.id.textDate);
        tv_date.setText(CommonUtilities.convertDate(param.get("on_date")));

        ImageView imageView = (ImageView) Layout.findViewById(R.id.imageView1);
        // Clears any arrow left on a recycled row before deciding what to show.
        imageView.setImageResource(0);

        TextView textGrowth = (TextView) Layout.findViewById(R.id.textGrowth);

        // Only the exact string "0" hides the growth figure; "0.0" is still shown.
        if(param.get("growth").equalsIgnoreCase("0"))
        {
            imageView.setVisibility(View.GONE);
            textGrowth.setVisibility(View.GONE);
        }
        else {
            imageView.setVisibility(View.VISIBLE);
            textGrowth.setVisibility(View.VISIBLE);
            // The sign is put before the figure, so "+" and "2.5" give "+2.5".
            textGrowth.setText(param.get("up_down") + param.get("growth"));
            // "-" selects arrows_09 and "+" selects arrows_15; any other sign hides the arrow but
            // leaves the growth text visible.
            if (param.get("up_down").equalsIgnoreCase("-")) {
                imageView.setImageResource(R.drawable.arrows_09);
            } else if (param.get("up_down").equalsIgnoreCase("+")) {
                imageView.setImageResource(R.drawable.arrows_15);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        return Layout;
    }

    @Override
    public Drawable getDrawable(String source) {

        return null;
    }
}
