/*
 * Shows the entries of the "data" extra one page at a time in a ViewPager, each page with its
 * caption and image. The JSON array is parsed once in onCreate, and the anonymous PagerAdapter
 * reads from it by position. Each page view is inflated on demand, added to the container and used
 * as its own key object, then removed when the pager drops it. The pager opens at the "index"
 * extra.
 */
package com.callatro.timeline;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callatro.prospector.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Pages through the Instagram entries in the "data" extra (a JSON array of {Caption, ImageUrl}),
 * starting at the "index" extra.
 */
public class ActiImageView extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        // Starts empty so that text which fails to parse leaves zero pages instead of a crash.
        JSONArray images = new JSONArray();
        try {
            images = new JSONArray(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A final copy, because the anonymous adapter can only capture final locals.
        final JSONArray entries = images;
        ViewPager pager = (ViewPager) findViewById(R.id.pager_images);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return entries.length();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so a page matches its key only by
                // identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = getLayoutInflater().inflate(R.layout.list_item_media_tile, container, false);
                ((TextView) page.findViewById(R.id.media_text)).setText(entries.optJSONObject(position).optString("Caption"));
                String imageUrl = entries.optJSONObject(position).optString("ImageUrl");
                // An empty or missing ImageUrl leaves the image view as inflated.
                if (imageUrl.length() > 0) {
                    ((SimpleDraweeView) page.findViewById(R.id.img_media)).setImageURI(Uri.parse(imageUrl));
                }
                // The pager only shows pages that instantiateItem adds to the container itself.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Without the extra, the pager opens at the first page.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }
}
