/*
 * Provides deterministic bit-mixing routines that turn ints, strings, byte and int arrays, int
 * matrices and string maps into hashes, transformed copies, integer buckets, split substrings or
 * renamed keys. Each method starts from the public seed field, often XORed with a caller key, and
 * drives a few local ints through wrapping add, multiply, XOR, shift and rotate steps, so results
 * change whenever seed changes. Arrays and strings are read only up to a fixed cap of 32 elements,
 * 64 chars or 16 by 16 cells, and null arrays, strings and maps are treated as empty. The methods
 * do not call one another; mixViaCodec alone first passes its input through a Scrambler.
 */
package app.hash57;

import app.hash146.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Text mixing and bucketing routines using integer hashes.
 */
public final class TextMixer {
    /**
     * Read afresh on each call; since it is public and not final, assigning it between calls
     * changes later outputs, and every caller sharing one instance sees the change.
     */
    public int seed = 207108;
    public final long salt;

    public TextMixer() {
        salt = 435857905L;
    }

    /**
     * Distributes up to the first 32 values into buckets numbered 0 to 10, visiting indexes from
     * count-1 down to 0 so the running state sees them in reverse. The TreeMap keeps bucket
     * numbers ascending, and only buckets that receive a value appear. Each stored entry is the
     * input XORed with that round's u, not the raw value. A null array yields an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        int t = 435858801;
        for (int idx = 0; idx < count; idx++) {
            int value = values[count - 1 - idx];
            int twice = state + state;
            t -= twice;
            int current = seed;
            state -= (t ^ current) + twice * 503;
            int u = (Integer.lowestOneBit(current) ^ t) - Integer.rotateLeft(state, state & 31);
            // Addition binds tighter than &, so this is (t + u) & 3, a value from 0 to 3; the
            // value 3 falls to the else branch.
            int choice = t + u & 3;
            if (choice == 0) {
                // Parses as (t | u) ^ (t & 0x30d) ^ (state - t), since & and - bind tighter than
                // ^.
                u += (t | u) ^ t & 0x30d ^ state - t;
            } else if (choice == 1) {
                u -= t >>> (seed & 31);
            } else if (choice == 2) {
                state += t >>> (u & 31);
            } else {
                state = Integer.rotateRight(t, seed & 31) - (state + t);
            }
            // Evaluates as (rotateLeft(t, 24) + u) ^ state.
            int mix = Integer.rotateLeft(t, 24) + u ^ state;
            // Clearing the sign bit keeps the remainder non-negative: mix = -1 becomes 2147483647,
            // and 2147483647 % 11 = 1, so that value lands in bucket 1.
            int bucket = (mix & 0x7FFFFFFF) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(value ^ u);
        }
        return buckets;
    }

    /**
     * Maps the first 64 chars one to one onto codes 32 (space) through 95 (underscore), so the
     * output length equals min(length, 64) and a null input returns an empty string. Each char's
     * mapping depends on the state left by all earlier chars, so equal chars at different
     * positions can map differently.
     */
    public String mixText(String input) {
        int state = seed;
        int r = 0x19faadbe ^ Integer.bitCount(state);
        String text = (input == null) ? "" : input;
        int count = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = text.charAt(idx);
            r -= Integer.rotateRight(state, r & 31);
            // The char widens to an int from 0 to 65535, and the product wraps on overflow.
            int product = ch * r;
            for (int n = 0; n < 4; n++) {
                if (Integer.rotateRight(product, r & 31) != 19) {
                    state ^= r;
                } else {
                    r -= (r + product) * 543;
                }
            }
            // Masking with 0x3f keeps 0 to 63 and adding 32 moves it to 32..95; a masked value of
            // 33 gives code 65, the letter A.
            out.append((char) (((Integer.rotateLeft(product, 5) - r ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes, and null gives an
     * empty array. The caller's k only seeds key, which is rebuilt from i on every byte. Each
     * input byte feeds v and through it the state for all later bytes, so an output byte depends
     * on the whole input prefix.
     */
    public byte[] mixBytes(byte[] data, int k) {
        int key = k ^ seed;
        int reversed = Integer.reverseBytes(key);
        int t = 435858847;
        int i = reversed ^ 0x19faad9f;
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[length];
        for (int j = 0; j < length; j++) {
            byte b = data[j];
            for (int n = 0; n < 2; n++) {
                i = (i + key) * 699 ^ seed + t;
                t -= key ^ t;
            }
            key = (i + i) * 509;
            // Java bytes are signed, so b ranges from -128 to 127 (0x80 reads as -128); the
            // expression parses as i ^ ((i - b) + (i - i)).
            int v = i ^ i - b + (i - i);
            for (int n = 0; n < 3; n++) {
                if (t * t == t) {
                    t -= (v >> (key & 31)) + (key + key);
                } else {
                    t ^= key - t ^ (v + t) * 785;
                }
            }
            i = v - Integer.rotateLeft(key, v & 31);
            // The byte cast keeps only the low 8 bits of (rotateLeft(t, 12) - i) ^ key.
            output[j] = (byte) (Integer.rotateLeft(t, 12) - i ^ key);
        }
        return output;
    }

    /**
     * Hashes the first 64 chars, walking from last to first, together with k and seed; an empty or
     * null string skips the loop and returns the mix of the starting t, i and u.
     */
    public int hashText(String input, int k) {
        int i = k ^ seed;
        int bits = Integer.bitCount(i);
        int t = 435858222;
        int u = bits ^ 0x19faab2e;
        String text = (input == null) ? "" : input;
        int count = Math.min(text.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            char ch = text.charAt(count - 1 - idx);
            int current = seed;
            int x = t + (t + current) * 747;
            int shifted = i - current;
            i = shifted + (Integer.rotateLeft(u, ch & 31) ^ (u ^ shifted));
            // Parses as (x - ch) & 3, giving values 0 to 3, with 3 taking the else branch.
            int choice = x - ch & 3;
            if (choice == 0) {
                i += i - ch;
            } else if (choice == 1) {
                x = (x + i) * 271 + (i << (seed & 31));
            } else if (choice == 2) {
                int diff = u - seed;
                i -= Integer.highestOneBit(ch) ^ i ^ diff;
            } else {
                u -= Integer.rotateLeft(x, x & 31) ^ ((x | u) ^ x & 0x134);
            }
            // t carries this round's x and the updated i and u into the next char, chaining every
            // char's effect forward.
            t = x - (i + u) * 603;
        }
        return Integer.rotateLeft(t, 12) ^ i ^ u;
    }

    /**
     * Scans the first 32 values, evolving t and u from each value, and records m whenever
     * rotateLeft(u, 14) ^ i ^ t equals k. Later hits overwrite idx, so the result is the last
     * matching position, not the first; -1 means no hit or a null array. i is set once from seed
     * and k and is not changed during the scan.
     */
    public int indexOfMatch(int[] values, int k) {
        int i = seed ^ k;
        int reversed = Integer.reverseBytes(i);
        int u = 435858202;
        int t = reversed ^ 0x19faab1a;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int m = 0; m < count; m++) {
            int value = values[m];
            for (int n = 0; n < 4; n++) {
                // A signed comparison, so a result that wraps negative changes which branch runs.
                if ((t ^ u) >= t) {
                    t ^= u * u;
                } else {
                    t = Integer.rotateRight(u, t & 31) - ((t | u) ^ u & 0xda);
                }
            }
            // Parses as t -= ((i + value) * 829) ^ rotateRight(u, i & 31).
            t -= (i + value) * 829 ^ Integer.rotateRight(u, i & 31);
            int current = seed;
            int mixed = u + (value * i ^ u - current);
            u = mixed ^ mixed << (current & 31);
            if ((Integer.rotateLeft(u, 14) ^ i ^ t) == k) {
                idx = m;
            }
        }
        return idx;
    }

    public int mixInt(int k) {
        int x = seed ^ k;
        int reversed = Integer.reverse(x);
        int u = 435858884;
        int t = reversed ^ 0x19faadc4;
        // The subtraction wraps: the branch runs when t is above 435858879, and also when t is so
        // negative that the difference overflows below zero.
        if (435858884 - t < 5) {
            u = (x + x) * 739 - Integer.rotateLeft(435858884, t & 31);
            int r = Integer.reverse(t) ^ x;
            x = Integer.rotateLeft(x, u & 31) ^ r;
        } else {
            t += Integer.lowestOneBit(t) ^ 0x19faadc4;
        }
        int w = t - (t << (seed & 31)) ^ (u << (x & 31) ^ Integer.rotateRight(u, k & 31));
        for (int n = 0; n < 4; n++) {
            int s = w + k;
            x = s ^ (s - w ^ u + s);
        }
        int rotated = Integer.rotateRight(u, u & 31);
        int merged = w | w;
        // By operator precedence this is (w & 0x379) ^ merged ^ (bitCount(u) ^ u) ^ (x + (rotated
        // + ((w & 0x2fb) ^ merged))).
        int out = w & 0x379 ^ merged ^ (Integer.bitCount(u) ^ u) ^ x + (rotated + (w & 0x2fb ^ merged));
        int rotatedByMix = Integer.rotateRight(u, w & 31);
        // Returns out ^ (rotateLeft(u, 12) + rotatedByMix).
        return out ^ Integer.rotateLeft(u, 12) + rotatedByMix;
    }

    /**
     * XORs each of the first 32 bytes with a keystream byte derived from k and seed. The state i,
     * t and u never reads the data, so with the same k and an unchanged seed the keystream is the
     * same, and running the method on its own output restores the first 32 bytes.
     */
    public byte[] scrambleBytes(byte[] data, int k) {
        int i = k ^ seed;
        int bits = Integer.bitCount(i);
        int u = 435858438;
        int t = bits ^ 0x19faac06;
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[length];
        for (int j = 0; j < length; j++) {
            byte b = data[j];
            int v = u ^ t + u;
            int current = seed;
            t = (t ^ i) - (v - current);
            int w = v + (i + i);
            int z = w - (Integer.highestOneBit(current) ^ i ^ i * w);
            Integer.reverse(t);
            for (int n = 0; n < 4; n++) {
                // Parses as t -= ((i | t) ^ (i & 0x101)) - (seed ^ t).
                t -= ((i | t) ^ i & 0x101) - (seed ^ t);
            }
            u = z ^ z * t;
            for (int n = 0; n < 2; n++) {
                if (u - t >= 30) {
                    u += Integer.bitCount(t) ^ u;
                } else {
                    i ^= (t + i) * 347 + ((i | i) ^ i & 0x46);
                }
            }
            // The byte cast keeps the low 8 bits and XOR works bit by bit, so the low byte of
            // (rotateLeft(u, 11) - t) ^ i is XORed straight onto b; a keystream byte of 0x5a turns
            // 0x0f into 0x55 and 0x55 back into 0x0f.
            output[j] = (byte) (Integer.rotateLeft(u, 11) - t ^ i ^ b);
        }
        return output;
    }

    /**
     * Folds k with seed in one pass: t comes from the byte-reversed x, y from x and t, then one of
     * three formulas gives z, whose highest set bit is cleared to form w before the final
     * combination.
     */
    public int foldInt(int k) {
        int x = seed ^ k;
        int t = 0x19faad19 ^ Integer.reverseBytes(x);
        int current = seed;
        int y = x + ((t + current) * 951 ^ (x ^ t));
        // current is seed, so this holds exactly when seed is non-zero, as with the initial value.
        if (y + current != y) {
            y += t - k - ((t | y) ^ t & 0x188);
        }
        // Only the low two bits of the product choose the formula; values 2 and 3 both use the
        // last one.
        int choice = (y + y) * 671 & 3;
        int z;
        if (choice == 0) {
            z = y ^ (Integer.reverse(k) ^ t) + seed * t;
        } else if (choice == 1) {
            z = y - current * t;
        } else {
            z = t * y + (y ^ current);
        }
        // XOR with highestOneBit clears the highest set bit: z = 0b1011 gives w = 0b0011, z = 0
        // stays 0, and a negative z loses its sign bit.
        int w = Integer.highestOneBit(z) ^ z;
        int latest = seed;
        return w ^ (latest ^ w) - (k + w) * 541 ^ Integer.rotateLeft(w - w ^ (w ^ latest), 16) - t;
    }

    /**
     * Spreads k by folding a fixed starting x with three rotations of itself, taking rotation
     * amounts from rot, then either rebuilding t or adjusting x depending on a wrapped comparison
     * of y - t with k.
     */
    public int spreadInt(int k) {
        int j = seed ^ k;
        int reversed = Integer.reverseBytes(j);
        int x = 435857910;
        int t = reversed ^ 0x19faa9f6;
        // Only the low five bits of each entry matter, since each is masked with & 31 before it is
        // used as a rotation count.
        int[] rot = new int[] {t + t, (j + seed) * 607, t - seed};
        for (int i = 0; i < 3; i++) {
            x ^= Integer.rotateLeft(x, rot[i] & 31);
        }
        int y = x ^ k;
        if (y - t <= k) {
            int z = k ^ t ^ t;
            t = z - (x + z);
        } else {
            x ^= (x + t) * 739 - x * y;
        }
        int w = y + ((y + y) * 699 ^ (t ^ t));
        // Returns (rotateLeft(x, 20) - t) ^ w.
        return Integer.rotateLeft(x, 20) - t ^ w;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + a hex tag and whose values
     * are the originals as strings; a null map gives an empty map, and a null prefix acts as
     * empty. The tag depends on state s carried across entries, so the same key can get a
     * different tag depending on its position in the input's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> values, String prefix) {
        int s = seed;
        Integer.bitCount(s);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            // String.valueOf turns a null key into the text null, which then has a hashCode; null
            // values become that text too.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int i = s + 435858274;
            for (int n = 0; n < 2; n++) {
                if (((s | i) ^ s & 0xfc) != s) {
                    s = s & 0xda ^ (s | h);
                } else {
                    i ^= Integer.bitCount(seed) ^ s;
                }
            }
            int j = i ^ (s + h) * 665 + (Integer.bitCount(s) ^ 0x19faab62);
            s -= (seed + j) * 477 - Integer.rotateRight(j, 2);
            // Compares s shifted left by its own low five bits against j to choose between two
            // forms for m.
            int m = s << (s & 31) > j ? Integer.lowestOneBit(h) ^ 0x19faab62 : h + s - (j ^ j) + j;
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the tag is 1 to 8 chars, e.g. -1 gives ffffffff and 26 gives 1a. If two entries
            // produce the same final key, put keeps the later value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(435858274, 15) - m ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the position of the last of the first 32 values for which (rotateLeft(u, 8) - t) ^ i
     * equals k, or -1 when none match or the array is null.
     */
    public int findIndex(int[] values, int k) {
        int i = seed ^ k;
        int reversed = Integer.reverse(i);
        int u = 435858878;
        int t = reversed ^ 0x19faadbe;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int m = 0; m < count; m++) {
            int value = values[m];
            i ^= i + u ^ (i ^ t);
            // The product wraps before it is compared with 29.
            if (i * i != 29) {
                u = (seed + t) * 463 - (u + value) * 271 + value;
            } else {
                i += (i + i) * 533 ^ t >> (seed & 31);
            }
            int v = (t + value) * 841;
            int w = u * v;
            int current = seed;
            u += w + v * current;
            t = v - (v - current);
            if ((Integer.rotateLeft(u, 8) - t ^ i) == k) {
                idx = m;
            }
        }
        return idx;
    }

    /**
     * Cuts the first 64 chars into chunks, visiting them from last to first, so each chunk holds
     * characters in reverse order and joining the chunks gives that prefix reversed. A chunk
     * closes after the current char when bit 1 of the mix is zero. The leftover buffer is added at
     * the end, so no chunk is empty, and a null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int t = 435858669;
        int u = reversed ^ 0x19faaced;
        String text = (input == null) ? "" : input;
        int count = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = text.charAt(count - 1 - i);
            for (int j = 0; j < 3; j++) {
                int y;
                // For a positive seed, toggling its highest set bit in u raises u when that bit
                // was clear and lowers it when set, so the first branch runs exactly when u has
                // that bit; with seed 0 the test always holds.
                if ((Integer.highestOneBit(seed) ^ u) <= u) {
                    y = (t + u) * 933 ^ Integer.rotateLeft(u, t & 31);
                } else {
                    int current = seed;
                    t *= current;
                    y = current + s;
                }
                t += y;
            }
            int v = s - t + ((seed | t) ^ t & 0x18f);
            for (int j = 3; j >= 0; j--) {
                int rotated = Integer.rotateRight(t, t & 31);
                t = rotated + ((rotated + j) * 939 + (Integer.reverseBytes(seed) ^ u));
            }
            int current = seed;
            // Parses as u -= (t + c) - (t + current), which under wrapping arithmetic subtracts c
            // - seed from u.
            u -= t + c - (t + current);
            t = t ^ v ^ ((u | v) ^ u & 0x1ce);
            s = v - (t >> (current & 31) ^ t * c);
            sb.append(c);
            // Tests bit 1 of (rotateLeft(t, 25) + u) ^ s; a zero closes the chunk.
            if (((Integer.rotateLeft(t, 25) + u ^ s) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Splits the first 64 chars in their original order, closing a piece after a char when the low
     * bit of the mix is zero, and returns the pieces as an array. Joining them gives back the
     * first 64 chars, and null or empty input gives a zero-length array.
     */
    public String[] splitToArray(String input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int t = 435858080;
        int u = reversed ^ 0x19faaaa0;
        String text = (input == null) ? "" : input;
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = text.charAt(i);
            int v = s ^ Integer.rotateLeft(t, c & 31);
            for (int j = 0; j < 3; j++) {
                int x = seed * u;
                t = x ^ Integer.rotateRight(u, x & 31);
            }
            s = Integer.rotateRight(u, v & 31);
            // Parses as u ^ t ^ (t - c).
            u = u ^ t ^ t - c;
            sb.append(c);
            if (((Integer.rotateLeft(t, 3) ^ s ^ u) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Renames keys like prefixKeys but with its own state update, carrying s, t and i from one
     * entry to the next. The key's hashCode h feeds the state only in the later branches of the
     * choice, so an entry whose branch skips h gets a tag that does not depend on its own key.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> values, String prefix) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int i = 435858551;
        int t = reversed ^ 0x19faac77;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            s += t - i;
            // Parses as t + ((i + seed) >>> (t & 31)); the unsigned shift fills with zeros.
            int x = t + (i + seed >>> (t & 31));
            int y = Integer.reverse(x) ^ s;
            int current = seed;
            int z = y + (x + current) * 893;
            t = x ^ z - current;
            int twice = t + t;
            int choice = twice & 3;
            if (choice == 0) {
                s ^= twice * 911;
            } else if (choice == 1) {
                t -= Integer.rotateRight(z, z & 31) ^ t - z;
            } else if (choice == 2) {
                z -= z * z;
            } else if (choice == 3) {
                t += h + z ^ (Integer.bitCount(s) ^ z);
            } else {
                t ^= z;
                t += (h + z) * 967;
            }
            i = z + (z + t) - (s + s + (s - s));
            // The tag is the unsigned hex of rotateLeft(i, 9) ^ s ^ t, and a later duplicate final
            // key replaces the earlier value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(i, 9) ^ s ^ t), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * For each entry, runs three rounds that may reset s or scale i, rotates t by the two amounts
     * kept in rot, and folds the key's hashCode into i and s before appending the hex tag. State
     * carries across entries, so tags depend on iteration order.
     */
    public Map<String, String> prefixKeysWide(Map<String, String> values, String prefix) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int i = 435858766;
        int t = reversed ^ 0x19faad4e;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int j = 0; j < 3; j++) {
                if ((seed ^ s) != i) {
                    s = (t | i) ^ t & 0x3ad ^ (Integer.bitCount(i) ^ t);
                } else {
                    i = (i + s) * 557;
                }
            }
            int[] rot = new int[2];
            int x = s + ((seed ^ t) + (t ^ h));
            // Parses as x ^ ((((t | h) ^ (t & 0x192))) + (x - x)), with the addition done before
            // the XOR.
            int y = x ^ ((t | h) ^ t & 0x192) + (x - x);
            rot[0] = t - y;
            rot[1] = i >> (y & 31);
            for (int j = 0; j < 2; j++) {
                // Each rotation count uses only the low five bits of rot[j].
                t -= Integer.rotateRight(t, rot[j] & 31) + ((i | t) ^ i & 0x34d);
            }
            i ^= t + h ^ Integer.rotateRight(i, t & 31);
            s = y * i ^ i - h;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(i, 5) ^ s ^ t), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 chars in order, closing a part when the low two bits of (rotateLeft(i,
     * 15) + t) ^ s are zero. The leftover buffer becomes the last part, so joining the parts
     * restores the first 64 chars.
     */
    public List<String> splitWords(String input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int i = 435858721;
        int t = bits ^ 0x19faad21;
        String text = (input == null) ? "" : input;
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int m = 0; m < count; m++) {
            char ch = text.charAt(m);
            int x = i - (s - t);
            int y = s ^ (s ^ t);
            s = y + (seed + y) * 875;
            i = x ^ t - ch;
            Integer.lowestOneBit(t);
            for (int j = 0; j < 3; j++) {
                s = (s + i) * 399 - ((s | t) ^ t & 0x15e);
            }
            // (s ^ ch) & 3 gives values 0 to 3, with 3 taking the else branch.
            int choice = (s ^ ch) & 3;
            if (choice == 0) {
                i -= Integer.rotateRight(t, s & 31) - (s - t);
            } else if (choice == 1) {
                t ^= Integer.rotateRight(s, s & 31) ^ i - s;
            } else if (choice == 2) {
                // Shifts i left by its own low five bits; i = 3 gives 3 << 3 = 24.
                t = i << (i & 31);
            } else {
                i -= t + s;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(i, 15) + t ^ s) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    public int mixIntBits(int k) {
        int x = seed ^ k;
        int reversed = Integer.reverse(x);
        int i = 435858128;
        int t = reversed ^ 0x19faaad0;
        for (int j = 0; j < 3; j++) {
            // A signed comparison, so a negative XOR result also counts as at most 27.
            if ((Integer.reverseBytes(seed) ^ i) <= 27) {
                t = seed ^ i;
            } else {
                i -= t + x - seed * i;
            }
        }
        int y = (t ^ t) - (i ^ x);
        int z = y + ((i + y) * 721 ^ y << (x & 31));
        int total = x ^ x * z;
        // Holds for non-negative i unless the sum overflows, and for negative i only when the sum
        // wraps past the minimum.
        if (i + k >= k) {
            total = Integer.rotateRight(i, z & 31) + (k ^ total + (total ^ total));
        } else {
            z ^= ((z | z) ^ z & 0x26a) + (i + z) * 315;
        }
        int w = z - seed + (i + total);
        return Integer.rotateLeft(i, 31) ^ total ^ w;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, row by row, into a 64-bit value. Null rows are
     * skipped without touching the state, so a null row and an empty row hash alike, and a null
     * matrix hashes as empty.
     */
    public long hashMatrix(int[][] matrix) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int i = 435858096;
        int t = bits ^ 0x19faaab0;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int m = 0; m < cols; m++) {
                    int v = matrix[r][m];
                    int current = seed;
                    i ^= t - current + (v ^ i);
                    // Parses as ((s ^ ((i - i) ^ ((s + current) * 233))) + current) ^ t.
                    int u = (s ^ (i - i ^ (s + current) * 233)) + current ^ t;
                    t = u ^ u - i;
                    s = Integer.rotateLeft(t, i & 31);
                    for (int x = 0; x < 2; x++) {
                        t = i ^ s;
                        s += t + t;
                    }
                }
            }
        }
        int hi = Integer.rotateLeft(i, 17);
        int mixed = hi + t ^ s;
        // The mask stops sign extension: for i = -1, (long) i sets all 64 bits, while i &
        // 0xffffffffL is 0x00000000ffffffff, so the low word holds i and the high word holds
        // mixed.
        return (((long) (mixed) << 32) ^ (i & 0xffffffffL));
    }

    /**
     * Returns a new array with one mixed int per input for at most the first 32 values, with null
     * giving length 0; s, i and t carry over, so each output depends on every earlier input as
     * well as its own.
     */
    public int[] scrambleInts(int[] values) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int i = 435858035;
        int t = reversed ^ 0x19faaa73;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int k = 0; k < count; k++) {
            int v = values[k];
            // Parses as (s * s) & 3.
            int m = s * s & 3;
            if (m == 0) {
                s = i - v;
            } else if (m == 1) {
                s += t - v + i * i;
            } else {
                s = (i + t) * 61;
            }
            int u = t + (i - v);
            Integer.rotateLeft(i, i & 31);
            for (int n = 0; n < 4; n++) {
                u -= i * u;
            }
            t = u + (s - seed);
            i += i - s;
            // Combines rotateLeft(i, 30), s and t by XOR.
            out[k] = Integer.rotateLeft(i, 30) ^ s ^ t;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under derived keys: each key is the trimmed string, empty for
     * null, plus a hex suffix from 0 to 1f taken from the running state. The suffix varies with
     * position, so equal strings may be counted under different keys; the LinkedHashMap keeps keys
     * in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int i = 435858879;
        int t = bits ^ 0x19faadbf;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; idx++) {
            String v = values[idx];
            if (v != null) {
                v.hashCode();
            }
            Integer.rotateLeft(i, s & 31);
            int x = t - i - (Integer.reverse(i) ^ t);
            i ^= i + t ^ i - x;
            t = (seed + i) * 699 - (Integer.lowestOneBit(t) ^ x);
            s = x - ((t | t) ^ t & 0x2bb) ^ (i >>> (seed & 31)) + (i ^ t);
            // Masking with 31 keeps 0 to 31, so the suffix is one or two hex digits, e.g. 26 gives
            // 1a; trim first drops leading and trailing characters up to the space character.
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(i, 27) + t ^ s) & 31);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            // Stores 1 for a new key, or one more than the previous count.
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Passes k through a new Scrambler's mixValue, then mixes the result v with seed through three
     * conditional rounds and a final fold; v enters again in the final sum.
     */
    public int mixViaCodec(int k) {
        int v = new Scrambler().mixValue(k);
        int x = seed ^ v;
        int t = Integer.bitCount(x) ^ 0x19faab45;
        int u = x + (Integer.rotateLeft(t, t & 31) - ((x | v) ^ x & 0x243));
        for (int n = 0; n < 3; n++) {
            // Parses as ((u | 0x19faab45) ^ (u & 0x34b)) != u.
            if (((u | 0x19faab45) ^ u & 0x34b) != u) {
                u -= u * t;
            } else {
                t -= (0x19faab45 ^ u) + 435858245 * u;
            }
        }
        int y = t - (435857476 - ((t | v) ^ t & 0x6c));
        int z = y + y + (u ^ 0x19faab45);
        // Parses as rotateLeft(435858245, 23) ^ ((((z | 0x19faab45) ^ (z & 0xf7)) + (v + z))) ^ z.
        return Integer.rotateLeft(435858245, 23) ^ ((z | 0x19faab45) ^ z & 0xf7) + (v + z) ^ z;
    }

    /**
     * Transforms at most the first 32 bytes under key and seed, with null giving an empty array;
     * each byte b feeds i or u, so the output for a byte depends on all earlier bytes.
     */
    public byte[] mixBytesSeeded(byte[] data, int key) {
        int v = key ^ seed;
        int reversed = Integer.reverseBytes(v);
        int u = 435858247;
        int i = reversed ^ 0x19faab47;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[len];
        for (int j = 0; j < len; j++) {
            byte b = data[j];
            // b is sign-extended to int before the comparison, so byte 0xff compares as -1.
            if (i >> (v & 31) != b) {
                int w = i ^ u + b + v * v;
                i = w - ((v | b) ^ v & 0x349 ^ (Integer.reverse(b) ^ w));
            } else {
                u -= (u + v) * 807;
            }
            int current = seed;
            int x = (v ^ current) - (u + b) * 581;
            int y = v ^ (v ^ v);
            // i + i != i holds exactly when i is non-zero.
            if (i + i != i) {
                v = y + (i + current) * 923;
            } else {
                v = y - ((y | i) ^ y & 0x348 ^ x + y);
            }
            u = i + current;
            // The byte cast keeps the low 8 bits of (rotateLeft(u, 9) + i) ^ v.
            output[j] = (byte) (Integer.rotateLeft(u, 9) + i ^ v);
        }
        return output;
    }

    /**
     * Hashes the first 64 chars from last to first with key and seed; each char enters only at the
     * end of its round, through u and t, after three t rounds and four u rounds that use the
     * carried state.
     */
    public int hashStringSeeded(String input, int key) {
        int i = key ^ seed;
        int reversed = Integer.reverse(i);
        int u = 435857969;
        int t = reversed ^ 0x19faaa31;
        String text = (input == null) ? "" : input;
        int count = Math.min(text.length(), 64);
        for (int m = 0; m < count; m++) {
            char ch = text.charAt(count - 1 - m);
            Integer.bitCount(i);
            for (int j = 0; j < 3; j++) {
                t ^= (i << (t & 31)) + (Integer.reverseBytes(seed) ^ u);
            }
            int shift = t & 31;
            int rotated = Integer.rotateLeft(u, shift);
            i = rotated + (u ^ rotated);
            for (int n = 4; n > 0; n--) {
                // When t shifted left by shift exceeds i, u becomes (reverse(u) ^ t) - u * i;
                // otherwise it becomes (i + n) * 483, with n counting 4 down to 1.
                u = t << shift > i ? (Integer.reverse(u) ^ t) - u * i : (i + n) * 483;
            }
            u = (t + ch) * 581;
            t += (i + u) * 747 - ch * t;
        }
        // Returns (rotateLeft(u, 30) - t) ^ i.
        return Integer.rotateLeft(u, 30) - t ^ i;
    }

    public int mixIntWide(int val) {
        int tmp = seed ^ val;
        int bits = Integer.bitCount(tmp);
        int acc = 435858561;
        int t = bits ^ 0x19faac81;
        int y = t - (t + tmp - seed * tmp);
        for (int i = 0; i < 3; i++) {
            // y * acc wraps, so the signed product can turn negative and pass the test.
            if (y * acc <= 15) {
                acc ^= acc + val - (acc >>> (seed & 31));
            } else {
                tmp += acc - y;
            }
        }
        int z = Integer.bitCount(tmp) ^ y ^ y;
        int rotated = Integer.rotateRight(tmp, tmp & 31);
        int current = seed;
        int w = rotated + tmp * current ^ acc;
        // Parses as tmp ^ (rotateLeft(w - current - (w + tmp), 15) + z).
        return tmp ^ Integer.rotateLeft(w - current - (w + tmp), 15) + z;
    }

    /**
     * Returns the position of the last of the first 32 values whose round leaves rotateLeft(u, 24)
     * ^ j ^ i equal to key, or -1 when none match or the array is null.
     */
    public int findMatchIndex(int[] values, int key) {
        int j = seed ^ key;
        int reversed = Integer.reverseBytes(j);
        int u = 435858618;
        int i = reversed ^ 0x19faacba;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int m = 0; m < count; m++) {
            int z = values[m];
            // Parses as i ^= (i * u) - (j >>> (i & 31)), with an unsigned shift.
            i ^= i * u - (j >>> (i & 31));
            j -= u;
            int d = u ^ (j ^ z) - u * u;
            Integer.reverse(seed);
            Integer.rotateLeft(i, j & 31);
            for (int k = 0; k < 3; k++) {
                j += (Integer.reverseBytes(d) ^ d) - (seed ^ i);
            }
            int g = d + (d - z - (j ^ i));
            u = g - ((z | g) ^ g & 0x231);
            if ((Integer.rotateLeft(u, 24) ^ j ^ i) == key) {
                idx = m;
            }
        }
        return idx;
    }

    public int mixIntShift(int k) {
        int m = seed ^ k;
        int reversed = Integer.reverseBytes(m);
        int t = 435858390;
        int i = reversed ^ 0x19faabd6;
        int j = m - (((seed | i) ^ i & 0x1f1) - (m + 435858390));
        // Runs four rounds with n from 3 down to 0, each rotating j right by n before the signed
        // comparison with t.
        for (int n = 3; n >= 0; n--) {
            if (Integer.rotateRight(j, n & 31) <= t) {
                j = i - k - (j ^ j);
            } else {
                t += t * i;
            }
        }
        int v = (j | i) ^ j & 0x201;
        // Parses as (j - (v + j)) ^ (rotateLeft(t, 3) - v).
        return j - (v + j) ^ Integer.rotateLeft(t, 3) - v;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |i| + 1, both taken
     * from state driven by each value's bit pattern. Zero stays zero, NaN stays NaN and infinities
     * keep their sign; a null array gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int r = 435858204;
        int i = bits ^ 0x19faab1c;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int l = 0; l < length; l++) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE 754 pattern; for 1.0
            // those bits are all zero, so v is 0.
            int v = (int) Double.doubleToLongBits(values[l]);
            int c = (i ^ v) & 3;
            if (c == 0) {
                i -= (r + r) * 679 - (s - r);
            } else if (c == 1) {
                s ^= i + v + (s + s) * 533;
            } else if (c == 2) {
                s ^= (r ^ r) - (Integer.bitCount(r) ^ r);
            } else if (c == 3) {
                i += r - s ^ r * v;
            } else {
                r += (i + v) * 765;
            }
            int x = s - (seed + i + (r + s) * 475);
            r ^= (r | r) ^ r & 0x125;
            s = x + r ^ (v + i) * 603;
            // (… & 0x7f) + 1.0 gives 1.0 to 128.0. Converting i to double before Math.abs keeps
            // Integer.MIN_VALUE positive, so the divisor is at least 1.0. Value 2.0 with masked
            // bits 3 and i = -1 gives 2.0 * 4.0 / 2.0 = 4.0.
            out[l] = values[l] * (((Integer.rotateLeft(r, 28) ^ s ^ i) & 0x7f) + 1.0) / (Math.abs((double) i) + 1.0);
        }
        return out;
    }

    /**
     * Uses its own state and twelve buckets, 0 to 11: the first 32 values are visited from last to
     * first, and each is stored XORed with that round's t under key (mix & 0x7FFFFFFF) % 12 in an
     * ascending TreeMap.
     */
    public Map<Integer, List<Integer>> bucketIntsAlt(int[] values) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int i = 435858401;
        int t = bits ^ 0x19faabe1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int h = 0; h < n; h++) {
            int value = values[n - 1 - h];
            i -= Integer.rotateRight(i, t & 31) ^ (Integer.bitCount(seed) ^ i);
            t -= Integer.highestOneBit(s) ^ s ^ (t ^ i);
            int x = s + (Integer.rotateLeft(t, i & 31) - (s ^ value));
            s = x ^ (t << (seed & 31) ^ t + x);
            for (int k = 0; k < 2; k++) {
                // s << (s & 31) shifts s by its own low five bits, and (t - k ^ t - t) parses as
                // (t - k) ^ (t - t).
                s = s - (s << (s & 31)) + (t - k ^ t - t);
            }
            int mix = Integer.rotateLeft(i, 18) ^ s ^ t;
            int bucket = (mix & 0x7FFFFFFF) % 12;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(bucket, lst);
            }
            lst.add(value ^ t);
        }
        return buckets;
    }

    /**
     * Splits the first 64 chars in order, closing a chunk when bits 1 and 2 of rotateLeft(i, 7) ^
     * s ^ t are both zero; leftovers form the last chunk.
     */
    public List<String> splitOnMask(String input) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int i = 435858128;
        int t = reversed ^ 0x19faaad0;
        String text = (input == null) ? "" : input;
        int size = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int k = 0; k < size; k++) {
            char ch = text.charAt(k);
            int x = i + s;
            int j = x - (x * t ^ ((seed | s) ^ s & 0x274));
            // s - s is zero, so this tests whether s is non-negative.
            if (s - s <= s) {
                t ^= j - s + (j ^ s);
            } else {
                s -= (s >> (j & 31)) + (Integer.reverseBytes(t) ^ t);
            }
            i = j - ((seed | j) ^ j & 0x1f6 ^ t - t);
            // Each char is subtracted into s, so later cut points depend on the text as well as on
            // seed.
            s -= t + ch;
            buf.append(ch);
            if (((Integer.rotateLeft(i, 7) ^ s ^ t) & 6) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * XORs each of the first 32 values with a position-dependent mask built from seed and returns
     * those masked values sorted, not the inputs; a null array gives an empty result.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int x = seed;
        Integer.bitCount(x);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] data = new int[len];
        int t = 435858538;
        for (int k = 0; k < len; k++) {
            int a = values[k];
            t += x - t;
            int merged = x | x;
            int s = (x & 0x3b3 ^ merged) + (merged ^ x & 0x302);
            for (int idx = 0; idx < 2; idx++) {
                if (s + s < 27) {
                    s *= s;
                } else {
                    t -= (t + s) * 173 - (t << (seed & 31));
                }
            }
            // Parses as x ^ (rotateLeft(t, 17) - ((((s + s) * 599) + s * x) ^ (t + x))) ^ a, so
            // the input a enters only by XOR.
            data[k] = x ^ Integer.rotateLeft(t, 17) - ((s + s) * 599 + s * x ^ t + x) ^ a;
        }
        int p = 0;
        // Selection sort: for each position p, finds the smallest, or largest when descending,
        // remaining entry by signed comparison and swaps it into p. At most 32 entries keep the
        // quadratic cost small. Ties keep the first one found, and a swap where best equals p
        // leaves data unchanged.
        while (p < len) {
            int q = p + 1;
            int best = p;
            while (q < len) {
                if (descending ? data[q] > data[best] : data[q] < data[best]) {
                    best = q;
                }
                q++;
            }
            int tmpSwap = data[p];
            data[p] = data[best];
            data[best] = tmpSwap;
            p += 1;
        }
        return data;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into a long, reading each row from its last counted
     * cell to its first; null rows leave the state unchanged.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int i = 435858100;
        int t = reversed ^ 0x19faaab4;
        int limit = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int h = 0; h < limit; h++) {
            int[] row = matrix[h];
            if (row != null) {
                int rowLen = Math.min(row.length, 16);
                for (int m = 0; m < rowLen; m++) {
                    int v = matrix[h][rowLen - 1 - m];
                    t -= Integer.rotateLeft(s, t & 31) - ((i | v) ^ i & 0x37f);
                    int x = i ^ ((v + s) * 857 ^ (seed ^ t));
                    int y = s + x * t;
                    s = y ^ (y + y) * 511 + (Integer.reverseBytes(t) ^ y);
                    i = x ^ ((seed | t) ^ t & 0x1d0);
                    for (int j = 2; j >= 0; j--) {
                        // s * i wraps before the signed comparison with j, which runs 2, 1, 0.
                        if (s * i > j) {
                            s = Integer.rotateRight(s, seed & 31) - (seed ^ t);
                        } else {
                            // The arithmetic shift keeps the sign: i = -8 with j = 2 gives -2, and
                            // j = 0 leaves i unchanged.
                            i >>= j & 31;
                        }
                    }
                }
            }
        }
        long hi = ((long) (Integer.rotateLeft(i, 31) ^ s ^ t)) << 32;
        // The mask keeps i from sign-extending into the high word.
        return hi ^ (i & 0xffffffffL);
    }

    /**
     * Returns (rotateLeft(t * r - (t >>> (k & 31)), 26) - r) ^ t, where r is t rotated by an
     * amount taken from the bit-reversed t.
     */
    public int mixIntSimple(int k) {
        int t = seed ^ k;
        int reversed = Integer.reverse(t);
        int r = Integer.rotateLeft(t, (0x19faaa4a ^ reversed) & 31) + (reversed - reversed);
        Integer.lowestOneBit(t);
        return Integer.rotateLeft(t * r - (t >>> (k & 31)), 26) - r ^ t;
    }

    /**
     * Splits the first 64 chars in order into pieces returned as an array, closing a piece when
     * the low two bits of rotateLeft(i, 8) ^ x ^ y are zero; each char feeds x and y, so the cut
     * points depend on the text.
     */
    public String[] splitToArrayAlt(String input) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int i = 435858287;
        int y = reversed ^ 0x19faab6f;
        String text = (input == null) ? "" : input;
        int size = Math.min(text.length(), 64);
        List<String> arr = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int m = 0; m < size; m++) {
            char ch = text.charAt(m);
            for (int k = 0; k < 2; k++) {
                x = (x ^ ((seed | x) ^ x & 0x34b ^ ((x | i) ^ x & 0xb9))) + (((y | i) ^ y & 0x230) + (y + i) * 723);
            }
            int z = y + (Integer.lowestOneBit(x) ^ x) + (i + x);
            // z - z is zero, leaving y = x - ch.
            y = z - z + (x - ch);
            int w;
            if (x * i != ch) {
                x ^= y + ch ^ y * ch;
                w = Integer.lowestOneBit(i) ^ x ^ y + x;
            } else {
                w = y >> (x & 31);
            }
            i ^= w;
            buf.append(ch);
            if (((Integer.rotateLeft(i, 8) ^ x ^ y) & 3) == 0) {
                arr.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            arr.add(buf.toString());
        }
        return arr.toArray(new String[arr.size()]);
    }

    /**
     * Mixes k with seed through four rounds that each rebuild i from its byte-reversed form, t and
     * m, then folds i, m and seed into the result; t and m stay fixed during the rounds.
     */
    public int mixIntRounds(int k) {
        int i = seed ^ k;
        int t = Integer.bitCount(i) ^ 0x19faab08;
        int m = 435858184 - (k + i);
        for (int j = 0; j < 4; j++) {
            int x = i - ((Integer.reverseBytes(i) ^ t) + t * m);
            i = x ^ Integer.rotateRight(x, t & 31) - ((x | t) ^ x & 0x241);
        }
        int current = seed;
        int last = (m >> (i & 31)) + ((i | current) ^ i & 0x2bf) ^ i;
        return last ^ Integer.rotateLeft(m - current, 9) - ((t + last) * 519 + last * last);
    }

    /**
     * Combines a and b with seed. Both enter through x = b ^ a ^ seed, and a alone also enters
     * when the final test fails, in z = a + u + y.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int t = Integer.reverse(x) ^ 0x19faad80;
        int u = t + (seed * t ^ x * t);
        int v = 435858816 + (u - u ^ (u ^ a));
        int w = v - (Integer.lowestOneBit(x) ^ v);
        int shift;
        int rounds = 2;
        // The body runs exactly twice: rounds goes from 2 to 1 and passes the check, then from 1
        // to 0 and stops; shift keeps u & 31 for the rotation at the end.
        do {
            shift = u & 31;
            Integer.rotateRight(w, shift);
            w = Integer.bitCount(seed) ^ u;
        } while (--rounds > 0);
        int current = seed;
        int y = x + (x >> (current & 31));
        int z;
        // Compares w shifted by seed's low five bits with y to choose how z is built.
        if (w << (current & 31) != y) {
            z = ((Integer.rotateRight(y, shift) ^ y) + seed) * 123;
        } else {
            z = a + u + y;
        }
        int rotated = Integer.rotateLeft(z, seed & 31) ^ u;
        return z ^ Integer.rotateLeft(w, 21) + rotated;
    }

    /**
     * Each output key is prefix + key + the unsigned hex of (rotateLeft(tg, 28) + v) ^ s, with s,
     * v and tg carried from entry to entry so the tag depends on iteration order; values are
     * copied as strings, with null becoming the text null.
     */
    public Map<String, String> prefixKeysHex(Map<String, String> values, String prefix) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int tg = 435858464;
        int v = bits ^ 0x19faac20;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (values == null) {
            return res;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> en : values.entrySet()) {
            String k = String.valueOf(en.getKey());
            int hc = k.hashCode();
            int current = seed;
            int x = (s + s) * 423 - (tg ^ (s + current) * 245 - (current + v) * 979) * hc;
            int y = x + ((s | hc) ^ s & 0x79 ^ (x ^ hc));
            for (int i = 0; i < 2; i++) {
                v ^= v - v;
            }
            s = (s + v) * 729;
            int z = y - (v * y - (Integer.reverse(s) ^ y));
            // A signed comparison of s, shifted right arithmetically by z's low five bits, against
            // the key's hashCode.
            if (s >> (z & 31) <= hc) {
                int latest = seed;
                v -= v + latest;
                tg = v - latest + (v + v) * 271 ^ z;
            } else {
                tg = z + ((s | hc) ^ s & 0x4c ^ v - hc);
            }
            res.put(p + k + Integer.toHexString(Integer.rotateLeft(tg, 28) + v ^ s), String.valueOf(en.getValue()));
        }
        return res;
    }

    /**
     * Hashes the first 64 chars from last to first with key and seed; each char can enter only
     * through t in the three-round loop.
     */
    public int hashStringMix(String input, int key) {
        int j = key ^ seed;
        int reversed = Integer.reverse(j);
        int i = 435858546;
        int t = reversed ^ 0x19faac72;
        String text = (input == null) ? "" : input;
        int size = Math.min(text.length(), 64);
        for (int k = 0; k < size; k++) {
            char ch = text.charAt(size - 1 - k);
            int x = j ^ Integer.rotateRight(j, t & 31);
            int y = x ^ (Integer.reverse(x) ^ i) + (seed + i) * 383;
            int shift = i & 31;
            int z = y ^ Integer.rotateRight(t, shift);
            j = z - (t - t - (t >> (z & 31)));
            // n runs 2, 1, 0; rotating j left by n and comparing it signed with n decides whether
            // t absorbs the char.
            for (int n = 2; n >= 0; n--) {
                if (Integer.rotateLeft(j, n & 31) > n) {
                    t -= t ^ ch;
                } else {
                    j = t ^ n;
                }
            }
            // Compares j shifted left by the low five bits of i from before this round's update
            // with that same i.
            if (j << shift != i) {
                i = Integer.bitCount(j) ^ j ^ (Integer.lowestOneBit(t) ^ t) ^ (j + j) * 549 - (i ^ j);
            } else {
                i ^= (seed | i) ^ i & 0x3af;
            }
        }
        // Returns (rotateLeft(i, 24) - t) ^ j.
        return Integer.rotateLeft(i, 24) - t ^ j;
    }
}
