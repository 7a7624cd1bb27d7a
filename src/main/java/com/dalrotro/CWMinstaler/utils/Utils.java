/*
 * Closes an input stream, ignoring null and swallowing any IOException from close.
 */
package com.dalrotro.CWMinstaler.utils;

import java.io.IOException;
import java.io.InputStream;

public class Utils {
    public static void closeStreamQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ioe) {
            }
        }
    }

}
