/*
 * Parses a server JSON message in its constructor and exposes the results as public fields.
 * MsgType selects authentication or ping parsing, and MsgContent holds a nested JSON object
 * encoded as a string, which is parsed a second time. A JSONException is caught and printed,
 * leaving fields at their defaults or partly filled.
 */
package com.solmera.utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {

	
	public JSONObject json_obj = null;
	public boolean isJssonPresent = false;
	
	public boolean error = true;
	public String result = "xxoxoxoxxo";
	/**
	 * Keeps this initial value unless the top-level MsgType is one the constructor handles.
	 */
	public int MsgType = 555555555;
	public String mobileNumber = "";
	public String key = "";
	public long validityInfo = 0;
	public long errorCode = 0;
	
	public MessageParser(String jsondata)
	{	
		try {
			json_obj = new JSONObject(jsondata);
			isJssonPresent = true;
			 switch(json_obj.getInt("MsgType")){
			 case MessageConstatns.REGISTER_RESPONSE:
				 parseAuthenticationResponse(json_obj);
				 break;
			 
			 case MessageConstatns.PING_RESPONSE:
				 parsePingResponse(json_obj);
				 break;
				 
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseAuthenticationResponse(JSONObject json_obj) throws JSONException
	{
		MsgType = json_obj.getInt("MsgType");
				
		JSONObject msgContent = new JSONObject(
				json_obj.getString("MsgContent"));
		this.error = msgContent.getBoolean("Error");
				
		this.result = msgContent.getString("Result"); 
		
	
		// Only one branch is read: an error fills errorCode, otherwise mobileNumber and key are
		// filled, so the fields of the other branch keep their defaults.
		if(error)
		{
			this.errorCode = msgContent
					.getLong(MessageConstatns.ERROR_CODE);
			
		}else
		{
			this.mobileNumber = msgContent
					.getString(MessageConstatns.MOBILE_NUMBER);	
			
			this.key = msgContent
					.getString(MessageConstatns.KEY);	
			
			
		
		}
	}
	
	private void parsePingResponse(JSONObject json_obj) throws JSONException
	{
		MsgType = json_obj.getInt("MsgType");
				
		JSONObject msgContent = new JSONObject(
				json_obj.getString("MsgContent"));
		this.error = msgContent.getBoolean("Error");
				
	
		if(error)
		{
			this.errorCode = msgContent
					.getLong(MessageConstatns.ERROR_CODE);
		}else
		{
			this.validityInfo = msgContent
					.getLong(MessageConstatns.VALIDITY_INFO);
			
		}
	}
}
