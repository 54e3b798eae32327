/*
 * Keeps an in-memory list of DownloadInfo records that mirrors rows of the Downloads content
 * provider, and starts a DownloadThread for each row that may run. Callers pass a list index with
 * a cursor row: insertDownload builds a record at that index, updateDownload refreshes the record
 * already there, and removeDownload drops it. onCreate registers a DownloadObserver on the
 * downloads URI and its descendants, and onStart starts one DownloadPoller; both are handed this
 * service. Running downloads are capped by counting provider rows with status 192 against
 * SdkDownLoader.maxDownloads, and a row over the cap is written back with status 190.
 */
package com.igexin.download;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class DownloadService extends Service {

    static boolean started = false;

    private DownloadObserver observer;

    /**
     * Raw list of DownloadInfo records, addressed by the index that callers pass in; each method
     * casts the element it reads.
     */
    ArrayList downloads;
    /**
     * Used only through a reflective scanFile(String, String) call. onCreate sets it to null, and
     * a null value makes scanning report false.
     */
    Object mediaScanner;
    boolean ready;
    /**
     * Set under the service lock by every startPoller call, including calls that find a poller
     * already there.
     */
    boolean pollingRequested;
    DownloadDispatcher dispatcher;
    /**
     * Created lazily by startPoller; once it is set, later calls don't start another one.
     */
    DownloadPoller poller;

    /**
     * Scratch buffers that readStringColumn reuses across calls: newBuffer receives the cursor
     * text and cachedBuffer a copy of the old string for comparison.
     */
    CharArrayBuffer newBuffer;
    CharArrayBuffer cachedBuffer;

    /**
     * Returns -1 for a completed download, 0 when it may restart now, and otherwise the time left
     * before restartTime(). Only status 193 with at least one failure waits. For example,
     * restartTime 5000 with now 3000 gives 2000, while now 6000 gives 0 because a past restart
     * time is clamped.
     */
    private long computeRestartDelay(int i, long now) {
        DownloadInfo downloadInfo = (DownloadInfo) downloads.get(i);
        long delay = 0;
        if (Downloads.isStatusCompleted(downloadInfo.mStatus))
            delay = -1L;
        else if (downloadInfo.mStatus != 193)
            delay = 0;
        else if (downloadInfo.mNumFailed == 0)
            delay = 0;
        else {
            long restartTime = downloadInfo.restartTime();
            delay = restartTime <= now ? 0 : restartTime - now;
        }
        return delay;
    }

    // Returns the old string when the column still holds the same characters, else the new value.
    private String readStringColumn(String oldValue, Cursor cursor, String columnName) {
        int column = cursor.getColumnIndexOrThrow(columnName);
        // With no old string, the column is read directly. Otherwise the text is copied into the
        // reused buffer and compared by length first, then character by character.
        if (oldValue == null) {
            oldValue = cursor.getString(column);
        } else {
            if (newBuffer == null)
                newBuffer = new CharArrayBuffer(128);
            cursor.copyStringToBuffer(column, newBuffer);
            int size = newBuffer.sizeCopied;
            if (size == oldValue.length()) {
                // cachedBuffer only grows: it is reallocated when missing or smaller than the
                // string, so its data array has room for size chars.
                if (cachedBuffer == null || cachedBuffer.sizeCopied < size)
                    cachedBuffer = new CharArrayBuffer(size);
                char[] chars = cachedBuffer.data;
                char[] newChars = newBuffer.data;
                oldValue.getChars(0, size, chars, 0);
                // The comparison runs from the last character backward and builds a new String at
                // the first mismatch. For example, old "abc" against column "abd" has length 3 on
                // both sides and differs at index 2, so "abd" is built; against "abcd" the lengths
                // differ and getString is used instead.
                for (int k = size - 1; k >= 0; k--) {
                    if (chars[k] == newChars[k])
                        continue;
                    oldValue = new String(newChars, 0, size);
                    break;
                }
            } else {
                oldValue = cursor.getString(column);
            }
        }
        return oldValue;
    }

    /**
     * Only the first call creates and starts the poller; later calls while it exists just set
     * pollingRequested, all under the service's monitor.
     */
    final void startPoller() {
        synchronized (this) {
            pollingRequested = true;
            if (poller == null) {
                poller = new DownloadPoller(this);
                poller.start();
            }
        }
    }

    /**
     * Builds a record from every column of the row and inserts it at index i, shifting later
     * records up. It then applies the same start-or-queue rules as updateDownload, gated by
     * isReadyToStart.
     */
    final void insertDownload(Cursor cursor, int i, boolean networkAvailable, boolean networkRoaming, long now) {
        int statusColumn = cursor.getColumnIndexOrThrow("status");
        int numFailedColumn = cursor.getColumnIndexOrThrow("numfailed");
        // The low 28 bits hold the retry-after value, the high bits the redirect count.
        int method = cursor.getInt(cursor.getColumnIndexOrThrow("method"));
        // For example, a method value of (2 << 28) | 30 gives a retry-after of 30 and a redirect
        // count of 2.
        DownloadInfo downloadinfo = new DownloadInfo(cursor.getInt(cursor.getColumnIndexOrThrow("_id")), cursor.getString(cursor.getColumnIndexOrThrow("uri")), cursor.getInt(cursor.getColumnIndexOrThrow("no_integrity")) == 1, cursor.getString(cursor.getColumnIndexOrThrow("hint")), cursor.getString(cursor.getColumnIndexOrThrow("_data")), cursor.getString(cursor.getColumnIndexOrThrow("mimetype")), cursor.getInt(cursor.getColumnIndexOrThrow("destination")), cursor.getInt(cursor.getColumnIndexOrThrow("visibility")), cursor.getInt(cursor.getColumnIndexOrThrow("control")), cursor.getInt(statusColumn), cursor.getInt(numFailedColumn), 0xfffffff & method, method >> 28, cursor.getLong(cursor.getColumnIndexOrThrow("lastmod")), cursor.getLong(cursor.getColumnIndexOrThrow("createmod")), cursor.getString(cursor.getColumnIndexOrThrow("extras")), cursor.getString(cursor.getColumnIndexOrThrow("cookiedata")), cursor.getString(cursor.getColumnIndexOrThrow("useragent")), cursor.getString(cursor.getColumnIndexOrThrow("referer")), cursor.getInt(cursor.getColumnIndexOrThrow("total_bytes")), cursor.getInt(cursor.getColumnIndexOrThrow("current_bytes")), cursor.getString(cursor.getColumnIndexOrThrow("etag")), cursor.getString(cursor.getColumnIndexOrThrow("data_1")), cursor.getString(cursor.getColumnIndexOrThrow("data_2")), cursor.getString(cursor.getColumnIndexOrThrow("data_3")), cursor.getString(cursor.getColumnIndexOrThrow("data_4")), cursor.getString(cursor.getColumnIndexOrThrow("data_5")), cursor.getString(cursor.getColumnIndexOrThrow("data_6")), cursor.getString(cursor.getColumnIndexOrThrow("data_7")), cursor.getString(cursor.getColumnIndexOrThrow("data_8")), cursor.getString(cursor.getColumnIndexOrThrow("data_9")), cursor.getLong(cursor.getColumnIndexOrThrow("data_10")), cursor.getInt(cursor.getColumnIndexOrThrow("iswebicon")), cursor.getInt(cursor.getColumnIndexOrThrow("scanned")) == 1);
        downloads.add(i, downloadinfo);
        // The start gate needs the network to be usable for this record, Wi-Fi to be connected
        // when mData9 is "wifi" (other values skip that check), and isReadyToStart(now).
        if (downloadinfo.canUseNetwork(networkAvailable, networkRoaming) && ("wifi".equals(downloadinfo.mData9) ? NetworkChecker.isWifiConnected(this) : true) && downloadinfo.isReadyToStart(now)) {
            // Concurrency is measured from the provider, not from this list: the check counts rows
            // with status 192.
            if (canStartDownload(SdkDownLoader.maxDownloads)) {
                if (!downloadinfo.mHasActiveThread) {
                    // Status 192 is written before the thread starts so the next canStartDownload
                    // count includes this row; the write is skipped when the record already holds
                    // 192.
                    if (downloadinfo.mStatus != 192) {
                        downloadinfo.mStatus = 192;
                        ContentValues contentvalues = new ContentValues();
                        contentvalues.put("status", Integer.valueOf(downloadinfo.mStatus));
                        getContentResolver().update(ContentUris.withAppendedId(Downloads.CONTENT_URI, downloadinfo.mId), contentvalues, null, null);
                    }
                    DownloadThread thread = new DownloadThread(this, downloadinfo);
                    // mHasActiveThread keeps a later updateDownload from starting a second thread
                    // for this record.
                    downloadinfo.mHasActiveThread = true;
                    thread.start();
                    downloadinfo.mNotice = false;
                }
            } else if (downloadinfo.mStatus != 190) {
                downloadinfo.mStatus = 190;
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("status", Integer.valueOf(downloadinfo.mStatus));
                getContentResolver().update(ContentUris.withAppendedId(Downloads.CONTENT_URI, downloadinfo.mId), contentvalues, null, null);
            }
        }
    }

    /**
     * Counts provider rows whose status is 192 and returns true only when that count is below
     * maxDownloadNum. With a limit of 3, two such rows allow a start and three don't; a null
     * cursor also gives false.
     */
    private boolean canStartDownload(int maxDownloadNum) {
        boolean flag = false;
        Cursor cursor = getContentResolver().query(Downloads.CONTENT_URI, new String[]{"_id"}, "status == '192'", null, null);
        if (cursor != null) {
            if (cursor.getCount() < maxDownloadNum) {
                flag = true;
            }
            cursor.close();
        }
        return flag;
    }

    /**
     * Calls scanFile(fileName, mimeType) on mediaScanner by reflection while holding the service
     * lock. On success the record is marked scanned and, when a cursor is given, scanned=1 is
     * written for that row's _id. A null scanner or any thrown exception returns false with
     * nothing marked.
     */
    private boolean scanDownloadedFile(Cursor cursor, int i) {
        DownloadInfo downloadinfo = (DownloadInfo) downloads.get(i);
        synchronized (this) {
            if (mediaScanner != null) {
                try {
                    mediaScanner.getClass().getMethod("scanFile", new Class[]{String.class, String.class}).invoke(mediaScanner, new Object[]{downloadinfo.mFileName, downloadinfo.mMimeType});
                    downloadinfo.mMediaScanned = true;
                    if (cursor != null) {
                        ContentValues contentvalues = new ContentValues();
                        contentvalues.put("scanned", Integer.valueOf(1));
                        getContentResolver().update(ContentUris.withAppendedId(Downloads.CONTENT_URI, cursor.getLong(cursor.getColumnIndexOrThrow("_id"))), contentvalues, null, null);
                    }
                    return true;
                } catch (Exception exception) {
                }
            }
            return false;
        }
    }

    /**
     * Accepts every MIME type.
     */
    private boolean isScannable(String s) {
        return true;
    }

    /**
     * A record with status 192 keeps its file and only gets status 490 in memory; any other record
     * with a nonzero destination and a file name has that file deleted. Either way the record
     * leaves the list, shifting later indexes down.
     */
    final void removeDownload(int i) {
        DownloadInfo downloadinfo = (DownloadInfo) downloads.get(i);
        if (downloadinfo.mStatus == 192)
            downloadinfo.mStatus = 490;
        else if (downloadinfo.mDestination != 0 && downloadinfo.mFileName != null)
            (new File(downloadinfo.mFileName)).delete();
        downloads.remove(i);
    }

    /**
     * Refreshes the record at index i from the row, then applies the same start-or-queue rules as
     * insertDownload, gated by isReadyToRestart instead.
     */
    final void updateDownload(Cursor cursor, int i, boolean networkAvailable, boolean networkRoaming, long now) {
        DownloadInfo downloadinfo = (DownloadInfo) downloads.get(i);
        int statusColumn = cursor.getColumnIndexOrThrow("status");
        int numFailedColumn = cursor.getColumnIndexOrThrow("numfailed");
        downloadinfo.mId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        // readStringColumn keeps the existing String object when the text is unchanged, so only
        // changed columns allocate.
        downloadinfo.mUri = readStringColumn(downloadinfo.mUri, cursor, "uri");
        downloadinfo.mNoIntegrity = cursor.getInt(cursor.getColumnIndexOrThrow("no_integrity")) == 1;
        downloadinfo.mHint = readStringColumn(downloadinfo.mHint, cursor, "hint");
        downloadinfo.mFileName = readStringColumn(downloadinfo.mFileName, cursor, "_data");
        downloadinfo.mMimeType = readStringColumn(downloadinfo.mMimeType, cursor, "mimetype");
        downloadinfo.mDestination = cursor.getInt(cursor.getColumnIndexOrThrow("destination"));
        downloadinfo.mVisibility = cursor.getInt(cursor.getColumnIndexOrThrow("visibility"));
        // mControl is the one field written under the record's own monitor, so code that
        // synchronizes on the same DownloadInfo sees the write.
        synchronized (downloadinfo) {
            downloadinfo.mControl = cursor.getInt(cursor.getColumnIndexOrThrow("control"));
        }
        // Status and failure count come from the provider and replace whatever the record held in
        // memory.
        downloadinfo.mStatus = cursor.getInt(statusColumn);
        downloadinfo.mNumFailed = cursor.getInt(numFailedColumn);
        int method = cursor.getInt(cursor.getColumnIndexOrThrow("method"));
        downloadinfo.mRetryAfter = 0xfffffff & method;
        downloadinfo.mRedirectCount = method >> 28;
        downloadinfo.mLastMod = cursor.getLong(cursor.getColumnIndexOrThrow("lastmod"));
        downloadinfo.mCreateMod = cursor.getLong(cursor.getColumnIndexOrThrow("createmod"));
        downloadinfo.mCookies = readStringColumn(downloadinfo.mCookies, cursor, "cookiedata");
        downloadinfo.mExtras = readStringColumn(downloadinfo.mExtras, cursor, "extras");
        downloadinfo.mUserAgent = readStringColumn(downloadinfo.mUserAgent, cursor, "useragent");
        downloadinfo.mReferer = readStringColumn(downloadinfo.mReferer, cursor, "referer");
        downloadinfo.mTotalBytes = cursor.getInt(cursor.getColumnIndexOrThrow("total_bytes"));
        downloadinfo.mCurrentBytes = cursor.getInt(cursor.getColumnIndexOrThrow("current_bytes"));
        downloadinfo.mETag = readStringColumn(downloadinfo.mETag, cursor, "etag");
        if (downloadinfo.canUseNetwork(networkAvailable, networkRoaming) && ("wifi".equals(downloadinfo.mData9) ? NetworkChecker.isWifiConnected(this) : true) && downloadinfo.isReadyToRestart(now)) {
            if (canStartDownload(SdkDownLoader.maxDownloads)) {
                if (!downloadinfo.mHasActiveThread) {
                    // Unlike insertDownload, status 192 is written on every start, even if the row
                    // already has it.
                    downloadinfo.mStatus = 192;
                    ContentValues contentvalues = new ContentValues();
                    contentvalues.put("status", Integer.valueOf(downloadinfo.mStatus));
                    getContentResolver().update(ContentUris.withAppendedId(Downloads.CONTENT_URI, downloadinfo.mId), contentvalues, null, null);
                    DownloadThread thread = new DownloadThread(this, downloadinfo);
                    downloadinfo.mHasActiveThread = true;
                    thread.start();
                    downloadinfo.mNotice = false;
                }
            } else if (downloadinfo.mStatus != 190) {
                downloadinfo.mStatus = 190;
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("status", Integer.valueOf(downloadinfo.mStatus));
                getContentResolver().update(ContentUris.withAppendedId(Downloads.CONTENT_URI, downloadinfo.mId), contentvalues, null, null);
            }
        }
    }

    final boolean isMediaScannerAvailable() {
        return mediaScanner != null;
    }

    final boolean needsCompletionNotification(int i) {
        return ((DownloadInfo) downloads.get(i)).hasCompletionNotification();
    }

    final boolean needsMediaScan(int i) {
        DownloadInfo downloadinfo = (DownloadInfo) downloads.get(i);
        // A scan is needed only for an unscanned, successful download at destination 0 whose MIME
        // type isScannable rejects.
        return !downloadinfo.mMediaScanned && downloadinfo.mDestination == 0 && Downloads.isStatusSuccess(downloadinfo.mStatus) && !isScannable(downloadinfo.mMimeType);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so clients can only start this service.
        throw new UnsupportedOperationException("Cannot bind to Download Manager Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // If the reflective call throws, `downloads` is a plain empty list instead.
            downloads = (ArrayList) Class.forName("com.google.android.collect.Lists").getMethod("newArrayList", new Class[0]).invoke(null, new Object[0]);
        } catch (Exception exception) {
            downloads = new ArrayList();
        }
        observer = new DownloadObserver(this);
        // Passing true also delivers changes to URIs below CONTENT_URI.
        getContentResolver().registerContentObserver(Downloads.CONTENT_URI, true, observer);
        mediaScanner = null;
        ready = false;
        dispatcher = new DownloadDispatcher(this);
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int i) {
        super.onStart(intent, i);
        // Every start request reaches startPoller, which keeps at most one poller.
        startPoller();
    }
}
