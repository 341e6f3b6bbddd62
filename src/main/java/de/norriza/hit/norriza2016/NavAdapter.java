/*
 * Builds the navigation rows from five fixed positions, choosing icon and title by position rather
 * than from the passed string array. Position 0 gets a separate top layout that also shows a
 * formatted date range; positions 1 to 4 fill a shared icon-and-text row.
 */
package de.norriza.hit.norriza2016;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class NavAdapter extends ArrayAdapter<String> {

    Context context;
    private String[] TextValue;

    public NavAdapter(Context context, String[] TextValue){
        super(context, R.layout.nav_item, TextValue);
        this.context = context;
        this.TextValue = TextValue;
    }

    @Override
    public View getView(int position, View coverView, ViewGroup parent){
        LayoutInflater inflIcon = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflIcon.inflate(R.layout.nav_item, parent, false);
        ImageView img = (ImageView) rowView.findViewById(R.id.nav_item_icon);

        TextView tv = (TextView) rowView.findViewById(R.id.nav_item_text);

        // Months are zero-based and GregorianCalendar is lenient by default, so day 32 of the
        // first month rolls over to the first day of the next month.
        Calendar cal1 = new GregorianCalendar(2016, 0, 15);
        Calendar cal2 = new GregorianCalendar(2016, 0, 32);

        // formatDateRange renders the span between the two instants as one localized string
        // showing dates and year.
        String date = DateUtils.formatDateRange(context, cal1.getTimeInMillis(), cal2.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);

        switch(position){
            case 0:
                //first entry uses the top layout with the date range
                View rowViewTop = inflIcon.inflate(R.layout.nav_item_top, parent, false);

                TextView tv1 = (TextView) rowViewTop.findViewById(R.id.nav_item_top_clock);
                tv1.setText(date);

                ImageView img1 = (ImageView) rowViewTop.findViewById(R.id.nav_item_top_icon);
                img1.setImageResource(R.drawable.nav_live);

                TextView tv2 = (TextView) rowViewTop.findViewById(R.id.nav_item_top_text);
                tv2.setText(R.string.title_section3);

                return rowViewTop;
            case 1:
                img.setImageResource(R.drawable.nav_tables);
                tv.setText(R.string.title_section1);
                break;
            case 2:
                img.setImageResource(R.drawable.nav_matches);
                tv.setText(R.string.title_section2);
                break;
            case 3:
                img.setImageResource(R.drawable.nav_stats);
                tv.setText(R.string.title_section4);
                break;
            case 4:
                img.setImageResource(R.drawable.nav_results);
                tv.setText(R.string.title_section5);
                break;
        }
        return rowView;
    }
}
