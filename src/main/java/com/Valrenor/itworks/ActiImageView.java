/*
 * Shows a horizontal image gallery. It reads a JSON array string and a start position from the
 * launching intent, builds a socialMediaAdapter over the parsed array, and scrolls the gallery to
 * that position.
 */
package com.Valrenor.itworks;

import adapters.socialMediaAdapter;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.Gallery;

import dalteza.JSONArray;
import dalteza.JSONException;

public class ActiImageView extends ActivFrag {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activ_image_view);
		Gallery bigGallery=(Gallery)findViewById(R.id.gallery1);
	      String imagedata=getIntent().getStringExtra("data");
	      int imgindex=getIntent().getIntExtra("index", 0);
	      
	      
	      // Starts as an empty array, so a malformed "data" extra still leaves an empty gallery
	      // instead of a null adapter source.
	      JSONArray imgarray=new JSONArray();
	      try {
			
	    	  imgarray=new JSONArray(imagedata);
	      } catch (JSONException e) {
			e.printStackTrace();
	      }
	      
		
	      socialMediaAdapter adapter = new socialMediaAdapter(this, R.layout.gallery_big, imgarray, imgarray.length(), 150,false);
		  
		  bigGallery.setAdapter(adapter);
		  // The index defaults to 0 when the intent carries no "index" extra.
		  bigGallery.setSelection(imgindex);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater=getMenuInflater();
		inflater.inflate(R.menu.activ_login_two, menu);
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
