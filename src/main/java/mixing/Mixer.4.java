/*
 * Mixes ints, byte arrays, long arrays, strings, string maps and double arrays into scrambled
 * outputs using only the public state field as the varying key. Every method copies state into
 * locals, then loops over at most a fixed number of elements (32 for arrays, 64 characters for
 * strings), feeding each element into running accumulators. No method writes state, so the same
 * state and input always give the same output, and changing state between calls changes every
 * result. A null input is treated as empty instead of throwing, except scrambleInt, which takes a
 * primitive.
 */
package mixing;

import hashing.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Integer mixing routines keyed by {@link #state}. */
public final class Mixer {
    public final long seed;
    /**
     * Read by every mixing method, both as the starting accumulator and again inside loops, so
     * callers may change it to key all later results.
     */
    public int state = 800880;

    /**
     * The seed is fixed here and cannot change after construction.
     */
    public Mixer() {
        seed = 724772634L;
    }

    /** Copies the map, prefixing each key and appending a mixed hex suffix. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        // acc carries over from one entry to the next, so each suffix depends on the entries
        // before it and on the map's iteration order, which the LinkedHashMap result keeps.
        int acc = this.state;
        int h = Integer.reverse(acc) ^ 0x2b332930;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix is treated as "".
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int step = h - ((h + 724773168) * 111 - (h + h) * 449);
            int mixed = step ^ step * 724773168 + (724773168 + acc);
            for (int round = 0; round < 4; round++) {
                // The four rounds only change acc, which feeds the next entry's mixed value and
                // this entry's suffix.
                acc -= Integer.lowestOneBit(this.state) ^ 0x2b332930 ^ this.state + acc;
            }
            h = mixed + ((mixed | mixed) ^ mixed & 0x191 ^ acc + acc);
            // A null key or value becomes "null" through String.valueOf. If two entries build the
            // same key string, such as "a" with suffix "1f" and "a1" with suffix "f", the later
            // put replaces the earlier one.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(724773168, 25) - h ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Mixes a single int with the state. */
    public int scrambleInt(int value) {
        int key = state ^ value;
        int k = Integer.reverse(key) ^ 0x2b332965;
        // Addition binds tighter than xor, so this is k ^ (key + k).
        int mixed = k ^ key + k;
        int h = key + (Integer.rotateRight(724773221, state & 0x1f) ^ (0x2b332965 ^ key));
        int spread = Integer.rotateRight(mixed, h & 0x1f) - mixed * h;
        int rounds = 3;
        int shifted;
        // Runs three times (rounds 3, 2, 1), and only the last shifted value reaches the result.
        do {
            h = h - value ^ (state ^ spread);
            shifted = spread << (h & 0x1f);
        } while (--rounds > 0);
        // Evaluated as (rotateLeft(shifted, 5) - spread) ^ h.
        return Integer.rotateLeft(shifted, 5) - spread ^ h;
    }

    /** Folds a long array, last element first, into 64 bits. */
    public long foldLongs(long[] arr) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 724773550;
        int k = reverseBytes ^ 0x2b332aae;
        // Reads at most the first 32 elements, newest-index first. For a 40-element array, n = 32
        // and the loop visits arr[31] down to arr[0].
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long x = arr[n - 1 - i];
            // Folds the long to 32 bits by xoring its high half into its low half.
            int mix = (int) (x ^ x >>> 32);
            int shifted = acc >> (acc & 0x1f);
            k = (k + shifted) * 373;
            h = shifted - this.state - ((h | shifted) ^ shifted & 0x27);
            acc = shifted - Integer.rotateRight(shifted, shifted & 0x1f);
            // Masking with 3 keeps branch in 0..3, choosing which of k or acc is updated for this
            // element.
            int branch = Integer.rotateLeft(h, mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= (k + mix) * 251 + ((mix | k) ^ k & 0x32e);
                        } else {
                            acc += acc - h;
                        }
                    } else {
                        k -= h ^ acc;
                    }
                } else {
                    int current = this.state;
                    k ^= k + current - (current ^ acc);
                }
            } else {
                int current = this.state;
                acc += k - current - (k - current);
            }
        }
        // The upper 32 bits come from (rotateLeft(h, 20) - k) ^ acc and the lower 32 bits from h.
        // The mask stops h's sign extension from flipping the upper half.
        return (long) (Integer.rotateLeft(h, 20) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /** Splits the reversed input into chunks at mixed boundaries. */
    public String[] splitChunks(String s) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int h = 724772926;
        int k = bitCount ^ 0x2b33283e;
        // Null and empty input both produce an empty array.
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are used, read back to front, so "abc" is visited as c, b,
        // a and the chunks hold reversed text.
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            int rounds = 4;
            // Runs four times, with next going 3, 2, 1, 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                k += Integer.rotateRight(h, this.state & 0x1f) - (Integer.reverseBytes(h) ^ h);
                h = (h & 0x30d ^ (h | acc)) - ((this.state | k) ^ k & 0x1a);
                rounds = next;
            }
            int step = k + (this.state + h ^ Integer.rotateLeft(acc, acc & 0x1f));
            acc -= Integer.lowestOneBit(acc) ^ acc ^ h * acc;
            k = (step ^ (h + h) * 585 - (Integer.reverseBytes(ch) ^ h))
                    + (Integer.rotateLeft(h, h & 0x1f) + (h + ch) * 335) ^ h;
            builder.append(ch);
            // Bit 1 of the mixed value closes the current chunk after ch is appended. Joining all
            // chunks therefore gives the reversed prefix, and no chunk is empty.
            if (((Integer.rotateLeft(h, 20) + k ^ acc) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes a trailing chunk that no boundary closed.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Mixes up to 32 bytes with a salt. */
    public byte[] mixBytes(byte[] xs, int salt) {
        int key = salt ^ state;
        int reverse = Integer.reverse(key);
        int h = 724773065;
        int k = reverse ^ 0x2b3328c9;
        // The output always has min(length, 32) bytes, or 0 for null; input bytes past 32 are
        // ignored.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = xs[i];
            int step = h ^ k - h;
            int mixed = step ^ Integer.rotateRight(step, v & 0x1f);
            k ^= Integer.reverse(mixed);
            int rounds = 2;
            // The body runs twice, folding mixed and k into key each time.
            do {
                key = key + (key + mixed) * 223 - (mixed + k) * 841;
            } while (--rounds > 0);
            // mixed ^ mixed is 0, so h becomes mixed squared, wrapping on overflow.
            h = (mixed ^ mixed) + mixed * mixed;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 30) ^ key ^ k);
        }
        return out;
    }

    /** Folds a long array, last element first, into 64 bits. */
    public long digestLongs(long[] arr) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724772862;
        int k = reverse ^ 0x2b3327fe;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long x = arr[n - 1 - i];
            int mix = (int) (x ^ x >>> 32);
            int step = (k ^ Integer.bitCount(k)) - (acc + mix);
            int rounds = 3;
            // Runs three times, and each pass feeds step into acc again.
            do {
                int mixed = acc + (step + step);
                acc = mixed ^ ((this.state | mixed) ^ mixed & 0x37a);
            } while (--rounds > 0);
            acc += (acc | h) ^ acc & 0x1a6;
            // acc - acc is 0, so this reduces to step - (rotateLeft(step, mix & 0x1f) ^ 0).
            k = step - (Integer.rotateLeft(step, mix & 0x1f) ^ acc - acc);
            h = h << (h & 0x1f) ^ acc * k;
        }
        // Packed like foldLongs: the upper half from the rotated combination and the lower half
        // from h masked to 32 bits.
        return (long) (Integer.rotateLeft(h, 13) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /** Mixes up to 32 bytes with a salt. */
    public byte[] scrambleBytes(byte[] xs, int salt) {
        int key = salt ^ this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 724772971;
        int k = reverseBytes ^ 0x2b33286b;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = xs[i];
            int rounds = 3;
            // Runs three times with next 2, 1, 0, so key - next varies across the rounds.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                k = k - (Integer.highestOneBit(this.state) ^ h) ^ key - next;
                rounds = next;
            }
            int step = h - ((h | v) ^ h & 0x25a);
            for (int round = 0; round < 4; round++) {
                step ^= Integer.lowestOneBit(this.state);
            }
            int current = this.state;
            h = step + (key + current + (key + key) * 553);
            // key changes per byte and feeds the next byte, so each output byte depends on all
            // earlier input bytes.
            key = k - (current + k - (key ^ v));
            out[i] = (byte) (Integer.rotateLeft(h, 8) ^ key ^ k);
        }
        return out;
    }

    /** Mixes up to 32 bytes with a salt. */
    public byte[] transformBytes(byte[] xs, int salt) {
        int key = salt ^ state;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 724773382;
        int k = reverseBytes ^ 0x2b332a06;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = xs[i];
            // The low two bits of h ^ key pick one of four ways to update key or h.
            int branch = (h ^ key) & 3;
            int rounds = 2;
            if (branch != 0) {
                int left;
                int right;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key = (h + k) * 959;
                        } else {
                            key *= h;
                        }
                    } else {
                        key = (h | h) ^ h & 0xe8;
                        left = k | v;
                        right = k & 0x368;
                        key ^= left ^ right;
                    }
                } else {
                    left = k | h;
                    right = k & 0x2da;
                    key ^= left ^ right;
                }
            } else {
                h ^= h - key;
            }
            int step = key - ((key | k) ^ key & 0x3dd);
            int mixed = step + ((step ^ h) - (step ^ k));
            // Runs twice, with next 1 and then 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h = h - (((mixed | v) ^ mixed & 0x2ee) - mixed * k) - (k + next);
                rounds = next;
            }
            h -= Integer.rotateRight(k, mixed & 0x1f);
            key = h * h;
            // Evaluated as (rotateLeft(h, 31) + k) ^ key, truncated to a byte.
            out[i] = (byte) (Integer.rotateLeft(h, 31) + k ^ key);
        }
        return out;
    }

    /** Scales each value by a mixed factor. */
    public double[] scaleDoubles(double[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724772691;
        int k = reverse ^ 0x2b332753;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Keeps only the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int step = h - (acc * acc + (k ^ k));
            h = step - (Integer.reverse(step) ^ acc);
            k ^= h * h;
            acc -= ((this.state | k) ^ k & 0x235) + ((bits | acc) ^ acc & 0x2ff);
            int rounds = 1;
            // Runs once with next = 0. reverseBytes(0) is 0, so the test is just acc <= k.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(next) ^ acc) <= k) {
                    int sum = h + acc;
                    k += sum + sum;
                } else {
                    acc = k - this.state;
                }
                rounds = next;
            }
            // The masked numerator is 1 to 128 and the divisor is at least 1, so |out| is at most
            // 128 times |value|. NaN and infinities pass through, and a factor of 1 with k = 0
            // returns the value unchanged.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 21) ^ acc ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Scales each value by a mixed factor. */
    public double[] weightDoubles(double[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 724773181;
        int k = reverseBytes ^ 0x2b33293d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(values[idx]);
            h -= Integer.rotateRight(h, this.state & 0x1f);
            for (int round = 0; round < 2; round++) {
                int current = this.state;
                // Checked for round 0 and round 1: a product of 0 rotates acc in both rounds,
                // while a product of exactly 0 or below 0 decides the first round differently from
                // the second.
                if (acc * current >= round) {
                    acc ^= Integer.rotateRight(acc, current & 0x1f);
                } else {
                    k ^= k + k;
                }
            }
            int step = k - ((h | k) ^ h & 0x383);
            k = step + (acc + h ^ (Integer.reverseBytes(this.state) ^ step));
            acc += h - acc ^ ((acc | acc) ^ acc & 0x3cd);
            // Uses the same bounded factor as scaleDoubles (1 to 128 over |k| + 1), but this one
            // is built from rotateLeft(h, 14) + k.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 14) + k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }
}
