/*
 * Reads a stream to its end, XORs every byte with 2 and decodes the result as UTF-8.
 */
package com.veltevio.sdkf.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 每个字节异或2解密
 */
public class StreamDecryptor {

    public static String decrypt(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                // XOR with 2 flips only bit 1: byte 0x41 becomes 0x43 and 0x43 becomes 0x41, so
                // applying it twice restores the input.
                out.write(b ^ 2);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // The stream is closed even when reading fails, so callers cannot reuse it afterwards.
            in.close();
        }
    }
}
