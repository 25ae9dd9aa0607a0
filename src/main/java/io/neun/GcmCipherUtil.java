package io.neun;

import android.os.Build;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class GcmCipherUtil {

    /**
     * Decrypts "text" using the given cipher.
     *
     * @param cipher The cipher to decrypt with.
     * @param text   The text to be decrypted.
     * @return A decrypted String.
     * @throws IOException if the decryption fails.
     */
    public static String decryptBase64(Cipher cipher, String text) throws IOException {
        byte[] decryptedByteArray;
        // Flag 0 is Base64.DEFAULT, so line breaks in the encoded text are accepted.
        byte[] encryptedByteArray = Base64.decode(text, 0);
        CipherInputStream cipherInputStream =
                new CipherInputStream(new ByteArrayInputStream(encryptedByteArray), cipher);
        List<Byte> values = new ArrayList<>();
        int nextByte;
        // Reading until -1 drains the stream, so the cipher handles its final block, which for GCM
        // includes the tag.
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte) nextByte);
        }

        // Copies the boxed bytes into a primitive array for the String constructor.
        decryptedByteArray = new byte[values.size()];
        for (int i = 0; i < decryptedByteArray.length; i++) {
            decryptedByteArray[i] = values.get(i);
        }

        // The plaintext is always decoded as UTF-8.
        return new String(decryptedByteArray, "UTF-8");
    }

    /** Creates an AES/GCM cipher with a 128-bit tag for the given mode, IV and key. */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static Cipher createGcmCipher(int cipherMode, byte[] iv, SecretKey secretKey)
            throws InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // 128 is the tag length in bits; decrypting needs the same IV that was used to encrypt.
        cipher.init(cipherMode, secretKey, new GCMParameterSpec(128, iv));
        return cipher;
    }
}
