/*
 * Turns ints, strings, byte, int and double arrays, string maps and int matrices into
 * deterministic scrambled results: hashes, bucket maps, chunk splits, counts, scaled values,
 * packed longs and Euclid-based gcd mixes. Every routine reads the public seed at the start and
 * keeps all its working state in locals. It folds the input through a fixed chain of shifts,
 * rotations, multiplications and xors, then returns a newly built result. No routine assigns a
 * field, so calls are independent of one another and of their order, and only a change to seed
 * shifts later outputs. Null arrays, strings and maps are handled as empty input.
 */
package app.hash97;

import hashing12.IntHasher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines driven by {@link #seed}. Array inputs are capped at
 * 32 elements (16x16 for matrices) and string inputs at 64 characters.
 */
public final class IntScrambler {
    /**
     * Mixing key read at the start of every call. It is a plain mutable field with no
     * synchronization, so a call on one thread may or may not see a write made on another.
     * Changing it changes the starting registers of every routine, and so every later result.
     */
    public int seed = 425247;
    public final long salt;

    public IntScrambler() {
        salt = 270260149L;
    }

    /**
     * Walks the capped prefix from last to first, advances three registers per element, and files
     * value ^ aux into one of 15 buckets keyed 0..14. Buckets appear in the LinkedHashMap in the
     * order they are first hit. Each list keeps insertion order, so the last input of the prefix
     * is added first. Stored values are scrambled with the aux computed for that element, not the
     * raw inputs. A null or empty array yields an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] inputs) {
        int state = seed;
        int acc = 270260472;
        int aux = Integer.reverseBytes(state) ^ 0x101bd8f8;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Indexing from n - 1 down reverses the capped prefix. With eight inputs, i = 0 reads
            // index 7 and i = 7 reads index 0.
            int value = inputs[n - 1 - i];
            int rounds = 3;
            // Post-decrement runs three passes, and the body sees rounds as 2, 1, then 0, which
            // feeds into the acc update.
            while (rounds-- > 0) {
                int shift = aux & 0x1f;
                state = Integer.rotateRight(aux, shift) + (acc + acc) * 927;
                acc -= state >> shift ^ ((acc | rounds) ^ acc & 0x2a6);
            }
            int[] steps = new int[2];
            int t = acc + (state ^ aux);
            acc = t ^ (state ^ seed ^ t >> (t & 0x1f));
            int u = acc + value;
            state ^= u - (aux << (seed & 0x1f));
            steps[0] = u * 513;
            steps[1] = aux + aux;
            for (int k = 0; k < 2; k++) {
                state = Integer.rotateLeft(aux, steps[k] & 0x1f) - ((acc | acc) ^ acc & 0x212);
            }
            aux -= acc << (value & 0x1f);
            // Clearing the sign bit before the modulus keeps the key in 0..14 even when the mix is
            // negative. A masked value of 47 gives 47 % 15 = 2.
            int bucket = ((Integer.rotateLeft(acc, 1) ^ state ^ aux) & 0x7fffffff) % 15;
            List<Integer> bin = out.get(bucket);
            // The first hit on a bucket creates its list; later hits append to the same list, so
            // no value is lost when buckets repeat.
            if (bin == null) {
                bin = new ArrayList<>();
                out.put(bucket, bin);
            }
            bin.add(value ^ aux);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, read last to first, under both key and seed. For
     * each character it picks one of two updates by comparing the character with
     * highestOneBit(seed) ^ aux, then runs four conditional steps. A null string hashes exactly
     * like the empty string, which returns a value fixed by key and seed alone.
     */
    public int hashStringWithSeed(String s, int key) {
        int x = key ^ seed;
        int acc = 270260947;
        int aux = Integer.reverse(x) ^ 0x101bdad3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            if ((Integer.highestOneBit(seed) ^ aux) > c) {
                int t = x - ((seed + acc) * 303 ^ aux - seed);
                x = t - (Integer.rotateRight(acc, t & 0x1f) - (acc << (acc & 0x1f)));
            } else {
                aux -= (seed + aux) * 165 + ((acc | x) ^ acc & 0xf8);
            }
            acc = acc - (x >>> (seed & 0x1f)) + seed;
            x += (aux + aux) * 59;
            for (int k = 0; k < 4; k++) {
                if ((seed ^ aux) >= acc) {
                    aux -= x + aux;
                } else {
                    x ^= (x ^ x) - (aux ^ acc);
                }
            }
        }
        // Subtraction binds tighter than xor, so this is (rotateLeft(acc, 22) - aux) ^ x.
        return Integer.rotateLeft(acc, 22) - aux ^ x;
    }

    /**
     * Mixes one int with seed through two conditional rounds, a fixed three-pass loop and a final
     * rotate. The comparisons in the conditions use wrapped int arithmetic, so the branch taken
     * can differ between inputs of similar size.
     */
    public int mixIntA(int value) {
        int x = seed ^ value;
        int acc = 270261035;
        int aux = Integer.reverse(x) ^ 0x101bdb2b;
        int rounds = 2;
        while (rounds-- > 0) {
            if (x - seed < x) {
                acc += acc - aux;
            } else {
                int shift = aux & 0x1f;
                x += (x >>> shift) - Integer.rotateLeft(aux, shift);
            }
        }
        int t = aux - (acc * aux ^ x >>> (aux & 0x1f));
        for (int k = 0; k < 3; k++) {
            // Each pass replaces acc outright, but the test reads the acc left by the previous
            // pass, so the branch on pass k depends on pass k - 1.
            if ((acc + acc) * 291 > k) {
                acc = (Integer.bitCount(x) ^ t) - (Integer.highestOneBit(value) ^ t);
            } else {
                acc = x * k;
            }
        }
        int u = acc - (Integer.rotateLeft(x, value & 0x1f) ^ ((acc | value) ^ acc & 0x1fa));
        int d = x + x;
        // Parsed as x ^ (rotateLeft(u, 17) - ((d + d * 529) ^ t)); the multiplication happens
        // before the addition, and both happen before the xor.
        return x ^ Integer.rotateLeft(u, 17) - (d + d * 529 ^ t);
    }

    /**
     * Derives t from seed alone, then takes a special branch only for one input per seed. Every
     * other input gets result = (value + t) * 213. The final expression folds acc and u back in,
     * and u depends on value through aux, so the value still shapes the result on both paths.
     */
    public int mixIntB(int value) {
        int x = seed ^ value;
        int acc = 270260413;
        int aux = (Integer.reverseBytes(x) ^ 0x101bd8bd) + (((x | x) ^ x & 0x11f) + (x ^ Integer.lowestOneBit(x)));
        int base = Integer.lowestOneBit(270260413) ^ 0x101bd8bd;
        int t = base + seed * base;
        int u = aux + (Integer.lowestOneBit(t) ^ t);
        int valueShift = value & 0x1f;
        for (int k = 0; k < 4; k++) {
            acc += t - acc ^ (t ^ t);
        }
        int shift = t & 0x1f;
        int result;
        // t depends only on seed, so exactly one input value per seed satisfies this equality;
        // nearly every call goes through the else branch.
        if (Integer.rotateLeft(t, shift) == value) {
            acc ^= value + u - Integer.rotateRight(acc, shift);
            result = (u + u) * 597 ^ Integer.rotateLeft(t, valueShift);
        } else {
            result = (value + t) * 213;
        }
        return result ^ t ^ Integer.rotateLeft((acc ^ u) - acc * u ^ acc, 16) + u;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into consecutive non-empty pieces,
     * so joining the pieces gives that prefix reversed. A piece closes after a character whenever
     * bits 1 and 2 of a running mix are both zero. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                Integer.rotateRight(270260473, seed & 0x1f);
                state += Integer.rotateLeft(state, seed & 0x1f);
            }
            // lowestOneBit(state) ^ state clears the lowest set bit of state; for state = 12 it
            // gives 8. The sum state + c binds before both xors.
            int t = Integer.lowestOneBit(state) ^ state ^ state + c;
            int u = state ^ 0x9c6b2231;
            state = u ^ (t >> (c & 0x1f)) + (u + c) * 503;
            buf.append(c);
            // Mask 6 tests bits 1 and 2. The rotated constant never changes, so the cut decision
            // rests on state and t. A mix ending in binary 1001 has both bits clear and closes the
            // piece after the character just appended.
            if (((Integer.rotateLeft(270260473, 3) ^ state ^ t) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing piece that no cut closed; without it the last characters would be
        // dropped from the result.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales each of the first 32 doubles by (m + 1) / (|aux| + 1), where m is a 7-bit value
     * 0..127 mixed from the number's low 32 bits. The factor is always positive, so signs survive
     * and a zero stays a zero of the same sign. NaN and infinities pass through as IEEE arithmetic
     * dictates.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int acc = 270261056;
        int aux = Integer.reverseBytes(state) ^ 0x101bdb40;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps the low 32 bits, the bottom of the mantissa. For 1.0, 2.0
            // or 0.5 those bits are all zero, so such values feed 0 into the mix.
            int bits = (int) Double.doubleToLongBits(in[i]);
            state *= aux;
            int rounds = 4;
            while (rounds-- > 0) {
                state += Integer.rotateLeft(state, bits & 0x1f);
                aux ^= (aux ^ rounds) - (aux + acc) * 607;
            }
            int shift = acc & 0x1f;
            for (int k = 0; k < 3; k++) {
                state ^= Integer.reverseBytes(aux) ^ acc ^ acc << shift;
            }
            int t = acc >> (bits & 0x1f);
            acc = t ^ t - bits;
            // Example: with m = 3 and aux = -7 the factor is 4 / 8, so 2.0 becomes 1.0. The + 1.0
            // keeps the divisor at least 1, including when aux is 0.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 8) + aux ^ state) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Builds two positive longs from the inputs and seed, runs Euclid on them, and returns their
     * gcd xored with an int mix. Each operand is |input| + (low byte of a mix) + 1, so it lies
     * between 1 and 2^31 + 256 even for Integer.MIN_VALUE. The widening to long happens before
     * abs, which is why MIN_VALUE stays positive, and the loop never divides by zero.
     */
    public long gcdLong(int first, int second) {
        int x = first ^ second ^ seed;
        int aux = Integer.reverse(x) ^ 0x101bdb64;
        // Wrapping arithmetic reduces this to -first; first = 5 gives -5, and first =
        // Integer.MIN_VALUE gives MIN_VALUE back.
        int acc = 270261092 - (270261092 + first);
        int rounds = 2;
        while (rounds-- > 0) {
            aux -= Integer.rotateRight(acc, aux & 0x1f) - (aux << (seed & 0x1f));
            acc -= Integer.reverseBytes(aux) ^ aux;
        }
        int t = x ^ acc - first + (x + x) * 85;
        int u = aux ^ aux - aux;
        int v = u + (u - first ^ acc * acc);
        long p = Math.abs((long) first) + (t & 0xff) + 1L;
        long q = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Example: p = 12, q = 8 steps to (8, 4), then to (4, 0), and the next pass sees p ==
            // 0 and returns 4 mixed with the ints. Each step strictly shrinks q, so the loop ends.
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mix is sign-extended when xored with the long gcd, so a negative mix
                // also flips all 32 upper bits. Inside the parentheses the addition binds before
                // the xor.
                return prev ^ (t ^ Integer.rotateLeft(acc, 21) + v);
            }
            q = prev % p;
        }
    }

    /**
     * Produces count longs, with count clamped to 0..64, so a negative count gives an empty list.
     * Each long packs a mixed int in its upper 32 bits over acc's bits in the lower 32. pos runs
     * from n - 1 down to 0 and feeds the branches, and count also seeds x, so the same count
     * always rebuilds the same list.
     */
    public List<Long> makeLongListA(int count) {
        int x = seed ^ count;
        int acc = 270261065;
        int aux = Integer.reverseBytes(x) ^ 0x101bdb49;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int pos = n - 1 - i;
            int t;
            if ((acc + x) * 951 <= 25) {
                x -= Integer.reverse(x) ^ aux;
                t = acc - (seed ^ acc ^ (x ^ pos));
            } else {
                t = acc ^ aux >> (pos & 0x1f);
            }
            int u = x - (t + seed ^ aux - t);
            acc = t + (u + seed) * 39 ^ Integer.bitCount(seed);
            x = u - (((u | u) ^ u & 0x19c) < acc ? (pos ^ u) - ((u | aux) ^ u & 0x290) : u * acc);
            // Shift binds before & and & before ^, so this is (mix << 32) ^ (acc & 0xffffffffL).
            // The mask keeps a negative acc from sign-extending into the upper half. For mix = 1
            // and acc = -1 the element is 0x00000001FFFFFFFF.
            out.add((long) (Integer.rotateLeft(acc, 2) ^ x ^ aux) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte through acc, aux and x. These registers
     * carry over from one position to the next, so an output byte depends on earlier bytes, not
     * just its own. offset only enters the starting value of x. Bytes are sign-extended in int
     * arithmetic, so 0xFF enters as -1.
     */
    public byte[] transformBytes(byte[] in, int offset) {
        int x = offset ^ seed;
        int acc = 270261014;
        int aux = Integer.reverse(x) ^ 0x101bdb16;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int sel = acc - acc & 3;
            if (sel == 0) {
                aux -= acc * b;
            } else if (sel == 1) {
                aux -= seed * x;
            } else if (sel == 2) {
                x += (seed ^ acc) - ((acc | b) ^ acc & 0x34c);
            } else {
                acc -= acc ^ aux;
            }
            int t = ((acc | aux) ^ acc & 0x13) - (aux + b);
            acc ^= t * t;
            aux = t - t * acc;
            x = Integer.reverse(x) ^ acc;
            // The (byte) cast keeps only the low eight bits of the mix. Minus binds before the
            // xor.
            out[i] = (byte) (Integer.rotateLeft(acc, 16) - aux ^ x);
        }
        return out;
    }

    /**
     * Copies entries into a new LinkedHashMap and renames each key to prefix + key + hex tag. The
     * tag comes from registers carried across entries, so a key's tag depends on every entry
     * iterated before it and on the input map's iteration order. Null keys and values become the
     * text null through String.valueOf. When two renamed keys coincide, the later entry overwrites
     * the earlier one.
     */
    public Map<String, String> tagMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = 270260970;
        int aux = Integer.reverseBytes(state) ^ 0x101bdaea;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's hash seeds the per-entry update; a null key hashes as the four-letter word
            // null.
            int h = k.hashCode();
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(state, acc & 0x1f) != j) {
                    state ^= (state ^ h) - (state >> (state & 0x1f));
                } else {
                    aux += state ^ aux;
                }
            }
            state += Integer.rotateLeft(state, acc & 0x1f) + (aux << (h & 0x1f));
            acc ^= acc + acc + (aux ^ aux);
            int rotated = Integer.rotateLeft(acc, seed & 0x1f);
            aux -= rotated ^ (acc + seed) * 689;
            // sel keeps the two low bits of the wrapped product and picks one of four updates; a
            // product of 6 gives sel = 2.
            int sel = (state + acc) * 829 & 3;
            if (sel == 0) {
                state ^= h + acc;
            } else if (sel == 1) {
                acc ^= acc ^ seed;
            } else if (sel == 2) {
                state -= Integer.rotateRight(state, acc & 0x1f);
            } else {
                acc += (state + seed) * 791 - (seed + aux) * 185;
            }
            // toHexString prints the tag as unsigned lowercase hex without leading zeros, one to
            // eight characters. A tag of 255 appends ff, and -1 appends ffffffff.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 21) - aux ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rewrites up to 32 bytes, carrying x and acc from one position to the next, so each output
     * byte also depends on the bytes before it. offset only reaches the result through the
     * starting x.
     */
    public byte[] mixBytes(byte[] in, int offset) {
        int x = offset ^ seed;
        int acc = Integer.reverse(x) ^ 0x101bd82c;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            acc = (acc + acc) * 667 ^ 270260268 - x;
            int t = 270260268 - b;
            for (int k = 0; k < 3; k++) {
                acc -= 0x101bd82c ^ x;
            }
            int u;
            // The special branch runs only when x - seed equals acc exactly. Otherwise u comes
            // from x alone.
            if (x - seed == acc) {
                acc = x * 270260268;
                u = Integer.rotateLeft(270260268, seed & 0x1f) - (b ^ acc);
            } else {
                u = x ^ Integer.reverseBytes(270260268);
            }
            int v = u - t;
            x = v + ((270260268 + v) * 89 + Integer.rotateLeft(acc, v & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(270260268, 7) + acc ^ x);
        }
        return out;
    }

    /**
     * Scans the first 32 elements, mixes each into running state, and reports the index of the
     * last element whose mixed value equals target, or -1. The mix carries state and target seeds
     * x, so a match at index i depends on elements 0..i. The search is not for target among the
     * raw values.
     */
    public int indexOfMixed(int[] a, int target) {
        int x = seed ^ target;
        int acc = 270261042;
        int aux = Integer.reverseBytes(x) ^ 0x101bdb32;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = aux + v;
            x += (Integer.reverse(v) ^ x) - (x - x);
            int u = t * t - (t & 0xc1 ^ (seed | t));
            int rounds = 4;
            while (rounds-- > 0) {
                if (x - seed != acc) {
                    acc -= seed + u - Integer.rotateLeft(u, u & 0x1f);
                } else {
                    acc += (u + rounds) * 943;
                }
            }
            aux = u ^ u ^ v * u;
            if ((Integer.rotateLeft(acc, 25) + aux ^ x) == target) {
                // Assigning instead of returning lets later matches replace earlier ones, which
                // gives last-match semantics.
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Same contract as indexOfMixed with a different mix: the last matching index among the first
     * 32 elements, or -1 for no match or for null or empty input.
     */
    public int indexOfMixedB(int[] a, int target) {
        int x = seed ^ target;
        int acc = 270260530;
        int aux = Integer.reverse(x) ^ 0x101bd932;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = aux ^ ((aux | aux) ^ aux & 0x180);
            int u = acc ^ (acc ^ acc);
            int rounds = 4;
            int shift;
            // With rounds starting at 4 and the test pre-decrementing, the body runs exactly four
            // times. shift keeps its value from the last pass for the aux update below.
            do {
                int w = x ^ t + u;
                int low = Integer.lowestOneBit(w) ^ t;
                shift = t & 0x1f;
                x = w + (low + Integer.rotateLeft(w, shift));
            } while (--rounds > 0);
            acc = (seed ^ t) - (t ^ x);
            aux = t + (Integer.rotateRight(x, shift) + Integer.rotateRight(t, shift));
            if ((Integer.rotateLeft(acc, 30) ^ x ^ aux) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Same renaming scheme as tagMapKeys with a different mix: prefix + key + hex tag from
     * registers carried across entries. Values are stringified, null input yields an empty map,
     * and a later collision overwrites an earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = 270260974;
        int aux = Integer.reverse(state) ^ 0x101bdaee;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            aux = (aux + aux) * 821 + (state + h) * 905 ^ acc + state;
            // state ^ state is zero, so this branch runs only while state is 0.
            if ((state ^ state) == state) {
                aux ^= (aux + h) * 821;
            } else {
                acc += ((aux | 1) ^ aux & 0x1a3) + (state - aux);
            }
            int t;
            if (seed * aux >= aux) {
                state ^= Integer.rotateLeft(aux, state & 0x1f);
                t = acc - (aux + acc);
            } else {
                t = acc + acc * h;
            }
            acc = t + (state * aux - Integer.rotateLeft(aux, h & 0x1f));
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 31) - aux ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running totals. Each of the first 32 ints yields a mixed long that is subtracted
     * from total, and out[i] holds the total after element i. Long subtraction wraps on overflow
     * instead of failing. Null or empty input gives an empty array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int acc = 270260448;
        int aux = Integer.reverseBytes(state) ^ 0x101bd8e0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t;
            if (state - aux < aux) {
                // Multiplication binds before the xor, so this is (state * state) ^ ((aux + aux) *
                // 457), all wrapping.
                t = state * state ^ (aux + aux) * 457;
                aux = Integer.rotateLeft(t, v & 0x1f);
            } else {
                t = (state + acc) * 711 ^ seed + aux;
            }
            state = acc + v;
            int u = t ^ state * 509;
            int rounds = 2;
            while (rounds-- > 0) {
                aux += Integer.rotateLeft(acc, acc & 0x1f) - seed * u;
                u -= u >> (u & 0x1f);
            }
            acc = Integer.rotateRight(aux, v & 0x1f) - (seed + aux) * 865;
            // The same packing as the list builders, written low half first: (acc & 0xffffffffL) ^
            // (mix << 32), with the shift and the mask both evaluated before the xor.
            total -= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 17) ^ state ^ aux) << 32;
            out[i] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in their original order, into non-empty pieces returned as a
     * list. A piece closes when bit 0 of the mix is clear. Joining the pieces restores the capped
     * prefix unchanged.
     */
    public List<String> chunkToList(String s) {
        int acc = 270260320;
        int aux = Integer.bitCount(seed) ^ 0x101bd860;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = seed ^ aux ^ aux >> (seed & 0x1f);
            int u = aux ^ (acc - t ^ (t ^ t));
            acc += (acc ^ u) - ((u | acc) ^ u & 0x354);
            for (int k = 0; k < 3; k++) {
                if (((t | u) ^ t & 0x67) < u) {
                    u += t >> (u & 0x1f);
                } else {
                    u ^= u << (k & 0x1f);
                }
            }
            Integer.rotateRight(t, t & 0x1f);
            for (int k = 0; k < 2; k++) {
                u -= Integer.rotateRight(u, acc & 0x1f);
            }
            aux = u - (t + t ^ (t ^ acc));
            buf.append(c);
            // Example: a mix of 6 has bit 0 clear, so the character just appended closes the
            // piece.
            if (((Integer.rotateLeft(acc, 21) + aux ^ t) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Hashes up to 64 characters front to back. Each character affects the state only through its
     * low five bits, used as an unsigned shift count. Characters that agree in those bits, such as
     * 'a' (97) and 'A' (65), therefore update it identically.
     */
    public int hashStringWithSeedB(String s, int key) {
        int x = key ^ seed;
        int acc = 270260280;
        int aux = Integer.reverse(x) ^ 0x101bd838;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 3; k++) {
                x -= (Integer.reverse(aux) ^ x) - (acc >> (seed & 0x1f));
            }
            for (int k = 0; k < 4; k++) {
                aux ^= Integer.bitCount(x) ^ acc ^ (aux ^ aux);
                acc += x - x ^ aux * x;
            }
            // Unsigned shift by c & 0x1f, then xor with aux * acc; the shift binds before the xor.
            int t = acc >>> (c & 0x1f) ^ aux * acc;
            int u = aux + (x - t + (Integer.highestOneBit(aux) ^ x));
            acc = t - (Integer.reverseBytes(u) ^ u);
            aux = u ^ ((x | x) ^ x & 0x2d4 ^ Integer.rotateLeft(acc, acc & 0x1f));
        }
        return Integer.rotateLeft(acc, 18) ^ x ^ aux;
    }

    /**
     * Splits the first 64 characters, front to back, into non-empty pieces returned as an array in
     * order. A cut follows a character when bits 0 and 2 of the mix are both zero (mask 5).
     */
    public String[] splitTokensMarked(String s) {
        int state = seed;
        int acc = 270260601;
        int aux = Integer.bitCount(state) ^ 0x101bd979;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // (state & 0xfb) ^ state clears every bit set in 0xfb. It keeps bit 2 and bits 8 and
            // up, so 0x1ff becomes 0x104.
            state = state & 0xfb ^ (state | state);
            int t = acc ^ aux;
            int shift = state & 0x1f;
            // The shift binds before the mask, so sel is the two bits of t just above position
            // shift, and so is 0..3.
            int sel = t >>> shift & 3;
            if (sel == 0) {
                aux += seed + state + (t - aux);
            } else if (sel == 1) {
                state ^= (t | c) ^ t & 0x2a5;
            } else if (sel == 2) {
                state ^= (state | state) ^ state & 0x1c4;
            } else if (sel == 3) {
                state -= state << shift;
            } else {
                t ^= t * aux;
            }
            acc = t + ((t ^ seed) - (Integer.reverseBytes(seed) ^ t));
            buf.append(c);
            if (((Integer.rotateLeft(acc, 2) + aux ^ state) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Renames keys as prefix + key + hex tag, like tagMapKeys. Here the tag is built only from
     * registers carried between entries and seed, never from the key's characters, so the sequence
     * of tags is fixed by seed and entry position alone.
     */
    public Map<String, String> hexMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = 270260363;
        int aux = Integer.bitCount(state) ^ 0x101bd88b;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            for (int j = 0; j < 2; j++) {
                aux += acc * state ^ (Integer.bitCount(acc) ^ aux);
            }
            int t = aux ^ aux;
            state -= state ^ t;
            acc = t ^ aux << (aux & 0x1f);
            int rounds = 3;
            // The do-while runs three times, rotating aux right by the seed's low five bits each
            // pass.
            do {
                aux = Integer.rotateRight(aux, seed & 0x1f);
                acc -= seed ^ aux;
            } while (--rounds > 0);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 8) ^ state ^ aux), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Renames keys as prefix + key + hex tag, with state carried between entries. Output order
     * follows the input map's iteration, values are stringified, and null input yields an empty
     * map.
     */
    public Map<String, String> keyedMapCopy(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = 270260627;
        int aux = Integer.reverseBytes(state) ^ 0x101bd993;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            state += (acc - (((acc | state) ^ acc & 0x2eb) - ((aux | state) ^ aux & 0x395)) + seed) * 657 ^ (aux + state) * 961;
            acc = (h + state) * 237;
            for (int j = 0; j < 3; j++) {
                acc = (seed | state) ^ state & 0x10b;
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 4) - aux ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, last to first, choosing among three updates by the low two bits
     * of u * c. sel values 2 and 3 share the final branch.
     */
    public int hashStringWithSeedC(String s, int key) {
        int x = key ^ seed;
        int acc = 270260331;
        int aux = Integer.reverseBytes(x) ^ 0x101bd86b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = x - x;
            int u = x - ((Integer.bitCount(x) ^ x) - (t + acc));
            int sel = u * c & 3;
            if (sel == 0) {
                acc = t >> (c & 0x1f);
            } else if (sel == 1) {
                u ^= (u >> (t & 0x1f)) - t * t;
            } else {
                t ^= (u | acc) ^ u & 0x380;
            }
            x = u ^ (u - c ^ ((acc | u) ^ acc & 0xbb));
            aux = t - (x >>> (c & 0x1f) ^ t * t);
            acc ^= seed * x;
        }
        return Integer.rotateLeft(acc, 2) - aux ^ x;
    }

    /**
     * Counts the first 32 entries under derived keys: the trimmed string, empty for null, followed
     * by a hex tag of 0..1f. The tag comes from state carried across entries, so equal strings at
     * different positions may land on different keys. Each entry adds exactly 1 to one key, so the
     * counts sum to the number processed. Map order follows each key's first appearance.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int state = seed;
        int acc = 270260510;
        int aux = Integer.reverseBytes(state) ^ 0x101bd91e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hh = s == null ? 0 : s.hashCode();
            int t = aux & 0x225 ^ (aux | hh);
            int u = state - seed + (t ^ seed);
            aux = u >> (state & 0x1f) ^ u;
            int w = state + ((acc + acc) * 565 + (Integer.bitCount(acc) ^ acc));
            acc ^= Integer.rotateLeft(w, seed & 0x1f) ^ Integer.rotateLeft(w, acc & 0x1f);
            state = w ^ hh * aux;
            int rounds = 2;
            do {
                if (aux - rounds == acc) {
                    aux ^= aux + aux;
                } else {
                    aux = aux >>> (aux & 0x1f) ^ aux * state;
                }
            } while (--rounds > 0);
            // Masking with 0x1f limits the tag to 0..31, printed as 0 to 1f. The string " ab "
            // with tag 26 becomes key ab1a.
            String kkey = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) - aux ^ state) & 0x1f);
            Integer prev = m.get(kkey);
            int next = 1;
            // An absent key starts at 1 and a present one goes up by one, so a key produced three
            // times maps to 3.
            if (prev != null) {
                next = 1 + prev;
            }
            m.put(kkey, next);
        }
        return m;
    }

    /**
     * Walks up to 16 rows of up to 16 columns each, skipping null rows. Rows shorter than 16 just
     * take fewer steps. Returns one long packing a mixed int above acc's unsigned low 32 bits. A
     * null or empty matrix returns the value fixed by seed alone.
     */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int acc = 270260696;
        int aux = Integer.bitCount(state) ^ 0x101bd9d8;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = row[cols - 1 - col];
                    int t = aux - (aux - acc - Integer.rotateRight(state, seed & 0x1f));
                    int u = acc + (Integer.reverseBytes(seed) ^ t ^ state - seed);
                    int w = t + (u - state) ^ (Integer.reverseBytes(u) ^ u);
                    aux = u - w + state * u + w;
                    int rounds = 4;
                    // Four passes; the comparison with 14 uses u after masking through (u |
                    // rounds) ^ (u & 0x355).
                    do {
                        if (((u | rounds) ^ u & 0x355) == 14) {
                            u = (state << (u & 0x1f)) - (seed + aux);
                        } else {
                            state -= state - u;
                        }
                    } while (--rounds > 0);
                    if (aux << (aux & 0x1f) != aux) {
                        acc = u - state * state;
                    } else {
                        acc = Integer.rotateLeft(aux, seed & 0x1f);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) - aux ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters read last to first. Each character enters aux whole through (c |
     * w) ^ (w & 0x168), and aux then feeds the next character's t.
     */
    public int hashStringWithSeedD(String s, int key) {
        int x = key ^ seed;
        int acc = 270260735;
        int aux = Integer.reverseBytes(x) ^ 0x101bd9ff;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = x * aux - (aux ^ seed) + (Integer.highestOneBit(seed) ^ x);
            int u = t + (t + t ^ Integer.rotateLeft(t, seed & 0x1f));
            int w = x - seed;
            acc = (seed + w) * 757 - (w - x) + w;
            aux = ((c | w) ^ w & 0x168) + u;
        }
        return Integer.rotateLeft(acc, 24) + aux ^ x;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 11 bins, adding a weight from 1 to
     * 4 per character, so the bins sum to between n and 4n. Null or empty input returns eleven
     * zeros.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int acc = 270260727;
        int aux = Integer.reverseBytes(state) ^ 0x101bd9f7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] cnt = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            if (((state | acc) ^ state & 0xb9) < c) {
                state += state - seed + (acc + aux);
                acc -= (state | aux) ^ state & 0x39c;
            } else {
                aux = aux + aux ^ (Integer.lowestOneBit(state) ^ acc);
            }
            acc = (acc ^ (c * aux ^ ((aux | aux) ^ aux & 0x128))) * aux ^ aux << (seed & 0x1f);
            // Clearing the sign bit keeps the index in 0..10. A masked value of 25 picks bin 3,
            // and with aux & 3 = 2 it adds 3.
            cnt[((Integer.rotateLeft(acc, 13) - aux ^ state) & 0x7fffffff) % 11] += (aux & 3) + 1;
        }
        return cnt;
    }

    /**
     * Same output rule as scaleDoubles, in * (m + 1) / (|aux| + 1) with m in 0..127, so signs,
     * zeros, NaN and infinities behave the same way. The mixing of each value's low 32 bits is
     * different.
     */
    public double[] scaleDoublesB(double[] arr) {
        int state = seed;
        int acc = 270260393;
        int aux = Integer.reverseBytes(state) ^ 0x101bd8a9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int shift = bits & 0x1f;
            state += (acc + state) * 653 ^ state << shift;
            int sel = Integer.rotateLeft(state, shift) & 3;
            if (sel != 0) {
                int step;
                if (sel != 1) {
                    step = acc ^ bits;
                } else {
                    acc = state - bits;
                    step = aux * aux;
                }
                acc += step;
            } else {
                state += (seed + aux) * 731;
            }
            int t = aux + (aux * bits + (aux ^ bits));
            aux = t - (t + acc - (state - bits));
            if (aux * aux >= bits) {
                int u = seed + aux;
                int w = acc + state;
                int z = aux ^ u - w * 229;
                aux = z ^ ((bits | z) ^ z & 0x301 ^ w);
            } else {
                acc ^= (state >>> shift) - (aux + acc);
            }
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 1) ^ state ^ aux) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed-string-plus-hex-tag keys, as in countKeys. Here the
     * tag mixes only seed-derived registers, so the tag sequence does not depend on the strings,
     * only on seed and position.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int state = seed;
        int acc = 270260346;
        int aux = Integer.bitCount(state) ^ 0x101bd87a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            Integer.rotateRight(acc, acc & 0x1f);
            for (int k = 0; k < 3; k++) {}
            int rounds = 2;
            int t;
            // Two passes; t takes its value from the last pass and feeds u below.
            do {
                t = (seed | state) ^ state & 0x300;
                aux ^= (state + t) * 753 + (state + rounds);
            } while (--rounds > 0);
            int u = aux - aux ^ t;
            int w = aux - (Integer.lowestOneBit(state) ^ aux);
            aux = w + (w + w);
            acc = u + (aux ^ aux ^ ((aux | u) ^ aux & 0x351));
            String kkey = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) - aux ^ state) & 0x1f);
            Integer prev = m.get(kkey);
            int next = 1;
            if (prev != null) {
                next = 1 + prev;
            }
            m.put(kkey, next);
        }
        return m;
    }

    /**
     * Counts up to 32 strings under trimmed-string-plus-tag keys. The tag mixes the hashCode of
     * the untrimmed string, so "a" and " a " share the text part but can receive different tags.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int acc = 0x101bd945 ^ Integer.bitCount(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int t = state >> (acc & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc = Integer.bitCount(state) ^ state;
            }
            int u = state + (acc + t) * 757;
            // The low two bits of u * seed pick the update; values 2 and 3 share the last branch.
            int sel = 3 & u * seed;
            int next = 1;
            if (sel == 0) {
                u += t * t;
            } else if (sel == 1) {
                t -= (seed + acc) * 925;
            } else {
                acc -= t << (seed & 0x1f);
            }
            // The two u terms cancel in the xor, leaving Integer.reverse(h) + t.
            int w = (u ^ (Integer.reverse(h) ^ u)) + t;
            state = w - (acc << (t & 0x1f) ^ ((w | t) ^ w & 0x3a0));
            String kkey = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t, 10) - acc ^ state) & 0x1f);
            Integer prev = m.get(kkey);
            if (prev != null) {
                next = 1 + prev;
            }
            m.put(kkey, next);
        }
        return m;
    }

    /**
     * Running totals like cumulativeLongs, with a different per-element mix. out[i] is the wrapped
     * total after subtracting i + 1 mixed longs.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int acc = 270260518;
        int aux = Integer.bitCount(state) ^ 0x101bd926;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sel = acc * aux & 3;
            if (sel == 0) {
                acc = (acc & 0x13c ^ (seed | acc)) + (aux + seed) * 739;
            } else if (sel == 1) {
                aux -= (acc ^ aux) - (acc ^ acc);
            } else {
                acc -= aux - acc;
            }
            int shift = v & 0x1f;
            aux += Integer.rotateRight(aux, shift) - (state - state);
            int t = state ^ state - v;
            // The unsigned shift makes the left side non-negative for any nonzero shift amount, so
            // the comparison mostly turns on acc's value.
            if (t >>> (aux & 0x1f) < acc) {
                int u = aux ^ (aux >> (acc & 0x1f)) + (Integer.bitCount(aux) ^ acc);
                aux = u ^ t - u;
            } else {
                acc -= seed ^ acc;
            }
            acc += Integer.rotateRight(acc, shift) - (v + aux) * 291;
            state = t ^ (Integer.reverseBytes(acc) ^ acc);
            total -= (long) (Integer.rotateLeft(acc, 5) - aux ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Euclid-based like gcdLong. The operands are |first| + (low byte of rotated) + 1 and |second|
     * + (low byte of acc) + 1, both at least 1, and the gcd is xored with a sign-extended int mix.
     */
    public long gcdLongB(int first, int second) {
        int x = first ^ second ^ seed;
        int acc = 270260871;
        int aux = Integer.reverse(x) ^ 0x101bda87;
        for (int k = 0; k < 2; k++) {
            acc += ((x | acc) ^ x & 0x1cc) + seed * acc;
        }
        // The inner rotateRight supplies only its low five bits as the rotation count for the
        // outer one.
        int rotated = Integer.rotateRight(aux,
                Integer.rotateRight(aux, ((x + aux) * 933 ^ Integer.rotateLeft(x, aux & 0x1f)) & 0x1f) & 0x1f);
        if (Integer.rotateRight(aux, seed & 0x1f) == rotated) {
            Integer.rotateLeft(rotated, acc & 0x1f);
            rotated = seed * acc;
        } else {
            aux ^= acc * acc;
        }
        long p = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long q = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (rotated ^ Integer.rotateLeft(acc, 5) ^ aux);
            }
            q = prev % p;
        }
    }

    /**
     * Hashes up to 64 characters read last to first. The inner loop rebuilds x from aux and a
     * seed-rotated constant on each pass. The x computed just before the loop therefore matters
     * only through lowestOneBit(x) on the first pass.
     */
    public int hashStringWithSeedE(String s, int key) {
        int x = key ^ seed;
        int aux = Integer.reverseBytes(x) ^ 0x101bd85c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = aux ^ c;
            int u = aux + (t + aux * seed);
            x = x - (270260316 * x - t) - (seed + 270260316 ^ 270260316 - c);
            int w = u - ((Integer.lowestOneBit(u) ^ u) + (0x101bd85c ^ c));
            aux = w - (c * w ^ (Integer.bitCount(seed) ^ 0x101bd85c));
            for (int k = 0; k < 2; k++) {
                x = (Integer.lowestOneBit(x) ^ aux) + Integer.rotateLeft(270260316, seed & 0x1f);
            }
        }
        return Integer.rotateLeft(270260316, 9) - aux ^ x;
    }

    /**
     * Rewrites up to 32 bytes, carrying acc, aux and x across positions. Each byte enters aux
     * directly and also sets the rotation count b & 0x1f that shapes t.
     */
    public byte[] mixBytesB(byte[] in, int offset) {
        int x = offset ^ seed;
        int acc = 270260853;
        int aux = Integer.reverseBytes(x) ^ 0x101bda75;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] steps = new int[2];
            byte b = in[i];
            aux ^= aux - b - ((seed | acc) ^ acc & 0x2bb);
            int t = acc ^ Integer.rotateRight(x, b & 0x1f);
            steps[0] = seed + t;
            steps[1] = t >> (t & 0x1f);
            // aux absorbs both step values, each offset by x and scaled by 957.
            for (int k = 0; k < 2; k++) {
                aux += (steps[k] + x) * 957;
            }
            acc = t - ((Integer.reverse(aux) ^ x) + (t >> (x & 0x1f)));
            out[i] = (byte) (Integer.rotateLeft(acc, 24) + aux ^ x);
        }
        return out;
    }

    /**
     * Same contract as indexOfMixed: the index of the last of the first 32 elements whose running
     * mix equals target, else -1.
     */
    public int indexOfMixedC(int[] a, int target) {
        int x = seed ^ target;
        int acc = 270260882;
        int aux = Integer.reverseBytes(x) ^ 0x101bda92;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = aux - (acc ^ v ^ aux * x);
            // acc ^ (seed ^ acc) reduces to seed, so every element picks its branch starting from
            // acc = seed.
            acc ^= seed ^ acc;
            int shift = t & 0x1f;
            int sel = Integer.rotateLeft(acc, shift) & 3;
            if (sel == 0) {
                x -= seed ^ acc;
            } else if (sel == 1) {
                acc = x + t - (seed + x) * 769;
            } else if (sel == 2) {
                t += Integer.rotateLeft(x, v & 0x1f);
            } else {
                acc += Integer.rotateRight(x, shift);
            }
            aux = t + ((v | acc) ^ acc & 0x271 ^ Integer.rotateLeft(x, v & 0x1f));
            if ((Integer.rotateLeft(acc, 24) + aux ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a 0..1f hex tag, like countKeys. The tag
     * mixes the hashCode of the untrimmed string, and null entries count under the empty text.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int state = seed;
        int acc = 270260205;
        int aux = Integer.reverseBytes(state) ^ 0x101bd7ed;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            if ((Integer.bitCount(aux) ^ state) <= 11) {
                acc = seed ^ state;
            } else {
                state += acc ^ state;
            }
            int t = acc ^ ((aux | state) ^ aux & 0x1b9);
            int u = aux ^ aux + t;
            acc = t - (((h | state) ^ state & 0x58) + (t + state) * 585);
            aux = u - (Integer.bitCount(u) ^ acc);
            String kkey = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) + aux ^ state) & 0x1f);
            Integer prev = m.get(kkey);
            int next = 1;
            if (prev != null) {
                next = 1 + prev;
            }
            m.put(kkey, next);
        }
        return m;
    }

    /**
     * Maps each of the first 32 ints to one output int. state, acc and aux carry forward, so each
     * result depends on the earlier elements as well as its own value.
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int acc = 270260409;
        int aux = Integer.reverseBytes(state) ^ 0x101bd8b9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = acc - Integer.rotateLeft(state, seed & 0x1f);
            int u = state ^ aux * aux;
            int shift = aux & 0x1f;
            int w = t ^ Integer.rotateLeft(aux, shift) + (aux + v);
            // u ^ u is 0, so the (u + w) * 31 form is used exactly when u is negative.
            acc = w ^ ((u ^ u) > u ? (u + w) * 31 : w * aux + (aux >> shift));
            int rounds = 3;
            // Three passes, seeing rounds as 2, 1, 0 inside.
            while (rounds-- > 0) {
                if ((acc + aux) * 207 > acc) {
                    u ^= (u + aux) * 599 ^ (aux ^ v);
                } else {
                    acc ^= (aux ^ acc) + (u - aux);
                }
            }
            state = (u << shift) - (aux >>> shift);
            out[i] = Integer.rotateLeft(acc, 27) ^ state ^ aux;
        }
        return out;
    }

    /**
     * Same output rule as scaleDoubles: a positive factor (m + 1) / (|aux| + 1) with m in 0..127,
     * computed from its own mix of each value's low 32 bits.
     */
    public double[] mixDoublesA(double[] arr) {
        int state = seed;
        int acc = 270260656;
        int aux = Integer.reverseBytes(state) ^ 0x101bd9b0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            acc += state & 0x1a0 ^ (state | bits) ^ acc - bits;
            int t = (Integer.highestOneBit(aux) ^ acc) + (acc ^ aux);
            int rounds = 2;
            do {
                aux ^= (aux | bits) ^ aux & 0x147;
                t ^= (acc ^ aux) + t * acc;
            } while (--rounds > 0);
            state = t - (seed + aux) * 809;
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 23) - aux ^ state) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Builds count longs, clamped to 0..64, each packing a mixed int above acc's unsigned low
     * bits. pos counts down from n - 1 and steers the branch through (acc + pos) & 3.
     */
    public List<Long> makeLongListB(int count) {
        int x = seed ^ count;
        int acc = 270260403;
        int aux = Integer.reverseBytes(x) ^ 0x101bd8b3;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int pos = n - 1 - i;
            int t = Integer.highestOneBit(seed) ^ aux;
            int u = x - (acc + x) ^ t + (aux - seed);
            int sel = acc + pos & 3;
            if (sel == 0) {
                acc += (u | seed) ^ u & 0x340;
            } else if (sel == 1) {
                // Arithmetic shift by u's own low five bits; u = 37 shifts by 5 and becomes 1.
                u >>= u & 0x1f;
            } else if (sel == 2) {
                aux -= aux - pos - Integer.rotateLeft(aux, pos & 0x1f);
            } else if (sel == 3) {
                u = pos * aux - (Integer.lowestOneBit(acc) ^ aux);
            } else {
                u ^= (u + pos) * 803 - (pos ^ acc);
            }
            acc ^= Integer.rotateLeft(acc, aux & 0x1f);
            x = u ^ ((aux | u) ^ aux & 0x202) - (u ^ u);
            out.add((long) (Integer.rotateLeft(acc, 16) + aux ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Combines two ints and seed into one. x = second ^ first ^ seed is symmetric, but first alone
     * also feeds aux and the branch selector, so swapping the arguments can change the result.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ seed;
        int acc = 270261108;
        int aux = x ^ (Integer.lowestOneBit(first) ^ 0x101bdb74);
        int t = (Integer.reverse(x) ^ 0x101bdb74) * 270261108 + (Integer.bitCount(270261108) ^ 0x101bdb74);
        int sel = first * 270261108 & 3;
        if (sel == 0) {
            acc = 270261108 - ((seed + aux) * 711 - aux * aux);
        } else if (sel == 1) {
            acc = 270261108 - aux + t * t;
        } else if (sel == 2) {
            aux ^= (aux + aux) * 311;
        } else {
            t = (seed ^ t) - Integer.rotateRight(t, aux & 0x1f);
        }
        int u = t - acc * acc;
        return Integer.rotateLeft(acc, 12) ^ aux ^ u;
    }

    /**
     * Splits the first 64 characters, read in reverse, into non-empty pieces with a cut when bits
     * 1 and 2 of the mix are clear. Joining the pieces gives the prefix reversed.
     */
    public String[] splitBlocks(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int acc = 270260420;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            Integer.bitCount(c);
            Integer.bitCount(state);
            int t = (Integer.lowestOneBit(acc) ^ acc) - (acc << (state & 0x1f));
            if (Integer.rotateLeft(state, acc & 0x1f) > t) {
                acc -= (acc + c) * 219 - (Integer.lowestOneBit(seed) ^ state);
            } else {
                state ^= acc - t * acc;
            }
            int rounds = 2;
            while (rounds-- > 0) {
                if ((state ^ acc) > rounds) {
                    acc = acc & 0x25f ^ (acc | t) ^ t - state;
                } else {
                    t = t * acc + state * rounds;
                }
            }
            int u = t - (Integer.bitCount(c) ^ t);
            buf.append(c);
            if (((Integer.rotateLeft(acc, 21) + u ^ state) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters, front to back, into non-empty pieces returned as a list. A
     * piece closes when bit 1 of the mix is clear.
     */
    public List<String> chunkToListB(String s) {
        int state = seed;
        int acc = 270260267;
        int aux = Integer.reverseBytes(state) ^ 0x101bd82b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shift = aux & 0x1f;
            int t = state - (state + state - Integer.rotateLeft(aux, shift));
            int u;
            if ((t + c) * 801 <= acc) {
                u = t - (t << (acc & 0x1f));
                acc += aux * c;
            } else {
                u = t >>> shift;
            }
            int w = u ^ (Integer.reverse(acc) ^ aux);
            int z = w + (Integer.reverseBytes(seed) ^ w);
            state = z + ((z >> (z & 0x1f)) - Integer.rotateRight(acc, shift));
            for (int k = 0; k < 2; k++) {
                if ((acc ^ k) >= state) {
                    // state ^ state cancels, so state becomes Integer.reverseBytes(seed) ^ acc.
                    state = state ^ state ^ (Integer.reverseBytes(seed) ^ acc);
                } else {
                    acc -= (seed ^ aux) + (aux >>> (acc & 0x1f));
                }
            }
            aux ^= (seed | state) ^ state & 0xb7;
            buf.append(c);
            if (((Integer.rotateLeft(acc, 1) - aux ^ state) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read in reverse, into non-empty pieces, with a cut when bits
     * 1 and 2 of the mix are both zero. Joining the pieces gives the prefix reversed.
     */
    public String[] splitRuns(String s) {
        int state = seed;
        int acc = 270260864;
        int aux = Integer.bitCount(state) ^ 0x101bda80;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = acc - Integer.rotateRight(state, aux & 0x1f);
            int u = aux - (aux + state);
            acc = t - ((state | c) ^ state & 0x1d6) - (state << (seed & 0x1f));
            int sel = u + c & 3;
            if (sel != 0) {
                int w;
                int z;
                if (sel != 1) {
                    w = (acc | seed) ^ acc & 0x32e;
                    z = (acc + c) * 61;
                } else {
                    w = u >> (state & 0x1f);
                    z = acc ^ state;
                }
                acc = z + w;
            } else {
                u = state * state;
            }
            if (u - seed <= state) {
                aux = acc ^ state;
                acc -= Integer.rotateRight(state, acc & 0x1f);
            } else {
                aux = u - (acc - c ^ state + acc);
            }
            buf.append(c);
            if (((Integer.rotateLeft(acc, 16) - aux ^ state) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with seed in a single straight pass plus three conditional rounds. value
     * enters through x and through the product value * u.
     */
    public int mixIntC(int value) {
        int x = seed ^ value;
        int aux = Integer.bitCount(x) ^ 0x101bd7f1;
        int t = 0x101bd7f1 ^ (270260209 + seed) * 289 - (aux + x);
        int u = x ^ (seed ^ aux);
        int w = t - (value * u ^ t * t);
        int z = w - (aux - w);
        int rounds = 3;
        while (rounds-- > 0) {
            // Compares u, arithmetically shifted by the seed's low five bits, with the rounds
            // still remaining: 2, 1, then 0.
            if (u >> (seed & 0x1f) < rounds) {
                u = (u ^ z) + (seed + u) * 571;
            } else {
                z ^= aux - seed;
            }
        }
        return Integer.rotateLeft(z, 21) ^ u ^ aux;
    }

    /**
     * Splits the first 64 characters, front to back, into non-empty pieces returned as an array,
     * cutting when bits 1 and 2 of the mix are both zero.
     */
    public String[] splitMarks(String s) {
        int state = seed;
        int acc = 270260999;
        int aux = Integer.bitCount(state) ^ 0x101bdb07;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            aux ^= (acc + aux) * 639;
            int t = acc - (aux - c);
            acc = t ^ Integer.rotateLeft(aux, seed & 0x1f) + (aux - t);
            Integer.bitCount(seed);
            Integer.reverse(c);
            for (int k = 0; k < 3; k++) {
                acc -= acc + aux;
            }
            buf.append(c);
            if (((Integer.rotateLeft(acc, 20) - aux ^ state) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output length is
     * min(length, 64). Each output character comes from running state rather than being copied, so
     * the same input character can encode differently at different positions.
     */
    public String encodeChars(String s) {
        int state = seed;
        int acc = 270260528;
        int aux = Integer.reverse(state) ^ 0x101bd930;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = state + (seed ^ state);
            int rounds = 2;
            while (rounds-- > 0) {
                // aux - aux is zero, so the first update runs whenever t is non-negative.
                if (aux - aux <= t) {
                    t -= t * acc + (acc ^ c);
                } else {
                    t ^= aux ^ t;
                }
            }
            state = t ^ (t ^ acc) + (acc & 0x1b4 ^ (acc | seed));
            int u = aux * seed;
            aux = (u + u) * 833;
            acc = (seed + aux) * 985;
            // printable output in the range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 24) + aux ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * value goes through a new IntHasher before mixing, so the result follows whatever that mixSingle
     * returns.
     */
    public int mixIntD(int value) {
        int hashed = new IntHasher().mixSingle(value);
        int x = seed ^ hashed;
        int acc = 270260875;
        int aux = Integer.reverse(x) ^ 0x101bda8b;
        if ((seed ^ x) != aux) {
            int t = 270260875 + (270260875 + aux) * 321;
            acc = t + ((x & 0x1d ^ (x | t)) - (t + hashed));
        }
        // aux - aux binds first and is zero, so each pass squares aux with wrapping. aux = 3
        // becomes 9, then 81, then 6561.
        for (int k = 0; k < 3; k++) {
            aux = aux * aux ^ aux - aux;
        }
        int u = Integer.highestOneBit(seed) ^ aux;
        int w = ((seed | u) ^ u & 0x1c9) - (Integer.bitCount(hashed) ^ acc);
        return Integer.rotateLeft(acc, 17) ^ u ^ w;
    }

    /**
     * Spreads the first 64 characters, front to back, over 13 bins with a weight of 1 to 4 each,
     * so the bins sum to between n and 4n. Bin choice masks the sign bit and then takes the
     * remainder mod 13.
     */
    public int[] charHistogramB(String s) {
        int state = seed;
        int acc = 270261049;
        int aux = Integer.reverse(state) ^ 0x101bdb39;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] cnt = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc + ((state ^ (Integer.rotateRight(acc, seed & 0x1f) ^ seed * acc) | aux) ^ aux & 0x83);
            int u = t ^ c;
            state = u + (Integer.rotateRight(u, aux & 0x1f) ^ u);
            int rounds = 4;
            do {
                state ^= (aux + c) * 387;
                t += (t | state) ^ t & 0x1bb;
            } while (--rounds > 0);
            acc = t ^ (seed ^ aux);
            cnt[((Integer.rotateLeft(acc, 10) + aux ^ state) & 0x7fffffff) % 13] += (aux & 3) + 1;
        }
        return cnt;
    }

    /**
     * Euclid-based like gcdLong. The operands are |first| + (low byte of w) + 1 and |second| +
     * (low byte of u) + 1, both at least 1, so the division below never sees zero.
     */
    public long gcdLongC(int first, int second) {
        int x = first ^ second ^ seed;
        int acc = 270261053;
        int aux = Integer.bitCount(x) ^ 0x101bdb3d;
        for (int k = 0; k < 3; k++) {
            int step = aux + (aux - first);
            aux = step + (Integer.reverse(step) ^ 0x101bdb3d);
        }
        int rounds = 2;
        while (rounds-- > 0) {
            acc ^= aux >> (first & 0x1f) ^ aux - acc;
            aux -= x - x;
        }
        int t = x + x ^ acc - acc;
        int u = t ^ ((t | first) ^ t & 0x91);
        int w = (u + u) * 81;
        long p = Math.abs((long) first) + (w & 0xff) + 1L;
        long q = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (Integer.rotateLeft(u, 12) - aux ^ w);
            }
            q = prev % p;
        }
    }

    /**
     * Rewrites up to 32 bytes with carried state. sel, from aux rotated by the byte's low five
     * bits, picks one of three updates, with 2 and 3 sharing the last.
     */
    public byte[] mixBytesC(byte[] in, int offset) {
        int x = offset ^ seed;
        int acc = 270260510;
        int aux = Integer.reverse(x) ^ 0x101bd91e;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = x - (aux - b - (acc + seed) * 687);
            x = t ^ (t ^ seed ^ Integer.rotateRight(acc, seed & 0x1f));
            int shift = aux & 0x1f;
            aux += (acc ^ x << shift) >>> shift;
            int xShift = x & 0x1f;
            // Unsigned shift, so acc is non-negative unless xShift is 0; x = -1 with xShift = 4
            // gives 0x0FFFFFFF.
            acc = x >>> xShift;
            int sel = Integer.rotateLeft(aux, b & 0x1f) & 3;
            if (sel == 0) {
                aux += acc;
            } else if (sel == 1) {
                x = Integer.rotateRight(x, xShift) ^ aux >> (acc & 0x1f);
            } else {
                acc += Integer.rotateRight(x, acc & 0x1f) ^ (acc ^ acc);
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 4) ^ x ^ aux);
        }
        return out;
    }

    /**
     * Walks up to 16 rows of up to 16 columns in order, skipping null rows, and folds each value
     * into state through state - v * state. Returns a long packing the mix above acc's unsigned
     * low 32 bits.
     */
    public long foldMatrixB(int[][] rows) {
        int state = seed;
        int acc = 270260764;
        int aux = Integer.reverse(state) ^ 0x101bda1c;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = row[col];
                    aux ^= Integer.rotateLeft(aux, acc & 0x1f);
                    acc += acc + state;
                    for (int k = 0; k < 2; k++) {
                        aux ^= state ^ state;
                        acc = aux ^ k;
                    }
                    int t = state - v * state;
                    state = t - ((Integer.reverse(seed) ^ t) + (seed + t));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ aux) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds count longs, clamped to 0..64, each packing a mix above acc's low bits. The one-pass
     * loop picks between an acc update and an aux update by a wrapped comparison of x + acc with
     * x.
     */
    public List<Long> makeLongListC(int count) {
        int x = seed ^ count;
        int acc = 270260283;
        int aux = Integer.reverseBytes(x) ^ 0x101bd83b;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int rounds = 1;
            while (rounds-- > 0) {
                if (x + acc <= x) {
                    acc -= (Integer.reverseBytes(seed) ^ x) + (aux ^ acc);
                } else {
                    aux -= (acc + aux) * 479;
                }
            }
            int t = acc - (Integer.highestOneBit(acc) ^ aux);
            x += t - seed;
            int rotated = Integer.rotateRight(x, t & 0x1f);
            int shift = aux & 0x1f;
            acc = rotated + Integer.rotateRight(x, shift);
            for (int k = 0; k < 2; k++) {
                // Chooses per pass between a byte-reversed xor of aux and aux arithmetically
                // shifted right by its own low five bits.
                x += seed * x < x ? Integer.reverseBytes(aux) ^ aux : aux >> shift;
            }
            out.add((long) (Integer.rotateLeft(acc, 8) ^ x ^ aux) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Builds count longs, clamped to 0..64. The loop index enters through Integer.reverse(i), so
     * each position gets its own value even after aux settles.
     */
    public List<Long> makeLongListD(int count) {
        int x = seed ^ count;
        int acc = 270260839;
        int aux = Integer.bitCount(x) ^ 0x101bda67;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int rounds = 4;
            // Four passes of aux = t - (t + t) * 281, all wrapping.
            do {
                int t = aux + (aux * seed - (Integer.bitCount(seed) ^ x));
                aux = t - (t + t) * 281;
            } while (--rounds > 0);
            int u = (Integer.reverse(i) ^ aux) - (aux & 0x1be ^ (aux | acc));
            acc += (x + acc) * 833;
            aux = acc + u ^ u;
            out.add((long) (Integer.rotateLeft(acc, 3) ^ x ^ aux) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }
}
