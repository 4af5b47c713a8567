package com.velvabex.oppogamecenter;

/** Test double of the optional Oppo game-center module: records the leisure-subject jump. */
public class GameCenter {
    /**
     * Static and never cleared, so a true value carries over into later tests in the same run.
     */
    public static boolean jumped;

    public static void jumpLeisureSubject() {
        jumped = true;
    }
}
