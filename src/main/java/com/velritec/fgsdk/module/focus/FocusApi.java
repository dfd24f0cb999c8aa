/*
 * Exposes a static focus() call with an empty body, so calling it has no effect.
 */
package com.velritec.fgsdk.module.focus;

public class FocusApi {
    public static void focus() {
    }
}
