/*
 * Deterministic 32-bit mixing routines that turn strings, ints, arrays and maps into hashes,
 * scrambled copies, split pieces, bucket tallies or sorted arrays. Each method starts from the
 * mutable seed field, plus the caller's key or init where there is one, and folds at most 64
 * characters or 64 list entries, or 32 array or map elements, through wrap-around rotations,
 * shifts, multiplications and XORs. The methods keep all working state in locals and share only
 * seed, which they read on each call, so reassigning seed changes every later result and calls may
 * run in any order. Except for hashViaMixer, which first passes its key through ScrambleHasher2,
 * each method computes its result only from seed and its arguments.
 */
package app.hash64;

import app.hash17.ScrambleHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances are independent: two MixHash objects with equal seed give equal results from every
 * method except hashViaMixer, whose first step depends on ScrambleHasher2.
 */
public final class MixHash {
    /**
     * Public and non-final, so callers can reassign it; each method reads it at every use,
     * including inside its loops, and a change between calls shifts every later output.
     */
    public int seed = 309308;
    /**
     * Set once by the constructor to a fixed value; being final, it cannot change after
     * construction.
     */
    public final long salt;

    public MixHash() {
        salt = 623241509L;
    }

    /**
     * Runs one mixing round per position of the clamped string, carrying h, acc, mix and step from
     * round to round, then merges the three running values into the result.
     */
    public int mixString(String s, int key) {
        int h = key ^ this.seed;
        int bitCount = Integer.bitCount(h);
        int acc = 623241597;
        int mix = bitCount ^ 0x2525e97d;
        // A null string is treated as empty, so n is 0, no round runs, and the result comes only
        // from key, seed and the starting constants.
        if (s == null) {
            s = "";
        }
        // The round count is capped at 64, so strings of 64 or more characters all run exactly 64
        // rounds.
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int base = this.seed;
            // In Java, shifts bind tighter than ^, so this reads (h >>> (mix & 0x1f)) ^ ((h +
            // base) * 621); the 0x1f mask keeps the shift count in 0..31, the only bits an int
            // shift uses.
            acc += h >>> (mix & 0x1f) ^ (h + base) * 621;
            // The & binds tighter than ^, so the subtracted term is (acc | base) ^ (acc & 0x56).
            int step = mix - ((acc | base) ^ acc & 0x56);
            h = acc - (h ^ h - mix) + (step + base);
            Integer.reverse(base);
            // Neither h, acc nor seed changes inside this loop, so it adds the same amount three
            // times, giving step plus three times that term, modulo 2^32.
            for (int k = 0; k < 3; k++) {
                step += this.seed + acc - ((h | h) ^ h & 0x85);
            }
            // Because step ^ step is 0, mix takes the value of step for the next round.
            mix = step + (step ^ step);
        }
        // The subtraction binds tighter than ^, so this is (rotateLeft(acc, 11) - mix) ^ h.
        return Integer.rotateLeft(acc, 11) - mix ^ h;
    }

    /**
     * Mixes a single int with seed through one fixed pass, one one-round loop and a two-round
     * loop, with no input length involved.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int mix = Integer.bitCount(h) ^ 0x2525ebff;
        int acc = 623242239 - (h - x);
        int d = acc - (h - acc - (acc >> (mix & 0x1f)));
        int e = d ^ h;
        // With count starting at 1, the loop body runs exactly once: it sees next = 0, updates e
        // and d, then sets count to 0 and breaks on the next check.
        int count = 1;
        while (true) {
            int next = count - 1;
            if (count <= 0) {
                break;
            }
            e -= (Integer.reverseBytes(d) ^ e) + (e << (e & 0x1f));
            d -= (h | h) ^ h & 0x44;
            count = next;
        }
        int f = h + (h << (x & 0x1f) ^ (e ^ h));
        // The do-while runs twice: after the first pass --rounds gives 1, which passes the test,
        // and the second gives 0, which stops it.
        int rounds = 2;
        do {
            // This is a signed comparison, so any rotation result that is negative also takes the
            // first branch.
            if (Integer.rotateLeft(e, seed & 0x1f) < 10) {
                d -= (f + d) * 765 ^ d + e;
            } else {
                d = Integer.bitCount(seed) ^ f;
            }
        } while (--rounds > 0);
        // Addition binds tighter than ^, so the result is f ^ (rotateLeft(d, 19) + f * f).
        return f ^ Integer.rotateLeft(d, 19) + f * f;
    }

    /**
     * Splits the first min(length, 64) characters into consecutive pieces whose concatenation
     * reproduces exactly those characters; a cut falls after a character whenever bit 1 of a value
     * derived from the evolving state is clear.
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int y = 623241734;
        int x = reverseBytes ^ 0x2525ea06;
        // A null string gives n = 0 and therefore an empty array, the same as an empty string.
        final int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = (x + y) * 361 - (state - y);
            state ^= state ^ state;
            y = x - x ^ t - t * x;
            int base = this.seed;
            // Signed comparison after wrap-around multiplication; the branch picks whether state
            // or y absorbs this round's mixing.
            if ((x + base) * 749 >= y) {
                int u = state + (x + x) * 939;
                state = u - (u + y);
            } else {
                y += (state + base) * 423 ^ y - state;
            }
            // Four values derived from the current y, x, seed and state; the loop below folds each
            // into y in order, multiplying by 949 and XORing with seed ^ y as it stands at that
            // step.
            int[] pack = {(y + x) * 411, (base + state) * 711, x - y, x - state};
            for (int k = 0; k < 4; k++) {
                int w = this.seed ^ y;
                y = (y + pack[k]) * 949 ^ w;
            }
            cur.append(c);
            // Bit 1 of ((rotateLeft(y, 12) - x) ^ state) decides the cut; a clear bit ends the
            // current piece after c, so a piece can be as short as one character.
            if (((Integer.rotateLeft(y, 12) - x ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any characters after the last cut form a final piece, so no character is dropped; an
        // empty or null input yields zero pieces rather than one empty piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Follows the same append-then-maybe-cut pattern as splitChunks but returns the ArrayList
     * itself, which the caller may modify.
     */
    public List<String> splitToList(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int y = 623242337;
        int x = reverseBytes ^ 0x2525ec61;
        final int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Four inner rounds, with next taking the values 3, 2, 1 and 0 as the right-rotation
            // amount of y.
            int count = 4;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                // Signed comparison of the rotated y against state decides whether the character
                // is mixed into y or y just moves by state - x.
                if (Integer.rotateRight(y, next & 0x1f) >= state) {
                    y ^= x + c ^ (y ^ c);
                } else {
                    y -= state - x;
                }
                count = next;
            }
            int t = Integer.reverseBytes(y) ^ x ^ state - this.seed;
            x = x - (Integer.rotateLeft(t, x & 0x1f) ^ state * t) + ((state ^ c) + (state - t));
            y = t + (Integer.rotateLeft(t, t & 0x1f) + (state >>> (c & 0x1f)));
            cur.append(c);
            // The mask 6 requires bits 1 and 2 to be clear together, a stricter condition than the
            // single-bit tests used by the other splitters.
            if (((Integer.rotateLeft(y, 30) ^ state ^ x) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds characters from last to first into acc, h and mix, starting from init XOR seed, and
     * returns (rotateLeft(acc, 15) - mix) ^ h.
     */
    public int foldString(String s, int init) {
        int h = init ^ this.seed;
        int reverse = Integer.reverse(h);
        int acc = 623241803;
        int mix = reverse ^ 0x2525ea4b;
        final int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads from the end of the clamped prefix: for "abc" (n = 3), i = 0 reads 'c', i = 1
            // reads 'b' and i = 2 reads 'a'.
            char c = s.charAt(n - 1 - i);
            int t = h + (Integer.rotateLeft(acc, h & 0x1f) - (acc + mix) * 985);
            int u = t - mix;
            acc -= (t + c) * 411 ^ u;
            // u & 3 selects the path: 0 subtracts from acc, 1 rescales t, and both 2 and 3
            // overwrite acc outright.
            int branch = u & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Shift binds tighter than ^, so this is mix ^ t ^ (t << (c & 0x1f)), which
                    // discards the acc computed just above.
                    acc = mix ^ t ^ t << (c & 0x1f);
                } else {
                    t -= (t + t) * 905;
                }
            } else {
                acc -= (Integer.highestOneBit(mix) ^ acc) + (mix << (mix & 0x1f));
            }
            // An extra fold into acc runs only when lowestOneBit(t) ^ acc equals t.
            if ((Integer.lowestOneBit(t) ^ acc) == t) {
                int base = this.seed;
                int v = mix - ((acc >> (base & 0x1f)) - (base + t) * 47);
                acc = (acc ^ Integer.bitCount(acc)) - (v & 0x5c ^ (c | v));
            }
            int sq = t * t;
            // The next h is the square of t rotated by that square's own low five bits, carrying
            // this character's effect into the next round.
            h = Integer.rotateLeft(sq, sq & 0x1f);
            mix = sq ^ Integer.rotateLeft(acc, this.seed & 0x1f);
        }
        return Integer.rotateLeft(acc, 15) - mix ^ h;
    }

    /**
     * Chains each character into h and k through a fixed four-round loop, so every character's
     * full code enters as a multiplier.
     */
    public int chainString(String s, int seedIn) {
        int h = seedIn ^ this.seed;
        int bitCount = Integer.bitCount(h);
        int acc = 623242083;
        int mix = bitCount ^ 0x2525eb63;
        final int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = Integer.reverse(mix) ^ h;
            int base = this.seed;
            h ^= t - (h + base) * 705;
            int k = acc + ((acc ^ base) - (acc - h));
            int u = mix ^ h * h + (k - mix);
            mix = u - Integer.rotateLeft(h, u & 0x1f);
            // The do-while runs four times, with rounds going from 4 down to 1.
            int rounds = 4;
            do {
                // The character ch multiplies k, so changing any bit of the character can change
                // h.
                h += k * ch ^ ((h | mix) ^ h & 0x29b);
                k += h - k + (h + h);
            } while (--rounds > 0);
            // Here mix - mix is 0 and 0 ^ v is v, leaving acc = k + (k with its lowest set bit
            // cleared); for k = 12 (binary 1100), that is 12 + 8 = 20.
            acc = k + (mix - mix ^ (Integer.lowestOneBit(k) ^ k));
        }
        return Integer.rotateLeft(acc, 5) + mix ^ h;
    }

    /**
     * Produces one output character per input character, so the result length is min(length, 64),
     * with an empty string for null.
     */
    public String encodeChars(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int y = 623242161;
        int x = bitCount ^ 0x2525ebb1;
        final int n = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char raw = s.charAt(i);
            int r = 3;
            do {
                // Signed test on a wrap-around sum: it holds when x is negative and the sum does
                // not wrap, or when a positive x makes the sum wrap.
                if (x + y < y) {
                    x ^= (x | raw) ^ x & 0x227;
                } else {
                    y ^= Integer.rotateRight(y, x & 0x1f);
                }
            } while (--r > 0);
            int t = x ^ (x ^ state) - (raw + x);
            int u = t + ((Integer.lowestOneBit(this.seed) ^ t) - (state ^ state));
            // Multiplying y by u each round makes later characters depend on all earlier ones.
            y *= u;
            x = this.seed * state - Integer.rotateRight(u, y & 0x1f);
            // maps each character into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(y, 5) + x ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a single int with seed through four rounds of conditional subtraction, then combines
     * acc, d and e.
     */
    public int scrambleInt(int x) {
        int h = x ^ this.seed;
        int mix = Integer.reverseBytes(h) ^ 0x2525ecd9;
        int base = this.seed;
        int acc = 0x2525ecd9 ^ h << (base & 0x1f);
        int d = mix ^ mix >> (base & 0x1f);
        int r = 4;
        do {
            // The ternary picks which term is subtracted from acc, comparing rotateLeft(acc, r)
            // with the round number r from 4 down to 1 as a signed test.
            acc -= Integer.rotateLeft(acc, r & 0x1f) >= r ? ((d | h) ^ d & 0x279) - (h + acc)
                    : Integer.highestOneBit(h) ^ h ^ (Integer.lowestOneBit(this.seed) ^ d);
        } while (--r > 0);
        // Addition and subtraction group inside the parentheses before the multiply by 439.
        int e = (h - (Integer.bitCount(acc) ^ h) + d) * 439;
        int f = d ^ Integer.highestOneBit(d);
        return e ^ Integer.rotateLeft(acc, 21) - f;
    }

    /**
     * Emits one 64-bit value per step for min(64, max(0, size)) steps, each packing two mixed ints
     * into the high and low halves.
     */
    public List<Long> buildLongList(int size) {
        int k = this.seed ^ size;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 623242391;
        int t = reverseBytes ^ 0x2525ec97;
        List<Long> out = new ArrayList<>();
        // Clamps the count: size = -5 gives 0 entries (an empty list), and size = 100 gives 64.
        int loop = Math.min(64, Math.max(0, size));
        for (int i = 0; i < loop; i++) {
            // back counts down from loop - 1 to 0, feeding the position from the end into the
            // branch and the k update.
            int back = loop - 1 - i;
            int shift = t & 0x1f;
            acc += t >>> shift ^ acc * t;
            int u = t - (Integer.rotateRight(acc, shift) + (t + t));
            int base = this.seed;
            t = u - ((base | acc) ^ acc & 0x23d ^ acc >> (base & 0x1f)) + acc;
            int r = 4;
            do {
                // Signed test on a wrap-around sum: true when t + k does not exceed k.
                if (t + k <= k) {
                    k -= ((k | back) ^ k & 0x224) + (this.seed ^ t);
                } else {
                    t += t ^ k ^ (t + acc) * 395;
                }
            } while (--r > 0);
            k -= Integer.highestOneBit(back) ^ acc ^ acc * acc;
            Integer.rotateLeft(t, k & 0x1f);
            for (int j = 0; j < 2; j++) {
                t = (t | k) ^ k & 0x28 ^ acc >> (this.seed & 0x1f);
            }
            // Reads as ((long) high << 32) ^ (acc & 0xffffffffL); the mask is needed because a
            // negative acc would otherwise sign-extend and flip all upper bits, e.g. acc = -1
            // contributes only 0xFFFFFFFF to the low half.
            out.add((long) (Integer.rotateLeft(acc, 12) - t ^ k) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Emits min(64, max(0, size)) longs by updating k and t once per position i.
     */
    public List<Long> buildLongListAlt(int size) {
        int k = seed ^ size;
        int t = Integer.bitCount(k) ^ 0x2525e93d;
        List<Long> out = new ArrayList<>();
        int loop = Math.min(64, Math.max(0, size));
        for (int i = 0; i < loop; i++) {
            // Addition binds tighter than &, and neither seed nor the constant changes in the
            // loop, so every iteration takes the same branch.
            int branch = seed + 623241533 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t = (0x2525e93d ^ i) - k * 623241533;
                } else {
                    k += Integer.bitCount(t) ^ k ^ k + t;
                }
            } else {
                k -= k + i;
            }
            k = k + ((t | t) ^ t & 0xf5) + (t + 623241533) * 93;
            t = t + k + (k << (i & 0x1f));
            // The high half is rotateLeft of the constant XOR k XOR t; the masked low half is the
            // same constant for every element.
            out.add((long) (Integer.rotateLeft(623241533, 17) ^ k ^ t) << 32 ^ 623241533 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Runs two short mixing loops, then returns the greatest common divisor of two positive
     * numbers built from p1 and p2, XORed with a mixed int.
     */
    public long mixPair(int p1, int p2) {
        int h = p1 ^ p2 ^ seed;
        int reverse = Integer.reverse(h);
        int b = 623241704;
        int c = reverse ^ 0x2525e9e8;
        int r = 3;
        do {
            // Three rounds; the signed comparison c * h < h is evaluated after wrap-around
            // multiplication.
            if (c * h < h) {
                b = Integer.lowestOneBit(p1) ^ c;
            } else {
                b ^= b * h - Integer.rotateRight(b, b & 0x1f);
            }
        } while (--r > 0);
        int count = 2;
        // Two rounds, each changing either h or c depending on a signed comparison with b.
        while (true) {
            int next = count - 1;
            if (count <= 0) {
                break;
            }
            if (Integer.rotateLeft(h, seed & 0x1f) <= b) {
                h ^= c * p1;
            } else {
                c ^= c * h;
            }
            count = next;
        }
        // c - c is 0, so d is b.
        int d = b + (c - c);
        int q = d - p1 + (d + h);
        int mix = (q | q) ^ q & 0xbe ^ q * p1;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding at least 1 makes both operands at least 1, so the first modulo never divides by
        // zero.
        long first = Math.abs((long) p1) + (h & 0xff) + 1L;
        long second = Math.abs((long) p2) + (mix & 0xff) + 1L;
        // Euclid's algorithm: ends with the greatest common divisor in prev
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative
                // value flips the upper 32 bits of the divisor; addition binds tighter, giving h ^
                // (rotateLeft(mix, 22) + q).
                return prev ^ (h ^ Integer.rotateLeft(mix, 22) + q);
            }
            // Tracing first = 12, second = 18: (12, 18) becomes (18, 12), then (12, 6), then (6,
            // 0), and the next pass returns with prev = 6.
            second = prev % first;
        }
    }

    /**
     * Builds up to 32 mixed values from the input elements, then sorts those mixed values, not the
     * inputs, in place.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int y = 623242238;
        int x = reverseBytes ^ 0x2525ebfe;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // The output has exactly n slots, so input elements past index 31 are ignored.
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The loop runs once with next = 0; bitCount(0) is 0, so the test reduces to whether x
            // equals 1.
            int count = 1;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                if ((Integer.bitCount(next) ^ x) == 1) {
                    state += y;
                } else {
                    y ^= x;
                }
                count = next;
            }
            int t = y - (x << (this.seed & 0x1f));
            int u = state + x + Integer.rotateRight(t, t & 0x1f);
            int base = this.seed;
            int w;
            // Signed comparison after wrap-around multiplication chooses how w is built and
            // whether u is adjusted.
            if (state * base < x) {
                w = x + (Integer.rotateRight(state, x & 0x1f) ^ x - x);
                u -= (u ^ state) - (u - this.seed);
            } else {
                w = x ^ (state ^ x) + (base + x) * 609;
            }
            y = u << (v & 0x1f) ^ w + u ^ u;
            int z = w ^ w - v - (Integer.lowestOneBit(w) ^ y);
            x = (z ^ Integer.lowestOneBit(state)) + (z >> (state & 0x1f));
            out[i] = Integer.rotateLeft(y, 13) - x ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // For each i, the scan finds the smallest element in i..n-1, or the largest when
            // descending, and swaps it into i; for [3, 1, 2] ascending, i = 0 gives [1, 3, 2] and
            // i = 1 gives [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest index among equal values as best; the scan
                // costs O(n^2), bounded by n at most 32.
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int sw = out[i]; out[i] = out[best]; out[best] = sw;
        }
        return out;
    }

    /**
     * Copies entries into a new LinkedHashMap in the source's iteration order, rewriting each key
     * as prefix + key + a hex suffix; state carries across entries, so the suffix depends on an
     * entry's position as well as its key.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int y = 623242305;
        int x = reverseBytes ^ 0x2525ec41;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map rather than an exception.
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is never called on
            // null; null values likewise become "null".
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = state * x;
            int count = 2;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                t ^= (x + t) * 469;
                y += y - this.seed;
                count = next;
            }
            int r = 4;
            do {
                y = y + x + (t ^ h);
                x ^= t - y + (Integer.highestOneBit(x) ^ x);
            } while (--r > 0);
            int sq = x * x;
            state = sq - (sq + h) * 711;
            y += h * x + ((x | state) ^ x & 0x6d);
            // toHexString treats the int as unsigned, so -1 gives "ffffffff"; if two entries
            // produce the same new key, the later put replaces the earlier one and the map
            // shrinks.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(y, 23) - x ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 elements to one output int, with state, x and y carried across
     * positions, so each output depends on every earlier element.
     */
    public int[] transformInts(int[] in) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int y = 623241602;
        int x = reverse ^ 0x2525e982;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] pack = new int[4];
            int v = in[i];
            state += y + v - (Integer.bitCount(x) ^ y);
            int base = this.seed;
            pack[0] = y + base;
            pack[1] = base + x;
            // Both pack[2] and pack[3] are 0, since state ^ state cancels, so only the first two
            // slots carry y, x and seed.
            pack[3] = pack[2] = state ^ state;
            // Each pass also subtracts pack[j] + x and mixes in seed and state, so y changes all
            // four times even when pack[j] is 0.
            for (int j = 0; j < 4; j++) {
                y += ((this.seed | state) ^ state & 0x98) - (pack[j] + x);
            }
            int t = y ^ (state ^ y ^ state << (state & 0x1f));
            x += (t + t) * 285;
            y = t ^ (v * state ^ state + x);
            out[i] = Integer.rotateLeft(y, 2) - x ^ state;
        }
        return out;
    }

    /**
     * Like sortInts but with a different per-element mix: produces up to 32 mixed values and
     * returns them selection-sorted.
     */
    public int[] scrambleAndSort(int[] arr, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int y = 623242186;
        int x = reverseBytes ^ 0x2525ebca;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Bit-reversing v moves its low bits into the high end before XOR with x.
            y += Integer.reverse(v) ^ x;
            int t = state - (Integer.rotateRight(y, v & 0x1f) - (y - v));
            // Four rounds fold v, x and a bit-reversed seed into t and y, with y shifted by j
            // positions each round.
            for (int j = 0; j < 4; j++) {
                int base = this.seed;
                t -= x * v - (x << (base & 0x1f));
                y += (x << (j & 0x1f)) + (Integer.reverse(base) ^ y);
            }
            state = t - (((t | y) ^ t & 0x76) + (Integer.lowestOneBit(x) ^ t));
            out[i] = Integer.rotateLeft(y, 11) + x ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int sw = out[i]; out[i] = out[best]; out[best] = sw;
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters into pieces in order; unlike splitChunks it
     * keeps no state variable, carrying only x and y.
     */
    public String[] chunkString(String s) {
        int reverseBytes = Integer.reverseBytes(seed);
        int y = 623242005;
        int x = reverseBytes ^ 0x2525eb15;
        final int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.reverse(x);
            int t = ((y | x) ^ y & 0x301) - Integer.rotateLeft(x, y & 0x1f);
            // Signed comparison; the first branch advances both y and x using the character, while
            // the second folds it into t alone.
            if (((seed | t) ^ t & 0x227) >= x) {
                y += t + x;
                x += Integer.rotateLeft(y, c & 0x1f);
            } else {
                t = ((y | c) ^ y & 0x29d) - (t + c);
            }
            int u = y ^ (Integer.bitCount(x) ^ y);
            y = u + (u + t);
            cur.append(c);
            // A clear bit 1 of ((rotateLeft(y, 15) - x) ^ t) ends the current piece after c.
            if (((Integer.rotateLeft(y, 15) - x ^ t) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the index of the last element, among the first 32, whose mixed value equals target,
     * or -1 if none does; later matches overwrite earlier ones.
     */
    public int findIndex(int[] arr, int target) {
        int k = this.seed ^ target;
        int reverse = Integer.reverse(k);
        int acc = 623242107;
        int t = reverse ^ 0x2525eb7b;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < m; i++) {
            int v = arr[i];
            for (int p = 0; p < 2; p++) {
                acc ^= k - k + (k + t) * 927;
            }
            int q = acc - (((k | t) ^ t & 0x185) + (Integer.reverseBytes(t) ^ t));
            // k now depends on the current element v, so each element's test depends on all
            // earlier elements.
            k = (t ^ v) - (q + q) * 693;
            int base = this.seed;
            acc = q ^ q >>> (base & 0x1f);
            // Arithmetic shift keeps the sign, so any negative k passes this signed test.
            if (k >> (k & 0x1f) <= 6) {
                Integer.lowestOneBit(base);
                acc = Integer.rotateRight(t, v & 0x1f) - (k ^ t);
            } else {
                t ^= (k | acc) ^ k & 0x2f1;
            }
            // Subtraction binds tighter than ^, so the tested value is (rotateLeft(acc, 28) - t) ^
            // k.
            if ((Integer.rotateLeft(acc, 28) - t ^ k) == target) ans = i;
        }
        return ans;
    }

    /**
     * Hashes up to 64 characters starting from key XOR seed, updating h, acc and mix once per
     * character.
     */
    public int hashString(String s, int key) {
        int h = key ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 623242382;
        int mix = reverse ^ 0x2525ec8e;
        final int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rot = Integer.rotateRight(h, mix & 0x1f);
            int shift = rot & 0x1f;
            mix += acc << shift;
            // Signed test: any negative seed ^ rot also takes the first branch.
            if ((seed ^ rot) <= 16) {
                mix = Integer.reverseBytes(acc) ^ mix;
                rot = Integer.rotateRight(acc, shift);
            } else {
                acc ^= (mix + acc) * 91;
            }
            // The character enters only through its count of set bits: 'a' (0x61) and 'b' (0x62)
            // both have three, so both contribute the same value here.
            acc = (acc ^ Integer.bitCount(c)) - (Integer.lowestOneBit(mix) ^ mix);
            h = rot - ((mix + rot) * 525 - (Integer.lowestOneBit(seed) ^ rot));
        }
        return Integer.rotateLeft(acc, 22) + mix ^ h;
    }

    /**
     * Mixes a single key with seed through one fixed pass; pack holds two derived values whose
     * highest set bits are folded into acc.
     */
    public int mixSalted(int key) {
        int[] pack = new int[2];
        int h = seed ^ key;
        int bitCount = Integer.bitCount(h);
        int acc = 623242201;
        int t = bitCount ^ 0x2525ebd9;
        // t >> 25 is an arithmetic shift, so a negative t yields a negative term.
        int d = (h ^ (Integer.rotateRight(t, h & 0x1f) ^ t << (seed & 0x1f))) - (t >> 25);
        pack[0] = 623242201 * key;
        pack[1] = Integer.rotateRight(623242201, d & 0x1f);
        for (int i = 0; i < 2; i++) {
            acc += Integer.highestOneBit(pack[i]) ^ d;
        }
        int e = acc - ((t ^ acc) + Integer.rotateLeft(d, key & 0x1f));
        // Addition has no part here; the result is key ^ e ^ (d ^ rotateLeft(e, 1)).
        return key ^ e ^ (d ^ Integer.rotateLeft(e, 1));
    }

    /**
     * Folds up to 32 longs from the last to the first into x, y and state, then packs two mixed
     * ints into the returned long.
     */
    public long foldLongs(long[] xs) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int y = 623241802;
        int x = reverse ^ 0x2525ea4a;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[n - 1 - i];
            // Collapses the long to 32 bits by XORing its halves: v = 0x0000000100000002 gives v ^
            // (v >>> 32) = 0x0000000100000003, whose int cast is 3.
            int lo = (int) (v ^ v >>> 32);
            int count = 2;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                y += Integer.bitCount(this.seed) ^ x ^ (Integer.reverseBytes(state) ^ x);
                x = state - x + (y + state);
                count = next;
            }
            int t = state + y;
            int shift = lo & 0x1f;
            int u = Integer.rotateRight(x, shift) ^ t;
            y ^= t - (lo + u);
            int w = u + Integer.rotateRight(state, shift);
            x = w ^ y + y - (w >> (state & 0x1f));
            state -= this.seed * y;
        }
        // The high half is rotateLeft(y, 10) ^ state ^ x and the masked low half is y, with the
        // mask preventing sign extension of a negative y.
        return (long) (Integer.rotateLeft(y, 10) ^ state ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Reads the clamped prefix from last to first, so the pieces concatenate to that prefix
     * reversed: for "abc", they join to "cba".
     */
    public String[] splitSegments(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int y = 623241921;
        int x = reverse ^ 0x2525eac1;
        final int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The exact equality y + state == x after wrap-around decides whether state and x are
            // rebuilt or only y shifts by the character.
            if (y + state == x) {
                state = (state | y) ^ y & 0xa3 ^ x - x;
                x = (y ^ state) - (x << (c & 0x1f));
            } else {
                y += (y >> (c & 0x1f)) - (state - state);
            }
            int t = y - this.seed * x;
            // Two rounds; reverseBytes(k) is 0 for k = 0 and 0x01000000 for k = 1, so the second
            // round adds a high-byte term.
            for (int k = 0; k < 2; k++) {
                int p;
                int q;
                if (x * t == state) {
                    p = Integer.lowestOneBit(state) ^ state;
                    q = (state + x) * 691;
                } else {
                    p = Integer.reverseBytes(k) ^ t;
                    q = x + state;
                }
                t += p ^ q;
            }
            y = t - (state - this.seed);
            state ^= (y | state) ^ y & 0x16e;
            cur.append(c);
            // A clear bit 1 of ((rotateLeft(y, 23) - x) ^ state) ends the current piece after c.
            if (((Integer.rotateLeft(y, 23) - x ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a new array of min(length, 32) bytes, each the low 8 bits of a value mixed from key,
     * seed and all bytes so far.
     */
    public byte[] scrambleBytes(byte[] buf, int key) {
        int k = key ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int t = 623242241;
        int m = reverseBytes ^ 0x2525ec01;
        int loop = (buf == null) ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[loop];
        for (int i = 0; i < loop; i++) {
            // The byte is sign-extended when used in int arithmetic, so (byte) 0xFF enters as -1.
            byte v = buf[i];
            int h1 = k + (m + k) * 219;
            int h2 = h1 + (h1 + m ^ t - t) - Integer.rotateLeft(m, m & 0x1f);
            // Since t ^ t cancels, this sets t to m.
            t ^= t ^ m;
            int count = 1;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(t) ^ m) == h2) {
                    h2 += t >>> (seed & 0x1f);
                } else {
                    t -= h2 << (h2 & 0x1f);
                }
                count = next;
            }
            k = h2 ^ Integer.reverseBytes(m) ^ m + t;
            for (int r = 0; r < 3; r++) {
                // The ternary picks, per round, whether the input byte enters t through (k + v) *
                // 491 or t is mixed only with k and m.
                t ^= Integer.rotateRight(t, seed & 0x1f) >= 24 ? (k + v) * 491 + (m ^ m) : k - t ^ t - m;
            }
            // The cast keeps only the low 8 bits of (rotateLeft(t, 10) + m) ^ k.
            out[i] = (byte) (Integer.rotateLeft(t, 10) + m ^ k);
        }
        return out;
    }

    /**
     * Produces up to 32 mixed values from the input, then sorts them with insertion sort.
     */
    public int[] insertionSort(int[] arr, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int y = 623241964;
        int x = bitCount ^ 0x2525eaec;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int count = 4;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                // Four rounds; y doubles and subtracts v each time, so v enters y four times
                // before the main update.
                y += y - v;
                x -= this.seed + state - state * y;
                count = next;
            }
            y = (x ^ y - (state ^ v)) - (state + state);
            x = ((state | y) ^ state & 0x39b) - (v + state);
            state -= (x | state) ^ x & 6 ^ (Integer.reverse(state) ^ state);
            out[i] = Integer.rotateLeft(y, 12) + x ^ state;
        }
        // Shifts larger elements (smaller ones when descending) one slot right until key's place
        // is found; strict comparisons keep equal values in their original relative order. For [3,
        // 1, 2] ascending: i = 1 gives [1, 3, 2] and i = 2 gives [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters into pieces in order, cutting when bit 1 of a
     * value mixed from y, x and state is clear.
     */
    public String[] splitRuns(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int y = 623242274;
        int x = reverseBytes ^ 0x2525ec22;
        final int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // & binds tighter than ^, so the left side is (y | c) ^ (y & 0x2f6), compared as a
            // signed int.
            if (((y | c) ^ y & 0x2f6) < x) {
                int t = x - Integer.rotateLeft(x, y & 0x1f);
                x = t + (t >>> (state & 0x1f) ^ (this.seed + t) * 581);
            } else {
                state ^= (y ^ state) + (x + c);
            }
            // The unsigned shift by the character's low five bits folds the character into y;
            // lowestOneBit(c) adds its lowest set bit.
            y ^= y >>> (c & 0x1f) ^ (Integer.lowestOneBit(c) ^ y);
            x = (x ^ y) - (state ^ state);
            cur.append(c);
            if (((Integer.rotateLeft(y, 29) ^ state ^ x) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts the first 32 keys by derived name: each trimmed key gets a one- or two-digit hex
     * suffix from 0 to 1f, and equal derived names share a counter; order is that of first
     * appearance.
     */
    public Map<String, Integer> countOccurrences(String[] keys) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int y = 623242254;
        int x = bitCount ^ 0x2525ec0e;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = (k == null) ? 0 : k.hashCode();
            int m = y ^ ((y | state) ^ y & 0xe3);
            // Multiplication binds tighter than &, and & 3 keeps the branch in 0..3.
            int branch = (x + m) * 339 & 3;
            int newCnt = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            x = state + m ^ state >>> (m & 0x1f);
                        } else {
                            m *= this.seed;
                        }
                    } else {
                        m -= Integer.rotateLeft(x, x & 0x1f) - (Integer.bitCount(x) ^ state);
                    }
                } else {
                    m = m ^ x ^ (Integer.highestOneBit(this.seed) ^ x);
                }
            } else {
                x += Integer.rotateRight(x, h & 0x1f) + (m << (state & 0x1f));
            }
            int q = m ^ (state >>> (x & 0x1f)) + (m - this.seed);
            y = q ^ (Integer.highestOneBit(q) ^ q ^ q + state);
            int w;
            // Signed test on the wrap-around sum y + state; it decides whether w is 0 or a
            // seed-based rotation of state.
            if (y + state <= 7) {
                y -= state ^ this.seed;
                int zero = x ^ x;
                w = zero ^ zero;
            } else {
                x -= y;
                w = Integer.rotateRight(state, this.seed & 0x1f);
            }
            int z = x + w;
            state = (this.seed | y) ^ y & 0x1d5;
            x = z - (z + y) * 311;
            String raw = keys[i];
            // The & 0x1f limits the suffix to 0..31, so one trimmed key maps to at most 32
            // different derived names, e.g. " a " with suffix 1f becomes "a1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 18) - x ^ state) & 0x1f);
            // If the name is new, newCnt stays 1; otherwise it becomes the stored count plus one,
            // and the put overwrites the old count.
            Integer cnt = map.get(key);
            if (cnt != null) {
                newCnt = 1 + cnt.intValue();
            }
            map.put(key, newCnt);
        }
        return map;
    }

    /**
     * Folds up to 64 characters into h and acc, starting from init XOR seed, using two inner
     * rounds per character.
     */
    public int mixChars(String s, int init) {
        int h = init ^ seed;
        int bitCount = Integer.bitCount(h);
        int acc = 623242327;
        int mix = bitCount ^ 0x2525ec57;
        final int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h ^= acc ^ Integer.highestOneBit(acc);
            int t = h >>> (mix & 0x1f);
            // t ^ t is 0, so acc = t ^ rotateLeft(mix, c & 0x1f); the character acts only as a
            // rotation amount, so 'a' (97) and 'A' (65), both with low five bits 1, rotate by 1.
            acc = t ^ (t ^ t) + Integer.rotateLeft(mix, c & 0x1f);
            int count = 2;
            // Two rounds, with next equal to 1 and then 0 in the acc update.
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                h ^= Integer.rotateRight(acc, h & 0x1f);
                acc += h * mix - (h + next);
                count = next;
            }
        }
        return Integer.rotateLeft(acc, 22) + mix ^ h;
    }

    /**
     * Returns running totals over the first 32 elements: each mixed 64-bit value is subtracted
     * from sum, and out[i] holds the total after i + 1 elements, wrapping on long overflow.
     */
    public long[] cumulativeLongs(int[] in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int y = 623242121;
        int x = reverseBytes ^ 0x2525eb89;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            y += x - y;
            int base = this.seed;
            x -= ((state | x) ^ state & 0x1ff) - state * base;
            // Signed test on a wrap-around product; the second branch is the only place the
            // element v enters y.
            if ((base + y) * 955 >= 5) {
                int t = x - (y >> (state & 0x1f) ^ x + y);
                x = t - (t * y - (y + state));
            } else {
                y += Integer.reverseBytes(v) ^ y;
            }
            state -= (state + y) * 687 - (Integer.reverseBytes(state) ^ y);
            // Builds a long with high half (rotateLeft(y, 3) - x) ^ state and low half y, masked
            // so that a negative y does not sign-extend.
            sum -= (long) (Integer.rotateLeft(y, 3) - x ^ state) << 32 ^ y & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Reads the clamped prefix backwards and cuts only when bits 0 and 1 are both clear, returning
     * the list itself.
     */
    public List<String> splitGroups(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int y = 623241915;
        int x = reverse ^ 0x2525eabb;
        final int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = x - (Integer.bitCount(state) ^ x ^ (x + state) * 663);
            int base = this.seed;
            x = t ^ state - base + (Integer.reverse(base) ^ t);
            // & binds tighter than ^, so the test is (y | y) ^ (y & 0x244) <= 11, and (y | y) is
            // y.
            if (((y | y) ^ y & 0x244) <= 11) {
                int current = this.seed;
                y += (y ^ state) + ((state | current) ^ state & 0x329);
                x ^= state - current;
            } else {
                state ^= ((x | c) ^ x & 0x19) + (Integer.reverseBytes(x) ^ y);
            }
            state -= this.seed;
            int r = 4;
            do {
                // Four rounds, with r from 4 down to 1, each picking between a state-based y and a
                // rotation of y.
                if (Integer.rotateLeft(x, x & 0x1f) >= r) {
                    y = state * state - y * state;
                } else {
                    y += Integer.rotateLeft(y, r & 0x1f);
                }
            } while (--r > 0);
            cur.append(c);
            // The mask 3 requires the two lowest bits of ((rotateLeft(y, 20) ^ state) ^ x) to be
            // clear before a cut.
            if (((Integer.rotateLeft(y, 20) ^ state ^ x) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Emits min(64, max(0, input)) longs; input serves both as the count and, XORed with seed, as
     * the starting k.
     */
    public List<Long> expandLongs(int input) {
        int k = this.seed ^ input;
        int t = 0x2525ec6e ^ Integer.reverse(k);
        List<Long> out = new ArrayList<>();
        final int loop = Math.min(64, Math.max(0, input));
        for (int i = 0; i < loop; i++) {
            // m starts from 2k - t * i, so the position i enters each entry directly.
            int m = k + k - t * i;
            int base = this.seed;
            k = k & 0xd4 ^ (base | k) ^ k + base;
            int count = 3;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                // Three squarings raise m to its eighth power modulo 2^32.
                m *= m;
                k += this.seed + m ^ (k ^ next);
                count = next;
            }
            int w = m + (k + i) * 51 ^ k >>> (t & 0x1f) ^ (this.seed + k) * 567 - k * t;
            // High half (rotateLeft(w, 6) - t) ^ k, low half w masked to 32 bits so that a
            // negative w does not flip the high half.
            out.add((long) (Integer.rotateLeft(w, 6) - t ^ k) << 32 ^ w & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 32 longs from the last to the first, each collapsed to an int by XORing its
     * halves, and packs y, x and state into the result.
     */
    public long mixLongs(long[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int y = 623242485;
        int x = bitCount ^ 0x2525ecf5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            int p = state ^ (Integer.bitCount(x) ^ state);
            int q = x ^ x >> (this.seed & 0x1f);
            // Two rounds; reverseBytes(j) is 0 for j = 0 and 0x01000000 for j = 1.
            for (int j = 0; j < 2; j++) {
                y -= p * p ^ (p ^ q);
                p = q - j - (Integer.reverseBytes(j) ^ q);
            }
            int r = p + (y ^ p);
            // The element enters y and q only when y ^ r is at most 3, a signed test; otherwise r
            // is rebuilt from y alone.
            if ((y ^ r) <= 3) {
                y ^= q * lo;
                q ^= y - y + (lo + r);
            } else {
                r = y * y + ((y | y) ^ y & 0x39b);
            }
            x = q ^ (Integer.highestOneBit(this.seed) ^ y);
            state = r + x ^ ((y | x) ^ y & 0x176);
        }
        return (long) (Integer.rotateLeft(y, 11) ^ state ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Tallies the clamped string, read backwards, into five buckets; each character adds 1 to 4 to
     * one bucket, so the buckets sum to between n and 4n.
     */
    public int[] bucketCounts(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int y = 623241626;
        int x = reverseBytes ^ 0x2525e99a;
        final int n = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = y ^ (y ^ x) + (Integer.bitCount(y) ^ y);
            // The rotation of state by t's low bits, masked with & 3, gives a branch in 0..3.
            int branch = Integer.rotateRight(state, t & 0x1f) & 3;
            if (branch != 0) {
                int d;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t = (t + x) * 183;
                        } else {
                            state -= (x ^ t) - (t + state);
                        }
                    } else {
                        d = t * x;
                        x -= d;
                    }
                } else {
                    d = (x >>> (state & 0x1f)) + (x - state);
                    x -= d;
                }
            } else {
                x += (this.seed ^ t) - (x + state);
            }
            x -= x + state;
            y = t + (t + x ^ x * x) + (x + state);
            for (int k = 0; k < 2; k++) {
                if (state - x == 26) {
                    x ^= Integer.bitCount(state) ^ x ^ (state ^ y);
                } else {
                    y ^= state;
                }
            }
            // Unsigned right shift of state by the character's low five bits; for 'a' (97), 97 &
            // 31 is 1, halving state with its top bit cleared.
            state >>>= c & 0x1f;
            // Clearing the sign bit before % 5 matters because Java's % keeps the dividend's sign:
            // -7 % 5 is -2, which would be an invalid index.
            int idx = ((Integer.rotateLeft(y, 9) - x ^ state) & 0x7fffffff) % 5;
            buckets[idx] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Like prefixMapKeys: copies entries in order into a new LinkedHashMap with keys tag + key +
     * hex suffix, carrying state across entries.
     */
    public Map<String, String> rekeyMap(Map<String, String> src, String tag) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int y = 623241831;
        int x = bitCount ^ 0x2525ea67;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String pfx = (tag == null) ? "" : tag;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            state += y ^ x ^ (Integer.highestOneBit(y) ^ state);
            int t = y - (state >> (state & 0x1f));
            y = t + (t + x);
            // The comparison uses the key's bit count XOR y against x as signed ints and decides
            // whether x and state move or only y changes.
            if ((Integer.bitCount(h) ^ y) >= x) {
                x += y - x - (state - x);
                state = Integer.rotateRight(y, y & 0x1f);
            } else {
                y -= Integer.reverse(y) ^ y;
            }
            // toHexString treats the int as unsigned; two entries with the same resulting key keep
            // only the later value.
            String ek = pfx + k + Integer.toHexString(Integer.rotateLeft(y, 7) ^ state ^ x);
            out.put(ek, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs from last to first into acc and state, and returns a long whose high
     * half mixes both and whose low half is the fixed constant.
     */
    public long reduceLongs(long[] arr) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x2525eb99;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Only the bit count of each collapsed long enters acc, so any long with the same
            // set-bit count in v ^ (v >>> 32) contributes equally.
            acc = acc - (Integer.bitCount((int) (v ^ v >>> 32)) ^ state) - ((0x2525eb99 | state) ^ 0x201) - 18;
            for (int r = 0; r < 4; r++) {
                // Four rounds, r from 0 to 3, each comparing a masked mix of state and r against r
                // as signed ints.
                if (((state | r) ^ state & 0x3d9) > r) {
                    acc += state - 623242137 ^ (acc ^ state);
                } else {
                    acc ^= Integer.highestOneBit(623242137) ^ 0x2525eb99;
                }
            }
            int t = state + (this.seed + acc - state * acc);
            state = t + ((acc >>> (acc & 0x1f)) + (623242137 + t));
        }
        return (long) (Integer.rotateLeft(623242137, 29) + acc ^ state) << 32 ^ 623242137 & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 elements to one output int, with x, y and state carried across
     * positions.
     */
    public int[] scrambleInts(int[] in) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int y = 623241724;
        int x = reverse ^ 0x2525e9fc;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = state - state * v;
            int u;
            // The & binds tighter than ^; the signed test chooses between a y-based u with x
            // folded into t, and a u built from the element v.
            if (((y | t) ^ y & 0x1dc) < 1) {
                u = y + y * y;
                t = x - t;
            } else {
                u = (v + x) * 491;
            }
            state = t - ((t + t) * 807 ^ t * t);
            y = u - ((this.seed + u) * 37 - (state - x));
            x ^= (x >> (x & 0x1f)) + y * state;
            out[i] = Integer.rotateLeft(y, 30) + x ^ state;
        }
        return out;
    }

    /**
     * Like findIndex: returns the last index, among the first 32, whose mixed value equals target,
     * or -1 if none does.
     */
    public int locateValue(int[] arr, int target) {
        int k = seed ^ target;
        int reverse = Integer.reverse(k);
        int acc = 623241861;
        int t = reverse ^ 0x2525ea85;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int q = acc - (Integer.reverseBytes(t) ^ acc ^ ((t | t) ^ t & 0x3a2));
            acc = k * v + (q ^ Integer.highestOneBit(q));
            k ^= Integer.rotateLeft(k, k & 0x1f) + acc * v;
            // Multiplication binds tighter than &, so the branch lies in 0..3; values 2 and 3
            // share the first path.
            int branch = (t + acc) * 109 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = (acc + acc) * 833 ^ acc;
                } else {
                    t = seed * k;
                }
            } else {
                t = Integer.rotateRight(t, acc & 0x1f) ^ ((k | v) ^ k & 0x60);
            }
            // Subtraction binds first: the tested value is (rotateLeft(acc, 6) - t) ^ k.
            if ((Integer.rotateLeft(acc, 6) - t ^ k) == target) ans = i;
        }
        return ans;
    }

    /**
     * Mixes one int with seed through four conditional rounds, then derives d, e, f and g and
     * combines them.
     */
    public int mixWithMask(int x) {
        int y = seed ^ x;
        Integer.bitCount(y);
        int b = 623241675;
        int c = 623241675 >>> (x & 0x1f);
        for (int i = 0; i < 4; i++) {
            // The signed test of bitCount(seed) ^ y against y chooses between folding y into b and
            // updating y from b.
            if ((Integer.bitCount(seed) ^ y) < y) {
                b ^= ((y | x) ^ y & 0x20d) + Integer.rotateRight(y, c & 0x1f);
            } else {
                y -= y * y - (b >>> (i & 0x1f));
            }
        }
        int d = c ^ y * b;
        int e = y - (b * b ^ Integer.rotateLeft(d, seed & 0x1f));
        int f = (d ^ Integer.reverse(x)) - (e + e);
        int g = e + ((x | e) ^ e & 0x33e ^ Integer.rotateLeft(b, e & 0x1f));
        return Integer.rotateLeft(b, 11) - f ^ g;
    }

    /**
     * Folds up to 64 characters into h, acc and mix, starting from init XOR seed, with two acc
     * rounds and three h rounds per character.
     */
    public int digestChars(String s, int init) {
        int h = init ^ this.seed;
        int reverse = Integer.reverse(h);
        int acc = 623241866;
        int mix = reverse ^ 0x2525ea8a;
        final int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The character enters h as (h + c) * 821 each round.
            h += (h + c) * 821 + (Integer.reverseBytes(h) ^ h);
            mix ^= (Integer.reverseBytes(this.seed) ^ acc) - (acc ^ acc);
            for (int k = 0; k < 2; k++) {
                if ((h + mix) * 465 <= 7) {
                    acc -= mix - h ^ h >>> (c & 0x1f);
                } else {
                    acc ^= mix * h + (h >>> (mix & 0x1f));
                }
            }
            acc = (acc ^ h - h) - (mix >>> (c & 0x1f) ^ (this.seed + mix) * 975);
            int count = 3;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                int base = this.seed;
                int t;
                // When the masked mix differs from h, t comes from mix and acc; otherwise h is
                // rebuilt from mix + acc first, and in both cases t is then subtracted from h.
                if (((mix | base) ^ mix & 0xb8) != h) {
                    t = (Integer.reverseBytes(mix) ^ acc) - (acc - acc);
                } else {
                    h = (mix + acc) * 801;
                    t = (base | mix) ^ mix & 5;
                }
                h -= t;
                count = next;
            }
        }
        return Integer.rotateLeft(acc, 18) + mix ^ h;
    }

    /**
     * Mixes a and b with seed: one fixed round, a three-way branch on w0, then a combine that also
     * uses a.
     */
    public int combineInts(int a, int b) {
        int acc = b ^ a ^ seed;
        int rot = (Integer.reverse(acc) ^ 0x2525ecc1) + seed * 623242433;
        int w0 = Integer.reverseBytes(623242433) ^ rot;
        int u = rot + ((acc | acc) ^ acc & 0x2ae);
        int count = 1;
        while (true) {
            int next = count - 1;
            if (count <= 0) {
                break;
            }
            w0 += u >> (u & 0x1f);
            acc += u * w0;
            count = next;
        }
        // The branch is (seed * w0) & 3: 0 sets w0 to acc, 1 rewrites acc from w0, and 2 or 3
        // change nothing.
        int branch = seed * w0 & 3;
        if (branch != 0) {
            if (branch == 1) {
                acc = Integer.lowestOneBit(w0) ^ w0;
            }
        } else {
            // w0 ^ acc ^ w0 cancels to acc, so this sets w0 to acc.
            w0 ^= acc ^ w0;
        }
        int p = w0 * a - Integer.rotateRight(w0, a & 0x1f);
        int q = Integer.reverse(w0) ^ p;
        return acc ^ Integer.rotateLeft(w0, 4) - q;
    }

    /**
     * Like mixPair: mixes a and b with seed, then returns the greatest common divisor of two
     * positive longs XORed with a mixed int.
     */
    public long pairHashLong(int a, int b) {
        int y = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(y);
        int acc = 623241594;
        int z = reverseBytes ^ 0x2525e97a;
        int x = 0x2525e97a ^ a;
        // seed and z are fixed inside the loop, so y drops by three times seed * z, modulo 2^32.
        for (int i = 0; i < 3; i++) {
            y -= seed * z;
        }
        int branch = ((z | z) ^ z & 0x3b0) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    y -= 623241272;
                } else {
                    acc = 0x2525e97a ^ (y ^ y ^ y * 623241594);
                }
            } else {
                y = Integer.rotateLeft(z, seed & 0x1f) + x;
            }
        } else {
            z -= (z << 26) - 76899108;
        }
        int p = acc ^ ((y + acc) * 587 ^ (z ^ y));
        int q = p >>> (seed & 0x1f);
        int shift = a & 0x1f;
        int rot = z - (q ^ y << shift);
        int u = p ^ rot - rot;
        int mix = u ^ (Integer.lowestOneBit(y) ^ u ^ u << shift);
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and adding 1 keeps both
        // operands at least 1, so the first modulo has a nonzero divisor.
        long ea = Math.abs((long) a) + (y & 0xff) + 1L;
        long eb = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm: ends with the greatest common divisor in prev
        while (true) {
            long prev = ea;
            ea = eb;
            if (ea == 0L) {
                // The int is sign-extended before the XOR with the divisor; addition binds tighter
                // than ^, so it is y ^ (rotateLeft(mix, 1) + rot).
                return prev ^ (y ^ Integer.rotateLeft(mix, 1) + rot);
            }
            eb = prev % ea;
        }
    }

    /**
     * Produces one printable character per input character, reading the clamped prefix backwards,
     * so the output length is min(length, 64).
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int y = 623242403;
        int x = reverseBytes ^ 0x2525eca3;
        final int n = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int base = this.seed;
            int t = x ^ (state << (y & 0x1f)) + ((state | base) ^ state & 0xfd);
            int u = state - (t ^ base);
            int k = 0;
            int r;
            // The loop runs with k = 0..3, and the assignment at its top leaves r = 4 when it
            // exits, which the do-while below counts down from.
            while (true) {
                r = 4;
                if (k >= 4) {
                    break;
                }
                int w = y + u;
                y = w ^ w * 731;
                t ^= y * k;
                k++;
            }
            do {
                // lowestOneBit(r) gives 4, 1, 2, 1 for r = 4, 3, 2, 1; the branch runs when that
                // value XOR y equals 7.
                if ((Integer.lowestOneBit(r) ^ y) == 7) {
                    t ^= u ^ u ^ (Integer.bitCount(y) ^ y);
                } else {
                    y = u ^ t;
                }
            } while (--r > 0);
            state = this.seed * y ^ (y + t) * 35;
            x = t ^ (Integer.reverseBytes(state) ^ t) + (y - c);
            y = (this.seed | x) ^ x & 0x259;
            // maps each character into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(y, 20) ^ state ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Tallies the clamped string into six buckets, each character adding 1 to 4 to one bucket.
     */
    public int[] bucketsFromString(String s) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x2525e9bc;
        final int n = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                // Since j is at most 2 and the subtraction cannot wrap, this holds only for j = 0;
                // j = 1 and j = 2 take the second branch.
                if (623241660 - j >= 623241660) {
                    acc += Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    state ^= acc - acc - (state ^ state);
                }
            }
            int t = state - (Integer.rotateRight(623241660, acc & 0x1f) ^ (Integer.bitCount(this.seed) ^ 0x2525e9bc));
            state = t ^ (Integer.reverseBytes(t) ^ t);
            acc = acc + (623241660 - state ^ (state + state) * 785) - state * state;
            // The sign bit is cleared before % 6 so the index stays in 0..5.
            int idx = ((Integer.rotateLeft(623241660, 8) - acc ^ state) & 0x7fffffff) % 6;
            buckets[idx] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the clamped prefix backwards and cuts wherever bit 0 of the derived value is clear,
     * returning the list itself.
     */
    public List<String> splitByParity(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int y = 623242046;
        int x = reverse ^ 0x2525eb3e;
        final int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int j = 0; j < 4; ++j) {
                // For j = 0, x ^ j equals x, so the first branch runs; for j = 1..3 the outcome
                // depends on x.
                if ((x ^ j) >= x) {
                    x = y >> (y & 0x1f);
                } else {
                    y ^= Integer.bitCount(j);
                }
            }
            int base = this.seed;
            int t = x ^ y + base - (x - base);
            x = t + (base * t ^ t - ch);
            int u = y + ((x ^ y) + (state - state));
            y = u - ((Integer.highestOneBit(ch) ^ x) + (u + u));
            cur.append(ch);
            // Only the lowest bit is tested, so a cut follows any character whose derived value is
            // even.
            if (((Integer.rotateLeft(y, 17) + x ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes a and b with seed through three conditional rounds and then three more, and combines
     * x0, y0 and rot.
     */
    public int mixIntPair(int a, int b) {
        int x0 = b ^ a ^ seed;
        Integer.reverseBytes(x0);
        int y0 = 623241711 - ((x0 + 623241711) * 461 - (x0 + a) * 377);
        int shift = a & 0x1f;
        int sh = y0 >>> shift;
        // Three rounds, with next taking the values 2, 1 and 0 in the signed comparison.
        int count = 3;
        while (true) {
            int next = count - 1;
            if (count <= 0) {
                break;
            }
            if (sh << (y0 & 0x1f) < next) {
                x0 = (seed + y0) * 583;
            } else {
                sh += x0 * y0;
            }
            count = next;
        }
        int rot = sh - (Integer.rotateLeft(x0, seed & 0x1f) - (Integer.reverseBytes(a) ^ y0));
        for (int q = 0; q < 3; q++) {
            // This holds unless x0 - q wraps around: with x0 = Integer.MIN_VALUE and q = 1, the
            // difference is Integer.MAX_VALUE and the else branch runs.
            if (x0 - q <= x0) {
                y0 ^= (x0 | a) ^ x0 & 0x39a;
            } else {
                int yr = y0 & 0x1f;
                rot -= Integer.rotateRight(x0, yr) + Integer.rotateRight(x0, yr);
            }
        }
        return x0 ^ Integer.rotateLeft(y0, 5) + (a + y0 + (rot >>> shift));
    }

    /**
     * First scrambles key with a new ScrambleHasher2 on each call, then mixes that result with
     * seed through two fixed loops.
     */
    public int hashViaMixer(int key) {
        int x = new ScrambleHasher2().scrambleInt(key);
        int a = this.seed ^ x;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 623241741;
        int tmp = reverseBytes ^ 0x2525ea0d;
        int count = 2;
        while (true) {
            int next = count - 1;
            if (count <= 0) {
                break;
            }
            // tmp += a - tmp sets tmp to a, so each round subtracts a rotation of a from acc.
            tmp += a - tmp;
            acc -= Integer.rotateLeft(tmp, next & 0x1f);
            count = next;
        }
        int t = (tmp + a) * 867;
        int t1 = a + (acc + a);
        int t2 = t ^ t * x;
        int k = 3;
        // Three rounds alternate between updating t2 from t1 and updating t1 from t2.
        do {
            t2 ^= t2 + t1 ^ (Integer.lowestOneBit(x) ^ t1);
            t1 ^= (acc + t2) * 263;
        } while (--k > 0);
        int base = this.seed;
        return Integer.rotateLeft(acc - (t1 - base + (acc << (base & 0x1f))), 8) ^ t1 ^ t2;
    }

    /**
     * Emits min(64, max(0, input)) longs; a stays seed ^ input throughout, so only acc and b
     * evolve.
     */
    public List<Long> expandLongsLinear(int input) {
        int a = this.seed ^ input;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 623242072;
        int b = reverseBytes ^ 0x2525eb58;
        List<Long> out = new ArrayList<>();
        int loop = Math.min(64, Math.max(0, input));
        for (int i = 0; i < loop; ++i) {
            int base = this.seed;
            acc = acc + (a + base) * 545 ^ a - base + (b + b);
            b -= (acc + a) * 29;
            // a and seed do not change here, so b ends equal to seed ^ a, the value the next
            // iteration's acc update reads.
            for (int j = 0; j < 4; j++) {
                b = this.seed ^ a;
            }
            out.add((long) (Integer.rotateLeft(acc, 12) - b ^ a) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Tallies the clamped string into 13 buckets, adding 1 to 4 per character according to the low
     * two bits of z.
     */
    public int[] histogramChars(String s) {
        int b = this.seed;
        int reverse = Integer.reverse(b);
        int y = 623242427;
        int z = reverse ^ 0x2525ecbb;
        final int n = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int j = 3;
            do {
                // Three rounds; when the highest bit of b XOR z differs from y, b is multiplied in
                // by the character.
                if ((Integer.highestOneBit(b) ^ z) != y) {
                    b -= b * c;
                } else {
                    b ^= y - z - (z + j);
                }
            } while (--j > 0);
            int twice = z + z;
            int t;
            // Signed test on a wrap-around product against the character's code, choosing how t is
            // built.
            if (twice * 929 <= c) {
                y ^= z;
                t = z - (Integer.reverse(this.seed) ^ z ^ this.seed * b);
            } else {
                t = z + (z + b + twice);
            }
            int base = this.seed;
            int mask = b ^ b - base - (y - base);
            z = t + (y << (t & 0x1f));
            b = mask - ((y >> (base & 0x1f)) - (z >>> (mask & 0x1f)));
            y -= (z | z) ^ z & 0x205 ^ (y ^ y);
            // The sign bit is cleared before % 13 so the index stays in 0..12.
            int idx = ((Integer.rotateLeft(y, 1) ^ b ^ z) & 0x7fffffff) % 13;
            int bump = (z & 3) + 1;
            buckets[idx] += bump;
        }
        return buckets;
    }

    /**
     * Chains up to 64 characters into h, y and z, starting from init XOR seed, with four
     * conditional rounds and two fixed rounds per character.
     */
    public int chainSeed(String s, int init) {
        int h = init ^ seed;
        int reverse = Integer.reverse(h);
        int y = 623241970;
        int z = reverse ^ 0x2525eaf2;
        final int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            y = h - y - (y ^ c);
            int t = z + seed * z;
            h += Integer.rotateLeft(y, t & 0x1f) - (t ^ y);
            int j = 4;
            do {
                // The & binds tighter than ^, so the test is (t | j) ^ (t & 0xa3) == t, checked
                // for j from 4 down to 1.
                if (((t | j) ^ t & 0xa3) == t) {
                    h = h & 0x1c2 ^ (h | t) ^ h >> (c & 0x1f);
                } else {
                    h -= seed * y + (h >>> (j & 0x1f));
                }
            } while (--j > 0);
            z = y * h + t;
            int count = 2;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                // Two rounds fold the highest set bit of z into h through u.
                int u = h + (Integer.highestOneBit(z) ^ h);
                h = u ^ ((z | u) ^ z & 0x21b);
                count = next;
            }
        }
        return Integer.rotateLeft(y, 8) - z ^ h;
    }
}
