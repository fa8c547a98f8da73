/*
 * Shows one rank's report at a time, paged between rank ids 1 and 14 with left and right arrow
 * images. onCreate reads the starting rank and the user's rank from the intent, wires the arrows,
 * and fetches the first report. Each arrow click moves CurrentRankID, resets both arrows' enabled
 * state and dimming, then calls GetRankReport. GetRankReport sends a GET for the current id and
 * hands the reply to SetRankReport, which fills the title, the qualified icon and the list.
 * GettingRankReport lets one request run at a time, and the progress dialog it opens is dismissed
 * on reply, on failure or on destroy.
 */
package com.Valrenor.itworks;

import adapters.RankingAdapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import dalteza.JSONArray;
import dalteza.JSONObject;

import utilities.Utilities;

public class ActivViewRankReport extends ActivFrag {

    /**
     * Highest rank id the right arrow can reach, and the number of placeholder entries made by
     * GenerateResponseList.
     */
    private int MaxRanks = 14;
    /**
     * Rank id whose report is shown or being fetched; the arrow handlers keep it between 1 and
     * MaxRanks.
     */
    private int CurrentRankID = 1;
    /**
     * Compared with the reply's RankId to choose the qualified or unqualified icon.
     */
    private int UserRankID = 1;
    ProgressDialog dialogGettingRank;
    /**
     * Static, so one list is shared by every instance and outlives the activity; slot i-1 holds
     * rank i's last reply.
     */
    private static ArrayList<JSONObject> RankResponseList;

    ImageView imgToggleLeft;
    ImageView imgToggleRight;
    TextView tvRankName;
    ImageView imgQualified;
    ListView lvRankReport;

    /**
     * True from the moment a request is sent until its success or failure handler runs. While it
     * is set, GetRankReport still refreshes the left arrow but sends nothing, so arrow clicks
     * during a fetch change CurrentRankID without fetching that rank.
     */
    public boolean GettingRankReport = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activ_view_rank_report);

        // Resets the shared list to placeholders before any reply can be stored in it.
        GenerateResponseList();


        // Must run before the first GetRankReport so that the initial fetch uses the intent's
        // rank.
        GetIncomingIntent(getIntent());

        ImageView menuButton = (ImageView) findViewById(R.id.img_arrow);
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick( View view ) {

            }
        });
        tvRankName = (TextView) findViewById(R.id.txt_current_rank);
        imgQualified = (ImageView) findViewById(R.id.img_rank_qualified);
        lvRankReport = (ListView) findViewById(R.id.list_rank_report);
        imgToggleLeft = (ImageView) findViewById(R.id.img_toggle_left);
        imgToggleRight = (ImageView) findViewById(R.id.img_toggle_right);
        // Example: at rank 2 a click moves to 1, disables the left arrow and dims it to alpha 100
        // of 255, enables the right arrow, and fetches rank 1. At rank 1 the id stays 1, but the
        // fetch still runs.
        imgToggleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CurrentRankID > 1) {
                    CurrentRankID--;
                }
                if(CurrentRankID == 1){
                    imgToggleLeft.setEnabled(false);
                    imgToggleLeft.setImageAlpha(100);
                }
                else
                {
                    imgToggleLeft.setEnabled(true);
                    imgToggleLeft.setImageAlpha(255);
                }
                if(CurrentRankID == 14)
                {
                    imgToggleRight.setEnabled(false);
                    imgToggleRight.setImageAlpha(100);
                }
                else
                {
                    imgToggleRight.setEnabled(true);
                    imgToggleRight.setImageAlpha(255);
                }
                GetRankReport();
            }
        });
        imgToggleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: at rank 13 a click moves to 14, which disables and dims the right
                // arrow; a click at 14 leaves the id at 14.
                if(CurrentRankID != MaxRanks){
                    CurrentRankID++;
                }
                if(CurrentRankID == 14)
                {
                    imgToggleRight.setEnabled(false);
                    imgToggleRight.setImageAlpha(100);
                }
                else
                {
                    imgToggleRight.setEnabled(true);
                    imgToggleRight.setImageAlpha(255);
                }
                if(CurrentRankID == 1)
                {
                    imgToggleLeft.setEnabled(false);
                    imgToggleLeft.setImageAlpha(100);
                }
                else
                {
                    imgToggleLeft.setEnabled(true);
                    imgToggleLeft.setImageAlpha(255);
                }
                GetRankReport();
            }
        });
        GetRankReport();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }


    /**
     * Both ids come from the same "rank_id" extra, so the screen opens on the user's own rank;
     * with no extra, both stay 1.
     */
    private void GetIncomingIntent(Intent in){
        if(in != null && in.hasExtra("rank_id")){
            CurrentRankID = in.getIntExtra("rank_id", 1);
            UserRankID = in.getIntExtra("rank_id", 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its window when the activity closes
        // during a request.
        if(dialogGettingRank != null && dialogGettingRank.isShowing())
            dialogGettingRank.dismiss();
    }

    private void GetRankReport(){
        // Repeats the left arrow's state so that the first fetch from onCreate also disables it at
        // rank 1.
        if(CurrentRankID == 1)
        {
            imgToggleLeft.setEnabled(false);
            imgToggleLeft.setImageAlpha(100);
        }
        else
        {
            imgToggleLeft.setEnabled(true);
            imgToggleLeft.setImageAlpha(255);
        }

        if(!(GettingRankReport || isFinishing())) {
            // In loopj's constructor, false leaves its no-response workaround off, and 80 and 443
            // are the HTTP and HTTPS ports.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.addHeader("app-key", "YOUR_APP_KEY");
            client.addHeader("session-id", Main.sessionID);
            // Set before the request is sent, so a click during the fetch fails the check above.
            GettingRankReport = true;
            dialogGettingRank = ProgressDialog.show(this, null, null);

            // For rank 3 the path ends in "dashboard/ranking/3"; the id is read when the request
            // is sent.
            client.get(Main.GetApiPostUrl() + "dashboard/ranking/" + String.valueOf(CurrentRankID), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String rsp) {
                    // called when response HTTP status is "200 OK"
                    Log.d("rankreport", rsp);
                    if(dialogGettingRank != null && dialogGettingRank.isShowing())
                        dialogGettingRank.dismiss();
                    // Cleared before parsing, so a later click can fetch again even if
                    // SetRankReport throws.
                    GettingRankReport = false;
                    SetRankReport(rsp);
                }

                @Override
                public void onFailure(Throwable error, String rsp) {
                    Log.d("rankreport Failure", "" + rsp);
                    if(dialogGettingRank != null && dialogGettingRank.isShowing())
                        dialogGettingRank.dismiss();
                    // Clearing the flag lets the next arrow click retry; nothing on screen is
                    // changed.
                    GettingRankReport = false;
                }
            });
        }
    }

    /**
     * Clears and refills the static list instead of replacing it. Each entry maps its rank number
     * to an empty string; for example, entry 0 is {"1": ""}.
     */
    private void GenerateResponseList(){
        if(RankResponseList != null){
            RankResponseList.clear();
        }
        else
        {
            RankResponseList = new ArrayList<JSONObject>();
        }
        for(int i =1; i <=MaxRanks;i++){
            JSONObject emptyResponse = new JSONObject();
            emptyResponse.put(String.valueOf(i), "");
            RankResponseList.add(emptyResponse);
        }
    }

    private void SetRankReport(String rsp) {
        JSONObject rankRsp = Utilities.GetJson(rsp);
        // A reply that is not JSON or has no rank id leaves the view as it was, as a failure does.
        if (rankRsp == null || !rankRsp.has("RankId"))
            return;
        JSONArray rankings;
        if(rankRsp!=null && rankRsp.has("Rankings"))
            rankings = rankRsp.getJSONArray("Rankings");
        else
            rankings = null;

        int RankID = rankRsp.getInt("RankId");
        // Example: opened with rank_id 5, a reply with RankId 5 shows icon_qualified and a reply
        // with RankId 6 shows icon_unqualified.
        imgQualified.setImageDrawable(getResources().getDrawable(RankID == UserRankID ? R.drawable.icon_qualified:R.drawable.icon_unqualified));

        tvRankName.setText(rankRsp.getString("RankName"));
        // Stored under CurrentRankID as it is when the reply arrives, not under the reply's
        // RankId.
        RankResponseList.set(CurrentRankID - 1, rankRsp);

        // An absent or empty "Rankings" array hides the list instead of showing an empty adapter.
        if (rankings != null && rankings.length() > 0) {
            lvRankReport.setAdapter(new RankingAdapter(this, R.layout.list_item_ranking_report, rankings));
            lvRankReport.setVisibility(View.VISIBLE);
        } else {
            lvRankReport.setVisibility(View.GONE);
        }
    }


}
