package com.solmera.Tunnel;

import android.content.Context;

import com.solmera.fragments.SelectedServer;
import com.solmera.utilities.CredentialCheck;

public class Provisioning {

    public interface ReceiveProvInfoInterface {
        void onTaskCompletion(int errorCode, SelectedServer selectedServer, Context ctx, CredentialCheck.RequestType requestType);
    }
}
