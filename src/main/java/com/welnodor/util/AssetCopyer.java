package com.welnodor.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 拷贝工具类,应用在copy assets
 *
 */
public class AssetCopyer {

    /** application context */
    private final  Context context;

    /** asset manager */
    private final AssetManager assetManager;

    /** External directory where to copy the assets */
    private File externalDir;

    /** Constructor */
    public AssetCopyer(final Context context) {
        this.context = context;
        this.assetManager = context.getAssets();
    }

    /**
     * Copy the assets to the application external files directory.
     *
     * @return true if the external files directory is available.
     * @throws java.io.IOException if an error occurred
     */
    public boolean copy() throws IOException {

        // The list of files to be imported (Only those...
        List<String> copiableFileList = new ArrayList<String>();
        // ...that do not already exist in destination directory

        // The list of files to be imported (any file) taken from assets.lst
        List<String> assetFileList = null;

        // Get the external destination directory
        externalDir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable; no asset is
        // copied in that case.
        if (externalDir == null) {
            // External storage not present, nothing to do
            return false;
        }
        // External storage present

        // Read the list of asset files to be copied
        assetFileList = getAssetsList();

        // Filter the files for which destination already exist
        for (String assetFile : assetFileList) {
            // An existing destination file is never overwritten, so a changed asset is not
            // recopied until its old copy is deleted.
            File destFile = new File(externalDir, assetFile);
            if(!destFile.exists()) {
                // The destination file does not exist yet. OK to copy.
                copiableFileList.add(assetFile);
            }
        }

        // Copy those files.
        for (String copiableFile : copiableFileList) {
            // Perform the actual copy
            copy(copiableFile);
        }

        // Returns true once every listed file is copied; any failed copy throws an IOException
        // instead.
        return true;
    }

    /**
     * Return the list of asset file paths listed in assets.lst.
     *
     * @return the file list
     * @throws IOException if an error occurred
     */
    protected List<String> getAssetsList() throws IOException {
        // Each line of assets.lst is taken as one asset path relative to the assets root, and also
        // to the external files directory.
        List<String> assetFileList = new ArrayList<String>();
        // Read all asset files paths from file assets.lst
        InputStream instream = assetManager.open(new File("assets.lst").getPath());

        BufferedReader reader = new BufferedReader(new InputStreamReader(instream));

        // Lines are added exactly as read, with no trimming, so blank lines or trailing spaces
        // become asset paths too.
        String line = null;
        while ((line = reader.readLine()) != null) {
            assetFileList.add(line);
        }
        return assetFileList;
    }


    /**
     * Performs the actual file copy from the given filePath to the application
     * external files directory.
     *
     * @param filePath the file path to the file to be copied
     * @return the destination file
     * @throws IOException if an error occurred
     */
    protected File copy(final String filePath) throws IOException {

        // Open the file as an input stream
        final InputStream inStream = assetManager.open(new File(filePath).getPath());

        // Create destination file
        final File destinationFile = new File(externalDir, filePath);

        // Create parent directory if needed
        destinationFile.getParentFile().mkdirs();

        // Open destination file as an output stream
        final OutputStream copyStream = new FileOutputStream(destinationFile);

        // Copy from one stream to the other
        final byte buffer[] = new byte[1024];
        // Copies in 1024-byte chunks; for example, a 2500-byte asset takes reads of 1024, 1024 and
        // 452 bytes.
        int length;

        while ((length = inStream.read(buffer)) != -1 ) {
            // read(byte[]) may return 0 without reaching the end of the stream; reading a single
            // byte avoids looping without progress.
            if (length == 0) {
                // No bytes were read into the buffer: fall back to reading a single byte
                if ((length = inStream.read()) < 0) {
                    break;
                }

                // Write extra byte
                copyStream.write(length);
                continue;
            }

            // Write to the copy stream
            copyStream.write(buffer, 0, length);
        }

        // Only the output stream is closed here.
        copyStream.close();

        return destinationFile;
    }

}
