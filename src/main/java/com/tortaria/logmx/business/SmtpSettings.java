package com.tortaria.logmx.business;

/**
 * SMTP server settings used to send the mail of alerts (preference "smtpSettings").
 */
public final class SmtpSettings {

    /** Separator of the fields in the stored form. */
    private static final String SEPARATOR = "/:/";

    /**
     * Last part of the stored form. AppConfig requires exactly eight parts and reads seven, so this
     * keeps an empty login or password from being dropped by String.split.
     */
    private static final String END = "end";

    public String server = "";
    public String sender = "";
    public int port = 25;
    public boolean useSsl = false;
    public boolean useAuthentication = false;
    public String login = "";
    public String password = "";

    public SmtpSettings() {
    }

    /**
     * The stored form read by AppConfig.load: eight "/:/"-separated parts, server, sender, port,
     * useSsl, useAuthentication, login, password and an end marker.
     */
    @Override
    public final String toString() {
        return server + SEPARATOR + sender + SEPARATOR + port + SEPARATOR + useSsl + SEPARATOR
            + useAuthentication + SEPARATOR + login + SEPARATOR + password + SEPARATOR + END;
    }
}
