/*
 * Provides a set of mixing routines that turn ints, longs, doubles, byte arrays, strings, string
 * arrays and maps into hashes, index searches, bucket maps, counts, sorted arrays and renamed
 * keys. Every method builds its own local state from the public seed field, often XORed with an
 * argument, and advances it with fixed rounds of wrapping int arithmetic, rotations and masked
 * shifts. No method writes seed, and every method except hashInt depends only on its arguments and
 * seed, so the methods may be called in any order. Inputs are capped: arrays at 32 elements,
 * strings at 64 characters, matrices at 16 by 16 and generated lists at 64, with null inputs
 * treated as empty.
 */
package app.hash49;

import app.hash25.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {
    /**
     * Read by every method as part of its starting state; it is public and non-final, so assigning
     * it from outside changes every later result, while no method here assigns it.
     */
    public int seed = 239192;
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer, so two fresh instances give
     * identical results until seed is reassigned.
     */
    public HashMixer3() {
        salt = 894998831L;
    }

    /**
     * Produces one long per input slot, at most 32, with an empty array for null input. Each slot
     * holds a running XOR of all packed words so far, so out[i] depends on every earlier round;
     * acc, h and t start from seed and carry across elements.
     */
    public long[] chainLongs(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 894998875;
        int t = reverse ^ 0x3558995b;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long chain = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // h minus (acc + h) wraps to -acc, so h restarts from the negated accumulator on each
            // element.
            h -= acc + h;
            int rounds = 1;
            // With rounds starting at 1 the body runs once with next = 0; the else branch then
            // XORs h with h * 0, which leaves h as it is.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (h >>> (seed & 0x1f) > next) {
                    t += ((t | h) ^ t & 0x64) + (acc << (acc & 0x1f));
                } else {
                    h ^= h * next;
                }
                rounds = next;
            }
            int product = t * acc;
            int r = 3;
            // The do-while runs three times (r = 3, 2, 1) before --r reaches zero; the test is
            // signed, so a product that wraps to a negative value takes the first branch.
            do {
                if ((acc + acc) * 811 < 9) {
                    acc += (product | acc) ^ product & 0xe;
                } else {
                    acc -= Integer.reverseBytes(h) ^ h;
                }
            } while (--r > 0);
            t = product + ((product + product) * 879 + (Integer.reverseBytes(h) ^ acc));
            // Packs two ints into one long: the mixed word goes to the high 32 bits and h to the
            // low 32. The 0xffffffffL mask is needed because h widens with sign extension; for h =
            // -1 it contributes 0x00000000FFFFFFFF rather than all ones, which would flip the
            // whole high half.
            chain ^= (long) (Integer.rotateLeft(h, 4) ^ acc ^ t) << 32 ^ h & 0xffffffffL;
            out[index] = chain;
        }
        return out;
    }

    /**
     * Runs t, h and u through one round per element, at most 32, and compares a derived word with
     * key; found is overwritten on every hit, so the result is the last matching index, or -1 for
     * null, empty or no match. The element value steers each round through the comparison and the
     * rotation distance.
     */
    public int searchIndex(int[] array, int key) {
        int t = seed ^ key;
        int reverseBytes = Integer.reverseBytes(t);
        int h = 894999360;
        int u = reverseBytes ^ 0x35589b40;
        int count = array == null ? 0 : Math.min(array.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = array[i];
            // & binds tighter than ^, so this is (h | t) ^ (h & 0x14d).
            if (((h | t) ^ h & 0x14d) != v) {
                // Subtraction binds before ^, and u - u is zero, so t becomes rotateLeft(h, v &
                // 0x1f).
                t = u - u ^ Integer.rotateLeft(h, v & 0x1f);
            } else {
                h -= u + t + Integer.rotateRight(h, u & 0x1f);
            }
            u -= (t + u) * 863;
            t += h ^ u;
            int current = seed;
            h += u * current + (t << (current & 0x1f));
            // The test runs after the state update, so a hit at index i reflects elements 0
            // through i.
            if ((Integer.rotateLeft(h, 19) - u ^ t) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Scrambles x through a new HashMixer9 instance on every call, XORs in seed, then mixes with
     * fixed rounds; the result depends on x, seed and what scrambleInt returns.
     */
    public int hashInt(int x) {
        int t = new HashMixer9().scrambleInt(x) ^ seed;
        int u = Integer.reverseBytes(t) ^ 0x35589b68;
        // Shift distances use only the low five bits, matching Java's own masking of int shift
        // counts, so shift is always 0 to 31.
        int shifted = u << (t & 0x1f);
        int shift = shifted & 0x1f;
        int h = 894999400 >>> shift ^ Integer.rotateRight(shifted, u & 0x1f);
        int round = 0;
        int rounds;
        // Runs four times; rounds is reset to 4 inside the loop, so it still holds 4 after the
        // break and drives the do-while below for four passes.
        while (true) {
            rounds = 4;
            if (round >= 4) {
                break;
            }
            // shifted and shift do not change in this loop, so every pass subtracts the same term,
            // (shifted >>> shift) ^ (shifted + shifted); the net effect is subtracting it four
            // times with wraparound.
            h -= shifted >>> shift ^ shifted + shifted;
            round++;
        }
        do {
            // (shifted | shifted) ^ (shifted & 0x297) equals shifted with the bits of 0x297
            // cleared, a constant added on each of the four passes after u is XORed with its own
            // rotation.
            u = (u ^ Integer.rotateRight(u, seed & 0x1f)) + ((shifted | shifted) ^ shifted & 0x297);
        } while (--rounds > 0);
        int current = seed;
        // The additive operators bind first, so the result is shifted ^ (rotateLeft(...) + u).
        return shifted ^ Integer.rotateLeft(h - ((current | shifted) ^ shifted & 0x27f ^ shifted + current), 28) + u;
    }

    /**
     * Same contract as searchIndex: the last index among the first 32 whose derived word equals
     * key, or -1 otherwise.
     */
    public int scanIndex(int[] array, int key) {
        int t = seed ^ key;
        int u = Integer.reverse(t) ^ 0x3558995f;
        int count = array == null ? 0 : Math.min(array.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = array[i];
            int w = u - t - (t + t) * 743;
            // t is rebuilt from the element on each round and depends only on its low five bits;
            // the previous t survives only through w.
            t = 180027099 - (894998879 << (v & 0x1f));
            // (w | w) ^ (w & 0x33a) is w with the bits of 0x33a cleared; the comparison is signed,
            // so any w with the sign bit set goes to the else branch.
            if (((w | w) ^ w & 0x33a) >= 894998879) {
                u = w - (w + w ^ ((w | 0x3558995f) ^ w & 0x152));
                int shift = u & 0x1f;
                t -= u >>> shift ^ Integer.rotateRight(t, shift);
            } else {
                // An arithmetic shift, so a negative w adds a negative term.
                u = w + (w >> (seed & 0x1f));
            }
            if ((Integer.rotateLeft(894998879, 27) - u ^ t) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns a byte array as long as the first 32 input bytes, empty for null; each output byte
     * is the low eight bits of a word drawn from t, h and u, which start from val XOR seed and
     * carry across positions.
     */
    public byte[] transformBytes(byte[] data, int val) {
        int t = val ^ seed;
        int bitCount = Integer.bitCount(t);
        int h = 894999417;
        int u = bitCount ^ 0x35589b79;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            // The low two bits of h * t pick one of the updates; in branch 2 the two u terms
            // cancel, so u becomes reverseBytes(t).
            int branch = h * t & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t -= (Integer.highestOneBit(u) ^ u) - (t + t) * 511;
                        } else {
                            h = (seed | u) ^ u & 0x15e;
                        }
                    } else {
                        u ^= Integer.reverseBytes(t) ^ u;
                    }
                } else {
                    u = (u ^ h) + h * u;
                }
            } else {
                u -= h - seed - Integer.rotateRight(t, h & 0x1f);
            }
            // Runs after the branch, so the chosen update feeds t; u * u wraps on overflow.
            t = t + (((h | u) ^ h & 0x356) - Integer.rotateLeft(h, seed & 0x1f)) - u * u;
            int current = seed;
            u -= h * current;
            Integer.highestOneBit(current);
            Integer.reverse(b);
            for (int r = 0; r < 4; r++) {
                u = Integer.reverse(t) ^ h;
            }
            // The cast keeps only the low eight bits of (rotateLeft(h, 6) + u) ^ t.
            out[i] = (byte) (Integer.rotateLeft(h, 6) + u ^ t);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under derived keys: each key is the trimmed string, with null as
     * empty, followed by a hex suffix from the mixing state, which folds in each string's
     * hashCode. The LinkedHashMap keeps keys in first-seen order, and each value is the number of
     * entries that mapped to that key.
     */
    public Map<String, Integer> countTrimmedKeys(String[] in) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 894999819;
        int t = reverse ^ 0x35589d0b;
        int count = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String entry = in[i];
            // A null entry hashes as 0, the same as the empty string.
            int hash = entry == null ? 0 : entry.hashCode();
            for (int r = 0; r < 2; r++) {
                h ^= (seed | h) ^ h & 0x34a;
            }
            // acc - hash * acc equals acc * (1 - hash) with wraparound, so a hash of 1 sets acc to
            // zero.
            acc -= hash * acc;
            for (int r = 0; r < 2; r++) {
                if (acc - acc < 19) {
                    t = (t >>> (seed & 0x1f)) - (t + acc);
                } else {
                    h ^= Integer.reverseBytes(h) ^ h ^ (Integer.reverseBytes(r) ^ acc);
                }
            }
            int w = t ^ (Integer.bitCount(h) ^ h);
            t = w ^ ((h | w) ^ h & 0xc9) - (w + h) * 909;
            h ^= acc >> (h & 0x1f);
            String raw = in[i];
            // The suffix is a 5-bit value printed as one or two lowercase hex digits (0 to 1f)
            // with no padding, so different inputs can share a key: raw "a1" with suffix 0xb and
            // raw "a" with suffix 0x1b both give "a1b", and their counts merge.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 3) - t ^ acc) & 0x1f);
            // A missing key starts at 1; otherwise the stored count is incremented and put back,
            // and re-putting an existing key keeps its original position in the LinkedHashMap.
            Integer prev = out.get(key);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Maps x and seed to an int through one comparison-selected branch; no state carries between
     * calls.
     */
    public int foldInt(int x) {
        int t = Integer.reverseBytes(seed ^ x) ^ 0x35589c8d;
        for (int r = 0; r < 2; r++) {
            if (894999693 >> (r & 0x1f) <= t) {
                Integer.rotateRight(894999693, seed & 0x1f);
            }
        }
        int rotateLeft = Integer.rotateLeft(t, 13);
        int u = rotateLeft + (Integer.rotateRight(rotateLeft, 13) ^ rotateLeft - seed);
        // (t | t) ^ (t & 0x284) is t with those bits cleared, so w is t plus that masked copy.
        int w = t + ((t | t) ^ t & 0x284);
        int result;
        // A signed comparison of u against a fixed rotated constant decides whether x enters the
        // result a second time.
        if (Integer.rotateRight(894999693, 13) <= u) {
            w -= w ^ x ^ (w + x) * 169;
            // Precedence groups this as (w - x + (u + u)) ^ u.
            result = w - x + (u + u) ^ u;
        } else {
            result = (u << (u & 0x1f)) + u;
        }
        // Parses as result ^ lowestOneBit(894999693) ^ (rotateLeft(894999693, 7) + w), so w enters
        // the final value through the addition.
        return result ^ Integer.lowestOneBit(894999693) ^ Integer.rotateLeft(894999693, 7) + w;
    }

    /**
     * Offsets the magnitudes of a and b by small mixed amounts, takes their greatest common
     * divisor, and XORs it with a mixed word; both operands are at least 1, so the divisor is at
     * least 1 and the loop always ends.
     */
    public long gcdHash(int a, int b) {
        int t = a ^ b ^ seed;
        int u = Integer.reverse(t) ^ 0x35589bed;
        int w = t ^ Integer.bitCount(a);
        int r = 0;
        // Three passes; u is assigned the same literal on each, so after the loop u holds 109252
        // while w has been pushed through the multiply-add three times.
        while (r < 3) {
            w += (894999533 + w) * 341;
            r++;
            u = 109252;
        }
        int diff = (Integer.bitCount(seed) ^ u) - (Integer.reverse(a) ^ w);
        int shift = u & 0x1f;
        int mixed = w + (Integer.rotateRight(u, shift) - ((diff | u) ^ diff & 0x395));
        int folded = diff - ((diff | mixed) ^ diff & 0xa9);
        int last = folded - ((mixed >> (folded & 0x1f)) + Integer.rotateRight(mixed, shift));
        // Math.abs is applied to the long, so Integer.MIN_VALUE yields 2147483648 instead of
        // staying negative; adding (mixed & 0xff) + 1 puts first between 1 and 2147483904.
        long first = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) b) + (last & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (true) {
            // Each pass replaces (first, second) with (second, first % second); for 12 and 18 the
            // pairs go (18, 12), (12, 6), (6, 0), and previous holds 6 when first becomes 0.
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int on the right widens with sign extension before the XOR, so a negative
                // mix flips all high 32 bits of the divisor.
                return previous ^ (mixed ^ Integer.rotateLeft(last, 28) + u);
            }
            second = previous % first;
        }
    }

    /**
     * Combines left, right and seed into one int in a fixed number of steps; left also supplies a
     * shift distance, so its low five bits act differently from right.
     */
    public int mixPair(int left, int right) {
        int t = right ^ left ^ seed;
        int u = Integer.bitCount(t) ^ 0x35589bdf;
        int shiftU = u & 0x1f;
        int shiftLeft = left & 0x1f;
        Integer.rotateRight(894999519, shiftLeft);
        // u does not change here, so XORing the same 2u three times has the effect of XORing it
        // once.
        for (int r = 0; r < 3; r++) {
            t ^= u + u;
        }
        int w = t - ((u << shiftLeft) - Integer.rotateLeft(u, shiftU));
        int v;
        // (u | u) ^ (u & 0x27f) is u with those bits cleared; the signed test also accepts every
        // negative u.
        if (((u | u) ^ u & 0x27f) <= 20) {
            w -= (0x35589bdf | u) ^ 0x2d2;
            v = left + u;
        } else {
            v = w * 894999519;
        }
        int diff = w - v;
        int rest = 894999519 - u;
        // Parses as diff ^ (rest - diff) ^ (rotateLeft(894999519, 21) - rest).
        return diff ^ rest - diff ^ Integer.rotateLeft(894999519, 21) - rest;
    }

    /**
     * Fills an array of min(length, 32) mixed values generated from seed-derived state, then
     * orders them in place with a selection sort, ascending by default and descending when the
     * flag is set; null input returns an empty array.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 894999334;
        int t = reverse ^ 0x35589b26;
        int start = 0;
        int count;
        if (in == null) {
            count = 0;
        } else {
            count = Math.min(in.length, 32);
        }
        int[] out = new int[count];
        for (int n = 0; n < count; n++) {
            int x = in[n];
            int w = acc ^ acc + t;
            for (int r = 0; r < 4; r++) {
                t -= seed * h - Integer.rotateRight(t, h & 0x1f);
                h += Integer.rotateRight(w, seed & 0x1f) + ((seed | h) ^ h & 0x363);
            }
            int v = w - seed * t;
            h -= (h + h) * 715;
            acc = v - (Integer.lowestOneBit(v) ^ v);
            // Each slot receives the state after its round, in index order, before the sort
            // rearranges them.
            out[n] = Integer.rotateLeft(h, 30) - t ^ acc;
        }
        // selection sort, largest first when descending
        int next;
        // Each pass scans the unsorted tail for the extreme value and swaps it into start; with at
        // most 32 slots the quadratic cost is small. Ascending on [3, 1, 2]: start 0 picks index 1
        // giving [1, 3, 2], then start 1 picks index 2 giving [1, 2, 3].
        for (; start < count; start = next) {
            int j;
            next = j = start + 1;
            int best = start;
            for (; j < count; j++) {
                // The strict comparison keeps the earliest of equal values as best, and when best
                // stays at start the swap below leaves the array unchanged.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, empty for null; the input byte b feeds the
     * mixing through branch 0 and through the shift in the u update.
     */
    public byte[] scrambleBytes(byte[] data, int val) {
        int t = val ^ seed;
        int reverseBytes = Integer.reverseBytes(t);
        int h = 894999725;
        int u = reverseBytes ^ 0x35589cad;
        int i = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; i < count; i++) {
            byte b = data[i];
            // & binds looser than +, so the rotation distance is (h + h + u) & 0x1f, not h plus a
            // masked term.
            int rotateLeft = Integer.rotateLeft(t, h + (h + u) & 0x1f);
            // The branch depends on bitCount(seed) and u; values 2 and 3 both take the
            // shift-subtract path.
            int branch = (Integer.bitCount(seed) ^ u) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    rotateLeft -= rotateLeft >>> (t & 0x1f);
                } else {
                    u += (t + rotateLeft) * 319;
                }
            } else {
                // b is a signed byte, so 0x80 enters as -128.
                rotateLeft ^= t * b ^ (t + u) * 487;
            }
            h = rotateLeft ^ seed + u - (rotateLeft << (t & 0x1f));
            // b & 0x1f turns a negative byte into a shift by its low five bits; -1 gives 31, so h
            // >> 31 yields 0 or -1.
            u ^= h >> (b & 0x1f);
            // Only the low eight bits survive the cast.
            out[i] = (byte) (Integer.rotateLeft(h, 24) ^ t ^ u);
        }
        return out;
    }

    /**
     * Runs one mixing round per character position, at most 64, over state started from val ^
     * seed; null is treated as the empty string and returns the mix of the starting state.
     */
    public int hashString(String s, int val) {
        int t = val ^ seed;
        int reverse = Integer.reverse(t);
        int h = 894999004;
        int u = reverse ^ 0x355899dc;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            h -= Integer.lowestOneBit(u) ^ h;
            int w = t ^ h;
            // Precedence makes the first group u ^ (u + u + (h - u)), which is u ^ (u + h) with
            // wraparound.
            u = (u ^ u + u + (h - u)) + (w - (Integer.lowestOneBit(seed) ^ t));
            for (int j = 0; j < 2; j++) {
                // The product uses u as it stands before each XOR, so the two passes compound.
                u ^= seed * u;
            }
            // Parses as ((t + t) * 607) ^ w ^ ((seed | u) ^ (u & 0x1dc)).
            t = (t + t) * 607 ^ w ^ ((seed | u) ^ u & 0x1dc);
        }
        return Integer.rotateLeft(h, 26) ^ t ^ u;
    }

    /**
     * Copies a map into a new LinkedHashMap in the source's iteration order, renaming each key to
     * prefix + key + a hex tag from state that advances per entry. String.valueOf turns null keys
     * and values into the text "null", a null map gives an empty result, and a null prefix counts
     * as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 894999474;
        int t = reverse ^ 0x35589bb2;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int w = h + (acc * h ^ (Integer.reverseBytes(seed) ^ h));
            int rounds = 2;
            // Runs twice, with next equal to 1 and then 0 inside the body.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = acc + seed - ((w | next) ^ w & 0x355);
                rounds = next;
            }
            acc = acc >> (acc & 0x1f) ^ ((seed | w) ^ w & 0x171);
            Integer.bitCount(w);
            for (int i = 0; i < 2; i++) {
                t -= t * w + (acc >>> (seed & 0x1f));
            }
            int v = Integer.reverse(w) ^ t;
            t = Integer.rotateLeft(t, acc & 0x1f) ^ v;
            h = w + (t << (seed & 0x1f));
            // Integer.toHexString prints the tag unsigned and without padding, in one to eight
            // lowercase digits; if two entries yield the same new key, the later put replaces the
            // earlier value.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 22) - t ^ acc);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates a list of limit packed longs, where limit is len clamped to 0..64, so a negative
     * len returns an empty list; len also seeds t, so the same index can differ between lengths.
     */
    public List<Long> sequenceLongs(int len) {
        int t = seed ^ len;
        int reverse = Integer.reverse(t);
        int h = 894999727;
        int u = reverse ^ 0x35589caf;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, len));
        for (int i = 0; i < limit; i++) {
            h -= u ^ u;
            t -= Integer.lowestOneBit(seed) ^ t;
            int w = u + Integer.rotateRight(t, h & 0x1f);
            int current = seed;
            // Parsed as (w - current) & 3; branch 1 leaves t and h as they are.
            int branch = w - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t ^= w - t ^ t - w;
                    } else {
                        t += w * h;
                    }
                }
            } else {
                h ^= t * t + (w + current) * 885;
            }
            // Parsed as ((t | h) ^ (t & 0x345)) ^ (h * i), so the index enters u directly; at i =
            // 0 the last term is zero.
            u = (t | h) ^ t & 0x345 ^ h * i;
            // Same packing as chainLongs, with the mixed word high and h masked to unsigned low;
            // no running chain is kept, so each element stands alone.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 22) + u ^ t) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same gcd scheme as gcdHash with different offsets: first adds the low byte of mixed and
     * second the low byte of v, both plus 1, on long magnitudes, so the loop ends at a divisor of
     * at least 1.
     */
    public long gcdLongMix(int a, int b) {
        int t = a ^ b ^ seed;
        int u = Integer.reverseBytes(t) ^ 0x35589a3d;
        int w = u - (894999101 + u - ((u | a) ^ u & 0xe9));
        int v = 894999101 + (894999101 + w + (seed + t) * 801);
        // Shift first, then mask: (w >> (w & 0x1f)) & 3; values 2 and 3 share the branch that
        // updates t.
        int branch = w >> (w & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                t ^= Integer.reverseBytes(a) ^ v ^ (t + t) * 387;
            } else {
                v -= t * a - (Integer.lowestOneBit(t) ^ t);
            }
        } else {
            w -= w ^ w;
        }
        // Parses as t + ((seed + t) ^ rotateRight(v, t & 0x1f)).
        int mixed = t + (seed + t ^ Integer.rotateRight(v, t & 0x1f));
        long first = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // As in gcdHash, the int term sign-extends before the XOR with the long divisor.
                return previous ^ (mixed ^ Integer.rotateLeft(v, 8) ^ w);
            }
            second = previous % first;
        }
    }

    /**
     * Same counting contract as countTrimmedKeys: trimmed text plus a 5-bit hex suffix, counts in
     * first-seen order, first 32 entries. The suffix comes from a different round that uses each
     * string's hashCode in four derived parts.
     */
    public Map<String, Integer> countByHash(String[] entries) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 894998853;
        int t = reverseBytes ^ 0x35589945;
        int count = entries == null ? 0 : Math.min(entries.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String e = entries[i];
            int hash;
            if (e == null) {
                hash = 0;
            } else {
                hash = e.hashCode();
            }
            // Compares a wrapped product with acc itself; either branch carries the hash or the
            // state forward before the parts are built.
            if ((seed + acc) * 573 != acc) {
                acc += Integer.lowestOneBit(hash) ^ h;
            } else {
                h += (t + h) * 87 ^ t * 305;
            }
            // A new array per element; the four terms are subtracted from acc one at a time, each
            // XORed with the current h.
            int[] parts = new int[4];
            int w = h + hash;
            parts[0] = w * 611;
            parts[1] = (seed + h) * 733;
            parts[2] = h * hash;
            parts[3] = w;
            for (int j = 0; j < 4; j++) {
                acc -= parts[j] ^ h;
            }
            int mixed = acc + (Integer.rotateLeft(acc, seed & 0x1f) ^ Integer.rotateRight(acc, h & 0x1f));
            int shifted = h - hash ^ h >> (mixed & 0x1f);
            t = shifted + ((mixed | mixed) ^ mixed & 0x116 ^ mixed * shifted);
            int base = mixed - (h - h);
            acc = base + ((seed + base) * 225 ^ (t ^ h));
            String raw = entries[i];
            // As in countTrimmedKeys, keys merge when trimmed text and suffix concatenate to the
            // same string.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 3) - t ^ acc) & 0x1f);
            Integer prev = out.get(key);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Builds a running-XOR chain of packed longs, one per slot up to 32, like chainLongs but with
     * a round that advances acc, t and h from their previous values.
     */
    public long[] hashToLongs(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 894999802;
        int t = reverseBytes ^ 0x35589cfa;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long chain = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int[] parts = new int[4];
            // The rotation distance comes from acc itself, so acc's low five bits decide how far
            // it turns.
            int rotateLeft = Integer.rotateLeft(acc, acc & 0x1f);
            acc = rotateLeft ^ ((t | rotateLeft) ^ t & 0x38a) - (h ^ rotateLeft);
            int current = seed;
            int w = (acc >> (h & 0x1f)) + (t + current) * 189;
            parts[0] = acc >>> (current & 0x1f);
            parts[1] = (t + acc) * 885;
            parts[2] = Integer.reverseBytes(t) ^ t;
            parts[3] = t ^ Integer.reverseBytes(w);
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
            }
            t = (seed + w) * 217;
            // An unsigned shift, so the vacated top bits fill with zeros.
            h = w ^ w >>> (acc & 0x1f);
            // Packs and XORs into chain as in chainLongs, so out[i] combines every earlier slot.
            chain ^= (long) (Integer.rotateLeft(h, 25) + t ^ acc) << 32 ^ h & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under trimmed-text keys with a hex suffix, as countTrimmedKeys
     * does, with the suffix state advanced by a round over h, t and acc.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 894999569;
        int t = bitCount ^ 0x35589c11;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String e = arr[i];
            if (e != null) {
                e.hashCode();
            }
            t ^= (Integer.reverseBytes(h) ^ h) + (h - h);
            acc ^= Integer.highestOneBit(t);
            int r = 3;
            // Three passes with r = 3, 2, 1; r is both the comparison target and part of the acc
            // update.
            do {
                if (((h | t) ^ h & 0x13e) == r) {
                    h = (t << (t & 0x1f)) - (seed ^ t);
                } else {
                    acc = Integer.rotateLeft(h, h & 0x1f) + (t - r);
                }
            } while (--r > 0);
            h = Integer.rotateLeft(h, seed & 0x1f) - ((t | t) ^ t & 0x1b1);
            String raw = arr[i];
            // The suffix is masked to five bits, so each trimmed text spreads over at most 32
            // keys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 3) - t ^ acc) & 0x1f);
            Integer prev = out.get(key);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 where the derived word matches key, or -1; each
     * element steers both branches and the shift applied to u.
     */
    public int indexOfMix(int[] values, int key) {
        int t = seed ^ key;
        int bitCount = Integer.bitCount(t);
        int h = 894999386;
        int u = bitCount ^ 0x35589b5a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int current = seed;
            int w = h ^ h - current;
            int v;
            // A signed comparison on a wrapped product; overflow to a negative value sends the
            // round to the else branch.
            if ((u + value) * 15 >= 18) {
                u = Integer.rotateRight(u, current & 0x1f);
                v = w ^ (w >> (t & 0x1f)) + (u + value) * 995;
            } else {
                v = w + (((u | value) ^ u & 0x210) + ((t | u) ^ t & 0x253));
            }
            int sum = t + v;
            // Also signed, so a product that wraps below t takes the else branch and changes v
            // instead of t.
            if (sum * 297 > t) {
                t += sum * 779;
            } else {
                v -= Integer.reverseBytes(v) ^ t;
            }
            // Parses as (v ^ reverseBytes(v) ^ (u >>> (t & 0x1f))) plus the difference of two
            // masked forms of u and t.
            h = (v ^ Integer.reverseBytes(v) ^ u >>> (t & 0x1f))
                    + (((u | u) ^ u & 0x3f) - ((t | u) ^ t & 0x358));
            t = t - ((u << (value & 0x1f)) + (u >> (u & 0x1f))) + seed * h;
            if ((Integer.rotateLeft(h, 5) ^ t ^ u) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns a string of one generated character per input position, at most 64, empty for null;
     * the characters come from state that starts from seed and advances each position.
     */
    public String mixString(String s) {
        int h = seed;
        int m = Integer.bitCount(h) ^ 0x35589bdf;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            for (int k = 0; k < 4; k++) {
                // Four passes; the added term depends only on m and seed, which stay fixed during
                // this loop.
                h = (h ^ Integer.rotateLeft(h, 31)) + (Integer.rotateLeft(m, 0x1f & seed) ^ m * 894999519);
            }
            m += (h + seed) * 797 + Integer.rotateLeft(m, m & 0x1f);
            int w = (seed ^ 0x35589bdf) + Integer.rotateRight(m, m & 0x1f);
            h = w ^ w - w;
            // Masking to six bits gives 0 to 63, and adding 32 maps it to char codes 32 to 95,
            // from space to underscore.
            sb.append((char) (((Integer.rotateLeft(894999519, 20) - m ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines a, b and seed into one int through a branch picked from t, then a final rotate and
     * shift.
     */
    public int mixTwo(int a, int b) {
        int h = b ^ a ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x355899ce;
        int u = t - 894998990;
        // The low two bits of a wrapped product choose which of t or u is updated.
        int branch = (t + t) * 669 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        t ^= (h + u) * 795 - (u - seed);
                    } else {
                        u += (h | u) ^ h & 0x329;
                    }
                } else {
                    t += (a | t) ^ t & 0x3a7 ^ ((u | t) ^ u & 0x36d);
                }
            } else {
                Integer.reverseBytes(t);
            }
        } else {
            t ^= (u + t) * 539;
        }
        int rotateLeft = Integer.rotateLeft(u, t & 0x1f);
        int current = seed;
        int w = rotateLeft >> (current & 0x1f) ^ t * current;
        // Parses as w ^ (rotateLeft(w << (w & 0x1f), 9) - t).
        return w ^ Integer.rotateLeft(w << (w & 0x1f), 9) - t;
    }

    /**
     * Combines x, y and seed with three fixed rounds; terms built only from literals are the same
     * on every call and act as fixed offsets.
     */
    public int mixThree(int x, int y) {
        int h = x ^ y ^ seed;
        int t = Integer.bitCount(h) ^ 0x35589a93;
        for (int i = 0; i < 3; i++) {
            t -= Integer.rotateRight(h, 19) ^ (Integer.reverse(894999187) ^ 0x35589a93);
            h ^= (Integer.lowestOneBit(894999187) ^ 0x35589a93) + (seed + h) * 781;
        }
        // Parses as ((h ^ 0x35589a93) - (t + 894999187 + (t - seed))) ^ (rotateLeft(894999187, 14)
        // - t).
        return (h ^ 0x35589a93) - (t + 894999187 + (t - seed)) ^ Integer.rotateLeft(894999187, 14) - t;
    }

    /**
     * Returns the last matching index among the first 32 values, or -1; each value moves u and h
     * before two inner rounds.
     */
    public int findHashIndex(int[] values, int key) {
        int t = seed ^ key;
        int reverse = Integer.reverse(t);
        int h = 894999046;
        int u = reverse ^ 0x35589a06;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int w = (h ^ ((h | h) ^ h & 0x4b ^ t - u)) + (Integer.rotateLeft(t, seed & 0x1f) ^ u - v);
            int current = seed;
            int mixed = w - ((t | current) ^ t & 0x2e6);
            u += mixed + v;
            h = mixed + (v * t ^ (Integer.highestOneBit(current) ^ mixed));
            // Two passes; each rotates h into t and then folds u into h, so their order matters.
            for (int j = 0; j < 2; j++) {
                t += Integer.rotateRight(h, seed & 0x1f);
                h ^= (h | u) ^ h & 0x302;
            }
            if ((Integer.rotateLeft(h, 26) + u ^ t) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes one int with seed through a fixed prefix and four rounds, where a signed test on a
     * rotation of h chooses the update.
     */
    public int mixSingle(int x) {
        int t = x ^ seed;
        int u = Integer.reverseBytes(t) ^ 0x35589a25;
        int current = seed;
        int w = u + current + (t + u) * 343;
        // Parses as 0x35589a25 ^ w ^ (w >>> (current & 0x1f)).
        int h = 0x35589a25 ^ w ^ w >>> (current & 0x1f);
        int v = 894999077 + (h + 894999077) * 435;
        int p = v + (((u | h) ^ u & 0x4f) - (v + u) * 601);
        for (int i = 0; i < 4; ++i) {
            // A signed comparison: any rotation with the sign bit set counts as <= i and takes the
            // XOR path.
            if (Integer.rotateRight(h, u & 0x1f) <= i) {
                h ^= Integer.rotateLeft(u, h & 0x1f) + (p ^ h);
            } else {
                h += (p | p) ^ p & 0x3bf;
            }
        }
        return h ^ Integer.rotateLeft(p, 13) ^ u;
    }

    /**
     * Combines x, y and seed; the branch comes from a constant shifted by t's low five bits, so
     * only those bits of t choose the path.
     */
    public int blendPair(int x, int y) {
        int h = y ^ x ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x355899d2;
        int branch = 894998994 >>> (t & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    h ^= (0x355899d2 ^ h) + (h + h) * 27;
                } else {
                    t = Integer.rotateRight(894998994, x & 0x1f);
                }
            } else {
                t = (894998994 << (h & 0x1f)) + (h + h);
            }
        } else {
            h = (0x355899d2 | t) ^ 0x102;
        }
        int u = t - ((t ^ 0x355899d2) + ((t | 0x355899d2) ^ t & 0xfc));
        int w = h - (894998994 + h) * 57;
        int v = 894998994 - (seed + u);
        int mixed = u - (u >>> (w & 0x1f));
        // Integer.highestOneBit(0) returns 0, so the else value is w ^ mixed; the test compares a
        // wrapped product with mixed.
        int last = mixed * v <= mixed ? v >> (v & 0x1f) : Integer.highestOneBit(0) ^ w ^ mixed;
        // Parses as w ^ (rotateLeft(v, 24) + last).
        return w ^ Integer.rotateLeft(v, 24) + last;
    }

    /**
     * Folds up to the first 32 longs into one packed long, visiting them from the last of those
     * back to the first; a null or empty array returns the packing of the starting state.
     */
    public long hashLongs(long[] input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 894998854;
        int t = reverseBytes ^ 0x35589946;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        for (int i = 0; i < count; i++) {
            // count - 1 - i walks backwards: for 40 elements count is 32 and the reads go from
            // index 31 down to 0. The fold that follows XORs the high half into the low half, so
            // 0x0000000100000002 becomes 3.
            long x = input[count - 1 - i];
            // fold the long into an int
            int y = (int) (x ^ x >>> 32);
            int w = acc - (t - t);
            h += t ^ h ^ (w + h) * 787;
            for (int j = 0; j < 2; j++) {
                int v = h + (seed + h - h * w);
                h = v + (v + w);
            }
            // Only y's low five bits matter here, as the rotation distance.
            acc = w - Integer.rotateLeft(h, y & 0x1f);
        }
        // Same high/low packing as chainLongs, built from the final state.
        return (long) (Integer.rotateLeft(h, 15) ^ acc ^ t) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Groups up to 32 values into buckets 0 to 7 chosen by the mixing state; the TreeMap lists
     * bucket numbers in ascending order, only buckets that received something appear, and each
     * list keeps arrival order. The stored number is u ^ v, not the input value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int acc = seed;
        Integer.reverse(acc);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int t = 894999285;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int u = acc + v ^ t - seed;
            acc = t + v - t * u;
            int rounds = 3;
            // Three passes of the same update; t changes by a wrapped quadratic term on each.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int w = acc + t;
                acc = w + w * 711;
                t += (Integer.bitCount(seed) ^ acc) - t * t;
                rounds = next;
            }
            int branch = 3 & (acc + v) * 451;
            if (branch != 0) {
                if (branch != 1) {
                    int w;
                    if (branch != 2) {
                        w = acc - u - (acc + t);
                    } else {
                        acc = u | v;
                        w = u & 0x2a9;
                    }
                    acc ^= w;
                } else {
                    u += (u ^ acc) + ((acc | t) ^ acc & 0x35);
                }
            } else {
                t ^= seed * acc;
            }
            t = (Integer.reverse(t) ^ u) - (Integer.lowestOneBit(t) ^ acc);
            // Clearing the sign bit keeps the remainder in 0..7; for a raw value of -5 the mask
            // gives 2147483643, which leaves remainder 3.
            int bucket = ((Integer.rotateLeft(t, 21) - u ^ acc) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bucket);
            // A bucket's list is created on its first use.
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(u ^ v));
        }
        return out;
    }

    /**
     * Returns eight counters filled by walking up to the first 64 characters from last to first;
     * each character adds 1 to 4 to one counter, so the counters sum to between n and 4n. Null
     * counts as empty and gives all zeros.
     */
    public int[] hashStringBuckets(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 894999684;
        int t = reverseBytes ^ 0x35589c84;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < count; i++) {
            // count - 1 - i reads the capped prefix in reverse; characters beyond index 63 are
            // never read.
            char c = s.charAt(count - 1 - i);
            int u = t - (seed + acc) * 461;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (u + acc > 23) {
                    u ^= Integer.rotateLeft(u, seed & 0x1f) + (h << (acc & 0x1f));
                } else {
                    h ^= u - h;
                }
                rounds = next;
            }
            int w = h ^ Integer.rotateLeft(u, acc & 0x1f);
            h = w + (w + w + acc * u);
            acc ^= (seed | u) ^ u & 0x82;
            // Only c's low five bits are used, as the rotation distance.
            t = u + (Integer.rotateRight(acc, c & 0x1f) + (Integer.lowestOneBit(h) ^ u));
            // (t & 3) + 1 is the weight; masking the sign bit keeps the index in 0..7.
            buckets[((Integer.rotateLeft(h, 14) + t ^ acc) & 0x7fffffff) % 8] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes seedValue with seed over one round per character position, at most 64; null is treated
     * as empty and returns the mix of the starting state.
     */
    public int hashStringWithSeed(String s, int seedValue) {
        int t = seedValue ^ seed;
        int bitCount = Integer.bitCount(t);
        int h = 894999347;
        int u = bitCount ^ 0x35589b33;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int current = seed;
            t -= t * current ^ (h ^ h);
            int shift = h & 0x1f;
            int w = u + (t << shift) + (Integer.reverseBytes(current) ^ h);
            // u is shifted by the same distance used for t, taken from h before the inner rounds
            // change h.
            u = w - ((w >>> shift) - (w << shift));
            int rounds = 3;
            do {
                // Three passes; each picks between two updates by a wrapped square of u and XORs
                // the pick into h.
                h = (u * u == 20 ? (Integer.lowestOneBit(h) ^ h) + Integer.rotateRight(h, h & 0x1f)
                        : Integer.reverseBytes(h) ^ u) ^ h;
            } while (--rounds > 0);
        }
        // Parses as (rotateLeft(h, 27) + u) ^ t.
        return Integer.rotateLeft(h, 27) + u ^ t;
    }

    /**
     * Like bucketByHash but with eleven buckets, 0 to 10, and values read from the last of the
     * first 32 back to the first; each list receives v ^ t, with t taken after this round.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 894999238;
        int t = reverse ^ 0x35589ac6;
        int n = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (; n < count; n++) {
            // count - 1 - i reads the capped prefix backwards, so the first value bucketed is at
            // index count - 1.
            int v = values[count - 1 - n];
            int u = (h ^ Integer.rotateRight(t, t & 0x1f) + (t ^ h)) - (t + v);
            acc += (u + acc) * 779 - (Integer.highestOneBit(v) ^ u);
            int branch = (Integer.reverseBytes(u) ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= seed + t;
                        } else {
                            t = Integer.rotateLeft(t, v & 0x1f) - (u - v);
                        }
                    } else {
                        u -= acc + v - (u + u);
                    }
                } else {
                    u = (acc + t) * 283 + (Integer.lowestOneBit(acc) ^ t);
                }
            } else {
                u ^= seed;
            }
            int rounds = 1;
            // Runs once, with next = 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (u + u >= acc) {
                    u = (u ^ Integer.reverseBytes(u)) + (acc - t);
                } else {
                    t += u ^ next;
                }
                rounds = next;
            }
            t = ((u | u) ^ u & 0x29f) - (u + acc);
            h = u - (acc + v);
            // The mask and then % 11 keep the bucket in 0..10.
            int bucket = ((Integer.rotateLeft(h, 1) ^ acc ^ t) & 0x7fffffff) % 11;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ t));
        }
        return out;
    }

    /**
     * Generates min(length, 32) values from a round that can fold each input element in, then
     * selection-sorts them as sortInts does.
     */
    public int[] sortMixed(int[] in, boolean descending) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 894999008;
        int t = reverseBytes ^ 0x355899e0;
        int start = 0;
        int count;
        if (in == null) {
            count = 0;
        } else {
            count = Math.min(in.length, 32);
        }
        int[] out = new int[count];
        for (int n = 0; n < count; n++) {
            int x = in[n];
            int u = h + (Integer.rotateLeft(t, t & 0x1f) ^ (h ^ t));
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Runs once with next = 0, so the test is whether t >>> (u & 0x1f) is positive;
                // when that shift is zero and t is negative, the test fails.
                if (t >>> (u & 0x1f) > next) {
                    // The only place x enters the state.
                    u += (u + x) * 167;
                } else {
                    t ^= (acc + next) * 705 + (Integer.reverseBytes(seed) ^ u);
                }
                rounds = next;
            }
            t ^= ((u | t) ^ u & 0x1a8) - acc * acc;
            int w = u >> (u & 0x1f);
            int v = w ^ (w + t) * 599 - Integer.rotateRight(w, t & 0x1f);
            h = v ^ v >> (seed & 0x1f);
            out[n] = Integer.rotateLeft(h, 16) ^ acc ^ t;
        }
        // selection sort, largest first when descending
        int next;
        // Same selection sort as sortInts; when best equals start, the swap leaves the array
        // unchanged.
        for (; start < count; start = next) {
            int j;
            next = j = start + 1;
            int best = start;
            for (; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Reverses up to the first 64 characters and cuts the reversed text into pieces where the
     * state says so; concatenating the pieces gives the reversed prefix, each piece is non-empty,
     * and null or empty input returns an empty array.
     */
    public String[] splitReversed(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 894999258;
        int t = reverse ^ 0x35589ada;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the capped prefix backwards: for "abc" the characters arrive as c,
            // b, a.
            char c = s.charAt(n - 1 - i);
            int[] terms = new int[3];
            t -= (Integer.reverse(seed) ^ acc) - (acc - t);
            int current = seed;
            terms[0] = (acc + current) * 653;
            terms[1] = h ^ current;
            terms[2] = (current | t) ^ t & 0x28d;
            for (int j = 0; j < 3; j++) {
                h -= h - terms[j];
            }
            h = h + t * t + (acc - acc);
            // append returns the same builder, so the assignment keeps the same reference.
            builder = builder.append(c);
            // A cut happens after the current character whenever bits 1 and 2 of the mixed word
            // are both zero.
            if (((Integer.rotateLeft(h, 18) ^ acc ^ t) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the trailing piece; the length check keeps an empty final piece out.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns limit packed longs, with limit being len clamped to 0..64, each computed from state
     * carried between positions; no chain is kept, so each element stands alone.
     */
    public List<Long> generateLongList(int len) {
        int t = seed ^ len;
        int bitCount = Integer.bitCount(t);
        int h = 894999458;
        int u = bitCount ^ 0x35589ba2;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, len));
        for (int i = 0; i < limit; i++) {
            int square = t * t;
            for (int j = 0; j < 4; j++) {
                h ^= seed ^ u;
            }
            u -= square + (t + i) * 523;
            t = t * i ^ h - h;
            int w = (h + u) * 455;
            h = ((t | w) ^ t & 0x51) - (w - i);
            // Same high/low packing as chainLongs.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 27) + u ^ t) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Renames keys as prefixKeys does, to prefix + key + a hex tag, keeping iteration order and
     * copying values through String.valueOf; the tag here folds in each key's hashCode.
     */
    public Map<String, String> tagKeys(Map<String, String> in, String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 894999238;
        int t = bitCount ^ 0x35589ac6;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            int current = seed;
            // acc is assigned only here, so it alternates: 0 on the first, third and other odd
            // entries, seed on the even ones.
            acc ^= current;
            int u = h ^ (h + t) * 413;
            // When acc is 0 the product is 0, so odd entries always take branch 0.
            int branch = t * acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t = t ^ Integer.lowestOneBit(current) ^ t << (acc & 0x1f);
                    } else {
                        u += Integer.reverse(hashCode) ^ t;
                    }
                } else {
                    int rotateLeft = Integer.rotateLeft(acc, hashCode & 0x1f);
                    u = u - seed ^ rotateLeft;
                }
            } else {
                t -= (acc + acc) * 249 + (acc + t);
            }
            int w = (t | t) ^ t & 0x289;
            int latest = seed;
            t = (t + latest) * 903 + w;
            h = u - latest;
            // The tag is printed unsigned and unpadded; an equal new key replaces the earlier
            // value.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 27) ^ acc ^ t);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one packed long, skipping null rows and reading
     * each row from its last kept cell back to its first; null or empty input returns the packing
     * of the starting state.
     */
    public long hashMatrix(int[][] rows) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 894999228;
        int t = reverse ^ 0x35589abc;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    // width - 1 - col goes backwards, and rows[row] is the same array as cells.
                    int cell = rows[row][width - 1 - col];
                    int shift = t & 0x1f;
                    if (Integer.rotateLeft(acc, shift) > acc) {
                        t ^= Integer.rotateRight(acc, h & 0x1f) + (t + h) * 277;
                    } else {
                        h -= Integer.rotateRight(h, shift) ^ seed + h;
                    }
                    int u = t - t;
                    // The branch mixes the cell's bit count with h, so cells with the same number
                    // of set bits can still take different paths.
                    int branch = (Integer.bitCount(cell) ^ h) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    h ^= (u + u) * 25 ^ (Integer.reverseBytes(u) ^ u);
                                } else {
                                    h = h + u ^ t * cell;
                                }
                            } else {
                                u += h * t + (u << (t & 0x1f));
                            }
                        } else {
                            t ^= h;
                        }
                    } else {
                        h += h - cell;
                    }
                    h ^= Integer.lowestOneBit(t) ^ t;
                    acc = u - ((Integer.bitCount(cell) ^ h) + (t >>> (h & 0x1f)));
                }
            }
        }
        // Same high/low packing as chainLongs.
        return (long) (Integer.rotateLeft(h, 17) - t ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * A third form of the gcd scheme: the offsets are the low bytes of mixed and last plus 1,
     * added to the long magnitudes of a and b.
     */
    public long gcdSimple(int a, int b) {
        int t = a ^ b ^ seed;
        int u = Integer.bitCount(t) ^ 0x35589b7f;
        int w = u + ((894999423 + (894999423 << (u & 0x1f)) ^ a) - (Integer.reverseBytes(u) ^ u));
        int shift = a & 0x1f;
        int mixed = ((t | t) ^ t & 0x59) + Integer.rotateLeft(t, shift);
        int last = Integer.rotateRight(w, shift) + (w >>> (seed & 0x1f));
        int rounds = 3;
        // The three passes assign the same value, so last ends as mixed << (w & 0x1f).
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            last = mixed << (w & 0x1f);
            rounds = next;
        }
        long first = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) b) + (last & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (true) {
            // Same loop as gcdHash; it stops with previous holding the divisor.
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (Integer.rotateLeft(last, 29) + w ^ mixed);
            }
            second = previous % first;
        }
    }

    /**
     * Returns limit packed longs, with limit being len clamped to 0..64, and position counting
     * down from limit - 1 to 0 as the round input.
     */
    public List<Long> reverseLongList(int len) {
        int t = seed ^ len;
        int bitCount = Integer.bitCount(t);
        int h = 894999758;
        int u = bitCount ^ 0x35589cce;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, len));
        for (int i = 0; i < limit; i++) {
            int position = limit - 1 - i;
            int w = t ^ t + t;
            int v = w + ((Integer.lowestOneBit(position) ^ w) - ((h | position) ^ h & 0x2db));
            t = v ^ v * position + h * v;
            int current = seed;
            int next = h + ((h >>> (current & 0x1f)) - (u ^ u));
            // Compares a rotation of t with the current position; the else path is taken only on
            // equality.
            if (Integer.rotateLeft(t, current & 0x1f) != position) {
                h = next + ((Integer.highestOneBit(next) ^ t) + (u + t));
                t += h + u - (h - position);
            } else {
                h = next + (Integer.reverseBytes(u) ^ t);
            }
            // Same high/low packing as chainLongs.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 5) ^ t ^ u) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * One output byte per input byte, up to 32; each byte changes t and three of the four parts,
     * and h accumulates across positions.
     */
    public byte[] mixBytes(byte[] data, int seedPhrase) {
        int t = seedPhrase ^ seed;
        int bitCount = Integer.bitCount(t);
        int h = 894999415;
        int u = bitCount ^ 0x35589b77;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int j = 0; j < count; j++) {
            int[] parts = new int[4];
            byte b = data[j];
            int current = seed;
            int w = t + (u * current + (u + current) * 439);
            Integer.rotateLeft(h, h & 0x1f);
            u = w * h;
            t = w ^ h + b;
            parts[0] = t ^ u;
            parts[1] = (seed + u) * 43;
            parts[2] = (t + b) * 27;
            parts[3] = t - b;
            // Adds each part XORed with u into h; wrapping addition is order-independent, so the
            // order of parts does not change h.
            for (int i = 0; i < 4; ++i) {
                h += parts[i] ^ u;
            }
            h = h + u + (t - seed);
            // Only the low eight bits of the mixed word are kept.
            out[j] = (byte) (Integer.rotateLeft(h, 21) + u ^ t);
        }
        return out;
    }

    /**
     * Combines x, y and seed through three conditional rounds, a spread step and one final round
     * before returning.
     */
    public int mixRounds(int x, int y) {
        int h = y ^ x ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int t = 894998979;
        int u = reverseBytes ^ 0x355899c3;
        for (int i = 0; i < 3; i++) {
            // Each pass picks what it subtracts from a signed comparison of u XOR a constant
            // against that constant.
            u -= (0x355899c3 ^ u) <= 894998979 ? h >>> (seed & 0x1f) ^ 894998979 - u : u - u;
        }
        int w = u + (u >> (seed & 0x1f));
        int v = Integer.rotateLeft(894998979, x & 0x1f) ^ (w ^ 0x355899c3) ^ w;
        int spread = v ^ h + v;
        int mixed = spread + (Integer.rotateLeft(spread, h & 0x1f) ^ (h + h) * 991);
        int rounds = 1;
        // The body runs once with next = 0, updating t and adding mixed * next to h, then the
        // second check returns.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Parses as h ^ (rotateLeft(t, 22) + (mixed + ((t | mixed) ^ (t & 0x3cb)))).
                return h ^ Integer.rotateLeft(t, 22) + (mixed + ((t | mixed) ^ t & 0x3cb));
            }
            t = t & 0x1ed ^ (t | mixed);
            h += mixed * next;
            rounds = next;
        }
    }

    /**
     * Returns limit packed longs, with len clamped to 0..64; position counts down, and each step
     * applies two stored shift words to t before updating h.
     */
    public List<Long> shiftLongList(int len) {
        int t = seed ^ len;
        int reverseBytes = Integer.reverseBytes(t);
        int h = 894999051;
        int u = reverseBytes ^ 0x35589a0b;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, len));
        for (int i = 0; i < limit; i++) {
            int[] shifts = new int[2];
            int position = limit - 1 - i;
            shifts[0] = h << (t & 0x1f);
            shifts[1] = (u | position) ^ u & 0x5d;
            int j = 0;
            int rounds;
            // Two passes over shifts; rounds is set to 2 inside, so it holds 2 after the break and
            // gives the do-while below two passes.
            while (true) {
                rounds = 2;
                if (j >= 2) {
                    break;
                }
                int shift = shifts[j];
                // Only the low five bits of each stored word act as the shift distance.
                t = t >> (shift & 0x1f) ^ Integer.rotateRight(u, shift & 0x1f);
                j++;
            }
            h = h - ((Integer.reverseBytes(u) ^ t) + (h - seed)) + (t + position - Integer.rotateRight(u, position & 0x1f))
                    ^ Integer.lowestOneBit(position);
            do {
                int w = (t + t) * 959;
                t = w + (u * h + ((u | w) ^ u & 0x13a));
            } while (--rounds > 0);
            // Same high/low packing as chainLongs.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 4) ^ t ^ u) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Another counting form with trimmed-text keys and a 5-bit hex suffix, where the suffix state
     * comes from four rounds and each string's hashCode.
     */
    public Map<String, Integer> countHashedStrings(String[] in) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 894999713;
        int t = reverseBytes ^ 0x35589ca1;
        int count = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String e = in[i];
            int hash = e == null ? 0 : e.hashCode();
            int u = acc + ((Integer.lowestOneBit(acc) ^ acc) - (Integer.highestOneBit(h) ^ acc));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = u & 0x1f;
                // Compares h's rotation with h; a rotation by zero is never greater, so the else
                // branch runs whenever u's low five bits are zero.
                if (Integer.rotateRight(h, shift) > h) {
                    int w = t + u;
                    h ^= w + w;
                } else {
                    t += Integer.rotateLeft(t, shift);
                }
                rounds = next;
            }
            acc = u + (Integer.reverseBytes(hash) ^ t);
            h += h * acc - (h >>> (seed & 0x1f));
            String raw = in[i];
            // The suffix uses rotateLeft(h, 25), masked to five bits, so each trimmed text spreads
            // over at most 32 keys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 25) ^ acc ^ t) & 0x1f);
            Integer prev = out.get(key);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|t| + 1), where k is a 7-bit value from
     * the state, so the factor is always positive; null gives an empty array.
     */
    public double[] scaleDoubles(double[] in) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 894999063;
        int t = reverse ^ 0x35589a17;
        int count;
        if (in == null) {
            count = 0;
        } else {
            count = Math.min(in.length, 32);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; ++i) {
            Double.doubleToLongBits(in[i]);
            h ^= t;
            acc ^= seed + h + (t - acc);
            int u = (t | acc) ^ acc & 0x110;
            Integer.bitCount(h);
            for (int j = 0; j < 2; j++) {
                u = Integer.reverseBytes(seed) ^ h;
            }
            t = u ^ acc << (acc & 0x1f);
            // k ranges over 0..127, so the numerator is 1 to 128; casting t to double before
            // Math.abs gives 2147483648.0 for Integer.MIN_VALUE, and the +1 keeps the denominator
            // at least 1. Zero stays zero, NaN stays NaN and infinities keep their sign.
            out[i] = in[i] * (((Integer.rotateLeft(h, 13) + t ^ acc) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Builds a running difference: each slot subtracts a packed long from chain, so out[i] is
     * minus the wrapped sum of the first i + 1 packed values; up to 32 slots, empty for null.
     */
    public long[] accumulateLongs(int[] in) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 894999637;
        int t = bitCount ^ 0x35589c55;
        int count;
        if (in == null) {
            count = 0;
        } else {
            count = Math.min(in.length, 32);
        }
        long[] out = new long[count];
        long chain = 0L;
        for (int i = 0; i < count; i++) {
            int value = in[i];
            int u = h - ((Integer.reverseBytes(seed) ^ acc) - h * t) - Integer.rotateRight(t, t & 0x1f);
            // Three passes that each fold acc, seed and t into u, with the shift taken from acc.
            for (int j = 0; j < 3; j++) {
                int w = seed ^ acc;
                int shift = acc & 0x1f;
                u = u + (w - Integer.rotateLeft(acc, shift)) - ((t << shift) - acc * t);
            }
            // value enters h through value * acc and through the shift distance.
            h = t >>> ((u ^ (u - seed ^ t - value)) & 0x1f) ^ value * acc;
            chain -= (long) (Integer.rotateLeft(h, 8) ^ acc ^ t) << 32 ^ h & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Another counting form: h is rebuilt from each string's hash before the final rounds, so the
     * suffix depends on the current hash and on acc, which carries across entries.
     */
    public Map<String, Integer> countKeys(String[] in) {
        int acc = seed;
        int h = Integer.bitCount(acc) ^ 0x35589b5b;
        int count = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String e = in[i];
            int hash;
            if (e == null) {
                hash = 0;
            } else {
                hash = e.hashCode();
            }
            int total = 1;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= Integer.rotateLeft(acc, h & 0x1f) - (acc >>> 27);
                h ^= h * 894999387;
                rounds = next;
            }
            int u = h - (894999387 + hash - Integer.rotateLeft(acc, hash & 0x1f));
            acc += 894999387 + u + (u ^ u);
            // Resets h from the hash alone; the h from the rounds above reaches only u and acc.
            h = 0x35589b5b ^ hash;
            for (int j = 0; j < 2; j++) {
                int current = seed;
                // Two passes; one shift is an arithmetic right shift by seed's low bits, the other
                // a left shift by h's own low bits.
                h = (h >> (current & 0x1f)) - (h << (h & 0x1f));
                acc ^= ((current | h) ^ h & 0x2bb) + (acc ^ acc);
            }
            String raw = in[i];
            // The suffix is masked to five bits, and the count below starts at 1 or increments the
            // stored value.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(894999387, 5) + h ^ acc) & 0x1f);
            Integer prev = out.get(key);
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Folds the first 32 longs in forward order, each reduced to low half XOR high half, into one
     * packed long; null or empty returns the packing of the starting state.
     */
    public long foldLongs(long[] input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 894999161;
        int t = reverse ^ 0x35589a79;
        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < count; i++) {
            long x = input[i];
            // fold the long into an int
            int y = (int) (x ^ x >>> 32);
            int current = seed;
            int u = acc + (acc - current + (h ^ h));
            t ^= current * u + (u + u);
            int w = u - (Integer.reverse(u) ^ u ^ u - y);
            // w ^ w is zero, so the first branch runs exactly when t is positive.
            if ((w ^ w) < t) {
                int shift = y & 0x1f;
                int v = w - (w * h + (t << shift));
                // Parses as (v & 0x375) ^ v ^ rotateRight(h, shift), which is v with those bits
                // cleared, XORed with the rotation.
                acc = v & 0x375 ^ (v | v) ^ Integer.rotateRight(h, shift);
            } else {
                acc = w + ((y + h) * 475 ^ w + t);
            }
            int next = h - (Integer.highestOneBit(h) ^ t ^ (t ^ t));
            h = next ^ Integer.rotateRight(next, seed & 0x1f);
        }
        // Same high/low packing as chainLongs, with h rotated by 16.
        return (long) (Integer.rotateLeft(h, 16) - t ^ acc) << 32 ^ h & 0xffffffffL;
    }
}
