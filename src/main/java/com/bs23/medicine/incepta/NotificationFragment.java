/*
 * Lists notifications from the local database and refreshes them from the server. onCreateView
 * fills the list from DatabaseHandler at once and starts SyncTask. On a background thread, the
 * task stores a welcome notification and any server notifications whose ids are not yet stored.
 * onPostExecute then rereads the table and swaps in a new adapter. Tapping a row opens
 * ViewNotificationActivity with that row's notification_id.
 */
package com.bs23.medicine.incepta;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bs23.medicine.incepta.adapters.NotificationListAdapter;
import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.lib.Global;
import com.bs23.medicine.incepta.models.Notification;
import com.bs23.medicine.incepta.webclient.HttpClient;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class NotificationFragment extends Fragment {

    private View rootView;
    private NotificationListAdapter adapter;
    private List<Notification> notifications;
    /**
     * Application context kept for doInBackground, which opens the database off the main thread.
     */
    private Context context;

    ListView notificationListListView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        context = getActivity().getApplicationContext();

            DatabaseHandler db = new DatabaseHandler(getActivity().getApplicationContext());
            notifications = db.getNotificationList();

            // The list view lookup, adapter and click listener are set up only when the stored
            // list is non-null.
            if(notifications != null){
                adapter = new NotificationListAdapter(getActivity().getApplicationContext(), notifications);

                notificationListListView = (ListView) rootView.findViewById(R.id.notificationListView);
                notificationListListView.setAdapter(adapter);
                notificationListListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent viewNotificationIntent = new Intent(getActivity().getApplicationContext(), ViewNotificationActivity.class);
                        // Reads the id by position from the notifications field, which
                        // onPostExecute also replaces.
                        viewNotificationIntent.putExtra("notification_id", notifications.get(position).notification_id);
                        startActivity(viewNotificationIntent);
                    }
                });
            }
        // Started on every view creation, so each visit to this screen makes a server request.
        SyncTask notificationSyncTask = new SyncTask();
        notificationSyncTask.execute();
        return rootView;
    }

    /**
     * Local time in the default time zone, 24-hour, with the pattern yyyy-MM-dd HH:mm:ss.
     */
    private String getCurrentTime(){
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(cal.getTime());
    }
    /**
     * The String params are ignored, and the returned status is only logged.
     */
    private class SyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {


            HttpClient httpClient = new HttpClient();
            // Global.userId is the id that MainActivity.loggedIn copied from the stored user.
            String notificationData = httpClient.getJsonData("getNotificationJson.php?uid=" + Global.userId);
            Log.d("time ", getCurrentTime());
            try {

                DatabaseHandler db = new DatabaseHandler(context);

                // Id 0 marks the welcome notification. The isExists check inserts it only once,
                // keeping its first publish_time.
                Notification n = new Notification();
                n.notification_id = 0;
                n.title = "Welcome";
                n.details = "Welcome to Incepta";
                n.publish_time = getCurrentTime();
                n.read_status = 0;
                if (!db.isExists("notification", "notification_id", n.notification_id)) {
                    db.insertNotification(n);
                    Log.d("noti",n.title);
                }
                Gson notificationGson = new Gson();
                // Parses a JSON array into Notification objects; a null result skips storing and
                // reports failure.
                Notification[] notifications = notificationGson.fromJson(notificationData, Notification[].class);

                if (notifications != null) {


                    for (Notification aNotification : notifications) {
                        // Ids already in the table are skipped, so repeated syncs add only new
                        // notifications.
                        if (!db.isExists("notification", "notification_id", aNotification.notification_id)) {
                            db.insertNotification(aNotification);
                            Log.d("noti",aNotification.title);
                        }
                    }
                    return "successfull";
                }

            } catch (Exception e) {
                // Any exception, such as malformed JSON, is printed and reported as unsuccessful;
                // the welcome row may already be stored by then.
                e.printStackTrace();
            }
            return "unsuccessfull";
        }

        @Override
        protected void onPostExecute(String result) {

            Log.d("Sync Report", result);
            // A fragment that has left its activity while the task ran has no list to reload.
            if (getActivity() == null)
                return;

            DatabaseHandler db = new DatabaseHandler(getActivity().getApplicationContext());
            // Reloads whatever the sync result, so stored rows, including the welcome one, appear
            // even when the server call fails. The adapter is replaced only for a non-empty list.
            notifications = db.getNotificationList();
            if (notifications.size() > 0){
                adapter = new NotificationListAdapter(getActivity().getApplicationContext(), notifications);

                notificationListListView.setAdapter(adapter);
            }

        }
    }
}
