/*
 * Request header encoded as a Jce struct with tags 0 to 18. It carries ids, client and device
 * description strings, two timestamps, two nested Terminal structs, a list of ReqHeadExternal
 * entries and a Net struct. writeTo drops any null object field, and readFrom reads every tag as
 * optional, so a header missing later tags still decodes.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class ReqHead extends JceStruct {
    public int requestId;
    public int cmdId;
    public String qua = "";
    public Terminal terminal;
    public String deviceId = "";
    public String appVersion = "";
    public int buildNo;
    public String channelId = "";
    public String osVersion = "";
    public String resolution = "";
    public String romInfo = "";
    public String manufacturer = "";
    public String model = "";
    public long adjustedTime;
    public long clientTime;
    public String beaconId = "";
    public Terminal oldTerminal;
    public ArrayList<ReqHeadExternal> externalInfos;
    public Net net;

    @Override
    public void writeTo(JceOutputStream os) {
        // requestId and cmdId are always written, so a zero id still appears at tags 0 and 1.
        os.write(requestId, 0);
        os.write(cmdId, 1);
        if (qua != null) {
            os.write(qua, 2);
        }
        if (terminal != null) {
            os.write(terminal, 3);
        }
        if (deviceId != null) {
            os.write(deviceId, 4);
        }
        if (appVersion != null) {
            os.write(appVersion, 5);
        }
        os.write(buildNo, 6);
        if (channelId != null) {
            os.write(channelId, 7);
        }
        if (osVersion != null) {
            os.write(osVersion, 8);
        }
        if (resolution != null) {
            os.write(resolution, 9);
        }
        if (romInfo != null) {
            os.write(romInfo, 10);
        }
        if (manufacturer != null) {
            os.write(manufacturer, 11);
        }
        if (model != null) {
            os.write(model, 12);
        }
        // adjustedTime and clientTime are longs written unconditionally at tags 13 and 14, zero
        // included.
        os.write(adjustedTime, 13);
        os.write(clientTime, 14);
        if (beaconId != null) {
            os.write(beaconId, 15);
        }
        if (oldTerminal != null) {
            os.write(oldTerminal, 16);
        }
        if (externalInfos != null) {
            os.write(externalInfos, 17);
        }
        if (net != null) {
            os.write(net, 18);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        requestId = is.read(requestId, 0, false);
        cmdId = is.read(cmdId, 1, false);
        qua = is.read(qua, 2, false);
        // terminal and oldTerminal share the Terminal type but sit at different tags, 3 and 16;
        // each read passes its own new prototype, so the two fields never share an instance.
        terminal = (Terminal) is.read(new Terminal(), 3, false);
        deviceId = is.read(deviceId, 4, false);
        appVersion = is.read(appVersion, 5, false);
        buildNo = is.read(buildNo, 6, false);
        channelId = is.read(channelId, 7, false);
        osVersion = is.read(osVersion, 8, false);
        resolution = is.read(resolution, 9, false);
        romInfo = is.read(romInfo, 10, false);
        manufacturer = is.read(manufacturer, 11, false);
        model = is.read(model, 12, false);
        adjustedTime = is.read(adjustedTime, 13, false);
        clientTime = is.read(clientTime, 14, false);
        beaconId = is.read(beaconId, 15, false);
        oldTerminal = (Terminal) is.read(new Terminal(), 16, false);
        // The one-element ReqHeadExternal list is a prototype for decoding elements; the cast
        // assumes an ArrayList comes back.
        externalInfos = (ArrayList<ReqHeadExternal>) is.read(Collections.singletonList(new ReqHeadExternal()), 17, false);
        // Net is the highest tag, 18; any new field needs a higher tag, read after this line, to
        // keep the ascending order the reader scans in.
        net = (Net) is.read(new Net(), 18, false);
    }
}
