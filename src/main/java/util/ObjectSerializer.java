/*
 * Turns Serializable objects into lowercase-letter strings and back, using Java serialization plus
 * an encoding of two letters per byte. An empty string stands for null in both directions.
 */
package util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializer {

    // serializes the given object into a string
    public static String serialize(Serializable obj) throws IOException {

        if (obj == null)
            return "";
        try {
            ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
            ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
            objStream.writeObject(obj);
            objStream.close();
            return encodeBytes(serialObj.toByteArray());
        } catch (Exception e) {
            // Any serialization failure returns null rather than throwing.
            return null;
        }

    }

    // restores the object from a serialized string, or returns the string itself if that fails
    public static Object deserialize(String str) throws IOException {

        if (str == null || str.length() == 0)
            return null;
        try {
            ByteArrayInputStream serialObj = new ByteArrayInputStream(decodeBytes(str));
            ObjectInputStream objStream = new ObjectInputStream(serialObj);
            return objStream.readObject();
        } catch (Exception e) {
        }
        // If decoding or reading fails, the input string itself is returned.
        return str;

    }

    // encodes bytes array into string
    public static String encodeBytes(byte[] bytes) {

        StringBuffer strBuf = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two letters from 'a' to 'p', high nibble first, so 0x3C gives
            // "dm"; the mask drops sign-extended bits, so -1 gives "pp".
            strBuf.append((char) (((bytes[i] >> 4) & 0xF) + 'a'));
            strBuf.append((char) (((bytes[i]) & 0xF) + 'a'));
        }

        return strBuf.toString();
    }

    // decodes string into byte array
    public static byte[] decodeBytes(String str) {

        byte[] bytes = new byte[str.length() / 2];

        // The input must have even length. Decoding "pp" gives 15 << 4 = 240, stored as the byte
        // -16, plus 15 = -1.
        for (int i = 0; i < str.length(); i += 2) {

            char c = str.charAt(i);
            bytes[i / 2] = (byte) ((c - 'a') << 4);
            c = str.charAt(i + 1);
            bytes[i / 2] += (c - 'a');

        }

        return bytes;

    }

}
