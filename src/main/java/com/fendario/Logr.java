/*
 * Debug logging calls with empty bodies, so messages and arguments are discarded.
 */
package com.fendario;

@SuppressWarnings("unused")
final class Logr {
    public static void d(String message) {
    }

    public static void d(String message, Object... args) {
    }
}
