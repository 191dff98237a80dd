/*
 * Builds one merged part file off the main thread and reports its path back on the main thread.
 * doInBackground passes the first list of input paths to MergeUtils. It names the entries from the
 * separate name list when one was given to the constructor, or from each file's own name
 * otherwise. The created file is handed to the media scanner. Any exception gives null, which
 * deliverResult turns into onFailure instead of onSuccess.
 */
package ota.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.List;

public class FilePartGenerateTask extends AsyncTask<List<String>, Void, String> {
    private final Context context;
    private final String outputDir;
    private final Callback listener;
    /**
     * Stays null when the constructor without a name list is used, which selects the merge that
     * takes entry names from the input files.
     */
    private List<String> fileNames;

    public interface Callback {
        void onSuccess(String partPath);

        void onFailure(String message);
    }


    public FilePartGenerateTask(Context context, String outputDir, List<String> fileNames, Callback listener) {
        this.context = context;
        this.outputDir = outputDir;
        this.fileNames = fileNames;
        this.listener = listener;
    }

    public FilePartGenerateTask(Context context, String outputDir, Callback listener) {
        this.context = context;
        this.outputDir = outputDir;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d("FilePartGenerateTask", "onPreExecute() called with: ");
    }

    @Override
    protected String doInBackground(List<String>... params) {
        return generatePart(params);
    }


    @Override
    protected void onPostExecute(String s) {
        deliverResult(s);
    }

    protected String generatePart(List<String>[] params) {
        Log.d("FilePartGenerateTask", "doInBackground() called with: params = [" + params + "]");
        String partPath = null;
        try {
            if (fileNames != null) {
                // Only params[0] is read, so any further lists passed to execute are ignored.
                partPath = MergeUtils.mergeFiles2(outputDir, params[0], fileNames);
            } else {
                partPath = MergeUtils.mergeFiles3(outputDir, params[0]);
            }
            scanMedia(new File(partPath));
        } catch (Exception e) {
            e.printStackTrace();
            partPath = null;
        }
        return partPath;
    }

    protected void deliverResult(String s) {
        super.onPostExecute(s);
        Log.d("FilePartGenerateTask", "onPostExecute() called with: path = [" + s + "]");
        if (s != null) {
            listener.onSuccess(s);
        } else {
            listener.onFailure("Generate file part fail");
        }
    }


    public void scanMedia(File filePath) {
        Log.i("FilePartGenerateTask", "mediaScan: size" + filePath.length());
        // Registers the new file with the media scanner so that it shows up to other apps. The
        // callback only logs.
        MediaScannerConnection.scanFile(context,
                new String[]{filePath.getAbsolutePath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.v("MediaScanWork", "file " + path
                                + " was scanned seccessfully: " + uri);
                    }
                });
    }


}
