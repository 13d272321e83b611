// Stand-in for BGA QRCode's QR encoder (not to be had from Maven Central): draws a real QR code, byte mode,
// error correction level L, versions 1-5 (up to 106 bytes), mask 0.
package cn.bingoogolapple.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.StandardCharsets;

public class QRCodeEncoder {
    private static final int[] DATA_CODEWORDS = {0, 19, 34, 55, 80, 108};
    private static final int[] EC_CODEWORDS = {0, 7, 10, 15, 20, 26};

    /** A size x size black-on-white QR code of the content, or null when the content is too long. */
    public static Bitmap syncEncodeQRCode(String content, int size) {
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        int version = 1;
        while (version <= 5 && 12 + 8 * bytes.length > 8 * DATA_CODEWORDS[version]) version++;
        // Content over 106 UTF-8 bytes gives null in this stub, while the library hands the work
        // to ZXing, which also encodes larger QR versions.
        if (version > 5) return null;
        boolean[][] modules = encode(bytes, version);
        int n = modules.length, scale = Math.max(1, size / (n + 8)), offset = (size - n * scale) / 2;
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) {
                int mx = (x - offset) / scale, my = (y - offset) / scale;
                boolean dark = x >= offset && y >= offset && mx < n && my < n && modules[my][mx];
                pixels[y * size + x] = dark ? Color.BLACK : Color.WHITE;
            }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }

    private static boolean[][] encode(byte[] bytes, int version) {
        int n = 17 + 4 * version, cap = DATA_CODEWORDS[version];
        boolean[][] m = new boolean[n][n], fn = new boolean[n][n];
        // data codewords: mode 0100, 8-bit count, bytes, terminator, pad bytes
        byte[] data = new byte[cap];
        int bit = 0;
        bit = put(data, bit, 4, 4);
        bit = put(data, bit, bytes.length, 8);
        for (byte b : bytes) bit = put(data, bit, b & 0xFF, 8);
        bit = put(data, bit, 0, Math.min(4, cap * 8 - bit));
        bit = (bit + 7) / 8 * 8;
        for (int i = bit / 8, pad = 0xEC; i < cap; i++, pad ^= 0xEC ^ 0x11) data[i] = (byte) pad;
        byte[] ec = remainder(data, EC_CODEWORDS[version]);
        byte[] all = new byte[cap + ec.length];
        System.arraycopy(data, 0, all, 0, cap);
        System.arraycopy(ec, 0, all, cap, ec.length);

        for (int i = 0; i < n; i++) {
            set(m, fn, 6, i, i % 2 == 0);
            set(m, fn, i, 6, i % 2 == 0);
        }
        finder(m, fn, 3, 3);
        finder(m, fn, n - 4, 3);
        finder(m, fn, 3, n - 4);
        if (version > 1)
            for (int dy = -2; dy <= 2; dy++)
                for (int dx = -2; dx <= 2; dx++)
                    set(m, fn, n - 7 + dx, n - 7 + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
        format(m, fn, n);

        int i = 0;
        for (int right = n - 1; right >= 1; right -= 2) {
            if (right == 6) right = 5;
            for (int vert = 0; vert < n; vert++)
                for (int j = 0; j < 2; j++) {
                    int x = right - j, y = ((right + 1) & 2) == 0 ? n - 1 - vert : vert;
                    if (fn[y][x]) continue;
                    if (i < all.length * 8) {
                        m[y][x] = ((all[i >>> 3] >>> (7 - (i & 7))) & 1) != 0;
                        i++;
                    }
                    // Mask 0 is always applied here, whereas ZXing scores all eight masks and
                    // keeps the one with the lowest penalty.
                    if ((x + y) % 2 == 0) m[y][x] = !m[y][x];
                }
        }
        return m;
    }

    private static int put(byte[] data, int bit, int value, int length) {
        for (int i = length - 1; i >= 0; i--, bit++)
            if (((value >>> i) & 1) != 0) data[bit >>> 3] |= (byte) (0x80 >>> (bit & 7));
        return bit;
    }

    private static void set(boolean[][] m, boolean[][] fn, int x, int y, boolean dark) {
        m[y][x] = dark;
        fn[y][x] = true;
    }

    private static void finder(boolean[][] m, boolean[][] fn, int cx, int cy) {
        for (int dy = -4; dy <= 4; dy++)
            for (int dx = -4; dx <= 4; dx++) {
                int x = cx + dx, y = cy + dy, dist = Math.max(Math.abs(dx), Math.abs(dy));
                if (x >= 0 && x < m.length && y >= 0 && y < m.length) set(m, fn, x, y, dist != 2 && dist != 4);
            }
    }

    /** Format information for level L and mask 0, both copies, plus the dark module. */
    private static void format(boolean[][] m, boolean[][] fn, int n) {
        int data = 1 << 3, rem = data;
        for (int i = 0; i < 10; i++) rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        int bits = (data << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) set(m, fn, 8, i, bit(bits, i));
        set(m, fn, 8, 7, bit(bits, 6));
        set(m, fn, 8, 8, bit(bits, 7));
        set(m, fn, 7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) set(m, fn, 14 - i, 8, bit(bits, i));
        for (int i = 0; i < 8; i++) set(m, fn, n - 1 - i, 8, bit(bits, i));
        for (int i = 8; i < 15; i++) set(m, fn, 8, n - 15 + i, bit(bits, i));
        set(m, fn, 8, n - 8, true);
    }

    private static boolean bit(int value, int i) {
        return ((value >>> i) & 1) != 0;
    }

    /** Reed-Solomon error correction codewords over GF(256), polynomial 0x11D. */
    private static byte[] remainder(byte[] data, int degree) {
        byte[] divisor = new byte[degree];
        divisor[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                divisor[j] = (byte) multiply(divisor[j] & 0xFF, root);
                if (j + 1 < degree) divisor[j] ^= divisor[j + 1];
            }
            root = multiply(root, 0x02);
        }
        byte[] result = new byte[degree];
        for (byte b : data) {
            int factor = (b ^ result[0]) & 0xFF;
            System.arraycopy(result, 1, result, 0, degree - 1);
            result[degree - 1] = 0;
            for (int i = 0; i < degree; i++) result[i] ^= (byte) multiply(divisor[i] & 0xFF, factor);
        }
        return result;
    }

    private static int multiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }
}
