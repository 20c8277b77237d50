package com.tortaria.logmx;

import com.tortaria.logmx.business.Alert;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.MailOptions;
import com.tortaria.logmx.business.SmtpSettings;

import java.util.Date;
import java.util.Properties;

import jakarta.mail.Authenticator;
import jakarta.mail.Message;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

/**
 * Sends the mail of an alert whose mail action is on (SMTP settings from the preferences).
 */
public final class AlertNotifier {

    private AlertNotifier() {
    }

    /**
     * Sends the mail for an alert raised by an entry: the alert's subject and body, followed by
     * the entry and the file, through the SMTP server of the preferences ({@link SmtpSettings}).
     *
     * @param alert the alert raised
     * @param entry the entry that raised it
     * @param filePath the path of the file holding the entry
     * @throws Exception if the mail could not be sent
     */
    public static void send(final Alert alert, final LogEntry entry, final String filePath) throws Exception {
        final SmtpSettings smtp = AppConfig.smtpSettings;
        MailOptions mail = alert.mailOptions;
        Properties properties = new Properties();
        properties.put("mail.smtp.host", smtp.server);
        properties.put("mail.smtp.port", String.valueOf(smtp.port));
        properties.put("mail.smtp.auth", String.valueOf(smtp.useAuthentication));
        properties.put("mail.smtp.ssl.enable", String.valueOf(smtp.useSsl));
        properties.put("mail.smtp.connectiontimeout", String.valueOf(AppConfig.cxTimeout * 1000));
        properties.put("mail.smtp.timeout", String.valueOf(AppConfig.cxTimeout * 1000));
        Authenticator authenticator = null;
        if (smtp.useAuthentication) {
            authenticator = new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(smtp.login, smtp.password);
                }
            };
        }
        Session session = Session.getInstance(properties, authenticator);
        session.setDebug(AppConfig.mailDebug);

        MimeMessage message = new MimeMessage(session);
        String from = (mail.from.length() != 0) ? mail.from : smtp.sender;
        message.setFrom(new InternetAddress(from));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mail.to));
        if (mail.cc.length() != 0) {
            message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(mail.cc));
        }
        message.setSubject((mail.subject.length() != 0) ? mail.subject : "Alert \"" + alert.name + "\"");
        message.setSentDate(new Date());
        message.setText(mail.body + "\n\nEntry: " + entry + "\nFile: " + filePath + "\n");
        Transport.send(message);
    }
}
