/*
 * Provides a set of deterministic mixing routines over ints, longs, doubles, bytes, strings,
 * arrays and string maps. Each routine reads the public field seed, starts its own local scratch
 * variables from fixed constants, feeds the input elements into that scratch state one at a time
 * in a fixed order, and builds its result from the state after each step or after the last one. No
 * method writes seed, so for a given seed the calls are independent: the same input always gives
 * the same output, whatever the call order. Null arrays, strings and maps count as empty. Array
 * inputs are cut to their first 32 elements, matrices to 16 rows of 16 cells, and strings to their
 * first 64 characters. Some routines go on to sort the derived values, group them into map
 * buckets, count string keys, split text into chunks or keep prefix accumulations.
 */
package app.hash146;

import app.hash74.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing helpers; every result depends on {@link #seed}.
 * Array inputs are limited to their first 32 elements (16 per matrix dimension),
 * string inputs to their first 64 characters.
 */
public final class HashMixer7 {
    /**
     * Every method reads this value, often more than once in a call, and XORs it into keys or uses
     * its low five bits as shift and rotate distances. It is public and mutable, so assigning a
     * new value changes every later result.
     */
    public int seed = 207261;
    public final long baseKey = 20612750L;

    /**
     * Builds one derived int per input element from a running x/y state, then sorts those derived
     * values, not the inputs. Each element enters only through the rotation distance v & 0x1f.
     * Null or empty input gives a zero-length array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int rev = Integer.reverseBytes(seed);
        int x = 20613623;
        int y = rev ^ 0x13a89f7;
        // Inputs longer than 32 contribute only their first 32 elements, so the output length is
        // min(length, 32).
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            // t is built from the x and y left by the previous element, so each derived value
            // depends on every earlier element and on their order.
            int t = x - (y + y) * 265;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (t << (next & 0x1f) <= t) {
                    Integer.rotateLeft(y, v & 0x1f);
                }
                rounds = next;
            }
            // y ^ seed ^ y cancels to seed, so from the second element on y enters the step equal
            // to seed.
            y ^= seed ^ y;
            x = t ^ Integer.rotateLeft(t, v & 0x1f);
            // Masking with 0x1f keeps the rotation distance in 0..31, the same range Java itself
            // uses for int rotations.
            out[idx] = Integer.rotateRight(x, seed & 0x1f) ^ Integer.rotateLeft(x, 15) ^ y;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: each pass finds the extreme value in out[i..n-1] and swaps it into
            // slot i. The comparison is strict, so among equal values the first one is chosen.
            // With n at most 32 this costs at most 32*31/2 = 496 comparisons.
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

    /**
     * Scales each input double by a factor taken from the running state: out = arr * k / (|y| +
     * 1), with k in 1..128. The divisor is at least 1, so there is never a division by zero. Zero
     * stays zero, NaN stays NaN and infinities stay infinite, because k and the divisor are
     * positive finite numbers.
     */
    public double[] mixDoubles(double[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 20612859;
        int y = bits ^ 0x13a86fb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the raw IEEE 754 bit pattern, so the sign,
            // the exponent and the top mantissa bits never reach lo. Any value whose low mantissa
            // word is zero, such as 1.0 or 2.0, gives lo = 0.
            int lo = (int) Double.doubleToLongBits(arr[idx]);
            state -= x - x;
            int snap = this.seed;
            int t = y ^ state - snap + (x >> (snap & 0x1f));
            int add;
            // Only the first branch brings the input's bits (lo) into x. The other branch rotates
            // x and adds a multiple of state instead.
            if ((Integer.highestOneBit(snap) ^ x) >= state) {
                add = lo * x;
            } else {
                x = Integer.rotateRight(x, x & 0x1f);
                add = state * 445;
            }
            x += add;
            y = t + (t * x - (Integer.highestOneBit(state) ^ x));
            // (bits & 0x7f) + 1.0 gives a factor in 1..128. For example, a masked value of 5 and y
            // = -3 give arr * 6 / 4, that is 1.5 * arr.
            out[idx] = arr[idx] * (((Integer.rotateLeft(x, 25) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same output scaling as mixDoubles, but moves its x, y and state through a different
     * path, with a four-way branch chosen by the running state and three extra folding passes per
     * element.
     */
    public double[] foldDoubles(double[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 20612952;
        int y = bits ^ 0x13a8758;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int lo = (int) Double.doubleToLongBits(arr[idx]);
            // The low five bits of the input bits serve as a shift distance both here and in the
            // sel == 3 branch.
            int shift = lo & 0x1f;
            int t = x - (((y | y) ^ y & 0x147) + state * x) + ((y >>> shift) + (state + y) * 419);
            // Subtraction binds tighter than &, so this is (y - state) & 3, always 0..3. Case 0
            // rewrites state, cases 2 and 3 rewrite t, and case 1 leaves both as they are.
            int sel = y - state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            t = y + y;
                        } else {
                            t = (lo + state) * 117 ^ t >>> shift;
                        }
                    } else {
                        t ^= Integer.rotateLeft(state, state & 0x1f) + Integer.rotateLeft(state, shift);
                    }
                }
            } else {
                state ^= t << (this.seed & 0x1f) ^ (lo + state) * 275;
            }
            x = t - (Integer.highestOneBit(t) ^ state ^ t + state);
            y = x * x;
            // Three passes fold y back into x, using shift distances from seed and from state. y
            // itself is not changed inside the loop.
            for (int k = 0; k < 3; k++) {
                int rot = Integer.rotateRight(y, this.seed & 0x1f);
                int sh = state & 0x1f;
                x = x + (rot - (y >> sh)) - (y >>> sh);
            }
            // Same scaling rule as mixDoubles: a factor of 1..128 over |y| + 1, so the sign of
            // each input is kept.
            out[idx] = arr[idx] * (((Integer.rotateLeft(x, 16) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Sends each element to one of ten buckets chosen by the mixed state and stores v ^ y there,
     * not v. Because the map is a LinkedHashMap, bucket keys appear in the order they were first
     * used. Buckets that receive no element are absent, and empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int x = 20613074;
        int y = rev ^ 0x13a87d2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            // The starting t mixes the previous x and y with the bit count of y, so bucket choice
            // depends on every earlier element.
            int t = x - ((Integer.bitCount(y) ^ state) + (y + y) * 391);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int sh = t & 0x1f;
                t = Integer.rotateLeft(t, sh) ^ y << sh;
                y += y - t;
                rounds = next;
            }
            int u = t - this.seed;
            x = u - (Integer.lowestOneBit(u) ^ y);
            // Clearing the sign bit makes the remainder non-negative, so buckets are 0..9. For
            // example, a masked value of 1234567 goes to bucket 7.
            int b = ((Integer.rotateLeft(x, 4) + y ^ state) & 0x7fffffff) % 10;
            // Get-or-create: the first element mapped to a bucket makes its list, and later ones
            // append in input order.
            List<Integer> list = m.get(b);
            if (list == null) {
                list = new ArrayList<>();
                m.put(b, list);
            }
            // The stored value is v XOR the y of this step, so recovering v needs that y.
            list.add(v ^ y);
        }
        return m;
    }

    /**
     * Counts occurrences of keys built from each trimmed string plus a hex suffix taken from the
     * running state. Insertion order follows the first time each key is produced.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 20613603;
        int y = bits ^ 0x13a89e3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String str = arr[idx];
            // null hashes as 0, the same as "". Both therefore move the state the same way, and
            // both give an empty key prefix.
            int h = str == null ? 0 : str.hashCode();
            y += state * h + (x + h);
            int t = (x ^ ((y | state) ^ y & 0xaa)) + (h + y) * 65;
            state ^= t - y - t * state;
            x = t ^ Integer.rotateRight(y, t & 0x1f);
            String raw = arr[idx];
            // The suffix is a 5-bit value in lowercase hex, one or two characters: 10 gives "a"
            // and 26 gives "1a". Different inputs can form the same key. For example, "a" with
            // suffix "1a" and "a1" with suffix "a" both give "a1a", and they then share one count.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 2) - y ^ state) & 0x1f);
            Integer prev = m.get(key);
            // A missing key starts at 1, and an existing key is incremented.
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * a and b enter only through v = a ^ b ^ seed, so swapping the arguments gives the same
     * result, and so does any pair with the same XOR (for example (5, 3) and (6, 0), both XOR 6).
     */
    public int mixPair(int a, int b) {
        int v = a ^ b ^ seed;
        int t = Integer.reverse(v) ^ 0x13a88a1;
        for (int k = 0; k < 3; k++) {
            // Three feedback rounds. Each uses the bit count of t and an unsigned shift of v whose
            // distance comes from t's low five bits.
            t ^= (Integer.bitCount(t) ^ v) - (v >>> (t & 0x1f));
        }
        int u = 20613281 + ((0x13a88a1 | t) ^ 0x81) + t * t;
        // Precedence: the sum (t << ...) + rotateLeft(u, ...) is computed first and then XORed
        // with u.
        int w = u ^ (t << (t & 0x1f)) + Integer.rotateLeft(u, v & 0x1f);
        return v ^ Integer.rotateLeft(w + (((seed | w) ^ w & 0x168) - (Integer.reverseBytes(w) ^ t)), 8)
                - (t + ((v | t) ^ v & 0x144));
    }

    /**
     * Hashes the first 64 characters of s, read from the last of them back to the first. The state
     * starts from key ^ seed. Null is treated as "", which leaves the starting state unmixed.
     */
    public int hashString(String s, int key) {
        int p = key ^ seed;
        int rev = Integer.reverse(p);
        int q = 20612960;
        int r = rev ^ 0x13a8760;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // The index len - 1 - idx walks the capped prefix backwards. For "abc" the order is
            // 'c', 'b', 'a'.
            char c = s.charAt(len - 1 - idx);
            // Addition binds tighter than &, so the branch is chosen by the low two bits of q + c.
            int sel = q + c & 3;
            int t;
            if (sel != 0) {
                if (sel == 1) {
                    p = q * r;
                } else if (sel != 2) {
                    if (sel != 3) {
                        q -= r >>> (c & 0x1f);
                    } else {
                        r += Integer.rotateRight(r, q & 0x1f);
                    }
                } else {
                    t = (p | r) ^ p & 0x16b ^ (q ^ p);
                    r -= t;
                }
            } else {
                t = p ^ q;
                r -= t;
            }
            // r - (r + r) is -r under wraparound. After the updates below, r = w + (p - w), which
            // leaves r equal to the new p at the end of each character.
            int w = r - (r + r);
            p -= Integer.bitCount(c) ^ w;
            q ^= w + q;
            r = w + (p - w);
        }
        // Precedence: rotateLeft(q, 13) + r is computed first and then XORed with p.
        return Integer.rotateLeft(q, 13) + r ^ p;
    }

    /**
     * Walks the first 32 elements, mixing each into p, q and r, and records an index whenever the
     * derived value equals target. There is no early exit, so the last matching index wins. It
     * returns -1 when nothing matches or the input is null or empty. target also seeds p, so it
     * affects both the state and the comparison.
     */
    public int findIndex(int[] arr, int target) {
        int p = this.seed ^ target;
        int bits = Integer.bitCount(p);
        int q = 20612908;
        int r = bits ^ 0x13a872c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            p += q - q + (Integer.lowestOneBit(v) ^ q);
            // (q - p) & 3 picks one of four updates. Case 3 reloads r from seed, case 2 triples q,
            // and cases 0 and 1 adjust r.
            int sel = q - p & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        int snap = this.seed;
                        r = (Integer.reverseBytes(snap) ^ p) + (q ^ snap);
                    } else {
                        q += q + q;
                    }
                } else {
                    r -= Integer.rotateLeft(p, r & 0x1f);
                }
            } else {
                r += q + q - (p + r);
            }
            int snap = this.seed;
            int w = r - (p ^ snap);
            r = (w ^ (p + w) * 11 - ((v | w) ^ w & 0x315) ^ (p + p) * 711 + (Integer.reverseBytes(snap) ^ p))
                    - (this.seed + q);
            // The derived value is (rotateLeft(q, 7) - r) ^ p. A match overwrites any earlier one.
            if ((Integer.rotateLeft(q, 7) - r ^ p) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Copies each entry under a new key made of the prefix, the original key and a hex suffix that
     * depends on this key's hash and the previous step's state, so entry order matters. A null map
     * gives an empty map, and a null prefix counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String p) {
        int state = this.seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pref = p == null ? "" : p;
        for (Map.Entry<String, String> en : m.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys hash and print as that
            // text.
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            Integer.rotateRight(state, kh & 0x1f);
            Integer.highestOneBit(this.seed);
            for (int r = 0; r < 2; r++) {}
            Integer.reverseBytes(this.seed);
            int t = (this.seed ^ 0x13a895d) + Integer.rotateLeft(20613469, state & 0x1f);
            // state carries the current key's hash into the next entry's t, which chains the
            // suffixes along the iteration order of m.
            state = 20613469 - kh + Integer.rotateLeft(20613469, t & 0x1f);
            String key2 = pref + k + Integer.toHexString(Integer.rotateLeft(20613469, 11) ^ state ^ t);
            // Values are also passed through String.valueOf, so null becomes "null". If two
            // entries produce the same new key, the later value replaces the earlier one, and the
            // key keeps its first position in the LinkedHashMap.
            out.put(key2, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed through two fixed-round loops and a final shift-and-XOR. The final
     * unsigned shift distance is v & 0x1f, in 0..31.
     */
    public int scramble(int v) {
        int p = this.seed ^ v;
        int t = (Integer.reverse(p) ^ 0x13a8775) - ((p & 0x86 ^ (p | p)) + this.seed * 20612981);
        int rounds = 2;
        int snap;
        int q;
        do {
            t ^= 0x13a8775 ^ t;
            snap = this.seed;
            // q depends only on seed, so it is the same for every v.
            q = (0x13a8775 | snap) ^ 0x134;
        } while (--rounds > 0);
        int w = t ^ (20612981 << (snap & 0x1f)) + (q << (t & 0x1f));
        // Two rounds feed q and w into each other. w -= q + w leaves w equal to -q.
        for (int k = 0; k < 2; k++) {
            q -= (this.seed + w) * 505;
            w -= q + w;
        }
        return (w >>> (v & 0x1f)) - 1053362990 ^ (Integer.rotateLeft(20612981, 4) ^ q);
    }

    /**
     * Combines two ints through a two-round branch loop and a final rotate cascade. a is used
     * again on its own after the first XOR, so unlike mixPair the result is not symmetric in a and
     * b.
     */
    public int combineInts(int a, int b) {
        int mix = b ^ a ^ this.seed;
        int rev = Integer.reverse(mix);
        int t = 20613284;
        int u = rev ^ 0x13a88a4;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // & binds tighter than ^, so this compares (t | mix) ^ (t & 0x38c) with next. next is
            // 1 in the first round and 0 in the second.
            if (((t | mix) ^ t & 0x38c) > next) {
                t *= mix;
            } else {
                mix ^= u * u;
            }
            rounds = next;
        }
        // The rotation distance is taken from mix's low five bits, so which branch runs depends on
        // the mix left by the loop.
        if (Integer.rotateLeft(u, mix & 0x1f) >= u) {
            u -= t * a;
        } else {
            t = ((t | u) ^ u & 0x70) + mix;
        }
        int w = mix + t;
        int z = w - ((t ^ w) - (Integer.bitCount(a) ^ t));
        int c = Integer.bitCount(t) ^ z;
        int d = u + (Integer.rotateLeft(z, a & 0x1f) ^ c);
        int sh = d & 0x1f;
        // The final shift distance sh comes from d's low five bits. The left and right rotations
        // of z and t use the same distance before the outer rotation by 26.
        return Integer.rotateLeft(t + (Integer.rotateLeft(z, sh) - Integer.rotateRight(t, sh)), 26) ^ z ^ d;
    }

    /**
     * Like groupByModulo, but with 15 buckets and a TreeMap, so bucket keys iterate in ascending
     * order (0..14) whatever order they were filled in. Each list keeps input order and holds v ^
     * y.
     */
    public Map<Integer, List<Integer>> groupTreeByModulo(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 20613331;
        int y = bits ^ 0x13a88d3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = x + (y - x);
            int u = t + (t ^ state);
            // In the first branch v changes state. In the second branch only u is adjusted, so v
            // reaches this step's bucket only through the stored v ^ y.
            if ((Integer.highestOneBit(this.seed) ^ u) < y) {
                int w = state - ((state | v) ^ state & 0x24c);
                state = w + (w + y) * 181;
            } else {
                u -= Integer.highestOneBit(this.seed) ^ state;
            }
            int snap = this.seed;
            x = u ^ (u + snap) * 269;
            y *= snap;
            // Low two bits: 0 updates state, 1 subtracts a rotation from y, and 2 or 3 both take
            // the third update.
            int sel = ((y | snap) ^ y & 0xa4) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y += x >> (snap & 0x1f) ^ ((x | y) ^ x & 0x260);
                } else {
                    y -= Integer.rotateLeft(y, state & 0x1f);
                }
            } else {
                state += ((y | state) ^ y & 0x112) - (Integer.bitCount(y) ^ y);
            }
            // The sign bit is cleared before % 15, so the bucket is always 0..14.
            int b = ((Integer.rotateLeft(x, 18) - y ^ state) & 0x7fffffff) % 15;
            List<Integer> list = m.get(b);
            if (list == null) {
                list = new ArrayList<>();
                m.put(b, list);
            }
            list.add(v ^ y);
        }
        return m;
    }

    /**
     * Passes x through a freshly made HashMixer3's mixOne, folds that result with seed, runs four
     * branch rounds, and then makes three rotate-accumulate passes. A new HashMixer3 is created on
     * every call.
     */
    public int hashViaIntHasher(int x) {
        int mixed = new HashMixer3().mixOne(x);
        int p = seed ^ mixed;
        int rev = Integer.reverse(p);
        int q = 20612931;
        int r = rev ^ 0x13a8743;
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // next counts down 3, 2, 1, 0. Its byte-reversed value XOR q decides whether q or p
            // changes in that round.
            if ((Integer.reverseBytes(next) ^ q) > q) {
                q += q + r ^ r - seed;
            } else {
                p ^= Integer.rotateRight(q, r & 0x1f);
            }
            rounds = next;
        }
        // Each of the three parts supplies one rotation distance (parts[k] & 0x1f) for the
        // accumulator loop below.
        int[] parts = new int[3];
        int sh = q & 0x1f;
        // Both terms are the same rotation, so acc is twice rotateRight(q, sh), with wraparound.
        int acc = Integer.rotateRight(q, sh) + Integer.rotateRight(q, sh);
        int prod = r * p;
        parts[0] = Integer.highestOneBit(acc) ^ p;
        parts[1] = Integer.rotateRight(prod, p & 0x1f);
        parts[2] = acc - mixed;
        for (int k = 0; k < 3; k++) {
            acc = (acc ^ p) + Integer.rotateRight(p, parts[k] & 0x1f);
        }
        return Integer.rotateLeft(acc, 23) - (prod - prod * prod) ^ p;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each offset by 1 plus a byte of the mixed state, and
     * XORs the resulting gcd with an int mix of p, u and w.
     */
    public long gcdHash(int a, int b) {
        int p = a ^ b ^ seed;
        int rev = Integer.reverse(p);
        int q = 20613641;
        int r = rev ^ 0x13a8a09;
        int dbl = p + p;
        for (int k = 0; k < 4; k++) {
            r = Integer.rotateLeft(p, seed & 0x1f);
        }
        // Both branches change one of q and p: a shifted p goes into q, or p gets a fixed offset.
        // Everything later depends on which branch ran.
        if (20613641 - seed > r) {
            q = p << (p & 0x1f);
        } else {
            p -= dbl * 517 - 41227282;
        }
        Integer.highestOneBit(q);
        int u = q + (((q | q) ^ q & 0x199) - (p >> (p & 0x1f)));
        int w = (q - a ^ p << (a & 0x1f)) + (p + a);
        // Widening to long before Math.abs avoids int overflow: a = Integer.MIN_VALUE gives
        // 2147483648. The added 0..255 plus 1 make both operands at least 1, so the loop
        // terminates and xx ends as their gcd.
        long xx = Math.abs((long) a) + (p & 0xff) + 1L;
        long yy = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm, traced: (12, 18) gives (18, 12), then (12, 6), then (6, 0), so xx
        // ends as 6.
        while (yy != 0L) {
            long r2 = xx % yy;
            xx = yy;
            yy = r2;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix also flips
        // the high 32 bits of the gcd.
        return xx ^ (p ^ Integer.rotateLeft(u, 15) ^ w);
    }

    /**
     * Fills four parts from x = a ^ b ^ seed and a, folds them into t, and then uses the same
     * gcd-then-XOR scheme as gcdHash, with offsets taken from z and w.
     */
    public long pairHash(int a, int b) {
        int[] p = new int[4];
        int x = a ^ b ^ seed;
        int t = Integer.reverse(x) ^ 0x13a88fb;
        p[0] = (x + t) * 301;
        p[1] = (x | a) ^ x & 0x35c;
        p[2] = 20613371 >>> (x & 0x1f);
        p[3] = Integer.bitCount(20613371) ^ t;
        // Each round subtracts a term built from one part and the current t, so the parts are
        // consumed in index order.
        for (int i = 0; i < 4; i++) {
            t -= seed + x - (p[i] + t) * 373;
        }
        int u = x - (x - seed + ((0x13a88fb | x) ^ 0x13));
        int w = 0x13a88fb ^ u * 20613371;
        int z = u + (t << (w & 0x1f));
        // The operands are at least 1 for the same reason as in gcdHash: widening before abs, then
        // adding 0..255 plus 1.
        long xx = Math.abs((long) a) + (z & 0xff) + 1L;
        long yy = Math.abs((long) b) + (w & 0xff) + 1L;
        while (yy != 0L) {
            long r = xx % yy;
            xx = yy;
            yy = r;
        }
        // Precedence: rotateLeft(w, 16) + t is computed first, then XORed with z. That int is
        // sign-extended and XORed with the gcd.
        return xx ^ (z ^ Integer.rotateLeft(w, 16) + t);
    }

    /**
     * Maps each of the first 64 characters to a printable character, using the input char and the
     * running k and state. The output has the same length as the capped input.
     */
    public String scrambleText(String s) {
        int state = this.seed;
        int k = 0x13a8869 ^ Integer.reverse(state);
        String val = s == null ? "" : s;
        int n = Math.min(val.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = val.charAt(i);
            // k is rewritten only when the rotated state is at most k. k is also doubled-and-mixed
            // on every step below, so it evolves from character to character.
            if (Integer.rotateLeft(state, state & 0x1f) <= k) {
                k ^= Integer.reverseBytes(k) ^ state;
            }
            k += k ^ state;
            int d = this.seed ^ state;
            // & 0x3f gives 0..63, and adding 32 maps that to codes 32..95, from space to
            // underscore.
            sb.append((char) (((Integer.rotateLeft(((ch | d) ^ d & 0x3c6) - ((d | k) ^ k & 0x228), 19) ^ state
                    ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters into consecutive non-empty chunks, in order. Joining the
     * chunks gives back that prefix exactly. Null or "" gives an empty array.
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        Integer.bitCount(state);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int mod = 20612816;
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = mod + ((Integer.bitCount(mod) ^ state) - ((this.seed | mod) ^ mod & 0x3c9));
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                rounds = next;
            }
            int u = ((this.seed | state) ^ state & 0x2ae) - Integer.rotateRight(t, ch & 0x1f);
            state += t * u;
            // The first branch mixes seed into state and rebuilds mod from t and u. Otherwise mod
            // comes from state and u only.
            if (t - ch != u) {
                int snap = this.seed;
                state -= t * snap;
                mod = t - (snap + u ^ (t + u) * 693);
            } else {
                mod = (state | u) ^ state & 0xc5;
            }
            cur.append(ch);
            // When bit 1 of the mixed value is 0, the chunk ends after the current character. A
            // 3-character input can therefore yield anywhere from 1 to 3 chunks.
            if (((Integer.rotateLeft(mod, 30) - u ^ state) & 2) == 0) {
                out.add(cur.toString());
                // setLength(0) reuses the builder. The chunk just closed was already copied by
                // toString.
                cur.setLength(0);
            }
        }
        // Flushes a final chunk that no boundary closed, so no character is lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first 64 characters in forward order from the starting state key ^ seed. The
     * character itself enters only through the first branch below.
     */
    public int hashStringMixed(String s, int key) {
        int p = key ^ this.seed;
        int bits = Integer.bitCount(p);
        int q = 20613302;
        int r = bits ^ 0x13a88b6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // q is rebuilt from r, p and seed on every step, so the previous q does not carry
            // over.
            q = Integer.rotateRight(r, p & 0x1f) + (this.seed + r);
            int t = r - q;
            // t ^ t is zero, so u equals t.
            int u = t - (t ^ t);
            int w = q | u;
            int z = q & 0x1bc ^ w;
            r = z - Integer.rotateRight(z, z & 0x1f);
            // The branch compares u ^ q with u. Only the first branch uses c and seed.
            if ((u ^ q) < u) {
                int snap = this.seed;
                q += r * snap + (u - c);
                p = u + ((r << (snap & 0x1f)) - (q + r));
            } else {
                p = u ^ (u & 0x2e4 ^ w);
            }
        }
        return Integer.rotateLeft(q, 6) ^ p ^ r;
    }

    /**
     * Produces one character in the range 32..95 per input position, up to 64, from the running
     * acc, x and state. The output length always equals min(length, 64).
     */
    public String encodeText(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 20613551;
        int acc = bits ^ 0x13a89af;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            Integer.rotateLeft(acc, this.seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four passes fold acc back into itself with a shift distance taken from state.
                acc -= acc - state ^ acc >> (state & 0x1f);
            }
            x += acc ^ x ^ ((state | acc) ^ state & 0x1d7);
            int snap = this.seed;
            int t = state - (state + snap) * 7;
            acc -= snap * t;
            state = t ^ t + acc;
            // & 0x3f plus 32 keeps every output character between space (32) and underscore (95).
            sb.append((char) (((Integer.rotateLeft(x, 11) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives x, t, u, w and z through a four-way branch and four feedback rounds, then returns
     * the gcd of offset |a| and |b| XORed with a mix of those values.
     */
    public long gcdHashAlt(int a, int b) {
        int x = a ^ b ^ this.seed;
        int rev = Integer.reverse(x) ^ 0x13a895c;
        // rev - rev is 0, so t below works out to seed - 20613468.
        int diff = rev - rev;
        int state = this.seed;
        int t = diff + ((diff ^ state) - (diff + 20613468));
        // The branch is chosen by the low two bits of (t + x) * 269. Cases 0, 1 and 3 change t or
        // x, and case 2 rebuilds t.
        int sel = (t + x) * 269 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    x = Integer.reverse(state) ^ t;
                } else {
                    t = t & 0x12c ^ (t | a) ^ Integer.rotateRight(t, 28);
                }
            } else {
                x = Integer.rotateLeft(t, x & 0x1f) + (0x13a895c ^ x);
            }
        } else {
            t -= x + a;
        }
        int u = (this.seed | x) ^ x & 0xd8;
        int w = u + ((x >>> (u & 0x1f)) + (x - a));
        int z = t ^ (x >> (w & 0x1f) ^ w - t);
        for (int k = 0; k < 4; k++) {
            x -= (this.seed + z) * 775 ^ (Integer.bitCount(w) ^ x);
        }
        // As in gcdHash, both operands are at least 1, so the Euclid loop ends with their gcd in
        // xx.
        long xx = Math.abs((long) a) + (x & 0xff) + 1L;
        long yy = Math.abs((long) b) + (w & 0xff) + 1L;
        while (yy != 0L) { long r = xx % yy; xx = yy; yy = r; }
        return xx ^ (x ^ Integer.rotateLeft(w, 14) + z);
    }

    /**
     * Produces min(max(n, 0), 64) longs. Negative or zero n gives an empty list, and n is also
     * XORed into the starting x, so the sequences for different n differ from the first entry.
     */
    public List<Long> generateSequence(int n) {
        int x = this.seed ^ n;
        int rev = Integer.reverseBytes(x);
        int y = 20613043;
        int z = rev ^ 0x13a87b3;
        List<Long> out = new ArrayList<>();
        int count = Math.max(0, n);
        int limit = Math.min(64, count);
        for (int i = 0; i < limit; i++) {
            // (y ^ i) & 3 mixes the loop index into the branch choice, so the same state can take
            // different paths at different positions.
            int sel = (y ^ i) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y -= (this.seed + z) * 19 - (z + x) * 355;
                } else {
                    y = z * x;
                }
            } else {
                x = (y ^ y) + (Integer.bitCount(z) ^ z);
            }
            x *= z;
            z ^= Integer.rotateLeft(y, i & 0x1f);
            y += z;
            // Packs two ints into one long: the shifted high word is the rotate mix, and y masked
            // with 0xffffffffL becomes the unsigned low word.
            out.add((long) (Integer.rotateLeft(y, 9) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes a, b and seed through four rounds and a branch on a, then returns the gcd of offset
     * |a| and |b| XORed with a mix of z, q and e.
     */
    public long gcdHashThird(int a, int b) {
        int x = a ^ b ^ this.seed;
        int rev = Integer.reverseBytes(x);
        int q = 20613541;
        int r = rev ^ 0x13a89a5;
        int t = x ^ Integer.rotateLeft(x, x & 0x1f);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // q - t == t holds only when q equals 2t under wraparound. Otherwise r absorbs q ^ r.
            if (q - t == t) {
                q += ((q | t) ^ q & 0x4a) + (Integer.highestOneBit(r) ^ q);
            } else {
                r -= q ^ r;
            }
            rounds = next;
        }
        int u = r + (r - a - (r >>> (q & 0x1f)));
        int w;
        // t - a equals t only when a is 0. So every nonzero a takes the first branch, and a = 0
        // takes the rotate branch.
        if (t - a != t) {
            u = (t + q) * 163 ^ q * a;
            w = t ^ (u + q) * 223 + (u - this.seed);
        } else {
            w = Integer.rotateLeft(q, a & 0x1f) - (t ^ Integer.reverse(q));
        }
        int z = w - (q - a ^ u - a);
        int e = u - z - (q - this.seed) + (q + q) * 569;
        long xx = Math.abs((long) a) + (z & 0xff) + 1L;
        // The offset for b comes from the low byte of q, so both operands are at least 1.
        long yy = Math.abs((long) b) + (q & 0xff) + 1L;
        while (yy != 0L) { long rem = xx % yy; xx = yy; yy = rem; }
        return xx ^ (z ^ Integer.rotateLeft(q, 2) + e);
    }

    /**
     * Produces one int per input element, each depending on every earlier element through the
     * shared state, acc and mint. An element enters as the rotation distance arr[i] & 0x1f.
     */
    public int[] mapInts(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mint = 20612809;
        int acc = bits ^ 0x13a86c9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            state = (state ^ state * state) - (Integer.rotateRight(acc, arr[i] & 0x1f) + (acc + acc) * 221);
            // mint is rotated by seed's low five bits and folded in once per element.
            mint ^= Integer.rotateLeft(mint, this.seed & 0x1f);
            for (int pass = 0; pass < 2; pass++) {
                // Two passes. Each pass either rebuilds acc from state and mint, or replaces state
                // with a value taken from seed.
                if ((Integer.lowestOneBit(mint) ^ state) <= state) {
                    acc = (state | mint) ^ state & 0xa ^ state * mint;
                } else {
                    state ^= Integer.lowestOneBit(this.seed) ^ state;
                }
            }
            out[i] = Integer.rotateLeft(mint, 6) + acc ^ state;
        }
        return out;
    }

    /**
     * Produces min(length, 32) ints. Each comes from x, y and state after idx + 1 rounds of
     * feedback with seed.
     */
    public int[] mapIntsAlt(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 20612914;
        int y = bits ^ 0x13a8732;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            for (int k = 0; k < 2; k++) {
                x += (this.seed | y) ^ y & 0x1b3;
            }
            y -= (state + state) * 365 - this.seed * y;
            // state combines its old value, y, x and the byte-reversed x, linking every position
            // to all the ones before it.
            state = state - (Integer.lowestOneBit(y) ^ y ^ x + x) ^ Integer.reverseBytes(x);
            out[idx] = Integer.rotateLeft(x, 26) + y ^ state;
        }
        return out;
    }

    /**
     * Counts keys built like those in countStrings, trimmed text plus a 5-bit hex suffix, but the
     * suffix comes from a separate x, y and state chain that starts from the bit-reversed seed.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int x = 20613184;
        int y = rev ^ 0x13a8840;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String str = arr[idx];
            if (str != null) {
                str.hashCode();
            }
            for (int k = 0; k < 3; k++) {
                // Three passes shift x right by its own low five bits and fold x + y into state.
                x -= x >>> (x & 0x1f);
                state ^= (y ^ y) + (x + y);
            }
            int snap = this.seed;
            x -= x - snap ^ ((state | y) ^ state & 0x1fb);
            int t = y ^ (snap ^ state) - ((x | y) ^ x & 0x199);
            state -= x + state;
            y = t + (state * state ^ state - state);
            String raw = arr[idx];
            // The suffix is 0..1f in hex, so keys end in one or two hex digits, and "" is used for
            // null elements.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 11) ^ state ^ y) & 0x1f);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Combines two ints through three rounds whose branch tests whether (seed + t) * 397 equals t,
     * then mixes a, u and the rotated z.
     */
    public int combineIntsAlt(int a, int b) {
        int mix = b ^ a ^ this.seed;
        int rev = Integer.reverseBytes(mix);
        int t = 20612818;
        int u = rev ^ 0x13a86d2;
        // w depends on seed and mix only, and it is reused unchanged in every round.
        int w = Integer.rotateLeft(20612818, this.seed & 0x1f) + Integer.rotateLeft(mix, 18);
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((this.seed + t) * 397 == t) {
                t = w << (t & 0x1f);
            } else {
                t ^= (w ^ t) - ((u | t) ^ u & 0x101);
            }
            rounds = next;
        }
        int z = Integer.reverse(t) ^ u ^ t;
        // Precedence: a * u, u - seed and rotateLeft(z, 6) - u are computed first, then XORed
        // together.
        return a * u ^ u - this.seed ^ Integer.rotateLeft(z, 6) - u;
    }

    /**
     * Folds each long into 32 bits by XORing its high and low halves, mixes that into x and state,
     * and packs the final state into one long. Empty input returns the packing of the starting
     * values.
     */
    public long foldLongs(long[] arr) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int x = 20613007;
        int y = rev ^ 0x13a878f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = arr[idx];
            // For example, v = 0x0000000100000002 folds to 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            for (int k = 0; k < 3; k++) {
                // The conditional picks its term by comparing y - x with x, with wraparound. Three
                // passes run.
                x -= y - x < x ? (y | x) ^ y & 0x356 : this.seed + x;
            }
            int t = x - x * x;
            Integer.rotateLeft(y, t & 0x1f);
            for (int k = 0; k < 3; k++) {
                t ^= t >> (this.seed & 0x1f);
            }
            x = t ^ Integer.highestOneBit(folded);
            state -= x - folded - (x - x);
        }
        // The high word is rotateLeft(x, 14) ^ state ^ y, and the low word is x as an unsigned
        // 32-bit value.
        return (long) (Integer.rotateLeft(x, 14) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes each of the first 32 bytes into p, q and r and emits one byte per input. The state
     * starts from key ^ seed.
     */
    public byte[] mixBytes(byte[] arr, int key) {
        int p = key ^ this.seed;
        int rev = Integer.reverseBytes(p);
        int q = 20613713;
        int r = rev ^ 0x13a8a51;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte v = arr[idx];
            int rot = Integer.rotateLeft(r, q & 0x1f);
            // v is a signed byte (-128..127), sign-extended before the multiply, so 0xFF counts as
            // -1.
            p -= v * q;
            int sh = p & 0x1f;
            int t = q ^ Integer.rotateRight(rot, sh);
            int u = t + p;
            for (int k = 0; k < 4; k++) {
                // Four rounds subtract the same (seed + p) * 89 from rot.
                rot -= (this.seed + p) * 89;
            }
            r = rot ^ (t >>> (t & 0x1f)) - u;
            q = t ^ p << sh;
            // The cast keeps only the low 8 bits. For example, 0x1234 becomes 0x34.
            out[idx] = (byte) (Integer.rotateLeft(q, 31) + r ^ p);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from the last of them back to the first, over five
     * counters. Each character adds 1..4 (w & 3, plus 1) to one counter, so the total is between n
     * and 4n. For "ab" that is 2..8. Empty or null input gives all zeros.
     */
    public int[] bucketChars(String s) {
        int state = this.seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[5];
        int x = 20613361;
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int snap = this.seed;
            int t = x - snap;
            int dbl = state + state;
            int sh = state & 0x1f;
            int u = x - (dbl * 897 - (t >> sh));
            int w = t ^ u >> sh;
            // The branch is chosen by the low two bits of dbl * 907, where dbl is twice the
            // current state.
            int sel = dbl * 907 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    w ^= u * state - (u + state) * 49;
                } else {
                    w = (state ^ c) + Integer.rotateRight(u, w & 0x1f);
                }
            } else {
                state -= snap ^ state;
            }
            x = u - (state >> (c & 0x1f));
            // The sign bit is cleared before % 5, so the index is always 0..4.
            counts[((Integer.rotateLeft(x, 18) ^ state ^ w) & 0x7fffffff) % 5] += (w & 3) + 1;
        }
        return counts;
    }

    /**
     * Same packing as foldLongs, but the first 32 elements are visited from the last to the first,
     * and each folded value goes through a different update path.
     */
    public long foldLongsReversed(long[] arr) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int x = 20613578;
        int y = rev ^ 0x13a89ca;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            // With n = 3 the order is arr[2], arr[1], arr[0].
            long v = arr[n - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            int t = x ^ y - folded;
            // y + t >= y compares after wraparound, so a positive t can still fail the test when
            // the addition overflows.
            if (y + t >= y) {
                state = state ^ (state + t) * 483 + (t + t) * 221 ^ this.seed;
            } else {
                y += ((t | y) ^ t & 0x203) + (Integer.bitCount(state) ^ y);
            }
            x = t ^ (folded + y ^ (t + state) * 891);
            int u = state + state * x;
            state = u + (Integer.lowestOneBit(u) ^ u);
            for (int k = 0; k < 2; k++) {
                x += (x << (y & 0x1f)) + ((y | y) ^ y & 0x2ed);
            }
        }
        // Packed result: the high word is rotateLeft(x, 19) ^ state ^ y, and the low word is the
        // unsigned x.
        return (long) (Integer.rotateLeft(x, 19) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters from the last of them back to the first, starting from key ^
     * seed. Each character goes through four branch passes before it is mixed in.
     */
    public int hashStringReversed(String s, int key) {
        int p = key ^ this.seed;
        int rev = Integer.reverseBytes(p);
        int q = 20613684;
        int r = rev ^ 0x13a8a34;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            r ^= p;
            for (int k = 0; k < 4; k++) {
                // (p + p) * 147 compared with r picks, in each of the four passes, between an
                // XOR-rotate update of q and a multiply-subtract update.
                if ((p + p) * 147 <= r) {
                    q ^= (Integer.lowestOneBit(this.seed) ^ r) + Integer.rotateLeft(q, p & 0x1f);
                } else {
                    q -= q * r + (r >>> (p & 0x1f));
                }
            }
            // The character enters here through c * r and again through the final update of q.
            int t = q - c * r;
            q = t ^ (this.seed + r) * 565 + (Integer.bitCount(r) ^ t);
        }
        return Integer.rotateLeft(q, 8) + r ^ p;
    }

    /**
     * Produces min(length, 32) ints from an x and y chain. state is reset to seed for each
     * element, so only x and y carry between positions.
     */
    public int[] mapIntsThird(int[] arr) {
        int rev = Integer.reverse(this.seed);
        int x = 20612780;
        int y = rev ^ 0x13a86ac;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int rot = Integer.rotateLeft(y, x & 0x1f);
            int state = this.seed;
            // (y - state) & 3 selects the update. Cases 1, 2 and 3 each change rot, and case 0
            // changes x.
            int sel = y - state & 3;
            int rounds = 2;
            if (sel != 0) {
                int t;
                if (sel != 1) {
                    if (sel == 2) {
                        rot += y * rot ^ x >>> (state & 0x1f);
                    } else if (sel != 3) {
                        y -= ((y | y) ^ y & 0x1c1) - rot * rot;
                    } else {
                        t = y - state ^ ((x | v) ^ x & 0xe6);
                        rot -= t;
                    }
                } else {
                    t = (x + x) * 77 - (x ^ rot);
                    rot -= t;
                }
            } else {
                x ^= (y + state) * 991;
            }
            y = x - (y ^ x >> (rot & 0x1f));
            x = Integer.rotateRight(x, state & 0x1f);
            int w = rot - (this.seed + y) * 985;
            // The do-while runs twice (rounds 2 then 1). Each pass checks whether rotating w by
            // seed's low five bits leaves it unchanged.
            do {
                if (Integer.rotateRight(w, this.seed & 0x1f) != w) {
                    x += x >> (v & 0x1f);
                } else {
                    y ^= Integer.reverse(rounds) ^ w ^ (Integer.bitCount(w) ^ y);
                }
            } while (--rounds > 0);
            // Output: rotateLeft(x, 30) + y, then XORed with w.
            out[idx] = Integer.rotateLeft(x, 30) + y ^ w;
        }
        return out;
    }

    /**
     * Encodes up to 64 characters into codes 32..95, with each input char mixed into x and u
     * through two short loops.
     */
    public String encodeTextAlt(String s) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int x = 20613105;
        int y = rev ^ 0x13a87f1;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // state is XORed with an unsigned shift of itself by seed's low five bits before each
            // character.
            state ^= state >>> (this.seed & 0x1f);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int t = y ^ (Integer.reverseBytes(this.seed) ^ x);
                y = t + (t + state);
                rounds = next;
            }
            int snap = this.seed;
            int u = y + (state + snap - (x << (snap & 0x1f)));
            int w = x - ((x << (x & 0x1f)) + Integer.rotateLeft(state, snap & 0x1f));
            x = (Integer.highestOneBit(this.seed) ^ state) - (w ^ c);
            int passes = 2;
            do {
                // Two passes. Each one mixes the top bit of c into u and rebuilds x from u and
                // state.
                u ^= (x ^ Integer.highestOneBit(c)) + u * u;
                x = (u | state) ^ u & 0x389;
            } while (--passes > 0);
            y = (u ^ u) - u * x;
            // The mask 0x3f plus 32 keeps each output character between space and underscore.
            sb.append((char) (((Integer.rotateLeft(x, 16) - y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks the first 64 characters from the last of them back to the first and cuts the reversed
     * sequence into non-empty chunks. Joining the chunks gives that prefix reversed. For "abc" the
     * characters are handled as 'c', 'b', 'a', so a possible split is ["cb", "a"].
     */
    public String[] splitChunksReversed(String s) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int x = 20613202;
        int y = rev ^ 0x13a8852;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = x + state - this.seed * state;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // In each of the three rounds, t changes if its self-rotation equals state.
                // Otherwise state absorbs t shifted by the remaining round count.
                if (Integer.rotateRight(t, t & 0x1f) == state) {
                    t ^= y >>> (y & 0x1f);
                } else {
                    state ^= t >> (next & 0x1f);
                }
                rounds = next;
            }
            int u = y - (state + y + state * c);
            x = t * state;
            y = (u ^ (u + x) * 537) + ((this.seed | state) ^ state & 0x52);
            cur.append(c);
            // When bit 0 of the mix is 0, the chunk ends after this character.
            if (((Integer.rotateLeft(x, 27) ^ state ^ y) & 1) == 0) {
                out.add(cur.toString());
                // A new builder replaces the old one. The closed chunk's text was already copied
                // into out.
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing chunk so every character appears in exactly one chunk.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int in a single pass and picks one of three final terms by the low two bits of a
     * mix of v and u. The chosen term is XORed with t ^ rotateLeft(u, 1).
     */
    public int scrambleAlt(int v) {
        int p = this.seed ^ v;
        int q = Integer.reverseBytes(p) ^ 0x13a8831;
        int r = 20613169 + (this.seed + q) * 605;
        int t = p ^ (r >>> (v & 0x1f) ^ Integer.rotateRight(q, r & 0x1f));
        int u = (q ^ t) - (t + v);
        // & binds tighter than ^, so this is ((v | u) ^ (u & 0x38)) & 3.
        int sel = ((v | u) ^ u & 0x38) & 3;
        // Case 0 uses a rotation of u and case 1 uses q - (u ^ q). In cases 2 and 3, q ^ q is 0,
        // so the result reduces to t ^ rotateLeft(u, 1).
        return (sel != 0 ? sel != 1 ? q ^ q : q - (u ^ q)
                : Integer.rotateLeft(u, q & 0x1f) - ((this.seed | t) ^ t & 0x34c)) ^ (t ^ Integer.rotateLeft(u, 1));
    }

    /**
     * Returns running XOR prefixes of per-element packed longs: out[i] is the XOR of the packed
     * values for elements 0..i. XORing out[i] with out[i - 1] recovers the value for step i.
     */
    public long[] xorPrefixLongs(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 20613186;
        int y = bits ^ 0x13a8842;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = y ^ (state ^ y);
            // u combines a self-shift of t and t * state, so state changes on every element.
            int u = (t << (t & 0x1f)) + t * state;
            state = this.seed + u;
            Integer.rotateLeft(state, u & 0x1f);
            for (int k = 0; k < 3; k++) {
                state = u ^ x;
            }
            y = u - (u + x ^ x - state);
            for (int k = 0; k < 2; k++) {
                int sh = state & 0x1f;
                // state >> sh < state holds for positive state whenever the shift distance is
                // nonzero. Then x becomes a rotation of y, and otherwise x is set to 2 * state.
                if (state >> sh < state) {
                    x = Integer.rotateRight(y, sh);
                } else {
                    x = state + state;
                }
            }
            // The high word is rotateLeft(x, 24) - y ^ state, and the low word is the unsigned x.
            acc ^= (long) (Integer.rotateLeft(x, 24) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Visits up to 16 rows of up to 16 cells each, row by row, skipping null rows, and folds one
     * step per visited cell into x, y and state. The final state is packed into a long. A null or
     * empty matrix returns the packing of the starting values.
     */
    public long foldMatrix(int[][] rows) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 20613360;
        int y = bits ^ 0x13a88f0;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = rows[r][col];
                    int snap = this.seed;
                    state += y + snap;
                    int t = x + x * y;
                    int u = y - (t ^ snap ^ y + y);
                    // (t ^ state) < 12 also holds for every negative value, so this branch is
                    // taken whenever the XOR has its sign bit set.
                    if ((t ^ state) < 12) {
                        state = state + ((state | t) ^ state & 0x198) ^ (u + t) * 447 + Integer.rotateLeft(u, snap & 0x1f);
                    } else {
                        u ^= state >> (t & 0x1f);
                    }
                    // u ^ u is 0, so y restarts at zero after each cell.
                    y = u ^ u;
                    x = t ^ (Integer.lowestOneBit(state) ^ state);
                }
            }
        }
        // Packed result: the high word is (rotateLeft(x, 13) - y) ^ state, and the low word is the
        // unsigned x.
        return (long) (Integer.rotateLeft(x, 13) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Derives one int per element from x, y and state, then sorts them with insertion sort. The
     * sort is stable, and descending order only flips the comparison.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int x = 20613062;
        int y = rev ^ 0x13a87c6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            x ^= y >> (x & 0x1f);
            int sh = y & 0x1f;
            int t;
            // A sign test on y rotated by its own low five bits. Only the first branch uses v.
            if (Integer.rotateRight(y, sh) <= 0) {
                t = ((v | state) ^ state & 0x336) - (Integer.highestOneBit(x) ^ state);
            } else {
                // Integer.reverse(0) is 0, so state is simply set to x here.
                state = Integer.reverse(0) ^ x;
                t = (x + x) * 613;
            }
            int u = state ^ t;
            y = Integer.rotateRight(y, sh);
            state = u ^ ((this.seed | u) ^ u & 0x3da);
            out[idx] = Integer.rotateLeft(x, 25) ^ state ^ y;
        }
        for (int idx = 1; idx < n; idx++) {
            int cur = out[idx];
            int j;
            // Elements strictly beyond cur shift one slot right, so equal values keep their
            // relative order. With n at most 32 there are at most 496 shifts.
            for (j = idx - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = cur;
        }
        return out;
    }

    /**
     * Groups into 13 buckets (0..12) in a TreeMap. The stored value is mixed = v ^ y, and that
     * same value also feeds the next state.
     */
    public Map<Integer, List<Integer>> groupTreeMixed(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 20613610;
        int y = bits ^ 0x13a89ea;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            for (int k = 0; k < 3; k++) {
                // Three passes. In each, seed ^ y is compared with x to choose between shrinking x
                // by y * y and subtracting a rotation of y from state.
                if ((this.seed ^ y) <= x) {
                    x -= y * y;
                } else {
                    state -= Integer.rotateLeft(y, y & 0x1f);
                }
            }
            int t = state - ((y | x) ^ y & 0x2e2 ^ y << (y & 0x1f));
            int rounds = 4;
            do {
                // Four passes, with rounds counting 4, 3, 2, 1. x + rounds compared with y chooses
                // whether y or t changes.
                if (x + rounds > y) {
                    y ^= (x ^ x) + (t - x);
                } else {
                    t += y ^ x;
                }
            } while (--rounds > 0);
            x += (y | x) ^ y & 0x263 ^ x - y;
            int mixed = v ^ y;
            // state depends on t * v and on mixed, so v influences both the current bucket and the
            // following elements.
            state = t * v ^ (y * x ^ mixed);
            // The cleared sign bit and % 13 keep the bucket in 0..12.
            int b = ((Integer.rotateLeft(x, 21) + y ^ state) & 0x7fffffff) % 13;
            List<Integer> list = m.get(b);
            if (list == null) {
                list = new ArrayList<>();
                m.put(b, list);
            }
            list.add(mixed);
        }
        return m;
    }

    /**
     * Same contract as findIndex, with a different state path: it returns the last index whose
     * derived value equals target, or -1.
     */
    public int findIndexAlt(int[] arr, int target) {
        int p = this.seed ^ target;
        int rev = Integer.reverse(p);
        int q = 20613419;
        int r = rev ^ 0x13a892b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            q = (q ^ Integer.lowestOneBit(q)) - (r + p);
            int t = p & 0x326 ^ (this.seed | p);
            int rounds = 3;
            do {
                int snap = this.seed;
                // Three rounds subtract a seed-weighted term from r.
                r -= (t ^ snap) - (snap + r) * 941;
                t ^= q - q;
            } while (--rounds > 0);
            p = t ^ (q + t) * 859;
            r += (q | q) ^ q & 0x332;
            // The derived value is (rotateLeft(q, 9) - r) ^ p, compared exactly with target.
            if ((Integer.rotateLeft(q, 9) - r ^ p) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Counts trimmed strings plus a 5-bit hex suffix. The suffix comes from the string's hash and
     * an x/y chain, with three branch rounds per element. null counts as hash 0 and key prefix "".
     */
    public Map<String, Integer> countStringsThird(String[] arr) {
        int rev = Integer.reverseBytes(this.seed);
        int x = 20613389;
        int y = rev ^ 0x13a890d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String str = arr[idx];
            int h = str == null ? 0 : str.hashCode();
            int t = (x << (y & 0x1f)) - (y >>> (h & 0x1f));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // x * t < t chooses between folding the hash into t and rewriting y, and it is
                // checked afresh in each of the three rounds.
                if (x * t < t) {
                    t ^= x + h;
                } else {
                    y = (y + x) * 369 ^ ((y | y) ^ y & 0x19e);
                }
                rounds = next;
            }
            x += Integer.rotateLeft(y, y & 0x1f);
            // t - t is 0, so y becomes -(h + 2y) after the subtraction, with wraparound.
            y -= h + y + (t - t);
            String raw = arr[idx];
            // The suffix is taken from (rotateLeft(x, 6) - y) ^ t masked to 5 bits, so it is "0"
            // to "1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 6) - y ^ t) & 0x1f);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Folds the first 32 longs from the last to the first. Each folded value goes through an
     * additive pass and a two-pass branch loop, and the final x, y and state are packed into a
     * long.
     */
    public long foldLongsReversedAlt(long[] arr) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int x = 20613139;
        int y = rev ^ 0x13a8813;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = arr[n - 1 - idx];
            // XORing the high and low halves folds each long into an int, so a long and its
            // halves-swapped twin fold to the same value.
            int folded = (int) (v ^ v >>> 32);
            int t = state + (state * x + (y + folded));
            state = ((x | x) ^ x & 0x344) + (x >>> (y & 0x1f)) ^ t + folded - Integer.rotateLeft(x, t & 0x1f);
            for (int k = 0; k < 3; k++) {
                state += x - y;
                x ^= y + state;
            }
            y -= (state | folded) ^ state & 0x167 ^ state * state;
            int rounds = 2;
            do {
                // (x + rounds) * 385 > x, checked for rounds 2 and 1, decides whether x or state
                // takes the update.
                if ((x + rounds) * 385 > x) {
                    x -= x - folded - (Integer.highestOneBit(this.seed) ^ y);
                } else {
                    state -= x * y + Integer.rotateLeft(y, x & 0x1f);
                }
            } while (--rounds > 0);
        }
        // Packed result: the high word is rotateLeft(x, 17) ^ state ^ y, and the low word is the
        // unsigned x.
        return (long) (Integer.rotateLeft(x, 17) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters in forward order from the starting state key ^ seed. Each
     * character uses two parts and a three-pass branch loop.
     */
    public int hashStringAlt(String s, int key) {
        int p = key ^ this.seed;
        int rev = Integer.reverseBytes(p);
        int q = 20613492;
        int r = rev ^ 0x13a8974;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // A new two-element array is built per character. Its entries are consumed in index
            // order by the q update.
            int[] parts = new int[2];
            int t = p - ((this.seed ^ p) - p * p);
            parts[0] = (q | r) ^ q & 0x49;
            parts[1] = (q | t) ^ q & 0x1ef;
            for (int k = 0; k < 2; k++) {
                q = q + t ^ (parts[k] ^ r);
            }
            int u = t + (t >> (r & 0x1f));
            for (int k = 0; k < 3; k++) {
                // r - q >= r is evaluated with wraparound. Only the first branch brings the
                // character c in.
                if (r - q >= r) {
                    u -= (this.seed + u) * 701 - (r + c) * 833;
                } else {
                    r = u * u - q * k;
                }
            }
            p = u + (q + u);
        }
        return Integer.rotateLeft(q, 8) - r ^ p;
    }

    /**
     * Derives one int per element from state and x, then sorts them with the same stable insertion
     * sort as insertionSortInts.
     */
    public int[] insertionSortIntsAlt(int[] arr, boolean descending) {
        int state = this.seed;
        int x = Integer.reverseBytes(state) ^ 0x13a878c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[4];
            int v = arr[idx];
            int t = state - (this.seed * x - state * x);
            // The four parts mix t, v and x. They are consumed in order by the subtraction loop.
            parts[0] = t * v;
            parts[1] = -885721968;
            parts[2] = t << 12;
            parts[3] = t ^ x;
            for (int k = 0; k < 4; k++) {
                t -= (20613004 + x) * 245 ^ (parts[k] + x) * 593;
            }
            int dbl = x + x;
            state = t + ((x >> (v & 0x1f)) + dbl);
            // x advances by 2x plus a seed-derived constant, so the same value at different
            // positions gives different outputs.
            x += dbl + (this.seed ^ 0x13a878c);
            out[idx] = Integer.rotateLeft(20613004, 18) - x ^ state;
        }
        for (int idx = 1; idx < n; idx++) {
            int cur = out[idx];
            int j;
            // Stable insertion: only strictly larger (or, in descending order, strictly smaller)
            // values move right.
            for (j = idx - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = cur;
        }
        return out;
    }

    /**
     * Mixes one int through a two-round XOR loop and a single-pass branch. The while loop runs
     * once and then returns rotateLeft(z, 20) ^ w ^ q.
     */
    public int scrambleThird(int v) {
        int p = this.seed ^ v;
        int q = Integer.reverseBytes(p) ^ 0x13a8a41;
        // & binds tighter than ^, so each bracket is (p | x) ^ (p & mask).
        int r = 20613697 + (((p | q) ^ p & 0x1ff) - ((p | p) ^ p & 0x284));
        int rounds = 2;
        do {
            q ^= q - q == 9 ? Integer.rotateLeft(p, p & 0x1f) : q + p + (p ^ r);
        } while (--rounds > 0);
        int t = (p | q) ^ q & 0x30d;
        int u = r + (r + v + (t + q));
        int snap = this.seed;
        int w = t + (q - snap);
        int z = u - (Integer.rotateRight(u, snap & 0x1f) - (u >>> (v & 0x1f)));
        int passes = 1;
        while (true) {
            int next = passes - 1;
            if (passes <= 0) {
                return Integer.rotateLeft(z, 20) ^ w ^ q;
            }
            // In the single pass, w is either shifted left by seed's low five bits or mixed with
            // z.
            if ((w + w) * 331 > z) {
                w <<= this.seed & 0x1f;
            } else {
                w += z ^ next ^ z + w;
            }
            passes = next;
        }
    }

    /**
     * Groups into 6 buckets (0..5) kept in ascending key order by the TreeMap, storing v ^ y.
     */
    public Map<Integer, List<Integer>> groupTreeShifted(int[] arr) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int x = 20613099;
        int y = rev ^ 0x13a87eb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            for (int k = 0; k < 3; k++) {
                // x - y + (y - x) cancels to 0, so state is reset to zero for each element and
                // then becomes y * 115 below.
                state = x - y + (y - x);
            }
            state = (state + y) * 115;
            int t = x - this.seed * y;
            for (int k = 0; k < 4; k++) {
                // y - y is 0, so the test 0 >= k passes only for k = 0. The first pass rewrites
                // state, and the other three shift t right by its own low five bits.
                if (y - y >= k) {
                    state = Integer.reverseBytes(state) ^ t;
                } else {
                    t >>= t & 0x1f;
                }
            }
            int u = t + v;
            y -= state + state + u;
            x = t + ((state | y) ^ state & 0x3db ^ u);
            // The cleared sign bit and % 6 keep the bucket in 0..5.
            int b = ((Integer.rotateLeft(x, 4) + y ^ state) & 0x7fffffff) % 6;
            List<Integer> list = m.get(b);
            if (list == null) {
                list = new ArrayList<>();
                m.put(b, list);
            }
            list.add(v ^ y);
        }
        return m;
    }

    /**
     * Returns running sums of per-element packed longs. out[i] is the sum of the packed values for
     * elements 0..i, with long overflow wrapping silently.
     */
    public long[] sumPrefixLongs(int[] arr) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int x = 20613072;
        int y = rev ^ 0x13a87d0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = x ^ x - y;
            state += y ^ state;
            // Low two bits of y rotated by seed's low five bits. Cases 0 and 1 subtract u from y,
            // case 2 adds to t, and case 3 leaves y unchanged because y - y is 0.
            int sel = Integer.rotateRight(y, this.seed & 0x1f) & 3;
            int u;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            t ^= (y | v) ^ y & 0x251;
                        } else {
                            y ^= y - y;
                        }
                    } else {
                        t += (this.seed + state) * 89 ^ ((y | t) ^ y & 0x204);
                    }
                } else {
                    u = t ^ state ^ Integer.rotateRight(y, this.seed & 0x1f);
                    y -= u;
                }
            } else {
                u = Integer.lowestOneBit(t) ^ y;
                y -= u;
            }
            int w = y ^ ((this.seed | y) ^ y & 0x292);
            y = w + Integer.rotateRight(t, w & 0x1f);
            // v enters x through a masked OR-XOR with t. The mask 0x352 applies to t only, since &
            // binds tighter than ^.
            x = t - ((v | t) ^ t & 0x352);
            // The packed value has high word rotateLeft(x, 15) ^ state ^ y and the unsigned x as
            // its low word.
            acc += (long) (Integer.rotateLeft(x, 15) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Running XOR prefixes like xorPrefixLongs, over a different per-element path: t = y + v
     * drives state, and a four-way branch updates x or y.
     */
    public long[] xorPrefixLongsAlt(int[] arr) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int x = 20613435;
        int y = rev ^ 0x13a893b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = y + v;
            state += state - state + t * 955;
            // The branch is chosen by the low two bits of the bit-reversed x XOR state.
            int sel = (Integer.reverse(x) ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        y ^= (state ^ y) + (state >>> (x & 0x1f));
                    } else {
                        int snap = this.seed;
                        x -= Integer.rotateLeft(state, snap & 0x1f) ^ ((y | snap) ^ y & 0x9e);
                    }
                } else {
                    x += state * state + t * 165;
                }
            } else {
                y = Integer.rotateLeft(state, y & 0x1f) + t;
            }
            int[] parts = new int[2];
            int snap = this.seed;
            x = (y >>> (snap & 0x1f)) - x * y - state * state;
            y ^= (y + state) * 585 + snap * state;
            parts[0] = y ^ v;
            parts[1] = (state | state) ^ state & 0x371;
            // Two passes shift state right by the low five bits of each part and XOR it back.
            for (int k = 0; k < 2; k++) {
                state ^= state >>> (parts[k] & 0x1f);
            }
            acc ^= (long) (Integer.rotateLeft(x, 16) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Same contract as findIndex: the last index whose derived value equals target, or -1 when
     * none does or the input is empty.
     */
    public int findIndexThird(int[] arr, int target) {
        int p = this.seed ^ target;
        int rev = Integer.reverseBytes(p);
        int q = 20613459;
        int r = rev ^ 0x13a8953;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            r = Integer.rotateRight(r, r & 0x1f);
            q ^= Integer.rotateRight(r, r & 0x1f) - (Integer.reverse(p) ^ p);
            p ^= q - r;
            int rounds = 4;
            do {
                int snap = this.seed;
                // p - snap > p is tested with wraparound. It holds when subtracting seed increases
                // p, which happens for negative seed or on overflow.
                if (p - snap > p) {
                    p += Integer.lowestOneBit(snap) ^ q;
                } else {
                    q += r + p;
                }
            } while (--rounds > 0);
            if ((Integer.rotateLeft(q, 10) - r ^ p) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Same scaling contract as mixDoubles, out = arr * (1..128) / (|y| + 1), with y set from state
     * - lo on every element.
     */
    public double[] mixDoublesAlt(double[] arr) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int x = 20613334;
        int y = rev ^ 0x13a88d6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int lo = (int) Double.doubleToLongBits(arr[idx]);
            int t = x ^ Integer.rotateRight(x, this.seed & 0x1f) - (Integer.lowestOneBit(y) ^ state);
            y = state - lo;
            Integer.rotateRight(y, state & 0x1f);
            for (int k = 0; k < 2; k++) {
                t = t + y + ((y | state) ^ y & 0x226);
            }
            int u = t + (t + t - Integer.rotateRight(state, this.seed & 0x1f));
            // (y - state) & 3: case 0 and case 1 fold a w into y, and cases 2 and 3 rebuild state
            // from u and lo.
            int sel = y - state & 3;
            int w;
            if (sel != 0) {
                if (sel != 1) {
                    state = (u | lo) ^ u & 0x381;
                } else {
                    w = u ^ lo;
                    y ^= w;
                }
            } else {
                w = (state | lo) ^ state & 0x351 ^ y + u;
                y ^= w;
            }
            x = u + (Integer.rotateLeft(y, lo & 0x1f) - ((this.seed | u) ^ u & 0x363));
            // The masked factor is 1..128 and the divisor at least 1, so signs, zeros, NaN and
            // infinities pass through as in mixDoubles.
            out[idx] = arr[idx] * (((Integer.rotateLeft(x, 6) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Returns running differences: acc starts at 0 and subtracts each packed value, so out[i] is
     * the negated sum of packed values 0..i, with wraparound.
     */
    public long[] diffPrefixLongs(int[] arr) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int x = 20613222;
        int y = rev ^ 0x13a8866;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[3];
            int v = arr[idx];
            parts[0] = Integer.rotateLeft(y, this.seed & 0x1f);
            // highestOneBit keeps only the top set bit of v, and for negative v that is the sign
            // bit.
            parts[1] = Integer.highestOneBit(v) ^ x;
            parts[2] = (x + v) * 367;
            for (int k = 0; k < 3; k++) {
                y -= (parts[k] + x) * 391;
            }
            state = state + v ^ (Integer.highestOneBit(v) ^ state);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = (state & 0x82 ^ (this.seed | state)) - (y >>> (v & 0x1f));
                x ^= x - y - (x + state);
                rounds = next;
            }
            x += v * x;
            y ^= y + state;
            // The packed value has high word rotateLeft(x, 4) ^ state ^ y and the unsigned x as
            // its low word.
            acc -= (long) (Integer.rotateLeft(x, 4) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Builds w and t from x = a ^ b ^ seed and four parts, then returns the gcd of (|a| + low byte
     * of w + 1) and (|b| + 197), XORed with a mix of w and z.
     */
    public long gcdHashFourth(int a, int b) {
        int[] parts = new int[4];
        int x = a ^ b ^ this.seed;
        int t = Integer.bitCount(x) ^ 0x13a87c4;
        int u = x ^ Integer.highestOneBit(x);
        int w = u ^ (t + u) * 37;
        parts[0] = w - 20613060;
        parts[1] = w ^ w;
        parts[2] = Integer.rotateRight(t, t & 0x1f);
        parts[3] = 20613060 << (w & 0x1f);
        for (int k = 0; k < 4; k++) {
            t -= Integer.reverseBytes(t) ^ w ^ Integer.rotateLeft(t, parts[k] & 0x1f);
        }
        int z = t + Integer.rotateRight(w, a & 0x1f);
        long xx = Math.abs((long) a) + (w & 0xff) + 1L;
        // The offset added to |b| is always 197, so yy is at least 197.
        long yy = Math.abs((long) b) + 196 + 1L;
        while (yy != 0L) { long r = xx % yy; xx = yy; yy = r; }
        // Precedence: rotateLeft(20613060, 22) - z is computed first and XORed with w. That int is
        // sign-extended before the XOR with the gcd.
        return xx ^ (w ^ Integer.rotateLeft(20613060, 22) - z);
    }

    /**
     * Like prefixKeys, rebuilds each key as prefix + key text + hex suffix. Here the suffix comes
     * from a y chain updated by each key's hash, so it depends on entry order. Null map gives an
     * empty map, and null keys and values become "null".
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> m, String p) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int x = 20613504;
        int y = rev ^ 0x13a8980;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pref = p == null ? "" : p;
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            int t = x - ((this.seed | x) ^ x & 0x26d);
            int u = t - ((Integer.highestOneBit(t) ^ t) + (state + state) * 987);
            int rounds = 2;
            do {
                int w = y - ((y + kh) * 619 + Integer.rotateLeft(state, u & 0x1f));
                y = w - (Integer.highestOneBit(state) ^ w ^ (this.seed ^ u));
            } while (--rounds > 0);
            int passes = 3;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                // y + y == y holds only when y is 0. Otherwise y takes the subtraction with
                // seed-free constants.
                if (y + y == y) {
                    y += (y | kh) ^ y & 0x35e;
                } else {
                    y -= (u + state) * 889 + (state + next) * 741;
                }
                passes = next;
            }
            x = u + (state - y);
            // Later entries that produce the same key overwrite earlier values in the
            // LinkedHashMap.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(x, 8) + y ^ state), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from the last of them back to the first, starting from key ^
     * seed. Each character changes q and r and then goes through four p-folding passes.
     */
    public int hashStringFourth(String s, int key) {
        int p = key ^ this.seed;
        int rev = Integer.reverseBytes(p);
        int q = 20612949;
        int r = rev ^ 0x13a8755;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = r - (p * q + (p ^ r));
            q ^= q + c - (q ^ p);
            r = t ^ q + p - (t - c);
            Integer.reverseBytes(q);
            for (int k = 0; k < 4; k++) {
                // The unsigned shift distance of q is p's low five bits, recomputed in each of the
                // four passes as p changes.
                p -= (r ^ q) - (q >>> (p & 0x1f));
            }
        }
        return Integer.rotateLeft(q, 17) - r ^ p;
    }

    /**
     * Folds the first 32 longs from the last to the first into x, y and state, and packs them into
     * a long.
     */
    public long foldLongsReversedThird(long[] arr) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int x = 20612756;
        int y = rev ^ 0x13a8694;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = arr[n - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            for (int k = 0; k < 3; k++) {
                // Three unsigned right shifts by x's low five bits. With a distance of 0 state is
                // unchanged, and otherwise it loses the low bits shifted out each time.
                state >>>= x & 0x1f;
            }
            int t = x ^ (y ^ y);
            for (int k = 0; k < 4; k++) {
                y += (y | state) ^ y & 0x1a3 ^ (y + y) * 381;
                int snap = this.seed;
                t -= (snap + t) * 147 ^ t - snap;
            }
            // t - (folded + t) is -folded with wraparound, so x becomes the negated folded value.
            x = t - (folded + t);
            int sh = y & 0x1f;
            y += (y << sh) - (state >> sh);
        }
        // Precedence: rotateLeft(x, 10) + y is XORed with state to form the high word, and the
        // unsigned x is the low word.
        return (long) (Integer.rotateLeft(x, 10) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes each of the first 32 bytes into p and q, starting from key ^ seed, and emits one byte
     * per input. Signed bytes enter through their bit count and a rotation distance.
     */
    public byte[] mixBytesAlt(byte[] arr, int key) {
        int p = key ^ this.seed;
        int q = Integer.bitCount(p) ^ 0x13a8733;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte v = arr[idx];
            int t = p ^ q;
            q += (Integer.bitCount(v) ^ 0x13a8733) + Integer.rotateLeft(t, v & 0x1f);
            p = t + (t >> (t & 0x1f)) + (q + q) * 771;
            for (int k = 0; k < 4; k++) {
                // In each of the four passes, if seed ^ p is greater than 1, q is reduced by its
                // own left shift. Otherwise p grows by (p + p) * 433.
                if ((this.seed ^ p) > 1) {
                    q -= q << (p & 0x1f);
                } else {
                    p += (p + p) * 433;
                }
            }
            // The cast keeps only the low 8 bits of (rotateLeft(20612915, 29) - q) ^ p.
            out[idx] = (byte) (Integer.rotateLeft(20612915, 29) - q ^ p);
        }
        return out;
    }
}
