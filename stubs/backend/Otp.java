// Part of the backend stand-in for the app's servers: stands in for SMS, WhatsApp and mail.
import java.util.Random;

public class Otp {
    private static final Random RANDOM = new Random();

    /** "Sends" a code (channel e.g. "wa", "sms", "mail"): logs it and records it in table otp_sent. */
    public static String send(String channel, String to, String code) {
        Backend.log("OTP " + channel + " to=" + to + " code=" + code);
        if (Backend.db != null) Backend.db.insert("otp_sent", Db.row("channel", channel, "to", to, "code", code));
        return code;
    }

    /** A random numeric code with the given number of digits (leading zeros kept). */
    public static String code(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }
}
