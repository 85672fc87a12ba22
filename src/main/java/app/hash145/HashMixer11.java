/*
 * Each public method is a self-contained scrambler. It seeds a few int registers from the mutable
 * seed field, and some also use an argument. It then walks a capped prefix of its input, mixing
 * those registers with wrapping 32-bit arithmetic. Finally it turns the registers into one of
 * several outputs: a hash, a transformed array, a printable string, a list of chunks, counts, or
 * bucketed groups. No method writes seed, salt or its inputs, so results depend only on the
 * arguments and the current seed, and calls may come in any order. Null inputs act as empty, and
 * anything past 64 characters, 32 elements, 64 sequence entries or 16 by 16 matrix cells is
 * ignored.
 */
package app.hash145;

import app.hash18.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over strings, ints, arrays and matrices,
 * all driven by a fixed seed value.
 */
public final class HashMixer11 {

    /**
     * Public and non-final, so a caller can reassign it between calls. Methods read it at the
     * point of use rather than caching it at entry, so the value in effect during a call is the
     * one that shapes its output, and a new value changes every later result.
     */
    public int seed = 637629;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer until a caller assigns it.
     */
    public HashMixer11() {
        salt = 801926879L;
    }

    /**
     * Folds at most the first 64 characters into three registers started from amount and seed,
     * visiting them from the last kept character back to the first. For "abc", limit is 3 and the
     * characters arrive as 'c', 'b', 'a'. A null or empty s skips the loop, and the result is
     * built from the starting registers alone.
     */
    public int hashString(String s, int amount) {
        int hash = amount ^ seed;
        int reversed = Integer.reverseBytes(hash);
        int acc = 801927240;
        int mix = reversed ^ 0x2fcc7048;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int sum = mix + (hash + hash);
            // Java gives & higher precedence than ^, so this reads acc ^ ((seed | acc) ^ (acc &
            // 0x387)). The same rule governs every mask expression in this class.
            int t = acc ^ ((seed | acc) ^ acc & 0x387);
            // In wrapping int arithmetic, sum + (t - sum) equals t exactly, so mix takes t's value
            // here whatever sum was.
            mix = sum + (t - sum);
            // Shift binds tighter than ^, so only mix is shifted, and the distance is the low five
            // bits of the character code (0 to 31).
            hash -= c ^ t ^ mix >> (c & 0x1f);
            int rounds = 2;
            // The do-while body runs twice, with rounds equal to 2 and then 1, and that value is
            // also the rotation distance applied to hash.
            do {
                t -= (hash + mix) * 515;
                mix = mix + t ^ Integer.rotateRight(hash, rounds & 0x1f);
            } while (--rounds > 0);
            acc = ((mix | mix) ^ mix & 0x77) - (hash * hash - hash);
        }
        // Combines all three registers so the last character's effect on each of them reaches the
        // result.
        return Integer.rotateLeft(acc, 22) ^ hash ^ mix;
    }

    /**
     * Derives two positive longs from a, b and the mixed registers, then runs Euclid's algorithm
     * on them. It XORs their greatest common divisor with a final int mix. That int is
     * sign-extended when widened, so a negative mix sets all of the upper 32 bits of the returned
     * long.
     */
    public long pairMix(int a, int b) {
        int combined = a ^ b ^ seed;
        // bitCount yields 0 to 32, so hash starts as the constant with only its low six bits
        // perturbed by a ^ b ^ seed.
        int hash = Integer.bitCount(combined) ^ 0x2fcc6ef4;
        int shift = hash & 0x1f;
        int mix = combined * a - (hash << shift) ^ 0x2fcc6ef4;
        int acc = hash >>> shift;
        int accShift = acc & 0x1f;
        // rotateRight(...) & 3 yields 0 to 3 and picks which register absorbs a in this step; 0
        // goes to the outer else.
        int path = Integer.rotateRight(acc, accShift) & 3;
        int t;
        if (path != 0) {
            if (path == 1) {
                hash ^= Integer.rotateRight(mix, shift) ^ (hash ^ a);
            } else if (path == 2) {
                hash += (acc ^ mix) + (acc ^ a);
            } else if (path == 3) {
                acc += (acc | mix) ^ acc & 0x1db ^ (hash + a) * 695;
            } else {
                t = (mix | hash) ^ mix & 0x7c;
                mix ^= t;
            }
        } else {
            t = Integer.rotateRight(acc, accShift);
            mix ^= t;
        }
        // Precedence makes this acc ^ ((mix * a) + rotateLeft(acc, a & 0x1f)), and h is later used
        // only through its low byte and in the final XOR.
        int h = acc ^ mix * a + Integer.rotateLeft(acc, a & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte of h plus 1 makes mod at least 1, and rem is built the same way from b, so
        // Euclid's loop starts with two positive values.
        long mod = Math.abs((long) a) + (h & 0xff) + 1L;
        long rem = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // The loop shifts the pair (mod, rem) to (rem, mod % rem) until the second value is 0.
            // For example, 12 and 8 step to (8, 4), then (4, 0), and the loop returns 4 combined
            // with the mix. Division by zero cannot happen because the zero test comes before the
            // remainder.
            long prev = mod;
            mod = rem;
            if (mod == 0L) {
                return prev ^ (Integer.rotateLeft(mix, 3) + hash ^ h);
            }
            rem = prev % mod;
        }
    }

    /**
     * Spreads at most the first 64 characters, taken last to first, over twelve counters. zero is
     * mix - mix, which is 0, so each character adds exactly 1. The counters therefore sum to the
     * number of characters processed, and a null or empty string returns twelve zeros.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] out = new int[12];
        int acc = 801927863;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int mix = (acc ^ state) + (state + state) * 815;
            int rounds = 4;
            // Four passes, with rounds equal to 3, 2, 1 and 0 inside the body; each pass subtracts
            // the XOR of state and its byte-reversal from state.
            while (rounds-- > 0) {
                state -= Integer.reverseBytes(state) ^ state;
                mix ^= acc;
            }
            // This is where the character enters: its low five bits pick the rotation of acc, and
            // its full code is XORed with state.
            acc += Integer.rotateRight(acc, c & 0x1f) + (c ^ state);
            int zero = mix - mix;
            // Masking with 0x7fffffff clears the sign bit, so % 12 lands in 0..11. A negative
            // dividend would otherwise give a negative index and throw.
            out[((Integer.rotateLeft(acc, 7) - zero ^ state) & 0x7fffffff) % 12] += (zero & 3) + 1;
        }
        return out;
    }

    /**
     * Returns a new array of min(length, 32) values; a null input gives an empty array. Each
     * element feeds state, which carries forward, so changing one input changes that output and
     * every later one.
     */
    public int[] scrambleInts(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 801927065;
        int mix = bits ^ 0x2fcc6f99;
        int total = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int v = a[i];
            int rounds = 1;
            // Runs exactly once, because rounds is 1 at the test and 0 inside the body.
            while (rounds-- > 0) {
                int t = mix ^ acc - state;
                mix = t - ((state | t) ^ state & 0x357);
            }
            // Precedence makes this state ^ highestOneBit(seed) ^ (v + acc). highestOneBit
            // isolates seed's top set bit, or gives 0 when seed is 0.
            state = state ^ Integer.highestOneBit(seed) ^ v + acc;
            // acc ^ mix ^ acc cancels to mix, so acc takes mix's value.
            acc ^= mix ^ acc;
            mix -= acc - seed ^ (mix ^ mix);
            // rotateLeft by 31 is the same as rotateRight by 1.
            out[i] = Integer.rotateLeft(acc, 31) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Returns a single mixed int for a. The branch depends only on whether a is zero.
     */
    public int mixInt(int a) {
        int hash = seed ^ a;
        int mix = Integer.bitCount(hash) ^ 0x2fcc705d;
        int acc = 801927261 - (801927261 + mix) * 7;
        int result;
        // acc - a equals acc, even with wraparound, exactly when a is 0. For any other a, the else
        // branch gives acc - (acc + a), which wraps to -a. For example, a = 5 yields -5 before the
        // final mixing.
        if (acc - a == acc) {
            mix -= hash * hash - ((mix | acc) ^ mix & 0x365);
            result = mix - acc + (acc ^ Integer.highestOneBit(seed));
        } else {
            result = acc - (acc + a);
        }
        int high = Integer.highestOneBit(hash) ^ mix;
        // The rotation distance comes from the low five bits of a. highestOneBit(a) is the sign
        // bit alone for any negative a.
        int rotated = Integer.rotateRight(result, a & 0x1f) + (Integer.highestOneBit(a) ^ result);
        // Parses as (rotateLeft(result, 28) - (high + result * high)) ^ rotated, since - and *
        // bind tighter than ^.
        return Integer.rotateLeft(result, 28) - (high + result * high) ^ rotated;
    }

    /**
     * Scans up to the first 32 elements and records i whenever a value derived from the running
     * registers equals searchKey. The scan never stops early, so the last such position wins. It
     * returns -1 when nothing matched, including for null or empty a.
     */
    public int indexOfMatch(int[] a, int searchKey) {
        int hash = seed ^ searchKey;
        int bits = Integer.bitCount(hash);
        int acc = 801927539;
        int mix = bits ^ 0x2fcc7173;
        int total = a == null ? 0 : Math.min(a.length, 32);
        int index = -1;
        for (int i = 0; i < total; i++) {
            int v = a[i];
            // (mix ^ acc) & 3 selects the update. Path 0 folds element v into acc, path 1 folds
            // seed and hash into acc, and paths 2 and 3 both update mix.
            int path = (mix ^ acc) & 3;
            if (path != 0) {
                if (path != 1) {
                    mix += acc * hash - hash * hash;
                } else {
                    acc += (seed | hash) ^ hash & 0x2a7;
                }
            } else {
                acc ^= (v | acc) ^ acc & 0xfa;
            }
            acc ^= Integer.reverseBytes(mix) ^ hash;
            int seedNow = seed;
            // seedNow holds one read of seed, so both register updates in this step use the same
            // value.
            hash = (hash ^ mix) - (acc + seedNow) * 983;
            mix += seedNow ^ hash ^ (acc + mix) * 903;
            for (int k = 0; k < 3; k++) {
                hash ^= Integer.rotateRight(mix, acc & 0x1f);
            }
            // Parenthesised as ((rotateLeft(acc, 20) - mix) ^ hash), because - binds tighter than
            // ^.
            if ((Integer.rotateLeft(acc, 20) - mix ^ hash) == searchKey) index = i;
        }
        return index;
    }

    /**
     * Produces n longs, where n is seedVal clamped to 0..64. A negative seedVal gives an empty
     * list and 100 gives 64. The same argument also seeds hash, so both the count and the content
     * follow from it.
     */
    public List<Long> longSequence(int seedVal) {
        int hash = seed ^ seedVal;
        int bits = Integer.bitCount(hash);
        int acc = 801927457;
        int mix = bits ^ 0x2fcc7121;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            // rev counts down from n - 1 to 0 and is folded into mix, so the position affects each
            // element.
            int rev = n - 1 - i;
            // Reads as acc ^ (acc + acc), because + binds tighter than ^.
            int doubled = acc ^ acc + acc;
            int rounds = 4;
            int shift;
            int seedNow;
            // The body runs four times and ends with shift and seedNow from the last pass, which
            // the next line reuses.
            do {
                shift = hash & 0x1f;
                int t = mix ^ mix >> shift;
                seedNow = seed;
                mix = t + ((hash | seedNow) ^ hash & 0x1ed);
            } while (--rounds > 0);
            int t = mix - seedNow + (mix >>> shift) ^ doubled;
            mix = mix * mix + (mix - rev);
            acc = t - mix * mix;
            hash = mix * seedNow;
            // Each long packs two ints. The cast widens the mixed int, and the shift moves it to
            // bits 32..63, discarding its sign extension. acc masked with 0xffffffffL fills bits
            // 0..31 without sign extension, so the low half is exactly acc's bits. The & binds
            // before ^.
            list.add((long) (Integer.rotateLeft(acc, 10) + mix ^ hash) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Follows the same length rule and long packing as longSequence, but the registers start from
     * the bit-reversed hash, and the loop index i is mixed in directly.
     */
    public List<Long> reverseLongSequence(int seedVal) {
        int hash = seed ^ seedVal;
        int reversed = Integer.reverse(hash);
        int acc = 801927212;
        int mix = reversed ^ 0x2fcc702c;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            // Parses as acc ^ (((hash + i) * 137) + (mix + mix)).
            int t = acc ^ (hash + i) * 137 + (mix + mix);
            int rounds = 2;
            do {
                // Compares an unsigned shift of hash, read as a signed int, against t. The shift
                // distance is the low five bits of mix.
                if (hash >>> (mix & 0x1f) > t) {
                    hash += (mix << (i & 0x1f)) - ((hash | i) ^ hash & 0x311);
                } else {
                    t += (seed ^ mix) + (Integer.lowestOneBit(mix) ^ t);
                }
            } while (--rounds > 0);
            int seedNow = seed;
            // The shift distance is (hash - (...)) & 0x1f, because & binds looser than -, so t is
            // shifted left by 0 to 31 places.
            acc = t + ((t << (hash - ((mix ^ seedNow) + (hash + mix)) & 0x1f)) + (seedNow + t));
            // The next element's hash depends only on mix and the position i.
            hash = (mix + i) * 45;
            list.add((long) (Integer.rotateLeft(acc, 5) + mix ^ hash) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Visits up to 64 character positions, last to first. Each visit runs three inner rounds and
     * four conditional passes, then finishes by folding acc back into hash. It returns
     * (rotateLeft(acc, 30) - mix) ^ hash.
     */
    public int foldString(String s, int amount) {
        int hash = amount ^ seed;
        int reversed = Integer.reverse(hash);
        int acc = 801927557;
        int mix = reversed ^ 0x2fcc7185;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            Integer.lowestOneBit(hash);
            // (hash | hash) is hash, and & binds before ^, so mix becomes hash ^ (hash & 0x2d0).
            // That equals hash with the bits of 0x2d0 cleared.
            mix = (hash | hash) ^ hash & 0x2d0;
            int rounds = 3;
            while (rounds-- > 0) {
                mix -= Integer.rotateLeft(mix, hash & 0x1f) ^ hash - acc;
                acc ^= mix - hash;
            }
            int passes = 4;
            do {
                // Without wraparound this holds exactly when mix is positive; wrapping near the
                // int limits can flip the outcome.
                if (acc - mix < acc) {
                    mix = (seed ^ hash) - Integer.rotateLeft(hash, mix & 0x1f);
                } else {
                    int seedNow = seed;
                    mix = mix + seedNow - (seedNow ^ hash);
                }
            } while (--passes > 0);
            // lowestOneBit(hash) ^ hash clears hash's lowest set bit. For hash 12 (binary 1100),
            // it gives 8.
            int low = Integer.lowestOneBit(hash) ^ hash;
            int shift = mix & 0x1f;
            // acc >> shift is an arithmetic shift, so a negative acc shifts in ones.
            int t = hash - (low - (acc >> shift));
            hash = t + Integer.rotateRight(t, shift);
        }
        return Integer.rotateLeft(acc, 30) - mix ^ hash;
    }

    /**
     * Returns min(length, 32) mixed values in input order; null gives an empty array. Each element
     * is added into state first, so earlier elements shape later outputs.
     */
    public int[] mixArray(int[] a) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 801927415;
        int mix = reversed ^ 0x2fcc70f7;
        int total = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int v = a[i];
            int sum = state + v;
            // sum ^ sum cancels to 0 and the shift binds tighter than ^, so t is mix - (acc <<
            // (sum & 0x1f)).
            int t = mix - (sum ^ sum ^ acc << (sum & 0x1f));
            int seedNow = seed;
            // A signed comparison picks one of two ways to rebuild state from sum, seed, acc and
            // t.
            if ((sum ^ seedNow) < t) {
                state = sum + (sum - seedNow) + (Integer.lowestOneBit(acc) ^ t ^ t * t);
            } else {
                state = sum - (((acc | t) ^ acc & 0xbb) + (acc & 0x3cc ^ (acc | acc)));
            }
            acc = (t ^ state) - (state + state);
            // mix keeps the current element subtracted out, and that carries into the next
            // element's t.
            mix = acc - v;
            out[i] = Integer.rotateLeft(acc, 31) + mix ^ state;
        }
        return out;
    }

    /**
     * Walks up to the first 64 characters in order and adds a weight of 1 to 4 (the low two bits
     * of mix, plus 1) to one of twelve counters per character. The counters therefore total
     * between limit and four times limit.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 801927328;
        int mix = reversed ^ 0x2fcc70a0;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            state ^= mix + mix;
            // Path 0 XORs mix into acc, path 1 adds (seed + acc) * 827 to mix, path 2 adds acc *
            // state to mix, and path 3 folds state's byte-reversal into acc.
            int path = (Integer.highestOneBit(acc) ^ mix) & 3;
            if (path != 0) {
                int t;
                if (path != 1) {
                    if (path != 2) {
                        if (path != 3) {
                            state = acc * c ^ acc + c;
                        } else {
                            acc ^= Integer.reverseBytes(state) ^ state;
                        }
                    } else {
                        t = acc * state;
                        mix += t;
                    }
                } else {
                    t = (seed + acc) * 827;
                    mix += t;
                }
            } else {
                acc ^= mix;
            }
            acc ^= state << (acc & 0x1f) ^ Integer.rotateRight(mix, state & 0x1f);
            // The character enters only here: (c | mix) ^ (mix & 0x97), further XORed with acc ^
            // state.
            mix ^= (c | mix) ^ mix & 0x97 ^ (acc ^ state);
            // The sign-bit mask keeps the bucket in 0..11.
            int bucket = ((Integer.rotateLeft(acc, 4) ^ state ^ mix) & Integer.MAX_VALUE) % 12;
            out[bucket] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Counts the first 32 elements under keys of the form trimmed text plus a lowercase hex suffix
     * from 0 to 1f. The LinkedHashMap keeps keys in first-seen order. A null element counts as ""
     * and hashes as 0, and the same trimmed text can land under different suffixes.
     */
    public Map<String, Integer> countTrimmedStrings(String[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 801927278;
        int mix = bits ^ 0x2fcc706e;
        int total = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < total; i++) {
            String s = a[i];
            // h is String.hashCode, so it is the same for equal strings, and it differs for " a"
            // and "a" even though both trim to "a".
            int h = s == null ? 0 : s.hashCode();
            // Rotating state by seed's low five bits gives a path of 0 to 3. Path 1 updates state,
            // paths 2 and 3 fold the bit-reversed h into mix, and path 0 sets acc to mix.
            int path = Integer.rotateRight(state, seed & 0x1f) & 3;
            if (path != 0) {
                if (path != 1) {
                    mix ^= Integer.reverse(h);
                } else {
                    state += acc ^ mix;
                }
            } else {
                acc -= acc - mix;
            }
            int[] parts = new int[3];
            int t = state - Integer.rotateRight(acc, h & 0x1f);
            int u = t - (t << (t & 0x1f) ^ t >>> (acc & 0x1f));
            int seedNow = seed;
            int w = acc ^ ((u | seedNow) ^ u & 0x7d);
            state = u ^ (seedNow ^ mix ^ ((u | h) ^ u & 0x117));
            parts[0] = state + h;
            parts[1] = w ^ w;
            parts[2] = state - h;
            // The three passes fold parts in order into w: state + h, then 0, then state - h.
            for (int k = 0; k < 3; k++) {
                w ^= w - parts[k] - (Integer.reverseBytes(mix) ^ w);
            }
            acc = w ^ ((h + w) * 781 ^ seed * w);

            // The suffix is one or two hex digits, because the masked value is 0..31. For example,
            // " ab " with value 26 gives "ab1a". Because the width varies, "a" with 0x11 and "a1"
            // with 0x1 both give "a11".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x1F);
            Integer cur = map.get(key);
            // The first occurrence of a key stores 1, and each later one stores the old count plus
            // 1.
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    /**
     * Replaces each of the first 32 inputs with a mixed value and then sorts those values. The
     * result holds derived numbers, not the inputs, in ascending order when ascending is true and
     * descending otherwise.
     */
    public int[] sortInts(int[] a, boolean ascending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 801927169;
        int mix = reversed ^ 0x2fcc7001;
        int total = a == null ? 0 : Math.min(a.length, 32);
        int[] copy = new int[total];

        int i = 0;
        while (i < total) {
            int v = a[i];
            // The element's low five bits set the shift applied to acc. Paths 2 and 3 also add v
            // to acc directly.
            int shift = v & 0x1f;
            int t = mix - (acc >>> shift);
            state += Integer.bitCount(seed) ^ t;
            int path = (acc ^ t) & 3;
            if (path != 0) {
                if (path != 1) {
                    acc += t + v;
                } else {
                    acc -= state * t + (t >> (acc & 0x1f));
                }
            } else {
                acc -= Integer.rotateLeft(acc, shift) + (state - state);
            }
            mix = Integer.reverseBytes(seed) ^ acc;
            // Mixed values go into the array that is sorted and returned; the input array is only
            // read.
            copy[i] = Integer.rotateLeft(acc, 27) ^ state ^ mix;
            i++;
        }

        // insertion sort
        for (i = 1; i < total; i++) {
            int v = copy[i];
            int j = i - 1;
            // Insertion sort shifts each larger entry (or smaller one, when descending) one slot
            // right until v's place is found. Strict comparisons leave equal values in their
            // original relative order. With at most 32 entries, the quadratic cost stays small.
            while (j >= 0 && (ascending ? copy[j] > v : copy[j] < v)) {
                copy[j + 1] = copy[j];
                j--;
            }
            copy[j + 1] = v;
        }
        return copy;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals searchKey, or -1 when
     * none does or a is null. The registers advance once per position, starting from searchKey and
     * seed.
     */
    public int indexOfSeeded(int[] a, int searchKey) {
        int hash = seed ^ searchKey;
        int bits = Integer.bitCount(hash);
        int acc = 801927589;
        int mix = bits ^ 0x2fcc71a5;
        int total = a == null ? 0 : Math.min(a.length, 32);
        int index = -1;

        int i = 0;
        while (i < total) {
            int v = a[i];
            // hash accumulates acc ^ seed at every step, so it depends on how many positions have
            // been visited.
            hash += acc ^ seed;
            acc = Integer.reverseBytes(mix) ^ hash;
            int rotated = Integer.rotateLeft(hash, seed & 0x1f);
            int seedNow = seed;
            mix -= rotated - (hash + seedNow);
            Integer.rotateRight(mix, seedNow & 0x1f);
            for (int k = 0; k < 4; k++) {
                acc = mix + mix;
            }
            // Reads as ((rotateLeft(acc, 16) - mix) ^ hash). A later match overwrites an earlier
            // one.
            if ((Integer.rotateLeft(acc, 16) - mix ^ hash) == searchKey) index = i;
            i++;
        }
        return index;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive pieces. Each character joins the
     * current piece, and the piece closes when the low three bits of a derived value are 0. Pieces
     * are never empty, and joining them reproduces the processed prefix. A null or empty s gives
     * an empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 801927009;
        int mix = reversed ^ 0x2fcc6f61;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = acc ^ ((mix + state) * 749 ^ acc - seed);
            acc = t - (Integer.highestOneBit(t) ^ mix ^ t + t);
            int delta;
            // A signed comparison of mix - c against state decides whether mix is reworked before
            // delta is computed.
            if (mix - c > state) {
                mix ^= mix - state ^ (Integer.bitCount(acc) ^ acc);
                delta = Integer.reverseBytes(acc) ^ mix ^ (Integer.bitCount(mix) ^ mix);
            } else {
                delta = (acc << (state & 0x1f)) + (mix - state);
            }
            mix -= delta;
            int seedNow = seed;
            int u = state - (mix << (seedNow & 0x1f));
            Integer.rotateRight(u, seedNow & 0x1f);
            Integer.highestOneBit(seed);
            Integer.rotateRight(mix, c & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Three passes each add the same amount, because seed, acc and u do not change
                // inside the loop.
                mix += (seed + acc) * 355 - (acc ^ u);
            }
            state = u ^ Integer.rotateRight(mix, acc & 0x1f);
            sb.append(c);
            // Reads as (((rotateLeft(acc, 25) - mix) ^ state) & 7) == 0.
            if (((Integer.rotateLeft(acc, 25) - mix ^ state) & 7) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing characters that the split test did not close off; the length check
        // prevents an empty final piece.
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Reads the first 32 elements last to first and files v ^ mix, not v itself, under buckets
     * 0..5. The LinkedHashMap lists buckets in the order they first receive a value. A bucket that
     * receives nothing is absent.
     */
    public Map<Integer, List<Integer>> groupIntsByHash6(int[] a) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 801927746;
        int mix = reversed ^ 0x2fcc7242;
        int total = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < total; i++) {
            int v = a[total - 1 - i];
            int t = mix - (acc ^ v ^ ((state | mix) ^ state & 0x12e));
            acc = Integer.bitCount(state) ^ t;
            int u = t + (Integer.bitCount(v) ^ t);
            // inner drives a do-while that runs twice, with inner at 2 and then 1, and that value
            // is the compared threshold. outer drives a while whose body sees outer as 1 and then
            // 0, so acc * outer adds acc only on the first of those passes.
            int outer = 2;
            int inner = 2;
            do {
                if (((u | u) ^ u & 0x139) > inner) {
                    u ^= u + state ^ u + v;
                } else {
                    acc ^= (u << (seed & 0x1f)) - (u + acc) * 983;
                }
            } while (--inner > 0);
            while (outer-- > 0) {
                u = (u ^ (state ^ acc) - (state + state) * 367) + acc * outer;
            }
            mix = u + (u + u) * 137;
            // The sign-bit mask keeps % 6 in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 5) ^ state ^ mix) & Integer.MAX_VALUE) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            // The stored value uses the same mix that chose the bucket.
            list.add(v ^ mix);
        }
        return map;
    }

    /**
     * Processes the first 32 elements in order. The TreeMap hands back buckets 0..11 in ascending
     * key order regardless of arrival, each list holding v ^ mix in input order.
     */
    public Map<Integer, List<Integer>> groupIntsTreeMod12(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 801927491;
        int mix = bits ^ 0x2fcc7143;
        int total = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        int i = 0;
        while (i < total) {
            int v = a[i];
            Integer.bitCount(state);
            for (int k = 0; k < 3; k++) {
                state ^= acc ^ mix;
            }
            int rounds = 1;
            while (rounds-- > 0) {
                if (mix + rounds >= mix) {
                    acc ^= acc - seed;
                } else {
                    state += acc >> (seed & 0x1f);
                }
            }
            // The element's low five bits set how far mix is shifted left; the element has no
            // other effect on acc.
            int t = acc + (mix << (v & 0x1f));
            int u = mix - (Integer.rotateRight(state, state & 0x1f) ^ t + state);
            acc = t + (t - state);
            mix = u ^ state + state - (u + state) * 405;
            // Reads as ((rotateLeft(acc, 19) - mix) ^ state), masked non-negative before % 12.
            int bucket = ((Integer.rotateLeft(acc, 19) - mix ^ state) & Integer.MAX_VALUE) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ mix);
            i++;
        }
        return map;
    }

    /**
     * Single pass over key and seed with one signed-comparison branch; there is no loop and no
     * state carried between calls.
     */
    public int mixValue(int key) {
        int hash = seed ^ key;
        int mix = Integer.reverse(hash) ^ 0x2fcc708d;
        int seedNow = seed;
        int shift = hash & 0x1f;
        // 801927309 >>> shift is unsigned, so its result stays non-negative for any shift.
        int acc = 801927309 - (hash * seedNow + (801927309 >>> shift)) + mix;
        int t;
        if ((acc ^ mix) >= hash) {
            t = mix + ((seedNow | mix) ^ mix & 0x379) + ((acc | key) ^ acc & 0x29b);
        } else {
            t = mix ^ Integer.reverseBytes(mix);
        }
        int u = acc - ((hash >>> shift) - (acc + t));
        // Parses as hash ^ ((u << (seed & 0x1f)) + ((key | hash) ^ (hash & 0x7d))) ^
        // (rotateLeft(u, 25) + t), since + binds tighter than ^ and & binds tighter than ^.
        return hash ^ (u << (seed & 0x1f)) + ((key | hash) ^ hash & 0x7d) ^ Integer.rotateLeft(u, 25) + t;
    }

    /**
     * Post-mixes one int with seed: byte-reversal, a seed-dependent offset y, two squaring rounds
     * on acc, and a final rotate-and-subtract.
     */
    public int finalizeHash(int h) {
        int x = h ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 801927248;
        int mix = reversed ^ 0x2fcc7050;
        int seedNow = seed;
        // Reads as mix ^ ((0x2fcc7050 | seed) + (mix >> (seed & 0x1f))). The >> is arithmetic, so
        // a negative mix shifts in ones.
        int y = mix ^ (0x2fcc7050 | seedNow) + (mix >> (seedNow & 0x1f));
        int t = y - x;
        int rounds = 2;
        while (rounds-- > 0) {
            int u = acc + (t * t ^ seed * acc);
            // (u | u) is u, so this is (u & 0xcb) ^ u, which clears the bits of 0xcb. For example,
            // u = 0xff gives 0x34.
            acc = u & 0xcb ^ (u | u);
        }
        return t ^ Integer.rotateLeft(acc ^ ((t + acc) * 451 ^ ((acc | y) ^ acc & 0x2ca)), 23) - y;
    }

    /**
     * Mixes key with seed through two conditional rounds and a final rotation by 11 bits; no state
     * outlives the call.
     */
    public int scrambleBits(int key) {
        int hash = seed ^ key;
        int mix = Integer.reverse(hash) ^ 0x2fcc6f91;
        int seedNow = seed;
        // Reads as 0x2fcc6f91 ^ ((801927057 >>> (seed & 0x1f)) + 801927057 * key).
        int x = 0x2fcc6f91 ^ (801927057 >>> (seedNow & 0x1f)) + 801927057 * key;
        int y = x - ((hash + mix) * 549 ^ x * hash);
        int acc = y ^ (y - seedNow ^ Integer.rotateRight(hash, y & 0x1f));
        int rounds = 2;
        // The body sees rounds as 1 and then 0, and that value serves as both the rotation
        // distance and the threshold.
        while (rounds-- > 0) {
            if (Integer.rotateRight(mix, rounds & 0x1f) >= rounds) {
                mix ^= seed ^ acc;
            } else {
                acc -= seed * mix ^ Integer.rotateLeft(mix, mix & 0x1f);
            }
        }
        int path = (acc ^ acc) & 3;
        if (path != 0) {
            if (path != 1) {
                if (path != 2) {
                    if (path != 3) {
                        hash = mix + key;
                    } else {
                        hash += ((key | hash) ^ hash & 0x9e) + (Integer.bitCount(seed) ^ hash);
                    }
                } else {
                    hash = hash >> (hash & 0x1f) ^ (Integer.highestOneBit(seed) ^ mix);
                }
            } else {
                acc ^= acc - acc;
            }
        } else {
            acc -= hash * hash;
        }
        return Integer.rotateLeft(acc - (Integer.reverseBytes(hash) ^ hash), 11) - mix ^ hash;
    }

    /**
     * Multiplies each of the first 32 inputs by a factor from 1 to 128 and divides by |mix| + 1,
     * which is at least 1, so the divisor never reaches zero. A zero input stays zero, and NaN
     * stays NaN.
     */
    public double[] scaleDoubles(double[] a) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 801927871;
        int mix = reversed ^ 0x2fcc72bf;
        int total = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[total];
        int i = 0;
        while (i < total) {
            // Only the low 32 bits of the IEEE 754 bit pattern survive the int cast. For example,
            // 1.0 and 2.0 both have a zero low word, so both give d = 0.
            int d = (int) Double.doubleToLongBits(a[i]);
            int t = Integer.rotateLeft(acc, seed & 0x1f) + (mix ^ d) + (state ^ d);
            int seedNow = seed;
            int u = mix + (state - seedNow + (state + t) * 803);
            int w;
            if (state >>> (d & 0x1f) > u) {
                w = (u >>> (u & 0x1f)) - (u ^ t);
                state += state * w;
            } else {
                w = ((t | state) ^ t & 0x1d0) - (u + state) * 921 + u;
            }
            mix = (w | seedNow) ^ w & 0x1f3 ^ w;
            int[] parts = {state - state, (d | t) ^ t & 0x279};
            for (int k = 0; k < 2; k++) {
                mix ^= parts[k] * mix;
            }
            acc = (t + t) * 67;
            // ((...) & 0x7f) + 1.0 ranges over 1..128. Casting mix to double before Math.abs makes
            // Integer.MIN_VALUE give 2147483648.0 rather than staying negative.
            out[i] = a[i] * (((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);

            i++;
        }
        return out;
    }

    /**
     * Emits s longs, where s is seedVal clamped to 0..64. Each long carries a mixed int in its
     * high half and acc in its low half.
     */
    public List<Long> generateLongs(int seedVal) {
        int hash = seed ^ seedVal;
        int reversed = Integer.reverse(hash);
        int acc = 801927330;
        int mix = reversed ^ 0x2fcc70a2;
        List<Long> list = new ArrayList<>();
        int s = Math.min(64, Math.max(0, seedVal));
        int t = 0;
        while (t < s) {
            int c = 1;
            // Runs once, with c equal to 0 inside the body.
            while (c-- > 0) {
                // With c = 0 this compares hash * 941 with hash. They are equal in 32-bit
                // arithmetic only when hash * 940 wraps to 0, meaning hash is a multiple of 2^30
                // (0, 2^30, -2^30 or -2^31). Every other hash takes the first branch.
                if ((hash + c) * 941 != hash) {
                    acc = (hash + mix) * 177 - Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    mix ^= (Integer.lowestOneBit(hash) ^ mix) + (hash + hash) * 923;
                }
            }
            int u = hash - (seed ^ acc);
            int w = (u ^ u + acc + (mix << (u & 0x1f))) + (mix >>> (acc & 0x1f));
            hash = w ^ (w + mix) * 839 + ((mix | mix) ^ mix & 0x2a8);
            // The shift discards the widened int's sign extension, and lo masks acc so its sign
            // does not spread into the high half.
            long hi = (long) (Integer.rotateLeft(acc, 15) - mix ^ hash) << 32;
            long lo = acc & 0xFFFFFFFFL;
            list.add(hi ^ lo);
            t++;
        }
        return list;
    }

    /**
     * Files v ^ acc for the first 32 elements under buckets 0..6 in a TreeMap. The bucket for each
     * position depends only on seed and the position; v enters only the stored value.
     */
    public Map<Integer, List<Integer>> groupIntsByMod7(int[] a) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2fcc7229;
        int total = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        int i = 0;
        while (i < total) {
            int v = a[i];
            int seedNow = seed;
            // Reads as acc * seed + ((state & 0x315) ^ state), because & binds before ^ and (state
            // | state) is state.
            acc = acc * seedNow + (state & 0x315 ^ (state | state));
            // state restarts each step from a fixed constant shifted left by acc's low five bits.
            state = 801927721 << (acc & 0x1f);
            Integer.rotateRight(acc, seedNow & 0x1f);
            for (int k = 0; k < 2; k++) {
                state ^= Integer.reverse(state) ^ state;
            }
            // The constant's rotation is fixed, so only acc and state vary the bucket, and the
            // mask keeps % 7 in 0..6.
            int bucket = ((Integer.rotateLeft(801927721, 27) - acc ^ state) & 0x7FFFFFFF) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ acc);
            i++;
        }
        return map;
    }

    /**
     * Folds up to the first 64 characters, in order, into hash and acc, starting from amount and
     * seed. A null s behaves like "" and returns a value from the starting registers.
     */
    public int foldStringSeeded(String s, int amount) {
        int hash = amount ^ seed;
        int bits = Integer.bitCount(hash);
        int acc = 801927521;
        int mix = bits ^ 0x2fcc7161;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = acc ^ hash - acc - (seed + acc) * 993;
            int rotated = Integer.rotateLeft(hash, mix & 0x1f);
            // The character's low five bits choose hash's rotation, and hash rotated by mix's low
            // five bits is then added.
            hash = Integer.rotateLeft(hash, c & 0x1f) + rotated;
            int u;
            if (hash + mix != t) {
                u = mix * mix;
            } else {
                u = t - mix;
            }
            // Reads as u - ((hash ^ u) - ((mix | hash) ^ (mix & 0xba))).
            acc = u - ((hash ^ u) - ((mix | hash) ^ mix & 0xba));
        }
        return Integer.rotateLeft(acc, 11) - mix ^ hash;
    }

    /**
     * Emits one output character per processed input character, so the output length is
     * min(length, 64). Each emitted character lies in 32..95 (space through underscore). The
     * registers carry over, so each output depends on all earlier characters.
     */
    public String encodeString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 801926890;
        int mix = bits ^ 0x2fcc6eea;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = acc - Integer.rotateRight(state, acc & 0x1f);
            int x = 2;
            // Two rounds, with x equal to 1 and then 0 inside the body; x is subtracted into mix.
            while (x-- > 0) {
                state ^= (state + mix) * 461;
                mix -= t - x - (seed ^ state);
            }
            int passes = 3;
            // Three passes, with passes at 3, 2 and 1 as the threshold against lowestOneBit(seed)
            // ^ state.
            do {
                if ((Integer.lowestOneBit(seed) ^ state) <= passes) {
                    mix += t + t;
                } else {
                    t ^= (state | passes) ^ state & 0x3c3 ^ (mix + mix) * 435;
                }
            } while (--passes > 0);
            // The character enters here through the rotation distance of t and again below in c *
            // state.
            acc = t ^ (state * t ^ Integer.rotateRight(t, c & 0x1f));
            int u = mix ^ c * state;
            int w = u - (seed * u - (acc ^ state));
            mix = w ^ w;
            // & 0x3F keeps 0..63, and adding 32 shifts that into printable 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 elements under trimmed text plus a hex suffix of 0..1f, kept in first-seen
     * order. The suffix comes from acc and state, which carry from element to element.
     */
    public Map<String, Integer> countStrings(String[] a) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2fcc72a6;
        int total = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        int i = 0;
        while (i < total) {
            String s = a[i];
            int h = s == null ? 0 : s.hashCode();
            // t depends only on acc, because the lowestOneBit term combines two constants.
            int t = (acc & 0x387 ^ (acc | acc)) + (Integer.lowestOneBit(801927846) ^ 0x2fcc72a6);
            int seedNow = seed;
            // mix is rebuilt each step from state and seed alone, so the previous element reaches
            // it only through state.
            int mix = state ^ ((seedNow | 0x2fcc72a6) ^ 0x84 ^ 801927846 * seedNow);
            acc = t + (mix << (mix & 0x1f) ^ (Integer.bitCount(t) ^ t));
            int c = 3;
            while (c-- > 0) {
                int u = mix + (mix + mix) * 495;
                mix = u + ((acc | u) ^ acc & 0xd7);
            }
            state = mix - ((h | mix) ^ mix & 0x18a ^ acc - mix) - (Integer.lowestOneBit(acc) ^ acc);

            // Reads as ((rotateLeft(801927846, 24) - acc) ^ state) & 0x1F, giving one or two hex
            // digits.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(801927846, 24) - acc ^
                    state) & 0x1F);
            Integer cur = map.get(key);
            map.put(key, cur == null ? 1 : cur + 1);
            ++i;
        }
        return map;
    }

    /**
     * Mixes the first 32 inputs and sorts the mixed values ascending, unless descending is true;
     * the flag's meaning is the reverse of sortInts's ascending flag.
     */
    public int[] sortIntsHashed(int[] a, boolean descending) {
        int hash = seed;
        int reversed = Integer.reverseBytes(hash);
        int acc = 801927836;
        int mix = reversed ^ 0x2fcc729c;
        int total = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[total];
        int u = 0;
        int i = 0;
        while (i < total) {
            u = a[i];
            int t = acc - hash * hash;
            acc = (t ^ t + t - (mix - hash)) - (Integer.rotateRight(hash, mix & 0x1f) + (hash - hash));
            hash -= acc ^ acc;
            int combined = mix | u;
            // Parses as ((mix & 0x1d8) ^ (mix | u)) != u; the else branch runs only when that
            // expression reproduces u exactly.
            if ((mix & 0x1d8 ^ combined) != u) {
                mix = (Integer.reverse(mix) ^ acc) + (mix - u);
                hash ^= Integer.rotateRight(mix, mix & 0x1f) ^ (acc + mix) * 423;
            } else {
                mix += combined ^ mix & 0xd6;
            }
            Integer.lowestOneBit(u);
            // Four multiply-add rounds fold seed into hash, each building on the last.
            for (int c = 0; c < 4; c++) {
                hash += (seed + hash) * 597;
            }
            out[i] = Integer.rotateLeft(acc, 20) + mix ^ hash;
            i++;
        }

        // insertion sort
        for (i = 1; i < total; i++) {
            u = out[i];
            int j = i - 1;
            // Strict comparison keeps equal values in their original order, and out is sorted in
            // place.
            while (j >= 0 && (descending ? out[j] < u : out[j] > u)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = u;
        }
        return out;
    }

    /**
     * Encodes up to 64 characters, taken last to first, so output position i corresponds to input
     * position limit - 1 - i. Each output character lies in 32..95.
     */
    public String encodeChars(String s) {
        int hash = seed;
        int bits = Integer.bitCount(hash);
        int acc = 801927556;
        int mix = bits ^ 0x2fcc7184;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // Reads as (hash - acc) & 3, since - binds tighter than &. Path 0 and path 1 grow acc,
            // and path 2 multiplies seed into mix.
            int path = hash - acc & 3;
            if (path != 0) {
                if (path != 1) {
                    int tmp;
                    if (path != 2) {
                        if (path == 3) {
                            Integer.reverse(hash);
                        } else {
                            tmp = (Integer.highestOneBit(mix) ^ mix) + acc * mix;
                            mix += tmp;
                        }
                    } else {
                        tmp = seed * mix;
                        mix += tmp;
                    }
                } else {
                    acc += hash + mix + (hash ^ mix);
                }
            } else {
                acc += hash + acc ^ hash + hash;
            }
            hash = Integer.rotateRight(acc, mix & 0x1f) + (mix - seed);
            int shift = c & 0x1f;
            // The character's low five bits set acc's rotation, which is how the input character
            // reaches acc.
            acc = Integer.rotateLeft(acc, shift);
            int y = mix + (Integer.rotateLeft(hash, seed & 0x1f) ^ mix >> (acc & 0x1f));
            // Compares hash rotated by the character's low five bits with 5 to choose how mix is
            // rebuilt.
            if (Integer.rotateRight(hash, shift) != 5) {
                mix = y ^ c * hash ^ Integer.lowestOneBit(seed) ^ ((seed | acc) ^ acc & 0xf5);
            } else {
                mix = y + ((acc | acc) ^ acc & 0x234);
            }
            sb.append((char) (((Integer.rotateLeft(acc, 11) - mix ^ hash) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Uses the int returned by MixHasher3.hashIntSlot(key), from a new instance made on each call,
     * in place of key for every later step. That value is then mixed with seed through three
     * subtracting passes and two accumulating passes.
     */
    public int mixViaPrimer(int key) {
        int seedVal = new MixHasher3().hashIntSlot(key);
        int hash = seed ^ seedVal;
        int mix = Integer.reverseBytes(hash) ^ 0x2fcc70c9;
        for (int i = 0; i < 3; i++) {
            // mix - (mix + seedVal + 1826088814) cancels mix, so each pass sets mix to -(seedVal +
            // 1826088814) with wraparound. hash still changes on each pass because it subtracts
            // twice that value times 821.
            mix -= mix + seedVal + 1826088814;
            hash -= (mix + mix) * 821;
        }
        int acc = 801927369 + ((801927369 >>> (mix & 0x1f)) - ((mix | 0x2fcc70c9) ^ mix & 0x157));

        int k = 2;
        // Two passes: acc absorbs mix, hash's bit count and hash rotated by seedVal's low five
        // bits, then mix becomes acc + hash.
        while (k-- > 0) {
            int rotated = Integer.rotateRight(hash, seedVal & 0x1f);
            acc += mix ^ Integer.bitCount(hash) ^ rotated;
            mix = acc + hash;
        }

        int num = hash * hash - Integer.rotateRight(hash, seed & 0x1f) ^ acc;
        int t = (num << (num & 0x1f)) - (seedVal + num);
        return Integer.rotateLeft(num, 29) + t ^ (hash + t) * 497;
    }


    /**
     * Mixes the first 32 inputs and then orders the mixed values with selection sort, ascending or
     * descending per the flag.
     */
    public int[] selectionSortInts(int[] a, boolean ascending) {
        int hash = seed;
        int reversed = Integer.reverseBytes(hash);
        int acc = 801927841;
        int mix = reversed ^ 0x2fcc72a1;
        int total = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[total];

        int i = 0;
        while (i < total) {
            int v = a[i];
            int t = (hash | acc) ^ acc & 0x393 ^ mix - v;
            int path = acc - t & 3;
            if (path != 0) {
                if (path != 1) {
                    // Path 3 adds rotateLeft(acc, t & 0x1f) ^ (t - v); path 2 adds (bitCount(seed)
                    // ^ acc) - (t + v) * 729.
                    acc += path != 2 ? Integer.rotateLeft(acc, t & 0x1f) ^ t - v
                            : (Integer.bitCount(seed) ^ acc) - (t + v) * 729;
                } else {
                    t += (Integer.reverse(t) ^ acc) + (t << (acc & 0x1f));
                }
            } else {
                mix -= Integer.lowestOneBit(seed) ^ t;
            }
            // t - t cancels, so mix becomes seed - mix.
            mix = t - t - (mix - seed);
            hash = t - (Integer.rotateLeft(t, t & 0x1f) - (acc + t));
            int shift = mix & 0x1f;
            Integer.rotateRight(mix, shift);
            Integer.rotateRight(hash, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                acc -= Integer.rotateLeft(acc, shift) ^ hash + mix;
            }
            acc -= hash - v;
            out[i] = Integer.rotateLeft(acc, 11) + mix ^ hash;
            i++;
        }

        // selection sort
        i = 0;
        // Each pass finds the smallest (or largest) value in the unsorted tail and swaps it into
        // slot i. When min stays at i, the swap exchanges a slot with itself and changes nothing.
        while (i < total) {
            int min = i;
            int j = i + 1;
            while (j < total) {
                if (ascending ? out[j] < out[min] : out[j] > out[min]) {
                    min = j;
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Emits a count of longs equal to the argument clamped to 0..64. The low 32 bits of every
     * element hold the same constant's bits, so only the high half varies.
     */
    public List<Long> longPairs(int long_pair_x) {
        int hash = seed ^ long_pair_x;
        int mix = Integer.reverse(hash) ^ 0x2fcc7208;

        List<Long> output = new ArrayList<>();
        int long_pair_hashes = Math.min(64, Math.max(0, long_pair_x));

        for (int i = 0; i < long_pair_hashes; i++) {
            int j = 2;
            while (j-- > 0) {
                int t = mix - (hash + hash + (mix + i));
                mix = t - ((seed + 801927688) * 209 - (Integer.highestOneBit(t) ^ 0x2fcc7208));
            }
            // Reads as hash ^ (mix + mix) ^ (801927688 * mix).
            hash = hash ^ mix + mix ^ 801927688 * mix;
            int u = mix ^ ((mix | hash) ^ mix & 0x7a ^ mix + 801927688);
            int w = u - (((u | hash) ^ u & 0x131) + (seed + hash));
            mix = w - (1561954384 + (w ^ i));
            for (int k = 0; k < 2; k++) {
                hash ^= seed + mix;
            }
            // The widened int's sign extension is shifted out, so bits 32..63 are exactly its 32
            // bits.
            long lValue = (long) (Integer.rotateLeft(801927688, 7) ^ hash ^ mix) << 32;
            long rValue = 801927688 & 0xFFFFFFFFL;
            output.add(lValue ^ rValue);
        }
        return output;
    }

    /**
     * Reads up to 16 rows and, within each row, up to its first 16 entries from the highest index
     * down to 0. A null row is skipped without touching the registers. A null or empty matrix
     * returns the packed starting registers.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 801927438;
        int mix = reversed ^ 0x2fcc710e;
        int m = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int val = matrix[i][len - 1 - j];
                // Reads as (mix - val) & 3. Path 0 adds state + acc into acc, path 1 adds an
                // unsigned shift of mix into acc, and paths 2 and 3 both scramble state.
                int path = mix - val & 3;
                int t;
                if (path != 0) {
                    if (path != 1) {
                        state ^= (state + state) * 595;
                    } else {
                        t = mix >>> (acc & 0x1f);
                        acc += t;
                    }
                } else {
                    t = state + acc;
                    acc += t;
                }
                int doubled = acc + acc;
                // Four rounds, with the round number k subtracted into state on each.
                for (int k = 0; k < 4; k++) {
                    state = state - (acc + state + (acc + doubled) * 111) - k ^ (acc ^ doubled);
                }
                mix = doubled + (acc + state);
                int u = state ^ val * state;
                state = u + (u ^ acc);
                acc -= Integer.rotateLeft(acc, seed & 0x1f);
            }
        }
        // Packs the mixed int into the high half and acc's raw bits into the low half.
        long lValue = (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32;
        long rValue = acc & 0xFFFFFFFFL;
        return lValue ^ rValue;
    }

    /**
     * Folds up to the first 64 characters, in order, starting from amount and seed. Each character
     * enters only at the end of its step, as a shift distance on acc.
     */
    public int hashStringMix(String s, int amount) {
        int hash = amount ^ seed;
        int reversed = Integer.reverseBytes(hash);
        int acc = 801926972;
        int mix = reversed ^ 0x2fcc6f3c;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = hash - hash * hash;
            mix = Integer.rotateLeft(mix, t & 0x1f) ^ ((seed | acc) ^ acc & 0xb0);
            hash = t ^ acc;
            int shift = mix & 0x1f;
            // Rotating acc by mix's low five bits gives a path of 0 to 3. Path 0 subtracts a
            // rotation from mix, path 1 XORs seed + acc into mix, and paths 2 and 3 rework acc.
            int path = Integer.rotateRight(acc, shift) & 3;
            if (path != 0) {
                if (path != 1) {
                    acc ^= ((acc | hash) ^ acc & 0x25d) - Integer.rotateRight(mix, shift);
                } else {
                    mix ^= seed + acc;
                }
            } else {
                mix -= Integer.rotateLeft(mix, hash & 0x1f);
            }
            // Reads as acc ^ ((hash >> (hash & 0x1f)) + (lowestOneBit(hash) ^ hash)).
            int u = acc ^ (hash >> (hash & 0x1f)) + (Integer.lowestOneBit(hash) ^ hash);
            for (int k = 0; k < 2; k++) {
                u = (u | mix) ^ mix & 0xdb;
            }
            acc = u - (u >>> (c & 0x1f) ^ (mix + mix) * 757);
        }
        return Integer.rotateLeft(acc, 17) - mix ^ hash;
    }

    /**
     * Files x ^ mix for the first 32 elements under buckets 0..3, returned in ascending key order
     * by the TreeMap.
     */
    public Map<Integer, List<Integer>> groupIntsByMod4(int[] a) {
        int bits = Integer.bitCount(seed);
        int acc = 801927000;
        int mix = bits ^ 0x2fcc6f58;
        int total = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        int i = 0;
        while (i < total) {
            int x = a[i];
            int t = acc + mix ^ (mix ^ mix);
            int seedNow = seed;
            int u = acc + ((t ^ seedNow) + (seedNow + t)) + ((mix + x) * 263 + (mix - mix));
            int j = 2;
            // Two passes, with j at 1 and then 0 as the threshold. doubled is the same on both
            // passes, because t does not change here.
            while (j-- > 0) {
                int doubled = t + t;
                if (doubled <= j) {
                    mix = (mix & 0x3a6 ^ (mix | u)) - doubled;
                } else {
                    u += Integer.rotateLeft(u, seed & 0x1f);
                }
            }
            mix ^= t + u - ((t | mix) ^ t & 0x333);
            acc = u - seed * t;
            // Reads as (t ^ (rotateLeft(acc, 19) - mix)), masked non-negative, then taken % 4.
            int bucket = ((t ^ Integer.rotateLeft(acc, 19) - mix) & Integer.MAX_VALUE) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(x ^ mix);
            i++;
        }
        return map;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals searchKey, or -1 when
     * none does or a is null.
     */
    public int findIndexWithSeed(int[] a, int searchKey) {
        int hash = seed ^ searchKey;
        int reversed = Integer.reverse(hash);
        int acc = 801927443;
        int mix = reversed ^ 0x2fcc7113;
        int total = a == null ? 0 : Math.min(a.length, 32);
        int out = -1;
        for (int i = 0; i < total; i++) {
            int x = a[i];
            int orig = hash - (seed + hash) * 681;
            int t = orig ^ orig + mix;
            int j = 2;
            while (j-- > 0) {
                int seedNow = seed;
                acc += (mix ^ seedNow) + (mix ^ acc);
                mix -= mix >> (seedNow & 0x1f);
            }
            hash = t ^ (Integer.rotateRight(mix, mix & 0x1f) ^ (Integer.highestOneBit(t) ^ t));
            int u = Integer.reverseBytes(seed) ^ acc;
            int seedNow = seed;
            mix = u ^ ((acc | seedNow) ^ acc & 0x1f8);
            // Reads as (hash >> (seed & 0x1f)) & 3. The element x enters the registers only on
            // path 0 (bit-reversed into acc) and path 1 (as a shift distance).
            int path = hash >> (seedNow & 0x1f) & 3;
            if (path != 0) {
                if (path != 1) {
                    if (path != 2) {
                        hash -= seedNow * mix;
                    } else {
                        mix = acc >>> (acc & 0x1f);
                    }
                } else {
                    acc -= (acc + acc) * 313 - (mix >> (x & 0x1f));
                }
            } else {
                acc ^= Integer.reverse(x) ^ hash;
            }
            // A later match overwrites out, so the highest matching index is returned.
            if ((Integer.rotateLeft(acc, 27) ^ hash ^ mix) == searchKey) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Reads the first 32 elements last to first and files x ^ mix under buckets 0..6. The
     * LinkedHashMap keeps the order in which buckets are first filled.
     */
    public Map<Integer, List<Integer>> groupIntsLinked(int[] a) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 801927372;
        int mix = reversed ^ 0x2fcc70cc;
        int total = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        int i = 0;
        while (i < total) {
            int x = a[total - 1 - i];
            acc = (state << (state & 0x1f)) + (acc >>> (mix & 0x1f));
            int t = state ^ (acc + state) * 91 + (state - x);
            // 0x371 has no sign bit, so the expression's sign is that of mix | acc. The test
            // passes exactly when both mix and acc are non-negative, and mix then doubles.
            if (((mix | acc) ^ mix & 0x371) >= 0) {
                mix += mix;
            } else {
                acc = t * acc ^ acc;
            }
            state = t - (acc * acc + ((seed | t) ^ t & 0x11b));
            int bucket = ((Integer.rotateLeft(acc, 11) - mix ^ state) & Integer.MAX_VALUE) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(x ^ mix);
            i++;
        }
        return map;
    }

    /**
     * Returns min(length, 32) bytes, each the low eight bits of an int mixed from the input byte
     * and the running registers.
     */
    public byte[] scrambleBytes(byte[] b, int amount) {
        int hash = amount ^ seed;
        int mix = Integer.reverse(hash) ^ 0x2fcc725a;
        int total = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[total];
        for (int i = 0; i < total; i++) {
            byte val = b[i];
            int t = mix ^ ((mix | 0x2fcc725a) ^ mix & 0xf2);
            // val is a signed byte, so t | val sign-extends it; a byte of -1 (0xff) makes the OR
            // all ones. t - t cancels, leaving hash + 801927770 as the second term.
            hash = ((t | val) ^ t & 0x125) + (t - t + (hash + 801927770));
            int shifted = t >> (hash & 0x1f);
            mix = shifted ^ Integer.rotateLeft(shifted, val & 0x1f);
            // The byte cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(801927770, 25) ^ hash ^ mix);
        }
        return out;
    }

    /**
     * Covers the same region as hashMatrix: up to 16 rows, each row's first 16 entries read from
     * the high index down, with null rows skipped. It returns a packed long.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 801927004;
        int mix = reversed ^ 0x2fcc6f5c;
        int m = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int val = matrix[i][len - 1 - j];
                int rounds = 1;
                // Runs once with rounds at 0 inside the body, so state | rounds is just state.
                while (rounds-- > 0) {
                    mix += Integer.rotateRight(acc, val & 0x1f);
                    state = Integer.rotateRight(mix, seed & 0x1f) - (state & 0x1c6 ^ (state | rounds));
                }
                // Reads as ((state | val) ^ (state & 0x1bf)) <= mix, a signed comparison.
                if (((state | val) ^ state & 0x1bf) <= mix) {
                    int seedNow = seed;
                    int t = state - ((mix + seedNow) * 471 + (acc << (seedNow & 0x1f)));
                    mix -= t + mix ^ seedNow * t;
                } else {
                    mix = Integer.rotateRight(state, state & 0x1f) + (Integer.reverseBytes(val) ^ acc) ^ mix;
                }
                int rotated = Integer.rotateRight(acc, mix & 0x1f);
                int t = ((seed | rotated) ^ rotated & 0x335) - (acc + rotated);
                int sum = rotated + val;
                acc = t - sum * sum;
                state = (sum + mix) * 749;
            }
        }
        long lValue = (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32;
        long rValue = acc & 0xFFFFFFFFL;
        return lValue ^ rValue;
    }

    /**
     * Takes up to the first 64 characters last to first, so each piece holds characters in reverse
     * order. A piece closes when the low two bits of a derived value are 0. Joining the pieces
     * gives the reversed prefix; for example, "abc" yields pieces that concatenate to "cba".
     */
    public List<String> splitReversed(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 801927252;
        int mix = bits ^ 0x2fcc7054;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int t = state ^ state * c;
            for (int k = 0; k < 3; k++) {
                t ^= seed * acc;
            }
            // The character's low five bits shift acc, and its code multiplies state in the line
            // before.
            state = t + Integer.rotateRight(mix, acc & 0x1f) - ((acc >>> (c & 0x1f)) - (Integer.lowestOneBit(seed) ^ acc));
            mix += mix ^ acc;
            acc += (acc ^ c) - (mix + mix) * 581;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 24) + mix ^ state) & 3) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds any trailing characters not yet closed off; the length check prevents an empty
        // final piece.
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Returns min(length, 32) bytes. Each byte passes through four conditional register updates,
     * then one mixing step seeded by its own value, and the low eight bits of the result are kept.
     */
    public byte[] scrambleBytesSeeded(byte[] b, int amount) {
        int hash = amount ^ seed;
        int bits = Integer.bitCount(hash);
        int acc = 801926995;
        int mix = bits ^ 0x2fcc6f53;
        int total = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[total];

        int i = 0;
        while (i < total) {
            byte val = b[i];
            // Four passes, each either shifting hash left by mix's low five bits or reworking mix
            // with seed.
            for (int k = 0; k < 4; k++) {
                if (((mix | hash) ^ mix & 0x1d6) >= acc) {
                    hash -= hash << (mix & 0x1f);
                } else {
                    mix -= Integer.rotateLeft(mix, seed & 0x1f) - (mix - seed);
                }
            }
            acc = (acc ^ mix - mix + acc * mix) + Integer.rotateLeft(hash, hash & 0x1f);
            int t = hash + (Integer.rotateLeft(mix, val & 0x1f) - (hash + mix) * 745);
            // Runs once, because iter is 1 at the test and 0 in the body.
            for (int iter = 1; iter-- > 0; ) {
                // A signed comparison that can wrap. Without overflow, it holds exactly when t is
                // zero or negative.
                if (t + acc <= acc) {
                    acc ^= t * t ^ Integer.rotateLeft(acc, seed & 0x1f);
                } else {
                    t = (t | acc) ^ acc & 0x15c ^ t - seed;
                }
            }
            hash = t ^ mix * t;
            out[i] = (byte) (Integer.rotateLeft(acc, 15) ^ hash ^ mix);
            i++;
        }
        return out;
    }

    /**
     * Reads the first 32 elements last to first and files x ^ mix under buckets 0..7, returned in
     * ascending key order by the TreeMap.
     */
    public Map<Integer, List<Integer>> groupIntsByMod8(int[] a) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 801927024;
        int mix = reversed ^ 0x2fcc6f70;
        int total = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        int i = 0;
        while (i < total) {
            int x = a[total - 1 - i];
            int t = acc ^ mix + acc;
            mix ^= state + (t - x + (state + state) * 719) + t;
            acc = t ^ mix * mix + (mix + t);
            state = mix - mix;
            // Reads as ((rotateLeft(acc, 10) - mix) ^ state), masked non-negative before % 8.
            int bucket = ((Integer.rotateLeft(acc, 10) - mix ^ state) & Integer.MAX_VALUE) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(x ^ mix);
            i++;
        }
        return map;
    }
}
