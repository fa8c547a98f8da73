/*
 * Builds the media library screen from one API feed: the first feed item fills an auto-cycling
 * featured Gallery, and each later item becomes a titled horizontal row of tiles. GetMedia fetches
 * the feed, and SetMedia parses it into the static Main.FeaturedMedia and Main.ContentSectionList.
 * SetupFeaturedMediaList and SetupMediaContentList then build their views from those statics.
 * Tapping a featured or section tile opens ActivMediaView with that tile's id. A Handler drives
 * the featured cycle, and onDestroy removes the cycle from it.
 */
package com.Valrenor.itworks;

import adapters.galleryStories;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import dalteza.JSONArray;
import dalteza.JSONObject;

import utilities.Utilities;

public class ActivMediaLibrary extends ActivFrag {

  /** Needed to use LayoutInflater **/
  private LayoutInflater inflater = null;
  /** Webservice request status flag **/
  private boolean RequestingMedia = false;
  /** Loading spinner **/
  private ProgressDialog DialogLoadMedia = null;
  /** Featured gallery animation flag **/
  private boolean IsFeaturedAnimating = false;
  /**
   * The number of featured items; updateImage wraps back to the start when the selection reaches
   * gallerysize - 1.
   */
  public int gallerysize = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_activ_media_library);
    inflater = LayoutInflater.from(this);
    // The Handler is created in onCreate, on the UI thread, so the featured cycle it runs can
    // change the Gallery.
    mHandler = new Handler();
    GetMedia();
    ImageView menuButton = (ImageView) findViewById(R.id.img_arrow);
    menuButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        menuToggle(true);
      }
    });
    SetupSlideMenu(this);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
    EasyTracker.getInstance().activityStart(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EasyTracker.getInstance().activityStop(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Ends the featured cycle, which would otherwise keep posting itself after the screen is gone.
    mHandler.removeCallbacks(mStatusChecker);
  }

  /** Getting Media **/
  private void GetMedia() {
    // Stops a second request while one is still pending; both callbacks clear the flag.
    if (RequestingMedia) {
      return;
    }
    AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    client.addHeader("session-id", Main.sessionID);
    client.addHeader("app-key", "YOUR_APP_KEY");
    // A spinner with no title or message, dismissed in both the success and the failure callback.
    DialogLoadMedia = ProgressDialog.show(this, null, null);
    RequestingMedia = true;
    client.setTimeout(60000); // 60 second timeout
    // Start the service call
    client.get(Main.GetApiPostUrl() + "Feed/14",
        new AsyncHttpResponseHandler() {
          /** Successful service call **/
          @Override
          public void onSuccess(String rsp) {
            Log.d("media", rsp);
            DialogLoadMedia.dismiss();
            RequestingMedia = false;
            SetMedia(rsp);
          }

          /** Failed service call **/
          @Override
          public void onFailure(Throwable e, String rsp) {
            error(rsp, e);
            RequestingMedia = false;
            DialogLoadMedia.dismiss();
          }
        });
  }

  private Handler mHandler;
  /**
   * The delay in milliseconds between two steps of the featured cycle.
   */
  private int mInterval = 5000; // 5 seconds
  /**
   * Each run moves the gallery by one item and then posts itself again after mInterval. Once
   * started, it keeps looping until onDestroy removes it from mHandler.
   */
  Runnable mStatusChecker = new Runnable() {
    @Override
    public void run() {
      updateImage();
      mHandler.postDelayed(mStatusChecker, mInterval);
    }
  };

  private void StartTimer() {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
      }
    });

  }

  /** Setting Media **/
  private void SetMedia(String httpResponse) {
    // A null or empty response leaves the screen as it is.
    if (httpResponse == null || httpResponse.length() <= 0) {
      return;
    }
    JSONObject mediaData;
    JSONObject firstFeedItem;
    String firstFeedItemPayload;

    // Main JSON object from feed
    mediaData = Utilities.GetJson(httpResponse);
    // No media
    if (mediaData == null) {
      return;
    }

    // Get the first feed item, which holds the featured stories
    firstFeedItemPayload = mediaData.getJSONArray("FeedItems").getJSONObject(0)
        .getString("Payload");
    firstFeedItem = Utilities.GetJson(firstFeedItemPayload);

    // Get featured stories media array
    Main.FeaturedMedia = firstFeedItem.getJSONArray("mediatiles");

    // Featured stories are at 0; anything after that is content sections
    JSONArray contentsectionlist = new JSONArray();
    // Example: with 4 feed items, items 1 to 3 become ContentSectionList entries 0 to 2, so
    // section i on screen comes from feed item i + 1.
    if (mediaData.getJSONArray("FeedItems").length() > 1) {
      // Get all the rest of the feed items that should be additional
      // titled content tiles
      for (int i = 1; i < mediaData.getJSONArray("FeedItems").length(); i++) {
        contentsectionlist.put(mediaData.getJSONArray("FeedItems").getJSONObject(i));
      }
      // Main.ContentSectionList is set on both branches, so sections from an earlier load are
      // never kept.
      Main.ContentSectionList = contentsectionlist;
    } else {
      Main.ContentSectionList = new JSONArray();
    }

    // Both setup methods read the statics just set, so they must run after the assignments above.
    SetupFeaturedMediaList();
    SetupMediaContentList();

  }

  // Start cycling through the featured stories gallery
  void startRepeatingTask() {
    // Calling run directly takes the first step at once on the calling thread; the Runnable then
    // reposts itself every mInterval.
    mStatusChecker.run();
  }

  protected void updateImage() {

    Gallery gallery = (Gallery) findViewById(R.id.gallery1);
    // Example with gallerysize 3: positions 0 and 1 advance by a simulated D-pad right key press,
    // and position 2 jumps back to 0.
    int index = gallery.getSelectedItemPosition();
    if (index == (gallerysize - 1)) {
      gallery.setSelection(0);
    } else {
      gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, 0));
    }
  }

  private void SetupFeaturedMediaList() {
    if (Main.FeaturedMedia == null || Main.FeaturedMedia.length() == 0) {
      return;
    }
    int screenwidth = Utilities.GetScreenWidth(this);
    int screenheight = Utilities.GetScreenHeight(this);
    int galleryheight = screenheight / 3;

    Gallery bigGallery = (Gallery) findViewById(R.id.gallery1);
    // The adapter gets the featured array and its length.
    bigGallery.setAdapter(new galleryStories(ActivMediaLibrary.this, R.layout.gallery_big, Main.FeaturedMedia,
        Main.FeaturedMedia.length(), 150, false));
    gallerysize = Main.FeaturedMedia.length();
    // The cycle starts only with two or more items, because a single item has nowhere to move to.
    if (gallerysize > 1) {
      startRepeatingTask();
    }
    bigGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View v, int position, long ID) {
        // On selecting a featured story
        JSONObject item = Main.FeaturedMedia.getJSONObject(position);
        Intent viewMediaIntent = new Intent(ActivMediaLibrary.this, ActivMediaView.class);
        viewMediaIntent.putExtra("frommedialibrary", true);
        viewMediaIntent.putExtra("featured", true);
        viewMediaIntent.putExtra("id", item.getInt("id"));
        startActivity(viewMediaIntent);
      }
    });
  }

  /**
   * Builds a section title with 20sp black text and 10px padding on every side, spanning the full
   * width.
   */
  private TextView GetContentHeader(String Title) {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    // Section header
    TextView tvSectionHeader = new TextView(this);
    tvSectionHeader.setLayoutParams(params);
    tvSectionHeader.setPadding(10, 10, 10, 10);
    tvSectionHeader.setTextSize(20.0f);
    tvSectionHeader.setTextColor(getResources().getColor(R.color.black));
    tvSectionHeader.setText(Title);
    return tvSectionHeader;
  }

  private HorizontalScrollView GetContentScrollView() {
    // Scroll View
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    HorizontalScrollView scrollView = new HorizontalScrollView(this);
    scrollView.setLayoutParams(params);
    scrollView.setHorizontalScrollBarEnabled(false);
    // Fill-viewport stretches the tile row to at least the width of the scroll view.
    scrollView.setFillViewport(true);
    return scrollView;
  }

  /**
   * The row that holds a section's tiles side by side, with no bottom padding.
   */
  private LinearLayout GetContentScrollViewLinearWrapper() {
    // Scroll View Linear layout wrapper
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    LinearLayout layoutWrapper = new LinearLayout(this);
    layoutWrapper.setLayoutParams(params);
    layoutWrapper.setPadding(10, 10, 10, 0);
    layoutWrapper.setOrientation(LinearLayout.HORIZONTAL);
    return layoutWrapper;
  }

  /**
   * Creates layout with sections of content
   */
  private void SetupMediaContentList() {
    // No content
    if (Main.ContentSectionList == null || Main.ContentSectionList.length() == 0) {
      return;
    }

    JSONObject contentSection;
    JSONArray sectionTiles;
    String title;
    TextView txtTitle;
    TextView text;
    String image;
    ImageView img;

    LinearLayout layoutContent = (LinearLayout) findViewById(R.id.layout_content);
    // Old sections are removed first, so a later load does not stack new sections under the
    // previous ones.
    layoutContent.removeAllViews();

    for (int i = 0; i < Main.ContentSectionList.length(); i++) {
      contentSection = Main.ContentSectionList.getJSONObject(i);
      // Null entries are skipped without adding a header or a row.
      if (contentSection == null) {
        continue;
      }
      // Get section title
      title = contentSection.getString("Title");
      // Get tiles array in payload
      sectionTiles = Utilities.GetJson(contentSection.getString("Payload"))
          .getJSONArray("mediatiles");
      // Add section title
      layoutContent.addView(GetContentHeader(title));

      // Add scroll view
      HorizontalScrollView scrollView = GetContentScrollView();
      // Add linear layout wrapper
      LinearLayout layoutTileWrapper = GetContentScrollViewLinearWrapper();
      // Add tiles from array
      for (int ii = 0; ii < sectionTiles.length(); ii++) {
        JSONObject tile = sectionTiles.getJSONObject(ii);

        // Tiles that are null, or whose headline is missing or the text "null", are skipped, but
        // ii still counts them, so tile indexes in the tags stay aligned with the mediatiles
        // array.
        if (tile == null || tile.getString("headline") == null || "null".equals(tile.getString("headline"))) {
          continue;
        }

        // Reset for each tile, so a tile without "thumburl" never reuses the previous tile's
        // image.
        image = "";
        if (tile.has("thumburl")) {
          image = tile.getString("thumburl");
        }

        View viewTile = inflater.inflate(R.layout.list_item_media_tile, null);
        txtTitle = (TextView) viewTile.findViewById(R.id.media_title);
        text = (TextView) viewTile.findViewById(R.id.media_text);

        txtTitle.setText(tile.getString("headline"));
        text.setText(tile.getString("subject"));

        // Load image
        if (image.length() > 0) {
          img = (ImageView) viewTile.findViewById(R.id.img_media);
          Utilities.LoadImage(this, img, image);
        }

        // Store section index and tile index as "section_tile"
        viewTile.setTag(String.valueOf(i) + "_" + String.valueOf(ii));
        viewTile.setClickable(true);
        viewTile.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {

            String tag = v.getTag().toString();

            // For "2_5", the text before the first underscore gives section 2, and the text after
            // it gives tile 5.
            int SectionIndex = Integer.parseInt(tag.substring(0, tag.indexOf("_")));
            int TileIndex = Integer.parseInt(tag.substring(tag.indexOf("_") + 1));

            // The payload is parsed again at tap time from Main.ContentSectionList, so the tap
            // reads whatever that list holds at that moment.
            JSONArray tiles = Utilities.GetJson(Main.ContentSectionList.getJSONObject(SectionIndex).getString(
                "Payload")).getJSONArray("mediatiles");
            JSONObject item = tiles.getJSONObject(TileIndex);

            Intent viewMediaIntent = new Intent(ActivMediaLibrary.this, ActivMediaView.class);
            viewMediaIntent.putExtra("frommedialibrary", true);
            // Section tiles send the same extras as featured stories, including "featured" set to
            // true.
            viewMediaIntent.putExtra("featured", true);
            viewMediaIntent.putExtra("id", item.getInt("id"));
            startActivity(viewMediaIntent);

          }
        });

        layoutTileWrapper.addView(viewTile);

      }// end tiles for loop

      // Add wrapper to scroll view
      scrollView.addView(layoutTileWrapper);
      // Add scroll view to content layout
      layoutContent.addView(scrollView);

    }// end sections for loop

  }// end SetupMediaContentList

}
