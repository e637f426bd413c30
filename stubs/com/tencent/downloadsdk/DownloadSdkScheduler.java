// Stand-in for the Tencent download SDK scheduler: resumable HTTP downloads (Range requests, URL list tried in turn) on a small thread pool.
package com.tencent.downloadsdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadSdkScheduler {
    private static final int ERROR_NETWORK = -12;
    private static final DownloadSdkScheduler INSTANCE = new DownloadSdkScheduler();
    private static final AtomicLong SEQUENCE = new AtomicLong();

    /** Tasks by type and key, finished or not, until cancelled, deleted or removed. */
    private final Map<String, Task> tasks = new ConcurrentHashMap<String, Task>();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(), r -> {
                Thread t = new Thread(r, "downloadsdk");
                t.setDaemon(true);
                return t;
            });

    public static DownloadSdkScheduler getInstance() {
        return INSTANCE;
    }

    private static String id(int type, String key) {
        return type + "|" + key;
    }

    /** Queues the task; false when a task under the same type and key is already queued or running. */
    public synchronized boolean addTask(DownloadTaskInfo info) {
        Task old = tasks.get(id(info.type, info.key));
        if (old != null && old.stop == 0 && !old.finished) {
            return false;
        }
        Task task = new Task(info);
        tasks.put(id(info.type, info.key), task);
        executor.execute(task);
        return true;
    }

    public boolean isDownloading(int type, String key) {
        Task task = tasks.get(id(type, key));
        return task != null && task.running && task.stop == 0;
    }

    /** Stops the task and keeps its file, so the next addTask resumes from the bytes already saved. */
    public void pauseTask(int type, String key) {
        Task task = tasks.get(id(type, key));
        if (task != null && task.stop == 0) {
            task.stop = Task.PAUSED;
            if (executor.remove(task)) {
                task.paused();
            }
        }
    }

    /** Stops the task without callbacks and forgets it; its file stays. */
    public void cancelTask(int type, String key) {
        Task task = tasks.remove(id(type, key));
        if (task != null) {
            task.stop = Task.CANCELLED;
            executor.remove(task);
        }
    }

    /** Cancels the task and deletes its file; true when a file was deleted. */
    public boolean deleteTask(int type, String key) {
        Task task = tasks.remove(id(type, key));
        if (task == null) {
            return false;
        }
        task.stop = Task.CANCELLED;
        executor.remove(task);
        return new File(task.info.getFilePath()).delete();
    }

    /** Forgets a finished task and keeps its file. */
    public void removeTask(int type, String key) {
        tasks.remove(id(type, key));
    }

    void releaseKey(String key) {
        for (Iterator<Task> it = tasks.values().iterator(); it.hasNext(); ) {
            Task task = it.next();
            if (task.info.key.equals(key)) {
                task.stop = Task.CANCELLED;
                it.remove();
            }
        }
    }

    static final class Task implements Runnable, Comparable<Task> {
        static final int PAUSED = 1;
        static final int CANCELLED = 2;
        final DownloadTaskInfo info;
        final long seq = SEQUENCE.incrementAndGet();
        volatile int stop;
        volatile boolean running;
        volatile boolean finished;

        Task(DownloadTaskInfo info) {
            this.info = info;
        }

        @Override
        public int compareTo(Task o) {
            int c = o.info.priority.ordinal() - info.priority.ordinal();
            return c != 0 ? c : Long.compare(seq, o.seq);
        }

        @Override
        public void run() {
            if (stop != 0) {
                return;
            }
            running = true;
            for (DownloadListener2 l : info.listeners2) {
                l.onTaskStarted(info.type, info.key);
            }
            for (DownloadTaskListener l : info.listeners) {
                l.onTaskStarted(info.type, info.key);
            }
            String msg = "no url";
            boolean done = false;
            // A paused task of the same file may still be finishing its last write.
            synchronized (info.getFilePath().intern()) {
                File file = new File(info.getFilePath());
                file.getParentFile().mkdirs();
                for (String url : info.urls) {
                    if (stop != 0 || url == null || url.length() == 0) {
                        continue;
                    }
                    try {
                        done = fetch(url, file);
                        break;
                    } catch (IOException e) {
                        msg = url + ": " + e;
                    }
                }
            }
            running = false;
            finished = stop == 0;
            if (stop == PAUSED) {
                paused();
            } else if (stop == 0 && done) {
                for (DownloadListener2 l : info.listeners2) {
                    l.onTaskSucceeded(info.type, info.key, info.getFilePath(), null);
                }
                for (DownloadTaskListener l : info.listeners) {
                    l.onTaskSucceed(info.type, info.key, info.getFilePath(), null);
                }
            } else if (stop == 0) {
                for (DownloadListener2 l : info.listeners2) {
                    l.onTaskFailed(info.type, info.key, ERROR_NETWORK, null, msg);
                }
                for (DownloadTaskListener l : info.listeners) {
                    l.onTaskFailed(info.type, info.key, ERROR_NETWORK, null, msg);
                }
            }
        }

        void paused() {
            for (DownloadListener2 l : info.listeners2) {
                l.onTaskPaused(info.type, info.key);
            }
            for (DownloadTaskListener l : info.listeners) {
                l.onTaskPaused(info.type, info.key);
            }
        }

        /** Downloads url into file, resuming from its length; true once the file is whole, false when stopped. */
        private boolean fetch(String url, File file) throws IOException {
            long received = file.length();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (received > 0) {
                conn.setRequestProperty("Range", "bytes=" + received + "-");
            }
            try {
                int rc = conn.getResponseCode();
                if (rc == 416 && received > 0) {
                    return true;
                }
                if (rc != HttpURLConnection.HTTP_OK && rc != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + rc);
                }
                if (rc == HttpURLConnection.HTTP_OK) {
                    received = 0;
                }
                long length = conn.getContentLengthLong();
                long total = length >= 0 ? received + length : Math.max(info.fileSize, info.sizeHint);
                for (DownloadListener2 l : info.listeners2) {
                    l.onTaskReceived(info.type, info.key, total, conn.getContentType(), null);
                }
                for (DownloadTaskListener l : info.listeners) {
                    l.onTaskHeaderReceived(info.type, info.key, total, conn.getContentType(), null);
                }
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, received > 0)) {
                    byte[] buf = new byte[16384];
                    long lastTime = System.currentTimeMillis();
                    long lastBytes = received;
                    int n;
                    while (stop == 0 && (n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        received += n;
                        long now = System.currentTimeMillis();
                        if (now - lastTime >= 300 || received == total) {
                            double speed = (received - lastBytes) * 1000.0 / Math.max(1, now - lastTime);
                            lastTime = now;
                            lastBytes = received;
                            for (DownloadListener2 l : info.listeners2) {
                                l.onTaskProgress(info.type, info.key, received, total, speed);
                            }
                            for (DownloadTaskListener l : info.listeners) {
                                l.onTaskReceived(info.type, info.key, total, received, speed);
                            }
                        }
                    }
                }
                if (stop == 0 && length >= 0 && file.length() < total) {
                    throw new IOException("connection closed at " + file.length() + " of " + total);
                }
                return stop == 0;
            } finally {
                conn.disconnect();
            }
        }
    }
}
