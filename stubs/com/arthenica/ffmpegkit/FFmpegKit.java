// Replacement for the FFmpeg library the app calls on the device: it hands the same command to
// Debian's ffmpeg program and waits for it. h264_mediacodec, the device's own hardware encoder,
// exists on no machine here, so libx264 encodes in its place.
package com.arthenica.ffmpegkit;

import java.util.ArrayList;
import java.util.List;

public class FFmpegKit {

    public static FFmpegSession execute(String command) {
        List<String> arguments = new ArrayList<>(List.of("ffmpeg", "-nostdin", "-y", "-loglevel", "error"));
        for (String argument : split(command)) {
            arguments.add(argument.equals("h264_mediacodec") ? "libx264" : argument);
        }
        int exitCode;
        try {
            exitCode = new ProcessBuilder(arguments).inheritIO().start().waitFor();
        } catch (Exception e) {
            exitCode = -1;
        }
        return new FFmpegSession(new ReturnCode(exitCode));
    }

    // Splits the command at spaces, as FFmpegKit does; a part in single or double quotes stays one
    // argument and loses its quotes.
    private static List<String> split(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder argument = new StringBuilder();
        char quote = 0;
        for (char c : (command + " ").toCharArray()) {
            if (quote != 0 && c == quote) {
                quote = 0;
            } else if (quote == 0 && (c == '"' || c == '\'')) {
                quote = c;
            } else if (quote == 0 && Character.isWhitespace(c)) {
                if (argument.length() > 0) arguments.add(argument.toString());
                argument.setLength(0);
            } else {
                argument.append(c);
            }
        }
        return arguments;
    }
}
