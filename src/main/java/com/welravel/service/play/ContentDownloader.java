/*
 * Downloads a game's zip archive over HTTP, checks its SHA-256 against the expected hash and
 * unpacks it into a per-game directory, then answers lookup, listing and removal against that
 * directory tree. store() returns a lazy Observable: on subscription it creates the directory,
 * request() fetches the body, downloadZip() streams it to a temp file while hashing, and unzip()
 * extracts each entry through writeZipEntry() or ensureDirectory(). Success or failure goes both
 * to the subscriber and to a shared subject in pendingDownloads, which later callers for the same
 * game receive instead. Any failure deletes the game directory and surfaces as a
 * PlayDownloadException.
 */
package com.welravel.service.play;

import android.annotation.SuppressLint;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import com.welravel.service.play.exception.PlayDownloadException;

import rx.Observable;
import rx.subjects.PublishSubject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stores each game's unpacked content in a directory named by the game id under rootDir.
 */
public class ContentDownloader implements GameStorage {

    private final String rootDir;
    // Downloads in progress by game id, so later callers share the running download's result
    private final Map<String, PublishSubject<Void>> pendingDownloads = new HashMap<>();

    public ContentDownloader(String rootDir) {
        this.rootDir = rootDir;
    }

    /**
     * Nothing is fetched until the returned Observable is subscribed, and the download then runs
     * on the subscribing thread, since no scheduler is applied here.
     */
    @Override
    public Observable<Void> store(final String gameId, final String hash, final String url) {
        // A second call for a game already downloading gets the shared subject instead of
        // starting another download.
        PublishSubject<Void> pendingSubject = pendingDownloads.get(gameId);
        if (pendingSubject == null) {
            // The entry is added before subscription, so a store() whose Observable is never
            // subscribed leaves the game stuck returning a subject that never emits.
            final PublishSubject<Void> newSubject = PublishSubject.<Void>create();
            pendingDownloads.put(gameId, newSubject);
            return Observable.create((Observable.OnSubscribe<Void>) sub -> {
                final File dir = new File(rootDir, gameId);
                dir.mkdirs();

                request(url)
                        .doOnNext(responseBody -> {
                            // The hash check happens before unzipping, so content that fails it
                            // never reaches the game directory.
                            File zip = downloadZip(responseBody, hash);
                            unzip(dir, zip);
                        })
                        .subscribe(responseBody -> {
                                    // Success is signalled as one null item, both to the first
                                    // caller and to anyone holding the shared subject.
                                    sub.onNext(null);
                                    newSubject.onNext(null);
                                    // Removing the entry lets a later store() for this game
                                    // download again.
                                    pendingDownloads.remove(gameId);
                                },
                                throwable -> {
                                    // A failed download or unzip removes the whole game
                                    // directory, so contains() does not report partial content.
                                    deleteRecursively(dir);
                                    // Wrapping gives every caller one exception type and keeps the
                                    // original failure as its cause, including a
                                    // PlayDownloadException raised by the hash check or unzip.
                                    PlayDownloadException error = new PlayDownloadException("Play content download failed", throwable);
                                    sub.onError(error);
                                    newSubject.onError(error);
                                    pendingDownloads.remove(gameId);
                                }
                        );
            });
        } else {
            return pendingSubject;
        }
    }

    /**
     * Only builds the path string and does not check that the directory exists, so callers pair it
     * with contains().
     */
    @Override
    public String load(String gameId) {
        return rootDir + "/" + gameId;
    }

    @Override
    public List<String> listKeys() {
        List<String> ids = new ArrayList<>();
        // listFiles() returns null when rootDir is missing or unreadable, which yields an empty
        // list.
        File[] files = new File(rootDir).listFiles();
        if (files != null) {
            for (File file : files) {
                // Plain files under rootDir are not game ids and are skipped.
                if (file.isDirectory()) {
                    ids.add(file.getName());
                }
            }
        }
        return ids;
    }

    @Override
    public void remove(String gameId) {
        // A missing game is a no-op, because isDirectory() is false and delete() just returns
        // false.
        deleteRecursively(new File(rootDir, gameId));
    }

    /**
     * This is true as soon as a subscribed store() has created the directory, before unpacking
     * finishes.
     */
    @Override
    public boolean contains(String gameId) {
        return new File(rootDir, gameId).exists();
    }

    private Observable<ResponseBody> request(final String url) {
        return Observable.fromCallable(new Callable<ResponseBody>() {
            @Override
            public ResponseBody call() throws Exception {
                Request request = new Request.Builder().url(url).build();
                // This is a blocking execute(), and the body is passed on unread, to be consumed
                // and closed by downloadZip().
                return new OkHttpClient().newCall(request).execute().body();
            }
        });
    }

    @SuppressLint("NewApi")
    private File downloadZip(ResponseBody body, String hash) {
        try {
            File file = File.createTempFile("game", ".zip");
            try (final BufferedInputStream bufferedInputStream = new BufferedInputStream(body.byteStream());
                 final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file))) {

                // The digest and the file write receive the same chunks, so the hash covers
                // exactly the bytes saved.
                final MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                final byte[] buffer = new byte[1024];
                int size;
                while ((size = bufferedInputStream.read(buffer)) != -1) {
                    messageDigest.update(buffer, 0, size);
                    bufferedOutputStream.write(buffer, 0, size);
                }

                final String currentHash = toHex(messageDigest.digest());
                // The comparison is exact, so the expected hash must be lowercase hex as toHex()
                // produces it, 64 characters for SHA-256.
                if (!currentHash.equals(hash)) {
                    // PlayDownloadException is not an IOException, so it passes the catch below
                    // unchanged.
                    throw new PlayDownloadException("Failed SHA validation");
                }
            }
            return file;
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new PlayDownloadException("Failed to save game to a zip file", e);
        } finally {
            // Closing the body here releases the HTTP response whether hashing succeeded or
            // failed.
            body.close();
        }
    }

    @SuppressLint("NewApi")
    void unzip(File dir, File zipFile) {
        try (final ZipInputStream inputStream = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry = inputStream.getNextEntry();
            // No first entry means there is nothing to unpack, so this is reported as an invalid
            // zip.
            if (entry == null) {
                throw new PlayDownloadException("Invalid zip file");
            }
            do {
                if (entry.isDirectory()) {
                    ensureDirectory(dir, entry.getName());
                } else {
                    writeZipEntry(inputStream, dir, entry.getName());
                }
            } while ((entry = inputStream.getNextEntry()) != null);
        } catch (IOException e) {
            throw new PlayDownloadException("Unzipping failed", e);
        } finally {
            // The temporary zip is deleted whether extraction succeeded or failed.
            zipFile.delete();
        }
    }

    private String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (final byte b : bytes) {
            // %02x pads each byte to two lowercase digits and treats it as unsigned, so 10 gives
            // "0a" and -1 gives "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private void deleteRecursively(File file) {
        // Children are deleted first because File.delete() cannot remove a directory that still
        // has contents.
        if (file.isDirectory()) {
            for (File iterFile : file.listFiles()) {
                deleteRecursively(iterFile);
            }
        }
        file.delete();
    }

    private void ensureDirectory(File dir, String name) {
        File directory = new File(dir, name);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
    }

    @SuppressLint("NewApi")
    private void writeZipEntry(ZipInputStream inputStream, File dir, String name) throws IOException {
        // For example, dir /r/g1 with name ../g10/x resolves to /r/g10/x and fails the prefix
        // check below, and the appended separator is what keeps /r/g10 from matching /r/g1.
        File outputFile = new File(dir + "/" + name);
        // Reject entries that would be written outside the target directory
        if (!outputFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            throw new IOException("Zip entry outside target directory: " + name);
        }
        // Parents are created because a file entry may arrive without a preceding directory entry.
        outputFile.getParentFile().mkdirs();
        try (final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(outputFile))) {
            final byte[] buffer = new byte[1024];

            int size;
            // read() returns -1 at the end of the current entry, not the whole archive, so only
            // this entry is copied.
            while ((size = inputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, size);
            }
        }
    }
}
