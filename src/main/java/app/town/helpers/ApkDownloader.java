package app.town.helpers;

import android.os.Handler;
import android.os.Looper;

import com.appbox.retrofithttp.request.PostRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP on a background thread, telling progress and the end on the main
 * looper. The setting retrofithttp.base replaces scheme, host and port of the URL, as for every
 * other request of the app.
 */
public class ApkDownloader {
    private static final String TAG = "ApkDownloader";
    private static final ApkDownloader INSTANCE = new ApkDownloader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ApkDownloader getInstance() {
        return INSTANCE;
    }

    public void download(final String url, final String path, final DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An IOException from fetch, including a non-200 status, is logged and ends the
                // thread; onFinish is not posted, though progress reports already posted still
                // arrive.
                try {
                    fetch(url, path, callback);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish();
                        }
                    });
                } catch (IOException e) {
                    AppLogger.e(TAG, "download " + url + " failed: " + e.getMessage());
                }
            }
        }, TAG).start();
    }

    private void fetch(String url, String path, final DownloadCallback callback) throws IOException {
        // The path and query of the given URL are always kept, and with the setting present only
        // scheme, host and port come from it. A base without a port gives -1 from getPort, which
        // the URL constructor takes as the scheme's default port.
        URL target = new URL(url);
        String base = System.getProperty(PostRequest.BASE_PROPERTY);
        if (base != null && !base.isEmpty()) {
            URL baseUrl = new URL(base);
            target = new URL(baseUrl.getProtocol(), baseUrl.getHost(), baseUrl.getPort(), target.getFile());
        }
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // This is -1 when the server sends no length, which turns off the progress reports
            // below but not the download itself.
            final int length = connection.getContentLength();
            File file = new File(path);
            File parent = file.getParentFile();
            // A bare file name has no parent; otherwise missing directories are created, and a
            // failure there shows up when FileOutputStream opens the file.
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Reports only when the whole percentage moves: for a 20000-byte file, a first
                    // read of 8192 bytes gives 40, and later reads that stay at 40 post nothing.
                    // The long multiply keeps done times 100 from overflowing int.
                    if (length > 0 && (int) (done * 100L / length) != lastPercent) {
                        lastPercent = (int) (done * 100L / length);
                        // Copied into a final local because the posted runnable reads it later,
                        // after done has moved on.
                        final int current = done;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(current, length);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    public interface DownloadCallback {
        /**
         * done bytes of length so far.
         */
        void onProgress(int done, int length);

        void onFinish();
    }
}
