/*
 * Binds each row of a match cursor to a list row showing both teams with flags, venue, time, group
 * or round label, score and per-period scores. newView inflates one of two layouts chosen by the
 * row's _id. A fixed set of ids gets a layout with a day header, every other id a plain one, and
 * the found child views are stored in a ViewHolder tag. bindView reads the columns, builds the
 * score texts, fills the header on header rows and passes the shared fields to fillMatches. It
 * then styles the winner and sets the background from the match state. getViewTypeCount and
 * getItemViewType keep recycled views within one layout, so headerRound exists whenever bindView
 * uses it.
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

/**
 * Adapter fuer die Live-Listview
 */
public class LiveAdapter extends CursorAdapter {

    private final String TAG = this.getClass().getSimpleName();
    private final boolean debug = false;
    /**
     * Context, inflater and resources are captured once in the constructor and reused for every
     * row.
     */
    private Context ctx;
    private LayoutInflater inflater;
    private Resources res;
    /**
     * Set to true by newView whenever a header layout is inflated; nothing here sets it back to
     * false.
     */
    public boolean header_setzen = false;
    /**
     * Scratch values overwritten on every bindView call and passed on to fillMatches.
     */
    String _score = "";
    String _str_date = "";
    String _score_hz;

    public LiveAdapter(Context context) {
        // No cursor yet and no automatic requery; rows appear only after a cursor is supplied
        // through changeCursor.
        super(context, null, false);
        ctx = context;
        res = ctx.getResources();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        final long _id = cursor.getLong(cursor.getColumnIndex("_id"));
        String _date = cursor.getString(cursor.getColumnIndex("datum"));
        String _art = cursor.getString(cursor.getColumnIndex("unterart"));
        String _ort = cursor.getString(cursor.getColumnIndex("ort"));
        // Two renderings of the same datum column: the localized weekday heads a header row, and
        // the localized time fills each row.
        String date = Utils.getLocalizedWeekday(_date);
        String _home = cursor.getString(cursor.getColumnIndex("heim"));
        String _away = cursor.getString(cursor.getColumnIndex("ausw"));
        // A goal count of -1 means no score yet; the period columns use -1 the same way.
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
        int _ot = cursor.getInt(cursor.getColumnIndex("ot"));
        int _pen = cursor.getInt(cursor.getColumnIndex("penalty"));
        int _ende = cursor.getInt(cursor.getColumnIndex("ende"));

        // newView stored this holder. Its layout matches this row's view type because the list
        // recycles views per type.
        ViewHolder holder = (ViewHolder) view.getTag();

        _str_date = Utils.getLocalizedTime(_date);

        //Score
        if(_ghome != -1 && _gaway != -1){
            _score = _ghome + ":" +_gaway;
        }
        else {
            _score = "- : -";
        }

        //Halbzeitstand
        _score_hz = "";

        // A period is appended only while every earlier one is present. Home 5 to away 3 in period
        // 1 with period 2 unset gives "(5 : 3)", and a set period 3 is then skipped too. Only the
        // home value is tested for -1; the away value is printed as stored.
        if(_theim1!=-1) {
            _score_hz = "(" + _theim1 + " : "+ _tausw1 + ")";
            if(_theim2!=-1) {
                _score_hz = _score_hz + "("+_theim2+" : "+_tausw2+")";
                if(_theim3!=-1){
                    _score_hz = _score_hz+"("+_theim3+" : "+_tausw3+")";
                    if(_theim4!=-1){
                        _score_hz = _score_hz+"("+_theim4+" : "+_tausw4+")";
                        if(_theim5!=-1){
                            _score_hz = _score_hz+"("+_theim5+" : "+_tausw5+")";
                        }
                    }
                }
            }
        }

        // Only header rows carry headerRound, so this block must run for exactly the ids that
        // getItemViewType maps to 0.
        if (getItemViewType(cursor) == 0) {

            String headerround="";

            // Every id that getItemViewType marks as a header has a case here, so header text is
            // never left empty; the two id lists must be changed together. For example, id 45
            // gives the weekday, " - " and the semifinal label.
            switch((int) _id){

                case 5:
                    headerround = date + " - " + res.getString(R.string.matches_header_group);
                    break;
                case 7:
                    headerround = date + " - " + res.getString(R.string.matches_header_group);
                    break;
                case 9:
                    headerround = date + " - " + res.getString(R.string.matches_header_group);
                    break;
                case 17:
                    headerround = date + " - " + res.getString(R.string.matches_header_group);
                    break;
                case 19:
                    headerround = date + " - " + res.getString(R.string.matches_header_group);
                    break;
                case 21:
                    headerround = date + " - " + res.getString(R.string.matches_header_group);
                    break;
                case 25:
                    headerround = date + " - " + res.getString(R.string.matches_header_main);
                    break;
                case 27:
                    headerround = date + " - " + res.getString(R.string.matches_header_main);
                    break;
                case 29:
                    headerround = date + " - " + res.getString(R.string.matches_header_main);
                    break;
                case 31:
                    headerround = date + " - " + res.getString(R.string.matches_header_main);
                    break;
                case 34:
                    headerround = date + " - " + res.getString(R.string.matches_header_main);
                    break;
                case 36:
                    headerround = date + " - " + res.getString(R.string.matches_header_main);
                    break;
                case 38:
                    headerround = date + " - " + res.getString(R.string.matches_header_main);
                    break;
                case 43:
                    headerround = date + " - " + res.getString(R.string.matches_header_seven);
                    break;
                case 44:
                    headerround = date + " - " + res.getString(R.string.matches_header_five);
                    break;
                case 45:
                    headerround = date + " - " + res.getString(R.string.matches_header_semi);
                    break;
                case 46:
                    headerround = date + " - " + res.getString(R.string.matches_header_semi);
                    break;
                case 47:
                    headerround = date + " - " + res.getString(R.string.matches_header_three);
                    break;
                case 48:
                    headerround = date + " - " + res.getString(R.string.matches_header_final);
                    break;
            }

            holder.headerRound.setText(headerround);
            holder.headerRound.setTypeface(Typeface.DEFAULT_BOLD);
            holder.headerRound.setTextColor(res.getColor(R.color.group_header));
        }

        fillMatches(holder, _str_date, _art, _home, _away, _ort, _score, _score_hz);

        // bold the winning team
        if (_ghome > _gaway) {
            holder.home.setTypeface(Typeface.DEFAULT_BOLD);
            holder.home.setTextSize(16);
            holder.away.setTypeface(Typeface.DEFAULT);
            holder.away.setTextSize(15);
        }
        else if (_ghome < _gaway)
        {
            holder.home.setTypeface(Typeface.DEFAULT);
            holder.home.setTextSize(15);
            holder.away.setTypeface(Typeface.DEFAULT_BOLD);
            holder.away.setTextSize(16);
        }
        else {
            //draw
            holder.home.setTypeface(Typeface.DEFAULT);
            holder.home.setTextSize(15);
            holder.away.setTypeface(Typeface.DEFAULT);
            holder.away.setTextSize(15);

        }

        // current game, no score already, (next game)
        if (_ghome == -1 && _gaway == -1 && _ende < 1)
            holder.match.setBackgroundResource(0);

        // game running, actual livescore (current game)
        else if (_ghome > -1 && _gaway > -1 && _ende < 1)
            holder.match.setBackgroundResource(R.drawable.shape_match_current);

        // game ended, (last game)
        else if (_ghome > -1 && _gaway > -1 && _ende == 1)
            holder.match.setBackgroundResource(R.drawable.shape_match_end);

        else
            holder.match.setBackgroundResource(0);
    }

    /**
     * Returns 0 (with header) for the listed ids and 1 for all others. newView and bindView both
     * branch on it, so this list decides which layout a row gets.
     */
    private int getItemViewType(Cursor cursor) {
        final int VIEW_TYPE_WITH = 0;
        final int VIEW_TYPE_W_O = 1;

        int view_type;

        int _id = cursor.getInt(cursor.getColumnIndex("_id"));

        switch(_id) {
            case 5 :
            case 7 :
            case 9 :
            case 17  :
            case 19  :
            case 21  :
            case 25  :
            case 27  :
            case 29  :
            case 31  :
            case 34  :
            case 36  :
            case 38  :
            case 43  :
            case 44  :
            case 45  :
            case 46  :
            case 47  :
            case 48  :
                view_type = VIEW_TYPE_WITH;
                break;
            default:
                view_type = VIEW_TYPE_W_O;
                break;
        }
        return view_type;
    }

    /**
     * Two layouts, so the list keeps a separate recycle pool for each and never reuses a plain row
     * at a header position.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // For a CursorAdapter, getItem returns the cursor moved to that position, so the Cursor
        // overload reads that row's _id.
        Cursor cursor = (Cursor) getItem(position);
        return getItemViewType(cursor);
    }

    /**
     * Fills the fields shared by both layouts. The home flag sits at the left of its cell and the
     * away flag at the right. A non-empty team code is shown as a space plus the string resource
     * named by the upper-cased code, with the drawable named by the code plus "_2". An empty code
     * leaves the text "" and shows the leer_2 drawable instead.
     */
    public void fillMatches(ViewHolder holder, String str_date,
                            String str_art, String str_home, String str_away,
                            String str_ort, String str_score, String str_score_hz){

        // Aktuelle Begegnung

        //home nation, eg. ost
        holder.home.setText(str_home);

        //home nation, eg. Ostsee
        if (str_home.length() != 0) {
            holder.home.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawableResourceByName(str_home + "_2", ctx), 0, 0, 0);
            holder.home.setText(" " + Utils.getStringResourceByName(str_home.toUpperCase(), ctx));
        } else {
            holder.home.setCompoundDrawablesWithIntrinsicBounds(R.drawable.leer_2, 0, 0, 0);
        }

        //away nation, eg. big bang
        holder.away.setText(str_away);

        //away nation, eg. Bigbang
        if (str_away.length() != 0) {
            holder.away.setCompoundDrawablesWithIntrinsicBounds(0, 0, Utils.getDrawableResourceByName(str_away + "_2", ctx), 0);
            holder.away.setText(" " + Utils.getStringResourceByName(str_away.toUpperCase(), ctx));
        } else {
            holder.away.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.leer_2, 0);
        }

        // The venue column is used directly as a string-resource name.
        holder.arena.setText(Utils.getStringResourceByName(str_ort, ctx));
        holder.result.setText(str_score);
        holder.halftime.setText(str_score_hz);
        holder.time.setText(str_date);

        //A, B, C, D, 1, 2, p7, p5, hf1, hf2, p3, p1
        switch(str_art){

            case "a":
                holder.group.setText(" A");
                break;
            case "b":
                holder.group.setText(" B");
                break;
            case "c":
                holder.group.setText(" C");
                break;
            case "d":
                holder.group.setText(" D");
                break;
            case "1":
                holder.group.setText(" 1");
                break;
            case "2":
                holder.group.setText(" 2");
                break;
            case "p7":
                holder.group.setText(res.getString(R.string.matches_header_5_8));
                break;
            case "p5":
                holder.group.setText(res.getString(R.string.matches_header_5_8));
                break;
            case "hf1":
                holder.group.setText(res.getString(R.string.matches_header_semi));
                break;
            case "hf2":
                holder.group.setText(res.getString(R.string.matches_header_semi));
                break;
            case "p3":
                holder.group.setText(res.getString(R.string.matches_header_three));
                break;
            case "p1":
                holder.group.setText(res.getString(R.string.matches_header_final));
                break;
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View v;

        // Same test as getItemViewType, so the inflated layout always matches the view type the
        // list recycles it under.
        if (getItemViewType(cursor) == 0){
            v = inflater.inflate(R.layout.row_matches_with_header, parent, false);

            // Only the header layout has this view; for plain rows headerRound stays null.
            holder.headerRound = (TextView) v.findViewById(R.id.tv_MatchdayHeader);

            header_setzen = true;
        }
        else
            v = inflater.inflate(R.layout.row_matches, parent, false);

        // The whole row, whose background bindView sets from the match state.
        holder.match = v;
        holder.group = (TextView) v.findViewById(R.id.tv_group);
        holder.home = (TextView) v.findViewById(R.id.tv_nationhome);
        holder.away = (TextView) v.findViewById(R.id.tv_nationaway);
        holder.arena = (TextView) v.findViewById(R.id.tv_place);
        holder.time = (TextView) v.findViewById(R.id.tv_matches);
        holder.result = (TextView) v.findViewById(R.id.tv_score);
        holder.halftime = (TextView) v.findViewById(R.id.tv_halftime);
        // Stored so bindView can reach the children without searching the view tree again.
        v.setTag(holder);

        return v;
    }

    /**
     * Child views of one row, found once in newView; headerRound is filled only for the header
     * layout.
     */
    static class ViewHolder {

        public TextView date, group, home, away, arena, time, result, halftime, headerRound;
        public View match;
    }

}
