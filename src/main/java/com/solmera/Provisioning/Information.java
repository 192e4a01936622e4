/*
 * Builds and reads the binary messages of the provisioning exchange and turns the server's JSON
 * reply into a ServerConfig kept in preferences. Replies are read as a two-byte type at offset 0
 * and a two-byte total length at offset 2, followed by type-length-value attributes, and outgoing
 * packets are cut or encrypted to the length found at offset 2. The static clientId links the
 * calls. The receive methods set it from attribute 1 of a reply, the create methods send it back
 * as attribute 1, and createProvInfo and failed provisioning replies reset it to 0. A provisioning
 * request goes createProvInfo then prepareProvInfo, its reply goes receiveProvInfo,
 * processProvInfo, newParsingProvInfo and storeServerConfig, and fetchServerConfig later re-parses
 * the stored JSON.
 */
package com.solmera.Provisioning;

import solmera.hu.blint.ssldroid.TcpProxyServerThread;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.solmera.NewDashboard.ConnectActivity;
import com.solmera.Tunnel.ConfigurationConstants;
import com.solmera.Tunnel.HeaderFormat;
import com.solmera.Tunnel.PacketStructure;
import com.solmera.utilities.MessageConstatns;
import com.solmera.utilities.PrefManager;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import opt.log.OmLogger;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

 public class Information {
	        /**
	         * Shared by all static methods here. Type 4, 6 and 8 replies set it from attribute 1,
	         * and outgoing packets send it as attribute 1. It is reset to 0 by createProvInfo, by
	         * a reply shorter than 4 bytes, and by receiveProvInfo when the result is non-zero and
	         * the reply type isn't 4.
	         */
	        public static int clientId;
	    /**
	     * Bytes shown per hex-dump line.
	     */
	    private static final int WIDTH = 20;
	    /**
	     * Formats the first length bytes as lowercase two-digit hex, each followed by a space,
	     * with a newline before bytes 0, 20, 40 and so on. Output therefore starts with a newline
	     * whenever length > 0. Example: {0x0A, 0xFF} with length 2 gives "\n0a ff ". A length
	     * beyond the array, or a null array, lands in the catch and returns the fixed failure text
	     * instead of throwing.
	     */
	    public static String printHexDump(byte[] data, int length) {
	        try {
	            StringBuilder builder = new StringBuilder();

	            for (int i = 0; i < length; i ++) {
	                if (i % WIDTH == 0) {
	                    builder.append("\n");
	                }
	                // Masking with 0xff turns a negative byte into 0..255, so -1 prints as "ff"
	                // rather than a sign-extended value.
	                builder.append(String.format("%02x ", data[i] & 0xff));
	            }
	            return builder.toString();
	            
	        } catch (Exception e) {
	            return "failed to print hexdump";
	        }
	    }
	

	/**
	 * Returns a new array made of the header bytes followed by a copy of data; the input array is
	 * left unchanged. Any exception, such as a non-numeric IP part or a null ip, is logged and
	 * turns into a null result, so callers must check for null.
	 */
	public static byte[] addHeader(byte[] data, String ip, int port, int click_key, int action) {
		byte[] finalData = null;	
		try {

			//Header Format:   Server_IP(4 Bytes)+Server_Port(2 Bytes)+Click Key(1 Byte)+Action(1 Byte)
			
			OmLogger.logger.info("ng", "Stuffing SIP Proxy Header");
			OmLogger.logger.info("ng", "Original Length : "+data.length);
			OmLogger.logger.info("ng", "IsFirstPacket : "+TcpProxyServerThread.isFirstPacket);
				finalData = new byte[data.length + HeaderFormat.HEADER_FORMAT_SIZE];   // 4-> IP, 2-> Port, 1-> ClickKey, 1-> Action
			
			int i = 0;
			// Each dotted part becomes one byte. Values 128 to 255 wrap to negative Java bytes but
			// keep their bit pattern, so "192" is stored as 0xC0.
			String[] array = ip.split("\\.");
			for(String s : array) {
				finalData[i] = (byte) Integer.parseInt(s);
				i++;
			}
			
			// The port goes out big-endian and bits above 16 are dropped, e.g. 5060 (0x13C4) is
			// written as 0x13 then 0xC4.
			finalData[i++] = (byte)((port >> 8) & 0xff);
			finalData[i++] = (byte)(port & 0xff);
			// Only the low 8 bits of click_key and action are kept.
			finalData[i++] = (byte)(click_key & 0xff);
			finalData[i++] = (byte)(action & 0xff);

			OmLogger.logger.info("Value of i : "+i);
			if(action == HeaderFormat.ActionType.ACTION_FORWARD.action)
			{
				OmLogger.logger.info("ng", "ACTION_FORWARD");
			}

			// The payload starts right after the header bytes actually written, so with a
			// four-part IP it begins at offset 8.
			System.arraycopy(data, 0, finalData, i, data.length);
			OmLogger.logger.info("ng", "Length of data copied: "+data.length+" bytes");
			OmLogger.logger.info("ng", "Final Length : "+finalData.length);
		} catch(Exception e) {
			OmLogger.logger.info("ng", "Add Header Exception:" + Log.getStackTraceString(e));
			return null;
		}
		return finalData;
	}

	/**
	 * Builds the encrypted configuration request that carries device details as JSON. The version
	 * argument goes to "app_version", while "version" gets the installed package's versionName; id
	 * is only logged. As a side effect it stores the package versionCode in
	 * MessageConstatns.versionCode, which is then read back into the JSON.
	 */
	public static byte[] prepareProvInfo(Context context,String id, String number, String imei, int version) {

        PrefManager prefManager = new PrefManager(context);
        PackageInfo pinfo = null;
        try {
            pinfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Fallback when the package lookup fails; in that case MessageConstatns.versionCode keeps
        // whatever value it already had.
        String versionName = "1.0.0";
        if (pinfo != null) {
            versionName = pinfo.versionName;
            MessageConstatns.versionCode = pinfo.versionCode;
        }

		JSONObject obj = new JSONObject();

        OmLogger.logger.info("Information","Mobile No ===="+id);
	    Log.d("Information","IMEI sending ==="+imei);

		obj.put("MobileNumber", number);
		obj.put("imei", imei);
		obj.put("app_version",String.valueOf(version));
        OmLogger.logger.info("Inforation","Password ===="+number);
	      obj.put("platform", "android");
	      obj.put("country", "IN");
	      obj.put("os_version", String.valueOf(android.os.Build.VERSION.SDK_INT));
	      obj.put("PlatFormType", "0");
	      obj.put("serverVersion","1");
	      obj.put("idCustomizationDetails","1005");
	      obj.put("isp", "Etisalat");
	      obj.put("version",versionName);
	      obj.put("CustomizationFlag","1");
	      // ipAddressType, networkType and networkName are taken from whatever MessageConstatns
	      // holds at call time.
	      obj.put("ipAddressType",Integer.toString(MessageConstatns.ipType));
	      obj.put("networkType",MessageConstatns.networkType);
	      obj.put("networkName",Integer.toString(MessageConstatns.selectedNetwork));
	      obj.put("versionCode",Integer.toString(MessageConstatns.versionCode));
	      obj.put("appId","1000");

        // Only the first 10 characters of the build fingerprint are sent; shorter fingerprints
        // pass unchanged.
        String buildNumber = android.os.Build.FINGERPRINT;
        if(buildNumber.length()> 10){
            buildNumber =  buildNumber.substring(0, 10);
        }
        obj.put("buildNumber",buildNumber);

        Log.d("TESTINGG ", "prepareProvInfo: "+obj.toString());

        StringWriter out = new StringWriter();

        try {
            // json-simple's JSONObject is a HashMap, so key order in the written text is not the
            // order of the put calls.
            obj.writeJSONString(out);
        } catch (IOException p) {
            p.printStackTrace();
        }

        String jsontext = out.toString();

        byte[] data = null;
		try {
			// UTF-8 is always available in Java, so this catch does not run in practice.
			data = jsontext.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		 OmLogger.logger.info( "[JSON TEXT] :: " + jsontext);
		 
		 // The whole message, meaning header, transaction ID, IP string and JSON, has to fit in
		 // this 2048-byte buffer.
		 byte[] packet=new byte[2048];
			
			PacktUtil.prepareMessage(packet,MessageConstatns.CONFIGURATION_REQUEST);
			//Attribute:Transaction ID
			PacktUtil.addAttr(12, (System.currentTimeMillis()+"").getBytes(), packet);
		 
			//Attribute: IP:
			String ip	=	"203.0.113.12";
			// Attribute 13 carries a fixed IP string as text. The attribute 12 before it holds the
			// current epoch milliseconds written as decimal text.
			PacktUtil.addAttr(13, ip.getBytes(), packet);
			
			// Attribute : JSON Request
			PacktUtil.addAttr(14, data, packet);
			
			// Only as many bytes as the length field at offset 2 records are encrypted; the unused
			// rest of the 2048-byte buffer is left out.
			byte[] eData=PacktUtil.encrypt(packet,PacktUtil.twoByteToInt(packet, 2));
			
			System.out.println("message"+data.length);
			OmLogger.logger.info("[HEX-DUMP] : "+Information.printHexDump(eData, eData.length));		
			return eData; 		
	}


	/**
	 * Resets clientId to 0 first, so a new provisioning or settings exchange never sends an
	 * earlier id. PROV builds type 1 with clientId and the encrypted block from prepareProvInfo as
	 * attribute 2. SETTINGS_UPDATE builds type 3 with clientId and the fixed values 1 (attribute
	 * 5) and 20000 (attribute 6).
	 */
	public static byte[] createProvInfo(Context context,ConfigurationConstants.MessageType msgType,String id ,String number,String imei,int version)
	{
		byte[] packet = new byte[65535];

		PacketStructure packetStructure = new PacketStructure();
		clientId = 0;
        if (msgType == ConfigurationConstants.MessageType.PROV) {

            byte[] provisioningDetails = prepareProvInfo(context,id,number, imei, version);
            packetStructure.prepareMessage(packet, 1);
            packetStructure.addAttribute(1, clientId, packet);
            packetStructure.addAttribute(2, provisioningDetails, packet);

        } else if(msgType == ConfigurationConstants.MessageType.SETTINGS_UPDATE){
            packetStructure.prepareMessage(packet, 3);
            packetStructure.addAttribute(1, clientId, packet);
            packetStructure.addAttribute(5, 1, packet);
            packetStructure.addAttribute(6, 20000, packet);
        }
		// Trims the 65535-byte buffer to the recorded length. For a msgType other than PROV or
		// SETTINGS_UPDATE no message was prepared, so the length is read from untouched zero
		// bytes.
		return Arrays.copyOfRange(packet, 0, packetStructure.twoByteToInt(packet, 2));
	}

	/**
	 * Wraps msg as a type-7 message. It carries the current clientId, which is not reset here and
	 * so holds the id from the last reply, and msg's bytes in the platform default charset as
	 * attribute 2. Any other msgType leaves the buffer unprepared, as in createProvInfo.
	 */
	public static byte[] createRegistrarInfo(ConfigurationConstants.MessageType msgType, String msg)
	{
		byte[] packet = new byte[65535];

		PacketStructure packetStructure = new PacketStructure();
		if (msgType == ConfigurationConstants.MessageType.REGISTRAR) {
			packetStructure.prepareMessage(packet, 7);
			packetStructure.addAttribute(1, clientId, packet);
			packetStructure.addAttribute(2, msg.getBytes(), packet);
		}
		return Arrays.copyOfRange(packet, 0, packetStructure.twoByteToInt(packet, 2));



	}




	/**
	 * Turns a provisioning reply JSON into a ServerConfig and writes retry limit, keep-alive time,
	 * domain list and validity into preferences. A null input gives errorCode -1 and an "Error"
	 * field gives its number, both before any preference is written. Only ParseException is
	 * caught. A missing or malformed KeepAliveTimer, MaxRetryAttempts, ValidityInfo or Error, or a
	 * server entry without snilist, serverport or serverprotocol, throws out of the method.
	 */
	public static ServerConfig newParsingProvInfo(String ProvInfo,Context context){
		
	    JSONArray serverDetailsArray = null;

	    ServerConfig serverConfig = new ServerConfig();

        if(ProvInfo==null)
        {
            OmLogger.logger.info( "ng","Response is NULL");
            serverConfig.errorCode	=	-1;
            return serverConfig;
        }
        PrefManager prefManager = new PrefManager(context);

		try {
			 JSONParser parser = new JSONParser();
		    JSONObject jsonObject = (JSONObject) parser.parse(ProvInfo);
            // Error must be a JSON string holding a number: "3" gives errorCode 3, while a bare
            // JSON number fails the String cast.
            String error = (String) jsonObject.get("Error");

            if(error!=null){
                OmLogger.logger.info("[Error] : "+error);
                int errorCode = Integer.parseInt(error);

                serverConfig.errorCode	=	errorCode;
                return serverConfig;
            }


		    serverDetailsArray = (JSONArray) jsonObject.get ("serverdetails");
            // A debug copy of the server list goes to ConnectActivity.pw only when that writer is
            // set.
            if(ConnectActivity.pw!=null)
            {
                ConnectActivity.pw.println("Hello serverDetails :"+serverDetailsArray);
                ConnectActivity.pw.flush();
            }
            OmLogger.logger.info("Information","Server Detail ===="+serverDetailsArray);
            String keepAliveTimer = (String) jsonObject.get ("KeepAliveTimer");
            String maxRetryAttempts = (String) jsonObject.get ("MaxRetryAttempts");
            String demoValidityInfo = (String) jsonObject.get ("DemoActivationDays");
            String proxyCount = (String) jsonObject.get ("ProxyCount");
            // json-simple parses integer numbers as Long, so ValidityInfo must be a bare JSON
            // number of epoch milliseconds, unboxed here.
            long validityInfo = (long) jsonObject.get ("ValidityInfo");


             String backupdomainname = (String) jsonObject.get ("backupdomainnames");
            if(backupdomainname==null)
            {
                backupdomainname="";
            }
            // A fixed fallback domain plus ';' is always appended to whatever list arrived. With
            // no backupdomainnames it is the only entry.
            backupdomainname = backupdomainname.concat("app.provider.example;");

            OmLogger.logger.info( "[RESOLVER] :: "+"Domain Name List  0 : " + backupdomainname);

            // These are written before the server entries are read, so they change even if a later
            // entry throws.
            prefManager.setMaxFailedAttempt(Integer.parseInt(maxRetryAttempts));
            prefManager.setKeepAliveTime(Integer.parseInt(keepAliveTimer));
            prefManager.setDomainNames(backupdomainname);

            OmLogger.logger.info("Information","Deactivation Date ==="+getDate(validityInfo));
            OmLogger.logger.info("Information","Deactivation Date =="+validityInfo);
            OmLogger.logger.info("Information","System Current  Timestamp =="+System.currentTimeMillis());

            // Validity is judged against the device clock at parse time, and a timestamp equal to
            // now counts as expired. Both branches store the timestamp and its formatted date.
            if(validityInfo>System.currentTimeMillis()) {
                OmLogger.logger.info("Expiry","Setting expiry false from provising");
                OmLogger.logger.info("Expiry","CurrentMillis =="+System.currentTimeMillis());
                OmLogger.logger.info("Expiry","Validity millis =="+demoValidityInfo);
                prefManager.setIsValidityExpired(false);
                prefManager.setDeactivationTimeStamp(validityInfo);
                prefManager.setDeactivationDate(getDate(validityInfo));
            }
            else {
                OmLogger.logger.info("Expiry","Setting expiry true from provising");
                OmLogger.logger.info("Expiry","CurrentMillis =="+System.currentTimeMillis());
                OmLogger.logger.info("Expiry","Validity millis =="+validityInfo);
                prefManager.setDeactivationTimeStamp(validityInfo);
                prefManager.setDeactivationDate(getDate(validityInfo));

                prefManager.setIsValidityExpired(true);
            }


		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		
		// Stays null when parsing failed, and the returned config then has no servers.
		if (serverDetailsArray != null){
			for (Object serverDetail : serverDetailsArray) {
                String serverName = " ";String serverIP = " "; String serverCertificate = " ";
                ConfigurationConstants.CarrierType carrierType;

                JSONObject object = (JSONObject) serverDetail;
                String snilist = (String) object.get("snilist");
                // split drops trailing empty strings, so "a;b;" gives two SNIs, but "a;;b" keeps
                // an empty one in the middle.
                String[] snis = snilist.split(";");
                 serverName = (String) object.get ("servername");
                 serverIP = (String) object.get ("serverip");
                 serverCertificate = (String) object.get ("servercertificate");
                for (String sni:snis) {

                    // Every server's SNIs are also added to the config-wide list, so an SNI shared
                    // by two servers appears twice there.
                    serverConfig.sniList.add(sni);
                }

                // serverport and serverprotocol arrive as Long and are narrowed to int.
                int serverPort = (int)(long)object.get ("serverport");
                int protocol =  (int)(long)object.get ("serverprotocol");
                OmLogger.logger.info("Information","Port ==="+object.get ("serverport"));


                ServerDetails serverDetails = new ServerDetails();
                serverDetails.setName(serverName);
                serverDetails.setIp(serverIP);
                serverDetails.setProtocol(protocol);
                serverDetails.setCertificate(serverCertificate);
                for (String sni : snis) {
                    serverDetails.sniList.add(sni);
                }

                // Values 0, 1 and 2 pick a carrier type; any other protocol is only logged, and
                // the server is still added with that protocol.
                switch (protocol){
					case 1:
						carrierType = ConfigurationConstants.CarrierType.DU;
						break;
					case 2:
						carrierType = ConfigurationConstants.CarrierType.ETISALAT;
						break;
					case 0:
						carrierType = ConfigurationConstants.CarrierType.DIRECT;
						break;
					default:
						OmLogger.logger.info("[CARRIER-TYPE] : "+"Protocol error");
				}
                serverDetails.setPort(serverPort);
                serverConfig.servers.add(serverDetails);

            }
        }
		return serverConfig;

	}


    /**
     * Saves the raw reply JSON, not the parsed object, under "serverConfigJson", replacing any
     * earlier value. apply() writes to disk asynchronously.
     */
    public static void storeServerConfig(Context context, String serverConfig){

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit()
                .putString("serverConfigJson", serverConfig)
                .apply();
    }

    /**
     * Rebuilds the config by running newParsingProvInfo on the saved JSON. That also rewrites the
     * preference values and re-decides expiry against the current clock. Returns null when
     * nothing, or an empty string, was saved.
     */
    public static ServerConfig fetchServerConfig(Context context){

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String serverConfigJson = pref.getString("serverConfigJson", "");
        if(!serverConfigJson.equalsIgnoreCase("")){
            ServerConfig serverConfig = newParsingProvInfo(serverConfigJson, context);
            printServerConfig(serverConfig);
            return serverConfig;
        }else {
            return null;
        }
    }

    /**
     * Logs the SNIs, the backup DNS names, and each server's name, IP and port; serverConfig must
     * not be null.
     */
    public static void printServerConfig(ServerConfig serverConfig){

        for (String sni: serverConfig.sniList) {
            OmLogger.logger.info("ng", sni);
        }
        for (String dns: serverConfig.backupDns) {
            OmLogger.logger.info("ng", dns);
        }

		ArrayList<ServerDetails> serverDetails = serverConfig.servers;
		for(int i=0; i<serverDetails.size(); i++){
			OmLogger.logger.debug("ServerDetails", "Server Name ==="+serverDetails.get(i).getName());
			OmLogger.logger.debug("ServerDetails", "Server Ip ===="+serverDetails.get(i).getIp());
			OmLogger.logger.debug("ServerDetails", "Server Port ==="+serverDetails.get(i).getPort());
		}
    }

	/**
	 * Decrypts the inner provisioning block, takes the JSON carried in attribute 14 and hands it
	 * to newParsingProvInfo. The raw JSON is stored only when errorCode is 0. Returns -1 when
	 * decryption yields null or fewer than 4 bytes, or when no attribute 14 is found.
	 */
	public static int processProvInfo(Context context, byte[] provInfo){

		if(ConnectActivity.pw!=null)
		{
			ConnectActivity.pw.println("method2 respons length :"+provInfo.length);
			ConnectActivity.pw.flush();
		}
		OmLogger.logger.info("Provising","info ===="+provInfo.length);
		int totalLength = 0;
		byte[] iData = Arrays.copyOf(provInfo, provInfo.length);
    	System.out.println(iData.length);
		iData	=	PacktUtil.decrypt(iData, iData.length);
		if (iData == null || iData.length < 4) {
			return -1;
		}
		int msgType = PacktUtil.twoByteToInt(iData, 0);

		Log.e("Provising","MsgType :"+msgType);
		OmLogger.logger.info("Provising","MsgType =="+msgType);
		totalLength = PacktUtil.twoByteToInt(iData, 2);
		// The length field is capped at the real size, so a header claiming more bytes than
		// arrived cannot push the walk past the array.
		totalLength = Math.min(totalLength, iData.length);
		byte[] message = null;			

		int pos = 4;
		// Each attribute is a 2-byte type, a 2-byte length and its value, and the loop needs 4
		// bytes for the next type and length. Example: bytes 00 0e 00 05 at offset 4 give type 14
		// with 5 value bytes at offsets 8 to 12, and the next attribute starts at 13.
		while(pos + 4 <= totalLength){// find each tlv in the response, take appropriate
									// action
			int type = PacktUtil.twoByteToInt(iData, pos);
			OmLogger.logger.info("Provising","attribute =="+type);
			pos = pos + 2;

			int attrLength = PacktUtil.twoByteToInt(iData, pos);
			pos = pos + 2;
			// A negative length, or one running past totalLength, stops the walk and keeps what
			// was found so far.
			if (attrLength < 0 || attrLength > totalLength - pos) {
				break;
			}

			switch (type) {
			case 12: // transaction ID
				String transactionId = new String(iData, pos, attrLength);
				System.out.println("Transaction_ID"+transactionId);
				break;


			case 14: // message contents
				OmLogger.logger.info("Provising","Decrypted Packet ==="+Information.printHexDump(iData, iData.length));
				// If attribute 14 appears more than once, the last copy wins.
				message = new byte[attrLength];
	    		System.arraycopy(iData, pos, message, 0, attrLength);
				break;
			}
			pos = pos + attrLength;
		}
		
		// Decoded with the platform default charset. When no message was found the string is null,
		// and newParsingProvInfo returns errorCode -1.
		String responseJson = message != null ? new String(message) : null;
		System.out.println("FROM SERVER:"+responseJson);


         ServerConfig serverConfig = newParsingProvInfo(responseJson,context);
		if(ConnectActivity.pw!=null)
		{
			ConnectActivity.pw.println("Received error code ==="+serverConfig.errorCode);
			ConnectActivity.pw.flush();
		}
         if(serverConfig.errorCode==0){
             storeServerConfig(context, responseJson);
             printServerConfig(serverConfig);
         }
        return serverConfig.errorCode;
	}


    public static ServerConfig parseProvInfo(String statusinfo){
		return null;
	}

	/**
	 * Handles the server's outer reply. Type 6 carries clientId (attribute 1) and the encrypted
	 * provisioning block (attribute 2, passed to processProvInfo). Type 4 carries only clientId,
	 * type 5 is logged as a failure and type 2 is ignored. Returns processProvInfo's code, or -1
	 * when no block was processed.
	 */
	public static int receiveProvInfo(Context context, byte[] data)
	{
        int errorCode = -1;
		OmLogger.logger.info("Provising","Provising information received");
		PacketStructure packetStructure = new PacketStructure();

		if(ConnectActivity.pw!=null)
		{
			ConnectActivity.pw.println("method1 respnse length : "+data.length);
			ConnectActivity.pw.flush();
		}

		OmLogger.logger.info("ng","[RESPONSE-HEX-DUMP] : "+Information.printHexDump(data, data.length));
		OmLogger.logger.info("ng","[RESPONSE-LENGTH] : "+data.length);

		// Too short to hold a header, so clientId is cleared and -1 is reported.
		if (data.length < 4) {
			clientId = 0;
			return errorCode;
		}
		int msgType = packetStructure.twoByteToInt(data, 0);
		int totalLength = Math.min(packetStructure.twoByteToInt(data, 2), data.length);

		switch (msgType) {
			case 2:
				break;

			case 5://ERROR Response
				OmLogger.logger.info("[SETTINGS UPDATE] : Failed");
				break;

			case 6:
				OmLogger.logger.info( "Provisioning Response Received");

				int pos = 4;
				while (pos + 4 <= totalLength){// find each tlv in the response, take appropriate
											// action
					int type = packetStructure.twoByteToInt(data, pos);
					pos = pos + 2;

					int attrLength = packetStructure.twoByteToInt(data, pos);
					pos = pos + 2;
					if (attrLength < 0 || attrLength > totalLength - pos) {
						// This break leaves the while loop, not a switch, so parsing ends at the
						// first bad length.
						break;
					}

					switch (type) {
						case 1:
							// clientId is always read as two bytes whatever attrLength says; the
							// check only keeps those two bytes inside totalLength.
							if (pos + 2 <= totalLength) {
								clientId = packetStructure.twoByteToInt(data, pos);
							}
							OmLogger.logger.info("[SETTINGS UPDATE] : Success");
							OmLogger.logger.info("[CLIENT_ID] : "+clientId);
							break;

						case 2:
							// processProvInfo gets a copy of exactly attrLength bytes starting at
							// the value.
							errorCode = processProvInfo(context, Arrays.copyOfRange(data, pos, pos+attrLength));
							break;

						default:
							OmLogger.logger.info( "Wrong Attribute Type");
							break;
					}
					pos = pos + attrLength;
				}
				break;

			case 4:
				int pos1 = 4;
				while (pos1 + 4 <= totalLength){// find each tlv in the response, take appropriate
					// action
					int type = packetStructure.twoByteToInt(data, pos1);
					pos1 = pos1 + 2;

					int attrLength = packetStructure.twoByteToInt(data, pos1);
					pos1 = pos1 + 2;
					if (attrLength < 0 || attrLength > totalLength - pos1) {
						break;
					}

					switch (type) {
						case 1:
							if (pos1 + 2 <= totalLength) {
								clientId = packetStructure.twoByteToInt(data, pos1);
							}
							OmLogger.logger.info("ng","[SETTINGS UPDATE] : Success");
							OmLogger.logger.info("ng","[CLIENT_ID] : "+clientId);
							break;

						default:
							OmLogger.logger.info("ng", "Wrong Attribute Type");
							break;
					}
					pos1 = pos1 + attrLength;
				}
				break;

			default:
				OmLogger.logger.info( "Wrong Response");
				break;
		}

        // For type 4 the id just received is kept even though errorCode stays -1. For type 6, an
        // id set from attribute 1 is cleared again unless processProvInfo returned 0, and every
        // other type clears it.
        if(errorCode!=0 && msgType!=4) {
            clientId = 0;
        }
		return errorCode;
	}

	/**
	 * Works like receiveProvInfo but for registrar replies. Type 8 sets clientId and returns
	 * attribute 2 as raw bytes without decrypting, and type 4 only updates clientId. Returns null
	 * for other types, for short input, or for a type-8 reply without attribute 2, and never
	 * clears clientId.
	 */
	public static byte[] receiveRegistrarInfo(Context context, byte[] data)
	{
		byte[] info = null;
		OmLogger.logger.info("Provising","Provising information received");
		PacketStructure packetStructure = new PacketStructure();

		OmLogger.logger.info("ng","[RESPONSE-HEX-DUMP] : "+Information.printHexDump(data, data.length));
		OmLogger.logger.info("ng","[RESPONSE-LENGTH] : "+data.length);

		if (data.length < 4) {
			return info;
		}
		int msgType = packetStructure.twoByteToInt(data, 0);
		int totalLength = Math.min(packetStructure.twoByteToInt(data, 2), data.length);

		switch (msgType) {
			case 2:
				break;

			case 5://ERROR Response
				OmLogger.logger.info("ng","[SETTINGS UPDATE] : Failed");
				break;

			case 4:
				int pos = 4;
				while (pos + 4 <= totalLength){// find each tlv in the response, take appropriate
					// action
					int type = packetStructure.twoByteToInt(data, pos);
					pos = pos + 2;

					int attrLength = packetStructure.twoByteToInt(data, pos);
					pos = pos + 2;
					if (attrLength < 0 || attrLength > totalLength - pos) {
						break;
					}

					switch (type) {
						case 1:
							if (pos + 2 <= totalLength) {
								clientId = packetStructure.twoByteToInt(data, pos);
							}
							OmLogger.logger.info("ng","[SETTINGS UPDATE] : Success");
							OmLogger.logger.info("ng","[CLIENT_ID] : "+clientId);
							break;


						default:
							OmLogger.logger.info("ng", "Wrong Attribute Type");
							break;
					}
					pos = pos + attrLength;
				}
				break;

			case 8:
				OmLogger.logger.info("ng", "Provisioning Response Received");

				int pos1 = 4;
				while (pos1 + 4 <= totalLength){// find each tlv in the response, take appropriate
					// action
					int type = packetStructure.twoByteToInt(data, pos1);
					pos1 = pos1 + 2;

					int attrLength = packetStructure.twoByteToInt(data, pos1);
					pos1 = pos1 + 2;
					if (attrLength < 0 || attrLength > totalLength - pos1) {
						break;
					}

					switch (type) {
						case 1:
							if (pos1 + 2 <= totalLength) {
								clientId = packetStructure.twoByteToInt(data, pos1);
							}
							OmLogger.logger.info("ng","[SETTINGS UPDATE] : Success");
							OmLogger.logger.info("ng","[CLIENT_ID] : "+clientId);
							break;

						case 2:
							// If attribute 2 appears more than once, the last one is returned.
							info = Arrays.copyOfRange(data, pos1, pos1+attrLength);

							break;

						default:
							OmLogger.logger.info("ng", "Wrong Attribute Type");
							break;
					}
					pos1 = pos1 + attrLength;
				}
				break;

			default:
				OmLogger.logger.info("ng", "Wrong Response");
				break;
		}
		return info;
	}


	/**
	 * Wraps count bytes of data, starting at offset, as a type-2 message with clientId as
	 * attribute 1 and those bytes as attribute 2. If offset+count runs past data's length,
	 * System.arraycopy throws IndexOutOfBoundsException.
	 */
	public static byte[] createAppDataInfo(byte[] data, int offset,int count)
	{
		byte[] packet = new byte[65535];

		byte[] return_data = new byte[count];
		System.arraycopy(data, offset, return_data, 0, count);

		PacketStructure packetStructure = new PacketStructure();
		packetStructure.prepareMessage(packet, 2);
		packetStructure.addAttribute(1, clientId, packet);
		packetStructure.addAttribute(2, return_data, packet);
		return Arrays.copyOfRange(packet, 0, packetStructure.twoByteToInt(packet, 2));
	}

	/**
	 * Builds a type-2 message holding only the clientId attribute in a 512-byte buffer, the same
	 * shape as createAppDataInfo without a payload.
	 */
	public static byte[] createFirstPacket()
	{
		byte[] data = new byte[512];

		PacketStructure packetStructure = new PacketStructure();

		OmLogger.logger.info("Value of CLIENT-ID : " + clientId);
		packetStructure.prepareMessage(data, 2);
		packetStructure.addAttribute(1, clientId, data);
		return Arrays.copyOfRange(data, 0, packetStructure.twoByteToInt(data, 2));
	}
	/**
	 * Formats in the device's default locale and time zone with pattern "MMM d,yyyy": abbreviated
	 * month, unpadded day, a comma with no space, then a four-digit year.
	 */
	public static String getDate(long timeInMillis){
		Date date  = new Date(timeInMillis);
		SimpleDateFormat sdfSendingTime = new SimpleDateFormat("MMM d,yyyy");
		return sdfSendingTime.format(date);

	}

	/**
	 * Returns the index of the first character that is not an ASCII letter or digit, not a count;
	 * -1 means none was found or the string is null or blank. Examples: "ab_c" gives 2, "abc"
	 * gives -1, and " a" gives 0, because only all-blank input is rejected.
	 */
	public static int getSpecialCharacterCount(String s) {
		if (s == null || s.trim().isEmpty()) {
			System.out.println("Incorrect format of string");
			return -1;
		}
		Pattern p = Pattern.compile("[^A-Za-z0-9]");
		Matcher m = p.matcher(s);
		if(m.find()){
			System.out.println("position "+m.start()+": "+s.charAt(m.start()));
			return m.start();
		}
		return -1;
	}


}
