/*
 * Builds a table of past tournament results from a string-array resource each time the view is
 * created. onCreateView reads the array and hands it to makeHistory, which cuts each entry at its
 * commas into six fields held in a History object. It then inflates one row layout per object and
 * appends the row to the table. The host field picks a flag drawable by name, and the three medal
 * fields are shown upper-cased. The whole root view is faded in as it appears.
 */
package de.norriza.hit.norriza2016;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TableLayout;
import android.widget.TextView;

public class HistoryFragment extends Fragment {

    private final String TAG = this.getClass().getSimpleName();
    private final boolean debug = false;
    private AsyncTask<Void, Void, TableLayout> tableTask;

    public static HistoryFragment newInstance() {
        HistoryFragment fragment = new HistoryFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The application context serves the resources, drawables and animation. getActivity()
        // must be non-null here, so the fragment has to be attached.
        Context ctx = getActivity().getApplication();
        Resources res = ctx.getResources();

        // Each array element becomes one table row, in array order; an empty array adds no rows.
        String[] str_history = res.getStringArray(R.array.string_history);
        History[] history = makeHistory(str_history);

        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);
        Animation animationFadeIn = AnimationUtils.loadAnimation(ctx, R.anim.fade_in);
        rootView.startAnimation(animationFadeIn);

        TableLayout tab_history = (TableLayout) rootView.findViewById(R.id.tab_history);


        for (History entry : history) {
            // Inflated without a parent, so the XML layout parameters of the row's root are
            // dropped and addView gives it the table's defaults.
            View tr_history = inflater.inflate(R.layout.row_history, null, false);

            TextView tv_year = (TextView) tr_history.findViewById(R.id.id_year);
            TextView tv_host = (TextView) tr_history.findViewById(R.id.id_host);
            TextView tv_first = (TextView) tr_history.findViewById(R.id.id_first);
            TextView tv_result = (TextView) tr_history.findViewById(R.id.id_result);
            TextView tv_second = (TextView) tr_history.findViewById(R.id.id_second);
            TextView tv_third = (TextView) tr_history.findViewById(R.id.id_third);
            tv_year.setText(entry.year);
            // The host code plus "_2" names the flag drawable, placed at the left of the host
            // cell. For host "x" the lookup name is "x_2".
            tv_host.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawableResourceByName(entry.host + "_2", ctx), 0,0,0);
            tv_first.setText(entry.gold.toUpperCase());
            tv_result.setText(entry.result);
            tv_second.setText(entry.silver.toUpperCase());
            tv_third.setText(entry.bronze.toUpperCase());
            // Rows are appended after any children the table layout already declares.
            tab_history.addView(tr_history);

        }


        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast below requires the host activity to be MainActivity; this screen reports
        // section index 4.
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(4);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (tableTask!=null)
            tableTask.cancel(true);
    }

    // splits each comma separated entry into year, host, gold, result, silver and bronze
    private History[] makeHistory(String[] str_history){
        // Output has one slot per input string; an empty string gives a row of empty fields.
        History[] history = new History[str_history.length];

        // Six parallel arrays, one slot per entry, collect the characters of each field before
        // they are wrapped in a History.
        String[] str_year = new String[str_history.length],
                str_host = new String[str_history.length],
                str_gold = new String[str_history.length],
                str_result = new String[str_history.length],
                str_silver = new String[str_history.length],
                str_bronze = new String[str_history.length];

        for (int i = 0; i < str_history.length; i++) {

            // Each field starts as "" so that += appends to an empty string; left null, the first
            // append would give text starting with "null".
            str_year[i] = "";
            str_host[i] = "";
            str_gold[i] = "";
            str_result[i] = "";
            str_silver[i] = "";
            str_bronze[i] = "";

            // Counts the commas seen so far in this entry, which picks the field the next
            // character goes to.
            int point_counter = 0;

            for (int j = 0; j < (str_history[i].length()); j++) {

                // The comma itself only moves on to the next field, so no comma is copied into one.
                if (str_history[i].charAt(j) == ',') {
                    point_counter++;
                    continue;
                }
                // Trace for "a,b,c,d,e,f": counter 0 puts "a" into year, counter 1 puts "b" into
                // host, and so on up to counter 5, which puts "f" into bronze. Characters after a
                // sixth comma match no case and are dropped. With fewer than five commas the
                // trailing fields stay "". Spaces are kept, so "a, b" gives host " b".
                switch (point_counter) {
                    case 0:
                        str_year[i] += str_history[i].charAt(j);
                        break;
                    case 1:
                        str_host[i] += str_history[i].charAt(j);
                        break;
                    case 2:
                        str_gold[i] += str_history[i].charAt(j);
                        break;
                    case 3:
                        str_result[i] += str_history[i].charAt(j);
                        break;
                    case 4:
                        str_silver[i] += str_history[i].charAt(j);
                        break;
                    case 5:
                        str_bronze[i] += str_history[i].charAt(j);
                        break;
                }
            }
            history[i] = new History(str_year[i], str_host[i],
                    str_gold[i], str_result[i], str_silver[i], str_bronze[i]);
        }
        return history;
    }

    /**
     * Immutable holder of one entry's six text fields, all set once in the constructor.
     */
    private class History{

        public final String year, host, gold, result, silver, bronze;

        private History(String mYear, String mHost, String mGold, String mResult, String mSilver, String mBronze){

            this.year = mYear;
            this.host = mHost;
            this.gold = mGold;
            this.result = mResult;
            this.silver = mSilver;
            this.bronze = mBronze;
        }

        @Override
        public String toString() {
            // The text form lists each field as name='value' inside braces.
            final StringBuilder sb = new StringBuilder("Rank{");
            sb.append(", year='").append(year).append('\'');
            sb.append(", host='").append(host).append('\'');
            sb.append(", gold='").append(gold).append('\'');
            sb.append(", result='").append(result).append('\'');
            sb.append(", silver='").append(silver).append('\'');
            sb.append(", bronze='").append(bronze).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
