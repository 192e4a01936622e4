package com.solmera.Tunnel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import opt.log.OmLogger;

/**
 * Incremental parser for an HTTP message fed in string pieces. Headers are collected until the
 * blank line, then a chunked body is decoded into finalMessage. The state moves HEADER, then DATA,
 * then END.
 */
public class HttpWrapUnwrap {

    public String getFinalMessage() {
        return finalMessage.toString();
    }

    public MSG_STATE getMsgState() {
        return msgState;
    }

    public enum MSG_STATE{
      HEADER,DATA,END
    }

    public void parseHTTPHeaders(String httpMsg) throws IOException {
        if(msgState == MSG_STATE.DATA) return;
        // Pieces accumulate so a header block split across calls is found once its blank line
        // arrives.
        httpMsg = headerMessage.append(httpMsg).toString();
        int len = httpMsg.indexOf("\r\n\r\n");

        if (len > 0) {
            msgState = MSG_STATE.DATA;
            String httpHeader =  httpMsg.substring(0, len);
            String downloadStream = httpMsg.substring(len+4, httpMsg.length());
            OmLogger.logger.info("[BUFFER] : Header Message : "+httpHeader);
            OmLogger.logger.info("[BUFFER] : Trailer Message : "+downloadStream);
            String[] lines = httpHeader.split("\r\n");
            for (int i = 1; i < lines.length;i++) {
                String[] parts = lines[i].split(": ");
                if (parts.length > 1) {
                    headers.put(parts[0], parts[1]);
                }

            }
            if(downloadStream != null || !downloadStream.equalsIgnoreCase("")) parseData(downloadStream);


        }
        OmLogger.logger.info("[HEADER] : "+httpMsg);

    }


    public void parseData(String data) {
        dechunkedMessage.append(data);
        int eol;
        // each chunk is its size in hex, a line break, its data and a line break; the chunk of size
        // zero, after any trailer lines and an empty line, ends the body
        while (msgState == MSG_STATE.DATA && (eol = dechunkedMessage.indexOf("\r\n")) > 0) {
            int size;
            try {
                // Chunk extensions after ';' are ignored. For example, "1a;x=y" gives size 26.
                size = Integer.parseInt(dechunkedMessage.substring(0, eol).split(";")[0].trim(), 16);
            } catch (NumberFormatException e) {
                OmLogger.logger.info("[BUFFER] : Invalid chunk size : " + dechunkedMessage.substring(0, eol));
                return;
            }
            // Waits for more input until the whole chunk is present. With eol 2 and size 26, that
            // needs at least 2 + 26 + 4 = 32 characters. The zero-size chunk waits for the empty
            // line that ends any trailers.
            if (size == 0 ? dechunkedMessage.indexOf("\r\n\r\n", eol) < 0 : dechunkedMessage.length() < eol + size + 4) return;
            finalMessage.append(dechunkedMessage, eol + 2, eol + 2 + size);
            dechunkedMessage.delete(0, eol + size + 4);
            OmLogger.logger.info("[BUFFER] : " + finalMessage);
            if (size == 0) msgState = MSG_STATE.END;
        }
    }

    /**
     * 65535 is only the initial capacity; the buffers grow past it.
     */
    StringBuffer finalMessage = new StringBuffer(65535);

    public void setHttpMessage(String httpMsg) {
        if (msgState == MSG_STATE.HEADER) {
            try {
                parseHTTPHeaders(httpMsg);
                // Content-Length is parsed only for logging and does not limit how much body is
                // read.
                if(headers.get("Transfer-Encoding") == null) {
                    String contentLength = headers.get("Content-Length");
                    if (contentLength != null) {
                        try {
                            int len = Integer.parseInt(contentLength.trim());
                            OmLogger.logger.info("[HEADER] : Content-Length : " + len);
                        } catch (NumberFormatException e) {
                            OmLogger.logger.info("[HEADER] : Invalid Content-Length : " + contentLength);
                        }
                    }
                    OmLogger.logger.info("[HEADER] : Not Chunked");

                }
                else
                    OmLogger.logger.info("[HEADER] : Chunked");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            parseData(httpMsg);
        }
    }
    Map<String,String> headers = new HashMap<>();
    MSG_STATE msgState = MSG_STATE.HEADER;
    StringBuffer headerMessage = new StringBuffer();
    StringBuffer dechunkedMessage = new StringBuffer(65535);
}
