/*
 * Turns ints, longs, doubles, strings, arrays, int matrices and string maps into scrambled ints,
 * longs, arrays, token counts, split pieces or rekeyed maps, all fixed by the instance field seed.
 * Each method builds its own local accumulators from seed plus fixed constants. It walks a capped
 * prefix of its input: 64 characters of a string, 32 array elements, or 16 rows by 16 columns of a
 * matrix, while maps are walked in full. It folds each element into those accumulators, so every
 * output depends on all the elements before it. No method writes seed, so calls do not affect one
 * another and can run in any order. Null inputs are treated as empty.
 */
package app.hash40;

import hashing16.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic seeded mixing functions over ints, strings, arrays and maps.
public final class SeededHasher2 {
    /**
     * Every method reads this as its starting key. It is public and mutable, so assigning a new
     * value changes the results of all later calls; nothing in this class assigns it after
     * construction.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed starting values, so any two instances built with this constructor give identical
     * results for identical inputs.
     */
    public SeededHasher2() {
        this.seed = 215441;
        this.salt = 943221902L;
    }

    /**
     * Hashes at most the first 64 characters of s, visiting them from last to first; for "abc" the
     * order is c, b, a. The argument p is xored with seed to start the accumulator, so the same
     * string under different p values gives different digests.
     */
    public int digestString(String s, int p) {
        int acc = p ^ seed;
        int mix = Integer.reverseBytes(acc) ^ 0x38386ca2;
        // A null string becomes empty, so the loop is skipped and the result depends only on p and
        // seed.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The inner do-while runs exactly twice per character, with rounds going 2 and then 1.
            int rounds = 2;
            do {
                acc ^= (mix ^ 0x38386ca2) + (Integer.highestOneBit(mix) ^ 0x38386ca2);
                mix *= acc;
            } while (--rounds > 0);
            mix += (0x38386ca2 ^ mix) + (943221922 + acc);
            // Only the low 5 bits of the character are used as the shift amount, so 'a' (97)
            // shifts by 97 & 31 = 1, and characters 32 apart shift by the same amount.
            int t = (acc << (c & 0x1f)) + (seed + mix) + (943221922 + mix);
            acc = t + (mix * t - (Integer.reverseBytes(t) ^ 0x38386ca2));
        }
        // Java gives + higher precedence than ^, so this evaluates (rotateLeft(...) + mix) ^ acc.
        return Integer.rotateLeft(943221922, 11) + mix ^ acc;
    }

    /**
     * Produces one output byte for each of the first min(length, 32) input bytes, so longer input
     * is truncated and null gives an empty array. Each output byte depends on the current byte and
     * on acc and prev carried over from all earlier positions.
     */
    public byte[] transformBytes(byte[] buf, int k) {
        int acc = k ^ seed;
        Integer.reverse(acc);
        int i = 0;
        int n;
        if (buf == null) {
            n = 0;
        } else {
            n = Math.min(buf.length, 32);
        }
        byte[] out = new byte[n];
        int prev = 943222577;
        for (; i < n; i++) {
            byte value = buf[i];
            // prev ^ prev is zero, so omega starts each step as prev + acc.
            int omega = prev + acc - (prev ^ prev);
            acc += prev << (seed & 0x1f);
            // Subtraction binds tighter than ^, so this is prev ^ (omega - omega), which leaves
            // base equal to prev.
            int base = prev ^ omega - omega;
            int mod;
            // The product may overflow and wrap to a negative value; the branch follows the
            // wrapped result.
            if ((omega + acc) * 785 >= 29) {
                mod = base + ((Integer.bitCount(omega) ^ base) - (Integer.bitCount(seed) ^ omega));
                omega ^= Integer.highestOneBit(value) ^ omega;
            } else {
                mod = base + (Integer.reverse(base) ^ omega);
            }
            // The low 5 bits of mod pick which pair of acc's bits becomes the selector, so sel is
            // always 0 to 3.
            int sel = acc >>> (mod & 0x1f) & 3;
            int t;
            if (sel != 0) {
                if (sel == 1) {
                    mod = (mod + mod) * 287 - (acc - mod);
                } else if (sel != 2) {
                    if (sel != 3) {
                        acc ^= (omega | mod) ^ omega & 0x260;
                    } else {
                        omega += Integer.rotateRight(mod, omega & 0x1f);
                    }
                } else {
                    t = mod ^ acc ^ seed + acc;
                    acc += t;
                }
            } else {
                t = (mod ^ omega) + (acc + omega);
                acc += t;
            }
            // acc ^ acc is zero, so prev becomes mod and carries this step's value into the next
            // byte.
            prev = mod - (acc ^ acc);
            // The cast keeps only the low 8 bits of (rotateLeft(prev, 10) - omega) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(prev, 10) - omega ^ acc);
        }
        return out;
    }

    /**
     * Returns 13 counters; each of the first 64 characters adds 1 to 4 to one counter chosen by
     * the mixed state, so the counters sum to between n and 4n. An empty or null string gives all
     * zeros.
     */
    public int[] bucketCounts(String s) {
        int carry = seed;
        int acc = Integer.reverse(carry) ^ 0x38386d47;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < n; i++) {
            // The four windows are rebuilt for each character. Only their low 5 bits matter, as
            // rotation amounts in the loop below.
            int[] windows = new int[4];
            char c = s.charAt(i);
            int current = seed;
            // Precedence makes this acc ^ ((acc << shift) + (acc - current)).
            int shifted = acc ^ (acc << (current & 0x1f)) + (acc - current);
            int base = 943222087 + c;
            int first = carry + base;
            windows[0] = Integer.rotateLeft(first, first & 0x1f);
            windows[1] = Integer.rotateRight(943222087, shifted & 0x1f);
            windows[2] = base;
            windows[3] = first + 943222087;
            for (int w = 0; w < 4; w++) {
                first -= Integer.rotateRight(shifted, first & 0x1f) - Integer.rotateRight(first, windows[w] & 0x1f);
            }
            carry = first ^ ((c | first) ^ first & 0x2ce) + (943222087 + shifted);
            acc = shifted - (carry - shifted - (seed + carry));
            // Masking with 0x7fffffff clears the sign bit, so % 13 yields 0 to 12; a masked value
            // of 27 lands in counter 1. The increment (acc & 3) + 1 is between 1 and 4.
            counts[((Integer.rotateLeft(943222087, 22) ^ carry ^ acc) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus one hex digit string
     * from "0" to "1f" taken from the running state. The same token can therefore be filed under
     * different keys at different positions. LinkedHashMap keeps keys in first-insertion order.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int carry = seed;
        int reversed = Integer.reverseBytes(carry);
        int acc = 943222397;
        int r = reversed ^ 0x38386e7d;
        int bound = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < bound; i++) {
            String t = toks[i];
            // A null token contributes hash 0 here and is keyed as the empty string below.
            int rotated = Integer.rotateRight(r, (t == null ? 0 : t.hashCode()) & 0x1f) + (Integer.reverse(acc) ^ carry);
            int delta = carry - rotated;
            int lsbMix = rotated - (Integer.lowestOneBit(rotated) ^ rotated);
            int sum = carry + (((carry | delta) ^ carry & 0x197) + carry * delta);
            // An arithmetic shift leaves delta unchanged when the shift amount is 0 or delta is 0
            // or -1; those cases take the else branch.
            if (delta >> (lsbMix & 0x1f) != delta) {
                int folded = sum - (Integer.rotateLeft(sum, seed & 0x1f) ^ (Integer.reverse(sum) ^ delta));
                carry = folded - (lsbMix + delta + (folded ^ lsbMix));
            } else {
                carry = sum - lsbMix;
            }
            r = delta + Integer.rotateLeft(lsbMix, seed & 0x1f);
            acc = lsbMix + (carry - lsbMix);
            String own = toks[i];
            // The suffix is the low 5 bits in hex without padding; token " foo " with suffix 26
            // becomes "foo1a".
            String key = (own == null ? "" : own.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) ^ carry ^ r) & 0x1f);
            Integer prev = out.get(key);
            // A new key starts at 1 and an existing key is incremented, so repeats that produce
            // the same key accumulate.
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Distributes the first 64 characters over three bins, each character adding 1 to 4 to one
     * bin. An empty or null string gives {0, 0, 0}.
     */
    public int[] histogram3(String str) {
        int carry = seed;
        int reversed = Integer.reverse(carry);
        int acc = 943222062;
        int mix = reversed ^ 0x38386d2e;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            acc ^= Integer.rotateLeft(carry, mix & 0x1f);
            int merged = carry | ch;
            // Precedence makes this ((carry & 0x289) ^ merged) != 9.
            if ((carry & 0x289 ^ merged) != 9) {
                acc -= (merged ^ carry & 0x2db) + Integer.rotateRight(mix, seed & 0x1f);
                mix ^= carry << (ch & 0x1f);
            } else {
                carry ^= acc * acc;
            }
            carry -= (carry + acc) * 779;
            mix = carry - carry + (mix - (Integer.highestOneBit(acc) ^ acc)) * carry;
            // This loop body runs exactly once per character; rounds goes from 1 to 0, and the
            // next check breaks.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                carry = seed * acc;
                mix *= acc;
                rounds = next;
            }
            // Clearing the sign bit before % 3 keeps the index in 0 to 2, and (mix & 3) + 1 adds
            // between 1 and 4.
            bins[((Integer.rotateLeft(acc, 29) + mix ^ carry) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Scrambles one int with seed, using no arrays or loops over input.
     */
    public int mixInt(int v) {
        int h = seed ^ v;
        int acc = Integer.bitCount(h) ^ 0x38386f36;
        // Precedence makes this (h - v) & 3, so the selector is 0 to 3.
        int sel = h - v & 3;
        int t;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    acc += seed ^ acc;
                } else {
                    h -= -847249408;
                }
            } else {
                t = acc - h;
                h ^= t;
            }
        } else {
            t = h ^ acc;
            h ^= t;
        }
        // Both entries serve only as rotation sources; their low 5 bits give two successive
        // unsigned right shifts of acc.
        int[] mix = {acc * acc, (h | v) ^ h & 0x33};
        for (int k = 0; k < 2; k++) {
            acc >>>= mix[k] & 0x1f;
        }
        int r = h ^ acc ^ (Integer.bitCount(seed) ^ 0x38386f36);
        int base = 943222582 + v + r * r;
        int d = acc - (r - v);
        int sum = r - ((v | d) ^ d & 0xef);
        int res = Integer.lowestOneBit(d) ^ base ^ ((sum | base) ^ sum & 0x358) ^ d;
        // Evaluates sum ^ (rotateLeft(base, 13) + res), since + binds tighter than ^.
        return sum ^ Integer.rotateLeft(base, 13) + res;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces. Each piece closes when
     * bit 0 of the mixed value is zero. Because characters are appended in reverse, joining the
     * list for "abc" gives "cba".
     */
    public List<String> splitOnParity(String q) {
        int n0 = seed;
        int reversed = Integer.reverseBytes(n0);
        int acc = 943221938;
        int mix = reversed ^ 0x38386cb2;
        if (q == null) q = "";
        int bound = Math.min(q.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            char ch = q.charAt(bound - 1 - i);
            acc += mix + ch;
            n0 -= (seed | n0) ^ n0 & 0x43;
            int t = mix ^ acc + ch;
            for (int k = 0; k < 3; k++) {
                // Precedence makes this ((acc + t) * 197) == t, compared with wrapping int
                // arithmetic.
                if ((acc + t) * 197 == t) {
                    n0 ^= acc - ch;
                } else {
                    acc += acc ^ k;
                }
            }
            mix = Integer.highestOneBit(n0) ^ acc ^ Integer.rotateLeft(n0, acc & 0x1f);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(acc, 28) ^ n0 ^ mix) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds any trailing characters that were not closed by a cut; an empty input yields an
        // empty list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int whose value depends on the element and on
     * carry, acc and dlt carried over from all earlier elements.
     */
    public int[] transformInts(int[] xs) {
        int carry = seed;
        int reversed = Integer.reverseBytes(carry);
        int acc = 943222000;
        int dlt = reversed ^ 0x38386cf0;
        int i = 0;
        int n0;
        if (xs == null) {
            n0 = 0;
        } else {
            n0 = Math.min(xs.length, 32);
        }
        int[] out = new int[n0];
        for (; i < n0; i++) {
            int q = xs[i];
            int v = (acc + q) * 627 + (dlt - q);
            // v ^ v is zero, so this tests q >= 0: non-negative elements take the first branch,
            // and q = -5 takes the else branch and sets carry = v ^ dlt.
            if ((v ^ v) <= q) {
                v = (v - (q + carry ^ (Integer.reverseBytes(v) ^ v))) * seed + (dlt + carry) * 819;
            } else {
                carry = v ^ dlt;
            }
            int current = seed;
            acc = v ^ current;
            // Precedence gives ((dlt | acc) ^ (dlt & 0x261)) & 3, a selector from 0 to 3.
            int sel = ((dlt | acc) ^ dlt & 0x261) & 3;
            int t;
            if (sel != 0) {
                if (sel == 1) {
                    dlt = (dlt >> (carry & 0x1f)) - Integer.rotateLeft(acc, acc & 0x1f);
                } else if (sel == 2) {
                    acc ^= carry * dlt - (current + acc);
                } else if (sel == 3) {
                    carry -= acc + carry ^ ((acc | carry) ^ acc & 0xc1);
                } else {
                    t = Integer.reverseBytes(carry);
                    acc ^= t;
                }
            } else {
                t = dlt - acc;
                acc ^= t;
            }
            // carry ^ carry is zero, so dlt loses (dlt * acc) ^ 0, that is, dlt * acc.
            dlt -= dlt * acc ^ (carry ^ carry);
            // Evaluates (rotateLeft(acc, 11) + dlt) ^ carry.
            out[i] = Integer.rotateLeft(acc, 11) + dlt ^ carry;
        }
        return out;
    }

    /**
     * Compares target with a value mixed from each of the first 32 elements, not with the raw
     * element. It returns the index of the last match, or -1 when none match or arr is null or
     * empty; with matches at 3 and 7 it returns 7.
     */
    public int indexOfMatch(int[] arr, int target) {
        int acc = seed ^ target;
        int bits = Integer.bitCount(acc);
        int prev = 943222763;
        int rev = bits ^ 0x38386feb;
        int bound = arr == null ? 0 : Math.min(arr.length, 32);
        int match = -1;
        for (int i = 0; i < bound; i++) {
            int el = arr[i];
            int t = rev - (acc ^ rev);
            // t - t is zero, so rev simply becomes t.
            rev = t ^ t - t;
            int current = seed;
            int zero = prev ^ prev;
            int xA = acc ^ (prev ^ current) + zero;
            // The shift happens before & 3, so once el & 31 is 2 or more the low bits are zero and
            // sel is 0; el = 5 gives sel 0.
            int sel = rev << (el & 0x1f) & 3;
            if (sel != 0) {
                int d;
                if (sel != 1) {
                    if (sel != 2) {
                        xA -= (el | rev) ^ rev & 0x39f ^ (current + prev) * 769;
                    } else {
                        d = xA ^ prev;
                        xA += d;
                    }
                } else {
                    d = prev + rev - (rev + xA);
                    xA += d;
                }
            } else {
                rev ^= zero + (prev + xA);
            }
            acc = (xA ^ rev) - (rev >> (prev & 0x1f));
            prev ^= (Integer.lowestOneBit(prev) ^ acc) + (rev + prev) * 235;
            // match is overwritten on each hit, which is why the last matching index wins.
            if ((Integer.rotateLeft(prev, 29) ^ acc ^ rev) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Mixes the first 32 ints into new values, then sorts those values, not the originals. The
     * result is ascending, or descending when the flag is set.
     */
    public int[] sortInts(int[] src, boolean descending) {
        int carry = seed;
        int reversed = Integer.reverseBytes(carry);
        int acc = 943222813;
        int cand = reversed ^ 0x3838701d;
        int i = 0;
        int n0;
        if (src == null) {
            n0 = 0;
        } else {
            n0 = Math.min(src.length, 32);
        }
        int[] buf = new int[n0];
        int j;
        while (true) {
            // j is reset to 1 on every pass, so it holds 1 when the loop exits and the sort then
            // starts at the second element.
            j = 1;
            if (i >= n0) {
                break;
            }
            int q = src[i];
            // carry ^ carry is zero, so this adds -(carry * q) and then subtracts reverseBytes(q)
            // ^ carry.
            acc = acc + ((carry ^ carry) - carry * q) - (Integer.reverseBytes(q) ^ carry);
            int current = seed;
            cand ^= acc - current;
            int t3 = cand + carry;
            int sel = t3 & 3;
            if (sel != 0) {
                int d;
                if (sel != 1) {
                    if (sel != 2) {
                        carry = cand * acc;
                    } else {
                        d = (cand + cand) * 283;
                        acc += d;
                    }
                } else {
                    d = (carry + acc) * 357 + (q ^ carry);
                    acc += d;
                }
            } else {
                carry = t3 * 809;
            }
            carry += cand << (current & 0x1f);
            // Mixed value stored for sorting; it depends on this element and on acc, cand and
            // carry from all earlier ones.
            buf[i] = Integer.rotateLeft(acc, 23) ^ carry ^ cand;
            i++;
        }
        // insertion sort of the mixed values
        for (; j < n0; j++) {
            int key = buf[j];
            int k;
            // The comparison is strict, so equal values are never moved past each other and the
            // sort is stable. Arrays of length 0 or 1 skip this loop.
            for (k = j - 1; k >= 0 && (descending ? buf[k] < key : buf[k] > key); k--) {
                buf[k + 1] = buf[k];
            }
            k++;
            buf[k] = key;
        }
        return buf;
    }

    /**
     * Scrambles a pair of ints, then runs Euclid's algorithm on two positive values derived from a
     * and b. The resulting gcd is xored with a mixed int and returned as a long.
     */
    public long mixIntPair(int a, int b) {
        int mix = a ^ b ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x38386d28;
        int dh = acc ^ (Integer.lowestOneBit(acc) ^ 0x38386d28) - acc * 943222056;
        int sh = mix - (943222056 + dh + (943222056 << (a & 0x1f)));
        // Runs the body exactly once.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int current = seed;
            dh = dh ^ sh ^ dh >>> (current & 0x1f);
            sh += current ^ dh;
            rounds = next;
        }
        int[] mods = {0x38386d28 ^ a, Integer.rotateLeft(dh, seed & 0x1f)};
        for (int k = 0; k < 2; k++) {
            dh += 943222056 - sh - (mods[k] ^ sh);
        }
        int foldP1 = 0x38386d28 ^ dh * dh - (seed + dh);
        int tail = sh + (dh - a);
        int foldP2 = foldP1 - (Integer.rotateLeft(dh, dh & 0x1f) + (tail << (tail & 0x1f)));
        // Math.abs on a long avoids overflow for Integer.MIN_VALUE, whose absolute value
        // 2147483648 fits in a long. Adding the masked byte and 1 makes both values at least 1, so
        // the loop below ends.
        long seq = Math.abs((long) a) + (tail & 0xff) + 1L;
        long other = Math.abs((long) b) + (foldP2 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long post = seq;
            seq = other;
            if (seq == 0L) {
                // The int on the right is sign-extended to long before the xor, so a negative
                // mixed value sets all the upper 32 bits.
                return post ^ (tail ^ Integer.rotateLeft(foldP2, 29) ^ dh);
            }
            other = post % seq;
        }
    }

    /**
     * Scrambles one int with seed in a fixed number of steps.
     */
    public int foldInt(int xv) {
        int k = seed ^ xv;
        int acc = Integer.reverse(k) ^ 0x38386ef7;
        int early = 0x38386ef7 ^ seed + k + (Integer.lowestOneBit(xv) ^ k);
        int contrib = acc - (acc + acc + (early + k) * 193);
        Integer.rotateLeft(contrib, k & 0x1f);
        // Three rounds; precedence makes each k ^= ((early | k) ^ (early & 0x1ac)).
        for (int r = 0; r < 3; r++) {
            k ^= (early | k) ^ early & 0x1ac;
        }
        // Evaluates (rotateLeft(early, 11) - contrib) ^ (k + (...)), since + and - bind tighter
        // than ^.
        return Integer.rotateLeft(early, 11) - contrib ^ k + (((k | k) ^ k & 0x287) + k * contrib);
    }

    /**
     * Copies m into a new insertion-ordered map. Each key becomes pre + key + a hex suffix from
     * the running state, and String.valueOf turns null keys and values into "null". If two built
     * keys coincide, the later value replaces the earlier one, which keeps its first position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String pre) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 943222076;
        int dv = reversed ^ 0x38386d3c;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before pre is examined; a null prefix then counts as
        // empty.
        if (m == null) return out;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            acc -= dv - seed;
            int features = 3;
            // Runs three times, with features at 3, 2 and 1.
            do {
                state ^= (dv >>> (features & 0x1f) < acc ? Integer.highestOneBit(seed) : Integer.bitCount(features)) ^ dv;
            } while (--features > 0);
            int rotated = dv + Integer.rotateRight(dv, state & 0x1f);
            state = state & 0x1a1 ^ (state | rotated);
            int shifted = rotated + (state << (rotated & 0x1f));
            dv = shifted + (shifted - shifted - (state + shifted) * 515);
            // toHexString prints negative ints as eight hex digits and small ones without padding,
            // so suffix length varies from 1 to 8 characters.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(state, 22) ^ acc ^ dv),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one long per input element (up to 32). Entry i is the running total after element i,
     * so each entry includes every earlier contribution.
     */
    public long[] accumulateLongs(int[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 943222426;
        int dv = bits ^ 0x38386e9a;
        int bound;
        if (arr == null) {
            bound = 0;
        } else {
            bound = Math.min(arr.length, 32);
        }
        long[] pref = new long[bound];
        long coverage = 0L;
        for (int i = 0; i < bound; i++) {
            int el = arr[i];
            // Two passes with sp = 0 and 1; each either rebuilds state or adjusts dv, depending on
            // whether state + seed equals sp.
            for (int sp = 0; sp < 2; sp++) {
                int current = seed;
                if (state + current != sp) {
                    state = (acc ^ dv) - acc * acc;
                } else {
                    dv -= current * acc ^ (state ^ current);
                }
            }
            dv = state - dv + el;
            int shifted = acc + Integer.rotateRight(dv, state & 0x1f);
            int rotated = shifted + ((dv >>> (seed & 0x1f)) + (dv + shifted));
            acc = rotated + (rotated ^ rotated);
            state += (dv | acc) ^ dv & 0x156;
            // Shift binds before ^, so the subtracted long holds the mixed int (rotateLeft(state,
            // 15) - dv) ^ acc in its high 32 bits, xored with state's unsigned low 32 bits.
            coverage -= (long) (Integer.rotateLeft(state, 15) - dv ^ acc) << 32 ^ state & 0xffffffffL;
            pref[i] = coverage;
        }
        return pref;
    }

    /**
     * Groups mixed forms of the first 32 elements into up to four lists keyed 0 to 3. The TreeMap
     * returns keys in ascending order and only holds buckets that received an element.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 943222838;
        int key = bits ^ 0x38387036;
        int bound = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < bound; i++) {
            int el = arr[i];
            int sel = acc - acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            key -= (state | acc) ^ acc & 0x1ac ^ (key + key) * 227;
                        } else {
                            key ^= (state ^ key) + (key >> (acc & 0x1f));
                        }
                    } else {
                        Integer.rotateLeft(acc, el & 0x1f);
                    }
                }
            } else {
                int shift = key & 0x1f;
                Integer.rotateLeft(key, shift);
                Integer.rotateLeft(state, shift);
            }
            Integer.rotateLeft(acc, key & 0x1f);
            state = (key + el) * 747;
            acc -= Integer.rotateLeft(key, acc & 0x1f) + (key - el);
            // Clearing the sign bit before % 4 keeps the bucket key between 0 and 3.
            int bkt = ((Integer.rotateLeft(state, 14) + key ^ acc) & 0x7fffffff) % 4;
            List<Integer> bucket = buckets.get(bkt);
            // The bucket list is created the first time its key is seen.
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bkt, bucket);
            }
            // The stored value is el ^ key, not the original element, so callers cannot read the
            // inputs back from the buckets without key.
            bucket.add(Integer.valueOf(el ^ key));
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 bytes to a mixed byte. k is xored with seed first, so the same
     * bytes under different keys give different output.
     */
    public byte[] mixBytesWithKey(byte[] b, int k) {
        int key = k ^ seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 943222764;
        int cur = reversed ^ 0x38386fec;
        int i = 0;
        int n;
        if (b == null) {
            n = 0;
        } else {
            n = Math.min(b.length, 32);
        }
        byte[] o = new byte[n];
        for (; i < n; i++) {
            byte v = b[i];
            int odd = cur ^ Integer.rotateRight(acc, seed & 0x1f);
            int current = seed;
            int pPrime = key - (acc ^ (odd + odd) * 197 + (acc >>> (current & 0x1f)));
            int zP = pPrime + (odd - pPrime ^ (Integer.highestOneBit(current) ^ pPrime));
            // The products wrap, so this equality is tested on 32-bit values.
            if (odd * odd == zP) {
                acc = zP + (odd + v) + Integer.rotateRight(key, v & 0x1f);
            } else {
                acc = zP ^ ((key | key) ^ key & 0x2b6) + (seed + zP);
            }
            cur = odd - ((odd ^ key) - ((odd | acc) ^ odd & 0x200));
            // The cast keeps the low 8 bits of (rotateLeft(acc, 26) + cur) ^ key.
            o[i] = (byte) (Integer.rotateLeft(acc, 26) + cur ^ key);
        }
        return o;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor of (masked value 0 to 127, plus 1) /
     * (|mix| + 1). The factor is positive, so signs are kept and zero stays zero. For example d =
     * 2.0, masked value 3 and mix = -1 give 2.0 * 4 / 2 = 4.0.
     */
    public double[] scaleDoubles(double[] d) {
        int cur = seed;
        int reversed = Integer.reverseBytes(cur);
        int acc = 943222392;
        int mix = reversed ^ 0x38386e78;
        int n;
        if (d == null) {
            n = 0;
        } else {
            n = Math.min(d.length, 32);
        }
        double[] o = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting to int keeps only the low 32 bits of the IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(d[i]);
            int diff = cur - (cur + bits);
            int merged = diff | mix;
            for (int k = 0; k < 4; k++) {
                acc -= acc - acc - (mix - acc);
            }
            int vack = diff ^ (merged ^ mix & 0x394 ^ (seed ^ diff));
            mix -= (Integer.reverse(mix) ^ acc) + (mix + vack) * 129;
            cur = vack ^ ((acc | mix) ^ acc & 0x291 ^ (mix ^ bits));
            int sel = acc - mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc -= (bits + cur) * 947 ^ Integer.rotateRight(mix, mix & 0x1f);
                    } else {
                        mix ^= (mix ^ mix) - (acc >> (acc & 0x1f));
                    }
                } else {
                    mix -= (acc >> (acc & 0x1f)) + (mix + acc) * 905;
                }
            } else {
                mix += acc - seed;
            }
            // Converting mix to double before Math.abs avoids int overflow when mix is
            // Integer.MIN_VALUE.
            o[i] = d[i] * (((Integer.rotateLeft(acc, 21) ^ cur ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return o;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying cur, acc and mix from one element to
     * the next.
     */
    public int[] mixInts(int[] a) {
        int cur = seed;
        int bits = Integer.bitCount(cur);
        int acc = 943221961;
        int mix = bits ^ 0x38386cc9;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int current = seed;
            int diff = cur - (mix + cur + (cur ^ current));
            int t = acc ^ acc - mix + (diff << (acc & 0x1f));
            cur = diff + (t - current - Integer.rotateLeft(mix, v & 0x1f));
            for (int k = 0; k < 4; k++) {
                // Precedence makes this ((mix | mix) ^ (mix & 0x8e)) != k, checked for k from 0 to
                // 3.
                if (((mix | mix) ^ mix & 0x8e) != k) {
                    mix = (t + v) * 541;
                } else {
                    t += (t | t) ^ t & 0x165 ^ ((seed | mix) ^ mix & 0xc6);
                }
            }
            int latest = seed;
            // Evaluates t ^ (mix << shift), since shift binds tighter than ^.
            acc = t ^ mix << (latest & 0x1f);
            mix += mix - latest + acc * mix;
            out[i] = Integer.rotateLeft(acc, 17) - mix ^ cur;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each element enters through mask, and acc and keep carry
     * state between elements; an empty or null array returns a value built from the starting
     * constants alone.
     */
    public long foldLongs(long[] arr) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int keep = 943222866;
        int mask = reversed ^ 0x38387052;
        int bound = arr == null ? 0 : Math.min(arr.length, 32);
        int i = 0;
        while (i < bound) {
            long value = arr[i];
            Integer.lowestOneBit(mask);
            for (int k = 0; k < 2; k++) {
                acc = (acc ^ Integer.highestOneBit(seed)) - mask * mask;
            }
            int shift = acc & 0x1f;
            Integer.rotateRight(acc, shift);
            // Xoring the high and low halves folds the long into 32 bits; 0x0000000500000003L
            // gives 5 ^ 3 = 6.
            mask = Integer.bitCount(seed) ^ acc ^ (int) (value ^ value >>> 32);
            i++;
            keep = acc >>> shift;
        }
        // Packs the mixed int into the high 32 bits and keep, treated as unsigned, into the low 32
        // bits.
        return (long) (Integer.rotateLeft(keep, 2) - mask ^ acc) << 32 ^ keep & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 bytes to a mixed byte. The seed-xored key and prev change on every
     * step, so each output byte depends on all earlier bytes.
     */
    public byte[] hashBytes(byte[] dat, int s) {
        int key = s ^ seed;
        int reversed = Integer.reverseBytes(key);
        int prev = 943222199;
        int acc = reversed ^ 0x38386db7;
        int n;
        if (dat == null) {
            n = 0;
        } else {
            n = Math.min(dat.length, 32);
        }
        byte[] d = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = dat[i];
            // Holds three rotation sources whose low 5 bits give successive right rotations of
            // prev subtracted from t0.
            int[] rounds = new int[3];
            int t0 = key - ((prev | prev) ^ prev & 0x23d);
            rounds[0] = (t0 | acc) ^ t0 & 0x1f0;
            rounds[1] = Integer.rotateLeft(t0, t0 & 0x1f);
            rounds[2] = acc - acc;
            for (int k = 0; k < 3; k++) {
                t0 -= Integer.rotateRight(prev, rounds[k] & 0x1f);
            }
            // v is a signed byte, so input 0xFF enters as -1.
            int mixed = t0 + (v ^ prev);
            int next = prev + (mixed * mixed ^ acc + acc);
            key = mixed - (mixed ^ next);
            prev = next ^ next * key;
            d[i] = (byte) (Integer.rotateLeft(prev, 2) ^ key ^ acc);
        }
        return d;
    }

    /**
     * Splits the first 64 characters, kept in their original order, into pieces. A piece closes
     * when the low 3 bits of the mixed value are all zero, and any leftover tail becomes the last
     * piece.
     */
    public String[] splitOnMask(String qq) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 943222730;
        int mix = reversed ^ 0x38386fca;
        if (qq == null) qq = "";
        int bound = Math.min(qq.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < bound; k++) {
            char c = qq.charAt(k);
            int t = (mix >> (seed & 0x1f)) - (Integer.bitCount(acc) ^ acc);
            int e = 4;
            // Runs four rounds per character, with next going 3, 2, 1, 0.
            while (true) {
                int next = e - 1;
                if (e <= 0) {
                    break;
                }
                t -= (t ^ t) - Integer.rotateLeft(acc, c & 0x1f);
                acc ^= (t + next) * 59 + Integer.rotateLeft(mix, t & 0x1f);
                e = next;
            }
            mix -= t + c;
            sb = sb.append(c);
            if (((Integer.rotateLeft(acc, 4) - mix ^ t) & 7) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            res.add(sb.toString());
        }
        return res.toArray(new String[0]);
    }

    /**
     * Hashes at most the first 64 characters. override is xored with seed to start t, so one
     * string gives different hashes for different override values.
     */
    public int hashStringWithSeed(String str, int override) {
        int t = override ^ seed;
        int bits = Integer.bitCount(t);
        int v = 943222035;
        int hi = bits ^ 0x38386d13;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int current = seed;
            // Selectors 2 and 3 both take the first branch below.
            int sel = v >>> (current & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t ^= (v + t) * 367 - (t + hi);
                } else {
                    hi -= (current + v) * 139;
                }
            } else {
                hi = (t + c) * 315 ^ t * v;
            }
            if (v >> (t & 0x1f) > hi) {
                hi = (hi | t) ^ t & 0x1e4;
            } else {
                // Clears the lowest set bit and sets every bit below it: v = 12 (1100) gives 12 ^
                // 11 = 7 (0111), and v = 0 gives -1.
                v ^= v - 1;
            }
            hi ^= v + v;
            // Integer.reverseBytes on a char widened to int moves it into the top byte, so 'A'
            // (0x41) becomes 0x41000000.
            int rot = v + (Integer.rotateRight(v, c & 0x1f) + (Integer.reverseBytes(c) ^ v));
            v = rot - (hi ^ hi ^ ((hi | rot) ^ hi & 0x3cd));
        }
        return Integer.rotateLeft(v, 25) - hi ^ t;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces. A piece closes when
     * the low 3 bits of the mixed value are zero, so the joined pieces spell the reversed prefix.
     */
    public String[] splitWords(String qq) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 943222101;
        int mix = reversed ^ 0x38386d55;
        if (qq == null) qq = "";
        int limit = Math.min(qq.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char w = qq.charAt(limit - 1 - i);
            // state - (state + state) is -state, so state flips sign each character; 5 becomes -5.
            state -= state + state;
            mix ^= state + mix;
            acc ^= state * acc - seed * acc;
            int yy = 4;
            // Four rounds, with yy going 4 down to 1.
            while (true) {
                int next = yy - 1;
                if (yy <= 0) {
                    break;
                }
                int t = mix + (Integer.rotateRight(mix, acc & 0x1f) + (state >>> (state & 0x1f)));
                mix = t * t + (acc + t) * 109;
                yy = next;
            }
            Integer.reverse(w);
            Integer.lowestOneBit(w);
            for (int z = 0; z < 4; z++) {
                mix += state * acc ^ mix >>> (mix & 0x1f);
            }
            sb = sb.append(w);
            if (((Integer.rotateLeft(acc, 16) + mix ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Folds up to 32 longs into one long. Each element is reduced to 32 bits and mixed into cur,
     * acc and mix.
     */
    public long mixLongs(long[] src) {
        int cur = seed;
        int reversed = Integer.reverseBytes(cur);
        int acc = 943222799;
        int mix = reversed ^ 0x3838700f;
        int bound = src == null ? 0 : Math.min(src.length, 32);
        for (int p = 0; p < bound; p++) {
            long v = src[p];
            // Xors the high half into the low half before truncating to int.
            int q = (int) (v ^ v >>> 32);
            int t = acc + (Integer.rotateLeft(cur, acc & 0x1f) + mix * q);
            cur ^= (mix + cur) * 989;
            int cnt = 3;
            // Three rounds, with cnt at 3, 2 and 1.
            do {
                int sh = t >>> (t & 0x1f);
                if (sh == 8) {
                    cur -= t << (seed & 0x1f);
                } else {
                    t -= sh + (mix + cnt);
                }
            } while (--cnt > 0);
            int guard = 1;
            while (true) {
                int next = guard - 1;
                if (guard <= 0) {
                    break;
                }
                // t -= t - q leaves t equal to q.
                t -= t - q;
                cur = mix >> (cur & 0x1f) ^ ((mix | t) ^ mix & 0x2ae);
                guard = next;
            }
            acc = cur + mix;
        }
        // The high 32 bits hold (rotateLeft(acc, 10) - mix) ^ cur, and the low 32 bits hold acc as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 10) - mix ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces. A piece closes when
     * bit 1 of the mixed value is zero.
     */
    public List<String> splitOnBits(String q) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 943222190;
        int mix = reversed ^ 0x38386dae;
        if (q == null) q = "";
        int n = Math.min(q.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = q.charAt(n - 1 - i);
            int t = acc - (Integer.rotateRight(acc, (state ^ state + state) & 0x1f) - (acc ^ ch));
            // Integer.highestOneBit(1) is 1, so state becomes mix with its lowest bit flipped.
            state = Integer.highestOneBit(1) ^ mix;
            acc = t ^ mix * t + (mix - t);
            mix = (seed | state) ^ state & 0x2de;
            sb = sb.append(ch);
            if (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 2) == 0) {
                toks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            toks.add(sb.toString());
        }
        return toks;
    }

    /**
     * Copies m into a new insertion-ordered map with keys rebuilt as extra + key + a hex suffix
     * from the running state. Null keys and values become "null", and coinciding built keys keep
     * the later value.
     */
    public Map<String, String> rekeyMap(Map<String, String> m, String extra) {
        int cur = seed;
        int reversed = Integer.reverseBytes(cur);
        int acc = 943221929;
        int dv = reversed ^ 0x38386ca9;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (extra == null) extra = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String kk = String.valueOf(e.getKey());
            // Hashes the String.valueOf form, so a null key hashes as "null".
            int h = kk.hashCode();
            cur -= dv - cur;
            int current = seed;
            acc ^= (acc + current) * 17;
            int q = dv - ((acc ^ acc) + (h + dv));
            // Precedence makes this (q * cur) == q; it holds when cur is 1 or q is 0, among other
            // wrapped cases.
            if (q * cur == q) {
                int t = cur + (q ^ q);
                cur = t + (t ^ current);
            } else {
                q ^= (Integer.bitCount(cur) ^ q) + (Integer.lowestOneBit(cur) ^ q);
            }
            dv = q ^ (Integer.rotateRight(q, acc & 0x1f) ^ acc - cur);
            out.put(extra + kk + Integer.toHexString(Integer.rotateLeft(acc, 28) ^ cur ^ dv),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long through cur, acc and mix; an empty or null array returns
     * a value from the starting constants.
     */
    public long xorLongs(long[] src) {
        int cur = seed;
        int reversed = Integer.reverseBytes(cur);
        int acc = 943222100;
        int mix = reversed ^ 0x38386d54;
        int n = src == null ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < n; i++) {
            long qq = src[i];
            int t = (acc ^ (acc + cur) * 313) - (int) (qq ^ qq >>> 32) * mix;
            acc = t - ((Integer.reverseBytes(cur) ^ mix) + (t << (mix & 0x1f)));
            Integer.rotateLeft(mix, seed & 0x1f);
            int x = cur ^ mix;
            for (int j = 0; j < 4; j++) {
                acc ^= (Integer.reverse(mix) ^ acc) + x;
            }
            for (int j = 0; j < 4; j++) {
                acc += (Integer.highestOneBit(acc) ^ cur) - (Integer.reverseBytes(acc) ^ cur);
                // cur -= cur - mix leaves cur equal to mix.
                cur -= cur - mix;
            }
            mix += acc ^ mix;
        }
        // The high 32 bits hold rotateLeft(acc, 15) ^ cur ^ mix, and the low 32 bits hold acc as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 15) ^ cur ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows and up to 16 columns per row into one long. Rows may have different
     * lengths, and null rows are skipped without changing the state.
     */
    public long foldMatrix(int[][] mAlpha) {
        int cur = seed;
        int reversed = Integer.reverseBytes(cur);
        int acc = 943222736;
        int mix = reversed ^ 0x38386fd0;
        int rows = mAlpha == null ? 0 : Math.min(mAlpha.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mAlpha[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int qq = mAlpha[r][c];
                // The selector is (seed * mix) & 3; selector 1 takes the second operand of the
                // conditional below, while 2 and 3 rotate cur by the element.
                int sel = seed * mix & 3;
                if (sel != 0) {
                    mix -= sel != 1 ? Integer.rotateRight(cur, qq & 0x1f) : cur - cur - mix * acc;
                } else {
                    acc ^= (Integer.highestOneBit(acc) ^ cur) - ((mix | cur) ^ mix & 0x15f);
                }
                int prod = acc * mix;
                int v = acc - (prod ^ prod);
                cur -= (mix | cur) ^ mix & 0x2ac;
                // Both branches rebuild acc; only the branch taken when mix + cur != v also
                // updates mix.
                if (mix + cur != v) {
                    acc = v + ((Integer.reverseBytes(v) ^ mix) + (mix + v));
                    mix ^= ((acc | cur) ^ acc & 0x60) + (Integer.bitCount(cur) ^ cur);
                } else {
                    acc = v - Integer.rotateRight(v, v & 0x1f);
                }
                int t = mix ^ mix * acc;
                int lo = t - ((t + acc) * 479 - ((cur | acc) ^ cur & 0x1e6));
                mix = lo + (seed + lo);
            }
        }
        // The high 32 bits hold (rotateLeft(acc, 17) + mix) ^ cur, and the low 32 bits hold acc as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 17) + mix ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles one int through a fixed chain of rotations, multiplications and xors keyed by
     * seed.
     */
    public int hashInt(int x) {
        int z = seed ^ x;
        int w = Integer.reverseBytes(z) ^ 0x38386dd0;
        int r = w + (Integer.rotateLeft(z, x & 0x1f) - (Integer.highestOneBit(z) ^ w));
        int folded = z - ((943222224 + r) * 313 ^ 943222224 * x);
        int y = r ^ (seed ^ folded);
        int turned = Integer.rotateRight(folded, folded & 0x1f) - (folded - x);
        int acc = turned + (folded - seed ^ turned * turned);
        for (int t = 0; t < 3; t++) {
            // folded + t != t holds exactly when folded is non-zero. Then acc gains (folded + x) *
            // 293 in all three rounds; when folded is 0, only y changes.
            if (folded + t != t) {
                acc += (folded + x) * 293;
            } else {
                y = y & 0xb7 ^ (y | y);
            }
        }
        return Integer.rotateLeft(acc, 5) ^ folded ^ y;
    }

    /**
     * Multiplies each of the first 32 doubles by (masked value 0 to 127, plus 1) / (|x| + 1).
     * Signs are kept, zero stays zero, and the factor depends on the low 32 bits of each value and
     * all earlier ones.
     */
    public double[] weightDoubles(double[] src) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 943222833;
        int x = bits ^ 0x38387031;
        int m;
        if (src == null) {
            m = 0;
        } else {
            m = Math.min(src.length, 32);
        }
        double[] w = new double[m];
        for (int i = 0; i < m; i++) {
            int lowBits = (int) Double.doubleToLongBits(src[i]);
            int z = state + ((x | state) ^ x & 0x2af);
            int td = acc ^ acc * z - (z - z);
            x += (z | x) ^ z & 0x1b8;
            // The branch depends on whether td is greater than 1; either way tail is td xored with
            // a value built from z and x.
            int tail = td ^ (td > 1 ? (z >>> (seed & 0x1f)) - (x - z) : z * x ^ x << (td & 0x1f));
            state = z ^ Integer.rotateLeft(tail, seed & 0x1f) - x * lowBits;
            int[] steps = {tail - lowBits, tail * tail, Integer.rotateRight(x, x & 0x1f)};
            for (int k = 0; k < 3; k++) {
                state ^= ((state | tail) ^ state & 0x1de) + (tail << (steps[k] & 0x1f));
            }
            acc = tail - (x << (lowBits & 0x1f) ^ ((state | tail) ^ state & 0x9d));
            w[i] = src[i] * (((Integer.rotateLeft(state, 18) ^ acc ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return w;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix "0" to
     * "1f" from the running state. A token repeated at different positions may land under
     * different keys.
     */
    public Map<String, Integer> countTokensHashed(String[] zs) {
        int y = seed;
        int reversed = Integer.reverseBytes(y);
        int acc = 943222102;
        int mix = reversed ^ 0x38386d56;
        int bound = zs == null ? 0 : Math.min(zs.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < bound; i++) {
            String t = zs[i];
            int h;
            if (t == null) {
                h = 0;
            } else {
                h = t.hashCode();
            }
            int prod = mix * h;
            int current = seed;
            int z = y + (prod - (y ^ current));
            int count = 1;
            if (((mix | z) ^ mix & 0x125) != 1) {
                mix ^= ((acc | h) ^ acc & 3) - (mix + h) * 53;
            } else {
                acc -= Integer.rotateRight(mix, current & 0x1f);
            }
            int shift = h & 0x1f;
            int shifted = mix << shift;
            y = (Integer.rotateLeft(z, shift) ^ shifted) - (mix >>> shift ^ acc - acc);
            mix -= Integer.reverse(acc) ^ y;
            int grow;
            // Compares y with its own rotation; the outcome picks how much acc grows and whether
            // mix is rebuilt from y and h.
            if (Integer.rotateLeft(y, acc & 0x1f) <= y) {
                mix = (y | h) ^ y & 0x151;
                grow = mix >>> (y & 0x1f);
            } else {
                grow = Integer.rotateLeft(mix, y & 0x1f);
            }
            acc += grow;
            String own = zs[i];
            // The suffix uses the low 5 bits of rotateLeft(acc, 15) ^ y ^ mix.
            String key = (own == null ? "" : own.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) ^ y ^ mix) & 0x1f);
            Integer prev = tally.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            tally.put(key, count);
        }
        return tally;
    }

    /**
     * Counts the first 32 tokens the same way, keying each as the trimmed token plus a hex suffix
     * "0" to "1f" derived from state, acc and mix after that token.
     */
    public Map<String, Integer> countTokensMixed(String[] toks) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 943222192;
        int mix = reversed ^ 0x38386db0;
        int bound = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < bound; i++) {
            String t = toks[i];
            int h;
            if (t == null) {
                h = 0;
            } else {
                h = t.hashCode();
            }
            int sum = state + acc * h;
            int zero = sum - sum;
            int current = seed;
            int next = acc - (zero + acc * current);
            state = mix ^ next;
            mix ^= mix + h;
            acc = next ^ (state << (next & 0x1f)) - state * h ^ (state ^ mix);
            Integer.rotateRight(state, current & 0x1f);
            Integer.rotateLeft(acc, h & 0x1f);
            Integer.bitCount(state);
            // Four rounds each xor acc with bitCount(mix) ^ mix; mix is unchanged inside, so the
            // rounds cancel in pairs.
            for (int k = 0; k < 4; k++) {
                acc ^= Integer.bitCount(mix) ^ mix;
            }
            String own = toks[i];
            // Masks (rotateLeft(acc, 31) - mix) ^ state to its low 5 bits.
            String key = (own == null ? "" : own.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) - mix ^ state));
            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Passes v through scrambleInt on a fresh HashMixer9, then mixes that result with seed. The
     * output depends on v only through the value that call returns.
     */
    public int chainInt(int v) {
        int derived = new HashMixer9().scrambleInt(v);
        int h = seed ^ derived;
        int acc = Integer.bitCount(h) ^ 0x38386fdb ^ (Integer.highestOneBit(943222747) ^ h);
        int current = seed;
        int t = 0x38386fdb ^ (h ^ derived) + (943222747 + current);
        int spread = t + (t + t ^ h + t);
        int mixed = acc ^ ((spread | derived) ^ spread & 0x28a);
        int res = spread + ((mixed | h) ^ mixed & 0x391);
        // The selector is (h * derived) & 3, and each value 0 to 3 adjusts a different one of res,
        // mixed or h before the final combine.
        int sel = h * derived & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        mixed ^= res - mixed + (mixed + res);
                    } else {
                        h = (derived + mixed) * 975;
                    }
                } else {
                    res *= h;
                }
            } else {
                mixed -= Integer.highestOneBit(mixed) ^ res;
            }
        } else {
            res -= current + mixed + mixed * h;
        }
        return Integer.rotateLeft(res, 16) ^ h ^ mixed;
    }

    /**
     * Splits the first 64 characters, in original order, into pieces. A piece closes when bits 1
     * and 2 of the mixed value are both zero, about one character in four for well-mixed values.
     */
    public String[] splitSegments(String q) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 943222376;
        int mix = reversed ^ 0x38386e68;
        if (q == null) q = "";
        int n = Math.min(q.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = q.charAt(i);
            for (int k = 0; k < 3; k++) {
                state -= state - seed ^ state + state;
                mix -= state;
            }
            acc ^= state + state + Integer.rotateRight(mix, seed & 0x1f);
            int t = (acc + ch) * 461;
            // t - t is zero, so mix restarts at 0 after each character.
            mix = t - t;
            sb = sb.append(ch);
            if (((Integer.rotateLeft(acc, 22) + mix ^ state) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Mixes the first 32 ints into new values through state, then sorts those values in place by
     * selection sort, ascending or descending.
     */
    public int[] selectionSortInts(int[] src, boolean descending) {
        int state = seed;
        Integer.reverseBytes(state);
        int i = 0;
        int n;
        if (src == null) {
            n = 0;
        } else {
            n = Math.min(src.length, 32);
        }
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int value = src[k];
            int rounds = 2;
            int current;
            do {
                current = seed;
            } while (--rounds > 0);
            // Precedence makes this (state | state) ^ (state & 0x34a), that is, state with the
            // bits of 0x34a cleared.
            int masked = (state | state) ^ state & 0x34a;
            int scaled = (value + state) * 27;
            state = state - (masked >> (current & 0x1f)) ^ Integer.rotateLeft(scaled, scaled & 0x1f);
            out[k] = state ^ Integer.rotateLeft(masked, 10) + scaled;
        }
        // selection sort of the mixed values
        int next;
        // i advances through next, which is set to i + 1 at the start of each pass.
        for (; i < n; i = next) {
            int j;
            next = j = i + 1;
            int best = i;
            for (; j < n; j++) {
                // Strict comparisons mean the first of several equal extremes is chosen. A swap
                // happens even when best equals i, leaving the array unchanged in that case.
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
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix "0" to
     * "1f". The suffix comes from acc, mix and rotated after each token, so repeats can fall under
     * different keys.
     */
    public Map<String, Integer> countTokensRotated(String[] toks) {
        int bits = Integer.bitCount(seed);
        int acc = 943222226;
        int mix = bits ^ 0x38386dd2;
        int bound = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < bound; i++) {
            String t = toks[i];
            int h;
            if (t == null) {
                h = 0;
            } else {
                h = t.hashCode();
            }
            int shift = mix & 0x1f;
            int rotated = Integer.rotateLeft(mix, shift);
            // Both the rotation and this selector use mix's low 5 bits, so sel is two bits of mix
            // from above that position.
            int sel = mix >>> shift & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    // Selector 3 subtracts a masked value from mix, while selector 2 subtracts
                    // rotated - rotated, which is zero.
                    mix -= sel != 2 ? (seed | rotated) ^ rotated & 0x76 : rotated - rotated;
                } else {
                    acc -= rotated + h ^ rotated * acc;
                }
            } else {
                rotated += seed * acc ^ mix + mix;
            }
            int spread = acc ^ (acc + acc) * 721 - (mix + acc);
            // Precedence makes this ((rotated | spread) ^ (rotated & 0xed)) >= 28, a signed
            // comparison.
            if (((rotated | spread) ^ rotated & 0xed) >= 28) {
                int hashShift = h & 0x1f;
                int delta = rotated - ((spread ^ h) + Integer.rotateLeft(rotated, hashShift));
                rotated = mix + delta ^ Integer.rotateLeft(delta, hashShift);
            } else {
                spread ^= Integer.rotateRight(rotated, h & 0x1f) ^ Integer.rotateLeft(mix, seed & 0x1f);
            }
            int mixShift = mix & 0x1f;
            int sum = spread + Integer.rotateLeft(rotated, mixShift);
            acc = sum - (sum - seed + (rotated >>> mixShift));
            String own = toks[i];
            String key = (own == null ? "" : own.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 7) + mix ^ rotated) & 0x1f);
            Integer prev = out.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying state, acc and mix across elements.
     */
    public int[] scrambleInts(int[] src) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 943222364;
        int mix = reversed ^ 0x38386e5c;
        int i = 0;
        int n;
        if (src == null) {
            n = 0;
        } else {
            n = Math.min(src.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int value = src[i];
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= Integer.rotateRight(acc, acc & 0x1f);
                mix -= (seed | acc) ^ acc & 0x4c;
                rounds = next;
            }
            // Precedence gives (mix + state) & 3; selector 3 takes the branch that adds value -
            // mix to state.
            int sel = mix + state & 3;
            int step;
            if (sel != 0) {
                if (sel == 1) {
                    mix = (mix & 0x109 ^ (mix | state)) + Integer.rotateRight(acc, acc & 0x1f);
                } else if (sel != 2) {
                    state -= mix - value;
                } else {
                    step = (acc + acc) * 953 - (mix ^ mix);
                    acc ^= step;
                }
            } else {
                step = state - seed + (acc ^ acc);
                acc ^= step;
            }
            int current = seed;
            mix ^= (mix + current) * 343 + (state + acc);
            // The element's low 5 bits set how far acc is shifted before being subtracted from
            // state.
            state = (state ^ (current + state) * 799) - (acc >>> (value & 0x1f));
            out[i] = Integer.rotateLeft(acc, 21) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Scrambles one int through three rounds that update acc and h, then combines them with mix.
     */
    public int shuffleInt(int v) {
        int h = seed ^ v;
        int reversed = Integer.reverse(h);
        int acc = 943222720;
        int mix = reversed ^ 0x38386fc0;
        for (int k = 0; k < 3; k++) {
            acc -= (mix + v) * 779;
            h = (mix >> (h & 0x1f)) - (acc + k);
        }
        int t = acc + (mix + v + ((h | v) ^ h & 0x225));
        // Shift, + and - bind before ^, so this is (mix << s) ^ (h + 0 + v) ^ rotateLeft(t, 11) ^
        // mix, with t ^ t equal to zero.
        return mix << (seed & 0x1f) ^ h + (t ^ t) + v ^ Integer.rotateLeft(t, 11) ^ mix;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying state, acc and mix from element to
     * element.
     */
    public int[] permuteInts(int[] src) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 943222466;
        int mix = reversed ^ 0x38386ec2;
        int i = 0;
        int n;
        if (src == null) {
            n = 0;
        } else {
            n = Math.min(src.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int value = src[i];
            int t = (mix + acc) * 547 - mix * value;
            int rounds = 4;
            int shift;
            // Four rounds; each grows t or subtracts seed from it, depending on the signed
            // comparison of state >> shift with acc.
            do {
                shift = state & 0x1f;
                if (state >> shift >= acc) {
                    t += (t + acc) * 751;
                } else {
                    t -= seed;
                }
            } while (--rounds > 0);
            // The selector is ((t + state) * 303) & 3, so it takes values 0 to 3.
            int sel = (t + state) * 303 & 3;
            int delta;
            if (sel != 0) {
                int step;
                if (sel != 1) {
                    if (sel == 2) {
                        delta = t * acc;
                        t -= delta;
                    } else if (sel == 3) {
                        acc = Integer.rotateLeft(t, value & 0x1f);
                    } else {
                        step = (state + acc) * 401 ^ (acc + value) * 691;
                        state += step;
                    }
                } else {
                    step = ((seed | t) ^ t & 0x10f) + (Integer.reverseBytes(t) ^ t);
                    state += step;
                }
            } else {
                delta = (t ^ value) + (t << shift);
                t -= delta;
            }
            int square = t * t;
            state = Integer.highestOneBit(state) ^ acc ^ square;
            acc -= Integer.lowestOneBit(seed) ^ acc ^ (Integer.reverseBytes(value) ^ state);
            // t appears twice in the xor and cancels, so folded equals value.
            int folded = t ^ value ^ t;
            mix = folded + ((folded + acc) * 527 - (Integer.bitCount(seed) ^ folded));
            // Evaluates (rotateLeft(acc, 3) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 3) - mix ^ state;
        }
        return out;
    }
}
