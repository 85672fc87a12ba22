/*
 * Deterministic integer scrambling routines that turn ints, longs, byte arrays, strings, token
 * arrays and string maps into mixed values, chunk lists, counts or relabelled maps. Every method
 * builds local state, key and acc words from the public seed field and its own arguments, stirs
 * them with wrapping int arithmetic, rotations and bit operations, and derives its output from
 * them. No method writes a field, so nothing carries between calls and the methods can be called
 * in any order. Arrays and token lists are cut to their first 32 elements and strings to their
 * first 64 chars, and null arrays, strings, maps and prefixes are handled as empty.
 */
package app.hash17;

import app.hash63.SeedMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Aggressive diffusion using different operators.
 */
public final class HashMixer11 {

    /**
     * Set only by the constructor; the methods that take a salt argument read that parameter,
     * which shadows this field.
     */
    public final long salt;
    /**
     * Read by every method, both to start its local words and inside its loops; nothing in this
     * class writes it, so a caller's change to it alters all later results.
     */
    public int seed = 55131;

    public HashMixer11() {
        salt = 927707099L;
    }

    /**
     * Returns one long per input element, up to 32, each being the running value of salt2 after
     * that element, so out[i] depends on every element before it. A null array gives an empty
     * result.
     */
    public long[] mixLongs(int[] values) {
        int state = seed;
        int key = Integer.reverse(state) ^ 0x374bb308;
        int acc = 927707912;
        long salt2 = 0L;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // An element enters the mix only here, through its low five bits as a rotation amount
            // that decides whether the branch runs; arrays whose elements agree in those bits give
            // the same outputs.
            int r = Integer.rotateLeft(state, v & 31);
            if (r > key) {
                // Java binds & tighter than ^ and + tighter than ^, so this reads key ^ ((((state
                // | acc) ^ (state & 0x36c)) + rotateRight(acc, key & 31)). The same precedence
                // applies to the similar masked expressions throughout the class.
                int tmp = key ^ ((state | acc) ^ state & 0x36c) + Integer.rotateRight(acc, key & 31);
                key = tmp ^ (tmp * state ^ tmp >> (tmp & 31));
            }
            int mix2 = seed ^ key;
            acc = mix2 ^ key * key + Integer.rotateRight(mix2, state & 31);
            int mix3 = key + (acc + acc) * 59;
            state -= (acc ^ state) - (mix3 + acc);
            key = mix3 & 0x189 ^ (mix3 | acc);
            // Parsed as ((long) ((rotateLeft(acc, 12) - key) ^ state) << 32) ^ (acc &
            // 0xFFFFFFFFL): a mixed high word over a zero-extended acc, subtracted from salt2 with
            // long wraparound.
            salt2 -= (long) (Integer.rotateLeft(acc, 12) - key ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = salt2;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty pieces whose concatenation equals that
     * prefix. The cut points follow the evolving words, which each char updates through key. Null
     * or empty input yields an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int key = Integer.reverseBytes(state) ^ 0x374bb001;
        int acc = 927707137;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc = acc + ((seed | key) ^ key & 0x33f) - (acc ^ state);
            key -= ((key | c) ^ key & 0x2c5) - (Integer.reverseBytes(key) ^ state);
            acc = acc - (state - key);
            acc = acc + ((key << (key & 31)) - (Integer.lowestOneBit(key) ^ acc));
            // The low two bits pick a branch: 0 and 1 have their own updates, while 2 and 3 share
            // the last one.
            int mode = Integer.rotateLeft(acc, state & 31) & 3;
            if (mode == 0) {
                key = ((seed | state) ^ state & 0x1c1) - (key ^ state);
            } else if (mode == 1) {
                acc = ((acc | key) ^ key & 0x6c) + (Integer.highestOneBit(acc) ^ key);
            } else {
                key = key + (Integer.bitCount(seed) ^ acc ^ ((key | state) ^ key & 0x1e0));
            }
            // Four rounds; after the first, acc holds key >>> (seed & 31), so the later rounds
            // shift state by that value.
            for (int j = 4; j > 0; j--) {
                state = state + ((acc << (state & 31)) - (state >>> (key & 31)));
                acc = key >>> (seed & 31);
            }
            sb = sb.append(c);
            // A chunk ends after the current char whenever bit 2 of this mix is clear.
            if ((((state ^ (key + Integer.rotateLeft(acc, 13))) & 4) == 0)) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the tail; sb is empty only when the last char closed a chunk, so no empty
        // strings reach the list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes the first 64 chars with the salt argument folded into the start state. state is fixed
     * after this line, so each char reaches the result through key, and acc holds state ^ key from
     * the last char; for empty input acc and key keep their start values.
     */
    public int hashString(String input, int salt) {
        int state = salt ^ seed;
        int key = Integer.reverseBytes(state) ^ 0x374bb3b6;
        int acc = 927708086;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            key = key + (state >> (state & 31)) + c;
            int mix = key ^ Integer.bitCount(state);
            for (int j = 4; j > 0; j--) {
                int t = key + (state * mix + (Integer.highestOneBit(state) ^ mix));
                // Expands to 2 * t - (mix ^ t) + j, so the round counter j feeds into each of the
                // four rounds.
                key = t - ((mix ^ t) - (t + j));
            }
            acc = state ^ key;
        }
        int mix = Integer.rotateLeft(acc, 30);
        return (mix + key) ^ state;
    }

    /**
     * Derives mix and tag from a, b and seed, offsets |a| and |b| by low bytes of those words,
     * takes the gcd of the two offsets and xors it with the mix words into a long.
     */
    public long gcdMix(int a, int b) {
        int[] ops = new int[4];
        int state = a ^ b ^ seed;
        int key = (Integer.reverseBytes(state) ^ 0x374bb14a) + (Integer.bitCount(927707466) ^ state);
        // Chained assignment: ops[0] and acc both get state ^ a.
        int acc = ops[0] = state ^ a;
        ops[1] = (key ^ Integer.bitCount(927707466));
        ops[2] = key * state;
        ops[3] = (seed | state) ^ state & 0xde;
        for (int i = 0; i < 4; i++) {
            // Each of the four ops words is folded into key along with a constant shifted by the
            // running key's low five bits.
            key = key ^ ops[i] ^ (927707466 << (key & 31));
        }
        int diff = key - acc;
        int mix = state ^ (Integer.bitCount(state) ^ 0x374bb14a ^ Integer.rotateLeft(state, state & 31));
        int tag = 927707466 - ((diff + mix) * 311 - diff * a);
        // Done in long so Math.abs of Integer.MIN_VALUE gives 2147483648 rather than a negative
        // value; the +1 keeps x and y at least 1, so the loop divides by a non-zero value and ends
        // with x >= 1.
        long x = Math.abs((long) a) + (mix & 0xFF) + 1L;
        long y = Math.abs((long) b) + (tag & 0xFF) + 1L;
        long t;
        // Euclid's algorithm
        while (y != 0L) {
            // Example: x = 6, y = 10 passes through (10, 6), (6, 4), (4, 2), (2, 0) and leaves x =
            // 2.
            t = x;
            x = y;
            y = t % y;
        }
        // The int expression mix ^ (rotateLeft(tag, 21) - diff) is widened to long with sign
        // extension before the xor, so a negative value flips all upper 32 bits of x.
        return x ^ (mix ^ Integer.rotateLeft(tag, 21) - diff);
    }

    /**
     * Builds up to 32 scrambled ints and returns them sorted, ascending unless descending is set.
     * The result holds the scrambled values, not the inputs; each input only steers the branch
     * below and the key update inside it.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int state = seed;
        int key = Integer.reverse(state) ^ 0x374bb392;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            state ^= Integer.rotateRight(key, key & 31) ^ ((key | key) ^ key & 0x127);
            key = key + ((0x374bb392 | state) ^ 0x180) + (state >>> (seed & 31));
            // Int subtraction wraps, so the comparison is on the wrapped difference.
            if (state - 927708050 > v) {
                key = key ^ (Integer.bitCount(v) ^ key) + ((v | key) ^ key & 0x45)
                        ^ ((state | state) ^ state & 0x1cd) + (state >> (state & 31));
            } else {
                state ^= (key | key) ^ key & 0x314 ^ (key ^ 0x374bb392);
            }
            // Parsed as (rotateLeft(927708050, 14) + key) ^ state.
            out[i] = Integer.rotateLeft(927708050, 14) + key ^ state;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            // Shifts larger entries (smaller when descending) one slot right until x's place is
            // found; the strict comparison keeps equal values in order. Example ascending [3, 1,
            // 2]: i = 1 gives [1, 3, 2], then i = 2 shifts 3 and gives [1, 2, 3].
            int x = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < x : out[j] > x)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = x;
        }
        return out;
    }

    /**
     * Passes x through SeedMixer.mixValue and mixes the returned value with seed, so x affects the
     * result only through that value. A new SeedMixer is created on every call.
     */
    public int scrambleInt(int x) {
        SeedMixer sm = new SeedMixer();
        int mixed = sm.mixValue(x);
        int state = seed ^ mixed;
        int key = Integer.reverse(state) ^ 0x374bb245;
        int acc;
        // The & 3 limits mode to 0 through 3, each of which has its own branch.
        int mode = (Integer.reverse(key) ^ state) & 3;
        if (mode == 0) {
            acc = (key + mixed) * 51 - (key ^ Integer.reverse(key));
        } else if (mode == 1) {
            acc = key + (Integer.lowestOneBit(seed) ^ state ^ Integer.rotateRight(927707717, 5));
        } else if (mode == 2) {
            acc = key ^ (Integer.reverseBytes(state) ^ key);
        } else if (mode == 3) {
            acc = 927707717 + state;
        } else {
            acc = key - (key - mixed + (seed + 927707717) * 975);
        }
        Integer.reverseBytes(927707717);
        // Leaves state equal to acc * acc under int wraparound.
        for (int kk = 0; kk < 3; kk++) {
            state = acc * acc;
        }
        // Parsed as acc ^ (-934883754 - ((seed | state) ^ (state & 0x338))) ^ (state +
        // 1598444628), since subtracting the negative literal adds it.
        int mix = acc ^ -934883754 - ((seed | state) ^ state & 0x338) ^ state - -1598444628;
        // Parsed as (rotateLeft(mixed + mix, 3) - mix) ^ (state ^ ((mix ^ state) + (mix >>> (state
        // & 31)))).
        return Integer.rotateLeft(mixed + mix, 3) - mix ^ (state ^ (mix ^ state) + (mix >>> (state & 31)));
    }

    /**
     * Follows the shape of gcdMix with a different derivation: a branch picks step from key and
     * mix, tag comes from acc and step, and the gcd of the offset magnitudes of n and m is xored
     * with those words.
     */
    public long gcdFold(int n, int m) {
        int state = n ^ m ^ seed;
        int key = Integer.bitCount(state) ^ 0x374bb309;
        // state - (state - state) reduces to state.
        int acc = state - (state - state);
        int mix = 0x374bb309 ^ (1855415826 + key * key);
        int step;
        if ((mix >>> (key & 31)) >= acc) {
            step = key + ((Integer.reverseBytes(mix) ^ acc) - (key >> (mix & 31)));
            // Since acc ^ (y ^ acc) equals y, acc becomes Integer.lowestOneBit(mix), which is 0
            // when mix is 0.
            acc = acc ^ (Integer.lowestOneBit(mix) ^ acc);
        } else {
            step = key + (seed + key + (key + mix));
        }
        int tag = acc - Integer.rotateLeft(step, seed & 31);
        // long arithmetic and the +1 keep a and b at least 1, as in gcdMix.
        long a = Math.abs((long) n) + (tag & 0xFF) + 1L;
        long b = Math.abs((long) m) + (mix & 0xFF) + 1L;
        long t;
        // Euclid's algorithm
        while (b != 0L) {
            t = a;
            a = b;
            b = t % b;
        }
        // The int part is widened with sign extension before the xor, as in gcdMix.
        return a ^ (tag ^ Integer.rotateLeft(mix, 16) - step);
    }

    /**
     * Walks the first 64 chars from the back and adds a weight to one of eight buckets per char.
     * Each weight is 1 to 4, so the totals sum to between n and 4 * n; null or empty input gives
     * eight zeros.
     */
    public int[] bucketCounts(String input) {
        int state = seed;
        int key = Integer.bitCount(state) ^ 0x374bb2b5;
        int acc = 927707829;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            // Reads index n - 1 down to 0, the kept prefix in reverse.
            char c = s.charAt(n - 1 - i);
            acc = acc - ((state + key) * 839 ^ ((seed | state) ^ state & 0x10e));
            key = key ^ (acc | state) ^ acc & 0x211;
            for (int j = 2; j > 0; j--) {
                key = key ^ (acc - key);
                acc = acc + ((key | state) ^ key & 0x31f) + (key - key);
            }
            // The char widens to an int with only its low 16 bits set, so reversing moves those
            // bits into the high half.
            state = Integer.reverse(c) ^ key;
            int h = Integer.rotateLeft(acc, 9) + key ^ state;
            // Clearing the sign bit keeps the remainder in 0..7, because % on a negative int would
            // give a negative index.
            int idx = (h & 0x7fffffff) % 8;
            // The weight is key's low two bits plus one: 0 gives 1, 3 gives 4.
            buckets[idx] = buckets[idx] + ((key & 3) + 1);
        }
        return buckets;
    }

    /**
     * Counts the first 32 tokens after trimming and tagging each with a hex suffix; null tokens
     * count as the empty string. The suffix comes from words that evolve from seed alone, so it
     * depends on a token's position, not its text, and the same token at two positions can land
     * under two keys. Counts add up to n.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int key = Integer.reverse(state) ^ 0x374bb2d8;
        int acc = 927707864;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            if (t != null) {
                t.hashCode();
            }
            int[] ops = new int[4];
            acc = acc - (state + state);
            state = state - (Integer.rotateLeft(acc, seed & 31) ^ (seed + acc));
            key = key ^ (key << (key & 31));
            ops[0] = Integer.bitCount(acc) ^ state;
            ops[1] = (seed | state) ^ state & 0x27c;
            ops[2] = state * acc;
            ops[3] = (acc + key) * 391;
            // Each ops word is scaled by acc and added into state, so all four feed the next
            // token's words.
            for (int j = 0; j < 4; j++) {
                state = state + (ops[j] * acc);
            }
            t = tokens[i];
            t = (t == null ? "" : t.trim()) +
                    Integer.toHexString((Integer.rotateLeft(acc, 21) - key ^ state) & 31);
            Integer prev = out.get(t);
            // A repeated key raises its existing count, and LinkedHashMap keeps the key at its
            // first position.
            out.put(t, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + hex tag, with values
     * turned into strings. The words carry from entry to entry, so a tag depends on the entry's
     * place in the input's iteration order and on its key's hash. A null map gives an empty
     * result.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int key = Integer.bitCount(state) ^ 0x374bafe3;
        int acc = 927707107;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text null, so k is never null and hashCode
            // can be called.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int r0 = state;
            r0 = r0 ^ ((key ^ r0) + Integer.rotateRight(key, seed & 31));
            for (int i = 2; i > 0; i--) {
                // The key's hash sets acc's rotation amount in both rounds.
                acc = Integer.rotateRight(acc, kh & 31) - (acc ^ Integer.highestOneBit(seed));
                key = key - (key ^ r0);
            }
            r0 = r0 + (Integer.highestOneBit(r0) ^ acc);
            for (int i = 0; i < 3; i++) {
                r0 = r0 ^ (key ^ key);
            }
            acc = acc ^ (key - key - (acc >> (seed & 31)));
            // The shift comes from acc's low five bits; bits pushed out the top are lost.
            state = r0 << (acc & 31);
            int mix = Integer.rotateLeft(acc, 23) + key ^ state;
            // A null value is stored as the text null; if two entries produce the same output key,
            // the later value replaces the earlier one.
            out.put(p + k + Integer.toHexString(mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 32 trimmed tokens under keys suffixed with a hex tag from 0 to 1f; null
     * tokens count as empty strings. key keeps its start value and state is 0 from the second
     * token on, so a token's hash shapes the tag only through the second branch below.
     */
    public Map<String, Integer> countTrimmedTokens(String[] tokens) {
        int state = seed;
        int key = Integer.reverseBytes(state) ^ 0x374bb08d;
        int acc = 927707277;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int kk = (t == null ? 0 : t.hashCode());

            int r0 = state - ((seed + key) * 467 - (key + acc));
            for (int j = 0; j < 3; j++) {
                // Each round makes r0 equal to 2 * r0 + (acc ^ seed) + seed.
                r0 = r0 + (acc ^ seed) + (seed + r0);
            }
            int r1 = acc - seed * key;
            // x ^ x is 0, so state is 0 from here on.
            state = r0 ^ r0;
            // With state 0 the test is 0 >= r1, i.e. r1 <= 0. That branch works out to acc = 780 *
            // r1 - 2 * key, since lowestOneBit(0) is 0.
            if (r1 * state >= r1) {
                acc = r1 + (r1 + state) * 779 - ((key ^ state) + (Integer.lowestOneBit(state) ^ key));
            } else {
                // Only a positive r1 reaches this branch, the one place the token's hash enters.
                acc = r1 ^ ((kk | r1) ^ r1 & 0x130);
            }

            t = tokens[i];
            t = (t == null ? "" : t.trim()) +
                    Integer.toHexString((Integer.rotateLeft(acc, 23) + key ^ state) & 31);
            Integer prev = out.get(t);
            out.put(t, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long: each element is reduced to an int and stirred into acc,
     * key and state, and at the end acc forms the low word and a rotated mix of all three the high
     * word. A null or empty array returns the value built from the start words.
     */
    public long foldLongs(long[] in) {
        int state = seed;
        int key = Integer.reverse(state) ^ 0x374bb292;
        int acc = 927707794;
        int n = in == null ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long v = in[i];
            // Xoring the two halves gives the same int as Long.hashCode(v).
            int f = (int) (v ^ (v >>> 32));
            acc = acc - (state * acc ^ state - f);
            key = (key + (key - seed - (acc - seed)) + (acc + f) | acc) ^ acc & 0x19;
            // Signed compare on a product that may wrap.
            if ((acc + acc) * 177 > acc) {
                // key - key cancels, leaving key + state.
                key = key - key + (key + state);
                state = state ^ ((state >> (seed & 31)) + (Integer.reverse(key) ^ state));
            } else {
                acc = acc + (acc + state);
            }
            int mode = ((key | key) ^ key & 0x38b) & 3;
            if (mode == 0) {
                key = key + (key << (f & 31));
            } else if (mode == 1) {
                acc = acc - ((key ^ state) + (acc - seed));
            } else {
                acc = acc + (acc + state ^ ((key | state) ^ key & 0x60));
            }
        }

        return ((long) (Integer.rotateLeft(acc, 19) ^ state ^ key) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Mixes a and b into one int; b enters only through the start state a ^ b ^ seed, while a also
     * drives rotations and products.
     */
    public int mixPair(int a, int b) {
        int state = a ^ b ^ seed;
        int key = Integer.bitCount(state) ^ 0x374bb1a0;
        int acc = 927707552;
        for (int i = 0; i < 3; i++) {
            key = key + ((acc & 0x102 ^ (acc | seed)) + (key - a));
            acc = ((key | seed) ^ key & 0xcc) - (key >> (key & 31));
        }
        int y = key;
        int s = a & 31;
        // s is a & 31; when s is 0 the rotation changes nothing and x starts at 0.
        int x = y - Integer.rotateRight(y, s);
        y = Integer.rotateRight(state, s) + (a * acc);
        // Parsed as x ^ ((acc >> (y & 31)) + (y + acc) * 921).
        x = x ^ ((acc >> (y & 31)) + (y + acc) * 921);
        int mix = acc;
        x = x ^ (mix >>> (seed & 31)) - ((seed | y) ^ y & 0x19e);
        int z = y ^ Integer.rotateLeft(acc, 31);
        z = x ^ z;
        return z;
    }

    /**
     * Scans the first 32 elements and returns the last index whose computed tag equals t, or -1
     * when none does or the array is null or empty. The tag comes from words that start from t and
     * take in the elements; the loop does not stop at a match.
     */
    public int indexOfMatch(int[] in, int t) {
        int state = seed ^ t;
        int key = Integer.reverse(state) ^ 0x374bb196;
        int acc = 927707542;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int outIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            acc = acc + (key + seed) * 717 - Integer.rotateRight(state, seed & 31);
            // state - state is 0, so this is key * state.
            key = key * state ^ state - state;
            int mode = ((state + state) * 637) & 3;
            if (mode == 0) {
                state = state + v;
            } else if (mode == 1) {
                v = acc >>> (acc & 31) ^ state + key;
                acc = acc - v;
            } else if (mode == 2) {
                acc = acc ^ (acc - acc);
            } else {
                acc = acc - v;
            }
            // Parsed as (rotateLeft(acc, 29) - key) ^ state.
            int outTag = Integer.rotateLeft(acc, 29) - key ^ state;
            if (outTag == t) {
                outIdx = i;
            }
        }
        return outIdx;
    }

    /**
     * Scrambles one int: two rounds update acc and key through rotations keyed by state's low five
     * bits, a branch picked from x + acc adjusts key or mix, and the return combines them.
     */
    public int scrambleOne(int x) {
        int state = seed ^ x;
        int rev = Integer.reverseBytes(state) ^ 0x374bb396;
        // state << 22 keeps only state's low ten bits, moved to the top.
        int key = rev - ((state << 22) - (Integer.reverseBytes(rev) ^ rev));
        key = key - (Integer.highestOneBit(seed) ^ key);
        int acc = 927708054 * x;
        int k = 0;
        while (k < 2) {
            int shift = state & 31;
            acc = acc - (Integer.rotateRight(state, shift) - (acc >> shift));
            key = key - (Integer.rotateLeft(acc, shift) + (seed + key));
            k++;
        }
        // Equals state - 2 * state * seed under wraparound.
        int mix = state - (state * seed + seed * state);
        // Parsed as ((x + acc) * 101) & 3; values 2 and 3 share the last branch.
        int mode = (x + acc) * 101 & 3;
        if (mode == 0) {
            mix = mix ^ Integer.bitCount(acc) ^ key + mix;
        } else if (mode == 1) {
            key = key - ((key + acc) * 581 - Integer.rotateLeft(key, key & 31));
        } else {
            mix = mix - (key >> (acc & 31));
        }
        // Parsed as ((key + acc) * 881 - key * key) ^ key ^ (mix ^ rotateLeft(acc, 14)).
        return (key + acc) * 881 - key * key ^ key ^ (mix ^ Integer.rotateLeft(acc, 14));
    }

    /**
     * Folds up to 32 longs into one long: each element's folded int scales into mix, four
     * conditional rounds update mix or key, and state takes the result; acc forms the low word.
     */
    public long foldLongsAlt(long[] in) {
        int state = seed;
        int key = Integer.reverse(state) ^ 0x374bb0ff;
        int acc = 927707391;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            int f = (int) (v ^ (v >>> 32));
            int sum = acc + (state + state);
            int mix = state ^ sum * f;
            // Equals sum * (1 - seed) under wraparound.
            acc = sum - seed * sum;
            for (int j = 0; j < 4; j++) {
                // Each round compares key + acc with the current mix, so the branch taken can
                // change between rounds.
                if (key + acc > mix) {
                    mix = mix + ((key >>> (seed & 31)) + ((seed | mix) ^ mix & 0x2c2));
                } else {
                    key = key - ((key + mix) * 593);
                }
            }
            state = mix - (Integer.bitCount(f) ^ mix);
        }
        return ((long) (Integer.rotateLeft(acc, 25) ^ state ^ key) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Straight-line mix of a and b with one branch; when the test fails acc keeps its start value
     * and only mix changes.
     */
    public int mixTwo(int a, int b) {
        int state = a ^ b ^ seed;
        int key = Integer.reverse(state) ^ 0x374bb32d;
        int acc = 927707949;
        int diff = state - (key + a);
        int mix = key - ((Integer.lowestOneBit(key) ^ 0x374bb32d) - (diff ^ a));
        if (Integer.rotateLeft(mix, a & 31) >= diff) {
            acc = mix & 0x3c6 ^ (a | mix);
            // Parsed as diff ^ ((acc ^ mix) + rotateRight(acc, diff & 31)).
            diff = diff ^ (acc ^ mix) + Integer.rotateRight(acc, diff & 31);
        } else {
            mix = mix ^ (Integer.rotateRight(mix, 13) ^ acc + mix);
        }
        // Parsed as (rotateLeft((mix + seed) ^ acc, 11) + mix) ^ diff.
        return Integer.rotateLeft(mix + seed ^ acc, 11) + mix ^ diff;
    }

    /**
     * Emits one char for each of the first 64 input chars, taken last to first, so the output
     * length is min(length, 64). Each char is a six-bit value plus 32, landing in 32..95, space
     * through underscore; a masked value of 33 gives 65, which is A.
     */
    public String encodeAscii(String input) {
        int state = seed;
        int key = Integer.reverseBytes(state) ^ 0x374bb361;
        int acc = 927708001;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int j = 3; j > 0; j--) {
                // Signed test on the rotated acc; three rounds run before the char is mixed in.
                if (Integer.rotateRight(acc, state & 31) > 5) {
                    key = key ^ ((acc + acc) * 707);
                } else {
                    state = state ^ (Integer.rotateLeft(key, seed & 31) ^ (seed + key) * 745);
                }
            }
            // Parsed as acc ^ (acc - c).
            int mix = acc ^ acc - c;
            int mode = ((mix ^ state) & 3);
            if (mode == 0) {
                mix = mix ^ Integer.rotateLeft(state, c & 31);
            } else if (mode == 1) {
                mix = mix ^ Integer.rotateLeft(state, key & 31);
            } else if (mode == 2) {
                key = key ^ (mix + key);
            } else {
                mix = (key ^ key) - (Integer.reverseBytes(seed) ^ state);
            }
            acc = mix - (Integer.reverse(seed) ^ key ^ (state ^ mix));
            key = key ^ Integer.rotateLeft(state, acc & 31);
            sb.append((char) (((Integer.rotateLeft(acc, 7) ^ state ^ key) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs in reverse order, last kept element first, into one long with acc in
     * the low word; a null array gives the value built from the start words.
     */
    public long foldLongsBackward(long[] in) {
        int state = seed;
        int key = Integer.reverseBytes(state) ^ 0x374bb112;
        int acc = 927707410;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];
            int f = (int) (v ^ (v >>> 32));
            for (int j = 2; j > 0; j--) {
                // True when the wrapped sum falls below key, which depends on acc's sign and on
                // overflow.
                if (key + acc < key) {
                    state = state - ((Integer.highestOneBit(f) ^ acc) + state * acc);
                } else {
                    key = state - seed;
                }
            }
            // Parsed as key ^ (state + state - (f + acc) * 349).
            int mix = key ^ state + state - (f + acc) * 349;
            state = state ^ acc;
            // Parsed as mix - ((acc - state) ^ (seed * mix)).
            key = mix - (acc - state ^ seed * mix);
            acc = acc - (Integer.lowestOneBit(acc) ^ state);
        }
        return ((long) (Integer.rotateLeft(acc, 20) ^ state ^ key) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Hashes the first 64 chars with the salt argument in the start state; each char updates t,
     * mix, acc, key and state, and the result xors a rotation of acc with state and key.
     */
    public int hashChars(String input, int salt) {
        int state = salt ^ seed;
        int key = Integer.reverseBytes(state) ^ 0x374bb0ad;
        int acc = 927707309;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = key + ((Integer.lowestOneBit(state) ^ state) - ((key | acc) ^ key & 0x47));
            int mix = t - seed - (state ^ c);
            for (int j = 0; j < 3; j++) {
                // Neither mix nor acc changes in this loop, so all three rounds take the same
                // branch: t drops by three times ((acc | mix) ^ (acc & 0x337)) or rises by three
                // times (acc - mix).
                if ((Integer.bitCount(mix) ^ acc) >= 2) {
                    t = t - ((acc | mix) ^ acc & 0x337);
                } else {
                    t = t + (acc - mix);
                }
            }
            acc = acc - (mix * c);
            key = (mix ^ t) - (c + mix) * 713;
            state = (Integer.reverse(key) ^ key) + mix;
        }
        return Integer.rotateLeft(acc, 23) ^ state ^ key;
    }

    /**
     * Scrambles one int in a fixed number of steps with two branch points.
     */
    public int mixSingle(int x) {
        int state = seed ^ x;
        int key = Integer.bitCount(state) ^ 0x374bb257;
        int acc = 927707735;
        for (int i = 0; i < 2; i++) {
            // state does not change in this loop, so both rounds take the same branch.
            if ((seed ^ state) <= state) {
                acc = acc ^ Integer.reverseBytes(acc) ^ (key - x);
            } else {
                acc = acc - (Integer.rotateRight(acc, state & 31) + ((key | key) ^ key & 0x1d9));
            }
        }
        acc = acc - (Integer.lowestOneBit(seed) ^ acc ^ ((key | acc) ^ key & 0x139));
        key = key + (Integer.rotateLeft(acc, key & 31) + (acc + state) * 609);
        int shift = acc & 31;
        int t = key ^ Integer.rotateRight(acc, shift) - (acc ^ seed);
        // Signed test on a product that may wrap.
        if ((t + t) * 639 <= 21) {
            t = t ^ (((acc | seed) ^ acc & 0x2b4) - (acc >>> shift));
            state = state + (acc - x);
        } else {
            // Parsed as (t - state) ^ (acc >>> (x & 31)).
            acc = t - state ^ acc >>> (x & 31);
        }
        return Integer.rotateLeft(acc, 4) ^ state ^ t;
    }

    /**
     * Returns running sums of per-element long mixes under long wraparound: if the mixes were 5, 7
     * and 2, the result would be 5, 12, 14. Up to 32 elements; null gives an empty array.
     */
    public long[] prefixSums(int[] in) {
        int state = seed;
        int key = Integer.reverseBytes(state) ^ 0x374bb1b9;
        int acc = 927707577;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long psum = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            if ((state + v) * 587 == state) {
                state = state - (acc * acc - Integer.rotateLeft(acc, v & 31));
            } else {
                key = key ^ (acc + state ^ (acc + key) * 487);
            }
            int mix = (key + v) * 83;
            key = key + (Integer.rotateLeft(mix, state & 31) ^ mix - v);
            for (int j = 0; j < 3; j++) {
                key = Integer.rotateRight(key, seed & 31) - (key + v) * 729;
                mix = mix + (Integer.reverseBytes(mix) ^ mix);
            }
            // state - state is 0, so base equals mix.
            int base = mix - (state - state);
            state = state + (key << (key & 31));
            acc = base * key;
            // High word (rotateLeft(acc, 25) + key) ^ state over a zero-extended acc, added to the
            // running sum.
            psum += ((long) (Integer.rotateLeft(acc, 25) + key ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
            out[i] = psum;
        }
        return out;
    }

    /**
     * Mixes a and b; b enters only through the start state, while a also feeds sq and the final
     * product.
     */
    public int mixPairAlt(int a, int b) {
        int state = a ^ b ^ seed;
        int key = Integer.reverseBytes(state) ^ 0x374bb112;
        int sq = (state ^ a) + state * state;
        int acc = 927707410 - sq;
        if (state - seed <= key) {
            key = key - (key ^ state);
        } else {
            state = (927707411 - sq) * 559;
        }
        // Four rounds, each rotating state by key's low five bits.
        for (int i = 0; i < 4; i++) {
            int t = key + Integer.rotateLeft(state, key & 31);
            key = t - (Integer.lowestOneBit(t) ^ acc ^ acc + t);
        }
        int z = a * key + Integer.rotateRight(key, state & 31);
        // Parsed as z ^ (rotateLeft((acc >>> (z & 31)) ^ acc, 6) + key).
        return z ^ Integer.rotateLeft(acc >>> (z & 31) ^ acc, 6) + key;
    }

    /**
     * Keeps the contract of prefixKeys, a new insertion-ordered map keyed prefix + key + hex tag
     * with string values and an empty result for a null map, but derives the tag differently,
     * drawing on the key's hash through shift and acc.
     */
    public Map<String, String> prefixKeysHex(Map<String, String> in, String prefix) {
        int state = seed;
        int key = Integer.reverse(state) ^ 0x374baffe;
        int acc = 927707134;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = acc + state * state;
            // t ^ (bitCount(seed) ^ t) reduces to bitCount(seed), so r0 is 0..32 and does not
            // depend on t.
            int r0 = t ^ (Integer.bitCount(seed) ^ t);
            int shift = kh & 31;
            Integer.rotateRight(key, shift);
            for (int i = 0; i < 4; i++) {
                // state ^ (state ^ (state & 0x37f)) equals state & 0x37f; the first round applies
                // the mask and later rounds leave it unchanged.
                state = state ^ ((state | state) ^ state & 0x37f);
            }
            // Counts i down from 3 to 0, comparing r0 + i with key each time.
            for (int i = 3; i >= 0; i--) {
                if (r0 + i > key) {
                    state = state ^ (state >> shift ^ state >> (seed & 31));
                } else {
                    key = (state >>> (r0 & 31)) + r0 * r0;
                }
            }
            acc = r0 ^ (kh ^ key);
            int outHex = Integer.rotateLeft(acc, 7) + key ^ state;
            out.put(p + k + Integer.toHexString(outHex), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a and b through a mode picked from acc * seed, then four rounds that grow acc from a
     * and z.
     */
    public int mixRotate(int a, int b) {
        int state = a ^ b ^ seed;
        int key = Integer.reverseBytes(state) ^ 0x374bb0cf;
        int acc = 927707343;
        acc = acc + (seed * state + (Integer.reverse(key) ^ state));
        int mix = state ^ (key + acc - (key ^ acc));
        int mode = ((acc * seed) & 3);
        if (mode == 0) {
            acc = acc - (Integer.reverse(seed) ^ mix);
        } else if (mode == 1) {
            mix = mix ^ ((seed ^ acc) + (key << (a & 31)));
        } else {
            // mix - (mix + mix) is -mix.
            mix = mix - (mix + mix);
        }
        int z = mix ^ (key - mix ^ seed + acc);
        for (int i = 4; i > 0; i--) {
            int t = acc + a;
            // i runs 4 down to 1, so the shift is by i.
            acc = t * z + (t << (i & 31));
        }
        return Integer.rotateLeft(acc, 21) ^ z ^ key;
    }

    /**
     * Counts the first 32 trimmed tokens under keys with a hex suffix 0..1f. Unlike countTokens,
     * each token's hash feeds the words through kh, so the suffix depends on its text and on the
     * tokens before it; equal tokens can still get different suffixes. Null tokens count as empty
     * strings and hash as 0.
     */
    public Map<String, Integer> countTokensHashed(String[] tokens) {
        int state = seed;
        int key = Integer.reverseBytes(state) ^ 0x374bb1e3;
        int acc = 927707619;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int kh = (t == null ? 0 : t.hashCode());
            Integer.highestOneBit(kh);
            Integer.lowestOneBit(kh);
            for (int j = 0; j < 3; j++) {
                state = state + ((state - key) + (key * acc));
            }
            int mix = key ^ ((key | kh) ^ key & 0x1cc);
            acc = acc + (Integer.highestOneBit(kh) ^ state);
            state = state + ((Integer.reverseBytes(acc) ^ acc) - (state * mix));
            int shift = state & 31;
            // The low two bits of the rotated mix choose among four updates.
            int rot = Integer.rotateLeft(mix, shift) & 3;
            if (rot == 0) {
                state = state + (state - mix ^ Integer.rotateRight(state, shift));
            } else if (rot == 1) {
                mix = mix ^ (Integer.rotateLeft(mix, seed & 31) + ((state | state) ^ state & 0x122));
            } else if (rot == 2) {
                mix = mix - (Integer.rotateLeft(state, kh & 31) ^ (acc + state) * 447);
            } else if (rot == 3) {
                acc = acc ^ (Integer.reverseBytes(kh) ^ acc ^ mix * mix);
            } else {
                mix = mix ^ (Integer.rotateRight(state, kh & 31) + ((mix | mix) ^ mix & 0xB1));
            }
            // key is rebuilt from mix and carries to the next token.
            key = mix + ((seed | mix) ^ mix & 0x2ad);
            t = tokens[i];
            t = (t == null ? "" : t.trim()) +
                    Integer.toHexString((Integer.rotateLeft(acc, 14) + key ^ state) & 31);
            Integer prev = out.get(t);
            out.put(t, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Same gcd fold as gcdMix with one branch deriving mix and key; the offset magnitudes stay at
     * least 1, and the int mix is widened with sign extension before the final xor.
     */
    public long gcdMixLong(int a, int b) {
        int state = a ^ b ^ seed;
        int key = Integer.bitCount(state) ^ 0x374bb30f;
        int acc = 927707919;
        int mix;
        if (acc + key > state) {
            mix = state + (acc >>> (key & 31));
            key = key + ((Integer.bitCount(a) ^ key) + (acc + a) * 607);
        } else {
            // Parsed as state ^ ((state << (a & 31)) + state * key).
            mix = state ^ (state << (a & 31)) + state * key;
        }
        mix = mix ^ 0x6e97;
        mix = mix + (mix - a + (Integer.lowestOneBit(acc) ^ key));
        int tag = acc + (key >> (a & 31));
        long outX = Math.abs((long) a) + (mix & 0xFF) + 1L;
        long y = Math.abs((long) b) + (tag & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long t = outX;
            outX = y;
            y = t % y;
        }
        return outX ^ (mix ^ Integer.rotateLeft(tag, 9) ^ key);
    }

    /**
     * Builds up to 32 scrambled ints and orders them by selection sort; the inputs affect only the
     * key updates and do not appear in the output.
     */
    public int[] selectionSort(int[] in, boolean descending) {
        int state = seed;
        int key = Integer.bitCount(state) ^ 0x374bb054;
        int acc = 927707220;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            Integer.rotateLeft(state, key & 31);
            for (int j = 0; j < 2; j++) {
                acc = acc ^ (acc + key) + (state + state);
            }
            for (int j = 0; j < 4; j++) {
                // Signed test of the wrapped difference against the round number.
                if (acc - seed <= j) {
                    key = key + ((key | state) ^ key & 0x337 ^ (key ^ v));
                } else {
                    key = key - ((key >> (state & 31)) ^ (acc * acc));
                }
            }
            int t = key ^ key >> (seed & 31);
            int t2 = t + (((acc | acc) ^ acc & 0x328) + (Integer.highestOneBit(state) ^ t));
            key = t2 ^ Integer.rotateRight(t2, state & 31) + (acc + state);
            int t3 = acc - (key + acc);
            acc = t3 ^ (state + t3) * 165 + seed * key;
            // Parsed as (rotateLeft(acc, 24) + key) ^ state.
            out[i] = Integer.rotateLeft(acc, 24) + key ^ state;
        }
        // Each pass finds the smallest (largest when descending) remaining value and swaps it into
        // position i. Example ascending [3, 1, 2]: pass 0 gives [1, 3, 2], pass 1 gives [1, 2, 3].
        // Swaps can reorder equal values.
        for (int i = 0; i < n; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx]) {
                    bestIdx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Keeps the contract of prefixKeys with another tag. state changes only when state + acc wraps
     * below state; there the key's hash enters through acc, otherwise the tag depends on the
     * carried words alone.
     */
    public Map<String, String> prefixKeysTagged(Map<String, String> in, String prefix) {
        int state = seed;
        int key = Integer.reverse(state) ^ 0x374bb325;
        int acc = 927707941;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = acc
                    - ((Integer.reverseBytes(state) ^ key) - (state + key) * 659);
            int r0 = key + ((key >> (seed & 31)) + (state + t));
            int mix = t ^ Integer.rotateRight(t, state & 31);
            acc = mix + (state * mix - (Integer.bitCount(r0) ^ r0));
            key = r0 ^ state;
            if (state + acc < state) {
                acc = kh + state;
                state = state ^ (Integer.reverse(key) ^ acc);
            } else {
                key = key - (state - key);
            }
            int outK = Integer.rotateLeft(acc, 23) - key ^ state;
            out.put(p + k + Integer.toHexString(outK), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long with acc in the low word. An element's folded int is
     * added to key and only the low five bits of that sum are used, as a rotation amount, so only
     * the low five bits of each fold affect the result.
     */
    public long foldLongsCounter(long[] in) {
        int state = seed;
        int key = Integer.bitCount(state) ^ 0x374bafed;
        int acc = 927707117;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            int[] ops = new int[2];
            long v = in[i];
            state = (acc - Integer.rotateLeft(acc, key & 31) + state) * 585;
            int bits = key | state;
            // Parsed as ((key & 0xEA) ^ bits) - ((key & 0x1BF) ^ bits).
            key = (key & 0xEA ^ bits) - (key & 0x1BF ^ bits);
            acc = state ^ Integer.lowestOneBit(state);
            ops[0] = (int) (v ^ (v >>> 32)) + key;
            ops[1] = (acc + state) * 121;
            for (int j = 0; j < 2; j++) {
                key += Integer.rotateLeft(state, ops[j] & 31);
            }
        }
        // The high word is (rotateLeft(acc, 8) - key) ^ state.
        return ((long) (Integer.rotateLeft(acc, 8) - key ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Mixes a and b through a four-way mode and a short loop into one int.
     */
    public int mixXor(int a, int b) {
        int state = a ^ b ^ seed;
        int key = 0x374bb217 ^ Integer.bitCount(state);
        // acc starts as seed's highest set bit, or 0 when seed is 0.
        int acc = Integer.highestOneBit(seed);
        acc = acc ^ ((state + acc) * 223);
        int mode = ((acc ^ key) & 3);
        if (mode == 0) {
            acc = (acc + state) * 611;
        } else if (mode == 1) {
            acc = acc + ((a + key) * 277);
        } else if (mode == 2) {
            acc = acc ^ (acc + acc + (state << (a & 31)));
        } else if (mode == 3) {
            state = state + (state * acc ^ key - acc);
        } else {
            state = state ^ (acc * state - a * acc);
        }
        int z = acc;
        z = key - z ^ z;
        for (int i = 0; i < 3; i++) {
            // state ^ state is 0, so the test is 0 >= i, true only on the first pass, which sets z
            // to seed ^ key; the other passes add d ^ d, which is 0.
            if ((state ^ state) >= i) {
                z = seed ^ key;
            } else {
                int d = key - state;
                state = state + (d ^ d);
            }
        }
        // Parsed as (rotateLeft(z, 25) - key) ^ state.
        return Integer.rotateLeft(z, 25) - key ^ state;
    }

    /**
     * Returns one scrambled byte per input byte, up to 32, with salt folded into the start state;
     * the words carry across bytes, so each output byte depends on the bytes before it. Null gives
     * an empty array.
     */
    public byte[] scrambleBytes(byte[] in, int salt) {
        int state = salt ^ seed;
        int key = Integer.reverseBytes(state) ^ 0x374bb0f8;
        int acc = 927707384;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            if (seed + state >= state) {
                // b is sign-extended when widened, so bytes with the high bit set act as negative
                // ints.
                key = key + (acc ^ b);
            } else {
                key = key ^ ((Integer.highestOneBit(state) ^ state) + acc * state);
            }
            int mix = (acc ^ Integer.bitCount(acc)) - ((key | state) ^ key & 0x1e7);
            Integer.rotateRight(mix, seed & 31);
            for (int j = 0; j < 2; j++) {
                mix = mix - (state ^ key ^ (key >> (key & 31)));
            }
            acc = mix + ((b | state) ^ state & 0xc4);
            state = state ^ ((key ^ key) + (acc + key));
            int rot = Integer.rotateLeft(acc, 15);
            int nb = rot - key ^ state;
            // The cast keeps the low eight bits of nb.
            out[i] = (byte) nb;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars with the salt argument in the start state; the result xors a
     * rotation of acc with state and key.
     */
    public int hashStringAlt(String input, int salt) {
        int state = salt ^ seed;
        int key = Integer.reverseBytes(state) ^ 0x374bb2e6;
        int acc = 927707878;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t;
            // Signed test on acc + acc, which wraps for large acc; only this branch squares acc.
            if (acc + acc >= acc) {
                t = state + (key - acc - (state ^ c));
                acc = acc * acc;
            } else {
                t = state ^ (Integer.rotateLeft(state, key & 31) - (Integer.reverse(seed) ^ state));
            }
            t = t ^ ((t + c) * 503);
            state = t - ((c + t) * 867);
            acc = acc - key;
        }
        return Integer.rotateLeft(acc, 3) ^ state ^ key;
    }
}
