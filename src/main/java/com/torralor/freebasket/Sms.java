/*
 * Sends one SMS by making an HTTP GET to a gateway, with the number and the text as query
 * parameters.
 */
package com.torralor.freebasket;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Hands a text to the shop's SMS gateway over HTTP; the gateway's URL is the setting freebasket.sms.url. */
public class Sms {
    static final String DEFAULT_URL = "https://sms.shop.example/send";

    /** Sends the text to the number; call it off the main thread. */
    public void sendSms(String number, String text) {
        try {
            // URLEncoder uses form encoding, so a space becomes '+' and "Your OTP" is sent as
            // "Your+OTP".
            URL url = new URL(System.getProperty("freebasket.sms.url", DEFAULT_URL)
                    + "?number=" + URLEncoder.encode(number, "UTF-8")
                    + "&text=" + URLEncoder.encode(text, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Reading the response code is what sends the request. The status itself is ignored,
            // and failures are only printed.
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
