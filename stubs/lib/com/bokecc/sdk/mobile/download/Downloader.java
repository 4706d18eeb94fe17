/*
 * Stand-in for the video SDK's Downloader: a small working replacement that fetches a video's
 * definitions and its bytes over HTTP from the app's server (Constants.apiUrl(), actions
 * videoDefinitions and videoFile). Each request runs on its own background thread, and the
 * listeners are called on that thread. Status: 100 waiting, 200 downloading, 300 paused,
 * 400 finished. resume() continues the file with an HTTP Range header; a server that answers the
 * whole file instead makes it start again from zero. A failed transfer ends paused (300), so it
 * can be resumed.
 */
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.elledor.wmt_education.data.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

public class Downloader {
    public static final int WAIT = 100;
    public static final int DOWNLOAD = 200;
    public static final int PAUSE = 300;
    public static final int FINISH = 400;

    private final String videoId;
    private volatile File file;
    private volatile int definition = -1;
    private volatile int status = WAIT;
    private volatile OnProcessDefinitionListener definitionListener;
    private volatile DownloadListener downloadListener;
    /** The transfer running or stopping now, or null. */
    private Transfer transfer;

    public Downloader(String videoId, String userId, String apiKey) {
        this(null, videoId, userId, apiKey);
    }

    /**
     * userId and apiKey are ignored in this stub, while the SDK's Downloader sends them to its
     * video service to authorize the download.
     */
    public Downloader(File file, String videoId, String userId, String apiKey) {
        this.file = file;
        this.videoId = videoId;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /** The definition value asked for in videoFile; unset, the server picks one. */
    public void setDownloadDefinition(int definition) {
        this.definition = definition;
    }

    public void setOnProcessDefinitionListener(OnProcessDefinitionListener listener) {
        definitionListener = listener;
    }

    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public int getStatus() {
        return status;
    }

    /** Asks the server for the definitions; the answer goes to the OnProcessDefinitionListener. */
    public void getDefinitionMap() {
        final OnProcessDefinitionListener listener = definitionListener;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<Integer, String> definitions;
                try {
                    definitions = requestDefinitions();
                } catch (DreamwinException e) {
                    if (listener != null) {
                        listener.onProcessException(e);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onProcessDefinition(definitions);
                }
            }
        }, "Downloader-definitions");
        thread.setDaemon(true);
        thread.start();
    }

    /** Downloads the video into the file from its first byte. */
    public synchronized void start() {
        begin(false);
    }

    /** Continues a paused (or not yet started) download from the bytes already in the file. */
    public synchronized void resume() {
        if (status != DOWNLOAD) {
            begin(true);
        }
    }

    public synchronized void pause() {
        if (status == DOWNLOAD && transfer != null) {
            status = PAUSE;
            transfer.halt();
        }
    }

    private void begin(boolean keepBytes) {
        Transfer previous = transfer;
        if (previous != null) {
            previous.halt();
        }
        status = DOWNLOAD;
        transfer = new Transfer(keepBytes, previous);
        transfer.start();
    }

    private HashMap<Integer, String> requestDefinitions() throws DreamwinException {
        String text;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(Constants.apiUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(("a=videoDefinitions&vid=" + URLEncoder.encode(videoId, "UTF-8")).getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new DreamwinException(ErrorCode.NETWORK_ERROR, "HTTP " + conn.getResponseCode());
            }
            text = readText(conn.getInputStream());
        } catch (IOException e) {
            throw new DreamwinException(ErrorCode.NETWORK_ERROR, String.valueOf(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        try {
            JSONObject json = new JSONObject(text);
            if (json.optInt("status") != 1) {
                throw new DreamwinException(ErrorCode.INVALID_REQUEST, json.optString("info"));
            }
            JSONObject data = json.getJSONObject("data");
            HashMap<Integer, String> definitions = new HashMap<Integer, String>();
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                definitions.put(Integer.valueOf(key), data.getString(key));
            }
            return definitions;
        } catch (JSONException e) {
            throw new DreamwinException(ErrorCode.PROCESS_FAIL, String.valueOf(e));
        } catch (NumberFormatException e) {
            throw new DreamwinException(ErrorCode.PROCESS_FAIL, String.valueOf(e));
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    /** One run of the download thread; pause halts it, resume starts a new one. */
    private final class Transfer extends Thread {
        private final boolean keepBytes;
        private final Transfer previous;
        private volatile boolean halted;
        private volatile HttpURLConnection conn;

        Transfer(boolean keepBytes, Transfer previous) {
            super("Downloader-" + videoId);
            setDaemon(true);
            this.keepBytes = keepBytes;
            this.previous = previous;
        }

        void halt() {
            halted = true;
            HttpURLConnection c = conn;
            if (c != null) {
                c.disconnect();
            }
        }

        /** Sets the status if this run is still the downloader's current one. */
        private boolean setStatus(int value) {
            synchronized (Downloader.this) {
                if (transfer != this) {
                    return false;
                }
                status = value;
                if (value != DOWNLOAD) {
                    transfer = null;
                }
                return true;
            }
        }

        @Override
        public void run() {
            if (previous != null) {
                try {
                    previous.join();
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (halted) {
                return;
            }
            DownloadListener listener = downloadListener;
            if (listener != null) {
                listener.handleStatus(videoId, DOWNLOAD);
            }
            try {
                download();
                if (halted) {
                    stopped();
                } else if (setStatus(FINISH)) {
                    listener = downloadListener;
                    if (listener != null) {
                        listener.handleStatus(videoId, FINISH);
                    }
                }
            } catch (IOException e) {
                if (halted) {
                    stopped();
                } else {
                    failed(new DreamwinException(ErrorCode.NETWORK_ERROR, String.valueOf(e)));
                }
            } catch (DreamwinException e) {
                failed(e);
            }
        }

        private void stopped() {
            DownloadListener listener = downloadListener;
            if (listener != null) {
                listener.handleStatus(videoId, PAUSE);
            }
        }

        private void failed(DreamwinException e) {
            if (setStatus(PAUSE)) {
                DownloadListener listener = downloadListener;
                if (listener != null) {
                    listener.handleException(e, PAUSE);
                }
            }
        }

        private void download() throws IOException, DreamwinException {
            File target = file;
            if (target == null) {
                throw new DreamwinException(ErrorCode.PROCESS_FAIL, "no file set");
            }
            long done = keepBytes && target.exists() ? target.length() : 0;
            String url = Constants.apiUrl() + "?a=videoFile&vid=" + URLEncoder.encode(videoId, "UTF-8");
            if (definition != -1) {
                url += "&definition=" + definition;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (halted) {
                return;
            }
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            try {
                int code = conn.getResponseCode();
                if (code == 416 && done > 0) {
                    // The file already holds every byte.
                    report(done, done);
                    return;
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    done = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new DreamwinException(ErrorCode.INVALID_REQUEST, "HTTP " + code);
                }
                String type = conn.getContentType();
                if (type != null && type.startsWith("application/json")) {
                    // The server answered with an error instead of the video.
                    String info = readText(conn.getInputStream());
                    try {
                        info = new JSONObject(info).optString("info", info);
                    } catch (JSONException e) {
                        // Keeps the raw text.
                    }
                    throw new DreamwinException(ErrorCode.INVALID_REQUEST, info);
                }
                long length = conn.getContentLengthLong();
                long total = length < 0 ? -1 : done + length;
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(target, done > 0);
                try {
                    byte[] buffer = new byte[8192];
                    long lastPercent = -1;
                    int n;
                    while (!halted && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        long percent = total > 0 ? done * 100 / total : -1;
                        if (percent != lastPercent || total <= 0) {
                            lastPercent = percent;
                            report(done, total);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (!halted && total > 0 && done < total) {
                    throw new IOException("connection closed after " + done + " of " + total + " bytes");
                }
            } finally {
                conn.disconnect();
            }
        }

        private void report(long done, long total) {
            DownloadListener listener = downloadListener;
            if (listener != null) {
                listener.handleProcess(done, total, videoId);
            }
        }
    }
}
