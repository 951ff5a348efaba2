/*
 * Shows a month calendar with colored day markers fetched from a server, and opens EventsActivity
 * when a day is tapped. On create and on each page change, one shared Calendar is moved to the
 * shown month, that month's first date is stored in tgl, and calbg sends a Volley GET whose JSON
 * array becomes EventDay markers. A day tap posts that day's text, saves the reply under "tgl" in
 * the session preferences, then starts EventsActivity. The back key opens MainActivity instead of
 * the default back handling.
 */
package com.ic.gfasaudiarabia1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Menu3Activity extends AppCompatActivity {

    private static final String LOG = "Menu3";

    /**
     * calbg overwrites these for each JSON entry, so after a response they hold the values of the
     * last entry.
     */
    String tahun,bulan,tanggal,warna;
    // first day of the month currently shown, sent to the server
    String tgl;

    CalendarView calendarView ;

    /**
     * Session preferences named by R.string.session; the editor writes the day-tap reply into
     * them.
     */
    SharedPreferences pref ;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu3);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The dialog does not stop the rest of onCreate; it cannot be cancelled, and its button
        // finishes this activity and relaunches it with the same intent.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            // no network connection available, show an error message
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("ERROR");
            alert.setMessage("Check your internet connection and try again ?");
            // set positive button: restart this activity
            alert.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                    startActivity(getIntent());
                }
            });
            alert.setCancelable(false);
            // show alert
            alert.show();
        }

        //mengambil kunci id session
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        //mendefinisikan calendarView
        calendarView = (CalendarView) findViewById(R.id.calendarView);

        // Mendapatkan kalender saat ini (dalam zona waktu default)
        final Calendar mCalendar = Calendar.getInstance();
        // For a calendar in April this sends tgl "yyyy-04-01" (first day), then leaves mCalendar
        // on day 30.
        getLeaveListByDate(
                getFirstDate(Calendar.DAY_OF_MONTH, mCalendar),
                getLastDate(Calendar.DAY_OF_MONTH, mCalendar));

// Calendar untuk klik apakah ada event di tanggal tersebut maka akan tampil
        calendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {

                Log.d(LOG, "onDayClick: "+eventDay.getCalendar().getTime().toString());
                HashMap<String,String> mData = new HashMap<>();

                // Sent in the default Date.toString() form, not the yyyy-MM-dd form used for tgl.
                mData.put("txtTgl", ""+eventDay.getCalendar().getTime().toString());

                new PostResponseAsyncTask(Menu3Activity.this, mData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG,s);
                        // The reply is put in the preferences before the launch, so it is in
                        // memory when EventsActivity starts.
                        editor.putString("tgl", ""+s);
                        editor.apply();
                        Intent intent = new Intent(Menu3Activity.this,EventsActivity.class);
                        startActivity(intent);

                    }
                }).execute("https://gfa-server.example/ic/gfasaudiarabia-android/lihat_date.php");

            }
        });


        calendarView.setOnPreviousPageChangeListener(new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {
                // Since the calendar sits on the last day, add clamps the day: from 31 March,
                // minus one month gives the last day of February, and getFirstDate then moves it
                // to day 1.
                mCalendar.add(Calendar.MONTH, -1);
                getLeaveListByDate(
                        getFirstDate(Calendar.DAY_OF_MONTH, mCalendar),
                        getLastDate(Calendar.DAY_OF_MONTH, mCalendar));
            }
        });


        calendarView.setOnForwardPageChangeListener(new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {
                // Same clamping going forward: from 31 January plus one month lands on the last
                // day of February.
                mCalendar.add(Calendar.MONTH, 1);
                getLeaveListByDate(
                        getFirstDate(Calendar.DAY_OF_MONTH, mCalendar),
                        getLastDate(Calendar.DAY_OF_MONTH, mCalendar));


            }
        });



        }


    /**
     * Sets field type (callers pass DAY_OF_MONTH) to the month's actual minimum, day 1, moving
     * mCalendar in place, then formats it as yyyy-MM-dd.
     */
    private String getFirstDate(int type, Calendar mCalendar) {
        mCalendar.set(type, mCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return getFormatFromStringDate("yyyy-MM-dd", mCalendar.getTime());
    }

    /**
     * Moves mCalendar in place to the month's actual last day, for example 30 in April or 29 in a
     * leap-year February.
     */
    private String getLastDate(int type, Calendar mCalendar) {
        mCalendar.set(type, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return getFormatFromStringDate("yyyy-MM-dd", mCalendar.getTime());
    }

    /**
     * A new SimpleDateFormat is built for each call, using the US locale.
     */
    public String getFormatFromStringDate(String givenDataFormat, Date sourceDate) {
        SimpleDateFormat outputDateFormat = new SimpleDateFormat(givenDataFormat, Locale.US);
        return outputDateFormat.format(sourceDate);
    }
    /**
     * Only fromDate reaches the request, through tgl; toDate is only logged.
     */
    private void getLeaveListByDate(String fromDate, String toDate) {
        Log.d(LOG,"fromDate: " +fromDate);
        Log.d(LOG,"toDate: "+ toDate);

        this.tgl = fromDate;
        calbg();
    }

 /**
  * GETs the events for the month that starts on tgl; the reply must be a JSON array of objects
  * with string fields tahun, bulan, tanggal and warna.
  */
 private void calbg(){
     StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://gfa-server.example/ic/gfasaudiarabia-android/list_kalender_events.php?"+ "tgl=" + this.tgl,
             new Response.Listener<String>() {
                 @Override
                 public void onResponse(String response) {
                     Log.d(LOG,"onResponse: " + response.toString());

                     try {

                         List<EventDay> events = new ArrayList<>();
                         JSONArray jsonArray = new JSONArray(response);
                         for (int i = 0; i < jsonArray.length(); i++) {
                             final JSONObject json_data = jsonArray.getJSONObject(i);

                             tahun = json_data.getString("tahun");
                             bulan = json_data.getString("bulan");
                             tanggal = json_data.getString("tanggal");
                             warna = json_data.getString("warna");

                             Calendar calendar = Calendar.getInstance();
                             // bulan is 1-based but Calendar months are 0-based, so "3" becomes 2,
                             // which is March; the time of day stays at the current time.
                             calendar.set(Integer.parseInt(tahun), Integer.parseInt(bulan) - 1, Integer.parseInt(tanggal));
                             // Only "HIJAU" (drawn with shape_round_kuning) and "GREY"
                             // (shape_round_abu_abu) add a marker; any other warna value adds
                             // none.
                             if (warna.equals("HIJAU")) {

                                 events.add(new EventDay(calendar, R.drawable.shape_round_kuning));
                             }
                             if (warna.equals("GREY")) {

                                 events.add(new EventDay(calendar, R.drawable.shape_round_abu_abu));
                             }



                             // Each pass hands over the whole list built so far, so after the loop
                             // every marked entry is shown; an empty array never calls setEvents,
                             // so the earlier markers stay.
                             calendarView.setEvents(events);
                         }

                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                 }
             },
             new Response.ErrorListener() {
                 @Override
                 public void onErrorResponse(VolleyError error) {
                     // Every Volley error shows this timeout message, whatever its cause.
                     if (error != null) {
                         Toast.makeText(Menu3Activity.this, "Request timed out ... Please try again later", Toast.LENGTH_LONG).show();
                     }
                 }
             }
     );
     // The request is added to the queue held by MySingleton, and the listeners above run when the
     // response arrives.
     MySingleton.getInstance(Menu3Activity.this).addToRequestQueue(stringRequest);
 }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opens MainActivity and finishes this screen; returning true skips the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
