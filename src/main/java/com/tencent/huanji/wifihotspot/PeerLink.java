/*
 * Wraps one socket in buffered data streams. send writes whole frames under the link's lock, so
 * frames from different threads never interleave. run reads frames on its own thread and hands
 * each to the engine's onFrame until a read fails. close marks the end as intended before cutting
 * the socket, so onLinkClosed reports lost as false; a drop on its own is reported as lost.
 */
package com.tencent.huanji.wifihotspot;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.utils.ActionConverter;
import com.tencent.huanji.wifihotspot.wifisocket.jce.UserInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * One socket to the other phone and the thread reading its messages: int length, type byte,
 * JCE body.
 */
class PeerLink implements Runnable {
    final WifiTransferEngine engine;
    final Socket socket;
    final DataInputStream in;
    final DataOutputStream out;
    volatile UserInfo user;
    volatile boolean accepted;
    volatile boolean closed;

    PeerLink(WifiTransferEngine engine, Socket socket) throws IOException {
        this.engine = engine;
        this.socket = socket;
        socket.setTcpNoDelay(true);
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    synchronized void send(byte type, JceStruct body) throws IOException {
        byte[] data = body == null ? new byte[0] : ActionConverter.toBytes(body);
        // The length counts the type byte: a 10-byte body goes out as 11, then the type, then the
        // 10 bytes. A null body goes out as 1 followed by the type.
        out.writeInt(data.length + 1);
        out.writeByte(type);
        out.write(data);
        out.flush();
    }

    /** Closes on purpose: the loss is not reported. */
    void close() {
        closed = true;
        drop();
    }

    /** Cuts the socket: the reading thread then reports the link lost. */
    void drop() {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                // A length of 1 gives an empty body. A length of 0 or less throws, which closes
                // the link like any read error.
                byte[] body = new byte[in.readInt() - 1];
                byte type = in.readByte();
                in.readFully(body);
                engine.onFrame(this, type, body);
            }
        } catch (Exception e) {
            // Read before close(), because close() sets closed.
            boolean lost = !closed;
            close();
            engine.onLinkClosed(this, lost);
        }
    }
}
