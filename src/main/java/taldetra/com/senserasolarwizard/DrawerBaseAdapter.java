/*
 * Supplies drawer rows built from a list of RowItem, each showing a title in a bundled font and an
 * icon. getView reuses recycled rows through a ViewHolder kept in the view's tag and pads row 6
 * using the screen density passed to the constructor.
 */
package taldetra.com.senserasolarwizard;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter for the drawer, it takes a list of RowItems(model) and
 * inflates each one
 */
public class DrawerBaseAdapter extends BaseAdapter{
    private Context context;
    private List<RowItem> rowItems;
    /**
     * Multiplier from dp to pixels, used for row 6's padding.
     */
    private float density;
    public DrawerBaseAdapter(Context context, List<RowItem> rowItems, float density) {
        this.context = context;
        this.rowItems = rowItems;
        this.density = density;
    }

    /* private view holder class */
    private class ViewHolder {
        ImageView imageView;
        TextView txtTitle;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only new rows are inflated and get a holder; recycled rows read theirs back from the
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.text_view_layout, null);
            holder = new ViewHolder();
            holder.txtTitle = convertView.findViewById(R.id.TextViewLayout);
            holder.imageView = convertView.findViewById(R.id.drawer_icon);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        RowItem rowItem = (RowItem) getItem(position);

        // Row 6 gets 145 dp of top padding, converted to pixels. With a density of 2 this is 290
        // px. A recycled row loses it again.
        if (position == 6) {
            convertView.setPadding(0, (int) (145 * this.density), 0, 0);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }

        // The font is loaded from assets again on each getView call.
        Typeface font = Typeface.createFromAsset(context.getAssets(),"fonts/Sansation_Regular.ttf");
        holder.txtTitle.setTypeface(font);

        holder.txtTitle.setText(rowItem.getTitle());
        holder.imageView.setImageResource(rowItem.getImageId()); // choose the icon

        return convertView;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses indexOf, which returns the first equal item, so with duplicate rows an id can be
        // lower than the position.
        return rowItems.indexOf(getItem(position));
    }
}
