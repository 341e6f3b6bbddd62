/*
 * Runs one Update off the main thread when ConnectionDetector reports internet access, shows a
 * success toast for an error count of 0, and stops itself once the task finishes, or at once when
 * there is no connection.
 */
package de.norriza.hit.norriza2016;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

public class UpdateService extends Service {
    private String TAG = this.getClass().getSimpleName();
    private boolean d = false;

    @Override
    public void onCreate() {
        if(d)Log.e(TAG, "onCreate");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(d)Log.e(TAG, "onStartCommand");

        if((new ConnectionDetector(getApplicationContext())).isInternetAvailable()){
            if(d) Log.e(TAG, "connection");
            // doInBackground runs the request and database writes on a worker thread;
            // onPostExecute runs back on the main thread, where the toast is shown and the service
            // stopped.
            AsyncTask<Void, Void, Integer> updateAsync = new AsyncTask<Void, Void, Integer>(){
                @Override
                protected Integer doInBackground(Void... params) {
                    return new Update(getApplicationContext()).getUpdateVar();
                }

                @Override
                protected void onPostExecute(Integer errorcode) {
                    if(d) Log.e(TAG, "errorCode: "+errorcode);
                    if(errorcode == -1){
                        Toast.makeText(getApplicationContext(),
                                R.string.update_succesful,
                                Toast.LENGTH_SHORT).show();
                    }
                    if(errorcode == 0){
                        Toast.makeText(getApplicationContext(), R.string.update_succesful, Toast.LENGTH_SHORT).show();
                    }
                    stopMe();
                }
            };
            updateAsync.execute();
        }else{
            if(d) Log.e(TAG, "no connection");
            Toast.makeText(getApplicationContext(), R.string.error_noconnection, Toast.LENGTH_SHORT).show();
            stopMe();
        }
        // START_STICKY asks the system to recreate the service if its process is killed while
        // still started; each start checks the connection again and runs a new update.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        if(d) Log.e(TAG, "Service destroyed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        if(d) Log.e(TAG, "onBind(Intent)::null");
        return null;
    }


    private void stopMe(){
        this.stopSelf();
    }
}
