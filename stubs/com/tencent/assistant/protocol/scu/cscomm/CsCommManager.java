// Stand-in for Tencent's client/server communication security SDK: AES-encrypts the request inside PkgReq and decrypts the PkgRsp answer; the backend stand-in undoes and redoes it with the server-side pair.
package com.tencent.assistant.protocol.scu.cscomm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.protocol.jce.PkgReq;
import com.tencent.huanji.protocol.jce.PkgRsp;
import com.tencent.huanji.protocol.jce.Request;
import com.tencent.huanji.protocol.jce.Response;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CsCommManager {
    public static final int ERROR_ENCRYPT = -1;
    public static final int ERROR_DECRYPT = -2;
    private static final CsCommManager instance = new CsCommManager();
    private final SecureRandom random = new SecureRandom();
    private final SecretKeySpec key;

    private CsCommManager() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest("huanji-cscomm".getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static CsCommManager getInstance() {
        return instance;
    }

    public int encryptRequest(Request request, PkgReq pkgReq) {
        pkgReq.body = encrypt(request);
        return pkgReq.body == null ? ERROR_ENCRYPT : 0;
    }

    /** A non-zero PkgRsp.ret (the server could not read the package) is passed through. */
    public int decryptResponse(PkgRsp pkgRsp, Response response) {
        return pkgRsp.ret != 0 ? pkgRsp.ret : decrypt(pkgRsp.body, response);
    }

    public int decryptRequest(PkgReq pkgReq, Request request) {
        return decrypt(pkgReq.body, request);
    }

    public int encryptResponse(Response response, PkgRsp pkgRsp) {
        pkgRsp.body = encrypt(response);
        return pkgRsp.body == null ? ERROR_ENCRYPT : 0;
    }

    /** IV (16 bytes) followed by the AES/CBC ciphertext of the struct's JCE bytes. */
    private byte[] encrypt(JceStruct struct) {
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(struct.toByteArray());
            byte[] out = Arrays.copyOf(iv, 16 + data.length);
            System.arraycopy(data, 0, out, 16, data.length);
            return out;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private int decrypt(byte[] body, JceStruct into) {
        if (body == null || body.length <= 16)
            return ERROR_DECRYPT;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(body, 0, 16));
            JceInputStream is = new JceInputStream(cipher.doFinal(body, 16, body.length - 16));
            is.setServerEncoding("utf-8");
            into.readFrom(is);
            return 0;
        } catch (GeneralSecurityException | RuntimeException e) {
            return ERROR_DECRYPT;
        }
    }
}
