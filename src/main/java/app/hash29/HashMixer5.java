/*
 * Derives deterministic mixed values from ints, int and long arrays, byte arrays, doubles,
 * strings, string arrays and string maps. Each method runs its own local registers (mostly state,
 * hash and mix), started from the public seed field and method-specific constants, over its input,
 * and finishes with a rotate, subtract and xor of those registers. The methods neither call one
 * another nor assign any field, so no call order is needed; every method reads seed, and mixInt
 * also feeds in the result of HashMixer7.mixInt. Null array, string and map arguments are treated
 * as empty; arrays are cut to their first 32 elements and strings to their first 64 chars. The
 * derived values are then packed into longs, sorted, bucketed, rendered as printable chars, used
 * as cut points for string chunks, or appended as hex suffixes to map keys.
 */
package app.hash29;

import app.hash63.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic integer-mixing helpers over ints, strings, arrays and maps. */
public final class HashMixer5 {

    /** Seed mixed into every variant. */
    public int seed = 199768;
    /** Constant salt. */
    public final long salt = 585396374L;

    /** Build a sequence of derived longs from a count (at most 64 entries). */
    public List<Long> longSequence(int count) {
        // mixed is set once here and is not reassigned in the loop; since mixed is seed ^ count,
        // the term seed ^ mixed used below equals count.
        int mixed = seed ^ count;
        int reverse = Integer.reverse(mixed);
        int hash = 585396481;
        int mix = reverse ^ 0x22e47101;
        List<Long> out = new ArrayList<>();
        // Clamps count into 0..64: a negative count gives an empty list, 10 gives 10 entries and
        // 100 gives 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // back runs from n - 1 down to 0, so the same position yields different values for
            // different counts; with n = 3 it takes 2, 1, 0.
            int back = n - 1 - i;
            // Subtraction binds tighter than xor, so this is mix ^ (count - (mixed ^ back)), using
            // seed ^ mixed == count.
            int t = mix ^ (seed ^ mixed) - (mixed ^ back);
            int u = t - (hash + t) * 773;
            // Shifts u left by its own low five bits, 0 to 31; for u = 5 the shift is 5.
            hash = u << (u & 0x1f);
            // Compared in wrapping int arithmetic: without overflow this holds exactly when hash
            // is zero or negative, but an overflowing subtraction can change the outcome.
            if (u - hash >= u) {
                hash += u * u;
            }
            Integer.reverseBytes(mixed);
            int w = hash - back;
            // Only hash and mix carry over from one entry to the next; w and the other locals are
            // rebuilt each iteration.
            mix = w - hash - w * hash;
            // Packs two ints into one long: the high word is rotateLeft(hash, 3) ^ mixed ^ mix and
            // the low word is hash masked to 32 bits, which stops a negative hash from
            // sign-extending over the high word; for hash = -1 the low word is 0xffffffff.
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash, 3) ^ mixed ^ mix) << 32 ^ hash & 0xffffffffL));
        }
        return out;
    }

    /** Combine two ints into one long hash, folded through a gcd loop. */
    public long combineHash(int left, int right) {
        // Starts from the xor of both operands and seed, so swapping left and right leaves mixed
        // unchanged; the rotation amounts and the gcd operands below still tell them apart.
        int mixed = left ^ right ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int hash = 585396545;
        int mix = bitCount ^ 0x22e47141;
        // Four rounds, each rotating mixed by left's low five bits and folding the new mixed into
        // mix.
        for (int i = 0; i < 4; i++) {
            mixed ^= Integer.rotateRight(mixed, left & 0x1f) - (585396545 - seed);
            mix += (585396545 + mixed) * 993;
        }
        // Subtraction binds before &, so branch is (mix - 585396545) & 3, one of the four cases 0
        // to 3.
        int branch = mix - 585396545 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mix += mix ^ mixed;
                } else {
                    mix = (mixed + left) * 341 ^ mixed << (seed & 0x1f);
                }
            } else {
                mixed -= (0x22e47141 | mixed) ^ 0x40;
            }
        } else {
            // Only case 0 replaces hash; cases 1 to 3 leave it at its starting constant.
            hash = 585396545 + (mixed >> (seed & 0x1f));
        }
        // (mixed | mixed) ^ mixed & 0x33e reduces to mixed with the bits of 0x33e cleared, since x
        // ^ (x & m) equals x & ~m.
        int t = mix ^ ((mixed | mixed) ^ mixed & 0x33e);
        int u = t - (Integer.reverseBytes(t) ^ mixed);
        int w = hash - (Integer.bitCount(left) ^ hash);
        // u - u cancels, so x equals 2 * mixed + w in wrapping arithmetic.
        int x = mixed - (u - u - (w + mixed));
        int y = x + (x >>> (w & 0x1f) ^ x - u);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; adding
        // a byte of y plus 1 makes first at least 1, and second is built the same way.
        long first = Math.abs((long) left) + (y & 0xff) + 1L;
        long second = Math.abs((long) right) + (w & 0xff) + 1L;
        // Euclid's algorithm: each pass shifts the pair and takes the remainder until it reaches
        // zero, leaving the gcd in prev; for first 12 and second 18 the pairs go (18, 12), (12,
        // 6), (6, 0) and prev ends at 6.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int term is sign-extended to long before the xor, so a negative term also
                // flips all 32 high bits of the gcd.
                return prev ^ (y ^ Integer.rotateLeft(w, 9) - u);
            }
            second = prev % first;
        }
    }

    /** Compute deterministic prefix hashes for an array. */
    public long[] prefixHashes(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 585396401;
        int mix = bitCount ^ 0x22e470b1;
        // A null array yields an empty result, and only the first 32 elements are read.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int current = seed;
            // The added and subtracted seed cancel, so this sets mix to mix - hash.
            mix = mix + current - (hash + current);
            // Parsed as state ^ ((hash - state) + (hash + mix) * 725).
            int t = state ^ hash - state + (hash + mix) * 725;
            int u = t + (((hash | hash) ^ hash & 0x29c) + (t << (t & 0x1f)));
            hash ^= current;
            for (int j = 0; j < 2; j++) {
                // Adds (2 * hash) ^ (lowestOneBit(hash) ^ mix) to hash; over the two rounds mix
                // also drifts by mix - seed each time.
                hash += hash + hash ^ (Integer.lowestOneBit(hash) ^ mix);
                mix += mix - seed;
            }
            // The element v enters only through this shift amount v & 0x1f, so only its low five
            // bits affect the output; replacing 3 by 35 changes nothing.
            state = u + (mix - seed + (u >> (v & 0x1f)));
            // Adds a packed long (high word from rotated hash, mix and state, low word hash masked
            // to 32 bits) to the running sum; acc wraps on overflow and out[i] holds the sum of
            // the first i + 1 packed values.
            acc += (long) (Integer.rotateLeft(hash, 17) + mix ^ state) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Mix each byte with a derived hash stream. */
    public byte[] scrambleBytes(byte[] input, int key) {
        // Key and seed start the stream, so the same bytes under a different key give a different
        // output.
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int hash = 585396836;
        int mix = reverse ^ 0x22e47264;
        // Output length equals the input length capped at 32; null gives an empty array.
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is a signed byte, so input bytes 0x80 to 0xff enter the arithmetic as -128 to -1,
            // while b & 0x1f stays 0 to 31.
            byte b = input[i];
            int current = seed;
            // Both b and the state built so far feed mix, so each output byte depends on all
            // earlier input bytes as well as its own.
            mix += mixed + ((mixed ^ current) + (mix - hash)) - b + (Integer.reverseBytes(current) ^ hash);
            int t = hash - b - (hash & 0x2b1 ^ (hash | mix));
            hash = Integer.rotateRight(t, b & 0x1f);
            mixed = t - (mix - hash - (Integer.lowestOneBit(b) ^ t));
            // Three rounds recompute mixed from mix and b and feed it back into mix.
            for (int j = 3; j > 0; j--) {
                mixed = (mix << (mixed & 0x1f)) - ((mix | b) ^ mix & 0x323);
                mix += (mixed + mixed) * 479;
            }
            // The byte cast keeps the low eight bits of (rotateLeft(hash, 13) - mix) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(hash, 13) - mix ^ mixed);
        }
        return out;
    }

    /** Integer mix anchored to HashMixer7. */
    public int mixInt(int value) {
        // Each call constructs a new HashMixer7 and uses its mixInt of value as the base that
        // every later step folds in.
        int base = new HashMixer7().mixInt(value);
        int mixed = seed ^ base;
        int t = Integer.reverseBytes(mixed) ^ 0x22e4719f;
        int hash = 585396639 + (t ^ mixed);
        int u = t + ((hash ^ base) + (hash ^ t));
        int w = u + (u - base);
        int result;
        // Selects between two ways of starting result; only the matching case also rewrites w.
        if ((Integer.bitCount(mixed) ^ w) == base) {
            result = mixed + (mixed ^ hash);
            // Parsed as w ^= (hash - w) ^ (highestOneBit(hash) ^ w).
            w ^= hash - w ^ (Integer.highestOneBit(hash) ^ w);
        } else {
            result = hash + base;
        }
        // w, base and seed do not change in this loop, so result loses the same amount three
        // times, and hash ^= reverse(hash) ^ hash sets hash to its bit reversal each pass; three
        // reversals equal one, so hash ends reversed once.
        for (int i = 3; i > 0; i--) {
            result -= (w + base) * 295 + (w << (seed & 0x1f));
            hash ^= Integer.reverse(hash) ^ hash;
        }
        // Parsed as (rotateLeft(hash, 6) - w) ^ result.
        return Integer.rotateLeft(hash, 6) - w ^ result;
    }

    /** Alternative integer finalizer mix. */
    public int finalizeInt(int value) {
        int mixed = seed ^ value;
        // t, and the starting hash built from it, depend on the input only through the number of
        // set bits in seed ^ value.
        int t = Integer.bitCount(mixed) ^ 0x22e47307;
        int hash = Integer.rotateRight(t, 7) + ((t | 0x22e47307) ^ 7);
        for (int i = 4; i > 0; i--) {
            // u ^ (seed ^ u) reduces to seed, so after the first of the four rounds hash equals
            // seed and keeps that value.
            int u = hash - 585396999 * hash;
            hash = u ^ (seed ^ u);
        }
        // Parsed as (value | mixed) ^ (mixed & 0x188) ^ (585396999 - hash), with hash equal to
        // seed here.
        int w = (value | mixed) ^ mixed & 0x188 ^ 585396999 - hash;
        int current = seed;
        // Xors w with its own arithmetic right shift by seed's low five bits and with mixed xored
        // into a rotated term built from seed and mixed.
        return w ^ w >> (current & 0x1f)
                ^ (mixed ^ Integer.rotateLeft(585396999 + (Integer.highestOneBit(current) ^ 0x22e47307 ^ mixed * current), 3));
    }

    /** Count occurrences of trimmed strings suffixed with a derived hex digit. */
    public Map<String, Integer> countOccurrences(String[] words) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 585396556;
        int mix = reverse ^ 0x22e4714c;
        // A null array yields an empty map; only the first 32 words are read, and a null word gets
        // hash 0 and empty key text.
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = words[i];
            int h = s == null ? 0 : s.hashCode();
            int t = state + (hash + mix);
            for (int j = 3; j > 0; j--) {
                // mix - mix is zero, so each of the three rounds sets mix to mix - t * mix +
                // rotateLeft(hash, t & 0x1f).
                mix = mix - (t * mix - (mix - mix)) + Integer.rotateLeft(hash, t & 0x1f);
            }
            int rotated = Integer.rotateLeft(t, mix & 0x1f);
            int count = 1;
            // rotated >= 1 means the rotated value is positive; zero and negatives take the other
            // arm, which alters t instead of mix.
            if (rotated >= 1) {
                mix ^= hash >>> (seed & 0x1f);
            } else {
                t ^= (seed | hash) ^ hash & 0xc7;
            }
            // (t & 0x291 ^ (t | t)) equals t with the bits of 0x291 cleared.
            state = Integer.rotateLeft(t, seed & 0x1f) - (t & 0x291 ^ (t | t));
            // h, the word's hashCode, first reaches the running state here, so this word's suffix
            // and those of later words depend on its content.
            mix ^= h + mix + (mix >> (seed & 0x1f));
            // mix ^ mix is zero, so hash keeps its starting value through the whole call.
            hash -= mix ^ mix;
            String word = words[i];
            // The suffix masks to 0..31 and prints in lowercase hex, so it is one or two
            // characters: 26 becomes "1a", turning " cat " into "cat1a".
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 17) - mix ^ state) & 0x1f);
            // Keys merge only when trimmed text and suffix both match, so the same word at
            // different positions can land under different keys; re-putting an existing key keeps
            // its first-insertion position in the LinkedHashMap.
            Integer prev = out.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /** Deterministic text-to-printable-charset encoding. */
    public String encodeText(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 585396861;
        int mix = reverseBytes ^ 0x22e4727d;
        // Null reads as the empty string; only the first 64 chars are encoded, so output length
        // equals min(length, 64).
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // t takes the previous state and hash before hash is overwritten from mix.
            int t = state - hash;
            hash = mix - seed;
            int u;
            // Compared in wrapping arithmetic; the first arm feeds the char into u, while the
            // second builds u from mix, t and hash only, so there ch reaches the state only
            // through the shift that follows.
            if (mix + t <= 10) {
                t ^= mix & 0x269 ^ (mix | hash);
                // Parsed as (t + hash) ^ (t + ch).
                u = t + hash ^ t + ch;
            } else {
                u = mix - (((mix | t) ^ mix & 0x359) - hash * t);
            }
            // ch enters here through the shift amount ch & 0x1f.
            state = t + ((t << (ch & 0x1f)) + (u + u) * 245);
            // u - u cancels, so mix becomes u ^ (hash - u).
            mix = u ^ u - u + (hash - u);
            // Masking to six bits and adding 32 maps every output char into 32..95, space through
            // underscore.
            sb.append((char) (((Integer.rotateLeft(hash, 21) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Derive ints and selection-sort them, descending when requested. */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 585396733;
        int mix = reverse ^ 0x22e471fd;
        // Only the first 32 elements are used; null gives an empty array.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parsed as hash - ((mix & ~0x3ce) ^ (bitCount(v) ^ hash)); here v contributes only
            // its bit count.
            int t = hash - ((mix | mix) ^ mix & 0x3ce ^ (Integer.bitCount(v) ^ hash));
            int u = mix + ((t | mix) ^ t & 0x1f4);
            hash = t + (Integer.rotateRight(u, v & 0x1f) + ((seed | u) ^ u & 0x189));
            // v enters in full here through v ^ state, besides its bit count and the rotation by
            // its low five bits above.
            mix = (u ^ (v ^ state) + (Integer.bitCount(state) ^ hash)) - (hash << (state & 0x1f) ^ ((seed | hash) ^ hash & 0x1b7));
            // Runs once: mix loses (hash - mix) ^ (state + seed), then hash is replaced by
            // bitCount(seed) ^ state.
            for (int j = 1; j > 0; j--) {
                int current = seed;
                mix -= hash - mix ^ state + current;
                hash = Integer.bitCount(current) ^ state;
            }
            // The derived value for position i; the sort below reorders these values, so the
            // output no longer lines up with input positions.
            out[i] = Integer.rotateLeft(hash, 19) - mix ^ state;
        }
        // Selection sort, at most 496 comparisons for 32 values: each pass finds the smallest
        // remaining value (largest when descending) and swaps it into place, and strict comparison
        // keeps the earliest of equal values as best. For [5, -2, 9] ascending the first pass
        // swaps -2 forward, giving [-2, 5, 9].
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

    /** Last index whose derived hash equals the target, or -1. */
    public int indexOfHash(int[] arr, int target) {
        // The target seeds mixed, so the derived sequence itself changes with the target, not just
        // the final comparison.
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int hash = 585396406;
        int mix = bitCount ^ 0x22e470b6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 when nothing matches; the loop does not stop on a match, so a later match
        // overwrites an earlier one and the last matching index is returned.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parsed as mix + (((hash | mixed) ^ (hash & 0x3e4)) + (reverse(mixed) ^ hash)).
            int t = mix + (((hash | mixed) ^ hash & 0x3e4) + (Integer.reverse(mixed) ^ hash));
            // Parsed as mixed ^ (hash + v).
            int u = mixed ^ hash + v;
            int w = t - (Integer.rotateLeft(t, t & 0x1f) - (t + u) * 991);
            // (w | w) ^ w & 0x3c3 is w with the bits of 0x3c3 cleared.
            int x = w - (hash - v + ((w | w) ^ w & 0x3c3));
            // The low two bits of x ^ v choose how u is adjusted: 0 subtracts a seed-based mask, 1
            // adds (u + hash) * 375, 2 rebuilds u from hash and v, 3 adds a term shifted by v.
            int branch = (x ^ v) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        u = (hash | v) ^ hash & 0x32;
                    } else if (branch != 3) {
                        hash -= Integer.rotateRight(u, hash & 0x1f);
                    } else {
                        u += (x + u) * 197 - (hash >>> (v & 0x1f));
                    }
                } else {
                    u += (u + hash) * 375;
                }
            } else {
                u -= (seed | u) ^ u & 0x130;
            }
            // u + u may overflow, so this compares in wrapping arithmetic; the two arms rotate u
            // by seed's or by u's own low bits.
            if (u + u < v) {
                mix = Integer.rotateRight(u, seed & 0x1f) ^ (x ^ x << (v & 0x1f));
            } else {
                mix = x + (Integer.rotateLeft(u, u & 0x1f) ^ hash << (v & 0x1f));
            }
            // mixed is replaced from v and mix, carrying this element into the next iteration.
            mixed = (v + mix) * 495;
            // Parsed as ((rotateLeft(hash, 4) + mix) ^ mixed) == target.
            if ((Integer.rotateLeft(hash, 4) + mix ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Mix a counter value with deterministic state drift. */
    public int mixCounter(int value) {
        int mixed = seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int hash = 585396942;
        int mix = bitCount ^ 0x22e472ce;
        // Four rounds; the test compares the wrapped product mixed * seed with the constant, and
        // either arm adds to mixed a term built from mixed itself, where (mixed | mixed) ^ mixed &
        // 0x2b2 is mixed with the bits of 0x2b2 cleared.
        for (int i = 4; i > 0; i--) {
            int current = seed;
            mixed += mixed * current >= 585396942 ? mixed - current + (mixed ^ 0x22e472ce) : mixed - mix - ((mixed | mixed) ^ mixed & 0x2b2);
        }
        int cur = mix - ((Integer.highestOneBit(mixed) ^ mixed) + (Integer.bitCount(585396942) ^ mixed)) + (mixed << (seed & 0x1f));
        // Branch is the low two bits of cur * mixed; 2 and 3 share the shift arm, 1 folds a
        // product into cur, and only 0 replaces hash.
        int branch = cur * mixed & 3;
        if (branch != 0) {
            if (branch != 1) {
                cur = mixed >>> 14;
            } else {
                // cur - cur cancels, so cur ^= (585396942 + mixed) * 137.
                cur ^= cur - cur + (585396942 + mixed) * 137;
            }
        } else {
            hash = (cur >>> (cur & 0x1f)) + Integer.rotateRight(mixed, value & 0x1f);
        }
        int current = mixed - (Integer.rotateLeft(cur, mixed & 0x1f) - (Integer.lowestOneBit(value) ^ hash));
        // Parsed as (rotateLeft(hash, 9) - cur) ^ current.
        return Integer.rotateLeft(hash, 9) - cur ^ current;
    }

    /** Transform an int array with deterministic state mutation. */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 585396928;
        int mix = reverseBytes ^ 0x22e472c0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // arr[i] enters only through the shift amount arr[i] & 0x1f, so only the low five bits
            // of each element affect the output; replacing 1 with 33 changes nothing.
            int t = state - ((mix >>> (arr[i] & 0x1f)) - (state << (state & 0x1f)));
            for (int j = 0; j < 3; j++) {
                // Three rounds of mix = (mix - seed) ^ (mix - t).
                mix = mix - seed ^ mix - t;
            }
            // (t | t) ^ t & 0x309 is t with the bits of 0x309 cleared; the arithmetic shift of t
            // by its own low bits is then subtracted.
            state = ((t | t) ^ t & 0x309) - (t >> (t & 0x1f));
            int u = hash + (state >> (seed & 0x1f) ^ Integer.rotateRight(hash, state & 0x1f));
            hash = u ^ ((mix | u) ^ u & 0x286);
            // hash ^ hash is zero, so every element after the first starts with mix at 0, and the
            // output below reduces to rotateLeft(hash, 25) ^ state.
            mix = hash ^ hash;
            out[i] = Integer.rotateLeft(hash, 25) - mix ^ state;
        }
        return out;
    }

    /** Derive ints and selection-sort them, descending when requested. */
    public int[] sortIntsOrdered(int[] arr, boolean desc) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 585396735;
        int mix = bitCount ^ 0x22e471ff;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Parsed as hash ^= 2 * mix + (mix ^ state).
            hash ^= mix + mix + (mix ^ state);
            int t = mix + state;
            // Parsed as t ^ (t * 527).
            mix = t ^ t * 527;
            state -= mix >>> (state & 0x1f) ^ ((hash | hash) ^ hash & 0x4d);
            // state & 0x1f0 has its low two bits clear, so branch equals (x | state) & 3; x
            // reaches the output only through this choice.
            int branch = ((x | state) ^ state & 0x1f0) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= (mix ^ hash) + ((seed | hash) ^ hash & 0x2ac);
                } else {
                    state += Integer.reverseBytes(state) ^ mix;
                }
            } else {
                mix -= hash >>> (hash & 0x1f);
            }
            out[i] = Integer.rotateLeft(hash, 15) - mix ^ state;
        }
        // Same selection sort as sortInts: strict comparison, one swap per pass, ascending unless
        // desc is true.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Rewrite map keys as prefix + key + derived hex suffix. */
    public Map<String, String> rehashMapKeys(Map<String, String> input, String namespace) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 585396578;
        int mix = reverseBytes ^ 0x22e47162;
        // LinkedHashMap keeps the input's iteration order, and a null map returns this empty map
        // before any mixing.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        // A null namespace reads as empty, so the prefix is simply omitted.
        String ns = namespace == null ? "" : namespace;
        for (Map.Entry<String, String> en : input.entrySet()) {
            // String.valueOf turns a null key into "null", and null values become "null" the same
            // way below.
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            // Folds the key's hashCode in multiplicatively; for kh = 0 state becomes mix + state.
            state = state * kh + (mix + state);
            int current = seed;
            // The added and subtracted seed cancel, so hash becomes 2 * hash - mix.
            hash += hash + current - (mix + current);
            int branch = (state + state) * 263 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    hash = mix + current;
                } else {
                    mix -= (mix | state) ^ mix & 0x43;
                }
            } else {
                mix += (state | kh) ^ state & 0x110;
            }
            // The three parts are each folded into hash as mix - parts[j], in order.
            int[] parts = new int[3];
            int t = mix - ((Integer.bitCount(mix) ^ mix) + (seed + hash));
            mix = t + (t * state + (state + t));
            // Parsed as (state | mix) ^ (state & 0x1e3).
            parts[0] = (state | mix) ^ state & 0x1e3;
            parts[1] = Integer.reverse(kh) ^ mix;
            parts[2] = mix ^ hash;
            for (int j = 0; j < 3; j++) {
                hash ^= mix - parts[j];
            }
            // The suffix is the full int in lowercase hex, one to eight characters, appended
            // directly to the key; two entries that produce the same new key collapse into one,
            // the later value replacing the earlier.
            out.put(ns + k + Integer.toHexString(Integer.rotateLeft(hash, 22) ^ state ^ mix), String.valueOf(en.getValue()));
        }
        return out;
    }

    /** Keyed byte mix with a branch per byte. */
    public byte[] scrambleBytesKeyed(byte[] input, int key) {
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int hash = 585396512;
        int mix = reverseBytes ^ 0x22e47120;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int current = seed;
            // The low two bits of mix + seed choose the per-byte adjustment; the arms for 2 and 3
            // rewrite mixed and hash respectively.
            int branch = mix + current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            Integer.rotateLeft(mixed, b & 0x1f);
                        } else {
                            hash = mix * mix + (mix - hash);
                        }
                    } else {
                        // mixed ^ mixed cancels, so mixed becomes b ^ ((mixed + hash) * 583).
                        mixed ^= mixed ^ b ^ (mixed + hash) * 583;
                    }
                } else {
                    Integer.rotateRight(hash, current & 0x1f);
                }
            }
            int t = Integer.reverse(mixed) ^ mixed;
            int shift = hash & 0x1f;
            // shift is taken from hash and reused both for the unsigned shift here and for the
            // rotation below.
            int u = t ^ (mixed >>> shift ^ (hash ^ b));
            // Parsed as u ^ (rotateLeft(u, shift) + (u << (b & 0x1f))).
            mix = u ^ Integer.rotateLeft(u, shift) + (u << (b & 0x1f));
            // Parsed as (mixed ^ ((mixed | b) ^ (mixed & 0xce))) - (hash - seed).
            mixed = (mixed ^ ((mixed | b) ^ mixed & 0xce)) - (hash - seed);
            // Parsed as (rotateLeft(hash, 6) - mix) ^ mixed before the cast keeps its low byte.
            out[i] = (byte) (Integer.rotateLeft(hash, 6) - mix ^ mixed);
        }
        return out;
    }

    /** Pair hash folded through a gcd loop. */
    public long pairHash(int left, int right) {
        int mixed = left ^ right ^ seed;
        // Both start values depend on left ^ right ^ seed, which is symmetric in left and right.
        int hash = 0x22e47462 ^ Integer.bitCount(mixed);
        int mix = 1170794692 + mixed;
        // hash + mix ^ hash - hash parses as (hash + mix) ^ 0, so t is hash ^ (hash + mix).
        int t = hash ^ (hash + mix ^ hash - hash);
        int u = mix + left;
        int w;
        // Compared in wrapping arithmetic: without overflow this means left >= 0, but when mix +
        // left overflows a positive left fails it, for example mix = 2147483640 and left = 20.
        if (u >= mix) {
            int x = mixed + (u - (t >> (left & 0x1f)));
            // Parsed as x ^ (x * mix + t * left).
            w = x ^ x * mix + t * left;
        } else {
            w = seed + t;
        }
        int y = t - (w + w);
        // Same Euclid fold as combineHash, with both operands at least 1; with left and right both
        // 0 it takes the gcd of (w & 0xff) + 1 and (mix & 0xff) + 1.
        long p = Math.abs((long) left) + (w & 0xff) + 1L;
        long q = Math.abs((long) right) + (mix & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Parsed as prev ^ (w ^ (rotateLeft(mix, 2) - y)), the int sign-extended to long.
                return prev ^ (w ^ Integer.rotateLeft(mix, 2) - y);
            }
            q = prev % p;
        }
    }

    /** Keyed byte mix with rotating offsets. */
    public byte[] mixBytes(byte[] input, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int hash = 585396518;
        int mix = reverse ^ 0x22e47126;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // hash - (hash - mixed) cancels to mixed, so t is the current mixed.
            int t = hash - (hash - mixed);
            int current = seed;
            // Parsed as t + (((t | seed) ^ (t & 0x378)) ^ ((t + mix) * 607)).
            hash = t + ((t | current) ^ t & 0x378 ^ (t + mix) * 607);
            // Branch is the low two bits of (mix + mixed) * 55, so it does not depend on the
            // current byte.
            int branch = (mix + mixed) * 55 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed += mixed - current - (Integer.highestOneBit(mixed) ^ mix);
                    } else {
                        mix += (mixed + hash) * 313;
                    }
                } else {
                    mix -= hash - mixed;
                }
            } else {
                // The input byte enters only here, through b & 0x1f, so on iterations that take
                // another branch the output does not depend on that byte.
                hash ^= (hash >>> (b & 0x1f)) - (mixed - hash);
            }
            // Parsed as mixed -= (hash | mixed) ^ (hash & 0xb8).
            mixed -= (hash | mixed) ^ hash & 0xb8;
            out[i] = (byte) (Integer.rotateLeft(hash, 16) ^ mixed ^ mix);
        }
        return out;
    }

    /** Derive ints and insertion-sort them, descending when requested. */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 585396918;
        int mix = reverse ^ 0x22e472b6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int acc = mix + seed * mix;
            // hash and seed don't change inside, so this adds the same rotation four times.
            for (int j = 0; j < 4; j++) {
                acc += Integer.rotateRight(hash, seed & 0x1f);
            }
            // hash ^= hash ^ acc cancels to hash = acc.
            hash ^= hash ^ acc;
            // Parsed as state += (bitCount(seed) ^ hash) - (x ^ state); the element x enters only
            // here.
            state += (Integer.bitCount(seed) ^ hash) - (x ^ state);
            // Compared in wrapping arithmetic, so an overflowing product can flip the outcome.
            if ((state + hash) * 919 < state) {
                mix = acc + ((Integer.reverseBytes(acc) ^ hash) - Integer.rotateRight(acc, seed & 0x1f));
                state ^= (state + mix) * 981;
            } else {
                // acc - (acc + acc) equals -acc.
                mix = acc - (acc + acc);
            }
            out[i] = Integer.rotateLeft(hash, 9) - mix ^ state;
        }
        // Insertion sort: each key shifts past larger earlier values (smaller when descending),
        // and strict comparison keeps equal values in their order; ascending [4, 1, 3] becomes [1,
        // 4, 3] and then [1, 3, 4].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Derive ints and selection-sort them, descending when requested. */
    public int[] selectionSortInts(int[] arr, boolean desc) {
        int state = seed;
        int hash = 0x22e47119 ^ Integer.reverseBytes(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Parsed as (state | hash) ^ (state & 0x379).
            int acc = (state | hash) ^ state & 0x379;
            int t = state ^ hash + hash;
            for (int j = 0; j < 3; j++) {
                // Neither seed nor hash changes inside, so acc loses the same reverse(seed) ^ hash
                // three times.
                acc -= Integer.reverse(seed) ^ hash;
            }
            // Two rounds with next = 1 then 0: the first arm reduces to hash = lowestOneBit(seed)
            // because hash ^ hash cancels, and the second leaves t unchanged since t - t is zero.
            for (int q = 2; q > 0; q--) {
                int next = q - 1;
                if (hash * t < next) {
                    hash ^= Integer.lowestOneBit(seed) ^ hash;
                } else {
                    t += t - t;
                }
            }
            // t ^ (t ^ t) equals t.
            state = t ^ (t ^ t);
            // Parsed as (rotateLeft(acc, 28) - hash) ^ state.
            out[i] = Integer.rotateLeft(acc, 28) - hash ^ state;
        }
        // Same selection sort as sortInts, ascending unless desc is true.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Split the reversed string into chunks at deterministic boundaries. */
    public String[] splitChunks(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 585396971;
        int mix = bitCount ^ 0x22e472eb;
        // Null reads as empty and gives an empty array; only the first 64 chars are used.
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix from its end, so each chunk holds reversed text and the
            // chunks concatenate to that prefix reversed; for "abcd" the chars arrive as d, c, b,
            // a.
            char ch = s.charAt(n - 1 - i);
            mix -= state >> (state & 0x1f);
            for (int j = 0; j < 3; j++) {
                hash ^= (state + state) * 787 - (state - hash);
                mix += Integer.reverse(state) ^ hash ^ (Integer.reverseBytes(mix) ^ mix);
            }
            int[] mult = new int[4];
            // Parsed as hash ^= lowestOneBit(state) ^ mix ^ (state - mix).
            hash ^= Integer.lowestOneBit(state) ^ mix ^ state - mix;
            // mix ^ mix is zero and state cancels against itself, so state becomes reverse(hash).
            state ^= (Integer.reverse(hash) ^ state) - (mix ^ mix);
            mult[0] = state * mix;
            // Parsed as (seed | mix) ^ (mix & 0xc7); the next part is state with the bits of 0x1eb
            // cleared.
            mult[1] = (seed | mix) ^ mix & 0xc7;
            mult[2] = (state | state) ^ state & 0x1eb;
            mult[3] = state * hash;
            // Folds each of the four parts into hash in order, so each one depends on the result
            // of the previous.
            for (int j = 0; j < 4; j++) {
                int q = mult[j];
                hash = (mix + q) * 115 - (hash + q);
            }
            sb.append(ch);
            // Closes the chunk after the current char when bits 0 and 2 of the mixed value are
            // both zero; for "abcd" a single cut after b gives ["dcb", "a"].
            if (((Integer.rotateLeft(hash, 6) - mix ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the trailing chunk; no chunk is empty, because a cut always follows an append.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Rewrite map keys as namespace + key + derived hex suffix. */
    public Map<String, String> hashMapKeys(Map<String, String> input, String namespace) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 585396579;
        int mix = bitCount ^ 0x22e47163;
        // A null map returns an empty LinkedHashMap; otherwise entries keep the input's iteration
        // order.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String ns = namespace == null ? "" : namespace;
        for (Map.Entry<String, String> en : input.entrySet()) {
            // A null key becomes "null" via String.valueOf, as do null values.
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            // state - state is zero, so hash becomes hash + mix.
            hash = hash + mix ^ state - state;
            // Parsed as state - (seed ^ state).
            int t = state - (seed ^ state);
            // t - t cancels, so u is mix and mix becomes mix ^ rotateRight(mix, mix & 0x1f).
            int u = mix + (t - t);
            mix = u ^ Integer.rotateRight(u, u & 0x1f);
            // The low two bits of kh ^ mix choose: 0 adds a shifted mix term to t, 1 adds (seed +
            // t) * 439 to mix, 2 xors a shifted term into mix, 3 sets t to 2 * t - mix.
            int branch = (kh ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t -= mix - t;
                    } else {
                        mix ^= ((seed | t) ^ t & 0x308) + (mix << (t & 0x1f));
                    }
                } else {
                    mix += (seed + t) * 439;
                }
            } else {
                t += mix >>> (t & 0x1f) ^ (Integer.lowestOneBit(hash) ^ mix);
            }
            // Parsed as t ^ (hash * hash).
            state = t ^ hash * hash;
            // The new key is namespace, key text and a one-to-eight-char lowercase hex suffix of
            // (rotateLeft(hash, 11) - mix) ^ state; if two entries yield the same new key, the
            // later value overwrites the earlier.
            out.put(ns + k + Integer.toHexString(Integer.rotateLeft(hash, 11) - mix ^ state), String.valueOf(en.getValue()));
        }
        return out;
    }

    /** Hash an int array into another int array of the same (capped) length. */
    public int[] hashInts(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 585397143;
        int mix = reverse ^ 0x22e47397;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Parsed as mix + (hash >>> (mix & 0x1f)).
            int y = mix + (hash >>> (mix & 0x1f));
            int t = state + (Integer.rotateLeft(y, hash & 0x1f) - (y + state) * 389);
            // x is used only as this shift amount, so only the low five bits of each element
            // matter; replacing 2 by 34 changes nothing.
            int shift = x & 0x1f;
            state = t ^ Integer.rotateRight(t, shift) - (hash << (y & 0x1f));
            // hash, seed and state don't change in this loop, so all three passes take the same
            // arm; the first arm gives state >> (seed & 0x1f), the second chains y through its own
            // low bits and the reversed pass index.
            for (int j = 3; j > 0; j--) {
                int next = j - 1;
                int current = seed;
                if ((hash + current) * 889 <= state) {
                    y = state >> (current & 0x1f);
                } else {
                    y = state >>> (y & 0x1f) ^ (Integer.reverse(next) ^ hash);
                }
            }
            // Parsed as y - (lowestOneBit(state) ^ y).
            mix = y - (Integer.lowestOneBit(state) ^ y);
            // Subtracts the arithmetic shift of hash by the element's low five bits; with shift 0
            // hash becomes hash - hash = 0.
            hash -= hash >> shift;
            // Unlike the sort variants, outputs stay in input order.
            out[i] = Integer.rotateLeft(hash, 23) ^ state ^ mix;
        }
        return out;
    }

    /** Derive ints and insertion-sort them, descending when requested. */
    public int[] insertionSortIntsOrdered(int[] arr, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 585397279;
        int mix = reverse ^ 0x22e4741f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // The do-while runs three times, for k = 3, 2 and 1; hash - hash is zero, so each pass
            // sets mix to mix + state * mix.
            int k = 3;
            do {
                state += mix >>> (state & 0x1f);
                mix += hash - hash + state * mix;
            } while (--k > 0);
            // x appears only here, as a rotation amount, so only its low five bits matter.
            int y = Integer.rotateRight(mix, seed & 0x1f) ^ Integer.rotateRight(hash, x & 0x1f);
            // Parsed as y - (hash + y) * 919.
            mix = y - (hash + y) * 919;
            // mix with the bits of 0x8e cleared, added to hash; hash then becomes 2 * u + state.
            int u = hash + ((mix | mix) ^ mix & 0x8e);
            hash = u + (u + state);
            int t;
            // hash * hash wraps, so the square can come out negative and pass the test.
            if (hash * hash < mix) {
                // Parsed as state - ((state | hash) ^ (state & 0x1f)).
                t = state - ((state | hash) ^ state & 0x1f);
                mix -= (hash + t) * 295 - t * hash;
            } else {
                t = state ^ hash ^ Integer.rotateLeft(hash, seed & 0x1f);
            }
            state = t - (mix - seed);
            // Parsed as (rotateLeft(hash, 23) + mix) ^ state.
            out[i] = Integer.rotateLeft(hash, 23) + mix ^ state;
        }
        // Same insertion sort as insertionSortInts, ascending unless descending is true.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Printable-character rendering of a string hash. */
    public String hashText(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 585396745;
        int mix = bitCount ^ 0x22e47209;
        // Null reads as empty; output has one char per input char, up to 64.
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Runs once with next = 0, so the else arm sets state to (seed + hash) * 99.
            for (int q = 1; q > 0; q--) {
                int next = q - 1;
                if ((Integer.bitCount(state) ^ state) < mix) {
                    // Parsed as (reverse(seed) ^ state) - ((hash | state) ^ (hash & 0x2aa)).
                    mix = (Integer.reverse(seed) ^ state) - ((hash | state) ^ hash & 0x2aa);
                } else {
                    state = hash * next + (seed + hash) * 99;
                }
            }
            // ch enters twice, here through (mix + ch) * 783 and again when hash is updated below.
            int a = state + ((mix + ch) * 783 + (mix ^ hash));
            int b = (a + a) * 557;
            // Parsed as b - ((hash ^ b) - (seed + b)), that is 2 * b - (hash ^ b) + seed.
            state = b - ((hash ^ b) - (seed + b));
            // Parsed as (hash ^ lowestOneBit(mix)) + ch * mix.
            hash = (hash ^ Integer.lowestOneBit(mix)) + ch * mix;
            // Six bits plus 32 gives a char in 32..95.
            sb.append((char) (((Integer.rotateLeft(hash, 21) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** int -> int mixer. */
    public int mixValue(int value) {
        int mixed = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int hash = 585396640;
        int mix = reverseBytes ^ 0x22e471a0;
        // Three rounds: when (mixed ^ mix) >= hash the round changes hash, otherwise mixed; mix is
        // never reassigned, so the test switches only as those two change.
        for (int i = 3; i > 0; i--) {
            if ((mixed ^ mix) >= hash) {
                hash ^= ((seed | mix) ^ mix & 0x199) - (Integer.bitCount(mix) ^ mixed);
            } else {
                mixed += (mixed + hash) * 841 - ((hash | mix) ^ hash & 0x2f9);
            }
        }
        int shift = value & 0x1f;
        // For a shift of 0, as with value = 64, mixed << 0 is mixed and t is 0.
        int t = mixed - (mixed << shift);
        int rotated = Integer.rotateRight(hash, shift);
        // Parsed as (rotated - ((rotated ^ t) + (seed + t) * 403)) ^ (t ^ rotateLeft(hash, 9)).
        return rotated - ((rotated ^ t) + (seed + t) * 403) ^ (t ^ Integer.rotateLeft(hash, 9));
    }

    /** Map each char of the reversed input to a printable character. */
    public String encodeChars(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 585396851;
        int mix = reverseBytes ^ 0x22e47273;
        // Null reads as empty; at most 64 chars are encoded.
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Processes chars from the end of the capped prefix, so output char i belongs to input
            // char n - 1 - i and the result reads in reverse.
            char ch = s.charAt(n - 1 - i);
            // Parsed as (state + ch) & 3; values 2 and 3 both take the first arm.
            int branch = state + ch & 3;
            if (branch != 0) {
                if (branch != 1) {
                    hash += (Integer.bitCount(ch) ^ state) - (mix ^ state);
                } else {
                    mix -= seed * state;
                }
            } else {
                hash = mix * ch - (hash - seed);
            }
            // Parsed as state - (reverse(hash) ^ hash).
            int t = state - (Integer.reverse(hash) ^ hash);
            int y = t | hash;
            int w;
            // Parsed as ((t & 0x3cc) ^ y) <= mix.
            if ((t & 0x3cc ^ y) <= mix) {
                // Parsed as hash -= (mix - seed) + ((t & 0x37) ^ y); w then takes this new hash.
                hash -= mix - seed + (t & 0x37 ^ y);
                w = Integer.bitCount(mix) ^ hash;
            } else {
                int x = t - seed;
                w = (Integer.reverseBytes(t) ^ hash) + x;
            }
            // Rotates w by the low five bits of the hash chosen above.
            hash = Integer.rotateLeft(w, hash & 0x1f);
            // Parsed as ((w & 0x34d) ^ (ch | w)) + mix * ch.
            state = (w & 0x34d ^ (ch | w)) + mix * ch;
            sb.append((char) (((Integer.rotateLeft(hash, 27) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Running (subtractive) accumulation of derived longs. */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 585396568;
        int mix = reverse ^ 0x22e47158;
        // Null gives an empty array; at most 32 entries.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // mix ^ lowestOneBit(mix) clears mix's lowest set bit: 12 (binary 1100) becomes 8, and
            // 0 stays 0.
            int t = mix ^ Integer.lowestOneBit(mix);
            // Parsed as (state + t) & 3; 0 xors the reversed hash into t, 1 subtracts 1122 * t, 2
            // xors t with the bits of 0x386 cleared into state, and 3 subtracts a rotation of hash
            // from t.
            int branch = state + t & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        state ^= (t | t) ^ t & 0x386;
                    } else {
                        t -= branch != 3 ? hash ^ state : Integer.rotateLeft(hash, t & 0x1f);
                    }
                } else {
                    t -= (t + t) * 561;
                }
            } else {
                t ^= Integer.reverse(hash);
            }
            // Parsed as t ^ (seed * t + (hash + t)).
            int u = t ^ seed * t + (hash + t);
            // Parsed as u - (u ^ hash).
            mix = u - (u ^ hash);
            for (int j = 4; j > 0; j--) {
                // Four rounds of hash = (hash - ((mix | hash) ^ (mix & 0x50))) ^ ((bitCount(seed)
                // ^ mix) - mix * state), with mix and state fixed inside.
                hash = hash - ((mix | hash) ^ mix & 0x50) ^ (Integer.bitCount(seed) ^ mix) - mix * state;
            }
            // Subtracts a packed long (high word rotateLeft(hash, 1) ^ state ^ mix, low word hash
            // masked to 32 bits) from the running total, which wraps; out[i] is the negated sum of
            // the first i + 1 packed values.
            acc -= (long) (Integer.rotateLeft(hash, 1) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Printable token whose characters depend only on the input length. */
    public String digestText(String input) {
        int bitCount = Integer.bitCount(seed);
        int hash = 585396461;
        // mix is set from seed here and not reassigned later, so every char uses the same mix and
        // the same t.
        int mix = bitCount ^ 0x22e470ed;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            // mix ^ mix is zero, so the four rounds add rotateRight(mix, j) for j = 0 to 3, the
            // same total for every char.
            for (int j = 0; j < 4; j++) {
                hash = hash + (mix ^ mix) + Integer.rotateRight(mix, j & 0x1f);
            }
            int t = Integer.lowestOneBit(mix) ^ mix;
            // clr depends on the running hash, which is what makes the chars differ by position.
            int clr = t - ((Integer.reverse(hash) ^ hash) + Integer.rotateLeft(mix, t & 0x1f));
            // hash - hash cancels, so hash -= mix ^ clr.
            hash -= hash - hash + (mix ^ clr);
            // Parsed as (clr ^ (rotateLeft(hash, 22) + mix)) & 0x3f, then moved into 32..95.
            sb.append((char) (((clr ^ Integer.rotateLeft(hash, 22) + mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Scale each double by a derived factor. */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 585396820;
        int mix = bitCount ^ 0x22e47254;
        // Null gives an empty array; at most 32 values are scaled.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, which are zero for
            // values such as 1.0, 2.0 and -0.5, so those values feed no bits into the mixing.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int q = 2;
            // The do-while runs twice, q = 2 then 1.
            do {
                if ((Integer.reverse(mix) ^ mix) != 28) {
                    hash -= mix * state - (hash - state);
                } else {
                    mix ^= Integer.reverseBytes(hash);
                }
            } while (--q > 0);
            // Parsed as (seed | hash) ^ (hash & 0x1bd).
            int t = (seed | hash) ^ hash & 0x1bd;
            int u = Integer.rotateRight(state, mix & 0x1f) ^ t;
            mix = seed * u;
            int w = Integer.highestOneBit(bits) ^ hash;
            // Parsed as u - (u + bits) * 637 + (rotateLeft(mix, bits & 0x1f) ^ w).
            int x = u - (u + bits) * 637 + (Integer.rotateLeft(mix, bits & 0x1f) ^ w);
            state = mix + x - (x + hash);
            // The numerator factor is 1 to 128 and the divisor |mix| + 1 is at least 1, computed
            // in double so mix = Integer.MIN_VALUE cannot overflow; the factor is positive, so
            // signs, zeros, NaN and infinities carry through. For a masked value 3 and mix = -1
            // the element is multiplied by 4 / 2 = 2.
            out[i] = arr[i] * (((Integer.rotateLeft(hash, 13) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Group derived values into 7 hash buckets. */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 585397148;
        int mix = reverseBytes ^ 0x22e4739c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap returns buckets in ascending key order, and only buckets that receive a value
        // appear.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = mix + (Integer.lowestOneBit(seed) ^ hash);
            // Parsed as state ^= reverseBytes(state) ^ hash.
            state ^= Integer.reverseBytes(state) ^ hash;
            mix = x ^ (Integer.rotateRight(hash, x & 0x1f) ^ state << (seed & 0x1f));
            // hash xored with state whose bits of 0x2a are cleared.
            int t = hash ^ ((state | state) ^ state & 0x2a);
            // t ^ (t ^ 1) reduces to 1, so hash is 1 from the first element on.
            hash = t ^ (t ^ 1);
            for (int j = 0; j < 2; j++) {
                mix ^= ((seed | state) ^ state & 0x2da) + Integer.rotateLeft(hash, mix & 0x1f);
            }
            // Clearing the sign bit keeps the remainder in 0..6, since Java's % can return
            // negatives; a mixed value of -1 gives 0x7fffffff % 7 = 1.
            int bucket = ((Integer.rotateLeft(hash, 3) - mix ^ state) & 0x7fffffff) % 7;
            List<Integer> list = out.get(Integer.valueOf(bucket));
            // Lists are created on first use, so each stored list is non-empty and keeps its
            // elements in input order.
            if (list == null) {
                list = new ArrayList<>();
                out.put(Integer.valueOf(bucket), list);
            }
            // Stores v ^ mix, not v itself.
            list.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /** Split the reversed string using a deterministic mask. */
    public String[] splitByMask(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 585396685;
        int mix = reverseBytes ^ 0x22e471cd;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Chars come from the end of the capped prefix, so the chunks read in reverse.
            char ch = s.charAt(n - 1 - i);
            // Four rounds, each pulling mix down by state rotated by seed's low bits and adding
            // (hash * hash) ^ (seed ^ state) to state.
            for (int j = 0; j < 4; j++) {
                mix -= Integer.rotateLeft(state, seed & 0x1f);
                state += hash * hash ^ (seed ^ state);
            }
            int current = seed;
            // Parsed as hash + (((state | seed) ^ (state & 0x3d)) - (mix << (state & 0x1f))).
            int t = hash + (((state | current) ^ state & 0x3d) - (mix << (state & 0x1f)));
            // Compared in wrapping arithmetic: without overflow this holds only for seed <= 0, so
            // with a positive seed it needs mix - seed to wrap.
            if (mix - current >= mix) {
                int u = t * mix;
                t = u - ((mix | u) ^ mix & 0x324);
            } else {
                state += t - current;
            }
            state ^= t ^ Integer.lowestOneBit(current);
            // Clears state's lowest set bit, so hash is always even; state 6 gives 4, state 0
            // gives 0.
            hash = Integer.lowestOneBit(state) ^ state;
            // mix + (mix + mix) * 959 equals mix * 1919, wrapping.
            mix += (mix + mix) * 959;
            sb.append(ch);
            // Cuts after the current char when the low three bits of the mixed value are zero.
            if (((Integer.rotateLeft(hash, 6) - mix ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the last partial chunk; no chunk is empty, and an empty input gives an empty
        // array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** int -> int digest. */
    public int mixSeed(int value) {
        int mixed = seed ^ value;
        // t depends on value only through the bit count of seed ^ value.
        int t = Integer.bitCount(mixed) ^ 0x22e47361;
        // Parsed as mixed - (0x22e47361 ^ value).
        int u = mixed - (0x22e47361 ^ value);
        int hash = 585397089 + ((t ^ value) + (585397089 - u));
        // Parsed as u ^ ((u - value) - (hash - seed)).
        int w = u ^ u - value - (hash - seed);
        // Four rounds, each xoring hash with (seed + w) ^ (w >> (seed & 0x1f)) and then
        // subtracting hash ^ k from w, so the round index k makes the rounds differ.
        for (int k = 0; k < 4; k++) {
            int current = seed;
            hash ^= current + w ^ w >> (current & 0x1f);
            w -= hash ^ k;
        }
        // Parsed as (rotateLeft(hash + (t - value + 2 * t * 803), 26) + t) ^ (w ^ ((2 * hash *
        // 441) ^ (t >>> (hash & 0x1f)))).
        return Integer.rotateLeft(hash + (t - value + (t + t) * 803), 26) + t
                ^ (w ^ ((hash + hash) * 441 ^ t >>> (hash & 0x1f)));
    }

    /** Split input string with boundaries chosen by hash parity. */
    public List<String> splitWords(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 585396438;
        int mix = reverse ^ 0x22e470d6;
        // Null reads as empty and gives an empty list; at most 64 chars are read, front to back.
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Parsed as state ^ ((hash + mix) * 795 - (mix << (mix & 0x1f))).
            int t = state ^ (hash + mix) * 795 - (mix << (mix & 0x1f));
            // Parsed as t ^ (mix + t).
            int u = t ^ mix + t;
            // Three rounds with next = 2, 1, 0, each rebuilding mix as (((u | next) ^ (u & 0x16c))
            // - (u ^ hash)) ^ (((u | hash) ^ (u & 0xd3)) + (mix - ch)), so the char and the
            // previous mix feed every round.
            for (int j = 3; j > 0; j--) {
                int next = j - 1;
                mix = ((u | next) ^ u & 0x16c) - (u ^ hash) ^ ((u | hash) ^ u & 0xd3) + (mix - ch);
            }
            state = u ^ ((hash | mix) ^ hash & 0x39f);
            // Parsed as (hash + mix) * 343 - (hash + ch).
            hash = (hash + mix) * 343 - (hash + ch);
            sb.append(ch);
            // An even mixed value ends the chunk after this char; parities 1, 0, 1 on "abc" give
            // ["ab", "c"].
            int parity = (Integer.rotateLeft(hash, 19) - mix ^ state) & 1;
            if (parity == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the tail; chunks are non-empty and concatenate back to the capped input, and
        // unlike the other splitters the result is a List.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Combine two ints into one long hash with rotations and a gcd loop. */
    public long combineHashRotated(int left, int right) {
        int mixed = left ^ right ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int mix = bitCount ^ 0x22e4747b;
        int hash;
        // The test depends only on left: OR-ing with the constant fixes its set bits, so only
        // left's other bits decide the arm.
        if (((0x22e4747b | left) ^ 0x7a) != 585397371) {
            hash = 585397371 + (585397371 + mixed ^ (Integer.bitCount(left) ^ mixed));
            // Parsed as mixed += ((mixed | mix) ^ (mixed & 0x1e3)) ^ ((seed + mix) * 657).
            mixed += (mixed | mix) ^ mixed & 0x1e3 ^ (seed + mix) * 657;
        } else {
            hash = 585397371 - (bitCount - (mix + mix) * 147);
        }
        // Parsed as ((hash | mixed) ^ (hash & 0xa7)) - (mixed << (seed & 0x1f)).
        int t = ((hash | mixed) ^ hash & 0xa7) - (mixed << (seed & 0x1f));
        int u = mixed ^ (mix + t) * 941;
        int j = 4;
        // The do-while runs four times; each pass mixes u, then sets t to u rotated right by the
        // previous t's low five bits.
        do {
            u ^= (mix + u) * 499;
            t = Integer.rotateRight(u, t & 0x1f);
        } while (--j > 0);
        // t rotated by its own low five bits; used only in the final xor.
        int rot = Integer.rotateRight(t, t & 0x1f);
        int w = t - seed;
        // Same Euclid fold as combineHash, with both operands at least 1.
        long x = Math.abs((long) left) + (w & 0xff) + 1L;
        long y = Math.abs((long) right) + (t & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Parsed as prev ^ (w ^ (rotateLeft(t, 1) + rot)), the int sign-extended to long.
                return prev ^ (w ^ Integer.rotateLeft(t, 1) + rot);
            }
            y = prev % x;
        }
    }

    /** long[] -> long digest, consuming the array from the end. */
    public long hashLongs(long[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 585396993;
        int mix = reverseBytes ^ 0x22e47301;
        // With a longer array only indices 0 to 31 are read, highest first: for length 40 the loop
        // visits 31 down to 0 and ignores 32 to 39.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long payload = arr[n - 1 - i];
            // Folds the long to an int by xoring its halves, multiplies by hash and adds state.
            int folded = state + (int) (payload ^ payload >>> 32) * hash;
            // mix is never reassigned in this method, so shift is the same for every element.
            int shift = mix & 0x1f;
            hash += folded << shift;
            for (int j = 0; j < 4; j++) {
                // folded changes inside the loop in the else arm, so later rounds test the new
                // value.
                if (folded * mix <= j) {
                    hash += hash * mix;
                } else {
                    folded = Integer.rotateLeft(hash, shift) + (hash - mix);
                }
            }
            // Runs once with next = 0, so the test is simply folded <= 1.
            for (int j = 1; j > 0; j--) {
                int next = j - 1;
                if (folded << (next & 0x1f) <= 1) {
                    hash -= Integer.rotateRight(folded, seed & 0x1f) - (hash - hash);
                } else {
                    hash ^= Integer.bitCount(mix) ^ folded;
                }
            }
            // state = folded * (folded + 1), wrapping.
            state = folded + folded * folded;
        }
        // Packs rotateLeft(hash, 8) ^ state ^ mix into the high word and hash into the low word; a
        // null or empty array returns this packing of the starting values.
        return (long) (Integer.rotateLeft(hash, 8) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /** Split input string at deterministic token boundaries. */
    public String[] splitTokens(String input) {
        int state = seed;
        Integer.bitCount(state);
        // Null reads as empty; at most 64 chars, front to back.
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int hash = 585397310;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Parsed as (state & 0x89) ^ (state | ch) ^ ((state + hash) * 987).
            int q = state & 0x89 ^ (state | ch) ^ (state + hash) * 987;
            // Arithmetic shift of hash by the char's low five bits.
            int r = hash >> (ch & 0x1f);
            int branch = hash + hash & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        hash -= Integer.rotateLeft(hash, hash & 0x1f) + (hash >>> (seed & 0x1f));
                    } else {
                        r ^= Integer.rotateRight(r, r & 0x1f) - (Integer.highestOneBit(ch) ^ q);
                    }
                } else {
                    r ^= Integer.rotateRight(hash, r & 0x1f);
                }
            } else {
                hash -= r;
            }
            // q - q cancels, so w is q + (q ^ ch).
            int w = q + (q - q + (q ^ ch));
            int current = seed;
            int x = r * current;
            // Parsed as w ^ ((w ^ x) + (x + seed)).
            state = w ^ (w ^ x) + (x + current);
            // When x - ch <= 21, x absorbs hash * hash and state is rebuilt from two shifts;
            // otherwise hash is replaced by an unsigned shift of state.
            if (x - ch <= 21) {
                x ^= hash * hash;
                state = (state >> (current & 0x1f)) + (hash >>> (state & 0x1f));
            } else {
                hash = state >>> (hash & 0x1f);
            }
            sb.append(ch);
            // Bit 1 of the mixed value decides the cut: zero ends the chunk after this char.
            int parity = (Integer.rotateLeft(hash, 10) ^ state ^ x) & 2;
            if (parity == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the last chunk; every chunk is non-empty and they concatenate to the capped
        // input.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Weighted histogram over characters into 16 buckets. */
    public int[] histogram(String input) {
        int state = seed;
        Integer.reverseBytes(state);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        // Sixteen zeroed buckets; an empty input returns all zeros.
        int[] buckets = new int[16];
        int hash = 585396603;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int current = seed;
            // hash - hash is zero, so q is hash * seed.
            int q = hash * current + (hash - hash);
            // Reduces to 2 * q - 2 * state - ch.
            int t = q - (state + ch - (q - state));
            hash -= t >> (current & 0x1f);
            // (hash - hash) is zero, so state becomes (ch | hash) ^ (hash & 0x2d0).
            state = hash - hash ^ ((ch | hash) ^ hash & 0x2d0);
            for (int j = 0; j < 3; j++) {
                int u = state + (Integer.bitCount(seed) ^ t);
                // u ^ u is zero, so each of the three rounds sets state to u - rotateLeft(t, hash
                // & 0x1f).
                state = u + ((u ^ u) - Integer.rotateLeft(t, hash & 0x1f));
            }
            int j = 4;
            // Runs four times; each pass changes state first, so the shift applied to t uses the
            // new state.
            do {
                state -= hash ^ state;
                t += t << (state & 0x1f);
            } while (--j > 0);
            // The index is 0..15 after clearing the sign bit and the weight (t & 3) + 1 is 1..4,
            // so the buckets sum to between n and 4n: "ab" totals 2 to 8.
            buckets[((Integer.rotateLeft(hash, 21) + t ^ state) & 0x7fffffff) % 16] += (t & 3) + 1;
        }
        return buckets;
    }

    /** Weighted counts per bucket mod 6 for the input string. */
    public int[] bucketCounts(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 585396475;
        int mix = reverseBytes ^ 0x22e470fb;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        // Six zeroed counters; an empty input returns all zeros.
        int[] counts = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Three rounds; mix is fixed inside, so shift is the same in each.
            for (int q = 3; q > 0; q--) {
                int shift = mix & 0x1f;
                // An arithmetic shift leaves state unchanged only when shift is 0 or state is 0 or
                // -1; with shift 0 the first arm makes state equal state ^ mix.
                if (state >> shift == state) {
                    state += (state ^ mix) - (state << shift);
                } else {
                    state = seed * hash;
                }
            }
            hash -= (mix >> (seed & 0x1f)) + Integer.rotateRight(state, state & 0x1f);
            int current = seed;
            // Parsed as state ^= ((ch | mix) ^ (mix & 0x17d)) ^ (state * seed).
            state ^= (ch | mix) ^ mix & 0x17d ^ state * current;
            int t = Integer.highestOneBit(current) ^ hash;
            // Parsed as (mix - seed) ^ t.
            mix = mix - seed ^ t;
            for (int j = 0; j < 4; j++) {
                // Four rounds, each rotating hash by its own low bits and adding mix with its
                // lowest set bit cleared.
                hash = Integer.rotateRight(hash, hash & 0x1f) + (Integer.lowestOneBit(mix) ^ mix);
            }
            // Index 0..5 after clearing the sign bit; the weight (mix & 3) + 1 adds 1 to 4, so
            // totals lie between n and 4n.
            counts[((Integer.rotateLeft(hash, 30) ^ state ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Last index whose derived value equals the target, or -1. */
    public int indexOfMatch(int[] arr, int target) {
        // target seeds mixed, so both the derived sequence and the final test depend on it.
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int hash = 585397290;
        int mix = reverse ^ 0x22e4742a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            // Parsed as mix -= ((arr[i] + mix) * 699) ^ (mix & ~0x145); this is the element's only
            // direct entry.
            mix -= (arr[i] + mix) * 699 ^ ((mix | mix) ^ mix & 0x145);
            int t = Integer.rotateLeft(mixed, mix & 0x1f);
            int u = mix | mix;
            // Rotates the previous hash by seed's low five bits and adds a term built from mix,
            // mixed, t and seed scaled by 791.
            hash = Integer.rotateRight(hash, seed & 0x1f)
                    + ((mix & 0x33b ^ u) - (mixed - (t - (mix & 0x2de ^ u)) + seed) * 791);
            // mixed is replaced by hash ^ mix and carries into the next element.
            mixed = hash ^ mix;
            for (int j = 1; j > 0; j--) {
                mix = (mix ^ mixed + mixed) - ((hash ^ mixed) + ((mixed | hash) ^ mixed & 0x91));
            }
            // Keeps scanning after a hit, so the last matching index wins; -1 if none.
            if ((Integer.rotateLeft(hash, 29) ^ mixed ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Count occurrences of trimmed strings suffixed with a derived hex digit. */
    public Map<String, Integer> countDistinct(String[] words) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 585396398;
        int mix = reverseBytes ^ 0x22e470ae;
        // A null array gives an empty map; only the first 32 words are read, and a null word
        // hashes to 0 with empty key text.
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = words[i];
            int h = s == null ? 0 : s.hashCode();
            // Low two bits of (state + mix) * 643; 2 and 3 both set x to 0.
            int branch = (state + mix) * 643 & 3;
            int count = 1;
            int x;
            if (branch != 0) {
                if (branch != 1) {
                    x = mix - mix;
                } else {
                    x = state >>> (mix & 0x1f);
                }
            } else {
                x = state ^ ((state | h) ^ state & 0x19d);
            }
            // h enters t as the rotation amount applied to hash.
            int t = x - (x + mix + Integer.rotateRight(hash, h & 0x1f));
            // Parsed as hash -= ((hash | t) ^ (hash & 0x1fa)) ^ (reverseBytes(t) ^ hash).
            hash -= (hash | t) ^ hash & 0x1fa ^ (Integer.reverseBytes(t) ^ hash);
            // Parsed as t + ((hash ^ mix) - (reverseBytes(seed) ^ t)).
            state = t + ((hash ^ mix) - (Integer.reverseBytes(seed) ^ t));
            int u = mix - ((mix + mix) * 493 + Integer.rotateRight(state, mix & 0x1f));
            mix = u - Integer.rotateRight(u, u & 0x1f);
            String word = words[i];
            // The suffix masks to 0..31 and prints as one or two lowercase hex chars, so keys are
            // trimmed text plus "0" to "1f".
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 11) + mix ^ state) & 0x1f);
            // Counting works as in countOccurrences: a key seen before gets its previous count
            // plus one, and LinkedHashMap keeps first-insertion order.
            Integer prev = out.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }
}
