/*
 * Shows a two-tab screen: one tab lists events and the other lists the customer's tickets, each
 * fetched from the API into its own ListView. onCreate picks the starting tab from the
 * "frompurchase" intent extra, and the tab clicks switch between them later. Both fetches store
 * the parsed answer in the shared dataarray field and then bind it through setEvents or
 * setTickets. Tapping a row opens a detail screen, or a QR screen for tickets, with that row's
 * JSON passed as a string. Analytics tracking is started in onStart and stopped in onStop.
 */
package com.Valrenor.itworks;

import adapters.eventsadapter;
import adapters.ticketsadapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import dalteza.JSONArray;
import dalteza.JSONObject;

import utilities.Utilities;

public class ActivEvents extends ActivFrag {
  /**
   * Holds the rows of whichever tab was loaded last; each response or tab click replaces it with a
   * new array rather than editing it.
   */
  public JSONArray dataarray;
  public JSONObject requiredresponse;
  public JSONArray requiredproducts;
  public int selecteditemqty;
  public JSONObject selecteditem;
  public View popup;
  BadgeView badge;
  private boolean popupvisible = false;
  private final static ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

  @Override
  public void onStart() {
    super.onStart();
    EasyTracker.getInstance().activityStart(this);
    Tracker t = EasyTracker.getTracker();
    // Dimension 2 carries the customer for this screen view, so it must be set before sendView
    // below; the session id, a credential, is not sent.
    t.setCustomDimension(2, Main.CustomerId);
    t.sendView();
  }// onStart

  @Override
  public void onStop() {
    super.onStop();
    EasyTracker.getInstance().activityStop(this);
  }// onStop

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activ_ticketing);

    ImageView menuButton = (ImageView) findViewById(R.id.img_arrow);
    menuButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        menuToggle(true);
      }
    });

    SetupSlideMenu(this);
    dataarray = new JSONArray();
    selecteditem = new JSONObject();

    // The extra defaults to false, so a launch without it opens the Events tab; with it, the tab
    // icons and colors are set to mark My Tickets as active.
    boolean frompurchase = getIntent().getBooleanExtra("frompurchase", false);
    if (frompurchase) {
      Set(R.id.head_title, "My Tickets");
      ImageView img1 = (ImageView) findViewById(R.id.img1);
      TextView txt1 = (TextView) findViewById(R.id.txt1);
      ImageView img2 = (ImageView) findViewById(R.id.img2);
      TextView txt2 = (TextView) findViewById(R.id.txt2);
      img1.setImageDrawable(getResources().getDrawable(R.drawable.shopgray));
      img2.setImageDrawable(getResources().getDrawable(R.drawable.cartblue));
      txt1.setTextColor(Color.parseColor("#929292"));
      txt2.setTextColor(Color.parseColor("#3c7898"));
      dataarray = new JSONArray();
      // Binds an empty ticket list first so listView2 has an adapter while the request is still
      // running.
      setTickets();
      getTickets();
    } else {
      getEvents();
    }
    setClicks();
  }// oncreate

  public void getEvents() {
    // Only the events list is visible while it loads; the spinner is hidden again in both the
    // success and the failure callback.
    HideView(R.id.listView2);
    ShowView(R.id.listView1);
    ShowView(R.id.progress);

    // The two numbers are the HTTP and HTTPS ports, 80 and 443.
    AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    client.addHeader("session-id", Main.sessionID);
    client.addHeader("app-key", "YOUR_APP_KEY");
    client.get(Main.GetApiPostUrl() + "/event", new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(String rsp) {
        Log.w("rsp", rsp);
        HideView(R.id.progress);
        // When parsing gives null, setEvents is not called and the list keeps the adapter it
        // already had.
        dataarray = Utilities.GetJsonArray(rsp);
        if (dataarray != null) {
          setEvents();
        }
      }

      @Override
      public void onFailure(Throwable arg0, String rsp) {
        Log.d("TAG", "Failure");
        HideView(R.id.progress);
        // The response body is shown in an OK dialog titled "Error".
        Main.alertOk(rsp, "Error", ActivEvents.this);
      }
    });
  }

  /**
   * A new adapter is built on every call because dataarray is replaced, not changed in place. The
   * click handler reads the array this adapter shows, so a later answer that replaces dataarray
   * (the other tab's, or one that does not parse) cannot change what a tap opens.
   */
  protected void setEvents() {
    ListView lv = (ListView) findViewById(R.id.listView1);
    final JSONArray rows = dataarray;
    eventsadapter adapter = new eventsadapter(ActivEvents.this, R.layout.list_event_item, rows);
    lv.setAdapter(adapter);
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent theintent = new Intent(ActivEvents.this, ActivTicketDetails.class);
        // Example: tapping position 2 sends rows[2], serialized with toString, under the "data"
        // extra.
        theintent.putExtra("data", rows.getJSONObject(position).toString());
        startActivity(theintent);
      }// onItemClick
    });
  }

  /**
   * Mirrors getEvents, but it reads /customerticket and shows listView2 instead of listView1.
   */
  public void getTickets() {
    HideView(R.id.listView1);
    ShowView(R.id.listView2);
    ShowView(R.id.progress);

    AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    client.addHeader("session-id", Main.sessionID);
    client.addHeader("app-key", "YOUR_APP_KEY");
    client.get(Main.GetApiPostUrl() + "/customerticket",
        new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(String rsp) {
            Log.w("tickets", rsp);
            HideView(R.id.progress);
            dataarray = Utilities.GetJsonArray(rsp);
            if (dataarray != null) {
              setTickets();
            }
          }

          @Override
          public void onFailure(Throwable arg0, String rsp) {
            Log.d("TAG", "Failure");
            HideView(R.id.progress);
            Main.alertOk(rsp, "Error", ActivEvents.this);
          }
        });
  }

  /**
   * Like setEvents, it captures the current array so that a tap always reads the rows this adapter
   * shows; a tap opens ActivTicketQR.
   */
  protected void setTickets() {
    ListView lv = (ListView) findViewById(R.id.listView2);
    final JSONArray rows = dataarray;
    ticketsadapter adapter = new ticketsadapter(ActivEvents.this, R.layout.list_ticket_item, rows);
    lv.setAdapter(adapter);
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent theintent = new Intent(ActivEvents.this, ActivTicketQR.class);
        theintent.putExtra("data", rows.getJSONObject(position).toString());
        startActivity(theintent);
      }// onItemClick
    });
  }

  /**
   * Wires both tabs; the active tab gets the blue icon and "#3c7898" text, and the inactive one
   * gets the gray icon and "#929292".
   */
  private void setClicks() {
    final ImageView img1 = (ImageView) findViewById(R.id.img1);
    final TextView txt1 = (TextView) findViewById(R.id.txt1);
    final ImageView img2 = (ImageView) findViewById(R.id.img2);
    final TextView txt2 = (TextView) findViewById(R.id.txt2);
    LinearLayout tab1 = (LinearLayout) findViewById(R.id.tab1);
    tab1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Set(R.id.head_title, "Events");
        img1.setImageDrawable(getResources().getDrawable(R.drawable.shopblue));
        img2.setImageDrawable(getResources().getDrawable(R.drawable.cartgray));
        txt1.setTextColor(Color.parseColor("#3c7898"));
        txt2.setTextColor(Color.parseColor("#929292"));
        // Binding an empty array before the request shows an empty list until the new answer
        // arrives, and taps during that wait have no rows to open.
        dataarray = new JSONArray();
        setEvents();
        getEvents();
      }
    });
    LinearLayout tab2 = (LinearLayout) findViewById(R.id.tab2);
    tab2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Set(R.id.head_title, "My Tickets");
        img1.setImageDrawable(getResources().getDrawable(R.drawable.shopgray));
        img2.setImageDrawable(getResources().getDrawable(R.drawable.cartblue));
        txt1.setTextColor(Color.parseColor("#929292"));
        txt2.setTextColor(Color.parseColor("#3c7898"));
        // The same clear-then-fetch order as the Events tab, applied to the ticket list.
        dataarray = new JSONArray();
        setTickets();
        getTickets();
      }
    });
  }

  private void getData() {
    AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    client.addHeader("session-id", Main.sessionID);
    client.addHeader("app-key", "YOUR_APP_KEY");
    client.get(Main.GetApiPostUrl() + "/events", new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(String rsp) {
        dataarray = Utilities.GetJsonArray(rsp);
        if (dataarray != null) {
          setData();
        }
      }

      @Override
      public void onFailure(Throwable arg0, String rsp) {
        Log.d("TAG", "Failure");
      }
    });
  }

  protected void setData() {
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

}
