/*
 * Stand-in for Nokia's com.nokia.mid.impl.jms.core.Launcher (Series 40 platform internals),
 * which no registry serves: hands a file or URL to the phone's own viewer. The phone's content
 * handlers cannot be had here, so handleContent, the one member the sources call, only writes
 * what would have been opened to the program's output.
 */
package com.nokia.mid.impl.jms.core;

public class Launcher {
    private Launcher() {
    }

    public static void handleContent(String content) {
        System.out.println("Launcher stand-in: no content handler here for " + content);
    }
}
