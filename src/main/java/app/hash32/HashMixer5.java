/*
 * HashMixer5 holds a set of independent, deterministic mixing routines. They turn int or long
 * arrays, strings, string maps and int pairs into scrambled ints, longs, byte arrays, bucket maps,
 * key counts, string pieces or sorted arrays. Every method reads the public seed field and no
 * method writes it, so seed is the only state shared between calls; each call rebuilds its local
 * registers from seed and a per-method constant, and call order does not matter. Inputs are only
 * read and every result is a new object. Null inputs give empty results, and most methods look at
 * no more than 32 elements, 64 characters or a 16 by 16 matrix.
 */
package app.hash32;

import app.hash18.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {

    /**
     * Mixing key that every method reads, several of them more than once per call. It is public
     * and mutable, so assigning it changes the output of all later calls, while nothing in this
     * class assigns it.
     */
    public int seed = 93983;
    /**
     * Set once by the constructor to the same constant for every instance and final afterwards.
     */
    public final long salt;

    public HashMixer5() {
        salt = 899771926L;
    }

    /**
     * Sends each of the first 32 values through a running mix and files v ^ mix under a bucket
     * number from 0 to 15. The stored number is the scrambled value, not v itself, and values keep
     * input order inside each bucket. A TreeMap is returned, so buckets iterate in ascending key
     * order and only buckets that received a value appear; null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByHashMod16(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 899772470;
        int mix = reversed ^ 0x35A17036;
        // Longer arrays are cut to their first 32 elements, and a null array counts as length
        // zero, so the loop body never runs for it.
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int seedNow = seed;
            int step;
            // The branch depends on state shifted left by seed's low five bits. For example, when
            // seed & 31 is 0 the shift changes nothing, the comparison state <= state holds, and
            // the first branch runs.
            if (state << (seedNow & 31) <= state) {
                int t = acc | v;
                state ^= (acc & 0x351 ^ t) + (t ^ acc & 0x3B3);
                step = acc ^ (mix ^ state);
            } else {
                step = acc + (state << (acc & 31));
            }

            // Addition binds tighter than &, so m is (step + step) & 3, the low two bits of twice
            // step.
            int m = step + step & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        mix -= seedNow + step + state * state;
                    } else {
                        mix += state * step;
                    }
                } else {
                    state += (step + mix) * 475;
                }
            } else {
                step = state + v - (mix + mix) * 963;
            }

            int sum = mix + step;
            acc = step ^ (sum ^ sum);
            // mix is rebuilt here from state alone, and the next line shifts it by seed's low five
            // bits into state, which is how this element's mixing carries into the next one.
            mix = state * state - Integer.rotateLeft(state, state & 31);
            state ^= mix >> (seed & 31);

            // Masking with 0x7FFFFFFF clears the sign bit before %, so b is always 0 to 15;
            // without the mask a negative sum would give a negative remainder such as -3.
            int b = ((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x7FFFFFFF) % 16;
            // Buckets are created on first use, so the map never holds an empty list.
            List<Integer> bucket = out.get(b);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(b, bucket);
            }
            bucket.add(v ^ mix);
        }
        return out;
    }

    /**
     * Produces one scrambled int per input element, at the same index, for up to 32 elements. The
     * result has min(length, 32) entries and is empty for null input.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 899772150;
        int mix = reversed ^ 0x35A16EF6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc ^ state + mix + (acc + state);
            int u = t ^ (t ^ state);
            mix = Integer.rotateLeft(mix, u & 31);
            int r = v ^ state;
            Integer.reverseBytes(seed);
            for (int i2 = 0; i2 < 4; i2++) {
                mix = Integer.rotateRight(state, state & 31);
            }
            // acc combines u, the value-dependent r and mix squared with wrapping int arithmetic;
            // overflow is expected and not checked.
            acc = u - (r - mix * mix);
            out[i] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Counts the first 32 items under keys made from the trimmed item plus one or two lowercase
     * hex digits taken from the running mix. The LinkedHashMap keeps keys in first-seen order. A
     * null item counts under the bare hex suffix, and two items that trim alike and get the same
     * suffix share one counter.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 899771947;
        int mix = reversed ^ 0x35A16E2B;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }
            int t = (state >>> (acc & 31)) - (mix ^ acc);
            // The branch runs only when rotating t by state's low five bits changes it; a t of 0
            // or -1 is unchanged by every rotation, so those values always take the else branch.
            if (Integer.rotateLeft(t, state & 31) != t) {
                state -= Integer.rotateRight(state, seed & 31) ^ acc * state;
                mix = t + (Integer.lowestOneBit(acc) ^ acc);
            } else {
                mix = acc + t - (t ^ state);
            }
            Integer.rotateLeft(acc, seed & 31);
            int v = mix >> (seed & 31);
            for (int i2 = 0; i2 < 3; i2++) {
                mix ^= (seed ^ mix) + v * v;
                v += (mix ^ state) + (Integer.highestOneBit(state) ^ v);
            }
            state ^= v - v;
            // acc is rebuilt from v and state here, and it feeds both the hex suffix below and the
            // next item's mixing.
            acc = v - ((v + state) * 261 + (state - v));

            String s2 = items[i];
            String base = (s2 == null) ? "" : s2.trim();
            // Masking with 31 limits the suffix value to 0..31, so toHexString yields one or two
            // digits; for example 26 becomes "1a", and the item " ab " then counts under "ab1a".
            String hexKey = Integer.toHexString((Integer.rotateLeft(acc, 31) + mix ^ state) & 31);
            String key2 = base + hexKey;

            Integer prev = out.get(key2);
            // A missing key starts at 1 and an existing one is incremented, so each value counts
            // how often that built key occurred.
            out.put(key2, (prev == null ? 1 : (prev + 1)));
        }
        return out;
    }

    /**
     * Hashes a string together with a caller key. key ^ seed gives secret, the loop runs once per
     * character for at most 64 characters while updating hash and mixed, and the return folds
     * hash, mixed and secret. A null string is treated as empty, so the loop is skipped and only
     * the starting values shape the result.
     */
    public int mixStringWithSeed(String s, int key) {
        int secret = key ^ seed;
        // bitCount returns 0..32, so XORing it into the constant on the next line can change only
        // the constant's low six bits.
        int bits = Integer.bitCount(secret);
        int hash = 899772253;
        int mixed = bits ^ 0x35A16F5D;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            str.charAt(i);
            // Every shift and rotation here uses seed & 31, so only seed's low five bits steer
            // them; sums and products wrap silently on overflow.
            int y = hash + (hash + hash + Integer.rotateRight(mixed, seed & 31))
                    + ((mixed << (seed & 31)) + ((mixed | mixed) ^ mixed & 0x193));
            hash = y + (y - mixed);
            for (int i2 = 0; i2 < 4; i2++) {
                // reverse(mixed) ^ hash equals hash only when reverse(mixed) is 0, that is when
                // mixed is 0, so the first branch needs mixed == 0.
                if ((Integer.reverse(mixed) ^ hash) == hash) {
                    mixed = secret * hash;
                } else {
                    // Subtracting mixed - secret from mixed leaves exactly secret in mixed.
                    mixed -= mixed - secret;
                }
            }
        }

        // Subtraction binds before ^, so the result is (rotateLeft(hash, 11) - mixed) ^ secret.
        return Integer.rotateLeft(hash, 11) - mixed ^ secret;
    }

    /**
     * Walks up to 32 values while updating a mix, and returns the index of the last element whose
     * derived value equals seedX. It returns -1 when no element matches or the array is null or
     * empty. Later matches overwrite earlier ones, so the loop always runs to the end instead of
     * stopping at the first hit.
     */
    public int findLastMatch(int[] values, int seedX) {
        int secret = seed ^ seedX;
        int reversed = Integer.reverse(secret);
        int hash = 899772773;
        int mixed = reversed ^ 0x35A17165;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            // sh is the value's low five bits, 0..31; it serves here as a rotation distance and
            // later as an unsigned shift amount for secret.
            int sh = values[i] & 31;
            mixed -= Integer.rotateLeft(secret, sh);
            int t = hash + ((secret | mixed) ^ secret & 0x201);

            // The do-while runs its body three times: after each pass rounds drops to 2, then 1,
            // then 0, and the loop stops at 0.
            int rounds = 3;
            do {
                mixed += t * mixed;
                t += (seed + secret) * 303 + (t ^ t);
            } while (--rounds > 0);

            int u = t - Integer.rotateLeft(mixed, mixed & 31);
            secret += u >> (seed & 31);

            // cond takes the low two bits of highestOneBit(secret) ^ mixed, 0..3, and chooses
            // whether u or secret is adjusted for this element.
            int cond = (Integer.highestOneBit(secret) ^ mixed) & 3;
            if (cond != 0) {
                if (cond != 1) {
                    if (cond != 2) {
                        if (cond != 3) {
                            u ^= Integer.reverse(mixed) ^ u;
                        } else {
                            u += secret;
                        }
                    } else {
                        secret = (secret >>> sh) + ((seed | mixed) ^ mixed & 0x370);
                    }
                } else {
                    u += u - seed;
                }
            } else {
                int seedNow = seed;
                u ^= ((u | seedNow) ^ u & 0x3A0) + seedNow * mixed;
            }

            // Shifting u right, unsigned, by its own low five bits makes hash non-negative unless
            // that shift is 0; for example u = -1 has low bits 31, so hash becomes 1.
            hash = u >>> (u & 31);
            // The test compares (rotateLeft(hash, 2) + mixed) ^ secret with seedX, and seedX also
            // keyed secret at the start, so the same value both seeds the mix and names the
            // target.
            if ((Integer.rotateLeft(hash, 2) + mixed ^ secret) == seedX) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Counts the first 32 items under keys made from the trimmed item plus a one- or two-digit hex
     * tag. The item's String.hashCode (0 for null) feeds the mix, and the LinkedHashMap keeps
     * first-seen key order.
     */
    public Map<String, Integer> countStringKeys(String[] items) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 899772240;
        int mix = swapped ^ 0x35A16F50;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = (s == null) ? 0 : s.hashCode();

            int seedNow = seed;
            int t = acc + (acc + seedNow) * 213;
            // By precedence this is ((mix | state) ^ (mix & 0x363)) & 3, so mod is 0..3, and the
            // values 2 and 3 share the first inner branch.
            int mod = ((mix | state) ^ mix & 0x363) & 3;

            if (mod != 0) {
                if (mod != 1) {
                    // t is replaced here rather than updated: & binds before ^, so t becomes (t &
                    // 0x257) ^ (t | h).
                    t = t & 0x257 ^ (t | h);
                } else {
                    state -= Integer.rotateLeft(t, h & 31);
                }
            } else {
                state -= (Integer.bitCount(seedNow) ^ t) - state * mix;
            }

            // acc mixes t, the item hash h, mix and seed, and it drives both the key suffix and
            // the next item.
            acc = (t ^ (h ^ mix)) + seed * mix;
            String s2 = items[i];
            String base = (s2 == null) ? "" : s2.trim();
            // The & 31 mask keeps the suffix value at 0..31, so the key gains one or two hex
            // digits.
            String hexKey = Integer.toHexString((Integer.rotateLeft(acc, 11) + mix ^ state) & 31);
            String key = base + hexKey;

            Integer prev = out.get(key);
            out.put(key, (prev == null ? 1 : (prev + 1)));
        }
        return out;
    }

    /**
     * Builds a running 64-bit total. Each of the first 32 values steers a mixing step that yields
     * a 64-bit word, that word is subtracted from total, and out[i] holds the total after element
     * i. Long overflow wraps, and the array is empty for null input.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 899772535;
        int mix = reversed ^ 0x35A17077;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc - (mix - seed) + (mix + state) * 319;
            // Three rounds of shift-and-add spread t: the first shift in each round is by seed's
            // low five bits, and the second is by i2, which is 0, 1 and then 2.
            for (int i2 = 0; i2 < 3; i2++) {
                int u = t + (t + t + (t << (seed & 31)));
                t = u + (u << (i2 & 31));
            }
            acc = t + (t * t ^ (t + t) * 513);

            // v enters here only as a rotation distance, v & 31, so values that share their low
            // five bits steer this step the same way.
            int res = mix - (state * mix ^ Integer.rotateLeft(acc, v & 31));
            int sh = res & 31;
            state = acc + acc ^ acc << sh;
            int stateShift = state & 31;
            // An arithmetic right shift leaves state unchanged only when the shift is 0 or state
            // is 0 or -1, so those cases take the first branch.
            if (state >> stateShift == state) {
                mix = acc << stateShift;
                acc -= Integer.rotateRight(acc, acc & 31) ^ state - mix;
            } else {
                mix = res + Integer.rotateRight(acc, sh);
            }
            // Shifts bind before & and & before ^, so the word is (mix << 32) ^ (acc &
            // 0xFFFFFFFFL). The mask stops a negative acc from sign-extending; for example acc =
            // -1 contributes 4294967295 to the low half rather than -1.
            total -= (long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Combines x, y and seed into one int. secret is symmetric in x and y, but x also chooses the
     * branch and the final rotation, so swapping the arguments usually changes the result.
     */
    public int mixTwoInts(int x, int y) {
        int secret = y ^ x ^ seed;
        int swapped = Integer.reverseBytes(secret);
        int hash = 899772200;
        int mixed = swapped ^ 0x35A16F28;
        // The test compares 2 * mixed, which wraps on overflow, against x; one path rewrites
        // secret and the other rewrites hash.
        if (mixed + mixed <= x) {
            secret = secret + ((0x35A16F28 ^ x) + (Integer.reverse(secret) ^ secret)) ^ 0x35A16F28;
        } else {
            hash = 0x35A16F28 ^ (mixed + secret) * 493;
        }
        // Precedence makes this hash ^ (secret >>> (seed & 31)).
        int t = hash ^ secret >>> (seed & 31);
        if ((mixed ^ Integer.bitCount(t)) > 16) {
            Integer.bitCount(secret);
        } else {
            Integer.rotateRight(t, t & 31);
        }
        int u = (secret + t) * 125;
        int sh = Integer.rotateRight(t, x & 31);
        // Addition binds first, so the result is u ^ (rotateLeft(t, 19) + sh).
        return u ^ Integer.rotateLeft(t, 19) + sh;
    }

    /**
     * Returns a new byte array as long as the first 32 input bytes; each entry is the low eight
     * bits of the running hash, mixed and secret after step i. key ^ seed starts secret, so
     * different keys give different streams, and null data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int secret = key ^ seed;
        int swapped = Integer.reverseBytes(secret);
        int hash = 899771935;
        int mixed = swapped ^ 0x35A16E1F;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = mixed - ((secret << (hash & 31)) + Integer.rotateLeft(hash, seed & 31));
            // Subtraction binds before &, so m is (hash - t) & 3.
            int m = hash - t & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m == 2) {
                        secret -= Integer.reverseBytes(seed) ^ secret;
                    } else {
                        secret ^= Integer.bitCount(secret) ^ t;
                    }
                } else {
                    secret ^= secret ^ t;
                }
            } else {
                // This branch reads the input byte as a rotation distance; b & 31 is 0..31 even
                // for negative bytes, for example -1 gives 31.
                hash = Integer.rotateLeft(secret, b & 31) ^ (t + t) * 183;
            }

            int seedNow = seed;
            mixed = t + (t >>> (seedNow & 31)) - (Integer.lowestOneBit(seedNow) ^ hash);
            secret -= (secret + mixed) * 391;
            hash ^= (seed | hash) ^ hash & 0x128;
            // The (byte) cast keeps the low eight bits, so values wrap into -128..127.
            out[i] = (byte) (Integer.rotateLeft(hash, 4) + mixed ^ secret);
        }
        return out;
    }

    /**
     * Reduces up to 32 longs, taken from the last kept element backwards, to one long. Each
     * element is folded to 32 bits and mixed into out and mixed. The result puts a blend of out,
     * state and mixed in the high half and out itself in the low half; null or empty input returns
     * the packed starting values.
     */
    public long foldLongs(long[] data) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int out = 899772153;
        int mixed = swapped ^ 0x35A16EF9;
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            // data[n - 1 - i] visits index n - 1 first; with 40 elements n is 32, so indexes 31
            // down to 0 are read and 32..39 are ignored.
            long v = data[n - 1 - i];
            // >>> binds before ^, so folded is the low 32 bits of v ^ (v >>> 32), the two halves
            // of v XORed together.
            int folded = (int) (v ^ v >>> 32);
            int t = out >> (out & 31);

            // i2 counts down 3, 2, 1, 0 and is added into the mixed update, so each of the four
            // passes differs.
            for (int i2 = 3; i2 >= 0; i2--) {
                t += Integer.rotateRight(t, seed & 31) + (state ^ folded);
                mixed ^= t + i2 ^ t * mixed;
            }

            if (seed + mixed < state) {
                mixed ^= state - mixed;
            } else {
                mixed -= (mixed << (state & 31)) - ((t | mixed) ^ t & 0x26E);
            }
            int u = t - ((Integer.reverseBytes(mixed) ^ state) - Integer.rotateRight(t, mixed & 31));
            out = u + ((u ^ mixed) - (mixed + u));
        }

        // The high 32 bits come from rotateLeft(out, 31) ^ state ^ mixed and the low 32 bits are
        // out; the 0xFFFFFFFFL mask keeps a negative out from filling the high half with ones.
        return (long) (Integer.rotateLeft(out, 31) ^ state ^ mixed) << 32 ^ out & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 32 values to a scrambled int, then insertion-sorts those results,
     * ascending or, when descending is true, descending. The output no longer lines up with input
     * positions. The sort is stable and makes at most 496 comparisons for 32 elements.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 899772440;
        int mixed = swapped ^ 0x35A17018;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // A fresh two-slot array per element; terms[0] is 0 because t - t cancels, and
            // terms[1] is t + state.
            int[] terms = new int[2];
            int t = mixed - (Integer.bitCount(mixed) ^ state ^ (seed + state) * 493);
            acc -= t + t ^ (Integer.bitCount(acc) ^ acc);
            terms[0] = t - t;
            terms[1] = t + state;
            for (int i2 = 0; i2 < 2; i2++) {
                // & binds looser than + and ^ looser than *, so each pass sets t to ((t + state) *
                // 263) ^ (terms[i2] + state).
                t = (t + state) * 263 ^ terms[i2] + state;
            }
            int y = state - (state + t) * 89;
            int sh = y & 31;
            // m is the low two bits of acc rotated right by y's low five bits.
            int m = Integer.rotateRight(acc, sh) & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        acc += t >> (seed & 31);
                    } else {
                        t ^= t << sh;
                    }
                } else {
                    y ^= t - t;
                }
            } else {
                y -= Integer.rotateRight(t, acc & 31);
            }
            mixed = t ^ Integer.bitCount(acc);
            // The input value enters only here, so state carries v into out[i] and into the next
            // element's mix.
            state = y - (Integer.rotateLeft(acc, seed & 31) - (v + y) * 379);
            out[i] = Integer.rotateLeft(acc, 19) - mixed ^ state;
        }

        // insertion sort
        if (descending) {
            // Moves out[j] right while it is less than key, so larger values end up first; equal
            // values stop the scan, which keeps them in their original order.
            for (int i = 1; i < n; i++) {
                int key = out[i];
                int j = i - 1;
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = key;
            }
        } else {
            // Same pass with > so the array ends up ascending; an empty or one-element array skips
            // the loop.
            for (int i = 1; i < n; i++) {
                int key = out[i];
                int j = i - 1;
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = key;
            }
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from a running mix: the value is multiplied
     * by an integer from 1 to 128 and divided by |x| + 1. Zero stays zero, NaN stays NaN,
     * infinities stay infinite, and the sign is kept because both factors are positive.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int mixed = 899772085;

        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the high
            // word with sign and exponent is dropped; for example 1.0 gives 0.
            int v = (int) Double.doubleToLongBits(values[i]);
            int t = state >>> (mixed & 31);
            // Precedence gives mixed + ((t | t) ^ (t & 0xD8)).
            int u = mixed + ((t | t) ^ t & 0xD8);
            int x = t * u;
            state ^= Integer.highestOneBit(seed) ^ x ^ (u ^ state);

            // m is the low two bits of u rotated by x's low five bits and picks one of four
            // updates to x, u or state.
            int m = Integer.rotateLeft(u, x & 31) & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        x = Integer.reverse(v) ^ state ^ u >>> (seed & 31);
                    } else {
                        u ^= Integer.lowestOneBit(seed) ^ state;
                    }
                } else {
                    state ^= u ^ x;
                }
            } else {
                state -= x - seed + (state + state);
            }

            // arr holds four values derived from x, v, state and u; the loop below subtracts all
            // of them from u.
            int[] arr = new int[4];
            arr[0] = (x | v) ^ x & 0x58;
            arr[1] = (state | x) ^ state & 0x38E;
            int sh = state & 31;
            arr[2] = Integer.rotateRight(u, sh);
            arr[3] = (u | state) ^ u & 0x1F3;

            for (int ai = 0; ai < 4; ai++) {
                u -= arr[ai];
            }

            mixed = u - (Integer.bitCount(v) ^ state ^ state >> sh);
            // After the 0x7F mask, adding 1.0 gives a multiplier of 1 to 128. Casting x to double
            // before Math.abs keeps Integer.MIN_VALUE positive as 2147483648.0, so the divisor is
            // always at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(mixed, 22) + x ^ state) & 0x7F) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Cuts a string into pieces while walking its first 64 characters from the last one back to
     * the first, so each piece and the order of pieces are reversed. Joining the list gives those
     * characters reversed. A piece ends when the low three bits of a mixed value are zero, and any
     * tail is added at the end, so no piece is empty and a null or empty string gives an empty
     * list.
     */
    public List<String> splitHashChunks(String s) {
        int state = seed;
        Integer.bitCount(state);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int mixed = 899772235;

        for (int i = 0; i < n; i++) {
            // With a 100-character string n is 64, so characters 63 down to 0 are read and 64..99
            // are skipped.
            char ch = str.charAt(n - 1 - i);
            int base = state ^ mixed + mixed;
            int t = base ^ ch;
            for (int i2 = 0; i2 < 2; i2++) {
                // (t ^ base) is compared as a signed int with i2, so negative values take the
                // first branch in both passes.
                if ((t ^ base) < i2) {
                    mixed = (Integer.lowestOneBit(base) ^ t) + (base << (seed & 31));
                } else {
                    mixed ^= base + mixed;
                }
            }
            state = mixed - base ^ (Integer.highestOneBit(base) ^ t);
            cur.append(ch);

            // setLength(0) clears the builder for the next piece after the current one has been
            // stored.
            if (((Integer.rotateLeft(mixed, 6) + t ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Characters after the last cut form the final piece; the length check keeps an empty
        // string out of the list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Like the mod-16 grouping but with 12 buckets: each of the first 32 values, in input order,
     * is filed as v ^ seedMix under a key from 0 to 11. The TreeMap keeps keys sorted ascending
     * and holds only buckets that were used.
     */
    public Map<Integer, List<Integer>> groupIntsByHashMod12(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixed = 899772388;
        int seedMix = reversed ^ 0x35A16FE4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state - ((Integer.bitCount(seedMix) ^ seedMix) + (seedMix + seedMix) * 807);
            int seedNow = seed;
            mixed ^= t ^ seedNow;
            seedMix -= Integer.rotateRight(t, seedNow & 31) + (t >> (seedMix & 31));

            for (int i2 = 0; i2 < 3; i2++) {
                // seed * t wraps on overflow before the signed comparison with mixed.
                if (seed * t < mixed) {
                    mixed -= seedMix - seedMix;
                } else {
                    seedMix -= t * i2 ^ mixed * seedMix;
                }
            }

            state = t + ((seed ^ seedMix) - (seedMix ^ seedMix));
            // The sign-bit mask before % 12 keeps b in 0..11.
            int b = ((Integer.rotateLeft(mixed, 1) - seedMix ^ state) & 0x7FFFFFFF) % 12;
            List<Integer> bucket = out.get(b);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(b, bucket);
            }
            bucket.add(v ^ seedMix);
        }
        return out;
    }

    /**
     * Encodes each of the first 64 characters as one character from 32 to 95, space to underscore,
     * so the output has exactly min(length, 64) characters. Each code depends on the character, on
     * all earlier characters through state and mixed, and on seed.
     */
    public String encodeStringChars(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixed = 899772190;
        int secret = reversed ^ 0x35A16F1E;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = secret + Integer.rotateRight(secret, state & 31);
            int x = t - (t + t) * 467;
            state -= (state ^ ch) - mixed * state;

            int seedNow = seed;
            // m is the low two bits of mixed ^ seedNow; values 2 and 3 share the first inner
            // branch.
            int m = (mixed ^ seedNow) & 3;
            if (m != 0) {
                if (m != 1) {
                    x -= Integer.rotateLeft(x, seedNow & 31);
                } else {
                    mixed -= (state + ch) * 321 + (Integer.reverse(x) ^ x);
                }
            } else {
                mixed = mixed * seedNow ^ x >> (x & 31);
            }

            secret = (x ^ mixed - ch) + (mixed >>> (ch & 31));
            // & 0x3F gives 0..63 and + 32 shifts that to 32..95; for example 33 becomes 65, the
            // letter A.
            out.append((char) (((Integer.rotateLeft(mixed, 3) + secret ^ state) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes a string with a caller key: key ^ seed starts secret, the loop runs once per
     * character for at most 64 characters, and the return folds hash, mixed and secret. A null
     * string behaves as an empty one and returns the folded starting values.
     */
    public int hashStringSeeded(String s, int key) {
        int secret = key ^ seed;
        int bits = Integer.bitCount(secret);
        int hash = 899772499;
        int mixed = bits ^ 0x35A17053;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            str.charAt(i);
            // Precedence gives secret += (seed ^ secret) + ((hash | secret) ^ (hash & 0x17F)).
            secret += (seed ^ secret) + ((hash | secret) ^ hash & 0x17F);
            hash = (hash ^ hash) + (Integer.reverseBytes(mixed) ^ secret);
            int t = mixed - ((mixed << (secret & 31)) + (mixed + mixed));

            // Four passes fold hash and seed into secret, each pass starting from the previous
            // pass's secret.
            for (int i2 = 0; i2 < 4; i2++) {
                secret = (secret ^ hash) - ((seed | hash) ^ hash & 0x246);
            }

            mixed = t - ((Integer.bitCount(seed) ^ t) + (Integer.highestOneBit(secret) ^ t));
        }

        // Addition binds before ^, so the result is (rotateLeft(hash, 22) + mixed) ^ secret.
        return Integer.rotateLeft(hash, 22) + mixed ^ secret;
    }

    /**
     * Mixes a single int with seed through a small table of derived values and a fixed constant. x
     * enters through v = (seed ^ x) ^ constant and as the shift distance x & 31.
     */
    public int mixIntWithTable(int x) {
        int[] table = new int[3];
        int secret = seed ^ x;
        Integer.bitCount(secret);

        int v = secret ^ 0x35A16FDF;
        int seedNow = seed;
        table[0] = v * seedNow;
        table[1] = Integer.bitCount(seedNow) ^ v;
        table[2] = (seed | v) ^ v & 0x315;

        for (int i = 0; i < 3; i++) {
            int entry = table[i];
        }

        int k = 899772383 - v + (Integer.reverseBytes(v) ^ v);
        for (int i = 0; i < 2; i++) {
            v ^= 899772383 << (x & 31);
            k = (0x35A16FDF | i) ^ 0x3DA;
        }

        // Only k's low five bits matter here, as the unsigned shift distance of the constant.
        int mixed = (899772383 >>> (k & 31)) + (seed + 899772383) * 753;
        // Addition binds first, so the result is v ^ (rotateLeft(constant, 3) + mixed).
        return v ^ Integer.rotateLeft(899772383, 3) + mixed;
    }

    /**
     * Groups up to 32 values, read from the last kept element backwards, into buckets 0 to 11,
     * storing v ^ seedMix. The LinkedHashMap keeps buckets in the order they were first filled,
     * not in key order.
     */
    public Map<Integer, List<Integer>> groupIntsByHashOrder(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mixed = 899772730;
        int seedMix = bits ^ 0x35A1713A;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int k = 0; k < n; k++) {
            int v = values[n - 1 - k];

            // state absorbs seedMix and mixed before the inner loop tests it.
            state += (seedMix ^ mixed) + (state - seedMix);
            int t = seedMix ^ seedMix + seedMix;

            // i2 counts down 1, 0; each pass compares state shifted right by mixed's low five bits
            // against i2.
            for (int i2 = 1; i2 >= 0; i2--) {
                if (state >> (mixed & 31) <= i2) {
                    state = t - state - (Integer.highestOneBit(t) ^ mixed);
                } else {
                    mixed = t - i2 - (mixed + t);
                }
            }

            seedMix = t ^ (state ^ v) + (mixed + t);
            mixed ^= Integer.rotateRight(seedMix, state & 31) + (seedMix + state);

            // The sign-bit mask keeps the key in 0..11 after % 12.
            int key = ((Integer.rotateLeft(mixed, 23) ^ state ^ seedMix) & 0x7FFFFFFF) % 12;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            bucket.add(v ^ seedMix);
        }
        return out;
    }

    /**
     * Returns a string of min(length, 64) characters, each from 32 to 95 (space to underscore).
     * Each character is drawn from the running state, secret and mixed after that many rounds; a
     * null string gives an empty result.
     */
    public String scrambleString(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixed = 899772170;
        int secret = reversed ^ 0x35A16F0A;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                // Two passes per character; the comparison with 14 is signed, so negative values
                // take the second branch.
                if ((secret ^ mixed) >= 14) {
                    secret -= state - mixed;
                } else {
                    mixed += (secret | j) ^ secret & 0x2C4;
                }
            }
            int t = state * secret;
            state = t ^ Integer.rotateRight(t, seed & 31);
            mixed += (seed | secret) ^ secret & 0x2F6;
            // & 0x3F then + 32 keeps every output character in the printable range 32..95.
            out.append((char) (((Integer.rotateLeft(mixed, 17) - secret ^ state) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Counts the first 32 items under keys made from the trimmed item plus a hex tag of 0..31. The
     * tag depends on seed and on how many items came before, and the LinkedHashMap keeps
     * first-seen key order.
     */
    public Map<String, Integer> countTaggedStrings(String[] items) {
        int state = seed;
        int mixed = Integer.bitCount(state) ^ 0x35A170E2;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String t = items[i];
            if (t != null) {
                t.hashCode();
            }
            int r = mixed + (mixed - seed);
            int a0;
            // The rotated value is compared as a signed int, so any negative result also takes the
            // first branch.
            if (Integer.rotateRight(r, state & 31) < 11) {
                r = 899772642 - state;
                a0 = (state | 0x35A170E2) ^ state & 0x90;
            } else {
                a0 = 899772642 - seed + (state - state);
            }
            int sum = state + a0;
            state = sum ^ (r + 899772642 ^ ((sum | 0x35A170E2) ^ sum & 0x38));
            mixed = Integer.rotateRight(899772642, state & 31) ^ (Integer.lowestOneBit(seed) ^ 0x35A170E2);

            String tt = items[i];
            String base = (tt == null) ? "" : tt.trim();
            // The & 31 mask keeps h at 0..31, one or two hex digits in the key.
            int h = (Integer.rotateLeft(899772642, 6) - mixed ^ state) & 31;
            String key2 = base + Integer.toHexString(h);

            Integer prev = out.get(key2);
            out.put(key2, (prev == null ? 1 : (prev + 1)));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles like scaleDoubles but with a different mix; the
     * multiplier is 1 to 128 and the divisor |t| + 1 is at least 1, so zero, NaN and signs carry
     * through.
     */
    public double[] scaleDoublesByMix(double[] values) {
        int state = seed;
        Integer.bitCount(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int mixed = 899772888;

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern reach the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int x = (seed + mixed) * 181;
            int y = state ^ state ^ x + x;
            // i2 counts down 3 to 0 and is subtracted from mixed in each comparison.
            for (int i2 = 3; i2 >= 0; i2--) {
                if (mixed - i2 <= y) {
                    y = mixed << (mixed & 31);
                } else {
                    int seedNow = seed;
                    x -= mixed - seedNow + (seedNow + y);
                }
            }
            int t = (x ^ x) - (x & 0x18 ^ (x | x));
            mixed += bits * mixed ^ Integer.rotateRight(t, y & 31);
            for (int i2 = 0; i2 < 2; i2++) {
                // y - y is 0, so this test means y < 0.
                if (y - y > y) {
                    t = Integer.bitCount(y) ^ t ^ t;
                } else {
                    t -= mixed ^ t;
                }
            }
            state = y ^ y - t;
            // Casting t to double before Math.abs keeps Integer.MIN_VALUE positive, so the divisor
            // is never below 1.
            out[i] = values[i] * (((Integer.rotateLeft(mixed, 1) + t ^ state) & 0x7F) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, read last to first, into 12 weighted buckets. Each
     * character adds 1 to 4 to one bucket, so the bucket total lies between n and 4n. The result
     * always has 12 entries, all zero for a null or empty string.
     */
    public int[] bucketCharsInArray(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mixed = 899772428;
        int secret = swapped ^ 0x35A1700C;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            int t;
            // reverseBytes(secret) ^ mixed equals mixed only when reverseBytes(secret) is 0, that
            // is when secret is 0.
            if ((Integer.reverseBytes(secret) ^ mixed) == mixed) {
                int sh = state & 31;
                secret += Integer.rotateRight(state, sh) + (mixed >> sh);
                t = Integer.rotateLeft(state, secret & 31) - ((mixed | state) ^ state & 0x3BB);
            } else {
                t = mixed - ((secret + mixed) * 553 + (state << (secret & 31)));
            }

            // lowestOneBit(ch) is 0 for the NUL character and otherwise the character's lowest set
            // bit.
            int u = Integer.lowestOneBit(ch) ^ t ^ t;
            int rotated = Integer.rotateRight(state, u & 31);
            int w = u - ((Integer.reverse(ch) ^ rotated) + ((ch | u) ^ u & 0x3D0));
            state = rotated + ((secret | rotated) ^ secret & 0x3D0);
            mixed = w ^ (seed ^ w);
            secret += Integer.rotateLeft(secret, state & 31);

            // The sign-bit mask keeps idx in 0..11.
            int idx = ((Integer.rotateLeft(mixed, 15) + secret ^ state) & 0x7FFFFFFF) % 12;
            // (secret & 3) + 1 is 1 to 4; for example secret ending in binary 10 adds 3.
            buckets[idx] += (secret & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one scrambled int per input element, up to 32, at the same index. mixed, secret and
     * state carry from one element to the next, so each output also depends on earlier elements.
     */
    public int[] mixIntArrayAlt(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mixed = 899772404;
        int secret = bits ^ 0x35A16FF4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // t runs 4, 3, 2, 1, so the comparison and update happen four times per element.
            int t = 4;
            do {
                if (state * t <= mixed) {
                    mixed += state * state + (Integer.highestOneBit(state) ^ secret);
                } else {
                    secret -= Integer.rotateRight(state, t & 31);
                }
            } while (--t > 0);

            // v enters as the shift distance v & 31 for mixed, so only its low five bits act here.
            mixed ^= (mixed >> (v & 31)) + (state - secret);
            Integer.highestOneBit(state ^ (v + state) * 61);
            state = Integer.reverseBytes(mixed) ^ secret;

            for (int i2 = 0; i2 < 3; i2++) {
                // The unsigned shift gives a non-negative number, and the comparison with 25
                // chooses between growing state and rewriting secret.
                if (state >>> (mixed & 31) >= 25) {
                    state += seed * mixed + ((mixed | mixed) ^ mixed & 0x387);
                } else {
                    secret ^= secret ^ state ^ state - seed;
                }
            }

            out[i] = Integer.rotateLeft(mixed, 14) - secret ^ state;
        }
        return out;
    }

    /**
     * Returns a new byte array as long as the first 32 input bytes, each entry the low eight bits
     * of hash, secret and mixed after step i. key ^ seed starts secret, and each byte feeds hash
     * and the next step.
     */
    public byte[] mixBytesWithSeed(byte[] data, int key) {
        int secret = key ^ seed;
        int bits = Integer.bitCount(secret);
        int hash = 899772152;
        int mixed = bits ^ 0x35A16EF8;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int h = secret + (((hash | secret) ^ hash & 0x2D7) + (mixed - mixed));
            // b & 31 is 0..31 even for negative bytes; for example byte -1 shifts h by 31.
            mixed = (mixed >>> (mixed & 31)) + hash + (h << (b & 31));
            hash = (hash ^ h) - (h + b) * 911;

            for (int m = 2; m >= 0; m--) {
                // In wrapping int arithmetic hash * hash equals hash only for 0 and 1, since one
                // of hash and hash - 1 would have to be a multiple of 2^32.
                if (hash * hash == hash) {
                    hash ^= (h + h) * 401 + (mixed + hash);
                } else {
                    mixed += Integer.rotateRight(hash, m & 31) ^ (Integer.reverseBytes(mixed) ^ hash);
                }
            }

            // h - (h - b) reduces to b, so secret becomes the sign-extended input byte for the
            // next step.
            secret = h - (h - b);
            out[i] = (byte) (Integer.rotateLeft(hash, 15) ^ secret ^ mixed);
        }
        return out;
    }

    /**
     * Copies every entry of input into a new LinkedHashMap in input's iteration order, renaming
     * each key to prefix + key + a hex tag from the running mix. Keys and values go through
     * String.valueOf, so nulls become "null". There is no 32-entry cap here. If two new keys
     * collide, the later value replaces the earlier one, and the key keeps its first position.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 899772550;
        int mixed = reversed ^ 0x35A17086;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns the empty result at once, and a null prefix acts as "".
        if (input == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // Precedence gives ((state | kh) ^ (state & 0x14F)) != state, so the key's hash
            // chooses which of state or h moves.
            if (((state | kh) ^ state & 0x14F) != state) {
                state -= h - state - (mixed + mixed);
                mixed ^= state + mixed + (h ^ h);
            } else {
                h = (h ^ state) - (h >> (mixed & 31));
            }

            int t = state >>> (h & 31);
            int u = Integer.reverseBytes(h) ^ t;
            state = (Integer.highestOneBit(t) ^ u) + Integer.rotateLeft(u, t & 31);
            h = (mixed >> (mixed & 31)) - (mixed ^ state) ^ u;

            // Multiplication binds before &, so m is the low two bits of state * h.
            int m = state * h & 3;
            if (m != 0) {
                if (m != 1) {
                    state = Integer.highestOneBit(kh) ^ h ^ state;
                } else {
                    h += Integer.highestOneBit(mixed) ^ mixed;
                }
            } else {
                state += Integer.highestOneBit(mixed) ^ h;
            }
            mixed = (mixed + h) * 801;

            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // tag has 1 to 8 digits; -1 becomes ffffffff.
            String nk = p + key + Integer.toHexString(Integer.rotateLeft(h, 8) ^ state ^ mixed);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Copies every entry into a new LinkedHashMap, renaming keys to prefix + key + a hex tag from
     * a running mix of seed and the number of entries seen; values become String.valueOf(value). A
     * null map gives an empty map, and a colliding new key keeps the later value.
     */
    public Map<String, String> hashMapKeysWithPrefix(Map<String, String> input, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 899772238;
        int mixed = swapped ^ 0x35A16F4E;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int t = (mixed >>> (seed & 31)) - (mixed - state);
            state ^= hash * hash ^ ((hash | state) ^ hash & 0x3B3);
            mixed = state ^ t ^ t;

            for (int j = 0; j < 2; j++) {
                // The comparison is signed, so it flips when highestOneBit(seed) ^ state changes
                // sign compared with state.
                if ((Integer.highestOneBit(seed) ^ state) >= state) {
                    hash = (state | mixed) ^ state & 0x31F;
                } else {
                    state -= mixed ^ state ^ state + mixed;
                }
            }

            // Subtraction binds before ^, so the tag is (rotateLeft(hash, 14) - mixed) ^ state in
            // hex.
            String nk = p + key + Integer.toHexString(Integer.rotateLeft(hash, 14) - mixed ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to a scrambled int, then selection-sorts the results
     * ascending or descending. Unlike the insertion sorts it is not stable, which only matters for
     * equal ints that are identical anyway.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mixed = 899772227;
        int secret = swapped ^ 0x35A16F43;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = state - (mixed + state);
            int y = x - (secret ^ mixed ^ (secret + x) * 855);
            // The shift binds looser than + and *, so state gets y + (((v + y) * 271) ^ (mixed <<
            // (seed & 31))).
            state = y + ((v + y) * 271 ^ mixed << (seed & 31));

            for (int j = 0; j < 4; j++) {
                if ((secret + state) * 589 >= mixed) {
                    mixed ^= mixed - seed;
                } else {
                    int seedNow = seed;
                    secret ^= (secret + seedNow) * 665 + (seedNow + state) * 663;
                }
            }

            out[i] = Integer.rotateLeft(mixed, 8) ^ state ^ secret;
        }

        if (descending) {
            // For an empty array n - 1 is -1 and the loop is skipped; the swap also runs when
            // maxIdx equals i, which leaves the array unchanged.
            for (int i = 0; i < n - 1; i++) {
                int maxIdx = i;
                for (int j = i + 1; j < n; j++) {
                    if (out[j] > out[maxIdx]) maxIdx = j;
                }
                int tmp = out[i];
                out[i] = out[maxIdx];
                out[maxIdx] = tmp;
            }
        } else {
            // Ascending pass: each round swaps the smallest remaining value into position i.
            for (int i = 0; i < n - 1; i++) {
                int minIdx = i;
                for (int j = i + 1; j < n; j++) {
                    if (out[j] < out[minIdx]) minIdx = j;
                }
                int tmp = out[i];
                out[i] = out[minIdx];
                out[minIdx] = tmp;
            }
        }
        return out;
    }

    /**
     * Copies every entry into a new LinkedHashMap, renaming keys to prefix + key + a hex tag from
     * a mix of the key's hashCode and running state; values become String.valueOf(value). A null
     * map gives an empty map, and a null prefix acts as "".
     */
    public Map<String, String> prefixMapKeysHashedAlt(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 899772451;
        int mixed = bits ^ 0x35A17023;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            mixed -= Integer.rotateLeft(mixed, seed & 31);
            // hash is shifted unsigned by state's low five bits, so the comparison with 6 is on a
            // non-negative value unless the shift is 0.
            if (hash >>> (state & 31) <= 6) {
                hash = (hash + state) * 813;
            } else {
                state -= state + hash;
            }

            int[] arr = new int[2];
            int product = mixed * state;
            int t = Integer.rotateLeft(hash - ((state >> (mixed & 31)) - (hash ^ state)), seed & 31) + product;
            int u = state ^ t;
            hash = t + (u ^ u);
            state -= product;
            // arr[0] ties the key's hash into the rotation distances applied to hash in the loop
            // below.
            arr[0] = kh * hash;
            arr[1] = seed + state;
            for (int j = 0; j < 2; j++) {
                hash ^= Integer.rotateRight(hash, arr[j] & 31);
            }

            // Addition binds before ^, so the tag is (rotateLeft(hash, 12) + mixed) ^ state in
            // hex.
            String nk = p + key + Integer.toHexString(Integer.rotateLeft(hash, 12) + mixed ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 values, read from the last kept element backwards, into buckets 0 to 10,
     * storing v ^ mixed. The LinkedHashMap keeps buckets in the order they were first filled.
     */
    public Map<Integer, List<Integer>> groupIntsByHashMod11(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 899772855;
        int mixed = swapped ^ 0x35A171B7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = hash + v;
            int u = t * 791 - Integer.rotateRight(mixed, hash & 31);
            int vShift = v & 31;
            state += u + v ^ Integer.rotateRight(u, vShift);
            int uShift = u & 31;
            // By precedence hash becomes hash ^ (t + rotateRight(hash, uShift)) ^
            // (rotateRight(state, vShift) - 0).
            hash = hash ^ t + Integer.rotateRight(hash, uShift) ^ Integer.rotateRight(state, vShift) - (state - state);
            mixed = hash + v + ((state ^ state) - (hash << uShift));

            // The sign-bit mask keeps h in 0..10 after % 11.
            int h = ((Integer.rotateLeft(hash, 20) - mixed ^ state) & 0x7FFFFFFF) % 11;
            List<Integer> bucket = out.get(h);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(h, bucket);
            }
            bucket.add(v ^ mixed);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces while walking from the last one back, like
     * splitHashChunks but with a different mix and cut rule. Joining the list gives those
     * characters reversed, and a null string gives an empty list.
     */
    public List<String> splitStringChunksAlt(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixed = 899772486;
        int secret = reversed ^ 0x35A17046;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = state + (Integer.reverseBytes(secret) ^ mixed ^ mixed + mixed);
            int seedNow = seed;
            int sh = secret & 31;
            int u = t ^ mixed - seedNow + (t >> sh);
            // Precedence gives ((mixed | secret) ^ (mixed & 0xE2)) & 3.
            int m = ((mixed | secret) ^ mixed & 0xE2) & 3;
            if (m != 0) {
                if (m != 1) {
                    u ^= secret ^ seedNow ^ u - secret;
                } else {
                    u *= secret;
                }
            } else {
                mixed ^= mixed * seedNow + u * u;
            }
            mixed ^= u - seedNow;
            int w = u ^ secret - seedNow;
            state = w ^ (mixed - ch ^ (w + w) * 227);
            for (int j = 0; j < 3; j++) {
                // Three unsigned shifts by the same sh add up; with sh = 11 the bits move 33
                // places in total and state becomes 0.
                state >>>= sh;
            }

            cur.append(ch);

            // & 6 tests bits 1 and 2, so a piece ends when both are clear.
            if (((Integer.rotateLeft(mixed, 4) ^ state ^ secret) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to a scrambled int, then insertion-sorts the results
     * ascending or, with descending set, descending; the sort is stable.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixed = 899772831;
        int secret = reversed ^ 0x35A1719F;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = secret - (seed + state);
            int u = mixed - (Integer.rotateRight(t, t & 31) - (Integer.highestOneBit(t) ^ mixed));
            // + binds before ^, so secret is t ^ (v + u), and this is where the input value
            // enters.
            secret = t ^ v + u;
            Integer.rotateLeft(secret, secret & 31);
            for (int j = 0; j < 3; j++) {
                // state does not change inside this loop, so the same term is added to secret
                // three times.
                secret += (seed + state) * 419 ^ ((state | state) ^ state & 0x19E);
            }
            mixed = u + Integer.rotateLeft(state, secret & 31);
            out[i] = Integer.rotateLeft(mixed, 15) + secret ^ state;
        }

        // Descending order moves larger values left by shifting out[j] while it is less than val.
        if (descending) {
            for (int i = 1; i < n; i++) {
                int val = out[i];
                int j = i - 1;
                while (j >= 0 && out[j] < val) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = val;
            }
        } else {
            for (int i = 1; i < n; i++) {
                int val = out[i];
                int j = i - 1;
                while (j >= 0 && out[j] > val) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = val;
            }
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1 to 128 divided by |secret| + 1, where
     * secret comes from a mix of seed and the low 32 bits of each value; zero, NaN and signs carry
     * through.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixed = 899772404;
        int secret = bitCount ^ 0x35A16FF4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = mixed + (secret + mixed + (Integer.lowestOneBit(seed) ^ secret));
            int m = (state ^ state) & 3;
            if (m != 0) {
                if (m != 1) {
                    secret += (state << (bits & 31)) - state * t;
                } else {
                    state -= secret + secret + ((secret | t) ^ secret & 0x2F0);
                }
            } else {
                state += (secret | secret) ^ secret & 0x1EF ^ (secret + state) * 943;
            }

            // rotated is reused below for both secret and state, so this one rotation influences
            // the whole step.
            int rotated = Integer.rotateRight(state, t & 31);
            for (int i2 = 0; i2 < 4; i2++) {
                secret += (seed | rotated) ^ rotated & 0x268;
                t ^= t + secret;
            }

            int u = t + (rotated - t + ((bits | secret) ^ secret & 0x44));
            int seedNow = seed;
            state = rotated ^ secret * seedNow - (seedNow ^ rotated);
            mixed = u - (state + secret ^ u - u);

            // Casting secret to double before Math.abs keeps the divisor at least 1 even for
            // Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(mixed, 28) + secret ^ state) & 0x7F) + 1.0) / (Math.abs((double) secret) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long by running the mixing loop once per kept element. The
     * result packs a blend of out, state and mixed in the high half and out in the low half.
     */
    public long foldLongsAlt(long[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int out = 899772875;
        int mixed = reversed ^ 0x35A171CB;
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[i];

            state ^= Integer.rotateRight(mixed, state & 31);
            // The product wraps on overflow before the signed comparison with out.
            if ((out + mixed) * 357 <= out) {
                mixed -= mixed + mixed ^ (Integer.reverse(mixed) ^ mixed);
                out ^= Integer.highestOneBit(mixed) ^ state;
            } else {
                state -= Integer.rotateRight(mixed, mixed & 31) - (Integer.reverse(seed) ^ out);
            }

            // The do-while body runs twice per element.
            int rounds = 2;
            do {
                if (seed + state < state) {
                    mixed -= state ^ state;
                } else {
                    out += Integer.rotateRight(out, out & 31);
                }
            } while (--rounds > 0);

            out ^= Integer.rotateRight(state, mixed & 31) - (state + state) * 415;
            mixed += Integer.rotateLeft(state, seed & 31);
        }
        // The low half of the result is out; the 0xFFFFFFFFL mask keeps its sign bit out of the
        // high half.
        return (long) (Integer.rotateLeft(out, 6) ^ state ^ mixed) << 32 ^ out & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 32 values to a scrambled int and insertion-sorts the results
     * ascending or descending; values that compare equal keep their order.
     */
    public int[] insertionSortIntsCopy(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixed = 899772572;
        int secret = reversed ^ 0x35A1709C;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // t runs 3, 2, 1; secret * t wraps, so the comparison with secret can go either way
            // for large values.
            int t = 3;
            do {
                if (secret * t < secret) {
                    secret += (seed ^ state) - (state ^ v);
                } else {
                    mixed += secret + t ^ state >>> (secret & 31);
                }
            } while (--t > 0);

            // v enters twice, once bit-reversed and once XORed with state, before the result is
            // stored in secret.
            secret = secret - (Integer.reverse(v) ^ state) - (v ^ state) - (mixed + state) * 917;

            out[i] = Integer.rotateLeft(mixed, 6) - secret ^ state;
        }

        if (descending) {
            for (int i = 1; i < n; i++) {
                int key = out[i];
                int j = i - 1;
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = key;
            }
        } else {
            for (int i = 1; i < n; i++) {
                int key = out[i];
                int j = i - 1;
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = key;
            }
        }
        return out;
    }

    /**
     * Mixes one int with seed into another int through a fixed sequence of steps plus one of
     * several adjustments chosen from the low two bits of result * seed.
     */
    public int mixIntSingle(int x) {
        int secret = seed ^ x;
        int mixed = Integer.reverseBytes(secret) ^ 0x35A17174;
        int base = 899772788 + mixed;
        int hash = mixed - secret * base;

        // base ^ base is 0, so each pass sets secret to -seed; after the loop secret is -seed
        // whatever x was.
        for (int i = 0; i < 4; i++) {
            secret = secret - (seed + secret) + (base ^ base);
        }

        int stage = base - ((base << (base & 31)) - secret * secret);
        int folded = (stage & 0x295 ^ (stage | hash)) - (hash + secret);
        int result = secret + (hash >> (hash & 31));
        int s = seed;
        // Multiplication binds before &, so m5 is the low two bits of result * s.
        int m5 = result * s & 3;
        if (m5 != 0) {
            if (m5 == 1) {
                result ^= x + result + ((s | hash) ^ hash & 0x312);
            } else if (m5 == 2) {
                hash -= Integer.rotateLeft(folded, x & 31) - Integer.rotateRight(folded, result & 31);
            } else if (m5 != 3) {
                int zero = hash ^ hash;
                result += zero + zero;
            } else {
                result -= folded - x ^ Integer.rotateLeft(hash, folded & 31);
            }
        } else {
            // Shifting result right, unsigned, by x's low five bits and subtracting it is the step
            // taken when m5 is 0.
            result -= result >>> (x & 31);
        }

        // Subtraction binds before ^, so the return is (rotateLeft(folded, 4) - hash) ^ result.
        return Integer.rotateLeft(folded, 4) - hash ^ result;
    }

    /**
     * Reduces a matrix of up to 16 rows and 16 columns per row to one long, reading each row from
     * its last kept column back to the first. Null rows are skipped and ragged rows use their own
     * lengths. The high half holds a blend of hash, mixed and state and the low half holds hash.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 899772212;
        int mixed = swapped ^ 0x35A16F34;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c starts at the last kept column, so for a row of 20 entries
                    // indexes 15 down to 0 are read.
                    int v = matrix[r][cols - 1 - c];

                    // hash ^= hash - v is where the matrix value enters.
                    hash ^= hash - v;
                    int spin = 4;
                    while (--spin > 0) {}
                    // Precedence gives (mixed | mixed) ^ (mixed & 0x172).
                    int m = (mixed | mixed) ^ mixed & 0x172;
                    mixed ^= Integer.rotateRight(m, m & 31) ^ ((v | m) ^ m & 0xA7);
                    for (int i = 0; i < 4; i++) {
                        mixed -= mixed - m ^ (Integer.highestOneBit(seed) ^ mixed);
                        m += Integer.rotateLeft(m, hash & 31);
                    }
                    state = m - (Integer.rotateLeft(hash, m & 31) ^ ((hash | mixed) ^ hash & 0x219));
                }
            }
        }

        // The 0xFFFFFFFFL mask keeps hash's sign bit out of the high half of the result.
        return (long) (Integer.rotateLeft(hash, 30) - mixed ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Computes, by Euclid's algorithm, the greatest common divisor of |a| + (w & 0xFF) + 1 and |b|
     * + (acc & 0xFF) + 1, where w and acc come from a seed mix, and returns it XORed with a mix of
     * acc, t and w.
     */
    public long gcdMix(int a, int b) {
        int s = a ^ b ^ seed;
        int bits = Integer.bitCount(s);
        int acc = 899772910;
        int mixed = bits ^ 0x35A171EE;
        int seedNow = seed;
        // Multiplication binds first, so choice is the low two bits of the constant times seedNow.
        int choice = 899772910 * seedNow & 3;
        int t;
        if (choice != 0) {
            if (choice != 1) {
                t = mixed - (899772910 - a);
            } else {
                t = s - seedNow - 899772546;
            }
        } else {
            t = mixed + ((899772910 + a) * 899 - (s - 899772910));
        }

        int ex = t - seedNow;
        int u = ex ^ (ex * 899772910 ^ ((t | t) ^ t & 0x3E4));
        int w = u + 899772910 - (u ^ t);
        for (int i = 0; i < 3; i++) {
            if ((w + w) * 441 == acc) {
                int sh = a & 31;
                acc += (w >>> sh) - Integer.rotateRight(acc, sh);
            } else {
                t -= Integer.rotateRight(t, acc & 31) - ((seed | w) ^ w & 0xF);
            }
        }

        // Euclid's algorithm on the two adjusted operands
        long left = Math.abs((long) a) + (w & 0xFF) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and the
        // +1 keeps both operands at least 1, so the loop never starts with a zero divisor.
        long right = Math.abs((long) b) + (acc & 0xFF) + 1L;
        // With a = 7, w & 0xFF = 4, b = 5 and acc & 0xFF = 2 the operands are 12 and 8; right
        // becomes 12 % 8 = 4, then 8 % 4 = 0, and then left is 0, so prev = 4 is returned mixed
        // with the tag.
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int tag is sign-extended to long before the XOR, so a negative tag flips the
                // high 32 bits of the result.
                return prev ^ (Integer.rotateLeft(acc, 28) - t ^ w);
            }
            right = prev % left;
        }
    }

    /**
     * Produces one scrambled int per input element, up to 32, at the same index; state, secret and
     * mixed carry from element to element.
     */
    public int[] mixIntArrayRotate(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixed = 899772334;
        int secret = reversed ^ 0x35A16FAE;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = mixed ^ (secret >>> (secret & 31)) + Integer.rotateRight(state, mixed & 31);
            int m = x - x & 3;
            int rounds = 2;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        if (m != 3) {
                            state += secret * secret + (state + secret) * 331;
                        } else {
                            x ^= ((x | x) ^ x & 0x28D) - Integer.rotateRight(state, v & 31);
                        }
                    } else {
                        state ^= x - state ^ (Integer.reverse(seed) ^ state);
                    }
                } else {
                    secret ^= secret << (state & 31) ^ state * x;
                }
            } else {
                x += Integer.bitCount(v) ^ x;
            }

            int t2 = secret - (seed * state + (Integer.lowestOneBit(secret) ^ secret));
            // v's low five bits set the rotation that builds mixed from x.
            mixed = x + Integer.rotateLeft(x, v & 31);
            // The do-while body runs twice, once for rounds 2 and once for 1.
            do {
                if ((Integer.highestOneBit(mixed) ^ mixed) <= state) {
                    mixed += (mixed + mixed) * 297;
                } else {
                    mixed = (mixed | state) ^ state & 0x32B;
                }
            } while (--rounds > 0);

            state = mixed ^ t2;
            secret = t2 ^ mixed * mixed;

            // Addition binds before ^, so out[i] is (rotateLeft(mixed, 25) + secret) ^ state.
            out[i] = Integer.rotateLeft(mixed, 25) + secret ^ state;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each long is folded to 32 bits, combined with a step
     * value from mixed and hash, and chained into state and hash. The result packs a blend in the
     * high half and hash in the low half.
     */
    public long foldLongsChain(long[] data) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 899772039;
        int mixed = swapped ^ 0x35A16E87;
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[i];
            // >>> binds before ^, so folded is the XOR of v's two 32-bit halves, cut to int.
            int folded = (int) (v ^ v >>> 32);

            int t = 3;
            int step;
            do {
                int product = mixed * hash;
                if (product < mixed) {
                    step = (hash + mixed) * 605;
                } else {
                    step = product + (mixed - mixed);
                }
            } while (--t > 0);

            // + binds before ^, so u is rotateRight(mixed, step & 31) ^ (2 * step).
            int u = Integer.rotateRight(mixed, step & 31) ^ step + step;
            state = (u + folded ^ mixed - folded) + step;
            int w = u - (state + state - mixed * folded);
            hash = w + ((w ^ state) - ((folded | mixed) ^ mixed & 0x291));
        }
        // The low half of the result is hash, masked so its sign bit does not fill the high half.
        return (long) (Integer.rotateLeft(hash, 25) ^ state ^ mixed) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters with a caller value x; x ^ seed starts secret, and the return
     * folds hash, mixed and secret. A null string is treated as empty.
     */
    public int hashStringChars(String s, int x) {
        int secret = x ^ seed;
        int reversed = Integer.reverse(secret);
        int hash = 899772144;
        int mixed = reversed ^ 0x35A16EF0;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int seedNow = seed;
            int t = mixed - secret + ((hash | seedNow) ^ hash & 0x31A);
            // Subtraction binds before &, so m is (hash - seedNow) & 3.
            int m = hash - seedNow & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m == 2) {
                        hash = (hash + secret) * 157;
                    } else {
                        t ^= t >> (seedNow & 31) ^ ch * t;
                    }
                } else {
                    t ^= secret - t;
                }
            } else {
                secret ^= hash * secret + ch * t;
            }
            mixed = t - (hash ^ seedNow);
            // bitCount gives 0..32, so XORing it into mixed changes only mixed's low six bits.
            hash = Integer.bitCount(Integer.rotateRight(mixed, seedNow & 31) - (mixed + mixed)) ^ mixed;
        }

        return Integer.rotateLeft(hash, 2) + mixed ^ secret;
    }

    /**
     * Copies every entry into a new LinkedHashMap, renaming keys to prefix + key + an
     * 8-digit-or-shorter hex tag from the key's hashCode and running state; values become
     * String.valueOf(value). A null map gives an empty map.
     */
    public Map<String, String> prefixMapKeysRotated(Map<String, String> input, String prefix) {
        int state = seed;
        int hash = 0x35A170DB ^ Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            // Precedence gives ((hash & 0x1CB) ^ (hash | kh)) ^ rotateRight(hash, kh & 31).
            int t = hash & 0x1CB ^ (hash | kh) ^ Integer.rotateRight(hash, kh & 31);
            int diff = state - seed;
            int outVal;
            // diff - kh wraps on overflow before the signed comparison with t.
            if (diff - kh > t) {
                outVal = Integer.highestOneBit(kh) ^ diff;
                state -= Integer.bitCount(seed) ^ outVal;
            } else {
                outVal = t ^ (Integer.highestOneBit(t) ^ diff);
            }

            hash = diff ^ (Integer.reverse(seed) ^ diff);

            // The value is rotated left 19 bits, then hash is subtracted and state XORed in, since
            // - binds before ^.
            outVal = Integer.rotateLeft(outVal + hash * kh
                    - (Integer.lowestOneBit(kh) ^ state ^ hash - seed), 19) - hash ^ state;

            String nk = p + key + Integer.toHexString(outVal);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed after first passing it through HashMixer2.finalizeMix.
     */
    public int mixIntWithHelper(int x) {
        // A new HashMixer2 is created on every call, and its finalizeMix result for x stands in
        // for x in every later step, so x reaches the result only through ha.
        HashMixer2 mixerB = new HashMixer2();
        int ha = mixerB.finalizeMix(x);

        int secret = seed ^ ha;
        int mixed = Integer.reverseBytes(secret) ^ 0x35A16FCC;
        int h = secret ^ (899772364 - ha ^ Integer.rotateRight(secret, ha & 31)) ^ Integer.rotateLeft(mixed, mixed & 31);

        int hcur = mixed + (h + 899772364);
        // The unsigned shift gives a value in 0..1048575, which is compared as a signed int
        // against ha, so any negative ha lets the first branch run.
        if (h >>> 12 >= ha) {
            // Subtracting the negative constant adds its magnitude to h.
            h = (h ^ seed * hcur + (899772364 + ha)) - -1673684328;
        } else {
            Integer.reverse(hcur);
        }

        // zero is always 0, and highestOneBit(0) and rotateLeft(0, 16) are 0 too, so f equals h
        // and the return value is hcur ^ h.
        int zero = hcur - hcur;
        int f = h - (Integer.highestOneBit(zero) ^ zero);

        return Integer.rotateLeft(zero, 16) + hcur ^ f;
    }

    /**
     * Builds a running 64-bit total like cumulativeLongs: each of the first 32 values steers a
     * step that yields a 64-bit word, the word is subtracted from total, and out[i] holds the
     * total after element i.
     */
    public long[] cumulativeLongsAlt(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 899772193;
        int seedMix = reversed ^ 0x35A16F21;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Precedence gives seedMix ^ (rotateLeft(state, seed & 31) + (hash >> (v & 31))), so v
            // acts only as a shift distance.
            int t = seedMix ^ Integer.rotateLeft(state, seed & 31) + (hash >> (v & 31));
            int seedNow = seed;
            hash ^= t - seedNow + (seedNow ^ t);

            for (int i2 = 0; i2 < 2; i2++) {
                // t - t is 0, so this branch runs only when hash is 0.
                if (t - t == hash) {
                    t = (Integer.reverseBytes(hash) ^ state) + (state >>> (state & 31));
                } else {
                    state += hash * hash;
                }
            }

            // hash ^ hash is 0, so this branch runs when state is non-negative.
            if ((hash ^ hash) <= state) {
                seedMix = t ^ hash;
                state += hash >> (state & 31);
            } else {
                seedMix = t - (v * state - (t ^ hash));
            }

            state ^= state - state - Integer.rotateRight(state, seed & 31);

            // The word is (blend << 32) ^ (hash & 0xFFFFFFFFL); the mask keeps a negative hash
            // from sign-extending into the high half.
            total -= (long) (Integer.rotateLeft(hash, 2) ^ state ^ seedMix) << 32 ^ hash & 0xFFFFFFFFL;

            out[i] = total;
        }
        return out;
    }

    /**
     * Reduces a matrix of up to 16 rows and 16 columns per row to one long, reading each row left
     * to right; null rows are skipped. The high half holds a blend of hash, seedMix and state and
     * the low half holds hash.
     */
    public long foldMatrixAlt(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 899772091;
        int seedMix = bits ^ 0x35A16EBB;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];

                    // t is the low two bits of bitCount(seedMix) ^ seedMix and chooses which
                    // register absorbs v.
                    int t = (Integer.bitCount(seedMix) ^ seedMix) & 3;
                    if (t != 0) {
                        if (t != 1) {
                            seedMix -= state >>> (v & 31);
                        } else {
                            state += Integer.rotateRight(state, v & 31) + ((seedMix | state) ^ seedMix & 0x180);
                        }
                    } else {
                        hash ^= state << (hash & 31) ^ (state + state) * 377;
                    }

                    int u = state - Integer.rotateLeft(state, v & 31);
                    state = seedMix - hash + (u & 0x1B8 ^ (u | u)) + seed;
                    // m runs 2, 1, 0, so state is shifted right by 2, then 1, then 0 bits and
                    // subtracted from itself.
                    for (int m = 2; m >= 0; m--) {
                        hash -= (seed + hash) * 499 - (hash ^ state);
                        state -= state >> (m & 31);
                    }

                    // v enters here and in the shifts above; seedMix then becomes w * seed ^ w * w
                    // for the next cell.
                    int w = seedMix ^ (v ^ state ^ (seedMix + hash) * 553);
                    seedMix = w * seed ^ w * w;
                }
            }
        }

        return (long) (Integer.rotateLeft(hash, 6) + seedMix ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Counts the first 32 items under keys made from the trimmed item plus a hex tag of 0..31 from
     * a mix of each item's hashCode and running state. The LinkedHashMap keeps first-seen key
     * order.
     */
    public Map<String, Integer> countStringKeysAlt(String[] items) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mixed = 899772193;
        int secret = swapped ^ 0x35A16F21;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = (s == null) ? 0 : s.hashCode();

            state += (Integer.bitCount(h) ^ mixed) + (state + mixed) * 93;
            int t = secret ^ (Integer.rotateRight(mixed, secret & 31) ^ secret * state);

            // m takes the low two bits of bitCount(t) ^ state and chooses among four updates.
            int m = (Integer.bitCount(t) ^ state) & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        if (m != 3) {
                            t ^= (t + state) * 269 - (h + t) * 579;
                        } else {
                            // The arithmetic shift keeps state's sign, so a negative state stays
                            // negative.
                            state >>= state & 31;
                        }
                    } else {
                        state += ((t | t) ^ t & 0x194) + (mixed + t);
                    }
                } else {
                    t = t * mixed ^ state >>> (mixed & 31);
                }
            } else {
                t += Integer.bitCount(state) ^ state;
            }

            int seedNow = seed;
            secret = t ^ (state ^ seedNow) + (mixed >> (mixed & 31));
            mixed = (mixed ^ (seedNow ^ state)) - (state ^ state);

            String s2 = items[i];
            String base = (s2 == null) ? "" : s2.trim();
            // & 31 keeps hh at 0..31, one or two hex digits in the key.
            int hh = (Integer.rotateLeft(mixed, 7) + secret ^ state) & 31;
            String key = base + Integer.toHexString(hh);

            Integer prev = out.get(key);
            out.put(key, (prev == null ? 1 : (prev + 1)));
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to a scrambled int and insertion-sorts the results
     * ascending or descending, keeping equal values in order.
     */
    public int[] sortIntsByMix(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixed = 899772654;
        int secret = reversed ^ 0x35A170EE;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            for (int t = 0; t < 3; t++) {
                if (secret >>> (mixed & 31) > state) {
                    mixed -= (seed | secret) ^ secret & 0x31B;
                } else {
                    state = (Integer.bitCount(secret) ^ state) + (state - secret);
                }
            }

            // t runs 3, 2, 1 in the do-while; it is a new variable, since the loop counter above
            // went out of scope.
            int t = 3;
            int x = mixed - (secret * mixed + (secret + state) * 711);
            do {
                if ((x ^ t) <= x) {
                    secret = seed * state + (Integer.reverseBytes(state) ^ state);
                } else {
                    secret ^= x;
                }
            } while (--t > 0);

            int sum = secret + state;
            int y = x - (sum * 993 ^ state * state);
            mixed = y - (Integer.rotateRight(y, state & 31) - sum);
            // The input value enters here, byte-reversed, and then reaches out[i] and the next
            // element through state.
            state += Integer.reverseBytes(v) ^ secret ^ (seed ^ state);
            out[i] = Integer.rotateLeft(mixed, 9) + secret ^ state;
        }

        // Descending pass: out[j] moves right while it is less than key.
        if (descending) {
            for (int i = 1; i < n; i++) {
                int key = out[i];
                int j = i - 1;
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = key;
            }
        } else {
            for (int i = 1; i < n; i++) {
                int key = out[i];
                int j = i - 1;
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = key;
            }
        }
        return out;
    }

    /**
     * Computes, by Euclid's algorithm, the greatest common divisor of |a| + (hash & 0xFF) + 1 and
     * |b| + (x & 0xFF) + 1, where hash and x come from a seed mix, and returns it XORed with a
     * tag.
     */
    public long gcdMixLong(int a, int b) {
        int s = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(s);
        int t = 899772581;
        int sec = swapped ^ 0x35A170A5;
        int m = sec + ((s ^ 0x35A170A5) - sec * 899772581);
        for (int i = 0; i < 2; i++) {
            // This comparison needs the rotation of s to equal m exactly; otherwise m absorbs seed
            // and a byte-reversal of itself.
            if (Integer.rotateRight(s, t & 31) == m) {
                t = Integer.reverseBytes(s) ^ s ^ m << (m & 31);
            } else {
                m += (seed ^ m) - (Integer.reverseBytes(m) ^ s);
            }
        }

        int x = t ^ Integer.bitCount(t);
        int hash = (s ^ (seed * s ^ Integer.rotateRight(s, s & 31))) - (x << (x & 31));

        // Euclid's algorithm on the two adjusted operands
        long left = Math.abs((long) a) + (hash & 0xFF) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the +1 keeps both
        // operands at least 1, so the loop always reaches a zero remainder.
        long right = Math.abs((long) b) + (x & 0xFF) + 1L;
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // - binds before ^, so the tag is hash ^ (rotateLeft(x, 29) - m), sign-extended to
                // long before it meets prev.
                return prev ^ (hash ^ Integer.rotateLeft(x, 29) - m);
            }
            right = prev % left;
        }
    }

    /**
     * Mixes two ints with seed into one int. x and y enter only through x ^ y ^ seed, so
     * mixTwoIntsAlt(x, y) and mixTwoIntsAlt(y, x) return the same value.
     */
    public int mixTwoIntsAlt(int x, int y) {
        int secret = x ^ y ^ seed;
        int bits = Integer.bitCount(secret);
        int t = 899772892;
        int m = bits ^ 0x35A171DC;
        int rounds = 4;
        int sh;
        // The do-while runs four times, and sh keeps the last round's t & 31 for the rotation
        // below.
        do {
            t += (secret | t) ^ secret & 0x75;
            sh = t & 31;
            m -= Integer.rotateLeft(secret, sh) + seed * t;
        } while (--rounds > 0);

        int s = secret + Integer.rotateRight(t, sh);
        int u = s ^ s * m;
        int res = u - (Integer.reverse(t) ^ u);
        int mixed = m ^ (Integer.highestOneBit(m) ^ m) - (t + m) * 365;
        Integer.rotateLeft(t, mixed & 31);
        for (int i = 0; i < 4; i++) {
            mixed ^= t - t ^ res * res;
        }

        // Addition binds first, so the result is res ^ (rotateLeft(t, 17) + mixed).
        return res ^ Integer.rotateLeft(t, 17) + mixed;
    }

    /**
     * Counts the first 32 items under keys made from the trimmed item plus a hex tag of 0..31 from
     * a mix of each item's hashCode. The LinkedHashMap keeps first-seen key order.
     */
    public Map<String, Integer> countStringKeysHashed(String[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 899772788;
        int mixed = reversed ^ 0x35A17174;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = (s == null) ? 0 : s.hashCode();
            // The signed comparison of mixed ^ h with hash decides whether mixed is rebuilt from
            // state or grown from hash.
            if ((mixed ^ h) <= hash) {
                int t = Integer.reverse(state) ^ mixed;
                int u = state + seed ^ t;
                mixed ^= (Integer.lowestOneBit(u) ^ mixed) + (u & 0x35A ^ (u | hash));
            } else {
                mixed = seed + mixed + (mixed + hash) * 101;
            }

            int seedNow = seed;
            int w = ((mixed | seedNow) ^ mixed & 0x340) - ((seedNow | mixed) ^ mixed & 0x56);
            hash = (mixed + hash) * 837 - (w + w) ^ hash;

            for (int i2 = 0; i2 < 4; i2++) {
                if ((mixed + w) * 649 == mixed) {
                    hash = mixed * mixed - Integer.rotateRight(hash, h & 31);
                } else {
                    hash -= mixed >>> (i2 & 31);
                }
            }

            state = Integer.rotateRight(mixed, mixed & 31) + w;

            // A null item contributes "" before the tag, so all null items with the same tag share
            // one counter.
            String nk = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(hash, 7) + mixed ^ state) & 31);
            Integer prev = out.get(nk);
            out.put(nk, (prev == null ? 1 : (prev + 1)));
        }
        return out;
    }

    /**
     * Tallies into 8 buckets by running the mixing loop once per character for at most 64
     * characters. Each round adds 1 to 4 to one bucket, so the total lies between n and 4n, and a
     * null or empty string leaves all eight buckets at zero.
     */
    public int[] bucketCharsIntoEight(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 899772209;
        int mixed = swapped ^ 0x35A16F31;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[8];

        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            int t = hash + ((state | state) ^ state & 0x29);

            for (int j = 1; j >= 0; j--) {
                // state - (state + state) is -state, so each pass negates state.
                state -= state + state;
                t += state - seed - ((mixed | j) ^ mixed & 0x161);
            }

            hash = t ^ Integer.lowestOneBit(mixed);
            int seedNow = seed;
            // Subtraction binds before &, so m is (state - seedNow) & 3.
            int m = state - seedNow & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        hash ^= (seedNow + hash) * 645 - hash * hash;
                    } else {
                        mixed -= ((state | state) ^ state & 0x329) + (seedNow + hash) * 385;
                    }
                } else {
                    hash = (mixed >> (hash & 31)) - (hash + state) * 369;
                }
            } else {
                state = Integer.rotateRight(hash, seedNow & 31) + (seed + mixed);
            }

            state ^= hash + state;
            mixed ^= seed * state;

            int rh = (Integer.rotateLeft(hash, 26) + mixed ^ state) & 0x7FFFFFFF;
            // rh is non-negative after the sign mask, so rh % 8 is 0..7; (mixed & 3) + 1 adds 1 to
            // 4.
            buckets[rh % 8] += (mixed & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into pieces while walking from the last one back, and returns
     * them as an array; joining the pieces gives those characters reversed. A piece ends when bit
     * 0 of a mixed value is clear.
     */
    public String[] splitStringChunksToArray(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 899772466;
        int mixed = bits ^ 0x35A17032;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // ch32 is the character's low five bits, used both as a rotation distance and as an
            // unsigned shift amount.
            int ch32 = ch & 31;
            int t = hash + (Integer.rotateLeft(state, ch32) ^ ((state | ch) ^ state & 0x6D));
            // Subtraction binds before &, so m is (mixed - state) & 3.
            int m = mixed - state & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        if (m != 3) {
                            state += Integer.highestOneBit(t) ^ t;
                        } else {
                            t = Integer.rotateRight(t, state & 31);
                        }
                    } else {
                        int current = seed;
                        t = t - current ^ (current + state) * 273;
                    }
                } else {
                    mixed -= Integer.highestOneBit(mixed) ^ state;
                }
            } else {
                state ^= (state + t) * 605 - ((mixed | mixed) ^ mixed & 0x1EC);
            }

            int u = t + (mixed >>> ch32 ^ Integer.rotateRight(mixed, mixed & 31));
            int seedNow = seed;
            int w = u - (state + seedNow) * 487;
            state += w + state;
            hash = Integer.rotateRight(w, seedNow & 31);

            cur.append(ch);

            // & 1 keeps only bit 0, so a piece ends whenever that bit is clear.
            int hh = (Integer.rotateLeft(hash, 28) + mixed ^ state) & 1;
            if (hh == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // A null or empty input returns a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Computes, by Euclid's algorithm, the greatest common divisor of |x| + (secret & 255) + 1 and
     * |y| + (w & 255) + 1, where secret and w come from a seed mix, and returns it XORed with a
     * tag.
     */
    public long euclidGcdMix(int x, int y) {
        int secret = x ^ y ^ seed;
        int r = Integer.reverse(secret) ^ 0x35A16F0A;
        // i runs 2, 1, 0; the first branch rewrites r, the second replaces secret with the
        // constant shifted right by i.
        for (int i = 2; i >= 0; i--) {
            if (r - i < secret) {
                r = (r >>> (seed & 31)) - r * 899772170;
            } else {
                secret = 899772170 >>> (i & 31);
            }
        }

        int u = 0x35A16F0A ^ (secret ^ secret) + 1799544340;
        int w = u ^ r + u;
        int z = r + (Integer.rotateRight(w, secret & 31) ^ w * w);

        // Euclid's algorithm on the two adjusted operands
        long s = Math.abs((long) x) + (secret & 255) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the +1 keeps both
        // operands at least 1, so the remainder loop always ends.
        long t = Math.abs((long) y) + (w & 255) + 1L;
        while (true) {
            long temp = s;
            s = t;
            if (s == 0L) {
                // + binds before ^, so the tag is secret ^ (rotateLeft(w, 10) + z), sign-extended
                // to long before it meets the gcd.
                return temp ^ (secret ^ Integer.rotateLeft(w, 10) + z);
            }
            t = temp % s;
        }
    }

    /**
     * Groups up to 32 values, read from the last kept element backwards, into buckets 0 to 11,
     * storing v ^ mixed. The LinkedHashMap keeps buckets in the order they were first filled.
     */
    public Map<Integer, List<Integer>> groupIntsByMixedHash(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 899772647;
        int mixed = reversed ^ 0x35A170E7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int base = hash ^ (Integer.reverse(seed) ^ hash ^ hash - v);
            int t = mixed + ((Integer.bitCount(state) ^ base) + ((base | base) ^ base & 0x3CE));
            mixed = t + (((t | base) ^ t & 0xAF) - (state + t) * 149);
            hash = base ^ ((mixed | mixed) ^ mixed & 0xBA);
            // v enters here and in base above, so both state and hash carry this value into the
            // next element.
            state = (state + v) * 503 - hash * mixed;

            for (int j = 0; j < 2; j++) {
                int add;
                // The comparison is signed; lowestOneBit(seed) is 0 for seed 0 and otherwise a
                // single bit.
                if ((Integer.lowestOneBit(seed) ^ state) > mixed) {
                    int sum = hash + state;
                    add = sum - sum * 469;
                } else {
                    add = Integer.rotateRight(hash, mixed & 31);
                }
                mixed += add;
            }

            // The sign-bit mask keeps b in 0..11 after % 12.
            int b = ((Integer.rotateLeft(hash, 23) ^ state ^ mixed) & 0x7FFFFFFF) % 12;
            List<Integer> bucket = out.get(b);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(b, bucket);
            }
            bucket.add(v ^ mixed);
        }
        return out;
    }

    /**
     * Mixes one int with seed through two rounds over secret and mixed, then folds them and base
     * into the result.
     */
    public int mixIntRounds(int value) {
        int secret = value ^ seed;
        int mixed = Integer.reverse(secret) ^ 0x35A17041;
        int base = 899772481 - (Integer.rotateRight(mixed, mixed & 31) - 449886240);
        // The do-while body runs twice, and seedNow keeps the seed read in the last round for the
        // shifts in the return.
        int rounds = 2;
        int seedNow;
        do {
            int t = Integer.reverse(mixed) ^ mixed;
            seedNow = seed;
            secret += t - ((secret | seedNow) ^ secret & 0x75);
            mixed += (secret | mixed) ^ secret & 0xAA ^ base - secret;
        } while (--rounds > 0);
        return secret - ((mixed >> (seedNow & 31)) + Integer.rotateLeft(mixed, seedNow & 31))
                ^ Integer.rotateLeft(base + (Integer.reverseBytes(mixed) ^ base), 20) - mixed;
    }

    /**
     * Walks up to 32 values updating a mix and returns the index of the last element whose derived
     * value equals target, or -1 if none does or the array is null or empty.
     */
    public int findLastMatchAlt(int[] values, int target) {
        int secret = seed ^ target;
        int bits = Integer.bitCount(secret);
        int hash = 899772147;
        int mixed = bits ^ 0x35A16EF3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = secret ^ seed * mixed;
            // Precedence gives ((t & 0x2A2) ^ (t | hash)) - (hash ^ v), which is where the value
            // enters.
            secret = (t & 0x2A2 ^ (t | hash)) - (hash ^ v);
            for (int j = 0; j < 3; j++) {
                if (mixed << (seed & 31) < hash) {
                    mixed = secret >> (v & 31);
                } else {
                    mixed += Integer.rotateLeft(secret, secret & 31) ^ mixed + secret;
                }
            }
            mixed += Integer.rotateRight(mixed, mixed & 31) - ((hash | hash) ^ hash & 0xEB);
            for (int j = 0; j < 3; j++) {
                int u = hash + ((mixed | hash) ^ mixed & 0x313 ^ secret * hash);
                hash = u - (u * secret + (mixed + mixed) * 239);
            }
            // The test value is rotateLeft(hash, 8) ^ secret ^ mixed; the loop continues after a
            // match, so only the last matching index is returned.
            if ((Integer.rotateLeft(hash, 8) ^ secret ^ mixed) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Cuts the first 64 characters into pieces in forward order, so joining the list gives the
     * same characters back. A piece ends when bit 1 of a mixed value is clear; a null or empty
     * string gives an empty list.
     */
    public List<String> splitStringChunksByParity(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 899772032;
        int mixed = bits ^ 0x35A16E80;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = hash - (state + mixed) * 481;
            for (int j = 0; j < 2; j++) {
                mixed = t - ch;
                t += (mixed >>> (seed & 31)) + (t + j);
            }

            // The do-while runs three times, with m at 3, 2 and 1.
            int m = 3;
            do {
                if (Integer.rotateLeft(mixed, m & 31) != state) {
                    state = t - seed + mixed * mixed;
                } else {
                    mixed ^= (t + mixed) * 153;
                }
            } while (--m > 0);

            // lowestOneBit(ch) is 0 for NUL and otherwise the character's lowest set bit.
            state = Integer.lowestOneBit(ch) ^ mixed;
            hash = t + state * mixed;
            cur.append(ch);

            // & 2 keeps only bit 1, so the result is 0 or 2, and 0 ends the current piece.
            int key = (Integer.rotateLeft(hash, 11) - mixed ^ state) & 2;
            if (key == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }
}
