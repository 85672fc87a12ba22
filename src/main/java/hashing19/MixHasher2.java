/*
 * Deterministic integer-mixing routines keyed by the public seed, each walking a capped input (at
 * most 32 array elements, 64 characters, 16 by 16 matrix cells or 64 generated values, with null
 * treated as empty) and updating a few local int registers per element with rotations, shifts,
 * wrapping multiplications and XORs. The final or per-step register state becomes a digest, a
 * packed long, a bucket index, a printable character, a scaled double or a decision to close a
 * text chunk. The mixing registers are local to each call, so calls do not depend on one another,
 * apart from the Scrambler call in mixWithHelper. Reassigning seed changes what every later call
 * returns.
 */
package hashing19;

import app.hash25.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Methods read seed from the instance on every call and keep all other working values in locals,
 * so one instance can serve any sequence of calls without one call changing another's result.
 */
public final class MixHasher2 {

    /**
     * Read by every method, both as a mixing term and as seed & 31 for shift and rotate amounts.
     * It is public and mutable, and no method here assigns it, so outputs only move when outside
     * code changes it.
     */
    public int seed;
    public final long salt;

    /**
     * Both fields get fixed values, so any two instances built here return identical results until
     * seed is reassigned.
     */
    public MixHasher2() {
        this.seed = 797432;
        this.salt = 639835573L;
    }

    /**
     * Emits one long per input int, at most 32. Each entry is the wrapping running sum of all
     * packed step values so far, so out[i] depends on values[0..i]. Null or empty input gives an
     * empty array.
     */
    public long[] mixLongs(int[] values) {
        int x = seed;
        int rev = Integer.reverseBytes(x) ^ 0x26231FF3;
        int acc = 639836147;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Operator precedence makes this (seed * x) ^ (x + seed), since * and + bind tighter
            // than ^.
            int t = acc + (seed * x ^ x + seed);

            int k = 4;
            // Post-decrement runs the body with k = 3, 2, 1, 0, so the rotateRight amounts step
            // down from 3 to 0.
            while (k-- > 0) {
                if (Integer.rotateLeft(x, t & 31) < rev) {
                    rev = t * x;
                } else {
                    x += Integer.rotateRight(rev, k & 31) ^ (Integer.lowestOneBit(t) ^ t);
                }
            }

            // Because & binds tighter than ^, only bits 0x235 of the old x are XORed back in,
            // after (v | x).
            x ^= (v | x) ^ x & 0x235;
            acc = Integer.rotateLeft(t, x & 31);
            // running value: high word mixed, low word is the accumulator
            total += (long) (Integer.rotateLeft(acc, 23) - rev ^ x) << 32 ^ acc & 0xFFFFFFFFL;
            // The shift fills only the high word, and masking acc with 0xFFFFFFFFL stops its sign
            // spreading, so acc = -1 adds 0x00000000FFFFFFFF, not -1. The addition wraps silently
            // on overflow.
            out[i] = total;
        }
        return out;
    }

    /**
     * Walks the first min(length, 64) characters in order, appending each one to the current chunk
     * and closing the chunk when the low three bits of a mix of acc, x and grips are zero. No
     * returned chunk is empty, and joining the chunks gives back that prefix. Null or empty input
     * gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int x = seed;
        int grips = Integer.reverseBytes(x) ^ 0x26231F30;
        int acc = 639835952;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = grips + x;
            // The low two bits of grips + x choose one of four updates, so the character stream
            // changes which register is disturbed at each step.
            switch (t & 3) {
                case 0:
                    t = (seed + x) * 727;
                    acc ^= t;
                    break;
                case 1:
                    grips ^= (grips + acc) * 985;
                    break;
                case 2:
                    acc -= Integer.rotateRight(grips, acc & 31) - (Integer.highestOneBit(seed) ^ acc);
                    break;
                case 3:
                    acc ^= t;
                    break;
                default:
                    acc += seed ^ grips;
                    break;
            }

            int k = 3;
            // The do-while body runs twice: k goes 3 to 2, then 2 to 1, and the loop exits when
            // --k reaches 0.
            do {
                x = (x | grips) ^ grips & 0x2FD ^ Integer.rotateLeft(grips, seed & 31);
                acc += Integer.rotateLeft(x, seed & 31) - (grips - grips);
            } while (--k > 0);

            // The character enters the state here as its UTF-16 code unit, once added and once
            // multiplied by x, so two inputs that differ in a single character give different
            // later cut points.
            acc = acc - (grips + c + ((seed | x) ^ x & 0x3D6)) - x * c;
            grips = grips + (grips * acc - (acc - acc));
            grips = grips * grips - (Integer.reverse(grips) ^ x);

            sb.append(c);

            // The test comes after the append, so the character that triggers a cut is the last
            // one of its chunk.
            if ((7 & (Integer.rotateLeft(acc, 7) ^ x ^ grips)) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the unfinished chunk so trailing characters after the last cut are not dropped.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts;
    }

    /**
     * Starts from seed ^ good, so the same array yields a different digest stream for each target.
     * Returns the last index below 32 whose digest equals good, or -1 when none match or the array
     * is null or empty. The loop never exits early because each step's state feeds the next.
     */
    public int indexOfMatch(int[] values, int good) {
        int prep = seed ^ good;
        int mix = Integer.bitCount(prep);
        int acc = 639835688;
        int t = mix ^ 0x26231E28;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = acc & 31;
            // Parsed as t ^ ((acc >> shift) + (t >> (prep & 31))). The >> is arithmetic, so a
            // negative acc shifts in one bits.
            int s = t ^ (acc >> shift) + (t >> (prep & 31));
            int q = prep ^ Integer.rotateRight(prep, seed & 31) + (s + prep) * 329;
            if ((seed ^ acc) != q) {
                s -= Integer.bitCount(acc) ^ q;
                Integer.bitCount(q);
            } else {
                acc += (acc >>> (s & 31)) - (acc << shift);
            }
            // The multiplication by 261 wraps modulo 2^32, so acc stays a plain int with no
            // overflow check.
            acc = (acc + s) * 261;
            int h = Integer.rotateRight(s, s & 31) ^ (v + s) * 239;
            prep = h + (Integer.rotateRight(acc, acc & 31) - (s + h));
            t = s ^ (Integer.highestOneBit(prep) ^ prep) - Integer.rotateLeft(s, s & 31);

            int digest = Integer.rotateLeft(acc, 10) + t ^ prep;

            // Later matches overwrite earlier ones, which is what makes the result the last
            // matching index.
            if (digest == good) {
                match = i;
            }
        }

        return match;
    }

    /**
     * A fixed sequence of steps with no loop over data. p and q enter together through k = p ^ q ^
     * seed, but p is used again alone in r, so combine(p, q) and combine(q, p) generally differ.
     */
    public int combine(int p, int q) {
        int k = q ^ p ^ seed;
        int m = Integer.reverseBytes(k) ^ 0x26232081;
        int acc = k + ((Integer.bitCount(seed) ^ k) + (Integer.reverse(m) ^ m));

        // Each of the two passes subtracts the same acc - 639836289, because acc does not change
        // inside the loop. For example, acc = 639836290 lowers m by 2 in total.
        for (int i = 0; i < 2; i++) {
            m -= acc - 639836289;
        }

        int r = m - ((Integer.reverse(p) ^ m) - (acc - 639836289));
        // ^ has the lowest precedence here: the rotated term plus r is formed first and then XORed
        // with acc.
        return Integer.rotateLeft(acc * r - 319918144 ^ 0x26232081, 3) + r ^ acc;
    }

    /**
     * Sorts up to 32 values into buckets keyed 0 to 11 inside a TreeMap, so keys iterate in
     * ascending order and empty buckets are absent. Each stored entry is v ^ t, using that step's
     * t, not the raw input value.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int x = seed;
        int phrase = Integer.bitCount(x);
        int acc = 639836138;
        int t = phrase ^ 0x26231FEA;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int u;

            if (t + t > acc) {
                acc += (t | acc) ^ t & 0x378;
                u = t - (acc >>> (seed & 31));
            } else {
                u = t ^ (x * t ^ (acc ^ acc));
            }

            t = u - (acc - v + x * u);
            int w = x ^ (t + x) * 183 - Integer.rotateLeft(t, seed & 31);
            acc += w & 0x1F7 ^ (w | t);
            x = (acc + t + seed) * 215;

            int mixed = Integer.rotateLeft(acc, 7) + t ^ x;
            // Clearing the sign bit keeps the key in 0..11, since % on a negative int would give a
            // negative key. For example, mixed = -5 becomes 2147483643, whose remainder by 12 is
            // 3.
            int bucket = (mixed & 0x7FFFFFFF) % 12;

            // The list for a bucket is created the first time that bucket is hit, then reused, so
            // entries keep input order within each bucket.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ t);
        }

        return map;
    }

    /**
     * Returns 15 weighted counters that are filled from the characters of the input. The array has
     * length 15 even for null or empty input, and in that case every slot is zero.
     */
    public int[] countBuckets(String input) {
        int x = seed;
        int secret = Integer.reverse(x);
        int acc = 639836360;
        int t = secret ^ 0x262320C8;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[15];

        for (int i = 0; i < n; i++) {
            // Takes the first min(length, 64) characters and visits them last first. A
            // 100-character string is therefore read from index 63 down to index 0, not from its
            // final character.
            char c = s.charAt(n - 1 - i);

            for (int k = 0; k < 4; k++) {
                x += seed + x ^ Integer.rotateRight(acc, x & 31);
            }

            int p = t ^ x - acc;
            int q = acc - (x << (seed & 31) ^ ((x | c) ^ x & 0x2CF));
            int r = p ^ (q ^ p);
            acc = q + (r >>> (c & 31) ^ r >> (x & 31));
            t = (r & 0x344 ^ (r | x)) + c * x;

            int mixed = Integer.rotateLeft(acc, 3) + t ^ x;
            int bucket = (mixed & 0x7FFFFFFF) % 15;
            // Each character adds between 1 and 4 (for example t & 3 = 2 adds 3), so the counters
            // sum to between n and 4n.
            counts[bucket] += (t & 3) + 1;
        }

        return counts;
    }

    /**
     * Reads the 64-character prefix backwards and cuts a chunk when bits 1 and 2 of the mix are
     * both zero. The chunks hold reversed text: "abc" is read as c, b, a, so a cut after the
     * second character gives "cb" then "a".
     */
    public String[] splitByMask(String input) {
        int x = seed;
        int secret = Integer.reverse(x) ^ 0x26231EE0;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = x ^ (639835872 + x) * 277;
            secret -= Integer.rotateLeft(t, secret & 31) ^ t;
            x = t + (Integer.bitCount(c) ^ t);

            // The product wraps, so the comparison with secret can go either way regardless of the
            // sign of secret.
            if ((639835872 + secret) * 661 >= secret) {
                Integer.bitCount(secret);
                secret = Integer.rotateLeft(x, 0);
            } else {
                x ^= (x | 0x26231EE0) ^ x & 0x2A6;
            }

            sb.append(c);
            if (((Integer.rotateLeft(639835872, 12) - secret ^ x) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        // Passing an array of exactly parts.size() makes toArray fill and return that same array.
        String[] out = new String[parts.size()];
        return parts.toArray(out);
    }

    /**
     * Derives two offsets from a ^ b ^ seed, adds each offset plus 1 to |a| and |b|, runs Euclid's
     * algorithm on the two results and XORs the gcd with further mix terms. Both operands are at
     * least 1, so the remainder loop never divides by zero.
     */
    public long modGcd(int a, int b) {
        int h = Integer.reverse(a ^ b ^ this.seed) ^ 0x26231FF4;

        int u = 639836148 >>> (h & 31);
        int j = 639836148 + (u - h + (h - u));
        int p;
        if (j - j >= j) {
            h -= (u >>> (j & 31)) - (h + j);
            p = j ^ a;
        } else {
            p = (j >>> (u & 31)) - (j ^ h);
        }

        int r = u - p;
        int w = h + (((seed | h) ^ h & 0x1D9) + (h - r)) >>> (r & 31);
        int q = j - (Integer.rotateLeft(j, a & 31) - (w + j) * 101);

        // Taking abs on the long avoids the int overflow at Integer.MIN_VALUE, which becomes
        // 2147483648 here. Each operand lies between |x| + 1 and |x| + 256.
        long left = Math.abs((long) a) + (r & 0xFF) + 1L;
        long right = Math.abs((long) b) + (q & 0xFF) + 1L;

        // Euclid's algorithm
        while (right != 0L) {
            // Example trace for left 13 and right 19: the pairs become (19, 13), (13, 6), (6, 1)
            // and (1, 0), which leaves a gcd of 1.
            long tmp = left % right;
            left = right;
            right = tmp;
        }

        // The returned value is the gcd XORed with r ^ (rotateLeft(q, 15) + w), not the gcd
        // itself.
        return left ^ (r ^ Integer.rotateLeft(q, 15) + w);
    }

    /**
     * Folds up to 32 longs into one packed long, reducing each element to 32 bits, running four
     * conditional rounds and then one of four updates chosen by the low bits of t + acc.
     */
    public long foldLongs(long[] longs) {
        int x = seed;
        int faith = Integer.bitCount(x);
        int acc = 639835684;
        int t = faith ^ 0x26231E24;
        int n = longs == null ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = longs[i];
            // The cast keeps the low 32 bits of v ^ (v >>> 32), which is the low word XOR the high
            // word. For example, 0x0000000100000002 gives 3.
            int lo = (int) (v ^ (v >>> 32));

            acc += (acc ^ acc) - (Integer.reverseBytes(x) ^ x);

            // The condition is tested again in each round, because the first branch changes x and
            // the second replaces acc.
            for (int k = 0; k < 4; k++) {
                if (seed + t >= acc) {
                    x -= (acc + lo) * 475;
                } else {
                    acc = t + x;
                }
            }

            t += t + acc;
            x -= x + t;

            // Parsed as (t + acc) & 3, because + binds tighter than &.
            int branch = t + acc & 3;
            switch (branch) {
                case 0:
                    t += (Integer.highestOneBit(seed) ^ t) - (x << (x & 31));
                    break;
                case 1:
                    x += acc * t ^ (x ^ x);
                    break;
                case 2:
                    x = Integer.highestOneBit(x) ^ t ^ x - x;
                    break;
                case 3:
                    x = seed + t + (x & 9 ^ (x | acc));
                    break;
                default:
                    t -= (seed + acc) * 521 + (t ^ x);
                    break;
            }
        }

        // The high word is a mix of acc, x and t, and the masked acc supplies the low word without
        // sign extension.
        long wide = (long) (Integer.rotateLeft(acc, 21) ^ x ^ t) << 32;
        wide ^= (acc & 0xFFFFFFFFL);
        return wide;
    }

    /**
     * Single-value mixer: the input is XORed with seed and reversed, then passed through one
     * comparison branch, three derived terms and one of four updates chosen by (t + s) & 3. The
     * result combines w, t and s.
     */
    public int mixInt(int x) {
        final int base = 639836228;
        int t = x ^ this.seed;
        int a = Integer.reverse(t) ^ 0x26232044;
        int u;

        if (base * t < a) {
            u = base - (a - t + (base - a));
        } else {
            u = 0x26232044 ^ Integer.rotateLeft(a, a & 31);
        }

        Integer.rotateRight(u, seed & 31);

        // s is (x ^ seed) - x, so it is zero only when the seed bits XORed into x happen to cancel
        // in the subtraction.
        int s = t - x;
        int m = u - (s + u + ((u | t) ^ u & 0x22C));
        int w = m - ((Integer.lowestOneBit(s) ^ m) + (x ^ s));
        int sum = t + s;

        // The low two bits of t + s pick the update. Only case 1 changes t and only case 2 changes
        // w, so the branch decides which term of the return value moves.
        switch (sum & 3) {
            case 0:
                s ^= sum ^ t - s;
                break;
            case 1:
                t = (w ^ t) - (t + w) * 729;
                break;
            case 2:
                w ^= w - s;
                break;
            case 3:
                s ^= t >>> (t & 31);
                break;
            default:
                s ^= (s << (s & 31)) - Integer.rotateLeft(t, w & 31);
                break;
        }

        return Integer.rotateLeft(w, 26) ^ t ^ s;
    }

    /**
     * Reads the 64-character prefix in order and cuts a chunk whenever bit 0 of the mix is zero.
     * Null or empty input returns an empty array, and no chunk is empty.
     */
    public String[] splitTokens(String input) {
        int x = seed;
        int noise = Integer.reverseBytes(x) ^ 0x26231E02;
        int k = 639835650;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int k1 = noise - ((Integer.lowestOneBit(k) ^ noise) - (noise + x) * 453);
            k ^= (k + k1) * 635;
            int k2 = k1 - (k + k1) * 645;

            // Three rounds compare the rotated k2 with filler = 0, 1 and 2. Each branch rewrites a
            // different register, so the path can switch from one round to the next.
            for (int filler = 0; filler < 3; filler++) {
                if (Integer.rotateLeft(k2, seed & 31) > filler) {
                    k = Integer.rotateLeft(x, k & 31) - (Integer.highestOneBit(seed) ^ k2);
                } else {
                    k2 += k2 + x - (k >>> (x & 31));
                }
            }

            // A new lanes array is made for each character, and x absorbs lanes[0], lanes[1] and
            // lanes[2] in that order, each multiplied by k.
            int[] lanes = new int[3];
            int k3 = k2 + (x + k2) * 237;
            lanes[0] = k3 ^ k3;
            lanes[1] = (k3 | seed) ^ k3 & 0x2F1;
            lanes[2] = seed ^ x;

            for (int j = 0; j < 3; j++) {
                x ^= lanes[j] * k;
            }

            noise = k3 - (x >> (k & 31));
            cur.append(c);

            // Only bit 0 decides the cut, after the character has been appended.
            if (((Integer.rotateLeft(k, 2) - noise ^ x) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Returns the last index below 32 whose digest equals needle, or -1. The starting state comes
     * from seed ^ needle, so each needle gives its own digest sequence over the same values.
     */
    public int findIndexFiltered(int[] values, int needle) {
        int secret = seed ^ needle;
        int x = Integer.reverseBytes(secret) ^ 0x26231EBB;
        int t = 639835835;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Four rounds fold Integer.reverse(k) for k = 0..3 and secret into x, so x changes
            // even when the input values repeat.
            for (int k = 0; k < 4; k++) {
                t ^= t * x - (t - seed);
                x ^= Integer.reverse(k) ^ secret;
            }

            int w = (secret ^ Integer.reverse(t)) - ((v | x) ^ x & 0x179) ^ t;
            x -= (w | seed) ^ w & 0xC7;
            secret = Integer.bitCount(seed) ^ x;
            t = w + (x - seed + x * w);

            // Compared as a whole int, so a match needs all 32 bits of the digest to equal needle.
            int digest = Integer.rotateLeft(t, 24) ^ secret ^ x;

            if (digest == needle) {
                match = i;
            }
        }

        return match;
    }

    /**
     * Runs one round per element (at most 32), last index first, updating x and acc, then packs a
     * mix of acc and x into the high word of the result.
     */
    public long foldReverse(long[] longs) {
        int x = seed;
        int acc = Integer.reverse(x) ^ 0x26232148;
        int n = longs == null ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = longs[n - 1 - i];
            int t = acc + (acc << (seed & 31));

            int step = 4;
            while (step-- > 0) {
                // This is x ^ (x & 0x40), tested against step = 3, 2, 1, 0 as the loop counts
                // down.
                if (((x | x) ^ x & 0x40) > step) {
                    x = (seed + 639836488) * 479 + ((0x26232148 | t) ^ 0x140);
                } else {
                    x -= Integer.lowestOneBit(t) ^ x;
                }
            }

            acc = t + (((t | seed) ^ t & 0x166) + (t - seed));
            // The constant added each round wraps modulo 2^32.
            x += 2114167872;
        }

        return (long) (Integer.rotateLeft(639836488, 28) - acc ^ x) << 32 ^ 639836488 & 0xFFFFFFFFL;
    }

    /**
     * Reads the 64-character prefix backwards and cuts a chunk when bit 2 of the mix is zero, so
     * the chunks hold reversed text, as in splitByMask.
     */
    public String[] splitAlternating(String input) {
        int t = Integer.reverseBytes(seed) ^ 0x26231E74;
        int k = 639835764;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] lane = new int[3];
            char c = s.charAt(n - 1 - i);
            int shift = t & 31;

            // Parsed as (k << (seed & 31)) ^ (k >> shift). The right shift is arithmetic and keeps
            // the sign.
            int delta = k << (seed & 31) ^ k >> shift;
            lane[0] = t - c;
            lane[1] = delta - k;
            lane[2] = Integer.rotateRight(delta, seed & 31);

            // k takes in each lane times delta in order, and k >> shift is recomputed from the
            // updated k each time.
            for (int m = 0; m < 3; m++) {
                k ^= lane[m] * delta ^ k >> shift;
            }

            int e = delta + (Integer.rotateLeft(t, c & 31) - (k ^ t));
            int f = t ^ Integer.rotateLeft(k, shift);
            t = f + (e * f ^ (Integer.highestOneBit(e) ^ e)) + (Integer.highestOneBit(c) ^ k);

            cur.append(c);
            if (((Integer.rotateLeft(k, 10) - t ^ e) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Digests up to 64 characters in order, starting from extra ^ seed. An empty or null string
     * returns a value computed from the initial registers alone, which still differs with extra
     * and seed.
     */
    public int digestWithSeed(String input, int extra) {
        int secret = extra ^ seed;
        int acc = 639835767;
        int h = Integer.reverse(secret) ^ 0x26231E77;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int x = acc + (acc - h - ((h | seed) ^ h & 0x3B2));

            // The key is (secret ^ (secret & 0x79)) & 3. Values 0, 1 and 2 adjust x, and 3 falls
            // to default, which changes h instead.
            switch (((secret | secret) ^ secret & 0x79) & 3) {
                case 0:
                    x += secret * x;
                    break;
                case 1:
                    x += secret - seed;
                    break;
                case 2:
                    x -= h >> (seed & 31);
                    break;
                default:
                    h += h - secret - (x - x);
                    break;
            }

            acc = x - ((secret | h) ^ h & 0x3B0);
            // Parses as (acc - acc) ^ (acc - c), so secret becomes acc minus the character code.
            secret = acc - acc ^ acc - c;
        }

        int tail = Integer.rotateLeft(acc, 18);
        return tail - h ^ secret;
    }

    /**
     * Passes the argument through a new Scrambler's mixFinal first and mixes whatever it returns
     * with seed. The result therefore depends on both Scrambler and seed.
     */
    public int mixWithHelper(int x) {
        Scrambler s = new Scrambler();
        x = s.mixFinal(x);

        int acc = seed ^ x;
        int key = Integer.reverseBytes(acc) ^ 0x2623202F;
        int dirt = acc | acc;
        int base = 639836207 + (key ^ x ^ (acc & 0x2AF ^ dirt));
        int shift = x & 31;
        int k = base + ((base >>> shift) - x * key);
        int t = Integer.lowestOneBit(seed) ^ key ^ key >> shift ^ key;

        int count = 3;
        int r = 3;
        // Each of the three rounds doubles t, so t ends multiplied by 8 with wraparound (5 becomes
        // 40), while k takes in a rotation of itself each round.
        while (r-- > 0) {
            t += t;
            k ^= (acc & 0x4D ^ dirt) + Integer.rotateLeft(k, k & 31);
        }

        int w = k - (acc >> shift);
        // The body runs with count = 3, 2, 1, and the > 11 test is recomputed each time because
        // the else branch changes w.
        do {
            if (((w | count) ^ w & 0x1CF) > 11) {
                acc -= Integer.rotateLeft(w, shift) - t * t;
            } else {
                w += (Integer.lowestOneBit(count) ^ t) + (w + count);
            }
        } while (--count > 0);

        return t ^ (acc ^ Integer.rotateLeft(w, 24));
    }

    /**
     * Hashes up to 64 characters in order, starting from mix ^ seed. Each character passes through
     * two inner subtract steps and three conditional passes, then updates acc and x. The output
     * combines acc rotated by 6 with h and x.
     */
    public int hashStringWithSeed(String text, int mix) {
        int x = mix ^ seed;
        int stir = Integer.bitCount(x);
        int acc = 639836217;
        int h = stir ^ 0x26232039;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            h = (Integer.reverseBytes(acc) ^ h) + (acc - x) + h;

            int steps = 2;
            // The do-while runs with steps = 2, then 1. The comparison x + seed == steps is
            // evaluated for each value.
            do {
                int d;
                if (x + seed == steps) {
                    d = seed + acc;
                } else {
                    acc = (acc + x) * 817;
                    d = (x + h) * 597;
                }
                acc -= d;
            } while (--steps > 0);

            // The condition is recomputed each pass, because the else branch changes h.
            for (int j = 0; j < 3; j++) {
                if ((seed + h) * 489 >= h) {
                    acc += ((h | c) ^ h & 0x9D) - (x - c);
                } else {
                    h -= acc * acc;
                }
            }

            acc = acc + (x << (seed & 31)) + ((seed | h) ^ h & 0x358 ^ h - x);
            x -= h - c ^ (h ^ x);
        }

        int out = Integer.rotateLeft(acc, 6);
        out += h;
        out ^= x;
        return out;
    }

    /**
     * Mixes two ints and seed with no data loop. The loop sets k to s * s three times with s
     * unchanged, so k ends as s squared, and that value drives the branch that follows.
     */
    public int blendPair(int p, int q) {
        int k = q ^ p ^ seed;
        int m = Integer.reverseBytes(k) ^ 0x26232194;
        int s = 0x26232194 ^ Integer.rotateRight(k, k & 31);
        Integer.rotateLeft(k, m & 31);

        for (int steps = 0; steps < 3; steps++) {
            k = s * s;
        }

        int t;
        if ((m + m) * 315 != k) {
            s ^= s + p;
            t = k ^ (s ^ p);
        } else {
            t = k - (m + s) * 253;
        }

        int u = s + (m ^ s ^ m >> (seed & 31));
        // Because - binds tighter than ^, this is (t - t - ((m | t) ^ (m & 0x1B6))) ^ t ^
        // (rotateLeft(...) - m).
        return t - t - ((m | t) ^ m & 0x1B6) ^ t
                ^ Integer.rotateLeft(u - (t + t - (Integer.reverse(p) ^ u)), 2) - m;
    }

    /**
     * Scales up to 32 doubles, each by a ratio from 1 to 128 divided by |noise| + 1, both taken
     * from state mixed with that value's bits. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int noise = Integer.reverseBytes(x) ^ 0x26232020;
        int s = 639836192;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int idx = 0; idx < n; idx++) {
            int[] lanes = new int[3];
            double v = values[idx];
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern of v.
            int hi = (int) Double.doubleToLongBits(v);

            x = noise * x - (x + s) * 157;
            noise += (seed | x) ^ x & 0x395 ^ Integer.rotateRight(noise, noise & 31);
            s = s - (((seed | x) ^ x & 0xC4) - Integer.rotateLeft(x, s & 31)) + (Integer.highestOneBit(hi) ^ x);

            lanes[0] = s << (noise & 31);
            lanes[1] = s ^ seed;
            lanes[2] = noise - seed;

            for (int k = 0; k < 3; k++) {
                s = (lanes[k] + x) * 303 - (s & 0xA3 ^ (s | s));
            }

            for (int k = 4; k-- > 0; ) {
                s = (s + x) * 957;
                noise ^= noise - s;
            }

            // Masking with 0x7F and adding 1 keeps the ratio between 1 and 128.
            double ratio = ((Integer.rotateLeft(s, 10) + noise ^ x) & 0x7F) + 1.0;
            // Converting noise to double before abs avoids the overflow at Integer.MIN_VALUE, and
            // the + 1 keeps the divisor at least 1. For example, v = 2.0 with ratio 5 and noise -3
            // gives 2.5, while NaN input stays NaN.
            double scaled = v * ratio / (Math.abs((double) noise) + 1.0);
            out[idx] = scaled;
        }

        return out;
    }

    /**
     * Maps each character of the 64-character prefix, read backwards, to one character in the
     * range 32 to 95. Output position j therefore corresponds to input position n - 1 - j, and the
     * output length is n.
     */
    public String mapCharsReversed(String input) {
        int x = this.seed;
        int drift = Integer.bitCount(x) ^ 0x26232117;
        int t = 639836439;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int k = drift + (drift + c) * 649;
            t += t ^ c;

            for (int loops = 0; loops < 3; loops++) {
                t ^= seed ^ x ^ t + seed;
            }

            int w = (k ^ (seed + t) * 695) + (x + t);
            drift = w - ((c | w) ^ w & 0x2E3);

            int mix = Integer.rotateLeft(t, 13) + drift ^ x;

            // Six mask bits plus 32 give codes 32 to 95, so the result is printable ASCII. For
            // example, 33 becomes 65, which is 'A'.
            char mapped = (char) ((mix & 0x3F) + 32);
            out.append(mapped);
        }

        return out.toString();
    }

    /**
     * Same shape as modGcd: offsets are derived from a ^ b ^ seed, Euclid's algorithm runs on |a|
     * and |b| plus those offsets plus 1, and the gcd is XORed with a mix of q, acc and rem.
     */
    public long gcdLong(int a, int b) {
        int x = a ^ b ^ seed;
        int mask = Integer.reverseBytes(x) ^ 0x2623203D;
        int acc = 639836221;

        int s = Integer.rotateRight(mask, x & 31);
        int rem = mask - (mask + s) * 805;

        int k = 4;
        do {
            // k runs 4, 3, 2, 1, so s is shifted right arithmetically by each of those amounts
            // before being compared.
            if (s >> (k & 31) != 14) {
                acc -= s * acc;
            } else {
                rem ^= rem * k;
            }
        } while (--k > 0);

        int q = s + (Integer.reverseBytes(a) ^ rem);
        // Both operands are at least 1 and at most |value| + 256, and the long arithmetic holds
        // |Integer.MIN_VALUE| without overflow.
        long l1 = Math.abs((long) a) + (q & 0xFF) + 1L;
        long l2 = Math.abs((long) b) + (acc & 0xFF) + 1L;

        // Euclid's algorithm
        while (l2 != 0L) {
            long r = l1 % l2;
            l1 = l2;
            l2 = r;
        }

        // Returns the gcd XORed with q, a rotation of acc and rem, not the bare gcd.
        return l1 ^ (q ^ Integer.rotateLeft(acc, 13) ^ rem);
    }

    /**
     * Reads the 64-character prefix in order and cuts a chunk when the low three bits of the mix
     * are zero. Joining the returned chunks gives back that prefix.
     */
    public List<String> splitWords(String input) {
        int x = seed;
        Integer.reverse(x);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int acc = 639836046;
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            int k = x + c - (seed ^ acc);
            int r = acc + (((x | k) ^ x & 0x32E) - Integer.rotateRight(k, acc & 31));

            int l = 2;
            while (l-- > 0) {
                k += Integer.rotateLeft(r, seed & 31) + (x + r);
                x ^= seed * x ^ Integer.rotateLeft(k, l & 31);
            }

            // The left shift uses the character's low five bits, so characters whose codes differ
            // by 32 shift by the same amount.
            x = (x << (c & 31)) - (Integer.bitCount(c) ^ r);
            int e = k + c ^ r + r;
            acc = r + ((x | c) ^ x & 0xA0);

            // Three rounds. The e update subtracts the round number, so the rounds are not
            // identical even when x stays the same.
            for (int blade = 0; blade < 3; blade++) {
                acc -= acc * x ^ (x + x) * 725;
                e += x * e + (e - blade);
            }

            sb.append(c);
            if ((7 & (Integer.rotateLeft(acc, 19) + e ^ x)) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, so n of zero or less gives an empty list. n is
     * also mixed into the starting state, so a shorter request is generally not a prefix of a
     * longer one.
     */
    public List<Long> generateLongs(int n) {
        int fork = seed ^ n;
        int drift = Integer.bitCount(fork) ^ 0x26231FA2;
        int acc = 639836066;
        List<Long> out = new ArrayList<>();

        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            acc -= fork + acc;
            fork = drift ^ acc;

            int fill = 4;
            // Four rounds with fill = 3, 2, 1, 0, each feeding Integer.reverse(fill) into fork.
            while (fill-- > 0) {
                drift = seed + fork;
                fork = fork + acc - (Integer.reverse(fill) ^ drift);
            }

            // The high word is a mix of acc, drift and fork, and the low word is acc without sign
            // extension.
            long coin = (long) (Integer.rotateLeft(acc, 5) + drift ^ fork) << 32 ^ acc & 0xFFFFFFFFL;
            out.add(coin);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, in order, to a character coded 32 to 95 computed from
     * the evolving state, so the output has the same length as that prefix.
     */
    public String mapCharsRange(String input) {
        int x = seed;
        int stir = Integer.reverseBytes(x) ^ 0x26231EBD;
        int t = 639835837;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int k = x ^ stir - c;
            int w = k ^ ((t | k) ^ t & 0x328 ^ (Integer.highestOneBit(stir) ^ t));
            x = (w + w) * 939;

            for (int b = 0; b < 2; b++) {
                if (Integer.rotateLeft(t, seed & 31) != 31) {
                    t ^= Integer.reverse(t) ^ x ^ stir >>> (c & 31);
                } else {
                    x -= x ^ stir;
                }
            }

            // Unsigned shift by t's own low five bits. For example, 0x80000003 shifts right by 3
            // to 0x10000000.
            t >>>= t & 31;
            int mapped = ((Integer.rotateLeft(t, 17) - stir ^ x) & 63) + 32;
            out.append((char) mapped);
        }

        return out.toString();
    }

    /**
     * Maps the 64-character prefix, read backwards, to characters coded 32 to 95, one per input
     * character.
     */
    public String scrambleString(String input) {
        int x = seed;
        int noise = Integer.reverse(x);
        int t = noise ^ 0x262320D7;
        int m = 639836375;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int w = m - (t - x);
            x -= seed ^ t;

            // Two rounds. The mask term (t | k) ^ (t & 0x178) uses the round index, so the two
            // rounds differ.
            for (int k = 0; k < 2; k++) {
                t += (w + c) * 423;
                w -= (w | w) ^ w & 0x262 ^ ((t | k) ^ t & 0x178);
            }

            m = w * seed - (x << (x & 31));
            int mixed = Integer.rotateLeft(m, 4) ^ x ^ t;
            // The low six bits plus 32 give a printable code from 32 to 95.
            sb.append((char) ((mixed & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Counts up to 32 words under keys formed from the trimmed word plus a hex suffix of 0 to 31
     * taken from the state. The same word can therefore land under several keys. LinkedHashMap
     * keeps the keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] words) {
        int x = seed;
        int noise = Integer.reverse(x);
        int t = 639836176;
        noise = noise ^ 0x26232010;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String w = words[i];
            // A null word hashes as 0 and becomes the empty base below, so it still gets counted.
            int h = (w == null ? 0 : w.hashCode());

            noise = ((noise + x) * 569 ^ (t ^ x) ^ h) + Integer.rotateLeft(t, seed & 31);

            int r = 3;
            while (r-- > 0) {
                int shift = noise & 31;
                if (noise >> shift == noise) {
                    noise -= Integer.rotateLeft(t, shift) - (noise + x);
                } else {
                    x = Integer.reverseBytes(r) ^ t;
                }
            }

            t += h ^ t;
            String base = (words[i] == null) ? "" : words[i].trim();
            // toHexString of a value from 0 to 31 gives "0" to "1f". For example, the word "ab "
            // with value 26 becomes the key "ab1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(t, 21) ^ x ^ noise) & 31);
            Integer prev = out.get(key);
            // A missing key starts at 1, and an existing key is incremented.
            out.put(key, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Folds up to 32 longs, last index first, into one packed long whose low word is t and whose
     * high word mixes t, x and noise.
     */
    public long checksumLongs(long[] values) {
        int x = seed;
        int noise = Integer.bitCount(x) ^ 0x26231E03;
        int t = 639835651;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // The cast keeps the low word XOR the high word of v.
            int hi = (int) (v ^ (v >>> 32));

            int q = t - (((noise | hi) ^ noise & 0x1B8) + (hi + noise));
            noise ^= (noise | noise) ^ noise & 0x23B;
            int r = q - noise * seed;
            t = r - (r - r);

            // Results 2 and 3 of the & 3 both go to default, so that update is chosen half the
            // time the low bits are evenly spread.
            switch ((noise - x) & 3) {
                case 0:
                    x = Integer.rotateLeft(t, seed & 31) ^ noise - seed;
                    break;
                case 1:
                    noise = x - seed - (x - noise);
                    break;
                default:
                    noise += x * x;
                    break;
            }
        }

        return (long) (Integer.rotateLeft(t, 6) ^ x ^ noise) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Reads the 64-character prefix backwards and cuts a chunk when the low two bits of the mix
     * are zero, so the chunks hold reversed text.
     */
    public String[] splitSpaced(String input) {
        int x = seed;
        int noise = Integer.bitCount(x) ^ 0x26231F60;
        int t = 639836000;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Cases 0 and 1 are handled explicitly, and values 2 and 3 share the default, which
            // rewrites t from x and the character.
            switch ((noise - x) & 3) {
                case 0:
                    noise += x - seed + noise * x;
                    break;
                case 1:
                    x -= x >>> (t & 31);
                    break;
                default:
                    t = x >>> (c & 31);
            }
            x -= Integer.reverse(noise) ^ t;

            int k = 3;
            do {
                if (x - x >= noise) {
                    t += t * t + (x >>> (x & 31));
                } else {
                    t ^= x ^ x;
                }
            } while (--k > 0);

            int w = noise ^ x - seed + noise * noise;
            noise = w & 0x275 ^ (w | t);
            cur.append(c);

            // The cut test runs after the append, so the triggering character ends the chunk.
            if (((Integer.rotateLeft(t, 31) - noise ^ x) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());

        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Maps each of up to 32 inputs to a mixed digest and returns the digests sorted ascending, or
     * descending when desc is true. The returned numbers are digests, not the input values.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int x = seed;
        int acc = 639836272;
        int t = Integer.reverseBytes(x) ^ 0x26232070;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            x ^= (acc + seed) * 453;
            acc -= t * seed - (Integer.lowestOneBit(v) ^ x);
            t = (x + acc) * 177;

            // acc takes in bitCount(x) ^ t four times, with t fixed during the loop.
            for (int e = 0; e < 4; e++) acc += Integer.bitCount(x) ^ t;

            int e = 3;
            do {
                t = (t ^ ((acc | x) ^ acc & 0x171) + (acc - v)) - (x + e) * 629;
            } while (--e > 0);

            out[i] = Integer.rotateLeft(acc, 29) ^ x ^ t;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // After pass i, out[i] holds the smallest of out[i..n-1], or the largest when desc is
            // set. Strict comparison keeps the first of equal values, and 32 elements cost at most
            // 496 comparisons.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Like scaleDoubles: up to 32 doubles are each multiplied by a ratio from 1 to 128 and divided
     * by |noise| + 1, with all factors taken from state mixed with that value's low 32 bits.
     */
    public double[] weighDoubles(double[] values) {
        int x = seed;
        int noise = Integer.reverse(x);
        int t = 639836074;
        noise = noise ^ 0x26231FAA;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double v = values[i];
            int hi = (int) Double.doubleToLongBits(v);

            int w = noise + (((t | hi) ^ t & 0x93) + (noise ^ hi));
            int a = t * w;
            noise = w ^ (Integer.highestOneBit(x) ^ x);
            // x shifts right, unsigned, by its own low five bits, so it shrinks or stays the same.
            x >>>= x & 31;

            int b = 2;
            while (b-- > 0) {
                if (noise + x >= 20) {
                    noise = noise - noise ^ (a ^ hi);
                } else {
                    a ^= noise * a ^ noise - noise;
                }
            }

            t = a + (seed + a) * 431;

            int mix = 3;
            do {
                int y = noise ^ Integer.rotateLeft(x, hi & 31);
                noise = y ^ ((seed + y) * 663 ^ y - x);
            } while (--mix > 0);

            // The divisor is at least 1 and the multiplier lies between 1 and 128.
            double score = v * (((Integer.rotateLeft(t, 11) ^ x ^ noise) & 0x7F) + 1.0) / (Math.abs((double) noise) + 1.0);
            out[i] = score;
        }

        return out;
    }

    /**
     * Tallies the 64-character prefix, read backwards, into three weighted buckets. Each character
     * adds 1 to 4 to one bucket, so the sum lies between n and 4n.
     */
    public int[] tallyModThree(String input) {
        int x = seed;
        int noise = Integer.reverseBytes(x);
        int acc = 639835606;
        noise = noise ^ 0x26231DD6;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            noise -= x - x - ((c | noise) ^ noise & 0x3D4);

            // Case 0 leaves noise unchanged, case 1 replaces it, and values 2 and 3 both go to
            // default.
            switch ((noise ^ x) & 3) {
                case 0:
                    break;
                case 1:
                    noise = noise * x - acc * acc;
                    break;
                default:
                    noise -= (acc >> (noise & 31)) + (x ^ Integer.highestOneBit(noise));
                    break;
            }

            int w = (noise + acc) * 503;
            for (int a = 0; a < 2; a++) {
                noise = (acc + w) * 727 - acc * a;
            }

            acc += (acc + noise) * 279 ^ (Integer.reverseBytes(noise) ^ noise);
            x = w ^ noise * acc ^ Integer.reverse(noise);
            int chew = Integer.rotateLeft(acc, 21) ^ x ^ noise;
            // Clearing the sign bit keeps the index in 0..2, and noise & 3 sets the weight.
            buckets[(chew & 0x7FFFFFFF) % 3] += (noise & 3) + 1;
        }

        return buckets;
    }

    /**
     * Reads the 64-character prefix backwards and cuts a chunk when bit 1 of the mix is zero.
     */
    public String[] splitFixed(String input) {
        int x = seed;
        int t = Integer.bitCount(x) ^ 0x26231E71;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int w = ((t | seed) ^ t & 0xFD) + x * seed;
            x = w - (t - seed - (639835761 >>> (w & 31)));

            for (int k = 4; k-- > 0; ) {
                if (((x | t) ^ x & 0x342) == 639835761) {
                    x = x << (seed & 31) ^ t - 639835761;
                }
            }

            // t drops by the same constant for each character, wrapping modulo 2^32.
            t -= 639835761;
            cur.append(c);
            if (((Integer.rotateLeft(639835761, 23) + t ^ x) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());

        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Returns the last index below 32 whose digest equals target, or -1. The state starts from
     * seed ^ target.
     */
    public int findIndexMatch(int[] values, int target) {
        int t = seed ^ target;
        int x = Integer.reverseBytes(t) ^ 0x2623213C;
        int acc = 639836476;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int pulse;
            if ((x ^ x) > t) {
                t ^= (seed | acc) ^ acc & 0x1DF;
                pulse = acc - (t + t) * 427;
            } else {
                pulse = acc + (seed + acc) * 967;
            }

            // t ^ v ^ t leaves just v, so t becomes the current input value.
            t ^= v ^ t;
            acc = pulse + x * x;
            int w = t | x;
            x += (t & 0x21F ^ w) + (w ^ t & 0x1B);

            int digest = Integer.rotateLeft(acc, 7) ^ t ^ x;

            // There is no early exit, so a later match replaces an earlier one.
            if (digest == target) out = i;
        }

        return out;
    }

    /**
     * Maps each of up to 32 inputs to a digest built from acc, t and x, then selection-sorts the
     * digests, ascending or descending according to desc.
     */
    public int[] sortIntsMapped(int[] values, boolean desc) {
        int x = seed;
        int t = Integer.bitCount(x) ^ 0x26231F50;
        int acc = 639835984;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int w = t - (acc + acc) ^ ((x | v) ^ x & 0x1AF);
            int z = acc - ((Integer.reverse(v) ^ acc) - (x + x) * 677);

            // Two rounds. z takes in a rotation of w, and w then adds its byte-reversed self XOR
            // w.
            for (int j = 0; j < 2; j++) {
                z = (z ^ x) + Integer.rotateLeft(w, w & 31);
                w += Integer.reverseBytes(w) ^ w;
            }

            int y = w - (z >> (x & 31));
            acc = z - ((x | z) ^ x & 0x20C);
            t = y - (v * y ^ x + y);

            int digest = Integer.rotateLeft(acc, 20) - t ^ x;
            out[i] = digest;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Same selection sort as in sortInts: equal values keep the first-found position and
            // the work is quadratic in at most 32 items.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Returns the last index below 32 whose digest equals target, or -1. The state starts from
     * seed ^ target.
     */
    public int findLastIndex(int[] values, int target) {
        int t = seed ^ target;
        int x = Integer.bitCount(t) ^ 0x2623216D;
        int acc = 639836525;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int j = 4;
            // t and seed do not change inside this loop, so all four rounds take the same branch.
            // In the first branch x and v are also fixed, so acc grows by 4 * (x + v) * 311.
            while (j-- > 0) {
                if (Integer.rotateLeft(t, seed & 31) != 26) {
                    acc += (x + v) * 311;
                } else {
                    x -= t >>> (acc & 31) ^ x + t;
                }
            }

            x = x - (((x | acc) ^ x & 0x3CD) + ((v | acc) ^ acc & 0x45)) - acc * t;

            int w = acc & 0x76 ^ (acc | t);
            int y = w + (t + w);
            acc = y ^ (Integer.bitCount(y) ^ x ^ t >>> (seed & 31));

            int digest = Integer.rotateLeft(acc, 5) - x ^ t;

            if (digest == target) out = i;
        }

        return out;
    }

    /**
     * Emits one long per input, at most 32. Each entry is the running XOR of the packed step
     * values so far, so out[i] reflects every step up to i.
     */
    public long[] mixIntsToLongs(int[] values) {
        int x = seed;
        int t = 0x2623218E ^ Integer.bitCount(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int w = (Integer.rotateLeft(t, seed & 31) ^ t - seed) - ((t >> (t & 31)) - ((x | t) ^ x & 0x249));
            x = (t ^ w) - (x ^ Integer.bitCount(t));

            for (int j = 0; j < 3; j++) {
                t = (t ^ ((x + v) * 105 ^ t >> (t & 31))) - ((Integer.lowestOneBit(seed) ^ w) - (x - seed));
            }

            // The key is (w | t) ^ (w & 0x231), masked to two bits. Case 3 falls to default, the
            // only branch that changes w before packing.
            switch (((w | t) ^ w & 0x231) & 3) {
                case 0:
                    x = x ^ w ^ v + x ^ x;
                    break;
                case 1:
                    t += t;
                    break;
                case 2:
                    t = (seed | w) ^ w & 0x20D;
                    break;
                default:
                    w ^= Integer.rotateRight(w, t & 31) ^ (v + w) * 215;
                    break;
            }

            // Parsed as (w & 0xFFFFFFFFL) ^ ((long) (...) << 32), so w fills the low word and the
            // mix fills the high word.
            acc ^= w & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(w, 2) - t ^ x) << 32;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Returns the last index below 32 whose digest equals target, or -1. The state starts from
     * seed ^ target.
     */
    public int findIndexSecond(int[] values, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int acc = 639836453;
        int t = reverse ^ 0x26232125;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            x ^= (Integer.reverseBytes(v) ^ acc) + (Integer.reverseBytes(t) ^ x);
            int y = t + (acc ^ t ^ seed * t);

            int k = 3;
            while (k-- > 0) {
                acc += (seed | acc) ^ acc & 0x38A;
                // Three rounds with k = 2, 1, 0 shift x left by k, and y is subtracted after a
                // shift by its own low five bits.
                x += (x << (k & 31)) - (y << (y & 31));
            }

            acc += y ^ Integer.highestOneBit(v);
            t = Integer.rotateLeft(acc, seed & 31) ^ Integer.rotateLeft(x, x & 31);

            int digest = Integer.rotateLeft(acc, 3) + t ^ x;

            if (digest == target) out = i;
        }

        return out;
    }

    /**
     * Groups up to 32 values, last index first, into buckets 0 to 3. LinkedHashMap keeps the
     * buckets in the order they are first hit, and each entry is v ^ t rather than v.
     */
    public Map<Integer, List<Integer>> groupByMod4(int[] values) {
        int x = seed;
        int t = Integer.reverseBytes(x) ^ 0x26231EDC;
        int acc = 639835868;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];

            if (x << (t & 31) != t) {
                acc = x >> (v & 31);
            } else {
                x -= ((seed | x) ^ x & 0x174) + (x - t);
            }

            t = x - acc;
            int shift = t & 31;
            int mixed = acc - Integer.rotateRight(t, shift);
            x ^= mixed >> shift;
            acc = mixed + ((t | v) ^ t & 0x18);
            int h = Integer.rotateLeft(acc, 16) - t ^ x;
            // Clearing the sign bit keeps the key in 0..3 even when h is negative.
            int bucket = (h & 0x7FFFFFFF) % 4;

            List<Integer> bin = out.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                out.put(bucket, bin);
            }
            bin.add(v ^ t);
        }

        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each, in row-major order, into one packed long. Rows
     * may differ in length, and null rows are skipped without changing the state.
     */
    public long foldMatrix(int[][] matrix) {
        int x = seed;
        int t = Integer.bitCount(x) ^ 0x26232099;
        int acc = 639836313;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int key = t + x + (t + acc);

                int i = 2;
                // Two rounds with i = 1, then 0. The comparison with i is recomputed each round
                // because the second branch changes x.
                while (i-- > 0) {
                    if (Integer.rotateRight(key, x & 31) != i) {
                        acc ^= key ^ acc;
                    } else {
                        x ^= seed + key - Integer.rotateLeft(acc, key & 31);
                    }
                }

                x += Integer.rotateRight(x, v & 31);
                acc -= key * acc ^ v + acc;
                t = (seed | x) ^ x & 0x3B1 ^ (key ^ acc);
            }
        }

        return (long) (Integer.rotateLeft(acc, 28) - t ^ x) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Reads the 64-character prefix in order and cuts a chunk when bit 2 of the mix is zero.
     */
    public String[] splitTriples(String input) {
        int x = seed;
        int t = Integer.reverse(x) ^ 0x262320EC;
        int acc = 639836396;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int w = t ^ (Integer.reverseBytes(t) ^ x);

            // The four cases cover every value of (w ^ seed) & 3. Only case 0 changes x, and only
            // case 2 brings the character into acc at this point.
            switch ((w ^ seed) & 3) {
                case 0:
                    x -= w * w;
                    break;
                case 1:
                    w ^= x * seed;
                    break;
                case 2:
                    acc += acc ^ c;
                    break;
                case 3:
                    w += x >> (seed & 31);
                    break;
                default:
                    w = acc >> (w & 31);
                    break;
            }

            int y = w - (w - seed + (Integer.lowestOneBit(seed) ^ acc));
            acc ^= (acc | acc) ^ acc & 0x23B;
            t = y ^ ((y | c) ^ y & 0x4C) - (acc + acc);

            sb.append(c);
            if (((Integer.rotateLeft(acc, 30) - t ^ x) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());

        String[] arr = new String[parts.size()];
        return parts.toArray(arr);
    }

    /**
     * Returns min(length, 32) bytes, null giving an empty array. Each byte is the low eight bits
     * of a value derived from state that starts at key ^ seed and is updated once per position.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int s = key ^ seed;
        int t = Integer.bitCount(s) ^ 0x26231E37;
        int acc = 639835703;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int w = t + (Integer.highestOneBit(s) ^ acc);

            if ((s + w) * 465 >= acc) {
                s -= acc * s;
            } else {
                acc -= (w | acc) ^ w & 0xC7 ^ acc - seed;
            }

            int shift = acc & 31;
            int y = w - ((acc >> shift) + ((acc | s) ^ acc & 0xB0));
            int z = y - (seed + y);
            acc ^= (z ^ acc) + (z >>> shift);
            t = z + (acc * z ^ ((acc | s) ^ acc & 0x305));

            int k = Integer.rotateLeft(acc, 27) - t ^ s;
            // The cast keeps the low eight bits, so k = 0x1FF gives -1.
            out[i] = (byte) k;
        }

        return out;
    }

    /**
     * Reads the 64-character prefix in order and cuts a chunk whenever bit 0 of mark is zero.
     */
    public List<String> splitRuns(String s) {
        int key = Integer.bitCount(seed) ^ 0x26231F8B;
        String using = (s == null ? "" : s);
        int n = Math.min(using.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = using.charAt(i);
            int lane = Integer.lowestOneBit((seed | key) ^ key & 0x102) ^ key ^ key - 639836043;
            int w = key + (lane * lane ^ (Integer.lowestOneBit(lane) ^ key));

            int process = w + (639836043 + ch + ((lane | w) ^ lane & 0x64));

            // Parsed as (process >> (seed & 31)) & 3. Cases 1 and 2 leave lane unchanged.
            switch (process >> (seed & 31) & 3) {
                case 0:
                    lane ^= Integer.lowestOneBit(639836043);
                    break;
                case 3:
                    lane ^= 639836043 - process - (639836043 << (ch & 31));
                    break;
                default:
                    break;
            }

            // key carries into the next character as lane shifted right by this character's low
            // five bits.
            key = lane >> (ch & 31);
            sb.append(ch);

            int mark = Integer.rotateLeft(639836043, 17) - key ^ lane;

            if ((mark & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Reads the 64-character prefix in order and cuts a chunk when the low two bits of the mix are
     * zero.
     */
    public List<String> splitQuads(String s) {
        int x = seed;
        int n = Integer.reverse(x) ^ 0x26232104;
        int code = 639836420;

        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            int w = x - (code - code);
            code ^= ((n | n) ^ n & 0xAA) - (Integer.lowestOneBit(w) ^ n);
            x = w + (code - ch ^ ((w | w) ^ w & 0x4E));

            // Two rounds. Each rebuilds n from the character, the top bit of x and code.
            for (int k = 0; k < 2; k++) {
                int y = (n & 0x1E8 ^ (n | ch)) + (Integer.highestOneBit(x) ^ code);
                n = y + (code + y ^ (Integer.bitCount(x) ^ x));
            }

            sb.append(ch);
            if (((Integer.rotateLeft(code, 9) - n ^ x) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs. idx counts down from total - 1 to 0 and enters the
     * state through the shift amount and bitCount(idx).
     */
    public List<Long> generateLongsB(int n) {
        int k = seed ^ n;
        int mask = Integer.reverseBytes(k) ^ 0x26232153;
        int offset = 639836499;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));

        for (int i = 0; i < total; i++) {
            int idx = total - 1 - i;
            int d = mask - k;

            for (int j = 0; j < 2; j++) {
                offset ^= (seed ^ d) - (offset - mask);
            }

            int part;
            // The comparison with 24 is signed, so any negative mask ^ d takes the first branch.
            if ((mask ^ d) <= 24) {
                part = d + (d >>> (idx & 31));
            } else {
                part = (Integer.reverse(0) ^ mask) - (Integer.lowestOneBit(mask) ^ mask);
            }

            k = part + ((mask | part) ^ mask & 0x28) + (mask ^ Integer.bitCount(idx));
            mask = k >> (offset & 31);

            long element = (long) (Integer.rotateLeft(offset, 6) ^ k ^ mask) << 32 ^ offset & 0xFFFFFFFFL;
            out.add(element);
        }

        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, using the loop index i directly in the mix.
     */
    public List<Long> generateLongsC(int n) {
        int k = this.seed ^ n;
        int mask = Integer.reverseBytes(k) ^ 0x2623204D;
        int anchor = 639836237;

        List<Long> results = new ArrayList<>();
        int span = Math.min(64, Math.max(0, n));

        for (int i = 0; i < span; i++) {
            int r = 2;
            // r takes the values 1 and then 0 inside the body, so k shifts right by 1 and then by
            // 0.
            while (r-- > 0) {
                anchor -= (k + anchor) * 539 ^ k >>> (k & 31);
                k >>= r & 31;
            }

            int a = k - (anchor ^ seed) + (anchor + i);

            // The product wraps, so the < i test can succeed even for positive mask values.
            if ((mask + i) * 833 < i) {
                a -= Integer.rotateLeft(anchor, seed & 31);
                mask += a >> (a & 31);
            } else {
                mask -= a >> (a & 31);
            }

            Integer.lowestOneBit(i);
            anchor = Integer.rotateLeft(a, seed & 31);
            k = a ^ Integer.rotateLeft(anchor, mask & 31);

            long element = (long) (Integer.rotateLeft(anchor, 24) ^ k ^ mask) << 32 ^ anchor & 0xFFFFFFFFL;
            results.add(element);
        }

        return results;
    }

    /**
     * Produces min(64, max(0, n)) packed longs. The high word mixes a, mask and k, and the low
     * word is a.
     */
    public List<Long> generateLongsD(int n) {
        int k = seed ^ n;
        int mask = Integer.bitCount(k) ^ 0x2623205A;
        int a = 639836250;
        List<Long> out = new ArrayList<>();

        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            if (k >> (mask & 31) >= i) {
                mask = Integer.highestOneBit(k) ^ k;
            } else {
                k -= (k + i) * 135;
            }

            k = k + (a - i) + (a + a) * 195;

            int z = 2;
            // Two rounds. a changes first, and mask then takes in that new a.
            do {
                a -= (mask + i) * 877 - (Integer.lowestOneBit(seed) ^ mask);
                mask ^= (Integer.highestOneBit(seed) ^ a) + Integer.rotateRight(a, a & 31);
            } while (--z > 0);

            mask ^= mask - k ^ (Integer.bitCount(mask) ^ a);

            long elem = (long) (Integer.rotateLeft(a, 14) + mask ^ k) << 32 ^ a & 0xFFFFFFFFL;
            out.add(elem);
        }

        return out;
    }

    /**
     * Like weighDoubles, but the divisor is |t| + 1 and the ratio of 1 to 128 comes from acc, t
     * and x.
     */
    public double[] weighDoublesAlt(double[] values) {
        int x = seed;
        int scent = Integer.reverseBytes(x);
        int acc = 639835965;
        int t = scent ^ 0x26231F3D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double v = values[i];
            int hi = (int) Double.doubleToLongBits(v);

            acc -= t + hi;
            for (int k = 0; k < 4; k++) {
                t = t + (acc >>> (t & 31)) + (acc ^ k);
            }

            int k = 2;
            do {
                acc = acc + acc - acc * acc;
                t ^= Integer.rotateRight(acc, k & 31) ^ (t + k) * 393;
            } while (--k > 0);

            t = (t + (Integer.rotateRight(x, hi & 31) ^ Integer.rotateLeft(x, seed & 31)) + hi) * 643;

            // Converting t to double before abs avoids the overflow at Integer.MIN_VALUE, and the
            // + 1 keeps the divisor at least 1.
            double scaled = v * (((Integer.rotateLeft(acc, 16) + t ^ x) & 0x7F) + 1.0) / (Math.abs((double) t) + 1.0);
            out[i] = scaled;
        }

        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, with idx counting down from total - 1 to 0.
     */
    public List<Long> generateLongsE(int n) {
        int k = seed ^ n;
        int mask = Integer.bitCount(k) ^ 0x2623206E;
        int a = 639836270;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));

        for (int i = 0; i < total; i++) {
            int idx = total - 1 - i;
            k ^= a >> (k & 31);

            int z = 3;
            while (z-- > 0) {
                if (Integer.rotateLeft(a, seed & 31) >= a) {
                    k += (seed | mask) ^ mask & 8 ^ mask - mask;
                } else {
                    k ^= (mask ^ mask) + Integer.rotateLeft(mask, seed & 31);
                }
            }

            int mix = k ^ seed;
            // + binds tighter than &, so the shift amount is (a + seed + k + rotateLeft(mix, k &
            // 31)) & 31.
            mask = mix << (a + (seed + k + Integer.rotateLeft(mix, k & 31)) & 31) ^ mix;
            a = (mask | idx) ^ mask & 0x38A ^ (Integer.reverse(k) ^ mask);

            long element = (long) (Integer.rotateLeft(a, 6) + mask ^ k) << 32 ^ a & 0xFFFFFFFFL;
            out.add(element);
        }

        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs. The high word mixes a, mask and k, and the low
     * word is a.
     */
    public List<Long> generateLongsF(int n) {
        int k = seed ^ n;
        int mask = Integer.bitCount(k) ^ 0x26231DC5;
        int a = 639835589;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));

        for (int i = 0; i < total; i++) {
            int idx = total - 1 - i;
            int t = k - (seed * k + (k + mask));
            int w = a + idx ^ mask + t;
            int u = t + ((idx + w) * 779 ^ (w ^ mask));
            k = w - u + (w >>> (u & 31));

            // Four rounds, each adding (y + z) * 819 with the round number z, so rounds differ
            // even when k repeats.
            for (int z = 0; z < 4; z++) {
                int y = k ^ w + k;
                k = y + ((Integer.reverse(seed) ^ mask) + (y + z) * 819);
            }

            a = w + (Integer.lowestOneBit(seed) ^ mask);

            Integer.rotateLeft(k, seed & 31);
            for (int z = 0; z < 4; z++) {
                k -= Integer.rotateRight(a, seed & 31);
            }

            long element = (long) (Integer.rotateLeft(a, 30) + mask ^ k) << 32 ^ a & 0xFFFFFFFFL;
            out.add(element);
        }

        return out;
    }

    /**
     * Returns one int per input position, at most 32, each computed from x and noise after that
     * position's round of updates.
     */
    public int[] mixIntsArray(int[] values) {
        int x = seed;
        int noise = Integer.reverse(x) ^ 0x26231EDF;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverseBytes(noise + ((x << (x & 31)) + (x - noise)));
            int[] buf = new int[2];
            noise = (0x26231EDF ^ x) + ((0x26231EDF | x) ^ 0x97);
            buf[0] = noise - seed;
            buf[1] = noise >>> 31;

            for (int b = 0; b < 2; b++) {
                x -= (639835871 >> (buf[b] & 31)) + (seed ^ x);
            }

            out[i] = Integer.rotateLeft(639835871, 17) ^ x ^ noise;
        }

        return out;
    }
}
