/*
 * Deterministic scramblers: each public method takes an array, string, map or a few ints, mixes
 * them with the public state field using xors, rotations, shifts and wrapping multiplies, and
 * returns a hash, a transformed copy, a sorted array, a token list or a map. Every method copies
 * state into local ints such as st, acc and key and carries them from one element to the next, so
 * each output depends on all earlier elements and on their order. No method assigns state or keeps
 * anything between calls, so equal inputs under an equal state give equal results and the methods
 * can be called in any order. Most of them treat null input as empty and read at most 32 array
 * elements or 64 characters. Several 64-bit results put a mixed word in the high half and the
 * accumulator in the low half.
 */
package app.hash18;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

/**
 * Deterministic scramblers over numbers, arrays, strings and maps, all driven
 * by the mutable {@link #state} value.
 */
public final class Scrambler {
    /**
     * Shared key for every method here: each reads it, some of them several times per element, and
     * none assigns it, so a caller who changes this public field changes all later results, while
     * leaving it alone keeps outputs repeatable.
     */
    public int state = 474244;
    /**
     * Final and set once by the no-argument constructor; it has no setter.
     */
    public final long seed;

    /**
     * Leaves state at its field initializer; callers who want a different key assign the public
     * state field after construction.
     */
    public Scrambler() {
        seed = 28129265L;
    }

    /** Folds up to 32 longs, last element first, into a packed 64-bit value. */
    public long hashLongs(long[] values) {
        // Works on the local copy st, so the field is left as it is; the later reads of state
        // inside the loop all see this same value because nothing in the method writes it.
        int st = state;
        int bitCount = Integer.bitCount(st);
        int acc = 28129282;
        int key = bitCount ^ 0x1ad3802;
        int len;
        // A null array acts like an empty one: the loop is skipped and the result is built from
        // the starting acc, key and st alone.
        if (values == null) {
            len = 0;
        } else {
            // Only the first 32 elements are used; longer arrays are cut, which bounds the work
            // for each call.
            len = Math.min(values.length, 32);
        }
        for (int i = 0; i < len; i++) {
            // Walks the kept prefix backwards: with five elements, i = 0 reads index 4 and i = 4
            // reads index 0, so the same values in a different order give a different hash.
            long value = values[len - 1 - i];
            // Folds 64 bits into 32 by xoring the high half onto the low half; for example
            // 0x0000000100000002 becomes 3.
            int folded = (int) (value ^ value >>> 32);
            int t = (key ^ Integer.highestOneBit(state)) + (st + st);
            int u = st | t;
            acc = st & 0x23c ^ u;
            key = t - (u ^ st & 0x373 ^ acc * t);
            // The rotate-and-compare test chooses between remixing key and mixing folded into st,
            // and the branch-1 update below is the other place where the element's bits enter the
            // state.
            if (Integer.rotateRight(key, key & 0x1f) != acc) {
                int v = key ^ (key >>> (acc & 0x1f)) + (acc << (state & 0x1f));
                key = v ^ v + st + (v ^ v);
            } else {
                st += (st + key) * 267 - ((st | folded) ^ st & 0x1e7);
            }
            // Two bits of st, picked by key's low five bits, choose among three updates: 0 shifts
            // acc right, 1 mixes folded into key, and 2 or 3 scramble st.
            int branch = st >> (key & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int w = st + st;
                    st ^= w * 203 - w * 573;
                } else {
                    key ^= (folded + key) * 351 + st * st;
                }
            } else {
                acc >>= acc & 0x1f;
            }
        }
        // Packs the result as high word (rotateLeft(acc, 17) - key) ^ st and low word acc; masking
        // acc with 0xffffffffL stops a negative acc from sign-extending over the high half.
        return (long) (Integer.rotateLeft(acc, 17) - key ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /** Bucket integers into 12 buckets with a simple scramble. */
    public Map<Integer, List<Integer>> bucketize(int[] values) {
        // The local st carries the mix between elements, while the reads of state in the loop all
        // return this same starting value.
        int st = state;
        int reverse = Integer.reverse(st);
        int acc = 28129276;
        int key = reverse ^ 0x1ad37fc;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        // LinkedHashMap keeps bucket numbers in the order each is first hit, not in numeric order,
        // and only buckets that get at least one value appear.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Reads the kept prefix from its last element to its first, so each bucket's list
            // holds its values in reverse input order.
            int value = values[len - 1 - i];
            int t = st + Integer.rotateRight(key, st & 0x1f);
            acc = (acc ^ Integer.highestOneBit(state)) - Integer.rotateRight(key, t & 0x1f);
            // The low five bits of the input value set the shift on key here, which is how the
            // value steers the next st and key.
            int u = key + (key >>> (value & 0x1f));
            st = t ^ acc + 1 + u * acc;
            key = u ^ Integer.rotateLeft(st, st & 0x1f);
            // Clearing the sign bit before % 12 keeps the bucket in 0..11; without it a negative
            // mix such as -5 would give the remainder -5.
            int bucket = ((Integer.rotateLeft(acc, 12) ^ st ^ key) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores value ^ key rather than the raw value, so the lists hold scrambled entries,
            // and the key needed to undo that xor is not returned.
            list.add(value ^ key);
        }
        return buckets;
    }

    /** A compact integer scrambler. */
    public int scrambleInt(int value) {
        // Keys the input with state first, so one value gives different results under different
        // state values.
        int x = value ^ state;
        int acc = Integer.reverse(x) ^ 0x1ad3979;
        // Two rounds; in each, a signed comparison that can wrap after the multiply chooses
        // between folding x into acc and scaling x by acc.
        for (int round = 2; round > 0; round--) {
            if ((state + x) * 565 < 28129657) {
                acc -= (x | 0x1ad3979) ^ x & 0x37e;
            } else {
                x = (x + acc) * 87;
            }
        }
        // Xors acc with a rotated copy of itself so that both its high and low bits reach u.
        int t = acc ^ Integer.rotateRight(acc, 25);
        int st = state;
        // Uses an arithmetic shift of t by state's low five bits, so t's sign bit fills in from
        // the left.
        int u = x - ((t >> (st & 0x1f)) + (t - st));
        int v = 28129657 - ((u | 0x1ad3979) ^ u & 0x49);
        // Parses as u ^ (rotateLeft(v, 10) - (v - v)), because subtraction binds tighter than xor.
        return u ^ Integer.rotateLeft(v, 10) - (v - v);
    }

    /** Scrambles up to 32 ints and returns them selection-sorted. */
    public int[] sortedCopy(int[] values, boolean descending) {
        // st starts from state and then carries from element to element, so out[i] depends on
        // values[0] through values[i], not on values[i] alone.
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 28130158;
        int key = reverseBytes ^ 0x1ad3b6e;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // Four rounds; when acc * st differs from key the value and key are mixed into st,
            // otherwise acc, state and key are.
            for (int round = 4; round > 0; round--) {
                if (acc * st != key) {
                    st ^= ((st | st) ^ st & 0x14) + (key + value);
                } else {
                    st -= (acc + acc) * 691 - (state + key);
                }
            }
            // The value enters again here both directly and through the rotated st, before acc and
            // key are updated.
            int t = (st + value) * 627 ^ Integer.rotateLeft(st, state & 0x1f);
            acc ^= st * st + (value + t);
            int st2 = state;
            key = t - (acc + st2 ^ (st ^ st2));
            st ^= st - st2 ^ acc << (st & 0x1f);
            // Writes the word for position i; the sort below reorders these words, so a caller
            // cannot tell which output came from which input.
            out[i] = Integer.rotateLeft(acc, 5) - key ^ st;
        }
        // Selection sort over at most 32 words: each pass finds the smallest remaining entry, or
        // the largest when descending, and swaps it into slot i, which costs at most 496
        // comparisons.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // Comparisons are strict and signed, so the earliest of equal entries stays best,
                // and in ascending order negative words come before positive ones.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Byte transform over up to 32 bytes, keyed by a salt. */
    public byte[] transformBytes(byte[] data, int salt) {
        int x = salt ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 28129815;
        int key = reverseBytes ^ 0x1ad3a17;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int st = state;
            int t;
            if (acc + st < key) {
                x -= acc + acc;
                t = acc + (acc + key ^ Integer.rotateLeft(acc, x & 0x1f));
            } else {
                t = acc ^ (Integer.highestOneBit(st) ^ acc);
            }
            for (int j = 0; j < 3; j++) {
                x ^= x ^ b;
                key += key + x + (x - x);
            }
            int u = t - (key + b + Integer.rotateLeft(t, state & 0x1f));
            x = (u >> (u & 0x1f)) - (x + (t - x ^ t + key) ^ Integer.bitCount(key));
            key += b * key;
            acc = u - ((u | x) ^ u & 0xad);
            out[i] = (byte) (Integer.rotateLeft(acc, 14) + key ^ x);
        }
        return out;
    }

    /** Scrambles up to 32 ints and returns them selection-sorted. */
    public int[] mixAndSort(int[] values, boolean descending) {
        // Unlike sortedCopy, st is read fresh from state for each element, so only acc and key
        // carry the mix from one element to the next.
        int bitCount = Integer.bitCount(state);
        int acc = 28129697;
        int key = bitCount ^ 0x1ad39a1;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int st = state;
            // Arithmetic shift of key by state's low five bits; for a negative key the result is
            // negative or -1.
            int t = key >> (st & 0x1f);
            int u;
            // A signed comparison of key mixed with value against key itself picks the branch;
            // when it holds, acc takes in st * acc and key * key before u is formed.
            if (((key | value) ^ key & 0x1dc) < key) {
                acc += st * acc + key * key;
                u = t - (key - acc + (Integer.lowestOneBit(key) ^ acc));
            } else {
                u = key ^ value ^ t >> (key & 0x1f);
            }
            // The input's low five bits set both the shift on u and the rotation of key below, so
            // two values differing only in those bits are mixed differently.
            int shift = value & 0x1f;
            key = (u >> shift) - (u + acc);
            acc = acc + key + (acc ^ key);
            int v = u - (Integer.rotateRight(key, shift) - (state + u) * 721);
            // The scrambled word for values[i]; its position is lost in the sort that follows.
            out[i] = Integer.rotateLeft(acc, 30) ^ v ^ key;
        }
        // Same selection sort as in sortedCopy: smallest first, or largest first when descending,
        // with ties kept in their current order of discovery.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Scale double values deterministically. */
    public double[] scaleDoubles(double[] values) {
        int st = state;
        // Seeds acc from the bit-reversed state; st itself is not updated in the loop, so state's
        // bits reach every element the same way.
        int acc = 0x1ad3b10 ^ Integer.reverse(st);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Keeps only the low 32 bits of the IEEE 754 pattern; for 1.0 those bits are all zero,
            // so the high exponent bits never enter the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = acc ^ st - bits - (acc - st);
            int u = st << (acc & 0x1f) ^ (st >>> (st & 0x1f) ^ Integer.rotateRight(st, t & 0x1f));
            // Two rounds; each rebuilds t from u and bits and steps u by st, so the element's bits
            // reach t through u * bits.
            for (int round = 2; round > 0; round--) {
                t = u * bits ^ state + st;
                u = (u ^ st) - (st + st) * 761;
            }
            acc = t + (bits * st + (st + st));
            int v = (state | st) ^ st & 0x3e ^ u;
            // The factor ((mix & 0x7f) + 1) lies in 1..128 and the divisor |acc| + 1 is at least
            // 1, so no division by zero occurs; acc is turned into a double before Math.abs, which
            // sidesteps the Integer.MIN_VALUE overflow. Zero stays zero, NaN stays NaN and
            // infinities keep their sign.
            out[i] = values[i] * (((Integer.rotateLeft(v, 7) ^ st ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Returns the last index whose scrambled value equals target, or -1 if none. */
    public int findIndex(int[] values, int target) {
        // The target is mixed into x up front, so each target walks its own sequence of states.
        int x = state ^ target;
        int reverse = Integer.reverse(x);
        int acc = 28129512;
        int key = reverse ^ 0x1ad38e8;
        // Null or empty input skips the loop and returns -1; only the first 32 elements are
        // searched.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int t = key - (Integer.bitCount(state) ^ acc ^ Integer.rotateRight(key, x & 0x1f));
            acc ^= Integer.bitCount(x);
            for (int round = 4; round > 0; round--) {
                int st = state;
                // acc - st >= acc is a signed test that holds when subtracting st does not lower
                // acc, as for st <= 0 without wrap-around, or when the subtraction wraps.
                if (acc - st >= acc) {
                    acc ^= Integer.reverse(st) ^ acc ^ ((t | x) ^ t & 0x33d);
                } else {
                    t += acc * t;
                }
            }
            int u = t - (Integer.lowestOneBit(acc) ^ t);
            key = u ^ (u >>> (x & 0x1f) ^ (acc ^ x));
            x = (Integer.highestOneBit(state) ^ acc) - (x - (x + key) * 817 + acc);
            // Every element is tested and found is overwritten on each hit, so the last matching
            // index is returned; the loop does not stop early.
            if ((Integer.rotateLeft(acc, 7) ^ x ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Scrambles two ints, then mixes in a Euclidean gcd of values derived from them. */
    public long gcdHash(int first, int second) {
        // first and second are combined by xor here, so swapping them leaves x unchanged; the
        // order matters later, where first and second are used on their own.
        int x = first ^ second ^ state;
        int y = Integer.reverse(x) ^ 0x1ad38db;
        int acc = 28129499 + (y ^ first);
        int t = x + (y + y);
        int rounds = 4;
        int shiftA;
        int shiftB;
        // Four passes: the do-while runs its body before testing --rounds, and the shift amounts
        // left by the last pass are used again after the loop.
        do {
            shiftA = first & 0x1f;
            t = ((t | acc) ^ acc & 0x131) + (y << shiftA);
            shiftB = y & 0x1f;
            // Arithmetic shift keeps acc's sign, so over the passes a negative acc moves toward -1
            // and a positive one toward 0.
            acc >>= shiftB;
        } while (--rounds > 0);
        int u = t + (Integer.rotateLeft(acc, shiftB) + (y >>> shiftA));
        int accShift = acc & 0x1f;
        // Two bits of u, rotated by acc's low five bits, pick one of four changes to acc, u or y
        // before the final words w and z are formed.
        int branch = Integer.rotateRight(u, accShift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch == 2) {
                    acc = Integer.rotateRight(acc, accShift) ^ (Integer.highestOneBit(first) ^ u);
                } else {
                    u ^= u - acc;
                }
            } else {
                u ^= (y | y) ^ y & 0x9d;
            }
        } else {
            y = y - y ^ (u ^ u);
        }
        int w = y + (y >>> (u & 0x1f) ^ y + first);
        int z = u - (acc + u);
        // The starting pair is |first| + (z & 0xff) + 1 and |second| + (acc & 0xff) + 1; widening
        // to long before Math.abs avoids the Integer.MIN_VALUE overflow, and the + 1 keeps both at
        // least 1.
        long current = Math.abs((long) first) + (z & 0xff) + 1L;
        long next = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm: starting from 12 and 18 the pair steps to (18, 12), then (12, 6),
        // then (6, 0), and when current reaches 0 prev holds the gcd 6; the remainder shrinks on
        // each step, so the loop ends.
        while (true) {
            long prev = current;
            current = next;
            if (current == 0L) {
                // Returns the gcd xored with z ^ (rotateLeft(acc, 8) + w); the addition is done
                // before the xors.
                return prev ^ (z ^ Integer.rotateLeft(acc, 8) + w);
            }
            next = prev % current;
        }
    }

    /** Lightweight hash over bytes returning bytes (1 byte per input up to 32). */
    public byte[] hashBytes(byte[] data, int salt) {
        // Salt and state are xored together, so changing either one changes the whole output.
        int x = salt ^ state;
        int bitCount = Integer.bitCount(x);
        int acc = 28129485;
        int key = bitCount ^ 0x1ad38cd;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        // Exactly one output byte per kept input byte, up to 32.
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // x becomes 2x + key for each byte, so its history builds up across the input.
            x += x + key;
            int t = acc ^ Integer.lowestOneBit(x);
            for (int j = 0; j < 3; j++) {
                // Compares x shifted by key's low bits with the round index 0, 1 or 2; the test is
                // signed, so a negative shifted x takes the else path and steps key by state.
                if (x << (key & 0x1f) > j) {
                    t ^= t ^ key;
                } else {
                    int st = state;
                    key += (key + st) * 657 - Integer.rotateLeft(x, st & 0x1f);
                }
            }
            // key + x <= x holds when key is zero or negative and nothing wraps, or when the
            // addition wraps; only then is the byte mixed into x here, while it enters key on
            // every element just below.
            if (key + x <= x) {
                t ^= (key + key) * 147 - x * t;
                x = (key | b) ^ key & 0xc5;
            }
            acc = t + (t + t) * 663;
            key = (b + x) * 761;
            // The cast to byte keeps the low eight bits of the mixed int and drops the rest.
            out[i] = (byte) (Integer.rotateLeft(acc, 28) ^ x ^ key);
        }
        return out;
    }

    /** Fold an array of longs into a packed 64-bit value. */
    public long foldLongs(long[] values) {
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 28129432;
        int key = reverseBytes ^ 0x1ad3898;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Unlike hashLongs, elements are read from first to last.
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int t;
            // Compares the popcount of st xored with acc against acc, a signed test that chooses
            // how t is formed.
            if ((Integer.bitCount(st) ^ acc) >= acc) {
                acc -= (key + key) * 519;
                t = key - (acc ^ acc);
            } else {
                t = (st + st) * 391;
            }
            // Four doubling steps: each sets acc to 2 * acc + st - (state ^ t), so an early bit of
            // acc moves up four places, wrapping on overflow.
            for (int j = 0; j < 4; j++) {
                acc += acc + st - (state ^ t);
            }
            int u = t * t ^ t;
            int st2 = state;
            acc ^= u * st2 - ((folded | u) ^ u & 0xb3);
            // st is rebuilt from acc and state on every element, so the next element's branch sees
            // the state left by this one.
            st = (u ^ u) + ((acc | st2) ^ acc & 0x2c0) - st2 * acc;
            key = u - (((acc | acc) ^ acc & 0x3dc) + acc * st);
        }
        // Same packing as hashLongs but with a 19-bit rotation: high word (rotateLeft(acc, 19) -
        // key) ^ st, low word acc.
        return (long) (Integer.rotateLeft(acc, 19) - key ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /** Produce a running sum of mixed longs, one per input element. */
    public long[] cumulativeLongs(int[] values) {
        int st = state;
        int reverse = Integer.reverse(st);
        int acc = 28129379;
        int key = reverse ^ 0x1ad3863;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        // Running total of packed words; long addition wraps silently on overflow.
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // key takes in the value and its highest set bit, so this is the value's first entry
            // into the mix.
            key += (key ^ value) - (Integer.highestOneBit(value) ^ key);
            int t = acc - (Integer.rotateRight(acc, acc & 0x1f) + Integer.rotateLeft(acc, key & 0x1f));
            // t - st == t holds just when st is 0, so the first path runs only for a zero st;
            // otherwise st is reset from t.
            if (t - st == t) {
                st -= (Integer.highestOneBit(key) ^ t) - ((t | key) ^ t & 0x2b5);
                key += state + key - ((st | t) ^ st & 0x2d3);
            } else {
                st = (t + t) * 245;
            }
            int u = t ^ st;
            int shift = u & 0x1f;
            acc = u + (Integer.rotateLeft(st, shift) + Integer.rotateRight(u, shift));
            for (int round = 4; round > 0; round--) {
                // st * st <= st is a signed test that is true for 0 and 1 and for many negative or
                // overflowing values; it decides between rebuilding key from acc and the value's
                // lowest set bit, or adding state into key.
                if (st * st <= st) {
                    key = (Integer.lowestOneBit(value) ^ acc) - ((state | acc) ^ acc & 0x2f3);
                } else {
                    key += state ^ key;
                }
            }
            // out[i] is the sum of the packed words for elements 0 through i, so out[i] - out[i -
            // 1], with wrap-around, gives element i's word.
            sum += (long) (Integer.rotateLeft(acc, 16) - key ^ st) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /** Count occurrences of trimmed strings, each with a scrambled hex suffix. */
    public Map<String, Integer> countStrings(String[] values) {
        int st = state;
        Integer.bitCount(st);
        // At most 32 strings are counted; a null array gives an empty map.
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int acc = 28129343;
        for (int i = 0; i < len; i++) {
            String text = values[i];
            int hash;
            // A null entry hashes as 0 here and becomes the empty string in the key below.
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            // Three words built from acc, the string's hash and st are folded into t one after
            // another.
            int[] stream = new int[3];
            int t = Integer.highestOneBit(hash) ^ st;
            stream[0] = Integer.rotateLeft(acc, t & 0x1f);
            stream[1] = Integer.reverseBytes(hash) ^ acc;
            stream[2] = st - t;
            for (int j = 0; j < 3; j++) {
                t -= Integer.rotateLeft(st, acc & 0x1f) - (Integer.highestOneBit(stream[j]) ^ acc);
            }
            int u = t ^ ((acc | hash) ^ acc & 0x17d) - (t >> (t & 0x1f));
            // acc and st change for each string, so the state passed to the next string depends on
            // all the earlier strings.
            acc += acc - st ^ Integer.rotateRight(u, st & 0x1f);
            int v = st - (Integer.reverseBytes(hash) ^ st);
            st = v - ((Integer.lowestOneBit(u) ^ u) - (v ^ v));
            String entry = values[i];
            // The map key is the trimmed text plus the low five bits of a mix in hex, "0" to "1f";
            // " ab " with mix bits 26 becomes "ab1a". The suffix depends on position, so equal
            // strings can end up under different keys.
            String key = (entry == null ? "" : entry.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 7) ^ st ^ u) & 0x1f);
            // An existing key has its count raised by one; LinkedHashMap keeps keys in the order
            // they were first seen.
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(key, next);
        }
        return counts;
    }

    /** Split a reversed string into tokens where a scrambled value meets a condition. */
    public List<String> splitByHash(String text) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int acc = 28129924;
        int key = bitCount ^ 0x1ad3a84;
        // Null text is treated as empty and gives an empty list.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are used.
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads those characters from last to first, so joining all the tokens gives the kept
            // prefix reversed.
            char ch = text.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                // Compares key + st with the round index 0 or 1; a match scales acc, otherwise key
                // is stepped by state, acc and itself.
                if (key + st == j) {
                    acc -= (acc + st) * 773;
                } else {
                    key += Integer.reverseBytes(state) ^ acc ^ key - acc;
                }
            }
            st -= key ^ acc;
            key = key - ((key | key) ^ key & 0xf7) ^ state * st;
            // The character is appended before the test, so a token ends with the character that
            // set off the split and no character is lost.
            builder.append(ch);
            // Splits when the low three bits of the mix are all zero.
            if (((Integer.rotateLeft(acc, 28) - key ^ st) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the trailing characters after the last split; the length check keeps a final empty
        // token out when the last character itself ended a token.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /** A tiny bit-level mixer returning a word. */
    public int mixBits(int value) {
        // Four words derived from state, t, acc and y are folded into acc in order, each step
        // multiplying the previous acc by one of them.
        int[] stream = new int[4];
        int x = value ^ state;
        int y = Integer.reverse(x) ^ 0x1ad38c1;
        // x ^ (x ^ x) equals x, so acc starts as the input keyed with state.
        int acc = x ^ (x ^ x);
        int st = state;
        // t depends only on state, so for a given state it is the same on every call.
        int t = 28129473 - (28129473 + st) * 67;
        stream[0] = (t | st) ^ t & 0x232;
        stream[1] = Integer.reverseBytes(st) ^ t;
        stream[2] = (t + acc) * 387;
        stream[3] = (state + y) * 965;
        for (int i = 0; i < 4; i++) {
            acc = ((state | t) ^ t & 0x298) - acc * stream[i];
        }
        int u = y - y - (y ^ acc);
        int v = u + (Integer.rotateRight(t, state & 0x1f) - (u ^ t));
        // Parses as acc ^ (rotateLeft(t, 1) - v).
        return acc ^ Integer.rotateLeft(t, 1) - v;
    }

    /** Hash of up to 16x16 entries of a 2D array; null rows are skipped. */
    public long hashMatrix(int[][] matrix) {
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 28129986;
        int key = reverseBytes ^ 0x1ad3ac2;
        // At most 16 rows and at most 16 columns in each row are read; jagged rows use their own
        // length, up to 16.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row is skipped without changing st, acc or key.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // matrix[i][j] is the same element as row[j].
                    int value = matrix[i][j];
                    for (int round = 0; round < 2; round++) {
                        // st is set from acc shifted by the entry's low five bits, which is where
                        // the entry first steers the mix.
                        st = (acc >>> (value & 0x1f)) + (Integer.reverseBytes(acc) ^ acc);
                    }
                    int st2 = state;
                    int t = st ^ acc + st2;
                    acc = acc + (Integer.rotateRight(acc, st2 & 0x1f) ^ acc * t) ^ (t & 0x50 ^ (t | key));
                    // The entry is added into st again here, and st then sets the shift used to
                    // update key.
                    st = key + value;
                    key += acc >>> (st & 0x1f);
                    // Three rounds, each adding a masked mix of key and acc into key.
                    for (int round = 0; round < 3; round++) {
                        key += (key | acc) ^ key & 0x1f7;
                    }
                }
            }
        }
        // Packs (rotateLeft(acc, 30) + key) ^ st as the high word and acc as the low word.
        return (long) (Integer.rotateLeft(acc, 30) + key ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /** Mixes a value through {@link IntMixer} and then scrambles it. */
    public int mixWithHelper(int value) {
        // A new IntMixer is created on each call and its mix of value feeds x, t and u below.
        int mixed = new IntMixer().mix(value);
        int x = state ^ mixed;
        int y = Integer.reverseBytes(x) ^ 0x1ad3bc0;
        // Wrapping arithmetic throughout: x * y and the other products keep only their low 32
        // bits.
        int t = 28130240 + (x - mixed ^ 28130240 >> (y & 0x1f)) + x - x * y;
        int u = y + (y - t - (t - x));
        int branch = (u ^ u) & 3;
        if (branch != 0 && branch != 1) {
            if (branch != 2) {
                u ^= u - mixed;
            } else {
                t = Integer.rotateRight(t, mixed & 0x1f) - (x ^ Integer.bitCount(state));
            }
        }
        // Parses as lowestOneBit(state) ^ u ^ (rotateLeft(t, 17) + u).
        return Integer.lowestOneBit(state) ^ u ^ Integer.rotateLeft(t, 17) + u;
    }

    /** Split a string into tokens where a scrambled value meets a condition. */
    public List<String> splitOnBits(String text) {
        // st starts from state and is rebuilt from state's top bit, key and acc before each
        // character.
        int st = state;
        int bitCount = Integer.bitCount(st);
        int acc = 28129918;
        int key = bitCount ^ 0x1ad3a7e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads characters in order, so, unlike the reversed splitters, joining the tokens
            // gives back the kept prefix.
            char ch = text.charAt(i);
            for (int round = 1; round > 0; round--) {
                st = (Integer.highestOneBit(state) ^ key) - (st ^ acc);
                key -= (key | acc) ^ key & 0x7f ^ key - acc;
            }
            // The character's low five bits set the shift on st, so each character steers the
            // split test.
            int t = (st << (ch & 0x1f)) - (acc - st);
            // Xoring t with its lowest set bit clears that bit; for t = 12, binary 1100, st
            // becomes 8.
            st = Integer.lowestOneBit(t) ^ t;
            int st2 = state;
            int u = t + st * st2;
            acc += u - ch - (st + ch) * 213;
            int v = (u + st2) * 473;
            key = v + ((st2 ^ v) - st * st);
            builder.append(ch);
            // Splits when bit 2 of the mix is clear.
            if (((Integer.rotateLeft(acc, 17) ^ st ^ key) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds any characters left after the last split as a final token.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /** Generate up to 64 scrambled longs. */
    public List<Long> generateLongs(int count) {
        // count is mixed into x, so the first five values of a request for 10 differ from a
        // request for 5.
        int x = state ^ count;
        int reverse = Integer.reverse(x);
        int acc = 28129674;
        int key = reverse ^ 0x1ad398a;
        List<Long> out = new ArrayList<>();
        // Clamps count into 0..64: a negative count gives an empty list and counts above 64 give
        // 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = acc - acc + (x >>> (x & 0x1f));
            // x becomes 2x + key on each step, wrapping on overflow.
            x += key + x;
            // The loop index i enters here, so positions differ even when x and key repeat.
            if (((t | i) ^ t & 0x1f0) < x) {
                int u = t - (t - state);
                acc = u - (u + x) * 325;
            } else {
                acc = t ^ key >>> (i & 0x1f);
            }
            key = (key | x) ^ x & 0x2cd;
            // Packs rotateLeft(acc, 3) ^ x ^ key as the high word and acc as the low word of each
            // value.
            out.add((long) (Integer.rotateLeft(acc, 3) ^ x ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Copy a map, prefixing each key and appending a scrambled hex suffix. */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int acc = 28130167;
        int key = bitCount ^ 0x1ad3b77;
        // Results go into a LinkedHashMap in the source map's iteration order; a null source
        // returns this map empty.
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        // A null prefix acts as an empty one.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // written like any other name; null values likewise become "null".
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int t = key - state * st;
            acc = acc + acc * t + ((t << (st & 0x1f)) - st * hashCode);
            key = t - (Integer.lowestOneBit(t) ^ acc);
            // Xors in the bit-reversed hash, so the name's high hash bits reach st's low bits.
            st ^= Integer.reverse(hashCode);
            for (int j = 0; j < 2; j++) {
                key += Integer.lowestOneBit(state) ^ st;
            }
            // Two low bits of the mix choose one of four updates to acc or st before the suffix is
            // taken.
            int branch = (Integer.highestOneBit(st) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += key - state ^ ((st | st) ^ st & 0x134);
                    } else {
                        st = (st ^ acc) + (st + acc) * 593;
                    }
                } else {
                    st ^= key * st;
                }
            } else {
                acc = hashCode * st;
            }
            // The new key is prefix + name + the full 32-bit mix in lowercase hex, one to eight
            // digits with no leading zeros; if two entries produce the same key, the later put
            // replaces the earlier one.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 12) - key ^ st),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Scrambles up to 32 ints and returns them selection-sorted. */
    public int[] scrambleSorted(int[] values, boolean descending) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int acc = 28129419;
        int key = bitCount ^ 0x1ad388b;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // The value enters st twice, once through key ^ value and once through (st + value) *
            // 515.
            st ^= (key ^ value) + (st + value) * 515;
            // acc is rebuilt from st and state on each element, so it follows st's history.
            acc -= acc - st - (state + acc) * 335;
            int t = acc ^ acc ^ (st ^ st);
            // The signed test (acc + acc) * 651 < acc, which may wrap, decides between advancing
            // acc and t or resetting st from acc.
            if ((acc + acc) * 651 < acc) {
                acc = (acc + t) * 373;
                t += acc + value;
            } else {
                st = Integer.rotateRight(acc, t & 0x1f) + (t + t) * 935;
            }
            // u is t times the value; with t = 0 on the else path, u is 0 and the value reaches
            // key only through its last term.
            int u = t * value;
            key = u + (Integer.rotateLeft(acc, u & 0x1f) - (u ^ acc)) + ((acc ^ st) - (st - value));
            // Each element's word is stored in input order before sorting.
            out[i] = Integer.rotateLeft(acc, 6) - key ^ st;
        }
        // Selection sort as in sortedCopy, with the same strict, signed ordering and descending
        // option.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Copy a map, prefixing each key and appending a scrambled hex suffix. */
    public Map<String, String> tagKeys(Map<String, String> source, String prefix) {
        int st = state;
        int reverse = Integer.reverse(st);
        int acc = 28129949;
        // key starts from the bit-reversed state and is rebuilt from acc and the name's hash at
        // the top of each entry.
        int key = reverse ^ 0x1ad3a9d;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // Shifts key left by the hash's low five bits and xors in acc rotated by key's own
            // bits.
            key = Integer.rotateRight(acc, key & 0x1f) ^ key << (hashCode & 0x1f);
            // When the masked mix of st and the hash differs from acc, key and st are updated;
            // otherwise only acc changes.
            if (((st | hashCode) ^ st & 0x263) != acc) {
                key ^= (acc + acc) * 895;
                st += state * acc - (st >> (st & 0x1f));
            } else {
                acc += acc - state - (key + acc) * 151;
            }
            int[] stream = new int[2];
            // Addition binds before xor, so this is acc ^ (state + key) ^ reverse(hashCode).
            int t = acc ^ state + key ^ Integer.reverse(hashCode);
            int u = hashCode * st;
            int v = t - u;
            acc = (v + v) * 59 + u;
            stream[0] = (acc | st) ^ acc & 0xfa;
            stream[1] = (st | st) ^ st & 0x295;
            for (int j = 0; j < 2; j++) {
                key = (stream[j] + st) * 31;
            }
            // Key is prefix + name + the mix (rotateLeft(acc, 17) + key) ^ st in hex; as in
            // prefixKeys, colliding keys keep the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 17) + key ^ st),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Scrambles two ints, then mixes in a Euclidean gcd of values derived from them. */
    public long gcdMix(int first, int second) {
        // Xors both inputs with state, so swapping first and second leaves x unchanged; first
        // alone enters t below.
        int x = first ^ second ^ state;
        int bitCount = Integer.bitCount(x);
        int acc = 28130169;
        int key = bitCount ^ 0x1ad3b79;
        // key >> 25 == key holds only when key is 0 or -1; otherwise key is shifted left by its
        // own low five bits.
        if (key >> 25 == key) {
            x -= x * x;
            acc = 263011193;
        } else {
            key <<= key & 0x1f;
        }
        // Four passes mixing acc into x and key into acc; both feed the starting values of the gcd
        // below.
        for (int i = 0; i < 4; i++) {
            x = x & 0x1c2 ^ (x | acc);
            acc ^= acc - key;
        }
        int t = key - key ^ (key + first) * 569;
        int u = x - (Integer.rotateRight(t, x & 0x1f) + ((t | t) ^ t & 0x27a));
        int v = key + ((u ^ t) + (t - key));
        // Starting values |first| + (u & 0xff) + 1 and |second| + (t & 0xff) + 1 are at least 1,
        // and the long widening keeps Math.abs from overflowing.
        long current = Math.abs((long) first) + (u & 0xff) + 1L;
        long next = Math.abs((long) second) + (t & 0xff) + 1L;
        // Euclid's algorithm as in gcdHash: for example 9 and 6 step to (6, 3), then (3, 0), and 3
        // is returned before the final xor.
        while (true) {
            long prev = current;
            current = next;
            if (current == 0L) {
                // Parses as prev ^ (u ^ (rotateLeft(t, 7) + v)).
                return prev ^ (u ^ Integer.rotateLeft(t, 7) + v);
            }
            next = prev % current;
        }
    }

    /** Count occurrences of trimmed strings, each with a scrambled hex suffix. */
    public Map<String, Integer> countTrimmed(String[] values) {
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 28129775;
        int key = reverseBytes ^ 0x1ad39ef;
        // At most 32 strings; a null array gives an empty map.
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String text = values[i];
            // Null entries hash as 0 and become the empty string in the name.
            int hash = text == null ? 0 : text.hashCode();
            int st2 = state;
            int t = acc ^ key * st2;
            // acc takes the hash scaled by 189, so each string's hash reaches the suffix through
            // acc.
            acc = ((t ^ (st + t) * 825) + hash) * 189;
            // Rotating acc by state's low bits and comparing it signed with 21 chooses between
            // remixing key and st or setting acc to key ^ st.
            if (Integer.rotateLeft(acc, st2 & 0x1f) > 21) {
                key ^= (Integer.reverse(acc) ^ st) - ((state | acc) ^ acc & 0x142);
                st -= (key + st) * 527 ^ (acc ^ key);
            } else {
                acc = key ^ st;
            }
            String entry = values[i];
            // Name is the trimmed text plus a hex suffix "0" to "1f" from the low five mix bits;
            // because the mix carries from entry to entry, equal strings need not share a suffix.
            String name = (entry == null ? "" : entry.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 5) + key ^ st) & 0x1f);
            // An existing name has its count raised by one; first-seen order is kept.
            Integer count = counts.get(name);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(name, next);
        }
        return counts;
    }

    /** Split a reversed string into tokens where a scrambled value meets a condition. */
    public List<String> splitReversed(String text) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int acc = 28130052;
        int key = bitCount ^ 0x1ad3b04;
        // Null text is treated as empty and gives an empty list; only the first 64 characters are
        // used.
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the kept characters last to first, so joined tokens equal that prefix
            // reversed.
            char ch = text.charAt(len - 1 - i);
            // Parses as (key + st) & 3.
            int branch = key + st & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        Integer.rotateLeft(acc, st & 0x1f);
                    }
                } else {
                    Integer.rotateRight(st, ch & 0x1f);
                }
            }
            // The character is xored into acc's low bits and flows into st and then acc.
            int t = acc ^ ch;
            st = t - ((key >>> (acc & 0x1f)) + ((acc | t) ^ t & 0xac));
            acc = st ^ key ^ key - state;
            builder.append(ch);
            // Splits when the low two bits of the mix are zero.
            if (((Integer.rotateLeft(acc, 12) ^ st ^ key) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /** Byte transform over up to 32 bytes, keyed by a salt. */
    public byte[] encodeBytes(byte[] data, int salt) {
        // Salt and state are xored and byte-reversed to seed key; acc starts from a fixed value.
        int reverseBytes = Integer.reverseBytes(salt ^ state);
        int acc = 28130198;
        int key = reverseBytes ^ 0x1ad3b96;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // t is built from key and acc alone; the byte enters later, through t * b and u.
            int t = ((key | key) ^ key & 0x286) + ((acc | key) ^ acc & 0x126);
            Integer.rotateRight(t, state & 0x1f);
            // Four rounds, each adding into acc a mix of state and t with t shifted by acc's low
            // five bits.
            for (int j = 0; j < 4; j++) {
                acc += (state | t) ^ t & 0x1cc ^ t >>> (acc & 0x1f);
            }
            acc += t * b ^ ((acc | t) ^ acc & 0x395);
            int u = acc + b;
            // The low two bits of u ^ acc pick the update: 0 xors a rotation of u into key, 1
            // rebuilds key from u and b, 2 sets acc to key squared, and 3 adds a shifted key into
            // u.
            int branch = (u ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key -= b + u;
                        } else {
                            u += key >>> (state & 0x1f) ^ ((u | u) ^ u & 0x9c);
                        }
                    } else {
                        acc = key * key;
                    }
                } else {
                    key = key & 0x2ea ^ (key | u) ^ b * u;
                }
            } else {
                key ^= Integer.rotateLeft(u, b & 0x1f) + ((b | acc) ^ acc & 0x38f);
            }
            // Keeps the low eight bits of (rotateLeft(acc, 23) + key) ^ u.
            out[i] = (byte) (Integer.rotateLeft(acc, 23) + key ^ u);
        }
        return out;
    }

    /** Spreads the characters of a string over 12 scrambled counters. */
    public int[] charHistogram(String text) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int acc = 28129648;
        int key = bitCount ^ 0x1ad3970;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // Twelve counters, all starting at 0; null or empty text returns them all zero.
        int[] counts = new int[12];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // st is shifted left by its own low five bits and mixed with acc * st, so its history
            // compounds.
            st = (st ^ (st << (st & 0x1f) ^ acc * st)) + ((acc | acc) ^ acc & 0x1ca);
            key += (state | key) ^ key & 0x146 ^ key - key;
            // The character is added into acc twice, once inside the xor and once in the last sum.
            acc = acc + (Integer.lowestOneBit(key) ^ st ^ acc + ch) + (st + ch - ((key | key) ^ key & 0x12f));
            Integer.bitCount(ch);
            for (int j = 0; j < 2; j++) {
                acc -= Integer.lowestOneBit(state) ^ key;
            }
            // The index is the sign-cleared mix modulo 12, so 0..11; each character adds (key & 3)
            // + 1, from 1 to 4, so the counters total between the character count and four times
            // it.
            counts[((Integer.rotateLeft(acc, 4) - key ^ st) & 0x7fffffff) % 12] += (key & 3) + 1;
        }
        return counts;
    }

    /** Byte transform over up to 32 bytes, keyed by a salt. */
    public byte[] scrambleBytes(byte[] data, int salt) {
        // Salt and state are xored into x, which keys every byte.
        int x = salt ^ state;
        int reverse = Integer.reverse(x);
        int acc = 28129977;
        int key = reverse ^ 0x1ad3ab9;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // Three rounds, each subtracting from acc a rotation of key by x's low five bits.
            for (int j = 0; j < 3; j++) {
                acc -= Integer.rotateRight(key, x & 0x1f);
                key ^= acc ^ acc;
            }
            int[] stream = {(x + acc) * 869, x ^ b, key ^ acc, key >> (x & 0x1f)};
            for (int j = 0; j < 4; j++) {
                x = (stream[j] | key) ^ key & 0x2b1;
            }
            int st = state;
            // The byte's low five bits set the shift on acc here, and b multiplies x into the new
            // acc just below.
            int t = key + ((acc >>> (b & 0x1f)) - ((key | st) ^ key & 0x341));
            acc = (st + t) * 587 - b * x;
            x -= t * x;
            key = t - (t + t) * 749;
            // Keeps the low eight bits of (rotateLeft(acc, 6) + key) ^ x; one output byte per kept
            // input byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) + key ^ x);
        }
        return out;
    }

    /** Split a reversed string into tokens where a scrambled value meets a condition. */
    public List<String> chunkReversed(String text) {
        int st = state;
        int acc = 0x1ad38ef ^ Integer.reverseBytes(st);
        // Null text is treated as empty and gives an empty array.
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the kept characters from last to first, so the tokens joined give that prefix
            // reversed.
            char ch = text.charAt(len - 1 - i);
            Integer.reverseBytes(acc);
            // st is acc rotated right by st's previous low five bits.
            st = Integer.rotateRight(acc, st & 0x1f);
            int t = state * st + (acc - acc);
            // Two passes, remaining 1 and then 0; a signed test of t's bit-reversal mixed with t
            // against remaining chooses whether st or t changes.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if ((Integer.reverse(t) ^ t) > remaining) {
                    int rotateLeft = Integer.rotateLeft(t, t & 0x1f);
                    st = st ^ Integer.bitCount(state) ^ rotateLeft;
                } else {
                    t ^= Integer.rotateLeft(acc, acc & 0x1f);
                }
            }
            // The character enters here through the masked or of st and ch.
            int u = acc - ((st | ch) ^ st & 0x53 ^ (Integer.bitCount(state) ^ st));
            acc = u ^ ((u | u) ^ u & 0x10b);
            builder.append(ch);
            // Splits when bits 0 and 2 of the mix are both clear, the mask 5 testing both.
            if (((Integer.rotateLeft(t ^ acc << (t & 0x1f), 3) ^ st ^ acc) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Emits the characters after the last split as a final token.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /** Hash of the first 64 characters of a string, keyed by a salt. */
    public int hashString(String text, int salt) {
        // Salt and state are xored into x, and key starts from its popcount.
        int x = salt ^ state;
        int bitCount = Integer.bitCount(x);
        int acc = 28130139;
        int key = bitCount ^ 0x1ad3b5b;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters take part; null text hashes like an empty string.
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // Each character is used only through its low five bits, as a shift of 0 to 31;
            // characters 32 apart, such as 'a' and 'A', give the same shift.
            int shift = text.charAt(i) & 0x1f;
            int t = x - ((key >>> shift) - (x + x));
            // The low two bits of t * key pick the update: 0 rebuilds t from key shifted by state,
            // 1 adds a rotation of key, and 2 or 3 subtract t - acc from key.
            int branch = t * key & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key -= t - acc;
                } else {
                    key += Integer.rotateLeft(key, shift);
                }
            } else {
                t = (key >> (state & 0x1f)) + (acc - acc);
            }
            int doubled = acc + acc;
            int u = t + (Integer.rotateRight(acc, shift) ^ doubled);
            // acc subtracts its own byte-reversed copy xored with u.
            acc -= Integer.reverseBytes(acc) ^ u;
            x = u ^ key * acc;
        }
        // Parses as (rotateLeft(acc, 30) - key) ^ x.
        return Integer.rotateLeft(acc, 30) - key ^ x;
    }

    /** Generate up to 64 scrambled longs. */
    public List<Long> sequenceLongs(int count) {
        // count is mixed into x, so each count gives its own sequence.
        int x = state ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 28130134;
        int key = reverseBytes ^ 0x1ad3b56;
        List<Long> out = new ArrayList<>();
        // Clamps count into 0..64: negative counts give an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Counts down from n - 1 to 0 and feeds t only in branch 0.
            int reversed = n - 1 - i;
            int shift = key & 0x1f;
            Integer.rotateLeft(key, shift);
            Integer.rotateLeft(x, acc & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Two rounds; each sets x to x - (x * x - masked mix), wrapping on overflow.
                x -= x * x - ((x | key) ^ x & 0xf4);
            }
            int t = (Integer.bitCount(x) ^ key) + (x ^ Integer.reverseBytes(x));
            int st = state;
            // Parses as ((t + st) * 457) & 3, choosing how acc or t changes.
            int branch = (t + st) * 457 & 3;
            if (branch != 0) {
                // Nested conditional: branch 1 xors rotateLeft(key, shift) into acc, branch 2 xors
                // (st + t) * 357 + acc * acc, and branch 3 xors acc * t.
                acc = (branch != 1 ? branch != 2 ? acc * t : (st + t) * 357 + acc * acc : Integer.rotateLeft(key, shift)) ^ acc;
            } else {
                t -= (key | reversed) ^ key & 0xea;
            }
            x = t - (acc * key + state * acc);
            key += key - x + (Integer.lowestOneBit(key) ^ key);
            // Packs (rotateLeft(acc, 29) + key) ^ x as the high word and acc as the low word.
            out.add((long) (Integer.rotateLeft(acc, 29) + key ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Produce a running xor of mixed longs, one per input element. */
    public long[] xorChainLongs(int[] values) {
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 28129871;
        int key = reverseBytes ^ 0x1ad3a4f;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        // chain starts at 0, so out[0] is just the first packed word.
        long chain = 0L;
        for (int i = 0; i < len; i++) {
            // Only the popcount of each value enters, so values with the same number of set bits,
            // such as 3 and 5, feed the same amount.
            st ^= Integer.bitCount(values[i]) ^ key ^ st + key;
            // Rotating st by its own low bits leaves it unchanged when the shift is 0 or st is
            // unchanged by that rotation, as for 0 or -1; otherwise st is rebuilt from acc and
            // key.
            if (Integer.rotateLeft(st, st & 0x1f) != st) {
                st = Integer.rotateRight(acc, key & 0x1f) + (st ^ Integer.reverse(key));
            } else {
                key = st - key + (acc ^ acc);
            }
            int t = acc ^ st + key - Integer.rotateLeft(st, st & 0x1f);
            acc = t - (key + t + (t - t));
            // out[i] is the xor of all packed words so far, so out[i] ^ out[i - 1] recovers
            // element i's word.
            chain ^= (long) (Integer.rotateLeft(acc, 29) - key ^ st) << 32 ^ acc & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /** Scale double values deterministically. */
    public double[] normalizeDoubles(double[] values) {
        // st, acc and key carry across elements, so each result depends on the elements before it.
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 28130256;
        int key = reverseBytes ^ 0x1ad3bd0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            // Four passes of the do-while, rounds 4 down to 1; rounds is mixed into acc, and st2
            // keeps the last state read for use after the loop.
            int rounds = 4;
            int st2;
            do {
                int t = (key | st) ^ key & 0xe0;
                st2 = state;
                st = t - (st & 0x3a7 ^ (st | st2));
                acc -= key - rounds ^ ((st | rounds) ^ st & 0x178);
            } while (--rounds > 0);
            // st takes in acc and the stored st2, scaled by 349, before the final factor is
            // formed.
            st = (st ^ acc) + (st2 + st) * 349;
            int u = key + (acc - acc + Integer.rotateRight(key, key & 0x1f));
            key = u + ((st | u) ^ st & 0x118);
            Integer.highestOneBit(acc);
            for (int j = 0; j < 2; j++) {
                acc = st ^ st;
            }
            // Factor ((mix & 0x7f) + 1) is in 1..128 and divisor |key| + 1 is at least 1; key is
            // widened to double before Math.abs, so Integer.MIN_VALUE gives no overflow.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 21) + key ^ st) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /** Encode a string into printable ASCII characters in the range 32..95. */
    public String encodeString(String text) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int acc = 28130251;
        int key = bitCount ^ 0x1ad3bcb;
        // Null text is treated as empty and gives an empty string; at most 64 characters are
        // encoded.
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // Additive operators bind before xor, so this is acc ^ ((acc - ch) - (key - st)).
            int t = acc ^ acc - ch - (key - st);
            st -= Integer.rotateLeft(st, st & 0x1f);
            for (int j = 0; j < 4; j++) {
                // t + key >= t is a signed test: true for a nonnegative key without overflow or
                // for a negative key that wraps, and false otherwise.
                if (t + key >= t) {
                    t ^= Integer.rotateLeft(t, ch & 0x1f);
                } else {
                    st -= key + key;
                }
            }
            acc = t - (key ^ key);
            // Three rounds, each rotating st by acc's low bits and multiplying key by st.
            for (int j = 0; j < 3; j++) {
                st ^= Integer.rotateLeft(st, acc & 0x1f);
                key -= st * key;
            }
            // (mix & 0x3f) + 32 gives a code from 32 to 95, space to underscore, so every output
            // character is printable ASCII and there is one per kept input character.
            builder.append((char) (((Integer.rotateLeft(acc, 8) ^ st ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Produce a running sum of mixed longs, one per input element. */
    public long[] accumulateLongs(int[] values) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int acc = 28129725;
        int key = bitCount ^ 0x1ad39bd;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        // Running total of packed words, wrapping on overflow.
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int shift = acc & 0x1f;
            int t = key + ((key >>> shift) + (st >>> shift));
            // Two low bits of the value's highest set bit xored with st pick how key is rebuilt: 0
            // shifts acc, 1 reuses t, and 2 or 3 add the value to st.
            int branch = (Integer.highestOneBit(value) ^ st) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key = value + st;
                } else {
                    key = t ^ st - st;
                }
            } else {
                key = acc << (st & 0x1f);
            }
            int u = acc ^ Integer.reverseBytes(state);
            // Four rounds, each mixing key and u into st and adding u squared.
            for (int round = 4; round > 0; round--) {
                int v = st + (((key | st) ^ key & 0x339) - (u << (u & 0x1f)));
                st = (v & 0x168 ^ (v | u)) + u * u;
            }
            int st2 = state;
            int w = (u + st2) * 719;
            st -= (w + w) * 711 + ((st | st) ^ st & 0x6d);
            acc = w - (st2 ^ key);
            // Packs rotateLeft(acc, 4) ^ st ^ key high and acc low, then adds it into the running
            // sum stored at out[i].
            sum += (long) (Integer.rotateLeft(acc, 4) ^ st ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /** Produces one scrambled int per input element and returns them selection-sorted. */
    public int[] sortedSequence(int[] values, boolean descending) {
        int st = state;
        // acc starts from the byte-reversed state; st also starts from state and carries across
        // elements.
        int acc = Integer.reverseBytes(st) ^ 0x1ad3874;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // Adds the same fixed step to acc for each element, so acc moves like a counter and
            // the shift below varies with position.
            acc += Integer.lowestOneBit(28129396) ^ 0x1ad3874;
            int shift = acc & 0x1f;
            int t = st ^ Integer.rotateLeft(st, shift);
            st = t + (28129396 - acc + Integer.rotateRight(t, shift));
            // Three rounds of adding the same constant to st.
            for (int round = 3; round > 0; round--) {
                st += 28129392;
            }
            // The word stored for position i before the sort.
            out[i] = Integer.rotateLeft(28129396, 9) ^ st ^ acc;
        }
        // Selection sort as in sortedCopy: ascending, or descending when requested, with strict
        // signed comparisons.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Scrambles up to 32 ints, keeping their order. */
    public int[] mixInts(int[] values) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int acc = 28129831;
        int key = bitCount ^ 0x1ad3a27;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        // Output keeps input positions: out[i] is the word for values[i] under the state left by
        // the earlier elements.
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            key ^= st - key;
            int t = acc ^ (Integer.rotateLeft(key, acc & 0x1f) ^ key - acc);
            acc = t - (((key | value) ^ key & 0x38e) - (t ^ st));
            // Three rounds; the signed test acc - st >= key decides whether the value's low bits
            // shift key or st is folded into acc.
            for (int j = 0; j < 3; j++) {
                if (acc - st >= key) {
                    key += key >> (value & 0x1f);
                } else {
                    acc += st ^ acc;
                }
            }
            int st2 = state;
            // Parses as (key - st2) & 3; the four cases update acc, key by xor, st, or key by
            // rotation.
            int branch = key - st2 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key = (st + acc) * 751 - (key ^ st);
                        } else {
                            key += Integer.rotateLeft(key, st & 0x1f);
                        }
                    } else {
                        st += Integer.bitCount(st) ^ key;
                    }
                } else {
                    key ^= Integer.rotateLeft(acc, key & 0x1f) ^ Integer.rotateLeft(acc, state & 0x1f);
                }
            } else {
                acc += st2 ^ st ^ (key + acc) * 37;
            }
            // Stores (rotateLeft(acc, 26) - key) ^ st at the element's own position.
            out[i] = Integer.rotateLeft(acc, 26) - key ^ st;
        }
        return out;
    }

    /** Combines two ints into one scrambled int. */
    public int combineInts(int first, int second) {
        // Both inputs are xored with state, so their order matters only where first is used alone
        // later.
        int x = second ^ first ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 28130103;
        int key = reverseBytes ^ 0x1ad3b37;
        // The branch depends only on state, so for a given state every call takes the same path;
        // first and second change only the values it works on.
        int rotateRight = Integer.rotateRight(28130103, state & 0x1f);
        int branch = rotateRight & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        x -= (key | 0x1ad3b37) ^ key & 0xc8;
                    } else {
                        acc = 28130103 - (x - first);
                    }
                } else {
                    x += 28130103 - key - (x + x) * 629;
                }
            } else {
                x ^= 28130103 << (state & 0x1f);
            }
        } else {
            x ^= key >> (state & 0x1f);
        }
        int t = acc - x ^ key;
        // u is t minus t rotated right by acc's low five bits.
        int u = t - Integer.rotateRight(t, acc & 0x1f);
        int v = acc - (x + acc + (u ^ acc));
        int w = u - (x * v - ((state | v) ^ v & 0x15d));
        int y = x - (Integer.highestOneBit(x) ^ w ^ ((x | x) ^ x & 0x231));
        // Three rounds, each adding a rotation of y and a low-bit mix of w into y and then xoring
        // in state times the sum.
        for (int round = 3; round > 0; round--) {
            int next = y + (Integer.rotateRight(y, w & 0x1f) + (Integer.lowestOneBit(w) ^ y));
            y = next ^ state * next;
        }
        // Parses as y ^ (rotateLeft(v, 8) - w).
        return y ^ Integer.rotateLeft(v, 8) - w;
    }

    /** Returns the last index whose scrambled value equals target, or -1 if none. */
    public int findLastMatch(int[] values, int target) {
        // target is mixed into x before the loop, so the sequence of states depends on it.
        int x = state ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 28130018;
        int key = reverseBytes ^ 0x1ad3ae2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int st = state;
            // acc takes in x, key, state and state's popcount for each element.
            acc = acc - ((x | acc) ^ x & 0x130 ^ key * acc) + (x - st - (Integer.bitCount(st) ^ x));
            // The element enters through the masked or with x; the rotation of key by acc adds its
            // own bits.
            int t = key + ((x & 0x2ad ^ (value | x)) + Integer.rotateRight(key, acc & 0x1f));
            x = t * t + (Integer.highestOneBit(state) ^ acc);
            key = t - (t ^ x);
            // Four equal additions, so key grows by four times the same masked acc mix.
            for (int j = 0; j < 4; j++) {
                key += (acc | acc) ^ acc & 0xc9;
            }
            // Each match overwrites found, so the last matching index wins; all kept elements are
            // checked.
            if ((Integer.rotateLeft(acc, 1) ^ x ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Encode a string into printable ASCII characters in the range 32..95. */
    public String encodeChars(String text) {
        // Null text is treated as empty; at most 64 characters are encoded.
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 28130253;
        int key = reverseBytes ^ 0x1ad3bcd;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            text.charAt(i);
            acc -= Integer.highestOneBit(key) ^ acc;
            int t = key ^ st;
            // A signed test of state + t against acc chooses whether t is xored with its double.
            if (state + t < acc) {
                t ^= t + t;
            } else {
                st += acc - acc;
            }
            // key becomes st shifted right, arithmetically, by t's low five bits.
            key = st >> (t & 0x1f);
            // (mix & 0x3f) + 32 keeps each output character in 32..95, one per kept input
            // character.
            builder.append((char) (((Integer.rotateLeft(acc, 16) + key ^ st) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Scrambles up to 32 ints and returns them insertion-sorted. */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int acc = 28129510;
        int key = bitCount ^ 0x1ad38e6;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // Three rounds; the signed test of a masked acc and key mix against acc chooses how st
            // is rebuilt from acc, key and the byte-reversed value.
            for (int round = 3; round > 0; round--) {
                if (((acc | key) ^ acc & 0x1ec) <= acc) {
                    st = acc * key - (Integer.reverseBytes(value) ^ key);
                } else {
                    st = (st + key) * 113;
                }
            }
            int t = st ^ st;
            int u = st + (state ^ key);
            // Shifting u left by the value's low five bits and comparing it signed with u chooses
            // between xoring into key and growing u by (u + value) * 49.
            if (u << (value & 0x1f) < u) {
                key ^= Integer.rotateRight(t, u & 0x1f) ^ ((t | u) ^ t & 0x141);
            } else {
                u += (u + value) * 49;
            }
            acc = Integer.rotateLeft(key, u & 0x1f) + Integer.rotateRight(key, state & 0x1f);
            int v = Integer.lowestOneBit(u) ^ u;
            st = u - (Integer.reverseBytes(value) ^ u ^ v);
            // The word for position i, stored before sorting.
            out[i] = Integer.rotateLeft(acc, 28) + key ^ st;
        }
        // Insertion sort: each out[i] is lifted out and larger entries, or smaller ones when
        // descending, move right one slot until its place is found; ascending on [3, 1, 2] gives
        // [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
        for (int i = 1; i < len; i++) {
            int current = out[i];
            int j;
            // Strict comparisons stop at equal entries, so equal words keep their relative order.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /** Produce a running sum of mixed longs, one per input element. */
    public long[] accumulateShifted(int[] values) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int acc = 28130138;
        int key = bitCount ^ 0x1ad3b5a;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        // Running total of packed words, wrapping on overflow.
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int st2 = state;
            // st takes in key, acc and state on each element, carrying the mix forward.
            st += key - acc - (st - st2);
            int t = st - st2 + (key + st);
            // Two rounds, each adding t * acc into st.
            for (int j = 0; j < 2; j++) {
                st += t * acc;
            }
            int u = t - state - ((acc | acc) ^ acc & 0x1ac) ^ t;
            key = u - acc * u;
            // acc becomes key minus the value, so each value reaches the packed word directly
            // through acc.
            acc = key - value;
            // Packs rotateLeft(acc, 6) ^ st ^ key high and acc low and adds it into the sum stored
            // at out[i].
            sum += (long) (Integer.rotateLeft(acc, 6) ^ st ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /** Combines two ints into one scrambled int. */
    public int pairHash(int first, int second) {
        // Both inputs and state are xored together; first is also used on its own in t and in the
        // result.
        int x = second ^ first ^ state;
        int y = Integer.reverseBytes(x) ^ 0x1ad3aeb;
        int t = x ^ 0x1ad3aeb ^ (x + first) * 393;
        int u = y ^ y + y - (y - 28130027);
        // Signed test of the fixed constant minus u against u; when it fails, t is rescaled,
        // otherwise t is left as it is.
        if (28130027 - u >= u) {
            Integer.bitCount(u);
        } else {
            t -= (28130027 + t) * 121 + t * 347;
        }
        int v = (state + t) * 35;
        // Parses as first ^ ((u + u) * 991 + (t + v) * 21) ^ (rotateLeft(v, 13) + u).
        return first ^ (u + u) * 991 + (t + v) * 21 ^ Integer.rotateLeft(v, 13) + u;
    }

    /** Hash of up to 16x16 entries of a 2D array; null rows are skipped. */
    public long matrixFingerprint(int[][] matrix) {
        int st = state;
        int acc = Integer.bitCount(st) ^ 0x1ad3951;
        // At most 16 rows and 16 columns per row; null rows are skipped and leave st and acc
        // unchanged.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = matrix[i][j];
                    // The entry's low five bits set the rotation of st, and st * acc carries the
                    // previous state forward.
                    int t = Integer.rotateLeft(st, value & 0x1f) ^ st * acc;
                    acc = ((acc | t) ^ t & 0x2c1) - (28129617 + t);
                    st = t - (28129617 - value);
                    for (int round = 0; round < 3; round++) {
                        st += acc - st + (acc + acc) * 859;
                    }
                }
            }
        }
        // The high word carries rotateLeft of a fixed constant xored with st and acc; the low word
        // is that constant masked to 32 bits, so results for different matrices differ only in the
        // upper half.
        return (long) (Integer.rotateLeft(28129617, 21) ^ st ^ acc) << 32 ^ 28129617 & 0xffffffffL;
    }

    /** A compact integer scrambler. */
    public int foldInt(int value) {
        // The value is keyed with state before any mixing.
        int x = state ^ value;
        int y = Integer.bitCount(x) ^ 0x1ad3a8d;
        int t = 0x1ad3a8d ^ Integer.rotateRight(28129933, x & 0x1f);
        int acc = t - (t - t + state * y);
        // One round: y becomes 2y + x and x is doubled, scaled and mixed with the bit-reversed
        // state.
        for (int round = 1; round > 0; round--) {
            y += y + x;
            x = (x + x) * 845 + (Integer.reverse(state) ^ x);
        }
        int rounds = 2;
        do {
            if ((y ^ y) < 25) {
                y += (x | y) ^ x & 0x9b ^ ((x | value) ^ x & 0x332);
            } else {
                acc += Integer.rotateRight(x, rounds & 0x1f);
            }
        } while (--rounds > 0);
        // u subtracts state * acc from y, wrapping on overflow.
        int u = y - state * acc;
        int v = u - (Integer.rotateLeft(x, u & 0x1f) + (state + u));
        // Parses as (rotateLeft(acc, 12) + v) ^ x.
        return Integer.rotateLeft(acc, 12) + v ^ x;
    }

    /** Returns the last index whose scrambled value equals target, or -1 if none. */
    public int locateValue(int[] values, int target) {
        // target is mixed into x before the loop, seeding key through its bit reversal.
        int x = state ^ target;
        int reverse = Integer.reverse(x);
        int acc = 28130139;
        int key = reverse ^ 0x1ad3b5b;
        // Null or empty input returns -1; only the first 32 elements are searched.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            key = key ^ Integer.reverseBytes(acc) ^ Integer.rotateLeft(acc, x & 0x1f);
            int t = acc ^ value;
            acc = t ^ (t ^ x);
            for (int j = 0; j < 2; j++) {
                key += state * key;
            }
            // Each match overwrites found, so the last matching index is returned.
            if ((Integer.rotateLeft(acc, 17) + key ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Split a reversed string into tokens where a scrambled value meets a condition. */
    public List<String> segmentReversed(String text) {
        int st = state;
        int reverse = Integer.reverse(st);
        int acc = 28129699;
        int key = reverse ^ 0x1ad39a3;
        // Null text is treated as empty; only the first 64 characters are split.
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the kept characters from last to first, so joined tokens equal that prefix
            // reversed.
            char ch = text.charAt(len - 1 - i);
            int t = key ^ st + acc - st * key;
            int u;
            // A signed test of a masked st and acc mix against 3 picks the formula for u; only the
            // first path uses the character.
            if (((st | acc) ^ st & 0x382) <= 3) {
                u = t + ((st << (st & 0x1f)) + (Integer.reverse(ch) ^ t));
                acc ^= Integer.rotateLeft(st, u & 0x1f) - st * acc;
            } else {
                u = t + ((Integer.reverseBytes(t) ^ st) - (st ^ state));
            }
            // st takes u shifted unsigned by state's low bits, plus u, minus acc squared.
            st = (u >>> (state & 0x1f)) + u - acc * acc;
            key = (st + st) * 935 - ((acc | st) ^ acc & 0x3ab);
            builder.append(ch);
            // Splits when bit 2 of the mix is clear; the character has already been appended.
            if (((Integer.rotateLeft(acc, 23) ^ st ^ key) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds characters after the last split as a final token.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /** Split a reversed string into an array of tokens where a scrambled value meets a condition. */
    public String[] splitToArray(String text) {
        int st = state;
        int reverse = Integer.reverse(st);
        int acc = 28129554;
        int key = reverse ^ 0x1ad3912;
        // Null text is treated as empty; only the first 64 characters are split.
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the kept characters last to first, so joined tokens equal that prefix
            // reversed.
            char ch = text.charAt(len - 1 - i);
            int t = st - ((acc + ch) * 53 ^ st - key) + (state + key) + (Integer.bitCount(0) ^ acc ^ key);
            Integer.reverse(acc);
            int st2 = state;
            acc = key * st2;
            // A signed comparison of the scaled state + key against the character code chooses how
            // key is rebuilt.
            if ((st2 + key) * 677 <= ch) {
                key = (key ^ (Integer.reverseBytes(ch) ^ t)) + ((t ^ t) + (t + ch));
            } else {
                key -= t << (acc & 0x1f);
            }
            st = t + (key + acc);
            builder.append(ch);
            // Splits when bits 0 and 2 of the mix are both clear.
            if (((Integer.rotateLeft(acc, 8) ^ st ^ key) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Returns an array sized exactly to the tokens; null or empty text gives a zero-length
        // array.
        return parts.toArray(new String[parts.size()]);
    }

    /** Scale double values deterministically. */
    public double[] warpDoubles(double[] values) {
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 28129380;
        int key = reverseBytes ^ 0x1ad3864;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Keeps only the low 32 bits of the IEEE 754 pattern, used just as a rotation amount
            // below.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int st2 = state;
            int t = st - (((st | st2) ^ st & 0x56) + (Integer.highestOneBit(st2) ^ key));
            key ^= key + key - (t ^ t);
            // Four rounds, each folding key's top bit and state into acc and then adjusting key by
            // acc and state.
            for (int round = 4; round > 0; round--) {
                int u = Integer.highestOneBit(key) ^ acc;
                int st3 = state;
                acc ^= u - (t + st3) * 611;
                key -= (acc ^ st3) - (st3 + acc);
            }
            st = t - ((t | key) ^ t & 0x25a ^ acc - state);
            for (int j = 0; j < 2; j++) {
                // st + st == acc tests whether acc is exactly twice st; only then do the input
                // bits reach key, through the rotation of st.
                if (st + st == acc) {
                    key -= acc * st - Integer.rotateLeft(st, bits & 0x1f);
                } else {
                    key = (st + acc) * 205;
                }
            }
            // Factor in 1..128 from the mix's low seven bits, divisor |key| + 1 at least 1; NaN
            // and infinities pass through by IEEE rules.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 25) ^ st ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /** Bucket integers into 12 buckets, ordered by bucket number. */
    public Map<Integer, List<Integer>> bucketizeSorted(int[] values) {
        int st = state;
        int reverse = Integer.reverse(st);
        int acc = 28129507;
        int key = reverse ^ 0x1ad38e3;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        // TreeMap keeps bucket numbers in ascending order, 0 to 11, unlike bucketize's first-use
        // order.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Reads the kept prefix last to first, so each bucket's list holds values in reverse
            // input order.
            int value = values[len - 1 - i];
            // The branch comes from acc rotated by state's low bits; the four cases update acc, st
            // or key.
            int branch = Integer.rotateRight(acc, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= (Integer.highestOneBit(acc) ^ acc) - (key + st) * 35;
                    } else {
                        st += (st | acc) ^ st & 0x3de;
                    }
                } else {
                    key -= st - state;
                }
            } else {
                acc += state + key;
            }
            int t = acc - (st + acc + (key - key));
            int u = t - key;
            // Two rounds, each rebuilding key from t and mixing t's popcount and a shifted key
            // into u.
            for (int round = 2; round > 0; round--) {
                key = key - t ^ Integer.rotateLeft(t, state & 0x1f);
                u = u ^ Integer.bitCount(t) ^ key >>> (t & 0x1f);
            }
            // The value enters acc through key * value, wrapping on overflow.
            acc = t + key * value;
            st = u * u;
            // The sign bit is cleared before % 12 so the bucket is in 0..11.
            int bucket = ((Integer.rotateLeft(acc, 20) ^ st ^ key) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores value ^ key, not the raw value; the key used is not returned.
            list.add(value ^ key);
        }
        return buckets;
    }

    /** Hash of the first 64 characters of a string, keyed by a salt. */
    public int checksumString(String text, int salt) {
        // Salt and state are xored into x, seeding key through its bit reversal.
        int x = salt ^ state;
        int reverse = Integer.reverse(x);
        int acc = 28129294;
        int key = reverse ^ 0x1ad380e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // acc takes in x and key rotated by its own low five bits.
            acc += (x ^ acc) - Integer.rotateLeft(key, key & 0x1f);
            int t = x ^ (key + key ^ (x + key) * 713);
            key += Integer.lowestOneBit(acc) ^ acc ^ t * t;
            // Xoring key with its highest set bit clears that bit; the low two bits of the result
            // pick the update to t or acc.
            int branch = (Integer.highestOneBit(key) ^ key) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t += ch ^ key;
                        } else {
                            int u = acc >>> (state & 0x1f);
                            t ^= Integer.reverseBytes(ch) ^ key ^ u;
                        }
                    } else {
                        acc += acc - state - (acc + acc);
                    }
                } else {
                    acc ^= (Integer.reverseBytes(state) ^ t) + (Integer.lowestOneBit(state) ^ acc);
                }
            } else {
                t -= acc - state - (Integer.bitCount(key) ^ t);
            }
            // x is rebuilt from t and key, carrying this character's effect into the next step.
            x = t + (t - key + Integer.rotateRight(key, key & 0x1f));
        }
        // Parses as (rotateLeft(acc, 4) + key) ^ x.
        return Integer.rotateLeft(acc, 4) + key ^ x;
    }

    /** Hash of the first 64 characters of a string, keyed by a salt. */
    public int digestString(String text, int salt) {
        // Salt and state are xored into x, seeding key through its byte reversal.
        int x = salt ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 28129415;
        int key = reverseBytes ^ 0x1ad3887;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // (key ^ x) & 3 picks the update: 0 mixes the character into acc, 1 adds x - key, and
            // 2 or 3 subtract x, key and a rotation of x.
            int branch = (key ^ x) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= x + key + Integer.rotateRight(x, key & 0x1f);
                } else {
                    acc += x - key;
                }
            } else {
                acc += (x | ch) ^ x & 0xbf;
            }
            // The character enters t through the masked or with key, and key then takes in its bit
            // reversal.
            int t = Integer.rotateRight(acc, acc & 0x1f) + (key & 0x1ac ^ (key | ch)) + (acc - acc);
            int st = state;
            // x is rebuilt from acc and state, scaled by 601, so the next character sees this
            // step's acc.
            x = (acc + st) * 601 - x * st;
            key = t - (Integer.reverse(ch) ^ x);
        }
        // Parses as (rotateLeft(acc, 18) + key) ^ x.
        return Integer.rotateLeft(acc, 18) + key ^ x;
    }
}
