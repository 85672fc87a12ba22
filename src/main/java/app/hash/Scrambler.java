/*
 * Derives deterministic pseudo-random outputs from its inputs and the mutable seed field: bytes,
 * ints, longs, packed long lists, printable strings, string pieces, bucket maps, count maps and
 * sorted int arrays. Each method works alone: it copies seed into local int registers, walks at
 * most 32 array elements or 64 characters (counts are clamped to 0..64), advances the registers
 * with add, xor, multiply, shift and rotate steps, and derives each output from them. No method
 * writes an instance field, so a result depends only on the arguments and the current seed, plus
 * the HashMixer2 call in mixWithHelper. Range reductions recur throughout: a sign-cleared modulo
 * for bucket numbers, a 6-bit mask plus 32 for characters, a 5-bit hex suffix for count keys, and
 * a gcd loop over offset operands in three pair hashes.
 */
package app.hash;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash105.HashMixer2;

/**
 * Deterministic scrambling routines for integers, arrays and strings, all keyed by {@link #seed}.
 */
public final class Scrambler {
    /**
     * Public and mutable. Every method copies it into locals at the start of a call and none
     * assigns it, so assigning a new value changes the results of all later calls.
     */
    public int seed = 337518;
    public final long baseKey = 397003618L;

    /**
     * Returns a new array of min(data.length, 32) bytes, or an empty one for null; a 40-byte input
     * gives 32 outputs because indexes past 31 are never read. The registers a, b, c, k carry over
     * from one position to the next, so each output byte depends on key, seed and its position.
     */
    public byte[] mixBytes(byte[] data, int key) {
        // Mixing the caller key with seed first makes the same key give different byte streams
        // under different seeds.
        int k = key ^ seed;
        int a = Integer.bitCount(k) ^ 0x17a9cb7a;
        int b = 0x17a9cb7a;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte value = data[i];
            // c is rebuilt from the previous a and b on each position, which is what chains one
            // position's state into the next.
            int c = a - (b + a) * 0x1b3;
            int d = c & 31;
            // Subtraction binds tighter than xor, so this is k ^ ((c >> (k & 31)) - rotateRight(c,
            // d)); masking shift distances with & 31 keeps them in 0..31, the range Java uses for
            // int shifts anyway.
            int s = k ^ (c >> (k & 31)) - Integer.rotateRight(c, d);
            int e = s - s * b;
            for (int j = 0; j < 3; j++) {
                // The test reads only e, d and c, none of which change inside this loop, so all
                // three rounds take the same branch and only b is updated.
                if (e >>> d != c) {
                    // Parsed as reverse(e) ^ e ^ (seed + c), because + binds tighter than ^.
                    b ^= Integer.reverse(e) ^ e ^ seed + c;
                } else {
                    b = e + c + (b ^ Integer.reverseBytes(e));
                }
            }
            for (int j = 0; j < 3; j++) {
                e = (e ^ b) + (e + c) * 0x323;
            }
            a = c ^ Integer.reverseBytes(e);
            k = e - (Integer.rotateLeft(a, e & 31) - b * e);
            // Parsed as (rotateLeft(b, 7) + a) ^ k; the byte cast keeps only the low 8 bits, so
            // 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(b, 7) + a ^ k);
        }
        return out;
    }

    /**
     * Builds running accumulations: out[i] is acc after i + 1 subtractions, so each element
     * depends on every earlier input. The result has min(values.length, 32) entries and is empty
     * for null.
     */
    public long[] foldToLongs(int[] values) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x17a9cdec;
        int m = 0x17a9cdec;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long acc = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int t;
            // k * k wraps on overflow and the comparison uses the wrapped product, so the branch
            // follows 32-bit arithmetic, not the true square.
            if (k * k < s) {
                // Parsed as k ^ (((s | v) ^ (s & 0x162)) - k * seed); the input v only enters here
                // and in the else branch.
                t = k ^ ((s | v) ^ s & 0x162) - k * seed;
                m += ((m | seed) ^ m & 0xa5) - (m + t) * 289;
            } else {
                t = (k + v) * 475;
            }
            s -= t + t;
            k = t + (v + s) * 795;
            // Shift binds looser than additive operators, so this is (m - s * m) << (s & 31).
            m = m - s * m << (s & 31);
            // The high word is (rotateLeft(m, 28) + k) ^ s widened to long and shifted left 32;
            // the low word is m masked with 0xffffffffL, so m = -1 adds 0xffffffff instead of
            // sign-extending across the high word. The packed value is subtracted from acc with
            // long wrapping.
            acc -= (long) (Integer.rotateLeft(m, 28) + k ^ s) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) values: count -5 gives an empty list, 100 gives 64. count is
     * also xor'ed into the starting state, so the list for 3 is not in general a prefix of the
     * list for 4.
     */
    public List<Long> generateLongs(int count) {
        int a = Integer.reverse(seed ^ count);
        int b = 0x17a9cf1d;
        int c = a ^ 0x17a9cf1d;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx runs from n-1 down to 0 and is mixed into a and b, so each position changes the
            // value it produces.
            int idx = n - 1 - i;
            for (int j = 0; j < 2; j++) {
            }
            a = b + (b * idx + c * c);
            int sq = a * a;
            b = a - (idx * a ^ ((c | sq) ^ c & 0x377));
            // Single pass: c is updated first and b's update reads the new c.
            for (int j = 1; j > 0; j--) {
                c = c + sq + seed * b;
                b ^= c * b;
            }
            // Packs the high word rotateLeft(b, 9) ^ (sq - (b << (c & 31))) ^ c above the
            // zero-extended low word b.
            out.add((long) (Integer.rotateLeft(b, 9) ^ sq - (b << (c & 31)) ^ c) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Derives int registers from a, b and seed, uses two of them to offset a and b into positive
     * longs, and returns the gcd of those longs xor'ed with a register mix.
     */
    public long hashPair(int a, int b) {
        int k = a ^ b ^ seed;
        int m = 0x17a9cdbe;
        int r = Integer.reverse(k) ^ 0x17a9cdbe;
        int c = k - ((seed | k) ^ k & 0x1ef);
        // The selector is masked to 0..3, so one of the four numbered cases runs.
        switch ((Integer.reverseBytes(a) ^ r) & 3) {
            case 0:
                m = 0x17a9cdbe + (c >> (r & 31));
                break;
            case 1:
                c ^= Integer.rotateRight(r, a & 31) ^ c * 0x17a9cdbe;
                break;
            case 2:
                m = (0x17a9cdbe | a) ^ 0x10;
                break;
            case 3:
                c += ((r | seed) ^ r & 0xdd) + (r - seed);
                break;
            default:
                m = c * r;
                break;
        }
        for (int i = 0; i < 4; i++) {
            int t = c + r;
            // t <= c compares the wrapped sum, so overflow can flip the outcome; only the first
            // branch changes c, so later rounds may switch paths.
            if (t <= c) {
                c += t * 963;
            } else {
                m -= Integer.bitCount(m) ^ r;
            }
        }
        int p = c * a;
        int d = r + ((Integer.reverseBytes(c) ^ p) + (Integer.lowestOneBit(c) ^ p));
        int e = p - d ^ d - c;
        int f = e - (c - c + (Integer.bitCount(d) ^ e));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE's magnitude 2147483648 instead
        // of a negative result, and adding the low byte of c plus 1 makes x at least 1.
        long x = Math.abs((long) a) + (c & 0xff) + 1L;
        // Same rule for y with the low byte of f, so both gcd operands start positive and the loop
        // below ends.
        long y = Math.abs((long) b) + (f & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Each pass turns (x, y) into (y, x mod y) and stops when the new x is zero, leaving
            // the gcd in prev. For x = 6, y = 4: (6, 4) to (4, 2) to (2, 0), so prev = 2.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix c ^ (rotateLeft(f, 10) - d) is sign-extended to long before the xor,
                // so a negative mix sets all 32 high bits of the result.
                return prev ^ (c ^ Integer.rotateLeft(f, 10) - d);
            }
            y = prev % x;
        }
    }

    /**
     * Assigns each of the first 32 values to a bucket 0..10 and stores value ^ a in that bucket's
     * list. The TreeMap returns buckets in ascending key order and holds only buckets that
     * received an entry, so null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModEleven(int[] values) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x17a9cba2;
        int b = 0x17a9cba2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int c = b - (a + seed - ((s | a) ^ s & 0xf6));
            s ^= c ^ seed;
            int d = c + Integer.rotateRight(s, seed & 31);
            for (int j = 0; j < 2; j++) {
                // Compared against j, so the two rounds test s == a and then s - 1 == a.
                if (s - j == a) {
                    d = s * d + (d + a) * 597;
                } else {
                    s = (s ^ a) + (seed ^ s);
                }
            }
            b = d ^ d - value - (s ^ d);
            // Clearing the sign bit with 0x7fffffff makes the remainder fall in 0..10; a negative
            // dividend would give a negative remainder such as -3.
            int bucket = ((Integer.rotateLeft(b, 5) - a ^ s) & 0x7fffffff) % 11;
            // Lists are created on first use, and later values in the same bucket append in input
            // order.
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            // a is never reassigned in the loop, so every entry is its input xor'ed with the same
            // value reverse(seed) ^ 0x17a9cba2, and xor'ing an entry with it recovers the input.
            bucketList.add(value ^ a);
        }
        return out;
    }

    /**
     * Reads up to the first 64 characters from index n-1 down to 0 and emits one character per
     * character read, so the output is as long as the capped input; null reads as empty.
     */
    public String scrambleString(String input) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x17a9cecd;
        int b = 0x17a9cecd;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // Only the char's count of set bits enters here: 'A' (0x41) and 'B' (0x42) both
            // contribute 2.
            b = (s << (b & 31)) + (a ^ Integer.bitCount(ch));
            int c = b ^ s ^ Integer.rotateLeft(b, seed & 31);
            for (int j = 4; j > 0; j--) {
                // Four rounds; s changes in the else branch, so the test can give different
                // results across rounds, and the last round that takes the first branch sets c.
                if (b >>> (s & 31) != j) {
                    c = s + ch;
                } else {
                    s ^= (b ^ j) + (seed + b);
                }
            }
            s = Integer.rotateLeft(s, seed & 31) - (s ^ Integer.reverse(b));
            a = c ^ Integer.lowestOneBit(b) ^ Integer.rotateLeft(b, seed & 31);
            // (x & 0x3f) + 32 keeps each output char in 32..95, from space to underscore: a masked
            // 0 gives ' ' and 63 gives '_'. x is (rotateLeft(b, 24) - a) ^ s.
            out.append((char) (((Integer.rotateLeft(b, 24) - a ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts keys made from each trimmed item followed by a lower-case hex suffix from "0" to
     * "1f". The LinkedHashMap keeps keys in first-seen order. Register state carries across items,
     * so one string at two positions may get different suffixes and be counted apart.
     */
    public Map<String, Integer> countHashes(String[] items) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x17a9ccab;
        int b = 0x17a9ccab;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // The hash comes from the untrimmed string while the key uses the trimmed one, so " a"
            // and "a" feed different hashes into the state.
            int hash = item == null ? 0 : item.hashCode();
            a = a - (a + s) * 427 ^ (s ^ s);
            int shift = hash & 31;
            s ^= (s >> shift) + (a - seed);
            // Parsed as (s - hash) & 3, giving 0..3 for the four cases.
            switch (s - hash & 3) {
                case 0:
                    a ^= b - a;
                    break;
                case 1:
                    a ^= ((hash | s) ^ s & 0x165) - (b ^ seed);
                    break;
                case 2:
                    s = seed * a - (b + a) * 357;
                    break;
                case 3:
                    s += s * s;
                    break;
                default:
                    a ^= b - hash ^ ((s | a) ^ s & 0xad);
                    break;
            }
            b = Integer.rotateRight(b, s & 31) + Integer.rotateRight(a, shift);
            int c = 3;
            // Runs three times with c = 3, 2, 1; the else branch feeds the current c into s.
            do {
                if (s >>> (a & 31) <= b) {
                    b -= Integer.bitCount(s) ^ b ^ seed * s;
                } else {
                    s = (Integer.bitCount(c) ^ b) - (a + a);
                }
            } while (--c > 0);
            StringBuilder sb = new StringBuilder();
            // A null item contributes an empty prefix, so its key is the hex suffix alone.
            sb.append(items[i] == null ? "" : items[i].trim());
            sb.append(Integer.toHexString((Integer.rotateLeft(b, 6) ^ s ^ a) & 31));
            String key = sb.toString();
            // A missing key starts at 1; a repeat increments the stored count.
            Integer current = counts.get(key);
            counts.put(key, current == null ? 1 : current + 1);
        }
        return counts;
    }

    /**
     * Uses the same trimmed-item plus hex-suffix key scheme and first-seen ordering as
     * countHashes, with a different register update per item.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int s = seed;
        Integer.bitCount(s);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int b = 0x17a9ceca;
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            // a + hash on the next line equals the old b, so the new b depends on the hash only
            // through a in the or-term.
            int a = b - hash;
            b = (a + hash) * 813 - ((s | a) ^ s & 0x158);
            int c = 4;
            // Four rounds with c = 4 down to 1; the rotation distance changes each round.
            do {
                if (Integer.rotateLeft(a, c & 31) == s) {
                    a = s - hash;
                } else {
                    s = a >>> (s & 31) ^ (seed ^ a);
                }
            } while (--c > 0);
            int d = a + (Integer.highestOneBit(a) ^ a);
            int e = d + ((seed + d) * 679 + (s << (d & 31)));
            for (int j = 0; j < 4; j++) {
                int t = b + ((Integer.reverseBytes(hash) ^ b) + (s - e));
                b = t ^ (Integer.bitCount(e) ^ t);
            }
            StringBuilder sb = new StringBuilder();
            sb.append(items[i] == null ? "" : items[i].trim());
            // Parsed as (s ^ (rotateLeft(b, 30) + e)) & 31, a suffix in 0..31 printed in hex.
            sb.append(Integer.toHexString((s ^ Integer.rotateLeft(b, 30) + e) & 31));
            String key = sb.toString();
            Integer current = counts.get(key);
            counts.put(key, current == null ? 1 : current + 1);
        }
        return counts;
    }

    /**
     * Like mixBytes, returns min(data.length, 32) bytes or an empty array for null, but here each
     * input byte v enters t and so affects its own output byte and the state carried forward.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int k = key ^ seed;
        int a = 0x17a9cef5 ^ Integer.reverse(k);
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = data[i];
            // v is a signed byte widened to int, so byte 0xFF adds -1 rather than 255.
            int t = (a + v) * 473 - (a >>> (a & 31));
            for (int j = 0; j < 2; j++) {
                a -= (Integer.bitCount(a) ^ a) + (Integer.bitCount(seed) ^ k);
            }
            // For negative v the mask still yields 0..31: v = -1 gives a shift of 31.
            if (k >> (v & 31) != t) {
                t = k >> (seed & 31) ^ (a ^ a);
            } else {
                k ^= a ^ a ^ k << (t & 31);
            }
            // Parsed as a - ((k | k) ^ (k & 0x2a0)).
            int c = a - ((k | k) ^ k & 0x2a0);
            k += (k >> (c & 31)) - (k << (seed & 31));
            a = c + (k + t + seed * c);
            // Parsed as (rotateLeft(t, 15) + a) ^ k, then truncated to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(t, 15) + a ^ k);
        }
        return out;
    }

    /**
     * Same gcd-based scheme as hashPair with its own register setup: m and e offset a and b into
     * positive longs.
     */
    public long combineLongs(int a, int b) {
        int k = a ^ b ^ seed;
        int c = Integer.bitCount(k) ^ 0x17a9ce59;
        int d = 0x17a9ce59 >>> (c & 31) ^ (Integer.reverse(seed) ^ 0x17a9ce59);
        int m = k ^ (Integer.bitCount(c) ^ d) - k * a;
        int e = d ^ c * a;
        int f;
        // Parsed as ((e | a) ^ (e & 0x209)) <= a; the branch chosen decides how f is derived.
        if (((e | a) ^ e & 0x209) <= a) {
            m -= Integer.lowestOneBit(m) ^ e;
            f = c ^ Integer.rotateRight(m, a & 31);
        } else {
            f = c - (e - c - (e + m) * 675);
        }
        int g = f ^ f - f;
        // Both operands are at least 1 after the long abs and + 1, so the loop below ends.
        long x = Math.abs((long) a) + (m & 0xff) + 1L;
        long y = Math.abs((long) b) + (e & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Same (x, y) to (y, x mod y) steps as hashPair; a zero x leaves the gcd in prev.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix m ^ (rotateLeft(e, 6) + g) is sign-extended to long before the xor.
                return prev ^ (m ^ Integer.rotateLeft(e, 6) + g);
            }
            y = prev % x;
        }
    }

    /**
     * Returns min(64, max(0, count)) packed longs; count also seeds a, so different counts give
     * unrelated sequences.
     */
    public List<Long> generateSequence(int count) {
        int a = seed ^ count;
        int c = 0x17a9cdc7;
        int d = Integer.reverse(a) ^ 0x17a9cdc7;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int t = d - Integer.rotateLeft(d, seed & 31) + idx;
            int u = a + (c * idx - t * 389);
            a = u ^ ((seed + c) * 651 ^ u >> (seed & 31));
            d = c >> (t & 31);
            // Four rounds with j = 4 down to 1; when seed + d differs from a, a is xor'ed with c
            // times the round number.
            for (int j = 4; j > 0; j--) {
                if (seed + d == a) {
                    c -= a ^ a;
                } else {
                    a ^= c * j;
                }
            }
            // Packs the high word (rotateLeft(c, 19) + d) ^ a above the zero-extended low word c.
            out.add((long) (Integer.rotateLeft(c, 19) + d ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reduces up to the first 32 longs, read from last to first, to one packed long; null or empty
     * input skips the loop and returns a value made from the seed-derived starting registers
     * alone.
     */
    public long foldLongs(long[] values) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x17a9cbce;
        int b = 0x17a9cbce;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds the long into an int by xoring its high half into its low half:
            // 0x0000000100000002L gives 3.
            int key = (int) (v ^ v >>> 32);
            int c = s - a - Integer.rotateLeft(a, b & 31) - (s * b ^ b - key) + b;
            if (c + b != 31) {
                b ^= Integer.rotateRight(c, c & 31);
            } else {
                c ^= Integer.rotateLeft(b, s & 31) ^ s - b;
            }
            // s is not changed in this loop body, so b's update here always uses the seed value s
            // started with.
            b -= c * s;
            a = c ^ key ^ c;
            for (int j = 0; j < 4; j++) {
                s ^= s - s;
                a = Integer.rotateLeft(a, a & 31);
            }
        }
        // Packs the high word rotateLeft(b, 25) ^ s ^ a above the zero-extended low word b.
        return (long) (Integer.rotateLeft(b, 25) ^ s ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Like foldToLongs but accumulates by xor, so out[i] is the xor of the first i + 1 packed
     * words; the result has min(values.length, 32) entries.
     */
    public long[] prefixLongs(int[] values) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x17a9cd6b;
        int b = 0x17a9cd6b;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long acc = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int t = a + (b & 0x166 ^ (b | seed) ^ s >>> (seed & 31));
            // Takes the low five bits of v: v = 37 gives 5 and v = -1 gives 31.
            int shift = v & 31;
            Integer.rotateRight(t, shift);
            // Parsed as s -= ((v | t) ^ (t & 0x33a)).
            s -= (v | t) ^ t & 0x33a;
            b = t + s ^ s >> (seed & 31);
            a = Integer.rotateLeft(s, shift) + (Integer.bitCount(seed) ^ s);
            // Packs (rotateLeft(b, 17) + a) ^ s into the high word and the zero-extended b into
            // the low word, then xors that into the running value.
            acc ^= (long) (Integer.rotateLeft(b, 17) + a ^ s) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives one int per input (at most 32), then sorts those derived ints; the returned array
     * holds the sorted derived values, not the inputs, and is empty for null.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x17a9ceae;
        int b = 0x17a9ceae;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = 0;
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = s + ((a | s) ^ a & 0x38);
            a -= a + b;
            for (int j = 0; j < 2; j++) {
                b += t * a + (b >> (b & 31));
                t = a ^ j;
            }
            s = t - (t + v ^ ((b | a) ^ b & 0x17e));
            // Parsed as (b + s) & 3; each of the four cases updates a different register from v.
            switch (b + s & 3) {
                case 0:
                    s -= (seed | s) ^ s & 0x2bb;
                    break;
                case 1:
                    a = a >> (s & 31) ^ v * s;
                    break;
                case 2:
                    a -= b << (v & 31);
                    break;
                case 3:
                    b += v;
                    break;
                default:
                    break;
            }
            // Parsed as (rotateLeft(b, 28) + a) ^ s.
            arr[i] = Integer.rotateLeft(b, 28) + a ^ s;
        }
        // Selection sort: each pass finds the smallest, or largest when descending, element in
        // idx..n-1 and swaps it into idx. With n at most 32 this makes at most 496 comparisons.
        while (idx < n) {
            int best = idx;
            int k = idx + 1;
            while (k < n) {
                // The strict comparison keeps the first of equal values as best; equal ints are
                // interchangeable, so order among them does not matter.
                if (descending ? (arr[k] > arr[best]) : (arr[k] < arr[best])) {
                    best = k;
                }
                k++;
            }
            int tmp = arr[idx];
            arr[idx] = arr[best];
            arr[best] = tmp;
            idx++;
        }
        return arr;
    }

    /**
     * Mixes one int with seed through a few register rounds, a four-way switch and a final
     * combine.
     */
    public int mixInt(int input) {
        int a = seed ^ input;
        int b = Integer.reverseBytes(a) ^ 0x17a9cdf6;
        int c = 0x17a9cdf6 + a;
        int d = b + (a ^ input);
        for (int j = 2; j >= 0; j--) {
            // a + d != a holds exactly when d != 0, because int addition wraps modulo 2^32; d only
            // changes in the first branch.
            if (a + d != a) {
                d += (a | c) ^ a & 0x8d ^ (a + c) * 735;
            } else {
                c = (a | j) ^ a & 0x2b8;
            }
        }
        // Parsed as 3 & (d + a); a result of 0 goes to the default branch.
        switch (3 & d + a) {
            case 1:
                c = (seed | d) ^ d & 0x2fe;
                break;
            case 2:
                a ^= Integer.rotateRight(c, input & 31) ^ (Integer.lowestOneBit(c) ^ d);
                break;
            case 3:
                a ^= (seed | c) ^ c & 0x32;
                break;
            default:
                a ^= seed + d;
                break;
        }
        int e = c - (c << (seed & 31)) - ((input ^ a) + (seed ^ a));
        // Parsed as (rotateLeft(e, 24) - d) ^ (a + ((e + e) ^ (d >> (a & 31)))).
        return Integer.rotateLeft(e, 24) - d ^ a + (e + e ^ d >> (a & 31));
    }

    /**
     * Maps each of the first 32 elements to one output int; s is reset to b + v after each
     * element, so the next element's mix reads the previous input.
     */
    public int[] transformInts(int[] values) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x17a9ccd9;
        int b = 0x17a9ccd9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int i = 0;
        int[] out = new int[n];
        while (i < n) {
            int v = values[i];
            int d = a | v;
            a = (a & 0x71 ^ d) - (a & 0xdf ^ d);
            b ^= Integer.rotateLeft(s, seed & 31) + (Integer.reverse(s) ^ b);
            int d2 = s ^ a + s;
            for (int j = 0; j < 4; j++) {
                // b does not change inside this loop, so all four rounds take the same branch. The
                // test is false when rotating leaves b unchanged, for example when b & 31 is 0,
                // which means a rotation by 0, or when b is 0 or -1.
                if (Integer.rotateLeft(b, b & 31) != b) {
                    a -= (b + a) * 457 ^ (d2 ^ b);
                } else {
                    a ^= a >> (seed & 31);
                }
            }
            s = b + v;
            // Parsed as (rotateLeft(b, 5) - a) ^ s.
            out[i] = Integer.rotateLeft(b, 5) - a ^ s;
            i++;
        }
        return out;
    }

    /**
     * Mixes an int pair with seed; x and y enter symmetrically through k, and x also enters
     * directly in the final sum.
     */
    public int combineInts(int x, int y) {
        int k = y ^ x ^ seed;
        int a = Integer.reverseBytes(k) ^ 0x17a9cdde;
        int b = 0x17a9cdde;
        // Parsed as k ^ ((a * a) - 794008508).
        int c = k ^ a * a - 794008508;
        Integer.rotateRight(a, x & 31);
        // Three rounds advance a with c held fixed; c * c wraps on overflow.
        for (int i = 0; i < 3; i++) {
            a = a + c + c * c;
        }
        // Four rounds; b's update reads the c just computed in the same round.
        for (int i = 0; i < 4; i++) {
            c += (c + seed) * 287 + (Integer.bitCount(seed) ^ a);
            b = (b + c) * 839;
        }
        int d = a + (c - b + (a >>> (b & 31)));
        int e = d ^ d - seed;
        // Parsed as rotateLeft(b, 28) ^ c ^ (e + (e * c + (x + b))).
        return Integer.rotateLeft(b, 28) ^ c ^ e + (e * c + (x + b));
    }

    /**
     * Pair hash in the same gcd style as hashPair: c and d offset x and y into positive longs, and
     * their gcd is xor'ed with a register mix.
     */
    public long hashPairAlt(int x, int y) {
        int k = x ^ y ^ seed;
        int bits = Integer.bitCount(k) ^ 0x17a9ce90;
        int m = k ^ 0x17a9ce90;
        int a = bits - (bits - 0x17a9ce90);
        int c = m - (Integer.reverse(0x17a9ce90) ^ m);
        int d = c - seed + Integer.rotateRight(c, a & 31);
        if ((d ^ x) == c) {
            int t = a ^ (Integer.reverse(d) ^ d) + (c + a) * 537;
            a = t + (((seed | d) ^ d & 0x2b2) + t * c);
        } else {
            d ^= a - a + (d + x) * 769;
        }
        // Parsed as (c * seed) & 3; 0 goes to the default, which resets d from a and x.
        switch (c * seed & 3) {
            case 1:
                a -= a - seed ^ d + c;
                break;
            case 2:
                c ^= ((d | x) ^ d & 0x341) + c * c;
                break;
            case 3:
                a += Integer.rotateLeft(c, seed & 31) + (c + x) * 577;
                break;
            default:
                d = a + x;
                break;
        }
        // Each operand is at least 1, so the gcd loop below ends.
        long q = Math.abs((long) x) + (c & 0xff) + 1L;
        long r = Math.abs((long) y) + (d & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // tmp takes the role prev has in hashPair: it holds the gcd when q reaches zero.
            long tmp = q;
            q = r;
            if (q == 0L) {
                // The int mix c ^ (rotateLeft(d, 26) - a) is sign-extended to long before the xor.
                return tmp ^ (c ^ Integer.rotateLeft(d, 26) - a);
            }
            r = tmp % q;
        }
    }

    /**
     * Assigns each of the first 32 values to a bucket 0..2 in a TreeMap, so buckets come back in
     * ascending order and only non-empty ones appear.
     */
    public Map<Integer, List<Integer>> bucketByModThree(int[] values) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x17a9ce4d;
        int c = 0x17a9ce4d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = 0;
        Map<Integer, List<Integer>> out = new TreeMap<>();
        while (idx < n) {
            int v = values[idx];
            for (int j = 1; j >= 0; j--) {
                // s * s wraps, so it can be negative: s = 46341 gives -2147479015, which sends the
                // round to the else branch.
                if (s * s > j) {
                    c ^= Integer.rotateRight(s, c & 31);
                } else {
                    s = (s + a) * 757 - seed * c;
                }
            }
            s = s + a + (seed + a) * 201;
            c = a + s;
            int t = (a + v) * 669;
            a = t + (Integer.rotateLeft(t, c & 31) - Integer.rotateLeft(t, t & 31));
            // Sign-cleared modulo keeps the bucket in 0..2.
            int bucket = ((Integer.rotateLeft(c, 30) - a ^ s) & 0x7fffffff) % 3;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            // a is recomputed for every element, so unlike bucketByModEleven the xor applied to
            // each stored value differs by position.
            bucketList.add(v ^ a);
            idx++;
        }
        return out;
    }

    /**
     * Rescales each of the first 32 doubles by ((k & 0x7f) + 1) / (|d| + 1), a positive factor, so
     * signs are kept, 0.0 and -0.0 stay zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        Integer.bitCount(s);
        int idx = 0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int c = 0x17a9cca9;
        while (idx < n) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern: 1.0 has bits
            // 0x3FF0000000000000, so v is 0.
            int v = (int) Double.doubleToLongBits(values[idx]);
            int t = s * v ^ ((s | c) ^ s & 0x265);
            int u = c + (s * s ^ seed + c);
            s = ((u | v) ^ u & 0x1e6) - (t ^ t);
            int d = s - t ^ t - s;
            // Four rounds; d stays fixed while s is rebuilt from w each time.
            for (int j = 4; j > 0; j--) {
                int w = s + (u + u) * 189;
                s = w + ((d | d) ^ d & 0x7c ^ (w ^ d));
            }
            c = (d + d) * 537;
            // The numerator term lies in 1..128, since the 7-bit mask gives 0..127 before the +
            // 1.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(c, 23) ^ s ^ d) & 0x7f) + 1.0)
                    / (Math.abs((double) d) + 1.0);
            idx++;
        }
        return out;
    }

    /**
     * Returns the last index below min(values.length, 32) whose derived register value equals
     * target, or -1, which also covers null and empty input. The comparison is against a mix of
     * registers, not against values[i] itself.
     */
    public int findIndex(int[] values, int target) {
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x17a9cd07;
        int c = 0x17a9cd07;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = c - (a ^ v);
            b -= d >>> (b & 31);
            for (int j = 3; j > 0; j--) {
                // j is 1..3, so j & 31 equals j. The test is false when rotating leaves d
                // unchanged, as for d = 0 or d = -1.
                if (Integer.rotateRight(d, j & 31) != d) {
                    b += (Integer.reverse(seed) ^ d) - (a << (v & 31));
                } else {
                    b -= b + j ^ b + b;
                }
            }
            c = (d + a) * 569;
            if ((Integer.rotateLeft(c, 15) + b ^ a) == target) {
                // Later matches overwrite earlier ones, so the last match wins.
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Derives one int per input (at most 32), then selection-sorts the derived values into the
     * order requested by descending.
     */
    public int[] sortCopy(int[] values, boolean descending) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x17a9ce6c;
        int c = 0x17a9ce6c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = 0;
        int[] out = new int[n];
        while (idx < n) {
            int v = values[idx];
            int t = (a ^ seed) - (c ^ a);
            // When the test holds, a and t keep their values; otherwise s is xor'ed with s - seed.
            if (s - seed <= a) {
                a += t - t;
                int p = a * s;
                t ^= p ^ p;
            } else {
                s ^= s - seed;
            }
            int u = s - ((a ^ v) - (s + v));
            s = u + ((seed + u) * 767 + ((u | t) ^ u & 0x294));
            c = (Integer.bitCount(v) ^ s) - (s ^ t) ^ t;
            // Parsed as rotateLeft(c, 30) ^ s ^ a.
            out[idx] = Integer.rotateLeft(c, 30) ^ s ^ a;
            idx++;
        }
        int pos = 0;
        // Same selection sort as sortInts; with n at most 32 the quadratic cost stays small.
        while (pos < n) {
            int best = pos;
            int k = pos + 1;
            while (k < n) {
                if (descending ? (out[k] > out[best]) : (out[k] < out[best])) {
                    best = k;
                }
                k++;
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
            pos++;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in their original order, into consecutive non-empty pieces
     * whose concatenation is that prefix. A cut follows a character when bits 0 and 2 of a
     * register mix are both clear; null or empty input gives an empty list.
     */
    public List<String> splitWords(String value) {
        int s = seed;
        int a = 0x17a9cc7a ^ Integer.reverseBytes(s);
        String text = value == null ? "" : value;
        int n = Math.min(text.length(), 64);
        StringBuilder value2 = new StringBuilder();
        List<String> out = new ArrayList<>();
        int idx = 0;
        while (idx < n) {
            char ch = text.charAt(idx);
            int c;
            int j = 4;
            // Runs three times, recomputing c from a and s, which do not change inside the loop.
            do {
                c = (a | s) ^ a & 0x390;
            } while (--j > 0);
            int shift = a & 31;
            // Parsed as s ^ ((a >> shift) ^ ((c | s) ^ (c & 0x14d))).
            int d = s ^ (a >> shift ^ ((c | s) ^ c & 0x14d));
            int e = d ^ Integer.rotateLeft(c, d & 31);
            int r = Integer.rotateRight(c, shift);
            s = e - (Integer.lowestOneBit(a) ^ a ^ (Integer.reverseBytes(a) ^ e));
            // The character is appended before the cut test, so every piece holds at least one
            // character.
            value2 = value2.append(ch);
            // Mask 5 tests bits 0 and 2, so a cut happens when the mix, reduced mod 8, is 0 or 2.
            if (((Integer.rotateLeft(r, 11) - a ^ s) & 5) == 0) {
                out.add(value2.toString());
                value2 = new StringBuilder();
            }
            idx++;
        }
        // Flushes the unfinished last piece so no character is dropped.
        if (value2.length() > 0) {
            out.add(value2.toString());
        }
        return out;
    }

    /**
     * Mixes one int with seed: b, c, d and e are derived once, b takes four more rounds, and the
     * last line combines them.
     */
    public int hashInt(int value) {
        int a = seed ^ value;
        int b = Integer.bitCount(a) ^ 0x17a9cc56;
        int c = (a ^ (0x17a9cc56 >> (value & 31)) - (b ^ value))
                - ((seed ^ 0x17a9cc56) + (value + 0x17a9cc56) * 203);
        int d = c ^ c ^ 0x17a9cc56;
        int e = d + ((d + b) * 855 + ((d | c) ^ d & 0x2fd));
        // c stays fixed, so each of the four rounds adds the same 85 * 2c term plus a term derived
        // from b.
        for (int i = 0; i < 4; i++) {
            b += (c + c) * 85 + ((b | b) ^ b & 0x19);
        }
        // Parsed as (rotateLeft(e, 9) + b) ^ c.
        return Integer.rotateLeft(e, 9) + b ^ c;
    }

    /**
     * Emits one character in 32..95 per position for up to 64 positions, walking the text from the
     * end.
     */
    public String mixString(String value) {
        int s = seed;
        int a = 0x17a9ceb9 ^ Integer.reverse(s);
        String text = value == null ? "" : value;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        int idx = 0;
        while (idx < n) {
            text.charAt(n - 1 - idx);
            int c = s ^ s;
            a -= s - s;
            int b = c + (Integer.reverse(c) ^ c);
            for (int j = 0; j < 3; j++) {
                // Three rounds xor a with the same (seed + s) * 461 term, because s does not
                // change in this loop.
                a ^= (seed + s) * 461;
            }
            out.append((char) (((Integer.rotateLeft(b, 7) + a ^ s) & 0x3f) + 32));
            idx++;
        }
        return out.toString();
    }

    public int[] sortValues(int[] values, boolean descending) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x17a9cc87;
        int b = 0x17a9cc87;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = 0;
        int[] out = new int[n];
        while (idx < n) {
            int v = values[idx];
            Integer.rotateLeft(b, s & 31);
            for (int j = 0; j < 4; j++) {
                a -= (a + b) * 731;
            }
            s = ((a | b) ^ a & 0xe6) - ((s ^ (a + s) * 739 - s * a) + b) * 725;
            int t = (b + s) * 931 ^ a - v;
            b = t ^ (v ^ t);
            out[idx] = Integer.rotateLeft(b, 26) ^ s ^ a;
            idx++;
        }
        int pos = 0;
        while (pos < n) {
            int best = pos;
            int k = pos + 1;
            while (k < n) {
                if (descending ? (out[k] > out[best]) : (out[k] < out[best])) {
                    best = k;
                }
                k++;
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
            pos++;
        }
        return out;
    }

    /**
     * Returns 11 counters; each of the first 64 positions adds (b & 3) + 1, a value from 1 to 4,
     * to one counter. The counters therefore sum to between n and 4n, for example 5..20 for five
     * characters, and null input gives all zeros.
     */
    public int[] countCharBuckets(String input) {
        int s = seed;
        int b = Integer.bitCount(s) ^ 0x17a9cdc9;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            s = s + (794008466 + (0x17a9cdc9 + s) * 89) + (Integer.highestOneBit(seed) ^ 0x17a9cdc9);
            for (int j = 0; j < 2; j++) {
                // Parsed as s ^ (s + b + (0x17a9cdc9 + s)) ^ (seed ^ 0x17a9cdc9); both rounds
                // start from the s the previous round produced.
                s = s ^ s + b + (0x17a9cdc9 + s) ^ (seed ^ 0x17a9cdc9);
            }
            b = (b + ((s >>> (s & 31)) + (seed + s) * 35) | s) ^ s & 0x2b7;
            // Sign-cleared modulo keeps the counter index in 0..10.
            buckets[((Integer.rotateLeft(0x17a9cdc9, 30) + b ^ s) & 0x7fffffff) % 11] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads up to 64 characters from last to first and emits one char in 32..95 per character
     * read.
     */
    public String reverseMixString(String value) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x17a9cdff;
        int b = 0x17a9cdff;
        String text = value == null ? "" : value;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        int idx = 0;
        while (idx < n) {
            char ch = text.charAt(n - 1 - idx);
            int c = a ^ ((b | a) ^ b & 0x305);
            // (seed ^ b) & 3 selects cases 0, 1, 2 or the default for 3; b changes only in case 1,
            // so the selector can vary between characters.
            switch ((seed ^ b) & 3) {
                case 0:
                    s += c * s + (s + b) * 937;
                    break;
                case 1:
                    b ^= Integer.rotateLeft(c, s & 31);
                    break;
                case 2:
                    // The character enters through subtraction and through the rotation distance
                    // ch & 31.
                    c += b - ch ^ Integer.rotateLeft(s, ch & 31);
                    break;
                default:
                    s ^= s + b + (b + b) * 647;
                    break;
            }
            // Parsed as s -= (c - seed - (s + ch)), which adds ch to s again.
            s -= c - seed - (s + ch);
            a = c ^ (c >>> (ch & 31)) + (c ^ c);
            // Parsed as ((rotateLeft(b, 8) - a) ^ s) & 0x3f, plus 32.
            out.append((char) (((Integer.rotateLeft(b, 8) - a ^ s) & 0x3f) + 32));
            idx++;
        }
        return out.toString();
    }

    /**
     * Walks the first 32 values from last to first and assigns each a bucket 0..12 in a TreeMap
     * with ascending keys.
     */
    public Map<Integer, List<Integer>> bucketByModThirteen(int[] values) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x17a9cba0;
        int b = 0x17a9cba0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = 0;
        Map<Integer, List<Integer>> out = new TreeMap<>();
        while (idx < n) {
            int v = values[n - 1 - idx];
            for (int j = 0; j < 4; j++) {
                a += b - s;
                b *= j;
            }
            int c = s - ((s >>> (seed & 31)) - (Integer.bitCount(b) ^ s));
            b = Integer.rotateRight(b, c & 31) - (c + v) * 633;
            s = c - (b + b + b * c);
            a = s - (a + ((b | c) ^ b & 0x22b)) + Integer.rotateRight(s, b & 31);
            // Sign-cleared modulo keeps the bucket in 0..12.
            int bucket = ((Integer.rotateLeft(b, 19) - a ^ s) & 0x7fffffff) % 13;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            // a is recomputed for each element, so the stored xor differs by position.
            bucketList.add(v ^ a);
            idx++;
        }
        return out;
    }

    /**
     * Passes input through a fresh HashMixer2's mixIntAlt on every call, then mixes that result h
     * with seed, using a four-way switch for the final register r.
     */
    public int mixWithHelper(int input) {
        int h = new HashMixer2().mixIntAlt(input);
        int a = seed ^ h;
        int b = Integer.bitCount(a) ^ 0x17a9cb66;
        int d = (a + h) * 773 + ((b + b) * 803 - (b - seed));
        int e = d + 0x17a9cb66;
        int f = b + (e * 45 ^ e);
        int r;
        // (0x17a9cb66 ^ d) & 3 selects cases 0, 1, 2 or the default for 3.
        switch ((0x17a9cb66 ^ d) & 3) {
            case 0:
                r = ((h | 0x17a9cb66) ^ 0x42) - Integer.rotateLeft(0x17a9cb66, seed & 31);
                break;
            case 1:
                r = e - Integer.rotateRight(0x17a9cb66, seed & 31);
                break;
            case 2:
                r = d - h;
                break;
            default:
                r = d + f ^ 0x17a9cb66;
                break;
        }
        // Parsed as (rotateLeft(r, 3) - f) ^ d.
        return Integer.rotateLeft(r, 3) - f ^ d;
    }

    /**
     * Derives one int per input (at most 32), then selection-sorts the derived values.
     */
    public int[] sortArray(int[] values, boolean descending) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x17a9ce6a;
        int b = 0x17a9ce6a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = 0;
        int[] out = new int[n];
        while (idx < n) {
            int v = values[idx];
            int t;
            // highestOneBit(v) is 0 for 0, a single power of two for positive v and
            // Integer.MIN_VALUE for negative v, and it is xor'ed with s before the compare.
            if ((Integer.highestOneBit(v) ^ s) > 28) {
                t = b - (b + b) * 775;
                s += Integer.rotateRight(t, s & 31) ^ (s + t) * 75;
            } else {
                t = b - s * b;
            }
            s -= Integer.reverse(seed) ^ s;
            b = t + ((a | s) ^ a & 0x3b);
            // Four rounds; each adds the same rotation of a to b, because a does not change inside
            // the loop.
            for (int j = 4; j > 0; j--) {
                b += Integer.rotateLeft(a, a & 31);
                s += a - s;
            }
            a += s >> (s & 31);
            // Parsed as (rotateLeft(b, 14) - a) ^ s.
            out[idx] = Integer.rotateLeft(b, 14) - a ^ s;
            idx++;
        }
        int pos = 0;
        while (pos < n) {
            int best = pos;
            int k = pos + 1;
            while (k < n) {
                if (descending ? (out[k] > out[best]) : (out[k] < out[best])) {
                    best = k;
                }
                k++;
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
            pos++;
        }
        return out;
    }

    /**
     * Counts keys formed from each trimmed item plus a hex suffix from "0" to "1f", keeping
     * first-seen order; s and b carry across items.
     */
    public Map<String, Integer> countTrimmedHashes(String[] items) {
        int s = seed;
        Integer.reverseBytes(s);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int b = 0x17a9cb8e;
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            int c = b & 0x1e8 ^ (b | s);
            int d = c >> (s & 31);
            int e = c + ((s | seed) ^ s & 0x3d5 ^ (d ^ s));
            switch (s + s & 3) {
                case 0:
                    s = s - d + (d - seed);
                    break;
                case 1:
                    s ^= e * seed;
                    break;
                case 2:
                    d -= (e | seed) ^ e & 0x288;
                    break;
                default:
                    s = e * d;
                    s ^= (e + hash) * 151;
                    break;
            }
            // f mixes the untrimmed item's hash into the suffix.
            int f = e + hash;
            b = (d ^ seed) - (s + s) * 501 + d;
            StringBuilder sb = new StringBuilder();
            sb.append(items[i] == null ? "" : items[i].trim());
            // Parsed as (f ^ (rotateLeft(b, 14) ^ s)) & 31.
            sb.append(Integer.toHexString((f ^ (Integer.rotateLeft(b, 14) ^ s)) & 31));
            String key = sb.toString();
            Integer current = map.get(key);
            map.put(key, current == null ? 1 : current + 1);
        }
        return map;
    }

    /**
     * Reverses the first 64 characters and cuts them into consecutive non-empty pieces, returned
     * as an array whose concatenation is that reversed prefix; null or empty input gives a
     * zero-length array.
     */
    public String[] splitTokens(String value) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x17a9cdf6;
        int b = 0x17a9cdf6;
        String text = value == null ? "" : value;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int idx = 0;
        while (idx < n) {
            char ch = text.charAt(n - 1 - idx);
            b ^= (s + b) * 967 + (b + b) * 341;
            // The selector is masked to 0..3; 0 and 1 have cases and 2 and 3 share the default.
            switch (((b | s) ^ b & 0x36f) & 3) {
                case 0:
                    s -= (a + s) * 237;
                    break;
                case 1:
                    a ^= (s ^ a) - b * a;
                    break;
                default:
                    s -= b >>> (b & 31);
                    break;
            }
            a -= Integer.rotateLeft(s, b & 31);
            s = (s ^ ((b | ch) ^ b & 0x7d) + (s + s)) - ((b | b) ^ b & 0x31);
            // (b ^ 1) <= b holds exactly when b is odd, because flipping bit 0 lowers an odd b by
            // one and raises an even one: b = 7 gives 6 <= 7 and takes the first branch, b = 6
            // gives 7 and takes the second.
            if ((b ^ 1) <= b) {
                a = b + s + s * b;
            } else {
                int z = a - a;
                s -= z + z;
            }
            buf = buf.append(ch);
            // A cut follows the current character when the two low bits of the mix are both clear.
            if (((Integer.rotateLeft(b, 22) ^ s ^ a) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
            idx++;
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        // An array of exactly out.size() elements is filled in place by toArray and returned.
        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Returns min(64, max(0, count)) packed longs; idx counts down from n-1 and feeds both t and
     * c.
     */
    public List<Long> generateMixedLongs(int count) {
        int a = seed ^ count;
        int b = Integer.reverseBytes(a) ^ 0x17a9ce7b;
        int c = 0x17a9ce7b;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int t = c - ((b >> (a & 31)) - ((b | idx) ^ b & 0x74));
            int u = t + ((Integer.lowestOneBit(t) ^ a) - (t + b) * 833);
            c = u - ((u | idx) ^ u & 0x18b);
            // a >>> (c & 31) is an unsigned shift, so it is never negative, while b is compared as
            // signed.
            if (a >>> (c & 31) <= b) {
                b = (b ^ a * c) + Integer.rotateRight(c, idx & 31);
            } else {
                b -= seed ^ c;
            }
            // Packs the high word (rotateLeft(c, 10) + b) ^ a above the zero-extended low word c.
            out.add((long) (Integer.rotateLeft(c, 10) + b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Derives one int per input (at most 32), then insertion-sorts the derived values.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x17a9cc95;
        int b = 0x17a9cc95;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = 0;
        int[] out = new int[n];
        while (idx < n) {
            int v = values[idx];
            int t = s + Integer.rotateLeft(a, s & 31);
            a ^= (v + a) * 121;
            b += (a >>> (a & 31)) + (b + a);
            s = t ^ b >> (t & 31);
            for (int j = 0; j < 2; j++) {
                s = b - s ^ s * s;
                b ^= (Integer.reverseBytes(seed) ^ s) + (s >> (seed & 31));
            }
            out[idx] = Integer.rotateLeft(b, 18) - a ^ s;
            idx++;
        }
        // Insertion sort: earlier elements that are larger, or smaller when descending, shift one
        // slot right and key drops into the gap. The strict comparison keeps equal values in their
        // derived order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? (out[j] < key) : (out[j] > key)); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes an int pair with seed; x also sets a rotation distance, so swapping x and y can change
     * the result.
     */
    public int combineRotated(int x, int y) {
        int k = y ^ x ^ seed;
        int b = Integer.bitCount(k) ^ 0x17a9cd0b;
        int r = Integer.rotateLeft(b, x & 31);
        int c = b + (r ^ (k + seed) * 297);
        int d = 0x17a9cd0b - k;
        // Parsed as ((k + c) * 585) & 3; each of the four cases changes a different register.
        switch ((k + c) * 585 & 3) {
            case 0:
                d += (c | c) ^ c & 0x30c;
                break;
            case 1:
                k += (d + k) * 689;
                break;
            case 2:
                k += c << (d & 31);
                break;
            case 3:
                k -= k * d ^ (seed + d) * 205;
                break;
            default:
                c ^= k + d + (seed + d) * 489;
                break;
        }
        int e = c + (Integer.rotateRight(c, d & 31) + Integer.rotateRight(c, c & 31));
        // Parsed as (rotateLeft(d, 29) + e) ^ k.
        return Integer.rotateLeft(d, 29) + e ^ k;
    }

    /**
     * Hashes up to 64 characters, last to first, keyed by seed2 xor seed; null text hashes like
     * the empty string and returns a value made from the starting registers.
     */
    public int hashStringWithSeed(String text, int seed2) {
        int a = seed2 ^ seed;
        int c = 0x17a9cd4c;
        int b = Integer.reverse(a) ^ 0x17a9cd4c;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int r = Integer.rotateRight(c, b & 31);
            a = (r - (b - seed) + c) * 581 + (b + seed);
            int d = (ch ^ b) - (c >> (c & 31)) ^ c;
            // Signed shift, so a negative b stays negative after shifting.
            if (b >> (d & 31) <= d) {
                b -= (d - (a + a) * 305) * a ^ ((b | seed) ^ b & 0x257);
            } else {
                Integer.reverseBytes(b);
            }
            // Arithmetic shift keeps a's sign in c for the next character.
            c = a >> (seed & 31);
        }
        return Integer.rotateLeft(c, 18) ^ a ^ b;
    }

    /**
     * Mixes an int pair with seed through one branch and two rotations of a fixed constant.
     */
    public int mixPair(int x, int y) {
        int k = y ^ x ^ seed;
        int b = (Integer.bitCount(k) ^ 0x17a9cf18) + (k << (seed & 31));
        int c = b - (0x17a9cf18 - b + (Integer.reverse(b) ^ 0x17a9cf18));
        // The product wraps, so the branch follows the 32-bit value of (seed + c) * 905.
        if ((seed + c) * 905 >= c) {
            k += Integer.rotateRight(0x17a9cf18, 24);
        } else {
            c ^= c;
        }
        int r = Integer.rotateLeft(0x17a9cf18, k & 31);
        // Parsed as (rotateLeft(r, 23) - c) ^ (k + ((x | r) ^ (r & 0x309))).
        return Integer.rotateLeft(r, 23) - c ^ k + ((x | r) ^ r & 0x309);
    }

    /**
     * Walks the first 32 values from last to first into buckets 0..4. The LinkedHashMap keeps
     * buckets in the order first reached during that backward walk, not by key.
     */
    public Map<Integer, List<Integer>> bucketByModFive(int[] values) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x17a9cbc6;
        int c = 0x17a9cbc6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = 0;
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        while (idx < n) {
            int v = values[n - 1 - idx];
            // Three rounds; s and c stay fixed unless the first branch runs, so after an else
            // round the test can only change through a.
            for (int j = 3; j > 0; j--) {
                if (Integer.rotateRight(s, c & 31) == a) {
                    c = s - c;
                } else {
                    a -= c - seed - (Integer.reverseBytes(s) ^ a);
                }
            }
            s = Integer.rotateRight(c, v & 31);
            c = a * s + ((a >>> (seed & 31)) + (c >>> (a & 31)));
            // Sign-cleared modulo keeps the bucket in 0..4.
            int bucket = ((Integer.rotateLeft(c, 31) - a ^ s) & 0x7fffffff) % 5;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ a);
            idx++;
        }
        return out;
    }

    /**
     * Mixes an int pair with seed; x enters both through k and as the rotation distance and
     * highest bit below.
     */
    public int mixIntPair(int x, int y) {
        int k = y ^ x ^ seed;
        int b = 0x17a9ce58;
        int a = Integer.bitCount(k) ^ 0x17a9ce58;
        int c = 3;
        // Runs with c = 3, 2, 1; each round adds the same rotation of a and subtracts a term that
        // changes with c.
        do {
            b = b + Integer.rotateLeft(a, x & 31) - (Integer.rotateLeft(k, c & 31) ^ (k + c) * 649);
        } while (--c > 0);
        if (k - k != b) {
            int t = k + b;
            int u = t + t * 299;
            a ^= (u ^ x) - (u + u);
        } else {
            int t = b + a;
            b ^= t - t;
        }
        // highestOneBit(x) is 8 for x = 12, 0 for 0 and Integer.MIN_VALUE for any negative x.
        int d = a - (Integer.highestOneBit(x) ^ a);
        int e = b * d - ((b | b) ^ b & 0x1b6);
        // Parsed as e ^ (rotateLeft((b + e) * 263, 19) + d).
        return e ^ Integer.rotateLeft((b + e) * 263, 19) + d;
    }

    /**
     * Maps each of the first 32 elements to one output int; s, a and b carry over between
     * elements.
     */
    public int[] transformArray(int[] values) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x17a9cb9e;
        int b = 0x17a9cb9e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = 0;
        int[] out = new int[n];
        while (idx < n) {
            int v = values[idx];
            int t = s << (b & 31);
            s = t - (t - t ^ (seed + a) * 969);
            for (int j = 0; j < 2; j++) {
                a -= b >> (seed & 31);
            }
            // Parsed as ((a | seed) ^ (a & 0x17d)) >= b; only the first branch uses the input v.
            if (((a | seed) ^ a & 0x17d) >= b) {
                a -= b - seed;
                s ^= Integer.rotateRight(a, v & 31);
            } else {
                b ^= ((b | seed) ^ b & 0x2d6) - Integer.rotateLeft(s, seed & 31);
            }
            a += (seed + b) * 977;
            b -= (a ^ a) + (b << (b & 31));
            // Parsed as rotateLeft(b, 1) ^ s ^ a.
            out[idx] = Integer.rotateLeft(b, 1) ^ s ^ a;
            idx++;
        }
        return out;
    }

    /**
     * Assigns the first 32 values to buckets 0..15 in a TreeMap and stores each value xor'ed with
     * the current a.
     */
    public Map<Integer, List<Integer>> bucketByModSixteen(int[] values) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x17a9cecb;
        int b = 0x17a9cecb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b ^= b >> (seed & 31);
            // The selector is masked to 0..3; 0 and 1 have cases and 2 and 3 share the default.
            switch ((s ^ b) & 3) {
                case 0:
                    s ^= (b + s) * 449;
                    break;
                case 1:
                    b += (seed | b) ^ b & 0x2fc;
                    break;
                default:
                    a += s * b;
                    break;
            }
            int r = Integer.rotateRight(s, s & 31);
            s = r + ((Integer.lowestOneBit(r) ^ r) + (seed + r));
            // On a non-negative value % 16 equals & 15, so the bucket is the low four bits of the
            // sign-cleared mix.
            int bucket = ((Integer.rotateLeft(b, 10) + a ^ s) & 0x7fffffff) % 16;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ a);
        }
        return out;
    }

    /**
     * Reverses the first 64 characters and cuts them into consecutive non-empty pieces. The cut
     * test reads s and fixed values only, and s advances the same way whatever the character, so
     * the cut positions depend only on seed and position.
     */
    public List<String> splitOnMask(String value) {
        int s = seed;
        Integer.reverse(s);
        String text = value == null ? "" : value;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < n) {
            int[] parts = new int[2];
            char ch = text.charAt(n - 1 - i);
            parts[0] = s + ch;
            parts[1] = (seed + 0x17a9ccd4) * 319;
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
            }
            int d = 0x17a9ccd4 + s;
            int z = d ^ d;
            // s advances by its own rotation plus a constant once per character.
            s += Integer.rotateRight(s, 20) + 734695312;
            buf = buf.append(ch);
            // Mask 6 tests bits 1 and 2; a cut follows the character when both are clear.
            if (((Integer.rotateLeft(0x17a9ccd4, 16) - (z + (((z | z) ^ z & 0x19b) - (z ^ 0x17a9ccd4))) ^ s) & 6)
                    == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        // Flushes the last piece so every character read ends up in some piece.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Mixes one int with seed: d and e are derived from input, a switch on a rotation of e adjusts
     * one register, and three rounds combine d, e and c.
     */
    public int mixIntSingle(int input) {
        int a = seed ^ input;
        int c = 0x17a9cc29;
        int b = Integer.reverseBytes(a) ^ 0x17a9cc29;
        int d = a + (Integer.lowestOneBit(0x17a9cc29) ^ 0x17a9cc29) ^ 0x8ef35e91;
        int e = b + (b + 0x17a9cc29) * 43;
        int r = Integer.rotateRight(e, e & 31);
        int k = 3;
        // r & 3 selects cases 0, 1, 2 or the default for 3.
        switch (r & 3) {
            case 0:
                c = 0x17a9cc29 ^ Integer.rotateRight(d, 9);
                break;
            case 1:
                d ^= Integer.rotateRight(e, 9) ^ d - seed;
                break;
            case 2:
                c = 0x17a9cc29 + Integer.rotateLeft(0x17a9cc29, input & 31);
                break;
            default:
                e -= (seed ^ e) + (Integer.reverseBytes(0x17a9cc29) ^ e);
                break;
        }
        // Runs with k = 3, 2, 1; d is updated first and e's update reads the new d.
        do {
            d -= d - c ^ c << (input & 31);
            e -= d * e ^ e + k;
        } while (--k > 0);
        // Parsed as reverse(e) ^ e ^ rotateLeft(e, c & 31) ^ (rotateLeft(c, 12) - e).
        return Integer.reverse(e) ^ e ^ Integer.rotateLeft(e, c & 31) ^ Integer.rotateLeft(c, 12) - e;
    }
}
