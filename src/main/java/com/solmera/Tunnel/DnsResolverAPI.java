package com.solmera.Tunnel;

import android.util.Log;

import com.solmera.DnsClass.DNSHeader;
import com.solmera.DnsClass.DNSRecord;
import com.solmera.DnsClass.DnsClientJava;
import com.solmera.DnsClass.Ipv4ToIpv6Wrapping;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import opt.log.OmLogger;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Resolves host names to IPv4 address strings. It can send raw DNS queries to several servers, or
 * use the Google Public DNS JSON endpoint over HTTPS.
 */
public class DnsResolverAPI {
    private byte[] info;
    public static int dnsNewDomainIndex =1 ;
    public static int dnsApiIndex =1 ;
    private static final String CHAR_LIST =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
    /**
     * Returns an index in [0, 62) into CHAR_LIST, which holds 26 + 26 + 10 = 62 characters.
     */
    public int getRandomNumber() {
        try {
            Random randomGenerator = new Random();
            return randomGenerator.nextInt(CHAR_LIST.length());
        } catch (Exception e) {
            return 1;
        }
    }



    /**
     * Each character is drawn independently from CHAR_LIST. A length of 0 gives an empty string.
     */
    public String getRandomString(int length){
        try{
            StringBuffer randStr = new StringBuffer();
            for (int i = 0; i < length; i++) {
                randStr.append(CHAR_LIST.charAt(getRandomNumber()));
            }
            return randStr.toString();
        }catch (Exception err){
            return "12345";
        }
    }

    /**
     * Reads the whole body into one string. readLine strips line breaks, so lines are joined
     * directly. A null connection or an IO error gives an empty string, not null.
     */
    public  static String print_content(HttpsURLConnection con){
        String jsonString = "";
        if(con!=null){
            try {

                BufferedReader br = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));

                String input;
                StringBuilder sb = new StringBuilder();

                while ((input = br.readLine()) != null){
                    sb.append(input);
                }
                jsonString = sb.toString();
                br.close();


            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return jsonString;
    }

    /**
     * Queries each distinct system DNS server and then two public resolvers, merging all answers
     * into one set so repeats collapse. Any exception ends the loop, and the addresses collected
     * so far are returned.
     */
    public static Set<String> resolveAddress(String domainName, byte type) {
        Set<String> serverSet = new HashSet<>();
        try{
            // SystemProperties is not part of the public SDK, so it is reached through reflection.
            Method method = Class.forName("android.os.SystemProperties").getMethod("get",String.class);
            ArrayList<String> servers = new ArrayList<>();
            String[] serverKeys = {"net.dns1","net.dns2","net.dns3","net.dns4",};

            for(String key : serverKeys){
                String server = (String) method.invoke(null,key);
                // Blank keys and repeated system servers are skipped so each is queried once.
                if(server != null && !"".equals(server) && !servers.contains(server))
                    servers.add(server);
            }
            // public fallback resolvers after the system ones
            servers.add("8.8.8.8");
            servers.add("8.8.4.4");
            OmLogger.logger.info("ng","Number of servers : " + servers.size());
            for (String eachServer : servers){

                DNSHeader result = new DnsClientJava().DnsQuery(domainName, type, eachServer);

                if (result == null) {
                    OmLogger.logger.info("ng","Result is null.");
                    continue;
                }
                for (DNSRecord res : result.ANRecord) {
                    System.out.println("ipv6 address:  " +  Proxy.printHexDump(res.Data,res.Data.length));
                    // 28 is the AAAA record type. Those answers are 16 bytes, and only the ones
                    // that unwrap to an IPv4 address are kept. For any other type, Data must be 4
                    // or 16 bytes, or getByAddress throws and the whole lookup stops.
                    if (type == 28 ){
                        InetAddress inet6Address = Inet6Address.getByAddress(res.Data);
                        String ip6Address =inet6Address.getHostAddress();
                        String ip4Address=Ipv4ToIpv6Wrapping.unwrapIpv6ToIpv4(ip6Address);
                        if(ip4Address!=null){
                            OmLogger.logger.info("ng","IPV4 address resolved from " +domainName + " : " + ip4Address);
                            serverSet.add(ip4Address);
                        }
                    }else {
                        InetAddress address=InetAddress.getByAddress(res.Data);
                        String iPv4Address = address.getHostAddress();
                        if(iPv4Address!=null){

                            OmLogger.logger.info("ng","IPV4 address resolved from " +domainName + " : " + iPv4Address);
                            serverSet.add(iPv4Address);
                        }
                    }


                }

            }

            return serverSet;
        }catch (Exception e){
            e.printStackTrace();
        }
        return  serverSet;
    }
    String ip;
    public  DnsResolverAPI(String ip){
        this.ip=ip;
    }
    public String getVpnProxyIp(){
        URL url = null;
        String jsonString="";
        JSONArray jsonArr = null;
        String ip=null;
        try {

            // The response is JSON with an "Answer" array whose entries hold a numeric "type" and
            // a string "data".
            url = new URL("https://dns.google.com/resolve" + "?name=" + this.ip + "&type=A&dnssec=false");
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            jsonString = print_content(con);

            JSONParser parser = new JSONParser();
            JSONObject json = (JSONObject) parser.parse(jsonString);

            jsonArr = (JSONArray) json.get("Answer");


        }catch (Exception je){

            OmLogger.logger.info("ng",Log.getStackTraceString(je));
            // Any network, parse or cast failure returns null, unlike the empty-set result of
            // resolveAddress.
            return  null;
        }

            if (jsonArr != null){
                OmLogger.logger.info("ng","Answer Section is not null");
                // Returns the first A record. Other record types in Answer, such as CNAME, are
                // passed over, and null comes back if there is no A record.
                for (Object jsonObject : jsonArr) {
                    JSONObject jObject = (JSONObject) jsonObject;
                    long t = (long) jObject.get("type");
                    // type 1 is an A record
                    if (t == 1){



                      ip = (String) jObject.get("data");
                        OmLogger.logger.info("ng","Resolved IP : " + ip);
                        return ip;
                    }
                }
            }



        return  ip;
    }



}
