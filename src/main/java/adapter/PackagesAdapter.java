/*
 * Binds package offers to RecyclerView rows showing name, HTML description and price with
 * currency. Tapping a row's buy text hands its current position and map to the OnItemClick
 * callback given to the constructor.
 */
package adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallatra.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PackagesAdapter extends RecyclerView.Adapter<PackagesAdapter.ProductHolder> {

    private Activity context;
    private ArrayList<HashMap<String, String>> postItems;
    private OnItemClick onItemClick;

    public PackagesAdapter(Activity context
            , ArrayList<HashMap<String, String>> postItems
            , OnItemClick onItemClick) {
        this.context = context;
        this.postItems = postItems;
        this.onItemClick = onItemClick;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.row_packages, parent, false);
        return new ProductHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, final int position) {
        final HashMap<String, String> item = postItems.get(position);

        holder.tvTitle.setText(item.get("packages"));
        holder.tvPoint.setText(Html.fromHtml(item.get("description")));
        // Amount and currency are joined by a space, so "499" and "USD" give "499 USD"; a missing
        // key appears as "null".
        holder.tvPrice.setText(item.get("amount") + " " + item.get("currancy"));
    }

    @Override
    public int getItemCount() {
        return postItems.size();
    }

    class ProductHolder extends RecyclerView.ViewHolder {
        TextView tvTitle
                , tvPoint
                , tvPrice;

        public ProductHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_package_title);
            tvPoint = (TextView) itemView.findViewById(R.id.tv_package_point);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_package_price);

            // The listener is attached once per holder, not on each bind, so it has to look up the
            // row's position when clicked.
            TextView tvBuy = (TextView) itemView.findViewById(R.id.tv_package_buy);

            tvBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's current place in the adapter, which stays
                    // right after rows are inserted or removed.
                    int pos = ProductHolder.this.getAdapterPosition();
                    HashMap<String, String> item = postItems.get(pos);
                    onItemClick.onClick(pos, item);
                }
            });
        }
    }

    /**
     * Implemented by the caller to handle a buy tap with the row's position and data.
     */
    public interface OnItemClick {
        void onClick(int pos, HashMap<String, String> item);
    }
}
