/*
 * Stand-in for the channel reader library (obfuscated name as the project calls it): e(Context)
 * reads the channel written as JSON {"channel": ...} under id 0x71777777 in the installed APK's
 * signing block, "" when there is none.
 */
package b.b.a.a;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class a_2 {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    public static String e(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            ByteBuffer tail = read(apk, Math.max(0, apk.length() - 0xFFFF - 22), (int) Math.min(apk.length(), 0xFFFF + 22));
            int eocd = tail.limit() - 22;
            while (eocd >= 0 && tail.getInt(eocd) != 0x06054b50) {
                eocd--;
            }
            long centralDir = tail.getInt(eocd + 16) & 0xFFFFFFFFL;
            ByteBuffer footer = read(apk, centralDir - 24, 24);
            if (!"APK Sig Block 42".equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) {
                return "";
            }
            long blockSize = footer.getLong(0);
            ByteBuffer pairs = read(apk, centralDir - blockSize, (int) blockSize - 16);
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[(int) length - 4];
                    pairs.get(value);
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", "");
                }
                pairs.position(pairs.position() + (int) length - 4);
            }
        } catch (Exception ignored) {
            // no APK, no signing block or no channel in it
        }
        return "";
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws java.io.IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
