/*
 * Builds and reads request and response packets with the Jce serialization library.
 * fillRequestHead stamps a Request head with device data and an extra record of received
 * switch-item counts and sizes. encodeRequest encrypts the Request into a PkgReq through
 * CsCommManager. buildPackage puts a fixed seven-byte header before the serialized PkgReq.
 * Incoming bytes become a PkgRsp through parsePkgRsp, and decodeResponse decrypts that into a
 * Response. parseResponseStruct reads a body into the response class whose name comes from the
 * request class. The parse and serialize helpers return null on failure instead of throwing.
 */
package com.tencent.huanji.protocol;

import android.util.Log;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.protocol.scu.cscomm.CsCommManager;
import com.tencent.beacon.event.a;
import com.tencent.huanji.AppConfig;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.protocol.environment.EnvironmentManager;
import com.tencent.huanji.protocol.environment.model.EnvInfo;
import com.tencent.huanji.protocol.jce.JceCmd;
import com.tencent.huanji.protocol.jce.Net;
import com.tencent.huanji.protocol.jce.PkgReq;
import com.tencent.huanji.protocol.jce.PkgReqHead;
import com.tencent.huanji.protocol.jce.PkgRsp;
import com.tencent.huanji.protocol.jce.ReplacementInfo;
import com.tencent.huanji.protocol.jce.ReqHead;
import com.tencent.huanji.protocol.jce.ReqHeadExternal;
import com.tencent.huanji.protocol.jce.Request;
import com.tencent.huanji.protocol.jce.Response;
import com.tencent.huanji.protocol.jce.StatReportItem;
import com.tencent.huanji.protocol.jce.StatReportRequest;
import com.tencent.huanji.protocol.jce.SyncJceCmd;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.wifihotspot.wifisocket.jce.SwitchItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class ProtocolPackage {

    public static Request fillRequestHead(Request req, Net net) {
        // A null request or head gives null. Without environment info, only net is set.
        if (req == null)
            return null;
        if (req.head == null)
            return null;

        ReqHead requestHead = req.head;
        requestHead.net = net;

        EnvInfo envInfo = EnvironmentManager.getInstance().getEnvInfo();
        if (envInfo == null) {
            return req;
        }

        requestHead.qua = envInfo.qua;
        requestHead.terminal = envInfo.terminal;
        requestHead.deviceId = envInfo.deviceId;
        requestHead.appVersion = envInfo.appVersion;
        requestHead.buildNo = envInfo.buildNo;
        requestHead.channelId = envInfo.channelId;
        requestHead.osVersion = envInfo.osVersion;
        requestHead.resolution = envInfo.resolution;
        requestHead.romInfo = envInfo.romInfo;
        requestHead.manufacturer = envInfo.manufacturer;
        requestHead.model = envInfo.model;
        long serverTimeOffset = EnvironmentManager.getInstance().getServerTimeOffset();
        // adjustedTime is set only when an offset is known. For example, a clock at 1000 s with an
        // offset of 30 gives 1030. clientTime always holds the raw local seconds.
        if (serverTimeOffset != 0) {
            requestHead.adjustedTime = System.currentTimeMillis() / 1000 + serverTimeOffset;
        }
        requestHead.clientTime = System.currentTimeMillis() / 1000;
        requestHead.beaconId = a.d();
        requestHead.oldTerminal = Global.getOldTerminal();

        if (requestHead.externalInfos == null) {
            requestHead.externalInfos = new ArrayList<>();
        }

        // Each call appends a new type-7 ReqHeadExternal to externalInfos.
        ReqHeadExternal reqHeadExternal = new ReqHeadExternal();
        reqHeadExternal.type = 7;
        ReplacementInfo replacementInfo = new ReplacementInfo();
        replacementInfo.shopId = AppConfig.getInstance().getString("key_shop_id", "");
        // pauseTime is divided by 1000 and the offset is added; for example, pauseTime 5000 with
        // offset 30 gives 35.
        replacementInfo.switchTime = serverTimeOffset + SwitchPhoneManager.getInstance(AstApp.getInstance()).pauseTime / 1000;
        ArrayList<SwitchItem> receivceItems = SwitchPhoneManager.getInstance(AstApp.getInstance()).getReceivedItems();
        if (null != receivceItems) {
            for (SwitchItem item : receivceItems) {
                // Types 1 and 2 copy total, and types 128, 32 and 2048 copy size; each type also
                // copies count. Other types are ignored, and a later item of the same type
                // overwrites an earlier one.
                switch (item.type) {
                    case 1:
                        replacementInfo.type1Total = item.total;
                        replacementInfo.type1Count = item.count;
                        break;
                    case 2:
                        replacementInfo.type2Total = item.total;
                        replacementInfo.type2Count = item.count;
                        break;
                    case 128:
                        replacementInfo.type128Size = item.size;
                        replacementInfo.type128Count = item.count;
                        break;
                    case 32:
                        replacementInfo.type32Size = item.size;
                        replacementInfo.type32Count = item.count;
                        break;
                    case 2048:
                        replacementInfo.type2048Size = item.size;
                        replacementInfo.type2048Count = item.count;
                        break;
                    default:
                        break;
                }
            }
        }
        // Stores whatever serialize returns, which is null if writing failed.
        reqHeadExternal.data = ProtocolPackage.serialize(replacementInfo);
        requestHead.externalInfos.add(reqHeadExternal);
        return req;
    }

    /**
     * Returns the header bytes followed by the serialized PkgReq body in one array.
     */
    public static byte[] buildPackage(PkgReq pkgReq) {
        if (pkgReq == null)
            return null;
        byte[] bodyBuff = serialize(pkgReq);

        byte[] headBuff = getHeaderBytes();

        ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(headBuff.length + bodyBuff.length);

        byteArrayBuffer.append(headBuff, 0, headBuff.length);
        byteArrayBuffer.append(bodyBuff, 0, bodyBuff.length);

        return byteArrayBuffer.toByteArray();
    }

    public static byte[] getHeaderBytes() {
        // The header is the bytes of "YYB" followed by four version bytes 0, 0, 0, 2, seven bytes
        // in all.
        byte[] magicBytes = "YYB".getBytes();
        byte[] versionBytes = new byte[] { 0, (byte) 0, (byte) 0, (byte) 2 };

        ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(magicBytes.length + versionBytes.length);

        byteArrayBuffer.append(magicBytes, 0, magicBytes.length);
        byteArrayBuffer.append(versionBytes, 0, versionBytes.length);

        return byteArrayBuffer.toByteArray();
    }

    public static Response parseResponse(byte[] buff) {

        // Input shorter than four bytes is rejected, and any decode exception gives null.
        if (buff == null || buff.length < 4) {
            return null;
        }

        Response rsp = null;

        try {
            rsp = new Response();
            JceInputStream jis = new JceInputStream(buff);
            jis.setServerEncoding("utf-8");
            rsp.readFrom(jis);
        } catch (Exception e) {
            e.printStackTrace();
            rsp = null;
        }
        return rsp;
    }
    
    public static PkgRsp parsePkgRsp(byte[] buff){
        // Follows the same rules as parseResponse, but reads a PkgRsp envelope.
        if (buff == null || buff.length < 4) {
            return null;
        }

        PkgRsp rsp = null;

        try {
            rsp = new PkgRsp();
            JceInputStream jis = new JceInputStream(buff);
            jis.setServerEncoding("utf-8");
            rsp.readFrom(jis);
        } catch (Exception e) {
            e.printStackTrace();
            rsp = null;
        }
        return rsp;
    }

    public static int getCmdId(JceStruct jce) {
        // Removes a trailing "Request" from the simple class name, for example StatReportRequest
        // gives StatReport. That name is looked up in JceCmd first and in SyncJceCmd if there is
        // no match.
        String str = jce.getClass().getSimpleName();
        String requestName = str.substring(0, str.length() - "Request".length());
        return JceCmd.convert(requestName) == null ? SyncJceCmd.convert(requestName).value() : JceCmd.convert(requestName).value();
    }

    public static JceStruct parseResponseStruct(JceStruct request, byte[] buff, ClassLoader classLoader) {
        if (request == null)
            return null;
        if (buff == null)
            return null;
        // The response type comes from the request's class name; null is returned if that class
        // cannot be created or the bytes fail to decode.
        JceStruct rsp = createResponseStruct(request, classLoader);
        if (rsp == null)
            return null;
        try {
            JceInputStream jis = new JceInputStream(buff);
            jis.setServerEncoding("utf-8");
            rsp.readFrom(jis);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return rsp;
    }

    public static byte[] serialize(JceStruct data) {
        if (data == null)
            return null;
        byte[] ret = null;
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding("utf-8");
        try {
            // On any Throwable the stack trace goes into a local buffer that is then closed, and
            // null is returned.
            data.writeTo(os);
            ret = os.toByteArray();
        } catch (Throwable ex) {
            ByteArrayOutputStream tos = new ByteArrayOutputStream();
            ex.printStackTrace(new PrintStream(tos));
            try {
                tos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static JceStruct createResponseStruct(JceStruct req, ClassLoader classLoader) {
        if (req == null) {
            return null;
        }
        JceStruct result = null;
        String className = req.getClass().getName();
        // Swaps the trailing "Request" for "Response" in the full class name, for example
        // a.b.FooRequest gives a.b.FooResponse. That class needs an accessible no-argument
        // constructor. With a null classLoader, Class.forName uses the caller's loader.
        String responseName = className.substring(0, className.length() - "Request".length()) + "Response";
        try {
            Class<?> pdtClass = null;
            if (classLoader == null) {
                pdtClass = Class.forName(responseName);
            } else {
                pdtClass = Class.forName(responseName, true, classLoader);
            }
            result = (JceStruct) pdtClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            result = null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            result = null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static CodecResult decodeResponse(PkgRsp pkgRsp) {
        if (pkgRsp == null) {
            return null;
        }
        CodecResult decodeResponse = new CodecResult();
        Response response = new Response();
        // code holds CsCommManager's decrypt status, and data holds the Response it filled,
        // whatever that status is.
        decodeResponse.code = CsCommManager.getInstance().decryptResponse(pkgRsp, response);
        decodeResponse.data = response;
        return decodeResponse;
    }

    public static CodecResult encodeRequest(Request request) {
        CodecResult encodeRequest = new CodecResult();
        PkgReq pkgReq = new PkgReq();
        PkgReqHead pkgReqHead = new PkgReqHead();
        // requestId is copied before encryption. The guid is written afterwards onto whatever
        // pkgReqHead encryptRequest leaves in place.
        pkgReqHead.requestId = request.head.requestId;
        pkgReq.pkgReqHead = pkgReqHead;
        int encryptRequest = CsCommManager.getInstance().encryptRequest(request, pkgReq);
        if (pkgReq != null) {
            if (pkgReq.pkgReqHead != null) {
                pkgReq.pkgReqHead.guid = EnvironmentManager.getInstance().getGuid();
            }
        }
        Log.d("ProtocolPackage", "GUID IS: " + EnvironmentManager.getInstance().getGuid());
        encodeRequest.code = encryptRequest;
        encodeRequest.data = pkgReq;
        return encodeRequest;
    }

    public static boolean hasGuidReport(List<JceStruct> reqestList) {
        // Returns true when a request maps to command id 24 and the first item of its
        // StatReportRequest has type 21. Only item 0 is checked.
        if (reqestList != null) {
            if (reqestList.size() > 0) {
                for (JceStruct request : reqestList) {
                    if (getCmdId(request) == 24) {
                        StatReportRequest newRequest = (StatReportRequest) request;
                        if (newRequest.items != null && newRequest.items.size() != 0) {
                            StatReportItem statReportItem = newRequest.items.get(0);
                            if (statReportItem != null && statReportItem.type == 21) {
                                // has guid report
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

}
