/*
 * Lists the upcoming matches from the provider's next-games query through a LiveAdapter and can
 * ask a shared IUpdateRequest for new data on a repeating timer. Each onResume unchecks the
 * auto-update switch and builds a fresh adapter and cursor. Later, onUpdate re-queries into the
 * same adapter while the fragment is added. The switch starts or cancels a CountDownTimer that
 * runs for the auto interval in seconds. The plus and minus buttons move that interval in
 * 15-second steps between 15 and 300 and store it in shared preferences, and onCreateView reads it
 * back.
 */
package de.norriza.hit.norriza2016;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

/**
 *
 * laedt die naechsten Spiele fuer den Livecenter Tab und fordert auf Wunsch automatische Updates an
 */
public class LiveCenterFragment extends Fragment {

    private final String TAG = this.getClass().getSimpleName();
    private final boolean debug = false;
    private ListView lv;
    /**
     * Static, so all instances share it, and it survives a fragment the system recreates without
     * going through newInstance.
     */
    private static IUpdateRequest updateRequest;

    Context ctx;
    Switch autoSwitch;
    Button cmdAutoPlus, cmdAutoMinus;
    TextView txtAutoInterval;
    /**
     * Seconds between update requests, kept between minValue and maxValue by the buttons.
     */
    int autoInterval;
    CountDownTimer timer;
    public LiveAdapter dataAdapter;

    private int countMatchesPerDay = 6;
    /**
     * All values are in seconds: from the default of 30, one plus gives 45 and one minus gives 15.
     */
    int minValue = 15, maxValue = 300, stepValue = 15;

    String[] str_date = new String[countMatchesPerDay];

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Closes the adapter's cursor when state is saved; onResume builds a new adapter and
        // query.
        if (dataAdapter != null) {
            dataAdapter.changeCursor(null);
        }
    }

    public static LiveCenterFragment newInstance(IUpdateRequest request) {
        // A null request keeps whichever one was set before.
        if (request != null) {
            updateRequest = request;
        }
        LiveCenterFragment fragment = new LiveCenterFragment();
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {

        Log.e(TAG, "onCrietView");
        // The application context serves resources, preferences and the content resolver;
        // getActivity() must be non-null at this point.
        ctx = getActivity().getApplication();

        // Read before the interval text below is built from it.
        autoInterval = getAutoInterval();

        View rootView = inflater.inflate(R.layout.fragment_livecenter, container, false);
        Animation animationFadeIn = AnimationUtils.loadAnimation(ctx, R.anim.fade_in);
        rootView.startAnimation(animationFadeIn);

        lv = (ListView) rootView.findViewById(R.id.tab_match);

        autoSwitch = (Switch) rootView.findViewById(R.id.switchAuto);
        autoSwitch.setText(ctx.getResources().getString(R.string.autoupdate));
        cmdAutoPlus = (Button) rootView.findViewById(R.id.autoPlus);
        cmdAutoMinus = (Button) rootView.findViewById(R.id.autoMinus);
        txtAutoInterval = (TextView) rootView.findViewById(R.id.txtAutoIntervall);
        txtAutoInterval.setText(autoInterval+" "+ctx.getResources().getString(R.string.auto_sec));

            // Checking starts the timer and unchecking cancels it; the listener fires only when
            // the checked state actually changes.
            autoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

                    setSwitchText(isChecked);
                    if (isChecked) {
                        startAutoUpdate();
                    }else {
                        stopAutoUpdate();
                    }
                }
            });

            cmdAutoPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    incrementAutoInterval();
                }
            });

            cmdAutoMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decrementAutoInterval();
                }
            });

            return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Auto update is always off after a resume. onPause has cancelled the timer, and if the
        // switch was still checked, this uncheck runs stopAutoUpdate.
        autoSwitch.setChecked(false);
        // A fresh adapter and query each resume, so the list shows the current next games. The
        // previous adapter's cursor is closed first.
        if (dataAdapter != null) dataAdapter.changeCursor(null);
        dataAdapter = new LiveAdapter(ctx);

        Cursor cursor = ctx.getContentResolver().query(HBEM2016Provider.CONTENT_URI_NEXT_GAMES, null, null, null, null);

        lv.setAdapter(dataAdapter);
        // changeCursor closes any cursor the adapter held before.
        dataAdapter.changeCursor(cursor);
    }

    private void incrementAutoInterval(){
        // Clamped at the top: 300 plus 15 gives 315, stored as 300. The value is saved at once,
        // but a running timer keeps its old length until it restarts.
        autoInterval += stepValue;
        if (autoInterval > maxValue) { autoInterval = maxValue; }
        saveAutoInterval(autoInterval);
        txtAutoInterval.setText(autoInterval+" "+ctx.getResources().getString(R.string.auto_sec));
    }

    private void decrementAutoInterval(){
        // Clamped at the bottom: 15 minus 15 gives 0, stored as 15.
        autoInterval -= stepValue;
        if (autoInterval < minValue) { autoInterval = minValue; }
        saveAutoInterval(autoInterval);
        txtAutoInterval.setText(autoInterval+" "+ctx.getResources().getString(R.string.auto_sec));
    }

    // requests an update after the interval and restarts itself while the switch is on
    private void startAutoUpdate(){
        Log.e(this.getClass().getSimpleName(), "start Autoupdate");
        if (timer != null) { timer.cancel(); }
        // The length is autoInterval converted to milliseconds, so 30 gives 30000 ms with a tick
        // every 15000 ms. onTick does nothing, so only onFinish acts. Any old timer is cancelled
        // first, so at most one runs.
        timer = new CountDownTimer(autoInterval * 1000, (autoInterval * 1000) / 2) {

            @Override
            public void onTick(long millisUntilFinished) { }

            @Override
            public void onFinish() {
                Log.e(this.getClass().getSimpleName(), "onFinished");

                if (updateRequest != null) {
                    updateRequest.requestUpdate();
                }
                // Restarts only while the switch is on, picking up any interval changed during the
                // last cycle.
                if (autoSwitch.isChecked()) startAutoUpdate();
            }
        }.start();
    }

    /**
     * Re-queries the next games into the existing adapter. It does nothing when the fragment is
     * not added, and it needs onResume to have created dataAdapter.
     */
    public void onUpdate() {

        Log.e(TAG, "onUpdate");

        if(isAdded())
        {

            Cursor cursor = ctx.getContentResolver().query(HBEM2016Provider.CONTENT_URI_NEXT_GAMES, null, null, null, null);
            lv.setAdapter(dataAdapter);
            // changeCursor closes the cursor it replaces.
            dataAdapter.changeCursor(cursor);
        }
    }

    private void setSwitchText(boolean onOrOff){
        if (onOrOff)
            autoSwitch.setText(ctx.getResources().getString(R.string.autoupdate));
        else
            autoSwitch.setText(ctx.getResources().getString(R.string.autoupdate));
    }

    private int getAutoInterval(){
        // File "hem16" and key "autoint" must match saveAutoInterval.
        SharedPreferences settings = ctx.getSharedPreferences("hem16", Context.MODE_PRIVATE);
        // Gives 30 seconds when nothing has been stored yet.
        return settings.getInt("autoint", 30);
    }

    private void saveAutoInterval(int intervall){
        SharedPreferences prefs = ctx.getSharedPreferences("hem16", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("autoint",intervall);
        // apply writes in the background and reports no failure.
        editor.apply();
    }

    private void stopAutoUpdate(){
        Log.e(this.getClass().getSimpleName(), "stopAutoUpdate");
        timer.cancel();
    }

    @Override public void onAttach(Activity activity) {
        // The cast below requires the host activity to be MainActivity; this screen reports
        // section index 0.
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(0);
    }

    @Override
    public void onDetach(){
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Cancelled so no update request fires while paused. onResume unchecks the switch, so auto
        // update stays off until the switch is turned on again.
        if (timer != null) { timer.cancel(); }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the last cursor when the fragment is destroyed.
        if (dataAdapter != null) dataAdapter.changeCursor(null);
    }
}
