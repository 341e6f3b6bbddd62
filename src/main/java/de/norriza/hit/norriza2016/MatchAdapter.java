/*
 * Renders handball match rows from a cursor over the matches data, using two row layouts. Rows
 * whose _id belongs to a fixed set of 19 ids use a layout with a round header. newView picks the
 * layout by that id and caches the row's views in a ViewHolder stored as the tag. bindView reads
 * the cursor columns and builds the score and period-score strings, plus the header text for
 * header rows. It then calls fillMatches for flags, names, arena and group label, and finally
 * styles the winner and sets the row background by match state. A value of -1 in a score column
 * marks a score that is not yet known.
 */
package de.norriza.hit.norriza2016;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

public class MatchAdapter extends CursorAdapter {

    /**
     * Scratch strings rebuilt on every bindView call, not per-row state.
     */
    String _score_hz;
    int _match_heim_ges;
    int _match_ende;
    String _score="";
    String _str_date="";

    // header added
    public boolean header_setzen = false;
    /**
     * Indexed by the row's _id, so every _id bound must lie between 0 and 48.
     */
    String[] dates = new String[49];

    private final String TAG = getClass().getSimpleName();
    private final boolean debug;
    private Context ctx;
    private Resources res;

    private LayoutInflater inflater;


    /**
     * Starts with no cursor and auto-requery off, so a cursor has to be supplied later through the
     * CursorAdapter API before any rows appear.
     */
    public MatchAdapter(Context context) {
        super(context, null, false);
        debug = false;

        ctx = context;
        res = ctx.getResources();

        // get all the colors to apply
        colorEnd = res.getColor(android.R.color.black);
        colorCurrent = res.getColor(R.color.match_current);
        colorDefault = res.getColor(R.color.match_end);

        // initialize the inflater
        inflater = LayoutInflater.from(context);

    }

    /**
     * Caches the views of one row. headerRound is filled only for header-layout rows and stays
     * null for plain rows.
     */
    static class ViewHolder {
        public TextView group;
        public TextView home;
        public TextView away;
        public TextView result;
        public TextView halftime;
        public TextView arena;
        public TextView date;
        public TextView time;
        public View match;
        public TextView headerRound;
    }

    int colorEnd;
    int colorCurrent;
    int colorDefault;

    /**
     * Reads one match from the cursor's current row and binds it into the cached views. The
     * winner's styling, the row background and the header text are set in every applicable branch,
     * because recycled rows keep whatever was set before.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // read the column values
        long _id = cursor.getLong(cursor.getColumnIndex("_id"));
        String _art = cursor.getString(cursor.getColumnIndex("unterart"));
        String _date = cursor.getString(cursor.getColumnIndex("datum"));
        String _ort = cursor.getString(cursor.getColumnIndex("ort"));
        // saving the weekday of the match
        dates[(int) _id] = Utils.getLocalizedWeekday(_date);

        String _home = cursor.getString(cursor.getColumnIndex("heim"));
        String _away = cursor.getString(cursor.getColumnIndex("ausw"));

        // The match-total columns and the five period columns all use -1 for a score that is not
        // yet known.
        int _ghome = cursor.getInt(cursor.getColumnIndex("theim"));
        int _gaway = cursor.getInt(cursor.getColumnIndex("tausw"));
        int _theim1 = cursor.getInt(cursor.getColumnIndex("theim_1"));
        int _tausw1 = cursor.getInt(cursor.getColumnIndex("tausw_1"));
        int _theim2 = cursor.getInt(cursor.getColumnIndex("theim_2"));
        int _tausw2 = cursor.getInt(cursor.getColumnIndex("tausw_2"));
        int _theim3 = cursor.getInt(cursor.getColumnIndex("theim_3"));
        int _tausw3 = cursor.getInt(cursor.getColumnIndex("tausw_3"));
        int _theim4 = cursor.getInt(cursor.getColumnIndex("theim_4"));
        int _tausw4 = cursor.getInt(cursor.getColumnIndex("tausw_4"));
        int _theim5 = cursor.getInt(cursor.getColumnIndex("theim_5"));
        int _tausw5 = cursor.getInt(cursor.getColumnIndex("tausw_5"));
        int _ende = cursor.getInt(cursor.getColumnIndex("ende"));


        ViewHolder holder = (ViewHolder) view.getTag();

        String headerround = "";
        // format date and time
        _str_date = Utils.getLocalizedTime(_date)+" " + Utils.getLocalizedWeekday(_date) ;

        // check if need to display game score or default dash
        if (_ghome != -1 && _gaway != -1){
            _score = _ghome + ":" + _gaway;
        } else {
            _score = "- : -";
        }

        _score_hz = "";
        // Each period is appended only if every earlier period has a home score, and only the home
        // value is tested. For example, period one at 12 and 10 with period two's home at -1 gives
        // "(12 : 10) ".
        if (_theim1!=-1){
            _score_hz = "("+ _theim1 + " : " + _tausw1+") ";
            if (_theim2!=-1){
                _score_hz += " ("+ _theim2 + " : " + _tausw2+") ";
                if (_theim3!=-1){
                    _score_hz += " ("+ _theim3 + " : " + _tausw3+") ";
                    if (_theim4!=-1){
                        _score_hz += " ("+ _theim4 + " : " + _tausw4+") ";
                        if (_theim5!=-1){
                            _score_hz += " ("+ _theim5 + " : " + _tausw5+")";
                        }
                    }
                }
            }
        }

        // Set the header in some rows

        if (getItemViewType(cursor) == 0) {
            switch ((int) _id) {
                case 5 : headerround = res.getString(R.string.matches_header_group)+" - "+ res.getString(R.string.matches_header_matchday) + " 5";
                    break;
                case 7 : headerround = res.getString(R.string.matches_header_group)+" - "+ res.getString(R.string.matches_header_matchday) + " 1";
                    break;
                case 9 : headerround = res.getString(R.string.matches_header_group)+" - "+ res.getString(R.string.matches_header_matchday) + " 3";
                    break;
                case 17 : headerround = res.getString(R.string.matches_header_group)+" - "+ res.getString(R.string.matches_header_matchday) + " 6";
                    break;
                case 19 : headerround = res.getString(R.string.matches_header_group)+" - "+ res.getString(R.string.matches_header_matchday) + " 2";
                    break;
                case 21 : headerround = res.getString(R.string.matches_header_group)+" - "+ res.getString(R.string.matches_header_matchday) + " 4";
                    break;
                case 25 : headerround = res.getString(R.string.matches_header_main)+" - "+ res.getString(R.string.matches_header_matchday) + " 7";
                    break;
                case 27 : headerround = res.getString(R.string.matches_header_main)+" - "+ res.getString(R.string.matches_header_matchday) + " 9";
                    break;
                case 29 : headerround = res.getString(R.string.matches_header_main)+" - "+ res.getString(R.string.matches_header_matchday) + " 11";
                    break;
                case 31 : headerround = res.getString(R.string.matches_header_main)+" - "+ res.getString(R.string.matches_header_matchday) + " 13";
                    break;
                case 34 : headerround = res.getString(R.string.matches_header_main)+" - "+ res.getString(R.string.matches_header_matchday) + " 8";
                    break;
                case 36 : headerround = res.getString(R.string.matches_header_main)+" - "+ res.getString(R.string.matches_header_matchday) + " 10";
                    break;
                case 38 : headerround = res.getString(R.string.matches_header_main)+" - "+ res.getString(R.string.matches_header_matchday) + " 12";
                    break;
                case 43 : headerround = res.getString(R.string.matches_header_5_8)+" - "+ res.getString(R.string.matches_header_seven);
                    break;
                case 44 : headerround = res.getString(R.string.matches_header_5_8)+" - "+ res.getString(R.string.matches_header_five);
                    break;
                case 45 : headerround = res.getString(R.string.matches_header_semi);
                    break;
                case 46 : headerround = res.getString(R.string.matches_header_semi);
                    break;
                case 47 : headerround = res.getString(R.string.matches_header_three);
                    break;
                case 48 : headerround = res.getString(R.string.matches_header_final);
                    break;
                default : headerround = "";
            }
            holder.headerRound.setText(headerround);
            holder.headerRound.setTypeface(Typeface.DEFAULT_BOLD);
            holder.headerRound.setTextColor(res.getColor(R.color.group_header));
        }


        // Filling the holder
        fillMatches(holder, _str_date, _art, _home, _away, _ort, _score, _score_hz);


        // show the winner in bold and larger text
        if(_ghome>_gaway){
            holder.home.setTypeface(Typeface.DEFAULT_BOLD);
            holder.home.setTextSize(16);
            holder.away.setTypeface(Typeface.DEFAULT);
            holder.away.setTextSize(15);
        } else if(_ghome<_gaway){
            holder.home.setTypeface(Typeface.DEFAULT);
            holder.home.setTextSize(15);
            holder.away.setTypeface(Typeface.DEFAULT_BOLD);
            holder.away.setTextSize(16);
        } else {
            holder.home.setTypeface(Typeface.DEFAULT);
            holder.home.setTextSize(15);
            holder.away.setTypeface(Typeface.DEFAULT);
            holder.away.setTextSize(15);
        }

        // check match state to set the background
        if(_ghome == -1 && _gaway == -1  && _ende <1){
            holder.match.setBackgroundResource(0); // not begun
        }else if(_ghome > -1 && _gaway > -1 && _ende < 1){
            holder.match.setBackgroundResource(R.drawable.shape_match_current); // current
        }else if(_ghome > -1 && _gaway > -1 && _ende == 1){
            holder.match.setBackgroundResource(R.drawable.shape_match_end); // ended
        }else{
            holder.match.setBackgroundResource(0);
        }

    }

    // rows with these ids get a round header
    private int getItemViewType(Cursor cursor) {
        int position = cursor.getInt(cursor.getColumnIndex("_id"));
        int type;
        switch (position) {
            case 5: type=0; break;
            case 7: type=0; break;
            case 9: type=0; break;
            case 17: type=0; break;
            case 19: type=0; break;
            case 21: type=0; break;
            case 25: type=0; break;
            case 27: type=0; break;
            case 29: type=0; break;
            case 31: type=0; break;
            case 34: type=0; break;
            case 36: type=0; break;
            case 38: type=0; break;
            case 43: type=0; break;
            case 44: type=0; break;
            case 45: type=0; break;
            case 46: type=0; break;
            case 47: type=0; break;
            case 48: type=0; break;
            default: type=1;
        }
        return type;
    }

    /**
     * Two types let the list recycle header rows and plain rows separately, so bindView never
     * receives a plain row for a header id or the reverse.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * getItem moves the adapter's cursor to position, and the overload then reads _id from that
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        Cursor cursor = (Cursor) getItem(position);
        return getItemViewType(cursor);
    }

    // Fill fields
    public void fillMatches(ViewHolder holder, String str_date, String str_art, String str_home, String str_away,
                            String str_ort, String str_score, String str_score_hz){

        // team flag left of the home team, right of the away team


        holder.home.setText(str_home);
        if (!(str_home.length()==0)) {
            holder.home.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawableResourceByName(str_home + "_2", ctx), 0, 0, 0);
            holder.home.setText(" " + Utils.getStringResourceByName(str_home.toUpperCase(), ctx));

        }
        else {
            holder.home.setCompoundDrawablesWithIntrinsicBounds(R.drawable.leer_2, 0, 0, 0);

        }
        holder.away.setText(str_away);
        if (!(str_away.length()==0)) {
            holder.away.setCompoundDrawablesWithIntrinsicBounds(0, 0, Utils.getDrawableResourceByName(str_away + "_2", ctx), 0);
            holder.away.setText(" " + Utils.getStringResourceByName(str_away.toUpperCase(), ctx));
        }
        else holder.away.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.leer_2, 0);
        // The arena column holds a resource name, which is resolved to a localized string.
        holder.arena.setText(Utils.getStringResourceByName(str_ort, ctx));
        holder.result.setText(str_score);

        holder.halftime.setText(str_score_hz);


        holder.time.setText(str_date);


        // group or round label
        switch(str_art){
            case "a" : holder.group.setText(" A");
                break;
            case "b" : holder.group.setText(" B");
                break;
            case "c" : holder.group.setText(" C");
                break;
            case "d" : holder.group.setText(" D");
                break;
            case "1" : holder.group.setText(" 1");
                break;
            case "2" : holder.group.setText(" 2");
                break;

            case "p7": holder.group.setText(res.getString(R.string.matches_header_5_8));
                break;
            case "p5": holder.group.setText(res.getString(R.string.matches_header_5_8));
                break;
            case "hf1": holder.group.setText(res.getString(R.string.matches_header_semi));
                break;
            case "hf2": holder.group.setText(res.getString(R.string.matches_header_semi));
                break;
            case "p3": holder.group.setText(res.getString(R.string.matches_header_three));
                break;
            case "p1": holder.group.setText(res.getString(R.string.matches_header_final));
                break;
        }
    }


    /**
     * Chooses the layout by view type, and looks up headerRound only for header rows, whose layout
     * contains it.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        View row;

        if (getItemViewType(cursor) == 0) {
            row = inflater.inflate(R.layout.row_matches_with_header, parent, false);
            // display header round
            holder.headerRound = (TextView) row.findViewById(R.id.tv_MatchdayHeader);
            header_setzen=true;

        }else {
            row = inflater.inflate(R.layout.row_matches, parent, false);
        }
        // The whole row is kept as match because bindView sets the state background on it.
        holder.match = row;


        // assign the views
        holder.group = (TextView) row.findViewById(R.id.tv_group);
        holder.home = (TextView) row.findViewById(R.id.tv_nationhome);
        holder.away = (TextView) row.findViewById(R.id.tv_nationaway);
        holder.arena = (TextView) row.findViewById(R.id.tv_place);
        holder.time = (TextView) row.findViewById(R.id.tv_matches);
        holder.result = (TextView) row.findViewById(R.id.tv_score);
        holder.halftime = (TextView) row.findViewById(R.id.tv_halftime);
        // The holder is stored as the tag so bindView can reach the views without calling
        // findViewById again on each bind.
        row.setTag(holder);


        return row;
    }

}
