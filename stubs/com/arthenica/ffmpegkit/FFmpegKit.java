// Replacement for the FFmpeg library the app calls on the device: it hands the same command to
// Debian's ffmpeg program and waits for it. h264_mediacodec, the device's own hardware encoder,
// exists on no machine here, so libx264 encodes in its place.
package com.arthenica.ffmpegkit;

import java.util.ArrayList;
import java.util.List;

public class FFmpegKit {

    public static FFmpegSession execute(String command) {
        List<String> arguments = new ArrayList<>(List.of("ffmpeg", "-nostdin", "-y", "-loglevel", "error"));
        for (String argument : command.trim().split("\\s+")) {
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
}
