/*
 * Base for the stores: holds one app-private input stream and one output stream, which subclasses
 * open, use and close in turn. readLine and write need the matching open call first, and each open
 * replaces the stream held before.
 */
package com.sysavex.motplib.storage;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileStore {
    protected Context context;
    private FileInputStream input;
    private FileOutputStream output;

    public FileStore() {
    }

    protected FileStore(Context ctx) {
        this.context = ctx;
    }

    protected final void write(byte[] content) throws IOException {
        this.output.write(content);
    }

    protected final boolean fileExists(String fileName) {
        // Looks in the app's files directory, the same place openFileInput and openFileOutput use.
        File file = new File(this.context.getFilesDir().getAbsolutePath(),
                fileName);
        return file.exists();
    }

    protected final void closeInput() throws IOException {
        this.input.close();
    }

    protected final void openInput(String name) throws FileNotFoundException {
        this.input = this.context.openFileInput(name);
    }

    protected final void closeOutput() throws IOException {
        this.output.close();
    }

    protected final void openOutput(String name) throws FileNotFoundException {
        // MODE_PRIVATE replaces any existing file of that name, so each save rewrites the whole
        // file.
        this.output = this.context.openFileOutput(name, Context.MODE_PRIVATE);
    }

    protected final String readLine() throws IOException {
        // Each call wraps the stream in a new BufferedReader, which may read past the line, so the
        // stores read one line per open.
        InputStreamReader reader = new InputStreamReader(this.input);
        BufferedReader buff = new BufferedReader(reader);
        return buff.readLine();
    }
}
