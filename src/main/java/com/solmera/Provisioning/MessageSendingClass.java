/*
 * Sends a ping over HTTPS. A JSON object with MsgType PING_REQUEST and a fixed MsgContent is
 * wrapped in the same encrypted configuration-request packet that Information.prepareProvInfo
 * builds, then Base64-encoded and handed to HttpRequestClass.
 */
package com.solmera.Provisioning;

import android.content.Context;
import android.util.Base64;

import com.solmera.TransportLayer.HttpRequestClass;
import com.solmera.utilities.MessageConstatns;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import opt.log.OmLogger;

import org.json.JSONException;
import org.json.simple.JSONObject;

public class MessageSendingClass {
	
	
	/**
	 * The packet carries attribute 12 (current milliseconds as text), 13 (a fixed IP string) and
	 * 14 (the JSON). Only the length recorded at offset 2 is encrypted, and the 2048-byte buffer
	 * must hold all of it.
	 */
	public static void sendPing(Context con) throws JSONException{
		OmLogger.logger.info("Sending----->","Ping");
		//{"MsgType":20006,"MsgContent":{"username":"Ws","password":"s","imei":"QWdasc "}}
		
		
		JSONObject	 obj=new JSONObject();
		
		obj.put("MsgType", MessageConstatns.PING_REQUEST);
		
		JSONObject msgContent=new JSONObject();
		msgContent.put("username", "Ws");
		msgContent.put("password", "s");
		msgContent.put("imei", "QWdasc ");
		
		obj.put("MsgContent", msgContent);
		
		StringWriter out = new StringWriter();
			

	        try {
				obj.writeJSONString(out);
			} catch (IOException e) {
				e.printStackTrace();
			}

	        String jsontext = out.toString();
	        
	        byte[] data = null;
			try {
				data = jsontext.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			 
			System.out.println("message"+data.length);
			 
			 byte[] packet=new byte[2048];
			
			//Header
			PacktUtil.prepareMessage(packet,MessageConstatns.CONFIGURATION_REQUEST);
			//Attribute:Transaction ID
			PacktUtil.addAttr(12, (System.currentTimeMillis()+"").getBytes(), packet);
		 
			//Attribute: IP:
			String ip	=	"203.0.113.12";
			PacktUtil.addAttr(13, ip.getBytes(), packet);
			
			// Attribute : JSON Request
			PacktUtil.addAttr(14, data, packet);
			
			byte[] eData=PacktUtil.encrypt(packet,PacktUtil.twoByteToInt(packet, 2));
			
			// NO_WRAP keeps the Base64 text on one line with no newline characters.
			new HttpRequestClass(con).sendHttpsRequest("sdc", 2, null, Base64.encodeToString(eData, Base64.NO_WRAP), null);
	}

}
