/*
 * Dozens of independent mixing routines turn ints, longs, doubles, bytes, strings, int matrices
 * and string maps into scrambled values, running totals, bucket maps, token lists or re-keyed
 * maps. Each routine seeds local accumulators from the public state field and fixed constants,
 * then carries them from element to element or from round to round. No method writes any field of
 * this class, so the methods may be called in any order. Arrays are capped at 32 elements, strings
 * at 64 characters and matrices at 16 by 16, while maps are walked in full.
 */
package app.hash45;

import hashing.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 32-bit hash mixer whose methods all derive from a shared mutable state value.
 */
public final class HashMixer6 {

    /**
     * Read by every method, and re-read inside the loops of many; no method here assigns it, so it
     * holds whatever value the caller last set.
     */
    public int state;
    public final long salt;

    public HashMixer6() {
        // Every fresh instance starts from this same state value.
        this.state = 485224;
        this.salt = 463712727L;
    }

    // Spreads the characters of a string over ten weighted buckets.
    public int[] histogramChars(String s) {
        // mix starts from state, but hash starts only from the count of set bits in state, so two
        // states with the same bit count share a starting hash and differ only in their starting
        // mix.
        int mix = state;
        int seed = Integer.bitCount(mix);
        int acc = 463712836;
        int hash = seed ^ 0x1ba3b244;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters count; a null or empty string leaves all ten buckets at
        // zero.
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int pos = 0; pos < limit; pos++) {
            char c = s.charAt(pos);
            int t = hash - Integer.rotateLeft(mix, c & 0x1f);
            int u = t - (acc + t) * 519;
            // Subtraction binds tighter than XOR, so this evaluates (u - u) ^ (acc - c), giving
            // hash = acc - c.
            hash = u - u ^ acc - c;
            Integer.rotateRight(acc, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Four identical rounds with hash held fixed amount to mix -= 5016 * hash with int
                // wraparound, since 2 * 627 * 4 = 5016.
                mix -= (hash + hash) * 627;
            }
            // The loop body runs exactly once: remaining starts at 1, drops to 0 after the pass,
            // and the next check breaks out.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Compares with int overflow; the first branch folds the character into acc, the
                // second folds acc's bits into mix instead.
                if ((state + hash) * 293 != hash) {
                    acc = acc * hash + (hash - c);
                } else {
                    mix -= Integer.highestOneBit(acc) ^ acc;
                }
                remaining = next;
            }
            // Masking the sign bit keeps the index in 0..9 even when the mixed value is negative.
            // Each character adds 1 to 4, taken from hash's low two bits, so n counted characters
            // make the buckets sum to between n and 4n. Example: a hash ending in binary 10 adds
            // 3.
            buckets[((Integer.rotateLeft(acc, 6) + hash ^ mix) & 0x7fffffff) % 10] += (hash & 3) + 1;
        }
        return buckets;
    }

    // Scrambles a single int keyed on the state.
    public int scrambleInt(int x) {
        // keyed carries x and state together; x is also used on its own below, through its low
        // five bits, for shift amounts.
        int keyed = state ^ x;
        int rev = Integer.reverse(keyed) ^ 0x1ba3b4e0;
        int t;
        // AND binds tighter than XOR, so the tested value is rev with the bits of 0xe6 cleared; it
        // is below 4 when rev is negative or when the remaining bits leave only 0 to 3.
        if (((rev | rev) ^ rev & 0xe6) < 4) {
            // Uses an unsigned shift of keyed and then scrambles rev; the other branch uses a
            // signed shift and leaves rev unchanged.
            t = 463713504 - ((keyed >>> (x & 0x1f)) - ((keyed | rev) ^ keyed & 0x40));
            rev ^= rev * t;
        } else {
            t = 0x1ba3b4e0 ^ (keyed >> (x & 0x1f)) - ((keyed | 0x1ba3b4e0) ^ keyed & 0x15f);
        }
        // Addition binds first, so u = rev ^ (2 * t).
        int u = rev ^ t + t;
        int v = t ^ keyed;
        // lowestOneBit(v) ^ v is v with its lowest set bit cleared, for example 12 becomes 8; it
        // is XORed with v shifted right unsigned by u's low five bits, then v is added.
        int w = (v >>> (u & 0x1f) ^ (Integer.lowestOneBit(v) ^ v)) + v;
        // Subtraction binds tighter than XOR, so the result is (rotated value - w) ^ keyed.
        return Integer.rotateLeft(v - ((x ^ v) + (w ^ keyed)), 21) - w ^ keyed;
    }

    // Partitions integers into five hash buckets keyed by bucket index.
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int mix = state;
        int seed = Integer.reverseBytes(mix);
        int acc = 463713612;
        int hash = seed ^ 0x1ba3b54c;
        // A null array counts as empty and only the first 32 values are grouped.
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Insertion order keeps buckets in the order they first receive a value; buckets that get
        // nothing are absent, so empty input yields an empty map.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // XOR binds loosest here: mix becomes (mix + (...)) ^ ((2 * hash) * 981 + (state +
            // hash) * 607), with int wraparound throughout.
            mix = mix + ((Integer.reverse(mix) ^ acc) + Integer.rotateRight(hash, state & 0x1f))
                    ^ (hash + hash) * 981 + (state + hash) * 607;
            int shifted = mix << (acc & 0x1f);
            hash -= mix - hash ^ (mix ^ shifted);
            // Equals shifted * 303 modulo 2^32.
            acc = shifted + (shifted + shifted) * 151;
            int round = 3;
            // Three rounds with round 3, 2, 1: hash gains 3 * mix in total, and acc is multiplied
            // by (1 - 8)(1 - 4)(1 - 2) = -21 modulo 2^32.
            do {
                hash += mix;
                acc -= acc << (round & 0x1f);
            } while (--round > 0);
            // The key lies in 0..4 because the sign bit is cleared before the remainder.
            int key = ((Integer.rotateLeft(acc, 10) + hash ^ mix) & 0x7fffffff) % 5;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            // The stored entry is v XOR the current hash, not v itself; because hash carries over
            // between values, the same v can be stored differently at different positions.
            bucket.add(v ^ hash);
        }
        return out;
    }

    // Counts occurrences of trimmed tokens suffixed with a hash digit.
    public Map<String, Integer> countStrings(String[] strings) {
        int mix = state;
        int seed = Integer.bitCount(mix);
        int acc = 463713487;
        int hash = seed ^ 0x1ba3b4cf;
        // A null array counts as empty; at most 32 strings are counted.
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = strings[i];
            int code;
            // A null element hashes as 0 and later contributes an empty trimmed token.
            if (str == null) {
                code = 0;
            } else {
                code = str.hashCode();
            }
            Integer.reverseBytes(code);
            for (int round = 0; round < 4; round++) {
                hash ^= state + mix;
            }
            for (int round = 0; round < 4; round++) {
                // Shift binds tighter than ==, so this tests whether hash shifted right unsigned
                // by round equals 17.
                if (hash >>> (round & 0x1f) == 17) {
                    hash += (hash | mix) ^ hash & 0xbe;
                } else {
                    // hash ^ hash is 0, so this subtracts acc shifted right unsigned by mix's low
                    // five bits.
                    mix -= (acc >>> (mix & 0x1f)) - (hash ^ hash);
                }
            }
            mix ^= (hash | acc) ^ hash & 0x2c8;
            // Parses as (acc - code) ^ (hash ^ mix); this line and the next are where the string's
            // hash code enters the chain.
            acc = acc - code ^ (hash ^ mix);
            hash ^= (Integer.reverse(code) ^ mix) - Integer.rotateRight(hash, mix & 0x1f);
            // The suffix is a value from 0 to 31 in hex, one or two digits, so different strings
            // can meet in one token: "a" with suffix "10" and "a1" with suffix "0" both give
            // "a10". Trimming also merges strings that differ only in outer whitespace when their
            // suffixes match.
            String token = (strings[i] == null ? "" : strings[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 23) - hash ^ mix) & 0x1f);
            // A repeated token increments its count; the map keeps tokens in first-seen order.
            Integer c = counts.get(token);
            counts.put(token, c == null ? 1 : c + 1);
        }
        return counts;
    }

    // Folds a single int through a small loop of bit-twiddling rounds.
    public int foldInt(int x) {
        int keyed = state ^ x;
        int seed = Integer.bitCount(keyed);
        int acc = 463712896;
        int hash = seed ^ 0x1ba3b280;
        // base mixes keyed with itself and a constant and stays fixed for the rest of the call.
        int base = keyed + (keyed ^ 0x1ba3b280);
        // Single-pass loop: next is 0 during the only pass, so the test reduces to base <= acc
        // with acc still at its starting constant.
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            if ((base ^ next) <= acc) {
                // Parses as ((base + hash) * 141) ^ (state + acc).
                hash += (base + hash) * 141 ^ state + acc;
            } else {
                // Signed shift, so a negative acc keeps its sign.
                acc >>= hash & 0x1f;
            }
            remaining = next;
        }
        int t = base - Integer.rotateRight(hash, acc & 0x1f);
        int rotated = Integer.rotateRight(acc, t & 0x1f);
        int current = state;
        // The shift applies to the whole sum: (rotated + (acc ^ current)) << (current & 31).
        int u = x * t - (rotated + (acc ^ current) << (current & 0x1f));
        // Each round subtracts (t - u) + 1674 * u from hash and then resets t to hash + u, so
        // every round after the first sees the t left by the previous one.
        for (int round = 0; round < 4; round++) {
            hash -= t - u + (u + u) * 837;
            t = hash + u;
        }
        // Rotating left by 31 equals rotating right by 1.
        return Integer.rotateLeft(u, 31) ^ t ^ hash;
    }

    // Accumulates longs from a sequence of derived hashes and returns the running total.
    public long[] accumulateLongs(int[] values) {
        int mix = state;
        int seed = Integer.bitCount(mix);
        int acc = 463713215;
        int hash = seed ^ 0x1ba3b3bf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // One slot per counted value; a null or empty array returns an empty array.
        long[] sums = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = hash + ((hash + v) * 815 + (mix + acc));
            // t cancels out, leaving hash = (acc >>> (acc & 31)) - acc, so v reaches hash only
            // through later steps.
            hash = t + ((acc >>> (acc & 0x1f)) - (acc + t));
            int u = (mix + hash) * 45 + (Integer.reverseBytes(state) ^ mix);
            int w;
            // Exact-equality branch; when taken, v enters hash directly through u ^ v.
            if (u >>> (hash & 0x1f) == hash) {
                w = mix + (hash * u ^ mix + u);
                hash = u * w + (u ^ v);
            } else {
                w = Integer.reverseBytes(hash) ^ u;
            }
            // All three step values come from this element's hash and u before the rounds start; v
            // enters only through the rotation count of the first.
            int[] steps = {Integer.rotateRight(hash, v & 0x1f), u * hash, (hash | u) ^ hash & 0xae};
            for (int round = 0; round < 3; round++) {
                hash += Integer.rotateRight(hash, steps[round] & 0x1f);
            }
            acc = u ^ hash * u;
            // acc - acc is 0, so mix becomes w plus acc rotated left by hash's low five bits.
            mix = w + (acc - acc ^ Integer.rotateLeft(acc, hash & 0x1f));
            // Shift binds before AND and AND before XOR, so the packed long holds ((acc rotated 20
            // + hash) ^ mix) in the high 32 bits and acc in the low 32 bits; the 0xffffffffL mask
            // stops acc's sign extension from reaching the high half. The sum wraps on long
            // overflow.
            sum += (long) (Integer.rotateLeft(acc, 20) + hash ^ mix) << 32 ^ acc & 0xffffffffL;
            // Each slot holds the prefix sum through that index, so the last slot is the full
            // total.
            sums[i] = sum;
        }
        return sums;
    }

    // Combines two ints, finishing with a Euclidean GCD-style reduction.
    public long euclidMix(int x, int y) {
        // x, y and state are XORed first, so swapping x and y leaves keyed unchanged; later steps
        // use x and y separately.
        int keyed = x ^ y ^ state;
        int seed = Integer.reverseBytes(keyed);
        int acc = 463713675;
        int hash = seed ^ 0x1ba3b58b;
        int t = 0 - (keyed + 463713675) * 27;
        // branch lies in 0..3; values 2 and 3 share the same update of t, 1 rewrites acc, and 0
        // scales hash by (1 - x).
        int branch = Integer.rotateLeft(t, t & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                t -= Integer.bitCount(t) ^ t;
            } else {
                // Parses as constant ^ ((hash ^ (hash & 0x102)) - t * t).
                acc = 0x1ba3b58b ^ ((hash | hash) ^ hash & 0x102) - t * t;
            }
        } else {
            hash -= hash * x;
        }
        int u = t + (acc + hash);
        int high = u + ((u >> (hash & 0x1f)) + (hash + x) * 337);
        int low = (state + acc) * 557 - (acc ^ x);
        int round = 2;
        // Runs twice; each pass either adds an unsigned shift of high to low, or swaps high's byte
        // order and XORs acc in.
        do {
            // AND binds tighter than XOR, so this is a signed test of ((high | acc) ^ (high &
            // 0x3b1)) <= low.
            if (((high | acc) ^ high & 0x3b1) <= low) {
                low += high >>> (x & 0x1f);
            } else {
                high = Integer.reverseBytes(high) ^ acc;
            }
        } while (--round > 0);
        int tail = (state ^ high) + Integer.rotateLeft(acc, high & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding 0
        // to 255 and then 1 makes both operands at least 1, so the loop below starts from two
        // positive numbers and terminates.
        long first = Math.abs((long) x) + (high & 0xff) + 1L;
        long second = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm: when the remainder reaches 0, prev holds the greatest common
        // divisor. Starting from first 12 and second 18, the pairs run (18, 12), (12, 6), (6, 0),
        // so prev ends at 6.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int expression is widened with sign extension before the XOR, so when it is
                // negative all upper 32 bits of the divisor are flipped.
                return prev ^ (high ^ Integer.rotateLeft(tail, 6) ^ low);
            }
            second = prev % first;
        }
    }

    // Applies layered mixing keyed on each input value.
    public int[] transformInts(int[] values) {
        int mix = state;
        int seed = Integer.reverseBytes(mix);
        int acc = 463712890;
        int hash = seed ^ 0x1ba3b27a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // hash - hash is 0, so t is simply hash.
            int t = hash + (hash - hash);
            // highestOneBit(t) ^ t clears t's top set bit, for example 13 becomes 5.
            int u = (mix >>> (acc & 0x1f)) - (Integer.highestOneBit(t) ^ t);
            // Signed comparison with int overflow in state * t; the first branch folds u into acc
            // and derives mix from acc and v, the second builds mix from u, t and v.
            if (state * t <= acc) {
                acc += u ^ t;
                mix = acc ^ v;
            } else {
                mix = u + (t + v);
            }
            for (int round = 0; round < 2; round++) {
                int product = state * acc;
                // The rotation count is (mix - ((acc - v) ^ (mix * acc))) & 31, since AND binds
                // looser than subtraction; acc is fixed during both rounds but mix changes, so the
                // two rounds differ.
                mix = Integer.rotateRight(acc, mix - (acc - v ^ mix * acc) & 0x1f) ^ product;
            }
            // Parses as acc = acc ^ (acc + v).
            acc ^= acc + v;
            int w = t + ((v ^ acc) + acc * acc);
            hash = w - (acc * mix ^ (Integer.highestOneBit(acc) ^ w));
            // This element's hash also carries into the next element's t.
            out[i] = Integer.rotateLeft(acc, 10) ^ mix ^ hash;
        }
        return out;
    }

    // Builds per-index signatures, XOR-accumulated into a running value.
    public long[] accumulateHashes(int[] values) {
        int mix = state;
        int seed = Integer.reverseBytes(mix);
        int acc = 463713196;
        // hash keeps this starting value for the whole call; only mix and acc carry from one
        // element to the next.
        int hash = seed ^ 0x1ba3b3ac;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int current = state;
            // Parses as acc - (((acc | current) ^ (acc & 0x2d8)) - (mix + hash)).
            int t = acc - (((acc | current) ^ acc & 0x2d8) - (mix + hash));
            int u = mix + ((hash ^ t) - (Integer.reverseBytes(current) ^ hash));
            // The rotation uses state's low five bits; branch 0 changes u, 1 rebuilds t from hash
            // shifted by v's low five bits, and 2 and 3 adjust t in different ways.
            int branch = Integer.rotateLeft(t, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t -= hash + u;
                    } else {
                        t += (state + u) * 211 - u * hash;
                    }
                } else {
                    t = (hash >>> (v & 0x1f)) - (t ^ Integer.lowestOneBit(state));
                }
            } else {
                u -= (u + v) * 479;
            }
            int[] steps = new int[4];
            int w = ((hash | v) ^ hash & 0xc) - (t ^ hash);
            // Parses as u ^ (u << (u & 31)).
            mix = u ^ u << (u & 0x1f);
            // Parses as ((((w | hash) ^ (w & 0x209)) + (state ^ mix)) ^ w).
            acc = ((w | hash) ^ w & 0x209) + (state ^ mix) ^ w;
            steps[0] = mix ^ v;
            steps[1] = Integer.rotateLeft(hash, hash & 0x1f);
            steps[2] = v + acc;
            steps[3] = state * acc;
            // acc stays fixed here, so mix is XORed with acc minus each of the four step values in
            // turn.
            for (int round = 0; round < 4; round++) {
                mix ^= acc - steps[round];
            }
            // XOR rather than addition: each slot holds the XOR of all packed words so far, and a
            // repeated packed word would cancel.
            total ^= (long) (Integer.rotateLeft(acc, 3) - hash ^ mix) << 32 ^ acc & 0xffffffffL;
            sums[i] = total;
        }
        return sums;
    }

    // Returns the last index whose folded hash equals the key, or -1.
    public int indexOfMatch(int[] values, int key) {
        // keyed is rewritten for every element, so the fold at each index depends on all earlier
        // values as well as the current one; a value that matches at one position may not match at
        // another.
        int keyed = state ^ key;
        int seed = Integer.bitCount(keyed);
        int acc = 463712914;
        int hash = seed ^ 0x1ba3b292;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];

            for (int i = 0; i < 3; i++) {
                // At i = 0 the product is 0, so the first round takes the first branch only when
                // keyed is negative.
                if (acc * i > keyed) {
                    hash += Integer.rotateLeft(keyed, keyed & 0x1f);
                } else {
                    acc ^= state ^ keyed;
                }
            }

            // keyed ^ keyed is 0, so this block runs when keyed is zero or positive.
            if ((keyed ^ keyed) <= keyed) {
                int t = keyed - (hash ^ keyed);
                // Parses as t ^ (acc >> (t & 31)).
                keyed = t ^ acc >> (t & 0x1f);
            }

            int current = state;
            // Equals keyed * (1 + v) with wraparound.
            int u = keyed + v * keyed;
            acc = ((current | hash) ^ hash & 0x3d7) + (u - hash);
            keyed = u - (Integer.reverse(hash) ^ acc);

            int fold = Integer.rotateLeft(acc, 13) - hash ^ keyed;
            // No break: every counted element is folded and a later match replaces an earlier one.
            // Null or empty input, or no match, leaves -1.
            if (fold == key) {
                found = idx;
            }
        }
        return found;
    }

    // Splits a string into tokens at hash-derived boundaries.
    public String[] splitByHash(String s) {
        int mix = state;
        int seed = Integer.reverse(mix);
        int acc = 463713674;
        // hash is not reassigned in the loop, so it acts as a fixed key for the whole string.
        int hash = seed ^ 0x1ba3b58a;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = acc - (state + hash + Integer.rotateLeft(mix, hash & 0x1f));
            // The ternary is evaluated first and then XORed with hash and a rotation of hash; the
            // choice depends on whether rotating mix left by one makes it smaller as a signed int.
            int u = (Integer.rotateLeft(mix, 1) < mix ? t ^ Integer.lowestOneBit(mix) : t - (hash + hash) * 309) ^ hash
                    ^ Integer.rotateRight(hash, mix & 0x1f);
            // Parses as u + ((mix << (u & 31)) ^ (2 * hash)).
            acc = u + (mix << (u & 0x1f) ^ hash + hash);
            // Each character enters mix here, so later boundaries depend on all characters read so
            // far.
            mix = (mix + c) * 317;

            // The character is appended before the test, so a boundary falls after it and every
            // token is non-empty; joining the tokens gives back the first 64 characters.
            current.append(c);
            if (((Integer.rotateLeft(acc, 2) ^ mix ^ hash) & 3) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the trailing run; a null or empty string yields an empty array.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[0]);
    }

    // Scrambles a single int through a short chain of shifts and XORs.
    public int scrambleTwo(int x) {
        int a = x ^ state;
        int y = Integer.reverseBytes(a) ^ 0x1ba3b202;
        // Built from y alone; the three rounds below then mix it with base.
        int t = y - (y + 463712770) * 829;
        int base = 463712770 + (a + a);
        Integer.reverse(state);

        for (int k = 0; k < 3; k++) {
            t ^= (base + t) * 673;
        }

        // t cancels: w = base + a - t + base + t = 2 * base + a, which with base = constant + 2a
        // is 2 * constant + 5a, modulo 2^32.
        int w = base + (a - t + (base + t));
        // Parses as t - ((state * a) ^ (2 * w)).
        int z = t - (state * a ^ w + w);
        // Parses as a ^ ((w rotated left 27) + z).
        return a ^ Integer.rotateLeft(w, 27) + z;
    }

    // Hashes each character, read from the end, into one of eleven accumulator slots.
    public int[] charBuckets11(String s) {
        int mix = state;
        int seed = Integer.reverse(mix);
        int acc = 463713306;
        int hash = seed ^ 0x1ba3b41a;
        if (s == null) {
            s = "";
        }
        // With more than 64 characters the loop reads indexes 63 down to 0, so it covers the first
        // 64 characters in reverse, not the last 64.
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < limit; i++) {
            // A character counts only through its highest set bit, so characters that share one,
            // such as 'a' (0x61) and 'z' (0x7a), both 0x40, affect the result identically.
            mix -= Integer.highestOneBit(s.charAt(limit - 1 - i)) ^ hash;
            // Parses as hash ^= (acc * acc) + ((hash | acc) ^ (hash & 0x4a)).
            hash ^= acc * acc + ((hash | acc) ^ hash & 0x4a);
            acc ^= state * acc;
            for (int round = 0; round < 2; round++) {
                acc ^= Integer.rotateRight(mix, state & 0x1f);
            }
            // The index lies in 0..10 after clearing the sign bit; each character adds 1 to 4 from
            // hash's low two bits.
            buckets[((Integer.rotateLeft(acc, 21) - hash ^ mix) & 0x7fffffff) % 11] += (hash & 3) + 1;
        }
        return buckets;
    }

    // Groups integers into fifteen hash buckets.
    public Map<Integer, List<Integer>> groupByMod15(int[] values) {
        int mix = state;
        int seed = Integer.reverse(mix);
        int acc = 463713684;
        int hash = seed ^ 0x1ba3b594;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // t depends only on acc: acc minus (acc's bit reversal XOR acc).
            int t = acc - (Integer.reverse(acc) ^ acc);
            // branch comes from the low two bits of mix ^ t: 0 shifts hash into itself, 1 adds
            // rotations into hash, 2 lowers mix, and 3 reworks t using v.
            int branch = (mix ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += Integer.bitCount(state) ^ t;
                        } else {
                            t ^= (state + t) * 505 - (t + v) * 879;
                        }
                    } else {
                        mix -= (t + hash) * 543;
                    }
                } else {
                    hash += Integer.rotateRight(t, v & 0x1f) + (Integer.reverseBytes(t) ^ mix);
                }
            } else {
                hash ^= hash >> (hash & 0x1f);
            }
            acc = t + hash;
            // Three rounds comparing hash - acc, with overflow, against round values 0, 1 and 2.
            for (int round = 0; round < 3; round++) {
                if (hash - acc <= round) {
                    acc ^= acc + v;
                } else {
                    // acc - state - (acc + acc) is -acc - state, so this adds acc + state to hash.
                    hash -= acc - state - (acc + acc);
                }
            }
            hash ^= (acc + hash) * 125;

            // The key lies in 0..14; entries are stored XORed with this element's final hash.
            int key = ((Integer.rotateLeft(acc, 23) ^ mix ^ hash) & 0x7fffffff) % 15;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(v ^ hash);
        }
        return out;
    }

    // Mixes each byte of input with a state-derived keystream.
    public byte[] xorBytes(byte[] bytes, int key) {
        // key and state are combined once; after that h is the only carried value, threading each
        // byte's effect into the next.
        int h = Integer.reverse(key ^ state) ^ 0x1ba3b48f;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int j = 0; j < n; j++) {
            byte b = bytes[j];
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                h -= h ^ h;
                remaining = next;
            }
            Integer.rotateRight(h, b & 0x1f);
            // Clears h's lowest set bit, for example 12 (binary 1100) becomes 8; 0 stays 0.
            int low = Integer.lowestOneBit(h) ^ h;
            // Parses as (h - (b ^ low)) ^ (low rotated left 15); b is sign-extended, so bytes 0x80
            // to 0xff set the upper bits of b ^ low.
            h = h - (b ^ low) ^ Integer.rotateLeft(low, 15);
            // The cast keeps only the low eight bits of (fixed rotated constant - h) ^ low.
            out[j] = (byte) (Integer.rotateLeft(463713423, 28) - h ^ low);
        }
        return out;
    }

    // Scales each double by a state-derived factor.
    public double[] scaleDoubles(double[] values) {
        int mix = state;
        int seed = Integer.reverseBytes(mix);
        int acc = 463713298;
        int hash = seed ^ 0x1ba3b412;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern, the low mantissa bits; 1.0, 2.0,
            // 0.5 and -3.0 all have these bits zero, so they enter the hash identically.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Equals 2 * hash - mix with wraparound.
            int t = hash - (mix - hash);
            int u;
            // Exact-equality branch; the usual path takes acc minus t shifted right by its own low
            // five bits.
            if ((t ^ mix) == acc) {
                int squared = (acc + mix) * 247 ^ ((t | mix) ^ t & 0x9c);
                u = squared ^ squared * squared;
            } else {
                u = acc - (t >> (t & 0x1f));
            }
            int[] steps = new int[4];
            hash = t ^ u * t;
            // The value's bits enter here, offset by the current hash.
            int scaled = (bits + hash) * 785;
            acc = (mix + hash) * 251 - (scaled ^ hash) ^ scaled;
            steps[0] = Integer.rotateLeft(mix, hash & 0x1f);
            steps[1] = state ^ acc;
            steps[2] = (acc + acc) * 629;
            // mix - mix is 0, so the last round adds acc without rotation.
            steps[3] = mix - mix;
            for (int round = 0; round < 4; round++) {
                mix += Integer.rotateRight(acc, steps[round] & 0x1f);
            }
            mix += Integer.lowestOneBit(state) ^ hash;
            // The factor is k / (|hash| + 1) with k from 1 to 128 and a divisor of at least 1,
            // computed in double so |Integer.MIN_VALUE| cannot overflow. The factor is positive,
            // so each output keeps its input's sign, and zero, NaN and infinities stay as they
            // are. Example: k = 4 and hash = -3 scale 8.0 to 8.0.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 4) - hash ^ mix) & 0x7f) + 1.0) / (Math.abs((double) hash) + 1.0);
        }

        return out;
    }

    // Copies a map, prefixing keys and appending a hash-derived suffix.
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int mix = state;
        int seed = Integer.bitCount(mix);
        // code plays the role of acc and carries from key to key together with mix and hash.
        int code = 463713608;
        int hash = seed ^ 0x1ba3b548;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields a new empty map; a null prefix is treated as empty.
        if (input == null) return result;
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int t = code - (code * keyHash - (Integer.reverse(code) ^ hash));
            // Parses as ((((hash & 0x27c) ^ (state | hash)) - (keyHash + t)) ^ t).
            code = (hash & 0x27c ^ (state | hash)) - (keyHash + t) ^ t;
            hash = Integer.rotateLeft(mix, mix & 0x1f) ^ ((state | code) ^ code & 0x1cd);

            // Runs exactly once, like the other single-pass loops here.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix = mix + hash + (state ^ code);
                code ^= hash << (code & 0x1f);
                remaining = next;
            }

            // The suffix is the unpadded hex of a signed int, one to eight digits. The chain
            // follows the input map's iteration order, so the same entries in another order get
            // other suffixes; if two output keys coincide, the later put replaces the earlier
            // value. Null values become "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(code, 20) - hash ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Scales each double by a factor from a bitwise hash path.
    public double[] mixDoubles(double[] values) {
        int mix = state;
        int seed = Integer.reverseBytes(mix);
        int acc = 463713468;
        int hash = seed ^ 0x1ba3b4bc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int[] steps = new int[2];
            // Only the low 32 bits of the double's bit pattern are used.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Parses as hash ^ (((hash | acc) ^ (hash & 0x268)) + (mix ^ acc)).
            int t = hash ^ ((hash | acc) ^ hash & 0x268) + (mix ^ acc);
            steps[0] = Integer.bitCount(t) ^ t;
            // A negative bit pattern gives Integer.MIN_VALUE here and zero gives 0.
            steps[1] = Integer.highestOneBit(bits) ^ mix;
            // acc is XORed in twice and cancels, so the two rounds XOR t with steps[0] ^ steps[1].
            for (int round = 0; round < 2; round++) {
                t ^= steps[round] ^ acc;
            }
            int u = t * acc;
            acc -= u >>> (u & 0x1f);
            mix += Integer.rotateLeft(acc, mix & 0x1f);
            hash = u - (state + acc) * 645;
            // Four rounds; bits sets the rotation on the first branch, so the value's low five
            // bits steer hash.
            int remaining = 4;
            do {
                int current = state;
                // Signed comparison of hash shifted left by state's low five bits against mix.
                if (hash << (current & 0x1f) < mix) {
                    hash -= Integer.rotateRight(acc, bits & 0x1f);
                } else {
                    // acc appears twice and cancels, so this adds lowestOneBit(state) ^ state to
                    // hash.
                    hash += Integer.lowestOneBit(current) ^ acc ^ (state ^ acc);
                }
            } while (--remaining > 0);

            // Same scaling form as scaleDoubles: a positive factor of at most 128, so signs,
            // zeros, NaN and infinities pass through.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 25) + hash ^ mix) & 0x7f) + 1.0) / (Math.abs((double) hash) + 1.0);
        }
        return out;
    }

    // Scales each double by a factor from a branching hash path.
    public double[] normalizeDoubles(double[] values) {
        int mix = state;
        int seed = Integer.reverseBytes(mix);
        int acc = 463712971;
        int hash = seed ^ 0x1ba3b2cb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast applies to doubleToLongBits and keeps its low 32 bits; then d = mix +
            // ((bits * acc) ^ (2 * acc)).
            int d = mix + ((int) Double.doubleToLongBits(values[i]) * acc ^ acc + acc);
            // Parses as (hash - state) & 3; branches 2 and 3 both rebuild acc from a signed shift
            // of acc plus hash ^ d.
            int branch = hash - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = (acc >> (hash & 0x1f)) + (hash ^ d);
                } else {
                    acc ^= (Integer.highestOneBit(hash) ^ acc) + (Integer.lowestOneBit(d) ^ hash);
                }
            } else {
                d += Integer.rotateLeft(d, acc & 0x1f) ^ acc + hash;
            }
            // Parses as d ^ ((d with its top set bit cleared) + 510 * hash).
            int u = d ^ (Integer.highestOneBit(d) ^ d) + (hash + hash) * 255;
            // hash - hash is 0, so this branch runs only when hash is 0.
            if (hash - hash == hash) {
                hash = (hash ^ acc) + (hash >>> (hash & 0x1f));
                u = acc - state - (u - hash);
            } else {
                acc ^= (hash ^ hash) + ((hash | acc) ^ hash & 0x395);
            }
            mix = u - ((hash ^ acc) + state * acc);
            // Same positive scaling form as the other double methods.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 14) - hash ^ mix) & 0x7f) + 1.0) / (Math.abs((double) hash) + 1.0);
        }
        return out;
    }

    // Subtracts each value's hash from a running total.
    public long[] accumulateNegative(int[] values) {
        int mix = state;
        int seed = Integer.reverse(mix);
        int acc = 463712973;
        int h = seed ^ 0x1ba3b2cd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long previous = 0L;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Taken from h before h changes, and reused by branch 2 below.
            int shift = h & 0x1f;
            // h - h is 0, so mix grows by acc shifted left.
            mix += h - h + (acc << shift);
            // Parses as acc ^ (2 * acc + mix + acc).
            int t = acc ^ acc + acc + (mix + acc);
            int branch = (t ^ h) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h ^= (v | h) ^ h & 0x3ba;
                    } else {
                        mix = t - h + (mix << shift);
                    }
                } else {
                    mix ^= (v | mix) ^ mix & 0xe8;
                }
            } else {
                // Equals t = 3 * t + h - mix with wraparound.
                t += h + t - (mix - t);
            }
            h += (mix + t) * 349;
            acc = t * mix + Integer.rotateRight(mix, t & 0x1f);

            // Subtracts the packed long (high word from acc, h and mix, low word acc), so each
            // slot holds the negated running sum through that index, wrapping on long overflow.
            previous -= (long) (Integer.rotateLeft(acc, 3) + h ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = previous;
        }
        return out;
    }

    // Mixes each int with a state-driven bitwise transform.
    public int[] mixInts(int[] values) {
        int mix = state;
        int seed = Integer.reverse(mix);
        int acc = 463713262;
        int h = seed ^ 0x1ba3b3ee;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix ^ (h * h ^ Integer.rotateRight(h, mix & 0x1f));
            int u = acc * t ^ (h ^ t);
            // t - (t - u) equals u even with overflow, so mix becomes u.
            mix = t - (t - u);
            // Parses as u ^ highestOneBit(mix) ^ (v + h); v enters the chain only here.
            int w = u ^ Integer.highestOneBit(mix) ^ v + h;
            int current = state;
            acc = w - (h + current) * 41;
            Integer.reverseBytes(current);
            // Three rounds, each feeding the previous h's bit count back in while mix and acc stay
            // fixed.
            for (int round = 0; round < 3; round++) {
                h = (Integer.bitCount(h) ^ mix) + (acc ^ mix);
            }
            // Parses as ((acc rotated left 3) + h) ^ mix.
            out[i] = Integer.rotateLeft(acc, 3) + h ^ mix;
        }

        return out;
    }

    // Splits a string at boundaries derived from state.
    public List<String> splitWords(String s) {
        int mix = state;
        int seed = Integer.reverse(mix);
        int acc = 463712770;
        int h = seed ^ 0x1ba3b202;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            for (int m = 0; m < 2; m++) {
                acc ^= mix;
            }

            // Equals mix + acc * acc - acc + mix with wraparound.
            int t = mix + (acc * acc - (acc - mix));
            // acc ^ acc is 0, leaving h minus a rotation of t minus 2 * acc.
            int u = h - (Integer.rotateRight(t, acc & 0x1f) - (acc ^ acc)) - (acc + acc);
            // Parses as t ^ (rotation of t - (t << (c & 31))), so the character enters the chain
            // through its low five bits as a shift amount.
            mix = t ^ Integer.rotateRight(t, t & 0x1f) - (t << (c & 0x1f));
            // mix - mix is 0, so h becomes u.
            h = u - (mix - mix);

            buffer.append(c);
            // Tests bit 2; a token ends after this character when that bit is clear, and leftover
            // characters form a final token.
            if (((Integer.rotateLeft(acc, 15) + h ^ mix) & 4) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out;
    }

    // XOR-accumulates each value's hashed representation into a running value.
    public long[] accumulateRunning(int[] values) {
        int mix = state;
        Integer.bitCount(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[n];
        int acc = 463713662;
        long result = 0L;
        for (int i = 0; i < n; i++) {
            // Each value enters only through its low five bits, as this rotation count, so values
            // such as 3 and 35 have the same effect at the same position.
            int rotated = Integer.rotateRight(acc, values[i] & 0x1f);
            // mix ^ mix is 0, so mix keeps state's value for the whole call.
            mix -= mix ^ mix;
            int round = 2;
            do {
                // The two sides differ exactly when acc's bit reversal is non-zero, that is when
                // acc is non-zero, so the first branch runs whenever acc is non-zero.
                if ((Integer.reverse(acc) ^ rotated) != rotated) {
                    rotated -= acc >> (rotated & 0x1f);
                } else {
                    acc ^= (rotated << (mix & 0x1f)) - (mix - mix);
                }
            } while (--round > 0);
            // The high word is mix ^ ((acc rotated 13) - (rotated ^ ((mix ^ acc) - (mix + rotated)
            // * 795))) and the low word is acc; result XORs these words, so each slot is the XOR
            // of all words so far.
            result ^= (long) (mix ^ Integer.rotateLeft(acc, 13) - (rotated ^ (mix ^ acc) - (mix + rotated) * 795)) << 32
                    ^ acc & 0xffffffffL;
            sums[i] = result;
        }
        return sums;
    }

    // Folds a matrix of ints into a single digest by layered operations.
    public long digestMatrix(int[][] matrix) {
        int mix = state;
        int seed = Integer.reverse(mix);
        int acc = 463712736;
        int h = seed ^ 0x1ba3b1e0;
        // At most 16 rows and 16 columns per row are read; rows may differ in length, and null
        // rows are skipped.
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix[i][j];
                // Parses as acc + ((bitCount(mix) ^ mix) + 398 * h).
                int t = acc + ((Integer.bitCount(mix) ^ mix) + (h + h) * 199);
                // Signed shift, so a negative h stays negative.
                h >>= mix & 0x1f;
                // Four rounds with next = 3, 2, 1, 0; in the last one t ^= t * 0 leaves t
                // unchanged.
                int remaining = 4;
                while (true) {
                    int next = remaining - 1;
                    if (remaining <= 0) {
                        break;
                    }
                    // Holds for negative h, and also when h + next overflows past
                    // Integer.MAX_VALUE.
                    if (h + next < next) {
                        mix -= (mix | t) ^ mix & 0x3d6;
                    } else {
                        t ^= t * next;
                    }
                    remaining = next;
                }
                for (int round = 0; round < 2; round++) {
                    // Two rounds of h = h * h - (state + mix), with mix fixed.
                    h = h * h - (state + mix);
                }
                // mix appears twice and cancels, leaving mix = t ^ h.
                mix = mix ^ t ^ (h ^ mix);
                // Parses as t - ((state + mix) ^ (reverseBytes(mix) ^ t)).
                acc = t - (state + mix ^ (Integer.reverseBytes(mix) ^ t));
            }
        }
        // Packs ((acc rotated 5 - h) ^ mix) in the high word and acc in the low word; a null or
        // empty matrix returns the packing of the starting values.
        return (long) (Integer.rotateLeft(acc, 5) - h ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Copies a map, appending a hashed suffix to each prefixed key.
    public Map<String, String> hashMapEntries(Map<String,String> input, String label) {
        int mix = state;
        int seed = Integer.reverse(mix);
        int acc = 463713215;
        int h = seed ^ 0x1ba3b3bf;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map yields a new empty map; a null label is treated as empty.
        if (input == null) {
            return out;
        }
        if (label == null) {
            label = "";
        }
        for (Map.Entry<String,String> e: input.entrySet()) {
            // A null key becomes "null".
            String key = String.valueOf(e.getKey());
            // acc cancels, so t starts as the key's hashCode.
            int t = acc ^ (key.hashCode() ^ acc);
            int round = 2;
            do {
                // Two rounds; the equality is rare, and otherwise t becomes -(t + mix).
                if ((Integer.bitCount(t) ^ t) == 12) {
                    h ^= mix ^ mix;
                } else {
                    t = t - t - (t + mix);
                }
            } while (--round > 0);
            mix ^= t ^ h;
            // Parses as t - (((2 * mix) * 687) ^ ((state + mix) * 531)); acc and mix carry to the
            // next entry, so suffixes depend on iteration order.
            acc = t - ((mix + mix) * 687 ^ (state + mix) * 531);
            String digested = Integer.toHexString(Integer.rotateLeft(acc, 21) ^ mix ^ h);
            // The new key is label + key + an unpadded hex suffix of one to eight digits;
            // coinciding output keys keep the later value, and null values become "null".
            out.put(label + key + digested, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Groups integers into four hash buckets.
    public Map<Integer, List<Integer>> groupByMod4(int[] values) {
        int mix = state;
        int seed = Integer.reverseBytes(mix);
        int acc = 463713596;
        int h = seed ^ 0x1ba3b53c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parses as mix ^ ((mix ^ acc) - (state + acc)).
            int t = mix ^ (mix ^ acc) - (state + acc);
            int u = acc + Integer.rotateLeft(h, h & 0x1f);
            // h is rebuilt from t's top set bit and u, so the previous h carries in only through
            // u.
            h = Integer.highestOneBit(t) ^ u;
            // Multiplication binds before AND; op lies in 0..3 and picks one of four updates, of
            // which only op 1 uses v.
            int op = h * u & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            u += state + t;
                        } else {
                            // (h | h) is h, so u becomes h with the bits of 0x367 cleared.
                            u = (h | h) ^ h & 0x367;
                        }
                    } else {
                        t -= (t + h) * 775 - (t + t);
                    }
                } else {
                    // Parses as u -= (h rotated by its low five bits) ^ (t - v).
                    u -= Integer.rotateLeft(h, h & 0x1f) ^ t - v;
                }
            } else {
                t = Integer.rotateLeft(t, u & 0x1f);
            }
            // Parses as u ^ ((t - v) + ((t | v) ^ (t & 0x220))).
            acc = u ^ t - v + ((t | v) ^ t & 0x220);
            mix = t + (h + h);
            // The key lies in 0..3; each value is stored XORed with this element's h.
            int key = ((Integer.rotateLeft(acc, 24) + h ^ mix) & 0x7fffffff) % 4;
            List<Integer> row = out.get(key);
            if (row == null) {
                row = new ArrayList<>();
                out.put(key, row);
            }
            row.add(v ^ h);
        }
        return out;
    }

    // Combines two ints through rotations keyed on the state.
    public int combineInts(int x, int y) {
        int keyed = y ^ x ^ state;
        Integer.bitCount(keyed);
        // Only the top set bit of x seeds h: 0 for x = 0, Integer.MIN_VALUE for negative x,
        // otherwise a power of two, so x = 5 and x = 6 give the same h (4).
        int high = Integer.highestOneBit(x);
        int acc = 463713039;
        int h = high ^ 0x1ba3b30f;
        // The rotation count is (keyed ^ (2 * keyed)) & 31.
        int rotated = Integer.rotateRight(463713039, (keyed ^ keyed + keyed) & 0x1f);
        for (int round = 0; round < 2; round++) {
            // Parses as (rotated ^ ((reverse(constant) ^ h) + (h + rotated) * 519)) - h * h,
            // applied twice.
            rotated = (rotated ^ (Integer.reverse(463713039) ^ h) + (h + rotated) * 519) - h * h;
        }
        // When this signed test holds, acc is rebuilt from x and state; otherwise acc keeps its
        // starting constant and h is rebuilt instead.
        if ((Integer.reverseBytes(h) ^ rotated) > h) {
            int t = 463713039 - (state ^ h);
            // Parses as t - ((x * t) ^ (rotated >>> (x & 31))).
            acc = t - (x * t ^ rotated >>> (x & 0x1f));
        } else {
            int current = state;
            // h -= h - current + X simplifies to h = current - X, where X = (current | rotated) ^
            // (rotated & 0x222).
            h -= h - current + ((current | rotated) ^ rotated & 0x222);
        }
        // Parses as ((acc rotated left 17) - h) ^ rotated.
        return Integer.rotateLeft(acc, 17) - h ^ rotated;
    }

    // Maps each character to a printable hash character.
    public String hashString(String s) {
        int mix = state;
        int seed = Integer.bitCount(mix);
        int acc = 463713429;
        int h = seed ^ 0x1ba3b495;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // (mix + mix) * 113 is 226 * mix, so branch is 0 when mix is even and 2 when mix is
            // odd.
            int branch = (mix + mix) * 113 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = Integer.rotateRight(acc, acc & 0x1f);
                    } else {
                        // This branch and the two updates of t and mix below are where the
                        // character enters.
                        h -= h * c + (h ^ acc);
                    }
                } else {
                    // Doubles mix and adds h.
                    mix += mix + h;
                }
            } else {
                acc -= (state + h) * 649 - (h ^ mix);
            }
            // Parses as h ^ (((h | c) ^ (h & 0x196)) - (state ^ acc)).
            int t = h ^ ((h | c) ^ h & 0x196) - (state ^ acc);
            mix ^= (c ^ mix) + ((acc | t) ^ acc & 0x1e5);
            // Parses as t - ((bitCount(t) ^ mix) + acc * t).
            int u = t - ((Integer.bitCount(t) ^ mix) + acc * t);
            h = u - ((u | mix) ^ u & 0x28c);
            int current = state;
            acc -= Integer.rotateRight(mix, current & 0x1f) ^ mix * current;
            // Six mixed bits plus 32 give a character from ' ' (32) to '_' (95), one per input
            // character, so the output has min(length, 64) characters.
            builder.append((char) (((Integer.rotateLeft(acc, 30) - h ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Adds each value's hash to a running total.
    public long[] accumulateSums(int[] values) {
        int mix = state;
        int seed = Integer.reverseBytes(mix);
        int acc = 463713643;
        int h = seed ^ 0x1ba3b56b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int current = state;
            int t;
            // Signed comparison; the first branch multiplies mix by acc and rebuilds mix, the
            // second derives t from h alone.
            if ((mix ^ current) >= mix) {
                t = mix * acc;
                // Parses as (t - current) ^ (t + acc).
                mix = t - current ^ t + acc;
            } else {
                t = h + Integer.rotateRight(h, h & 0x1f);
            }
            // Taken after the branch, so it reflects any mix update there; both rotations below
            // use it.
            int shift = mix & 0x1f;
            // Parses as (acc + rotated t) ^ (state * mix).
            int u = acc + Integer.rotateLeft(t, shift) ^ state * mix;
            int w = t - mix * v;
            // Parses as (mix + (u - rotated mix)) ^ ((u >> (w & 31)) + u * u).
            mix = mix + (u - Integer.rotateRight(mix, shift)) ^ (u >> (w & 0x1f)) + u * u;
            // Parses as u ^ (v + w).
            acc = u ^ v + w;
            h = w + mix * w;
            // Adds the packed long (high word from acc, mix and h, low word acc), wrapping on
            // overflow; slot i holds the total through index i.
            sum += (long) (Integer.rotateLeft(acc, 4) ^ mix ^ h) << 32 ^ acc & 0xffffffffL;
            sums[i] = sum;
        }
        return sums;
    }

    // Produces one keystream byte per input byte.
    public byte[] mixBytes(byte[] bytes, int key) {
        // keyed is set once and not changed in the loop; acc and h carry from byte to byte.
        int keyed = key ^ state;
        int seed = Integer.reverseBytes(keyed);
        int acc = 463713018;
        int h = seed ^ 0x1ba3b2fa;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // (keyed | keyed) is keyed, so this is h ^ ((keyed ^ (keyed & 0x22f)) + h + keyed).
            int t = h ^ ((keyed | keyed) ^ keyed & 0x22f) + (h + keyed);
            h = t - ((acc | keyed) ^ acc & 0x3db ^ (t + t) * 597);
            // Each round overwrites h from acc, keyed and the round number alone, so after the
            // loop h equals (acc + keyed) * 417 - (acc + 3).
            for (int round = 0; round < 4; round++) {
                h = (acc + keyed) * 417 - (acc + round);
            }
            // acc absorbs state times the new h, linking each output byte to the ones before it.
            acc ^= state * h;
            // The cast keeps the low eight bits of ((acc rotated 2) - h) ^ keyed.
            out[i] = (byte) (Integer.rotateLeft(acc, 2) - h ^ keyed);
        }
        return out;
    }

    // Splits a reversed string where the hash is divisible by eight.
    public List<String> splitBySeven(String s) {
        int mix = state;
        int seed = Integer.reverseBytes(mix);
        int acc = 463713292;
        int h = seed ^ 0x1ba3b40c;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads from the end of the first 64 characters, so tokens hold characters in reverse:
            // "abc" yields tokens that join to "cba".
            char c = s.charAt(limit - 1 - i);
            // Taken from acc before acc changes and reused in the two rounds below.
            int shift = acc & 0x1f;
            int t = h + Integer.rotateRight(acc, shift);
            int u;
            // Rare equality branch; the usual path sets u to mix - t - (t >>> 1).
            if ((Integer.bitCount(mix) ^ t) == mix) {
                mix = t * t;
                u = t + acc;
            } else {
                u = mix - t - (t >>> 1);
            }
            int diff = mix - u;
            Integer.rotateRight(diff, state & 0x1f);
            // Adds the same rotation of acc twice, since acc and shift are fixed here.
            for (int round = 0; round < 2; round++) {
                t += Integer.rotateLeft(acc, shift);
            }
            // Parses as t - ((diff - c) ^ (t - acc)).
            h = t - (diff - c ^ t - acc);
            int w = (acc + c) * 771;
            // (w | w) is w, so this adds (w << (w & 31)) minus w with the bits of 0x312 cleared.
            acc += (w << (w & 0x1f)) - ((w | w) ^ w & 0x312);
            mix = w ^ state * h;
            buffer.append(c);
            // A token ends after this character when the low three bits are all zero; leftovers
            // form a final token.
            if (((Integer.rotateLeft(acc, 1) + h ^ mix) & 7) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out;
    }

    // Folds a matrix into a single long digest.
    public long foldMatrix(int[][] matrix) {
        int mix = state;
        // Here acc starts from the bit count of state rather than from a fixed constant.
        int acc = Integer.bitCount(mix) ^ 0x1ba3b56b;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            // Null rows are skipped; each row contributes at most 16 cells, over at most 16 rows.
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int v = matrix[i][j];
                    // Parses as acc - ((mix | constant) ^ (mix & 0x114)).
                    int t = acc - ((mix | 0x1ba3b56b) ^ mix & 0x114);
                    // All XORs: mix grows by reverseBytes(state) ^ mix ^ constant ^ v.
                    mix += Integer.reverseBytes(state) ^ mix ^ (0x1ba3b56b ^ v);
                    // u stays fixed during the four rounds below and feeds acc afterwards.
                    int u = state ^ mix ^ t;
                    int remaining = 4;
                    // Declared outside the loop because its last value, state, is needed after it.
                    int current;
                    do {
                        int w = (mix >> (v & 0x1f)) - (463713643 + u);
                        int rotated = Integer.rotateRight(u, w & 0x1f);
                        current = state;
                        // Parses as w ^ (rotated - (w >>> (current & 31))).
                        mix = w ^ rotated - (w >>> (current & 0x1f));
                    } while (--remaining > 0);
                    // Shift binds before subtraction, so acc = u - (constant << (state & 31)).
                    acc = u - (463713643 << (current & 0x1f));
                }
            }
        }
        // The low 32 bits of the result are the fixed constant; only the high word, ((constant
        // rotated 25) - acc) ^ mix, varies with input and state.
        return (long) (Integer.rotateLeft(463713643, 25) - acc ^ mix) << 32 ^ 463713643 & 0xffffffffL;
    }

    // Mixes two ints through repeated rotations.
    public int mixPair(int x, int y) {
        int keyed = y ^ x ^ state;
        int seed = Integer.reverseBytes(keyed);
        int acc = 463712972;
        int h = seed ^ 0x1ba3b2cc;
        // Parses as a signed test of ((keyed | x) ^ (keyed & 0x34d)) > keyed.
        if (((keyed | x) ^ keyed & 0x34d) > keyed) {
            // Parses as constant ^ (((constant | h) ^ 0x44) + the other constant rotated right by
            // h's low five bits).
            acc = 0x1ba3b2cc ^ ((0x1ba3b2cc | h) ^ 0x44) + Integer.rotateRight(463712972, h & 0x1f);
        } else {
            keyed += Integer.rotateRight(463712972, 12) - (Integer.reverse(keyed) ^ 0x1ba3b2cc);
        }
        // x's low five bits fix both this shift and the final rotation of keyed.
        int shift = x & 0x1f;
        int t = acc - (((h | acc) ^ h & 0x7e) - (keyed >>> shift));
        // Parses as t + ((t << (t & 31)) - (h ^ keyed)).
        int u = t + ((t << (t & 0x1f)) - (h ^ keyed));
        // Four passes; each rebuilds keyed by rotating h and then scrambles h, so the final keyed
        // comes from the h of the last pass.
        int remaining = 4;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            keyed = Integer.rotateRight(h, keyed & 0x1f);
            // Parses as h ^= (h >> (state & 31)) - h * h.
            h ^= (h >> (state & 0x1f)) - h * h;
            remaining = next;
        }
        int w = Integer.rotateLeft(keyed, shift) ^ h;
        // Parses as keyed ^ ((u rotated left 16) - w).
        return keyed ^ Integer.rotateLeft(u, 16) - w;
    }

    // Digests an array of longs, read from the end, into a single long.
    public long digestLongs(long[] values) {
        int mix = state;
        int seed = Integer.reverseBytes(mix);
        int acc = 463713053;
        int h = seed ^ 0x1ba3b31d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Walks the counted values from last to first.
            long value = values[n - 1 - i];
            // XORs the long's halves, so 0x0000000100000001L folds to 0 and a value with its
            // halves swapped folds the same.
            int folded = (int) (value ^ value >>> 32);
            // Equals mix * (1 - h) with wraparound.
            int t = mix - h * mix;
            int current = state;
            // Parses as (t - current) & 3; branches 0 and 2 bring in folded, 1 reshapes t, and 3
            // resets acc to h + state.
            int branch = t - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = h + current;
                    } else {
                        t ^= (t + acc) * 535 + (folded + t) * 727;
                    }
                } else {
                    t += (t << (t & 0x1f)) - (Integer.reverse(current) ^ h);
                }
            } else {
                acc -= (folded + acc) * 753 ^ Integer.rotateRight(t, current & 0x1f);
            }
            int u = (t + h) * 943;
            // Re-reads state for the final updates of this element.
            int latest = state;
            h += u - (t - latest);
            mix = t ^ acc >> (acc & 0x1f);
            // Equals acc * (1 - state) with wraparound.
            acc -= latest * acc;
        }
        // Packs ((acc rotated 9 + h) ^ mix) above acc; null or empty input returns the packing of
        // the starting values.
        return (long) (Integer.rotateLeft(acc, 9) + h ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Blends two ints through four derived steps.
    public int blendInts(int x, int y) {
        int[] steps = new int[4];
        // Only the number of set bits of x ^ y ^ state, from 0 to 32, seeds h, so h takes at most
        // 33 values.
        int seed = Integer.bitCount(y ^ x ^ state);
        int acc = 463713359;
        int h = seed ^ 0x1ba3b44f;
        // The chained assignment stores the same shifted constant in steps[0] and shifted, and
        // steps[2] repeats it.
        int shifted = steps[0] = 463713359 << (x & 0x1f);
        // Parses as (h | constant) ^ (h & 0x168).
        steps[1] = (h | 0x1ba3b44f) ^ h & 0x168;
        steps[2] = shifted;
        steps[3] = Integer.reverse(h * x) ^ h;
        for (int round = 0; round < 4; round++) {
            // Parses as acc += ((steps[round] | h) ^ (h & 0x12f)) - ((h | acc) ^ (h & 0x140)); h
            // is fixed, so only acc carries between rounds.
            acc += ((steps[round] | h) ^ h & 0x12f) - ((h | acc) ^ h & 0x140);
        }
        // Parses as (h rotated right by its own low five bits) ^ ((acc rotated left 13) + h).
        return Integer.rotateRight(h, h & 0x1f) ^ Integer.rotateLeft(acc, 13) + h;
    }

    // Splits a string where two hash bits are clear.
    public List<String> splitByBits(String s) {
        int mix = state;
        int seed = Integer.reverseBytes(mix);
        int acc = 463713080;
        int h = seed ^ 0x1ba3b338;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // Parses as h + ((acc ^ (acc & 0x156)) + (h ^ mix)).
            int t = h + (((acc | acc) ^ acc & 0x156) + (h ^ mix));
            // Rare equality branch that folds the character into acc; otherwise mix is zeroed,
            // since t ^ t is 0.
            if (Integer.rotateLeft(t, acc & 0x1f) == mix) {
                // Parses as acc += (mix * c) ^ (mix - state).
                acc += mix * c ^ mix - state;
                t = Integer.rotateRight(t, mix & 0x1f) ^ mix + acc;
            } else {
                mix = t ^ t;
            }
            // The rotation count mixes acc, mix, the character, state and t, masked to five bits.
            int rotated = Integer.rotateRight(mix, (acc ^ (mix + c ^ ((state | t) ^ t & 0x14))) & 0x1f);
            // Parses as t ^ ((rotated >> (c & 31)) ^ ((t | c) ^ (t & 0x258))).
            h = t ^ (rotated >> (c & 0x1f) ^ ((t | c) ^ t & 0x258));
            acc = rotated ^ Integer.rotateLeft(rotated, h & 0x1f);
            buffer.append(c);
            // A token ends after this character when bits 1 and 2 of the mixed value are both
            // clear; leftovers form a final token.
            if (((Integer.rotateLeft(acc, 1) + h ^ mix) & 6) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out;
    }

    // Scrambles each byte keyed on the state and the previous byte.
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int keyed = key ^ state;
        int seed = Integer.reverseBytes(keyed);
        int acc = 463712762;
        int h = seed ^ 0x1ba3b1fa;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // Only the byte's low five bits matter here, as the rotation count.
            int t = acc + Integer.rotateRight(keyed, b & 0x1f);
            // Parses as (h - t) & 3: 0 multiplies t into h, 1 rescales keyed, and 2 and 3 share an
            // update of h.
            int branch = h - t & 3;
            if (branch != 0) {
                if (branch == 1) {
                    keyed -= (t + keyed) * 179;
                } else {
                    h += (t ^ Integer.highestOneBit(keyed)) + (state ^ keyed);
                }
            } else {
                h += t * keyed;
            }
            // Parses as keyed ^ (2 * keyed).
            int u = keyed ^ keyed + keyed;
            // b is sign-extended, so byte 0xff subtracts -1 and acc becomes u + 1.
            acc = u - b;
            // u - u is 0, so keyed = u ^ (h rotated left by u's low five bits), and it carries
            // into the next byte.
            keyed = u ^ Integer.rotateLeft(h, u & 0x1f) - (u - u);
            // The cast keeps the low eight bits of ((acc rotated 28) + h) ^ keyed.
            out[i] = (byte) (Integer.rotateLeft(acc, 28) + h ^ keyed);
        }
        return out;
    }

    // Chains an int through another mixer and local rounds.
    public int chainInt(int x) {
        // A new HashMixer14 is created on each call, and its mixInt result is XORed with state.
        int keyed = new HashMixer14().mixInt(x) ^ state;
        // h comes only from the bit count of keyed, so keyed's other bits do not reach h.
        int h = Integer.bitCount(keyed) ^ 0x1ba3b3ae;
        // shift stays fixed from here on and drives the rotation and the unsigned shifts below.
        int shift = h & 0x1f;
        // Parses as keyed ^ ((constant rotated left by shift) + (keyed rotated left 14)).
        int t = keyed ^ Integer.rotateLeft(463713198, shift) + Integer.rotateLeft(keyed, 14);
        int result = t - (0x1ba3b3ae ^ t ^ (Integer.reverse(463713198) ^ t)) + Integer.rotateRight(463713198, state & 0x1f);
        for (int round = 0; round < 2; round++) {
            // Each round assigns the constant shifted right unsigned by shift, so after this loop
            // result depends only on shift.
            result = 463713198 >>> shift;
        }
        // Three rounds with remaining 3, 2, 1.
        int remaining = 3;
        do {
            // h appears twice and cancels, so each round adds constant ^ bitCount(h) to result.
            result += 0x1ba3b3ae ^ h ^ (Integer.bitCount(h) ^ h);
            h ^= (h ^ remaining) - Integer.rotateRight(463713198, state & 0x1f);
        } while (--remaining > 0);
        // Addition binds first: the rotated term is constant ^ ((state + h) ^
        // lowestOneBit(constant) ^ h), and result, that term and h are then XORed.
        return result ^ Integer.rotateLeft(0x1ba3b3ae ^ (state + h ^ (Integer.lowestOneBit(463713198) ^ h)), 27) ^ h;
    }

    // Applies several mixing passes to each int.
    public int[] applyPasses(int[] values) {
        int mix = state;
        int seed = Integer.bitCount(mix);
        int acc = 463712931;
        int h = seed ^ 0x1ba3b2a3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parses as mix + (h * v + (acc rotated by h's low five bits)).
            int t = mix + (h * v + Integer.rotateLeft(acc, h & 0x1f));
            // acc minus itself rotated by its own low five bits; this is 0 when that count is 0.
            int u = acc - Integer.rotateLeft(acc, acc & 0x1f);
            int w;
            if (u - u <= 1) {
                // u appears twice and cancels, so h = reverse(v) ^ v, which is 0 for
                // bit-palindromic v such as 0 or -1.
                h = Integer.reverse(v) ^ u ^ (u ^ v);
                w = u ^ Integer.rotateLeft(t, u & 0x1f);
            } else {
                w = u ^ state ^ h * h;
            }
            int remaining = 3;
            // Three rounds with remaining 3, 2, 1, each feeding h back through t, v and a
            // multiplier of 99.
            do {
                h = (h ^ (t * h ^ (h + v) * 99)) - (t - remaining);
            } while (--remaining > 0);
            mix = w * w - Integer.rotateLeft(h, t & 0x1f);
            // acc depends only on state and mix here, and both carry to the next element.
            acc = state ^ mix;
            // Parses as ((acc rotated left 12) - h) ^ mix.
            out[i] = Integer.rotateLeft(acc, 12) - h ^ mix;
        }
        return out;
    }

    // Folds an array of longs into a single long digest.
    public long foldLongs(long[] values) {
        int mix = state;
        int seed = Integer.bitCount(mix);
        int acc = 463713356;
        // h keeps this starting value for the whole call; acc and mix carry between values.
        int h = seed ^ 0x1ba3b44c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // XOR of the long's high and low halves.
            int folded = (int) (value ^ value >>> 32);
            int t = Integer.rotateRight(acc, acc & 0x1f) - mix * acc;
            int branch = acc - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t -= Integer.rotateRight(acc, state & 0x1f) - (t >> (t & 0x1f));
                } else {
                    acc ^= (Integer.lowestOneBit(folded) ^ acc) - (acc - folded);
                }
            } else {
                acc -= (t + acc) * 89;
            }
            // Parses as ((t * h) + ((t | folded) ^ (t & 0x252))) ^ acc.
            acc = t * h + ((t | folded) ^ t & 0x252) ^ acc;
            // Parses as ((state * h) - (h rotated by its low five bits)) ^ t.
            int u = state * h - Integer.rotateLeft(h, h & 0x1f) ^ t;
            // In both branches mix becomes u, since acc ^ acc and u ^ u are 0; only the first also
            // rewrites acc.
            if ((h ^ acc) <= acc) {
                mix = u + (acc ^ acc);
                acc -= h * acc - Integer.rotateRight(mix, folded & 0x1f);
            } else {
                mix = u ^ (u ^ u);
            }
        }
        // Packs ((acc rotated 2 + h) ^ mix) above acc; null or empty input returns the packing of
        // the starting values.
        return (long) (Integer.rotateLeft(acc, 2) + h ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Groups integers, read from the end, into seven hash buckets.
    public Map<Integer, List<Integer>> groupByMod7(int[] values) {
        int mix = state;
        int seed = Integer.reverse(mix);
        int acc = 463713274;
        int h = seed ^ 0x1ba3b3fa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads values from last to first, so map entries and bucket lists follow reverse
            // input order.
            int v = values[n - 1 - i];
            // Four passes of the same update; h and mix are fixed here, so only acc changes.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Parses as (acc ^ (mix >>> (h & 31))) - (mix rotated right by its low five bits).
                acc = (acc ^ mix >>> (h & 0x1f)) - Integer.rotateRight(mix, mix & 0x1f);
                remaining = next;
            }
            // h -= acc + h leaves h = -acc.
            h -= acc + h;
            acc = mix * h;
            // Parses as ((mix - acc) ^ (lowestOneBit(v) ^ h)) ^ (h - state); v reaches the chain
            // only through its lowest set bit, so 4 and 12 mix alike, though their stored entries
            // differ.
            mix = mix - acc ^ (Integer.lowestOneBit(v) ^ h) ^ h - state;
            // The key lies in 0..6.
            int key = ((Integer.rotateLeft(acc, 7) + h ^ mix) & 0x7fffffff) % 7;
            List<Integer> row = out.get(key);
            if (row == null) {
                row = new ArrayList<>();
                out.put(key, row);
            }
            row.add(v ^ h);
        }
        return out;
    }

    // XOR-accumulates each value's hash into a running value.
    public long[] xorAccumulate(int[] values) {
        int mix = state;
        int seed = Integer.reverse(mix);
        int acc = 463713071;
        int h = seed ^ 0x1ba3b32f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Signed comparison; the first branch rebuilds h from state and mix, the second
            // rebuilds mix from acc and v, the only place v enters.
            if ((Integer.reverseBytes(acc) ^ h) >= acc) {
                h = (state + mix) * 9;
            } else {
                mix = acc + v;
            }
            // Parses as h -= (h - acc) ^ ((mix | acc) ^ (mix & 0xc2)).
            h -= h - acc ^ ((mix | acc) ^ mix & 0xc2);
            mix ^= h << (acc & 0x1f);
            int t = Integer.rotateLeft(h, h & 0x1f) + h * h;
            // Parses as t - (reverseBytes(t) ^ t).
            acc = t - (Integer.reverseBytes(t) ^ t);
            // XOR-accumulates the packed long (high word from acc, mix and h, low word acc), so
            // each slot is the XOR of all words so far.
            total ^= (long) (Integer.rotateLeft(acc, 1) ^ mix ^ h) << 32 ^ acc & 0xffffffffL;
            sums[i] = total;
        }
        return sums;
    }

    // Scales each double by a state-derived factor independent of its bits.
    public double[] weightDoubles(double[] values) {
        int mix = state;
        int seed = Integer.reverse(mix);
        int acc = 463712841;
        int h = seed ^ 0x1ba3b249;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            // Parses as acc ^= (mix | acc) ^ (mix & 0x1e9).
            acc ^= (mix | acc) ^ mix & 0x1e9;
            Integer.rotateRight(h, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Two rounds of h += acc + mix + (acc rotated by its own low five bits), with acc
                // and mix fixed.
                h += acc + mix + Integer.rotateRight(acc, acc & 0x1f);
            }
            // Parses as h ^= (state * acc) ^ (reverse(acc) ^ acc).
            h ^= state * acc ^ (Integer.reverse(acc) ^ acc);
            int remaining = 3;
            // Three rounds with remaining 3, 2, 1: acc becomes 2 * acc - h, then h drops by (mix +
            // remaining) * 485.
            do {
                acc += acc - h;
                h -= (mix + remaining) * 485;
            } while (--remaining > 0);
            // h ^ h is 0, so this adds bitCount(acc) ^ mix to mix.
            mix -= (h ^ h) - (Integer.bitCount(acc) ^ mix);
            // Same positive scaling form as the other double methods, with a factor of at most
            // 128.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 15) + h ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    // Twists two ints through a few conditional rounds.
    public int twistInts(int x, int y) {
        int keyed = y ^ x ^ state;
        Integer.reverseBytes(keyed);
        // Three rounds; keyed changes only when the constant shifted left by keyed's low five bits
        // is at least keyed, a signed comparison.
        int remaining = 3;
        do {
            if (463713327 << (keyed & 0x1f) >= keyed) {
                // Parses as keyed ^= (keyed with its lowest set bit cleared) - (keyed + x).
                keyed ^= (Integer.lowestOneBit(keyed) ^ keyed) - (keyed + x);
            }
        } while (--remaining > 0);
        Integer.reverse(463713327);
        // Parses as keyed ^ ((constant rotated left 31) + (constant ^ keyed)).
        return keyed ^ Integer.rotateLeft(463713327, 31) + (0x1ba3b42f ^ keyed);
    }

    // Splits a string where the hash is even.
    public List<String> splitByParity(String s) {
        int mix = state;
        int seed = Integer.reverseBytes(mix);
        int acc = 463713712;
        int h = seed ^ 0x1ba3b5b0;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // acc cancels out of the sum, so acc becomes h - (old acc rotated by mix's low five
            // bits) - mix * h.
            acc = acc + (h - acc - Integer.rotateLeft(acc, mix & 0x1f)) - mix * h;
            int remaining = 4;
            do {
                Integer.rotateRight(acc, c & 0x1f);
            } while (--remaining > 0);
            // Parses as (state | acc) ^ (acc & 0x38c).
            mix = (state | acc) ^ acc & 0x38c;
            // Parses as (h & 0x2f0) ^ (h | acc).
            h = h & 0x2f0 ^ (h | acc);
            buffer.append(c);
            // A token ends after this character when the low bit of the mixed value is 0;
            // leftovers form a final token, and null or empty input gives an empty list.
            if (((Integer.rotateLeft(acc, 26) ^ mix ^ h) & 1) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out;
    }

    // Shuffles each byte through a four-way branching mix.
    public byte[] shuffleBytes(byte[] bytes, int key) {
        int keyed = key ^ state;
        int seed = Integer.bitCount(keyed);
        int acc = 463713266;
        int h = seed ^ 0x1ba3b3f2;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // keyed from the previous byte, or key ^ state for the first byte, is folded into h at
            // the start of each byte.
            h += Integer.rotateLeft(keyed, state & 0x1f);
            // Parses as (acc - h) - (keyed + state) * 399.
            int t = acc - h - (keyed + state) * 399;
            // Taken before acc changes and used for both shifts on the next line; the second shift
            // is signed.
            int shift = acc & 0x1f;
            acc += Integer.rotateLeft(t, shift) - (t >> shift);
            // branch lies in 0..3, from t rotated by the byte's low five bits: 0 and 2 lower acc,
            // 1 rebuilds h from acc, t and b, and 3 subtracts the byte from h.
            int branch = Integer.rotateRight(t, b & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        acc -= h + t;
                    } else if (branch == 3) {
                        // b is sign-extended, so byte 0xff adds 1 to h.
                        h -= b;
                    } else {
                        h = (t | t) ^ t & 0x310;
                    }
                } else {
                    h = (acc ^ t) ^ t * b;
                }
            } else {
                acc -= t * h + Integer.rotateRight(t, h & 0x1f);
            }
            // keyed is rebuilt from the reversed byte, acc and t, and carries into the next byte.
            keyed = Integer.reverse(b) ^ acc ^ t;
            // The cast keeps the low eight bits of ((acc rotated left 1) + h) ^ keyed.
            out[i] = (byte) (Integer.rotateLeft(acc, 1) + h ^ keyed);
        }
        return out;
    }

    // Groups integers, read from the end, into twelve hash buckets.
    public Map<Integer, List<Integer>> groupByMod12(int[] values) {
        int mix = state;
        int seed = Integer.reverseBytes(mix);
        int acc = 463713563;
        int h = seed ^ 0x1ba3b51b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads values from last to first, so map entries and bucket lists follow reverse
            // input order.
            int v = values[n - 1 - i];
            // branch lies in 0..3, taken from acc's top set bit XOR mix.
            int branch = (Integer.highestOneBit(acc) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        int left;
                        int right;
                        if (branch != 3) {
                            left = acc * v;
                            right = acc + acc;
                        } else {
                            // acc ^ acc is 0, so this case adds reverseBytes(v) ^ h to h.
                            left = acc ^ acc;
                            right = Integer.reverseBytes(v) ^ h;
                        }
                        h += left ^ right;
                    } else {
                        // Parses as mix -= (mix ^ (mix & 0x1de)) + (state ^ mix).
                        mix -= ((mix | mix) ^ mix & 0x1de) + (state ^ mix);
                    }
                } else {
                    acc -= Integer.bitCount(state) ^ h;
                }
            } else {
                h -= Integer.rotateLeft(h, acc & 0x1f) + (acc + v) * 663;
            }
            h ^= state * acc;
            for (int round = 0; round < 4; round++) {
                // Signed test with overflow on mix + mix; while 2 * mix is below 28 a round
                // changes mix, otherwise it replaces acc with (2 * acc) ^ (acc * acc).
                if (mix + mix < 28) {
                    mix += (acc << (mix & 0x1f)) + (state ^ acc);
                } else {
                    acc = acc + acc ^ acc * acc;
                }
            }
            // lowestOneBit(acc) ^ h flips at most one bit of h.
            int low = Integer.lowestOneBit(acc) ^ h;
            // Parses as low ^ (((state | h) ^ (h & 0x33e)) - (lowestOneBit(mix) ^ low)).
            acc = low ^ ((state | h) ^ h & 0x33e) - (Integer.lowestOneBit(mix) ^ low);
            // The key lies in 0..11.
            int key = ((Integer.rotateLeft(acc, 21) + h ^ mix) & 0x7fffffff) % 12;
            List<Integer> row = out.get(key);
            if (row == null) {
                row = new ArrayList<>();
                out.put(key, row);
            }
            row.add(v ^ h);
        }
        return out;
    }

    // Combines two ints, finishing with a Euclidean GCD-style reduction.
    public long gcdMix(int x, int y) {
        int keyed = x ^ y ^ state;
        int h = Integer.reverse(keyed) ^ 0x1ba3b28a;
        int round = 2;
        // Declared outside the loop because the last shift is reused after it; keyed does not
        // change inside the loop, so both rounds use the same shift.
        int shift;
        do {
            shift = keyed & 0x1f;
            // The shift applies to the whole sum: ((h + (2 * h * 119 - constant * keyed)) <<
            // shift) - (keyed ^ round), with round 2 and then 1.
            h = (h + ((h + h) * 119 - 463712906 * keyed) << shift) - (keyed ^ round);
        } while (--round > 0);
        // Parses as h ^ ((constant - keyed rotated right 10) rotated left by shift).
        int t = h ^ Integer.rotateLeft(463712906 - Integer.rotateRight(keyed, 10), shift);
        Integer.lowestOneBit(x);
        // Parses as (t rotated by state's low five bits) - (keyed ^ x).
        int tail = Integer.rotateLeft(t, state & 0x1f) - (keyed ^ x);
        // Both operands are at least 1, with abs taken in long so Integer.MIN_VALUE stays
        // positive; first adds keyed's low byte and second adds tail's.
        long first = Math.abs((long) x) + (keyed & 0xff) + 1L;
        long second = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm as in euclidMix: starting from 8 and 20 the pairs run (20, 8), (8,
        // 4), (4, 0), so prev ends at 4.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // Parses as prev ^ (keyed ^ ((tail rotated 5) - t)), the int widened with sign
                // extension before the XOR.
                return prev ^ (keyed ^ Integer.rotateLeft(tail, 5) - t);
            }
            second = prev % first;
        }
    }

    // Groups integers into ten hash buckets, ordered by bucket index.
    public Map<Integer, List<Integer>> groupByMod10(int[] values) {
        int mix = state;
        int seed = Integer.reverse(mix);
        int acc = 463712741;
        int h = seed ^ 0x1ba3b1e5;
        int size = values == null ? 0 : Math.min(values.length, 32);
        // Only buckets that receive a value appear; empty input yields an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < size; i++) {
            int v = values[i];
            // Parses as h - ((h ^ mix) - (h >>> (h & 31))).
            int t = h - ((h ^ mix) - (h >>> (h & 0x1f)));
            mix -= t ^ mix;
            int current = state;
            // Parses as t ^ (((t | current) ^ (t & 0x1df)) + t * v).
            int u = t ^ ((t | current) ^ t & 0x1df) + t * v;
            // Parses as (acc - current) & 3: 0 adjusts acc by u and mix, 2 subtracts a rotation of
            // acc, and 1 and 3 leave acc as it is.
            int branch = acc - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += acc - v;
                        }
                    } else {
                        // u ^ u is 0, so only the rotation is subtracted.
                        acc -= Integer.rotateLeft(acc, current & 0x1f) - (u ^ u);
                    }
                }
            } else {
                // Equals acc = 2 * acc - mix - 2 * u with wraparound.
                acc -= u + u - (acc - mix);
            }
            // (mix | mix) is mix, so h = (mix with the bits of 0x23e cleared) - mix * v.
            h = ((mix | mix) ^ mix & 0x23e) - mix * v;
            acc -= (mix + acc) * 309 + Integer.rotateLeft(acc, v & 0x1f);
            // The index lies in 0..9 after clearing the sign bit.
            int bucket = ((Integer.rotateLeft(acc, 8) - h ^ mix) & 0x7fffffff) % 10;
            List<Integer> row = buckets.get(bucket);
            if (row == null) {
                row = new ArrayList<>();
                buckets.put(bucket, row);
            }
            row.add(v ^ h);
        }
        return buckets;
    }

    // Mixes each int and returns the results sorted, descending when requested.
    public int[] mixSorted(int[] values, boolean descending) {
        int mix = state;
        int seed = Integer.reverse(mix);
        int acc = 463713190;
        int h = seed ^ 0x1ba3b3a6;
        // A null array counts as empty; at most 32 values are mixed and sorted.
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int v = values[i];
            int round = 2;
            // Two rounds; the equality is rare, so mix is usually XORed with reverse(acc) ^ h.
            do {
                // Parses as ((acc | mix) ^ (acc & 0x13d)) == h.
                if (((acc | mix) ^ acc & 0x13d) == h) {
                    acc -= h ^ mix;
                } else {
                    mix ^= Integer.reverse(acc) ^ h;
                }
            } while (--round > 0);
            // Equals acc = 2 * acc - mix.
            acc -= mix - acc;
            int t = h - state;
            int u = h ^ (Integer.rotateLeft(h, v & 0x1f) ^ t);
            int w = u + Integer.rotateRight(mix, u & 0x1f);
            // Four steps comparing mix - acc, with overflow, against 0 to 3; the second branch
            // uses a signed shift of w.
            for (int step = 0; step < 4; step++) {
                if (mix - acc < step) {
                    acc = w - acc;
                } else {
                    acc = w >> (acc & 0x1f);
                }
            }
            h = w + (acc + mix);
            mix ^= Integer.rotateRight(h, acc & 0x1f);
            // Parses as (acc rotated left 24) ^ mix ^ h.
            out[i] = Integer.rotateLeft(acc, 24) ^ mix ^ h;
        }
        // selection sort
        for (int pos = 0; pos < size; pos++) {
            // Each pass finds the smallest value at or after pos, or the largest when descending,
            // and swaps it into pos, using signed int order; with at most 32 entries the quadratic
            // cost stays small. Example: {3, -1, 2} ascending becomes {-1, 2, 3}.
            int best = pos;
            for (int other = pos + 1; other < size; other++) {
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }
}
