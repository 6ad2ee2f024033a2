package unnamed;

/**
 * Password hashing for the login requests: the secret is never sent as typed, only the MD5 (hex)
 * of the salt (the phone number or account) followed by the secret, both as UTF-8.
 */
public final class ResourceConfig {
    private ResourceConfig() {
    }

    public static String hashWithSalt(String salt, String text) {
        byte[] data = ByteCodec.toUtf8Bytes(new StringBuffer().append(salt).append(text).toString());
        HashBuilder md5 = new HashBuilder();
        md5.append(data, 0, data.length);
        return ByteCodec.digest(md5);
    }
}
