/*
 * Holds one contact from one of three sources as plain strings; every setter turns null into an
 * empty string, so text fields are never null. A contact can be built empty, from id, name and
 * username, or from a JSON object with id, name and photo, which always makes a members-type
 * contact. toJson writes the source as a type label plus the text fields. loadAvatar picks how to
 * fill an image view from the type.
 */
package com.velvatro.android.contact.selector;

import android.widget.ImageView;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class VPContact
{

	public enum VPContactType
	{
		kVPContactType_OS,
		kVPContactType_FB,
		kVPContactType_MEM
	}
	
	private VPContactType type;
	
	private String id = "";
	
	private String name = "";
	
	private String username = "";
	
	private String emails = "";
	
	private String phones = "";
	
	private String address = "";
	
	private String profiles = "";
	
	private String photo = "";
	
	/**
	 * Every text field stays empty until setters are called.
	 */
	public VPContact(VPContactType t) {
		type = t;
	}
	
	public VPContact(VPContactType t,String id,String name,String username) {
		type = t;
		setId(id);
		setName(name);
		setUsername(username);
	}
	
	public VPContact(JSONObject json) {
		type = VPContactType.kVPContactType_MEM;
		// A missing key throws at that getString, so the later setters are skipped. For a JSON
		// object without name, the photo also stays empty.
		try {
			setId(json.getString("id"));
			setName(json.getString("name"));
			setPhoto(json.getString("photo"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONObject toJson() {
		JSONObject vpObj = new JSONObject();
		String type = "none";
		switch (this.type) {
		case kVPContactType_OS:
			type = "droid";
			break;
		case kVPContactType_FB:
			type = "facebook";
			break;
		case kVPContactType_MEM:
			type = "venue";
			break;
		default:
			break;
		}
		try {
			vpObj.put("type", type);
			// Photo is not among the keys written here, although the JSON constructor reads it.
			vpObj.put("id", id);
			vpObj.put("name", name);
			vpObj.put("username", username);
			vpObj.put("emails", emails);
			vpObj.put("phones", phones);
			vpObj.put("address", address);
			vpObj.put("profiles", profiles);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vpObj;
	}
	
	public void loadAvatar(ImageView imageView) {
		switch (type) {
			case kVPContactType_FB:
				// Facebook contacts load the square profile picture for their id from the Graph
				// API, with the default avatar as placeholder.
				ImageLoader.loadImageWithPlaceholder("https://graph.facebook.com/" + id + "/picture?type=square", imageView, R.drawable.avatar_male);
				break;
			case kVPContactType_OS:
				// Device contacts always show the default avatar; no photo is looked up for them.
				imageView.setImageResource(R.drawable.avatar_male);
				break;
			case kVPContactType_MEM:
				ImageLoader.loadImageWithPlaceholder(photo, imageView, R.drawable.avatar_male);
				break;
			default:
				break;
			}
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Mapping null to "" means getName never returns null, which the adapter's sort and
	 * first-letter lookup depend on.
	 */
	public void setId(String id)
	{
		if(id == null)
			this.id = "";
		else
			this.id = id;
	}

	public void setName(String name)
	{
		if(name == null)
			this.name = "";
		else
			this.name = name;
	}

	public void setUsername(String username)
	{
		if(username == null)
			this.username = "";
		else
			this.username = username;
	}
	
	public void setEmails(String email)
	{
		if(email == null)
			this.emails = "";
		else
			this.emails = email;
	}
	
	public void setPhones(String phone)
	{
		if(phone == null)
			this.phones = "";
		else
			this.phones = phone;
	}
	
	public void setAddress(String address)
	{
		if(address == null)
			this.address = "";
		else
			this.address = address;
	}
	
	public void setProfiles(String profile)
	{
		if(profile == null)
			this.profiles = "";
		else
			this.profiles = profile;
	}
	
	public void setPhoto(String photo)
	{
		if(photo == null)
			this.photo = "";
		else
			this.photo = photo;
	}
	
}
