/*
 * Media entry built from JSON, where each field is read only when its key is present.
 */
package objects;

import dalteza.JSONObject;

public class MediaItem {

	public static final int TYPE_VIDEO = 4;

	public static String KeyTitle = "Title";
	public static String KeyText = "Text";
	public static String KeyDataUrl = "DataUrl";
	public static String KeyThumbUrl = "ThumbUrl";
	public static String KeyMediaType = "MediaType";
	public static String KeyDetails = "Details";
	public static String KeyID = "Id";

	
	public int ID = 0;
	public String Title = "";
	public String Text = "";
	public int TypeID = 0;
	public String DataUrl = "";
	public String ThumbUrl = "";
	public String Details = "";
	public boolean IsFeatured = false;

	/**
	 * A TypeID of -1 here means no media type is known.
	 */
	public MediaItem() {
		ID = 0;
		Title = "";
		Text = "";
		TypeID = -1;
		ThumbUrl = "";
		DataUrl = "";
		Details = "";
		IsFeatured = false;
	}

	/**
	 * A null object keeps the field initializers, so TypeID is 0; a present object without
	 * MediaType gives -1. IsFeatured is never read and stays false.
	 */
	public MediaItem(JSONObject o) {
		if (o != null) {
			ID = o.has(KeyID) ? o.getInt(KeyID) : 0;
			TypeID = o.has(KeyMediaType) ? o.getInt(KeyMediaType) : -1;
			Title = o.has(KeyTitle) ? o.getString(KeyTitle) : "";
			Text = o.has(KeyText) ? o.getString(KeyText) : "";
			DataUrl = o.has(KeyDataUrl) ? o.getString(KeyDataUrl) : "";
			ThumbUrl = o.has(KeyThumbUrl) ? o.getString(KeyThumbUrl) : "";
			Details = o.has(KeyDetails) ? o.getString(KeyDetails) : "";
		}
	}
}
