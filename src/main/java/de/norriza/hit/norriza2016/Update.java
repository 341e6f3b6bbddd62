/*
 * Fetches changes from one of two HTTP endpoints and writes them into the content provider.
 * getUpdateVar picks an endpoint, sends the saved update time with the request and hands a
 * non-empty answer to jsonToDataVar, which reads the para, spiel and tabelle arrays: para sets the
 * load-balancing threshold and the next update time, spiel rows update matches, tabelle rows
 * update group standings. The threshold saved from one answer steers the endpoint choice of the
 * next call.
 */
package de.norriza.hit.norriza2016;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Update {

    private HttpServerRequest httpRequest;
    private Context ctx;
    private final String TAG = this.getClass().getSimpleName();
    private boolean d = false;
    private final String ENDPOINT_HANNIBY = "http://www.server-a.example/api/hem2016/user_hem2016_endpoint2.php";
    private final String ENDPOINT_MITFAHR = "http://www.server-b.example/api/hem2016/user_hem2016_endpoint2.php";
    /**
     * Timing values used only by the debug log lines.
     */
    long beginn = 0, before = 0;

    public Update(Context ctx){
        this.ctx = ctx;
        httpRequest = new HttpServerRequest();
    }

    /**
     * Returns 0 when an answer arrived and was stored completely, and 1 when the answer was null
     * or empty or parsing failed.
     */
    public int getUpdateVar(){
        int error = 0;
        if(d) Log.e(TAG, "lastupdate: "+Utils.getSavedUpdateTimeDb(ctx));

        if(d) beginn = System.currentTimeMillis();
        if(d) before = beginn;

        String answer_all = httpRequest.doRequestLast(
                getEndpointUnterBeruecksichtigungDesEinfacheLoadbalancers(),
                Utils.getSavedUpdateTimeDb(ctx));

        if(d){
            Log.e(TAG, "Zeit für den Request Endpoint_VAR: " + (System.currentTimeMillis() - before));
            before = System.currentTimeMillis();
            Log.e(TAG, "Inhalt Antwort "+answer_all);
        }

        // A failed request or empty body counts as one error without touching stored data or saved
        // times.
        if(answer_all != null && answer_all.length()>0){
            error += jsonToDataVar(answer_all);
            if(d) Log.e(TAG, "Zeit für den update komplett_VAR: "+Long.toString((System.currentTimeMillis()-beginn)));
        }else{
            error++;
        }
        return error;
    }

    private int jsonToDataVar(String jsonStr){
        if(d) Log.e(TAG, "update::jsonToData_VAR");
        int error = 0;
        try{
            ContentValues values = new ContentValues();
            JSONObject jsonObj = new JSONObject(jsonStr); //get json as object

            // getJSONArray throws when any of the three arrays is absent, so such an answer aborts
            // before anything is written.
            JSONArray jarryPara = jsonObj.getJSONArray("para");
            JSONArray jarryMatches = jsonObj.getJSONArray("spiel");
            JSONArray jarryTables = jsonObj.getJSONArray("tabelle");

            JSONObject r;
            String lastTime = null;
            for(int i=0; i<jarryPara.length(); i++){
                //start of para import
                if(d) Log.e(TAG, "para count: " + jarryPara.length());
                r = jarryPara.getJSONObject(i);

                // optString yields an empty string for a missing key, so entries without time
                // leave lastTime unchanged; the last non-empty time among the para entries wins.
                String time = r.optString("time");
                if(time != null && !time.isEmpty()){
                    lastTime = time;
                }
                try {
                    // Only the part of auft before the first dash is parsed; a missing, empty or
                    // non-numeric value throws NumberFormatException and the threshold falls back
                    // to 75.
                    int loadbalance = Integer.parseInt(r.optString("auft").split("-")[0]);

                    Utils.saveLoadbalance(ctx, loadbalance);
                    if(d) Log.e(TAG, "load[0]: "+loadbalance);
                }catch (NumberFormatException e){
                    Utils.saveLoadbalance(ctx, 75);
                }
            }
            JSONObject t;
            // One ContentValues object is reused and cleared after each update so no key carries
            // into the next row. A missing key or non-integer score throws and ends the whole
            // import, but rows already updated stay written.
            for(int i=0; i<jarryMatches.length(); i++){
                //get match as object
                t = jarryMatches.getJSONObject(i);
                //start of db import
                values.put("_id", Integer.parseInt(t.getString("id")));
                values.put("art", t.getString("art"));
                values.put("unterart", t.getString("u_art"));
                values.put("datum", t.getString("daz"));
                values.put("ort", t.getString("ort"));
                values.put("heim", t.getString("hei"));
                values.put("ausw", t.getString("aus"));
                values.put("theim", Integer.parseInt(t.getString("thg")));
                values.put("tausw", Integer.parseInt(t.getString("tag")));
                values.put("theim_1", Integer.parseInt(t.getString("th1")));
                values.put("tausw_1", Integer.parseInt(t.getString("ta1")));
                values.put("theim_2", Integer.parseInt(t.getString("th2")));
                values.put("tausw_2", Integer.parseInt(t.getString("ta2")));
                values.put("theim_3", Integer.parseInt(t.getString("th3")));
                values.put("tausw_3", Integer.parseInt(t.getString("ta3")));
                values.put("theim_4", Integer.parseInt(t.getString("th4")));
                values.put("tausw_4", Integer.parseInt(t.getString("ta4")));
                values.put("theim_5", Integer.parseInt(t.getString("th5")));
                values.put("tausw_5", Integer.parseInt(t.getString("ta5")));

                values.put("ot", Integer.parseInt(t.getString("ove")));
                values.put("penalty", Integer.parseInt(t.getString("pen")));
                values.put("ende", Integer.parseInt(t.getString("e_fla")));

                if(d) Log.e(TAG, values.toString());

                ctx.getContentResolver().update(
                        HBEM2016Provider.CONTENT_URI_SINGLE_MATCH, values, null, null);

                values.clear();
            }

            JSONObject r2;
            for(int i=0; i<jarryTables.length(); i++){

                r2 = jarryTables.getJSONObject(i);

                // Standings go to a separate URI with g-prefixed column names and fail on bad
                // input the same way the match rows do.
                values.put("gid", Integer.parseInt(r2.getString("id")));
                values.put("gart", r2.getString("art"));
                values.put("guart", r2.getString("u_art"));
                values.put("gpos", Integer.parseInt(r2.getString("pos")));
                values.put("gbest", Integer.parseInt(r2.getString("pos_bes")));
                values.put("gteam", r2.getString("mann"));
                values.put("gmatches", Integer.parseInt(r2.getString("spi")));
                values.put("gwon", Integer.parseInt(r2.getString("sie")));
                values.put("gdraw", Integer.parseInt(r2.getString("une")));
                values.put("glost", Integer.parseInt(r2.getString("nie")));
                values.put("ggoals", Integer.parseInt(r2.getString("tor")));
                values.put("gggoals", Integer.parseInt(r2.getString("g_tor")));
                values.put("gdiff", Integer.parseInt(r2.getString("dif")));
                values.put("gpoints", Integer.parseInt(r2.getString("pun")));
                values.put("ggpoints", Integer.parseInt(r2.getString("g_pun")));

                ctx.getContentResolver().update(
                        HBEM2016Provider.CONTENT_URI_SINGLE_GROUP, values, null, null);

                values.clear();
            }
            // saved only once the whole answer is in, so a failed refresh asks for the same again
            if(lastTime != null) Utils.saveUpdateTimeDb(ctx, lastTime);
            Utils.saveUpdateTime(ctx);
        }catch(JSONException | NumberFormatException e){
            e.printStackTrace();
            error = 1;
        }
        return error;
    }

    /**
     * Draws r from 0 to 100 inclusive and returns ENDPOINT_MITFAHR only when r exceeds the saved
     * threshold. With the fallback threshold 75, the 25 values 76 to 100 pick ENDPOINT_MITFAHR and
     * the 76 values 0 to 75 pick ENDPOINT_HANNIBY; a threshold of 100 or more always picks the
     * latter, one below 0 always the former.
     */
    public String getEndpointUnterBeruecksichtigungDesEinfacheLoadbalancers() {
        Random rand = new Random();
        int r = rand.nextInt(101);
        if(d) Log.e(TAG, "rand: "+r);
        if(r>Utils.getLoadbalance(ctx)){
            if(d) Log.e(TAG, "server b");
            return ENDPOINT_MITFAHR;
        }
        if(d) Log.e(TAG, "server a");
        return ENDPOINT_HANNIBY;
    }

}
