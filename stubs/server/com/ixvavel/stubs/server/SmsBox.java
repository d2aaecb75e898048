// Stand-in for the SMS gateway behind the news and live-show backends; not the real service.
package com.ixvavel.stubs.server;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Codes "sent" by SMS: a random six-digit code per send, kept per phone (and per uid when the
 * sender named one), valid for five minutes and good for one use. Each send is appended as a line
 * "phone code" to the file named by the system property {@code standin.sms.file}, if set.
 */
public final class SmsBox {
    static final long VALID_MILLIS = 5 * 60 * 1000L;

    public static final class Sent {
        public final String phone;
        public final String code;
        public final String purpose;
        public final String uid;
        final long at;
        boolean used;

        Sent(String phone, String code, String purpose, String uid, long at) {
            this.phone = phone;
            this.code = code;
            this.purpose = purpose;
            this.uid = uid;
            this.at = at;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Sent> byPhone = new HashMap<>();
    private final Map<String, Sent> byUid = new HashMap<>();

    public synchronized Sent send(String phone, String purpose, String uid) {
        String code = String.format("%06d", random.nextInt(1000000));
        Sent s = new Sent(phone, code, purpose, uid, System.currentTimeMillis());
        byPhone.put(phone, s);
        if (uid != null) {
            byUid.put(uid, s);
        }
        String file = System.getProperty("standin.sms.file");
        if (file != null && !file.isEmpty()) {
            try (OutputStream out = new FileOutputStream(file, true)) {
                out.write((phone + " " + code + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("cannot write " + file, e);
            }
        }
        return s;
    }

    /**
     * The unused, unexpired send whose code matches: the last one to this phone, else the last
     * one made for this uid. Null when none matches.
     */
    public synchronized Sent match(String phone, String uid, String code) {
        if (code == null) {
            return null;
        }
        Sent s = phone == null ? null : byPhone.get(phone);
        if (!valid(s, code) && uid != null) {
            s = byUid.get(uid);
        }
        return valid(s, code) ? s : null;
    }

    public synchronized void use(Sent s) {
        s.used = true;
    }

    /** The last code sent to a phone, or null. */
    public synchronized String lastCode(String phone) {
        Sent s = byPhone.get(phone);
        return s == null ? null : s.code;
    }

    private static boolean valid(Sent s, String code) {
        return s != null && !s.used && s.code.equals(code.trim())
                && System.currentTimeMillis() - s.at <= VALID_MILLIS;
    }
}
