package com.solmera.Tunnel;

import opt.log.OmLogger;
import opt.packet.Packet;
import opt.utils.Base64;

/**
 * Wraps tunnel payloads as header, start delimiter, payload and end delimiter, with optional
 * Base64 encoding. It unwraps them from a 4096-byte receive buffer. The delimiters are static and
 * shared by every instance.
 */
public class Http {

    private  static byte[] httpHeader1;
    private  static byte[] httpHeader1StartDelimeter;
    private  static byte[] httpHeaderEndDelimeter;

    private  static byte[] httpBase64Header1;
    private  static byte[] httpBase64Header1StartDelimeter;
    private  static byte[] httpBase64HeaderEndDelimeter;

    private  static byte[] httpRandomHeader1;
    private  static byte[] httpRandomHeader1StartDelimeter;
    private  static byte[] httpRandomHeader1EndDelimeter;

    /**
     * Must run before any wrap or unwrap, since those dereference these arrays. If a getter fails
     * partway, the fields set before it keep their new values. getBytes uses the platform default
     * charset.
     */
    static public void setConfigurationData(HttpConfig httpConfig){
        OmLogger.logger.info("Http Header[] : "+httpConfig.getHttpHeader1());
        OmLogger.logger.info("Http Start Delim[] : "+httpConfig.getHttpHeader1StartDelimeter());
        OmLogger.logger.info("Http End Delim[] : "+httpConfig.getHttpHeaderEndDelimeter());
        try {


            httpHeader1=httpConfig.getHttpHeader1().getBytes();
            httpHeader1StartDelimeter=httpConfig.getHttpHeader1StartDelimeter().getBytes();
            httpHeaderEndDelimeter = httpConfig.getHttpHeaderEndDelimeter().getBytes();

            httpBase64Header1=httpConfig.getHttpBase64Header1().getBytes();
            httpBase64Header1StartDelimeter=httpConfig.getHttpBase64Header1StartDelimeter().getBytes();
            httpBase64HeaderEndDelimeter = httpConfig.getHttpBase64HeaderEndDelimeter().getBytes();

            httpRandomHeader1=httpConfig.getHttpRandomHeader1().getBytes();
            httpRandomHeader1StartDelimeter=httpConfig.getHttpRandomHeader1StartDelimeter().getBytes();
            httpRandomHeader1EndDelimeter = httpConfig.getHttpRandomHeader1EndDelimeter().getBytes();
        }catch (Exception e){
            OmLogger.logger.debug("Exception in Reading Http Header",e);
        }
    }

    public  HttpHeaderType httpHeaderType ;
    private Packet httpMsg = new Packet(4096);

    public Http(HttpHeaderType headerType){
        this.httpHeaderType =headerType;
    }

    /**
     * Appends only when the packet fits with at least one byte to spare. Otherwise nothing is
     * appended, so a packet is never half-buffered.
     */
    public boolean setHttpMsg (Packet packet) {
        if(httpMsg.remainingLength()>packet.length()) {
            httpMsg.appendInEnd(packet);
            return  true ;
        }
        return false;
    }

    public enum HttpHeaderType{

        HTTP_HEADER_NONE(0),
        HTTP_HEADER_1(1),
        HTTP_BASE64_HEADER_1(9);


        public final int header;
        private final boolean isBase64Encoding;

        HttpHeaderType(int header){
            this.header = header ;
            // Codes 9 to 16 count as Base64 variants. Of the constants here, only
            // HTTP_BASE64_HEADER_1 (9) is in that range.
            this.isBase64Encoding = header >= 9 && header <= 16;
        }

        public static HttpHeaderType getHttpHeaderType(int headerValue){

            for(HttpHeaderType type : HttpHeaderType.values()){
                if(headerValue == type.header)
                    return type;
            }
            return HTTP_HEADER_NONE;
        }

        public boolean isBase64EncodingHeader()
        {
            return isBase64Encoding;
        }

    }

    /**
     * Appends after whatever httpMessage already holds. The return value is httpMessage's total
     * length, including earlier content, or -1 for null input, the NONE type, a missing header or
     * an encoding failure.
     */
    public int httpWrapClientSide (Packet rawMessage,Packet httpMessage){
        int messageLength = -1;
        OmLogger.logger.info("Http Header : "+new String(httpHeader1));
        OmLogger.logger.info("Http Start Delim : "+new String(httpHeader1StartDelimeter));
        OmLogger.logger.info("Http End Delim : "+new String(httpHeaderEndDelimeter));
        if( rawMessage == null || httpMessage == null  ){
            OmLogger.logger.error("Sanity Checking Failed in 'httpWrapServerSide' function");
            return  messageLength ;
        }

        byte[] header = null ;
        byte[] startDelimeter = null ;
        switch (this.httpHeaderType){
            case HTTP_HEADER_NONE:
                OmLogger.logger.warn("No HttpHeaderType Found");
                return messageLength ;
            case HTTP_HEADER_1:
                header = httpHeader1;
                startDelimeter =  httpHeader1StartDelimeter;
                break;
            case HTTP_BASE64_HEADER_1:
                header = httpBase64Header1;
                startDelimeter = httpBase64Header1StartDelimeter;
                break;
        }

        // An empty start delimiter is refused because unwrapping searches for it, and it would
        // match anywhere.
        if (header == null|| startDelimeter== null|| startDelimeter.length<=0){
            OmLogger.logger.warn("Wraping Problem.. header ["+header+"] startDelimeter ["+startDelimeter+"]");
            return messageLength;
        }




        if(httpHeaderType.isBase64EncodingHeader()){
             httpMessage.appendInEnd(header);
            httpMessage.appendInEnd(startDelimeter);
           if( Base64.encode(rawMessage, 0,rawMessage.length(), httpMessage) < 0){
                OmLogger.logger.warn("Base64 Encoding Problem");
                return  messageLength;
            }
            httpMessage.appendInEnd(httpBase64HeaderEndDelimeter);
        }else{
            httpMessage.appendInEnd(header);
            httpMessage.appendInEnd(startDelimeter);
            httpMessage.appendInEnd(rawMessage);
            httpMessage.appendInEnd(httpHeaderEndDelimeter);
        }

        return httpMessage.length();


    }

    /**
     * Extracts at most one complete message from httpMsg into decodedMsg and returns its payload
     * length, or -1. Detection order matters: a plain end delimiter is tried first, then the
     * Base64 start delimiter, then the random-header start delimiter.
     */
    public int httpUnWrapClientSide(Packet decodedMsg){

            int startIndexOfData = -1;
            int startDelimeterIndex = -1;
            int endDelimeterIndex = -1;
            byte[] endDelimeter = httpHeaderEndDelimeter;

            if(decodedMsg == null){
                OmLogger.logger.error("Sanity Checking Failed in 'httpUnWrapServerSide' function");
                return startIndexOfData ;
            }

            endDelimeterIndex = httpMsg.indexOf(httpHeaderEndDelimeter);


            // An index of 0 counts as not found, because a message has its header and start
            // delimiter before the end delimiter.
            if (endDelimeterIndex <= 0){
                OmLogger.logger.debug("Finding Start Delimeter ["+new String(httpBase64Header1StartDelimeter)+"]");
                 startDelimeterIndex = httpMsg.indexOf(httpBase64Header1StartDelimeter);
                 if(startDelimeterIndex < 0){
                     if(httpRandomHeader1StartDelimeter.length > 	0 &&
                             (startDelimeterIndex=httpMsg.indexOf(httpRandomHeader1StartDelimeter)) >= 0){

                         httpHeaderType = HttpHeaderType.getHttpHeaderType(17);
                         startIndexOfData = startDelimeterIndex + httpRandomHeader1StartDelimeter.length;
                         endDelimeter = httpRandomHeader1EndDelimeter;
                     }else {
                         httpHeaderType = HttpHeaderType.HTTP_HEADER_NONE;
                         OmLogger.logger.warn("No HttpData Found to UnWrap");
                         // The buffer is cleared only when even the plain start delimiter is
                         // absent. A partial plain message is kept so later data can complete it.
                         if (httpMsg.indexOf(httpHeader1StartDelimeter) < 0)
                             httpMsg.reset();
                         return -1;
                     }

                 }else {
                     httpHeaderType = HttpHeaderType.HTTP_BASE64_HEADER_1;
                     startIndexOfData = startDelimeterIndex + httpBase64Header1StartDelimeter.length;
                     endDelimeter = httpBase64HeaderEndDelimeter;
                 }
                 endDelimeterIndex = httpMsg.indexOf(endDelimeter);
                if(endDelimeterIndex<=0){
                    OmLogger.logger.warn("No Http Data Found");
                    return -1;
                }

            }else {
                startDelimeterIndex = httpMsg.indexOf(httpHeader1StartDelimeter);

                if(startDelimeterIndex >= 0 ){
                    httpHeaderType = HttpHeaderType.HTTP_HEADER_1;
                    startIndexOfData = startDelimeterIndex + httpHeader1StartDelimeter.length;

                }
            }


            int dataLength = endDelimeterIndex - startIndexOfData;

            if (startDelimeterIndex <= 0 || dataLength <= 0 || endDelimeterIndex <= 0 ||
                     httpHeaderType == null || endDelimeterIndex <= startIndexOfData) {
                    OmLogger.logger.warn("DataLength [" + dataLength + "] found from Http Message endDelimeterIndex [" + endDelimeterIndex + "] startIndexOfData [" + startIndexOfData + "] Header [" + httpHeaderType + "]");
                    OmLogger.logger.error("Some Problem in UnWrapping ");
                    return  -1;
            }else {
                OmLogger.logger.debug("DataLength [" + dataLength + "] found from Http Message endDelimeterIndex [" + endDelimeterIndex + "] startIndexOfData [" + startIndexOfData + "] Header [" + httpHeaderType + "]");
            }



            if(httpHeaderType.isBase64EncodingHeader()){
                    if( Base64.decode(httpMsg, startIndexOfData, dataLength ,decodedMsg)<0){
                        OmLogger.logger.warn("Base64 Decoding Problem");
                        return -1;
                    }
            }else{
                  decodedMsg.appendInEnd(httpMsg.buffer,startIndexOfData+httpMsg.bufferOffset,dataLength);
            }
            // Consumes everything through the end delimiter of the detected type. For example,
            // with the end delimiter at 30 and 4 bytes long, 34 bytes go. compact then moves the
            // rest to the front for the next message.
            httpMsg.bufferOffset +=endDelimeterIndex+endDelimeter.length;
        httpMsg.compact();
        OmLogger.logger.debug("Remaining HttpMsg Length in Buffer ["+httpMsg.length()+"]");

            return dataLength;

    }



}
