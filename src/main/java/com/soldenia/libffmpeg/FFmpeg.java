/*
 * Puts the ffmpeg executable in place and runs it as a child process. loadBinary copies the asset
 * into the app's files folder and calls its handler before it returns. execute then runs that same
 * file, so loadBinary must have succeeded first; otherwise the process fails to start and the
 * handler gets onFailure. ExecuteTask runs the command on a background thread, passes each output
 * line to the handler on the UI thread, and reports success when the exit code is 0. The static
 * task is the only state that instances share.
 */
package com.soldenia.libffmpeg;

import android.content.Context;
import android.os.AsyncTask;

import com.soldenia.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.soldenia.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Runs the ffmpeg binary that the app ships in its assets, one command at a time.
 */
public class FFmpeg {
    /**
     * Both the asset name and the name of the copied file in getFilesDir().
     */
    private static final String BINARY = "ffmpeg";
    // Static, so that a command started through one instance blocks the others.
    private static ExecuteTask task;
    private final Context context;

    private FFmpeg(Context context) {
        // Keeps the application context, so an instance never holds on to the Activity that was
        // passed in.
        this.context = context.getApplicationContext();
    }

    public static FFmpeg getInstance(Context context) {
        // A new instance on each call; the only state they share is the static task.
        return new FFmpeg(context);
    }

    /**
     * Copies the binary from the assets into the files folder and makes it executable.
     *
     * @throws FFmpegNotSupportedException when the assets hold no ffmpeg binary
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        File binary = new File(context.getFilesDir(), BINARY);
        InputStream asset;
        try {
            asset = context.getAssets().open(BINARY);
        } catch (IOException e) {
            // A missing asset is thrown to the caller instead of being reported through the
            // handler.
            throw new FFmpegNotSupportedException("No ffmpeg binary in the assets");
        }
        // Overwrites any earlier copy; both streams close even when a read or write fails.
        try (InputStream in = asset; OutputStream out = new FileOutputStream(binary)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            handler.onFailure();
            return;
        }
        // setExecutable returns false when the permission cannot be changed, and that also counts
        // as a failure.
        if (binary.setExecutable(true)) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
    }

    /**
     * Runs the binary with these arguments off the UI thread.
     *
     * @throws FFmpegCommandAlreadyRunningException while another command runs
     */
    public void execute(String[] args, ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        // A pending or running task blocks a new command; a finished one, or none yet, lets it
        // start.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            throw new FFmpegCommandAlreadyRunningException("An FFmpeg command is already running");
        }
        // The binary's absolute path goes first, then the arguments unchanged: {"-version"}
        // becomes {"<files dir>/ffmpeg", "-version"}.
        String[] command = new String[args.length + 1];
        command[0] = new File(context.getFilesDir(), BINARY).getAbsolutePath();
        System.arraycopy(args, 0, command, 1, args.length);
        task = new ExecuteTask(command, handler);
        task.execute();
    }

    private static class ExecuteTask extends AsyncTask<Void, String, Boolean> {
        private final String[] command;
        private final ExecuteBinaryResponseHandler handler;
        private final StringBuilder output = new StringBuilder();

        ExecuteTask(String[] command, ExecuteBinaryResponseHandler handler) {
            this.command = command;
            this.handler = handler;
        }

        @Override
        protected void onPreExecute() {
            handler.onStart();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // ffmpeg writes its log and progress to stderr, so merging stderr into stdout lets
                // one reader see every line.
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    String line;
                    // The output is read to its end before waitFor, so the process cannot stall on
                    // a full pipe.
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        publishProgress(line);
                    }
                }
                return process.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                // The exception text is appended to whatever output came before it, and onFailure
                // receives both.
                output.append(e);
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(String... lines) {
            // Each publishProgress call passes one line, so only the first element is used.
            handler.onProgress(lines[0]);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                handler.onSuccess(output.toString());
            } else {
                handler.onFailure(output.toString());
            }
            handler.onFinish();
        }
    }
}
