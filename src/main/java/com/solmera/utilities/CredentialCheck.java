package com.solmera.utilities;

import android.content.Context;
import android.os.AsyncTask;

import com.app.abc_vpn.R;
import com.solmera.Provisioning.Information;
import com.solmera.Provisioning.PacktUtil;
import com.solmera.Tunnel.ConfigurationConstants;
import com.solmera.Tunnel.CredentialResults;
import com.solmera.Tunnel.HeaderFormat;
import com.solmera.Tunnel.Provisioning;
import com.solmera.fragments.SelectedServer;
import com.solmera.model.SniModel;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

import opt.log.OmLogger;
import opt.packet.Packet;
import pseudoSsl.PseudoSslWrapUnWrap;

public class CredentialCheck extends AsyncTask<Void, Integer, Integer> {

    public enum RequestType {
        PROV, SELECTED_SERVER
    }

    private static final String TAG = "CredentialCheck";
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;

    private final Context context;
    private final String user;
    private final String password;
    private final int version;
    private final String imei;
    private final RequestType requestType;
    private final SelectedServer selectedServer;
    private final ArrayList<SniModel> sniList;

    public CredentialCheck(Context context, String user, String password, int version, String imei,
                           RequestType requestType, SelectedServer selectedServer, ArrayList<SniModel> sniList) {
        this.context = context;
        this.user = user;
        this.password = password;
        this.version = version;
        this.imei = imei;
        this.requestType = requestType;
        this.selectedServer = selectedServer;
        this.sniList = sniList;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        String host = context.getString(R.string.provisioning_host);
        int port = context.getResources().getInteger(R.integer.provisioning_port);
        // Each SNI in turn until the provisioning server grants; every other attempt is reported as it ends
        for (SniModel sniModel : sniList) {
            for (String sni : sniModel.sniList) {
                int errorCode;
                try {
                    errorCode = provision(host, port, sni);
                } catch (IOException e) {
                    OmLogger.logger.info(TAG, "Provisioning with SNI [" + sni + "] failed : " + e);
                    errorCode = -1;
                }
                if (errorCode == 0) {
                    return 0;
                }
                publishProgress(errorCode);
            }
        }
        return -1;
    }

    private int provision(String host, int port, String sni) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            socket.setSoTimeout(READ_TIMEOUT);
            InputStream from_server = socket.getInputStream();
            OutputStream to_server = socket.getOutputStream();

            PseudoSslWrapUnWrap sslWrapUnWrap = new PseudoSslWrapUnWrap(false, 65536);
            Packet packet = new Packet(4096);
            sslWrapUnWrap.ptlsConnect(sni, packet);
            to_server.write(packet.buffer, packet.bufferOffset, packet.length());
            to_server.flush();

            byte[] buffer = new byte[65535];
            Packet received = new Packet(65536);
            int ret = -1;
            while (ret < 0) {
                readRecord(from_server, buffer, sslWrapUnWrap);
                received.reset();
                ret = sslWrapUnWrap.pseudoSslUnWrap(received);
            }
            OmLogger.logger.info(TAG, "Server hello done, sending provisioning request");

            byte[] request = Information.addHeader(Information.createProvInfo(context, ConfigurationConstants.MessageType.PROV,
                    user, password, imei, version), host, port, 1, HeaderFormat.ActionType.ACTION_FORWARD_PROVISIONING_PROXY.action);
            Packet wrapped = new Packet(65536);
            wrapped.appendInEnd(request, 0, request.length);
            sslWrapUnWrap.pseudoSslWrap(wrapped);
            to_server.write(wrapped.buffer, wrapped.bufferOffset, wrapped.length());
            to_server.flush();

            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] data = response.toByteArray();
            while (data.length < 4 || data.length < PacktUtil.twoByteToInt(data, 2)) {
                readRecord(from_server, buffer, sslWrapUnWrap);
                received.reset();
                while (sslWrapUnWrap.pseudoSslUnWrap(received) > 0) {
                    response.write(received.buffer, received.bufferOffset, received.length());
                    received.reset();
                }
                data = response.toByteArray();
            }
            return Information.receiveProvInfo(context, data);
        } finally {
            socket.close();
        }
    }

    private void readRecord(InputStream from_server, byte[] buffer, PseudoSslWrapUnWrap sslWrapUnWrap) throws IOException {
        int len = from_server.read(buffer);
        if (len < 0) {
            throw new EOFException("Provisioning server closed the connection");
        }
        if (!sslWrapUnWrap.setPseudoSslMsg(new Packet(buffer, 0, len))) {
            throw new IOException("Setting Pseudo Msg Failed");
        }
    }

    @Override
    protected void onProgressUpdate(Integer... errorCode) {
        OmLogger.logger.info(TAG, "Provisioning attempt refused : " + errorCode[0]);
        if (context instanceof CredentialResults) {
            ((CredentialResults) context).responseReceived(false);
            ((CredentialResults) context).getErrorCode(errorCode[0]);
        }
    }

    @Override
    protected void onPostExecute(Integer errorCode) {
        OmLogger.logger.info(TAG, "Provisioning result : " + errorCode);
        if (errorCode == 0) {
            if (context instanceof CredentialResults) {
                ((CredentialResults) context).responseReceived(true);
            }
            if (context instanceof Provisioning.ReceiveProvInfoInterface) {
                ((Provisioning.ReceiveProvInfoInterface) context).onTaskCompletion(errorCode, selectedServer, context, requestType);
            }
        }
    }
}
