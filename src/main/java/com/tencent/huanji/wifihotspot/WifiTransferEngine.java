/*
 * Carries a phone-switch session over one TCP socket per peer. The new phone binds a server socket
 * and accepts links; the old phone joins the hotspot and, once the connect callback names a
 * gateway, opens a link and sends HELLO. Each PeerLink reader thread hands frames to onFrame,
 * which pairs users, collects the switch list, answers offers and writes incoming file bytes to
 * disk. Outgoing work runs on a single-thread queue, where a file transfer offers, streams and
 * then blocks until the reader stores the ANSWER and RESULT replies in a shared map. restartQueue
 * drops queued work on cancel, stop, a refused list or a lost paired link, and listener events are
 * posted to the main thread and skipped while the listener is null.
 */
package com.tencent.huanji.wifihotspot;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.permission.PermissionRequest;
import com.tencent.huanji.switchphone.SavePathResolver;
import com.tencent.huanji.utils.ActionConverter;
import com.tencent.huanji.wifihotspot.wifi.HotspotCallback;
import com.tencent.huanji.wifihotspot.wifi.WifiHotspotManager;
import com.tencent.huanji.wifihotspot.wifi.imp.APWifiAdmin;
import com.tencent.huanji.wifihotspot.wifisocket.jce.SwitchItem;
import com.tencent.huanji.wifihotspot.wifisocket.jce.UserInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The link between the two phones. The new phone opens its hotspot and listens on PORT; the old
 * phone joins that hotspot and connects to the gateway its DHCP lease names. A message is an int
 * length, a type byte and a JCE body; the bytes of an accepted file follow its DATA message.
 * Outgoing messages and files go one after another through one queue; listener callbacks run on
 * the main thread.
 */
public class WifiTransferEngine implements HotspotCallback {
    /**
     * Both sides use this one port: listen() binds it, and openLink() dials it on the gateway
     * address.
     */
    public static final int PORT = 19528;
    /**
     * The type byte of each frame, dispatched in onFrame, where any other value throws
     * IOException.
     */
    static final byte HELLO = 1, ACCEPT = 2, REJECT = 3, ITEM = 4, LIST_END = 5, LIST_REQUEST = 6, SPACE = 7,
            PATH = 8, OFFER = 9, ANSWER = 10, DATA = 11, RESULT = 12, CANCEL = 13, END = 14;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sent as the body of HELLO, ACCEPT and REJECT; its random id is the pair code the peer
     * matches links by and the prefix of every record id from this engine.
     */
    private final UserInfo self = new UserInfo();
    /**
     * Guarded by its own monitor; readers iterate over snapshot() copies, so reader threads can
     * add and remove links while others search them.
     */
    private final ArrayList<PeerLink> links = new ArrayList<>();
    /**
     * Written by reader threads and drained by await() on the queue thread, keyed by the type byte
     * as decimal text followed by the record id.
     */
    private final HashMap<String, FileMessage> replies = new HashMap<>();
    /**
     * Offers this side accepted, by record id; an entry lives until its DATA frame arrives or the
     * peer cancels that file.
     */
    private final HashMap<String, FileMessage> offers = new HashMap<>();
    private final AtomicInteger recordCount = new AtomicInteger();
    /**
     * Replaced by restartQueue(), so code must read the field at submit time rather than keep a
     * reference to an older executor.
     */
    private ExecutorService queue = newQueue();
    private WifiEventListener listener;
    private WifiHotspotManager hotspot;
    private ServerSocket server;
    private ArrayList<SwitchItem> building;
    private ArrayList<SwitchItem> receivedList;
    private String gateway;
    private volatile UserInfo peer;
    /**
     * Volatile because the main thread, the queue thread and the reader threads all read and write
     * these flags.
     */
    private volatile boolean started, connecting, paused, cancelled, released, sessionActive, listSent, endSent;

    public WifiTransferEngine(Context context) {
        this.context = context;
        self.id = UUID.randomUUID().toString();
        self.deviceName = Build.MODEL;
    }

    public void setListener(WifiEventListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing cancelled matters because copy() aborts every transfer while it is set, and
     * released stops openLink() retries.
     */
    public void prepare() {
        released = false;
        cancelled = false;
    }

    /** New phone: listen for the old phone and open the hotspot it joins. */
    public void startHotspot(String ssid, String password) {
        // The server is bound before the hotspot is requested, so the port is already open when
        // the old phone joins; listen() does nothing if a server is already open.
        prepare();
        listen();
        try {
            hotspot().startHotspot(ssid, password);
        } catch (RuntimeException e) {
            // the platform refused the request (permission, a hotspot request already pending)
            onHotspotStateChanged(hotspot, false);
        }
    }

    /** Old phone: join the new phone's hotspot, then connect to its gateway. */
    public boolean connect(String ssid, String extra) {
        prepare();
        // Drops any earlier links and queued work first; connecting then stays true until ACCEPT
        // or REJECT arrives, the join fails, or openLink() gives up.
        stopSession();
        peer = null;
        listSent = false;
        connecting = true;
        return hotspot().connectHotspot(ssid, extra);
    }

    public void disconnect() {
        stopSession();
        peer = null;
        gateway = null;
        if (hotspot != null) {
            hotspot.reset();
        }
        post(() -> listener.onIdle());
    }

    public void acceptUser(UserInfo user) {
        // Runs on the queue so ACCEPT is ordered with other outgoing messages; it acts only on a
        // link that is still open and not yet paired.
        queue.execute(() -> {
            PeerLink link = linkOf(user.id, false);
            if (link == null) {
                return;
            }
            // one phone at a time: another phone is refused while the paired one is linked
            if (peer != null && !peer.id.equals(user.id) && checkConnectionIsOk(peer.id)) {
                refuse(link);
                return;
            }
            link.accepted = true;
            sendTo(link, ACCEPT, self);
            // The list is asked for only while none has been received; the old phone reports
            // onUserLeft if such a request arrives after it already sent its list.
            if (receivedList == null) {
                sendTo(link, LIST_REQUEST, null);
            }
            peer = user;
            // Built on the queue thread so the main thread gets a fixed copy rather than reading
            // the links itself.
            ArrayList<UserInfo> users = users();
            post(() -> {
                listener.onConnectionChanged(true);
                listener.onUserListUpdated(users);
            });
        });
    }

    public void rejectUser(UserInfo user) {
        queue.execute(() -> {
            PeerLink link = linkOf(user.id, false);
            if (link != null) {
                refuse(link);
            }
        });
    }

    private void refuse(PeerLink link) {
        sendTo(link, REJECT, self);
        // REJECT is written before the close so the peer can read why the link ends; close(),
        // unlike drop(), does not report the link as lost.
        link.close();
    }

    public void sendSwitchList(UserInfo user, ArrayList<SwitchItem> items) {
        // Set on the caller's thread before queuing, so a transfer queued after this call already
        // sees listSent true when it runs.
        listSent = true;
        sessionActive = true;
        endSent = false;
        queue.execute(() -> {
            // With no paired link for this user, linkOf returns null and sendTo skips every frame,
            // so nothing is sent.
            PeerLink link = linkOf(user.id, true);
            for (SwitchItem item : items) {
                sendTo(link, ITEM, item);
            }
            sendTo(link, LIST_END, null);
        });
    }

    public void sendPath(String path) {
        FileMessage message = new FileMessage();
        message.filePath = path;
        queue.execute(() -> sendTo(linkOf(null, true), PATH, message));
    }

    /**
     * Queues a file for the peer; filePath carries its type (ItemTypeParser). Returns the record
     * id that the file's events carry.
     */
    public String sendFile(String localPath, String targetName, String filePath, String iconPath) {
        FileMessage file = new FileMessage();
        // The counter only grows for this engine, so the id is unique: with self id "u", the third
        // file becomes "u-3".
        file.recordId = self.id + "-" + recordCount.incrementAndGet();
        file.sourcePath = localPath;
        file.targetName = targetName;
        file.filePath = filePath;
        file.iconPath = iconPath == null ? "" : iconPath;
        queue.execute(() -> transfer(file));
        return file.recordId;
    }

    /** Ends the session once every queued file has been answered. */
    public void endSession() {
        // Each queued transfer blocks until its RESULT arrives, so END leaves only after every
        // earlier file has been answered; endSent is set first so the peer's echoed END is not
        // answered again.
        queue.execute(() -> {
            endSent = true;
            sendTo(linkOf(null, true), END, null);
        });
    }

    /** Stops sending and receiving and tells the peer, then closes the link. */
    public void cancel() {
        // cancelled is set before anything else so copy() stops on its next chunk. The links are
        // copied before restartQueue() interrupts the running transfer.
        cancelled = true;
        sessionActive = false;
        ArrayList<PeerLink> open = snapshot();
        restartQueue();
        // The CANCEL frames go out on a separate thread because socket writes can block. The null
        // body decodes as null on the peer, which it treats as a cancel of the whole session.
        daemon(() -> {
            for (PeerLink link : open) {
                sendTo(link, CANCEL, null);
                link.close();
            }
        }, "huanji-cancel").start();
    }

    public void pause() {
        // Checked by transfer() only before a file is offered; a file that is already streaming
        // runs to its end.
        paused = true;
    }

    /** Closes the links without reporting them lost; the new phone keeps listening. */
    public void stopSession() {
        for (PeerLink link : snapshot()) {
            link.close();
        }
        restartQueue();
        sessionActive = false;
        connecting = false;
    }

    /** Resumes sending and, on the old phone, links to the paired new phone again. */
    public void restartSession() {
        paused = false;
        // Only the old phone reconnects: it has no server, knows a gateway, and has a paired peer
        // whose link is down.
        if (server == null && gateway != null && peer != null && !checkConnectionIsOk(peer.id)) {
            connecting = true;
            queue.execute(this::openLink);
        }
    }

    public void release() {
        // Stops openLink() retries, and makes onLinkClosed() report nothing for the links closed
        // below.
        released = true;
        if (server != null) {
            try {
                // Closing the socket makes accept() throw in the server thread, which ends its
                // loop.
                server.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            server = null;
        }
        stopSession();
        peer = null;
        gateway = null;
        receivedList = null;
        listSent = false;
        started = false;
        if (hotspot != null) {
            hotspot.reset();
        }
    }

    public void shutdown() {
        release();
        listener = null;
    }

    public boolean canRelease() {
        return !isTransferring(null);
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isTransferring(String pairCode) {
        // A session counts as transferring only while it is marked active and a paired link is
        // still up; a null pair code matches any paired user.
        return sessionActive && checkConnectionIsOk(pairCode);
    }

    public boolean isConnected() {
        return linkOf(null, true) != null;
    }

    public boolean isOpen() {
        return server != null && !server.isClosed();
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isIdle() {
        return !connecting && !isConnected();
    }

    public boolean isWifiApActive() {
        return APWifiAdmin.isWifiApEnabled((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
    }

    /** The AP state found after the user switched the hotspot in the system settings. */
    public void setWifiApOpen(boolean open) {
        onHotspotStateChanged(hotspot, open);
    }

    /** A paired link with this user (any paired user for null) is up. */
    public boolean checkConnectionIsOk(String pairCode) {
        return linkOf(pairCode, true) != null;
    }

    public UserInfo findUser(String pairCode) {
        PeerLink link = linkOf(pairCode, true);
        // Falls back to the remembered peer when its link is down, so a paired user can still be
        // found during a reconnect.
        return link != null ? link.user : peer != null && peer.id.equals(pairCode) ? peer : null;
    }

    @Override
    public void onHotspotStateChanged(WifiHotspotManager manager, boolean on) {
        started = on;
        post(() -> listener.onSwitchStateChanged(on));
    }

    @Override
    public void onConnectResult(WifiHotspotManager manager, String gatewayIp, boolean success) {
        // A join without a gateway address is treated as a failure, since openLink() has nothing
        // to dial.
        if (success && gatewayIp != null) {
            gateway = gatewayIp;
            queue.execute(this::openLink);
        } else {
            connecting = false;
            post(() -> listener.onConnectionChanged(false));
        }
    }

    @Override
    public void onPermissionResult(PermissionRequest request) {
        post(() -> listener.onPermissionResult(request));
    }

    private WifiHotspotManager hotspot() {
        // Created once, but the callback is set again on every call, so events always reach this
        // engine.
        if (hotspot == null) {
            hotspot = new WifiHotspotManager(context);
        }
        hotspot.setHotspotCallback(this);
        return hotspot;
    }

    /**
     * Synchronized so two calls cannot both find the server closed and bind the port twice.
     */
    private synchronized void listen() {
        if (isOpen()) {
            return;
        }
        try {
            ServerSocket socket = new ServerSocket();
            // Lets the port bind again right after an earlier server on it was closed.
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(PORT));
            server = socket;
            daemon(() -> {
                try {
                    while (true) {
                        // Each accepted socket becomes an unpaired link with its own reader
                        // thread; it stays unpaired until acceptUser() marks it.
                        addLink(new PeerLink(this, socket.accept()));
                    }
                } catch (IOException e) {
                    // closed by release()
                }
            }, "huanji-server").start();
            post(() -> listener.onWaitingChanged(true));
        } catch (IOException e) {
            post(() -> listener.onWaitingChanged(false));
        }
    }

    /** Old phone: socket to the gateway (three tries, the server may just be starting), then hello. */
    private void openLink() {
        // At most three attempts, each with a 5 s connect timeout and a 1 s pause after it, so
        // about 18 s in the worst case. An interrupt from restartQueue() ends the loop without
        // reporting a failure.
        for (int i = 0; i < 3 && !released; i++) {
            try {
                Socket socket = new Socket();
                socket.connect(new InetSocketAddress(gateway, PORT), 5000);
                PeerLink link = addLink(new PeerLink(this, socket));
                post(() -> listener.onConnectionChanged(true));
                // The link is registered and its reader started before HELLO, so the ACCEPT or
                // REJECT reply finds a reader.
                link.send(HELLO, self);
                return;
            } catch (IOException e) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException stop) {
                    return;
                }
            }
        }
        connecting = false;
        post(() -> listener.onConnectionChanged(false));
    }

    /**
     * Called on the link's reader thread, so the frames of one link are handled one at a time, in
     * order; an IOException thrown here propagates to that reader.
     */
    void onFrame(PeerLink link, byte type, byte[] body) throws IOException {
        switch (type) {
            case HELLO:
                link.user = decode(body, UserInfo.class);
                for (PeerLink old : snapshot()) {
                    if (old != link && old.user != null && old.user.id.equals(link.user.id)) {
                        old.close(); // the same phone back before its old socket timed out
                    }
                }
                post(() -> listener.onClientJoined(link.user));
                break;
            case ACCEPT:
            case REJECT:
                boolean accepted = type == ACCEPT;
                link.user = decode(body, UserInfo.class);
                link.accepted = accepted;
                connecting = false;
                if (accepted) {
                    peer = link.user;
                } else {
                    link.close();
                }
                ArrayList<UserInfo> users = users();
                post(() -> {
                    listener.onUserJoined(accepted, link.user);
                    if (accepted) {
                        listener.onUserListUpdated(users);
                    }
                });
                break;
            case LIST_REQUEST:
                // The old phone ignores a list request before it has sent a list; once it has sent
                // one, the request is reported through onUserLeft.
                if (listSent) {
                    post(() -> listener.onUserLeft(link.user.id));
                }
                break;
            case ITEM:
                // Items accumulate in one shared field across ITEM frames until LIST_END, not in a
                // per-link list.
                if (building == null) {
                    building = new ArrayList<>();
                }
                building.add(decode(body, SwitchItem.class));
                break;
            case LIST_END:
                onListReceived(link);
                break;
            case SPACE:
                // The code is 1 when onListReceived found room and 0 when it did not.
                boolean enough = decode(body, FileMessage.class).code == 1;
                if (!enough) {
                    listSent = false; // refused: no file of that list goes, the user picks less and sends again
                    restartQueue();
                }
                post(() -> listener.onStatusChanged(link.user.id, enough));
                break;
            case PATH:
                String path = decode(body, FileMessage.class).filePath;
                post(() -> listener.onMessageReceived(link.user.id, path));
                break;
            case OFFER:
                onOffer(link, decode(body, FileMessage.class));
                break;
            case ANSWER:
            case RESULT:
                FileMessage reply = decode(body, FileMessage.class);
                synchronized (replies) {
                    // For example, an ANSWER (10) for record "u-3" is stored under "10u-3", which
                    // await() looks up by the same key.
                    replies.put(type + reply.recordId, reply);
                    replies.notifyAll();
                }
                break;
            case DATA:
                receive(link, decode(body, FileMessage.class));
                break;
            case CANCEL:
                FileMessage cancel = decode(body, FileMessage.class);
                // A CANCEL with an empty body decodes to null and stops the whole session; a
                // CANCEL that names a record only drops that offer.
                if (cancel == null) {
                    cancelled = true;
                    sessionActive = false;
                    post(() -> listener.onCancelled());
                } else {
                    offers.remove(cancel.recordId);
                    post(() -> listener.onFileCancelled(cancel.recordId));
                }
                break;
            case END:
                sessionActive = false;
                // Whichever side receives END first answers it once; endSent keeps the two sides
                // from echoing END back and forth.
                if (!endSent) {
                    endSent = true;
                    link.send(END, null);
                }
                post(() -> listener.onSessionReady());
                break;
            default:
                throw new IOException("unknown message " + type);
        }
    }

    /** New phone: the whole switch list is in; it answers whether there is room for it. */
    private void onListReceived(PeerLink link) throws IOException {
        // A LIST_END without any ITEM gives an empty list, which needs 0 bytes and so always fits.
        ArrayList<SwitchItem> list = building != null ? building : new ArrayList<>();
        building = null;
        receivedList = list;
        cancelled = false;
        sessionActive = true;
        endSent = false;
        long needed = 0;
        for (SwitchItem item : list) {
            needed += item.size;
        }
        long free = Environment.getExternalStorageDirectory().getUsableSpace();
        // For example, needing 300 MB with 200 MB free gives false, while a reading of 0 free
        // bytes is accepted.
        boolean enough = free <= 0 || free >= needed; // 0: the free space could not be read
        link.send(SPACE, reply("", enough ? 1 : 0));
        String pairCode = link.user.id;
        post(() -> {
            listener.onStatusChanged(pairCode, enough);
            if (enough) {
                listener.onItemsReceived(list);
            }
        });
    }

    /** Receiver: the listener decides on the main thread; the answer goes back at once. */
    private void onOffer(PeerLink link, FileMessage file) throws IOException {
        // The listener picks a code on the main thread, and this reader thread blocks up to 60 s
        // for it. A timeout or any exception becomes code 2.
        FutureTask<Byte> answer = new FutureTask<>(() -> listener.onFileOffer(file.recordId, file.sourcePath,
                file.targetName, file.filePath, file.iconPath, file.size));
        handler.post(answer);
        try {
            file.code = answer.get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            file.code = 2;
        }
        // Only codes 1 and 5 keep the offer for its DATA frame; code 5 also makes receive() choose
        // a free file name.
        if (file.code == 1 || file.code == 5) {
            offers.put(file.recordId, file);
        }
        link.send(ANSWER, reply(file.recordId, file.code));
    }

    /** Receiver: reads an accepted file beside its save path, then moves it there. */
    private void receive(PeerLink link, FileMessage header) throws IOException {
        // Removing the entry means a second DATA frame for the same record fails and ends the
        // link.
        FileMessage file = offers.remove(header.recordId);
        if (file == null) {
            throw new IOException("data without offer: " + header.recordId);
        }
        String path = SavePathResolver.getSavePath(file.filePath, file.targetName, file.size);
        if (file.code == 5) {
            path = freePath(path);
        }
        // Bytes go to a ".part" file beside the target and are renamed only after the last byte,
        // so a cut transfer never leaves a partial file at the save path.
        File part = new File(path + ".part");
        part.getParentFile().mkdirs();
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(part))) {
            // Exactly file.size bytes are read from the link, so the next frame starts where the
            // file ends.
            copy(link.in, out, file.recordId, file.size);
        } catch (IOException e) {
            part.delete();
            throw e;
        }
        boolean saved = part.renameTo(new File(path));
        String savePath = path;
        post(() -> {
            if (saved) {
                listener.onFileRequested(file.recordId, savePath, file.targetName, file.filePath, file.iconPath);
            } else {
                listener.onFileCancelled(file.recordId);
            }
        });
        // A successful rename sends code 0 and a failed one sends code 2; the sender reports this
        // code in onFileReceived.
        link.send(RESULT, reply(file.recordId, saved ? 0 : 2));
    }

    /** Sender, on the queue: offer, stream if accepted, wait for the result. */
    private void transfer(FileMessage file) {
        // The link is fixed when the task starts. With no link, the task returns after
        // onTransferStarted and no onFileReceived follows.
        PeerLink link = linkOf(null, true);
        File source = new File(file.sourcePath);
        // A missing file has length 0 here, and open() later returns null, which sends a CANCEL
        // for this record.
        file.size = source.length();
        post(() -> listener.onTransferStarted(file.recordId, file.sourcePath, file.filePath, file.targetName));
        // Code 2 is reported when the answer is none of 4, 1 or 5.
        byte status = 2;
        try {
            while (paused) {
                Thread.sleep(200);
            }
            if (link == null || !listSent) {
                return; // not linked: the data manager offers the file again after reconnecting; or the list was refused
            }
            link.send(OFFER, file);
            byte answer = await(link, ANSWER, file.recordId).code;
            // An answer of 4 is reported as status 0 without sending any bytes.
            if (answer == 4) {
                status = 0;
            } else if (answer == 1 || answer == 5) {
                InputStream in = open(source);
                if (in == null) {
                    link.send(CANCEL, reply(file.recordId, 0));
                } else {
                    stream(link, file, in);
                    status = await(link, RESULT, file.recordId).code;
                }
            }
        } catch (IOException | InterruptedException e) {
            // An IOException or an interrupt posts no onFileReceived; the failure reaches the
            // listener only through the link's loss or the cancel.
            return; // link lost or session stopped
        }
        byte result = status;
        post(() -> listener.onFileReceived(file.recordId, file.sourcePath, file.filePath, file.targetName, result));
    }

    private void stream(PeerLink link, FileMessage file, InputStream in) throws IOException {
        try (InputStream source = in) {
            // The link's monitor is held across the DATA header and the file bytes, so nothing
            // sent under the same monitor can fall between them.
            synchronized (link) {
                link.send(DATA, reply(file.recordId, 0));
                copy(source, link.out, file.recordId, file.size);
            }
        } catch (IOException e) {
            // cut mid-file the stream is unusable: close it, reported lost unless cancelled
            if (cancelled) {
                link.close();
            } else {
                link.drop();
            }
            throw e;
        }
    }

    private void copy(InputStream in, OutputStream out, String recordId, long total) throws IOException {
        // Each read is capped at the bytes still owed, so no byte of the next frame is consumed:
        // for a 100,000-byte file, the reads ask for 65,536 bytes and then at most 34,464.
        byte[] buffer = new byte[64 * 1024];
        long done = 0;
        long start = System.currentTimeMillis();
        long shown = 0;
        while (done < total) {
            if (cancelled) {
                throw new IOException("cancelled");
            }
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, total - done));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, n);
            done += n;
            long now = System.currentTimeMillis();
            // shown starts at 0, so the first chunk is always reported; after that, progress goes
            // out at most every 200 ms, plus once at the end.
            if (now - shown >= 200 || done == total) {
                shown = now;
                long current = done;
                // Bytes per second since the start; for example, 1,000,000 bytes in 2,000 ms gives
                // 500,000. The max(1) avoids dividing by zero on a very fast first chunk.
                float speed = done * 1000f / Math.max(1, now - start);
                post(() -> {
                    listener.onFileProgress(recordId, current, total, speed);
                    listener.onFileSpeedUpdate(recordId, current, total, speed);
                });
            }
        }
        out.flush();
    }

    private FileMessage await(PeerLink link, byte type, String recordId) throws IOException, InterruptedException {
        String key = type + recordId;
        synchronized (replies) {
            while (!replies.containsKey(key)) {
                // The 500 ms wait slices let a closed link be noticed even if no notify arrives;
                // onLinkClosed() also wakes the waiters.
                if (link.closed) {
                    throw new IOException("link closed");
                }
                replies.wait(500);
            }
            // Removing the entry consumes the reply, so a later wait for the same key blocks until
            // a new reply arrives.
            return replies.remove(key);
        }
    }

    void onLinkClosed(PeerLink link, boolean lost) {
        synchronized (links) {
            links.remove(link);
        }
        synchronized (replies) {
            replies.notifyAll();
        }
        // Nothing is reported for a close made on this side, after release or cancel, or once both
        // sides have ended the session with END.
        if (!lost || released || cancelled || endSent && !sessionActive) {
            return; // closed here, stopped, or the session is over
        }
        if (!link.accepted) {
            // An unpaired link lost on the old phone (no server) means the connection attempt
            // failed.
            if (server == null) {
                connecting = false;
                post(() -> listener.onConnectionChanged(false));
            }
            return;
        }
        // The pending sends for the lost peer are dropped before the loss is reported.
        restartQueue(); // queued files are dropped: the data manager offers them again
        String pairCode = link.user.id;
        post(() -> {
            listener.onConnectionChanged(false);
            listener.onPeerDisconnected(pairCode);
        });
    }

    private PeerLink addLink(PeerLink link) {
        synchronized (links) {
            links.add(link);
        }
        daemon(link, "huanji-link").start();
        return link;
    }

    private ArrayList<PeerLink> snapshot() {
        synchronized (links) {
            return new ArrayList<>(links);
        }
    }

    /** The open link of this user (any user for null) that is, or is not yet, paired. */
    private PeerLink linkOf(String pairCode, boolean accepted) {
        for (PeerLink link : snapshot()) {
            // Closed links and links whose user has not yet sent HELLO are skipped; the first
            // match in list order wins.
            if (!link.closed && link.accepted == accepted && link.user != null && (pairCode == null || pairCode.equals(link.user.id))) {
                return link;
            }
        }
        return null;
    }

    private ArrayList<UserInfo> users() {
        ArrayList<UserInfo> users = new ArrayList<>();
        for (PeerLink link : snapshot()) {
            if (link.accepted && !link.closed) {
                users.add(link.user);
            }
        }
        return users;
    }

    private synchronized void restartQueue() {
        // Interrupts the running task and discards the pending ones; later work goes to the fresh
        // executor.
        queue.shutdownNow();
        queue = newQueue();
    }

    private static ExecutorService newQueue() {
        return Executors.newSingleThreadExecutor(task -> daemon(task, "huanji-send"));
    }

    private static Thread daemon(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        return thread;
    }

    private void post(Runnable event) {
        handler.post(() -> {
            // The listener is checked when the event runs, not when it is posted, so events still
            // queued after shutdown() are dropped.
            if (listener != null) {
                event.run();
            }
        });
    }

    /** A message whose loss needs no handling here: a broken link is reported by its reader. */
    private static void sendTo(PeerLink link, byte type, JceStruct body) {
        if (link != null) {
            try {
                link.send(type, body);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static FileMessage reply(String recordId, int code) {
        FileMessage message = new FileMessage();
        message.recordId = recordId;
        message.code = (byte) code;
        return message;
    }

    @SuppressWarnings("unchecked")
    private static <T extends JceStruct> T decode(byte[] body, Class<T> type) {
        // An empty body decodes to null, which is how a CANCEL without a record is recognized.
        return body.length == 0 ? null : (T) ActionConverter.fromBytes(body, type);
    }

    private static InputStream open(File file) {
        try {
            return new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /** path, or "name(1).ext", "name(2).ext"... when a different file holds the name. */
    private static String freePath(String path) {
        int dot = path.lastIndexOf('.');
        // A dot counts as an extension only after the last separator; for "/x.d/file" the number
        // is appended at the end of the path.
        if (dot <= path.lastIndexOf(File.separatorChar)) {
            dot = path.length();
        }
        String free = path;
        for (int i = 1; new File(free).exists(); i++) {
            // Each candidate is built from the original path, so "/s/photo.jpg" tries
            // "/s/photo(1).jpg", then "/s/photo(2).jpg", never "photo(1)(2).jpg".
            free = path.substring(0, dot) + "(" + i + ")" + path.substring(dot);
        }
        return free;
    }
}
