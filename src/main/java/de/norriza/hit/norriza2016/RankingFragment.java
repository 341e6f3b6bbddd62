/*
 * Shows a medal table built from the string array resource string_ranking, one row per entry in
 * resource order. makeRanking splits each comma-separated entry into a Rank, and onCreateView
 * inflates row_ranking for each, numbers it by position, and looks up a flag drawable and a
 * country name by resource name through Utils. The table is rebuilt from resources whenever the
 * view is created.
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

public class RankingFragment extends Fragment {
    private final String TAG = getClass().getSimpleName(); //auslesen des Klassennamen: SimpleName
    private final boolean d = false;
    private AsyncTask<Void,Void,TableLayout> tableTask;

    public RankingFragment(){}

    public static RankingFragment newInstance() {
        RankingFragment fragment = new RankingFragment();
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        Context ctx = getActivity().getApplication();
        Resources res = ctx.getResources();

        String[] str_ranking = res.getStringArray(R.array.string_ranking);
        Rank[] ranks = makeRanking(str_ranking);
        final View rootView = inflater.inflate(R.layout.fragment_ranking, container, false);

        //Animation
        final Animation animationFadeIn =
                AnimationUtils.loadAnimation(ctx,R.anim.fade_in);
        rootView.startAnimation(animationFadeIn);

        TableLayout tab_ranking = (TableLayout) rootView.findViewById(R.id.tab_ranking);
        TextView tv_ranking, tv_country, tv_pl1, tv_pl2, tv_pl3, tv_total;
        View tr_ranking;
        int position = 1;
        // position is the displayed rank, counting rows from 1 in array order rather than read
        // from the data.
        for(Rank r : ranks){
            tr_ranking = inflater.inflate(R.layout.row_ranking,null,false);

            tv_ranking = (TextView) tr_ranking.findViewById(R.id.id_ranking);
            tv_country = (TextView) tr_ranking.findViewById(R.id.id_country);
            tv_pl1 = (TextView) tr_ranking.findViewById(R.id.id_gold);
            tv_pl2 = (TextView) tr_ranking.findViewById(R.id.id_silver);
            tv_pl3 = (TextView) tr_ranking.findViewById(R.id.id_bronze);
            tv_total = (TextView) tr_ranking.findViewById(R.id.id_total);

            // Ranks 1 to 9 get two leading spaces so they line up roughly with two-digit ranks.
            if(position<10) {
                tv_ranking.setText("  " + String.valueOf(position) + ".");
            }else{
                tv_ranking.setText(String.valueOf(position) + ".");
            }
            // The drawable name is the country code with _2 appended, so ab becomes ab_2, while
            // the name comes from the string resource named by the upper-cased code, AB.
            tv_country.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawableResourceByName(r.country+"_2", ctx), 0, 0, 0);
            tv_country.setText(" "+Utils.getStringResourceByName(r.country.toUpperCase(), ctx));

            // Medal counts stay the strings exactly as parsed.
            tv_pl1.setText(r.gold);
            tv_pl2.setText(r.silver);
            tv_pl3.setText(r.bronze);
            tv_total.setText(r.total);

            tab_ranking.addView(tr_ranking);
            position++;
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // 3 is the section number reported to the host, which must be MainActivity for the cast.
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(3);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(tableTask != null){
            tableTask.cancel(true);
        }
    }

    /**
     * Splits entries of the form country,gold,silver,bronze,total by walking each string and
     * counting commas. For "ab,3,1,0,4": characters before the first comma go to country; at index
     * 2 the counter becomes 1 and j moves to '3', which goes to gold; likewise 1, 0 and 4 land in
     * silver, bronze and total. Text after a fifth comma matches no case and is dropped.
     */
    private Rank[] makeRanking(String[] str_ranking) {
        Rank[] ranks = new Rank[str_ranking.length];

        String[] str_country = new String[str_ranking.length];
        String[] str_gold = new String[str_ranking.length];
        String[] str_silver = new String[str_ranking.length];
        String[] str_bronze = new String[str_ranking.length];
        String[] str_total = new String[str_ranking.length];

        for(int i=0; i<str_ranking.length; i++){
            int point_counter = 0;
            str_country[i] = "";
            str_gold[i] = "";
            str_silver[i] = "";
            str_bronze[i] = "";
            str_total[i] = "";

            for(int j=0; j<str_ranking[i].length() ; j++){

                // Moving j past the comma makes the character right after it be read in this same
                // pass under the new counter.
                if(str_ranking[i].charAt(j) == ','){
                    point_counter++; //countet die punkte
                    j++; //überspringt , damim , nicht übernommen wird
                }

                switch(point_counter){
                    case 0:
                        str_country[i] = str_country[i] + str_ranking[i].charAt(j);
                        break;
                    case 1:
                        str_gold[i] = str_gold[i] + str_ranking[i].charAt(j);
                        break;
                    case 2:
                        str_silver[i] = str_silver[i] + str_ranking[i].charAt(j);
                        break;
                    case 3:
                        str_bronze[i] = str_bronze[i] + str_ranking[i].charAt(j);
                        break;
                    case 4:
                        str_total[i] = str_total[i] + str_ranking[i].charAt(j);
                        break;
                }
                // The Rank is rebuilt after every character, so the one left in ranks[i] holds the
                // fields collected in the last pass.
                ranks[i] = new Rank(str_country[i],str_gold[i],str_silver[i],str_bronze[i],str_total[i]);
            }
        }
        return ranks;
    }

    /**
     * Holds one parsed entry; every field is the raw substring with no numeric conversion.
     */
    private class Rank{
        public final String country;
        public final String gold;
        public final String silver;
        public final String bronze;
        public final String total;


        private Rank(String country, String gold, String silver, String bronze, String total) {
            this.country = country;
            this.gold = gold;
            this.silver = silver;
            this.bronze = bronze;
            this.total = total;
        }

        @Override
        public String toString() {
            return "Rank{" +
                    ", country='" + country + '\'' +
                    ", gold='" + gold + '\'' +
                    ", silver='" + silver + '\'' +
                    ", bronze='" + bronze + '\'' +
                    ", total='" + total + '\'' +
                    '}';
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
