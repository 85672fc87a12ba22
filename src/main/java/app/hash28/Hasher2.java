/*
 * Mixes ints, strings, arrays, maps and doubles into pseudo-random-looking ints, packed longs,
 * renamed map keys, bucket counts, scaled values and chunks by running small int state machines.
 * Each method starts its state from the public seed field, sometimes XORed with an argument, plus
 * fixed literals. It then steps that state once per input element with shifts, rotations,
 * multiplications and XORs that wrap on overflow. No method writes seed or salt or keeps anything
 * between calls, so for a given seed each result depends only on the arguments, and changing seed
 * changes later outputs. Methods do not call one another; digestInt alone first passes its input
 * through HashMixer6.
 */
package app.hash28;

import app.hash7.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing routines over ints, strings, arrays and maps. Every input is capped
 * at a fixed length (16, 32 or 64 elements) before it is mixed.
 */
public final class Hasher2 {

    /**
     * Read at call time by every method, both as a starting state and inside loops, so assigning
     * it between calls changes later results; a new instance always starts from this default.
     */
    public int seed = 245266;
    /**
     * Set once by the constructor. In hashString and hashText a parameter of the same name shadows
     * this field, so inside those methods salt means the argument.
     */
    public final long salt;

    public Hasher2() {
        salt = 997732729L;
    }

    /**
     * Everything after the first line depends only on t = a ^ b ^ seed, so swapping the arguments
     * gives the same result, and so does any pair with the same XOR: mixPair(5, 3) equals
     * mixPair(6, 0) because 5 ^ 3 and 6 ^ 0 are both 6.
     */
    public int mixPair(int a, int b) {
        int t = a ^ b ^ seed;
        int bits = Integer.bitCount(t) ^ 0x3b783509;
        // Java evaluates + before ^ here and throughout the class, so x ^ y + z means x ^ (y + z);
        // all int arithmetic wraps on overflow without error.
        int acc = t + ((Integer.reverse(bits) ^ t) + (0x3b783509 ^ t));
        int high = 997733641 + (Integer.highestOneBit(bits) ^ acc);
        int step = high + bits;
        // Two passes subtract the same step, the same as acc -= 2 * step with wraparound.
        for (int i = 0; i < 2; i++) {
            acc -= step;
        }
        int low = bits - (high + high) * 411;
        int mixed = acc + (seed + low) * 231;
        int tail = low - ((low + low) * 215 ^ (Integer.highestOneBit(mixed) ^ high));
        // Parsed as mixed ^ (rotateLeft(high, 28) + tail), since + binds tighter than ^.
        return mixed ^ Integer.rotateLeft(high, 28) + tail;
    }

    /**
     * Returns a new array as long as the capped input, or an empty one for null data, so the loop
     * never reads a null array; the input is not modified. Each output byte depends on the current
     * input byte and on s and m carried from the previous byte, so changing one byte can change
     * every byte after it.
     */
    public byte[] scrambleBytes(byte[] data, int iterations) {
        // m starts from iterations ^ seed and is replaced on every byte, so iterations only sets
        // the starting m.
        int m = iterations ^ this.seed;
        Integer.reverse(m);
        int i = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        int s = 997732770;
        for (; i < count; i++) {
            byte current = data[i];
            // The two XORs with s cancel, leaving the bit count of the sign-extended byte: 0x05
            // gives 2, while -1 (0xFF) widens to the int -1 and gives 32.
            int bits = s ^ (Integer.bitCount(current) ^ s);
            // Masking with 0x1f keeps rotation counts in 0..31; a sign-extended negative byte is
            // masked the same way further down.
            int rotated = Integer.rotateLeft(bits, m & 0x1f);
            int doubled = m + m;
            int base = this.seed;
            int mixed = bits + (((rotated | base) ^ rotated & 0x19) - (rotated + rotated) * 821);
            // The product wraps on int overflow, so the branch depends on the wrapped value and
            // not on how large m or seed are.
            if ((doubled + base) * 303 >= 19) {
                m = Integer.lowestOneBit(Integer.rotateRight(doubled, rotated & 0x1f)) ^ rotated;
            } else {
                m = doubled ^ Integer.rotateRight(mixed, base & 0x1f);
            }
            s = Integer.rotateRight(m, current & 0x1f) ^ rotated - current;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(s, 1) ^ m ^ rotated);
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix from
     * state carried through every entry, so a key's suffix depends on the entries iterated before
     * it and on src's iteration order. Values pass through String.valueOf, so a null value becomes
     * the text null; a null key likewise becomes null before hashing. If two output keys coincide,
     * the later entry overwrites the earlier one. A null map gives an empty map and a null prefix
     * acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 997733511;
        int g = bits ^ 0x3b783487;
        Map<String, String> result = new LinkedHashMap<>();
        if (src == null) {
            return result;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hashCode = k.hashCode();
            // The sum wraps, so the branch follows the wrapped value; the left shift in the first
            // branch uses only the low five bits of the key hash.
            if (state + g <= 4) {
                state <<= hashCode & 0x1f;
            } else {
                state ^= (state << (this.seed & 0x1f)) + Integer.rotateRight(h, g & 0x1f);
            }
            h = (h ^ g) + (hashCode ^ g);
            int rounds = 3;
            // The do-while runs with rounds 3, 2 and 1, three passes, and each pass compares the
            // rotated g against a different one of these numbers.
            do {
                if (Integer.rotateRight(g, this.seed & 0x1f) == rounds) {
                    g ^= ((state | h) ^ state & 0x112) + h * g;
                } else {
                    h -= g << (h & 0x1f);
                }
            } while (--rounds > 0);
            int t = g - h * h;
            g = t ^ (state ^ t);
            // Integer.toHexString prints the value as unsigned without leading zeros, so the
            // suffix has 1 to 8 lowercase hex digits: 0 prints 0 and -1 prints ffffffff.
            result.put(pre + k + Integer.toHexString(Integer.rotateLeft(h, 8) ^ state ^ g), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Hashes at most the first 64 characters in order; a null value hashes like an empty string,
     * which skips the loop and returns a value fixed by salt and seed alone. The salt argument
     * feeds only the starting h.
     */
    public int hashString(String value, int salt) {
        int h = salt ^ seed;
        int reversed = Integer.reverse(h);
        int s = 997732752;
        int k = reversed ^ 0x3b783190;
        String str = value == null ? "" : value;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // Parsed as s - ((k >>> (h & 0x1f)) ^ (s * s)), since shifts and * bind tighter than
            // ^.
            int t = s - (k >>> (h & 0x1f) ^ s * s);
            int shift = ch & 0x1f;
            h = k >> shift;
            int m = t - (t - h ^ (k + h) * 209);
            for (int r = 0; r < 3; r++) {
                // Since m | m is m, this assigns m & 0x138: the first pass keeps only those mask
                // bits and later passes leave m as it is, while k is still XORed on each pass with
                // the shifted m.
                m ^= (m | m) ^ m & 0x138;
                k ^= m << (m & 0x1f) ^ seed + h;
            }
            s = (Integer.highestOneBit(k) ^ k) + ((k << shift ^ m) - k);
        }
        // Parsed as (rotateLeft(s, 16) - k) ^ h.
        return Integer.rotateLeft(s, 16) - k ^ h;
    }

    /**
     * Walks the capped prefix from its last element to its first and files each value, XORed with
     * the state v at that step, under key 0, 1 or 2. The TreeMap returns keys in ascending order
     * and holds only keys that received a value; each list keeps processing order, which is the
     * reverse of input order. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> partitionInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int u = 997733519;
        int v = reversed ^ 0x3b78348f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> parts = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            // With values {10, 20, 30}, len is 3 and idx 0, 1, 2 reads 30, 20 and then 10.
            int val = values[len - 1 - idx];
            int x = u + state;
            int sq = x * x;
            state -= state + x + sq;
            int w = x - (x - v + sq);
            v ^= this.seed * v + (state >> (v & 0x1f));
            int k = 2;
            while (k-- > 0) {
                if (((w | v) ^ w & 0x48) >= state) {
                    // w ^ w is zero, so this branch resets state to 0.
                    state = w ^ w;
                } else {
                    v -= Integer.rotateLeft(v, state & 0x1f) ^ w - this.seed;
                }
            }
            for (int r = 0; r < 3; r++) {
                int tmp = v * v;
                w = tmp - (tmp + v ^ ((tmp | state) ^ tmp & 0x283));
            }
            u = w - ((state >>> (v & 0x1f)) + Integer.rotateRight(v, state & 0x1f));
            // Clearing the sign bit before % 3 keeps the key in 0..2; a negative int would
            // otherwise give -2..0.
            int p = ((Integer.rotateLeft(u, 30) ^ state ^ v) & 0x7fffffff) % 3;
            // The stored number is val ^ v, not val itself, so the lists hold mixed numbers rather
            // than the inputs.
            parts.computeIfAbsent(p, key -> new ArrayList<>()).add(val ^ v);
        }
        return parts;
    }

    /**
     * Folds at most 32 longs into a single long; null or empty input returns the packing of the
     * starting u, v and state. Each element enters only through its folded 32-bit form, so two
     * longs with the same folded int affect the state identically.
     */
    public long foldLongs(long[] arr) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int u = 997732889;
        int v = reversed ^ 0x3b783219;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long val = arr[i];
            // sel takes four values, and 2 and 3 share the last branch.
            int sel = Integer.rotateRight(u, this.seed & 0x1f) & 3;
            if (sel == 0) {
                u ^= Integer.rotateLeft(v, this.seed & 0x1f);
            } else if (sel == 1) {
                v -= (this.seed + state) * 335;
            } else {
                u = Integer.rotateRight(u, v & 0x1f) + (v - this.seed);
            }
            // (int) (val ^ val >>> 32) folds the high half onto the low half, the same fold
            // Long.hashCode uses; for example 0x100000001L folds to 0.
            state -= Integer.reverseBytes(state) ^ v ^ (int) (val ^ val >>> 32);
            u += state ^ v ^ state + u;
            v -= this.seed ^ v;
        }
        // Precedence makes this ((long) X << 32) ^ (u & 0xffffffffL): the high word is X and the
        // low word is u read as unsigned, because the shifted value has zero low bits; X = 1 and u
        // = -1 give 0x00000001FFFFFFFF. The other long-returning methods pack the same way.
        return (long) (Integer.rotateLeft(u, 28) + v ^ state) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Counts the first 64 characters into 12 buckets; each character adds a weight of 1 to 4 to
     * one bucket, so the total lies between the character count and four times it. Null text gives
     * twelve zeros.
     */
    public int[] bucketChars(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int u = 997733364;
        int v = bits ^ 0x3b7833f4;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            v ^= state >> (u & 0x1f);
            int r = Integer.reverse(v) ^ state;
            // state appears on both sides of the XOR and cancels, so state becomes
            // lowestOneBit(ch) ^ r.
            state ^= Integer.lowestOneBit(ch) ^ state ^ r;
            for (int k = 0; k < 2; k++) {
                // Parsed as (state | u) ^ (u & 0x72), since & binds tighter than ^.
                state = (state | u) ^ u & 0x72;
            }
            // Here u cancels, leaving u equal to the lowest set bit of state, or 0 when state is
            // 0.
            u ^= Integer.lowestOneBit(state) ^ u;
            // Masking the sign bit keeps the index in 0..11: a mixed value of -1 becomes
            // 2147483647, which leaves remainder 7.
            buckets[((Integer.rotateLeft(u, 22) + v ^ state) & 0x7fffffff) % 12] += (v & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces max(0, min(count, 64)) packed longs, so a negative count gives an empty list and
     * 100 gives 64. count also enters the starting state through seed ^ count, so the sequence for
     * one count need not match the start of another's.
     */
    public List<Long> generateLongs(int count) {
        int v = seed ^ count;
        int reversed = Integer.reverseBytes(v);
        int u = 997733580;
        int w = reversed ^ 0x3b7834cc;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // rem counts down: for n = 3 it takes 2, 1, 0, and it also sets the shift used below.
            int rem = n - 1 - i;
            // w * w wraps, so a large w can square to a small or negative int and take the first
            // branch.
            if (w * w <= 19) {
                u = (Integer.reverse(v) ^ v) - Integer.rotateRight(v, rem & 0x1f) - (v - seed + (w - rem));
            } else {
                v ^= (seed | w) ^ w & 0x5c ^ (v ^ u);
            }
            // Parsed as w ^ (u << (w & 0x1f)).
            int t = w ^ u << (w & 0x1f);
            int shift = rem & 0x1f;
            u ^= u << shift;
            int m = t ^ (u + rem) * 257 ^ (rem ^ v);
            w = m + ((v + u) * 861 - (m << shift));
            out.add(Long.valueOf((long) (Integer.rotateLeft(u, 7) ^ v ^ w) << 32 ^ u & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same count clamping as generateLongs; k stays fixed for the whole call and enters both the
     * state update and each high word, while the index i is mixed into u.
     */
    public List<Long> streamLongs(int count) {
        int k = this.seed ^ count;
        int bits = Integer.bitCount(k);
        int u = 997733027;
        int w = bits ^ 0x3b7832a3;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = w + (this.seed + w + (k + u) * 147);
            int rotated = Integer.rotateLeft(u, t & 0x1f);
            int base = this.seed;
            int m = t + (rotated - base);
            u = rotated - (m + i + (k ^ i));
            // u << (u & 0x1f) uses u's own low five bits as the shift, so u = 1 shifts by one.
            w = m ^ (Integer.lowestOneBit(base) ^ u ^ u << (u & 0x1f));
            out.add(Long.valueOf((long) (Integer.rotateLeft(u, 11) ^ k ^ w) << 32 ^ u & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns one long per input element: a running total that starts at zero and subtracts each
     * step's packed value, so out[i] equals out[i - 1] minus the value packed at step i, wrapping
     * on long overflow. Only the lowest set bit of each input affects the state, so 12 and 4 feed
     * the same number.
     */
    public long[] foldToLongs(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int u = 997732895;
        int v = bits ^ 0x3b78321f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int t = state - ((Integer.lowestOneBit(values[i]) ^ u) - (v << (u & 0x1f)));
            int m = u ^ u - v;
            state = t - this.seed ^ (v + m) * 675;
            for (int r = 0; r < 2; r++) {
                // m does not change inside this loop, so both passes take the same branch, though
                // the first branch reads v as changed by the pass before.
                if (m * m >= m) {
                    v ^= Integer.rotateLeft(state, this.seed & 0x1f) + (this.seed + state);
                } else {
                    v = (Integer.lowestOneBit(v) ^ m) + Integer.rotateLeft(m, v & 0x1f);
                }
            }
            // Since v - v is zero, this leaves u equal to -v.
            u = m - (v + m - (v - v));
            acc -= (long) (Integer.rotateLeft(u, 5) ^ state ^ v) << 32 ^ u & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Unlike mixPair, a also enters on its own through shift counts and a sum, so the result can
     * change when the arguments are swapped.
     */
    public int combine(int a, int b) {
        int x = b ^ a ^ seed;
        int k = Integer.bitCount(x) ^ 0x3b78350f;
        int shift = x & 0x1f;
        // p in 0..3 picks one adjustment; p = 0 leaves x and k as they are.
        int p = Integer.rotateLeft(997733647, shift) & 3;
        if (p == 1) {
            k -= Integer.rotateRight(x, shift);
        } else if (p == 2) {
            k ^= Integer.rotateLeft(k, a & 0x1f);
        } else if (p == 3) {
            x -= Integer.rotateLeft(x, k & 0x1f);
        }
        int aShift = a & 0x1f;
        int y = x >> aShift;
        // x ^ x is zero, so z is k + (x - seed).
        int z = k + ((x ^ x) + (x - seed));
        int w = y ^ ((y | z) ^ y & 0x16) + Integer.rotateRight(y, aShift);
        int q = z ^ Integer.rotateRight(x, w & 0x1f);
        int r;
        // The product wraps, so the branch is picked by the wrapped value.
        if ((w + q) * 459 > 18) {
            r = a + x;
            q += Integer.rotateRight(q, r & 0x1f) - seed * x;
        } else {
            r = seed + q + w;
        }
        int t = Integer.rotateLeft(r, q & 0x1f) + (q - x);
        // Parsed as rotateLeft(r, 21) ^ x ^ t; r carries a or seed depending on the branch above.
        return Integer.rotateLeft(r, 21) ^ x ^ t;
    }

    /**
     * Hashes the first 64 characters read from last to first; the salt s seeds only the starting
     * h, and a null word behaves as empty.
     */
    public int hashWithSalt(String word, int s) {
        int h = s ^ seed;
        int reversed = Integer.reverseBytes(h);
        int a = 997733624;
        int c = reversed ^ 0x3b7834f8;
        String str = word == null ? "" : word;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            // kk is rebuilt for each character from the current a and h.
            int[] kk = new int[4];
            char ch = str.charAt(len - 1 - i);
            kk[0] = (a | h) ^ a & 0x23;
            kk[1] = (seed + h) * 845;
            kk[2] = (h + ch) * 285;
            kk[3] = Integer.bitCount(a) ^ h;
            int k4 = 0;
            // Four dependent passes, each XOR reading h as updated by the one before: with h = 10
            // and kk[0] = 3, the first pass sets h to 10 ^ 7 = 13 before kk[1] is used.
            while (k4 < 4) {
                h ^= h - kk[k4];
                k4++;
            }
            // p is masked to 0..3, selecting one of the four update rules below.
            int p = Integer.rotateLeft(h, seed & 0x1f) & 3;
            if (p == 0) {
                a ^= c - seed - (h & 0xe2 ^ (h | c));
            } else if (p == 1) {
                c = Integer.rotateLeft(h, c & 0x1f) ^ (c ^ a) ^ c;
            } else if (p == 2) {
                a += (h ^ Integer.bitCount(ch)) + (Integer.reverse(ch) ^ c);
            } else if (p == 3) {
                a += Integer.highestOneBit(ch) ^ c;
            } else {
                a = Integer.rotateLeft(c, ch & 0x1f);
            }
            // h is recomputed from a and ch, so the kk result carries over only through the update
            // rule above, and when p is 3 only through the choice of rule.
            h = (seed ^ a) + (ch + a);
        }
        // Parsed as (rotateLeft(a, 9) - c) ^ h.
        return Integer.rotateLeft(a, 9) - c ^ h;
    }

    /**
     * Renames keys like prefixMapKeys with its own state update: each entry's hex suffix mixes the
     * key's hashCode with u and v carried from earlier entries, so the same key can get different
     * suffixes in maps with different earlier entries. Null src gives an empty map, a null prefix
     * acts as empty, null values become the text null, and colliding output keys keep the later
     * value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> src, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int u = 997732955;
        int v = reversed ^ 0x3b78325b;
        Map<String, String> result = new LinkedHashMap<>();
        if (src == null) {
            return result;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hashCode = k.hashCode();
            int w = u + u * v;
            int limit = 3;
            // limit-- > 0 runs the body three times.
            while (limit-- > 0) {
                int base = this.seed;
                if (v >> (base & 0x1f) != w) {
                    v ^= ((base | w) ^ w & 0x38) - Integer.rotateRight(v, state & 0x1f);
                } else {
                    w ^= (base + v) * 137;
                }
            }
            int t = (Integer.rotateRight(w, this.seed & 0x1f) ^ ((hashCode | state) ^ state & 0x1ab))
                    + (Integer.bitCount(state) ^ v);
            v += v ^ state ^ state * t;
            // state itself never changes in this method; only u and v carry between entries.
            u = t + (this.seed + state);
            result.put(pre + k + Integer.toHexString(Integer.rotateLeft(u, 26) + v ^ state),
                    String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Like partitionInts but in input order and with 14 keys, 0 to 13; each value is stored as val
     * ^ v, keys come back ascending, and only keys that received a value exist.
     */
    public Map<Integer, List<Integer>> partitionIntsHashed(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int u = 997733472;
        int v = reversed ^ 0x3b783460;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> mapx = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int val = values[i];
            // The value's low five bits choose the rotation of the carried state, so inputs
            // differing only above bit 4 start from the same rotation.
            int shift = val & 0x1f;
            int rotated = Integer.rotateRight(state, shift);
            int rotatedShift = rotated & 0x1f;
            int w = u - (rotated >>> rotatedShift ^ v - u);
            v ^= (rotated ^ val) - w * v;
            u = w - (v + rotated) ^ (rotated << shift ^ Integer.rotateRight(rotated, rotatedShift));
            // (v | v) ^ v & 0x84 is v with bits 2 and 7 cleared, because v ^ (v & mask) removes
            // the masked bits.
            state = rotated ^ ((v | v) ^ v & 0x84) - Integer.rotateRight(u, u & 0x1f);
            for (int k = 0; k < 2; k++) {
                int uShift = u & 0x1f;
                // Compares signed ints, so a rotation that moves a set bit into the sign position
                // counts as smaller.
                if (Integer.rotateLeft(state, uShift) > state) {
                    state += v + u;
                } else {
                    u ^= Integer.rotateLeft(state, uShift) + (u - state);
                }
            }
            // The sign bit is cleared before % 14, so the key stays in 0..13.
            int key = ((Integer.rotateLeft(u, 14) ^ state ^ v) & 0x7fffffff) % 14;
            mapx.computeIfAbsent(key, kk -> new ArrayList<>()).add(val ^ v);
        }
        return mapx;
    }

    /**
     * Clamped generator of up to 64 packed longs, with the countdown seq = lim - 1 - i weighting
     * the update of a.
     */
    public List<Long> sampleLongs(int count) {
        int c = seed ^ count;
        int reversed = Integer.reverse(c);
        int a = 997733060;
        int b = reversed ^ 0x3b7832c4;
        List<Long> data = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i++) {
            int seq = lim - 1 - i;
            a += (Integer.reverseBytes(c) ^ b) - seq * c;
            for (int k = 0; k < 2; k++) {
                // b + c wraps; k is 0 then 1, so each pass compares with a different number.
                if (b + c != k) {
                    c += c * a - ((c | a) ^ c & 0x346);
                } else {
                    b -= (seed + c) * 111 ^ ((a | c) ^ a & 0x1e0);
                }
            }
            // c ^ c is zero, so this adds seed * a to b.
            b += c ^ c ^ seed * a;
            // The rotation distance is (c - (a ^ c ^ (b + b))) & 0x1f, since - and + bind tighter
            // than ^ and & applies after the subtraction.
            c = (Integer.bitCount(a) ^ a) - Integer.rotateRight(a, c - (a ^ c ^ b + b) & 0x1f);
            data.add(Long.valueOf((long) (Integer.rotateLeft(a, 10) ^ c ^ b) << 32 ^ a & 0xffffffffL));
        }
        return data;
    }

    /**
     * Runs x through HashMixer6's scrambleValue first, then mixes that value t with seed; t enters
     * both the state h and, directly, the tail sum.
     */
    public int digestInt(int x) {
        int t = new HashMixer6().scrambleValue(x);
        int h = seed ^ t;
        Integer.reverse(h);
        int rounds = 4;
        int shifted;
        int mixed;
        do {
            Integer.rotateLeft(997732997, 5);
            shifted = h << (h & 0x1f);
            mixed = Integer.reverseBytes(h) ^ 0x3b783285 ^ shifted;
        } while (--rounds > 0);
        int m = h ^ shifted;
        for (int r = 0; r < 2; r++) {
            Integer.rotateRight(997732997, mixed & 0x1f);
            m = (0x3b783285 | mixed) ^ 0x85;
        }
        int tail = m + ((Integer.reverse(997732997) ^ m) - mixed * mixed) + (t + 997732997);
        // Parsed as (rotateLeft(997732997, 20) - mixed) ^ tail; the rotated term is constant, so x
        // reaches the result only through mixed and tail.
        return Integer.rotateLeft(997732997, 20) - mixed ^ tail;
    }

    /**
     * Counts the first 64 characters, read from last to first, into 13 buckets, adding 1 to 4 per
     * character from p's low two bits. Null text gives thirteen zeros.
     */
    public int[] histogramChars(String text) {
        int state = this.seed;
        Integer.bitCount(state);
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] h = new int[13];
        int n = 997732913;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int l = n ^ state - ch + (state << (n & 0x1f));
            int base = this.seed;
            // Parsed as (l | base) ^ (l & 0x182).
            int p = (l | base) ^ l & 0x182;
            int q = l * base + (state + base);
            state = (Integer.bitCount(p) ^ q) + (l ^ ch) ^ q;
            n = l + (ch ^ p ^ ((state | p) ^ state & 0x39f));
            // u is 0..3, and values 2 and 3 share the last branch.
            int u = (Integer.reverseBytes(state) ^ n) & 3;
            if (u == 0) {
                n += n ^ n;
            } else if (u == 1) {
                p -= (state + p) * 847 + (n ^ state);
            } else {
                // state - state is zero, so this XORs state with n after clearing n's highest set
                // bit; for n = 12 (binary 1100) it XORs with 4.
                state ^= Integer.highestOneBit(n) ^ n ^ state - state;
            }
            // The p adjusted in the u == 1 branch feeds both the bucket index and the weight.
            h[((Integer.rotateLeft(n, 29) ^ state ^ p) & 0x7fffffff) % 13] += (p & 3) + 1;
        }
        return h;
    }

    /**
     * Scales each of at most 32 doubles by a positive factor from 1 to 128 divided by |k| + 1, so
     * every output keeps its input's sign, zero stays zero, NaN stays NaN and infinities stay
     * infinite, while a very large finite value can overflow to infinity. The low 32 bits of each
     * value's IEEE bit pattern feed the state, so the scaling of a value depends on its bits and
     * on earlier values.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int s = 997733575;
        int k = reversed ^ 0x3b7834c7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the 64-bit pattern, so values that differ only in
            // high bits, such as 1.0 and 2.0, give the same pattern 0.
            int pattern = (int) Double.doubleToLongBits(values[i]);
            k ^= this.seed * state;
            int t = state ^ s + s;
            state = t ^ (Integer.reverse(t) ^ k) + (k - this.seed);
            int r = 4;
            // Runs four passes with r = 4, 3, 2, 1; r matters only in the branch taken when state
            // * k equals 29 after wraparound.
            do {
                int d;
                if (state * k != 29) {
                    d = (Integer.highestOneBit(s) ^ k) + (state + pattern) * 615;
                } else {
                    k -= r;
                    d = this.seed + state;
                }
                k += d;
            } while (--r > 0);
            s = k - s + Integer.rotateRight(s, this.seed & 0x1f);
            // & 0x7f gives 0..127, so factor is 1.0 to 128.0.
            double factor = ((Integer.rotateLeft(s, 13) - k ^ state) & 0x7f) + 1.0d;
            // |k| + 1 is at least 1, so there is no division by zero; converting k to double first
            // turns Integer.MIN_VALUE into the positive 2147483648.0.
            out[i] = values[i] * factor / (Math.abs((double) k) + 1.0d);
        }
        return out;
    }

    /**
     * Returns mixed numbers derived from the inputs, not the inputs themselves, then sorts them;
     * the result has the capped input length and null input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean asc) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int a = 997733044;
        int b = bits ^ 0x3b7832b4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int p = 2;
            do {
                int base = this.seed;
                // Two passes; this parses as b += (b - base >= 20 ? ... : ...), and b - base
                // wraps, so the test is on the wrapped difference.
                b += b - base >= 20 ? base + a - ((a | b) ^ a & 0x160) : Integer.rotateRight(state, base & 0x1f);
            } while (--p > 0);
            int shift = v & 0x1f;
            int t = b - (state >>> shift ^ (Integer.reverse(v) ^ a));
            // state is stepped once per element whatever the value is.
            state += (this.seed + state) * 415;
            int m = t ^ (state + t ^ t + v);
            b = m - (Integer.bitCount(v) ^ m);
            for (int r = 0; r < 4; r++) {
                // Parsed as b ^ ((reverse(a) ^ b) + (b + v) * 71) ^ (a << (a & 0x1f)).
                b = b ^ (Integer.reverse(a) ^ b) + (b + v) * 71 ^ a << (a & 0x1f);
            }
            a -= (state + state) * 453 + Integer.rotateRight(b, shift);
            arr[i] = Integer.rotateLeft(a, 29) - b ^ state;
        }
        // insertion sort; a true flag orders from smallest to largest
        for (int i = 1; i < len; i++) {
            int key = arr[i];
            int j = i - 1;
            // Shifting stops at the first element not strictly past key, so equal values keep
            // their order and a sorted array needs no moves; for {3, 1, 2} ascending, 1 moves to
            // the front and then 2 slots between, giving {1, 2, 3}.
            while (j >= 0 && (asc ? arr[j] > key : arr[j] < key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Ten buckets over the first 64 characters, read from last to first; each character adds 1 to
     * 4 taken from e's low two bits, and null text gives ten zeros.
     */
    public int[] histogramString(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int a = 997732839;
        int e = bits ^ 0x3b7831e7;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        int[] h = new int[10];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            a = a + (a * e ^ state + e ^ ch) - (this.seed + state) * 775;
            int k = 1;
            // k starts at 1, so this body runs once.
            while (k-- > 0) {
                if ((a ^ state) <= state) {
                    e = a - state;
                } else {
                    a -= a * a;
                }
            }
            for (int r = 0; r < 2; r++) {
                // state * state is taken with wraparound, so it can be negative before the
                // comparison with a.
                if (state * state > a) {
                    state ^= Integer.reverse(state) ^ a;
                } else {
                    a -= (state ^ r) - (e - state);
                }
            }
            e = (e + state) * 375;
            // The sign bit is cleared before % 10, keeping the index in 0..9.
            h[((Integer.rotateLeft(a, 30) + e ^ state) & 0x7fffffff) % 10] += (e & 3) + 1;
        }
        return h;
    }

    /**
     * Counts occurrences of keys built from each trimmed word plus a hex suffix of the running
     * state, keeping first-seen key order. The same word can land under different keys when the
     * state differs at its positions. A null word counts as an empty string and hashes as 0, and
     * the hash uses the untrimmed word, so " a" and "a" feed different hashes yet share the base
     * a.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 997733691;
        int h2 = reversed ^ 0x3b78353b;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> mx = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String word = words[i];
            int wh = word == null ? 0 : word.hashCode();
            int t = h1 - ((h1 | h1) ^ h1 & 0x168);
            h1 = state - t ^ Integer.rotateLeft(state, wh & 0x1f);
            int m = h2 ^ ((h1 | wh) ^ h1 & 0x95 ^ Integer.rotateRight(h2, this.seed & 0x1f));
            state = h1 * h1;
            h2 = m - ((wh + m) * 531 + (Integer.reverse(state) ^ h1));
            if (Integer.rotateLeft(h1, state & 0x1f) >= state) {
                int q = h1 ^ ((state + h1) * 397 ^ (h1 + h2) * 533);
                h1 = q + ((Integer.highestOneBit(q) ^ state) + Integer.rotateRight(q, this.seed & 0x1f));
            } else {
                h2 -= this.seed + state;
            }
            int newv = 1;
            int k = 1;
            while (k-- > 0) {
                int r = this.seed + h1 - (Integer.reverseBytes(h2) ^ h1);
                // r - r is zero, so this is (state - h1) ^ r.
                h2 = r - r - (h1 - state) ^ r;
            }
            String current = words[i];
            String base = (current == null ? "" : current.trim());
            // & 0x1f limits the suffix to 0..31, which prints as one or two hex digits, 0 to 1f.
            String suffix = Integer.toHexString((Integer.rotateLeft(h1, 28) + h2 ^ state) & 0x1f);
            String compositeKey = base + suffix;
            Integer old = mx.get(compositeKey);
            if (old != null) {
                // For a key already present, the count becomes the stored count plus 1; otherwise
                // newv stays 1.
                newv = 1 + old.intValue();
            }
            mx.put(compositeKey, newv);
        }
        return mx;
    }

    /**
     * Returns the last index whose mixed state value equals target, not where arr[i] equals
     * target; scanning continues after a match, so a later hit overwrites an earlier one. Null,
     * empty or no match gives -1, and only the first 32 elements are checked.
     */
    public int indexOfValue(int[] arr, int target) {
        int v = seed ^ target;
        int reversed = Integer.reverseBytes(v);
        int t = 997733253;
        int u = reversed ^ 0x3b783385;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int vv = v ^ (Integer.highestOneBit(t) ^ t);
            u = (u ^ u >> (u & 0x1f)) + (t + t);
            v = vv ^ Integer.rotateRight(vv, t & 0x1f);
            // Parsed as t ^= (v - val) ^ (reverseBytes(v) ^ v); the element enters only here, so
            // it affects the comparison from this step on.
            t ^= v - val ^ (Integer.reverseBytes(v) ^ v);
            // Parsed as (rotateLeft(t, 22) + u) ^ v.
            if ((Integer.rotateLeft(t, 22) + u ^ v) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Clamped generator of up to 64 packed longs whose state takes the loop index i both in the k
     * update and as a shift count.
     */
    public List<Long> derivePairs(int count) {
        int k = this.seed ^ count;
        int reversed = Integer.reverse(k);
        int g = 997733609;
        int h = reversed ^ 0x3b7834e9;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int r = this.seed;
            // (h | i) ^ h & 0x32d parses as (h | i) ^ (h & 0x32d).
            k ^= ((h | i) ^ h & 0x32d) - h * r;
            int shift = i & 0x1f;
            int mixed = (h >> shift) + (k << (r & 0x1f));
            g -= r ^ mixed;
            // k >> (k & 0x1f) is an arithmetic shift, so a negative k stays negative and this
            // branch compares signed values.
            if (k >> (k & 0x1f) <= mixed) {
                int diff = mixed - (Integer.highestOneBit(k) ^ g);
                h = diff ^ g + g + Integer.rotateLeft(diff, shift);
            } else {
                h = mixed ^ g * k - (mixed >> (mixed & 0x1f));
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(g, 9) - h ^ k) << 32 ^ g & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales like scaleDoubles: each value is multiplied by 1 to 128 and divided by |v| + 1,
     * keeping sign, zero and NaN, and the low 32 bits of each value's pattern feed the state.
     */
    public double[] weightDoubles(double[] values) {
        int b = this.seed;
        int reversed = Integer.reverseBytes(b);
        int g = 997733053;
        int v = reversed ^ 0x3b7832bd;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // tmp's three entries are folded into b in order, each read against b as updated by
            // the one before.
            int[] tmp = new int[3];
            int pattern = (int) Double.doubleToLongBits(values[i]);
            int m = v + b * b;
            g ^= g - m + (b + g);
            int base = this.seed;
            v = m ^ m - base;
            tmp[0] = v ^ pattern;
            tmp[1] = b << (pattern & 0x1f);
            tmp[2] = (base | b) ^ b & 0x2e7;
            for (int s = 0; s < tmp.length; s++) {
                b -= ((tmp[s] | b) ^ b & 0x3d) + (Integer.highestOneBit(this.seed) ^ g);
            }
            // The mask gives 0..127 and adding 1.0 gives 1.0 to 128.0.
            double fractional = ((Integer.rotateLeft(g, 27) - v ^ b) & 0x7f) + 1.0d;
            out[i] = values[i] * fractional / (Math.abs((double) v) + 1.0d);
        }
        return out;
    }

    /**
     * Clamped generator of up to 64 packed longs; w starts as seed ^ count and is multiplied by x
     * on each step.
     */
    public List<Long> deriveLongs(int count) {
        int w = this.seed ^ count;
        int reversed = Integer.reverseBytes(w);
        int u = 997733319;
        int x = reversed ^ 0x3b7833c7;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            x ^= u * u;
            int shift = w & 0x1f;
            w *= x;
            int base = this.seed;
            // Parsed as u = (u - ((x >> shift) - (u >>> shift))) ^ (x + base); shift was taken
            // from w before the multiply above.
            u = u - ((x >> shift) - (u >>> shift)) ^ x + base;
            // sel is 0..3, and 2 and 3 share the last branch.
            int sel = (w ^ base) & 3;
            if (sel == 0) {
                w += Integer.rotateLeft(x, base & 0x1f) - ((u | i) ^ u & 0x122);
            } else if (sel == 1) {
                x -= (u >>> (w & 0x1f)) - (u ^ i);
            } else {
                w ^= (Integer.lowestOneBit(base) ^ w) - ((x | u) ^ x & 0x31a);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(u, 25) - x ^ w) << 32 ^ u & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps each of at most 32 ints to one output; the input reaches the state only through its
     * lowest set bit, XORed into g when x * x differs from g, so 6 and 2 cause the same change and
     * 0 causes none. g carries each change into all later outputs.
     */
    public int[] transformInts(int[] values) {
        int u = this.seed;
        int bits = Integer.bitCount(u);
        int g = 997733058;
        int v = bits ^ 0x3b7832c2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int x = u + (g + v - Integer.rotateRight(v, g & 0x1f));
            // g - g is zero, so y is v rotated by seed's low five bits.
            int y = Integer.rotateLeft(v, this.seed & 0x1f) ^ g - g;
            int k = 1;
            while (k-- > 0) {
                if (x * x != g) {
                    g ^= Integer.lowestOneBit(val);
                } else {
                    y -= (g + x) * 907;
                }
            }
            u = x - (Integer.lowestOneBit(this.seed) ^ x);
            // y - y is zero, so v takes y's value.
            v = y - (y - y);
            out[i] = Integer.rotateLeft(g, 10) + v ^ u;
        }
        return out;
    }

    /**
     * Six buckets over the first 64 characters in order, each adding 1 to 4 from n's low two bits;
     * null text gives six zeros.
     */
    public int[] histogramChars6(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int u = 997733720;
        int n = bits ^ 0x3b783558;
        String data = text == null ? "" : text;
        int len = Math.min(data.length(), 64);
        int[] h = new int[6];
        for (int i = 0; i < len; i++) {
            char ch = data.charAt(i);
            int k = 4;
            // Four passes; each reads u and n as changed by the pass before.
            do {
                n ^= Integer.rotateLeft(u, u & 0x1f);
                u ^= Integer.reverse(state) ^ n;
            } while (--k > 0);
            int base = this.seed;
            int t = n + (n - ch ^ n << (base & 0x1f));
            n = t - ((Integer.highestOneBit(base) ^ t) - ch * state);
            for (int r = 0; r < 3; r++) {
                n += (Integer.lowestOneBit(this.seed) ^ u) - state * this.seed;
                // state is overwritten on each of the three passes, though each pass's state feeds
                // the next update of n.
                state = Integer.rotateLeft(u, n & 0x1f);
            }
            u = (this.seed + state) * 143 - (u + u) * 445;
            int idx = ((Integer.rotateLeft(u, 29) ^ state ^ n) & 0x7fffffff) % 6;
            h[idx] += (n & 3) + 1;
        }
        return h;
    }

    /**
     * Maps each of at most 32 ints to one output, with g, u and state carried across elements, so
     * the same value can give different outputs at different positions.
     */
    public int[] mixIntArray(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int g = 997733259;
        int u = reversed ^ 0x3b78338b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int pattern = values[i];
            int t = state - state * state ^ pattern;
            int v = t + u ^ (Integer.reverseBytes(u) ^ t);
            // + binds tighter than &, so this is (u + u) & 3.
            int sel = u + u & 3;
            if (sel == 0) {
                u -= v >> (g & 0x1f);
            } else if (sel == 1) {
                g += (v >>> (this.seed & 0x1f)) - (Integer.reverse(g) ^ u);
            } else if (sel == 2) {
                g = g & 0x36b ^ (g | v) ^ g << (u & 0x1f);
            } else if (sel == 3) {
                g -= g + g;
            } else {
                v -= v;
            }
            state = v + (Integer.highestOneBit(this.seed) ^ g);
            int base = this.seed;
            g += (u >>> (base & 0x1f)) - (g - state);
            u ^= state - state;
            // base * g wraps, so the test is on the wrapped product.
            if (base * g >= state) {
                u = state + state - (u << (u & 0x1f) ^ pattern);
            } else {
                state = Integer.rotateLeft(u, g & 0x1f) + (g ^ u);
            }
            out[i] = Integer.rotateLeft(g, 2) + u ^ state;
        }
        return out;
    }

    /**
     * Clamped generator of up to 64 packed longs driven by a while loop over w; rem counts down
     * from n - 1 to 0 and enters u, a and t.
     */
    public List<Long> expandLongs(int count) {
        int a = seed ^ count;
        int bits = Integer.bitCount(a);
        int t = 997733425;
        int u = bits ^ 0x3b783431;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int w = 0;
        while (w < n) {
            int rem = n - 1 - w;
            u += u - rem;
            int shift = t & 0x1f;
            // shift is taken from t before t is reassigned on the next line, so a and t use the
            // same rotation count.
            a += Integer.rotateRight(a, shift) + (u + rem) * 515;
            t = (t + rem) * 955 ^ a >>> shift;
            Integer.reverseBytes(seed);
            for (int j = 0; j < 3; j++) {
                // Each pass reads a's own low bits for the rotation, so the three passes depend on
                // one another.
                a -= Integer.rotateLeft(u, a & 0x1f);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 23) - u ^ a) << 32 ^ t & 0xffffffffL));
            w++;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order; null text behaves as empty and returns a value
     * fixed by salt and seed. For each character, one of four rules chosen by sel updates q or v.
     */
    public int hashText(String text, int salt) {
        int u = salt ^ seed;
        int reversed = Integer.reverseBytes(u);
        int v = 997733542;
        int q = reversed ^ 0x3b7834a6;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char pivot = s.charAt(i);
            int p = u * v;
            int r;
            // The first branch bumps p before r is computed from it; the else branch builds r from
            // v alone.
            if ((p ^ q) != v) {
                p += (seed + p) * 533;
                r = v * q - (Integer.lowestOneBit(v) ^ p);
            } else {
                r = (v + v ^ v >> (v & 0x1f)) + v;
            }
            q += (q + q) * 387 ^ Integer.rotateLeft(p, pivot & 0x1f);
            int m = p ^ Integer.reverseBytes(q) ^ r;
            int shift = q & 0x1f;
            u = Integer.rotateLeft(m, shift);
            int low = Integer.lowestOneBit(pivot) ^ q;
            v = m ^ Integer.highestOneBit(seed) ^ low;
            // Parsed as ((u + pivot) * 483) & 3, giving 0..3.
            int sel = (u + pivot) * 483 & 3;
            int adjust;
            if (sel == 0) {
                adjust = Integer.rotateRight(u, shift);
            } else if (sel == 1) {
                adjust = u ^ v;
            } else if (sel == 2) {
                v -= (q >>> (u & 0x1f)) + Integer.rotateRight(v, seed & 0x1f);
                // continue skips the q ^= adjust below, so in this case the character changes v
                // instead of q.
                continue;
            } else {
                adjust = (v | pivot) ^ v & 0x317;
            }
            q ^= adjust;
        }
        // Parsed as (rotateLeft(v, 4) + q) ^ u.
        return Integer.rotateLeft(v, 4) + q ^ u;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each, 256 at most, into one packed long; rows may have
     * different lengths and each is capped on its own. A null matrix, or one with only null or
     * empty rows, returns the packing of the starting m and u.
     */
    public long foldMatrix(int[][] matrix) {
        // h stays equal to seed for the whole call; it is read in the update of m and in the
        // packed high word.
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int m = 997733053;
        int u = reversed ^ 0x3b7832bd;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Skipping a null row leaves the state untouched, so a null row and an empty row give
            // the same result.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][c];
                for (int k = 0; k < 3; k++) {
                    // The two lowestOneBit terms cancel, leaving u += u ^ m.
                    u += Integer.lowestOneBit(seed) ^ u ^ (Integer.lowestOneBit(seed) ^ m);
                    m += (u >>> (m & 0x1f)) + (m + u) * 713;
                }
                u -= m - seed ^ val;
                int t = Integer.highestOneBit(u) ^ u;
                int base = seed;
                m = (t ^ h + base) - (base ^ h);
            }
        }
        return (long) (Integer.rotateLeft(m, 17) ^ h ^ u) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into chunks, reading them from last to first, so each chunk
     * holds its characters in reverse: for abc with one break after the second character read, the
     * chunks are cb and a. Joined, the chunks spell the capped prefix reversed; no chunk is empty,
     * and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String rawData) {
        int i = seed;
        int reversed = Integer.reverseBytes(i);
        int k = 997732933;
        int x = reversed ^ 0x3b783245;
        String data = rawData == null ? "" : rawData;
        int t = Math.min(data.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int idx = 0; idx < t; idx++) {
            char value = data.charAt(t - 1 - idx);
            int[] order = new int[4];
            // Parsed as k += ((i | k) ^ (i & 0x302)) + i * k.
            k += ((i | k) ^ i & 0x302) + i * k;
            order[0] = x ^ i;
            order[1] = (k | x) ^ k & 0x46;
            order[2] = i >>> (x & 0x1f);
            order[3] = (k | i) ^ k & 0x69;
            for (int z = 0; z < order.length; z++) {
                i = Integer.rotateRight(x, k & 0x1f) + Integer.rotateLeft(k, order[z] & 0x1f);
            }
            int d = i ^ k;
            int e = x + d;
            // The character enters the state only here, through k * value.
            x = e + (Integer.rotateLeft(e, e & 0x1f) + (e + k)) - (d ^ k * value);
            int o = 2;
            // Two passes with o = 2 then 1, so k is XORed with i shifted left by 2 and then by 1.
            do {
                i ^= k;
                k ^= i << (o & 0x1f);
            } while (--o > 0);
            buffer = buffer.append(value);
            // a chunk ends wherever the mixed state has bits 0 and 2 clear
            if (((Integer.rotateLeft(k, 28) + x ^ i) & 5) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Flushes the characters read after the last break, so no read character is dropped.
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out;
    }

    /**
     * Mixes one int with seed in straight-line steps and a three-pass loop whose branch compares
     * seed ^ q with 2.
     */
    public int finalizeInt(int x) {
        int p = seed ^ x;
        int reversed = Integer.reverseBytes(p);
        int q = 997733330;
        int r = p - (Integer.lowestOneBit(seed) ^ 0x3b7833d2);
        int s = (reversed ^ 0x3b7833d2) - 997733330 * x;
        // Parsed as s ^ ((s * s) + (x ^ s)).
        int t = s ^ s * s + (x ^ s);
        int w = r - ((r | 0x3b7833d2) ^ r & 0x381 ^ (seed ^ r));
        int y = w - (997733330 >>> (w & 0x1f));
        int cond = 3;
        do {
            if ((seed ^ q) == 2) {
                q -= t + t + (y + y) * 383;
            } else {
                q ^= y >>> (y & 0x1f);
            }
        } while (--cond > 0);
        // t and y from the straight-line steps and q from the loop all reach the result.
        return t ^ (y ^ Integer.rotateLeft(q, 14));
    }
}
