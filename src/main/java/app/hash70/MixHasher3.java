/*
 * Turns ints, longs, doubles, bytes, strings, string arrays, int matrices and string maps into
 * seed-dependent ints, longs, arrays, lists and rekeyed maps, using shifts, rotations,
 * multiplications and xors. Each public method copies the public seed field into local state and
 * walks a bounded part of its input: at most 32 elements, 64 characters or a 16 by 16 block of
 * cells, or at most 64 generated values. It then folds that state into its result. No method
 * writes back to any field, so the methods share only seed and may be called in any order. Null
 * array, string and map arguments are treated as empty, and mixInt is the only method that goes
 * through HashMixer7.
 */
package app.hash70;

import app.hash118.HashMixer7;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher3: seeded multi-round integer mixing over ints, longs, doubles,
 * bytes, strings, matrices and maps.
 */
public final class MixHasher3 {
    /**
     * Each method reads this value afresh, as this.seed or seed, and none writes it. Reassigning
     * it between calls therefore changes every later result, while a call already running works
     * from its own local copy in s or acc.
     */
    public int seed = 462922;
    public final long baseKey;

    public MixHasher3() {
        baseKey = 836511366L;
    }

    /**
     * The pre-mixed input h feeds lane and state. folded then picks one of two formulas, and a
     * two-bit mode picks one more adjustment. The result combines out, tail rotated left by 15 and
     * state. A new HashMixer7 instance is built on every call.
     */
    public int mixInt(int value) {
        // the input goes through HashMixer7's mixScalar first. The seed is applied only afterwards.
        int h = new HashMixer7().mixScalar(value) ^ this.seed;
        int reversed = Integer.reverse(h);
        int acc = 836511387;
        int lane = (h | 0x31dc269b) ^ 0x29b ^ (Integer.bitCount(h) ^ 0x31dc269b);
        int state = (reversed ^ 0x31dc269b) + (836511387 + lane);
        int mixed = lane ^ Integer.rotateRight(state, lane & 0x1f);
        int s = this.seed;
        int folded = mixed + (mixed ^ 0x31dc269b ^ state * s);
        int out;
        // The comparison is signed, so any state whose xor with the constant is negative also
        // takes this branch. This branch is the only place acc moves from its start value, and
        // that changes tail below.
        if ((0x31dc269b ^ state) < 7) {
            out = folded - (folded - folded);
            acc = 836511387 + (out + out) * 359;
        } else {
            out = folded ^ (state + s) * 383 - ((folded | folded) ^ folded & 0x2f7);
        }
        int sum = state + out;
        int tail = acc - (sum * 347 - sum);
        // Multiplication binds before the mask, so mode is ((state + s) * 821) & 3, in 0..3. Mode
        // 0 adds into out, 1 xors a shifted state into tail, 2 folds state, tail and the top bit
        // of seed into out, and 3 subtracts from state. Each mode changes exactly one of the three
        // values that form the result.
        int mode = (state + s) * 821 & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    state -= sum * 847;
                } else {
                    out ^= state - out + (Integer.highestOneBit(s) ^ tail);
                }
            } else {
                tail ^= state >>> (s & 0x1f);
            }
        } else {
            out += sum * 153 ^ Integer.rotateRight(state, tail & 0x1f);
        }
        return out ^ Integer.rotateLeft(tail, 15) ^ state;
    }

    /**
     * Returns one int per element, capped at 32: a 40-element array gives 32 results, and null
     * gives an empty array. Inside the do loop h ^ h is zero, so h drops by seed shifted right by
     * 4, 3, 2 and 1. With the default seed 462922 that is 28932 + 57865 + 115730 + 231461 = 433988
     * per element.
     */
    public int[] mixInts(int[] values) {
        int s = this.seed;
        Integer.bitCount(s);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        int h = 836511382;
        for (int k = 0; k < limit; k++) {
            int x = values[k];
            int round = 4;
            do {
                h += (h ^ h) - (s >>> (round & 0x1f));
            } while (--round > 0);
            // Masking binds before xor, so this is (x | s) ^ (s & 0x295) ^ (lowestOneBit(seed) ^
            // s).
            int lane = (x | s) ^ s & 0x295 ^ (Integer.lowestOneBit(this.seed) ^ s);
            // Subtraction binds tighter than xor, so the stored value is s ^ (rotateLeft(h, 10) -
            // lane).
            out[k] = s ^ Integer.rotateLeft(h, 10) - lane;
        }
        return out;
    }

    /**
     * Builds a 16-bin histogram from at most the first 64 characters, read from the last kept one
     * back to the first. Each character adds a weight of 1 to 4, namely (quad & 3) + 1, to one
     * bin. For n characters read the bins therefore total between n and 4n, and empty or null text
     * gives sixteen zeros.
     */
    public int[] hashChars(String text) {
        int s = this.seed;
        Integer.bitCount(s);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] bins = new int[16];
        int h = 836511829;
        for (int k = 0; k < limit; k++) {
            // Indexing at limit - 1 - k walks the kept prefix backwards, so for "abc" the
            // characters are mixed in the order c, b, a.
            char c = text.charAt(limit - 1 - k);
            int doubled = h + h;
            int quad = doubled + doubled;
            int shift = c & 0x1f;
            // Only the low five bits of the character reach the rotation distances, so shift runs
            // 0..31. For 'a' (0x61) it is 1.
            s -= Integer.rotateRight(doubled, shift);
            h = Integer.rotateLeft(doubled, quad & 0x1f);
            int round = 2;
            do {
                quad += Integer.rotateLeft(s, h & 0x1f) - Integer.rotateRight(quad, shift);
                s = (quad | h) ^ quad & 0x24b;
            } while (--round > 0);
            // Clearing the sign bit before % 16 keeps the index in 0..15. A negative hash would
            // otherwise give a negative remainder and an out-of-range index.
            bins[((Integer.rotateLeft(h, 4) + quad ^ s) & 0x7fffffff) % 16] += (quad & 3) + 1;
        }
        return bins;
    }

    /**
     * Produces running totals. partials[k] holds the total after subtracting the packed mixes of
     * the first k+1 elements, and the long arithmetic wraps silently. The output length is the
     * element count capped at 32, or 0 for null.
     */
    public long[] accumulateLongs(int[] values) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int h = 836512138;
        int acc = swapped ^ 0x31dc298a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] partials = new long[limit];
        long total = 0L;
        for (int k = 0; k < limit; k++) {
            int x = values[k];
            int step = h + (this.seed + acc - ((s | acc) ^ s & 0x22b));
            int next;
            // This signed, wrapping test holds for non-positive x when nothing overflows. For s =
            // 10 it holds with x = 0 or -3 but not with x = 5. It also holds for s =
            // Integer.MIN_VALUE and x = 1, because MIN_VALUE - 1 wraps to MAX_VALUE.
            if (s - x >= s) {
                step = s << (acc & 0x1f);
                next = step - acc ^ (Integer.bitCount(x) ^ step);
            } else {
                next = acc + (acc << (x & 0x1f));
            }
            int current = this.seed;
            acc = next - (s * current ^ s * x);
            h = step - (((current | s) ^ s & 0x8f) + (x + step));
            // The shift and the mask both bind before the xor, so the high word comes from the
            // mixed expression and the low 32 bits come from h. Masking h stops its sign from
            // filling the upper half. For example, a high word of 1 with h = -1 gives
            // 0x00000001FFFFFFFF, which is then subtracted from total.
            total -= (long) (Integer.rotateLeft(h, 16) + acc ^ s) << 32 ^ h & 0xffffffffL;
            partials[k] = total;
        }
        return partials;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + original key + hex
     * suffix. String.valueOf turns a null key or value into the text "null". h, s and acc carry
     * from entry to entry, so the suffix varies with the entry's position in iteration order. If
     * two new keys coincide, the later put replaces the earlier value. A null map gives an empty
     * map, and a null prefix counts as empty.
     */
    public Map<String, String> rekeyMapPlain(Map<String, String> map, String prefix) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int h = 836511486;
        int acc = reversed ^ 0x31dc26fe;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            h ^= (Integer.lowestOneBit(this.seed) ^ acc) + (s >> (this.seed & 0x1f));
            int lane = acc - (s + h + Integer.rotateLeft(s, kh & 0x1f));
            int round = 4;
            do {
                h -= s - h - (lane ^ lane);
                lane ^= Integer.bitCount(round) ^ lane;
            } while (--round > 0);
            s += (h + h) * 915;
            acc = (s + s) * 569;
            // Integer.toHexString prints the suffix as unsigned lowercase hex with no leading
            // zeros, so it is 1 to 8 characters long: 0 gives "0" and -1 gives "ffffffff".
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 7) ^ s ^ acc);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scans up to 32 elements, advancing a mix that depends on target, seed and every element seen
     * so far. It records k whenever the mix equals target. Because idx is overwritten, the last
     * matching position is returned, or -1 when nothing matches or the array is null or empty.
     */
    public int findIndexXor(int[] values, int target) {
        int acc = this.seed ^ target;
        int bits = Integer.bitCount(acc);
        int h = 836512014;
        int lane = bits ^ 0x31dc290e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int k = 0; k < limit; k++) {
            int x = values[k];
            lane -= h ^ acc;
            // Mode 0 subtracts a term built from the reverse of lane, 1 rotates acc by lane, and 2
            // updates h from the element. Mode 3 falls through to the final else, which rewrites
            // acc from lane and h.
            int mode = (this.seed ^ lane) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode == 2) {
                        h += ((h | acc) ^ h & 0xeb) - Integer.rotateLeft(h, x & 0x1f);
                    } else if (mode != 3) {
                        acc -= Integer.highestOneBit(acc) ^ acc;
                    } else {
                        acc ^= acc + lane - (h - acc);
                    }
                } else {
                    acc ^= Integer.rotateLeft(acc, lane & 0x1f);
                }
            } else {
                acc -= Integer.reverse(lane) ^ acc ^ (acc + lane) * 467;
            }
            int mixed = h ^ Integer.rotateLeft(h, acc & 0x1f) - (lane + h);
            int shift = x & 0x1f;
            // Addition and subtraction bind before xor, so folded is (acc + rotateRight(lane,
            // shift)) ^ (lane - x).
            int folded = acc + Integer.rotateRight(lane, shift) ^ lane - x;
            int s = this.seed;
            h = mixed - (mixed ^ s);
            // This is a signed test. For positive h and a non-zero shift it holds, since h >>
            // shift is then smaller. It fails for h = 0, for shift 0, and for any negative h,
            // because an arithmetic shift moves a negative value toward -1.
            if (h >> shift < h) {
                h = folded ^ x;
                acc = folded - (h - s ^ ((lane | folded) ^ lane & 0x298));
            } else {
                acc = ((lane | lane) ^ lane & 0x50) - (folded + lane);
            }
            // The element x reaches this comparison only through the state it changed above, so
            // equal elements at different positions can compare differently.
            if ((Integer.rotateLeft(h, 21) + lane ^ acc) == target) idx = k;
        }
        return idx;
    }

    /**
     * Returns one scrambled byte per input byte, up to 32, with salt and seed mixed into the
     * starting acc. State carries from byte to byte, so each output depends on the current input
     * byte and on all earlier ones.
     */
    public byte[] scrambleBytes(byte[] bytes, int salt) {
        int acc = salt ^ this.seed;
        int swapped = Integer.reverseBytes(acc);
        int h = 836511402;
        int lane = swapped ^ 0x31dc26aa;
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = bytes[i];
            int zero = h ^ h;
            int s = this.seed;
            int shifted = lane ^ (lane << (s & 0x1f) ^ zero);
            lane = shifted ^ Integer.rotateRight(shifted, s & 0x1f);
            // zero is always 0, so this branches on the signed byte. 0 and the bytes 0x80 to 0xFF,
            // which are negative in Java, take the first path. For b = (byte) 0xC8, which is -56,
            // sign extension makes Integer.reverseBytes(b) equal 0xC8FFFFFF.
            if (zero >= b) {
                int step = acc + (acc + lane) * 517;
                acc = step - (Integer.rotateLeft(step, h & 0x1f) - (Integer.reverseBytes(b) ^ step));
            } else {
                lane = h + h - (acc - b);
            }
            // Integer.lowestOneBit(0) is 0, so this is a signed h <= 3 test that every negative h
            // passes.
            if ((Integer.lowestOneBit(0) ^ h) <= 3) {
                h = h >>> (lane & 0x1f) ^ lane * h;
            } else {
                lane -= acc;
            }
            int step = acc - ((Integer.highestOneBit(this.seed) ^ acc) - (lane - acc));
            acc = step ^ (step << (step & 0x1f)) + (lane + h) * 131;
            h ^= lane << (h & 0x1f);
            // Addition binds before xor, and the byte cast keeps only the low 8 bits of
            // (rotateLeft(h, 5) + lane) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(h, 5) + lane ^ acc);
        }
        return out;
    }

    /**
     * Derives two positive longs from the arguments and a short mix, runs Euclid's algorithm on
     * them, and xors their greatest common divisor with a final int mix.
     */
    public long gcdMixLong(int first, int second) {
        int acc = first ^ second ^ this.seed;
        int lane = Integer.reverseBytes(acc) ^ 0x31dc292a;
        int h = 836512042 + (0x31dc292a ^ first ^ acc * first);
        int s = this.seed;
        int tail = lane - (h - s + Integer.rotateRight(acc, s & 0x1f));
        int round = 4;
        do {
            tail -= (this.seed + h) * 325;
            acc -= acc + acc;
        } while (--round > 0);
        for (int i = 0; i < 4; i++) {
            tail = h - h;
        }
        int mixed = acc + (acc >> (h & 0x1f));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding a
        // low byte plus 1 then puts both x and y in 1..2147483904, so the division loop never
        // starts with a zero divisor.
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (h & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // For example, starting from x = 12 and y = 8, the pair becomes (8, 4) and then (4,
            // 0). The next pass sees x == 0 and returns prev = 4 xored with the mix.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is widened to long with sign extension, so a negative mix sets all
                // 32 upper bits of the result. Subtraction binds before the xor.
                return prev ^ (mixed ^ Integer.rotateLeft(h, 19) - tail);
            }
            y = prev % x;
        }
    }

    /**
     * Splits at most the first 64 characters, read backwards, into consecutive non-empty pieces. A
     * piece closes after any character where bits 1 and 2 of the mix are both clear. Joined, the
     * pieces spell that prefix reversed, so "abc" can come back as ["cb", "a"] or ["cba"]. Null or
     * empty text gives an empty array.
     */
    public String[] splitWords(String text) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int h = 836511773;
        int acc = reversed ^ 0x31dc281d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int lane = acc - (this.seed ^ h);
            for (int round = 0; round < 4; round++) {
                // The comparison is signed and h stays fixed across the four passes, so the branch
                // taken can change between passes only as lane or s change.
                if ((Integer.bitCount(h) ^ s) < lane) {
                    lane >>>= h & 0x1f;
                } else {
                    s -= ((h | h) ^ h & 0x34c) + (lane + lane);
                }
            }
            s -= lane - c ^ s + c;
            int current = this.seed;
            h += s + c ^ s * current;
            acc = h >> (current & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(h, 15) + acc ^ s) & 6) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushing the unfinished piece keeps every character read in the output even when the
        // last one did not close a piece.
        if (sb.length() > 0) words.add(sb.toString());
        return words.toArray(new String[words.size()]);
    }

    /**
     * Hashes at most the top-left 16 by 16 cells, skipping null rows and reading each row's kept
     * cells from right to left. It packs a mix of h, acc and s into the high word and h into the
     * low word. A null or empty matrix returns the packed start state, which still depends on
     * seed.
     */
    public long hashMatrixFold(int[][] mat) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int h = 836511645;
        int acc = bits ^ 0x31dc279d;
        int limit = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < limit; r++) {
            int[] row = mat[r];
            if (row != null) {
                int innerLimit = Math.min(row.length, 16);
                for (int c = 0; c < innerLimit; c++) {
                    int x = mat[r][innerLimit - 1 - c];
                    int lane = h + (Integer.bitCount(h) ^ acc);
                    int mixed = (acc + x) * 581 ^ ((this.seed | lane) ^ lane & 0x62);
                    for (int i = 0; i < 2; i++) {
                        lane = (mixed ^ lane) - (mixed - lane);
                    }
                    int round = 4;
                    do {
                        // lane - lane is 0 and s is not changed in this method, so the branch
                        // depends only on seed. Any nonzero seed takes the first path in all four
                        // rounds, and seed 0 takes the second.
                        if (lane - lane != s) {
                            mixed -= (s ^ x) - mixed * x;
                        } else {
                            lane -= lane * lane - (Integer.highestOneBit(round) ^ s);
                        }
                    } while (--round > 0);
                    h = lane - ((lane >>> (this.seed & 0x1f)) - (lane >>> (x & 0x1f)));
                    acc = mixed - (((x | mixed) ^ mixed & 0x3a5) + (h - h));
                }
            }
        }
        // The high word is (rotateLeft(h, 7) - acc) ^ s, and masking h keeps its sign out of the
        // upper 32 bits.
        return (long) (Integer.rotateLeft(h, 7) - acc ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Groups up to 32 elements, taken from the last kept one back to the first, into buckets keyed
     * 0..12. Buckets appear in the order they were first created. Each list stores x ^ acc rather
     * than x, and because the mix carries between elements, equal elements may land in different
     * buckets. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModHash(int[] ns) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int h = 836512044;
        int acc = swapped ^ 0x31dc292c;
        int limit = ns == null ? 0 : Math.min(ns.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int x = ns[limit - 1 - i];
            int lane = acc + (this.seed + acc + (h ^ x));
            int rotated = Integer.rotateRight(lane - h ^ (lane + x) * 877, x & 0x1f);
            // Mode 0 folds seed into h, modes 1 and 2 adjust rotated, and mode 3 reaches the
            // innermost else, which updates h from rotated and seed.
            int mode = (s + h) * 807 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            h = s + x;
                        } else {
                            h += s - rotated ^ this.seed * h;
                        }
                    } else {
                        rotated -= (h + h) * 43 + ((s | h) ^ s & 0x311);
                    }
                } else {
                    rotated += Integer.highestOneBit(h) ^ h;
                }
            } else {
                h ^= this.seed ^ s;
            }
            int folded = rotated - (((rotated | rotated) ^ rotated & 0xf3) + h * x);
            acc = folded ^ folded * x + (h + h) * 527;
            // Clearing the sign bit before % 13 keeps the key in 0..12. A mix of -1, for example,
            // becomes 2147483647, and 2147483647 % 13 is 10.
            int mod = ((Integer.rotateLeft(h, 6) + acc ^ s) & 0x7fffffff) % 13;
            // Lists are created on first use, so only buckets that receive an element appear as
            // keys.
            List<Integer> list = buckets.get(mod);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(mod, list);
            }
            list.add(x ^ acc);
        }
        return buckets;
    }

    /**
     * Multiplies each of up to 32 values by a factor from 1 to 128, the masked mix plus 1, and
     * divides by |acc| + 1. Both factors are positive, so each output keeps its input's sign, zero
     * stays zero, and NaN and infinities stay NaN and infinities.
     */
    public double[] scaleDoubles(double[] ds) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int h = 836511627;
        int acc = swapped ^ 0x31dc278b;
        int limit = ds == null ? 0 : Math.min(ds.length, 32);
        double[] normalized = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the mix. 1.0 and 2.0 both
            // have a zero low word, so they feed the same bits here, although the scaled outputs
            // still differ because ds[i] itself is multiplied.
            int bits = (int) Double.doubleToLongBits(ds[i]);
            int lane = s ^ s * h - (Integer.highestOneBit(h) ^ h);
            int current = this.seed;
            int sum = acc + (lane + h + (lane ^ current));
            int mixed = sum & 0x3d1 ^ (sum | bits) ^ h - current;
            h ^= h - lane + ((mixed ^ (Integer.reverse(bits) ^ h) + ((bits | mixed) ^ mixed & 0x22f)) + h);
            s = lane ^ (lane ^ lane);
            acc = Integer.rotateLeft(h, h & 0x1f);
            // Taking Math.abs of the double, not of the int, keeps acc = Integer.MIN_VALUE
            // positive, so the divisor is always at least 1.
            normalized[i] = ds[i] * (((Integer.rotateLeft(h, 17) + acc ^ s) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return normalized;
    }

    /**
     * Combines two ints and seed into one int with no loop over data. Both arguments enter acc by
     * xor, but first is also used as a rotate distance and in the final folds, so swapping the
     * arguments generally changes the result.
     */
    public int mixPair(int first, int second) {
        int acc = second ^ first ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int h = 836511495;
        int lane = swapped ^ 0x31dc2707;
        Integer.rotateLeft(836511495, seed & 0x1f);
        int shift = first & 0x1f;
        Integer.lowestOneBit(seed);
        for (int i = 0; i < 4; i++) {
            // Each pass adds h rotated right by seed's low five bits. With seed 0 the rotation
            // does nothing and h doubles each pass, ending at 16 times its start value, wrapped to
            // 32 bits.
            h += Integer.rotateRight(h, seed & 0x1f);
        }
        int mixed;
        // The comparison is signed after a wrapping subtraction. The first branch also rewrites h,
        // so the two paths reach the final folds with different h.
        if (lane - acc <= h) {
            mixed = (lane + lane) * 285 ^ ((acc | h) ^ acc & 0x3dc);
            h = h * acc + ((seed | h) ^ h & 0x3a3);
        } else {
            mixed = lane ^ (h ^ lane);
        }
        int sum = acc + (h + mixed ^ Integer.rotateRight(mixed, h & 0x1f));
        int diff = Integer.rotateRight(sum, shift) - (h + first);
        int folded = diff + mixed + Integer.rotateRight(sum, sum & 0x1f) ^ diff;
        // Rotating by 16 swaps the two 16-bit halves of folded before the subtraction. The outer
        // xor with sum applies last.
        return Integer.rotateLeft(folded, 16) - (mixed + (first ^ folded)) ^ sum;
    }

    /**
     * Produces the same output shape as scaleDoubles, a factor of 1 to 128 over |acc| + 1 with
     * signs kept. The carried s and acc follow a different mix that also folds in the low 32 bits
     * of each value.
     */
    public double[] scaleDoublesAlt(double[] ds) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int h = 836512091;
        int acc = swapped ^ 0x31dc295b;
        int limit = ds == null ? 0 : Math.min(ds.length, 32);
        double[] normalized = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(ds[i]);
            // (acc + bits) * 35 wraps in int arithmetic before the signed comparison with s.
            if ((acc + bits) * 35 > s) {
                int current = this.seed;
                int lane = s + (acc + current - (current + acc));
                s = lane - lane * lane;
            } else {
                acc = (acc ^ Integer.bitCount(bits)) + h * acc;
            }
            acc = acc + acc ^ (this.seed ^ s);
            int round = 2;
            do {
                h += Integer.rotateLeft(s, h & 0x1f);
                acc -= Integer.rotateRight(h, round & 0x1f) - Integer.rotateRight(s, s & 0x1f);
            } while (--round > 0);
            // Masks and the unsigned shift bind before the xors, so s becomes (s & 0xbf) ^ (bits |
            // s) ^ (acc >>> seedShift).
            s = s & 0xbf ^ (bits | s) ^ acc >>> (this.seed & 0x1f);
            normalized[i] = ds[i] * (((Integer.rotateLeft(h, 4) + acc ^ s) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return normalized;
    }

    /**
     * Hashes up to 32 longs, taken from the last kept one back to the first. It packs a rotated
     * mix into the high word and h into the low word. An empty or null array returns the packed
     * start state.
     */
    public long hashLongs(long[] ns) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int h = 836512244;
        int acc = swapped ^ 0x31dc29f4;
        int limit = ns == null ? 0 : Math.min(ns.length, 32);
        for (int i = 0; i < limit; i++) {
            long x = ns[limit - 1 - i];
            acc = (acc + this.seed) * 15;
            // The long is folded to an int by xoring its two halves and then cut to a 0..31 shift.
            // For 0x100000003L that gives 3 ^ 1 = 2.
            int shift = (int) (x ^ x >>> 32) & 0x1f;
            int lane = h ^ acc ^ s >>> shift;
            int round = 1;
            // round-- > 0 tests the value 1 and then decrements it, so the body runs exactly once
            // with round already 0.
            while (round-- > 0) {
                int current = this.seed;
                lane = (lane + (Integer.lowestOneBit(current) ^ acc ^ acc - current) + round) * 491 + (s ^ round);
            }
            Integer.rotateRight(lane, shift);
            for (int k = 0; k < 4; k++) {
                lane = lane & 0x210 ^ (lane | acc);
            }
            h = lane ^ Integer.rotateRight(s, s & 0x1f) + Integer.rotateLeft(lane, shift);
        }
        return (long) (Integer.rotateLeft(h, 10) + acc ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits at most the first 64 characters, in reading order, into non-empty pieces that join
     * back to that prefix. A piece closes after any character where bit 1 of the mix is clear.
     * Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int h = 836512005;
        int acc = swapped ^ 0x31dc2905;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            Integer.rotateLeft(h, h & 0x1f);
            for (int k = 0; k < 4; k++) {
                acc ^= (s + acc) * 929;
            }
            int lane = (h ^ ((this.seed | h) ^ h & 0x28d ^ acc * acc)) - c;
            for (int k = 0; k < 3; k++) {
                acc ^= lane - c;
                s = s + lane + Integer.rotateLeft(lane, this.seed & 0x1f);
            }
            int mixed = lane ^ ((acc + c) * 367 ^ (Integer.highestOneBit(acc) ^ s));
            s += Integer.rotateRight(mixed, c & 0x1f);
            h = mixed ^ (acc + s) * 835;
            sb.append(c);
            if (((Integer.rotateLeft(h, 15) + acc ^ s) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing unfinished piece so that the joined chunks always cover every
        // character read.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Rekeys entries as rekeyMapPlain does, with insertion order kept and null keys or values
     * turned into "null". Here the suffix comes from a four-slot sum that includes the key's
     * hashCode.
     */
    public Map<String, String> rekeyMapCounted(Map<String, String> m, String prefix) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int h = 836512312;
        int acc = reversed ^ 0x31dc2a38;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = m.entrySet().iterator();
        while (iterator.hasNext()) {
            // A fresh four-slot array per entry collects the terms that are then added into h in
            // slot order.
            int[] mixLanes = new int[4];
            Map.Entry<String, String> e = iterator.next();
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            s = Integer.lowestOneBit(s) ^ h;
            int zero = acc - acc;
            h -= s ^ kh ^ Integer.rotateRight(h, kh & 0x1f);
            // acc ends as zero here, because every operand is zero ^ zero. So mixLanes[0] is -seed
            // and acc contributes nothing to the suffix.
            acc = zero ^ (zero ^ zero);
            mixLanes[0] = acc - this.seed;
            mixLanes[1] = h - kh;
            mixLanes[2] = s - s;
            mixLanes[3] = h << (h & 0x1f);
            for (int mixIdx = 0; mixIdx < 4; mixIdx++) {
                h += mixLanes[mixIdx];
            }
            // The suffix is hex of rotateLeft(h, 29) ^ s ^ acc, printed unsigned, 1 to 8
            // characters.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 29) ^ s ^ acc);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 32 longs, taken from the last kept one back to the first. It packs
     * rotateLeft(h, 28) ^ s ^ acc into the high word and h into the low word.
     */
    public long foldLongsRound(long[] ns) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int h = 836511965;
        int acc = reversed ^ 0x31dc28dd;
        int limit = ns == null ? 0 : Math.min(ns.length, 32);
        for (int i = 0; i < limit; i++) {
            long x = ns[limit - 1 - i];
            Integer.rotateLeft(h, (int) (x ^ x >>> 32) & 0x1f);
            for (int r = 0; r < 2; r++) {
                s += (Integer.reverseBytes(this.seed) ^ acc) + (acc ^ h);
            }
            acc ^= acc >> (h & 0x1f);
            int current = this.seed;
            s -= h * current + (acc + acc) * 589;
            h ^= Integer.rotateLeft(h, current & 0x1f) - Integer.rotateRight(acc, this.seed & 0x1f);
            // This is a signed test on s rotated by its own low five bits. Results below 9,
            // including every negative one, reset s from acc and seed instead of remixing h.
            if (Integer.rotateLeft(s, s & 0x1f) >= 9) {
                int lane = h ^ ((s + h) * 403 ^ this.seed + s);
                h = (acc + lane) * 225 + Integer.rotateRight(lane, acc & 0x1f);
            } else {
                s = acc - this.seed;
            }
        }
        return (long) (Integer.rotateLeft(h, 28) ^ s ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Encodes each of the first 64 characters as one character from 32 to 95, so 0 becomes a space
     * and 63 an underscore. The output has exactly min(length, 64) characters, and null gives an
     * empty string. acc, h and s carry over, so each output character depends on its input
     * character and on all earlier ones.
     */
    public String encodePrintable(String text) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int h = 836511670;
        int acc = reversed ^ 0x31dc27b6;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int lane = acc - Integer.rotateLeft(acc, s & 0x1f) + (h - h);
            // s ^ s is 0, so this tests whether lane is non-negative.
            if ((s ^ s) <= lane) {
                int mixed = lane * c ^ Integer.rotateRight(h, h & 0x1f);
                acc = mixed - (mixed * c ^ (Integer.bitCount(c) ^ mixed));
            } else {
                acc = lane + (Integer.reverseBytes(c) ^ s);
            }
            int mixed = s - ((h ^ s) + Integer.rotateRight(acc, c & 0x1f));
            // The equality holds only when acc is 0, because adding any non-zero int changes a
            // value even with wrapping.
            if (mixed + acc == mixed) {
                mixed ^= acc - this.seed;
            } else {
                h = (acc | acc) ^ acc & 0x3a4;
            }
            h -= acc - acc ^ (Integer.bitCount(c) ^ h);
            s = mixed ^ (c * mixed ^ (Integer.bitCount(acc) ^ acc));
            // map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(h, 19) - acc ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits at most the first 64 characters, in reading order, into non-empty tokens that join
     * back to that prefix. A token closes after any character where bit 1 of the final mix is
     * clear.
     */
    public List<String> splitTokens(String text) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int h = 836511441;
        int acc = reversed ^ 0x31dc26d1;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int lane = s ^ (s + s) * 451;
            int sum = acc + ((lane ^ c) + h * acc);
            acc = sum + (h + h + (Integer.lowestOneBit(sum) ^ sum));
            h -= (this.seed + lane) * 37;
            for (int k = 0; k < 2; k++) {
                if ((lane + acc) * 517 != h) {
                    acc -= h ^ c;
                } else {
                    lane -= (this.seed + lane) * 239;
                }
            }
            s = lane + (acc * lane - (lane << (c & 0x1f)));
            int marker = s ^ c;
            // marker is s ^ c. For a negative s it keeps the sign bit, so it is less than any
            // character code and the else branch runs.
            if (marker >= c) {
                h = h ^ (s + h) * 843 ^ marker;
            } else {
                acc ^= s << (s & 0x1f);
            }
            sb.append(c);
            if (((Integer.rotateLeft(h, 26) + acc ^ s) & 2) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last open token, so text ending mid-token is not dropped.
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix 0..1f, one
     * or two digits, taken from the string's hash and the running state. A null element counts as
     * the empty string with hash 0. Keys keep first-seen order, and the same word may be counted
     * under several suffixes.
     */
    public Map<String, Integer> countTrimmedSeeded(String[] xs) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int h = 836512127;
        int acc = swapped ^ 0x31dc297f;
        int limit = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String str = xs[i];
            int hash = str == null ? 0 : str.hashCode();
            s += s ^ hash;
            acc = Integer.rotateLeft(h, hash & 0x1f) - (acc - hash);
            for (int k = 0; k < 4; k++) {
                int lane = h ^ h;
                if (lane > 25) {
                    lane = this.seed + h;
                } else {
                    s += acc;
                }
                s -= lane;
            }
            h = (h - (s - hash - (acc + acc)) + acc) * 595;
            int round = 2;
            do {
                if (Integer.rotateRight(h, round & 0x1f) != h) {
                    s -= (acc + hash) * 645;
                } else {
                    h = acc + round - (h + s);
                }
            } while (--round > 0);
            // trim removes leading and trailing characters up to the space, but the hash above
            // comes from the untrimmed string. So " a" and "a" share the term "a" and can still
            // get different suffixes.
            String term = xs[i] == null ? "" : xs[i].trim();
            String key = term + Integer.toHexString((Integer.rotateLeft(h, 13) - acc ^ s) & 0x1f);
            Integer cur = counts.get(key);
            // A new key starts at 1, and an existing key is incremented.
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Hashes up to 32 longs, taken from the last kept one back to the first. Each long is folded
     * to an int by xoring its halves, and the result packs (rotateLeft(h, 9) - acc) ^ s into the
     * high word and h into the low word.
     */
    public long foldLongsReverse(long[] ns) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int h = 836511439;
        int acc = swapped ^ 0x31dc26cf;
        int limit = ns == null ? 0 : Math.min(ns.length, 32);
        for (int i = 0; i < limit; i++) {
            long x = ns[limit - 1 - i];
            int folded = (int) (x ^ x >>> 32);
            int current = this.seed;
            int lane;
            // The mask binds before the xor, so the test is ((h | seed) ^ (h & 0x10a)) > s,
            // compared signed.
            if (((h | current) ^ h & 0x10a) > s) {
                acc ^= acc + acc - (Integer.bitCount(acc) ^ acc);
                lane = (acc + acc) * 195 - ((this.seed | s) ^ s & 0x3d9);
            } else {
                lane = h + current * s;
            }
            s += Integer.bitCount(folded) ^ lane ^ (s ^ acc);
            int swappedAcc = acc ^ (Integer.reverseBytes(s) ^ acc);
            int mixed = swappedAcc ^ (swappedAcc >> (swappedAcc & 0x1f) ^ ((this.seed | swappedAcc) ^ swappedAcc & 0x1fd));
            acc = mixed + ((Integer.reverseBytes(mixed) ^ lane) + (mixed >>> (mixed & 0x1f)));
            h = lane * s ^ (this.seed + acc) * 607;
        }
        return (long) (Integer.rotateLeft(h, 9) - acc ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns one int per position, at most 32, from state carried across positions. Null gives an
     * empty array.
     */
    public int[] rotateInts(int[] ns) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int h = 836511389;
        int acc = swapped ^ 0x31dc269d;
        int limit = ns == null ? 0 : Math.min(ns.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = ns[i];
            acc *= s;
            int round = 4;
            do {
                if ((acc ^ acc) != round) {
                    s ^= acc + acc + (s + acc) * 417;
                } else {
                    acc ^= Integer.highestOneBit(this.seed) ^ acc ^ ((s | acc) ^ s & 0xd4);
                }
            } while (--round > 0);
            int shift = s & 0x1f;
            h ^= Integer.rotateRight(s, shift) - (s ^ s);
            // Rotates h only when s with its highest set bit cleared exceeds 15. For s = 48
            // (0b110000) that leaves 16 and h rotates. For s = 40 it leaves 8 and h does not.
            if ((s ^ Integer.highestOneBit(s)) > 15) {
                h = Integer.rotateRight(h, shift);
            }
            s = Integer.rotateLeft(h, acc & 0x1f);
            out[i] = Integer.rotateLeft(h, 15) ^ s ^ acc;
        }
        return out;
    }

    /**
     * Hashes at most the top-left 16 by 16 cells, row by row and left to right, skipping null
     * rows. It packs rotateLeft(h, 25) ^ s ^ acc into the high word and h into the low word.
     */
    public long hashMatrixRows(int[][] mat) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int h = 836512042;
        int acc = swapped ^ 0x31dc292a;
        int limit = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < limit; r++) {
            int[] row = mat[r];
            if (row != null) {
                int innerLimit = Math.min(row.length, 16);
                for (int c = 0; c < innerLimit; c++) {
                    int x = mat[r][c];
                    h ^= h + s;
                    int current = this.seed;
                    int zero = s - s;
                    int lane = acc + (h * current ^ zero) + ((current | s) ^ s & 0x39 ^ zero);
                    // The cell value enters only through s, which then feeds acc on this line and
                    // h and lane for the next cell.
                    s = (s + x) * 717;
                    acc = lane ^ (lane ^ lane) - ((s | lane) ^ s & 0x301);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 25) ^ s ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes at most the top-left 16 by 16 cells, skipping null rows and reading each row's kept
     * cells from right to left. The cell enters only as the shift distance applied to h when s is
     * updated.
     */
    public long hashMatrixCells(int[][] mat) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int h = 836511784;
        int acc = swapped ^ 0x31dc2828;
        int limit = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < limit; r++) {
            int[] row = mat[r];
            if (row != null) {
                int innerLimit = Math.min(row.length, 16);
                for (int c = 0; c < innerLimit; c++) {
                    int x = mat[r][innerLimit - 1 - c];
                    acc = acc * h ^ Integer.rotateLeft(h, this.seed & 0x1f);
                    int lane = h + (acc - h);
                    int current = this.seed;
                    h = lane ^ ((acc | current) ^ acc & 0x2d0 ^ (acc ^ lane));
                    s = s ^ Integer.lowestOneBit(current) ^ (acc + acc) * 97 + (h >>> (x & 0x1f));
                    int round = 3;
                    do {
                        // acc * s wraps before the signed comparison with acc, and each of the
                        // three passes re-tests with the values the previous pass changed.
                        if (acc * s <= acc) {
                            acc ^= Integer.lowestOneBit(acc) ^ s;
                        } else {
                            h += Integer.rotateLeft(s, this.seed & 0x1f) - Integer.rotateRight(s, s & 0x1f);
                        }
                    } while (--round > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 19) + acc ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Running totals like accumulateLongs: sums[i] is the wrapped long total after subtracting the
     * first i+1 packed mixes. Mode 0 resets h from acc, mode 1 updates s, and modes 2 and 3 update
     * acc.
     */
    public long[] accumulateInts(int[] ns) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int h = 836511735;
        int acc = reversed ^ 0x31dc27f7;
        int limit = ns == null ? 0 : Math.min(ns.length, 32);
        long[] sums = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            int x = ns[i];
            // Multiplication binds before the mask, so a zero element always gives mode 0.
            int mode = h * x & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc += Integer.highestOneBit(x) ^ s ^ s - x;
                } else {
                    s -= (s + x) * 873;
                }
            } else {
                h = acc + acc;
            }
            int lane = h - Integer.rotateRight(h, acc & 0x1f);
            acc = acc + x ^ acc + lane;
            int current = this.seed;
            int mixed = (s ^ current) - (lane << (acc & 0x1f));
            h = lane - ((mixed >>> (x & 0x1f)) - (acc + current) * 239);
            s = mixed - (current + h);
            // The high word is rotateLeft(h, 26) ^ s ^ acc, and the low word is h masked to 32
            // unsigned bits.
            total -= (long) (Integer.rotateLeft(h, 26) ^ s ^ acc) << 32 ^ h & 0xffffffffL;
            sums[i] = total;
        }
        return sums;
    }

    /**
     * Hashes up to 32 longs in array order. It packs rotateLeft(h, 14) ^ s ^ acc into the high
     * word and h into the low word.
     */
    public long hashLongsSeeded(long[] ns) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int h = 836511867;
        int acc = reversed ^ 0x31dc287b;
        int limit = ns == null ? 0 : Math.min(ns.length, 32);
        for (int i = 0; i < limit; i++) {
            long x = ns[i];
            int lane = s - Integer.rotateRight(acc, this.seed & 0x1f);
            int mixed = h ^ lane + acc;
            int current = this.seed;
            s = lane - (lane + current ^ mixed << (acc & 0x1f));
            // Each long is folded by xoring its halves, so 0x0000000100000002 and
            // 0x0000000200000001 both enter as 3.
            h = mixed + ((current ^ mixed) + ((int) (x ^ x >>> 32) ^ s));
        }
        return (long) (Integer.rotateLeft(h, 14) ^ s ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int with seed in straight-line code. acc = seed ^ value selects one of two
     * branches, and value is folded in again at the end by multiplication and through its reversed
     * bytes.
     */
    public int mixIntReversed(int value) {
        int acc = seed ^ value;
        int lane = Integer.reverse(acc) ^ 0x31dc29a5;
        int h = 836512165 * acc;
        // The test is signed on acc rotated by its own low five bits. Every negative rotation, and
        // any result below 9, takes the first branch.
        if (Integer.rotateLeft(acc, acc & 0x1f) < 9) {
            lane -= (h | value) ^ h & 0x1b8;
            h -= h - acc ^ (acc + h) * 219;
        } else {
            acc = (h | lane) ^ h & 0x23c;
        }
        return value * acc ^ acc ^ Integer.rotateLeft(h + (acc - lane - (Integer.reverseBytes(value) ^ h)), 9) + lane;
    }

    /**
     * Rekeys entries as rekeyMapPlain does, with insertion order kept and null keys or values
     * turned into "null". The suffix is built from the key's hashCode and the state carried from
     * earlier entries.
     */
    public Map<String, String> rekeyMapMixed(Map<String, String> m, String prefix) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int h = 836511565;
        int acc = reversed ^ 0x31dc274d;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int lane = h ^ h * kh;
            int mixed = s - (Integer.rotateRight(acc, lane & 0x1f) - lane * kh);
            int current = this.seed;
            acc ^= (lane | current) ^ lane & 0x4b;
            h = lane - (mixed - current);
            // mixed * 923 wraps before the signed test. mixed = 1 gives 923 >= 1 and takes the
            // first branch. mixed = -1 gives -923, which is less than -1, and takes the else.
            if (mixed * 923 >= mixed) {
                mixed = h * acc + (acc + acc) * 119;
            } else {
                h += acc - mixed;
            }
            s = mixed + ((kh + h) * 301 ^ (mixed ^ mixed));
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 17) ^ s ^ acc);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of up to 32 elements to a mixed int and returns those values sorted, ascending
     * unless descending is true. The mapping carries state, so each value also depends on the
     * elements before it. The original elements themselves are not returned.
     */
    public int[] sortInts(int[] ns, boolean descending) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int h = 836511923;
        int acc = bits ^ 0x31dc28b3;
        int limit = ns == null ? 0 : Math.min(ns.length, 32);
        int[] work = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = ns[i];
            int[] lanes = new int[4];
            int current = this.seed;
            s -= (s + current) * 463 + (acc + current) * 133;
            lanes[0] = s + s;
            lanes[1] = (current | acc) ^ acc & 0x6f;
            lanes[2] = Integer.reverse(acc) ^ h;
            lanes[3] = (this.seed | s) ^ s & 0x103;
            for (int k = 0; k < 4; k++) {
                h -= Integer.rotateLeft(s, lanes[k] & 0x1f);
            }
            int shifted = s >> (this.seed & 0x1f);
            int merged = h | s;
            int sum = shifted + (h & 0x6c ^ merged);
            acc = sum - (sum * x - (merged ^ h & 0xfd)) - (x ^ h);
            work[i] = Integer.rotateLeft(h, 19) + acc ^ s;
        }
        // selection sort; descending picks the largest remaining value first
        for (int pos = 0; pos < limit; pos++) {
            int best = pos;
            for (int j = pos + 1; j < limit; j++) {
                // The strict comparison keeps the earliest of equal candidates. Equal ints are
                // interchangeable, so the order of ties does not affect the sorted result.
                if (descending ? work[j] > work[best] : work[j] < work[best]) {
                    best = j;
                }
            }
            // When best equals pos, this swap leaves the array unchanged.
            int tmp = work[pos];
            work[pos] = work[best];
            work[best] = tmp;
        }
        return work;
    }

    /**
     * Scrambles up to 32 bytes with salt and seed. Each byte is xored into acc after the shift
     * mix, so it affects its own output byte and, through acc, every later one.
     */
    public byte[] scrambleBytesAlt(byte[] bytes, int salt) {
        int acc = salt ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int h = 836512036;
        int lane = swapped ^ 0x31dc2924;
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = bytes[i];
            // The equality is tested after a wrapping multiply. Only when it holds are h and lane
            // rebuilt from each other; otherwise h grows by h + acc.
            if ((acc + acc) * 735 == h) {
                h = Integer.rotateLeft(lane, acc & 0x1f) - (lane + lane);
                lane += (lane | acc) ^ lane & 0x91;
            } else {
                h += h + acc;
            }
            int diff = acc - (lane - h);
            // Subtraction binds tighter than >>>, so the unsigned shift by lane's low five bits
            // applies to the whole difference.
            int shifted = diff - (diff * lane + (lane + diff)) >>> (lane & 0x1f);
            acc = shifted ^ Integer.rotateRight(lane, shifted & 0x1f) ^ b;
            out[i] = (byte) (Integer.rotateLeft(h, 22) ^ acc ^ lane);
        }
        return out;
    }

    /**
     * Rekeys entries as rekeyMapPlain does, with insertion order kept and null keys or values
     * turned into "null". The suffix is built from the key's hashCode, through its lowest set bit
     * and s, together with the state carried from earlier entries.
     */
    public Map<String, String> rekeyMapSalted(Map<String, String> m, String prefix) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int h = 836511554;
        int acc = swapped ^ 0x31dc2742;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            acc -= s * acc ^ (this.seed + s) * 101;
            int t = 2;
            do {
                s ^= Integer.highestOneBit(h) ^ acc;
                // The two passes update s and h in turn, so the second pass rotates acc by the h
                // that the first pass produced.
                h ^= Integer.rotateLeft(acc, h & 0x1f);
            } while (--t > 0);
            int lane = h + (Integer.lowestOneBit(kh) ^ h);
            h = lane + (((s | acc) ^ s & 0x143) + ((lane | acc) ^ lane & 0x1a5));
            s ^= (acc >> (h & 0x1f)) - (s - kh);
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 1) ^ s ^ acc);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Uses the same Euclid scheme as gcdMixLong. x is first plus the low byte of h, y is second
     * plus the low byte of tail, and both lie in 1..2147483904. The gcd is xored with a
     * sign-extended int mix.
     */
    public long gcdMixTagged(int first, int second) {
        int acc = first ^ second ^ this.seed;
        int lane = Integer.reverseBytes(acc) ^ 0x31dc28d2;
        int s = this.seed;
        int h = (acc ^ ((acc | s) ^ acc & 0x3b8) - (acc ^ lane)) - (836511954 + first);
        int mixed = 836511954 + lane + Integer.rotateLeft(h, s & 0x1f);
        Integer.bitCount(lane);
        Integer.highestOneBit(this.seed);
        for (int i = 0; i < 3; i++) {
            h -= lane * h - (lane - this.seed);
        }
        // h is shifted left by mixed's low five bits and then compared signed with mixed, so a
        // shift that sets the sign bit makes the test fail unless mixed is even smaller.
        if (h << (mixed & 0x1f) >= mixed) {
            mixed = (Integer.bitCount(first) ^ lane) - (h - this.seed);
            h ^= lane >> (first & 0x1f);
        } else {
            lane -= ((h | mixed) ^ h & 0x381) + ((h | lane) ^ h & 0x10b);
        }
        int shifted = lane ^ mixed << (this.seed & 0x1f);
        int tail = mixed ^ (shifted + mixed ^ shifted * first);
        long x = Math.abs((long) first) + (h & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The divisor loop returns here once x reaches zero. prev then holds the gcd,
                // which is xored with h ^ (rotateLeft(tail, 12) - shifted).
                return prev ^ (h ^ Integer.rotateLeft(tail, 12) - shifted);
            }
            y = prev % x;
        }
    }

    /**
     * Rekeys entries as rekeyMapPlain does, with insertion order kept and null keys or values
     * turned into "null". The branch mode comes from s rotated by seed, so s must be read before
     * this loop changes anything.
     */
    public Map<String, String> rekeyMapRotated(Map<String, String> m, String prefix) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int h = 836511746;
        int acc = bits ^ 0x31dc2802;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // Mode 0 updates h with the key hash, 1 and 3 update acc, and 2 rebuilds h from the
            // key hash's reversed bytes.
            int mode = Integer.rotateRight(s, this.seed & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode == 2) {
                        h = Integer.reverseBytes(kh) ^ s;
                    } else {
                        acc += (this.seed + acc) * 705;
                    }
                } else {
                    acc += (h | kh) ^ h & 0x6e ^ h * s;
                }
            } else {
                h += s * acc - (acc + kh);
            }
            int lane = acc ^ h >>> (this.seed & 0x1f);
            int mixed = lane + (((s | kh) ^ s & 0x246) - (Integer.bitCount(lane) ^ h));
            acc = mixed + (Integer.rotateLeft(mixed, kh & 0x1f) ^ Integer.rotateLeft(mixed, this.seed & 0x1f))
                    - ((h | s) ^ h & 0x34f);
            h -= s - s;
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 13) + acc ^ s);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters with salt and seed, in reading order. Each character
     * enters only through Integer.lowestOneBit(c) and Integer.highestOneBit(c); for 'a' (0x61)
     * these are 1 and 0x40. Null or empty text returns the mix of the start state.
     */
    public int hashString(String text, int salt) {
        int acc = salt ^ seed;
        int reversed = Integer.reverse(acc);
        int h = 836511503;
        int lane = reversed ^ 0x31dc270f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int mixed = acc ^ ((h | h) ^ h & 0x1ab);
            h = lane ^ Integer.lowestOneBit(h);
            int folded = mixed ^ (Integer.highestOneBit(lane) ^ h) - (mixed - seed);
            int shift = folded & 0x1f;
            int rotated = Integer.rotateRight(lane, shift);
            int sum = folded + (Integer.rotateLeft(lane, shift) ^ rotated);
            acc = sum + (Integer.lowestOneBit(c) ^ sum);
            int round = 3;
            // Three rounds alternate updates of acc and lane, each using the other's latest value.
            do {
                acc += (lane + lane) * 389 ^ (Integer.highestOneBit(c) ^ acc);
                lane -= (h + lane) * 623 - (lane + acc) * 193;
            } while (--round > 0);
        }
        return Integer.rotateLeft(h, 10) + lane ^ acc;
    }

    /**
     * Uses the same Euclid scheme as gcdMixLong. x takes the low byte of tail and y the low byte
     * of folded, so both are at least 1.
     */
    public long gcdMixReversed(int first, int second) {
        int acc = first ^ second ^ seed;
        int reversed = Integer.reverse(acc);
        int h = 836512319;
        int lane = reversed ^ 0x31dc2a3f;
        int mixed = acc ^ seed + lane;
        int round = 1;
        // round-- > 0 with round = 1 runs the body exactly once.
        while (round-- > 0) {
            if (((seed | h) ^ h & 0x3c1) == lane) {
                mixed += (mixed + h) * 463 - ((lane | lane) ^ lane & 0x36);
            } else {
                h += h * h + (lane + mixed) * 19;
            }
        }
        int folded = h ^ ((h | mixed) ^ h & 0x120);
        int tail = mixed - (mixed + first - ((folded | mixed) ^ folded & 0x3d));
        int extra = (folded ^ folded) + (lane & 0x33 ^ (lane | first));
        long x = Math.abs((long) first) + (tail & 0xff) + 1L;
        long y = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Rotating left by 31 equals rotating right by 1. Subtraction binds before the xor
                // with tail.
                return prev ^ (tail ^ Integer.rotateLeft(folded, 31) - extra);
            }
            y = prev % x;
        }
    }

    /**
     * Returns count longs, with count clamped to 0..64, so a negative count gives an empty list
     * and 100 gives 64. count is also xored into the starting acc, so the first values for count 3
     * and count 5 can differ.
     */
    public List<Long> generateLongs(int count) {
        int acc = seed ^ count;
        int reversed = Integer.reverse(acc);
        int h = 836512189;
        int lane = reversed ^ 0x31dc29bd;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int next = lane + (h ^ h);
            h ^= seed + acc;
            lane = next + (acc ^ acc);
            int round = 4;
            do {
                int step = lane - (Integer.reverseBytes(acc) ^ acc);
                lane = step + ((seed + h) * 641 + Integer.rotateLeft(h, step & 0x1f));
            } while (--round > 0);
            // Packs (rotateLeft(h, 13) - lane) ^ acc into the high word and h, masked to 32 bits,
            // into the low word.
            out.add((long) (Integer.rotateLeft(h, 13) - lane ^ acc) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Masks up to 32 bytes with salt and seed. Each input byte acts only as a shift distance, its
     * low five bits, applied to acc. acc then carries into the following bytes.
     */
    public byte[] maskBytes(byte[] bytes, int salt) {
        int acc = Integer.reverse(salt ^ seed) ^ 0x31dc2a25;
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = bytes[i];
            int base = acc ^ 0x31dc2a25;
            Integer.rotateLeft(836512293, 5);
            for (int k = 0; k < 4; k++) {
            }
            Integer.bitCount(seed);
            int mixed = acc >>> (b & 0x1f) ^ ((acc | 0x31dc2a25) ^ acc & 0x2f9);
            if (((acc | acc) ^ acc & 0x1b) == 836512293) {
                mixed >>= mixed & 0x1f;
                acc = acc & 0x219 ^ (acc | mixed);
            } else {
                acc ^= base ^ (mixed + 836512293) * 245;
            }
            // Addition binds before xor, and the byte cast keeps the low 8 bits of mixed ^
            // (rotated constant + acc).
            out[i] = (byte) (mixed ^ Integer.rotateLeft(836512293, 29) + acc);
        }
        return out;
    }

    /**
     * Groups up to 32 elements, in array order, into buckets keyed 0..4. The TreeMap returns the
     * keys in ascending order whatever order the buckets were created in. Lists store x ^ acc, and
     * null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModTree(int[] ns) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int h = 836512155;
        int acc = swapped ^ 0x31dc299b;
        int limit = ns == null ? 0 : Math.min(ns.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int x = ns[i];
            s += acc - s + ((s | x) ^ s & 0x1a2);
            int round = 3;
            // Multiplication binds before the mask. Mode 0 shifts acc into s, 1 folds a shifted s
            // into acc, 2 adds reversed h and rotated s to acc, and 3 reaches the innermost
            // branch.
            int mode = h * x & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        acc -= acc - acc;
                    } else {
                        acc += (Integer.reverseBytes(h) ^ acc) + Integer.rotateLeft(s, x & 0x1f);
                    }
                } else {
                    int current = this.seed;
                    acc ^= s >>> (current & 0x1f) ^ ((acc | current) ^ acc & 0x92);
                }
            } else {
                s += (acc << (acc & 0x1f)) - (acc ^ acc);
            }
            h -= this.seed + acc;
            // With round = 3 this runs three passes, each re-testing the wrapped product against
            // the current h.
            while (round-- > 0) {
                if ((s + acc) * 295 <= h) {
                    h = this.seed * s;
                } else {
                    acc -= (this.seed ^ acc) + ((s | h) ^ s & 0x6e);
                }
            }
            acc -= s * acc;
            // Clearing the sign bit before % 5 keeps the key in 0..4. For example, 0x7fffffff % 5
            // is 2.
            int mod = ((Integer.rotateLeft(h, 2) + acc ^ s) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(mod);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(mod, list);
            }
            list.add(x ^ acc);
        }
        return buckets;
    }

    /**
     * Mixes one int with seed in straight-line code. x enters through acc, sum, the final
     * subtraction term and its own bit reversal.
     */
    public int scalarMixAlt(int x) {
        int acc = seed ^ x;
        int swapped = Integer.reverseBytes(acc);
        int h = 836511708;
        int lane = swapped ^ 0x31dc27dc;
        int mixed = (Integer.highestOneBit(acc) ^ 0x31dc27dc) + (836511708 - seed);
        if ((Integer.bitCount(836511708) ^ 0x31dc27dc) <= 1) {
            mixed = mixed + (lane + mixed + (836511708 + mixed) * 557) ^ (seed ^ 0x31dc27dc);
        } else {
            h = lane ^ lane;
        }
        int sum = lane + x - (mixed - mixed);
        int rotated = Integer.rotateRight(lane, sum & 0x1f) ^ lane;
        int folded = rotated + ((Integer.highestOneBit(sum) ^ rotated) - (h + x) * 115);
        // The mask binds before the xor, so the test is (sum ^ (sum & 0x2a8)) <= 1. It holds for
        // every negative sum, since the sign bit survives.
        int picked = ((sum | sum) ^ sum & 0x2a8) <= 1 ? sum - Integer.rotateLeft(folded, x & 0x1f) : h ^ Integer.highestOneBit(folded);
        // The subtraction and addition bind before the xors, so the result is (reverse(x) ^
        // picked) - folded * folded, xored with rotateLeft(h, 26) + folded.
        return (Integer.reverse(x) ^ picked) - folded * folded ^ Integer.rotateLeft(h, 26) + folded;
    }

    /**
     * Running totals that add, rather than subtract, each packed mix. sums[i] holds the wrapped
     * long total after i+1 elements, and the length is capped at 32.
     */
    public long[] foldInts(int[] ns) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int h = 836511916;
        int acc = swapped ^ 0x31dc28ac;
        int limit = ns == null ? 0 : Math.min(ns.length, 32);
        long[] sums = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            int x = ns[i];
            int lane = Integer.highestOneBit(s) ^ acc;
            int current = this.seed;
            acc = lane - ((h | current) ^ h & 0x285);
            h -= (current ^ acc) - (h - h);
            int shift = acc << (x & 0x1f);
            // The & 3 mask gives modes 0 to 3, so default receives only mode 3. Modes 2 and 3
            // rewrite shift, which then feeds s on the next lines.
            int mode = Integer.rotateRight(h, shift & 0x1f) & 3;
            switch (mode) {
                case 0:
                    h = Integer.rotateLeft(h, acc & 0x1f) ^ h * h;
                    break;
                case 1:
                    h ^= this.seed;
                    break;
                case 2:
                    shift = acc ^ h;
                    break;
                default:
                    shift -= acc ^ h;
            }
            Integer.rotateRight(h, acc & 0x1f);
            for (int k = 0; k < 4; k++) {
                acc ^= shift - shift;
            }
            s = shift - shift * h;
            // The high word is (rotateLeft(h, 1) + acc) ^ s, and the low word is h masked to 32
            // bits.
            total += (long) (Integer.rotateLeft(h, 1) + acc ^ s) << 32 ^ h & 0xffffffffL;
            sums[i] = total;
        }
        return sums;
    }

    /**
     * Uses the same Euclid scheme as gcdMixLong. x takes the low byte of folded and y the low byte
     * of tail, so both are at least 1.
     */
    public long gcdMixCounted(int first, int second) {
        int acc = first ^ second ^ this.seed;
        int lane = Integer.bitCount(acc) ^ 0x31dc27ce;
        int mixed = acc ^ acc + first;
        int shift = first & 0x1f;
        int rotated = Integer.rotateRight(mixed, shift);
        int s = this.seed;
        int h = 836511694 + (rotated + (lane - s));
        if (((mixed | h) ^ mixed & 0x22f) != lane) {
            lane += Integer.rotateLeft(lane, lane & 0x1f);
            mixed += Integer.rotateRight(h, this.seed & 0x1f) + mixed * first;
        } else {
            h += Integer.rotateLeft(lane, shift) ^ s + h;
        }
        for (int i = 0; i < 2; i++) {
            // Each of the two passes re-tests reversed h against the updated mixed with a signed
            // <= 18 comparison.
            if ((Integer.reverseBytes(h) ^ mixed) <= 18) {
                mixed ^= (h | mixed) ^ h & 0x2d9;
            } else {
                mixed -= lane << (h & 0x1f);
            }
        }
        int folded = mixed ^ h + h;
        int rotatedFold = Integer.rotateLeft(folded, this.seed & 0x1f);
        int tail = rotatedFold + rotatedFold * lane;
        long x = Math.abs((long) first) + (folded & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The gcd in prev is xored with folded ^ (rotateLeft(tail, 22) - lane), widened
                // with sign extension.
                return prev ^ (folded ^ Integer.rotateLeft(tail, 22) - lane);
            }
            y = prev % x;
        }
    }

    /**
     * Splits at most the first 64 characters, read backwards, into non-empty parts whose
     * concatenation is that prefix reversed. A part closes after any character where the low two
     * bits of the mix are clear. Null text gives an empty list.
     */
    public List<String> splitReversed(String text) {
        int s = this.seed;
        Integer.bitCount(s);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int h = 836511387;
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int lane = s ^ h;
            h += s * lane ^ (h ^ c);
            s ^= (s | c) ^ s & 0x1f6;
            Integer.rotateRight(s, s & 0x1f);
            for (int k = 0; k < 3; k++) {
                lane -= s << (this.seed & 0x1f);
            }
            sb.append(c);
            // Subtraction binds before the xor, so the tested value is (rotateLeft(h, 23) - lane)
            // ^ s.
            if (((Integer.rotateLeft(h, 23) - lane ^ s) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Counts up to 32 strings under keys of the trimmed string plus a hex suffix 0..1f. Null
     * elements count as the empty string with hash 0, and keys keep first-seen order. The suffix
     * uses the untrimmed hash and carried state, so one word may appear under several keys.
     */
    public Map<String, Integer> countTrimmed(String[] xs) {
        int bits = Integer.bitCount(this.seed);
        int h = 836512098;
        int acc = bits ^ 0x31dc2962;
        int limit = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String str = xs[i];
            int hash = str == null ? 0 : str.hashCode();
            int lane = h * acc;
            if (((acc | lane) ^ acc & 0x135) <= acc) {
                int s = this.seed;
                int sum = h + ((h | s) ^ h & 0x1d1);
                h = sum + s * sum;
            } else {
                lane = this.seed + lane - (h - lane);
            }
            h -= Integer.rotateLeft(lane, acc & 0x1f);
            // Subtraction binds before the mask, so mode is (lane - hash) & 3. Mode 0 updates acc,
            // and the other modes xor a mode-specific delta into lane.
            int mode = lane - hash & 3;
            if (mode != 0) {
                int delta;
                if (mode != 1) {
                    if (mode == 2) {
                        delta = hash * h ^ lane * lane;
                    } else {
                        delta = (lane >>> (this.seed & 0x1f)) ^ (Integer.reverse(lane) ^ h);
                    }
                } else {
                    delta = (acc >> (hash & 0x1f)) ^ (h >> (h & 0x1f));
                }
                lane ^= delta;
            } else {
                acc = acc + acc - this.seed * h;
            }
            acc = Integer.bitCount(acc) ^ h;
            String term = xs[i] == null ? "" : xs[i].trim();
            // The suffix is hex of ((rotateLeft(h, 6) + acc) ^ lane) & 0x1f, so it is "0" to "1f".
            String key = term + Integer.toHexString((Integer.rotateLeft(h, 6) + acc ^ lane) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Scans up to 32 elements and returns the last index whose mix equals target, or -1 when there
     * is none. The mix carries state across elements.
     */
    public int findIndexMix(int[] ns, int target) {
        int acc = seed ^ target;
        int bits = Integer.bitCount(acc);
        int h = 836511907;
        int lane = bits ^ 0x31dc28a3;
        int limit = ns == null ? 0 : Math.min(ns.length, 32);
        int idx = -1;
        for (int k = 0; k < limit; k++) {
            int x = ns[k];
            int mixed = acc - ((lane | acc) ^ lane & 0x331);
            int sum = h + ((lane >>> (lane & 0x1f)) + Integer.rotateRight(mixed, h & 0x1f));
            // The element's low five bits set the unsigned shift of sum. That shifted value is
            // compared with lane to choose how h is rebuilt.
            if (sum >>> (x & 0x1f) != lane) {
                lane ^= lane >> (seed & 0x1f);
                h = sum ^ (sum ^ mixed) - (mixed + lane);
            } else {
                h = sum + ((mixed + lane) * 907 ^ (Integer.reverse(mixed) ^ mixed));
            }
            acc = mixed ^ (h + mixed) * 941 + ((lane | lane) ^ lane & 0x1c1);
            if ((Integer.rotateLeft(h, 1) ^ acc ^ lane) == target) idx = k;
        }
        return idx;
    }

    /**
     * Mixes two ints and seed in straight-line code. second enters only through acc = second ^
     * first ^ seed, while first also sets the shift distance.
     */
    public int mixPairReversed(int first, int second) {
        int acc = second ^ first ^ seed;
        int lane = Integer.reverse(acc) ^ 0x31dc27b3;
        int shift = first & 0x1f;
        int mixed = lane - Integer.rotateRight(836511667, shift);
        int h = 836511667 - (Integer.rotateLeft(mixed, mixed & 0x1f) + (acc ^ mixed));
        int folded = mixed >> shift ^ (mixed + mixed) * 941;
        for (int i = 0; i < 3; i++) {
            h = (folded + mixed) * 581;
        }
        // Subtraction binds before the xor, so the result is folded ^ (rotateLeft(h, 21) - mixed).
        return folded ^ Integer.rotateLeft(h, 21) - mixed;
    }

    /**
     * Mixes one int with seed in straight-line code. value enters through acc and the rotation
     * distance of mixed, and seed enters again through product.
     */
    public int mixIntRotated(int value) {
        int acc = seed ^ value;
        int reversed = Integer.reverse(acc);
        int lane = reversed ^ 0x31dc27f7;
        int mixed = acc + (836511735 >> (lane & 0x1f)) ^ reversed + 836511735 * lane;
        for (int i = 0; i < 4; i++) {
            lane -= mixed - mixed;
        }
        int scaled = lane + (lane + lane) * 725;
        int product = seed * 836511735;
        // The rotated sum and the masked scaled term are added before the final xor with mixed.
        return Integer.rotateLeft(836511735 + (Integer.rotateLeft(mixed, value & 0x1f) ^ product), 27)
                + (scaled - ((scaled | scaled) ^ scaled & 0x38a)) ^ mixed;
    }

    /**
     * Scans up to 32 elements and returns the last index whose mix equals target, or -1. Mode 0
     * rotates h into lane, 1 subtracts the element from mixed, 2 rewrites lane, and 3 sets h to 0.
     */
    public int findIndexShift(int[] ns, int target) {
        int acc = seed ^ target;
        int bits = Integer.bitCount(acc);
        int h = 836511714;
        int lane = bits ^ 0x31dc27e2;
        int limit = ns == null ? 0 : Math.min(ns.length, 32);
        int idx = -1;
        for (int k = 0; k < limit; k++) {
            int x = ns[k];
            int mixed = (acc ^ ((h + lane) * 529 ^ h * h)) - (lane ^ h);
            h ^= h - h;
            int mode = (mixed + x) * 617 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        h = mixed ^ mixed;
                    } else {
                        lane -= lane + h;
                    }
                } else {
                    mixed -= x;
                }
            } else {
                lane ^= Integer.rotateRight(h, lane & 0x1f);
            }
            acc = mixed - x;
            lane += seed + acc;
            // Subtraction binds before the xor, so the tested value is (rotateLeft(h, 2) - lane) ^
            // acc.
            if ((Integer.rotateLeft(h, 2) - lane ^ acc) == target) idx = k;
        }
        return idx;
    }

    /**
     * Hashes at most the top-left 16 by 16 cells, row by row and left to right, skipping null
     * rows. It packs (rotateLeft(h, 24) - acc) ^ s into the high word and h into the low word.
     */
    public long hashMatrixShift(int[][] mat) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int h = 836511618;
        int acc = bits ^ 0x31dc2782;
        int limit = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < limit; r++) {
            int[] row = mat[r];
            if (row != null) {
                int innerLimit = Math.min(row.length, 16);
                for (int c = 0; c < innerLimit; c++) {
                    int x = mat[r][c];
                    int lane = h - (Integer.rotateRight(h, acc & 0x1f) ^ (s ^ x));
                    int mixed;
                    // s is shifted arithmetically by its own low five bits and compared signed, so
                    // every negative s takes the else branch.
                    if (s >> (s & 0x1f) > 6) {
                        mixed = lane ^ acc + acc;
                        s += mixed ^ mixed;
                    } else {
                        mixed = lane - ((acc | acc) ^ acc & 0x3cf);
                    }
                    int shift = acc & 0x1f;
                    s ^= acc >> shift;
                    acc ^= Integer.rotateLeft(s, shift);
                    int sum = mixed + acc * mixed;
                    h = sum - (Integer.rotateLeft(sum, x & 0x1f) + (sum - s));
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 24) - acc ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs, taken from the last kept one back to the first. It folds each long's
     * halves with xor, and the fold enters the mix as a rotation distance of h and through acc.
     */
    public long foldLongsShift(long[] ns) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int h = 836511915;
        int acc = swapped ^ 0x31dc28ab;
        int limit = ns == null ? 0 : Math.min(ns.length, 32);
        for (int i = 0; i < limit; i++) {
            long x = ns[limit - 1 - i];
            int folded = (int) (x ^ x >>> 32);
            int lane = s + Integer.rotateLeft(h, folded & 0x1f);
            int mixed = lane + (lane - h);
            h ^= h - this.seed;
            Integer.rotateRight(h, mixed & 0x1f);
            int merged = (mixed ^ mixed) + (mixed & 0x32e ^ (this.seed | mixed));
            acc = merged & 0x27a ^ (merged | folded);
            // The unsigned shift leaves s non-negative whenever h's low five bits are non-zero.
            s = h >>> (h & 0x1f);
        }
        return (long) (Integer.rotateLeft(h, 27) + acc ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Builds a 15-bin histogram from at most the first 64 characters, in reading order. Each
     * character adds a weight of 1 to 4, (acc & 3) + 1, to one bin, so the bins total between n
     * and 4n for n characters. Null or empty text gives fifteen zeros.
     */
    public int[] hashCharsForward(String text) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int h = 836512212;
        int acc = reversed ^ 0x31dc29d4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            for (int k = 0; k < 3; k++) {
                acc = Integer.rotateLeft(acc, s & 0x1f);
                h = (h + s) * 799;
            }
            for (int round = 2; round >= 0; round--) {
                s += acc + acc;
                h += (h | round) ^ h & 0xc3;
            }
            int mixed = acc - (Integer.reverseBytes(c) ^ h ^ (s ^ s)) ^ (Integer.bitCount(s) ^ h);
            int current = this.seed;
            acc = mixed - (current * s ^ (h ^ current));
            // Clearing the sign bit before % 15 keeps the index in 0..14, matching the fifteen
            // bins.
            bins[((Integer.rotateLeft(h, 16) - acc ^ s) & 0x7fffffff) % 15] += (acc & 3) + 1;
        }
        return bins;
    }
}
