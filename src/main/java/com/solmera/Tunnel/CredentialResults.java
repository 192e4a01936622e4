package com.solmera.Tunnel;

public interface CredentialResults {

    void responseReceived(boolean cred);

    void getErrorCode(int errorCode);
}
