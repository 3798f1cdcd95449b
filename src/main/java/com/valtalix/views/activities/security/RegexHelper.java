package com.valtalix.views.activities.security;

import java.util.regex.Pattern;

/**
 * Validaciones de formato de los datos que escribe el usuario.
 */
public final class RegexHelper {

    /** usuario@dominio.ext: partes sin espacios, el dominio con al menos un punto. */
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private RegexHelper() {
    }

    public static boolean isValidEmail(String sEmail) {
        return sEmail != null && EMAIL.matcher(sEmail).matches();
    }
}
