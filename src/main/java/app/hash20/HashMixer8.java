/*
 * Turns ints, strings, int arrays, int matrices, doubles, long arrays and string maps into
 * scrambled ints, longs, strings, lists and maps, all driven by the instance field seed. Each
 * method starts its own local accumulators from seed and fixed constants, and no method writes to
 * a field, so calls can run in any order. Arrays are capped at 32 elements, strings at 64 chars
 * and matrices at 16 by 16 cells. Null arrays, strings, maps and matrices are treated as empty.
 * Many results pack two 32-bit words into one long, high word first, with the low word masked so
 * its sign does not spread upward.
 */
package app.hash20;

import app.hash139.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer, string and collection mixing routines keyed by {@link #seed}.
 * Every routine looks at no more than a fixed number of leading elements.
 */
public final class HashMixer8 {
    /**
     * Every method reads seed directly, often several times per call, and none writes it. Because
     * it is public and mutable, assigning a new value changes the result of every later call.
     */
    public int seed = 557450;
    public final long salt;

    public HashMixer8() {
        salt = 271678224L;
    }

    /**
     * Combines a, b and seed into one int. x starts as the three-way XOR, which is the same if a
     * and b are swapped. y adds a times 101, so the result is not symmetric in its arguments.
     */
    public int mix(int a, int b) {
        int x = b ^ a ^ seed;
        int bits = 0x10317daa ^ Integer.bitCount(x);
        int state = seed;
        int y = (bits >>> (state & 31)) + ((bits ^ bits) + a) * 101;
        int z;
        // The arms differ in how z is formed. The first rewrites x and shifts bits by x's low five
        // bits. The second shifts y by its own low five bits and leaves x as it was.
        if (x - y != bits) {
            x -= (y | x) ^ y & 0x82 ^ (bits ^ y);
            z = bits + ((bits >> (x & 31)) + (y - a));
        } else {
            z = bits + ((bits ^ y) + (y << (y & 31)));
        }
        // Addition binds tighter than XOR, so this groups as (state + y) ^ (z + y) ^ (x ^
        // rotateLeft(y, 7)).
        return state + y ^ z + y ^ (x ^ Integer.rotateLeft(y, 7));
    }

    /**
     * Builds a new LinkedHashMap whose keys are prefix, then the original key, then a hex tag from
     * the running accumulators. Values are copied as strings, and input iteration order is kept. A
     * null map yields an empty map and a null prefix acts as empty. Null keys or values become the
     * text null through String.valueOf.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int acc2 = 271678835;
        int acc = Integer.bitCount(state) ^ 0x10317d73;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k2 = String.valueOf(e.getKey());
            int h = k2.hashCode();
            // The post-decrement tests 1 > 0 and then 0 > 0, so the body runs exactly once, with k
            // equal to 0 inside it.
            for (int k = 1; k-- > 0;) {
                if (Integer.rotateLeft(state, seed & 31) > k) {
                    acc2 = state >> (acc2 & 31);
                } else {
                    state = Integer.highestOneBit(state) ^ acc;
                }
            }
            final int kBias = state + (((acc2 | acc2) ^ acc2 & 0x34e) + (Integer.highestOneBit(acc) ^ acc2));
            // Addition binds tighter than &, so branch is (acc + kBias) & 3, a value from 0 to 3.
            // Any nonzero value takes the first arm.
            final int branch = acc + kBias & 3;
            if (branch != 0) {
                acc ^= (branch != 1 ? Integer.bitCount(seed) : Integer.bitCount(seed)) ^ kBias;
            } else {
                acc2 += Integer.rotateLeft(acc, seed & 31) + (kBias + acc2);
            }
            // The key's hash h enters only here, as the unsigned shift distance h & 31. It then
            // reaches the tag through acc2 = state * acc, so each tag depends on the key text and
            // on every earlier entry.
            acc += (kBias >> (acc & 31)) - (kBias >>> (h & 31));
            state = kBias + Integer.rotateLeft(acc2, seed & 31);
            acc2 = state * acc;
            // If two built keys coincide, put overwrites the value and the key keeps its first
            // insertion position. Example: prefix p, key a and tag 1f give the key pa1f.
            out.put(prefix + k2 + Integer.toHexString(Integer.rotateLeft(acc2, 1) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array of at most 32 derived values, sorted ascending, or descending when desc
     * is true. The values are hashes of the inputs, not the inputs themselves, and arr is only
     * read. A 40-element array yields 32 outputs built from arr[0] through arr[31]; null yields an
     * empty array.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int state = seed;
        int acc2 = 271678596;
        int acc = Integer.reverseBytes(state) ^ 0x10317c84;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int tPos = 0;
        while (tPos < n) {
            int v = arr[tPos];

            // Runs twice, with k at 1 then 0. It does not read the current v, so it depends only
            // on state carried over from earlier elements.
            for (int k = 2; k-- > 0;) {
                if (acc - acc2 <= state) {
                    state += (seed + acc) * 827;
                } else {
                    acc -= acc2 + acc;
                }
            }
            acc -= (acc2 + v) * 211;
            int acc3 = ((acc2 | acc2) ^ acc2 & 0x2ac) + (state + seed) + (seed + acc2);

            int round = 2;
            // The do-while runs with round equal to 2 and then 1. The first arm needs acc3 ^ seed
            // to equal that small counter.
            do {
                if ((acc3 ^ seed) == round) {
                    acc2 = (acc3 ^ v) + (acc3 - seed);
                } else {
                    acc2 = Integer.reverse(round) ^ acc ^ (acc3 + acc) * 27 ^ acc2;
                }
            } while (--round > 0);

            acc2 -= v * acc;
            state = acc3 - (seed + acc) * 829;
            out[tPos++] = Integer.rotateLeft(acc2, 26) ^ state ^ acc;
        }

        // selection sort, descending when desc is set
        int i = 0;
        while (i < n) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal extremes as m, and when m stays at
                // i the swap below exchanges an element with itself. Example, ascending on 5, 2,
                // 9: pass one picks 2 and gives 2, 5, 9, and later passes find nothing smaller.
                if (desc ? out[j] > out[m] : out[j] < out[m]) m = j;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Keeps the same map contract as prefixMapKeys: order kept, null map gives an empty map, null
     * prefix acts as empty, nulls become the text null. The tag comes from another chain, in which
     * the key hash enters through Integer.reverse(h) and kBias.
     */
    public Map<String, String> saltMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int acc2 = 271678699;
        int acc = Integer.reverse(state) ^ 0x10317ceb;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k2 = String.valueOf(e.getKey());
            int h = k2.hashCode();
            int acc3 = acc2 + ((Integer.reverse(h) ^ acc2) + (acc2 + acc) * 5);
            for (int k = 1; k-- > 0;) {
                // The body runs once with k equal to 0, so the test compares acc3 with itself, is
                // false, and the else arm runs for each entry.
                if (acc3 - k < acc3) {
                    acc = state - acc;
                } else {
                    acc -= Integer.reverse(acc) ^ acc;
                }
            }
            int kBias = h + state;
            acc2 = acc3 - (state * acc - kBias * 601);
            acc -= kBias;
            for (int r = 0; r < 2; r++) {
                // Addition binds tighter than XOR, so each of the two passes sets acc2 to (acc2 +
                // state) ^ (acc + state).
                acc2 = acc2 + state ^ acc + state;
            }
            out.put(prefix + k2 + Integer.toHexString(Integer.rotateLeft(acc2, 27) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Each out[i] is the running sum, wrapping on overflow, of the packed 64-bit values for
     * elements 0 through i, so every slot depends on all earlier inputs. A null or empty array
     * gives an empty result.
     */
    public long[] foldToLongs(int[] arr) {
        int state = seed;
        int acc2 = 271678943;
        int acc = Integer.reverse(state) ^ 0x10317ddf;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc3 = 0L;

        // kBias serves only as the loop index here.
        int kBias = 0;
        while (kBias < n) {
            final int v = arr[kBias];
            int tacc2 = acc + (acc + v) * 893;
            int mixed = tacc2 ^ ((acc2 | tacc2) ^ acc2 & 0x180 ^ state - tacc2);
            int tacc3 = state - Integer.rotateLeft(acc2, acc2 & 31);
            state = tacc3 - ((acc2 + acc2) * 581 + (tacc3 + acc2));

            // Both passes compute acc2 from the same state and mixed and differ only by
            // subtracting acc5, so the value from the second pass is the one kept.
            for (int acc5 = 0; acc5 < 2; acc5++) {
                acc2 = (state >> (seed & 31)) - (mixed + state) * 963 + (state - acc5);
            }
            acc = acc2 >> (acc2 & 31);
            acc2 = (acc2 + v) * 245 - Integer.rotateLeft(state, acc & 31);

            // Shift and & bind tighter than XOR, so this adds (high << 32) ^ (acc2 & 0xFFFFFFFFL).
            // Masking keeps a negative acc2 from sign-extending into the high word.
            acc3 += (long) (Integer.rotateLeft(acc2, 4) ^ state ^ acc) << 32 ^ acc2 & 0xFFFFFFFFL;
            out[kBias] = acc3;
            kBias++;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into pieces, scanning from the last of them back to the first, so
     * each piece holds reversed text. A piece closes after a char when bits 0 and 2 of the mixed
     * value are both clear, and any leftover is added at the end. No piece is empty, and empty or
     * null input yields an empty list. Example: for abc the scan visits c, b, a, and a split after
     * b gives cb and a.
     */
    public List<String> splitHashWords(String s) {
        int state = seed;
        int acc2 = 271678569;
        int acc = Integer.reverseBytes(state) ^ 0x10317c69;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = str.charAt(n - 1 - i);

            if (acc2 - seed != 0) {
                state = (state + seed) * 53;
            } else {
                acc2 ^= state * 245;
            }
            acc2 ^= acc;
            int shift = acc2 & 31;
            acc ^= (seed | acc) ^ acc & 0x348 ^ acc2 << shift;
            int acc3 = state - Integer.rotateRight(acc, shift);
            int acc4 = acc3 ^ acc3 + acc3;
            state = acc4 ^ (acc - acc4 ^ (acc + c) * 85);

            // s2 is two bits of acc ^ c, so the current char steers which of the four arms updates
            // the accumulators.
            int s2 = (acc ^ c) & 3;
            if (s2 == 0) {
                acc -= Integer.rotateLeft(acc2, state & 31) + Integer.rotateLeft(state, shift);
            } else if (s2 == 1) {
                state -= ((state | acc2) ^ state & 0x2c7) - (Integer.highestOneBit(acc) ^ acc2);
            } else if (s2 == 2) {
                acc ^= acc2 + acc;
            } else {
                acc2 ^= (acc | acc2) ^ acc & 0x340 ^ acc2 + acc2;
            }

            cur.append(c);

            if (((Integer.rotateLeft(acc2, 18) + acc ^ state) & 5) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }

        if (cur.length() > 0) words.add(cur.toString());
        return words;
    }

    /**
     * Scans up to 32 elements and overwrites idx on every match without stopping. The result is
     * therefore the highest matching index, or -1 when nothing matches or arr is null or empty.
     * target also seeds mixed, so one element can match for one target and not another.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int mixed = seed ^ target;
        int acc = Integer.reverseBytes(mixed) ^ 0x10317ca3;
        int acc2 = 271678627;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        int i = 0;
        while (i < n) {
            final int v = arr[i];

            int tacc2 = acc2 - ((acc >>> (mixed & 31)) + (Integer.bitCount(acc2) ^ mixed));
            // Three passes apply the same tacc2 test, but mixed may grow through multiplication by
            // seed. So a later pass can take the other arm.
            for (int t = 0; t < 3; t++) {
                if (((tacc2 | tacc2) ^ tacc2 & 0xda) <= mixed) {
                    mixed *= seed;
                } else {
                    acc ^= (mixed | tacc2) ^ mixed & 0x282;
                }
            }
            acc2 = tacc2 - (mixed * v ^ Integer.rotateRight(mixed, seed & 31));
            // acc does not change inside this loop, so after the four passes acc2 holds acc + acc.
            for (int q = 4; q-- > 0;) {
                acc2 = acc + acc;
            }
            int tacc3 = mixed - (acc >> (v & 31));
            mixed = tacc3 + (Integer.rotateRight(acc, seed & 31) - (Integer.lowestOneBit(tacc3) ^ tacc3));
            acc -= acc2 >> (mixed & 31);

            if ((Integer.rotateLeft(acc2, 5) - acc ^ mixed) == target) {
                idx = i;
            }
            i++;
        }
        return idx;
    }

    /**
     * Returns running wrapped sums of packed 64-bit values, one per element up to 32, like
     * foldToLongs but with its own mixing chain. out[i] depends on arr[0] through arr[i].
     */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int acc2 = 271678953;
        int acc = Integer.reverse(state) ^ 0x10317de9;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc3 = 0L;

        int i = 0;
        while (i < n) {
            int v = arr[i];
            acc2 += acc2 * state + Integer.rotateRight(state, acc & 31);
            // Additive operators bind tighter than shift, so the whole right-hand sum is shifted
            // left by seed & 31. Whenever that distance is nonzero, the low bits of state become
            // zero here.
            state = state - (seed + state ^ (acc2 ^ v)) + (Integer.highestOneBit(acc) ^ acc) << (seed & 31);

            int tacc2 = 4;
            do {
                // Runs four times. Each pass feeds the updated acc into state and the updated
                // state into the next acc.
                acc -= state + acc + (state + state) * 769;
                state ^= Integer.bitCount(acc) ^ state ^ acc2 + state;
            } while (--tacc2 > 0);

            int tacc4 = 3;
            // Each of the three passes writes acc from acc2, v, state and seed, none of which
            // change in the loop, so every pass stores the same value.
            while (tacc4-- > 0) {
                acc = (acc2 >>> ((Integer.reverse(v) ^ acc2) & 31)) - (state - seed);
            }

            acc3 += (long) (Integer.rotateLeft(acc2, 17) - acc ^ state) << 32 ^ acc2 & 0xFFFFFFFFL;
            out[i] = acc3;
            i++;
        }
        return out;
    }

    /**
     * mixed starts as seed ^ target, so changing either changes which positions can match.
     * Accumulators carry from one element to the next, so whether index i matches depends on every
     * element before it.
     */
    public int firstMatchIndex(int[] arr, int target) {
        int mixed = seed ^ target;
        int acc = Integer.reverseBytes(mixed) ^ 0x10317cdf;
        int acc2 = 271678687;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        int i = 0;
        while (i < n) {
            final int v = arr[i];

            int shift = mixed & 31;
            int rot = Integer.rotateLeft(acc, shift);
            int tacc2 = acc2 & 0x279 ^ (seed | acc2) ^ rot;
            for (int tq = 0; tq < 4; tq++) {
                // The test compares a full rotated int with the counter 0 to 3. The first arm runs
                // only when the rotated mixed is that small.
                if (Integer.rotateLeft(mixed, shift) == tq) {
                    tacc2 -= tacc2 ^ acc ^ (Integer.reverseBytes(mixed) ^ mixed);
                } else {
                    tacc2 += tacc2 - acc ^ acc * mixed;
                }
            }
            int tq = 3;
            while (tq-- > 0) {
                // tq takes 2, 1, 0 inside the body. The comparison is signed, so any negative
                // mixed ^ acc takes the first arm.
                if ((mixed ^ acc) < tq) {
                    mixed ^= mixed * mixed;
                } else {
                    acc ^= Integer.lowestOneBit(tacc2) ^ acc;
                }
            }
            acc2 = tacc2 * mixed + mixed * mixed;
            acc ^= Integer.highestOneBit(seed);

            // The loop stops at the first match. The result is the lowest
            // matching position among the first 32 elements, or -1 when nothing matches or arr is
            // null or empty.
            if ((Integer.rotateLeft(acc2, 31) - acc ^ mixed) == target) {
                idx = i;
                break;
            }
            i++;
        }
        return idx;
    }

    /**
     * Groups transformed values under keys 0 to 4. Each list stores v ^ acc rather than v, in
     * input order, and keys appear in the order they are first used. Only keys that received a
     * value are present, so a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x10317d82;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            int v = arr[i];

            int acc3 = acc ^ ((acc | acc) ^ acc & 0x1b8);
            int acc4 = acc3 + (((state | v) ^ state & 0x1a3) - Integer.rotateRight(271678850, acc3 & 31));
            state -= state * acc4 + (state + 271678850);

            int acc5 = 4;
            do {
                // For acc5 = 4, 3, 2, 1, lowestOneBit gives 4, 1, 2, 1. The comparison is signed,
                // so a negative state takes the else arm.
                if ((Integer.lowestOneBit(acc5) ^ state) >= 271678850) {
                    acc4 ^= (0x10317d82 | state) ^ 0x102;
                } else {
                    acc4 -= acc4 + 271678850 + (271678850 >>> (state & 31));
                }
            } while (--acc5 > 0);

            acc = acc4 ^ acc4 * 271678850 + (acc4 ^ acc4);
            // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is 0 to 4 and
            // never negative. Example: -7 masks to 2147483641, and 2147483641 % 5 = 1.
            int key = ((Integer.rotateLeft(271678850, 14) ^ state ^ acc) & Integer.MAX_VALUE) % 5;

            List<Integer> lst = buckets.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(key, lst);
            }
            lst.add(v ^ acc);
            i++;
        }
        return buckets;
    }

    /**
     * Reduces up to 32 longs to one packed long, visiting them from the last of those elements
     * back to the first. A null or empty array returns the packing of the starting accumulators.
     */
    public long foldLongArray(long[] arr) {
        int state = seed;
        int acc2 = 271679170;
        int acc = Integer.reverse(state) ^ 0x10317ec2;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            // A fresh three-slot array each iteration holds terms that are each XORed with tacc2
            // and added into acc.
            int[] parts = new int[3];
            long v = arr[n - 1 - i];
            // Folds the long to 32 bits the same way Long.hashCode does, XORing its high and low
            // halves. Example: 0x0000000100000002 gives 1 ^ 2 = 3.
            int lo = (int) (v ^ (v >>> 32));
            int tacc2 = acc2 - (acc2 + state) * 723;
            parts[0] = acc << (seed & 31);
            parts[1] = Integer.bitCount(tacc2) ^ state;
            parts[2] = state - lo;
            for (int p = 0; p < 3; p++) {
                acc += parts[p] ^ tacc2;
            }
            state = Integer.rotateRight(state, tacc2 & 31) - (state ^ Integer.highestOneBit(state));
            int tacc3 = (state + lo) * 135 ^ (acc ^ acc);
            int q = 3;
            do {
                state += state - lo;
                tacc3 -= Integer.reverseBytes(seed) ^ tacc3;
            } while (--q > 0);
            acc2 = tacc3 - (seed ^ tacc3 ^ acc - lo);
        }

        return (long) (Integer.rotateLeft(acc2, 28) - acc ^ state) << 32 ^ acc2 & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 chars, scanned from the end backwards, into non-empty pieces. A piece
     * closes after a char when bit 1 of the mixed value is clear, so joining the pieces gives the
     * reversed prefix.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int acc2 = 271678903;
        int acc = Integer.reverse(state) ^ 0x10317db7;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = str.charAt(n - 1 - i);

            acc -= (acc2 ^ acc - seed) * acc + ((acc | state) ^ acc & 0x294);
            // The previous acc2 is read just above before being replaced here. Its value reaches
            // later chars only through acc.
            acc2 = state ^ seed;
            int tacc3 = state - state * acc2;

            int q = 2;
            do {
                acc += tacc3 - tacc3;
                acc2 ^= (acc | tacc3) ^ acc & 0xf3;
            } while (--q > 0);
            // The current char enters the state only here, through tacc3 - c.
            state = tacc3 + (tacc3 - c);

            cur.append(c);
            if (((Integer.rotateLeft(acc2, 22) ^ state ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Rebuilds the map with keys made of prefix, original key and a hex tag. Order, null handling
     * and key collisions behave as in prefixMapKeys.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int e2 = 271678571;
        int e1 = Integer.bitCount(state) ^ 0x10317c6b;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : map.entrySet()) {
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            int mixed = e1 ^ (e2 + kh ^ e1 - e2);

            // Integer.reverse(0) is 0, so this is a signed test of state > 21, and negative states
            // take the else arm.
            if ((Integer.reverse(0) ^ state) > 21) {
                state += kh ^ e2;
            } else {
                e2 ^= state - state - (state >>> (state & 31));
            }
            // zero is always 0, so the next line adds mixed ^ seed to state.
            int zero = mixed ^ mixed;
            state -= zero - (mixed ^ seed);
            e1 = (e2 << (e2 & 31)) - (Integer.reverseBytes(seed) ^ state);
            int branch = Integer.rotateLeft(e2, 15) - e1 ^ state;

            // toHexString prints the unsigned bits without leading zeros, so the tag is 1 to 8
            // lowercase hex digits. A negative branch always gives 8.
            String tag = Integer.toHexString(branch);
            String key2 = prefix + k + tag;

            out.put(key2, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs: negative n gives an empty list and n = 100 gives
     * 64. n also seeds mixed through seed ^ n, so the three values for n = 3 need not match the
     * first three for n = 4.
     */
    public List<Long> longSequence(int n) {
        int mixed = seed ^ n;
        int acc = Integer.reverse(mixed) ^ 0x10317e50;
        int acc2 = 271679056;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        int i = 0;
        while (i < limit) {
            // codeUnit counts down from limit - 1 to 0. It is the only per-step input and is used
            // in the first arm of the loop below.
            int codeUnit = limit - 1 - i;
            int shift = mixed & 31;

            int acc3 = acc ^ Integer.rotateLeft(mixed, shift) + (acc - acc);
            int acc4 = acc2 ^ (Integer.rotateLeft(mixed, shift) ^ ((mixed | mixed) ^ mixed & 0x13));
            mixed ^= acc3 - acc4;

            int tq = 4;
            do {
                if (((acc4 | acc4) ^ acc4 & 0x1d8) <= mixed) {
                    acc3 += acc4 - codeUnit;
                } else {
                    acc3 ^= (seed + mixed) * 891 - (acc3 + tq) * 261;
                }
            } while (--tq > 0);
            acc = acc3 - (acc4 << (acc4 & 31) ^ (Integer.bitCount(seed) ^ acc3));
            acc2 = acc4 - (Integer.rotateRight(mixed, mixed & 31) ^ mixed - acc4);

            out.add((long) (Integer.rotateLeft(acc2, 12) - acc ^ mixed) << 32 ^ acc2 & 0xFFFFFFFFL);
            i++;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars into one int, read from the last of them back to the first.
     * seedOverride ^ seed starts mixed, so the same string hashes differently under different
     * overrides. Null hashes as the empty string, whose result comes from the starting
     * accumulators alone.
     */
    public int hashString(String s, int seedOverride) {
        int mixed = seedOverride ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x10317b15;
        int acc2 = 271678229;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        int i = 0;
        while (i < n) {
            char c = str.charAt(n - 1 - i);

            acc -= (Integer.reverse(seed) ^ acc) - (acc << (acc & 31));
            mixed ^= acc ^ acc2 ^ (mixed ^ mixed);

            int tacc3 = acc2 + ((acc + c) * 185 + ((acc | acc2) ^ acc & 0x9d));
            int tacc4 = tacc3 - (acc ^ tacc3 ^ (tacc3 + seed) * 321);

            // Addition binds tighter than &, so the selector is (mixed + mixed) & 3.
            int s2 = mixed + mixed & 3;
            if (s2 == 0) {
                acc ^= Integer.rotateLeft(acc, acc & 31) - (tacc4 - seed);
            } else if (s2 == 1) {
                acc += tacc4 - seed + (Integer.reverse(mixed) ^ acc);
            } else if (s2 == 2) {
                tacc4 ^= tacc4 - tacc4 + (Integer.lowestOneBit(tacc4) ^ tacc4);
            } else if (s2 == 3) {
                mixed += Integer.rotateRight(tacc4, c & 31) ^ (Integer.reverse(acc) ^ mixed);
            } else {
                acc = (acc + tacc4) * 293 ^ (acc ^ c);
            }

            acc2 = tacc4 ^ (acc + mixed) * 409;
            i++;
        }
        // Groups as (rotateLeft(acc2, 1) - acc) ^ mixed.
        return Integer.rotateLeft(acc2, 1) - acc ^ mixed;
    }

    /**
     * Folds an int matrix into one packed long, reading at most 16 rows and at most 16 columns of
     * each row. Null rows are skipped and rows may differ in length. Cells are visited row by row,
     * and each one updates the accumulators carried to the next, so visit order affects the
     * result.
     */
    public long mixMatrix(int[][] m) {
        int state = seed;
        int acc2 = 271678879;
        int acc = Integer.reverse(state) ^ 0x10317d9f;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][c];
                    // This is a signed test, so any acc2 below 9, including every negative value,
                    // takes the first arm.
                    if (acc2 + 1 < 10) {
                        state -= (seed ^ acc) + Integer.rotateLeft(acc, state & 31);
                    } else {
                        acc += acc;
                    }
                    int t = state + (acc2 << (acc & 31) ^ (Integer.lowestOneBit(acc2) ^ acc2));
                    // The cell value enters the accumulators only here.
                    acc2 -= t - v;
                    Integer.reverseBytes(t);
                    state = (acc | acc) ^ acc & 0xbb ^ (acc ^ acc2);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc2, 11) ^ state ^ acc) << 32 ^ acc2 & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 chars, scanned from the last back to the first, into non-empty pieces. A
     * piece closes after a char when bit 1 of (rotateLeft(acc2, 16) - acc) ^ state is clear, and
     * null or empty input gives an empty list.
     */
    public List<String> splitAtBoundaries(String s) {
        int state = seed;
        int acc2 = 271678647;
        int acc = Integer.reverse(state) ^ 0x10317cb7;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = str.charAt(n - 1 - i);

            int t = acc - (state - seed);
            int u = t - acc2 * t;
            acc = u ^ u * u + (Integer.lowestOneBit(u) ^ state);
            state += state - state + ((acc | acc2) ^ acc & 0xec);
            acc2 ^= (state + acc2) * 761;
            // Addition binds tighter than &, so the selector is (acc2 + seed) & 3.
            int s2 = acc2 + seed & 3;
            if (s2 == 0) {
                state -= (acc2 >>> (acc2 & 31)) + ((state | acc2) ^ state & 0x3c8);
            } else if (s2 == 1) {
                acc2 ^= state * acc;
            } else if (s2 == 2) {
                acc2 = acc2 - state + (acc2 + seed);
            } else {
                state -= Integer.bitCount(state) ^ acc2;
            }

            cur.append(c);
            if (((Integer.rotateLeft(acc2, 16) - acc ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps each of the first 64 chars, in order, to one output char from space (32) to underscore
     * (95): the mixed value is masked to 0 to 63 and offset by 32. Example: a masked value of 33
     * gives char 65, A. Null or empty input gives the empty string.
     */
    public String toPrintableA(String s) {
        int state = seed;
        int acc2 = 271679155;
        int acc = Integer.reverseBytes(state) ^ 0x10317eb3;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = str.charAt(i);

            int t;
            // acc is shifted right, unsigned, by its own low five bits and compared signed with
            // the char code. When that shift is 0 and acc is negative, the first arm runs.
            if (acc >>> (acc & 31) < c) {
                acc = Integer.rotateLeft(state, seed & 31);
                t = acc2 + (state ^ c);
            } else {
                t = state - acc2;
            }
            acc2 = t - ((t >>> (t & 31)) + (acc ^ state)) ^ ((state | state) ^ state & 0x327);

            int h = c | acc2;
            acc ^= (acc2 & 0x3d0 ^ h) + (state >> (seed & 31));
            state ^= (h ^ acc2 & 0x2f3) + Integer.rotateLeft(acc, acc & 31);

            int v = (Integer.rotateLeft(acc2, 16) + acc ^ state) & 63;
            sb.append((char) (v + 32));
            i++;
        }
        return sb.toString();
    }

    /**
     * Maps x to a new int from seed and fixed constants, with no loop over data. The local salt
     * declared below shadows the instance field of the same name.
     */
    public int scrambleInt(int x) {
        int y = seed ^ x;
        int branch = Integer.reverse(y) ^ 0x10317d2b;
        final int salt = (branch ^ branch << (seed & 31)) + (y - x ^ (0x10317d2b ^ x));
        int acc = y + (y + x - (y + salt) * 321);
        for (int r = 0; r < 2; r++) {
            // Both passes use the same salt. highestOneBit(x) is 0 for x = 0 and Integer.MIN_VALUE
            // for any negative x.
            acc = (acc ^ Integer.highestOneBit(x)) - salt + (seed ^ salt);
        }
        int mixed = seed ^ 0x10317d2b ^ acc;
        int tail = Integer.reverseBytes(271678763) ^ salt;
        // Subtraction binds tighter than XOR, so this is mixed ^ (rotateLeft(271678763, 14) -
        // tail).
        return mixed ^ Integer.rotateLeft(271678763, 14) - tail;
    }

    /**
     * Outputs one char from 32 to 95 per input char for the first 64, like toPrintableA. It reads
     * them from the last back to the first, so the output lines up with the reversed input.
     */
    public String toPrintableB(String s) {
        int state = seed;
        int acc2 = 271678279;
        int acc = Integer.reverseBytes(state) ^ 0x10317b47;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = str.charAt(n - 1 - i);

            int h = state ^ (state ^ c) + (acc2 ^ c);
            Integer.lowestOneBit(c);
            for (int r = 0; r < 4; r++) {
                // acc - acc is zero, so h is 0 after this loop for the rest of the iteration, and
                // the next loop's acc ^= h ^ h leaves acc as it is.
                h = acc - acc;
            }
            int q = 3;
            while (q-- > 0) {
                acc ^= h ^ h;
                acc2 -= (acc2 ^ q) + (Integer.reverse(h) ^ acc);
            }

            state = Integer.rotateLeft(h ^ seed + acc2 + ((acc | h) ^ acc & 0x234), acc & 31) ^ (c + acc2) * 537;
            int v = (Integer.rotateLeft(acc2, 7) - acc ^ state) & 63;
            sb.append((char) (v + 32));
            i++;
        }
        return sb.toString();
    }

    /**
     * Distributes the first 64 chars over 11 slots and returns the slot totals. Each char adds a
     * weight of (acc1 & 3) + 1, from 1 to 4, to one slot, so the totals sum to between n and 4n.
     * Example: a 3-char string gives totals summing to 3 through 12; null or empty gives eleven
     * zeros.
     */
    public int[] histogramChars(String s) {
        int state = seed;
        int acc2 = 271679080;
        int acc1 = Integer.bitCount(state) ^ 0x10317e68;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[11];

        int i = 0;
        while (i < n) {
            int[] parts = new int[2];
            char x = str.charAt(i);

            // Subtracting acc2 - acc2 subtracts zero, so k1 equals acc2.
            int k1 = acc2 - (acc2 - acc2);
            int k2 = acc1 + (k1 >> (k1 & 31) ^ Integer.rotateRight(acc1, acc1 & 31));
            state -= (state | state) ^ state & 0xa3;
            parts[0] = Integer.highestOneBit(x) ^ k2;
            parts[1] = seed ^ k2;
            for (int p = 0; p < 2; p++) {
                state -= parts[p];
            }

            int k3 = k1 ^ Integer.rotateLeft(k1, x & 31);
            int k4;
            int rot;
            if (Integer.rotateLeft(k3, k2 & 31) > k2) {
                k4 = k2 * k3;
                rot = Integer.rotateRight(k2, k3 & 31);
            } else {
                k4 = state - state;
                rot = Integer.reverseBytes(k2) ^ state;
            }
            acc1 = k2 - (k4 - rot);
            acc2 = k3 - (seed ^ state ^ (Integer.reverseBytes(state) ^ k3));

            int mix = Integer.rotateLeft(acc2, 20) + acc1 ^ state;
            // Clearing the sign bit before % 11 keeps slot within 0 to 10, so the bucket index is
            // always in range.
            int slot = (mix & Integer.MAX_VALUE) % 11;
            buckets[slot] = buckets[slot] + ((acc1 & 3) + 1);
            i++;
        }
        return buckets;
    }

    /**
     * Maps the first 64 chars, in order, to chars from 32 to 95, one per input char. The mixing
     * chain differs from toPrintableA and toPrintableD.
     */
    public String toPrintableC(String s) {
        int state = seed;
        int acc2 = 271678926;
        int acc = Integer.reverse(state) ^ 0x10317dce;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = str.charAt(i);

            int tacc3 = acc + ((acc2 << (acc & 31)) + (Integer.reverseBytes(state) ^ acc));
            state += acc2 + state + (acc2 << (state & 31));
            for (int r = 0; r < 3; r++) {
                // The product wraps and is compared signed, so any negative product takes the
                // first arm.
                if (state * acc2 < 12) {
                    tacc3 += Integer.rotateLeft(acc2, state & 31);
                } else {
                    acc2 += acc2 ^ r;
                }
            }
            int tacc4 = (acc2 | tacc3) ^ tacc3 & 0x59;
            acc = tacc3 ^ (Integer.reverse(tacc3) ^ tacc4 ^ tacc4 >> (state & 31));
            acc2 = tacc4 + (Integer.rotateRight(tacc4, c & 31) + ((tacc4 | tacc4) ^ tacc4 & 0xbb));

            Integer.reverseBytes(c);

            Integer.rotateRight(state, acc & 31);
            for (int r = 0; r < 3; r++) {
                acc2 -= ((state | state) ^ state & 0x2f) + (seed ^ acc);
            }

            // Despite its name, shift is the output offset: the value masked to 0 to 63 and placed
            // at 32 to 95 below.
            int shift = (Integer.rotateLeft(acc2, 21) - acc ^ state) & 63;
            out.append((char) (shift + 32));
            i++;
        }
        return out.toString();
    }

    /**
     * Combines a, b and seed into one int. acc is the XOR of all three, but several later terms
     * use a alone, so swapping a and b can change the result.
     */
    public int combineInts(int a, int b) {
        int acc = b ^ a ^ seed;
        int bits = Integer.bitCount(acc);
        int acc2 = 271678531;
        int acc3 = bits ^ 0x10317c43;

        int x = Integer.rotateLeft(acc3 + (Integer.reverseBytes(acc3) ^ 0x10317c43 ^ (acc + a) * 801), 3);
        int state = seed;

        // Shift binds tighter than &, so s2 = 3 & (x << (state & 31)). Whenever state & 31 is 2 or
        // more, zeros are shifted into the two low bits and s2 is 0.
        int s2 = 3 & x << (state & 31);
        if (s2 == 0) {
            x ^= (x + acc) * 381;
        } else if (s2 == 1) {
            acc2 = 271678531 - ((x + a) * 515 ^ acc - x);
        } else {
            x = ((acc | state) ^ acc & 0x31a) - (acc - a);
        }

        int y = acc2 - (acc >> (state & 31));
        int z = x + (acc + state);
        int w = z - (((z | a) ^ z & 0x1b4) - (acc - acc));
        int v = y - (acc * w + (y >>> (a & 31)));

        // Groups as ((v >>> (state & 31)) - (v ^ w)) ^ (rotateLeft(v, 17) - w).
        return (v >>> (state & 31)) - (v ^ w) ^ Integer.rotateLeft(v, 17) - w;
    }

    /**
     * Uses the same limits as mixMatrix: at most 16 rows and 16 columns per row, null rows
     * skipped, row-major order. Its own chain lets the cell value v enter at several points per
     * cell.
     */
    public long mixMatrixLong(int[][] m) {
        int state = seed;
        int acc2 = 271679174;
        int acc = Integer.bitCount(state) ^ 0x10317ec6;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][c];

                    int t = acc + acc2 * v;
                    acc2 -= (seed + acc2) * 785 ^ (t ^ seed);

                    int q = 3;
                    do {
                        // rot is recomputed on each of the two passes from the state left by the
                        // previous pass.
                        int rot = Integer.rotateLeft(state, seed & 31);
                        state ^= rot + (state ^ seed);
                        t = ((t | q) ^ t & 0x138) + (acc2 >>> (t & 31));
                    } while (--q > 0);

                    acc = t ^ (state - t ^ acc2 * v);

                    // choice is two bits of acc ^ state, a value from 0 to 3.
                    int choice = (acc ^ state) & 3;
                    if (choice == 0) {
                        acc ^= (Integer.reverse(seed) ^ state) - v * acc;
                    } else if (choice == 1) {
                        acc -= (seed + state) * 665;
                    } else if (choice == 2) {
                        acc2 = (acc2 ^ acc2) - ((acc | seed) ^ acc & 0x72) ^ acc2;
                    } else if (choice == 3) {
                        state ^= acc ^ seed ^ v + acc;
                    } else {
                        acc2 += (v + acc) * 593;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc2, 14) ^ state ^ acc) << 32 ^ acc2 & 0xFFFFFFFFL;
    }

    /**
     * Starts from the same accumulator values as toPrintableA, reads the first 64 chars in order
     * and emits chars from 32 to 95. Its update steps differ from toPrintableA's.
     */
    public String toPrintableD(String s) {
        int state = seed;
        int acc2 = 271679155;
        int acc = Integer.reverseBytes(state) ^ 0x10317eb3;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = str.charAt(i);

            // This is a wrapped signed comparison, not the same as acc2 > 0. With acc near
            // Integer.MAX_VALUE, a positive acc2 overflows the sum and the else arm runs.
            if (acc2 + acc > acc) {
                int doubled = acc + acc;
                state = doubled ^ Integer.rotateRight(acc2, acc2 & 31) - ((doubled | acc2) ^ doubled & 0x3ab);
            } else {
                acc2 ^= state + c + (acc2 + c);
            }
            acc2 = (acc2 - (acc2 ^ acc2)) * state ^ (Integer.lowestOneBit(seed) ^ state);

            int s2 = state + acc & 3;
            if (s2 == 0) {
                acc2 += state >> (state & 31) ^ acc2 - acc2;
            } else if (s2 == 1) {
                state -= Integer.lowestOneBit(acc) ^ acc;
            } else if (s2 == 2) {
                acc = (Integer.highestOneBit(c) ^ state) - acc * acc2;
            } else {
                acc2 ^= (acc + acc2) * 173 ^ Integer.rotateLeft(acc, state & 31);
            }

            int v = (Integer.rotateLeft(acc2, 30) + acc ^ state) & 63;
            sb.append((char) (v + 32));
            i++;
        }
        return sb.toString();
    }

    /**
     * Hashes x with a fresh ScrambleHasher, then mixes that result with seed. The output depends
     * on whatever hashInt returns as well as on seed.
     */
    public int mixHashed(int x) {
        int hashed = new ScrambleHasher().hashInt(x);
        int mixed = seed ^ hashed;
        int acc2 = 271678574;
        int acc = (Integer.reverse(mixed) ^ 0x10317c6e) + (mixed + hashed) * 519;
        int t = acc + ((seed | mixed) ^ mixed & 0x1ee ^ ((acc | 0x10317c6e) ^ acc & 0x308));
        int u = mixed ^ (t + 271678574) * 227;
        int q = 3;
        do {
            // q takes 3, 2, 1. The rotated acc2 is compared signed with q, and acc2 changes only
            // in the first arm.
            if (Integer.rotateRight(acc2, acc2 & 31) >= q) {
                acc2 ^= t * hashed;
            } else {
                u ^= t - acc2;
            }
        } while (--q > 0);
        return Integer.rotateLeft(acc2, 26) - t ^ u;
    }

    /**
     * acc3 starts at 0 and each packed value is subtracted with wrapping. So out[0] is the negated
     * first packed value and out[i] is minus the sum of the first i + 1 packed values. The length
     * is min(arr.length, 32).
     */
    public long[] subtractToLongs(int[] arr) {
        int state = seed;
        int acc2 = 271678977;
        int acc = Integer.bitCount(state) ^ 0x10317e01;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc3 = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // When seed & 31 is 0, acc << 0 is acc and this clears acc to 0. With the default seed
            // the distance is 10.
            acc ^= acc << (seed & 31);
            // Groups as state ^ (seed + acc2) ^ (acc2 - acc2), and the last term is 0.
            state = state ^ seed + acc2 ^ acc2 - acc2;
            int s2 = Integer.rotateRight(acc2, acc & 31) & 3;
            if (s2 == 0) {
                state ^= state - seed;
            } else if (s2 == 1) {
                acc2 ^= acc * acc2;
            } else {
                acc ^= Integer.rotateLeft(acc, seed & 31);
            }
            acc3 -= (long) (Integer.rotateLeft(acc2, 13) ^ state ^ acc) << 32 ^ acc2 & 0xFFFFFFFFL;
            out[i] = acc3;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, scanned from the last back to the first, into non-empty pieces. A
     * piece closes after a char when bit 1 of the mixed value is clear, and the pieces come back
     * as an array.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int acc2 = 271678265;
        int acc = Integer.bitCount(state) ^ 0x10317b39;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = str.charAt(n - 1 - i);

            int shift = state & 31;
            // m is 0 to 3; the first two values have their own arms and 2 and 3 share the last.
            int m = Integer.rotateLeft(acc, shift) & 3;
            if (m == 0) {
                state = state ^ c ^ (acc + c) * 787;
            } else if (m == 1) {
                state -= ((seed | acc) ^ acc & 0x1d9) + Integer.rotateLeft(state, shift);
            } else {
                state -= state + acc;
            }

            // Neither acc2 nor acc changes in the loop, so the three passes XOR the same value in
            // three times, which equals one XOR.
            for (int acc5 = 0; acc5 < 3; acc5++) {
                state ^= (acc2 + acc) * 533;
            }

            int tacc = acc2 + (seed + acc) * 709;
            acc += (tacc | c) ^ tacc & 0xd9 ^ ((acc | tacc) ^ acc & 0x1f4);
            acc2 = tacc ^ tacc - acc;

            cur.append(c);

            if (((Integer.rotateLeft(acc2, 29) ^ state ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Uses the same traversal as mixMatrix: at most 16 by 16, null rows skipped, row-major. The
     * cell value enters through acc2 and through the m5 == 1 arm.
     */
    public long foldMatrix(int[][] m) {
        int state = seed;
        int acc2 = 271678622;
        int acc = Integer.bitCount(state) ^ 0x10317c9e;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][c];

                    acc = Integer.rotateLeft(state, acc & 31);
                    state -= Integer.bitCount(seed) ^ acc2;
                    int shift = acc & 31;
                    // Groups as acc2 += (acc + v) ^ (state >>> shift).
                    acc2 += acc + v ^ state >>> shift;
                    // Addition binds tighter than &, so m5 is (acc2 + state) & 3.
                    int m5 = acc2 + state & 3;
                    if (m5 == 0) {
                        acc2 -= acc2 ^ state;
                    } else if (m5 == 1) {
                        acc2 += (state >> (state & 31)) + v * state;
                    } else if (m5 == 2) {
                        state = Integer.lowestOneBit(state) ^ acc2;
                    } else {
                        acc2 ^= (acc + state) * 365 ^ Integer.rotateRight(acc, shift);
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(acc2, 1) - acc ^ state) << 32 ^ acc2 & 0xFFFFFFFFL;
    }

    /**
     * Counts up to 32 elements under a key of trimmed text plus a hex tag from 0 to 1f. Keys keep
     * first-seen order. Equal strings at different positions can land under different keys, and
     * different strings can share one. A null element counts under empty text plus its tag.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x10317c27;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            // All four passes read only state, so the starting accumulators alone decide the first
            // element's state here.
            for (int acc3 = 0; acc3 < 4; acc3++) {
                int t = state + ((state | state) ^ state & 0x39c);
                state = t ^ 271678503 * t;
            }

            int tacc3 = acc + ((0x10317c27 ^ acc) + (state + state) * 831) + 2122488;
            int mask = (seed | 0x10317c27) ^ 0x25;
            acc = tacc3 + (Integer.reverse(h) ^ tacc3 ^ mask);
            state += (acc + acc) * 719;

            // The tag is masked to 0 to 31, so toHexString gives one digit for 0 to 15 and two for
            // 16 to 31. Example: a masked value of 26 gives the suffix 1a, so the element "  x "
            // counts under x1a.
            String key = ((s == null) ? "" : s.trim()) +
                    Integer.toHexString((Integer.rotateLeft(271678503, 13) + acc ^ state) & 31);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : (1 + prev));
        }
        return out;
    }

    /**
     * Returns a new array of at most 32 doubles. Each is the input times a factor from 1 to 128,
     * divided by |acc1| + 1, which is at least 1. The factor and divisor are always positive, so a
     * result keeps its input's sign, and NaN and infinities pass through as NaN and infinities.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int acc2 = 271678508;
        int acc1 = Integer.bitCount(state) ^ 0x10317c2c;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        int i = 0;
        while (i < n) {
            long bits = Double.doubleToLongBits(arr[i]);
            // Only the low 32 bits of the IEEE 754 pattern feed the mixing, so inputs that differ
            // only in sign, exponent or top mantissa bits supply the same low value.
            int low = (int) bits;

            int mix = acc1 * low - (Integer.lowestOneBit(acc2) ^ acc2) ^ acc2;
            Integer.rotateRight(mix, (mix & 31));
            for (int acc5 = 0; acc5 < 3; acc5++) {
                mix -= state >> (seed & 31);
            }
            // (state | state) is state, so acc1 is state with the bits of 0x168 cleared.
            acc1 = (state | state) ^ state & 0x168;

            if (seed * acc1 < state) {
                int acc3 = state - ((low | acc1) ^ acc1 & 0x1cf);
                state = acc3 - (acc1 - mix - (acc3 - acc1));
            } else {
                mix -= Integer.rotateLeft(state, mix & 31) - (low + state);
            }

            acc2 = mix ^ (seed + acc1) * 831;

            // Example: a masked value of 2 gives scale 3.0. With acc1 = -5 the divisor is 6.0, so
            // an input of 2.0 becomes 2.0 * 3.0 / 6.0 = 1.0.
            double scale = ((Integer.rotateLeft(acc2, 22) + acc1 ^ state) & 127) + 1.0D;
            out[i] = arr[i] * scale / (Math.abs((double) acc1) + 1.0D);
            i++;
        }
        return out;
    }

    /**
     * Counts up to 32 elements under trimmed text plus a hex tag from 0 to 1f, with keys in
     * first-seen order. A null element counts under empty text.
     */
    public Map<String, Integer> countTrimmedHex(String[] arr) {
        int state = seed;
        int acc2 = 271678286;
        int acc1 = Integer.bitCount(state) ^ 0x10317b4e;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        int i = 0;
        while (i < n) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            int acc3 = 2;
            do {
                // The product wraps and is compared signed, so for a negative state the outcome
                // depends on whether the wrapped product stays above it.
                if ((state + state) * 361 > state) {
                    state += acc1 - acc1 ^ ((seed | state) ^ state & 0x2f9);
                } else {
                    acc2 += acc1 * acc2;
                }
            } while (--acc3 > 0);

            acc2 ^= acc1 ^ ((state | acc1) ^ state & 0x25b) - (acc1 ^ state) ^ seed;
            int shifted = acc2 << (acc2 & 31);
            acc1 = (shifted ^ shifted - seed) - (Integer.bitCount(state) ^ state);
            Integer.bitCount(h);
            for (int q = 0; q < 4; q++) {
                acc1 -= seed ^ state ^ (acc2 ^ acc1);
            }

            String key = ((s == null) ? "" : s.trim()) +
                    Integer.toHexString((Integer.rotateLeft(acc2, 8) - acc1 ^ state) & 31);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : (1 + prev));
            i++;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars, read in order, into one int. mixed starts as extra ^ seed, so one
     * string hashes differently for each extra. Null hashes as the empty string.
     */
    public int hashWithSeed(String s, int extra) {
        int mixed = extra ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x10317dd7;
        int acc2 = 271678935;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        int i = 0;
        while (i < n) {
            char c = str.charAt(i);

            int tacc3 = mixed ^ ((acc | acc2) ^ acc & 0xb7) - (acc >>> (acc2 & 31));
            int acc3 = 2;
            do {
                // This is a wrapped signed comparison. When the first arm runs, its left shift can
                // push tacc3 negative before the second pass tests it.
                if ((tacc3 + acc3) * 277 >= tacc3) {
                    tacc3 += acc << (seed & 31);
                } else {
                    acc = Integer.lowestOneBit(tacc3) ^ acc2;
                }
            } while (--acc3 > 0);

            mixed = Integer.rotateLeft(tacc3, acc & 31) + (tacc3 & 0x30c ^ (tacc3 | c));
            int tacc4 = acc2 - acc2 - ((mixed >> (seed & 31)) - (Integer.lowestOneBit(mixed) ^ acc));
            acc2 = tacc4 - ((acc | seed) ^ acc & 0x30c);

            int s2 = ((acc2 | acc2) ^ acc2 & 0x34b) & 3;
            if (s2 == 0) {
                acc2 = (acc2 + c) * 663 + (acc >>> (c & 31)) ^ acc2;
            } else if (s2 == 1) {
                acc -= c + acc2 + (seed + acc);
            } else if (s2 == 2) {
                mixed -= seed * acc - (acc >> (acc2 & 31));
            } else if (s2 == 3) {
                acc = acc2 - mixed;
            } else {
                acc -= Integer.lowestOneBit(acc2) ^ acc ^ (mixed ^ mixed);
            }

            i++;
        }
        return Integer.rotateLeft(acc2, 7) + acc ^ mixed;
    }

    /**
     * Returns a new array of min(arr.length, 32) derived values, sorted ascending or, when desc is
     * true, descending. The values come from the accumulator chain and not from copying arr, which
     * is only read.
     */
    public int[] sortCopy(int[] arr, boolean desc) {
        int state = seed;
        int acc2 = 271678533;
        int acc = Integer.reverse(state) ^ 0x10317c45;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int acc3 = 1;
            // The post-decrement makes this body run exactly once.
            while (acc3-- > 0) {
                state ^= acc2 - state;
                acc2 -= acc2 - seed - (acc >>> (acc2 & 31));
            }
            acc = acc ^ (acc2 + state) * 35 ^ ((state | acc2) ^ state & 0x7d);
            acc2 -= state ^ acc;

            out[i] = Integer.rotateLeft(acc2, 20) - acc ^ state;
        }

        // selection sort, descending when desc is set
        int p = 0;
        while (p < n) {
            int m = p;
            for (int j = p + 1; j < n; j++) {
                // Selection sort, as in sortInts: strict comparison keeps the first of equal
                // extremes, and a pass where m stays at p swaps an element with itself.
                if (desc ? out[j] > out[m] : out[j] < out[m]) m = j;
            }
            int tmp = out[p];
            out[p] = out[m];
            out[m] = tmp;
            p++;
        }
        return out;
    }

    /**
     * Returns a new array of at most 32 derived ints. Each out[i] depends on arr[0] through
     * arr[i], because v enters acc and the accumulators carry to the next element.
     */
    public int[] scrambleArray(int[] arr) {
        int state = seed;
        int acc2 = 271678499;
        int acc = Integer.reverseBytes(state) ^ 0x10317c23;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int acc3 = acc2 ^ (Integer.reverse(acc) ^ state);
            acc ^= acc >>> (acc3 & 31) ^ state - v;
            state ^= acc3 ^ seed;
            acc2 = state - acc3 + (acc3 + state);
            int shift = state & 31;
            // Shift binds tighter than &, so s2 is (acc2 >>> shift) & 3.
            int s2 = acc2 >>> shift & 3;
            if (s2 == 0) {
                acc ^= acc2 << (acc2 & 31);
            } else if (s2 == 1) {
                acc2 = Integer.reverse(state) ^ acc;
            } else if (s2 == 2) {
                state ^= (acc2 ^ state) ^ ((acc2 | seed) ^ acc2 & 0x3ac);
            } else if (s2 == 3) {
                acc -= (acc | v) ^ acc & 0x3e2;
            } else {
                state ^= (acc2 << shift) ^ Integer.rotateRight(state, seed & 31);
            }
            out[i] = Integer.rotateLeft(acc2, 5) + acc ^ state;
        }
        return out;
    }

    /**
     * Mixes a, b and seed, then offsets |a| and |b| by a low byte plus 1 and runs Euclid's
     * algorithm on the two sums. The gcd is XORed with a further mixed int.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x10317dae;

        int x = mixed - (271678894 * acc - Integer.rotateRight(acc, 14));
        int c = (seed | acc) ^ acc & 0x390;

        int t;
        if (Integer.rotateRight(c, acc & 31) <= 24) {
            acc ^= acc * c;
            t = (acc + a) * 789 - (c ^ a);
        } else {
            t = x ^ ((c | a) ^ c & 0x209 ^ ((c | x) ^ c & 0x2cb));
        }
        // t ^ (t ^ c) cancels to c, so y equals c whichever arm ran. The arms matter afterward
        // only through the acc update in the first.
        int y = t ^ (t ^ c);
        x = c ^ (acc >> (c & 31) ^ (acc + y) * 981);

        // Euclid's algorithm on the two offset magnitudes
        long gx = Math.abs((long) a) + (y & 0xFF) + 1L;
        long gy = Math.abs((long) b) + (x & 0xFF) + 1L;
        while (gy != 0L) {
            long tmp = gx % gy;
            gx = gy;
            gy = tmp;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative value flips
        // all of the gcd's high 32 bits.
        return gx ^ (y ^ Integer.rotateLeft(x, 20) - acc);
    }

    public int rotateMix(int a, int b) {
        int acc = b ^ a ^ seed;
        int x = Integer.rotateRight(acc, (Integer.bitCount(acc) ^ 0x10317c97) & 31);
        int y = (seed ^ acc) + (271678615 + acc);
        Integer.lowestOneBit(a);
        Integer.reverse(x);

        for (int r = 0; r < 4; r++) {
            // acc ^ acc ^ y is y, so after the loop acc equals y.
            acc ^= acc ^ y;
        }
        int z = y + (Integer.rotateRight(acc, x & 31) + (y + y) * 921);

        // The product wraps and is compared signed with x, so large or negative a can send the
        // result down either arm.
        if ((a + z) * 381 < x) {
            x -= (seed ^ z) + (acc - acc);
            z += z ^ x ^ x * z;
        } else {
            acc = x ^ Integer.reverse(x);
        }
        return Integer.rotateLeft(z, 23) - x ^ acc;
    }
}
