/*
 * Holds the fields of one media entry, parsed from a JSON object keyed by the Key constants.
 * Absent keys fall back to 0, -1 or an empty string, and a ContentType containing video or mp4
 * forces TypeID to TYPE_VIDEO.
 */
package com.callatro.news;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaItem {
	public static String KeyTitle = "Title";
	public static String KeyText = "Text";
	public static String KeyDataUrl = "DataUrl";
	public static String KeyThumbUrl = "ThumbUrl";
	public static String KeyMediaType = "MediaType";
	public static String KeyDetails = "Details";
	public static String KeyID = "Id";

	final public static int TYPE_VIDEO = 4;

	public int ID = 0;
	public String Title = "";
	public String Text = "";
	public String Type = "";
	public int TypeID = 0;
	public String DataUrl = "";
	public String ThumbUrl = "";
	public String Details = "";
	public boolean IsFeatured = false;

	/**
	 * Sets TypeID to -1, meaning no media type.
	 */
	public MediaItem() {
		ID = 0;
		Title = "";
		Text = "";
		Type = "";
		TypeID = -1;
		ThumbUrl = "";
		DataUrl = "";
		Details = "";
		IsFeatured = false;
	}

	/**
	 * If the object is null, every field keeps its declared default, so TypeID is 0 here rather
	 * than -1.
	 */
	public MediaItem(JSONObject MediaJsonObject) {
		if (MediaJsonObject != null) {
			try {
				ID = MediaJsonObject.has(KeyID) ? MediaJsonObject.getInt(KeyID) : 0;
				TypeID = MediaJsonObject.has(KeyMediaType) ? MediaJsonObject.getInt(KeyMediaType) :  -1;
                                // optString returns an empty string when ContentType is missing,
                                // and lowercasing makes the match case-insensitive: Video/MP4
                                // becomes video/mp4 and matches.
                                String contentType = MediaJsonObject.optString("ContentType").toLowerCase();

				// A video content type overrides the given media type
				if (contentType.contains("video") || contentType.contains("mp4")) {
					TypeID = TYPE_VIDEO;
				}

				Title = MediaJsonObject.has(KeyTitle) ? MediaJsonObject.getString(KeyTitle) : "";
				Text = MediaJsonObject.has(KeyText) ? MediaJsonObject.getString(KeyText) : "";
				DataUrl = MediaJsonObject.has(KeyDataUrl) ? MediaJsonObject.getString(KeyDataUrl) : "";
				ThumbUrl = MediaJsonObject.has(KeyThumbUrl) ? MediaJsonObject.getString(KeyThumbUrl) : "";
				Details = MediaJsonObject.has(KeyDetails) ? MediaJsonObject.getString(KeyDetails) : "";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
