/*
 * Shared constants for a JSON client-server protocol: integer MsgType codes, field names used as
 * JSON keys, and numeric network and transport identifiers. Fields near the end are mutable
 * statics, so they act as process-wide state that any class can read or change.
 */
package com.solmera.utilities;

public class MessageConstatns {
	
	/**
	 * MessageParser routes this MsgType to its authentication parsing.
	 */
	public static final int REGISTER_RESPONSE = 20000; 
	
	//app id sent along with the request
	public static final String appId = "1000";

	/**
	 * A key name, unlike appId just above, which holds a value.
	 */
	public static final String appVersion = "appVersion";

   
	public static final String PLATFORM_TYPE = "PlatFormType";
	public static final String SERVER_DETAILS = "serverdetails";
	public static final String AUTH_REQ = "AuthenticationRequest";
	public static final String AUTH_RES = "AuthenticationResponse";
    public static final String ISP = "isp";
    public static final String SERVER_IP = "serverip";
	public static final String SERVER_PRIMARY_IP = "serverprimaryip";
    public static final String SERVER_PORT = "serverport";
    public static final String SERVER_PROTOCOL = "serverprotocol";
    public static final String SERVER_CERTIFICATE = "servercertificate";
    
    /**
     * Codes 20001 to 20006 come in request/response pairs, with the request odd and the response
     * even.
     */
    public static final int SERVERLIST_REQUEST = 20005;
	public static final int SERVERLIST_RESPONSE = 20006;
	
	public static final String PING_REQUEST_TYPE = "pingRequest";
	/**
	 * Shares 20006 with SERVERLIST_RESPONSE, so a switch over MsgType cannot hold both as case
	 * labels, and an equality test cannot tell them apart.
	 */
	public static final int PING_REQUEST = 20006;
	public static final String PING_RESPONSE_TYPE = "pingResponse";
	/**
	 * MessageParser routes this MsgType to its ping parsing, which reads VALIDITY_INFO.
	 */
	public static final int PING_RESPONSE = 20020;
	
	/**
	 * MessageParser reads KEY, MOBILE_NUMBER, VALIDITY_INFO and ERROR_CODE through these names;
	 * its Error and Result keys are written as literals with the same text as ERROR and RESULT.
	 */
	public static final String KEY = "key";
	public static final String MOBILE_NUMBER = "MobileNumber";
	public static final String MSG_CONTENT = "MsgContent";
	public static final String MSG_TYPE = "MsgType";
	public static final String VALIDITY_INFO = "ValidityInfo";
	public static final String DEACTIVATION_DATE = "DeactivationDate";
	public static final String PASSWORD = "password";
	public static final String USER_NAME = "username";
	public static final int CONFIGURATION_REQUEST = 20001;
	public static final int CONFIGURATION_REPSONSE = 20002;
	public static final int AUTHENTICATION_REQUEST = 20003;
	public static final int AUTHENTICATION_RESPONSE = 20004;
    public static final String RESULT = "Result";
    public static final String ID = "_id";
    public static final String NETWORK_TYPE = "networkType";
    public static final String SERVER_VERSION = "serverVersion";
    
    public static final String CALLER_INFO = "CallerInfo";
    public static final String ERROR = "Error";
    public static final String ERROR_CODE = "ErrorCode";
    
    public static final boolean SUCCESS_RESPONSE = true;
    public static final boolean FAIL_RESPONSE = false;
    
    public static final String SUCCESS_OK = "OK";
    public static final String SUCCESS_FAILURE = "FAILURE";

	//Etisalat wifi (0)
    public static final int ETISALAT_WIFI = 0;
    /**
     * Network identifiers run from 0 to 14 without repeats, with 6 declared after 9.
     */
    public static final int ETISALAT_DATA = 1;    
    public static final int ETISALAT_SOCIAL = 2;
	public static final int DU_DATA = 3;
	public static final int DU_SOCIAL = 4;
	public static final int OOREDOO = 5;
	public static final int PUBG_PACK = 7;
	public static final int OMANTEL= 8;
	public static final int OTHERS= 9;
	public static final int QATAR_FREE = 6;
	public static final int QATAR_FREE_1 = 10;
	public static final int QATAR_FREE_2 = 11;
	public static final int QATAR_FREE_3 = 12;
	public static final int QATAR_FREE_4 = 13;
	public static final int QATAR_FREE_5 = 14;

	/**
	 * 5 and 6 are also network identifiers above, so transport values and network values must be
	 * kept in separate variables.
	 */
	public static final int DIRECT_UDP = 5;
	public static final int DIRECT_TCP = 6;


	public static final String CUSTOMIZATIONFLAG = "CustomizationFlag";
	public static final String PROXY_COUNT = "ProxyCount";
	public static final String SNI_LIST = "snilist";
	public static final String TID = "TID";
	public static final String CONF_REQ = "ConfigurationRequest";
	public static final String CONF_RES = "ConfigurationResponse";
	public static final String VERIFYPHONE = "VerifyPhone";
	/**
	 * A count, not a JSON key.
	 */
	public static final int WRONG_VOUCHER_APPLIED_CONTINUOUSLY=5;
	public static final String DEMO_ACTIVATION_DAYS = "DemoActivationDays";
	public static final String USER_ACTIVE_DURATION = "UserActiveDuration";
	public static final String SER_REQ = "ServerListRequest";
	public static final String SER_RES = "ServerListResponse";
	public static final String SERVER_NAME = "servername";
	public static final String DOMAIN_NAME = "backupdomainnames";
	public static final String MAX_RETRY_ATTEMPTS = "MaxRetryAttempts";
	public static final String CUSTOMIZATION_DETAILS = "idCustomizationDetails";
	public static final String MTYPE = "MType";
	/**
	 * Same key text as DEMO_ACTIVATION_DAYS, so both names address one field.
	 */
	public static final String DEMO_ACT_DAYS = "DemoActivationDays";
	public static final String DEMO_ACT_SERVER_PROFILE = "DemoActivationServerProfile";
	public static final String INTERNAL_VERSION = "internalversion";
	public static final String BUILD_NUMBER = "buildNumber";
	public static final String APP_ID = "appId";
	public static final String VERSION = "version";
	public static final String VERSION_CODE = "versionCode";
	public static final String COUNTRY = "country";
	public static final String IS_MODE_ENABLED = "isModeEnabled";
	public static final String CHECKSUM = "checksum";
	public static final String IP_TYPE = "ipAddressType";
	public static final String KEEP_ALIVE_TIMER = "KeepAliveTimer";

    public static final String  IMEI = "imei";
    public static final String NETWORK_NAME = "networkName";
    /**
     * Mutable statics with start values 0, 2, "0" and 0; any change is seen by every reader in the
     * process.
     */
    public static int selectedNetwork = 0;
    public static int ipType = 2;
    public static String networkType="0";
    public static int versionCode=0;

	/**
	 * Android Fields
	 */
    public static final String OS_VERSION = "os_version";
    public static final String APP_VERSION = "app_version";
    public static final String PLATFORM = "platform";
    
}
