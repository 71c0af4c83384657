/*
 * Runs an external command through ProcessBuilder and gathers its exit code, stdout and stderr
 * into an SpCmdResult. runCmd removes empty arguments, starts the process, reads stderr on a
 * helper thread while reading stdout on the calling thread, waits for exit, then drains any
 * leftover lines and drops each stream's final newline. A caller-given charset is used for
 * decoding only on Windows. runLDD is a shortcut that runs ldd on one path.
 */
package com.zenribex.installers.runcommand;

import com.zenribex.installers.SpIACommon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SpRunCmd
{
    public static SpCmdResult runCmd(ArrayList<String> cmd)
    {
        return runCmd(cmd, null);
    }

    /**
     * Edits the caller's list in place and stores that same list in the result. IOException and
     * InterruptedException are printed, not thrown, so the result keeps whatever was set; an
     * unknown executable makes start throw, leaving exit code -1 and null streams.
     */
    public static SpCmdResult runCmd(ArrayList<String> cmd, String charSetId)
    {
        SpCmdResult result = new SpCmdResult();
        Process process = null;

        StringBuilder stdOut = new StringBuilder();
        StringBuilder stdErr = new StringBuilder();

        // If there any empty arguments, remove them.
        for (int i = cmd.size() - 1; i >= 0; i--) {
            String arg = cmd.get(i);
            if (arg.length() == 0) {
                cmd.remove(i);
            }
        }

        // We need at least one argument, the command/executable name to run.
        if (cmd.size() > 0) {
            try {
                result.setCommandList(cmd);

                ProcessBuilder pb = new ProcessBuilder(cmd);
                process = pb.start();

                BufferedReader pInput = getPlatformBufferedReader(process.getInputStream(), charSetId);
                BufferedReader pError = getPlatformBufferedReader(process.getErrorStream(), charSetId);

                String currentLine;

                // stderr is read on its own thread while stdout is read here, so a child that
                // fills either pipe cannot block both sides.
                Thread errReader = new Thread(() -> {
                    try {
                        String errLine;
                        while ((errLine = pError.readLine()) != null) {
                            stdErr.append(errLine).append("\n");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
                errReader.start();

                // Reads stdout until EOF, then waits for stderr's EOF.
                while (true) {
                    currentLine = pInput.readLine();
                    if (currentLine != null) {
                        stdOut.append(currentLine).append("\n");
                        continue;
                    }

                    // After stdout ends, waits for the stderr thread to finish; if the process is
                    // still alive, the loop reads again, gets null at once, and repeats until the
                    // process exits.
                    errReader.join();
                    if (!isProcessRunning(process)) {
                        break;
                    }
                }

                // waitFor blocks until exit and returns the code, so the result's exit code is set
                // only on this path.
                result.setExitCode(process.waitFor());

                String strOut = "";
                String strErr = "";

                // Both streams are already at end of file here, so these loops normally add
                // nothing.
                while ((currentLine = pInput.readLine()) != null) {
                    stdOut.append(currentLine).append("\n");
                }
                // Drops the trailing newline added after the last line; "ok\n" (length 3) becomes
                // "ok", and a lone "\n" leaves strOut as "".
                if (stdOut.length() > 1) {
                    strOut = stdOut.toString().substring(0, stdOut.length() - 1);
                }
                result.setStdOut(strOut);

                while ((currentLine = pError.readLine()) != null) {
                    stdErr.append(currentLine).append("\n");
                }
                if (stdErr.length() > 1) {
                    strErr = stdErr.toString().substring(0, stdErr.length() - 1);
                }
                result.setStdErr(strErr);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag that catching InterruptedException cleared, so
                // callers can still see it.
                Thread.currentThread().interrupt();
            } finally {
                // Closes the process's streams, and ends it if it is still running after an error.
                if (process != null) {
                    process.destroy();
                }
            }
        }

        return result;
    }

    /**
     * exitValue throws IllegalThreadStateException while the process has not exited, which is
     * taken as running.
     */
    private static boolean isProcessRunning(Process process)
    {
        boolean running = false;

        try {
            process.exitValue();
        } catch (IllegalThreadStateException e) {
            running = true;
        }

        return running;
    }

    /**
     * On Windows with a charset name, decodes with that charset, and falls back to the platform
     * default after logging if the name is unsupported; elsewhere the default charset is used.
     */
    private static BufferedReader getPlatformBufferedReader(InputStream stream, String charSetId)
    {
        BufferedReader bufferedReader = null;

        if (SpIACommon.getOS() == SpIACommon.OSType.windows && charSetId != null) {
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(stream, charSetId));
            } catch (UnsupportedEncodingException e) {
                SpIACommon.logDebugMessage(String.format("Error: Instructed to create an InputStreamReader with charset [%s] however this failed with the error [%s]. Falling back to creating a default InputStreamReader.", charSetId, e.toString()));
                bufferedReader = new BufferedReader(new InputStreamReader(stream));
            }
        } else {
            bufferedReader = new BufferedReader(new InputStreamReader(stream));
        }

        return bufferedReader;
    }

    /**
     * The path is passed as a single argument, so spaces in it need no quoting; an empty path is
     * removed by runCmd, leaving just "ldd".
     */
    public static SpCmdResult runLDD(String binaryPath)
    {
        ArrayList<String> cmdArray = new ArrayList<>();
        cmdArray.add("ldd");
        cmdArray.add(binaryPath);
        return runCmd(cmdArray);
    }
}
