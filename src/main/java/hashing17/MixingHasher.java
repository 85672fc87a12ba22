/*
 * Turns small bounded inputs into ints, longs, bytes, string pieces, counts and numbered buckets
 * by running a mixing state through the input one element at a time. Each method starts its local
 * state from the public seed field, and some also start it from an argument, so an element's
 * effect depends on everything mixed in before it. No method writes a field or calls another
 * method of the class, so calls may come in any order; only a change to seed changes later
 * outputs. Several methods then sort the mixed values, group them, count them or cut text at
 * points the state picks.
 */
package hashing17;

import app.hash71.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing routines over bounded inputs: arrays are capped at 32 elements,
 * strings at 64 characters and matrices at 16 by 16.
 */
@SuppressWarnings({"unused", "PMD", "checkstyle:all", "java:S1192", "java:S1481", "java:S1854"})
public final class MixingHasher {

    public final long salt;
    // Public and mutable, and read afresh by the methods on each call, both as a starting value
    // and as a recurring term in the mixing. Setting it between calls changes the outputs for the
    // same input.
    public int seed = 923917;

    public MixingHasher() {
        salt = 49583404L;
    }

    // Hashes one int without looping over data. state starts as seed ^ x, key is the byte-reversed
    // state xored with a fixed constant, and acc combines both. The rotation loop leaves state at
    // its round-3 value, since each round rebuilds state from acc, key and x rather than from the
    // state before it. The rotation distances come from the low five bits of x and key.
    public int hashSingle(int x) {
        int state = seed ^ x;
        int key = Integer.reverseBytes(state) ^ 0x2f49624;
        int acc = 49583652 - ((Integer.lowestOneBit(state) ^ state) - (key ^ state));
        for (int round = 0; round < 4; round++) {
            state = Integer.rotateRight(acc << (x & 0x1f) ^ acc >> (key & 0x1f), round & 0x1f);
        }
        int[] parts = new int[2];
        // Java gives + priority over ^, so this is acc ^ ((key ^ seed) + (key ^ acc)).
        int mixed = acc ^ (key ^ seed) + (key ^ acc);
        parts[0] = Integer.rotateLeft(state, seed & 0x1f);
        parts[1] = state ^ state;
        // Subtracts each part plus state from mixed, so besides the rotated copy in parts[0],
        // state is taken off twice in total.
        for (int part = 0; part < 2; part++) {
            mixed -= parts[part] + state;
        }
        // Precedence makes this rotateLeft(mixed, 18) ^ state ^ (key - (key + state) * 845), with
        // all arithmetic wrapping modulo 2^32.
        return Integer.rotateLeft(mixed, 18) ^ state ^ key - (key + state) * 845;
    }

    // Maps each element to one output int. state, acc and key carry over from one element to the
    // next, so out[i] depends on values[0] through values[i] and on their order. A null array
    // gives an empty result.
    public int[] mixArray(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 49583769;
        int key = bits ^ 0x2f49699;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];
            // Built from the state left by the previous element, or from seed on the first pass.
            int mixed = state ^ (Integer.reverseBytes(seed) ^ key);
            for (int i = 0; i < 3; i++) {
                key -= seed * acc > mixed ? mixed ^ mixed : acc - acc;
            }
            // Signed comparison of acc, shifted arithmetically by its own low five bits, with the
            // current element. The taken branch rewrites key. The other branch folds into mixed
            // the bits of key below its highest set bit, since highestOneBit(key) ^ key clears
            // that bit.
            if (acc >> (acc & 0x1f) >= x) {
                key = (key ^ key - mixed ^ Integer.lowestOneBit(acc)) - (acc >>> (mixed & 0x1f));
            } else {
                mixed ^= Integer.highestOneBit(key) ^ key;
            }
            acc += key * acc ^ mixed - seed;
            // Because & binds tighter than ^, this reads (x | acc) ^ (acc & 0x37b), added to
            // mixed. The same pattern, (a | b) ^ b & M, recurs throughout the class.
            state = mixed + ((x | acc) ^ acc & 0x37b);
            key ^= (state | acc) ^ state & 0x3ac;
            // Rotating acc left by one moves its top bit to bit 0 before it is xored with state
            // and key.
            out[idx] = Integer.rotateLeft(acc, 1) ^ state ^ key;
        }
        return out;
    }

    // Hashes up to the first 64 characters together with v. The characters are taken from the last
    // of those back to the first, so "ab" and "ba" feed the same chars in opposite order. A null
    // text counts as empty; the loop is then skipped and the result depends only on seed and v.
    public int hashString(String text, int v) {
        int state = v ^ seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 49584202;
        int key = reversed ^ 0x2f4984a;
        if (text == null) {
            text = "";
        }
        int s = Math.min(text.length(), 64);
        for (int i = 0; i < s; i++) {
            char c = text.charAt(s - 1 - i);
            // The selector is ((state | hash) ^ (state & 0x386)) & 3, one of 0 to 3, so default
            // handles 3. For example, low bits 10 pick case 2, which replaces hash with key
            // shifted right by hash's low five bits.
            switch (((state | hash) ^ state & 0x386) & 3) {
                case 0: {
                    int step = key + hash + (key << (seed & 0x1f));
                    key += step;
                    break;
                }
                case 1:
                    // Only this case multiplies by the character itself. The other cases bring c
                    // in later, through the rotation stored in parts[0].
                    state += (key + state) * 697 - hash * c;
                    break;
                case 2:
                    hash = key >>> (hash & 0x1f);
                    break;
                default: {
                    int step = state + key;
                    key += step;
                    break;
                }
            }
            int[] parts = new int[3];
            // diff and mixed use state from before the reassignment just below, while the parts
            // that follow use the new state.
            int diff = hash - (state - seed);
            int mixed = state * diff + (key + seed) * 823 ^ diff;
            state = Integer.lowestOneBit(seed) ^ key;
            parts[0] = Integer.rotateLeft(mixed, c & 0x1f);
            parts[1] = state + state;
            parts[2] = seed ^ mixed;
            for (int part = 0; part < 3; part++) {
                // Each pass adds the bit-reversed part xored with the current mixed, so the
                // running value feeds into every later part.
                mixed += Integer.reverse(parts[part]) ^ mixed;
            }
            hash = mixed - ((Integer.highestOneBit(seed) ^ state) + (mixed ^ state));
        }
        // Precedence gives (rotateLeft(hash, 4) - key) ^ state.
        return Integer.rotateLeft(hash, 4) - key ^ state;
    }

    // Puts elements into buckets 0 to 4 using a state that changes from element to element, so
    // equal inputs at different positions can land in different buckets. Elements are taken from
    // the last of the first n back to the first. The TreeMap lists buckets in ascending key order,
    // each list keeps insertion order, and only buckets that received an element appear. Null
    // input gives an empty map.
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int t = seed;
        int reversed = Integer.reverse(t);
        int s = 49583476;
        int r = reversed ^ 0x2f49574;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            for (int rep = 0; rep < 3; rep++) {
                // Signed comparison, made three times per element. Either branch rewrites t, so
                // the three passes compound.
                if ((t ^ s) < r) {
                    t += (s << (x & 0x1f)) + (t ^ r);
                } else {
                    t -= Integer.rotateLeft(r, t & 0x1f) ^ Integer.rotateRight(r, seed & 0x1f);
                }
            }
            int mixed = r + s * s;
            s += t * x;
            if (((t | s) ^ t & 0x180) < s) {
                t = (t ^ (Integer.reverseBytes(s) ^ t ^ (seed + mixed) * 743)) * s;
            } else {
                s = Integer.rotateLeft(s, seed & 0x1f) - (Integer.highestOneBit(seed) ^ t);
            }
            r = mixed ^ s - mixed + Integer.rotateLeft(t, x & 0x1f);
            // Masking with 0x7fffffff clears the sign bit, so % 5 cannot go negative. A masked
            // value of 12, for instance, goes to bucket 2.
            int bucket = ((Integer.rotateLeft(s, 2) - r ^ t) & 0x7fffffff) % 5;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                map.put(bucket, bucketList);
            }
            // The list stores x ^ r, not x itself, using r as just recomputed for this element.
            bucketList.add(x ^ r);
        }
        return map;
    }

    // Folds up to 16 rows of up to 16 cells into a long. A null row still uses one of the 16 row
    // slots but is skipped without touching the state. Within each row the cells are read from the
    // last kept column back to the first.
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int t = 49583953;
        int key = bits ^ 0x2f49751;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] rowArray = matrix[r];
            if (rowArray == null) {
                continue;
            }

            int nCols = Math.min(rowArray.length, 16);
            for (int c = 0; c < nCols; c++) {
                // nCols counts only the first 16 cells, so in a longer row the reading starts at
                // index 15.
                int x = matrix[r][nCols - 1 - c];
                int num = (Integer.lowestOneBit(state) ^ t) + (key >>> (x & 0x1f));
                int sc = num + (num + state ^ Integer.rotateRight(state, state & 0x1f));
                int doubled = state + state;
                t = doubled * 471 + Integer.rotateRight(t, seed & 0x1f);
                // Runs the body exactly twice, with cycles equal to 1 and then 0 inside it.
                // doubled and state do not change inside the loop, so both passes take the same
                // branch.
                int cycles = 2;
                while (cycles-- > 0) {
                    if (doubled > state) {
                        sc += t << (seed & 0x1f);
                    } else {
                        sc ^= (sc | cycles) ^ sc & 0xab;
                    }
                }
                // Unsigned shift of t by state's low five bits, compared signed with state.
                if (t >>> (state & 0x1f) >= state) {
                    t = (sc ^ t) + (Integer.highestOneBit(t) ^ sc);
                } else {
                    state += state << (sc & 0x1f);
                }
                key = sc - ((Integer.highestOneBit(state) ^ state) + seed * sc);
                state ^= (t | key) ^ t & 0xdd;
            }
        }
        // The cast widens the int before << 32, so the high word holds (rotateLeft(t, 1) - key) ^
        // state. t & 0xffffffffL sign-extends t to long and then keeps only its 32 bits, so t
        // fills the low word without disturbing the high one. With a high int of 1 and t = -1 the
        // result is 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(t, 1) - key ^ state) << 32 ^ t & 0xffffffffL;
    }

    // Produces one packed long per step for min(64, max(0, length)) steps, so a negative length
    // gives an empty list and 100 gives 64 elements. length also seeds the state through seed ^
    // length, so lengths 64 and 100 yield different 64-element lists.
    public List<Long> hashSequence(int length) {
        int state = seed ^ length;
        int reversed = Integer.reverseBytes(state);
        int acc = 49583965;
        int key = reversed ^ 0x2f4975d;
        List<Long> out = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, length));
        for (int i = 0; i < total; i++) {
            key += state + state;
            int current = acc + (key - key);
            int j = 4;
            // Post-decrement runs the body four times, with j equal to 3, 2, 1 and 0.
            while (j-- > 0) {
                if (current + j != state) {
                    state -= current + state - Integer.rotateLeft(key, seed & 0x1f);
                } else {
                    current -= (current | state) ^ current & 0xb;
                }
            }
            Integer.rotateLeft(state, i & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Parsed as ((key + current) * 699) ^ (current + current).
                state = (key + current) * 699 ^ current + current;
            }
            int mixed = current - (state ^ key);
            state += (state | state) ^ state & 0x3b2 ^ (Integer.highestOneBit(state) ^ key);
            // Mixes in the step index through its bit count, so steps reaching equal state still
            // differ where i has a different number of set bits.
            acc = mixed + ((Integer.bitCount(i) ^ state) + (mixed + state));
            // Packs the same way as the other long results: the high word is (rotateLeft(acc, 2) +
            // key) ^ state, and the low word is the unsigned bits of acc.
            out.add((long) (Integer.rotateLeft(acc, 2) + key ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    // Puts elements into buckets 0 to 10 with its own mixing. The LinkedHashMap lists buckets in
    // the order they first receive an element, not by number. Elements are read from last to
    // first, and each list holds x ^ acc.
    public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int t = 49583907;
        int acc = bits ^ 0x2f49723;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            key += ((acc | key) ^ acc & 0x141) + ((seed | acc) ^ acc & 0x3e0);
            t ^= (t | key) ^ t & 0x344 ^ (acc ^ acc);
            int rep = 4;
            // The do-while runs four times with rep at 4, 3, 2 and 1. The first branch is taken
            // only when (t + rep) * 311 equals key exactly.
            do {
                if ((t + rep) * 311 == key) {
                    key -= t ^ x;
                } else {
                    t = (acc ^ rep) - ((t | acc) ^ acc & 0x106);
                }
            } while (--rep > 0);
            acc -= acc * key;
            int passes = 1;
            // Runs once.
            while (passes-- > 0) {
                acc -= acc + x + (Integer.lowestOneBit(acc) ^ acc);
                t ^= acc + acc;
            }
            // After the rotation, the xors and the sign mask the value is non-negative, so % 11
            // yields 0 to 10.
            int bucket = ((Integer.rotateLeft(t, 22) ^ key ^ acc) & 0x7fffffff) % 11;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                map.put(bucket, bucketList);
            }
            bucketList.add(x ^ acc);
        }
        return map;
    }

    // Returns the highest index whose derived value equals v, or -1 when none does or the input is
    // null or empty. The loop does not stop at a match, so a later match replaces an earlier one.
    // The test compares a value built from the running state and values[i], not values[i] itself,
    // so v need not occur in the array for a match.
    public int indexOfMatch(int[] values, int v) {
        int x = seed ^ v;
        int reversed = Integer.reverseBytes(x);
        int c = 49583544;
        int t = reversed ^ 0x2f495b8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int which = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            for (int round = 0; round < 2; round++) {
                // x changes only after this loop, so both rounds see the same x while c changes
                // between them.
                if ((seed ^ x) <= c) {
                    c = (t << (x & 0x1f)) + x * t;
                } else {
                    c ^= c - c - c * x;
                }
            }
            t ^= t - t;
            // The element enters only here, as a shift distance through its low five bits, so
            // elements that agree in those bits affect c the same way.
            c = (c >>> (val & 0x1f)) - c * seed;
            int mixed = x ^ (t * x ^ t - t);
            x = mixed - (c - t + mixed * c);
            // Precedence: (rotateLeft(c, 23) ^ x ^ t) is compared with v.
            if ((Integer.rotateLeft(c, 23) ^ x ^ t) == v) {
                which = i;
            }
        }
        return which;
    }

    // Returns one output byte for each input byte, up to 32. p0, p1 and p2 carry from byte to
    // byte, so each output byte depends on mixer and on every earlier input byte. Null input gives
    // an empty array.
    public byte[] scrambleBytes(byte[] data, int mixer) {
        int p2 = mixer ^ seed;
        int bits = Integer.bitCount(p2);
        int p1 = 49583739;
        int p0 = bits ^ 0x2f4967b;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            p0 -= (p1 >>> (p0 & 0x1f)) + (p2 + p2) * 585;
            int mixed = p2 - (p1 >>> (p1 & 0x1f));
            for (int t = 0; t < 3; t++) {
                if (mixed * mixed > t) {
                    mixed -= (seed ^ p0) + (p1 + p0) * 223;
                } else {
                    p1 += p0 >>> (p0 & 0x1f);
                }
            }
            // v is a signed byte, so it is widened with sign extension before the multiply and
            // lies in -128 to 127 here. The expression is mixed ^ (p0 * v).
            int next = mixed ^ p0 * v;
            p1 += (next | v) ^ next & 0xbe;
            p2 = next - (p1 + p1);
            // highestOneBit(p1) ^ p1 clears p1's top set bit, and & 3 keeps the low two bits.
            // branch is therefore 0 to 3, and 2 and 3 share the last arm.
            int branch = (Integer.highestOneBit(p1) ^ p1) & 3;
            if (branch == 0) {
                p1 += Integer.highestOneBit(p2) ^ p2 ^ p0 * p1;
            } else if (branch == 1) {
                // x ^= v ^ x leaves x equal to v, so p0 becomes the sign-extended byte; a byte of
                // -1 sets p0 to -1.
                p0 ^= v ^ p0;
            } else {
                p0 -= ((p2 | p0) ^ p2 & 0x2a4) - (seed ^ p2);
            }
            // The cast keeps only the low 8 bits of (rotateLeft(p1, 28) + p0) ^ p2.
            out[i] = (byte) (Integer.rotateLeft(p1, 28) + p0 ^ p2);
        }
        return out;
    }

    // Returns the last index whose derived value equals target, or -1 when there is none, using
    // its own mixing of acc, state and a rotated value built from each element.
    public int lastMatchIndex(int[] values, int target) {
        int state = seed ^ target;
        Integer.reverseBytes(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int acc = 49584162;
        int which = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // acc | acc is acc, so this adds to acc the value acc ^ (acc & 0x2bd), which is acc
            // with the bits of 0x2bd cleared.
            acc += (acc | acc) ^ acc & 0x2bd;
            // The element serves only as a rotation distance, through its low five bits; the value
            // rotated is twice acc times 161.
            int val = Integer.rotateRight((acc + acc) * 161, v & 0x1f);
            for (int c = 0; c < 2; c++) {
                if (Integer.rotateLeft(acc, seed & 0x1f) > val) {
                    acc += val ^ acc ^ ((val | val) ^ val & 0x204);
                } else {
                    // Subtracts from acc the value state ^ (state & 0x67), which is state with the
                    // bits of 0x67 cleared.
                    acc -= state - state + ((state | state) ^ state & 0x67);
                }
            }
            state = Integer.rotateLeft(val, acc & 0x1f);
            // Parsed as state ^ (rotateLeft(acc, 25) + val).
            if ((state ^ Integer.rotateLeft(acc, 25) + val) == target) {
                which = i;
            }
        }
        return which;
    }

    // Maps each element to an output int. t, sc and key carry from element to element, so each
    // output depends on all earlier elements.
    public int[] transformInts(int[] values) {
        int t = seed;
        int reversed = Integer.reverseBytes(t);
        int sc = 49583728;
        int key = reversed ^ 0x2f49670;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            t ^= seed ^ sc;
            // sc ^ sc is zero, so this branch runs only when sc is 0. t then becomes 0 and key
            // becomes -x, for example key = -7 when x = 7. Any other sc is mixed with key rotated
            // by x's low five bits.
            if ((sc ^ sc) == sc) {
                t += sc - t;
                key = t - x;
            } else {
                sc ^= Integer.rotateLeft(key, x & 0x1f) ^ ((key | key) ^ key & 0x3d2);
            }
            int mixed = sc ^ sc - key;
            // The shift distance comes from t's low five bits, so it is always 0 to 31.
            sc = mixed + ((mixed << (t & 0x1f)) - x * key) + (key ^ key);
            key += seed + key ^ (sc + key) * 173;
            out[i] = Integer.rotateLeft(sc, 8) ^ t ^ key;
        }
        return out;
    }

    // Cuts text into pieces, reading up to the first 64 characters from last to first. Each piece
    // therefore holds characters in reverse order, and joining the pieces gives the reversed
    // prefix; for "abc" the pieces come from "cba". A cut falls after a character when bits 0 and
    // 2 of a derived value are both zero, so pieces are never empty. Null or empty input gives an
    // empty array.
    public String[] splitLines(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int key = 49583915;
        int mask = reversed ^ 0x2f4972b;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int mixed = mask + ((state | c) ^ state & 0x11e);
            key ^= (Integer.highestOneBit(seed) ^ state) + (state ^ mixed);
            for (int rep = 0; rep < 4; rep++) {
                state += seed ^ key;
            }
            mask = mixed ^ (state + key) * 331;
            // Compares the signed, wrapping product of state and the char value with mask.
            if (state * c > mask) {
                state += mask ^ mask;
                key = Integer.reverse(c) ^ state ^ mask - c;
            } else {
                mask = (mask ^ mask) + mask * state;
            }
            buf.append(c);
            // & 5 tests bits 0 and 2. When both are clear the buffer becomes a piece and a new
            // buffer starts.
            if (((Integer.rotateLeft(key, 30) + mask ^ state) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Characters after the last cut form a final piece; nothing is added when the text ended
        // on a cut.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // Counts strings by a key made of the trimmed string plus a hex suffix from the running state,
    // so equal strings at different positions may count under different keys. Counts keep the
    // order in which keys first appear. A null element counts as the empty string for the key and
    // gives 0 as its hash.
    public Map<String, Integer> countHashes(String[] values) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 49584292;
        int c = reversed ^ 0x2f498a4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String k = values[i];
            // The hash comes from the untrimmed string, so "a" and " a" feed different values into
            // the state even though their bases are equal.
            int h = (k == null) ? 0 : k.hashCode();
            int e = a ^ (b + b) * 459;
            if ((e ^ 1) <= 1) {
                e ^= (e | e) ^ e & 0xf ^ (c + e) * 343;
            } else {
                c = ((c | c) ^ c & 0x3cf) + (b - c);
            }
            b -= (seed + c) * 469 + (b + c) * 957;
            a = e - (h ^ b);
            String base = k == null ? "" : k.trim();
            // The masked value is 0 to 31, so the suffix is "0" to "f" or "10" to "1f". For 26 it
            // is "1a", which turns " ab " into "ab1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(b, 10) ^ a ^ c) & 0x1f);
            Integer prev = map.get(key);
            // A new key starts at 1, and each repeat adds 1.
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    // Cuts up to the first 64 characters, read in order, into pieces, ending a piece after a
    // character when bit 2 of a derived value is zero. Pieces are never empty and join back into
    // the prefix; null or empty input gives an empty array.
    public String[] splitChunks(String s) {
        int x = seed;
        int t = Integer.reverse(x) ^ 0x2f49618;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            t = t ^ (t ^ seed) ^ x - x;
            // The selector is masked to 0 to 3, so one of the numbered cases runs for each
            // character.
            switch ((Integer.reverseBytes(seed) ^ t) & 3) {
                case 0: {
                    int step = (t + c) * 545;
                    x -= step;
                    break;
                }
                case 1: {
                    t = x ^ c;
                    int step = Integer.highestOneBit(x) ^ x;
                    t ^= step;
                    break;
                }
                case 2: {
                    int step = Integer.rotateRight(49583640, c & 0x1f) - ((0x2f49618 | c) ^ 0x10);
                    x -= step;
                    break;
                }
                case 3: {
                    int step = 49583640 << (seed & 0x1f);
                    t ^= step;
                    break;
                }
                default:
                    t = 49583640 + x;
                    break;
            }
            // Applied after whichever case ran, so x changes on every character.
            x += t - 24;
            buf.append(c);
            // Precedence gives ((rotateLeft(49583640, 2) + t) ^ x) & 4.
            if (((Integer.rotateLeft(49583640, 2) + t ^ x) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // Builds a new map whose keys are the prefix, the key text and a hex tag from the running
    // state, with values turned into strings; the input map is only read. Entries follow the input
    // map's iteration order. A null key or value becomes "null" through String.valueOf, a null
    // prefix counts as empty, and a null map gives an empty result. If two entries produce the
    // same new key, the later value replaces the earlier one while the key keeps its first
    // position.
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int r = 49584049;
        int hh = reversed ^ 0x2f497b1;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            for (int cycle = 0; cycle < 4; cycle++) {
                // Signed test against the cycle number, 0 to 3. Either branch changes h or hh, so
                // the outcome can flip between cycles.
                if ((h ^ r) <= cycle) {
                    h += (hh | r) ^ hh & 0x39a;
                } else {
                    hh -= (h + h) * 591;
                }
            }
            h = h + ((h ^ kh) - (h + r)) + Integer.rotateLeft(hh, seed & 0x1f);
            int shift = kh & 0x1f;
            int shifted = hh << shift;
            hh = shifted ^ shifted - r - (Integer.bitCount(r) ^ h) ^ Integer.bitCount(seed);
            // shift is the low five bits of the key's hash code. The test holds when shift is 0,
            // since a rotation by 0 leaves r as it is, and also when r is 0 or -1, which no
            // rotation changes.
            if (Integer.rotateRight(r, shift) == r) {
                h -= seed ^ hh;
                hh += (kh | r) ^ r & 0x34;
            } else {
                r = (Integer.highestOneBit(seed) ^ r) - (r ^ Integer.reverse(kh));
            }
            // toHexString treats the int as unsigned, so the tag is 1 to 8 lowercase hex digits
            // with no sign.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(r, 25) - hh ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Keys and counts strings as countHashes does, trimmed string plus a hex suffix from 0 to 31,
    // but mixes the state by a different scheme with a three-way switch.
    public Map<String, Integer> countStrings(String[] values) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int h = 49584355;
        int hh = reversed ^ 0x2f498e3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String v = values[i];
            int kh = (v == null) ? 0 : v.hashCode();
            for (int t = 0; t < 3; t++) {
                // Compares the bit count of h, xored with hh, against the pass number 0, 1 or 2.
                if ((Integer.bitCount(h) ^ hh) == t) {
                    hh -= (h + hh) * 601 + (Integer.highestOneBit(seed) ^ hh);
                } else {
                    hh = (key + key) * 885;
                }
            }
            // Masked to 0 to 3, with 2 and 3 both taking default.
            switch ((Integer.lowestOneBit(h) ^ key) & 3) {
                case 0: {
                    int step = h - kh;
                    hh ^= step;
                    break;
                }
                case 1:
                    key ^= seed + h ^ ((key | seed) ^ key & 0x8c);
                    break;
                default: {
                    int step = (seed + h) * 661 - (hh ^ kh);
                    hh ^= step;
                    break;
                }
            }
            int mixed = hh - (Integer.reverseBytes(kh) ^ h);
            h -= Integer.rotateRight(key, key & 0x1f) ^ ((seed | h) ^ h & 0x221);
            hh = (mixed ^ Integer.reverseBytes(mixed)) - key * h;
            key -= Integer.rotateRight(h, h & 0x1f) ^ (hh ^ hh);
            String base = v == null ? "" : v.trim();
            String k = base + Integer.toHexString((Integer.rotateLeft(h, 19) ^ key ^ hh) & 0x1f);
            Integer prev = map.get(k);
            map.put(k, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    // Returns one byte per input byte, up to 32, from a state seeded by v and seed that carries
    // across bytes. Null input gives an empty array.
    public byte[] xorBytes(byte[] bytes, int v) {
        int a = v ^ seed;
        int reversed = Integer.reverse(a);
        int key = 49583834;
        int lim = reversed ^ 0x2f496da;
        int cnt = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[cnt];
        for (int i = 0; i < cnt; i++) {
            byte val = bytes[i];
            // a ^ a is zero, so the first branch runs only when lim is 0. Otherwise a ^= a ^ val
            // sets a to the sign-extended byte; a byte of -2 gives a = -2.
            if ((a ^ a) == lim) {
                int mixed = key ^ ((key | a) ^ key & 0x210);
                key = lim + mixed ^ mixed;
            } else {
                a ^= a ^ val;
            }
            int sl = a - (key - a);
            // The sign-preserving shift of sl uses seed's low five bits, which stay the same from
            // byte to byte.
            lim = Integer.highestOneBit(seed) ^ sl ^ sl >> (seed & 0x1f);
            a = sl + (seed + key + lim * sl);
            // The byte cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(key, 3) ^ a ^ lim);
        }
        return out;
    }

    // Returns the greatest common divisor of two positive longs derived from x and y, xored with a
    // mixing term. Each operand is |x| or |y|, plus a value from 0 to 255, plus 1. The sum is
    // computed in long, so x = Integer.MIN_VALUE gives 2147483648 without overflow, and both
    // operands are at least 1.
    public long gcdMix(int x, int y) {
        int s = x ^ y ^ seed;
        int sS = 0x2f497a0 ^ Integer.bitCount(s) ^ Integer.rotateRight(s, s & 0x1f);
        // Parsed as ((seed | s) ^ (s & 0x251)) > 8, a signed test.
        if (((seed | s) ^ s & 0x251) > 8) {
            s ^= s * s + sS * s;
        } else {
            sS ^= s ^ x;
        }
        int termA = sS - x + (s + sS) * 849;
        int termB = sS ^ x;
        int termC = termA + ((termA + x) * 339 ^ termA - x);
        // Only the low byte of termC is added. For example, termC & 0xff = 5 with x = 0 gives p =
        // 6.
        long p = Math.abs((long) x) + (termC & 0xff) + 1L;
        long q = Math.abs((long) y) + (termB & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long t = p;
            p = q;
            // With p = 6 and q = 4 the loop goes from (6,4) to (4,2) to (2,0) and returns t = 2
            // xored with the mix term. The int term is sign-extended to long before the xor.
            if (p == 0L) {
                return t ^ (Integer.rotateLeft(termB, 11) ^ termC ^ sS);
            }
            q = t % p;
        }
    }

    // Combines two ints without looping over data. Both inputs and seed meet in x = b ^ a ^ seed,
    // so swapping a and b changes the result only through the shift by a's low five bits.
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(x);
        int z = 49583578;
        int y = reversed ^ 0x2f495da;
        // The loop header decrements cycles in its condition, so the body runs twice.
        for (int cycles = 2; cycles-- > 0;) {
            Integer.rotateLeft(y, y & 0x1f);
            z = (seed | y) ^ y & 0x3d3;
        }
        int w = (z >> (a & 0x1f)) - Integer.rotateLeft(z, y & 0x1f);
        for (int reps = 0; reps < 2; reps++) {
            int step;
            // Signed test on the wrapping sum x + z. The else branch also adds seed to x before
            // the step.
            if (x + z >= 27) {
                step = x + w;
            } else {
                x += seed;
                step = Integer.bitCount(w) ^ z;
            }
            x += step;
        }
        // Evaluates as (((w - 2x) ^ (x ^ z)) - z - P) ^ (x ^ rotateLeft(z, 11)), where P is the
        // parenthesized middle term.
        return (w - (x + x) ^ (x ^ z)) - z - ((x | x) ^ x & 0x1e2 ^ x << (seed & 0x1f))
                ^ (x ^ Integer.rotateLeft(z, 11));
    }

    // Computes one derived int per element, then selection-sorts those derived values, ascending
    // or descending by the flag. The caller gets sorted derived values, not sorted inputs. Null
    // input gives an empty array.
    public int[] selectionSort(int[] values, boolean descending) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int c = 49584148;
        int len = reversed ^ 0x2f49814;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rotated = Integer.rotateLeft(len, len & 0x1f);
            c ^= rotated + (len << (seed & 0x1f));
            int sift = len ^ key - len + (seed + c) * 577;
            key -= Integer.lowestOneBit(c) ^ key;
            // The selector is 0 to 3; case 3 changes sift instead of key.
            switch (((key | sift) ^ key & 0x18a) & 3) {
                case 0:
                    key += key * key + v * c;
                    break;
                case 1:
                    key = seed * c;
                    break;
                case 2:
                    key += (sift ^ c) - (c >> (sift & 0x1f));
                    break;
                case 3:
                    sift = sift ^ key ^ Integer.rotateLeft(key, seed & 0x1f);
                    break;
                default:
                    sift -= c + sift ^ (Integer.reverseBytes(sift) ^ c);
                    break;
            }
            len = sift + (c ^ c);
            int result = Integer.rotateLeft(c, 21) ^ key ^ len;
            out[i] = result;
        }
        // Each pass finds the smallest remaining value, or the largest when descending, by strict
        // comparison, so among equal values the first one found stays best. It then swaps that
        // value into place; when best is i the swap leaves the array as it is. With at most 32
        // elements this makes at most 496 comparisons.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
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

    // Derives one int per element, then insertion-sorts the derived values, ascending or
    // descending by the flag.
    public int[] orderedTransform(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int c = 49583498;
        int len = reversed ^ 0x2f4958a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Skipped only when 2 * len, with wrapping, equals c.
            if (len + len != c) {
                len += (seed + len) * 335;
            }
            Integer.rotateLeft(state, len & 0x1f);
            len = (len ^ seed) + (len & 0x122 ^ (seed | len));
            int mixed = len * len ^ state - v;
            // Runs three times, with resi at 2, 1 and 0 inside the body.
            for (int resi = 3; resi-- > 0;) {
                if (((mixed | len) ^ mixed & 0x18b) <= mixed) {
                    len += (len + len) * 993;
                } else {
                    len -= len * mixed ^ (mixed ^ state);
                }
            }
            c = mixed * seed + (mixed >> (seed & 0x1f));
            out[i] = Integer.rotateLeft(c, 5) + len ^ state;
        }
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j;
            // The strict comparison stops at equal values, so equal values keep their relative
            // order. Earlier values that are larger, or smaller when descending, shift right one
            // slot until current's place is found.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    // Returns the last index whose derived value equals target, or -1. As in the other search
    // methods, the element itself is never compared directly with target.
    public int findIndex(int[] values, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int key = 49583938;
        int temp = bits ^ 0x2f49742;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int which = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Multiplies, with wrapping, and xors. This runs once per element, so x carries across
            // elements.
            x ^= seed * x;
            Integer.bitCount(temp ^ (temp + key) * 557);
            Integer.rotateRight(key, key & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Each round feeds the previous x back in, so the three rounds compound.
                x = (key + x) * 975 - (key >> (x & 0x1f));
            }
            temp = Integer.highestOneBit(v) ^ x ^ (Integer.bitCount(key) ^ x);
            int cycles = 1;
            while (cycles-- > 0) {
                // x ^= x ^ y sets temp to y, which here is v ^ (key with the bits of 0x3db
                // cleared), whatever value temp held before.
                temp ^= temp ^ v ^ ((key | key) ^ key & 0x3db);
                key += ((key | x) ^ key & 0x1c6) + (key + temp);
            }
            if ((Integer.rotateLeft(key, 1) - temp ^ x) == target) {
                which = i;
            }
        }
        return which;
    }

    // Mixes one int with a single branch. The first arm runs only when out rotated right by 23
    // equals a = seed ^ x; otherwise step comes from a wrapping product of seed + a.
    public int mixInt(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x2f49637;
        int out = b ^ a + 49583671 + ((b | a) ^ b & 0x3bd);
        int step;
        if (Integer.rotateRight(out, 23) == a) {
            step = 49583671 - (a * a + (49583671 >>> (a & 0x1f)));
            a += out * step + Integer.rotateRight(out, seed & 0x1f);
        } else {
            step = 49583671 - ((seed + a) * 925 - ((out | x) ^ out & 0x202));
        }
        int result = a ^ step * seed - Integer.rotateLeft(out, a & 0x1f);
        // Parsed as (result >> (result & 0x1f)) ^ (out << (out & 0x1f)); both shift distances use
        // only the low five bits.
        int shifted = result >> (result & 0x1f) ^ out << (out & 0x1f);
        // x enters a second time here, through x * out, before the rotation by 20 and the xor with
        // result and out.
        return Integer.rotateLeft(shifted + (x * out + (result + shifted)), 20) ^ result ^ out;
    }

    // Mixes one int by picking one of four adjustments from bits 18 and 19 of a = seed ^ x, which
    // rotateRight by 18 brings to the bottom, and then running a three-round loop.
    public int mixWord(int x) {
        int a = seed ^ x;
        int bits = Integer.bitCount(a);
        int out = 49583826;
        int b = bits ^ 0x2f496d2;
        int rotated = Integer.rotateRight(a, 18);
        // & 3 yields 0 to 3, so one of the numbered cases runs. Cases 1 and 3 change b and leave
        // out at its starting value.
        switch (rotated & 3) {
            case 0:
                out = 49583826 + ((b | x) ^ b & 0x38b);
                break;
            case 1:
                b += 556450884;
                break;
            case 2:
                out = 49583826 + ((b + 49583826) ^ a >>> (x & 0x1f));
                break;
            case 3:
                b -= 49583826 + a;
                break;
            default:
                out = 0x2f496d2 ^ (Integer.lowestOneBit(a) ^ b);
                break;
        }
        int temp = out - a - ((b | a) ^ a & 0x142);
        int result = a + ((out + out) * 345 - seed * a) ^ out * out;
        for (int i = 0; i < 3; i++) {
            // Each round multiplies temp by result and xors in out shifted by x's low five bits,
            // so temp compounds over the three rounds.
            temp = (temp ^ (out << (x & 0x1f) ^ temp * result)) - (result - result);
        }
        return Integer.rotateLeft(out, 28) + temp ^ result;
    }

    // Derives one int per element, then selection-sorts the derived values the same way
    // selectionSort does.
    public int[] sortValues(int[] values, boolean descending) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int mixer = reversed ^ 0x2f495df;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int j = 2;
            do {
                // The test uses only seed and constants, so for a given seed every pass takes the
                // same branch.
                if ((seed + 49583583) * 407 > 28) {
                    a += reversed;
                } else {
                    a += a * j;
                }
            } while (--j > 0);
            int temp = a - (a << (a & 0x1f)) + reversed;
            // The element enters bit-reversed and xored with a constant, so its high bits land at
            // the bottom.
            a = temp >>> (temp & 0x1f) ^ (Integer.reverse(v) ^ 0x2f495df);
            out[i] = Integer.rotateLeft(49583583, 13) ^ a ^ mixer;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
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

    // Cuts up to the first 64 characters, in order, into pieces, ending a piece after a character
    // when the low three bits of a derived value are zero. Pieces are never empty and join back
    // into the prefix; null or empty input gives an empty array. The characters do not enter the
    // mixing, so the cut points depend only on seed and position.
    public String[] splitAtBoundary(String s) {
        int h = seed;
        Integer.reverseBytes(h);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int hv = 49583446;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rotated = Integer.rotateLeft(hv, h & 0x1f);
            int temp = hv + (rotated * hv - (hv >> (seed & 0x1f))) + seed * rotated;
            if ((temp + h) * 667 <= h) {
                int next = h - (temp >>> (rotated & 0x1f));
                h = next ^ (rotated >> (next & 0x1f) ^ (Integer.highestOneBit(rotated) ^ next));
            } else {
                int next = Integer.highestOneBit(rotated) ^ h;
                rotated = Integer.rotateRight(temp, rotated & 0x1f) + next;
            }
            hv = temp ^ rotated + temp;
            h -= Integer.rotateLeft(rotated, h & 0x1f) - (seed ^ hv);
            buf.append(c);
            if (((Integer.rotateLeft(hv, 14) ^ h ^ rotated) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // Folds up to 32 longs into one long. Each value is first reduced to 32 bits by xoring its
    // high and low halves: 0x0000000100000002 gives 3, and values that fold to the same int affect
    // the state the same way.
    public long hashLongs(long[] values) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 49584267;
        int c = reversed ^ 0x2f4988b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int hi = (int) (v ^ v >>> 32);
            // Runs twice. Each round adds to a, so the rounds compound.
            for (int round = 0; round < 2; round++) {
                a += Integer.rotateLeft(b, c & 0x1f) - (seed ^ a);
            }
            int low = b ^ Integer.lowestOneBit(seed);
            int diff = low - (c + seed);
            int mixed = seed * diff + diff;
            int next = a + ((mixed ^ mixed) + (c ^ c));
            int rep = 4;
            // Each of the four passes sets next to -(hi + (c ^ (c & 0x3ca))) and then lowers c by
            // mixed + rep. With rep at 4, 3, 2 and 1, c ends 4 * mixed + 10 below its value at
            // entry.
            do {
                next -= next + hi + ((c | c) ^ c & 0x3ca);
                c -= mixed + rep;
            } while (--rep > 0);
            b = mixed - (next * seed + ((seed | mixed) ^ mixed & 0x3b));
            a = next ^ next * next;
        }
        // High word is rotateLeft(b, 30) ^ a ^ c, and the low word is b's unsigned bits.
        return (long) (Integer.rotateLeft(b, 30) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    // Folds up to 32 longs into one long. Each is reduced to 32 bits by xoring its halves and then
    // xored into key along with fixed-form parts.
    public long fold(long[] p) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 49583454;
        int key = reversed ^ 0x2f4955e;
        int n = (p == null) ? 0 : Math.min(p.length, 32);
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            long v = p[i];
            int mixed = h ^ key + state;
            state -= state - state;
            parts[0] = (mixed | state) ^ mixed & 0x58;
            parts[1] = (key + key) * 669;
            parts[2] = mixed - mixed;
            parts[3] = (int) (v ^ v >>> 32) ^ state;
            // mixed is xored in an even number of times, so key takes the xor of the four parts.
            // The folded value reaches h only on the next element, through key.
            for (int part = 0; part < 4; part++) {
                key ^= parts[part] ^ mixed;
            }
            h = mixed ^ mixed + state;
        }
        // High word is (rotateLeft(h, 8) - key) ^ state, and the low word is h's unsigned bits.
        return (long) (Integer.rotateLeft(h, 8) - key ^ state) << 32 ^ h & 0xffffffffL;
    }

    // Folds up to 32 longs, taken from the last back to the first, into one long. Each is first
    // reduced to 32 bits by xoring its halves.
    public long foldLongs(long[] values) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int c = 49583827;
        int b = reversed ^ 0x2f496d3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int hi = (int) (v ^ v >>> 32);
            int[] parts = {a - c, c + c};
            for (int part = 0; part < 2; part++) {
                b -= b * c ^ c - parts[part];
            }
            // Signed inequality against c; the else branch runs only on exact equality.
            if (((b | hi) ^ b & 0x2d1) != c) {
                b -= (a >>> (b & 0x1f)) - (c + seed) * 853;
                c -= Integer.highestOneBit(seed) ^ b;
            } else {
                c += b - seed;
            }
            int term2 = c + c + (a ^ Integer.bitCount(b));
            b += term2 - hi;
            a = ((term2 | b) ^ term2 & 0x1f1) + term2;
        }
        // High word is (rotateLeft(c, 30) + b) ^ a, and the low word is c's unsigned bits.
        return (long) (Integer.rotateLeft(c, 30) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    // Like gcdMix, returns the gcd of two longs derived from a and b, each at least 1, xored with
    // a mixing term. The int term is sign-extended to long before the xor.
    public long hashPair(int a, int b) {
        int c = a ^ b ^ seed;
        Integer.reverse(c);
        int key = 0x2f49725 ^ c - seed - seed * c;
        int e = c * key + ((c | c) ^ c & 0x166);
        int rounds = 1;
        // Runs once, and rounds is already 0 inside the body.
        while (rounds-- > 0) {
            c -= c + a;
            key += (e + key) * 445 + key * rounds;
        }
        int shift = a & 0x1f;
        int part1 = e >> shift;
        int sum1 = key + seed;
        // The else branch runs only when (sum1 + seed) * 53, with wrapping, equals part1.
        if ((sum1 + seed) * 53 != part1) {
            c = sum1 - part1 + (part1 ^ a) - sum1 ^ seed * part1;
        } else {
            sum1 = Integer.rotateLeft(sum1, shift);
        }
        // Uses sum1 after any rotation above; the shift is a's low five bits.
        int part2 = sum1 << shift;
        // Adding 1 in long keeps item1 positive, even for a = Integer.MIN_VALUE.
        long item1 = Math.abs((long) a) + (c & 0xff) + 1L;
        long item2 = Math.abs((long) b) + (part2 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long res = item1;
            item1 = item2;
            if (item1 == 0L) {
                return res ^ (c ^ Integer.rotateLeft(part2, 22) ^ part1);
            }
            item2 = res % item1;
        }
    }

    // Folds up to 16 rows of up to 16 cells, read row by row and left to right, into one long. A
    // null row keeps its slot but is skipped.
    public long hashTable(int[][] table) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 49583502;
        int b = bits ^ 0x2f4958e;
        int rows = table == null ? 0 : Math.min(table.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = table[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = table[i][j];
                int rounds = 2;
                int mixed;
                // Here mixed depends only on a and seed, not on the cell.
                do {
                    int shifted = a >>> (seed & 0x1f);
                    mixed = shifted - (Integer.highestOneBit(shifted) ^ a);
                } while (--rounds > 0);
                int next = (a ^ (seed * mixed ^ Integer.rotateLeft(mixed, a & 0x1f)) | mixed) ^ mixed & 0x218;
                // Two bits of the rotated mixed pick the arm: 0 updates b, 1 subtracts b ^ next
                // from mixed, and 2 or 3 subtract next + v.
                int branch = Integer.rotateLeft(mixed, seed & 0x1f) & 3;
                if (branch != 0) {
                    mixed -= branch != 1 ? next + v : b ^ next;
                } else {
                    b -= (mixed | b) ^ mixed & 0x269 ^ next * b;
                }
                c = (seed + b) * 915 + Integer.rotateLeft(next, mixed & 0x1f) ^ mixed;
                // The cell enters a bit-reversed here; otherwise it enters only through the arm
                // that subtracts next + v.
                a = next + ((next ^ b) - (Integer.reverse(v) ^ next));
            }
        }
        return (long) (Integer.rotateLeft(c, 3) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    // Puts elements, in reading order, into buckets 0 to 14. The LinkedHashMap lists buckets in
    // first-use order, and each list holds v ^ b.
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int r = 49583522;
        int b = reversed ^ 0x2f495a2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b += Integer.reverse(seed) ^ a;
            a *= r;
            int rounds = 4;
            do {
                a += a * b - (a + b) * 661;
                // r is squared on each of the four passes, so after the loop it equals its earlier
                // value raised to the 16th power modulo 2^32; r = 3 gives 43046721.
                r *= r;
            } while (--rounds > 0);
            int mixed;
            if ((Integer.reverseBytes(a) ^ r) != r) {
                a += r ^ b;
                mixed = r ^ r * r;
            } else {
                mixed = r + (r + b) * 711;
            }
            int zero = mixed - mixed;
            r = Integer.lowestOneBit(mixed) ^ a ^ zero;
            // The sign mask and then % 15 give a bucket from 0 to 14.
            int bucket = ((Integer.rotateLeft(r, 25) + b ^ a) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return map;
    }

    // Returns prefix sums: out[i] is the wrapping long sum of the packed terms for elements 0
    // through i, so out[1] = term0 + term1. Each term's low half is the fixed constant's bits, and
    // its high half comes from mix and state.
    public long[] runningHashes(int[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x2f49564;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state = ((state & 0x173 ^ (state | v) ^ 49583460 + state) + mix) * 373
                    - (49583460 << (mix & 0x1f) ^ (mix ^ 0x2f49564));
            // Signed test on state or-ed with a constant and xored with 0x20.
            if (((0x2f49564 | state) ^ 0x20) >= 18) {
                state -= state * mix + (v + state) * 423;
            } else {
                mix ^= mix - seed;
            }
            int rounds = 2;
            // Two passes, with rounds at 1 and then 0 in the body, so bitCount(rounds) is 1 and
            // then 0.
            while (rounds-- > 0) {
                if (state + 49583460 <= 11) {
                    mix += state - 49583460 ^ state >> (state & 0x1f);
                } else {
                    state = (Integer.bitCount(rounds) ^ 0x2f49564) - (mix << (seed & 0x1f));
                }
            }
            // Because the terms are added rather than xored, carries out of the low halves move
            // into the high half as the total grows.
            total += (long) (Integer.rotateLeft(49583460, 19) + mix ^ state) << 32 ^ 49583460 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    // Returns five counters. Each of up to the first 64 characters adds (acc & 3) + 1, between 1
    // and 4, to one counter picked from the mixed state, so the counts total between n and 4n.
    // Null or empty text gives all zeros.
    public int[] countCharBuckets(String text) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x2f49748;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // The character has no part in these four rounds; it enters just after them.
            for (int round = 0; round < 4; round++) {
                int mixed = acc ^ acc * state;
                acc = mixed ^ Integer.bitCount(mixed);
            }
            int check = ((acc | 0x2f49748) ^ acc & 0x9d) + (Integer.reverse(acc) ^ 0x2f49748);
            acc += ((0x2f49748 | c) ^ 0x100) + (acc - seed);
            if (acc - 49583944 != check) {
                state = check - (Integer.rotateRight(check, seed & 0x1f) - ((acc | c) ^ acc & 0xde));
                acc -= (Integer.lowestOneBit(c) ^ state) + ((acc | acc) ^ acc & 0x24e);
            } else {
                state = seed + acc;
            }
            // The sign mask keeps the index non-negative, so % 5 always lands inside the array.
            counts[((Integer.rotateLeft(49583944, 30) - acc ^ state) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }
        return counts;
    }

    // Folds up to 16 rows of up to 16 cells, read left to right, into one long, skipping null
    // rows.
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 49583883;
        int key = reversed ^ 0x2f4970b;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int[] parts = new int[2];
                int mixed = key ^ Integer.rotateRight(state, seed & 0x1f);
                parts[0] = acc - acc;
                parts[1] = Integer.rotateRight(mixed, acc & 0x1f);
                for (int part = 0; part < 2; part++) {
                    mixed ^= parts[part] + state;
                }
                int next = state + ((state + mixed) * 959 - (Integer.bitCount(mixed) ^ mixed));
                // True for acc from -2^30 to 0, and for acc of 2^30 or more, where doubling wraps
                // to a negative value. For example, acc = -1 gives -2 <= -1.
                if (acc + acc <= acc) {
                    next = Integer.reverseBytes(seed) ^ acc;
                    mixed += (next >> (next & 0x1f)) + acc * v;
                } else {
                    acc ^= Integer.rotateRight(mixed, mixed & 0x1f) - (Integer.lowestOneBit(mixed) ^ mixed);
                }
                key = mixed - (((seed | next) ^ next & 0x23c) + (mixed ^ v));
                acc += next - key + (Integer.highestOneBit(acc) ^ acc);
                // State for the next cell depends only on next and v.
                state = (next + v) * 657 + (next - v);
            }
        }
        return (long) (Integer.rotateLeft(acc, 2) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Fills one output int per input position, up to 32, with state, acc and key carried from
    // position to position.
    public int[] transformValues(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 49584260;
        int key = reversed ^ 0x2f49884;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mixed = key + (seed ^ acc);
            int rounds = 3;
            do {
                // The do-while runs three times, and mixed is rotated by acc's low five bits,
                // which change between passes.
                mixed ^= Integer.rotateRight(mixed, acc & 0x1f);
                acc ^= (acc >>> (seed & 0x1f)) - (acc ^ seed);
            } while (--rounds > 0);
            key = mixed + (mixed >> (mixed & 0x1f));
            acc ^= Integer.rotateRight(state, seed & 0x1f);
            // state -= state - key leaves state equal to key.
            state -= state - key;
            Integer.reverseBytes(seed);
            for (int round = 0; round < 4; round++) {
                state ^= key * key;
            }
            // Parsed as (rotateLeft(acc, 14) + key) ^ state.
            out[i] = Integer.rotateLeft(acc, 14) + key ^ state;
        }
        return out;
    }

    // Cuts up to the first 64 characters, in order, into non-empty pieces, ending a piece when the
    // low three bits of a derived value are zero. Null or empty text gives an empty array.
    public String[] splitSegments(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 49583820;
        int key = reversed ^ 0x2f496cc;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int rounds = 2;
            while (rounds-- > 0) {
                // Signed test: acc's top set bit, xored with key, compared with 6.
                if ((Integer.highestOneBit(acc) ^ key) > 6) {
                    key -= Integer.rotateRight(state, seed & 0x1f) + (state >> (acc & 0x1f));
                } else {
                    state ^= Integer.rotateRight(key, rounds & 0x1f);
                }
            }
            int mixed;
            if (Integer.rotateRight(acc, acc & 0x1f) == key) {
                mixed = key ^ (acc & 0x1e ^ (acc | c));
                acc = mixed * c + state * state;
            } else {
                mixed = key ^ state + key;
            }
            int scaled = mixed + mixed * seed;
            state = scaled >> (seed & 0x1f);
            int next = scaled ^ (state >> (scaled & 0x1f)) + (state + state) * 797;
            // The character enters acc here on every step, so the cut points depend on the text.
            acc += acc ^ state ^ (state + c) * 399;
            key = next + ((next + acc) * 775 - (acc << (state & 0x1f)));
            buf.append(c);
            if (((Integer.rotateLeft(acc, 2) - key ^ state) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // Derives one int per element, then insertion-sorts those values the same way orderedTransform
    // does.
    public int[] sortMixed(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 49584239;
        int key = bits ^ 0x2f4986f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mixed = key & 0x23e ^ (key | key) ^ ((acc | state) ^ state & 0xe3);
            // Parsed as (seed * state) ^ (state - v).
            int next = seed * state ^ state - v;
            state += Integer.bitCount(mixed) ^ next;
            acc = next - (state + next);
            key = mixed ^ (mixed ^ 1);
            out[i] = Integer.rotateLeft(acc, 25) + key ^ state;
        }
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    // Folds up to 16 rows into one long, reading each row from its last kept cell back to the
    // first. Null rows are skipped.
    public long hashCells(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 49583912;
        int key = bits ^ 0x2f49728;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                int mixed = key ^ (key + v) * 471 + (key << (acc & 0x1f));
                key = mixed + (Integer.lowestOneBit(acc) ^ mixed);
                // (state ^ v) & 3 picks one of the four numbered cases.
                switch ((state ^ v) & 3) {
                    case 0:
                        state += Integer.rotateLeft(key, key & 0x1f) + Integer.rotateRight(key, seed & 0x1f);
                        break;
                    case 1:
                        key -= state - key;
                        break;
                    case 2:
                        state -= acc * state ^ acc - seed;
                        break;
                    case 3:
                        state = key >>> (key & 0x1f);
                        break;
                    default:
                        acc += (Integer.bitCount(v) ^ acc) - (state ^ key);
                        break;
                }
                int next = acc + ((state | state) ^ state & 0x382);
                acc = next + ((Integer.lowestOneBit(v) ^ state) + (next ^ key));
                // Parsed as state ^ acc ^ (state >>> (state & 0x1f)).
                state = state ^ acc ^ state >>> (state & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Folds up to 16 rows into one long, reading each row right to left and skipping null rows.
    public long hashGridReversed(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 49583569;
        int key = reversed ^ 0x2f495d1;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                acc -= key + state ^ ((state | state) ^ state & 0x2cf);
                int mixed;
                // The first arm runs only when state, with its top set bit cleared, equals the
                // cell; for state = 5 that means a cell of 1.
                if ((Integer.highestOneBit(state) ^ state) == v) {
                    mixed = (key ^ (acc >> (seed & 0x1f)) - state * acc) + acc;
                } else {
                    mixed = (key + key) * 331 + Integer.rotateLeft(acc, seed & 0x1f);
                }
                state += ((mixed | v) ^ mixed & 0x20b) + Integer.rotateRight(acc, acc & 0x1f);
                key = mixed - (Integer.rotateRight(mixed, v & 0x1f) - ((state | acc) ^ state & 0x16a));
            }
        }
        // High word is (rotateLeft(acc, 26) - key) ^ state, and the low word is acc's unsigned
        // bits.
        return (long) (Integer.rotateLeft(acc, 26) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Starts from the scrambled x and seed, runs a three-pass recurrence on next and two additions
    // to acc, then returns (next >>> (seed & 0x1f)) ^ next ^ (rotateLeft(acc + (bitCount(acc) ^
    // key), 31) - key).
    public int chainedMix(int x) {
        // A new HashMixer3 is made on every call, and the result depends on its scrambleHash of x.
        int mixed = new HashMixer3().scrambleHash(x);
        int state = seed ^ mixed;
        int reversed = Integer.reverseBytes(state);
        int acc = 49584018;
        int key = reversed ^ 0x2f49792;
        int next = state + ((key ^ state) - (state ^ mixed));
        int rounds = 3;
        do {
            // Each of the three passes adds (49584018 + next) * 71, with wrapping.
            next += (49584018 + next) * 71;
        } while (--rounds > 0);
        int[] parts = {mixed * 49584018, (key + next) * 531};
        for (int part = 0; part < 2; part++) {
            // Only the lowest set bit of each part is used, so each part adds a single power of
            // two, or 0.
            acc += (seed ^ next) + (Integer.lowestOneBit(parts[part]) ^ key);
        }
        return next >>> (seed & 0x1f) ^ next ^ Integer.rotateLeft(acc + (Integer.bitCount(acc) ^ key), 31) - key;
    }

    // Like hashSequence, returns min(64, max(0, length)) packed longs, with length mixed into the
    // starting state.
    public List<Long> generateSequence(int length) {
        int state = seed ^ length;
        Integer.reverseBytes(state);
        List<Long> out = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, length));
        int acc = 49584400;
        for (int i = 0; i < total; i++) {
            // Arithmetic shift of state by acc's low five bits, so a negative state stays
            // negative.
            int shifted = state >> (acc & 0x1f);
            int[] parts = {Integer.bitCount(i) ^ state, state - state};
            for (int part = 0; part < 2; part++) {
                acc += (parts[part] + shifted) * 347;
            }
            state ^= shifted + i;
            acc -= Integer.bitCount(i) ^ acc ^ shifted - seed;
            // High word is state ^ (rotateLeft(acc, 12) + shifted), and the low word is acc's
            // unsigned bits.
            out.add((long) (state ^ Integer.rotateLeft(acc, 12) + shifted) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    // Maps each element to an output int, with state, acc and key carried across elements.
    public int[] mixValues(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 49583663;
        int key = reversed ^ 0x2f4962f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mixed;
            // A signed comparison of state, rotated by key's low five bits, with acc decides
            // whether the element is multiplied by state or by acc.
            if (Integer.rotateLeft(state, key & 0x1f) >= acc) {
                state -= acc - key;
                mixed = acc + state * v;
            } else {
                mixed = acc ^ Integer.rotateLeft(key, acc & 0x1f) - acc * v;
            }
            key += (key + mixed) * 915 + (key - key);
            acc = mixed ^ (mixed * key ^ state + key);
            state = state - (v + state) * 427 ^ acc ^ key - key;
            // Parsed as (rotateLeft(acc, 10) - key) ^ state.
            out[i] = Integer.rotateLeft(acc, 10) - key ^ state;
        }
        return out;
    }
}
