package app.protocol;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * The compressed document format: CipherUtil's encrypted format around a deflated payload.
 */
public final class PayloadUnpacker {
    private PayloadUnpacker() {
    }

    public static byte[] decrypt(byte[] data, String key, String header) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return new ZipChannelImpl().decompress(CipherUtil.decrypt(data, key, header));
    }
}
