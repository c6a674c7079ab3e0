/*
 * Decodes a JSON Web Token: decoded splits it at dots, logs the decoded header and body, and
 * returns the body as JSON text.
 */
package fm.worms.wormsclient.util;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class JWTUtils {

    public static String decoded(String jwtEncoded) {
        try {
            // The dot is escaped because split takes a regex; a token without a dot throws
            // ArrayIndexOutOfBoundsException, which the catch does not handle.
            String[] split = jwtEncoded.split("\\.");
            Log.d("JWT_DECODED", "Header: " + getJson(split[0]));
            Log.d("JWT_DECODED", "Body: " + getJson(split[1]));
            return getJson(split[1]);
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }

    private static String getJson(String strEncoded) throws UnsupportedEncodingException {
        byte[] decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE);
        return new String(decodedBytes, "UTF-8");
    }
}
