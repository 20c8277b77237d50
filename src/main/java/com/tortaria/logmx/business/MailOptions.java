/*
 * Holds an alert's mail fields as public strings, empty rather than null by default, and clone
 * copies all five into a new instance.
 */
package com.tortaria.logmx.business;

/**
 * The mail an alert sends (action "mail" of an Alert).
 */
public final class MailOptions implements Cloneable {

    public String from = "";
    public String to = "";
    public String cc = "";
    public String subject = "";
    public String body = "";

    public MailOptions() {
    }

    @Override
    public final Object clone() {
        // Sharing each String value with the copy is enough, since strings are immutable.
        MailOptions copy = new MailOptions();
        copy.from = this.from;
        copy.to = this.to;
        copy.cc = this.cc;
        copy.subject = this.subject;
        copy.body = this.body;
        return copy;
    }
}
