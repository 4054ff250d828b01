/*
 * Binds lead records, each a map of string fields, to RecyclerView rows, loading the logo and an
 * optional content image through the shared ImageLoader singleton that the constructor
 * initializes. Tapping the logo or the title area opens BusinessDetails2Activity for the record's
 * directory_id. Rows whose user_id equals the stored user_id preference show an edit button. Its
 * popup menu records the row in selected_position and starts deleteData, which posts the lead id
 * to the server and, on a success reply, removes that row from postItems and refreshes the list.
 * printDifference separately turns a timestamp string into a two-unit elapsed-time label.
 */
package adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dallatra.BusinessDetails2Activity;
import com.dallatra.R;

import imgLoader.AnimateFirstDisplayListener;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import util.CommonUtilities;
import util.ConstValue;
import util.JSONParser;
import util.NameValuePair;

public class LeadListAdapter extends RecyclerView.Adapter<LeadListAdapter.ProductHolder> {

    /**
     * One listener instance is passed to every displayImage call this adapter makes.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Activity context;
    private ArrayList<HashMap<String, String>> postItems;
    int count = 0;
    DisplayImageOptions options;
    ImageLoaderConfiguration imgconfig;
    public SharedPreferences settings;
    /**
     * Written by the popup menu handler just before deleteData starts, and read in onPostExecute
     * to pick the row to remove; being a single adapter field, it holds the position of the most
     * recently chosen row.
     */
    int selected_position;

    public LeadListAdapter(Activity context, ArrayList<HashMap<String, String>> postItems) {
        this.context = context;
        // The user_id stored in these preferences decides which rows show the edit button and is
        // sent with every delete request.
        this.settings = context.getSharedPreferences(ConstValue.MAIN_PREF, context.MODE_PRIVATE);

        StorageUtils.getCacheDirectory(context);

        // The no_imgpreview drawable stands in while loading, for an empty URI and on failure;
        // images are cached in memory and on disk and scaled exactly to the target view.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_imgpreview)
                .showImageForEmptyUri(R.drawable.no_imgpreview)
                .showImageOnFail(R.drawable.no_imgpreview)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        this.imgconfig = new ImageLoaderConfiguration.Builder(context)
                .build();
        // Initializes the process-wide ImageLoader with a default configuration built from this
        // context; every displayImage call below goes through the same singleton.
        ImageLoader.getInstance().init(imgconfig);

        // The list is kept by reference, so the removal done after a successful delete also
        // changes the caller's list.
        this.postItems = postItems;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = layoutInflater.inflate(R.layout.row_lead_list, parent, false);
        return new ProductHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, final int position) {
        // Declared final so the click listeners created below capture this row's map.
        final HashMap<String, String> item = postItems.get(position);

        holder.company_name.setText(item.get("company"));
        holder.company_city.setText(item.get("company_city"));
        holder.date.setText(CommonUtilities.convertDateTime(item.get("on_date")));
        // The content field is rendered as HTML, so markup in it is shown as formatting rather
        // than as text.
        holder.content.setText(Html.fromHtml(item.get("content")));
        // The logo URL is PRO_IMAGE_ORIGIONAL_PATH followed by the logo file name stored in the
        // record.
        ImageLoader.getInstance().displayImage(ConstValue.PRO_IMAGE_ORIGIONAL_PATH + item.get("logo"),
                holder.pr_image, options, animateFirstListener);
        // Both click targets build the same intent, passing directory_id under both the
        // business_id and directory_id extras.
        holder.pr_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BusinessDetails2Activity.class);
                intent.putExtra("business_id", item.get("directory_id"));
                intent.putExtra("directory_id", item.get("directory_id"));
                context.startActivity(intent);
            }
        });

        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BusinessDetails2Activity.class);
                intent.putExtra("business_id", item.get("directory_id"));
                intent.putExtra("directory_id", item.get("directory_id"));
                context.startActivity(intent);
            }
        });

        // The image, type, sub_type, tags, featured and user_id keys must all be present, because
        // equalsIgnoreCase is called on each value and a missing key gives null and a
        // NullPointerException. Each branch sets visibility explicitly since holders are recycled
        // and may still show the previous row's state.
        if(!item.get("image").equalsIgnoreCase(""))
        {
            holder.img_content.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(ConstValue.PRO_IMAGE_ORIGIONAL_PATH + item.get("image"),
                holder.img_content, options, animateFirstListener);
        }
        else
        {
            holder.img_content.setVisibility(View.GONE);
        }

        // Only a case-insensitive "Buy" gets the buy tag; every other value, including an empty
        // one, gets the sale tag.
        if(item.get("type").equalsIgnoreCase("Buy"))
        {
            holder.img_type.setImageResource(R.drawable.ic_buy_tag);
        }
        else
        {
            holder.img_type.setImageResource(R.drawable.ic_sale_tag);
        }

        if(!item.get("sub_type").equalsIgnoreCase(""))
        {
            holder.textMaterial.setVisibility(View.VISIBLE);
            holder.textMaterial.setText(item.get("sub_type"));
        }
        else
        {
            holder.textMaterial.setVisibility(View.GONE);
        }

        // Tags are split on commas with no trimming, so "steel, copper" yields the chips "steel"
        // and " copper". removeAllViews runs first so a recycled holder does not keep chips from
        // the row it showed before.
        if(!item.get("tags").equalsIgnoreCase(""))
        {
            holder.tagsScroller.setVisibility(View.VISIBLE);
            String[] tags = item.get("tags").split(",");
            holder.tagsLayout.removeAllViews();
            for (String str : tags) {
                TextView tv_tag = new TextView(context);
                tv_tag.setBackgroundResource(R.drawable.layout_border_rect);
                tv_tag.setText(str);
                holder.tagsLayout.addView(tv_tag);

            }
        }
        else
        {
            holder.tagsScroller.setVisibility(View.GONE);
        }

        // Only the exact string "1" shows the premium badge.
        if(item.get("featured").equalsIgnoreCase("1"))
        {
            holder.imgPremium.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.imgPremium.setVisibility(View.GONE);
        }

        // With no stored user_id the default is an empty string, which matches only records whose
        // user_id is also empty.
        if(item.get("user_id").equalsIgnoreCase(settings.getString("user_id","")))
        {
            holder.editButton.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.editButton.setVisibility(View.GONE);
        }

        // The listener is set on every row, but it can only fire where the button was made visible
        // above.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.lead_action_popup, popup.getMenu());
                // The handler does not check which item was chosen, so any entry of
                // lead_action_popup starts the delete.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // position is the value captured at bind time; notifyDataSetChanged after
                        // a delete rebinds every row, so captured positions again match the
                        // shortened list.
                        selected_position = position;
                        new deleteData().execute(new String[]{item.get("id")});
                        return true;
                    }
                });

                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return postItems.size();
    }

    /**
     * Looks up each row's child views once when the row is inflated, so binding only has to set
     * their contents.
     */
    class ProductHolder extends RecyclerView.ViewHolder {
        ImageView pr_image,img_type,img_content,imgPremium;
        TextView company_name,company_city,content,textMaterial,date;

        HorizontalScrollView tagsScroller;
        LinearLayout tagsLayout;
        LinearLayout titleLayout;
        ImageButton editButton;

        public ProductHolder(View itemView) {
            super(itemView);
            editButton = (ImageButton) itemView.findViewById(R.id.edit_button);
            pr_image = (ImageView) itemView.findViewById(R.id.profile_image);
            img_type = (ImageView) itemView.findViewById(R.id.img_type);
            img_content = (ImageView) itemView.findViewById(R.id.lead_image);
            content = (TextView) itemView.findViewById(R.id.textcontent);
            company_name = (TextView) itemView.findViewById(R.id.company_name);
            company_city = (TextView) itemView.findViewById(R.id.company_city);
            date = (TextView) itemView.findViewById(R.id.textDate);
            textMaterial = (TextView) itemView.findViewById(R.id.textMaterial);
            tagsScroller = (HorizontalScrollView) itemView.findViewById(R.id.tagsScroller);
            tagsLayout = (LinearLayout) itemView.findViewById(R.id.scrollHorizontalLayout);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.titleLayout);
            imgPremium = (ImageView) itemView.findViewById(R.id.imgPremium);
        }
    }

    /**
     * Parses date as "yyyy-MM-dd HH:mm:ss" in the default time zone and splits the time from then
     * to now into units. It returns the largest nonzero of years, months or weeks paired with
     * leftover days, or else days with hours, hours with minutes, or minutes with seconds. For 400
     * days: 1 year of 360 days leaves 40, 1 month of 30 leaves 10, 1 week leaves 3, giving "1
     * years 3 days". A date in the future gives negative parts.
     */
    public String printDifference(String date) {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);

        Date startDate = new Date();

        Date endDate = null;
        try {
            endDate = sdf.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // get the difference between two dates
        long different = startDate.getTime() - endDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        // Time interval (a month counts as 30 days, a year as 12 such months)
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long weeksInMilli = daysInMilli * 7;
        long monthsInMilli = daysInMilli * 30;
        long yearsInMilli = monthsInMilli * 12;

        // Each step takes whole units of one size and keeps the remainder for the next smaller
        // size, so every field below holds only what the larger units left over.
        long years = different / yearsInMilli;
        different = different % yearsInMilli;

        long months = different / monthsInMilli;
        different = different % monthsInMilli;

        long weeks = different / weeksInMilli;
        different = different % weeksInMilli;

        long days = different / daysInMilli;
        different = different % daysInMilli;

        long hours = different / hoursInMilli;
        different = different % hoursInMilli;

        long minutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long seconds = different / secondsInMilli;

        if(years!=0) {
            return String.format(Locale.ENGLISH,"%d years %d days", years, days);
        }
        else if(months!=0)
        {
            return String.format(Locale.ENGLISH,"%d months %d days", months, days);
        }
        else if(weeks!=0){
            return String.format(Locale.ENGLISH,"%d weeks %d days", weeks, days);
        }
        else if(days==0 && hours==0){
            return String.format(Locale.ENGLISH,"%d min %d sec", minutes, seconds);
        }
        else if(days==0){
            return String.format(Locale.ENGLISH,"%d hours %d min", hours, minutes);
        }
        else if(days!=0){
            return String.format(Locale.ENGLISH,"%d days %d hours", days, hours);
        }
        else {
            return String.format(Locale.ENGLISH,"%d days, %d hours, %d min, %d sec%n", days, hours, minutes, seconds);
        }
    }

    /**
     * Deletes one lead on the server. onPreExecute prepares the request and shows a progress
     * dialog on the UI thread, and doInBackground posts it, recording the outcome in is_success
     * and error_string. onPostExecute then reads those fields to update the list or show the
     * error.
     */
    class deleteData extends AsyncTask<String, Void, HashMap<String, String>> {
        JSONParser jsonParser;
        ArrayList<NameValuePair> nameValuePairs;
        ProgressDialog progressDialog;
        boolean is_success;
        String error_string;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Sized for the two parameters: user_id is added here and lead_id in doInBackground.
            nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new NameValuePair("user_id", settings.getString("user_id", "")));
            // Indeterminate and without a title; it stays up until onPostExecute or onCancelled
            // dismisses it.
            progressDialog = ProgressDialog.show(context, "",
                    context.getString(R.string.process_with_Data), true);
            jsonParser = new JSONParser(context);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            // Any IOException or JSONException leaves is_success false, and the toast shows the
            // exception.
            if (!context.isDestroyed()) {
                progressDialog.dismiss();
            }

            if (is_success) {
                // Removes by the stored position, not by lead id, so it relies on
                // selected_position still pointing at the row that was deleted.
                postItems.remove(selected_position);
                // Rebinds every row so the positions captured by the click listeners match the
                // list again.
                notifyDataSetChanged();
            } else {
                // error_string holds the server's data message or the caught exception's text.
                Toast.makeText(context, error_string, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            // Cancellation only closes the dialog; the list is left unchanged.
            super.onCancelled();
            if (!context.isDestroyed()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            try {
                // Added here rather than in onPreExecute because the lead id arrives as the task's
                // first argument.
                nameValuePairs.add(new NameValuePair("lead_id", params[0]));
                String string = jsonParser.execPostScriptJSON(
                        ConstValue.JSON_DELETEBUSINESS_LEAD, nameValuePairs);
                JSONObject object = new JSONObject(string);

                // Success needs a responce key whose value is "success" in any case. Otherwise the
                // data field is read as the error, and if that key is missing getString throws a
                // JSONException that is handled below.
                if (object.has("responce") && object.getString("responce")
                        .equalsIgnoreCase("success")) {
                    is_success = true;

                } else {
                    is_success = false;
                    error_string = object.getString("data");

                }
            } catch (IOException e1) {
                e1.printStackTrace();
                error_string = e1.toString();
            } catch (JSONException e1) {
                e1.printStackTrace();
                error_string = e1.toString();
            }
            // The result is always null; onPostExecute works from is_success and error_string
            // instead.
            return null;
        }
    }
}
