/*
 * Holds the outcome of one external command run: its exit code, captured stdout and stderr text,
 * and the argument list it was started with. Helpers render the arguments as quoted text, split
 * stdout into lines and print every field for logging.
 */
package com.zenribex.installers.runcommand;

import java.util.ArrayList;
import java.util.Arrays;

public class SpCmdResult
{
    private int exitCode;
    private String stdOut;
    private String stdErr;
    private ArrayList<String> commandList;

    /**
     * The exit code stays -1 and both streams stay null unless a caller sets them, as when runCmd
     * finds no arguments or fails before the process exits.
     */
    public SpCmdResult()
    {
        exitCode = -1;
        stdOut = stdErr = null;
    }

    public int getExitCode()
    {
        return exitCode;
    }

    public void setExitCode(int exitCode)
    {
        this.exitCode = exitCode;
    }

    public String getStdOut()
    {
        return stdOut;
    }

    public void setStdOut(String stdOut)
    {
        this.stdOut = stdOut;
    }

    public String getStdErr()
    {
        return stdErr;
    }

    public void setStdErr(String stdErr)
    {
        this.stdErr = stdErr;
    }

    /**
     * Empty if no command list was set, which happens when runCmd got only empty arguments. Each
     * argument is quoted and followed by a space, so a trailing space remains.
     */
    public String getCommand()
    {
        String result = "";
        for (String arg : commandList == null ? new ArrayList<String>() : commandList) {
            result += "\"" + arg + "\" ";
        }

        return result;
    }

    public void setCommandList(ArrayList<String> commandList)
    {
        this.commandList = commandList;
    }

    /**
     * Returns a new list each call, empty for null or empty stdout; "a\nb" gives [a, b], and
     * String.split drops trailing empty entries.
     */
    public ArrayList<String> getStdOutList()
    {
        ArrayList<String> splitList = new ArrayList<>();

        if (stdOut == null || stdOut.length() == 0) {
            return splitList;
        }

        splitList.addAll(Arrays.asList(stdOut.split("\n")));

        return splitList;
    }

    /**
     * Null stdout or stderr prints as the text "null" inside the brackets.
     */
    @Override
    public String toString()
    {
        String result = "";
        result += "Command:   [" + getCommand() + "]" + "\n";
        result += "Exit Code: [" + getExitCode() + "]" + "\n";
        result += "StdOut:    [" + getStdOut() + "]" + "\n";
        result += "StdErr:    [" + getStdErr() + "]";

        return result;
    }
}
