package com.valtalix.views.activities.security;

import java.util.regex.Pattern;

/**
 * Rechaza textos con fragmentos de SQL antes de enviarlos: comillas, separadores, comentarios y
 * sentencias.
 */
public final class SqlInjectionHelper {

    private static final Pattern SQL = Pattern.compile(
            "('|\"|;|--|/\\*|\\*/|\\b(select|insert|update|delete|drop|alter|create|exec|union|truncate)\\b\\s)",
            Pattern.CASE_INSENSITIVE);

    private SqlInjectionHelper() {
    }

    public static boolean isMensajeValido(String sMensaje) {
        return sMensaje != null && !SQL.matcher(sMensaje).find();
    }
}
