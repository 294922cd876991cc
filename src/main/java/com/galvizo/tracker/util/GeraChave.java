/*
 * Derives a hex key from an IMEI: it hashes a fixed prefix plus the IMEI with SHA-256, hex-encodes
 * the result into 64 characters, then hashes that hex string with SHA-1 and hex-encodes again,
 * giving 40 lowercase hex characters.
 */
package com.galvizo.tracker.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GeraChave {

    /**
     * Returns null when the named algorithm is not available; getBytes uses the platform default
     * charset.
     */
    private static byte[] gerarHash(String chave, String tipo) {
        byte[] digitsHash = null;
        try {
            MessageDigest md = MessageDigest.getInstance(tipo);
            md.update(chave.getBytes());
            digitsHash = md.digest();

        } catch (NoSuchAlgorithmException ignored) {
        }
        return digitsHash;
    }

    private static String byte2String(byte[] digitsHash) {
        StringBuilder chaveFinal = new StringBuilder();
        for (int i = 0; i < digitsHash.length; i++) {
            // nybble keeps the high four bits in place, so nybble | low rebuilds the unsigned
            // byte; e.g. 0x0A gives 0 | 10, printed as "0" + "a", and 0xFF gives 240 | 15, printed
            // as "ff".
            int nybble = ((digitsHash[i] >> 4) & 0x000F) << 4;
            int low = digitsHash[i] & 0x000F;
            // Pads with '0' only when the high nybble is zero
            if (nybble == 0)
                chaveFinal.append('0');
            chaveFinal.append(Integer.toHexString(nybble | low));
        }
        return chaveFinal.toString();
    }

    private static String texto2chave(String texto, String tipo) {
        return byte2String(gerarHash(texto, tipo));
    }

    public static String geraChave(String imei) {
        return texto2chave(texto2chave("SALT_PLACEHOLDER" + imei, "SHA-256"), "SHA-1");
    }

}
