/*
 * Shows the matches in a ListView fed by a CursorLoader over the provider's matches URI.
 * onCreateView builds the adapter, onViewCreated starts loader 0, and onLoadFinished and
 * onLoaderReset hand the loaded cursor to the adapter or take it away. onResume and onUpdate
 * restart the same loader so a fresh query replaces the old cursor, while onSaveInstanceState
 * detaches the cursor until that happens.
 */
package de.norriza.hit.norriza2016;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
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
import android.widget.ListView;

public class MatchesFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{
    private final String TAG = getClass().getSimpleName(); //auslesen des Klassennamen: SimpleName
    private final boolean d = false;
    private Context ctx;
    public MatchAdapter dataAdapter;
    private ListView lv;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter exists only after onCreateView, so the check covers earlier state saves;
        // dropping the cursor leaves the list empty until onResume restarts the loader.
        if(dataAdapter != null) {
            dataAdapter.swapCursor(null);
        }
    }


    public MatchesFragment(){}

    public void onUpdate() {
        Log.e(TAG, "onUpdate");
        // Only an attached fragment restarts; id 0 is the loader initLoader started, so the old
        // query is replaced rather than a second one added.
        if(isAdded()){
            getLoaderManager().restartLoader(0,null,this);
        }
    }

    public static MatchesFragment newInstance() {
        MatchesFragment fragment = new MatchesFragment();
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {

        // ctx, passed to the animation loader and the adapter, is the application context rather
        // than the activity.
        ctx = getActivity().getApplication();

        final View rootView = inflater.inflate(R.layout.fragment_matches, container, false);

        //Animation
        final Animation animationFadeIn =
                AnimationUtils.loadAnimation(ctx,R.anim.fade_in);
        rootView.startAnimation(animationFadeIn);

        lv = (ListView) rootView.findViewById(R.id.tab_match);
        dataAdapter = new MatchAdapter(ctx);
        lv.setAdapter(dataAdapter);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loader starts only once dataAdapter exists, because onLoadFinished writes straight
        // into it.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be MainActivity or the cast fails; 2 is the section number reported for
        // this screen.
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(2);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        Log.e(getClass().getSimpleName(), "onCreateLoader");
        // These are the column names Update.jsonToDataVar fills for each match, from the overall
        // score through the five numbered pairs to ot, penalty and ende.
        String[] projection = {"_id",
                "art",
                "unterart",
                "datum",
                "ort",
                "heim",
                "ausw",
                "theim",
                "tausw",
                "theim_1",
                "tausw_1",
                "theim_2",
                "tausw_2",
                "theim_3",
                "tausw_3",
                "theim_4",
                "tausw_4",
                "theim_5",
                "tausw_5",
                "ot",
                "penalty",
                "ende"
        };

        // Matches with the same datum value are ordered by unterart.
        String order = "datum ASC, unterart ASC";

        final CursorLoader cursorLoader = new CursorLoader(getActivity().getApplicationContext(),
                HBEM2016Provider.CONTENT_URI_MATCHES, projection, null, null, order);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Log.e(getClass().getSimpleName(), "onLoadFinish "+cursor.getCount());
        // The notify makes the ListView redraw with the new rows.
        dataAdapter.swapCursor(cursor);
        dataAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // After a reset the old cursor must not be used, so the adapter lets go of it.
        dataAdapter.swapCursor(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isAdded()){
            getLoaderManager().restartLoader(0,null,this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
