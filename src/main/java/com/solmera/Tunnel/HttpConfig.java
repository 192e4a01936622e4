package com.solmera.Tunnel;

/* The HTTP text Http wraps tunnel data in: for each header kind, the header, the delimiter before
   the data and the one after it. The end delimiters must not occur in the other parts. */
public class HttpConfig {
    private final String httpHeader1, httpHeader1StartDelimeter, httpHeaderEndDelimeter;
    private final String httpBase64Header1, httpBase64Header1StartDelimeter, httpBase64HeaderEndDelimeter;
    private final String httpRandomHeader1, httpRandomHeader1StartDelimeter, httpRandomHeader1EndDelimeter;

    public HttpConfig(String httpHeader1, String httpHeader1StartDelimeter, String httpHeaderEndDelimeter,
                      String httpBase64Header1, String httpBase64Header1StartDelimeter, String httpBase64HeaderEndDelimeter,
                      String httpRandomHeader1, String httpRandomHeader1StartDelimeter, String httpRandomHeader1EndDelimeter) {
        this.httpHeader1 = httpHeader1;
        this.httpHeader1StartDelimeter = httpHeader1StartDelimeter;
        this.httpHeaderEndDelimeter = httpHeaderEndDelimeter;
        this.httpBase64Header1 = httpBase64Header1;
        this.httpBase64Header1StartDelimeter = httpBase64Header1StartDelimeter;
        this.httpBase64HeaderEndDelimeter = httpBase64HeaderEndDelimeter;
        this.httpRandomHeader1 = httpRandomHeader1;
        this.httpRandomHeader1StartDelimeter = httpRandomHeader1StartDelimeter;
        this.httpRandomHeader1EndDelimeter = httpRandomHeader1EndDelimeter;
    }

    public String getHttpHeader1() {
        return httpHeader1;
    }

    public String getHttpHeader1StartDelimeter() {
        return httpHeader1StartDelimeter;
    }

    public String getHttpHeaderEndDelimeter() {
        return httpHeaderEndDelimeter;
    }

    public String getHttpBase64Header1() {
        return httpBase64Header1;
    }

    public String getHttpBase64Header1StartDelimeter() {
        return httpBase64Header1StartDelimeter;
    }

    public String getHttpBase64HeaderEndDelimeter() {
        return httpBase64HeaderEndDelimeter;
    }

    public String getHttpRandomHeader1() {
        return httpRandomHeader1;
    }

    public String getHttpRandomHeader1StartDelimeter() {
        return httpRandomHeader1StartDelimeter;
    }

    public String getHttpRandomHeader1EndDelimeter() {
        return httpRandomHeader1EndDelimeter;
    }
}
