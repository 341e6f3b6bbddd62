/*
 * Shows team standings in seven tables spread over three panels, and three buttons switch between
 * the panels. onCreateView binds the panels, headers and tables. onViewCreated inflates 51 row
 * views into the tables, then starts a CursorLoader on the provider's groups URI. Each finished
 * load runs buildTable: fillTable copies cursor rows into parallel string arrays, putting a header
 * row at the start of each table, and buildTable then writes those strings into the row views. The
 * header indices 0, 5, 10, 15, 20, 27 and 34 tie createTable, fillTable and buildTable together,
 * so the table boundaries must change in all three at once.
 */
package de.norriza.hit.norriza2016;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

/**
 * Serves as its own loader callback for loader id 0, both on first view creation and after
 * onUpdate.
 */
public class GroupFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private final String TAG = getClass().getSimpleName();
    private final boolean debug = false;

    /**
     * Application context set in onCreateView; buildTable later passes it to Utils to resolve each
     * row's icon.
     */
    private Context ctx;
    private String[] nations;
    private Button button_VR;
    private Button button_HR;
    private Button button_AS;
    private RelativeLayout tab_rl_vorrunde;
    private RelativeLayout tab_rl_hauptrunde;
    private RelativeLayout tab_rl_abschluss;
    /**
     * Each onCreateView points these views at its own layout.
     */
    private TextView tv_headerA;
    private TextView tv_headerB;
    private TextView tv_headerC;
    private TextView tv_headerD;
    private TextView tv_header1;
    private TextView tv_header2;
    private TextView tv_header_abschluss;
    private TableLayout tab_groupA;
    private TableLayout tab_groupB;
    private TableLayout tab_groupC;
    private TableLayout tab_groupD;
    private TableLayout tab_group1;
    private TableLayout tab_group2;
    private TableLayout tab_abschluss;

    /**
     * One inflated row per table line: 0-4 table A, 5-9 B, 10-14 C, 15-19 D, 20-26 table 1, 27-33
     * table 2 and 34-50 the abschluss table. The first index of each range is its header row.
     */
    private View[] tab_group = new View[51];
    /**
     * Sizes the parallel string arrays below; only indices 0 to 50 are ever shown, so the arrays
     * are larger than the row count.
     */
    private int countGroups = 96;

    /**
     * Parallel columns indexed like tab_group: fillTable writes them and buildTable reads them.
     * They are fields, so values from an earlier load stay until overwritten.
     */
    String[] str_position = new String[countGroups];
    String[] str_land = new String[countGroups];
    String[] str_spiele = new String[countGroups];
    String[] str_siege = new String[countGroups];
    String[] str_unentschieden = new String[countGroups];
    String[] str_niederlagen = new String[countGroups];
    String[] str_tore = new String[countGroups];
    String[] str_differenz = new String[countGroups];
    String[] str_punkte = new String[countGroups];

    /**
     * Returns a new instance of this fragment.
     */
    public static GroupFragment newInstance() {
        GroupFragment fragment = new GroupFragment();
        return fragment;
    }

    public GroupFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The application context is kept in ctx because buildTable runs later, from the loader
        // callback.
        ctx = getActivity().getApplication();


        nations = ctx.getResources().getStringArray(R.array.string_nations);

        View rootView = inflater.inflate(R.layout.fragment_group, container, false);

        Animation animationFadeIn = AnimationUtils.loadAnimation(ctx, R.anim.fade_in);
        rootView.startAnimation(animationFadeIn);

        button_VR = (Button) rootView.findViewById(R.id.vorrunde_button);
        button_HR = (Button) rootView.findViewById(R.id.hauptrunde_button);
        button_AS = (Button) rootView.findViewById(R.id.abschluss_button);

        // Start state: the vorrunde button is enlarged to 14 and its panel shown, the same state
        // its click handler sets.
        button_VR.setTextSize(14);
        button_HR.setTextSize(10);
        button_AS.setTextSize(10);

        tab_rl_vorrunde = (RelativeLayout) rootView.findViewById(R.id.rl_vorrunde);
        tab_rl_hauptrunde = (RelativeLayout) rootView.findViewById(R.id.rl_hauptrunde);
        tab_rl_abschluss = (RelativeLayout) rootView.findViewById(R.id.rl_abschluss);

        tab_rl_vorrunde.setVisibility(View.VISIBLE);
        tab_rl_hauptrunde.setVisibility(View.GONE);
        tab_rl_abschluss.setVisibility(View.GONE);

        tv_headerA = (TextView) rootView.findViewById(R.id.groupA);
        tv_headerB = (TextView) rootView.findViewById(R.id.groupB);
        tv_headerC = (TextView) rootView.findViewById(R.id.groupC);
        tv_headerD = (TextView) rootView.findViewById(R.id.groupD);
        tv_header1 = (TextView) rootView.findViewById(R.id.group1);
        tv_header2 = (TextView) rootView.findViewById(R.id.group2);
        tv_header_abschluss = (TextView) rootView.findViewById(R.id.abschluss);

        // Each header joins a group label and a second string resource with a space, e.g. groupa
        // then k.
        tv_headerA.setText(getString(R.string.groupa)+" "+getString(R.string.k));
        tv_headerB.setText(getString(R.string.groupb)+" "+getString(R.string.z));
        tv_headerC.setText(getString(R.string.groupc)+" "+getString(R.string.b));
        tv_headerD.setText(getString(R.string.groupd)+" "+getString(R.string.d));
        tv_header1.setText(getString(R.string.group)+" 1 "+getString(R.string.k));
        tv_header2.setText(getString(R.string.group)+" 2 "+getString(R.string.b));
        tv_header_abschluss.setText(getString(R.string.button_as));

        tab_groupA = (TableLayout) rootView.findViewById(R.id.tab_rowA);
        tab_groupB = (TableLayout) rootView.findViewById(R.id.tab_rowB);
        tab_groupC = (TableLayout) rootView.findViewById(R.id.tab_rowC);
        tab_groupD = (TableLayout) rootView.findViewById(R.id.tab_rowD);
        tab_group1 = (TableLayout) rootView.findViewById(R.id.tab_row1);
        tab_group2 = (TableLayout) rootView.findViewById(R.id.tab_row2);

        tab_abschluss = (TableLayout) rootView.findViewById(R.id.tab_abschluss);

        // Listeners are attached only after all three buttons and panels are bound, since every
        // handler touches all six.
        addListenerOnButton();

        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rows must exist before the loader starts: initLoader may deliver an already loaded
        // cursor at once, and buildTable then writes into tab_group.
        createTable();
        // initialize loader
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a MainActivity, or the cast throws ClassCastException; it is told that
        // section 1 is attached.
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(
                1);
    }

    /**
     * Restarting loader 0 drops the current cursor and runs the query again; the isAdded check
     * skips this when the fragment is not attached.
     */
    public void onUpdate() {
        Log.e(TAG, "onUpdate");
        if (isAdded()) {
            // restart loader after update
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

        Log.e(this.getClass().getSimpleName(), "onCreateLoader");

        // fillTable reads by column index, so this order matters: indices 3 (gpos) to 12 (gpoints)
        // are shown, with 9 (ggoals) and 10 (gggoals) joined as goals.
        String[] projection = {
                "gid",
                "gart",
                "guart",
                "gpos",
                "gteam",
                "gmatches",
                "gwon",
                "gdraw",
                "glost",
                "ggoals",
                "gggoals",
                "gdiff",
                "gpoints",
                "ggpoints"
        };

        // No selection or sort order is passed, so SQLite returns rows in no guaranteed order, and
        // fillTable assigns them to tables purely by that order.
        CursorLoader cursorLoader = new CursorLoader(getActivity().getApplicationContext(),
                HBEM2016Provider.CONTENT_URI_GROUPS, projection, null, null, null);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        Log.e(this.getClass().getSimpleName(), "onLoadFinish "+cursor.getCount());
        // buildTable rewinds the cursor afterwards, so a later delivery of the same cursor is read
        // from the start.
        buildTable(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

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

    /**
     * Each handler shows one of the three panels and hides the other two. It marks the chosen
     * button with text size 14 and sets the others to 10, so exactly one panel is visible after
     * any click.
     */
    public void addListenerOnButton() {

        button_VR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button_VR.setTextSize(14);
                tab_rl_vorrunde.setVisibility(View.VISIBLE);
                button_HR.setTextSize(10);
                tab_rl_hauptrunde.setVisibility(View.GONE);
                button_AS.setTextSize(10);
                tab_rl_abschluss.setVisibility(View.GONE);
            }
        });

        button_HR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button_VR.setTextSize(10);
                tab_rl_vorrunde.setVisibility(View.GONE);
                button_HR.setTextSize(14);
                tab_rl_hauptrunde.setVisibility(View.VISIBLE);
                button_AS.setTextSize(10);
                tab_rl_abschluss.setVisibility(View.GONE);
            }
        });
        button_AS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button_VR.setTextSize(10);
                tab_rl_vorrunde.setVisibility(View.GONE);
                button_HR.setTextSize(10);
                tab_rl_hauptrunde.setVisibility(View.GONE);
                button_AS.setTextSize(14);
                tab_rl_abschluss.setVisibility(View.VISIBLE);
            }
        });
    }
    private void createTable() {

        // This local ctx shadows the field. Rows are inflated with a null parent, so the row
        // layout's root layout attributes are not turned into LayoutParams before addView.
        Context ctx = getActivity().getApplication();
        LayoutInflater inflater = (LayoutInflater)
                ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for(int i = 0; i < 51; i++) {
            tab_group[i] = inflater.inflate(R.layout.row_group, null, false);

            // The ranges don't overlap: five rows for each of A-D (header plus four), seven for
            // tables 1 and 2 (header plus six), and the remaining seventeen (34 to 50) for
            // abschluss.
            if(i < 5) tab_groupA.addView(tab_group[i]);
            if(i > 4 && i <10) tab_groupB.addView(tab_group[i]);
            if(i > 9 && i <15) tab_groupC.addView(tab_group[i]);
            if(i > 14 && i <20) tab_groupD.addView(tab_group[i]);

            if(i > 19 && i <27) tab_group1.addView(tab_group[i]);
            if(i > 26 && i <34) tab_group2.addView(tab_group[i]);

            if(i > 33) tab_abschluss.addView(tab_group[i]);
        }
    }

    private void buildTable(Cursor data) {
        Log.e(TAG, "buildTable");

        fillTable(data);
        // str_position[0] is set only once fillTable has seen a cursor row, so an empty first load
        // leaves the rows untouched.
        if(str_position[0] != null) {
            for (int i = 0; i < 51; i++) {
                // The header indices, the same ones fillTable fills with column titles, get the
                // header background.
                switch (i) {
                    case 0:
                    case 5:
                    case 10:
                    case 15:
                    case 20:
                    case 27:
                    case 34:
                        tab_group[i].setBackgroundResource(R.drawable.shape_tableheader);
                        break;
                }

                TextView tv_position = (TextView) tab_group[i].findViewById(R.id.id_position);
                TextView tv_land = (TextView) tab_group[i].findViewById(R.id.id_land);
                TextView tv_spiele = (TextView) tab_group[i].findViewById(R.id.id_spiele);
                TextView tv_siege = (TextView) tab_group[i].findViewById(R.id.id_siege);
                TextView tv_unentschieden = (TextView) tab_group[i].findViewById(R.id.id_unentschieden);
                TextView tv_niederlagen = (TextView) tab_group[i].findViewById(R.id.id_niederlagen);
                TextView tv_tore = (TextView) tab_group[i].findViewById(R.id.id_tore);
                TextView tv_differenz = (TextView) tab_group[i].findViewById(R.id.id_differenz);
                TextView tv_punkte = (TextView) tab_group[i].findViewById(R.id.id_punkte);

                // Bold marks every table's header plus the first three data rows of A-D (e.g. 1-3
                // and 6-8) and the first two of tables 1 and 2 (21-22 and 28-29). In the abschluss
                // table only the header is bold.
                switch (i) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 20:
                    case 21:
                    case 22:
                    case 27:
                    case 28:
                    case 29:
                    case 34:
                        tv_land.setTypeface(Typeface.DEFAULT_BOLD);
                        tv_spiele.setTypeface(Typeface.DEFAULT_BOLD);
                        tv_siege.setTypeface(Typeface.DEFAULT_BOLD);
                        tv_unentschieden.setTypeface(Typeface.DEFAULT_BOLD);
                        tv_niederlagen.setTypeface(Typeface.DEFAULT_BOLD);
                        tv_tore.setTypeface(Typeface.DEFAULT_BOLD);
                        tv_differenz.setTypeface(Typeface.DEFAULT_BOLD);
                        tv_punkte.setTypeface(Typeface.DEFAULT_BOLD);
                        break;
                }

                tv_position.setText(str_position[i]);
                // The left icon is looked up through Utils by the team value with "_2" appended,
                // header rows included; a null team gives the name "null_2" through string
                // concatenation.
                tv_land.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawableResourceByName(str_land[i]+"_2",ctx), 0, 0, 0);

                // Upper-casing is skipped for null so it can't throw; TextView shows a null text
                // as empty.
                if(str_land[i] != null) tv_land.setText(str_land[i].toUpperCase());
                else tv_land.setText(str_land[i]);

                tv_spiele.setText(str_spiele[i]);
                tv_siege.setText(str_siege[i]);
                tv_unentschieden.setText(str_unentschieden[i]);
                tv_niederlagen.setText(str_niederlagen[i]);
                tv_tore.setText(str_tore[i]);
                tv_differenz.setText(str_differenz[i]);
                tv_punkte.setText(str_punkte[i]);
            }
        }
        // The loader owns the cursor and hands it in again when the view is made anew, so it is
        // rewound for that instead of closed.
        data.moveToPosition(-1);
    }
    /**
     * Reads from the cursor's current position onward, which is why buildTable rewinds afterwards.
     * Example: cursor rows 0-3 land at indices 1-4 (table A), rows 4-7 at 6-9 (table B), rows
     * 16-21 at 21-26 (table 1) and rows 28-43 at 35-50 (abschluss).
     */
    public void fillTable(Cursor data) {

        int i = 0;
        while (data.moveToNext()) {
            // header row at the start of each table
            if (i == 0 || i == 5 || i == 10 || i == 15 || i == 20 || i == 27 || i == 34) {
                // The header check runs before each data row, so the header takes index i and the
                // data row the next index. A header is written only when a further cursor row
                // exists: with exactly four rows, table B gets no header.
                str_position[i] = "   ";
                str_land[i] = getString(R.string.teams);
                str_spiele[i] = getString(R.string.group_t);
                str_siege[i] = getString(R.string.group_w);
                str_niederlagen[i] = getString(R.string.group_l);
                str_unentschieden[i] = getString(R.string.group_d);
                str_tore[i] = getString(R.string.group_goals);
                str_differenz[i] = getString(R.string.group_diff);
                str_punkte[i] = getString(R.string.group_pts);
                i++;
            }
            // Indices follow the loader projection: 3 gpos, 4 gteam, 5 gmatches, 6 gwon, 7 gdraw,
            // 8 glost, 11 gdiff, 12 gpoints.
            str_position[i] = data.getString(3);
            str_land[i] = data.getString(4);
            str_spiele[i] = data.getString(5);
            str_siege[i] = data.getString(6);
            str_unentschieden[i] = data.getString(7);
            str_niederlagen[i] = data.getString(8);
            // Both goal columns are shown with " : " between them; a null column becomes the text
            // "null".
            str_tore[i] = data.getString(9)+ " : "+data.getString(10);
            str_differenz[i] = data.getString(11);
            str_punkte[i] = data.getString(12);
            i++;
        }
    }
}
